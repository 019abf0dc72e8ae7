package ctrip.android.pay.view;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.enumclass.BasicUseTypeEnum;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.PayInfoModel;
import ctrip.android.pay.sender.sender.CtripPaymentSender;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.commonview.PayTypeViewHolder;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.ordinarypay.PayHandle;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewPageModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayTypeFragment extends CtripServiceFragment implements
        GiftCardFragment.OnFinishClickListener,
        CardBinFragment.OnCardbinFinishClickListener,
        OnBankSelectListener,
        CtripCustomerFragmentCallBack,
        CtripSingleDialogFragmentCallBack,
        CtripSpaceAndCancelCallBack,
        CtripHandleDialogFragmentEvent,
        ListChoiceFragment.ChoiceListener<CardTableModel>,
        PayTypeContentScrollView.OnScrollListener,
        IOnKeyBackEvent,
        IProcessPayFail,
        IThirdPayStatus,
        IOpenApiListener,
        IDSecondRouteView {
    private PayEditableInfoBar ceibNum;
    private PayEditableInfoBar ceibDate;
    private PayEditableInfoBar ceibCvv;
    private PayEditableInfoBar ceibUpdateDate;
    private PayEditableInfoBar ceibName;
    protected PayEditableInfoBar ceibIdCardNum;
    private PayPhoneGetVerifyView vPhoneGetVerify;
    private PayPhoneGetVerifyView ceibPhoneVerifyCode;

    private int fee;//本次支付的外卡费用
    private Context mContext;
    private CreditCardViewItemModel mCreditCardViewItemModel;
    private List<Integer> mSupportPayTypes = new ArrayList<Integer>();
    private LinearLayout llMorePayType;
    private LinearLayout llPayType;
    // 第二次验证短信使用到的操作码，默认为空
    protected CreditCardViewPageModel.PayCardOperateEnum operateEnum;

    protected PaymentCacheBean mCacheBean;

    // 更多银行 和 选择卡列表 调用
    private ListChoiceFragment.ChoiceListener mClickWhiteListener = new ListChoiceFragment.ChoiceListener<CardTableModel>() {

        @Override
        public void onChoiceListener(CardTableModel model) {
            // 选择了白名单银行卡之后
            go2CardBinWithPrompt(model, R.string.pay_more_bank_prompt);

        }
    };

    /**
     * 校验卡的支付限额
     *
     * @param selectPayInfo
     */
    private boolean verifyCardLimit(PayInfoModel selectPayInfo) {
        // A maxPayLimitAmount of 0 means the card has no limit. The check only triggers when a
        // nonzero limit is below stillNeedToPay. It returns true when the dialog is shown, so the
        // caller skips pay().
        if (selectPayInfo.selectCardModel != null && selectPayInfo.selectCardModel.maxPayLimitAmount.priceValue != 0
                && selectPayInfo.selectCardModel.maxPayLimitAmount.priceValue < mCacheBean.stillNeedToPay.priceValue) {
            String errorInfo;
            if (StringUtil.emptyOrNull(this.mCacheBean.getStringFromTextList("31000101-18")))
                errorInfo = getString(R.string.pay_card_limit_default_info);
            else
                errorInfo = this.mCacheBean.getStringFromTextList("31000101-18").replace("{0}", getString(R.string.pay_rmb) + mCreditCardViewItemModel.maxPayLimitAmount.getPriceValueForDisplay());
            PayUtil.showErrorInfo(this, errorInfo, getString(R.string.pay_change_pay_type), "DIALOG_CARD_AMOUNT_LIMITED", new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    PayUtil.logCode("c_pay_payway_change", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
                    // From the limit dialog, the user goes back to the pay type selector.
                    PayTypeFragmentUtil.showPayTypeSelectDialog("paytype_select", getFragmentManager(), PayTypeFragment.this, getActivity());
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 执行提交逻辑
     */
    private void excuteSubmitWithRiskCtrl(PayInfoModel selectPayInfo) {
        if (selectPayInfo != null) {
            // selectPayType is checked against single values: 2 is card, 16 is cash, 128 is
            // integral guarantee and 512 is take-spend. Any other value goes to third-party pay.
            switch (selectPayInfo.selectPayType) {
                case 2:
                    if (!verifyCardLimit(selectPayInfo)) {//判断卡限额
                        // The foreign card fee is copied into the cache bean only when it is
                        // positive. Otherwise the bean keeps its earlier value, which resetData
                        // clears to 0.
                        if (fee > 0)
                            mCacheBean.foreignCardFee.priceValue = fee;
                        pay();
                    }

                    break;
                case 16:
                    go2CashPay();
                    break;
                case 128:
                    // Type 128 does nothing unless integral guarantee is enabled.
                    if (mCacheBean.isIntegralGuarantee) go2IntegralGuarantee();
                    break;
                case 512:
                    go2TakeSpend();
                    break;
                default:
                    goThirdPay();
                    break;

            }
        }
    }

    private void resetData(PaymentCacheBean cacheBean) {
        if (cacheBean != null) {
            cacheBean.foreignCardFee.priceValue = 0;
        }
    }

    private void go2CvvHelper() {
        // The help screen is skipped when the fragment is detached. Card type 0 is used when no
        // card model is set.
        if (getActivity() == null) {
            return;
        }
        hideSoftInputFromWindow();
        int type = 0;
        if (mCreditCardViewItemModel != null) {
            type = mCreditCardViewItemModel.cardTypeId;
        }
        PayHandle.go2CvvHelp(type);
    }

    // 隐藏键盘
    protected void hideSoftInputFromWindow() {
        if (getActivity() == null) {
            return;
        }
        if (ceibNum != null) {
            CtripInputMethodManager.hideSoftInput(ceibNum.getmEditText());
        }
        if (ceibCvv != null) {
            CtripInputMethodManager.hideSoftInput(ceibCvv.getmEditText());
        }
        if (ceibDate != null) {
            CtripInputMethodManager
                    .hideSoftInput(ceibDate.getmEditText());
        }
        if (ceibIdCardNum != null) {
            CtripInputMethodManager.hideSoftInput(ceibIdCardNum.getmEditText());
            // The ID card field may use the custom keyboard as well, so that keyboard is hidden
            // along with the system one.
            ceibIdCardNum.hideCtripKeyboard();
        }
        if (ceibName != null) {
            CtripInputMethodManager.hideSoftInput(ceibName.getmEditText());
        }
        if (vPhoneGetVerify != null) {
            CtripInputMethodManager.hideSoftInput(vPhoneGetVerify.getmEditText());
        }
        if (ceibPhoneVerifyCode != null) {
            CtripInputMethodManager.hideSoftInput(ceibPhoneVerifyCode.getmEditText());
        }
    }

    public void cleanView() {
        if (ceibNum != null) {
            this.ceibNum.setEditorText("");
        }
    }

    /**
     * This rebuilds the whole pay type list from scratch each time, so it is safe to call again,
     * as the show-more click does. Dividers go between entries. Take-spend entries with unUseType
     * 13 are moved after all the others, and the show-more row always comes last.
     */
    private void setPayLayout(List<Integer> supportPayTypes, boolean isShowmore) {
        int dimens15 = DeviceInfoUtil.getPixelFromDip(getResources()
                .getDisplayMetrics(), 15f);
        llPayType.removeAllViews();
        llPayType.setBackgroundResource(R.drawable.pay_all_oval_angle_shape);
        int size = supportPayTypes.size();

        List<RelativeLayout> bottomPayTypeViewList = new ArrayList<>();

        if (isShowmore) {
            llMorePayType = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.pay_layout_show_more_item, null);
            llMorePayType.setBackgroundResource(R.drawable.common_no_angle_shape);
            llMorePayType.setPadding(0, dimens15, 0, dimens15);
            llMorePayType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After show-more is clicked, the flag is cleared and the list is redrawn, so
                    // the full list stays expanded.
                    mCacheBean.isNeedShowMore = false;
                    setPayLayout(mSupportPayTypes, mCacheBean.isNeedShowMore);
                }
            });
        }
        // With no listed types, only the show-more row is displayed, so no dividers are needed.
        if (isShowmore && size == 0) {// 当列出的支付方式为0个时，只显示“显示全部支付方式”
            llPayType.addView(llMorePayType);
        } else {
            for (int i = 0; i < size; i++) {
                boolean hasSetOnClick = false;
                int type = supportPayTypes.get(i);

                RelativeLayout rlPayType = (RelativeLayout) LayoutInflater
                        .from(getActivity()).inflate(R.layout.pay_type_item, null);
                rlPayType.setGravity(Gravity.CENTER_VERTICAL);
                rlPayType.setPadding(dimens15, 0, dimens15, 0);
                rlPayType.setBackgroundResource(R.drawable.common_no_angle_shape);

                // Entries marked for the bottom are skipped in the loop and added after it, each
                // with a divider in front.
                boolean isAddBottom = false;    // 用来标记当前类型是否需要添加到底部。

                if (12 == type) {
                    PayTakeSpendTotalPayView temp = new PayTakeSpendTotalPayView(getActivity(), mCacheBean, rlPayType);
                    temp.addTotalPayView();

                    hasSetOnClick = temp.getIsSetClick();

                    // 只有不可用类型为13的情况下，才放到最后。
                    if (mCacheBean.takeSpendViewModel.info.unUseType == 13) {
                        isAddBottom = true;
                        bottomPayTypeViewList.add(rlPayType);
                    }
                } else {
                    final PayTypeViewHolder viewHolder = new PayTypeViewHolder(rlPayType);
                    ImageView samsungPayUnionQuickIcon = (ImageView) rlPayType
                            .findViewById(R.id.samsungPayUnionQuickIcon);
                    samsungPayUnionQuickIcon.setVisibility(View.GONE);

                    if (1 == type) {
                        viewHolder.buildRLPayType(
                                PayUtil.getPayValueContent(getContext(), mCacheBean, true),
                                R.color.pay_icon_card_blue, R.raw.pay_icon_card_64_svg,
                                mCacheBean.creditCardActivityTitle, mCacheBean.creditCardActivityContent, 1);
                    }  else if(2 == type){//添加储蓄卡项
                        viewHolder.buildRLPayType(
                                PayUtil.getPayValueContent(getContext(), mCacheBean, false),
                                R.color.pay_icon_saving_purple, R.raw.pay_icon_saving_64_svg,
                                mCacheBean.debitCardActivityTitle, mCacheBean.debitCardActivityContent, 2);
                    } else if (5 == type) {  // 添加现付项
                        viewHolder.buildRLPayTypeOther(getString(R.string.creditcard_cash_pay),
                                R.color.pay_icon_cash_yellow, R.raw.pay_icon_cash_64_svg, 5);
                    }
                    // 添加积分保付项
                    else if (6 == type) {
                        hasSetOnClick = viewHolder.buildRLPayTypeIntegral(getString(R.string.creditcard_integral_guarantee),
                                R.color.pay_icon_integral_green, R.raw.pay_icon_integral_64_svg, 6, PayUtil.isUsedWallet(mCacheBean));
                    } else if (null != mCacheBean.getThirdPayViewModel(type)) {
                        ThirdPayViewModel model = mCacheBean.getThirdPayViewModel(type);
                        if (14 == type) {
                            // 如果手机不支持三星快捷支付 就不显示该支付方式
                            if (!PayUtil.isSupportSamsungPay(getContext())) {
                                // Unsupported Samsung Pay is skipped before it gets a click
                                // listener or a divider. If it is the last entry, the previous
                                // entry may still end with a trailing divider.
                                continue;
                            }

                            samsungPayUnionQuickIcon.setVisibility(View.VISIBLE);
                            if (model.isMaintain) {
                                samsungPayUnionQuickIcon.setAlpha(0.4f);
                            }
                        }
                        // When the builder has not attached its own click handler, the shared
                        // mPayTypeSelectListener is set below.
                        hasSetOnClick = viewHolder.buildRLThirdPayType(mCacheBean.getThirdPayViewModel(type));
                    }
                }

                // Builders return true when they have already attached their own click handler.
                // Otherwise the shared selection listener is used.
                if (hasSetOnClick == false) {
                    rlPayType.setOnClickListener(mPayTypeSelectListener);
                }
                if (!isAddBottom) {
                    llPayType.addView(rlPayType);
                }

                // No divider is added after the last entry. Bottom entries get their dividers in
                // the loop that follows.
                if (i != size - 1 && !isAddBottom) { // 除了最后一个添加下划线之外 其他都添加下划线
                    addDivider(llPayType);
                }

            }

            for (RelativeLayout tempView : bottomPayTypeViewList) {
                addDivider(llPayType);
                llPayType.addView(tempView);
            }

            if (isShowmore) {
                addDivider(llPayType);
                llPayType.addView(llMorePayType);
            }
        }
    }

    private void addDivider(LinearLayout rootView) {
        View view = new View(getActivity());
        // The divider is 2 pixels high, with FrameLayout params even though it is added to a
        // LinearLayout.
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 2));
        view.setBackgroundColor(getResources().getColor(R.color.ui_bg_divider));
        rootView.addView(view);
    }


    /**
     * 判断需要进入选卡列表还是卡bin输入页面
     *
     * @param isCredit 是信用卡 或是 储蓄卡 true代表信用卡
     */
    private void selectBankCard(boolean isCredit) {
        ArrayList<CardTableModel> list = isCredit ? mCacheBean.bankListOfCredit
                : mCacheBean.bankListOfDebit;
        HashMap<String, ArrayList<CardTableModel>> map = isCredit ? mCacheBean.bankMapOfCredit
                : mCacheBean.bankMapOfDebit;
        // 更多银行 或者是包含金融通用卡
        if (mCacheBean.subPayType == 1) {
            // 都进到选卡列表
            go2CardList(map, list, isCredit, mCacheBean.isPayRestrict, this);
        } else {
            if (mCacheBean.isPayRestrict) {
                // A restricted blacklist goes straight to card bin input. A whitelist with one
                // bank opens card bin with a prompt, more than one bank opens the list, and an
                // empty whitelist opens plain card bin input.
                if (mCacheBean.isPayRestrictBlack) {// 黑名单直接进入卡bin
                    // go2CardBin takes the inverse of isCredit, so it is passed false for credit
                    // and true for debit.
                    go2CardBin(isCredit ? false : true);
                } else {
                    // size为1，显示一张卡，并给出选择提示
                    if (PayUtil.isSizeOne(list)) {
                        CardTableModel cardTableModel = list.get(0);

                        go2CardBinWithPrompt(cardTableModel, R.string.pay_one_bank_prompt);
                    } else if (list.size() > 1) {
                        go2CardList(map, list, isCredit,
                                mCacheBean.isPayRestrict,
                                mClickWhiteListener);
                    } else {
                        go2CardBin(isCredit ? false : true);
                    }

                }
            } else {
                go2CardBin(isCredit ? false : true);
            }
        }
    }

    /**
     * 进入卡bin 带提示
     *
     * @param model
     * @param strId
     */
    private void go2CardBinWithPrompt(CardTableModel model, int strId) {
        // When model is null, this opens card bin as credit with an empty prompt.
        boolean isDeposit = false;
        CharSequence promptText = "";

        if (model != null) {

            isDeposit = PayUtil.isDebitCard(model.cardTypeCategory);

            // separate cardTypeName to cardTypeName and card type String
            String cardType;
            if (isDeposit) {
                cardType = getString(R.string.pay_deposit);
            } else {
                cardType = getString(R.string.pay_creditcard);
            }

            // 构建显示文案
            promptText = PayUtil.formatBankNamePrompt(getContext(), strId, model.cardTypeName, cardType);

        }
        go2CardBin(isDeposit, promptText);

    }

    private void countLogCode(String logCode) {
        PayUtil.logCode(logCode, "" + mCacheBean.orderInfoModel.orderID,
                mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
    }

    /**
     * 在验证码下发的时候调用，只验证用户有没有添加错误，不跳转
     */

    protected boolean verifyPayInfoForSms(boolean isAboardHotelBooking) {
        // This check passes true as the last argument and never proceeds to pay. It returns true
        // when errors were found, so the caller can stop sending the SMS.
        resetHighLightView();
        List<PayErrorInfo> payErrorInfoList = PayUtil.checkValueAndSubmit(mCacheBean, isAboardHotelBooking, operateEnum, isFromExpire(), true);

        boolean shouldRequestFocus = true;
        if (payErrorInfoList != null && payErrorInfoList.size() > 0) {
            for (PayErrorInfo payErrorInfo : payErrorInfoList) {
                hightLightView(payErrorInfo, shouldRequestFocus);
                if (shouldRequestFocus) {
                    shouldRequestFocus = false;

                    if (payErrorInfo.isShowWithAlert) {
                        PayUtil.showErrorInfo(PayTypeFragment.this, null, getString(R.string.title_alert), getString(payErrorInfo.errorInfoResId), getString(R.string.yes_i_konw), false, true, "", null);
                    } else {
                        CommonUtil.showToast(getString(payErrorInfo.errorInfoResId));
                    }
                }
            }

            return true;
        }

        return false;
    }

    protected void verifyPayInfo(boolean isAboardHotelBooking) {
        resetHighLightView();
        // 检验支付信息
        List<PayErrorInfo> payErrorInfoList = PayUtil.checkValueAndSubmit(mCacheBean, isAboardHotelBooking, operateEnum, isFromExpire(), false);

        // A null list means the check produced no result. In that case nothing is highlighted and
        // nothing is submitted.
        if (payErrorInfoList != null) {
            if (payErrorInfoList.size() > 0) {
                // Every error field is highlighted, but only the first one takes focus and shows a
                // message. This keeps several dialogs or toasts from stacking up.
                boolean shouldRequestFocus = true;
                for (PayErrorInfo payErrorInfo : payErrorInfoList) {
                    hightLightView(payErrorInfo, shouldRequestFocus);
                    if (shouldRequestFocus) {
                        shouldRequestFocus = false;

                        if (payErrorInfo.isShowWithAlert) {
                            PayUtil.showErrorInfo(PayTypeFragment.this, null, getString(R.string.title_alert), getString(payErrorInfo.errorInfoResId), getString(R.string.yes_i_konw), false, true, "", null);
                        } else {
                            CommonUtil.showToast(getString((payErrorInfo.errorInfoResId)));
                        }
                    }
                }
            } else {
                // When an SMS verification request is still needed, submission stops here and
                // nothing is paid.
                if (!needRequestVerifySMS()) {// 不需要请求才执行后续

                    hideSoftInputFromWindow();

                    // 处理海外卡费用问题
                    calculateForeignCardFree();

                    if (mCacheBean.cardViewPageModel != null && mCacheBean.cardViewPageModel.selectCreditCard != null
                            && mCacheBean.cardViewPageModel.selectCreditCard.isOverSea) {
                        // 1.实时汇率
                        if ((mCacheBean.merchantSupport & 0x2) == 0x2 && (mCacheBean.cardViewPageModel.selectCreditCard.cardStatusBitMap & 0x10) == 0x10) {
                            sendQueryRateInfo();// 发送汇率询价
                        } else if (fee > 0) {// 2.显示固定费率提示
                            //海外卡收费提示
                            PayTypeFragmentUtil.showCustomerDialogWithDiffTag("foreign_card_fee_notice", getFragmentManager(), this, getActivity());
                        } else {// 3.直接支付
                            pay();
                        }
                    } else {
                        pay();
                    }
                }
            }
        }
    }

    /**
     * 计算外卡费用
     */
    private void calculateForeignCardFree() {
        if (mCacheBean.cardViewPageModel != null && mCacheBean.cardViewPageModel.selectCreditCard != null && mCacheBean.cardViewPageModel.selectCreditCard.isHaveForeignCardCharge && mCacheBean.foreignCardCharge > 0) {//海外卡费
            fee = getForeignCardFee();
        } else {
            fee = 0;
        }
    }

    protected void sendQueryRateInfo() {
        SenderResultModel senderResultModel = CtripPaymentSender.getInstance()
                .sendQueryRateInfo(mCacheBean);

        if (senderResultModel != null) {
            // Any other pending rate query session is cancelled so that only this token's result
            // is handled.
            cancelOtherSession("PAY_SESSION_QUERY_RATE_INFO", senderResultModel.getToken());

            CtripBussinessExchangeModel.BussinessSendModelBuilder bussinessSendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
            // The request cannot be cancelled and shows a cover, so the user cannot act until one
            // of the callbacks runs.
            bussinessSendModelBuilder.setbIsCancleable(false)
                    .setbIsShowErrorInfo(true)
                    .setJumpFirst(false)
                    .setbShowCover(true)
                    .setProcessText(mContext.getResources().getString(R.string.commintting_room));
            CtripBussinessExchangeModel bussinessSendModel = bussinessSendModelBuilder.create();
            bussinessSendModel

                    .addServerInterface(new CtripServerInterfaceNormal() {

                        @Override
                        public void bussinessSuccess(String token,
                                                     ResponseModel response,
                                                     boolean finished) {
                            // On success, the currency select dialog is shown. Pay continues from
                            // that dialog, not from here.
                            PayTypeFragmentUtil.showCustomerDialogWithDiffTag("currency_select_notice", getFragmentManager(), PayTypeFragment.this, getActivity());
                        }

                        @Override
                        public void bussinessFail(String token,
                                                  ResponseModel response,
                                                  boolean finished) {
                            // When the rate query fails, bit 0x10 is cleared on the selected card.
                            // Later submits then skip the live-rate branch in verifyPayInfo and
                            // use the fixed-fee rule. The check before subtracting keeps the
                            // bitmap from going wrong when the bit is already clear.
                            if ((mCacheBean.cardViewPageModel.selectCreditCard.cardStatusBitMap & 0x10) == 0x10) {// 前面所作判断接口是否挂了，置为false走固定汇率规则
                                mCacheBean.cardViewPageModel.selectCreditCard.cardStatusBitMap -= 0x10;
                            }
                            // This repeats the fixed-fee and direct-pay branches of verifyPayInfo,
                            // so a failed rate query falls back to the same outcome.
                            if (fee > 0) {// 2.显示固定费率提示
                                PayTypeFragmentUtil.showCustomerDialogWithDiffTag("foreign_card_fee_notice", getFragmentManager(), PayTypeFragment.this, getActivity());
                            } else {// 3.直接支付
                                pay();
                            }
                        }

                    });


            CtripServerManager.getTargetNow(bussinessSendModel, this,
                    (CtripBaseActivity) getActivity());
        }
    }

    private void showTakeSpendUnUseView() {
        PayUtil.showErrorInfo(PayTypeFragment.this, getResources().getString(R.string.pay_take_spend_unuse_dialog),
                getResources().getString(R.string.pay_take_spend_confirm), "TAKE_SPEND_UN_USE", new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        PayUtil.logCode("c_pay_loanpay_error", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
                    }
                });
    }

    /**
     * The screen counts as an expiry update only when the date field and the update-date field are
     * the same instance.
     */
    private boolean isFromExpire() {
        boolean ret = false;
        if (ceibDate != null && ceibDate == ceibUpdateDate) {
            ret = true;
        }
        return ret;
    }

    /**
     * Fee = stillNeedToPay * foreignCardCharge / 10000, rounded to a whole unit, then multiplied
     * by 100 to give the cent-style priceValue. For example, 123456 * 150 / 10000 = 1851.84 rounds
     * to 1852, which gives 185200. Any parsing or conversion exception returns 0, which callers
     * treat as no fee.
     */
    private int getForeignCardFee() {
        try {
            // 外卡费= 本单还需支付价格*外卡费比例/10000
            float fee = Float
                    .valueOf(PayUtil.toDecimalString(mCacheBean.stillNeedToPay.priceValue
                                    * mCacheBean.foreignCardCharge / 10000));
            // The rounding must happen before the int cast and the *100. Because the result is
            // always a multiple of 100, sub-unit amounts never reach the fee.
            long feeCount = Math.round(fee);
            return (int) feeCount * 100;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void pay() {
        // The submit model is rebuilt from the cache bean right before sending, so it reflects the
        // latest edits and the fee set before pay().
        mCacheBean.orderSubmitPaymentModel = PayUtil.getOrderSubmitPaymentModel(mCacheBean);
        String processText = getString(R.string.pay_progress_dialog_verifing_credit);
        if (isDepositCard(mCacheBean)) {
            processText = getString(R.string.pay_progress_dialog_verifing_debit);
        }
        // Guarantee orders are sent with the Guarantee use type. All other orders use Pay.
        sendVeryfyPayInfo(mCacheBean.isGurantee ? BasicUseTypeEnum.Guarantee
                : BasicUseTypeEnum.Pay, mCacheBean.orderSubmitPaymentModel, processText);
    }

}
