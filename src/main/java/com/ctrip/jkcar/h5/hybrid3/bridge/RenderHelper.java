/*
 * Keeps a static pool of RenderView objects, each wrapping a Hybridv3WebView that is already built
 * and initialized, so a page can take one without building a WebView on demand. renderHelperInit
 * tops the pool up to MAX_RENDERVIEW_COUNT. getRenderViewInstance claims the first Ready view and
 * schedules a replacement on the main thread. resetAllRenderView frees Dirty views and tops the
 * pool up again. WebviewExecuteJS finds its target view through getRenderViewFromGuid.
 */
package com.ctrip.jkcar.h5.hybrid3.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ctrip.jkcar.h5.hybrid3.common.InstanceState;
import com.ctrip.jkcar.h5.hybrid3.common.RenderView;
import com.ctrip.jkcar.h5.hybrid3.util.Hybridv3LogUtils;
import com.ctrip.jkcar.h5.hybrid3.view.Hybridv3WebView;

import ctrip.android.basebusiness.utils.Tick;
import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;
import java.util.Iterator;

public class RenderHelper {
    private static final String tag = "CtripHybrid3-RenderHelper";
    private static final int MAX_RENDERVIEW_COUNT = 2;
    /**
     * Application context, so the pooled WebViews are not tied to an Activity.
     */
    private static Context context;
    /**
     * Bound to the main looper, so delayed replacement views are built on the UI thread, where
     * Android WebViews must be created.
     */
    private Handler mHandler;
    /**
     * Set to true only after renderHelperInit completes without an exception; nothing here sets it
     * back to false.
     */
    private static Boolean isInit = false;

    private static class RenderHelperHolder {
        private static RenderHelper INSTANCE = new RenderHelper();
    }

    public static RenderHelper getInstance() {
        return RenderHelperHolder.INSTANCE;
    }

    /**
     * Static pool shared by all callers; additions go through cacheRenderViewList under the
     * RenderHelper.class lock.
     */
    private static ArrayList<RenderView> cachedRenderViewInstanceList = new ArrayList<RenderView>();

    private RenderHelper() {
        context = FoundationContextHolder.context.getApplicationContext();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 创建RenderView
     */
    public RenderView createRenderView() {
        Tick.start("CtripHybrid3-RenderHelper-createRenderView");
        Hybridv3WebView hybridv3WebView = new Hybridv3WebView(context);
        hybridv3WebView.initHybridv3Webview();
        RenderView renderView = new RenderView(hybridv3WebView);
        Tick.end();
        return renderView;
    }

    /**
     * 初始化并且缓存CacheRenderViewList
     */
    public void renderHelperInit() {
        try {
            int size = cachedRenderViewInstanceList.size();
            // Creates only the shortfall: an empty pool gets 2 views, and a pool of 2 or more gets
            // none.
            int initCount = MAX_RENDERVIEW_COUNT - size;

            if (initCount > 0) {
                for (int i = 0; i < initCount; i++) {
                    RenderView renderView = createRenderView();
                    cacheRenderViewList(renderView);
                }
            }
            isInit = true;
        } catch (Exception e) {
            e.printStackTrace();
            Hybridv3LogUtils.log(tag, "renderHelperInit exception...");
        }
    }

    /**
     * 清空缓存列表
     */
    public void clearCacheRenderViewList() {
        // Drops the entries without calling freeWebView, unlike the two reset methods.
        if (null != cachedRenderViewInstanceList) {
            cachedRenderViewInstanceList.clear();
        }
    }

    public Boolean getRederHelperIsInit() {
        return isInit;
    }

    /**
     * 从cachedRenderViewInstanceList获取一个RenderView实例
     */
    public RenderView getRenderViewInstance() {
        // Marks the view Dirty before returning it, so the next call skips it, and posts a
        // replacement 2000 ms later; the pool grows by one, for example from 2 views to 3 entries
        // with one Dirty.
        if(!cachedRenderViewInstanceList.isEmpty()){
            try {
                for (RenderView renderView : cachedRenderViewInstanceList) {
                    if (null != renderView) {
                        if (renderView.getmStatus() == InstanceState.Ready) {
                            renderView.setmStatus(InstanceState.Dirty);
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    RenderView renderView2 = createRenderView();
                                    cacheRenderViewList(renderView2);
                                }
                            }, 2000);
                            return renderView;
                        }
                    }
                }
            } catch (Exception e) {
                Hybridv3LogUtils.log(tag, "getRenderViewInstance exception.....",e);
                e.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * Returns the first active view in list order; null entries are logged and skipped.
     */
    public RenderView getActiveRenderView() {
        if(!cachedRenderViewInstanceList.isEmpty()){
            for (int i = 0; i < cachedRenderViewInstanceList.size(); i++) {
                RenderView renderView = cachedRenderViewInstanceList.get(i);
                if (null != renderView) {
                    if (renderView.getmActive()) {
                        return renderView;
                    }
                } else {
                    Hybridv3LogUtils.log(tag, "renderView is null....");
                }
            }
        }
        return null;
    }

    public RenderView getRenderViewFromGuid(String guid) {
        if(!cachedRenderViewInstanceList.isEmpty()){
            for (int i = 0; i < cachedRenderViewInstanceList.size(); i++) {
                RenderView renderView = cachedRenderViewInstanceList.get(i);
                if (null != renderView) {
                    if (guid.equals(renderView.getmGuid())) {
                        return renderView;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Frees the WebView of the first view with this guid and removes it through the iterator,
     * which avoids ConcurrentModificationException; no replacement is added, and false means no
     * view matched.
     */
    public boolean resetRendViewFromGuid(String guid) {
        if (!cachedRenderViewInstanceList.isEmpty()) {
            try {
                Iterator<RenderView> it = cachedRenderViewInstanceList.iterator();
                while (it.hasNext()) {
                    RenderView renderView = it.next();
                    if (null != renderView) {
                        if (guid.equals(renderView.getmGuid())) {
                            renderView.freeWebView();
                            it.remove();
                            return true;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 重置所有已被使用的RenderView
     */
    public void resetAllRenderView() {
        // Frees and removes every Dirty view, then refills to 2: with 3 entries and one Dirty, 2
        // remain and none is built; with 2 entries both Dirty, two new views are built. An empty
        // pool is left as it is.
        if(!cachedRenderViewInstanceList.isEmpty()){
            try {
                Iterator<RenderView> it = cachedRenderViewInstanceList.iterator();
                while (it.hasNext()) {
                    RenderView renderView = it.next();
                    if (null != renderView) {
                        if(renderView.getmStatus() == InstanceState.Dirty){
                            renderView.freeWebView();
                            it.remove();
                        }
                    }
                }
                renderHelperInit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the live pool, not a copy, so changes the caller makes affect this helper.
     */
    public ArrayList<RenderView> getCachedRenderViewInstanceListList() {
        return cachedRenderViewInstanceList;
    }

    public void cacheRenderViewList(RenderView renderView) {
        if (renderView != null) {
            // A view that is already pooled, judged by equals, is not added again.
            if (!cachedRenderViewInstanceList.contains(renderView)) {
                synchronized (RenderHelper.class) {
                    cachedRenderViewInstanceList.add(renderView);
                }
            }
        }
    }
}
