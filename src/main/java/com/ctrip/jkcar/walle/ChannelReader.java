package com.ctrip.jkcar.walle;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads channel information from an APK.
 * <p>
 * 获取Channel信息
 *
 */
public final class ChannelReader {

    private ChannelReader() {
    }

    public static final String CHANNEL_KEY = "channel";

    /**
     * Returns null when the APK has no extra-info payload or the payload is not valid JSON. The
     * channel entry is removed from the map, so the extras passed to ChannelInfo hold only the
     * other keys. If the key is absent, channel is null.
     */
    public static  ChannelInfo get(File apkFile) {
        Map<String, String> channelMap = getMap(apkFile);
        if (channelMap == null) {
            return null;
        }
        String channel = channelMap.get(CHANNEL_KEY);
        channelMap.remove(CHANNEL_KEY);
        return new ChannelInfo(channel, channelMap);
    }

    /**
     * Every value is read with getString, so non-string JSON values come back as their string
     * form. A single JSONException drops the whole map and returns null.
     */
    public static Map<String, String> getMap(File apkFile) {
        try {
            String extraInfo = getRaw(apkFile);
            if (extraInfo == null) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(extraInfo);
            Iterator<String> iterator = jsonObject.keys();
            Map<String, String> map = new HashMap<String, String>();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                String value = jsonObject.getString(key);
                map.put(key, value);
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the raw string of extra information stored in the specified APK file's APK Signing Block
     * as the extra-info ID-value pair, or {@code null} if there is no such ID-value pair.
     */
    public static String getRaw(File apkFile) {
        // The writer of the signing block must store the extra info under this same ID.
        return PayloadReader.getString(apkFile, 1903654775);
    }
}
