package ctrip.foundation.util;

import com.alibaba.fastjson.JSON;

/**
 * Object to JSON text and back, through fastjson (public fields and getters/setters).
 */
public class JsonUtils {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    /** null for empty text. */
    public static <T> T parse(String json, Class<T> clazz) {
        if (StringUtil.emptyOrNull(json)) {
            return null;
        }
        return JSON.parseObject(json, clazz);
    }
}
