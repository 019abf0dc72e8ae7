package com.ctrip.jkcar.start;

import com.facebook.react.bridge.NativeArray;
import com.facebook.react.bridge.NativeMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Host part: the bridge's maps and arrays keep their values in React Native's native library, which a JVM
 * can't load; these shadows keep them in Java, so plugin answers reach their callbacks in the start
 * command and in every test (robolectric.properties names them). ReactBridge itself is left as it
 * is: its load of the library fails, so the CRN container still finds no JS engine.
 */
public class NativeMapShadows {

    @Implements(NativeMap.class)
    public static class ShadowNativeMap {
        @Implementation
        protected static void __staticInitializer__() {
        }
    }

    @Implements(className = "com.facebook.jni.HybridData")
    public static class ShadowHybridData {
        @Implementation
        protected static void __staticInitializer__() {
        }
    }

    @Implements(ReadableNativeMap.class)
    public static class ShadowReadableNativeMap {
        final Map<String, Object> values = new LinkedHashMap<>();

        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected boolean hasKey(String name) {
            return values.containsKey(name);
        }

        @Implementation
        protected boolean isNull(String name) {
            return values.get(name) == null;
        }

        @Implementation
        protected boolean getBoolean(String name) {
            return (Boolean) values.get(name);
        }

        @Implementation
        protected double getDouble(String name) {
            return ((Number) values.get(name)).doubleValue();
        }

        @Implementation
        protected int getInt(String name) {
            return ((Number) values.get(name)).intValue();
        }

        @Implementation
        protected String getString(String name) {
            return (String) values.get(name);
        }

        @Implementation
        protected ReadableNativeMap getMap(String name) {
            return (ReadableNativeMap) values.get(name);
        }

        @Implementation
        protected ReadableNativeArray getArray(String name) {
            return (ReadableNativeArray) values.get(name);
        }

        @Implementation
        protected ReadableType getType(String name) {
            return typeOf(values.get(name));
        }

        @Implementation
        protected ReadableMapKeySetIterator keySetIterator() {
            final Iterator<String> keys = values.keySet().iterator();
            return new ReadableMapKeySetIterator() {
                @Override
                public boolean hasNextKey() {
                    return keys.hasNext();
                }

                @Override
                public String nextKey() {
                    return keys.next();
                }
            };
        }
    }

    @Implements(WritableNativeMap.class)
    public static class ShadowWritableNativeMap extends ShadowReadableNativeMap {
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected void putBoolean(String key, boolean value) {
            values.put(key, value);
        }

        @Implementation
        protected void putDouble(String key, double value) {
            values.put(key, value);
        }

        @Implementation
        protected void putInt(String key, int value) {
            values.put(key, value);
        }

        @Implementation
        protected void putString(String key, String value) {
            values.put(key, value);
        }

        @Implementation
        protected void putNull(String key) {
            values.put(key, null);
        }

        @Implementation
        protected void putNativeMap(String key, WritableNativeMap value) {
            values.put(key, value);
        }

        @Implementation
        protected void putNativeArray(String key, WritableNativeArray value) {
            values.put(key, value);
        }
    }

    @Implements(NativeArray.class)
    public static class ShadowNativeArray {
        @Implementation
        protected static void __staticInitializer__() {
        }
    }

    @Implements(ReadableNativeArray.class)
    public static class ShadowReadableNativeArray {
        final List<Object> values = new ArrayList<>();

        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected int size() {
            return values.size();
        }

        @Implementation
        protected boolean isNull(int index) {
            return values.get(index) == null;
        }

        @Implementation
        protected boolean getBoolean(int index) {
            return (Boolean) values.get(index);
        }

        @Implementation
        protected double getDouble(int index) {
            return ((Number) values.get(index)).doubleValue();
        }

        @Implementation
        protected int getInt(int index) {
            return ((Number) values.get(index)).intValue();
        }

        @Implementation
        protected String getString(int index) {
            return (String) values.get(index);
        }

        @Implementation
        protected ReadableNativeArray getArray(int index) {
            return (ReadableNativeArray) values.get(index);
        }

        @Implementation
        protected ReadableNativeMap getMap(int index) {
            return (ReadableNativeMap) values.get(index);
        }

        @Implementation
        protected ReadableType getType(int index) {
            return typeOf(values.get(index));
        }
    }

    @Implements(WritableNativeArray.class)
    public static class ShadowWritableNativeArray extends ShadowReadableNativeArray {
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected void pushNull() {
            values.add(null);
        }

        @Implementation
        protected void pushBoolean(boolean value) {
            values.add(value);
        }

        @Implementation
        protected void pushDouble(double value) {
            values.add(value);
        }

        @Implementation
        protected void pushInt(int value) {
            values.add(value);
        }

        @Implementation
        protected void pushString(String value) {
            values.add(value);
        }

        @Implementation
        protected void pushNativeArray(WritableNativeArray value) {
            values.add(value);
        }

        @Implementation
        protected void pushNativeMap(WritableNativeMap value) {
            values.add(value);
        }
    }

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableNativeArray) {
            return ReadableType.Array;
        }
        return ReadableType.Map;
    }
}
