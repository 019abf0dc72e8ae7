/*
 * Application entry that sets up the shared libraries when the process starts. attachBaseContext
 * installs MultiDex first. onCreate then stores the singleton, publishes the context and
 * initializes base libraries and the database. It also refreshes user info if a login ticket is
 * stored, fixes the production environment, and starts requests for the client id, the H5 package
 * list and the device profile. AB tests, mobile config and UBT start only after the client id
 * request succeeds.
 */
package com.ctrip.jkcar.base;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.ctrip.jkcar.db.DBManager;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.pkg.PackageManager;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.clientinfo.ClientIDManager;
import ctrip.android.service.clientinfo.DeviceProfileManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.orm.DbManage;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

public class JkCarApplication extends Application {
    //退出app的一个标记
    public static final String EXIT_APP = "EXIT_APP";

    /**
     * Assigned in onCreate, so getInstance returns null before that point.
     */
    private static JkCarApplication mApplication;

    public static JkCarApplication getInstance(){
        return mApplication;
    }

    /**
     * build()#setMultiDexEnabled(boolean)    当方法数超过65536时，需要初始化Multidex 支持库
     * Application#attachBaseContext(Context)  app启动时解压dex文件。
     */
    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after super so classes in secondary dex files can be loaded by
        // everything that runs later.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mApplication = this;
        EncodeUtil.setInfo(true, this);

        //入口初始化
        FoundationContextHolder.setContext(this);
        FoundationContextHolder.setApplication(this);
        BaseLibsInit.init(this);

        //数据库的初始化
        DbManage.setContext(this);
        // DbManage receives the context before the upgrade runs.
        DBManager.doDatabaseUpgrade(this);

        //更新登录信息
        String ticket = CtripLoginManager.getLoginSessionForKey("auth_ticket");
        // Only a stored, non-empty auth_ticket triggers the user info refresh through the bus path
        // "login/sendGetUserInfoNew".
        if (!StringUtil.emptyOrNull(ticket))
            Bus.callData(FoundationContextHolder.getApplication(), "login/sendGetUserInfoNew");
        //环境选择
        Env.saveNetworkEnv(Env.eNetworkEnvType.PRD);

        //创建设备ID
        ClientIDManager.sendCreateClientID(this, "5090", new ClientIDManager.OnGetClientResult() {
            @Override
            public void onSuccess(String clientId) {
                LogUtil.d("clientId success");
                // The client id is saved before the AB test, config and UBT calls that follow it.
                ClientID.saveClientID(clientId);
                CtripABTestingManager.getInstance().sendGetABTestModels();
                CtripMobileConfigManager.sendGetMobileConfigs(result -> {});
                BaseLibsInit.initUBT(JkCarApplication.this);
            }

            @Override
            public void onFailed() {
                // Failure only logs, so the AB test, config and UBT setup never run in this
                // process.
                LogUtil.d("clientId failed");
            }
        }, false);

        //拉取H5包
        PackageManager.requestAndDownloadH5PackageListForAppStart();

        //启动后发送设备信息
        DeviceProfileManager.uploadDeviceProfile(this, "5090", null,
                new DeviceProfileManager.OnSendDeviceInfoResult() {
                    @Override
                    public void onSuccess() {
                        LogUtil.d("device profile success");
                    }

                    @Override
                    public void onFailed() {
                        LogUtil.d("device profile failed");
                    }
                });
    }

}
