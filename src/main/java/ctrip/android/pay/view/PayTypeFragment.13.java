package ctrip.android.pay.view;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.enumclass.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.OrderSubmitPaymentModel;
import ctrip.android.pay.sender.sender.CtripPaymentSender;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.fingeridentify.FingerInfoControl;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.utils.IDCardUtil;
import ctrip.android.pay.view.viewmodel.BillAddressViewModel;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewPageModel;
import ctrip.android.pay.view.viewmodel.PaymentType;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.StringUtil;
import java.util.ArrayList;

public class PayTypeFragment extends CtripServiceFragment implements GiftCardFragment.OnFinishClickListener, CardBinFragment.OnCardbinFinishClickListener, OnBankSelectListener,
        CtripCustomerFragmentCallBack, CtripSingleDialogFragmentCallBack, CtripSpaceAndCancelCallBack,
        CtripHandleDialogFragmentEvent, ListChoiceFragment.ChoiceListener<CardTableModel>,
        PayTypeContentScrollView.OnScrollListener, IOnKeyBackEvent, IProcessPayFail, IThirdPayStatus, IOpenApiListener, IDSecondRouteView {

    protected PaymentCacheBean mCacheBean;// 页面缓存bean--保存所有的状态的
    private PayEditableInfoBar ceibNum;// 卡号
    private PayEditableInfoBar ceibCvv;// cvv
    private PayEditableInfoBar ceibUpdateDate;// 紧急更新日期
    private PayEditableInfoBar ceibDate;// 有效期
    private PayEditableInfoBar ceibName;// 持卡人
    private PayEditableInfoBar ceibCountry;// 国家
    private PayEditableInfoBar ceibBank;// 开户行
    private PayEditableInfoBar ceibBillAddress;// 账单地址
    protected PayEditableInfoBar ceibIdCardNum;//  证件卡号
    private PayEditableInfoBar cibIdCard;// 証件 类型
    private BillAddressViewModel mBillAddress = new BillAddressViewModel();
    private PayPhoneGetVerifyView vPhoneGetVerify;//手机号和获取短信验证码
    private PayPhoneGetVerifyView ceibPhoneVerifyCode;//手机号的短信验证码
    private CreditCardViewItemModel mCreditCardViewItemModel;
    private boolean shouldHidenGiftCard = false;//是否需要隐藏礼品卡部分
    private boolean isUseTicket = false;// 是否使用了优惠券或礼品卡
    private ViewGroup extraCardInputLayout;
    protected CreditCardViewPageModel.PayCardOperateEnum operateEnum;
    private TextView tvStillNeedToPay;
    private int mLabelWidth;
    private RelativeLayout rlGiftCard;
    private LinearLayout llMiddleTip;//紧急更新条
    private boolean mNeedForceExpandAnim = false;//是否需要强制展开动画
    private long mRecommendAnimOffset = 0;
    private LinearLayout llBankInfo; // 银行卡信息

    private TextView tvGiftCardUsingState;
    private int giftCardCurrentState;
    private long totalAvailablePrice;
    private Drawable mBottomViewOriginalDrawable;
    private View mBottomView = null;
    private ArrayList<View> mEditableInpuViews = new ArrayList<>();
    private IDCardChildModel mIdCard = new IDCardChildModel();

    /**
     * 发送查询现金支付提示信息的请求
     */
    private void sendGetCashPayNoticeService() {
        // The cash notice query is sent only when the supported pay types include flag 16.
        if (PaymentType.containPayType(mCacheBean.supportPayType, 16)) {
            SenderResultModel sender = CtripPaymentSender.getInstance()
                .sendQuerySubPayInfo(mCacheBean, mCacheBean.mBuzTypeEnum,
                        new OrderSubmitPaymentModel(),
                        3);
            if (sender != null) {
                // Any earlier session with this name is cancelled first so that only the latest
                // notice request can deliver a result.
                cancelOtherSession("PAY_SESSION_GET_CASH_PAY_NOTICE", sender.getToken());
                CtripBussinessExchangeModel.BussinessSendModelBuilder bussinessSendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(sender);
                // The request runs in the background: it is cancellable, shows no error or cover,
                // and does not jump first, so a failure stays silent to the user.
                bussinessSendModelBuilder.setbIsCancleable(true).setbIsShowErrorInfo(false)
                    .setJumpFirst(false).setbShowCover(false);
                CtripBussinessExchangeModel model = bussinessSendModelBuilder.create();
                // This assumes the hosting activity is a CtripBaseActivity; any other host fails
                // the cast.
                CtripServerManager.getTargetNow(model, this, (CtripBaseActivity) (getActivity()));

            }
        }

    }

    /**
     * 更新礼品卡信息
     */
    public void refreshGiftCard() {
        // When the gift card section is hidden, the still-need-to-pay line is hidden as well.
        if (!shouldHidenGiftCard) {
            rlGiftCard.setVisibility(View.VISIBLE);
            // 设置订单总额展示
            setOrderSummaryPrice(mCacheBean.orderInfoModel.mainOrderAmount.priceValue,
                StringUtil.getFormatCurrency(mCacheBean.orderInfoModel.mainCurrency),
                mCacheBean.orderInfoModel.slaveOrderAmount.priceValue,
                StringUtil.getFormatCurrency(mCacheBean.orderInfoModel.slaveCurrency));
            if (isUseTicket) {

                // The used amount shown includes the service fee, while the cached travel money
                // excludes it. For example, 100 used plus a fee of 5 displays 105, and a fee note
                // appears only when the fee is above zero.
                long totalServiceFee = PayUtil.getTotalServiceFee(mCacheBean);
                String strFee = "";
                if (totalServiceFee > 0) {
                    strFee = String.format(getString(R.string.pay_include_service_fee),
                        PayUtil.toDecimalStringWithRMB(totalServiceFee));
                }
                tvGiftCardUsingState.setVisibility(View.VISIBLE);
                // 已使用的也需要算上服务费
                setGiftCardUsingStateStyle(
                    "\uffe5" + PayUtil
                        .toDecimalString(mCacheBean.travelMoneyOfUsedWithoutServiceFee
                            + totalServiceFee), strFee,
                    2);
                setPriceNeedToPay();
            } else {
                // Turning tickets off clears the fingerprint pay info, zeroes all three used
                // amounts and resets the amount still to pay to the full main order amount. This
                // keeps the cache consistent with no deduction.
                FingerInfoControl.cleanFingerPayInfo(mCacheBean);
                mCacheBean.travelMoneyOfUsedWithoutServiceFee = 0;
                mCacheBean.walletMoneyOfUsedWithoutServiceFee = 0;
                mCacheBean.integralMoneyOfUsedWithoutServiceFee = 0;
                // stillNeedToPay is reset only when orderInfoModel exists. The call above,
                // however, already reads orderInfoModel unconditionally.
                if (mCacheBean.orderInfoModel != null) {
                    mCacheBean.stillNeedToPay.priceValue = mCacheBean.orderInfoModel.mainOrderAmount.priceValue;
                }
                // Only states 0 and 1 change the label. Any other state leaves
                // tvGiftCardUsingState as it was.
                switch (giftCardCurrentState) {
                    case 0:
                        setGiftCardUsingStateStyle(
                            "\u53ef\u7528\uffe5" + PayUtil
                                .toDecimalString(totalAvailablePrice), "", 1);
                        break;
                    case 1:
                        tvGiftCardUsingState.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                tvStillNeedToPay.setVisibility(View.GONE);
            }
        } else {
            rlGiftCard.setVisibility(View.GONE);
            tvStillNeedToPay.setVisibility(View.GONE);
        }
    }

    /**
     * 根据选择的卡片属性，来显示输入框
     */
    private void processInputShowByCardProperty(CreditCardViewItemModel selectCreditCard,
                                                boolean showDateAnimation, boolean justForRefresh, boolean calculateSize) {
        if (selectCreditCard != null) {
            // The list is rebuilt from scratch on every pass. Its order sets the "next" chain
            // given to setInputNext, so fields must be added in the same order they appear on
            // screen.
            mEditableInpuViews.clear();
            // 如果需要恢复最后一个元素为包含上下pading属性的原有背景
            if (mBottomView != null && mBottomViewOriginalDrawable != null) {
                setBackgroundResourceWithPadding(mBottomView, mBottomViewOriginalDrawable);
                mBottomView = null;
                mBottomViewOriginalDrawable = null;
            }

            llBankInfo.setVisibility(View.VISIBLE);
            int inputCount = 0;
            ceibNum.setVisibility(View.GONE);
            ceibCvv.setVisibility(View.GONE);
            ceibDate.setVisibility(View.GONE);
            vPhoneGetVerify.setVisibility(View.GONE);
            ceibPhoneVerifyCode.setVisibility(View.GONE);
            if (!showDateAnimation) {
                // 只要不是动画过渡，就需要把紧急信息条隐藏
                llMiddleTip.setVisibility(View.GONE);
            }
            // 分析每个input是否显示
            boolean isShowSoft = false;
            // Each needed input below overwrites mBottomView, so after all checks it holds the
            // last visible field in layout order. The later checks must stay in this order for the
            // footer background to land on the right view.
            PaymentCardTypeCategoryEnum cardTypeCategory = selectCreditCard.cardTypeCategory;
            refreshInputViewData(mCacheBean.cardViewPageModel);

            if (!justForRefresh) {
                // A full (non-refresh) pass discards any bill address entered for the previously
                // selected card. A refresh keeps it.
                mBillAddress = new BillAddressViewModel();
            }
            // The card number field is shown only when a number is required and the selected card
            // does not already carry one. Otherwise it is hidden and its text cleared.
            if (PayUtil.needBankCardNO(selectCreditCard, operateEnum)
                && StringUtil.emptyOrNull(selectCreditCard.getCardNum())) {
                inputCount++;
                mEditableInpuViews.add(ceibNum);
                mBottomView = ceibNum;
                ceibNum.setVisibility(View.VISIBLE);
                if (!justForRefresh) {
                    ceibNum.setEditorText("");
                    if (isShowSoft) {
                        CtripInputMethodManager.showSoftInput(ceibNum.getmEditText());
                        isShowSoft = false;
                    }
                }
            } else {
                ceibNum.setVisibility(View.GONE);
                ceibNum.setEditorText("");
            }
            if (PayUtil.needExpireDate(selectCreditCard, operateEnum)) {
                inputCount++;
                if (showDateAnimation) {
                    // During the animated transition the update-date bar takes the place of the
                    // date field, so every later use of ceibDate in this pass (list, bottom view,
                    // text reset) acts on ceibUpdateDate instead. The else branch looks the
                    // regular field up again because an earlier animated pass may have left
                    // ceibDate pointing at the update bar.
                    ceibDate = ceibUpdateDate;
                } else {
                    // This re-binds ceibDate to the view with id ceibDate under the same parent.
                    // It also collapses the update bar to zero height so that only one date input
                    // is visible.
                    ceibDate = (PayEditableInfoBar) ((ViewGroup) ceibDate.getParent())
                        .findViewById(R.id.ceibDate);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ceibUpdateDate
                        .getLayoutParams();
                    params.height = 0;
                    ceibUpdateDate.setLayoutParams(params);
                }

                mEditableInpuViews.add(ceibDate);
                showViewWithAnimation(ceibDate, showDateAnimation);
                mBottomView = ceibDate;
                ceibDate.setVisibility(View.VISIBLE);
                if (!justForRefresh) {
                    ceibDate.setEditorText("");
                    if (isShowSoft) {
                        CtripInputMethodManager.showSoftInput(ceibDate.getmEditText());
                        isShowSoft = false;
                    }
                }
            } else {
                ceibDate.setVisibility(View.GONE);
                ceibDate.setEditorText("");
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ceibUpdateDate
                    .getLayoutParams();
                params.height = 0;
                ceibUpdateDate.setLayoutParams(params);
                ceibUpdateDate.setEditorText("");
            }
            if (PayUtil.needCvv(selectCreditCard, operateEnum)) {
                inputCount++;
                mBottomView = ceibCvv;
                mEditableInpuViews.add(ceibCvv);
                ceibCvv.setVisibility(View.VISIBLE);
                setCvvHint(selectCreditCard);
                if (!justForRefresh) {
                    ceibCvv.setEditorText("");
                    if (isShowSoft) {
                        CtripInputMethodManager.showSoftInput(ceibCvv.getmEditText());
                        isShowSoft = false;
                    }
                }
            } else {
                ceibCvv.setVisibility(View.GONE);
                ceibCvv.setEditorText("");
            }
            if (PayUtil.needName(selectCreditCard, operateEnum)) {
                inputCount++;
                mBottomView = ceibName;
                mEditableInpuViews.add(ceibName);
                ceibName.setVisibility(View.VISIBLE);
                if (!justForRefresh) {
                    ceibName.setEditorText("");
                    if (isShowSoft) {
                        CtripInputMethodManager.showSoftInput(ceibName.getmEditText());
                        isShowSoft = false;
                    }
                }
            } else {
                ceibName.setEditorText("");
                ceibName.setVisibility(View.GONE);
            }
            if (PayUtil.needCardType(selectCreditCard, operateEnum)) {
                inputCount++;
                mBottomView = cibIdCard;
                // The ID type is reset to the first type from the list on a full pass, or when no
                // type has been chosen yet (type 0). A refresh keeps the user's current choice.
                if (mIdCard.iDCardType == 0 || !justForRefresh) {
                    mIdCard = IDCardUtil
                        .getFirstIDCardType(mCreditCardViewItemModel.mIdCardTypeList);
                }
                setSelectIDCard(mIdCard, cibIdCard);
                cibIdCard.setVisibility(View.VISIBLE);
                handleIsHasArrow();
            } else {
                mIdCard = new IDCardChildModel();
                setSelectIDCard(mIdCard, cibIdCard);
                cibIdCard.setVisibility(View.GONE);
            }
            if (PayUtil.needCardNo(selectCreditCard, operateEnum)) {
                inputCount++;
                mBottomView = ceibIdCardNum;
                mEditableInpuViews.add(ceibIdCardNum);
                if (!justForRefresh) {
                    ceibIdCardNum.setEditorText("");
                    if (isShowSoft) {
                        CtripInputMethodManager.showSoftInput(ceibIdCardNum.getmEditText());
                        isShowSoft = false;
                    }
                }
                ceibIdCardNum.setVisibility(View.VISIBLE);
            } else {
                ceibIdCardNum.setEditorText("");
                ceibIdCardNum.setVisibility(View.GONE);
            }
            if (PayUtil.needPhoneNo(selectCreditCard, operateEnum)) {
                inputCount++;
                mBottomView = vPhoneGetVerify;
                // When the selected card differs from the stored model by type id, info id or main
                // type, the verify button is reset to style 256. Verification state therefore does
                // not carry over to another card.
                if (mCreditCardViewItemModel != null
                    && (mCreditCardViewItemModel.cardTypeId != selectCreditCard.cardTypeId
                    || mCreditCardViewItemModel.cardInfoId != selectCreditCard.cardInfoId
                    || mCreditCardViewItemModel.cardTypeMain != selectCreditCard.cardTypeMain)) {
                    ceibPhoneVerifyCode.setVerifyBtnStyle(256);
                }

                vPhoneGetVerify.setVisibility(View.VISIBLE);
                // A card that already has a phone number shows it read-only. It is not added to
                // mEditableInpuViews, so it is skipped in the next-field chain.
                if (!StringUtil.emptyOrNull(selectCreditCard.phoneNO)) {
                    // 有手机号就不可编辑
                    vPhoneGetVerify.setEditable(false);
                    // This dereferences mCreditCardViewItemModel without the null check used a few
                    // lines above, so it assumes the model is set whenever a stored phone number
                    // exists.
                    if (mCreditCardViewItemModel.isPhoneUnModify) {
                        vPhoneGetVerify.setClickable(false);
                        vPhoneGetVerify.setHasArrow(false);
                        setBackgroundResourceWithPadding(
                            vPhoneGetVerify, getResources()
                                .getDrawable(
                                    R.drawable.common_myctrip_highligt_infobar_bg_bottom));
                    } else {
                        vPhoneGetVerify.setClickable(true);
                        vPhoneGetVerify.setHasArrow(true);
                        setBackgroundResourceWithPadding(
                            vPhoneGetVerify, getResources()
                                .getDrawable(
                                    R.drawable.common_myctrip_highligt_infobar_bg_bottom_click));
                    }
                } else {
                    // 没有手机号就可编辑
                    vPhoneGetVerify.setEditable(true);
                    mEditableInpuViews.add(vPhoneGetVerify);
                    vPhoneGetVerify.setClickable(false);
                    vPhoneGetVerify.setHasArrow(false);
                    setBackgroundResourceWithPadding(vPhoneGetVerify, getResources().getDrawable(
                            R.drawable.common_myctrip_highligt_infobar_bg_bottom));
                    if (isShowSoft) {
                        CtripInputMethodManager.showSoftInput(vPhoneGetVerify.getmEditText());
                        isShowSoft = false;
                    }
                }
                refreshPhonNo(selectCreditCard);
            } else {
                vPhoneGetVerify.setVisibility(View.GONE);
            }
            if (PayUtil.needVerfyCode(selectCreditCard, operateEnum)) {
                inputCount++;
                mBottomView = ceibPhoneVerifyCode;
                mEditableInpuViews.add(ceibPhoneVerifyCode);
                if (!justForRefresh) {
                    ceibPhoneVerifyCode.cleanEditorText();
                }
                ceibPhoneVerifyCode.clearFocus();
                ceibPhoneVerifyCode.setVisibility(View.VISIBLE);
                ceibPhoneVerifyCode.setEditable(true);
                ceibPhoneVerifyCode
                    .setVerifyBtnStyle(256);
                // 表示需要验证码的时候
                ceibPhoneVerifyCode.getmEditText().setHint(R.string.pay_input_verify_code);
                ceibPhoneVerifyCode.setProgressLayoutVisibility(View.VISIBLE);
                ceibPhoneVerifyCode.setDividerVisibility(View.VISIBLE);
            } else {
                ceibPhoneVerifyCode.setEditable(false);
                ceibPhoneVerifyCode.setVisibility(View.GONE);
                ceibPhoneVerifyCode.setDividerVisibility(View.GONE);
                ceibPhoneVerifyCode.setProgressLayoutVisibility(View.GONE);
            }

            // 有效期动画过渡时，最后一个元素为有效期输入框
            if (showDateAnimation) {
                mBottomView = ceibDate;
            }

            // 额外信息输入框：国家、开户行、账单地址
            boolean hasExtraInput = false;
            PayEditableInfoBar firstExtraInputView = null;
            PayEditableInfoBar lastExtraInputView = null;
            if (PayUtil.needCardBankCountry(selectCreditCard, operateEnum)) {
                ceibCountry.setVisibility(View.VISIBLE);
                hasExtraInput = true;
                // inputCount includes the extra fields (country, bank, bill address), which
                // affects the animation thresholds at the end. Of these, only the bank field joins
                // the editable next-field chain.
                inputCount++;
                firstExtraInputView = ceibCountry;
                lastExtraInputView = ceibCountry;
                if (!justForRefresh) {
                    ceibCountry.setLabelWidth(mLabelWidth);
                    ceibCountry.setEditorText("");
                }
            } else {
                ceibCountry.setLabelWidth(mLabelWidth);
                ceibCountry.setEditorText("");
                ceibCountry.setVisibility(View.GONE);
            }
            if (PayUtil.needCardBank(selectCreditCard, operateEnum)) {
                ceibBank.setVisibility(View.VISIBLE);
                hasExtraInput = true;
                inputCount++;
                if (firstExtraInputView == null) {
                    firstExtraInputView = ceibBank;
                }
                lastExtraInputView = ceibBank;
                mEditableInpuViews.add(ceibBank);
                if (!justForRefresh) {
                    ceibBank.setLabelWidth(mLabelWidth);
                    ceibBank.setEditorText("");
                    setBackgroundResourceWithPadding(ceibBank, getResources().getDrawable(
                            R.drawable.common_myctrip_highligt_infobar_bg_bottom));
                    if (isShowSoft) {
                        CtripInputMethodManager.showSoftInput(ceibBank.getmEditText());
                    }
                }
            } else {
                setBackgroundResourceWithPadding(ceibBank, getResources().getDrawable(
                        R.drawable.common_myctrip_highligt_infobar_bg_bottom));
                ceibBank.setLabelWidth(mLabelWidth);
                ceibBank.setEditorText("");
                ceibBank.setVisibility(View.GONE);
            }
            if (PayUtil.needBillAddress(selectCreditCard, operateEnum)) {

                ceibBillAddress.setVisibility(View.VISIBLE);
                hasExtraInput = true;
                inputCount++;
                if (firstExtraInputView == null) {
                    firstExtraInputView = ceibBillAddress;
                }
                lastExtraInputView = ceibBillAddress;

                if (!justForRefresh) {
                    ceibBillAddress.setLabelWidth(mLabelWidth);
                    ceibBillAddress.setEditorText("");
                }
            } else {

                ceibBillAddress.setLabelWidth(mLabelWidth);
                ceibBillAddress.setEditorText("");
                ceibBillAddress.setVisibility(View.GONE);
            }
            if (hasExtraInput) {
                extraCardInputLayout.setVisibility(View.VISIBLE);
            } else {
                extraCardInputLayout.setVisibility(View.GONE);
            }

            // A card close to expiry in CHECK mode hands off to the expiry animation instead of
            // applying the bottom background. mBottomViewOriginalDrawable then stays null, so the
            // next pass skips the restore step.
            if (selectCreditCard.expiredStatus == CreditCardViewItemModel.CreditCardExpiredEnum.GOINGEXPIRED
                && operateEnum == CreditCardViewPageModel.PayCardOperateEnum.CHECK && !showDateAnimation) {
                // 即将过期卡的有效期更新提示动画
                cardExpireDateAniCtrl(selectCreditCard);
            } else if (mBottomView != null) {
                // 记录最后一个元素的原背景，并设置为底部背景
                mBottomViewOriginalDrawable = mBottomView.getBackground();
                // The ID type bar and a read-only phone bar are tappable, so they get the
                // pressable footer style. The other inputs get the non-pressed variant.
                if (mBottomView == cibIdCard) {
                    setBackgroundResourceWithPadding(mBottomView, getResources().getDrawable(
                            R.drawable.pay_infobar_foot_bg_selector));
                } else if (mBottomView == vPhoneGetVerify && !vPhoneGetVerify.isEditable()) {
                    setBackgroundResourceWithPadding(mBottomView, getResources().getDrawable(
                            R.drawable.pay_infobar_foot_bg_selector));
                } else {
                    setBackgroundResourceWithPadding(mBottomView, getResources().getDrawable(
                            R.drawable
                                    .pay_infobar_foot_bg_no_pressed_selector));
                }
            }
            // The extra group is styled on its own. A single field gets a standalone background,
            // while two or more get top and footer styles. The bank field always uses the
            // non-pressed variants.
            if (hasExtraInput && firstExtraInputView != null && lastExtraInputView != null) {

                if (firstExtraInputView == lastExtraInputView) {

                    if (firstExtraInputView != ceibBank) {
                        setBackgroundResourceWithPadding(firstExtraInputView, getResources()
                                .getDrawable(R.drawable.pay_infobar_bg_selector));
                    } else {
                        setBackgroundResourceWithPadding(firstExtraInputView, getResources()
                                .getDrawable(R.drawable
                                        .pay_infobar_bg_no_pressed_selector));
                    }
                } else {

                    if (firstExtraInputView != ceibBank) {
                        setBackgroundResourceWithPadding(firstExtraInputView, getResources()
                                .getDrawable(R.drawable
                                        .pay_infobar_top_bg_line_selector));
                    } else {
                        setBackgroundResourceWithPadding(firstExtraInputView, getResources()
                                .getDrawable(R.drawable
                                        .pay_infobar_top_bg_no_pressed_line_selector));
                    }


                    if (lastExtraInputView != ceibBank) {
                        setBackgroundResourceWithPadding(lastExtraInputView, getResources()
                                .getDrawable(R.drawable.pay_infobar_foot_bg_selector));
                    } else {
                        setBackgroundResourceWithPadding(lastExtraInputView, getResources()
                                .getDrawable(R.drawable
                                        .pay_infobar_foot_bg_no_pressed_selector));
                    }
                    // This is set after the footer background was applied and recorded above. The
                    // extra-group footer is therefore what the next pass will "restore", not the
                    // original view.
                    mBottomView = lastExtraInputView;
                }
            }

            setInputNext(mEditableInpuViews);
            updateSaveBtn(selectCreditCard);
            // 对动画部分的显示进行处理
            if (inputCount > 0 && mNeedForceExpandAnim) {
                showInputWithAnimation(0);
            } else if (inputCount > 3 && calculateSize) {
                mRecommendAnimOffset = showInputWithAnimation(600);
            }
        }
    }

    private void handleIsHasArrow() {
        if (mCreditCardViewItemModel != null) {
            // An arrow is shown and the bar enabled only when the type list contains "|", meaning
            // more than one entry to choose from. An empty or single-entry list disables
            // selection. Nothing changes when the model is null.
            if (!TextUtils.isEmpty(mCreditCardViewItemModel.mIdCardTypeList) && mCreditCardViewItemModel.mIdCardTypeList
                    .contains("|")) {
                cibIdCard.setHasArrow(true);
                cibIdCard.setEnabled(true);
            } else {
                cibIdCard.setHasArrow(false);
                cibIdCard.setEnabled(false);
            }
        }
    }
}
