/*
 * A row view for a list of payment choices, inflated from a layout resource into this FrameLayout.
 * It holds an icon, a name and a description on the left, a price or other right-hand text with an
 * SVG status image on the right, and a bottom divider line. The mode methods (select-card, wallet,
 * stage and home) reshape the row in place by hiding children and changing their margins, sizes
 * and rules. Nothing here restores what a mode changed, so calling a second mode stacks its
 * changes on the first. The name and price text are built through PayTipsView's cleanText, addText
 * and showText sequence, and the getters hand out the live child views.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.view.PayUtil;

/**
 * <p>
 * 快速支付--选卡页--支付方式的自定义view
 */
public class PaySelectItemView extends FrameLayout {
    /**
     * Holds the simple name of the runtime class, so a subclass reports its own name.
     */
    private final String TAG = this.getClass().getSimpleName();
    private GrayImageView mImgBank;         // 支付方式图标
    private PayTipsView mTxtName;          // 支付方式名称
    private TextView mTxtDesc;          // 支付方式描述(特色文案/limit/recommend ...)
    private PayTipsView mTxtPrice;        // 支付方式费用
    private SVGImageView mSvgStatus;        // 支付方式状态
    private ViewGroup mLeftLayout;  // 存放名称与描述的容器
    private LinearLayout mRightLayout;  // 存放最右边部分的容器(文案/右侧箭头)
    private View mViewLine;         // item分割线
    /**
     * Looked up by pay_quick_item_frame_layout; setItemHeight casts its params to
     * FrameLayout.LayoutParams, so its parent must be a FrameLayout.
     */
    private ViewGroup mRootLayout;

    /**
     * Each of the three constructors calls initViews, so the children exist whichever constructor
     * layout inflation picks.
     */
    public PaySelectItemView(Context context) {
        super(context);
        initViews();
    }

    public PaySelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PaySelectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        // Inflating with this as the root attaches the layout's views as children of this view,
        // which lets the findViewById calls below find them. Each cast assumes the layout declares
        // that id with that type, and a mismatch throws ClassCastException.
        LayoutInflater.from(getContext()).inflate(R.layout.pay_quick_select_item, this);
        mRootLayout = (ViewGroup) findViewById(R.id.pay_quick_item_frame_layout);
        mImgBank = (GrayImageView) findViewById(R.id.pay_quick_item_bank_img);
        mTxtName = (PayTipsView) findViewById(R.id.pay_quick_item_name_txt);
        mTxtDesc = (TextView) findViewById(R.id.pay_quick_item_desc_txt);
        mTxtPrice = (PayTipsView) findViewById(R.id.pay_quick_item_price_txt);
        mSvgStatus = (SVGImageView) findViewById(R.id.pay_quick_item_status_img);
        mLeftLayout = (ViewGroup) findViewById(R.id.pay_quick_item_left_layout);
        mRightLayout = (LinearLayout) findViewById(R.id.pay_quick_item_right_layout);
        mViewLine = findViewById(R.id.pay_quick_item_line);

        // This replaces any background that the XML attributes gave this view.
        setBackgroundResource(R.drawable.pay_quick_select_item_default_selector);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setTxtDescVisible(int visibility) {
        mTxtDesc.setVisibility(visibility);
    }

    /**
     * A style id of 0 leaves the description's appearance unchanged and only sets the text.
     */
    public void setDescText(String text) {
        setDescText(text, 0);
    }

    /**
     * The style and the text are each skipped on their own: a textStyleId of 0 or less keeps the
     * current appearance, and a null text keeps the current text, while an empty string clears it.
     * The style is applied before the text is set.
     */
    public void setDescText(String text, int textStyleId) {
        if (textStyleId > 0) {
            // The one-argument setTextAppearance exists only from API 23, so older devices use the
            // overload that takes a Context.
            if (Build.VERSION.SDK_INT >= 23) {
                mTxtDesc.setTextAppearance(textStyleId);
            } else {
                mTxtDesc.setTextAppearance(getContext(), textStyleId);
            }
        }
        if (text != null) {
            mTxtDesc.setText(text);
        }
    }

