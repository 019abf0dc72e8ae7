/*
 * Wraps the base Sender's service call for payment requests. The static method hides
 * Sender.senderService rather than overriding it, so only calls made through PaymentBaseSender get
 * this step. A null or empty request array skips the loop and is passed on unchanged.
 */
package ctrip.android.pay.sender.sender;

import ctrip.android.basebusiness.sotp.Sender;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.business.BusinessRequestEntity;

public class PaymentBaseSender extends Sender {

    // marks every request as protocol buffer before sending
    public static void senderService(final SenderResultModel senderResultModel,
        final SenderCallBack senderCallBack, BusinessRequestEntity... requests) {
        if (null != requests && requests.length > 0) {
            for (int i = 0; i < requests.length; i++) {
                requests[i].setProtocolBuffer(true);
            }
        }
        Sender.senderService(senderResultModel, senderCallBack, requests);
    }
}
