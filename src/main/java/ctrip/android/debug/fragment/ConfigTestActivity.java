/*
 * Test screen that starts locked to portrait and lets a button flip between portrait and
 * landscape. It reads the current orientation from the application-wide configuration in
 * FoundationContextHolder. On creation it also makes a tour/test bus call, prints every public
 * method of a class looked up by name, and opens a fixed wireless URL. If that class is missing,
 * the URL is not opened.
 */
package ctrip.android.debug.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.debug.R;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.foundation.FoundationContextHolder;

import java.lang.reflect.Method;

public class ConfigTestActivity extends CtripBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_test_activity);
        // Portrait is requested at start, so the first tap normally switches to landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLandscape(ConfigTestActivity.this)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
        Bus.callData(this, "tour/test");
        try {
            // If the class is not present, ClassNotFoundException skips both the method dump and
            // the openUrl call.
            Class c = Class.forName("ctrip.android.tour.activity.CTGroupChatActivity");
            // getMethods returns public methods only, inherited ones included.
            Method[] methods = c.getMethods();
            for (Method method : methods) {
                System.out.println("------" + method);
            }
            CtripH5Manager.openUrl(this, "ctrip://wireless/tour_general_chat?IMSdk_ConversationId=513181997372276752&IMSdk_ConversationType=1&IMSdk_BizType=1002", "");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    public boolean isLandscape(Context context) {
        // The orientation comes from the shared application context, not from the context passed
        // in, which only appears in the log line.
        Configuration configuration = FoundationContextHolder.context.getResources().getConfiguration();
        int ori = configuration.orientation; //获取屏幕方向
        System.out.println("----" + ori + "," + FoundationContextHolder.context.getResources().getConfiguration().orientation + ", " + getResources().getDisplayMetrics().widthPixels + "," + getResources().getDisplayMetrics().heightPixels + "," + context.getResources().getConfiguration().orientation);
        // Only ORIENTATION_LANDSCAPE counts as landscape. Portrait and undefined both return
        // false, so the button then requests landscape.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) return true;
        return false;
    }
}
