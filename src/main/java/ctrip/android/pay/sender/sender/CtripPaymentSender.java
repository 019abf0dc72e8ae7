package ctrip.android.pay.sender.sender;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import ctrip.android.basebusiness.pagedata.LoadCacheBean;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.HandleIncrementDataManager;
import ctrip.android.pay.business.model.basicModel.BasicItemSettingModel;
import ctrip.android.pay.business.model.enumclass.BasicBusinessTypeEnum;
import ctrip.android.pay.business.model.enumclass.BasicOperateTypeEnum;
import ctrip.android.pay.business.model.enumclass.BasicPayTypeEnum;
import ctrip.android.pay.business.model.enumclass.BasicUseTypeEnum;
import ctrip.android.pay.business.model.enumclass.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.business.model.payment.BankDataSearchRequest;
import ctrip.android.pay.business.model.payment.BankDataSearchResponse;
import ctrip.android.pay.business.model.payment.BindPayListSearchRequest;
import ctrip.android.pay.business.model.payment.BindPayListSearchResponse;
import ctrip.android.pay.business.model.payment.BindPaySubmitRequest;
import ctrip.android.pay.business.model.payment.BindPaySubmitResponse;
import ctrip.android.pay.business.model.payment.CheckVerificationCodeRequest;
import ctrip.android.pay.business.model.payment.CommonGetAliInfoRequest;
import ctrip.android.pay.business.model.payment.CommonGetAliInfoResponse;
import ctrip.android.pay.business.model.payment.CommonQueryStageRequest;
import ctrip.android.pay.business.model.payment.CommonSaveUserInfoRequest;
import ctrip.android.pay.business.model.payment.CustomerTicketVerifyRequest;
import ctrip.android.pay.business.model.payment.CustomerTicketVerifyResponse;
import ctrip.android.pay.business.model.payment.ExtendDataSearchRequest;
import ctrip.android.pay.business.model.payment.ExtendDataSearchResponse;
import ctrip.android.pay.business.model.payment.GetAccountInfoRequest;
import ctrip.android.pay.business.model.payment.GetAccountInfoResponse;
import ctrip.android.pay.business.model.payment.PayListSearchRequest;
import ctrip.android.pay.business.model.payment.PayListSearchResponse;
import ctrip.android.pay.business.model.payment.PayServiceMapRequest;
import ctrip.android.pay.business.model.payment.PayServiceMapResponse;
import ctrip.android.pay.business.model.payment.PaymentCreatBillTestRequest;
import ctrip.android.pay.business.model.payment.PaymentListSearchRequest;
import ctrip.android.pay.business.model.payment.PaymentListSearchResponse;
import ctrip.android.pay.business.model.payment.PaymentNoticeRequest;
import ctrip.android.pay.business.model.payment.PaymentNoticeResponse;
import ctrip.android.pay.business.model.payment.PaymentQueryPayResultRequest;
import ctrip.android.pay.business.model.payment.PaymentQueryPayResultResponse;
import ctrip.android.pay.business.model.payment.PaymentRateQueryRequest;
import ctrip.android.pay.business.model.payment.PaymentRateQueryResponse;
import ctrip.android.pay.business.model.payment.PaymentSmsEnquiryRequest;
import ctrip.android.pay.business.model.payment.PaymentSmsEnquiryResponse;
import ctrip.android.pay.business.model.payment.PaymentSubmitSearchRequest;
import ctrip.android.pay.business.model.payment.PaymentSubmitSearchResponse;
import ctrip.android.pay.business.model.payment.PaymentSubmitSearchV3Response;
import ctrip.android.pay.business.model.payment.QueryCardInfoByCardNoRequest;
import ctrip.android.pay.business.model.payment.QueryCardInfoByCardNoResponse;
import ctrip.android.pay.business.model.payment.QuerySubPayInfoRequest;
import ctrip.android.pay.business.model.payment.QuerySubPayInfoResponse;
import ctrip.android.pay.business.model.payment.RefundInforSearchRequest;
import ctrip.android.pay.business.model.payment.RefundInforSearchResponse;
import ctrip.android.pay.business.model.payment.SendVerificationCodeRequest;
import ctrip.android.pay.business.model.payment.SendVerificationCodeResponse;
import ctrip.android.pay.business.model.payment.StageInfoQueryServiceRequest;
import ctrip.android.pay.business.model.payment.StageInfoQueryServiceResponse;
import ctrip.android.pay.business.model.payment.model.AddCardInformationModel;
import ctrip.android.pay.business.model.payment.model.BaseBankInfoModel;
import ctrip.android.pay.business.model.payment.model.BasicCoordinateModel;
import ctrip.android.pay.business.model.payment.model.BillAddressInformationModel;
import ctrip.android.pay.business.model.payment.model.BillInformationModel;
import ctrip.android.pay.business.model.payment.model.BindCardInformationModel;
import ctrip.android.pay.business.model.payment.model.CashABInformationModel;
import ctrip.android.pay.business.model.payment.model.CashInformationModel;
import ctrip.android.pay.business.model.payment.model.CheckCardInformationModel;
import ctrip.android.pay.business.model.payment.model.CreditCardModel;
import ctrip.android.pay.business.model.payment.model.DCCInfoEntityModel;
import ctrip.android.pay.business.model.payment.model.DataInformationModel;
import ctrip.android.pay.business.model.payment.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.business.model.payment.model.FinanceExtendPayWaySubInformationModel;
import ctrip.android.pay.business.model.payment.model.GetAliInfoStrServiceRequest;
import ctrip.android.pay.business.model.payment.model.GetAliInfoStrServiceResponse;
import ctrip.android.pay.business.model.payment.model.GuaranteeCommitInformationModel;
import ctrip.android.pay.business.model.payment.model.PayBaseDataSyncModel;
import ctrip.android.pay.business.model.payment.model.PayCreditCardInformationModel;
import ctrip.android.pay.business.model.payment.model.PayOrderInformationModel;
import ctrip.android.pay.business.model.payment.model.PayRestrictEntityModel;
import ctrip.android.pay.business.model.payment.model.PaySubBaseDataModel;
import ctrip.android.pay.business.model.payment.model.PayThirdPartyInformationModel;
import ctrip.android.pay.business.model.payment.model.PayTicketInformationModel;
import ctrip.android.pay.business.model.payment.model.PayTravelTicketModel;
import ctrip.android.pay.business.model.payment.model.PayTypeTravelTicketModel;
import ctrip.android.pay.business.model.payment.model.QueryThirdPayStatusRequest;
import ctrip.android.pay.business.model.payment.model.QueryThirdPayStatusResponse;
import ctrip.android.pay.business.model.payment.model.RecommendModel;
import ctrip.android.pay.business.model.payment.model.SaveUserInfoServiceRequest;
import ctrip.android.pay.business.model.payment.model.SaveUserInfoServiceResponse;
import ctrip.android.pay.business.model.payment.model.SelectPayTypeInfoModel;
import ctrip.android.pay.business.model.payment.model.ShowSortEntityModel;
import ctrip.android.pay.business.model.payment.model.ShowUserInfoServiceRequest;
import ctrip.android.pay.business.model.payment.model.ShowUserInfoServiceResponse;
import ctrip.android.pay.business.model.payment.model.SubBankInfoModel;
import ctrip.android.pay.business.model.payment.model.ThirdPartyInformationModel;
import ctrip.android.pay.business.model.payment.model.WalletDetailInformationModel;
import ctrip.android.pay.business.model.payment.model.WalletPayInformationModel;
import ctrip.android.pay.business.model.payment.model.WalletTouchPaySetRequest;
import ctrip.android.pay.business.model.payment.model.WalletTouchPaySetResponse;
import ctrip.android.pay.business.model.payment.model.WhitePaymentWayEntityModel;
import ctrip.android.pay.db.PaymentDBUtil;
import ctrip.android.pay.db.PaymentDatabaseHandler;
import ctrip.android.pay.db.SortByDataVersion;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.enumclass.TravelTicketTypeEnum;
import ctrip.android.pay.sender.model.IntegralPaymentViewModel;
import ctrip.android.pay.sender.model.OrderSubmitPaymentModel;
import ctrip.android.pay.sender.model.PayInfoModel;
import ctrip.android.pay.sender.model.PayOrderInfoViewModel;
import ctrip.android.pay.sender.model.RiskSubmitRequestInfo;
import ctrip.android.pay.sender.model.RiskSubtypeInfo;
import ctrip.android.pay.sender.model.TicketVerifyModel;
import ctrip.android.pay.sender.model.TravelTicketPaymentModel;
import ctrip.android.pay.sender.model.WalletPaymentViewModel;
import ctrip.android.pay.view.PayTakeSendUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.commonview.PayRefundWidget;
import ctrip.android.pay.view.component.PayResult;
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil;
import ctrip.android.pay.view.sdk.fastpay.FastPayDataHandler;
import ctrip.android.pay.view.sdk.fastpay.FastPayOperateUtil;
import ctrip.android.pay.view.sdk.quickpay.WalletDetailsSort;
import ctrip.android.pay.view.sms.SMSRule;
import ctrip.android.pay.view.utils.IDCardUtil;
import ctrip.android.pay.view.utils.PayFileLogUtil;
import ctrip.android.pay.view.utils.ThirdPayUtils;
import ctrip.android.pay.view.viewmodel.BankCardInfosViewPageModel;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewPageModel;
import ctrip.android.pay.view.viewmodel.NoPayWayViewModel;
import ctrip.android.pay.view.viewmodel.PayCardInputCtrlViewModel;
import ctrip.android.pay.view.viewmodel.PayFingerGuideOpenModel;
import ctrip.android.pay.view.viewmodel.PaymentType;
import ctrip.android.pay.view.viewmodel.PhoneVerifyCodeResultModel;
import ctrip.android.pay.view.viewmodel.RecommendViewModel;
import ctrip.android.pay.view.viewmodel.StageInfoModel;
import ctrip.android.pay.view.viewmodel.TakeSpendViewModel;
import ctrip.android.pay.view.viewmodel.TextItemModel;
import ctrip.android.pay.view.viewmodel.UpdateBankCardInfosModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.android.view.h5.plugin.H5PipeCachebean;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.config.CtripConfig;
import ctrip.business.handle.PriceType;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.EnumUtil;
import ctrip.business.util.ListUtil;
import ctrip.android.login.util.WeChatUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.RSAUtil;
import ctrip.foundation.util.StringUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 携程支付服务请求发送
 *
 * Builds the payment cache bean from a payment-list search response: which pay types are offered,
 * third-party entries, card lists and ticket, wallet and integral balances.
 *
 * Sender for the payment-list queries; each public call builds a result model, sends the request
 * and writes the response into the caller's cache bean from its callbacks.
 *
 * Builds and sends the payment SOTP requests: verification-code send and check, and refund lookup.
 * Each method fills a request bean, wraps it in a BusinessRequestEntity, and hands it to
 * senderService. Results are written into caller-owned models from the callbacks. The returned
 * SenderResultModel only tracks the request.
 *
 * CtripPay 支付部分发送器
 *
 * Each public method builds one request bean, wraps it in a BusinessRequestEntity, attaches a
 * callback and hands both to senderService; the returned SenderResultModel is created before
 * sending, so callers get it back whatever the outcome.
 */
public class CtripPaymentSender extends PaymentBaseSender {
    private static final String OGP_Alipay = "OGP_Alipay";

  // 海外支付宝
    private static final String EB_MobileAlipay = "EB_MobileAlipay";

  // 国内支付宝
    private static final String OGP_WechatScanCode = "OGP_WechatScanCode";

 // 海外微信支付
    private static final String WechatScanCode = "WechatScanCode";

 // 国内微信支付
    private static final String CCBMobile = "EB_CCB";

 // 建行支付

    private static final String BaiduWallet = "BDPAY";

 // 百度支付参数

    private static final String QQWallet = "QQPAY";

// QQ钱包
    private static final String SamsungPay = "SXPAY";

 // SamsungPay
    private static final String SMS_CONTENT_FILTER_KEY = "ContentFilterRule";

    private static final String SMS_SENDER_FILTER_KEY = "SenderFilterRule";

    private static CtripPaymentSender instance;

    private CtripPaymentSender() {
    }

    /**
     * Returns the one shared sender, constructing it on the first call and handing back that same
     * object on every later call; the constructor is private, so this is the only way to obtain
     * one.
     */
    public static CtripPaymentSender getInstance() {

        if (instance == null) {
            instance = new CtripPaymentSender();
        }

        return instance;

    }

    /**
     * 写入路线到SharedPreference.
     * @param mBuzTypeEnum
     * @param paymentRoute
     */
    public static void writePaymentRouteToSharedPrefrence(BasicBusinessTypeEnum mBuzTypeEnum, int paymentRoute) {
        // A null business type is ignored: nothing is written and any route already stored for
        // that business keeps its value. Otherwise the enum's int value becomes the key suffix
        // through the overload below.
        if (mBuzTypeEnum != null) {
            writePaymentRouteToSharedPrefrence(mBuzTypeEnum.getValue(), paymentRoute);
        }
    }

