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

    private final Path mClipPath = new Path();
    private float mRadius = 0f;

    public CornerRectWebView(Context context) {
        super(context);
    }

    public CornerRectWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Gives the view the size of the advertisement and the corner radius, in pixels. */
    public void setRadius(int width, int height, int radius) {
        mRadius = radius;
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = mRadius;
        mClipPath.reset();
        mClipPath.addRoundRect(new RectF(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight()),
                radius, radius, Path.Direction.CW);
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
    }
}
