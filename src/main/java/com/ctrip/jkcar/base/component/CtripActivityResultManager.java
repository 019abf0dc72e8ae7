package com.ctrip.jkcar.base.component;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Keeps the callbacks that wait for an activity result.
 */
public class CtripActivityResultManager {

    public interface CtripOnActivityResultCallback {
        /**
         * @return true when the result was handled
         */
        boolean onResult(Activity activity, int requestCode, int resultCode, Intent data);
    }

    private static CtripActivityResultManager instance;
    private final ArrayList<CtripOnActivityResultCallback> callbacks = new ArrayList<>();

    public static synchronized CtripActivityResultManager getInstance() {
        if (instance == null) {
            instance = new CtripActivityResultManager();
        }
        return instance;
    }

    public synchronized void addCtripOnActivityResultCallbacks(CtripOnActivityResultCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCtripOnActivityResultCallbacks(CtripOnActivityResultCallback callback) {
        callbacks.remove(callback);
    }
}
