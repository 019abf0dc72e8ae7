/*
 * Fills a PaySelectInfoBar row for the take-spend option from the cache bean's takeSpendViewModel.
 * addDialogPayView runs one styling pass and then tags the row. The pass sets the title, an
 * optional activity tag and an optional promotion line. It then picks one of three states:
 * switched off, unusable per the precomputed PayTakeSpendUnUseInfo, or usable with the balance
 * shown. The first two states install a click listener that only shows a toast, which
 * getIsSetClick reports. Finally it sizes, pads and decorates the row.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

/**
 * 抵用券
 */
public class PayTakeSpendDialogPayView {
    private PaySelectInfoBar mPaySelectInfoBar;
    private PaymentCacheBean mCacheBean;
    private Context mContext;
    /**
     * Set true only when the switched-off or unusable branch attaches its toast listener; it stays
     * false in the usable state.
     */
    private boolean hasSetOnClick=false;

    public PayTakeSpendDialogPayView(Context context, PaymentCacheBean cacheBean,
                                     PaySelectInfoBar paySelectInfoBar){
        this.mContext = context;
        this.mCacheBean = cacheBean;
        this.mPaySelectInfoBar = paySelectInfoBar;
    }

    public void addDialogPayView(){
        setViewStytle();
        mPaySelectInfoBar.setTag(12);
    }

    /**
     * Reads mCacheBean.takeSpendViewModel without a null check, so it must be set before
     * addDialogPayView is called.
     */
    private void setViewStytle(){
        SpannableString mPayValueText = null;
        String payValueContent = mContext.getString(R.string.pay_take_spend);
        // When the title string is empty, the bar receives a null value text.
        if(!StringUtil.emptyOrNull(payValueContent)){
            mPayValueText = new SpannableString(payValueContent);
            TextAppearanceSpan red = new TextAppearanceSpan(mContext, R.style.text_16_000000);
            mPayValueText.setSpan(red, 0, payValueContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mPaySelectInfoBar.setmPayValueText(mPayValueText);

        // The tag view is shown only for a non-empty activity title, whose text first passes
        // through PayUtil.subStringTag.
        if(!StringUtil.emptyOrNull(mCacheBean.takeSpendViewModel.takeSpendActivityTitle)){
            String tagContent = PayUtil.subStringTag(mCacheBean.takeSpendViewModel.takeSpendActivityTitle);
            SpannableString mTagText = new SpannableString(tagContent);
            TextAppearanceSpan tagSpan = new TextAppearanceSpan(mContext, R.style.text_10_ffffff);
            mTagText.setSpan(tagSpan, 0, tagContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPaySelectInfoBar.setmTagTextVisibility(View.VISIBLE);
            mPaySelectInfoBar.setmTagText(mTagText, true);
        }else{
            mPaySelectInfoBar.setmTagTextVisibility(View.GONE);
        }

        if(!StringUtil.emptyOrNull(mCacheBean.takeSpendViewModel.takeSpendActivityContent)){//活动优惠提示文案
            String underValueContent = mCacheBean.takeSpendViewModel.takeSpendActivityContent;
            SpannableString underValue = new SpannableString(underValueContent);
            mPaySelectInfoBar.setmUnderValueTextVisibility(View.VISIBLE);
            TextAppearanceSpan promotionSpan = new TextAppearanceSpan(mContext, R.style.text_12_ff6600);
            underValue.setSpan(promotionSpan, 0, underValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPaySelectInfoBar.setmUnderValueText(underValue);
        }else{
            mPaySelectInfoBar.setmUnderValueTextVisibility(View.GONE);
        }

        // The switch flag takes precedence over the usability result. When it is set, info is
        // never read, and takeSpendSwitchText serves as both the greyed content and the toast.
        if(mCacheBean.isTakeSpendSwitch){//开关关闭时，抵用钱包置灰不可用
            mPaySelectInfoBar.setUnUseModelStyle(mContext, mCacheBean.takeSpendSwitchText);
            mPaySelectInfoBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.showToast(mCacheBean.takeSpendSwitchText);
                }
            });
            hasSetOnClick=true;
        }else{
            // In this branch info must be non-null. An unusable verdict shows unUseContent in the
            // greyed style and toasts unUseToast on click.
            PayTakeSpendUnUseInfo info = mCacheBean.takeSpendViewModel.info;
            if(!info.isCanUse) {
                mPaySelectInfoBar.setUnUseModelStyle(mContext, info.unUseContent);
                mPaySelectInfoBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtil.showToast(info.unUseToast);
                    }
                });
                hasSetOnClick=true;
            }else{
                // Usable state: shows the balance label, the currency symbol and canUsedBalance.
                mPaySelectInfoBar.setBalanceValueText(mContext.getString(R.string.pay_take_spend_balance), mContext.getString(R.string.RMB), mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.canUsedBalance.priceValue);
            }
        }

        int minHeight;
        // Must run after the promotion step above, because it reads the visibility that step set.
        if(mPaySelectInfoBar.getmUnderValueVisibility()){//有文案提示时，使用较大的最小高度
            minHeight = (int) mContext.getResources().getDimension(R.dimen.pay_type_select_dialog_item_wechat_min_height);
        }else{
            minHeight = (int) mContext.getResources().getDimension(R.dimen.pay_type_select_dialog_item_min_height);
        }
        mPaySelectInfoBar.setMinimumHeight(minHeight);
        // Marks the row unchanged and gives it 18dp side padding. It also gets full-width,
        // wrap-content LinearLayout params with 10dp side margins.
        mPaySelectInfoBar.setHasChange(false);
        int padding = DeviceInfoUtil.getPixelFromDip(18f);
        mPaySelectInfoBar.setPadding(padding, 0, padding, 0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(DeviceInfoUtil.getPixelFromDip(10f), 0, DeviceInfoUtil.getPixelFromDip(10f), 0);
        mPaySelectInfoBar.setLayoutParams(lp);

        int mPayTypeIconId = R.raw.pay_icon_takespend_64_svg;
        int width = (int) mContext.getResources().getDimension(R.dimen.pay_type_select_dialog_item_icon_width);
        int height = (int) mContext.getResources().getDimension(R.dimen.pay_type_select_dialog_item_icon_height);
        mPaySelectInfoBar.setSvgIcon(mPayTypeIconId, R.color.color_999999, width,height);
        mPaySelectInfoBar.setLabelWidth(DeviceInfoUtil.getPixelFromDip(52f));
        mPaySelectInfoBar.setIconLayoutType(PaySelectInfoBar.ICON_TYPE_SELECT_DIALOG_TYPE);
    }

    public boolean getIsSetClick(){
        return hasSetOnClick;
    }
}
