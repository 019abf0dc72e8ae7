/*
 * A card-number input that lays out an icon pinned to the right and an edit field filling the
 * space to its left, configured from XML attributes before either view is created. An internal
 * TextWatcher switches the icon on every change. When the field first gains text after being
 * empty, the icon becomes a delete icon, set up once. When the field empties, the icon is hidden
 * in debit mode or when card scanning is off, and otherwise shows a scan icon. The watcher then
 * forwards the event to mExternTextWatch if one is present. Taps on the field go to the listener
 * given to setOnClickListener, and focus is mirrored into the container's selected state.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import ctrip.android.basebusiness.ui.keyboard.CtripKeyboardEditText;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.business.util.DeviceInfoUtil;

public class CtripCardBinEditText extends RelativeLayout {
	/**
	 * Fixed id so the edit field can be placed LEFT_OF the icon.
	 */
	protected static final int ID_CLEAR_BUTTON = 0x111;
	private static final int EDITTEXT_DEFAULT_STYLE = R.style.text_cardbin_edit_style_16counts;
	private static final int EDITTEXT_HINT_COLOR = R.color.ui_edit_hint;
	/**
	 * Default length filter and also the upper bound accepted by setInputMaxLength.
	 */
	private static final int DEFAULT_INPUT_MAX_LENGTH = 300;

	/**
	 * Becomes null when there are no attributes, or when the hint attribute is absent, since
	 * getString returns null then.
	 */
	private String mHintValue = "";
	private int nHintColor = EDITTEXT_HINT_COLOR;
	private int nEditStyle = EDITTEXT_DEFAULT_STYLE;
	/**
	 * Zero means no background; the constructor applies it only when it is greater than 0.
	 */
	private int nEditBackground = 0;
	private SVGImageView mCleanImg;
	private CtripKeyboardEditText mEditText;
	private TextWatcher mExternTextWatch = null;
	private int nMaxLength = DEFAULT_INPUT_MAX_LENGTH;
	private boolean mIsFromDebit;
	private boolean mIsSupportCardIO = true;
	/**
	 * True while the field is empty, so the delete icon is set up once per empty-to-filled change
	 * rather than on every keystroke.
	 */
	private boolean mNeedSetCleanImg = true;
	/**
	 * Receives taps on the inner field, not on this container.
	 */
	private OnClickListener mOnClickListener;

	public CtripCardBinEditText(Context context) {
		this(context, null);
	}

	/**
	 * Attributes are read first because the style, hint, hint color and max length feed the setup
	 * below. The icon is added before the field because the field's LEFT_OF rule refers to the
	 * icon's id.
	 */
	public CtripCardBinEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		initFromAttributes(context, attrs);

		if (nEditBackground > 0) {
			setBackgroundResource(nEditBackground);
		}
		// The icon has no image until the first text change or a call to setCleanImg.
		mCleanImg = new SVGImageView(context);
		mCleanImg.setId(ID_CLEAR_BUTTON);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(DeviceInfoUtil.getPixelFromDip(getResources()
				.getDisplayMetrics(), 22), DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 22));
		rlp.addRule(ALIGN_PARENT_RIGHT);
		rlp.addRule(CENTER_VERTICAL);
		// These margins are raw pixels, not dips.
		rlp.leftMargin = 2;
		rlp.rightMargin = 2;
		addView(mCleanImg, rlp);

		mEditText = new CtripKeyboardEditText(context);
		// Removes the field's own background so the container's background shows through.
		mEditText.setBackgroundResource(0);
		mEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		mEditText.setTextAppearance(getContext(), nEditStyle);
		mEditText.setHint(mHintValue);
		mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		mEditText.setPadding(DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 2), 0,
				DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 2), 0);
		// nHintColor holds a color resource id, resolved to a color here.
		setEditorHintColor(getResources().getColor(nHintColor));
		// setInputMaxLength replaces this whole filter array.
		mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(nMaxLength) });
		RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		rlp1.addRule(RelativeLayout.LEFT_OF, ID_CLEAR_BUTTON);
		rlp1.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(mEditText, rlp1);

		mEditText.addTextChangedListener(mTextWatch);
		mEditText.setOnFocusChangeListener(mEditorFocusChangedListener);

		mEditText.setOnClickListener(mCleanListener);
	}

	/**
	 * With no attributes, only the style, hint and length are reset; the hint color and background
	 * keep their field defaults.
	 */
	private void initFromAttributes(Context context, AttributeSet attrs) {
		if (null != attrs) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CtripCardBinEditText);
			nEditStyle = ta.getResourceId(R.styleable.CtripCardBinEditText_card_bin_edit_appearance,
					EDITTEXT_DEFAULT_STYLE);
			nEditBackground = ta.getResourceId(R.styleable.CtripCardBinEditText_card_bin_edit_background,
					0);
			mHintValue = ta.getString(R.styleable.CtripCardBinEditText_card_bin_edit_hint_value);
			nHintColor = ta.getResourceId(R.styleable.CtripCardBinEditText_card_bin_edit_hint_color,
					EDITTEXT_HINT_COLOR);
			nMaxLength = ta.getInt(R.styleable.CtripCardBinEditText_card_bin_edit_maxLength,
					DEFAULT_INPUT_MAX_LENGTH);
			// Recycled only after every value has been read out.
			ta.recycle();
		} else {
			nEditStyle = EDITTEXT_DEFAULT_STYLE;
			mHintValue = null;
			nMaxLength = DEFAULT_INPUT_MAX_LENGTH;
		}
	}

	/**
	 * The same icon serves in both the delete state and the scan state, so this one listener
	 * receives taps in either state.
	 */
	public void setCleanImgOnClickListener(OnClickListener listener) {
		mCleanImg.setOnClickListener(listener);
	}

	/**
	 * @region 获取输入值
	 * @return
	 */
	public String getEditorText() {
		return mEditText.getText().toString();
	}

	/**
	 * @region 设置外部contol背景
	 * @param res
	 */
	public void setBackground(int res) {
		setBackgroundResource(res);
	}

	/**
	 * @region 设置输入框的值
	 * @param text
	 */
	public void setEditorText(CharSequence text) {
		mEditText.setText(text);
	}

	/**
	 * @region 设置输入框的输入text
	 * @param inputType
	 */
	public void setInputType(int inputType) {
		mEditText.setInputType(inputType);
	}

	/**
	 * @region 设置最大容许输入的数量
	 * @param maxLength
	 */
	public void setInputMaxLength(int maxLength) {
		// Values outside 0..300 are ignored without effect: 16 installs a 16-character filter,
		// while 400 keeps the current filter. Any other filters on the field are replaced.
		if (maxLength >= 0 && maxLength <= DEFAULT_INPUT_MAX_LENGTH)
			mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	/**
	 * The listener is stored instead of being passed to super, so the container itself gets no
	 * click handler; only taps on the inner field reach it, through mCleanListener.
	 */
	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}

	public void setSelection(int index) {
		EditText editText = getmEditText();
		if (editText != null && editText.getText() != null) {
			// The index is clamped to the text length, so index 10 on "1234" places the cursor at
			// 4.
			editText.setSelection(Math.min(index, editText.getText().length()));
		}
	}

	public EditText getmEditText() {
		return mEditText;
	}

	public void setEditorHintColor(int color) {
		mEditText.setHintTextColor(color);
	}

	private OnClickListener mCleanListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v instanceof EditText && mOnClickListener != null) {
				mOnClickListener.onClick(v);
			}
		}
	};

	private OnFocusChangeListener mEditorFocusChangedListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Lets a state-list background on the container react to the field's focus.
			CtripCardBinEditText.this.setSelected(hasFocus);
		}
	};

	private TextWatcher mTextWatch = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (mExternTextWatch != null) {
				mExternTextWatch.onTextChanged(s, start, before, count);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (mExternTextWatch != null) {
				mExternTextWatch.beforeTextChanged(s, start, count, after);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				// Runs only on the first non-empty text after the field was empty;
				// mNeedSetCleanImg is cleared below.
				if (mNeedSetCleanImg) {
					showClearButton(true);
					mCleanImg.setSvgPaintColor(getResources().getColor(R.color.ui_edit_hint));
					mCleanImg.setSvgSrc(R.raw.pay_draw_delete_icon, getContext());
					setClearImgPressColorSelector();
					mNeedSetCleanImg = false;
				}
			} else {
				// Re-arms setup so the next non-empty text restores the delete icon.
				mNeedSetCleanImg = true;
				// Debit mode wins over card-scan support: debit hides the icon even when scanning
				// is enabled.
				if (mIsFromDebit) {
					showClearButton(false);
				} else if (mIsSupportCardIO) {
					// Visibility is not changed in this branch, so the scan icon appears only if
					// the icon is already visible.
					mCleanImg.setSvgPaintColor(getResources().getColor(R.color.pay_btn_arrow_blue));
					mCleanImg.setSvgSrc(R.raw.pay_icon_scan_card_camra_svg, getContext());
					// Clears any touch listener left on the icon.
					mCleanImg.setOnTouchListener(null);
				} else {
					showClearButton(false);
				}
			}
			// The external watcher is called after the icon has been updated.
			if (mExternTextWatch != null) {
				mExternTextWatch.afterTextChanged(s);
			}
		}
	};

	/**
	 * 设置清除模块的资源
	 * @param colorId
	 * @param resId
	 */
	public void setCleanImg(int colorId, int resId) {
		mCleanImg.setSvgPaintColor(getResources().getColor(colorId));
		mCleanImg.setSvgSrc(resId, getContext());
	}
	
	public void setIsFromDebit(boolean isFromDebit) {
		this.mIsFromDebit = isFromDebit;
	}

	public void showClearButton(boolean isShow) {
		// GONE rather than INVISIBLE, so the icon takes no space in the layout.
		mCleanImg.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	
	public void setIsSupportCardIO(boolean isSupportCardIO) {
        this.mIsSupportCardIO = isSupportCardIO;
    }
	
	/**
	 * Gives the delete icon one color when pressed and the hint color otherwise.
	 */
	public void setClearImgPressColorSelector() {
		PayUtil.setColorSelector(getContext(), mCleanImg, R.color.ui_clear_grey_pressed, R.raw.pay_draw_delete_icon,
				R.color.ui_edit_hint, R.raw.pay_draw_delete_icon);
	}
}
