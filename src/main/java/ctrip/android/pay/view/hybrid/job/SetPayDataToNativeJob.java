/*
 * Copies integer settings from the H5 page, such as payment order, into the ctrip_payment_setting
 * SharedPreferences on a background thread. No reply is sent to the page.
 */
package ctrip.android.pay.view.hybrid.job;

import android.content.SharedPreferences;

import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.util.StringUtil;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 将H5传入的支付顺序等配置存入本地SP
 */
public class SetPayDataToNativeJob extends AbstractJob {

    public SetPayDataToNativeJob(H5Fragment activity) {
        super(activity);
    }

    @Override
    public void doJob(final JSONObject inJsonObj, H5BusinessJob.BusinessResultListener listener) {
        // The write runs on a new thread, so doJob returns before the values are stored.
        new Thread(new Runnable() {
            @Override public void run() {
                if (inJsonObj != null) {
                    SharedPreferences setting = CtripBaseApplication.getInstance().getSharedPreferences("ctrip_payment_setting", 0);
                    SharedPreferences.Editor editor = setting.edit();
                    Iterator<String> ite = inJsonObj.keys();
                    if (ite != null && ite.hasNext()) {
                        while (ite.hasNext()) {
                            String key = ite.next();
                            // optInt gives 0 for a value that is not a number, so such a key is
                            // stored as 0.
                            int value = inJsonObj.optInt(key);
                            if (key.startsWith("payment_route")) {
                                // Only the prefix changes, e.g. "payment_route_1" becomes
                                // "key_route_1"; other keys keep their own names.
                                key = key.replace("payment_route", "key_route");
                            }
                            if (!StringUtil.emptyOrNull(key))
                                editor.putInt(key, value);
                        }
                    }
                    // apply writes in the background; with no keys it commits an empty edit.
                    editor.apply();
                }
            }
        }).start();
    }
}
