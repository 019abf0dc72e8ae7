/*
 * Debug menu action that opens a CRN debug activity. The activity is found by class name at
 * runtime rather than referenced directly. If that class is absent, the exception is printed and
 * nothing opens.
 */
package com.ctrip.jkcar.debugEntry;

import android.app.Activity;
import android.content.Intent;

import com.ctrip.jkcar.activity.MainActivity;

/**
 * description : CRN调试入口
 */

public class CRNModuleEntry implements MainActivity.ItemActionImpl{

    @Override
    public void action(Activity activity) {
        //跳转到CRN调试页面
        try {
            Class activityClass = Class.forName("ctrip.android.debug.DebugCRNActivity");
            Intent intent = new Intent(activity, activityClass);
            activity.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }
}
