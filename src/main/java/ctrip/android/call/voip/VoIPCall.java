/*
 * Wraps one pjsua2 call and reacts to its callbacks. onCallState copies the last status code,
 * invite state and remote contact into fields. It then switches to the SIP thread, starts the RTP
 * heartbeat once the state is CONFIRMED, and tells VoIPCallEngine. onCallMediaState connects the
 * microphone and speaker to each live audio stream before notifying the engine. makeCall records
 * the target and caller info so reCall can dial again, and sends the info as JSON in a
 * User-to-User header. heatCheck reschedules itself every second until the RTP timeout or
 * delete(), and delete() sets a flag that both the state callback and the heartbeat check before
 * touching the call.
 */
package ctrip.android.call.voip;

import android.text.TextUtils;

import ctrip.android.call.util.VoIPThreadUtils;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;

import org.pjsip.pjsua2.AudDevManager;
import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.CallMediaInfoVector;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.Media;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.SipHeader;
import org.pjsip.pjsua2.SipHeaderVector;
import org.pjsip.pjsua2.StreamStat;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsua_call_media_status;

public class VoIPCall extends Call {

    private static final String TAG = "VoIPCall";

    private boolean isMute = false;// 是否点击静音
    /**
     * Last SIP status code seen by onCallState; reads 200 OK until the first state callback
     * arrives.
     */
    private pjsip_status_code code = pjsip_status_code.PJSIP_SC_OK; // 拨打状态
    /**
     * Invite session state from the latest onCallState; the SIP-thread task starts heatCheck when
     * it is CONFIRMED.
     */
    private pjsip_inv_state inviteCode = pjsip_inv_state.PJSIP_INV_STATE_NULL;
    /**
     * User part of the remote contact; stays null until a contact with '@' at index 5 or later
     * arrives, and otherwise keeps its last value.
     */
    private String number;
    private String numberFull;

    /**
     * Set by delete(); onCallState and each heartbeat tick return early once it is true.
     */
    private boolean delete = false;

    private String data;
    /**
     * lastUrl and myInfo hold the target URI and caller info of the last makeCall, which reCall
     * replays.
     */
    private String lastUrl;
    /**
     * On the call passed to hungupCallWhenBusy, a null value here picks the metrics type S2P.
     */
    private VoIPMessageUserInfo partenerInfo;
    private String remoteFull;
    private VoIPMessageUserInfo myInfo;

    /**
     * Number of stale heartbeat ticks, one per second, before the RTP timeout is reported and the
     * loop stops; setHeatTime replaces it.
     */
    private int rtpTimeout = 20; // how many rtp bad time out
    /**
     * Stale tick count at which notifyRtpBad fires; the test is equality, so it fires when the
     * count reaches 10 and not on each later tick.
     */
    private int rtpBadTimeout = 10; // rtp bad timeout, want to check switch
    /**
     * Consecutive ticks with an unchanged received-packet count; any change resets it to 0.
     */
    private int currentRtpTimeout = 0;
    /**
     * RTCP received-packet count from the previous tick; it starts at 0, so a stream that never
     * receives counts as stale from its first tick.
     */
    private long rtpPackageSize = 0;
    /**
     * Keeps heatCheck from starting a second loop; it is cleared only when a tick sees delete set.
     */
    private boolean heatCheckStarted = false;
    /**
     * Audio device manager from the last onCallMediaState, kept so delete() can delete it.
     */
    private AudDevManager manager;

    VoIPCall(VoIPAccount acc, int call_id) {
        super(acc, call_id);
    }

