/*
 * Decides which vendor push channel the device can use. The Huawei and Xiaomi checks first match
 * Build.BRAND case-insensitively, then look up the vendor's system package and require minimum
 * version numbers. Any exception during the lookup, such as a missing package or an unparsable
 * property, is caught and yields false. The Meizu check is delegated to the Meizu SDK.
 */
package ctrip.android.pushsdkv2.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.lang.reflect.Method;

public class DeviceUtil {

    private static final String Brand = Build.BRAND;

    private static final String XIAOMI = "xiaomi";
    private static final String HUAWEI = "huawei";
    private static final String HONOR = "honor";

    public static boolean isHWDevice(final Context context) {
        boolean result = false;
        do {
            // Devices branded Honor are treated the same as Huawei.
            if (!(HUAWEI.equalsIgnoreCase(Brand) || HONOR.equalsIgnoreCase(Brand))) {
                break;
            }
            try {
                PackageInfo huaweiPackage = context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
                Class SystemPropertiesClass = Class.forName("android.os.SystemProperties");
                String hwEmuiApiLevelStirng = "ro.build.hw_emui_api_level";
                Method get = SystemPropertiesClass.getDeclaredMethod("get", String.class);
                Object invoker = SystemPropertiesClass;
                // SystemProperties is a hidden platform class, so its static get is reached by
                // reflection; the receiver passed to invoke is ignored for a static method.
                String version = (String) get.invoke(invoker, hwEmuiApiLevelStirng);
                // A missing property comes back as an empty string, which makes parseInt throw, so
                // the method returns false.
                int emuiApiLevel = Integer.parseInt(version);
                // Example: EMUI API level 9 with versionCode 20401301 passes, while versionCode
                // exactly 20401300 fails because the comparison is strictly greater.
                if (huaweiPackage != null
                        && emuiApiLevel >= 9
                        && huaweiPackage.versionCode > 20401300) {
                    result = true;
                }

            } catch (Throwable e) {
            }

        } while (false);
        return result;
    }

    public static boolean isXMDevice(final Context context) {

        boolean result = false;
        do {
            if (!XIAOMI.equalsIgnoreCase(Brand)) {
                break;
            }
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.xiaomi.xmsf", 0);
                // Example: versionCode 105 or higher passes. getPackageInfo throws when the
                // package is absent, and the catch turns that into false.
                if (packageInfo != null && packageInfo.versionCode >= 105) {
                    result = true;
                }
            } catch (Throwable e) {
            }
        } while (false);
        return result;

    }

    public static boolean isMZDevice() {
        return MzSystemUtils.isBrandMeizu();
    }
}
