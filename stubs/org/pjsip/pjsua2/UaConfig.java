// Stand-in for the pjsip SIP library binding (org.pjsip.pjsua2), which no registry serves and whose
// native library pjsua2 is not built here: a plain SIP engine without network.
// User agent settings.
package org.pjsip.pjsua2;

public class UaConfig {
    private long maxCalls = 4;
    private String userAgent = "";

    public void setMaxCalls(long maxCalls) {
        this.maxCalls = maxCalls;
    }

    public long getMaxCalls() {
        return maxCalls;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
