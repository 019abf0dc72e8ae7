// Stand-in for the pjsip SIP library binding (org.pjsip.pjsua2), which no registry serves and whose
// native library pjsua2 is not built here: a plain SIP engine without network.
// A call. There is no network: making a call ends it at once with 503 (service unavailable),
// reported on the main thread through onCallState.
package org.pjsip.pjsua2;

import android.os.Handler;
import android.os.Looper;

public class Call {
    private final int id;
    private final CallInfo info = new CallInfo();

    public Call(Account account, int callId) {
        this.id = callId;
    }

    public int getId() {
        return id;
    }

    public CallInfo getInfo() throws Exception {
        return info;
    }

    public boolean isActive() {
        return info.state != pjsip_inv_state.PJSIP_INV_STATE_NULL && info.state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
    }

    public void makeCall(String dstUri, CallOpParam prm) throws Exception {
        info.remoteUri = dstUri;
        info.state = pjsip_inv_state.PJSIP_INV_STATE_CALLING;
        new Handler(Looper.getMainLooper()).post(() -> {
            info.state = pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
            info.lastStatusCode = pjsip_status_code.PJSIP_SC_SERVICE_UNAVAILABLE;
            info.lastReason = "no network";
            onCallState(new OnCallStateParam());
        });
    }

    public void answer(CallOpParam prm) throws Exception {
    }

    public void hangup(CallOpParam prm) throws Exception {
        info.state = pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
    }

    public void reinvite(CallOpParam prm) throws Exception {
    }

    public void dialDtmf(String digits) throws Exception {
    }

    public Media getMedia(long medIdx) {
        return new AudioMedia();
    }

    public StreamStat getStreamStat(long medIdx) throws Exception {
        return new StreamStat();
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }

    public void delete() {
    }
}
