package ctrip.business.appupdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The MD5 rule: a downloaded package is accepted only when its MD5 equals the server's. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateMd5Test {

    @Test
    public void md5MustMatchTheServerValue() {
        assertTrue(CtripAppUpdateManager.checkMD5("0cc175b9c0f1b6a831c399e269772661", "0CC175B9C0F1B6A831C399E269772661"));
        assertFalse(CtripAppUpdateManager.checkMD5("0cc175b9c0f1b6a831c399e269772661", "92eb5ffee6ae2fec3ad71c777531578f"));
        assertFalse(CtripAppUpdateManager.checkMD5("", "92eb5ffee6ae2fec3ad71c777531578f"));
        assertFalse(CtripAppUpdateManager.checkMD5("92eb5ffee6ae2fec3ad71c777531578f", null));
    }
}
