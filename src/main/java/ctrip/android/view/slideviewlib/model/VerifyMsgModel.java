package ctrip.android.view.slideviewlib.model;

import android.graphics.Rect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.TimeZone;

import ctrip.android.view.slideviewlib.KeyConstants;
import ctrip.foundation.util.LogUtil;

/**
 * The verify_msg of a captcha answer: slide time and track, or the marks set on the image and the
 * input time; unset parts are left out.
 */
public class VerifyMsgModel {
    public String slidingTime;
    public String slidingTrack;
    public String inputTime;
    public String value;

    /** The marks' centres in the image's own pixels (the view shows the image scaled by scale). */
    public String getValueStr(ArrayList<Rect> rectList, float scale) {
        JSONArray array = new JSONArray();
        if (rectList == null) {
            return array.toString();
        }
        float s = scale > 0 ? scale : 1f;
        try {
            for (Rect rect : rectList) {
                JSONObject point = new JSONObject();
                point.put("x", Math.round(rect.exactCenterX() / s));
                point.put("y", Math.round(rect.exactCenterY() / s));
                array.put(point);
            }
        } catch (JSONException e) {
            LogUtil.e("VerifyMsgModel", e);
        }
        return array.toString();
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put(KeyConstants.VERIFYMSG_TIMEZONE, TimeZone.getDefault().getID());
            if (slidingTime != null) {
                json.put(KeyConstants.VERIFYMSG_SLIDING_TIME, slidingTime);
            }
            if (slidingTrack != null) {
                json.put(KeyConstants.VERIFYMSG_SLIDING_TRACK, slidingTrack);
            }
            if (inputTime != null) {
                json.put(KeyConstants.VERIFYMSG_INPUT_TIME, inputTime);
            }
            if (value != null) {
                json.put(KeyConstants.VERIFYMSG_VALUE, value);
            }
        } catch (JSONException e) {
            LogUtil.e("VerifyMsgModel", e);
        }
        return json;
    }
}
