/*
 * Plain holder for the call target's uid, name and avatar, which P2PCall.makeCall reads.
 */
package ctrip.business.call;

public class P2PUserInfo {
    public String toUid;
    public String toName;
    public String toAvatar;
}
