package com.ctrip.ubt.mobile.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.util.LogCatUtil;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The UBT settings, kept in the "ubt_config" preferences. startLoadConfig fetches the config
 * address now and then after each config period; the answer is a JSON object whose entries (or
 * those of its "configs" object) are stored as strings.
 */
public class ConfigService {
    private static final String LOG_TAG = "UBTMobileAgent-ConfigService";
    private static final String PREF_NAME = "ubt_config";

    private final SharedPreferences prefs;
    private final String configURL;
    private Thread loader;

    public ConfigService(Context context, String configURL) {
        this.prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        this.configURL = configURL;
    }

    public void commit(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void commit(Map<String, String> configs) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> entry : configs.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public String getStringProperty(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public int getIntProperty(String key, int defaultValue) {
        try {
            return Integer.parseInt(prefs.getString(key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLongProperty(String key, long defaultValue) {
        try {
            return Long.parseLong(prefs.getString(key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public synchronized void startLoadConfig() {
        if (loader != null || configURL == null || configURL.length() == 0) {
            return;
        }
        loader = new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS).build();
                while (!Thread.currentThread().isInterrupted()) {
                    loadOnce(client);
                    try {
                        Thread.sleep(DispatcherContext.getInstance().getConfigPeriod());
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "ubt-config");
        loader.setDaemon(true);
        loader.start();
    }

    boolean loadOnce(OkHttpClient client) {
        try {
            Response response = client.newCall(new Request.Builder().url(configURL).build()).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    return false;
                }
                JSONObject answer = JSON.parseObject(response.body().string());
                JSONObject configs = answer.getJSONObject("configs") != null ? answer.getJSONObject("configs") : answer;
                SharedPreferences.Editor editor = prefs.edit();
                for (String key : configs.keySet()) {
                    editor.putString(key, configs.getString(key));
                }
                editor.apply();
                DispatcherContext.getInstance().setConfigValid(true);
                return true;
            } finally {
                response.close();
            }
        } catch (Exception e) {
            LogCatUtil.e(LOG_TAG, "config load failed:" + e.getMessage());
            return false;
        }
    }
}
