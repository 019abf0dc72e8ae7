package com.ctrip.ubt.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

/**
 * A UBT trace record.
 */
public final class UserTrace extends Message {
    private static final long serialVersionUID = 0L;
    public static final Long DEFAULT_PVID = 0L;
    public static final Long DEFAULT_TS = 0L;
    public static final String DEFAULT_PAGE = "";
    public static final String DEFAULT_TRACE_CODE = "";
    public static final List<MapFieldEntry> DEFAULT_EXTRA_DATA = Collections.emptyList();
    public static final Long DEFAULT_SEQUENCE = 0L;
    public static final Long DEFAULT_SID = 0L;
    public static final Integer DEFAULT_REALTIME = 0;

    @ProtoField(tag = 1, type = Message.Datatype.INT64)
    public final Long pvid;

    @ProtoField(tag = 2, type = Message.Datatype.INT64)
    public final Long ts;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String page;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String trace_code;

    @ProtoField(tag = 5, label = Message.Label.REPEATED, messageType = MapFieldEntry.class)
    public final List<MapFieldEntry> extra_data;

    @ProtoField(tag = 6, type = Message.Datatype.INT64)
    public final Long sequence;

    @ProtoField(tag = 7, type = Message.Datatype.INT64)
    public final Long sid;

    @ProtoField(tag = 8, type = Message.Datatype.INT32)
    public final Integer realtime;

    public UserTrace(Long pvid, Long ts, String page, String trace_code, List<MapFieldEntry> extra_data, Long sequence, Long sid, Integer realtime) {
        this.pvid = pvid;
        this.ts = ts;
        this.page = page;
        this.trace_code = trace_code;
        this.extra_data = immutableCopyOf(extra_data);
        this.sequence = sequence;
        this.sid = sid;
        this.realtime = realtime;
    }

    private UserTrace(Builder builder) {
        this(builder.pvid, builder.ts, builder.page, builder.trace_code, builder.extra_data, builder.sequence, builder.sid, builder.realtime);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UserTrace)) return false;
        UserTrace o = (UserTrace) other;
        return equals(pvid, o.pvid)
                && equals(ts, o.ts)
                && equals(page, o.page)
                && equals(trace_code, o.trace_code)
                && equals(extra_data, o.extra_data)
                && equals(sequence, o.sequence)
                && equals(sid, o.sid)
                && equals(realtime, o.realtime);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = (pvid != null ? pvid.hashCode() : 0);
            result = result * 37 + (ts != null ? ts.hashCode() : 0);
            result = result * 37 + (page != null ? page.hashCode() : 0);
            result = result * 37 + (trace_code != null ? trace_code.hashCode() : 0);
            result = result * 37 + (extra_data != null ? extra_data.hashCode() : 1);
            result = result * 37 + (sequence != null ? sequence.hashCode() : 0);
            result = result * 37 + (sid != null ? sid.hashCode() : 0);
            result = result * 37 + (realtime != null ? realtime.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UserTrace> {
        public Long pvid;
        public Long ts;
        public String page;
        public String trace_code;
        public List<MapFieldEntry> extra_data;
        public Long sequence;
        public Long sid;
        public Integer realtime;

        public Builder() {
        }

        public Builder(UserTrace message) {
            super(message);
            if (message == null) return;
            this.pvid = message.pvid;
            this.ts = message.ts;
            this.page = message.page;
            this.trace_code = message.trace_code;
            this.extra_data = copyOf(message.extra_data);
            this.sequence = message.sequence;
            this.sid = message.sid;
            this.realtime = message.realtime;
        }

        public Builder pvid(Long pvid) {
            this.pvid = pvid;
            return this;
        }

        public Builder ts(Long ts) {
            this.ts = ts;
            return this;
        }

        public Builder page(String page) {
            this.page = page;
            return this;
        }

        public Builder trace_code(String trace_code) {
            this.trace_code = trace_code;
            return this;
        }

        public Builder extra_data(List<MapFieldEntry> extra_data) {
            this.extra_data = checkForNulls(extra_data);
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
        public UserTrace build() {
            return new UserTrace(this);
        }
    }
}
