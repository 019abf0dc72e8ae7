package ctrip.android.reactnative.views.richtext;

/**
 * Told of a tap on a link of a RichText; true when it handled the link.
 */
public interface OnURLClickListener {
    boolean urlClicked(String url);
}
