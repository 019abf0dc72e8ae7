package com.ctrip.ubt.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

/**
 * A UBT metric record.
 */
public final class UserMetric extends Message {
    private static final long serialVersionUID = 0L;
    public static final Long DEFAULT_PVID = 0L;
    public static final Long DEFAULT_TS = 0L;
    public static final String DEFAULT_PAGE = "";
    public static final String DEFAULT_METRIC_NAME = "";
    public static final Double DEFAULT_METRIC_VALUE = 0D;
    public static final List<MapFieldEntry> DEFAULT_TAGS = Collections.emptyList();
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
    public final String metric_name;

    @ProtoField(tag = 5, type = Message.Datatype.DOUBLE)
    public final Double metric_value;

    @ProtoField(tag = 6, label = Message.Label.REPEATED, messageType = MapFieldEntry.class)
    public final List<MapFieldEntry> tags;

    @ProtoField(tag = 7, type = Message.Datatype.INT64)
    public final Long sequence;

    @ProtoField(tag = 8, type = Message.Datatype.INT64)
    public final Long sid;

    @ProtoField(tag = 9, type = Message.Datatype.INT32)
    public final Integer realtime;

    public UserMetric(Long pvid, Long ts, String page, String metric_name, Double metric_value, List<MapFieldEntry> tags, Long sequence, Long sid, Integer realtime) {
        this.pvid = pvid;
        this.ts = ts;
        this.page = page;
        this.metric_name = metric_name;
        this.metric_value = metric_value;
        this.tags = immutableCopyOf(tags);
        this.sequence = sequence;
        this.sid = sid;
        this.realtime = realtime;
    }

    private UserMetric(Builder builder) {
        this(builder.pvid, builder.ts, builder.page, builder.metric_name, builder.metric_value, builder.tags, builder.sequence, builder.sid, builder.realtime);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UserMetric)) return false;
        UserMetric o = (UserMetric) other;
        return equals(pvid, o.pvid)
                && equals(ts, o.ts)
                && equals(page, o.page)
                && equals(metric_name, o.metric_name)
                && equals(metric_value, o.metric_value)
                && equals(tags, o.tags)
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
            result = result * 37 + (metric_name != null ? metric_name.hashCode() : 0);
            result = result * 37 + (metric_value != null ? metric_value.hashCode() : 0);
            result = result * 37 + (tags != null ? tags.hashCode() : 1);
            result = result * 37 + (sequence != null ? sequence.hashCode() : 0);
            result = result * 37 + (sid != null ? sid.hashCode() : 0);
            result = result * 37 + (realtime != null ? realtime.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UserMetric> {
        public Long pvid;
        public Long ts;
        public String page;
        public String metric_name;
        public Double metric_value;
        public List<MapFieldEntry> tags;
        public Long sequence;
        public Long sid;
        public Integer realtime;

        public Builder() {
        }

        public Builder(UserMetric message) {
            super(message);
            if (message == null) return;
            this.pvid = message.pvid;
            this.ts = message.ts;
            this.page = message.page;
            this.metric_name = message.metric_name;
            this.metric_value = message.metric_value;
            this.tags = copyOf(message.tags);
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

        public Builder metric_name(String metric_name) {
            this.metric_name = metric_name;
            return this;
        }

        public Builder metric_value(Double metric_value) {
            this.metric_value = metric_value;
            return this;
        }

        public Builder tags(List<MapFieldEntry> tags) {
            this.tags = checkForNulls(tags);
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
        public UserMetric build() {
            return new UserMetric(this);
        }
    }
}
