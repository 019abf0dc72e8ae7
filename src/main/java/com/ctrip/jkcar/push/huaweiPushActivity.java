/*
 * Unpacks a jump URL from the launch intent's data, routes it either to an immediate page open or
 * through SplashActivity, and finishes itself in every case.
 */
package com.ctrip.jkcar.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.jkcar.activity.BaseActivity;
import com.ctrip.jkcar.activity.SplashActivity;
import com.ctrip.jkcar.base.ActivityStack;
import com.ctrip.jkcar.h5.CtripH5Manager;

import ctrip.android.basebusiness.db.CTStorage;

public class huaweiPushActivity extends BaseActivity {
    private static final String TAG = "JIGUANG-HuaWeiReceiver";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            Uri uri = intent.getData();
            // The whole data URI string is parsed with fastjson. For a URI string {"k":"..."},
            // Uri's scheme is the text before the first colon, {"k", and stripping braces and
            // quotes leaves k. That key's value is itself a JSON string holding jumpPageUrl.
            JSONObject json1 = (JSONObject) JSON.parse(uri.toString());
            String schemer = uri.getScheme().replace("{", "").replace("\"", "");
            String url = ((JSONObject)JSON.parse(json1.getString(schemer))).getString("jumpPageUrl");

            // Checks ActivityStack for a SplashActivity instance rather than the running task. If
            // one is present, the page opens now; if not, the URL is stored under JPushReceiveUrl
            // for 30 and SplashActivity is started.
            if (ActivityStack.Instance().exist4Class(SplashActivity.class)){
                //SplashActivity已在栈中，直接跳转H5
                Logger.d(TAG, "==================== HasSplashed in true");
                CTStorage.getInstance().set("CTJike", "HasSplashed", "", 60 * 60 * 24 * 30);
                CtripH5Manager.openUrl(huaweiPushActivity.this, url, null);
            } else {
                Logger.d(TAG, "==================== HasSplashed in false");
                CTStorage.getInstance().set("CTJike", "JPushReceiveUrl", url, 30);
                Intent i = new Intent(this, SplashActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        } catch (Exception e){
            Logger.d(TAG, "==================== parse push data failed: " + e);
        }
        // Called after the try block so the activity closes whether or not parsing succeeded.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
