// Stand-in for the pjsip SIP library binding (org.pjsip.pjsua2), which no registry serves and whose
// native library pjsua2 is not built here: a plain SIP engine without network.
// A SIP account. There is no network: setRegistration(true) reports on the main thread that
// registration failed (503, no network).
package org.pjsip.pjsua2;

import android.os.Handler;
import android.os.Looper;

public class Account {
    private AccountConfig config;

    public void create(AccountConfig config) throws Exception {
        this.config = config;
    }

    public void modify(AccountConfig config) throws Exception {
        this.config = config;
    }

    public void setRegistration(boolean renew) throws Exception {
        if (!renew) {
            return;
        }
        final long expiration = config == null ? 0 : config.getRegConfig().getTimeoutSec();
        new Handler(Looper.getMainLooper()).post(() -> onRegState(new OnRegStateParam(
                pjsip_status_code.PJSIP_SC_SERVICE_UNAVAILABLE, "no network", expiration == 0 ? 300 : expiration)));
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }

    public void onInstantMessage(OnInstantMessageParam prm) {
    }

    public void delete() {
    }
}
