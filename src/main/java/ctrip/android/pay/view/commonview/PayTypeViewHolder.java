/*
 * Binds a payment-method row: it looks up the row's icon, name, cash-back tag and tip views once
 * by id, then fills them from arguments or from a ThirdPayViewModel. Each build method sets the
 * icon, the name, an optional cash-back tag and tip, and an int tag on the row. In the switch or
 * maintenance case, setPayTypeSwitchStyle dims the row, and the third-party builders also give it
 * a click listener that toasts the restriction text. The boolean results report whether that case
 * applied.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.foundation.util.StringUtil;

/**
 * 支付方式 item (RLPayType) 的 ViewHolder
 */
public class PayTypeViewHolder {
    //支付方式Icon
    private ImageView    ivIcon;
    //支付方式名称
    private TextView     tvName;
    //支付方式优惠
    private TextView     tvCashBack;
    //支付方式tip
    private TextView     tvTip;
    //支付方式item layout
    private RelativeLayout rlPayType;
    //上下文
    private Context context;

    public PayTypeViewHolder(RelativeLayout rlPayType){
        // Several builders cast the icon view to SVGImageView, so the layout must supply that type
        // for svgIcon whenever those SVG paths run.
        this.ivIcon = (ImageView) rlPayType.findViewById(R.id.svgIcon);
        this.tvName = (TextView) rlPayType.findViewById(R.id.tvName);
        this.tvCashBack = (TextView) rlPayType.findViewById(R.id.tvCashBack);
        this.tvTip = (TextView) rlPayType.findViewById(R.id.tvTip);
        this.rlPayType = rlPayType;
        this.context = rlPayType.getContext();
    }

    /**
     * 设置不带优惠标签与提示的支付方式
     */
    public void buildRLPayTypeOther(String tvText, int iconColor, int svgResId, int tag) {
        ((SVGImageView) ivIcon).setSvgPaintColor(context.getResources().getColor(iconColor));
        ((SVGImageView) ivIcon).setSvgSrc(svgResId, context);
        tvName.setText(tvText);
        // Cash-back and tip are hidden here, so a reused row shows neither from an earlier build.
        tvCashBack.setVisibility(View.GONE);
        tvTip.setVisibility(View.GONE);
        rlPayType.setTag(tag);
    }

    /**
     * 设置支付方式，isSwitch 为 true 时显示为不可混用样式
     * @return isSwitch 为 true 时返回 true
     */
    public boolean buildRLPayTypeIntegral(String tvText, int iconColor, int svgResId, int tag, boolean isSwitch) {
        boolean hasSetOnClick = false;
        // The row is first built plainly, and only when isSwitch is true is the dimmed style
        // applied. Passing no cash-back view is fine because the plain build already hid it.
        buildRLPayTypeOther(tvText, iconColor, svgResId, tag);
        if (isSwitch) {
            setPayTypeSwitchStyle(tvTip, tvName, null, ivIcon, context.getString(R.string.pay_not_mixture));
            hasSetOnClick = true;
        }
        return hasSetOnClick;
    }

