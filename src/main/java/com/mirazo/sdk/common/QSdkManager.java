/*
 * Process-wide singleton holding an application Context, set through setContext by QAuthAPIImpl's
 * constructor and cleared by release.
 */
package com.mirazo.sdk.common;

import android.app.Activity;
import android.content.Context;

public class QSdkManager {

    private Context mContext;

    private QSdkManager() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the JVM creates exactly one
     * instance, lazily and thread-safely.
     */
    private static class ManagerHolder {
        public static final QSdkManager manager = new QSdkManager();
    }

    public static QSdkManager getInstance() {
        return ManagerHolder.manager;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Keeps the application context rather than the Activity itself; a null activity throws here.
     */
    public void setContext(Activity activity) {
        this.mContext = activity.getApplicationContext();
    }

    public void release() {
        mContext = null;
    }
}
