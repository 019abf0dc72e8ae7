/*
 * Implements every VoIPActionObserver callback as a no-op, so a listener can extend it and
 * override only the events it cares about. Each method ignores its arguments and returns at once.
 */
package ctrip.android.call.voip;

public class VoIPActionAdapter implements VoIPActionObserver {

    @Override
    public void notifyInitState(boolean bresult) {

    }

    @Override
    public void notifyRegState(VoIPCallStatus.RegStatus sts, String reason) {

    }

    @Override
    public void notifyIncomingCall(VoIPCall call) {

    }

    @Override
    public void notifyComingData(String data) {

    }

    @Override
    public void notifyCallState(VoIPCall call, VoIPCallStatus.CallStatus state,
            VoIPCallStatus.CallEndReason reason) {

    }

    @Override
    public void notifyCallTimeAction(int duration_sec) {

    }

    @Override
    public void notifyCallMediaState(VoIPCall call) {

    }


}
