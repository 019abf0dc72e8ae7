/*
 * Runs JavaScript inside a JSCore context and starts the JSCore pool. A script arrives as text, as
 * an APK asset or as a file read through PackerUtils. Both file variants read the text and pass it
 * to runJSByJSCore, which checks the context and the script before handing them to
 * Hybridv3JSCoreWrapper.
 */
package com.ctrip.jkcar.h5.hybrid3.bridge;

import com.ctrip.jkcar.h5.hybrid3.Hybridv3JSCoreWrapper;
import com.ctrip.jkcar.h5.hybrid3.Hybridv3Manager;
import com.ctrip.jkcar.h5.hybrid3.plugin.JSCoreWorker;
import com.ctrip.jkcar.h5.hybrid3.plugin.NativePlugin;
import com.ctrip.jkcar.h5.hybrid3.util.FileUtils;
import com.ctrip.jkcar.h5.hybrid3.util.Hybridv3LogUtils;
import com.ctrip.jkcar.h5.hybrid3.util.PackerUtils;

import ctrip.foundation.FoundationContextHolder;

public class JSExecuterHelper {
    private static final String tag = "CtripHybrid3-JSExecuterHelper";

    private static class JSExecuterHelperHolder {
        private static JSExecuterHelper INSTANCE = new JSExecuterHelper();
    }

    public static JSExecuterHelper getInstance() {
        return JSExecuterHelperHolder.INSTANCE;
    }

    /**
     * Builds the pool on the JSCoreWorker thread when the worker flag is set, and otherwise
     * synchronously on the caller's thread.
     */
    public void jsExecuterHelperInit() {
        if (Hybridv3Manager.getInstance().getUsingJSCoreWorker()) {
            JSCoreWorker.getInstance().work(new Runnable() {
                @Override
                public void run() {
                    JSCoreHelper.getInstance().JSCoreHelperInit();
                }
            });
        } else {
            JSCoreHelper.getInstance().JSCoreHelperInit();
        }
    }

    public void clearAllInterval() {
        NativePlugin.getInstance().clearAllInterval();
    }

    public void runJSByJSCore(long jscoreContext, String script) {
        // A context of -1, or a null or empty script, is logged and skipped, so a file read that
        // yields no text runs nothing.
        if (jscoreContext == -1 || script == null || script.length() < 1) {
            Hybridv3LogUtils
                    .log(tag, "jscore context is exception or script is null.");
            return;
        }
        // Exceptions thrown by the wrapper are logged and not rethrown, so a failing script does
        // not stop the caller's following steps.
        try {
            Hybridv3JSCoreWrapper.getInstance().execJSWithContext(
                    jscoreContext, script);
        } catch (Exception e) {
            Hybridv3LogUtils.log(tag, e.getMessage(), e);
            e.printStackTrace();
        }
    }

    /**
     * Reads the asset through the application context, so the call does not depend on any Activity
     * being alive.
     */
    public void runAssetsJSFileByJSCore(long jscoreContext, String assetsFileName) {
        if (assetsFileName == null || assetsFileName.length() < 1) {
            Hybridv3LogUtils.log(tag, "assets file name is null.");
            return;
        }
        String script = FileUtils.readFromAssetsFile(
                FoundationContextHolder.getApplication()
                        .getApplicationContext(), assetsFileName);
        runJSByJSCore(jscoreContext, script);
    }

    public void runHybridWorkDirJSFileByJSCore(long jscoreContext,
                                               String workDirFileName) {
        if (workDirFileName == null || workDirFileName.length() < 1) {
            Hybridv3LogUtils.log(tag, "workDir FileName is null.");
            return;
        }
        String script = PackerUtils.readPackerFile(workDirFileName);
        runJSByJSCore(jscoreContext, script);
    }

}
