/*
 * A swipeable image gallery for hotel pages, built on a LinearLayout. It inflates one of three
 * layouts, chosen by indexType, and feeds a CtripImageViewFlow through an inner adapter over a
 * list of image URLs; an empty list shows a placeholder layout instead. A swipe reaches
 * viewSwitchListener, which updates the captions, the "n/total" counter and the arrow icons, then
 * notifies the scroll listener. The previous and next buttons change nPosition and route through
 * setSelectItem. The counter and arrow icons read nTotal, which only setTotal sets, so callers
 * should set it along with the image list.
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
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * 图片滚动列表
 */
public class CtripImageScrollViewForHotel extends LinearLayout {
	
	/**
	 * Values for nImageType. Only IMAGE_DESTINATION changes behaviour here: it prefixes an author
	 * label to the top caption and skips empty captions.
	 */
	public final static int IMAGE_DESTINATION = 0;//景点图用到
	public final static int IMAGE_HOTEL = 1;//酒店图用到
	public final static int IMAGE_HOTEL_ROOM = 2;//客房图用到
	
    private ArrayList<String> mArrayList;
    private ArrayList<String> mTopTextList;
    private ArrayList<String> mBottomTextList;
    private CtripImageViewFlow mCtripImageViewFlow;
    private ImageAdapter mImageAdapter;
    private View mView;
    private LinearLayout mDefaultLayout;
    private View mImageClicklayout;
    private ImageButton mPreviousButton;
    private ImageButton mNextButton;
    private TextView mTextNum;
    
    private ImageItemOnClickListener mImageItemClickListener;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDisplayOptions;
    
    /**
     * Style codes for indexType. initView maps each one to a layout, and any other value falls
     * back to the IMAGE_SCROLL_TYPE_FRONT_CIRCLE layout.
     */
    public static final int IMAGE_SCROLL_TYPE_FRONT_CIRCLE = 0x040001;
    
    public static final int IMAGE_SCROLL_TYPE_BOTTOM_CIRCLE = 0x40002;
    
    public static final int IMAGE_SCROLL_TYPE_BOTTOM_PROCESS = 0x040003;
    
    private View mIndicView;
    
    private int nStyle = 0;
    
    private View infoLayout;
    
    private TextView topTextView;
    
    private TextView bottomTextView;

    private ImageScrollListener imageScrollListener = null;

    private RightOverScrollListener rightOverScrollListener = null;

    /**
     * The current index. It changes on a swipe, on setSelectItem and on the arrow buttons.
     */
    public int nPosition = 0;

    /**
     * The count shown in the counter and used to disable the next arrow. It starts at 0 and is
     * independent of the image list size.
     */
    public int nTotal = 0;

    private int nImageType;

    /**
     * Runs when the flow settles on a new page or is dragged past the right end.
     */
    private CtripImageViewFlow.ViewSwitchListener viewSwitchListener = new CtripImageViewFlow.ViewSwitchListener() {

        @Override
        public void onSwitched(View view, int position) {
            // Each caption list is bounds-checked on its own, so caption lists shorter than the
            // image list leave the text unchanged instead of throwing.
            if (mTopTextList != null && position >= 0 && position < mTopTextList.size()) {
                //景点描述
                String topText = mTopTextList.get(position);
                // For destination images, a null or empty caption keeps the previous top text
                // rather than showing a bare label.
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
            // This only syncs nPosition, the arrows and the counter. It does not call the flow's
            // setSelection, because the flow has already switched.
            setSelection(position);
            if(imageScrollListener != null){
	            imageScrollListener.onImageScrolled(position);
            }
        }

        @Override
        public void rightOverScroll() {
            if (rightOverScrollListener != null) {
            	rightOverScrollListener.onRightOverScrolled();
            }
        }
    };
    private ImageScrollLoadMoreListener imageScrollLoadMore;
    private String className;
     
    public CtripImageScrollViewForHotel(Context context) {
        super(context);
        initView(IMAGE_SCROLL_TYPE_FRONT_CIRCLE);
    }

    public CtripImageScrollViewForHotel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The indexType attribute defaults to the front-circle style. The TypedArray is recycled
        // only after initView has read the value.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CtripImageScrollView);
        int indexType = typedArray.getInt(R.styleable.CtripImageScrollView_indexType, IMAGE_SCROLL_TYPE_FRONT_CIRCLE);
        initView(indexType);
        typedArray.recycle();
    }

