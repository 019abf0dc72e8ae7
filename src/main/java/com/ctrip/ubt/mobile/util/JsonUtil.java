/*
 * Converts a list of mixed values into a JSONArray, turning each collection, Java array and map
 * element into a nested JSON array or object and putting every other value in as it is.
 */
package com.ctrip.ubt.mobile.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json格式辅助类
 */
public class JsonUtil {

    /**
     * 将列表数据，以JSONArray的方式返回
     * 同时，也支持下列行的扩展：
     * <ul>
     *     <li>数组转JSONArray</li>
     *     <li>Map转JSONObject</li>
     * </ul>
     */
    public static JSONArray put2JSONArray(List<Object> data) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        
        /// 在原有的基础上，增加数组数据
        for (Object obj : data) {
            // Null elements are dropped, so the result can hold fewer entries than the input list;
            // an empty list gives an empty array.
            if (obj == null) continue;
            if (obj instanceof Collection<?>) {
                /// 默认支持
                jsonArray.put(new JSONArray((Collection<?>) obj));
            } else if (obj.getClass().isArray()) {
                /// 数组类型扩展
                jsonArray.put(createJSONArray(obj));
            } else if (obj instanceof Map<?, ?>) {
                /// Map类型扩展
                jsonArray.put(new JSONObject((Map<?, ?>) obj));
            } else {
                jsonArray.put(obj);
            }
        }
        
        return jsonArray;
    }
    
    /**
     * 数组转JSONArray
     */
    private static JSONArray createJSONArray(Object obj) {
        // Array.getLength and Array.get work for primitive and object arrays alike, boxing each
        // primitive element, so an int[] {1, 2} becomes [1,2].
        int size = Array.getLength(obj);
        JSONArray jsonArray = new JSONArray();
        
        for (int i = 0; i < size; ++i) {
            jsonArray.put(Array.get(obj, i));
        }

        return jsonArray;
    }
}
