package com.ctrip.zcapp.util;

import android.app.Application;

import ctrip.foundation.FoundationContextHolder;

/**
 * Gives the util package the running application.
 */
public final class Utils {

    private Utils() {
    }

    public static Application getApp() {
        return (Application) FoundationContextHolder.getContext().getApplicationContext();
    }
}
