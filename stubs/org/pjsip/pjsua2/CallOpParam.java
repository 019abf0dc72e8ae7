// Stand-in for the pjsip SIP library binding (org.pjsip.pjsua2), which no registry serves and whose
// native library pjsua2 is not built here: a plain SIP engine without network.
// Parameters of a call operation.
package org.pjsip.pjsua2;

public class CallOpParam {
    private final SipTxOption txOption = new SipTxOption();
    private pjsip_status_code statusCode;

    public CallOpParam() {
    }

    public CallOpParam(boolean useDefaultCallSetting) {
    }

    public SipTxOption getTxOption() {
        return txOption;
    }

    public void setStatusCode(pjsip_status_code statusCode) {
        this.statusCode = statusCode;
    }

    public pjsip_status_code getStatusCode() {
        return statusCode;
    }
}
