/*
 * Keeps the payment page's shared state as public fields that the constructor sets up with empty
 * strings, empty collections and fresh model objects. A few fields start at sentinel values
 * (stageCount and mThirdPayResult at -1), and several optional models start as null. Around this
 * state sit helper methods. Lookups scan a list for the first entry matching a key. A flattener
 * merges a bank-card map into one sorted list. The travel-ticket allocator reads merchantSupport
 * through isNeedPrecisedToJiao to round the order total, then spends it across the selected ticket
 * types in a fixed order. Every helper reads the fields directly, so its result depends only on
 * what callers have stored in them.
 */
package ctrip.android.pay.sender.cachebean;

import ctrip.android.basebusiness.pagedata.PageCacheBean;
import ctrip.android.pay.business.SortByDataSort;
import ctrip.android.pay.business.model.basicModel.BasicItemSettingModel;
import ctrip.android.pay.business.model.enumclass.BasicBusinessTypeEnum;
import ctrip.android.pay.business.model.payment.CommonGetAliInfoResponse;
import ctrip.android.pay.business.model.payment.model.AdvertisingInfomationModel;
import ctrip.android.pay.business.model.payment.model.CardInformationModel;
import ctrip.android.pay.business.model.payment.model.CashABInformationModel;
import ctrip.android.pay.business.model.payment.model.CreditCardModel;
import ctrip.android.pay.business.model.payment.model.CreditDeductionInfomationModel;
import ctrip.android.pay.business.model.payment.model.GuaranteeInformationModel;
import ctrip.android.pay.business.model.payment.model.PayDeviceInformationModel;
import ctrip.android.pay.business.model.payment.model.PayRestrictEntityModel;
import ctrip.android.pay.business.model.payment.model.StageInformationModel;
import ctrip.android.pay.business.model.payment.model.TouchPayInfoModel;
import ctrip.android.pay.sender.enumclass.TravelTicketTypeEnum;
import ctrip.android.pay.sender.model.OrderSubmitPaymentModel;
import ctrip.android.pay.sender.model.PayInfoModel;
import ctrip.android.pay.sender.model.PayOrderInfoViewModel;
import ctrip.android.pay.sender.model.PaymentRateInfoModel;
import ctrip.android.pay.sender.model.RiskControlInfo;
import ctrip.android.pay.sender.model.TravelTicketPaymentModel;
import ctrip.android.pay.view.PayADView;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.sms.SMSRule;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.android.pay.view.viewmodel.CountryViewModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewPageModel;
import ctrip.android.pay.view.viewmodel.PayGetShowUserInfo;
import ctrip.android.pay.view.viewmodel.RecommendViewModel;
import ctrip.android.pay.view.viewmodel.StageInfoModel;
import ctrip.android.pay.view.viewmodel.TakeSpendStageViewPageModel;
import ctrip.android.pay.view.viewmodel.TakeSpendViewModel;
import ctrip.android.pay.view.viewmodel.TextItemModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayRequestViewModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.model.PayOrderAdditionalInfoModel;
import ctrip.business.pay.bus.model.PayRemindModel;
import ctrip.business.pay.bus.model.TravelerInfoModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 支付视图缓存实体类.
 */