    /**
     * 写入路线到SharedPreference.
     * @param busType
     * @param paymentRoute
     */
    public static void writePaymentRouteToSharedPrefrence(int busType, int paymentRoute) {
        // Each business type has its own key, key_route_ followed by the number, in a private
        // preference file; for business type 5 the key is key_route_5, and a later write for the
        // same type simply replaces the stored int.
        SharedPreferences preferences = FoundationContextHolder.getApplication().getSharedPreferences("ctrip_payment_setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String key = "key_route_" + busType;
        editor.putInt(key, paymentRoute);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read straight after this call already sees the new route.
        editor.apply();
    }

    /**
     * 根据支付参数构造出用于支付类型选择界面用的支付方式类型组
     *
     * @param mOrderSubmitPaymentModel
     * @return
     */
    public static BasicPayTypeEnum[] buildPayETypeWithinOrderPaymentModel(OrderSubmitPaymentModel mOrderSubmitPaymentModel) {

        // Stays null only when the order model itself is null; a non-null model with no flag set
        // yields an empty array, so callers have to tell those two cases apart.
        BasicPayTypeEnum[] mBasicPayETypeEnum = null;
        if (mOrderSubmitPaymentModel != null) {
            // The array order follows the checks below: credit, third party, travel, cash, wallet,
            // guarantee, other finance, integral. Travel, wallet and integral also need a used
            // amount above zero, so a model with isUseCreditCard and isUseWallet set but
            // walletMoneyOfUsed.priceValue of 0 yields just [Credit].
            ArrayList<BasicPayTypeEnum> mSelectPayList = new ArrayList<BasicPayTypeEnum>();

            // 信用卡
            if (mOrderSubmitPaymentModel.isUseCreditCard) {
                mSelectPayList.add(BasicPayTypeEnum.Credit);
            }

            // 第三方
            if (mOrderSubmitPaymentModel.isUseThirdPay) {
                mSelectPayList.add(BasicPayTypeEnum.Third);
            }

            // 旅游币大于0才加入
            if (mOrderSubmitPaymentModel.isUseTravelMoney && mOrderSubmitPaymentModel.travelMoneyOfUsed.priceValue > 0) {
                mSelectPayList.add(BasicPayTypeEnum.Traval);
            }

            // 现金
            if (mOrderSubmitPaymentModel.isUseCash) {
                mSelectPayList.add(BasicPayTypeEnum.Cash);
            }

            // 钱包大于0才加入
            if (mOrderSubmitPaymentModel.isUseWallet && mOrderSubmitPaymentModel.walletMoneyOfUsed.priceValue > 0) {
                mSelectPayList.add(BasicPayTypeEnum.Wallet);
            }

            // 积分担保
            if (mOrderSubmitPaymentModel.isUseIntegralGuarantee) {
                mSelectPayList.add(BasicPayTypeEnum.Guarantee);
            }

            // 其他金融支付方式
            if (mOrderSubmitPaymentModel.isUseTakeSpend) {
                mSelectPayList.add(BasicPayTypeEnum.OtherFncExPayway);
            }

            // 携程积分大于0才加入
            if (mOrderSubmitPaymentModel.isUseIntegral && mOrderSubmitPaymentModel.integralMoneyOfUsed.priceValue > 0) {
                mSelectPayList.add(BasicPayTypeEnum.Integral);
            }

            // 统一将支付组转换为数组
            mBasicPayETypeEnum = mSelectPayList.toArray(new BasicPayTypeEnum[mSelectPayList.size()]);
        }

        return mBasicPayETypeEnum;
    }

    /**
     * 由 CtripConfig.VERSION 的第一段拼出服务版本号：末两位作为次版本号（去掉前导0），其余作为主版本号
     *
     * @return
     */
    private static String getServiceVersionForBankData() {
        String retVal = CtripConfig.VERSION;
        // On any exception the stack trace is printed and the unchanged VERSION string is
        // returned, because retVal is only replaced after the whole rewrite finishes. A first
        // segment shorter than two characters, such as the 7 in 7.0, makes substring throw and so
        // falls into this path.
        try {
            if (!StringUtil.emptyOrNull(retVal)) {
                String[] tmp = retVal.split("\\.");
                // A version without a dot splits into a single segment and is returned as it is;
                // when the rewrite does run, only the rewritten first segment is returned and the
                // later segments are dropped.
                if (tmp.length >= 2) {
                    String tmp0 = tmp[0];
                    // Worked example: for a VERSION of 705.12 the first segment 705 gives 7 as the
                    // major part and 05 as the last two digits; the leading zero is removed, so
                    // the result is 7.5. A first segment of 712 gives 7.12 instead.
                    String newVer = tmp0.substring(0, tmp0.length() - 2);
                    String sp = ".";
                    tmp0 = tmp0.substring(tmp0.length() - 2, tmp0.length()); // 取后2位
                    if (tmp0.charAt(0) == '0') { // 如果第一位是0，去掉
                        tmp0 = tmp0.substring(1, tmp0.length());
                    }
                    newVer += sp + tmp0;
                    retVal = newVer;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * 根据卡号查询银行信息
     *
     * @param cardNum
     * @return
     */
    public SenderResultModel sendGetCardInfo(PaymentCacheBean paymentCacheBean, String cardNum, String iDCardType) {

        // The request is built from the cache bean right away, so paymentCacheBean and its
        // orderInfoModel must be non-null. The caller reads the outcome later from
        // cardBinCreditCardList, cardBinCardInfoList, cardBinMessageList and cardBinResult, which
        // the callbacks below rewrite on every outcome.
        final SenderResultModel mSenderResultModel = createSenderResult("sendGetCardInfo");
        final PaymentCacheBean payMenCacheBean = paymentCacheBean;
        BusinessRequestEntity mRequestEntity = BusinessRequestEntity.getInstance();
        QueryCardInfoByCardNoRequest mRequest = new QueryCardInfoByCardNoRequest();
        mRequest.serviceVersion = PayUtil.getServiceVersion();
        mRequest.platform = 2;
        mRequest.businessEType = payMenCacheBean.mBuzTypeEnum;
        mRequest.orderID = payMenCacheBean.orderInfoModel.orderID;
        // A guarantee order queries the card as Guarantee use, any other order as Pay;
        // subUseEType, subPayType and the traveler list are passed as the cache bean holds them,
        // so bits ORed in by sendGetPaymentInfo are included.
        mRequest.useEType = payMenCacheBean.isGurantee ? BasicUseTypeEnum.Guarantee : BasicUseTypeEnum.Pay;
        mRequest.subUseEType = payMenCacheBean.subUseEType;
        mRequest.currency = payMenCacheBean.orderInfoModel.mainCurrency;
        mRequest.orderAmount.priceValue = payMenCacheBean.orderInfoModel.mainOrderAmount.priceValue;
        mRequest.cardNumber = cardNum;
        mRequest.subPayType = payMenCacheBean.subPayType;
        mRequest.iDCardType = iDCardType;
        mRequest.travelerInfoList = payMenCacheBean.travelerList;

        // 商家支持位 4 时，卡BIN查询带上扩展位
        if ((payMenCacheBean.merchantSupport & 4) == 4) {
            // Only bit 4 of merchantSupport is tested; for a merchantSupport of 12 (binary 1100)
            // the bit is set and extendBitMap becomes 1, for 8 it stays at the request's default.
            mRequest.extendBitMap = 1;
        }
        mRequestEntity.setRequestBean(mRequest);

        SenderCallBack mSenderCallBack = new SenderCallBack() {

            @Override
            public boolean senderSuccess(SenderTask task, int index) {

                BusinessResponseEntity mResponseEntity = task.getResponseEntityArr()[index];
                if (mResponseEntity.getResponseBean() instanceof QueryCardInfoByCardNoResponse) {
                    QueryCardInfoByCardNoResponse mResponse = (QueryCardInfoByCardNoResponse) mResponseEntity.getResponseBean();
                    // Both card-bin lists are reset before use, so nothing from an earlier card
                    // lookup remains; an existing list is cleared in place, which also empties it
                    // for any other holder of the same list object.
                    if (payMenCacheBean.cardBinCreditCardList == null) {
                        payMenCacheBean.cardBinCreditCardList = new ArrayList<>();
                    } else {
                        payMenCacheBean.cardBinCreditCardList.clear();
                    }
                    if (payMenCacheBean.cardBinCardInfoList == null) {
                        payMenCacheBean.cardBinCardInfoList = new ArrayList<>();
                    } else {
                        payMenCacheBean.cardBinCardInfoList.clear();
                    }

                    // Exactly one list is filled: credit cards whenever the response carries any,
                    // otherwise the card-info list. The credit branch stores the response's own
                    // list object, while card infos and messages go through ListUtil.cloneList.
                    if (mResponse.creditCardList.size() > 0) {
                        payMenCacheBean.cardBinCreditCardList = mResponse.creditCardList;
                    } else {
                        payMenCacheBean.cardBinCardInfoList = ListUtil.cloneList(mResponse.cardInfoList);
                    }

                    // Messages are replaced from the response on every successful lookup,
                    // whichever list was filled.
                    payMenCacheBean.cardBinMessageList = ListUtil.cloneList(mResponse.resultMessageList);

                    // cardBinResult carries the server result code on success too, so callers
                    // check its value rather than treating the success callback alone as a clean
                    // result.
                    payMenCacheBean.cardBinResult = mResponse.result;
                }

                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                // On failure the info and message lists are emptied and cardBinResult defaults to
                // 1, so a failure with no response bean still reads as non-zero; if a
                // QueryCardInfoByCardNoResponse did arrive, its non-empty lists and its result
                // code replace those defaults.
                if (payMenCacheBean.cardBinCardInfoList != null) {
                    payMenCacheBean.cardBinCardInfoList.clear();
                } else {
                    payMenCacheBean.cardBinCardInfoList = new ArrayList<>();
                }

                if (payMenCacheBean.cardBinMessageList != null) {
                    payMenCacheBean.cardBinMessageList.clear();
                } else {
                    payMenCacheBean.cardBinMessageList = new ArrayList<>();
                }

                payMenCacheBean.cardBinResult = 1;

                BusinessResponseEntity mResponseEntity = task.getResponseEntityArr()[index];
                if (mResponseEntity.getResponseBean() instanceof QueryCardInfoByCardNoResponse) {
                    QueryCardInfoByCardNoResponse mResponse = (QueryCardInfoByCardNoResponse) mResponseEntity.getResponseBean();
                    if (mResponse.cardInfoList != null && mResponse.cardInfoList.size() > 0) {
                        payMenCacheBean.cardBinCardInfoList = ListUtil.cloneList(mResponse.cardInfoList);
                    }
                    if (mResponse.resultMessageList != null && mResponse.resultMessageList.size() > 0) {
                        payMenCacheBean.cardBinMessageList = ListUtil.cloneList(mResponse.resultMessageList);
                    }
                    payMenCacheBean.cardBinResult = mResponse.result;
                }

                return false;
            }

        };

        //添加业务请求
        senderService(mSenderResultModel, mSenderCallBack, mRequestEntity);

        return mSenderResultModel;
    }

    /**
     * 校验旅游券
     *
     * @param ticketVerifyModel
     * @return
     */
    public SenderResultModel sendVerifyTravelTicket(String paymentPassword, TicketVerifyModel ticketVerifyModel) {
        // Only the payment password is sent. ticketVerifyModel is written only on failure, where
        // verifyResult takes the resultCode of a CustomerTicketVerifyResponse; on success, or with
        // a null model, verifyResult keeps whatever value it had before this call.
        final TicketVerifyModel finalTicketVerifyModel = ticketVerifyModel;
        SenderResultModel mSenderResultModel = createSenderResult("sendVerifyTravelTicket");

        BusinessRequestEntity mRequestEntity = BusinessRequestEntity.getInstance();
        CustomerTicketVerifyRequest mRequest = new CustomerTicketVerifyRequest();
        mRequestEntity.setRequestBean(mRequest);
        mRequest.serviceVersion = PayUtil.getServiceVersion();
        mRequest.platform = 2;
        mRequest.paymentPassword = paymentPassword;
        // The trace is written before sending; the callbacks add a zero_response or
        // nozero_response trace, so the three names together show sends, successes and failures of
        // ticket verification.
        PayUtil.logTrace("o_pay_sendVerifyTravelTicket", "", "", "",
                "", "");
        SenderCallBack mSenderCallBack = new SenderCallBack() {

            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                PayUtil.logTrace("o_pay_sendVerifyTravelTicket_zero_response",
                        "", "", "", "", "");
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                PayUtil.logTrace("o_pay_sendVerifyTravelTicket_nozero_response",
                        "", "", "", "", "");
                BusinessResponseEntity mResponseEntity = task.getResponseEntityArr()[index];
                if (mResponseEntity.getResponseBean() instanceof CustomerTicketVerifyResponse) {
                    CustomerTicketVerifyResponse mResponse = (CustomerTicketVerifyResponse) mResponseEntity.getResponseBean();
                    if (finalTicketVerifyModel != null) {
                        finalTicketVerifyModel.verifyResult = mResponse.resultCode;

                    }

                }
                return false;
            }

        };
        //添加业务请求
        senderService(mSenderResultModel, mSenderCallBack, mRequestEntity);

        return mSenderResultModel;
    }

    /**
     * 获取携程获取支付参数
     */
    public SenderResultModel sendGetPaymentInfo(Context context, PaymentCacheBean cardCacheBean, long orderId, int buzType,
                                                BasicUseTypeEnum basicUseTypeEnum) {
        // Sends the payment-list query for one order and, when local texts are available, rebuilds
        // the cache bean through fillPaymentInfoDataToCacheBeanFor2 on success. Several cache-bean
        // fields are changed while the request is built (subUseEType, payRestrictModel,
        // isPayRestrict), so those changes stand even when the request later fails.
        final PaymentCacheBean finalCardCacheBean = cardCacheBean;
        final long orderID = orderId;
        final int businessType = buzType;
        final Context finalContext = context;
        SenderResultModel mSenderResultModel = createSenderResult("sendGetPaymentInfo");

        // startTime is taken before the request is built; both callbacks log the elapsed time
        // under o_pay_timecost_101, so the figure covers building, sending and waiting.
        final long startTime = System.currentTimeMillis();
        PayUtil.logTrace("o_pay_get_payinfo", orderID + "",
                finalCardCacheBean.requestID + "", businessType + "", "", "");

        PaymentListSearchRequest mQueryTransactionRequest = new PaymentListSearchRequest();
        BusinessRequestEntity mRequestEntity = BusinessRequestEntity.getInstance();
        mRequestEntity.setRequestBean(mQueryTransactionRequest);
        mQueryTransactionRequest.platform = 2;
        mQueryTransactionRequest.serviceVersion = PayUtil.getServiceVersion();
        mQueryTransactionRequest.businessEType = businessType;
        // orderID is sent twice: cast to int in orderID and in full in orderIDExtend. An ID above
        // 2147483647 wraps in the int field, e.g. 2147483648 becomes -2147483648, so only
        // orderIDExtend carries such IDs unchanged.
        mQueryTransactionRequest.orderID = (int) orderID;
        mQueryTransactionRequest.orderIDExtend = orderID;
        mQueryTransactionRequest.useEType = basicUseTypeEnum;

        mQueryTransactionRequest.invoiceInfoModel.needInvoice = finalCardCacheBean.isNeedInvoice;
        mQueryTransactionRequest.invoiceInfoModel.invoiceDeliveryFee = finalCardCacheBean.invoiceDeliveryFee;
        mQueryTransactionRequest.invoiceInfoModel.includeInTotalPrice = finalCardCacheBean.includeInTotalPrice;

        if (WeChatUtil.hasWeChatMark(WeChatUtil.WeChatBussinessType.Pay)) { // 上传是否来自微信支付
            mQueryTransactionRequest.userSourceType = 10;
        } else {
            mQueryTransactionRequest.userSourceType = 0;
        }

        // subPayType, paySort, description and amount are read from the cache bean; the amount is
        // wrapped in a new PriceType, so the request and the cache bean do not share one amount
        // object.
        mQueryTransactionRequest.subPayType = finalCardCacheBean.subPayType;
        mQueryTransactionRequest.paySort = finalCardCacheBean.paySort;
        mQueryTransactionRequest.orderDesc = finalCardCacheBean.orderInfoModel.orderDesc;
        mQueryTransactionRequest.orderAmount = new PriceType(finalCardCacheBean.orderInfoModel.mainOrderAmount.priceValue);
        // subUseEType is widened with OR on the cache bean itself, so bits 2 and 4 remain set for
        // every later request that reads it and are never cleared here. With subUseEType 1 and
        // both flags true the value becomes 1 | 2 | 4 = 7.
        if (finalCardCacheBean.isIntegralGuarantee) {
            finalCardCacheBean.subUseEType |= 2;
        }
        if (finalCardCacheBean.isRealTimePay) {
            finalCardCacheBean.subUseEType |= 4;
        }

        mQueryTransactionRequest.subUseEType = finalCardCacheBean.subUseEType;
        mQueryTransactionRequest.requestID = finalCardCacheBean.requestID;
        // A non-zero supportPayType supplied by the caller becomes the restriction's payTypeList
        // before sending; zero leaves the list the restriction already has.
        // fillPaymentInfoDataToCacheBeanFor2 later resets supportPayType to 0 and rebuilds it from
        // the response, so the caller's value is only used here.
        if (finalCardCacheBean.supportPayType != 0) {
            finalCardCacheBean.payRestrictModel.payTypeList = finalCardCacheBean.supportPayType;
        }

        // Each accepted card ID becomes one WhitePaymentWayEntityModel and the new list replaces
        // any white list already on the restriction; a null or empty acceptable list leaves the
        // existing white list untouched.
        if (finalCardCacheBean.acceptableCCardList != null && finalCardCacheBean.acceptableCCardList.size() > 0) {
            ArrayList<WhitePaymentWayEntityModel> whitePaymentWayEntityModelList = new ArrayList<WhitePaymentWayEntityModel>();
            for (String paymentWayID : finalCardCacheBean.acceptableCCardList) {
                WhitePaymentWayEntityModel whitePaymentWayEntityModel = new WhitePaymentWayEntityModel();
                whitePaymentWayEntityModel.whitePaymentWayID = paymentWayID;
                whitePaymentWayEntityModelList.add(whitePaymentWayEntityModel);
            }
            finalCardCacheBean.payRestrictModel.whitePaymentWayIDList = whitePaymentWayEntityModelList;
        }

        // 设置支付限制
        setPayRestrict(finalCardCacheBean);

        // setPayRestrict has just run on the finished white list, so isPayRestrict and
        // isPayRestrictBlack already reflect it; the restriction model is sent as the same object
        // the cache bean holds.
        mQueryTransactionRequest.payRestrictModel = finalCardCacheBean.payRestrictModel;

        mQueryTransactionRequest.currency = finalCardCacheBean.orderInfoModel.mainCurrency;

        // forStatistics is appended to, not replaced: the network description is added as
        // 4=<description>| after whatever the request bean started with.
        mQueryTransactionRequest.forStatistics += "4="
                + PayUtil.getNetWorkDes(FoundationContextHolder.context) + "|";

        // 扩展字段
        if (PayUtil.isSupportQQWallet()) {
            // extendInfo gathers one bit per client capability: 4 when PayUtil.isSupportQQWallet()
            // is true, 0x400 when stageCount is zero or more, 0x80 when
            // PayUtil.isSupportSamsungPay(context) is true. With all three the field is 0x484
            // (1156); with stageCount -1 and nothing supported it keeps its default.
            mQueryTransactionRequest.extendInfo |= 4;
        }

        // 扩展位，支持分期要传的标志位
        if (finalCardCacheBean.stageCount >= 0) {
            mQueryTransactionRequest.extendInfo |= 0x400;
        }

        if (PayUtil.isSupportSamsungPay(context)) {
            mQueryTransactionRequest.extendInfo |= 0x80;
        }

        // lastGuranteeDay is formatted with DateUtil format 6 and sent as the limit date;
        // getPayListSearchRequest formats the same field the same way for its own request.
        String lastGuranteeDayStr = DateUtil.getCalendarStrBySimpleDateFormat(finalCardCacheBean.lastGuranteeDay, 6);
        mQueryTransactionRequest.limitExpireDate = lastGuranteeDayStr;
        // The traveler list is passed as the very list object the cache bean holds.
        mQueryTransactionRequest.travelerInfoList = finalCardCacheBean.travelerList;

        SenderCallBack mSenderCallBack = new SenderCallBack() {

            @Override
            public boolean senderSuccess(SenderTask task, int index) {

                // The time cost is logged first, before any parsing, so it is recorded even when
                // the handling below does nothing else.
                PayUtil.logTraceTimeCost("o_pay_timecost_101", orderID + "", finalCardCacheBean.requestID + "",
                        businessType + "", (System.currentTimeMillis() - startTime) + "");
                PayUtil.logTrace("o_pay_get_payinfo_zero_response", orderID + "",
                        finalCardCacheBean.requestID + "", businessType + "", "", "");

                // The entity at index is this request's entry in the task's response array; every
                // callback in this class reads its response the same way unless noted.
                BusinessResponseEntity mResponseEntity = task.getResponseEntityArr()[index];

                // ////////////////////////////////日志/////////////////////////////////
                if (!PayFileLogUtil.isProduct()) {
                    PayFileLogUtil.writePaymentLog("31000101".concat("，服务结果是：")
                            .concat("bussinessSuccess"));
                }
                // ////////////////////////////////日志/////////////////////////////////

                PaymentDatabaseHandler.getInstance().upgradeDatabase(FoundationContextHolder.getApplication());

                // The database upgrade just above runs before these reads. Texts under 31000101
                // and CreditDeduction are merged into one list; if that list is null or empty
                // nothing else happens on success: no route is saved, the bean is not filled, and
                // the callback still returns true.
                ArrayList<TextItemModel> alltext = getAllTexts("31000101", 1);
                ArrayList<TextItemModel> intralText = getAllTexts("CreditDeduction", 1);
                if (alltext != null && intralText != null && !intralText.isEmpty()) {
                    alltext.addAll(intralText);
                }
                if (alltext != null && !alltext.isEmpty()) {

                    // textList is replaced before filling because the getStringFromTextList calls
                    // inside fillPaymentInfoDataToCacheBeanFor2 read from it.
                    finalCardCacheBean.textList = alltext;

                    // A response bean of another type leaves textList set but skips the route and
                    // the fill step.
                    if (mResponseEntity.getResponseBean() instanceof PaymentListSearchResponse) {
                        PaymentListSearchResponse response = (PaymentListSearchResponse) mResponseEntity.getResponseBean();

                        // 支付方式支持显示的文案
                        finalCardCacheBean.payDisplaySettingsList = response.payDisplaySettingsList;

                        // payDisplaySettingsList is set just above and the route is saved before
                        // the fill step, which reads display settings through
                        // getStringFromPayDisplaySettings.
                        writePaymentRouteToSharedPrefrence(finalCardCacheBean.mBuzTypeEnum, response.paymentRoute);
                        fillPaymentInfoDataToCacheBeanFor2(finalContext, finalCardCacheBean, response);
                    }
                }

                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                PayUtil.logTraceTimeCost("o_pay_timecost_101", orderID + "", finalCardCacheBean.requestID + "",
                        businessType + "", (System.currentTimeMillis() - startTime) + "");

                BusinessResponseEntity mResponseEntity = task.getResponseEntityArr()[index];

                // ////////////////////////////////日志/////////////////////////////////
                if (!PayFileLogUtil.isProduct()) {
                    PayFileLogUtil.writePaymentLog("31000101".concat("，服务结果是：")
                            .concat("bussinessFail").concat("；")
                            .concat("responseEntity.getErrorInfo()：") + mResponseEntity.getErrorInfo());
                }
                // ////////////////////////////////日志/////////////////////////////////

                String errCode = "";
                // errCode is filled only when no response bean arrived, from the entity's
                // transport error code; when a PaymentListSearchResponse did arrive, its
                // paymentRoute is still stored, so the server's route is kept even for a business
                // failure.
                if (mResponseEntity.getResponseBean() == null) {
                    errCode = mResponseEntity.getErrorCode() + "";
                } else if (mResponseEntity.getResponseBean() instanceof PaymentListSearchResponse) {
                    PaymentListSearchResponse response = (PaymentListSearchResponse) mResponseEntity.getResponseBean();
                    writePaymentRouteToSharedPrefrence(finalCardCacheBean.mBuzTypeEnum, response.paymentRoute);
                }

                // The trace passes errCode as its last field: empty for business failures, the
                // transport code otherwise.
                PayUtil.logTrace("o_pay_get_payinfo_nozero_response", orderID + "",
                        finalCardCacheBean.requestID + "", businessType + "", "", errCode);
                return false;
            }

        };
        //添加业务请求
        senderService(mSenderResultModel, mSenderCallBack, mRequestEntity);

        return mSenderResultModel;
    }

    /**
     * 获取携程获取支付参数
     *
     * @param businessTypeEnum
     */
    public SenderResultModel sendGetPaymentInfo(PaymentCacheBean cardCacheBean, long orderID, BasicBusinessTypeEnum businessTypeEnum,
                                                BasicUseTypeEnum basicUseTypeEnum) {
        createSenderResult("sendGetPaymentInfo");
        // Uses the application-wide FoundationContextHolder.context and the enum's int value;
        // businessTypeEnum must be non-null because getValue is called on it.
        return sendGetPaymentInfo(FoundationContextHolder.context, cardCacheBean, orderID, businessTypeEnum.getValue(), basicUseTypeEnum);
    }

    /**
     * 发送 获取快捷支付、快捷下单数据
     * 快捷支付数据包括 闪付信息、第三方信息、银行卡列表
     * 快捷下单数据包括 闪付信息、ID卡列表
     *
     * @param cacheBean
     * @param isQuickPay
     */
    public SenderResultModel sendGetBindPayListSearch(final FastPayCacheBean cacheBean, final boolean isQuickPay) {
        // Fetches bind-pay data into the fast-pay cache bean. isQuickPay chooses what is requested
        // and kept: false is the fast-pay flow (third-party list, icons, default wallet,
        // app-install bits, extra fields through appendMoreCacheBeanValue), true is the
        // quick-order flow (full wallet list, sorted).
        SenderResultModel senderResultModel = createSenderResult("sendGetBindPayListSearch");
        final FastPayCacheBean fastPayCacheBean = cacheBean;
        final long startTime = System.currentTimeMillis();
        // All fast-pay traces in this class use order ID, request ID and business type as their
        // first three fields, so they can be joined per order.
        PayUtil.logTrace("o_pay_get_fastpayinfo", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "", "", "");
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        BindPayListSearchRequest bindPayListSearchRequest = new BindPayListSearchRequest();
        fastPayCacheBean.bindPayResult = -1;//修改绑定接口错误码的本地维护状态为初始状态
        // defaultPayType is cleared before sending; in this class only appendMoreCacheBeanValue
        // sets it again, and only for resultCode 7, so any other outcome leaves 0.
        fastPayCacheBean.preSelectViewModel.defaultPayType = 0;
        bindPayListSearchRequest.serviceVersion = PayUtil.getServiceVersion();
        bindPayListSearchRequest.platform = 2;
        bindPayListSearchRequest.forStatistics = bindPayListSearchRequest.forStatistics
                + "4" + "=" + PayUtil.getNetWorkDes(FoundationContextHolder.context) + "|";
        if (!isQuickPay) {//快捷支付接口不需要
            // statusBitMap carries 0x01 when PayUtil.isWXpayInstalled() is true and 0x02 when
            // PayUtil.isAlipayLocalInstalled() is true: 3 with both, 2 with only the second, 0
            // with neither.
            bindPayListSearchRequest.rExtendInfoModel.statusBitMap = ((PayUtil.isWXpayInstalled() ? 0x01 : 0) | (PayUtil.isAlipayLocalInstalled() ? 0x02 : 0));
        }
        // payee, requestID and payType come from the fast-pay bean;
        // paymentCacheBeanToFastPayCacheBean is where they are derived from a PaymentCacheBean.
        bindPayListSearchRequest.bindPayListReqPayInfoModel.payee = fastPayCacheBean.payee;
        bindPayListSearchRequest.bindPayListReqPayInfoModel.requestID = fastPayCacheBean.requestID;
        bindPayListSearchRequest.bindPayListReqPayInfoModel.payType = fastPayCacheBean.payType;

        // The order amount and payRestrictModel are passed as the same objects the bean holds.
        bindPayListSearchRequest.orderInfoModel.businessEType = fastPayCacheBean.busType;
        bindPayListSearchRequest.orderInfoModel.currency = fastPayCacheBean.orderInfoModel.mainCurrency;
        bindPayListSearchRequest.orderInfoModel.orderAmount = fastPayCacheBean.orderInfoModel.mainOrderAmount;
        bindPayListSearchRequest.orderInfoModel.orderDesc = fastPayCacheBean.orderInfoModel.orderDesc;
        bindPayListSearchRequest.orderInfoModel.orderID = fastPayCacheBean.orderInfoModel.orderID;

        bindPayListSearchRequest.invoiceInfoModel.needInvoice = fastPayCacheBean.needInvoice;
        bindPayListSearchRequest.invoiceInfoModel.invoiceDeliveryFee = fastPayCacheBean.invoiceDeliveryFee;
        bindPayListSearchRequest.invoiceInfoModel.includeInTotalPrice = fastPayCacheBean.includeInTotalPrice;
        bindPayListSearchRequest.payRestrictModel = fastPayCacheBean.payRestrictModel;

        //预查询节点
        bindPayListSearchRequest.preQueryModel.scene = 1;
        // The pre-query uses scene 1 with whatever payCategory and cardInfoId the pre-select view
        // model already holds.
        bindPayListSearchRequest.preQueryModel.payCategory = cacheBean.preSelectViewModel.payCategory;
        bindPayListSearchRequest.preQueryModel.cardInfoId = cacheBean.preSelectViewModel.cardInfoId;

        businessRequestEntity.setRequestBean(bindPayListSearchRequest);
        //初始化SelectedPayInfo
        fastPayCacheBean.selectedPayInfo.selectPayType = 0;
        // selectPayType has just been reset to 0, so no selection from an earlier query survives;
        // the callbacks then fill the selected wallet and the other defaults.
        SenderCallBack senderCallBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {

                PayUtil.logTraceTimeCost("o_pay_timecost_2001", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "",
                        System.currentTimeMillis() - startTime + "");
                PayUtil.logTrace("o_pay_get_fastpayinfo_zero_response", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "", "", "");
                BusinessResponseEntity businessResponseEntity = task.getResponseEntityArr()[index];
                if (businessResponseEntity.getResponseBean() instanceof BindPayListSearchResponse) {
                    // The database upgrade runs before ResposeBaseInfoToFastPayCacheBean reads
                    // texts and table versions from it.
                    PaymentDatabaseHandler.getInstance().upgradeDatabase(FoundationContextHolder.getApplication());//升级数据库
                    BindPayListSearchResponse response = (BindPayListSearchResponse) businessResponseEntity.getResponseBean();
                    // The fast-pay flow keeps the third-party list and icon path; quick order
                    // ignores them.
                    if (!isQuickPay) {//快捷支付走的后续流程
                        fastPayCacheBean.thirdPayInfoList = ListUtil.cloneList(response.thirdPayList);//获取第三方列表
                        fastPayCacheBean.icoResourceUrl = response.icoResourceUrl;//获取ico图片资源路径
                    }
                    if (isQuickPay) {//快捷下单只有闪付列表数据
                        // Quick order keeps the whole wallet clone and sorts it in place with
                        // showPrioritySort, which first removes entries whose walletSubPayType is
                        // 3; fast pay stores the clone only as the default selected wallet.
                        fastPayCacheBean.walletInfo = response.walletInfoModel.clone();
                        showPrioritySort(fastPayCacheBean.walletInfo.walletDetailsList);
                    } else {//快捷支付第一步只有默认可用数据
                        fastPayCacheBean.selectedPayInfo.selectedWallet = response.walletInfoModel.clone();//默认可用钱包信息
                    }
                    // Base info is written last, after the flow-specific fields; for fast pay it
                    // also runs appendMoreCacheBeanValue, which reads the third-party list set
                    // above.
                    ResposeBaseInfoToFastPayCacheBean(response, fastPayCacheBean, isQuickPay);//请求成功后将response的基本数据写入到缓存bean中
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                PayUtil.logTraceTimeCost("o_pay_timecost_2001", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "",
                        System.currentTimeMillis() - startTime + "");//请求失败也必须打印
                BusinessResponseEntity businessResponseEntity = task.getResponseEntityArr()[index];
                // No response bean means a transport-level failure: only the trace is written and
                // bindPayResult keeps the -1 set before sending.
                if (businessResponseEntity.getResponseBean() == null) {
                    PayUtil.logTrace("o_pay_get_fastpayinfo_nozero_response", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "",
                            "", businessResponseEntity.getErrorCode() + "");
                } else if (businessResponseEntity.getResponseBean() instanceof BindPayListSearchResponse) {
                    BindPayListSearchResponse response = (BindPayListSearchResponse) businessResponseEntity.getResponseBean();
                    // For fast pay, result codes 3, 4, 5, 7 and 8 still carry usable data and go
                    // through the same writes as success; for quick order, or any other code, no
                    // data is copied and only bindPayResult and the trace change.
                    if (!isQuickPay
                            && (response.resultCode == 3
                            || response.resultCode == 4
                            || response.resultCode == 5
                            || response.resultCode == 7
                            || response.resultCode == 8)) {//特定的错误码仍然写入支付数据
                        PaymentDatabaseHandler.getInstance().upgradeDatabase(FoundationContextHolder.getApplication());//升级数据库
                        fastPayCacheBean.thirdPayInfoList = ListUtil.cloneList(response.thirdPayList);//获取第三方列表
                        fastPayCacheBean.icoResourceUrl = response.icoResourceUrl;//获取ico图片资源路径
                        fastPayCacheBean.selectedPayInfo.selectedWallet = response.walletInfoModel.clone();//默认可用钱包信息
                        if (!CommonUtil.isListEmpty(response.fncExPayWayInfoList)) {
                            fastPayCacheBean.financeExtendPayWayInformationModel = response.fncExPayWayInfoList.get(0);//获取第一个
                        }
                        ResposeBaseInfoToFastPayCacheBean(response, fastPayCacheBean, isQuickPay);//将response的基本数据写入到缓存bean中
                    }
                    // bindPayResult gets the business code for every failure that brought a
                    // BindPayListSearchResponse; together with the -1 initial value this lets
                    // callers tell a transport failure from a coded one.
                    fastPayCacheBean.bindPayResult = response.resultCode;//处理错误码
                    PayUtil.logTrace("o_pay_get_fastpayinfo_nozero_response", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "",
                            response.resultCode + "", "");
                }

                return false;
            }
        };
        senderService(senderResultModel, senderCallBack, businessRequestEntity);
        return senderResultModel;
    }

    /**
     * 发送快捷支付
     *
     * @param cacheBean
     */
    public SenderResultModel sendFastPaySubmit(final FastPayCacheBean cacheBean) {
        // Submits the fast-pay order from the selections in cacheBean. The callbacks record
        // fastPayResult, billNO and payStatusBitMap, and on risk results keep riskCode, the phone,
        // seqId and a third-party signature for the follow-up step.
        SenderResultModel senderResultModel = createSenderResult("sendFastPaySubmit");
        final long startTime = System.currentTimeMillis();
        final FastPayCacheBean fastPayCacheBean = cacheBean;
        PayUtil.logTrace("o_pay_verify_fastpayinfo", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "", "", "");
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        BindPaySubmitRequest bindPaySubmitRequest = new BindPaySubmitRequest();
        // Third-party fields, including the amount from thirdPayAmount, are copied only when a
        // third-party way is selected; otherwise submitThirdPayModel keeps its defaults.
        if (fastPayCacheBean.selectedPayInfo.selectedThird != null) {
            bindPaySubmitRequest.submitThirdPayModel.paymentWayID = fastPayCacheBean.selectedPayInfo.selectedThird.paymentWayID;
            bindPaySubmitRequest.submitThirdPayModel.brandId = fastPayCacheBean.selectedPayInfo.selectedThird.brandId;
            bindPaySubmitRequest.submitThirdPayModel.brandType = fastPayCacheBean.selectedPayInfo.selectedThird.brandType;
            bindPaySubmitRequest.submitThirdPayModel.channelId = fastPayCacheBean.selectedPayInfo.selectedThird.channelId;
            bindPaySubmitRequest.submitThirdPayModel.amount = fastPayCacheBean.selectedPayInfo.thirdPayAmount;//第三方支付金额
        }
        // scene is set before the shared builder runs; sendQuickPaySubmit uses the same builder
        // and does not set scene.
        bindPaySubmitRequest.scene = 1;
        // fastPayOrQuickPayBuildUploadParams adds the fields both flows share after the
        // flow-specific ones have been set.
        FastPayDataHandler.fastPayOrQuickPayBuildUploadParams(fastPayCacheBean, bindPaySubmitRequest);

        businessRequestEntity.setRequestBean(bindPaySubmitRequest);

        SenderCallBack senderCallBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                PayUtil.logTraceTimeCost("o_pay_timecost_2002", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "",
                        System.currentTimeMillis() - startTime + "");
                PayUtil.logTrace("o_pay_verify_fastpayinfo_zero_response", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "", "", "");
                // seqId is cleared on every outcome; only failure results 16 and 17 set it again,
                // so a sequence ID never outlives one submit.
                fastPayCacheBean.seqId = "";
                BusinessResponseEntity businessResponseEntity = task.getResponseEntityArr()[index];
                if (businessResponseEntity.getResponseBean() instanceof BindPaySubmitResponse) {
                    BindPaySubmitResponse response = (BindPaySubmitResponse) businessResponseEntity.getResponseBean();
                    fastPayCacheBean.fastPayResult = response.result;
                    fastPayCacheBean.orderSubmitPaymentModel.billNO = response.billNo;
                    // The order ID is replaced only by a non-zero value from the response; 0 keeps
                    // the local ID.
                    if (response.orderID != 0)
                        fastPayCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID = response.orderID;
                    fastPayCacheBean.orderSubmitPaymentModel.payResult = new PayResult();
                    // payStatusBitMap is 2 only for result 13 and 1 for every other result, so a
                    // success with result 0 still yields 1; a fresh PayResult is created each
                    // time, replacing the previous one.
                    if (response.result == 13) {
                        fastPayCacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap = 2;
                    } else {
                        fastPayCacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap = 1;
                    }
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                PayUtil.logTraceTimeCost("o_pay_timecost_2002", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "",
                        System.currentTimeMillis() - startTime + "");
                // On every failure riskCtrlInfo.reset() and the seqId clear run before the
                // response is examined, and a fresh PayResult then replaces the old one.
                fastPayCacheBean.riskCtrlInfo.reset();
                fastPayCacheBean.seqId = "";
                BusinessResponseEntity businessResponseEntity = task.getResponseEntityArr()[index];
                fastPayCacheBean.orderSubmitPaymentModel.payResult = new PayResult();
                if (businessResponseEntity.getResponseBean() == null) {
                    // Without a response bean the status is 1 and fastPayResult keeps its previous
                    // value; the trace carries the transport error code instead.
                    fastPayCacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap = 1;
                    PayUtil.logTrace("o_pay_verify_fastpayinfo_nozero_response", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "",
                            "", businessResponseEntity.getErrorCode() + "");
                } else if (businessResponseEntity.getResponseBean() instanceof BindPaySubmitResponse) {
                    BindPaySubmitResponse response = (BindPaySubmitResponse) businessResponseEntity.getResponseBean();
                    fastPayCacheBean.fastPayResult = response.result;
                    // Results 16 and 17 bring the risk code and the phone number to show, plus the
                    // seqID kept below; results 18 and 19 bring a third-party signature. Other
                    // results set none of these.
                    if (response.result == 16 || response.result == 17) {
                        fastPayCacheBean.riskCode = response.riskCode;//风控code
                        fastPayCacheBean.riskShowPhoneNumber = response.sendPhone;
                    }
                    if (response.result == 13) {
                        fastPayCacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap = 2;
                    } else {
                        fastPayCacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap = 1;
                    }
                    if (response.result == 18 || response.result == 19) {//保存paysubmit返回的第三方签名
                        fastPayCacheBean.thirdPaySignature = response.thirdPaySigurature;
                    }
                    if (response.result == 16 || response.result == 17) {//记录返回的seqId
                        fastPayCacheBean.seqId = response.seqID;
                    }

                    PayUtil.logTrace("o_pay_verify_fastpayinfo_nozero_response", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "",
                            response.result + "", "");
                }
                return false;
            }
        };
        senderService(senderResultModel, senderCallBack, businessRequestEntity);
        return senderResultModel;
    }

    /**
     * 发送快捷下单
     *
     * @param cacheBean
     */
    public SenderResultModel sendQuickPaySubmit(final FastPayCacheBean cacheBean) {
        // Submits the quick-order payment for the selected card. selectedPayInfo.selectedCard is
        // read before any check, so it must be set; the page model adds the details the user
        // typed.
        SenderResultModel senderResultModel = createSenderResult("sendQuickPaySubmit");
        final FastPayCacheBean fastPayCacheBean = cacheBean;
        PayUtil.logTrace("o_pay_verify_quickpayinfo", fastPayCacheBean.orderInfoModel.orderID + "", fastPayCacheBean.requestID + "", fastPayCacheBean.busType + "", "", "");
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        BindPaySubmitRequest bindPaySubmitRequest = new BindPaySubmitRequest();
        bindPaySubmitRequest.bankCardInfoModel.brandType = fastPayCacheBean.selectedPayInfo.selectedCard.brandType;//获取选择的卡片信息
        BankCardInfosViewPageModel bankCardInfosViewPageModel = fastPayCacheBean.bankCardInfosViewPageModel;
        // Card details are sent only when a bank card page model exists; without it only brandType
        // and limitAmout are set here before the shared builder runs.
        if (fastPayCacheBean.bankCardInfosViewPageModel != null) {
            bindPaySubmitRequest.bankCardInfoModel.cardStatus = 1;//新卡时正常状态默认为1
            bindPaySubmitRequest.bankCardInfoModel.cVV2 = bankCardInfosViewPageModel.cVV2;//cvv校验码
            bindPaySubmitRequest.bankCardInfoModel.expireDate = bankCardInfosViewPageModel.getExpireDate();
            bindPaySubmitRequest.bankCardInfoModel.cardHolder = bankCardInfosViewPageModel.cardHolder;//持卡人姓名
            if (bankCardInfosViewPageModel.idCard != null) {
                bindPaySubmitRequest.bankCardInfoModel.iDCardType = bankCardInfosViewPageModel.idCard.iDCardType;
                bindPaySubmitRequest.bankCardInfoModel.iDCardNumber = bankCardInfosViewPageModel.idCard.iDCardNo;
            }
            // Bit 0x10 of cardPolicySubBitMap decides whether a phone number is sent at all; when
            // set, the typed number wins and the card's stored number is the fallback. A bitmap of
            // 0x13 passes the test, 0x0F does not.
            if ((fastPayCacheBean.selectedPayInfo.selectedCard.cardPolicySubBitMap & 0x10) == 16) {
                if (!TextUtils.isEmpty(bankCardInfosViewPageModel.mobilephone)) {
                    bindPaySubmitRequest.bankCardInfoModel.mobilephone = bankCardInfosViewPageModel.mobilephone;//手机号码
                } else {
                    bindPaySubmitRequest.bankCardInfoModel.mobilephone = fastPayCacheBean.selectedPayInfo.selectedCard.mobilephone;
                }
            }
            bindPaySubmitRequest.bankCardInfoModel.referenceID = bankCardInfosViewPageModel.referenceID;//外键ID
            bindPaySubmitRequest.bankCardInfoModel.verifyCode = bankCardInfosViewPageModel.verifyCode;
        }
        // limitAmout is taken from the selected card in every case, page model or not.
        bindPaySubmitRequest.bankCardInfoModel.limitAmout = fastPayCacheBean.selectedPayInfo.selectedCard.limitAmount;//添加卡选择金额
        // The shared builder runs after the card fields, as in sendFastPaySubmit.
        FastPayDataHandler.fastPayOrQuickPayBuildUploadParams(fastPayCacheBean, bindPaySubmitRequest);
        businessRequestEntity.setRequestBean(bindPaySubmitRequest);

        SenderCallBack senderCallBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                PayUtil.logTrace("o_pay_verify_quickpayinfo_zero_response", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "", "", "");
                // Handling matches sendFastPaySubmit except that no time cost is logged and, on
                // failure, no third-party signature is kept for results 18 and 19.
                fastPayCacheBean.seqId = "";
                BusinessResponseEntity businessResponseEntity = task.getResponseEntityArr()[index];
                if (businessResponseEntity.getResponseBean() instanceof BindPaySubmitResponse) {
                    BindPaySubmitResponse response = (BindPaySubmitResponse) businessResponseEntity.getResponseBean();
                    fastPayCacheBean.fastPayResult = response.result;
                    fastPayCacheBean.orderSubmitPaymentModel.billNO = response.billNo;
                    if (response.orderID != 0)
                        fastPayCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID = response.orderID;
                    fastPayCacheBean.orderSubmitPaymentModel.payResult = new PayResult();
                    if (response.result == 13) {
                        fastPayCacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap = 2;
                    } else {
                        fastPayCacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap = 1;
                    }
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                // As in sendFastPaySubmit, risk state and seqId are cleared first; only results 16
                // and 17 restore risk data and seqId.
                fastPayCacheBean.riskCtrlInfo.reset();
                fastPayCacheBean.seqId = "";
                BusinessResponseEntity businessResponseEntity = task.getResponseEntityArr()[index];
                fastPayCacheBean.orderSubmitPaymentModel.payResult = new PayResult();
                if (businessResponseEntity.getResponseBean() == null) {
                    fastPayCacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap = 1;
                    PayUtil.logTrace("o_pay_verify_quickpayinfo_nozero_response", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "",
                            "", businessResponseEntity.getErrorCode() + "");
                } else if (businessResponseEntity.getResponseBean() instanceof BindPaySubmitResponse) {
                    BindPaySubmitResponse response = (BindPaySubmitResponse) businessResponseEntity.getResponseBean();
                    fastPayCacheBean.fastPayResult = response.result;
                    if (response.result == 16 || response.result == 17) {
                        fastPayCacheBean.riskCode = response.riskCode;//风控code
                        fastPayCacheBean.riskShowPhoneNumber = response.sendPhone;
                    }
                    if (response.result == 13) {
                        fastPayCacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap = 2;
                    } else {
                        fastPayCacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap = 1;
                    }
                    if (response.result == 16 || response.result == 17) {//记录返回的seqId
                        fastPayCacheBean.seqId = response.seqID;
                    }
                    PayUtil.logTrace("o_pay_verify_quickpayinfo_nozero_response", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "",
                            response.result + "", "");
                }
                return false;
            }
        };
        senderService(senderResultModel, senderCallBack, businessRequestEntity);
        return senderResultModel;
    }

    /**
     * 查询第三方支付状态
     *
     * @param cacheBean
     * @param brandId
     */
    public SenderResultModel sendQueryThirdPayStatus(final FastPayCacheBean cacheBean, final String brandId) {
        // Queries the signing state of one third-party brand. Only the brand IDs WechatQuick and
        // AlipayQuick, compared ignoring case, change a flag on cacheBean; any other brandId is
        // sent but leaves the bean unchanged.
        SenderResultModel senderResultModel = createSenderResult("sendQueryThirdPayStatus");
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        QueryThirdPayStatusRequest queryThirdPayStatusRequest = new QueryThirdPayStatusRequest();
        queryThirdPayStatusRequest.serviceVersion = PayUtil.getServiceVersion();
        queryThirdPayStatusRequest.platform = 2;
        queryThirdPayStatusRequest.businessEType = cacheBean.busType;
        queryThirdPayStatusRequest.brandId = brandId;
        queryThirdPayStatusRequest.orderID = cacheBean.orderInfoModel.orderID;

        businessRequestEntity.setRequestBean(queryThirdPayStatusRequest);
        SenderCallBack senderCallBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int i) {
                BusinessResponseEntity businessresponseentity = task.getResponseEntityArr()[i];
                QueryThirdPayStatusResponse response = (QueryThirdPayStatusResponse) businessresponseentity.getResponseBean();
                //更新签约状态
                if ("WechatQuick".equalsIgnoreCase(brandId)) {
                    // thirdPayStatus 1 sets the flag; any other value, including 0, clears it.
                    if (response.thirdPayStatus == 1) {
                        cacheBean.weChatSigned = true;
                    } else {
                        cacheBean.weChatSigned = false;
                    }
                }
                if ("AlipayQuick".equalsIgnoreCase(brandId)) {
                    if (response.thirdPayStatus == 1) {
                        cacheBean.aliPaySigned = true;
                    } else {
                        cacheBean.aliPaySigned = false;
                    }
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                // A failed query clears the matching flag, so an unknown status reads as not
                // signed.
                if ("WechatQuick".equalsIgnoreCase(brandId)) {
                    cacheBean.weChatSigned = false;
                }
                if ("AlipayQuick".equalsIgnoreCase(brandId)) {
                    cacheBean.aliPaySigned = false;
                }
                return false;
            }
        };
        senderService(senderResultModel, senderCallBack, businessRequestEntity);
        return senderResultModel;
    }

    public SenderResultModel sendGetBankDataSearch(int aNetDataVersion, int aLocalDataVersion) {

        // Returns null and sends nothing when the local version is at or above the network
        // version, e.g. local 40 and net 40; with local 39 and net 40 the request carries
        // dataVersion 39.
        SenderResultModel aResultModel = null;
        //判断更新储蓄卡
        if (aLocalDataVersion < aNetDataVersion) {
            // The result model is created only when a request will actually be sent.
            aResultModel = createSenderResult("sendGetBankDataSearch");

            BusinessRequestEntity requestEntity = BusinessRequestEntity
                    .getInstance();
            final BankDataSearchRequest request = new BankDataSearchRequest();
            request.dataVersion = aLocalDataVersion;
            // The same dataType value is later written into each converted row as dataFor, so
            // request and stored rows agree.
            request.dataType = 11;
            request.platform = 2;
            request.serviceVersion = getServiceVersionForBankData();
            requestEntity.setRequestBean(request);
            // setShortConn(true) is set on all three data searches in this class.
            requestEntity.setShortConn(true);

            SenderCallBack callBack = new SenderCallBack() {
                public boolean senderSuccess(SenderTask task, int responseSequence) {
                    BusinessResponseEntity responseEntity = task
                            .getResponseEntityArr()[responseSequence];
                    BankDataSearchResponse response = (BankDataSearchResponse) responseEntity
                            .getResponseBean();

                    // The rows are sorted with SortByDataVersion before conversion, so
                    // convertDebitIncrementData and the database update see them in that
                    // comparator's order.
                    Collections.sort(response.bankList, new SortByDataVersion());//先对response进行排序
                    ArrayList<PayBaseDataSyncModel> tempList = convertDebitIncrementData(response.bankList, request.dataType);
                    // updateDebitCardData is called even for an empty list; the deposit-card count
                    // changes only when at least one row came back.
                    PaymentDBUtil.updateDebitCardData(tempList);
                    // depositCardCount becomes the number of rows in this response, not a running
                    // total.
                    if (tempList != null && tempList.size() > 0) {
                        //储蓄卡如有更新，更新LoadCacheBean的储蓄卡数量。
                        LoadCacheBean loadCacheBean = LoadCacheBean.getInstance();
                        loadCacheBean.depositCardCount = tempList.size();
                    }
                    return true;
                }

                // On failure nothing is written, so the next call compares the same local version
                // again.
                public boolean senderFail(SenderTask task, int responseSequence) {
                    return false;
                }
            };

            senderService(aResultModel, callBack, requestEntity);
        }
        return aResultModel;
    }

    /**
     * 访问接口获取扩展数据并更新数据库
     */
    public void sendGeExtendDataSearch(int aNetDataVersion, int aLocalDataVersion) {
        // Same version gate as the bank-data search, but nothing is returned, so callers have no
        // result model for this request.
        if (aLocalDataVersion < aNetDataVersion) {
            SenderResultModel senderResultModel = createSenderResult("sendGeExtendDataSearch");
            BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
            final ExtendDataSearchRequest request = new ExtendDataSearchRequest();
            request.serviceVersion = 0;
            // Unlike the bank search, dataVersion travels as a string and serviceVersion is 0.
            request.dataVersion = String.valueOf(aLocalDataVersion);
            request.dataType = 30;
            request.platform = 2;
            request.language = 514;
            requestEntity.setRequestBean(request);
            requestEntity.setShortConn(true);

            SenderCallBack senderCallBack = new SenderCallBack() {
                @Override
                public boolean senderSuccess(SenderTask task, int responseSequence) {
                    BusinessResponseEntity responseEntity = task.getResponseEntityArr()[responseSequence];
                    ExtendDataSearchResponse response = (ExtendDataSearchResponse) responseEntity.getResponseBean();
                    ArrayList<DataInformationModel> tempList = response.datasList;
                    // The network version from the parameter, not one from the response, is stored
                    // with the rows; aNetDataVersion can be used in the callback because it is
                    // effectively final.
                    PaymentDBUtil.updateExtendData(tempList, aNetDataVersion);
                    return true;
                }

                @Override
                public boolean senderFail(SenderTask task, int responseSequence) {
                    return false;
                }
            };
            senderService(senderResultModel, senderCallBack, requestEntity);
        }
    }

    /**
     * 升级基础数据
     */
    public void sendGetBankDataSearch(final Handler handler) {
        // Reads the local debit-card table version from the database and always sends, with no
        // comparison against a network version. The handler learns the outcome through messages:
        // what 16 after at least one row came back, empty message 1 when no rows came back or the
        // request failed.
        int local_dataversion = StringUtil.toInt(
                PaymentDBUtil.getTableVersionByKey(PaymentDBUtil.KEY_DEBITCARD_VERSION_NAME));

        SenderResultModel aResultModel = createSenderResult("sendGetBankDataSearch");

        BusinessRequestEntity requestEntity = BusinessRequestEntity
                .getInstance();
        final BankDataSearchRequest request = new BankDataSearchRequest();
        request.dataVersion = local_dataversion;
        request.dataType = 11;
        request.platform = 2;
        request.serviceVersion = getServiceVersionForBankData();
        requestEntity.setRequestBean(request);
        requestEntity.setShortConn(true);

        SenderCallBack callBack = new SenderCallBack() {
            public boolean senderSuccess(SenderTask task, int responseSequence) {
                BusinessResponseEntity responseEntity = task
                        .getResponseEntityArr()[responseSequence];
                BankDataSearchResponse response = (BankDataSearchResponse) responseEntity
                        .getResponseBean();

                Collections.sort(response.bankList, new SortByDataVersion());//先对response进行排序
                // The request's dataType is passed along as dataFor, as in the version-gated
                // overload above.
                ArrayList<PayBaseDataSyncModel> tempResultList = convertDebitIncrementData(response.bankList, request.dataType);
                PaymentDBUtil.updateDebitCardData(tempResultList);
                if (null != tempResultList && tempResultList.size() > 0) {
                    //更新LoadCacheBean的储蓄卡数量。
                    LoadCacheBean loadCacheBean = LoadCacheBean.getInstance();
                    loadCacheBean.depositCardCount = tempResultList.size();
                    if (handler != null) {
                        // Message.obtain takes a message from the platform pool rather than
                        // allocating one.
                        Message message = Message.obtain();
                        message.what = 16;
                        handler.sendMessage(message);
                    }
                } else {
                    if (handler != null) {
                        // Message 1 covers both an empty response here and a failed request below,
                        // so the handler sees the same signal for both.
                        handler.sendEmptyMessage(1);
                    }
                }
                return true;
            }

            public boolean senderFail(SenderTask task, int responseSequence) {
                // A null handler is allowed in both callbacks; the request still runs and only the
                // notification is skipped.
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
                return false;
            }
        };

        senderService(aResultModel, callBack, requestEntity);
    }

    private ArrayList<PayBaseDataSyncModel> convertDebitIncrementData(
            ArrayList<BaseBankInfoModel> aBaseDataList, int aDataType) {
        // Builds one PayBaseDataSyncModel per non-null bank, keeping input order; aBaseDataList
        // and each bank's subDataList must be non-null because both are iterated directly.
        ArrayList<PayBaseDataSyncModel> mList = new ArrayList<>();
        for (BaseBankInfoModel bank : aBaseDataList) {
            if (bank != null) {
                PayBaseDataSyncModel model = new PayBaseDataSyncModel();
                // dataSort is turned into a string; dataFor is the request's dataType, the same
                // for every bank.
                model.baseDataActionInfoModel.dataSort = String.valueOf(bank.dataSort);
                model.baseDataActionInfoModel.dataFor = aDataType;
                model.baseDataActionInfoModel.dataVersion = bank.dataVersion;
                model.baseDataActionInfoModel.categoryBitMap = bank.categoryBitMap;
                // The numeric operate code becomes an enum through getOperateTypeEnumByValue, so
                // unknown codes arrive as NULL.
                model.baseDataActionInfoModel.operateType = getOperateTypeEnumByValue(bank.operateType);

                // Bank fields map onto generic item fields: key, ID, code, name, short name,
                // pinyin, initial letter and short pinyin.
                model.itemKey = bank.bankKey;
                model.itemID = bank.bankID;
                model.itemCode = bank.bankCode;
                model.itemName = bank.bankName;
                model.itemShortName = bank.bankShortName;
                model.itemNamePY = bank.bankPinyin;
                model.itemFirstLetterPY = bank.bankPYInitial;
                // 对于银行卡，缺省一个简拼
                model.itemNameJP = bank.bankShortPY;
                // Each non-null sub-bank becomes a sub item: subDataID as the ID, creditCardBankID
                // as the code and channelCode as the name.
                for (SubBankInfoModel subBankInfoModel : bank.subDataList) {
                    if (subBankInfoModel != null) {
                        PaySubBaseDataModel subModel = new PaySubBaseDataModel();
                        subModel.subItemID = subBankInfoModel.subDataID;
                        subModel.subItemCode = subBankInfoModel.creditCardBankID;
                        subModel.subItemName = subBankInfoModel.channelCode;

                        model.subBaseDataList.add(subModel);
                    }
                }
                mList.add(model);
            }
        }
        return mList;
    }

    private BasicOperateTypeEnum getOperateTypeEnumByValue(int aValue) {
        // Maps the wire code to the enum: 0 NULL, 1 Add, 2 Delete, 4 Update, 5 Check, 6 ReAdd, 7
        // ReUpdate. Any other value, such as 3 or 8, matches no case and returns the NULL set
        // here.
        BasicOperateTypeEnum bote = BasicOperateTypeEnum.NULL;
        switch (aValue) {
            case 0:
                bote = BasicOperateTypeEnum.NULL;
                break;
            case 1:
                bote = BasicOperateTypeEnum.Add;
                break;
            case 2:
                bote = BasicOperateTypeEnum.Delete;
                break;
            case 4:
                bote = BasicOperateTypeEnum.Update;
                break;
            case 5:
                bote = BasicOperateTypeEnum.Check;
                break;
            case 6:
                bote = BasicOperateTypeEnum.ReAdd;
                break;
            case 7:
                bote = BasicOperateTypeEnum.ReUpdate;
                break;
        }
        return bote;
    }

    private SMSRule getSmsRule(String aJsonStr) {
        // Returns a rule only when the JSON holds both SenderFilterRule and ContentFilterRule as
        // non-empty strings; empty input, malformed JSON or a missing key (getString throws and
        // the catch swallows it) all give null. For
        // {"SenderFilterRule":"a","ContentFilterRule":"b"} the rule gets sender a and content b.
        SMSRule mSMSRule = null;
        try {
            if (TextUtils.isEmpty(aJsonStr)) {
                mSMSRule = null;
            } else {
                JSONObject jsonObject = new JSONObject(aJsonStr);
                String senderRule = jsonObject.getString("SenderFilterRule");
                String contentRule = jsonObject.getString("ContentFilterRule");
                if (TextUtils.isEmpty(senderRule) || TextUtils.isEmpty(contentRule)) {
                    mSMSRule = null;
                } else {
                    SMSRule aSMSRule = new SMSRule(senderRule, contentRule);
                    mSMSRule = aSMSRule;
                }
            }
        } catch (JSONException e) {
        }
        return mSMSRule;
    }

    /**
     * fill cachebean in version 2
     *
     * @param context             Context
     * @param cardCacheBean       PaymentCacheBean
     * @param response            PaymentListSearchResponse
     */
    private void fillPaymentInfoDataToCacheBeanFor2(Context context, PaymentCacheBean cardCacheBean, PaymentListSearchResponse response) {

        // Turns a payment-list response into the cache bean's page state, and the order matters:
        // callers set textList and payDisplaySettingsList first because the getStringFrom calls
        // read them; supportPayType is rebuilt from zero before the pay-type switch; card lists
        // exist before processLastPayTypeInfo and buildDefaultSelectPayInfo search them; and
        // supportPayList is built before buildPayRecommend checks the recommendation against it
        // and against defaultPayInfo.
        if (cardCacheBean != null && response != null) {
            cardCacheBean.advertisingInfomationModel = response.advertisingInfoModel;
            cardCacheBean.deductionInfomationModel = response.creditDeductionModel;
            // createPayADView only posts work to the main thread, so payADView may be set after
            // this method has returned.
            createPayADView(context, cardCacheBean);
            // Text items 31000101-33 and -32 give the phone pattern and the repeat-submit text;
            // the texts under -30 and -31 are parsed as SMS rule JSON by getSmsRule, which yields
            // null when they are missing or incomplete.
            cardCacheBean.phoneRegularExpression = cardCacheBean.getStringFromTextList("31000101-33");
            cardCacheBean.ThirdPayRepeatSubmitContent =
                    cardCacheBean.getStringFromTextList("31000101-32");
            cardCacheBean.creditVerifyCodeRule = getSmsRule(cardCacheBean.getStringFromTextList("31000101-30"));
            cardCacheBean.ristControlVerifyCodeRule = getSmsRule(cardCacheBean.getStringFromTextList("31000101-31"));
            // useEType is taken from the response, replacing any earlier value.
            cardCacheBean.useEType = response.rUseEType;
            //组装数据 , 放入缓存bean
            cardCacheBean.supportPayType = 0;
            //信用卡卡折
            cardCacheBean.creditCardActivityTitle = cardCacheBean.getStringFromPayDisplaySettings(24);
            cardCacheBean.creditCardActivityContent = cardCacheBean.getStringFromPayDisplaySettings(25);
            cardCacheBean.debitCardActivityTitle = cardCacheBean.getStringFromPayDisplaySettings(26);
            cardCacheBean.debitCardActivityContent = cardCacheBean.getStringFromPayDisplaySettings(27);
            //百度钱包
            cardCacheBean.baiduWalletDisplayContent = cardCacheBean.getStringFromPayDisplaySettings(40);
            //备用金
            cardCacheBean.takeSpendViewModel.takeSpendActivityContent = cardCacheBean.getStringFromPayDisplaySettings(41);
            cardCacheBean.takeSpendViewModel.takeSpendActivityTitle = cardCacheBean.getStringFromPayDisplaySettings(42);
            //增加储存信用卡或快钱的标识
            cardCacheBean.userInfoSaveFlag = response.userInfoSaveFlag;
            // EnumUtil.getEnumArrByValue turns the response's payEType value into the pay-type
            // enum values it selects, and each selected value ORs its own bit into supportPayType.
            // For Credit and Cash without prepay, supportPayType ends as 2 | 0x10 = 18.
            BasicPayTypeEnum[] payEtType = (BasicPayTypeEnum[]) EnumUtil.getEnumArrByValue(response.payEType, BasicPayTypeEnum.class);
            if (payEtType != null && payEtType.length > 0) {
                for (BasicPayTypeEnum tempPayEnum : payEtType) {
                    switch (tempPayEnum) {
                        case Credit:
                            cardCacheBean.supportPayType |= 2;
                            break;
                        case Third:
                            // Third adds one view model per recognised third-party entry. An entry
                            // matching none of the branches, WechatScanCode when
                            // PayUtil.isWXpayInstalled() is false, or one of the prepay-excluded
                            // IDs under prepay, ends with an empty name and is dropped by the
                            // check after the branches.
                            if (response.thirdPartyList != null && response.thirdPartyList.size() > 0) {
                                for (ThirdPartyInformationModel temp : response.thirdPartyList) {
                                    // Each entry gets a fresh view model, and a recognised one
                                    // keeps a clone of the response entry in infoModel.
                                    ThirdPayViewModel viewModel = new ThirdPayViewModel();
                                    //支付宝
                                    if ("EB_MobileAlipay".equalsIgnoreCase(temp.paymentWayID) ||
                                            "OGP_Alipay".equalsIgnoreCase(temp.paymentWayID)) {
                                        // Entries with paymentWayID EB_MobileAlipay or OGP_Alipay
                                        // set bit 4, and the name depends on whether the order is
                                        // a guarantee.
                                        cardCacheBean.supportPayType |= 4;
                                        viewModel.name = context.getString(cardCacheBean.isGurantee ? R.string.creditcard_ali_pay_guarantee
                                                : R.string.creditcard_ali_pay);
                                        //字体图标
                                        viewModel.svgColor = R.color.pay_icon_alipay_color;
                                        viewModel.icon = R.raw.pay_icon_alipay_64_svg;
                                        viewModel.iconGrey = 0;
                                        viewModel.iconDrawableGrey = 0;
                                        // Maintenance is bit 4 of thirdTypeStatus, e.g. 5 is under
                                        // maintenance and 3 is not; maintainText is the server's
                                        // switch text only in maintenance and only when non-empty,
                                        // otherwise an empty string.
                                        viewModel.isMaintain = (temp.thirdTypeStatus & 4) == 4;
                                        viewModel.maintainText =  (viewModel.isMaintain && !TextUtils.isEmpty(temp.thirdSwitchTxt)) ? temp.thirdSwitchTxt : "";
                                        viewModel.activityTitle = cardCacheBean.getStringFromPayDisplaySettings(28);
                                        viewModel.activityContent = cardCacheBean.getStringFromPayDisplaySettings(29);
                                        viewModel.dialogSubmitText = context.getString(R.string.pay_ali_pay_submit);
                                        // tag holds the same code that initSupportPayType puts
                                        // into supportPayList for this way (3 here; 4, 7, 14, 13
                                        // and 10 in the branches below), and payType repeats the
                                        // supportPayType bit; buildPayRecommend passes
                                        // supportPayList codes to getThirdPayViewModel and
                                        // buildDefaultSelectPayInfo passes bits to
                                        // getThirdPayViewModelByPayType.
                                        viewModel.tag = 3;
                                        viewModel.payWaylogCode = "c_pay_payway_alipay";
                                        viewModel.changelogCode = "c_pay_change_alipay";
                                        viewModel.payType=4;
                                        viewModel.infoModel = temp.clone();
                                        //为预支付，隐藏
                                        if (cardCacheBean.isSupportPrePay) {
                                            // Under prepay this way is hidden when in maintenance
                                            // or when the app is not installed locally: its name
                                            // is emptied, so it is not added, and the 4 just ORed
                                            // in is subtracted again.
                                            if (viewModel.isMaintain || !PayUtil.isAlipayLocalInstalled()) {
                                                viewModel.name = "";
                                                cardCacheBean.supportPayType -= 4;
                                            }
                                        }
                                        //微信wechat，仅在已安装微信时
                                    } else if (("WechatScanCode".equalsIgnoreCase(temp.paymentWayID) ||
                                            "OGP_WechatScanCode".equalsIgnoreCase(temp.paymentWayID))
                                            && PayUtil.isWXpayInstalled()) {
                                        cardCacheBean.supportPayType |= 8;
                                        // isAutoPay can only be switched off here: a
                                        // WechatScanCode entry whose thirdTypeStatus lacks bit 8,
                                        // such as 4, clears it, and nothing in this class sets it
                                        // back.
                                        if (cardCacheBean.isAutoPay) {
                                            if ((temp.thirdTypeStatus & 8) != 8) {
                                                cardCacheBean.isAutoPay = false;
                                            }
                                        }
                                        viewModel.name = context.getString(cardCacheBean.isGurantee ? R.string.pay_creditcard_wx_pay_guarantee
                                                : R.string.creditcard_wx_pay);
                                        //字体图标
                                        viewModel.svgColor = R.color.pay_icon_wechat_green;
                                        viewModel.icon = R.raw.pay_icon_ico_wechat;
                                        viewModel.iconGrey = 0;
                                        viewModel.iconDrawableGrey = 0;
                                        viewModel.isMaintain = (temp.thirdTypeStatus & 4) == 4;
                                        viewModel.maintainText =  (viewModel.isMaintain && !TextUtils.isEmpty(temp.thirdSwitchTxt)) ? temp.thirdSwitchTxt : "";
                                        viewModel.activityTitle = cardCacheBean.getStringFromPayDisplaySettings(5);
                                        viewModel.activityContent = cardCacheBean.getStringFromPayDisplaySettings(6);
                                        viewModel.dialogSubmitText = context.getString(R.string.pay_wx_pay_submit);
                                        viewModel.tag = 4;
                                        viewModel.payWaylogCode = "c_pay_payway_wechat";
                                        viewModel.changelogCode = "c_pay_change_wechat";
                                        viewModel.payType=8;
                                        viewModel.infoModel = temp.clone();
                                        // The installation check is already part of the branch
                                        // condition, so under prepay this way is hidden only for
                                        // maintenance.
                                        if (cardCacheBean.isSupportPrePay && viewModel.isMaintain) {
                                            viewModel.name = "";
                                            cardCacheBean.supportPayType -= 8;
                                        }

                                        //百度wallet
                                    } else if ("BDPAY".equalsIgnoreCase(temp.paymentWayID)
                                            && !cardCacheBean.isSupportPrePay) {
                                        // BDPAY and the three branches after it apply only without
                                        // prepay; under prepay such entries fall to the final else
                                        // and get no view model and no bit.
                                        cardCacheBean.supportPayType |= 0x100;
                                        viewModel.name = context.getString(R.string.creditcard_baidu_wallet);
                                        viewModel.svgColor = R.color.pay_icon_baidu_red;
                                        viewModel.icon = R.raw.pay_icon_baidu_svg;
                                        viewModel.iconGrey = 0;
                                        viewModel.iconDrawableGrey = R.drawable.pay_icon_baidu_grey;
                                        viewModel.isMaintain = (temp.thirdTypeStatus & 4) == 4;
                                        viewModel.maintainText =  (viewModel.isMaintain && !TextUtils.isEmpty(temp.thirdSwitchTxt)) ? temp.thirdSwitchTxt : "";
                                        viewModel.activityTitle = cardCacheBean.getStringFromPayDisplaySettings(37);
                                        viewModel.activityContent = cardCacheBean.getStringFromPayDisplaySettings(36);
                                        viewModel.dialogSubmitText = context.getString(R.string.pay_baidu_wallet_submit);
                                        viewModel.tag = 7;
                                        viewModel.payWaylogCode = "c_pay_payway_baiduwallet";
                                        viewModel.changelogCode = "c_pay_change_baiduwallet";
                                        viewModel.payType=256;
                                        viewModel.infoModel = temp.clone();
                                        //三星pay
                                    } else if ("SXPAY".equalsIgnoreCase(temp.paymentWayID)
                                            && !cardCacheBean.isSupportPrePay) {
                                        cardCacheBean.supportPayType |= 0x800;
                                        viewModel.name = context.getString(R.string.creditcard_samsung_pay);
                                        // svgColor -1 goes with a drawable icon rather than a raw
                                        // SVG resource, as in the QQPAY branch.
                                        viewModel.svgColor = -1;
                                        viewModel.icon = R.drawable.pay_icon_samsung_80;
                                        viewModel.iconGrey = 0;
                                        viewModel.iconDrawableGrey = R.drawable.pay_icon_samsung_80_grey;
                                        viewModel.isMaintain = (temp.thirdTypeStatus & 4) == 4;
                                        viewModel.maintainText = (viewModel.isMaintain && !TextUtils.isEmpty(temp.thirdSwitchTxt)) ? temp.thirdSwitchTxt : "";
                                        viewModel.activityTitle = cardCacheBean.getStringFromPayDisplaySettings(47);
                                        viewModel.activityContent = cardCacheBean.getStringFromPayDisplaySettings(48);
                                        viewModel.dialogSubmitText = context.getString(R.string.pay_samsung_pay_submit);
                                        viewModel.tag = 14;
                                        viewModel.payWaylogCode = "c_pay_payway_samsungpay";
                                        viewModel.changelogCode = "c_pay_change_samsungpay";
                                        viewModel.payType=2048;
                                        viewModel.infoModel = temp.clone();
                                    } else if ("QQPAY".equalsIgnoreCase(temp.paymentWayID)
                                            && !cardCacheBean.isSupportPrePay) {
                                        cardCacheBean.supportPayType |= 0x400;
                                        viewModel.name = context.getString(R.string.creditcard_qq_wallet);
                                        viewModel.svgColor = -1;
                                        viewModel.icon = R.drawable.pay_icon_qq_64;
                                        viewModel.iconGrey = R.raw.pay_icon_qq_svg;
                                        viewModel.iconDrawableGrey = 0;
                                        viewModel.isMaintain = (temp.thirdTypeStatus & 4) == 4;
                                        viewModel.maintainText = (viewModel.isMaintain && !TextUtils.isEmpty(temp.thirdSwitchTxt)) ? temp.thirdSwitchTxt : "";
                                        viewModel.activityTitle = cardCacheBean.getStringFromPayDisplaySettings(44);
                                        viewModel.activityContent = cardCacheBean.getStringFromPayDisplaySettings(43);
                                        viewModel.dialogSubmitText = context.getString(R.string.pay_qq_wallet_submit);
                                        viewModel.tag = 13;
                                        viewModel.payWaylogCode = "c_pay_payway_qqpay";
                                        viewModel.changelogCode = "c_pay_change_qqpay";
                                        viewModel.payType=1024;
                                        viewModel.infoModel = temp.clone();
                                    } else if ("EB_CCB".equalsIgnoreCase(temp.paymentWayID)
                                            && !cardCacheBean.isSupportPrePay) {
                                        cardCacheBean.supportPayType |= 0x2000;
                                        viewModel.name = context.getString(R.string.third_ccb_mobile);
                                        viewModel.svgColor = R.color.color_pay_ico_bank_ccb;
                                        viewModel.icon = R.raw.pay_ico_bank_ccb;
                                        viewModel.iconGrey = 0;
                                        viewModel.iconDrawableGrey = 0;
                                        viewModel.isMaintain = (temp.thirdTypeStatus & 4) == 4;
                                        viewModel.maintainText = (viewModel.isMaintain && !TextUtils.isEmpty(temp.thirdSwitchTxt)) ? temp.thirdSwitchTxt : "";
                                        viewModel.activityTitle = cardCacheBean.getStringFromPayDisplaySettings(50);
                                        viewModel.activityContent = cardCacheBean.getStringFromPayDisplaySettings(51);
                                        viewModel.dialogSubmitText = context.getString(R.string.pay_third_ccb_mobile_submit);
                                        viewModel.tag = 10;
                                        viewModel.payWaylogCode = "c_pay_payway_ccb";
                                        viewModel.changelogCode = "c_pay_change_ccb";
                                        viewModel.payType=8192;
                                        viewModel.infoModel = temp.clone();
                                    }else{
                                        // Unrecognised or excluded entries get an empty name,
                                        // which is the only thing that keeps them out of
                                        // thirdPayViewModels.
                                        viewModel.name = "";
                                    }
                                    // Named entries are appended to whatever thirdPayViewModels
                                    // already holds; this method does not clear the list first.
                                    if(!StringUtil.emptyOrNull(viewModel.name)){
                                        cardCacheBean.thirdPayViewModels.add(viewModel);
                                    }
                                }
                            }
                            break;
                        case Traval:
                            // Travel, cash, wallet, guarantee and integral bits are set only
                            // without prepay, so a prepay order offers none of them.
                            if (!cardCacheBean.isSupportPrePay)
                                cardCacheBean.supportPayType |= 1;
                            break;
                        case Cash:
                            if (!cardCacheBean.isSupportPrePay)
                                cardCacheBean.supportPayType |= 0x10;
                            break;
                        case Wallet:
                            if (!cardCacheBean.isSupportPrePay)
                                cardCacheBean.supportPayType |= 0x40;
                            break;
                        case Guarantee:
                            if (!cardCacheBean.isSupportPrePay)
                                cardCacheBean.supportPayType |= 0x80;
                            break;
                        case OtherFncExPayway:
                            // buildPayTakeSpend runs first so that isTakeSpendShow() sees the new
                            // finance data; bit 0x200 is set only when the entry is shown and the
                            // order is not prepay.
                            buildPayTakeSpend(cardCacheBean, response);
                            if (cardCacheBean.takeSpendViewModel.isTakeSpendShow()) {
                                if (!cardCacheBean.isSupportPrePay) {
                                    cardCacheBean.supportPayType |= 0x200;
                                }
                            }
                            break;
                        case Integral:
                            if (!cardCacheBean.isSupportPrePay) {
                                cardCacheBean.supportPayType |= 0x1000;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            //填充银行列表数据
            cardCacheBean.merchantSupport = response.merchantSupport;
            // merchantSupport is read again by sendGetCardInfo, where its bit 4 adds an extend
            // flag to the card lookup.
            cardCacheBean.foreignCardCharge = response.foreignCardCharge;

            // Three buckets: cards marked as used (cardStatusMap bit 1), credit cards (category
            // CCD or CCY) and debit cards (category DC). A used credit card goes into both the
            // used and the credit bucket; a card of any other category is only in the used bucket,
            // if at all.
            ArrayList<CreditCardModel> tempCardOfUsed = new ArrayList<>();
            ArrayList<CreditCardModel> tempCardOfCredit = new ArrayList<>();
            ArrayList<CreditCardModel> tempCardOfDebit = new ArrayList<>();

            for (CreditCardModel creditCardModel : response.creditCardList) {
                if (creditCardModel == null) {
                    continue;
                }
                if ((creditCardModel.cardStatusMap & 1) == 1) {
                    tempCardOfUsed.add(creditCardModel);
                }

                switch (creditCardModel.cardTypeCategory) {
                    case CCD:
                    case CCY:
                        tempCardOfCredit.add(creditCardModel);
                        break;
                    case DC:
                        tempCardOfDebit.add(creditCardModel);
                        break;
                    default:
                        break;
                }
            }

            DateUtil.getCalendarStrBySimpleDateFormat(cardCacheBean.lastGuranteeDay, 6);

            // PaymentDBUtil turns the response cards into view items, with the prepay flag and the
            // order amount passed in for each list.
            cardCacheBean.bankListOfUsed = PaymentDBUtil.getCardInfoListForUsedCard(tempCardOfUsed, cardCacheBean.isSupportPrePay, cardCacheBean.orderInfoModel.mainOrderAmount);

            // The credit and debit maps come from PaymentDBUtil.getCardInfoMap with the same
            // prepay flag and amount as the used list.
            cardCacheBean.bankMapOfCredit = PaymentDBUtil.getCardInfoMap(tempCardOfCredit, cardCacheBean.isSupportPrePay, cardCacheBean.orderInfoModel.mainOrderAmount);
            cardCacheBean.bankMapOfDebit = PaymentDBUtil.getCardInfoMap(tempCardOfDebit, cardCacheBean.isSupportPrePay, cardCacheBean.orderInfoModel.mainOrderAmount);

            // The credit map is flattened into a list; bankListOfCredit is replaced only when that
            // conversion returns non-null, whereas bankListOfDebit takes the result directly.
            ArrayList<CardTableModel> tempCardTableModels = cardCacheBean.changeCardMapToList(cardCacheBean.bankMapOfCredit);

            if(tempCardTableModels != null){
                cardCacheBean.bankListOfCredit = tempCardTableModels;
            }

            cardCacheBean.bankListOfDebit = cardCacheBean.changeCardMapToList(cardCacheBean.bankMapOfDebit);

            // travelMoneyOfTotal from the response is temporary: reCalcTicketTotalAmount below
            // recomputes it from travelTicketList.
            cardCacheBean.travelMoneyOfTotal = response.ticketInfoModel.ticketAmount;
            cardCacheBean.travelMoneyOfPaymentWayID = response.ticketInfoModel.paymentWayID;
            // Bits 8 and 0x10 of merchantSupport mark more credit and more debit cards; a
            // merchantSupport of 24 sets both.
            cardCacheBean.isCreditCardMore = ((response.merchantSupport & 8) == 8);
            cardCacheBean.isDebitCardMore = ((response.merchantSupport & 0x10) == 16);
            // 所有旅游卡 抵扣卡
            ArrayList<TravelTicketPaymentModel> travelTicketList;
            // Integral deduction is offered only when payEType has bit 0x100, the deduction is
            // available and its pay amount is above zero; then travelTicketList becomes a new list
            // holding just that integral model. Otherwise integralMoneyOfTotal is zeroed and
            // travelTicketList keeps what it held.
            if((response.payEType & 0x100) == 256
                    && response.creditDeductionModel.isAvailable
                    && response.creditDeductionModel.creditDefuctionPayAmout.priceValue > 0){
                IntegralPaymentViewModel integralPaymentViewModel = new IntegralPaymentViewModel();
                integralPaymentViewModel.setUpWithProtoModel(response.creditDeductionModel, cardCacheBean.isNeedPrecisedToJiao());
                travelTicketList = new ArrayList<TravelTicketPaymentModel>();
                travelTicketList.add(integralPaymentViewModel);
                cardCacheBean.travelTicketList = travelTicketList;
                // integralMoneyOfTotal gets a new PriceType, so it shares no object with the view
                // model's available amount.
                cardCacheBean.integralMoneyOfTotal = new PriceType(integralPaymentViewModel.getAvailableAmount().priceValue);
            }else{
                cardCacheBean.integralMoneyOfTotal.priceValue = 0;
            }
            // Travel tickets are converted in response order and appended after the existing
            // entries when the list already has some, otherwise they become the list.
            if (!response.ticketInfoModel.travelTicketList.isEmpty()) {
                travelTicketList = new ArrayList<TravelTicketPaymentModel>();
                for(PayTypeTravelTicketModel payTicketModel : response.ticketInfoModel.travelTicketList){
                    TravelTicketPaymentModel ticketModel = new TravelTicketPaymentModel();
                    ticketModel.setUpWithProtoModel(payTicketModel, cardCacheBean.isNeedPrecisedToJiao());
                    travelTicketList.add(ticketModel);
                }

                if(!cardCacheBean.travelTicketList.isEmpty()){
                    cardCacheBean.travelTicketList.addAll(travelTicketList);
                }else{
                    cardCacheBean.travelTicketList = travelTicketList;
                }
            }
            // Only the first wallet entry is used, appended after the tickets. Its available
            // amount becomes walletMoneyOfTotal when the wallet is available, 0 otherwise; with no
            // wallet at all the total is 0 and the payment-way ID is emptied.
            if (!response.walletInfoList.isEmpty()) {
                WalletPaymentViewModel walletModel = new WalletPaymentViewModel();
                // The wallet model receives isNeedPrecisedToJiao() just as the ticket and integral
                // models do.
                walletModel.setUpWithProtoModel(response.walletInfoList.get(0), cardCacheBean.isNeedPrecisedToJiao());
                if(!cardCacheBean.travelTicketList.isEmpty()){
                    cardCacheBean.travelTicketList.add(walletModel);
                }else{
                    travelTicketList = new ArrayList<TravelTicketPaymentModel>();
                    travelTicketList.add(walletModel);
                    cardCacheBean.travelTicketList = travelTicketList;
                }

                if(walletModel.mIsAvailable){
                    cardCacheBean.walletMoneyOfTotal = new PriceType(walletModel.getAvailableAmount().priceValue);
                }else{
                    cardCacheBean.walletMoneyOfTotal.priceValue = 0;
                }
                cardCacheBean.walletMoneyOfPaymentWayID = walletModel.mPaymentID;
            }else{
                cardCacheBean.walletMoneyOfTotal.priceValue = 0;
                cardCacheBean.walletMoneyOfPaymentWayID = "";
            }


           // The list now holds the integral, ticket and wallet models, and the travel total is
           // recomputed from it.
           reCalcTicketTotalAmount(cardCacheBean);

            // Only the first cash and first guarantee entries are kept, as clones; empty lists
            // leave the previous models in place.
            if (!response.cashInfoList.isEmpty())
                cardCacheBean.cashInfoModel = response.cashInfoList.get(0).clone();

            if (!response.guaranteeInfoList.isEmpty())
                cardCacheBean.guaranteeInfoModel = response.guaranteeInfoList.get(0).clone();

            //上次使用支付方式信息
            processLastPayTypeInfo(cardCacheBean, response);

            //构建默认选中支付方式
            buildDefaultSelectPayInfo(cardCacheBean, response);
        }
        //获取支持的支付方式列表
        cardCacheBean.supportPayList = initSupportPayType(cardCacheBean, response.showSortList,response.payEType);
        //creditcard，alipay，wechat 支付 是否推荐
        buildPayRecommend(cardCacheBean, response);

    }

    /**
     * fill takeSpend data in version 2
     *
     * @param mCacheBean
     * @param response
     */
    private void buildPayTakeSpend(PaymentCacheBean mCacheBean, PaymentListSearchResponse response) {
        // Takes the first finance extend pay way from the response into the take-spend view model,
        // creating that model if needed. With no entries the status is set to 0 and the method
        // returns early, leaving isTakeSpendSwitch and its text as they were.
        if (mCacheBean.takeSpendViewModel == null) {
            mCacheBean.takeSpendViewModel = new TakeSpendViewModel();
        }
        TakeSpendViewModel model = mCacheBean.takeSpendViewModel;

        if (null == response || null == response.fncExPayWayInfoList || response.fncExPayWayInfoList.isEmpty()) {
            model.financeExtendPayWayInformationModel.status = 0;
            LogUtil.d("PayFncExPayWayInfoList", "No FncExPayWay data");
            return;
        }

        // The clone is stored before isTakeSpendCanUse runs, because that check receives the whole
        // cache bean and can see the new entry.
        model.financeExtendPayWayInformationModel = response.fncExPayWayInfoList.get(0).clone();

        //更新 cachebean 判断 takeSpend 是否可用
        model.info = PayTakeSendUtil.isTakeSpendCanUse(mCacheBean);

        // The switch is bit 4 of status: a status of 6 turns it on, 8 turns it off. The switch
        // text is only refreshed when on, so an off switch keeps any earlier text.
        mCacheBean.isTakeSpendSwitch = (model.financeExtendPayWayInformationModel.status & 4) == 4;
        if (mCacheBean.isTakeSpendSwitch) {
            mCacheBean.takeSpendSwitchText = TextUtils.isEmpty(model.financeExtendPayWayInformationModel.fncExPaySwitchTxt) ? "" : model.financeExtendPayWayInformationModel.fncExPaySwitchTxt;
        }
    }

  /**
   * 构造优先支付数据模型。计算支付优先级，判断是有可用支付项。
   * mCacheBean:缓存数据对象
   * response:返回结果
   */
  private void buildPayRecommend(PaymentCacheBean mCacheBean, PaymentListSearchResponse response) {
    // Decides whether the first recommendation in the response can be shown and, for card
    // recommendations, which card view item it points to. hasRecommend ends false for missing
    // data, a null defaultPayInfo, empty text, an empty supportPayList, an unknown status, or any
    // failed match.
    if (mCacheBean.recommendViewModel == null) {
      mCacheBean.recommendViewModel = new RecommendViewModel();
    }

    RecommendViewModel recommendViewModel = mCacheBean.recommendViewModel;
    // Missing or empty recommendation data turns hasRecommend off and ends the decision here.
    if (response == null || response.recommendList == null || response.recommendList.isEmpty()) {
      //无推荐数据
      recommendViewModel.hasRecommend = false;
      LogUtil.d("PayRecommend", "No recommend data");
    } else if (mCacheBean.defaultPayInfo == null) {
      // A recommendation needs a default pay way, so this depends on buildDefaultSelectPayInfo
      // having run first.
      recommendViewModel.hasRecommend = false;
      LogUtil.d("PayRecommend", "No defaultPayInfo");
    } else {
      //只取第一条推荐数据
      RecommendModel recommendModel = response.recommendList.get(0);
      //copy一下优先级字段
      //====================start====================
      recommendViewModel.recommendText = recommendModel.recommendText;
      // Only the first recommendation is read; category, brand ID and card info ID come from it.
      recommendViewModel.recommendStatus = recommendModel.recommendStatus;
      recommendViewModel.recommendCategory = recommendModel.category;
      String recommendBrandID = recommendModel.brandID;
      int recommendCardInfoID = recommendModel.cardInfoID;
      //====================end================
      //确认返回的是否可用
      //recommendText + SupportPayTypeList + (recommendStatus&category)
      recommendViewModel.hasRecommend =
          !TextUtils.isEmpty(recommendViewModel.recommendText) && mCacheBean.supportPayList != null
              && !mCacheBean.supportPayList.isEmpty();
      // hasRecommend starts true only with text and a non-empty supportPayList; each branch below
      // can only turn it to false.
      if (!recommendViewModel.hasRecommend) {
        //无推荐类型，没有文案 || 支持的类型列表未返回
        LogUtil.d("PayRecommend", "No recommend pay type, cuz recommendText is empty || supportPayList is empty");
      } else if (recommendViewModel.isRecommendToType() || recommendViewModel.isRecommendToUsedCard()
          || recommendViewModel.isRecommendToSubType()) {
        //推荐支付类型
        if (recommendViewModel.isRecommendToType()) {
          // Type recommendations compare the category with supportPayList codes: 1, 2, 5 and 6
          // just need the code present, and 12 also needs the take-spend switch off. Any other
          // category is looked up as a third-party view model and fails if missing or in
          // maintenance; e.g. category 4 with a WechatScanCode entry in maintenance gives false.
          switch (recommendViewModel.recommendCategory) {
            case 1: {
              boolean isContainPaytype = mCacheBean.supportPayList.contains(1);
              recommendViewModel.hasRecommend = isContainPaytype;
              break;
            }
            case 2:
              recommendViewModel.hasRecommend = mCacheBean.supportPayList.contains(2);
              break;
            case 5:
              recommendViewModel.hasRecommend = mCacheBean.supportPayList.contains(5);
              break;
            case 6:
              recommendViewModel.hasRecommend = mCacheBean.supportPayList.contains(6);
              break;
            case 12:
              recommendViewModel.hasRecommend = mCacheBean.supportPayList.contains(12);
              if (recommendViewModel.hasRecommend) {
                recommendViewModel.hasRecommend = !mCacheBean.isTakeSpendSwitch;
              }
              break;
            default:
              //其他支付类型
              ThirdPayViewModel thirdPayViewModel =
                  mCacheBean.getThirdPayViewModel((recommendViewModel.recommendCategory));
              if (thirdPayViewModel != null) {
                //检测有无维护中
                recommendViewModel.hasRecommend = !thirdPayViewModel.isMaintain;
              } else {
                //特殊处理：列表不存在该支付方式
                recommendViewModel.hasRecommend = false;
              }
              break;
          }
          if (!recommendViewModel.hasRecommend) {
            //无推荐类型，推荐支付类型但是类型不匹配
            LogUtil.d("PayRecommend",
                "No recommend pay type, cuz recommend payType but category is " + recommendViewModel.recommendCategory);
          }
        } else {
          //推荐支付卡，我的银行卡/信用卡/借记卡
          //信用卡判断
          boolean isCreditCard = recommendViewModel.recommendCategory == 1;
          // cardViewItemModel is cleared first, so any outcome other than a successful match
          // leaves it null. Category 1 means a credit card for matching; any other category means
          // a debit card.
          recommendViewModel.cardViewItemModel = null;
          List<? extends CreditCardViewItemModel> usableCardList = null;
          if (recommendViewModel.isRecommendToUsedCard()) {
            //我的常用卡，对比BankList cardInfoID
            usableCardList = mCacheBean.bankListOfUsed;
            if (usableCardList == null || usableCardList.isEmpty()) {
              recommendViewModel.hasRecommend = false;
              LogUtil.d("PayRecommend", "No recommend pay type, cuz recommend usedCard, but bankListOfUsed is empty");
            } else {
              //匹配可用卡
              for (CreditCardViewItemModel cardViewItemModel : usableCardList) {
                // A used card matches on cardInfoId, then on credit versus debit type, and must
                // not have isCardSwitch set; the first such card wins. A card with the right ID
                // but isCardSwitch set is skipped and the search goes on.
                boolean cardInfoIDEquals = recommendCardInfoID == cardViewItemModel.cardInfoId;
                if (!cardInfoIDEquals) {
                  continue;
                }
                // The credit test covers CCY and CCD; every other category counts as debit.
                boolean paymentTypeEquals = false;
                if (cardViewItemModel.cardTypeCategory == PaymentCardTypeCategoryEnum.CCY
                    || cardViewItemModel.cardTypeCategory == PaymentCardTypeCategoryEnum.CCD) {
                  paymentTypeEquals = isCreditCard == true;
                } else {
                  paymentTypeEquals = isCreditCard == false;
                }
                if (!paymentTypeEquals) {
                  continue;
                }
                if (!cardViewItemModel.isCardSwitch) {
                  //可用,返回
                  recommendViewModel.cardViewItemModel = cardViewItemModel;
                  // Returning here keeps hasRecommend true with the matched card set.
                  return;
                }
              }
              //常用卡cardInfoID列表中没有
              recommendViewModel.hasRecommend = false;
              LogUtil.d("PayRecommend",
                  "No recommend pay type, cuz recommend usedCard, but such card cardInfoId " + recommendCardInfoID);
            }
          } else if (recommendViewModel.isRecommendToSubType()) {
            // 推荐信用卡或者借记卡
            usableCardList = isCreditCard ? mCacheBean.bankListOfCredit : mCacheBean.bankListOfDebit;
            // The brand ID must be non-empty before the loop, which is why equals can be called on
            // it directly.
            if (usableCardList == null || usableCardList.isEmpty() || TextUtils.isEmpty(recommendBrandID)) {
              recommendViewModel.hasRecommend = false;
              LogUtil.d("PayRecommend",
                  "No recommend pay type, cuz recommend credit/debit card, but bankList is empty & brandId is"
                      + recommendBrandID);
            } else {
              //匹配可用卡
              for (CreditCardViewItemModel cardViewItemModel : usableCardList) {
                // Sub-type matches use the brand ID instead of cardInfoId; otherwise the rules are
                // the same as for used cards.
                boolean brandIDEquals = recommendBrandID.equals(cardViewItemModel.payWayViewModel.brandID);
                if (!brandIDEquals) {
                  continue;
                }
                boolean paymentTypeEquals = false;
                if (cardViewItemModel.cardTypeCategory == PaymentCardTypeCategoryEnum.CCY
                    || cardViewItemModel.cardTypeCategory == PaymentCardTypeCategoryEnum.CCD) {
                  paymentTypeEquals = isCreditCard == true;
                } else {
                  paymentTypeEquals = isCreditCard == false;
                }
                if (!paymentTypeEquals) {
                  continue;
                }
                if (!cardViewItemModel.isCardSwitch) {
                  //可用,返回
                  recommendViewModel.cardViewItemModel = cardViewItemModel;
                  return;
                }
              }
              //信用卡/借记卡列表中没有
              recommendViewModel.hasRecommend = false;
              LogUtil.d("PayRecommend",
                  "No recommend pay type, cuz recommend credit/debit card, but no such card brandId is "
                      + recommendBrandID);
            }
          }
        }
      } else {
        //推荐状态不可识别
        recommendViewModel.hasRecommend = false;
        LogUtil.d("PayRecommend",
            "No recommend pay type, cuz recommendStatus is " + recommendViewModel.recommendStatus);
      }
    }
  }

  //构建支持的支付方式
  private List<Integer> initSupportPayType(PaymentCacheBean mCacheBean,
      List<ShowSortEntityModel> showSortEntityList, int supportPayListByThridPart) {
    // Turns supportPayType bits into the page codes of supportPayList, then sorts and prunes them.
    // The codes are: 256 to 7, 8 to 4 (with PayUtil.isWXpayInstalled()), 2 to 1 and/or 2 depending
    // on payEType bits 512 and 1024, 4 to 3, 16 to 5, 128 to 6, 512 to 12, 1024 to 13 (with
    // PayUtil.isSupportQQWallet()), 8192 to 10 and 2048 to 14.
    List<Integer> supportPayList = new ArrayList<Integer>();
    int totalSupportPayType = mCacheBean.supportPayType;
    // Nothing is added when supportPayType is 0 or 1; 1 is the travel bit alone, which has no page
    // code. For supportPayType 6 (bits 2 and 4) with payEType containing 512 but not 1024, the
    // list is [1, 3] before sorting.
    if (totalSupportPayType > 1) {
      //判断是否支持百度
      boolean isSupportBaiDuWallet = PaymentType.containPayType(totalSupportPayType, 256);
      if (isSupportBaiDuWallet) {
        supportPayList.add(7);
      }

      //判断微信
      boolean bWeChatFlag = PaymentType.containPayType(totalSupportPayType, 8);
      // Code 4 also needs PayUtil.isWXpayInstalled() here, even though the fill step already
      // required it before setting bit 8.
      if (bWeChatFlag && PayUtil.isWXpayInstalled()) {
        supportPayList.add(4);
      }

      //判断BankCard
      boolean bCardFlag = PaymentType.containPayType(totalSupportPayType, 2);
      // Bank cards add code 1 when payEType has bit 512 and code 2 when it has bit 1024;
      // isHaveForeignCard is set only inside the first case, from bit 2048, and is never cleared
      // here.
      if (bCardFlag) {
        // 银行卡
        if (PaymentType.containPayType(supportPayListByThridPart, 512)) {
          supportPayList.add(1);
          if (PaymentType.containPayType(supportPayListByThridPart, 2048)) {
            mCacheBean.isHaveForeignCard = true;
          }
        }
        // 其他银行卡
        if (PaymentType.containPayType(supportPayListByThridPart, 1024)) {
          supportPayList.add(2);
        }
      }

      //判断支付宝
      boolean bAlibaoFlag = PaymentType.containPayType(totalSupportPayType, 4);
      if (bAlibaoFlag) {
        supportPayList.add(3);
      }

      //判断现金
      boolean bCashFlag = PaymentType.containPayType(totalSupportPayType, 16);
      if (bCashFlag) {
        supportPayList.add(5);
      }

      //判断提供担保
      boolean bGuaranteeFlag = PaymentType.containPayType(totalSupportPayType, 128);
      if (bGuaranteeFlag) {
        supportPayList.add(6);
      }

      //判断是否支持花呗
      boolean isSupportTakeSpent = PaymentType.containPayType(totalSupportPayType, 512);
      if (isSupportTakeSpent) {
        supportPayList.add(12);
      }

      //判断是否支持QQ
      boolean isSupportQQWallet = PaymentType.containPayType(totalSupportPayType, 1024);
      // Code 13 also needs PayUtil.isSupportQQWallet() at this point.
      if (isSupportQQWallet && PayUtil.isSupportQQWallet()) {
        supportPayList.add(13);
      }

      //判断是否支持建行
      boolean isSupportCCBPay = PaymentType.containPayType(totalSupportPayType, 8192);
      if (isSupportCCBPay) {
        supportPayList.add(10);
      }

      //判断是否支持新生
      boolean isSupportNewSunPay = PaymentType.containPayType(totalSupportPayType, 2048);
      if (isSupportNewSunPay) {
        supportPayList.add(14);
      }

    }

    //支持支付方式列表排序
    if (supportPayList.size() > 1) {
      // Sorting by PayUtil.sortSupportPayType with the server's showSortList runs only for two or
      // more codes.
      supportPayList = PayUtil.sortSupportPayType(mCacheBean, supportPayList, showSortEntityList);
    }

    //预付时移除不支持的支付方式
    if (mCacheBean.isSupportPrePay) {
      // Integer.valueOf makes List.remove(Object) remove the code value; remove(12) with an int
      // would remove by index instead. Prepay drops 12, 5, 6, 13, 7, 10 and 14, and also 3 when
      // the app is not installed locally.
      supportPayList.remove(Integer.valueOf(12));
      supportPayList.remove(Integer.valueOf(5));
      supportPayList.remove(Integer.valueOf(6));
      supportPayList.remove(Integer.valueOf(13));
      supportPayList.remove(Integer.valueOf(7));
      supportPayList.remove(Integer.valueOf(10));
      supportPayList.remove(Integer.valueOf(14));

      if (!PayUtil.isAlipayLocalInstalled()) {
        supportPayList.remove(Integer.valueOf(3));
      }
    }

    return supportPayList;
  }

  /**
   * 构建默认支付方式
   *
   * @param cacheBean 缓存对象
   * @param reponse 查询协议返回
   */
  private void buildDefaultSelectPayInfo(PaymentCacheBean cacheBean, PaymentListSearchResponse reponse) {
    //1.如果有返回默认支付方式
    if (cacheBean != null && reponse != null && reponse.selectPaytypeList != null
        && reponse.selectPaytypeList.size() > 0) {
      // Only the first entry of selectPaytypeList is used. A missing or empty list leaves
      // defaultPayInfo as it was; an entry without paymentWayID clears it.
      SelectPayTypeInfoModel responsePayInfo = reponse.selectPaytypeList.get(0);
      // 如果未返回paymentWayId则清空默认支付方式
      if (TextUtils.isEmpty(responsePayInfo.paymentWayID)) {
        cacheBean.defaultPayInfo = null;
        return;
      }
      // lastPayType collects a supportPayType bit; each later check runs only while it is still 0,
      // so the order third party, cash, guarantee, finance, card sets the priority.
      PayInfoModel payInfoModel = null;
      int lastPayType = 0;
      CreditCardViewItemModel creditCardViewItemModel = null;
      //第三方支付
      if (cacheBean.thirdPayViewModels != null && cacheBean.thirdPayViewModels.size() > 0) {
        // Third-party matching needs at least one third-party view model; the response's entries
        // are then searched with an exact paymentWayID match, and the ID is mapped to its bit
        // ignoring case.
        for (ThirdPartyInformationModel third : reponse.thirdPartyList) {
          if (responsePayInfo.paymentWayID.equals(third.paymentWayID)) {
            if ("EB_MobileAlipay".equalsIgnoreCase(responsePayInfo.paymentWayID)
                || "OGP_Alipay".equalsIgnoreCase(responsePayInfo.paymentWayID)) { // alipay
              lastPayType = 4;
              break;
            } else if ("WechatScanCode".equalsIgnoreCase(responsePayInfo.paymentWayID)
                || "OGP_WechatScanCode".equalsIgnoreCase(responsePayInfo.paymentWayID)
                ) { // 微信支付
              //判断微信是否安装
              if (PayUtil.isWXpayInstalled()) {
                // WechatScanCode counts only with WeChat installed; otherwise the first used card
                // becomes the default, if there is one, and the search stops either way.
                lastPayType = 8;
              } else {
                //常用银行卡
                if (cacheBean.bankListOfUsed != null && cacheBean.bankListOfUsed.size() > 0) {
                  lastPayType = 2;
                  creditCardViewItemModel = cacheBean.bankListOfUsed.get(0);
                }
                break;
              }
              break;
            } else if ("BDPAY".equalsIgnoreCase(responsePayInfo.paymentWayID)) { //百度支付
              // The remaining third-party IDs map to their bits directly, with no installation
              // check.
              lastPayType = 256;
              break;
            } else if ("QQPAY".equalsIgnoreCase(responsePayInfo.paymentWayID)) {//QQ钱包
              lastPayType = 1024;
              break;
            } else if ("EB_CCB".equalsIgnoreCase(responsePayInfo.paymentWayID)) { //建行支付
              lastPayType = 8192;
              break;
            } else if ("SXPAY".equalsIgnoreCase(responsePayInfo.paymentWayID)) {//新生支付
              lastPayType = 2048;
              break;
            }
          }
        }
      }

      //现金支付
      if ((lastPayType == 0) && (reponse != null) && (reponse.cashInfoList != null)
          && (reponse.cashInfoList.size() > 0) && (reponse.cashInfoList.get(0).paymentWayID.equals(
          responsePayInfo.paymentWayID))) {
        // Cash, guarantee and finance each compare with the first entry of their list only.
        lastPayType = 16;
      }

      //提供担保
      if ((lastPayType == 0) && (reponse != null) && (reponse.guaranteeInfoList != null)
          && (reponse.guaranteeInfoList.size() > 0) && (responsePayInfo.paymentWayID.equals(
          reponse.guaranteeInfoList.get(0).paymentWayID))) {
        lastPayType = 128;
      }

      //花呗支付处理
      if ((lastPayType == 0) && (reponse.fncExPayWayInfoList != null) && (reponse.fncExPayWayInfoList.size() > 0)
          && (responsePayInfo.paymentWayID.equals(reponse.fncExPayWayInfoList.get(0).paymentWayID))) {
        lastPayType = 512;
      }

      //银行卡
      if ((lastPayType == 0) && (reponse != null) && (reponse.creditCardList != null) && reponse.creditCardList.size()
          > 0) {
        //1)我的常用卡支付
        if (responsePayInfo.cardStatusBitMap == 1 && cacheBean.bankListOfUsed != null
            && cacheBean.bankListOfUsed.size() > 0) { //我的常用卡支付
          //判断该卡是否在bankListOfUsed中，决定是否为默认
          for (CreditCardViewItemModel creditCardViewItemModel_tmp : cacheBean.bankListOfUsed) {
            // With cardStatusBitMap exactly 1 and a non-empty used list, the default must be a
            // used card equal on paymentWayID, cardTypeId and cardInfoId; any other case searches
            // credit cards, then debit cards, by paymentWayID alone. Matches are cloned.
            if (creditCardViewItemModel_tmp.paymentWayID.equals(responsePayInfo.paymentWayID)
                && creditCardViewItemModel_tmp.cardTypeId == responsePayInfo.cardTypeID
                && creditCardViewItemModel_tmp.cardInfoId == responsePayInfo.cardInfoId) {
              lastPayType = 2;
              creditCardViewItemModel = creditCardViewItemModel_tmp.clone();
              break;
            }
          }
        } else { // 其他银行卡支付
          //2)信用卡支付
          if (cacheBean.bankListOfCredit != null && cacheBean.bankListOfCredit.size() > 0) {
            for (CardTableModel creditCardTableModel : cacheBean.bankListOfCredit) {
              // The first credit card with the same paymentWayID wins; debit cards are tried only
              // if none matched.
              if (creditCardTableModel.paymentWayID.equals(responsePayInfo.paymentWayID)) {
                lastPayType = 2;
                creditCardViewItemModel = creditCardTableModel.clone();
                break;
              }
            }
          }
          //3)借记卡支付
          if ((lastPayType == 0) && (cacheBean.bankListOfDebit != null) && (cacheBean.bankListOfDebit.size() > 0)) {
            for (CardTableModel creditCardTableModel : cacheBean.bankListOfDebit) {
              if (creditCardTableModel.paymentWayID.equals(responsePayInfo.paymentWayID)) {
                lastPayType = 2;
                creditCardViewItemModel = creditCardTableModel.clone();
                break;
              }
            }
          }
        }
      }

      // 需要填默认选择信息
      if (lastPayType != 0) {
        // selectThirdPayViewModel is overwritten with the lookup result for every non-zero
        // lastPayType, card defaults included.
        cacheBean.selectThirdPayViewModel = cacheBean.getThirdPayViewModelByPayType(lastPayType);
        //如果默认支付方式不在支持支付列表中则默认用常用卡第一张
        if (lastPayType != 2 && cacheBean.selectThirdPayViewModel == null
            && cacheBean.bankListOfUsed != null && cacheBean.bankListOfUsed.size() > 0) {
          // When the lookup returns null for a non-card type, the first used card replaces it;
          // e.g. a cash default (16) with no view model for 16 and a non-empty used list ends as
          // card type 2.
          lastPayType = 2;
          creditCardViewItemModel = cacheBean.bankListOfUsed.get(0);
        }
        // defaultPayInfo is built only when a card or a third-party view model was found; a cash
        // default with no view model and an empty used list ends as null, which makes
        // buildPayRecommend turn the recommendation off.
        if (creditCardViewItemModel != null || cacheBean.selectThirdPayViewModel != null) {
          payInfoModel = new PayInfoModel(lastPayType, creditCardViewItemModel);
        }
      }
      // defaultPayInfo is assigned on every path that reaches here, null when nothing qualified.
      cacheBean.defaultPayInfo = payInfoModel;
    }
  }

  //重新计算返程票总金额
  private void reCalcTicketTotalAmount(PaymentCacheBean cardCacheBean) {
    // Rebuilds travelMoneyOfTotal from scratch: only available tickets of type X or Y count.
    // Available X of 3000, unavailable Y of 2000 and available W of 500 give 3000. A null list is
    // first replaced by an empty one, so later code can iterate it.
    if (cardCacheBean != null) {
      if (cardCacheBean.travelTicketList == null) {
        cardCacheBean.travelTicketList = new ArrayList<TravelTicketPaymentModel>();
      }
      cardCacheBean.travelMoneyOfTotal.priceValue = 0;
      for (TravelTicketPaymentModel travel : cardCacheBean.travelTicketList) {
        //可售状态
        if (travel.mIsAvailable) {
          // Ticket types other than X and Y, and unavailable tickets, add nothing.
          if (travel.mTicketType == TravelTicketTypeEnum.X || travel.mTicketType == TravelTicketTypeEnum.Y) {
            cardCacheBean.travelMoneyOfTotal.priceValue += travel.getAvailableAmount().priceValue;
          }
        }
      }
    }
  }

  /**
   * 处理上次支付方式数据
   *
   * @param cardCacheBean 缓存Bean
   * @param reponse 返回结果
   */
  private void processLastPayTypeInfo(PaymentCacheBean cardCacheBean, PaymentListSearchResponse reponse) {
    // Fills lastPayInfoModel from the response only while it is still null, so a value set before
    // the call is kept. Priority: first card with cardStatusMap bit 0x80, then first third-party
    // entry with status bit 1 and a known ID, then finance status bit 8, then cash status bit 1,
    // then any guarantee entry.
    if (cardCacheBean == null || reponse == null) {
      return;
    }
    // 我的常用卡
    for (CreditCardModel model : reponse.creditCardList) {
      // The card is turned into a view item with the prepay flag, and its type code is 2.
      if (cardCacheBean.lastPayInfoModel == null && (model.cardStatusMap & 0x80) == 0x80) {
        cardCacheBean.lastPayInfoModel = new PayInfoModel(
            2,
            PaymentDBUtil.getCardViewModelFromResponseModel(model, cardCacheBean.isSupportPrePay));
        break;
      }
    }
    // 第三方支付
    if (cardCacheBean.lastPayInfoModel == null && reponse.thirdPartyList != null
        && reponse.thirdPartyList.size() > 0) {
      for (ThirdPartyInformationModel temp : reponse.thirdPartyList) {
        // A flagged entry with an unknown paymentWayID is passed over and the scan continues with
        // the next entry.
        if ((temp.thirdTypeStatus & 1) == 1) {
          if ("EB_MobileAlipay".equalsIgnoreCase(temp.paymentWayID)
              || "OGP_Alipay".equalsIgnoreCase(temp.paymentWayID)) { // alipay
            cardCacheBean.lastPayInfoModel = new PayInfoModel(4, null);
            break;
          } else if ("WechatScanCode".equalsIgnoreCase(temp.paymentWayID)
              || "OGP_WechatScanCode".equalsIgnoreCase(temp.paymentWayID)) { // 微信支付
            cardCacheBean.lastPayInfoModel = new PayInfoModel(8, null);
            break;
          } else if ("BDPAY".equalsIgnoreCase(temp.paymentWayID)) { // 百度支付
            cardCacheBean.lastPayInfoModel = new PayInfoModel(256, null);
            break;
          } else if ("QQPAY".equalsIgnoreCase(temp.paymentWayID)) { // QQ钱包
            cardCacheBean.lastPayInfoModel = new PayInfoModel(1024, null);
            break;
          } else if ("EB_CCB".equalsIgnoreCase(temp.paymentWayID)) { // 建行支付
            cardCacheBean.lastPayInfoModel = new PayInfoModel(8192, null);
            break;
          } else if ("SXPAY".equalsIgnoreCase(temp.paymentWayID)) { // 新生支付
            cardCacheBean.lastPayInfoModel = new PayInfoModel(2048, null);
            break;
          }
        }
      }
    }
    // 花呗
    if (cardCacheBean.lastPayInfoModel == null && reponse.fncExPayWayInfoList != null
        && reponse.fncExPayWayInfoList.size() > 0) {
      for (FinanceExtendPayWayInformationModel temp : reponse.fncExPayWayInfoList) {
        // Finance entries need status bit 8; cash entries below need status bit 1.
        if ((temp.status & 8) == 8) {
          cardCacheBean.lastPayInfoModel = new PayInfoModel(512, null);
          break;
        }
      }
    }

    // 现金支付
    if (cardCacheBean.lastPayInfoModel == null && reponse.cashInfoList != null && reponse.cashInfoList.size() > 0) {
      for (CashABInformationModel model : reponse.cashInfoList) {
        if ((model.cashStatus & 1) == 1) {
          cardCacheBean.lastPayInfoModel = new PayInfoModel(16, null);
          break;
        }
      }
    }

    //提供担保
    if (cardCacheBean.lastPayInfoModel == null && reponse != null && reponse.guaranteeInfoList != null
        && reponse.guaranteeInfoList.size() > 0) {
      // Guarantee has no status check: any non-empty guarantee list sets it when nothing earlier
      // matched.
      cardCacheBean.lastPayInfoModel = new PayInfoModel(128, null);
    }
  }

    /**
     * Builds the payment verification request from the cached payment state and the
     * submitted order, sends it and handles the success and failure callbacks.
     * Returns null when either the cache bean or the order model is missing.
     */
    public SenderResultModel sendVerifyPaymentInfo(final PaymentCacheBean payCachebean,
            BasicUseTypeEnum useTypeEnum, final OrderSubmitPaymentModel orderSubmitPaymentModel, int pageType) {
        if (payCachebean == null || orderSubmitPaymentModel == null) {
            return null;
        }
        final SenderResultModel submitPayResultModel = createSenderResult("sendVerifyPaymentInfo");
        // The start time feeds the time-cost trace logged in both callbacks under the code chosen
        // below.
        final long startVerifyPaymentTime = System.currentTimeMillis();
        PayUtil.logTrace("o_pay_verify_payinfo",
                orderSubmitPaymentModel.orderInfoModel.orderID + "",
                payCachebean.requestID + "", payCachebean.mBuzTypeEnum + "", "", "");
        final String code;
        BusinessRequestEntity businessRequestEntity;
        final PaymentSubmitSearchRequest request = new PaymentSubmitSearchRequest();
        // Bit 4 of opAdapterBitMap switches the real service code and the trace name: a bitmap of
        // 0x14 uses 31000303 and o_pay_timecost_303, one of 0x10 uses 31000301 and
        // o_pay_timecost_301.
        if ((orderSubmitPaymentModel.opAdapterBitMap & 4) == 4) {
            code = "o_pay_timecost_303";
            request.setRealServiceCode("31000303");
        } else {
            code = "o_pay_timecost_301";
            request.setRealServiceCode("31000301");
        }

        businessRequestEntity = BusinessRequestEntity.getInstance();
        businessRequestEntity.setRequestBean(request);

        request.serviceVersion = PayUtil.getServiceVersion();
        request.platform = 2;
        request.businessEType = orderSubmitPaymentModel.businessTypeEnum;
        request.useEType = useTypeEnum;
        // userSourceType is always 0 here, unlike the list queries, which send 10 when the WeChat
        // pay mark is present.
        request.userSourceType = 0;
        request.subPayType = payCachebean.subPayType;
        request.subUseEType = payCachebean.subUseEType;
        request.oPAdapterBitMap = orderSubmitPaymentModel.opAdapterBitMap;
        request.requestID = payCachebean.requestID;
        request.activityKey = payCachebean.activityKey;
        request.lastPayForTime = payCachebean.lastPayForTime;
        request.maxActivityCount = payCachebean.maxActivityCount;
        request.payRestrictModel = payCachebean.payRestrictModel;
        request.foreignCardCharge = payCachebean.foreignCardCharge;
        // The seqId left by an earlier risk result (16 or 17) is sent back here; both callbacks
        // clear it again.
        request.seqID = payCachebean.seqId;

        // pageType 2 means Update; 1 and any other value mean Add.
        switch (pageType) {
            case 1:
                request.operateType = BasicOperateTypeEnum.Add;
                break;
            case 2:
                request.operateType = BasicOperateTypeEnum.Update;
                break;
            default:
                request.operateType = BasicOperateTypeEnum.Add;
                break;
        }
        PayOrderInformationModel orderInfoModel = new PayOrderInformationModel();
        if(orderSubmitPaymentModel.orderInfoModel != null) {
            // Only the exact currency RMB is renamed to CNY; other codes pass through.
            if (orderSubmitPaymentModel.orderInfoModel.mainCurrency.equals("RMB")) {
                orderInfoModel.currency = "CNY";
            } else {
                orderInfoModel.currency = orderSubmitPaymentModel.orderInfoModel.mainCurrency;
            }
            orderInfoModel.orderAmount = orderSubmitPaymentModel.orderInfoModel.mainOrderAmount;
            // As in the list query, orderID is the int-cast ID and orderIDExtend the full value.
            orderInfoModel.orderID = (int) orderSubmitPaymentModel.orderInfoModel.orderID;
            orderInfoModel.orderIDExtend = orderSubmitPaymentModel.orderInfoModel.orderID;
            orderInfoModel.orderDesc = orderSubmitPaymentModel.orderInfoModel.orderDesc;
            orderInfoModel.externalNo = orderSubmitPaymentModel.orderInfoModel.externalNOForGroup;
            orderInfoModel.recallType = orderSubmitPaymentModel.orderInfoModel.recallTypeForPay;
        }
        // autoApplyBill and paymentNotify are set even when orderInfoModel is null.
        orderInfoModel.autoApplyBill = payCachebean.isAutoApplyBill;
        orderInfoModel.paymentNotify = payCachebean.paymentNotifyUrl;

        request.orderInfoModel = orderInfoModel;

        if(orderSubmitPaymentModel != null) {
            // payEType comes from PayUtil.buildPayETypeWithinOrderPaymentModel, not from the
            // static method of the same name in this class.
            request.payEType = PayUtil.buildPayETypeWithinOrderPaymentModel(orderSubmitPaymentModel);
        }

        PayTicketInformationModel travelTicketInfoModel = null;
        // Ticket info is sent only for a positive travel amount. Its list holds selected tickets
        // except types W and I, with W tickets feeding the wallet part below; if the cache holds
        // tickets but none qualify, the list is sent empty.
        if (orderSubmitPaymentModel.isUseTravelMoney
                && orderSubmitPaymentModel.travelMoneyOfUsed.priceValue > 0) {
            travelTicketInfoModel = new PayTicketInformationModel();
            travelTicketInfoModel.password = orderSubmitPaymentModel.travelMoneyOfPassword;

            PriceType ticketAmount = new PriceType();
            ticketAmount.priceValue = orderSubmitPaymentModel.travelMoneyOfUsed.priceValue;
            travelTicketInfoModel.ticketAmount = ticketAmount;
            travelTicketInfoModel.paymentWayID = orderSubmitPaymentModel.travelMoneyOfPaymentWayID;

            if (!payCachebean.travelTicketList.isEmpty()) {
                ArrayList<PayTravelTicketModel> travelTicketList = new ArrayList<>();
                for (TravelTicketPaymentModel ticketModelInCache : payCachebean.travelTicketList) {
                    if (ticketModelInCache.mIsSelected
                            && ticketModelInCache.mTicketType != TravelTicketTypeEnum.W
                            && ticketModelInCache.mTicketType != TravelTicketTypeEnum.I) {
                        PayTravelTicketModel payTicketMdoel = new PayTravelTicketModel();
                        payTicketMdoel.ticketEType = ticketModelInCache.mTicketType.changeToBasicEnum();
                        payTicketMdoel.ticketID = ticketModelInCache.mTicketID;
                        payTicketMdoel.amount = ticketModelInCache.getOrderPayAmount();
                        payTicketMdoel.needFee = ticketModelInCache.mOriginNeedFee;
                        payTicketMdoel.feeRate = ticketModelInCache.mOriginFeeRate;
                        payTicketMdoel.feeAmount = ticketModelInCache.getServiceFeePrice();
                        payTicketMdoel.brandId = ticketModelInCache.mPayWayViewModel.brandID;
                        payTicketMdoel.brandType = ticketModelInCache.mPayWayViewModel.brandType;
                        payTicketMdoel.channelId = ticketModelInCache.mPayWayViewModel.channelID;
                        travelTicketList.add(payTicketMdoel);
                    }
                }
                travelTicketInfoModel.travelTicketList = travelTicketList;
            }
        }

        request.travelTicketInfoModel = travelTicketInfoModel;

        PayCreditCardInformationModel creditCardInfoModel = null;
        // Card info is built only when the order uses a card and one is selected; otherwise
        // creditCardInfoModel is sent as null.
        if (orderSubmitPaymentModel.isUseCreditCard
                && orderSubmitPaymentModel.cardViewPageModel != null
                && orderSubmitPaymentModel.cardViewPageModel.selectCreditCard != null) {
            creditCardInfoModel = new PayCreditCardInformationModel();
            creditCardInfoModel.paymentWayID = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.paymentWayID;
            // The foreign-card fee is added only for a card with isHaveForeignCardCharge.
            if(orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.isHaveForeignCardCharge){
                request.foreignCardFee.priceValue = orderSubmitPaymentModel.foreignCardFee.priceValue;
            }

            // A new card is always Add; an existing card maps ADD, UPDATE and CHECK, and any other
            // operateEnum leaves the model's default operateType.
            if (orderSubmitPaymentModel.cardViewPageModel.isNewCard) {
                creditCardInfoModel.operateType = BasicOperateTypeEnum.Add;
            }else {
                switch (orderSubmitPaymentModel.cardViewPageModel.operateEnum) {
                    case ADD:
                        creditCardInfoModel.operateType = BasicOperateTypeEnum.Add;
                        break;
                    case UPDATE:
                        creditCardInfoModel.operateType = BasicOperateTypeEnum.Update;
                        break;
                    case CHECK:
                        creditCardInfoModel.operateType = BasicOperateTypeEnum.Check;
                        break;
                    default:
                        break;
                }
            }
            // date is read once from the selected card and used by every operation type.
            AddCardInformationModel addCardInfoModel = null;
            CheckCardInformationModel checkCardInfoModel = null;
            CheckCardInformationModel updateCardInfoModel = null;
            String date = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard
                    .getExpireDate();
            // Each operation fills exactly one of the three card models; the other two stay null
            // and are sent that way.
            switch (creditCardInfoModel.operateType) {
                case Add:
                    addCardInfoModel = new AddCardInformationModel();
                    addCardInfoModel.cardHolder = orderSubmitPaymentModel.cardViewPageModel.cardHolderName;
                    addCardInfoModel.cardNumber = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.getCardNum();
                    addCardInfoModel.cardTypeID = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeId;
                    addCardInfoModel.cardTypeMain = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeMain;
                    addCardInfoModel.cVV2 = orderSubmitPaymentModel.cardViewPageModel.cvvNo;
                    addCardInfoModel.expireDate = date;
                    if (orderSubmitPaymentModel.cardViewPageModel.idCard != null) {
                        addCardInfoModel.iDCardNumber = orderSubmitPaymentModel.cardViewPageModel.idCard.iDCardNo;
                        addCardInfoModel.iDCardType = orderSubmitPaymentModel.cardViewPageModel.idCard.iDCardType;
                    }
                    addCardInfoModel.isLast4Pay = orderSubmitPaymentModel.cardViewPageModel.saveAsUsedCard;
                    addCardInfoModel.cardTypeCategory = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeCategory;
                    addCardInfoModel.verifyCode = orderSubmitPaymentModel.cardViewPageModel.verifyNo;
                    addCardInfoModel.referenceID = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.referenceID;
                    addCardInfoModel.mobilephone = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.phoneNO;
                    break;

                // Update and Check fill a CheckCardInformationModel the same way and differ only
                // in the field it ends up in; both send the number as cardNumFirstAndLast with an
                // empty last4Code, whereas ReUpdate sends it as cardNumber and leaves out the ID
                // card and holder.
                case Update:
                    updateCardInfoModel = new CheckCardInformationModel();
                    updateCardInfoModel.cardTypeID = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeId;
                    updateCardInfoModel.cardTypeMain = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeMain;
                    updateCardInfoModel.cVV2 = orderSubmitPaymentModel.cardViewPageModel.cvvNo;
                    updateCardInfoModel.expireDate = date;
                    updateCardInfoModel.last4Code = "";
                    updateCardInfoModel.cardNumFirstAndLast = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.getCardNum();
                    updateCardInfoModel.cardTypeCategory = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeCategory;
                    updateCardInfoModel.verifyCode = orderSubmitPaymentModel.cardViewPageModel.verifyNo;
                    updateCardInfoModel.referenceID = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.referenceID;
                    updateCardInfoModel.mobilephone = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.phoneNO;
                    updateCardInfoModel.cardInfoId = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardInfoId;
                    if (orderSubmitPaymentModel.cardViewPageModel.idCard != null) {
                        updateCardInfoModel.iDCardNumber = orderSubmitPaymentModel.cardViewPageModel.idCard.iDCardNo;
                        updateCardInfoModel.iDCardType = orderSubmitPaymentModel.cardViewPageModel.idCard.iDCardType;
                    }
                    updateCardInfoModel.cardHolder = orderSubmitPaymentModel.cardViewPageModel.cardHolderName;
                    updateCardInfoModel.cardNoRefID=orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.mCardNoRefID;
                    break;
                case Check:
                    checkCardInfoModel = new CheckCardInformationModel();
                    checkCardInfoModel.cardTypeID = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeId;
                    checkCardInfoModel.cardTypeMain = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeMain;
                    checkCardInfoModel.cVV2 = orderSubmitPaymentModel.cardViewPageModel.cvvNo;
                    checkCardInfoModel.expireDate = date;
                    checkCardInfoModel.last4Code = "";
                    checkCardInfoModel.cardNumFirstAndLast = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.getCardNum();
                    checkCardInfoModel.cardTypeCategory = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeCategory;
                    checkCardInfoModel.verifyCode = orderSubmitPaymentModel.cardViewPageModel.verifyNo;
                    checkCardInfoModel.referenceID = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.referenceID;
                    checkCardInfoModel.mobilephone = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.phoneNO;
                    checkCardInfoModel.cardInfoId = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardInfoId;
                    if (orderSubmitPaymentModel.cardViewPageModel.idCard != null) {
                        checkCardInfoModel.iDCardNumber = orderSubmitPaymentModel.cardViewPageModel.idCard.iDCardNo;
                        checkCardInfoModel.iDCardType = orderSubmitPaymentModel.cardViewPageModel.idCard.iDCardType;
                    }
                    checkCardInfoModel.cardHolder = orderSubmitPaymentModel.cardViewPageModel.cardHolderName;
                    checkCardInfoModel.cardNoRefID=orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.mCardNoRefID;
                    break;
                // ReAdd fills the add model exactly as Add does.
                case ReAdd:
                    addCardInfoModel = new AddCardInformationModel();
                    addCardInfoModel.cardHolder = orderSubmitPaymentModel.cardViewPageModel.cardHolderName;
                    addCardInfoModel.cardNumber = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.getCardNum();
                    addCardInfoModel.cardTypeID = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeId;
                    addCardInfoModel.cardTypeMain = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeMain;
                    addCardInfoModel.cVV2 = orderSubmitPaymentModel.cardViewPageModel.cvvNo;
                    addCardInfoModel.expireDate = date;
                    if (orderSubmitPaymentModel.cardViewPageModel.idCard != null) {
                        addCardInfoModel.iDCardNumber = orderSubmitPaymentModel.cardViewPageModel.idCard.iDCardNo;
                        addCardInfoModel.iDCardType = orderSubmitPaymentModel.cardViewPageModel.idCard.iDCardType;
                    }
                    addCardInfoModel.isLast4Pay = orderSubmitPaymentModel.cardViewPageModel.saveAsUsedCard;
                    addCardInfoModel.cardTypeCategory = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeCategory;
                    addCardInfoModel.verifyCode = orderSubmitPaymentModel.cardViewPageModel.verifyNo;
                    addCardInfoModel.referenceID = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.referenceID;
                    addCardInfoModel.mobilephone = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.phoneNO;
                    break;
                case ReUpdate:
                    updateCardInfoModel = new CheckCardInformationModel();
                    updateCardInfoModel.cardNumber = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.getCardNum();
                    updateCardInfoModel.cardTypeID = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeId;
                    updateCardInfoModel.cardTypeMain = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeMain;
                    updateCardInfoModel.cVV2 = orderSubmitPaymentModel.cardViewPageModel.cvvNo;
                    updateCardInfoModel.expireDate = date;
                    updateCardInfoModel.cardTypeCategory = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeCategory;
                    updateCardInfoModel.verifyCode = orderSubmitPaymentModel.cardViewPageModel.verifyNo;
                    updateCardInfoModel.referenceID = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.referenceID;
                    updateCardInfoModel.mobilephone = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.phoneNO;
                    updateCardInfoModel.cardInfoId = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardInfoId;
                    updateCardInfoModel.cardNoRefID=orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.mCardNoRefID;
                    break;
                default:

                    break;
            }

            // The card pays what is left after travel, wallet and integral: for an order of 100000
            // with 20000 travel, 5000 wallet and 0 integral, cardAmount is 75000. The same formula
            // gives the third-party, take-spend and cash amounts below.
            PriceType cardAmount = new PriceType();
            cardAmount.priceValue = orderSubmitPaymentModel.orderInfoModel.mainOrderAmount.priceValue
                    - (orderSubmitPaymentModel.travelMoneyOfUsed.priceValue
                    + orderSubmitPaymentModel.walletMoneyOfUsed.priceValue
                    + orderSubmitPaymentModel.integralMoneyOfUsed.priceValue
            );

            // currencySelect decides bit 0x10 of the sent card status: 1 forces it on, 2 forces it
            // off, anything else keeps it; all three keep only bits within 0x1c. For a bitmap of
            // 0x0B the results are 0x18, 0x08 and 0x08.
            if (payCachebean.paymentRateInfoModel.currencySelect == 1) {
                creditCardInfoModel.cardStatusMap =
                        (orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardStatusBitMap | 0x10)
                                & 0x1c;

            } else if (payCachebean.paymentRateInfoModel.currencySelect == 2) {
                creditCardInfoModel.cardStatusMap = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardStatusBitMap & 0xc;

            } else {
                creditCardInfoModel.cardStatusMap = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardStatusBitMap & 0x1c;
            }

            // DCC currency, rate and amount are sent only for a card that supports DCC.
            if(orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.isSupportDCC){
                DCCInfoEntityModel dccInfoEntityModel = new DCCInfoEntityModel();
                dccInfoEntityModel.dCCCurrency = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.dccCurrency;
                dccInfoEntityModel.dCCExchange = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.dccExchange;
                dccInfoEntityModel.dCCAmount = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.dccAmount;
                creditCardInfoModel.dCCInfoModel = dccInfoEntityModel;
            }

            creditCardInfoModel.cardAmount = cardAmount;
            creditCardInfoModel.addCardInfoModel = addCardInfoModel;
            creditCardInfoModel.checkCardInfoModel = checkCardInfoModel;
            creditCardInfoModel.updateCardInfoModel = updateCardInfoModel;

            creditCardInfoModel.paymentWayID = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.paymentWayID;

            // Brand, brand type and channel are sent only when the card has a pay-way view model;
            // bindId below goes with every card submit.
            if(orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.payWayViewModel != null) {
                creditCardInfoModel.brandId = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.payWayViewModel.brandID;
                creditCardInfoModel.brandType = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.payWayViewModel.brandType;
                creditCardInfoModel.channelId = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.payWayViewModel.channelID;
            }
            creditCardInfoModel.bindId = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.bindID;

            // A bill address model is always sent with country and bank; the contact fields are
            // added only when billAddress exists, and then its idCardModel is read as well.
            final BillAddressInformationModel billAddressInfoModel = new BillAddressInformationModel();
            billAddressInfoModel.cardBankCountry = orderSubmitPaymentModel.cardViewPageModel.cardBankCountry;
            billAddressInfoModel.cardBank = orderSubmitPaymentModel.cardViewPageModel.cardBank;
            if (orderSubmitPaymentModel.cardViewPageModel.billAddress != null) {
                billAddressInfoModel.contractPhoneNum = orderSubmitPaymentModel.cardViewPageModel.billAddress.contractPhoneNum;
                billAddressInfoModel.postNo = orderSubmitPaymentModel.cardViewPageModel.billAddress.postNo;
                billAddressInfoModel.email = orderSubmitPaymentModel.cardViewPageModel.billAddress.email;
                billAddressInfoModel.country = orderSubmitPaymentModel.cardViewPageModel.billAddress.country;
                billAddressInfoModel.province = orderSubmitPaymentModel.cardViewPageModel.billAddress.province;
                billAddressInfoModel.city = orderSubmitPaymentModel.cardViewPageModel.billAddress.city;
                billAddressInfoModel.address = orderSubmitPaymentModel.cardViewPageModel.billAddress.address;
                billAddressInfoModel.cardHolder = orderSubmitPaymentModel.cardViewPageModel.billAddress.cardHolder;
                billAddressInfoModel.idCardType = String.valueOf(orderSubmitPaymentModel.cardViewPageModel.billAddress.idCardModel.iDCardType);
                billAddressInfoModel.idCardNo = orderSubmitPaymentModel.cardViewPageModel.billAddress.idCardModel.iDCardNo;
            }

            creditCardInfoModel.newBillAddressModel = billAddressInfoModel;
        }

        // creditCardInfoModel is null here whenever no card is used.
        request.creditCardInfoModel = creditCardInfoModel;

        // statistics marker: 1 = same pay way as last time, 2 = a different one, 3 = no last pay info
        if(payCachebean.lastPayInfoModel != null) {
            boolean isUsedLast = false;
            // The last pay type is compared with this submission: third-party codes need
            // isUseThirdPay and a matching paymentWayID, cards need the same cardInfoId and
            // cardTypeMain. For a last type of 8 and a submission through OGP_WechatScanCode the
            // marker is 1.
            switch (payCachebean.lastPayInfoModel.selectPayType) {
                case 4:
                    if (orderSubmitPaymentModel.isUseThirdPay) {
                        String thirdPaywayId = orderSubmitPaymentModel.thirdPayInfo.paymentWayID;
                        if ("EB_MobileAlipay".equalsIgnoreCase(thirdPaywayId) || "OGP_Alipay".equalsIgnoreCase(thirdPaywayId)) {
                            isUsedLast = true;
                        }
                    }
                    break;
                case 16:
                    if (orderSubmitPaymentModel.isUseCash) {
                        isUsedLast = true;
                    }
                    break;
                case 512:
                    if (orderSubmitPaymentModel.isUseTakeSpend) {
                        isUsedLast = true;
                    }
                    break;
                case 128:
                    if (orderSubmitPaymentModel.isUseIntegralGuarantee) {
                        isUsedLast = true;
                    }
                    break;
                // Card matching needs both the last card and the submitted card present.
                case 2:
                    if (payCachebean.lastPayInfoModel.selectCardModel != null
                            && orderSubmitPaymentModel.cardViewPageModel != null
                            && orderSubmitPaymentModel.cardViewPageModel.selectCreditCard != null
                            && payCachebean.lastPayInfoModel.selectCardModel.cardInfoId == orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardInfoId
                            && payCachebean.lastPayInfoModel.selectCardModel.cardTypeMain == orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeMain) {
                        isUsedLast = true;
                    }
                    break;
                case 8:
                    if (orderSubmitPaymentModel.isUseThirdPay) {
                        String thirdPaywayId = orderSubmitPaymentModel.thirdPayInfo.paymentWayID;
                        if ("WechatScanCode".equalsIgnoreCase(thirdPaywayId) || "OGP_WechatScanCode".equalsIgnoreCase(thirdPaywayId)) {
                            isUsedLast = true;
                        }
                    }
                    break;
                case 256:
                    if (orderSubmitPaymentModel.isUseThirdPay) {
                        String thirdPaywayId = orderSubmitPaymentModel.thirdPayInfo.paymentWayID;
                        if ("BDPAY".equalsIgnoreCase(thirdPaywayId)) {
                            isUsedLast = true;
                        }
                    }
                    break;
                case 1024:
                    if (orderSubmitPaymentModel.isUseThirdPay) {
                        String thirdPaywayId = orderSubmitPaymentModel.thirdPayInfo.paymentWayID;
                        if ("QQPAY".equalsIgnoreCase(thirdPaywayId)) {
                            isUsedLast = true;
                        }
                    }
                    break;
                case 2048:
                    if (orderSubmitPaymentModel.isUseThirdPay) {
                        String thirdPaywayId = orderSubmitPaymentModel.thirdPayInfo.paymentWayID;
                        if ("SXPAY".equalsIgnoreCase(thirdPaywayId)) {
                            isUsedLast = true;
                        }
                    }
                    break;
                case 8192:
                    if (orderSubmitPaymentModel.isUseThirdPay) {
                        String thirdPaywayId = orderSubmitPaymentModel.thirdPayInfo.paymentWayID;
                        if ("EB_CCB".equalsIgnoreCase(thirdPaywayId)) {
                            isUsedLast = true;
                        }
                    }
                    break;
                default:
                    break;
            }
            if (isUsedLast) {
                request.forStatistics = "1";
            } else {
                request.forStatistics = "2";
            }
        } else {
            request.forStatistics = "3";
        }
        // Suffixes follow the marker: with travel money used, |5 for finger pay used, |4 for
        // finger pay open but not used, |6 for finger pay not open; then |7 when the WeChat pay
        // mark is present. A different pay way paid by finger with the mark gives 2|5|7.
        if (payCachebean.travelMoneyOfUsedWithoutServiceFee > 0) {
            if (payCachebean.hasOpenFingerPay) {
                if (payCachebean.isUseFingerPay) {
                    request.forStatistics = request.forStatistics + "|5";
                } else {
                    request.forStatistics = request.forStatistics + "|4";
                }
            } else {
                request.forStatistics = request.forStatistics + "|6";
            }
        }
        if (WeChatUtil.hasWeChatMark(WeChatUtil.WeChatBussinessType.Pay)) {
            request.forStatistics = request.forStatistics + "|7";
        }

        PayThirdPartyInformationModel thirdPartyInfoModel = null;

        // Third-party details come from selectThirdPayViewModel, so it must be set whenever
        // isUseThirdPay is true; thirdTypeID is always 0 and thirdSubTypeID carries alipayType.
        if (orderSubmitPaymentModel.isUseThirdPay) {
            thirdPartyInfoModel = new PayThirdPartyInformationModel();
            thirdPartyInfoModel.thirdTypeID = 0;
            PriceType thirdAmount = new PriceType();
            // The same remainder formula as for the card; the whole remainder goes to the third
            // party.
            thirdAmount.priceValue = orderSubmitPaymentModel.orderInfoModel.mainOrderAmount.priceValue
                    - (orderSubmitPaymentModel.travelMoneyOfUsed.priceValue
                    + orderSubmitPaymentModel.walletMoneyOfUsed.priceValue
                    + orderSubmitPaymentModel.integralMoneyOfUsed.priceValue
            );
            thirdPartyInfoModel.thirdAmount.priceValue = thirdAmount.priceValue;

            thirdPartyInfoModel.paymentWayID = payCachebean.selectThirdPayViewModel.infoModel.paymentWayID;
            thirdPartyInfoModel.thirdSubTypeID = payCachebean.selectThirdPayViewModel.alipayType;

            thirdPartyInfoModel.brandId = payCachebean.selectThirdPayViewModel.infoModel.brandId;
            thirdPartyInfoModel.brandType = payCachebean.selectThirdPayViewModel.infoModel.brandType;
            thirdPartyInfoModel.channelId = payCachebean.selectThirdPayViewModel.infoModel.channelId;

        }

        request.thirdPartyInfoModel = thirdPartyInfoModel;


        // Take-spend uses the selected stage from takeSpendStageViewPageModel; balance and fee are
        // copied into new PriceType objects, and the password comes from takeSpendOfPassword.
        if (orderSubmitPaymentModel.isUseTakeSpend) {
            ArrayList<FinanceExtendPayWaySubInformationModel> fncExPayWayInfoList = new ArrayList<>();
            FinanceExtendPayWaySubInformationModel fncExPayWayInfoModel = new FinanceExtendPayWaySubInformationModel();
            PriceType takeSpendAmount = new PriceType();
            takeSpendAmount.priceValue = orderSubmitPaymentModel.orderInfoModel.mainOrderAmount.priceValue
                    - (orderSubmitPaymentModel.travelMoneyOfUsed.priceValue
                    + orderSubmitPaymentModel.walletMoneyOfUsed.priceValue
                    + orderSubmitPaymentModel.integralMoneyOfUsed.priceValue
            );

            fncExPayWayInfoModel.brandId = orderSubmitPaymentModel.takeSpendStageViewPageModel.brandId;
            fncExPayWayInfoModel.brandType = orderSubmitPaymentModel.takeSpendStageViewPageModel.brandType;
            fncExPayWayInfoModel.channelId = orderSubmitPaymentModel.takeSpendStageViewPageModel.channelId;
            fncExPayWayInfoModel.paymentWayID = orderSubmitPaymentModel.takeSpendStageViewPageModel.paymentWayID;
            fncExPayWayInfoModel.canUsedBalance = new PriceType(orderSubmitPaymentModel.takeSpendStageViewPageModel.canUsedBalance.priceValue);
            fncExPayWayInfoModel.payCurrency = orderSubmitPaymentModel.takeSpendStageViewPageModel.payCurrency;
            fncExPayWayInfoModel.payAmount = takeSpendAmount;
            fncExPayWayInfoModel.passWord = orderSubmitPaymentModel.takeSpendOfPassword;

            fncExPayWayInfoModel.stageKey = orderSubmitPaymentModel.takeSpendStageViewPageModel.selectStageInfoModel.stageKey;
            fncExPayWayInfoModel.stageCount = orderSubmitPaymentModel.takeSpendStageViewPageModel.selectStageInfoModel.stageCount;
            fncExPayWayInfoModel.stageRepaymentAmount = orderSubmitPaymentModel.takeSpendStageViewPageModel.selectStageInfoModel.stageRepaymentAmount;
            fncExPayWayInfoModel.stageFee = new PriceType(orderSubmitPaymentModel.takeSpendStageViewPageModel.selectStageInfoModel.stageFee.priceValue);
            fncExPayWayInfoModel.repaymentCurrency = orderSubmitPaymentModel.takeSpendStageViewPageModel.selectStageInfoModel.repaymentCurrency;

            fncExPayWayInfoList.add(fncExPayWayInfoModel);

            request.fncExPayWayInfoList = fncExPayWayInfoList;
        }

        // Cash pays the same remainder.
        if (orderSubmitPaymentModel.isUseCash) {

            ArrayList<CashInformationModel> cashInfoModelList = new ArrayList<>();
            CashInformationModel cashInfoModel = new CashInformationModel();
            // Cash uses the payment way and brand data kept by the fill step in cashInfoModel,
            // plus the branch and site chosen by the user.
            cashInfoModel.paymentWayID = payCachebean.cashInfoModel.paymentWayID;
            PriceType cashAmount = new PriceType();
            cashAmount.priceValue = orderSubmitPaymentModel.orderInfoModel.mainOrderAmount.priceValue
                    - (orderSubmitPaymentModel.travelMoneyOfUsed.priceValue
                    + orderSubmitPaymentModel.walletMoneyOfUsed.priceValue
                    + orderSubmitPaymentModel.integralMoneyOfUsed.priceValue
            );
            cashInfoModel.cashAmount = cashAmount;
            cashInfoModel.receiveBranch = payCachebean.cashOfReceiveBranch;
            cashInfoModel.receiveSite = payCachebean.cashOfReceiveSite;
            cashInfoModel.brandId = payCachebean.cashInfoModel.brandId;
            cashInfoModel.brandType = payCachebean.cashInfoModel.brandType;
            cashInfoModel.channelId = payCachebean.cashInfoModel.channelId;

            cashInfoModelList.add(cashInfoModel);
            request.cashInfoList = cashInfoModelList;

        }

        // Guarantee brand data comes from guaranteeInfoModel, kept by the fill step.
        if (orderSubmitPaymentModel.isUseIntegralGuarantee) {
            ArrayList<GuaranteeCommitInformationModel> guaranteeInfoModelList = new ArrayList<>();
            GuaranteeCommitInformationModel guaranteeInfoModel = new GuaranteeCommitInformationModel();
            guaranteeInfoModel.paymentWayID = payCachebean.guaranteeInfoModel.paymentWayID;
            guaranteeInfoModel.brandId = payCachebean.guaranteeInfoModel.brandId;
            guaranteeInfoModel.brandType = payCachebean.guaranteeInfoModel.brandType;
            guaranteeInfoModel.channelId = payCachebean.guaranteeInfoModel.channelId;

            // The guarantee amount is integralGuaranteeAmount times 100; 50 becomes 5000.
            guaranteeInfoModel.amount = new PriceType(payCachebean.integralGuaranteeAmount * 100);

            guaranteeInfoModelList.add(guaranteeInfoModel);
            request.guaranteeInfoList = guaranteeInfoModelList;
        }

        // only the first risk entry that passed and has an input verify code is considered
        if (payCachebean.riskCtrlInfo != null
                && payCachebean.riskCtrlInfo.riskTypeInfoMap != null
                && payCachebean.riskCtrlInfo.riskTypeInfoMap.size() > 0) {
            Iterator<Map.Entry<BasicPayTypeEnum, RiskSubtypeInfo>> iterator =
                    payCachebean.riskCtrlInfo.riskTypeInfoMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<BasicPayTypeEnum, RiskSubtypeInfo> entry = iterator.next();
                // The value fetched by get is the same object as entry.getValue().
                RiskSubtypeInfo riskSubtypeInfo = payCachebean.riskCtrlInfo.riskTypeInfoMap.get(entry.getKey());
                if (riskSubtypeInfo != null) {
                    // The first entry that passed risk control and has an input code ends the
                    // loop. A Credit entry applies its code only when its card is the submitted
                    // one; otherwise the loop still stops with no riskVerifyCode.
                    if (riskSubtypeInfo.riskCtrlPassed && !StringUtil.isEmpty(riskSubtypeInfo.verifyCodeFromInput)) {
                        if (entry.getKey() == BasicPayTypeEnum.Credit
                                && riskSubtypeInfo.selectBankCard != null
                                && PaymentDBUtil.is2CardTheSameCard(orderSubmitPaymentModel.cardViewPageModel.selectCreditCard,
                                riskSubtypeInfo.selectBankCard)) {
                            request.riskVerifyCode = riskSubtypeInfo.verifyCodeFromInput;
                        } else if (entry.getKey() != BasicPayTypeEnum.Credit) {
                            request.riskVerifyCode = riskSubtypeInfo.verifyCodeFromInput;
                        }
                        break;
                    }
                }
            }

        }

        // The wallet amount comes from the first available, selected ticket of type W, using
        // getUsePaymentPrice; with none the amount is 0. The password is the travel-money
        // password.
        if (orderSubmitPaymentModel.isUseWallet) {

            ArrayList<WalletPayInformationModel> walletInfoModelList = new ArrayList<>();
            WalletPayInformationModel walletInfoModel = new WalletPayInformationModel();
            // walletMoneyOfPaymentWayID is the ID stored by the fill step.
            walletInfoModel.paymentWayID = payCachebean.walletMoneyOfPaymentWayID;
            int walletUsedPrice = 0;
            for (TravelTicketPaymentModel ticketModelInCache : payCachebean.travelTicketList) {
                if (ticketModelInCache.mTicketType == TravelTicketTypeEnum.W
                        && ticketModelInCache.mIsAvailable
                        && ticketModelInCache.mIsSelected) {
                    walletInfoModel.brandId = ticketModelInCache.mPayWayViewModel.brandID;
                    walletInfoModel.brandType = ticketModelInCache.mPayWayViewModel.brandType;
                    walletInfoModel.channelId = ticketModelInCache.mPayWayViewModel.channelID;
                    walletUsedPrice +=
                            ticketModelInCache.getUsePaymentPrice().priceValue;
                    break;
                }
            }

            PriceType walletMoneyAmount = new PriceType();
            walletMoneyAmount.priceValue = walletUsedPrice;
            walletInfoModel.amount = walletMoneyAmount;
            walletInfoModel.password = orderSubmitPaymentModel.travelMoneyOfPassword;

            walletInfoModelList.add(walletInfoModel);
            request.walletPayInfoList = walletInfoModelList;

        }

        // bit 0x10 of the adapter bitmap carries the touch (fingerprint) pay info
        if ((orderSubmitPaymentModel.opAdapterBitMap & 0x10) == 16) {
            // Finger pay for the card or tickets wins over take-spend finger pay; with neither
            // flag the touch-pay model keeps its defaults.
            if (payCachebean.isUseFingerPay) {
                request.touchPayInfoModel.token = payCachebean.touchPayInfoModel.token;
                request.touchPayInfoModel.keyGUID = payCachebean.touchPayInfoModel.keyGUID;
                request.touchPayInfoModel.deviceInfoModel = payCachebean.touchPayInfoModel.deviceInfoModel.clone();
            } else if (payCachebean.isTakeSpendUseFingerPay) {
                request.touchPayInfoModel.token = payCachebean.takeSpendTouchPayInfoModel.token;
                request.touchPayInfoModel.keyGUID = payCachebean.takeSpendTouchPayInfoModel.keyGUID;
                request.touchPayInfoModel.deviceInfoModel = payCachebean.takeSpendTouchPayInfoModel.deviceInfoModel.clone();
            }

        }
        // Integral deduction data comes from deductionInfomationModel set by the fill step; the
        // password is again the travel-money one.
        if (orderSubmitPaymentModel.isUseIntegral) {
            request.creditDeductionInfoModel.creditDefuctionBrandId = payCachebean.deductionInfomationModel.brandID;
            request.creditDeductionInfoModel.creditDefuctionChannelId = payCachebean.deductionInfomationModel.channelID;
            request.creditDeductionInfoModel.creditDefuctionPaymentWayID = payCachebean.deductionInfomationModel.paymentWayID;
            request.creditDeductionInfoModel.creditDefuctionAmout = payCachebean.deductionInfomationModel.creditDefuctionAmout;
            request.creditDeductionInfoModel.creditDefuctionPayAmout.priceValue = payCachebean.deductionInfomationModel.creditDefuctionPayAmout.priceValue;
            request.creditDeductionInfoModel.passWord = orderSubmitPaymentModel.travelMoneyOfPassword;
        }

        // Coordinates are sent only when a cached location exists, as one entry with latitude and
        // longitude as strings.
        CTCoordinate2D location = CTLocationUtil.getCachedCoordinate();

        if (location != null) {
            request.coordinateItemList = new ArrayList<>();
            BasicCoordinateModel cordinateModel = new BasicCoordinateModel();
            cordinateModel.latitude = location.latitude + "";
            cordinateModel.longitude = location.longitude + "";
            request.coordinateItemList.add(cordinateModel);
        }

        // errorCode and errorMessage are cleared before sending so each callback starts from a
        // clean state.
        payCachebean.errorCode = 0;
        payCachebean.errorMessage = "";
        final PaymentCacheBean cachebean = payCachebean;
        SenderCallBack callBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                PayUtil.logTraceTimeCost(code, orderSubmitPaymentModel.orderInfoModel.orderID + "",
                        payCachebean.requestID + "", payCachebean.mBuzTypeEnum + "",
                        "" + (System.currentTimeMillis() - startVerifyPaymentTime));

                BusinessResponseEntity response = task.getResponseEntityArr()[index];
                CtripBusinessBean responseBean = response.getResponseBean();
                // seqId is cleared on success too.
                cachebean.seqId = "";
                String errorCode = "";
                if (responseBean != null) {
                    // A PaymentSubmitSearchV3Response is copied field by field into a fresh
                    // PaymentSubmitSearchResponse by PayUtil.cloneTwoObjectWithSameField; any
                    // other bean type is ignored.
                    PaymentSubmitSearchResponse res = new PaymentSubmitSearchResponse();
                    if (responseBean instanceof PaymentSubmitSearchResponse) {
                        res = (PaymentSubmitSearchResponse) responseBean;
                    } else if (responseBean instanceof PaymentSubmitSearchV3Response) {
                        PayUtil.cloneTwoObjectWithSameField(responseBean, res);
                    } else {
                        res = null;
                    }
                    if (res != null) {
                        // errorCode takes the result even on success; result 12 is also traced as
                        // a nozero response and marks payStatusBitMap 2.
                        cachebean.errorCode = res.result;

                        if (res.result == 12) {
                            errorCode = res.result + "";
                        }

                        // The jump URL, its type and the log trace are kept only when the order
                        // pays through a third party.
                        if (res.thirdPartyInfoModel != null) {
                            if (orderSubmitPaymentModel.isUseThirdPay) {
                                cachebean.thirdPayRequestViewModel.jumpUrl = res.thirdPartyInfoModel.sigurature;
                                cachebean.thirdPayRequestViewModel.urlType = res.thirdPartyInfoModel.type;
                                cachebean.thirdPayRequestViewModel.logTrace = ThirdPayUtils.getLogTraceViewModel(cachebean);
                            }
                        }
                        // billNO stored here is what sendQueryThirdPayResult sends when this model
                        // is the bean's orderSubmitPaymentModel.
                        orderSubmitPaymentModel.billNO = res.billNo;
                        // orderIDExtend wins over orderID; if both are 0 the local ID stays.
                        if(res.orderIDExtend != 0) {
                            orderSubmitPaymentModel.orderInfoModel.orderID = res.orderIDExtend;
                        } else if(res.orderID != 0){
                            orderSubmitPaymentModel.orderInfoModel.orderID = res.orderID;
                        }
                        orderSubmitPaymentModel.payResult = new PayResult();
                        if (res.result == 12) {
                            orderSubmitPaymentModel.payResult.payStatusBitMap = 2;
                        } else {
                            orderSubmitPaymentModel.payResult.payStatusBitMap = 1;
                        }
                        // Train and the two flight business types notify the bus at
                        // schedule/order_complete with no context.
                        if (BasicBusinessTypeEnum.Train.getValue() == orderSubmitPaymentModel.businessTypeEnum) {
                            Bus.callData(null, "schedule/order_complete");
                        } else if (BasicBusinessTypeEnum.FlightInland.getValue() == orderSubmitPaymentModel.businessTypeEnum
                                || BasicBusinessTypeEnum.FlightInternational.getValue() == orderSubmitPaymentModel.businessTypeEnum) {
                            Bus.callData(null, "schedule/order_complete");

                        }
                        // cardInfoId is kept for getPayShowUserInfo, which sends it as cardInfoID.
                        cachebean.cardInfoId = res.cardInfoID;
                    }
                }
                // On success the trace name depends only on whether the result was 12.
                if ( !TextUtils.isEmpty(errorCode)) {
                    PayUtil.logTrace("o_pay_verify_payinfo_nozero_response",
                            orderSubmitPaymentModel.orderInfoModel.orderID + "",
                            payCachebean.requestID + "", payCachebean.mBuzTypeEnum + "", errorCode, "");
                } else {
                    PayUtil.logTrace("o_pay_verify_payinfo_zero_response",
                            orderSubmitPaymentModel.orderInfoModel.orderID + "",
                            payCachebean.requestID + "", payCachebean.mBuzTypeEnum + "", "", "");
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                PayUtil.logTraceTimeCost(code, orderSubmitPaymentModel.orderInfoModel.orderID + "",
                        payCachebean.requestID + "", payCachebean.mBuzTypeEnum + "",
                        "" + (System.currentTimeMillis() - startVerifyPaymentTime));
                // Failure defaults errorCode to 1 and clears risk state and seqId before the
                // response, if any, fills in the real values.
                cachebean.errorCode = 1;
                cachebean.errorMessage = "";
                cachebean.riskCtrlInfo.reset();
                cachebean.seqId = "";
                BusinessResponseEntity response = task.getResponseEntityArr()[index];
                CtripBusinessBean responseBean = response.getResponseBean();
                if (responseBean != null) {
                    PaymentSubmitSearchResponse res = new PaymentSubmitSearchResponse();
                    if (responseBean instanceof PaymentSubmitSearchResponse) {
                        res = (PaymentSubmitSearchResponse) responseBean;
                    } else if (responseBean instanceof PaymentSubmitSearchV3Response) {
                        PayUtil.cloneTwoObjectWithSameField(responseBean, res);
                    } else {
                        res = null;
                    }
                    if (res != null) {
                        // On failure errorMessage also takes the server's message.
                        cachebean.errorCode = res.result;
                        cachebean.errorMessage = res.resultMessage;
                        // Results 16 and 17 keep risk code, phone and seqID for the risk
                        // verification step.
                        if (res.result == 16 || res.result == 17) {
                            cachebean.riskCode = res.riskCode;
                            cachebean.riskShowPhoneNumber = res.sendPhone;
                        }
                        orderSubmitPaymentModel.billNO = res.billNo;
                        if(res.orderIDExtend != 0) {
                            orderSubmitPaymentModel.orderInfoModel.orderID = res.orderIDExtend;
                        } else if(res.orderID != 0){
                            orderSubmitPaymentModel.orderInfoModel.orderID = res.orderID;
                        }
                        orderSubmitPaymentModel.payResult = new PayResult();
                        if (res.result == 12) {
                            orderSubmitPaymentModel.payResult.payStatusBitMap = 2;
                        } else {
                            orderSubmitPaymentModel.payResult.payStatusBitMap = 1;
                        }
                        if (res.result == 16 || res.result == 17) {
                            cachebean.seqId = res.seqID;
                        }

                        PayUtil.logTrace("o_pay_verify_payinfo_nozero_response",
                                orderSubmitPaymentModel.orderInfoModel.orderID + "",
                                payCachebean.requestID + "", payCachebean.mBuzTypeEnum + "",
                                res.result + "", "");

                    }
                } else {
                    // Without a response bean the transport error code is traced.
                    PayUtil.logTrace("o_pay_verify_payinfo_nozero_response",
                            orderSubmitPaymentModel.orderInfoModel.orderID + "",
                            payCachebean.requestID + "", payCachebean.mBuzTypeEnum + "", "", response.getErrorCode() + "");
                }
                return false;
            }
        };

        senderService(submitPayResultModel, callBack, businessRequestEntity);
        return submitPayResultModel;
    }

    /**
     * Looks up extra pay info for the selected card; orderSubmitPaymentModel, its order info and
     * the selected card are read at once, so all must be set. Only operationType 3 uses the
     * answer.
     */
    public SenderResultModel sendQuerySubPayInfo(final PaymentCacheBean payCacheBean, final int businessType, OrderSubmitPaymentModel orderSubmitPaymentModel, final int operationType) {
        final SenderResultModel resultModel = createSenderResult("sendQuerySubPayInfo");
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        QuerySubPayInfoRequest request = new QuerySubPayInfoRequest();
        requestEntity.setRequestBean(request);
        request.serviceVersion = PayUtil.getServiceVersion();
        request.platform = 2;
        request.ath = "";
        // operationType is sent as oPType and also chooses how the success callback reads the
        // response.
        request.oPType = operationType;
        request.localCurrency = orderSubmitPaymentModel.orderInfoModel.mainCurrency;
        request.localAmount = orderSubmitPaymentModel.orderInfoModel.mainOrderAmount;
        request.fee = payCacheBean.foreignCardCharge;
        request.cardNumber = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.getCardNum();
        request.expireDate = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.getExpireDate();
        request.businessEType = businessType;
        request.cardInfoId = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardInfoId;
        request.merchantSupport =payCacheBean.merchantSupport;
        SenderCallBack callBack = new SenderCallBack() {
            public boolean senderSuccess(SenderTask senderTask, int index) {
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[index];
                QuerySubPayInfoResponse response = (QuerySubPayInfoResponse) responseEntity.getResponseBean();
                switch (operationType) {
                    // operation 3 queries the cash pay notice
                    case 3: {
                        for (BasicItemSettingModel basicItemSettingModel: response.payDisplaySettingsList) {
                            // For operation 3 the value of each itemType 2 setting goes into
                            // cashPayNotice, so the last such setting wins.
                            if (basicItemSettingModel.itemType == 2) {
                                payCacheBean.cashPayNotice = basicItemSettingModel.itemValue;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                return true;
            }

            public boolean senderFail(SenderTask senderTask, int index) {
                return false;
            }
        };
        senderService(resultModel, callBack, requestEntity);
        return resultModel;
    }

    /**
     * Sends a bill-creation request built from cacheBean; the callbacks write nothing, so only the
     * result model tells the outcome.
     */
    public SenderResultModel sendGetWirelessVirtualBusiness(final PaymentCacheBean cacheBean, String userID) {
        final SenderResultModel resultModel = createSenderResult("sendGetWirelessVirtualBusiness");
        SenderCallBack callBack = new SenderCallBack() {
            public boolean senderSuccess(SenderTask senderTask, int index) {
                return true;
            }

            public boolean senderFail(SenderTask senderTask, int index) {
                return false;
            }
        };
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        PaymentCreatBillTestRequest request = new PaymentCreatBillTestRequest();
        requestEntity.setRequestBean(request);
        request.businessEType = cacheBean.mBuzTypeEnum;
        request.currency = cacheBean.orderInfoModel.mainCurrency;
        request.externalNo = cacheBean.orderInfoModel.externalNOForGroup;
        // Boolean flags are sent as 1 or 0.
        request.isAutoApplyBill = cacheBean.isAutoApplyBill ? 1 : 0;
        request.isRealTimePay = cacheBean.isRealTimePay ? 1 : 0;
        request.amount = cacheBean.orderInfoModel.mainOrderAmount;
        request.orderID = cacheBean.orderInfoModel.orderID;
        request.uID = userID;
        // billType is 2 when externalNOForGroup is empty and 1 otherwise.
        request.billType = TextUtils.isEmpty(cacheBean.orderInfoModel.externalNOForGroup) ? 2 : 1;
        request.requestID = cacheBean.requestID;
        senderService(resultModel, callBack, requestEntity);

        return resultModel;
    }

    /**
     * Requests an SMS code for a card. The callbacks write the referenceID into
     * creditCardViewModel and the outcome into verifyCodeReulst and verifyCodeReulstMessage;
     * result 0 counts as sent.
     */
    public SenderResultModel sendGetVerfiyCode(final PaymentCacheBean cacheBean, final PayOrderInfoViewModel payOrderInfoViewModel, final CreditCardViewPageModel viewPageModel, final CreditCardViewItemModel creditCardViewModel) {
        final SenderResultModel resultModel = createSenderResult("sendGetVerfiyCode");
        SenderCallBack callBack = new SenderCallBack() {

            @Override
            public boolean senderSuccess(SenderTask senderTask, int index) {
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[index];
                PaymentSmsEnquiryResponse response = (PaymentSmsEnquiryResponse) responseEntity.getResponseBean();
                creditCardViewModel.referenceID = response.referenceID;
                cacheBean.verifyCodeReulst = response.result == 0 ? true : false;
                cacheBean.verifyCodeReulstMessage = response.resultMessage;
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int index) {
                // Failure first clears all three values, then restores them from a response bean
                // when one arrived.
                creditCardViewModel.referenceID = "";
                cacheBean.verifyCodeReulst = false;
                cacheBean.verifyCodeReulstMessage = "";
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[index];
                PaymentSmsEnquiryResponse response = (PaymentSmsEnquiryResponse) responseEntity.getResponseBean();
                if (response != null) {
                    creditCardViewModel.referenceID = response.referenceID;
                    cacheBean.verifyCodeReulst = response.result == 0 ? true : false;
                    cacheBean.verifyCodeReulstMessage = response.resultMessage;
                }
                return false;
            }
        };
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        PaymentSmsEnquiryRequest request = new PaymentSmsEnquiryRequest();
        requestEntity.setRequestBean(request);

        request.serviceVersion = PayUtil.getServiceVersion();
        request.platform = 2;
        request.businessEType = cacheBean.mBuzTypeEnum;
        request.paymentWayID = creditCardViewModel.paymentWayID;
        String currency = "";

        if (cacheBean.orderInfoModel != null) {
            currency = cacheBean.orderInfoModel.mainCurrency;
        }
        // Currency falls back to CNY when the order info is missing or its currency is empty.
        if (TextUtils.isEmpty(currency)) {
            currency = "CNY";
        }
        request.currency = currency;

        if (payOrderInfoViewModel != null) {
            PriceType cardAmount = new PriceType();
            // The amount excludes travel money used without service fee: 100000 with 30000 gives
            // 70000. All order and card fields are sent only when payOrderInfoViewModel exists,
            // and viewPageModel is then required.
            if (cacheBean.travelMoneyOfUsedWithoutServiceFee > 0) {
                cardAmount.priceValue = payOrderInfoViewModel.mainOrderAmount.priceValue - cacheBean.travelMoneyOfUsedWithoutServiceFee;
            } else {
                cardAmount.priceValue = payOrderInfoViewModel.mainOrderAmount.priceValue;
            }
            request.orderID = payOrderInfoViewModel.orderID;
            request.orderAmount = cardAmount;
            request.isNewCard = viewPageModel.isNewCard;
            request.mobilephone = viewPageModel.selectCreditCard.phoneNO;
            // A new card sends its number, a saved card its cardTypeId.
            if (viewPageModel.isNewCard) {
                request.cardNumber = viewPageModel.selectCreditCard.getCardNum();
            } else {
                request.cardTypeID = viewPageModel.selectCreditCard.cardTypeId;
            }
            request.cardTypeCategory = viewPageModel.selectCreditCard.cardTypeCategory;
            request.cardInfoId = viewPageModel.selectCreditCard.cardInfoId;
        }
        senderService(resultModel, callBack, requestEntity);
        return resultModel;
    }

    /**
     * Asks for account state for the fast-pay bean. Bit 2 of opBitMap is always requested, bit 4
     * only when the device supports finger pay natively. On success statusBitMap bit 1 sets
     * hasSetTicketPassword and bit 2 sets hasOpenFingerPay plus payToken; a statusBitMap of 3 sets
     * both, 0 clears both.
     */
    public SenderResultModel sendGetAccountInfo(final FastPayCacheBean fastPayCacheBean) {
        SenderResultModel resultModel = createSenderResult("sendGetAccountInfo");
        GetAccountInfoRequest request = new GetAccountInfoRequest();
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        request.serviceVersion = PayUtil.getServiceVersion();
        request.platform = 2;
        request.businessEType = fastPayCacheBean.busType;
        request.orderID = fastPayCacheBean.orderInfoModel.orderID;
        request.requestID = fastPayCacheBean.requestID;
        // The device info sent is a clone of the touch-pay info's device model.
        request.deviceInfoModel = fastPayCacheBean.touchPayInfo.deviceInfoModel.clone();
        // 2: check ticket password, 4: check fingerprint pay
        request.opBitMap |= 2;
        if (fastPayCacheBean.isNativeSupportFinger) {
            request.opBitMap |= 4;
        }

        SenderCallBack callBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int index) {
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[index];
                if (responseEntity.getResponseBean() instanceof GetAccountInfoResponse) {
                    GetAccountInfoResponse response = (GetAccountInfoResponse) responseEntity.getResponseBean();
                    if (response.accountInfoModel != null) {
                        if ((response.accountInfoModel.statusBitMap & 1) == 1) {
                            fastPayCacheBean.hasSetTicketPassword = true;
                        } else {
                            fastPayCacheBean.hasSetTicketPassword = false;
                        }
                        // Both flags are updated whatever was requested; failure leaves them
                        // unchanged.
                        if ((response.accountInfoModel.statusBitMap & 2) == 2) {
                            fastPayCacheBean.hasOpenFingerPay = true;
                            fastPayCacheBean.payToken = response.payToken;
                        } else {
                            fastPayCacheBean.hasOpenFingerPay = false;
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int index) {
                return false;
            }
        };
        senderService(resultModel, callBack, requestEntity);
        return resultModel;
    }

    /**
     * Same query for the payment bean, but the opBitMap bits depend on isInGiftCard; with it false
     * nothing is ORed in and the success callback updates neither flag.
     */
    public SenderResultModel sendGetAccountInfo(final PaymentCacheBean payCacheBean, final boolean isInGiftCard) {
        SenderResultModel resultModel = createSenderResult("sendGetAccountInfo");
        final GetAccountInfoRequest request = new GetAccountInfoRequest();
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        request.serviceVersion = PayUtil.getServiceVersion();
        request.platform = 2;
        request.businessEType = payCacheBean.mBuzTypeEnum;
        request.orderID = payCacheBean.orderInfoModel.orderID;
        request.requestID = payCacheBean.requestID;
        request.deviceInfoModel = payCacheBean.deviceInformationModel.clone();
        if (isInGiftCard) {
            request.opBitMap |= 2;
        }
        if (isInGiftCard&&payCacheBean.isNativeSupportFinger) {
            request.opBitMap |= 4;
        }

        SenderCallBack callBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int index) {
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[index];
                if (responseEntity.getResponseBean() instanceof GetAccountInfoResponse) {
                    GetAccountInfoResponse response = (GetAccountInfoResponse) responseEntity.getResponseBean();
                    if (response.accountInfoModel != null) {
                        // Each flag is updated only if its bit was requested, so with bit 4 absent
                        // hasOpenFingerPay and payToken keep their earlier values.
                        if ((request.opBitMap & 2) == 2) {
                            if ((response.accountInfoModel.statusBitMap & 1) == 1) {
                                payCacheBean.hasSetTicketPassword = true;
                            } else {
                                payCacheBean.hasSetTicketPassword = false;
                            }
                        }
                        if ((request.opBitMap & 4) == 4) {
                            if ((response.accountInfoModel.statusBitMap & 2) == 2) {
                                payCacheBean.hasOpenFingerPay = true;
                                payCacheBean.payToken = response.payToken;
                            } else {
                                payCacheBean.hasOpenFingerPay = false;
                            }
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int index) {
                return false;
            }
        };
        senderService(resultModel, callBack, requestEntity);
        return resultModel;
    }

    public SenderResultModel sendQueryThirdPayResult(final PaymentCacheBean payCacheBean, int timeOut) {
        SenderResultModel resultModel = null;
        // Returns null and sends nothing without a cache bean or order info.
        if (payCacheBean == null || payCacheBean.orderInfoModel == null) {
            return resultModel;
        }
        resultModel = createSenderResult("sendQueryThirdPayResult");
        PaymentQueryPayResultRequest request = new PaymentQueryPayResultRequest();
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        // A positive timeOut overrides the request timeout; zero or negative keeps the default.
        if (timeOut > 0) {
            requestEntity.setTimeoutInterval(timeOut);
        }
        request.serviceVersion = PayUtil.getServiceVersion();
        request.platform = 2;
        request.businessEType = payCacheBean.mBuzTypeEnum;
        request.requestID = payCacheBean.requestID;
        request.orderID = payCacheBean.orderInfoModel.orderID;
        // billNo is read from the bean's orderSubmitPaymentModel, where the submit callbacks store
        // billNO.
        request.billNo = payCacheBean.orderSubmitPaymentModel.billNO;
        SenderCallBack callBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int index) {
                if (!PayFileLogUtil.isProduct()) {
                    PayFileLogUtil.writePaymentLog("31002101，服务结果是：bussinessSuccess");
                }
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[index];
                if (responseEntity != null) {
                    PaymentQueryPayResultResponse response = (PaymentQueryPayResultResponse) responseEntity.getResponseBean();
                    if (response != null) {
                        // mThirdPayResult becomes 0 for result 0 and 1 for results 1 and 2; any
                        // other result leaves it unchanged, as does failure.
                        if (response.result == 0) {
                            payCacheBean.mThirdPayResult = 0;
                        } else if (response.result == 1 || response.result == 2) {
                            payCacheBean.mThirdPayResult = 1;
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int index) {
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[index];
                if (responseEntity != null) {
                    if (!PayFileLogUtil.isProduct()) {
                        PayFileLogUtil.writePaymentLog("31002101，服务结果是：bussinessFail；responseEntity.getErrorInfo()：" + responseEntity.getErrorInfo());
                    }
                }
                return false;
            }
        };
        senderService(resultModel, callBack, requestEntity);
        return resultModel;
    }

    /**
     * Sets the restriction flags from the lists: a non-empty white list sets isPayRestrict; a
     * black list is considered only when the white list is empty, and then also sets
     * isPayRestrictBlack. Neither flag is cleared here, so an earlier true value survives.
     */
    private void setPayRestrict(PaymentCacheBean paymentCacheBean) {
        PayRestrictEntityModel payRestrictModel = paymentCacheBean.payRestrictModel;

        if (payRestrictModel.whitePaymentWayIDList != null && payRestrictModel.whitePaymentWayIDList.size() > 0) {
            paymentCacheBean.isPayRestrict = true;
        } else if (payRestrictModel.blackPaymentWayIDList != null && payRestrictModel.blackPaymentWayIDList.size() > 0) {
            paymentCacheBean.isPayRestrict = true;
            paymentCacheBean.isPayRestrictBlack = true;//黑名单
        }
    }

    /**
     * Builds the PayListSearch request entity used by sendGetPayInfo from the cache bean as it is
     * at call time.
     */
    private BusinessRequestEntity getPayListSearchRequest(Context context, PaymentCacheBean paymentCacheBean) {
        PayListSearchRequest request = new PayListSearchRequest();
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        request.serviceVersion = PayUtil.getServiceVersion();
        request.platform = 2;
        // Here the network description is appended as 4=<description> with no trailing bar.
        request.forStatistics = request.forStatistics + "4=" + PayUtil.getNetWorkDes(FoundationContextHolder.context);
        request.payListReqPayInfoModel.requestID = paymentCacheBean.requestID;
        // payType is built by OR: 2 for a guarantee order or 1 otherwise, 4 when subUseEType has
        // bit 1, 0x20 for integral guarantee and 8 always. A non-guarantee order with subUseEType
        // 1 and integral guarantee gives 1 | 4 | 0x20 | 8 = 45.
        if (paymentCacheBean.isGurantee) {
            request.payListReqPayInfoModel.payType |= 2;
        } else {
            request.payListReqPayInfoModel.payType |= 1;
        }
        if ((paymentCacheBean.subUseEType & 1) == 1) {
            request.payListReqPayInfoModel.payType |= 4;
        }
        if (paymentCacheBean.isIntegralGuarantee) {
            request.payListReqPayInfoModel.payType |= 0x20;
        }
        request.payListReqPayInfoModel.payType |= 8;
        // payee is subPayType plus one, so a subPayType of 0 is sent as 1;
        // paymentCacheBeanToFastPayCacheBean uses the same rule.
        request.payListReqPayInfoModel.payee = paymentCacheBean.subPayType + 1;
        // payBitMap is set only when subUseEType equals 1 exactly; after sendGetPaymentInfo has
        // ORed in 2 or 4 the value is no longer 1 and payBitMap stays at its default.
        if (paymentCacheBean.subUseEType == 1) {
            request.payListReqPayInfoModel.payBitMap = paymentCacheBean.subUseEType;

        }
        request.payRestrictModel = paymentCacheBean.payRestrictModel;
        request.orderInfoModel.businessEType = paymentCacheBean.mBuzTypeEnum;
        request.orderInfoModel.orderID = paymentCacheBean.orderInfoModel.orderID;
        request.orderInfoModel.orderDesc = paymentCacheBean.orderInfoModel.orderDesc;
        request.orderInfoModel.currency = paymentCacheBean.orderInfoModel.mainCurrency;
        request.orderInfoModel.orderAmount = new PriceType(paymentCacheBean.orderInfoModel.mainOrderAmount.priceValue);
        request.invoiceInfoModel.needInvoice = paymentCacheBean.isNeedInvoice;
        request.invoiceInfoModel.invoiceDeliveryFee = paymentCacheBean.invoiceDeliveryFee;
        request.invoiceInfoModel.includeInTotalPrice = paymentCacheBean.includeInTotalPrice;
        if (WeChatUtil.hasWeChatMark(WeChatUtil.WeChatBussinessType.Pay)) {
            request.sourceInfoModel.userSourceType = 10;
        } else {
            request.sourceInfoModel.userSourceType = 0;
        }
        request.extendInfoModel.paySort = paymentCacheBean.paySort;
        request.deviceInfoModel = paymentCacheBean.deviceInformationModel;
        // Limit date, traveler list and extend bits follow the same rules as in
        // sendGetPaymentInfo.
        String lastGuranteeDayStr = DateUtil.getCalendarStrBySimpleDateFormat(paymentCacheBean.lastGuranteeDay, 6);
        request.extendInfoModel.limitExpireDate = lastGuranteeDayStr;
        request.travelerInfoList = paymentCacheBean.travelerList;

        if (PayUtil.isSupportQQWallet()) {
            request.extendInfoModel.extendBitMap |= 4;
        }

        if (paymentCacheBean.stageCount >= 0) {
            request.extendInfoModel.extendBitMap |= 0x400;
        }

        if (PayUtil.isSupportSamsungPay(context))
            request.extendInfoModel.extendBitMap |= 0x80;

        return requestEntity;
    }

    /**
     * 请求支付方式接口，PayListSearch
     */
    public SenderResultModel sendGetPayInfo(final Context context, final PaymentCacheBean paymentCacheBean) {
        // Returns null and sends nothing without a cache bean or order info; otherwise the request
        // is built by getPayListSearchRequest at the moment of sending.
        SenderResultModel sendResult = null;
        if (paymentCacheBean != null && paymentCacheBean.orderInfoModel != null) {
            sendResult = createSenderResult("sendGetPayInfo");
            final long startTime = System.currentTimeMillis();
            PayUtil.logTrace("o_pay_get_paylistinfo", "" + paymentCacheBean.orderInfoModel.orderID,
                    "" + paymentCacheBean.requestID, "" + paymentCacheBean.mBuzTypeEnum, "", "");
            SenderCallBack senderCallBack = new SenderCallBack() {

                @Override
                public boolean senderSuccess(SenderTask senderTask, int arrIndex) {
                    PayUtil.logTraceTimeCost("o_pay_timecost_102", "" + paymentCacheBean.orderInfoModel.orderID,
                            "" + paymentCacheBean.requestID, "" + paymentCacheBean.mBuzTypeEnum,
                            "" + (System.currentTimeMillis() - startTime));
                    PayUtil.logTrace("o_pay_get_paylistinfo_zero_response",
                            "" + paymentCacheBean.orderInfoModel.orderID,
                            "" +
                                    paymentCacheBean.requestID, "" + paymentCacheBean.mBuzTypeEnum, "", "");
                    if (!PayFileLogUtil.isProduct()) {
                        PayFileLogUtil.writePaymentLog("31000102，服务结果是：bussinessSuccess");
                    }
                    PaymentDatabaseHandler.getInstance().upgradeDatabase(FoundationContextHolder.getApplication());
                    BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[arrIndex];
                    if (responseEntity != null
                            && responseEntity.getResponseBean() instanceof PayListSearchResponse) {
                        PayListSearchResponse responseBean = (PayListSearchResponse) responseEntity.getResponseBean();
                        if (responseBean != null) {
                            PaymentListSearchResponse responseInfo = null;
                            // Only a mappingServiceCode of 31000101 yields responseInfo101Model,
                            // whose route is then saved at once. Other codes leave responseInfo
                            // null, so only extend data and versions are handled.
                            if (!TextUtils.isEmpty(responseBean.mappingServiceCode)
                                    && "31000101".equals(responseBean.mappingServiceCode)) {
                                responseInfo = responseBean.responseInfo101Model;
                                if (responseInfo != null) {
                                    writePaymentRouteToSharedPrefrence(paymentCacheBean.mBuzTypeEnum,
                                            responseInfo.paymentRoute);
                                }
                            }
                            // Incremental bank and extend data are checked on every successful
                            // response, before the payment data is filled.
                            handleIncrementData(responseBean.bankDataVersion, responseBean.dataVersion);
                            // extend is stored even when the bean ends up unfilled.
                            paymentCacheBean.extend = responseBean.extend;
                            // Filling needs display settings in the response and texts in the
                            // local database; without either the callback still returns true with
                            // the bean unfilled.
                            if (responseInfo != null
                                    && responseInfo.payDisplaySettingsList != null
                                    && responseInfo.payDisplaySettingsList.size() != 0) {
                                List<TextItemModel> list = getAllTexts("31000101", 1);
                                ArrayList<TextItemModel> list2 = getAllTexts("CreditDeduction",
                                        1);
                                if (list != null && list2 != null && !list2.isEmpty()) {
                                    list.addAll(list2);
                                }
                                if (list != null && !list.isEmpty()) {
                                    paymentCacheBean.textList = list;
                                    // isSupportPrePay is bit 2 of extend and must be set before
                                    // filling, which branches on it in many places; an extend of 3
                                    // means prepay, 1 does not.
                                    paymentCacheBean.isSupportPrePay = (responseBean.extend & 2) == 2;
                                    if (paymentCacheBean.acceptableCCardList != null && paymentCacheBean.acceptableCCardList.size() > 0) {
                                        ArrayList<WhitePaymentWayEntityModel> whitePaymentWayEntityModels = new ArrayList<>();
                                        for (String acceptableCCard : paymentCacheBean.acceptableCCardList) {
                                            WhitePaymentWayEntityModel whitePaymentWayEntityModel = new WhitePaymentWayEntityModel();
                                            whitePaymentWayEntityModel.whitePaymentWayID = acceptableCCard;
                                            whitePaymentWayEntityModels.add(whitePaymentWayEntityModel);
                                        }
                                        paymentCacheBean.payRestrictModel.whitePaymentWayIDList = whitePaymentWayEntityModels;
                                    }

                                    // payDisplaySettingsList is set before filling, as in
                                    // sendGetPaymentInfo, because the fill step reads it; the
                                    // restriction flags are recomputed from the new white list
                                    // first.
                                    setPayRestrict(paymentCacheBean);
                                    paymentCacheBean.payDisplaySettingsList = responseInfo.payDisplaySettingsList;
                                    fillPaymentInfoDataToCacheBeanFor2(context, paymentCacheBean, responseInfo);
                                }
                            }
                        }
                    }
                    return true;
                }

                @Override
                public boolean senderFail(SenderTask senderTask, int arrIndex) {
                    PayUtil.logTraceTimeCost("o_pay_timecost_102", "" + paymentCacheBean.orderInfoModel.orderID,
                            "" + paymentCacheBean.requestID, "" + paymentCacheBean.mBuzTypeEnum,
                            "" + (System.currentTimeMillis() - startTime));
                    BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[arrIndex];
                    // A null entity is traced without a code; with an entity the result code is
                    // traced when the bean is a PayListSearchResponse.
                    if (responseEntity == null) {
                        PayUtil.logTrace("o_pay_get_paylistinfo_nozero_response",
                                "" + paymentCacheBean.orderInfoModel.orderID,
                                "" + paymentCacheBean.requestID, "" + paymentCacheBean.mBuzTypeEnum, "",
                                "");
                    } else {
                        if (responseEntity.getResponseBean()
                                instanceof PayListSearchResponse) {
                            PayUtil.logTrace("o_pay_get_paylistinfo_nozero_response",
                                    "" + paymentCacheBean.orderInfoModel.orderID,
                                    "" + paymentCacheBean.requestID, "" + paymentCacheBean.mBuzTypeEnum,
                                    "" + ((PayListSearchResponse) responseEntity.getResponseBean()).resultCode, "");
                        }
                        if (!PayFileLogUtil.isProduct()) {
                            PayFileLogUtil.writePaymentLog("31000102，服务结果是：bussinessFail；responseEntity.getErrorInfo()："
                                    + responseEntity.getErrorInfo());
                        }
                    }
                    return false;
                }
            };
            // getPayListSearchRequest reads the bean now, so changes made to it after this call do
            // not reach the request.
            senderService(sendResult, senderCallBack, getPayListSearchRequest(context, paymentCacheBean));
        }
        return sendResult;
    }

    /**
     * 加载广告位数据
     */
    private void createPayADView(final Context context, final PaymentCacheBean paymentCacheBean) {
        // The ad view is built inside a task posted to the main looper and stored on the bean when
        // that task runs; reads right after fillPaymentInfoDataToCacheBeanFor2 may still see the
        // previous value.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                paymentCacheBean.payADView = PayUtil.createPayADView(context, paymentCacheBean.advertisingInfomationModel);
            }
        });

    }

    /**
     * Any database exception is handled by PayUtil.dbExceptionHandler, traced and logged, and null
     * is returned, so callers must be ready for a null list.
     */
    private ArrayList<TextItemModel> getAllTexts(String prefixCode, int language) {
        ArrayList<TextItemModel> allTexts = null;
        try {
            allTexts = PaymentDBUtil.getAllTexts(prefixCode, language);
        } catch (Exception e) {
            PayUtil.dbExceptionHandler();
            CtripActionLogUtil.logTrace("o_pay_db_getAllTexts", "Exception " + e.getMessage());
            PayFileLogUtil.writePaymentLog("PaymentDBUtil.getAllTexts() exception:" + e.getMessage());
            e.printStackTrace();
        }
        return allTexts;
    }

    /**
     * Reads the local table versions and runs an incremental update for the debit-card table when
     * dataVersion is non-empty and for the extend table when extendVersion is non-empty. A
     * database error while reading versions is logged and ends the method with no update.
     * ResposeBaseInfoToFastPayCacheBean passes an empty dataVersion, so only extend data is
     * refreshed there.
     */
    private void handleIncrementData(String dataVersion, String extendVersion) {
        ArrayList<HashMap> tableList = null;
        try {
            tableList = PaymentDBUtil.getAllIncrementTableVersions();
        } catch (Exception e) {
            PayUtil.dbExceptionHandler();
            CtripActionLogUtil.logTrace("o_pay_db_getAllIncrementTableVersions", "Exception " + e.getMessage());
            PayFileLogUtil.writePaymentLog("PaymentDBUtil.getAllIncrementTableVersions() exception:" + e.getMessage());
            e.printStackTrace();
            return;
        }
        if (tableList != null && !tableList.isEmpty()) {
            for (HashMap item : tableList) {
                String tableName = (String) item.get("TableName");
                String tableVersion = (String) item.get("TableVersion");
                // Table names are matched against the PaymentDBUtil keys; any other table is
                // ignored.
                if (PaymentDBUtil.KEY_DEBITCARD_VERSION_NAME.equals(tableName)) {
                    if (!StringUtil.emptyOrNull(dataVersion)) {
                        bankDataIncrement(dataVersion, tableVersion);
                    }
                } else if (PaymentDBUtil.KEY_EXTEND_DATA_VERSION_NAME.equals(tableName)) {
                    if (!StringUtil.emptyOrNull(extendVersion)) {
                        extendDataIncrement(extendVersion, tableVersion);
                    }
                }
            }
        }
    }

    /**
     * Both versions are parsed as ints; a value such as 12a throws NumberFormatException, which is
     * logged with both strings and skips the update.
     */
    private void bankDataIncrement(String dataVersion, String tableVersion) {
        HandleIncrementDataManager incrementDataManager = new HandleIncrementDataManager();
        if (!TextUtils.isEmpty(dataVersion) && !TextUtils.isEmpty(tableVersion)) {
            try {
                incrementDataManager.handleBankData(Integer.parseInt(dataVersion), Integer.parseInt(tableVersion));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                PayFileLogUtil.writePaymentLog("31000102下发的bankDataVersion是" + dataVersion
                        + " " + tableVersion + "解析成int类型异常：" + e.getMessage());
            }
        }
    }

    /**
     * Same parsing and error handling as bankDataIncrement, for the extend table.
     */
    private void extendDataIncrement(String extendVersion, String tableVersion) {
        HandleIncrementDataManager incrementDataManager = new HandleIncrementDataManager();
        if (!TextUtils.isEmpty(extendVersion) && !TextUtils.isEmpty(tableVersion)) {
            try {
                incrementDataManager.handleExtendData(Integer.parseInt(extendVersion), Integer.parseInt(tableVersion));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                PayFileLogUtil.writePaymentLog("31000102下发的dataVersion是" + extendVersion
                        + " " + tableVersion + "解析成int类型异常：" + e.getMessage());
            }
        }
    }

    /**
     * 将PaymentCacheBean转为FastPayCacheBean
     */
    private void paymentCacheBeanToFastPayCacheBean(PaymentCacheBean paymentCacheBean, FastPayCacheBean fastPayCacheBean) {
        // Copies order and invoice data from a payment bean into a fast-pay bean. payType is
        // rebuilt from 0 with the same bits as getPayListSearchRequest, while payExtend is ORed,
        // so its earlier bits remain. A guarantee order with real-time pay gives payType 2 | 8 =
        // 10 and adds 8 to payExtend.
        if (fastPayCacheBean == null || paymentCacheBean == null) {
            return;
        }
        fastPayCacheBean.requestID = paymentCacheBean.requestID;
        fastPayCacheBean.payee = paymentCacheBean.subPayType + 1;
        fastPayCacheBean.busType = paymentCacheBean.mBuzTypeEnum;
        fastPayCacheBean.orderInfoModel.mainCurrency = paymentCacheBean.orderInfoModel.mainCurrency;
        // A new PriceType keeps the two beans from sharing one amount object.
        fastPayCacheBean.orderInfoModel.mainOrderAmount = new PriceType(paymentCacheBean.orderInfoModel.mainOrderAmount.priceValue);
        fastPayCacheBean.orderInfoModel.orderDesc = paymentCacheBean.orderInfoModel.orderDesc;
        fastPayCacheBean.orderInfoModel.orderID = paymentCacheBean.orderInfoModel.orderID;
        fastPayCacheBean.orderInfoModel.recallTypeForPay = paymentCacheBean.orderInfoModel.recallTypeForPay;
        fastPayCacheBean.needInvoice = paymentCacheBean.isNeedInvoice;
        fastPayCacheBean.invoiceDeliveryFee = paymentCacheBean.invoiceDeliveryFee;
        fastPayCacheBean.includeInTotalPrice = paymentCacheBean.includeInTotalPrice;
        // payType starts from 0, so any bits from an earlier copy are dropped.
        fastPayCacheBean.payType = 0;
        if (paymentCacheBean.isGurantee) {
            fastPayCacheBean.payType = fastPayCacheBean.payType | 2;
        } else {
            fastPayCacheBean.payType = fastPayCacheBean.payType | 1;
        }
        if ((paymentCacheBean.subUseEType & 1) == 1) {
            fastPayCacheBean.payType = fastPayCacheBean.payType | 4;
        }
        if (paymentCacheBean.isIntegralGuarantee) {
            fastPayCacheBean.payType = fastPayCacheBean.payType | 32;
        }
        fastPayCacheBean.payType = fastPayCacheBean.payType | 8;
        // payExtend bit 1 follows isNeedCardRisk and bit 8 follows isRealTimePay.
        if (paymentCacheBean.isNeedCardRisk) {
            fastPayCacheBean.payExtend = fastPayCacheBean.payExtend | 1;
        }
        if (paymentCacheBean.isRealTimePay) {
            fastPayCacheBean.payExtend = fastPayCacheBean.payExtend | 8;
        }
        // Auto-apply, group external number, abroad flag and last guarantee day are copied as
        // well.
        fastPayCacheBean.autoApplyBill = paymentCacheBean.isAutoApplyBill;
        fastPayCacheBean.orderInfoModel.externalNOForGroup = paymentCacheBean.orderInfoModel.externalNOForGroup;
        fastPayCacheBean.requestID = paymentCacheBean.requestID;
        fastPayCacheBean.isAboardBooking = paymentCacheBean.isAboardBooking;
        fastPayCacheBean.lastGuranteeDay = paymentCacheBean.lastGuranteeDay;
    }

    /**
     * 将BindPayListSearchResponse转为FastPayCacheBean
     */
    private void resposeToFastPayCacheBean(BindPayListSearchResponse responseBean, FastPayCacheBean fastPayCacheBean) {
        // Fills a fast-pay bean for quick order from a bind-pay response. Base info runs first
        // with isQuickPay true, so payDisplaySettingsList is copied before the SMS rules at the
        // end read display settings through getStringFromPayDisplaySettings. The default card is
        // the first bind card with cardBitmap bit 1, else the first card, cloned either way.
        if (responseBean == null || fastPayCacheBean == null) {
            return;
        }
        ResposeBaseInfoToFastPayCacheBean(responseBean, fastPayCacheBean, true);
        // Bit 16 is added to payExtend; earlier bits stay.
        fastPayCacheBean.payExtend = fastPayCacheBean.payExtend | 16;
        // walletInfo is the response's own object, and showPrioritySort then changes its detail
        // list in place.
        fastPayCacheBean.walletInfo = responseBean.walletInfoModel;
        showPrioritySort(fastPayCacheBean.walletInfo.walletDetailsList);
        fastPayCacheBean.touchPayInfoModel = responseBean.touchPayInfoModel;
        boolean findDefaultCard = false;
        for (BindCardInformationModel bindCardInfo : fastPayCacheBean.bankCardInfo.bindCardList) {
            if ((bindCardInfo.cardBitmap & 1) == 1) {
                fastPayCacheBean.selectedPayInfo.selectedCard = bindCardInfo.clone();
                findDefaultCard = true;
                break;
            }
        }
        if (!findDefaultCard)
            fastPayCacheBean.selectedPayInfo.selectedCard = fastPayCacheBean.bankCardInfo.bindCardList.
                    get(0).clone();
        // touchPayStatus 0 marks finger pay as open: the flag and payToken are set. Any other
        // status leaves both as they were.
        if (responseBean.touchPayInfoModel != null && responseBean.touchPayInfoModel.touchPayStatus == 0) {//该用户已经指纹开通了
            fastPayCacheBean.hasOpenFingerPay = true;
            fastPayCacheBean.payToken = responseBean.touchPayInfoModel.payToken;
        }
        // useEType comes from the response's basic list info.
        fastPayCacheBean.useEType = responseBean.basicListResInfoModel.rUseEType;
        // Display settings 21 and 22 are parsed by getSmsRule into the risk and credit SMS rules,
        // null if missing.
        fastPayCacheBean.riskControlVerifyCodeRule = getSmsRule(fastPayCacheBean.
                getStringFromPayDisplaySettings(21));
        fastPayCacheBean.creditVerifyCodeRule = getSmsRule(fastPayCacheBean.
                getStringFromPayDisplaySettings(22));
    }

    /**
     * 钱包优先级排序
     */
    private void showPrioritySort(ArrayList<WalletDetailInformationModel> walletDetailsList) {
        // Removes every entry with walletSubPayType 3, then sorts the rest with WalletDetailsSort;
        // the list passed in is changed in place. For subtypes [1, 3, 2] the list keeps 1 and 2,
        // in the comparator's order. A null or empty list is left alone.
        if (walletDetailsList == null || walletDetailsList.size() == 0) {
            return;
        }
        // Removals are collected first and applied after the loop, since removing inside a
        // for-each would throw ConcurrentModificationException.
        ArrayList<WalletDetailInformationModel> removeList = new ArrayList<WalletDetailInformationModel>();
        for (WalletDetailInformationModel tempModel : walletDetailsList) {
            if (tempModel.walletSubPayType == 3) {
                removeList.add(tempModel);
            }
        }
        if (!removeList.isEmpty()) {
            walletDetailsList.removeAll(removeList);
        }
        Collections.sort(walletDetailsList, new WalletDetailsSort());
    }

    private void ResposeBaseInfoToFastPayCacheBean(BindPayListSearchResponse responseBean,
                                                   FastPayCacheBean fastPayCacheBean,
                                                   boolean isQuickPay) {
        // Copies fields common to both fast-pay flows, then, for fast pay only, the extra ones in
        // appendMoreCacheBeanValue.
        if (responseBean == null || fastPayCacheBean == null) {
            return;
        }
        // An empty dataVersion skips the bank table; only extend data is checked.
        handleIncrementData("", responseBean.dataVersion);
        // Texts under prefix 31002001 are loaded for the fast-pay pages; getAllTexts returns null
        // on a database error.
        ArrayList<TextItemModel> textItemModels = getAllTexts("31002001", 1);
        fastPayCacheBean.textItemModels = ListUtil.cloneViewModelList(textItemModels);
        fastPayCacheBean.bankCardInfo = responseBean.bankCardInfoModel.clone();
        fastPayCacheBean.payDisplaySettingsList = ListUtil.cloneList(responseBean.payDisplaySettingsList);
        fastPayCacheBean.paySign = responseBean.paySign;
        // bindPayResult takes the response code here as well, so on the coded-failure path it is
        // set twice to the same value.
        fastPayCacheBean.bindPayResult = responseBean.resultCode;
        fastPayCacheBean.basicLisResInfo.isPointSupported = responseBean.basicListResInfoModel.isPointSupported;
        fastPayCacheBean.basicLisResInfo.isNeedPassword = responseBean.basicListResInfoModel.isNeedPassword;
        fastPayCacheBean.basicLisResInfo.payEType = responseBean.basicListResInfoModel.payEType;
        if (!isQuickPay)
            appendMoreCacheBeanValue(responseBean, fastPayCacheBean);
    }

    private void appendMoreCacheBeanValue(BindPayListSearchResponse responseBean,
                                          FastPayCacheBean fastPayCacheBean) {
        //获取金融扩展字段数据
        if (!CommonUtil.isListEmpty(responseBean.fncExPayWayInfoList)) {
            // The first finance extend pay way is stored as the response's own object.
            fastPayCacheBean.financeExtendPayWayInformationModel = responseBean.fncExPayWayInfoList.get(0);
        }
        // Real-name flag, payEType, card amount and bill status are taken from the response.
        fastPayCacheBean.isRealName = responseBean.isRealName;
        fastPayCacheBean.selectedPayInfo.payEType = responseBean.basicListResInfoModel.payEType;
        fastPayCacheBean.selectedPayInfo.cardAmount = responseBean.bankCardInfoModel.cardAmount;
        // defaultPayType comes from the response only for result code 7, otherwise 0.
        fastPayCacheBean.preSelectViewModel.defaultPayType = responseBean.resultCode == 7
                ? responseBean.basicListResInfoModel.defaultPayType : 0;
        fastPayCacheBean.billStatus = responseBean.basicListResInfoModel.status;
        // isThirdPayWayCanUse runs before onlyUseThirdPay and buildFastPay, which read the fields
        // set above; cardBinded is only set true here, never back to false.
        FastPayOperateUtil.isThirdPayWayCanUse(fastPayCacheBean);
        fastPayCacheBean.onlyUseThirdPay = !FastPayOperateUtil.isSupportBindBankCard(fastPayCacheBean);
        if (!CommonUtil.isListEmpty(fastPayCacheBean.bankCardInfo.bindCardList)) {
            fastPayCacheBean.cardBinded = true;
        }
        FastPayOperateUtil.buildFastPay(fastPayCacheBean);
    }

    /**
     * 发验证码请求
     */
    public SenderResultModel sendGetVerificationCode(final PaymentCacheBean payCacheBean, String phoneNO,
            final CreditCardViewPageModel pageModel, final CreditCardViewItemModel cardModel, final int senderType) {
        // Requests an SMS code for the payment bean. senderType bits 4 and 0x10 mark card sends:
        // only then is card data built, referenceID stored and errorCode written.
        SenderResultModel senderResultModel = createSenderResult("sendGetVerificationCode");

        final SendVerificationCodeRequest request = new SendVerificationCodeRequest();
       
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        // 输入参数补齐
        request.serviceVersion = PayUtil.getServiceVersion();
        request.platform = 2;
        request.seniorType = senderType;
        request.phoneNum = phoneNO;
        // Only bit 4 removes travel money from the amount: for senderType 0x14, an order of 100000
        // and 30000 travel, 70000 is sent; for 0x10 alone the full 100000 is sent.
        if ((senderType & 4) == 4) {
			if (payCacheBean.travelMoneyOfUsedWithoutServiceFee > 0) {
				request.amount.priceValue = payCacheBean.orderInfoModel.mainOrderAmount.priceValue
						- payCacheBean.travelMoneyOfUsedWithoutServiceFee;
			} else {
				request.amount.priceValue = payCacheBean.orderInfoModel.mainOrderAmount.priceValue;
			}
        }else{
        	request.amount.priceValue = payCacheBean.orderInfoModel.mainOrderAmount.priceValue;
        }
        
        // The order ID is sent as a string.
        request.orderId = payCacheBean.orderInfoModel.orderID + "";
        request.payType = payCacheBean.useEType;
        request.businessEType = payCacheBean.mBuzTypeEnum;
        request.riskCode = "";
        // Card data also needs pageModel; cardModel is then read at once and must be set.
        if(pageModel != null && ((senderType & 4) == 4 || (senderType & 0x10) == 16)){//添加信用卡
        		request.cardTypeCategory = cardModel.cardTypeCategory;
        		request.sendMsgCardInfoModel.brandId = cardModel.payWayViewModel.brandID;
        		request.sendMsgCardInfoModel.brandType= cardModel.payWayViewModel.brandType;
        		request.sendMsgCardInfoModel.channelId = cardModel.payWayViewModel.channelID;
        		request.sendMsgCardInfoModel.bindId = cardModel.bindID;
        		// Bit 0x10 of the card's status bitmap sets exRateTransType 1.
        		if((cardModel.cardStatusBitMap & 0x10) == 16){
        			request.exRateTransType = 1;
        		}
        		//cardInfoId 存在值则发该值
        		if(cardModel.cardInfoId != 0){
        			// cardInfoId is sent only when non-zero, as a string.
        			request.sendMsgCardInfoModel.cardInfoId = String.valueOf(cardModel.cardInfoId);
        		}
        		if(pageModel.operateEnum != null){
        			// The input-control model follows operateEnum; any other value keeps a fresh
        			// model with its default flags. Each flag below decides whether one field is
        			// sent.
        			PayCardInputCtrlViewModel inputCtrlModel = new PayCardInputCtrlViewModel();
        			switch(pageModel.operateEnum){
        			case ADD:
        				inputCtrlModel = cardModel.inputCtrl_Add;
        				break;
        			case UPDATE:
        				inputCtrlModel = cardModel.inputCtrl_Update;
        				break;
        			case CHECK:
        				inputCtrlModel = cardModel.inputCtrl_Check;
        				break;
        			default:
        				break;
        			}
        			// The card number comes from cardModel when it has one, otherwise from the
        			// page's selected card.
        			if(inputCtrlModel.needBankCardNO){
        				//cardModel存在cardNo发送cardNo，否则从pageModel中获取cardno赋值。
        				if(!StringUtil.emptyOrNull(cardModel.getCardNum())){
        					request.sendMsgCardInfoModel.cardNo = cardModel.getCardNum();
        				}else{
        					request.sendMsgCardInfoModel.cardNo = pageModel.selectCreditCard.getCardNum();
        				}
        			}
        			// The expiry passes through StringUtil.subString with 6 before sending; the ID
        			// type and number need pageModel.idCard when their flags are on.
        			if(inputCtrlModel.needExpireDate){
        				request.sendMsgCardInfoModel.expiryDate = StringUtil.subString(pageModel.selectCreditCard.getExpireDate(), 6);
        			}
        			if(inputCtrlModel.needCVV){
        				request.sendMsgCardInfoModel.cardVerifyNo = pageModel.cvvNo;
        			}
        			if(inputCtrlModel.needName){
        				request.sendMsgCardInfoModel.cardHolder = pageModel.cardHolderName;
        			}
        			if(inputCtrlModel.needCardType){
        				request.sendMsgCardInfoModel.idType = pageModel.idCard.iDCardType + "";
        			}
        			if(inputCtrlModel.needCardNo){
        				request.sendMsgCardInfoModel.idNumber = pageModel.idCard.iDCardNo;
        			}
        		}
        		// Currency, payment way and card type are sent for every card send, with or
        		// without operateEnum.
        		request.sendMsgCardInfoModel.currency = payCacheBean.orderInfoModel.mainCurrency;
        		request.sendMsgCardInfoModel.paymentWayID = cardModel.paymentWayID;
        		request.sendMsgCardInfoModel.cardTypeID = cardModel.cardTypeId;
        }
        SenderCallBack callBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                BusinessResponseEntity response = task.getResponseEntityArr()[0];
                SendVerificationCodeResponse paymentResponse = (SendVerificationCodeResponse) response.getResponseBean();
                if (paymentResponse != null) {
                	// referenceID and errorCode are updated only for card sends.
                	if((senderType & 4) == 4 || (senderType & 0x10) == 16){
                		cardModel.referenceID = paymentResponse.referenceID;
                		payCacheBean.errorCode = paymentResponse.result;
                	}
                	// verifyCodeReulst is true only for result 0; result and message are written
                	// for every send type.
                	payCacheBean.verifyCodeReulst = (paymentResponse.result == 0);
                	payCacheBean.verifyCodeReulstMessage = paymentResponse.resultMessage;
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
            	// Failure clears first, then restores values from a response bean when one
            	// arrived.
            	if((senderType & 4) == 4 || (senderType & 0x10) == 16){
            		cardModel.referenceID = "";
                	payCacheBean.errorCode = 1;
            	}
                payCacheBean.verifyCodeReulst = false;
                payCacheBean.verifyCodeReulstMessage = "";
                BusinessResponseEntity response = task.getResponseEntityArr()[0];
                SendVerificationCodeResponse paymentResponse = (SendVerificationCodeResponse) response.getResponseBean();
                if (paymentResponse != null) {
                	if((senderType & 4) == 4 || (senderType & 0x10) == 16){
                		cardModel.referenceID = paymentResponse.referenceID;
                    	payCacheBean.errorCode = paymentResponse.result;
                	}
                	payCacheBean.verifyCodeReulst = (paymentResponse.result == 0);
                	payCacheBean.verifyCodeReulstMessage = paymentResponse.resultMessage;
                }
                return false;
            }
        };
        senderService(senderResultModel, callBack, requestEntity);
        return senderResultModel;
    }

    /**
     * 发验证码请求
     */
    public SenderResultModel sendGetVerificationCode(final UpdateBankCardInfosModel updateCardModel, final BankCardInfosViewPageModel pageModel, final int senderType, final PhoneVerifyCodeResultModel resultModel) {
    	// Requests an SMS code for an update-card page. Outcomes go into resultModel, including
    	// the referenceID; on failure the page's referenceID is also cleared for card sends.
    	SenderResultModel senderResultModel = createSenderResult("sendGetVerificationCode");
    	final SendVerificationCodeRequest request = new SendVerificationCodeRequest();
    	
    	BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        // 输入参数补齐
        request.serviceVersion = PayUtil.getServiceVersion();
        request.platform = 2;
        request.seniorType = senderType;
        request.phoneNum = pageModel.mobilephone;
        if((senderType & 4) == 4 || (senderType & 0x10) == 16){
        	//如果钱包金额大于0，则发总金额-钱包
        	if(updateCardModel.walletAmount.priceValue > 0){
        		// For card sends a positive wallet amount is taken off: 100000 with a wallet of
        		// 20000 sends 80000.
        		request.amount.priceValue =  updateCardModel.mainOrderAmount.priceValue - updateCardModel.walletAmount.priceValue;
        	}else{
        		request.amount.priceValue = updateCardModel.mainOrderAmount.priceValue;
        	}
        }else{
        	request.amount.priceValue = updateCardModel.mainOrderAmount.priceValue;
        }
        request.orderId = updateCardModel.verifyBankCardInfosModel.orderID+"";
        request.payType = updateCardModel.verifyBankCardInfosModel.useEType;
        request.businessEType = updateCardModel.verifyBankCardInfosModel.busType;
        request.riskCode = "";
        // Card fields come from bindCardInformationModel and the page; exRateTransType is always 2
        // here, and the ID card is sent only when the page has one.
        if(pageModel != null && ((senderType & 4) == 4 || (senderType & 0x10) == 16)){
        	request.sendMsgCardInfoModel.brandId = updateCardModel.bindCardInformationModel.brandID;
        	request.sendMsgCardInfoModel.brandType= updateCardModel.bindCardInformationModel.brandType;
        	request.sendMsgCardInfoModel.channelId = updateCardModel.bindCardInformationModel.channelID;
        	request.sendMsgCardInfoModel.bindId = updateCardModel.bindCardInformationModel.bindCardID;
        	request.exRateTransType = 2;
        	//cardInfoId 存在值则发该值
        	if(updateCardModel.bindCardInformationModel.cardInfoId != 0){
        		request.sendMsgCardInfoModel.cardInfoId = String.valueOf(updateCardModel.bindCardInformationModel.cardInfoId);
        	}
        	// The expiry passes through StringUtil.subString with 6, as in the other overload.
        	request.sendMsgCardInfoModel.expiryDate = StringUtil.subString(pageModel.getExpireDate(),6);
        	request.sendMsgCardInfoModel.cardVerifyNo = pageModel.cVV2;
        	request.sendMsgCardInfoModel.cardHolder = pageModel.cardHolder;
        	if(pageModel.idCard != null){
        		request.sendMsgCardInfoModel.idType = pageModel.idCard.iDCardType+"";
        		request.sendMsgCardInfoModel.idNumber = pageModel.idCard.iDCardNo;
        	}
        	request.sendMsgCardInfoModel.currency = updateCardModel.mainCurrency;
        	request.sendMsgCardInfoModel.paymentWayID = updateCardModel.bindCardInformationModel.paymentWayID;
        	request.sendMsgCardInfoModel.cardTypeID = updateCardModel.bindCardInformationModel.cardBankID;
        }
        
        SenderCallBack callBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                BusinessResponseEntity response = task.getResponseEntityArr()[0];
                SendVerificationCodeResponse paymentResponse = (SendVerificationCodeResponse) response.getResponseBean();
                if (paymentResponse != null) {
                	if((senderType & 4) == 4 || (senderType & 0x10) == 16){
                	}
                	resultModel.verifyCodeReulst = (paymentResponse.result == 0);
                	resultModel.verifyCodeReulstMessage = paymentResponse.resultMessage;
                	resultModel.referenceID = paymentResponse.referenceID;
                }
                return true;
            }
            
            @Override
            public boolean senderFail(SenderTask task, int index) {
            	if((senderType & 4) == 4 || (senderType & 0x10) == 16){
            		pageModel.referenceID = "";
            	}
                resultModel.verifyCodeReulst = false;
                resultModel.verifyCodeReulstMessage = "";
                BusinessResponseEntity response = task.getResponseEntityArr()[0];
                SendVerificationCodeResponse paymentResponse = (SendVerificationCodeResponse) response.getResponseBean();
                if (paymentResponse != null) {
                	if((senderType & 4) == 4 || (senderType & 0x10) == 16){
                	}
                	resultModel.verifyCodeReulst = (paymentResponse.result == 0);
                	resultModel.verifyCodeReulstMessage = paymentResponse.resultMessage;
                	resultModel.referenceID = paymentResponse.referenceID;
                }
                return false;
            }
        };
        senderService(senderResultModel, callBack, requestEntity);
    	return senderResultModel;
    }

    /**
     * 风控短信发送
     * 
     * @param submitRequestInfo
     * @param senderType
     * @return
     */
    public SenderResultModel sendGetRiskVerificationCode(final RiskSubmitRequestInfo submitRequestInfo, final int senderType) {
        // Requests a risk-control SMS code from the data in submitRequestInfo and writes the
        // outcome and referenceID back into it.
        SenderResultModel senderResultModel = createSenderResult("sendGetRiskVerificationCode");

        final SendVerificationCodeRequest request = new SendVerificationCodeRequest();

        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        // 输入参数补齐
        request.serviceVersion = PayUtil.getServiceVersion();
        request.platform = 2;
        request.seniorType = senderType;
        request.phoneNum = submitRequestInfo.phoneNumber;
        request.amount.priceValue = submitRequestInfo.amount.priceValue;
        request.orderId = submitRequestInfo.orderID + "";
        request.payType = submitRequestInfo.payType;
        request.businessEType = submitRequestInfo.buzTypeEnum;
        // exRateTransType and riskCode are sent as prepared by the caller.
        request.exRateTransType = submitRequestInfo.exRateTransType;
        //风控标志获取
        request.riskCode = submitRequestInfo.riskCode;
        // 封装风控短信付款的数据
        if (submitRequestInfo.msgCardInformationModel != null && !submitRequestInfo.isGiftCardFull) {
            // Card data is sent only with a message card model and when isGiftCardFull is false.
            request.cardTypeCategory = submitRequestInfo.cardTypeCategory;
            request.sendMsgCardInfoModel.brandId = submitRequestInfo.msgCardInformationModel.brandId;
            request.sendMsgCardInfoModel.brandType = submitRequestInfo.msgCardInformationModel.brandType;
            request.sendMsgCardInfoModel.channelId = submitRequestInfo.msgCardInformationModel.channelId;
            request.sendMsgCardInfoModel.bindId = submitRequestInfo.msgCardInformationModel.bindId;
            request.sendMsgCardInfoModel.cardInfoId = submitRequestInfo.msgCardInformationModel.cardInfoId;
            request.sendMsgCardInfoModel.cardNo = submitRequestInfo.msgCardInformationModel.cardNo;
            request.sendMsgCardInfoModel.expiryDate = submitRequestInfo.msgCardInformationModel.expiryDate;
            request.sendMsgCardInfoModel.cardVerifyNo = submitRequestInfo.msgCardInformationModel.cardVerifyNo;
            request.sendMsgCardInfoModel.cardHolder = submitRequestInfo.msgCardInformationModel.cardHolder;
            request.sendMsgCardInfoModel.idType = submitRequestInfo.msgCardInformationModel.idType;
            request.sendMsgCardInfoModel.idNumber = submitRequestInfo.msgCardInformationModel.idNumber;
            request.sendMsgCardInfoModel.currency = submitRequestInfo.msgCardInformationModel.currency;
            request.sendMsgCardInfoModel.paymentWayID = submitRequestInfo.msgCardInformationModel.paymentWayID;
            request.sendMsgCardInfoModel.cardTypeID = submitRequestInfo.msgCardInformationModel.cardTypeID;
        }

        SenderCallBack callBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                BusinessResponseEntity response = task.getResponseEntityArr()[0];
                SendVerificationCodeResponse paymentResponse =
                        (SendVerificationCodeResponse) response.getResponseBean();
                if (paymentResponse != null) {
                   submitRequestInfo.verifyCodeResult = (paymentResponse.result == 0);
                   submitRequestInfo.verifyCodeResultMessage = paymentResponse.resultMessage;
                   submitRequestInfo.referenceID = paymentResponse.referenceID;
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                // Failure clears all three values, then restores them from a response bean when
                // one arrived.
                submitRequestInfo.verifyCodeResult = false;
                submitRequestInfo.verifyCodeResultMessage = "";
                submitRequestInfo.referenceID = "";
                BusinessResponseEntity response = task.getResponseEntityArr()[0];
                SendVerificationCodeResponse paymentResponse =
                        (SendVerificationCodeResponse) response.getResponseBean();
                if (paymentResponse != null) {
                   submitRequestInfo.verifyCodeResult = (paymentResponse.result == 0);
                   submitRequestInfo.verifyCodeResultMessage = paymentResponse.resultMessage;
                   submitRequestInfo.referenceID = paymentResponse.referenceID;
                }
                return false;
            }
        };
        senderService(senderResultModel, callBack, requestEntity);
        return senderResultModel;
    }

    /**
     * 校验手机验证码接口 for 风控
     * @return
     */
    public SenderResultModel sendVerifyRiskCtrlCode(String verificationCode,RiskSubmitRequestInfo submitRequestInfo,int senderType){
    	 // Checks a risk verification code; the callbacks write nothing, so the outcome is only in
    	 // the result model. msgCardInformationModel is read at once and must be set.
    	 SenderResultModel senderResultModel = createSenderResult("sendVerifyRiskCtrlCode");

    	 CheckVerificationCodeRequest request = new CheckVerificationCodeRequest();
         BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
         requestEntity.setRequestBean(request);
         request.serviceVersion = PayUtil.getServiceVersion();
         request.platform = 2;
         request.verificationCode = verificationCode;
         request.seniorType = senderType;
         request.cardInfoId = submitRequestInfo.msgCardInformationModel.cardInfoId;
         request.phoneNum = submitRequestInfo.phoneNumber;
         request.riskCode = submitRequestInfo.riskCode;
         
         SenderCallBack callBack = new SenderCallBack() {
             @Override
             public boolean senderSuccess(SenderTask task, int index) {
                 return true;
             }

             @Override
             public boolean senderFail(SenderTask task, int index) {
                 return false;
             }
         };

         senderService(senderResultModel, callBack, requestEntity);
         return senderResultModel;
    }

    public SenderResultModel sendGetRefundInfo(long orderID, int bizType, String externalNo, String billNoString,
            final PayRefundWidget view) {
        // Looks up refund info for comma-separated bill numbers and hands the response to view.
        SenderResultModel senderResultModel = createSenderResult("sendGetRefundInfo");

        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        RefundInforSearchRequest request = new RefundInforSearchRequest();
        request.serviceVersion = PayUtil.getServiceVersion();
        request.platform = 2;
        request.businessEType = bizType;
        request.orderID = orderID;
        request.externalNo = externalNo;

        // billList starts as a new list, so only this call's bills are sent.
        request.billList = new ArrayList<BillInformationModel>();

        // Each comma-separated bill number becomes one bill: "1001,1002" gives two, and "1001,"
        // gives one, because String.split drops trailing empty strings.
        String[] billNOListSplite = billNoString.split(",");
        if (billNOListSplite.length > 0) {
            for (String billNO : billNOListSplite) {
                BillInformationModel billModel = new BillInformationModel();
                billModel.billNo = billNO;
                request.billList.add(billModel);
            }
        }
        
        entity.setRequestBean(request);

        // The view's data is cleared before sending, so after a failure it holds null.
        view.setRefundData(null);
        SenderCallBack callBack = new SenderCallBack() {

            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                BusinessResponseEntity responseEntity = task.getResponseEntityArr()[index];
                // Only a RefundInforSearchResponse updates the view.
                if (responseEntity.getResponseBean() instanceof RefundInforSearchResponse) {
                	RefundInforSearchResponse response = (RefundInforSearchResponse) responseEntity.getResponseBean();
                	view.setRefundData(response);
                	// showNow is true only when the response has refund entries.
                	if(response.refundInfosList != null && response.refundInfosList.size() > 0){
                		view.setShowNow(true);
                	}else{
                    	view.setShowNow(false);
                    }
                }

                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                return false;
            }
        };
        senderService(senderResultModel, callBack, entity);
        return senderResultModel;
    }

    /**
     * 汇率
     */
    public SenderResultModel sendQueryRateInfo(final PaymentCacheBean paymentCacheBean){
        // Queries exchange rates for the selected card and stores settings and transaction info in
        // paymentRateInfoModel.
        SenderResultModel senderResultModel = createSenderResult("sendQueryRateInfo");
        PaymentRateQueryRequest payRequest = new PaymentRateQueryRequest();
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        payRequest.serviceVersion = PayUtil.getServiceVersion();
        payRequest.platform = 2;
        payRequest.businessEType = paymentCacheBean.mBuzTypeEnum;
        // The card amount is stillNeedToPay.
        payRequest.cardAmout.priceValue = paymentCacheBean.stillNeedToPay.priceValue;
        // A new card sends number and expiry, a saved card its cardInfoId; cardViewPageModel and
        // its selected card are read directly, so both must be set.
        if (paymentCacheBean.cardViewPageModel.isNewCard) {
            // 新卡部分
            payRequest.cardNumber = paymentCacheBean.cardViewPageModel.selectCreditCard.getCardNum();
            payRequest.expireDate = paymentCacheBean.cardViewPageModel.selectCreditCard.getExpireDate();
        } else {
            payRequest.cardInfoId = paymentCacheBean.cardViewPageModel.selectCreditCard.cardInfoId;
        }
        payRequest.currency = paymentCacheBean.orderInfoModel.mainCurrency;
        payRequest.orderID= paymentCacheBean.orderInfoModel.orderID;
        payRequest.foreignCardCharge = paymentCacheBean.foreignCardCharge;
        payRequest.requestID = paymentCacheBean.requestID;
        // 信用卡部分
        payRequest.brandId = paymentCacheBean.cardViewPageModel.selectCreditCard.
                payWayViewModel.brandID;
        payRequest.brandType = paymentCacheBean.cardViewPageModel.selectCreditCard.
                payWayViewModel.brandType;
        payRequest.channelId = paymentCacheBean.cardViewPageModel.selectCreditCard.
                payWayViewModel.channelID;
        payRequest.cardHolder = paymentCacheBean.cardViewPageModel.cardHolderName;
        if (paymentCacheBean.cardViewPageModel != null
                && paymentCacheBean.cardViewPageModel.idCard != null) {
            payRequest.iDCardType = paymentCacheBean.cardViewPageModel.idCard.iDCardType;
            payRequest.iDCardNumber = paymentCacheBean.cardViewPageModel.idCard.iDCardNo;
        }
        payRequest.mobilephone = paymentCacheBean.cardViewPageModel.selectCreditCard.phoneNO;
        payRequest.cVV2 = paymentCacheBean.cardViewPageModel.cvvNo;
        businessRequestEntity.setRequestBean(payRequest);
        SenderCallBack senderCallBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int index) {
                if (!PayFileLogUtil.isProduct())
                    PayFileLogUtil.writePaymentLog("31002201，服务结果是：bussinessSuccess");
                BusinessResponseEntity responseEntity
                        = senderTask.getResponseEntityArr()[index];
                // Display settings and transaction info are copied through ListUtil.cloneList into
                // paymentRateInfoModel; failure leaves them as they were.
                if (responseEntity != null && responseEntity.getResponseBean()
                        instanceof PaymentRateQueryResponse) {
                    PaymentRateQueryResponse response
                            = (PaymentRateQueryResponse) responseEntity.getResponseBean();
                    paymentCacheBean.paymentRateInfoModel.payDisplaySettingsList =
                            ListUtil.cloneList(response.payDisplaySettingsList);
                    paymentCacheBean.paymentRateInfoModel.payTransInformationList =
                            ListUtil.cloneList(response.payTransInfosList);
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int index) {
                BusinessResponseEntity responseEntity
                        = senderTask.getResponseEntityArr()[index];
                if (responseEntity != null) {
                    if (!PayFileLogUtil.isProduct())
                        PayFileLogUtil.writePaymentLog("31002201，服务结果是：bussinessFail" +
                                "；responseEntity.getErrorInfo()：" + responseEntity.getErrorInfo());
                }
                return false;
            }
        };
        senderService(senderResultModel, senderCallBack, businessRequestEntity);
        return senderResultModel;
    }

    /**
     * 查询分期信息
     */
    public SenderResultModel sendQueryStageInfo(CommonQueryStageRequest mRequest, final StageInfoModel stageInfoModel) {
        // Queries stage info and writes it into stageInfoModel.
        SenderResultModel senderResultModel = createSenderResult("sendQueryStageInfo");
        StageInfoQueryServiceRequest mPayRequest = new StageInfoQueryServiceRequest();
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        mPayRequest.serviceVersion = PayUtil.getServiceVersion();
        mPayRequest.platform = 2;
        mPayRequest.businessEType = mRequest.businessEType;
        mPayRequest.requestID = mRequest.requestID;
        mPayRequest.orderID = mRequest.orderID;
        mPayRequest.orderDesc = mRequest.orderDesc;
        mPayRequest.payCurrency = mRequest.payCurrency;
        mPayRequest.payBalance = mRequest.payBalance;
        mPayRequest.payType = mRequest.payType;
        // A negative stageCount is sent as 0.
        if (mRequest.stageCount >= 0) {
            mPayRequest.stageCount = mRequest.stageCount;
        } else {
            mPayRequest.stageCount = 0;
        }
        if (!TextUtils.isEmpty(mRequest.qunarExtendInfo)) {
            mPayRequest.qunarExtendInfo = mRequest.qunarExtendInfo;
        }
        businessRequestEntity.setRequestBean(mPayRequest);
        SenderCallBack senderCallBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int index) {
                if (!PayFileLogUtil.isProduct())
                    PayFileLogUtil.writePaymentLog("31001102，服务结果是：bussinessSuccess");
                BusinessResponseEntity responseEntity
                        = senderTask.getResponseEntityArr()[index];
                if (responseEntity != null && responseEntity.getResponseBean()
                        instanceof StageInfoQueryServiceResponse) {
                    StageInfoQueryServiceResponse response
                            = (StageInfoQueryServiceResponse) responseEntity.getResponseBean();
                    // currentStatus is replaced by the response's status; stage details are copied
                    // only when its bit 1 is set, e.g. 3 copies them and 2 does not, leaving
                    // earlier details.
                    stageInfoModel.currentStatus = 0;
                    stageInfoModel.currentStatus |= response.currentStatus;
                    if ((stageInfoModel.currentStatus & 1) == 1) {
                        stageInfoModel.payCurrency = response.payCurrency;
                        stageInfoModel.payBalance = response.payBalance;
                        stageInfoModel.stageInformationList
                                = ListUtil.cloneList(response.stageInfoList);
                    }
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int index) {
                BusinessResponseEntity responseEntity
                        = senderTask.getResponseEntityArr()[index];
                if (responseEntity != null) {
                    if (!PayFileLogUtil.isProduct())
                        PayFileLogUtil.writePaymentLog("31001102，服务结果是：bussinessFail" +
                                "；responseEntity.getErrorInfo()：" + responseEntity.getErrorInfo());
                }
                return false;
            }
        };
        senderService(senderResultModel, senderCallBack, businessRequestEntity);
        return senderResultModel;
    }

