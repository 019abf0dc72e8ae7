/*
 * Snapshots device and app identifiers into a public-field object through one static factory.
 * buildDeviceInfo reads Build constants directly and asks DeviceInfoUtil for the IMEI, MAC and
 * Android ID. It asks TaskConfig for the app version and source id, using PushSDK's context.
 */
package ctrip.android.pushsdk.task.modle;

import android.os.Build;

import ctrip.android.pushsdk.PushSDK;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.android.pushsdk.task.TaskConfig;

import java.util.HashMap;

public class DeviceInfo {

    public String openUuid;
    public String imei;
    public String mac;
    public String idfa;
    public String vendor;
    public String os;
    public String appVersion;
    public String osVersion;
    public String deviceType;
    public String deviceName;
    public String androidId;
    public String apiLevel;
    public String sourceId;
    public HashMap<String,String> additions;

    public static DeviceInfo buildDeviceInfo(){
        DeviceInfo deviceInfo = new DeviceInfo();
        // buildDeviceInfo sets openUuid, and idfa below, to empty strings instead of reading them
        // from the device.
        deviceInfo.openUuid = "";
        deviceInfo.imei = DeviceInfoUtil.getTelePhoneIMEI();
        deviceInfo.mac = DeviceInfoUtil.getMacAddress();
        deviceInfo.idfa = "";
        deviceInfo.vendor = Build.BRAND;
        deviceInfo.os = "android";
        deviceInfo.appVersion = TaskConfig.getAppVersion(PushSDK.getContext());
        deviceInfo.osVersion = Build.VERSION.RELEASE;
        deviceInfo.deviceType = Build.MODEL;
        // deviceName takes Build.USER, the build's user field, not a name the owner gave the
        // device.
        deviceInfo.deviceName = Build.USER;
        deviceInfo.androidId = DeviceInfoUtil.getAndroidID();
        // Concatenating an empty string turns the int SDK level into text, e.g. 28 becomes "28".
        deviceInfo.apiLevel = Build.VERSION.SDK_INT+"";
        deviceInfo.sourceId = TaskConfig.getSourceId(PushSDK.getContext());
        return  deviceInfo;
    }
}
