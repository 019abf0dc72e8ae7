/*
 * Builds a one-row payment form field in code: a title label and an input widget side by side in a
 * horizontal LinearLayout, optionally followed by a hidden plain TextView and a small arrow, with
 * a question-mark image pinned to the right edge of this RelativeLayout. initFromAttributes reads
 * the XML attributes once into fields, and then setupChildViews creates and styles every child
 * from those fields. After that, the fields have no effect unless a setter applies them again.
 * Most public methods pass work on to the PayEditText wrapper or change child LayoutParams
 * afterwards. Touch interception can send taps on a fixed-width label into the input, and a date
 * mode adds a watcher and a delete-key rule to the inner EditText.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.pay.R;
import ctrip.business.util.DeviceInfoUtil;

public class PayEditableInfoBar extends RelativeLayout {

    public PayEditableInfoBar(Context context) {
        this(context, null);
    }

    /**
     * Order matters here: attributes must be loaded before setupChildViews reads them, and the
     * date-type hooks need mEditText, which setupChildViews assigns. The field initializers below
     * still run before this body, right after super() returns.
     */
    public PayEditableInfoBar(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        initFromAttributes(context, attributeset);
        setupChildViews(context);
        if (mEditViewType == INPUT_TYPE_VALID_DATE) {
            setupWithDateType();
        }
    }

    /**
     * Gap in pixels between the title text and its compound drawable; it is 8dp unless the
     * attribute overrides it.
     */
    protected int nDrawablePadding;
    protected PayEditText mPayEditText;

    /**
     * INPUT_TYPE_TEXT is the default for both nEditInputType and mEditViewType; only mEditViewType
     * equal to INPUT_TYPE_VALID_DATE makes the constructor call setupWithDateType.
     */
    private static final int INPUT_TYPE_TEXT = 1;
    private static final int INPUT_TYPE_VALID_DATE = 16;
    /**
     * Style and color resource ids used when the matching attribute is missing. nHintColor keeps a
     * resource id that setupChildViews resolves to a color.
     */
    private static final int TITLE_DEFAULT_STYLE = R.style.text_15_black;
    private static final int EDITTEXT_DEFAULT_STYLE = R.style.text_16_555555;
    private static final int EDITTEXT_HINT_COLOR = R.color.ui_edit_hint;
    /**
     * The row of children is placed LEFT_OF the view with this id inside this RelativeLayout. It
     * is protected, so subclasses can reference it.
     */
    protected static final int ID_QUEST_IMAGE = R.id.pay_edit_info_bar_quest_image_id;

    private boolean bHasArrow;
    private boolean bNeedQuest;
    private int nTitleStyle = TITLE_DEFAULT_STYLE;
    /**
     * Has no initializer, so without attributes it stays 0 and setupChildViews passes 0 to
     * setEditTextStyle.
     */
    private int nEditStyle;
    private int nEditInputType = PayEditableInfoBar.INPUT_TYPE_TEXT;
    /**
     * -1 means no length filter is installed; any other value becomes a LengthFilter in
     * setupChildViews.
     */
    private int nEditMaxLength = -1;
    private int nHintColor = EDITTEXT_HINT_COLOR;
    private int nIconHeight = 0;
    private int nIconWidth = 0;
    /**
     * Passed to CtripTextView.setCompoundDrawable together with the icon width and height; it is 0
     * when the attribute is unset.
     */
    private int nDrawableDirection = 0;
    private int mEditViewType = INPUT_TYPE_TEXT;

    private CtripTextView mTitleTextView;
    /**
     * Read-only alternative to the input, GONE at start; setTextViewVisible swaps between it and
     * mPayEditText.
     */
    private TextView mTextView = null;
    /**
     * Created only when an arrow is wanted (by the attribute, setHasArrow or
     * setHasArrowWithBottom), so it can stay null.
     */
    private SVGImageView mArrow = null;

    /**
     * The EditText inside mPayEditText, cached so the date-type listeners can be attached to it.
     */
    private EditText mEditText;
    private String mTiltleValue;
    private String mHintValue;
    private Drawable mIconDrawable;
    private LinearLayout mLinearEditInfoBar;
    private SVGImageView mQuestImg;
    /**
     * When true, onInterceptTouchEvent claims every touch, so no child, the input included,
     * receives it.
     */
    private boolean isNeedIntercept = false;

    /**
     * Reads every custom attribute into the fields in one pass and recycles the TypedArray at the
     * end; the TypedArray must not be used after recycle(). Without an AttributeSet, only the
     * drawable padding gets a non-default value: 8dp converted to pixels.
     */
    private void initFromAttributes(Context context, AttributeSet attributeset) {
        if (attributeset != null) {
            TypedArray typedarray = context.obtainStyledAttributes(attributeset,
                    R.styleable.PayEditableInfoBar);
            bHasArrow = typedarray.getBoolean(R.styleable.PayEditableInfoBar_pay_info_need_arrow,
                    false);
            nTitleStyle = typedarray.getResourceId(
                    R.styleable.PayEditableInfoBar_pay_info_title_appearance,
                    PayEditableInfoBar.TITLE_DEFAULT_STYLE);
            mTiltleValue = typedarray
                    .getString(R.styleable.PayEditableInfoBar_pay_info_title_value);
            nEditStyle = typedarray.getResourceId(
                    R.styleable.PayEditableInfoBar_pay_info_edit_appearance,
                    EDITTEXT_DEFAULT_STYLE);
            mHintValue = typedarray
                    .getString(R.styleable.PayEditableInfoBar_pay_info_hint_value);
            nEditInputType = typedarray.getInt(
                    R.styleable.PayEditableInfoBar_pay_info_inputType,
                    PayEditableInfoBar.INPUT_TYPE_TEXT);
            nHintColor = typedarray.getResourceId(
                    R.styleable.PayEditableInfoBar_pay_info_hint_color,
                    EDITTEXT_HINT_COLOR);
            nEditMaxLength = typedarray
                    .getInt(R.styleable.PayEditableInfoBar_pay_info_edit_maxLength, -1);
            mIconDrawable = typedarray
                    .getDrawable(R.styleable.PayEditableInfoBar_pay_info_drawable);
            nDrawablePadding = typedarray.getDimensionPixelSize(
                    R.styleable.PayEditableInfoBar_pay_info_drawable_padding,
                    DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 8f));
            nIconWidth = typedarray.getDimensionPixelSize(
                    R.styleable.PayEditableInfoBar_pay_info_drawable_width, 0);
            nIconHeight = typedarray.getDimensionPixelSize(
                    R.styleable.PayEditableInfoBar_pay_info_drawable_height, 0);
            nDrawableDirection = typedarray
                    .getInt(R.styleable.PayEditableInfoBar_pay_info_drawable_direction, 0);
            mEditViewType = typedarray.getInt(
                    R.styleable.PayEditableInfoBar_edit_view_inputType,
                    PayEditableInfoBar.INPUT_TYPE_TEXT);
            bNeedQuest = typedarray.getBoolean(R.styleable.PayEditableInfoBar_edit_info_need_quest_mark,
                    false);
            typedarray.recycle();
        } else {
            nDrawablePadding = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(),
                    8f);
        }
    }

    /**
     * Builds the child tree. It first adds the 24dp question image, pinned right and centred
     * vertically, and then the horizontal row LEFT_OF it. The row holds the title, the
     * PayEditText, the hidden TextView and the optional arrow, in that order. The order of the
     * addView calls fixes the left-to-right order, so an arrow added later by setHasArrow lands
     * after the hidden TextView.
     */
    private void setupChildViews(Context context) {
        setPadding((int) getResources().getDimension(R.dimen.DP_10), 0, (int) getResources().getDimension(R.dimen.DP_10), 0);
        RelativeLayout.LayoutParams questImgParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        questImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        questImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
        questImgParams.width = (int) getResources().getDimension(R.dimen.DP_24);
        questImgParams.height = (int) getResources().getDimension(R.dimen.DP_24);
        questImgParams.rightMargin = (int) getResources().getDimension(R.dimen.DP_1);
        questImgParams.leftMargin = (int) getResources().getDimension(R.dimen.DP_15);
        mQuestImg = new SVGImageView(context);
        mQuestImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mQuestImg.setLayoutParams(questImgParams);
        // The row's LEFT_OF rule finds this view through this id at layout time.
        mQuestImg.setId(ID_QUEST_IMAGE);
        mQuestImg.setSvgPaintColor(getResources().getColor(R.color.pay_btn_arrow_blue));
        mQuestImg.setSvgSrc(R.raw.pay_draw_help_icon, getContext());
        PayUtil.setColorSelector(getContext(), mQuestImg,
                R.color.ui_quest_blue_pressed, R.raw.pay_draw_help_icon,
                R.color.pay_btn_arrow_blue, R.raw.pay_draw_help_icon);
        mQuestImg.setClickable(true);
        this.addView(mQuestImg);

        RelativeLayout.LayoutParams inforBarParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        inforBarParams.addRule(RelativeLayout.LEFT_OF,ID_QUEST_IMAGE);
        inforBarParams.addRule(RelativeLayout.CENTER_VERTICAL);

        mLinearEditInfoBar = new LinearLayout(context);
        mLinearEditInfoBar.setOrientation(LinearLayout.HORIZONTAL);
        mLinearEditInfoBar.setGravity(Gravity.CENTER_VERTICAL);
        mLinearEditInfoBar.setId(R.id.pay_info_bar_id);

        mLinearEditInfoBar.setLayoutParams(inforBarParams);

        addView(mLinearEditInfoBar);

        // Hidden with GONE rather than left out, so setQuestImgVisibility can show it later.
        if(!bNeedQuest){
            mQuestImg.setVisibility(GONE);
        }

        mTitleTextView = new CtripTextView(context);
        mTitleTextView.setFocusable(true);
        mTitleTextView.setFocusableInTouchMode(true);
        // Width 0 with weight 1 makes the title and the input take equal shares of the free row
        // width. This same object is later handed to mPayEditText in addView. Until one of them
        // gets new params, changing the fields through either view changes both.
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 1.0F);
        mTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTitleTextView.setTextAppearance(getContext(), nTitleStyle);

        if (mIconDrawable != null) {
            mTitleTextView.setCompoundDrawable(mIconDrawable, nDrawableDirection,
                    nIconWidth, nIconHeight);
        }

        mTitleTextView.setCompoundDrawablePadding(nDrawablePadding);
        // mTiltleValue is null when the attribute is absent, and setText(null) then shows empty
        // text.
        setTitleText(mTiltleValue);
        mLinearEditInfoBar.addView(mTitleTextView, layoutparams);
        mPayEditText = new PayEditText(context);
        // The raw hint is set first; it is read back below and set again through
        // setEditorHint(String), so it gets the text_14_000000_dip span style.
        mPayEditText.setEditorHint(mHintValue);
        mPayEditText.setInputType(nEditInputType);
        mPayEditText.setEditTextStyle(nEditStyle);
        mPayEditText.setGravity(Gravity.CENTER_VERTICAL);
        mPayEditText.setContentDescription("edit_text_description");
        // nHintColor holds a color resource id, which is resolved here against the current
        // resources.
        setEditorHintColor(getResources().getColor(nHintColor));
        mPayEditText.setBackgroundResource(0);

        if (nEditMaxLength != -1) {
            mPayEditText.setEditorFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(nEditMaxLength)});
        }

        // Makes the inner EditText fill the height. The cast assumes PayEditText keeps the
        // EditText in a RelativeLayout; otherwise it throws ClassCastException.
        mEditText = mPayEditText.getmEditText();
        RelativeLayout.LayoutParams etParams = (RelativeLayout.LayoutParams) mEditText.getLayoutParams();
        etParams.height = LayoutParams.MATCH_PARENT;
        mEditText.setLayoutParams(etParams);
        LinearLayout.LayoutParams payParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // In the end this params object stays only on mTextView, because the addView below
        // replaces it on mPayEditText with the shared weighted layoutparams.
        mPayEditText.setLayoutParams(payParams);
        CharSequence hint =  mPayEditText.getmEditText().getHint();
        // The hint is wrapped again only when one exists, since setEditorHint(String) needs a
        // non-null string.
        if(hint!=null){
        	setEditorHint(hint.toString());
        }
        mLinearEditInfoBar.addView(mPayEditText, layoutparams);

        mTextView = new TextView(context);
        mTextView.setVisibility(View.GONE);
        mLinearEditInfoBar.addView(mTextView, payParams);

        // The arrow is 12dp square, pinned right and centred vertically, and appended after the
        // hidden TextView.
        if (bHasArrow) {
            mArrow = new SVGImageView(context);
            mArrow.setSvgPaintColor(getResources().getColor(R.color.pay_btn_arrow_gray));
            mArrow.setSvgSrc(R.raw.pay_btn_arrow_gray_right_svg, context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.dimen_12dp),
                    (int)getResources().getDimension(R.dimen.dimen_12dp));
            lp.gravity =  Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            mLinearEditInfoBar.addView(mArrow, lp);
        }
    }

    /**
     * Creates the arrow on the first true call and afterwards only toggles its visibility, so
     * repeated calls never add a second arrow. A false call before any arrow exists does nothing.
     */
    public void setHasArrow(boolean isHasArrow) {
        if (isHasArrow && mArrow == null) {
            mArrow = new SVGImageView(getContext());
            mArrow.setSvgPaintColor(getResources().getColor(R.color.pay_btn_arrow_gray));
            mArrow.setSvgSrc(R.raw.pay_btn_arrow_gray_right_svg, getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.dimen_12dp),
                    (int)getResources().getDimension(R.dimen.dimen_12dp));
            lp.gravity =  Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            mLinearEditInfoBar.addView(mArrow, lp);
        }

        if (mArrow != null) {
            mArrow.setVisibility(isHasArrow ? VISIBLE : GONE);
        }
    }

    /**
     * Public and not idempotent: each call adds one more PayDateTypeTextWatcher and replaces the
     * key listener. The constructor calls it when edit_view_inputType equals
     * INPUT_TYPE_VALID_DATE.
     */
    public void setupWithDateType() {
        setOnKeyListenerWithDateType();
        mEditText.addTextChangedListener(new PayDateTypeTextWatcher(mEditText));
    }

    /**
     * Replaces any key listener on the inner EditText. Key code 67 with action 0 are
     * KeyEvent.KEYCODE_DEL and ACTION_DOWN.
     */
    public void setOnKeyListenerWithDateType() {
        mEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean action = false;
                // Example: if the text is "123" when the key goes down, the field becomes "1" with
                // the cursor after it. Returning true consumes the event, so the default handler
                // does not delete again. Any other key, action or text length returns false, and
                // the EditText handles it normally.
                if (keyCode == 67 && event.getAction() == 0
                        && mEditText.getText().length() == 3) {
                    CharSequence str = mEditText
                            .getText().subSequence(0, 1);
                    mEditText.setText(str);
                    mEditText.setSelection(1);
                    action = true;
                }
                return action;
            }
        });
    }

    public void setEditorWatchListener(TextWatcher textWatcher) {
        mPayEditText.setEditorWatchListener(textWatcher);
    }

    /**
     * Changes only the inner input's type; nEditInputType is not updated and no date hooks are
     * added.
     */
    public void setInputType(int inputType) {
        mPayEditText.setInputType(inputType);
    }

    public CtripTextView getTitleTextView() {
        return mTitleTextView;
    }

    /**
     * 0 is treated as "no resource" and leaves the title unchanged; any other id must exist, or
     * getString throws Resources.NotFoundException.
     */
    public void setTitleText(int resource) {
        if (resource != 0) {
            setTitleText(getResources().getString(resource));
        }
    }

    public void setTitleText(String s) {
        mTitleTextView.setText(s);
    }

    public void setEditorText(String text) {
        mPayEditText.setEditorText(text);
    }

    public String getEditorText() {
        return mPayEditText.getEditorText();
    }

    /**
     * Sets an empty string rather than null.
     */
    public void cleanEditorText() {
        mPayEditText.setEditorText("");
    }

    /**
     * Goes through setEditorHint(String), so the hint gets the same fixed span style.
     */
    public void setEditorHint(int resource) {
        setEditorHint(getResources().getString(resource));
    }

    /**
     * Wraps the whole hint in a TextAppearanceSpan, so only the hint takes text_14_000000_dip and
     * typed text does not. s must be non-null, because s.length() is called on it.
     */
    public void setEditorHint(String s) {
        if (mPayEditText != null) {
        	SpannableString spannableString = new SpannableString(s);
        	spannableString.setSpan(new TextAppearanceSpan(getContext(),R.style.text_14_000000_dip), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPayEditText.setEditorHint(spannableString);
        }
    }

    /**
     * Unlike the other hint setters, this applies style to the whole EditText, so typed text
     * changes appearance too. An empty resolved string skips both steps.
     */
    public void setEditorHint(int textResId, int style) {
        if (mPayEditText != null) {
        	String s = getResources().getString(textResId);
        	if(!TextUtils.isEmpty(s)) {
	            mPayEditText.setEditorHint(s);
	            mPayEditText.getmEditText().setTextAppearance(getContext(), style);
        	}
        }
    }
    
    /**
     * Works like setEditorHint(String) but with a style chosen by the caller; the span covers the
     * full string, so only the hint is styled.
     */
    public void setEditorHintStyle(int textResId,int style){
    	if (mPayEditText != null) {
        	String s = getResources().getString(textResId);
        	SpannableString spannableString = new SpannableString(s);
        	spannableString.setSpan(new TextAppearanceSpan(getContext(),style), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPayEditText.setEditorHint(spannableString);
        }
    }

    public void setEditorHintColor(int color) {
        mPayEditText.setEditorHintColor(color);
    }

    /**
     * A null watcher is ignored instead of being passed on.
     */
    public void removeEditorWatchListener(TextWatcher textWatcher) {
        if (textWatcher != null) {
            mPayEditText.removeEditorWatchListener(textWatcher);
        }
    }

    /**
     * Hands off to PayEditText.setInputMaxLength, unlike setEditMaxLength, which builds its own
     * LengthFilter array.
     */
    public void setMaxLength(int maxLength) {
        if (mPayEditText != null) {
            mPayEditText.setInputMaxLength(maxLength);
        }
    }

    public PayEditText getEditText() {
        return mPayEditText;
    }

    /**
     * getEditText returns the PayEditText wrapper; this returns the EditText inside it.
     */
    public EditText getmEditText() {
        return mPayEditText.getmEditText();
    }

    /**
     * Hides the clear button, found by PayEditText.ID_CLEAR_BUTTON, before the field drops focus,
     * so the button does not stay visible. clearEditFource goes through this method.
     */
    public void clearFocus() {
        if (mPayEditText != null) {
            View clearBtn = mPayEditText.findViewById(PayEditText.ID_CLEAR_BUTTON);
            if(clearBtn!=null){
            	clearBtn.setVisibility(View.GONE);
            }
        }
        super.clearFocus();
    }

    public void showClearButton(boolean visibility){
        mPayEditText.showClearButton(visibility);
    }

    /**
     * Removes any focus listener on the inner EditText; nothing in this class sets one back.
     */
    public void setClearFocusChangeListenerNull(){
        mPayEditText.getmEditText().setOnFocusChangeListener(null);
    }

    public void setSelection(int selectionIndex) {
        mPayEditText.setSelection(selectionIndex);
    }

    public void setCtripKeyboard(boolean visible) {
        mPayEditText.setCtripKeyboard(visible);
    }

    public void setCtripKeyboard(boolean visible, View rootView) {
        mPayEditText.setCtripKeyboard(visible, rootView);
    }

    public void setCtripKeyboard(boolean visible, int tothetop, View rootView) {
        mPayEditText.setCtripKeyboard(visible, tothetop, rootView);
    }

    public void hideCtripKeyboard() {
        mPayEditText.hideCtripKeyboard();
    }

    public void showCtripKeyboard() {
        mPayEditText.showCtripKeyboard();
    }

    /**
     * The delay is in milliseconds, as postDelayed expects: 500 waits half a second. The Runnable
     * is posted through mPayEditText.
     */
    public void showCtripKeyboardDelayed(long second) {
        mPayEditText.postDelayed(new Runnable() {
            public void run() {
                mPayEditText.showCtripKeyboard();
            }

        }, second);
    }

    /**
     * Lets a tap on a fixed-width title act like a tap on the input. Only ACTION_DOWN events with
     * x left of the title's LayoutParams width are redirected. That width is 0 after
     * setupChildViews, so the branch needs a positive width, as set by setLabelWidth or
     * setLabelWidthByLine.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean isIntercept = false;
        if (isNeedIntercept){
            isIntercept = true;
        } else {
            LinearLayout.LayoutParams lableParams = (LinearLayout.LayoutParams) getTitleTextView().getLayoutParams();
            int lableWidth = lableParams.width;
            if(event.getAction() == MotionEvent.ACTION_DOWN && event.getX() < lableWidth){
                // Shifts the touch right by the input's left edge, caps it at the input's right
                // edge, and dispatches it to the input directly. Example: label width 200, touch x
                // 50 and input left 210 give x 260. If the input's right edge were 240, x would be
                // capped at 240.
                float offsetX = event.getX();
                float editTouchX = offsetX + mPayEditText.getLeft();
                if (editTouchX > mPayEditText.getRight()){
                    editTouchX = mPayEditText.getRight();
                }
                event.setLocation(editTouchX, event.getY());
                mPayEditText.dispatchTouchEvent(event);
                isIntercept = false;
            } else {
                // All other touches keep the default RelativeLayout interception.
                isIntercept = super.onInterceptTouchEvent(event);
            }
        }
        return isIntercept;
    }

    /**
     * Gives the title a fixed pixel width and lets whichever value view is VISIBLE fill the rest
     * with weight 1; if both are hidden, only the title changes. The title gets a new params
     * object, so it no longer shares one with the input. A positive width also turns on the tap
     * redirect in onInterceptTouchEvent.
     */
    public void setLabelWidth(int width) {
        LinearLayout.LayoutParams lableParams = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        getTitleTextView().setLayoutParams(lableParams);

        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F);
        if (mTextView.getVisibility() == View.VISIBLE){
            mTextView.setLayoutParams(valueParams);
        } else if(mPayEditText.getVisibility() == View.VISIBLE){
            mPayEditText.setLayoutParams(valueParams);
        }
    }
    /**
     * Same as setLabelWidth, except that the value view wraps its height instead of matching the
     * row.
     */
    public void setLabelWidthByLine(int width) {
        LinearLayout.LayoutParams lableParams = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        getTitleTextView().setLayoutParams(lableParams);

        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F);
        if (mTextView.getVisibility() == View.VISIBLE){
            mTextView.setLayoutParams(valueParams);
        } else if(mPayEditText.getVisibility() == View.VISIBLE){
            mPayEditText.setLayoutParams(valueParams);
        }
    }

    /**
     * An overload, not an override of View.setLayoutParams. It splits the free row width by
     * weight: labelWeight 1 and valueWeight 2 give the title one third and the input two thirds.
     * It always targets mPayEditText, even when mTextView is the visible value view.
     */
    public void setLayoutParams(float labelWeight,float valueWeight) {
        LinearLayout.LayoutParams lableParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, labelWeight);
        getTitleTextView().setLayoutParams(lableParams);

        LinearLayout.LayoutParams labelParams1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, valueWeight);
        mPayEditText.setLayoutParams(labelParams1);
    }

    /**
     * A null listener is ignored, so this method cannot clear a listener that is already set.
     */
    public void setOnQuestImgClickListener(View.OnClickListener clickListenerk) {
        if (mQuestImg != null && clickListenerk != null) {
            mQuestImg.setOnClickListener(clickListenerk);
        }
    }

    public void setQuestImgVisibility(boolean isVisibility){
        if(mQuestImg != null){
            mQuestImg.setVisibility(isVisibility ? VISIBLE : GONE);
        }
    }

    /**
     * Exactly one of the two value views is shown after this; setLabelWidth reads that visibility
     * to decide which one to size.
     */
    public void setTextViewVisible(boolean isVisible) {
        mTextView.setVisibility(isVisible ? VISIBLE : GONE);
        mPayEditText.setVisibility(!isVisible ? VISIBLE : GONE);
    }

    /**
     * null keeps the old text instead of clearing it.
     */
    public void setTextViewValue(CharSequence s) {
        if (s != null) {
            mTextView.setText(s);
        }
    }

    public void setTextViewStyle(int resId) {
        mTextView.setTextAppearance(getContext(), resId);
    }

    /**
     * Affects only mTextView, not the input.
     */
    public void setValueGravity(int gravity) {
        mTextView.setGravity(gravity);
    }

    public void setEditTextStyle(int editTextStyle) {
        if (mPayEditText != null) {
            mPayEditText.setEditTextStyle(editTextStyle);
        }
    }

    /**
     * Passes PayEditText an array holding only a LengthFilter; for example, 11 lets at most 11
     * characters in.
     */
    public void setEditMaxLength(int editMaxLength) {
        if (mPayEditText != null) {
            mPayEditText.setEditorFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(editMaxLength)});
        }
    }

    public void setTitleStyle(int titleStyle) {
        if (mTitleTextView != null) {
            mTitleTextView.setTextAppearance(getContext(), titleStyle);
        }
    }

    /**
     * Sets a minimum line count; setMoreLine is what allows the input to wrap past one line.
     */
    public void setChildLayoutMoreLine(int line) {
        if (mPayEditText != null) {
            mPayEditText.getmEditText().setMinLines(line);
        }
    }

    /**
     * Switches the row to top alignment with 7dp top and bottom margins. It edits the existing
     * RelativeLayout params, so the LEFT_OF rule is kept.
     */
    public void setChildLayoutMargin() {
        mPayEditText.getmEditText().setGravity(Gravity.LEFT);
        mLinearEditInfoBar.setGravity(Gravity.TOP);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mLinearEditInfoBar.getLayoutParams();
        params.topMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_7dp);
        params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_7dp);
        mLinearEditInfoBar.setLayoutParams(params);
    }

    public void setMoreLine() {
        if (mPayEditText != null) {
            mPayEditText.getmEditText().setSingleLine(false);
            mPayEditText.getmEditText().setHorizontallyScrolling(false);
        }
    }

    public void setImeOptions(int options) {
        if (mPayEditText != null) {
            mPayEditText.getmEditText().setImeOptions(options);
        }
    }

    public void setIsNeedIntercept(boolean isNeed) {
        this.isNeedIntercept = isNeed;
    }

    /**
     * Drops focus and makes the input unfocusable by touch or keys. Nothing in this class turns
     * focusability back on.
     */
    public void clearEditFource() {
        if (mPayEditText != null) {
            this.clearFocus();
            mPayEditText.getmEditText().clearFocus();
            mPayEditText.getmEditText().setFocusable(false);
            mPayEditText.getmEditText().setFocusableInTouchMode(false);
        }
    }

    /**
     * Builds new params rather than editing the old ones. The LEFT_OF rule is therefore dropped,
     * and the 50dp-high row sits at the bottom of this view across its full width.
     */
    public void setLinearItemBottomMargin() {
        if (mLinearEditInfoBar != null) {
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.DP_50));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mLinearEditInfoBar.setLayoutParams(layoutParams);
        }
    }

    /**
     * Restyles the arrow, the question image and the clear icon for a layout aligned to the
     * bottom, using one color for all three.
     */
    public void setIconStyle(int iconHotSpotWidthHeightDP,
                             int iconWidthHeightDP, int color, boolean isDoubleLine) {
        // The arrow is recoloured only while isShown() is true, meaning it and all its ancestors
        // are visible and attached to a window.
        if (mArrow != null && mArrow.isShown()) {
            mArrow.setSvgPaintColor(color);
            mArrow.setSvgSrc(R.raw.pay_btn_arrow_gray_right_svg, getContext());
        }

        // 设置热区
        int iconHotSpotHeight = iconHotSpotWidthHeightDP;
        // Hot-spot size in pixels: the height is the given value and the width is 16dp less. The
        // padding below keeps an icon of iconWidthHeightDP pixels in the bottom-right corner.
        // Example where 1dp is 3px: hot spot 132 and icon 48 give an 84x132 box, left padding 84 -
        // 48 = 36, bottom padding 6 and top padding 132 - 48 - 6 = 78.
        int iconHotSpotWidth = iconHotSpotWidthHeightDP - DeviceInfoUtil.getPixelFromDip(16.0F);
        if (mQuestImg != null) {
            RelativeLayout.LayoutParams questImgParams = new RelativeLayout.LayoutParams(
                    iconHotSpotWidth, iconHotSpotHeight);
            questImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Anchors the image to the row's bottom instead of centring it vertically.
            questImgParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.pay_info_bar_id);
            questImgParams.rightMargin = (int)getResources().getDimension(R.dimen.DP_1);
            mQuestImg.setSvgPaintColor(color);
            mQuestImg.setSvgSrc(R.raw.pay_draw_help_icon, getContext());
            mQuestImg.setLayoutParams(questImgParams);
            int bottomPadding = DeviceInfoUtil.getPixelFromDip(2.0F);
            int centerBottomPadding = iconHotSpotWidth - iconWidthHeightDP;
            mQuestImg.setPadding(centerBottomPadding, iconHotSpotHeight - iconWidthHeightDP - bottomPadding,
                    0, bottomPadding);
            // Removes any touch listener previously set on the image.
            mQuestImg.setOnTouchListener(null);
        }
        if (mPayEditText != null) {
            // Double-line rows get a clear-icon hot spot of 36dp, centred horizontally.
            // Single-line rows reuse the hot-spot size given for the question image.
            if (isDoubleLine) {
                mPayEditText.setClearIconStyle(DeviceInfoUtil.getPixelFromDip(36.0F), iconWidthHeightDP, color, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            } else {
                mPayEditText.setClearIconStyle(iconHotSpotWidthHeightDP, iconWidthHeightDP, color, Gravity.BOTTOM);

            }
        }
    }

    /**
     * Stretches the row and its children to full height and pins their content to the bottom. It
     * adds LEFT_OF again, which the new params from setLinearItemBottomMargin lack. The title and
     * input may still share one LayoutParams object, so setting the height on either one reaches
     * both.
     */
    public void setLinearEditInfoBarMatch() {
        if (mLinearEditInfoBar != null) {
            RelativeLayout.LayoutParams linearParams =
                    (RelativeLayout.LayoutParams) mLinearEditInfoBar.getLayoutParams();
            if (linearParams != null) {
                linearParams.height = LayoutParams.MATCH_PARENT;
                linearParams.addRule(RelativeLayout.LEFT_OF, ID_QUEST_IMAGE);
            }
            mLinearEditInfoBar.setLayoutParams(linearParams);
            if (mTitleTextView != null) {
                mTitleTextView.setGravity(Gravity.BOTTOM);
                LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) (mTitleTextView.getLayoutParams());
                titleParams.height = LayoutParams.MATCH_PARENT;
                mTitleTextView.setLayoutParams(titleParams);
            }
            if (mPayEditText != null) {
                mPayEditText.setGravity(Gravity.BOTTOM);
                LinearLayout.LayoutParams pmcEditParams = (LinearLayout.LayoutParams) mPayEditText.getLayoutParams();
                pmcEditParams.height = LayoutParams.MATCH_PARENT;
                mPayEditText.setLayoutParams(pmcEditParams);
                mPayEditText.setEditTextMatch();
            }
            if (mArrow != null) {
                LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams)mArrow.getLayoutParams();
                arrowParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                arrowParams.bottomMargin = DeviceInfoUtil.getPixelFromDip(3.0F);
                mArrow.setLayoutParams(arrowParams);
            }
            if(mTextView != null) {
                mTextView.setGravity(Gravity.BOTTOM);
            }
        }
    }

    /**
     * A variant of setHasArrow aligned to the bottom, with a light-gray icon of its own. An arrow
     * created earlier by setHasArrow or the attribute keeps its centred look; only its visibility
     * changes.
     */
    public void setHasArrowWithBottom(boolean isHasArrow) {
        if (isHasArrow && mArrow == null) {
            mArrow = new SVGImageView(getContext());
            mArrow.setSvgPaintColor(Color.LTGRAY);
            mArrow.setSvgSrc(R.raw.pay_common_icon_arrow, getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.dimen_12dp),
                    (int)getResources().getDimension(R.dimen.dimen_12dp));
            lp.gravity =  Gravity.RIGHT | Gravity.BOTTOM;
            lp.bottomMargin = DeviceInfoUtil.getPixelFromDip(3.0F);
            mLinearEditInfoBar.addView(mArrow, lp);
        }

        if (mArrow != null) {
            mArrow.setVisibility(isHasArrow ? VISIBLE : GONE);
        }
    }
}
