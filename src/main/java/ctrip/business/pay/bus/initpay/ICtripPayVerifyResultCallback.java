/*
 * Callback that receives a payment verification result as a JSON object.
 */
package ctrip.business.pay.bus.initpay;

import org.json.JSONObject;

public interface ICtripPayVerifyResultCallback {
    void onVerifyResult(JSONObject result);
}
