/*
 * Collects device, app and push-notification details into a SendDeviceInfoRequest and uploads them
 * to the uploadDeviceProfile path through SOAHTTPHelperV2. uploadDeviceProfile builds the request
 * with initDeviceInfo and maps the outcome to an OnSendDeviceInfoResult: success only when the
 * server answers with resultCode 1, failure for any other code or a transport error. Many request
 * fields take values from DeviceUtil and AppInfoConfig while the object is constructed, and
 * initDeviceInfo then overwrites the client ID, IMEI, Android ID, app version, push tokens,
 * notification switch, source ID, locale and optional extension.
 */
package ctrip.android.service.clientinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.v4.app.NotificationManagerCompat;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;

import java.util.Map;

/**
 * CHECK 使用V2
 *
 */
public class DeviceProfileManager {

    private static String CLIENT_ID ;
    private static String APP_ID;

    public static void uploadDeviceProfile(final Context context, String appId, Map<String, Object> ext,final OnSendDeviceInfoResult result){
        APP_ID = appId;
        // Built on the calling thread, so all the device and provider reads finish before the
        // request is handed to the helper.
        final SendDeviceInfoRequest deviceInfoRequest = initDeviceInfo(context,appId,ext);
        SOAHTTPHelperV2.getInstance().sendRequest(deviceInfoRequest, SendDeviceInfoResponse.class, new SOAHTTPHelperV2.HttpCallback<SendDeviceInfoResponse>() {
            @Override
            public void onFailed(BaseHTTPRequest requst, Exception e) {
                // Transport failures always reach a non-null callback here, whatever the request
                // argument is.
                if(result != null){
                    result.onFailed();
                }
                LogUtil.d("send device info failed");
            }

            @Override
            public void onSuccess(SendDeviceInfoResponse getClientIdResponse) {
                // A response that arrives but carries any code other than 1 is reported through
                // onFailed, the same as a transport error.
                if (getClientIdResponse.resultCode == 1) {
                    LogUtil.d("send device info success");
                    if(result != null){
                        result.onSuccess();
                    }
                }else{
                    LogUtil.d("send device info failed");
                    if(result != null){
                        result.onFailed();
                    }
                }
            }
        });
    }

    private static SendDeviceInfoRequest initDeviceInfo(Context context, String appId, Map<String, Object> ext){
        final SendDeviceInfoRequest deviceInfoRequest = new SendDeviceInfoRequest(appId);
        deviceInfoRequest.appId = appId;
        // With the default store this is DEFAULT_CLIENTID when no usable ID is stored.
        deviceInfoRequest.clientId = ClientID.getClientID();
        // Reads the IMEI and Android ID again, the same way the field initializers already did
        // when the request was constructed.
        deviceInfoRequest.iMEI = DeviceUtil.getTelePhoneIMEI();
        deviceInfoRequest.androidId = DeviceUtil.getAndroidID();
        deviceInfoRequest.appVersion = getVersionName(context);
        deviceInfoRequest.token = getToken(context);
        deviceInfoRequest.fcmToken = getFcmToken(context);
        // Maps the system notification setting to 1 when enabled and 0 when disabled;
        // marketPushSwitch and appPushSwitch keep their initial 1.
        deviceInfoRequest.pushSwitch  = NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
        deviceInfoRequest.sourceId = AppInfoConfig.getSourceId();
        deviceInfoRequest.locale = FoundationLibConfig.getBaseInfoProvider().getLocale();
        if(ext != null){
            // The whole map is sent as one JSON string; with a null map extension stays null.
            deviceInfoRequest.extension = JsonUtils.toJson(ext);
        }
        return deviceInfoRequest;
    }

    public static class SendDeviceInfoRequest extends BaseHTTPRequest {

        public SendDeviceInfoRequest(String appId){
            this.appId = appId;
        }

        /**
         * Assigned here and again by initDeviceInfo right after construction, with the same value.
         */
        public String appId;
        /**
         * 平台代码 1：Web  2：Android  3：iOS  4：后台
         */
        public int platform = 2;
        /**
         * openid
         */
        public String openUUID = "";
        /**
         * IMEI
         */
        public String iMEI = DeviceUtil.getTelePhoneIMEI();
        /**
         * MAC地址
         */
        public String mAC = DeviceUtil.getMac();
        /**
         * 设备厂商
         */
        public String vendor = DeviceUtil.getDeviceBrand();
        /**
         * 操作系统 ios 或 android
         */
        public String oS = "android";
        /**
         * 操作系统版本号
         */
        public String oSVersion = "" + DeviceUtil.getSDKVersionInt();
        /**
         * 设备类型
         */
        public String deviceType = DeviceUtil.getDeviceModel();
        /**
         * 设备名称
         */
        public String deviceName = DeviceUtil.getProductName();
        /**
         * 广告标识符
         */
        public String iDFA = "";
        /**
         * 客户端ID
         */
        public String clientId = "";
        /**
         * 推送token
         */
        public String token = "";
        /**
         * 渠道
         */
        public String sourceId = "";
        /**
         * 应用版本号
         */
        public String appVersion = "";
        /**
         * Android ID
         */
        public String androidId = DeviceUtil.getAndroidID();
        /**
         * 通知栏权限 1：开启 ，0：关闭
         */
        public int pushSwitch = 1;
        /**
         * iOS：系统通知栏权限 1：开启 ，2：关闭 Android：通知权限（本地App开启+通知栏权限开启）
         */
        public int marketPushSwitch = 1;
        /**
         * iOS：应用通知关闭权限 1：开启 ，2：关闭 Android：通知栏权限
         */
        public int appPushSwitch = 1;
        /**
         * GCM推送token
         */
        public String fcmToken = "";
        /**
         * GMS 状态 1：有Google Service，2：无Google Service
         */
        public int fcmStatus = 1;
        /**
         * 设备ID
         */
        public String deviceId = AppInfoConfig.getDeviceId();
        /**
         * Local
         */
        public String locale;
        /**
         * extension
         */
        public String extension;

        @Override
        public String getPath() {
            return "12538/uploadDeviceProfile.json";
        }
    }

    public static class SendDeviceInfoResponse extends BaseHTTPResponse {
        public int resultCode;
    }

    public interface OnSendDeviceInfoResult{
        void onSuccess();
        void onFailed();
    }

    private static String getVersionName(Context context){
        String versionName = null;
        try {
            // Flags 0 asks for no extra package details; only versionName is used.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            if (versionName.endsWith("ctch1")) {
                // String.replace drops every occurrence, not just the trailing one; e.g.
                // "8.2.0ctch1" becomes "8.2.0".
                versionName = versionName.replace("ctch1", "");
            }
        } catch (Exception e) {
            // Any failure, such as an unknown package or a null versionName, leaves the result
            // null.
            e.printStackTrace();
        }
        return versionName;
    }

    private static String getToken(Context context){
        // Taken from the base info provider and placed in the request's token field unchanged.
        String token = FoundationLibConfig.getBaseInfoProvider().getPushToken();
        return token;
    }

    private static String getFcmToken(Context context){
        // Same lookup for the FCM token, which goes into fcmToken.
        String token = FoundationLibConfig.getBaseInfoProvider().getFcmPushToken();
        return token;
    }
}
