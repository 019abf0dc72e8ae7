/*
 * Builds a composite text field: a keyboard-capable edit text placed to the left of a small SVG
 * clear button inside one RelativeLayout, with styling read from XML attributes before either
 * child is created. Text changes go through one internal watcher, which updates the clear button
 * and forwards to a single optional external watcher. Focus changes copy the field's focus onto
 * the layout's selected state and recompute the button. One click listener serves both children
 * and tells them apart by type, and most public setters hand straight off to the inner field, so
 * the constructor must finish before any of them is called.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ctrip.android.basebusiness.ui.keyboard.CtripKeyboardEditText;
import ctrip.android.basebusiness.ui.keyboard.ICtripKeyboardStatusListener;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

/**
 * Wraps a CtripKeyboardEditText with a clear button pinned to the right edge. The clear button
 * is shown only when the screen is at least MINI_RESOLUTION_OF_CLEAR_BTN pixels wide. Text-change
 * handling covers both the clear button and any external TextWatcher.
 */
public class PayEditText extends RelativeLayout{
    /**
     * Fixed id given to the clear button so the edit text's LEFT_OF rule can anchor to it.
     */
    protected static final int ID_CLEAR_BUTTON = R.id.pay_edit_text_clear_button_id;
    private CtripKeyboardEditText mEditText;
    private String mHintValue = "";
    /**
     * Holds a color resource id, not a color; the constructor resolves it through
     * getResources().getColor before applying it as the hint color.
     */
    private int nHintColor = EDITTEXT_HINT_COLOR;
    private int nEditStyle;
    /**
     * Background drawable resource for the whole layout; 0, the default when no attribute is
     * given, means the constructor sets none.
     */
    private int nEditBackground = 0;
    private int nEditInputType;
    /**
     * The single caller-supplied watcher; it is never attached to the inner field but is called
     * from mTextWatch, so setting a new one replaces the old.
     */
    private TextWatcher mExternTextWatch = null;
    /**
     * Read from attributes and used to build the initial LengthFilter; setInputMaxLength
     * overwrites it.
     */
    private int nMaxLength;

    private String mActionCode = "";
    private static final int EDITTEXT_DEFAULT_STYLE = R.style.text_16_555555;
    private static final int EDITTEXT_HINT_COLOR = R.color.ui_edit_hint;
    private static final int DEFAULT_INPUT_MAX_LENGTH = 300;
    public static final int MINI_RESOLUTION_OF_CLEAR_BTN = 720;// 720及以上分辨率才显示删除按钮


    /**
     * Receives clicks on the inner edit text; filled by the overridden setOnClickListener instead
     * of the layout's own click handling.
     */
    private OnClickListener mOnClickListener;

    private SVGImageView  mCleanImg;
    /**
     * Notified before the text is cleared, so it can still read the old text through
     * getEditorText.
     */
    private OnCleanButtonClickListerner mOnCleanClickListener;
    public void setmOnCleanClickListener(
            OnCleanButtonClickListerner mOnCleanClickListener) {
        this.mOnCleanClickListener = mOnCleanClickListener;
    }

