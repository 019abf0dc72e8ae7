package com.ctrip.jkcar.activity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ctrip.foundation.util.CtripURLUtil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rule the deep link routing of IntentUriHandlerActivity (and CtripH5Manager) rests on first:
 * which URL is a CRN URL, sent to the CRN container.
 */
@RunWith(RobolectricTestRunner.class)
public class CrnUrlRuleTest {

    @Test
    public void crnUrlNeedsQueryModuleNameAndCrnType() {
        assertTrue(CtripURLUtil.isCRNURL("jikecar://wireless/x?CRNModuleName=rn_dcs_jike&CRNType=1"));
        assertTrue(CtripURLUtil.isCRNURL("/rn_dcs_jike/_crn_config?crnmodulename=rn_dcs_jike&crntype=1"));
        assertFalse(CtripURLUtil.isCRNURL("jikecar://wireless/h5?url=aHR0cA==&type=1"));
        assertFalse(CtripURLUtil.isCRNURL("jikecar://wireless/x?CRNModuleName=a&CRNType=2"));
        assertFalse(CtripURLUtil.isCRNURL(null));
    }
}
