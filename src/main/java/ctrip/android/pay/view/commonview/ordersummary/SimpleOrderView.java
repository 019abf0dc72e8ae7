/*
 * Shows one order row inflated from a layout, with a title, an optional tag and optional content;
 * tag and content are hidden when their text is null or empty. A global layout listener on the
 * title measures the stored title string with the title's paint. Whenever that width exceeds the
 * title view's width, it notifies the overflow listener.
 */
package ctrip.android.pay.view.commonview.ordersummary;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.pay.R;
import ctrip.foundation.util.StringUtil;

public class SimpleOrderView extends RelativeLayout {

    private TextView mTitle;
    private TextView mTag;
    private TextView mContent;
    private OnTitleOverflowListener onTitleOverflowListener;
    /**
     * The string measured by the overflow check; it stays null until setTitle is called, and while
     * null the check is skipped.
     */
    private String title;

    public SimpleOrderView(Context context) {
        this(context, null);
    }

    public SimpleOrderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.pay_order_summary_item, this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTag = (TextView) findViewById(R.id.tv_tag);
        mContent = (TextView) findViewById(R.id.tv_content);
        registerListener();
    }

    public void setTitle(String title) {
        this.title = title;
        mTitle.setText(title);
    }

    public void setTagText(String tag) {
        if (StringUtil.emptyOrNull(tag)) {
            mTag.setVisibility(View.GONE);
        } else {
            mTag.setVisibility(View.VISIBLE);
            mTag.setText(tag);
        }
    }

    public void setContent(String content) {
        if (StringUtil.emptyOrNull(content)) {
            mContent.setVisibility(View.GONE);
        } else {
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(content);
        }
    }

    public TextView getTitleView() {
        return mTitle;
    }


    public void setOnTitleOverflowListener(OnTitleOverflowListener onTitleOverflowListener) {
        this.onTitleOverflowListener = onTitleOverflowListener;
    }

    private void registerListener() {
        // Never unregistered, so the check runs on every layout pass and the listener can be
        // called more than once.
        mTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!StringUtil.emptyOrNull(title)) {
                    TextPaint textPaint = mTitle.getPaint();
                    // Uses the paint's current text size, so shrinking the text can end the
                    // overflow. For example, 320 pixels of text in a 300-pixel view triggers the
                    // callback, while 280 does not.
                    float textWith = textPaint.measureText(title);
                    double controlWidth = mTitle.getWidth();
                    if (textWith > controlWidth) {
                        // With no listener set, an overflow is detected but ignored.
                        if (onTitleOverflowListener != null) {
                            onTitleOverflowListener.onTitleOverflow();
                        }
                    }
                }

            }
        });
    }

    public interface OnTitleOverflowListener {
        void onTitleOverflow();
    }


}
