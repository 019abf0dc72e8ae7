/*
 * Creates a home-screen launcher shortcut to the splash activity, on a background thread, at most
 * once per app version code. asyncInitShortcut compares the installed versionCode with the one
 * stored in default SharedPreferences. When they differ and the package is not a pre-install
 * build, it asks hasShortcut whether a launcher already lists an entry titled with the app label;
 * if not, addShortcutEvent broadcasts INSTALL_SHORTCUT. hasShortcut picks a launcher favorites URI
 * by SDK level and falls back to any provider guarded by the launcher READ_SETTINGS permission.
 * The stored code is then updated, so the check runs again only after the version changes.
 */
package ctrip.business.shortcut;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import ctrip.business.R;
import ctrip.business.splash.CtripSplashActivity;
import ctrip.foundation.util.StringUtil;

import java.util.List;

/**
 * 添加快捷方式. <br/>
 */
public final class AppShortcutInit {
	/**
	 * SharedPreferences key holding the versionCode seen on the last run.
	 */
	private static final String VERSION_CODE = "shortcut_version_code";

	/**
	 * 根据app版本号判断是否需要创建快捷方式
	 *
	 * @param context Context
	 */
    public static void asyncInitShortcut(Context context) {
    	// Only the application context is captured, so the worker thread does not keep the
    	// passed-in context, such as an Activity, alive.
    	final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
			@Override
			public void run() {
				final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
				int currentCode = getVersionCode(appContext);
				// A missing key reads as 0, and getVersionCode also returns 0 on failure. So on a
				// fresh install a failed lookup gives 0 == 0, and no shortcut is attempted.
				int historyCode = mSharedPreferences.getInt(VERSION_CODE, 0);
				if(currentCode != historyCode) {
					// Skipped for pre-installed packages and when a launcher already shows the
					// shortcut; in either case the version is still recorded below.
					if (!hasShortcut(appContext) && !ctrip.android.basebusiness.env.Package.isPreInstallPackage) {
						addShortcutEvent(appContext);
					}
				}

		        // Written whether or not a shortcut was added. For example, an upgrade from 100 to
		        // 101 stores 101, so later starts on 101 do nothing; commit() writes synchronously
		        // on this worker thread.
		        if(currentCode != historyCode)
		            mSharedPreferences.edit().putInt(VERSION_CODE, currentCode).commit();
			}
        }).start();
	}

	/**
	 * 加入快捷方式
	 *
	 * @param context Context
	 */
	private static void addShortcutEvent(Context context) {
		// The shortcut is only requested by broadcast; whether it appears depends on the launcher
		// that receives it.
		Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        // 名称
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getAppLabel(context));

        // 不允许重复创建
        addShortcutIntent.putExtra("duplicate", false);

        // Explicit component for the splash activity, with NEW_TASK required when the launcher
        // starts it from outside any task.
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        String pkg = context.getPackageName();
        String cls = CtripSplashActivity.class.getCanonicalName();
        shortcutIntent.setComponent(new ComponentName(pkg, cls));
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, R.drawable.common_ic_launcher);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

        // 发送broadcast
        context.sendBroadcast(addShortcutIntent);
	}

	/**
	 * 获取当前package的versionCode
	 *
	 * @param context Context
	 * @return versionCode，失败时为0
	 */
	private static int getVersionCode(Context context) {
		// Returns 0 when the lookup throws, which asyncInitShortcut treats like a version that was
		// never stored.
		int versionCode = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取当前package的label
	 *
	 * @param context Context
	 * @return label，为空时使用app_name
	 */
	private static String getAppLabel(Context context) {
		// Starts empty, so any failure or blank label falls through to the app_name resource
		// below.
		String label = "";
		try {
			final ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
			final PackageManager pm = context.getPackageManager();
			label = pm.getApplicationLabel(appInfo).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (StringUtil.emptyOrNull(label)) {
			label = context.getString(R.string.app_name);
		}
		return label;
	}

	/**
	 * 判断Launcher是否存在本应用的快捷方式
	 *
	 * @param context Context
	 * @return 是否存在
	 */
	private static boolean hasShortcut(Context context) {
        // Any exception yields false, so the caller then goes on to add the shortcut.
        boolean result = false;
        String uriStr = "";

        try {
            // Picks the launcher provider by SDK level: below 8 the original launcher, 8 to 18
            // launcher2, and 19 and up launcher3. For example, SDK 21 queries the launcher3
            // favorites table.
            if (Build.VERSION.SDK_INT < 8) {
                uriStr = "content://com.android.launcher.settings/favorites?notify=true";

            } else if (Build.VERSION.SDK_INT < 19) {
                uriStr = "content://com.android.launcher2.settings/favorites?notify=true";

            } else {
                // android 4.4
                uriStr = "content://com.android.launcher3.settings/favorites?notify=true";

            }

            result = queryCursor(context, uriStr);
            // If nothing matches, searches installed packages for a provider whose read permission
            // is the launcher READ_SETTINGS permission and queries its favorites table instead.
            if (!result) {
                result = false;

                String authorityReadPermission = getAuthority(context, "com.android.launcher.permission.READ_SETTINGS");

                if (!TextUtils.isEmpty(authorityReadPermission)) {
                    uriStr = "content://" + authorityReadPermission + "/favorites?notify=true";
                    result = queryCursor(context, uriStr);
                }
            }

        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * 判断Launcher是否存在本应用的快捷方式
     *
     * @param context Context
     * @param uriStr  String
     * @return 是否查询到记录
     */
    private static boolean queryCursor(Context context, String uriStr) {
        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            // Matches only rows whose title equals the current app label, so a shortcut stored
            // under a different title is not found.
            cursor = resolver.query(Uri.parse(uriStr),
                    new String[]{
                            "title",
                            "iconResource"
                    },
                    "title=?",
                    new String[]{getAppLabel(context)},
                    null);
            // Any matching row counts as present; a null cursor, as ContentResolver returns for an
            // unknown authority, counts as absent.
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            // Runs on every path, including the early returns above.
            if (cursor != null)
                cursor.close();
            cursor = null;
        }
    }

    /**
     * 返回含指定permission的provider的authority name
     *
     * @param context    Context
     * @param peimission String
     * @return authority，未找到时为null
     */
    private static String getAuthority(Context context, String peimission) {
        String authority = null;
        // A null permission returns null without scanning any packages.
        if (peimission == null) {
            return authority;
        }

        // GET_PROVIDERS fills packageInfo.providers; a package that declares no providers leaves
        // it null, hence the check below.
        List<PackageInfo> packs = context.getPackageManager()
                .getInstalledPackages(PackageManager.GET_PROVIDERS);

        if (packs != null) {
            for (PackageInfo packageInfo : packs) {
                ProviderInfo[] providers = packageInfo.providers;

                if (providers != null) {

                    for (ProviderInfo providerInfo : providers) {
                        if (peimission.equals(providerInfo.readPermission)) {
                            // Returns the authority of the first matching provider in list order;
                            // any later matches are ignored.
                            return authority = providerInfo.authority;
                        }
                    }
                }
            }
        }

        return authority;
    }
}
