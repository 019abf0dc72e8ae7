package ctrip.business.messagecenter.messageview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;

/**
 * 
 * 图标展示区域可展示图标 标题与消息展示区域 提示展示区域 可展现选中箭头<br>
 */
public class CtripMessageInfoBar extends RelativeLayout {
	
	
	protected ImageView mArrowView;
	protected CtripTextView mTitleView;
	protected TextView mMessageView;
	
	private int nDrawablePadding;
	private int nIconHeight=0;
	private int nIconWidth=0;
	private boolean bHasArrow;
	
	private String mTitleText,  mHintText;
	private SpannableStringBuilder mTitleTextBuilder;
	
	private int nTitleStyle, nHintStyle;
	private int nArrowID;
	
	private Drawable mLogoDrawable;

	private static final int ID_MESSAGE = 4098;
	private static final int ID_TITLE = 4097;
	private static final int ID_ARROW = 4099;

	public CtripMessageInfoBar(Context context) {
		this(context, null);
	}

	public CtripMessageInfoBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CtripMessageInfoBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		mTitleView = new CtripTextView(context);
		mTitleView.setId(ID_TITLE);
		mTitleView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		
		mMessageView = CtripMessageViewHelper.createMessageView(getContext(), R.style.CtripMessageViewForInfoBar);;
		mMessageView.setGravity(Gravity.CENTER);

		mArrowView = new ImageView(context);
		mArrowView.setId(ID_ARROW);
		
		initFromAttributes(context, attrs, defStyle);
	
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		//箭头位于父容器最右侧
		addView(mArrowView, lp);
		
