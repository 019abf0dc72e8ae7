package com.ctrip.android.asyncimageloader.core.display;

/**
 * Shows a loaded image fading in over the given milliseconds.
 */
public class FadeInBitmapDisplayer extends com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer {
    public FadeInBitmapDisplayer(int durationMillis) {
        super(durationMillis);
    }
}
