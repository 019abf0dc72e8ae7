/*
 * Hosts a ThirdPayController, looked up in GlobalDataController by the CLASS_NAME extra, and runs
 * it against this activity. A missing intent, an empty name or an unregistered controller each
 * close the screen at once.
 */
package ctrip.android.pay.view.sdk.thirdpay;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ctrip.ubt.mobile.util.StringUtil;

import ctrip.android.pay.controller.ThirdPayController;
import ctrip.android.pay.view.GlobalDataController;
import ctrip.android.pay.view.activity.CtripPayBaseActivity2;

public class  ThirdPayActivity extends CtripPayBaseActivity2 {
    private ThirdPayController controller;
    private String className;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finishCurrentActivity();
            return;
        }
        className = intent.getStringExtra("CLASS_NAME");
        if (StringUtil.emptyOrNull(className)) {
            finishCurrentActivity();
            return;
        }
        controller = (ThirdPayController) GlobalDataController.getInstance().getPayController(className);
        if (controller == null) {
            finishCurrentActivity();
            return;
        }
        // The controller receives this activity and does the payment work; this class keeps the
        // reference only for cleanup in onDestroy.
        controller.execute(this);
    }


    @Override
    protected void onDestroy() {
        // The registered controller is removed only when invokedApp is false; when it is true, the
        // entry stays in GlobalDataController after this screen is destroyed.
        if (controller != null && !controller.invokedApp) {
            GlobalDataController.getInstance().removePayController(className);
        }
        super.onDestroy();
    }
}
