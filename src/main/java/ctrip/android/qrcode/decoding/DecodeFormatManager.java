package ctrip.android.qrcode.decoding;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;

/**
 * The code formats the scanner reads: one-dimensional bar codes, QR codes and Data Matrix.
 */
public final class DecodeFormatManager {

    public static final Collection<BarcodeFormat> ONE_D_FORMATS = Collections.unmodifiableCollection(EnumSet.of(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.CODABAR, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
            BarcodeFormat.ITF, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED));

    public static final Collection<BarcodeFormat> QR_CODE_FORMATS = Collections.unmodifiableCollection(Arrays.asList(BarcodeFormat.QR_CODE));

    public static final Collection<BarcodeFormat> DATA_MATRIX_FORMATS = Collections.unmodifiableCollection(Arrays.asList(BarcodeFormat.DATA_MATRIX));

    private DecodeFormatManager() {
    }

    public static boolean isOneDFormat(BarcodeFormat format) {
        return ONE_D_FORMATS.contains(format);
    }
}
