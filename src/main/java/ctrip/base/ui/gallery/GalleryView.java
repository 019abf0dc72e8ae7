/*
 * Shows a full-screen image pager over the current screen: it grows the pager out of a tapped
 * thumbnail when opening and shrinks it back when closing. One of the initData methods must run
 * before finishPageView, returnLeftData or returnRightData, because those rely on the adapter and
 * image list that initData sets. The GalleryOption variant also logs events, tracks the viewed
 * page and keeps thumbnail positions for the closing animation. On each page change it updates the
 * page counter, title and description, and reports the item to a GroupChangeListener when one is
 * set. returnLeftData and returnRightData then splice further items into the same list, and
 * closing reports the current item through onCloseGallery.
 */
package ctrip.base.ui.gallery;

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
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.base.init.ImageLoaderInitUtil;
import ctrip.base.ui.gallery.adapter.PageViewAdapter;
import ctrip.business.R;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.List;

public class GalleryView extends RelativeLayout {
    private Context mContext;
    private ImageView mImageAlbumBtn;
    private TextView mPageNumText;
    private ViewPagerFixed mViewPager;
    private PageViewAdapter mAdapter;
    private GroupChangeListener mLoadMoreListener;
    private TextView mTitle, mContent;
    /**
     * Page index captured when initData(GalleryOption) runs; the page counter uses it whenever no
     * GroupChangeListener is set.
     */
    private int mNowPage;
    private int mPostDataState;
    /**
     * Open flag kept apart from the pager's visibility, because the pager stays VISIBLE while the
     * closing animation runs. Both initData methods set it true, and setViewPagerInVisiable sets
     * it false as soon as closing starts.
     */
    private boolean mIsViewPagerVisiable = false;
    private List<ImageItem> mImageList;
    private RelativeLayout mContainer;
    /**
     * Index of the page being viewed in the option-based flow. finishPageView uses it for the exit
     * log and to pick the thumbnail that the closing animation returns to.
     */
    private int mPosition;
    /**
     * Thumbnail boxes keyed by page index, taken from GalleryOption. When this is null, closing
     * uses the generic shrink instead of returning to a thumbnail.
     */
    private HashMap<Integer, ThumbImgPosition> mPositionList;
    private String buName;

