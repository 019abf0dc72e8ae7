package com.ctrip.ubt.mobile.common;

import com.ctrip.ubt.protobuf.Package.SubPack;

/**
 * One queued UBT record: its type, version, priority, times and data. Messages read back from the
 * queue database carry their row id. Messages order by the time they were offered.
 */
public class Message implements Comparable<Message> {
    private int id;
    private String type;
    private String version;
    private short priority;
    private long offerTime;
    private long expireTime;
    private SubPack subPack;
    private UBTData ubtData;

    public Message(String type, String version, short priority, long offerTime, SubPack subPack) {
        this.type = type;
        this.version = version;
        this.priority = priority;
        this.offerTime = offerTime;
        this.subPack = subPack;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public short getPriority() {
        return priority;
    }

    public void setPriority(short priority) {
        this.priority = priority;
    }

    public long getOfferTime() {
        return offerTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public SubPack getSubPack() {
        return subPack;
    }

    public void setSubPack(SubPack subPack) {
        this.subPack = subPack;
    }

    public UBTData getUbtData() {
        return ubtData;
    }

    public void setUbtData(UBTData ubtData) {
        this.ubtData = ubtData;
    }

    @Override
    public int compareTo(Message other) {
        return offerTime < other.offerTime ? -1 : (offerTime == other.offerTime ? 0 : 1);
    }
}
