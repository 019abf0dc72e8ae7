/*
 * On resume, starts the React Native container once for each hand-off from the splash, then closes
 * itself on any later resume.
 */
package com.ctrip.jkcar.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.ctrip.jikecar.R;
import com.ctrip.jkcar.Constants;
import com.ctrip.jkcar.storage.UserStore;
import com.ctrip.jkcar.walle.WalleChannelReader;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.foundation.sp.SharedPreferenceUtil;

public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // from_splash gates the launch and is reset to false afterwards, so coming back here
        // finishes the activity instead of starting a second container.
        boolean isFromSplash = SharedPreferenceUtil.getBoolean("from_splash", false);
        if (isFromSplash) {
            String modulePath = Constants.PRD_IZUCHE_URL;
            // The production path wins when mcd is on. Otherwise Constants.Debug switches to the
            // local-host template, and a release build keeps the production path.
            if (UserStore.getDebugConfig().isUseMcd()) {
                modulePath = Constants.PRD_IZUCHE_URL;
            } else if(Constants.Debug){
                modulePath = String.format(Constants.IZUCHE_URL, UserStore.getDebugConfig().getLocalRnHost());
            }
            String CHANNEL_ID = WalleChannelReader.get(this, "CHANNEL_ID");
            // Missing channel values fall back to 7031 and 100002.
            if (null == CHANNEL_ID) {
                CHANNEL_ID = "7031";
            }
            String market = WalleChannelReader.get(this, "market");
            if (null == market) {
                market = "100002";
            }
            // Adds the channel, the market and the lower-cased network environment name as extra
            // query parameters.
            modulePath = modulePath + "&channelID=" + CHANNEL_ID + "&market=" + market + "&envType=" +
                    Env.getNetworkEnvType().getName().toLowerCase();

            Bus.callData(getApplicationContext(),"reactnative/START_CRN_CONTAINER", modulePath);
            SharedPreferenceUtil.putBoolean("from_splash", false);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();  // 按下的如果是BACK
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
