package ctrip.android.view.slideviewlib.model;

import org.json.JSONException;
import org.json.JSONObject;

import ctrip.android.view.slideviewlib.CheckLoginConfig;
import ctrip.android.view.slideviewlib.KeyConstants;
import ctrip.foundation.util.LogUtil;

/**
 * The dimensions of the risk check: the device information that the login screen gave
 * CheckLoginConfig (empty when none was given).
 */
public class DimensionsModel {

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        CheckLoginConfig.IDeviceInfoConfigSource source = CheckLoginConfig.getInstance().getDeviceInfoConfigSource();
        if (source == null) {
            return json;
        }
        try {
            json.put(KeyConstants.DIMENSIONS_APP_VER, source.getAppVer());
            json.put(KeyConstants.DIMENSIONS_CARRIER, source.getCarrier());
            json.put(KeyConstants.DIMENSIONS_IDFA, source.getIdfa());
            json.put(KeyConstants.DIMENSIONS_DEVICE_NAME, source.getDeviceName());
            json.put(KeyConstants.DIMENSIONS_OS_NAME, source.getOsName());
            json.put(KeyConstants.DIMENSIONS_OS_VER, source.getOsVer());
            json.put(KeyConstants.DIMENSIONS_ENV_DEVICE_NAME, source.getEnvDeviceName());
            json.put(KeyConstants.DIMENSIONS_ENV_SERIAL_NUM, source.getEnvSerialNum());
            json.put(KeyConstants.DIMENSIONS_GPS_LATITUDE, source.getGpsLatitude());
            json.put(KeyConstants.DIMENSIONS_GPS_LONGITUDE, source.getGpsLongitude());
            json.put(KeyConstants.DIMENSIONS_ENV_ANDROID_ID, source.getEnvAndroidID());
            json.put(KeyConstants.DIMENSIONS_MAC, source.getMac());
            json.put(KeyConstants.DIMENSIONS_UID, source.getUid());
            json.put(KeyConstants.DIMENSIONS_CLIENT, source.getClient());
        } catch (JSONException e) {
            LogUtil.e("DimensionsModel", e);
        }
        return json;
    }
}
