package ctrip.android.pay.view;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.enumclass.BasicUseTypeEnum;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.PayInfoModel;
import ctrip.android.pay.sender.model.TravelTicketPaymentModel;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.component.IExcuteBlockProcess;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.component.RiskCtrlProcProxy;
import ctrip.android.pay.view.fingeridentify.FingerInfoControl;
import ctrip.android.pay.view.h5.url.H5PayURL;
import ctrip.android.pay.view.interpolator.ThirdPayInterpolator;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.sdk.base.CtripPayTransaction;
import ctrip.android.pay.view.sdk.base.PayTransationWorker;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import ctrip.android.pay.view.sdk.spendpay.TakeSpendStagePresenter;
import ctrip.android.pay.view.utils.ThirdPayUtils;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.PaymentType;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.util.StringUtil;

public class PayTypeFragment extends CtripServiceFragment implements GiftCardFragment.OnFinishClickListener, CardBinFragment.OnCardbinFinishClickListener, OnBankSelectListener, CtripCustomerFragmentCallBack, CtripSingleDialogFragmentCallBack, CtripSpaceAndCancelCallBack, CtripHandleDialogFragmentEvent, ListChoiceFragment.ChoiceListener<CardTableModel>, PayTypeContentScrollView.OnScrollListener, IOnKeyBackEvent, IProcessPayFail, IThirdPayStatus, IOpenApiListener, IDSecondRouteView {
    private boolean isUseTicket = false;
    protected PaymentCacheBean mCacheBean;
    private PayTypeFragmentUtil.TakeSpendStageDelegate mPayTypeFragmentDelegate;

    private PayTransationWorker mPayWorker = null;//订单支付处理器
    private boolean mIsThirdPayRequestSuccess = false;//第三方支付请求是否成功

    private PayEditableInfoBar ceibNum;
    private PayPhoneGetVerifyView ceibPhoneVerifyCode;//获取手机验证码

    /**
     * 判断向上游传递的用户信息中是否包含器联合登陆标记
     */
    public static boolean isSupportAliPayAuth(PaymentCacheBean cache) {
        // Bit 2 of userInfoSaveFlag is the alipay auth mark; other bits are ignored, so a flag of
        // 6 passes both this check and the travel-people check.
        return (cache.userInfoSaveFlag & 2) == 2;
    }

    /**
     * 判断向上游传递的用户信息中是否特殊信息包含出行人信息标记
     */
    public static boolean isSupportTravelPeopleAuth(PaymentCacheBean cache) {
        // Bit 4 of userInfoSaveFlag; for example a flag of 5 passes this check but not the bit-2
        // check.
        return (cache.userInfoSaveFlag & 4) == 4;
    }

    /**
     * The worker is taken from the activity's transaction only once; if the activity is not a
     * CtripPayBaseActivity or has no transaction, mPayWorker stays null and the pay steps that
     * depend on it do nothing.
     */
    private void initPayWorker() {
        if (mPayWorker == null) {
            CtripBaseActivity activity = (CtripBaseActivity) getActivity();
            if (activity != null && activity instanceof CtripPayBaseActivity) {
                CtripBaseActivity payBaseActivity = (CtripPayBaseActivity) activity;
                CtripPayTransaction ctripPayTransaction = ((CtripPayBaseActivity) payBaseActivity).getCtripPayTransaction();
                if (ctripPayTransaction != null) {
                    mPayWorker = ctripPayTransaction.getPayWorker();
                }
            }
        }
    }

    private void handleThirdPayJump() {
        if (mPayWorker != null) {
            /** 初始化将 ThirdPayType 置为无意义 */
            mCacheBean.mThirdPayResult = -1;
            mIsThirdPayRequestSuccess = true;
            mPayWorker.setIThirdPayStatus(this);
            mPayWorker.initInvoked();
            // Checks are made in this order, and the first flag that matches wins; 256, 1024 and
            // 2048 each have a dedicated wallet call, and every other type goes through the
            // interpolator.
            if (PaymentType.containPayType(mCacheBean.selectPayType, 256)) {
                mPayWorker.goBaiDuWallet(mCacheBean, mCacheBean.thirdPayRequestViewModel.jumpUrl);
            } else if (PaymentType.containPayType(mCacheBean.selectPayType, 1024)) {
                mPayWorker.goQQWallet(mCacheBean.thirdPayRequestViewModel.jumpUrl);
            } else if (PaymentType.containPayType(mCacheBean.selectPayType, 2048)) {
                mPayWorker.goSamsungPay(mCacheBean, mCacheBean.thirdPayRequestViewModel.jumpUrl);
            } else {
                // For type 8192 the dialog is closed at once, before the interpolator runs, rather
                // than waiting for the delayed dismiss.
                if (PaymentType.containPayType(mCacheBean.selectPayType, 8192)) {
                    dismissPayProgressDialog();
                }
                ThirdPayInterpolator thirdPayInterpolator = ThirdPayUtils.getThirdPayInterpolator(mPayWorker, mCacheBean, getActivity(), true);
                if (thirdPayInterpolator != null) {
                    thirdPayInterpolator.goPay();
                }
            }
            // The progress dialog is closed after 15 seconds (15 * 1000 ms) even if no callback
            // arrives, so the page cannot stay blocked if the third-party app never returns.
            dismissPayProgressDialogDelay(15 * 1000);

        }
    }

