/*
 * Defines the request, response and event types for a message-count service. GetNewMsgCountRequest
 * and SetUserAccessState extend BaseHTTPRequest and each names its service path through getPath.
 * GetNewMsgCountResponse carries a count and a list of Message entries, and GetNewMsgEvent wraps
 * those same two values. Message stores each field as a string and holds extension parameters as
 * KeyPair entries.
 */
package ctrip.business.messagecenter;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;

import java.util.List;

@SuppressWarnings("unused")
public class GetNewMsgCount {

    /**
     * The msgServiceID argument is sent as a number; one that cannot be read as a number is sent as 0.
     */
    public static class SetUserAccessState extends BaseHTTPRequest {

        private String postTime;
        private String msgId;
        private int msgServiceID = 0;

        public SetUserAccessState(String postTime, String msgId, String msgServiceID) {
            this.postTime = postTime;
            this.msgId = msgId;
            try {
                // A null argument also throws NumberFormatException here, so it is sent as 0 too;
                // for example "12" becomes 12.
                this.msgServiceID = Integer.parseInt(msgServiceID);
            } catch (NumberFormatException e) {
                this.msgServiceID = 0;
            }
        }

        @Override
        public String getPath() {
            return "10612/json/SetUserAccessState";
        }
    }

    public static class GetNewMsgEvent {

        /**
         * Stores the given list reference as it is.
         */
        public GetNewMsgEvent(int count, List<Message> messages) {
            this.count = count;
            this.messages = messages;
        }

        public int count;
        public List<Message> messages;

    }

    public static class GetNewMsgCountResponse extends BaseHTTPResponse {
        public int count;

        public List<Message> messages;
    }

    public static class GetNewMsgCountRequest extends BaseHTTPRequest {

        private String uid;
        /**
         * Every request sends the fixed values "APP" and "1"; only uid comes from the caller.
         */
        private String channelType = "APP";
        private String option = "1";

        public GetNewMsgCountRequest(String uid) {
            this.uid = uid;
        }

        @Override
        public String getPath() {
            // Unlike SetUserAccessState, this path ends in ".json" and has no "/json/" segment.
            return "10612/GetNewMsgCount.json";
        }

    }

    public static class Message {
        public String ReqID;
        public String MsgID;
        public String MsgServiceID;
        public String BatchCode;
        public String Title;
        public String Content;
        public String RedirectUrl;
        public String SubType;
        public String MsgType;
        public String SenderName;
        public String PostTime;
        public String ExpiredTime;
        public String BizType;

        public List<KeyPair> ExtParameters;
    }

    public static class KeyPair {
        public String key;
        public String value;
    }
}
