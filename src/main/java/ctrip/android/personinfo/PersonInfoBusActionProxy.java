/*
 * Translates loosely typed bus parameters into calls on the passenger and address managers or on
 * another bus action. Each public method that takes varargs runs them through one of two private
 * checks. A null from the check turns the call into a no-op, so only matching shapes reach
 * CtripPassengerManager, CtripAddressManager or Bus.callData. Logout resets loading states and
 * clears the cached passengers.
 */
package ctrip.android.personinfo;

import android.content.Context;
import android.util.Pair;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.bus.Bus;
import ctrip.android.personinfo.address.CtripAddressManager;
import ctrip.android.personinfo.passenger.CtripPassengerManager;

public class PersonInfoBusActionProxy {
    /**
     * Acts only when the context is a CtripBaseActivity and ignores other contexts. In that case
     * params[0] must exist and be a String tag, or the indexing or the cast throws.
     */
    public void syncSelectInviceFragment(Context context, Object... param) {
        if (context != null && context instanceof CtripBaseActivity) {
            CtripBaseActivity activity = (CtripBaseActivity) context;
            String fragmentTAG = (String) param[0];
            CtripFragmentExchangeController.removeFragment(activity.getSupportFragmentManager(), fragmentTAG);
        }
    }

    /**
     * 通知清空各种缓存，或没缓存则进行初始化
     */
    public void actionLogout() {
        // The passenger manager is reset to Update/init and cleaned twice in a row. The address
        // manager only has its loading state reset and is not cleaned.
        CtripPassengerManager.getInstance().getLoadingState(OperateStateEnum.Update,
                DownloaderStateEnum.init);
        CtripPassengerManager.getInstance().clean();//清空常用乘机人

        CtripPassengerManager.getInstance().getLoadingState(OperateStateEnum.Update,
                DownloaderStateEnum.init);
        CtripPassengerManager.getInstance().clean();
        CtripAddressManager.getInstance().getLoadingState(OperateStateEnum.Update,
                DownloaderStateEnum.init);
    }

    /**
     * 乘机人下载
     *
     * @param params
     */
    public void downloadPassenger(Object... params) {
        // A null here means there wasn't exactly one param, or that param was null, and the
        // download is skipped.
        Boolean isSync = downloadCheck(params);
        if (isSync != null) {
            CtripPassengerManager.getInstance().downloadPassenger(isSync);
        }
    }

    /**
     * 地址下载
     *
     * @param params
     */
    public void downloadAddress(Object... params) {
        Boolean isSync = downloadCheck(params);
        if (isSync != null) {
            CtripAddressManager.getInstance().download(isSync);
        }
    }

    /**
     * Behaves the same as downloadPassenger and triggers the same passenger download.
     */
    public void downloadPerson(Object... params) {
        Boolean isSync = downloadCheck(params);
        if (isSync != null) {
            CtripPassengerManager.getInstance().downloadPassenger(isSync);
        }
    }

    /**
     * 地址加载状态
     *
     * @param params
     */
    public void addressLoadingState(Object... params) {
        Pair<OperateStateEnum, DownloaderStateEnum> loadingState = loadingStateParamsCheck(params);
        if (loadingState != null) {
            CtripAddressManager.getInstance().getLoadingState(loadingState.first, loadingState.second);
        }
    }

    public void personLoadingState(Object... params) {
        Pair<OperateStateEnum, DownloaderStateEnum> loadingState = loadingStateParamsCheck(params);
        if (loadingState != null) {
            CtripPassengerManager.getInstance().getLoadingState(loadingState.first, loadingState.second);
        }
    }

    public void userInfoLoadingState(Object... params) {
        Pair<OperateStateEnum, DownloaderStateEnum> loadingState = loadingStateParamsCheck(params);
        if (loadingState != null) {
            // Forwards the parsed state pair to the myctrip user-info loading-state action, with
            // no context.
            Bus.callData(null, "myctrip/user_info_loading_state", loadingState.first, loadingState.second);
        }
    }

    private Boolean downloadCheck(Object... params) {
        if (params == null || params.length != 1) {
            return null;
        }
        // A non-Boolean argument throws ClassCastException here, and nothing catches it.
        return (Boolean) params[0];
    }


    /**
     * Expects enum names as Strings in the first two slots and ignores any extra slots. For
     * example, ("Update", "isLoading") yields Pair(Update, isLoading). For ("Write", "init"),
     * valueOf throws and null is returned.
     */
    private Pair<OperateStateEnum, DownloaderStateEnum> loadingStateParamsCheck(Object... params) {
        if (params == null || params.length < 2) {
            return null;
        }
        Pair<OperateStateEnum, DownloaderStateEnum> loadingState = null;
        try {
            OperateStateEnum operateStateEnum = OperateStateEnum.valueOf((String) params[0]);
            DownloaderStateEnum downloaderStateEnum = DownloaderStateEnum.valueOf((String) params[1]);
            loadingState = new Pair<>(operateStateEnum, downloaderStateEnum);
        } catch (IllegalArgumentException e) {
            // unknown state names are ignored
        }
        return loadingState;
    }
}
