/*
 * Prepares the CRN common instance through the bus: at once if the react native bundle is already
 * opted, otherwise from a bundle-install listener when that package installs.
 */
package ctrip.base.init;

import ctrip.android.bundle.framework.BundleCore;
import ctrip.android.bundle.runtime.BundleInstalledListener;
import ctrip.android.bus.Bus;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.database.DatabaseManager;

public class CRNInitManager {

    private static final String RN_PACKAGE_ID = "ctrip.android.reactnative";

    /**
     * 手动准备CRN公共实例
     */
    public static void doCRNPrepare(){
        Bus.callData(CtripBaseApplication.getInstance(),"reactnative/PREPARE_COMMON_INSTANCE");
    }

    /**
     * 初始化CRN模块，如果当前CRNBundle已安装，则进入doCRNPrepare初始化。如果还没有安装CRNBundle，
     * 则挂起等待CRNBundle安装完成回调之后进入doCRNPrepare初始化流程
     */
    public static void initCRNIfNeed(){
        if(isCRNBundleOpted()){
            doCRNPrepare();
        }else{
            BundleCore.getInstance().addBundleAutoLoadListener(new BundleInstalledListener() {
                @Override
                public void onBundleInstalled(String pkgName) {
                    // Acts only in the main process; the name test ignores case but matches the
                    // same id as RN_PACKAGE_ID, so installs of other bundles are ignored.
                    if(DatabaseManager.isMainProcess() && "ctrip.android.reactnative".equalsIgnoreCase(pkgName)){
                        doCRNPrepare();
                    }
                }
            });
        }
    }

    /**
     * @return CRN Bundle是否已就绪
     */
    public static boolean isCRNBundleOpted(){
        return BundleCore.getInstance().isBundleOpted(RN_PACKAGE_ID);
    }

}
