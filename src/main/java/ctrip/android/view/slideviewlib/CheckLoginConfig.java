/*
 * Process-wide singleton, created on first request, that holds one IDeviceInfoConfigSource. Each
 * call to setDeviceIndoConfig replaces it, and the getter returns null until the first call.
 */
package ctrip.android.view.slideviewlib;

public class CheckLoginConfig {
    private static CheckLoginConfig checkLoginConfig;

    public static CheckLoginConfig getInstance() {
        if (checkLoginConfig == null)
            checkLoginConfig = new CheckLoginConfig();
        return checkLoginConfig;
    }

    // 设备信息来源，用于组装风控校验的 dimensions 参数
    private IDeviceInfoConfigSource deviceInfoConfigSource;

    public void setDeviceIndoConfig(IDeviceInfoConfigSource deviceIndoConfig) {
        this.deviceInfoConfigSource = deviceIndoConfig;
    }

    public IDeviceInfoConfigSource getDeviceInfoConfigSource() {
        return deviceInfoConfigSource;
    }

    /**
     * Each getter returns one device or app attribute as a string. The implementation decides
     * where the values come from and what to return when one is unavailable.
     */
    public interface IDeviceInfoConfigSource {
        //osName
        public String getOsName();

        //os 版本
        public String getOsVer();

        //环境key
        public String getEnvAndroidID();

        //环境名称
        public String getEnvDeviceName();

        //环境序列号
        public String getEnvSerialNum();

        //纬度
        public String getGpsLatitude();

        //经度
        public String getGpsLongitude();

        //mac地址
        public String getMac();
        
        //uid
        public String getUid();
        
        //id
        public String getClient();

        //carrier
        public String getCarrier();

        //idfa
        public String getIdfa();

        /**
         * 设备名称
         */
        String getDeviceName();

        String getAppVer();
    }
}