public class PaymentCacheBean extends PageCacheBean {
    /**
     * Used by getMessageByKey as the key matched against itemType in cardBinMessageList. It is
     * never set by the constructor, so it starts at 0.
     */
    public int cardBinResult;
    public boolean isSupportPrePay;
    public Calendar lastGuranteeDay;
    public ArrayList<ViewModel> payCustomTitleModels;
    public ArrayList<PayRemindModel> payRemindModels;
    public String riskCode;
    public int errorCode;
    public String errorMessage;
    public int supportPayType;// 支持那些支付方式
    public int selectPayType;// 选择 了某个支付方式
    public int subUseEType;
    public int subPayType;
    public int maxActivityCount;
    public int useEType;
    public int mBuzTypeEnum;
    public PriceType travelMoneyOfTotal;// 票券支付总金额
    public PriceType walletMoneyOfTotal;// 钱包支付总金额
    public PriceType integralMoneyOfTotal;// 积分支付总金额
    public int integralMoneyOfUsedWithoutServiceFee;// 不算服务费的积分支付
    public long integralGuaranteeAmount;//积分支付担保金额
    public String travelMoneyOfPaymentWayID;//储值卡支付单id
    public PriceType stillNeedToPay;// 点击快捷支付需要支付的钱
    public boolean isTakeSpendSwitch;// 不滑动是否展开 信用卡预授权
    public String takeSpendSwitchText;// 标题
    public TakeSpendViewModel takeSpendViewModel;// 信用卡预授权信息
    public StageInfoModel stageInfoModel;// 信用卡分期信息
    public ArrayList<CreditCardViewItemModel> bankListOfUsed;// 选择 的银行卡列表（用于显示）保存
    public CreditCardViewPageModel cardViewPageModel;// 信用卡填卡页面
    public boolean isUseCoupon;// 是否使用了优惠券
    public PriceType couponAmountOfUsed;// 优惠券金额
    public boolean includeInTotalPrice;
    public PriceType invoiceDeliveryFee;
    public PayOrderInfoViewModel orderInfoModel;// 订单填充数据
    public OrderSubmitPaymentModel orderSubmitPaymentModel;// 支付数据
    public long travelMoneyOfUsedWithoutServiceFee;// 不算服务费的储值卡支付
    public String travelMoneyOfPassword;// 储值卡密码
    public String takeSpendOfPassword;
    public String walletMoneyOfPaymentWayID;// 钱包支付单id
    public int walletMoneyOfUsedWithoutServiceFee;// 不算服务费的钱包支付
    public CashABInformationModel cashInfoModel;// 货到付款模型
    public int cashOfReceiveBranch;
    public int cashOfReceiveSite;
    public boolean isFlightMobileDisount;
    public String paytoSubTitle;// 收款商户
    public String promotionURL;
    public boolean isOnDirectCashBack;// 直接返现
    public boolean isNeedInvoice;// 是够需要发票
    public String instruction;// 填写说明

