package ctrip.business.util;

import android.webkit.SslErrorHandler;

/**
 * Answer to a certificate error in a web view.
 */
public class SSLUtil {

    /** Goes on with the page when allowed, else cancels the load. */
    public static void handleWebViewSSLError(SslErrorHandler handler, boolean allowProceed) {
        if (handler == null) {
            return;
        }
        if (allowProceed) {
            handler.proceed();
        } else {
            handler.cancel();
        }
    }
}
