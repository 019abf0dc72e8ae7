/*
 * Shows a full-screen image gallery over the current screen. It pages through ImageItem objects
 * with a ViewPagerFixed and a PageViewAdapter, and lays a page counter or album button, a title
 * row, a scrollable description with a shadow, and an optional bottom bar over the images. The
 * constructors inflate the layout and call initView; one of the initData overloads must then run
 * before the close, data-return or visibility methods, because they read the list, adapter and
 * position that initData stores. Opening zooms the pager or container out from the thumbnail's
 * on-screen bounds. Closing shrinks it back toward a stored thumbnail position or to a default
 * corner. When a GroupChangeListener is set, the counter is counted within each item's group, page
 * and close events go to that listener, and the returnLeft/returnRight methods splice new items
 * into the shared list.
 */
package com.ctrip.jkcar.base.ui.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.ctrip.jikecar.R;
import com.ctrip.jkcar.base.component.init.ImageLoaderInitUtil;
import com.ctrip.jkcar.base.ui.gallery.adapter.PageViewAdapter;
import com.ctrip.jkcar.base.ui.gallery.util.CustomScrollingMovementMethod;
import com.ctrip.jkcar.h5.CtripH5Manager;

import ctrip.base.ui.gallery.GroupChangeListener;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.base.ui.gallery.ThumbImgPosition;
import ctrip.base.ui.gallery.ViewPagerFixed;
import ctrip.base.ui.gallery.ZoomOutPageTransformer;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GalleryView extends RelativeLayout {
    /**
     * Built anew by each initData call; page selection keeps its current position in step through
     * setmPosition.
     */
    private PageViewAdapter mAdapter;
    private ImageView mImageAlbumBtn;
    private TextView mPageNumText;
    private TextView mTitle;
    private TextView mContent;
    private View mContentShadow;
    private View mImgTitleLl;
    private ImageView mTitleArrowIv;
    private RelativeLayout mContainer;
    private ViewPagerFixed mViewPager;
    private Context mContext;
    private FrameLayout mGalleryBottomBar;

    /**
     * The list handed to the adapter; the data-return methods insert into it in place and then
     * call notifyDataSetChanged.
     */
    private List<ImageItem> mImageList;
    /**
     * Thumbnail screen positions keyed by page index, used by finishPageView to choose the close
     * target; when it is null, the default shrink is used.
     */
    private HashMap<Integer, ThumbImgPosition> mPositionList;
    /**
     * Full laid-out height of the description text in pixels, measured after layout in setViewText
     * and compared with the scroll offset in the touch listener; 0 when there is no description.
     */
    private int realContentTextHeight = 0;
    /**
     * True when the current description runs past six lines; setContentShadowVisible reads it.
     */
    private boolean isShowContentShadow = false;

    private GroupChangeListener mLoadMoreListener;

    /**
     * Final alpha of the open animations and the starting alpha of the default close fade.
     */
    static final float endAlpha = 1.0f;
    /**
     * Last selected page in the option-based open; it feeds the exit log and the lookup of the
     * close target.
     */
    private int mPosition;

    /**
     * The data-return methods set this back to 0 once their items are merged.
     */
    private int mPostDataState;//0 未在请求
    /**
     * Opening page of the option-based open; without a load-more listener it is the index shown in
     * the page counter.
     */
    private int mNowPage;
    private String buName;
    /**
     * Set true on open and false in setViewPagerInVisiable, which runs before any close animation
     * ends, unlike the visibility check in isViewPagerVisiable.
     */
    private boolean mIsViewPagerVisiable = false;

    public GalleryView(Context context) {
        super(context);
        this.mContext = context;
        // Inflating with attachToRoot true makes the layout's views children of this view, so
        // initView can find them with findViewById.
        LayoutInflater.from(context).inflate(R.layout.common_img_scale_components_new, this, true);
        initView();
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.common_img_scale_components_new, this, true);
        initView();
    }

    /**
     * Binds the child views and keeps the pager GONE until an initData call shows it; the image
     * loader is checked here, before any page can request an image.
     */
    public void initView(){
        ImageLoaderInitUtil.checkAndInitImageLoader();

        mViewPager = (ViewPagerFixed) findViewById(R.id.pager);
        mViewPager.setVisibility(GONE);
        mImageAlbumBtn = (ImageView) findViewById(R.id.icon_img_album);
        mPageNumText = (TextView) findViewById(R.id.pre_img_page_num);
        mTitle = (TextView) findViewById(R.id.img_title);
        mTitleArrowIv = (ImageView) findViewById(R.id.img_title_arrow_iv);
        mImgTitleLl = findViewById(R.id.img_title_ll);
        mContent = (TextView) findViewById(R.id.img_content_discript);
        mContentShadow = findViewById(R.id.img_content_shadow);
        mContainer = (RelativeLayout) findViewById(R.id.view_contain);
        mGalleryBottomBar = (FrameLayout) findViewById(R.id.gallery_bottom_bar);

        // This movement method lets the description scroll by touch and reports each touch, so the
        // shadow can follow the scroll position.
        CustomScrollingMovementMethod scrollingMovementMethod = new CustomScrollingMovementMethod();
        scrollingMovementMethod.setOnTouchListener(new CustomScrollingMovementMethod.TouchListener() {
            @Override
            public void onTouch(TextView textView, MotionEvent event) {
                // hide the shadow once the long description is scrolled to its end
                if (textView.getLineCount() > 6) {
                    // Equal heights mean the bottom of the text is in view. Example: 600 px of
                    // text in a 200 px view scrolled by 400 px gives 200 + 400 = 600, so the
                    // shadow hides; any other offset shows it.
                    if (realContentTextHeight == textView.getMeasuredHeight() + textView.getScrollY()) {
                        mContentShadow.setVisibility(GONE);
                    } else {
                        mContentShadow.setVisibility(VISIBLE);
                    }
                }
            }
        });
        mContent.setMovementMethod(scrollingMovementMethod);

    }

    /**
     * Opens the gallery with fixed options (share button hidden, business name "im") and no gone
     * listener, zooming the pager itself out from thumbView. The context must be an Activity whose
     * layout has R.id.container, and position1 must be a valid index in albumList.
     */
    public void initData(final View thumbView,List<ImageItem> albumList, int position1)
    {
        mIsViewPagerVisiable = true;
        mViewPager.setVisibility(VISIBLE);
        mImageList = albumList;
        GalleryOption option = new GalleryOption();
        option.needHideShareBtn = true;
        option.buName = "im";
        mAdapter = new PageViewAdapter((Activity)mContext, mImageList, mViewPager, option, null);
        mViewPager.setAdapter(mAdapter);
        // Selecting the page again at the end does not raise onPageSelected when the page is
        // unchanged, so the first page's text and title event are set directly after the listener
        // is added.
        mViewPager.setCurrentItem(position1);
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Removes listeners from an earlier open so that reopening does not stack page callbacks.
        mViewPager.clearOnPageChangeListeners();
        if(mAdapter != null){
            mAdapter.setmPosition(position1);
        }
        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();

        // Subtracting the container's global offset puts both rectangles in the same frame,
        // relative to the container's top-left corner.
        thumbView.getGlobalVisibleRect(startBounds);
        Activity activity = (Activity) mContext;
        activity.findViewById(R.id.container).getGlobalVisibleRect(finalBounds, globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        float startScale;
        // Compares aspect ratios and widens the thumbnail rectangle on its shorter side so it
        // matches the final aspect. Example: final 1080x1920 (0.56) against thumb 200x200 (1.0)
        // takes the else branch: startScale = 200/1080 ≈ 0.185, startHeight ≈ 355.6, deltaHeight ≈
        // 77.8, so a top of 100 becomes 22.
        if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

        // scale around the top left corner so that the scaling lines up with the X/Y translation
        mViewPager.setPivotX(0);
        mViewPager.setPivotY(0);

        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);

        // Over 300 ms, moves the pager from the widened thumbnail rectangle to the container
        // bounds, scales it from startScale to 1 about the (0,0) pivot, and fades it in from alpha
        // 0.
        AnimatorSet setAnimator = new AnimatorSet();
        setAnimator.play(ObjectAnimator.ofFloat(mViewPager, View.X, startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(mViewPager, View.Y, startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(mViewPager, View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(mViewPager, View.SCALE_Y, startScale, 1f))
                .with(ObjectAnimator.ofFloat(mViewPager, "alpha", 0f, endAlpha));

        setAnimator.setDuration(300);
        setAnimator.setInterpolator(new DecelerateInterpolator());
        // Makes sure the pager is left visible whether the animation ends or is cancelled.
        setAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mViewPager.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mViewPager.setVisibility(VISIBLE);
            }
        });

        setAnimator.start();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // In this mode the counter uses the selected index itself and the adapter's count
                // as the total.
                setViewText(position, mAdapter.getCount(), mImageList.get(position).name, mImageList.get(position).description);
                setViewEvent(mImageList.get(position));
                if(mAdapter != null){
                    mAdapter.setmPosition(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setCurrentItem(position1);


        setViewText(position1, mAdapter.getCount(), mImageList.get(position1).name, mImageList.get(position1).description);
        setViewEvent(mImageList.get(position1));

        // Returning false leaves the long press unconsumed.
        mViewPager.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

    }

    /**
     * Main open path. It logs the view, stores the business name, position and thumbnail map,
     * builds the adapter with a gone callback, resets leftover transforms, runs the open animation
     * on the container, registers the page listener and album button, and sets the first page's
     * text. option.arrayList must be non-empty and option.position must be a valid index in it.
     */
    public void initData(final GalleryOption option){
        HashMap<String, Object> map = new HashMap<>();
        map.put("BU", option.buName);
        // The slide count is 1-based, so opening on page 0 logs 1.
        map.put("slidepages", option.position+1);
        CtripActionLogUtil.logCode("c_image_view", map);
        buName = option.buName;
        mPosition = option.position;
        mPositionList = option.positionList;
        mIsViewPagerVisiable = true;
        mViewPager.setVisibility(VISIBLE);
        mImageList = option.arrayList;

        // The adapter calls this when it closes the gallery; it hides the overlays and clears the
        // open flag, and also notifies the load-more listener.
        mAdapter = new PageViewAdapter((Activity) mContext, mImageList, mViewPager, option, new GalleryGoneListener() {
            @Override
            public void onGalleryGone() {
                setAllViewsGone();
                setViewPagerInVisiable();
            }
        });

        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(option.position);
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        mViewPager.clearOnPageChangeListeners();
        if(mAdapter != null){
            mAdapter.setmPosition(option.position);
            mNowPage = option.position;
        }
        // scale around the top left corner so that the scaling lines up with the X/Y translation
        mViewPager.setPivotX(0);
        mViewPager.setPivotY(0);

        mViewPager.setOffscreenPageLimit(1);

        // Restore the position, scale and alpha that an earlier closing animation left behind.
        mViewPager.setTranslationX(0f);
        mViewPager.setTranslationY(0f);
        mViewPager.setScaleX(1f);
        mViewPager.setScaleY(1f);
        mContainer.setTranslationX(0f);
        mContainer.setTranslationY(0f);
        mContainer.setScaleX(1f);
        mContainer.setScaleY(1f);
        mContainer.setAlpha(1f);

        // Overlays are only switched on by setAllViewsVisible when a click listener was supplied;
        // both end and cancel leave the pager visible.
        openAnimationSet(option, mContainer, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mViewPager.setVisibility(VISIBLE);
                if(option.listener != null) {
                    setAllViewsVisible();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mViewPager.setVisibility(VISIBLE);
                if(option.listener != null) {
                    setAllViewsVisible();
                }
            }
        });



        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Each page change logs a slide event with the business name.
                HashMap<String, Object> map = new HashMap<>();
                map.put("BU",option.buName);
                CtripActionLogUtil.logCode("c_image_view_slide", map);
                if(mAdapter != null){
                    mAdapter.setmPosition(position);
                }

                // Without a load-more listener the counter uses mNowPage and the adapter's count;
                // with one it uses the item's itemIdInGroup and groupCount, so the counter runs
                // within a group rather than across the whole list.
                if(mLoadMoreListener == null){
                    setViewText(mNowPage, mAdapter.getCount(), mImageList.get(position).name, mImageList.get(position).description);
                }else {
                    setViewText(mImageList.get(position).itemIdInGroup, mImageList.get(position).groupCount, mImageList.get(position).name, mImageList.get(position).description);
                }

                setViewEvent(mImageList.get(position));
                if(mLoadMoreListener != null) {
                    // Passes the new index, its item and the groupId of the list's last item, the
                    // rightmost group loaded so far.
                    mLoadMoreListener.onScrollToNextGroup(position, mImageList.get(position), mImageList.get(mImageList.size() - 1).groupId);
                }
                // Kept for finishPageView, which logs it and uses it to look up the thumbnail
                // position.
                mPosition = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // An unchanged page raises no onPageSelected, which is why the initial text, title event
        // and group notification are set directly below.
        mViewPager.setCurrentItem(option.position);

        // Logs the tap, adding the business name only when it is non-empty, then calls
        // option.listener.
        mImageAlbumBtn.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                HashMap<String, Object> map = new HashMap<>();
                if(!StringUtil.emptyOrNull(option.buName)){
                    map.put("BU",option.buName);
                }
                CtripActionLogUtil.logCode("c_image_view_photo", map);
                option.listener.onCalleryClick();
            }
        });

        if(mLoadMoreListener == null){
            setViewText(mNowPage, mAdapter.getCount(), mImageList.get(option.position).name, mImageList.get(option.position).description);
        }else {
            setViewText(mImageList.get(option.position).itemIdInGroup, mImageList.get(option.position).groupCount, mImageList.get(option.position).name, mImageList.get(option.position).description);
        }
        setViewEvent(mImageList.get(option.position));
        // Reports the opening page to the load-more listener, as each later page selection does.
        if(mLoadMoreListener != null) {
            mLoadMoreListener.onScrollToNextGroup(mPosition, mImageList.get(mNowPage), mImageList.get(mImageList.size() - 1).groupId);
        }

    }

    /**
     * 外部添加在底部的view
     */
    public void addBottomBar(View view)
    {
        // A null view is ignored. removeAllViewsInLayout drops any earlier bar without requesting
        // a layout itself, hence the explicit requestLayout and invalidate.
        if(view != null)
        {
            mGalleryBottomBar.removeAllViewsInLayout();
            mGalleryBottomBar.addView(view);
            this.requestLayout();
            this.invalidate();
        }
    }

    /**
     * 外部调用显示描述
     */
    public void showDescription()
    {
        // Only parts that currently have text are revealed; the shadow follows the six-line flag
        // rather than being forced on.
        if(hasContent(mTitle))
            mImgTitleLl.setVisibility(View.VISIBLE);
        if(hasContent(mContent)) {
            mContent.setVisibility(View.VISIBLE);
            setContentShadowVisible();
        }
    }

    /**
     * False for a null view or null/empty text.
     */
    private static boolean hasContent(TextView textView)
    {
        if(textView != null){
            CharSequence content = textView.getText();
            if((content != null && StringUtil.isNotEmpty(content.toString())))
                return true;
        }
        return false;
    }

    /**
     * Hides only the title row, description and shadow; the counter, album button and bottom bar
     * keep their state.
     */
    public void hideDescription()
    {
        mImgTitleLl.setVisibility(View.GONE);
        mContent.setVisibility(View.GONE);
        mContentShadow.setVisibility(View.GONE);
    }

    /**
     * Logs the exit with the 1-based last page, chooses a close animation, hides all overlays at
     * once, and marks the gallery closed right away. When the animation ends or is cancelled, the
     * pager becomes GONE with a black background and alpha 1, so the next open starts from known
     * values.
     */
    public void finishPageView() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("BU", this.buName);
        map.put("slidepages", mPosition+1);
        CtripActionLogUtil.logCode("c_saleflight_exit", map);
        AnimatorSet animatorSet = new AnimatorSet();
        // Default shrink when there is no position map or the pager holds fewer than two child
        // pages. Example: a 1080x1920 pager moves by (360, 640), scales to 0.3 and fades out.
        if (mPositionList == null || mViewPager.getChildCount() < 2){
            animatorSet.play(ObjectAnimator.ofFloat(mViewPager, View.X, 0, mViewPager.getWidth() / 3))
                    .with(ObjectAnimator.ofFloat(mViewPager, View.Y, 0, mViewPager.getHeight() / 3))
                    .with(ObjectAnimator.ofFloat(mViewPager, "scaleX", 1f, 0.3f))
                    .with(ObjectAnimator.ofFloat(mViewPager, "scaleY", 1f, 0.3f))
                    .with(ObjectAnimator.ofFloat(mViewPager, "alpha", endAlpha, 0f));
        }else {
            // A transparent background lets only the image appear to shrink toward the thumbnail;
            // a missing map entry for mPosition falls back to the plain shrink inside
            // closeAnimationSet.
            mViewPager.setBackgroundColor(Color.parseColor("#00ffffff"));
            // This path animates the container, not the pager.
            animatorSet = closeAnimationSet(mPositionList.get(mPosition), mContainer);
        }
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        setAllViewsGone();

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mViewPager.setVisibility(View.GONE);
                mViewPager.setBackgroundColor(Color.parseColor("#000000"));
                mViewPager.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mViewPager.setVisibility(View.GONE);
                mViewPager.setBackgroundColor(Color.parseColor("#000000"));
                mViewPager.setAlpha(1f);
            }
        });

        // Records the current property values as start values before starting.
        animatorSet.setupStartValues();
        animatorSet.start();
        setViewPagerInVisiable();
    }

    /**
     * Closes at once with no animation and no exit log, but still hides the overlays and notifies
     * the load-more listener.
     */
    public void finishPageViewWithNoAnim() {
        setAllViewsGone();
        mViewPager.setVisibility(View.GONE);
        setViewPagerInVisiable();
    }

    /**
     * 返回左滑动的时候的数据
     */
    public void returnLeftData(List<ImageItem> arrayList){
        // The current index is read before inserting, because prepending shifts every index by the
        // number of added items.
        int current = mViewPager.getCurrentItem();
        mImageList.addAll(0, arrayList);
        mAdapter.notifyDataSetChanged();
        // Jump without animation to index (added count + current page) when that index exists.
        // Example: 5 added on page 2 gives index 7, which needs at least 8 items.
        if(mAdapter.getCount() > arrayList.size() + current)
            mViewPager.setCurrentItem(arrayList.size() + current, false);
        // Marks the left-side load as finished.
        mPostDataState = 0;
    }
    /**
     * 返回左滑动的数据，插到列表前面并立即跳回当前显示的图片
     */
    public void returnLeftDataV2(ArrayList<ImageItem> groupContent){
        // Prepends a group and keeps the same image on screen without a visible scroll. Null or
        // empty input, or no open gallery, does nothing. Reflection swaps ViewPager's private
        // mScroller for a zero-duration FixedSpeedScroller, so the smooth jump lands instantly,
        // and a normal Scroller is put back 100 ms later. Reflection errors are caught and only
        // printed.
        if(groupContent != null && groupContent.size() != 0 && mImageList != null && mAdapter != null) {
            mImageList.addAll(0, groupContent);
            mAdapter.notifyDataSetChanged();
            Field mScrollerField = null;
            try {
                mScrollerField = ViewPager.class.getDeclaredField("mScroller");
                mScrollerField.setAccessible(true);
                FixedSpeedScroller scroller = new FixedSpeedScroller(mViewPager.getContext(), new AccelerateInterpolator());
                scroller.setFixedDuration(0);
                mScrollerField.set(mViewPager, scroller);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Interpolator sInterpolator = null;
            try {
                // sInterpolator is a static field, so get ignores the instance passed; if the
                // lookup fails, a null interpolator leads to the fallback below.
                Field sInterpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
                sInterpolatorField.setAccessible(true);
                sInterpolator = (Interpolator) sInterpolatorField.get(mViewPager);
            }catch (Exception er){
            }
            // Example: 4 items prepended while on page 1 makes the same image sit at index 5.
            mViewPager.setCurrentItem(groupContent.size() + mViewPager.getCurrentItem(), true);
            mPostDataState = 0;
            final Field finalMScrollerField = mScrollerField;
            final Interpolator finalSInterpolator = sInterpolator;
            // restore a normal scroller after the instant jump
            mViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Uses ViewPager's own interpolator when it was read, otherwise an
                        // AccelerateInterpolator; if the field lookup failed earlier, the set
                        // throws and is caught.
                        Scroller scroller = new Scroller(mViewPager.getContext(), finalSInterpolator == null?new AccelerateInterpolator():finalSInterpolator);
                        finalMScrollerField.set(mViewPager, scroller);
                    } catch (Exception er) {
                    }
                }
            }, 100);
        }
    }

    /**
     * 返回右滑动的时候的数据
     */
    public void returnRightData(List<ImageItem> arrayList){
        // arrayList must be non-empty, since its last element is read. A batch whose last groupId
        // equals that of the current last item is ignored, and the load state is then left as it
        // was.
        if(arrayList.get(arrayList.size() - 1).groupId != mImageList.get(mImageList.size() - 1).groupId) {
            mImageList.addAll(arrayList);
            mAdapter.notifyDataSetChanged();
            mPostDataState = 0;
        }
    }
    /**
     * Based on the pager's actual visibility, which stays VISIBLE until a close animation
     * finishes.
     */
    public boolean isViewPagerVisiable(){
        if(mViewPager != null && mViewPager.getVisibility() == View.VISIBLE){
            return  true;
        }
        return false;
    }

    public boolean isViewPagerVisiableNew(){
        return mIsViewPagerVisiable;
    }

    /**
     * Clears the open flag and, with a load-more listener, reports the current page and item as
     * closed.
     */
    private void setViewPagerInVisiable(){
        mIsViewPagerVisiable = false;
        // Notify the close only if the current index still exists in the list.
        int current = mViewPager.getCurrentItem();
        // Guards against an index that no longer exists after the list changed.
        if(mLoadMoreListener != null && current < mImageList.size() && mImageList.get(current) != null){
            mLoadMoreListener.onCloseGallery(current, mImageList.get(current));
        }

    }

    /**
     * 设置加载更多的监听
     */
    public void setOnLoadMoreListener(GroupChangeListener onLoadMoreListener) {
        this.mLoadMoreListener = onLoadMoreListener;
    }

    /**
     * With a load-more listener the page counter is shown, otherwise the album button, never both;
     * the shadow follows the six-line flag.
     */
    public void setAllViewsVisible(){
        if(mLoadMoreListener != null){
            mPageNumText.setVisibility(View.VISIBLE);
        }else {
            mImageAlbumBtn.setVisibility(View.VISIBLE);
        }
        mTitle.setVisibility(View.VISIBLE);
        mImgTitleLl.setVisibility(View.VISIBLE);
        mContent.setVisibility(View.VISIBLE);
        setContentShadowVisible();
        mGalleryBottomBar.setVisibility(View.VISIBLE);
    }

    public void setAllViewsGone(){
        mImageAlbumBtn.setVisibility(View.GONE);
        mPageNumText.setVisibility(View.GONE);
        mTitle.setVisibility(View.GONE);
        mImgTitleLl.setVisibility(View.GONE);
        mContent.setVisibility(View.GONE);
        mContentShadow.setVisibility(View.GONE);
        mGalleryBottomBar.setVisibility(View.GONE);
    }

    /**
     * Sets the counter, the title (hidden when empty) and the description. The description's
     * height and line count are only known after layout, so they are measured in a posted
     * runnable.
     */
    public void setViewText(int page, int totleSize, String title, String content) {
        setPageNum(page, totleSize);
        if(TextUtils.isEmpty(title)){
            mTitle.setVisibility(View.GONE);
            mTitle.setText("");
        }else {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);
        }
        // Resets the scroll left over from the previous page's description.
        mContent.scrollTo(0,0);
        if(TextUtils.isEmpty(content)) {
            mContent.setText("");
            mContent.setVisibility(View.GONE);
            mContentShadow.setVisibility(View.GONE);
            realContentTextHeight =0;
            isShowContentShadow = false;
        }else {
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(content);
            post(new Runnable() {
                @Override
                public void run() {
                    final int lineNum = mContent.getLineCount();
                    realContentTextHeight = getTextViewHeight(mContent);
                    // Uses the same six-line threshold as the touch listener in initView.
                    isShowContentShadow = lineNum > 6;
                    setContentShadowVisible();
                }
            });
        }
    }

    /**
     * Must run after setViewText, because it reads the title's visibility. The title row shows an
     * arrow and opens titleJumpUrl only when the title is visible and the item has both a URL and
     * a name; otherwise the row is disabled and any earlier click listener stays attached but
     * inactive.
     */
    private void setViewEvent(final ImageItem imageItem) {
        //setTitle监听
        if(mTitle.getVisibility() == VISIBLE && StringUtil.isNotEmpty(imageItem.titleJumpUrl)
                && StringUtil.isNotEmpty(imageItem.name)) {
            mTitleArrowIv.setVisibility(View.VISIBLE);
            mImgTitleLl.setEnabled(true);
            mImgTitleLl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    CtripH5Manager.openUrl(getContext(), imageItem.titleJumpUrl, null);
                }
            });
        }else{
            mTitleArrowIv.setVisibility(View.GONE);
            mImgTitleLl.setEnabled(false);
        }
    }

    /**
     * getLineTop(lineCount) is the bottom of the last line, so the result is the full text height
     * plus the top and bottom compound padding. Example: 10 lines of 40 px and 8 px padding on
     * each side give 416. The TextView must already have a layout.
     */
    private int getTextViewHeight(TextView pTextView) {
        Layout layout = pTextView.getLayout();
        int desired = layout.getLineTop(pTextView.getLineCount());
        int padding = pTextView.getCompoundPaddingTop() + pTextView.getCompoundPaddingBottom();
        return desired + padding;
    }

    private void setContentShadowVisible() {
        mContentShadow.setVisibility(isShowContentShadow?VISIBLE:GONE);
    }

    /**
     * Shows a 1-based "n/total" with the current page in larger text. Example: position 2 of 10
     * gives "3/10", where "3" is drawn at 17 dp and "/10" at 12 dp.
     */
    public void setPageNum(int position, int totleSize)
    {
        String pageNum = position + 1 + "/" + totleSize;
        String[] strNum = pageNum.split("/");
        SpannableString spannableString = new SpannableString(pageNum);
        spannableString.setSpan(new AbsoluteSizeSpan(DeviceUtil.getPixelFromDip(17)), 0, strNum[0].length(), 0);
        spannableString.setSpan(new AbsoluteSizeSpan(DeviceUtil.getPixelFromDip(12)), strNum[0].length(), pageNum.length(), 0);
        mPageNumText.setText(spannableString, TextView.BufferType.SPANNABLE);
        mPageNumText.setTextColor(Color.WHITE);
    }

    /**
     * 从缩略图位置放大到全屏的出现动画；没有缩略图时直接显示
     */
    public void openAnimationSet(GalleryOption option, View contain, AnimatorListenerAdapter listener){
        // Same zoom-from-thumbnail math as the first initData, applied to contain. Without a
        // thumbnail or container, the pager is shown at once, the given listener is never called,
        // and the overlays are shown only when option.listener is set.
        Rect defaultBounds = new Rect();
        final Rect galleryBounds = new Rect();
        final Point globalOffset = new Point();

        View thumbView = option.thumbView;
        if(thumbView != null && contain != null){
            thumbView.getGlobalVisibleRect(defaultBounds);

            Activity activity = (Activity) mContext;
            activity.findViewById(R.id.container).getGlobalVisibleRect(galleryBounds, globalOffset);
            defaultBounds.offset(-globalOffset.x, -globalOffset.y);
            galleryBounds.offset(-globalOffset.x, -globalOffset.y);

            float startScale;
            if ((float) galleryBounds.width() / galleryBounds.height() > (float) defaultBounds.width() / defaultBounds.height()) {
                startScale = (float) defaultBounds.height() / galleryBounds.height();
                float startWidth = startScale * galleryBounds.width();
                float deltaWidth = (startWidth - defaultBounds.width()) / 2;
                defaultBounds.left -= deltaWidth;
                defaultBounds.right += deltaWidth;
            } else {
                startScale = (float) defaultBounds.width() / galleryBounds.width();
                float startHeight = startScale * galleryBounds.height();
                float deltaHeight = (startHeight - defaultBounds.height()) / 2;
                defaultBounds.top -= deltaHeight;
                defaultBounds.bottom += deltaHeight;
            }

            AnimatorSet setAnimator = new AnimatorSet();
            setAnimator.play(ObjectAnimator.ofFloat(contain, View.X, defaultBounds.left, galleryBounds.left))
                    .with(ObjectAnimator.ofFloat(contain, View.Y, defaultBounds.top, galleryBounds.top))
                    .with(ObjectAnimator.ofFloat(contain, View.SCALE_X, startScale, 1f))
                    .with(ObjectAnimator.ofFloat(contain, View.SCALE_Y, startScale, 1f))
                    .with(ObjectAnimator.ofFloat(contain, "alpha", 0f, endAlpha));

            setAnimator.setDuration(300);
            setAnimator.setInterpolator(new DecelerateInterpolator());
            setAnimator.addListener(listener);

            setAnimator.start();
        }else{
            mViewPager.setVisibility(VISIBLE);
            if(option.listener != null) {
                setAllViewsVisible();
            }
        }
    }

    /**
     * 返回缩小回缩略图位置的关闭动画，缩略图不可见时原地缩小淡出
     */
    public AnimatorSet closeAnimationSet(ThumbImgPosition imgPosition, View contain){
        // Returns an unstarted set; the caller sets the duration and interpolator and starts it.
        AnimatorSet animatorSet = new AnimatorSet();
        Point startPoint = new Point();
        Point endPoint = new Point();
        if(imgPosition != null){
            float startScaleX = (float)imgPosition.widght/contain.getWidth();
            float startScaleY = (float)imgPosition.height/contain.getHeight();
            float startScale = 0f;
            // The translation moves the container's centre onto the thumbnail's centre. Example: a
            // 1080x1920 container (centre 540,960) and a 200x200 thumb at (100,300) (centre
            // 200,400) give a translation of (-340,-560), while the scale goes to 0 and the alpha
            // to 0.
            startPoint.set(contain.getWidth() / 2, contain.getHeight() / 2);
            endPoint.set(imgPosition.leftX + imgPosition.widght / 2, imgPosition.leftY + imgPosition.height / 2);

            // Falls back to a shrink in place when neither leftX nor its right edge is positive,
            // or neither leftY nor its bottom edge is positive.
            if(!(imgPosition.leftX > 0 || imgPosition.leftX + imgPosition.widght > 0) || !(imgPosition.leftY > 0 || imgPosition.leftY + imgPosition.height > 0)){
                animatorSet.play(ObjectAnimator.ofFloat(contain, View.SCALE_X, 1f, 0.3f))
                        .with(ObjectAnimator.ofFloat(contain, View.SCALE_Y, 1f, 0.3f))
                        .with(ObjectAnimator.ofFloat(contain, "alpha", 1f, 0f));
            }else {
                animatorSet.play(ObjectAnimator.ofFloat(contain, "translationX", endPoint.x - startPoint.x))
                        .with(ObjectAnimator.ofFloat(contain, "translationY", endPoint.y - startPoint.y))
                        .with(ObjectAnimator.ofFloat(contain, View.SCALE_X, 1f, startScale))
                        .with(ObjectAnimator.ofFloat(contain, View.SCALE_Y, 1f, startScale))
                        .with(ObjectAnimator.ofFloat(contain, "alpha", 1f, 0f));
            }
        }else{
            animatorSet.play(ObjectAnimator.ofFloat(contain, View.SCALE_X, 1f, 0.3f))
                    .with(ObjectAnimator.ofFloat(contain, View.SCALE_Y, 1f, 0.3f))
                    .with(ObjectAnimator.ofFloat(contain, "alpha", 1f, 0f));
        }
        return animatorSet;
    }

    /**
     * Called by the album button's click handler in the option-based open.
     */
    public interface GalleryClickListener
    {
        void onCalleryClick();
    }

    /**
     * Settings for the option-based initData: start index, items, thumbnail view for the open
     * zoom, album click listener, business name for logging, and thumbnail positions for the close
     * animation.
     */
    public static class GalleryOption
    {
        public int position;
        public List<ImageItem> arrayList;
        public boolean needHideShareBtn;
        public View thumbView;
        public GalleryClickListener listener;
        public String buName;
        public HashMap<Integer, ThumbImgPosition> positionList;
    }

    /**
     * Handed to the adapter so it can signal that the gallery was closed from within a page.
     */
    public interface GalleryGoneListener{
        public void onGalleryGone();
    }

}
