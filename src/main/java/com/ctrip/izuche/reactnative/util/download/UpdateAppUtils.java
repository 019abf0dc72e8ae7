package com.ctrip.izuche.reactnative.util.download;

import android.app.Activity;

/**
 * The app update offer of com.ctrip.jkcar.crn.util.UpdateAppUtils, under the izuche name.
 */
public class UpdateAppUtils extends com.ctrip.jkcar.crn.util.UpdateAppUtils {

    protected UpdateAppUtils(Activity activity) {
        super(activity);
    }
}
