/*
 * Classifies the installed build from the CTRIP_BUILD_TIMESTAMP manifest metadata and caches the
 * type in a static field the first time a type query runs getInstance. A timestamp containing
 * "BUILD" marks MCD and one containing "TEST" marks DEV. Without either, a ROBOLECTRIC environment
 * variable equal to TRUE marks UNITTEST, and everything else is DEV. The timestamp and the build
 * ID derived from it are cached in static strings, and Env relies on isMCDPackage to choose its
 * default environment.
 */
package ctrip.android.basebusiness.env;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

public class Package {
	public enum ePackageBuildType {
		NONE, MCD, DEV, AUTOMATION, UNITTEST

	}

	public static boolean isPreInstallPackage = false;

	private static final String BUILD_TIMESTAMP = "CTRIP_BUILD_TIMESTAMP";

	private static final String TAG_SIT_TYPE = "BUILD";
	private static final String TAG_TEST_TYPE = "TEST";

	private static volatile Package g_package = null;

	private static String pkgBuildTime = "";
	private static String pkgBuildID = "";

	/**
	 * NONE only until the first getInstance; changePackageTypeToAutomation can later replace the
	 * computed type.
	 */
	private static volatile ePackageBuildType packageBuildType = ePackageBuildType.NONE;

	private Package() {
		packageBuildType = getPackageBuildType();
	}

	private static Package getInstance() {

		if (g_package == null) {
			g_package = new Package();
		}

		return g_package;
	}

	public static String appDislayVersion(Context context) {
		String dislpayVersion = "";
		if (context != null) {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo;
			try {
				packageInfo = packageManager.getPackageInfo(
						context.getPackageName(), 0);
				// A "ctch1" marker is removed, e.g. "8.1.0ctch1" displays as "8.1.0"; replace
				// removes every occurrence, and any lookup failure returns "".
				if (packageInfo.versionName.endsWith("ctch1")) {
					dislpayVersion = packageInfo.versionName.replace("ctch1",
							"");
				} else {
					dislpayVersion = packageInfo.versionName;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dislpayVersion;
	}

	/*
	 * 判断是否Debugable 包
	 */
	public static boolean isPackageDebugable() {

		boolean isRet = false;

		try {
			ApplicationInfo info = FoundationContextHolder.context
					.getApplicationInfo();
			// Tests the FLAG_DEBUGGABLE bit in the application flags; any failure reading them
			// reports false.
			if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				isRet = true;
			}
		} catch (Exception e) {
			isRet = false;
		}

		return isRet;
	}

	public static boolean isUnitTestPackage() {
		getInstance();
		return packageBuildType == ePackageBuildType.UNITTEST;
	}

	public static boolean isAutomationPackage() {
		getInstance();
		return packageBuildType == ePackageBuildType.AUTOMATION;
	}

	/**
	 * Calling getInstance first makes sure the constructor has already run, so it cannot later
	 * overwrite AUTOMATION.
	 */
	public synchronized static void changePackageTypeToAutomation() {
		getInstance();
		packageBuildType = ePackageBuildType.AUTOMATION;
	}

	public static boolean isMCDPackage() {
		getInstance();
		return packageBuildType == ePackageBuildType.MCD;
	}

	public static boolean isDEVPackage() {
		getInstance();
		return packageBuildType == ePackageBuildType.DEV;
	}

	/**
	 * judge package type
	 */
	private static ePackageBuildType getPackageBuildType() {
		String strTime = getPackageBuildTime();
		ePackageBuildType pkgBuildType = ePackageBuildType.DEV;
		// "BUILD" is tested before "TEST", so a timestamp containing both is MCD.
		if (StringUtil.isNotEmpty(strTime) && strTime.contains(TAG_SIT_TYPE)) {
			pkgBuildType = ePackageBuildType.MCD;
		} else if (StringUtil.isNotEmpty(strTime)
				&& strTime.contains(TAG_TEST_TYPE)) {
			pkgBuildType = ePackageBuildType.DEV;
		} else {
			String envStr = System.getenv("ROBOLECTRIC");

			if (envStr != null) {

				boolean isTest = (System.getenv("ROBOLECTRIC")
						.equalsIgnoreCase("TRUE"));
				if (isTest) {
					pkgBuildType = ePackageBuildType.UNITTEST;
				}
			}
		}

		return pkgBuildType;
	}

	public static String getPackageBuildTime() {

		String buildTime = "";

		// Only a non-empty cached value short-circuits; while the metadata is missing or empty,
		// every call queries the package manager again.
		if (!StringUtil.emptyOrNull(pkgBuildTime)) {
			buildTime = pkgBuildTime;
			return buildTime;
		}

		Context context = FoundationContextHolder.getContext();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing key gives null, which is cached and returned as is.
			buildTime = applicationInfo.metaData.getString(BUILD_TIMESTAMP);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		pkgBuildTime = buildTime;

		return buildTime;
	}

	public static String getPackageBuildID() {

		if (!StringUtil.emptyOrNull(pkgBuildID)) {
			return pkgBuildID;
		}
		String strTime = getPackageBuildTime();
		if (!StringUtil.emptyOrNull(strTime)) {
			// The ID is the timestamp with "BUILD" removed, e.g. "1234BUILD" gives "1234"; with no
			// timestamp the ID stays empty.
			strTime = strTime.replace(TAG_SIT_TYPE, "");
			pkgBuildID = strTime;
		}

		return pkgBuildID;
	}
}
