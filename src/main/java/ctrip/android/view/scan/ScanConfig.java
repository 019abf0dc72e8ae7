/*
 * Process-wide holder for the ScanViewProvider that CTScanner calls to open the scan screen.
 * config must run before any scan starts, because the getter returns whatever was last set, and
 * null until then.
 */
package ctrip.android.view.scan;

import android.app.Activity;

public class ScanConfig {
    private static ScanViewProvider scanViewProvider;

    /**
     * 设置识别证件信息的触发方法
     * @param scanViewProvider
     */
    public static void config(ScanViewProvider scanViewProvider) {
        ScanConfig.scanViewProvider = scanViewProvider;
    }

    public static ScanViewProvider getScanViewProvider() {
        return scanViewProvider;
    }

    public interface ScanViewProvider {
        void scanFromCamera(Activity activity, String id, CTScanParamsModel paramsModel, CTScanResultCallback resultCallback);
    }
}
