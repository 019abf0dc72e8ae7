/*
 * Static helpers that read one key from an org.json JSONObject and bind its value to Java types
 * with fastjson, returning an empty list or null when the key is absent.
 */
package ctrip.android.pay.business;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JSONs {

    /**
     * Throwing here stops instantiation even through reflection.
     */
    private JSONs() {
        throw new RuntimeException("Invalid operation.");
    }

    public static <T> ArrayList<T> parseArray(final JSONObject json, final String key, final Class<T> clazz) {
        ArrayList<T> list = new ArrayList<T>();

        JSONArray array = null;
        // json must be non-null here, unlike in parseObject, which accepts null.
        if (json.has(key)) array = json.optJSONArray(key);

        // An absent, non-array or empty value returns the new empty list.
        if (array != null && array.length() > 0) {
            List tmp = JSON.parseArray(array.toString(), clazz);
            if (tmp != null) {
                list = (ArrayList) tmp;
            }
        }
        return list;
    }

    public static <T> T parseObject(final JSONObject json, final String key, final Class<T> clazz) {
        T object = null;
        // A missing key and a JSON null both return null.
        if (null == json || json.isNull(key)) return object;

        final Object o = json.opt(key);

        // The value is serialized with toString and parsed again by fastjson into the requested
        // class.
        if (o != null) object = JSON.parseObject(o.toString(), clazz);

        return object;
    }
}
