/*
 * Stacks two selectable payment rows, a wallet row on top and a bank-card row below it, with
 * setters that pass right-side text and click listeners straight to each row. Both rows are built
 * in the constructor, so the setters can be called right after construction.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ctrip.android.pay.R;

public class QuickPayBlendPaymentView extends RelativeLayout
{
    // 钱包ItemView
    private PaySelectItemView mWalletItemView = null;
    // 银行卡ItemView
    private PaySelectItemView mBankCardItemView = null;

    public QuickPayBlendPaymentView(Context context, boolean isShowBankCardRightArrow, boolean isShowWalletRightArrow)
    {
        super(context);
        initViews(isShowBankCardRightArrow, isShowWalletRightArrow);
    }

    private void initViews(boolean isShowBankCardRightArrow, boolean isShowWalletRightArrow)
    {
        // 初始化钱包Item
        mWalletItemView = new PaySelectItemView(getContext());
        mWalletItemView.useHomeMode(true, isShowWalletRightArrow, true);
        // The wallet id must be set before the bank-card row refers to it in its BELOW rule.
        mWalletItemView.setId(R.id.pay_quick_home_wallet_item_id);
        // 设置钱包显示文案
        mWalletItemView.setTextNameContent(getResources().getString(R.string.pay_quick_home_wallet_item_title), R.style.pay_quick_item_name_txt_14);
        // 布局参数
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(mWalletItemView, layoutParams);

        // 银行卡Item
        mBankCardItemView = new PaySelectItemView(getContext());
        mBankCardItemView.useHomeMode(true, isShowBankCardRightArrow, false);
        mBankCardItemView.setId(R.id.pay_quick_home_bank_card_item_id);
        // 对齐TextName
        LinearLayout.LayoutParams TextNameLayoutParams = (LinearLayout.LayoutParams) mBankCardItemView.getTxtName().getLayoutParams();
        TextNameLayoutParams.width = getResources().getDimensionPixelOffset(R.dimen.DP_145);
        LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // BELOW places the bank-card row under the wallet row; without the rule both would overlap
        // at the top of this RelativeLayout.
        layoutParams1.addRule(BELOW, mWalletItemView.getId());
        this.addView(mBankCardItemView, layoutParams1);
    }

    public void setWalletItemViewRightContent(String text, int styleResId)
    {
        mWalletItemView.setRightText(text, styleResId);
    }

    public void setBankCardItemRightTextContent(String price, int priceStyleResid)
    {
        mBankCardItemView.setRightText(price, priceStyleResid);
    }

    public void setWalletItemViewListener(OnClickListener onClickListener)
    {
        mWalletItemView.setOnClickListener(onClickListener);
    }

    public void setBankCardItemViewListener(OnClickListener onClickListener)
    {
        // View.setOnClickListener keeps only one listener, so this replaces any earlier one on the
        // bank-card row.
        mBankCardItemView.setOnClickListener(onClickListener);
    }

    public PaySelectItemView getWalletItemView()
    {
        return mWalletItemView;
    }

    public PaySelectItemView getBankCardItemView()
    {
        return mBankCardItemView;
    }
}