    public String backTip;// 支付方式支付倒计时
    public boolean isGurantee;// 是否是信用卡担保
    public int stageCount;// 信用卡期数
    public boolean isAboardBooking; // 海外流程
    public ThirdPayViewModel selectThirdPayViewModel;// 当前选择 的第三方支付方式
    public ArrayList<ThirdPayViewModel> thirdPayViewModels;// 所有第三方支付方式
    public ThirdPayRequestViewModel thirdPayRequestViewModel;// ThirdPay请求报文
    public ArrayList<CardTableModel> bankListOfDebit;// 支持行列表
    /**
     * Card lists grouped by a string key. changeCardMapToList flattens a map of this shape into
     * one sorted list and leaves out the "-1" group.
     */
    public HashMap<String, ArrayList<CardTableModel>> bankMapOfDebit;// 储蓄卡对应信息
    public ArrayList<CardTableModel> bankListOfCredit;// 支持行卡列表
    public boolean isCreditCardMore;// 信用卡是否被缩短
    public boolean isDebitCardMore;// 储蓄卡是否被缩短
    public boolean isHaveForeignCard;// 是否有外币卡行
    public HashMap<String, ArrayList<CardTableModel>> bankMapOfCredit;// 信用卡行卡列表
    public boolean verifyCodeReulst;// 验证码错误标识
    public String verifyCodeReulstMessage;// 验证码错误信息
    /**
     * The tickets that calculateUseTravelTicketPrice allocates the order total across. The
     * constructor makes it an empty list, and the allocator assumes it is never null.
     */
    public ArrayList<TravelTicketPaymentModel> travelTicketList;// 票券实体集合
    public boolean hasSetTicketPassword;
    public ArrayList<BasicItemSettingModel> payDisplaySettingsList;
    public ArrayList<String> acceptableCCardList;
    public boolean isPayRestrict;
    public boolean isPayRestrictBlack;
    public PayRestrictEntityModel payRestrictModel;
    public int foreignCardCharge;
    public PriceType foreignCardFee;
    /**
     * A bit field. This class reads only its lowest bit, through isNeedPrecisedToJiao.
     */
    public int merchantSupport;
    public String cashPayNotice;
    public PayOrderAdditionalInfoModel payOrderAdditionalInfoModel;
    public ArrayList<BasicItemSettingModel> cardBinMessageList;//卡BIN错误信息
    public ArrayList<CardInformationModel> cardBinCardInfoList;//卡BIN银行卡信息
    public ArrayList<CreditCardModel> cardBinCreditCardList;
    public HashMap<String, String> cardTypeId2ResourceIdMap;
    public PayInfoModel lastPayInfoModel;
    public PayInfoModel defaultPayInfo;
    public boolean isNeedCardRisk;
    public RiskControlInfo riskCtrlInfo;
    public String requestID;
    public boolean isRealTimePay;
    public boolean hasOpenFingerPay;
    public String activityKey;
    public boolean isUseFingerPay;
    public boolean isTakeSpendUseFingerPay;
    public boolean isNativeSupportFinger;
    public String payToken;
    public TouchPayInfoModel touchPayInfoModel;
    public TouchPayInfoModel takeSpendTouchPayInfoModel;
    public PayDeviceInformationModel deviceInformationModel;
    public boolean isIntegralGuarantee;
    public GuaranteeInformationModel guaranteeInfoModel;
    public RecommendViewModel recommendViewModel;
    public TakeSpendStageViewPageModel takeSpendStageViewPageModel;
    public boolean isAutoApplyBill;//是否自动申请报销凭证
    public String creditCardActivityTitle;
    public String creditCardActivityContent;
    public String debitCardActivityTitle;
    public String debitCardActivityContent;
    public String baiduWalletDisplayContent;
    public SMSRule creditVerifyCodeRule;//信用卡验证码规则
    public SMSRule ristControlVerifyCodeRule;//风控验证码规则
    public String ThirdPayRepeatSubmitContent;
    public String phoneRegularExpression;//手机号校验表达式
    public String seqId;//PaySeqId  支付序列ID
    public int pageTypeBusiness;
    public boolean needPopCardList;
    public boolean isSupportCardIO;//是否支持卡拍照识别功能
    public int mThirdPayResult;
    public List<Integer> supportPayList;// 支持哪些支付方式
    public List<Integer> needShowPayList;// 需要显示哪些支付方式
    public boolean isNeedShowMore;
    public String paySort;
    public String lastPayForTime;
    public int autoPay;
    public boolean isAutoPay;
    public String paymentNotifyUrl;
    public String exchange;//汇率信息
    public PaymentRateInfoModel paymentRateInfoModel;//支付汇率信息
    public String riskShowPhoneNumber;//风控验证展示的手机号
    public List<CountryViewModel> countryList;
    public List<TextItemModel> textList;
    public AdvertisingInfomationModel advertisingInfomationModel;
    public CreditDeductionInfomationModel deductionInfomationModel;
    public PayADView payADView;
    public ArrayList<TravelerInfoModel> travelerInfoModelList;
    public String paymentNoticeContent;
    public String qunarExtendInfo;
    public StageInformationModel takeSpendAppointStageModel;
    public String takeSpendAppointContent;
    public int cardInfoId;
    public String aliPayUID;
    public String authCode;
    public PayGetShowUserInfo payGetShowUserInfo;
    public CommonGetAliInfoResponse aliAuthInfoResponse;
    public int extend;
    public int userInfoSaveFlag;
    public int currentUserInfoSaveFlag;
    public ArrayList<ctrip.android.pay.business.model.payment.model.TravelerInfoModel> travelerList;


    // merchantSupport 最低位为1时，金额需精确到角
    public boolean isNeedPrecisedToJiao() {
        // Masks everything but bit 0. For example, merchantSupport 5 (binary 101) gives true and 4
        // (binary 100) gives false, whatever the higher bits hold.
        return (merchantSupport & 1) == 1;
    }

    /**
     * Builds a new list from every map group except a null key and the key "-1", then sorts it
     * with SortByDataSort. A null or empty map returns an empty list, never null. The returned
     * list holds the same CardTableModel objects as the map, so changing an element through either
     * one is seen by both.
     */
    public ArrayList<CardTableModel> changeCardMapToList(HashMap<String, ArrayList<CardTableModel>> cardMap) {
        ArrayList<CardTableModel> cardList = new ArrayList<>();
        if (cardMap != null) {
            if (cardMap.size() > 0) {
                for (String key : cardMap.keySet()) {
                    // The null check comes first so a null key never reaches equals. HashMap
                    // allows one null key, and a group stored under it is dropped just like the
                    // "-1" group.
                    if (key != null && !key.equals("-1")) {
                        cardList.addAll(cardMap.get(key));
                    }
                }
                // Sorting runs after all groups are merged, so the final order comes only from
                // SortByDataSort and does not depend on HashMap iteration order.
                Collections.sort(cardList, new SortByDataSort());
            }
        }
        return cardList;
    }

