/*
 * Keeps the process-wide tracking setup in one enum-held instance and runs the startup sequence
 * when initializeUBT is called. The sequence records the environment and picks the default
 * dispatch address from it. It then gives DispatcherContext the context and config address, starts
 * config loading and the dispatcher, opens the queue database and starts the dump and clean
 * services, and registers the crash handler last. A throwable from any step is logged and
 * swallowed, so the steps after it never run. A debug-log flag and a connect error time are kept
 * here behind plain getters and setters.
 */
package com.ctrip.ubt.mobile;

import android.content.Context;

import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.service.CrashHandler;
import com.ctrip.ubt.mobile.service.QueueCleanService;
import com.ctrip.ubt.mobile.service.QueueDumpService;
import com.ctrip.ubt.mobile.service.QueueStorageService;
import com.ctrip.ubt.mobile.util.LogCatUtil;

public class UBTInitiator {

    private Environment environment;

    private String defaultDispatchURL;

    private boolean needDebugLog = false;

    private long connectErrTime = 0l;

    /**
     * The JVM builds the single constant when InstanceEnum is first touched, which gives
     * getInstance one shared instance without explicit locking.
     */
    private enum InstanceEnum {

        Initiator(new UBTInitiator());

        private UBTInitiator instance;

        InstanceEnum(UBTInitiator ins) {
            this.instance = ins;
        }

    }

    private UBTInitiator() {
        this.needDebugLog = false;
        this.connectErrTime = 0l;
    }

    public static UBTInitiator getInstance() {
        return InstanceEnum.Initiator.instance;
    }

    /**
     * The steps run strictly in the order below. With a null environmentFlag, the dispatch address
     * falls back to the UAT one, then the switch in getConfigUpdateURL throws
     * NullPointerException, which is caught below, so the context, threads and crash handler are
     * never set up.
     */
    public void initializeUBT(Context ctx, boolean mainProcess, Environment environmentFlag) {

        try {

            //初始化环境变量：PRD还是UAT
            this.environment = environmentFlag;

            //初始化默认发送地址：PRD还是UAT
            initDefaultDispatchURL(environmentFlag);

            //提供给各个模块使用的全局变量
            DispatcherContext.getInstance().initContextAndConfigURL(ctx, getConfigUpdateURL(environmentFlag));

            //加载配置->开启Dispatch线程
            startConfigLoaderAndDispatcher();

            //开启队列相关线程
            startQueueService(ctx);

            //最后注册崩溃处理
            CrashHandler.getInstance().init(ctx);

        } catch (Throwable e) {

            LogCatUtil.e("UBTMobileAgent", e.getMessage(), e);
        }
    }

    private String getConfigUpdateURL(Environment environment) {
        String url;

        // Switching on a null enum throws NullPointerException before any case is tried.
        switch (environment) {
            case PRD:
                url = "https://config.example/restapi/soa2/10290/GetConfigData.json?category=ubt-android";
                break;
            case UAT:
                url = "http://gateway-uat.example/restapi/soa2/10290/GetConfigData.json?category=ubt-android";
                break;
            // Any constant other than PRD or UAT gets the UAT address.
            default:
                url = "http://gateway-uat.example/restapi/soa2/10290/GetConfigData.json?category=ubt-android";
                break;
        }

        return url;
    }

    private void initDefaultDispatchURL(Environment environment) {
        // Every value except PRD, including null, selects the UAT collector.
        if (environment == Environment.PRD) {
            //PRD
            this.defaultDispatchURL = "http://collector.example/bf.gif";
        } else {
            //UAT
            this.defaultDispatchURL = "http://collector-uat.example/bf.gif";
        }
    }

    /**
     * 初始化队列数据库，并启动队列转储和清理线程
     */
    private void startQueueService(Context context) {
        // Passes the application context rather than the caller's context, so the database layer
        // does not hold on to an Activity.
        QueueStorageService.initDBManage(context.getApplicationContext());

        QueueDumpService.getInstance().start();
        QueueCleanService.getInstance().start();
    }

    /**
     * 启动LoadConfig
     * 启动Dispatch线程
     */
    private void startConfigLoaderAndDispatcher() {
        //1) 启动LoadConfig
        DispatcherContext.getInstance().startLoadConfig();

        //2) 启动Dispatch线程
        Dispatcher.getInstance().startDispatcher();
    }

    public String getDefaultDispatchURL() {
        return defaultDispatchURL;
    }

    public Environment getEnvironment() {
        return this.environment;
    }

    public boolean getNeedDebugLog() {
        return this.needDebugLog;
    }

    public void setNeedDebugLog(boolean needlog) {
        this.needDebugLog = needlog;
    }

    public long getConnectErrTime() {
        return this.connectErrTime;
    }

    public void setConnectErrTime(long connectErrTime) {
        this.connectErrTime = connectErrTime;
    }
}
