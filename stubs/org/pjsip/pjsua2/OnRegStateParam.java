// Stand-in for the pjsip SIP library binding (org.pjsip.pjsua2), which no registry serves and whose
// native library pjsua2 is not built here: a plain SIP engine without network.
// The outcome of a registration attempt.
package org.pjsip.pjsua2;

public class OnRegStateParam {
    private final pjsip_status_code code;
    private final String reason;
    private final long expiration;

    public OnRegStateParam(pjsip_status_code code, String reason, long expiration) {
        this.code = code;
        this.reason = reason;
        this.expiration = expiration;
    }

    public pjsip_status_code getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public long getExpiration() {
        return expiration;
    }
}
