/*
 * Shows a SettingCtripPayTestFragment as the whole content of this activity.
 */
package ctrip.android.pay.view.test;

import android.os.Bundle;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.bus.Bus;

/**
 * 设置页面
 */

public class SettingCtripPayTestActivity extends CtripBaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 直接用fragment展示
        SettingCtripPayTestFragment payTestFragment = new SettingCtripPayTestFragment();
        if (getSupportFragmentManager() != null) {
            // The fragment tag is fetched through Bus.callData with the key
            // debug/getSettingFragmentTag, and the fragment is then added under that tag.
            String fragmentTag = (String) Bus.callData(this, "debug/getSettingFragmentTag");
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), payTestFragment, fragmentTag);
        }
    }
}
