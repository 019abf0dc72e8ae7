/*
 * Builds a header object of common fields through buildHeader. syscode and lang are fixed
 * constants. auth, cid, cver, sid and sauth come from TaskConfig using PushSDK's context.
 */
package ctrip.android.pushsdk.task.modle;

import ctrip.android.pushsdk.PushSDK;
import ctrip.android.pushsdk.task.TaskConfig;

public class TaskHeader {
    public String lang;
    public String auth;
    public String cid;
    public String ctok;
    public String sid;
    public String cver;
    public String sauth;
    public String syscode;

    /**
     * 组装通用字段
     */
    public static TaskHeader buildHeader(){
        TaskHeader taskHeader = new TaskHeader();
        taskHeader.syscode = "32";
        taskHeader.lang = "01";
        taskHeader.auth = TaskConfig.getAuth(PushSDK.getContext());
        taskHeader.cid = TaskConfig.getClientId(PushSDK.getContext());
        // ctok is not looked up anywhere here; it stays an empty string.
        taskHeader.ctok = "";
        taskHeader.cver = TaskConfig.getAppVersion(PushSDK.getContext());
        taskHeader.sid = TaskConfig.getSourceId(PushSDK.getContext());
        taskHeader.sauth = TaskConfig.getSauth(PushSDK.getContext());
        return taskHeader;
    }
}
