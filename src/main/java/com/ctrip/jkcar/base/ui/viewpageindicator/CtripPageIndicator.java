/*
 * Draws a centred row of page dots, one ImageView per page, with the current page's dot selected
 * and, optionally, line images filling the gaps between dots. setViewFlow or setPageCount sets the
 * page count and rebuilds the children through createLayout, which also runs on every layout pass
 * while the count is above zero. Page switches arrive through onSwitched and only toggle the
 * selected state of existing dots. The page count must be set first, since the page setters reject
 * indexes at or beyond it.
 */
package com.ctrip.jkcar.base.ui.viewpageindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ctrip.jikecar.R;
import ctrip.base.ui.image.CtripImageViewFlow;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.foundation.FoundationContextHolder;

public class CtripPageIndicator extends ViewGroup 
                                            implements FlowIndicator{


    /**
     * Zero-based selected page; the setters keep it below pageCount, and createLayout reads it
     * when selecting dots.
     */
    private int currentPage = 0;

    private int pageCount = 0;


    private int separation;
    private int dotDrawableRes;
    private int lineDrawableRes;
    private boolean pageLineEnabled;
    private CtripImageViewFlow viewFlow;

    public CtripPageIndicator(Context context) {
        this(context, null);
    }

    /**
     * The count is stored after initialisation; no dots exist until the next layout pass calls
     * createLayout.
     */
    public CtripPageIndicator(Context context, int pageCount) {
        this(context, null);
        this.pageCount = pageCount;
    }

    public CtripPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIndicator(context, attrs);
    }

    private void initIndicator(Context context, AttributeSet attrs) {

        setFocusable(false);
        setWillNotDraw(false);
        
        // Default gap of 4 dp in pixels: densityDpi / 160 * 4, so a 480 dpi screen gives 12 px.
        int nSeparateDefault = (int) (getContext().getResources().getDisplayMetrics().densityDpi * 1.0 / DisplayMetrics.DENSITY_DEFAULT * 4.0);
        if (attrs != null) {
            TypedArray attribs = context.obtainStyledAttributes(attrs, R.styleable.CtripPageIndicator);

            // Styleable indexes 0, 1 and 2 give the dot drawable, the gap and the line flag, each
            // falling back to the same default as the no-attribute branch.
            this.dotDrawableRes = attribs.getResourceId(0,R.drawable.common_icon_page_indicator);
            this.separation = attribs.getDimensionPixelSize(1, nSeparateDefault);
            this.pageLineEnabled = attribs.getBoolean(2, false);
        } else {
            this.dotDrawableRes = R.drawable.common_icon_page_indicator;
            this.separation = nSeparateDefault; 
            this.pageLineEnabled = false;
        }
        
        this.lineDrawableRes = R.drawable.common_aniline;
        
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every layout pass discards and recreates all dot and line views.
        if (pageCount > 0) {
            createLayout();
        }
    }

    private void updateLayout() {
        // Dots are added before lines, so the first pageCount children are the dots; only the
        // current one becomes selected.
        for(int i = 0; i < this.pageCount; i++) {
            ImageView img = (ImageView)getChildAt(i);
            if(img != null) img.setSelected(i == currentPage);
        }
    }

    private void createLayout() {
        removeAllViews();
        Drawable icon= getResources().getDrawable(this.dotDrawableRes);

        // Dots are laid out at 70% of the drawable's intrinsic size, truncated to whole pixels.
        int dotImageWidth = (int)(icon.getIntrinsicWidth() * 0.7);    //get page dot width
        int dotImageHeight = (int)(icon.getIntrinsicHeight() * 0.7);  //get page dot height

        // Centres n dots and n-1 gaps; e.g. width 200, 3 dots of 14 px, gap 12: 100 - (21 + 12) =
        // 67, so dots start at 67, 93 and 119 and the row ends at 133.
        int paddingLeft = ((this.getWidth() / 2) - (this.pageCount * dotImageWidth / 2 + (this.pageCount - 1) * separation / 2));
        int paddingTop = (this.getHeight() / 2) - (dotImageHeight / 2);

        for (int i = 0; i < pageCount; i++) {
            ImageView dotImage = new ImageView(getContext());
            ViewGroup.LayoutParams dotlparams = new ViewGroup.LayoutParams(ResoucesUtils.getPixelFromDip(FoundationContextHolder.getContext(), 8.0F),ResoucesUtils.getPixelFromDip(FoundationContextHolder.getContext(), 8.0F));
            dotImage.setImageResource(this.dotDrawableRes);
            dotImage.setLayoutParams(dotlparams);
            // The 8 dp layout params make these specs exactly 8 dp, but the layout call below
            // fixes the real bounds at the scaled dot size.
            int hSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(dotImageHeight, MeasureSpec.UNSPECIFIED), 0, dotlparams.height);
            int wSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(dotImageWidth, MeasureSpec.EXACTLY), 0, dotlparams.width);
            dotImage.measure(wSpec, hSpec);
            dotImage.layout(paddingLeft + (this.separation + dotImageWidth) * i, paddingTop, paddingLeft + (this.separation + dotImageWidth) * i + dotImageWidth, paddingTop + dotImageHeight);
            // Passing true attaches the child without requesting another layout, which matters
            // because this runs from onLayout.
            addViewInLayout(dotImage, getChildCount(), dotlparams, true);

            dotImage.setSelected(i == this.currentPage);

                 
        }
        //draw line
        if(this.pageLineEnabled) {
                        
            Drawable linedrawable = getResources().getDrawable(this.lineDrawableRes);
            // Lines are measured with the dot icon's full intrinsic size; the layout call sets
            // their real bounds to the gap between two dots.
            int lineDrawableWidth = icon.getIntrinsicWidth();
            int lineDrawableHeight = icon.getIntrinsicHeight();
            
            ViewGroup.LayoutParams lineLparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int hSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(lineDrawableHeight, MeasureSpec.UNSPECIFIED), 0, lineLparams.height);
            int wSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(lineDrawableWidth, MeasureSpec.EXACTLY), 0, lineLparams.width);
                        
            for(int i = 0; i < this.pageCount; i++)  {
                // Only n-1 lines are added, one after each dot except the last.
                if (i != this.pageCount - 1) {
                    ImageView line = new ImageView(getContext());
                    line.setImageResource(this.lineDrawableRes);
                    line.setLayoutParams(lineLparams);
                    line.measure(wSpec, hSpec);
                    line.layout(paddingLeft + (this.separation + dotImageWidth) * i + dotImageWidth, paddingTop, 
                            paddingLeft + (this.separation + dotImageWidth) * i + dotImageWidth + this.separation, paddingTop + dotImageHeight);
                    addViewInLayout(line, getChildCount(), lineLparams, true);
                    
                }
            
        }
        }
        // Schedules a redraw of the rebuilt children.
        postInvalidate();
    }

    public final int getPageCount() {
        return this.pageCount;
    }

    public final void setPageCount(int count) {
        // Equal or negative counts are ignored; zero is accepted and removes every child, after
        // which onLayout skips rebuilding.
        if (count == this.pageCount || count < 0) return;

        this.pageCount = count;
        createLayout();
    }

    public final int getCurrentPage() {
        return this.currentPage;
    }

    public final void setCurrentPage(int currentPage) {
        // Out-of-range or unchanged indexes are ignored; a valid one only updates selection,
        // without rebuilding children.
        if (currentPage == this.currentPage || currentPage < 0 || currentPage >= this.pageCount)return;

        this.currentPage = currentPage;
        updateLayout();
    }
    
    /**
     * Fills dots cumulatively: page 2 selects dots 0, 1 and 2. The next layout pass rebuilds the
     * children with only the current dot selected.
     */
    public final void setCurrentPageForStartUpAnimation(int currentPage) {
        if (currentPage == this.currentPage || currentPage < 0 || currentPage >= this.pageCount)return;

        this.currentPage = currentPage;
        
        for(int i = 0; i < this.pageCount; i++) {
            ImageView img = (ImageView)getChildAt(i);
            if(img != null) img.setSelected(i <= currentPage);
        }

    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        
    }

    @Override
    public void onSwitched(View view, int position) {
        // Positions outside the page count are dropped by setCurrentPage.
        setCurrentPage(position);
    }

    @Override
    public void rightOverScroll() {
        
    }

    @Override
    public void setViewFlow(CtripImageViewFlow view) {
        viewFlow = view;
       
        if (viewFlow != null)
            setPageCount(viewFlow.getViewsCount());

        // Keeps the indicator non-focusable and drawing; the drawable, gap and line flag are kept.
        setFocusable(false);
        setWillNotDraw(false);
    }

}
