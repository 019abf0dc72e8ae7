/*
 * Connects JavaScript calls from a hybrid web page to the native title bar of the hosting
 * fragment. refresh parses a JSON command and posts UI work that first resets the bar, then
 * rebuilds the center title or segmented tabs, up to two right buttons, an optional "more" message
 * box and the left button. JSON arrays become NavBarItem objects through
 * getNavItemListFromJsonArray, which also corrects each item's color for the bar style and maps
 * known tag names to bundled drawables. The chosen items are cached in fields, so one shared click
 * listener can map a tapped view back to its item and then either handle it natively or report its
 * tag name to the page. Views are looked up lazily in checkNavbarItems, which must run before any
 * refresh helper touches them, and paddingRecord is shared by every image path so an icon's
 * padding is enlarged at most once per view id.
 */
package ctrip.android.view.h5.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.basebusiness.utils.CtripSpannableUtil;
import ctrip.android.bus.Bus;
import ctrip.android.pkg.PackageFilePath;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.CtripH5GroupButton;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5TitleBarEnum;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.base.ui.sidebar.CtripSideBar;
import ctrip.business.R;
import ctrip.business.messagecenter.messageview.CtripMessageBox;
import ctrip.business.pic.support.AsyncImageLoaderHelper;
import ctrip.business.pic.support.CtripImageLoadingListener;
import ctrip.business.pic.support.ImageLoaderHelper;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5界面顶部导航条操作的相关插件
 */
public class H5NavBarPlugin extends H5Plugin {
	
	public static String TAG = "NavBar_a";
	
	// Navbar Item type
	private static final String kCustomServiceTagName = "customer_service";
	private static final String kCustomServiceTextTagName = "customer_service_text";
	
	/**
	 * Tag names arrive in each item's tagname field and are compared without case; the *_text
	 * variants select separate drawables in updateImagesByTagName.
	 */
	private static final String kFavoritedTagName = "favorited";
	private static final String kFavoritedTextTagName = "favorited_text";
	private static final String kFavoriteTagName = "favorite";
	private static final String kFavoriteTextTagName = "favorite_text";

	private static final String kShareTagName = "share";

	private static final String kShareTextTagName = "share_text";
	private static final String kPhoneTagName = "phone";
	private static final String kPhoneTextTagName = "phone_text";

	/**
	 * Besides marking a page item, this tag is given to the default left item that refresh builds
	 * when the page sends no left array, and a tap on it becomes a native back key press unless
	 * the page came in through the hyplugin path.
	 */
	private static final String kBackTagName = "back";
	/**
	 * A right item with this tag turns on the message box, which then hides right image button 2
	 * and shows a side-bar menu built from the moreMenus array.
	 */
	private static final String kMoreTagName = "more";
	private static final String kMoreTextTagName = "more_text";
	private static final String kCityLocation = "city_location";

	// 侧边栏菜单项
	protected static final String kMoreMessageCenterTagName = "more_message_center";
	/**
	 * These tags appear in moreMenus entries; entries tagged more_home or more_message_center are
	 * dropped before the menu is built, and more_home only decides whether the home item is shown.
	 */
	protected static final String kMoreMyFavoriteTagName = "more_my_favorite";
	protected static final String kMoreMyOrderTagName = "more_my_order";
	protected static final String kMorePhoneTagName = "more_phone";
	protected static final String kMoreShareTagName = "more_share";
	
	// 显示首页
	private static final String kShowHomeItem = "isShowHomeItem";
	
	/**
	 * With a single right item only button 2 is used; with two, item 0 goes to button 1 and item 1
	 * to button 2. They stay null until checkNavbarItems runs while the fragment has a view.
	 */
	public ImageView mRightButton1, mRightButton2;
	public TextView mRightTxtBtn1, mRightTxtBtn2;
	public CtripMessageBox mCtripMessageBox;

	/**
	 * Shown only when centerSegments holds at least two entries; otherwise refresh keeps it
	 * invisible.
	 */
	public CtripH5GroupButton mCenterGroupTab;
	public ImageView mCenterImageView;

	protected ImageView mCommonTitleviewBtnLeft;
	
	/**
	 * Two badge views: index 0 belongs to right slot 1 and index 1 to right slot 2, matching an
	 * item's index in a two-item right list.
	 */
	protected TextView[] mbadgeNums;

	protected IconFontView mLeftBtnBackArrow;
	protected TextView mLeftTitle;
	
	// 缓存右边按钮 / 左边按钮 / 底部Tab按钮 被点击的事件
	public NavBarItem rightTxtBtnItem1 = null, rightTxtBtnItem2 = null, rightImgBtn1Item = null, rightImgBtn2Item = null;
	/**
	 * The click listener reads these cached items. refresh clears the center and right ones before
	 * each rebuild, so a view left from an earlier layout finds no item and passes a null tag name
	 * on. leftBtnItem is not cleared there; it is replaced only when refreshLeftNavbarItem gets a
	 * non-empty list.
	 */
	public NavBarItem centerBtnItem = null;
	private NavBarItem leftBtnItem = null;
	// 标记是否为hyplugin的引用
	private Boolean isHyplugin = false;
	
	public H5NavBarPlugin() {
		super();
	}
	
	public H5NavBarPlugin(H5Fragment h5Fragment) {
		super(h5Fragment);
	}
	
	public H5NavBarPlugin(H5WebView webview) {
		super(webview);
	}

