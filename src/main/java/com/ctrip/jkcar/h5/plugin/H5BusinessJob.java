/*
 * Base for business jobs, which fixes the Activity a job works against before a subclass runs.
 * Subclasses override the fragment overloads and call super first (@CallSuper) so that
 * mUseActivity is set. The Activity overload stores the given activity, then calls the H5Fragment
 * overload with null, which keeps that activity.
 */
package com.ctrip.jkcar.h5.plugin;

import android.app.Activity;
import android.support.annotation.CallSuper;
import android.support.v4.app.Fragment;

import com.ctrip.jkcar.base.ActivityStack;
import com.ctrip.jkcar.h5.fragment.H5Fragment;

import org.json.JSONObject;

/**
 * 业务
 */
public abstract class H5BusinessJob {
    /**
     * Kept across calls on the same job, so a later call with a null fragment reuses the earlier
     * Activity.
     */
    protected Activity mUseActivity;

    public enum eBusinessResultCode {
        BusinessResultCode_Sucess,
        BusinessResultCode_Faild,
        BusinessResultCode_BusinessCode_Not_Exist //业务代码不存在
    }

    public interface BusinessResultListener {
        void businessResult(eBusinessResultCode businessResultCode, JSONObject resultData, String strError);
    }

    @CallSuper
    public void doBusinessJob(String businessCode, H5Fragment h5Fragment, JSONObject inJsonObj, BusinessResultListener businessResultListener) {
        if (h5Fragment != null) {
            // Fragment.getActivity() returns null when the fragment is not attached.
            mUseActivity = h5Fragment.getActivity();
        } else if (mUseActivity == null) {
            mUseActivity = ActivityStack.Instance().curr();//没有h5fragment，没有传进来的activity，使用当前activity ,可能不对
        }
    }

    @CallSuper
    public void doBusinessJob(String businessCode, Fragment fragment, JSONObject inJsonObj, BusinessResultListener businessResultListener) {
        if (fragment != null) {
            mUseActivity = fragment.getActivity();
        } else if (mUseActivity == null) {
            mUseActivity = ActivityStack.Instance().curr();
        }
    }

    public void doBusinessJob(Activity activity, String businessCode, JSONObject inJsonObj, BusinessResultListener businessResultListener) {
        mUseActivity = activity;
        // The cast selects the H5Fragment overload, which a bare null could not do, so dispatch
        // reaches the subclass override.
        doBusinessJob(businessCode, (H5Fragment) null, inJsonObj, businessResultListener);
    }
}
