/*
 * Builds a rounded prompt card in code. At the top it stacks an icon, a title and a content line,
 * then a thin divider. Below the divider sits either a row of two equal buttons or one full-width
 * button in the same spot. Every constructor runs initView, which creates every child and keeps it
 * in a field, and the setters then work on those views. Callers fill the card through the text,
 * icon and listener setters, or call addViewForFingerOpen or addViewForAliPay, which give the card
 * FrameLayout parameters and switch it to the single-button layout with a fixed look.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.business.util.DeviceInfoUtil;

public class CustomPromptDialog extends RelativeLayout {

	private SVGImageView mSvgIcon = null;
	private TextView mTopTitleTv = null,mTopContentTv = null;
	private TextView mBottomLeftButton = null , mBottomRightButton = null ;
	private TextView mBottomSingleButton = null;
	private LinearLayout mBottomLinearLayout = null;
	/**
	 * The divider between the top block and the buttons; both button containers are placed below
	 * it by its id.
	 */
	private View mMiddLineView = null;
	
	public CustomPromptDialog(Context context) {
		super(context);
		initView();
	}
	
	public CustomPromptDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CustomPromptDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Adds the children in order: top block, 2 px horizontal divider, two-button row, single
	 * button. Each later view is placed with RelativeLayout.BELOW against an id set earlier, so
	 * every id must exist before the rule that uses it is added. The -2 and -1 sizes are
	 * WRAP_CONTENT and MATCH_PARENT.
	 */
	private void initView(){
		setBackgroundResource(R.drawable.pay_bg_quick_dialog);
		RelativeLayout.LayoutParams relLayoutParams = null ;
		LinearLayout.LayoutParams llLayoutParams = null ;
		LinearLayout topLinearLayout = new LinearLayout(getContext());
		topLinearLayout.setOrientation(LinearLayout.VERTICAL);
		topLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		topLinearLayout.setPadding(getResources().getDimensionPixelOffset(R.dimen.DP_18), 0
				, getResources().getDimensionPixelOffset(R.dimen.DP_18),0);
		mSvgIcon = new SVGImageView(getContext());
		llLayoutParams = new LinearLayout.LayoutParams(-2, -2);
		llLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.DP_32);
		llLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.DP_32);
		topLinearLayout.addView(mSvgIcon,llLayoutParams);
		mTopTitleTv = new TextView(getContext());
		mTopTitleTv.setTextAppearance(getContext(), R.style.pay_quiry_dialog_title_txt);
		llLayoutParams = new LinearLayout.LayoutParams(-2, -2);
		llLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.DP_10);
		topLinearLayout.addView(mTopTitleTv,llLayoutParams);
		mTopContentTv = new TextView(getContext());
		mTopContentTv.setTextAppearance(getContext(), R.style.pay_quiry_dialog_content_txt);
		// Adds DP_6 pixels of extra spacing and scales line height by 0.8, so multi-line content
		// sits tighter than the default.
		mTopContentTv.setLineSpacing(getResources().getDimensionPixelSize(R.dimen.DP_6), 0.8F);
		mTopContentTv.setGravity(Gravity.CENTER_HORIZONTAL);
		llLayoutParams = new LinearLayout.LayoutParams(-2, -2);
		llLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.DP_20);
		topLinearLayout.addView(mTopContentTv,llLayoutParams);
		// The divider below refers to this id; without it the BELOW rule would have nothing to
		// anchor to.
		topLinearLayout.setId(R.id.pay_corner_background_top_view_id);
		relLayoutParams = new RelativeLayout.LayoutParams(-1,-2);
		addView(topLinearLayout, relLayoutParams);
		mMiddLineView = getLineView(R.id.pay_corner_background_midd_line_view_id);
		relLayoutParams = new RelativeLayout.LayoutParams(-1, 2);
		relLayoutParams.addRule(RelativeLayout.BELOW, topLinearLayout.getId());
		addView(mMiddLineView, relLayoutParams);
		mBottomLinearLayout = new LinearLayout(getContext());
		mBottomLinearLayout.setGravity(Gravity.NO_GRAVITY);
		mBottomLeftButton = new TextView(getContext());
		mBottomLeftButton.setTextAppearance(getContext(), R.style.pay_quiry_dialog_button_txt);
		mBottomLeftButton.setGravity(Gravity.CENTER);
		// Width 0 with weight 1 on both buttons splits the row evenly, with the 2 px vertical
		// divider between them.
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(0 ,
                -1 , 1);
		btnParams.gravity = Gravity.CENTER ;
		mBottomLinearLayout.addView(mBottomLeftButton, btnParams);
		llLayoutParams = new LinearLayout.LayoutParams(2,-1);
		// Passing 0 leaves this vertical divider without an id, since nothing is placed relative
		// to it.
		mBottomLinearLayout.addView(getLineView(0),llLayoutParams);
		mBottomRightButton = new TextView(getContext());
		mBottomRightButton.setTextAppearance(getContext(), R.style.pay_quiry_dialog_button_txt);
		mBottomRightButton.setGravity(Gravity.CENTER);
		btnParams = new LinearLayout.LayoutParams(0 ,-1 , 1);
		btnParams.gravity = Gravity.CENTER ;
		mBottomLinearLayout.addView(mBottomRightButton , btnParams);
		relLayoutParams = new RelativeLayout.LayoutParams(-1,getResources().getDimensionPixelOffset(R.dimen.DP_50));
		relLayoutParams.addRule(RelativeLayout.BELOW, mMiddLineView.getId());
		addView(mBottomLinearLayout, relLayoutParams);
		
		// The single button takes the same position below the divider as the two-button row and
		// starts hidden; setBottomViewVisible swaps between the two.
		mBottomSingleButton = new TextView(getContext());
		mBottomSingleButton.setTextAppearance(getContext(), R.style.pay_quiry_dialog_button_txt);
		mBottomSingleButton.setGravity(Gravity.CENTER);
		relLayoutParams = new RelativeLayout.LayoutParams(-1,getResources().getDimensionPixelOffset(R.dimen.DP_50));
		relLayoutParams.addRule(RelativeLayout.BELOW, mMiddLineView.getId());
		addView(mBottomSingleButton,relLayoutParams);
		mBottomSingleButton.setVisibility(View.GONE);
	}
	
	/**
	 * Creates a divider coloured color_99c4f5; an id of 0 means no id is assigned.
	 */
	private View getLineView(int id){
		View line = new View(getContext());
		line.setBackgroundColor(getResources().getColor(R.color.color_99c4f5));
		if((id != 0)){
			line.setId(id);
		}
		return line ;
	}

	/**
	 * The cast holds because initView added the icon to a LinearLayout. The given width and height
	 * in pixels replace its wrap-content size, for example DP_67 by DP_41 in addViewForFingerOpen.
	 */
	public void setSvgIcon(int resSource ,int svgPaintColor ,int width ,int height){
		mSvgIcon.setSvgPaintColor(svgPaintColor);
		mSvgIcon.setSvgSrc(resSource, getContext());
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSvgIcon.getLayoutParams();
		layoutParams.width = width ;
		layoutParams.height = height ;
		mSvgIcon.setLayoutParams(layoutParams);
	}
	
	/**
	 * Null or empty text is ignored, so the previous title stays; the other text setters below
	 * follow the same rule.
	 */
	public void setTopTitleText(String TitleText){
		if((!TextUtils.isEmpty(TitleText)) && mTopTitleTv != null){
			mTopTitleTv.setText(TitleText);
		}
	}
	
	public void setTopContentText(String contentText){
		if((!TextUtils.isEmpty(contentText)) && mTopContentTv != null){
			mTopContentTv.setText(contentText);
		}
	}

	public void setBottomLeftButtonText(String bottomLeftButtonText){
		if((!TextUtils.isEmpty(bottomLeftButtonText)) && 
				mBottomLeftButton != null){
			mBottomLeftButton.setText(bottomLeftButtonText);
		}
	}
	
	public void setBottomRightButtonText(String bottomRightButtonText){
		if((!TextUtils.isEmpty(bottomRightButtonText)) && 
				mBottomRightButton != null){
			mBottomRightButton.setText(bottomRightButtonText);
		}
	}
	
	public void setBottomSingleButtonText(String bottomSingleButtonText){
		if((!TextUtils.isEmpty(bottomSingleButtonText)) && 
				mBottomSingleButton != null){
			mBottomSingleButton.setText(bottomSingleButtonText);
		}
	}
	
	/**
	 * The listener is passed through as given, so a null replaces any earlier one; the right and
	 * single button setters behave the same way.
	 */
	public void setBottomLeftButtonClickListener(OnClickListener onClickListener){
		if(mBottomLeftButton != null){
			mBottomLeftButton.setOnClickListener(onClickListener);
		}
	}
	
	
	public void setBottomRightButtonClickListener(OnClickListener onClickListener){
		if(mBottomRightButton != null){
			mBottomRightButton.setOnClickListener(onClickListener);
		}
	}
	
	public void setBottomSingleButtonClickListener(OnClickListener onClickListener){
		if(mBottomSingleButton != null){
			mBottomSingleButton.setOnClickListener(onClickListener);
		}
	}
	
	
	/**
	 * 设置指纹开通所需的ui效果
	 * */
	public void setViewWithFingerOpen(boolean isAuth){
		// Hides the content line and shrinks the icon margins from 32/32 to 20/10, then switches
		// to the single button. The background is set to common_bg_alert first and is replaced by
		// pay_auth_layout_bg only when isAuth is true.
		mTopContentTv.setVisibility(GONE);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSvgIcon.getLayoutParams();
		params.topMargin = getResources().getDimensionPixelOffset(R.dimen.DP_20);
		params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.DP_10);
		mSvgIcon.setLayoutParams(params);
		setBottomViewVisible(true);
		setBackgroundResource(R.drawable.common_bg_alert);
		if(isAuth){
			setBackgroundResource(R.drawable.pay_auth_layout_bg);
		}
	}
	
	/**
	 * Passing true hides the two-button row and shows the single button; false does the reverse,
	 * so exactly one of the two is visible after any call.
	 */
	public void setBottomViewVisible(boolean isVisible){
		mBottomLinearLayout.setVisibility(isVisible ? GONE : VISIBLE);
		mBottomSingleButton.setVisibility(isVisible ? VISIBLE : GONE);
	}
	
	/**
	 * 设置指纹开通成功提示的view
	 * */
	public void addViewForFingerOpen(){
		// These FrameLayout parameters centre the card with 15 dp side margins, so the card is
		// meant to sit in a FrameLayout parent. setViewWithFingerOpen(false) runs last, so its
		// single-button layout and common_bg_alert background replace the initial ones.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		params.leftMargin = DeviceInfoUtil.getPixelFromDip(15);
		params.rightMargin = DeviceInfoUtil.getPixelFromDip(15);
		setLayoutParams(params);
		setSvgIcon(R.raw.pay_finger_open_success_svg, getResources().getColor(R.color.pay_icon_finger_open_color),
				 getResources().getDimensionPixelOffset(R.dimen.DP_67), getResources().getDimensionPixelOffset(R.dimen.DP_41));
		setTopTitleText(getResources().getString(R.string.pay_finger_open_success_content));
		setBottomSingleButtonText(getResources().getString(R.string.pay_finger_open_btn_complete_content));
		setViewWithFingerOpen(false);
	}
	
	/**
	 * Shows only the title and the single button: the icon and content line are hidden, and the
	 * button text and the divider take the auth colours. If btnTxt is empty the button keeps its
	 * earlier text, because setBottomSingleButtonText skips empty strings.
	 */
	public void addViewForAliPay(String content,String btnTxt){
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		params.leftMargin = DeviceInfoUtil.getPixelFromDip(15);
		params.rightMargin = DeviceInfoUtil.getPixelFromDip(15);
		setLayoutParams(params);
		mSvgIcon.setVisibility(View.GONE);
		mTopContentTv.setVisibility(GONE);
		setTopTitleText(content);
		setBottomSingleButtonText(btnTxt);
		if(mBottomSingleButton != null){
			mBottomSingleButton.setTextColor(getResources().getColor(R.color.pay_auth_txt_color));
		}
		if(mMiddLineView != null){
			mMiddLineView.setBackgroundColor(getResources().getColor(R.color.pay_auth_line_color));
		}
		// The title's layout params are LinearLayout ones because it sits in the top block; both
		// of its margins become DP_10.
		LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams) mTopTitleTv.getLayoutParams();
		llParam.topMargin = getResources().getDimensionPixelOffset(R.dimen.DP_10);
		llParam.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.DP_10);
		mTopTitleTv.setLayoutParams(llParam);
		setBottomViewVisible(true);
		setBackgroundResource(R.drawable.pay_auth_layout_bg);
	}
}
