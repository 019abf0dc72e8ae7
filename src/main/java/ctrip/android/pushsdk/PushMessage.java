/*
 * Parses a JSON packet, passing 6 to the base constructor. Missing acid, mid, expired or body
 * throws JSONException; title and ext stay null when absent.
 */
package ctrip.android.pushsdk;

import org.json.JSONException;
import org.json.JSONObject;

class PushMessage extends BasePackage {

    String acid;
    String mid;
    String expired;
    String body;
    String title;
    String extension;
    PushMessage(JSONObject packet) throws JSONException {
        super(6);
        acid = packet.getString("acid");
        mid = packet.getString("mid");
        expired = packet.getString("expired");
        body = packet.getString("body");
        if(packet.has("title")) {
            title = packet.getString("title");
        }
        if(packet.has("ext")){
            extension = packet.getString("ext");
        }
    }
}
