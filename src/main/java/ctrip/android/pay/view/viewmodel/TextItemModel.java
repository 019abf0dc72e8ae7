/*
 * Holds one key string and its display value, both starting empty.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.business.ViewModel;

public class TextItemModel extends ViewModel{
	/**
	 * 键值
	 */
	public String Key="";
	/**
	 * 显示值
	 */
	public String Value="";
}
