package ctrip.android.reactnative;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ctrip.jkcar.base.BusInit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.reactnative.manager.CRNInstanceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: open a CRN page (Bus START_CRN_CONTAINER, as HomeActivity does; SplashActivity's URL). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNContainerTest {

    private static final String JIKE_URL = "/rn_dcs_jike/_crn_config?CRNModuleName=rn_dcs_jike&CRNType=1&inavbarhidden=1&ishidenavbar=yes";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CRNTestSupport.init(app);
        BusManager.init(new BusInit());
    }

    private Intent startThroughBus(String url) {
        assertEquals(Boolean.TRUE, Bus.callData(app, "reactnative/START_CRN_CONTAINER", url));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CRNBaseActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static boolean errorShown(CRNBaseActivity activity) {
        View error = activity.findViewById(R.id.load_layout_error_text);
        return error != null && error.isShown()
                && CRNTestSupport.FAILED_TEXT.equals(((TextView) error).getText().toString());
    }

    @Test
    public void pageWithoutInstalledPackageShowsTheContainerError() throws Exception {
        Intent intent = startThroughBus(JIKE_URL);
        CRNURL extra = (CRNURL) intent.getSerializableExtra("ComponentName");
        assertEquals("rn_dcs_jike", extra.getModuleName());

        final CRNBaseActivity activity = Robolectric.buildActivity(CRNBaseActivity.class, intent).setup().get();
        assertTrue(CRNTestSupport.waitFor(() -> errorShown(activity)));
        assertFalse(activity.isJSLoaded());
        assertNull(activity.getReactInstanceManager());
        assertTrue(CRNInstanceManager.hasCRNPage(null) == false);
    }

    @Test
    public void installedPackageWithoutJSEngineShowsTheContainerError() throws Exception {
        // an installed package as the package manager leaves it in the work folder
        File dir = new File(CRNURL.getRNBundleWorkPath(), "rn_dcs_jike");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        write(new File(dir, "_xmcd_version.cfg"), "{\"pkgId\":\"1001\",\"productName\":\"rn_dcs_jike\"}");
        write(new File(dir, "_crn_config"), "main_module=rn_dcs_jike");
        write(new File(dir, "index.android.bundle"), "__fbBatchedBridgeConfig={};");

        final CRNBaseActivity activity = Robolectric.buildActivity(CRNBaseActivity.class, startThroughBus(JIKE_URL)).setup().get();
        // the JS engine (React Native's native library) is not in this build
        assertFalse(CRNInstanceManager.isJSEngineReady());
        assertTrue(CRNTestSupport.waitFor(() -> errorShown(activity)));
        assertNull(activity.getReactInstanceManager());
    }

    @Test
    public void addressThatIsNoCRNURLIsRefused() {
        Intent intent = startThroughBus("/rn_dcs_jike/index.html?from=home");
        CRNBaseActivity activity = Robolectric.buildActivity(CRNBaseActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(activity.getCRNBaseFragment());
        // without an address nothing starts
        assertEquals(Boolean.FALSE, Bus.callData(app, "reactnative/START_CRN_CONTAINER"));
    }

    private static void write(File file, String text) throws Exception {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }
}
