package ctrip.android.reactnative;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;

import ctrip.android.bus.Bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Open a CRN page through the Bus (as the deep-link handler and the home page do) after the
 * app's own start (BaseLibsInit registers the Bus hosts and the CRN config).
 */
@RunWith(RobolectricTestRunner.class)
public class CRNContainerTest {

    private static final String JIKE_URL = "/rn_dcs_jike/_crn_config?CRNModuleName=rn_dcs_jike&CRNType=1&inavbarhidden=1&ishidenavbar=yes";

    private final Application app = RuntimeEnvironment.getApplication();
    private final int[] errorCode = {0};

    private CRNBaseActivity open(String url) throws Exception {
        assertEquals(Boolean.TRUE, Bus.callData(app, "reactnative/START_CRN_CONTAINER", url));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CRNBaseActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CRNBaseActivity> controller = Robolectric.buildActivity(CRNBaseActivity.class, intent).create();
        CRNBaseActivity activity = controller.get();
        if (activity.getCRNBaseFragment() != null) {
            activity.getCRNBaseFragment().setLoadRNErrorListener((code, desc) -> errorCode[0] = code);
        }
        controller.start().postCreate(null).resume().visible();
        if (activity.getCRNBaseFragment() != null) {
            // the package is looked up off the main thread; its answer comes back through the looper
            assertTrue(CRNTestSupport.waitFor(() -> errorCode[0] != 0));
        }
        return activity;
    }

    private static void assertErrorViewShown(CRNBaseActivity activity) {
        View error = activity.findViewById(R.id.load_layout_error_text);
        assertTrue(error.isShown());
        assertEquals("加载失败", ((TextView) error).getText().toString());
        assertNull(activity.getReactInstanceManager());
        assertFalse(activity.isJSLoaded());
    }

    @Test
    public void installedJikePackageIsFoundAndWithoutJSEngineTheContainerShowsItsError() throws Exception {
        // the package as the package manager leaves it in the work folder
        File dir = new File(CRNURL.getRNBundleWorkPath(), "rn_dcs_jike");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        write(new File(dir, "_xmcd_version.cfg"), "{\"pkgId\":\"1001\",\"productName\":\"rn_dcs_jike\"}");
        write(new File(dir, "_crn_config"), "main_module=rn_dcs_jike");
        write(new File(dir, "index.android.bundle"), "__fbBatchedBridgeConfig={};");

        CRNBaseActivity activity = open(JIKE_URL);
        assertEquals("rn_dcs_jike", activity.getCRNBaseFragment().getCRNURL().getModuleName());
        // React Native's native library (bridge and JS engine) is not part of this build
        assertEquals(CRNBaseFragment.ERROR_JS_ENGINE_MISSING, errorCode[0]);
        assertErrorViewShown(activity);
    }

    @Test
    public void missingPackageShowsTheErrorAndAnAddressThatIsNoCRNURLIsRefused() throws Exception {
        // a module whose package was never installed
        CRNBaseActivity activity = open("/rn_none/_crn_config?CRNModuleName=rn_none&CRNType=1");
        assertEquals(CRNBaseFragment.ERROR_PACKAGE_MISSING, errorCode[0]);
        assertErrorViewShown(activity);

        CRNBaseActivity refused = open("/rn_dcs_jike/index.html?from=home");
        assertTrue(refused.isFinishing());
        assertNull(refused.getCRNBaseFragment());
        assertEquals(Boolean.FALSE, Bus.callData(app, "reactnative/START_CRN_CONTAINER"));
    }

    private static void write(File file, String text) throws Exception {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }
}
