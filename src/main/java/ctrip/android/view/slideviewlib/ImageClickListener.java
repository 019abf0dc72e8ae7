package ctrip.android.view.slideviewlib;

/**
 * Told when the verify image is tapped; the flag says whether any marks are set on it.
 */
public interface ImageClickListener {
    void onClick(boolean hasMarks);
}
