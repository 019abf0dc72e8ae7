package com.ctrip.ubt.mobile.common;

/**
 * Dispatcher states, network kinds and size limits of UBT.
 */
public class Constant {
    /** Dispatcher states. */
    public static final int Init = 0;
    public static final int Load_Queue = 1;
    public static final int Send_Data = 2;

    /** Network kinds as NetworkUtil.getNetworkType reports them. */
    public static final int NET_TYPE_NONE = 0;
    public static final int NET_TYPE_2G = 2;
    public static final int NET_TYPE_3G = 3;
    public static final int NET_TYPE_4G = 4;
    public static final int NET_TYPE_WIFI = 10;

    /** Largest serialized package sent at once, in bytes. */
    public static final int PROTOBUF_PACK_MAX_SIZE = 512 * 1024;
}
