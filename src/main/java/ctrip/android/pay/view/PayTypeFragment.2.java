package ctrip.android.pay.view;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.PayInfoModel;
import ctrip.android.pay.sender.model.RiskControlInfo;
import ctrip.android.pay.sender.model.RiskSubtypeInfo;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.component.IExcuteBlockProcess;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.base.PayTransationWorker;
import ctrip.android.pay.view.sms.CtripVerifySMSBroadcastReceiver;
import ctrip.android.pay.view.sms.VerifySMSListener;
import ctrip.android.pay.view.utils.ThirdPayUtils;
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
import ctrip.business.login.CtripLoginManager;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import java.util.HashMap;

public class PayTypeFragment extends CtripServiceFragment implements
        GiftCardFragment.OnFinishClickListener, CardBinFragment.OnCardbinFinishClickListener,
        OnBankSelectListener, CtripCustomerFragmentCallBack,
        CtripSingleDialogFragmentCallBack, CtripSpaceAndCancelCallBack,
        CtripHandleDialogFragmentEvent, ListChoiceFragment.ChoiceListener<CardTableModel>,
        PayTypeContentScrollView.OnScrollListener, IOnKeyBackEvent, IProcessPayFail, IThirdPayStatus, IOpenApiListener, IDSecondRouteView {

    protected PaymentCacheBean mCacheBean;
    private CreditCardViewItemModel mCreditCardViewItemModel;

    private PayEditableInfoBar ceibNum;

    private PayPhoneGetVerifyView ceibPhoneVerifyCode;

    private CtripVerifySMSBroadcastReceiver ctripVerifySMSBroadcastReceiver;

    private Context mContext;

    protected boolean isAboardBooking = false;
    private boolean mHasRequestSMSVerifyCode = false;
    private int selectPayBankType = 0;
    private PayTransationWorker mPayWorker = null;
    private LinearLayout llPayType;
    private LinearLayout llBankInfo;
    private ViewGroup mRecommendPayAnimGroup;

    protected CreditCardViewPageModel.PayCardOperateEnum operateEnum;

    protected interface SendVerifyCodeListener {
        void onSendVerifyCodeFail();
    }

    private View.OnClickListener onRecommendClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // A recommendation that points to a card category is applied at once, with no hide
            // animation.
            if (mCacheBean.recommendViewModel.isRecommendToType()
                    && mCacheBean.recommendViewModel.isRecommendCardCategory()) {
                selectRecommend();
            } else {
                Animation hideRecommendAnim = createHideAnimation(mRecommendPayAnimGroup, 400);
                // When the bank info block is visible, both blocks animate out and
                // selectRecommend() runs when the bank info animation ends. The recommend
                // animation gets no listener in this branch, so its end triggers nothing.
                if (llBankInfo != null && llBankInfo.getVisibility() == View.VISIBLE) {
                    mRecommendPayAnimGroup.startAnimation(hideRecommendAnim);

                    Animation hideAnim = createHideAnimation(llBankInfo, getInputAnimationDurationTime());
                    hideAnim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            selectRecommend();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    llBankInfo.startAnimation(hideAnim);
                } else {
                    hideRecommendAnim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            selectRecommend();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    mRecommendPayAnimGroup.startAnimation(hideRecommendAnim);
                }
            }
            //Log
            PayUtil.logCode("pay_c_recommend", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.mBuzTypeEnum + "");
        }
    };
    private View.OnClickListener mSendButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            PayUtil.logCode("c_pay_payway_sms", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.mBuzTypeEnum + "");

            if (!NetworkStateUtil.checkNetworkState()) {
                CommonUtil.showToast(getString(R.string.pay_no_network));
            } else {
                PayTypeFragment.this.setViewData();
                // A true result means the entered data failed the check for sending an SMS, so no
                // request is made.
                if (verifyPayInfoForSms(isAboardBooking))
                    return;

                ceibPhoneVerifyCode.showProgressCircle();
                ceibPhoneVerifyCode.getmEditText().setHint(R.string.pay_input_verify_code);
                if (mCacheBean.cardViewPageModel != null && mCacheBean.orderInfoModel != null) {
                    // The typed number is copied into the selected card only when both the item
                    // model and the selected card lack a card number. An existing number is never
                    // overwritten.
                    if (StringUtil.emptyOrNull(mCreditCardViewItemModel.getCardNum())) {
                        if (mCacheBean.cardViewPageModel.selectCreditCard != null
                                && StringUtil.emptyOrNull(mCacheBean.cardViewPageModel.selectCreditCard
                                .getCardNum())) {
                            mCacheBean.cardViewPageModel.selectCreditCard
                                    .setCardNum(ceibNum.getEditorText());
                        }
                    }

                    // Automatic code reading needs both SMS permissions and a code rule. Otherwise
                    // no receiver is registered and the user types the code by hand.
                    if (PayUtil.hasPermission(getActivity(),
                            "android.permission.RECEIVE_SMS")
                            && PayUtil.hasPermission(getActivity(),
                            "android.permission.READ_SMS")) {
                        if (mCacheBean.creditVerifyCodeRule != null) {
                            ctripVerifySMSBroadcastReceiver = new CtripVerifySMSBroadcastReceiver(
                                    mCacheBean.creditVerifyCodeRule,
                                    new VerifySMSListener() {

                                        @Override
                                        public void onVerifyCodeRecevicd(final String verifyCode) {
                                            // Empty codes are ignored and leave the receiver
                                            // registered.
                                            if (!TextUtils.isEmpty(verifyCode)) {
                                                PayUtil.logCode("c_pay_payway_smsread_success", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.mBuzTypeEnum + "");
                                                ceibPhoneVerifyCode.setPhoneNo(verifyCode);
                                                try {

                                                    // The receiver is unregistered after the first
                                                    // non-empty code and then set to null, so later
                                                    // broadcasts cannot unregister it twice. An
                                                    // IllegalArgumentException from an already removed
                                                    // receiver is only logged.
                                                    if (ctripVerifySMSBroadcastReceiver != null) {
                                                        getActivity()
                                                                .unregisterReceiver(
                                                                        ctripVerifySMSBroadcastReceiver);
                                                        ctripVerifySMSBroadcastReceiver = null;
                                                    }
                                                } catch (IllegalArgumentException e) {
                                                    LogUtil.d("unregister receiver failed.", e);
                                                }
                                            }
                                        }
                                    });

                            IntentFilter filter = new IntentFilter(
                                    "android.provider.Telephony.SMS_RECEIVED");
                            getActivity().registerReceiver(
                                    ctripVerifySMSBroadcastReceiver, filter);
                        }
                    }
                    sendGetVerifyCodeService(mCacheBean.cardViewPageModel);
                    // The flag records that a request was sent, not that it succeeded. It is set
                    // before any server reply arrives.
                    mHasRequestSMSVerifyCode = true;
                }
            }
        }
    };
    private SendVerifyCodeListener mSendVerifyCodeListener = new SendVerifyCodeListener() {
        @Override
        public void onSendVerifyCodeFail() {

            ceibPhoneVerifyCode.resetVerifyBtnImmediately();
        }
    };

    private CtripServerInterfaceNormal mGetVerifyCodeServerInterface = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessSuccess(String memo, ResponseModel responseModel,
                                     boolean fromNoNetCache) {
            // The countdown starts even on a negative result. In that case the listener below
            // resets the button immediately, so the user can retry.
            ceibPhoneVerifyCode.startVerifyCodeTimer();
            if (!mCacheBean.verifyCodeReulst) {
                if (mCreditCardViewItemModel != null) {
                    // Error code 2 on a flow that needs the card number marks the number field as
                    // selected, pointing the user at it. This happens only if the field is shown.
                    if (PayUtil.needBankCardNO(mCreditCardViewItemModel, operateEnum)
                            && mCacheBean.errorCode == 2) {
                        if (ceibNum != null
                                && ceibNum.getVisibility() == View.VISIBLE) {
                            ceibNum.setSelected(true);
                        }
                    }
                    // The reference ID is cleared on every failed send, so the next request starts
                    // without one.
                    mCreditCardViewItemModel.referenceID = "";
                }
                if (!StringUtil.emptyOrNull(mCacheBean.verifyCodeReulstMessage)) {
                    CommonUtil.showToast(mCacheBean.verifyCodeReulstMessage);
                }
                if (mSendVerifyCodeListener != null) {
                    mSendVerifyCodeListener.onSendVerifyCodeFail();
                }
            }
        }

        @Override
        public void bussinessFail(String memo, ResponseModel responseModel,
                                  boolean fromNoNetCache) {
            // On a transport or business failure the progress circle is hidden. The countdown
            // never starts, so the send button stays usable.
            ceibPhoneVerifyCode.hideProgressCricle();
            if (mCreditCardViewItemModel != null) {
                mCreditCardViewItemModel.referenceID = "";
            }
        }
    };

    private CtripServerInterfaceNormal ctripServerInterfaceNormalForPay2 = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessSuccess(String memo, ResponseModel responseModel,
                                     boolean fromNoNetCache) {
            // The worker is created lazily. If it still cannot be created, the dialog is dismissed
            // and the success is dropped.
            initPayWorker();
            if (mPayWorker == null) {
                dismissPayProgressDialog();
                return;
            }
            // 设置pay request id
            mPayWorker.setRequestId(mCacheBean.requestID);
            // Third-party pay types leave the progress dialog for handleThirdPayJump to manage.
            // Every other path dismisses it here first.
            if (ThirdPayUtils.isThirdPay(new PayInfoModel(mCacheBean.selectPayType, null))) {
                handleThirdPayJump();
            } else {
                dismissPayProgressDialog();
                // Error code 12 with pay bank type 2 and bank card auth support saves user info
                // instead of finishing. Otherwise the AD view runs and completes the credit card
                // flow from its callback, unless an auth dialog was shown.
                if (mCacheBean.errorCode == 12) {
                    if (!CtripLoginManager.isNonMemberLogin() &&
                            PayUtil.isSupportTimeDifferenceAuth() &&
                            selectPayBankType == 2 &&
                            isSupportBankCardAuth(mCacheBean)) {
                        // Setting the flag to 1 before sendGetShowUserInfo() marks the user info
                        // to be saved for this request.
                        mCacheBean.currentUserInfoSaveFlag = 1;
                        sendGetShowUserInfo();
                    } else if (CtripLoginManager.isNonMemberLogin() ||
                            !PayUtil.isSupportTimeDifferenceAuth() ||
                            !isSupportTravelPeopleAuth(mCacheBean) ||
                            !showAuthDialog(2)) {
                        showADView(new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                mPayWorker.onCreditCardSuccess(mCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID, mCacheBean.orderSubmitPaymentModel);
                            }
                        });
                    }
                } else if (!CtripLoginManager.isNonMemberLogin()&&
                        PayUtil.isSupportTimeDifferenceAuth() &&
                        selectPayBankType != 2 &&
                        isSupportTravelPeopleAuth(mCacheBean)){
                    // When the auth dialog is shown, completion is left to the dialog. The success
                    // callback runs here only if no dialog appeared.
                    boolean alertDialogShow = showAuthDialog(2);
                    if (!alertDialogShow) {
                        mPayWorker.onCreditCardSuccess(mCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID, mCacheBean.orderSubmitPaymentModel);
                    }
                } else {
                    mPayWorker.onCreditCardSuccess(mCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID, mCacheBean.orderSubmitPaymentModel);
                }
            }
        }

        @Override
        public void bussinessFail(String memo, ResponseModel responseModel,
                                  boolean fromNoNetCache) {
            initPayWorker();
            if (mPayWorker != null) {
                String errorInfo = "";
                if (responseModel != null) {
                    errorInfo = responseModel.getErrorInfo();
                    // Response error code -1 clears the entered verify code, so a stale code is
                    // not resent.
                    if (responseModel.getErrorCode() == -1) {
                        clearVerifyCode();
                    }
                }

                // The request ID is set before processSubmitFail, so failure handling uses the
                // current request.
                mPayWorker.setRequestId(mCacheBean.requestID);
                mPayWorker.processSubmitFail(mCacheBean.errorCode, errorInfo, PayTypeFragment.this, mCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID, mCacheBean.orderSubmitPaymentModel);
                // The dialog is dismissed only after the failure has been handed to the worker. If
                // no worker exists, it is not dismissed here.
                dismissPayProgressDialog();
            }
        }
    };

    private IExcuteBlockProcess mExcuteBlockProcess = new IExcuteBlockProcess() {

        @Override
        public void excuteBlockProcess(RiskSubtypeInfo riskSubInfo) {
            // 存tripPayType
            if (riskSubInfo != null) {
                // The risk control info and its map are created on first use. A later entry with
                // the same risk_PayType replaces the earlier one.
                if (mCacheBean.riskCtrlInfo == null) {
                    mCacheBean.riskCtrlInfo = new RiskControlInfo();
                }
                if (mCacheBean.riskCtrlInfo.riskTypeInfoMap == null) {
                    mCacheBean.riskCtrlInfo.riskTypeInfoMap = new HashMap<>();
                }
                mCacheBean.riskCtrlInfo.riskTypeInfoMap
                        .put(riskSubInfo.risk_PayType, riskSubInfo);
            }
            // The risk sub info is stored before the repeat-submit check, so it is kept even when
            // that submission is intercepted.
            if (PayUtil.isInterceptRepeatSubmit(mCacheBean, PayTypeFragment.this)) {
                return;
            }
            PayInfoModel payInfoModel = new PayInfoModel(selectPayBankType,
                    mCreditCardViewItemModel);
            // A true result from checkPayTypeSwitch means the pay type switch is being handled
            // elsewhere, so no submit happens.
            if (checkPayTypeSwitch(payInfoModel)) {
                return;
            } else {
                excuteSubmitWithRiskCtrl(payInfoModel);
            }
        }

        @Override
        public void backFromRiskCtrl() {
            // Leaving risk control discards the sequence ID, so the next attempt does not reuse
            // it.
            mCacheBean.seqId = "";
        }
    };

    protected View.OnClickListener mPayTypeSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The bank info block is hidden before the double-click check, so even a click
            // rejected as too fast still collapses it.
            llBankInfo.setVisibility(View.GONE);
            if (!CheckDoubleClick.isFastDoubleClick()) {
                PayInfoModel payinfo = null;
                // The tag must hold an Integer pay type. Any other tag fails the cast.
                int supportPayType = (Integer) v.getTag();
                // A tag view whose parent is not llPayType is treated as a surface entry. That
                // choice selects the "change" log codes instead of the "payway" ones and skips the
                // repeat-submit check.
                boolean isSurfaceCover = v.getParent() != llPayType;
                // only entries in the pay type list are checked against repeat submit
                if (!isSurfaceCover) {
                    // A true result means the repeat submit was intercepted for this non-bank-card
                    // selection.
                    if (isInterceptRepeatSubmitToNonBankCard(supportPayType)) return;
                }
                if (1 == supportPayType) {
                    countLogCode(isSurfaceCover ? "c_pay_change_cc" : "c_pay_payway_cc");
                    selectBankCard(true);
                } else if (2 == supportPayType) {
                    countLogCode(isSurfaceCover ? "c_pay_change_dc" : "c_pay_payway_dc");
                    selectBankCard(false);
                } else {
                    // For types with no third-pay model, payinfo starts as an empty PayInfoModel.
                    // It reaches excuteSubmit and the update calls unchanged unless one of the
                    // cases below replaces it.
                    payinfo = new PayInfoModel();
                    ThirdPayViewModel model = mCacheBean.getThirdPayViewModel(supportPayType);
                    if (model != null) {
                        // Type 14 needs NFC on the device. Without it an error dialog is shown and
                        // nothing is selected or submitted.
                        if (14 == supportPayType) {
                            if (!PayUtil.isSupportNfc(mContext)) {
                                PayUtil.showErrorInfo(getActivity(),
                                        getResources().getString(R.string.pay_samsung_pay_need_nfc),
                                        getResources().getString(R.string.common_iknow), "");
                                return;
                            }
                        }

                        mCacheBean.selectThirdPayViewModel = model;
                        countLogCode(isSurfaceCover ? model.changelogCode : model.payWaylogCode);
                        payinfo = new PayInfoModel(model.payType, null);
                        thirdPayRoute(payinfo);
                    } else {
                        // Type 12 is routed as pay type 512 through thirdPayRoute. Execution then
                        // still continues to excuteSubmit below with that same payinfo.
                        if (12 == supportPayType) {
                            countLogCode(isSurfaceCover ? "c_pay_change_loanpay" : "c_pay_payway_loanpay");
                            payinfo = new PayInfoModel(512, null);
                            thirdPayRoute(payinfo);
                        }


                        // Type 5 maps to pay type 16 and type 6 maps to 128. Both are submitted
                        // directly instead of being routed.
                        if (5 == supportPayType) {// 现金
                            countLogCode(isSurfaceCover ? "c_pay_change_cash" : "c_pay_payway_cash");
                            payinfo = new PayInfoModel(16, null);
                        } else if (6 == supportPayType) {
                            countLogCode(isSurfaceCover ? "c_pay_change_integral_guarantee" : "c_pay_payway_integral_guarantee");
                            payinfo = new PayInfoModel(128, null);
                        }

                        excuteSubmit(payinfo);
                    }
                    // The selection data and info bar are refreshed only for non-bank-card types.
                    // Bank cards are handled inside selectBankCard.
                    updateSelectPayData(payinfo);
                    updateInfoBar(payinfo);
                }
            }
        }
    };

    private ListChoiceFragment.ChoiceListener mClickWhiteListener = new ListChoiceFragment.ChoiceListener<CardTableModel>() {
        @Override
        public void onChoiceListener(CardTableModel model) {
            go2CardBinWithPrompt(model, R.string.pay_more_bank_prompt);
        }
    };

    /**
     * These final style constants have no initializer here, so every constructor must assign each
     * one exactly once.
     */
    private final int GIFT_CARD_USING_DEFAULT_STYLE;
    private final int GIFT_CARD_USING_AMOUNT_STYLE;
    private final int GIFT_CARD_NORMAL_STYLE;
    private final int GIFT_CARD_ABNORMAL_STYLE;
    private final int GIFT_CARD_UNAVAILABLE_STYLE;
    private TextWatcher mTextWatcher;
    private View.OnClickListener orderDetailToggleListener;
    private GestureDetector contentViewGestureDetector;
    private CtripServerInterfaceNormal mGetThirdPayResultInterface;
    private CtripServerInterfaceNormal mGetCCBPayResultInterface;
    private CtripServerInterfaceNormal mGetPaymentNoticeInterface;
}
