package ctrip.android.pay.view;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.enumclass.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.PayInfoModel;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.commonview.help.PayTypeSelectDialogCreater;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewPageModel;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.base.ui.list.CtripDropdownListView;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.util.WeChatUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.StringUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * 实现支付流程单页面的主要页面功能类
 */
public class PayTypeFragment extends CtripServiceFragment
        implements GiftCardFragment.OnFinishClickListener, CardBinFragment.OnCardbinFinishClickListener,
        OnBankSelectListener, CtripCustomerFragmentCallBack, CtripSingleDialogFragmentCallBack,
        CtripSpaceAndCancelCallBack, CtripHandleDialogFragmentEvent,
        ListChoiceFragment.ChoiceListener<CardTableModel>, PayTypeContentScrollView.OnScrollListener,
        IOnKeyBackEvent, IProcessPayFail, IThirdPayStatus, IOpenApiListener, IDSecondRouteView {


    private boolean isCardAmountLimited = false;//判断选中信用卡限额，true为超过限额，false未超过
    protected PaymentCacheBean mCacheBean; // 支付流程缓存业务实体

    private int selectPayBankType = 0;//记录当前被选中的支付类型,用于判断支付类型变化

    private CreditCardViewItemModel mCreditCardViewItemModel;
    private List<Integer> mSupportPayTypes = new ArrayList<>();

    private CtripDropdownListView mIdCardList;
    private PayNoticeDialog mThirdPayWithGiftCardDialog;

    private int fee;

    private boolean mHasRequestSMSVerifyCode = false;

    @Override
    public View getCustomerView(String mTag) {
        if (mTag.equals("update_phone_number")) {
            final PayUpdatePhoneNumberView pupnvUpdatePhoneNumber = new PayUpdatePhoneNumberView(getActivity());
            pupnvUpdatePhoneNumber.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            pupnvUpdatePhoneNumber.setGravity(Gravity.CENTER);
            pupnvUpdatePhoneNumber.setOnOkClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String phoneNo = pupnvUpdatePhoneNumber.getInputPhoneNumber();
                    if (StringUtil.emptyOrNull(phoneNo)) {
                        CommonUtil.showToast(getString(R.string.pay_no_phone_no_other));
                        return;
                    }
                    // With no server-supplied phone pattern, an 11-digit entry installs a default
                    // 11-digit pattern in the shared cache bean, so it persists for later
                    // validations; any other length is rejected before matching.
                    if (TextUtils.isEmpty(mCacheBean.phoneRegularExpression)) {
                        if (phoneNo.length() == 11) {
                            mCacheBean.phoneRegularExpression = "\\d{11}";
                        } else {
                            CommonUtil.showToast(getString(R.string.pay_incorrect_phone_no_other));
                            return;
                        }
                    }
                    // Every path reaches this check, including the one that just set the default
                    // pattern, so an 11-digit input still has to consist of digits to pass.
                    if (!PayUtil.isMatchPhoneExpression(phoneNo, mCacheBean.phoneRegularExpression)) {
                        CommonUtil.showToast(getString(R.string.pay_incorrect_phone_no_other));
                        return;
                    }
                    // The dialog is removed before the card model is updated, and that happens
                    // only after the number passes validation; a rejected input leaves the dialog
                    // open with a toast.
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(),
                            "update_phone_number");
                    // Both phone fields receive the same value, and the list entry with the same
                    // cardInfoId is rewritten so the number survives reselecting the card.
                    if (mCreditCardViewItemModel != null) {
                        mCreditCardViewItemModel.PhoneNONew = phoneNo;
                        mCreditCardViewItemModel.phoneNO = mCreditCardViewItemModel.PhoneNONew;
                        writeNewPhoneNoToList(mCreditCardViewItemModel.cardInfoId, mCreditCardViewItemModel.phoneNO);
                        refreshPhonNo(mCreditCardViewItemModel);
                    }

                }
            });
            // The keyboard is requested as soon as the view is built, so the user can type right
            // away; cancel hides it again before removing the dialog.
            CtripInputMethodManager.showSoftInput(pupnvUpdatePhoneNumber.getmUpdateEditText().getmEditText());
            pupnvUpdatePhoneNumber.setOnCancelClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CtripInputMethodManager.hideSoftInput(pupnvUpdatePhoneNumber.getmUpdateEditText().getmEditText());
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(),
                            "update_phone_number");
                }
            });
            return pupnvUpdatePhoneNumber;
        } else if (mTag.equals("cash_pay_notice")) {
            PayNoticeDialog customCashPayNoticeDialog = new PayNoticeDialog(getActivity());

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    DeviceInfoUtil.getPixelFromDip(200), Gravity.CENTER);
            layoutParams.leftMargin = DeviceInfoUtil.getPixelFromDip(15);
            layoutParams.rightMargin = DeviceInfoUtil.getPixelFromDip(15);

            customCashPayNoticeDialog.setLayoutParams(layoutParams);

            customCashPayNoticeDialog.setOnSubmitClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    go2CashPay();
                }
            });
            customCashPayNoticeDialog.setOnCancelClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(),
                            "cash_pay_notice");
                }
            });
            // The whole notice is styled as one span; the span length comes from the cached
            // cashPayNotice text, so that text must be present when this tag is shown.
            SpannableString noticeString = new SpannableString(mCacheBean.cashPayNotice);
            noticeString.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_14_666666), 0, noticeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            customCashPayNoticeDialog.setTitleNotice(getString(R.string.creditcard_cash_pay_notice));
            int space =
                    FoundationContextHolder.getApplication().getResources()
                            .getDimensionPixelOffset(R.dimen.DP_7);
            customCashPayNoticeDialog.setNoticeContent(noticeString, space, space);
            customCashPayNoticeDialog.setDialogTitle(getString(R.string.creditcard_cash_pay));
            customCashPayNoticeDialog.setSubmitBtnText("确认使用线下付款");
            return customCashPayNoticeDialog;
        } else if (mTag.equals("integral_guarantee_notice")) {
            String tip1 = getResources().getString(R.string.pay_integral_guarantee_notice_prefix);
            // The amount is padded with a space on each side, and the span offsets below use
            // tip2.length(), so the orange style covers the spaces as well as the digits.
            String tip2 = " " + String.valueOf(mCacheBean.integralGuaranteeAmount) + " ";
            String tip3 = getResources().getString(R.string.pay_integral_guarantee_notice_postfix);
            SpannableString noticeString = new SpannableString(tip1 + tip2 + tip3);
            // The three spans are contiguous and together cover the whole string: [0, len1),
            // [len1, len1+len2), [len1+len2, total). If a part changes, each offset has to change
            // with it.
            noticeString.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_14_000000), 0, tip1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            noticeString.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_14_ff6600), tip1.length(), tip1.length() + tip2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            noticeString.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_14_000000), tip1.length() + tip2.length(), tip1.length() + tip2.length() + tip3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            PayNoticeDialog customIntegralGuaranteeDialog = new PayNoticeDialog(getActivity());

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    DeviceInfoUtil.getPixelFromDip(180),
                    Gravity.CENTER);
            layoutParams.leftMargin = DeviceInfoUtil.getPixelFromDip(15);
            layoutParams.rightMargin = DeviceInfoUtil.getPixelFromDip(15);

            customIntegralGuaranteeDialog.setLayoutParams(layoutParams);
            customIntegralGuaranteeDialog.setNoticeContent(noticeString);
            customIntegralGuaranteeDialog.setDialogTitle("积分担保");
            customIntegralGuaranteeDialog.setSubmitBtnText("确认使用积分担保");
            customIntegralGuaranteeDialog.setOnSubmitClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    go2IntegralGuarantee();
                }
            });
            customIntegralGuaranteeDialog.setOnCancelClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(),
                            "integral_guarantee_notice");
                }
            });
            return customIntegralGuaranteeDialog;
        } else if (mTag.equals("currency_select_notice")) {
            final PayCurrencySelectDialog dialog = new PayCurrencySelectDialog(getContext());
            dialog.setCurrencySelectVisible(true, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mCacheBean.paymentRateInfoModel.currencySelect = dialog.getSelectCurrency();
                    // The foreign-card fee is written into the cache only when positive, so a zero
                    // fee leaves any earlier priceValue in place before paying.
                    if (fee > 0) {
                        mCacheBean.foreignCardFee.priceValue = fee;
                    }
                    // pay() runs before the dialog is removed, so the currency choice and fee are
                    // already in the cache bean when payment starts.
                    pay();
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(),
                            "currency_select_notice");
                }
            });
            dialog.setCopywriter(mCacheBean.paymentRateInfoModel.payDisplaySettingsList,
                    mCacheBean.foreignCardCharge, fee);
            dialog.setCurrencySelectInfo(mCacheBean.paymentRateInfoModel.payTransInformationList);
            dialog.setOnCancelListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    countLogCode("c_pay_foreign_dcccancel");
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(),
                            "currency_select_notice");
                }
            });
            return dialog;
        } else if (mTag.equals("foreign_card_fee_notice")) {
            // This path has no currency choice, so the selection is reset to 0 before the dialog
            // is built; a choice left from the currency dialog is not carried over.
            mCacheBean.paymentRateInfoModel.currencySelect = 0;
            // Integer division drops the fractional part, e.g. fee 1050 gives "10". That string is
            // also what gets searched for in the text to place the highlight.
            String feeString = fee / 100 + "";
            PayCurrencySelectDialog dialog = new PayCurrencySelectDialog(getContext());
            dialog.setCurrencySelectVisible(false, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unlike the currency dialog, the fee is written here even when it is zero.
                    mCacheBean.foreignCardFee.priceValue = fee;
                    pay();
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(),
                            "foreign_card_fee_notice");
                }
            });
            String info = mCacheBean.getStringFromTextList("31000101-22");
            info = info.replace("{0}", feeString);
            info = info.replace("{1}", PayUtil.getChargeContent(mCacheBean.foreignCardCharge));
            // The first occurrence of the fee digits is highlighted. If the charge text in {1}
            // comes earlier and contains the same digits, that earlier span gets the style
            // instead.
            int startIndex = info.indexOf(feeString);
            int endIndex = startIndex + feeString.length();
            SpannableString spannableString = new SpannableString(info);
            // indexOf returns -1 when the digits are not found, and the highlight is skipped. A
            // following "元" character is pulled into the span so the unit shares the fee style.
            if (startIndex >= 0 && endIndex <= info.length()) {
                if ((endIndex + 1) <= info.length()) {
                    String unit = info.substring(endIndex, endIndex + 1);
                    if ("元".equals(unit)) {
                        endIndex++;
                    }
                }
                spannableString.setSpan(new TextAppearanceSpan(getContext(),
                        R.style.pay_currency_fee_txt), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            dialog.setServiceCharge(spannableString);
            // The total is the still-to-pay amount plus the full fee in the same units, e.g. 20000
            // + 1050 is shown through toDecimalString.
            dialog.setTotalPay(PayUtil.toDecimalString(mCacheBean.stillNeedToPay.priceValue + fee));
            dialog.setOnCancelListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    countLogCode("c_pay_foreign_cancel");
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(),
                            "foreign_card_fee_notice");
                }
            });
            return dialog;
        } else if ("DIALOT_ID_CARD_LIST".equals(mTag)) {
            // These tags return views built elsewhere, so the result is null if the field was
            // never set before the dialog is requested.
            return mIdCardList;
        } else if ("paytype_select".equals(mTag)) {
            PayTypeSelectDialogCreater creater =
                    new PayTypeSelectDialogCreater(this, mCacheBean, this, mPayTypeSelectListener);
            return creater.createPayTypeSelectDialog();
        } else if ("thirdpay_giftcard_notice".equals(mTag)) {
            return mThirdPayWithGiftCardDialog;
        }else if ("payment_notice".equals(mTag)) {
            PayPaymentNoticeDialog payPaymentNoticeDialog = new PayPaymentNoticeDialog(getContext(), getFragmentManager(), "payment_notice");
            payPaymentNoticeDialog.setTvPaymentNoticeContent(mCacheBean.paymentNoticeContent);
            return payPaymentNoticeDialog;
        }
        // An unknown tag yields null, so the caller gets no custom view.
        return null;
    }

    @Override
    public void onSingleBtnClick(String tag) {
        if (StringUtil.emptyOrNull(tag)) {
            return;
        }
        if ("ERROR_TAG_UPDATE_PHON_NO".equals(tag)) {
            PayTypeFragmentUtil.showCustomerDialogWithDiffTag("update_phone_number", getFragmentManager(), this, getActivity());
        }
    }


    /**
     * Selection types 1 and 2 never hit the repeat-submit check here; every other type defers to
     * PayUtil.isInterceptRepeatSubmit.
     */
    private boolean isInterceptRepeatSubmitToNonBankCard(int selectPaymentType) {
        if (selectPaymentType == 2
                || selectPaymentType == 1)
            return false;
        if (PayUtil.isInterceptRepeatSubmit(mCacheBean, this))
            return true;
        return false;
    }


    private boolean isRestrictOneCardNoUsed = false;


    private PaySelectInfoBar cibPayType;
    private LinearLayout llPayType;

    private CtripTextView ctvSubmit;

    private TextView mIsRestrictView;


    @Override
    public void onBankSelected(CreditCardViewItemModel selectBank, boolean isAdd) {
        if (selectBank != null) {
            // 选中银行卡
            checkCardAmountLimit(selectBank);// 记录所选卡是否超过限额
            // Only a selection with a card category is treated as a bank card (selectPayType 2)
            // and sets an operate mode. Without one, the model keeps its default type and is still
            // stored and shown.
            PaymentCardTypeCategoryEnum cardCategory = selectBank.cardTypeCategory;
            PayInfoModel model = new PayInfoModel();

            if (cardCategory != null) {
                model.selectPayType = 2;
                // Bit 0 of cardStatusBitMap marks a card whose details were already entered; such
                // cards are checked or updated depending on expiry, and all others go to ADD.
                if ((selectBank.cardStatusBitMap & 1) == 1) {
                    // 已输入信用卡
                    if (selectBank.expiredStatus == CreditCardViewItemModel.CreditCardExpiredEnum.NORMAL) { // 已验证的信用卡
                        updateOperateEnum(CreditCardViewPageModel.PayCardOperateEnum.CHECK);
                    } else if (selectBank.expiredStatus == CreditCardViewItemModel.CreditCardExpiredEnum.EXPIRED) { // 过期的信用卡
                        updateOperateEnum(CreditCardViewPageModel.PayCardOperateEnum.UPDATE);
                    } else if (selectBank.expiredStatus == CreditCardViewItemModel.CreditCardExpiredEnum.GOINGEXPIRED) {
                        updateOperateEnum(CreditCardViewPageModel.PayCardOperateEnum.CHECK);
                    }
                } else {
                    // 未输入过的信用卡
                    updateOperateEnum(CreditCardViewPageModel.PayCardOperateEnum.ADD);
                }
                // When only one card number may be used, ADD overrides whatever mode the expiry
                // checks chose, so this must stay after them.
                if (isRestrictOneCardNoUsed) {
                    updateOperateEnum(CreditCardViewPageModel.PayCardOperateEnum.ADD);
                }
                resetHighLightView();
            }
            // A clone is stored, so later edits to the shown model, such as a new phone number, do
            // not change the list entry passed in.
            model.selectCardModel = selectBank.clone();
            updateSelectPayData(model);
            updateInfoBar(model);
        }
    }

    private void updateInfoBar(PayInfoModel payinfo) {
        // A null model or type 0 means nothing is selected: the choice list shows again, and the
        // info bar, submit button and card input are hidden.
        if (payinfo == null || payinfo.selectPayType == 0) {
            llPayType.setVisibility(View.VISIBLE);
            cibPayType.setVisibility(View.GONE);
            ctvSubmit.setVisibility(View.GONE);
            hideCardInputContent();
        } else {
            llPayType.setVisibility(View.GONE);
            cibPayType.setVisibility(View.VISIBLE);
            ctvSubmit.setVisibility(View.VISIBLE);

            cibPayType.refreshView(payinfo, mCacheBean); // 刷新数据

            // The change button gets the positive style only when no WeChat pay mark is set and
            // the type is neither 8 nor 2048.
            if(!WeChatUtil.hasWeChatMark(WeChatUtil.WeChatBussinessType.Pay)
                    && payinfo.selectPayType != 8 && payinfo.selectPayType != 2048){
                cibPayType.setPositiveChangeBtnStyle(true);
            }else{
                cibPayType.setPositiveChangeBtnStyle(false);
            }

            cibPayType.setIconLayoutType(4096);

            // The top tip is refreshed first because the background choice depends on whether it
            // will be shown.
            boolean isTopTipWillShow = refreshInfoBarTopTip(payinfo);
            refreshInfoBarBottomTip(payinfo);
            refreshInfoBarBackground(payinfo, isTopTipWillShow);
            // Card input is rebuilt only for a bank card under its limit. The SMS flag is cleared
            // first so a newly chosen card asks for a new code.
            if (payinfo.selectPayType == 2 && !isCardAmountLimited) {
                // 只有是选择了银行卡并且没有超过限额时才显示输入部分
                mHasRequestSMSVerifyCode = false;
                // 重新选择新的银行卡时UI需要重置
                processInputShowByCardProperty(payinfo.selectCardModel, false, false, true);
            }
        }

        // The bottom logo and recommend group update on both branches, including when nothing is
        // selected.
        updateBottomLogo(payinfo);

        updateRecommendGroup();
    }

    /**
     * 更新被选中的支付类型
     *
     * @param payInfo
     */
    private void updateSelectPayData(PayInfoModel payInfo) {
        if (payInfo != null) {
            selectPayBankType = payInfo.selectPayType;
            mCreditCardViewItemModel = payInfo.selectCardModel;
        }
    }

    /**
     * 刷新选中支付方式顶部提示
     *
     * @return 是否显示顶部提示
     */
    private boolean refreshInfoBarTopTip(PayInfoModel payinfo) {
        boolean isTopTipWillShow = false;
        String topTipContent = null;
        if (payinfo != null) {
            if (payinfo.selectPayType != 2
                    || payinfo.selectCardModel == null) {
                isTopTipWillShow = false;
            } else {
                if (payinfo.selectCardModel.isCardSwitch) {
                    isTopTipWillShow = true;
                    topTipContent = getString(R.string.pay_bank_is_maintaining);
                } else if (checkCardAmountLimit(payinfo.selectCardModel)) {
                    isTopTipWillShow = true;
                    if (TextUtils.isEmpty(mCacheBean.getStringFromTextList("31000101-17"))) {
                        topTipContent = getString(R.string.pay_card_limit_default_info);
                    } else {
                        topTipContent =
                                mCacheBean.getStringFromTextList("31000101-17").replace("{0}",
                                        getString(R.string.pay_rmb) + mCreditCardViewItemModel.maxPayLimitAmount.getPriceValueForDisplay());
                    }
                } else if (payinfo.selectCardModel.isOverSea
                        && payinfo.selectCardModel.isHaveForeignCardCharge
                        && mCacheBean.foreignCardCharge > 0) {
                    // This local fee hides the field of the same name; the tip is shown only when
                    // the computed fee is positive.
                    int fee = getForeignCardFee();
                    if (fee > 0) {
                        isTopTipWillShow = true;
                        topTipContent =
                                mCacheBean.getStringFromTextList("31000101-21")
                                        .replace("{0}", PayUtil.getChargeContent(mCacheBean.foreignCardCharge));
                    }
                }

                // The restriction hint is used only when no other tip applies, bank cards are
                // among the supported types, and one-card-number restriction is active.
                if (!isTopTipWillShow && TextUtils.isEmpty(topTipContent) && mCacheBean.isPayRestrict) {
                    if (PayUtil.isSupportBankCard(mSupportPayTypes)) {
                        if (isRestrictOneCardNoUsed) {
                            isTopTipWillShow = true;
                            topTipContent = getString(R.string.pay_bank_card_limited_hint);
                        } else {
                            isTopTipWillShow = false;
                        }
                    }
                }
            }

        }
        // A tip needs both the flag and non-empty text, so an empty text-list entry hides the tip
        // even if the flag was set.
        if (isTopTipWillShow && !TextUtils.isEmpty(topTipContent)) {
            mIsRestrictView.setVisibility(View.VISIBLE);
            mIsRestrictView.setText(topTipContent);
            // 提示条的左右边距与支付方式信息栏保持一致
            LinearLayout.LayoutParams restirctParam = (LinearLayout.LayoutParams) mIsRestrictView.getLayoutParams();
            LinearLayout.LayoutParams cibParam = (LinearLayout.LayoutParams) cibPayType.getLayoutParams();
            // Layout params are reassigned only when the margins differ, which avoids a relayout
            // on every refresh.
            if (restirctParam.leftMargin != cibParam.leftMargin || restirctParam.rightMargin != cibParam.rightMargin) {
                restirctParam.leftMargin = cibParam.leftMargin;
                restirctParam.rightMargin = cibParam.rightMargin;
                mIsRestrictView.setLayoutParams(restirctParam);
            }
            setResTricViewGravity();
            setBackgroundResourceWithPadding(mIsRestrictView,
                    getResources().getDrawable(R.drawable.pay_bg_tips_top));
        } else {
            mIsRestrictView.setText("");
            mIsRestrictView.setVisibility(View.GONE);
        }
        return isTopTipWillShow;
    }

}
