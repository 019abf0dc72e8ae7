package ctrip.android.pay.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.keyboard.CtripKeyboardEditText;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.pay.R;
import ctrip.android.pay.business.CreditCardUtil;
import ctrip.android.pay.business.Spans;
import ctrip.android.pay.business.model.enumclass.BasicUseTypeEnum;
import ctrip.android.pay.business.model.enumclass.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.presenter.IDSecondRoutePresenter;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.sender.model.OrderSubmitPaymentModel;
import ctrip.android.pay.sender.model.PayInfoModel;
import ctrip.android.pay.sender.model.RiskControlInfo;
import ctrip.android.pay.sender.model.RiskSubtypeInfo;
import ctrip.android.pay.sender.model.TravelTicketPaymentModel;
import ctrip.android.pay.sender.sender.CtripPaymentSender;
import ctrip.android.pay.view.commonview.ListChoiceForBank;
import ctrip.android.pay.view.commonview.ListChoiceForCountry;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.commonview.PayTypeViewHolder;
import ctrip.android.pay.view.commonview.help.PayTypeSelectDialogCreater;
import ctrip.android.pay.view.commonview.ordersummary.PayOrderSummaryController;
import ctrip.android.pay.view.component.IExcuteBlockProcess;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.component.RiskCtrlProcProxy;
import ctrip.android.pay.view.fingeridentify.FingerInfoControl;
import ctrip.android.pay.view.fingeridentify.FingerPassUtil;
import ctrip.android.pay.view.h5.url.H5PayURL;
import ctrip.android.pay.view.interpolator.ThirdPayInterpolator;
import ctrip.android.pay.view.orderdetail.OrderDetailScrollView;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.sdk.base.CtripPayTransaction;
import ctrip.android.pay.view.sdk.base.PayTransationWorker;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import ctrip.android.pay.view.sdk.ordinarypay.PayHandle;
import ctrip.android.pay.view.sdk.quickpay.DeviceInfos;
import ctrip.android.pay.view.sdk.quickpay.PayTipsView;
import ctrip.android.pay.view.sdk.spendpay.TakeSpendStagePresenter;
import ctrip.android.pay.view.sms.CtripVerifySMSBroadcastReceiver;
import ctrip.android.pay.view.sms.VerifySMSListener;
import ctrip.android.pay.view.utils.IDCardUtil;
import ctrip.android.pay.view.utils.PayAnimationUtil;
import ctrip.android.pay.view.utils.ThirdPayUtils;
import ctrip.android.pay.view.utils.UIUtils;
import ctrip.android.pay.view.viewmodel.BillAddressTransModel;
import ctrip.android.pay.view.viewmodel.BillAddressViewModel;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.android.pay.view.viewmodel.CountryViewModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewPageModel.PayCardOperateEnum;
import ctrip.android.pay.view.viewmodel.CreditCardViewPageModel;
import ctrip.android.pay.view.viewmodel.PaymentType;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.base.ui.list.CtripDropdownListView;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.android.login.util.WeChatUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Payment type page. It hosts card entry, gift card and third-party pay choices, and receives
 * callbacks from child fragments, dialogs, the scroll view and the third-party pay SDK listener.
 *
 * 实现支付流程单页面的主要页面功能类
 */
