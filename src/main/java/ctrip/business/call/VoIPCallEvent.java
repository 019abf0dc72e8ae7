/*
 * Outcome of a peer-to-peer call, holding partner UID, duration and status, which P2PCall delivers
 * to OnP2PCallCallback.onCallEnd.
 */
package ctrip.business.call;

public class VoIPCallEvent {
    /**
     * 通话状态
     */
    public VoIPCallStatus status;
    /**
     * 通话时长
     */
    public int duration;
    /**
     * 本次通话通话伙伴UID
     */
    public String partnerUID;
    
    public VoIPCallEvent(String partnerUID, int duraction, VoIPCallStatus status) {
        this.partnerUID = partnerUID;
        this.duration = duraction;
        this.status = status;
    }
}