    /**
     * 设置点击按钮区域的可见性
     * @param visibility
     */
    public void setImageClickLayoutVisible(int visibility) {
        if (mImageClicklayout != null) {
            mImageClicklayout.setVisibility(visibility);
        }
    }

    public void initView(int indexType) {
    	
        // The display options must exist before the adapter's getView runs, because every load
        // passes mDisplayOptions.
        initImageLoader();

        mArrayList = new ArrayList<String>();
        mTopTextList = new ArrayList<String>();
        mBottomTextList = new ArrayList<String>();
        mInflater = LayoutInflater.from(getContext());
        nStyle = indexType;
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

       
        // Every layout must contain viewflow, defaultView, viewflowindic (cast to FlowIndicator),
        // top_text, bottom_text and favorite_title_split1. Only image_click_layout is looked up
        // conditionally.
        mCtripImageViewFlow = (CtripImageViewFlow)mView.findViewById(R.id.viewflow);
        mImageClicklayout = mView.findViewById(R.id.image_click_layout);
        // The arrow buttons and the counter text are found and wired only when the inflated layout
        // has image_click_layout; otherwise they stay null.
        if (mImageClicklayout != null) {
            mPreviousButton = (ImageButton)mImageClicklayout.findViewById(R.id.previous_button);
            mTextNum = (TextView)mImageClicklayout.findViewById(R.id.num_text);
            mNextButton = (ImageButton)mImageClicklayout.findViewById(R.id.next_button);

            mPreviousButton.setOnClickListener(mNextPreviousClickListener);
            mNextButton.setOnClickListener(mNextPreviousClickListener);
        }
        mDefaultLayout = (LinearLayout)mView.findViewById(R.id.defaultView);
        mImageAdapter = new ImageAdapter();
        
        mCtripImageViewFlow.setAdapter(mImageAdapter);
        mIndicView = mView.findViewById(R.id.viewflowindic);
        mCtripImageViewFlow.setFlowIndicator((FlowIndicator) mIndicView);
        mCtripImageViewFlow.setOnItemClickListener(mItemClickListener);
        mCtripImageViewFlow.setOnViewSwitchListener(viewSwitchListener);
       
        addView(mView);
        
        className = "CtripImageScrollViewForHotel";
        infoLayout = mView.findViewById(R.id.info_layout);
        topTextView = (TextView) mView.findViewById(R.id.top_text);
        bottomTextView = (TextView) mView.findViewById(R.id.bottom_text);
        ImageView bottomDivider = (ImageView) mView.findViewById(R.id.favorite_title_split1);
        // The bottom caption and its divider start hidden. setBottomTextList fills the text, but
        // the text stays invisible unless a caller shows it.
        bottomTextView.setVisibility(View.GONE);
        bottomDivider.setVisibility(View.GONE);
        LogUtil.e("mCtripImageViewFlow.getMeasuredWidth=" + mCtripImageViewFlow.getMeasuredWidth() + "mCtripImageViewFlow.getMeasuredHeight=" + mCtripImageViewFlow.getMeasuredHeight());
        LogUtil.e("mCtripImageViewFlow.getWidth=" + mCtripImageViewFlow.getWidth() + "mCtripImageViewFlow.getHeight=" + mCtripImageViewFlow.getHeight());
    }

    public  ImageItemOnClickListener getClickListener() {
    	return mImageItemClickListener;
    }
  
    public void setImageClickListener(ImageItemOnClickListener onClickListener) {
        this.mImageItemClickListener = onClickListener;
    }

