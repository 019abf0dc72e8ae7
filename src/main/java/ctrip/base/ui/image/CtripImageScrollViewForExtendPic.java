/*
 * Shows a swipeable gallery of images loaded from URLs, with a caption overlay, a page counter and
 * previous/next buttons kept in step with the current page. initView inflates one of three layouts
 * and wires an inner adapter, which loads each URL with a progress readout, into a
 * CtripImageViewFlow. Page switches, touches, taps and becoming visible show the overlay. When
 * delayDismissTime is positive, dismissRunnable is also rescheduled so the overlay hides after
 * that many milliseconds. Callers supply URLs through setImageArrayList, per-page captions through
 * the list setters, and the page count through setTotal. The counter label and the button end
 * checks read nTotal, not the adapter count.
 */
package ctrip.base.ui.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.android.asyncimageloader.core.listener.ImageLoadingProgressListener;

import ctrip.base.ui.viewpageindicator.FlowIndicator;
import ctrip.business.R;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class CtripImageScrollViewForExtendPic extends LinearLayout {

    /**
     * Image kinds set through setnImageType; in this class only IMAGE_DESTINATION changes
     * behaviour, by prefixing non-empty top captions with an author label.
     */
    public static final int IMAGE_DESTINATION = 0;
    public static final int IMAGE_HOTEL = 1;
    public static final int IMAGE_HOTEL_ROOM = 2;
    public static final int IMAGE_VACATION = 3;

    public String className;
    /**
     * Image URLs backing the adapter, one per page; setImageArrayList swaps the whole list.
     */
    public ArrayList<String> mArrayList;
    /**
     * Caption lists indexed by page position. Pages past a list's end leave the top and bottom
     * text unchanged, and hide the owner text.
     */
    public ArrayList<String> mTopTextList;
    public ArrayList<String> mBottomTextList;
    public ArrayList<String> mOwnerTextList;

    /**
     * Index types read from the indexType attribute to choose a layout in initView;
     * IMAGE_SCROLL_TYPE_DETAIL_IMG has no case of its own and gets the default layout.
     */
    public static final int IMAGE_SCROLL_TYPE_FRONT_CIRCLE = 0x00040001;
    public static final int IMAGE_SCROLL_TYPE_BOTTOM_CIRCLE = 0x00040002;
    public static final int IMAGE_SCROLL_TYPE_BOTTOM_PROCESS = 0x00040003;
    public static final int IMAGE_SCROLL_TYPE_DETAIL_IMG = 0X00040004;

    /**
     * Defaults to 0, which equals IMAGE_DESTINATION, so the author prefix applies until another
     * type is set.
     */
    private int nImageType;

    private LinearLayout mDefaultLayout;

    public LayoutInflater mInflater;
    public CtripImageViewFlow mCtripImageViewFlow;
    public ExttendImageAdapter mImageAdapter;

    private ExttendImageItemOnClickListener mImageItemClickListener;

    private DisplayImageOptions mDisplayOptions;
    private ImageLoader mImageLoader;

    private View mView;
    private View mIndicView;
    private View mImageClicklayout;

    private View infoLayout;
    private TextView topTextView;
    private TextView bottomTextView;


    private String mCodeTitle = "";


    private View.OnClickListener customerOnClickListener;

    private ImageScrollLoadMoreListener imageScrollLoadMore;

    private ExttendImageScrollListener imageScrollListener = null;


    private ExttendRightOverScrollListener rightOverScrollListener = null;

    private ImageButton mPreviousButton;
    private ImageButton mNextButton;
    private TextView mTextNum;

    /**
     * Current page index, written by setSelection and stepped by the arrow buttons;
     * showAdditionInfo reads it to decide on owner-text visibility.
     */
    public int nPosition = 0;
    /**
     * Stays 0 until setTotal is called; the counter then reads "n/0".
     */
    public int nTotal = 0;

    /**
     * Auto-hide delay in milliseconds. At zero or below, showAdditionInfo and hideAdditionInfo do
     * nothing, so the overlay keeps whatever visibility the layout gave it.
     */
    public long delayDismissTime = 0;

    public ExttendVisibleChangeListener visibleChangeListener;

    private TextView data_owner;

    private TextView userName;

    /**
     * Installed through super.setOnClickListener in initView, because this class's own override
     * only stores the caller's listener. A tap therefore always re-shows the overlay first and
     * then forwards to that listener.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showAdditionInfo();
            if (customerOnClickListener != null) {
                customerOnClickListener.onClick(v);
            }
        }
    };

    /**
     * Posted with postDelayed and cancelled with removeCallbacks on this view, so the overlay
     * hides delayDismissTime after the most recent interaction.
     */
    private Runnable dismissRunnable = new Runnable() {

        @Override
        public void run() {
            hideAdditionInfo();
        }
    };

    /**
     * Each touch phase re-shows the overlay and restarts the countdown. Calling removeCallbacks
     * before postDelayed keeps a single pending hide instead of stacking several.
     */
    private CtripImageViewFlow.TouchOnCallBack touchOnCallBack = new CtripImageViewFlow.TouchOnCallBack() {

        @Override
        public void onTouchStar() {
            if (delayDismissTime > 0) {
                try {
                    showAdditionInfo();
                    CtripImageScrollViewForExtendPic.this.removeCallbacks(dismissRunnable);
                    CtripImageScrollViewForExtendPic.this.postDelayed(dismissRunnable, delayDismissTime);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onTouching() {
            try {
                showAdditionInfo();
                CtripImageScrollViewForExtendPic.this.removeCallbacks(dismissRunnable);
                CtripImageScrollViewForExtendPic.this.postDelayed(dismissRunnable, delayDismissTime);
            } catch (Exception e) {
            }
        }

        @Override
        public void onTouchEnd() {
            if (delayDismissTime > 0) {
                try {
                    showAdditionInfo();
                    CtripImageScrollViewForExtendPic.this.removeCallbacks(dismissRunnable);
                    CtripImageScrollViewForExtendPic.this.postDelayed(dismissRunnable, delayDismissTime);
                } catch (Exception e) {
                }
            }
        }

    };

    private CtripImageViewFlow.ViewSwitchListener viewSwitchListener = new CtripImageViewFlow.ViewSwitchListener() {

        @Override
        public void rightOverScroll() {
            if (rightOverScrollListener != null) {
                rightOverScrollListener.onRightOverScrolled();
            }
            if (delayDismissTime > 0) {
                try {
                    CtripImageScrollViewForExtendPic.this.removeCallbacks(dismissRunnable);
                    CtripImageScrollViewForExtendPic.this.postDelayed(dismissRunnable, delayDismissTime);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onSwitched(View view, int position) {
            if (mTopTextList != null && position >= 0 && position < mTopTextList.size()) {
                if (delayDismissTime > 0) {
                    try {
                        CtripImageScrollViewForExtendPic.this.removeCallbacks(dismissRunnable);
                        CtripImageScrollViewForExtendPic.this.postDelayed(dismissRunnable, delayDismissTime);
                    } catch (Exception e) {
                    }
                }

                String topText = mTopTextList.get(position);
                if (nImageType == IMAGE_DESTINATION) {
                    if (!StringUtil.emptyOrNull(topText)) {
                        topTextView.setText("作者：" + mTopTextList.get(position));
                    }
                } else {
                    topTextView.setText(mTopTextList.get(position));
                }
            }

            if (mBottomTextList != null && position >= 0 && position < mBottomTextList.size()) {
                bottomTextView.setText(mBottomTextList.get(position));
            }

            if (mOwnerTextList != null && position >= 0 && position < mOwnerTextList.size()) {
                data_owner.setText(mOwnerTextList.get(position));
                data_owner.setVisibility(View.VISIBLE);
            } else {
                data_owner.setVisibility(View.GONE);
            }
            // Records the page and refreshes the counter and arrow states before the external
            // scroll listener hears about it.
            setSelection(position);

            if (!StringUtil.emptyOrNull(mCodeTitle)) {
            }
            if (imageScrollListener != null) {
                imageScrollListener.onImageScrolled(position);
            }

        }
    };

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mImageItemClickListener != null) {
                mImageItemClickListener.onImageClick(position);
            }

        }
    };

    public CtripImageScrollViewForExtendPic(Context context) {
        super(context);
        initView(IMAGE_SCROLL_TYPE_FRONT_CIRCLE);
    }

    /**
     * The layout is built only when the styled attributes come back non-null; otherwise the view
     * stays empty.
     */
    public CtripImageScrollViewForExtendPic(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CtripImageScrollView);
        if (a != null) {
            int curIndexType = a.getInt(R.styleable.CtripImageScrollView_indexType, IMAGE_SCROLL_TYPE_FRONT_CIRCLE);
            initView(curIndexType);
            a.recycle();
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        customerOnClickListener = l;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        long error = this.delayDismissTime;
        try {
            if (error > 0) {
                if (visibility == View.VISIBLE) {
                    showAdditionInfo();
                    postDelayed(dismissRunnable, this.delayDismissTime);
                } else {
                    removeCallbacks(dismissRunnable);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the overlay and, when present, the arrow bar, notifies visibleChangeListener, and
     * restarts the countdown. Exceptions are swallowed, so a missing view simply skips the
     * remaining steps.
     */
    public void showAdditionInfo() {

        if (delayDismissTime > 0) {
            try {
                CtripImageScrollViewForExtendPic.this.removeCallbacks(dismissRunnable);
                CtripImageScrollViewForExtendPic.this.postDelayed(dismissRunnable, delayDismissTime);
                infoLayout.setVisibility(View.VISIBLE);
                // Owner text is shown only when nPosition indexes into mOwnerTextList; with a null
                // or short list it is GONE.
                data_owner.setVisibility(mOwnerTextList != null && nPosition >= 0 && nPosition < mOwnerTextList.size() ? View.VISIBLE : View.GONE);
                if (visibleChangeListener != null) {
                    visibleChangeListener.setVisible(true);
                }
                if (mImageClicklayout != null) {
                    mImageClicklayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden overlay keeps its space and the gallery does
     * not shift when it toggles.
     */
    public void hideAdditionInfo() {
        if (delayDismissTime > 0) {
            infoLayout.setVisibility(View.INVISIBLE);
            data_owner.setVisibility(View.INVISIBLE);
            if (mImageClicklayout != null) {
                mImageClicklayout.setVisibility(View.INVISIBLE);
            }
            if (visibleChangeListener != null) {
                visibleChangeListener.setVisible(false);
            }
        }
    }

    public void setImageClickLayoutVisible(int vis) {
        if (mImageClicklayout != null) {
            mImageClicklayout.setVisibility(vis);
        }
    }


    /**
     * Builds the whole view and must run before any other method, because every view field is
     * assigned here. The lists are created before the adapter is set, so getCount never sees a
     * null list.
     */
    public void initView(int indexType) {

        // Calls super directly, since this class's setOnClickListener would only store the
        // listener.
        super.setOnClickListener(clickListener);

        initImageLoader();

        mArrayList = new ArrayList<String>();

        mTopTextList = new ArrayList<String>();
        mBottomTextList = new ArrayList<String>();
        mOwnerTextList = new ArrayList<String>();


        this.mInflater = LayoutInflater.from(getContext());
        switch (indexType) {
            case IMAGE_SCROLL_TYPE_FRONT_CIRCLE:
                mView = mInflater.inflate(R.layout.common_image_view_scrolll, null);
                break;
            case IMAGE_SCROLL_TYPE_BOTTOM_CIRCLE:
                mView = mInflater.inflate(R.layout.common_image_scroll_layout_sytle_1, null);
                break;
            case IMAGE_SCROLL_TYPE_BOTTOM_PROCESS:
                mView = mInflater.inflate(R.layout.common_image_scroll_layout_style_2, null);
                break;
            default:
                mView = mInflater.inflate(R.layout.common_image_view_scrolll, null);
                break;
        }

        mCtripImageViewFlow = (CtripImageViewFlow) mView.findViewById(R.id.viewflow);

        mImageClicklayout = mView.findViewById(R.id.image_click_layout);
        // The arrow bar is optional in the layouts; the buttons and counter are looked up and
        // wired only when it exists.
        if (mImageClicklayout != null) {
            mPreviousButton = ((ImageButton) mImageClicklayout.findViewById(R.id.previous_button));
            mTextNum = ((TextView) mImageClicklayout.findViewById(R.id.num_text));
            mNextButton = ((ImageButton) mImageClicklayout.findViewById(R.id.next_button));
            mPreviousButton.setOnClickListener(mNextPreviousClickListener);
            mNextButton.setOnClickListener(mNextPreviousClickListener);
        }
        mDefaultLayout = (LinearLayout) mView.findViewById(R.id.defaultView);
        mImageAdapter = new ExttendImageAdapter();
        mCtripImageViewFlow.setAdapter(mImageAdapter);
        mCtripImageViewFlow.touchOnCallBack = touchOnCallBack;
        mIndicView = mView.findViewById(R.id.viewflowindic);
        // The layout's viewflowindic view is cast to FlowIndicator so the flow can drive the page
        // dots or progress bar.
        mCtripImageViewFlow.setFlowIndicator((FlowIndicator) mIndicView);
        mCtripImageViewFlow.setOnItemClickListener(mItemClickListener);
        mCtripImageViewFlow.setOnViewSwitchListener(viewSwitchListener);
        this.addView(mView);
        // The millisecond timestamp makes the name differ between instances created at different
        // times.
        this.className = "CtripImageScrollView" + System.currentTimeMillis();

        infoLayout = mView.findViewById(R.id.info_layout);
        topTextView = (TextView) mView.findViewById(R.id.top_text);
        userName = (TextView) mView.findViewById(R.id.user_name_text);
        data_owner = (TextView) mView.findViewById(R.id.data_owner);
        bottomTextView = (TextView) mView.findViewById(R.id.bottom_text);
        final ImageView favoriteLike = (ImageView) mView.findViewById(R.id.favorite_title_split1);
        // Bottom text and the favourite icon start hidden, whatever the layout declares.
        bottomTextView.setVisibility(View.GONE);
        favoriteLike.setVisibility(View.GONE);
        LogUtil.e("mCtripImageViewFlow.getMeasuredWidth=" + mCtripImageViewFlow.getMeasuredWidth() + "" +
                "mCtripImageViewFlow.getMeasuredHeight=" + mCtripImageViewFlow.getMeasuredHeight());
        LogUtil.e("mCtripImageViewFlow.getWidth=" + mCtripImageViewFlow.getWidth() + "mCtripImageViewFlow.getHeight=" + mCtripImageViewFlow.getHeight());
    }

    /**
     * Switches to detail mode: caption overlay and arrow bar removed from layout, user name shown.
     */
    public void detailImgEx() {
        infoLayout.setVisibility(View.GONE);
        mImageClicklayout.setVisibility(View.GONE);
        userName.setVisibility(View.VISIBLE);
    }

    private OnClickListener mNextPreviousClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            CtripActionLogUtil.logCode("c_left_or_right");
            if (mImageAdapter != null) {
                if (v == mNextButton) {
                    if (!StringUtil.emptyOrNull(mCodeTitle)) {
                    }
                    if (nPosition == mImageAdapter.getCount() - 1
                            ) {
                        if (rightOverScrollListener != null)
                            rightOverScrollListener.onRightOverScrolled();
                    } else {
                        if (nPosition < mImageAdapter.getCount() - 1) {
                            nPosition++;
                        }
                    }
                } else if (v == mPreviousButton) {
                    if (!StringUtil.emptyOrNull(mCodeTitle)) {
                    }
                    if (nPosition > 0) {
                        nPosition--;
                    }
                }
                setSelectItem(nPosition);
            }
        }

    };

    public ExttendImageItemOnClickListener getClickListener() {
        return mImageItemClickListener;
    }

    public void setImageClickListener(ExttendImageItemOnClickListener listener) {
        this.mImageItemClickListener = listener;
    }

    /**
     * The list must be non-null, since its size is read straight away. An empty list swaps in the
     * default placeholder layout, and a non-empty one jumps back to the first page.
     */
    public void setImageArrayList(ArrayList<String> arrayList) {

        this.mArrayList = arrayList;
        mImageAdapter.notifyDataSetChanged();


        if (mArrayList.size() == 0) {
            mCtripImageViewFlow.setVisibility(View.GONE);
            mDefaultLayout.setVisibility(View.VISIBLE);

        } else {
            if (mArrayList.size() > 0) {
                mCtripImageViewFlow.setSelection(0);
            }

            mCtripImageViewFlow.setVisibility(View.VISIBLE);
            mDefaultLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the placeholder with the given background and hides the gallery, whatever the current
     * list holds.
     */
    public void setScrollNoImage(int deResource) {
        mDefaultLayout.setBackgroundResource(deResource);
        mDefaultLayout.setVisibility(View.VISIBLE);
        mCtripImageViewFlow.setVisibility(View.GONE);

    }

    /**
     * Adapter that reads mArrayList directly, so any list change needs notifyDataSetChanged, which
     * setImageArrayList does.
     */
    public class ExttendImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return mArrayList.size();

        }

        @Override
        public Object getItem(int position) {

            return mArrayList.get(position);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Negative positions return convertView untouched, which may be null.
            if (position >= 0) {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.common_weekend_detail_image_view_scroll_item_big, null);
                }

                // The item layout's root must be a CtripImageScrollItemLayout, and its child
                // imgView a CtripImageViewFillScrollForExtend, or these casts throw.
                CtripImageScrollItemLayout CtripImageScrollItemLayout = (CtripImageScrollItemLayout) convertView;
                final CtripImageViewFillScrollForExtend imageView = (CtripImageViewFillScrollForExtend) convertView
                        .findViewById(R.id.imgView);

                // Called on every bind, including recycled views, before a new load starts.
                CtripImageScrollItemLayout.finishAsync();

                // Null URLs or out-of-range positions leave the recycled view without a new load.
                if (mArrayList != null && mArrayList.size() > position && mArrayList.get(position) != null) {

                    imageView.setCurrentSetDefaultResource(true);

                    ImageLoader.getInstance().displayImage(mArrayList.get(position), imageView, mDisplayOptions, null, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            // Multiplies as long before dividing, so large byte counts cannot
                            // overflow int; 50000 of 200000 bytes gives 25.
                            imageView.updatePosition((int) (current * 100L / total));
                        }
                    });

                    LogUtil.e("imageView.getMeasuredWidth=" + imageView.getWidth() + "imageView.getMeasuredHeight=" + imageView.getHeight());

                }

            }

            return convertView;
        }

    }


    /**
     * Moves the flow to the page and then syncs nPosition, the counter and the arrows. It returns
     * quietly if initView has not run.
     */
    public void setSelectItem(int position) {
        if (mImageAdapter == null || mCtripImageViewFlow == null) {
            return;
        }

        mCtripImageViewFlow.setSelection(position);
        setSelection(position);
    }


    public int getScrollPosition() {
        return this.nPosition;
    }

    //用于多页浏览
    private void setSelection(int position) {
        if (mImageAdapter == null || mCtripImageViewFlow == null) {
            return;
        }

        nPosition = position;
        refreshButtonStatus();
        if (mTextNum != null) {
            mTextNum.setText(String.format("%s/%s", nPosition + 1, nTotal));
        }
    }

    public void setTotal(int total) {
        nTotal = total;
    }

    /**
     * Example with nTotal 5: position 0 disables previous and enables next, and position 4
     * disables next. With nTotal 0 the end check compares against -1, so next never disables.
     */
    private void refreshButtonStatus() {
        if (nPosition != 0) {
            mPreviousButton.setImageResource(R.drawable.common_ico_arrow_left);
        } else {
            mPreviousButton.setImageResource(R.drawable.common_ico_arrow_left_disable);
        }

        if (nPosition != nTotal - 1) {
            mNextButton.setImageResource(R.drawable.common_ico_arrow_right);
        } else {
            mNextButton.setImageResource(R.drawable.common_ico_arrow_right_disable);
        }

        mPreviousButton.setEnabled(nPosition != 0);
        mNextButton.setEnabled(nPosition != nTotal - 1);
    }

    public TextView getUserName() {
        return userName;
    }

    public ArrayList<String> getTopTextList() {
        return mTopTextList;
    }

    /**
     * Replacing a caption list changes nothing on screen until the next page switch reads it.
     */
    public void setTopTextList(ArrayList<String> topTextList) {
        this.mTopTextList = topTextList;
    }

    public View getInfoLayout() {
        return infoLayout;
    }

    /**
     * Replaces the view that showAdditionInfo and hideAdditionInfo toggle; the inflated info
     * layout stays where it is.
     */
    public void setInfoLayout(View infoLayout) {
        this.infoLayout = infoLayout;
    }

    public ArrayList<String> getBottomTextList() {
        return mBottomTextList;
    }

    public void setBottomTextList(ArrayList<String> bottomTextList) {
        this.mBottomTextList = bottomTextList;
    }

    /**
     * Owner text for the current page updates on the next switch or the next showAdditionInfo
     * call.
     */
    public void setmOwnerTextList(ArrayList<String> mOwnerTextList) {
        this.mOwnerTextList = mOwnerTextList;
    }


    public void setImageScrollLoadMore(ImageScrollLoadMoreListener imageScrollLoadMore) {
        this.imageScrollLoadMore = imageScrollLoadMore;
    }





    public void setImageScrollListener(ExttendImageScrollListener imageScrollListener) {
        this.imageScrollListener = imageScrollListener;
    }

    public void setRightOverScrollListener(ExttendRightOverScrollListener rightOverScrollListener) {
        this.rightOverScrollListener = rightOverScrollListener;
    }

    /**
     * Delegates to the flow, so initView must have run first.
     */
    public void setOnViewFlowVercialScroll(CtripImageViewFlow.OnViewFlowVercialScroll onViewFlowVercialScroll) {
        mCtripImageViewFlow.setOnViewFlowVercialScroll(onViewFlowVercialScroll);
    }

    /**
     * Writes the flow's LayoutParams fields in place without requesting layout, so the size takes
     * effect on the next layout pass.
     */
    public void setWidthAndHeight(int width, int height) {
        mCtripImageViewFlow.getLayoutParams().width = width;
        mCtripImageViewFlow.getLayoutParams().height = height;
    }


    /**
     * Receives the index of a tapped image.
     */
    public interface ExttendImageItemOnClickListener {

        void onImageClick(int position);

    }

    /**
     * Receives the new page index after captions and counter have been updated.
     */
    public interface ExttendImageScrollListener {
        void onImageScrolled(int position);
    }

    /**
     * Fired by a drag past the last page and by the next button on the last page.
     */
    public interface ExttendRightOverScrollListener {
        void onRightOverScrolled();
    }

    /**
     * Told true when the overlay is shown and false when it auto-hides.
     */
    public interface ExttendVisibleChangeListener {
        void setVisible(boolean visible);
    }

    /**
     * Only IMAGE_DESTINATION alters caption text; any other value shows captions as given.
     */
    public void setnImageType(int nImageType) {
        this.nImageType = nImageType;
    }

    public void setmCodeTitle(String mCodeTitle) {
        this.mCodeTitle = mCodeTitle;
    }

    public interface ImageScrollLoadMoreListener {
        void loadMore(int position);
    }

    /**
     * Sets the loader and display options once. Missing URIs show the loading drawable and
     * failures show the fail drawable. Images are cached in memory and on disk and decoded as
     * RGB_565, two bytes per pixel against four for ARGB_8888.
     */
    private void initImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = ImageLoader.getInstance();
        }

        if (mDisplayOptions == null) {
            mDisplayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.common_pic_loading_l)
                    .showImageForEmptyUri(R.drawable.common_pic_loading_l)
                    .showImageOnFail(R.drawable.common_pic_load_fail_l).cacheInMemory(true)
                    .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

}
