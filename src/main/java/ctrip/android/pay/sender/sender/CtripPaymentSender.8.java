package ctrip.android.pay.sender.sender;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.HandleIncrementDataManager;
import ctrip.android.pay.business.model.payment.BindPayListSearchResponse;
import ctrip.android.pay.business.model.payment.PayListSearchResponse;
import ctrip.android.pay.business.model.payment.PaymentListSearchResponse;
import ctrip.android.pay.business.model.payment.model.BindCardInformationModel;
import ctrip.android.pay.business.model.payment.model.WalletDetailInformationModel;
import ctrip.android.pay.business.model.payment.model.WhitePaymentWayEntityModel;
import ctrip.android.pay.db.PaymentDBUtil;
import ctrip.android.pay.db.PaymentDatabaseHandler;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.sdk.fastpay.FastPayOperateUtil;
import ctrip.android.pay.view.sdk.quickpay.WalletDetailsSort;
import ctrip.android.pay.view.utils.PayFileLogUtil;
import ctrip.android.pay.view.viewmodel.TextItemModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.handle.PriceType;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.ListUtil;
import ctrip.foundation.util.StringUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Sender for the payment-list queries; each public call builds a result model, sends the request
 * and writes the response into the caller's cache bean from its callbacks.
 */
public class CtripPaymentSender extends PaymentBaseSender {

    /**
     * 请求支付方式接口，PayListSearch
     */
    public SenderResultModel sendGetPayInfo(final Context context, final PaymentCacheBean paymentCacheBean) {
        // Stays null when the cache bean or its order info is missing, so callers must treat a
        // null result as "nothing was sent".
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
                    // Runs before any text or version lookup below, so those reads see the
                    // upgraded schema.
                    PaymentDatabaseHandler.getInstance().upgradeDatabase(CtripBaseApplication.getInstance());
                    BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[arrIndex];
                    if (responseEntity != null
                            && responseEntity.getResponseBean() instanceof PayListSearchResponse) {
                        PayListSearchResponse responseBean = (PayListSearchResponse) responseEntity.getResponseBean();
                        if (responseBean != null) {
                            PaymentListSearchResponse responseInfo = null;
                            // Only a response mapped to "31000101" fills responseInfo; for any
                            // other code it stays null, and the whole display and text block below
                            // is skipped.
                            if (!TextUtils.isEmpty(responseBean.mappingServiceCode)
                                    && "31000101".equals(responseBean.mappingServiceCode)) {
                                responseInfo = responseBean.responseInfo101Model;
                                if (responseInfo != null) {
                                    writePaymentRouteToSharedPrefrence(paymentCacheBean.mBuzTypeEnum,
                                            responseInfo.paymentRoute);
                                }
                            }
                            // Runs whenever a response bean arrives, even when responseInfo is
                            // null, so local increment data can change without the pay list itself
                            // changing.
                            handleIncrementData(responseBean.bankDataVersion, responseBean.dataVersion);
                            paymentCacheBean.extend = responseBean.extend;
                            if (responseInfo != null
                                    && responseInfo.payDisplaySettingsList != null
                                    && responseInfo.payDisplaySettingsList.size() != 0) {
                                List<TextItemModel> list = getAllTexts("31000101", 1);
                                ArrayList<TextItemModel> list2 = getAllTexts("CreditDeduction",
                                        1);
                                // The "CreditDeduction" texts are appended to the "31000101" texts
                                // only when the base list exists; if the base lookup failed, the
                                // cache bean keeps its old texts.
                                if (list != null && list2 != null && !list2.isEmpty()) {
                                    list.addAll(list2);
                                }
                                if (list != null && !list.isEmpty()) {
                                    paymentCacheBean.textList = list;
                                    // Bit 2 of extend marks prepay support; for example an extend
                                    // of 6 sets it, while an extend of 5 does not.
                                    paymentCacheBean.isSupportPrePay = (responseBean.extend & 2) == 2;
                                    // Each acceptable card ID becomes one whitelist entry, and
                                    // duplicates are kept. This block assumes payRestrictModel is
                                    // already set on the bean.
                                    if (paymentCacheBean.acceptableCCardList != null && paymentCacheBean.acceptableCCardList.size() > 0) {
                                        ArrayList<WhitePaymentWayEntityModel> whitePaymentWayEntityModels = new ArrayList<>();
                                        for (String acceptableCCard : paymentCacheBean.acceptableCCardList) {
                                            WhitePaymentWayEntityModel whitePaymentWayEntityModel = new WhitePaymentWayEntityModel();
                                            whitePaymentWayEntityModel.whitePaymentWayID = acceptableCCard;
                                            whitePaymentWayEntityModels.add(whitePaymentWayEntityModel);
                                        }
                                        paymentCacheBean.payRestrictModel.whitePaymentWayIDList = whitePaymentWayEntityModels;
                                    }

                                    // Runs after the whitelist is filled, so the restriction it
                                    // computes sees the acceptable cards.
                                    setPayRestrict(paymentCacheBean);
                                    paymentCacheBean.payDisplaySettingsList = responseInfo.payDisplaySettingsList;
                                    fillPaymentInfoDataToCacheBeanFor2(context, paymentCacheBean, responseInfo);
                                }
                            }
                        }
                    }
                    // Returns true even when the body was unusable, so a malformed success
                    // response still counts as success to the sender.
                    return true;
                }

