package ctrip.android.basebusiness.permission;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 通知权限
 */
public class NotificationPermissionUtils {

    /**
     * 用户是否允许本应用显示通知（关闭时系统Toast也可能不显示）
     */
    public static boolean areNotificationsEnabled(Context context) {
        if (context == null) {
            return true;
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
