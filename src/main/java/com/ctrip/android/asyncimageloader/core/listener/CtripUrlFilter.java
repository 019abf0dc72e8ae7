package com.ctrip.android.asyncimageloader.core.listener;

/**
 * Tells which addresses belong to the app's own image hosts (those may be upgraded to https).
 */
public interface CtripUrlFilter {
    boolean isCtripUrl(String url);
}
