/*
 * Answers bus requests for the debug module. doDataJob matches the business name against a fixed
 * set of keys. Some keys return a flag, a new settings fragment, a tag string or an activity
 * class. Others run a side effect, recording page load time or starting Stetho, and then return
 * null. The async and URL entry points and onBundleCreate do nothing, and doURLJob always returns
 * null.
 */
package ctrip.android.debug;

import android.content.Context;

import com.facebook.stetho.Stetho;

import ctrip.android.bus.BusObject;
import ctrip.android.debug.fragment.SettingCtripIpFragment;
import ctrip.android.test.CollectPerformance;

public class DebugBusObject extends BusObject {

    public DebugBusObject(String host) {
        super(host);
    }

    @Override
    public void onBundleCreate() {
    }


    /**
     * 同步方式的数据请求
     *
     * @param context
     * @param bizName
     * @param param
     */
    @Override
    public Object doDataJob(final Context context, String bizName, Object... param) {
        // Keys are compared ignoring case, except debug/setPageLoadTime, which needs an exact
        // match. A name that matches nothing falls through to return null.
        if ("debug/isCallOut".equalsIgnoreCase(bizName)) {
            return SettingCtripIpFragment.callOut;
        }
        else if ("debug/getSettingFragment".equalsIgnoreCase(bizName)) {
            return new SettingCtripIpFragment();
        }
        // 获取Debug的tag
        else if ("debug/getSettingFragmentTag".equalsIgnoreCase(bizName)) {
            return "SettingCtripIpFragment";
        } else if ("debug/isShowWxWakeUp".equalsIgnoreCase(bizName)) {
            return SettingCtripIpFragment.isShowWxWakeUp;
        } else if ("debug/getSettingActivity".equalsIgnoreCase(bizName)) {
            return SettingCtripIpConfigActivity.class;
        } else if ("debug/setPageLoadTime".equals(bizName)) {
            // param must hold at least one element, or the index throws. Only an Integer first
            // argument is forwarded; any other type is silently ignored.
            if(param[0] instanceof Integer){
                CollectPerformance.getInstance().setPageLoadData(context,(Integer)param[0]);
            }
        } else if ("debug/initDebug".equalsIgnoreCase(bizName)) {
            Stetho.initializeWithDefaults(context);
        }

        // Reached both by the side-effect keys and by unknown names, so a caller cannot tell them
        // apart by the result.
        return null;
    }

    /**
     * 异步方式的数据请求
     *
     * @param context
     * @param bizName
     * @param resultListener
     * @param param
     */
    @Override
    public void doAsyncDataJob(Context context, String bizName, AsyncCallResultListener resultListener, Object... param) {

    }

    @Override
    public Object doURLJob(Context context, String URL) {
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String URL, AsyncCallResultListener resultListener) {

    }

}
