package com.ctrip.ubt.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

/**
 * A UBT record sent by a web or React Native page.
 */
public final class Hybrid extends Message {
    private static final long serialVersionUID = 0L;
    public static final Long DEFAULT_TS = 0L;
    public static final String DEFAULT_TYPE = "";
    public static final Long DEFAULT_PVID = 0L;
    public static final String DEFAULT_PAGE = "";
    public static final String DEFAULT_COMMON = "";
    public static final String DEFAULT_DATA = "";
    public static final Long DEFAULT_SEQUENCE = 0L;
    public static final Long DEFAULT_SID = 0L;
    public static final Integer DEFAULT_REALTIME = 0;

    @ProtoField(tag = 1, type = Message.Datatype.INT64)
    public final Long ts;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String type;

    @ProtoField(tag = 3, type = Message.Datatype.INT64)
    public final Long pvid;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String page;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public final String common;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public final String data;

    @ProtoField(tag = 7, type = Message.Datatype.INT64)
    public final Long sequence;

    @ProtoField(tag = 8, type = Message.Datatype.INT64)
    public final Long sid;

    @ProtoField(tag = 9, type = Message.Datatype.INT32)
    public final Integer realtime;

    public Hybrid(Long ts, String type, Long pvid, String page, String common, String data, Long sequence, Long sid, Integer realtime) {
        this.ts = ts;
        this.type = type;
        this.pvid = pvid;
        this.page = page;
        this.common = common;
        this.data = data;
        this.sequence = sequence;
        this.sid = sid;
        this.realtime = realtime;
    }

    private Hybrid(Builder builder) {
        this(builder.ts, builder.type, builder.pvid, builder.page, builder.common, builder.data, builder.sequence, builder.sid, builder.realtime);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Hybrid)) return false;
        Hybrid o = (Hybrid) other;
        return equals(ts, o.ts)
                && equals(type, o.type)
                && equals(pvid, o.pvid)
                && equals(page, o.page)
                && equals(common, o.common)
                && equals(data, o.data)
                && equals(sequence, o.sequence)
                && equals(sid, o.sid)
                && equals(realtime, o.realtime);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = (ts != null ? ts.hashCode() : 0);
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (pvid != null ? pvid.hashCode() : 0);
            result = result * 37 + (page != null ? page.hashCode() : 0);
            result = result * 37 + (common != null ? common.hashCode() : 0);
            result = result * 37 + (data != null ? data.hashCode() : 0);
            result = result * 37 + (sequence != null ? sequence.hashCode() : 0);
            result = result * 37 + (sid != null ? sid.hashCode() : 0);
            result = result * 37 + (realtime != null ? realtime.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<Hybrid> {
        public Long ts;
        public String type;
        public Long pvid;
        public String page;
        public String common;
        public String data;
        public Long sequence;
        public Long sid;
        public Integer realtime;

        public Builder() {
        }

        public Builder(Hybrid message) {
            super(message);
            if (message == null) return;
            this.ts = message.ts;
            this.type = message.type;
            this.pvid = message.pvid;
            this.page = message.page;
            this.common = message.common;
            this.data = message.data;
            this.sequence = message.sequence;
            this.sid = message.sid;
            this.realtime = message.realtime;
        }

        public Builder ts(Long ts) {
            this.ts = ts;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder pvid(Long pvid) {
            this.pvid = pvid;
            return this;
        }

        public Builder page(String page) {
            this.page = page;
            return this;
        }

        public Builder common(String common) {
            this.common = common;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        public Builder sequence(Long sequence) {
            this.sequence = sequence;
            return this;
        }

        public Builder sid(Long sid) {
            this.sid = sid;
            return this;
        }

        public Builder realtime(Integer realtime) {
            this.realtime = realtime;
            return this;
        }

        @Override
        public Hybrid build() {
            return new Hybrid(this);
        }
    }
}
