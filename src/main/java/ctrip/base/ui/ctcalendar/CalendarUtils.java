/*
 * Supports the calendar list with a fixed row height derived from the window width and a scroll
 * that brings a list position to the very top. smoothScrollToPositionFromTop installs a one-shot
 * scroll listener and then posts a smooth scroll. When scrolling goes idle, the listener removes
 * itself and posts setSelection to land exactly on the target.
 */
package ctrip.base.ui.ctcalendar;

import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import ctrip.foundation.util.DeviceUtil;

final class CalendarUtils {

    /**
     * 日历行高
     */
    private static int sCalendarLineHeight = DeviceUtil.getWindowWidth() * 11 / 10 / 7;

    /**
     * 获取一行的高度
     *
     * @return int
     */
    static int getLineHeight() {
        // The height is computed once at class load as window width * 11 / 10 / 7 in integer
        // steps; a 1080-pixel window gives 1188 / 7 = 169.
        return sCalendarLineHeight;
    }

    /**
     * 平滑滚动到指定位置,显示在顶部
     *
     * @param view     view
     * @param position int
     * @param duration int
     */
    static void smoothScrollToPositionFromTop(
            final AbsListView view, final int position, final int duration) {
        // Null when the position is off screen, which always triggers the scroll.
        View child = getChildAtPosition(view, position);
        // Nothing happens when the target child is already at top 0, or sits lower while the list
        // cannot scroll further down, since it is then as high as it can go.
        if (child == null || ((child.getTop() != 0)
                && (child.getTop() <= 0 || view.canScrollVertically(1)))) {
            // To ensure that the selected position is listed at the top of the screen
            view.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        // Installing this listener and clearing it here both replace whatever
                        // scroll listener the list had, so a caller's own listener is gone after
                        // this call. Clearing also limits the snap to one idle event.
                        view.setOnScrollListener(null);

                        // Posting defers setSelection until the scroll callback returns. new
                        // Handler() binds to the calling thread's Looper, so this must run on a
                        // thread that has one.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                view.setSelection(position);
                            }
                        });
                    }
                }

                @Override
                public void onScroll(
                        AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // A non-positive duration uses the overload with the platform's default
                    // duration.
                    if (duration <= 0) {
                        view.smoothScrollToPositionFromTop(position, 0);
                    } else {
                        view.smoothScrollToPositionFromTop(position, 0, duration);
                    }
                }
            });
        }
    }

    /**
     * Maps an adapter position to a visible child: with first visible position 10, position 12 is
     * child 2, and positions outside the visible range give null.
     */
    private static View getChildAtPosition(final AdapterView view, final int position) {
        final int index = position - view.getFirstVisiblePosition();
        if ((index >= 0 && index < view.getChildCount())) {
            return view.getChildAt(index);
        } else {
            return null;
        }
    }
}
