package ctrip.android.reactnative.views.richtext;

import java.util.List;

/**
 * Told of a tap on an image of a RichText, with all image addresses and the tapped one's index.
 */
public interface OnImageClickListener {
    void imageClicked(List<String> imageUrls, int position);
}
