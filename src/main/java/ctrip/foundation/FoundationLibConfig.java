package ctrip.foundation;

import android.app.Activity;
import android.content.Context;

import ctrip.foundation.config.AppInfoConfig;

/**
 * Set-up of the foundation library: the app's identity values and the provider of user data.
 */
public class FoundationLibConfig {

    /** Values the app gives to the library on request. */
    public interface BaseInfoProvider {
        String getUserId();

        String getClientID();

        String getPushToken();

        String getFcmPushToken();

        String getDeviceId();

        String getLocale();

        Activity getCurrentActivity();
    }

    private static BaseInfoProvider baseInfoProvider;

    public static void init(Context context, String appId, String packageName, String versionName,
                            String innerVersionCode, String systemCode, String appTag, String sourceId,
                            String userAgent, BaseInfoProvider provider) {
        if (FoundationContextHolder.context == null && context != null) {
            FoundationContextHolder.setContext(context.getApplicationContext());
        }
        AppInfoConfig.setAppId(appId);
        AppInfoConfig.setPackageName(packageName);
        AppInfoConfig.setAppVersionName(versionName);
        AppInfoConfig.setAppInnerVersionCode(innerVersionCode);
        AppInfoConfig.setSystemCode(systemCode);
        AppInfoConfig.setAppTagStr(appTag);
        AppInfoConfig.setSourceId(sourceId);
        AppInfoConfig.setAppUserAgent(userAgent);
        baseInfoProvider = provider;
    }

    public static BaseInfoProvider getBaseInfoProvider() {
        return baseInfoProvider;
    }
}
