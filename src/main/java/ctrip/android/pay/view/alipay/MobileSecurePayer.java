package ctrip.android.pay.view.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

import ctrip.foundation.util.LogUtil;

/**
 * Hands an order string to the Alipay SDK on a worker thread and posts the SDK's result map
 * (resultStatus, result, memo) to the handler under the given message code.
 */
public class MobileSecurePayer {

    public void payForSimpleCounter(final Activity activity, final String orderInfo, final Handler handler, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> resultMap = new HashMap<String, String>();
                try {
                    Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                    if (result != null) {
                        resultMap.putAll(result);
                    }
                    String detail = resultMap.get("result");
                    resultMap.put("success", detail != null && detail.contains("\"code\":\"10000\"") ? "true" : "false");
                } catch (Exception e) {
                    LogUtil.e("MobileSecurePayer", "alipay", e);
                    resultMap.put("resultStatus", "-1000");
                    resultMap.put("exception", String.valueOf(e.getMessage()));
                }
                if (handler != null) {
                    Message message = handler.obtainMessage(what, resultMap);
                    handler.sendMessage(message);
                }
            }
        }).start();
    }
}
