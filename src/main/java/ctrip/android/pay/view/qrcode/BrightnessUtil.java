/*
 * Reads the device brightness mode and level from the system settings through the application's
 * content resolver, switches the device-wide mode between automatic and manual, and sets
 * brightness for a single activity window only. Both reads fall back to a default (false or 0)
 * when the setting is missing, and the mode writes change a global setting that Android only lets
 * an app write when it holds permission to modify system settings.
 */
package ctrip.android.pay.view.qrcode;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

import ctrip.foundation.FoundationContextHolder;

public class BrightnessUtil{

    /**
     * 判断是否开启了自动亮度调节
     * @return true:是,false:否
     */
    public static boolean isAutoBrightness(){
        boolean automicBrightness = false;
        try {
            // The mode is compared against the automatic constant, so manual or any other value
            // gives false.
            automicBrightness = Settings.System.getInt(FoundationContextHolder.getApplication().
                    getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return automicBrightness;
    }

    /**
     * 获取屏幕的亮度
     * @return  0为最暗 255为最亮
     */
    public static int getSystemBrightness(){
        int systemBrightness = 0;
        try {
            // If the setting is missing, the result is 0, which cannot be told apart from the
            // darkest real level.
            systemBrightness = Settings.System.getInt(FoundationContextHolder.getApplication()
                    .getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }

    /**
     * 关闭亮度自动调节
     */
    public static void stopAutoBrightness(){
        // This writes the device-wide setting, so it stays in effect after this app's screen is
        // gone unless startAutoBrightness is called later.
        Settings.System.putInt(FoundationContextHolder.getApplication()
                  .getContentResolver(),
                  Settings.System.SCREEN_BRIGHTNESS_MODE,
                  Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * 开启亮度自动调节
     */
    public static void startAutoBrightness(){
        Settings.System.putInt(FoundationContextHolder.getApplication().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }


    /**
     * 设置当前窗口的亮度
     */
    public static void setSystemBrightness(Activity activity, float brightness) {
        // The window's screenBrightness uses a 0.0 to 1.0 float scale, with a negative value
        // meaning the window follows the system, unlike the 0 to 255 int from getSystemBrightness;
        // for example, a level of 128 maps to about 0.5.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        // Changing the params object alone does not take effect; it must be passed back through
        // setAttributes.
        activity.getWindow().setAttributes(lp);
    }
}
