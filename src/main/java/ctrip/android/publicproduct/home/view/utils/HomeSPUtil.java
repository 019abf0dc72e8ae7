/*
 * Lazily creates and caches three SharedPreferences: the app's default preferences, a
 * "ConfigSetting" file read for test-environment switches, and an A/B result file named by a
 * HomeABTestManager constant. The typed get and set helpers all work on the default preferences.
 * Setters use apply(), so a new value is visible to later reads at once while the disk write
 * happens in the background.
 */
package ctrip.android.publicproduct.home.view.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ctrip.android.publicproduct.home.sender.HomeABTestManager;
import ctrip.foundation.FoundationContextHolder;

/**
 * Describe: 首页SharedPreference缓存
 */
public class HomeSPUtil {

    private static SharedPreferences mDefaultSP;
    private static SharedPreferences mTestEnvSP;
    private static SharedPreferences mABTestSP;

    // -------------------------------------------------------
    // --------------- 首页内部设置的缓存 数据类型：long ----------
    // -------------------------------------------------------
    public static long getLongFromDefaultSP(String key,long defaultValue){
        // Returns defaultValue when the key is absent; SharedPreferences throws ClassCastException
        // if the key was stored with another type.
        long longValue = defaultValue;
        // Each helper repeats this null check, so whichever helper runs first creates the shared
        // default instance.
        if( mDefaultSP == null )
            mDefaultSP = PreferenceManager.getDefaultSharedPreferences( FoundationContextHolder.getApplication() );
        longValue = mDefaultSP.getLong(key, defaultValue);
        return longValue;
    }

    public static void setLongToDefaultSP(String key,long value){
        if( mDefaultSP == null )
            mDefaultSP = PreferenceManager.getDefaultSharedPreferences( FoundationContextHolder.getApplication() );
        // apply() queues the disk write instead of blocking like commit(), and it returns no
        // success result.
        mDefaultSP.edit().putLong(key, value).apply();
    }

    // ------------------------------------------------------------
    // --------------- 首页内部设置的缓存 数据类型：String ----------
    // ------------------------------------------------------------

    public static String getStringFromDefaultSP(String key,String defaultStr) {
        String result = defaultStr;
        if( mDefaultSP == null )
            mDefaultSP = PreferenceManager.getDefaultSharedPreferences( FoundationContextHolder.getApplication() );
        result = mDefaultSP.getString(key,defaultStr);
        return result;
    }

    public static void setStringToDefaultSP(String key, String value) {
        if( mDefaultSP == null )
            mDefaultSP = PreferenceManager.getDefaultSharedPreferences( FoundationContextHolder.getApplication() );
        mDefaultSP.edit().putString(key,value).apply();
    }


    // ---------------------------------------------------------------
    // ------ 首页内部设置的缓存 数据类型：boolean -------------------------------
    // ---------------------------------------------------------------

    public static boolean getBooleanFromDefaultSP(String key,boolean defaultBool) {
        boolean bool = defaultBool;
        if( mDefaultSP == null )
            mDefaultSP = PreferenceManager.getDefaultSharedPreferences( FoundationContextHolder.getApplication() );
        bool = mDefaultSP.getBoolean(key, defaultBool);
        return bool;
    }
    public static void setBooleanToDefaultSP(String key,boolean value) {
        if( mDefaultSP == null )
            mDefaultSP = PreferenceManager.getDefaultSharedPreferences( FoundationContextHolder.getApplication() );
        mDefaultSP.edit().putBoolean(key,value).apply();
    }

    // ---------------------------------------------------------------
    // ------ 首页内部设置的缓存 数据类型：int -------------------------------
    // ---------------------------------------------------------------

    public static void setIntToDefaultSP(String key,int value) {
        if( mDefaultSP == null )
            mDefaultSP = PreferenceManager.getDefaultSharedPreferences( FoundationContextHolder.getApplication() );
        // No matching int getter exists here; reading the value back needs the SharedPreferences
        // API directly.
        mDefaultSP.edit().putInt(key, value).apply();
    }

    public static SharedPreferences getTestEnvSP() {
        if(mTestEnvSP == null) {
            // Mode 0 is MODE_PRIVATE, so the file can be read only by this app.
            mTestEnvSP = FoundationContextHolder.getApplication().getSharedPreferences("ConfigSetting", 0);
        }
        return mTestEnvSP;
    }

    public static SharedPreferences getABTestSP() {
        if(mABTestSP == null) {
            // HomeABTestUtil gets this instance when its class loads and reads group letters from
            // it by experiment key.
            mABTestSP = FoundationContextHolder.getApplication().getSharedPreferences(HomeABTestManager.mHomeABResult, 0);
        }
        return mABTestSP;
    }
}
