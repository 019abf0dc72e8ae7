/*
 * Extends the card view item with table row data: key, IDs, codes, names in several languages, a
 * sort value and sub IDs.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.foundation.util.LogUtil;

public class CardTableModel extends CreditCardViewItemModel {
	public int ItemKey = 0;
	public int ItemID = 0;
	public String ItemCode = "";
	public String ItemName = "";
	public String ItemShortName = "";
	public String ItemNameEN = "";
	public String ItemNamePY = "";
	public String ItemNameJP = "";
	public String ItemFirstLetterEN = "";
	public String ItemFirstLetterPY = "";
	public int CategoryBitmap = 0;
	public double DataSort = 0;
	public int SubID_CCD = 0;
	public int SubID_CCY = 0;
	public int SubID_DC = 0;
	public String SubID_ALI = "";

	@Override
	public CardTableModel clone() {
		CardTableModel ret = null;
		try {
			// Goes through the parent clone, which also copies the three input control sets; an
			// exception is logged and null returned.
			ret = (CardTableModel) super.clone();
		} catch (Exception e) {
			LogUtil.d("Exception", e);
		}
		return ret;
	}
}
