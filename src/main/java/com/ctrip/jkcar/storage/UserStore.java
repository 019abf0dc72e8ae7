/*
 * Stores a debug configuration and a splash ad model as JSON strings in one private
 * SharedPreferences file, through paired static setters and getters that are all synchronized on
 * the class. Setters ignore null and write with apply(), so the disk write finishes later. When a
 * key is absent, getters parse "{}", so they return a default-filled object rather than null.
 */
package com.ctrip.jkcar.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.ctrip.jkcar.model.DebugConfigInfo;
import com.ctrip.jkcar.model.SplashAdModel;

import ctrip.foundation.FoundationContextHolder;

public class UserStore {

    private static final String PREFERENCE_KEY = "flash_user_app";
    private static final String DEBUG_CONFIG_ENV_KEY = "debug_config_env_info";
    private static final String SPLASH_AD_ENV_KEY = "splash_ad_env_key";

    /**
     * Looks the preferences up again on every call from the application held by
     * FoundationContextHolder, so that holder must already have its application set.
     */
    private static SharedPreferences getStore() {
        return FoundationContextHolder.getApplication().getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
    }

    public static synchronized void setDebugConfig(DebugConfigInfo info) {
        if (null != info) {
            getStore().edit().putString(DEBUG_CONFIG_ENV_KEY, JSON.toJSONString(info)).apply();
        }
    }

    public static synchronized DebugConfigInfo getDebugConfig() {
        // The "{}" fallback makes fastjson build an empty instance whose fields keep their
        // defaults.
        String debugConfigEnvStr = getStore().getString(DEBUG_CONFIG_ENV_KEY, "{}");
        return JSON.parseObject(debugConfigEnvStr, DebugConfigInfo.class);
    }
    public static synchronized void setSplashAdModel(SplashAdModel info) {
        if (null != info) {
            getStore().edit().putString(SPLASH_AD_ENV_KEY, JSON.toJSONString(info)).apply();
        }
    }

    public static synchronized SplashAdModel getSplashAdModel() {
        String model = getStore().getString(SPLASH_AD_ENV_KEY, "{}");
        return JSON.parseObject(model, SplashAdModel.class);
    }
}
