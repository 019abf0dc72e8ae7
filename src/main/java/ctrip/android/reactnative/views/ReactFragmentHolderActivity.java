/*
 * Runs a Bus async call to "myctrip/choose_region" and passes its result to the caller's listener,
 * then finishes. The listener is held in a static field that start sets before launching. It is
 * cleared after one delivery, and back finishes without delivering anything.
 */
package ctrip.android.reactnative.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;

public class ReactFragmentHolderActivity extends CtripBaseActivity {

    /**
     * Static, so it is shared across instances: a second start before the result arrives replaces
     * the first caller's listener.
     */
    private static BusObject.AsyncCallResultListener asyncCallResultListener;

    public static void start(Activity activity, BusObject.AsyncCallResultListener resultListener) {
        asyncCallResultListener = resultListener;
        Intent intent = new Intent(activity, ReactFragmentHolderActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bus.asyncCallData(this, "myctrip/choose_region", new BusObject.AsyncCallResultListener() {
            @Override
            public void asyncCallResult(String s, Object... objects) {
                asyncCallResultListener.asyncCallResult(s, objects);
                // Cleared after forwarding so the static field does not keep the caller's listener
                // alive.
                asyncCallResultListener = null;
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // finish is called, and the key event is still passed on to super.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
