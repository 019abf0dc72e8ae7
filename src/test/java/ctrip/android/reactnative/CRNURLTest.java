package ctrip.android.reactnative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CRNURLTest {

    private static final String SPLASH_URL = "/rn_dcs_jike/_crn_config?CRNModuleName=rn_dcs_jike&CRNType=1&inavbarhidden=1&ishidenavbar=yes";

    @Test
    public void packagePageURLGivesProductModuleAndFiles() {
        CRNURL url = new CRNURL(SPLASH_URL);
        assertTrue(CRNURL.isCRNURL(url.getUrl()));
        assertEquals("rn_dcs_jike", url.getProductName());
        assertEquals("rn_dcs_jike", url.getModuleName());
        assertFalse(url.isOnlineURL());
        String work = CRNURL.getRNBundleWorkPath();
        assertEquals("file://" + work + SPLASH_URL, url.getAbsoluteURL());
        assertEquals(work + "/rn_dcs_jike/index.android.bundle", url.getBundleFilePath());
        // a file inside the work folder names its product too, as the error handler reads stacks
        assertEquals("rn_common", CRNURL.getProductName(work + "/rn_common/common.js"));
    }

    @Test
    public void animationAndInitParamsComeFromTheURL() {
        CRNURL bottom = new CRNURL("/rn_a/_crn_config?CRNModuleName=A&CRNType=1&CRNAnimation=bottom");
        assertTrue(bottom.isSlidingFromBottom());
        assertFalse(bottom.disableAnimation());
        CRNURL none = new CRNURL("/rn_a/_crn_config?crnmodulename=A&crntype=1&crnanimation=NONE");
        assertTrue(none.disableAnimation());
        assertEquals("A", none.getModuleName());
    }

    @Test
    public void onlineAndNonCRNAddresses() {
        CRNURL online = new CRNURL("http://127.0.0.1:8081/index.android.bundle?CRNModuleName=jike&CRNType=1");
        assertTrue(online.isOnlineURL());
        assertNull(online.getProductName());
        assertEquals(online.getUrl(), online.getAbsoluteURL());
        assertFalse(CRNURL.isCRNURL("/rn_a/index.html?CRNModuleName=A"));
        assertFalse(CRNURL.isCRNURL(null));
        assertNull(new CRNURL("/rn_a/x").getModuleName());
    }
}