    /**
     * 设置带优惠标签与提示的支付方式
     */
    public void buildRLPayType(CharSequence name, int iconColor, int svgResId, String subName, String jumpInfo, int tag) {
        tvName.setText(name);
        ((SVGImageView)ivIcon).setSvgPaintColor(context.getResources().getColor(iconColor));
        ((SVGImageView)ivIcon).setSvgSrc(svgResId,context);
        rlPayType.setTag(tag);
        // An empty or null subName hides the cash-back tag; otherwise the text from
        // PayUtil.subStringTag is shown with a text_10_ffffff span over its full length.
        if (StringUtil.emptyOrNull(subName)) {
            tvCashBack.setVisibility(View.GONE);
        } else {
            String subString = PayUtil.subStringTag(subName);
            SpannableString ss = new SpannableString(subString);
            ss.setSpan(new TextAppearanceSpan(context, R.style.text_10_ffffff), 0, subString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvCashBack.setText(ss);
            tvCashBack.setVisibility(View.VISIBLE);
        }
        if (StringUtil.emptyOrNull(jumpInfo)) {
            tvTip.setVisibility(View.GONE);
        } else {
            SpannableString ss = new SpannableString(jumpInfo);
            ss.setSpan(new TextAppearanceSpan(context, R.style.text_12_ff6600), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTip.setText(ss);
            tvTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 第三方支付方式
     * @return 是否已设置点击事件
     */
    public boolean buildRLThirdPayType(int tvTextStyle, String name, int iconColor, int svgResId, String subName, String jumpInfo, int tag, boolean isSwitch, String switchRestrain) {
        // The text style is applied only for a non-empty name and a non-zero style; either way,
        // the shared overload builds the row.
        if (!TextUtils.isEmpty(name) && tvTextStyle != 0)
            tvName.setTextAppearance(context, tvTextStyle);
       return buildRLThirdPayType(name, iconColor, svgResId, subName, jumpInfo, tag, isSwitch, switchRestrain);
    }

    public boolean buildRLThirdPayType(String name, int iconColor, int svgResId, String subName, String jumpInfo, int tag, boolean isSwitch, final String switchRestrain){
        boolean hasSetOnClick = false;
        // A positive iconColor is read as a color resource and the icon is drawn as an SVG.
        // Otherwise svgResId is loaded as an ordinary drawable and set as the background.
        if (iconColor > 0) {
            ((SVGImageView) ivIcon).setSvgPaintColor(context.getResources().getColor(iconColor));
            ((SVGImageView) ivIcon).setSvgSrc(svgResId, context);
        } else {
            Drawable drawable = context.getResources().getDrawable(svgResId);
            // mutate gives this drawable its own state, so the alpha of 229 out of 255 (about 90
            // percent opacity) does not change other users of the same resource.
            drawable.mutate().setAlpha(229);
            // setBackground exists only from API 16; older devices use setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= 16){
                ivIcon.setBackground(drawable);
            } else {
                ivIcon.setBackgroundDrawable(drawable);
            }
        }
        // The tip starts hidden and is shown again only by the restriction text or a non-empty
        // jumpInfo below.
        tvTip.setVisibility(View.GONE);
        tvName.setText(name);
        if (StringUtil.emptyOrNull(subName)) {
            tvCashBack.setVisibility(View.GONE);
        } else {
            String subString = PayUtil.subStringTag(subName);
            SpannableString ss = new SpannableString(subString);
            ss.setSpan(new TextAppearanceSpan(context, R.style.text_10_ffffff), 0, subString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvCashBack.setText(ss);
            tvCashBack.setVisibility(View.VISIBLE);
        }
        if (isSwitch) {
            setPayTypeSwitchStyle(tvTip, tvName, tvCashBack, ivIcon, switchRestrain);
            // In the switch case the restriction text takes the tip's place instead of jumpInfo,
            // and tapping the row only shows that text as a toast. The listener is set on the row
            // itself and replaces any earlier one.
            rlPayType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.showToast(switchRestrain);
                }
            });
            hasSetOnClick = true;
        } else {
            if (StringUtil.emptyOrNull(jumpInfo)) {
                tvTip.setVisibility(View.GONE);
            } else {
                SpannableString ss = new SpannableString(jumpInfo);
                ss.setSpan(new TextAppearanceSpan(context, R.style.text_12_ff6600), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvTip.setText(ss);
                tvTip.setVisibility(View.VISIBLE);
            }
        }
        rlPayType.setTag(tag);
        return hasSetOnClick;
    }

    /**
     * 根据 ViewModel 设置第三方支付方式
     * @param viewModel
     * @return 是否已设置点击事件
     */
    public boolean buildRLThirdPayType(final ThirdPayViewModel viewModel) {
        boolean hasSetOnClick = false;
        // Same flow as the argument-based builder, with svgColor, icon, activityTitle,
        // activityContent, isMaintain, maintainText and tag read from the view model.
        if (viewModel.svgColor > 0) {
            ((SVGImageView) ivIcon).setSvgPaintColor(context.getResources().getColor(viewModel.svgColor));
            ((SVGImageView) ivIcon).setSvgSrc(viewModel.icon, context);
        } else {
            Drawable drawable = context.getResources().getDrawable(viewModel.icon);
            drawable.mutate().setAlpha(229);
            if(Build.VERSION.SDK_INT >= 16){
                ivIcon.setBackground(drawable);
            } else {
                ivIcon.setBackgroundDrawable(drawable);
            }
        }
        tvTip.setVisibility(View.GONE);
        tvName.setText(viewModel.name);
        if (StringUtil.emptyOrNull(viewModel.activityTitle)) {
            tvCashBack.setVisibility(View.GONE);
        } else {
            String subString = PayUtil.subStringTag(viewModel.activityTitle);
            SpannableString ss = new SpannableString(subString);
            ss.setSpan(new TextAppearanceSpan(context, R.style.text_10_ffffff), 0, subString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvCashBack.setText(ss);
            tvCashBack.setVisibility(View.VISIBLE);
        }
        // isMaintain plays the role of isSwitch: the row is dimmed and a tap toasts maintainText.
        if (viewModel.isMaintain) {
            setPayTypeSwitchStyle(tvTip, tvName, tvCashBack, ivIcon, viewModel.maintainText);
            rlPayType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.showToast(viewModel.maintainText);
                }
            });
            hasSetOnClick = true;
        } else {
            if (StringUtil.emptyOrNull(viewModel.activityContent)) {
                tvTip.setVisibility(View.GONE);
            } else {
                SpannableString ss = new SpannableString(viewModel.activityContent);
                ss.setSpan(new TextAppearanceSpan(context, R.style.text_12_ff6600), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvTip.setText(ss);
                tvTip.setVisibility(View.VISIBLE);
            }
        }
        rlPayType.setTag(viewModel.tag);
        return hasSetOnClick;
    }

    /**
     * 支付方式不可用样式
     * @param tvTip 提示文字控件
     * @param name 名称控件
     * @param subName 优惠标签控件，可为 null
     * @param icon 图标控件
     * @param switchRestrain 提示文字
     */
    private void setPayTypeSwitchStyle(TextView tvTip, TextView name, TextView subName, ImageView icon, String switchRestrain) {
        // Without restriction text the tip is hidden; with it, the text gets a text_12_333333 span
        // and 0.4 alpha.
        if (TextUtils.isEmpty(switchRestrain)) {
            tvTip.setVisibility(View.GONE);
        } else {
            SpannableString ssReasion = new SpannableString(switchRestrain);
            ssReasion.setSpan(new TextAppearanceSpan(context, R.style.text_12_333333), 0, ssReasion.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTip.setText(ssReasion);
            tvTip.setAlpha(0.4f);
            tvTip.setVisibility(View.VISIBLE);
        }
        // The name and icon drop to 0.4 alpha, and the cash-back tag becomes INVISIBLE rather than
        // GONE, so it keeps its space in the row.
        name.setAlpha(0.4f);
        icon.setAlpha(0.4f);
        if (subName != null)
            subName.setVisibility(View.INVISIBLE);
    }
}
