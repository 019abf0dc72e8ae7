/*
 * Converts objects to org.json JSONObjects and back by reflection over their public instance
 * fields. Each field is mapped by its declared type: numbers, booleans and strings directly, enums
 * by constant name, Lists as JSONArrays, and other object types as nested JSONObjects through a
 * recursive call. Map and Set fields are skipped. simpleObjectToJson and jsonToSimpleObject test
 * the types in the same order, and both use getListItemType to decide whether list elements are
 * copied as they are or converted recursively. Any exception during either walk is printed, and
 * the whole result then becomes null.
 */
package ctrip.foundation.util;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 实现java类到jsonobject的互转，支持的数据类型：int，long，double，boolean，String，List（及其子类），Object类型。
 * 使用的对象必须有一个公有的无参数的构造函数。
 */
public class JsonUtil {

    /**
     * 将一个拥有无参构造函数的class类型的object转为jsonobject
     */
    public static JSONObject simpleObjectToJson(Object object) {
        // Stays null if anything below throws; a null object makes getClass throw, so the method
        // then returns null.
        JSONObject jsonObject = null;
        try {
            Class clazz = object.getClass();
            jsonObject = new JSONObject();
            // getFields returns only public fields, including inherited public ones, so private
            // and protected fields are never written.
            Field[] fields = clazz.getFields();
            for (Field field : fields) {
                // Static fields belong to the class rather than to this object, so they are left
                // out.
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String fieldName = field.getName();
                Class fieldType = field.getType();
                field.setAccessible(true);
                Object value = field.get(object);
                // Primitive char, byte and short fields match no branch, because
                // Object.class.isAssignableFrom is false for primitives, so they are omitted.
                if (fieldType == int.class || fieldType == Integer.class) {
                    jsonObject.put(fieldName, (Integer) value);
                } else if (fieldType == long.class || fieldType == Long.class) {
                    jsonObject.put(fieldName, (Long) value);
                } else if (fieldType == double.class || fieldType == float.class || fieldType == Double.class || fieldType == Float.class) {
                    jsonObject.put(fieldName, (Number) value);
                } else if (fieldType == boolean.class || fieldType == Boolean.class) {
                    jsonObject.put(fieldName, (Boolean) value);
                } else if (fieldType == String.class) {
                    jsonObject.put(fieldName, (String) value);
                } else if (fieldType.isEnum()) {
                    // Enums are written by constant name; for example, a field holding RED becomes
                    // "RED", and getEnumByName reverses this when reading.
                    jsonObject.put(fieldName, value == null ? null : ((Enum) value).name());
                } else if (List.class.isAssignableFrom(fieldType)) { //List
                    Class itemType = getListItemType(field);
                    JSONArray arrayJson = new JSONArray();
                    List list = (List)value;
                    // A null list counts as size 0 so the loop is skipped, and the key is then put
                    // with null, which leaves it out of the JSON instead of writing an empty
                    // array.
                    int size = list == null ? 0 : list.size();
                    for (int i = 0; i < size; i++) {
                        //小心list里面请不要嵌套list了
                        if(itemType == null || itemType == String.class || Number.class.isAssignableFrom(itemType) || itemType == Boolean.class) {
                            arrayJson.put(list.get(i));
                        } else {
                            arrayJson.put(simpleObjectToJson(list.get(i)));
                        }
                    }
                    jsonObject.put(field.getName(), list == null ? null : arrayJson);
                } else if (Map.class.isAssignableFrom(fieldType) || Set.class.isAssignableFrom(fieldType)) { //Map and Set
                    //不支持Map和set
                } else if (Object.class.isAssignableFrom(fieldType)) { //内部对象
                    // A nested object is converted recursively; a null field makes that call fail
                    // and return null, so the key is left out after a printed stack trace instead
                    // of failing the outer object.
                    jsonObject.put(fieldName, simpleObjectToJson(value));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * 将json数据转化为simple Object
     */
    public static <T> T jsonToSimpleObject(JSONObject json, Class<T> tClass) {
        T result = null;
        try {
            // The class needs an accessible no-argument constructor; otherwise newInstance throws
            // and the method returns null.
            result = tClass.newInstance();
            Field[] fields = tClass.getFields();
            for (Field field : fields) {
                //不处理静态变量
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String fieldName = field.getName();
                Class fieldType = field.getType();
                //待set的值
                Object value = null;
                // A missing key gives the opt default, 0 for numbers or false for booleans, and
                // because that value is non-null it overwrites whatever the constructor set.
                if (fieldType == int.class || fieldType == Integer.class) {
                    value = json.optInt(fieldName);
                } else if (fieldType == long.class || fieldType == Long.class) {
                    value = json.optLong(fieldName);
                } else if (fieldType == double.class || fieldType == float.class || fieldType == Double.class || fieldType == Float.class) {
                    // A float field needs the explicit narrowing cast, because Field.set will not
                    // unwrap a boxed Double into a float field.
                    if (fieldType == float.class || fieldType == Float.class)
                        value = (float) json.optDouble(fieldName, 0d);
                    else
                        value = json.optDouble(fieldName, 0d);
                } else if (fieldType == boolean.class || fieldType == Boolean.class) {
                    value = json.optBoolean(fieldName);
                } else if (fieldType == String.class) {
                    // With null as the fallback, a missing key leaves the field untouched instead
                    // of writing an empty string.
                    value = json.optString(fieldName, null);
                } else if (fieldType.isEnum()) {
                    // optString without a fallback yields an empty string for a missing key, and
                    // getEnumByName maps that to null, so the field keeps its constructor value.
                    value = getEnumByName(json.optString(fieldName), fieldType);
                } else if (List.class.isAssignableFrom(fieldType)) { //List
                    Class itemType = getListItemType(field);
                    JSONArray arrayJson = json.optJSONArray(fieldName);
                    // A missing array leaves value null, so the field keeps the value the
                    // constructor gave it.
                    if (arrayJson != null) {
                        List list = new ArrayList();
                        int length = arrayJson.length();
                        for (int i = 0; i < length; i++) {
                            // Elements are added without conversion to itemType, since generic
                            // types are erased at runtime.
                            if (itemType == null || itemType == String.class || Number.class.isAssignableFrom(itemType) || itemType == Boolean.class) {
                                Object item = arrayJson.opt(i);
                                if(item != null) {
                                    list.add(item);
                                }
                            } else {
                                // Elements that are not JSON objects make optJSONObject return
                                // null and are dropped, so the list can be shorter than the array.
                                JSONObject jsonItem = arrayJson.optJSONObject(i);
                                if (jsonItem != null) {
                                    list.add(jsonToSimpleObject(jsonItem, itemType));
                                }
                            }

                        }
                        value = list;
                    }
                } else if (Map.class.isAssignableFrom(fieldType) || Set.class.isAssignableFrom(fieldType)) { //Map and Set
                    //不支持Map和Set
                } else if (Object.class.isAssignableFrom(fieldType)) { //内部对象
                    JSONObject jsonItem = json.optJSONObject(fieldName);
                    if (jsonItem != null) {
                        value = jsonToSimpleObject(jsonItem, fieldType);
                    }
                }
                // Only non-null values are written, which also keeps Field.set from being given
                // null for a primitive field.
                if (value != null) {
                    field.setAccessible(true);
                    field.set(result, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Finds an enum constant of clazz by exact, case-sensitive name by calling its static values()
     * method reflectively, and returns null for an empty name, no match, or a failed call.
     */
    private static Enum<?> getEnumByName(String name, Class<?> clazz) {
        if (TextUtils.isEmpty(name)) {
            return null;
        } else {
            try {
                Method method = clazz.getMethod("values");
                Enum[] enums = (Enum[]) method.invoke(clazz);
                for (Enum e : enums) {
                    if (e.name().equals(name)) {
                        return e;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the first type argument of a field declared with a generic type; for example,
     * List<String> gives String.class, while a raw List gives null. A type argument that is not a
     * plain class, such as a wildcard, makes the cast throw, and the calling conversion then
     * returns null.
     */
    private static Class getListItemType(Field field) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            ParameterizedType listType = (ParameterizedType) type;
            Type[] typeArgs = listType.getActualTypeArguments();
            if (typeArgs != null && typeArgs.length > 0) {
                return (Class) typeArgs[0];
            }
        }
        return null;
    }
}
