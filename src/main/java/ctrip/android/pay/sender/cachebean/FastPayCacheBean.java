/*
 * Holds the quick-pay page state as public fields that callers read and write directly, with no
 * methods guarding their use. The constructor gives most strings an empty value, most flags false
 * and most model and list fields a fresh object. bankCardInfosViewPageModel is set to null, and
 * fields it never touches, such as requestID, sBack, riskCode and lastGuranteeDay, keep Java
 * defaults. The two lookup methods scan the display-settings list and the text-item list for the
 * first entry with a matching key and fall back to an empty string, so a missing key gives ""
 * rather than null.
 */
package ctrip.android.pay.sender.cachebean;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.pay.business.model.basicModel.BasicListResInformationModel;
import ctrip.android.pay.business.model.payment.CommonGetAliInfoResponse;
import ctrip.android.pay.business.model.payment.model.BindBankCardInformationModel;
import ctrip.android.pay.business.model.payment.model.BindBasicItemSettingModel;
import ctrip.android.pay.business.model.payment.model.BindWalletInformationModel;
import ctrip.android.pay.business.model.payment.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.business.model.payment.model.QuickPayRestrictEntityModel;
import ctrip.android.pay.business.model.payment.model.ThirdPayInformationModel;
import ctrip.android.pay.business.model.payment.model.TouchPayInfoModel;
import ctrip.android.pay.business.model.payment.model.TouchPayInformationModel;
import ctrip.android.pay.sender.model.BindToPayModel;
import ctrip.android.pay.sender.model.OrderSubmitPaymentModel;
import ctrip.android.pay.sender.model.PayOrderInfoViewModel;
import ctrip.android.pay.sender.model.RiskControlInfo;
import ctrip.android.pay.sender.model.SelectedPayInfo;
import ctrip.android.pay.view.sms.SMSRule;
import ctrip.android.pay.view.viewmodel.BankCardInfosViewPageModel;
import ctrip.android.pay.view.viewmodel.PayGetShowUserInfo;
import ctrip.android.pay.view.viewmodel.PreSelectViewModel;
import ctrip.android.pay.view.viewmodel.TakeSpandInfoModel;
import ctrip.android.pay.view.viewmodel.TextItemModel;
import ctrip.business.handle.PriceType;

import java.util.ArrayList;
import java.util.Calendar;

public class FastPayCacheBean extends CacheBean
{
    public boolean aliPayCanUse;
    public boolean cardBinded;
    public boolean onlyUseThirdPay;
    public String requestID;
    public boolean weChatCanUse;
    public int fastPayOperationCode;
    public QuickPayRestrictEntityModel payRestrictModel;
    public ArrayList<BindBasicItemSettingModel> payDisplaySettingsList;
    public ArrayList<TextItemModel> textItemModels;
    public BindBankCardInformationModel bankCardInfo;
    public BindWalletInformationModel walletInfo;
    public ArrayList<ThirdPayInformationModel> thirdPayInfoList;
    public String paySign;
    public int bindPayResult;   // -1 默认值
    public int fastPayResult;   // -1 默认值
    public String viewTag;
    public boolean willUseFingerPay;
    public String thirdPaySignature;
    public boolean weChatSigned;
    public boolean aliPaySigned;
    public boolean takeSpendCanUse;
    public String password;
    public TouchPayInfoModel touchPayInfo;
    public OrderSubmitPaymentModel orderSubmitPaymentModel;
    public PayOrderInfoViewModel orderInfoModel;
    public int payExtend;
    public int billStatus;
    public boolean autoApplyBill;
    public String payTitle;
    public String paySubTitle;
    public int busType;
    public boolean hasSetTicketPassword;
    public boolean hasOpenFingerPay;
    public String payToken;
    public int payType;//支付方式
    public String sBack;
    public BindToPayModel bindToPayModel;
    public boolean requestBind;
    public BasicListResInformationModel basicLisResInfo;
    public boolean isNativeSupportFinger;
    public SelectedPayInfo selectedPayInfo;
    public boolean needInvoice;
    public Calendar lastGuranteeDay;
    public PriceType invoiceDeliveryFee;
    public boolean includeInTotalPrice;
    public String paymentNotifyUrl;
    public TouchPayInformationModel touchPayInfoModel;
    public int payee;//收款方
    public int quickPayScene;
    public String riskCode;
    public boolean isPasswordPayPage;
    public String icoResourceUrl;
    public PriceType actualPrice;
    public boolean isTicketPayInFull;//存储卡是否支付完全
    public SMSRule riskControlVerifyCodeRule;//风控验证码规则
    public String riskShowPhoneNumber;//风控验证展示的手机号
    public RiskControlInfo riskCtrlInfo;  //风控信息
    public String seqId;//PaySeqId  支付序列ID
    public boolean isAboardBooking;
    public int useEType;
    public SMSRule creditVerifyCodeRule;//信用卡验证码规则
    public BankCardInfosViewPageModel bankCardInfosViewPageModel;//银行卡信息
    public TakeSpandInfoModel takeSpandInfoModel;//信用卡预授权
    public PreSelectViewModel preSelectViewModel;
    public FinanceExtendPayWayInformationModel financeExtendPayWayInformationModel;//金融分期付支付方式信息
    public boolean isRealName;
    public String aliPayUID;
    public String authCode;
    public PayGetShowUserInfo payGetShowUserInfo;
    public CommonGetAliInfoResponse aliAuthInfoResponse;
    public int errorAuthCode; //支付宝授权相关异常
    public String errorAuthMessage; //支付宝授权相关异常