    /**
     * 开启指纹快捷支付请求
     */
    public SenderResultModel sendFingerGuideOpen(final PayFingerGuideOpenModel payFingerGuideOpenModel){
        // Sends the finger-pay setup request; on success saveFingerInfo stores the returned keys.
        SenderResultModel resultModel = createSenderResult("sendFingerGuideOpen");
        WalletTouchPaySetRequest request = new WalletTouchPaySetRequest();
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        request.platform = 2;
        request.serviceVersion = String.valueOf(PayUtil.getServiceVersion());
        request.merchantID = "CTRP";
        request.deviceModel =  payFingerGuideOpenModel.payDeviceInformationModel.deviceModel;
        request.wifiMAC =  payFingerGuideOpenModel.payDeviceInformationModel.wiFiMac;
        request.deviceIMEI = payFingerGuideOpenModel.payDeviceInformationModel.iMEI;
        request.vendorid = "";
        request.requestType = payFingerGuideOpenModel.requestType;
        if(!StringUtil.emptyOrNull(payFingerGuideOpenModel.paymentPassword)){
            // The password is Base64 encoded from its bytes in the platform default charset;
            // Base64.DEFAULT ends the text with a line break. An empty or null password is sent as
            // an empty string.
            request.paymentPassword = new String(Base64.encodeToString(payFingerGuideOpenModel.paymentPassword.getBytes(), Base64.DEFAULT));
        }else{
            request.paymentPassword = "";
        }
        businessRequestEntity.setRequestBean(request);

        SenderCallBack senderCallBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int index) {
                if (!PayFileLogUtil.isProduct())
                    PayFileLogUtil.writePaymentLog("32000802，服务结果是：bussinessSuccess");
                BusinessResponseEntity responseEntity
                        = senderTask.getResponseEntityArr()[index];
                if (responseEntity != null && responseEntity.getResponseBean()
                        instanceof WalletTouchPaySetResponse) {
                    WalletTouchPaySetResponse response
                            = (WalletTouchPaySetResponse) responseEntity.getResponseBean();
                    // saveFingerInfo runs only for a WalletTouchPaySetResponse.
                    saveFingerInfo(response);
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int index) {
                BusinessResponseEntity responseEntity
                        = senderTask.getResponseEntityArr()[index];
                if (responseEntity != null) {
                    if (!PayFileLogUtil.isProduct())
                        PayFileLogUtil.writePaymentLog("32000802，服务结果是：bussinessFail" +
                                "；responseEntity.getErrorInfo()：" + responseEntity.getErrorInfo());
                }
                return false;
            }
        };
        senderService(resultModel,senderCallBack,businessRequestEntity);
        return resultModel;
    }

    /**
     * Stores the finger-pay key data only when keyGUID, deviceGUID and publicKey are all non-empty
     * and RSAUtil accepts the public key; an exception in that check counts as invalid. A write
     * IOException is only logged.
     */
    private void saveFingerInfo(WalletTouchPaySetResponse response){
        if(response != null){
            boolean isSucc = true;
            String keyGuidString = response.keyGUID;
            String deviceGuidString = response.deviceGUID;
            String publickey = response.publicKey;
            if (StringUtil.emptyOrNull(keyGuidString) ||
                    StringUtil.emptyOrNull(deviceGuidString) ||
                    StringUtil.emptyOrNull(publickey)) {
                isSucc = false;
            }
            boolean publicKeyValid = false;
            try {
                publicKeyValid = RSAUtil.isPublicKeyValid(publickey);
            }catch(Exception e){
                e.printStackTrace();
            }
            if(!publicKeyValid){
                isSucc = false;
            }

            if(isSucc){
                try {
                    FingerSecurityUtil.writeFinegerSecurityInfoToSdcard(publickey, keyGuidString, deviceGuidString);
                } catch (IOException e) {
                    LogUtil.e("save  FingerInfo error------");
                }
            }
        }
    }

    /**
     * 获取阿里支付字符串
     */
    public SenderResultModel getAliInfoStr(CommonGetAliInfoRequest commonGetAliInfoRequest, final CommonGetAliInfoResponse commonGetAliInfoResponse) {
        // Fetches the auth info string and writes it into the given response object on success;
        // failure leaves it unchanged.
        SenderResultModel senderResultModel = createSenderResult("getAliInfoStr");
        GetAliInfoStrServiceRequest mPayRequest = new GetAliInfoStrServiceRequest();
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        mPayRequest.platform = 2;
        mPayRequest.serviceVersion = PayUtil.getServiceVersion();
        mPayRequest.requestID = commonGetAliInfoRequest.requestID;
        mPayRequest.orderID = commonGetAliInfoRequest.orderID;
        businessRequestEntity.setRequestBean(mPayRequest);
        SenderCallBack senderCallBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int index) {
                if (!PayFileLogUtil.isProduct())
                    PayFileLogUtil.writePaymentLog("31002501，服务结果是：bussinessSuccess");
                BusinessResponseEntity businessResponseEntity
                        = senderTask.getResponseEntityArr()[index];
                if (businessResponseEntity != null && businessResponseEntity.getResponseBean()
                        instanceof GetAliInfoStrServiceResponse) {
                    GetAliInfoStrServiceResponse getAliInfoStrServiceResponse
                            = (GetAliInfoStrServiceResponse) businessResponseEntity.getResponseBean();
                    commonGetAliInfoResponse.aliAuthInfo = getAliInfoStrServiceResponse.infoStr;
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int index) {
                BusinessResponseEntity responseEntity
                        = senderTask.getResponseEntityArr()[index];
                if (responseEntity != null) {
                    if (!PayFileLogUtil.isProduct())
                        PayFileLogUtil.writePaymentLog("31002501，服务结果是：bussinessFail" +
                                "；responseEntity.getErrorInfo()：" + responseEntity.getErrorInfo());
                }
                return false;
            }
        };
        senderService(senderResultModel, senderCallBack, businessRequestEntity);
        return senderResultModel;
    }

    /**
     * 获取真实用户信息
     */
    public SenderResultModel getPayShowUserInfo(final PaymentCacheBean cacheBean) {
        // Fetches the user's real-name info. category is currentUserInfoSaveFlag and cardInfoID is
        // the one stored by sendVerifyPaymentInfo.
        SenderResultModel senderResultModel = createSenderResult("getPayShowUserInfo");
        ShowUserInfoServiceRequest mRequest = new ShowUserInfoServiceRequest();
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        mRequest.platform = 2;
        mRequest.serviceVersion = PayUtil.getServiceVersion();
        mRequest.requestID = cacheBean.requestID;
        mRequest.orderID = cacheBean.orderInfoModel.orderID;
        mRequest.category = cacheBean.currentUserInfoSaveFlag;
        mRequest.cardInfoID = cacheBean.cardInfoId;
        mRequest.aliPayUID = cacheBean.aliPayUID;
        mRequest.authCode = cacheBean.authCode;
        businessRequestEntity.setRequestBean(mRequest);
        // Errors are cleared before sending; success sets them only for category 2 with result 2,
        // failure sets errorCode 1.
        cacheBean.errorCode = 0;
        cacheBean.errorMessage = "";

        PayUtil.logTrace("o_pay_get_payShowUserInfo", "" + cacheBean.orderInfoModel.orderID, "" + cacheBean.requestID, "" + cacheBean.mBuzTypeEnum, "", "");
        SenderCallBack senderCallBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int index) {
                PayUtil.logTrace("o_pay_get_payShowUserInfo_zero_response", "" + cacheBean.orderInfoModel.orderID, "" + cacheBean.requestID, "" + cacheBean.mBuzTypeEnum, "", "");
                if (!PayFileLogUtil.isProduct())
                    PayFileLogUtil.writePaymentLog("31002601，服务结果是：bussinessSuccess");
                BusinessResponseEntity responseEntity
                        = senderTask.getResponseEntityArr()[index];
                if (responseEntity != null && responseEntity.getResponseBean()
                        instanceof ShowUserInfoServiceResponse) {
                    ShowUserInfoServiceResponse response
                            = (ShowUserInfoServiceResponse) responseEntity.getResponseBean();
                    cacheBean.payGetShowUserInfo.userName = response.name;
                    cacheBean.payGetShowUserInfo.IDTypeStr = IDCardUtil.getIDCardNameStr(response.iDType);
                    cacheBean.payGetShowUserInfo.IDNo = response.iDNo;
                    if (cacheBean.currentUserInfoSaveFlag == 2) {
                        if (response.result == 2) {
                            cacheBean.errorCode = response.result;
                            cacheBean.errorMessage = response.resultMessage;
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int index) {
                PayUtil.logTrace("o_pay_get_payShowUserInfo_nozero_response", "" + cacheBean.orderInfoModel.orderID, "" + cacheBean.requestID, "" + cacheBean.mBuzTypeEnum, "", "");
                cacheBean.errorCode = 1;
                cacheBean.errorMessage = "";
                BusinessResponseEntity responseEntity
                        = senderTask.getResponseEntityArr()[index];
                if (responseEntity != null) {
                    if (!PayFileLogUtil.isProduct())
                        PayFileLogUtil.writePaymentLog("31002601，服务结果是：bussinessFail" +
                                "；responseEntity.getErrorInfo()：" + responseEntity.getErrorInfo());
                }
                return false;
            }
        };
        senderService(senderResultModel, senderCallBack, businessRequestEntity);
        return senderResultModel;
    }

    /**
     * 获取真实用户信息
     */
    public SenderResultModel getPayShowUserInfoWithFastPay(final FastPayCacheBean cacheBean) {
        // The fast-pay variant always sends category 2 and cardInfoID 0, and uses errorAuthCode
        // and errorAuthMessage.
        SenderResultModel senderResultModel = createSenderResult("getPayShowUserInfoWithFastPay");
        ShowUserInfoServiceRequest mRequest = new ShowUserInfoServiceRequest();
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        mRequest.platform = 2;
        mRequest.serviceVersion = PayUtil.getServiceVersion();
        mRequest.requestID = cacheBean.requestID;
        mRequest.orderID = cacheBean.orderInfoModel.orderID;
        mRequest.category = 2;
        mRequest.cardInfoID = 0;
        mRequest.aliPayUID = cacheBean.aliPayUID;
        mRequest.authCode = cacheBean.authCode;
        businessRequestEntity.setRequestBean(mRequest);
        cacheBean.errorAuthCode = 0;
        cacheBean.errorAuthMessage = "";

        PayUtil.logTrace("o_pay_get_payShowUserInfo", "" + cacheBean.orderInfoModel.orderID, "" + cacheBean.requestID, "" + cacheBean.busType, "", "");
        SenderCallBack senderCallBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int index) {
                PayUtil.logTrace("o_pay_get_payShowUserInfo_zero_response", "" + cacheBean.orderInfoModel.orderID, "" + cacheBean.requestID, "" + cacheBean.busType, "", "");
                if (!PayFileLogUtil.isProduct())
                    PayFileLogUtil.writePaymentLog("31002601，服务结果是：bussinessSuccess");
                BusinessResponseEntity responseEntity
                        = senderTask.getResponseEntityArr()[index];
                if (responseEntity != null && responseEntity.getResponseBean()
                        instanceof ShowUserInfoServiceResponse) {
                    ShowUserInfoServiceResponse response
                            = (ShowUserInfoServiceResponse) responseEntity.getResponseBean();
                    cacheBean.payGetShowUserInfo.userName = response.name;
                    cacheBean.payGetShowUserInfo.IDTypeStr = IDCardUtil.getIDCardNameStr(response.iDType);
                    cacheBean.payGetShowUserInfo.IDNo = response.iDNo;
                    // Result 2 sets the auth error with no category check, since the category is
                    // fixed to 2.
                    if (response.result == 2) {
                        cacheBean.errorAuthCode = response.result;
                        cacheBean.errorAuthMessage = response.resultMessage;
                    }
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int index) {
                PayUtil.logTrace("o_pay_get_payShowUserInfo_nozero_response", "" + cacheBean.orderInfoModel.orderID, "" + cacheBean.requestID, "" + cacheBean.busType, "", "");
                cacheBean.errorAuthCode = 1;
                cacheBean.errorAuthMessage = "";
                BusinessResponseEntity responseEntity
                        = senderTask.getResponseEntityArr()[index];
                if (responseEntity != null) {
                    if (!PayFileLogUtil.isProduct())
                        PayFileLogUtil.writePaymentLog("31002601，服务结果是：bussinessFail" +
                                "；responseEntity.getErrorInfo()：" + responseEntity.getErrorInfo());
                }
                return false;
            }
        };
        senderService(senderResultModel, senderCallBack, businessRequestEntity);
        return senderResultModel;
    }

    /**
     * 保存用户信息修改服务
     */
    public SenderResultModel saveUserInfo(CommonSaveUserInfoRequest requestModel) {
        // Saves edited user info; the callbacks only log, so callers learn the outcome from the
        // result model.
        SenderResultModel senderResultModel = createSenderResult("saveUserInfo");
        SaveUserInfoServiceRequest saveUserInfoServiceRequest = new SaveUserInfoServiceRequest();
        BusinessRequestEntity reqEntity = BusinessRequestEntity.getInstance();

        saveUserInfoServiceRequest.platform = 2;
        saveUserInfoServiceRequest.serviceVersion = PayUtil.getServiceVersion();
        saveUserInfoServiceRequest.requestID = requestModel.requestID;
        saveUserInfoServiceRequest.orderID = requestModel.orderID;
        saveUserInfoServiceRequest.category = requestModel.category;
        saveUserInfoServiceRequest.cardInfoID = requestModel.cardInfoID;
        saveUserInfoServiceRequest.aliPayUID = requestModel.aliPayUID;
        saveUserInfoServiceRequest.authCode = requestModel.authCode;
        saveUserInfoServiceRequest.userName = requestModel.userName;
        saveUserInfoServiceRequest.iDType = requestModel.idType;
        saveUserInfoServiceRequest.iDNum = requestModel.idNumber;

        reqEntity.setRequestBean(saveUserInfoServiceRequest);
        SenderCallBack callBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask sender, int index) {
                if (!PayFileLogUtil.isProduct()) {
                    PayFileLogUtil.writePaymentLog("31002401，服务结果是：" + "bussinessSuccess");
                }
                BusinessResponseEntity responseEntity = sender.getResponseEntityArr()[index];
                if (responseEntity != null && responseEntity.getResponseBean() instanceof SaveUserInfoServiceResponse) {
                    SaveUserInfoServiceResponse mPaymentCacheBean = (SaveUserInfoServiceResponse) responseEntity.getResponseBean();
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask sender, int index) {
                BusinessResponseEntity responseEntity = sender.getResponseEntityArr()[index];
                if (responseEntity != null) {

                    if (!PayFileLogUtil.isProduct()) {
                        PayFileLogUtil.writePaymentLog("31002401，服务结果是：" + "bussinessFail；responseEntity.getErrorInfo()："
                                + responseEntity.getErrorInfo());
                    }
                }
                return false;
            }
        };

        senderService(senderResultModel, callBack, reqEntity);
        return senderResultModel;
    }

    /**
     * 获取支付公告
     */
    public SenderResultModel sendGetPaymentNoticeInfo(final PaymentCacheBean cacheBean, final NoPayWayViewModel viewModel) {
        // Fetches the payment notice. Request data and the result go to cacheBean when given,
        // otherwise to viewModel, which must then be set.
        SenderResultModel senderResultModel = createSenderResult("sendGetPaymentNoticeInfo");
        PaymentNoticeRequest paymentNoticeRequest = new PaymentNoticeRequest();
        BusinessRequestEntity reqEntity = BusinessRequestEntity.getInstance();

        paymentNoticeRequest.serviceVersion = PayUtil.getServiceVersion();
        paymentNoticeRequest.platform = 2;//支付平台
        if (cacheBean != null) {
            paymentNoticeRequest.businessEType = cacheBean.mBuzTypeEnum;
            paymentNoticeRequest.orderid = cacheBean.orderInfoModel.orderID;
            paymentNoticeRequest.requestID = cacheBean.requestID;
        } else {
            paymentNoticeRequest.businessEType = viewModel.buzTypeEnum;
            paymentNoticeRequest.orderid = viewModel.orderId;
            paymentNoticeRequest.requestID = viewModel.requestId;
        }
        reqEntity.setRequestBean(paymentNoticeRequest);
        SenderCallBack callBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask sender, int index) {
                if (!PayFileLogUtil.isProduct()) {
                    PayFileLogUtil.writePaymentLog("31003100，服务结果是：" + "bussinessSuccess");
                }
                BusinessResponseEntity responseEntity = sender.getResponseEntityArr()[index];
                if (responseEntity != null && responseEntity.getResponseBean() instanceof PaymentNoticeResponse) {
                    PaymentNoticeResponse response = (PaymentNoticeResponse) responseEntity.getResponseBean();
                    // The notice is stored only when noticeSwitch is on; otherwise the target
                    // keeps its earlier text. Failure clears it.
                    if (response.noticeSwitch) {
                        if (cacheBean != null)
                            cacheBean.paymentNoticeContent = response.noticeText;
                        else
                            viewModel.paymentNotice = response.noticeText;
                    }
                }

                return true;
            }

            @Override
            public boolean senderFail(SenderTask sender, int index) {
                BusinessResponseEntity responseEntity = sender.getResponseEntityArr()[index];
                if (responseEntity != null) {
                    if (!PayFileLogUtil.isProduct()) {
                        PayFileLogUtil.writePaymentLog("31003100，服务结果是：" + "bussinessFail；responseEntity.getErrorInfo()："
                                + responseEntity.getErrorInfo());
                    }
                }
                if (cacheBean != null)
                    cacheBean.paymentNoticeContent = "";
                else
                    viewModel.paymentNotice = "";

                return false;
            }
        };

        senderService(senderResultModel, callBack, reqEntity);
        return senderResultModel;
    }

    /**
     * 获取h5支付service服务接口
     *
     * @param h5PipeCachebean 缓存类
     * @param serviceCode     服务号
     * @param pipeType        为100时走31000702服务，否则走31000701服务
     * @param requestHead     请求head
     * @param requestBody     请求body
     */
    public SenderResultModel sendGetH5PayServiceMap(final H5PipeCachebean h5PipeCachebean, String serviceCode, final int pipeType,
                                                    final String requestHead, final String requestBody) {
        // Passes an H5 page's service call through and writes result, message, head and body into
        // h5PipeCachebean on success; failure leaves it as it was.
        SenderResultModel senderResultModel = createSenderResult("sendGetH5PayServiceMap");
        BusinessRequestEntity reqEntity = BusinessRequestEntity.getInstance();
        PayServiceMapRequest payServiceMapRequest = new PayServiceMapRequest();

        // pipeType 100 also selects the 702 trace and log names in both callbacks.
        if (pipeType == 100) {
            PayUtil.logTrace("o_pay_get_sotppipe702", "", "", "", "", "");
            payServiceMapRequest.setRealServiceCode("31000702");
        } else {
            PayUtil.logTrace("o_pay_get_sotppipe701", "", "", "", "", "");
            payServiceMapRequest.setRealServiceCode("31000701");
        }
        // serviceCode, head and body are forwarded as given.
        payServiceMapRequest.serviceCode = serviceCode;//	服务号
        payServiceMapRequest.head = requestHead;
        payServiceMapRequest.body = requestBody;

        reqEntity.setRequestBean(payServiceMapRequest);
        SenderCallBack callBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask sender, int index) {
                if (!PayFileLogUtil.isProduct()) {
                    if (pipeType == 100)
                        PayFileLogUtil.writePaymentLog("31000702，服务结果是：" + "bussinessSuccess");
                    else
                        PayFileLogUtil.writePaymentLog("31000701，服务结果是：" + "bussinessSuccess");
                }
                if (pipeType == 100)
                    PayUtil.logTrace("o_pay_get_sotppipe702_zero_response", "", "", "", "", "");
                else
                    PayUtil.logTrace("o_pay_get_sotppipe701_zero_response", "", "", "", "", "");

                BusinessResponseEntity responseEntity = sender.getResponseEntityArr()[index];
                if (responseEntity != null && responseEntity.getResponseBean() instanceof PayServiceMapResponse) {
                    PayServiceMapResponse response = (PayServiceMapResponse) responseEntity.getResponseBean();
                    h5PipeCachebean.result = response.result;
                    h5PipeCachebean.resultMessage = response.resultMessage;
                    h5PipeCachebean.resultHead = response.resultHead;
                    h5PipeCachebean.resultBody = response.resultBody;
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask sender, int index) {
                BusinessResponseEntity responseEntity = sender.getResponseEntityArr()[index];
                // A non-null entity with a response bean adds its result code to the trace; with a
                // null entity the same trace name is sent without it, so both failure paths stay
                // countable under one name.
                if (responseEntity != null) {
                    if (pipeType == 100)
                        PayUtil.logTrace("o_pay_get_sotppipe702_nozero_response", "", "", "", (responseEntity.getResponseBean() instanceof PayServiceMapResponse) ? "" + ((PayServiceMapResponse) responseEntity.getResponseBean()).result : "", "");
                    else
                        PayUtil.logTrace("o_pay_get_sotppipe701_nozero_response", "", "", "", (responseEntity.getResponseBean() instanceof PayServiceMapResponse) ? "" + ((PayServiceMapResponse) responseEntity.getResponseBean()).result : "", "");
                    if (!PayFileLogUtil.isProduct()) {
                        if (pipeType == 100)
                            PayFileLogUtil.writePaymentLog("31000702，服务结果是：" + "bussinessFail；responseEntity.getErrorInfo()："
                                    + responseEntity.getErrorInfo());
                        else
                            PayFileLogUtil.writePaymentLog("31000701，服务结果是：" + "bussinessFail；responseEntity.getErrorInfo()："
                                    + responseEntity.getErrorInfo());
                    }
                } else {
                    if (pipeType == 100)
                        PayUtil.logTrace("o_pay_get_sotppipe702_nozero_response", "", "", "", "", "");
                    else
                        PayUtil.logTrace("o_pay_get_sotppipe701_nozero_response", "", "", "", "", "");
                }
                return false;
            }
        };

        senderService(senderResultModel, callBack, reqEntity);
        return senderResultModel;
    }
}

