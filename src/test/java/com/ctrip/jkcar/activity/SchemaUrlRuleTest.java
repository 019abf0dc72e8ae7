package com.ctrip.jkcar.activity;

import android.net.Uri;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.login.manager.LoginManager;
import ctrip.business.schema.CtripSchemaURL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rule the deep link routing rests on for jikecar:// and ctrip:// wireless links (in
 * IntentUriHandlerActivity and IntentHandlerUtil): the page a link names, its formatted URL and
 * whether it needs login.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemaUrlRuleTest {

    @Before
    public void setUp() {
        // the login module keeps its session in a static cache, which a login test run before in this
        // sandbox leaves logged in: the rule is checked for a logged-out user
        LoginManager.updateLoginStatus(0);
    }

    @Test
    public void wirelessLinkNamesItsPage() {
        CtripSchemaURL h5 = new CtripSchemaURL(Uri.parse("jikecar://wireless/h5?url=aHR0cDovL2E=&type=1"));
        assertEquals("h5", h5.getFormatedPageName());
        assertEquals("jikecar://wireless/h5?url=aHR0cDovL2E=&type=1", h5.getFormatedURL());
        assertFalse(h5.isNeedLogin());

        CtripSchemaURL renamed = new CtripSchemaURL(Uri.parse("ctrip://wireless/myctrip?a=1"));
        assertEquals("myctrip_home", renamed.getFormatedPageName());
        assertEquals("ctrip://wireless/myctrip_home?a=1", renamed.getFormatedURL());

        CtripSchemaURL needLogin = new CtripSchemaURL(Uri.parse("ctrip://wireless/widget_person_main"));
        assertTrue(needLogin.isNeedLogin());

        assertNull(new CtripSchemaURL(Uri.parse("jikecar://other/h5?url=x")).getFormatedPageName());
        assertNull(new CtripSchemaURL(Uri.parse("jikecar://wireless")).getFormatedPageName());
    }
}
