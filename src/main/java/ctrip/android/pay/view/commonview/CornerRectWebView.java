package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A web view drawn with rounded corners, for the pay advertisement.
 */
public class CornerRectWebView extends WebView {

    private static final float RADIUS_DP = 6f;
    private final Path mClipPath = new Path();

    public CornerRectWebView(Context context) {
        super(context);
    }

    public CornerRectWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        mClipPath.reset();
        mClipPath.addRoundRect(new RectF(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight()),
                radius, radius, Path.Direction.CW);
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
    }
}
