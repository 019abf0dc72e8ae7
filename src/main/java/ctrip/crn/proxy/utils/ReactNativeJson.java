package ctrip.crn.proxy.utils;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ctrip.foundation.util.LogUtil;

/**
 * Converts between the bridge's maps (ReadableMap / WritableNativeMap) and JSON objects / Java
 * beans.
 */
public class ReactNativeJson {

    public static WritableNativeMap convertJsonToMap(JSONObject jsonObject) {
        WritableNativeMap map = new WritableNativeMap();
        if (jsonObject == null) {
            return map;
        }
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            putValue(map, key, jsonObject.opt(key));
        }
        return map;
    }

    public static WritableNativeMap convertJsonToMap(com.alibaba.fastjson.JSONObject jsonObject) {
        WritableNativeMap map = new WritableNativeMap();
        if (jsonObject == null) {
            return map;
        }
        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            putValue(map, entry.getKey(), entry.getValue());
        }
        return map;
    }

    private static void putValue(WritableNativeMap map, String key, Object value) {
        if (value == null || value == JSONObject.NULL) {
            map.putNull(key);
        } else if (value instanceof Boolean) {
            map.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            map.putInt(key, (Integer) value);
        } else if (value instanceof Number) {
            map.putDouble(key, ((Number) value).doubleValue());
        } else if (value instanceof JSONObject) {
            map.putMap(key, convertJsonToMap((JSONObject) value));
        } else if (value instanceof com.alibaba.fastjson.JSONObject) {
            map.putMap(key, convertJsonToMap((com.alibaba.fastjson.JSONObject) value));
        } else if (value instanceof JSONArray) {
            map.putArray(key, convertJsonToArray((JSONArray) value));
        } else if (value instanceof List) {
            map.putArray(key, convertListToArray((List<?>) value));
        } else {
            map.putString(key, value.toString());
        }
    }

    private static WritableNativeArray convertJsonToArray(JSONArray jsonArray) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(jsonArray.opt(i));
        }
        return convertListToArray(list);
    }

    private static WritableNativeArray convertListToArray(List<?> list) {
        WritableNativeArray array = new WritableNativeArray();
        for (Object value : list) {
            if (value == null || value == JSONObject.NULL) {
                array.pushNull();
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                array.pushInt((Integer) value);
            } else if (value instanceof Number) {
                array.pushDouble(((Number) value).doubleValue());
            } else if (value instanceof JSONObject) {
                array.pushMap(convertJsonToMap((JSONObject) value));
            } else if (value instanceof com.alibaba.fastjson.JSONObject) {
                array.pushMap(convertJsonToMap((com.alibaba.fastjson.JSONObject) value));
            } else if (value instanceof JSONArray) {
                array.pushArray(convertJsonToArray((JSONArray) value));
            } else if (value instanceof List) {
                array.pushArray(convertListToArray((List<?>) value));
            } else {
                array.pushString(value.toString());
            }
        }
        return array;
    }

    /** Null when the map is null or cannot be converted. */
    public static JSONObject convertMapToJson(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }
        try {
            return new JSONObject(toHashMap(readableMap));
        } catch (Exception e) {
            LogUtil.e("ReactNativeJson", "convertMapToJson", e);
            return null;
        }
    }

    public static com.alibaba.fastjson.JSONObject convertMapToFastJson(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }
        return new com.alibaba.fastjson.JSONObject(toHashMap(readableMap));
    }

    /** The map's values as a bean of the given class (by its field names); null for a null map. */
    public static <T> T convertToPOJO(ReadableMap readableMap, Class<T> clazz) {
        if (readableMap == null) {
            return null;
        }
        return JSON.parseObject(JSON.toJSONString(toHashMap(readableMap)), clazz);
    }

    public static <T> T parse(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (com.alibaba.fastjson.JSONException e) {
            LogUtil.e("ReactNativeJson", "parse", e);
            return null;
        }
    }

    public static HashMap<String, Object> toHashMap(ReadableMap readableMap) {
        HashMap<String, Object> hashMap = new HashMap<>();
        if (readableMap == null) {
            return hashMap;
        }
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (readableMap.getType(key)) {
                case Null:
                    hashMap.put(key, null);
                    break;
                case Boolean:
                    hashMap.put(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    hashMap.put(key, number(readableMap.getDouble(key)));
                    break;
                case String:
                    hashMap.put(key, readableMap.getString(key));
                    break;
                case Map:
                    hashMap.put(key, toHashMap(readableMap.getMap(key)));
                    break;
                case Array:
                    hashMap.put(key, toArrayList(readableMap.getArray(key)));
                    break;
                default:
                    break;
            }
        }
        return hashMap;
    }

    /** The map's values as text; nested maps and arrays as JSON text. */
    public static HashMap<String, String> toStringHashMap(ReadableMap readableMap) {
        HashMap<String, String> stringMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : toHashMap(readableMap).entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                stringMap.put(entry.getKey(), null);
            } else if (value instanceof Map || value instanceof List) {
                stringMap.put(entry.getKey(), JSON.toJSONString(value));
            } else {
                stringMap.put(entry.getKey(), String.valueOf(value));
            }
        }
        return stringMap;
    }

    public static ArrayList<Object> toArrayList(ReadableArray readableArray) {
        ArrayList<Object> list = new ArrayList<>();
        if (readableArray == null) {
            return list;
        }
        for (int i = 0; i < readableArray.size(); i++) {
            switch (readableArray.getType(i)) {
                case Null:
                    list.add(null);
                    break;
                case Boolean:
                    list.add(readableArray.getBoolean(i));
                    break;
                case Number:
                    list.add(number(readableArray.getDouble(i)));
                    break;
                case String:
                    list.add(readableArray.getString(i));
                    break;
                case Map:
                    list.add(toHashMap(readableArray.getMap(i)));
                    break;
                case Array:
                    list.add(toArrayList(readableArray.getArray(i)));
                    break;
                default:
                    break;
            }
        }
        return list;
    }

    /** JS numbers arrive as doubles; whole ones are given back as Integer/Long. */
    private static Object number(double value) {
        if (value == Math.rint(value) && !Double.isInfinite(value)) {
            if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
                return (int) value;
            }
            if (value >= Long.MIN_VALUE && value <= Long.MAX_VALUE) {
                return (long) value;
            }
        }
        return value;
    }
}