	/**
	 * Replaces item.imageResId with a bundled drawable when the tag name is known, so for those
	 * tags the a_icon value set by the parser is overwritten. Unknown tags leave imageResId as it
	 * was. Every branch sets an empty pressed path, so pressedImageId is never set here. Example:
	 * tag "SHARE" matches kShareTagName, so the id of common_icon_hybrid_share is looked up; if no
	 * drawable has that name, getIdentifier yields 0 and the item ends up with no bundled image.
	 */
	public static void updateImagesByTagName(NavBarItem item) {
		String tagName = item.tagName;
		
		if(!StringUtil.emptyOrNull(tagName)) {
			
			String tmpImagePath = "";
			String tmpPressedImagePath = "";
			
			if(tagName.equalsIgnoreCase("call") || tagName.equalsIgnoreCase(kPhoneTagName)) {
				tmpImagePath = "common_icon_phone";
				tmpPressedImagePath = "";
			} else if(tagName.equalsIgnoreCase("call_text") || tagName.equalsIgnoreCase(kPhoneTextTagName)) {
				tmpImagePath = "common_icon_phone_text";
				tmpPressedImagePath = "";
			} else if(tagName.equalsIgnoreCase("home")) {
				tmpImagePath = "common_icon_home";
				tmpPressedImagePath = "";
			} else if(tagName.equalsIgnoreCase("home_text")) {
				tmpImagePath = "common_icon_home_text";
				tmpPressedImagePath = "";
			} else if(tagName.equalsIgnoreCase(kFavoritedTagName)) {
				tmpImagePath = "common_icon_hybrid_favorite";
				tmpPressedImagePath = "";
			} else if(tagName.equalsIgnoreCase(kFavoritedTextTagName)) {
				tmpImagePath = "common_icon_hybrid_favorite_text";
				tmpPressedImagePath = "";
			} else if(tagName.equalsIgnoreCase(kFavoriteTagName)) {
				tmpImagePath = "common_icon_hybrid_unfavorite";
				tmpPressedImagePath = "";
			} else if(tagName.equalsIgnoreCase(kFavoriteTextTagName)) {
				tmpImagePath = "common_icon_hybrid_unfavorite_text";
				tmpPressedImagePath = "";
			} else if(tagName.equalsIgnoreCase(kShareTagName)) {
				tmpImagePath = "common_icon_hybrid_share";
				tmpPressedImagePath = "";
			} else if(tagName.equalsIgnoreCase(kShareTextTagName)) {
				tmpImagePath = "common_icon_hybrid_share_text";
				tmpPressedImagePath = "";
			} else if(tagName.equalsIgnoreCase(kCustomServiceTagName)) {
				tmpImagePath = "common_icon_customer_service";
				tmpPressedImagePath = "";
			} else if(tagName.equalsIgnoreCase(kCustomServiceTextTagName)) {
				tmpImagePath = "common_icon_customer_service_text";
				tmpPressedImagePath = "";
			}
			//侧边栏图片替换
			else if(tagName.equalsIgnoreCase(kMoreMyOrderTagName)) {
				tmpImagePath = "common_ico_sidebar_order";
				tmpPressedImagePath = "";
			} else if(tagName.equalsIgnoreCase(kMoreMessageCenterTagName)) {
				tmpImagePath = "common_ico_sidebar_message";
				tmpPressedImagePath = "";
			} else if(tagName.equalsIgnoreCase("more_home")) {
				tmpImagePath = "common_ico_sidebar_home";
				tmpPressedImagePath = "";
			} else if(tagName.equalsIgnoreCase(kMoreMyFavoriteTagName)) {
				tmpImagePath = "common_ico_sidebar_favourite";
				tmpPressedImagePath = "";
			}else if(tagName.equalsIgnoreCase(kMoreTagName)) {        //右上角更多
				tmpImagePath = "common_iconmorenormal";
				tmpPressedImagePath = "";
			} else if(tagName.equalsIgnoreCase(kMoreTextTagName)) {
				tmpImagePath = "common_iconmorenormal_text";
				tmpPressedImagePath = "";
			} else if(tagName.equalsIgnoreCase("search")) {
				tmpImagePath = "common_iconzoomnormal";
				tmpPressedImagePath = "";
			} else if(tagName.equalsIgnoreCase("search_text")) {
				tmpImagePath = "common_iconzoomnormal_text";
				tmpPressedImagePath = "";
			} else if(tagName.equalsIgnoreCase(kMoreShareTagName)) {
				tmpImagePath = "common_ico_sidebar_share";
				tmpPressedImagePath = "";
			} else if(tagName.equalsIgnoreCase(kMorePhoneTagName)) {
				tmpImagePath = "common_ico_sidebar_contact";
				tmpPressedImagePath = "";
			} else if(tagName.equalsIgnoreCase(kBackTagName)) {
				tmpImagePath = "common_btn_back_arrow";
				tmpPressedImagePath = "";
			} else if(tagName.equalsIgnoreCase(kCityLocation)) {
				tmpImagePath = "change_salecity";
				tmpPressedImagePath = "";
			}
			
			// NavBarItem使用本地图片
			if(!StringUtil.emptyOrNull(tmpImagePath)) {
				item.imageResId = getResourceIdByName(tmpImagePath);
			}
			
			if(!StringUtil.emptyOrNull(tmpPressedImagePath)) {
				item.pressedImageId = getResourceIdByName(tmpPressedImagePath);
			}
		}
	}

	/**
	 * Builds the parameters logged for each side-bar tap: moduleName and pageInfo only when the
	 * page URL resolves to a non-empty sandbox name, and platform always set to hybrid. The caller
	 * then adds tagName.
	 */
	private Map<String, Object> getSidebarLogParams(){
		Map<String, Object> params = new HashMap<String,Object>();
		String pageUrl = h5Fragment.getLoadURL();
		String sandboxName = PackageFilePath.getSandboxNameByPageURL(pageUrl);
		if (!StringUtil.emptyOrNull(sandboxName)){
			params.put("moduleName",sandboxName);
			params.put("pageInfo", PackageFilePath.getRelativeFilePath(pageUrl));
		}
		params.put("platform","hybrid");
		return params;
	}
	
	/**
	 * INVISIBLE keeps the view's layout space, while goneView's GONE frees it. Both ignore null
	 * because views stay null until checkNavbarItems finds them.
	 */
	private void hideView(View v) {
		if(v != null) {
			v.setVisibility(View.INVISIBLE);
		}
	}
	
	private void goneView(View v) {
		if(v != null) {
			v.setVisibility(View.GONE);
		}
	}
	/**
	 * Measures with the view's current paint, so the answer depends on the text size left by the
	 * last title update. A width exactly equal to len counts as overflowing.
	 */
	private boolean isOverTextView(String text, TextView textView, int len){
		TextPaint textPaint = textView.getPaint();
		int needWidth = (int) textPaint.measureText(text.toString());
		if(needWidth >= len){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Shows title and subtitle on two lines. The available width is the screen width minus 70dp on
	 * each side. If the combined text is too wide, the view drops to 14sp and span sizes shrink by
	 * the ratio of needed to available width: above 2 gives 15/11, above 1.5 gives subtitle 12,
	 * above 1.3 gives subtitle 13, otherwise 17/14 are kept. Example: a 1080px screen where 70dp
	 * is 210px leaves 660px; a measured 1200px gives a ratio of about 1.82, so the subtitle
	 * becomes 12.
	 */
	public void setTextTitleSize(String title, String subTitle){
		H5TitleBarEnum titleBarEnum = h5Fragment.getH5TitleBarEnum();
		int titleColor = titleBarEnum.getTitleColor();
		int subTitleColor = titleBarEnum.getSubTitleColor();
		Map<String,Integer> map = new HashMap<>();
		map.put("titleColor",titleColor);
		map.put("subTitleColor",subTitleColor);
		map.put("titleSize", 17);
		map.put("subTitleSize", 14);
		SpannableStringBuilder text = getSpannableString(title + "\n", subTitle, map);
		DisplayMetrics dm = mContext.getResources()
				.getDisplayMetrics();
		int nTitleWidth = dm.widthPixels - DeviceInfoUtil.getPixelFromDip(dm, 70) * 2;
		final TextView mTitleTextView = h5Fragment.mCenterTitle;
		TextPaint textPaint = mTitleTextView.getPaint();
		// The paint still has the size from the previous title call, so the same text can take
		// different branches depending on what was shown before.
		float needWidth =textPaint.measureText(text.toString());
		if(needWidth > nTitleWidth){
			mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);//默认文字大小
			mTitleTextView.setTextColor(titleColor);
			float flag = needWidth/nTitleWidth;
			if(flag - 2 > 0){
				map.put("titleSize", 15);
				map.put("subTitleSize", 11);
				text = getSpannableString(title + "\n", subTitle, map);
			}else if(flag - 1.5>0){
				map.put("subTitleSize", 12);
				text = getSpannableString(title + "\n", subTitle, map);
			}else if(flag - 1.3>0){
				map.put("subTitleSize", 13);
				text = getSpannableString(title + "\n", subTitle, map);
			}

		}else{
			mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);//默认文字大小
			mTitleTextView.setTextColor(titleColor);
		}
		mTitleTextView.setGravity(Gravity.CENTER);
		mTitleTextView.setText(text);
	}

