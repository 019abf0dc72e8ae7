/*
 * Opens a screen that hosts a SettingRemoteLogFragment, whose fragment tag the caller can
 * optionally supply through the intent.
 */
package ctrip.android.reactnative;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.foundation.util.StringUtil;

public class CRNSettingCtripIpActivity extends CtripBaseActivity {

    private static final String EXTRA_STR = "extra_str";

    /**
     * The extra is put in the intent only when str is non-empty, so onCreate then reads null and
     * falls back to its default tag.
     */
    public static void startActivity(Context context,String str){
        Intent intent = new Intent(context,CRNSettingCtripIpActivity.class);
        if(!StringUtil.isEmpty(str)){
            intent.putExtra(EXTRA_STR,str);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crn_ip_setting_layout);
        // The extra becomes the fragment's tag; when it is missing or empty, the tag is
        // "SettingRemoteLogFragment_crn".
        CtripFragmentExchangeController.initFragment(getSupportFragmentManager(),new SettingRemoteLogFragment(),StringUtil.isEmpty(this.getIntent().getStringExtra(EXTRA_STR))?"SettingRemoteLogFragment_crn":this.getIntent().getStringExtra(EXTRA_STR));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
