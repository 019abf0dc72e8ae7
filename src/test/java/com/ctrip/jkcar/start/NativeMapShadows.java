package com.ctrip.jkcar.start;

import com.facebook.react.bridge.NativeMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Host part: the bridge's maps keep their values in React Native's native library, which a JVM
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
        protected ReadableType getType(String name) {
            Object value = values.get(name);
            if (value == null) {
                return ReadableType.Null;
            } else if (value instanceof Boolean) {
                return ReadableType.Boolean;
            } else if (value instanceof Number) {
                return ReadableType.Number;
            } else if (value instanceof String) {
                return ReadableType.String;
            }
            return ReadableType.Map;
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
    }
}
