/*
 * Shows one small dot image per page as a horizontal row centred in this view group; the current
 * page's dot is marked selected, and separator images can sit between dots. The page count comes
 * from the constructor, setPageCount, or setViewFlow, which reads it from the view flow; the
 * current page comes from setCurrentPage or the onSwitched callback. createLayout throws away
 * every child and rebuilds the row, and it runs on each layout pass and whenever the count
 * changes. updateLayout and the start-up variant change only the selected state of the existing
 * dots.
 */
package ctrip.base.ui.viewpageindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.ui.image.CtripImageViewFlow;
import ctrip.business.R;

public class CtripPageIndicator extends ViewGroup implements FlowIndicator {

    /**
     * Resource id of the dot image, from the page_drawable attribute or the default icon; its
     * intrinsic size sets the dot and gap geometry.
     */
    private int nDrawable;
    private int lDrawable;
    /**
     * Horizontal gap between dots in pixels; it is also the width of each separator image.
     */
    private int nSeparate;
    private boolean bPageline;

    /**
     * Number of dots; 0 means onLayout builds nothing.
     */
    private int nPageCount = 0;
    private int nCurrentPage = 0;

    private CtripImageViewFlow mViewFlow;

    public CtripPageIndicator(Context context) {
        this(context, null);
    }

    /**
     * The count is stored without checks and without a rebuild here; the first layout pass builds
     * the dots.
     */
    public CtripPageIndicator(Context context, int pageNum) {
        this(context, null);
        nPageCount = pageNum;
    }

