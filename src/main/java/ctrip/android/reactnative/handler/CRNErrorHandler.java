/*
 * Routes React Native errors from three sources into either production telemetry or a debug
 * red-box dialog: exceptions from native module calls, JS error reports through the listener, and
 * FB log lines. The choice is made by isProductEnv() at each entry point. In production, JS
 * reports and log errors pass through logRNErrorMessage into logError, which adds package version
 * info and sends metrics, while native module exceptions go to the current fragment's invokeError.
 * Per-instance fatal counters on the instance info are bumped before reporting so that logError
 * can stop reporting for an instance once its JS or native count exceeds three. The current
 * instance is found through the current activity's CRNBaseFragment.
 */
package ctrip.android.reactnative.handler;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.devsupport.JSException;
import com.facebook.react.devsupport.StackTraceHelper;
import com.facebook.react.devsupport.interfaces.StackFrame;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.tools.CRNDebugTool;
import ctrip.android.reactnative.utils.CRNLogUtil;
import ctrip.crn.error.CRNErrorReportListener;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CRNErrorHandler {

    /**
     * Shared handler for exceptions raised by native module calls; a null exception is ignored.
     */
    private static NativeModuleCallExceptionHandler mNativeExceptionHandler = new NativeModuleCallExceptionHandler() {
        @Override
        public void handleException(Exception e) {
            if (e != null) {
                if (isProductEnv()) {
                    // java主动抛出的异常
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Activity ctripBaseActivity = CRNConfig.getContextConfig().getCurrentActivity();
                            CRNBaseFragment baseFragment = CRNBaseFragment.getCRNBaseFragment(ctripBaseActivity);
                            // If the current activity has no CRNBaseFragment, the exception is
                            // dropped without being reported.
                            if (baseFragment != null) {
                                ReactInstanceManager instance = getCurrentReactInstanceManager(baseFragment);
                                if (instance != null && instance.getCRNInstanceInfo() != null) {
                                    // This count is later read by logError, which stops reporting
                                    // for this instance once it exceeds 3.
                                    instance.getCRNInstanceInfo().countNativeFatalError++;
                                }
                                // The text is the message, then each Java frame, then the JS stack
                                // for a JSException, all joined by blank lines; e.g. message "x"
                                // with two frames gives "x\n\nf1\n\nf2".
                                StringBuilder msgBuilder = new StringBuilder();
                                msgBuilder.append(e.getMessage());
                                for (StackTraceElement element: e.getStackTrace()) {
                                    msgBuilder.append("\n\n").append(element.toString());
                                }
                                if (e instanceof JSException) {
                                    msgBuilder.append("\n\n").append(((JSException) e).getStack());
                                }
                                baseFragment.invokeError(msgBuilder.toString(), "native-fatal-error", true);
                            }
                        }
                    });
                    // Returning here means production never reaches the red box below.
                    return;
                }

                CRNDebugTool.showRedBoxDialog(e);
            }
        }
    };

    public static NativeModuleCallExceptionHandler getNativeExceptionHandler() {
        return mNativeExceptionHandler;
    }


    /**
     * Receives JS error reports; fatal and soft reports share handleReportError and differ only in
     * the isFatal flag.
     */
    private static CRNErrorReportListener errorReportListener = new CRNErrorReportListener() {
        @Override
        public void reportFatalException(ReactInstanceManager manager, String info, ReadableArray error, int iOSInstanceId) {
            handleReportError(manager, info, error, true);

            // Only after the normal report: when the JS error says a module is unknown and the
            // instance has a product name, that product's bundle directory under the RN work path
            // is deleted and a check metric is logged.
            if (info != null && info.startsWith("Requiring unknown module") && manager.getCRNInstanceInfo() != null && !TextUtils.isEmpty(manager.getCRNInstanceInfo().inUseProductName)) {
                FileUtil.delDir(CRNURL.getRNBundleWorkPath() + "/" + manager.getCRNInstanceInfo().inUseProductName);

                LogUtil.e("CRNCheck", info + ", for " + manager.getCRNInstanceInfo().inUseProductName);
                Map<String, String> map = new HashMap<String, String>();
                map.put("inUseProductName", manager.getCRNInstanceInfo().inUseProductName);
                // The "inUseProductId" key holds the instance's package id, not its name.
                map.put("inUseProductId", manager.getCRNInstanceInfo().inUseProductPkgId);
                LogUtil.logMetrics("o_crn_check_bu_not_found", 0, map);
            }
        }

        @Override
        public void reportSoftException(ReactInstanceManager manager, String info, ReadableArray error, int iOSInstanceId) {
            handleReportError(manager, info, error, false);
        }

        private void handleReportError(ReactInstanceManager manager, String info, ReadableArray error, boolean isFatal) {
            // Only fatal reports count toward the per-instance JS limit that logError checks.
            if (isFatal && manager != null && manager.getCRNInstanceInfo() != null) {
                manager.getCRNInstanceInfo().countJSFatalError++;
            }

            if (isProductEnv()) {
                // A null conversion result becomes an empty list, so logRNErrorMessage always
                // receives a list, even one with no frames.
                ArrayList errorArray = ReactNativeJson.toArrayList(error);
                if (errorArray == null) {
                    errorArray = new ArrayList();
                }
                String productName = productNameFromCRNJSCallStack(error);

                // js代码主动抛出的异常
                if (isFatal) {
                    // "js-fatal-error" is the only errorFrom value that logRNErrorMessage reports
                    // as fatal, so the soft tag below is sent as a soft error.
                    logRNErrorMessage(manager, info, errorArray, "js-fatal-error", productName);
                } else {
                    logRNErrorMessage(manager, info, errorArray, "0-js-soft-error", productName);
                }

                return;
            }

            // Outside production the JS stack array is converted to frames and shown in a red box.
            CRNDebugTool.showRedBoxDialog(new RuntimeException(info), StackTraceHelper.convertJsStackTrace(error), true);
        }

        @Override
        public void updateExceptionMessage(ReactInstanceManager ReactInstanceManager, String info, ReadableArray error, int iOSInstanceId) {
            // Update notices are only written to the Android log and never reported.
            Log.e("UpdateException", info + (error != null ? JSON.toJSONString(error) : ""));
        }
    };

    public static CRNErrorReportListener getErrorReportListener() {
        return errorReportListener;
    }


    /**
     * Scans the frames in order and returns the first product name, from a frame's "file", that is
     * not rn_common. For example, if frame 0 maps to rn_common and frame 1 to another name, frame
     * 1's name wins. With no such frame or a null array the result is "rn_common".
     */
    private static String productNameFromCRNJSCallStack(ReadableArray error) {
        String productName = "rn_common"; // 默认替换成rn_common
        if (error == null) {
            return productName;
        }

        for (int i=0; i<error.size(); i++) {
            String file = error.getMap(i).getString("file");
            if (file != null) {
                String productNameTmp = CRNURL.getProductName(file);
                if (productNameTmp != null && !"rn_common".equalsIgnoreCase(productNameTmp)) {
                    productName = productNameTmp;
                    break;
                }
            }
        }

        return productName;
    }

    public static void handleFBLogVerbose(String info) {
        if (!TextUtils.isEmpty(info)) {
            int loadCommonResult = 0; // 0: 未知, 1: 成功, -1: 失败
            if (info.contains("___load_android_common___suc")) {
                loadCommonResult = 1;
            } else if (info.contains("___load_android_common___fail")) {
                loadCommonResult = -1;
            }

            // Lines without either marker are ignored; if both markers appear, the success check
            // runs first and wins.
            if (loadCommonResult != 0) {
                final boolean loadCommonSuc = loadCommonResult == 1 ? true : false;

                // The current instance is looked up when the posted task runs; if none exists at
                // that point, nothing is logged.
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        ReactInstanceManager manager = getCurrentReactInstanceManager(null);
                        if (manager == null || manager.getCRNInstanceInfo() == null) {
                            return;
                        }

                        // 统计公共库加载结果
                        HashMap<String, Object> info = new HashMap<String, Object>();
                        info.put("loadCommonSuc", loadCommonSuc);
                        CRNLogUtil.logCRNMetrics(manager, null, "o_crn_load_script_finished", 0, info);
                    }
                });
            }
        }
    }

    // RN错误处理函数
    public static void handleFBLogError(String tag, String info) {
        // Only the two tags below, matched case-insensitively, are handled, and empty tags or
        // messages are skipped.
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(info)) {
            int errorTypeNum = 0;
            if ("CRN_FATAL_ERROR".equalsIgnoreCase(tag)) {
                errorTypeNum = 1;
            } else if ("CRN_JS_ERROR_DETAIL".equalsIgnoreCase(tag)) {
                errorTypeNum = 2;
            }

            if (errorTypeNum > 0) {
                // Outside production a Chinese explanation for the error type is put before the
                // message; in production the raw text is used.
                String infoWithType = (isProductEnv() ? "" :
                        (errorTypeNum == 1 ? "Native代码报错，无法继续执行，请记录相应操作和APP环境\n\n" : "JS代码执行报错，无法被JS运行环境Catch，请记录相应操作和APP环境\n\n")) + info;

                Exception ex = null;
                StackFrame[] frames = null;
                // Text before the marker becomes the exception message and the text after it is
                // parsed as a JS stack. For example, "boomCRN_JS_ERROR_STACKat f" gives message
                // "boom". If the marker opens the text or nothing follows it, the marker is
                // stripped and no frames are parsed; any parts after a second marker are ignored.
                if (infoWithType.contains("CRN_JS_ERROR_STACK")) {
                    String[] values = infoWithType.split("CRN_JS_ERROR_STACK");
                    if (values.length >= 2 && !TextUtils.isEmpty(values[0])) {
                        ex = new Exception(values[0]);
                        frames = StackTraceHelper.convertJsStackTrace(values[1]);
                    } else {
                        ex = new Exception(infoWithType.replace("CRN_JS_ERROR_STACK", ""));
                    }
                } else {
                    ex = new Exception(infoWithType);
                }

                if (isProductEnv()) {
                    ReactInstanceManager manager = getCurrentReactInstanceManager(null);
                    // Production uses startsWith here while the debug branch uses contains, so a
                    // line that only contains this name is counted and reported in production.
                    if (info.startsWith("NativeViewHierarchyManager")) {
                        LogUtil.e("CRN Error:" + info);
                    } else {
                        if (manager != null && manager.getCRNInstanceInfo() != null) {
                            manager.getCRNInstanceInfo().countLogFatalError++;
                        }

                        // Only the message is sent, with no stack; reported as "log-fatal-error",
                        // it goes out as a soft error because logRNErrorMessage marks only
                        // "js-fatal-error" as fatal.
                        logRNErrorMessage(manager, ex.getMessage(), null, "log-fatal-error", null);
                    }
                } else {
                    // NativeViewHierarchyManager 的错误只做普通日志输出
                    if (info.contains("NativeViewHierarchyManager")) {
                        LogUtil.e("CRN Error:" + info);
                    } else {
                        // The parsed frames, null if no stack marker was found, are shown only in
                        // this debug red box.
                        CRNDebugTool.showRedBoxDialog(ex, frames, false);
                    }
                }
            }
        }
    }

    /**
     * Empty messages are dropped, and a stack is attached only if it has at least one entry. A
     * missing manager is filled in from the current activity, and when a manager exists, the given
     * product name is discarded so logError takes it from the instance.
     */
    private static void logRNErrorMessage(ReactInstanceManager mng, String message, ArrayList stack, String errorFrom, String productName) {
        if (!TextUtils.isEmpty(message)) {
            HashMap<String, Object> userInfo = new HashMap<String, Object>();
            if (stack != null && stack.size() > 0) {
                userInfo.put("stack", stack);
            }
            userInfo.put("message", message);
            userInfo.put("errorFrom", errorFrom);

            if (mng == null) {
                mng = getCurrentReactInstanceManager(null);
            }
            // 有实例时由实例决定产品名
            if (mng != null) {
                productName = null;
            }

            logError(mng, productName, userInfo, (errorFrom != null && "js-fatal-error".equalsIgnoreCase(errorFrom)));
        }
    }

    /**
     * Outside production this only writes a log line. In production it sends an instance metric
     * when a manager exists, applies the per-instance limit, and adds product and rn_common
     * package ids. It then sends a fallback metric when no manager exists, and a UBT trace for
     * fatal errors.
     */
    public static void logError(ReactInstanceManager mng, String productName, HashMap<String, Object> userInfo, boolean isFatalError) {
        if (!isProductEnv()) {
            LogUtil.e("CRN_Dev_Error", "product:" + productName + ", info:" + userInfo.toString());
        } else {
            boolean bMngUploaded = false;
            int instanceJSErrorCnt = 0;
            int instanceNativeErrorCnt = 0;
            if (mng != null) {
                // The same map later gets "2" at the mngType step below, before the fallback
                // metric and the UBT call.
                userInfo.put("mngType", "1");

                boolean bUnhealthy = mng.isReactInstanceDestroyed();
                userInfo.put("mngDestroyed", bUnhealthy + "");

                CRNLogUtil.logCRNMetrics(mng, null, isFatalError ? "o_crn_fatal_error" : "o_crn_soft_error", 0, userInfo);
                bMngUploaded = true;
                // The counters are read only when the name comes from the instance, so a caller
                // that passes both a manager and a product name skips the limit below.
                if (productName == null && mng.getCRNInstanceInfo() != null) {
                    productName = mng.getCRNInstanceInfo().inUseProductName;
                    instanceJSErrorCnt = mng.getCRNInstanceInfo().countJSFatalError;
                    instanceNativeErrorCnt = mng.getCRNInstanceInfo().countNativeFatalError;
                }
            }

            // 同一实例错误过多时不再上报
            if (instanceJSErrorCnt > 3 || instanceNativeErrorCnt > 3) {
                // Here mng is non-null, because the counters are set only from it; the instance
                // metric above has already been sent before this return.
                LogUtil.e("CRN instance:" + mng.getCRNInstanceInfo().instanceID + ", meet native error:" + instanceNativeErrorCnt + ", js error:" + instanceJSErrorCnt + ", return!");
                return;
            }

            // Version details are added only when a product name is known; rn_common ids are added
            // in every case.
            if (!StringUtil.emptyOrNull(productName)) {
                // 尽量提供bu对应的版本信息
                String inUsePkgId = PackageUtil.inUsePkgIdForProduct(productName);
                userInfo.put("productName", productName);
                userInfo.put("inUsePkgIdFromFile", StringUtil.isEmpty(inUsePkgId) ? "0" : inUsePkgId);

                // 尽量提供bu对应的app内置版本信息
                userInfo.put("inAppPkgId", PackageUtil.inAppFullPkgIdForProduct(productName));

                if (mng != null && mng.getCRNInstanceInfo() != null) {
                    userInfo.put("inUsePkgId", mng.getCRNInstanceInfo().inUseProductPkgId);
                } else {
                    userInfo.put("inUsePkgId", "0");
                }
            }

            // 尽量提供公共版本信息
            String commonPkgId = PackageUtil.inUsePkgIdForProduct("rn_common");
            userInfo.put("inUseCommonPkgId", commonPkgId);
            userInfo.put("inAppCommonPkgId", PackageUtil.inAppFullPkgIdForProduct("rn_common"));

            userInfo.put("mngType", "2");
            // 如果前面没有统计成功再走这里
            if (!bMngUploaded) {
                // Reached only when mng is null, because bMngUploaded is set whenever mng exists,
                // so the duration sent here stays 0.
                float duration = 0;
                if (mng != null && mng.getCRNInstanceInfo() != null) {
                    final long enterTime = mng.getCRNInstanceInfo().enterViewTime;
                    final long endTime = System.currentTimeMillis();
                    duration = (enterTime - endTime) / 1000f;
                }
                LogUtil.logMetric(isFatalError ? "o_crn_fatal_error" : "o_crn_soft_error", duration, userInfo);
            }

            // fatalerror需要上传链路
            if (isFatalError) {
                // Only fatal errors go to UBT, carrying the same map with all fields added above.
                UBTMobileAgent.getInstance().wrapReactJSException(userInfo);
            }
        }
    }

    /**
     * Both the MCD package and the product environment must hold; otherwise every entry point uses
     * the debug behaviour.
     */
    private static boolean isProductEnv() {
        return ctrip.android.basebusiness.env.Package.isMCDPackage() && Env.isProductEnv();
    }

    /**
     * A given fragment is used as is; otherwise the fragment is looked up from the current
     * activity, and null is returned if there is none.
     */
    private static ReactInstanceManager getCurrentReactInstanceManager(CRNBaseFragment baseFragment) {
        if (baseFragment == null) {
            Activity ctripBaseActivity = CRNConfig.getContextConfig().getCurrentActivity();
            baseFragment = CRNBaseFragment.getCRNBaseFragment(ctripBaseActivity);
        }

        if (baseFragment == null) {
            return null;
        } else {
            return baseFragment.getReactInstanceManager();
        }
    }
}
