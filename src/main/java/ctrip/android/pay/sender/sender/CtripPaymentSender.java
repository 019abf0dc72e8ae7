package ctrip.android.pay.sender.sender;

import android.content.Context;
import android.content.SharedPreferences;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.pay.business.model.enumclass.BasicBusinessTypeEnum;
import ctrip.android.pay.business.model.enumclass.BasicPayTypeEnum;
import ctrip.android.pay.business.model.enumclass.BasicUseTypeEnum;
import ctrip.android.pay.business.model.payment.CustomerTicketVerifyRequest;
import ctrip.android.pay.business.model.payment.CustomerTicketVerifyResponse;
import ctrip.android.pay.business.model.payment.PaymentListSearchRequest;
import ctrip.android.pay.business.model.payment.PaymentListSearchResponse;
import ctrip.android.pay.business.model.payment.QueryCardInfoByCardNoRequest;
import ctrip.android.pay.business.model.payment.QueryCardInfoByCardNoResponse;
import ctrip.android.pay.business.model.payment.model.WhitePaymentWayEntityModel;
import ctrip.android.pay.db.PaymentDatabaseHandler;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.OrderSubmitPaymentModel;
import ctrip.android.pay.sender.model.TicketVerifyModel;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.utils.PayFileLogUtil;
import ctrip.android.pay.view.viewmodel.TextItemModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.config.CtripConfig;
import ctrip.business.handle.PriceType;
import ctrip.business.util.ListUtil;
import ctrip.business.util.WeChatUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;
import java.util.ArrayList;

/**
 * 携程支付服务请求发送
 */
public class CtripPaymentSender extends PaymentBaseSender {

    /**
     * Payment-channel codes for this sender, kept as constants so each channel name is spelled the
     * same everywhere in this class.
     */
    private static final String OGP_Alipay = "OGP_Alipay";  // 海外支付宝
    private static final String EB_MobileAlipay = "EB_MobileAlipay";  // 国内支付宝
    private static final String OGP_WechatScanCode = "OGP_WechatScanCode"; // 海外微信支付
    private static final String WechatScanCode = "WechatScanCode"; // 国内微信支付
    private static final String CCBMobile = "EB_CCB"; // 建行支付

    private static final String BaiduWallet = "BDPAY"; // 百度支付参数

    private static final String QQWallet = "QQPAY";// QQ钱包
    private static final String SamsungPay = "SXPAY"; // SamsungPay
    /**
     * Keys for SMS filter rules.
     */
    private static final String SMS_CONTENT_FILTER_KEY = "ContentFilterRule";
    private static final String SMS_SENDER_FILTER_KEY = "SenderFilterRule";
    private static CtripPaymentSender instance;

    private CtripPaymentSender() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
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
        // A null business type writes nothing, so an existing stored route is left unchanged.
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
        // Routes are stored in the private "ctrip_payment_setting" preferences file, one int per
        // business type.
        SharedPreferences preferences = CtripBaseApplication.getInstance().getSharedPreferences("ctrip_payment_setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The key is scoped by business type, so each type keeps its own route. For example,
        // busType 301 is stored under "key_route_301".
        String key = "key_route_" + busType;
        editor.putInt(key, paymentRoute);
        // apply() writes to disk asynchronously, so a read straight after this call sees the new
        // value in memory even before it is saved.
        editor.apply();
    }

