/*
 * Builds the attribute map for a CRN metric and hands it to LogUtil.logMetric. Caller entries are
 * copied first. Package and instance details from the manager's CRNInfo, a fixed log_from tag and
 * the in-app common package id are then added on top.
 */
package ctrip.android.reactnative.utils;

import com.facebook.react.ReactInstanceManager;

import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;

public class CRNLogUtil {

    public static final String kCRNLogStartLoad = "o_crn_start_load";
    public static final String kCRNLogLoadSuccess = "o_crn_load_success";
    public static final String kCRNLogLoadFailed = "o_crn_load_failed";
    public static final String kCRNLogFatalError = "o_crn_fatal_error";
    public static final String kCRNLogBindSuccess = "o_crn_bind_success";
    public static final String kCRNLogEmitMsgError = "o_crn_emit_msg_error";
    public static final String kCRNLogExitError = "o_crn_exit_error";


    /**
     * Keys written after the copy replace caller entries with the same name. For example, a
     * caller's productName is replaced by CRNInfo's when CRNInfo exists, and log_from always ends
     * up as crn.
     */
    public static void logCRNMetrics( ReactInstanceManager instanceManager, String key, Number value, HashMap<String, Object> userInfo){
        HashMap<String, Object> retUserInfo = new HashMap<String, Object>();
        if (userInfo != null) {
            retUserInfo.putAll(userInfo);
        }
        if (instanceManager != null && instanceManager.getCRNInfo() != null) {
            ReactInstanceManager.CRNInfo info = instanceManager.getCRNInfo();
            retUserInfo.put("inUseCommonPkgId",info.inUseCommonPkgId);
            retUserInfo.put("inUsePkgId",info.inUseProductPkgId);
            String productName = info.inUseProductName ;
            retUserInfo.put("productName",productName);
            retUserInfo.put("instanceState",info.instanceState);
            retUserInfo.put("inAppPkgId", PackageUtil.inAppFullPkgIdForProduct(productName));
        }
        retUserInfo.put("log_from", "crn");

        // If looking up the common package id fails, the error is swallowed, so the metric is
        // still logged without that key.
        try {
            retUserInfo.put("inAppCommonPkgId", PackageUtil.inAppFullPkgIdForProduct("rn_common"));
        }catch (Exception e){

        }

        LogUtil.logMetric(key, value, retUserInfo);
    }
}
