package ctrip.android.pay.view;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.bus.Bus;
import ctrip.android.pay.R;
import ctrip.android.pay.presenter.IDSecondRoutePresenter;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.orderdetail.OrderDetailScrollView;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.base.PayTransationWorker;
import ctrip.android.pay.view.sdk.quickpay.PayTipsView;
import ctrip.android.pay.view.sms.CtripVerifySMSBroadcastReceiver;
import ctrip.android.pay.view.viewmodel.BillAddressViewModel;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewPageModel;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.base.ui.list.CtripDropdownListView;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.imm.CtripInputMethodManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Payment type page. It hosts card entry, gift card and third-party pay choices, and receives
 * callbacks from child fragments, dialogs, the scroll view and the third-party pay SDK listener.
 */
public class PayTypeFragment extends CtripServiceFragment
        implements GiftCardFragment.OnFinishClickListener, CardBinFragment.OnCardbinFinishClickListener, OnBankSelectListener,
        CtripCustomerFragmentCallBack, CtripSingleDialogFragmentCallBack, CtripSpaceAndCancelCallBack,
        CtripHandleDialogFragmentEvent, ListChoiceFragment.ChoiceListener<CardTableModel>,
        PayTypeContentScrollView.OnScrollListener, IOnKeyBackEvent, IProcessPayFail, IThirdPayStatus, IOpenApiListener,
        IDSecondRouteView {
    public static final String TAG_CUSTOM_PAYTYPE_SELECT = "paytype_select";

    public static final String ERROR_TAG_UPDATE_PHON_NO = "ERROR_TAG_UPDATE_PHON_NO";
    public static final String TAG_PAY_PAGE_BACK = "tag_pay_page_back";
    protected PaymentCacheBean mCacheBean;
    public static final String FRAGMENT_TAG = "PayTypeFragment";

    private static final String TAG_CUSTOM_VIEW_UPDATE_PHONE_NUMBER = "update_phone_number";
    private static final String TAG_CUSTOM_VIEW_CURRENCY_SELECT_NOTICE = "currency_select_notice";
    private static final String TAG_CUSTOM_VIEW_INTEGRAL_GUARANTEE_NOTICE = "integral_guarantee_notice";
    private static final String TAG_CUSTOM_VIEW_FOREIGN_CARD_FEE_NOTICE = "foreign_card_fee_notice";
    private static final String TAG_CUSTOM_VIEW_CASH_PAY_NOTICE = "cash_pay_notice";
    private static final String TAG_CUSTOM_VIEW_PAYMENT_NOTICE = "payment_notice";
    private static final String TAG_CUSTON_THIRDPAY_GIFTCARD_NOTICE = "thirdpay_giftcard_notice";
    private static final String TAG_CASH_PAY_CONFIRM = "tag_cash_pay_confirm";

    private static final String TAG_GUARANTEE_CONFIRM = "tag_guarantee_confirm";

    private static final String TAG_GUARANTEE_WITH_ALI_DBITT_CONFIRM = "tag_guarantee_with_ali_debit_confirm";

    private static final String TAG_INSTALL_WECHAT = "tag_install_wechat";

    private static final String TAG_TITLE_RIGHT_BUTTOM_HELP = "TAG_TITLE_RIGHT_BUTTOM_HELP";
    private static final String TAG_TITLE_RIGHT_BUTTOM_PHONE = "TAG_TITLE_RIGHT_BUTTOM_PHONE";
    private static final String DIALOG_ID_CARD_LIST = "DIALOT_ID_CARD_LIST";

    public static final String ACTION_CODE_PREFIX = "PAY";

    /**
     * Converted from dip to pixels once, when the class loads, using the device density at that
     * moment.
     */
    private static final int DIP_20 = DeviceInfoUtil.getPixelFromDip(20);

    protected TextView txtPayTypeHit;

    /**
     * Tag For fragment
     **/
    private final String TAG = getClass().getSimpleName();
    /**
     * Prefix shared by all session keys below, so this page's session values are grouped under one
     * namespace. For example, `SESSION_GET_VERIFY_CODE` becomes "PAY_SESSION_GET_VERIFY_CODE".
     */
    private static final String PAY_SESSION = "PAY_";

    // Session
    private static final String SESSION_GET_SHOW_USER_INFO = PAY_SESSION + "SESSION_GET_SHOW_USER_INFO";
    private static final String SESSION_QUERY_RATE_INFO = PAY_SESSION + "SESSION_QUERY_RATE_INFO";
    private static final String SESSION_QUERY_STAGE_INFO = PAY_SESSION + "SESSION_QUERY_STAGE_INFO";
    public static final String SESSION_VERIFY_PAY_INFO = PAY_SESSION + "SESSION_VERIFY_PAY_INFO";
    public static final String SESSION_QUERY_THIRD_PAY_RESULT_INFO = PAY_SESSION
            + "SESSION_QUERY_THIRD_PAY_RESULT_INFO";
    private static final String SESSION_UPDATE_PHONE_NUMBER = PAY_SESSION + "SESSION_UPDATE_PHONE_NUMBER";
    private static final String SESSION_GET_VERIFY_CODE = PAY_SESSION + "SESSION_GET_VERIFY_CODE";
    private static final String SESSION_GET_CASH_PAY_NOTICE = PAY_SESSION + "SESSION_GET_CASH_PAY_NOTICE";

    private static final String SESSION_GET_PAYMENT_NOTICE = PAY_SESSION + "SESSION_GET_PAYMENT_NOTICE";

    public static final String THIRD_PAY_PROGRESS_TAG = "ThirdPayProgressTag";
    /**
     * SVG ID
     **/
    private static final int SVG_SECURITY_EXPLAIN_ID = 0x100001;
    private static final int SVG_PAY_EXPLAIN_ID = 0x100002;

    /**
     * Upper bound on the number of characters accepted by text inputs on this page.
     */
    private static final int MAX_TEXT_INPUT_LENGTH = 40;

    private View rootView;
    private CtripTitleView ctvTitle;
    private CtripTextView ctvSubmit;
    private ViewGroup extraCardInputLayout;
    private PayPhoneGetVerifyView vPhoneGetVerify;
    protected ViewGroup llSaveBtnContainer;// 保存卡片信息按钮容器
    protected LinearLayout llSaveBtn;// 保存卡片信息按钮
    protected SVGImageView svgSaveBtn;// 保存卡片信息按钮图标
    private LinearLayout llCtvSecurityExplain;// 安全保障说明
    private LinearLayout llCtvPayExplain;// 支付方式说明
    private LinearLayout llCtvPayWarmTip;
    private PayPhoneGetVerifyView ceibPhoneVerifyCode;// 提示输入验证码

    private PayEditableInfoBar ceibNum;// 新卡卡号
    private PayEditableInfoBar ceibCvv;// 新卡安全码
    private PayEditableInfoBar ceibDate;
    private PayEditableInfoBar ceibBank;
    private PayEditableInfoBar ceibName;
    protected PayEditableInfoBar ceibIdCardNum;// 中国证件号
    private PayEditableInfoBar ceibUpdateDate;
    private LinearLayout llBankInfo;// 新卡银行信息
    private PayEditableInfoBar ceibCountry;// 卡片签发国家或地区
    private PayEditableInfoBar cibIdCard;// 证件信息
    private PayEditableInfoBar ceibBillAddress;// 账单地址
    private PaySelectInfoBar cibPayType;// 支付方式
    private CtripTextView ctvPayExplain;// 辅助信息
    protected CreditCardViewPageModel.PayCardOperateEnum operateEnum;

    // 优惠金额
    private long totalAvailablePrice;

    private boolean isOnlyCreditCardPay = false;

    private TextView tvSlavePrice;
    private TextView tvTopSlavePrice;
    private TextView tvGiftCardUsingState;
    private int giftCardCurrentState;// 礼品卡当前状态
    private TextView tvGiftCardAvailableType;
    private TextView tvGiftCardLabel;

    private int orderAmount;

    private boolean bSave = true;// 是否保存卡
    private boolean isRestrictOneCardNoUsed = false;// 是否限制单卡不可用
    protected boolean isAboardBooking = false;// 是否海外订单
    private boolean isCardAmountLimited = false;// 金额限制卡（小额卡）
    private View mBottomView = null;
    private OnBankSelectListener mOnBankSelectListener;
    private boolean mIsKeyboardShown = false;
    private ArrayList<View> mEditableInpuViews = new ArrayList<View>();

    private CreditCardViewItemModel mCreditCardViewItemModel;

    private TextView tvTotalPrice;
    private TextView tvTopTotalPrice;
    private TextView tvStillNeedToPay;
    private TextView tvPayRemind;
    private LinearLayout llMiddleTip;
    private View includeTopCommonPriceContainer;
    private TextView tvMiddleTip;
    private LinearLayout includeCommonPriceContainer;
    private RelativeLayout rlCommonPriceContainer;
    private LinearLayout llPayType;
    private LinearLayout llMorePayType;// 更多支付
    private SVGImageView svgGiftCardArrow;
    private RelativeLayout rlGiftCard;
    private LinearLayout llAdditionInfoLay;
    private RelativeLayout rlAdditionInfoLay;
    private SVGImageView svgAdditionInfoArrow;
    private LinearLayout llAdditionInfoArrow;
    private TextView tvAdditionInfoArrow;
    private LinearLayout llTopAdditionInfoArrow;
    private SVGImageView svgTopAdditionInfoArrow;
    private TextView tvTopAdditionInfoArrow;
    /** 根据操作状态来判断当前视图由折叠缩小为原始或者由原始展开铺满屏幕。 */
    private boolean mIsOrderDetailCollapsing = false;
    private boolean mIsOrderDetailExpanding = false;
    private LinearLayout llOrderSummaryTV;
    private boolean mIsOrderDetailExpanded = false;
    private boolean mHasOrderDetail;
    private PayTypeContentScrollView payTypeContentScrollView;
    private OrderDetailScrollView scAdditionInfoLay;
    private int mScAdditionInfoLayHeight;
    // 物理像素滑动距离
    private int mTouchSlop;
    private boolean mIsOrderDetailFlingStartFromBottom;
    private boolean mIsFlingStartWithOrderDetail;
    private boolean mIsOrderDetailScrollToBottom;
    private int mPreviousScrollPosition;
    private ViewGroup includePaymentNoticeViewGroup;
    private ImageView ivPaymentNoticeArrow;
    private TextView tvPaymentNoticeContent;
    private int paymentNoticeYPosition;
    private int fee;
    private TextView mIsRestrictView;
    private View.OnTouchListener orderDetailOnTouchListener;
    private View vBankListLineBlue;
    protected boolean isNew = false;
    private boolean shouldHidenGiftCard = false;
    private boolean isUseTicket = false;
    private boolean isOneCommonCreditCard = false;

    private PayTipsView mRecommendTips;
    private boolean mHasRecommend = false;

    private ViewGroup mRecommendPayGroup = null;
    private ViewGroup mRecommendPayAnimGroup = null;
    private boolean mNeedForceExpandAnim = false;
    private long mRecommendAnimOffset = 0L;

    /**
     * Starts as an empty model rather than null, so reads before the user picks an ID need no null
     * check.
     */
    private IDCardChildModel mIdCard = new IDCardChildModel();// 当前选择的证件信息
    /**
     * Same rule for the bill address: an empty model until one is chosen.
     */
    private BillAddressViewModel mBillAddress = new BillAddressViewModel();// 当前选择的账单地址

    private View vBankListLine;

    protected boolean isFromPayType = false;
    // 记录请求短信验证码成功的状态
    private boolean mHasRequestSMSVerifyCode = false;

    private IDSecondRoutePresenter mIDSecondRoutePresenter;
    /**
     * 是否从赠送卡页面过来
     */
    private boolean isFromGiftCard;

    /**
     * Pay bank type currently selected. It starts at 0 and is compared with 2048 on submit to
     * decide whether NFC is required.
     */
    private int selectPayBankType = 0;

    // session local value

    private boolean isShowPaymentNoticeBanner;
    private boolean isShowPaymentNoticeDialog;

    // session local value end
    private List<Integer> mSupportPayTypes = new ArrayList<Integer>();

    // pay worker
    private PayTransationWorker mPayWorker = null;

    private int mLabelWidth;
    private Drawable mBottomViewOriginalDrawable;

    private Context mContext;
    private PayTypeFragmentUtil.TakeSpendStageDelegate mPayTypeFragmentDelegate;
    private CtripBaseDialogFragmentV2 mThirdPayProgressDialog;
    private PayNoticeDialog mThirdPayWithGiftCardDialog;
    /**
     * Set to true only after a third-party pay request succeeds.
     */
    private boolean mIsThirdPayRequestSuccess = false;
    private IOpenApi mOpenApi = null;

    // handler message for dialog
    private static final int MSG_DISMISS_THRID_PAY_PROGRESS_DIALOG = 4096;
    /**
     * Delay in milliseconds before that dialog is closed automatically: 15000 ms is 15 seconds.
     */
    private static final int DISMISS_THIRD_PAY_PROGRESS_DIALOG_TIME = 15000;
    /**
     * Becomes true once the first layout pass has finished.
     */
    private boolean mIsFirstLayoutFinished;
    private PayTypeHandler mHandler = null;

    private int mIdCardPosition;
    private View flScrollFrame;
    private CtripDropdownListView mIdCardList;

    /**
     * Arrow direction constants, 0 for down and 1 for up, used for the expand and collapse
     * indicators.
     */
    private static final int ARROW_DOWN = 0;
    private static final int ARROW_UP = 1;

    private CtripTitleView.SimpleTitleClickListener mSimpleTitleClickListener = new CtripTitleView.SimpleTitleClickListener() {
        @Override
        public void onLogoClick(View view) {
            // Back-logo tap: logs the back action with the order id, request id and business type,
            // then hides the keyboard. `mCacheBean` and its `orderInfoModel` must be set before
            // the title is clickable, or this line fails.
            PayUtil.logCode("c_pay_payway_back", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
            CtripInputMethodManager.hideSoftInput(PayTypeFragment.this);
        }

        @Override
        public void onButtonClick(View view) {
            if (view.getTag() == TAG_TITLE_RIGHT_BUTTOM_HELP) {
                PayUtil.logCode("c_pay_main_help", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
                String url;
                // The help chat page differs between the test and production environments. The
                // choice follows `Env` at click time.
                if (Env.isTestEnv()) {
                    url = "https://test.pay-help.example/webapp/LivechatH5/chat?version=2.0&origin=1&groupcode=payment";
                } else {
                    url = "https://m.pay-help.example/webapp/LivechatH5/chat?version=2.0&origin=1&groupcode=payment";
                }
                CtripH5Manager.goToH5Container(getActivity(), url, "");
            } else if (view.getTag() == TAG_TITLE_RIGHT_BUTTOM_PHONE) {
                // The phone button and the right title button both start a call through `Bus`. The
                // number comes from the `call/getChannelNumber` lookup at each click.
                Bus.callData((CtripBaseActivity) getActivity(), "call/goCall", (CtripBaseActivity) getActivity(),
                        (String) Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"), null, null);
            }
        }
    };

    /**
     * Single click handler for all clickable views on the page, dispatched by view id. Branches
     * that end in `return` skip nothing after the if-chain, so the returns matter only if code is
     * added below it.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Drops a second tap that lands within the fast-double-click window, so one gesture
            // cannot open two dialogs or submit twice. Every branch below depends on this guard.
            if (CheckDoubleClick.isFastDoubleClick())
                return;
            int id = view.getId();
            if (id == R.id.ctvSubmit) {
                // Samsung Pay needs NFC
                if (selectPayBankType == 2048) {
                    if (!PayUtil.isSupportNfc(mContext)) {
                        PayUtil.showErrorInfo(getActivity(), getResources()
                                        .getString(R.string.pay_samsung_pay_need_nfc),
                                getResources().getString(R.string.common_iknow), "");
                        return;
                    }
                }
                // `submitPay()` runs only when `PayUtil` does not intercept the click as a
                // repeated submission for the current cache bean.
                if (!PayUtil.isInterceptRepeatSubmit(mCacheBean, PayTypeFragment.this)) {
                    submitPay();
                }

            } else if (id == R.id.llCtvSecurityExplain) {
                PayUtil.logCode("c_pay_payway_safe", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
                go2CreditCardSecurityInstruction();
                return;

            } else if (id == R.id.llCtvPayExplain) {
                if (mCacheBean.isGurantee) {
                    PayUtil.logCode("c_pay_payway_guarantee", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
                } else {
                    PayUtil.logCode("c_pay_payway_dis", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
                }
                go2CreditCardPayIntruction();
                return;
            } else if (id == R.id.rlGiftCard) {
                PayUtil.logCode("c_pay_payway_wallet", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
                go2GiftCard();

            } else if (id == R.id.vPhoneGetVerify) {
                // The phone-change dialog opens only when the card's phone number may be modified.
                // Otherwise the click falls through with no action besides the double-click guard.
                if (!mCreditCardViewItemModel.isPhoneUnModify) {
                    PayUtil.logCode("c_pay_payway_tel", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);

                    PayTypeFragmentUtil.showCustomerDialogWithDiffTag(TAG_CUSTOM_VIEW_UPDATE_PHONE_NUMBER,
                            getFragmentManager(), PayTypeFragment.this, getActivity());
                    return;
                }
            } else if (id == R.id.no_pay_type_cover_back_to_home) {
                //点击回到首页
                goHome(0);
            } else if (id == R.id.common_titleview_btn_right1) {

                CtripActionLogUtil.logCode("c_item");

                // `getActivity()` is null once the fragment is detached. The call is skipped then,
                // because the activity is cast and passed as the caller.
                if (getActivity() != null) {
                    Bus.callData((CtripBaseActivity) getActivity(), "call/goCall", (CtripBaseActivity) getActivity(),
                            (String) Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"), null, null);
                }

                return;
            } else if (id == R.id.cibIdCard) {
                PayUtil.logCode("c_pay_payway_type", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);

                // The soft keyboard is hidden before the list appears, so the list is not covered
                // by the input method.
                hideSoftInputFromWindow();
                showIdCardList();
            } else if (id == R.id.cibPayType) {
                PayUtil.logCode("c_pay_payway_change", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
                PayTypeFragmentUtil.showPayTypeSelectDialog(TAG_CUSTOM_PAYTYPE_SELECT, getFragmentManager(), PayTypeFragment.this, getActivity());

                return;

            } else if (id == R.id.ceibCountry) {

                hideSoftInputFromWindow();
                // The label width is reapplied before leaving for the country list, so this bar
                // lines up with the other input bars when the page is shown again. The bill
                // address branch does the same.
                ceibCountry.setLabelWidthByLine(mLabelWidth);
                go2CountryList();

            } else if (id == R.id.ceibBillAddress) {
                hideSoftInputFromWindow();
                ceibBillAddress.setLabelWidthByLine(mLabelWidth);
                go2BillAddress();
            } else if (id == R.id.llCtvWarmTip) {
                go2WarmTipPayIntruction();
            } else if (id == R.id.includePaymentNoticeLayout) {

                // Tapping the notice banner opens the dialog only when the session enabled the
                // notice dialog. Otherwise the tap does nothing.
                if (isShowPaymentNoticeDialog) {
                    PayTypeFragmentUtil.showCustomerDialogWithDiffTag(TAG_CUSTOM_VIEW_PAYMENT_NOTICE, getFragmentManager(), PayTypeFragment.this, getActivity());
                }
            }
        }
    };

    /**
     * Static handler that reaches the fragment only through a weak reference. A message still
     * queued after the fragment is gone then neither keeps it alive nor touches its views. Keep it
     * static: a non-static inner class would hold the fragment strongly.
     */
    private static class PayTypeHandler extends Handler {
        private WeakReference<PayTypeFragment> mFragmentWeakReference = null;

        public PayTypeHandler(PayTypeFragment fragment) {
            mFragmentWeakReference = new WeakReference<PayTypeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reference is set in the constructor and never cleared here, but both levels are
            // checked so a collected fragment turns the message into a no-op.
            if (mFragmentWeakReference != null) {
                PayTypeFragment fragment = mFragmentWeakReference.get();
                if (fragment != null) {
                    switch (msg.what) {
                        // The only handled message. Any other `what` value is ignored, so a new
                        // message type needs its own case here.
                        case MSG_DISMISS_THRID_PAY_PROGRESS_DIALOG:
                            fragment.dismissPayProgressDialog();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    private CtripVerifySMSBroadcastReceiver ctripVerifySMSBroadcastReceiver;
}
