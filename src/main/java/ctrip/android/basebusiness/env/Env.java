/*
 * Resolves which backend environment (FAT, UAT, PRD, BAOLEI) the app uses and holds it in a static
 * field. The first query runs the constructor through getInstance. The constructor prefers the
 * "envType" value in the "ConfigSetting" preferences, then the CTRIP_ENV manifest metadata, which
 * is read only for MCD packages. Failing both, it picks UAT for non-MCD packages and PRD for MCD
 * ones. saveNetworkEnv changes the value and persists it, so it wins on later starts. A separate
 * "recEnvType" preference is stored and tested apart from this choice.
 */
package ctrip.android.basebusiness.env;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

public class Env {

	/**
	 * Each type has a name, matched against stored strings ignoring case, and a numeric code; NONE
	 * shares code 3 with PRD.
	 */
	public enum eNetworkEnvType {
		NONE("Unknown", 3), FAT("FAT", 0), UAT("UAT", 2), PRD("PRD", 3), BAOLEI(
				"BAOLEI", 1);

		private String name;
		private int code;

		eNetworkEnvType(String _name, int _code) {
			name = _name;
			code = _code;
		}

		public String getName() {
			return name;
		}

		public int getCode() {
			return code;
		}

	}

	/**
	 * Holds PRD only until getInstance runs the constructor, which overwrites it.
	 */
	private static volatile eNetworkEnvType networkEnvType = eNetworkEnvType.PRD;

	/**
	 * Only records that resolution has run; the environment itself lives in networkEnvType.
	 */
	private static volatile Env g_env = null;

	private Env() {

		eNetworkEnvType sEnvType = getNetwokEnvTypeFromSharedPreference();

		// NONE means the preference was empty or unrecognised, so the manifest is tried next.
		if (sEnvType != eNetworkEnvType.NONE) {

			networkEnvType = sEnvType;
		} else {
			eNetworkEnvType mEnvType = getNetworkEnvTypeFromManifest();
			if (mEnvType != eNetworkEnvType.NONE) {
				networkEnvType = mEnvType;
			} else {
				if(!Package.isMCDPackage()){//非MCD版本，默认UAT环境
					networkEnvType = eNetworkEnvType.UAT;
				}else {
					networkEnvType = eNetworkEnvType.PRD;
				}
			}
		}
	}

	private static Env getInstance() {
		// Resolution runs once; later calls return the cached instance and leave networkEnvType as
		// it is.
		if (g_env == null) {
			g_env = new Env();
		}

		return g_env;
	}

	private static eNetworkEnvType getNetwokEnvTypeFromSharedPreference() {

		eNetworkEnvType networkEnvType = eNetworkEnvType.NONE;

		SharedPreferences mypref = FoundationContextHolder.getContext().getSharedPreferences(
				"ConfigSetting", Context.MODE_PRIVATE);

		// Matching ignores case, e.g. "uat" yields UAT; any other string, including the empty
		// default, yields NONE.
		String envType = mypref.getString("envType", "");
		if (envType.equalsIgnoreCase(eNetworkEnvType.UAT.getName())) {
			networkEnvType = eNetworkEnvType.UAT;
		} else if (envType.equalsIgnoreCase(eNetworkEnvType.FAT.getName())) {
			networkEnvType = eNetworkEnvType.FAT;
		} else if (envType.equalsIgnoreCase(eNetworkEnvType.BAOLEI.getName())) {
			networkEnvType = eNetworkEnvType.BAOLEI;
		} else if (envType.equalsIgnoreCase(eNetworkEnvType.PRD.getName())) {
			networkEnvType = eNetworkEnvType.PRD;
		}

		return networkEnvType;
	}

