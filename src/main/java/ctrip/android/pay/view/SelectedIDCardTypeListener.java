/*
 * Callback for passing on the ID card type the user selected.
 */
package ctrip.android.pay.view;

import ctrip.android.personinfo.idcard.IDCardChildModel;

public interface SelectedIDCardTypeListener {
	void onSelectedIDcardType(IDCardChildModel selectedIDCardChildModel);
}