    @Override
    public boolean startPayFailProcssWithErrorCode(int errorCode) {
        boolean bReturn = false;
        // The switch reads mCacheBean.errorCode, not the errorCode parameter, so the cached value
        // must be set before this is called. Returning true means the failure was fully handled
        // here; codes 5, 17, 18 and 19 act but still return false.
        switch (mCacheBean.errorCode) {
            case 5:
            case 19:
                reloadFragment();
                break;
            case 6:
                setCurrentUsedCardToNewAdd();
                bReturn = true;
                break;
            case 8:
                if (mPayWorker != null) {
                    mPayWorker.onCreditCardSuccess(mCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID, mCacheBean.orderSubmitPaymentModel);
                }
                bReturn = true;
                break;
            case 9:
                responseOnFingerPayFailed();
                bReturn = false;
                break;
            case 13:
                // Marks the card number bar as selected so the user is sent back to that field;
                // ceibNum must already be set when this code arrives.
                ceibNum.setSelected(true);
                bReturn = false;
                break;
            case 14:
                bReturn = false;
                break;
            case 16:
                blockProcessWithRiskCtrl(mExcuteBlockProcess);
                bReturn = true;
                break;
            case 17:
                blockProcessWithRiskCtrl(mExcuteBlockProcess);
                break;
            case 18:
                reloadFragment();
                break;
            default:
                break;
        }
        return bReturn;
    }

    /**
     * Ordiary clear inpput Edittext content and reset vrify code butyon style
     */
    private void clearVerifyCode() {
        if (ceibPhoneVerifyCode != null && ceibPhoneVerifyCode.getVisibility() == View.VISIBLE) {
            if (mCacheBean != null && mCacheBean.orderSubmitPaymentModel != null && mCacheBean.orderSubmitPaymentModel.cardViewPageModel != null && mCacheBean.orderSubmitPaymentModel.cardViewPageModel.selectCreditCard != null) {
                mCacheBean.orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.referenceID = "";
            }
            if (ceibPhoneVerifyCode.getmEditText() != null) {
                ceibPhoneVerifyCode.getmEditText().setHint(R.string.pay_reacquire_verify_code_again);
            }
            ceibPhoneVerifyCode.cleanEditorText();
            ceibPhoneVerifyCode.setVerifyBtnStyle(257);
        }
    }

    /**
     * The cast assumes the host is a CtripOrdinaryPayActivity; any other host throws
     * ClassCastException here.
     */
    public void reloadFragment() {
        /** Reload the ordinary pay activity */
        ((CtripOrdinaryPayActivity) getActivity()).reloadOrdinaryPayActivity();
    }

    /**
     * Clears finger pay info and ticket selection after finger pay failed
     */
    private void responseOnFingerPayFailed() {
        // Finger pay data and every ticket selection are cleared together so the retry starts with
        // no ticket deduction; the gift card views are then rebuilt from the cleared state.
        FingerInfoControl.cleanFingerPayInfo(mCacheBean);
        isUseTicket = false;
        if (mCacheBean.travelTicketList != null) {
            for (TravelTicketPaymentModel ticketModel : mCacheBean.travelTicketList) {
                if (ticketModel != null) {
                    ticketModel.mIsSelected = false;
                }
            }
        }
        initGiftCardLayout();
        refreshGiftCard();
    }

    /**
     * 执行风控策略
     */
    private void blockProcessWithRiskCtrl(IExcuteBlockProcess excuteBlockProcess) {
        RiskCtrlProcProxy.excuteRiskCtrlProcessForBankCard(this, excuteBlockProcess, mCacheBean);
    }

