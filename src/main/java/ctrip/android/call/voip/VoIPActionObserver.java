/*
 * Callback contract for VoIP events: init and registration results, incoming calls and data, call
 * state with end reason, elapsed call time and media changes.
 */
package ctrip.android.call.voip;

public interface VoIPActionObserver {
    void notifyInitState(boolean bresult);
    void notifyRegState(VoIPCallStatus.RegStatus sts,String reason);
    void notifyIncomingCall(VoIPCall call);
    void notifyComingData(String data);
    void notifyCallState(VoIPCall call, VoIPCallStatus.CallStatus state, VoIPCallStatus.CallEndReason reason);
    void notifyCallTimeAction(int duration_sec);
    void notifyCallMediaState(VoIPCall call);
}
