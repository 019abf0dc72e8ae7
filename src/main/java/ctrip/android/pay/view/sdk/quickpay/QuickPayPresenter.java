/*
 * Builds and drives the quick-pay home screen and its wallet and bank-card sub-screens, then
 * prepares the payment selection and hands it to a submit presenter. The shared FastPayCacheBean
 * holds the scene number, prices, bound cards and the current selection; each screen reads it, and
 * card picks write back to it. Sub-screen views are built once and cached in the QuickPayTaskStack
 * under string keys, and QuickPaySceneTransition moves between them. On the way back, the home
 * view is refreshed in place, or the manager listener rebuilds it when no home view is cached.
 * Subclasses supply the title texts, the title click handling and the bottom area.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.payment.model.WalletDetailInformationModel;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.sender.model.OrderSubmitPaymentModel;
import ctrip.android.pay.sender.sender.CtripPaymentSender;
import ctrip.android.pay.view.PayJumpUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.business.handle.PriceType;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.util.CheckDoubleClick;

import java.util.ArrayList;

public abstract class QuickPayPresenter implements IPresenter,QuickPaySubmitListener {

    protected Context mContext = null;
    protected FastPayCacheBean mFastPayCacheBean = null;
    protected QuickPayManagerListener mQuickPayManagerListener = null;
    /**
     * Shared cache of views keyed by "QUICK_PAY_HOME_VIEW", "QUICK_PAY_WALLET_VIEW" and
     * "QUICK_PAY_BANK_CARD_VIEW", so a sub-screen is built on its first visit and reused after
     * that.
     */
    protected QuickPayTaskStack mQuickPayTaskStack = null;
    /**
     * Created on the first call to sendQuickPaySubmitService and reused for every later submit.
     */
    protected QuickPaySubmitPresenter mQuickPaySubmitPresenter = null;
    /**
     * Stays null until setFragment is called, and is then passed unchanged to paySubmit.
     */
    private Fragment mFragent = null;

    public QuickPayPresenter(Context context, FastPayCacheBean fastPayCacheBean, QuickPayManagerListener quickPayManagerListener, QuickPayTaskStack quickPayTaskStack) {
        this.mContext = context;
        this.mFastPayCacheBean = fastPayCacheBean;
        this.mQuickPayManagerListener = quickPayManagerListener;
        this.mQuickPayTaskStack = quickPayTaskStack;
    }

    public View getView() {
        // The subclass must return at least two strings, because index 0 and index 1 are both
        // read.
        String[] strings = getTitleText();
        QuickPayHomeView quickPayHomeView = QuickPayHomeView.create(mContext, strings[0], strings[1], getCenterView(), getBottomView(), clickStandardCheckstandListener);
        quickPayHomeView.setOnTitleViewClickListener(getOnTitleViewClickListener());
        setTopPrice(quickPayHomeView);
        return quickPayHomeView;
    }

    /**
     * Scene 4 adds the invoice delivery fee as a second value next to actualPrice. Every other
     * scene shows only the main order amount.
     */
    private void setTopPrice(QuickPayHomeView quickPayHomeView) {
        if (4 == mFastPayCacheBean.quickPayScene) {
            quickPayHomeView.setTopPrice(getFormatPrice(mFastPayCacheBean.actualPrice), PayUtil.parsePriceWithSeparatorIgnoreDecimalZero(mFastPayCacheBean.invoiceDeliveryFee.getPriceValueForDisplay()));
        } else {
            quickPayHomeView.setTopPrice(getFormatPrice(mFastPayCacheBean.orderInfoModel.mainOrderAmount));
        }
    }

    /**
     * The height starts at DP_90, which scenes 3 to 5 keep. The other cases override it. A scene
     * number with no case leaves the view null, so null is returned and no layout params are set.
     */
    private View getCenterView() {
        View view = null;
        int height = mContext.getResources().getDimensionPixelOffset(R.dimen.DP_90);
        switch (mFastPayCacheBean.quickPayScene) {
            case 1:
                view = getQuickPayBlendPaymentView(getFormatPriceAndUnit(mFastPayCacheBean.actualPrice), R.style.pay_quick_item_name_txt_14, true, true);
                height = mContext.getResources().getDimensionPixelOffset(R.dimen.DP_88);
                break;
            case 2:
                view = getQuickPayBlendPaymentView(mContext.getResources().getString(R.string.do_not_use), R.style.pay_quick_home_wallet_item_gray_txt, true, true);
                height = mContext.getResources().getDimensionPixelOffset(R.dimen.DP_88);
                break;
            case 3:
                view = getWalletFullView(mContext.getResources().getString(R.string.pay_quick_home_wallet_full_content));
                break;
            case 4:
                view = getWalletFullView(mContext.getResources().getString(R.string.pay_quick_home_ticket_full_deduct_DeliveryFee_content) + getFormatPriceAndUnit(mFastPayCacheBean.actualPrice));
                break;
            case 5:
                view = getWalletFullView(mContext.getResources().getString(R.string.pay_quick_home_ticket_full_nondeduct_DeliveryFee_content));
                break;
            case 6:
                // Scene 6 has only a bank-card row, so no wallet item is built. Its id is set so
                // that getRefreshHomeViewToBankCardDataChanged can find the row again later.
                PaySelectItemView itemView = new PaySelectItemView(mContext);
                itemView.useHomeMode(true, isShowBankCardRightArrow(), false);
                itemView.setRightText(getBankCardPayPrice(), R.style.pay_quick_item_name_txt_14);
                setBankCardItemLeftNameAndStyle(itemView.getTxtName());
                LinearLayout.LayoutParams TextNameLayoutParams = (LinearLayout.LayoutParams) itemView.getTxtName().getLayoutParams();
                TextNameLayoutParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.DP_145);
                setBankCardItemViewListener(itemView);
                view = itemView;
                view.setId(R.id.pay_quick_home_bank_card_item_id);
                height = mContext.getResources().getDimensionPixelOffset(R.dimen.DP_44);
                break;
            case 7:
                view = getQuickPayBlendPaymentView(mContext.getResources().getString(R.string.pay_quick_wallet_no_available), R.style.pay_quick_home_wallet_item_gray_txt, false, false);
                height = mContext.getResources().getDimensionPixelOffset(R.dimen.DP_88);
                break;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        if (view != null) {
            view.setLayoutParams(layoutParams);
        }
        return view;
    }

    /**
     * The change-card arrow is hidden only when exactly one card is bound. An empty list still
     * shows the arrow.
     */
    private boolean isShowBankCardRightArrow() {
        if (mFastPayCacheBean.bankCardInfo.bindCardList.size() == 1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Scenes 2, 6 and 7 charge the whole main order amount to the card. In every other scene
     * actualPrice is subtracted first. Example: main amount 10000 and actualPrice 3000 in scene 1
     * gives a card price of 7000.
     */
    private String getBankCardPayPrice() {
        long bankCardPayPrice = mFastPayCacheBean.orderInfoModel.mainOrderAmount.priceValue;
        if (mFastPayCacheBean.quickPayScene != 2
                && mFastPayCacheBean.quickPayScene != 7
                && mFastPayCacheBean.quickPayScene != 6) {
            bankCardPayPrice -= mFastPayCacheBean.actualPrice.priceValue;
        }
        PriceType priceType = new PriceType(bankCardPayPrice);
        return getFormatPriceAndUnit(priceType);
    }

    private String getFormatPrice(PriceType priceType) {
        return PayUtil.parsePriceWithSeparatorToCent(priceType.getPriceValueForDisplay());
    }

    private String getFormatPriceAndUnit(PriceType priceType) {
        return mContext.getResources().getString(R.string.pay_rmb) + PayUtil.parsePriceWithSeparatorToCent(priceType.getPriceValueForDisplay());
    }

    /**
     * The two booleans control the wallet row. The first shows the arrow. The second wires
     * walletItemViewListener, or when false strips the row's background and disables clicks. The
     * bank-card arrow depends only on how many cards are bound.
     */
    private QuickPayBlendPaymentView getQuickPayBlendPaymentView(String walletItemRightText, int walletItemRightStyleResId,
                                                                 boolean isShowWalletRightArrow, boolean isWalletItemClick) {
        QuickPayBlendPaymentView view = new QuickPayBlendPaymentView(mContext, isShowBankCardRightArrow(), isShowWalletRightArrow);
        if (view != null) {
            view.setWalletItemViewRightContent(walletItemRightText, walletItemRightStyleResId);
            setBankCardItemLeftNameAndStyle(view.getBankCardItemView().getTxtName());
            view.setBankCardItemRightTextContent(getBankCardPayPrice(), R.style.pay_quick_item_name_txt_14);
            if (isWalletItemClick) {
                view.setWalletItemViewListener(walletItemViewListener);
            } else {
                view.getWalletItemView().setBackgroundDrawable(null);
                view.getWalletItemView().setEnabled(false);
                view.getWalletItemView().setClickable(false);
            }
            setBankCardItemViewListener(view.getBankCardItemView());
        }
        return view;
    }

    /**
     * With exactly one bound card there is nothing to switch to, so the row loses its background
     * and its clicks. With any other count it opens the card list.
     */
    private void setBankCardItemViewListener(PaySelectItemView view) {
        if (view != null) {
            if (mFastPayCacheBean.bankCardInfo.bindCardList.size() == 1) {
                view.setBackgroundDrawable(null);
                view.setEnabled(false);
                view.setClickable(false);
            } else {
                view.setOnClickListener(bankCardItemViewListener);
            }
        }
    }

    /**
     * Clears the text first, so this can run again after the selected card changes without adding
     * the text twice. The number part is added only when the card number is non-empty. It is shown
     * as bracket, stars, number, bracket, with the shift constants passed to the brackets and the
     * stars.
     */
    private void setBankCardItemLeftNameAndStyle(PayTipsView textName) {
        if (textName != null) {
            textName.cleanText();
            String[] name = getDefaultBankCardFullName();
            if (name != null) {
                textName.addText(name[0], R.style.pay_quick_item_bankcard_name_txt_14);
                if (!TextUtils.isEmpty(name[1])) {
                    textName.addText(mContext.getString(R.string.pay_quick_bracket_l), R.style.pay_quick_item_bankcard_number_txt_12, CARD_NUM_BRACKET_SHIFT)
                            .addText(mContext.getString(R.string.pay_quick_stars), R.style.pay_quick_item_bankcard_number_txt_12, CARD_NUM_STAR_SHIFT)
                            .addText(name[1], R.style.pay_quick_item_bankcard_number_txt_12)
                            .addText(mContext.getString(R.string.pay_quick_bracket_r), R.style.pay_quick_item_bankcard_number_txt_12, CARD_NUM_BRACKET_SHIFT);
                }
                textName.showText();
            }
        }
    }

    /**
     * The wallet view is built and cached on the first click. Later clicks reuse the cached view,
     * so its title listener is attached only once.
     */
    private View.OnClickListener walletItemViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //c_quickpay_changewallet
            PayUtil.logCode("c_quickpay_changewallet", "" + mFastPayCacheBean.orderInfoModel.orderID, mFastPayCacheBean.requestID, "" + mFastPayCacheBean.busType);
            View view = mQuickPayTaskStack.get("QUICK_PAY_WALLET_VIEW");
            if (view == null) {
                QuickPayWalletPresenter quickPayWalletPresenter = new QuickPayWalletPresenter(mContext, mFastPayCacheBean);
                view = quickPayWalletPresenter.getView();
                if (((QuickPayWalletView) view).mTitle != null) {
                    ((QuickPayWalletView) view).mTitle.setOnTitleViewClickListener(new WalletOnTitleViewClickListener());
                }
                mQuickPayTaskStack.put("QUICK_PAY_WALLET_VIEW", view);
            }
            // Reads the wallet view back from the stack rather than using the local variable, so
            // both paths pass the cached instance.
            QuickPaySceneTransition.gotoWalletView(mContext, mQuickPayTaskStack.get("QUICK_PAY_WALLET_VIEW"),
                    mQuickPayTaskStack.get("QUICK_PAY_HOME_VIEW"), mQuickPayManagerListener);
        }
    };

    private View.OnClickListener bankCardItemViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //c_quickpay_changecard
            PayUtil.logCode("c_quickpay_changecard", "" + mFastPayCacheBean.orderInfoModel.orderID, mFastPayCacheBean.requestID, "" + mFastPayCacheBean.busType);
            // getQuickPayBankCardView returns the cached card list or builds and caches it.
            QuickPaySceneTransition.gotoBankCardView(mContext, getQuickPayBankCardView(),
                    mQuickPayTaskStack.get("QUICK_PAY_HOME_VIEW"), mQuickPayManagerListener);
        }
    };

    private View.OnClickListener clickStandardCheckstandListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The fast double-click check stops a quick second tap from starting the ordinary pay
            // activity twice.
            if (!CheckDoubleClick.isFastDoubleClick()) {
                //c_quickpay_changemainpay
                PayUtil.logCode("c_quickpay_changemainpay", "" + mFastPayCacheBean.orderInfoModel.orderID, mFastPayCacheBean.requestID, "" + mFastPayCacheBean.busType);
                mQuickPayManagerListener.onStartOrdinaryPayActivity();
            }
        }
    };

    /**
     * onInitScene runs before getCenterView and setTopPrice, because both read quickPayScene. The
     * whole center area is then replaced, so the wallet and card rows show the new amounts.
     */
    private View getRefreshHomeViewToWalletDataChanged() {
        QuickPayHomeView view = (QuickPayHomeView) mQuickPayTaskStack.get("QUICK_PAY_HOME_VIEW");
        View homeView = view;
        if (view != null) {
            //刷新首页
            mQuickPayManagerListener.onInitScene();
            view.createCenter(getCenterView());
            setTopPrice(view);
        } else {
            homeView = mQuickPayManagerListener.onAnewHomeView();
        }
        return homeView;
    }

    private QuickPayFullPaymentView getWalletFullView(String contentText) {
        // Any click on the full-payment view opens the wallet screen, in the same way as the
        // wallet row in the blended view.
        QuickPayFullPaymentView view = new QuickPayFullPaymentView(mContext, 3);
        view.setContentText(contentText);
        view.setOnClickListener(walletItemViewListener);
        return view;
    }

    /**
     * The first call also registers BankCardItemSelectListener, so a pick in the list writes the
     * chosen card into the cache bean.
     */
    @Override
    public View getQuickPayBankCardView() {
        View view = mQuickPayTaskStack.get("QUICK_PAY_BANK_CARD_VIEW");
        if (view == null) {
            QuickPayBankCardPresenter quickPayBankCardPresenter = new QuickPayBankCardPresenter(mContext, mFastPayCacheBean);
            view = quickPayBankCardPresenter.getView();
            if (((QuickPayBankCardView) view).mTitle != null) {
                ((QuickPayBankCardView) view).mTitle.setOnTitleViewClickListener(new BankCardOnTitleViewClickListener());
            }
            quickPayBankCardPresenter.setOnBankCardSelectedListener(new BankCardItemSelectListener());
            mQuickPayTaskStack.put("QUICK_PAY_BANK_CARD_VIEW", view);
        }
        return view;
    }

    private class BankCardOnTitleViewClickListener implements PayTitleView.OnTitleViewClickListener {
        @Override
        public void onLeftButtonClicked(View v) {
            // getRefreshHomeViewToBankCardDataChanged is evaluated before the transition, so the
            // home view is updated or rebuilt before it is shown again.
            QuickPaySceneTransition.backFromBankCardView(mContext, mQuickPayTaskStack.get("QUICK_PAY_BANK_CARD_VIEW"), getRefreshHomeViewToBankCardDataChanged(), mQuickPayManagerListener);

        }

        @Override
        public void onRightButtonClicked(View v) {

        }

        @Override
        public void onTitleClicked(View v) {

        }
    }

    /**
     * Unlike the wallet refresh, only the card name text is rewritten, and prices stay as they
     * are. The view found by the card-row id is handled when it is a PaySelectItemView or a
     * QuickPayBlendPaymentView. Any other result leaves the center unchanged.
     */
    private View getRefreshHomeViewToBankCardDataChanged() {
        QuickPayHomeView view = (QuickPayHomeView) mQuickPayTaskStack.get("QUICK_PAY_HOME_VIEW");
        View homeView = view;
        if (view != null) {
            View childView = view.mCenterLayout.findViewById(R.id.pay_quick_home_bank_card_item_id);
            if (childView instanceof PaySelectItemView) {
                PayTipsView textName = ((PaySelectItemView) childView).getTxtName();
                setBankCardItemLeftNameAndStyle(textName);
            } else if (childView instanceof QuickPayBlendPaymentView) {
                setBankCardItemLeftNameAndStyle(((QuickPayBlendPaymentView) childView).getBankCardItemView().getTxtName());
            }
        } else {
            homeView = mQuickPayManagerListener.onAnewHomeView();
        }
        return homeView;
    }

    private class WalletOnTitleViewClickListener implements PayTitleView.OnTitleViewClickListener {
        @Override
        public void onLeftButtonClicked(View v) {
            // Going back from the wallet rebuilds the home center, because wallet choices change
            // the scene and the prices.
            QuickPaySceneTransition.backFromWalletView(mContext, mQuickPayTaskStack.get("QUICK_PAY_WALLET_VIEW"), getRefreshHomeViewToWalletDataChanged(), mQuickPayManagerListener);
        }

        @Override
        public void onRightButtonClicked(View v) {

        }

        @Override
        public void onTitleClicked(View v) {

        }
    }

    /**
     * Index 0 holds the card name and index 1 the card number, both taken from the currently
     * selected card.
     */
    private String[] getDefaultBankCardFullName() {
        String[] strs = new String[2];
        QuickPayCardInfoWarpModel tempModel = new QuickPayCardInfoWarpModel(mFastPayCacheBean.selectedPayInfo.selectedCard);
        strs[0] = tempModel.getCardName();
        strs[1] = tempModel.getCardNumber();
        return strs;
    }

    private class BankCardItemSelectListener implements QuickPayBankCardItemAdapter.OnBankCardItemSelectListener {
        @Override
        public void onBankCardItemSelected(QuickPayCardInfoWarpModel bindCardInformationModel) {
            // The selection is stored before returning, so the refresh that follows reads the new
            // card.
            mFastPayCacheBean.selectedPayInfo.selectedCard = bindCardInformationModel.mBankCardInformationModel;
            QuickPaySceneTransition.backFromBankCardView(mContext, mQuickPayTaskStack.get("QUICK_PAY_BANK_CARD_VIEW"), getRefreshHomeViewToBankCardDataChanged(), mQuickPayManagerListener);
        }
    }

    /**
     * 模拟返回键退出快捷支付
     */
    protected void leaveQuickPay() {
        //c_quickpay_cancel
        PayUtil.logCode("c_quickpay_cancel", "" + mFastPayCacheBean.orderInfoModel.orderID, mFastPayCacheBean.requestID, "" + mFastPayCacheBean.busType);
        // Only an ACTION_DOWN back event is sent to the decor view, and only when the context is
        // an Activity. Otherwise nothing happens.
        if (mContext != null && mContext instanceof Activity) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            ((Activity) mContext).getWindow().getDecorView().dispatchKeyEvent(keyEvent);
        }
    }

    @Override
    public View usePassword() {
        return mQuickPayManagerListener.onUsePasswordPage();
    }

    @Override
    public void forgetPassword() {
        // The static flag is set and the password is cleared only when the context is an Activity
        // and the jump was attempted.
        if (mContext != null && mContext instanceof Activity) {
            PayJumpUtil.jumpToSetTradingPasswordPage((Activity) mContext);
            PayUtil.IS_FROM_FORGET_PWD_PAGE = true;
            clearPassword();
        }
    }

    @Override
    public void clearPassword() {
        // Clears only on the password page. The instanceof check skips the cast when the bottom
        // area holds no PayPasswordView under that id.
        if (mFastPayCacheBean.isPasswordPayPage) {
            QuickPayHomeView view = (QuickPayHomeView) mQuickPayTaskStack.get("QUICK_PAY_HOME_VIEW");
            if (view != null) {
                if (view.mBottomLayout.findViewById(R.id.pay_quick_home_password_view) instanceof PayPasswordView) {
                    PayPasswordView payPasswordView = (PayPasswordView) view.mBottomLayout.findViewById(R.id.pay_quick_home_password_view);
                    payPasswordView.clearPassword();
                }
            }
        }
    }

    /**
     * The order matters. The wallet total is computed first, because the card amount is the order
     * amount minus the wallet amount. The submit model then reads both amounts and the wallet pay
     * type.
     */
    public void sendQuickPaySubmitService() {
        updateSelectWalletInfo();
        updateSelectCardInfo();
        updateOrderSubmitModel();
        // Bit 1 marks a wallet amount and bit 2 a card amount. Example: wallet 2000 and card 8000
        // give payEType 3, while wallet only gives 1.
        int payEType = 0;
        if (mFastPayCacheBean.selectedPayInfo.selectedWallet.walletAmount.priceValue > 0) {
            payEType |= 1;
        }
        if (mFastPayCacheBean.selectedPayInfo.cardAmount.priceValue > 0) {
            payEType |= 2;
        }
        mFastPayCacheBean.selectedPayInfo.payEType = payEType;
        if (mQuickPaySubmitPresenter == null) {
            mQuickPaySubmitPresenter = new QuickPaySubmitPresenter(mContext, mFastPayCacheBean, mQuickPayManagerListener, mQuickPayTaskStack, this);
        }
        mQuickPaySubmitPresenter.paySubmit(mFragent);
    }

    private void updateOrderSubmitModel() {
        OrderSubmitPaymentModel orderSubmitPaymentModel = new OrderSubmitPaymentModel();
        orderSubmitPaymentModel.orderInfoModel = mFastPayCacheBean.orderInfoModel.clone();
        // isUseCreditCard keeps its default unless some amount goes to the card.
        if (mFastPayCacheBean.selectedPayInfo.cardAmount.priceValue > 0) {
            orderSubmitPaymentModel.isUseCreditCard = true;
        }
        orderSubmitPaymentModel.businessTypeEnum = mFastPayCacheBean.busType;
        // Wallet flags are set only when the wallet amount is positive and bit 1 of walletStatus
        // is set. Bit 1 of walletPayType then sets travel money and bit 2 sets wallet.
        if (mFastPayCacheBean.selectedPayInfo.selectedWallet.walletAmount.priceValue > 0 &&
                (mFastPayCacheBean.selectedPayInfo.selectedWallet.walletStatus & 1) == 1) {
            if ((mFastPayCacheBean.selectedPayInfo.selectedWallet.walletPayType & 1) == 1) {
                orderSubmitPaymentModel.isUseTravelMoney = true;
            }
            if ((mFastPayCacheBean.selectedPayInfo.selectedWallet.walletPayType & 2) == 2) {
                orderSubmitPaymentModel.isUseWallet = true;
            }
        }
        mFastPayCacheBean.orderSubmitPaymentModel = orderSubmitPaymentModel;
    }

    /**
     * A null details list is replaced by an empty one, which gives a zero amount and a pay type of
     * 0.
     */
    private void updateSelectWalletInfo() {
        mFastPayCacheBean.selectedPayInfo.selectedWallet.walletStatus = mFastPayCacheBean.walletInfo.walletStatus;
        if (mFastPayCacheBean.selectedPayInfo.selectedWallet.walletDetailsList == null) {
            mFastPayCacheBean.selectedPayInfo.selectedWallet.walletDetailsList = new ArrayList<WalletDetailInformationModel>();
        }
        PriceType useAmount = new PriceType();
        int walletPayType = 0;
        boolean useTicket = false;
        boolean useWallet = false;
        // Only entries with a positive sub-amount count. Sub pay type 4 sets the wallet bit (2),
        // and any other type sets the ticket bit (1). Example: entries of 1500 with type 4 and 500
        // with type 1 give an amount of 2000 and walletPayType 3.
        for (WalletDetailInformationModel detailInfoModel : mFastPayCacheBean.selectedPayInfo.selectedWallet.walletDetailsList) {
            if (detailInfoModel.walletSubAmount.priceValue > 0) {
                useAmount.add(detailInfoModel.walletSubAmount);
                if (detailInfoModel.walletSubPayType == 4) {
                    useWallet = true;
                } else {
                    useTicket = true;
                }
            }
        }
        if (useTicket) {
            walletPayType |= 1;
        }
        if (useWallet) {
            walletPayType |= 2;
        }
        mFastPayCacheBean.selectedPayInfo.selectedWallet.walletPayType = walletPayType;
        mFastPayCacheBean.selectedPayInfo.selectedWallet.walletAmount = useAmount;
    }

    private void updateSelectCardInfo() {
        long cardAmount = 0;
        // When isTicketPayInFull is set, the card pays 0. Otherwise the card pays the order amount
        // minus the wallet amount, clamped at 0. Example: 10000 - 12000 becomes 0, and 10000 -
        // 3000 gives 7000.
        if (!mFastPayCacheBean.isTicketPayInFull) {
            cardAmount = mFastPayCacheBean.orderInfoModel.mainOrderAmount.priceValue - mFastPayCacheBean.selectedPayInfo.selectedWallet.walletAmount.priceValue;
            if (cardAmount < 0) {
                cardAmount = 0;
            }
        }
        mFastPayCacheBean.selectedPayInfo.cardAmount = new PriceType(cardAmount);
    }

    /**
     * Shows a progress dialog, then sends a bind-pay-list search for the given cache bean. On
     * success the wallet view is rebuilt, which replaces the cached one, and then the home view is
     * animated in and refreshed. The callbacks use mFastPayCacheBean, not the cacheBean parameter.
     */
    private void reQueryQuickPayStatus(final FastPayCacheBean cacheBean) {
        String processTxt = mContext.getResources().getString(R.string.commintting_room);
        // The cast requires mContext to be a CtripBaseActivity, or it throws a ClassCastException,
        // and the same holds for the request below.
        final CtripBaseDialogFragmentV2 quickPayProgressDialog = PayUtil.showProcess((CtripBaseActivity) mContext, "QUICK_PAY_PROGRESS_TAG", false, processTxt);
        SenderResultModel resultModel = CtripPaymentSender.getInstance().sendGetBindPayListSearch(cacheBean, true);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel);
        CtripServerInterfaceNormal serverInterface = new CtripServerInterfaceNormal() {
            @Override
            public void bussinessSuccess(String payToken, ResponseModel returnModel, boolean isBackSuccess) {
                QuickPayWalletPresenter quickPayWalletPresenter = new QuickPayWalletPresenter(mContext, mFastPayCacheBean);
                View walletView = quickPayWalletPresenter.getView();
                if (((QuickPayWalletView) walletView).mTitle != null) {
                    ((QuickPayWalletView) walletView).mTitle.setOnTitleViewClickListener(new WalletOnTitleViewClickListener());
                }
                mQuickPayTaskStack.put("QUICK_PAY_WALLET_VIEW", walletView);
                if (quickPayProgressDialog != null) {
                    quickPayProgressDialog.dismissSelf();
                }
                View view = mQuickPayTaskStack.get("QUICK_PAY_HOME_VIEW");
                QuickPayAnimManager.dialogInWithAnimation(mContext,
                        new QuickPayAnimInfo(1003, false), view);
                // The home refresh runs inside this call, so the dialog gets the rebuilt home
                // view.
                mQuickPayManagerListener.onShowDialog(getRefreshHomeViewToWalletDataChanged());
                mQuickPayManagerListener.onShowBeforeHideDialog();
            }

            @Override
            public void bussinessFail(String payToken, ResponseModel returnModel, boolean isBackSuccess) {
                if (quickPayProgressDialog != null) {
                    quickPayProgressDialog.dismissSelf();
                }
                if(mQuickPayManagerListener != null) {
                    mQuickPayManagerListener.onShowBeforeHideDialog();
                }
                // A toast is shown only for error code 90002 that also carries non-empty error
                // info. Every failure dismisses the progress dialog.
                if (returnModel != null && 90002 == returnModel.getErrorCode()) {
                    if (!TextUtils.isEmpty(returnModel.getErrorInfo())) {
                        CommonUtil.showToast(returnModel.getErrorInfo());
                    }
                }
            }
        };
        // The request cannot be cancelled, shows a cover and shows error info. serverInterface
        // receives the result.
        builder.setJumpFirst(false)
                .setbIsCancleable(false)
                .setbShowCover(true)
                .setbIsShowErrorInfo(true)
                .addServerInterface(serverInterface);
        CtripServerManager.getTargetNow(builder.create(), null, (CtripBaseActivity) mContext);
    }

    /**
     * Must be called before sendQuickPaySubmitService, or paySubmit receives null.
     */
    public void setFragment(Fragment fragent) {
        this.mFragent = fragent;
    }

    /**
     * Offsets passed as the third addText argument for the brackets and for the stars around the
     * card number.
     */
    private static final int CARD_NUM_BRACKET_SHIFT = -2;
    private static final int CARD_NUM_STAR_SHIFT = 2;

    /**
     * Supplied by each subclass and placed in the home view's bottom layout, where clearPassword
     * looks for the password view.
     */
    public abstract View getBottomView();

    /**
     * Must hold at least two entries: index 0 and index 1 are passed to QuickPayHomeView.create.
     */
    public abstract String[] getTitleText();

    /**
     * Attached to the home view's title in getView.
     */
    public abstract PayTitleView.OnTitleViewClickListener getOnTitleViewClickListener();

}
