package ctrip.android.pay.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.bus.Bus;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.enumclass.BasicUseTypeEnum;
import ctrip.android.pay.presenter.FingerOpenPresenter;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.enumclass.TravelTicketTypeEnum;
import ctrip.android.pay.sender.model.OrderSubmitPaymentModel;
import ctrip.android.pay.sender.model.RiskControlInfo;
import ctrip.android.pay.sender.model.RiskSubtypeInfo;
import ctrip.android.pay.sender.model.TicketVerifyModel;
import ctrip.android.pay.sender.model.TravelTicketPaymentModel;
import ctrip.android.pay.sender.sender.CtripPaymentSender;
import ctrip.android.pay.view.component.IExcuteBlockProcess;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.component.RiskCtrlProcProxy;
import ctrip.android.pay.view.fingeridentify.FingerInfoControl;
import ctrip.android.pay.view.fingeridentify.FingerOpenResultInterface;
import ctrip.android.pay.view.fingeridentify.FingerPassUtil;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.sdk.base.PayTransationWorker;
import ctrip.android.pay.view.sdk.fastpay.MiniPayAbstractDialog;
import ctrip.android.pay.view.sdk.fastpay.MiniPayErrorUtil;
import ctrip.android.pay.view.sdk.quickpay.PayTipsView;
import ctrip.android.pay.view.utils.PayAnimationUtil;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the dialog, custom-view, key-back and pay-fail callbacks itself. Every dialog shown
 * here therefore routes its buttons back by tag into onPositiveBtnClick, onNegtiveBtnClick or
 * onSingleBtnClick, custom dialog bodies come from getCustomerView, and back presses reach
 * consumeKeyBackEvent.
 */
