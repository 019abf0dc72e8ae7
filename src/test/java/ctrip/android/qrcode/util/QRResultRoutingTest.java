package ctrip.android.qrcode.util;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * QR result routing: a scanned text is sent to the app's own pages (scheme links, wrapped scheme
 * links, CRN pages), to an outside web page, or refused as not a link.
 */
@RunWith(RobolectricTestRunner.class)
public class QRResultRoutingTest {

    @Test
    public void scannedTextsAreRoutedByKind() {
        assertEquals(UriUtis.UriType.INNER, UriUtis.obtainUriTypeFromQrcode("ctrip://wireless/order?id=7"));
        String wrapped = Base64.encodeToString("ctrip://wireless/order?id=7".getBytes(), Base64.NO_WRAP);
        assertEquals(UriUtis.UriType.INNER, UriUtis.obtainUriTypeFromQrcode("https://www.example.org/open?app_open_url=" + wrapped));
        assertEquals(UriUtis.UriType.CRN, UriUtis.obtainUriTypeFromQrcode("/rn_dcs_jike/_crn_config?CRNModuleName=rn_dcs_jike&CRNType=1"));
        assertEquals(UriUtis.UriType.EXTERNAL_HTTP, UriUtis.obtainUriTypeFromQrcode("https://www.example.org/menu"));
        assertEquals(UriUtis.UriType.ILLEGAL, UriUtis.obtainUriTypeFromQrcode("http://"));
        assertEquals(UriUtis.UriType.ILLEGAL, UriUtis.obtainUriTypeFromQrcode("just some text"));
        assertEquals(UriUtis.UriType.ILLEGAL, UriUtis.obtainUriTypeFromQrcode(""));
    }
}
