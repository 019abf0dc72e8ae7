/*
 * Builds a snapshot of the device and app for upload. buildDeviceInfo fills every field from
 * Android Build constants, DeviceInfoUtil and the push SDK's TaskConfig, and the TaskConfig and
 * notification readings use the context from PushSDK.getContext(). A few fields get fixed values
 * instead of readings. Each call returns a new object, so a later change, such as turning
 * notifications on or off, shows up only in the next call.
 */
package ctrip.android.clocation.model;

import android.os.Build;

import ctrip.android.pushsdk.PushSDK;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.android.pushsdk.task.TaskConfig;
import ctrip.android.basebusiness.permission.NotificationPermissionUtils;

/**
 * 设备信息<br/>
 * <b>适用于:</b>设备信息类，用于上传<br/>
 * <b>线程安全：</b>否<br/>
 */
public class DeviceProfileInfo {
    public String appId;
    public int platform;
    public String imei;
    public String mac;
    public String idfa;
    public String vendor;
    public String os;
    public String osVersion;
    public String deviceType;
    public String deviceName;
    public String openUuid;
    public String clientId;
    public String androidId;
    public String apiLevel;
    public String sourceId;
    /**
     * 1 when notifications were enabled for the app at the moment buildDeviceInfo ran, otherwise
     * 0.
     */
    public int pushSwitch;
    public String appVersion;

    public static DeviceProfileInfo buildDeviceInfo() {
        DeviceProfileInfo deviceProfileInfo = new DeviceProfileInfo();
        // Fixed value, not read from the device.
        deviceProfileInfo.appId = "99999999";
        // 2代表安卓平台
        deviceProfileInfo.platform = 2;
        deviceProfileInfo.clientId = TaskConfig.getClientId(PushSDK.getContext());
        // 在Android上传入空字符串
        deviceProfileInfo.openUuid = "";
        deviceProfileInfo.imei = DeviceInfoUtil.getTelePhoneIMEI();
        deviceProfileInfo.mac = DeviceInfoUtil.getMacAddress();
        // 在Android上传入空字符串
        deviceProfileInfo.idfa = "";
        deviceProfileInfo.vendor = Build.BRAND;
        deviceProfileInfo.os = "android";
        deviceProfileInfo.appVersion = TaskConfig.getAppVersion(PushSDK.getContext());
        deviceProfileInfo.osVersion = Build.VERSION.RELEASE;
        deviceProfileInfo.deviceType = Build.MODEL;
        deviceProfileInfo.deviceName = Build.USER;
        deviceProfileInfo.androidId = DeviceInfoUtil.getAndroidID();
        // SDK_INT becomes text through string concatenation, so API level 30 becomes "30".
        deviceProfileInfo.apiLevel = Build.VERSION.SDK_INT + "";
        deviceProfileInfo.sourceId = TaskConfig.getSourceId(PushSDK.getContext());
        deviceProfileInfo.pushSwitch = NotificationPermissionUtils.areNotificationsEnabled(PushSDK.getContext()) ? 1 : 0;
        return deviceProfileInfo;
    }
}