    /**
     * The adapter reads mArrayList on each call, so swapping the reference and notifying is
     * enough. A null list throws at size().
     */
    public void setImageArrayList(ArrayList<String> arrayList) {
        this.mArrayList = arrayList;
        mImageAdapter.notifyDataSetChanged();
        if (mArrayList.size() == 0) {
            mCtripImageViewFlow.setVisibility(View.GONE);
            mDefaultLayout.setVisibility(View.VISIBLE);
        } else {
        	if(mArrayList.size() > 0){
        		// A new list always restarts at the first image.
        		mCtripImageViewFlow.setSelection(0);
        	}
            mCtripImageViewFlow.setVisibility(View.VISIBLE);
            mDefaultLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Forces the placeholder with the given background, whatever the current list holds.
     */
    public void setScrollNoImage(int nResId) {
        mDefaultLayout.setBackgroundResource(nResId);
        mDefaultLayout.setVisibility(View.VISIBLE);
        mCtripImageViewFlow.setVisibility(View.GONE);
    }

    public ArrayList<String> getTopTextList() {
        return mTopTextList;
    }

    /**
     * This stores the reference only. The visible caption changes on the next page switch, not
     * immediately.
     */
    public void setTopTextList(ArrayList<String> arrayList) {
        mTopTextList = arrayList;
    }

    public View getInfoLayout() {
        return infoLayout;
    }

    public void setInfoLayout(View infoLayout) {
        this.infoLayout = infoLayout;
    }

    public ArrayList<String> getBottomTextList() {
        return mBottomTextList;
    }

    public void setBottomTextList(ArrayList<String> arrayList) {
        this.mBottomTextList = arrayList;
    }

    /**
     * Moves the flow, then updates nPosition, the arrows and the counter. It does nothing before
     * the adapter and flow exist.
     */
    public void setSelectItem(int nPosition) {
        if (mImageAdapter == null || mCtripImageViewFlow == null) {
            return;
        }
        mCtripImageViewFlow.setSelection(nPosition);
        setSelection(nPosition);
    }

    private void setSelection(int nPosition) {
        if (mImageAdapter == null || mCtripImageViewFlow == null) {
            return;
        }
        this.nPosition = nPosition;
        refreshButtonStatus();
        if (mTextNum != null) {
            // The counter is 1-based over nTotal. For example, nPosition 2 with nTotal 5 shows
            // "3/5".
            mTextNum.setText(String.format("%s/%s", this.nPosition + 1, nTotal));
        }
    }

    public void setTotal(int nTotal) {
        this.nTotal = nTotal;
    }

    /**
     * The previous arrow is disabled only at index 0, and the next arrow only at nTotal - 1. With
     * nTotal left at 0, the next arrow never shows as disabled, because 0 is never equal to -1.
     */
    private void refreshButtonStatus() {
        if (nPosition != 0) {
            mPreviousButton.setImageResource(R.drawable.common_icon_fligth_datearrowleft);
        } else {
            mPreviousButton.setImageResource(R.drawable.common_icon_fligth_datearrowleft_disable);
        }

        if (nPosition != (nTotal - 1)) {
            mNextButton.setImageResource(R.drawable.common_icon_fligth_datearrowlright);
        } else {
            mNextButton.setImageResource(R.drawable.common_icon_fligth_datearrowlright_disable);
        }

    }

    /**
     * Forwards the adapter position of a tapped image to the caller's click listener.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mImageItemClickListener != null) {
                mImageItemClickListener.onImageClick(position);
            }
        }
    };

    public class ImageAdapter extends BaseAdapter {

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
            // A negative position returns convertView untouched, which may be null.
            if (position >= 0) {
                if (convertView == null) {
                    // Recycled views are reused. The item layout's root must be a
                    // CtripImageScrollItemLayout holding a CtripImageViewFill with the id imgView.
                    convertView = mInflater.inflate(R.layout.common_image_view_sroll_item, null);
                }
                final CtripImageScrollItemLayout itemLayout = (CtripImageScrollItemLayout)convertView;
                final CtripImageViewFill imageView = (CtripImageViewFill)convertView
                        .findViewById(R.id.imgView);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // finishAsync runs before the URL check, so an item with no URL, or an
                // out-of-range item, is left in the finished state.
                itemLayout.finishAsync();
                if (mArrayList == null || mArrayList.size() <= position
                        || mArrayList.get(position) == null) {
                    return convertView;
                }
                // With this flag set, the next drawable placed on the image view (the loading
                // placeholder from the options) makes the parent call startAsync. The flag then
                // clears, so the final image triggers finishAsync.
                imageView.setCurrentSetDefaultResource(true);
                ImageLoader.getInstance().displayImage(mArrayList.get(position), imageView,
                        mDisplayOptions, null, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current,
                                    int total) {
                                // Converts bytes to a whole percentage with integer division; for
                                // example, 512 of 2048 gives 25. A total of 0 would throw
                                // ArithmeticException.
                                imageView.updatePosition((100 * current / total));
                            }
                        });
                LogUtil.e("imageView.getMeasuredWidth=" + imageView.getWidth() + "imageView.getMeasuredHeight=" + imageView.getHeight());
            }
            return convertView;
        }
    }

    /**
     * Handles both arrows and clamps nPosition to the adapter's range, then always calls
     * setSelectItem.
     */
    private OnClickListener mNextPreviousClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mImageAdapter == null) {
                return;
            }
            if (v == mNextButton) {
                // On the last adapter item, the next button reports a right overscroll instead of
                // moving. For example, with 4 images and nPosition 3, the listener fires. With 0
                // images, neither branch runs and nPosition stays 0.
                if (nPosition == (mImageAdapter.getCount() - 1)) {
                    if (rightOverScrollListener != null) {
                    	rightOverScrollListener.onRightOverScrolled();
                    }
                } else if (nPosition < (mImageAdapter.getCount() - 1)) {
                    nPosition++;
                }
            } else if (v == mPreviousButton) {
                if (nPosition > 0) {
                    nPosition--;
                }
            }

            setSelectItem(nPosition);

        }
    };
    
    public interface ImageScrollLoadMoreListener {
    	public void loadMore(int totalCount);
    }
    
    /**
     * 图片显示区域点击
     */
    public interface ImageItemOnClickListener {
        void onImageClick(int pos);
    }
    
    /**
     * 图片往右滑动的时候是否超出范围
     */
    public interface RightOverScrollListener {
        void onRightOverScrolled();
    }
    
    /**
     * Called on each page switch, after the captions, the counter and the arrows have been
     * updated.
     */
    public interface ImageScrollListener{
    	public void onImageScrolled(int position);
    }

    public void setImageScrollLoadMore(ImageScrollLoadMoreListener imageScrollLoadMore) {
		this.imageScrollLoadMore = imageScrollLoadMore;
	}
    
    @Override
    protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
    }

	/**
     * 图片滚动监听器
     * @param listener
     */
    public void setImageScrollListener(ImageScrollListener listener) {
        this.imageScrollListener = listener;
    }

    public void setRightOverScrollListener(RightOverScrollListener rightOverScrollListener) {
        this.rightOverScrollListener = rightOverScrollListener;
    }

    public void setOnViewFlowVercialScroll(CtripImageViewFlow.OnViewFlowVercialScroll onViewFlowVercialScroll) {
        mCtripImageViewFlow.setOnViewFlowVercialScroll(onViewFlowVercialScroll);
    }

    /**
     * 设置视图尺寸
     * @param width
     * @param height
     */
    public void setWidthAndHeight(int width, int height) {
        // Mutates the flow's existing layout params in place. The new size takes effect on the
        // next layout pass.
        mCtripImageViewFlow.getLayoutParams().width = width;
        mCtripImageViewFlow.getLayoutParams().height = height;
    }

    public void setnImageType(int nImageType)
    {
    	this.nImageType = nImageType;
    }
    
    private void initImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = ImageLoader.getInstance();
        }
        if (mDisplayOptions == null) {
            // Placeholders are shown while loading and for an empty URI, and a failure image on
            // error. Results are cached in memory and on disk, decoded as RGB_565, which uses 2
            // bytes per pixel instead of the 4 used by ARGB_8888.
            mDisplayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.common_pic_loading_l)
                    .showImageForEmptyUri(R.drawable.common_pic_loading_l)
                    .showImageOnFail(R.drawable.common_pic_load_fail_l)
                    .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
    }
}
