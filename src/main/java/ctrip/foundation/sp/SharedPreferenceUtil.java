/*
 * Key-value storage on two private SharedPreferences files. The context-taking methods read and
 * write FILE_NAME only, while the key-only methods use the app-wide context and span OLD_FILE_NAME
 * and FILE_NAME. Key-only writes and removes go to the old file with a synchronous commit and then
 * to the new file through put or remove, which keeps both files in step. Key-only reads try the
 * old file first and fall back to the new one when the old value equals the default.
 * SharedPreferencesCompat finds Editor.apply once by reflection and falls back to commit.
 */
package ctrip.foundation.sp;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SharedPreferenceUtil {

    public static final String OLD_FILE_NAME = "CommonSp";
    public static final String FILE_NAME = "permission_data";

    // ------------ 以下提供所有自定义方法 -------------------

    /**
     * 向SP中写入键值对
     *
     * @param context
     * @param key
     * @param object
     */
    public static void put(Context context, String key, Object object) {

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // The runtime type of object picks the typed setter. Any other type, such as Double, is
        // stored as its toString text, and a null object throws NullPointerException in that last
        // branch.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 根据Key读取value，类型由默认值决定
     *
     * @param context
     * @param key
     * @param defaultObject
     * @return
     */
    public static Object get(Context context, String key, Object defaultObject) {

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        // The default's runtime type picks the getter, so stored and default types must match or
        // SharedPreferences throws ClassCastException; for example, a key written as Long and read
        // with an Integer 0 default fails.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }

        // A null default or an unsupported default type returns null without reading the file.
        return null;
    }

    /**
     * 删除key对应的键值对，并提交
     *
     * @param context
     * @param key
     */
    public static void remove(Context context, String key) {

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有的SP中键值对
     *
     * @param context
     */
    public static void clear(Context context) {

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 判断是否在存在key
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean contains(Context context, String key) {

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 获取所有键值对
     *
     * @param context
     * @return
     */
    public static Map<String, ?> getAll(Context context) {

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    private static class SharedPreferencesCompat {
        /**
         * Resolved once, when the nested class is first used; it stays null when Editor has no
         * public apply method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         *
         * @return
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {

            Method method = null;
            try {
                Class clz = SharedPreferences.Editor.class;
                method = clz.getMethod("apply");
            } catch (NoSuchMethodException e) {

            }
            return method;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         *
         * @param editor
         */
        public static void apply(SharedPreferences.Editor editor) {

            // apply updates memory at once and writes to disk in the background. If the lookup
            // failed or the reflective call throws, commit writes synchronously instead.
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {

            } catch (IllegalAccessException e) {

            } catch (InvocationTargetException e) {

            }
            editor.commit();
        }
    }

    public static boolean getBoolean(final String key, final boolean defaultValue) {
        boolean result = defaultValue;
        try {
            SharedPreferences preferences = FoundationContextHolder.context.getSharedPreferences(OLD_FILE_NAME,
                    Context.MODE_PRIVATE);
            result = preferences.getBoolean(key, defaultValue);
            // A stored value equal to the default can't be told apart from a missing key, so the
            // new file is consulted. For example, with default false and false in the old file, a
            // true in FILE_NAME is returned.
            if (result == defaultValue) {
                // A value of another type stored under the key makes get throw ClassCastException;
                // the catch then returns the old-file result, which equals the default.
                result = (boolean) get(FoundationContextHolder.context, key, defaultValue);
            }
        } catch (Exception e) {
            LogUtil.e("error when getLong", e);
            return result;
        }
        return result;
    }

    public static long getLong(final String key, final long defaultValue) {
        long result = defaultValue;
        try {
            SharedPreferences preferences = FoundationContextHolder.context.getSharedPreferences(OLD_FILE_NAME,
                    Context.MODE_PRIVATE);
            result = preferences.getLong(key, defaultValue);
            if (result == defaultValue) {
                // Same fallback as getBoolean: only an old value equal to the default sends the
                // read to FILE_NAME.
                result = (long) get(FoundationContextHolder.context, key, defaultValue);
            }
        } catch (Exception e) {
            LogUtil.e("error when getLong", e);
            return result;
        }
        return result;
    }

    public static String getString(final String key, final String defaultValue) {
        String result = defaultValue;
        try {
            SharedPreferences preferences = FoundationContextHolder.context.getSharedPreferences(OLD_FILE_NAME,
                    Context.MODE_PRIVATE);
            String oldV = preferences.getString(key, defaultValue);
            // StringUtil.equals decides the fallback. The cast holds because get returns a String
            // whenever the default is a String.
            result = StringUtil.equals(oldV, defaultValue) ? (String)get(FoundationContextHolder.context, key, defaultValue) : oldV;
        } catch (Exception e) {
            LogUtil.e("error when getString", e);
            return result;
        }
        return result;
    }

    public static void putBoolean(final String key, final boolean value) {
        SharedPreferences preferences = FoundationContextHolder.context.getSharedPreferences(OLD_FILE_NAME,
                Context.MODE_PRIVATE);
        // The old file is committed synchronously before the new file is written through apply, so
        // the old file holds the value as soon as this returns.
        preferences.edit().putBoolean(key, value).commit();
        put(FoundationContextHolder.context, key, value);
    }

    public static void putString(final String key, final String value) {
        SharedPreferences preferences = FoundationContextHolder.context.getSharedPreferences(OLD_FILE_NAME,
                Context.MODE_PRIVATE);
        preferences.edit().putString(key, value).commit();
        put(FoundationContextHolder.context, key, value);
    }

    public static void putLong(final String key, final long value) {
        SharedPreferences preferences = FoundationContextHolder.context.getSharedPreferences(OLD_FILE_NAME,
                Context.MODE_PRIVATE);
        preferences.edit().putLong(key, value).commit();
        put(FoundationContextHolder.context, key, value);
    }

    public static void remove(final String key) {
        SharedPreferences preferences = FoundationContextHolder.context.getSharedPreferences(OLD_FILE_NAME,
                Context.MODE_PRIVATE);
        // Removal hits both files; otherwise the getters' fallback would surface the copy still
        // held in FILE_NAME.
        preferences.edit().remove(key).commit();
        remove(FoundationContextHolder.context, key);
    }

    public static boolean contains(final String key) {
        SharedPreferences preferences = FoundationContextHolder.context.getSharedPreferences(OLD_FILE_NAME,
                Context.MODE_PRIVATE);
        // True if either file holds the key, with the old file checked first.
        return preferences.contains(key) ? preferences.contains(key) : contains(FoundationContextHolder.context, key);
    }
}
