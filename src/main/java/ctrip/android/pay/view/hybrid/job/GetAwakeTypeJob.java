/*
 * Answers whether WeChatUtil reports its mark for the Pay type. resultCode becomes 1 when
 * hasWeChatMark is true and 0 otherwise, and it is written into the request object itself, so the
 * reply echoes every field the web page sent.
 */
package ctrip.android.pay.view.hybrid.job;

import ctrip.android.pay.view.hybrid.H5PaymentBusinessJob;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.login.util.WeChatUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAwakeTypeJob extends AbstractJob {

    public GetAwakeTypeJob(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    @Override
    public void doJob(JSONObject inJsonObj, H5BusinessJob.BusinessResultListener listener) {
        // A null payload is replaced so that the reply still has a body.
        if (inJsonObj == null) {
            inJsonObj = new JSONObject();
        }

        try {
            inJsonObj.put(RESULT_CODE_KEY,
                WeChatUtil.hasWeChatMark(WeChatUtil.WeChatBussinessType.Pay) ? 1 : 0);
            H5PaymentBusinessJob.callBackToH5(inJsonObj, listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
