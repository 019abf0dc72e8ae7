/*
 * View contract for ID-card routing: callbacks for a channel change or its failure, unsupported ID
 * types and closing the list, plus fragment and card getters.
 */
package ctrip.android.pay.view;

import android.support.v4.app.Fragment;

import ctrip.android.pay.view.iview.IView;
import ctrip.android.personinfo.idcard.IDCardChildModel;

public interface IDSecondRouteView extends IView {
    void onFailedChangeChannel();
    void onChangeChannel(IDCardChildModel idcardInfo);
    void unSupportIdType(String idTypeString);

    Fragment getFragment();

    int getCardInfoId();

    /**
     * 获取卡号信息
     */
    String getCardNumber();

    void dissmissIDCardList(IDCardChildModel idcardInfo);
}
