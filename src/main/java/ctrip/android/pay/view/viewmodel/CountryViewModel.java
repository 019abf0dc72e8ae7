/*
 * One row of a country list, either an item or a label, told apart by type: TYPE_ITEM (0, default)
 * or TYPE_LABEL (-1).
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.business.ViewModel;

public class CountryViewModel extends ViewModel{
	public String CountryName = "";
	public String LocalCountryName = "";
	public int type = TYPE_ITEM;
	public final static int TYPE_LABEL = -1;
	public final static int TYPE_ITEM = 0;
}