    private void writeNewPhoneNoToList(int cardInfoID, String newPhoneNO) {
        // Every used card with a matching cardInfoId gets the new number, so duplicate ids are all
        // updated; bankListOfUsed must not be null.
        for (CreditCardViewItemModel creditCardViewItemModel : mCacheBean.bankListOfUsed) {
            if (cardInfoID == creditCardViewItemModel.cardInfoId) {
                creditCardViewItemModel.phoneNO = newPhoneNO;
            }
        }
    }

    private void goThirdPay() {

        if (mCacheBean.selectThirdPayViewModel != null && !StringUtil.emptyOrNull(mCacheBean.selectThirdPayViewModel.name)) {
            // A missing WeChat app only shows the install prompt; the flow does not return and
            // still goes on to submit below.
            if (mCacheBean.selectThirdPayViewModel.payType == 8 && !PayUtil.isWXpayInstalled()) {
                CtripDialogExchangeModel ctripDialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE,
                        "tag_install_wechat")
                        .setDialogContext("您尚未安装微信,是否现在下载安装?")
                        .setPostiveText("确定").setNegativeText("取消").creat();
                CtripDialogManager.showDialogFragment(getActivity().getSupportFragmentManager(),
                        ctripDialogExchangeModel, this, null);
            } else if (mCacheBean.selectThirdPayViewModel.payType == 2048
                    && !PayUtil.isSupportSamsungPay(getContext())) {
                CommonUtil.showToast(getString(R.string.pay_unknown_error));
                return;
            } else if (mCacheBean.selectThirdPayViewModel.payType == 4) {
                mCacheBean.selectThirdPayViewModel.alipayType = 4;
            }

            int selectPayType = mCacheBean.selectThirdPayViewModel.payType;
            // Bit 1 marks that a travel ticket is combined with the chosen method, so for example
            // payType 8 with a ticket becomes 9; the cash and take-spend paths apply the same rule
            // (16 to 17, 512 to 513).
            mCacheBean.selectPayType = isUseTicket ? selectPayType | 1 : selectPayType;
            mCacheBean.orderSubmitPaymentModel = PayUtil.getOrderSubmitPaymentModel(mCacheBean);
            // Guarantee orders are sent as Guarantee and all others as Pay; the same split is
            // repeated in each submit path.
            if (mCacheBean.isGurantee) {
                sendVeryfyPayInfo(BasicUseTypeEnum.Guarantee, mCacheBean.orderSubmitPaymentModel, getString(R.string.pay_progress_dialog_content));
            } else {
                sendVeryfyPayInfo(BasicUseTypeEnum.Pay, mCacheBean.orderSubmitPaymentModel, getString(R.string.pay_progress_dialog_content));
            }
            cleanView();
        }
    }

    private void go2TakeSpend() {
        if (isUseTicket) {
            // 513 is the take-spend flag 512 with the ticket bit 1 added.
            mCacheBean.selectPayType = 513;
        } else {
            mCacheBean.selectPayType = 512;
        }
        mCacheBean.orderSubmitPaymentModel = PayUtil.getOrderSubmitPaymentModel(mCacheBean);
        if (mCacheBean.isGurantee) {
            sendVeryfyPayInfo(BasicUseTypeEnum.Guarantee, mCacheBean.orderSubmitPaymentModel, getString(R.string.pay_progress_dialog_content));
        } else {
            sendVeryfyPayInfo(BasicUseTypeEnum.Pay, mCacheBean.orderSubmitPaymentModel, getString(R.string.pay_progress_dialog_content));
        }
        cleanView();
    }

    private void go2CashPay() {

        if (isUseTicket) {
            // 17 is the cash flag 16 with the ticket bit 1 added; this path does not call
            // cleanView afterwards.
            mCacheBean.selectPayType = 17;
        } else {
            mCacheBean.selectPayType = 16;
        }

        mCacheBean.orderSubmitPaymentModel = PayUtil.getOrderSubmitPaymentModel(mCacheBean);
        if (mCacheBean.isGurantee) {
            sendVeryfyPayInfo(BasicUseTypeEnum.Guarantee, mCacheBean.orderSubmitPaymentModel, getString(R.string.pay_progress_dialog_content));
        } else {
            sendVeryfyPayInfo(BasicUseTypeEnum.Pay, mCacheBean.orderSubmitPaymentModel, getString(R.string.pay_progress_dialog_content));
        }
    }

    private void go2IntegralGuarantee() {
        // Integral guarantee never combines with a ticket and is always sent as a guarantee.
        mCacheBean.selectPayType = 128;
        mCacheBean.orderSubmitPaymentModel = PayUtil.getOrderSubmitPaymentModel(mCacheBean);
        sendVeryfyPayInfo(BasicUseTypeEnum.Guarantee, mCacheBean.orderSubmitPaymentModel, getString(R.string.pay_progress_dialog_content));
    }

    protected void go2GiftCard() {

        if (getActivity() == null) {
            return;
        }

        hideSoftInputFromWindow();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_USETICKET", isUseTicket);

        CtripBussinessExchangeModel.BussinessSendModelBuilder bussinessSendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(new SenderResultModel());
        bussinessSendModelBuilder.setExtraData(bundle);

        Class<GiftCardFragment> serverClass = GiftCardFragment.class;
        CtripBussinessExchangeModel bussinessSendModel = bussinessSendModelBuilder.create();
        CtripServerManager.goNext(serverClass, mCacheBean,
                bussinessSendModel, this, (CtripBaseActivity) getActivity());
    }

    /**
     * 分期
     */
    protected void go2TakeSpendStageDialog() {
        if (getActivity() == null) {
            return;
        }
        hideSoftInputFromWindow();
        TakeSpendStagePresenter stagePresenter = new TakeSpendStagePresenter(mCacheBean, this, new TakeSpendStagePresenter.OnTakeSpendStageSubmitListener() {
            @Override
            public void onSendVerifyPayInfo() {
                go2TakeSpend();
            }
        }, false);
        CtripFragmentExchangeController.addWithoutAnimFragment(getFragmentManager(), stagePresenter.newStageFragment(), TakeSpendStagePresenter.STAGE_FRAGMENT_TAG);
    }

    private void go2CreditCardSecurityInstruction() {
        if (getActivity() == null) {
            return;
        }

        hideSoftInputFromWindow();
        boolean isShow = false;
        // Bit 1 of extend selects the RN page; if that bit is clear or the page fails to open, the
        // H5 tip page is shown instead.
        if ((mCacheBean.extend & 1) == 1) {
            isShow = true;
        }

        if (isShow) {
            String url = "/rn_payment/index.android.bundle?CRNModuleName=rnpayment&CRNType=1&initialPage=PayTips2";

            isShow = isShow & CtripH5Manager.openUrl(getActivity(), url, "");
        }

        if (!isShow)
            //跳转到H5页面
            PayJumpUtil.goToH5Container(getActivity(), H5PayURL.eH5PayURLType.H5PayURLType_Credit_Security_Tip);
    }

    private void go2CreditCardPayIntruction() {
        if (getActivity() != null) {
            hideSoftInputFromWindow();
            Bundle bundle = new Bundle();
            bundle.putString("KEY_INSTRUCTION", mCacheBean.instruction);
            bundle.putBoolean("KEY_IS_GURANTEE", mCacheBean.isGurantee);
            PayGuranteeInstructionFragment payGuranteeInstructionFragment = PayGuranteeInstructionFragment.newInstance(bundle);
            gotoFragment(payGuranteeInstructionFragment, payGuranteeInstructionFragment.getTagName());
        }
    }

    private void go2WarmTipPayIntruction() {
        if (getActivity() != null) {
            hideSoftInputFromWindow();
            String withHoldUrl;
            if (Env.isProductEnv()) {
                withHoldUrl = "https://pay.example/webapp/payment2/warmtips?from=index&source=11";
            } else if (Env.isBaolei()) {
                withHoldUrl = "https://10.8.198.11/webapp/payment2/warmtips?from=index&source=11";
            } else {
                withHoldUrl = "https://pay-test.example/webapp/payment2/warmtips?from=index&source=11";
            }
            CtripH5Manager.openUrl(getActivity(), withHoldUrl, "", true, false);
        }
    }

    private void creditCardPay() {
        sendPayService();
    }

    /**
     * 检查所选支付方式是否处于维护或切换状态
     */
    private boolean checkPayTypeSwitch(PayInfoModel paytype) {
        // A selected third-party method takes precedence; the card switch check runs only when
        // none is selected and the type is 2.
        boolean isSwitch = false;
        if (mCacheBean.selectThirdPayViewModel != null) {
            if (mCacheBean.selectThirdPayViewModel.isMaintain) {
                CommonUtil.showToast(mCacheBean.selectThirdPayViewModel.maintainText);
                isSwitch = true;
            }
        } else if (paytype.selectPayType == 2) {
            if (paytype.selectCardModel.isCardSwitch) {
                CommonUtil.showToast(paytype.selectCardModel.cardSwitchTxt);
                isSwitch = true;
            }
        }
        return isSwitch;
    }

    private void excuteSubmit(PayInfoModel selectPayInfo) {
        // Data is reset before the null check, so it is cleared even when no method is passed.
        resetData(mCacheBean);
        if (selectPayInfo == null) {
            return;
        }
        switch (selectPayInfo.selectPayType) {
            case 2:
                /** 验证信用卡额度 */
                boolean isCardLimit = verifyCardLimit(selectPayInfo);
                // The card pay is sent only when the limit check finds no limit problem.
                if (!isCardLimit) {
                    creditCardPay();
                }
                break;
            case 16:
                // With no custom notice a generic confirm dialog is shown; otherwise a customer
                // dialog with its own tag is shown, and the submit follows from the dialog
                // callback.
                if (StringUtil.emptyOrNull(mCacheBean.cashPayNotice)) {
                    PayUtil.showExcute(this, "", "您选择线下付款，确认提交吗？", getString(R.string.ok), getString(R.string.cancel), "tag_cash_pay_confirm", true, true);
                } else {
                    PayTypeFragmentUtil.showCustomerDialogWithDiffTag("cash_pay_notice", getFragmentManager(), this, getActivity());
                }
                break;
            case 128:
                if (mCacheBean.isIntegralGuarantee) {
                    PayTypeFragmentUtil.showCustomerDialogWithDiffTag("integral_guarantee_notice", getFragmentManager(), this, getActivity());
                }
                break;
            case 512:
                PayTakeSpendUnUseInfo info = mCacheBean.takeSpendViewModel.info;
                if (!info.isCanUse) {
                    CommonUtil.showToast(info.unUseToast);
                    break;
                }
                // A negative stageCount means the stage info has not been loaded yet, so it is
                // queried first and the stage dialog opens only in the success callback.
                if (mCacheBean.stageCount < 0) {
                    PayTypeFragmentUtil.sendQueryQunarStageInfo(null, this, new CtripServerInterfaceNormal() {
                        @Override
                        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
                            if (mCacheBean.stageInfoModel != null) {
                                // Status bit 1 with at least one stage opens the stage dialog; bit
                                // 1 with an empty list, or bit 2, shows the unusable view; any
                                // other status does nothing.
                                if ((mCacheBean.stageInfoModel.currentStatus & 0x0001) == 0x0001) {
                                    if (mCacheBean.stageInfoModel.stageInformationList.size() > 0) {
                                        go2TakeSpendStageDialog();
                                    } else {
                                        showTakeSpendUnUseView();
                                    }
                                } else if ((mCacheBean.stageInfoModel.currentStatus & 0x0002) == 0x0002) {
                                    showTakeSpendUnUseView();
                                }
                            }

                        }

                        @Override
                        public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
                            // The toast is skipped once the fragment is detached, since the reply
                            // may arrive after the page closed.
                            if (isAdded() && !TextUtils.isEmpty(responseModel.getErrorInfo())) {
                                CommonUtil.showToast(responseModel.getErrorInfo());
                            }
                        }
                    }, mCacheBean, "PAY_SESSION_QUERY_STAGE_INFO");
                } else {
                    TakeSpendStagePresenter takeSpendStagePresenter = new TakeSpendStagePresenter(mCacheBean, this, new TakeSpendStagePresenter.OnTakeSpendStageSubmitListener() {
                        @Override
                        public void onSendVerifyPayInfo() {
                            go2TakeSpend();
                        }
                    }, true);
                    takeSpendStagePresenter.startDesignatedStageOperate();
                }
                break;
            default:
                // Any other type is treated as third-party pay only when it equals the selected
                // third-party type; selectThirdPayViewModel must be non-null on this path.
                if (selectPayInfo.selectPayType == mCacheBean.selectThirdPayViewModel.payType) {
                    goThirdPay();
                }
                break;
        }
    }

    public void setFragmentDelegate(PayTypeFragmentUtil.TakeSpendStageDelegate stageFragmentDelegate) {
        mPayTypeFragmentDelegate = stageFragmentDelegate;
    }
}
