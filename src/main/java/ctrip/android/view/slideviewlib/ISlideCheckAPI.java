package ctrip.android.view.slideviewlib;

/**
 * The slide check as the login screen holds it: it is given the device information that the risk
 * check sends along.
 */
public interface ISlideCheckAPI {
    void setDeviceInfo(CheckLoginConfig.IDeviceInfoConfigSource deviceInfoConfigSource);
}
