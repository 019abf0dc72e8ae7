package com.ctrip.ubt.mobile.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.ubt.protobuf.MapFieldEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Conversions of the values that UBT records carry.
 */
public class TypeConvertUtil {

    /**
     * Strings as they are, maps and lists as JSON, anything else through String.valueOf; null
     * becomes "".
     */
    public static String objectToString(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Map || value instanceof List || value.getClass().isArray()) {
            try {
                return JSON.toJSONString(value);
            } catch (Exception e) {
                return String.valueOf(value);
            }
        }
        return String.valueOf(value);
    }

    /**
     * A map as a map of strings; a JSON object text as its entries; anything else under "data".
     */
    public static Map<String, String> objectConvertToJson(Object value) {
        Map<String, String> result = new HashMap<String, String>();
        if (value == null) {
            return result;
        }
        if (value instanceof Map) {
            for (Object key : ((Map<?, ?>) value).keySet()) {
                result.put(String.valueOf(key), objectToString(((Map<?, ?>) value).get(key)));
            }
            return result;
        }
        if (value instanceof String) {
            try {
                JSONObject json = JSON.parseObject((String) value);
                if (json != null) {
                    for (String key : json.keySet()) {
                        result.put(key, json.getString(key));
                    }
                    return result;
                }
            } catch (Exception ignored) {
            }
        }
        result.put("data", objectToString(value));
        return result;
    }

    public static Map<String, String> hashMapConvert(Map<String, Object> map) {
        Map<String, String> result = new HashMap<String, String>();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                result.put(entry.getKey(), objectToString(entry.getValue()));
            }
        }
        return result;
    }

    public static List<MapFieldEntry> mapToMapFieldEntry(Map map) {
        List<MapFieldEntry> entries = new ArrayList<MapFieldEntry>();
        if (map != null) {
            for (Object key : map.keySet()) {
                entries.add(new MapFieldEntry(String.valueOf(key), objectToString(map.get(key))));
            }
        }
        return entries;
    }

    public static String getValueFromTraceObjectMap(Map<String, String> map, String key) {
        if (map == null || key == null) {
            return "";
        }
        String value = map.get(key);
        return value == null ? "" : value;
    }
}
