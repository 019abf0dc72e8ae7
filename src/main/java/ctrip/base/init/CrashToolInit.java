/*
 * Starts the Bugly crash reporter and offers static pass-through methods over its CrashReport API.
 * initBuglyStatistic initializes only when the app's package name equals one fixed value. In that
 * case it picks a test or production app ID, turns off ANR monitoring and adds page details to
 * each crash through a callback. It then sets the user ID and a package-type tag. The isInit flag
 * is set only after initCrashReport returns normally and gates each of the six pass-through
 * methods, so before a successful init they do nothing.
 */
package ctrip.base.init;

import android.content.Context;
import android.webkit.WebView;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.tencent.bugly.crashreport.CrashReport;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.util.H5Global;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.util.AppInfoUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class CrashToolInit {

    private final static String TEST_APP_ID = "YOUR_BUGLY_APP_ID";
    private final static String PRO_APP_ID = "YOUR_BUGLY_APP_ID";
    private static boolean isInit = false;

    public static void initBuglyStatistic(Context applicationContext) {

        if (applicationContext.getPackageName().equals("com.ctrip.izuche")) {

            String app_id = TEST_APP_ID;
            if (Env.isProductEnv())
                app_id = PRO_APP_ID;

            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(applicationContext);
            strategy.setEnableANRCrashMonitor(false);

            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                @Override
                public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                    Map<String, String> mUserMap;
                    mUserMap = UBTMobileAgent.getInstance().getCurrentPage();
                    String clsName = AppInfoUtil.getTopActivityName(CtripBaseApplication.getInstance());
                    mUserMap.put("PageClsName", clsName);
                    mUserMap.put("CRN_URL", H5Global.globalVisiableCRNViewURL);
                    return mUserMap;
                }
            });

            try {
                CrashReport.initCrashReport(applicationContext,
                        app_id, false, strategy);
                // The flag is set before the user ID and package-tag calls. If either of those
                // throws, the catch below prints the trace but the pass-through methods stay
                // enabled.
                isInit = true;

                CrashReport.setUserId(getCrashReportUserID(applicationContext));
                // getPackageType can throw here, for example NumberFormatException on a DEV build
                // time that does not parse, and the catch below handles it like any other init
                // failure.
                CrashReport.putUserData(applicationContext, "PackageInfo", getPackageType(applicationContext));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs whatever the package name was. In the test environment, a true closeBuglyReport
        // build flag switches reporting off again.
        if (Env.isTestEnv() && CrashCollectInit.isBuglyCrashCloseByBuild()) {
            CrashReport.closeCrashReport();
        }
    }

    public static void setBuglyUserId(String userId) {
        if (isInit) {
            CrashReport.setUserId(userId);
        }
    }

    public static void setSceneTag(Context context, int tagInt) {
        if (isInit) {
            CrashReport.setUserSceneTag(context, tagInt);
        }
    }

    public static void testCrash() {
        if (isInit) {
            CrashReport.testJavaCrash();
        }
    }

    public static void putUserData(Context context, String key, String value) {
        if (isInit) {
            CrashReport.putUserData(context, key, value);
        }
    }

    public static void postCatchedException(Throwable throwable) {
        if (isInit) {
            CrashReport.postCatchedException(throwable);
        }
    }

    public static void setJavaScriptMonitor(WebView webView, boolean autoInject) {
        if (isInit) {
            CrashReport.setJavascriptMonitor(webView, autoInject);
        }
    }

    /**
     * Builds a tag from the package kind and the environment. Any other combination, such as an
     * MCD package in neither the test nor the Baolei environment, or a package that is neither MCD
     * nor DEV, returns an empty string.
     */
    public static String getPackageType(Context applicationContext){
        String buildTime = ctrip.android.basebusiness.env.Package.getPackageBuildTime();
        String type = "";
        if (ctrip.android.basebusiness.env.Package.isMCDPackage()) {
            // MCD builds drop the first five characters of the build time and append the rest
            // unchanged.
            buildTime = buildTime.substring(5);
            if (Env.isTestEnv()) {
                type = "_SIT_TS_" + buildTime;
            } else if (Env.isBaolei()) {
                type = "_SIT_SP_" + buildTime;
            }
        } else if (ctrip.android.basebusiness.env.Package.isDEVPackage()) {
            // DEV builds drop the first four characters and parse the rest as epoch milliseconds,
            // formatted as yyyyMMddHHmmss in the default time zone. If the rest is not a valid
            // long, the method throws NumberFormatException.
            buildTime = buildTime.substring(4);
            if (Env.isTestEnv()) {
                type = "_DEV_TS_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(Long.valueOf(buildTime)));
            } else if (Env.isBaolei()) {
                type = "_DEV_SP_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(Long.valueOf(buildTime)));
            } else {
                type = "_DEV_PR_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(Long.valueOf(buildTime)));
            }
        }
        return type;
    }

    /**
     * Returns the client ID when it is non-empty. Otherwise it returns "unknown_client_id"
     * followed by the MAC address, or by "unknown_mac" if reading the MAC throws, giving
     * "unknown_client_idunknown_mac". A null MAC is appended as the text "null".
     */
    public static String getCrashReportUserID(Context applicationContext){
        String clientID;
        clientID = ClientID.getClientID();
        if (StringUtil.emptyOrNull(clientID)) {
            String unknownMac = "unknown_mac";
            clientID = "unknown_client_id";
            try {
                String mac = DeviceInfoUtil.getMacAddress();
                unknownMac = mac;
            } catch (Exception e) {
                e.printStackTrace();
            }
            clientID += unknownMac;
        }
        return clientID;
    }
}
