package ctrip.android.view.slideviewlib;

public class KeyConstants {
    public static String AES_SALT = "YOUR_AES_SALT";
    public static String AES_IV = "YOUR_AES_IV";
    public static String AES_KEY = "YOUR_AES_KEY";

//    dimensions 参数
//
//    参数key	参数描述
//    appVer	    App版本号
//    carrier 	运营商
//    idfa	    IOS特有，手机的广告标识符
//    deviceName	设备名称
//    osName	    操作系统名称
//    osVer	    操作系统版本
//    envDeviceName 	环境名称
//    envSerialNum	环境序列号
//    gpsLatitude		纬度
//    gpsLongitude	经度
//    envAndroidID	环境key
//    mac	            环境mac地址
//    uid	            uid
//    guid	        client

    public static String DIMENSIONS_APP_VER = "appVer";
    public static String DIMENSIONS_CARRIER = "carrier";
    public static String DIMENSIONS_IDFA = "idfa";
    public static String DIMENSIONS_DEVICE_NAME = "deviceName";
    public static String DIMENSIONS_OS_NAME = "osName";
    public static String DIMENSIONS_OS_VER = "osVer";
    public static String DIMENSIONS_ENV_DEVICE_NAME = "envDeviceName";
    public static String DIMENSIONS_ENV_SERIAL_NUM = "envSerialNum";
    public static String DIMENSIONS_GPS_LATITUDE = "gpsLatitude";
    public static String DIMENSIONS_GPS_LONGITUDE = "gpsLongitude";
    public static String DIMENSIONS_ENV_ANDROID_ID = "envAndroidID";
    public static String DIMENSIONS_MAC = "mac";
    public static String DIMENSIONS_UID = "uid";
    public static String DIMENSIONS_CLIENT = "guid";

//    extend_param 参数
//
//    参数key	描述
//    slider_width	滑块宽
//    slider_height	滑块高
//    resolution_width	设备宽
//    resolution_height	设备高
//    select_width	选择宽
//    select_height	选择高
//    language	    客户端语言

    public static String EXTENDPARAM_SLIDER_WIDTH = "slider_width";
    public static String EXTENDPARAM_SLIDER_HEIGHT = "slider_height";
    public static String EXTENDPARAM_RESOLUTION_WIDTH = "resolution_width";
    public static String EXTENDPARAM_RESOLUTION_HEIGHT = "resolution_height";
    public static String EXTENDPARAM_SELECT_WIDTH = "select_width";
    public static String EXTENDPARAM_SELECT_HEIGHT = "select_height";
    public static String EXTENDPARAM_LANGUAGE = "language";

//    verify_msg 参数
//
//    slidingTime	    滑动时长
//    slidingTrack	滑动踪迹
//    inputTime	输入时长
//    timezone	时区
//    value	验证码值

    public static String VERIFYMSG_SLIDING_TIME = "slidingTime";
    public static String VERIFYMSG_SLIDING_TRACK = "slidingTrack";
    public static String VERIFYMSG_TIMEZONE = "timezone";
    public static String VERIFYMSG_VALUE = "value";
    public static String VERIFYMSG_INPUT_TIME = "inputTime";
}
