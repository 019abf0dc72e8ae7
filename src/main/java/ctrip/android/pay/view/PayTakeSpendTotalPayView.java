/*
 * Styles an existing take-spend row inside a RelativeLayout, finding its icon, name, cash-back
 * tag, tip and balance views by ID. addTotalPayView must come first, because it binds those fields
 * before the styling pass reads them; it then tags the row. The pass shows the tag and tip only
 * when the activity title or content is non-empty. It then picks a switched-off, unusable or
 * usable state. The first two dim the row and install a toast-only click listener, which
 * getIsSetClick reports. The pass ends by painting the SVG icon.
 */
package ctrip.android.pay.view;

import android.content.Context;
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
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.foundation.util.StringUtil;

/**
 * 抵用券
 */
public class PayTakeSpendTotalPayView {
    private RelativeLayout mRlPayType;
    private PaymentCacheBean mCacheBean;
    private Context mContext;
    private ImageView mIvIcon;
    private TextView mTvName,mTvCashBack,mTvTip,mTvBalance;
    /**
     * True only after one of the two disabled branches has attached its toast listener.
     */
    private boolean hasSetOnClick=false;

    public PayTakeSpendTotalPayView(Context context, PaymentCacheBean cacheBean, RelativeLayout rlPayType){
        this.mContext = context;
        this.mCacheBean = cacheBean;
        this.mRlPayType = rlPayType;
    }

    public void addTotalPayView(){
        // These lookups search only inside mRlPayType, so the passed layout must contain all five
        // IDs; a missing one leaves its field null.
        mIvIcon = (ImageView) mRlPayType.findViewById(R.id.svgIcon);
        mTvName = (TextView) mRlPayType.findViewById(R.id.tvName);
        mTvCashBack = (TextView) mRlPayType.findViewById(R.id.tvCashBack);
        mTvTip = (TextView) mRlPayType.findViewById(R.id.tvTip);
        mTvBalance = (TextView) mRlPayType.findViewById(R.id.tv_balance);

        setViewStytle();
        mRlPayType.setTag(12);
    }

    private void setViewStytle(){
        mTvName.setText(R.string.pay_take_spend);
        mTvName.setTextAppearance(mContext, R.style.text_16_333333_a90);
        if(StringUtil.emptyOrNull(mCacheBean.takeSpendViewModel.takeSpendActivityTitle)){
            mTvCashBack.setVisibility(View.GONE);
        }else{
            String tagContent = PayUtil.subStringTag(mCacheBean.takeSpendViewModel.takeSpendActivityTitle);
            SpannableString mTagText = new SpannableString(tagContent);
            TextAppearanceSpan tagSpan = new TextAppearanceSpan(mContext, R.style.text_10_ffffff);
            mTagText.setSpan(tagSpan, 0, tagContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvCashBack.setText(mTagText);
            mTvCashBack.setVisibility(View.VISIBLE);
        }

        if(StringUtil.emptyOrNull(mCacheBean.takeSpendViewModel.takeSpendActivityContent)){
            mTvTip.setVisibility(View.GONE);
        }else{
            String underValueContent = mCacheBean.takeSpendViewModel.takeSpendActivityContent;
            SpannableString underValue = new SpannableString(underValueContent);
            TextAppearanceSpan promotionSpan = new TextAppearanceSpan(mContext, R.style.text_12_ff6600);
            underValue.setSpan(promotionSpan, 0, underValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvTip.setText(underValue);
            mTvTip.setVisibility(View.VISIBLE);
        }

        // The switch flag is checked first. When it is set, the usability info is ignored, and the
        // switch text is both shown and toasted.
        if(mCacheBean.isTakeSpendSwitch){//开关为不可用时，标题置灰，点击给提示
            setUnUseAndSwitchStyle(mCacheBean.takeSpendSwitchText);
            mRlPayType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.showToast(mCacheBean.takeSpendSwitchText);
                }
            });
            hasSetOnClick=true;
        }else{
            // info is dereferenced without a check, so the view model must carry one.
            PayTakeSpendUnUseInfo info = mCacheBean.takeSpendViewModel.info;
            if(!info.isCanUse){
                setUnUseAndSwitchStyle(info.unUseContent);
                mRlPayType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtil.showToast(info.unUseToast);
                    }
                });
                hasSetOnClick=true;
            }else{
                setBalance(mContext.getString(R.string.pay_take_spend_balance), mContext.getString(R.string.RMB), mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.canUsedBalance.priceValue);
            }
        }

        setIconId();
    }

    /**
     * Runs after the tag and tip were filled, so it overrides them by hiding both and dimming the
     * name and icon to 40% opacity. An empty message hides the balance line instead of showing it
     * dimmed.
     */
    private void setUnUseAndSwitchStyle(String showBalanceRes){
        if(TextUtils.isEmpty(showBalanceRes)){
            mTvBalance.setVisibility(View.GONE);
        }else{
            SpannableString underValue = new SpannableString(showBalanceRes);
            TextAppearanceSpan promotionSpan = new TextAppearanceSpan(mContext, R.style.text_12_333333);
            underValue.setSpan(promotionSpan, 0, underValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvBalance.setText(underValue);
            mTvBalance.setAlpha(0.4f);
            mTvBalance.setVisibility(View.VISIBLE);
        }

        mTvName.setAlpha(0.4f);
        mIvIcon.setAlpha(0.4f);
        mTvCashBack.setVisibility(View.GONE);
        mTvTip.setVisibility(View.GONE);
    }

    public boolean getIsSetClick(){
        return hasSetOnClick;
    }

    /**
     * Sets the name and icon back to full opacity. It then shows the label, symbol and
     * PayUtil.toDecimalString(value) as one string under a single text-appearance span.
     */
    private void setBalance(String label, String symbol, long value) {
        mTvBalance.setAlpha(0.4f);
        mTvName.setAlpha(1f);
        mIvIcon.setAlpha(255);
        mTvBalance.setVisibility(View.VISIBLE);
        String balanceValueContent = label + symbol + PayUtil.toDecimalString(value);
        SpannableString balanceValue = new SpannableString(balanceValueContent);
        TextAppearanceSpan moneySymbol = new TextAppearanceSpan(mContext, R.style.text_12_333333);
        balanceValue.setSpan(moneySymbol, 0, balanceValueContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvBalance.setText(balanceValue);
    }

    /**
     * Casts the icon to SVGImageView, so the svgIcon view in the layout must be of that type.
     */
    private void setIconId(){
        ((SVGImageView)mIvIcon).setSvgPaintColor(mContext.getResources().getColor(R.color.pay_icon_takespend_color));
        ((SVGImageView)mIvIcon).setSvgSrc(R.raw.pay_icon_takespend_64_svg,mContext);
    }

}