		int size = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 20.0f);
		

		lp = new LayoutParams(mMessageView.getLayoutParams().width, mMessageView.getLayoutParams().height);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		if (bHasArrow) {
			lp.addRule(RelativeLayout.LEFT_OF, ID_ARROW);	
		} else {
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		}
		lp.leftMargin = size/2;
		lp.rightMargin = size/2;
		
		//消息显示区域占据中间部分
		addView(mMessageView, lp);
			
		
		lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.LEFT_OF,ID_MESSAGE);

		mTitleView.setLineSpacing(6, 1);
		//标题位于父容器最左侧，消息显示区域左边
		addView(mTitleView, lp);
		
		
		setEnabled(true);
		setClickable(true);
		setFocusable(true);
	}

	private void initFromAttributes(Context context, AttributeSet attrs, int defStyle) {
		//设置默认风格 defStyle
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CtripInfoBar, defStyle, R.style.CtripMessageInfoBar);
		if (a != null ) {
			nDrawablePadding = a.getDimensionPixelSize(R.styleable.CtripInfoBar_infobar_drawable_padding,
					DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 8.0f));//iconandlabel border
			mLogoDrawable = a.getDrawable(R.styleable.CtripInfoBar_infobar_drawable);
			nIconWidth = a.getDimensionPixelSize(R.styleable.CtripInfoBar_infobar_icon_width, 0);
			nIconHeight = a.getDimensionPixelSize(R.styleable.CtripInfoBar_infobar_icon_height, 0);
			
			mTitleText = a.getString(R.styleable.CtripInfoBar_infobar_title_text);
			mHintText = a.getString(R.styleable.CtripInfoBar_infobar_value_text);
			
			nTitleStyle = a.getResourceId(R.styleable.CtripInfoBar_infobar_title_text_appearance, 0);
			nHintStyle = a.getResourceId(R.styleable.CtripInfoBar_infobar_value_text_appearance, 0);
			nArrowID = a.getResourceId(R.styleable.CtripInfoBar_infobar_arrow, 0);
			if (nArrowID == 0) {//default,展示右箭头
				nArrowID = R.drawable.common_icon_arrow;
			}
			
			bHasArrow = a.getBoolean(R.styleable.CtripInfoBar_hasArrow, true);
			setHasArrow(bHasArrow);
			setHasLogo(a.getBoolean(R.styleable.CtripInfoBar_hasDrawable, true));
			
			updateTitleTextView();
			a.recycle();
		}
		
	}

	public void setHasLogo(boolean hasDrawble) {
		if (hasDrawble) {
				if(mLogoDrawable != null){
					mTitleView.setCompoundDrawablePadding(nDrawablePadding);
				}
				mTitleView.setCompoundDrawable(mLogoDrawable, 0, nIconWidth,nIconHeight);
		} else {
			mTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}
	
	public void clearMessageNum(){
		mMessageView.setText("");
	}
	
	/**
	 * 设置消息气泡背景，宽高大于0时同时设置气泡尺寸(dp)
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setMessageBg(Drawable drawable,int width,int height){
		if(drawable == null){
			return;
		}
		mMessageView.setVisibility(View.VISIBLE);
		if(Build.VERSION.SDK_INT >= 16){  
		     mMessageView.setBackground(drawable);  
		} else {  
			 mMessageView.setBackgroundDrawable(drawable);   
		} 
		if(width > 0 && height > 0){
			LayoutParams lp = new LayoutParams(DeviceInfoUtil.getPixelFromDip(width), DeviceInfoUtil.getPixelFromDip(height));
			lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			if (bHasArrow) {
				lp.addRule(RelativeLayout.LEFT_OF, ID_ARROW);	
			} else {
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			}
			mMessageView.setLayoutParams(lp);
		}
	}
	
	public void setLogoResource(int resid) {
		if (resid != 0) {
			setLogoDrawable(getResources().getDrawable(resid));
		}
	}	
	
	public void setLogoDrawable(Drawable drawable) {
		if (mLogoDrawable != drawable) {
			mLogoDrawable = drawable;
			if(drawable != null){
				mTitleView.setCompoundDrawablePadding(nDrawablePadding);	
			}
			mTitleView.setCompoundDrawable(drawable, 0, nIconWidth, nIconHeight);	
		}
	}
	
	public void setTitleText(int resid) {
		if (resid != 0) {
			setTitleText(getResources().getString(resid));
		}
	}
	
	public void setTitleText(String text) {
		if ((text != null && !text.equals(mTitleText)) || (mTitleText != null && !mTitleText.equals(text)) ) {
			mTitleText = text;
			updateTitleTextView();
		}
	}
	
	public void setTitleStyle(int style) {
		if (nTitleStyle != style) {
			nTitleStyle = style;
			updateTitleTextView();
		}
	}
	
	public void setHintText(int resid) {
		if (resid != 0) {
			setHintText(getResources().getString(resid));
		}
	}
	
	public void setHintText(String text) {
		if ((text != null && !text.equals(mHintText)) || (mHintText != null && !mHintText.equals(text))) {
			mHintText = text;
			updateTitleTextView();
		}
	}
		
	public void setHintStyle(int style) {
		if (nHintStyle != style) {
			nHintStyle = style;
			updateTitleTextView();	
		}
	}
	
	public void setHasArrow(boolean hasArrow) {
		if (hasArrow) {
			mArrowView.setImageResource(nArrowID);
			mArrowView.setVisibility(VISIBLE);
		} else {
			mArrowView.setImageDrawable(null);
			mArrowView.setVisibility(GONE);
		}
	}	

	/**
	 * 根据选中状态显示或隐藏箭头
	 * @param check
	 */
	public void setChecked(boolean check) {
		if (check) {
			mArrowView.setImageResource(nArrowID);
			mArrowView.setVisibility(VISIBLE);
		} else {
			mArrowView.setImageDrawable(null);
			mArrowView.setVisibility(GONE);
		}
	}
	
	
	public void setArrowID(int ArrowID) {
		this.nArrowID = ArrowID;
	}
	
	public void setMessageCount(int count) {
		if (mMessageView != null) {
			if(count == 0) {
				mMessageView.setVisibility(GONE);	
			}else{
				setMessageText(String.valueOf(count));	
				mMessageView.setText(String.valueOf(count));
				mMessageView.setVisibility(VISIBLE);
			}
		}
	}
	
	
	/**
	 * 设置消息数量气泡显示信息,不同的消息数量气泡显示不同的红点：超过99显示"99+"及椭圆气泡，否则显示圆形气泡
	 * @param count:要显示的消息数量
	 * @param isNeedChangeBG 未使用
	 */
	public void setMessageCount(int  count,boolean isNeedChangeBG) {
		if (mMessageView != null) {
			if(count<0) {
				mMessageView.setVisibility(GONE);	
			}else if(count == 0){
				mMessageView.setText("");
				mMessageView.setVisibility(GONE);
			}else{
				mMessageView.setVisibility(VISIBLE);
				setMessageText(String.valueOf(count));		
				mMessageView.setText(String.valueOf(count));
				if(count>99){
					setMessageText("99+");
					setMessageBg(getResources().getDrawable(R.drawable.common_shape_message_red_point_99),18,14);
				}else{
					setMessageCount(count);
					setMessageBg(getResources().getDrawable(R.drawable.common_shape_message_red_point),16,16);
				}
			}
		}
	}
	
	
	public void setMessageText(final String text) {
		if (mMessageView != null) {
			if (text == null || text.length() == 0) {
				mMessageView.setVisibility(GONE);	
			}else{
				mMessageView.setText(text);		
				mMessageView.setVisibility(VISIBLE);
			}
		}
	}
	
	public void setMessageSign() {
		if (mMessageView != null) {
			setMessageText("!");
			setMessageBg(getResources().getDrawable(R.drawable.common_shape_message_red_point),16,16);
		}
	}
	
	
	private void updateTitleTextView() {
		if(mTitleTextBuilder == null){
			mTitleTextBuilder = new SpannableStringBuilder();
		}
		mTitleTextBuilder.clear();
		mTitleTextBuilder.append(mTitleText);
		mTitleTextBuilder.setSpan(new TextAppearanceSpan(getContext(), nTitleStyle), 0,mTitleTextBuilder.length(), 33);
		if(mHintText != null && mHintText.length() >0){
			mTitleTextBuilder.append("\n").append(mHintText);
			mTitleTextBuilder.setSpan(new TextAppearanceSpan(getContext(), nHintStyle), mTitleTextBuilder.length() - mHintText.length(), mTitleTextBuilder.length(), 33);
		}
		mTitleView.setText(mTitleTextBuilder);
	}
	
}
