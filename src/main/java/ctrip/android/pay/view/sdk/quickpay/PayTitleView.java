/*
 * A title bar built in code inside a FrameLayout, with a left control, a right text button and a
 * centered title. The left control is a 12dp SVG close icon, or a "cancel" text on a title-bar
 * background when the flag is set through the two-argument constructor.
 * setOnTitleViewClickListener sends clicks on all three children to one listener. In text mode, a
 * left click also sends a back key press to the Activity's window. The left icon's normal and
 * pressed colors are remembered so that its image can later be swapped while the colors stay.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.view.PayUtil;
import ctrip.business.util.DeviceInfoUtil;

public class PayTitleView extends FrameLayout {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * This must be set before initViews runs. Only the (Context, boolean) constructor sets it; the
     * other constructors keep false and get the SVG icon.
     */
    private boolean bShowTxtLeft = false;
    private View mLeftBtnView;          // 关闭按钮
    private TextView mTxtTitle;             // 标题
    private TextView mBtnRight;             // 右侧按钮
    private OnTitleViewClickListener mTitleViewClickListener;
    /**
     * These stay 0 until the four-argument setLeftButtonImage runs, which initBtnLeft does in SVG
     * mode.
     */
    private int mLeftColorId;
    private int mLeftPressedColorId;

    @SuppressWarnings("unused")
    public PayTitleView(Context context) {
        super(context);
        initViews();
    }

    public PayTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PayTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public PayTitleView(Context context, boolean isShowTxtLeft) {
        super(context);
        // The flag is assigned before initViews because initViews reads it to choose the left
        // control.
        this.bShowTxtLeft = isShowTxtLeft;
        initViews();
    }

    private void initViews() {
        if (!bShowTxtLeft) {
            initBtnLeft();
        } else {
            initTxtLeft();
        }
        // FrameLayout draws later children above earlier ones, so the title, added last, sits on
        // top where it overlaps a button.
        addView(mLeftBtnView);

        initBtnRight();
        addView(mBtnRight);

        initTxtTitle();
        addView(mTxtTitle);
    }

    private void initBtnLeft() {
        SVGImageView btnLeft = new SVGImageView(getContext());
        // A 12dp square, centered vertically at the left edge. setClickable lets it take a pressed
        // state for the color selector.
        LayoutParams params = new LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dimen_12dp),
                getResources().getDimensionPixelOffset(R.dimen.dimen_12dp));
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        btnLeft.setLayoutParams(params);
        btnLeft.setClickable(true);
        // 先赋值, setLeftButtonImage 才能作用到该按钮上
        mLeftBtnView = btnLeft;
        // Normal color a8c2e1 and pressed color 509df4, with the same close icon for both states.
        setLeftButtonImage(R.color.color_a8c2e1, R.raw.pay_quick_close, R.color.color_509df4, R.raw.pay_quick_close);
    }

    private void initTxtLeft() {
        // Only text mode sets the bar's own background; SVG mode leaves it as it is.
        setBackgroundResource(R.drawable.common_pic_titlebar);
        TextView txtLeft = new TextView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        // Converts 15 dp to pixels with the screen's display metrics.
        params.leftMargin = DeviceInfoUtil.getPixelFromDip(getContext().getResources().getDisplayMetrics(), 15);
        txtLeft.setLayoutParams(params);
        if (Build.VERSION.SDK_INT >= 23) {
            txtLeft.setTextAppearance(R.style.text_16_ffffff);
        } else {
            txtLeft.setTextAppearance(getContext(), R.style.text_16_ffffff);
        }

        // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            txtLeft.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.common_btn_title_left_bg_selector));
        } else {
            txtLeft.setBackground(getContext().getResources().getDrawable(R.drawable.common_btn_title_left_bg_selector));
        }
        txtLeft.setClickable(true);
        txtLeft.setText(getContext().getResources().getString(R.string.cancel));

        mLeftBtnView = txtLeft;
    }

    /**
     * Sends a key-down and then a key-up back event to the window's decor view, and does nothing
     * when the context is not an Activity.
     */
    private void sendKeyBackEvent() {
        Context context = getContext();
        if (context instanceof Activity) {
            // Both events are sent because the default back handling begins tracking on the
            // key-down and acts on the key-up.
            KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            ((Activity) context).getWindow().getDecorView().dispatchKeyEvent(key);
            KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
            ((Activity) context).getWindow().getDecorView().dispatchKeyEvent(keyUp);
        }
    }

    private void initBtnRight() {
        mBtnRight = new TextView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        mBtnRight.setLayoutParams(params);
        // The button has no text until setRightButtonText is called, and its look comes from
        // pay_title_view_right_btn.
        mBtnRight.setBackgroundResource(android.R.color.transparent);
        mBtnRight.setIncludeFontPadding(false);
        if (Build.VERSION.SDK_INT >= 23) {
            mBtnRight.setTextAppearance(R.style.pay_title_view_right_btn);
        } else {
            mBtnRight.setTextAppearance(getContext(), R.style.pay_title_view_right_btn);
        }
    }

    private void initTxtTitle() {
        mTxtTitle = new TextView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // CENTER gravity places the title in the middle of the whole bar, whatever widths the left
        // and right controls have.
        params.gravity = Gravity.CENTER;
        mTxtTitle.setLayoutParams(params);
        mTxtTitle.setIncludeFontPadding(false);
    }

    /**
     * A null title keeps the current text, and a style id of 0 or less keeps the current
     * appearance. The text is set before the style.
     */
    public void setTitleText(String titleText, int textStyleId) {
        if (titleText != null) {
            mTxtTitle.setText(titleText);
        }
        if (textStyleId > 0) {
            if (Build.VERSION.SDK_INT >= 23) {
                mTxtTitle.setTextAppearance(textStyleId);
            } else {
                mTxtTitle.setTextAppearance(getContext(), textStyleId);
            }
        }
    }

    public View getLeftButton() {
        return mLeftBtnView;
    }

    public void setRightButtonText(String rightText) {
        setRightButtonText(rightText, 0);
    }
    public void setRightButtonText(String rightText, int textStyle) {
        if (rightText != null) {
            mBtnRight.setText(rightText);
        }
        if (textStyle > 0) {
            if (Build.VERSION.SDK_INT >= 23) {
                mBtnRight.setTextAppearance(textStyle);
            } else {
                mBtnRight.setTextAppearance(getContext(), textStyle);
            }
        }
    }

    /**
     * Does nothing in text mode. Example: right after SVG setup, setLeftButtonImage(someIcon)
     * draws someIcon in a8c2e1, and in 509df4 when pressed.
     */
    public void setLeftButtonImage(int svgResId) {
        if (mLeftBtnView != null && mLeftBtnView instanceof SVGImageView) {
            // The colour resource ids last given to the four-argument overload are reused.
            setLeftButtonImage(mLeftColorId, svgResId, mLeftPressedColorId, svgResId);
        }
    }

    public void setLeftButtonImage(int colorId, int resId) {
        setLeftButtonImage(colorId, resId, colorId, resId);
    }

    public void setLeftButtonImage(int colorId, int resId, int pressedColorId, int pressedResId) {
        // The colors are stored only when the left control is an SVG image, because only then are
        // they used.
        if (mLeftBtnView != null && mLeftBtnView instanceof SVGImageView) {
            mLeftColorId = colorId;
            mLeftPressedColorId = pressedColorId;
            ((SVGImageView) mLeftBtnView).setSvgPaintColor(getContext().getResources().getColor(colorId));
            ((SVGImageView) mLeftBtnView).setSvgSrc(resId, getContext());
            PayUtil.setColorSelector(getContext(), (SVGImageView) mLeftBtnView,
                    pressedColorId, pressedResId, colorId, resId);
        }
    }

    public void setLeftButtonSize(int widthPixel, int heightPixel) {
        // Works for either kind of left control. The sizes are in pixels.
        ViewGroup.LayoutParams layoutParams = mLeftBtnView.getLayoutParams();
        layoutParams.height = heightPixel;
        layoutParams.width = widthPixel;
        mLeftBtnView.setLayoutParams(layoutParams);
    }

    public void setOnTitleViewClickListener(@NonNull OnTitleViewClickListener titleViewClickListener) {
        this.mTitleViewClickListener = titleViewClickListener;
        // Each call replaces the click listeners on all three children, including any set earlier
        // straight on a view taken from getLeftButton.
        initListener();
    }

    private void initListener() {
        // If null is passed despite @NonNull, no listeners are set and the earlier ones stay.
        if (mTitleViewClickListener != null) {
            mLeftBtnView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback runs before the back key is sent, so it sees the view while the
                    // page is still open.
                    mTitleViewClickListener.onLeftButtonClicked(view);
                    if (bShowTxtLeft) {
                        sendKeyBackEvent();
                    }
                }
            });

            mBtnRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTitleViewClickListener.onRightButtonClicked(view);
                }
            });

            // Setting a click listener also makes the title clickable.
            mTxtTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTitleViewClickListener.onTitleClicked(view);
                }
            });

        }
    }

    /**
     * Each callback receives the child view that was clicked.
     */
    public interface OnTitleViewClickListener {
        void onLeftButtonClicked(View view);
        void onRightButtonClicked(View view);
        void onTitleClicked(View view);
    }
}
