package ctrip.android.http;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Gives the HTTP headers and the "head" object that requests carry.
 */
public interface IHttpHeaderFactory {
    Map<String, String> getHttpHeaders();

    JSONObject getFastJsonHead(Map<String, Object> extension);

    default String getUserAgent() {
        return null;
    }

    /**
     * The same head as getFastJsonHead, as an org.json object.
     */
    default org.json.JSONObject getJSONHead(Map<String, Object> extension) {
        JSONObject head = getFastJsonHead(extension);
        try {
            return new org.json.JSONObject(head == null ? "{}" : head.toJSONString());
        } catch (org.json.JSONException e) {
            return new org.json.JSONObject();
        }
    }
}
