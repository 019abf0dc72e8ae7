/*
 * Returns stored payment settings to the web page. The request lists the keys it wants in its
 * names array. Each key is looked up in the app's private payment settings preferences and written
 * back into the request object, which is then sent as the reply, so the web page gets its own
 * fields plus the answers. In a test environment with HYBRID_LOCAL_PARAM set, the text of a local
 * file is also added under param.
 */
package ctrip.android.pay.view.hybrid.job;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.view.hybrid.H5PaymentBusinessJob;
import ctrip.android.pay.view.test.SettingCtripPayTestFragment;
import ctrip.android.pay.view.utils.PayFileLogUtil;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPayDataFromNativeJob extends AbstractJob {

    public GetPayDataFromNativeJob(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    @Override
    public void doJob(JSONObject inJsonObj, H5BusinessJob.BusinessResultListener listener) {
        if (inJsonObj == null) {
            inJsonObj = new JSONObject();
        }
        PayFileLogUtil.writePaymentLog("HYBRID_LOG_TAG | getPayDataFromNative：paramString-" + inJsonObj);

        // names
        JSONArray names = inJsonObj.optJSONArray("names");
        if (names != null) {
            SharedPreferences sp = CtripBaseApplication.getInstance().getSharedPreferences(
                "ctrip_payment_setting", Context.MODE_PRIVATE);
            int length = names.length();
            // A JSONException stops the loop at that name, but the keys already added are still
            // sent at the end.
            try {
                Map<String, ?> all = sp.getAll();
                for (int i = 0; i < length; i++) {
                    String name = names.optString(i);
                    // A name starting with payment_route reads the key with that prefix changed to
                    // key_route, so payment_route_a reads key_route_a. The value goes through
                    // String.valueOf and StringUtil.toInt with 1 as the second argument, and it is
                    // always stored under payment_route_gate, so with several such names the last
                    // one wins.
                    if (name.startsWith("payment_route")){
                        inJsonObj.put("payment_route_gate", StringUtil.toInt(String.valueOf(all.get((name.replace("payment_route", "key_route")))), 1));
                    }else {
                        // A missing preference gives null, and put with a null value removes the
                        // key instead of storing JSON null.
                        inJsonObj.put(name, all.get(name));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        if (Env.isTestEnv() && SettingCtripPayTestFragment.HYBRID_LOCAL_PARAM) {
            String content = FileUtil.readStringFromFIle(Environment.getExternalStorageDirectory()
                .getPath() + "/ctrip/Commlog/PAY_hybrid_local_param.txt");
            // The file text replaces any param the request sent; an empty or unread file only
            // shows a toast, and the reply still goes out.
            if (!StringUtil.emptyOrNull(content)) {
            try {
                inJsonObj.put("param", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else
            CommonUtil.showToast("没有读取到本地的hybridURL，将会按照原路径继续");
        }
        H5PaymentBusinessJob.callBackToH5(inJsonObj, listener);
    }
}
