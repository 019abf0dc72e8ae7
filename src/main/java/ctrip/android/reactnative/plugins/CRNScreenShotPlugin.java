/*
 * Exposes two screenshot calls to React Native script under the name "ScreenShot". Each answers
 * through the bridge callback with either a success map plus a map of the Base64 image and its
 * file path, or a failure map with a reason. captureScreenShot captures the whole activity on the
 * UI thread. captureComponentShot makes three hops: a UI block resolves the React tag to a native
 * view, a UI-thread runnable checks the React context again, and a second UI block takes the
 * capture with ScreenShotUtils.captureScrollShot. Each failing stage sends its own reason text, so
 * the reason shows which hop stopped.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;

import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.utils.ScreenShotUtils;

public class CRNScreenShotPlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "ScreenShot";
    }

    @CRNPluginMethod("captureScreenShot")
    public void captureScreenShot(final Activity activity, final String function, ReadableMap params, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ScreenShotUtils.ScreenShotData screenShotData = null;
                screenShotData = ScreenShotUtils.captureScreenShot(activity);

                // Success needs both the Base64 data and the file path to be non-empty; a null
                // result or either empty string yields the "capture failed" reason.
                if (screenShotData != null && !TextUtils.isEmpty(screenShotData.bitmapBase64) &&
                        !TextUtils.isEmpty(screenShotData.imageFilePath)) {
                    WritableNativeMap callBackData = new WritableNativeMap();
                    callBackData.putString("imageData", screenShotData.bitmapBase64);
                    callBackData.putString("imagePath", screenShotData.imageFilePath);
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function), callBackData);
                } else {
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(function, "capture failed"));
                }
            }
        });
    }

    @CRNPluginMethod("captureComponentShot")
    public void captureComponentShot(final Activity activity, final String function, ReadableMap params, final Callback callback) {
        // A null params map returns at once and the callback is never called.
        if (params == null) {
            return;
        }

        // The tag is the React view tag later handed to resolveView, read as an int from params.
        int tag = params.getInt("tag");
        final CRNBaseFragment crnBaseFragment = CRNBaseFragment.getCRNBaseFragment(activity);
        // The fragment, its instance manager and the current context must all exist to reach the
        // UI manager; if any is missing the callback gets "context error".
        if (crnBaseFragment != null && crnBaseFragment.getReactInstanceManager() != null &&
                crnBaseFragment.getReactInstanceManager().getCurrentReactContext() != null) {
            final ReactInstanceManager reactInstanceManager = crnBaseFragment.getReactInstanceManager();
            UIManagerModule uiManagerModule = crnBaseFragment.getReactInstanceManager().getCurrentReactContext().getNativeModule(UIManagerModule.class);

            // The native view of the tag is looked up in a UI block, where the view hierarchy is
            // handed over; a tag with no native view is reported as "view is null".
            final int viewTag = tag;
            uiManagerModule.addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager viewHierarchyManager) {
                    final View view = resoleNodeParentView(viewHierarchyManager, viewTag);
                    if (view == null) {
                        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(function, "view is null"));
                    } else {
                        UiThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // realCaptureCompentShot returns false only when the context or UI
                                // manager is gone by this point, which gives "capture failed(-1)";
                                // a true return only means the capture was queued.
                                if (!realCaptureCompentShot(reactInstanceManager, view, function, callback)) {
                                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(function, "capture failed(-1)"));
                                }
                            }
                        });
                    }
                }
            });
        } else {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(function, "context error"));
        }
    }

    /**
     * The native view of the tag, or null when the tag has none.
     */
    private View resoleNodeParentView(final NativeViewHierarchyManager viewHierarchyManager, int tag) {
        try {
            // Any RuntimeException raised by the lookup for an unknown tag becomes null, so the
            // caller reports "view is null" instead of throwing inside the UI block.
            return viewHierarchyManager.resolveView(tag);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Queues the capture as another UI block and returns true as soon as it is queued; the success
     * or "capture failed(-2)" callback comes later from that block.
     */
    private boolean realCaptureCompentShot(final ReactInstanceManager reactInstanceManager, final View view, final String function, final Callback callback) {
        if (reactInstanceManager == null || reactInstanceManager.getCurrentReactContext() == null) {
            return false;
        }

        UIManagerModule uiManagerModule = reactInstanceManager.getCurrentReactContext().getNativeModule(UIManagerModule.class);
        if (uiManagerModule == null) {
            return false;
        }

        uiManagerModule.addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                ScreenShotUtils.ScreenShotData screenShotData = null;
                // Exceptions from captureScrollShot are printed and leave screenShotData null,
                // which falls through to the failure callback.
                try {
                    screenShotData = ScreenShotUtils.captureScrollShot(view);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
                if (screenShotData != null
                        && !TextUtils.isEmpty(screenShotData.bitmapBase64) &&
                        !TextUtils.isEmpty(screenShotData.imageFilePath)) {
                    WritableNativeMap callBackData = new WritableNativeMap();
                    callBackData.putString("imageData", screenShotData.bitmapBase64);
                    callBackData.putString("imagePath", screenShotData.imageFilePath);
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function), callBackData);
                } else {
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(function, "capture failed(-2)"));
                }
            }
        });

        return true;
    }
}
