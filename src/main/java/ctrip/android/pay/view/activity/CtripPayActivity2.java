package ctrip.android.pay.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import ctrip.android.pay.controller.IFastPayController;
import ctrip.android.pay.controller.IPayController;
import ctrip.android.pay.view.GlobalDataController;
import ctrip.android.pay.view.listener.IAgreementSignedResult;

/**
 * An empty pay page that hands itself to a fast pay controller ("CLASS_NAME" names the
 * controller kept in {@link GlobalDataController}). When the user comes back from the signing
 * page the controller is told the result is unknown, so it asks the server.
 */
public class CtripPayActivity2 extends CtripPayBaseActivity2 {

    /** Set when the user went to the trading password page from this page. */
    public boolean isGoToPasswordSet = false;
    /** Set when the user went to the third-party signing page from this page. */
    public boolean isWaitingSignResult = false;

    private IFastPayController mController;
    private String mClassName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mClassName = intent == null ? null : intent.getStringExtra("CLASS_NAME");
        IPayController controller = TextUtils.isEmpty(mClassName) ? null : GlobalDataController.getInstance().getPayController(mClassName);
        if (!(controller instanceof IFastPayController)) {
            finishCurrentActivity();
            return;
        }
        mController = (IFastPayController) controller;
        mController.execut(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isWaitingSignResult && mController instanceof IAgreementSignedResult) {
            isWaitingSignResult = false;
            ((IAgreementSignedResult) mController).onUnknow();
        }
    }

    @Override
    protected void onDestroy() {
        if (!TextUtils.isEmpty(mClassName)) {
            GlobalDataController.getInstance().removePayController(mClassName);
        }
        super.onDestroy();
    }
}
