/*
 * Drives the fingerprint variant of the quick-pay screen: its bottom view starts a fingerprint
 * check, and its title bar either leaves quick pay or switches to the password flow. Before the
 * scan, a hint is built from a display-settings template chosen by how the order splits between
 * wallet and card. The computed wallet and card amounts are kept in two fields that the hint
 * formatter reads later. Each identify outcome is turned into a dialog: the home view is reshown,
 * the password view is offered, the activity is finished, or the payment is submitted. The shared
 * FastPayCacheBean carries payment flags and fingerprint info to the submit call.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import ctrip.android.pay.R;
import ctrip.android.pay.business.model.payment.model.BindCardInformationModel;
import ctrip.android.pay.business.model.payment.model.WalletDetailInformationModel;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.fingeridentify.FingerInfoControl;
import ctrip.android.pay.view.fingeridentify.FingerPassUtil;
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.StringUtil;

/**
 * Shows the "use password" title button; its constructor marks the cache bean as not on the
 * password page.
 */
public class QuickFingerPayPresenter extends QuickPayPresenter {
    /**
     * Template keys for getStringFromPayDisplaySettings; they also select which placeholders
     * getFormatedBankInfo fills.
     */
    private int FULL_WALLET_PAY = 17,
            FULL_CARD_PAY = 19,
            MIX_PAY = 18;
    /**
     * Literal placeholder tokens that String.replace swaps inside the display template.
     */
    private String TOTAL_PRICE_KEY = "{0}",
            WALLET_PRICR_KEY = "{1}",
            BANK_NAME_KEY = "{2}",
            CARD_TYPE_KEY = "{3}",
            CARD_TAIL_KEY = "{4}",
            CARD_PRICE_KEY = "{5}";
    /**
     * Hold the amounts from the last getHintSr call; getFormatedBankInfo reads them for mixed
     * payments, so it must run after they are set.
     */
    private PriceType selectWalletPrice = new PriceType();
    private PriceType selectCardPrice = new PriceType();

    public QuickFingerPayPresenter(Context context, FastPayCacheBean fastPayCacheBean,
                                   QuickPayManagerListener quickPayManagerListener,
                                   QuickPayTaskStack quickPayTaskStack){
        super(context, fastPayCacheBean, quickPayManagerListener, quickPayTaskStack);
        fastPayCacheBean.isPasswordPayPage = false;
    }