    /**
     * 改变使用券个数之后重新计算每张券的支付金额
     *
     * @param newPrice   订单总金额
     */
    public void calculateUseTravelTicketPrice(long newPrice) {
        // An empty ticket list leaves every ticket untouched and returns at once.
        if (!travelTicketList.isEmpty()) {
            // Each selected ticket type sets its own bit: Y 0x0001, X 0x0002, W 0x0010 and I
            // 0x0020. The payment steps below test these bits, so a type pays only if it was
            // selected. For example, with Y and W selected the value is 0x0011.
            int selectedTag = 0;
            TravelTicketPaymentModel y = null;
            TravelTicketPaymentModel x = null;
            TravelTicketPaymentModel w = null;
            TravelTicketPaymentModel i = null;
            // A single pass keeps the last ticket seen of each type, calls cancelPay on each
            // ticket that is not selected, and recomputes each ticket's mIsSelectable. Ticket
            // types other than these four are passed over.
            for (TravelTicketPaymentModel model : travelTicketList) {
                if (model.mTicketType == TravelTicketTypeEnum.Y) {
                    y = model;
                    if (y.mIsSelected) {
                        selectedTag |= 0x0001;
                    } else {
                        y.cancelPay();
                    }
                    // A ticket is selectable only when its available amount is above zero and
                    // mIsAvailable holds, so an available ticket with a zero balance is still
                    // disabled.
                    y.mIsSelectable = (y.getAvailableAmount().priceValue > 0) && y.mIsAvailable;
                } else if (model.mTicketType == TravelTicketTypeEnum.X) {
                    x = model;
                    if (x.mIsSelected) {
                        selectedTag |= 0x0002;
                    } else {
                        x.cancelPay();
                    }
                    x.mIsSelectable = (x.getAvailableAmount().priceValue > 0) && x.mIsAvailable;
                } else if (model.mTicketType == TravelTicketTypeEnum.W) {
                    w = model;
                    if (w.mIsSelected) {
                        selectedTag |= 0x0010;
                    } else {
                        w.cancelPay();
                    }
                    w.mIsSelectable = (w.getAvailableAmount().priceValue > 0) && w.mIsAvailable;
                } else if (model.mTicketType == TravelTicketTypeEnum.I) {
                    i = model;
                    if(i.mIsSelected){
                        selectedTag |= 0x0020;
                    }else{
                        i.cancelPay();
                    }
                    i.mIsSelectable = (i.getAvailableAmount().priceValue > 0) && i.mIsAvailable;
                }
            }
            // The total is rounded by the jiao rule once, before any ticket pays, so the
            // allocation starts from the rounded amount.
            long newTotalAmount = PayUtil.formatPriceByDecimalDemand(newPrice, isNeedPrecisedToJiao());
            if ((selectedTag & 0x0020) == 0x0020 && i != null) {
                if (i.isEnoughPay(newTotalAmount)) {
                    clearGiftCardModelData(y, x, w);
                }
                newTotalAmount = i.pay(newTotalAmount);
            }
            if (newTotalAmount > 0 && (selectedTag & 0x0001) == 0x0001 && y != null) {
                if (y.isEnoughPay(newTotalAmount)) {
                    clearGiftCardModelData(x, w);
                }
                newTotalAmount = y.pay(newTotalAmount);
            }
            if (newTotalAmount > 0 && (selectedTag & 0x0002) == 0x0002 && x != null) {
                if (x.isEnoughPay(newTotalAmount)) {
                    clearGiftCardModelData(w);
                }
                newTotalAmount = x.pay(newTotalAmount);
            }
            // W comes last, so its pay result is not stored and there is no later type to clear.
            if (newTotalAmount > 0 && (selectedTag & 0x0010) == 0x0010 && w != null) {
                w.pay(newTotalAmount);
            }
        }
    }

