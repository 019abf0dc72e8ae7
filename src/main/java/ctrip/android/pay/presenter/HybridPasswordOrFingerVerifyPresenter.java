/*
 * Adapts password-or-fingerprint verification to an H5 page. The page's "reason" and "pwdreason"
 * keys become the parent's "fingerText" and "passwordText". The output JSON gets fixed
 * businessType and platform values, and the result goes to H5PaymentBusinessJob.callBackToH5 with
 * the listener given at construction.
 */
package ctrip.android.pay.presenter;

import android.content.Context;

import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.hybrid.H5PaymentBusinessJob;
import ctrip.android.view.h5.plugin.H5BusinessJob;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridPasswordOrFingerVerifyPresenter extends PasswordOrFingerVerifyPresenter {

    private H5BusinessJob.BusinessResultListener mListener = null;

    public HybridPasswordOrFingerVerifyPresenter(Context context, JSONObject inParams, H5BusinessJob.BusinessResultListener mListener) {
        super(context, inParams);
        this.mListener = mListener;
    }

    @Override
    public HashMap<String, Object> parseInParams(JSONObject inJsonObj) {
        // A null input gives null, not an empty map. Keys that are absent or JSON null are left
        // out, and if reading throws, the trace is printed and the partly filled map is returned.
        if (inJsonObj == null) return null;

        HashMap<String, Object> inParams = new HashMap<>();

        try {
            if (!inJsonObj.isNull("reason"))
                inParams.put("fingerText", PayUtil.getStringFromJson(inJsonObj, "reason"));
            if (!inJsonObj.isNull("pwdreason"))
                inParams.put("passwordText", PayUtil.getStringFromJson(inJsonObj, "pwdreason"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inParams;
    }

    @Override
    public void putParamsToOutJsonObject(JSONObject outJsonObject) {
        // A null output object is skipped. Otherwise the same two fixed values are written every
        // time, replacing any existing ones.
        if (outJsonObject != null) {
            try {
                outJsonObject.put("businessType", "12000");
                outJsonObject.put("platform", 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void resultCallback(JSONObject outJsonObject) {
        H5PaymentBusinessJob.callBackToH5(outJsonObject, mListener);
    }

}
