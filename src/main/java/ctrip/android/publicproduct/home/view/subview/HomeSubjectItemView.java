/*
 * A home-page tile built as a RelativeLayout that lays out an icon and a one-line title from XML
 * attributes, and can flip between a front and a back face with a two-stage 3D rotation. Each face
 * has optional dynamic title, icon and new-tag bitmaps held in public fields, and the face shown
 * falls back to caller-supplied defaults when that face's dynamic title or icon is missing.
 * mIsBackSide records which face is visible and decides which data the setters display at once.
 * mIsAnimating blocks a second flip until the second half of the current one ends. Only one top
 * tag view is tracked, in mAddNewViewCache, and it is removed before another is added.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.utils.AppInfoUtil;
import ctrip.android.publicproduct.home.view.utils.transformer.Util_Rotate3DAnimation;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

/**
 * Only the XML constructor exists, so the tile is meant to be inflated with its styleable
 * attributes.
 */
public class HomeSubjectItemView extends RelativeLayout {
	/**
	 * 显示Icon 和 Title的线性布局方向
	 */
	private int mOrientation = LinearLayout.HORIZONTAL;
	
	/**
	 * Icon res id
	 */
	private int mIconResID = 0;
	
	/**
	 * Icon 宽度
	 */
	private int mIconWidth = 0;
	
	/**
	 * Icon 高度
	 */
	private int mIconHeight = 0;
	
	/**
	 * Title Resource
	 */
	private String mTitleRes = "";
	
	/**
	 * Title Font Color
	 */
	private int mTitleColor = 0;
	
	/**
	 * Title Font Size
	 */
	private int mTitleSize = 0;
	
	/**
	 * VIEW 之间的间隔
	 */
	private int mViewMargin = 0;
	
	/**
	 * Icon 显示区域
	 */
	private ImageView mIconView;
	
	/**
	 * Title 显示区域
	 */
	private TextView mTitleView;
	
	/**
	 *  用于点击的连接字符串
	 */
	private String mLinkUrl = "";
	
	/**
	 * 判断是正在动画做动画执行
	 */
	private boolean mIsAnimating = false;
	/**
	 * 判断背面显示是否处于背面
	 */
	private boolean mIsBackSide = false;
	
	/**
	 * 前面的动态数据
	 */
	public String mFrontDynamicTitle = "";
	
	/**
	 * 后面的动态数据
	 */
	public String mBackDynamicTitle = "";
	
	/**
	 * 前面的动态图标数据
	 */
	public Bitmap mFrontDynamicIcon = null;
	
	/**
	 *  后面的动态图标数据
	 */
	public Bitmap mBackDynamicIcon = null;
	
	/**
	 *  前面动态的新数据图标
	 */
	public Bitmap mFrontNewTag = null;
	
	/**
	 * 后面动态的新数据图标
	 */
	public Bitmap mBackNewTag = null;
	
	/**
	 * 取屏幕宽度
	 */
	private int screenWidth;
	
	/**
	 * New 的标签宽度
	 */
	private final int leftRightImgWidth = 31;
	
	/**
	 * New 的标签高度
	 */
	private final int leftRightImgHeight = 12;
	
	/**
	 * The top-centre or top-right tag view added last, so that later calls can remove it; views
	 * added by setNewTag are not tracked here.
	 */
	private View mAddNewViewCache = null;
	
	/**
	 * Starts true and is only stored and returned through its accessor pair; nothing else in this
	 * class reads it.
	 */
	private boolean mIsDefaultData = true;
	
	/** New Tag 的宽度  */
	private int mTagWidth = 0;
	
