/*
 * Forwards each possible result point that ZXing reports while decoding straight to the
 * QRFinderView given at construction, without filtering.
 */
package ctrip.android.qrcode.widget;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class QRFinderResultPointCallback implements ResultPointCallback {
    private final QRFinderView viewfinderView;

    public QRFinderResultPointCallback(QRFinderView viewfinderView){
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint resultPoint) {
        viewfinderView.addPossibleResultPoint(resultPoint);
    }
}
