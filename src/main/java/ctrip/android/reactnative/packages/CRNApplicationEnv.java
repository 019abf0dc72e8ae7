/*
 * Exposes host app and environment facts to JavaScript as constants of the "Application" native
 * module. getConstants gathers the version, package name, storage paths, client ID and environment
 * values, and getEnv turns the Env checks into a short string.
 */
package ctrip.android.reactnative.packages;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * react native hybrid 架构功能，控制单元，用于获取 现在系统或宿主的一些信息，例如版本号。
 *
 * 常量：
 * version:宿主版本号
 * internalVersion:宿主内部版本号
 * appId:宿主的appId，即包名
 * systemCode:宿主的systemCode
 * sandboxPath:完整的sandbox安全域路径
 * webappPath:完整的webapp安全域路径
 * clientID:ClientId
 * env:环境字符串，fat/uat/battle/prd
 * subEnv:子环境
 * isTestPackage:是否测试包
 * **/
public class CRNApplicationEnv extends ReactContextBaseJavaModule {

    public CRNApplicationEnv(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Application";
    }

    /**
     * The checks run in the order FAT, UAT, Baolei, and the first match wins. Anything else, or an
     * exception from Env, yields "prd".
     */
    private static String getEnv() {
        String envType = "prd";
        try {
            if (Env.isFAT()) {
                envType = "fat";
            } else if (Env.isUAT()) {
                envType = "uat";
            } else if (Env.isBaolei()) {
                envType = "battle";
            } else {
                envType = "prd";
            }
        } catch (Exception e) {
            LogUtil.e("error when convertJsonToMap", e);
        }
        return envType;
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> cons = new HashMap<>();
        cons.put("version", AppInfoConfig.getAppVersionName());
        cons.put("internalVersion", AppInfoConfig.getAppInnerVersionCode());
        cons.put("appId", getReactApplicationContext().getPackageName());
        cons.put("systemCode", AppInfoConfig.getSystemCode());
        // The sandbox path is the application's internal files directory as an absolute path.
        cons.put("sandboxPath", CRNConfig.getContextConfig().getApplication().getFilesDir().getAbsolutePath());
        cons.put("webappPath", PackageUtil.webappWorkDir.getAbsolutePath());
        cons.put("clientID", ClientID.getClientID());
        cons.put("env", getEnv());
        cons.put("subEnv", CRNConfig.getContextConfig().getSubEnv());
        //测试环境为true,正式环境为false
        cons.put("isTestPackage", Env.getOriginalEnvType() != Env.eNetworkEnvType.PRD);
        return cons;
    }
}
