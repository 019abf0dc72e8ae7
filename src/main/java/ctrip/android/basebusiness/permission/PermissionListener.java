package ctrip.android.basebusiness.permission;

import android.support.annotation.NonNull;

public interface PermissionListener {

    /**
     * 申请权限被通过
     * @param requestCode 请求代码
     * @param permissions 通过的权限列表
     */
    void onPermissionsGranted(int requestCode, int[] grantResults, String... permissions);

    /**
     * 申请权限被拒绝
     * @param requestCode 请求代码
     * @param permissions 被拒绝的权限列表
     */
    void onPermissionsDenied(int requestCode, int[] grantResults, String... permissions);


    /**
     * 是否需要提示
     * @param requestCode 请求提示代码
     * @param isRationale 是否需要提示
     * @param permissions 权限列表
     */
    void onShowRequestPermissionRationale(int requestCode, boolean isRationale, String... permissions);


    /**
     * 权限申请错误
     * @param requestCode 请求提示代码
     * @param message 错误提示指令
     * @param permissions 权限列表
     */
    void onPermissionsError(int requestCode, int[]grantResults, String message, @NonNull String... permissions);
}
