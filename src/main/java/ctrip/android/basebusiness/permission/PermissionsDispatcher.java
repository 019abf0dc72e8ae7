package ctrip.android.basebusiness.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：检查、申请，并把系统的结果转给PermissionListener
 */
public class PermissionsDispatcher {

    public static void checkPermissions(Activity activity, int requestCode, PermissionListener listener, String... permissions) {
        checkPermissions(activity, requestCode, listener, false, permissions);
    }

    /**
     * 全部已授予时回调onPermissionsGranted；否则requestDirectly为true时直接申请未授予的权限，
     * 为false时以onShowRequestPermissionRationale交给调用方决定是否申请
     */
    public static void checkPermissions(Activity activity, int requestCode, PermissionListener listener,
                                        boolean requestDirectly, String... permissions) {
        if (activity == null || listener == null) {
            return;
        }
        if (permissions == null || permissions.length == 0) {
            listener.onPermissionsError(requestCode, new int[0], "no permission to check");
            return;
        }
        String[] denied = deniedPermissions(activity, permissions);
        if (denied.length == 0) {
            listener.onPermissionsGranted(requestCode, new int[permissions.length], permissions);
            return;
        }
        if (requestDirectly) {
            requestPermissions(activity, requestCode, denied);
            return;
        }
        boolean rationale = false;
        for (String permission : denied) {
            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        listener.onShowRequestPermissionRationale(requestCode, rationale, denied);
    }

    public static void checkPermissionsByFragment(Fragment fragment, int requestCode, PermissionListener listener, String... permissions) {
        if (fragment == null || listener == null) {
            return;
        }
        if (permissions == null || permissions.length == 0) {
            listener.onPermissionsError(requestCode, new int[0], "no permission to check");
            return;
        }
        if (fragment.getActivity() == null) {
            listener.onPermissionsError(requestCode, new int[0], "fragment not attached", permissions);
            return;
        }
        String[] denied = deniedPermissions(fragment.getActivity(), permissions);
        if (denied.length == 0) {
            listener.onPermissionsGranted(requestCode, new int[permissions.length], permissions);
            return;
        }
        boolean rationale = false;
        for (String permission : denied) {
            rationale |= fragment.shouldShowRequestPermissionRationale(permission);
        }
        listener.onShowRequestPermissionRationale(requestCode, rationale, denied);
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        if (activity != null && permissions != null && permissions.length > 0) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public static void requestPermissionsByFragment(Fragment fragment, int requestCode, String... permissions) {
        if (fragment != null && permissions != null && permissions.length > 0) {
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * 系统的申请结果：全部授予回调onPermissionsGranted，有拒绝时回调onPermissionsDenied（带被拒绝的权限），
     * 申请被打断（结果为空）时回调onPermissionsError
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionListener listener) {
        if (listener == null) {
            return;
        }
        if (permissions == null || grantResults == null || permissions.length == 0
                || grantResults.length != permissions.length) {
            listener.onPermissionsError(requestCode, grantResults, "request interrupted",
                    permissions == null ? new String[0] : permissions);
            return;
        }
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionsGranted(requestCode, grantResults, permissions);
        } else {
            listener.onPermissionsDenied(requestCode, grantResults, denied.toArray(new String[denied.size()]));
        }
    }

    private static String[] deniedPermissions(Activity activity, String... permissions) {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (!PermissionUtils.hasSelfPermissions(activity, permission)) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[denied.size()]);
    }
}
