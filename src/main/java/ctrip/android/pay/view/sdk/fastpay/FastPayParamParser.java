/*
 * Turns a FastPayEntryModel, whose cache bean is a JSON string, into a FastPaymentBusinessModel
 * holding a filled FastPayCacheBean. First it validates the entry: the JSON must parse, a callback
 * must be set, the caller must be non-zero, and the keys required for the operate code must be
 * present. Then it copies the JSON fields into the cache bean, reading the amount and the notify
 * URL key in a way that depends on the caller. Every failure is thrown as a CtripPayException
 * whose message ends in "(P" plus a numeric code. The missing-key codes come from a lazily built
 * static map shared by all methods.
 */
package ctrip.android.pay.view.sdk.fastpay;

import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.sdk.base.PaymentBusinessModel;
import ctrip.android.pay.view.sdk.base.PaymentEntryModel;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.component.CtripPayException;
import ctrip.business.pay.bus.initpay.IOnPayCallBack;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FastPayParamParser {
    /**
     * Maps a required JSON key to the error code reported when it is missing or invalid. It is
     * built on first use by initErrorCodeMap.
     */
    private static HashMap<String, Integer> missingKeyErrorMap = null;

    /**
     * FastPayEntryModel解析为PaymentBusinessModel
     */
    public static PaymentBusinessModel parsePaymentModel(PaymentEntryModel paymentEntryModel) throws CtripPayException {
        // The map must exist before the amount parsing below, whose failure path looks up the code
        // for "oamount".
        initErrorCodeMap();
        // step1: 校验前置参数
        verifyPaymentEntryModel((FastPayEntryModel) paymentEntryModel);

        // step2: 开始解析入参
        FastPaymentBusinessModel payBusinessModel = new FastPaymentBusinessModel();
        // Every cast assumes the entry model is a FastPayEntryModel. Any other subtype fails here
        // with a ClassCastException rather than a coded error.
        payBusinessModel.operateCode = ((FastPayEntryModel) paymentEntryModel).operateCode;
        payBusinessModel.iOnPayCallBack = ((FastPayEntryModel) paymentEntryModel).IOnPayCallBack;
        int caller = ((FastPayEntryModel) paymentEntryModel).caller;
        PayUtil.logTraceSource(caller);
        FastPayCacheBean fastPayCacheBean = new FastPayCacheBean();
        try {
            JSONObject inObj = new JSONObject(((FastPayEntryModel) paymentEntryModel).getCacheBean());
            PayUtil.logTraceBuTransfer(PayUtil.getStringFromJson(inObj, "currency"));
            fastPayCacheBean.orderInfoModel.recallTypeForPay = PayUtil.getStringFromJson(inObj, "recall");
            fastPayCacheBean.orderInfoModel.orderID = inObj.optLong("oid");
            fastPayCacheBean.orderInfoModel.orderDesc = PayUtil.getStringFromJson(inObj, "odesc");
            fastPayCacheBean.orderInfoModel.mainCurrency = PayUtil.getStringFromJson(inObj, "currency");
            try {
                // A missing or null "oamount" leaves mainOrderAmount unset. "1250" from caller 1
                // becomes 1250 directly. A non-integer such as "12.5" from caller 1 throws
                // NumberFormatException, which is reported as P2012.
                if (!inObj.isNull("oamount"))
                    // callers 2 and 3 pass the amount in yuan, the others already in fen
                    if (caller == 2 || caller == 3)
                        fastPayCacheBean.orderInfoModel.mainOrderAmount = new PriceType(PayUtil.formatY2F(inObj.optString("oamount")));
                    else
                        fastPayCacheBean.orderInfoModel.mainOrderAmount = new PriceType(Long.valueOf(inObj.optString("oamount")).longValue());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                handleExecption(missingKeyErrorMap.get("oamount"), "");
            }
            fastPayCacheBean.orderInfoModel.externalNOForGroup = PayUtil.getStringFromJson(inObj, "extno");
            fastPayCacheBean.requestID = PayUtil.getStringFromJson(inObj, "requestid");
            fastPayCacheBean.payType = inObj.optInt("paytype");
            fastPayCacheBean.payee = inObj.optInt("payee");
            fastPayCacheBean.autoApplyBill = inObj.optBoolean("autoalybil");
            fastPayCacheBean.busType = inObj.optInt("bustype");
            fastPayCacheBean.sBack = PayUtil.getStringFromJson(inObj, "sback");
            boolean isRealTimePay = inObj.optBoolean("isrealtimepay");
            boolean isNeedCardRisk = inObj.optBoolean("isneedcardrisk");
            int isNeedInvoice = inObj.optInt("isNeedInvoice");
            String invoiceDeliveryFee = PayUtil.getStringFromJson(inObj, "invoiceDeliveryFee");
            int includeInTotalPrice = inObj.optInt("includeInTotalPrice");
            if (isRealTimePay) {
                // payExtend is a bit set: real-time pay sets 8 and card risk sets 1, so both
                // together give 9.
                fastPayCacheBean.payExtend |= 8;
            }
            if (isNeedCardRisk)
                fastPayCacheBean.payExtend |= 1;
            // Only an exact value of 1 counts as true; 2 or a missing key both give false.
            fastPayCacheBean.needInvoice = isNeedInvoice == 1 ? true : false;
            fastPayCacheBean.includeInTotalPrice = includeInTotalPrice == 1 ? true : false;
            // A fee string that is missing or not an integer falls back to 0.
            fastPayCacheBean.invoiceDeliveryFee.priceValue = StringUtil.toInt(invoiceDeliveryFee, 0);
            // 变量解析
            if (caller == 2 || caller == 3)
                fastPayCacheBean.paymentNotifyUrl = inObj.isNull("paymentnotifyurl") ? "" : inObj.optString("paymentnotifyurl");
            else if (caller == 1)
                fastPayCacheBean.paymentNotifyUrl = PayUtil.getStringFromJson(inObj, "paymentNotifyUrl");
            else
                fastPayCacheBean.paymentNotifyUrl = "";
            // Missing bitmap, category and card id keys all read as 0 through optInt.
            fastPayCacheBean.payRestrictModel.payTypeBitMap = inObj.optInt("payTypeBitMap");
            fastPayCacheBean.payRestrictModel.subTypeBitMap = inObj.optInt("subTypeBitMap");
            fastPayCacheBean.preSelectViewModel.payCategory = inObj.optInt("payCategory");
            fastPayCacheBean.preSelectViewModel.cardInfoId = inObj.optInt("cardInfoId");

            // Unlike the getStringFromJson reads above, these use the JSON library's default of ""
            // for an absent key.
            fastPayCacheBean.payTitle = inObj.optString("payTitle", "");
            fastPayCacheBean.paySubTitle = inObj.optString("paySubTitle", "");

            // 用户行为埋点
            countFastPayLogTrace(inObj);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure is reported as P515, the same code verifyPaymentEntryModel uses when
            // the string does not parse.
            handleExecption(515, "JSONException:" + e.getMessage());
        }
        payBusinessModel.fastPayCacheBean = fastPayCacheBean;

        return payBusinessModel;
    }

    /**
     * 缺失入参对应的返回码
     */
    private static void initErrorCodeMap() {
        // Built only once, so all later calls reuse the same seven entries.
        if (missingKeyErrorMap == null) {
            missingKeyErrorMap = new HashMap<>();
            missingKeyErrorMap.put("requestid", 2001);
            missingKeyErrorMap.put("paytype", 2002);
            missingKeyErrorMap.put("payee", 2003);
            missingKeyErrorMap.put("bustype", 2004);
            missingKeyErrorMap.put("recall", 2006);
            missingKeyErrorMap.put("sback", 2005);
            missingKeyErrorMap.put("oamount", 2012);
        }
    }

    /**
     * 校验入参
     */
    private static void verifyPaymentEntryModel(FastPayEntryModel paymentEntryModel) throws CtripPayException {
        // Checks run in a fixed order, and the first failure throws. That order is: JSON parse
        // (515), callback (513), caller 0 (516), caller 3 skipping the rest, and then the keys or
        // unknown operate code (514).
        int operateCode = paymentEntryModel.operateCode;
        IOnPayCallBack iOnPayCallBack = paymentEntryModel.IOnPayCallBack;
        JSONObject inObj = null;
        try {
            inObj = new JSONObject(paymentEntryModel.getCacheBean());
        } catch (JSONException e) {
            e.printStackTrace();
            // Throws here, so a null inObj never reaches checkKey below.
            handleExecption(515, e.getMessage());
        }
        if (iOnPayCallBack == null) {
            handleExecption(513, "Callback：IOnPayCallBack is null.");
        }
        int caller = paymentEntryModel.caller;
        if (caller == 0) {
            handleExecption(516, "");
        }

        // Caller 3 skips every per-key check, but only after the callback and caller checks have
        // passed.
        if (caller == 3) {
            return;
        }

        // Keys are checked in the listed order. For operate code 11001 with both "paytype" and
        // "payee" missing, the reported code is P2002. Operate code 11003 adds "sback" and
        // "recall" only for caller 2.
        switch (operateCode) {
            case 11001:
                checkKey(inObj, "requestid");
                checkKey(inObj, "bustype");
                checkKey(inObj, "paytype");
                checkKey(inObj, "payee");
                break;
            case 11002:
                checkKey(inObj, "requestid");
                checkKey(inObj, "bustype");
                break;
            case 11003:
                checkKey(inObj, "requestid");
                checkKey(inObj, "bustype");
                checkKey(inObj, "paytype");
                checkKey(inObj, "payee");
                if (caller == 2) {
                    checkKey(inObj, "sback");
                    checkKey(inObj, "recall");
                }
                break;
            default:
                handleExecption(514, "");
                break;
        }
    }

    private static void handleExecption(int errorCode, String errorMessage) throws CtripPayException {
        // Only the code reaches the message; for example, code 2003 yields "系统繁忙，请稍后重试(P2003)".
        String eStr = "系统繁忙，请稍后重试(P" + errorCode + ")";
        CtripPayException e = new CtripPayException(eStr);
        throw e;
    }

    private static void checkKey(JSONObject jsonObject, String key) throws CtripPayException {
        initErrorCodeMap();
        // isNull is true for an absent key as well as for JSON null. A key with no entry in the
        // map never fails the check.
        if (jsonObject.isNull(key) && missingKeyErrorMap.get(key) != null)
            handleExecption(missingKeyErrorMap.get(key), "");
    }

    /**
     * 用户行为埋点
     */
    private static void countFastPayLogTrace(JSONObject inObj) {
        if (inObj == null)
            return;
        HashMap<String, String> param = new HashMap<>();
        // The flag is logged as the text "true" or "false", and a missing key logs "false".
        param.put("autoApplyBill", inObj.optBoolean("autoalybil") + "");
        CtripActionLogUtil.logTrace("o_pay_2001_no_transfer", param);
    }

}
