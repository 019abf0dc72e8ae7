/*
 * Runs database upgrades and cache cleaning for a fixed list of business modules, each tagged
 * auto-load or lazy-load. A module's handler is fetched from the Bus with the route
 * "<module>/db/getDatabaseHandler" and skipped when the Bus returns null. doDatabaseUpgrade
 * upgrades the auto-load modules at once, then the lazy-load modules whose bundle is already opted
 * in. It also registers a bundle listener that upgrades a lazy-load module when its bundle is
 * installed later.
 */
package ctrip.business.database;

import android.content.Context;

import ctrip.android.bundle.config.BundleConfigFactory;
import ctrip.android.bundle.config.BundleConfigModel;
import ctrip.android.bundle.framework.BundleCore;
import ctrip.android.bundle.runtime.BundleInstalledListener;
import ctrip.android.bus.Bus;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.util.AppInfoUtil;

import java.util.ArrayList;

public class DatabaseManager {

    public static final int Database_Priority_AutoLoad = 1;
    public static final int Database_Priority_LazyLoad = 2;

    /**
     * The order of this list is the order in which upgrades and cleans run, so "common" is handled
     * first.
     */
    private static ArrayList<DatabasePriorty> buDatabaseBusNameList = new ArrayList<>();
    static {
        buDatabaseBusNameList.add(new DatabasePriorty("common", Database_Priority_AutoLoad));
        buDatabaseBusNameList.add(new DatabasePriorty("hotel", Database_Priority_AutoLoad));
        buDatabaseBusNameList.add(new DatabasePriorty("flight", Database_Priority_AutoLoad));
        buDatabaseBusNameList.add(new DatabasePriorty("train", Database_Priority_LazyLoad));
        buDatabaseBusNameList.add(new DatabasePriorty("payment", Database_Priority_LazyLoad));
        buDatabaseBusNameList.add(new DatabasePriorty("destination", Database_Priority_LazyLoad));
        buDatabaseBusNameList.add(new DatabasePriorty("schedule", Database_Priority_LazyLoad));
    }

    public static void doDatabaseUpgradeWithPriority(Context ctx, int priority) {
        // Outside the main process this method does nothing, so no handler's upgradeDatabase runs
        // from here.
        if (isMainProcess()) {
            for (DatabasePriorty priorty : buDatabaseBusNameList) {
                if (priorty.level == priority) {
                    DatabaseHandler dbHandler = (DatabaseHandler) Bus.callData(ctx, priorty.busName + "/db/getDatabaseHandler");
                    if (dbHandler != null) {
                        dbHandler.upgradeDatabase(ctx);
                    }
                }
            }
        }
    }

    public static boolean isMainProcess() {
        String processName = AppInfoUtil.getProcessName(CtripBaseApplication.getInstance());
        // A null process name counts as not main; the main process is the one named after the
        // package.
        return processName != null && processName.equals(CtripBaseApplication.getInstance().getPackageName());
    }

    public static void doDatabaseUpgrade(Context ctx) {
        doDatabaseUpgradeWithPriority(ctx, Database_Priority_AutoLoad);
		// Debuggable packages also upgrade every lazy-load module up front, whether or not its
		// bundle is present.
		if (ctrip.android.basebusiness.env.Package.isPackageDebugable()) {
			doDatabaseUpgradeWithPriority(ctx, Database_Priority_LazyLoad);
		}
        for (DatabasePriorty priorty : buDatabaseBusNameList) {
            if (priorty.level == Database_Priority_LazyLoad) {
				BundleConfigModel bundle = BundleConfigFactory.getBundleConfigModelByModuleName(priorty.busName);
				// A lazy-load module is upgraded here only if its bundle config exists and
				// BundleCore reports it as opted. In a debuggable package such a module also
				// reaches this call after the upgrade above.
				if(bundle != null && BundleCore.getInstance().isBundleOpted(bundle.packageName)) {
						DatabaseHandler dbReHandler = (DatabaseHandler) Bus.callData(ctx, priorty.busName + "/db/getDatabaseHandler");
						if (dbReHandler != null) {
							dbReHandler.upgradeDatabase(ctx);
						}
				}
            }
        }
        // Catches bundles installed after startup: the installed package name is compared
        // case-insensitively with each lazy-load module's configured package.
        BundleCore.getInstance().addBundleLazyLoadListener(new BundleInstalledListener() {
            @Override
            public void onBundleInstalled(String packageName) {
                if (isMainProcess()) {
                    for (DatabasePriorty priorty : buDatabaseBusNameList) {
                        if (priorty.level == Database_Priority_LazyLoad) {
                            BundleConfigModel bundle = BundleConfigFactory.getBundleConfigModelByModuleName(priorty.busName);
                            if (bundle==null) {
                                continue;
                            }
                            if (bundle.packageName.equalsIgnoreCase(packageName)) {
                                DatabaseHandler dbHandler = (DatabaseHandler) Bus.callData(ctx, priorty.busName + "/db/getDatabaseHandler");
                                if (dbHandler != null) {
                                    dbHandler.upgradeDatabase(ctx);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    public static boolean doDatabaseCacheClean(Context ctx) {
        for (DatabasePriorty priorty : buDatabaseBusNameList) {
            // Cleans every listed module of both priorities, with no main-process check; the
            // handlers' results are ignored and the method always returns true.
            DatabaseHandler dbHandler = (DatabaseHandler) Bus.callData(ctx, priorty.busName + "/db/getDatabaseHandler");
            if (dbHandler != null) {
                dbHandler.cleanDatabaseCache(ctx);
            }
        }
        return true;
    }

    static class DatabasePriorty {
        public String busName;
        public int level;

        public DatabasePriorty(String buName, int level) {
            this.busName = buName;
            this.level = level;
        }
    }
}