    @Override
    public View getBottomView() {
        // Tapping anywhere on the finger view starts identification again, so the user can retry
        // from the home view.
        PayFingerView payFingerView = new PayFingerView(mContext);
        payFingerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFingerPay();
            }
        });
        return payFingerView;
    }

    /**
     * Left button leaves quick pay; right button animates over to the password flow; a title tap
     * does nothing.
     */
    private PayTitleView.OnTitleViewClickListener onTitleViewClickListener = new PayTitleView.OnTitleViewClickListener() {
        @Override
        public void onLeftButtonClicked(View v) {
            leaveQuickPay();
        }

        @Override
        public void onRightButtonClicked(View v) {
            changePasswordView();
        }

        @Override
        public void onTitleClicked(View v) {

        }
    };

    @Override
    public PayTitleView.OnTitleViewClickListener getOnTitleViewClickListener() {
        return onTitleViewClickListener;
    }

    @Override
    public String[] getTitleText() {
        // The second entry is the label for the right title button, whose click switches to
        // password entry.
        String[] strings = { mContext.getResources().getString(R.string.pay_fast_pay),
                mContext.getResources().getString(R.string.pay_quick_home_use_password) };
        return strings;
    }

    private void showFingerPay() {
        // Stays false if the util is missing, the device lacks native fingerprint support, or
        // identifyFinger reports it could not start; each of these falls through to the failure
        // dialog below.
        boolean startFingerPaySuccess = false;
        FingerPassUtil fingerPassUtil = FingerPassUtil.getFingerPassUtil(mContext);
        if (fingerPassUtil != null && mFastPayCacheBean.isNativeSupportFinger) {
            String hintStr = getFingerPayHint(mFastPayCacheBean);
            startFingerPaySuccess = fingerPassUtil.identifyFinger(this.mContext, true, hintStr, new FingerPassUtil.FingerIdentifyListener() {
                @Override
                public void onIdentifySuccess(int resultCode) {
                    // The no-argument Handler binds to the looper of the thread that runs this
                    // callback. setFingerPayInfo signals through it once the fingerprint info is
                    // stored, and only then is the payment submitted.
                    Handler readFingerInfoHandler = new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // flag 4 marks the payment as a fingerprint payment
                            mFastPayCacheBean.payExtend |= 4;
                            sendQuickPaySubmitService();
                        }
                    };
                    FingerInfoControl.setFingerPayInfo(mFastPayCacheBean.touchPayInfo, FingerSecurityUtil.getEncodedToken(mFastPayCacheBean.payToken),readFingerInfoHandler);
                }

                @Override
                public void onIdentifyFail(int resultCode) {
                    // On a failed match, confirming the dialog clears the stored fingerprint info
                    // and swaps in the password view, so the user pays by password instead.
                    PayDialogView payDialogView = PayDialogView.newInstance(mContext);
                    payDialogView.addViewListener(new String[]{mContext.getString(R.string.quick_pay_finger_identify_fail), mContext.getString(R.string.btn_confirm)},
                         new CtripDialogHandleEvent() {
                             @Override
                             public void callBack() {
                                 FingerInfoControl.cleanFingerPayInfo(mFastPayCacheBean);
                                 View passwordView = usePassword();
                                 mQuickPayManagerListener.onShowDialog(passwordView);
                             }
                         });
                    QuickPayAnimManager.dialogInWithAnimation(mContext,
                            new QuickPayAnimInfo(QuickPayAnimInfo.TOP_IN, false),
                            payDialogView);
                    mQuickPayManagerListener.onShowDialog(payDialogView);
                }

                @Override
                public void onIdentifyCancel(int resultCode) {
                    // A timeout or user cancel returns to the fingerprint home view for another
                    // try. Any other cancel code clears the fingerprint info and finishes the
                    // activity, which requires mContext to be a CtripQuickPayActivity.
                    if (resultCode != FingerPassUtil.TIMEOUT && resultCode != FingerPassUtil.USER_CANCELLED){
                            FingerInfoControl.cleanFingerPayInfo(mFastPayCacheBean);
                            ((CtripQuickPayActivity)mContext).finish();
                    }else{
                            View fingerPayView = mQuickPayTaskStack.get("QUICK_PAY_HOME_VIEW");
                            QuickPayAnimManager.dialogInWithAnimation(mContext,
                                    new QuickPayAnimInfo(QuickPayAnimInfo.TOP_IN, false),
                                    fingerPayView);
                            mQuickPayManagerListener.onShowDialog(fingerPayView);
                    }
                }

                @Override
                public void onCallPasswordOrFingerDialog() {
                    View passwordOrFingerView;
                    // Samsung devices below Android M go back to the fingerprint home view with
                    // the fingerprint info kept; every other device clears it and falls back to
                    // the password view.
                    if(PayUtil.isSamSungDevice() && !PayUtil.isGreaterThanOrEqualToAndroidM()){
                        passwordOrFingerView = mQuickPayTaskStack.get("QUICK_PAY_HOME_VIEW");
                    }else{
                        FingerInfoControl.cleanFingerPayInfo(mFastPayCacheBean);
                        passwordOrFingerView = usePassword();
                    }
                    QuickPayAnimManager.dialogInWithAnimation(mContext,
                            new QuickPayAnimInfo(QuickPayAnimInfo.TOP_IN, false),
                            passwordOrFingerView);
                    mQuickPayManagerListener.onShowDialog(passwordOrFingerView);
                }
            });

            if(startFingerPaySuccess){
                // Once the scan has started, the home view slides out and the shown dialog is
                // cleared, presumably so the system or vendor fingerprint prompt takes over.
                QuickPayAnimManager.dialogOutWithAnimation(mContext,
                        new QuickPayAnimInfo(QuickPayAnimInfo.TOP_OUT, false),
                        mQuickPayTaskStack.get("QUICK_PAY_HOME_VIEW"));
                mQuickPayManagerListener.onShowDialog(null);
            }
        }
        if(!startFingerPaySuccess){
            // Same failure dialog as onIdentifyFail; here the scan never started.
            PayDialogView payDialogView = PayDialogView.newInstance(mContext);
            payDialogView.addViewListener(new String[]{mContext.getString(R.string.quick_pay_finger_identify_fail), mContext.getString(R.string.btn_confirm)},
                    new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            FingerInfoControl.cleanFingerPayInfo(mFastPayCacheBean);
                            View passwordView = usePassword();
                            mQuickPayManagerListener.onShowDialog(passwordView);
                        }
                    });
            QuickPayAnimManager.dialogInWithAnimation(mContext,
                    new QuickPayAnimInfo(QuickPayAnimInfo.TOP_IN, false),
                    payDialogView);
            mQuickPayManagerListener.onShowDialog(payDialogView);
        }
    }

    /**
     * Delegates to getHintSr; it also refreshes the cached wallet and card amounts as a side
     * effect.
     */
    private String getFingerPayHint(FastPayCacheBean fastPayCacheBean){
        return getHintSr(fastPayCacheBean);
    }

    private String getHintSr(FastPayCacheBean fastPayCacheBean) {
        String hintSr;
        // Order matters: calculateCardPrice subtracts selectWalletPrice, so the wallet amount must
        // be assigned first.
        this.selectWalletPrice = calculateWalletPrice(fastPayCacheBean);
        this.selectCardPrice = calculateCardPrice(fastPayCacheBean);
        // For example, wallet 300 and card 200 gives MIX_PAY, and wallet 0 and card 500 gives
        // FULL_CARD_PAY. Anything else, including both amounts at 0 or a card amount of 0, uses
        // the FULL_WALLET_PAY template.
        if(this.selectWalletPrice.priceValue > 0 && this.selectCardPrice.priceValue > 0){
            hintSr = fastPayCacheBean.getStringFromPayDisplaySettings(MIX_PAY);
            return getFormatedBankInfo(hintSr, fastPayCacheBean, MIX_PAY, mContext);
        }else if(this.selectCardPrice.priceValue > 0 && this.selectWalletPrice.priceValue == 0){
            hintSr = fastPayCacheBean.getStringFromPayDisplaySettings(FULL_CARD_PAY);
            return getFormatedBankInfo(hintSr, fastPayCacheBean, FULL_CARD_PAY, mContext);
        }else{
            hintSr = fastPayCacheBean.getStringFromPayDisplaySettings(FULL_WALLET_PAY);
            return getFormatedBankInfo(hintSr, fastPayCacheBean, FULL_WALLET_PAY, mContext);
        }
    }

    /**
     * Sums only the positive sub-amounts of the selected wallet's details; zero or negative
     * entries are skipped. An empty list yields a new PriceType.
     */
    private PriceType calculateWalletPrice(FastPayCacheBean fastPayCacheBean) {
        PriceType useWallet = new PriceType();
        for(WalletDetailInformationModel detailInfoModel : fastPayCacheBean.selectedPayInfo.selectedWallet.walletDetailsList){
            if(detailInfoModel.walletSubAmount.priceValue > 0){
                useWallet.add(detailInfoModel.walletSubAmount);
            }
        }
        return useWallet;
    }

    /**
     * The card share is the order's main amount minus the wallet share, clamped at 0. For example,
     * 500 − 300 = 200, and 500 − 600 gives 0. When isTicketPayInFull is set, the card share is
     * always 0.
     */
    private PriceType calculateCardPrice(FastPayCacheBean fastPayCacheBean){
        long val = 0;
        if(!fastPayCacheBean.isTicketPayInFull){
            val = fastPayCacheBean.orderInfoModel.mainOrderAmount.priceValue - this.selectWalletPrice.priceValue;
            if(val < 0){
                val = 0;
            }
        }
        return new PriceType(val);
    }

    /**
     * Returns "" for a null bean or an empty template. If a card payment's card has no bank name,
     * the template comes back unreplaced. For wallet-only, only {0} is replaced.
     */
    public String getFormatedBankInfo(String hintSr, FastPayCacheBean fastPayCacheBean, int payType, Context context) {
        String formatedBankInfo = hintSr;
        if(fastPayCacheBean == null){
            formatedBankInfo = "";
        }else if(StringUtil.emptyOrNull(hintSr)){
            formatedBankInfo = "";
        }else{
            BindCardInformationModel bankCardModel = fastPayCacheBean.selectedPayInfo.selectedCard;
            // Falls back to "" for a null name, so a null bank name counts the same as an empty
            // one in the check below.
            String strCardBankName = bankCardModel.cardBankName != null ? bankCardModel.cardBankName : "";
            // Wallet-only payments are formatted even without a bank name; card or mixed payments
            // need one.
            if(!StringUtil.emptyOrNull(strCardBankName) || payType == FULL_WALLET_PAY){
                // In every formatted case, {0} becomes the main order amount, formatted with
                // separators.
                formatedBankInfo = new String(hintSr);
                formatedBankInfo = formatedBankInfo.replace(TOTAL_PRICE_KEY,
                        PayUtil.parsePriceWithSeparatorToCent(fastPayCacheBean.orderInfoModel.mainOrderAmount.getPriceValueForDisplay()));

                String cardtype = "";
                // Type 1 maps to the credit-card label and type 2 to the debit-card label; any
                // other value leaves the label empty.
                if(bankCardModel.cardType == 1){
                    cardtype = context.getString(R.string.credit_card);
                }else if(bankCardModel.cardType == 2){
                    cardtype = context.getString(R.string.debit_card);
                }

                // For a full card payment, {1} takes the bank name, {2} the card-type label and
                // {3} the card description; {4} and {5} are left in place.
                if(payType == FULL_CARD_PAY){
                    formatedBankInfo = formatedBankInfo.replace(WALLET_PRICR_KEY, bankCardModel.cardBankName);
                    formatedBankInfo = formatedBankInfo.replace(BANK_NAME_KEY, cardtype);
                    formatedBankInfo = formatedBankInfo.replace(CARD_TYPE_KEY, bankCardModel.cardDesc);
                }else if(payType == MIX_PAY){
                    formatedBankInfo = formatedBankInfo.replace(WALLET_PRICR_KEY, PayUtil.parsePriceWithSeparatorToCent(this.selectWalletPrice.getPriceValueForDisplay()));
                    formatedBankInfo = formatedBankInfo.replace(BANK_NAME_KEY, bankCardModel.cardBankName);
                    formatedBankInfo = formatedBankInfo.replace(CARD_TYPE_KEY, cardtype);
                    formatedBankInfo = formatedBankInfo.replace(CARD_TAIL_KEY, bankCardModel.cardDesc);
                    formatedBankInfo = formatedBankInfo.replace(CARD_PRICE_KEY, PayUtil.parsePriceWithSeparatorToCent(this.selectCardPrice.getPriceValueForDisplay()));
                }
            }
        }
        return formatedBankInfo;
    }

    /**
     * Starts the leave-home animation; the password view is built and shown from the listener's
     * onAnimationStart, so both transitions run together.
     */
    private void changePasswordView(){
        View fingerHomeView = mQuickPayTaskStack.get("QUICK_PAY_HOME_VIEW");
        QuickPaySceneTransition.leaveHomeView(mContext,fingerHomeView, animStateListener);
    }

    private OnAnimStateListener animStateListener = new OnAnimStateListener() {
        @Override
        public void onAnimationStart() {
            View homeView = usePassword();
            // usePassword can return null; in that case nothing is animated in. The view shown
            // afterwards is whatever the task stack holds under "QUICK_PAY_HOME_VIEW", not
            // homeView itself.
            if(homeView != null) {
                QuickPaySceneTransition.intoHomeView(mContext, homeView, null);
                mQuickPayManagerListener.onShowDialog(mQuickPayTaskStack.get("QUICK_PAY_HOME_VIEW"));
            }
        }

        @Override
        public void onAnimationEnd() {

        }
    };

}
