package ctrip.android.view.scan;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * Card/ID scan: a scan goes to the configured scan screen with its own id; the screen's
 * result reaches the caller once and the scanner is then forgotten; a cancel reaches it too.
 */
@RunWith(RobolectricTestRunner.class)
public class CTScannerTest {

    @Test
    public void scanResultReachesCallerThroughScannerId() {
        final List<String> ids = new ArrayList<>();
        ScanConfig.config((activity, id, params, callback) -> ids.add(id));
        final List<Object> results = new ArrayList<>();
        CTScanResultCallback callback = new CTScanResultCallback() {
            public void onComplete(CTScanResultModel resultModel) { results.add(resultModel); }
            public void onCancel() { results.add("cancel"); }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new CTScanner(activity).scanFromCamera(new CTScanParamsModel(), callback);
        assertEquals(1, ids.size());
        CTScanResultModel result = new CTScanResultModel();
        CTScanner.findInstance(ids.get(0)).finishComplete(result);
        assertSame(result, results.get(0));
        assertNull(CTScanner.findInstance(ids.get(0)));

        new CTScanner(activity).scanFromCamera(new CTScanParamsModel(), callback);
        CTScanner.findInstance(ids.get(1)).finishCancel();
        assertEquals("cancel", results.get(1));
    }
}
