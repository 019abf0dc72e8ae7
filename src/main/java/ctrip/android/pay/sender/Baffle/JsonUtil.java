/*
 * Maps between plain objects and org.json objects by reflection over public instance fields,
 * matching each field to the JSON key of the same name. object2JsonObject and jsonObject2Object
 * branch on the field type in the same order, recursing into nested objects and lists, and, for
 * reading, arrays. getListItemType supplies a List's element class, and getEnumByName resolves
 * enum constants by name. PriceType travels as its bare priceValue number. Each direction catches
 * any Exception and then returns null for the whole object.
 */
package ctrip.android.pay.sender.Baffle;

import android.text.TextUtils;

import ctrip.business.handle.PriceType;
import ctrip.foundation.util.LogUtil;

import java.lang.reflect.Array;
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
 * 重写JSON转Object类，增加对象映射
 *
 *
 */
public class JsonUtil {

    /*
     * 对象转JsonObject方法
     * @param object 待转换的对象实例，其类型必须定义Field为public类型，其定义的List必须也是public的。
     * @return
     */
    public static JSONObject object2JsonObject(Object object) {

        JSONObject json = null;

        try {
            // A null object throws inside the try and yields null; in a nested call that null is
            // put, which drops the key.
            Class<?> clz = object.getClass();
            json = new JSONObject();
            // getFields also returns inherited public fields, so superclass fields are written
            // too.
            Field[] fields = clz.getFields();
            for (Field field : fields) {
                // skip static field
                if (Modifier.isStatic(field.getModifiers()))
                    continue;

                String name = field.getName();
                Class<?> type = field.getType();
                field.setAccessible(true);
                Object value = field.get(object);

                if (type == int.class || type == Integer.class) {
                    json.put(name, value);
                }

                else if (type == long.class || type == Long.class) {
                    json.put(name, value);
                }

                else if (type == double.class || type == float.class || type == Double.class || type == Float.class) {
                    json.put(name, value);
                }

                else if (type == boolean.class || type == Boolean.class) {
                    json.put(name, value);
                }

                else if (type == String.class) {
                    json.put(name, value);
                }

                else if (type.isEnum()) {
                    // A null enum value leaves the key out.
                    json.put(name, value == null ? null : ((Enum<?>) value).name());
                }

                else if (List.class.isAssignableFrom(type)) {
                    Class<?> itemType = getListItemType(field);
                    JSONArray jsonArray = new JSONArray();
                    final List<?> list = (List<?>) value;
                    // A null list leaves the key out.
                    int N = list == null ? 0 : list.size();
                    for (int i = 0; i < N; i++) {
                        // Items of a raw List (itemType null), strings, numbers and Booleans go in
                        // unchanged; anything else is converted as a nested object.
                        if (itemType == null || itemType == String.class || Number.class.isAssignableFrom(itemType)
                                        || itemType == Boolean.class) {
                            jsonArray.put(list.get(i));
                        } else {
                            jsonArray.put(object2JsonObject(list.get(i)));
                        }
                    }
                    json.put(field.getName(), list == null ? null : jsonArray);
                }

                else if (Map.class.isAssignableFrom(type)) {
                    // Map类型不处理
                }

                else if (Set.class.isAssignableFrom(type)) {
                    // Set类型不处理
                }

                else if (Object.class.isAssignableFrom(type)) {
                    // Any other field type, arrays included, is treated as an object: a PriceType
                    // is written as its priceValue number, and everything else recurses.
                    if (value instanceof PriceType) {
                        json.put(name, ((PriceType) value).priceValue);
                    } else {
                        json.put(name, object2JsonObject(value));
                    }
                }
            }
            return json;

        } catch (Exception e) {
            // One failing field discards the whole result, while a failed nested conversion only
            // comes back as null and drops that one key.
            LogUtil.d("", e);
            json = null;
        }

        return json;
    }