	private static eNetworkEnvType getNetworkEnvTypeFromManifest() {

		eNetworkEnvType networkEnvType = eNetworkEnvType.NONE;

		try {
			// 只有MCD包才从manifest的CTRIP_ENV读取环境，缺省为PRD
			Context context = FoundationContextHolder.getContext();
			// Non-MCD packages get NONE without the manifest being read.
			if(Package.isMCDPackage()){
				
				LogUtil.e("ENV", networkEnvType + ", isMCDPackage");
				
				ApplicationInfo applicationInfo = context
						.getPackageManager().getApplicationInfo(
								context.getPackageName(),
								PackageManager.GET_META_DATA);

				// If the manifest has no meta-data, metaData is null; the resulting exception is
				// caught and NONE is returned.
				String mstrtype = applicationInfo.metaData.getString("CTRIP_ENV");

				// For MCD packages a missing or empty CTRIP_ENV means PRD; an unrecognised value
				// stays NONE.
				if (StringUtil.emptyOrNull(mstrtype)) {
					networkEnvType = eNetworkEnvType.PRD;
					return networkEnvType;
				}

				if (mstrtype.equalsIgnoreCase(eNetworkEnvType.FAT.getName())) {
					networkEnvType = eNetworkEnvType.FAT;
				} else if (mstrtype.equalsIgnoreCase(eNetworkEnvType.UAT
						.getName())) {
					networkEnvType = eNetworkEnvType.UAT;
				} else if (mstrtype.equalsIgnoreCase(eNetworkEnvType.BAOLEI
						.getName())) {
					networkEnvType = eNetworkEnvType.BAOLEI;
				} else if (mstrtype.equalsIgnoreCase(eNetworkEnvType.PRD
						.getName())) {
					networkEnvType = eNetworkEnvType.PRD;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return networkEnvType;

	}

	/**
	 * Reads the manifest on every call and ignores any saved preference.
	 */
	public static eNetworkEnvType getOriginalEnvType() {
		eNetworkEnvType networkEnvType = getNetworkEnvTypeFromManifest();
		return networkEnvType;
	}

	public static boolean isFAT() {
		getInstance();
		return (networkEnvType == eNetworkEnvType.FAT);
	}

	public static boolean isUAT() {
		getInstance();
		return (networkEnvType == eNetworkEnvType.UAT);
	}

	public static boolean isBaolei() {
		getInstance();
		return (networkEnvType == eNetworkEnvType.BAOLEI);
	}

	public static boolean isProductEnv() {
		getInstance();
		return (networkEnvType == eNetworkEnvType.PRD);
	}

	/**
	 * BAOLEI and PRD both count as non-test.
	 */
	public static boolean isTestEnv() {
		return isFAT() || isUAT();
	}

	public static eNetworkEnvType getNetworkEnvType() {
		getInstance();
		return networkEnvType;
	}

	public static void saveNetworkEnv(eNetworkEnvType envType) {
		getInstance();
		// Saving NONE or the current value does nothing; otherwise the in-memory value changes at
		// once and its name is committed under "envType" for later starts.
		if (networkEnvType != envType
				&& envType != eNetworkEnvType.NONE) {

			networkEnvType = envType;
			SharedPreferences mypref = FoundationContextHolder.getApplication()
					.getSharedPreferences("ConfigSetting",
							Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = mypref.edit();
			edit.putString("envType", envType.getName());
			edit.commit();
		}
	}

	public static boolean canShowDebugViewForProductEnv() {

		getInstance();
		// In PRD the debug view is allowed only if the manifest did not itself give PRD. A non-MCD
		// build switched to PRD gets NONE from the manifest and returns true. An MCD build whose
		// CTRIP_ENV is PRD or empty returns false. Any other environment returns true.
		if (networkEnvType == eNetworkEnvType.PRD) {
			eNetworkEnvType mEnvType = getNetworkEnvTypeFromManifest();
			return !(networkEnvType == mEnvType);
		}
		return true;
	}
	
	/**
	 * 保存recEnvType环境类型
	 * */
	public static void saveRecEnvType(String type){
		SharedPreferences mypref = FoundationContextHolder.getApplication()
				.getSharedPreferences("ConfigSetting",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mypref.edit();
		edit.putString("recEnvType", type);
		edit.commit();
	}
	
	
	/**
	 * 判断recEnvType是否为线上环境(PRO)
	 * */
	public static boolean isProEnv(){
		SharedPreferences mypref = FoundationContextHolder.getContext()
				.getSharedPreferences("ConfigSetting",
						Context.MODE_PRIVATE);
		// A missing key defaults to "UAT"; only the exact, case-sensitive "PRO" counts, unlike the
		// case-insensitive "envType" matching.
		String envType = mypref.getString("recEnvType", "UAT");
		return envType.equals("PRO");
	}
}
