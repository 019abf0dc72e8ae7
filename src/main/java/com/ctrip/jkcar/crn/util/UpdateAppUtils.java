package com.ctrip.jkcar.crn.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import ctrip.foundation.util.LogUtil;

/**
 * Offers the app's update when the server's version code is newer than the installed one: a
 * dialog with the update text whose button opens the download address.
 */
public class UpdateAppUtils {

    private final Activity activity;
    private Integer serverVersionCode;
    private String serverVersionName;
    private String apkPath;
    private String updateInfo;

    protected UpdateAppUtils(Activity activity) {
        this.activity = activity;
    }

    public static UpdateAppUtils from(Activity activity) {
        return new UpdateAppUtils(activity);
    }

    public UpdateAppUtils serverVersionCode(Integer versionCode) {
        this.serverVersionCode = versionCode;
        return this;
    }

    public UpdateAppUtils serverVersionName(String versionName) {
        this.serverVersionName = versionName;
        return this;
    }

    public UpdateAppUtils apkPath(String apkPath) {
        this.apkPath = apkPath;
        return this;
    }

    public UpdateAppUtils updateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
        return this;
    }

    /** Shows the update dialog when there is a newer version; true when it was shown. */
    public boolean update() {
        if (activity == null || activity.isFinishing() || serverVersionCode == null || TextUtils.isEmpty(apkPath)) {
            return false;
        }
        int installed;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            installed = info.versionCode;
        } catch (Exception e) {
            LogUtil.e("UpdateAppUtils", "no package info", e);
            return false;
        }
        if (serverVersionCode <= installed) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(serverVersionName) ? "发现新版本" : "发现新版本 " + serverVersionName)
                .setMessage(updateInfo)
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkPath)));
                    }
                })
                .show();
        return true;
    }
}
