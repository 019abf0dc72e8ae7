/*
 * Asks fast pay, with operateCode 11001 and caller 2, whether a card is bound, then maps its reply
 * to this class's two codes for the web page. The callback answers through callBackToH5 and
 * returns true. If fast pay cannot be started, the web page is told CARD_NOT_BINDED, so that path
 * also gets a reply.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;

import ctrip.android.pay.view.hybrid.H5PaymentBusinessJob;
import ctrip.android.pay.view.sdk.CtripPay;
import ctrip.android.pay.view.sdk.fastpay.FastPayEntryModel;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.pay.bus.component.CtripPayException;
import ctrip.business.pay.bus.initpay.IOnPayCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBindCardStatusJob extends AbstractJob {
    /**
     * Values sent back under resultCode: 0 means bound and 1 means not bound.
     */
    public final static int CARD_BINDED     = 0;
    public final static int CARD_NOT_BINDED = 1;

    public GetBindCardStatusJob(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    @Override
    public void doJob(JSONObject inJsonObj, final H5BusinessJob.BusinessResultListener listener) {
        FastPayEntryModel fastPayEntryModel = new FastPayEntryModel(inJsonObj.toString());
        fastPayEntryModel.operateCode = 11001;
        fastPayEntryModel.caller = 2;
        fastPayEntryModel.IOnPayCallBack = new IOnPayCallBack() {
            @Override
            public boolean onResult(Activity activity, String javaResult) {
                // If javaResult lacks an int resultcode, the exception is printed and no reply is
                // sent, though the callback still returns true.
                try {
                    JSONObject jsonResult = new JSONObject(javaResult);
                    int resultcode = jsonResult.getInt("resultcode");
                    int resultCode;
                    // Only a result of 0 counts as bound. A result of 1, or any other value such
                    // as 2 or -1, becomes CARD_NOT_BINDED.
                    if (resultcode == 0)
                        resultCode = CARD_BINDED;
                    else if (resultcode == 1)
                        resultCode = CARD_NOT_BINDED;
                    else
                        resultCode = CARD_NOT_BINDED;
                    JSONObject outJsonObj = new JSONObject();
                    outJsonObj.put(RESULT_CODE_KEY, resultCode);
                    H5PaymentBusinessJob.callBackToH5(outJsonObj, listener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            }
        };

        try {
            CtripPay.initFastPay(fastPayEntryModel).commit(h5Container);
        } catch (CtripPayException e) {
            e.printStackTrace();
            try {
                JSONObject outJsonObj = new JSONObject();
                outJsonObj.put(RESULT_CODE_KEY, CARD_NOT_BINDED);
                H5PaymentBusinessJob.callBackToH5(outJsonObj, listener);
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
    }
}
