/*
 * Hosts the IP settings fragment and relays one kind of activity result as a local broadcast.
 * onCreate builds the fragment from the saved state and installs it under a fixed tag.
 * onActivityResult turns a successful result for request code 16385 into a MYCTRIP_LOGIN_CALLBACK
 * broadcast that carries the type and flag extras.
 */
package ctrip.android.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.debug.fragment.SettingCtripIpFragment;

public class SettingCtripIpConfigActivity extends CtripBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is created before the manager check, so it is simply dropped when no
        // fragment manager is available.
        SettingCtripIpFragment settingCtripConfigFragment = SettingCtripIpFragment.newInstance(savedInstanceState);
        if (getSupportFragmentManager() == null)
            return;
        CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), settingCtripConfigFragment, "SettingCtripIpConfigFragment");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, and any request code other than 16385, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 16385:
                    // A missing type extra becomes -1 and a missing flag becomes null. Both go to
                    // the broadcast receivers unchanged.
                    int type = data.getIntExtra("login callback tag", -1);
                    String flag = data.getStringExtra("login fragment tag");
                    Intent intent = new Intent("MYCTRIP_LOGIN_CALLBACK");
                    intent.putExtra("type", type);
                    intent.putExtra("flag", flag);
                    LocalBroadcastManager.getInstance(SettingCtripIpConfigActivity.this).sendBroadcast(intent);
                    break;
            }
        }
    }


}
