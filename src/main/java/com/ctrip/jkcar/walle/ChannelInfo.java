package com.ctrip.jkcar.walle;

import java.util.Map;

/**
 * The channel of an APK and the other key-value pairs stored beside it.
 */
public class ChannelInfo {
    private final String channel;
    private final Map<String, String> extraInfo;

    public ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }
}