    /**
     * 清除票券的支付数据及选中状态
     */
    private void clearGiftCardModelData(TravelTicketPaymentModel... ticketPaymentModels) {
        for (TravelTicketPaymentModel ticketPaymentModel : ticketPaymentModels) {
            if(ticketPaymentModel != null){
                ticketPaymentModel.cancelPay();
                ticketPaymentModel.mIsSelected = false;
                ticketPaymentModel.mIsSelectable = false;
            }
        }
    }
    /**
     * Most strings start empty, and most models and collections start as fresh objects. stageCount
     * and mThirdPayResult start at -1, cashOfReceiveBranch and pageTypeBusiness start at 1, and
     * includeInTotalPrice and isSupportCardIO start as true. lastPayInfoModel, defaultPayInfo,
     * advertisingInfomationModel, deductionInfomationModel, payADView and
     * takeSpendAppointStageModel are set to null, so readers must null-check them. Fields this
     * constructor never assigns, such as payCustomTitleModels, payRemindModels, errorMessage,
     * riskCode and cardBinResult, keep Java defaults.
     */
    public PaymentCacheBean() {
        super();
        // 初始化filed
        activityKey = "";
        bankMapOfDebit = new HashMap<String, ArrayList<CardTableModel>>();
        bankListOfCredit = new ArrayList<CardTableModel>();
        bankMapOfCredit = new HashMap<String, ArrayList<CardTableModel>>();
        // 储值卡支付成功后保存的paymentWayID
        travelMoneyOfPaymentWayID = "";
        stageCount = -1;
        // Stores the int value of BasicBusinessTypeEnum.NULL, so the field starts at that enum's
        // value rather than at 0.
        mBuzTypeEnum = BasicBusinessTypeEnum.NULL.getValue();
        stillNeedToPay = new PriceType();
        takeSpendViewModel = new TakeSpendViewModel();
        stageInfoModel = new StageInfoModel();
        bankListOfUsed = new ArrayList<>();
        travelMoneyOfTotal = new PriceType();
        walletMoneyOfTotal = new PriceType();
        integralMoneyOfTotal = new PriceType();
        travelMoneyOfUsedWithoutServiceFee = 0;
        travelMoneyOfPassword = "";
        takeSpendOfPassword = "";
        walletMoneyOfPaymentWayID = "";
        walletMoneyOfUsedWithoutServiceFee = 0;
        isUseCoupon = false;
        couponAmountOfUsed = new PriceType();
        includeInTotalPrice = true;
        invoiceDeliveryFee = new PriceType();
        isTakeSpendSwitch = false;
        takeSpendSwitchText = "";
        cardViewPageModel = new CreditCardViewPageModel();
        bankListOfDebit = new ArrayList<>();
        isFlightMobileDisount = false;
        paytoSubTitle = "";
        promotionURL = "";
        isOnDirectCashBack = false;
        isNeedInvoice = false;
        instruction = "";
        cashInfoModel = new CashABInformationModel();
        cashOfReceiveBranch = 1;// 默认值为1
        cashOfReceiveSite = 0;
        orderInfoModel = new PayOrderInfoViewModel();
        orderSubmitPaymentModel = new OrderSubmitPaymentModel();
        isGurantee = false;
        isAboardBooking = false;
        selectThirdPayViewModel = new ThirdPayViewModel();
        thirdPayViewModels = new ArrayList<ThirdPayViewModel>();
        thirdPayRequestViewModel = new ThirdPayRequestViewModel();
        supportPayType = 0; // Note：初始化支持支付方式为0
        selectPayType = 0; // Note：默认选择支付方式0
        subUseEType = 0;
        useEType = 0;
        verifyCodeReulst = false;
        verifyCodeReulstMessage = "";
        travelTicketList = new ArrayList<TravelTicketPaymentModel>();
        hasSetTicketPassword = false;
        payDisplaySettingsList = new ArrayList<>();
        acceptableCCardList = new ArrayList<String>();
        isPayRestrict = false;
        isPayRestrictBlack = false;
        payRestrictModel = new PayRestrictEntityModel();
        foreignCardCharge = 0;
        foreignCardFee = new PriceType(0L);
        cashPayNotice = "";
        payOrderAdditionalInfoModel = new PayOrderAdditionalInfoModel();
        cardBinMessageList = new ArrayList<>();
        cardBinCardInfoList = new ArrayList<>();
        cardBinCreditCardList = new ArrayList<>();
        cardTypeId2ResourceIdMap = new HashMap<>();
        lastPayInfoModel = null;
        defaultPayInfo = null;
        isNeedCardRisk = false;
        riskCtrlInfo = new RiskControlInfo();
        requestID = "";
        payToken = "";
        touchPayInfoModel = new TouchPayInfoModel();
        takeSpendTouchPayInfoModel = new TouchPayInfoModel();
        deviceInformationModel = new PayDeviceInformationModel();
        guaranteeInfoModel = new GuaranteeInformationModel();
        recommendViewModel = new RecommendViewModel();
        takeSpendStageViewPageModel = new TakeSpendStageViewPageModel();
        creditCardActivityTitle = "";
        creditCardActivityContent = "";
        debitCardActivityTitle = "";
        debitCardActivityContent = "";
        baiduWalletDisplayContent = "";
        creditVerifyCodeRule = new SMSRule();
        ristControlVerifyCodeRule = new SMSRule();
        ThirdPayRepeatSubmitContent = "";
        phoneRegularExpression = "";
        seqId = "";
        pageTypeBusiness = 1;
        needPopCardList = false;
        isSupportCardIO = true;
        mThirdPayResult = -1;
        supportPayList = new ArrayList<>();
        needShowPayList = new ArrayList<>();
        isNeedShowMore = false;
        paySort = "";
        lastPayForTime = "";
        autoPay = 0;
        paymentNotifyUrl = "";
        exchange = "";
        paymentRateInfoModel = new PaymentRateInfoModel();
        riskShowPhoneNumber = "";
        countryList = new ArrayList<>();
        textList = new ArrayList<>();
        advertisingInfomationModel = null;
        deductionInfomationModel = null;
        payADView = null;
        userInfoSaveFlag = 0;
        currentUserInfoSaveFlag = 0;
        travelerInfoModelList = new ArrayList<>();
        paymentNoticeContent = "";
        qunarExtendInfo = "";
        takeSpendAppointStageModel = null;
        takeSpendAppointContent = "";
        cardInfoId = 0;
        aliPayUID = "";
        authCode = "";
        payGetShowUserInfo = new PayGetShowUserInfo();
        aliAuthInfoResponse = new CommonGetAliInfoResponse();
        extend = 0;
        travelerList = new ArrayList<>();
    }

