/*
 * Contract for a pay password check: it supplies the request for a verified ticket and says how
 * failures and forgotten passwords are handled.
 */
package ctrip.android.pay.view.qrcode;

import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.pay.sender.model.TicketVerifyModel;

public interface IPayPasswordVerifyServiceCallBack {

    /**
     * This returns the request to send for the given business name and ticket model.
     */
    SenderResultModel onServiceCallBack(String business, TicketVerifyModel model);
    //是否需要调用端处理
    boolean isCallerHandlerForgetPassword();
    //是否不由toast和alter提示
    boolean isUnShowAlertOnFaild();
}