    @Override
    public void onCallState(final OnCallStateParam prm) {
        try {
             // After delete() the method returns before any getInfo call on the call.
             if (delete) {
                LogUtil.d(TAG, "call already deleted!");
                 return;
             }
            LogUtil.d(TAG, "VoIPCall:" + getId());
            LogUtil.d(TAG, "VoIPCall:" + getId() + ":" + getInfo().getLastStatusCode() + ":" + getInfo().getLastReason());

            // Exposed through getCallStatus, getInviteCode and getNumberFull, so these getters
            // give the values of the most recent callback.
            code = getInfo().getLastStatusCode();
            inviteCode = getInfo().getState();
            numberFull = getInfo().getRemoteContact();
            if (!TextUtils.isEmpty(numberFull) && numberFull.indexOf("@") >= 5) {
                // Assumes a contact like "sip:user@host": index 5 skips "sip:" plus one leading
                // character. A contact without "@" after that keeps the previous number, and the
                // engine is still told of the state change below.
                number = numberFull.substring(5, numberFull.indexOf("@"));
            }

            /*
              All sip operations are in sip thread
             */
            VoIPThreadUtils.runOnSipThread(new Runnable() {
                @Override
                public void run() {
                     try {
                         // heatCheck ignores repeat starts, so later CONFIRMED callbacks only log.
                         if (inviteCode == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                            heatCheck(); // to check rtp bad or timeout
                         }
                    VoIPCallEngine.instance().notifyCallState(VoIPCall.this);
                     } catch(Exception e) {
                         LogUtil.e(TAG, "onCallState failed:" + e.getMessage(), e);
                     }
                }
            });

        } catch (Exception e) {
            LogUtil.e(TAG, "onCallState failed:" + e.getMessage(), e);
        }
    }

