package ctrip.android.view.slideviewlib;

import android.app.Activity;

/**
 * Creates the slide check of a screen. The device information it is given goes to CheckLoginConfig,
 * where the risk check (CheckLogin) reads it.
 */
public class SlideAPIFactory {

    public static ISlideCheckAPI createSlideAPI(Activity activity, String appId, String businessSite) {
        return new ISlideCheckAPI() {
            @Override
            public void setDeviceInfo(CheckLoginConfig.IDeviceInfoConfigSource deviceInfoConfigSource) {
                CheckLoginConfig.getInstance().setDeviceIndoConfig(deviceInfoConfigSource);
            }
        };
    }
}
