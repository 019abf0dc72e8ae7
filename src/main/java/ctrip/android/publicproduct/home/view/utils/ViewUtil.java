package ctrip.android.publicproduct.home.view.utils;

import android.widget.Toast;

import ctrip.foundation.FoundationContextHolder;

/**
 * Toast of the discovery screens.
 */
public class ViewUtil {

    public static void showTowLinesToast(String text) {
        Toast toast = Toast.makeText(FoundationContextHolder.context, text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
