/*
 * Caller identity that VoIPCall.makeCall turns into JSON for the User-to-User SIP header; type
 * defaults to "0" with either constructor.
 */
package ctrip.android.call.voip;

public class VoIPMessageUserInfo {
    public String name; // 通话中 对方显示的名字
    public String userId; // 通话中 对方显示的id
    public String avatar; // 通话中 对方显示的图像
    public String type = "0";

    public VoIPMessageUserInfo() {

    }

    public VoIPMessageUserInfo(String name, String userId, String avatar) {
        this.name = name;
        this.userId = userId;
        this.avatar = avatar;
    }
}
