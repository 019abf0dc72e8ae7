/*
 * Keeps a static pool of JSCore script contexts that is filled ahead of use and handed out one at
 * a time. reCreateJSCoreContext builds each context through Hybridv3JSCoreWrapper and runs the two
 * base scripts into it. JSCoreHelperInit fills the pool. getJSCoreInstance claims the first Ready
 * core by marking it Dirty. releaseAllJSCore swaps every active core for a freshly built one. The
 * remaining methods look cores up by active flag or guid, and changes to the pool lock on
 * JSCoreHelper.class.
 */
package com.ctrip.jkcar.h5.hybrid3.bridge;

import com.ctrip.jkcar.h5.hybrid3.Hybridv3JSCoreWrapper;
import com.ctrip.jkcar.h5.hybrid3.Hybridv3Manager;
import com.ctrip.jkcar.h5.hybrid3.common.InstanceState;
import com.ctrip.jkcar.h5.hybrid3.common.JSCore;
import com.ctrip.jkcar.h5.hybrid3.plugin.JSCoreWorker;
import com.ctrip.jkcar.h5.hybrid3.util.Hybridv3LogUtils;

import ctrip.android.basebusiness.utils.Tick;

import java.util.ArrayList;

public class JSCoreHelper {
    private static final String tag = "CtripHybrid3-JSCoreHelper";
    /**
     * Number of contexts JSCoreHelperInit creates in one pass when the pool is short.
     */
    private static int MAX_JSCORE_COUNT = 3;
    /**
     * Static pool shared by every caller; both additions and native releases take the
     * JSCoreHelper.class lock.
     */
    private static ArrayList<JSCore> cachedJSCoreInstanceList = new ArrayList<JSCore>();

    /**
     * Holder idiom: the JVM builds INSTANCE on the first getInstance call, and class
     * initialization makes that creation thread safe.
     */
    private static class JSCoreHelperHolder {
        private static JSCoreHelper INSTANCE = new JSCoreHelper();
    }

    public static JSCoreHelper getInstance() {
        return JSCoreHelper.JSCoreHelperHolder.INSTANCE;
    }

    /**
     * Creates a native context, then runs clib.core.js before core.js into it, keeping that order
     * in both modes, and wraps the context handle in a new JSCore; Tick brackets the whole build
     * for timing.
     */
    public JSCore reCreateJSCoreContext() {
        Tick.start("reCreateJSCoreContext");
        long jscoreContext = Hybridv3JSCoreWrapper.getInstance()
                .createJSCoreContext();
        // Debug mode reads the scripts from APK assets under hybrid/, while other modes read them
        // from the hybrid work directory through PackerUtils.
        if (Hybridv3Manager.getInstance().isDebugMode()) {
            JSExecuterHelper.getInstance().runAssetsJSFileByJSCore(
                    jscoreContext, "hybrid/hybrid3/base/clib.core.js");
            JSExecuterHelper.getInstance().runAssetsJSFileByJSCore(
                    jscoreContext, "hybrid/hybrid3/base/core.js");
        } else {
            JSExecuterHelper.getInstance().runHybridWorkDirJSFileByJSCore(
                    jscoreContext, "hybrid3/base/clib.core.js");
            JSExecuterHelper.getInstance().runHybridWorkDirJSFileByJSCore(
                    jscoreContext, "hybrid3/base/core.js");
        }
        JSCore jsCore = new JSCore(jscoreContext);
        Tick.end();
        return jsCore;
    }

