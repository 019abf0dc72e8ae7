/*
 * Sets up the in-house crash manager and gives it, through one anonymous CrashDataProvider, the
 * context attached to reports: build, user, client and source IDs, process and foreground state,
 * the current activity, its newest fragment and that fragment's URL. The provider methods read
 * global state each time they are invoked, not when initCrash runs. Two build-time switches are
 * read by reflection from a generated BuildConfig class and cached in static fields. After the
 * first completed lookup, each switch is answered from its cache. CrashToolInit also uses the
 * second switch.
 */
package ctrip.base.init;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.bundle.framework.HealthChecker;
import ctrip.android.crash.CrashDataProvider;
import ctrip.android.crash.CtripCrashManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.config.CtripConfig;
import ctrip.business.login.User;
import ctrip.business.util.AppInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashCollectInit {

    /**
     * Null means the build switch has not been looked up yet; afterwards it holds what
     * isMCDCrashCloseByBuild found.
     */
    private static Boolean mcdCrashReport = null;
    private static Boolean buglyCrashReport = null;

    /**
     * Picks one of two crash app IDs by whether the environment is production, then registers the
     * provider. The anonymous class captures the context for its SharedPreferences and process
     * checks.
     */
    public static void initCrash(final Context applicationContext) {
        String crashAppID;
        if (Env.isProductEnv()) {
            crashAppID = "100100001";
        } else {
            crashAppID = "100100002";
        }

        CtripCrashManager.init(applicationContext, crashAppID, null, new CrashDataProvider() {
            @Override
            public String getBuildId() {
                return ctrip.android.basebusiness.env.Package.getPackageBuildID();
            }

            @Override
            public String getUserId() {
                return User.getUserID();
            }

            @Override
            public String getClientID() {
                return ClientID.getClientID();
            }

            @Override
            public String getSourceId() {
                return CtripConfig.SOURCEID;
            }

            @Override
            public Map<String, Object> extData() {
                return CrashCollectInit.staticInfos();
            }

            @Override
            public boolean isMainProcess() {
                return AppInfoUtil.isMainProcess(applicationContext);
            }

            @Override
            public boolean isAppOnForeground() {
                return AppInfoUtil.isAppOnForeground();
            }

            @Override
            public boolean isCrashOpen() {
                if (Env.isProductEnv()) {
                    // In production the switch comes from a stored A/B result. A missing key
                    // defaults to "A", so reporting stays off unless the value saved under
                    // CRASH_SWITCH_ABTEST is exactly "B" (case-sensitive).
                    SharedPreferences shareP = applicationContext.getSharedPreferences("HomeABResult", Context.MODE_PRIVATE);
                    String getLogRet = shareP.getString("CRASH_SWITCH_ABTEST", "A");
                    return getLogRet.equals("B");
                } else {
                    // Outside production, reporting is on unless the build's closeMCDCrashReport
                    // flag is true.
                    return !isMCDCrashCloseByBuild();
                }
            }

            @Override
            public boolean isLogOpen() {
                return !Env.isProEnv();
            }

            @Override
            public boolean needFilterException(Throwable tr) {
                return HealthChecker.getInstance().needFilter(tr);
            }

            @Override
            public String getLastActivityName() {
                Activity activity = FoundationContextHolder.getCurrentActivity();
                // With no current activity this returns an empty string, while the fragment
                // getters below return null.
                return activity == null ? "" : activity.getClass().getName();
            }

            @Override
            public String getLastFragmentName() {
                Activity activity = FoundationContextHolder.getCurrentActivity();
                Fragment fragment = null;
                if (activity != null
                        && activity instanceof CtripBaseActivity) {
                    // Fragments are inspected only for a CtripBaseActivity; any other activity
                    // leaves fragment null.
                    fragment = getLastFragment((CtripBaseActivity) activity);
                }
                return fragment == null ? null : fragment.getClass().getName();
            }

            @Override
            public String getLastUrl() {
                Activity activity = FoundationContextHolder.getCurrentActivity();
                Fragment fragment = null;
                if (activity != null
                        && activity instanceof CtripBaseActivity) {
                    fragment = getLastFragment((CtripBaseActivity) activity);
                }
                // There are three outcomes: null when no fragment was found, the last loaded URL
                // for an H5Fragment, and an empty string for any other fragment type.
                return fragment == null ? null : fragment instanceof H5Fragment
                        ? ((H5Fragment) fragment).getLastLoadurl() : "";
            }

            // Treats the last entry of the support FragmentManager's fragment list as the newest
            // fragment. A null manager, a null list or an empty list gives null.
            public Fragment getLastFragment(CtripBaseActivity baseActivity) {
                FragmentManager fragmentManager = baseActivity.getSupportFragmentManager();
                Fragment fragment = null;
                if (fragmentManager != null) {
                    List<Fragment> fragments = fragmentManager.getFragments();
                    if (fragments != null && fragments.size() > 0) {
                        fragment = fragments.get(fragments.size() - 1);
                    }
                }
                return fragment;
            }
        });
    }


    /**
     * Builds the map returned by extData, with the single key CRN_URL. The value is an empty
     * string when StringUtil.isEmpty reports H5Global.globalVisiableCRNViewURL as empty, so a null
     * URL never enters the map.
     */
    public static Map<String, Object> staticInfos() {
        Map<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("CRN_URL", StringUtil.isEmpty(H5Global.globalVisiableCRNViewURL) ? "" : H5Global.globalVisiableCRNViewURL);
        return jsonObject;
    }


    /**
     * Returns true only when BuildConfig declares a primitive boolean static field
     * closeMCDCrashReport whose value is true.
     */
    public static boolean isMCDCrashCloseByBuild() {
        if (mcdCrashReport != null)
            return mcdCrashReport.booleanValue();

        // The cache is set to false before the lookup. A missing class or field, or any reflection
        // exception, therefore leaves false cached, and later calls skip reflection.
        mcdCrashReport = false;
        try {
            Field field = Class.forName("ctrip.business.BuildConfig").getDeclaredField("closeMCDCrashReport");
            if (field != null) {
                Class<?> value = field.getType();
                // A primitive boolean field's type name is "boolean", which passes this
                // case-insensitive test. A java.lang.Boolean field's type name is
                // "java.lang.Boolean", so it is skipped and the result stays false.
                if (value.getName() != null && value.getName().equalsIgnoreCase("Boolean"))
                    mcdCrashReport = field.getBoolean(null);
            }
        } catch (Exception e) {
            LogUtil.e("no closeMCDCrashReport in BuildConfig");
        }
        return mcdCrashReport;
    }

    /**
     * Same lookup and caching as isMCDCrashCloseByBuild, but for the closeBuglyReport field, with
     * its own cache in buglyCrashReport.
     */
    public static boolean isBuglyCrashCloseByBuild() {
        if (buglyCrashReport != null)
            return buglyCrashReport.booleanValue();

        buglyCrashReport = false;
        try {
            Field field = Class.forName("ctrip.business.BuildConfig").getDeclaredField("closeBuglyReport");
            if (field != null) {
                Class<?> value = field.getType();
                if (value.getName() != null && value.getName().equalsIgnoreCase("Boolean"))
                    buglyCrashReport = field.getBoolean(null);
            }
        } catch (Exception e) {
            LogUtil.e("no closeBuglyReport in BuildConfig");
        }
        return buglyCrashReport;
    }

}