public class GiftCardFragment extends CtripServiceFragment implements CtripHandleDialogFragmentEvent,
        CtripSingleDialogFragmentCallBack, CtripCustomerFragmentCallBack, IOnKeyBackEvent, IProcessPayFail {

    // 在一开始返回此fragment时，记录下用户所使用的礼品卡，当用户进行输入密码验证时，则不作更改，否则当用户没有进行
    // 密码验证直接返回时
    private ArrayList<TravelTicketPaymentModel> mOriginalTicketList;
    /**
     * Fingerprint-pay flag as read from the cache bean in onCreateView. It is paired with
     * mOriginalTicketList: whenever the user leaves without keeping changes, FingerInfoControl
     * reapplies or clears fingerprint info to match it.
     */
    private boolean mOriginUseFinger;

    /**
     * Set to "PAY" in onCreate only when extra data was supplied; otherwise it stays null.
     */
    protected String actionCodePrefix;

    @Deprecated
    private GiftCardInfoViewHolder vGenericGiftCardLayoutViewHolder;
    /**
     * Row holders per ticket type, filled by initGiftCardItemLayout only for models marked to
     * show. A null holder means that type has no row, and every later use checks for null first.
     */
    private GiftCardInfoViewHolder vRenWoXingLayoutViewHolder;
    private GiftCardInfoViewHolder vRenWoYouLayoutViewHolder;
    private GiftCardInfoViewHolder vWalletLayoutViewHolder;
    private GiftCardInfoViewHolder vIntegralLayoutViewHolder;

    private RelativeLayout mPaySubmintContainer;
    private LinearLayout llGiftCardItemContainer;
    private CtripTitleView ctvTitle;
    private TextView tvTip;
    private ViewGroup mLayoutServiceFee;
    private TextView mTxtOrderAmount; // 使用礼品卡支付的费用（异业、人我有、商旅钱包）
    private TextView mTxtServiceAmount; // 服务费金额
    private TextView mTxtNeedPay;
    private SVGImageView mSvgServiceFeeQuest;
    private SVGImageView mTipsIcon;
    private CtripTextView ctvSubmit;
    /**
     * Shared payment state cast from mViewData in initVariables. It must be set before initViews
     * runs, because setPriceTip and the order amount display read it there. Selections, used
     * amounts, fingerprint flags, the password and the submit model are all written back into it.
     */
    private PaymentCacheBean mCacheBean;

    /**
     * Result handler for the account-info request, which is sent on creation, on retry after a
     * failure and on return from the password setup page.
     */
    private CtripServerInterfaceNormal getAccountInfoInterface = new CtripServerInterfaceNormal() {

        // Fingerprint is preferred only when the device supports it natively and the cache bean
        // reports it opened. Any other combination leaves mWillUseFingerPay false, so
        // startPayVerify falls back to the password dialog.
        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
            // 获取是否原生支持指纹支付
            if (mCacheBean.isNativeSupportFinger) {
                // 用户是否已经设置指纹支付（服务端信息 && 本地信息 && 系统信息）
                if (mCacheBean.hasOpenFingerPay) {
                    mWillUseFingerPay = true;
                }
                else {
                    mWillUseFingerPay = false;
                }
            } else {
                // 原生不支持指纹
                mWillUseFingerPay = false;
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
            // A failure that carries a response shows a retry/cancel dialog that back and outside
            // taps cannot close; retry re-sends the request and cancel removes this fragment, both
            // routed by DIALOG_TAG_CHECK_TICKET_FAILED. A null response shows nothing.
            if (responseModel != null) {
                responseModel.getErrorInfo();
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE,
                        DIALOG_TAG_CHECK_TICKET_FAILED);
                builder.setBackable(false).setSpaceable(false)
                        .setPostiveText(getResources().getString(R.string.retry))
                        .setNegativeText(FoundationContextHolder.getApplication().getResources().getString(R.string.cancel))
                        .setDialogContext(getResources().getString(R.string.commom_error_service_fail));
                CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), GiftCardFragment.this,
                        null);
            }
        }
    };

    /**
     * Session keys passed to cancelOtherSession, so that starting a request of one kind drops any
     * earlier request still running under the same key.
     */
    private static final String GIFTCARD_SESSION = "GIFTCARD_";

    private static final String SESSION_GET_ACCOUNT_INFO = GIFTCARD_SESSION + "SESSION_GET_ACCOUNT_INFO";
    private static final String SESSION_TICKET_CHECK = GIFTCARD_SESSION + "SESSION_TICKET_CHECK";
    private static final String SESSION_VERIFY_PAY_INFO = GIFTCARD_SESSION + "SESSION_VERIFY_PAY_INFO";

    /**
     * Dialog tags; each dialog hands its tag back to the button callbacks, which branch on it.
     * Three are public so other classes can raise dialogs with the same tags.
     */
    private static final String DIALOG_TAG_CHECK_TICKET_FAILED = "DIALOG_TAG_CHECK_TICKET_FAILED";
    public static final String DIALOG_TAG_NO_REBATE = "DIALOG_TAG_NO_REBATE";
    public static final String DIALOG_TAG_NO_DISPATCH = "DIALOG_TAG_NO_DISPATCH";
    public static final String DIALOG_TAG_NO_INVOICE = "DIALOG_TAG_NO_INVOICE";
    private static final String DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED = "DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED";
    private static final String DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED_TO_ZERO = "DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED_TO_ZERO";
    private static final String DIALOG_TAG_SERVICE_FEE = "DIALOG_TAG_SERVICE_FEE";
    private static final String DIALOG_TAG_PASSWORD_NOT_YET_SET = "DIALOG_TAG_PASSWORD_NOT_YET_SET";
    private static final String DIALOG_TAG_INTEGRAL_EXPLAIN = "DIALOG_TAG_INTEGRAL_EXPLAIN";
    private static final String ERROR_TAG_FINGER_FAILED = "ERROR_TAG_FINGER_FAILED";

    /**
     * Equal to the verifyResult values that the password-check failure branch handles: 2 offers a
     * password reset, 3 offers forgot-password or retry.
     */
    public static final int PAY_PASSWORD_LOCKED = 2;
    public static final int PAY_PASSWORD_INCORRECT = 3;

    /**
     * variables
     */

    private String tmpPwd;


    /**
     * Risk sub-entries for the selected balances. It is rebuilt in blockProcessWithRiskCtrl and
     * later stamped with the risk result in writeRiskSuccessInfoToCache. It stays empty until risk
     * control runs, so the cache write is skipped on the normal path.
     */
    private List<RiskSubtypeInfo> riskSubList = new ArrayList<RiskSubtypeInfo>();

    private long mOrderTotalAmount; // 订单支付总金额
    /**
     * Always mOrderTotalAmount minus mTotalMoneyOfUsedWithoutServiceFee, as set in
     * calculateMoneyVariables. Zero means the selected balances cover the order and this page
     * submits the payment itself.
     */
    private long mStillNeedToPay; // 实际还需支付的金额
    private long mTotalMoneyOfUsedWithoutServiceFee; // 当前使用三种礼品卡的实际金额（剔除服务费）
    private long mTravelMoneyOfServiceFee; // 此次订单服务费总额
    /**
     * Sum of the three balance totals from the cache bean, set once in onCreateView. A positive
     * value together with nothing left to pay marks full coverage in checkNotNeedToPay,
     * setPriceTip and sendTicketCheckServiceSuccess.
     */
    private long mTravelMoneyOfTotal; // 礼品卡、钱包及积分总金额

    /**
     * One-shot flag set when the no-dispatch dialog is confirmed. getOrderSubmitPaymentModel
     * copies it into isNotNeedDelivery and resets it.
     */
    @Deprecated
    private boolean noDispatch = false;
    /**
     * Set before every jump to the trading-password setup page. onResume clears it and re-requests
     * account info, so password and fingerprint status are fresh when the user returns.
     */
    private boolean isFromMyCtrip;

    /**
     * True while at least one balance is selected. It starts from the IS_USETICKET extra and is
     * recomputed on every row click. On submit it picks between verification and the plain return,
     * and on back it picks which dialog to show.
     */
    private boolean mUseTicket = false;

    // 是否需要使用指纹支付替代密码支付(用户选择)
    private boolean mWillUseFingerPay = false;

    public GiftCardFragment() {

    }

    /**
     * Handler for row clicks. Each row's tag is its ticket type, set in initGiftCardItemLayout; a
     * row with an unmatched type has a null tag, so the click does nothing.
     */
    private View.OnClickListener mOnGiftInfoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }

            boolean isUseTravelTicket = false;
            if (v.getTag() instanceof TravelTicketTypeEnum) {
                TravelTicketTypeEnum clickedType = (TravelTicketTypeEnum) v.getTag();
                for (TravelTicketPaymentModel gc : mCacheBean.travelTicketList) {
                    if (gc.mTicketType == clickedType) {
                        // Flips every model of the clicked type, so duplicate entries of one type
                        // toggle together.
                        gc.mIsSelected = !gc.mIsSelected;
                    }
                }
                // Amounts are recomputed first, so that each model's use price reflects the new
                // selection before the zero check below.
                calculateMoneyVariables(false);
                for (TravelTicketPaymentModel tempGC : mCacheBean.travelTicketList) {
                    // A selected model that was priced at 0 is unselected again, so a click that
                    // adds no money leaves the checkbox clear. mUseTicket ends up true only if
                    // some model is still selected after this pass.
                    if (tempGC.getUsePaymentPrice().priceValue == 0) {
                        tempGC.mIsSelected = false;
                    }
                    isUseTravelTicket |= tempGC.mIsSelected;
                }
                mUseTicket = isUseTravelTicket;
                refreshGiftCardInfoView();
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            int id = v.getId();
            if (id == R.id.ctvSubmit) {
                // isInterceptRepeatSubmit can stop the submit before anything else runs.
                if (!PayUtil.isInterceptRepeatSubmit(mCacheBean, GiftCardFragment.this)) {
                    if (mUseTicket) {
                        // Without a ticket password, the user gets a setup dialog. Its positive
                        // button jumps to the password page, and onResume refreshes account info
                        // when the user comes back.
                        if (!mCacheBean.hasSetTicketPassword) {
                            PayUtil.logCode("c_pay_error_nopassword", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.mBuzTypeEnum + "");
                            PayUtil.showExcute(GiftCardFragment.this, "", getString(R.string.pay_password_not_set_hint), getString(R.string.go_to_set) , getString(R.string.cancel), DIALOG_TAG_PASSWORD_NOT_YET_SET, false, true);
                        } else {
                            // When the order is fully covered and an invoice is needed,
                            // checkNotNeedToPay shows a confirmation. Verification then starts
                            // from that dialog's positive button instead of here.
                            if (!checkNotNeedToPay()) {
                                startPayVerify(mWillUseFingerPay);
                            }
                        }
                    } else {
                        // Nothing is selected: the used amounts in the cache bean are zeroed and
                        // the target is told false before this page closes.
                        FingerInfoControl.cleanFingerPayInfo(mCacheBean);
                        mCacheBean.travelMoneyOfUsedWithoutServiceFee = 0;
                        mCacheBean.walletMoneyOfUsedWithoutServiceFee = 0;
                        mCacheBean.integralMoneyOfUsedWithoutServiceFee = 0;
                        if (getTargetFragment() != null) {
                            ((OnFinishClickListener) getTargetFragment()).onFinishClick(false);
                        }
                        GiftCardFragment.this.dismissSelf();
                    }
                }
            }
        }

    };

    /**
     * Final step after a full balance payment is verified; it runs only inside the pay base
     * activity. When traveler authorization is supported, travelers exist and time-difference auth
     * is allowed, it adds a PayADFragment wrapping the auth dialog, with currentUserInfoSaveFlag
     * set to 4. Otherwise it tells the pay worker the submit succeeded, passing the submitted
     * order model.
     */
    private void giftCardFullPayCallback() {
        CtripBaseActivity activity = (CtripBaseActivity) getActivity();
        if (activity != null && activity instanceof CtripPayBaseActivity) {
            PayTransationWorker mPayWorker = ((CtripPayBaseActivity) activity).getCtripPayTransaction().getPayWorker();
            if (PayTypeFragment.isSupportTravelPeopleAuth(mCacheBean) && mCacheBean.travelerInfoModelList != null && mCacheBean.travelerInfoModelList.size() > 0 && PayUtil.isSupportTimeDifferenceAuth()) {
                PayAuthDialog payAuthDialog = new PayAuthDialog(getContext());
                payAuthDialog.initTravelPeopleAuthView(mCacheBean.travelerInfoModelList);
                mCacheBean.currentUserInfoSaveFlag = 4;
                PayADFragment payADFragment = PayADFragment.newInstance(payAuthDialog, mCacheBean, mPayWorker);
                CtripFragmentExchangeController.addFragment(getFragmentManager(), payADFragment, "PayADFragment");
            } else {
                mPayWorker.onCreditCardSuccess(mCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID, mCacheBean.orderSubmitPaymentModel);
            }
        }
    }

    /**
     * Compares position by position using the model's equals. Lists of different sizes are
     * unequal, and two empty lists are equal. The back-press check uses it against the snapshot.
     */
    private static boolean isEqualTwoTravelList(ArrayList<TravelTicketPaymentModel> original,
                                                ArrayList<TravelTicketPaymentModel> modified) {
        boolean isEqual = true;
        if (original.size() != modified.size()) {
            isEqual = false;
        } else {
            for (int i = 0; i < original.size(); i++) {
                TravelTicketPaymentModel originalGiftCard = original.get(i);
                TravelTicketPaymentModel modifiedGiftCard = modified.get(i);
                isEqual = (isEqual & originalGiftCard.equals(modifiedGiftCard));
            }
        }
        return isEqual;
    }

    /**
     * Returns the selection state of the first W model, or false if the list has none. Decides
     * whether invoice delivery wording applies in checkNotNeedToPay and refreshGiftCardInfoView.
     */
    private boolean isUsedWallet() {
        boolean isUsedWallet = false;
        for (TravelTicketPaymentModel gc : mCacheBean.travelTicketList) {
            if (gc.mTicketType == TravelTicketTypeEnum.W) {
                isUsedWallet = gc.mIsSelected;
                break;
            }
        }
        return isUsedWallet;
    }

    private boolean isUsedIntegral() {
        boolean isUsedIntegral = false;
        for (TravelTicketPaymentModel gc : mCacheBean.travelTicketList) {
            if (gc.mTicketType == TravelTicketTypeEnum.I) {
                isUsedIntegral = gc.mIsSelected;
                break;
            }
        }
        return isUsedIntegral;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * @説明：检查订单是否已无需再支付，若是则弹出提示弹窗并返回true，否则返回false
     */
    private boolean checkNotNeedToPay() {
        boolean isShowDialog = false;
        // All four conditions must hold: some balance exists, nothing remains to pay, the W model
        // is unselected and an invoice is needed. For example, gift cards alone covering a 10000
        // order with an invoice required show a dialog and return true.
        if (mTravelMoneyOfTotal > 0 && mStillNeedToPay == 0 && !isUsedWallet() && mCacheBean.isNeedInvoice) {
            isShowDialog = true;
            // With a positive delivery fee, the hint ends with the amount taken from balances plus
            // the service fee; for example, 9000 used and a 200 fee shows the formatted 9200.
            // Without a fee, a no-invoice hint is shown. Both dialogs use DIALOG_TAG_NO_DISPATCH,
            // whose positive button sets noDispatch and starts verification.
            if (mCacheBean.invoiceDeliveryFee.priceValue > 0) {
                String hintString;
                if (isUsedIntegral()) {
                    hintString = getString(R.string.pay_use_gift_card_should_pay).replace("礼品卡", "礼品卡和积分");
                } else {
                    hintString = getString(R.string.pay_use_gift_card_should_pay);
                }
                PayUtil.showExcute(this, "",
                        hintString
                        + PayUtil.toDecimalStringWithRMB(
                        mTotalMoneyOfUsedWithoutServiceFee + mTravelMoneyOfServiceFee),
                        getString(R.string.btn_confirm), getString(R.string.cancel), DIALOG_TAG_NO_DISPATCH, false,
                        true);
            } else {
                String hintString;
                if (isUsedIntegral()) {
                    hintString = getString(R.string.pay_use_gift_card_no_invoice).replace("礼品卡", "礼品卡和积分");
                } else {
                    hintString = getString(R.string.pay_use_gift_card_no_invoice);
                }
                PayUtil.showExcute(this, "",hintString,
                        getString(R.string.btn_confirm), getString(R.string.cancel), DIALOG_TAG_NO_DISPATCH, false,
                        true);
            }
        }
        return isShowDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Matches the page name logged in onCreateView.
        PageCode = "pay_wallet";
        super.onCreate(savedInstanceState);
        // Extra data may be absent; mUseTicket then keeps its false default and actionCodePrefix
        // stays null.
        if (mExtraData != null) {
            mUseTicket = mExtraData.getBoolean("IS_USETICKET", false);
            actionCodePrefix = "PAY";

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View giftCardView = inflater.inflate(R.layout.pay_layout_gift_card, null);
        // The order matters: initVariables sets mCacheBean, which initViews and
        // initGiftCardItemLayout read, and the row holders must exist before
        // refreshGiftCardInfoView and registerListeners.
        initVariables();
        initViews(giftCardView);
        initGiftCardItemLayout(inflater);
        PayUtil.logPage("pay_wallet", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.mBuzTypeEnum + "");

        // 设置计算金额所需要的变量
        mTravelMoneyOfTotal = mCacheBean.travelMoneyOfTotal.priceValue + mCacheBean.walletMoneyOfTotal.priceValue + mCacheBean.integralMoneyOfTotal.priceValue;

        // 计算各项金额
        calculateMoneyVariables(false);

        // 记录原始礼品卡使用的金额
        mOriginalTicketList = new ArrayList<>();
        // The snapshot is taken after the first calculation, so it holds the amounts as first
        // shown. consumeKeyBackEvent compares against it, and the discard paths put it back as the
        // live list.
        for (TravelTicketPaymentModel ticketModel : mCacheBean.travelTicketList) {
            // 采用clone来进行深拷贝
            mOriginalTicketList.add(ticketModel.clone());

        }

        // Saved alongside the ticket snapshot so that backing out can restore fingerprint state
        // too.
        mOriginUseFinger = mCacheBean.isUseFingerPay;

        // setPriceTip already ran in initViews before mTravelMoneyOfTotal was set; this refresh
        // calls it again with the final amounts.
        refreshGiftCardInfoView();
        registerListeners();
        // Sent last. Its success handler sets mWillUseFingerPay, so until it returns, submitting
        // uses password entry.
        sendGetAccountInfoService();
        return giftCardView;
    }

    /**
     * Builds a row view for each model marked to show and stores its child views in the holder
     * field for that type. If two shown models share a type, the field keeps the later holder, so
     * only that row is added to the container below.
     */
    private void initGiftCardItemLayout(LayoutInflater inflater) {
        for (TravelTicketPaymentModel gc : mCacheBean.travelTicketList) {
            if (gc.mIsShouldShow) {
                // 先生成View，并找到viewHolder
                View itemView = inflater.inflate(R.layout.pay_layout_gift_card_item, null);
                GiftCardInfoViewHolder viewHolder = new GiftCardInfoViewHolder();
                TravelTicketTypeEnum travelType = null;
                switch (gc.mTicketType) {
                case X:
                    vRenWoXingLayoutViewHolder = viewHolder;
                    travelType = TravelTicketTypeEnum.X;
                    break;
                case Y:
                    vRenWoYouLayoutViewHolder = viewHolder;
                    travelType = TravelTicketTypeEnum.Y;
                    break;
                case W:
                    vWalletLayoutViewHolder = viewHolder;
                    travelType = TravelTicketTypeEnum.W;
                    break;
                case I:
                    vIntegralLayoutViewHolder = viewHolder;
                    travelType = TravelTicketTypeEnum.I;
                    break;
                case NULL:
                    vGenericGiftCardLayoutViewHolder = viewHolder;
                    travelType = TravelTicketTypeEnum.NULL;
                    break;
                default:
                    break;
                }
                // mOnGiftInfoClickListener reads this tag to know which models to toggle; the
                // default branch leaves it null.
                itemView.setTag(travelType);
                viewHolder.layout = itemView;
                viewHolder.svgIcon = (SVGImageView) itemView.findViewById(R.id.svgIcon);
                viewHolder.line1 = (TextView) itemView.findViewById(R.id.list_item_line_1);
                viewHolder.line1Explain = (SVGImageView) itemView
                        .findViewById(R.id.list_item_line_1_explain);
                viewHolder.line1Explain.setSvgPaintColor(
                        getResources().getColor(R.color.pay_btn_arrow_blue));
                viewHolder.line1Explain.setSvgSrc(R.raw.pay_btn_help_info_svg, getActivity());
                viewHolder.line2 = (TextView) itemView.findViewById(R.id.list_item_line_2);
                viewHolder.right = (TextView) itemView.findViewById(R.id.tv_right);
                viewHolder.rate  = (PayTipsView) itemView.findViewById(R.id.tv_right_2);
                viewHolder.bottomLine  = itemView.findViewById(R.id.list_item_line);
            }
        }

        // 顺序按照积分 人我游 人我行 钱包 通用的方式顺序加入View中
        if (vIntegralLayoutViewHolder != null) {
            llGiftCardItemContainer.addView(vIntegralLayoutViewHolder.layout);
        }
        if (vRenWoYouLayoutViewHolder != null) {
            llGiftCardItemContainer.addView(vRenWoYouLayoutViewHolder.layout);
        }
        if (vRenWoXingLayoutViewHolder != null) {
            llGiftCardItemContainer.addView(vRenWoXingLayoutViewHolder.layout);
        }
        if (vWalletLayoutViewHolder != null) {
            llGiftCardItemContainer.addView(vWalletLayoutViewHolder.layout);
        }
        if (vGenericGiftCardLayoutViewHolder != null) {
            llGiftCardItemContainer.addView(vGenericGiftCardLayoutViewHolder.layout);
        }
    }

    /**
     * Routes the positive button of each tagged dialog; fast double taps and empty tags are
     * ignored.
     */
    @Override
    public void onPositiveBtnClick(String mDialogTag) {
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        if (StringUtil.emptyOrNull(mDialogTag)) {
            return;
        }
        if (DIALOG_TAG_NO_DISPATCH.equals(mDialogTag)) {
            noDispatch = true;
            startPayVerify(mWillUseFingerPay);
        }
        else if ("error dialog with call".equals(mDialogTag)) {
            // Starts a call through the bus, using the channel number that another bus call
            // returns. Nothing happens without an activity.
            if (getActivity() != null) {
                Bus.callData((CtripBaseActivity) getActivity(), "call/goCall",
                        (CtripBaseActivity) getActivity(), (String) Bus.callData(
                                FoundationContextHolder.context, "call/getChannelNumber"), null, null);
            }
        }
        else if (DIALOG_TAG_NO_INVOICE.equals(mDialogTag)) {
            startPayVerify(mWillUseFingerPay);
        }
        else if (DIALOG_TAG_NO_REBATE.equals(mDialogTag)) {
            // After the no-rebate notice, the no-payment-needed check still runs and can show its
            // own dialog before verification starts.
            boolean isShowDialog = GiftCardFragment.this.checkNotNeedToPay();
            if (!isShowDialog) {
                startPayVerify(mWillUseFingerPay);
            }
        }
        else if (DIALOG_TAG_CHECK_TICKET_FAILED.equals(mDialogTag)) {
            sendGetAccountInfoService();
        }
        else if (DIALOG_TAG_PASSWORD_NOT_YET_SET.equals(mDialogTag)) {
            // Flags the jump so that onResume re-fetches account info after the password page.
            isFromMyCtrip = true;
            //设置交易密码之前进行拦截
            PayJumpUtil.jumpToSetTradingPasswordPage(getActivity());
        }
        else if (DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED.equals(mDialogTag)) {
            // 金额变更时确认无需额外处理
        }
        else if (DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED_TO_ZERO.equals(mDialogTag)) {
            // Confirming the removal clears the used amounts and fingerprint info, reports false
            // to the target and closes, just like submitting with nothing selected.
            mCacheBean.travelMoneyOfUsedWithoutServiceFee = 0;
            mCacheBean.walletMoneyOfUsedWithoutServiceFee = 0;
            mCacheBean.integralMoneyOfUsedWithoutServiceFee = 0;
            FingerInfoControl.cleanFingerPayInfo(mCacheBean);
            if (getTargetFragment() != null) {
                ((OnFinishClickListener) getTargetFragment()).onFinishClick(false);
            }
            GiftCardFragment.this.dismissSelf();
        }
    }

    @Override
    public void onNegtiveBtnClick(String mDialogTag) {
        if (StringUtil.emptyOrNull(mDialogTag)) {
            return;
        }
        if (DIALOG_TAG_CHECK_TICKET_FAILED.equals(mDialogTag)) {
            // 检查可用余额失败，则直接返回
            CtripFragmentExchangeController.removeFragment(getFragmentManager(), GiftCardFragment.this);
        }
        else if (DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED.equals(mDialogTag)) {
            // 1. 先将金额还原至修改之前
            mCacheBean.travelTicketList = mOriginalTicketList;
            // 2. 将指纹支付相关信息还原至返回之前
            if (mOriginUseFinger) {
                // Verification attempts may have set or cleared fingerprint info, so it is brought
                // back in line with mOriginUseFinger before leaving.
                FingerInfoControl.setFingerPayInfo(mCacheBean);
            } else {
                FingerInfoControl.cleanFingerPayInfo(mCacheBean);
            }
            dismissSelf();
        }
        else if (DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED_TO_ZERO.equals(mDialogTag)) {
            // 留在当前页面
        }
    }

    /**
     * The fingerprint-failure dialog is the only single-button dialog handled here. It turns
     * fingerprint off for this page and restarts verification through the password dialog.
     */
    @Override
    public void onSingleBtnClick(String mDialogTag) {
        if (StringUtil.emptyOrNull(mDialogTag)) {
            return;
        }
        if (ERROR_TAG_FINGER_FAILED.equals(mDialogTag)) {
            mWillUseFingerPay = false;
            FingerInfoControl.cleanFingerPayInfo(mCacheBean);
            startPayVerify(false);
        }
    }

    /**
     * mViewData is cast without a check, so it must be a PaymentCacheBean.
     */
    private void initVariables() {
        mCacheBean = (PaymentCacheBean) mViewData;
    }

    /**
     * Picks the verifier. On the password path, fingerprint info is cleared first so the payment
     * does not carry fingerprint data.
     */
    private void startPayVerify(boolean bUseFingerPay) {
        if (bUseFingerPay) {
            startFingerPay();
        } else {
            // 用户指纹支付设置已经被关闭或者无指纹
            FingerInfoControl.cleanFingerPayInfo(mCacheBean);
            showPasswordDialog();
        }
    }

    /**
     * Adds the password dialog over the activity's content view and onto the back stack, so back
     * removes it. The class-name tag is what its callbacks use to remove it again.
     */
    private void showPasswordDialog() {
        GiftCardMiniPayDialog miniPayDialog = getMiniPayDialog(getContext());
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.common_fade_in, R.anim.common_fade_out);
        ft.add(android.R.id.content, miniPayDialog, GiftCardMiniPayDialog.class.getName());
        ft.addToBackStack(GiftCardMiniPayDialog.class.getName());
        ft.commit();
    }
    /**
     * Each callback removes the dialog by its tag before acting. A committed password is kept in
     * tmpPwd, later copied into the cache bean or the submit model, and is sent to the ticket
     * check. Forgot-password logs whether a password was already set, then jumps to the setup
     * page.
     */
    private GiftCardMiniPayDialog getMiniPayDialog(Context context) {
        GiftCardMiniPayDialog miniPayDialog = GiftCardMiniPayDialog.newInstance(100);
        miniPayDialog.setPasswordInputCallback(new MiniPayAbstractDialog.PasswordInputCallback() {
            @Override
            public void commitPassword(String password) {
                tmpPwd = password;
                CtripFragmentExchangeController.removeFragment(getFragmentManager(), GiftCardMiniPayDialog.class.getName());
                sendTicketCheckService(password, context);
            }

            @Override
            public void cancel() {
                CtripFragmentExchangeController.removeFragment(getFragmentManager(), GiftCardMiniPayDialog.class.getName());
            }

            @Override
            public void forgetPassword() {
                CtripFragmentExchangeController.removeFragment(getFragmentManager(), GiftCardMiniPayDialog.class.getName());
                if (mCacheBean.hasSetTicketPassword) {
                    PayUtil.logCode("c_pay_wallet_forget", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.mBuzTypeEnum + "");
                } else {
                    PayUtil.logCode("c_pay_wallet_set", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.mBuzTypeEnum + "");
                }
                isFromMyCtrip = true;
                //设置交易密码之前进行拦截
                PayJumpUtil.jumpToSetTradingPasswordPage(getActivity());
            }
        });

        return miniPayDialog;
    }

    /**
     * Re-checks that fingerprint is enabled and enrolled, and stores the result in the cache bean
     * before trying. identifyFinger's return value says whether identification started. If it did
     * not, an error dialog is shown whose confirm button opens the password dialog.
     */
    private void startFingerPay() {
        Context context = getActivity();
        FingerPassUtil fingerPassUtil = FingerPassUtil.getFingerPassUtil(context);
        if (fingerPassUtil.isFingerPassEnabled(context) && fingerPassUtil
                .isFingerRegistered(context)) {
            mCacheBean.isNativeSupportFinger = true;
        } else {
            mCacheBean.isNativeSupportFinger = false;
        }

        final GiftCardFragment paymentVerifyFragMento = this;
        boolean success = false;
        if (fingerPassUtil != null && mCacheBean.isNativeSupportFinger) {
            success = fingerPassUtil.identifyFinger(
                    context, true
                    , getString(R.string.pay_verify_finger_to_pay_hit)
                    , new FingerPassUtil.FingerIdentifyListener() {
                        @Override
                        public void onIdentifySuccess(int identifyRequestCode) {
                            // On a match, fingerprint info is written with a Handler created on
                            // the calling thread. Its message goes straight to
                            // sendTicketCheckServiceSuccess, skipping the password check service.
                            Handler readFingerInfoHandler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    sendTicketCheckServiceSuccess(null);
                                }
                            };
                            FingerInfoControl.setFingerPayInfo(mCacheBean,
                                    readFingerInfoHandler);
                        }

                        @Override
                        public void onIdentifyFail(int identifyRequestCode) {
                            // A failed match shows a dialog tagged ERROR_TAG_FINGER_FAILED;
                            // onSingleBtnClick then switches to password entry.
                            PayUtil.showErrorInfo(paymentVerifyFragMento, null, ""
                                    , "无法验证指纹，请使用支付密码完成支付"
                                    , "确认"
                                    , false
                                    , false
                                    , ERROR_TAG_FINGER_FAILED
                                    , null);
                        }

                        @Override
                        public void onIdentifyCancel(int identifyRequestCode) {
                            // Only a timeout falls back to the password dialog; other
                            // cancellations leave the page as it is.
                            if (identifyRequestCode == FingerPassUtil
                                    .TIMEOUT) {
                                FingerInfoControl
                                        .cleanFingerPayInfo(
                                                mCacheBean);
                                showPasswordDialog();
                            }
                        }

                        @Override
                        public void onCallPasswordOrFingerDialog() {
                            // The user asked for the password dialog, so fingerprint is turned off
                            // for the rest of this page's flow.
                            FingerInfoControl.cleanFingerPayInfo(mCacheBean);
                            mWillUseFingerPay = false;
                            showPasswordDialog();
                        }
                    }
            );
        }

        if (!success) {
            // 无法开启指纹验证
            FingerInfoControl.cleanFingerPayInfo(mCacheBean);
            PayUtil.showErrorInfo(
                    getActivity(),
                    getString(
                            R.string.pay_finger_identify_fail_and_call_password_hint),
                    getString(R.string.btn_confirm),
                    "MiniPayErrorDialog", new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            FingerInfoControl.cleanFingerPayInfo(mCacheBean);
                            showPasswordDialog();
                        }
                    });
        }
    }

    /**
     * Computes the total, lets the cache bean price each selected model against it, then derives
     * the used amount, service fee and remainder. With false it may call itself once with true,
     * never deeper. Example: order 10000, delivery fee 1000, the invoice flag set, W unused and
     * 9500 used. The remainder of 500 is below 1000, so the second pass gets 9000 from
     * getOrderTotalAmount(true) and re-prices the models against 9000.
     */
    private void calculateMoneyVariables(boolean isNeedInvoice) {
        mOrderTotalAmount = getOrderTotalAmount(isNeedInvoice);
        mCacheBean.calculateUseTravelTicketPrice(mOrderTotalAmount);
        mTotalMoneyOfUsedWithoutServiceFee = getTotalMoneyOfUsedWithoutServiceFee();
        mTravelMoneyOfServiceFee = PayUtil.getTotalServiceFee(mCacheBean);
        mStillNeedToPay = mOrderTotalAmount - mTotalMoneyOfUsedWithoutServiceFee;

        // 当金额需精确到角或订单金额为整元，且剩余应付金额加钱包使用金额小于发票邮寄费用时，则需要重新计算金额
        boolean bIsNeedEdit = (mCacheBean.isNeedPrecisedToJiao() || mOrderTotalAmount % 100 == 0);
        if (bIsNeedEdit && mStillNeedToPay + getWalletMoneyOfUsedWithoutServiceFee() < mCacheBean.invoiceDeliveryFee.priceValue) {
            if (!isNeedInvoice) {
                // 如果为第一次进行计算，则去除发票金额，重新进行计算
                calculateMoneyVariables(true);
            }
        }
    }

    /**
     * Looks up the fixed views, sets icons and static texts, and wires the service-fee help icon
     * to its dialog. Amounts are not yet computed when this runs.
     */
    private void initViews(View giftCardView) {
        ctvTitle = (CtripTitleView) giftCardView.findViewById(R.id.ctvTitle);
        llGiftCardItemContainer = (LinearLayout) giftCardView.findViewById(R.id.gift_card_item_container);
        mPaySubmintContainer = (RelativeLayout) giftCardView.findViewById(R.id.pay_submint_container);
        ctvSubmit = (CtripTextView) giftCardView.findViewById(R.id.ctvSubmit);
        tvTip = (TextView) giftCardView.findViewById(R.id.tvTip);
        mTipsIcon = (SVGImageView) giftCardView.findViewById(R.id.pay_gift_card_tips_icon);
        mTipsIcon.setSvgPaintColor(getResources().getColor(R.color.color_6f6f6f));
        mTipsIcon.setSvgSrc(R.raw.pay_gift_card_tips_icon, getActivity());


        setPriceTip(tvTip);

        mLayoutServiceFee = (ViewGroup) giftCardView.findViewById(R.id.layout_service_fee);
        mTxtOrderAmount = (TextView) giftCardView.findViewById(R.id.order_amount);
        mTxtServiceAmount = (TextView) giftCardView.findViewById(R.id.service_amount);
        mTxtNeedPay = (TextView) giftCardView.findViewById(R.id.tvStillNeedPay);
        mSvgServiceFeeQuest = (SVGImageView) giftCardView.findViewById(R.id.svg_service_fee_quest);
        mSvgServiceFeeQuest.setSvgPaintColor(getResources().getColor(R.color.pay_btn_arrow_blue));
        mSvgServiceFeeQuest.setSvgSrc(R.raw.pay_btn_help_info_svg, getActivity());
        FrameLayout frameLayout = (FrameLayout) giftCardView.findViewById(R.id.svg_service_fee_quest_layout);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showServiceFeeDialog();
            }
        });
        ctvSubmit.setText(R.string.confirm_to_use);
        TextView tv_total_order_amount = (TextView) giftCardView.findViewById(R.id.tv_total_amount);
        tv_total_order_amount.setText(getDisplayOrderAmount(mCacheBean));

    }

    /**
     * One span styles the prefix plus currency unit and a larger one styles the amount. The split
     * point is the combined length, so a 5-character prefix and a 1-character unit split at index
     * 6.
     */
    private SpannableString getDisplayOrderAmount(PaymentCacheBean mCacheBean) {
        String requestPrefix = getString(R.string.pay_order_sum_prefix);
        String unitStr = getString(R.string.RMB);
        String valueStr = PayUtil.toDecimalString(mCacheBean.orderInfoModel.mainOrderAmount.priceValue);
        SpannableString spannableString = new SpannableString(requestPrefix + unitStr + valueStr);
        // requestPrefix和unitStr的文字样式
        spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_14_000000_a80), 0, requestPrefix.length() + unitStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // valueStr的文字样式
        spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_17_000000_a80), requestPrefix.length() + unitStr.length(),
                (requestPrefix + unitStr + valueStr).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Re-renders every shown row, the service-fee panel, the tip and the submit area from the
     * cache bean and the amount fields. It must follow calculateMoneyVariables so that those
     * fields match the selection.
     */
    private void refreshGiftCardInfoView() {
        // 当支付方式选中时展示服务费信息
        boolean isNeedToShowServiceFee = false;
        // 逐项填写礼品卡类型信息
        for (int i = 0; i < mCacheBean.travelTicketList.size(); i++) {
            TravelTicketPaymentModel travelTicketModel = mCacheBean.travelTicketList.get(i);
            GiftCardInfoViewHolder giftCardViewHolder = null;
            // 页面填写时，礼品卡信息
            if (travelTicketModel.mIsShouldShow) {
                switch (travelTicketModel.mTicketType) {
                case X:
                    giftCardViewHolder = vRenWoXingLayoutViewHolder;
                    break;
                case Y:
                    giftCardViewHolder = vRenWoYouLayoutViewHolder;
                    break;
                case W:
                    giftCardViewHolder = vWalletLayoutViewHolder;
                    break;
                case I:
                    giftCardViewHolder = vIntegralLayoutViewHolder;
                    break;
                case NULL:
                    giftCardViewHolder = vGenericGiftCardLayoutViewHolder;
                    break;
                default:
                    break;
                }
                if (giftCardViewHolder != null) {
                    // 当为最后一个礼品卡时，去除分割线
                    if (i == mCacheBean.travelTicketList.size() - 1) {
                        giftCardViewHolder.bottomLine.setVisibility(View.INVISIBLE);
                    }
                    updateGiftCardStatus(giftCardViewHolder, travelTicketModel);
                }
                // Only a model that is actually used and has a positive fee rate turns the fee
                // panel on; once one is found, the check is skipped for the rest.
                if (!isNeedToShowServiceFee && travelTicketModel.getUsePaymentPrice().priceValue > 0
                        && travelTicketModel.mServiceFeeRate > 0) {
                    // 存在已使用且收取服务费的礼品卡
                    isNeedToShowServiceFee = true;
                }
            }

        }
        // 当有服务费的礼品卡时，才显示服务费详情页面
        if (isNeedToShowServiceFee) {
            mLayoutServiceFee.setVisibility(View.VISIBLE);
            String orderAmount = PayUtil.toDecimalStringWithRMB(mTotalMoneyOfUsedWithoutServiceFee);
            mTxtOrderAmount.setText(orderAmount);
            String serviceFeeAmount = PayUtil.toDecimalStringWithRMB(mTravelMoneyOfServiceFee);
            mTxtServiceAmount.setText(serviceFeeAmount);
        } else {
            mLayoutServiceFee.setVisibility(View.GONE);
            mTxtOrderAmount.setText("");
            mTxtServiceAmount.setText("");;
        }
        setPriceTip(tvTip);

        // The submit area is shown only while some balance is selected. It shows the remaining
        // amount when that is positive, otherwise a full-payment note, and the button text
        // switches from use to pay.
        if (mUseTicket) {
            if (mStillNeedToPay > 0) {
                String payStr = getString(R.string.pay_quick_need_pay);
                String payNumb = "￥" + PayUtil.toDecimalString(mStillNeedToPay);
                SpannableString spannableString = new SpannableString(payStr + payNumb);
                spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.pay_text_12_000000), 0, payStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.text_22_ff9a14), payStr.length(), (payStr + payNumb).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTxtNeedPay.setText(spannableString);
                ctvSubmit.setText(R.string.confirm_to_use);
            } else {
                // Delivery wording is added only when W is unselected, an invoice is needed and
                // the delivery fee is positive, which mirrors the checkNotNeedToPay condition.
                if (!isUsedWallet() && mCacheBean.isNeedInvoice && mCacheBean.invoiceDeliveryFee.priceValue > 0) {
                    String wallerFull = getString(R.string.pay_quick_wallet_full_pay);
                    String jWallerFull = getString(R.string.pay_quick_ticket_full_pay_without_delivery);
                    SpannableString spannableString2 = new SpannableString(wallerFull + jWallerFull);
                    spannableString2.setSpan(new TextAppearanceSpan(getContext(), R.style.text_12_ff9a14), 0, wallerFull.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString2.setSpan(new TextAppearanceSpan(getContext(), R.style.text_10_ff9a14), wallerFull.length(), (wallerFull + jWallerFull).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTxtNeedPay.setText(spannableString2);
                } else {
                    String wallerFull = getString(R.string.pay_quick_wallet_full_pay);
                    SpannableString spannableString3 = new SpannableString(wallerFull);
                    spannableString3.setSpan(new TextAppearanceSpan(getContext(), R.style.text_12_ff9a14), 0, wallerFull.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTxtNeedPay.setText(spannableString3);
                }
                ctvSubmit.setText(R.string.confirm_to_pay);
            }
            //当子容器隐藏时，才需要缓出
            if (mPaySubmintContainer.getVisibility() != View.VISIBLE){
                mPaySubmintContainer.setVisibility(View.VISIBLE);;
                // The container is measured first and its layout height set to 0, so the expand
                // animation can grow it back to the measured height.
                mPaySubmintContainer.measure(-1,-2);
                int height = mPaySubmintContainer.getMeasuredHeight();
                mPaySubmintContainer.getLayoutParams().height =0;
                mPaySubmintContainer.startAnimation(PayAnimationUtil.createExpandAnimation(mPaySubmintContainer,height,300,0));
            }
        }else {
            mPaySubmintContainer.setVisibility(View.GONE);
            ctvSubmit.setText(R.string.btn_confirm);
        }
    }

    /**
     * A checked box is drawn with the selected icon in blue and an unchecked one with the empty
     * icon in grey; a null view is ignored.
     */
    private void updateCheckBoxStatus(SVGImageView svgIv, boolean isChecked) {
        if (svgIv != null) {
            svgIv.setSvgPaintColor(isChecked ? getResources().getColor(R.color.pay_btn_arrow_blue) : getResources().getColor(R.color.color_999999));
            svgIv.setSvgSrc(isChecked ? R.raw.pay_icon_checkout_select_svg : R.raw.pay_icon_checkbox_unselect_svg, getActivity());
        }
    }

    private void registerListeners() {
        ctvTitle.setOnTitleClickListener(mOnTitleClickListener);
        if (vIntegralLayoutViewHolder != null) {
            vIntegralLayoutViewHolder.layout.setOnClickListener(mOnGiftInfoClickListener);
            vIntegralLayoutViewHolder.line1Explain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showIntegralExplainDialog();
                }
            });
        }
        if (vRenWoXingLayoutViewHolder != null) {
            vRenWoXingLayoutViewHolder.layout.setOnClickListener(mOnGiftInfoClickListener);
        }
        if (vRenWoYouLayoutViewHolder != null) {
            vRenWoYouLayoutViewHolder.layout.setOnClickListener(mOnGiftInfoClickListener);
        }
        if (vWalletLayoutViewHolder != null) {
            vWalletLayoutViewHolder.layout.setOnClickListener(mOnGiftInfoClickListener);
        }
        if (vGenericGiftCardLayoutViewHolder != null) {
            vGenericGiftCardLayoutViewHolder.layout.setOnClickListener(mOnGiftInfoClickListener);
        }
        ctvSubmit.setOnClickListener(mOnClickListener);
    }

    private CtripTitleView.SimpleTitleClickListener mOnTitleClickListener = new CtripTitleView.SimpleTitleClickListener() {
        @Override
        public void onLogoClick(View view) {
            // Only logs the tap; it does not close the page.
            PayUtil.logCode("c_pay_wallet_back", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.mBuzTypeEnum + "");
        }
    };

    /**
     * @说明： 发送验证验证密码 使用密码验证 <br>
     */
    private void sendTicketCheckService(String tripMoneyPWD, Context context) {
        TicketVerifyModel ticketVerifyModel = new TicketVerifyModel();
        // The same TicketVerifyModel instance is handed to the sender and later read for
        // verifyResult in the failure branch.
        SenderResultModel senderResultModel = CtripPaymentSender.getInstance().sendVerifyTravelTicket(
                tripMoneyPWD, ticketVerifyModel);
        // Cancels any earlier ticket check still running under this session key.
        cancelOtherSession(SESSION_TICKET_CHECK, senderResultModel.getToken());
        CtripBussinessExchangeModel.BussinessSendModelBuilder bussinessSendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                senderResultModel);
        bussinessSendModelBuilder.setbIsCancleable(true).setbIsShowErrorInfo(true).setJumpFirst(false)
                .setbShowCover(true).setProcessText(context.getString(R.string.verify_password)
                + context.getString(R.string.suspension_points));
        CtripBussinessExchangeModel bussinessSendModel = bussinessSendModelBuilder.create();
        bussinessSendModel.addServerInterface(new CtripServerInterfaceNormal() {
            @Override
            public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
                // On success, the fragment tagged tag_custom_view_password is removed if present,
                // and the flow continues with no risk info.
                CtripFragmentExchangeController.removeFragment(getFragmentManager(), "tag_custom_view_password");
                sendTicketCheckServiceSuccess(null);
            }

            @Override
            public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
                if (responseModel != null) {
                    String errorText = responseModel.getErrorInfo();
                    // A verifyResult of 2 offers a password reset and 3 offers forgot-password or
                    // a retry, where retry reopens verification by password. Any other value shows
                    // the server's error text. A null response shows nothing.
                    switch (ticketVerifyModel.verifyResult) {
                        case 2:
                            PayUtil.showExcute(GiftCardFragment.this, errorText, getResources().getString(R.string.pay_str_reset_password),
                                    getResources().getString(R.string.cancel), "PAY_PASSWORD_LOCKED", new CtripDialogHandleEvent() {
                                        @Override
                                        public void callBack() {
                                            //设置交易密码之前进行拦截
                                            PayJumpUtil.jumpToSetTradingPasswordPage(getActivity());
                                        }
                                    }, null);
                            break;
                        case 3:
                            MiniPayErrorUtil.showPasswordErrorDialog(getActivity(), errorText, new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    if (mCacheBean.hasSetTicketPassword) {
                                        PayUtil.logCode("c_pay_wallet_forget", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.mBuzTypeEnum + "");
                                    } else {
                                        PayUtil.logCode("c_pay_wallet_set", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.mBuzTypeEnum + "");
                                    }
                                    isFromMyCtrip = true;
                                    //设置交易密码之前进行拦截
                                    PayJumpUtil.jumpToSetTradingPasswordPage(getActivity());
                                }
                            }, new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    startPayVerify(false);
                                }
                            });
                            break;
                        default:
                            PayUtil.showErrorInfo(getActivity(), responseModel.getErrorInfo(),
                                    getString(R.string.btn_confirm), "MiniPayErrorDialog", null);
                            break;

                    }
                }
            }
        });
        CtripServerManager.getTargetNow(bussinessSendModel, this, (CtripBaseActivity) getActivity());
    }

    /**
     * @說明： 发送风控验证 <br>
     */
    private void blockProcessWithRiskCtrl(IExcuteBlockProcess excuteBlockProcess) {
        // 初始化riskSubList
        riskSubList = RiskCtrlProcProxy.getGiftCardSelectListFromRoutinePay(mCacheBean.travelTicketList);

        // riskSubList is rebuilt from the current selection first, so writeRiskSuccessInfoToCache
        // later stamps these exact entries. The risk flow comes back through the callback passed
        // in.
        RiskCtrlProcProxy.excuteRiskCtrlProcessForGiftCard(this, excuteBlockProcess, mCacheBean);
    }

    /**
     * @说明：发送获取账户信息请求 <br>
     */
    private void sendGetAccountInfoService() {
        SenderResultModel senderResultModel = CtripPaymentSender.getInstance().sendGetAccountInfo(mCacheBean,true);
        cancelOtherSession(SESSION_GET_ACCOUNT_INFO, senderResultModel.getToken());
        CtripBussinessExchangeModel.BussinessSendModelBuilder bussinessSendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                senderResultModel);
        // The request cannot be cancelled and shows a cover, so the page waits for the result;
        // getAccountInfoInterface handles both outcomes.
        bussinessSendModelBuilder.setbIsCancleable(false).setbIsShowErrorInfo(true).setJumpFirst(false)
                .setbShowCover(true);
        CtripBussinessExchangeModel bussinessSendModel = bussinessSendModelBuilder.create();
        bussinessSendModel.addServerInterface(getAccountInfoInterface);
        CtripServerManager.getTargetNow(bussinessSendModel, this, (CtripBaseActivity) getActivity());
    }

    /**
     * Reached after the password check, a fingerprint match or risk control. With full coverage,
     * selectPayType is set to 1, the submit model is built and the payment is verified here as
     * Guarantee or Pay. Otherwise the possibly reduced total, the used amounts and the password go
     * into the cache bean, the target is told true and the page closes. Without a target, nothing
     * is written before closing.
     */
    private void sendTicketCheckServiceSuccess(RiskSubtypeInfo riskInfo) {
        writeRiskSuccessInfoToCache(mCacheBean, riskSubList, riskInfo);
        mCacheBean.stillNeedToPay.priceValue = mStillNeedToPay;
        if (mTravelMoneyOfTotal > 0 && mCacheBean.stillNeedToPay.priceValue == 0) {
            mCacheBean.selectPayType = 1;
            mCacheBean.orderSubmitPaymentModel = getOrderSubmitPaymentModel(mOrderTotalAmount,
                    mTotalMoneyOfUsedWithoutServiceFee);
            if (mCacheBean.isGurantee) {
                sendVeryfyPayInfo(BasicUseTypeEnum.Guarantee, mCacheBean.orderSubmitPaymentModel);
            } else {
                sendVeryfyPayInfo(BasicUseTypeEnum.Pay, mCacheBean.orderSubmitPaymentModel);
            }
        } else {
            if (getTargetFragment() != null) {
                mCacheBean.orderInfoModel.mainOrderAmount.priceValue = mOrderTotalAmount;
                mCacheBean.travelMoneyOfUsedWithoutServiceFee = mTotalMoneyOfUsedWithoutServiceFee;
                mCacheBean.walletMoneyOfUsedWithoutServiceFee = getWalletMoneyOfUsedWithoutServiceFee();
                mCacheBean.integralMoneyOfUsedWithoutServiceFee = getIntegralMoneyOfUsedWithoutServiceFee();
                mCacheBean.travelMoneyOfPassword = tmpPwd;
                ((OnFinishClickListener) getTargetFragment()).onFinishClick(true);

            }
            dismissSelf();
        }
    }

    /**
     * Does nothing unless the list is non-empty and risk info is given, so the password and
     * fingerprint paths, which pass null, skip it. Creates the holder and map on demand, copies
     * the passed flag and input code into every entry and keys each one by risk_PayType; entries
     * with the same key replace one another.
     */
    private void writeRiskSuccessInfoToCache(PaymentCacheBean mCacheBean, List<RiskSubtypeInfo> riskSubList, RiskSubtypeInfo riskSubInfo) {
        if (riskSubList != null && riskSubList.size() > 0
                && mCacheBean != null && riskSubInfo != null) {
            if (mCacheBean.riskCtrlInfo == null) {
                mCacheBean.riskCtrlInfo = new RiskControlInfo();
            }
            if (mCacheBean.riskCtrlInfo.riskTypeInfoMap == null) {
                mCacheBean.riskCtrlInfo.riskTypeInfoMap = new HashMap<>();
            }

            for (RiskSubtypeInfo temp : riskSubList) {
                temp.riskCtrlPassed = riskSubInfo.riskCtrlPassed;
                temp.verifyCodeFromInput = riskSubInfo.verifyCodeFromInput;

                mCacheBean.riskCtrlInfo.riskTypeInfoMap.put(temp.risk_PayType, temp);
            }
        }
    }

    /**
     * The text is the display setting for key 10 when present, plus a finish-order line when the
     * balances cover everything. With no setting and full coverage, the text starts with a
     * newline. The view is always made visible.
     */
    private void setPriceTip(TextView tv){
        StringBuilder sb = new StringBuilder();
        String line2 = mCacheBean.getStringFromPayDisplaySettings(10);
        if (!StringUtil.emptyOrNull(line2)) {
            sb.append(line2);
        }
        if (mTravelMoneyOfTotal > 0 && mStillNeedToPay == 0) {
            sb.append("\n");
            sb.append(getString(R.string.pay_click_pay_button_to_finish_order));
        }
        tv.setText(sb.toString());
        tv.setVisibility(View.VISIBLE);
    }

    private void sendVeryfyPayInfo(BasicUseTypeEnum useType, OrderSubmitPaymentModel orderSubmitPaymentModel) {
        SenderResultModel senderResultModel = CtripPaymentSender.getInstance().sendVerifyPaymentInfo(
                mCacheBean, useType, orderSubmitPaymentModel, mCacheBean.pageTypeBusiness);
        // A null sender result sends nothing and leaves the page as it is.
        if (senderResultModel != null) {
            cancelOtherSession(SESSION_VERIFY_PAY_INFO, senderResultModel.getToken());
            CtripBussinessExchangeModel.BussinessSendModelBuilder bussinessSendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                    senderResultModel);
            bussinessSendModelBuilder.setbIsCancleable(false).setbIsShowErrorInfo(true).setJumpFirst(false)
                    .setbShowCover(true).setProcessText(getString(R.string.pay_ing) + getString(R.string.suspension_points));
            CtripBussinessExchangeModel bussinessSendModel = bussinessSendModelBuilder.create();
            bussinessSendModel.addServerInterface(mVeryfyPayInfoServerInterface);
            CtripServerManager.getTargetNow(bussinessSendModel, this, (CtripBaseActivity) getActivity());
        }
    }

    private CtripServerInterfaceNormal mVeryfyPayInfoServerInterface = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
            // Success requires orderInfoModel. selectPayType gains bit 1 without losing other
            // bits, and the order amount is reset to the computed total.
            if (mCacheBean.orderInfoModel != null) {
                // 选中礼品卡
                mCacheBean.selectPayType |= 1;
                mCacheBean.orderInfoModel.mainOrderAmount.priceValue = mOrderTotalAmount;
                Fragment fragment = getTargetFragment();
                if (fragment != null) {
                    if (fragment instanceof OnFinishClickListener) {
                        ((OnFinishClickListener) getTargetFragment()).onFinishClick(true);
                    }

                    // Offers to turn on fingerprint when this payment used a password, the device
                    // supports fingerprint and it is not yet opened; giftCardFullPayCallback then
                    // runs after the guide finishes, or at once otherwise. Nothing here runs
                    // without a target fragment.
                    if(!mWillUseFingerPay && FingerPassUtil.isDeviceSupportFinger(getActivity()) && !mCacheBean.hasOpenFingerPay){
                        FingerOpenPresenter fingerOpenPresenter = new FingerOpenPresenter(getActivity(),GiftCardFragment.this,mCacheBean.orderSubmitPaymentModel,tmpPwd);
                        fingerOpenPresenter.showFingerOpenGuideDialog(new FingerOpenResultInterface() {
                            @Override
                            public void openResult() {
                                giftCardFullPayCallback();
                            }
                        });
                    }else{
                        giftCardFullPayCallback();
                    }
                }

            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
            String errorText = "";
            if (responseModel != null) {
                errorText = responseModel.getErrorInfo();
            }
            // Failure is handed to the pay worker together with the cache bean's error code and
            // this fragment as the IProcessPayFail handler; only the pay base activity has that
            // worker.
            CtripBaseActivity activity = (CtripBaseActivity) getActivity();
            if (activity != null && activity instanceof CtripPayBaseActivity) {
                PayTransationWorker mPayWorker = ((CtripPayBaseActivity) activity).getCtripPayTransaction().getPayWorker();
                mPayWorker.processSubmitFail(mCacheBean.errorCode, errorText, GiftCardFragment.this, mCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID, mCacheBean.orderSubmitPaymentModel);
            }
        }
    };

    public OrderSubmitPaymentModel getOrderSubmitPaymentModel(long orderTotalAmount, long travelMoneyOfUsedThisTime) {
        OrderSubmitPaymentModel orderSubmitPaymentModel = new OrderSubmitPaymentModel();
        orderSubmitPaymentModel.orderInfoModel = mCacheBean.orderInfoModel.clone();
        orderSubmitPaymentModel.businessTypeEnum = mCacheBean.mBuzTypeEnum;
        if (orderSubmitPaymentModel.orderInfoModel != null && orderSubmitPaymentModel.orderInfoModel.mainOrderAmount != null) {
            orderSubmitPaymentModel.orderInfoModel.mainOrderAmount.priceValue = orderTotalAmount;
        }
        // 分别计算礼品卡、钱包及积分的使用金额
        long walletUseAmount = getWalletMoneyOfUsedWithoutServiceFee();
        long integralUseAmount = getIntegralMoneyOfUsedWithoutServiceFee();
        if (travelMoneyOfUsedThisTime - walletUseAmount  - integralUseAmount > 0) {
            orderSubmitPaymentModel.isUseTravelMoney = true;
        }
        if (walletUseAmount > 0) {
            orderSubmitPaymentModel.isUseWallet = true;
        }
        if (integralUseAmount > 0) {
            orderSubmitPaymentModel.isUseIntegral = true;
        }
        orderSubmitPaymentModel.isUseCreditCard = false;
        orderSubmitPaymentModel.isUseThirdPay = false;
        orderSubmitPaymentModel.travelMoneyOfUsed.priceValue = travelMoneyOfUsedThisTime - walletUseAmount  - integralUseAmount;
        orderSubmitPaymentModel.walletMoneyOfUsed.priceValue = walletUseAmount;
        orderSubmitPaymentModel.integralMoneyOfUsed.priceValue = integralUseAmount;
        orderSubmitPaymentModel.travelMoneyOfPassword = tmpPwd;
        // noDispatch is consumed here, so only the submission right after the no-dispatch dialog
        // carries isNotNeedDelivery.
        if (noDispatch) {
            noDispatch = false;
            orderSubmitPaymentModel.isNotNeedDelivery = true;
        }
        orderSubmitPaymentModel.travelMoneyOfPaymentWayID = mCacheBean.travelMoneyOfPaymentWayID;
        if (mCacheBean.isNeedCardRisk) {
            orderSubmitPaymentModel.opAdapterBitMap |= 1; // 需要银行卡风控码
        }
        if (mCacheBean.isRealTimePay) {
            orderSubmitPaymentModel.opAdapterBitMap |= 4; // 实时扣款支付
        }
        // 使用指纹支付且使用了礼品卡、钱包或积分时，标记指纹支付
        if (mCacheBean.isUseFingerPay && (orderSubmitPaymentModel.isUseIntegral || orderSubmitPaymentModel.isUseWallet || orderSubmitPaymentModel.isUseTravelMoney)) {
            orderSubmitPaymentModel.opAdapterBitMap |= 0x10;
        }
        long serviceFee = PayUtil.getTotalServiceFee(mCacheBean);
        // A negative total fee is sent as 0.
        orderSubmitPaymentModel.serviceFree.priceValue = serviceFee > 0 ? serviceFee : 0;
        return orderSubmitPaymentModel;
    }

    /**
     * @param isNeedInvoice 为true时，若剩余应付金额不超过发票邮寄费，则从订单金额中扣除该费用
     * @return 订单支付总金额
     */
    private long getOrderTotalAmount(boolean isNeedInvoice) {
        long orderTotalAmount = mCacheBean.orderInfoModel.mainOrderAmount.priceValue;
        if (isNeedInvoice && mCacheBean.invoiceDeliveryFee.priceValue > 0) {
            // 剩余应付金额 = 订单总金额 - 礼品卡、钱包及积分使用金额
            long tempStillNeedToPay = orderTotalAmount - getTotalMoneyOfUsedWithoutServiceFee();
            // Both the caller's flag and the cache bean's isNeedInvoice must be true. Example:
            // order 10000, 9200 used and a fee of 1000 leave 800, which is within the fee, so the
            // total becomes 9000; with 8000 used, 2000 remains and the total stays 10000.
            if (tempStillNeedToPay <= mCacheBean.invoiceDeliveryFee.priceValue && mCacheBean.isNeedInvoice) {
                // 扣除发票邮寄费
                orderTotalAmount = mCacheBean.orderInfoModel.mainOrderAmount.priceValue - mCacheBean.invoiceDeliveryFee.priceValue;
            }
        }
        return orderTotalAmount;
    }

    private int getTotalMoneyOfUsedWithoutServiceFee() {
        int travelMoneyOfUsedThisTime = 0;
        for (TravelTicketPaymentModel gc : mCacheBean.travelTicketList) {
            if (gc.mIsAvailable && gc.mIsSelected){
                travelMoneyOfUsedThisTime += gc.getUsePaymentPrice().priceValue - gc.getServiceFeePrice().priceValue;
            }
        }
        return travelMoneyOfUsedThisTime;
    }

    private int getWalletMoneyOfUsedWithoutServiceFee() {
        int travelMoneyOfUsedThisTime = 0;
        for (TravelTicketPaymentModel gc : mCacheBean.travelTicketList) {
            if (gc.mTicketType == TravelTicketTypeEnum.W && gc.mIsAvailable && gc.mIsSelected) {
                travelMoneyOfUsedThisTime += gc.getUsePaymentPrice().priceValue - gc.getServiceFeePrice().priceValue;
            }
        }
        return travelMoneyOfUsedThisTime;
    }

    private int getIntegralMoneyOfUsedWithoutServiceFee() {
        int travelMoneyOfUsedThisTime = 0;
        for (TravelTicketPaymentModel gc : mCacheBean.travelTicketList) {
            if (gc.mTicketType == TravelTicketTypeEnum.I && gc.mIsAvailable && gc.mIsSelected) {
                travelMoneyOfUsedThisTime += gc.getUsePaymentPrice().priceValue - gc.getServiceFeePrice().priceValue;
            }
        }
        return travelMoneyOfUsedThisTime;
    }

    /**
     * @描述：更新礼品卡的显示 <br>
     */
    private void updateGiftCardStatus(GiftCardInfoViewHolder giftCardViewHolder,
                                      TravelTicketPaymentModel travelTicketPaymentModel) {
        // The checkbox is drawn first; setGiftCardStyle then redraws it unchecked for rows that
        // cannot be used.
        updateCheckBoxStatus(giftCardViewHolder.svgIcon, travelTicketPaymentModel.mIsSelected);
        setGiftCardStyle(giftCardViewHolder, travelTicketPaymentModel);

        if (travelTicketPaymentModel.mTicketType == TravelTicketTypeEnum.I) {
            if (travelTicketPaymentModel.mIsSelected) {
                giftCardViewHolder.rate.setText(
                            "使用" + mCacheBean.deductionInfomationModel.creditDefuctionAmout + "积分");
            } else {
                giftCardViewHolder.rate.setText("");
            }
        } else {
            setGiftCardServiceFee(giftCardViewHolder, travelTicketPaymentModel);;
        }
    }

    private void setGiftCardStyle(GiftCardInfoViewHolder giftCardViewHolder,
                                  TravelTicketPaymentModel travelTicketPaymentModel) {
        // Builds the title, a balance line and a right-hand amount or status. Rows that are
        // unavailable or not selectable get grey styles, and the row view is disabled when not
        // selectable.
        if (giftCardViewHolder == null || getActivity() == null) {
            return;
        }
        ViewGroup itemView = (ViewGroup) giftCardViewHolder.layout;

        String stTop;
        String stUnder;
        String stRight;

        stTop = getPaymentTitle(travelTicketPaymentModel);

        if (travelTicketPaymentModel.mIsAvailable) {
            // Zero is detected by comparing formatted text, so any amount that formats as ￥0.00
            // shows the not-used label.
            if (PayUtil.toDecimalStringWithRMB(travelTicketPaymentModel.getUsePaymentPrice().priceValue).equals("￥0.00")) {
                stRight = "未使用";
            } else {
                //此时礼品卡支付的金额
                stRight = PayUtil.toDecimalStringWithRMB(travelTicketPaymentModel.getUsePaymentPrice().priceValue);
            }
            if (travelTicketPaymentModel.mTicketType == TravelTicketTypeEnum.I) {
                stUnder = getString(R.string.pay_gift_card_integral_deduction) + PayUtil.toDecimalStringWithRMB(travelTicketPaymentModel.mOriginAmount.priceValue);
            } else {
                stUnder = getString(R.string.available) + PayUtil.toDecimalStringWithRMB(travelTicketPaymentModel.mOriginAmount.priceValue);
            }
        } else {
            // An unavailable row shows either a service error with no balance line, or
            // unusable-for-this-order with the full balance still listed.
            if (travelTicketPaymentModel.mIsServiceError) {
                stRight = getString(R.string.pay_wallet_service_error);
                stUnder = "";
            } else {
                stRight = getString(R.string.pay_this_order_unavailable);
                stUnder = getString(R.string.trip_all_balance) + PayUtil.toDecimalStringWithRMB(travelTicketPaymentModel.mOriginAmount.priceValue);
            }
        }

        // 字体颜色标准区分
        if (travelTicketPaymentModel.mIsAvailable && travelTicketPaymentModel.mIsSelectable) {
            giftCardViewHolder.line1.setTextAppearance(getContext(), R.style.text_16_000000);
            giftCardViewHolder.line2.setTextAppearance(getContext(), R.style.text_13_000000_a40);
            giftCardViewHolder.right.setTextAppearance(getContext(),!travelTicketPaymentModel.mIsSelected? R.style.text_14_b8b8b8 : R.style.text_16_000000);
            giftCardViewHolder.rate.setTextAppearance(getContext(), R.style.text_13_000000_a40);
        } else {
            giftCardViewHolder.line1.setTextAppearance(getContext(), R.style.text_16_b8b8b8);
            giftCardViewHolder.line2.setTextAppearance(getContext(), R.style.text_13_b8b8b8);
            giftCardViewHolder.right.setTextAppearance(getContext(), R.style.text_14_b8b8b8);
            giftCardViewHolder.rate.setTextAppearance(getContext(), R.style.text_13_b8b8b8);
            updateCheckBoxStatus(giftCardViewHolder.svgIcon, false);
        }

        giftCardViewHolder.line1.setText(stTop);
        if (travelTicketPaymentModel.mTicketType == TravelTicketTypeEnum.I) {
            giftCardViewHolder.line1Explain.setVisibility(View.VISIBLE);
        }else {
            giftCardViewHolder.line1Explain.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(stUnder)) {
            giftCardViewHolder.line2.setVisibility(View.VISIBLE);
            giftCardViewHolder.line2.setText(stUnder);
        } else {
            giftCardViewHolder.line2.setVisibility(View.GONE);
        }
        giftCardViewHolder.right.setText(stRight);

        itemView.setEnabled(travelTicketPaymentModel.mIsSelectable);
    }

    /**
     *  获取礼品卡显示标题
     * */
    private String getPaymentTitle(TravelTicketPaymentModel model){
        String stTop;
        // X and Y titles get a gift card prefix; every other type uses the model name alone.
        switch (model.mTicketType) {
            case X:
            case Y:
                stTop = getString(R.string.pay_gift_card_front) + model.getName();
                break;
            default:
                stTop = model.getName();
                break;
        }
        return stTop;
    }

    /**
     * 设置礼品卡服务费描述，并按可用宽度截断
     */
    private void setGiftCardServiceFee(GiftCardInfoViewHolder giftCardViewHolder, TravelTicketPaymentModel travelTicketPaymentModel) {
        // 需要服务费
        giftCardViewHolder.rate.cleanText();
        boolean isNeedColor = false;
        // Fee text appears only for available models with a positive rate; otherwise the tip view
        // keeps the text that cleanText left.
        if (travelTicketPaymentModel.mServiceFeeRate > 0 && travelTicketPaymentModel.mIsAvailable) {
            if (travelTicketPaymentModel.getServiceFeePrice().priceValue > 0) {
                // 应该付服务费
                isNeedColor = true;
                // Server text for key 31000101-49 takes precedence over the built-in pieces;
                // transFormStyle fills its rate and amount placeholders.
                if (!StringUtil.isEmpty(mCacheBean.getStringFromTextList("31000101-49"))) {
                    giftCardViewHolder.rate.setText(transFormStyle(mCacheBean.getStringFromTextList("31000101-49")
                            , travelTicketPaymentModel.getRateDesp(false)
                            , PayUtil.toDecimalString(travelTicketPaymentModel.getServiceFeePrice().priceValue)));
                } else {
                    giftCardViewHolder.rate.addText(getString(R.string.pay_service_fee_has), R.style.text_13_000000_a40)
                            .addText(travelTicketPaymentModel.getRateDesp(true), R.style.pay_order_sum_unit_small_txt)
                            .addText(getString(R.string.pay_service_fee), R.style.text_13_000000_a40)
                            .addText(PayUtil.toDecimalStringWithRMB(travelTicketPaymentModel.getServiceFeePrice().priceValue), R.style.pay_order_sum_unit_small_txt)
                            .showText();
                }
            } else if (travelTicketPaymentModel.getUsePaymentPrice().priceValue > 0){
                // A model that is used but charged no fee gets the fee-less note.
                giftCardViewHolder.rate.addText(getString(R.string.pay_service_fee_less), R.style.text_13_000000_a40).showText();
            } else{
                String desp;
                // An unused model shows only its rate, taken from text key 31000101-48 with {0}
                // replaced, or from the default format.
                if (!StringUtil.isEmpty(mCacheBean.getStringFromTextList("31000101-48"))) {
                    desp = mCacheBean.getStringFromTextList("31000101-48").replace("{0}", travelTicketPaymentModel.getRateDesp(false));
                } else {
                    desp = String.format(getString(R.string.pay_service_fee_default), travelTicketPaymentModel.getRateDesp(true));
                }
                giftCardViewHolder.rate.addText(desp, R.style.text_13_000000_a40).showText();
            }

            // 计算服务费描述可用的最大宽度
            giftCardViewHolder.line2.measure(-2,-2);
            int[] screenSize = DeviceInfoUtil.getScreenSize(getResources().getDisplayMetrics());
            int screenWidth = screenSize[0]-DeviceInfoUtil.getPixelFromDip(15.0F);
            int svgSize = DeviceInfoUtil.getPixelFromDip(20.0F);
            int line_2_width = giftCardViewHolder.line2.getMeasuredWidth();
            int rightPadding = DeviceInfoUtil.getPixelFromDip(45.0F);
            // Width left for the fee text: screen width minus a 15dp margin, the 20dp icon, the
            // measured balance line and 45dp of padding. At 3 px per dp on a 1080 px screen with a
            // 300 px balance line, that is 1080−45−60−300−135 = 540 px.
            int maxRateTextWidth = screenWidth-svgSize-line_2_width-rightPadding;
            // Trimming returns a plain string, so the amount and percentage styling is applied
            // again afterwards when a fee is charged.
            String desp = getRateContent(giftCardViewHolder.rate.getText().toString(),giftCardViewHolder.rate.getTextSize(),maxRateTextWidth);
            if (isNeedColor){
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(desp);
                Spannable span = getRateWithColor(stringBuilder);
                giftCardViewHolder.rate.setText(span);
            }else {
                giftCardViewHolder.rate.setText(desp);
            }
        }
    }

    /**
     * @param stringBuilder 原始文字
     * @描述：为服务费描述中的金额与百分比设置样式 <br>
     */
    private Spannable getRateWithColor(SpannableStringBuilder stringBuilder){
        // Styles every yuan amount such as ￥3.00 and every percentage such as 1.5% in the text;
        // each search resumes at the end of the previous match. The builder passed in is modified
        // and returned.
        int start = 0;
        int end = 0;
        // 人民币金额
        Pattern p = Pattern.compile("￥[0-9]+([.]{0,1}[0-9]+){0,1}");
        Matcher m = p.matcher(stringBuilder);
        start = 0;
        end = 0;
        while (m.find(end)) {
            start = m.start();
            end = m.end();
            stringBuilder.setSpan(new TextAppearanceSpan(getActivity(),R.style.pay_order_sum_unit_small_txt),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 百分比
        p = Pattern.compile("[0-9]+([.]{0,1}[0-9]+){0,1}%");
        m = p.matcher(stringBuilder);
        start = 0;
        end = 0;
        while (m.find(end)) {
            start = m.start();
            end = m.end();
            stringBuilder.setSpan(new TextAppearanceSpan(getActivity(), R.style.pay_order_sum_unit_small_txt), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return stringBuilder;
    }

    private String getRateContent(String text, float textsize, int maxRateTextWidth) {

        // Null or empty text, or a width of zero or less, gives an empty string.
        if (text == null || StringUtil.isEmpty(text)) {
            return "";//如果没有传值，直接返回空字符串
        }
        if (maxRateTextWidth<=0){
            return "";
        }

        float contactNameTextsize = textsize;


        int mLimitContactsLength = maxRateTextWidth;
        //文字的长度大于了指定长度
        Paint mPaint = new Paint();
        mPaint.setTextSize(contactNameTextsize);

        char[] contactNameCharArray = text.toCharArray();
        float drawedWidth = 0;
        int textCount = contactNameCharArray.length;
        // Characters are measured one at a time with a Paint at the view's text size. Once the
        // running width has passed the limit, the characters seen so far are returned; otherwise
        // the whole text comes back.
        for (int k = 0; k < textCount; k++) {
            float width = mPaint.measureText(contactNameCharArray, k, 1);
            if (mLimitContactsLength < drawedWidth) {
                return String.valueOf(text.subSequence(0, k));
            } else {
                drawedWidth += width;
            }
        }
        return text;
    }

    /**
     * 将模板中的百分比和价格替换并设置样式
     * @return 带样式的文字
     */
    private Spannable transFormStyle(String raw, String percent, String price) {
        Spannable span = null;
        // Applies only when the template contains both % and ￥; otherwise the raw text is returned
        // unstyled. Spans go on {0}% and ￥{1} first, then the first {0} and {1} are replaced on
        // the builder. For example, with 1.5 and 3.00, "{0}%…￥{1}" becomes "1.5%…￥3.00".
        if (raw.contains("%") && raw.contains("￥")) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(raw);
            // 百分比
            int indexPercentStart = raw.indexOf("{0}%");
            int indexPercentEnd = "{0}%".length();
            // 中文 ￥
            int indexSymbolStart = raw.indexOf("￥{1}");
            int indexSymbolEnd = "￥{1}".length();

            stringBuilder.setSpan(new TextAppearanceSpan(getActivity(),R.style.pay_order_sum_unit_small_txt),
                    indexPercentStart, (indexPercentStart + indexPercentEnd), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            stringBuilder.setSpan(new TextAppearanceSpan(getActivity(),R.style.pay_order_sum_unit_small_txt),
                    indexSymbolStart, (indexSymbolStart + indexSymbolEnd), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            // %
            indexPercentStart = stringBuilder.toString().indexOf("{0}");
            indexPercentEnd = "{0}".length();
            stringBuilder.replace(indexPercentStart, (indexPercentStart + indexPercentEnd), percent);
            indexSymbolStart = stringBuilder.toString().indexOf("{1}");
            indexSymbolEnd = "{1}".length();
            span = stringBuilder.replace(indexSymbolStart, (indexSymbolStart + indexSymbolEnd), price);
        }else {
            span = new SpannableString(raw);

        }
        return span;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before re-sending, so later resumes do not fetch account info again.
        if (isFromMyCtrip) {
            isFromMyCtrip = false;
            sendGetAccountInfoService();
        }
    }

    /**
     * @說明：弹出服务费详情页面 <br>
     */
    private void showServiceFeeDialog() {
        if (getActivity() != null) {
            // Both help dialogs are CUSTOMER dialogs whose bodies come from getCustomerView by
            // tag; they are backable and spaceable.
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                    CtripDialogType.CUSTOMER, DIALOG_TAG_SERVICE_FEE);
            CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true)
                    .creat();
            CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel,
                    GiftCardFragment.this, getActivity());
        }
    }

    /**
     * 显示积分说明弹窗 <br>
     */
    private void showIntegralExplainDialog() {
        if (getActivity() != null) {
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                    CtripDialogType.CUSTOMER, DIALOG_TAG_INTEGRAL_EXPLAIN);
            CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true)
                    .creat();
            CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel,
                    GiftCardFragment.this, getActivity());
        }
    }

    @Override
    public View getCustomerView(String tag) {
        // Tags are compared case-insensitively, each body removes its own dialog by the same tag
        // on cancel, and an unknown tag gives null.
        if (DIALOG_TAG_SERVICE_FEE.equalsIgnoreCase(tag)) {
            ServiceFeeTipDialog serviceFeeTipDialog = new ServiceFeeTipDialog(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            layoutParams.leftMargin = DeviceInfoUtil.getPixelFromDip(20);
            layoutParams.rightMargin = DeviceInfoUtil.getPixelFromDip(20);
            serviceFeeTipDialog.setLayoutParams(layoutParams);
            // 显示基本所有信息
            serviceFeeTipDialog.showServiceFee(mCacheBean.travelTicketList);

            serviceFeeTipDialog.setTips(mCacheBean.getStringFromTextList("31000101-47"));
            // 设置取消按钮监听
            serviceFeeTipDialog.setOnCancelClickListener(new ServiceFeeTipDialog.OnCancelClickListener() {
                @Override
                public void onCancel(View v) {
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(),
                            DIALOG_TAG_SERVICE_FEE);
                }
            });
            return serviceFeeTipDialog;
        } else if (DIALOG_TAG_INTEGRAL_EXPLAIN.equalsIgnoreCase(tag)) {
            GiftCardIntegralExplainDialog giftCardIntegralExplainDialog = GiftCardIntegralExplainDialog.newInstance(getContext(), mCacheBean);
            giftCardIntegralExplainDialog.setOnCancelClickListener(new GiftCardIntegralExplainDialog.OnCancelClickListener() {
                @Override
                public void onCancel() {
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(),
                            DIALOG_TAG_INTEGRAL_EXPLAIN);
                }
            });
            return giftCardIntegralExplainDialog;
        }

        return null;
    }

    @Override
    public boolean consumeKeyBackEvent() {
        // Returns false before onCreateView has run, letting back proceed.
        if (mOriginalTicketList == null || mCacheBean == null) {
            return false;
        }

        // When the selection differs from the snapshot, back is consumed and a dialog is shown.
        // With a selection, the user either confirms through the password flow or discards the
        // change; with none, the user confirms dropping the balances. When nothing changed, the
        // snapshot and fingerprint state are restored and false lets back proceed.
        boolean isAmountChanged = !isEqualTwoTravelList(mOriginalTicketList, mCacheBean.travelTicketList);

        // 当有变化时，则不退出页面
        if (isAmountChanged) {
            if(mUseTicket)
            {
                PayUtil.showExcute(this, "", getString(R.string.pay_input_pay_password_to_confirm_update), getString(R.string.btn_confirm), getString(R.string.discard_change), DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED, false, false);
            }
            else {
                PayUtil.showExcute(this, "", "确认不使用携程钱包的金额?", "不使用", "再想想", DIALOG_TAG_USED_TICKET_AMOUNT_CHANGED_TO_ZERO, false, false);

            }
            return true;
        } else {
            mCacheBean.travelTicketList = mOriginalTicketList;
            if(mOriginUseFinger){
                FingerInfoControl.setFingerPayInfo(mCacheBean);
            }else{
                FingerInfoControl.cleanFingerPayInfo(mCacheBean);
            }
        }

        return false;
    }

    @Override
    public boolean startPayFailProcssWithErrorCode(int errorCode) {
        boolean handledByMyself = false;
        // Switches on the cache bean's errorCode, not on the argument. Codes 16 and 17 both start
        // risk control, but only 16 is reported as handled. Code 9 retries by password. Codes 5
        // and 19 reload a PayTypeFragment target and close, and count as handled even without one.
        // Other codes return false.
        int errCode = mCacheBean.errorCode;
        switch (errCode) {
            case 16:
                handledByMyself = true;
                blockProcessWithRiskCtrl(mExcuteBlockProcess);
                break;
            case 17:
                blockProcessWithRiskCtrl(mExcuteBlockProcess);
                break;
            case 9:
                FingerInfoControl.cleanFingerPayInfo(mCacheBean);
                startPayVerify(false);
                break;
            case 5:
            case 19:
                if (getTargetFragment() != null) {
                    Fragment fragment = getTargetFragment();
                    if (fragment instanceof PayTypeFragment) {
                        ((PayTypeFragment) fragment).reloadFragment();
                        dismissSelf();
                    }
                }
                handledByMyself = true;
                break;
            default:
                break;
        }
        return handledByMyself;
    }

    /**
     * @描述：风控，密码验证处理接口 <br>
     */
    private IExcuteBlockProcess mExcuteBlockProcess = new IExcuteBlockProcess() {

        // Called when risk control passes; the payment continues with risk info that
        // writeRiskSuccessInfoToCache stores.
        @Override
        public void excuteBlockProcess(RiskSubtypeInfo riskSubInfo) {
            // 风控验证通过后继续支付流程
            sendTicketCheckServiceSuccess(riskSubInfo);

        }

        /**
         * @描述：从风控验证完成返回 <br>
         */
        @Override
        public void backFromRiskCtrl() {
            // 清空seqId
            mCacheBean.seqId = "";
        }

    };

    /**
     * Only the verify-success handler checks the target's type before calling this; the other
     * callers cast directly, so the target fragment must implement it.
     */
    public interface OnFinishClickListener {
        void onFinishClick(boolean isFullTicketPay);
    }

    /**
     * layout is the row view itself, whose tag carries the ticket type for the click handler.
     */
    private class GiftCardInfoViewHolder {
        View layout;
        SVGImageView svgIcon;
        TextView line1, line2, right;// 第一行文字， 第二行文字， 右方文字
        SVGImageView line1Explain;
        PayTipsView rate;// 使用积分，右方文字第二行
        View bottomLine;
    }
}
