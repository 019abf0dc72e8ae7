/*
 * Keeps one shared IdentifyFragmentDialog so that only one captcha dialog is open at a time, and
 * shows it only on a CtripBaseActivity that is not finishing. A separate method logs a count event
 * and sends a local broadcast with no extras.
 */
package ctrip.business.security;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.comm.CommConfig;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 单例模式的识图验证码框
 *
 */
public class SingleIdentifyDialog {

    /**
     * Created on first use and reused for every later call.
     */
    private static IdentifyFragmentDialog identifyFragmentDialog;

    /**
     * Synchronized on the class, so two callers cannot both create the instance or both pass the
     * "not showing" check.
     */
    public synchronized static void showDialog(Context context) {
        if(identifyFragmentDialog == null){
            identifyFragmentDialog = IdentifyFragmentDialog.getInstance();
        }
        if(!identifyFragmentDialog.checkDialogShowing() && context != null){
            try {
                // A context that is not a CtripBaseActivity is silently ignored.
                if (context instanceof CtripBaseActivity) {
                    if (!((CtripBaseActivity) context).isFinishing()) {
                        identifyFragmentDialog.showDialog(context);
                    }
                }
            }
            catch(Exception e){
                CtripActionLogUtil.logTrace("IdentifyFragmentException", "");
            }
        }
    }

    public static void sendOpenIdentifyBroadcast(){
        Map<String, Object> extendData = new HashMap<String, Object>();
        extendData.put("clientid", CommConfig.getInstance().getCommConfigSource().getClientID());
        extendData.put("uid",CommConfig.getInstance().getCommConfigSource().getUserID());
        CtripActionLogUtil.logCode("c_checkLayer_times", extendData);
        LogUtil.d("buge_broad", "start");
        Intent intent = new Intent("ctrip.android.identify.action");
        // LocalBroadcastManager delivers only to receivers registered inside this app process.
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(CtripBaseApplication.getInstance());
        mLocalBroadcastManager.sendBroadcast(intent);
    }

}