    /**
     * Linear search returning the first third-party model whose tag equals key, or null if none
     * matches, so callers must null-check the result.
     */
    public ThirdPayViewModel getThirdPayViewModel(int key) {
        ThirdPayViewModel select = null;
        for (int i = 0; i < thirdPayViewModels.size(); i++) {
            ThirdPayViewModel item = thirdPayViewModels.get(i);
            if (item.tag == key) {
                select = item;
                break;
            }
        }
        return select;
    }

    /**
     * The same search as getThirdPayViewModel but matching payType instead of tag. The parameter
     * shadows the selectPayType field, so the field is not read here.
     */
    public ThirdPayViewModel getThirdPayViewModelByPayType(int selectPayType) {
        ThirdPayViewModel select = null;
        for (int i = 0; i < thirdPayViewModels.size(); i++) {
            ThirdPayViewModel item = thirdPayViewModels.get(i);
            if (item.payType == selectPayType) {
                select = item;
                break;
            }
        }
        return select;
    }

    /**
     * Unlike the FastPayCacheBean version, a null or empty list returns "" straight away.
     * Otherwise the first entry whose itemType equals key wins.
     */
    public String getStringFromPayDisplaySettings(int key) {
        String str = "";
        if (payDisplaySettingsList != null && payDisplaySettingsList.size() > 0) {
            for (BasicItemSettingModel model : payDisplaySettingsList) {
                if (model.itemType == key) {
                    str = model.itemValue;
                    break;
                }
            }
        }
        return str;
    }

    /**
     * The comparison is key.equals(model.Key), so the argument must be non-null whenever the list
     * has entries, while entries with a null Key simply fail to match. When nothing matches, it
     * returns "".
     */
    public String getStringFromTextList(String key) {
        String str = "";
        if (textList != null && textList.size() > 0) {
            for (TextItemModel model : textList) {
                if (key.equals(model.Key)) {
                    str = model.Value;
                    break;
                }
            }
        }
        return str;
    }

    /**
     * Takes no argument: it uses the cardBinResult field as the key and matches it against
     * itemType in cardBinMessageList. Unlike the other lookups, it returns null rather than ""
     * when the list is null or nothing matches. Example: with cardBinResult 3 and entries with
     * itemType 1 and 3, it returns the second entry's itemValue.
     */
    public String getMessageByKey() {
        if (cardBinMessageList != null) {
            for (BasicItemSettingModel item : cardBinMessageList) {
                if (item.itemType == cardBinResult) {
                    return item.itemValue;
                }
            }
        }
        return null;
    }
}