    /**
     * 初始化创建JSCore
     */
    public void JSCoreHelperInit() {
        try {
            // Fills only when the pool is below MAX_JSCORE_COUNT, so an empty pool ends with 3
            // cores; an exception stops the loop, but cores cached before it stay in the pool.
            if (cachedJSCoreInstanceList.size() < MAX_JSCORE_COUNT) {
                for (int i = 0; i < MAX_JSCORE_COUNT; i++) {
                    JSCore jsCore = reCreateJSCoreContext();
                    cacheJSCoreList(jsCore);
                }
            }
        } catch (Exception e) {
            Hybridv3LogUtils.log(tag, "JSCoreHelperInit exception."
                    + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * JS核心框架是否初始化完成
     */
    public boolean isJSCoreInitSucceed(){
        // True once at least one core is cached, not only when all MAX_JSCORE_COUNT exist.
        return null != cachedJSCoreInstanceList && cachedJSCoreInstanceList.size() > 0;
    }

    /**
     * 重新创建JSCoreHelper
     */
    public void reCacheJSCoreHelperInit() {
        // Clearing first lets the size check in JSCoreHelperInit see an empty pool and build a
        // full set of new contexts.
        clearJSCoreList();
        JSCoreHelperInit();
        Hybridv3LogUtils.log(tag, "reCacheJSCoreHelperInit");
    }

    public void clearJSCoreList() {
        try {
            if (cachedJSCoreInstanceList != null
                    && cachedJSCoreInstanceList.size() > 0) {
                // Each native context is released under the class lock before the list entries are
                // dropped.
                synchronized (JSCoreHelper.class) {
                    int size = cachedJSCoreInstanceList.size();
                    for (int i = 0; i < size; i++) {
                        JSCore jsCore = cachedJSCoreInstanceList.get(i);
                        if (jsCore != null) {
                            Hybridv3JSCoreWrapper.getInstance()
                                    .releaseJSCoreContext(jsCore.getmJscore());
                        }
                    }
                }
                cachedJSCoreInstanceList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cacheJSCoreList(JSCore jsCore) {
        try {
            if (jsCore != null) {
                // contains uses equals, so a core already in the pool is not added twice.
                if (!cachedJSCoreInstanceList.contains(jsCore)) {
                    synchronized (JSCoreHelper.class) {
                        cachedJSCoreInstanceList.add(jsCore);
                    }
                }
            }
        } catch (Exception e) {
            Hybridv3LogUtils.log(tag, "cacheJSCoreList exception."
                    + e.getMessage());
            e.printStackTrace();
        }
    }

    public void releaseAllJSCore() {
        Hybridv3LogUtils.log(tag, "releaseAllJSCore.");
        // When the worker flag is set, the swap runs on the JSCoreWorker thread, the same thread
        // jsExecuterHelperInit uses to build the pool.
        if (Hybridv3Manager.getInstance().getUsingJSCoreWorker()) {
            JSCoreWorker.getInstance().work(new Runnable() {
                @Override
                public void run() {
                    sleepAllJSCore();
                }
            });
        } else {
            sleepAllJSCore();
        }
    }

    private void sleepAllJSCore() {
        try {
            if (cachedJSCoreInstanceList != null
                    && cachedJSCoreInstanceList.size() > 0) {
                for (int i = 0; i < cachedJSCoreInstanceList.size(); i++) {
                    JSCore jsCore = cachedJSCoreInstanceList.get(i);
                    if (jsCore != null) {
                        // Only active cores are replaced; inactive ones, whether Ready or Dirty,
                        // stay untouched.
                        if (jsCore.getmActive()) {
                            synchronized (JSCoreHelper.class) {
                                jsCore.setmActive(false);
                                Hybridv3JSCoreWrapper.getInstance()
                                        .releaseJSCoreContext(
                                                jsCore.getmJscore());
                                // Removing slot i and stepping i back makes the loop recheck the
                                // element that shifted into slot i, while the fresh core goes to
                                // the end so the pool size is unchanged; for example [A active, B,
                                // C] becomes [B, C, A'] and the next check is B.
                                cachedJSCoreInstanceList.remove(i);
                                i--;
                                cachedJSCoreInstanceList
                                        .add(reCreateJSCoreContext());
                            }
                            Hybridv3LogUtils.log(tag, "sleep all JSCore.....");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true at the first active non-null core; an empty pool, no active core or an
     * exception gives false.
     */
    public boolean hasActiveJSCore() {
        try {
            if (null != cachedJSCoreInstanceList && cachedJSCoreInstanceList.size() > 0) {
                for (int i = 0; i < cachedJSCoreInstanceList.size(); i++) {
                    JSCore jsCore = cachedJSCoreInstanceList.get(i);
                    if (null != jsCore) {
                        if (jsCore.getmActive()) {
                            return true;
                        }
                    }
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Hybridv3LogUtils.log(tag, "hasActiveJSCore exception.....");
        }
        return false;
    }

    /**
     * Returns the first active core in list order, or null.
     */
    public JSCore getActiveJSCore() {
        try {
            if (cachedJSCoreInstanceList != null
                    && cachedJSCoreInstanceList.size() > 0) {
                for (int i = 0; i < cachedJSCoreInstanceList.size(); i++) {
                    JSCore jsCore = cachedJSCoreInstanceList.get(i);
                    if (jsCore != null) {
                        if (jsCore.getmActive()) {
                            return jsCore;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Claims the first Ready core by marking it Dirty, so later calls skip it; nothing refills the
     * pool here, so this returns null once no core is Ready.
     */
    public JSCore getJSCoreInstance() {
        try {
            if (cachedJSCoreInstanceList != null
                    && cachedJSCoreInstanceList.size() > 0) {
                for (int i = 0; i < cachedJSCoreInstanceList.size(); i++) {
                    JSCore jsCore = cachedJSCoreInstanceList.get(i);
                    if (jsCore != null) {
                        if (jsCore.getmStatus() == InstanceState.Ready) {
                            jsCore.setmStatus(InstanceState.Dirty);
                            return jsCore;
                        }
                    } else {
                        Hybridv3LogUtils.log(tag, "JSCore is null.");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Linear search by guid; a null guid or a null entry throws inside the try, and that exception
     * ends in a null result.
     */
    public JSCore getJSCoreFromGuid(String guid) {
        try {
            if (cachedJSCoreInstanceList != null
                    && cachedJSCoreInstanceList.size() > 0) {
                for (JSCore core : cachedJSCoreInstanceList) {
                    if (guid.equals(core.getmGuid()))
                        return core;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
