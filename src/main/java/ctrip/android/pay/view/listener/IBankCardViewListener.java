package ctrip.android.pay.view.listener;

import ctrip.android.personinfo.idcard.IDCardChildModel;

/**
 * add credit card event
 */
public interface IBankCardViewListener extends IBankCardListener
{
    /**
     * card type select list
     * @param idCardChildModel
     */
    void showIdCardTypeListView(IDCardChildModel idCardChildModel);
}
