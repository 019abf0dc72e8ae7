/*
 * Reports device facts to JavaScript as constants of the "Device" native module. These include
 * brand, model, OS level, screen size in pixels, root and tablet flags, phone identifiers and the
 * status bar height converted to density-independent units.
 */
package ctrip.android.reactnative.packages;

import android.os.Build;
import android.util.DisplayMetrics;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import ctrip.android.reactnative.CRNConfig;
import ctrip.foundation.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * react native hybrid 架构功能，控制单元，用于获取 现在系统或宿主的一些信息，例如版本号。
 *
 * 常量：
 * deviceType:品牌_deviceModel
 * deviceBrand：苹果/华为/锤子/小米
 * deviceManufacturer：苹果/Samsung/小米
 * osVersion：系统版本
 * screenWidth：屏幕宽度pixel
 * screenHeight：屏幕长度pixel
 * isJailBreak：是否越狱
 * imei：imei号
 * imsi：imsi号
 * deviceInfo：设备信息
 * isPad：是否平板
 * statusHeight：statusBar高度,单位MDIP
 * **/
public class CRNDeviceEnv extends ReactContextBaseJavaModule {

    public CRNDeviceEnv(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Device";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> cons = new HashMap<>();
        cons.put("deviceType", Build.BRAND + "_" + DeviceUtil.getDeviceModel());
        cons.put("deviceBrand", DeviceUtil.getDeviceBrand());
        cons.put("deviceManufacturer", Build.MANUFACTURER);
        // Uses the SDK level rather than the release name, e.g. "Android_30" on API 30.
        cons.put("osVersion", "Android_" + Build.VERSION.SDK_INT);

        final DisplayMetrics dm = getReactApplicationContext().getResources().getDisplayMetrics();
        // Raw pixels from the application resources' display metrics, not scaled by density.
        cons.put("screenWidth", dm.widthPixels);
        cons.put("screenHeight", dm.heightPixels);
        cons.put("isJailBreak", DeviceUtil.isRoot()); // ROOT
        cons.put("imei", DeviceUtil.getTelePhoneIMEI());
        cons.put("imsi", DeviceUtil.getTelePhoneIMSI());
        cons.put("deviceInfo", CRNConfig.getContextConfig().getDeviceInfo());
        cons.put("isPad", DeviceUtil.isTablet());
        int statusBarHeight = DeviceUtil.getStatusBarHeight(getReactApplicationContext());
        float density = dm.density;
        // Pixels are divided by density and truncated: 72 px at density 3.0 gives 24, and 63 px at
        // 2.75 gives 22. A height or density of zero or less leaves the raw value.
        if (statusBarHeight > 0 && density > 0) {
            statusBarHeight = (int) (statusBarHeight / density);
        }
        cons.put("statusHeight", statusBarHeight);

        return cons;
    }

}
