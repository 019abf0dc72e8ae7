/*
 * Builds and fills one payment-method row. The row has an icon and label area, an inflated value
 * panel (name, sub-text, balance, tag, tip, quick image), a change control and a selected mark,
 * laid out left to right inside the base info bar. The two refreshView overloads are the main
 * entry points: each picks the texts, styles and an icon source from the payment models, then
 * sends the icon through setPayTypeLogoSvg, setBankLogo or the asynchronous setBankLogoUrl. The
 * shared flag isCardAmountLimited, set by setBankCardAmountLimit, dims texts and icons in later
 * refreshes, so it must be set before refreshView to take effect. Most setters use the child views
 * without null checks, so createChildViews must have run first.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.business.imageloader.listener.ImageLoadListener;

import ctrip.android.basebusiness.ui.CtripInfoBar;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.payment.model.BindCardInformationModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.PayInfoModel;
import ctrip.android.pay.view.sdk.quickpay.QuickPayCardInfoWarpModel;
import ctrip.business.pic.support.ImageLoaderHelper;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

public class PaySelectInfoBar extends CtripInfoBar {

    // icon图标样式：支付方式选择弹窗
    public static final int ICON_TYPE_SELECT_DIALOG_TYPE = 4097;
    // icon图标样式：支付方式选择弹窗中的微信支付方式
    public static final int ICON_TYPE_SELECT_DIALOG_WECHAT_TYPE = 4098;
    // icon图标样式（默认样式）
    public static final int ICON_TYPE_DEFAULT_PAY_TYPE = 4096;

    private CtripTextView mPayValueText;
    private CtripTextView mUnderValueText;
    private CtripTextView mBalanceText;
    private CtripTextView mTagText;
    private CtripTextView mUnionBankTipView;
    private SVGImageView mSvgImageView;
    private SVGImageView mSvgChangeIcon;
    private CtripTextView mChange;
    private ImageView mSelectedImg;
    private RelativeLayout mRelativeLayout;
    private RelativeLayout mChangeRelativeLayout;
    private LinearLayout mLableTextParentLayout;
    /**
     * Image view that refreshView hides at the start of every refresh; only the third-party branch
     * for pay type 2048 shows it again.
     */
    private ImageView mSamsungUnionQuickImage;
    /**
     * Id given to the change icon so the change text can be placed RIGHT_OF it in the same
     * RelativeLayout.
     */
    private static final int SVG_CHANGE_ICON_ID = R.id.pay_select_info_bar_svg_change_icon_id;
    private static final int LABEL_TEXT_ID = R.id.pay_select_info_bar_label_txt_id;
    /**
     * When true, refreshView picks the a40 text styles and the icon methods apply 40% opacity.
     * Only setBankCardAmountLimit sets it, and nothing in this class sets it back to false.
     */
    private boolean isCardAmountLimited = false;
    /**
     * Hint line shown by setBankCardAmountLimit.
     */
    private TextView cardLimitHint;

    public PaySelectInfoBar(Context context) {
        this(context, null);
    }

    public PaySelectInfoBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaySelectInfoBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHasArrow(false);
    }

    /**
     * Adds four children to this bar in order: the label area (svg icon plus label text), the
     * inflated value panel, the change control and the selected mark. The label area starts with
     * weight 1 and the panel wraps its content; setLabelWidth later reverses this split.
     */
    @Override
    public void createChildViews() {
        setGravity(Gravity.CENTER_VERTICAL);

        // Width 0 with weight 1 lets the label area take all the space the other children leave
        // over.
        LinearLayout.LayoutParams lableTextParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        mLabelText = new CtripTextView(getContext());
        mLabelText.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        mLabelText.setId(LABEL_TEXT_ID);

        mLableTextParentLayout = new LinearLayout(getContext());
        mLableTextParentLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mLableTextParentLayout, lableTextParams);

        // Added before the label text so the SVG icon sits to its left. It stays GONE until
        // setSvgIcon shows it.
        mSvgImageView = new SVGImageView(getContext());
        mLableTextParentLayout.addView(mSvgImageView);

        LinearLayout.LayoutParams labelTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLableTextParentLayout.addView(mLabelText, labelTextParams);

        mSvgImageView.setVisibility(View.GONE);

        // Inflated with a null parent, so any root layout params in the XML are dropped; the
        // params passed to addView below are the ones that apply.
        mRelativeLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.pay_selectbar_child, null);

        mPayValueText = (CtripTextView) mRelativeLayout.findViewById(R.id.payName);
        mPayValueText.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        // Long names wrap to at most two lines, with 3.4px of extra space between them.
        mPayValueText.setMaxLines(2);
        mPayValueText.setLineSpacing(3.4f, 1f);

        mBalanceText = (CtripTextView) mRelativeLayout.findViewById(R.id.tv_balance);

        mUnionBankTipView = (CtripTextView) mRelativeLayout.findViewById(R.id.unionBankTip);
        mUnionBankTipView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        mUnionBankTipView.setText("");
        mUnionBankTipView.setCompoundDrawable(getResources().getDrawable(R.drawable.pay_ico_unionpay), 2, 0, 0);
        mUnionBankTipView.setVisibility(View.GONE);

        mTagText = (CtripTextView) mRelativeLayout.findViewById(R.id.tag);
        mTagText.setVisibility(View.GONE);

        mUnderValueText = (CtripTextView) mRelativeLayout.findViewById(R.id.underText);

        mSamsungUnionQuickImage = (ImageView) mRelativeLayout.findViewById(R.id.union_quick_image_view);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(mRelativeLayout, layoutParams);

        mChangeRelativeLayout = new RelativeLayout(getContext());
        // Change icon is a fixed 15dp square.
        RelativeLayout.LayoutParams svgChangImgParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.dimen_15dp), (int) getResources().getDimension(R.dimen.dimen_15dp));

        mSvgChangeIcon = new SVGImageView(getContext());
        mSvgChangeIcon.setSvgPaintColor(getResources().getColor(R.color.pay_btn_arrow_blue));
        mSvgChangeIcon.setSvgSrc(R.raw.pay_btn_change, getContext());
        mSvgChangeIcon.setId(SVG_CHANGE_ICON_ID);

        // A raw 5 pixels, not converted from dp.
        svgChangImgParams.rightMargin = 5;
        svgChangImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mChangeRelativeLayout.addView(mSvgChangeIcon, svgChangImgParams);

        mChange = new CtripTextView(getContext());
        mChange.setGravity(Gravity.CENTER_VERTICAL);
        mChange.setText("\u66f4\u6362");
        mChange.setTextAppearance(getContext(), R.style.text_15_1491cf);
        RelativeLayout.LayoutParams changTxtParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        changTxtParams.addRule(RelativeLayout.RIGHT_OF, mSvgChangeIcon.getId());
        mChangeRelativeLayout.addView(mChange, changTxtParams);

        LinearLayout.LayoutParams changeParentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(mChangeRelativeLayout, changeParentLayoutParams);

        mSelectedImg = new ImageView(getContext());
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(mSelectedImg, imgParams);
        mSelectedImg.setImageResource(R.drawable.pay_ico_choosen);
        mSelectedImg.setVisibility(View.GONE);

        // findViewById searches this bar's whole child tree, including the inflated panel.
        // setBankCardAmountLimit uses this reference directly, so the lookup must find the view.
        cardLimitHint = (TextView) findViewById(R.id.pay_select_hint);

    }

    /**
     * Shows the SVG icon at the given pixel size. When isScal is true, svgColor is used as a color
     * value; when false, it is treated as a color resource id and resolved through getColor. An
     * alph of 0 leaves the view's current alpha unchanged. setPayTypeLogoSvg passes 1.0 or 0.4.
     */
    public void setSvgIcon(float alph, int svgRes, int svgColor, int width, int height, boolean isScal) {
        this.mSvgImageView.setVisibility(VISIBLE);
        if (isScal){
            this.mSvgImageView.setSvgPaintColor(svgColor);
        }else {
            this.mSvgImageView.setSvgPaintColor(getResources().getColor(svgColor));
        }
        this.mSvgImageView.setSvgSrc(svgRes, getContext());
        if (alph != 0){
            this.mSvgImageView.setAlpha(alph);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        // nDrawablePadding is inherited from the base bar and sets the gap between the icon and
        // the label text.
        layoutParams.rightMargin = nDrawablePadding;
        this.mSvgImageView.setLayoutParams(layoutParams);
        // Removes any drawable on the label so it does not appear next to the SVG icon.
        if (mLabelText != null && mLabelText.getCompoundDrawables().length > 0) {
            mLabelText.setCompoundDrawable(null);
        }
    }
    /**
     * Same as the overload above, except the color is always a resource id and alpha is left
     * unchanged.
     */
    public void setSvgIcon(int svgRes, int svgColor, int width, int height) {
        mSvgImageView.setVisibility(VISIBLE);
        mSvgImageView.setSvgPaintColor(getResources().getColor(svgColor));
        mSvgImageView.setSvgSrc(svgRes, getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.rightMargin = nDrawablePadding;
        mSvgImageView.setLayoutParams(layoutParams);
        if (mLabelText != null && mLabelText.getCompoundDrawables().length > 0) {
            mLabelText.setCompoundDrawable(null);
        }
    }

    /**
     * Counterpart of setSvgIcon: showing a drawable icon hides the SVG view, so at most one of the
     * two icon kinds is visible after either call.
     */
    @Override
    public void setIconDrawable(Drawable icon, int width, int height) {
        super.setIconDrawable(icon, width, height);
        if (mSvgImageView.getVisibility() == View.VISIBLE) {
            mSvgImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing in the layout editor preview (isInEditMode) or before the mark exists.
     */
    public void setHasSelected(boolean isSelected) {
        if (mSelectedImg == null || isInEditMode()) return;
        if (isSelected) {
            mSelectedImg.setVisibility(View.VISIBLE);
        } else {
            mSelectedImg.setVisibility(View.GONE);
        }
    }

    /**
     * The null check is on the text, but visibility is toggled on the whole change layout, so the
     * icon and the text appear and disappear together.
     */
    public void setHasChange(boolean hasChange) {
        if (mChange == null || isInEditMode()) return;
        if (hasChange) {
            mChangeRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            mChangeRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the quick image view. The parameter name does not match what it controls.
     */
    public void setShowSamsungUnionQuick(boolean showCheckBox){
        if (isInEditMode())return;
        if (showCheckBox){
            mSamsungUnionQuickImage.setVisibility(View.VISIBLE);
        }else {
            mSamsungUnionQuickImage.setVisibility(View.GONE);

        }
    }

    /**
     * 更换按钮正蓝样式和灰色样式
     * @param isPositiveBtnStyle
     */
    public void setPositiveChangeBtnStyle(boolean isPositiveBtnStyle) {
        // Does nothing while the change control is hidden, so call setHasChange(true) first or the
        // style is silently not applied.
        if (mChangeRelativeLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        if (isPositiveBtnStyle) {
            // The gray branch hides the icon, so the blue branch shows it again and reapplies its
            // color and source.
            mSvgChangeIcon.setVisibility(View.VISIBLE);
            mSvgChangeIcon.setSvgPaintColor(getResources().getColor(R.color.pay_btn_arrow_blue));
            mSvgChangeIcon.setSvgSrc(R.raw.pay_btn_change, getContext());
            mChange.setTextAppearance(getContext(), R.style.text_15_1491cf);
        } else {
            mSvgChangeIcon.setVisibility(View.GONE);
            mChange.setTextAppearance(getContext(), R.style.text_12_676767);
        }
    }

    public void setmPayValueText(CharSequence name) {
        if (mPayValueText != null) {
            mPayValueText.setText(name);
        }
    }

    public void setmTagTextVisibility(int visibility){
        if (mTagText != null){
            mTagText.setVisibility(visibility);
        }
    }

    /**
     * isWXPay is passed on as isThirdPay: true gives the badge style, false gives the plain style.
     */
    public void setmTagText(String tag, boolean isWXPay){
        setmTagText(new SpannableString(tag), isWXPay);
    }

    /**
     * For third-party rows the tag gets the badge look from setTagText. Otherwise the background
     * is cleared and the tag gets no top margin, 3dp side padding and a 1.5dp bottom padding.
     */
    public void setmTagText(SpannableString tag, boolean isThirdPay){
        if (mTagText != null){
            mTagText.setText(tag);
            // The cast needs the tag's parent in the inflated layout to be a RelativeLayout; any
            // other parent type throws ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTagText.getLayoutParams();
            if(isThirdPay){
                setTagText(tag);
            }
            else {
                // setBackground exists only from API 16; older devices use setBackgroundDrawable,
                // which does the same job.
                if (Build.VERSION.SDK_INT >= 16) {
                    mTagText.setBackground(null);
                }else {
                    mTagText.setBackgroundDrawable(null);
                }
                params.topMargin = 0;
                mTagText.setPadding(DeviceInfoUtil.getPixelFromDip(3), 0, DeviceInfoUtil.getPixelFromDip(3), DeviceInfoUtil.getPixelFromDip((float) 1.5));
                mTagText.setLayoutParams(params);
            }


        }
    }

    /**
     * Badge style: fixed 16dp height, 3dp top margin, no left or bottom margin, centered text and
     * 5dp side padding.
     */
    public void setTagText(SpannableString tag){
        if (mTagText != null) {
            mTagText.setText(tag);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTagText.getLayoutParams();
            mTagText.setBackgroundResource(R.drawable.pay_bg_wechat_ad);
            params.height = DeviceInfoUtil.getPixelFromDip(16);
            params.leftMargin = DeviceInfoUtil.getPixelFromDip(0);
            params.topMargin = DeviceInfoUtil.getPixelFromDip(3);
            params.bottomMargin = 0;
            mTagText.setGravity(Gravity.CENTER);
            mTagText.setPadding(DeviceInfoUtil.getPixelFromDip(5), 0, DeviceInfoUtil.getPixelFromDip(5), 0);
            mTagText.setLayoutParams(params);
        }
    }

    public void setmUnderValueTextVisibility(int visibility){
        if (mUnderValueText != null){
            mUnderValueText.setVisibility(visibility);
        }
    }

    public void setmUnderValueText(String underValueText){
        setmUnderValueText(new SpannableString(underValueText));
    }

    public void setmUnderValueText(SpannableString underValueText){
        if (mUnderValueText != null){
            mUnderValueText.setText(underValueText);
        }
    }

    /**
     * True only for VISIBLE; both INVISIBLE and GONE return false.
     */
    public boolean getmUnderValueVisibility() {
        if (mUnderValueText.getVisibility() == View.VISIBLE) {
            return true;
        }else {
            return false;
        }
    }

    public void setBalanceValueTextVisibility(int visibility){
        if (mBalanceText != null){
            mBalanceText.setVisibility(visibility);
        }
    }

    public void setBalanceText(SpannableString balanceText){
        if (mBalanceText != null){
            mBalanceText.setText(balanceText);
        }
    }

    /**
     * Fixes the label area at the given pixel width and gives the value panel weight 1, reversing
     * the split set up in createChildViews. setBankLogo and setPayTypeLogoSvg call this with 58dp.
     */
    @Override
    public void setLabelWidth(int width){
        LinearLayout.LayoutParams lableTextParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLableTextParentLayout.setLayoutParams(lableTextParams);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT ,1.0f);
        mRelativeLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void setValueGravity(int gravity){
        // Aligns the children inside the value panel, not the bar as a whole.
        mRelativeLayout.setGravity(gravity);
    }

    /**
     * 由外部传入icon图标样式
     * @param type 图标样式类型，参见ICON_TYPE_SELECT_DIALOG_TYPE/ICON_TYPE_SELECT_DIALOG_WECHAT_TYPE；若未指定样式，则为默认样式
     */
    public void setIconLayoutType(int type) {
        // The cast works because the label area's params are LinearLayout params, set either by
        // addView in createChildViews or by setLabelWidth.
        LinearLayout.LayoutParams lableTextParams = (LinearLayout.LayoutParams) mLableTextParentLayout.getLayoutParams();
        // The gravity is set for every type, including the default and unknown ones.
        lableTextParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // icon图标样式处理
        switch (type) {
            case ICON_TYPE_SELECT_DIALOG_TYPE:
                int dialogItemIconSize = (int) getResources().getDimension(R.dimen.pay_type_select_dialog_item_icon_width);
                int dialogItemMinHeight = (int) getResources().getDimension(R.dimen.pay_type_select_dialog_item_min_height);
                setIconMarginTop(dialogItemIconSize, dialogItemMinHeight);
                break;
            case ICON_TYPE_SELECT_DIALOG_WECHAT_TYPE:
                int dialogWechatItemIconSize =  (int) getResources().getDimension(R.dimen.pay_type_select_dialog_item_wechat_icon_width);
                int dialogWeChatItemMinHeight = (int) getResources().getDimension(R.dimen.pay_type_select_dialog_item_wechat_min_height);
                setIconMarginTop(dialogWechatItemIconSize, dialogWeChatItemMinHeight);
                break;
            // Neither the default type nor an unlisted value changes the padding, so any top
            // padding from an earlier call stays in place.
            case ICON_TYPE_DEFAULT_PAY_TYPE:
                // default view
                break;
        }
        mLableTextParentLayout.setLayoutParams(lableTextParams);
    }

    /**
     * Top-pads the label area to center the icon in a row of the minimum height. For example, a
     * 64px minimum height and a 40px icon give (64 - 40) / 2 = 12px. Integer division drops half
     * pixels.
     */
    private void setIconMarginTop(int iconWidth, int minInfoBarHeight) {
        int marginTop = (minInfoBarHeight - iconWidth) / 2;
        mLableTextParentLayout.setPadding(0, marginTop, 0, 0);
    }

    /**
     * Builds the logo URL as basePath + "pay_ico_bank_" + id + ".png", so basePath "B/" and id "7"
     * give "B/pay_ico_bank_7.png". The load runs asynchronously. Every callback except
     * onLoadingStarted ends in setBankLogo, with the default bank drawable as fallback.
     */
    public void setBankLogoUrl(String basePath, final String id) {
        String bankIconUrl = basePath + "pay_ico_bank_" + id + ".png";
        ImageLoaderHelper.loadImage(bankIconUrl, new ImageLoadListener() {

            @Override
            public void onLoadingStarted(String imageUri, ImageView view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason) {
                setBankLogo(R.drawable.pay_ico_bank_default, null);
            }

            @Override
            public void onLoadingComplete(String imageUri, ImageView view, Bitmap bitmap) {
                // setBankLogo prefers the bitmap; if the bitmap is null, it falls back to the
                // default drawable.
                setBankLogo(R.drawable.pay_ico_bank_default, bitmap);
            }

            
            public void onLoadingCancelled(String imageUri, View view) {
                setBankLogo(R.drawable.pay_ico_bank_default, null);
            }
        });
    }

    /**
     * Clears the label text and fixes the label area at 58dp. It then builds a 48dp square icon
     * from the bitmap if one is given, otherwise from resId, and shows it through setIconDrawable,
     * which also hides the SVG view.
     */
    private void setBankLogo(int resId, Bitmap bitmap) {
        if (mLabelText != null) {
            mLabelText.setText("");
            setLabelWidth(DeviceInfoUtil.getPixelFromDip(58));
            Drawable loadedDrawable = null;
            if (bitmap != null) {
                loadedDrawable = new BitmapDrawable(getResources(), bitmap);
            } else {
                loadedDrawable = getResources().getDrawable(resId);
            }

            if (isCardAmountLimited) {
                // mutate() gives this drawable its own state, so the alpha change does not affect
                // other users of the same resource. An alpha of 102 is 40% of 255, matching the
                // 0.4f view alpha used elsewhere.
                loadedDrawable.mutate().setAlpha(102);
            } else {
                loadedDrawable.mutate().setAlpha(255);
            }
            setIconDrawable(loadedDrawable, DeviceInfoUtil.getPixelFromDip(48), DeviceInfoUtil.getPixelFromDip(48));
        }
    }

    /**
     * SVG counterpart of setBankLogo: clears the label text, fixes the label at 58dp and shows a
     * 48dp SVG at full opacity, or at 0.4 when the card amount is limited. isScal is passed
     * through to setSvgIcon unchanged.
     */
    public void setPayTypeLogoSvg(int payTypeLogoID, int payTypeLogoColorID, boolean isScal) {
        if (mLabelText != null) {
            mLabelText.setText("");
            setLabelWidth(DeviceInfoUtil.getPixelFromDip(58));
            // View透明度取值范围为0~1
            float alph = 1.0f;
            if (isCardAmountLimited){
                alph = 0.4f;
            }
            setSvgIcon(alph, payTypeLogoID, payTypeLogoColorID, DeviceInfoUtil.getPixelFromDip(48), DeviceInfoUtil.getPixelFromDip(48), isScal);
        }
    }

    public void setUnionBankTipVisibility(boolean isVisible) {
        if (mUnionBankTipView != null) {
            mUnionBankTipView.setVisibility(isVisible? View.VISIBLE:View.GONE);
        }
    }

    public void setUnionBankTipText(String tipText) {
        if (mUnionBankTipView != null) {
            mUnionBankTipView.setText(tipText);
        }
    }

    public void setUnionBankTipViewStyle(int styleId) {
        if (mUnionBankTipView != null) {
            mUnionBankTipView.setTextAppearance(getContext(), styleId);
        }
    }

    /**
     * Shows the hint and sets the flag. Content already shown is not restyled; only later
     * refreshView and logo calls use the flag.
     */
    public void setBankCardAmountLimit(String hintText) {
        cardLimitHint.setVisibility(VISIBLE);
        cardLimitHint.setText(hintText);
        isCardAmountLimited = true;
    }

    /**
     * Dims the icon, label, quick image, name and sub-text to 40% and hides the tag. An empty
     * content string is replaced by a string resource before it goes into the sub-text.
     */
    public void setSwitchModelStyle(Context context, String content) {
        mSvgImageView.setAlpha(0.4f);
        mLabelText.setAlpha(0.4f);
        mSamsungUnionQuickImage.setAlpha(0.4f);
        if (TextUtils.isEmpty(content)){
            content = getResources().getString(R.string.pay_system_error_with_third);
        }
        SpannableString underValue = new SpannableString(content);
        // The span covers the whole string, so the entire sub-text uses the 12pt style.
        underValue.setSpan(new TextAppearanceSpan(context, R.style.pay_text_12_000000), 0, underValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        setmUnderValueText(underValue);
        mUnderValueText.setVisibility(View.VISIBLE);
        mUnderValueText.setAlpha(0.4f);
        mTagText.setVisibility(View.GONE);
        mPayValueText.setVisibility(View.VISIBLE);
        mPayValueText.setAlpha(0.4f);
    }

    /**
     * Dims the icon, label and name. The balance line shows the content at 40% opacity, or is
     * hidden when the content is empty. The sub-text and tag are hidden.
     */
    public void setUnUseModelStyle(Context context, String content) {
        mSvgImageView.setAlpha(0.4f);
        mLabelText.setAlpha(0.4f);
        if (TextUtils.isEmpty(content)){
            mBalanceText.setVisibility(View.GONE);
        }else {
            SpannableString value = new SpannableString(content);
            value.setSpan(new TextAppearanceSpan(context, R.style.pay_text_12_000000), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            setBalanceText(value);
            mBalanceText.setVisibility(View.VISIBLE);
            mBalanceText.setAlpha(0.4f);
        }
        mPayValueText.setVisibility(View.VISIBLE);
        mPayValueText.setAlpha(0.4f);
        mTagText.setVisibility(View.GONE);
        mUnderValueText.setVisibility(View.GONE);
    }

    /**
     * Builds the balance line as title + currency + PayUtil.toDecimalString(value). For example,
     * "A:", "C" and a decimal string of "12.34" give "A:C12.34". The icon, label and name are
     * reset to full opacity.
     */
    public void setBalanceValueText(String title, String currency, long value) {
        mSvgImageView.setAlpha(255);
        mLabelText.setAlpha(1.0f);
        // The balance line itself stays at 40% opacity even in this normal state.
        mBalanceText.setAlpha(0.4f);
        mPayValueText.setAlpha(1.0f);
        setBalanceValueTextVisibility(View.VISIBLE);

        String content = title + currency + PayUtil.toDecimalString(value);

        SpannableString balanceValue = new SpannableString(content);
        balanceValue.setSpan(new TextAppearanceSpan(getContext(), R.style.text_12_333333), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mBalanceText.setText(balanceValue);
    }

    /**
     * Returns without any change when the model is null or selectPayType is 0. Each case collects
     * the name, sub-text, tag and icon ids into locals; the shared steps below then apply them. A
     * case that leaves the name empty hides the whole bar.
     */
    public void refreshView(PayInfoModel selectPayInfo, PaymentCacheBean paymentCacheBean){
        if (selectPayInfo == null) {
            return;
        }
        if (selectPayInfo.selectPayType == 0){
            return;
        }
        // Reset on every refresh; only the 2048 third-party case below turns it back on.
        setShowSamsungUnionQuick(false);
        String payValueContent="";
        SpannableString underValue = null;
        SpannableString tag = null;
        // An id of 0 means no icon. A logoColorResId greater than 0 later routes the icon to the
        // SVG path.
        int icoResourceId = 0;
        int icoPngId = 0;
        boolean isWechat = false;
        int logoColorResId = 0;
        String logUrlId = null;
        boolean isTakeSpendCanUse = true;
        switch (selectPayInfo.selectPayType){
            case 2: // 银行卡
                if (selectPayInfo.selectCardModel != null){
                    payValueContent = selectPayInfo.selectCardModel.getShowCardName();
                    // The flag passed to getCardNumToShow is true when bit 0 of cardStatusBitMap
                    // is clear. The number uses the a40 style when the card amount is limited.
                    underValue = getSubTitle(selectPayInfo.selectCardModel.getCardNumToShow((selectPayInfo.selectCardModel.cardStatusBitMap & 1) != 1), isCardAmountLimited ? R.style.text_15_000000_a40 : R.style.text_15_000000_a100);
                    icoResourceId = PayUtil.getDrawableResourceIdByCardTypeId(selectPayInfo.selectCardModel, paymentCacheBean.cardTypeId2ResourceIdMap, getContext(), false);
                    icoPngId = PayUtil.getDrawableResourceIdByCardTypeId(selectPayInfo.selectCardModel, paymentCacheBean.cardTypeId2ResourceIdMap, getContext(), true);
                    isWechat = false;
                    if (isCardAmountLimited) {
                        setUnionBankTipViewStyle(R.style.text_14_666666_a40);
                    }else {
                        setUnionBankTipViewStyle(R.style.text_14_666666);
                    }
                }
                break;

            case 16: // 现金
                payValueContent = getResources().getString(R.string.creditcard_cash_pay);
                icoResourceId = R.raw.pay_icon_cash_64_svg;
                logoColorResId = R.color.pay_icon_cash_yellow;
                break;

            case 128: // 钱包
                payValueContent = getResources().getString(R.string.creditcard_integral_guarantee);
                if(PayUtil.isUsedWallet(paymentCacheBean)){
                    underValue = getSubTitle(getResources().getString(R.string.pay_not_mixture), R.style.text_13_black);
                }
                icoResourceId = R.raw.pay_icon_integral_64_svg;
                logoColorResId = R.color.pay_icon_integral_green;
                break;

            case 512: // 拿去花
                payValueContent = getResources().getString(R.string.pay_take_spend);
                // takeSpendViewModel and its info are used without null checks, so they must be
                // filled before this refresh.
                PayTakeSpendUnUseInfo info = paymentCacheBean.takeSpendViewModel.info;
                if (!info.isCanUse){
                    isTakeSpendCanUse = false;
                    setUnUseModelStyle(getContext(), info.unUseContent);
                }else {
                    // A non-negative stageCount shows the appointment text as an orange sub-text
                    // and hides the balance; a negative one shows the balance line instead.
                    if (paymentCacheBean.stageCount >= 0){
                        mBalanceText.setVisibility(View.GONE);
                        underValue = getSubTitleThird(paymentCacheBean.takeSpendAppointContent);
                    }else {
                        mBalanceText.setVisibility(View.VISIBLE);
                        setBalanceValueText(getContext().getString(R.string.pay_take_spend_balance), getContext().getString(R.string.RMB), paymentCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.canUsedBalance.priceValue);
                    }
                }
                // TextUtils.isEmpty also treats null as empty, so when no sub-text was built the
                // activity content and title fill in the sub-text and tag.
                if(TextUtils.isEmpty(underValue)){
                    underValue = getSubTitleThird(paymentCacheBean.takeSpendViewModel.takeSpendActivityContent);
                    tag = getTagThird(paymentCacheBean.takeSpendViewModel.takeSpendActivityTitle);
                }
                icoResourceId = R.raw.pay_icon_takespend_64_svg;
                logoColorResId = R.color.pay_icon_takespend_color;
                // Makes setmTagText use the badge style for this tag.
                isWechat = true;
                break;

            default:
                // Stores the looked-up third-party model in the cache bean, so this refresh
                // changes state shared with other users of paymentCacheBean. A null result or
                // empty name leaves the name empty and the bar hidden.
                paymentCacheBean.selectThirdPayViewModel = paymentCacheBean.getThirdPayViewModelByPayType(selectPayInfo.selectPayType);
                if (paymentCacheBean.selectThirdPayViewModel != null && !StringUtil.emptyOrNull(paymentCacheBean.selectThirdPayViewModel.name)) {
                    payValueContent = paymentCacheBean.selectThirdPayViewModel.name;
                    underValue = getSubTitleThird(paymentCacheBean.selectThirdPayViewModel.activityContent);
                    tag = getTagThird(paymentCacheBean.selectThirdPayViewModel.activityTitle);
                    icoResourceId = paymentCacheBean.selectThirdPayViewModel.icon;
                    logoColorResId = paymentCacheBean.selectThirdPayViewModel.svgColor;
                    isWechat = true;
                    if (2048 == paymentCacheBean.selectThirdPayViewModel.payType){
                        setShowSamsungUnionQuick(true);
                        tag = new SpannableString("");
                    }
                }
                break;
        }
        // The rest of the row is still updated even when the bar is hidden.
        if(!StringUtil.emptyOrNull(payValueContent)){
            setVisibility(View.VISIBLE);
            SpannableString tempPayObj = new SpannableString(payValueContent);
            if (isCardAmountLimited) {
                tempPayObj.setSpan(new TextAppearanceSpan(getContext(), R.style.text_17_000000_a40), 0, payValueContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                tempPayObj.setSpan(new TextAppearanceSpan(getContext(), R.style.text_17_000000), 0, payValueContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setmPayValueText(tempPayObj);
        }else{
            setVisibility(View.GONE);
        }

        if(underValue != null){
            setmUnderValueText(underValue);
            setmUnderValueTextVisibility(View.VISIBLE);
        }else{
            setmUnderValueTextVisibility(View.GONE);
        }
        if(tag != null){
            setmTagText(tag,isWechat);
            setmTagTextVisibility(View.VISIBLE);
        }else{
            setmTagTextVisibility(View.GONE);
        }
        // For type 512 the balance line and alphas set in that case are kept. Every other type
        // hides the balance line and restores full opacity, undoing any dimming from an earlier
        // refresh.
        if(selectPayInfo.selectPayType == 512){
            if (!isTakeSpendCanUse) {
                setmUnderValueTextVisibility(View.GONE);
                setmTagTextVisibility(View.GONE);
            }
        } else {
            setBalanceValueTextVisibility(View.GONE);
            mSvgImageView.setAlpha(255);
            mLabelText.setAlpha(1.0f);
            mBalanceText.setAlpha(0.4f);
            mPayValueText.setAlpha(1.0f);
        }

        // Base path passed to setBankLogoUrl when no local bank icon exists, read from the cache
        // bean's text list by key.
        String bankPicUrl = paymentCacheBean.getStringFromTextList("31000101-34");

        // When no icon id was chosen, the icon from the previous refresh stays in place.
        if(icoResourceId != 0){
            // Cash, wallet, take-spend and third-party rows with a color go here; bank cards leave
            // the color at 0 and fall through to the bank logic.
            if (logoColorResId > 0) {
                setPayTypeLogoSvg(icoResourceId, logoColorResId, false);
            }else {
                if(selectPayInfo.selectCardModel != null){
                    // Both lookups returned the default, so the logo is fetched by cardTypeId from
                    // bankPicUrl.
                    if(icoResourceId == R.drawable.pay_ico_bank_default && icoPngId == R.drawable.pay_ico_bank_default){//如果本地没有对应银行图标
                        if (TextUtils.isEmpty(logUrlId)){
                            setBankLogoUrl(bankPicUrl, ""+selectPayInfo.selectCardModel.cardTypeId);
                        }
                    }else if(icoPngId != R.drawable.pay_ico_bank_default && icoPngId > 0 ){
                        setPayTypeLogoSvg(icoPngId, PayUtil.getBankLogoSvgColor(icoPngId, getContext()), true);
                    }else if(icoResourceId != R.drawable.pay_ico_bank_default && icoResourceId > 0){
                        setBankLogo(icoResourceId, null);
                    }
                }else{
                    setBankLogo(icoResourceId, null);
                }
            }
        }

        // The used-wallet check runs last so the dimming lands on the final visible views.
        if(selectPayInfo.selectPayType == 128 && PayUtil.isUsedWallet(paymentCacheBean)){
            setUnUseStyle();
        }
    }



    /**
     * Dims only the views that are currently visible.
     */
    private void setUnUseStyle() {
        if (mPayValueText != null && mPayValueText.getVisibility() == View.VISIBLE) {
            mPayValueText.setAlpha(0.4f);
        }
        if (mUnderValueText != null && mUnderValueText.getVisibility() == View.VISIBLE) {
            mUnderValueText.setAlpha(0.4f);
        }
        if (mSvgImageView != null && mSvgImageView.getVisibility() == View.VISIBLE) {
            mSvgImageView.setAlpha(0.4f);
        }
    }

    /**
     * Returns null for null or empty input, so the tag is hidden. Longer text is cut to the first
     * 5 UTF-16 characters, so "ABCDEFG" becomes "ABCDE".
     */
    private SpannableString getTagThird(String tag) {
        SpannableString tagSpan = null;
        if(!StringUtil.emptyOrNull(tag)) {
            if(tag.length() > 5)
            tag= tag.substring(0,5);
            tagSpan = new SpannableString(tag);
            tagSpan.setSpan(new TextAppearanceSpan(getContext(), R.style.pay_text_10_ffffff), 0, tagSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return tagSpan;
    }

    /**
     * Third-party sub-texts always use the 13pt orange style.
     */
    private SpannableString getSubTitleThird(String subTitle) {
        return getSubTitle(subTitle, R.style.text_13_ff6600);
    }

    /**
     * Returns null for null or empty input; callers use null to hide the sub-text line.
     */
    private SpannableString getSubTitle(String subTitle , int style) {
        SpannableString subTitleSpan = null;
        if(!StringUtil.emptyOrNull(subTitle)) {
            subTitleSpan = new SpannableString(subTitle);
            subTitleSpan.setSpan(new TextAppearanceSpan(getContext(), style), 0, subTitleSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return subTitleSpan;
    }

    // 对于快捷协议支付的刷新
    public void refreshView(BindCardInformationModel bindCardInformationModel, String icoResourceUrl) {
        // Refresh for a bound quick-pay card. It sets the name, the masked number and the tip
        // style the same way as the bank-card branch of the other refreshView, but takes the bank
        // id from the card model and gets the network base path from the caller.
        if (bindCardInformationModel == null) {
            return;
        }
        QuickPayCardInfoWarpModel tempModel = new QuickPayCardInfoWarpModel(bindCardInformationModel);
        String cardName = tempModel.getCardName();
        // The card number flag is always false here.
        SpannableString underValue = getSubTitle(PayUtil.getCardNumToShow(bindCardInformationModel.cardNumber, false), isCardAmountLimited ? R.style.text_15_000000_a40 : R.style.text_15_000000_a100);
        String bankId = String.valueOf(bindCardInformationModel.cardBankID);
        int icoResourceId = PayUtil.getDrawableResourceIdByCardTypeId(bankId, false);
        int icoPngResourceId = PayUtil.getDrawableResourceIdByCardTypeId(bankId, true);
        if (isCardAmountLimited) {
            setUnionBankTipViewStyle(R.style.text_14_666666_a40);
        }else {
            setUnionBankTipViewStyle(R.style.text_14_666666);
        }

        if(!StringUtil.emptyOrNull(cardName)){
            setVisibility(View.VISIBLE);
            SpannableString tempPayObj = new SpannableString(cardName);
            if (isCardAmountLimited){
                tempPayObj.setSpan(new TextAppearanceSpan(getContext(), R.style.text_17_000000_a40), 0, cardName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else {
                tempPayObj.setSpan(new TextAppearanceSpan(getContext(), R.style.text_17_000000), 0, cardName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            setmPayValueText(tempPayObj);
        }else{
            setVisibility(View.GONE);
        }

        if(underValue != null){
            setmUnderValueText(underValue);
            setmUnderValueTextVisibility(View.VISIBLE);
        }else{
            setmUnderValueTextVisibility(View.GONE);
        }

        // A local icon is used if either lookup gives a nonzero, non-default id, with the png id
        // checked first. If neither does, the logo is loaded from icoResourceUrl.
        if((icoResourceId != R.drawable.pay_ico_bank_default && icoResourceId != 0)
                || (icoPngResourceId != R.drawable.pay_ico_bank_default && icoPngResourceId != 0)){
            if(!(icoPngResourceId == R.drawable.pay_ico_bank_default) && icoPngResourceId > 0 ){
                setPayTypeLogoSvg(icoPngResourceId, PayUtil.getBankLogoSvgColor(icoPngResourceId, getContext()), true);
            }else if(!(icoResourceId == R.drawable.pay_ico_bank_default) && icoResourceId > 0){
                setBankLogo(icoResourceId, null);
            }
        }else{//本地没有对应银行图标时从网络加载
            // bankId is already a String, so the concatenation does not change it.
            setBankLogoUrl(icoResourceUrl, "" + bankId);
        }
    }
}
