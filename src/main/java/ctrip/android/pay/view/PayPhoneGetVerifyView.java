/*
 * An info-bar row for a phone number or SMS code. After the inherited label it adds, in order: an
 * editable PayEditText or the inherited value text, an optional arrow, a divider, and a 78dp frame
 * in which the get-code button sits over a centred loading spinner. showProgressCircle shows the
 * spinner while a request is pending. startVerifyCodeTimer then hides the spinner, sets mIsSending
 * and starts a 60-second countdown by running mRefreshRunnable. The runnable reposts itself each
 * second through mHandler until refreshView reaches zero and resetVerifyBtnImmediately clears
 * mIsSending. isBlueSmsButton chooses between single-line countdown text that disables the button
 * and two-line text on a grey background. release drops any pending countdown step.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.CtripInfoBar;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.pay.R;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

public class PayPhoneGetVerifyView extends CtripInfoBar {
	private TextView 		mVerifyCodeGetBtn;				// 获取验证码按钮
	private View 			mDividerView;						// 分隔线view
	private PayEditText     mEditText;							// 手机号编辑框
	private SVGImageView 		mArrowImg;							// 箭头图片
	/**
	 * Seconds left in the countdown; refreshView decrements it once per tick and never lets it go
	 * below zero.
	 */
	private int  			mTimeRunned;						// 剩余的倒计时秒数
	/**
	 * True from the start of a countdown until resetVerifyBtnImmediately runs; while it is true,
	 * setVerifyBtnStyle only stores the style and mRefreshRunnable keeps ticking.
	 */
	private boolean         mIsSending;							// 是否正在发送短信
	private Handler			mHandler;							// 用于更新view的handler
	private ImageView 	    mProgressView;						// 显示进度条的view
	private FrameLayout 	mFrameLayout;						// 显示获取验证码操作按钮的layout
	/**
	 * Static, so one value is shared by every instance; resetVerifyBtnImmediately applies it once
	 * and then sets it back to NORMAL.
	 */
	private static int 			VERIFY_BTN_STYLE = PayPhoneGetVerifyView.VERIFY_BTN_STYLE_NORMAL;	// 获取验证码按钮类型
	private AnimationDrawable 	mAnimation;							// 显示进度的动画
	private boolean         mIsEditable = false;				// 是否可编辑
	public boolean isBlueSmsButton;

	private static final int RETRY_TIME_SPAN = 60;				// 重试的时间间隔

	public final static int VERIFY_BTN_STYLE_NORMAL = 256;		// 一般的重试按钮类型
	public final static int VERIFY_BTN_STYLE_HIGH_LIGHT = 257;	// 高亮的重试按钮类型

	public PayPhoneGetVerifyView(Context context) {
		this(context, null);
	}

	public PayPhoneGetVerifyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mEditText = new PayEditText(context);
		mEditText.setEditorHint(getResources().getString(R.string.pay_phone_no_hint));
		mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		mEditText.setEditTextStyle(R.style.text_16_000000);
		mEditText.setGravity(Gravity.CENTER_VERTICAL);

		mEditText.setContentDescription("edit_text_description");
		mEditText.setBackgroundResource(0);
		// Eleven digits, the length of the number that setPhoneNOWithStar masks.
		mEditText.setInputMaxLength(11);
		mEditText.setEditorHintColor(getResources().getColor(R.color.ui_edit_hint));

		mEditText.setVisibility(GONE);

		// Must follow setEditorHint above, because setEditHintStyle reads the current hint and
		// rewraps it as styled text.
		setEditHintStyle(R.style.text_14_000000_dip);

		// Width 0 with weight 2 lets the edit field take the share of leftover width set by its
		// weight.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT, 2);
		layoutParams.rightMargin = DeviceInfoUtil.getPixelFromDip(10);
		addView(mEditText,layoutParams);

		mArrowImg = new SVGImageView(context);
		mArrowImg.setSvgPaintColor(getResources().getColor(R.color.pay_btn_arrow_gray));
		mArrowImg.setSvgSrc(R.raw.pay_btn_arrow_gray_right_svg, context);
		LinearLayout.LayoutParams lp_img = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dimen_12dp), (int) getResources().getDimension(R.dimen.dimen_12dp));
		lp_img.rightMargin = DeviceInfoUtil.getPixelFromDip(5);
		mArrowImg.setVisibility(GONE);
		addView(mArrowImg, lp_img);

		mDividerView = new View(context);
		LinearLayout.LayoutParams lp_div = new LinearLayout.LayoutParams(DeviceInfoUtil.getPixelFromDip(1), LayoutParams.MATCH_PARENT);
		mDividerView.setBackgroundColor(getResources().getColor(R.color.ui_bg_divider));
		addView(mDividerView, lp_div);

		mFrameLayout = new FrameLayout(context);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(DeviceInfoUtil.getPixelFromDip(78),LayoutParams.MATCH_PARENT);
		addView(mFrameLayout,lp2);

		mVerifyCodeGetBtn = new CtripTextView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mVerifyCodeGetBtn.setGravity(Gravity.CENTER);
		mVerifyCodeGetBtn.setText(getResources().getString(R.string.sms_get_verify_code));
		mVerifyCodeGetBtn.setTextAppearance(context, R.style.text_14_099fde);
		mFrameLayout.addView(mVerifyCodeGetBtn, lp);

		LinearLayout mGravityLayout = new LinearLayout(context);
		mGravityLayout.setGravity(Gravity.CENTER);
		mFrameLayout.addView(mGravityLayout,lp);

		mProgressView = new ImageView(context);
		mProgressView.setVisibility(View.GONE);
		mAnimation = (AnimationDrawable) getResources().getDrawable(R.anim.common_anim_loading);
		mProgressView.setImageDrawable(mAnimation);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mGravityLayout.addView(mProgressView, params);
		// A no-argument Handler binds to the constructing thread's looper, so every countdown tick
		// runs on that thread and may update the button.
		mHandler = new Handler();
	}

	/**
	 * 设置hint的样式
	 *
	 * @param styleID
	 */
	public void setEditHintStyle(int styleID){
		if(mEditText!=null){
			CharSequence strHint = mEditText.getmEditText().getHint();
			SpannableString span = new SpannableString(strHint);
			// The span covers the hint from index 0 to its end, so the style applies to the whole
			// hint and to nothing else.
			span.setSpan(new TextAppearanceSpan(getContext(), styleID), 0, strHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mEditText.setEditorHint(span);
		}
	}

	public PayEditText getCtripEditText(){
		return mEditText;
	}

	/**
	 * 箭头的显示
	 */
	@Override
	public void setHasArrow(boolean hasArrow) {
		if (mArrowImg != null) {
			if (hasArrow) {
				mArrowImg.setVisibility(VISIBLE);
			}else {
				mArrowImg.setVisibility(GONE);
			}
		}
	}

	/**
	 * 重置重发验证码按钮
	 */
	public void resetVerifyBtnImmediately() {
		mIsSending = false;
		if(mVerifyCodeGetBtn != null) {
			mVerifyCodeGetBtn.setEnabled(true);
			if(isBlueSmsButton){
				mVerifyCodeGetBtn.setText("获取验证码");
			}else 	mVerifyCodeGetBtn.setText(R.string.sms_get_verify_code);

			// Only the non-blue variant gets its text colour and background from the style; the
			// blue variant keeps what setContentViewStyle set.
			switch (VERIFY_BTN_STYLE) {
				case VERIFY_BTN_STYLE_NORMAL:
				default:
					if(!isBlueSmsButton){
						mVerifyCodeGetBtn.setTextAppearance(getContext(), R.style.text_14_099fde);
						mVerifyCodeGetBtn.setBackgroundResource(0);
					}
					break;
				case VERIFY_BTN_STYLE_HIGH_LIGHT:
					if(!isBlueSmsButton){
						mVerifyCodeGetBtn.setTextAppearance(getContext(), R.style.text_14_ffffff);
						mVerifyCodeGetBtn.setBackgroundResource(R.color.pay_get_verify_high_light);
					}

					break;
			}
			// The style is one-shot: after one reset, later resets use NORMAL unless
			// setVerifyBtnStyle is called again.
			VERIFY_BTN_STYLE = VERIFY_BTN_STYLE_NORMAL;
		}
	}

	/**
	 * 设置重试按钮显示的样式
	 * @param style
	 */
	public void setVerifyBtnStyle(int style) {
		VERIFY_BTN_STYLE = style;
		// During a countdown the style is only stored, and the reset that ends the countdown
		// applies it.
		if(!mIsSending) {
			resetVerifyBtnImmediately();
			// The reset just restored the button's text and background, so if the spinner is still
			// showing, the loading look is applied again over it.
			if(mProgressView != null && mProgressView.getVisibility() == VISIBLE) {
				showProgressCircle();
			}
		}
	}

	/**
	 * 设置获取按钮的显示
	 * @param visibility
	 */
	public void setGetBtnVisibility(int visibility){
		if(null != mVerifyCodeGetBtn) {
			mVerifyCodeGetBtn.setVisibility(visibility);
		}
	}

	/**
	 * 设置分隔线显示
	 * @param visibility
	 */
	public void setDividerVisibility(int visibility) {
		if(mDividerView != null) {
			mDividerView.setVisibility(visibility);
		}
	}

	/**
	 * 进度条layout的显示
	 * @param status
	 */
	public void setProgressLayoutVisibility(int status){
		if(mFrameLayout != null) {
			mFrameLayout.setVisibility(status);
		}
	}

	public TextView getVerifyCodeGetBtn() {
		return mVerifyCodeGetBtn;
	}

	/**
	 * 显示进度条
	 */
	public void showProgressCircle() {
		if(mProgressView != null) {
			mProgressView.setVisibility(View.VISIBLE);
		}
		if(mVerifyCodeGetBtn != null) {
			if(isBlueSmsButton){
				mVerifyCodeGetBtn.setEnabled(false);
			}else 	mVerifyCodeGetBtn.setBackgroundResource(R.color.light_gray4);
			// The text is emptied so that only the spinner shows inside the frame.
			mVerifyCodeGetBtn.setText("");
		}
		if(mAnimation != null) {
			mAnimation.start();
		}
	}

	/**
	 * ViewGroup会拦截touch事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Reads the width from the layout params; if that value is the WRAP_CONTENT or
		// MATCH_PARENT constant (both negative), no touch passes the x test below.
		LinearLayout.LayoutParams label_lp = (LinearLayout.LayoutParams) getmLabelText().getLayoutParams();
		int labelWidth = label_lp.width;
		boolean ret = false;
		//直接将ponintEdit中的view传递到下一层view
		if (mEditText != null && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() < labelWidth) {
			float oldX = ev.getX();
			oldX += mEditText.getLeft();
			if(oldX > mEditText.getRight()){
				oldX = mEditText.getRight();
			}
			ev.setLocation(oldX,ev.getY());
			mEditText.dispatchTouchEvent(ev);
			ret = false;
		} else {
			ret = super.onInterceptTouchEvent(ev);
		}

		return ret;
	}

	/**
	 * 停止加载进度
	 */
	public void hideProgressCricle() {
		if(mAnimation != null && mAnimation.isRunning()) {
			mAnimation.stop();
		}
		mProgressView.setVisibility(View.GONE);
		resetVerifyBtnImmediately();
	}

	/**
	 * 开始计时。更新验证码获取按钮的状态
	 * @return
	 */
	public boolean startVerifyCodeTimer() {
		// Hiding the spinner calls resetVerifyBtnImmediately, which sets mIsSending to false, so
		// the check below passes on every call and a second call restarts the countdown from 60.
		hideProgressCricle();
		if(!mIsSending) {
			mIsSending = true;
			mVerifyCodeGetBtn.setEnabled(false);
			if(isBlueSmsButton){
				// With "%ss" the label reads "重新获取(60s)", the seconds followed by a literal s.
				mVerifyCodeGetBtn.setText(String.format("重新获取(%ss)", RETRY_TIME_SPAN));
			}else{
				mVerifyCodeGetBtn.setText("60秒后\n重新获取");
				mVerifyCodeGetBtn.setTextAppearance(getContext(), R.style.text_12_ffffff);
				mVerifyCodeGetBtn.setBackgroundResource(R.color.light_gray4);
			}

			mTimeRunned = RETRY_TIME_SPAN;
			// Removing any queued tick first keeps two self-reposting chains from running at once
			// and counting down twice per second.
			mHandler.removeCallbacks(mRefreshRunnable);
			// Runs the first tick at once: refreshView drops 60 to 59 and shows 59 immediately,
			// then reposts every 1000 ms, so it reaches 0 and resets after 59 more ticks.
			mRefreshRunnable.run();
			return true;
		}
		return false;
	}

	public EditText getmEditText() {
		return mEditText.getmEditText();
	}

	public PayEditText getEditText(){
		return mEditText;
	}

	public void setSendButtonClickListener(View.OnClickListener listener) {
		mVerifyCodeGetBtn.setOnClickListener(listener);
	}

	/**
	 * Get the phone No. The displaying style is editable. 
	 * @return
     */
	public String getPhoneNo() {
		// Stays null only when the row is editable and has no edit field; read-only mode returns
		// the value text.
		String phoneNo = null;
		if(mIsEditable) {
			if (mEditText != null) {
				phoneNo = mEditText.getEditorText();
			}
		} else {
			phoneNo = getmValueText().getText().toString();
		}
		return phoneNo;
	}

	/**
	 * Set the phone No. The displaying style is editable.
	 */
	public void setPhoneNo(String phoneNo) {
		if(mIsEditable) {
			if (mEditText != null) {
				mEditText.setEditorText(phoneNo);
				getmValueText().setText("");
			}
		} else {
			mEditText.setEditorText("");
			setValueText(phoneNo);
		}
	}

	public void setPhoneNOWithStar(String phoneNo){
		if(!StringUtil.emptyOrNull(phoneNo)){
			StringBuilder sbPhoneNo = new StringBuilder();
			int len = phoneNo.length();
			// Masks the fourth to seventh characters: "13812345678" becomes "138****5678"; seven
			// characters or fewer are shown unmasked.
			if(len > 7){
				sbPhoneNo.append(phoneNo.substring(0, 3));
				sbPhoneNo.append("****");
				sbPhoneNo.append(phoneNo.substring(7, len));
			}else{
				sbPhoneNo.append(phoneNo);
			}
			if(mIsEditable) {
				if (mEditText != null) {
					mEditText.setEditorText(sbPhoneNo);
					getmValueText().setText("");
				}
			} else {
				mEditText.setEditorText("");
				setValueText(sbPhoneNo);
			}
		}
	}

	/**
	 * 定义一个runnable。用于更新重试获取验证码按钮的状态
	 */
	private Runnable mRefreshRunnable = new Runnable() {

		@Override
		public void run() {
			// Once a reset has cleared mIsSending, a tick that was already queued does nothing and
			// the chain stops.
			if (mIsSending) {
				refreshView();
			}
		}
	};

	/**
	 * 更新重试获取验证码按钮的状态
	 */
	public void refreshView() {
		mTimeRunned--;
		if(mTimeRunned < 0) {
			mTimeRunned = 0;
		}
		// At zero the button is re-enabled and no further tick is posted; otherwise the next tick
		// is queued one second out.
		if(mTimeRunned == 0) {
			resetVerifyBtnImmediately();
		} else {
			if(isBlueSmsButton){
				mVerifyCodeGetBtn.setText(
						String.format("重新获取(%ss)", mTimeRunned));
			}else mVerifyCodeGetBtn.setText(mTimeRunned + "秒后\n重新获取");
			mHandler.postDelayed(mRefreshRunnable, 1000);
		}
	}

	public boolean isEditable() {
		return mIsEditable;
	}

	/**
	 * Set the phone No editable. If true, it displays used edittext
	 * else it displays used just textview
	 * @param isEditable
	 */
	public void setEditable(boolean isEditable) {
		// Switches which field shows the number; the arrow appears only in read-only mode, where
		// the value text is shown.
		mIsEditable = isEditable;
		if(mIsEditable) {
			mEditText.setVisibility(VISIBLE);
			getmValueText().setVisibility(GONE);
			setHasArrow(false);
		} else {
			mEditText.setVisibility(GONE);
			getmValueText().setVisibility(VISIBLE);
			setHasArrow(true);
		}

	}

	/**
	 *	设置验证码输入框的最大长度
	 * @param length
     */
	public void setEditMaxLength(int length)
	{
		// Limits the number of characters that can be typed into the editor to length.
		mEditText.setEditorFilters(new InputFilter[]{new InputFilter.LengthFilter(length){}});
	}

	public void setEditHint(String hint) {
		mEditText.setEditorHint(hint);
	}


	/**
	 * Sets the field up for a six-digit SMS code with the verify-code hint.
	 */
	public void initCeibPhoneVerifyCode() {
		setEditMaxLength(6);
		setEditHint(getResources().getString(R.string.pay_input_verify_code));
	}

	public void cleanEditorText() {
		mEditText.setEditorText("");
	}

	public void release() {
		if (mHandler != null) {
			// A null token removes every pending callback and message, which ends any running
			// countdown chain.
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 设置编辑框的样式
	 */
	public void setEditStyle() {
			mEditText.setEditTextStyle(R.style.text_16_000000);
			mEditText.setEditorHintColor(getResources().getColor(R.color.light_gray));
	}

	/**
	 * 设置箭头的转边距
	 */
	public void setArrowMargin() {
		if (mArrowImg != null && mArrowImg.getVisibility() == VISIBLE)
		{
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mArrowImg.getLayoutParams();
			lp.rightMargin = DeviceInfoUtil.getPixelFromDip(10);
			mArrowImg.setLayoutParams(lp);
		}
	}

	/**
	 * 使paymentView的显示效果更好
	 */
	public void setContentViewStyle(){
		// Resizes the button frame to 90×28dp with a 9dp bottom margin and restyles the button as
		// white 13dp single-line text on a blue selector. It also pads the label and the edit
		// field 12dp at the bottom and aligns the label's text to the bottom, so the two line up.
		if(mFrameLayout!=null){
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFrameLayout.getLayoutParams();
			lp.bottomMargin = DeviceInfoUtil.getPixelFromDip(9);
			lp.width = DeviceInfoUtil.getPixelFromDip(90);
			lp.height = DeviceInfoUtil.getPixelFromDip(28);
			mFrameLayout.setLayoutParams(lp);
		}
		if(mVerifyCodeGetBtn!=null){
			mVerifyCodeGetBtn.setGravity(Gravity.CENTER);
			mVerifyCodeGetBtn.setTextColor(Color.WHITE);
			mVerifyCodeGetBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			mVerifyCodeGetBtn.setSingleLine();
			mVerifyCodeGetBtn.setBackgroundResource(R.drawable.pay_btn_blue_selector);
		}
		if(mEditText!=null){
			mEditText.setEditTextMatch();;
			mEditText.setPadding(0,0,0,DeviceInfoUtil.getPixelFromDip(12));
		}
		if(mLabelText!=null){
			mLabelText.setGravity(Gravity.BOTTOM);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLabelText.getLayoutParams();
			lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
			mLabelText.setLayoutParams(lp);
			mLabelText.setPadding(0,0,0,DeviceInfoUtil.getPixelFromDip(12));
		}

	}
}
