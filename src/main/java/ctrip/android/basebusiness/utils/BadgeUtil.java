/*
 * Keeps a running launcher badge count in the "ConfigSetting" shared preferences and pushes it to
 * the home screen through manufacturer-specific broadcasts. The public methods first update or
 * zero the stored count, then pass the total to the private dispatcher. The dispatcher picks a
 * broadcast by Build.MANUFACTURER and swallows any exception. Both broadcast builders need the
 * app's launcher activity name, which is found by querying the package manager for MAIN/LAUNCHER
 * activities.
 */
package ctrip.android.basebusiness.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;

import ctrip.foundation.FoundationContextHolder;

public class BadgeUtil {
    private static final String tag = "BadgeUtil";
    private static final String BADGET_COUNT = "badge_count";

    /**
     * 设置应用通知栏消息数量
     *
     * @param context
     *            context
     * @param number
     *            设置的消息数量
     * @param isAdd
     *            是否在现有的基础上添加数量
     */
    public static void setAppBadge(Context context, int number, boolean isAdd) {
        if (context == null) {
            return;
        }
        context = context.getApplicationContext();
        // Preferences come from FoundationContextHolder.context, not from the argument; the passed
        // context is used only to send the broadcast.
        SharedPreferences customPreference = FoundationContextHolder.context.getSharedPreferences(
                "ConfigSetting", Context.MODE_PRIVATE);
        // isAdd adds number to the stored count, otherwise subtracts it. For example, stored 3,
        // number 5 and isAdd false gives -2, which the next line clamps to 0.
        int totalCount = isAdd ? number + customPreference.getInt(BADGET_COUNT, 0) : customPreference.getInt(BADGET_COUNT, 0) - number;
        totalCount = Math.max(totalCount, 0);
        // commit() writes synchronously, so the stored count matches the value broadcast on the
        // next line.
        customPreference.edit().putInt(BADGET_COUNT, totalCount).commit();
        setAppBadge(context, totalCount);
    }

    private static void setAppBadge(Context context, int number) {
        try {
            // For any other manufacturer no broadcast is sent, but the stored count has still been
            // updated.
            if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                miuiSetAppBadge(context, number);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
                samsungSetAppBadge(context, number);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除应用通知栏消息提醒
     */
    public static void clearAppBadge(Context context) {
        if (context == null) {
            return;
        }
        context = context.getApplicationContext();
        SharedPreferences customPreference = FoundationContextHolder.context.getSharedPreferences(
                "ConfigSetting", Context.MODE_PRIVATE);
        customPreference.edit().putInt(BADGET_COUNT, 0).commit();
        setAppBadge(context, 0);
    }

    /**
     * 三星
     */
    private static void samsungSetAppBadge(Context context, int number) {
        // Clamps the count to 0..99, so 150 becomes 99 and -4 becomes 0.
        number = Math.max(number, 0);
        number = Math.min(number, 99);
        String launcherClassName = getLaunchActivityName(context);
        // If no launcher activity is found, no broadcast is sent.
        if (launcherClassName == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", number);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        context.sendBroadcast(intent);
    }

    /**
     * 小米
     */
    private static void miuiSetAppBadge(Context context, int num) {
        Intent localIntent = new Intent(
                "android.intent.action.APPLICATION_MESSAGE_UPDATE");
        localIntent
                .putExtra(
                        "android.intent.extra.update_application_component_name",
                        context.getPackageName() + "/" + getLaunchActivityName(context));
        // A positive count is sent as text capped at 99; zero or a negative count sends an empty
        // text.
        if (num > 0) {
            localIntent.putExtra(
                    "android.intent.extra.update_application_message_text",
                    String.valueOf(Math.min(num, 99)));
        } else {
            localIntent.putExtra(
                    "android.intent.extra.update_application_message_text", "");
        }

        context.sendBroadcast(localIntent);
    }

    /**
     * 获取Luancher Activity
     */
    private static String getLaunchActivityName(Context context) {
        String launcherClassName = null;
        PackageManager mPackageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolves = mPackageManager.queryIntentActivities(
                intent, 0);
        // The first activity whose package matches, compared case-insensitively, wins; null is
        // returned when none match.
        for (ResolveInfo resolveInfo : resolves) {
            if (resolveInfo.activityInfo.applicationInfo.packageName
                    .equalsIgnoreCase(context.getPackageName())) {
                launcherClassName = resolveInfo.activityInfo.name;
                break;
            }
        }
        return launcherClassName;
    }
}
