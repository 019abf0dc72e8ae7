// Stand-in for the pjsip SIP library binding (org.pjsip.pjsua2), which no registry serves and whose
// native library pjsua2 is not built here: a plain SIP engine without network.
// The state of a call.
package org.pjsip.pjsua2;

public class CallInfo {
    pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
    pjsip_status_code lastStatusCode = pjsip_status_code.PJSIP_SC_OK;
    String lastReason = "";
    String remoteUri = "";
    String remoteContact = "";
    final CallMediaInfoVector media = new CallMediaInfoVector();

    public pjsip_inv_state getState() {
        return state;
    }

    public pjsip_status_code getLastStatusCode() {
        return lastStatusCode;
    }

    public String getLastReason() {
        return lastReason;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public String getRemoteContact() {
        return remoteContact;
    }

    public CallMediaInfoVector getMedia() {
        return media;
    }
}