                @Override
                public boolean senderFail(SenderTask senderTask, int arrIndex) {
                    PayUtil.logTraceTimeCost("o_pay_timecost_102", "" + paymentCacheBean.orderInfoModel.orderID,
                            "" + paymentCacheBean.requestID, "" + paymentCacheBean.mBuzTypeEnum,
                            "" + (System.currentTimeMillis() - startTime));
                    // The entity may be null on failure; only a PayListSearchResponse body can
                    // supply a result code for the trace.
                    BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[arrIndex];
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
            // Sending happens only inside the guard, so both callbacks can rely on orderInfoModel
            // being non-null.
            senderService(sendResult, senderCallBack, getPayListSearchRequest(context, paymentCacheBean));
        }
        return sendResult;
    }


    /**
     * 加载广告位数据
     */
    private void createPayADView(final Context context, final PaymentCacheBean paymentCacheBean) {
        // Posts to the main looper because the ad view is a view object. The field is set later,
        // not by the time this method returns.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                paymentCacheBean.payADView = PayUtil.createPayADView(context, paymentCacheBean.advertisingInfomationModel);
            }
        });

    }

    /**
     * Returns null when the database read throws, after logging it, so every caller must
     * null-check the result.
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
     * dataVersion is compared against the debit-card table and extendVersion against the extend
     * table. An empty argument skips that table, so passing "" updates only the other one.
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
            // If the version table cannot be read, no increment runs at all.
            return;
        }
        // Each table is handled only when its name matches exactly, and rows with any other name
        // are ignored.
        if (tableList != null && !tableList.isEmpty()) {
            for (HashMap item : tableList) {
                String tableName = (String) item.get("TableName");
                String tableVersion = (String) item.get("TableVersion");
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

    private void bankDataIncrement(String dataVersion, String tableVersion) {
        HandleIncrementDataManager incrementDataManager = new HandleIncrementDataManager();
        // Both versions must parse as ints. Something like "12a" is logged and skipped, so a bad
        // version never aborts the callback.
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
     * Same rule as bankDataIncrement, but for the extend-data table.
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
        if (fastPayCacheBean == null || paymentCacheBean == null) {
            return;
        }
        fastPayCacheBean.requestID = paymentCacheBean.requestID;
        // The payee code is one higher than subPayType; for example a subPayType of 0 gives a
        // payee of 1.
        fastPayCacheBean.payee = paymentCacheBean.subPayType + 1;
        fastPayCacheBean.busType = paymentCacheBean.mBuzTypeEnum;
        // Assumes fastPayCacheBean.orderInfoModel already exists; this method writes into it and
        // does not create it.
        fastPayCacheBean.orderInfoModel.mainCurrency = paymentCacheBean.orderInfoModel.mainCurrency;
        // A new PriceType is built here, so the fast-pay amount does not share its object with the
        // source order.
        fastPayCacheBean.orderInfoModel.mainOrderAmount = new PriceType(paymentCacheBean.orderInfoModel.mainOrderAmount.priceValue);
        fastPayCacheBean.orderInfoModel.orderDesc = paymentCacheBean.orderInfoModel.orderDesc;
        fastPayCacheBean.orderInfoModel.orderID = paymentCacheBean.orderInfoModel.orderID;
        fastPayCacheBean.orderInfoModel.recallTypeForPay = paymentCacheBean.orderInfoModel.recallTypeForPay;
        fastPayCacheBean.needInvoice = paymentCacheBean.isNeedInvoice;
        fastPayCacheBean.invoiceDeliveryFee = paymentCacheBean.invoiceDeliveryFee;
        fastPayCacheBean.includeInTotalPrice = paymentCacheBean.includeInTotalPrice;
        // payType is rebuilt from zero: bit 2 for guarantee or else bit 1, bit 4 when subUseEType
        // has bit 1, bit 32 for integral guarantee, and bit 8 always. For example, a guarantee
        // with points gives 2|4|8 = 14.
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
        // payExtend is OR-ed onto its current value rather than reset, so bits set earlier on the
        // bean remain.
        if (paymentCacheBean.isNeedCardRisk) {
            fastPayCacheBean.payExtend = fastPayCacheBean.payExtend | 1;
        }
        if (paymentCacheBean.isRealTimePay) {
            fastPayCacheBean.payExtend = fastPayCacheBean.payExtend | 8;
        }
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
        if (responseBean == null || fastPayCacheBean == null) {
            return;
        }
        // Passing true skips appendMoreCacheBeanValue, so quick pay gets only the base fields plus
        // what is set below.
        ResposeBaseInfoToFastPayCacheBean(responseBean, fastPayCacheBean, true);
        // Bit 16 of payExtend is set on every quick-pay conversion.
        fastPayCacheBean.payExtend = fastPayCacheBean.payExtend | 16;
        fastPayCacheBean.walletInfo = responseBean.walletInfoModel;
        // Sorts the response's own wallet list in place, so responseBean.walletInfoModel is
        // changed as well.
        showPrioritySort(fastPayCacheBean.walletInfo.walletDetailsList);
        fastPayCacheBean.touchPayInfoModel = responseBean.touchPayInfoModel;
        boolean findDefaultCard = false;
        // The first card with bit 1 of cardBitmap set becomes the selected card. Without one, the
        // first bound card is used, so the list must not be empty.
        for (BindCardInformationModel bindCardInfo : fastPayCacheBean.bankCardInfo.bindCardList) {
            if ((bindCardInfo.cardBitmap & 1) == 1) {
                // A clone is stored, so edits to the selection do not change the bound-card list.
                fastPayCacheBean.selectedPayInfo.selectedCard = bindCardInfo.clone();
                findDefaultCard = true;
                break;
            }
        }
        if (!findDefaultCard)
            fastPayCacheBean.selectedPayInfo.selectedCard = fastPayCacheBean.bankCardInfo.bindCardList.
                    get(0).clone();
        if (responseBean.touchPayInfoModel != null && responseBean.touchPayInfoModel.touchPayStatus == 0) {//该用户已经指纹开通了
            fastPayCacheBean.hasOpenFingerPay = true;
            fastPayCacheBean.payToken = responseBean.touchPayInfoModel.payToken;
        }
        // Reads basicListResInfoModel without a null check, so the response must carry it.
        fastPayCacheBean.useEType = responseBean.basicListResInfoModel.rUseEType;
        // Settings keys 21 and 22 select the SMS rules for risk-control codes and credit codes.
        fastPayCacheBean.riskControlVerifyCodeRule = getSmsRule(fastPayCacheBean.
                getStringFromPayDisplaySettings(21));
        fastPayCacheBean.creditVerifyCodeRule = getSmsRule(fastPayCacheBean.
                getStringFromPayDisplaySettings(22));
    }

    /**
     * 钱包优先级排序
     */
    private void showPrioritySort(ArrayList<WalletDetailInformationModel> walletDetailsList) {
        if (walletDetailsList == null || walletDetailsList.size() == 0) {
            return;
        }
        // Collects matches first and removes them afterwards, because removing inside the for-each
        // would throw ConcurrentModificationException.
        ArrayList<WalletDetailInformationModel> removeList = new ArrayList<WalletDetailInformationModel>();
        for (WalletDetailInformationModel tempModel : walletDetailsList) {
            // Wallet entries with walletSubPayType 3 are dropped before sorting.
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
        if (responseBean == null || fastPayCacheBean == null) {
            return;
        }
        // The empty first argument means only the extend table is updated here, never the
        // bank-card table.
        handleIncrementData("", responseBean.dataVersion);
        ArrayList<TextItemModel> textItemModels = getAllTexts("31002001", 1);
        // The texts and the display settings are cloned, so later edits on the fast-pay bean leave
        // the shared lists alone.
        fastPayCacheBean.textItemModels = ListUtil.cloneViewModelList(textItemModels);
        fastPayCacheBean.bankCardInfo = responseBean.bankCardInfoModel.clone();
        fastPayCacheBean.payDisplaySettingsList = ListUtil.cloneList(responseBean.payDisplaySettingsList);
        fastPayCacheBean.paySign = responseBean.paySign;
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
            // When there are several finance-extension entries, only the first is used.
            fastPayCacheBean.financeExtendPayWayInformationModel = responseBean.fncExPayWayInfoList.get(0);
        }
        fastPayCacheBean.isRealName = responseBean.isRealName;
        fastPayCacheBean.selectedPayInfo.payEType = responseBean.basicListResInfoModel.payEType;
        fastPayCacheBean.selectedPayInfo.cardAmount = responseBean.bankCardInfoModel.cardAmount;
        // The response's default pay type is used only when resultCode is 7; otherwise it is 0.
        fastPayCacheBean.preSelectViewModel.defaultPayType = responseBean.resultCode == 7
                ? responseBean.basicListResInfoModel.defaultPayType : 0;
        fastPayCacheBean.billStatus = responseBean.basicListResInfoModel.status;
        // Runs before onlyUseThirdPay and buildFastPay are computed, because those depend on bean
        // state that may be set here.
        FastPayOperateUtil.isThirdPayWayCanUse(fastPayCacheBean);
        fastPayCacheBean.onlyUseThirdPay = !FastPayOperateUtil.isSupportBindBankCard(fastPayCacheBean);
        if (!CommonUtil.isListEmpty(fastPayCacheBean.bankCardInfo.bindCardList)) {
            fastPayCacheBean.cardBinded = true;
        }
        // Runs last, once every field above has been filled.
        FastPayOperateUtil.buildFastPay(fastPayCacheBean);
    }

}
