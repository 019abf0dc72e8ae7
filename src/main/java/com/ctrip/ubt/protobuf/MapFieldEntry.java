package com.ctrip.ubt.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

/**
 * One key and value of a map carried in a UBT record.
 */
public final class MapFieldEntry extends Message {
    private static final long serialVersionUID = 0L;
    public static final String DEFAULT_KEY = "";
    public static final String DEFAULT_VALUE = "";

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String key;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String value;

    public MapFieldEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    private MapFieldEntry(Builder builder) {
        this(builder.key, builder.value);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof MapFieldEntry)) return false;
        MapFieldEntry o = (MapFieldEntry) other;
        return equals(key, o.key)
                && equals(value, o.value);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = (key != null ? key.hashCode() : 0);
            result = result * 37 + (value != null ? value.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<MapFieldEntry> {
        public String key;
        public String value;

        public Builder() {
        }

        public Builder(MapFieldEntry message) {
            super(message);
            if (message == null) return;
            this.key = message.key;
            this.value = message.value;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder value(String value) {
            this.value = value;
            return this;
        }

        @Override
        public MapFieldEntry build() {
            return new MapFieldEntry(this);
        }
    }
}