	/**
	 * Single-line title: 14sp when the text reaches the 70dp-per-side limit, 18sp otherwise. A
	 * null text leaves the title unchanged, while the parser's empty string clears it.
	 */
	private void setTitleText(CharSequence text) {
		if(text != null) {
			DisplayMetrics dm = mContext.getResources()
					.getDisplayMetrics();
			int nTitleWidth = dm.widthPixels - DeviceInfoUtil.getPixelFromDip(dm, 70) * 2;
			final TextView mTitleTextView = h5Fragment.mCenterTitle;
			if(isOverTextView(text.toString(), mTitleTextView, nTitleWidth)){
				mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);//默认文字大小
			}else{
				mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);//默认文字大小
			}

			mTitleTextView.setGravity(Gravity.CENTER);
			mTitleTextView.setText(text);
			mTitleTextView.setTextColor(h5Fragment.getH5TitleBarEnum().getTitleColor());
		}
	}

	/**
	 * Resolves a drawable by name in the app package through the global context. It returns -1 for
	 * an empty name, and getIdentifier returns 0 for an unknown name; both fail the
	 * greater-than-zero checks in showImageButtonWithItem.
	 */
	public static int getResourceIdByName(String imageName) {
		int ret = -1;
		
		if(!StringUtil.emptyOrNull(imageName)) {
			Context sysContext = FoundationContextHolder.context;
			ret = sysContext.getResources().getIdentifier(imageName, "drawable", sysContext.getPackageName());
		}
		
		return ret;
	}
	/**
	 * Both overloads return an empty builder when there is no context, so the title becomes blank
	 * instead of failing.
	 */
	private SpannableStringBuilder getSpannableString(String src1,String src2,int style1,int style2){
		SpannableStringBuilder spannableString;
		if(mContext != null) {
			CtripSpannableUtil spannableUtil = new CtripSpannableUtil(mContext);
			spannableString = spannableUtil.getSpannableString(src1, src2, style1, style2);
		} else {
			spannableString = new SpannableStringBuilder("");
		}
		return spannableString;
	}
	private SpannableStringBuilder getSpannableString(String src1,String src2, Map<String,Integer> map){
		SpannableStringBuilder spannableString;
		if(mContext != null) {
			CtripSpannableUtil spannableUtil = new CtripSpannableUtil(mContext);
			spannableString = spannableUtil.getSpannableString(src1,src2,map);
		} else {
			spannableString = new SpannableStringBuilder("");
		}
		return spannableString;
	}
	
	/**
	 * Binds each view from the fragment root only while its field is null, so repeated refresh
	 * calls reuse the same views and listeners. Nothing happens while the fragment has no view,
	 * and the fields stay null. The left button gets no listener here; refreshLeftNavbarItem
	 * attaches one for non-back items.
	 */
	protected void checkNavbarItems() {
		if(h5Fragment != null && h5Fragment.getView() != null) {
			if(mCtripMessageBox == null) {
				mCtripMessageBox = (CtripMessageBox) h5Fragment.getView().findViewById(R.id.ctrip_message_box);
				mCtripMessageBox.setVisibility(View.INVISIBLE);
				mCtripMessageBox.setOnClickListener(clickListener);
			}
			if(mRightButton1 == null) {
				mRightButton1 = (ImageView) h5Fragment.getView().findViewById(R.id.common_titleview_btn_right1);
				mRightButton1.setVisibility(View.INVISIBLE);
				mRightButton1.setOnClickListener(clickListener);
			}
			if(mRightButton2 == null) {
				mRightButton2 = (ImageView) h5Fragment.getView().findViewById(R.id.common_titleview_btn_right2);
				mRightButton2.setVisibility(View.INVISIBLE);
				mRightButton2.setOnClickListener(clickListener);
			}
			if(mCenterImageView == null) {
				mCenterImageView = (ImageView)h5Fragment.getView().findViewById(R.id.common_titleview_imageView);
				mCenterImageView.setOnClickListener(clickListener);
			}
			if (mCenterGroupTab == null) {
				mCenterGroupTab = (CtripH5GroupButton)h5Fragment.getView().findViewById(R.id.common_tab_group_button);
				// The tab listener is wired immediately after lookup so segment taps reach the
				// page from the first refresh on.
				initRadioGroup();
			}
			if(mRightTxtBtn1 == null) {
				mRightTxtBtn1 = (TextView) h5Fragment.getView().findViewById(R.id.common_right_navbar_textview1);
				mRightTxtBtn1.setOnClickListener(clickListener);
			}
			if(mRightTxtBtn2 == null) {
				mRightTxtBtn2 = (TextView) h5Fragment.getView().findViewById(R.id.common_right_navbar_textview2);
				mRightTxtBtn2.setOnClickListener(clickListener);
			}
			if(mCommonTitleviewBtnLeft == null) {
				mCommonTitleviewBtnLeft = (ImageView) h5Fragment.getView().findViewById(R.id.common_titleview_btn_left);
			}
			if(mLeftBtnBackArrow == null) {
				mLeftBtnBackArrow = (IconFontView) h5Fragment.getView().findViewById((R.id.left_btn_back_arrow));
			}
			if(mLeftTitle == null) {
				mLeftTitle = (TextView) h5Fragment.getView().findViewById(R.id.left_title);
			}
			if(mbadgeNums == null){
				mbadgeNums = new TextView[2];
				mbadgeNums[0] = (TextView)h5Fragment.getView().findViewById(R.id.ibadge_img_right1);
				mbadgeNums[1] = (TextView)h5Fragment.getView().findViewById(R.id.ibadge_img_right2);
			}
		}
	}
	
	// 使用本地图片 / 远程URL图片 / MessageBox作为 ImageButton 图片
	private boolean showImageButtonWithItem(NavBarItem item, ImageView imgView) {
		// Picks the image source in this order: a positive bundled resource id, then a local file
		// named by imagePath, then a remote httpImageUrl. It returns true once an image is set or
		// a download has started; false tells the caller to fall back to the text title.
		boolean ret = false;
		
		if(item != null && imgView != null) {
			// a_icon使用内置图标
			BitmapDrawable normal = null, pressed = null;
			
			if(item.imageResId > 0) {
				imgView.setVisibility(View.VISIBLE);
				
				StateListDrawable bg = new StateListDrawable();
				// 普通状态
				if(item.imageResId>0) {
					 normal = (BitmapDrawable) mContext.getResources().getDrawable(item.imageResId);
					// Only the two right image buttons are padded, and only when paddingRecord has
					// no true entry for the view id. The condition is true whenever the map is
					// empty, the entry is false or the entry is absent. If the bitmap's larger
					// side is at most 44 px, the left padding is doubled on all sides, e.g. 8
					// becomes 16. Entries are only ever set to true, so a view padded once is not
					// padded again.
					if((imgView.getId() == R.id.common_titleview_btn_right1 || imgView.getId() == R.id.common_titleview_btn_right2)&&(paddingRecord.size() == 0 || (paddingRecord.size()>0&&((paddingRecord.get(imgView.getId()) != null && !paddingRecord.get(imgView.getId())) || paddingRecord.get(imgView.getId()) == null)))){
						int height = Math.max(normal.getBitmap().getHeight(),normal.getBitmap().getWidth());
						LogUtil.d("WW","hybrid" +" Drawable "+ item.imagePath+" height = "+ height);
						LogUtil.d("WW","native" +" imgView height = "+imgView.getHeight()+" native imgView.getPaddingLeft() = "+imgView.getPaddingLeft());
						if(height<=44){
							int padding = imgView.getPaddingLeft()*2;
							imgView.setPadding(padding,padding,padding,padding);
							paddingRecord.put(imgView.getId(),true);
						}
					}
				}
				
				// 点击时的状态
				if(item.pressedImageId  > 0) {
					// The pressed drawable is added before the empty state set because a
					// StateListDrawable uses the first matching entry, and an empty set matches
					// every state.
					pressed = (BitmapDrawable) mContext.getResources().getDrawable(item.pressedImageId);
				}

				// 设置按下时的背景图案  
				if(pressed!=null)
					bg.addState(new int[]{android.R.attr.state_pressed}, pressed);  
				// 设置按钮的正常状态背景图案   
				if(normal!=null)
					bg.addState(new int[]{}, normal);

				// The tint is applied to the whole state list, so the pressed and normal images
				// get the same color.
				showDrawableWithTintColorIfNeed(item, bg, imgView);
				
				ret = true;
			} else {				
				if(!StringUtil.emptyOrNull(item.imagePath)) {
					imgView.setVisibility(View.VISIBLE);
					StateListDrawable bg = new StateListDrawable();
					
					if(!StringUtil.emptyOrNull(item.imagePath)) {
						// imageAbsolutePath prefixes the hybrid webapp directory. createFromPath
						// gives null when the file cannot be decoded, which sends control to the
						// httpImageUrl branch below.
						normal = (BitmapDrawable) Drawable.createFromPath(item.imageAbsolutePath(item.imagePath));
						if(normal!=null)
						if((imgView.getId() == R.id.common_titleview_btn_right1 || imgView.getId() == R.id.common_titleview_btn_right2)&&(paddingRecord.size() == 0 || (paddingRecord.size()>0&&((paddingRecord.get(imgView.getId()) != null && !paddingRecord.get(imgView.getId())) || paddingRecord.get(imgView.getId()) == null)))){
							int height = Math.max(normal.getBitmap().getHeight(),normal.getBitmap().getWidth());
							LogUtil.d("WW","hybrid" +" Drawable "+ item.imagePath+" height = "+ height+"  imageView.getPaddingLeft() = "+imgView.getPaddingLeft());
							if(height<=44){
								int padding = imgView.getPaddingLeft()*2;
								// If the left padding is 0, the right padding is used instead; if
								// both are 0, the padding stays 0.
								if (padding == 0){
									padding = imgView.getPaddingRight()*2;
								}
								imgView.setPadding(padding,padding,padding,padding);
								paddingRecord.put(imgView.getId(),true);
							}
						}
					}
					
					if(normal!=null)
					{
						if(!StringUtil.emptyOrNull(item.pressedImagePath)) {
							pressed = (BitmapDrawable) Drawable.createFromPath(item.imageAbsolutePath(item.pressedImagePath));
						}

						// 设置按下时的背景图案  
						if(pressed!=null){
							bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
						}

						// 设置按钮的正常状态背景图案   
						if(normal!=null){
							bg.addState(new int[]{}, normal);
						}

						showDrawableWithTintColorIfNeed(item, bg, imgView);
					} else if(!StringUtil.emptyOrNull(item.httpImageUrl)) {//imagePath不存在时显示httpImageUrl图片
						// The view stays invisible until ctripImageLoadingListenerForHybrid
						// reports the download and shows it.
						imgView.setVisibility(View.INVISIBLE);
						ImageLoaderHelper.displayImage(item.httpImageUrl, imgView, AsyncImageLoaderHelper.getCtripDispalyImageOption(), ctripImageLoadingListenerForHybrid);
					}
					
					// A non-empty imagePath counts as shown even when the file yields nothing and
					// no URL is given, so the caller does not switch to the text title.
					ret = true;
				} else if(!StringUtil.emptyOrNull(item.httpImageUrl)) {
					imgView.setVisibility(View.INVISIBLE);
					ImageLoaderHelper.displayImage(item.httpImageUrl, imgView, AsyncImageLoaderHelper.getCtripDispalyImageOption(), ctripImageLoadingListenerForHybrid);
					ret = true;
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Uses the item's color when it parses, otherwise the bar style's icon color. mutate() keeps
	 * the filter from reaching other users of the same resource drawable. MULTIPLY scales each
	 * channel, so white icon pixels take the tint color and black ones stay black. An explicit
	 * #00000000 parses to 0 and is treated as absent.
	 */
	private void showDrawableWithTintColorIfNeed(NavBarItem item, Drawable drawable, ImageView imageView) {
		int color = 0;
		if (item != null && !StringUtil.isEmpty(item.color)) {
			color = parseColor(item.color);
		}
		if (color == 0) {
			color = h5Fragment.getH5TitleBarEnum().getIconColor();
		}
		drawable = drawable.mutate();
		drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
		imageView.setImageDrawable(drawable);
	}
	
	/**
	 * Returns 0 for an empty or unparsable string. Color.parseColor accepts forms such as #RRGGBB
	 * and #AARRGGBB and throws otherwise, which is swallowed here.
	 */
	private static int parseColor(String color) {
		int intColor = 0;
		if (!StringUtil.isEmpty(color)) {
			try {
				intColor = Color.parseColor(color);
			} catch (Exception e) {
			}
		}
		return intColor;
	}
	
	/**
	 * One item goes to slot 2; two items go to slots 1 and 2. Each slot tries an image first and
	 * then falls back to a text title colored with the bar's text color, or with the item color
	 * when one is set. Lists longer than two match neither branch, which is why refresh trims to
	 * two. An empty or null list hides every right view.
	 */
	private void refreshRightNavbarItem(ArrayList<NavBarItem> itemList) {
		if(itemList != null && itemList.size() != 0) {
			int itemLen = itemList.size();
			
			if(itemLen == 1) {
				final NavBarItem item = itemList.get(0);
				
				// 单个按钮显示在右上角按钮2的位置
				boolean isShowRightImageBtn = showImageButtonWithItem(item, mRightButton2);
				if(isShowRightImageBtn ) {
					rightImgBtn2Item = item;
				} else if(!StringUtil.emptyOrNull(item.title)){
					mRightTxtBtn2.setVisibility(View.VISIBLE);
					mRightTxtBtn2.setText(item.title);
					mRightTxtBtn2.setTextColor(h5Fragment.getH5TitleBarEnum().getTextButtonColor());
					if (!StringUtil.isEmpty(item.color)) {
						mRightTxtBtn2.setTextColor(parseColor(item.color));
					}
					rightTxtBtnItem2 = item;
				}
				
				// 角标数字
				if(item.badgeNum > 0) {
					mbadgeNums[1].setVisibility(View.VISIBLE);

					if(item.badgeNum >= 100) {
						mbadgeNums[1].setText("...");
					} else {
						mbadgeNums[1].setText(String.valueOf(item.badgeNum));
					}
				} else {
					mbadgeNums[1].setVisibility(View.GONE);
				}
				mbadgeNums[0].setVisibility(View.GONE);
			} else if(itemLen == 2) {
				final NavBarItem item1 = itemList.get(0);
				final NavBarItem item2 = itemList.get(1);
				
				// 显示右上角按钮1
				boolean isShowRightImageBtn1 = showImageButtonWithItem(item1, mRightButton1);
				
				if(isShowRightImageBtn1) {
					rightImgBtn1Item = item1;
				} else if(!StringUtil.emptyOrNull(item1.title)) {
					mRightTxtBtn1.setVisibility(View.VISIBLE);
					mRightTxtBtn1.setText(item1.title);
					mRightTxtBtn1.setTextColor(h5Fragment.getH5TitleBarEnum().getTextButtonColor());
					// Text button 2 also takes item1's color here. When item2 is also text, its
					// own color is set afterwards and wins, so this order matters.
					mRightTxtBtn2.setTextColor(h5Fragment.getH5TitleBarEnum().getTextButtonColor());
					if (!StringUtil.isEmpty(item1.color)) {
						mRightTxtBtn1.setTextColor(parseColor(item1.color));
						mRightTxtBtn2.setTextColor(parseColor(item1.color));
					}
					rightTxtBtnItem1 = item1;
				}
				boolean isShowRightImageBtn2 = showImageButtonWithItem(item2, mRightButton2);
				
				// 显示右上角按钮2
				if(isShowRightImageBtn2) {
					rightImgBtn2Item = item2;
				} else if(!StringUtil.emptyOrNull(item2.title)) {
					mRightTxtBtn2.setVisibility(View.VISIBLE);
					mRightTxtBtn2.setText(item2.title);
					mRightTxtBtn2.setTextColor(h5Fragment.getH5TitleBarEnum().getTextButtonColor());
					if (!StringUtil.isEmpty(item2.color)) {
						mRightTxtBtn2.setTextColor(parseColor(item2.color));
					}
					rightTxtBtnItem2 = item2;
				}

				// When only slot 2 holds an image, text button 1 is re-anchored left of image
				// button 2 and vertically centered. setLayoutParams replaces any rules the layout
				// file gave it.
				if(isShowRightImageBtn2 && !isShowRightImageBtn1) {
					RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp1.addRule(RelativeLayout.LEFT_OF, R.id.common_titleview_btn_right2);
					lp1.addRule(RelativeLayout.CENTER_VERTICAL);
					mRightTxtBtn1.setLayoutParams(lp1);
				}

				// List index i maps directly to badge view i.
				for(int i = 0; i < itemLen; i++) {
					NavBarItem item = itemList.get(i);
					if(item.badgeNum>0){
						mbadgeNums[i].setVisibility(View.VISIBLE);
						if(item.badgeNum>= 100){
							mbadgeNums[i].setText("...");
						}else {
							mbadgeNums[i].setText(String.valueOf(item.badgeNum));
						}
					}else{
						mbadgeNums[i].setVisibility(View.GONE);
					}
				}

			}
		}else{
			hideView(mRightTxtBtn1);
			hideView(mRightTxtBtn2);
			hideView(mRightButton1);
			hideView(mRightButton2);
			hideView(mCtripMessageBox);
			if (mbadgeNums != null) {
				goneView(mbadgeNums[0]);
				goneView(mbadgeNums[1]);
			}
		}
	}
	
	/**
	 * Only the first item is used. A back tag gets the bar-style back drawable and an empty left
	 * title. Any other tag gets the click listener, then either an image (with the back arrow icon
	 * hidden) or its text title. A null or empty list leaves the left side as it was.
	 */
	private void refreshLeftNavbarItem(ArrayList<NavBarItem> itemList) {
		if(itemList != null && itemList.size() != 0) {
			NavBarItem item = itemList.get(0);
			leftBtnItem = item;
			
			if(kBackTagName.equalsIgnoreCase(item.tagName)) {
				refreshBackBtn(item);
				mLeftTitle.setText("");
			} else {
				mCommonTitleviewBtnLeft.setOnClickListener(clickListener);
				boolean isShowImage = showImageButtonWithItem(item, mCommonTitleviewBtnLeft);
				if(isShowImage) {
					refreshBackBtn(item);
					mLeftBtnBackArrow.setVisibility(View.GONE);
					mLeftTitle.setText("");
				} else if(!TextUtils.isEmpty(item.title)) {
					mLeftTitle.setText(item.title);
					mLeftTitle.setTextColor(h5Fragment.getH5TitleBarEnum().getTextButtonColor());
					mLeftBtnBackArrow.setVisibility(View.GONE);
					mCommonTitleviewBtnLeft.setImageResource(R.drawable.common_btn_title_left_bg_selector);
				}
			}
					
		}
	}


	/**
	 * White and gray bars use the blue back drawable when the item color is exactly #099dfe, and
	 * the black one otherwise; the blue bar always uses the white one. item.color has already
	 * passed checkButtonColor, so on the blue bar any set color that differs from the background
	 * has become #ffffff.
	 */
	private void refreshBackBtn(NavBarItem item) {
		if (h5Fragment != null) {
			boolean isBlue = item != null && StringUtil.equals("#099dfe", item.color);

			if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.WHITE_TITLE_BAR) {
				mCommonTitleviewBtnLeft.setImageResource(isBlue ? R.drawable.common_btn_blue_back : R.drawable.common_btn_black_back);
			}else if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.GRAY_TITLE_BAR) {
				mCommonTitleviewBtnLeft.setImageResource(isBlue ? R.drawable.common_btn_blue_back : R.drawable.common_btn_black_back);
			}else if (h5Fragment.getH5TitleBarEnum() == H5TitleBarEnum.BLUE_TITLE_BAR) {
				mCommonTitleviewBtnLeft.setImageResource(R.drawable.common_btn_white_back);
			}
			if (item != null && h5Fragment.getH5TitleBarEnum().getBackgroundColor() == parseColor(item.color)) {
				mCommonTitleviewBtnLeft.setImageResource(R.drawable.common_btn_title_left_bg_selector);
			}
		}
	}
	
	/**
	 * Shows the item as a clickable center title, hides the segmented tab and tries to show its
	 * image in the center image view. For a remote image the view is still invisible when the call
	 * returns, so only the title gets the listener here.
	 */
	private void refreshCenterButton(NavBarItem item) {
		if(item != null) {
			setTitleText(item.title);
			centerBtnItem = item;
			mCenterGroupTab.setVisibility(View.INVISIBLE);
			h5Fragment.mCenterTitle.setVisibility(View.VISIBLE);
			h5Fragment.mCenterTitle.setOnClickListener(clickListener);
			showImageButtonWithItem(item, mCenterImageView);
			if(mCenterImageView.getVisibility() == View.VISIBLE) {
				mCenterImageView.setOnClickListener(clickListener);
			}
		}
	}
	
	/**
	 * Maps the tapped view back to its cached item by identity; any other view, such as the
	 * message box, yields a null tag. In the normal mode, back and call/call_text are handled
	 * natively and every other tag is sent to the page as a callback. In hyplugin mode every tap,
	 * back included, goes to c_global_onNavigatorClick with the tag in a tagname field.
	 */
	protected View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String tagName = null;
			NavBarItem item = null;
			if(v == mRightButton1) {
				if(rightImgBtn1Item != null) {
					tagName = rightImgBtn1Item.tagName;
					item = rightImgBtn1Item;
				}
			}else if(v == mRightButton2) {
				if(rightImgBtn2Item != null) {
					tagName = rightImgBtn2Item.tagName;
					item = rightImgBtn2Item;
				}
			}else if(v == mRightTxtBtn1) {
				if(rightTxtBtnItem1 != null) {
					tagName = rightTxtBtnItem1.tagName;
					item = rightTxtBtnItem1;
				}
			}else if(v == mRightTxtBtn2) {
				if(rightTxtBtnItem2 != null) {
					tagName = rightTxtBtnItem2.tagName;
					item = rightTxtBtnItem2;
				}
			} else if (v == mCenterImageView || v == h5Fragment.mCenterTitle) {
				if(centerBtnItem != null) {
					tagName = centerBtnItem.tagName;
					item = centerBtnItem;
				}
			} else if(v == mCommonTitleviewBtnLeft) {
				if(leftBtnItem != null) {
					tagName = leftBtnItem.tagName;
					item = leftBtnItem;
				}
			}
			if (!isHyplugin) {
				if (kBackTagName.equalsIgnoreCase(tagName)) {
                    if (h5Fragment.getActivity() instanceof CtripBaseActivity){
                          // Action 0 is ACTION_DOWN; only the down event is delivered, and only
                          // when the activity extends the shared base activity class.
                          KeyEvent DownEvent = new KeyEvent(0,KeyEvent.KEYCODE_BACK);
                          ((CtripBaseActivity) h5Fragment.getActivity()).onKeyDown(KeyEvent.KEYCODE_BACK, DownEvent);
                    }
				} else if ("call".equalsIgnoreCase(tagName) || "call_text".equalsIgnoreCase(tagName)) {
						String title=null;
						String businessCode=null;
						String pageId=null;
						// 拨打的号码取自按钮的title
						if(item!=null){
							title=item.title;
							businessCode = item.businessCode;
							pageId = item.pageId;
						}
						if (h5Activity != null) {
							// The call/goCall route receives the activity twice: once as the
							// calling context and once as an argument.
							Bus.callData(h5Activity,"call/goCall",h5Activity,title,businessCode,pageId);
						}
				} else {
					callBackToH5(tagName, null);
				}
			} else {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("tagname", tagName);
					jsonObject.put("param", null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callBackToH5("c_global_onNavigatorClick", jsonObject);
			}
		}
	};
	/**
	 * Keyed by view id, so views sharing an id share one entry. Nothing removes entries here, so
	 * enlarged padding persists across refresh calls.
	 */
	Map<Integer,Boolean> paddingRecord = new HashMap<Integer, Boolean>();//保存图片是否增加过padding,因为图片在同一个ImageView内有缓存的机制，造成不必重复addPadding
	/**
	 * Handles the end of a remote icon download. An empty URI or a missing bitmap counts as
	 * failure: the URL is evicted from cache, the listener's default drawable (or the loading
	 * placeholder) is drawn with FIT_XY and tinted with the bar's icon color because no item is
	 * passed. On success the icon is padded if it is at most 44 px wide, then shown with the
	 * listener's scale type. No tint is applied on that path.
	 */
	public CtripImageLoadingListener ctripImageLoadingListenerForHybrid = new CtripImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, ImageView view, Drawable loadedDrawable) {
			// Drawables that are not BitmapDrawable give a null bitmap and take the failure
			// branch.
			Bitmap loadedImage = loadedDrawable instanceof BitmapDrawable ? ((BitmapDrawable) loadedDrawable).getBitmap() : null;
			if(view != null) { // 只针对ImageView的处理
				ImageView imageView = view;
				if(StringUtil.emptyOrNull(imageUri) || loadedImage == null) {
					cleanMemByUrl(imageUri);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					BitmapDrawable drawable = (BitmapDrawable) H5NavBarPlugin.this.mContext.getResources().getDrawable((hasLoadingImg() ? this.mDefStateRes : R.drawable.common_pic_loading_s));
					if(drawable != null){
						Bitmap bm = drawable.getBitmap();
						if((paddingRecord.size() == 0 || (paddingRecord.size()>0&&((paddingRecord.get(imageView.getId()) != null && !paddingRecord.get(imageView.getId())) || paddingRecord.get(imageView.getId()) == null)))&&bm!=null&&bm.getWidth()<=44) {
							LogUtil.d("WW", "remote Drawable" + " width = " + 44 + " imageView.getPaddingLeft() = " + imageView.getPaddingLeft());
								int padding = imageView.getPaddingLeft()*2;
								if (padding == 0){
									padding = imageView.getPaddingRight()*2;
								}
								imageView.setPadding(padding, padding, padding, padding);
								paddingRecord.put(imageView.getId(), true);
						}
					}
					showDrawableWithTintColorIfNeed(null, drawable, imageView);
				} else {
					if(loadedImage != null && (paddingRecord.size() == 0 || (paddingRecord.size()>0&&((paddingRecord.get(imageView.getId()) != null && !paddingRecord.get(imageView.getId())) || paddingRecord.get(imageView.getId()) == null)))&&loadedImage.getWidth()<=44) {
						LogUtil.d("WW", "remote Drawable" + " width = " + 44 + " imageView.getPaddingLeft() = " + imageView.getPaddingLeft());
						int padding = imageView.getPaddingLeft()*2;
						if (padding == 0){
							padding = imageView.getPaddingRight()*2;
						}
						imageView.setPadding(padding, padding, padding, padding);
						paddingRecord.put(imageView.getId(), true);
					}
					imageView.setVisibility(View.VISIBLE);
					imageView.setScaleType(mScaleType);
				}
			}
		}
	};

	/**
	 * 1. MsgBox / TabGroup / Title 有且只有1个应该被显示，其余应该被隐藏掉
	 * 2. MsgBox / TabGroup  / Title 都没有, 只显示 "<" 按钮，既 refreshLeftNavbarItem
	 */
	@JavascriptInterface
	public void refresh(final String param) {
		writeLog(param);
		
		// A null activity does not stop the call; only a finishing one does.
		if(h5Activity == null || !h5Activity.isFinishing()) {
			final H5URLCommand cmd = new H5URLCommand(param);
			final JSONObject object = cmd.getArgumentsDict();
			
			// 标记为hyplugin进来
			String  isHybrid = object.optString("isHyPlugin");
			// optString turns a JSON boolean true into "true", so both the string and the boolean
			// enable hyplugin mode; any other value, including "TRUE", disables it.
			if (isHybrid.equals("true")) {
				isHyplugin = true;
			} else {
				isHyplugin = false;
			}
			h5Fragment.isUseH5Back = true;
			// JavascriptInterface methods run off the main thread, so all view work is posted to
			// the handler.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Must run first: the fields used below are null until it binds them.
					checkNavbarItems();
					try {
						// 不管怎样如果收到复位的话，各item都置为null
						centerBtnItem = null;
						rightTxtBtnItem1 = null;
						rightTxtBtnItem2 = null;
						rightImgBtn1Item = null;
						rightImgBtn2Item = null;
						
						hideView(mRightButton1);
						hideView(mRightButton2);
						hideView(mRightTxtBtn1);
						hideView(mRightTxtBtn2);
						goneView(mCenterImageView);
						hideView(mCenterGroupTab);
						hideView(mCtripMessageBox);

						// Center listeners are removed here; refreshCenterButton attaches them
						// again only when centerButtons is used. Any exception in this block stops
						// the rest of the rebuild and is only printed.
						mCenterImageView.setOnClickListener(null);
						h5Fragment.mCenterTitle.setOnClickListener(null);
						// The style is applied before any item is parsed, so the color correction
						// in getNavItemListFromJsonArray uses the new style.
						String navBarStyle = object.optString("navBarStyle");
						if(!StringUtils.isEmpty(navBarStyle)) {
							h5Fragment.setNavBarStyle(navBarStyle);
						}
						// Line and shadow default to shown when the keys are absent.
						boolean showLine = object.optBoolean("showLine", true);
						boolean showShadow = object.optBoolean("showShadow", true);
						h5Fragment.setNavBarLineAndShadow(showLine, showShadow);
						JSONArray centerButton = object.optJSONArray("centerButtons");
						ArrayList<NavBarItem> itemList = getNavItemListFromJsonArray(centerButton);
						JSONArray array;
						// Precedence: the first centerButtons entry becomes a clickable title;
						// otherwise two or more centerSegments become tabs; otherwise the center
						// array supplies the title. One entry sets a plain title. With two or
						// more, the title changes only when the second entry's tagname is
						// subtitle, and entries past the second are ignored.
						if(itemList!=null&&itemList.size()>0){
							refreshCenterButton(itemList.get(0));
						}else{
							// 解析Center Json
							array = object.optJSONArray("center");
							JSONArray centerSegments = object.optJSONArray("centerSegments");
							ArrayList<NavBarItem> segments = getNavItemListFromJsonArray(centerSegments);

							// 至少2个分段时显示Tab
							if(segments!= null && segments.size()>=2) {
								ArrayList<String> titleList = new ArrayList<String>();
								ArrayList<String> tagNameList =  new ArrayList<String>();
								for (int i = 0; i < segments.size(); i++) {

									titleList.add(segments.get(i).title);
									tagNameList.add(segments.get(i).tagName);

								}
								h5Fragment.mCenterTitle.setVisibility(View.INVISIBLE);
								mCenterGroupTab.setTabItemArrayText(titleList);
								mCenterGroupTab.setTagNameList(tagNameList);
								mCenterGroupTab.setVisibility(View.VISIBLE);

							}else if (array != null) {
								int arrLen = array.length();

								// Only the first object's value is used as the title; its tagname
								// is not checked.
								JSONObject center = array.optJSONObject(0);
								if (center != null) {
									String titleStr = center.optString("value", "");

									if (arrLen == 1) {
										setTitleText(titleStr);
										h5Fragment.mCenterTitle.setVisibility(View.VISIBLE);
									} else if (arrLen > 1) { // 如果是2个元素的话，第2个只支持subtitle的情况
										JSONObject centerSub = array.optJSONObject(1);
										String subTitleTagName = centerSub.optString("tagname", "");
										if ("subtitle".equalsIgnoreCase(subTitleTagName)) {
											String subTitleText = centerSub.optString("value", "");
											setTextTitleSize(titleStr, subTitleText);
											h5Fragment.mCenterTitle.setVisibility(View.VISIBLE);
										}
									}
								}
							}
						}
						h5Fragment.mCenterTitle.setTextColor(h5Fragment.getH5TitleBarEnum().getTitleColor());
						// 解析右边Json
						NavBarItem moreItem = null;
						boolean mShowMessageBox = false;

						// The right list is trimmed to its first two entries before the more tag
						// is searched for, so a more item in third place or later is ignored.
						array = object.optJSONArray("right");
						itemList = getNavItemListFromJsonArray(array);

						// 最多取前两个按钮
						if (itemList != null && itemList.size() > 2) {
							itemList = new ArrayList<H5NavBarPlugin.NavBarItem>(itemList.subList(0, 2));
						}
						if (itemList != null) {
							for (int i = 0; i < itemList.size(); i++) {
								NavBarItem navBarItem = itemList.get(i);
								if (navBarItem != null && !StringUtil.emptyOrNull(navBarItem.tagName)
									&& navBarItem.tagName.equalsIgnoreCase(kMoreTagName)) {
									mShowMessageBox = true;
									moreItem = navBarItem;
									break;
								}
							}
						}
						// The more item is first laid out as an ordinary button with its bundled
						// icon. The message box then hides right button 2 wherever the more item
						// sat.
						refreshRightNavbarItem(itemList);
						
						if(mShowMessageBox) {
							// 上边把MessageBox隐藏掉，如果启动事，再来处理MessageBox
							array = object.optJSONArray("moreMenus");
							ArrayList<NavBarItem> itemArrayList = getNavItemListFromJsonArray(array);
							// 首页通sidebar显示
							boolean isShowHomeItem = checkShowHomeNavItem(itemArrayList);
							
							refreshLeftMoreNavbarItem(itemArrayList, isShowHomeItem, moreItem);
						}
						
						// left
						array = object.optJSONArray("left");
						ArrayList<NavBarItem> itemList1;
						// A missing left array yields a default back item. An empty array makes
						// the parser return null, and the left side is left unchanged.
						if(array == null ){
							itemList1 = new ArrayList<NavBarItem>();
							NavBarItem item = new NavBarItem();
							item.tagName = "back";
							itemList1.add(item);	
						}else{
                            itemList1 = getNavItemListFromJsonArray(array);
						}
						refreshLeftNavbarItem(itemList1);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			// The callback is sent as soon as the UI work is posted, not after it has run.
			callBackToH5(cmd.getCallbackTagName(), null);
		}
	}

	/**
	 * Removes in place through the iterator, which avoids a ConcurrentModificationException. It
	 * drops entries whose tag is exactly more_home or more_message_center, or that are disabled,
	 * and returns the same list. Null is passed through.
	 */
	public static ArrayList<NavBarItem> filterHomeAndMessageCenterMenu(ArrayList<NavBarItem> itemArrayList) {
		if (itemArrayList != null) {
			Iterator<H5NavBarPlugin.NavBarItem> iterator = itemArrayList.iterator();
			while (iterator.hasNext()) {
				H5NavBarPlugin.NavBarItem item = iterator.next();
				if ("more_home".equals(item.tagName) || "more_message_center".equals(item.tagName) || item.isDisable) {
					iterator.remove();
				}
			}
		}
		return itemArrayList;
	}

    /**
     * Defaults to true. The first more_home entry, matched without case, decides: shown unless
     * disabled. Example: a list holding {tagname:"MORE_HOME", isDisable:true} gives false.
     */
    public static boolean checkShowHomeNavItem(ArrayList<NavBarItem> itemArrayList) {
        boolean isShowHomeItem = true;
        if(itemArrayList != null) {
            for(int ii = 0; ii < itemArrayList.size(); ii++) {
                NavBarItem item = itemArrayList.get(ii);
                if(item != null && "more_home".equalsIgnoreCase(item.tagName)) {
                    isShowHomeItem = !item.isDisable;
                    break;
                }
            }
        }
        return isShowHomeItem;
    }

    /**
     * Uses the fragment's current bar style, so colors match any style refresh has just set.
     */
    public ArrayList<NavBarItem> getNavItemListFromJsonArray(JSONArray array) {
		return getNavItemListFromJsonArray(array, h5Fragment.getH5TitleBarEnum());
	}

	/**
	 *
	 * @param array 解析数据
	 * @return  ArrayList<NavBarItem>
	 */
	public static ArrayList<NavBarItem> getNavItemListFromJsonArray(JSONArray array, H5TitleBarEnum h5TitleBarEnum) {
		// Returns null for a null or empty array. A non-object element throws JSONException, which
		// stops parsing and returns the items parsed so far. Missing fields default to "", false
		// or 0. a_icon is resolved to a drawable id (an empty name gives -1), and
		// updateImagesByTagName may then replace it.
		ArrayList<NavBarItem> itemList = null;
		
		if(array != null && array.length() != 0) {
			itemList = new ArrayList<NavBarItem>();
			
			try {
				for(int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					NavBarItem item = new NavBarItem();
					item.isDisable = obj.optBoolean("isDisable", false);
					item.imagePath = obj.optString("imagePath", "");
					item.pressedImagePath = obj.optString("pressedImagePath", "");
					item.tagName = obj.optString("tagname", "");
					item.title = obj.optString("value", "");
					item.badgeNum = obj.optInt("badgeNumber");
					item.pageId = obj.optString("pageId", "");
					item.businessCode = obj.optString("businessCode", "");
					item.httpImageUrl = obj.optString("httpImageUrl", "");
					// Stored already corrected for the bar style, so later code compares the
					// corrected string, not the page's value.
					item.color = checkButtonColor(h5TitleBarEnum, obj.optString("color", ""));
					item.highlightColor = obj.optString("highlightColor", "");
					String iconName = obj.optString("a_icon", "");
					if("icon_arrowx".equalsIgnoreCase(iconName)) {//本端使用项目里的图片资源
						iconName = "common_icon_arrowx";
					}
					int resId = H5NavBarPlugin.getResourceIdByName(iconName);
					item.imageResId = resId;
					updateImagesByTagName(item);
					itemList.add(item);
				}
			} catch(JSONException e) {
				e.printStackTrace();
			}
		}
		
		return itemList;
	}

	// 根据头部背景类型校正按钮颜色
	private static String checkButtonColor(H5TitleBarEnum h5TitleBarEnum, String color) {
		// Rules: an empty color or null style gives "". A color equal to the bar background is
		// kept. The blue bar forces #ffffff. Gray and white bars keep exactly #099dfe and turn
		// anything else into #333333. Other styles give "". Example: the gray bar with #ff0000
		// gives #333333; so does an unparsable string, unless the background color is 0.
		if (!StringUtil.isEmpty(color)) {
			if (h5TitleBarEnum == null) {
				color = "";
			} else if (h5TitleBarEnum.getBackgroundColor() == parseColor(color)) {
				color = color;
			} else if (h5TitleBarEnum == H5TitleBarEnum.BLUE_TITLE_BAR) {
				color = "#ffffff";
			} else if (h5TitleBarEnum == H5TitleBarEnum.GRAY_TITLE_BAR){
				if (StringUtil.equals(color, "#099dfe")) {
					color = color;
				} else {
					color = "#333333";
				}
			} else if (h5TitleBarEnum == H5TitleBarEnum.WHITE_TITLE_BAR){
				if (StringUtil.equals(color, "#099dfe")) {
					color = color;
				} else {
					color = "#333333";
				}
			} else {
				color = "";
			}
		} else {
			color = "";
		}
		return color;
	}

	private void refreshLeftMoreNavbarItem(ArrayList<NavBarItem> navArray, final boolean isShowHomeItem, NavBarItem moreItem) {

	// Same filtering as filterHomeAndMessageCenterMenu, done inline on the list passed in; a null
	// menu skips it and is handed to initBox as is.
	if (navArray != null) {
			//本端过滤
			Iterator<NavBarItem> iterator = navArray.iterator();
			while (iterator.hasNext()) {
				NavBarItem item = iterator.next();
				if ("more_home".equals(item.tagName) || "more_message_center".equals(item.tagName) || item.isDisable) {
					iterator.remove();
				}
			}
		}

		// The message box takes right button 2's place. Each side-bar tap is logged as
		// c_sidebar_item_ plus the tag, then reported to the page with an empty JSON object rather
		// than null.
		if(mCtripMessageBox != null) {
			hideView(mRightButton2);
			mCtripMessageBox.setVisibility(View.VISIBLE);
			mCtripMessageBox.initBox(h5Activity, CtripMessageBox.MessageBoxType.More, "BizTech", navArray, new CtripSideBar.SideItemClickEvent() {
				@Override
				public void navigateTo(String tagName) {
					Map<String,Object> params = getSidebarLogParams();
					params.put("tagName",tagName);
					CtripActionLogUtil.logCode("c_sidebar_item_" + tagName,params);
					callBackToH5(tagName, new JSONObject());
				}
			});
			if (h5Fragment != null) {
				// Tint comes from the more item's color when it parses, otherwise from the bar's
				// icon color, as in showDrawableWithTintColorIfNeed.
				int color = 0;
				if (moreItem != null && !StringUtil.isEmpty(moreItem.color)) {
					color = parseColor(moreItem.color);
				}
				mCtripMessageBox.setTinkColor(color == 0 ? h5Fragment.getH5TitleBarEnum().getIconColor() : color);
			}
			mCtripMessageBox.showHomeItem(isShowHomeItem);
			mCtripMessageBox.refresh();
		}
	}
	/**
	 * 仅记录调用日志
	 * @param param
	 */
	@JavascriptInterface
	public void setToolBarHidden(String param) {
		writeLog(param);
	}
	
	/**
	 * 设置标题条的显示和隐藏
	 */
	@JavascriptInterface
	public void setNavBarHidden(String param) {
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		final JSONObject object = cmd.getArgumentsDict();
		// isHidden defaults to true, so a call without it hides the bar. GONE also frees the bar's
		// layout space. The callback is sent before the posted change runs.
		final boolean hidden = object.optBoolean("isHidden", true);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (hidden) {
					h5Fragment.mTitleView.setVisibility(View.GONE);
				} else {
					h5Fragment.mTitleView.setVisibility(View.VISIBLE);
				}
			}
		});
		callBackToH5(cmd.getCallbackTagName(), null);
	}
	
	public void initRadioGroup() {
		
		// A tap on the tab that is already selected is ignored. Otherwise the page is notified
		// first, and the selection is posted so the visual switch happens after the current click
		// has been handled.
		mCenterGroupTab.setOnTabItemSelectedListener(new CtripH5GroupButton.OnTabItemSelectedListener() {
			
			@Override
			public void onTabItemClicked(final int whichButton, String tagName) {
				if(mCenterGroupTab.getIndex()!=whichButton){
				performTabButtonClick(tagName);
				mCenterGroupTab.post(new Runnable() {
					
					@Override
					public void run() {
						mCenterGroupTab.setSelectedButton(whichButton);
						
					}
				});
				}
				
			}
		});
	}
	
	
	// 将点击事件通知给H5
	private void performTabButtonClick(String tagName) {
		// Tab taps always go out under their own tag with a null param, even in hyplugin mode,
		// where other bar taps use c_global_onNavigatorClick.
		callBackToH5(tagName, null);
	}

	/**
	 * Plain mutable data filled by getNavItemListFromJsonArray. The image fields are read by
	 * showImageButtonWithItem in the order imageResId, imagePath, httpImageUrl.
	 */
	public static class NavBarItem {
		public String title; // 导航栏标题
		public String imagePath; // 图标本地相对路径
		/**
		 * Only values above zero count as an image; the lookup gives -1 for an empty name and 0
		 * for an unknown one.
		 */
		public int imageResId; // 直接使用 Android本地资源
		public String pressedImagePath;
		public int pressedImageId;
		public String tagName; // 导航栏业务类型标签
		public boolean isDisable; // 是否禁用
	    public int  conversation;

		/**
		 * Zero or less hides the badge; 100 or more shows "...".
		 */
		public int badgeNum;
		
		public int imageTintColor = Color.WHITE;
		public String pageId;
		public String businessCode;
		public String httpImageUrl;
		public String color;//文字,图标颜色
		public String highlightColor;
		
		/**
		 * 返回图标的绝对路径
		 * @param imagePath
		 * @return
		 */
		public String imageAbsolutePath(String imagePath) {
			// Joins the webapp directory and the relative path by plain concatenation, so any
			// separator must come from one of the two strings. An empty path gives null.
			String ret = null;
			
			if(!StringUtil.emptyOrNull(imagePath)) {
				String dir = H5URL.getHybridWebappAbsolutePath();
				ret = dir + imagePath;
			}
			
			return ret;
		}
	}
}
