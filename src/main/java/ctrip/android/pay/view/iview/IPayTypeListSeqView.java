/*
 * Declares callbacks for a payment-type ordering screen: adding sequence items, save completion or
 * failure, tagged server success or error responses, and access to its hosting Fragment.
 */
package ctrip.android.pay.view.iview;

import android.support.v4.app.Fragment;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.pay.business.model.payment.model.PaySeqItemModel;

import java.util.ArrayList;

public interface IPayTypeListSeqView extends IView {

    void addPayTypeList(ArrayList<PaySeqItemModel> itemModels);

    void onSaveFinish();

    void onSaveFaild();

    void onSuccess(String tag, ResponseModel result, boolean fillCredential);

    void onError(String tag, ResponseModel error, boolean netError);

    Fragment getFragment();
}
