package com.ctrip.jkcar.h5;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import ctrip.android.view.h5.plugin.H5URLCommand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Query rules of H5URL and how a plugin call's JSON argument is read (H5URLCommand). */
@RunWith(RobolectricTestRunner.class)
public class H5URLRulesTest {

    @Test
    public void queryMapDecodesValuesAndKeepsEmptyOnesAsNull() {
        Map<String, String> map = H5URL.getQueryMap("a.html?x=1&y=a%20b&k=&x=2");
        assertEquals("2", map.get("x"));
        assertEquals("a b", map.get("y"));
        assertTrue(map.containsKey("k"));
        assertNull(map.get("k"));
        assertTrue(H5URL.getQueryMap("a.html").isEmpty());
        assertTrue(H5URL.getQueryMap(null).isEmpty());
        assertEquals("1", H5URL.getQueryIgnoreCase("X", "a.html?x=1"));
        assertEquals("", H5URL.getQueryIgnoreCase("z", "a.html?x=1"));
        assertEquals("", H5URL.getQueryIgnoreCase("x", ""));
    }

    @Test
    public void landscapeFollowsOrientationParameter() {
        assertTrue(H5URL.needScreenLandscape("p.html?Orientation=Left"));
        assertTrue(H5URL.needScreenLandscape("p.html?orientation=right"));
        assertFalse(H5URL.needScreenLandscape("p.html?orientation=up"));
        assertFalse(H5URL.needScreenLandscape(null));
    }

    @Test
    public void pluginArgumentGivesCallbackTagOrNothingWhenMalformed() {
        H5URLCommand cmd = new H5URLCommand("{\"key\":\"k1\",\"callback_tagname\":\"t_1\"}");
        assertEquals("t_1", cmd.getCallbackTagName());
        assertEquals("k1", cmd.getArgumentsDict().optString("key"));
        assertEquals("", new H5URLCommand("{\"key\":\"k1\"}").getCallbackTagName());

        H5URLCommand bad = new H5URLCommand("{not json");
        assertEquals(0, bad.getArgumentsDict().length());
        assertEquals("", bad.getCallbackTagName());

        H5URLCommand fast = new H5URLCommand("{\"a\":1,\"callback_tagname\":\"t_2\"}", "fast");
        assertEquals("t_2", fast.getCallbackTagName());
        assertEquals(1, fast.getArgumentsDict2().getIntValue("a"));
        assertNull(new H5URLCommand("{\"a\":1}", null).getArgumentsDict2());
    }
}
