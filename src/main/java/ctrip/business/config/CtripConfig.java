/*
 * Holds app-wide configuration as static fields: fixed server, port, source and app identifiers, a
 * few mutable flags, and thin wrappers that report the current environment by asking Env. Most
 * fields are public statics that other code reads and reassigns directly. Only shakeDevice is
 * private, behind synchronized accessors. Fields built from other fields (SOURCEID, UBT_APP_ID,
 * shortPorts, IS_TEST) are computed once, when the class initializes.
 */
package ctrip.business.config;

import ctrip.android.basebusiness.env.Env;

import java.util.ArrayList;
import java.util.Arrays;

public class CtripConfig {
    public static final String SERVER_IP_DNS = "MobileAP.example";
    public static final String LANGUAGE = "01";
    public static final String DEFAULT_CLIENT_ID = "00000000000000000000";
    public static final String SERVERIPPARAMNAME = "androidPhoneEnvIP";
    public static final String SERVERPORTPARAMNAME = "androidPhoneEnvPort";
    public static final String SYSTEM_PARAMETER_FILE = "SystemParams";
    public static final String SYSTEM_PARAM_PAYMENT_SERVER_IP = "iphone_payment_server_Ip";
    public static final String SYSTEM_PARAM_PAYMENT_SERVER_PORT = "iphone_payment_server_Port";
    public static final String LOCATIONLNGPARAMNAME = "androidLocationLong";
    public static final String LOCATIONLATPARAMNAME = "androidLocationLat";

    public static final String MAIN_IP_SPECIAL_PRODUCT = "203.0.113.10";
    public static final int MAIN_PORT_SPECIAL_PRODUCT = 443;

    public static final int SHORT_HOT_PORT = 8080;

    // add special product configs
    public static final String PAYMENT_IP_SPECIAL_PRODUCT = "203.0.113.10";
    public static final int PAYMENT_PORT_SPECIAL_PRODUCT = 443;
    public static final int SID_JINLI = 8081;
    public static final int SID_SELF = 8892;
    public static final String TELEPHONE_SELF = "4000000000";

    public static String APP_ID = "5090";
    /**
     * Takes the reference APP_ID holds when the class initializes, so reassigning APP_ID later
     * leaves this value unchanged.
     */
    public static String UBT_APP_ID = APP_ID;
    public static String VERSION = "707.010";

    public static String SYSTEMCODE = "32";
    /**
     * Text form of SID_SELF, so with SID_SELF at 8892 this is "8892". Changing SOURCEID_INT or
     * SOURCEID later does not update the other.
     */
    public static String SOURCEID = String.valueOf(CtripConfig.SID_SELF);
    public static int SOURCEID_INT = CtripConfig.SID_SELF;// 8892;
    public static int APP_GRAY_RELEASE_NUM = 1152;

    private static boolean shakeDevice = false;

    public static boolean IS_ACTIONLOG_SHOW = false;
    public static boolean IS_ACTIONLOG_SHOW_PAGE = false;// 页面埋点是否打印消息对象
    public static boolean IS_LOGGING_COMM_SERIAL_DATA = true;

    // 短连接使用
    public static ArrayList<Integer> shortPorts = new ArrayList<Integer>(
            Arrays.asList(SHORT_HOT_PORT, MAIN_PORT_SPECIAL_PRODUCT));

    // 长连接
    public static int PORT = MAIN_PORT_SPECIAL_PRODUCT;

    // test
    public static String SERVER_IP_TEST = "10.2.29.231";
    public static int PORT_TEST = MAIN_PORT_SPECIAL_PRODUCT;
    public static String PAYMENT_IP_TEST = "10.3.2.86";
    public static int PAYMENT_PORT_TEST = MAIN_PORT_SPECIAL_PRODUCT;

    /**
     * Evaluated once when the class initializes, so unlike isTestEnv() it does not follow later
     * changes to what Env reports.
     */
    public static final boolean IS_TEST = isTest();

    // orderH5 url.env enum
    public static int H5_FLIGHT_ORDER_ENVIRO = 0x05;
    public static String USER_INFO_URL_PREFIX = "http://m.example/restapi/soa2/10397/";

    public static boolean isProductEnv() {
        return Env.isProductEnv();
    }

    public static boolean isTestEnv() {
        return Env.isTestEnv();
    }

    public static boolean isSpecialProduct() {
        return Env.isBaolei();
    }

    /**
     * Tests production first, then UAT, then FAT, and falls back to PRO when none match, so LPT is
     * never returned from here.
     */
    public static EnvType getEnv() {
        EnvType envType = EnvType.PRO;
        if (Env.isProductEnv()) {
            envType = EnvType.PRO;
        } else if (Env.isUAT()) {
            envType = EnvType.UAT;
        } else if (Env.isFAT()) {
            envType = EnvType.FAT;
        }
        return envType;
    }

    private static boolean isTest() {
        return Env.isTestEnv();
    }

    /**
     * @return the shakeDevice
     */
    public synchronized static boolean getShakeDevice() {
        // Both accessors are static synchronized and so lock the class object, which lets writes
        // on one thread be seen by reads on another.
        return shakeDevice;
    }

    /**
     * @param shakeDevice
     *            the shakeDevice to set
     */
    public synchronized static void setShakeDevice(boolean shakeDevice) {
        CtripConfig.shakeDevice = shakeDevice;
    }

    /**
     * Declared order is UAT, FAT, LPT, PRO, so ordinal() and values() follow that order, not the
     * order getEnv tests them in.
     */
    public static enum EnvType {
        UAT, FAT, LPT, PRO
    }
}
