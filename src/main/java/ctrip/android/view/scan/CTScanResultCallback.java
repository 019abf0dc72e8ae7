package ctrip.android.view.scan;

/**
 * Result of a CTScanner camera scan.
 */
public interface CTScanResultCallback {

    void onComplete(CTScanResultModel resultModel);

    void onCancel();
}