    /**
     * Inflates the gallery layout into this view and caches its children. The context must be an
     * Activity, because initData and openAnimationSet cast it to one.
     */
    public GalleryView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.common_img_scale_components_new, this,
            true);
        initView();
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.common_img_scale_components_new, this,
            true);
        initView();
    }

    public void initView() {
        // Makes sure the image loader is ready before any page tries to load an image.
        ImageLoaderInitUtil.checkAndInitImageLoader();
        mViewPager = (ViewPagerFixed) findViewById(R.id.pager);
        // The pager stays hidden until one of the initData methods shows it.
        mViewPager.setVisibility(GONE);
        mImageAlbumBtn = (ImageView) findViewById(R.id.icon_img_album);
        mPageNumText = (TextView) findViewById(R.id.pre_img_page_num);
        mTitle = (TextView) findViewById(R.id.img_title);
        mContent = (TextView) findViewById(R.id.img_content_discript);
        mContainer = (RelativeLayout) findViewById(R.id.view_contain);
    }

    /**
     * Opens the gallery at position with a zoom from thumbView, without logging or thumbnail
     * tracking. position must be a valid index into arrayList, which becomes the list that page
     * changes read from.
     */
    public void initData(final View thumbView, List<ImageItem> arrayList, final int position) {
        mIsViewPagerVisiable = true;
        mViewPager.setVisibility(VISIBLE);
        this.mImageList = arrayList;

        mAdapter = new PageViewAdapter((Activity) mContext, arrayList, mViewPager);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(position);
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Drops listeners left from an earlier opening, so only the listener added below reacts to
        // page changes.
        mViewPager.clearOnPageChangeListeners();
        if (mAdapter != null) {
            mAdapter.setmPosition(position);
        }

        Rect startBounds = new Rect();
        Rect finalBounds = new Rect();
        Point globalOffset = new Point();
        // Both boxes are taken in screen coordinates and then shifted by the container's offset,
        // so that they are relative to the container that the pager fills.
        thumbView.getGlobalVisibleRect(startBounds);
        ((Activity) mContext).findViewById(R.id.container).getGlobalVisibleRect(finalBounds,
            globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);
        float startScale;
        // Stretches the start box along one side so it keeps the final aspect ratio. Example:
        // final 1080x1920 and thumbnail 200x200; 0.5625 is not greater than 1, so startScale is
        // 200/1080 ≈ 0.185. The start height is then ≈ 355.6, so top and bottom each move out by ≈
        // 77.8, truncated to int.
        if ((float) finalBounds.width() / finalBounds.height()
            > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left =
                (int) (startBounds.left - deltaWidth);
            startBounds.right =
                (int) (startBounds.right + deltaWidth);
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top =
                (int) (startBounds.top - deltaHeight);
            startBounds.bottom =
                (int) (startBounds.bottom + deltaHeight);
        }
        // Pivot at the top-left corner so the scale grows from the animated X/Y point rather than
        // from the center.
        mViewPager.setPivotX(0);
        mViewPager.setPivotY(0);
        mViewPager.setOffscreenPageLimit(1);

        AnimatorSet set = new AnimatorSet();
        // Moves, scales and fades the pager from the widened thumbnail box to full container size
        // over 300 ms.
        set.play(ObjectAnimator.ofFloat(mViewPager, View.X,
                startBounds.left, finalBounds.left))
            .with(ObjectAnimator.ofFloat(mViewPager, View.Y,
                startBounds.top, finalBounds.top))
            .with(ObjectAnimator.ofFloat(mViewPager, View.SCALE_X, startScale, 1f))
            .with(ObjectAnimator.ofFloat(mViewPager, View.SCALE_Y, startScale, 1f))
            .with(ObjectAnimator.ofFloat(mViewPager, "alpha", 0, 1));
        set.setDuration(300);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mViewPager.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mViewPager.setVisibility(View.VISIBLE);
            }
        });
        set.start();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int page) {
                // Reads mImageList at page directly, so every page index must exist in that list.
                setViewText(page, mAdapter.getCount(), mImageList.get(page).name,
                    mImageList.get(page).description);
                if (mAdapter != null) {
                    mAdapter.setmPosition(page);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setCurrentItem(position);
        // Fills the texts for the opening page, since the listener above only covers later
        // changes.
        setViewText(position, mAdapter.getCount(), mImageList.get(position).name,
            mImageList.get(position).description);
        mViewPager.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    /**
     * Main entry. Logs the view event with the BU name and 1-based start page, and stores the
     * option's position and thumbnail boxes for closing. It then builds an adapter that can close
     * the gallery itself through GalleryGoneListener.
     */
    public void initData(final GalleryOption option) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("BU", option.buName);
        map.put("slidepages", option.position + 1);
        CtripActionLogUtil.logCode("c_image_view", map);
        this.buName = option.buName;
        mPosition = option.position;
        mPositionList = option.positionList;
        mIsViewPagerVisiable = true;
        mViewPager.setVisibility(VISIBLE);
        this.mImageList = option.arrayList;
        mAdapter = new PageViewAdapter((Activity) mContext, mImageList, mViewPager, option,
            new GalleryGoneListener() {
                @Override
                public void onGalleryGone() {
                    // Adapter-triggered close: hides the overlay texts and reports the item
                    // through setViewPagerInVisiable, with no animation started here.
                    setAllViewsGone();
                    setViewPagerInVisiable();
                }
            });
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(option.position);
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        mViewPager.clearOnPageChangeListeners();

        if (mAdapter != null) {
            mAdapter.setmPosition(option.position);
            mNowPage = option.position;
        }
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

        // Animates mContainer rather than the pager. The overlay texts are made visible at the end
        // only when option.listener is set.
        openAnimationSet(option, mContainer, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mViewPager.setVisibility(View.VISIBLE);
                if (option.listener != null)
                    setAllViewsVisible();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mViewPager.setVisibility(View.VISIBLE);
                if (option.listener != null)
                    setAllViewsVisible();
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int page) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("BU", option.buName);
                CtripActionLogUtil.logCode("c_image_view_slide", map);
                if (mAdapter != null) {
                    mAdapter.setmPosition(page);
                }
                // Without a GroupChangeListener the counter shows mNowPage out of the adapter
                // count. With one it shows the item's place within its group; for example,
                // itemIdInGroup 2 and groupCount 5 read as 3/5.
                if (mLoadMoreListener == null) {
                    setViewText(mNowPage, mAdapter.getCount(), mImageList.get(page).name,
                        mImageList.get(page).description);
                } else {
                    setViewText(mImageList.get(page).itemIdInGroup, mImageList.get(page).groupCount,
                        mImageList.get(page).name,
                        mImageList.get(page).description);
                }
                if (mLoadMoreListener != null) {
                    // Reports every page change together with the groupId of the last loaded item,
                    // so the listener can compare it with the current item's group.
                    mLoadMoreListener.onScrollToNextGroup(page, mImageList.get(page),
                        mImageList.get(mImageList.size() - 1).groupId);
                }
                // Kept so that finishPageView logs this page and closes toward its thumbnail.
                mPosition = page;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setCurrentItem(option.position);
        // Tapping the album icon logs the event, adding BU only when it is non-empty, then calls
        // option.listener. setAllViewsVisible shows this icon only when no GroupChangeListener is
        // set.
        mImageAlbumBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                if (!StringUtil.emptyOrNull(option.buName)) {
                    map.put("BU", option.buName);
                }
                CtripActionLogUtil.logCode("c_image_view_photo", map);
                option.listener.onCalleryClick();
            }
        });

        if (mLoadMoreListener == null) {
            setViewText(mNowPage, mAdapter.getCount(), mImageList.get(option.position).name,
                mImageList.get(option.position).description);
        } else {
            setViewText(mImageList.get(option.position).itemIdInGroup,
                mImageList.get(option.position).groupCount, mImageList.get(option.position).name,
                mImageList.get(option.position).description);
        }

        // Reports the opening page once; at this point mPosition and mNowPage both equal
        // option.position.
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onScrollToNextGroup(mPosition, mImageList.get(mNowPage),
                mImageList.get(mImageList.size() - 1).groupId);
        }
    }

    /**
     * Logs the exit with the 1-based page, then plays a 300 ms closing animation. The open flag
     * and the listener are updated right away through setViewPagerInVisiable, while the pager
     * stays visible until the animation ends.
     */
    public void finishPageView() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("BU", buName);
        map.put("slidepages", mPosition + 1);
        CtripActionLogUtil.logCode("c_saleflight_exit", map);
        AnimatorSet set = new AnimatorSet();
        // Returns to the current page's thumbnail only when boxes were given and the pager has at
        // least two children. Otherwise the pager shrinks to 0.3, moves by a third of its size and
        // fades out.
        if (mPositionList != null && mViewPager.getChildCount() >= 2) {
            // Clears the pager background so the screen behind shows through while the container
            // shrinks.
            mViewPager.setBackgroundColor(Color.parseColor("#00ffffff"));
            set = closeAnimationSet(mPositionList.get(mPosition), mContainer);
        } else {
            set.play(ObjectAnimator.ofFloat(mViewPager, View.X,
                    0, mViewPager.getWidth() / 3))
                .with(ObjectAnimator.ofFloat(mViewPager, View.Y,
                    0, mViewPager.getHeight() / 3))
                .with(ObjectAnimator.ofFloat(mViewPager, "scaleX", 1f, 0.3f))
                .with(ObjectAnimator.ofFloat(mViewPager, "scaleY", 1f, 0.3f))
                .with(ObjectAnimator.ofFloat(mViewPager, "alpha", 1, 0));
        }
        set.setDuration(300);
        set.setInterpolator(new DecelerateInterpolator());
        // The overlay texts are hidden before the animation starts, not at its end.
        setAllViewsGone();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mViewPager.setVisibility(View.GONE);
                // Restores the black background and full alpha so that the next opening starts
                // from a visible pager.
                mViewPager.setBackgroundColor(Color.parseColor("#000000"));
                mViewPager.setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mViewPager.setVisibility(View.GONE);
                mViewPager.setBackgroundColor(Color.parseColor("#000000"));
                mViewPager.setAlpha(1);
            }
        });
        // Takes the targets' current property values as start values before the set begins.
        set.setupStartValues();
        set.start();
        setViewPagerInVisiable();
    }

    /**
     * Closes at once: hides the texts and the pager and reports the current item, without the exit
     * log or any animation.
     */
    public void finishPageViewWithNoAnim(){
        setAllViewsGone();
        mViewPager.setVisibility(GONE);
        setViewPagerInVisiable();
    }

    /**
     * Prepends earlier items and keeps the same image on screen by shifting the current index by
     * the number of items inserted.
     */
    public void returnLeftData(List<ImageItem> list) {
        int current = mViewPager.getCurrentItem();
        mImageList.addAll(0, list);
        mAdapter.notifyDataSetChanged();
        // Example: with 5 items inserted and current page 2 the target is 7, and the move is
        // skipped if that index would be past the end.
        if (mAdapter.getCount() > list.size() + current) {
            mViewPager.setCurrentItem(list.size() + current, false);
        }
        mPostDataState = 0;
    }

    /**
     * Appends only when the new list's last groupId differs from the current last one, so
     * delivering the same group twice adds nothing. list must not be empty, because its last
     * element is read first.
     */
    public void returnRightData(List<ImageItem> list) {
        if (list.get(list.size() - 1).groupId
            != mImageList.get(mImageList.size() - 1).groupId) {
            this.mImageList.addAll(list);
            mAdapter.notifyDataSetChanged();
            mPostDataState = 0;
        }
    }

    /**
     * Reports the pager's real visibility, which stays VISIBLE during the closing animation;
     * isViewPagerVisiableNew turns false as soon as closing starts.
     */
    public boolean isViewPagerVisiable() {
        return mViewPager != null && mViewPager.getVisibility() == VISIBLE;
    }

    public boolean isViewPagerVisiableNew() {
        return mIsViewPagerVisiable;
    }

    /**
     * Marks the gallery closed and reports the current page's item to the listener, guarded against
     * an index past the list or a null item.
     */
    private void setViewPagerInVisiable() {
        mIsViewPagerVisiable = false;
        int current = mViewPager.getCurrentItem();
        if (mLoadMoreListener != null && current < mImageList.size()
            && mImageList.get(current) != null) {
            mLoadMoreListener.onCloseGallery(current, mImageList.get(current));
        }
    }

    public void setOnLoadMoreListener(GroupChangeListener listener) {
        this.mLoadMoreListener = listener;
    }

    /**
     * 显示页码或相册按钮，以及标题和描述view
     */
    public void setAllViewsVisible() {
        if (mLoadMoreListener != null) {
            mPageNumText.setVisibility(View.VISIBLE);
        } else {
            mImageAlbumBtn.setVisibility(View.VISIBLE);
        }
        mTitle.setVisibility(View.VISIBLE);
        mContent.setVisibility(View.VISIBLE);

    }

    /**
     * 设置所有view不显示
     */
    public void setAllViewsGone() {
        mImageAlbumBtn.setVisibility(GONE);
        mPageNumText.setVisibility(GONE);
        mTitle.setVisibility(GONE);
        mContent.setVisibility(GONE);
    }

    public void setViewText(int postion, int totlenum, String title, String content) {
        setPageNum(postion, totlenum);

        // A null or empty title or content is shown as blank text, so values from the previous
        // page never linger.
        if (TextUtils.isEmpty(title)) {
            mTitle.setText("");
        } else {
            mTitle.setText(title);
        }

        if (TextUtils.isEmpty(content)) {
            mContent.setText("");
        } else {
            mContent.setText(content);
        }
    }

    /**
     * 设置页码文字
     */
    public void setPageNum(int nowPage, int totleNum) {
        // Example: nowPage 2 and totleNum 10 give "3/10". The spans make "3" 18 times the base
        // text size and "/10" 10 times.
        String pageCuurent = nowPage + 1 + "/" + totleNum;
        String[] pageParts = pageCuurent.split("/");
        SpannableString spannableString = new SpannableString(pageCuurent);
        spannableString.setSpan(new RelativeSizeSpan(18f), 0, pageParts[0].length(), 0);
        spannableString.setSpan(new RelativeSizeSpan(10f), pageParts[0].length(), pageCuurent.length(), 0);
        // A background alpha of 100 out of 255 makes the counter badge translucent.
        mPageNumText.getBackground().setAlpha(100);
        mPageNumText.setText(spannableString, TextView.BufferType.SPANNABLE);
        mPageNumText.setTextColor(0xffffffff);
    }

    /**
     * Plays the same thumbnail-to-full zoom as the first initData, but on the given view and with
     * the caller's listener. Without a thumbnail or view it shows the pager at once, and the
     * listener is never called.
     */
    public void openAnimationSet(final GalleryOption option, View view, AnimatorListenerAdapter listenerAdapter) {
        final Rect startBounds = new Rect();
        Rect finalBounds = new Rect();
        Point globalOffset = new Point();
        final View thumbView = option.thumbView;
        if (thumbView != null && view != null) {
            thumbView.getGlobalVisibleRect(startBounds);
            ((Activity) mContext).findViewById(R.id.container)
                .getGlobalVisibleRect(finalBounds, globalOffset);
            startBounds.offset(-globalOffset.x, -globalOffset.y);
            finalBounds.offset(-globalOffset.x, -globalOffset.y);
            float startScale;
            if ((float) finalBounds.width() / finalBounds.height()
                > (float) startBounds.width() / startBounds.height()) {
                startScale = (float) startBounds.height() / finalBounds.height();
                float startWidth = startScale * finalBounds.width();
                float deltaWidth = (startWidth - startBounds.width()) / 2;
                startBounds.left =
                    (int) (startBounds.left - deltaWidth);
                startBounds.right =
                    (int) (startBounds.right + deltaWidth);
            } else {
                startScale = (float) startBounds.width() / finalBounds.width();
                float startHeight = startScale * finalBounds.height();
                float deltaHeight = (startHeight - startBounds.height()) / 2;
                startBounds.top =
                    (int) (startBounds.top - deltaHeight);
                startBounds.bottom =
                    (int) (startBounds.bottom + deltaHeight);
            }
            AnimatorSet set = new AnimatorSet();
            set.play(ObjectAnimator.ofFloat(view, View.X,
                    startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(view, View.Y,
                    startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(view, View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(view, View.SCALE_Y, startScale, 1f))
                .with(ObjectAnimator.ofFloat(view, "alpha", 0, 1));
            set.setDuration(300);
            set.setInterpolator(new DecelerateInterpolator());
            set.addListener(listenerAdapter);
            set.start();
        } else {
            mViewPager.setVisibility(View.VISIBLE);
            if (option.listener != null)
                setAllViewsVisible();
        }
    }

    /**
     * Builds, but does not start, a set that moves the container's center onto the thumbnail's
     * center while shrinking it to scale 0 and fading it out. A missing thumbnail, or one lying
     * wholly left of or above the screen origin, gets a plain shrink to 0.3 in place.
     */
    public AnimatorSet closeAnimationSet(ThumbImgPosition thumbImgPosition, View container) {
        AnimatorSet set = new AnimatorSet();
        Point finalPosition = new Point();
        Point startPosition = new Point();
        if (thumbImgPosition != null) {
            float widthRatio = (float) thumbImgPosition.widght / container.getWidth();
            float heightRatio = (float) thumbImgPosition.height / container.getHeight();
            float scale = 0.0f;
            startPosition.set(container.getWidth() / 2, container.getHeight() / 2);
            finalPosition.set(thumbImgPosition.leftX + thumbImgPosition.widght / 2,
                    thumbImgPosition.leftY + thumbImgPosition.height / 2);
            // Example: leftX -120 with width 100 gives a right edge at -20, which is not above 0,
            // so the plain shrink is used.
            if ((thumbImgPosition.leftX <= 0 && thumbImgPosition.leftX + thumbImgPosition
                    .widght <= 0)
                    || (thumbImgPosition.leftY <= 0 && thumbImgPosition.leftY
                    + thumbImgPosition.height <= 0)) {
                set.play(ObjectAnimator.ofFloat(container, View.SCALE_X, 1f, 0.3f))
                    .with(ObjectAnimator.ofFloat(container, View.SCALE_Y, 1f, 0.3f))
                    .with(ObjectAnimator.ofFloat(container, "alpha", 1, 0));
            } else {
                // Example: a 1080x1920 container has its center at (540,960). A 200x150 thumbnail
                // at (100,300) has its center at (200,375), so the translation is (-340,-585).
                set.play(ObjectAnimator.ofFloat(container, "translationX",
                        finalPosition.x - startPosition.x))
                    .with(ObjectAnimator.ofFloat(container, "translationY",
                        finalPosition.y - startPosition.y))
                    .with(ObjectAnimator.ofFloat(container, View.SCALE_X, 1f, scale))
                    .with(ObjectAnimator.ofFloat(container, View.SCALE_Y, 1f, scale))
                    .with(ObjectAnimator.ofFloat(container, "alpha", 1, 0));
            }
        } else {
            set.play(ObjectAnimator.ofFloat(container, View.SCALE_X, 1f, 0.3f))
                .with(ObjectAnimator.ofFloat(container, View.SCALE_Y, 1f, 0.3f))
                .with(ObjectAnimator.ofFloat(container, "alpha", 1, 0));
        }
        return set;
    }

    /**
     * Parameters for initData(GalleryOption). thumbView anchors the opening zoom, position must
     * index arrayList, and positionList maps page indexes to the thumbnail boxes used when
     * closing.
     */
    public static class GalleryOption {

        public View thumbView;
        public List<ImageItem> arrayList;
        public int position;
        public GalleryClickListener listener;
        public boolean needHideShareBtn;
        public String buName;
        public HashMap<Integer, ThumbImgPosition> positionList;
    }

    /**
     * Handed to the adapter; its callback hides the overlay texts and marks the gallery closed.
     */
    public interface GalleryGoneListener {

        public void onGalleryGone();
    }

    public interface GalleryClickListener {

        public void onCalleryClick();
    }
}
