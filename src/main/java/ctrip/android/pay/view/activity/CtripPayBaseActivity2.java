package ctrip.android.pay.view.activity;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.view.sdk.base.StateMonitor;

/**
 * Base of the pay pages that are not tied to a pay transaction: it tells the response managers
 * whether the page is in front, so results wait until the user is back.
 */
public class CtripPayBaseActivity2 extends CtripBaseActivity implements StateMonitor {

    private boolean isActive = false;

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    protected void onDestroy() {
        isActive = false;
        super.onDestroy();
    }

    @Override
    public boolean isTargetResumed() {
        return isActive;
    }
}
