/*
 * Lets JavaScript show and hide two kinds of waiting indicator: the activity's own loading view
 * and a modal progress dialog. Every method posts its work to the UI thread, because each one
 * touches views. The loading view is driven only when the activity is a CRNBaseActivity, and show
 * and hide send nothing back to JS. The modal dialog is kept in currentProgressFragment between
 * showMaskLoading and hideMaskLoading, so both calls must reach the same plugin instance for hide
 * to find what show opened.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.CRNConfig;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.crn.proxy.utils.ReactNativeJson;

public class CRNLoadingPlugin implements CRNPlugin {
    /**
     * Holds the dialog from the latest showMaskLoading. A second show replaces the reference, so a
     * later hide dismisses only the newest dialog; the reference is not cleared after dismissal.
     */
    private CtripBaseDialogFragmentV2 currentProgressFragment;

    @Override
    public String getPluginName() {
        return "Loading";
    }

    @CRNPluginMethod("show")
    public void show(final Activity activity, String name, ReadableMap map, Callback callback) {
        // Params are converted on the calling thread before posting, and a null conversion falls
        // back to the LoadingParams defaults.
        final LoadingParams convertedParams = ReactNativeJson.convertToPOJO(map, LoadingParams.class);
        final LoadingParams loadingParams = convertedParams != null ? convertedParams : new LoadingParams();
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Other activity types get no loading view, and the callback is never invoked.
                if (activity instanceof CRNBaseActivity) {
                    ((CRNBaseActivity) activity).showLoading(loadingParams.tips, loadingParams.needOffset, loadingParams.needBack, loadingParams.extOffset);
                }
            }
        });
    }

    @CRNPluginMethod("hide")
    public void hide(final Activity activity, String name, ReadableMap map, Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // hide sends nothing back to JS on either branch.
                if (activity instanceof CRNBaseActivity) {
                    ((CRNBaseActivity) activity).hideLoading();
                } else {
                    // The app's current activity comes from the container's config; this app's
                    // Application is no CtripBaseApplication.
                    if(CRNConfig.getContextConfig().getCurrentActivity() instanceof CRNBaseActivity){
                        ((CRNBaseActivity) CRNConfig.getContextConfig().getCurrentActivity()).hideLoading();
                    }
                }
            }

        });
    }

    @CRNPluginMethod("showMaskLoading")
    public void showMaskLoading(final Activity activity, final String pluginName, final ReadableMap map, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Here conversion runs inside the UI runnable, and a null result falls back to the
                // ProgressParams defaults.
                ProgressParams progressParams = ReactNativeJson.convertToPOJO(map, ProgressParams.class);
                if (progressParams == null) {
                    progressParams = new ProgressParams();
                }
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "progress_crn");
                // Back is disabled, business cancel follows params.cancelable, and the dialog
                // shows params.text.
                builder.setBackable(false).setBussinessCancleable(progressParams.cancelable).setSpaceable(false).setDialogContext(progressParams.text);
                // Activities that are not FragmentActivity get no dialog, and the callback is then
                // never invoked.
                if (activity instanceof FragmentActivity) {
                    // The cast assumes a PROGRESS dialog comes back as the process-dialog fragment
                    // type; its button callback answers JS with a success map named
                    // "showProgress".
                    currentProgressFragment = CtripDialogManager.showDialogFragment(((FragmentActivity) activity).getSupportFragmentManager(), builder.creat(), null, (FragmentActivity) activity);
                    ((CtripProcessDialogFragmentV2) currentProgressFragment).setSingleDialogFragmentCallBack(new CtripSingleDialogFragmentCallBack() {
                        @Override
                        public void onSingleBtnClick(String backData) {
                            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap("showProgress"));
                        }
                    });
                }
            }
        });
    }

    @CRNPluginMethod("hideMaskLoading")
    public void hideMaskLoading(final Activity activity, final String pluginName, ReadableMap map, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses only if a dialog was shown; the callback below is answered either way,
                // with a success map named from pluginName.
                if(currentProgressFragment != null ) {
                    currentProgressFragment.dismissSelf();
                }
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(pluginName));
            }

        });
    }

    /**
     * Fields passed to showLoading: tips starts at null, needBack and needOffset at false, and
     * extOffset at -1.0.
     */
    public static class LoadingParams{
        public String tips;
        public boolean needBack;
        public boolean needOffset;
        public float extOffset = -1.0f;
    }

    /**
     * By default the dialog is cancelable and shows empty text.
     */
    public static class ProgressParams{
        public boolean cancelable = true;
        public String text = "";
    }

}