    /**
     * 根据支付参数构造出用于支付类型选择界面用的支付方式类型组
     *
     * @param mOrderSubmitPaymentModel
     * @return
     */
    public static BasicPayTypeEnum[] buildPayETypeWithinOrderPaymentModel(OrderSubmitPaymentModel mOrderSubmitPaymentModel) {

        // A null model gives a null result. A model with no enabled way gives an empty array,
        // never null.
        BasicPayTypeEnum[] mBasicPayETypeEnum = null;
        if (mOrderSubmitPaymentModel != null) {
            // Ways are added in a fixed order (credit, third party, travel money, cash, wallet,
            // guarantee, other finance, points), and the array keeps that order.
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
        // Worked example: VERSION "708.002" gives first segment "708". The head is "7" and the
        // last two digits are "08", which drop the leading 0 to "8", so the result is "7.8".
        String retVal = CtripConfig.VERSION;
        try {
            if (!StringUtil.emptyOrNull(retVal)) {
                String[] tmp = retVal.split("\\.");
                // A VERSION without a dot is returned unchanged.
                if (tmp.length >= 2) {
                    String tmp0 = tmp[0];
                    // A first segment shorter than 2 characters throws here. The catch below then
                    // returns VERSION unchanged.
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

        // The callbacks below write their results straight into the passed cache bean, so the
        // caller reads the outcome from that bean, not from the returned model.
        final SenderResultModel mSenderResultModel = createSenderResult("sendGetCardInfo");
        final PaymentCacheBean payMenCacheBean = paymentCacheBean;
        BusinessRequestEntity mRequestEntity = BusinessRequestEntity.getInstance();
        QueryCardInfoByCardNoRequest mRequest = new QueryCardInfoByCardNoRequest();
        mRequest.serviceVersion = PayUtil.getServiceVersion();
        mRequest.platform = 2;
        // The cache bean and its orderInfoModel must be non-null; they are dereferenced here
        // without a check.
        mRequest.businessEType = payMenCacheBean.mBuzTypeEnum;
        mRequest.orderID = payMenCacheBean.orderInfoModel.orderID;
        // Guarantee flows query the card BIN as a guarantee use; everything else is sent as a pay
        // use.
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
            mRequest.extendBitMap = 1;
        }
        mRequestEntity.setRequestBean(mRequest);

        SenderCallBack mSenderCallBack = new SenderCallBack() {

            @Override
            public boolean senderSuccess(SenderTask task, int index) {

                BusinessResponseEntity mResponseEntity = task.getResponseEntityArr()[index];
                if (mResponseEntity.getResponseBean() instanceof QueryCardInfoByCardNoResponse) {
                    QueryCardInfoByCardNoResponse mResponse = (QueryCardInfoByCardNoResponse) mResponseEntity.getResponseBean();
                    // Both lists are emptied before filling. This way, only one of credit-card
                    // list or card-info list ends up populated after a success.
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

                    // creditCardList must be non-null in the response. It is assigned by
                    // reference, while cardInfoList and the messages are copied through cloneList.
                    if (mResponse.creditCardList.size() > 0) {
                        payMenCacheBean.cardBinCreditCardList = mResponse.creditCardList;
                    } else {
                        payMenCacheBean.cardBinCardInfoList = ListUtil.cloneList(mResponse.cardInfoList);
                    }

                    payMenCacheBean.cardBinMessageList = ListUtil.cloneList(mResponse.resultMessageList);

                    payMenCacheBean.cardBinResult = mResponse.result;
                }

                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                // On failure, stale BIN data from an earlier query is cleared first, so the screen
                // never shows the previous card's info.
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

                // Default result when no typed response came back, such as on a network error. If
                // a response is present, the line below overwrites it with the server result.
                payMenCacheBean.cardBinResult = 1;

                BusinessResponseEntity mResponseEntity = task.getResponseEntityArr()[index];
                if (mResponseEntity.getResponseBean() instanceof QueryCardInfoByCardNoResponse) {
                    QueryCardInfoByCardNoResponse mResponse = (QueryCardInfoByCardNoResponse) mResponseEntity.getResponseBean();
                    // Server data is copied only when non-empty; otherwise the lists stay empty
                    // but non-null.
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
        final TicketVerifyModel finalTicketVerifyModel = ticketVerifyModel;
        SenderResultModel mSenderResultModel = createSenderResult("sendVerifyTravelTicket");

        BusinessRequestEntity mRequestEntity = BusinessRequestEntity.getInstance();
        CustomerTicketVerifyRequest mRequest = new CustomerTicketVerifyRequest();
        // The bean is attached before its fields are filled. This works because the entity holds
        // the same request object that is set below.
        mRequestEntity.setRequestBean(mRequest);
        mRequest.serviceVersion = PayUtil.getServiceVersion();
        mRequest.platform = 2;
        mRequest.paymentPassword = paymentPassword;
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
                    // The verify result code is recorded only on the failure path. On success,
                    // verifyResult is left untouched.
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
        final PaymentCacheBean finalCardCacheBean = cardCacheBean;
        final long orderID = orderId;
        final int businessType = buzType;
        final Context finalContext = context;
        SenderResultModel mSenderResultModel = createSenderResult("sendGetPaymentInfo");

        // The start time is captured before sending so that both callbacks log the same round-trip
        // cost under o_pay_timecost_101.
        final long startTime = System.currentTimeMillis();
        PayUtil.logTrace("o_pay_get_payinfo", orderID + "",
                finalCardCacheBean.requestID + "", businessType + "", "", "");

        PaymentListSearchRequest mQueryTransactionRequest = new PaymentListSearchRequest();
        BusinessRequestEntity mRequestEntity = BusinessRequestEntity.getInstance();
        mRequestEntity.setRequestBean(mQueryTransactionRequest);
        mQueryTransactionRequest.platform = 2;
        mQueryTransactionRequest.serviceVersion = PayUtil.getServiceVersion();
        mQueryTransactionRequest.businessEType = businessType;
        // The cast keeps only the low 32 bits of the order id; orderIDExtend carries the full long
        // value.
        mQueryTransactionRequest.orderID = (int) orderID;
        mQueryTransactionRequest.orderIDExtend = orderID;
        mQueryTransactionRequest.useEType = basicUseTypeEnum;

        mQueryTransactionRequest.invoiceInfoModel.needInvoice = finalCardCacheBean.isNeedInvoice;
        mQueryTransactionRequest.invoiceInfoModel.invoiceDeliveryFee = finalCardCacheBean.invoiceDeliveryFee;
        mQueryTransactionRequest.invoiceInfoModel.includeInTotalPrice = finalCardCacheBean.includeInTotalPrice;

        // Marks requests that came in through a WeChat pay entry with source 10; all others send
        // 0.
        if (WeChatUtil.hasWeChatMark(WeChatUtil.WeChatBussinessType.Pay)) { // 上传是否来自微信支付
            mQueryTransactionRequest.userSourceType = 10;
        } else {
            mQueryTransactionRequest.userSourceType = 0;
        }

        mQueryTransactionRequest.subPayType = finalCardCacheBean.subPayType;
        mQueryTransactionRequest.paySort = finalCardCacheBean.paySort;
        mQueryTransactionRequest.orderDesc = finalCardCacheBean.orderInfoModel.orderDesc;
        mQueryTransactionRequest.orderAmount = new PriceType(finalCardCacheBean.orderInfoModel.mainOrderAmount.priceValue);
        // These bits are OR-ed into the cache bean itself, so they persist on it. Repeating the
        // call is harmless because setting a bit twice changes nothing.
        if (finalCardCacheBean.isIntegralGuarantee) {
            finalCardCacheBean.subUseEType |= 2;
        }
        if (finalCardCacheBean.isRealTimePay) {
            finalCardCacheBean.subUseEType |= 4;
        }

        mQueryTransactionRequest.subUseEType = finalCardCacheBean.subUseEType;
        mQueryTransactionRequest.requestID = finalCardCacheBean.requestID;
        // A supportPayType of 0 means no override, and the existing payTypeList is kept.
        if (finalCardCacheBean.supportPayType != 0) {
            finalCardCacheBean.payRestrictModel.payTypeList = finalCardCacheBean.supportPayType;
        }

        if (finalCardCacheBean.acceptableCCardList != null && finalCardCacheBean.acceptableCCardList.size() > 0) {
            ArrayList<WhitePaymentWayEntityModel> whitePaymentWayEntityModelList = new ArrayList<WhitePaymentWayEntityModel>();
            // Each acceptable card id becomes one whitelist entry. An empty or null list leaves
            // the existing whitelist as is.
            for (String paymentWayID : finalCardCacheBean.acceptableCCardList) {
                WhitePaymentWayEntityModel whitePaymentWayEntityModel = new WhitePaymentWayEntityModel();
                whitePaymentWayEntityModel.whitePaymentWayID = paymentWayID;
                whitePaymentWayEntityModelList.add(whitePaymentWayEntityModel);
            }
            finalCardCacheBean.payRestrictModel.whitePaymentWayIDList = whitePaymentWayEntityModelList;
        }

        // 设置支付限制
        setPayRestrict(finalCardCacheBean);

        mQueryTransactionRequest.payRestrictModel = finalCardCacheBean.payRestrictModel;

        mQueryTransactionRequest.currency = finalCardCacheBean.orderInfoModel.mainCurrency;

        // Appends a "4=<network>|" pair to whatever statistics string the request already holds.
        mQueryTransactionRequest.forStatistics += "4="
                + PayUtil.getNetWorkDes(FoundationContextHolder.context) + "|";

        // 扩展字段
        if (PayUtil.isSupportQQWallet()) {
            mQueryTransactionRequest.extendInfo |= 4;
        }

        // 扩展位，支持分期要传的标志位
        if (finalCardCacheBean.stageCount >= 0) {
            mQueryTransactionRequest.extendInfo |= 0x400;
        }

        if (PayUtil.isSupportSamsungPay(context)) {
            mQueryTransactionRequest.extendInfo |= 0x80;
        }

        String lastGuranteeDayStr = DateUtil.getCalendarStrBySimpleDateFormat(finalCardCacheBean.lastGuranteeDay, 6);
        mQueryTransactionRequest.limitExpireDate = lastGuranteeDayStr;
        mQueryTransactionRequest.travelerInfoList = finalCardCacheBean.travelerList;

        SenderCallBack mSenderCallBack = new SenderCallBack() {

            @Override
            public boolean senderSuccess(SenderTask task, int index) {

                PayUtil.logTraceTimeCost("o_pay_timecost_101", orderID + "", finalCardCacheBean.requestID + "",
                        businessType + "", (System.currentTimeMillis() - startTime) + "");
                PayUtil.logTrace("o_pay_get_payinfo_zero_response", orderID + "",
                        finalCardCacheBean.requestID + "", businessType + "", "", "");

                BusinessResponseEntity mResponseEntity = task.getResponseEntityArr()[index];

                // ////////////////////////////////日志/////////////////////////////////
                if (!PayFileLogUtil.isProduct()) {
                    PayFileLogUtil.writePaymentLog("31000101".concat("，服务结果是：")
                            .concat("bussinessSuccess"));
                }
                // ////////////////////////////////日志/////////////////////////////////

                PaymentDatabaseHandler.getInstance().upgradeDatabase(CtripBaseApplication.getInstance());

                ArrayList<TextItemModel> alltext = getAllTexts("31000101", 1);
                ArrayList<TextItemModel> intralText = getAllTexts("CreditDeduction", 1);
                // The CreditDeduction texts are appended after the 31000101 texts, so the base
                // texts come first in textList.
                if (intralText != null && !intralText.isEmpty()) {
                    alltext.addAll(intralText);
                }
                // If no texts are found, nothing from the response is stored in the cache bean,
                // including the route, even though the call still reports success.
                if (alltext != null && !alltext.isEmpty()) {

                    finalCardCacheBean.textList = alltext;

                    if (mResponseEntity.getResponseBean() instanceof PaymentListSearchResponse) {
                        PaymentListSearchResponse response = (PaymentListSearchResponse) mResponseEntity.getResponseBean();

                        // 支付方式支持显示的文案
                        finalCardCacheBean.payDisplaySettingsList = response.payDisplaySettingsList;

                        // The route is persisted on both success and failure, so the latest server
                        // route is kept either way.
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
                // An error code is logged only when there is no response bean at all. A typed
                // failure response logs an empty code.
                if (mResponseEntity.getResponseBean() == null) {
                    errCode = mResponseEntity.getErrorCode() + "";
                } else if (mResponseEntity.getResponseBean() instanceof PaymentListSearchResponse) {
                    PaymentListSearchResponse response = (PaymentListSearchResponse) mResponseEntity.getResponseBean();
                    writePaymentRouteToSharedPrefrence(finalCardCacheBean.mBuzTypeEnum, response.paymentRoute);
                }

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
        return sendGetPaymentInfo(cardCacheBean, orderID, businessTypeEnum, basicUseTypeEnum);
    }
}