	/**
	 * The tag size is 25 dip converted to pixels. Absent attributes fall back to horizontal
	 * orientation, no icon, size 0 and a #333333 text colour. The child views are built only
	 * inside the non-null branch, and the setters check the views for null.
	 */
	private void initAttrs(Context context, AttributeSet attrs) {
		mTagWidth = ResoucesUtils.getPixelFromDip(getContext(), 25);
		// Recycling before initChildViews is fine, because every value has already been copied
		// into fields.
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.HomeSubjectItemView);
		if (arr != null) {
			mOrientation = arr.getInt(R.styleable.HomeSubjectItemView_subject_orientation, LinearLayout.HORIZONTAL);
			mIconResID = arr.getResourceId(R.styleable.HomeSubjectItemView_subject_icon, 0);
			mTitleRes = arr.getString(R.styleable.HomeSubjectItemView_subject_title);
			mIconWidth = arr.getDimensionPixelSize(R.styleable.HomeSubjectItemView_subject_iconWidth, 0);
			mIconHeight = arr.getDimensionPixelSize(R.styleable.HomeSubjectItemView_subject_iconHeight, 0);
			mTitleColor = arr.getColor(R.styleable.HomeSubjectItemView_subject_textColor, 0xff333333);
			mTitleSize = arr.getDimensionPixelSize(R.styleable.HomeSubjectItemView_subject_textSize, 0);
			mViewMargin = arr.getDimensionPixelSize(R.styleable.HomeSubjectItemView_subject_margin, 0);
			arr.recycle();
			initChildViews(context);
		}
	}
	/**
	 * A full-size LinearLayout is added first, then the icon and the title go inside it in that
	 * order, so the icon always comes before the title.
	 */
	private void initChildViews(Context context) {
		LinearLayout.LayoutParams layoutParam = null;
		LinearLayout mainLayout = new LinearLayout(getContext());
		LayoutParams mainLayoutParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(mainLayout, mainLayoutParam);
		// Raw pixel padding, not converted from dip.
		mainLayout.setPadding(10, 0, 10, 0);
		// Any orientation value other than HORIZONTAL is treated as vertical.
		mainLayout.setOrientation(mOrientation == LinearLayout.HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		mainLayout.setGravity(Gravity.CENTER);
		
		mIconView = new ImageView(context);
		mIconView.setImageResource(mIconResID);
		mIconView.setScaleType(ScaleType.FIT_CENTER);
		layoutParam = new LinearLayout.LayoutParams(mIconWidth, mIconHeight);
		mainLayout.addView(mIconView, layoutParam);
		
		mTitleView = new TextView(context);
		mTitleView.setText(mTitleRes);
		mTitleView.setTextColor(mTitleColor);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
		mTitleView.setIncludeFontPadding(false);
		mTitleView.setGravity(Gravity.CENTER);
		mTitleView.setSingleLine(true);
		layoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The gap goes above the title in a vertical layout and to its left in a horizontal one,
		// so it always sits between icon and title.
		if (mOrientation == LinearLayout.VERTICAL) {
			layoutParam.topMargin = mViewMargin;
		} else {
			layoutParam.leftMargin = mViewMargin;
		}
		mainLayout.addView(mTitleView, layoutParam);
		// Cached here to compute the rotation pivot in both flip methods.
		screenWidth = AppInfoUtil.getScreenWidth(context);
	}
	public HomeSubjectItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
	}
	
	/**
	 * A null or empty title restores the XML title, which may itself be null if the attribute was
	 * absent.
	 */
	public void setTitle(String titleStr) {
		if (mTitleView != null) {
			String tmpStr = StringUtil.emptyOrNull(titleStr) ? mTitleRes : titleStr;
			mTitleView.setText(tmpStr);
		}
	}
	
	/**
	 * A null bitmap restores the XML icon, so callers can pass missing dynamic icons without
	 * checks.
	 */
	public void setIcon(final Bitmap bm){
		if(mIconView != null){
			if(bm == null){
				mIconView.setImageResource(mIconResID);
			}else{
				mIconView.setImageBitmap(bm);
			}
		}
	}
	
	public void setIcon(int resId){
		if(mIconView != null){
			mIconView.setImageResource(resId);
		}
	}
	
	/**
	 * The XML icon serves as the placeholder while loading, on failure and for an empty URL;
	 * results are cached in memory and on disk as RGB_565.
	 */
	public void setIcon(String url){
		if(mIconView != null){
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(mIconResID)
			.showImageForEmptyUri(mIconResID).showImageOnLoading(mIconResID).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(url, mIconView, options);
		}
	}
	
	/**
	 * Adds a square tag in the bottom-right corner each time it is called. The view is not
	 * recorded, so the caller must keep the returned view to remove it; null input adds nothing
	 * and returns null.
	 */
	public ImageView setNewTag(Bitmap bm) {
	    ImageView miniImage = null;
	    if (bm != null) {
	        miniImage = new ImageView(getContext());
	        miniImage.setImageBitmap(bm);
	        miniImage.setScaleType(ScaleType.FIT_XY);
	        LayoutParams layoutParam = new LayoutParams(mTagWidth, mTagWidth);
	        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        addView(miniImage, layoutParam);
	    } else {
	    	miniImage = null;
	    }
	    return miniImage;
	}
	
	/**
	 * The left margin is half the current width, so a call made before layout, when getWidth() is
	 * 0, places the tag at the left edge.
	 */
	public ImageView setTopCenterNewTag(Bitmap bm){
		ImageView miniImage = null;
		if(bm != null){
			miniImage = new ImageView(getContext());
			miniImage.setImageBitmap(bm);
			miniImage.setScaleType(ScaleType.FIT_XY);
			LayoutParams layoutParam = new LayoutParams(DeviceInfoUtil.getPixelFromDip(leftRightImgWidth), DeviceInfoUtil.getPixelFromDip(leftRightImgHeight));
			layoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParam.leftMargin = getWidth()/2;
			addView(miniImage, layoutParam);
			// Overwrites any earlier reference without removing that view; setFrontNewTag and
			// setBackNewTag remove it first.
			mAddNewViewCache = miniImage;
		}else{
			miniImage = null;
		}
		return miniImage;
	}
	
	/**
	 * Same as the top-centre tag but pinned to the top-right corner with a 10 dip height; it also
	 * replaces the tracked reference.
	 */
	public ImageView setTopRightNewTag(Bitmap bm){
		ImageView miniImage = null;
		if(bm != null){
			miniImage = new ImageView(getContext());
			miniImage.setImageBitmap(bm);
			miniImage.setScaleType(ScaleType.FIT_XY);
			LayoutParams layoutParam = new LayoutParams(DeviceInfoUtil.getPixelFromDip(leftRightImgWidth), DeviceInfoUtil.getPixelFromDip(10));
			layoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			addView(miniImage, layoutParam);
			mAddNewViewCache = miniImage;
		}else{
			miniImage = null;
		}
		return miniImage;
	}
	/**
	 * Shows a face at once without animation. Dynamic data is used only when that face has both a
	 * non-empty title and an icon; otherwise the given resId and title are shown.
	 */
	public void startTransNoAnim(int resId, String title,boolean isRight) {
		mIsBackSide = isRight;
		if(!mIsBackSide){
			//前面
			if(TextUtils.isEmpty(mFrontDynamicTitle) || mFrontDynamicIcon == null){
				setTitle(title);
				setIcon(resId);
			}else{
				setTitle(mFrontDynamicTitle);
				setIcon(mFrontDynamicIcon);
			}
			
			if(mFrontNewTag != null){
				setFrontNewTag(mFrontNewTag);
			}else{
				// With no tag for this face, the stale tag from the other face is removed.
				if(mAddNewViewCache != null){
					removeView(mAddNewViewCache);
					mAddNewViewCache = null;
				}
			}
			
		}else{
			//背面
			if(TextUtils.isEmpty(mBackDynamicTitle) || mBackDynamicIcon == null){
				setTitle(title);
				setIcon(resId);
			}else{
				setTitle(mBackDynamicTitle);
				setIcon(mBackDynamicIcon);
			}
			
			if(mBackNewTag != null){
				setBackNewTag(mBackNewTag);
			}else{
				if(mAddNewViewCache != null){
					removeView(mAddNewViewCache);
					mAddNewViewCache = null;
				}
			}
			
		}
	}
	
	/**
	 *  公告位的翻转动画
	 */
	public void startNoticeTransAnimator(final String title, final String linkUrl, final Bitmap bitmap){
		// Ignores requests while any flip is running, so overlapping rotations cannot mix content.
		if(mIsAnimating == true){
			return;
		}
		mIsAnimating = true;
		// The pivot X is one tenth of the screen width less 8 dip; for a 1080 px screen where 8
		// dip is 24 px, that gives (1080 - 24) / 10.0 = 105.6.
		final float centerX = (float) ((screenWidth - DeviceInfoUtil.getPixelFromDip(8)) / 10.0);  
		final float centerY = DeviceInfoUtil.getPixelFromDip(67)/2;  
		Util_Rotate3DAnimation rotation = new Util_Rotate3DAnimation(0, 90, centerX, centerY, 0, true);  
		rotation.setDuration(150);  
		rotation.setFillAfter(true);  
		startAnimation(rotation);  
		rotation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {  
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Content is swapped only after the first half ends, so the change is hidden
				// mid-turn. This path sets mLinkUrl and does not change mIsBackSide.
				Util_Rotate3DAnimation rotation  = null;
				rotation = new Util_Rotate3DAnimation(270, 360, centerX, centerY, 0, true); 
				setTitle(title);
				setIcon(bitmap);
				setLinkUrl(linkUrl);
				// Only the second half clears mIsAnimating, so the lock spans both halves.
				rotation.setAnimationListener(clearAnimatingListener());
				startAnimation(rotation);  
				rotation.setDuration(150); 
				rotation.setFillAfter(true);  
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}});
	}
	
	/**
	 * isRight true runs the 0 to 90 then 270 to 360 pair and lands on the back face; false runs
	 * 360 to 270 then 90 to 0 and lands on the front face.
	 */
	public void startTransAnimator(final int resId, final String title, final boolean isRight){
		if(mIsAnimating == true){
			return;
		}
		final float centerX = (float) ((screenWidth - DeviceInfoUtil.getPixelFromDip(8)) / 10.0);  
		final float centerY = DeviceInfoUtil.getPixelFromDip(67)/2;
		LogUtil.d("buge_test", centerX + "   " + centerY);
		mIsAnimating = true;
		Util_Rotate3DAnimation rotation = null;  
		if(isRight){
			rotation = new Util_Rotate3DAnimation(0, 90, centerX, centerY, 0, true);  
		}else {
			rotation = new Util_Rotate3DAnimation(360, 270, centerX, centerY, 0, true);  
		}
		
		rotation.setDuration(150);  
		rotation.setFillAfter(true);  
		startAnimation(rotation);  
		rotation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {  
			}

			@Override
			public void onAnimationEnd(Animation animation) {  
				Util_Rotate3DAnimation rotation  = null;  
				if(isRight){
					rotation = new Util_Rotate3DAnimation(270, 360, centerX, centerY, 0, true);  
					// The side flag changes only when the first half ends, so getIsBackSide
					// reports the old face during the first half.
					mIsBackSide = true;
				}else {
					rotation = new Util_Rotate3DAnimation(90, 0, centerX, centerY, 0, true);
					mIsBackSide = false;
				}
				rotation.setAnimationListener(clearAnimatingListener());
				//前面 或者 后面
				if(!mIsBackSide){
					//前面
					if(!TextUtils.isEmpty(mFrontDynamicTitle) && mFrontDynamicIcon != null){
						setTitle(mFrontDynamicTitle);
						setIcon(mFrontDynamicIcon);
						startAnimation(rotation);
						
					}else{
						setTitle(title);
						setIcon(resId);
						startAnimation(rotation);
					}
					
					if(mFrontNewTag != null){
						setFrontNewTag(mFrontNewTag);
						
					}else{
						if(mAddNewViewCache != null){
							removeView(mAddNewViewCache);
							mAddNewViewCache = null;
						}
					}
				}else{
					//后面
					if(!TextUtils.isEmpty(mBackDynamicTitle) && mBackDynamicIcon != null){
						setTitle(mBackDynamicTitle);
						setIcon(mBackDynamicIcon);
						startAnimation(rotation);
						
					}else{
						setTitle(title);
						setIcon(resId);
						startAnimation(rotation);
					}
					
					if(mBackNewTag != null){
						setBackNewTag(mBackNewTag);
						
					}else{
						if(mAddNewViewCache != null){
							removeView(mAddNewViewCache);
							mAddNewViewCache = null;
						}
					}
				}
				rotation.setDuration(150); 
				rotation.setFillAfter(true);  
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}});
		
	}
	
	
	/**
	 * Shared end listener for second halves; it is the only place mIsAnimating goes back to false.
	 */
	private AnimationListener clearAnimatingListener() {
		return new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mIsAnimating = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		};
	}
	
	public String getTitle(){
		return mTitleView == null && mTitleView.getText() == null ? "" : mTitleView.getText().toString();
	}
	
	/**
	 * Stores the link for callers to read back through getLinkUrl; startNoticeTransAnimator also
	 * sets it.
	 */
	public void setLinkUrl(String linkUrl){
		mLinkUrl = linkUrl;
	}
	
	public boolean isIsDefaultData() {
		return mIsDefaultData;
	}

	public void setIsDefaultData(boolean isDefaultData) {
		this.mIsDefaultData = isDefaultData;
	}

	public String getLinkUrl(){
		return mLinkUrl;
	}
	
	public boolean getIsBackSide(){
		return mIsBackSide;
	}
	
	/**
	 * Always stores the data but shows it only if the front is visible; otherwise it appears on
	 * the next flip to the front.
	 */
	public void setFrontDynamicTitleAndIcon(String title, Bitmap bitmap){
		mFrontDynamicTitle = title;
		mFrontDynamicIcon = bitmap;
		if(!mIsBackSide){
			setTitle(title);
			setIcon(bitmap);
		}
	}
	
	/**
	 * Mirror of the front setter, shown at once only while the back face is visible.
	 */
	public void setBackDynamicTitleAndIcon(String title, Bitmap bitmap){
		mBackDynamicTitle = title;
		mBackDynamicIcon = bitmap;
		if(mIsBackSide){
			setTitle(title);
			setIcon(bitmap);
		}
	}
	
	/**
	 * Removes the tracked tag before adding the new one, so at most one tracked top tag exists. It
	 * is shown only if the front is visible, and a null bitmap just clears the tag.
	 */
	public void setFrontNewTag(Bitmap bm){
		mFrontNewTag = bm;
		if(mAddNewViewCache != null){
			removeView(mAddNewViewCache);
			mAddNewViewCache = null;
		}
		if(!getIsBackSide()){
			setTopCenterNewTag(bm);
		}
	}
	
	/**
	 * Mirror of setFrontNewTag for the back face, also using the top-centre position.
	 */
	public void setBackNewTag(Bitmap bm){
		mBackNewTag = bm;
		if(mAddNewViewCache != null){
			removeView(mAddNewViewCache);
			mAddNewViewCache = null;
		}
		if(getIsBackSide()){
			setTopCenterNewTag(bm);
		}
	}
}
