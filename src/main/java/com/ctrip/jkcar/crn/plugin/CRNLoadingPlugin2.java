/*
 * Bridges loading indicators between React Native JS and native UI. show and hide drive a
 * page-level loading view on a CRNBaseActivity. showMaskLoading and hideMaskLoading create and
 * dismiss a progress dialog fragment, and the two methods share it through
 * currentProgressFragment. Every UI change is posted with UiThreadUtil.runOnUiThread, so the
 * bridge method returns before anything is shown or hidden. show and hide never call the JS
 * callback, while hideMaskLoading always reports success.
 */
package com.ctrip.jkcar.crn.plugin;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.ctrip.jkcar.base.ActivityStack;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;

import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.crn.utils.ReactNativeJson;

/**
 * CRN loading动画插件，其中 show 和 hide 适用于整个页面级别，showMaskLoading 和 hideMaskLoading 适用于局部的数据加载
 */
public class CRNLoadingPlugin2 implements CRNPlugin {

    /**
     * Holds the arguments for show. When ReactNativeJson.convertToPOJO returns null, a fresh
     * instance is used, so tips is null, both flags are false and extOffset is -1.
     */
    public static class LoadingParams {
        //动画提示语
        public String tips;
        //是否需要向下偏移
        public boolean needOffset;
        //标题栏是否需要返回
        public boolean needBack;
        //偏移量
        public float extOffset = -1;
    }

    /**
     * Holds the arguments for showMaskLoading. When conversion returns null, the defaults apply:
     * empty text and a cancelable dialog.
     */
    public static class ProgressParams {
        public String text = "";
        public boolean cancelable = true;
    }

    @Override
    public String getPluginName() {
        return "Loading";
    }

    @CRNPluginMethod("show")
    public void show(final Activity activity, final String function, ReadableMap param, final Callback callback){
        // The conversion runs on the calling thread before posting, so the runnable sees a
        // finished object that is never null.
        final LoadingParams convertedParams = ReactNativeJson.convertToPOJO(param, LoadingParams.class);
        final LoadingParams loadingParams = convertedParams != null ? convertedParams : new LoadingParams();
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //只有当前Activity为CRNBaseActivity子类时，才对其进行loading操作
                if (activity instanceof CRNBaseActivity){
                    ((CRNBaseActivity)activity)
                            .showLoading(loadingParams.tips, loadingParams.needOffset, loadingParams.needBack, loadingParams.extOffset);
                }
            }
        });
    }

    @CRNPluginMethod("hide")
    public void hide(final Activity activity, final String function, ReadableMap param, final Callback callback){
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //只有当前Activity为CRNBaseActivity子类时，才对其进行loading操作
                if (activity instanceof CRNBaseActivity){
                    ((CRNBaseActivity)activity).hideLoading();
                } else {
                    //当activity不是CRNBaseActivity的时候，获取页面栈中栈顶的Activity，并判定是否为CRNBaseActivity或其子类来决定是否执行hideLoading
                    if (ActivityStack.Instance().curr() instanceof  CRNBaseActivity){
                        ((CRNBaseActivity)ActivityStack.Instance().curr()).hideLoading();
                    }
                }
            }
        });
    }

    /**
     * Stores the last dialog fragment created by showMaskLoading so that hideMaskLoading can
     * dismiss it. It is only read and written inside UI-thread runnables. Each new show replaces
     * it, so only the most recent dialog can be dismissed through it.
     */
    private CtripBaseDialogFragmentV2 currentProgressFragment;

    @CRNPluginMethod("showMaskLoading")
    public void showMaskLoading(final Activity activity, final String function, ReadableMap param, final Callback callback){
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressParams progressParams = ReactNativeJson.convertToPOJO(param, ProgressParams.class);
                if (progressParams == null) {
                    progressParams = new ProgressParams();
                }
                // Builds a PROGRESS dialog tagged "progress_crn". setBackable and setSpaceable are
                // both false, business cancelling follows params.cancelable, and the text becomes
                // the dialog content.
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder ctripDialogExchangeModelBuilder
                        = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "progress_crn")
                        .setBackable(false)
                        .setBussinessCancleable(progressParams.cancelable)
                        .setSpaceable(false)
                        .setDialogContext(progressParams.text);
                // Only a FragmentActivity supplies the support FragmentManager the dialog needs.
                // For any other activity nothing is shown and the field keeps its previous value.
                if (activity instanceof FragmentActivity){
                    currentProgressFragment = CtripDialogManager.showDialogFragment(
                            ((FragmentActivity) activity).getSupportFragmentManager(),
                            ctripDialogExchangeModelBuilder.creat(),
                            null, (FragmentActivity) activity);
                    ((CtripProcessDialogFragmentV2)currentProgressFragment).setSingleDialogFragmentCallBack(new CtripSingleDialogFragmentCallBack() {
                        @Override
                        public void onSingleBtnClick(String tag) {
                            // The JS callback for showMaskLoading fires only from this button
                            // callback. It reports success under the fixed name "showProgress"
                            // rather than the invoked function name.
                            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap("showProgress"));
                        }
                    });
                }
            }
        });
    }

    @CRNPluginMethod("hideMaskLoading")
    public void hideMaskLoading(final Activity activity, final String function, ReadableMap param, final Callback callback){
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field is null when no mask was ever shown, for example when every show came
                // from a non-FragmentActivity.
                if (currentProgressFragment != null) {
                    currentProgressFragment.dismissSelf();
                }
                // Success is reported even when there was no dialog to dismiss.
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function));
            }
        });
    }

}
