package ctrip.android.qrcode.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A list row that slides left to show its delete area (the view with id "holder" in the content).
 * Status: 0 closed, 1 sliding, 2 open.
 */
public class SlideDelView extends FrameLayout {

    public static final int SLIDE_STATUS_OFF = 0;
    public static final int SLIDE_STATUS_START_SCROLL = 1;
    public static final int SLIDE_STATUS_ON = 2;

    public interface OnSlideListener {
        void onSlide(View view, int status);
    }

    private View contentView;
    private OnSlideListener onSlideListener;
    private int status = SLIDE_STATUS_OFF;
    private float downX;
    private int downScrollX;

    public SlideDelView(Context context) {
        super(context);
    }

    public void setContentView(View view) {
        removeAllViews();
        contentView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnSlideListener(OnSlideListener listener) {
        onSlideListener = listener;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Closes the row.
     */
    public void shrink() {
        if (contentView != null) {
            contentView.scrollTo(0, 0);
        }
        setStatus(SLIDE_STATUS_OFF);
    }

    /**
     * Touch events handed on by the list: a left swipe wider than the delete area opens the row,
     * a right swipe closes it.
     */
    public void onRequireTouchEvent(MotionEvent event) {
        if (contentView == null) {
            return;
        }
        int holderWidth = deleteHolderWidth();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downScrollX = contentView.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE: {
                int base = downScrollX;
                int scroll = (int) Math.max(0, Math.min(holderWidth, base + downX - event.getX()));
                contentView.scrollTo(scroll, 0);
                if (status != SLIDE_STATUS_START_SCROLL) {
                    setStatus(SLIDE_STATUS_START_SCROLL);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (holderWidth > 0 && contentView.getScrollX() >= holderWidth / 2) {
                    contentView.scrollTo(holderWidth, 0);
                    setStatus(SLIDE_STATUS_ON);
                } else {
                    shrink();
                }
                break;
            default:
                break;
        }
    }

    private int deleteHolderWidth() {
        View holder = contentView.findViewById(ctrip.android.qrcode.R.id.holder);
        return holder == null ? 0 : holder.getWidth();
    }

    private void setStatus(int newStatus) {
        status = newStatus;
        if (onSlideListener != null) {
            onSlideListener.onSlide(this, newStatus);
        }
    }
}