    /**
     * Sets every field the page reads without a null check. bindPayResult and fastPayResult start
     * at -1 rather than 0, so a result of 0 can be told apart from no result at all.
     */
    public FastPayCacheBean() {
        fastPayOperationCode = 0;
        orderInfoModel = new PayOrderInfoViewModel();
        payExtend = 0; // 支付扩展字段
        billStatus = 0;
        autoApplyBill = false; // 是否自动申请发票
        payTitle = ""; //title
        paySubTitle = ""; //subtitle
        payRestrictModel = new QuickPayRestrictEntityModel();
        payDisplaySettingsList = new ArrayList<>();
        textItemModels = new ArrayList<>();
        bankCardInfo = new BindBankCardInformationModel();
        walletInfo = new BindWalletInformationModel();
        thirdPayInfoList = new ArrayList<>();
        paySign = "";
        bindPayResult = -1;
        fastPayResult = -1;
        viewTag = "";
        willUseFingerPay = false;
        thirdPaySignature = "";
        weChatSigned = false;
        aliPaySigned = false;
        takeSpendCanUse = false;
        password = "";
        touchPayInfo = new TouchPayInfoModel();
        orderSubmitPaymentModel = new OrderSubmitPaymentModel();
        hasSetTicketPassword = false;
        hasOpenFingerPay = false;
        payToken = "";
        bindToPayModel = new BindToPayModel();
        basicLisResInfo = new BasicListResInformationModel();
        isNativeSupportFinger = false;
        selectedPayInfo = new SelectedPayInfo();
        needInvoice = false;
        invoiceDeliveryFee = new PriceType();
        // This is the one boolean the constructor sets to true, so the invoice delivery fee counts
        // toward the total unless a caller turns this off.
        includeInTotalPrice = true;
        paymentNotifyUrl = "";
        touchPayInfoModel = new TouchPayInformationModel();
        quickPayScene = 0;
        isPasswordPayPage = false;
        icoResourceUrl = "";
        actualPrice = new PriceType();
        isTicketPayInFull = false;
        riskControlVerifyCodeRule = new SMSRule();
        riskShowPhoneNumber = "";
        riskCtrlInfo = new RiskControlInfo();
        seqId = "";
        isAboardBooking = false;
        useEType = 0;
        creditVerifyCodeRule = new SMSRule();
        // This is the only model field set to null here rather than to a fresh object, so any
        // reader has to null-check it before use.
        bankCardInfosViewPageModel = null;
        takeSpandInfoModel = new TakeSpandInfoModel();
        preSelectViewModel = new PreSelectViewModel();
        financeExtendPayWayInformationModel = new FinanceExtendPayWayInformationModel();
        isRealName = false;
        aliPayUID = "";
        authCode = "";
        payGetShowUserInfo = new PayGetShowUserInfo();
        aliAuthInfoResponse = new CommonGetAliInfoResponse();
        errorAuthCode = 0;
        errorAuthMessage = "";
    }

    /**
     * Walks payDisplaySettingsList in order and returns the itemValue of the first entry whose
     * itemType equals key, so duplicates after the first are ignored. If nothing matches, it
     * returns "". There is no null guard on the list, so it relies on the list the constructor
     * creates. Example: entries with itemType 2 ("A") and 2 ("B") and key 2 give "A".
     */
    public String getStringFromPayDisplaySettings(int key) {
        String str = "";
        for (BindBasicItemSettingModel model : payDisplaySettingsList) {
            if (model.itemType == key) {
                str = model.itemValue;
                break;
            }
        }
        return str;
    }

    /**
     * Returns the Value of the first text item whose Key equals the argument, or "" when none
     * does. The call is textItemModel.Key.equals(key), so every stored item needs a non-null Key,
     * while a null argument simply matches nothing and yields "". Example: items ("tip","x") and
     * ("tip","y") with key "tip" return "x", because the loop breaks on the first hit.
     */
    public String getStringFromTextItemModels(String key) {
        String value = "";
        for (TextItemModel textItemModel : this.textItemModels) {
            if (textItemModel.Key.equals(key)) {
                value = textItemModel.Value;
                break;
            }
        }
        return value;
    }
}
