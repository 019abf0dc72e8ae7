// Stand-in for the pjsip SIP library binding (org.pjsip.pjsua2), which no registry serves and whose
// native library pjsua2 is not built here: a plain SIP engine without network.
// A received SIP message.
package org.pjsip.pjsua2;

public class SipRxData {
    private final String wholeMsg;

    public SipRxData(String wholeMsg) {
        this.wholeMsg = wholeMsg;
    }

    public String getWholeMsg() {
        return wholeMsg;
    }

    public String getInfo() {
        return wholeMsg;
    }
}