    /**
     * 选卡页-切换为选卡展示模式
     */
    public void useSelectCardMode() {
        // Only the icon and the name stay visible in this mode.
        mTxtDesc.setVisibility(View.GONE);
        mTxtPrice.setVisibility(View.GONE);
        mSvgStatus.setVisibility(View.GONE);

        // 所有元素居中展示
        RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) mLeftLayout.getLayoutParams();
        // Assumes mLeftLayout sits in a RelativeLayout. The right margin reserves the tip width on
        // the right, where the hidden parts used to be.
        leftLayoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.pay_quick_select_item_tip_width);
        mLeftLayout.setLayoutParams(leftLayoutParams);
    }

    /**
     * 点折页-内部选择钱包页面模式
     */
    public void useWalletMode() {
        // Keeps the description and the price, hides the icon, and turns the status image into a
        // 16dp unchecked mark tinted color_72aef3.
        mImgBank.setVisibility(View.GONE);
        {
            // Turning off font padding drops the extra space above and below the glyphs, so the
            // name and description sit closer together.
            mTxtName.setIncludeFontPadding(false);
            mTxtDesc.setIncludeFontPadding(false);
            setSvgStatusSize(getResources().getDimensionPixelOffset(R.dimen.dimen_16dp),
                    getResources().getDimensionPixelOffset(R.dimen.dimen_16dp));
            mSvgStatus.setSvgPaintColor(getResources().getColor(R.color.color_72aef3));
            setSvgStatusImage(R.color.color_72aef3, R.raw.pay_quick_uncheck);
            // Assumes the status image and the price both sit in a LinearLayout. Each gets a 10dp
            // right margin.
            LinearLayout.LayoutParams stateParams = (LinearLayout.LayoutParams) mSvgStatus.getLayoutParams();
            stateParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_10dp);
            mSvgStatus.setLayoutParams(stateParams);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTxtPrice.getLayoutParams();
            layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_10dp);
            mTxtPrice.setLayoutParams(layoutParams);
        }
    }

    /**
     * 选卡页-切换为闪电取钱、闪电花钱的Stage页模式
     */
    public void useStageMode() {
        // Builds the same 16dp status mark as wallet mode, but hides the price as well as the
        // icon.
        mImgBank.setVisibility(View.GONE);
        mTxtPrice.setVisibility(View.GONE);
        {
            mTxtName.setIncludeFontPadding(false);
            mTxtDesc.setIncludeFontPadding(false);
            setSvgStatusSize(getResources().getDimensionPixelOffset(R.dimen.dimen_16dp),
                    getResources().getDimensionPixelOffset(R.dimen.dimen_16dp));
            mSvgStatus.setSvgPaintColor(getResources().getColor(R.color.color_72aef3));
            setSvgStatusImage(R.color.color_72aef3, R.raw.pay_quick_uncheck);
            LinearLayout.LayoutParams stateParams = (LinearLayout.LayoutParams) mSvgStatus.getLayoutParams();
            stateParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_10dp);
            mSvgStatus.setLayoutParams(stateParams);

            // 1、左侧名称、描述文案边距
            RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) mLeftLayout.getLayoutParams();
            leftLayoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_15dp);
            leftLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
            leftLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
            mLeftLayout.setLayoutParams(leftLayoutParams);
            // 2、分割线设定为#dedede+15dp边距
            FrameLayout.LayoutParams viewLineParams = (LayoutParams) mViewLine.getLayoutParams();
            viewLineParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_15dp);
            mViewLine.setLayoutParams(viewLineParams);
            mViewLine.setBackgroundResource(R.color.color_dedede);
            // 3、右侧元素(勾勾状态)居中显示
            RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) mRightLayout.getLayoutParams();
            // addRule adds to the rules the layout already set, so earlier alignment rules on the
            // right container stay in force.
            rightLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mRightLayout.setLayoutParams(rightLayoutParams);
            // 4、1x最小高度设置
            mRootLayout.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.pay_take_spend_stage_item_height));
        }
    }

    /**
     * 支付首页赠送模块展示模式
     *
     * @param isShowRightTxt     在最右侧展示callBack/赠送/1.2x/2.0x/4.0x...
     * @param isShowRightArrow   只展示右侧箭头,如有了isShowRightTxt可设定为false
     * @param isShowBottomLine   是否展示底部分割线
     */
    public void useHomeMode(boolean isShowRightTxt, boolean isShowRightArrow, boolean isShowBottomLine) {
        // Example: (true, false, true) keeps the price with a DP_15 right margin, hides the arrow,
        // and stretches the right container to full height. (false, false, x) hides both
        // right-hand parts and leaves the right container alone.
        mTxtDesc.setVisibility(View.GONE);
        mImgBank.setVisibility(View.GONE);

        if (!isShowBottomLine) {
            // INVISIBLE keeps the line's space, so the row height matches rows that show the line.
            mViewLine.setVisibility(INVISIBLE);  // 不展示底部分割线
        }

        // This is the same view as mRootLayout, but cast to FrameLayout, so the layout must
        // declare it as one.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.pay_quick_item_frame_layout);
        frameLayout.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.DP_44));
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        // The inner frame is centered vertically and given a fixed 44dp height, equal to its
        // minimum height.
        frameLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        frameLayoutParams.height = getResources().getDimensionPixelOffset(R.dimen.DP_44);

        if (!isShowRightTxt) {
            mTxtPrice.setVisibility(View.GONE);
        } else {
            // The DP_15 margin is added only when the text is the rightmost element, with no arrow
            // after it.
            if (!isShowRightArrow) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTxtPrice.getLayoutParams();
                layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.DP_15);
            }
        }

        if (isShowRightArrow) {
            {
                // 箭头大小改变
                setSvgStatusSize(getResources().getDimensionPixelOffset(R.dimen.DP_5),
                        getResources().getDimensionPixelOffset(R.dimen.DP_9));
                // The arrow uses one color and one resource for both the normal and pressed
                // states.
                setSvgStatusImage(R.color.color_72aef3, R.raw.pay_quick_right_arrow);
            }
        } else {
            mSvgStatus.setVisibility(View.GONE);
        }

        // When either right-hand part is shown, the right container fills the row's height and
        // centers its children vertically.
        if (isShowRightTxt || isShowRightArrow) {
            RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) mRightLayout.getLayoutParams();
            rightLayoutParams.height = LayoutParams.MATCH_PARENT;
            mRightLayout.setLayoutParams(rightLayoutParams);
            mRightLayout.setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * 设置不可用态的所有组件颜色
     */
    public void setUnavailableStyle() {
        // Only the base text colors change. The icon and the status image keep their look, and a
        // color set by a span inside the PayTipsView text can still apply.
        mTxtName.setTextColor(getResources().getColor(R.color.color_b5b5b5));
        mTxtDesc.setTextColor(getResources().getColor(R.color.color_b5b5b5));
        mTxtPrice.setTextColor(getResources().getColor(R.color.color_b5b5b5));
    }

    /**
     * 设置图片大小
     */
    public void setSvgStatusSize(int widthPx, int heightPx) {
        // The sizes are in pixels, so callers convert dp first, as the modes do with
        // getDimensionPixelOffset. This relies on layout params already being set by inflation.
        ViewGroup.LayoutParams layoutParams = mSvgStatus.getLayoutParams();
        layoutParams.width = widthPx;
        layoutParams.height = heightPx;
        mSvgStatus.setLayoutParams(layoutParams);
    }

    /**
     * 设置图片状态 (含image内部paint颜色与src文件)
     *
     * @param colorId (内部paint颜色)
     * @param resId   (src文件)
     */
    public void setSvgStatusImage(int colorId, int resId) {
        // Passing the same color and resource as the pressed pair makes pressing show no visible
        // change.
        setSvgStatusImage(colorId, resId, colorId, resId);
    }

    /**
     * Sets the current paint color and source directly, then hands both pairs to
     * PayUtil.setColorSelector, with the pressed pair first and the normal pair second.
     */
    public void setSvgStatusImage(int colorId, int resId, int pressedColorId, int pressedResId) {
        mSvgStatus.setSvgPaintColor(getContext().getResources().getColor(colorId));
        mSvgStatus.setSvgSrc(resId, getContext());
        PayUtil.setColorSelector(getContext(), mSvgStatus, pressedColorId, pressedResId, colorId, resId);
    }

    public void setPriceText(String priceText) {
        // Uses the pay_rmb string resource as the currency head.
        setPriceText(getContext().getString(R.string.pay_rmb), priceText);
    }

    /**
     *
     * @param tipsHead  货币符号  ¥
     * @param tipsTail  价格     999.99
     */
    public void setPriceText(String tipsHead, String tipsTail) {
        // Clearing first makes repeated calls replace the price rather than add to it. Example:
        // ("¥", "999.99") shows "¥999.99", with ¥ in the 14 style and the amount in the 18 style.
        mTxtPrice.cleanText();
        mTxtPrice
                .addText(tipsHead, R.style.pay_quick_item_name_txt_14)
                .addText(tipsTail, R.style.pay_quick_item_name_txt_18)
                .showText();
    }

    public void setTextNameContent(String textName, int styleResId) {
        // Clears the span buffer, then shows the plain string. A styleResId of 0 keeps the current
        // appearance.
        mTxtName.cleanText();
        mTxtName.setText(textName);
        if (styleResId != 0) {
            if (Build.VERSION.SDK_INT >= 23) {
                mTxtName.setTextAppearance(styleResId);
            } else {
                mTxtName.setTextAppearance(getContext(), styleResId);
            }
        }
    }

    public void setRightText(String rightText, int styleResId) {
        // Needs both a non-empty text and a positive style; otherwise the current right-hand text
        // stays.
        if (!TextUtils.isEmpty(rightText) && styleResId > 0) {
            mTxtPrice.cleanText();
            mTxtPrice.addText(rightText, styleResId).showText();
        }
    }

    /**
     * 设置右侧状态的展示与隐藏
     */
    public void setSvgStatusVisibility(int visibility) {
        if (mSvgStatus != null) {
            mSvgStatus.setVisibility(visibility);
        }
    }

    /**
     * 设置分割线颜色
     */
    public void setViewLineColor() {
        if (mViewLine != null) {
            // The color is fixed to color_d3e2f3; there is no way to pick another one.
            mViewLine.setBackgroundResource(R.color.color_d3e2f3);
        }
    }

    /**
     * 设置分割线展示与隐藏
     */
    public void setViewLineVisibility(int visibility) {
        if (mViewLine != null) {
            mViewLine.setVisibility(visibility);
        }
    }

    public void setItemHeight() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRootLayout.getLayoutParams();
        // Sets a fixed height from pay_fast_pay_take_spend_stage_item_height. useStageMode instead
        // sets a minimum height from pay_take_spend_stage_item_height.
        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.pay_fast_pay_take_spend_stage_item_height);
        mRootLayout.setLayoutParams(layoutParams);
    }

    /**
     * The getters return the live child views, so changes made through them skip the mode methods
     * and the setters above.
     */
    public GrayImageView getImgBank() {
        return mImgBank;
    }

    public PayTipsView getTxtName() {
        return mTxtName;
    }

    public TextView getTxtDesc() {
        return mTxtDesc;
    }

    public PayTipsView getTxtPrice() {
        return mTxtPrice;
    }

    public SVGImageView getSvgStatus() {
        return mSvgStatus;
    }

    public View getBottomLine(){return mViewLine;}
}
