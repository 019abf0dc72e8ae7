package com.ctrip.android.asyncimageloader.core.listener;

import com.ctrip.android.asyncimageloader.core.assist.FailReason;

import java.util.Map;

/**
 * Told of every finished image load: time, address, size and outcome.
 */
public interface ImageLoaderCallback {
    void onCallback(long timecost, boolean isWebp, String url, int fileSize, boolean isSuccess, FailReason failReason,
                    Map<String, String> userData, Map<String, String> headUserData);
}
