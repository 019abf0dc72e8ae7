/*
 * Runs the app's startup network requests on a worker thread. When launch is requested, it first
 * asks the loader for server time and keeps that send's token as the boot token, then starts the
 * package update and the device info upload. It then takes one login path, chosen from the stored
 * login session values and the cached user model: a ticket status check, a user info request, or
 * only message 256 to the main handler. Tokens from the login sends can be read through the
 * getters.
 */
package ctrip.base.init;

import android.os.Handler;
import android.os.Looper;

import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.bus.Bus;
import ctrip.android.pkg.PackageInfoManager;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.sotp.LoadSender;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

/**
 * 处理App启动相关的网络请求
 */
public class AppBootThread extends Thread {

    private Handler mainHandler;
    private String userInfoToken;
    private String bootToken;
    private boolean mIsNeedLaunch = true;//是否发送启动相关的请求

    /**
     * mainHandler may be null; the 256 notifications are then skipped, but the send calls still
     * receive it unchanged.
     */
    public AppBootThread(Handler mainHandler, boolean isNeedLaunch) {
        this.mainHandler = mainHandler;
        this.mIsNeedLaunch = isNeedLaunch;
    }

    @Override
    public void run() {
        // The quit call at the end dereferences Looper.myLooper(), so a looper must exist on this
        // thread by then; prepare is skipped when one is already attached.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        LogUtil.d("jacky:send config service");

        // 2、发送后台启动模板
        if (mIsNeedLaunch) {
            SenderResultModel appBootModel = LoadSender.getInstance().getServerTime(mainHandler);
            bootToken = appBootModel.getToken();
            //更新最新的包
            PackageInfoManager.requestAndDownloadNewestPackages();
            //客户端发送服务端相关硬件信息
            LoadSender.getInstance().sendDeviceExtInfoByHttpPipe();
        }

        // 3、发送自动登录的模板
        String isAutoLogin = CtripLoginManager.getLoginSessionForKey("IS_AUTO_LOGIN");
        String isSavePwd = CtripLoginManager.getLoginSessionForKey("IS_SAVE_USER_PWD");
        String userId = CtripLoginManager.getLoginSessionForKey("USER_ID");
        String userPwd = CtripLoginManager.getLoginSessionForKey("USER_PWD");
        String ticket = CtripLoginManager.getLoginSessionForKey("auth_ticket");
        UserInfoViewModel userModel = CtripLoginManager.getUserModel();
        // An authenticated cached user takes priority over the saved credentials and ticket read
        // above, which only the later branches use.
        if (userModel != null && !StringUtil.emptyOrNull(userModel.authentication)) {
            // With no network, or with launch disabled, no check is sent and the main handler only
            // gets message 256.
            if (NetworkStateUtil.checkNetworkState() && mIsNeedLaunch) { //发送check模板
                SenderResultModel resultModel = (SenderResultModel) Bus.callData(FoundationContextHolder.getApplication(), "login/sendCheckLoginStatusByTicket", userModel, mainHandler);
                userInfoToken = resultModel.getToken();
            } else { //不发送网络请求
                if (mainHandler != null) {//发送handler消息进行界面展示
                    mainHandler.sendEmptyMessage(256);
                }
            }
        } else if ("T".equals(isAutoLogin) && "T".equals(isSavePwd) && !StringUtil.emptyOrNull(userId) && !StringUtil.emptyOrNull(userPwd)) {//自动登录
            SenderResultModel resultModel = (SenderResultModel) Bus.callData(FoundationContextHolder.getApplication(), "login/sendGetUserInfoNew", mainHandler);
            userInfoToken = resultModel.getToken();
        } else {
            if ("T".equals(isAutoLogin) && !StringUtil.emptyOrNull(ticket)) {
                SenderResultModel resultModel = (SenderResultModel) Bus.callData(FoundationContextHolder.getApplication(), "login/sendGetUserInfoNew", mainHandler);
                userInfoToken = resultModel.getToken();
            } else {
                // Only this fallback marks auto login as finished before notifying.
                CtripLoginManager.setAutoLoginFinish(true);
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(256);
                }
            }
        }

        Looper.myLooper().quit();
    }

    /**
     * Stays null on the branches that only post message 256.
     */
    public String getUserInfoToken() {
        return userInfoToken;
    }

    public void setUserInfoToken(String userInfoToken) {
        this.userInfoToken = userInfoToken;
    }

    public String getBootToken() {
        return bootToken;
    }

    public void setBootToken(String bootToken) {
        this.bootToken = bootToken;
    }


}
