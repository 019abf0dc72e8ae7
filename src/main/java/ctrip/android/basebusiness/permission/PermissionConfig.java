package ctrip.android.basebusiness.permission;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 应用提供的“去设置里开权限”对话框
 */
public class PermissionConfig {

    private static PermissionConfigInterface permissionConfigInterface;

    public interface PermissionConfigInterface {
        void showPermissionDialog(String message, Activity activity, DialogInterface.OnClickListener cancleListener,
                                  DialogInterface.OnClickListener settingListener);
    }

    public static void setPermissionConfigInterface(PermissionConfigInterface configInterface) {
        permissionConfigInterface = configInterface;
    }

    public static PermissionConfigInterface getPermissionConfigInterface() {
        return permissionConfigInterface;
    }
}