    public CtripPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIndicator(context, attrs);
    }

    private void initIndicator(Context context, AttributeSet attrs) {
        setFocusable(false);
        setWillNotDraw(false);
        int dpi = getContext().getResources().getDisplayMetrics().densityDpi;
        // The default gap is 4 dp turned into pixels, e.g. 480 dpi gives 480 / 160.0 * 4 = 12 px.
        int nSeparateDefault = (int) ((dpi / 160.0) * 4);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CtripPageIndicator);
            nDrawable = typedArray.getResourceId(R.styleable.CtripPageIndicator_page_drawable, R.drawable.common_icon_page_indicator);
            nSeparate = typedArray.getDimensionPixelSize(R.styleable.CtripPageIndicator_page_separate, nSeparateDefault);
            bPageline = typedArray.getBoolean(R.styleable.CtripPageIndicator_page_line, false);
            typedArray.recycle();
        } else {
            nDrawable = R.drawable.common_icon_page_indicator;
            nSeparate = nSeparateDefault;
            bPageline = false;
        }
        // The separator image is fixed and is not read from the XML attributes.
        lDrawable = R.drawable.common_aniline;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rebuilding on every layout pass keeps the row centred after a size change; with no pages
        // the current children are left untouched.
        if (nPageCount > 0) {
            createLayout();
        }
    }

    /**
     * Children 0 to nPageCount - 1 are always the dots, because createLayout adds every dot before
     * any separator, so separators are never toggled here.
     */
    private void updateLayout() {
        for (int i = 0; i < nPageCount; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            if (imageView != null) {
                imageView.setSelected(i == nCurrentPage);
            }
        }
    }

    private void createLayout() {
        removeAllViews();

        Drawable drawable = getResources().getDrawable(nDrawable);
        // Dots are 70% of the image's intrinsic size, e.g. a 20 x 20 image gives 14 x 14 px.
        int nItemWidth = (int) ((double) drawable.getIntrinsicWidth() * 0.7);
        int nItemHeight = (int) ((double) drawable.getIntrinsicHeight() * 0.7);
        // Left edge of the first dot, chosen so the row is centred: width 300, 5 dots of 14 px and
        // a 12 px gap give 150 - (35 + 24) = 91, and the last dot ends at 209, leaving 91 px on
        // each side.
        int paddingLeft = getWidth() / 2 - (nPageCount * nItemWidth / 2 + (nPageCount - 1) * nSeparate / 2);
        int paddingTop = getHeight() / 2 - nItemHeight / 2;

        for (int i = 0; i < nPageCount; i++) {
            ImageView imageView = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(ResoucesUtils.getPixelFromDip(CtripBaseApplication.getInstance(), 8), ResoucesUtils.getPixelFromDip(CtripBaseApplication.getInstance(), 8));
            imageView.setImageResource(nDrawable);
            imageView.setLayoutParams(lp);

            // The width is measured from nItemWidth; the explicit layout() call below sets the
            // final bounds anyway.
            int childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(nItemHeight, MeasureSpec.UNSPECIFIED), 0, lp.height);
            int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(nItemWidth, MeasureSpec.EXACTLY), 0,
                    lp.width);
            imageView.measure(childWidthSpec, childHeightSpec);

            // Each dot starts one dot width plus one gap after the one before it.
            int itemLeft = paddingLeft + (nItemWidth + nSeparate) * i;
            imageView.layout(itemLeft, paddingTop, itemLeft + nItemWidth, paddingTop + nItemHeight);
            // Passing true for preventRequestLayout stops this add from asking for another layout
            // while onLayout is running, which would start the rebuild again.
            addViewInLayout(imageView, getChildCount(), lp, true);
            imageView.setSelected(i == nCurrentPage);
        }

        if (bPageline) {
            getResources().getDrawable(lDrawable);
            // the separator lines are measured with the dot drawable's full size and placed in the dot gaps
            int nLineWidth = drawable.getIntrinsicWidth();
            int nLineHeight = drawable.getIntrinsicHeight();
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(nLineHeight, MeasureSpec.UNSPECIFIED), 0, lp.height);
            int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(nLineWidth, MeasureSpec.EXACTLY), 0,
                    lp.width);
            // For n dots only n - 1 separators are made, since the last dot has no gap after it.
            for (int i = 0; i < nPageCount; i++) {
                if (i == nPageCount - 1) {
                    continue;
                }

                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(lDrawable);
                imageView.setLayoutParams(lp);
                imageView.measure(childWidthSpec, childHeightSpec);

                int itemLeft = paddingLeft + (nItemWidth + nSeparate) * i;
                // A separator fills the gap between dot i and dot i + 1, from dot i's right edge
                // to the next dot's left edge, at the same height as the dots.
                imageView.layout(itemLeft + nItemWidth, paddingTop, itemLeft + nItemWidth + nSeparate, paddingTop
                        + nItemHeight);
                addViewInLayout(imageView, getChildCount(), lp, true);
            }
        }

        // Requests a redraw once the new children are in place.
        postInvalidate();
    }

    public final int getPageCount() {
        return nPageCount;
    }

    public final void setPageCount(int pageNum) {
        // A repeated or negative count is ignored; 0 is accepted and leaves no children.
        if (pageNum == nPageCount || pageNum < 0) {
            return;
        }
        nPageCount = pageNum;
        // Positions use the current width and height; the next onLayout rebuilds the row with the
        // laid-out size.
        createLayout();
    }

    public final int getCurrentPage() {
        return nCurrentPage;
    }

    public final void setCurrentPage(int page) {
        // The page must lie in [0, nPageCount), so a call made before a page count is set does
        // nothing.
        if (page == nCurrentPage || page < 0 || page >= nPageCount) {
            return;
        }
        nCurrentPage = page;
        updateLayout();
    }

    /**
     * Selects every dot up to and including the given page, e.g. page 2 selects dots 0, 1 and 2,
     * giving a filling-up effect instead of a single marked dot.
     */
    public final void setCurrentPageForStartUpAnimation(int page) {
        if (page == nCurrentPage || page < 0 || page >= nPageCount) {
            return;
        }
        nCurrentPage = page;
        for (int i = 0; i < nPageCount; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            if (imageView != null) {
                imageView.setSelected(i <= nCurrentPage);
            }
        }
    }

    @Override
    public void onSwitched(View view, int position) {
        // The view flow reports the newly shown position, and this moves the selected dot to it.
        setCurrentPage(position);
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
    }

    @Override
    public void setViewFlow(CtripImageViewFlow viewFlow) {
        this.mViewFlow = viewFlow;
        if (mViewFlow != null) {
            // The dot count follows the number of views in the flow; a null flow leaves the count
            // as it is.
            setPageCount(mViewFlow.getViewsCount());
        }
        // Keeps the indicator non-focusable and drawing; the drawable, gap and line flag are kept.
        setFocusable(false);
        setWillNotDraw(false);
    }
    @Override
    public void rightOverScroll() {
    }
}
