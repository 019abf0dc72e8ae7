package ctrip.base.ui.image;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Root of one page of the image flow. While its image loads (startAsync) it shows the load
 * progress in percent over the image; finishAsync hides it again.
 */
public class CtripImageScrollItemLayout extends FrameLayout {

    private final TextView mProgressView;

    public CtripImageScrollItemLayout(Context context) {
        this(context, null);
    }

    public CtripImageScrollItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressView = new TextView(context);
        mProgressView.setTextColor(Color.WHITE);
        mProgressView.setVisibility(View.GONE);
        addView(mProgressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void startAsync() {
        mProgressView.setText("0%");
        mProgressView.setVisibility(View.VISIBLE);
        mProgressView.bringToFront();
    }

    public void updatePosition(int position) {
        mProgressView.setText(position + "%");
    }

    public void finishAsync() {
        mProgressView.setVisibility(View.GONE);
    }
}
