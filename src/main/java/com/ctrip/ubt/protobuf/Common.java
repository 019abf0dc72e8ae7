package com.ctrip.ubt.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

/**
 * What every UBT record of one app, client and visit shares.
 */
public final class Common extends Message {
    private static final long serialVersionUID = 0L;
    public static final List<MapFieldEntry> DEFAULT_AGENT = Collections.emptyList();
    public static final String DEFAULT_APPID = "";
    public static final String DEFAULT_CID = "";
    public static final String DEFAULT_VID = "";
    public static final List<MapFieldEntry> DEFAULT_CUSTVARS = Collections.emptyList();

    @ProtoField(tag = 1, label = Message.Label.REPEATED, messageType = MapFieldEntry.class)
    public final List<MapFieldEntry> agent;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String appid;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String cid;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String vid;

    @ProtoField(tag = 5, label = Message.Label.REPEATED, messageType = MapFieldEntry.class)
    public final List<MapFieldEntry> custvars;

    public Common(List<MapFieldEntry> agent, String appid, String cid, String vid, List<MapFieldEntry> custvars) {
        this.agent = immutableCopyOf(agent);
        this.appid = appid;
        this.cid = cid;
        this.vid = vid;
        this.custvars = immutableCopyOf(custvars);
    }

    private Common(Builder builder) {
        this(builder.agent, builder.appid, builder.cid, builder.vid, builder.custvars);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Common)) return false;
        Common o = (Common) other;
        return equals(agent, o.agent)
                && equals(appid, o.appid)
                && equals(cid, o.cid)
                && equals(vid, o.vid)
                && equals(custvars, o.custvars);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = (agent != null ? agent.hashCode() : 1);
            result = result * 37 + (appid != null ? appid.hashCode() : 0);
            result = result * 37 + (cid != null ? cid.hashCode() : 0);
            result = result * 37 + (vid != null ? vid.hashCode() : 0);
            result = result * 37 + (custvars != null ? custvars.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<Common> {
        public List<MapFieldEntry> agent;
        public String appid;
        public String cid;
        public String vid;
        public List<MapFieldEntry> custvars;

        public Builder() {
        }

        public Builder(Common message) {
            super(message);
            if (message == null) return;
            this.agent = copyOf(message.agent);
            this.appid = message.appid;
            this.cid = message.cid;
            this.vid = message.vid;
            this.custvars = copyOf(message.custvars);
        }

        public Builder agent(List<MapFieldEntry> agent) {
            this.agent = checkForNulls(agent);
            return this;
        }

        public Builder appid(String appid) {
            this.appid = appid;
            return this;
        }

        public Builder cid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder vid(String vid) {
            this.vid = vid;
            return this;
        }

        public Builder custvars(List<MapFieldEntry> custvars) {
            this.custvars = checkForNulls(custvars);
            return this;
        }

        @Override
        public Common build() {
            return new Common(this);
        }
    }
}
