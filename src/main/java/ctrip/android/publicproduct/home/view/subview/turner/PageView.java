package ctrip.android.publicproduct.home.view.subview.turner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The page that a PageTurnerView turns: it clips its children to the path the turner hands it
 * while a turn runs, and gives the turner its background and back page.
 */
public class PageView extends RelativeLayout {

    private PageTurnerView mPageTurner;
    private Path mClipPath;
    private Drawable mPageBackground;

    public PageView(Context context) {
        super(context);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageTurner(PageTurnerView pageTurner) {
        mPageTurner = pageTurner;
    }

    public void setClipPath(Path clipPath) {
        mClipPath = clipPath;
    }

    public void setPageBackground(Bitmap bitmap) {
        mPageBackground = bitmap == null ? null : new BitmapDrawable(getResources(), bitmap);
    }

    public Drawable getPageBackground() {
        return mPageBackground;
    }

    public Drawable getBackPage() {
        return mPageBackground;
    }

    public int getCorner() {
        return -1;
    }

    public void drawBackground(Canvas canvas) {
    }

    public void drawBackPage(Canvas canvas) {
    }

    public void onPageTurnFinished(Canvas canvas) {
        mClipPath = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mClipPath != null) {
            canvas.save();
            canvas.clipPath(mClipPath);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
