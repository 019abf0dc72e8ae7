/*
 * Inflates a row of four text views for check-in, check-out, nights and room, filled through the
 * setters. A one-shot global layout listener waits until the room text has been laid out. If the
 * room text's last line is ellipsized, the listener gives the check-out, night and room views a
 * 10-dip left margin, then unregisters itself.
 */
package ctrip.android.pay.view.commonview.ordersummary;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.pay.R;
import ctrip.business.util.DeviceInfoUtil;

public class PayHotelDetailLayout extends LinearLayout {

    /**
     * Left margin in dip, turned into pixels in adjustMargin(View).
     */
    public static final int MARGIN = 10;
    private TextView tvCheckin;
    private TextView tvCheckout;
    private TextView tvNight;
    private TextView tvRoom;
    /**
     * Kept in a field so the anonymous listener can remove itself; cleared after removal.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;


    public PayHotelDetailLayout(Context context) {
        this(context, null);
    }

    public PayHotelDetailLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayHotelDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.pay_layout_hotel_detail, this);
        tvCheckin = (TextView) findViewById(R.id.tv_checkin);
        tvCheckout = (TextView) findViewById(R.id.tv_checkout);
        tvNight = (TextView) findViewById(R.id.tv_night);
        tvRoom = (TextView) findViewById(R.id.tv_room);
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Layout layout = tvRoom.getLayout();
                // Returning before the removal below keeps the listener registered, so the check
                // repeats on the next layout pass until the room text has a layout.
                if (layout == null) {
                    return;
                }
                // 行数
                int nLineCount = layout.getLineCount();
                if (nLineCount > 0) {
                    // 最后一行被省略的字符数
                    int nEllipsisCount = layout
                            .getEllipsisCount(nLineCount - 1);
                    // A positive count on the last line means the room text was cut; earlier lines
                    // are not checked.
                    if (nEllipsisCount > 0) {
                        // 内容被截断
                        adjustMargin();
                    }
                }
                // Reached whenever a layout existed, truncated or not, so the margin decision is
                // made only once.
                getViewTreeObserver().removeOnGlobalLayoutListener(
                        onGlobalLayoutListener);
                onGlobalLayoutListener = null;
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public void setCheckIn(CharSequence checkin) {
        tvCheckin.setText(checkin);
    }

    public void setCheckout(CharSequence checkout) {
        tvCheckout.setText(checkout);
    }

    public void setNight(CharSequence night) {
        tvNight.setText(night);
    }

    public void setRoom(CharSequence room) {
        tvRoom.setText(room);
    }

    private void adjustMargin() {
        adjustMargin(tvCheckout);
        adjustMargin(tvNight);
        adjustMargin(tvRoom);
    }

    private void adjustMargin(View v) {
        // Only the params object is changed; a view whose params are null is skipped.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
        if (params != null) {
            params.leftMargin = DeviceInfoUtil.getPixelFromDip((float) MARGIN);
        }
    }
}
