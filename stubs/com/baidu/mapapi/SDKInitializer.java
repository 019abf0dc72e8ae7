// Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi.SDKInitializer), which no registry
// serves. There is no native map engine here: initialize only records the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }
}
