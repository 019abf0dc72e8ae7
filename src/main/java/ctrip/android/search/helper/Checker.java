/*
 * Static guards for UI callbacks: needBreak reports whether any argument is null, a finishing
 * Activity, or a Fragment without a live Activity, next to double-click and GPS checks.
 */
package ctrip.android.search.helper;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.support.v4.app.Fragment;

import ctrip.business.util.CheckDoubleClick;

public class Checker {
    // 任一对象为空或对应页面已失效时返回true
    public static boolean needBreak(Object... objects) {
        // A null varargs array counts as a break, while an empty one passes.
        if (objects == null) {
            return true;
        }

        for (Object param : objects) {
            if (param instanceof Activity && !isValid((Activity) param)) {
                return true;
            }
            if (param instanceof Fragment && !isValid((Fragment) param)) {
                return true;
            }
            // Runs for every argument, including Activities and Fragments already checked, so
            // other objects only need to be non-null.
            if (!isValid(param)) {
                return true;
            }
        }

        return false;
    }

    private static boolean isValid(Activity activity) {
        return !(activity == null || activity.isFinishing());
    }


    private static boolean isValid(Fragment fragment) {
        return fragment != null && isValid(fragment.getActivity());
    }

    private static boolean isValid(Object object) {
        return object != null;
    }


    /**
     * 判断当前是否是快速点击
     */
    public static boolean isFastDoubleClick() {
        return CheckDoubleClick.isFastDoubleClick();
    }


    /**
     * 判断当前是否打开了Gps
     */
    public static boolean isLocationEnabled(Context context){
        boolean flag;
        try{
            LocationManager locationManager
                    = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            flag = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }catch(IllegalArgumentException e){
            // An IllegalArgumentException from isProviderEnabled counts as enabled; any other
            // failure, such as a null context, counts as disabled.
            flag = true;
        }catch(Exception e){
            flag = false;
        }
        return flag;
    }
}
