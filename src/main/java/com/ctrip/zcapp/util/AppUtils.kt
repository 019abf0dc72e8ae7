/*
 * Reads the running app's package name, version name, version code and display label through the
 * application context from Utils.getApp(). Each property passes the app's own package name to the
 * matching function. Each function rejects a blank name, asks PackageManager for package info with
 * no flags, and returns a sentinel (null or -1) after logging if the package is not found.
 */
package com.ctrip.zcapp.util

import android.content.pm.PackageInfo
import android.content.pm.PackageManager

/**
 * app相关工具类
 */
object AppUtils {
    private val TAG = LogUtils.makeLogTag(AppUtils::class.java)

    /**
     * 获取应用包名
     * @return
     */
    val appPackageName: String
        get() = Utils.getApp().packageName

    /**
     * 获取当前应用的版本名称
     * @return null:获取异常
     */
    val appVersionName: String?
        get() = getAppVersionName(Utils.getApp().packageName)

    /**
     * 获取应用版本名称、versionName
     *
     * @param packageName 应用包名
     *
     * @return null:获取异常
     */
    fun getAppVersionName(packageName: String): String? {
        // Blank input returns the same null as a failed lookup, so callers cannot tell the two
        // apart.
        if (packageName.isBlank()) {
            return null
        }
        try {
            val pm = Utils.getApp().packageManager
            // Flags of 0 request only the basic fields; versionName can itself be null when the
            // manifest sets none.
            val pi = pm.getPackageInfo(packageName, 0)
            return pi.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtils.printStackTrace(e)
        }

        return null
    }

    /**
     *  获取应用当前版本号、versionCode
     *  <pre>
     *      >= 0 值有效
     *  </pre>
     * @return -1，获取异常
     */
    val appVersionCode: Int
        get() = getAppVersionCode(Utils.getApp().packageName)

    /**
     * 获取应用versionCode、版本序号
     *
     * @param packageName 应用包名
     *
     * @return -1：获取异常
     *
     */
    fun getAppVersionCode(packageName: String): Int {
        if (packageName.isBlank()) {
            return -1
        }
        try {
            val pm = Utils.getApp().packageManager
            val pi = pm.getPackageInfo(packageName, 0)
            // Any negative result should be read as unknown, since -1 is the failure value.
            return pi.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtils.printStackTrace(e)
        }

        return -1
    }

    /**
     * 获取当前应用的名称
     * @return null:获取异常
     */
    val appName: String?
        get() = getAppName(Utils.getApp().packageName)

    /**
     * 获取应用的名称
     * @param packageName：应用包名
     *
     * @return null:获取异常
     *
     */
    fun getAppName(packageName: String): String? {
        if (packageName.isBlank()) {
            return null
        }
        try {
            val pm = Utils.getApp().packageManager
            val pi = pm.getPackageInfo(packageName, 0)
            // The safe-call chain gives null if applicationInfo is null; loadLabel falls back to
            // the package name when no label is set.
            return pi.applicationInfo?.loadLabel(pm)?.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtils.printStackTrace(e)
        }

        // Only NameNotFoundException is caught; any other exception propagates.
        return null
    }

}
