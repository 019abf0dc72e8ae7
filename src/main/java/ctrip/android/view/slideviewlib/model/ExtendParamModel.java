package ctrip.android.view.slideviewlib.model;

import org.json.JSONException;
import org.json.JSONObject;

import ctrip.android.view.slideviewlib.KeyConstants;
import ctrip.foundation.util.LogUtil;

/**
 * The extend_param of the risk check: screen and select area sizes.
 */
public class ExtendParamModel {
    public String select_height = "";
    public String resolution_width = "";
    public String resolution_height = "";

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put(KeyConstants.EXTENDPARAM_SELECT_HEIGHT, select_height);
            json.put(KeyConstants.EXTENDPARAM_RESOLUTION_WIDTH, resolution_width);
            json.put(KeyConstants.EXTENDPARAM_RESOLUTION_HEIGHT, resolution_height);
        } catch (JSONException e) {
            LogUtil.e("ExtendParamModel", e);
        }
        return json;
    }
}