public class PayTypeFragment extends CtripServiceFragment
        implements GiftCardFragment.OnFinishClickListener, CardBinFragment.OnCardbinFinishClickListener, OnBankSelectListener,
        CtripCustomerFragmentCallBack, CtripSingleDialogFragmentCallBack, CtripSpaceAndCancelCallBack,
        CtripHandleDialogFragmentEvent, ListChoiceFragment.ChoiceListener<CardTableModel>,
        PayTypeContentScrollView.OnScrollListener, IOnKeyBackEvent, IProcessPayFail, IThirdPayStatus, IOpenApiListener,
        IDSecondRouteView {
    /**
     * Tag for the pay type choice dialog. getCustomerView and several callers use the literal
     * "paytype_select", so this value and those literals must stay equal.
     */
    public static final String TAG_CUSTOM_PAYTYPE_SELECT = "paytype_select";

    /**
     * Tag of the error dialog whose single button reopens the phone-number editor in
     * onSingleBtnClick.
     */
    public static final String ERROR_TAG_UPDATE_PHON_NO = "ERROR_TAG_UPDATE_PHON_NO";

    /**
     * Tag of the leave-payment confirmation built in showGoBackPrompt.
     */
    public static final String TAG_PAY_PAGE_BACK = "tag_pay_page_back";

    /**
     * Shared payment cache. onCreate takes it from mViewData, and almost every method reads or
     * writes it. It must be set before onCreateView runs.
     */
    protected PaymentCacheBean mCacheBean;

    public static final String FRAGMENT_TAG = "PayTypeFragment";

    /**
     * Custom dialog tags. getCustomerView matches each one against a string literal with the same
     * text, so renaming a constant alone would stop its dialog from being built.
     */
    private static final String TAG_CUSTOM_VIEW_UPDATE_PHONE_NUMBER = "update_phone_number";

    private static final String TAG_CUSTOM_VIEW_CURRENCY_SELECT_NOTICE = "currency_select_notice";

    private static final String TAG_CUSTOM_VIEW_INTEGRAL_GUARANTEE_NOTICE = "integral_guarantee_notice";

    private static final String TAG_CUSTOM_VIEW_FOREIGN_CARD_FEE_NOTICE = "foreign_card_fee_notice";

    private static final String TAG_CUSTOM_VIEW_CASH_PAY_NOTICE = "cash_pay_notice";

    private static final String TAG_CUSTOM_VIEW_PAYMENT_NOTICE = "payment_notice";

    private static final String TAG_CUSTON_THIRDPAY_GIFTCARD_NOTICE = "thirdpay_giftcard_notice";

    /**
     * Tag of the plain confirm dialog for cash payment. onPositiveBtnClick matches it, ignoring
     * case, and then calls go2CashPay.
     */
    private static final String TAG_CASH_PAY_CONFIRM = "tag_cash_pay_confirm";

    private static final String TAG_GUARANTEE_CONFIRM = "tag_guarantee_confirm";

    private static final String TAG_GUARANTEE_WITH_ALI_DBITT_CONFIRM = "tag_guarantee_with_ali_debit_confirm";

    /**
     * Tag of the prompt shown by goThirdPay when pay type 8 is chosen and PayUtil.isWXpayInstalled
     * is false; onPositiveBtnClick opens a download page for it.
     */
    private static final String TAG_INSTALL_WECHAT = "tag_install_wechat";

    /**
     * Tag strings put on the title's right icon. setTitleRightButton uses literals with the same
     * text, and the title listener compares them with ==, which matches because equal string
     * literals are the same interned object.
     */
    private static final String TAG_TITLE_RIGHT_BUTTOM_HELP = "TAG_TITLE_RIGHT_BUTTOM_HELP";

    private static final String TAG_TITLE_RIGHT_BUTTOM_PHONE = "TAG_TITLE_RIGHT_BUTTOM_PHONE";

    /**
     * The value is spelled "DIALOT_ID_CARD_LIST". getCustomerView and showIdCardList use that
     * exact literal, so it must not be corrected in one place only.
     */
    private static final String DIALOG_ID_CARD_LIST = "DIALOT_ID_CARD_LIST";

    public static final String ACTION_CODE_PREFIX = "PAY";

    /**
     * 20 dp in pixels, computed once when the class loads. It is the bottom gap kept when the
     * height of the expanded order detail is capped.
     */
    private static final int DIP_20 = DeviceInfoUtil.getPixelFromDip(20);

    protected TextView txtPayTypeHit;

    /**
     * Tag For fragment
     **/
    private final String TAG = getClass().getSimpleName();

    /**
     * Prefix for request session keys. cancelOtherSession calls pass literals such as
     * "PAY_SESSION_QUERY_RATE_INFO", which equal this prefix plus the names below, so one request
     * of each kind replaces an earlier one.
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

    /**
     * Tag under which PayUtil.showProcess adds the payment progress dialog.
     */
    public static final String THIRD_PAY_PROGRESS_TAG = "ThirdPayProgressTag";

    /**
     * SVG ID
     **/
    private static final int SVG_SECURITY_EXPLAIN_ID = 0x100001;

    private static final int SVG_PAY_EXPLAIN_ID = 0x100002;

    /**
     * Maximum length of free-text input; initViews passes the same 40 as a literal to
     * ceibName.setMaxLength.
     */
    private static final int MAX_TEXT_INPUT_LENGTH = 40;

    private View rootView;

    private CtripTitleView ctvTitle;

    private CtripTextView ctvSubmit;

    /**
     * Holds the country, bank and bill-address rows; it is shown only when at least one of them is
     * needed.
     */
    private ViewGroup extraCardInputLayout;

    /**
     * Row showing the bank-bound phone number. It is editable only when the card has no stored
     * number; tapping it may open the phone-update dialog.
     */
    private PayPhoneGetVerifyView vPhoneGetVerify;

    protected ViewGroup llSaveBtnContainer;

// 保存卡片信息按钮容器
    protected LinearLayout llSaveBtn;

// 保存卡片信息按钮
    protected SVGImageView svgSaveBtn;

// 保存卡片信息按钮图标
    private LinearLayout llCtvSecurityExplain;

// 安全保障说明
    private LinearLayout llCtvPayExplain;

// 支付方式说明
    private LinearLayout llCtvPayWarmTip;

    /**
     * SMS verification code field with its own send button. mSendButtonClickListener and
     * mGetVerifyCodeServerInterface drive its progress and countdown.
     */
    private PayPhoneGetVerifyView ceibPhoneVerifyCode;

// 提示输入验证码

    private PayEditableInfoBar ceibNum;

// 新卡卡号
    private PayEditableInfoBar ceibCvv;

// 新卡安全码
    private PayEditableInfoBar ceibDate;

    private PayEditableInfoBar ceibBank;

    private PayEditableInfoBar ceibName;

    /**
     * ID number input. It uses the in-app keyboard and, for ID type 1, the formatting TextWatcher.
     */
    protected PayEditableInfoBar ceibIdCardNum;

// 中国证件号
    private PayEditableInfoBar ceibUpdateDate;

    private LinearLayout llBankInfo;

// 新卡银行信息
    private PayEditableInfoBar ceibCountry;

// 卡片签发国家或地区
    private PayEditableInfoBar cibIdCard;

// 证件信息
    private PayEditableInfoBar ceibBillAddress;

// 账单地址
    private PaySelectInfoBar cibPayType;

// 支付方式
    private CtripTextView ctvPayExplain;

// 辅助信息
    protected CreditCardViewPageModel.PayCardOperateEnum operateEnum;

    // 优惠金额
    private long totalAvailablePrice;

    /**
     * Not written by the code shown here; false keeps it neutral.
     */
    private boolean isOnlyCreditCardPay = false;

    private TextView tvSlavePrice;

    private TextView tvTopSlavePrice;

    private TextView tvGiftCardUsingState;

    /**
     * Gift-card row state set by initGiftCardLayout: 0 when some balance is usable, 1 when a
     * ticket has a service error but others are usable, 2 when nothing is usable. refreshGiftCard
     * and setGiftCardUsingStateStyle branch on it.
     */
    private int giftCardCurrentState;

// 礼品卡当前状态
    private TextView tvGiftCardAvailableType;

    private TextView tvGiftCardLabel;

    /**
     * Not written by the code shown here.
     */
    private int orderAmount;

    /**
     * Whether a newly added card is saved as a used card. updateSaveBtn resets it to true only for
     * new cards in the credit or debit categories, and setViewData copies it into
     * cardViewPageModel.saveAsUsedCard for ADD only.
     */
    private boolean bSave = true;

// 是否保存卡
    private boolean isRestrictOneCardNoUsed = false;

// 是否限制单卡不可用
    protected boolean isAboardBooking = false;

// 是否海外订单
    private boolean isCardAmountLimited = false;

// 金额限制卡（小额卡）
    private View mBottomView = null;

    /**
     * Points to this fragment, set in initVariables. Card selections from the card-bin page and
     * the default card go through it.
     */
    private OnBankSelectListener mOnBankSelectListener;

    /**
     * Updated on every global layout from the height difference between the window and the root
     * view; read to hide the recommend banner while typing.
     */
    private boolean mIsKeyboardShown = false;

    /**
     * Visible editable inputs in display order, rebuilt by processInputShowByCardProperty.
     * setInputNext links each one to the next for the keyboard's Next action. onDestroy sets it to
     * null.
     */
    private ArrayList<View> mEditableInpuViews = new ArrayList<View>();

    /**
     * The card that is currently selected. It is replaced by updateSelectPayData, and only cloned
     * copies go into cardViewPageModel.
     */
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

    private LinearLayout llMorePayType;

// 更多支付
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

    /**
     * Set when the expand animation starts and cleared when collapsing finishes or when
     * collapseOrderDetailNoAnimation runs. While it is true, touches on the content scroll view
     * are consumed.
     */
    private boolean mIsOrderDetailExpanded = false;

    /**
     * True only when the cache carries order detail content. The toggle and the swipe handlers do
     * nothing without it.
     */
    private boolean mHasOrderDetail;

    private PayTypeContentScrollView payTypeContentScrollView;

    private OrderDetailScrollView scAdditionInfoLay;

    /**
     * Capped height of the order-detail panel, taken after the first layout in
     * setClickedListenerToAmountLay and used as the expand target.
     */
    private int mScAdditionInfoLayHeight;

    // 物理像素滑动距离
    private int mTouchSlop;

 // 是否正在expand
    private boolean mIsOrderDetailFlingStartFromBottom = false;

    /*******************************************************
     *订单详情展开收起控制
     */
    private boolean mIsFlingStartWithOrderDetail = false;

    /**
     * True while the detail scroll view sits at its bottom edge, computed in the scroll listener
     * and also when the content fits without scrolling.
     */
    private boolean mIsOrderDetailScrollToBottom = false;

    /**
     * Scroll position saved when the detail expands, so collapsing can scroll back to where the
     * user was.
     */
    private int mPreviousScrollPosition;

    private ViewGroup includePaymentNoticeViewGroup;

    private ImageView ivPaymentNoticeArrow;

    private TextView tvPaymentNoticeContent;

    /**
     * The last scroll Y passed to onScroll. The notice banner is dropped in right away only when
     * this is 0, meaning the page is at its top.
     */
    private int paymentNoticeYPosition;

    /**
     * Foreign card fee in priceValue units; getForeignCardFee always returns a multiple of 100.
     * calculateForeignCardFree sets it, and a value above zero leads to the fee dialog before
     * paying.
     */
    private int fee;

    private TextView mIsRestrictView;

    private View.OnTouchListener orderDetailOnTouchListener;

    private android.view.View vBankListLineBlue;

    protected boolean isNew = false;

    /**
     * Hides the gift-card row. It starts true for non-member logins, and initGiftCardLayout may
     * change it either way based on the ticket list.
     */
    private boolean shouldHidenGiftCard = false;

    /**
     * Whether gift-card balance is used with the chosen method. When set, 1 is ORed into the pay
     * type, e.g. cash 16 becomes 17 and instalment 512 becomes 513.
     */
    private boolean isUseTicket = false;

    /**
     * Not written by the code shown here.
     */
    private boolean isOneCommonCreditCard = false;

    private PayTipsView mRecommendTips;

    /**
     * Whether the recommendation banner should show. updateRecommendGroup clears it once the
     * chosen method differs from the cache's default pay info.
     */
    private boolean mHasRecommend = false;

    private ViewGroup mRecommendPayGroup = null;

    private ViewGroup mRecommendPayAnimGroup = null;

    /**
     * Set only while selectRecommend runs, so processInputShowByCardProperty expands the card
     * inputs with no start delay.
     */
    private boolean mNeedForceExpandAnim = false;

    /**
     * Delay plus duration of the long input-expand animation, returned by showInputWithAnimation.
     * The recommend banner and the delayed ID keyboard wait this long.
     */
    private long mRecommendAnimOffset = 0L;

    /**
     * The chosen ID type. iDCardType 0 means none is chosen, and checkNoDataForView reports that
     * as a missing ID type.
     */
    private IDCardChildModel mIdCard = new IDCardChildModel();

// 当前选择的证件信息
    private BillAddressViewModel mBillAddress = new BillAddressViewModel();

    private android.view.View vBankListLine;

    protected boolean isFromPayType = false;

    // 记录请求短信验证码成功的状态
    private boolean mHasRequestSMSVerifyCode = false;

    private IDSecondRoutePresenter mIDSecondRoutePresenter;

    /**
     * 是否从赠送卡页面过来
     */
    private boolean isFromGiftCard;

    /**
     * Selected pay type code: 0 none, 2 bank card, and larger single-bit codes such as 4, 8, 16,
     * 128, 256, 512, 1024, 2048 and 8192 for other methods. Most branching uses this value.
     */
    private int selectPayBankType = 0;

    // session local value

    private boolean isShowPaymentNoticeBanner;

    /**
     * Whether tapping the notice banner opens the full notice. It is true only when the first line
     * is wider than the view or the notice has more lines.
     */
    private boolean isShowPaymentNoticeDialog;

    // session local value end
    private List<Integer> mSupportPayTypes = new ArrayList<Integer>();

    // pay worker
    private PayTransationWorker mPayWorker = null;

    /**
     * Label width of 88 dp, applied to the input rows so their values line up.
     */
    private int mLabelWidth;

    /**
     * Background the current mBottomView had before it was given the footer style; restored the
     * next time the inputs are rebuilt.
     */
    private Drawable mBottomViewOriginalDrawable;

    private Context mContext;

    /**
     * Instalment-stage delegate; onResume forwards to it when one has been set.
     */
    private PayTypeFragmentUtil.TakeSpendStageDelegate mPayTypeFragmentDelegate;

    private CtripBaseDialogFragmentV2 mThirdPayProgressDialog;

    private PayNoticeDialog mThirdPayWithGiftCardDialog;

    /**
     * True once a verify reply has sent the user to a wallet; sendVeryfyPayInfo clears it. While
     * it is true and the result is unknown (-1), the back key queries the result.
     */
    private boolean mIsThirdPayRequestSuccess = false;

    /**
     * QQ wallet API, created lazily in qqWalletHandlerIntent. The same instance handles later
     * intents.
     */
    private IOpenApi mOpenApi = null;

    // handler message for dialog
    private static final int MSG_DISMISS_THRID_PAY_PROGRESS_DIALOG = 4096;

    /**
     * 15 seconds. handleThirdPayJump passes the same value as 15 * 1000 to hide the progress
     * dialog when the wallet gives no answer.
     */
    private static final int DISMISS_THIRD_PAY_PROGRESS_DIALOG_TIME = 15000;

    /**
     * Makes the order-detail height measurement run only once, on the first layout with a non-zero
     * height.
     */
    private boolean mIsFirstLayoutFinished;

    /**
     * Created in initVariables and released in onDestroy; it only delivers the delayed dismiss of
     * the progress dialog.
     */
    private PayTypeHandler mHandler = null;

    /**
     * Index of the current ID type in the shown dropdown, or -1. The failure callbacks reselect
     * it.
     */
    private int mIdCardPosition;

    private View flScrollFrame;

    private CtripDropdownListView mIdCardList;

    /**
     * Adjusts the window's soft-input mode as fragments come and go; created in onCreateView and
     * removed before replacement and in onDestroy.
     */
    private FragmentManager.OnBackStackChangedListener mBackStackChangedListener;

    /**
     * Named arrow states; refreshOrderSummayArrowStatus takes the same values as literals 0
     * (collapsed) and 1 (expanded).
     */
    private static final int ARROW_DOWN = 0;

    private static final int ARROW_UP = 1;

    /**
     * Title bar actions: the back logo logs and hides the keyboard; the right icon opens help or
     * starts a call depending on its tag.
     */
    private CtripTitleView.SimpleTitleClickListener mSimpleTitleClickListener = new CtripTitleView.SimpleTitleClickListener() {
        @Override
        public void onLogoClick(View view) {
            PayUtil.logCode("c_pay_payway_back", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
            CtripInputMethodManager.hideSoftInput(PayTypeFragment.this);
        }

        @Override
        public void onButtonClick(View view) {
            // The tag set by setTitleRightButton decides which action runs.
            if (view.getTag() == TAG_TITLE_RIGHT_BUTTOM_HELP) {
                PayUtil.logCode("c_pay_main_help", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
                String url;
                // The help page address depends on whether a test environment is active.
                if (Env.isTestEnv()) {
                    url = "https://test.pay-help.example/webapp/LivechatH5/chat?version=2.0&origin=1&groupcode=payment";
                } else {
                    url = "https://m.pay-help.example/webapp/LivechatH5/chat?version=2.0&origin=1&groupcode=payment";
                }
                CtripH5Manager.goToH5Container(getActivity(), url, "");
            } else if (view.getTag() == TAG_TITLE_RIGHT_BUTTOM_PHONE) {
                Bus.callData((CtripBaseActivity) getActivity(), "call/goCall", (CtripBaseActivity) getActivity(),
                        (String) Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"), null, null);
            }
        }
    };

    /**
     * Click handler shared by the submit button, help links, gift-card row, ID row, pay-type bar
     * and extra input rows; it branches on the view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Drops taps that come too quickly after the previous one, so one tap cannot submit
            // twice.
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
                // PayUtil.isInterceptRepeatSubmit decides whether a submit is already in progress.
                // Only when it returns false does submitPay start a new one.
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
                // The phone-update dialog opens only when the card allows its phone number to be
                // changed; otherwise the tap falls through and does nothing else.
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

                // The call route casts the host to CtripBaseActivity, so it runs only while the
                // fragment is attached.
                if (getActivity() != null) {
                    Bus.callData((CtripBaseActivity) getActivity(), "call/goCall", (CtripBaseActivity) getActivity(),
                            (String) Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"), null, null);
                }

                return;
            } else if (id == R.id.cibIdCard) {
                PayUtil.logCode("c_pay_payway_type", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);

                // The keyboard is hidden first so the dropdown is not covered.
                hideSoftInputFromWindow();
                showIdCardList();
            } else if (id == R.id.cibPayType) {
                PayUtil.logCode("c_pay_payway_change", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
                PayTypeFragmentUtil.showPayTypeSelectDialog(TAG_CUSTOM_PAYTYPE_SELECT, getFragmentManager(), PayTypeFragment.this, getActivity());

                return;

            } else if (id == R.id.ceibCountry) {

                hideSoftInputFromWindow();
                // The label width is reapplied by line count before leaving, so the row keeps its
                // layout on return.
                ceibCountry.setLabelWidthByLine(mLabelWidth);
                go2CountryList();

            } else if (id == R.id.ceibBillAddress) {
                hideSoftInputFromWindow();
                ceibBillAddress.setLabelWidthByLine(mLabelWidth);
                go2BillAddress();
            } else if (id == R.id.llCtvWarmTip) {
                go2WarmTipPayIntruction();
            } else if (id == R.id.includePaymentNoticeLayout) {

                // The full notice opens only when the layout check found the first line cut off or
                // the notice had more lines.
                if (isShowPaymentNoticeDialog) {
                    PayTypeFragmentUtil.showCustomerDialogWithDiffTag(TAG_CUSTOM_VIEW_PAYMENT_NOTICE, getFragmentManager(), PayTypeFragment.this, getActivity());
                }
            }
        }
    };

    /**
     * Delivers the delayed progress-dialog dismiss. It holds the fragment through a weak
     * reference, so a pending message cannot keep a destroyed fragment alive, and it ignores
     * messages once the fragment is gone.
     */
    private static class PayTypeHandler extends Handler {
        private WeakReference<PayTypeFragment> mFragmentWeakReference = null;

        public PayTypeHandler(PayTypeFragment fragment) {
            mFragmentWeakReference = new WeakReference<PayTypeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A cleared reference means the fragment was collected, so the message is dropped.
            if (mFragmentWeakReference != null) {
                PayTypeFragment fragment = mFragmentWeakReference.get();
                if (fragment != null) {
                    switch (msg.what) {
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

    /**
     * Receiver registered while a code is awaited. It is replaced on each new send, removed once a
     * code arrives, and removed again in onDetach.
     */
    private CtripVerifySMSBroadcastReceiver ctripVerifySMSBroadcastReceiver;

    /**
     * Callback used when the send-code reply reports failure, so the send button can be enabled
     * again at once.
     */
    protected interface SendVerifyCodeListener {
        void onSendVerifyCodeFail();
    }

    /**
     * Applies the recommended pay method when its banner is tapped. When the recommendation stays
     * within the same card category, the choice is applied at once; otherwise the banner collapses
     * first, together with any visible card inputs, and the choice is applied when that animation
     * ends.
     */
    private View.OnClickListener onRecommendClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (mCacheBean.recommendViewModel.isRecommendToType()
                    && mCacheBean.recommendViewModel.isRecommendCardCategory()) {
                selectRecommend();
            } else {
                Animation hideRecommendAnim = createHideAnimation(mRecommendPayAnimGroup, 400);
                // With card inputs visible, the banner and the inputs collapse together, and the
                // switch waits for the input animation so the new layout does not jump.
                if (llBankInfo != null && llBankInfo.getVisibility() == View.VISIBLE) {
                    mRecommendPayAnimGroup.startAnimation(hideRecommendAnim);

                    // The input duration is derived from the input panel's height by
                    // getInputAnimationDurationTime; the banner always uses 400 ms.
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

    /**
     * Sends an SMS verification code for the selected card. It copies the form into the cache,
     * checks the fields without submitting, shows progress, starts listening for the SMS when the
     * permissions allow, and sends the request.
     */
    private View.OnClickListener mSendButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            PayUtil.logCode("c_pay_payway_sms", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.mBuzTypeEnum + "");

            if (!NetworkStateUtil.checkNetworkState()) {
                CommonUtil.showToast(getString(R.string.pay_no_network));
            } else {
                // The typed values have to be copied into the cache before verifyPayInfoForSms,
                // because the check reads the cached model and not the views.
                PayTypeFragment.this.setViewData();
                // A true return means errors were found and highlighted, so no code is requested.
                if (verifyPayInfoForSms(isAboardBooking))
                    return;

                ceibPhoneVerifyCode.showProgressCircle();
                ceibPhoneVerifyCode.getmEditText().setHint(R.string.pay_input_verify_code);
                if (mCacheBean.cardViewPageModel != null && mCacheBean.orderInfoModel != null) {
                    // For a new card whose cached number is empty, the typed number is written
                    // into the selected card so the request carries it.
                    if (StringUtil.emptyOrNull(mCreditCardViewItemModel.getCardNum())) {
                        if (mCacheBean.cardViewPageModel.selectCreditCard != null
                                && StringUtil.emptyOrNull(mCacheBean.cardViewPageModel.selectCreditCard
                                .getCardNum())) {
                            mCacheBean.cardViewPageModel.selectCreditCard
                                    .setCardNum(ceibNum.getEditorText());
                        }
                    }

                    // Both SMS permissions must be granted, and the cache must hold a
                    // code-extraction rule; otherwise the code has to be typed by hand.
                    if (PayUtil.hasPermission(getActivity(),
                            "android.permission.RECEIVE_SMS")
                            && PayUtil.hasPermission(getActivity(),
                            "android.permission.READ_SMS")) {
                        if (mCacheBean.creditVerifyCodeRule != null) {
                            // A receiver left from an earlier send is removed first. The catch
                            // covers the case where it was already unregistered.
                            if (ctripVerifySMSBroadcastReceiver != null) {
                                try {
                                    getActivity().unregisterReceiver(ctripVerifySMSBroadcastReceiver);
                                } catch (IllegalArgumentException e) {
                                    LogUtil.d("unregister receiver failed.", e);
                                }
                                ctripVerifySMSBroadcastReceiver = null;
                            }
                            // When a non-empty code arrives it fills the field and unregisters
                            // itself, so later messages do not overwrite the code.
                            ctripVerifySMSBroadcastReceiver = new CtripVerifySMSBroadcastReceiver(
                                    mCacheBean.creditVerifyCodeRule,
                                    new VerifySMSListener() {

                                        @Override
                                        public void onVerifyCodeRecevicd(final String verifyCode) {
                                            if (!TextUtils.isEmpty(verifyCode)) {
                                                PayUtil.logCode("c_pay_payway_smsread_success", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.mBuzTypeEnum + "");
                                                ceibPhoneVerifyCode.setPhoneNo(verifyCode);
                                                try {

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

                            // Listens for the system's incoming-SMS broadcast.
                            IntentFilter filter = new IntentFilter(
                                    "android.provider.Telephony.SMS_RECEIVED");
                            getActivity().registerReceiver(
                                    ctripVerifySMSBroadcastReceiver, filter);
                        }
                    }
                    // mHasRequestSMSVerifyCode is set as soon as the request is sent, before any
                    // reply, so needRequestVerifySMS stops blocking submit.
                    sendGetVerifyCodeService(mCacheBean.cardViewPageModel);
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

    /**
     * Reply handler for the send-code request. A transport success can still carry a failed result
     * in verifyCodeReulst, in which case the countdown is undone and the reason shown.
     */
    private CtripServerInterfaceNormal mGetVerifyCodeServerInterface = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessSuccess(String memo, ResponseModel responseModel,
                                     boolean fromNoNetCache) {
            // The countdown starts on every transport success; when the result flag is false, the
            // listener below resets the button right away.
            ceibPhoneVerifyCode.startVerifyCodeTimer();
            if (!mCacheBean.verifyCodeReulst) {
                if (mCreditCardViewItemModel != null) {
                    // Error code 2 together with a card number being required highlights the
                    // number field, as long as the field is visible.
                    if (PayUtil.needBankCardNO(mCreditCardViewItemModel, operateEnum)
                            && mCacheBean.errorCode == 2) {
                        if (ceibNum != null
                                && ceibNum.getVisibility() == View.VISIBLE) {
                            ceibNum.setSelected(true);
                        }
                    }
                    // The reference ID tied to the failed send is cleared so a stale one is not
                    // submitted.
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
            // On transport failure only the progress spinner is hidden, so the button can be
            // pressed again.
            ceibPhoneVerifyCode.hideProgressCricle();
            if (mCreditCardViewItemModel != null) {
                mCreditCardViewItemModel.referenceID = "";
            }
        }
    };

    /**
     * Reply handler for the verify-payment request sent by sendVeryfyPayInfo. On success it either
     * jumps to a third-party wallet or finishes card payment, possibly after an auth dialog or an
     * ad fragment; on failure it hands the error to the pay worker.
     */
    private CtripServerInterfaceNormal ctripServerInterfaceNormalForPay2 = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessSuccess(String memo, ResponseModel responseModel,
                                     boolean fromNoNetCache) {
            // The worker comes from the hosting pay activity. Without one the result cannot be
            // handled, so the progress dialog is dismissed and the reply dropped.
            initPayWorker();
            if (mPayWorker == null) {
                dismissPayProgressDialog();
                return;
            }
            // 设置pay request id
            mPayWorker.setRequestId(mCacheBean.requestID);
            // The cache's selectPayType, which may include bit 1 for gift-card use, decides
            // whether the reply leads to a wallet jump.
            if (ThirdPayUtils.isThirdPay(new PayInfoModel(mCacheBean.selectPayType, null))) {
                handleThirdPayJump();
            } else {
                dismissPayProgressDialog();
                // Error code 12 with a member login, time-difference auth enabled, a bank card
                // selected and bank-card auth allowed by bit 1 of userInfoSaveFlag: the user info
                // is fetched first, and its reply decides between the auth dialog and the ad.
                if (mCacheBean.errorCode == 12) {
                    if (!CtripLoginManager.isNonMemberLogin() &&
                            PayUtil.isSupportTimeDifferenceAuth() &&
                            selectPayBankType == 2 &&
                            isSupportBankCardAuth(mCacheBean)) {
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
            // The worker may still be null here; then the failure is not reported at all.
            initPayWorker();
            if (mPayWorker != null) {
                String errorInfo = "";
                if (responseModel != null) {
                    errorInfo = responseModel.getErrorInfo();
                    // Error code -1 invalidates the SMS code, so the field is cleared and its
                    // reference ID reset for a fresh request.
                    if (responseModel.getErrorCode() == -1) {
                        clearVerifyCode();
                    }
                }

                mPayWorker.setRequestId(mCacheBean.requestID);
                mPayWorker.processSubmitFail(mCacheBean.errorCode, errorInfo, PayTypeFragment.this, mCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID, mCacheBean.orderSubmitPaymentModel);
                dismissPayProgressDialog();
            }
        }
    };

    /**
     * Called back by the risk-control flow. It stores the returned risk subtype under its pay
     * type, then resubmits the current choice, skipping the dialogs the first submit already
     * showed.
     */
    private IExcuteBlockProcess mExcuteBlockProcess = new IExcuteBlockProcess() {

        @Override
        public void excuteBlockProcess(RiskSubtypeInfo riskSubInfo) {
            // 存tripPayType
            if (riskSubInfo != null) {
                // The risk map is created on first use so entries from several risk rounds build
                // up in the cache.
                if (mCacheBean.riskCtrlInfo == null) {
                    mCacheBean.riskCtrlInfo = new RiskControlInfo();
                }
                if (mCacheBean.riskCtrlInfo.riskTypeInfoMap == null) {
                    mCacheBean.riskCtrlInfo.riskTypeInfoMap = new HashMap<>();
                }
                mCacheBean.riskCtrlInfo.riskTypeInfoMap
                        .put(riskSubInfo.risk_PayType, riskSubInfo);
            }
            // A submit already in progress blocks this resubmit.
            if (PayUtil.isInterceptRepeatSubmit(mCacheBean, PayTypeFragment.this)) {
                return;
            }
            PayInfoModel payInfoModel = new PayInfoModel(selectPayBankType,
                    mCreditCardViewItemModel);
            if (checkPayTypeSwitch(payInfoModel)) {
                return;
            } else {
                // Unlike excuteSubmit, this path submits directly, e.g. card type 2 goes straight
                // to pay().
                excuteSubmitWithRiskCtrl(payInfoModel);
            }
        }

        @Override
        public void backFromRiskCtrl() {
            // Leaving risk control clears the sequence ID so the next submit starts a new
            // sequence.
            mCacheBean.seqId = "";
        }
    };

    /**
     * Handles a tap on a pay-type row, either in the page's list or in the pay-type choice dialog.
     * The row's Integer tag is a list code: 1 credit, 2 debit, 5 cash, 6 points guarantee, 12
     * instalment, others third-party.
     */
    protected View.OnClickListener mPayTypeSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Card inputs are hidden right away so the old card's fields do not flash while the
            // new choice renders.
            llBankInfo.setVisibility(View.GONE);
            if (!CheckDoubleClick.isFastDoubleClick()) {
                PayInfoModel payinfo = null;
                int supportPayType = (Integer) v.getTag();
                // A row whose parent is not llPayType came from the choice dialog. That only
                // changes which log code is sent, and those rows skip the repeat-submit check.
                boolean isSurfaceCover = v.getParent() != llPayType;
                // only entries in the pay type list are checked against repeat submit
                if (!isSurfaceCover) {
                    if (isInterceptRepeatSubmitToNonBankCard(supportPayType)) return;
                }
                if (1 == supportPayType) {
                    countLogCode(isSurfaceCover ? "c_pay_change_cc" : "c_pay_payway_cc");
                    selectBankCard(true);
                } else if (2 == supportPayType) {
                    countLogCode(isSurfaceCover ? "c_pay_change_dc" : "c_pay_payway_dc");
                    selectBankCard(false);
                } else {
                    payinfo = new PayInfoModel();
                    ThirdPayViewModel model = mCacheBean.getThirdPayViewModel(supportPayType);
                    if (model != null) {
                        // List code 14 needs NFC. Without it an error dialog shows and nothing is
                        // selected.
                        if (14 == supportPayType) {
                            if (!PayUtil.isSupportNfc(mContext)) {
                                PayUtil.showErrorInfo(getActivity(),
                                        getResources().getString(R.string.pay_samsung_pay_need_nfc),
                                        getResources().getString(R.string.common_iknow), "");
                                return;
                            }
                        }

                        // Storing the model here is what later lets excuteSubmit's default branch
                        // and goThirdPay recognise the choice.
                        mCacheBean.selectThirdPayViewModel = model;
                        countLogCode(isSurfaceCover ? model.changelogCode : model.payWaylogCode);
                        payinfo = new PayInfoModel(model.payType, null);
                        thirdPayRoute(payinfo);
                    } else {
                        // Type 12 is routed as pay type 512 through thirdPayRoute, which submits
                        // it, so it skips the excuteSubmit call below.
                        if (12 == supportPayType) {
                            countLogCode(isSurfaceCover ? "c_pay_change_loanpay" : "c_pay_payway_loanpay");
                            payinfo = new PayInfoModel(512, null);
                            thirdPayRoute(payinfo);
                        }


                        // List codes become pay type codes here: cash 5 becomes 16 and points
                        // guarantee 6 becomes 128, and excuteSubmit then shows the matching
                        // confirmation.
                        if (5 == supportPayType) {// 现金
                            countLogCode(isSurfaceCover ? "c_pay_change_cash" : "c_pay_payway_cash");
                            payinfo = new PayInfoModel(16, null);
                        } else if (6 == supportPayType) {
                            countLogCode(isSurfaceCover ? "c_pay_change_integral_guarantee" : "c_pay_payway_integral_guarantee");
                            payinfo = new PayInfoModel(128, null);
                        }

                        if (12 != supportPayType) {
                            excuteSubmit(payinfo);
                        }
                    }
                    // Runs for every non-card choice, so the bar and selectPayBankType match what
                    // was just routed.
                    updateSelectPayData(payinfo);
                    updateInfoBar(payinfo);
                }
            }
        }
    };

    /**
     * Used when more than one card is allowed under a pay restriction: picking a bank opens the
     * card-bin page with a prompt naming that bank.
     */
    private ListChoiceFragment.ChoiceListener mClickWhiteListener = new ListChoiceFragment.ChoiceListener<CardTableModel>() {
        @Override
        public void onChoiceListener(CardTableModel model) {
            go2CardBinWithPrompt(model, R.string.pay_more_bank_prompt);
        }
    };

    //礼品卡使用状态码 默认，使用额度，使用完毕
    private final int GIFT_CARD_USING_DEFAULT_STYLE = 1;

    private final int GIFT_CARD_USING_AMOUNT_STYLE = 2;

    private final int GIFT_CARD_NORMAL_STYLE = 0;

    private final int GIFT_CARD_ABNORMAL_STYLE = 1;

    private final int GIFT_CARD_UNAVAILABLE_STYLE = 2;

    /**
     * Reformats the ID number as it is typed (used only for ID type 1) and puts the cursor back.
     * beforeTextChanged keeps the old text so formatting runs only when the content really
     * changed.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        int mCount = -1;
        int mBefore = -1;
        int mStart = -1;
        String mContent = "";

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            mContent = s.toString();
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            mCount = count;
            mBefore = before;
            mStart = start;
        }

        public void afterTextChanged(Editable s) {
            int length = s.length();
            String content;
            // Unchanged text, for example the text this watcher just wrote itself, is skipped.
            if (!mContent.equals(s.toString())) {
                // Insert case: the watcher is removed around setText so the change does not call
                // it again. The cursor goes after the typed character, e.g. typing at index 5 into
                // text that now has 8 characters puts the cursor at 6.
                if (mCount > 0) {
                    ceibIdCardNum.getmEditText().removeTextChangedListener(mTextWatcher);
                    content = PayUtil.formatIDCardInput(s, false);
                    ceibIdCardNum.getmEditText().setText(content);
                    // When the typed character is the last one, formatting may add separators, so
                    // the cursor goes to the end of the formatted text.
                    if (mStart + 1 == length) {
                        ceibIdCardNum.getmEditText().setSelection(content.length());
                    } else if (mStart + 1 < length) {
                        ceibIdCardNum.getmEditText().setSelection(mStart + 1);
                    }
                    ceibIdCardNum.getmEditText().addTextChangedListener(mTextWatcher);
                } else if (mBefore > 0) {
                    ceibIdCardNum.getmEditText().removeTextChangedListener(mTextWatcher);
                    content = PayUtil.formatIDCardInput(s, true);
                    ceibIdCardNum.getmEditText().setText(content);
                    if (mStart == length) {
                        ceibIdCardNum.getmEditText().setSelection(content.length());
                    } else if (mStart < length) {
                        ceibIdCardNum.getmEditText().setSelection(mStart);
                    }
                    ceibIdCardNum.getmEditText().addTextChangedListener(mTextWatcher);
                }
            }
        }
    };

    /**
     * Toggles the order detail when a price bar is tapped. It ignores fast repeat taps and taps
     * during an animation, and hides the keyboard first.
     */
    private View.OnClickListener orderDetailToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CheckDoubleClick.isFastDoubleClick() || mIsOrderDetailCollapsing || mIsOrderDetailExpanding) {
                return;
            }

            if (mIsKeyboardShown) {
                hideSoftInputFromWindow();
            }

            if (mHasOrderDetail) {
                // 展开、收缩订单详情信息
                if (rlAdditionInfoLay.getVisibility() == View.GONE) {
                    expandOrderDetail();
                    PayUtil.logCode("c_order_expand", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.mBuzTypeEnum + "");
                } else if (rlAdditionInfoLay.getVisibility() == View.VISIBLE) {
                    collapseOrderDetail();
                }
            }
        }
    };

    /**
     * Turns drags over the page into order-detail expand or collapse. distanceY is the previous Y
     * minus the current Y, so positive means the finger moved up.
     */
    private GestureDetector contentViewGestureDetector = new GestureDetector(getActivity(),
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // Collapsing from an expanded state needs an upward move larger than the slop
                    // that is more vertical than horizontal; such a drag only collapses the detail
                    // and does not scroll the page.
                    boolean result = false;
                    // 展开状态， 向上滑动
                    if (mIsOrderDetailExpanded && distanceY > mTouchSlop && Math.abs(distanceY) > Math.abs(distanceX)) {
                        // In this case, just collapse order detail view and doesn't scroll upward
                        collapseOrderDetail();
                        return true;
                    } else if (!mIsOrderDetailCollapsing && !mIsOrderDetailExpanding) {
                        // 回滚状态，向下滑动至top
                        if (!mIsOrderDetailExpanded && -distanceY > mTouchSlop && mIsFlingStartWithOrderDetail) {
                            result = true;
                            if (mHasOrderDetail && rlAdditionInfoLay.getVisibility() == View.GONE) {
                                expandOrderDetail();
                                PayUtil.logCode("c_s_c_order_expand", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.mBuzTypeEnum + "");
                            }
                        }
                        return result;
                    } else {
                        return true;
                    }
                }
            }
    );

    /**
     * Reply to the third-party result query sent from the back key. Success goes through
     * consumeKeyBackEvent again with the updated result. A failure with no response marks the
     * result as 1 and does the same; a failure with a response only shows its message.
     */
    private CtripServerInterfaceNormal mGetThirdPayResultInterface = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessSuccess(String transactionID, ResponseModel resultModel, boolean buttonClicked) {
            // Replies that arrive after the fragment is detached are ignored.
            if (!isAdded())
                return;
            consumeKeyBackEvent();

        }

        @Override
        public void bussinessFail(String transactionID, ResponseModel resultModel, boolean buttonClicked) {
            if (!isAdded())
                return;

            if (resultModel != null) {
                if (!TextUtils.isEmpty(resultModel.getErrorInfo())) {
                    CommonUtil.showToast(resultModel.getErrorInfo());
                }
            } else {
                mCacheBean.mThirdPayResult = 1;
                consumeKeyBackEvent();

            }
        }
    };

    /**
     * Reply to the query made by handleCCBCallBack after returning from the 8192 pay type; on
     * success handleCCBMobileWAPResponse acts on mThirdPayResult.
     */
    private CtripServerInterfaceNormal mGetCCBPayResultInterface = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessSuccess(String transactionID, ResponseModel resultModel, boolean buttonClicked) {
            if (!isAdded())
                return;

            handleCCBMobileWAPResponse();
        }

        @Override
        public void bussinessFail(String transactionID, ResponseModel resultModel, boolean buttonClicked) {
            if (!isAdded())
                return;
            if (resultModel != null) {
                if (!TextUtils.isEmpty(resultModel.getErrorInfo())) {
                    CommonUtil.showToast(resultModel.getErrorInfo());
                }
            }
        }
    };

    /**
     * Shows the payment notice banner once the notice request returns. Only the first line is
     * shown, and the arrow with the full-notice dialog is enabled only when text is hidden.
     */
    private CtripServerInterfaceNormal mGetPaymentNoticeInterface = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessSuccess(String transactionID, ResponseModel resultModel, boolean buttonClicked) {
            // No content, or no view yet because onCreate sends the request before onCreateView,
            // means the banner is skipped.
            if (TextUtils.isEmpty(mCacheBean.paymentNoticeContent) || tvPaymentNoticeContent == null)
                return;

            // 公告只显示第一行
            final boolean isContainN = mCacheBean.paymentNoticeContent.contains("\n");
            // Example: "A\nB" shows just "A", and the multi-line flag forces the arrow on below.
            if (isContainN) {
                tvPaymentNoticeContent.setText(mCacheBean.paymentNoticeContent.substring(0,
                        mCacheBean.paymentNoticeContent.indexOf("\n")));
            } else {
                tvPaymentNoticeContent.setText(mCacheBean.paymentNoticeContent);
            }
            // 内容显示不全时才显示箭头并允许弹窗查看全文
            tvPaymentNoticeContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The full notice text is measured, not just the first line. Text wider than
                    // the view, or more than one line, enables the dialog.
                    double controlWidth = tvPaymentNoticeContent.getWidth();
                    double textWidth = tvPaymentNoticeContent.getPaint().measureText(mCacheBean.paymentNoticeContent);
                    if (!(textWidth > controlWidth) && !isContainN) {
                        isShowPaymentNoticeDialog = false;
                        if (ivPaymentNoticeArrow != null) {
                            ivPaymentNoticeArrow.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        isShowPaymentNoticeDialog = true;
                        if (ivPaymentNoticeArrow != null) {
                            ivPaymentNoticeArrow.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            // The banner is shown right away only at scroll position 0; otherwise onScroll drops
            // it in when the user scrolls back up.
            isShowPaymentNoticeBanner = true;
            if (paymentNoticeYPosition == 0 && includePaymentNoticeViewGroup != null) {
                includePaymentNoticeViewGroup.setVisibility(View.VISIBLE);
                // The banner drops in over 26 dp.
                PayTypeFragmentUtil.createNoticeDropAnim(includePaymentNoticeViewGroup, 0,
                        DeviceInfoUtil.getPixelFromDip(26.0F)).start();
            }
        }

        // Failure hides the banner for good and disables the dialog.
        @Override
        public void bussinessFail(String transactionID, ResponseModel resultModel, boolean buttonClicked) {
            isShowPaymentNoticeDialog = false;
            isShowPaymentNoticeBanner = false;
        }
    };

    /**
     * A tap outside a fee dialog counts as a cancel, logged per dialog tag.
     */
    @Override
    public void onSpaceClick(String NoticeTag) {
        if (!StringUtil.emptyOrNull(NoticeTag)) {
            if ("currency_select_notice".equals(NoticeTag)) {
                countLogCode("c_pay_foreign_dcccancel");
            } else if ("foreign_card_fee_notice".equals(NoticeTag)) {
                countLogCode("c_pay_foreign_cancel");
            }
        }
    }

    @Override
    public void onCanceled(String NoticeTag) {
        if (!StringUtil.emptyOrNull(NoticeTag)) {
            if ("currency_select_notice".equals(NoticeTag)) {
                countLogCode("c_pay_foreign_dcccancel");
            } else if ("foreign_card_fee_notice".equals(NoticeTag)) {
                countLogCode("c_pay_foreign_cancel");
            }
        }
    }

    /**
     * Submits the current choice once the maintenance check passes. A points guarantee is refused
     * when wallet balance is used and the button shows the guarantee label, because the two cannot
     * be combined.
     */
    private void submitPay() {
        PayInfoModel payInfoModel = new PayInfoModel(selectPayBankType, mCreditCardViewItemModel);
        if (checkPayTypeSwitch(payInfoModel))
            return;

        if (selectPayBankType == 128 && PayUtil.isUsedWallet(mCacheBean) && ctvSubmit != null) {
            CharSequence text = ctvSubmit.getText();
            if (!TextUtils.isEmpty(text) && getString(R.string.hotel_order_assure).equals(text.toString())) {
                // Server text under key "31000101-52" is preferred, with a local string as
                // fallback.
                String prompt = mCacheBean.getStringFromTextList("31000101-52");
                if (TextUtils.isEmpty(prompt)) {
                    prompt = getString(R.string.pay_not_mixture_toast);
                }
                CommonUtil.showToast(prompt);
                return;
            }
        }
        excuteSubmit(payInfoModel);
    }

    /**
     * 前往卡有效期说明页
     */
    private void go2DateHelper() {
        // A detached fragment has nowhere to open the page.
        if (getActivity() == null)
            return;

        CtripInputMethodManager.hideSoftInput(this);
        PayJumpUtil.goToH5Container(getActivity(), H5PayURL.eH5PayURLType.H5PayURLType_Card_Expire_Tip);
    }

    /**
     * 礼品卡选择完成回调
     */
    @Override
    public void onFinishClick(boolean isUseTicket) {
        // Returning from the gift-card page: choosing to use tickets drops any chosen instalment
        // stage (-1 means none), because the amount to split has changed.
        if (isUseTicket) {
            mCacheBean.stageCount = -1;
            mCacheBean.takeSpendAppointContent = "";
            mCacheBean.takeSpendAppointStageModel = null;
        }
        PayUtil.logPage("widget_pay_main", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
        this.isUseTicket = isUseTicket;
        refreshGiftCard();
        // Instalment availability is recomputed for the new amount before the bar is redrawn.
        mCacheBean.takeSpendViewModel.info = PayTakeSendUtil.isTakeSpendCanUse(mCacheBean);
        updateInfoBar(new PayInfoModel(selectPayBankType, mCreditCardViewItemModel));
        // Only rebuilds the list when nothing is selected (type 0); updateInfoBar has just shown
        // that list in that case.
        updateTotalPayView(new PayInfoModel(selectPayBankType, mCreditCardViewItemModel));
    }

    private void updateTotalPayView(PayInfoModel payinfo) {
        if (payinfo != null && payinfo.selectPayType == 0) {
            if (mCacheBean.isNeedShowMore)
                setPayLayout(mCacheBean.needShowPayList, mCacheBean.isNeedShowMore);
            else
                setPayLayout(mSupportPayTypes, mCacheBean.isNeedShowMore);
        }
    }

    /**
     * Loads the cache and sets flags before the view exists, then starts the payment-notice
     * request.
     */
    public void onCreate(Bundle savedInstanceState) {
        // Page code for logging; it must be set before super.onCreate.
        PageCode = "widget_pay_main";
        super.onCreate(savedInstanceState);
        mCacheBean = (PaymentCacheBean) mViewData;
        if (mExtraData != null) {
            isAboardBooking = mCacheBean.isAboardBooking;
            isFromPayType = mExtraData.getBoolean("isFromPayType", false);
            // When opened from another pay-type page, the rest of the setup, including the notice
            // request, is skipped.
            if (isFromPayType)
                return;
        }

        // A positive main order amount resets stillNeedToPay, e.g. 50000 replaces 30000, so the
        // screen starts from the full order amount.
        if (mCacheBean.orderInfoModel.mainOrderAmount.priceValue > 0 && mCacheBean.orderInfoModel.mainOrderAmount.priceValue != mCacheBean.stillNeedToPay.priceValue) {
            mCacheBean.stillNeedToPay.priceValue = mCacheBean.orderInfoModel.mainOrderAmount.priceValue;
        }

        // A null answer counts as "card scanning not supported".
        Boolean isSupportCradIOResult = PayUtil.judgeIfSupportCardIO();
        if (isSupportCradIOResult == null) {
            isSupportCradIOResult = false;
        }
        mCacheBean.isSupportCardIO = isSupportCradIOResult;
        Map<String, String> payPageMap = new HashMap<>();

        PayUtil.logPage("widget_pay_main", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID,
                "" + mCacheBean.mBuzTypeEnum);
        // This fragment may be recreated from a QQ wallet return intent, so the intent is handled
        // at creation as well as in onNewIntent.
        qqWalletHandlerIntent();
        PayTypeFragmentUtil.sendGetPaymentNoticeInfo(this, mGetPaymentNoticeInterface, mCacheBean, null, "PAY_SESSION_GET_PAYMENT_NOTICE");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * 重新处理QQ钱包回调的Intent
     */
    public void onNewIntent() {
        qqWalletHandlerIntent();
    }

    /**
     * Creates the QQ wallet API once and gives it the activity intent. Any wallet reply arrives
     * through onOpenResponse.
     */
    private void qqWalletHandlerIntent() {
        if (mOpenApi == null) {
            mOpenApi = OpenApiFactory.getInstance(getContext(), "YOUR_QQ_WALLET_APP_ID");
        }
        mOpenApi.handleIntent(getActivity().getIntent(), this);
    }

    /**
     * QQ wallet
     */
    @Override
    public void onOpenResponse(BaseResponse baseResponse) {
        // Without a worker, which is created only when a verify reply arrives, the wallet reply is
        // dropped.
        if (mPayWorker != null) {
            mPayWorker.handleQQWalletResponse(this, mCacheBean.ThirdPayRepeatSubmitContent, baseResponse);
        }
    }

    /**
     * Coming back from an external wallet or app: forwards to the stage delegate, logs a possible
     * third-party cancel, and checks for a pending 8192 result.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPayTypeFragmentDelegate != null) {
            mPayTypeFragmentDelegate.onResume();
        }
        PayUtil.traceThirdPayCancelLog(mCacheBean);
        handleCCBCallBack();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            PayUtil.traceThirdPayCancelLog(mCacheBean);
        }
    }

    /**
     * 建行支付返回后查询支付结果
     */
    private void handleCCBCallBack() {
        // The activity flag mShouldCheck is cleared before the query, so each return triggers only
        // one query.
        if (PaymentType.containPayType(mCacheBean.selectPayType, 8192) &&
                ((CtripPayBaseActivity) getActivity()).mShouldCheck) {
            ((CtripPayBaseActivity) getActivity()).mShouldCheck = false;
            sendQueryThirdPayResult(true);
        }
    }

    /**
     * Builds the page inside an animated container and arranges for the window's soft-input mode
     * to follow whichever fragment is visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getActivity() != null) {
            WindowManager.LayoutParams params = getActivity().getWindow()
                    .getAttributes();
            // The original mode is kept so it can be restored once neither this page nor the
            // gift-card or card-bin page is visible.
            final int originalSoftInputMode = params.softInputMode;
            final String thisTag = getTag();
            getActivity()
                    .getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // A listener from an earlier view creation is removed first, so only one stays
            // registered.
            if (mBackStackChangedListener != null) {
                getFragmentManager().removeOnBackStackChangedListener(mBackStackChangedListener);
            }
            mBackStackChangedListener =
                    new FragmentManager.OnBackStackChangedListener() {
                        @Override
                        public void onBackStackChanged() {
                            if (getActivity() != null
                                    && getFragmentManager() != null) {
                                // This page and the gift-card page resize for the keyboard; the
                                // card-bin page pans instead.
                                Fragment fragment = getFragmentManager()
                                        .findFragmentByTag(thisTag);
                                if (fragment != null && fragment.isVisible()) {
                                    getActivity()
                                            .getWindow()
                                            .setSoftInputMode(
                                                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                                } else {
                                    fragment = getFragmentManager()
                                            .findFragmentByTag(
                                                    GiftCardFragment.class.getName());
                                    if (fragment != null && fragment.isVisible()) {
                                        getActivity()
                                                .getWindow()
                                                .setSoftInputMode(
                                                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                                    } else if ((fragment = getFragmentManager()
                                            .findFragmentByTag(
                                                    "CardBinFragment")) != null
                                            && fragment.isVisible()) {
                                        getActivity()
                                                .getWindow()
                                                .setSoftInputMode(
                                                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

                                    } else {
                                        getActivity().getWindow()
                                                .setSoftInputMode(
                                                        originalSoftInputMode);
                                    }
                                }
                            }
                        }
                    };
            getFragmentManager().addOnBackStackChangedListener(mBackStackChangedListener);

            ViewConfiguration vc = ViewConfiguration.get(getActivity());
            mTouchSlop = vc.getScaledTouchSlop();
        }
        // Card-type resources are mapped before initViews, because the views look up card icons
        // through this mapping.
        rootView = inflater.inflate(R.layout.pay_type_layout, null);

        // 初始化CardType2ResourceMap
        PayUtil.initCardType2ResourceMapping(mCacheBean.cardTypeId2ResourceIdMap, getActivity());

        initVariables();
        // Auto pay needs a default type of 0 or 8; 0 becomes 8 before the views are built, so the
        // layout reflects the wallet choice.
        boolean autoPay = isAutoPay();
        if (autoPay && selectPayBankType == 0) {
            selectPayBankType = 8;
        }
        initViews(rootView);
        registerListeners(rootView);
        sendGetCashPayNoticeService();
        // The container's animation sets the window background at its start and shows the
        // instalment notice at its end.
        final PayTypeFragmentContainerView containerView =
                new PayTypeFragmentContainerView(getActivity());
        containerView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        containerView.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                getActivity().getWindow().setBackgroundDrawableResource(R.color.main_bg_pay);
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // stageCount -2 marks an instalment plan that became unusable. The notice is shown
                // and, after confirmation, the value is reset to -1, which means no stage is
                // chosen.
                if (mCacheBean.stageCount == -2) {
                    PayUtil.showErrorInfo(PayTypeFragment.this,
                            getString(R.string.pay_take_spend_unuse_string),
                            getString(R.string.pay_yes_i_know),
                            "TAKE_SPEND_UN_USE",
                            new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    mCacheBean.stageCount = -1;
                                }
                            });
                }
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });

        containerView.addView(rootView);
        // 自动支付
        if (autoPay) {
            // Submits right away, before the view is returned.
            autoPay();
        }

        return containerView;
    }

    private void autoPay() {
        submitPay();
    }

    /**
     * Auto pay applies only while nothing else, or pay type 8, is selected.
     */
    private boolean isAutoPay() {
        return (mCacheBean.isAutoPay
                && (selectPayBankType == 0 || selectPayBankType == 8));
    }

    public boolean checkCardAmountLimit() {
        return checkCardAmountLimit(mCreditCardViewItemModel);
    }

    /**
     * Sets and returns isCardAmountLimited. Example: with bank card type 2, a limit of 50000 and
     * 60000 still to pay, the result is true; a limit of 0 means no limit; any other type gives
     * false.
     */
    public boolean checkCardAmountLimit(CreditCardViewItemModel mCreditCardViewItemModel) {
        if (selectPayBankType == 2) {
            if (mCreditCardViewItemModel == null
                    || mCreditCardViewItemModel.maxPayLimitAmount.priceValue == 0
                    || mCacheBean.stillNeedToPay.priceValue <= mCreditCardViewItemModel.maxPayLimitAmount.priceValue)
                isCardAmountLimited = false;
            else
                isCardAmountLimited = true;
        } else
            isCardAmountLimited = false;
        return isCardAmountLimited;
    }

    /**
     * Card-list choice: only debit and the two credit categories are accepted. The list is closed
     * with a back action and the card is selected as a new card.
     */
    @Override
    public void onChoiceListener(CardTableModel model) {
        if (model.cardTypeCategory != null
                && (model.cardTypeCategory == PaymentCardTypeCategoryEnum.DC
                || model.cardTypeCategory == PaymentCardTypeCategoryEnum.CCD
                || model.cardTypeCategory == PaymentCardTypeCategoryEnum.CCY)) {
            PayUtil.onKeyBack(getActivity());
            onBankSelected(model, true);
        }
    }

    /**
     * Sets up fields from the cache before any view exists. Views built later read
     * selectPayBankType, mSupportPayTypes and the restriction flag.
     */
    protected void initVariables() {
        mHandler = new PayTypeHandler(this);
        mOnBankSelectListener = this;
        Resources res =
                FoundationContextHolder.getApplication().getResources();
        if (res != null) {
            // 88 dp label width shared by the input rows.
            mLabelWidth =
                    DeviceInfoUtil.getPixelFromDip(res.getDisplayMetrics(),
                            88.0F);
        }

        mContext = getActivity();

        if (mCacheBean != null) {

            // The default pay info becomes the current choice, so initDefaultPayInfoLayout can
            // show it directly.
            if (mCacheBean.defaultPayInfo != null) {
                updateSelectPayData(mCacheBean.defaultPayInfo);
            }

            // 限制只有一个信用卡/储蓄卡使用的用户
            this.isRestrictOneCardNoUsed = false;
            if (mCacheBean.isPayRestrict) {
                setIsRestrictOneCardNoUsed();
            }

            // With more than one supported method, the one-card restriction is lifted, since the
            // user can switch.
            if (!CommonUtil.isListEmpty(mCacheBean.supportPayList)) {
                mSupportPayTypes = mCacheBean.supportPayList;
                if (mSupportPayTypes.size() > 1) {
                    isRestrictOneCardNoUsed = false;
                }
            }

            mHasRecommend =
                    mCacheBean.recommendViewModel == null ? false : mCacheBean.recommendViewModel.hasRecommend;

            // Device fingerprint support is stored for later payment steps.
            mCacheBean.isNativeSupportFinger = FingerPassUtil.isDeviceSupportFinger(getActivity());

            initDeviceInfo();
        }

        checkCardAmountLimit();
    }

    /**
     * Fills the cache's device model with GUID, model and Wi-Fi MAC once DeviceInfos reports them;
     * nothing is copied when the cache has no device model.
     */
    private void initDeviceInfo() {
        if (mCacheBean.deviceInformationModel != null) {
            DeviceInfos.getInstance().handlerGetDeviceInfos(
                    new DeviceInfos.GetDeviceInfosListener() {
                        @Override
                        public void onGetDeviceInfos(
                                CtripPaymentDeviceInfosModel ctripPaymentDeviceInfosModel, boolean isReadSuccess) {
                            if (ctripPaymentDeviceInfosModel != null &&
                                    ctripPaymentDeviceInfosModel.mPayDeviceInformationModel != null) {
                                mCacheBean.deviceInformationModel.deviceGUID =
                                        ctripPaymentDeviceInfosModel.mPayDeviceInformationModel.deviceGUID;
                                mCacheBean.deviceInformationModel.deviceModel =
                                        ctripPaymentDeviceInfosModel.mPayDeviceInformationModel.deviceModel;
                                mCacheBean.deviceInformationModel.wiFiMac =
                                        ctripPaymentDeviceInfosModel.mPayDeviceInformationModel.wiFiMac;
                            }
                        }
                    });
        }
    }

    // 只限一张卡且没有常用卡时，标记为受限
    private void setIsRestrictOneCardNoUsed() {
        // Restricted only when a single card type is allowed, the other type is unsupported, and
        // there are no used cards.
        isRestrictOneCardNoUsed = false;
        if (isOneCreditAndDebit() && CommonUtil.isListEmpty(mCacheBean.bankListOfUsed)) {
            isRestrictOneCardNoUsed = true;
        }
    }

    /**
     * True when only one credit card type is allowed and debit is not supported, or the reverse.
     */
    private boolean isOneCreditAndDebit() {
        return mCacheBean != null
                && ((PayUtil.isRestrictOneCard(true, mCacheBean) && !PayUtil.isSupportPayType(2, mSupportPayTypes)) ||
                (PayUtil.isRestrictOneCard(false, mCacheBean) && !PayUtil.isSupportPayType(1, mSupportPayTypes)));
    }

    /**
     * 把当前选定的常用卡改为新增卡，并从常用卡列表里移除
     */
    protected void setCurrentUsedCardToNewAdd() {
        // Called for error code 6. The saved card is swapped for a fresh copy of its type,
        // selected as ADD, and removed from the used list, so the user re-enters details.
        int cardTypeId = mCreditCardViewItemModel.cardTypeId;
        int cardInfoId = mCreditCardViewItemModel.cardInfoId;

        CreditCardViewItemModel tempCardModel = null;
        for (int i = 0; i < mCacheBean.bankListOfCredit.size(); i++) {
            // Debit matches are checked after credit ones and win if both lists contain the type;
            // cardTypeId 0 never matches.
            if (cardTypeId == mCacheBean.bankListOfCredit.get(i).cardTypeId && cardTypeId != 0) {
                tempCardModel = mCacheBean.bankListOfCredit.get(i).clone();
                break;
            }
        }

        for (int j = 0; j < mCacheBean.bankListOfDebit.size(); j++) {
            if (cardTypeId == mCacheBean.bankListOfDebit.get(j).cardTypeId && cardTypeId != 0) {
                tempCardModel = mCacheBean.bankListOfDebit.get(j).clone();
                break;
            }
        }
        // The operation is set to ADD before onBankSelected, because that method otherwise derives
        // it from the card's saved status.
        updateOperateEnum(
                CreditCardViewPageModel.PayCardOperateEnum.ADD);
        onBankSelected(tempCardModel, true);

        // An Iterator is used so matching entries can be removed while looping.
        Iterator<CreditCardViewItemModel> iterator = mCacheBean.bankListOfUsed.iterator();
        while (iterator.hasNext()) {
            CreditCardViewItemModel bankmodel = iterator.next();
            if (cardInfoId == bankmodel.cardInfoId) {
                iterator.remove();
            }
        }
    }

    /**
     * Builds the view for each custom dialog tag. Unknown tags return null.
     */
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
                    // With no phone rule from the server, 11 digits is accepted and stored as the
                    // rule, so e.g. a 10-digit number is rejected.
                    if (TextUtils.isEmpty(mCacheBean.phoneRegularExpression)) {
                        if (phoneNo.length() == 11) {
                            mCacheBean.phoneRegularExpression = "\\d{11}";
                        } else {
                            CommonUtil.showToast(getString(R.string.pay_incorrect_phone_no_other));
                            return;
                        }
                    }
                    if (!PayUtil.isMatchPhoneExpression(phoneNo, mCacheBean.phoneRegularExpression)) {
                        CommonUtil.showToast(getString(R.string.pay_incorrect_phone_no_other));
                        return;
                    }
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(),
                            "update_phone_number");
                    // The new number is written to the selected card, mirrored into the used-card
                    // list, and redisplayed.
                    if (mCreditCardViewItemModel != null) {
                        mCreditCardViewItemModel.PhoneNONew = phoneNo;
                        mCreditCardViewItemModel.phoneNO = mCreditCardViewItemModel.PhoneNONew;
                        writeNewPhoneNoToList(mCreditCardViewItemModel.cardInfoId, mCreditCardViewItemModel.phoneNO);
                        refreshPhonNo(mCreditCardViewItemModel);
                    }

                }
            });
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
            // Cash notice text from the server is shown in one style.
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
            // Text is prefix + " amount " + postfix, with the amount in its own colour; the span
            // bounds come from the lengths of the three pieces.
            String tip1 = getResources().getString(R.string.pay_integral_guarantee_notice_prefix);
            String tip2 = " " + String.valueOf(mCacheBean.integralGuaranteeAmount) + " ";
            String tip3 = getResources().getString(R.string.pay_integral_guarantee_notice_postfix);
            SpannableString noticeString = new SpannableString(tip1 + tip2 + tip3);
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
            // Live-rate dialog: confirming stores the chosen currency and any foreign fee, then
            // pays.
            final PayCurrencySelectDialog dialog = new PayCurrencySelectDialog(getContext());
            dialog.setCurrencySelectVisible(true, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mCacheBean.paymentRateInfoModel.currencySelect = dialog.getSelectCurrency();
                    // The fee is only carried over when positive; resetData cleared it earlier in
                    // the submit.
                    if (fee > 0) {
                        mCacheBean.foreignCardFee.priceValue = fee;
                    }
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
            // Fixed-fee path: currency choice 0 is stored before the fee notice is shown.
            mCacheBean.paymentRateInfoModel.currencySelect = 0;
            // fee is in hundredths, so 1500 displays as "15".
            String feeString = fee / 100 + "";
            PayCurrencySelectDialog dialog = new PayCurrencySelectDialog(getContext());
            dialog.setCurrencySelectVisible(false, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mCacheBean.foreignCardFee.priceValue = fee;
                    pay();
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(),
                            "foreign_card_fee_notice");
                }
            });
            // Server text "31000101-22" has {0} replaced by the fee and {1} by the charge text.
            String info = mCacheBean.getStringFromTextList("31000101-22");
            info = info.replace("{0}", feeString);
            info = info.replace("{1}", PayUtil.getChargeContent(mCacheBean.foreignCardCharge));
            int startIndex = info.indexOf(feeString);
            int endIndex = startIndex + feeString.length();
            SpannableString spannableString = new SpannableString(info);
            if (startIndex >= 0 && endIndex <= info.length()) {
                // The fee's highlight also covers a unit character straight after it, e.g. "15"
                // followed by the yuan sign; indexOf finds the first occurrence of the fee text.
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
            // The total shown adds the fee to what is still to be paid.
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
            return mIdCardList;
        } else if ("paytype_select".equals(mTag)) {
            // The choice dialog rows share mPayTypeSelectListener with the page list.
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
     * Bank card codes 1 and 2 are never blocked here; other codes are blocked while a submit is in
     * progress.
     */
    private boolean isInterceptRepeatSubmitToNonBankCard(int selectPaymentType) {
        if (selectPaymentType == 2
                || selectPaymentType == 1)
            return false;
        if (PayUtil.isInterceptRepeatSubmit(mCacheBean, this))
            return true;
        return false;
    }

    /**
     * Applies a chosen card. Cards with a category become pay type 2 and get an operation from
     * their saved and expiry state; a clone is stored so later edits do not change the cached card
     * list.
     */
    @Override
    public void onBankSelected(CreditCardViewItemModel selectBank, boolean isAdd) {
        if (selectBank != null) {
            // 选中银行卡
            checkCardAmountLimit(selectBank);// 记录所选卡是否超过限额
            PaymentCardTypeCategoryEnum cardCategory = selectBank.cardTypeCategory;
            PayInfoModel model = new PayInfoModel();

            if (cardCategory != null) {
                model.selectPayType = 2;
                // Bit 1 of cardStatusBitMap marks a card already entered before, checked or
                // updated by expiry; going-to-expire cards stay CHECK and get the expiry tip
                // later.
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
                // Under the one-card restriction, every card is treated as new.
                if (isRestrictOneCardNoUsed) {
                    updateOperateEnum(CreditCardViewPageModel.PayCardOperateEnum.ADD);
                }
                resetHighLightView();
            }
            model.selectCardModel = selectBank.clone();
            updateSelectPayData(model);
            updateInfoBar(model);
        }
    }

    /**
     * Redraws after a choice. Type 0 or no choice shows the method list; anything else shows the
     * chosen-method bar with its tips, background, submit button and, for a bank card below its
     * limit, the card inputs.
     */
    private void updateInfoBar(PayInfoModel payinfo) {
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

            // The prominent change-button style is used unless the WeChat pay mark is set or the
            // type is 8 or 2048.
            if(!WeChatUtil.hasWeChatMark(WeChatUtil.WeChatBussinessType.Pay)
                    && payinfo.selectPayType != 8 && payinfo.selectPayType != 2048){
                cibPayType.setPositiveChangeBtnStyle(true);
            }else{
                cibPayType.setPositiveChangeBtnStyle(false);
            }

            cibPayType.setIconLayoutType(PaySelectInfoBar.ICON_TYPE_DEFAULT_PAY_TYPE);

            // The top tip has to be known before the background is picked, because the bar's
            // corner style depends on it.
            boolean isTopTipWillShow = refreshInfoBarTopTip(payinfo);
            refreshInfoBarBottomTip(payinfo);
            refreshInfoBarBackground(payinfo, isTopTipWillShow);
            // isCardAmountLimited was last set by checkCardAmountLimit, which refreshInfoBarTopTip
            // calls for cards not under maintenance.
            if (payinfo.selectPayType == 2 && !isCardAmountLimited) {
                // 只有是选择了银行卡并且没有超过限额时才显示输入部分
                mHasRequestSMSVerifyCode = false;
                // 重新选择新的银行卡时UI需要重置
                processInputShowByCardProperty(payinfo.selectCardModel, false, false, true);
            }
        }

        // The bottom logo and the recommend banner follow every choice.
        updateBottomLogo(payinfo);

        updateRecommendGroup();
    }

    /**
     * 更新被选中的支付类型
     *
     * @param payInfo
     */
    private void updateSelectPayData(PayInfoModel payInfo) {
        // A null choice is ignored, so the old selection stays.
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
        // Chooses the text above the bar in priority order: bank maintenance, then amount limit,
        // then foreign-card fee, then the one-card limit. Returns whether a tip was shown.
        boolean isTopTipWillShow = false;
        String topTipContent = null;
        if (payinfo != null) {
            if (payinfo.selectPayType != 2
                    || payinfo.selectCardModel == null) {
                isTopTipWillShow = false;
            } else {
                // Each check applies only to bank card type 2 with a card model.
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
                    // The foreign fee tip shows only when the computed fee is positive, with the
                    // charge text from getChargeContent.
                    int fee = getForeignCardFee();
                    if (fee > 0) {
                        isTopTipWillShow = true;
                        topTipContent =
                                mCacheBean.getStringFromTextList("31000101-21")
                                        .replace("{0}", PayUtil.getChargeContent(mCacheBean.foreignCardCharge));
                    }
                }

                // The restriction tip is checked last, when no other tip was chosen.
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
        if (isTopTipWillShow && !TextUtils.isEmpty(topTipContent)) {
            mIsRestrictView.setVisibility(View.VISIBLE);
            mIsRestrictView.setText(topTipContent);
            // 提示条的左右边距与支付方式信息栏保持一致
            LinearLayout.LayoutParams restirctParam = (LinearLayout.LayoutParams) mIsRestrictView.getLayoutParams();
            LinearLayout.LayoutParams cibParam = (LinearLayout.LayoutParams) cibPayType.getLayoutParams();
            // Margins are copied only when they differ, to avoid an extra layout pass.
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

    /**
     * 信用卡楼层隐藏提示特殊处理
     * 1)当有两行或以上时展示左对齐
     * 2)其他情况 展示居中对齐
     */
    private void setResTricViewGravity() {
        // Gravity depends on the line count, which is known only at draw time; the listener
        // removes itself after one frame.
        if (null != mIsRestrictView && mIsRestrictView.getVisibility() == View.VISIBLE) {
            mIsRestrictView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mIsRestrictView.getViewTreeObserver().removeOnPreDrawListener(this);
                    int lineCount = mIsRestrictView.getLineCount();
                    if (lineCount > 1) {
                        mIsRestrictView.setGravity(Gravity.LEFT);
                    } else {
                        mIsRestrictView.setGravity(Gravity.CENTER);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * 根据额度限制的结果重新展现AddBank界面
     */
    public void refreshInfoBarBackground(PayInfoModel selectPayInfo, boolean isTopTipShowing) {
        // Picks the bar's background from whether card inputs follow and whether a tip sits above.
        // It starts with all inputs hidden, so stale rows never stay behind.
        hideCardInputContent();
        if (selectPayInfo.selectPayType == 2) {
            llBankInfo.setVisibility(View.VISIBLE);

            // A blue divider marks a new card; saved cards get the plain divider.
            if (operateEnum == CreditCardViewPageModel.PayCardOperateEnum.ADD) {
                vBankListLineBlue.setVisibility(View.VISIBLE);
                vBankListLine.setVisibility(View.GONE);
            } else {
                vBankListLine.setVisibility(View.VISIBLE);
                vBankListLineBlue.setVisibility(View.GONE);
            }
            // With a tip above, a card over its limit or needing no input gets the footer shape;
            // otherwise the middle shape joins the tip and the inputs.
            if (isTopTipShowing) {
                if (checkCardAmountLimit(selectPayInfo.selectCardModel)) {
                    hideCardInputContent();// 已经不需要录入卡信息
                    setBackgroundResourceWithPadding(cibPayType, getResources().getDrawable(R.drawable.pay_infobar_foot_bg_selector));
                } else {
                    if (PayUtil.needInputCardInfo(selectPayInfo.selectCardModel, operateEnum)) {
                        llBankInfo.setVisibility(View.VISIBLE);
                        setBackgroundResourceWithPadding(cibPayType, getResources().getDrawable(R.drawable.common_no_angle_shape));
                    } else {
                        hideCardInputContent();// 已经不需要录入卡信息
                        setBackgroundResourceWithPadding(cibPayType, getResources().getDrawable(R.drawable.pay_infobar_foot_bg_selector));
                    }
                }
            } else {
                // Without a tip, the top shape is used when inputs follow and the full shape when
                // they do not.
                if (PayUtil.needInputCardInfo(selectPayInfo.selectCardModel, operateEnum)) {
                    setBackgroundResourceWithPadding(cibPayType, getResources().getDrawable(R.drawable.pay_infobar_top_bg_selector));
                } else {
                    hideCardInputContent();
                    setBackgroundResourceWithPadding(cibPayType, getResources().getDrawable(R.drawable.pay_infobar_bg_selector));
                }
            }
        } else {
            setBackgroundResourceWithPadding(cibPayType, getResources().getDrawable(R.drawable.pay_infobar_bg_selector));
        }
    }

    /**
     * 隐藏信用卡录入
     */
    private void hideCardInputContent() {
        // Hides both dividers and the whole input panel.
        vBankListLine.setVisibility(View.GONE);
        vBankListLineBlue.setVisibility(View.GONE);
        llBankInfo.setVisibility(View.GONE);
    }

    /**
     * Shows a line under the bar only when gift-card balance is mixed with a third-party method;
     * all other cases hide it.
     */
    private void refreshInfoBarBottomTip(PayInfoModel selectPayInfo) {
        if (cibPayType != null && selectPayInfo != null) {
            String text = "";
            if (cibPayType.getVisibility() == View.VISIBLE) {
                if (mCacheBean.travelMoneyOfUsedWithoutServiceFee > 0) {
                    if (ThirdPayUtils.isThirdPay(selectPayInfo)) {
                        // The amount includes service fees, and display setting 12 is appended.
                        text = mCacheBean.getStringFromTextList("31000101-11").replace("{0}", PayUtil.toDecimalString(mCacheBean.travelMoneyOfUsedWithoutServiceFee + PayUtil.getTotalServiceFee(mCacheBean))) + mCacheBean.getStringFromPayDisplaySettings(
                                12);
                    }
                } else if (mCacheBean.isGurantee) {
                }
                if (!TextUtils.isEmpty(text)) {
                    txtPayTypeHit.setText(text);
                    txtPayTypeHit.setVisibility(View.VISIBLE);
                } else {
                    txtPayTypeHit.setVisibility(View.GONE);
                }

            } else {
                txtPayTypeHit.setVisibility(View.GONE);
            }
        } else {
            txtPayTypeHit.setVisibility(View.GONE);
        }
    }

    /***
     * 获取第三方担保底部显示的文本
     */
    @Deprecated
    private String getThirdGurranteString(PayInfoModel selctPayInfo, PaymentCacheBean payCacheBean) {
        // Picks guarantee text by type: 4 uses key "31000101-7", 8 uses "31000101-35", and an
        // empty result falls back to a local string.
        String text = "";
        if (payCacheBean != null && selctPayInfo != null) {
            switch (selctPayInfo.selectPayType) {
                case 4:
                    text = payCacheBean.getStringFromTextList("31000101-7");
                    break;
                case 8:
                    text = payCacheBean.getStringFromTextList("31000101-35");
                    break;
                default:
                    text = "";
                    break;
            }
        }

        if (TextUtils.isEmpty(text)) {
            text = getResources().getString(R.string.guarantee_decut_note);
        }

        return text;
    }

    /**
     * 适配下子View中有EditText，并弹出输入法后，将当前页面内容底部对齐且适配键盘展示
     */
    private void changeLastViewYPosition(final View inputView) {
        // Scrolls the page so the focused input, and the submit button when the input is in the
        // last row, sit above the keyboard. It runs only when the keyboard is up, a bottom row
        // exists, and that row is a ViewGroup not using the in-app keyboard.
        if (mIsKeyboardShown && mBottomView != null && inputView != null
                && !(mBottomView instanceof CtripKeyboardEditText && ((CtripKeyboardEditText) mBottomView).isUseCtripKeyBoard()) &&  // 没使用携程键盘
                mBottomView instanceof ViewGroup) {
            // The summary height, plus the notice banner when visible, is the offset the content
            // starts at.
            final int subScrollWithoutNotice = llOrderSummaryTV.getMeasuredHeight();
            final int subscroll = subScrollWithoutNotice + includePaymentNoticeViewGroup.getMeasuredHeight();
            int sub = 0;
            if (includePaymentNoticeViewGroup.getVisibility() == View.VISIBLE) {
                sub = subscroll;
            } else {
                sub = subScrollWithoutNotice - payTypeContentScrollView.getScrollY();
            }
            // Scrolling by this amount brings the summary edge to the top; a value of zero or less
            // means it is already past.
            final int otherSubScrollY = sub - payTypeContentScrollView.getScrollY();
            LogUtil.d("TTTAG:otherInput scrollNoNotice= " + subScrollWithoutNotice +
                    " scrollWithNotice= " + subscroll + " scrollY= " + sub + " otherSubScrollY= " + otherSubScrollY);

            // 输入框是否位于底部View内
            boolean hasContainerBtn = PayTypeFragmentUtil.isChildOfAnotherView(inputView, mBottomView);
            // When the input belongs to the bottom row, the submit button's bottom plus 10 dp is
            // scrolled into view, using the larger of that distance and the summary offset.
            if (hasContainerBtn) {
                payTypeContentScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int y = 0;
                        int submitY = ctvSubmit.getBottom();
                        if (submitY > 0) {
                            // Example: button bottom 1500, scroll view height 900, scroll 300 and
                            // 30 px for 10 dp give 1500 - 900 - 300 + 30 = 330 px.
                            y = submitY - payTypeContentScrollView.getHeight() - payTypeContentScrollView.getScrollY() + DeviceInfoUtil.getPixelFromDip(10.0F);
                            if (y > 0) {
                                LogUtil.d("TTTAG:submit submitY= " + submitY + " y= " + y);
                                payTypeContentScrollView.scrollBy(0, y > otherSubScrollY ? y : otherSubScrollY);
                            }
                        }
                    }
                }, 0);
            } else if (otherSubScrollY > 0) {
                // Posted so the scroll runs after the current layout pass.
                payTypeContentScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        payTypeContentScrollView.scrollBy(0, otherSubScrollY);
                    }
                }, 0);
            }
        }
    }

	/**
	 * Click handler for input fields: logs its code when one is given, collapses an open order
	 * detail without animation, and keeps the tapped field above the keyboard.
	 */
	private class OnEditTextClickListener implements View.OnClickListener{
		private String code;
		public OnEditTextClickListener(String code) {
			this.code = code;
		}
		@Override
		public void onClick(View v) {
			if (!TextUtils.isEmpty(code)) {
				countLogCode(code);
			}
			if (mIsOrderDetailExpanded) {
				collapseOrderDetailNoAnimation();
			}
			changeLastViewYPosition(v);
		}
	}

	/**
	 * Focus handler for input fields: collapses the order detail, scrolls a newly focused field
	 * into view, and shows the clear button only while focused with text.
	 */
	private class OnEditorFocusListener implements View.OnFocusChangeListener{
		PayEditText mCTEditText = null;
		boolean mIsSupportClearBtn = false;
		OnEditorFocusListener(PayEditText ctripEditText){
			this.mCTEditText = ctripEditText;
			this.mIsSupportClearBtn = mCTEditText.isSupportClearBtn();
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (mIsOrderDetailExpanded) {
				collapseOrderDetailNoAnimation();
			}
			if (hasFocus) {
				changeLastViewYPosition(v);
			}
			// The clear-button support flag is read once in the constructor.
			if (mCTEditText != null && this.mIsSupportClearBtn){
				mCTEditText.showClearButton(hasFocus && !StringUtil.emptyOrNull(mCTEditText.getmEditText().getText().toString()));
			}
		}
	}

	/**
	 * Finds and configures every view, then builds the gift-card row, prices, explanation links,
	 * recommend banner and default selection. mCacheBean and the fields from initVariables must
	 * already be set.
	 */
	private void initViews(View view) {
		// Starts as CHECK; choosing a card sets the real operation later.
		updateOperateEnum(CreditCardViewPageModel.PayCardOperateEnum.CHECK);

		ctvTitle = (CtripTitleView) view.findViewById(R.id.creditcard_title);
		payTypeContentScrollView = (PayTypeContentScrollView) view.findViewById(R.id.creditcard_scroll_new);
		includeTopCommonPriceContainer = view.findViewById(R.id.includeTopCommonPriceContainer);
		tvTopTotalPrice = (TextView) includeTopCommonPriceContainer.findViewById(R.id.tvTotalPrice);
		tvTopSlavePrice = (TextView) includeTopCommonPriceContainer.findViewById(R.id.tvSlavePrice);
		llTopAdditionInfoArrow = (LinearLayout) includeTopCommonPriceContainer.findViewById(R.id.llAddtionInfoShow);
		tvTopAdditionInfoArrow = (TextView) includeTopCommonPriceContainer.findViewById(R.id.tvAddtionInfoShow);
		svgTopAdditionInfoArrow = (SVGImageView) includeTopCommonPriceContainer.findViewById(R.id.svgAddtionInfoShow);
		payTypeContentScrollView.setOnScrollListener(this);
		includePaymentNoticeViewGroup = (ViewGroup) view.findViewById(R.id.includePaymentNoticeLayout);
		tvPaymentNoticeContent = (TextView) includePaymentNoticeViewGroup.findViewById(R.id.tvPaymentNoticeContent);
		ivPaymentNoticeArrow = (ImageView) includePaymentNoticeViewGroup.findViewById(R.id.ivPaymentNoticeArrow);
		includeCommonPriceContainer = (LinearLayout) view.findViewById(R.id.includeCommonPriceContainer);
		rlCommonPriceContainer = (RelativeLayout) includeCommonPriceContainer.findViewById(R.id.rlCommonPriceContainer);// 价格栏
		llOrderSummaryTV = (LinearLayout)view.findViewById(R.id.llOrderSummaryTV);//订单概要，金额等
		llAdditionInfoArrow = (LinearLayout) includeCommonPriceContainer.findViewById(R.id.llAddtionInfoShow);
		tvAdditionInfoArrow = (TextView) includeCommonPriceContainer.findViewById(R.id.tvAddtionInfoShow);
		svgAdditionInfoArrow = (SVGImageView) includeCommonPriceContainer.findViewById(R.id.svgAddtionInfoShow);
		scAdditionInfoLay = (OrderDetailScrollView) view.findViewById(R.id.scAdditionInfoLay);
		rlAdditionInfoLay = (RelativeLayout) view.findViewById(R.id.rlAdditionInfoLay);
		llAdditionInfoLay = (LinearLayout) view.findViewById(R.id.llAdditionInfoLay);
		// Runs early because it sets mHasOrderDetail, which registerListeners reads.
		setClickedListenerToAmountLay();// 金额明细set点击事件

		llMiddleTip = (LinearLayout) view.findViewById(R.id.llMiddleTip);
		tvMiddleTip = (TextView) view.findViewById(R.id.tvMiddleTip);
		vBankListLine = view.findViewById(R.id.vBankListLine);

		tvTotalPrice = (TextView) includeCommonPriceContainer.findViewById(R.id.tvTotalPrice);
		tvSlavePrice = (TextView) includeCommonPriceContainer.findViewById(R.id.tvSlavePrice);
		rlGiftCard = (RelativeLayout) view.findViewById(R.id.rlGiftCard);
		tvGiftCardLabel = (TextView) view.findViewById(R.id.tvGiftCardLabel);
		tvGiftCardUsingState = (TextView) view.findViewById(R.id.tvGiftCardUsingState);
		tvGiftCardAvailableType = (TextView) view.findViewById(R.id.tvGiftCardAvailableType);
		svgGiftCardArrow = (SVGImageView) view.findViewById(R.id.svgGiftCardArrow);
		tvStillNeedToPay = (TextView) view.findViewById(R.id.tvBalance);
		tvStillNeedToPay.setVisibility(View.GONE);// 还需要支付的价格
		llPayType = (LinearLayout) view.findViewById(R.id.llPayType);

		llCtvSecurityExplain = (LinearLayout) view.findViewById(R.id.llCtvSecurityExplain);
		ctvPayExplain = (CtripTextView) view.findViewById(R.id.ctvPayExplain);
		llCtvPayExplain = (LinearLayout) view.findViewById(R.id.llCtvPayExplain);
		llCtvPayWarmTip = (LinearLayout) view.findViewById(R.id.llCtvWarmTip);

		ceibCvv = (PayEditableInfoBar) view.findViewById(R.id.ceibCvv);
		// Each input label gets the shared width so values line up.
		ceibCvv.setLabelWidth(mLabelWidth);
		ceibCvv.setOnQuestImgClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CtripActionLogUtil.logCode("c_pay_payway_help2");
				// 跳转cvv帮助页
				go2CvvHelper();
			}
		});// 验证码

		ceibDate = (PayEditableInfoBar) view.findViewById(R.id.ceibDate);
		ceibDate.setLabelWidth(mLabelWidth);
		ceibDate.setOnQuestImgClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CtripActionLogUtil.logCode("c_pay_payway_help1");
				// 跳转有效期日期帮助页
				go2DateHelper();
			}
		});// 有效期

		ceibUpdateDate = (PayEditableInfoBar) view.findViewById(R.id.ceibUpdateDate);
		ceibUpdateDate.setLabelWidth(mLabelWidth);
		ceibUpdateDate.setOnQuestImgClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CtripActionLogUtil.logCode("c_pay_payway_help1");
				// 跳转有效期日期帮助页
				go2DateHelper();
			}
		});// 更新有效期

		// 获取短信验证码
		vPhoneGetVerify = (PayPhoneGetVerifyView) view.findViewById(R.id.vPhoneGetVerify);
		vPhoneGetVerify.setLabelWidth(mLabelWidth);
		vPhoneGetVerify.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		vPhoneGetVerify.setDividerVisibility(View.GONE);
		vPhoneGetVerify.setProgressLayoutVisibility(View.GONE);
		ceibPhoneVerifyCode = (PayPhoneGetVerifyView) view.findViewById(R.id.ceibPhoneVerifyCode);// 短信验证码
        ceibPhoneVerifyCode.setLabelWidth(mLabelWidth);
        ceibPhoneVerifyCode.initCeibPhoneVerifyCode();
		cibPayType = (PaySelectInfoBar) view.findViewById(R.id.cibPayType);
		// The pay-type bar uses a narrower 50 dp label.
		cibPayType.setLabelWidth(DeviceInfoUtil.getPixelFromDip(50.0F));
		cibPayType.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		mIsRestrictView = (TextView) view.findViewById(R.id.is_restrict_layout);
		llSaveBtnContainer = (ViewGroup) view.findViewById(R.id.llSaveBtnContainer);

		llSaveBtn = (LinearLayout) view.findViewById(R.id.llSaveBtn);
		llSaveBtn.setClickable(true);
		llSaveBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				userCardSaveStateChanged();
			}
		});
		
        svgSaveBtn = (SVGImageView)view.findViewById(R.id.svgSaveBtn);
        TextView tvCardAgreement = (TextView)view.findViewById(R.id.tvCardAgreement);
        TextView saveUsedCardHotZone1 = (TextView)view.findViewById(R.id.cardAgreementHotZone1);
        TextView saveUsedCardHotZone2 = (TextView)view.findViewById(R.id.cardAgreementHotZone2);
        initSaveAsUsedCardTextView(tvCardAgreement, saveUsedCardHotZone1, saveUsedCardHotZone2);
        // The save toggle starts from bSave; updateSaveBtn resets both per card.
        svgSaveBtn.setSelected(bSave);
        updateSvgSaveBtn();

		txtPayTypeHit = (TextView)rootView.findViewById(R.id.pay_type_hint);
		ceibName = (PayEditableInfoBar) view.findViewById(R.id.ceibName);
		ceibName.setLabelWidth(mLabelWidth);
		ceibName.setMaxLength(40);

		ceibNum = (PayEditableInfoBar) view.findViewById(R.id.ceibNum);// 卡号
		ceibNum.setLabelWidth(mLabelWidth);
		// 23 characters fit a 19-digit number with a space after every four digits.
		ceibNum.setMaxLength(23);
		PayUtil.fillBankNumSpace(ceibNum.getmEditText(), 23, false);

		cibIdCard = (PayEditableInfoBar) view.findViewById(R.id.cibIdCard); // 证件信息
		cibIdCard.setTextViewVisible(true);
		cibIdCard.setLabelWidth(mLabelWidth);
		cibIdCard.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		cibIdCard.setTextViewStyle(R.style.text_16_000000);

		extraCardInputLayout = (ViewGroup) view.findViewById(R.id.extra_card_input_layout);
		ceibCountry = (PayEditableInfoBar) view.findViewById(R.id.ceibCountry);
		ceibCountry.setTextViewVisible(false);
		ceibCountry.setMoreLine();
		ceibCountry.clearEditFource();
		// Country and bill address are picked on other pages, so touches are intercepted and the
		// field cannot be typed into.
		ceibCountry.setIsNeedIntercept(true);
		ceibCountry.setLabelWidth(mLabelWidth);
		ceibCountry.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		ceibCountry.setOnClickListener(mOnClickListener);
		ceibCountry.setChildLayoutMargin();
		ceibBank = (PayEditableInfoBar) view.findViewById(R.id.ceibBank);
		ceibBank.setLabelWidth(mLabelWidth);
		ceibBank.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
		ceibBank.setMoreLine();
		ceibBank.setChildLayoutMargin();
		ceibBank.setMaxLength(-1);
		// The label width is recomputed on touch because the bank name may wrap over several
		// lines.
		ceibBank.getmEditText().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					ceibBank.setLabelWidthByLine(mLabelWidth);
					return false;
				}
				return false;
			}
		});

		ceibBillAddress = (PayEditableInfoBar) view.findViewById(R.id.ceibBillAddress);
		ceibBillAddress.setTextViewVisible(false);
		ceibBillAddress.setLabelWidth(mLabelWidth);
		ceibBillAddress.setMoreLine();
		ceibBillAddress.clearEditFource();
		ceibBillAddress.setIsNeedIntercept(true);
		ceibBillAddress.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		ceibBillAddress.setChildLayoutMargin();
		ceibBillAddress.setOnClickListener(mOnClickListener);
		ceibBillAddress.setMaxLength(-1);

		ceibIdCardNum = (PayEditableInfoBar) view.findViewById(R.id.ceibIdCardNum);
		ceibIdCardNum.setLabelWidth(mLabelWidth);
		vBankListLineBlue = view.findViewById(R.id.vBankListLineBlue);
		llBankInfo = (LinearLayout) view.findViewById(R.id.llBankInfo);
		flScrollFrame = view.findViewById(R.id.creditcard_frame);
		// The ID number uses the in-app keyboard, attached to the scroll frame.
		ceibIdCardNum.setCtripKeyboard(true, flScrollFrame);

		// Gift-card use starts on when balance was already applied earlier.
		isUseTicket = mCacheBean.travelMoneyOfUsedWithoutServiceFee > 0;
		if (CtripLoginManager.isNonMemberLogin()) {
			shouldHidenGiftCard = true;
		} else {
			shouldHidenGiftCard = false;
		}
		// The layout is decided first, because refreshGiftCard reads shouldHidenGiftCard and
		// giftCardCurrentState.
		initGiftCardLayout();
		refreshGiftCard();

		ctvSubmit = (CtripTextView) view.findViewById(R.id.ctvSubmit);

		setOrderSummary();
		setPayRemind();

		// Order prices are drawn only when order info is present.
		if (mCacheBean.orderInfoModel != null){
			setOrderSummaryPrice(mCacheBean.orderInfoModel.mainOrderAmount.priceValue,
								StringUtil.getFormatCurrency(mCacheBean.orderInfoModel.mainCurrency),
								mCacheBean.orderInfoModel.slaveOrderAmount.priceValue,
								PayUtil.formatCNYCurrency(mCacheBean.orderInfoModel.slaveCurrency));
		}

		TextView tvBottomTip = (TextView) view.findViewById(R.id.tvBottomTip);
		llCtvPayExplain.setVisibility(View.GONE);
		llCtvSecurityExplain.setVisibility(View.GONE);
		// 支付方式 1 为信用卡
		boolean isSupportCredit = false;
		// The security link is shown only when credit card (list code 1) is supported.
		if (mSupportPayTypes != null){
			for (int payType : mSupportPayTypes){
				if (1 == payType){
					isSupportCredit = true;
					break;
				}
			}
		}

		if (isSupportCredit){
			llCtvSecurityExplain.setVisibility(View.VISIBLE);
		}
		// 酒店
		if (PayUtil.isBU_Hotel(mCacheBean.mBuzTypeEnum)) {
			// Hotels also show the pay explanation for credit cards, worded as a guarantee
			// explanation when the order is a guarantee.
			if (isSupportCredit){
				llCtvPayExplain.setVisibility(View.VISIBLE);
			}
			if (mCacheBean.isGurantee){
				ctvPayExplain.setText(R.string.creditcard_guarantee_instruction);
			}
		}

		ceibPhoneVerifyCode.setSendButtonClickListener(mSendButtonClickListener);
		vPhoneGetVerify.setOnClickListener(mOnClickListener);

		// The recommend banner is set up before the default choice is drawn, because updateInfoBar
		// inside it calls updateRecommendGroup.
		initRecommendGroup();
		initDefaultPayInfoLayout();

		initCibPayType();
		// Hotel guarantees rename the button and title.
		if (PayUtil.isBU_Hotel(mCacheBean.mBuzTypeEnum) && mCacheBean.isGurantee){
			ctvSubmit.setText(R.string.hotel_order_assure);
			ctvTitle.setTitleText(R.string.guarantee_type);
		}

        initBaiduWalletDisplay();
        showRecommendGroup();

		// Each field gets a focus handler tied to its own editor, so clear-button state follows
		// that editor.
		ceibNum.getmEditText().setOnFocusChangeListener(new OnEditorFocusListener(ceibNum.getEditText()));
		ceibCvv.getmEditText().setOnFocusChangeListener(new OnEditorFocusListener(ceibCvv.getEditText()));
		ceibDate.getmEditText().setOnFocusChangeListener(new OnEditorFocusListener(ceibDate.getEditText()));
		ceibName.getmEditText().setOnFocusChangeListener(new OnEditorFocusListener(ceibName.getEditText()));
		ceibIdCardNum.getmEditText().setOnFocusChangeListener(new OnEditorFocusListener(ceibIdCardNum.getEditText()));
		vPhoneGetVerify.getmEditText().setOnFocusChangeListener(new OnEditorFocusListener(vPhoneGetVerify.getEditText()));
		ceibPhoneVerifyCode.getmEditText().
				setOnFocusChangeListener(new OnEditorFocusListener(ceibPhoneVerifyCode.getEditText()));

		//埋点
		ceibNum.getmEditText().setOnClickListener(new OnEditTextClickListener("c_pay_bankcard_number_click"));
		// Log codes per field; the phone field logs nothing.
		ceibCvv.getmEditText().setOnClickListener(new OnEditTextClickListener("c_pay_cvv_click"));
		ceibDate.getmEditText().setOnClickListener(new OnEditTextClickListener("c_pay_expire_click"));
		ceibName.getmEditText().setOnClickListener(new OnEditTextClickListener("c_pay_cardholder_click"));
		ceibIdCardNum.getmEditText().setOnClickListener(new OnEditTextClickListener("c_pay_idcard_number_click"));
		vPhoneGetVerify.getmEditText().setOnClickListener(new OnEditTextClickListener(null));
		ceibPhoneVerifyCode.getmEditText().setOnClickListener(new OnEditTextClickListener("c_pay_smscode_click"));

	}

    /**
     * The Baidu wallet line appears only when pay type 256 is supported and there is text for it.
     */
    private void initBaiduWalletDisplay() {
        ViewGroup bdView = (ViewGroup) rootView.findViewById(R.id.pay_ll_baidu_display);
        TextView bdText = (TextView) bdView.findViewById(R.id.pay_txt_baidu_display);
        SVGImageView bdImg = (SVGImageView) bdView.findViewById(R.id.pay_img_baidu_display);
        boolean isSupportBaidu = PaymentType
                .containPayType(mCacheBean.supportPayType, 256);
        boolean hasDisplayContent = !TextUtils.isEmpty(mCacheBean.baiduWalletDisplayContent);

        if (isSupportBaidu && hasDisplayContent) {
            bdText.setVisibility(View.VISIBLE);
            bdImg.setVisibility(View.VISIBLE);
            bdText.setText(mCacheBean.baiduWalletDisplayContent);
        } else {
            bdText.setVisibility(View.GONE);
            bdImg.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the recommend banner text. Once the text wraps past 20 dp, margin, line spacing and
     * padding are added once.
     */
    private void initRecommendGroup() {
        mRecommendPayAnimGroup = (ViewGroup) rootView.findViewById(R.id.pay_recommend_anim_group);
        mRecommendPayGroup = (ViewGroup) rootView.findViewById(R.id.pay_recommend_group);
        mRecommendPayGroup.setOnClickListener(onRecommendClick);
        mRecommendTips = (PayTipsView) rootView.findViewById(R.id.pay_recommend_tips);
        if (mHasRecommend) {
            mRecommendTips.addText(mCacheBean.recommendViewModel.recommendText, R.style.pay_recommend_view_normal_txt)
                    .addText(getString(R.string.pay_recommend_use), R.style.pay_recommend_view_highlight_txt)
                    .showText();
            // once the tips wrap past one line, add margin, line spacing and padding
            mRecommendTips.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener stays registered until the text actually wraps; isAdded guards
                    // resource access after the fragment is detached.
                    if (PayTypeFragment.this.isAdded() && mRecommendTips.getMeasuredHeight() > getResources().getDimensionPixelSize(R.dimen.dimen_20dp)) {
                        mRecommendTips.getViewTreeObserver().removeOnPreDrawListener(this);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecommendTips.getLayoutParams();
                        layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
                        float lineSpace = getResources().getDimension(R.dimen.dimen_2dp);
                        mRecommendTips.setLineSpacing(lineSpace, 1);
                        mRecommendTips.setPadding(0, (int) lineSpace, 0, (int) lineSpace);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Expands the banner over 600 ms after its first measure, delayed by mRecommendAnimOffset so
     * it follows any input animation.
     */
    private void showRecommendGroup() {
        if (mHasRecommend) {
            mRecommendPayGroup.setVisibility(View.VISIBLE);
            mRecommendPayGroup.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mRecommendPayGroup.getViewTreeObserver().removeOnPreDrawListener(this);
                    mRecommendPayGroup.startAnimation(PayAnimationUtil.createExpandAnimation(mRecommendPayGroup, mRecommendPayGroup.getMeasuredHeight(), 600L, mRecommendAnimOffset));
                    return true;
                }
            });
        }
    }

    /**
     * Drops the recommendation once the user picks something else, and hides the banner while the
     * keyboard is up.
     */
    private void updateRecommendGroup() {
        if (mHasRecommend) {
            if (mCacheBean.defaultPayInfo == null) {
                mHasRecommend = false;
            } else if (mCacheBean.defaultPayInfo.selectPayType != selectPayBankType) {
                mHasRecommend = false;
            } else if (mCacheBean.defaultPayInfo.selectCardModel != null) {
                if (mCacheBean.defaultPayInfo.selectCardModel.payWayViewModel.brandID != null) {
                    if (!mCacheBean.defaultPayInfo.selectCardModel.payWayViewModel.brandID.equals(mCreditCardViewItemModel.payWayViewModel.brandID)) {
                        mHasRecommend = false;
                    } else if (mCacheBean.defaultPayInfo.selectCardModel.cardInfoId != mCreditCardViewItemModel.cardInfoId) {
                        mHasRecommend = false;
                    }
                } else if (mCacheBean.defaultPayInfo.selectCardModel.cardInfoId != mCreditCardViewItemModel.cardInfoId) {
                    mHasRecommend = false;
                }
            }
        }

        if (mHasRecommend && !mIsKeyboardShown) {
            if (isAdded()) {
                mRecommendPayGroup.setVisibility(View.VISIBLE);

                // Margins depend on what sits above the banner: the save toggle, the hint line, or
                // nothing.
                if (llSaveBtnContainer != null && llSaveBtnContainer.getVisibility() == View.VISIBLE) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRecommendPayGroup
                            .getLayoutParams();
                    layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_15dp);
                    layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
                } else if (txtPayTypeHit != null && txtPayTypeHit.getVisibility() == View.VISIBLE) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRecommendPayGroup
                            .getLayoutParams();
                    layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
                    layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_20dp);
                } else {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRecommendPayGroup
                            .getLayoutParams();
                    layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_15dp);
                    layoutParams.bottomMargin = 0;
                }
            }
        } else {
            mRecommendPayGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the recommendation. mNeedForceExpandAnim is set only during the call so card inputs
     * expand without delay.
     */
    private void selectRecommend() {
        mNeedForceExpandAnim = true;
        if (mCacheBean.recommendViewModel.isRecommendToType()) { //推荐某种支付方式
            selectRecommendPayType();
            // Only a whole card category keeps the banner; a specific card or a third-party type
            // removes it.
            if (mCacheBean.recommendViewModel.isRecommendCardCategory()) { //分类信用卡与储蓄卡
                mHasRecommend = true;
            } else {
                mHasRecommend = false;  //其他支付方式不展示 推荐标签
            }
        } else {  //推荐某张卡
            selectRecommendCard();
            mHasRecommend = false; //不展示 推荐标签
        }
        mNeedForceExpandAnim = false;
    }

    /**
     * Categories 1 and 2 open credit or debit card selection; others map to a third-party type.
     */
    private void selectRecommendPayType() {
        switch (mCacheBean.recommendViewModel.recommendCategory) {
            case 1:
                selectBankCard(true);
                break;
            case 2:
                selectBankCard(false);
                break;
            default:
                selectRecommendThirdPayType();
                break;
        }
    }

    /**
     * Maps recommend categories to pay type codes, e.g. 3 becomes 4, 4 becomes 8 and 10 becomes
     * 8192. An unknown category is logged and nothing changes.
     */
    private void selectRecommendThirdPayType() {
        PayInfoModel payInfo = new PayInfoModel();
        switch (mCacheBean.recommendViewModel.recommendCategory) {
            case 3:
                payInfo.selectPayType = 4;
                break;
            case 4:
                payInfo.selectPayType = 8;
                break;
            case 5:
                payInfo.selectPayType = 16;
                break;
            case 6:
                payInfo.selectPayType = 128;
                break;
            case 7:
                payInfo.selectPayType = 256;
                break;
            case 10:
                payInfo.selectPayType = 8192;
                break;
            case 12:
                payInfo.selectPayType = 512;
                break;
            case 13:
                payInfo.selectPayType = 1024;
                break;
            case 14:
                payInfo.selectPayType = 2048;
                break;
            default:
                LogUtil.d(TAG, "no such pay type" + mCacheBean.recommendViewModel.recommendCategory);
                return;
        }
        updateSelectPayData(payInfo);
        updateInfoBar(payInfo);
    }

    private void selectRecommendCard() {
        if (mCacheBean.recommendViewModel.cardViewItemModel == null) {
            LogUtil.d(TAG, "recommend cardViewItemModel is null");
            return;
        }
        // A used card is applied as saved (isAdd false); a card subtype as new.
        if (mCacheBean.recommendViewModel.isRecommendToUsedCard()) {  //使用过的卡
            onBankSelected(mCacheBean.recommendViewModel.cardViewItemModel, false);
        } else if (mCacheBean.recommendViewModel.isRecommendToSubType()) { //信用卡/储蓄卡
            onBankSelected(mCacheBean.recommendViewModel.cardViewItemModel, true);
        } else {
            LogUtil.d(TAG, "recommend pay type is not subtype");
        }
    }

    /**
     * Disables the change button when the user cannot switch to anything else.
     */
    private void initCibPayType() {
        if (null != cibPayType) {
            boolean isChanged = !isNoChange();
            cibPayType.setHasChange(isChanged);
            cibPayType.setEnabled(isChanged);

            if (isChanged) {//只处理isChanged的情况
                // With the WeChat pay mark or default type 8, the change button uses the plain
                // style.
                if (WeChatUtil.hasWeChatMark(WeChatUtil.WeChatBussinessType.Pay)
                        || (mCacheBean.defaultPayInfo != null && mCacheBean.defaultPayInfo.selectPayType == 8)) {
                    cibPayType.setPositiveChangeBtnStyle(false);
                }
            }
        }
    }

    /**
     * No change is possible only with a single supported type that is list code 1 or 2 under the
     * one-card restriction; more types always allow change.
     */
    private boolean isNoChange() {
        boolean isNoChange = true;
        if (PayUtil.isSizeOne(mSupportPayTypes)) {
            if (PayUtil.isSupportPayType(1, mSupportPayTypes)) {
                isNoChange = isRestrictOneCardNoUsed;
            } else if (PayUtil.isSupportPayType(2, mSupportPayTypes)) {
                isNoChange = isRestrictOneCardNoUsed;
            }
        } else {
            isNoChange = false;
        }
        return isNoChange;
    }

    /**
     * Draws the page from the default type. Types 0 and 8 show the method list; any other shows
     * the chosen bar.
     */
    private void initDefaultPayInfoLayout() {
        if (selectPayBankType != 0 && selectPayBankType != 8) {
            cibPayType.setVisibility(View.VISIBLE);
            ctvSubmit.setVisibility(View.VISIBLE);
            llPayType.setVisibility(View.GONE);
            // For a bank card the default card goes through onBankSelected, with bit 1 of its
            // status map deciding whether it counts as saved.
            if (selectPayBankType != 2) {
                updateInfoBar(new PayInfoModel(selectPayBankType, null));
            } else {
                if (mCreditCardViewItemModel != null && mOnBankSelectListener != null) {
                    mOnBankSelectListener.onBankSelected(mCreditCardViewItemModel, (mCreditCardViewItemModel.cardStatusBitMap & 1) == 1);
                }
            }
            setTitleRightButton(true);
        } else {
            llPayType.setVisibility(View.VISIBLE);
            ctvSubmit.setVisibility(View.GONE);

            cibPayType.setVisibility(View.GONE);

            refreshPayLayout();
            // With a pay restriction and bank cards supported, the tip is full width with the
            // notice background above the list.
            if (mCacheBean.isPayRestrict
                    && PayUtil.isSupportBankCard(mSupportPayTypes)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIsRestrictView.getLayoutParams();
                params.leftMargin = 0;
                params.rightMargin = 0;
                mIsRestrictView.setLayoutParams(params);
                setBackgroundResourceWithPadding(mIsRestrictView, getResources().getDrawable(R.drawable.pay_notice_bg_normal));
            }
        }
    }

    /**
     * Width in pixels of text at a given size, rounded.
     */
    public int getTextWidth(String text, float textSize) {
        Paint pFont = new Paint();
        pFont.setTextSize(textSize);
        return Math.round(pFont.measureText(text));
    }

    /**
     * The first hot zone is sized to the save-text width and toggles saving; the second opens the
     * agreement.
     */
    private void initSaveAsUsedCardTextViewClickHotZone(TextView hotspotfirst, TextView hotspotsecond, int firstPartLen) {
        hotspotfirst.setWidth(firstPartLen);
        hotspotfirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayUtil.logCode("c_pay_payway_agreement", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
                userCardSaveStateChanged();
            }
        });
        hotspotsecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckDoubleClick.isFastDoubleClick()) {
                    PayUtil.logCode("c_pay_payway_agreement", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
                    PayJumpUtil.jumpCardAgreementPage(getActivity());
                }
            }
        });
    }

    /**
     * Toggles the save state and logs checkbox 1 or 0.
     */
    private void userCardSaveStateChanged() {
        boolean currentState = svgSaveBtn.isSelected();
        svgSaveBtn.setSelected(!currentState);
        bSave = svgSaveBtn.isSelected();
        if (svgSaveBtn.isSelected()) {
            PayUtil.logCode("c_pay_payway_agreement_checkbox1", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
        } else {
            PayUtil.logCode("c_pay_payway_agreement_checkbox0", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
        }

        updateSvgSaveBtn();
    }

    /**
     * Selected and unselected icons differ in colour and size; the unselected one is one pixel
     * wider than tall, e.g. with 17 dp at 3x density it is 52 by 51 px.
     */
    private void updateSvgSaveBtn() {
        svgSaveBtn.setSvgPaintColor(bSave ? getResources().getColor(R.color.pay_btn_arrow_blue) : getResources().getColor(R.color.color_999999));

        svgSaveBtn.setSvgSrc(bSave ? R.raw.pay_btn_save_selected_svg : R.raw.pay_btn_save_unselect, getActivity());

        int paddingWidth;
        if (bSave) {
            paddingWidth = (int) getResources().getDimension(R.dimen.DP_19);
        } else {
            paddingWidth = (int) getResources().getDimension(R.dimen.DP_17);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) svgSaveBtn.getLayoutParams();
        layoutParams.width = bSave ? paddingWidth : paddingWidth + 1;
        layoutParams.height = paddingWidth;
        svgSaveBtn.setLayoutParams(layoutParams);
    }

    /**
     * Builds the "save as used card and agree to the agreement" line with only the agreement part
     * highlighted; the two hot zones laid over it take the clicks.
     */
    private void initSaveAsUsedCardTextView(TextView tvCardAgreement, TextView hotspotfirst, TextView hotspotsecond) {
        if (tvCardAgreement != null) {
            String firstPartStr = "保存至常用卡";
            String secondPartStr = "，";
            String thirdPartStr = "并同意";
            String fourPartStr = "《常用卡支付协议》";
            int firstPartLen = firstPartStr.length();
            int secondPartLen = secondPartStr.length();
            int thirdPartLen = thirdPartStr.length();
            int fourPartLen = fourPartStr.length();
            int firstPartWidth = 0;
            SpannableStringBuilder spannablestring = new SpannableStringBuilder(firstPartStr + secondPartStr + thirdPartStr + fourPartStr);
            try {
                TextAppearanceSpan hotzonestyle = new TextAppearanceSpan(getActivity(), R.style.text_14_1491cf);
                spannablestring.setSpan(hotzonestyle, firstPartLen + secondPartLen + thirdPartLen, firstPartLen
                        + secondPartLen + thirdPartLen + fourPartLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The first part's width is measured with the highlight style's text size so the
                // first hot zone covers it.
                firstPartWidth = getTextWidth(firstPartStr, hotzonestyle.getTextSize());
                spannablestring.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_14_666666), 0, firstPartLen
                        + secondPartLen + thirdPartLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvCardAgreement.setMovementMethod(LinkMovementMethod.getInstance());
                tvCardAgreement.setText(spannablestring);
                tvCardAgreement.setHighlightColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            initSaveAsUsedCardTextViewClickHotZone(hotspotfirst, hotspotsecond, firstPartWidth);
        }
    }

    /**
     * Scrolls a visible dialog's button above the keyboard, and back when the keyboard hides.
     */
    private void setDialogBtnVisibleWithKeyboard(final String dialogFragmentTag, final View windowView, final int dialogButtonResID, final boolean isKeyboardShow) {
        if (getFragmentManager() == null || windowView == null) {
            return;
        }

        Fragment dialogFrament = getFragmentManager().findFragmentByTag(dialogFragmentTag);
        if (dialogFrament != null && dialogFrament.isVisible()) {
            final View dialogView = dialogFrament.getView();

            if (dialogView != null) {
                final View btn = dialogView.findViewById(dialogButtonResID);

                Rect rectBtn = new Rect();
                btn.getGlobalVisibleRect(rectBtn);

                Rect rectWindow = new Rect();
                windowView.getGlobalVisibleRect(rectWindow);

                // Positive when the button's bottom sits below the window's visible bottom, e.g.
                // 1200 - 1000 = 200 px to scroll.
                final int scrollDistance = rectBtn.bottom - rectWindow.bottom;
                if (scrollDistance > 0 && isKeyboardShow) {
                    dialogView.postDelayed(new Runnable() {
                        public void run() {
                            dialogView.scrollBy(0, scrollDistance);
                        }
                    }, 0);

                } else if (!isKeyboardShow && dialogView.getScrollY() != 0) {
                    // The 100 ms delay lets the window grow back before the scroll is undone.
                    dialogView.postDelayed(new Runnable() {
                        public void run() {
                            dialogView.scrollBy(0, -dialogView.getScrollY()); // keyboard is hiding, restore the dialog view position
                        }
                    }, 100);
                }
            }
        }
    }

    /**
     * Registers layout, click and touch listeners. It must run after initViews because it reads
     * the views and mHasOrderDetail.
     */
    protected void registerListeners(final View rootView){
        // 监听键盘的显示和隐藏
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // A height difference above 100 px is taken to mean the keyboard is open.
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                if (heightDiff > 100) {
                    mIsKeyboardShown = true;
                } else{
                    mIsKeyboardShown = false;
                }
                updateRecommendGroup();    // 推荐活动信息是否修改
                // 处理编辑框自动调整位置
                if(getActivity() != null){
                    changeLastViewYPosition(getActivity().getCurrentFocus());
                }
                // 更新需要推荐信息的位置
                onScroll(payTypeContentScrollView.getScrollY());
                // With the phone-update dialog open, its button is kept above the keyboard.
                FragmentManager fn = getFragmentManager();
                if(fn != null){
                    Fragment t = fn.findFragmentByTag("update_phone_number");
                    if(t != null){
                        if(t.isVisible()){
                            setDialogBtnVisibleWithKeyboard("update_phone_number",rootView, R.id.left_btn, mIsKeyboardShown);
                        }
                    }
                }
            }
        });

        if(mOnClickListener != null){
            if(ctvSubmit != null){
                ctvSubmit.setOnClickListener(mOnClickListener);
            }

            if(llCtvSecurityExplain != null){
                llCtvSecurityExplain.setOnClickListener(mOnClickListener);
            }


            if(llCtvPayExplain != null){
                llCtvPayExplain.setOnClickListener(mOnClickListener);
            }


            if(llCtvPayWarmTip != null){
                llCtvPayWarmTip.setOnClickListener(mOnClickListener);
            }


            // Action codes for logging on the card number and CVV editors.
            if(ceibNum != null && ceibNum.getEditText() != null){
                ceibNum.getEditText().setmActionCode("PAY01008");
            }

            if(ceibDate != null){
                ceibDate.setOnClickListener(mOnClickListener);
            }



            if(ceibCvv != null && ceibCvv.getEditText() != null){
                ceibCvv.getEditText().setmActionCode("PAY01014");
            }

            includePaymentNoticeViewGroup.setOnClickListener(mOnClickListener);
        }

        rlGiftCard.setOnClickListener(mOnClickListener);

        ctvTitle.setOnTitleClickListener(mSimpleTitleClickListener);


        cibIdCard.setOnClickListener(mOnClickListener);

        cibPayType.setOnClickListener(mOnClickListener);

        // The detail scroll tracks whether it is at its bottom, so an upward swipe there can
        // collapse the panel.
        if(mHasOrderDetail){
            scAdditionInfoLay.setScrollViewListener(new OrderDetailScrollView.ScrollViewListener() {
                @Override
                public void onScrollChanged(OrderDetailScrollView scrollView, int x, int y, int oldX, int oldY) {
                    View view = scrollView.getChildAt(scrollView.getChildCount()-1);
                    // Zero difference means the last child's bottom meets the visible bottom.
                    int diff = (view.getBottom()-(scrollView.getHeight()+scrollView.getScrollY()));//判断SrollView是否滚动到底部
                    if(diff == 0){//滚动到了底部
                        mIsOrderDetailScrollToBottom = true;
                    } else {
                        mIsOrderDetailScrollToBottom = false;
                    }
                }
            });
            scAdditionInfoLay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // The inner scroll keeps its touches; they reach the gesture detector only
                    // when the swipe began at the bottom.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                        mIsOrderDetailFlingStartFromBottom = mIsOrderDetailScrollToBottom;
                    }
                    boolean isHandled = false;
                    if (mIsOrderDetailFlingStartFromBottom) {
                        if ((!mIsOrderDetailCollapsing) && (!mIsOrderDetailExpanding)) {
                            isHandled = contentViewGestureDetector.onTouchEvent(motionEvent);
                        } else {
                            isHandled = true;
                        }
                    }
                    return isHandled;
                }
            });
        }

        // Page scroll touches hide the keyboard, end the summary swipe on ACTION_UP, feed the
        // detector, and are consumed while the detail is open or animating.
        payTypeContentScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (getActivity() == null) {
                    return false;
                }

                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE){
                    // When the focused view is the scroll view itself, down and move are consumed
                    // before the keyboard is hidden.
                    if(view == getActivity().getCurrentFocus()){
                        return true;
                    }
                    hideSoftInputFromWindow();

                }
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    mIsFlingStartWithOrderDetail = false;
                }

                // Lets the outer scroll intercept again after an inner detail touch had blocked
                // it.
                if(mHasOrderDetail && scAdditionInfoLay != null){
                    scAdditionInfoLay.getParent().requestDisallowInterceptTouchEvent(false);
                }

                boolean isHandled = false;
                if((!mIsOrderDetailCollapsing) && (!mIsOrderDetailExpanding)){
                    isHandled = contentViewGestureDetector.onTouchEvent(motionEvent);
                } else {
                    isHandled = true;
                }
                if(mIsOrderDetailExpanded){
                    isHandled = true;
                }

                return isHandled;
            }
        });

        includeCommonPriceContainer.setOnClickListener(orderDetailToggleListener);
        includeTopCommonPriceContainer.setOnClickListener(orderDetailToggleListener);

        // One touch listener for the summary and both price bars marks the swipe as starting
        // there, so a downward drag can expand the detail.
        orderDetailOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE){
                    mIsFlingStartWithOrderDetail = true;
                }

                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    mIsFlingStartWithOrderDetail = false;
                }
                boolean isHandled = false;
                if((!mIsOrderDetailCollapsing) && (!mIsOrderDetailExpanding)){
                    isHandled = contentViewGestureDetector.onTouchEvent(motionEvent);
                } else {
                    isHandled = true;
                }

                return isHandled;
            }
        };
        llOrderSummaryTV.setOnTouchListener(orderDetailOnTouchListener);
        llAdditionInfoLay.setOnTouchListener(orderDetailOnTouchListener);
        includeCommonPriceContainer.setOnTouchListener(orderDetailOnTouchListener);
        includeTopCommonPriceContainer.setOnTouchListener(orderDetailOnTouchListener);

    }

    /**
     * Shows the main amount on both price bars; a second currency line is added only when its
     * amount is positive and it has a symbol.
     */
    private void setOrderSummaryPrice(long priceMain, String symbolMain,
                                      long priceSlave, String symbolSlave){
        PayUtil.setConvexAmountShow(getActivity(), tvTotalPrice, "", symbolMain, priceMain,
                R.style.text_14_000000_a60, R.style.text_12_ff913d, R.style.text_22_ff913d, R.style.text_12_ff913d);
        PayUtil.setConvexAmountShow(getActivity(), tvTopTotalPrice, "", symbolMain, priceMain,
                R.style.text_14_000000_a60, R.style.text_12_ff913d, R.style.text_22_ff913d, R.style.text_12_ff913d);
        if(priceSlave <= 0 || StringUtil.emptyOrNull(symbolSlave)){
            return;
        }
        // Example: symbol "$", amount 1000 and server text "31000101-13" give " $ " +
        // toDecimalString(1000) + that text.
        StringBuilder priceSlaveStr = new StringBuilder();
        priceSlaveStr.append(" ");
        priceSlaveStr.append(symbolSlave);
        priceSlaveStr.append(" ");
        priceSlaveStr.append(PayUtil.toDecimalString(priceSlave));
        String txt = mCacheBean.getStringFromTextList("31000101-13");
        if(!TextUtils.isEmpty(txt)){
            priceSlaveStr.append(txt);
        }

        tvSlavePrice.setText(priceSlaveStr.toString());
        tvTopSlavePrice.setText(priceSlaveStr.toString());
        tvSlavePrice.setVisibility(View.VISIBLE);
        tvTopSlavePrice.setVisibility(View.VISIBLE);
    }

    /**
     * 显示还需支付的价格
     */
    private void setPriceNeedToPay(){
        // Shows the amount still to pay after balance is applied.
        PayUtil.setConvexAmountShow(getActivity(), tvStillNeedToPay, "还需支付:", getString(R.string.RMB), mCacheBean.stillNeedToPay.priceValue, R.style.text_14_000000_a40, R.style.text_15_ff9a14, R.style.text_20_ff9a14, R.style.text_15_ff9a14);
        tvStillNeedToPay.setVisibility(View.VISIBLE);
    }

    /*******************************************************
     *卡bin页完成回调
     */
    @Override
    public void onCardbinFinishClick(boolean needPopPaytypeList) {
        // Returning from the card-bin page: the amount limit is rechecked, and the choice dialog
        // reopens when asked to and a type is selected.
        checkCardAmountLimit();

        if(needPopPaytypeList && (selectPayBankType != 0) ) {
            PayTypeFragmentUtil.showPayTypeSelectDialog("paytype_select",
                    getFragmentManager(), this, getActivity());
        }
    }

    //第三方支付返回
    @Override
    public void onThirdPayResponseReceived(final int operationCode) {
        // Wallet result: 0 means success, after which an auth dialog or ad may run before the
        // worker hears back; other codes go straight to the worker.
        mCacheBean.mThirdPayResult = operationCode;
        dismissPayProgressDialog();
        if (operationCode == 0) {
            // Non-members, or no time-difference auth, skip auth and go to the ad.
            if(CtripLoginManager.isNonMemberLogin() || (!PayUtil.isSupportTimeDifferenceAuth())){
                // 不弹授权框，直接展示广告
            } else if (isSupportTravelPeopleAuth(mCacheBean)) {
                if(showAuthDialog(2)){
                    return;
                }
            } else {
                // Alipay auth (bit 2) is offered only for type 4 when traveller auth is not
                // supported.
                if(selectPayBankType == 4 && isSupportAliPayAuth(mCacheBean)) {
                    if (showAuthDialog(3)) {
                        return;
                    }
                }
            }
            showADView(new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    sendThirdCallback(operationCode);
                }
            });
        } else {
            // On a user cancel, the flag is reset and a large-amount tip may suggest another
            // method; type 8 counts as WeChat.
            if(mPayWorker != null && mPayWorker.isUserCancel()){
                mPayWorker.setUserCancel(false);
                handleThirdLargePayment(PaymentType.containPayType(mCacheBean.selectPayType, 8));
            }
            sendThirdCallback(operationCode);
        }

    }

    private void handleThirdLargePayment(final boolean isWeChat){
        //金额超限且可更换支付方式时，弹框提示更换
        if(mCacheBean.stillNeedToPay.priceValue > 1000000L && isMultiPayWay(isWeChat)
                && !PayUtil.isPayRestrictWhite(mCacheBean)){
            // Amounts above 1000000 with another method available and not on the white list show a
            // dialog offering to change method.
            String context = "";
            if (!StringUtil.isEmpty(mCacheBean.getStringFromTextList("31000101-50"))) {
                context = mCacheBean.getStringFromTextList("31000101-50").replace("{0}", isWeChat ? "微信" : "支付宝");
            }
            PayUtil.showExcute(getActivity(), "", context,
                    "更换支付方式", "取消", "ThirdLargePaymentAlert",
                    false, false, new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            PayTypeFragmentUtil.showPayTypeSelectDialog("paytype_select",
                                    getFragmentManager(), PayTypeFragment.this, getActivity());
                            if(isWeChat){
                                countLogCode("c_pay_wechat_overrun");
                            } else {
                                countLogCode("c_pay_alipay_overrun");
                            }
                        }
                    }, null);
        }
    }

    /**
     * 是否多支付方式，或者单个支付方式，但是不是所选支付类型的
     */
    private boolean isMultiPayWay(boolean isWeChat) {
        // True when more than one method exists, or when the only one is not the method just used
        // (list code 4 for WeChat, 3 otherwise).
        boolean isMulti = false;
        if(mSupportPayTypes.size() > 1){
            isMulti = true;
        } else if(mSupportPayTypes.size() == 1){
            if(mSupportPayTypes.get(0).intValue() != (isWeChat ? 4 : 3)){
                isMulti = true;
            } else {
                isMulti = false;
            }
        }
        return isMulti;
    }

    private void sendThirdCallback(int operationCode) {
        if ( mPayWorker != null) {
            mPayWorker.sendThirdCallback(operationCode);
        }
    }

    // authType:1-银行卡，2-常用旅客，3-支付宝
    private boolean showAuthDialog(int authType){
        // Shows the auth fragment for 1 bank card, 2 traveller (falling back to Alipay for type 4)
        // or 3 Alipay. It records which info is saved in currentUserInfoSaveFlag and returns
        // whether the fragment was added; failures return false.
        boolean isShow = false;
        //仅会员登录且有可保存信息时才弹框
        if(!CtripLoginManager.isNonMemberLogin() && mCacheBean != null && mCacheBean.userInfoSaveFlag != 0) {
            isShow = true;
            try {
                PayAuthDialog dialog = new PayAuthDialog(getContext());
                switch (authType) {
                    case 1:
                        dialog.initBankCardAuthView(mCacheBean.payGetShowUserInfo);
                        mCacheBean.currentUserInfoSaveFlag = 1;
                        break;
                    case 2:
                        // Traveller auth needs a non-empty traveller list; failing that, Alipay
                        // auth is tried for type 4; otherwise nothing is shown.
                        if(mCacheBean.travelerInfoModelList != null && mCacheBean.travelerInfoModelList.size() > 0){
                            dialog.initTravelPeopleAuthView(mCacheBean.travelerInfoModelList);
                            mCacheBean.currentUserInfoSaveFlag = 4;
                        } else if(selectPayBankType == 4 && isSupportAliPayAuth(mCacheBean)) {
                            dialog.initAliPayAuthView(2);
                            mCacheBean.currentUserInfoSaveFlag = 2;
                        } else {
                            isShow = false;
                            break;
                        }
                        break;
                    case 3:
                        dialog.initAliPayAuthView(2);
                        mCacheBean.currentUserInfoSaveFlag = 2;
                        break;
                    default:
                        isShow = false;
                        break;
                }
                if(isShow){
                    PayADFragment d = PayADFragment.newInstance(dialog, mCacheBean, mPayWorker);
                    if(d != null){
                        CtripFragmentExchangeController.addFragment(getFragmentManager(), d, "PayADFragment");
                    } else {
                        isShow = false;
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                isShow = false;
            }
        }
        return isShow;
    }

    /**
     * Bit 1 of userInfoSaveFlag allows bank-card auth.
     */
    public static boolean isSupportBankCardAuth(PaymentCacheBean mCacheBean){
        return (mCacheBean.userInfoSaveFlag & 1) == 1;
    }

    /**
     * Fetches the user info that decides between bank-card auth and other auth, then reports
     * success, after an ad if needed.
     */
    protected void sendGetShowUserInfo(){
        SenderResultModel sender = CtripPaymentSender.getInstance().getPayShowUserInfo(mCacheBean);
        if(null != sender){
            cancelOtherSession("PAY_SESSION_GET_SHOW_USER_INFO",sender.getToken());
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(sender);
            CtripBussinessExchangeModel exM = builder.setbIsCancleable(false)
                    .setbIsShowErrorInfo(true)
                    .setJumpFirst(false)
                    .setbShowCover(true).create();
            exM.addServerInterface(new CtripServerInterfaceNormal() {
                @Override
                public void bussinessSuccess(String token, ResponseModel responseModel, boolean isBackHome) {
                    // Bank-card auth needs name, ID type and ID number all present.
                    boolean isSupportBankCard = !(TextUtils.isEmpty(mCacheBean.payGetShowUserInfo.userName) || TextUtils.isEmpty(mCacheBean.payGetShowUserInfo.IDTypeStr) || TextUtils.isEmpty(mCacheBean.payGetShowUserInfo.IDNo));
                    // Missing info falls back to traveller auth, complete info uses bank-card
                    // auth; the ad then success runs when no auth dialog is shown.
                    if(CtripLoginManager.isNonMemberLogin() || (!isSupportBankCard ? (!isSupportTravelPeopleAuth(mCacheBean)
                            || !showAuthDialog(2)) : !showAuthDialog(1))) {
                        showADView(new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                mPayWorker.onCreditCardSuccess(mCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID, mCacheBean.orderSubmitPaymentModel);
                            }
                        });
                    }
                }
                @Override
                public void bussinessFail(String token, ResponseModel responseModel, boolean isBackHome) {
                    // On failure the ad and success still run, but only while attached.
                    if (PayTypeFragment.this.isAdded()) {
                        showADView(new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                mPayWorker.onCreditCardSuccess(mCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID, mCacheBean.orderSubmitPaymentModel);
                            }
                        });
                    }
                }
            });
            CtripServerManager.getTargetNow(exM, this, (CtripBaseActivity) getActivity());
        }
    }

    /**
     * Shows the ad fragment when the cache has one, and runs blockProcess only when no ad was
     * added; otherwise the ad runs it later.
     */
    private void showADView(CtripDialogHandleEvent blockProcess){
        boolean superJump = true;
        if(mCacheBean != null && mCacheBean.payADView != null) {
            mCacheBean.payADView.setLogCode("" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
            try {
                PayADFragment d = PayADFragment.newInstance(mCacheBean.payADView, blockProcess);
                if (d != null) {
                    CtripFragmentExchangeController.addFragment(getFragmentManager(), d, "PayADFragment");
                    superJump = false;
                    PayUtil.logCode("pay_ad", "" + mCacheBean.orderInfoModel.orderID,
                            mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        if(superJump && blockProcess != null){
            blockProcess.callBack();
        }
    }

//获取手机验证码

    /**
     * 判断向上游传递的用户信息中是否包含器联合登陆标记
     */
    public static boolean isSupportAliPayAuth(PaymentCacheBean cache) {
        // Bit 2 of userInfoSaveFlag.
        return (cache.userInfoSaveFlag & 2) == 2;
    }

    /**
     * 判断向上游传递的用户信息中是否特殊信息包含出行人信息标记
     */
    public static boolean isSupportTravelPeopleAuth(PaymentCacheBean cache) {
        // Bit 4 of userInfoSaveFlag.
        return (cache.userInfoSaveFlag & 4) == 4;
    }

    /**
     * Takes the worker from the pay activity's transaction once; other hosts leave it null.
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

    /**
     * Hands the verify result to a wallet, picked from the cached type's bits: 256, 1024 and 2048
     * have their own calls, others use an interpolator. A 15 second dismiss is scheduled in case
     * the wallet never answers.
     */
    private void handleThirdPayJump() {
        if (mPayWorker != null) {
            /** 初始化将 ThirdPayType 置为无意义 */
            mCacheBean.mThirdPayResult = -1;
            // The worker reports back through onThirdPayResponseReceived, and the back key now
            // queries the result.
            mIsThirdPayRequestSuccess = true;
            mPayWorker.setIThirdPayStatus(this);
            mPayWorker.initInvoked();
            if (PaymentType.containPayType(mCacheBean.selectPayType, 256)) {
                mPayWorker.goBaiDuWallet(mCacheBean, mCacheBean.thirdPayRequestViewModel.jumpUrl);
            } else if (PaymentType.containPayType(mCacheBean.selectPayType, 1024)) {
                mPayWorker.goQQWallet(mCacheBean.thirdPayRequestViewModel.jumpUrl);
            } else if (PaymentType.containPayType(mCacheBean.selectPayType, 2048)) {
                mPayWorker.goSamsungPay(mCacheBean, mCacheBean.thirdPayRequestViewModel.jumpUrl);
            } else {
                // For type 8192 the dialog is closed before leaving.
                if (PaymentType.containPayType(mCacheBean.selectPayType, 8192)) {
                    dismissPayProgressDialog();
                }
                ThirdPayInterpolator thirdPayInterpolator = ThirdPayUtils.getThirdPayInterpolator(mPayWorker, mCacheBean, getActivity(), true);
                if (thirdPayInterpolator != null) {
                    thirdPayInterpolator.goPay();
                }
            }
            dismissPayProgressDialogDelay(15 * 1000);

        }
    }

    /**
     * Handles submit errors by the cache's errorCode. It returns true for codes 6, 8 and 16 and
     * false for the rest.
     */
    @Override
    public boolean startPayFailProcssWithErrorCode(int errorCode) {
        boolean bReturn = false;
        switch (mCacheBean.errorCode) {
            // Codes 5, 18 and 19 reload the pay activity.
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
            // Code 13 highlights the card number.
            case 13:
                ceibNum.setSelected(true);
                bReturn = false;
                break;
            case 14:
                bReturn = false;
                break;
            // Codes 16 and 17 start risk control, which resubmits through mExcuteBlockProcess.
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
        // Only a visible code field is reset: the cached reference ID, the hint and the text are
        // cleared, and the button returns to its send-again style.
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
     * Assumes the host is the ordinary pay activity.
     */
    public void reloadFragment() {
        /** Reload the ordinary pay activity */
        ((CtripOrdinaryPayActivity) getActivity()).reloadOrdinaryPayActivity();
    }

    /**
     * Clears finger pay info and ticket selection after finger pay failed
     */
    private void responseOnFingerPayFailed() {
        // Clears finger pay data and unselects every ticket, then rebuilds the gift-card row,
        // since the balance choice is now invalid.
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
        // Risk control for bank cards calls excuteRiskCtrlProcess back with a subtype.
        RiskCtrlProcProxy.excuteRiskCtrlProcessForBankCard(this, excuteBlockProcess, mCacheBean);
    }

    /**
     * Mirrors a new phone number into every used-card entry with the same cardInfoId.
     */
    private void writeNewPhoneNoToList(int cardInfoID, String newPhoneNO) {
        for (CreditCardViewItemModel creditCardViewItemModel : mCacheBean.bankListOfUsed) {
            if (cardInfoID == creditCardViewItemModel.cardInfoId) {
                creditCardViewItemModel.phoneNO = newPhoneNO;
            }
        }
    }

    /**
     * Submits the chosen third-party method, after checking app presence for type 8 and device
     * support for 2048. Nothing happens without a named model.
     */
    private void goThirdPay() {

        if (mCacheBean.selectThirdPayViewModel != null && !StringUtil.emptyOrNull(mCacheBean.selectThirdPayViewModel.name)) {
            // A missing WeChat shows an install prompt, but the submit below still continues.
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
                // Type 4 is marked with alipayType 4 before the model is built.
                mCacheBean.selectThirdPayViewModel.alipayType = 4;
            }

            int selectPayType = mCacheBean.selectThirdPayViewModel.payType;
            // Gift-card use adds bit 1, e.g. 8 becomes 9.
            mCacheBean.selectPayType = isUseTicket ? selectPayType | 1 : selectPayType;
            mCacheBean.orderSubmitPaymentModel = PayUtil.getOrderSubmitPaymentModel(mCacheBean);
            if (mCacheBean.isGurantee) {
                sendVeryfyPayInfo(BasicUseTypeEnum.Guarantee, mCacheBean.orderSubmitPaymentModel, getString(R.string.pay_progress_dialog_content));
            } else {
                sendVeryfyPayInfo(BasicUseTypeEnum.Pay, mCacheBean.orderSubmitPaymentModel, getString(R.string.pay_progress_dialog_content));
            }
            // The card number field is cleared after a non-card submit.
            cleanView();
        }
    }

    /**
     * Instalment submit: 513 with gift-card balance, 512 without.
     */
    private void go2TakeSpend() {
        if (isUseTicket) {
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

    /**
     * Cash submit: 17 with gift-card balance, 16 without.
     */
    private void go2CashPay() {

        if (isUseTicket) {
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

    /**
     * A points guarantee is always sent as a guarantee.
     */
    private void go2IntegralGuarantee() {
        mCacheBean.selectPayType = 128;
        mCacheBean.orderSubmitPaymentModel = PayUtil.getOrderSubmitPaymentModel(mCacheBean);
        sendVeryfyPayInfo(BasicUseTypeEnum.Guarantee, mCacheBean.orderSubmitPaymentModel, getString(R.string.pay_progress_dialog_content));
    }

    /**
     * Opens the gift-card page with the current ticket flag; onFinishClick reports back.
     */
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
        // Opens the stage picker; submitting it calls go2TakeSpend.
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
        // Bit 1 of extend opens the in-app tips page; when that is off or opening fails, the web
        // page is used.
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

    /**
     * Opens the pay or guarantee explanation with the cached text.
     */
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

    /**
     * The warm-tips address depends on the environment.
     */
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
        // Returns true, after a toast, when the choice is under maintenance. Once a third-party
        // model has been stored, its maintain flag is the one checked; otherwise only bank card
        // type 2 checks the card switch.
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

    /**
     * First submit step per type. Bank cards run the limit check then card pay, cash and points
     * show their confirmation, instalments check stages, and other types run goThirdPay when they
     * match the stored third-party model.
     */
    private void excuteSubmit(PayInfoModel selectPayInfo) {
        // The foreign fee is reset on every submit, so an earlier fee does not carry over.
        resetData(mCacheBean);
        if (selectPayInfo == null) {
            return;
        }
        switch (selectPayInfo.selectPayType) {
            case 2:
                /** 验证信用卡额度 */
                boolean isCardLimit = verifyCardLimit(selectPayInfo);
                if (!isCardLimit) {
                    creditCardPay();
                }
                break;
            // Without server notice text a plain confirmation is used; its OK is handled in
            // onPositiveBtnClick.
            case 16:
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
            // Instalment: an unusable plan shows its toast. With no stage chosen (below 0), stage
            // info is fetched first; otherwise the chosen stage is used directly.
            case 512:
                PayTakeSpendUnUseInfo info = mCacheBean.takeSpendViewModel.info;
                if (!info.isCanUse) {
                    CommonUtil.showToast(info.unUseToast);
                    break;
                }
                if (mCacheBean.stageCount < 0) {
                    PayTypeFragmentUtil.sendQueryQunarStageInfo(null, this, new CtripServerInterfaceNormal() {
                        @Override
                        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
                            if (mCacheBean.stageInfoModel != null) {
                                // Bit 0x0001 of currentStatus allows stages when the list is not
                                // empty; bit 0x0002 marks instalments unusable.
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
                            if (isAdded() && responseModel != null && !TextUtils.isEmpty(responseModel.getErrorInfo())) {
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
                // Relies on selectThirdPayViewModel having been set by the third-party branch of
                // mPayTypeSelectListener.
                if (selectPayInfo.selectPayType == mCacheBean.selectThirdPayViewModel.payType) {
                    goThirdPay();
                }
                break;
        }
    }

    public void setFragmentDelegate(PayTypeFragmentUtil.TakeSpendStageDelegate stageFragmentDelegate) {
        mPayTypeFragmentDelegate = stageFragmentDelegate;
    }

    /**
     * 校验卡的支付限额
     *
     * @param selectPayInfo
     */
    private boolean verifyCardLimit(PayInfoModel selectPayInfo) {
        // Returns true, after showing a dialog that offers to change method, when a non-zero card
        // limit is below what is still to be paid, e.g. 50000 against 60000.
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
        // Resubmit after risk control: the same routing as excuteSubmit but without the
        // confirmation dialogs; a positive foreign fee is restored before a card pays.
        if (selectPayInfo != null) {
            switch (selectPayInfo.selectPayType) {
                case 2:
                    if (!verifyCardLimit(selectPayInfo)) {//判断卡限额
                        if (fee > 0)
                            mCacheBean.foreignCardFee.priceValue = fee;
                        pay();
                    }

                    break;
                case 16:
                    go2CashPay();
                    break;
                case 128:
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

    /**
     * Clears the foreign fee before a new submit.
     */
    private void resetData(PaymentCacheBean cacheBean) {
        if (cacheBean != null) {
            cacheBean.foreignCardFee.priceValue = 0;
        }
    }

    /**
     * Opens CVV help for the selected card type, or type 0 when no card is chosen.
     */
    private void go2CvvHelper() {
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
        // Hides the keyboard for every input; the ID field's in-app keyboard is hidden too.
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
     * Rebuilds the method list for the given list codes. Instalment may be moved to the bottom,
     * Samsung Pay is skipped on unsupported devices, and a "show more" row may be added. Dividers
     * go between rows.
     */
    private void setPayLayout(List<Integer> supportPayTypes, boolean isShowmore) {
        int dimens15 = DeviceInfoUtil.getPixelFromDip(getResources()
                .getDisplayMetrics(), 15f);
        llPayType.removeAllViews();
        llPayType.setBackgroundResource(R.drawable.pay_all_oval_angle_shape);
        int size = supportPayTypes.size();

        List<RelativeLayout> bottomPayTypeViewList = new ArrayList<>();

        // "Show more" sets isNeedShowMore to false and rebuilds with the full list.
        if (isShowmore) {
            llMorePayType = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.pay_layout_show_more_item, null);
            llMorePayType.setBackgroundResource(R.drawable.common_no_angle_shape);
            llMorePayType.setPadding(0, dimens15, 0, dimens15);
            llMorePayType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCacheBean.isNeedShowMore = false;
                    setPayLayout(mSupportPayTypes, mCacheBean.isNeedShowMore);
                }
            });
        }
        // An empty short list shows only the "show more" row.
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

                boolean isAddBottom = false;    // 用来标记当前类型是否需要添加到底部。

                if (12 == type) {
                    PayTakeSpendTotalPayView temp = new PayTakeSpendTotalPayView(getActivity(), mCacheBean, rlPayType);
                    temp.addTotalPayView();

                    hasSetOnClick = temp.getIsSetClick();

                    // 只有不可用类型为13的情况下，才放到最后。
                    if (mCacheBean.takeSpendViewModel.info.unUseType == 13) {
                        // Instalment is moved to the end only when its unusable type is 13.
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
                        // List code 14 is skipped entirely on devices without Samsung Pay; in
                        // maintenance its icon is dimmed to 0.4.
                        if (14 == type) {
                            // 如果手机不支持三星快捷支付 就不显示该支付方式
                            if (!PayUtil.isSupportSamsungPay(getContext())) {
                                continue;
                            }

                            samsungPayUnionQuickIcon.setVisibility(View.VISIBLE);
                            if (model.isMaintain) {
                                samsungPayUnionQuickIcon.setAlpha(0.4f);
                            }
                        }
                        hasSetOnClick = viewHolder.buildRLThirdPayType(mCacheBean.getThirdPayViewModel(type));
                    }
                }

                // Rows whose builder has not set their own listener use the shared selection
                // listener.
                if (hasSetOnClick == false) {
                    rlPayType.setOnClickListener(mPayTypeSelectListener);
                }
                if (!isAddBottom) {
                    llPayType.addView(rlPayType);
                }

                // Example: three rows with none moved get dividers after rows 0 and 1 only.
                if (i != size - 1 && !isAddBottom) { // 除了最后一个添加下划线之外 其他都添加下划线
                    addDivider(llPayType);
                }

            }

            // Moved rows are added after the list, each with a divider before it.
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

    /**
     * Adds a 2 px full-width divider.
     */
    private void addDivider(LinearLayout rootView) {
        View view = new View(getActivity());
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
        // Chooses between the card list and the card-bin page for credit (true) or debit. With
        // subPayType 1 the list always opens; under a pay restriction a blacklist goes to card
        // bin, one allowed card goes to card bin with a prompt, and several allowed cards open the
        // list.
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
                if (mCacheBean.isPayRestrictBlack) {// 黑名单直接进入卡bin
                    // go2CardBin takes "from debit", so the credit flag is inverted.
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
        // Opens card bin with a prompt naming the bank and "debit" or "credit"; a null model gives
        // credit with an empty prompt.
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

    /**
     * Logs a code with order ID, request ID and business type.
     */
    private void countLogCode(String logCode) {
        PayUtil.logCode(logCode, "" + mCacheBean.orderInfoModel.orderID,
                mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
    }

    /**
     * 在验证码下发的时候调用，只验证用户有没有添加错误，不跳转
     */

    protected boolean verifyPayInfoForSms(boolean isAboardHotelBooking) {
        // Checks the card fields before a code is sent. It highlights every error, focuses and
        // announces only the first, and returns true when any error exists.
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

    /**
     * Checks the card fields before payment. With no errors and no SMS code still needed, it
     * computes the foreign fee and either pays, queries a live rate, or shows the fixed-fee
     * notice.
     */
    protected void verifyPayInfo(boolean isAboardHotelBooking) {
        resetHighLightView();
        // 检验支付信息
        List<PayErrorInfo> payErrorInfoList = PayUtil.checkValueAndSubmit(mCacheBean, isAboardHotelBooking, operateEnum, isFromExpire(), false);

        // A null error list means the check could not run, and nothing happens.
        if (payErrorInfoList != null) {
            if (payErrorInfoList.size() > 0) {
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
                if (!needRequestVerifySMS()) {// 不需要请求才执行后续

                    hideSoftInputFromWindow();

                    // 处理海外卡费用问题
                    calculateForeignCardFree();

                    // Overseas card: merchant bit 0x2 together with card bit 0x10 uses the
                    // live-rate query; otherwise a positive fee shows the fee notice, and a zero
                    // fee pays directly.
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
        // A fee applies only when the selected card carries a foreign charge and the rate is
        // positive; otherwise it is 0.
        if (mCacheBean.cardViewPageModel != null && mCacheBean.cardViewPageModel.selectCreditCard != null && mCacheBean.cardViewPageModel.selectCreditCard.isHaveForeignCardCharge && mCacheBean.foreignCardCharge > 0) {//海外卡费
            fee = getForeignCardFee();
        } else {
            fee = 0;
        }
    }

    /**
     * Queries live exchange rates. Success opens the currency dialog; failure falls back to the
     * fixed-fee rule.
     */
    protected void sendQueryRateInfo() {
        SenderResultModel senderResultModel = CtripPaymentSender.getInstance()
                .sendQueryRateInfo(mCacheBean);

        if (senderResultModel != null) {
            cancelOtherSession("PAY_SESSION_QUERY_RATE_INFO", senderResultModel.getToken());

            CtripBussinessExchangeModel.BussinessSendModelBuilder bussinessSendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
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
                            PayTypeFragmentUtil.showCustomerDialogWithDiffTag("currency_select_notice", getFragmentManager(), PayTypeFragment.this, getActivity());
                        }

                        @Override
                        public void bussinessFail(String token,
                                                  ResponseModel response,
                                                  boolean finished) {
                            // Failure clears card bit 0x10 so later submits skip the live-rate
                            // query.
                            if ((mCacheBean.cardViewPageModel.selectCreditCard.cardStatusBitMap & 0x10) == 0x10) {// 前面所作判断接口是否挂了，置为false走固定汇率规则
                                mCacheBean.cardViewPageModel.selectCreditCard.cardStatusBitMap -= 0x10;
                            }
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

    /**
     * Tells the user instalments cannot be used and logs on confirm.
     */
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
     * True only after the re-entry path has pointed ceibDate at ceibUpdateDate.
     */
    private boolean isFromExpire() {
        boolean ret = false;
        if (ceibDate != null && ceibDate == ceibUpdateDate) {
            ret = true;
        }
        return ret;
    }

    /**
     * Fee = stillNeedToPay × foreignCardCharge / 10000 with long division, formatted by
     * toDecimalString, rounded, then multiplied by 100. Example: 100000 and 150 give 1500 before
     * formatting. Any failure returns 0.
     */
    private int getForeignCardFee() {
        try {
            // 外卡费= 本单还需支付价格*外卡费比例/10000
            float fee = Float
                    .valueOf(PayUtil.toDecimalString(mCacheBean.stillNeedToPay.priceValue
                                    * mCacheBean.foreignCardCharge / 10000));
            long feeCount = Math.round(fee);
            return (int) feeCount * 100;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Builds the submit model and sends it, with the progress text worded for debit or credit.
     */
    private void pay() {
        mCacheBean.orderSubmitPaymentModel = PayUtil.getOrderSubmitPaymentModel(mCacheBean);
        String processText = getString(R.string.pay_progress_dialog_verifing_credit);
        if (isDepositCard(mCacheBean)) {
            processText = getString(R.string.pay_progress_dialog_verifing_debit);
        }
        sendVeryfyPayInfo(mCacheBean.isGurantee ? BasicUseTypeEnum.Guarantee
                : BasicUseTypeEnum.Pay, mCacheBean.orderSubmitPaymentModel, processText);
    }

    /**
     * True only for a selected card in the DC category.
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

    /**
     * Sends the verify-payment request, replacing any earlier one;
     * ctripServerInterfaceNormalForPay2 handles the reply.
     */
    protected void sendVeryfyPayInfo(BasicUseTypeEnum useType, OrderSubmitPaymentModel orderSubmitPaymentModel, String processText) {
        // Cleared so the back key does not query a wallet result that belonged to an earlier
        // attempt.
        mIsThirdPayRequestSuccess = false;
        SenderResultModel resultModel = CtripPaymentSender.getInstance().sendVerifyPaymentInfo(mCacheBean, useType,
                orderSubmitPaymentModel, mCacheBean.pageTypeBusiness);
        if (resultModel != null) {
            // 取消其它请求
            cancelOtherSession("PAY_SESSION_VERIFY_PAY_INFO", resultModel.getToken());
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel);
            builder.setbIsCancleable(false)
                    .setbIsShowErrorInfo(true)
                    .setJumpFirst(false).setbShowCover(false);
            CtripBussinessExchangeModel net = builder.create();
            net.addServerInterface(ctripServerInterfaceNormalForPay2);
            // The progress dialog is shown before sending; the handler, the reply or onDestroy
            // dismiss it.
            showPayProgressDialog(processText);
            CtripServerManager.getTargetNow(net, this, (CtripBaseActivity) getActivity());
        }
    }

    /**
     * 显示view，可选高度展开动画
     */
    protected void showViewWithAnimation(final View view, boolean isAnimate) {
        // With animation the view grows to 44 dp over 700 ms after a 350 ms delay; it becomes
        // visible either way.
        if (view != null) {
            if (isAnimate) {
                view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                final int targtetHeight = DeviceInfoUtil.getPixelFromDip(44.0F);
                view.getLayoutParams().height = 0;
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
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
                animation.setStartOffset(350L);
                view.startAnimation(animation);
            }
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the card-bin page unless it is already visible. A result card that is not a
     * debit-Alipay card is selected as new and its masked number shown.
     */
    private void go2CardBin(boolean fromDebit, CharSequence cardBinDesc) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            CardBinFragment cardBinFragment = (CardBinFragment) fragmentManager.findFragmentByTag("CardBinFragment");
            if (cardBinFragment != null && cardBinFragment.isVisible()) {
                return;
            }

        }
        CardBinFragment.OnCardBinServiceResultListener result = new CardBinFragment.OnCardBinServiceResultListener() {
            @Override
            public void onCardBinResult(CreditCardViewItemModel creditCardViewItemModel, boolean isDebitAli) {
                // The bank list under it is closed first, so the user returns to this page.
                removeFragment(ListChoiceForBank.class.getName());
                PayUtil.logPage("widget_pay_main", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.mBuzTypeEnum + "");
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
        // The lookup above uses the same "CardBinFragment" tag that this adds with.
        CtripFragmentExchangeController.addFragment(getFragmentManager(), cardBinFragment, "CardBinFragment");
    }

    /**
     * Card-bin page without a prompt.
     */
    private void go2CardBin(boolean fromDebit) {
        go2CardBin(fromDebit, "");
    }

    /**
     * Removes a fragment by tag when it exists.
     */
    private void removeFragment(String tag) {
        if (!TextUtils.isEmpty(tag) && getFragmentManager() != null && getFragmentManager().findFragmentByTag(tag) != null) {
            CtripFragmentExchangeController.removeFragment(getFragmentManager(),
                    getFragmentManager().findFragmentByTag(tag));
        }
    }

    /**
     * Third-party choice: with gift-card balance used and the type not 512, the combined-pay
     * notice shows when the method list is visible; otherwise the submit goes ahead.
     */
    private void thirdPayRoute(PayInfoModel payInfoModel) {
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
        // supportPayType above 1 shows the method list, using the short list when "show more" is
        // on.
        int payLayoutSupportPayType = mCacheBean.supportPayType;
        payTypeContentScrollView.setVisibility(View.VISIBLE);
        setTitleRightButton(true);
        //根据支持的item数量确定需不需要显示payLayout
        if (payLayoutSupportPayType > 1) {
            llPayType.setVisibility(View.VISIBLE);
            if (mCacheBean.isNeedShowMore) {
                setPayLayout(mCacheBean.needShowPayList, mCacheBean.isNeedShowMore);
            } else {
                setPayLayout(mSupportPayTypes, mCacheBean.isNeedShowMore);
            }
        } else {
            llPayType.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the title's right icon to help or phone. The tag set here is what the title listener
     * compares.
     */
    private void setTitleRightButton(boolean isHelp) {
        SVGImageView svg = new SVGImageView(mContext);
        if (isHelp) {
            svg.setSvgPaintColor(getResources().getColor(R.color.pay_icon_help_color));
            svg.setSvgSrc(R.raw.pay_icon_help, mContext);
            svg.setTag("TAG_TITLE_RIGHT_BUTTOM_HELP");
            ctvTitle.setTitleBtnView(svg, 22, 22);
        } else {
            ctvTitle.setTitleBtnView(svg, 23, 22);
            svg.setSvgPaintColor(getResources().getColor(android.R.color.white));
            svg.setSvgSrc(R.raw.pay_icon_ico_phone, mContext);
            svg.setTag("TAG_TITLE_RIGHT_BUTTOM_PHONE");
        }
        RelativeLayout.LayoutParams svgLayoutParam = (RelativeLayout.LayoutParams) svg.getLayoutParams();
        svgLayoutParam.rightMargin = DeviceInfoUtil.getPixelFromDip(mContext.getResources().getDisplayMetrics(), 15);

    }

    /**
     * Builds the order summary from the cache's titles and description.
     */
    private void setOrderSummary() {
        new PayOrderSummaryController(llOrderSummaryTV, getContext(), mCacheBean.payCustomTitleModels,
                mCacheBean.orderInfoModel.orderDesc, mCacheBean.paytoSubTitle);
    }

    /**
     * The remind line is inflated from its stub only when there is text.
     */
    private void setPayRemind() {
        SpannableStringBuilder ssb = Spans.genSpannableString(mCacheBean.payRemindModels);
        if (!Spans.isEmpty(ssb)) {
            ViewStub vs = (ViewStub) rootView.findViewById(R.id.vs_order_remind);
            tvPayRemind = (TextView) vs.inflate();
            tvPayRemind.setText(ssb);
        }

    }

    /**
     * Decides the gift-card row's state. A service error on any ticket gives state 1 or 2, a
     * positive total gives 0, and otherwise the row is hidden unless some unusable ticket still
     * holds money.
     */
    private void initGiftCardLayout() {
        boolean isExistServiceError = false;
        boolean isExistAvailableTicket = false;
        // Points deduction needs bit 0x1000 of supportPayType and an available deduction model.
        boolean isSupportCreditDeduction = ((mCacheBean.supportPayType & 0x1000) == 4096) &
                (mCacheBean.deductionInfomationModel != null &&
                        mCacheBean.deductionInfomationModel.isAvailable);
        if (!CommonUtil.isListEmpty(mCacheBean.travelTicketList)) {
            for (TravelTicketPaymentModel temp : mCacheBean.travelTicketList) {
                if (temp.mIsServiceError) {
                    isExistServiceError = true;
                } else if (temp.getAvailableAmount().priceValue > 0 && temp.mIsAvailable) {
                    isExistAvailableTicket = true;
                }
            }
        }
        // The label mentions points only when deduction is supported with a positive amount.
        boolean isGiftCardPromotionAvailable = isSupportCreditDeduction && isCreditDefuctionPayAmoutGreaterZero();
        calcTotalAvailablePrice();
        tvGiftCardLabel.setText(R.string.pay_use_ticket);
        tvGiftCardAvailableType.setText(isGiftCardPromotionAvailable ? "含礼品卡、现金余额、积分" : "含礼品卡、现金余额");
        // Service errors keep the row. Other usable tickets make it clickable; without them it
        // shows as under maintenance.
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
                giftCardCurrentState = 2;
                rlGiftCard.setEnabled(false);
                rlGiftCard.setBackgroundResource(R.drawable.pay_gift_unclickable_oval_angle_shape);
                setGiftCardUsingStateStyle("系统维护中", "", 1);
                tvGiftCardLabel.setTextAppearance(getActivity(), R.style.text_16_000000_a40);
                tvGiftCardAvailableType.setTextAppearance(getActivity(), R.style.text_13_000000_a40);
                svgGiftCardArrow.setVisibility(View.INVISIBLE);
            }

        } else if (totalAvailablePrice > 0) {
            // A positive total shows "available" with the amount.
            giftCardCurrentState = 0;
            shouldHidenGiftCard = false;
            rlGiftCard.setClickable(true);
            tvGiftCardLabel.setTextAppearance(getActivity(), R.style.text_16_000000);
            setGiftCardUsingStateStyle("可用￥" + PayUtil.toDecimalString(totalAvailablePrice), "", 1);
            svgGiftCardArrow.setSvgSrc(R.raw.pay_btn_arrow_gray_right_svg, getActivity());
            svgGiftCardArrow.setVisibility(View.VISIBLE);
        } else {
            // With nothing usable, the row shows as unavailable when a blocked ticket still holds
            // money, and is hidden otherwise.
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

    /**
     * True only with a positive deduction amount.
     */
    private boolean isCreditDefuctionPayAmoutGreaterZero() {
        return mCacheBean.deductionInfomationModel != null && mCacheBean.deductionInfomationModel.creditDefuctionPayAmout != null
                && mCacheBean.deductionInfomationModel.creditDefuctionPayAmout.priceValue > 0;
    }

    /**
     * Example: gift 2000, wallet 500 and points 0 give 2500; null parts count as 0.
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

    /**
     * Type 1 styles the whole text greyed for state 2 and normal otherwise; type 2 styles the
     * amount large and the tip small, allowing wrap when there is a tip.
     */
    private void setGiftCardUsingStateStyle(final String moneyText, String tipText, int type) {
        String text = moneyText + tipText;
        int length = text.length();
        SpannableStringBuilder ss = new SpannableStringBuilder(text);
        try {
            if (getActivity() != null) {
                tvGiftCardUsingState.setSingleLine(true);
                switch (type) {
                    case 1:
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

    /**
     * Opens the bank list; the listener receives the pick.
     */
    private void go2CardList(HashMap<String, ArrayList<CardTableModel>> bankListOfDebit,
                             ArrayList<CardTableModel> bankListOfDebitForAssioate, boolean isCredit, boolean isRestrict,
                             ListChoiceFragment.ChoiceListener listener) {
        if (getActivity() != null) {
            hideSoftInputFromWindow();
            ListChoiceFragment<CardTableModel> choiceFragment = new ListChoiceForBank(bankListOfDebit,
                    bankListOfDebitForAssioate, null, isCredit, "PAY", isRestrict, mCacheBean);
            choiceFragment.setOnChoiceListener(listener);
            gotoFragment(choiceFragment, choiceFragment.getTagName());
        }

    }

    /**
     * Opens the country list; a pick closes it and fills the field.
     */
    private void go2CountryList() {
        if (getActivity() != null) {
            hideSoftInputFromWindow();
            ListChoiceFragment<CountryViewModel> choiceFragment = ListChoiceForCountry.newInstance(mCacheBean.countryList);
            choiceFragment.setOnChoiceListener(new ListChoiceFragment.ChoiceListener<CountryViewModel>() {

                @Override
                public void onChoiceListener(CountryViewModel model) {
                    PayUtil.onKeyBack(getActivity());
                    if (ceibCountry != null) {
                        ceibCountry.setEditorText(model.CountryName);
                    }

                }
            });
            gotoFragment(choiceFragment, choiceFragment.getTagName());
        }
    }

    /**
     * Opens the bill-address page with the fields needed for this card. Its result replaces
     * mBillAddress and the shown text; a null result becomes an empty model.
     */
    private void go2BillAddress() {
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
                    if (mBillAddress == null) {
                        mBillAddress = new BillAddressViewModel();
                    }
                    ceibBillAddress.setEditorText(mBillAddress.getBillAddress());
                }
            });
            gotoFragment(billAddressFragment, billAddressFragment.getTagName());
        }
    }

    /**
     * Adds a fragment when attached.
     */
    protected void gotoFragment(Fragment baseDialogFragment, String tag) {
        if (getFragmentManager() != null) {
            CtripFragmentExchangeController.addFragment(getFragmentManager(), baseDialogFragment, tag);
        }

    }

    /**
     * 发送查询现金支付提示信息的请求
     */
    private void sendGetCashPayNoticeService() {
        // Requests the cash notice only when type 16 is supported; the reply fills
        // mCacheBean.cashPayNotice for excuteSubmit.
        if (PaymentType.containPayType(mCacheBean.supportPayType, 16)) {
            SenderResultModel sender = CtripPaymentSender.getInstance()
                .sendQuerySubPayInfo(mCacheBean, mCacheBean.mBuzTypeEnum,
                        new OrderSubmitPaymentModel(),
                        3);
            if (sender != null) {
                cancelOtherSession("PAY_SESSION_GET_CASH_PAY_NOTICE", sender.getToken());
                CtripBussinessExchangeModel.BussinessSendModelBuilder bussinessSendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(sender);
                bussinessSendModelBuilder.setbIsCancleable(true).setbIsShowErrorInfo(false)
                    .setJumpFirst(false).setbShowCover(false);
                CtripBussinessExchangeModel model = bussinessSendModelBuilder.create();
                CtripServerManager.getTargetNow(model, this, (CtripBaseActivity) (getActivity()));

            }
        }

    }

    /**
     * 更新礼品卡信息
     */
    public void refreshGiftCard() {
        // Shows or hides the gift-card row and syncs the amounts. Using balance shows the used
        // amount and what is still to pay; not using it clears the used amounts and restores the
        // full amount.
        if (!shouldHidenGiftCard) {
            rlGiftCard.setVisibility(View.VISIBLE);
            // 设置订单总额展示
            setOrderSummaryPrice(mCacheBean.orderInfoModel.mainOrderAmount.priceValue,
                StringUtil.getFormatCurrency(mCacheBean.orderInfoModel.mainCurrency),
                mCacheBean.orderInfoModel.slaveOrderAmount.priceValue,
                StringUtil.getFormatCurrency(mCacheBean.orderInfoModel.slaveCurrency));
            // The used amount includes service fees, e.g. 3000 used plus 200 in fees shows 3200.
            if (isUseTicket) {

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
                // Turning balance off clears finger pay data too, since it depended on the old
                // amount.
                FingerInfoControl.cleanFingerPayInfo(mCacheBean);
                mCacheBean.travelMoneyOfUsedWithoutServiceFee = 0;
                mCacheBean.walletMoneyOfUsedWithoutServiceFee = 0;
                mCacheBean.integralMoneyOfUsedWithoutServiceFee = 0;
                if (mCacheBean.orderInfoModel != null) {
                    mCacheBean.stillNeedToPay.priceValue = mCacheBean.orderInfoModel.mainOrderAmount.priceValue;
                }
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
        // Rebuilds the card inputs for the selected card. Each row is shown by its PayUtil need*
        // rule, added to the Next chain, and the last one becomes the bottom row.
        // showDateAnimation uses the expiry-update field; justForRefresh keeps typed values;
        // calculateSize allows the delayed expand.
        if (selectCreditCard != null) {
            mEditableInpuViews.clear();
            // 如果需要恢复最后一个元素为包含上下pading属性的原有背景
            if (mBottomView != null && mBottomViewOriginalDrawable != null) {
                // The previous bottom row gets its own background back before a new one is chosen.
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
            // Only the re-entry animation keeps the expiry tip; other rebuilds hide it.
            if (!showDateAnimation) {
                // 只要不是动画过渡，就需要把紧急信息条隐藏
                llMiddleTip.setVisibility(View.GONE);
            }
            // 分析每个input是否显示
            boolean isShowSoft = false;
            PaymentCardTypeCategoryEnum cardTypeCategory = selectCreditCard.cardTypeCategory;
            // Cached card data is cleared on every rebuild, so values from an earlier card cannot
            // be submitted.
            refreshInputViewData(mCacheBean.cardViewPageModel);

            // A real card change drops the bill address.
            if (!justForRefresh) {
                mBillAddress = new BillAddressViewModel();
            }
            // The number row appears only for cards needing one whose number is still empty.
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
                    // ceibDate now points to the update field, which makes isFromExpire true;
                    // otherwise it is pointed back at the normal date field and the update field
                    // is collapsed.
                    ceibDate = ceibUpdateDate;
                } else {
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
            // CVV length follows the card type, set in setCvvHint.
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
                // The first allowed ID type is picked when none is set or the card changed.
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
            // Phone row: a stored number makes it read-only, tappable only when changing is
            // allowed; no number makes it editable and adds it to the Next chain.
            if (PayUtil.needPhoneNo(selectCreditCard, operateEnum)) {
                inputCount++;
                mBottomView = vPhoneGetVerify;
                if (mCreditCardViewItemModel != null
                    && (mCreditCardViewItemModel.cardTypeId != selectCreditCard.cardTypeId
                    || mCreditCardViewItemModel.cardInfoId != selectCreditCard.cardInfoId
                    || mCreditCardViewItemModel.cardTypeMain != selectCreditCard.cardTypeMain)) {
                    // A card different from the current one resets the code button to style 256.
                    ceibPhoneVerifyCode.setVerifyBtnStyle(256);
                }

                vPhoneGetVerify.setVisibility(View.VISIBLE);
                if (!StringUtil.emptyOrNull(selectCreditCard.phoneNO)) {
                    // 有手机号就不可编辑
                    vPhoneGetVerify.setEditable(false);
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
            // The code field is enabled, cleared unless refreshing, and set back to its send
            // style.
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
                // During re-entry the date field is the bottom row.
                mBottomView = ceibDate;
            }

            // 额外信息输入框：国家、开户行、账单地址
            boolean hasExtraInput = false;
            PayEditableInfoBar firstExtraInputView = null;
            PayEditableInfoBar lastExtraInputView = null;
            // Country, bank and bill-address rows form their own block, with separate top and
            // bottom shapes.
            if (PayUtil.needCardBankCountry(selectCreditCard, operateEnum)) {
                ceibCountry.setVisibility(View.VISIBLE);
                hasExtraInput = true;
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

            // Going-to-expire saved cards show the tip instead of restyling the bottom row.
            if (selectCreditCard.expiredStatus == CreditCardViewItemModel.CreditCardExpiredEnum.GOINGEXPIRED
                && operateEnum == CreditCardViewPageModel.PayCardOperateEnum.CHECK && !showDateAnimation) {
                // 即将过期卡的有效期更新提示动画
                cardExpireDateAniCtrl(selectCreditCard);
            } else if (mBottomView != null) {
                // 记录最后一个元素的原背景，并设置为底部背景
                mBottomViewOriginalDrawable = mBottomView.getBackground();
                // The ID row, or a read-only phone row, uses the pressable footer; other rows use
                // the plain one.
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
            // A single extra row gets a full shape; several get top and bottom shapes, and the
            // last becomes the bottom row.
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
                    mBottomView = lastExtraInputView;
                }
            }

            // Chains Next between editable fields and saves.
            setInputNext(mEditableInpuViews);
            updateSaveBtn(selectCreditCard);
            // 对动画部分的显示进行处理
            if (inputCount > 0 && mNeedForceExpandAnim) {
                // Forced expand starts at once; otherwise more than 3 inputs expand after 600 ms,
                // and that total is kept in mRecommendAnimOffset.
                showInputWithAnimation(0);
            } else if (inputCount > 3 && calculateSize) {
                mRecommendAnimOffset = showInputWithAnimation(600);
            }
        }
    }

    /**
     * The ID row shows an arrow and is enabled only when the type list holds more than one type
     * separated by "|".
     */
    private void handleIsHasArrow() {
        if (mCreditCardViewItemModel != null) {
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

    /**
     * 仅新增信用卡/储蓄卡时显示保存按钮
     */
    private void updateSaveBtn(CreditCardViewItemModel selectCreditCard) {
        // Saving is offered only for new cards in the credit or debit categories.
        if (selectCreditCard != null) {
            PaymentCardTypeCategoryEnum cardTypeCategory = selectCreditCard.cardTypeCategory;
            if (cardTypeCategory != PaymentCardTypeCategoryEnum.CCD
                    && cardTypeCategory != PaymentCardTypeCategoryEnum.CCY
                    && cardTypeCategory != PaymentCardTypeCategoryEnum.DC) {
                llSaveBtnContainer.setVisibility(View.GONE);
                bSave = false;
            } else if (operateEnum != PayCardOperateEnum.ADD) {
                llSaveBtnContainer.setVisibility(View.GONE);
                bSave = false;
            } else {
                llSaveBtnContainer.setVisibility(View.VISIBLE);
                bSave = true;
            }
            svgSaveBtn.setSelected(bSave);
            updateSvgSaveBtn();
        }
    }

    /**
     * Cards for which isAMEX_Card is true take 4 digits; others take 3.
     */
    private void setCvvHint(CreditCardViewItemModel model) {
        if (PayUtil.isAMEX_Card(model.cardTypeId)) {
            ceibCvv.setEditorHint(R.string.creditcard_cvv_hint_amex);
            ceibCvv.setMaxLength(4);
        } else {
            ceibCvv.setEditorHint(R.string.creditcard_cvv_hint);
            ceibCvv.setMaxLength(3);
        }
    }

    /**
     * Shows the ID name and sets the number length: 20 with formatting for type 1, 40 otherwise.
     */
    private void setSelectIDCard(IDCardChildModel model, PayEditableInfoBar cibIDCard) {
        if (model == null) {
            model = new IDCardChildModel();
        }
        cibIDCard.setTextViewValue(model.idCardName);

        // The watcher is always removed first so it is never added twice.
        ceibIdCardNum.getmEditText().removeTextChangedListener(mTextWatcher);
        if (ceibIdCardNum != null) {
            if (1 == model.iDCardType) {
                ceibIdCardNum.setMaxLength(20);
                ceibIdCardNum.getmEditText().addTextChangedListener(mTextWatcher);
            } else {
                ceibIdCardNum.setMaxLength(40);
            }
        }

    }

    /**
     * Links each field to the next: Next moves focus, and the in-app keyboard moves on when input
     * is finished. The last field's Done hides the keyboard.
     */
    private void setInputNext(ArrayList<View> editableInpuViews) {
        if (editableInpuViews != null && editableInpuViews.size() > 0) {
            int len = editableInpuViews.size();
            for (int i = 0; i < len - 1; i++) {
                final EditText currentEt = getEditTextFromCtripEditView(editableInpuViews.get(i));
                final EditText nextEt = getEditTextFromCtripEditView(editableInpuViews.get(i + 1));
                if (currentEt != null && nextEt != null) {
                    currentEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    // In-app keyboard fields move focus when their input is finished.
                    if (currentEt instanceof CtripKeyboardEditText && ((CtripKeyboardEditText) currentEt).isUseCtripKeyBoard()) {
                        ((CtripKeyboardEditText) currentEt).setOnInputFinishListener(new CtripKeyboardEditText.OnInputFinishListener() {
                            @Override
                            public void onInputFinish() {
                                currentEt.clearFocus();
                                nextEt.requestFocus();
                                CtripInputMethodManager.showSoftInput(nextEt);
                            }
                        });
                    }

                    currentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                                currentEt.clearFocus();
                                nextEt.requestFocus();
                                // Moving into an in-app keyboard field hides the system keyboard
                                // and shows the in-app one.
                                if (nextEt instanceof CtripKeyboardEditText && ((CtripKeyboardEditText) nextEt).isUseCtripKeyBoard()) {
                                    CtripInputMethodManager.hideSoftInput(currentEt);
                                    ((CtripKeyboardEditText) nextEt).showCtripKeyboard();
                                }
                            }
                            return true;
                        }
                    });
                }
            }

            final EditText lastEt = getEditTextFromCtripEditView(editableInpuViews.get(len - 1));
            if (lastEt != null) {
                lastEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
                lastEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            CtripInputMethodManager.hideSoftInput(lastEt);
                        }
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Returns the editor inside an input row, or null for other views.
     */
    private EditText getEditTextFromCtripEditView(View v) {
        EditText resultEt = null;
        if (v != null && v instanceof PayEditableInfoBar) {
            resultEt = ((PayEditableInfoBar) v).getmEditText();
        } else if (v instanceof PayPhoneGetVerifyView) {
            resultEt = ((PayPhoneGetVerifyView) v).getmEditText();
        }
        return resultEt;
    }

    /**
     * 以动画形式展示填写信息页面，返回动画执行时间
     */
    private long showInputWithAnimation(long startOffset) {
        // Measures the panel's full height, starts it at 0 and grows it back; returns delay plus
        // duration.
        llBankInfo.setVisibility(View.VISIBLE);
        llBankInfo.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int heightTemp = llBankInfo.getMeasuredHeight();
        llBankInfo.getLayoutParams().height = 0;
        final long durationTime = getInputAnimationDurationTime();
        llBankInfo.startAnimation(PayAnimationUtil.createExpandAnimation(llBankInfo, heightTemp, durationTime, startOffset));
        return durationTime + startOffset;
    }

    /**
     * 获取展示填写信息时动画执行的时间
     */
    private int getInputAnimationDurationTime() {
        // 3 ms per dp, e.g. 300 px at density 2 gives 450 ms.
        int heightTemp = llBankInfo.getMeasuredHeight();
        return (int) (3 * heightTemp / llBankInfo.getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Shrinks the view to 0 and then hides it.
     */
    private Animation createHideAnimation(final View view, int duration) {
        final int curHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = (int) (curHeight * (1 - interpolatedTime));
                view.requestLayout();

                // Reset to WRAP_CONTENT after hiding so the next show measures normally.
                if (view.getLayoutParams().height == 0) {
                    view.setVisibility(View.GONE);
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration);
        return animation;
    }

    /**
     * 中间的即将过期文案
     */
    private void cardExpireDateAniCtrl(final CreditCardViewItemModel selectCreditCard) {
        // Builds the expiry tip with a tappable "re-enter" link.
        String content = "该卡即将过期，如已换卡，请 ";
        String content2 = "重新填写信息";
        SpannableString spannableString = new SpannableString(content + content2);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                if (ds != null) {
                    ds.setColor(FoundationContextHolder.getApplication().getResources().getColor(R.color.pay_agreement));
                    ds.setUnderlineText(false);
                }
            }

            @Override
            public void onClick(View widget) {
                clickMiddleTipToReProcessInput(selectCreditCard);
            }
        };
        spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_14_666666), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_14_1491cf), content.length(), content.length() + content2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan, content.length(), content.length() + content2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (tvMiddleTip != null) {
            tvMiddleTip.setText(spannableString);
            tvMiddleTip.setMovementMethod(LinkMovementMethod.getInstance());
            llMiddleTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击重新填写后的逻辑
     */
    private void clickMiddleTipToReProcessInput(final CreditCardViewItemModel selectCreditCard) {
        // Re-entry for a going-to-expire card: switches to UPDATE, fades the tip and rebuilds the
        // inputs with the date animation, keeping typed values.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        PayUtil.logCode("c_pay_payway_expired", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.mBuzTypeEnum + "");
        updateOperateEnum(PayCardOperateEnum.UPDATE);
        AlphaAnimation alpAni = new AlphaAnimation(1.0f, 0.0f);
        alpAni.setStartOffset(100);
        alpAni.setDuration(300);
        alpAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llMiddleTip.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        llMiddleTip.startAnimation(alpAni);
        processInputShowByCardProperty(selectCreditCard, true, true, false);
    }

    /**
     * A newly entered number shows in full; a stored one shows masked.
     */
    private void refreshPhonNo(CreditCardViewItemModel model) {
        if (model != null) {
            String showPhoneNo = "";
            if (!StringUtil.emptyOrNull(model.PhoneNONew)) {
                showPhoneNo = model.PhoneNONew;
            } else if (!StringUtil.emptyOrNull(model.phoneNO)) {
                showPhoneNo = PayUtil.showStarForPhoneNO(model.phoneNO);
            }
            vPhoneGetVerify.setPhoneNo(showPhoneNo);
        } else {
            vPhoneGetVerify.setPhoneNo("");
        }
    }

    /**
     * Copies form values into cardViewPageModel; new cards also store the save flag.
     */
    protected void setViewData() {
        if (mCacheBean != null) {
            if (operateEnum == PayCardOperateEnum.ADD) {
                prepareSetViewData(mCacheBean.cardViewPageModel, true);
                mCacheBean.cardViewPageModel.saveAsUsedCard = bSave;
            } else {
                prepareSetViewData(mCacheBean.cardViewPageModel, false);
            }
        }
    }

    /**
     * Card pay type 3 with balance, 2 without; the selected card is cloned into the page model.
     */
    private void prepareSetViewData(CreditCardViewPageModel model, boolean isNew) {
        if (isUseTicket) {
            mCacheBean.selectPayType = 3;
        } else {
            mCacheBean.selectPayType = 2;
        }

        if (model != null) {
            if (mCreditCardViewItemModel != null) {
                model.selectCreditCard = mCreditCardViewItemModel.clone();
            }
            model.isNewCard = isNew;
        }
        setViewDataForPay2(model);
    }

    /**
     * 检查为空，设置数据，发起支付
     */
    protected void sendPayService() {
        // Checks for empty fields, copies values, then runs the full check.
        if (checkNoData(false)) {
            return;
        }
        setViewData();

        verifyPayInfo(isAboardBooking);
    }

    /**
     * Keeps isNewCard equal to whether the operation is ADD.
     */
    private void updateOperateEnum(PayCardOperateEnum operateEnum) {
        this.operateEnum = operateEnum;
        mCacheBean.cardViewPageModel.isNewCard = operateEnum == PayCardOperateEnum.ADD;
    }

    /**
     * True, with a toast, when a code is needed but none has been requested yet.
     */
    private boolean needRequestVerifySMS() {
        boolean result = false;
        if (mCreditCardViewItemModel != null) {
            if (PayUtil.needVerfyCode(mCreditCardViewItemModel, operateEnum) && !mHasRequestSMSVerifyCode) {
                PayUtil.setEditTextSelectWithError(ceibPhoneVerifyCode, true, true);
                if (!result) {
                    result = true;//只提示一次
                    CommonUtil.showToast(getString(R.string.pay_request_verify_no));
                }
            }
        }
        return result;
    }

    /**
     * 验证是否为空
     */
    protected boolean checkNoData(boolean isGetVerifyCode) {
        // Checks required fields, marking each empty one and announcing only the first; returns
        // true when any is missing.
        boolean isEmpty = false;
        if (mCacheBean != null) {
            //单卡模式强制使用新卡
            if (isRestrictOneCardNoUsed) {
                // The one-card restriction forces the new-card flag.
                mCacheBean.cardViewPageModel.isNewCard = true;
            } else {
                mCacheBean.cardViewPageModel.isNewCard = false;
            }
            CreditCardViewPageModel creditCardViewPageModel = mCacheBean.cardViewPageModel;
            if (creditCardViewPageModel != null) {
                // No card, or card type 0, means no bank was chosen.
                if (mCreditCardViewItemModel == null) {
                    //选卡没有选择卡类型
                    if (!isEmpty) {
                        isEmpty = true;
                        CommonUtil.showToast(getString(R.string.error_no_bank));
                    }
                } else {
                    if (mCreditCardViewItemModel.cardTypeId == 0) {
                        //选卡没有选择卡类型
                        if (!isEmpty) {
                            isEmpty = true;
                            CommonUtil.showToast(getString(R.string.error_no_bank));
                        }
                    }
                }
            }

            // The field checks run only when a bank is chosen.
            if (!isEmpty) {
                isEmpty = checkNoDataForView(creditCardViewPageModel, isEmpty, isGetVerifyCode);
            }

        }
        return isEmpty;
    }

    /**
     * Clears error marks from every input.
     */
    protected void resetHighLightView() {
        if (ceibNum != null) {
            ceibNum.setSelected(false);
        }

        if (ceibCvv != null) {
            ceibCvv.setSelected(false);
        }

        if (ceibDate != null) {
            ceibDate.setSelected(false);
        }

        if (vPhoneGetVerify != null) {
            vPhoneGetVerify.setSelected(false);
        }

        if (ceibPhoneVerifyCode != null) {
            ceibPhoneVerifyCode.setSelected(false);
        }

        if (ceibName != null) {
            ceibName.setSelected(false);
        }

        if (ceibIdCardNum != null) {
            ceibIdCardNum.setSelected(false);
        }

        if (cibIdCard != null) {
            cibIdCard.setSelected(false);
        }

        if (ceibCountry != null) {
            ceibCountry.setSelected(false);
        }

        if (ceibBank != null) {
            ceibBank.setSelected(false);
        }

        if (ceibBillAddress != null) {
            ceibBillAddress.setSelected(false);
        }

    }

    /**
     * 按错误类型高亮对应的输入项
     */

    protected void hightLightView(PayErrorInfo errorInfo, boolean requestFoucs) {
        // Marks and focuses the input matching the error type, e.g. 11 CVV and 15 expiry.
        if (errorInfo != null) {
            switch (errorInfo.errorType) {
                case 11:
                    if (ceibCvv != null) {
                        ceibCvv.setSelected(true);
                    }
                    PayUtil.setEditTextSelectWithError(ceibCvv, requestFoucs, false);
                    break;
                case 13:
                case 20:
                    PayUtil.setEditTextSelectWithError(ceibNum, requestFoucs, false);
                    break;
                case 14:
                    PayUtil.setEditTextSelectWithError(ceibName, requestFoucs, false);
                    break;
                case 15:
                    if (ceibDate != null) {
                        ceibDate.setSelected(true);
                    }
                    PayUtil.setEditTextSelectWithError(ceibDate, requestFoucs, false);
                    break;
                case 16:
                    if (cibIdCard != null) {
                        cibIdCard.setSelected(true);
                    }
                    break;
                case 17:
                    PayUtil.setEditTextSelectWithError(ceibIdCardNum, requestFoucs, false);
                    break;
                case 18:
                    PayUtil.setEditTextSelectWithError(ceibPhoneVerifyCode, requestFoucs, true);
                    break;
                case 19:
                    PayUtil.setEditTextSelectWithError(vPhoneGetVerify, requestFoucs, false);
                    break;
                case 21:
                    PayUtil.setEditTextSelectWithError(ceibCountry, requestFoucs, false);
                    break;
                case 22:
                    PayUtil.setEditTextSelectWithError(ceibBank, requestFoucs, false);
                    break;
                case 23:
                    PayUtil.setEditTextSelectWithError(ceibBillAddress, requestFoucs, false);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Per-field empty checks in display order. hasFocused tracks whether an error has already been
     * announced, and is returned.
     */
    private boolean checkNoDataForView(CreditCardViewPageModel creditCardViewPageModel, boolean hasFocused, boolean clearVerifyFocus) {
        if (creditCardViewPageModel != null && mCreditCardViewItemModel != null) {
            PaymentCardTypeCategoryEnum cardTypeCategoryEnum = mCreditCardViewItemModel.cardTypeCategory;
            if (PayUtil.needBankCardNO(mCreditCardViewItemModel, operateEnum)) {
                boolean isDebitCard = false;
                if (cardTypeCategoryEnum != null && PaymentCardTypeCategoryEnum.DC == cardTypeCategoryEnum) {
                    isDebitCard = true;
                }
                //银行卡号
                String bankCardNO = mCreditCardViewItemModel.getCardNum();
                if (StringUtil.emptyOrNull(bankCardNO)) {
                    bankCardNO = ceibNum.getEditorText().replace(" ", "");
                }
                // A typed number with spaces removed is used when the card has none.
                if (StringUtil.emptyOrNull(bankCardNO)) {
                    ceibNum.setSelected(true);
                    PayUtil.setEditTextSelectWithError(ceibNum, !hasFocused, false);
                    if (!hasFocused) {
                        hasFocused = true;
                        if (isRestrictOneCardNoUsed)
                            CommonUtil.showToast(getString(R.string.error_no_cardnumber2));
                            //debit card
                        else if (isDebitCard) {
                            CommonUtil.showToast(getString(R.string.pay_no_deposit_card_no));
                        } else {
                            CommonUtil.showToast(getString(R.string.error_no_cardnumber));
                        }
                    }
                } else
                    ceibNum.setSelected(false);
            }
            // The expiry is checked here normally, or after the code field during re-entry.
            if (!this.isFromExpire())
                hasFocused = checkUpdateDate(mCreditCardViewItemModel, hasFocused);
            // 校验CVV
            if (PayUtil.needCvv(mCreditCardViewItemModel, operateEnum)) {
                String cvvNo = ceibCvv.getEditorText();
                if (StringUtil.emptyOrNull(cvvNo)) {
                    if (ceibCvv != null)
                        ceibCvv.setSelected(true);
                    PayUtil.setEditTextSelectWithError(ceibCvv, !hasFocused, false);
                    if (!hasFocused) {
                        hasFocused = true;
                        if (isAboardBooking) {
                            CommonUtil.showToast(getString(R.string.error_cvv2));
                        } else {
                            if (PayUtil.isAMEX_Card(mCreditCardViewItemModel.cardTypeId)) {
                                CommonUtil.showToast(getString(R.string.error_cvv5));
                            } else {
                                CommonUtil.showToast(getString(R.string.error_cvv1));
                            }

                        }

                    }
                } else if (ceibCvv != null)
                    ceibCvv.setSelected(false);
            }
            if (PayUtil.needName(mCreditCardViewItemModel, operateEnum)) {
                String cardHolderName = ceibName.getEditorText();
                if (StringUtil.emptyOrNull(cardHolderName)) {
                    PayUtil.setEditTextSelectWithError(ceibName, !hasFocused, false);
                    if (!hasFocused) {
                        hasFocused = true;
                        CommonUtil.showToast(getString(R.string.error_no_holder));
                    }
                } else
                    ceibName.setSelected(false);
            }
            // ID type 0 counts as missing.
            if (PayUtil.needCardType(mCreditCardViewItemModel, operateEnum) && mIdCard != null &&
                    mIdCard.iDCardType == 0) {
                cibIdCard.setSelected(true);
                if (!hasFocused) {
                    hasFocused = true;
                    CommonUtil.showToast(getString(R.string.error_user_id_card_type_missing));
                }
            }
            if (PayUtil.needCardNo(mCreditCardViewItemModel, operateEnum)) {
                String iDCardNo = ceibIdCardNum.getEditorText().replace(" ", "");
                if (StringUtil.emptyOrNull(iDCardNo)) {
                    PayUtil.setEditTextSelectWithError(ceibIdCardNum, !hasFocused, false);
                    if (!hasFocused) {
                        hasFocused = true;
                        CommonUtil.showToast(getString(R.string.error_user_id_card_number_missing));
                    }
                } else
                    ceibIdCardNum.setSelected(false);
            }
            if (PayUtil.needPhoneNo(mCreditCardViewItemModel, operateEnum)) {
                String phoneNO = vPhoneGetVerify.getPhoneNo();
                // 手机号(仅校验非空即可)
                if (StringUtil.emptyOrNull(phoneNO)) {
                    PayUtil.setEditTextSelectWithError(vPhoneGetVerify, !hasFocused, false);
                    if (!hasFocused) {
                        hasFocused = true;
                        // 银行卡绑定手机不能为空
                        CommonUtil.showToast(getString(R.string.pay_no_phone_no));
                    }
                }
            }

            // 校验短信验证码
            if (PayUtil.needVerfyCode(mCreditCardViewItemModel, operateEnum)) {
                // The code is not checked when sending a code.
                if (!clearVerifyFocus) {
                    String verifyNo = ceibPhoneVerifyCode.getPhoneNo();
                    if (StringUtil.emptyOrNull(verifyNo)) {
                        PayUtil.setEditTextSelectWithError(ceibPhoneVerifyCode, !hasFocused, true);
                        if (!hasFocused) {
                            hasFocused = true;
                            // 短信验证码不能为空
                            CommonUtil.showToast(getString(R.string.pay_no_verify_no));
                        }
                    } else
                        ceibPhoneVerifyCode.setSelected(false);
                }
            }
            if (this.isFromExpire())
                hasFocused = checkUpdateDate(mCreditCardViewItemModel, hasFocused);
            //卡所属国家
            if (PayUtil.needCardBankCountry(mCreditCardViewItemModel, operateEnum)) {
                String country = ceibCountry.getEditorText();
                if (StringUtil.emptyOrNull(country)) {
                    ceibCountry.setSelected(true);
                    if (!hasFocused) {
                        hasFocused = true;
                        CommonUtil.showToast(getString(R.string.pay_no_card_bank_country));
                    }
                } else
                    ceibCountry.setSelected(false);
            }
            //发卡银行
            if (PayUtil.needCardBank(mCreditCardViewItemModel, operateEnum)) {
                String bank = ceibBank.getEditorText();
                if (StringUtil.emptyOrNull(bank)) {
                    PayUtil.setEditTextSelectWithError(ceibBank, !hasFocused, true);
                    if (!hasFocused) {
                        hasFocused = true;
                        CommonUtil.showToast(getString(R.string.pay_no_card_bank));
                    }
                } else
                    ceibBank.setSelected(false);
            }
            //账单地址
            if (PayUtil.needBillAddress(mCreditCardViewItemModel, operateEnum)) {
                String billAddress = ceibBillAddress.getEditorText();
                if (StringUtil.emptyOrNull(billAddress)) {
                    ceibBillAddress.setSelected(true);
                    if (!hasFocused) {
                        hasFocused = true;
                        CommonUtil.showToast(getString(R.string.pay_no_bill_address));
                    }
                } else
                    ceibBillAddress.setSelected(false);
            }
        }

        return hasFocused;
    }

    /**
     * Marks an empty expiry and announces it first when nothing else has been announced.
     */
    private boolean checkUpdateDate(CreditCardViewItemModel creditCardViewItemModel, boolean hasFoucsed) {
        // 校验有效期
        if (PayUtil.needExpireDate(creditCardViewItemModel, operateEnum)) {
            String mExpireDate = ceibDate.getEditorText();
            if (StringUtil.emptyOrNull(mExpireDate)) {
                if (ceibDate != null)
                    ceibDate.setSelected(true);
                PayUtil.setEditTextSelectWithError(ceibDate, !hasFoucsed, false);
                if (!hasFoucsed) {
                    hasFoucsed = true;
                    CommonUtil.showToast(getString(R.string.error_no_validity_date));
                }
            } else if (ceibDate != null)
                ceibDate.setSelected(false);
        }
        return hasFoucsed;
    }

    /**
     * Copies each needed field into the page model, with spaces removed where the code does so.
     */
    private void setViewDataForPay2(CreditCardViewPageModel creditCardViewPageModel) {
        if (creditCardViewPageModel != null && creditCardViewPageModel.selectCreditCard != null) {

            CreditCardViewItemModel selectCreditCard = creditCardViewPageModel.selectCreditCard;
            PaymentCardTypeCategoryEnum cardTypeCategoryEnum = selectCreditCard.cardTypeCategory;
            if (cardTypeCategoryEnum != null) {
                if (PayUtil.needBankCardNO(selectCreditCard, operateEnum)) {
                    if (ceibNum != null && ceibNum.getVisibility() == View.VISIBLE) {
                        //银行卡号
                        String bankCardNO = ceibNum.getEditorText().replace(" ", "");
                        if (!StringUtil.emptyOrNull(bankCardNO)) {
                            selectCreditCard.setCardNum(bankCardNO);
                        }
                    }

                }
                if (PayUtil.needCvv(selectCreditCard, operateEnum)) {
                    //cvv
                    String cvvNo = ceibCvv == null ? "" : ceibCvv.getEditorText();
                    if (!StringUtil.emptyOrNull(cvvNo))
                        creditCardViewPageModel.cvvNo = cvvNo.replace(" ", "");
                    else
                        creditCardViewPageModel.cvvNo = "";
                }
                if (PayUtil.needExpireDate(selectCreditCard, operateEnum)) {
                    if (ceibDate != null) {
                        selectCreditCard.setExpireDate(ceibDate.getEditorText());
                    }
                }
                if (PayUtil.needPhoneNo(selectCreditCard, operateEnum)) {
                    String phoneNO = "";
                    // An editable phone row gives the typed number; otherwise the new or stored
                    // number is used.
                    if (vPhoneGetVerify != null && vPhoneGetVerify.isEditable())
                        phoneNO = vPhoneGetVerify.getPhoneNo();
                    else {
                        if (!StringUtil.emptyOrNull(selectCreditCard.PhoneNONew))
                            phoneNO = selectCreditCard.PhoneNONew;
                        else if (!StringUtil.emptyOrNull(selectCreditCard.phoneNO))
                            phoneNO = selectCreditCard.phoneNO;
                    }
                    if (!StringUtil.emptyOrNull(phoneNO))
                        selectCreditCard.phoneNO = phoneNO.replace(" ", "");
                    else
                        selectCreditCard.phoneNO = "";
                }

                if (PayUtil.needName(selectCreditCard, operateEnum)) {
                    //card holder name
                    String cardHolderName = ceibName == null ? "" : ceibName.getEditorText();
                    if (!StringUtil.emptyOrNull(cardHolderName.replace(" ", ""))) {
                        creditCardViewPageModel.cardHolderName = cardHolderName;
                    } else
                        creditCardViewPageModel.cardHolderName = "";
                }

                if (PayUtil.needCardType(selectCreditCard, operateEnum)) {
                    if (mIdCard != null)
                        creditCardViewPageModel.idCard = mIdCard.clone();
                }
                if (PayUtil.needCardNo(selectCreditCard, operateEnum)) {
                    String iDCardNo = ceibIdCardNum.getEditorText();
                    // The number is written only when the ID model already has one; otherwise it
                    // is set empty.
                    if (!StringUtil.emptyOrNull(iDCardNo) && creditCardViewPageModel.idCard != null && creditCardViewPageModel.idCard.iDCardNo != null)
                        creditCardViewPageModel.idCard.iDCardNo = iDCardNo.replace(" ", "");
                    else if (creditCardViewPageModel.idCard != null) {
                        creditCardViewPageModel.idCard.iDCardNo = "";
                    } else {
                        creditCardViewPageModel.idCard = new IDCardChildModel();
                        creditCardViewPageModel.idCard.iDCardNo = "";
                    }
                }
                //短信验证码
                if (PayUtil.needVerfyCode(mCreditCardViewItemModel, operateEnum)) {
                    String verifyNo = ceibPhoneVerifyCode == null ? "" : ceibPhoneVerifyCode.getPhoneNo();
                    if (!StringUtil.emptyOrNull(verifyNo))
                        creditCardViewPageModel.verifyNo = verifyNo.replace(" ", "");
                    else
                        creditCardViewPageModel.verifyNo = "";
                }
                if (PayUtil.needCardBankCountry(mCreditCardViewItemModel, operateEnum)) {
                    String cardBankCountry = ceibCountry == null ? "" : ceibCountry.getEditorText();
                    if (!StringUtil.emptyOrNull(cardBankCountry))
                        creditCardViewPageModel.cardBankCountry = cardBankCountry.replace(" ", "");
                    else
                        creditCardViewPageModel.cardBankCountry = "";
                }

                //发卡银行
                if (PayUtil.needCardBank(mCreditCardViewItemModel, operateEnum)) {
                    String cardBank = ceibBank == null ? "" : ceibBank.getEditorText();
                    if (!StringUtil.emptyOrNull(cardBank))
                        creditCardViewPageModel.cardBank = cardBank.replace(" ", "");
                    else
                        creditCardViewPageModel.cardBank = "";
                }
                //账单地址
                if (PayUtil.needBillAddress(mCreditCardViewItemModel, operateEnum)) {
                    // A non-empty address field stores a clone of mBillAddress.
                    String billAddress = ceibBillAddress == null ? "" : ceibBillAddress.getEditorText();
                    if (!StringUtil.emptyOrNull(billAddress))
                        creditCardViewPageModel.billAddress = mBillAddress.clone();
                    else
                        creditCardViewPageModel.billAddress = new BillAddressViewModel();
                } else {
                    creditCardViewPageModel.billAddress = new BillAddressViewModel();
                }
                creditCardViewPageModel.operateEnum = operateEnum;
            }
        }
    }

    /**
     * 禁止数据残留
     */
    private void refreshInputViewData(CreditCardViewPageModel creditCardViewPageModel) {
        // Clears every cached input value.
        if (creditCardViewPageModel != null && creditCardViewPageModel.selectCreditCard != null) {
            creditCardViewPageModel.selectCreditCard.setCardNum("");
            creditCardViewPageModel.cvvNo = "";
            creditCardViewPageModel.selectCreditCard.setExpireDate("");
            creditCardViewPageModel.selectCreditCard.phoneNO = "";
            creditCardViewPageModel.cardHolderName = "";
            if (creditCardViewPageModel.idCard != null) {
                creditCardViewPageModel.idCard.iDCardNo = "";
                creditCardViewPageModel.idCard = null;
            }

            //验证码
            creditCardViewPageModel.verifyNo = "";

            creditCardViewPageModel.cardBankCountry = "";
            creditCardViewPageModel.cardBank = "";
            creditCardViewPageModel.billAddress = null;
        }
    }

    /**
     * Sends the code request, using request type 16 for UPDATE and 4 otherwise.
     */
    protected void sendGetVerifyCodeService(CreditCardViewPageModel cardViewPageModel) {
        int payType;
        if (operateEnum == CreditCardViewPageModel.PayCardOperateEnum.UPDATE)
            payType = 16;
        else
            payType = 4;
        SenderResultModel resultModel = CtripPaymentSender.getInstance().sendGetVerificationCode(mCacheBean, cardViewPageModel.selectCreditCard.phoneNO, cardViewPageModel, mCreditCardViewItemModel, payType);
        if (resultModel != null) {
            cancelOtherSession("PAY_SESSION_GET_VERIFY_CODE", resultModel.getToken());
            CtripBussinessExchangeModel sendModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel)
                    .setbIsCancleable(true).setbIsShowErrorInfo(false).setJumpFirst(false).setbShowCover(false).setProcessText("")
                    .create();
            sendModel.addServerInterface(mGetVerifyCodeServerInterface);
            CtripServerManager.getTargetNow(sendModel, this, (CtripBaseActivity) getActivity());
        }
    }

    /**
     * Closes any progress dialog before showing a new one.
     */
    private void showPayProgressDialog(String dialogText) {
        dismissPayProgressDialog();
        createPayIconProgressDialog(dialogText);
    }

    private void createPayIconProgressDialog(String dialogText) {
        mThirdPayProgressDialog = PayUtil.showProcess(getActivity(), "ThirdPayProgressTag", false, dialogText);
    }

    /**
     * Posts the dismiss message with a fixed 15000 ms delay.
     */
    private void dismissPayProgressDialogDelay(int delay) {
        mHandler.sendEmptyMessageDelayed(MSG_DISMISS_THRID_PAY_PROGRESS_DIALOG, 1000 * 15);
    }

    /**
     * Removes any pending dismiss, then closes the dialog.
     */
    private void dismissPayProgressDialog() {
        if (mHandler != null && mHandler.hasMessages(4096)) {
            mHandler.removeMessages(4096);
        }
        if (mThirdPayProgressDialog != null) {
            mThirdPayProgressDialog.dismissSelf();
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
    }

    /**
     * Positive buttons: the WeChat page, cash confirmation, or a call.
     */
    @Override
    public void onPositiveBtnClick(String tag) {
        if (!StringUtil.emptyOrNull(tag)) {
            if (tag.equalsIgnoreCase("tag_install_wechat")) {
                if (getActivity() != null) {
                    Uri uri = Uri.parse("http://weixin.qq.com/m");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getActivity().startActivity(intent);
                }
            } else if (tag.equalsIgnoreCase("tag_cash_pay_confirm"))
                go2CashPay();
            else if ("error dialog with call".equals(tag)) {
                if (getActivity() != null)
                    Bus.callData((CtripBaseActivity) getActivity(), "call/goCall", ((CtripBaseActivity) getActivity()), (String) Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"), null, null);
            }
        }
    }

	private void setClickedListenerToAmountLay() {
		// Detail exists when the model has a title, content or a detail list; otherwise the arrows
		// and panel are hidden.
		boolean isLengthVaild = mCacheBean.payOrderAdditionalInfoModel != null
				&& (mCacheBean.payOrderAdditionalInfoModel.getDescriptionTitle() != null
						|| mCacheBean.payOrderAdditionalInfoModel
								.getDescriptionContent() != null
						|| mCacheBean.payOrderAdditionalInfoModel
								.detailInfoList != null);
		if (isLengthVaild) {
			mHasOrderDetail = true;
			PayOrderAdditionalInfoViewUtil.getViewByAdditionalInfo(
					getActivity(),
					mCacheBean.payOrderAdditionalInfoModel,
					false,
					llAdditionInfoLay);

			// 订单详情加了动画，需要在第一次绘制完后拿到llAdditionInfoLay的高度，
			// 并限制在屏幕剩余空间之内
			llAdditionInfoLay.getViewTreeObserver()
					.addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									// On the first non-zero layout the panel height is capped to
									// screen height minus status bar, title, summary, price bar
									// and 20 dp, then hidden.
									if (!mIsFirstLayoutFinished) {
										if (llAdditionInfoLay
												.getMeasuredHeight() > 0) {
											// 放置llAddInfoLay的空间最大值
											int llAdditionInfoLayMaxValue = UIUtils
													.getSreenHeight(getActivity())
													- UIUtils
															.getStatusBarHeight(getActivity())
													- ctvTitle.getMeasuredHeight()
													- llOrderSummaryTV
															.getMeasuredHeight()
													- includeCommonPriceContainer
															.getMeasuredHeight()
													- DIP_20;
											// llAddInfoLay实际的应有高度
											int realValue = llAdditionInfoLay
													.getMeasuredHeight() - 1;

											// Example: a cap of 900 against real 1200 gives 900;
											// real 600 gives 600.
											mScAdditionInfoLayHeight = (llAdditionInfoLayMaxValue > realValue) ? realValue
													: llAdditionInfoLayMaxValue;
											mIsFirstLayoutFinished = true;

											rlAdditionInfoLay
													.setVisibility(View.GONE);
										}
									}
								}
							});
		} else {
			llAdditionInfoArrow.setVisibility(View.GONE);
			llTopAdditionInfoArrow.setVisibility(View.GONE);
			rlAdditionInfoLay.setVisibility(View.GONE);
		}
	}

	/**
	 * Creates the notice dialog shown when third-party pay is combined with
	 * gift cards, setting its title, submit label and copy, and the callbacks
	 * that remove the dialog on cancel or continue to third-party pay on submit.
	 */
	private void showThirdPayWithGiftCardNotice(final PayInfoModel payInfoModel) {
		if (getActivity() == null) {
			return;
		}

		// Builds the combined gift-card and wallet notice; submitting shows the bar and pays.
		mThirdPayWithGiftCardDialog = new PayNoticeDialog(getActivity());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				DeviceInfoUtil.getPixelFromDip(180), Gravity.CENTER);
		params.leftMargin = DeviceInfoUtil.getPixelFromDip(15);
		params.rightMargin = DeviceInfoUtil.getPixelFromDip(15);

		mThirdPayWithGiftCardDialog.setLayoutParams(params);
		String dialogTitle = "";
		String dialogSubmitText = "";
		mThirdPayWithGiftCardDialog
				.setOnCancelClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CtripFragmentExchangeController
								.removeFragment(getFragmentManager(),
										"thirdpay_giftcard_notice");
					}
				});

		// 取第三方支付的文案信息
		ThirdPayViewModel viewModel = mCacheBean
				.getThirdPayViewModelByPayType(payInfoModel.selectPayType);
		// Without a model, the title and button are empty and submit does nothing.
		if (viewModel != null) {
			dialogTitle = viewModel.name;
			dialogSubmitText = viewModel.dialogSubmitText;
			mThirdPayWithGiftCardDialog
					.setOnSubmitClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CtripFragmentExchangeController
									.removeFragment(getFragmentManager(),
											"thirdpay_giftcard_notice");
							updateInfoBar(payInfoModel);
							goThirdPay();
						}
					});
		}
		mThirdPayWithGiftCardDialog.setDialogTitle(dialogTitle);

		mThirdPayWithGiftCardDialog.setSubmitBtnText(dialogSubmitText);
		SpannableString noticeSpan = PayUtil
				.convertMixPayNotice(
						mCacheBean.getStringFromTextList("31000101-11"),
						PayUtil.toDecimalString(mCacheBean.travelMoneyOfUsedWithoutServiceFee),
						getActivity());
		String subNotice = mCacheBean
				.getStringFromTextList("31000101-12");

		mThirdPayWithGiftCardDialog.setNoticeContent(noticeSpan);
		mThirdPayWithGiftCardDialog.setSubNoticeContent(subNotice);

		PayTypeFragmentUtil.addChildDialogView("thirdpay_giftcard_notice",
				getFragmentManager(),
				PayTypeFragment.this, getActivity(), true, false);
	}

	/**
	 * Builds the ID dropdown; fewer than two options shows nothing.
	 */
	private void showIdCardList() {
		if (getActivity() != null && mCreditCardViewItemModel != null) {
			mIdCardList = new CtripDropdownListView(getActivity());
			mIdCardList.setTitleText(R.string.card_list_title);

			String motoName = "";
			if (mCacheBean.getStringFromTextList("31000101-CardID-0").equals("")) {
				motoName = "我没有这些证件";
			} else {
				motoName = mCacheBean.getStringFromTextList("31000101-CardID-0");
			}
			ArrayList<IDCardChildModel> idCardChildModels = IDCardUtil.getIdCardChildModels(
					mCreditCardViewItemModel.mIdCardTypeList,
					motoName);
			if (idCardChildModels == null || idCardChildModels.size() < 2) {
				return;
			}
			mIdCardList.setDatas(idCardChildModels);
			// The position of the current card's name in the shown list is kept, or -1 if absent;
			// setSelected(mIdCardPosition) in the failure paths receives that value.
			mIdCardPosition = -1;
			for (int i = 0; i < idCardChildModels.size(); i++) {
				if (TextUtils.equals(idCardChildModels.get(i).idCardName, mIdCard.idCardName)) {
					mIdCardPosition = i;
					break;
				}
			}
			mIdCardList.setSelected(mIdCard);
			mIdCardList.setOnDropdownItemClickListener(new CtripDropdownListView.OnDropdownItemClickListener() {
				@Override
				public void onDropdownItemClick(int position, Object objData) {
					// A type change goes through the presenter, which answers through
					// onChangeChannel or a failure callback; the same type just closes.
					boolean isTypeChanged = mIdCard.iDCardType != ((IDCardChildModel) objData).iDCardType;
					if (isTypeChanged) {
						if (mIDSecondRoutePresenter == null) {
							mIDSecondRoutePresenter = new IDSecondRoutePresenter(getContext(), (IDSecondRouteView) getFragment());
						}
						mIDSecondRoutePresenter.routeIDCardChannel(mCacheBean,
								(IDCardChildModel) objData);
					} else {
						dissmissIDCardList((IDCardChildModel) objData);
					}
				}
			});

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER);
			mIdCardList.setLayoutParams(params);
			PayTypeFragmentUtil.addChildDialogView("DIALOT_ID_CARD_LIST",
					getFragmentManager(), this, getActivity(), true, true);
		}
	}

	/**
	 * Applies a new ID route: a used card takes its new model and phone; otherwise card-bin result
	 * 0 converts the card and keeps its number, and 4 shows the unsupported message.
	 */
	@Override
	public void onChangeChannel(IDCardChildModel iDCardChildModel) {
		if (mCreditCardViewItemModel == null) {
			return;
		}
		if (mIDSecondRoutePresenter.checkIsUsedCard(mCacheBean.bankListOfUsed)) {
			String phoneNo = mCreditCardViewItemModel.phoneNO.equals("") ? vPhoneGetVerify.getPhoneNo() : mCreditCardViewItemModel.PhoneNONew;
			mCreditCardViewItemModel = mIDSecondRoutePresenter.getSelectedCreditCardViewItemModel(mCacheBean.bankListOfUsed);
			handleSuccess(iDCardChildModel, phoneNo);
		} else {
			switch (mCacheBean.cardBinResult) {
				case 0:
					if (mCacheBean.cardBinCreditCardList == null
							|| mCacheBean.cardBinCreditCardList.size() == 0) {
						onFailedChangeChannel();
						return;
					}
					String cardNumberNew = mCreditCardViewItemModel.getCardNum();
					CreditCardUtil.transFatherToChildClassFor3(
							mCreditCardViewItemModel, mIDSecondRoutePresenter.getSelectedCardModel(mCacheBean.cardBinCreditCardList),
							mIDSecondRoutePresenter.checkIsUsedCard(mCacheBean.bankListOfUsed), false);
					mCreditCardViewItemModel.setCardNum(cardNumberNew);
					handleSuccess(iDCardChildModel, vPhoneGetVerify.getPhoneNo());
					break;
				case 4:
					unSupportIdType(mCacheBean.getMessageByKey());
					break;
				default:
					onFailedChangeChannel();
					break;
			}
		}
	}

	/**
	 * Keeps the given phone when the card has none stored or the given one is non-empty; otherwise
	 * uses PhoneNONew.
	 */
	private void handleSuccess(IDCardChildModel iDCardChildModel, String phoneNoNew) {
		phoneNoNew = StringUtil.emptyOrNull(mCreditCardViewItemModel.phoneNO) || !StringUtil.isEmpty(phoneNoNew) ?
				phoneNoNew : mCreditCardViewItemModel.PhoneNONew;
		mCreditCardViewItemModel.PhoneNONew = phoneNoNew;
		processInputShowByCardProperty(
				mCreditCardViewItemModel, false, true, true);
		// 切换渠道后，需要重新填写短信验证码
		ceibPhoneVerifyCode.cleanEditorText();
		dissmissIDCardList(iDCardChildModel);
	}

	/**
	 * Restores the old selection and card list.
	 */
	@Override
	public void unSupportIdType(String message) {
		mIdCardList.setSelected(mIdCardPosition);
		mCacheBean.cardBinCreditCardList = mIDSecondRoutePresenter.getOldCreditCardModelList();
		PayUtil.showErrorInfo(this, message, "知道了", "UnSupportIdType");
	}

	@Override
	public void onFailedChangeChannel() {
		mIdCardList.setSelected(mIdCardPosition);
		mCacheBean.cardBinCreditCardList = mIDSecondRoutePresenter.getOldCreditCardModelList();
		CommonUtil.showToast("网络不给力");
	}

	/**
	 * Closes the list; a type change clears the number and stores the type.
	 */
	@Override
	public void dissmissIDCardList(IDCardChildModel iDCardChildModel) {
		if (getFragmentManager() != null) {
			CtripFragmentExchangeController.removeFragment(getFragmentManager(),
					"DIALOT_ID_CARD_LIST");
		}
		if (mIdCard.iDCardType != iDCardChildModel.iDCardType) {
			// 清空输入框
			ceibIdCardNum.cleanEditorText();
			mIdCard = iDCardChildModel;
		}
		// 更新页面状态
		setSelectIDCard(mIdCard, cibIdCard);
		if (PayUtil.needCardNo(mCreditCardViewItemModel, operateEnum)) {
			// 触发键盘
			if (mIdCard.iDCardType == 1) {
				// Type 1 uses the in-app keyboard after the expand delay; other types use the
				// system keyboard.
				ceibIdCardNum.setCtripKeyboard(true, flScrollFrame);
				ceibIdCardNum.showCtripKeyboardDelayed(mRecommendAnimOffset);
			} else {
				ceibIdCardNum.setCtripKeyboard(false);
				CtripInputMethodManager.showSoftInput(ceibIdCardNum.getmEditText());
			}
		}
	}

	@Override
	public String getCardNumber() {
		return mCreditCardViewItemModel.getCardNum();
	}

	@Override
	public int getCardInfoId() {
		return mCreditCardViewItemModel.cardInfoId;
	}

	@Override
	public Fragment getFragment() {
		return this;
	}

	/**
	 * Expands the detail at 1 dp per ms, e.g. 600 px at density 3 gives 200 ms.
	 */
	private void expandOrderDetail() {
		mIsOrderDetailExpanding = true;
		rlAdditionInfoLay.measure(RelativeLayout.LayoutParams.MATCH_PARENT, mScAdditionInfoLayHeight);
		final int targetHeight = mScAdditionInfoLayHeight;

		rlAdditionInfoLay.getLayoutParams().height = 0;
		rlAdditionInfoLay.setVisibility(View.VISIBLE);
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				rlAdditionInfoLay.getLayoutParams().height = interpolatedTime == 1
						? targetHeight
						: (int) (targetHeight * interpolatedTime);
				rlAdditionInfoLay.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		a.setDuration((int) (targetHeight / rlAdditionInfoLay.getContext().getResources().getDisplayMetrics().density));
		a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mIsOrderDetailExpanded = true;
				// Saved so collapsing can restore the scroll position.
				mPreviousScrollPosition = payTypeContentScrollView.getScrollY();
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mIsOrderDetailExpanding = false;
				payTypeContentScrollView.smoothScrollTo(0, 0);
				refreshOrderSummayArrowStatus(1);
				// Content that fits counts as at the bottom.
				if (llAdditionInfoLay.getHeight() == scAdditionInfoLay.getHeight()) {
					mIsOrderDetailScrollToBottom = true;
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		rlAdditionInfoLay.startAnimation(a);
	}

	/**
	 * Collapses at the same speed, then restores the saved scroll.
	 */
	private void collapseOrderDetail() {
		mIsOrderDetailCollapsing = true;
		final int initialHeight = rlAdditionInfoLay.getMeasuredHeight();

		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (interpolatedTime == 1) {
					rlAdditionInfoLay.setVisibility(View.GONE);
				} else {
					rlAdditionInfoLay.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
					rlAdditionInfoLay.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		a.setDuration((int) (initialHeight / rlAdditionInfoLay.getContext().getResources().getDisplayMetrics().density));
		a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mIsOrderDetailExpanded = false;
				mIsOrderDetailCollapsing = false;
				payTypeContentScrollView.smoothScrollTo(0, mPreviousScrollPosition);
				rlAdditionInfoLay.setVisibility(View.GONE);
				refreshOrderSummayArrowStatus(0);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		rlAdditionInfoLay.startAnimation(a);
	}

	/**
	 * 更新订单详情箭头状态
	 * 0收缩了，1展开了
	 */
	private void refreshOrderSummayArrowStatus(int status) {
		// 0 shows "detail" with a down arrow, 1 "close" with an up arrow.
		switch (status) {
			case 0:
				tvAdditionInfoArrow.setText(getResources().getString(R.string.pay_detail));
				tvTopAdditionInfoArrow.setText(getResources().getString(R.string.pay_detail));
				svgAdditionInfoArrow.setSvgSrc(R.raw.pay_btn_arrow_blue_down_svg, getActivity());
				svgTopAdditionInfoArrow.setSvgSrc(R.raw.pay_btn_arrow_blue_down_svg, getActivity());
				break;
			case 1:
				tvAdditionInfoArrow.setText(getResources().getString(R.string.pay_close));
				tvTopAdditionInfoArrow.setText(getResources().getString(R.string.pay_close));
				svgAdditionInfoArrow.setSvgSrc(R.raw.pay_btn_arrow_blue_up_svg, getActivity());
				svgTopAdditionInfoArrow.setSvgSrc(R.raw.pay_btn_arrow_blue_up_svg, getActivity());
				break;
			default:
				break;
		}
	}

	/**
	 * Collapses at once.
	 */
	private void collapseOrderDetailNoAnimation() {
		mIsOrderDetailExpanded = false;
		rlAdditionInfoLay.setVisibility(View.GONE);
		refreshOrderSummayArrowStatus(0);
	}

	/**
	 * Shows the payment notice banner when scrolled back to the top and keeps
	 * the top price bar pinned.
	 */
	@Override
	public void onScroll(int y) {
		// Records scroll Y, drops the banner in at the top, and keeps the top price bar at max(y,
		// price bar top).
		int position = y;

		paymentNoticeYPosition = position;
		if (position == 0 && isShowPaymentNoticeBanner && includePaymentNoticeViewGroup.getVisibility()
				!= View.VISIBLE) {
			includePaymentNoticeViewGroup.setVisibility(View.VISIBLE);
			PayTypeFragmentUtil.createNoticeDropAnim(includePaymentNoticeViewGroup, 0,
					DeviceInfoUtil.getPixelFromDip(26))
					.start();

		}

		// Example: y 500 with the bar's top at 300 places the top bar at 500.
		int tempValue = Math.max(position, includeCommonPriceContainer.getTop());
		includeTopCommonPriceContainer.layout(
				includeTopCommonPriceContainer.getLeft(),
				tempValue,
				includeTopCommonPriceContainer.getLeft() + includeTopCommonPriceContainer.getWidth(),
				includeTopCommonPriceContainer.getHeight() + tempValue);
	}

	// 设置背景后保留原有的内边距
	private static void setBackgroundResourceWithPadding(View view, Drawable backgroundDrawable) {
		// Padding is saved and reapplied because setting a background resets it.
		int paddingTop = view.getPaddingTop();
		int paddingBottom = view.getPaddingBottom();
		int paddingLeft = view.getPaddingLeft();
		int paddingRight = view.getPaddingRight();
		if (Build.VERSION.SDK_INT > 16) {
			view.setBackground(backgroundDrawable);
		} else {
			view.setBackgroundDrawable(backgroundDrawable);
		}
		view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

    /**
     * Leaves payment on the ordinary pay activity only.
     */
    @Override
    public void goBack()
    {
        if(getActivity() instanceof CtripOrdinaryPayActivity)
            ((CtripOrdinaryPayActivity) getActivity()).leavePay(0);
    }

    /**
     * Back: a wallet jump with an unknown result queries it first; a running submit blocks;
     * otherwise the prompt shows. Always returns true.
     */
    @Override
    public boolean consumeKeyBackEvent() {
        // 第三方支付请求成功但结果未知时，先查询支付结果
        countLogCode("o_pay_keyback");
        if (mIsThirdPayRequestSuccess) {
            if (mCacheBean.mThirdPayResult == -1) {
                sendQueryThirdPayResult(false);
                return true;
            } else if (PayUtil.isInterceptRepeatSubmit(mCacheBean, this)) {
                return true;
            }

        }
        showGoBackPrompt();
        return true;
    }

    private void showGoBackPrompt(){
        // Server back text replaces the default and adds a question line.
        String backInfo = StringUtil.emptyOrNull(mCacheBean.backTip) ? "" : mCacheBean.backTip.trim();
        String backTitle = StringUtil.emptyOrNull(backInfo) ? "" : "\n是否取消支付？";
        final boolean hasTitle = !StringUtil.emptyOrNull(backTitle);
        if(hasTitle){
            countLogCode("pay_payway_back_alert_new");
        }else {
            countLogCode("pay_payway_back_alert");
        }
        String showBackInfo = "您的支付尚未完成，是否取消支付？";
        try {
            showBackInfo = getResources().getString(R.string.creditcard_back_info);
        }catch (Resources.NotFoundException e){
            // 资源缺失时使用默认提示
        }
        showBackInfo = StringUtil.emptyOrNull(backInfo)?showBackInfo:backInfo;

        PayUtil.showExcute(this, backTitle, showBackInfo,
                getResources().getString(R.string.continue_pay),
                getResources().getString(R.string.cancel_pay), "tag_pay_page_back", true, true, hasTitle,
                new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        if(hasTitle){
                            countLogCode("c_pay_payway_back_continue_new");
                        }else {
                            countLogCode("c_pay_payway_back_continue");
                        }
                    }
                }, new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        if(hasTitle){
                            countLogCode("c_pay_payway_back_cancel_new");
                        }else {
                            countLogCode("c_pay_payway_back_cancel");
                        }
                        goBack();
                    }
                });
    }

    /**
     * Type 8192 result: 0 sends success, 1 null, 2 a toast and a reset to -1.
     */
    private void handleCCBMobileWAPResponse() {
        ThirdPayInterpolator thirdPayInterpolator = (ThirdPayInterpolator) GlobalDataController.getInstance().getPayController(ThirdPayInterpolator.class.getName());
        if (mIsThirdPayRequestSuccess) {
            switch (mCacheBean.mThirdPayResult) {
                case 0:
                    Intent intent = new Intent();
                    intent.putExtra("CCBPARAM", "SUCCESS=Y");
                    if(thirdPayInterpolator != null){
                        thirdPayInterpolator.handleResponse(intent);
                    }
                    break;
                case 1:
                    if(thirdPayInterpolator != null){
                        thirdPayInterpolator.handleResponse(null);
                    }
                    break;
                case 2:
                    CommonUtil.showToast("网络不给力");
                    mCacheBean.mThirdPayResult = -1;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 发送第三方支付结果查询
     * @param isCCBPay
     */
    private void sendQueryThirdPayResult(boolean isCCBPay) {
        // Queries the wallet result; the handler depends on the pay type.
        SenderResultModel senderModel = CtripPaymentSender.getInstance().sendQueryThirdPayResult(mCacheBean, 0);
        if (senderModel != null) {
            cancelOtherSession("PAY_SESSION_QUERY_THIRD_PAY_RESULT_INFO", senderModel.getToken());
            final CtripBussinessExchangeModel.BussinessSendModelBuilder bussinessSendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                    senderModel);
            bussinessSendModelBuilder.setbIsCancleable(false).setbIsShowErrorInfo(false).setJumpFirst(false)
                    .setbShowCover(true).setProcessText("");
            CtripBussinessExchangeModel bussinessModel = bussinessSendModelBuilder.create();
            bussinessModel.addServerInterface(isCCBPay ? mGetCCBPayResultInterface : mGetThirdPayResultInterface);
            CtripServerManager.getTargetNow(bussinessModel, this, (CtripBaseActivity) getActivity());
        }
    }

    @Override
    public String getTagName() {
        return "PayTypeFragment";
    }

    /**
     * Union logo only for DC or CCY bank cards.
     */
    private void updateBottomLogo(PayInfoModel payInfoModel) {
        ImageView payPromise = (ImageView) rootView.findViewById(R.id.pay_img_promise);
        if (payInfoModel != null && payInfoModel.selectPayType == 2
                && payInfoModel.selectCardModel != null
                && (payInfoModel.selectCardModel.cardTypeCategory == PaymentCardTypeCategoryEnum.DC
                || payInfoModel.selectCardModel.cardTypeCategory == PaymentCardTypeCategoryEnum.CCY)) {
            payPromise.setBackgroundResource(R.drawable.pay_bg_promise_with_unionpay);
        } else {
            payPromise.setBackgroundResource(R.drawable.pay_bg_promise_new);
        }
    }

    /**
     * Unregisters the SMS receiver.
     */
    @Override
    public void onDetach() {
        if (ctripVerifySMSBroadcastReceiver != null) {
            try {
                getActivity().unregisterReceiver(ctripVerifySMSBroadcastReceiver);
                ctripVerifySMSBroadcastReceiver = null;
            } catch (IllegalArgumentException e) {
                LogUtil.d("unregister receiver failed.", e);
            }
        }
        super.onDetach();
    }

    /**
     * Releases the dialog, handler, views and listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissPayProgressDialog();
        mThirdPayProgressDialog = null;

        if(mHandler!=null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if(vPhoneGetVerify!=null) vPhoneGetVerify.release();
        if(mEditableInpuViews!=null) {
            mEditableInpuViews.clear();
            mEditableInpuViews = null;
        }

        if (mBackStackChangedListener != null && getFragmentManager() != null) {
            getFragmentManager().removeOnBackStackChangedListener(mBackStackChangedListener);
            mBackStackChangedListener = null;
        }

        mPayWorker = null;
    }
}

