/*
 * Links an input field to its error view and a format error flag; all three start null until
 * callers set them.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.android.pay.view.PayEditText;
import ctrip.android.pay.view.commonview.PayErrorView;
import ctrip.business.ViewModel;

public class PayCheckErrorModel extends ViewModel{
	public PayFormatErrorModel payFormatErrorModel = null;//是否展示错误文案
	public PayErrorView errorView = null;// 错误提示
	public PayEditText payEditText = null;
}