    /**
     * Shared by both children: clicks from the edit text go to mOnClickListener, and clicks from
     * the clear button empty the field; a view of neither type is ignored.
     */
    private OnClickListener mCleanListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof EditText) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(view);
                }
            } else if (view instanceof ImageView) {
                if (mOnCleanClickListener != null) {
                    mOnCleanClickListener.onCleanButtonClicked();
                }
                // setText(null) leaves the field empty and runs mTextWatch, so the external
                // watcher's onTextChanged still fires for the clear.
                mEditText.setText(null);
                // Hidden explicitly rather than left to the watcher, which skips text it has
                // already seen.
                showClearButton(false);
            }
        }
    };

    private OnFocusChangeListener mEditorFocusChangedListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View imageView, boolean focus) {
            if (focus && !StringUtil.emptyOrNull(mActionCode)) {
            }

            // Copies focus onto the layout's selected state, so a state-based background on the
            // layout can follow the field.
            setSelected(focus);
            // Recomputed on every focus change; stays hidden unless isSupportClearBtn holds.
            showClearButton(isSupportClearBtn() && focus && !StringUtil.emptyOrNull(mEditText.getText().toString()));
        }
    };

    private TextWatcher mTextWatch = new TextWatcher() {
        // Last text seen by afterTextChanged; starts empty, matching the empty field at
        // construction.
        private String mAfterText = "";

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // beforeTextChanged and onTextChanged are forwarded on every change, but
            // afterTextChanged only when the text differs from mAfterText.
            if (mExternTextWatch != null)
                mExternTextWatch.onTextChanged(s, start, before, count);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (mExternTextWatch != null)
                mExternTextWatch.beforeTextChanged(s, start, count, after);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: setting "abc" twice in a row forwards afterTextChanged only the first time;
            // the second reaches the external beforeTextChanged and onTextChanged but not
            // afterTextChanged.
            if (!mAfterText.equals(s.toString())) {
                mAfterText = s.toString();
                // Shown for any non-empty text on wide screens, regardless of focus.
                showClearButton(isSupportClearBtn() && s.length() > 0);

                if (mExternTextWatch != null)
                    mExternTextWatch.afterTextChanged(s);
            }
        }
    };

    public PayEditText(Context context) {
        // Passes null attrs, so initFromAttributes falls back to its defaults.
        this(context, null);
    }

    public PayEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run first: nEditBackground, nEditStyle, mHintValue, nEditInputType, nHintColor and
        // nMaxLength are all read below.
        initFromAttributes(context, attrs);
        if (nEditBackground > 0)
            setBackgroundResource(nEditBackground);

        //SVGImageView
        mCleanImg = new SVGImageView(context);
        mCleanImg.setId(ID_CLEAR_BUTTON);
        // The default icon tint uses the fixed hint color resource, not nHintColor from
        // attributes.
        mCleanImg.setSvgPaintColor(getResources().getColor(EDITTEXT_HINT_COLOR));
        mCleanImg.setSvgSrc(R.raw.pay_draw_delete_icon, context);
        // Starts GONE rather than INVISIBLE, so the hidden button takes no layout space.
        mCleanImg.setVisibility(View.GONE);
        mCleanImg.setOnClickListener(mCleanListener);
        PayUtil.setColorSelector(getContext(), mCleanImg, R.color.ui_clear_grey_pressed,
                R.raw.pay_draw_delete_icon, R.color.ui_edit_hint, R.raw.pay_draw_delete_icon);

        //CleanIM
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams
                (DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 22), DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 22));
        rlp.addRule(ALIGN_PARENT_RIGHT);
        rlp.addRule(CENTER_VERTICAL);
        rlp.leftMargin = 2;
        rlp.rightMargin = 2;
        addView(mCleanImg, rlp);

        //EditText
        mEditText = new CtripKeyboardEditText(context);
        // Background removed so only the layout's own background shows behind the text.
        mEditText.setBackgroundResource(0);
        mEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mEditText.setTextAppearance(getContext(), nEditStyle);
        mEditText.setHint(mHintValue);
        mEditText.setInputType(nEditInputType);
        mEditText.setPadding(DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 2.0F),
                0, DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 2.0F), 0);
        setEditorHintColor(getResources().getColor(nHintColor));
        // Example: with no attributes nMaxLength is 300, so input beyond 300 characters is dropped
        // by this filter.
        InputFilter[] filters = {new InputFilter.LengthFilter(this.nMaxLength)};
        mEditText.setFilters(filters);

        // Fills the width left of the clear button and wraps its height; setEditTextMatch can
        // later change the height.
        RelativeLayout.LayoutParams rlp1 =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp1.addRule(LEFT_OF,ID_CLEAR_BUTTON);
        rlp1.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(mEditText, rlp1);

        //初始化文本改变监听器，在输入框文本改变时会变更cleanImg的显示状态
        mEditText.addTextChangedListener(mTextWatch);
        if (!isSupportClearBtn()) {
            showClearButton(false);
        }
        mEditText.setOnFocusChangeListener(mEditorFocusChangedListener);
        // Set on the inner edit text, not through this class's override, so inner clicks reach
        // mCleanListener.
        mEditText.setOnClickListener(mCleanListener);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CtripEditText);
            // Each attribute has a default: style text_16_555555, no background, input type 1
            // (InputType.TYPE_CLASS_TEXT), hint color ui_edit_hint and max length 300; a missing
            // hint gives null.
            this.nEditStyle = ta.getResourceId(R.styleable.CtripEditText_edit_appearance, PayEditText.EDITTEXT_DEFAULT_STYLE);
            this.nEditBackground = ta.getResourceId(R.styleable.CtripEditText_edit_background, 0);
            this.mHintValue = ta.getString(R.styleable.CtripEditText_edit_hint_value);
            this.nEditInputType = ta.getInt(R.styleable.CtripEditText_edit_inputType, 1);
            this.nHintColor = ta.getResourceId(R.styleable.CtripEditText_edit_hint_color, PayEditText.EDITTEXT_HINT_COLOR);
            this.nMaxLength = ta.getInt(R.styleable.CtripEditText_edit_maxLength, DEFAULT_INPUT_MAX_LENGTH);
            // Recycled once all six values are read, since the array must not be used afterwards.
            ta.recycle();
        } else {
            // Without attrs, nEditBackground and nHintColor keep their field initializers, 0 and
            // the hint color resource.
            this.nEditStyle = PayEditText.EDITTEXT_DEFAULT_STYLE;
            this.mHintValue = null;
            this.nEditInputType = 1;
            this.nMaxLength = DEFAULT_INPUT_MAX_LENGTH;
        }
    }

    public void setmActionCode(String mActionCode) {
        this.mActionCode = mActionCode;
    }

    public String getEditorText() {
        return mEditText.getText().toString();
    }

    /**
     * Takes a resource id and applies it to the whole layout, not the inner field.
     */
    public void setBackground(int res) {
        setBackgroundResource(res);
    }

    /**
     * @param left dp
     * @param right dp
     */
    public void setPadding(int left, int right) {
        // Both dp values are converted to pixels, and top and bottom padding are reset to 0.
        mEditText.setPadding(DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), left),
                0, DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), right), 0);
    }

    public void setEditorHint(CharSequence text) {
        mEditText.setHint(text);
    }

    public void setEditorText(CharSequence text) {
        // setText runs mTextWatch first, which on wide screens shows the button for any non-empty
        // text; the line below then decides using focus and non-empty text. Example: unfocused
        // field given "abc" has the button shown by the watcher, then hidden here.
        mEditText.setText(text);
        if (text != null) {
            showClearButton(mEditText.hasFocus() && !StringUtil.emptyOrNull(text.toString()));
        }
    }

    public void setInputType(int inputType) {
        mEditText.setInputType(inputType);
    }

    /**
     * <pre>
     *     设置EditText最大长度
     *     如果maxLength < 0 ; 那么不做任何限制;
     *     如果maxLength = 0; 则没法设置；
     * </pre>
     * @param maxLength
     */
    public void setInputMaxLength(int maxLength) {
        // Stored in every case, but only values from 0 to 300 replace the filters. 0 installs a
        // zero-length filter that rejects all input, negatives remove every filter (including any
        // from setEditorFilters), and values above 300 leave the current filters as they are.
        this.nMaxLength = maxLength;
        if (maxLength >= 0 && maxLength <= PayEditText.DEFAULT_INPUT_MAX_LENGTH){
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            mEditText.setFilters(filters);
        }else if (maxLength < 0){
            InputFilter[] mEmptyLengthFilters = new InputFilter[0];
            mEditText.setFilters(mEmptyLengthFilters);
        }
    }

    public void setEditorWatchListener(TextWatcher textWatcher) {
        this.mExternTextWatch = textWatcher;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public EditText getmEditText() {
        return mEditText;
    }

    public void removeEditorWatchListener(TextWatcher textWatcher) {
        // Removes it from the inner field, and clears mExternTextWatch when it is the same watcher.
        if (textWatcher != null && textWatcher == mExternTextWatch)
            mExternTextWatch = null;
        // This only detaches a watcher added directly to the inner field; mExternTextWatch is
        // never attached there, so clearing the field above is what stops its callbacks.
        if (textWatcher != null)
            mEditText.removeTextChangedListener(textWatcher);
    }

    public void setEditorHint(String text) {
        mEditText.setHint(text);
    }
    public void setEditorHintColor(int color) {mEditText.setHintTextColor(color);}

    public void setEditorFilters(InputFilter[] filters) {
        // A null array is ignored; a non-null one replaces all filters, including the max-length
        // filter.
        if (filters != null)
            mEditText.setFilters(filters);
    }

    public void setEditTextStyle(int style) {
        mEditText.setTextAppearance(getContext(), style);
    }

    public void setEditorColor(int color) {
        if (mEditText != null)
            mEditText.setTextColor(color);
    }

    public void showClearButton(boolean isShow) {
        // Only toggles visibility; callers that show the button directly bypass isSupportClearBtn.
        mCleanImg.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setSVGCleanImg(int resId, int paintColor) {
        // Changes only icon source and tint; size and position stay as they are.
        mCleanImg.setSvgPaintColor(paintColor);
        mCleanImg.setSvgSrc(resId, getContext());
    }

    public void setSelection(int selectionIndex) {
        mEditText.setSelection(selectionIndex);
    }

    public void setCtripKeyboard(boolean useCtripKeyBoard) {
        // Keyboard methods from here on pass their arguments unchanged to the inner
        // CtripKeyboardEditText.
        mEditText.setCtripKeyboard(useCtripKeyBoard);
    }

    public void setCtripKeyboard(boolean useCtripKeyBoard, View view) {
        mEditText.setCtripKeyboard(useCtripKeyBoard, view);
    }

    public void setCtripKeyboard(boolean useCtripKeyBoard, int type, View view) {
        mEditText.setCtripKeyboard(useCtripKeyBoard, type, view);
    }

    public void hideCtripKeyboard() {
        mEditText.hideCtripKeyboard();
    }

    public void showCtripKeyboard() {
        mEditText.showCtripKeyboard();
    }

    public void setOnInputFinishListener(CtripKeyboardEditText.OnInputFinishListener listener) {
        mEditText.setOnInputFinishListener(listener);
    }

    public void setCtripKeyboardStatusListener(ICtripKeyboardStatusListener iCtripKeyboardStatusListener) {
        mEditText.setCtripKeyboardStatusListener(iCtripKeyboardStatusListener);
    }

    public int getKeyboardHeight() {
        return mEditText.getKeyboardHeight();
    }

    public TextWatcher getmTextWatch() {
        // Exposes the internal watcher; detaching it from getmEditText() would stop both
        // clear-button updates and forwarding to the external watcher.
        return mTextWatch;
    }

    /**
     * 是否支持删除按钮; 720及以上分辨率才显示删除按钮
     * @return
     */
    public boolean isSupportClearBtn() {
        // Uses the width in the current orientation. The watcher is attached at any width, and
        // this is checked again on each text and focus change.
        return getContext().getResources().getDisplayMetrics().widthPixels >= MINI_RESOLUTION_OF_CLEAR_BTN;
    }

    /**
     * 设置删除按钮的颜色\大小\位置等
     * @param hotspotSize 删除按钮响应点击事件的方框大小
     * @param size 删除按钮的大小
     * @param color 删除按钮的颜色
     * @param gravity 删除按钮的位置
     */
    public void setClearIconStyle(int hotspotSize, int size, int color, int gravity) {
        // Color and source are applied even when size exceeds hotspotSize, in which case layout
        // and padding stay unchanged.
        mCleanImg.setSvgPaintColor(color);
        mCleanImg.setSvgSrc(R.raw.pay_draw_delete_icon, getContext());
        if (size <= hotspotSize) {
            // These params replace the constructor's, dropping CENTER_VERTICAL and the margins;
            // sizes are in pixels. Example: hotspot 40, size 20, gravity BOTTOM gives a 40x40 box
            // at the bottom right with left padding 20, top padding 20 minus 2 dip and bottom
            // padding 2 dip, so the icon sits in its lower right corner.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (hotspotSize, hotspotSize);
            params.addRule(ALIGN_PARENT_RIGHT);
            // Any other gravity keeps only ALIGN_PARENT_RIGHT and leaves the padding untouched.
            if (gravity == Gravity.BOTTOM) {
                params.addRule(ALIGN_PARENT_BOTTOM);
            } else if (gravity == (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)) {
                params.addRule(ALIGN_PARENT_BOTTOM);
            }
            mCleanImg.setLayoutParams(params);
            if (gravity == Gravity.BOTTOM) {
                int paddingBottom = DeviceInfoUtil.getPixelFromDip(2.0F);
                mCleanImg.setPadding(hotspotSize - size, hotspotSize - size - paddingBottom,
                        0, paddingBottom);
            } else if (gravity == (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)) {
                int paddingBottom = DeviceInfoUtil.getPixelFromDip(2.0F);
                // The centered variant splits the spare width evenly: hotspot 40 and size 20 give
                // 10 pixels on each side.
                mCleanImg.setPadding(hotspotSize / 2 - size / 2, hotspotSize - size - paddingBottom,
                        hotspotSize / 2 - size / 2, paddingBottom);
            }
        }
    }

    /**
     * 使输入框的高度与父控件保持一致
     */
    public void setEditTextMatch() {
        if (mEditText != null) {
            // Reuses the constructor's params, so LEFT_OF and CENTER_VERTICAL stay while the
            // height and bottom alignment change.
            RelativeLayout.LayoutParams params = (LayoutParams) mEditText.getLayoutParams();
            params.height = LayoutParams.MATCH_PARENT;
            params.addRule(ALIGN_PARENT_BOTTOM);
            mEditText.setLayoutParams(params);
            mEditText.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * 设置hint
     * @param hint
     */
    public void setEditTextHintStyle(String hint, int style) {
        // hint must not be null, since its length sets the span end; the span covers the whole
        // string.
        SpannableString spannableString = new SpannableString(hint);
        TextAppearanceSpan styleSpan = new TextAppearanceSpan(getContext(), style);
        spannableString.setSpan(styleSpan, 0, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setEditorHint(spannableString);
    }

    /**
     * Implemented by whoever is passed to setmOnCleanClickListener.
     */
    public interface OnCleanButtonClickListerner {
        void onCleanButtonClicked();
    }
}