    /**
     * JsonObject转实例方法
     * @param json 待转换的JsonObject实例
     * @param clz 类对象
     * @param <T>
     * @return
     */
    public static <T> T jsonObject2Object(JSONObject json, Class<T> clz) {

        T object = null;

        try {
            // Needs an accessible no-argument constructor; without one, newInstance throws and the
            // method returns null.
            object = clz.newInstance();

            clz.getDeclaredConstructors();

            Field[] fields = clz.getFields();
            for (Field field : fields) {
                Object value = null;

                // skip static field
                if (Modifier.isStatic(field.getModifiers()))
                    continue;

                String name = field.getName();
                Class<?> type = field.getType();

                // optInt, optLong and optBoolean return 0 or false for a missing or unconvertible
                // key, so these fields are always overwritten. Example: {} sets an int field to 0
                // even if the constructor gave it 5.
                if (type == int.class || type == Integer.class) {
                    value = json.optInt(name);
                }

                else if (type == long.class || type == Long.class) {
                    value = json.optLong(name);
                }

                else if (type == double.class || type == float.class || type == Double.class || type == Float.class) {
                    // optDouble returns a Double, so float fields take it narrowed to float.
                    if (type == float.class || type == Float.class)
                        value = (float) json.optDouble(name, 0);
                    else
                        value = json.optDouble(name, 0);
                }

                else if (type == boolean.class || type == Boolean.class) {
                    value = json.optBoolean(name);
                }

                else if (type == String.class) {
                    // A missing String key gives null here, which leaves the field's constructor
                    // value untouched.
                    value = json.optString(name, null);
                }

                else if (type.isEnum()) {
                    // An absent, empty or unknown enum name gives null, which leaves the field as
                    // it was.
                    value = getEnumByName(json.optString(name), type);
                }

                else if (type.isArray()) {
                    // A missing array key gives a null jsonArray, which leaves the field as it is.
                    JSONArray jsonArray = json.optJSONArray(name);
                    if (jsonArray == null)
                        continue;
                    Class<?> itemType = type.getComponentType();
                    Object ob = Array.newInstance(itemType, jsonArray.length());

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // For an int[] field, [1,2] stores each Integer through Array.set's
                        // unwrapping. A value that can't widen to the component type, such as a
                        // string, throws, and the whole method returns null.
                        if (itemType == null || itemType == String.class || Number.class.isAssignableFrom(itemType)
                                        || itemType == Boolean.class || itemType.isPrimitive()) {
                            Object item = jsonArray.opt(i);
                            if (item != null) {
                                Array.set(ob, i, item);
                            }
                        } else if (itemType.isEnum()) {
                            Array.set(ob, i, getEnumByName(jsonArray.optString(i), itemType));
                        } else {
                            // Elements that aren't JSON objects are skipped and stay null in the
                            // array.
                            JSONObject jsonItem = jsonArray.optJSONObject(i);
                            if (jsonItem != null) {
                                Array.set(ob, i, jsonObject2Object(jsonItem, itemType));
                            }
                        }
                    }
                    value = ob;
                }

                else if (List.class.isAssignableFrom(type)) {
                    Class<?> itemType = getListItemType(field);
                    JSONArray jsonArray = json.optJSONArray(name);
                    // A missing list key leaves the field as constructed; a present one replaces
                    // it with a fresh ArrayList. Non-object elements are skipped when the item
                    // type is a bean class.
                    if (jsonArray != null) {
                        List list = new ArrayList<Object>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (itemType == null || itemType == String.class || Number.class.isAssignableFrom(itemType)
                                            || itemType == Boolean.class) {
                                Object item = jsonArray.opt(i);
                                if (item != null)
                                    list.add(item);
                            } else {
                                JSONObject jsonItem = jsonArray.optJSONObject(i);
                                if (jsonItem != null)
                                    list.add(jsonObject2Object(jsonItem, itemType));
                            }
                        }
                        value = list;
                    }
                }

                else if (Map.class.isAssignableFrom(type)) {
                    // Map类型不处理
                }

                else if (Set.class.isAssignableFrom(type)) {
                    // Set类型不处理
                }

                else if (Object.class.isAssignableFrom(type)) {
                    // A nested JSON object recurses with the field's declared type, so that class
                    // needs a no-argument constructor. A failed nested conversion returns null and
                    // leaves the field untouched.
                    JSONObject jsonItem = json.optJSONObject(name);
                    if (jsonItem != null) {
                        value = jsonObject2Object(jsonItem, type);
                    } else if (type == PriceType.class && json.opt(name) instanceof Number) {
                        // PriceType as object2JsonObject writes it: its priceValue alone.
                        value = new PriceType(json.optLong(name));
                    }
                }

                // Only non-null values are written, so absent keys of reference-typed fields keep
                // the constructor's defaults.
                if (value != null) {
                    field.setAccessible(true);
                    field.set(object, value);
                }

            }

        } catch (Exception e) {

            // Any exception, such as a failed Array.set or field.set, discards the partly filled
            // object and returns null.
            LogUtil.d("", e);
            object = null;
        }

        return object;

    }

    /**
     * Looks up the constant by calling the enum's static values() reflectively and comparing names
     * exactly, case included: "A" matches constant A, but "a" gives null. Null or empty names and
     * reflection failures also give null.
     */
    private static Enum<?> getEnumByName(String name, Class<?> clz) {
        if (TextUtils.isEmpty(name))
            return null;

        try {
            Method valuesMethod = clz.getMethod("values");
            final Enum<?>[] enums = (Enum<?>[]) valuesMethod.invoke(clz);

            for (Enum<?> e : enums) {
                if (e.name().equals(name))
                    return e;
            }
        } catch (Exception e) {
            LogUtil.d("", e);
        }

        return null;
    }

    /**
     * Returns the first type argument of a parameterized List field, for example String for
     * List<String>. A raw List has no arguments and gives null, which callers treat like a list of
     * simple values.
     */
    private static Class<?> getListItemType(Field field) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            ParameterizedType pdType = (ParameterizedType) type;
            Type[] arguments = pdType.getActualTypeArguments();
            if (arguments != null && arguments.length > 0) {
                return (Class<?>) arguments[0];
            }
        }

        return null;
    }
}
