package com.ctrip.jkcar.base.ui.gallery.util;

import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A ScrollingMovementMethod that also tells a listener of each touch on the scrolled text,
 * after the text has scrolled.
 */
public class CustomScrollingMovementMethod extends ScrollingMovementMethod {

    private TouchListener touchListener;

    public void setOnTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean handled = super.onTouchEvent(widget, buffer, event);
        if (touchListener != null) {
            touchListener.onTouch(widget, event);
        }
        return handled;
    }

    public interface TouchListener {
        void onTouch(TextView textView, MotionEvent event);
    }
}
