package com.ctrip.jkcar.start;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host piece for the start command and the tests that run the app's own start: the native library
 * ctripenc that EncodeUtil loads is not rebuilt (README). Under this shadow EncodeUtil's class loads
 * (the host treats its System.loadLibrary call as it treats Android's own), and each of its native
 * calls fails as a missing library does, so the paths that need the codec still fail.
 */
@Implements(className = "ctrip.foundation.util.EncodeUtil", isInAndroidSdk = false)
public class ShadowEncodeUtil {

    @Implementation
    protected byte[] cd(byte[] b, int len) {
        throw missing();
    }

    @Implementation
    protected byte[] ce(byte[] b, int len) {
        throw missing();
    }

    @Implementation
    protected String gen() {
        throw missing();
    }

    private static UnsatisfiedLinkError missing() {
        return new UnsatisfiedLinkError("no ctripenc in this build");
    }
}
