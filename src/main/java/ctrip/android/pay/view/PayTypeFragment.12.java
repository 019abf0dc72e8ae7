package ctrip.android.pay.view;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.Spans;
import ctrip.android.pay.business.model.enumclass.BasicUseTypeEnum;
import ctrip.android.pay.business.model.enumclass.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.OrderSubmitPaymentModel;
import ctrip.android.pay.sender.model.PayInfoModel;
import ctrip.android.pay.sender.model.TravelTicketPaymentModel;
import ctrip.android.pay.sender.sender.CtripPaymentSender;
import ctrip.android.pay.view.commonview.ListChoiceForBank;
import ctrip.android.pay.view.commonview.ListChoiceForCountry;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.commonview.ordersummary.PayOrderSummaryController;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.viewmodel.BillAddressTransModel;
import ctrip.android.pay.view.viewmodel.BillAddressViewModel;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.android.pay.view.viewmodel.CountryViewModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewPageModel;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.util.DeviceInfoUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayTypeFragment extends CtripServiceFragment implements GiftCardFragment.OnFinishClickListener,
        CardBinFragment.OnCardbinFinishClickListener, OnBankSelectListener, CtripCustomerFragmentCallBack,
        CtripSingleDialogFragmentCallBack, CtripSpaceAndCancelCallBack, CtripHandleDialogFragmentEvent,
        ListChoiceFragment.ChoiceListener<CardTableModel>,
        PayTypeContentScrollView.OnScrollListener, IOnKeyBackEvent, IProcessPayFail, IThirdPayStatus, IOpenApiListener, IDSecondRouteView {
    /**
     * 整个支付页面容器
     */
    private PayTypeContentScrollView payTypeContentScrollView;
    /**
     * 支付方式标题
     */
    private CtripTitleView ctvTitle;
    private PayEditableInfoBar ceibCountry, ceibBillAddress;
    private PaySelectInfoBar cibPayType;
    /**
     * 支付方式最外层LinearLayout
     */
    private LinearLayout llPayType;
    private boolean shouldHidenGiftCard = false;
    private OnBankSelectListener mOnBankSelectListener;
    protected CreditCardViewPageModel.PayCardOperateEnum operateEnum;
    private boolean mIsThirdPayRequestSuccess = false;
    private Context mContext;
    /**
     * 支付方式list
     */
    private List<Integer> mSupportPayTypes = new ArrayList<>();

    private BillAddressViewModel mBillAddress = new BillAddressViewModel();


    /**
     * 选中银行卡
     */
    private CreditCardViewItemModel mCreditCardViewItemModel;

    /**
     * 礼品卡整体区域
     */
    private RelativeLayout rlGiftCard;
    /**
     * 礼品卡文字
     */
    private TextView tvGiftCardLabel;
    /**
     * 礼品卡可用类型
     */
    private TextView tvGiftCardAvailableType;
    /**
     * 礼品卡使用状态文字
     */
    private TextView tvGiftCardUsingState;
    /**
     * 礼品卡使用状态箭头
     */
    private SVGImageView svgGiftCardArrow;
    protected PaymentCacheBean mCacheBean;
    private long totalAvailablePrice;
    /**
     * 状态0：有金额可用  状态1：服务异常但有票可用  状态2：不可用
     */
    private int giftCardCurrentState;
    private LinearLayout llOrderSummaryTV;
    private TextView tvPayRemind;

    private View rootView;

    /**
     * True only for a selected card whose category is DC; any null along the chain yields false.
     */
    private boolean isDepositCard(PaymentCacheBean mCacheBean) {
        if (mCacheBean != null && mCacheBean.cardViewPageModel != null &&
                mCacheBean.cardViewPageModel.selectCreditCard != null &&
                mCacheBean.cardViewPageModel.selectCreditCard.cardTypeCategory != null &&
                mCacheBean.cardViewPageModel.selectCreditCard.cardTypeCategory == PaymentCardTypeCategoryEnum.DC
                ) {
            return true;
        }
        return false;
    }

    protected void sendVeryfyPayInfo(BasicUseTypeEnum useType, OrderSubmitPaymentModel orderSubmitPaymentModel, String processText) {
        // Cleared before every verify request so a result from an earlier request is not mistaken
        // for this one.
        mIsThirdPayRequestSuccess = false;
        SenderResultModel resultModel = CtripPaymentSender.getInstance().sendVerifyPaymentInfo(mCacheBean, useType,
                orderSubmitPaymentModel, mCacheBean.pageTypeBusiness);
        // If the sender returns no model, nothing is sent and no progress dialog appears.
        if (resultModel != null) {
            // 取消其它请求
            cancelOtherSession("PAY_SESSION_VERIFY_PAY_INFO", resultModel.getToken());
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel);
            // The request cannot be cancelled by the user, and errors are shown by the framework.
            builder.setbIsCancleable(false)
                    .setbIsShowErrorInfo(true)
                    .setJumpFirst(false).setbShowCover(false);
            CtripBussinessExchangeModel net = builder.create();
            net.addServerInterface(ctripServerInterfaceNormalForPay2);
            showPayProgressDialog(processText);
            CtripServerManager.getTargetNow(net, this, (CtripBaseActivity) getActivity());
        }
    }

    /**
     * 显示view，可选高度展开动画
     */
    protected void showViewWithAnimation(final View view, boolean isAnimate) {
        if (view != null) {
            if (isAnimate) {
                // Measuring first gives the view a pass before its height is forced to 0; the
                // animated target is a fixed 44dp, not the measured height.
                view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                final int targtetHeight = DeviceInfoUtil.getPixelFromDip(44.0F);
                view.getLayoutParams().height = 0;
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // At the final frame the exact target is used, so truncation of the float
                        // product cannot leave the view one pixel short.
                        view.getLayoutParams().height = interpolatedTime == 1 ? targtetHeight
                                : (int) (targtetHeight * interpolatedTime);
                        view.requestLayout();
                    }

                    @Override
                    public boolean willChangeBounds() {
                        return true;
                    }
                };
                animation.setDuration(700L);
                // The expansion begins 350 ms after start and runs 700 ms, while visibility is set
                // at once below with height 0.
                animation.setStartOffset(350L);
                view.startAnimation(animation);
            }
            // Runs in both branches; without animation the view shows at its existing layout
            // height.
            view.setVisibility(View.VISIBLE);
        }
    }

    private void go2CardBin(boolean fromDebit, CharSequence cardBinDesc) {
        FragmentManager fragmentManager = getFragmentManager();
        // A visible CardBinFragment already on screen stops a second one from being stacked on
        // repeated taps.
        if (fragmentManager != null) {
            CardBinFragment cardBinFragment = (CardBinFragment) fragmentManager.findFragmentByTag(CardBinFragment.class.getName());
            if (cardBinFragment != null && cardBinFragment.isVisible()) {
                return;
            }

        }
        CardBinFragment.OnCardBinServiceResultListener result = new CardBinFragment.OnCardBinServiceResultListener() {
            @Override
            public void onCardBinResult(CreditCardViewItemModel creditCardViewItemModel, boolean isDebitAli) {
                removeFragment(ListChoiceForBank.class.getName());
                PayUtil.logPage("widget_pay_main", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.mBuzTypeEnum + "");
                // The debit-Ali result skips the bank callback and the pay-type label, so only the
                // bank list is removed for it.
                if (mOnBankSelectListener != null && !isDebitAli) {
                    mOnBankSelectListener.onBankSelected(creditCardViewItemModel, true);
                    if (creditCardViewItemModel != null) {
                        cibPayType.setmUnderValueText(creditCardViewItemModel.getCardNumToShow(mCacheBean.cardViewPageModel.isNewCard));
                    }

                }
            }

        };
        CardBinFragment cardBinFragment = CardBinFragment.newInstance(mCacheBean, result);
        cardBinFragment.setIsFromDebit(fromDebit);
        if (!TextUtils.isEmpty(cardBinDesc)) {
            cardBinFragment.setPromptText(cardBinDesc);
        }
        // The lookup above uses the class name as the tag, while this adds with "CardBinFragment",
        // so the guard matches only if the fragment was added under the class-name tag elsewhere.
        CtripFragmentExchangeController.addFragment(getFragmentManager(), cardBinFragment, "CardBinFragment");
    }

    private void go2CardBin(boolean fromDebit) {
        go2CardBin(fromDebit, "");
    }

    private void removeFragment(String tag) {
        // Both an empty tag and an absent fragment are no-ops.
        if (!TextUtils.isEmpty(tag) && getFragmentManager() != null && getFragmentManager().findFragmentByTag(tag) != null) {
            CtripFragmentExchangeController.removeFragment(getFragmentManager(),
                    getFragmentManager().findFragmentByTag(tag));
        }
    }

    private void thirdPayRoute(PayInfoModel payInfoModel) {
        // Pay type 512 goes straight to submit even with travel money in use; other types with
        // travel money only show the notice, and only while the pay-type area is visible,
        // otherwise nothing happens.
        if (mCacheBean.travelMoneyOfUsedWithoutServiceFee > 0 && payInfoModel.selectPayType != 512) {
            if (llPayType.getVisibility() == View.VISIBLE) {
                showThirdPayWithGiftCardNotice(payInfoModel);
            }
        } else {
            excuteSubmit(payInfoModel);
        }

    }


    //设置payLayout
    private void refreshPayLayout() {
        int payLayoutSupportPayType = mCacheBean.supportPayType;
        payTypeContentScrollView.setVisibility(View.VISIBLE);
        setTitleRightButton(true);
        //根据支持的item数量确定需不需要显示payLayout
        if (payLayoutSupportPayType > 1) {
            llPayType.setVisibility(View.VISIBLE);
            // When isNeedShowMore is set, the reduced needShowPayList is shown instead of the full
            // mSupportPayTypes.
            if (mCacheBean.isNeedShowMore) {
                setPayLayout(mCacheBean.needShowPayList, mCacheBean.isNeedShowMore);
            } else {
                setPayLayout(mSupportPayTypes, mCacheBean.isNeedShowMore);
            }
        } else {
            llPayType.setVisibility(View.GONE);
        }
    }

    private void setTitleRightButton(boolean isHelp) {
        SVGImageView svg = new SVGImageView(mContext);
        if (isHelp) {
            svg.setSvgPaintColor(getResources().getColor(R.color.pay_icon_help_color));
            svg.setSvgSrc(R.raw.pay_icon_help, mContext);
            svg.setTag("TAG_TITLE_RIGHT_BUTTOM_HELP");
            // Help icon is 22x22; the phone icon below is 23x22 and is attached before styling.
            ctvTitle.setTitleBtnView(svg, 22, 22);
        } else {
            ctvTitle.setTitleBtnView(svg, 23, 22);
            svg.setSvgPaintColor(getResources().getColor(android.R.color.white));
            svg.setSvgSrc(R.raw.pay_icon_ico_phone, mContext);
            svg.setTag("TAG_TITLE_RIGHT_BUTTOM_PHONE");
        }
        // Layout params exist only after setTitleBtnView attaches the view, so this cast must
        // follow that call.
        RelativeLayout.LayoutParams svgLayoutParam = (RelativeLayout.LayoutParams) svg.getLayoutParams();
        svgLayoutParam.rightMargin = (int) DeviceInfoUtil.getPixelFromDip(mContext.getResources().getDisplayMetrics(), 15);

    }


    private void setOrderSummary() {
        // The controller writes into llOrderSummaryTV in its constructor; the instance itself is
        // not kept.
        new PayOrderSummaryController(llOrderSummaryTV, getContext(), mCacheBean.payCustomTitleModels,
                mCacheBean.orderInfoModel.orderDesc, mCacheBean.paytoSubTitle);
    }

    private void setPayRemind() {
        SpannableStringBuilder ssb = Spans.genSpannableString(mCacheBean.payRemindModels);
        // The stub is inflated only when there is remind text; a ViewStub can be inflated once, so
        // a second call would not find it under this id.
        if (!Spans.isEmpty(ssb)) {
            ViewStub vs = (ViewStub) rootView.findViewById(R.id.vs_order_remind);
            tvPayRemind = (TextView) vs.inflate();
            tvPayRemind.setText(ssb);
        }

    }

    private void initGiftCardLayout() {
        boolean isExistServiceError = false;
        boolean isExistAvailableTicket = false;
        // supportPayType is a bit set; 0x1000 equals 4096, so this is true only when that single
        // bit is set. The non-short-circuit & still evaluates the deduction-model check, which is
        // itself null-guarded.
        boolean isSupportCreditDeduction = ((mCacheBean.supportPayType & 0x1000) == 4096) &
                (mCacheBean.deductionInfomationModel != null &&
                        mCacheBean.deductionInfomationModel.isAvailable);
        if (!CommonUtil.isListEmpty(mCacheBean.travelTicketList)) {
            // A ticket with a service error never counts as available here, because the else-if is
            // skipped for it even when it carries an amount.
            for (TravelTicketPaymentModel temp : mCacheBean.travelTicketList) {
                if (temp.mIsServiceError) {
                    isExistServiceError = true;
                } else if (temp.getAvailableAmount().priceValue > 0 && temp.mIsAvailable) {
                    isExistAvailableTicket = true;
                }
            }
        }
        // The third label term is added only when deduction is supported and the deduction pay
        // amount is above zero; a null amount counts as not above zero.
        boolean isGiftCardPromotionAvailable = isSupportCreditDeduction && isCreditDefuctionPayAmoutGreaterZero();
        calcTotalAvailablePrice();
        tvGiftCardLabel.setText(R.string.pay_use_ticket);
        tvGiftCardAvailableType.setText(isGiftCardPromotionAvailable ? "含礼品卡、现金余额、积分" : "含礼品卡、现金余额");
        // Order matters: a service error on any ticket takes precedence over the summed balance,
        // so state 1 or 2 is chosen even if totalAvailablePrice is positive.
        if (isExistServiceError) {
            shouldHidenGiftCard = false;
            if (isExistAvailableTicket) {
                giftCardCurrentState = 1;
                rlGiftCard.setClickable(true);
                tvGiftCardLabel.setTextAppearance(getActivity(), R.style.text_16_000000);
                tvGiftCardUsingState.setVisibility(View.GONE);
                svgGiftCardArrow.setSvgSrc(R.raw.pay_btn_arrow_gray_right_svg, getActivity());
                svgGiftCardArrow.setVisibility(View.VISIBLE);
            } else {
                // State 2 here means every ticket that did not fail carries no usable amount; the
                // row is disabled and greyed out rather than hidden.
                giftCardCurrentState = 2;
                rlGiftCard.setEnabled(false);
                rlGiftCard.setBackgroundResource(R.drawable.pay_gift_unclickable_oval_angle_shape);
                setGiftCardUsingStateStyle("系统维护中", "", 1);
                tvGiftCardLabel.setTextAppearance(getActivity(), R.style.text_16_000000_a40);
                tvGiftCardAvailableType.setTextAppearance(getActivity(), R.style.text_13_000000_a40);
                svgGiftCardArrow.setVisibility(View.INVISIBLE);
            }

        } else if (totalAvailablePrice > 0) {
            giftCardCurrentState = 0;
            shouldHidenGiftCard = false;
            rlGiftCard.setClickable(true);
            tvGiftCardLabel.setTextAppearance(getActivity(), R.style.text_16_000000);
            setGiftCardUsingStateStyle("可用￥" + PayUtil.toDecimalString(totalAvailablePrice), "", 1);
            svgGiftCardArrow.setSvgSrc(R.raw.pay_btn_arrow_gray_right_svg, getActivity());
            svgGiftCardArrow.setVisibility(View.VISIBLE);
        } else {
            // With nothing usable, the row stays visible only if some ticket has money but is
            // flagged unavailable; otherwise shouldHidenGiftCard is set and giftCardCurrentState
            // remains 2.
            boolean isExsitCantUseTicketWithMoney = false;
            giftCardCurrentState = 2;
            if (!CommonUtil.isListEmpty(mCacheBean.travelTicketList)) {
                for (TravelTicketPaymentModel paymentModel : mCacheBean.travelTicketList) {
                    if (!paymentModel.mIsAvailable && paymentModel.getAvailableAmount().priceValue > 0) {
                        isExsitCantUseTicketWithMoney = true;
                    }
                }
            }
            if (isExsitCantUseTicketWithMoney) {
                shouldHidenGiftCard = false;
                rlGiftCard.setEnabled(false);
                rlGiftCard.setBackgroundResource(R.drawable.pay_gift_unclickable_oval_angle_shape);
                setGiftCardUsingStateStyle("该产品不可用", "", 1);
                tvGiftCardLabel.setTextAppearance(getActivity(), R.style.text_16_000000_a40);
                tvGiftCardAvailableType.setTextAppearance(getActivity(), R.style.text_13_000000_a40);
                svgGiftCardArrow.setVisibility(View.INVISIBLE);
            } else {
                shouldHidenGiftCard = true;
            }

        }
    }

    private boolean isCreditDefuctionPayAmoutGreaterZero() {
        return mCacheBean.deductionInfomationModel != null && mCacheBean.deductionInfomationModel.creditDefuctionPayAmout != null
                && mCacheBean.deductionInfomationModel.creditDefuctionPayAmout.priceValue > 0;
    }

    /**
     * Resets to zero first so repeated calls do not accumulate; a null source adds nothing, so all
     * three null yields 0 and the state-0 branch is skipped.
     */
    private void calcTotalAvailablePrice() {
        totalAvailablePrice = 0;
        if (mCacheBean.travelMoneyOfTotal != null) {
            totalAvailablePrice += mCacheBean.travelMoneyOfTotal.priceValue;
        }
        if (mCacheBean.walletMoneyOfTotal != null) {
            totalAvailablePrice += mCacheBean.walletMoneyOfTotal.priceValue;
        }
        if (mCacheBean.integralMoneyOfTotal != null) {
            totalAvailablePrice += mCacheBean.integralMoneyOfTotal.priceValue;
        }
    }

    private void setGiftCardUsingStateStyle(final String moneyText, String tipText, int type) {
        String text = moneyText + tipText;
        int length = text.length();
        SpannableStringBuilder ss = new SpannableStringBuilder(text);
        // Styling failures are swallowed so the text is still set below, unstyled if a span could
        // not be applied.
        try {
            // Without an attached activity no span is applied, because TextAppearanceSpan needs a
            // context; the plain text is still shown.
            if (getActivity() != null) {
                tvGiftCardUsingState.setSingleLine(true);
                switch (type) {
                    case 1:
                        // giftCardCurrentState must be assigned before this is called, since it
                        // picks the 40% or 60% alpha style; callers in initGiftCardLayout set the
                        // state first.
                        if (giftCardCurrentState == 2) {
                            ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_13_000000_a40), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_13_000000_a60), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        break;
                    case 2:
                        if (TextUtils.isEmpty(tipText)) {
                            tipText = "";
                        } else {
                            tvGiftCardUsingState.setSingleLine(false);
                        }
                        // tipText is the tail of text, so the split point is where moneyText ends;
                        // e.g. "可用￥70" plus a four-character tip gives length 9 and split 5.
                        int moneyTextLength = (length - tipText.length());
                        ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_16_000000), 0,
                                moneyTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_13_000000_a60), moneyTextLength,
                                length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvGiftCardUsingState.setText(ss);
    }

    private void go2CardList(HashMap<String, ArrayList<CardTableModel>> bankListOfDebit,
                             ArrayList<CardTableModel> bankListOfDebitForAssioate, boolean isCredit, boolean isRestrict,
                             ListChoiceFragment.ChoiceListener listener) {
        // Skipped when detached, so no fragment is added without an activity.
        if (getActivity() != null) {
            hideSoftInputFromWindow();
            ListChoiceFragment<CardTableModel> choiceFragment = new ListChoiceForBank(bankListOfDebit,
                    bankListOfDebitForAssioate, null, isCredit, "PAY", isRestrict, mCacheBean);
            choiceFragment.setOnChoiceListener(listener);
            gotoFragment(choiceFragment, choiceFragment.getTagName());
        }

    }

    private void go2CountryList() {
        if (getActivity() != null) {
            hideSoftInputFromWindow();
            ListChoiceFragment<CountryViewModel> choiceFragment = ListChoiceForCountry.newInstance(mCacheBean.countryList);
            choiceFragment.setOnChoiceListener(new ListChoiceFragment.ChoiceListener<CountryViewModel>() {

                @Override
                public void onChoiceListener(CountryViewModel model) {
                    // The list is popped before the chosen name is shown.
                    PayUtil.onKeyBack(getActivity());
                    if (ceibCountry != null) {
                        ceibCountry.setEditorText(model.CountryName);
                    }

                }
            });
            gotoFragment(choiceFragment, choiceFragment.getTagName());
        }
    }


    private void go2BillAddress() {
        // Needs both the address bar and a selected card, since the form fields derive from the
        // card; otherwise nothing opens.
        if (ceibBillAddress != null && mCreditCardViewItemModel != null) {
            BillAddressTransModel billAddressTransModel = new BillAddressTransModel();
            billAddressTransModel.billAddressBitMap = PayUtil.getBillAddressBitmap(mCreditCardViewItemModel, operateEnum);
            billAddressTransModel.emailRegex = mCacheBean.getStringFromTextList("31000101-45");
            billAddressTransModel.iDCardTypeListForBillAddr = mCreditCardViewItemModel.mIdCardTypeListForBillAddr;
            billAddressTransModel.billAddressViewModel = mBillAddress;
            billAddressTransModel.countryList = mCacheBean.countryList;

            BillAddressFragment billAddressFragment = BillAddressFragment.newInstance(billAddressTransModel);
            billAddressFragment.setmWriteDoneListener(new BillAddressLayout.BillAddressWriteDoneListener() {
                @Override
                public void writeDone(BillAddressViewModel model) {
                    PayUtil.onKeyBack(getActivity());
                    mBillAddress = model;
                    // A null result from the address form is replaced with an empty model so
                    // getBillAddress below never runs on null.
                    if (mBillAddress == null) {
                        mBillAddress = new BillAddressViewModel();
                    }
                    ceibBillAddress.setEditorText(mBillAddress.getBillAddress());
                }
            });
            gotoFragment(billAddressFragment, billAddressFragment.getTagName());
        }
    }


    protected void gotoFragment(Fragment baseDialogFragment, String tag) {
        // Without a fragment manager the navigation is silently dropped.
        if (getFragmentManager() != null) {
            CtripFragmentExchangeController.addFragment(getFragmentManager(), baseDialogFragment, tag);
        }

    }
}