    public pjsip_status_code getCallStatus() {
        return code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public String getNumber() {
        return number;
    }

    public String getNumberFull() {
        return numberFull;
    }

    public pjsip_inv_state getInviteCode() {
        return inviteCode;
    }

    @Override
    public void onCallMediaState(final OnCallMediaStateParam prm) {
        try {
            CallInfo ci = getInfo();
            CallMediaInfoVector cmiv = ci.getMedia();
            // The loop index is also the media index for getMedia(i), so both refer to the same
            // stream.
            for (int i = 0; i < cmiv.size(); i++) {
                CallMediaInfo cmi = cmiv.get(i);
                System.out.println("-------media call back" + cmi.getType().toString());
                // REMOTE_HOLD is included, so the audio ports stay connected while the remote side
                // holds the call.
                if (cmi.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO
                        && (cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE || cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_REMOTE_HOLD)) {
                    // unfortunately, on Java too, the returned Media cannot be
                    // downcasted to AudioMedia
                    Media m = getMedia(i);
                    AudioMedia am = AudioMedia.typecastFromMedia(m);
                    try {
                        // The mic-to-call and call-to-speaker links are both needed for two-way
                        // audio; a failure here is printed and the loop moves on to the next
                        // stream.
                        manager  = VoIPCallEngine.instance().getEp().audDevManager();
                        // connect ports
                        manager.getCaptureDevMedia().startTransmit(am);
                        am.startTransmit(VoIPCallEngine.instance().getEp().audDevManager().getPlaybackDevMedia());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // A failure outside the per-stream block returns before notifyCallMediaState, so the
            // engine gets no notice for this callback.
            e.printStackTrace();
            return;
        }
        VoIPCallEngine.instance().notifyCallMediaState(this);
    }

    public void reCall() {
        try {
            // Dials again with the URI and caller info saved by the last makeCall; any exception
            // is logged, not thrown.
            makeCall(lastUrl, myInfo);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    public void setHeatTime(int heatTime) {
        // Counted in one-second heartbeat ticks; a running loop compares against the new value
        // from its next tick.
        rtpTimeout = heatTime;
    }

    /*
	 * 拨打
	 */
    public void makeCall(String dstUri, VoIPMessageUserInfo userInfo) throws Exception {
        // Saved before dialing, so reCall can retry even when super.makeCall throws.
        lastUrl = dstUri;
        myInfo = userInfo;
        CallOpParam prm = new CallOpParam(true); // use default call settings
        // Without caller info the request goes out with only the default headers.
        if (userInfo != null) {
            SipHeaderVector sipHeaderVector = prm.getTxOption().getHeaders();
            // The vector is written back by setHeaders, so the new header reaches the request even
            // when a fresh vector was made.
            if (sipHeaderVector == null) {
                sipHeaderVector = new SipHeaderVector();
            }
            SipHeader sipHeader = new SipHeader();
            sipHeader.setHName("User-to-User");
            // The value is the JSON form of the caller info, made of its name, userId, avatar and
            // type fields.
            sipHeader.setHValue(JsonUtils.toJson(userInfo));
            sipHeaderVector.add(sipHeader);
            prm.getTxOption().setHeaders(sipHeaderVector);
        }

        super.makeCall(dstUri, prm);
    }

    /*
     * 被叫
	 */
    public void ringCall()
            throws Exception {
        // Acts on the call the engine reports as current; errors are caught and logged, so callers
        // never see an exception from the answer.
        try {
            CallOpParam prm = new CallOpParam();
            prm.setStatusCode(pjsip_status_code.PJSIP_SC_RINGING);
            VoIPCallEngine.instance().getCurrentCall().answer(prm);
        } catch (Exception e) {
            LogUtil.e(TAG, "Error when accept call", e);
        }
    }

    /*
     * 接听
	 */
    public void acceptCall()
            throws Exception {
        // Same as ringCall, but answers with 200 OK, which accepts the call.
        try {
            CallOpParam prm = new CallOpParam();
            prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
            VoIPCallEngine.instance().getCurrentCall().answer(prm);
        } catch (Exception e) {
            LogUtil.e(TAG, "Error when accept call", e);
        }
    }

    /**
     * hungup when is busy
     */
    public void hungupCallWhenBusy(VoIPCall call) {
        // Rejects this call with 486 Busy Here; the metrics below are sent even when the hangup
        // throws.
        CallOpParam prm = new CallOpParam();
        prm.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
        try {
            hangup(prm);
        } catch (Exception e) {
            LogUtil.e(TAG, "Error when hangup when busy", e);
        }

        HashMap<String, String> map = new HashMap<>();
        // S2P only when a call is given and it has no partner info; a null call is logged as P2P.
        map.put("type", call != null && call.getPartenerInfo() == null ? "S2P" : "P2P");
        map.put("success", "no");
        map.put("errorcode", CallLog.EC_PRECALL_BUSYCALLED);
        CallLog.logMetrics(CallLog.KEY_O_VOIP_PRECALL, map);
    }

    public void refuseCall() {
        // Rejects with 603 Decline; errors are only logged.
        CallOpParam prm = new CallOpParam();
        prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
        try {
            hangup(prm);
        } catch (Exception e) {
            LogUtil.e(TAG, "Error when hangup when busy", e);
        }
    }

    /**
     * hungup when time out
     */
    public void hungupCallTimeout() {
        // Uses default parameters with no status code set; hungupCallTimeout and hungupCall differ
        // only in their log text.
        CallOpParam prm = new CallOpParam();
        try {
            hangup(prm);
        } catch (Exception e) {
            LogUtil.e(TAG, "Error when hungupCallTimeout when timeout", e);
        }
    }

	/*
     * hungup by user
	 */
    public void hungupCall() {
        CallOpParam prm = new CallOpParam();
        try {
            hangup(prm);
        } catch (Exception e) {
            LogUtil.e(TAG, "Error when hungupCall by user ", e);
        }
    }

    /**
     * to check rtp bad or timeout, will check continuously
     */
    public void heatCheck() {
        // Example with the defaults: if the received count stays at 500, the tick where the stale
        // count reaches 10 calls notifyRtpBad(500). Ticks below 20 report notifyRtpState(false,
        // 500), and tick 20 reports notifyRtpState(true, 500) and ends the loop.
        if (heatCheckStarted) {
            LogUtil.d(TAG, "heat check already started");
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!heatCheckStarted) {
                    heatCheckStarted = true;
                }

                // delete() ends the loop here and clears the flag, and getInfo is not called after
                // that.
                if (delete) {
                    heatCheckStarted = false;
                    return;
                }

                try {
                    CallInfo ci = getInfo();
                    CallMediaInfoVector cmiv = ci.getMedia();
                    for (int i = 0; i < cmiv.size(); i++) {
                        CallMediaInfo cmi = cmiv.get(i);
                        if (cmi.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO) {
                            StreamStat streamStat =  getStreamStat(i);
                            // Any change in the RTCP received-packet count, up or down, resets the
                            // stale counter.
                            if (streamStat.getRtcp().getRxStat().getPkt() != rtpPackageSize) {
                                currentRtpTimeout = 0;
                            } else {
                                currentRtpTimeout++;
                            }

                            rtpPackageSize = streamStat.getRtcp().getRxStat().getPkt();
                            LogUtil.d(TAG, "rtp package size:" + rtpPackageSize);
                        }

                        if (currentRtpTimeout == rtpBadTimeout) {
                            VoIPCallEngine.instance().notifyRtpBad(rtpPackageSize);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "rtp check exception:" + e.getMessage(), e);
                }

                try {
                    // Returning here skips the reschedule, so the loop ends while heatCheckStarted
                    // stays true; later heatCheck calls on this call will not start it again.
                    if (currentRtpTimeout >= rtpTimeout) {
                        LogUtil.d(TAG, "rtp time out: current:" + currentRtpTimeout + ", total:" + rtpTimeout);
                        VoIPCallEngine.instance().notifyRtpState(true, rtpPackageSize);
                        return;
                    } else {
                        LogUtil.d(TAG, "rtp time ok:" + currentRtpTimeout);
                        VoIPCallEngine.instance().notifyRtpState(false, rtpPackageSize);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "rtp check exception notify :" + e.getMessage(), e);
                    // A failing notify reports an error, but the loop still reschedules below.
                    VoIPCallEngine.instance().notifyRtpError();
                }
                // Reposts this same runnable, so one loop runs on the SIP thread in one-second
                // steps.
                VoIPThreadUtils.runOnSipThread(this, 1000);
            }
        };

        VoIPThreadUtils.runOnSipThread(runnable);
    }

    /*
    mute
     */
    public void setMute(boolean mute) {
        // No change, and isMute stays as it is, when the call is inactive or getInfo fails.
        if (!isActive()) {
            return;
        }

        CallInfo info;
        try {
            info = getInfo();
        } catch (Exception e) {
            return;
        }

        for (int i = 0; i < info.getMedia().size(); i++) {
            Media media = getMedia(i);
            CallMediaInfo mediaInfo =  info.getMedia().get(i);

            // Only active audio streams with a media object are touched; a stream on remote hold
            // is left as it is.
            if (mediaInfo.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO && media != null
                    && mediaInfo.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE) {
                AudioMedia audioMedia = AudioMedia.typecastFromMedia(media);

                try {
                    AudDevManager mgr = VoIPCallEngine.instance().getEp().audDevManager();
                    // Only the microphone-to-call link changes; the call-to-playback link made in
                    // onCallMediaState stays, so the remote side is still heard.
                    if (mute) {
                        // Disconnect the call from sound device
                        mgr.getCaptureDevMedia().stopTransmit(audioMedia);
                        isMute = true;
                    } else {
                        // Connect the call to sound device
                        isMute = false;
                        mgr.getCaptureDevMedia().startTransmit(audioMedia);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public boolean isMute() {
        return isMute;
    }

    public void setPartenerInfo(VoIPMessageUserInfo userInfo) {
        partenerInfo = userInfo;
    }

    public VoIPMessageUserInfo getPartenerInfo() {
        return partenerInfo;
    }

    @Override
    public synchronized void delete() {
        delete = true;
        if (manager != null) {
            manager.delete();
            manager = null;
        }
        super.delete();
    }


    public void setRemoteFull(String remoteFull) {
        this.remoteFull = remoteFull;
    }

    public String getRemoteFull() {
        return remoteFull;
    }

}
