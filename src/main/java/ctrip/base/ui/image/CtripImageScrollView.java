/*
 * A LinearLayout that inflates one of several layouts, chosen by an index type, and shows a list
 * of image URLs one page at a time in a CtripImageViewFlow. The flow gets its pages from the inner
 * adapter, which loads each URL through ImageLoader and reports download progress to the page
 * view. When the flow switches pages, viewSwitchListener fills captions from lists kept in step
 * with the image list, then calls setSelection to update nPosition, the "n/total" counter and the
 * previous/next buttons. When delayDismissTime is above zero, the overlays auto-hide: showing them
 * or touching the flow reposts dismissRunnable, so they hide after that many milliseconds without
 * activity. initView must run before any other method because it fills every view field, and
 * nTotal comes only from setTotal, never from the image list.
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

public class CtripImageScrollView extends LinearLayout{
	// 主题图(目的地使用)
	public final static int IMAGE_DESTINATION = 0;
	// 酒店主题图
	public final static int IMAGE_HOTEL = 1;
	// 酒店房型图
	public final static int IMAGE_HOTEL_ROOM = 2;
	// 主题图(玩乐度假使用)
	public final static int IMAGE_VACATION = 3;
	private String mCodeTitle = "";
	/**
	 * Both fields are filled lazily by initImageLoader; the adapter reads mDisplayOptions but
	 * calls ImageLoader.getInstance() itself.
	 */
	private ImageLoader mImageLoader;
	private DisplayImageOptions mDisplayOptions;
	private LayoutInflater mInflater;

	// 图片的布局
	public CtripImageViewFlow mCtripImageViewFlow;
	// 指示器
	private View mIndicView;
	// 图片下的文字说明
	private TextView userName;
	private TextView data_owner;
	private View infoLayout;
	private ImageScrollLoadMoreListener imageScrollLoadMore;

	// pic resource list
	public ArrayList<String> mArrayList;

	/**
	 * Reads mArrayList on every call, so replacing the list through setImageArrayList takes effect
	 * once the adapter is notified.
	 */
	public ImageAdapter mImageAdapter;// 图片适配器

	private TextView mUnderflowtext;
	// top text ,bottom text
	private TextView topTextView, bottomTextView;
	/**
	 * Caption lists indexed by page position, in step with mArrayList; each lookup is
	 * bounds-checked, so a shorter list only leaves later pages without that text.
	 */
	public ArrayList<String> mTopTextList;
	public ArrayList<String> mBottomTextList;
	/**
	 * A page with no entry here gets data_owner set to GONE on switch.
	 */
	public ArrayList<String> mOwnerTextList;

	/**
	 * Shown in place of the flow when the image list is empty.
	 */
	private LinearLayout mDefaultLayout; // no image
	private ImageButton mNextButton;

	private ImageButton mPreviousButton;

	private TextView mTextNum;
	// 监听事件
	private OnClickListener customerOnClickListener;
	private View mView;

	private View mImageClicklayout;

	public CtripGrouponInfoBar mGroupInfoBar;
	/** 图片的点击监听器 */
	private ImageItemOnClickListener mImageItemClickListener;
	private ImageScrollListener imageScrollListener = null;
	private RightOverScrollListener rightOverScrollListener = null;
	public VisibleChangeListener visibleChangeListener;
	/**
	 * Zero-based page index. nTotal is set only through setTotal; with nPosition 2 and nTotal 5
	 * the counter reads "3/5".
	 */
	public int nPosition = 0;
	public int nTotal = 0;
	/** 显示头部和尾部的view的时间,为0则不会定时关闭 */
	public long delayDismissTime = 0;
	/** 是否隐藏头部view */
	public boolean unShowTopContainer = false;

	/** 是否显示按钮栏 */
	public boolean isShowBottomContainer = true;

	private View mPressContainer;

	/**
	 * Style values read from the indexType attribute; initView maps the first three to layouts,
	 * and DETAIL_IMG or any other value falls to the front-circle layout.
	 */
	public static final int IMAGE_SCROLL_TYPE_FRONT_CIRCLE = 0x40001;
	public static final int IMAGE_SCROLL_TYPE_BOTTOM_CIRCLE = 0x40002;
	public static final int IMAGE_SCROLL_TYPE_BOTTOM_PROCESS = 0x40003;
	public static final int IMAGE_SCROLL_TYPE_DETAIL_IMG = 0x40004;

	public class ImageAdapter extends BaseAdapter{

		/**
		 * Counts the entries of whatever list mArrayList refers to at the time of the call.
		 */
		public int getCount(){
			return mArrayList.size();
		}

		public Object getItem(int position){
			return mArrayList.get(position);
		}

		public long getItemId(int position){
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			// Negative positions return convertView untouched, which may be null.
			if(position >= 0){
				if(convertView == null){
					// The root of this layout must be a CtripImageScrollItemLayout, because it is
					// cast to one below.
					convertView = mInflater.inflate(R.layout.common_image_view_sroll_item_big, null);
				}
				final CtripImageScrollItemLayout ctripImageScrollItemLayout = (CtripImageScrollItemLayout) convertView;
				final CtripImageViewFillScroll imageView = (CtripImageViewFillScroll) convertView.findViewById(R.id.imgView);
				// Runs on every bind, for reused and fresh views alike, before any new load
				// starts.
				ctripImageScrollItemLayout.finishAsync();
				// Out-of-range or null entries return the view without starting a load.
				if(mArrayList != null && mArrayList.size() > position && mArrayList.get(position) != null){
					imageView.setCurrentSetDefaultResource(true);
					ImageLoader.getInstance().displayImage(mArrayList.get(position), imageView, mDisplayOptions, null, new ImageLoadingProgressListener(){

						@Override
						public void onProgressUpdate(String view, View covertView, int current, int total){
							// Scales bytes to a percentage, e.g. current 512 of total 2048 gives
							// 25.
							int progress = (int) ((current / (double) total) * 100);
							imageView.updatePosition(progress);
						}
					});
					LogUtil.e("imageView.getMeasuredWidth=" + imageView.getWidth() + "imageView.getMeasuredHeight=" + imageView.getHeight());
				}
			}
			return convertView;
		}
	}

	/**
	 * Does not register the listener on the view. It is stored and called by clickListener after
	 * the overlays are shown, because initView registered clickListener through super.
	 */
	public void setOnClickListener(OnClickListener l){
		customerOnClickListener = l;

	}

	/**
	 * Falls back to the front-circle style when the attribute is absent. initView runs only if the
	 * TypedArray is non-null, while initImageLoader always runs.
	 */
	public CtripImageScrollView(Context context, AttributeSet attrs){
		super(context, attrs);
		TypedArray local = context.obtainStyledAttributes(attrs, R.styleable.CtripImageScrollView);
		int indexType = IMAGE_SCROLL_TYPE_FRONT_CIRCLE;
		if(local != null){
			indexType = local.getInt(R.styleable.CtripImageScrollView_indexType, IMAGE_SCROLL_TYPE_FRONT_CIRCLE);
			initView(indexType);
			local.recycle();
		}
		initImageLoader();

	}

	public CtripImageScrollView(Context context){
		super(context);
		initView(IMAGE_SCROLL_TYPE_FRONT_CIRCLE);
		initImageLoader();
	}

	@Override
	public void setVisibility(int visibility){
		super.setVisibility(visibility);
		try{
			if(delayDismissTime > 0){
				if(visibility == View.VISIBLE){
					showAdditionInfo();
					postDelayed(dismissRunnable, delayDismissTime);
				}else{
					removeCallbacks(dismissRunnable);
				}
			}
		}catch(Exception e){

		}
	}

	/**
	 * Called from onSwitched with each new position; it does nothing here.
	 */
	protected void setHotelGroupInfo(int postion){

	}

	/**
	 * Does nothing unless delayDismissTime is above zero. It restarts the hide timer, then shows
	 * the overlays according to unShowTopContainer and isShowBottomContainer and tells
	 * visibleChangeListener. Any exception is swallowed, so a layout missing one of these views
	 * just stops the update partway.
	 */
	public void showAdditionInfo(){
		try{
			if(delayDismissTime > 0){
				removeCallbacks(dismissRunnable);
				postDelayed(dismissRunnable, delayDismissTime);
				if(unShowTopContainer){
					infoLayout.setVisibility(View.INVISIBLE);
				}else{
					infoLayout.setVisibility(View.VISIBLE);
				}
				data_owner.setVisibility(View.VISIBLE);
				if(visibleChangeListener != null){
					visibleChangeListener.setVisible(true);
				}
				if(mImageClicklayout != null){
					mImageClicklayout.setVisibility(View.VISIBLE);
					if(!isShowBottomContainer){
						mPressContainer.setVisibility(View.INVISIBLE);
					}else{
						mPressContainer.setVisibility(View.VISIBLE);
					}
				}
			}
		}catch(Exception e){

		}
	}

	/**
	 * Counterpart of showAdditionInfo with the same delayDismissTime gate; it runs from
	 * dismissRunnable when the timer expires.
	 */
	public void hideAdditionInfo(){
		if(delayDismissTime > 0){
			infoLayout.setVisibility(View.INVISIBLE);
			data_owner.setVisibility(View.INVISIBLE);
			if(mImageClicklayout != null){
				mImageClicklayout.setVisibility(View.INVISIBLE);
			}
			if(visibleChangeListener != null){
				visibleChangeListener.setVisible(false);
			}
		}
	}

	/**
	 * A single instance, so removeCallbacks can find and cancel the pending hide by identity.
	 */
	private Runnable dismissRunnable = new Runnable(){
		public void run(){
			hideAdditionInfo();
		}
	};

	public void setImageClickLayoutVisible(int value){
		if(mImageClicklayout != null){
			mImageClicklayout.setVisibility(value);
		}
	}

	public void hideInfoLayout(){
		infoLayout.setVisibility(View.INVISIBLE);
	}

	public void showUnderFlowDescText(){
		mUnderflowtext.setVisibility(View.VISIBLE);
	}

	public void hideUnderFlowDescText(){
		mUnderflowtext.setVisibility(View.GONE);
	}

	public void setUnShowTopContainer(boolean unShow){
		unShowTopContainer = unShow;
	}

	public void hideImageClicklayout(){
		if(mImageClicklayout != null){
			mImageClicklayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Registered on this view itself by initView: a tap reveals the overlays, then reaches the
	 * caller's listener.
	 */
	private OnClickListener clickListener = new OnClickListener(){

		@Override
		public void onClick(View v){
			showAdditionInfo();
			if(customerOnClickListener != null){
				customerOnClickListener.onClick(v);
			}
		}
	};

	/**
	 * Each touch phase restarts the hide timer so the overlays stay up while the user interacts.
	 */
	private CtripImageViewFlow.TouchOnCallBack touchOnCallBack = new CtripImageViewFlow.TouchOnCallBack(){

		@Override
		public void onTouchStar(){
			if(delayDismissTime > 0){
				try{
					showAdditionInfo();
					removeCallbacks(dismissRunnable);
					postDelayed(dismissRunnable, delayDismissTime);
				}catch(Exception e){

				}

			}

		}

		@Override
		public void onTouching(){
			// Not gated by delayDismissTime. When it is 0 the runnable is posted with no delay,
			// but hideAdditionInfo and showAdditionInfo both do nothing then.
			try{
				showAdditionInfo();
				removeCallbacks(dismissRunnable);
				postDelayed(dismissRunnable, delayDismissTime);
			}catch(Exception e){

			}
		}

		@Override
		public void onTouchEnd(){
			if(delayDismissTime > 0){
				try{
					showAdditionInfo();
					removeCallbacks(dismissRunnable);
					postDelayed(dismissRunnable, delayDismissTime);
				}catch(Exception e){

				}
			}

		}

	};

	private CtripImageViewFlow.ViewSwitchListener viewSwitchListener = new CtripImageViewFlow.ViewSwitchListener(){

		@Override
		public void rightOverScroll(){
			if(rightOverScrollListener != null){
				rightOverScrollListener.onRightOverScrolled();
			}
			if(delayDismissTime > 0){
				try{
					removeCallbacks(dismissRunnable);
					postDelayed(dismissRunnable, delayDismissTime);
				}catch(Exception e){

				}
			}

		}

		@Override
		public void onSwitched(View view, final int position){
			String str = null;
			// The hide timer restarts only when the top list has an entry for this position.
			if(mTopTextList != null && position >= 0 && position < mTopTextList.size()){
				if(delayDismissTime > 0){
					try{
						removeCallbacks(dismissRunnable);
						postDelayed(dismissRunnable, delayDismissTime);
					}catch(Exception e){

					}
				}
				str = mTopTextList.get(position);
				// nImageType defaults to 0, which is IMAGE_DESTINATION, so unless setnImageType
				// changes it, empty entries leave the previous author text in place. Other types
				// copy the entry, empty or not, into both the top and the under-flow text.
				if(nImageType == IMAGE_DESTINATION){
					if(!StringUtil.emptyOrNull(str)){
						topTextView.setText("作者：" + mTopTextList.get(position));
					}
				}else{
					topTextView.setText(mTopTextList.get(position));
					mUnderflowtext.setText(mTopTextList.get(position));
				}

			}

			if(mBottomTextList != null && position >= 0 && position < mBottomTextList.size()){
				bottomTextView.setText(mBottomTextList.get(position));
			}
			if(mOwnerTextList != null && position >= 0 && position < mOwnerTextList.size()){
				data_owner.setText(mOwnerTextList.get(position));
				data_owner.setVisibility(View.VISIBLE);
			}else{
				data_owner.setVisibility(View.GONE);
			}
			setHotelGroupInfo(position);
			// Updates nPosition, the counter and the buttons from the position the flow reports.
			setSelection(position);

			if(!StringUtil.emptyOrNull(mCodeTitle)){
			}
			// Called last, so the listener sees the texts and the counter already updated.
			if(imageScrollListener != null){
				imageScrollListener.onImageScrolled(position);
			}
		}
	};

	/**
	 * Builds the whole view tree. Each call inflates and adds another child, so the constructors
	 * call it once.
	 */
	public void initView(final int style){
		// super is needed because this class's override only stores the listener.
		super.setOnClickListener(clickListener);
		mArrayList = new ArrayList<String>();
		mTopTextList = new ArrayList<String>();
		mBottomTextList = new ArrayList<String>();
		mOwnerTextList = new ArrayList<String>();

		mInflater = LayoutInflater.from(getContext());
		switch(style){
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

		mCtripImageViewFlow = (CtripImageViewFlow)mView.findViewById(R.id.viewflow);
		mImageClicklayout = mView.findViewById(R.id.image_click_layout);
		mGroupInfoBar = (CtripGrouponInfoBar)mView.findViewById(R.id.group_model);
		// Only layouts that contain image_click_layout get previous/next buttons. Both share one
		// listener, which tells them apart by identity.
		if(mImageClicklayout != null){
			mPreviousButton = (ImageButton)mImageClicklayout.findViewById(R.id.previous_button);
			mTextNum = (TextView)mImageClicklayout.findViewById(R.id.num_text);
			mNextButton = (ImageButton)mImageClicklayout.findViewById(R.id.next_button);
			mPreviousButton.setOnClickListener(mNextPreviousClickListener);
			mNextButton.setOnClickListener(mNextPreviousClickListener);
		}

		mDefaultLayout = (LinearLayout)mView.findViewById(R.id.defaultView);
		mImageAdapter = new ImageAdapter();
		mCtripImageViewFlow.setAdapter(mImageAdapter);
		mCtripImageViewFlow.touchOnCallBack = touchOnCallBack;
		mIndicView = (View)mView.findViewById(R.id.viewflowindic);
		// The view with id viewflowindic must implement FlowIndicator for this cast.
		mCtripImageViewFlow.setFlowIndicator((FlowIndicator)mIndicView);
		mCtripImageViewFlow.setOnItemClickListener(mItemClickListener);

		mPressContainer = mView.findViewById(R.id.press_container);

		// During construction isShowBottomContainer still holds its initial true, so this hides
		// the container only when initView runs again after the flag was cleared.
		if(mPressContainer != null){
			if(!isShowBottomContainer){
				mPressContainer.setVisibility(View.INVISIBLE);
			}
		}

		mCtripImageViewFlow.setOnViewSwitchListener(viewSwitchListener);
		addView(mView);
		className = "CtripImageScrollView" + System.currentTimeMillis();
		infoLayout = (View)mView.findViewById(R.id.info_layout);
		// unShowTopContainer is false during construction, so from a constructor the info layout
		// always starts visible.
		if(unShowTopContainer){
			infoLayout.setVisibility(View.INVISIBLE);
		}else{
			infoLayout.setVisibility(View.VISIBLE);
		}
		topTextView = (TextView)mView.findViewById(R.id.top_text);
		userName = (TextView)mView.findViewById(R.id.user_name_text);
		data_owner = (TextView)mView.findViewById(R.id.data_owner);
		bottomTextView = (TextView)mView.findViewById(R.id.bottom_text);
		ImageView splite = (ImageView)mView.findViewById(R.id.favorite_title_split1);
		// bottomTextView is hidden here and stays hidden unless a caller shows it, although
		// onSwitched keeps setting its text.
		bottomTextView.setVisibility(View.GONE);
		splite.setVisibility(View.GONE);
		mUnderflowtext = (TextView)mView.findViewById(R.id.underflowtext);
		LogUtil.e("mCtripImageViewFlow.getMeasuredWidth=" + mCtripImageViewFlow.getMeasuredWidth() + "mCtripImageViewFlow.getMeasuredHeight=" + mCtripImageViewFlow.getMeasuredHeight());
		LogUtil.e("mCtripImageViewFlow.getWidth=" + mCtripImageViewFlow.getWidth() + "mCtripImageViewFlow.getHeight=" + mCtripImageViewFlow.getHeight());
	}

	public void hideTopBottomBar(){
		// GONE rather than INVISIBLE, so the info layout also gives up its space; showTopBottomBar
		// brings it back.
		infoLayout.setVisibility(View.GONE);
		if(mPressContainer != null){
			if(!isShowBottomContainer){
				mPressContainer.setVisibility(View.INVISIBLE);
			}else{
				mPressContainer.setVisibility(View.VISIBLE);
			}
		}
		userName.setVisibility(View.VISIBLE);
		mUnderflowtext.setVisibility(View.GONE);

	}

	public void showTopBottomBar(){
		if(unShowTopContainer){
			infoLayout.setVisibility(View.INVISIBLE);
		}else{
			infoLayout.setVisibility(View.VISIBLE);
		}

		if(mPressContainer != null){
			if(!isShowBottomContainer){
				mPressContainer.setVisibility(View.INVISIBLE);
			}else{
				mPressContainer.setVisibility(View.VISIBLE);
			}
		}
		userName.setVisibility(View.VISIBLE);
		mUnderflowtext.setVisibility(View.VISIBLE);

	}

	public void setShowBottomContainer(boolean isShow){
		isShowBottomContainer = isShow;
	}

	public void hidePressContainer(){
		// Clearing the flag keeps later showAdditionInfo and showTopBottomBar calls from revealing
		// the container again.
		isShowBottomContainer = false;
		if(mPressContainer != null){
			mPressContainer.setVisibility(View.INVISIBLE);
		}
	}

	public void showPressContainer(){
		isShowBottomContainer = true;
		if(mPressContainer != null){
			mPressContainer.setVisibility(View.VISIBLE);
		}
	}

	public void hideGroupInfoBar(){
		if(mGroupInfoBar != null){
			mGroupInfoBar.setVisibility(View.INVISIBLE);
		}
	}

	public ImageItemOnClickListener getClickListener(){
		return mImageItemClickListener;
	}

	public void setImageClickListener(ImageItemOnClickListener listener){
		this.mImageItemClickListener = listener;
	}

	/**
	 * Keeps the caller's list object, so later changes the caller makes to it reach the adapter.
	 * It must not be null, since size() is called on it, and it does not update nTotal.
	 */
	public void setImageArrayList(ArrayList<String> list){
		this.mArrayList = list;
		mImageAdapter.notifyDataSetChanged();
		// An empty list swaps the flow for the default layout. Otherwise the flow returns to the
		// first page.
		if(mArrayList.size() == 0){
			mCtripImageViewFlow.setVisibility(View.GONE);
			mDefaultLayout.setVisibility(View.VISIBLE);
		}else{
			if(mArrayList.size() > 0){
				mCtripImageViewFlow.setSelection(0);
			}
			mCtripImageViewFlow.setVisibility(View.VISIBLE);
			mDefaultLayout.setVisibility(View.GONE);
		}
	}

	public void setScrollNoImage(int resourceId){
		// Shows the default layout with the given background regardless of the current image list.
		mDefaultLayout.setBackgroundResource(resourceId);
		mDefaultLayout.setVisibility(View.VISIBLE);
		mCtripImageViewFlow.setVisibility(View.GONE);
	}

	public TextView getUserName(){
		return userName;
	}

	public ArrayList<String> getTopTextList(){
		return mTopTextList;
	}

	public void setTopTextList(ArrayList<String> list){
		// A replaced caption list is read from the next page switch on; the text on screen stays
		// as it is until then.
		this.mTopTextList = list;
	}

	public View getInfoLayout(){
		return infoLayout;
	}

	public void setInfoLayout(View layout){
		this.infoLayout = layout;
	}

	public ArrayList<String> getBottomTextList(){
		return mBottomTextList;
	}

	public void setBottomTextList(ArrayList<String> list){
		this.mBottomTextList = list;
	}

	public void setmOwnerTextList(ArrayList<String> mOwnerTextList){
		this.mOwnerTextList = mOwnerTextList;
	}

	// 选中所选中图片
	public void setSelectItem(int position){
		// Moves the flow, then calls setSelection itself rather than relying on a switch callback
		// to update the counter and buttons.
		if(mImageAdapter == null || mCtripImageViewFlow == null){
			return;
		}
		mCtripImageViewFlow.setSelection(position);
		setSelection(position);
	}

	public int getScrollPosition(){
		return nPosition;
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id){
			if(mImageItemClickListener != null){
				mImageItemClickListener.onImageClick(position);
			}
		}
	};

	public interface ImageItemOnClickListener{
		public void onImageClick(int position);
	}

	public interface ImageScrollListener{
		void onImageScrolled(int position);
	}

	public interface RightOverScrollListener{
		void onRightOverScrolled();
	}

	public interface VisibleChangeListener{
		void setVisible(boolean visible);
	}

	private void setSelection(int position){
		// Stores the page and redraws the counter; the format prints a one-based index, e.g.
		// position 0 with nTotal 4 gives "1/4".
		if(mImageAdapter == null || mCtripImageViewFlow == null){
			return;
		}
		nPosition = position;
		refreshButtonStatus();
		if(mTextNum != null){
			mTextNum.setText(String.format("%s/%s", nPosition + 1, nTotal));
		}
	}

	public void setTotal(int total){
		nTotal = total;
	}

	private void refreshButtonStatus(){
		// With nTotal 5, previous is disabled at position 0 and next at position 4. With nTotal 1
		// both are disabled at 0. If nTotal was never set (0), next stays enabled, because
		// nPosition never reaches -1.
		if(mPreviousButton == null || mNextButton == null){
			return;
		}
		if(nPosition != 0){
			mPreviousButton.setImageResource(R.drawable.common_ico_arrow_left);
		}else{
			mPreviousButton.setImageResource(R.drawable.common_ico_arrow_left_disable);
		}
		if(nPosition != nTotal - 1){
			mNextButton.setImageResource(R.drawable.common_ico_arrow_right);
		}else{
			mNextButton.setImageResource(R.drawable.common_ico_arrow_right_disable);
		}

		mPreviousButton.setEnabled(nPosition != 0);
		mNextButton.setEnabled(nPosition != nTotal - 1);
	}

	private OnClickListener mNextPreviousClickListener = new OnClickListener(){
		// Steps are bounded by the adapter's count, not by nTotal. With 3 images at position 2,
		// next calls the right-over-scroll listener and keeps the position. Previous stops at 0.
		@Override
		public void onClick(View v){
			// The generic action code is logged for every click, before the button-specific code.
			CtripActionLogUtil.logCode("c_left_or_right");
			if(mImageAdapter == null){
				return;
			}
			if(v == mNextButton){
				CtripActionLogUtil.logCode("c_next_page");
				if(!StringUtil.emptyOrNull(mCodeTitle)){
				}
				if(nPosition == mImageAdapter.getCount() - 1){
					if(rightOverScrollListener != null){
						rightOverScrollListener.onRightOverScrolled();
					}
				}else if(nPosition < mImageAdapter.getCount() - 1){
					nPosition++;
				}
			}else if(v == mPreviousButton){
				CtripActionLogUtil.logCode("c_last_page");
				if(!StringUtil.emptyOrNull(mCodeTitle)){
				}
				if(nPosition > 0){
					nPosition--;
				}
			}
			// Re-selects even when the position did not change, which refreshes the counter and
			// the buttons.
			setSelectItem(nPosition);

		}
	};

	public interface ImageScrollLoadMoreListener{

		void loadMore(int position);
	}

	public void setImageScrollLoadMore(ImageScrollLoadMoreListener imageScrollLoadMore){
		this.imageScrollLoadMore = imageScrollLoadMore;
	}
	private String className;

	private void initImageLoader(){
		// Fills the loader and options once; later calls keep the existing values.
		if(mImageLoader == null){
			mImageLoader = ImageLoader.getInstance();
		}

		if(mDisplayOptions == null){
			// The loading image also stands in for empty URIs. Results are cached in memory and on
			// disk and decoded as RGB_565, which uses 2 bytes per pixel with no alpha.
			mDisplayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.common_pic_loading_l)
					.showImageForEmptyUri(R.drawable.common_pic_loading_l)
					.showImageOnFail(R.drawable.common_pic_load_fail_l).cacheInMemory(true)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		}
	}

	@Override
	protected void onDetachedFromWindow(){
		super.onDetachedFromWindow();

	}

	public void setImageScrollListener(ImageScrollListener imageScrollListener){
		this.imageScrollListener = imageScrollListener;
	}

	public void setRightOverScrollListener(RightOverScrollListener rightOverScrollListener){
		this.rightOverScrollListener = rightOverScrollListener;
	}

	public void setOnViewFlowVercialScroll(CtripImageViewFlow.OnViewFlowVercialScroll onViewFlowVercialScroll){
		// Forwards to the flow, so initView must already have run.
		mCtripImageViewFlow.setOnViewFlowVercialScroll(onViewFlowVercialScroll);
	}

	/**
	 * 设置大图的显示宽高
	 * 
	 * @param width
	 * @param height
	 */
	public void setWidthAndHeight(int width, int height){
		// Changes the flow's existing layout params in place, with no requestLayout call, so the
		// new size shows on the next layout pass.
		mCtripImageViewFlow.getLayoutParams().height = height;
		mCtripImageViewFlow.getLayoutParams().width = width;
	}

	/** 用来区分几种图片展现方式 */
	private int nImageType;

	/**
	 * Only compared with IMAGE_DESTINATION in onSwitched, to choose how the top text is filled.
	 */
	public void setnImageType(int mnImageType){
		this.nImageType = mnImageType;
	}

	public void setmCodeTitle(String mCodeTitle){
		this.mCodeTitle = mCodeTitle;
	}
}
