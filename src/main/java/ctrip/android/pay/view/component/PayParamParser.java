/*
 * Validates and unpacks the payment token, extend and order-summary JSON objects given to the
 * payment flow. verifyPayParam checks the token's required fields and returns an error code as a
 * string, or null when every check passes. buildPayBundle reads the same token and extend objects
 * into flat Bundle extras, converting amount strings with SerializerUtils.toDecimalLong and
 * booleans into 1/0 ints. The private helpers feed buildPayBundle: the order-summary ones only
 * contribute when the summary's requestid equals the token's, and the list helpers turn the extend
 * object's traveler and custom-title arrays into model lists stored as Serializable extras. All
 * methods are static and share no state.
 */
package ctrip.android.pay.view.component;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.JSONs;
import ctrip.android.pay.view.PayOrderAdditionalInfoViewUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.utils.PayFileLogUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.business.ViewModel;
import ctrip.business.handle.utils.SerializerUtils;
import ctrip.business.pay.bus.model.PayCustomTitleModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalDetailInfoModel;
import ctrip.business.pay.bus.model.PayOrderAdditionalInfoModel;
import ctrip.business.pay.bus.model.PayRemindModel;
import ctrip.business.pay.bus.model.PaymentCarTitleModel;
import ctrip.business.pay.bus.model.PaymentHotelTitleModel;
import ctrip.business.pay.bus.model.TempTravelerInfoModel;
import ctrip.business.pay.bus.model.TravelerInfoModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayParamParser {

    /**
     * Error codes that verifyPayParam returns in their decimal string form, so ERR_OID comes back
     * as "1" and callers compare strings rather than ints.
     */
    public final static int ERR_OID = 1;
    public final static int ERR_BUSTYPE = 2;
    public final static int ERR_REQUESTID = 3;
    public final static int ERR_TITLE = 8;
    public final static int ERR_AMOUNT = 9;
    public final static int ERR_EMPTY_TOKEN = 10;
    public final static int ERR_INCORRECT_TOKEN = 11;
    public final static int ERR_INCORRECT_EXTEND = 12;

    /**
     * Returns the first failing check as an error-code string, or null when the token passes. The
     * checks run in a fixed order: token present, extend parsed, oid, requestid, title, amount.
     * For example, a token {"oid":0} yields "1" even though requestid and title are also missing,
     * and {"oid":5,"title":"x"} yields "3". paymentExtendStr is the raw text the caller tried to
     * parse and is used only to tell an unparsable extend from an absent one.
     */
    public static String verifyPayParam(JSONObject paymentExtend, JSONObject paymentToken, String paymentExtendStr) {
        if (paymentToken == null) {
            return String.valueOf(ERR_INCORRECT_TOKEN);
        }
        // A null extend alongside non-empty raw text means the caller's parse failed, and that is
        // reported. A null extend with empty text is allowed.
        if (paymentExtend == null && !TextUtils.isEmpty(paymentExtendStr)) {
            return String.valueOf(ERR_INCORRECT_EXTEND);
        }
        // Outside production builds both objects are written to the payment log. The empty-object
        // substitute only keeps toString from running on null and is not returned to the caller.
        if (!PayFileLogUtil.isProduct()) {
            if (paymentExtend == null) {
                try {
                    paymentExtend = new JSONObject("{}");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            PayFileLogUtil.writePaymentLog("HYBRID_LOG_TAG | parseTheParam |\n解析的token结果是：\n" + paymentToken.toString() + "解析的extend结果是：\n" + paymentExtend.toString());
        }
        //检查oid
        Long oid = Long.valueOf(paymentToken.optLong("oid"));
        String requestid = PayUtil.getStringFromJson(paymentToken, "requestid");
        String title = PayUtil.getStringFromJson(paymentToken, "title");
        String main_amount = PayUtil.getStringFromJson(paymentToken, "amount");
        // optLong yields 0 for a missing or non-numeric oid, so absent, zero and negative ids all
        // fail here with ERR_OID.
        if (oid <= 0) {
            return String.valueOf(ERR_OID);
        }

        // An empty requestid fails before the title is checked. buildPayBundle later matches this
        // same value against the order summary's requestid.
        if (StringUtil.emptyOrNull(requestid)) {
            return String.valueOf(ERR_REQUESTID);
        }

        if (StringUtil.emptyOrNull(title)) {
            return String.valueOf(ERR_TITLE);
        }

        // The amount only has to convert without a NumberFormatException and be non-negative, so
        // "0" passes. Other exception types from the conversion are not caught here.
        try {
            long amount = SerializerUtils.toDecimalLong(main_amount);
            if (amount < 0)
                return String.valueOf(ERR_AMOUNT);
        } catch (NumberFormatException e) {
            return String.valueOf(ERR_AMOUNT);
        }
        return null;
    }

    /**
     * Returns null when paymentToken is null and a Bundle otherwise. Every field has a default:
     * opt getters give 0, false or the stated fallback for missing keys, and failed amount
     * conversions are logged and left at 0. Unlike verifyPayParam it rejects nothing, so an
     * invalid token still produces a bundle with zeroed or empty fields.
     */
    public static Bundle buildPayBundle(JSONObject paymentExtend, JSONObject paymentToken, JSONObject orderSummary) {
        Bundle payExtra = null;
        if (paymentToken != null) {
            // A missing extend becomes an empty object so each opt read below falls back to its
            // default instead of dereferencing null. The no-argument constructor covers the
            // parse-failure path.
            if (paymentExtend == null) {
                try {
                    paymentExtend = new JSONObject("{}");
                } catch (JSONException e) {
                    e.printStackTrace();
                    paymentExtend = new JSONObject();
                }
            }
            //order info   订单信息
            long orderID = paymentToken.optLong("oid");
            int businessType = paymentToken.optInt("bustype");
            String requestID = PayUtil.getStringFromJson(paymentToken, "requestid");
            String title = PayUtil.getStringFromJson(paymentToken, "title");
            String subTitle = PayUtil.getStringFromJson(paymentToken, "subtitle");
            String main_amount = PayUtil.getStringFromJson(paymentToken, "amount");
            String main_currency = "";
            // isNull is true both for a missing key and for an explicit JSON null. Checking it
            // first keeps the currency at "" instead of the text "null" that optString returns for
            // JSONObject.NULL.
            if(!paymentToken.isNull("currency")) {
                main_currency = paymentToken.optString("currency","");
            }
            String salve_amount = PayUtil.getStringFromJson(paymentToken, "displayAmount");
            String salve_currency = PayUtil.getStringFromJson(paymentToken, "displayCurrency");
            String externalNO = PayUtil.getStringFromJson(paymentToken, "extno");
            boolean isNeedInvoice = paymentToken.optBoolean("needInvoice");
            String dispatch_fee = PayUtil.getStringFromJson(paymentToken, "invoiceDeliveryFee");
            boolean isContainedInMainAmont = paymentToken.optBoolean("includeInTotalPrice");
            String recallType = PayUtil.getStringFromJson(paymentToken, "recall");

            //extend info   扩展信息
            int useTpe = paymentExtend.optInt("useEType");
            int subPaytype = paymentExtend.optInt("subPayType");
            int payTypeList = paymentExtend.optInt("payTypeList");
            int subPayTypeList = paymentExtend.optInt("subPayTypeList");
            int defaultPayType = paymentExtend.optInt("defaultpaytype");

            String creditExplainText = PayUtil.getStringFromJson(paymentExtend, "creditCardUseExplain");

            String lastGuranteeDay = PayUtil.getStringFromJson(paymentExtend, "lastGuranteeDay");
            String payWayWhiteList = PayUtil.getStringFromJson(paymentExtend, "payWayWhiteList");
            String payWayBlackList = PayUtil.getStringFromJson(paymentExtend, "PayWayBlackList");

            boolean isNeedPreAuth = paymentExtend.optBoolean("IsNeedPreAuth");
            boolean isNeedCardRisk = paymentExtend.optBoolean("IsNeedCardRisk");
            int isRealTimePay = paymentExtend.optInt("isRealTimePay");
            String cardNumSegmentList = PayUtil.getStringFromJson(paymentExtend, "CardNumSegmentList");
            int cashReceiveBranch = paymentExtend.optInt("CashReceiveBranch");
            int cashReceiveSite = paymentExtend.optInt("CashReceiveSite");

            int isIntegralGurantee = paymentExtend.optInt("isIntegralGurantee", 0);// 积分担保
            long integralGuranteeAmount = paymentExtend.optLong("integralGuranteeAmount", 0);// 积分担保金额

            // Sort order and deadline are normalised to "" so the bundle never holds null for
            // these two keys.
            String paySort = PayUtil.getStringFromJson(paymentExtend, "ps");
            if (TextUtils.isEmpty(paySort)) {
                paySort = "";
            }

            String lastPayForTime = PayUtil.getStringFromJson(paymentExtend, "paydeadline");
            if (TextUtils.isEmpty(lastPayForTime)) {
                lastPayForTime = "";
            }

            String activityKey = PayUtil.getStringFromJson(paymentExtend, "ActivityKey");
            int maxActivityCount = paymentExtend.optInt("MaxActivityCount");
            int isAutoApplyBill = paymentExtend.optInt("isAutoApplyBill");
            int hasOrderSummary = paymentExtend.optInt("HasOrderSummary");

            // Each amount string is converted only when non-empty. A NumberFormatException is
            // logged and the amount stays 0, so a malformed amount, displayAmount or
            // invoiceDeliveryFee does not stop the bundle from being built.
            long order_amount = 0;
            if (!StringUtil.emptyOrNull(main_amount)) {
                try {
                    order_amount = SerializerUtils.toDecimalLong(main_amount);
                } catch (NumberFormatException e) {
                    PayFileLogUtil.writePaymentLog("Exception--" + PayUtil.getErrorInfoFromThrowable(e));
                }
            }

            long order_slave_amount = 0;
            if (!StringUtil.emptyOrNull(salve_amount)) {
                try {
                    order_slave_amount = SerializerUtils.toDecimalLong(salve_amount);
                } catch (NumberFormatException e) {
                    PayFileLogUtil.writePaymentLog("Exception--" + PayUtil.getErrorInfoFromThrowable(e));
                }
            }

            long dispatch_Amount = 0;
            if (!StringUtil.emptyOrNull(dispatch_fee)) {
                try {
                    dispatch_Amount = SerializerUtils.toDecimalLong(dispatch_fee);
                } catch (NumberFormatException e) {
                    PayFileLogUtil.writePaymentLog("Exception--" + PayUtil.getErrorInfoFromThrowable(e));
                }
            }

            int autoPay = paymentExtend.optInt("autoPay");
            // Unlike the surrounding extend fields, the notify URL is read from the token.
            String paymentNotifyUrl = PayUtil.getStringFromJson(paymentToken, "paymentnotifyurl");

            // pay_source_type defaults to 1 only when the key is absent. A value that is present
            // but not numeric goes through optInt and becomes 0.
            int pay_source_type = 1;
            if (paymentExtend.has("pay_source_type")) {
                pay_source_type = paymentExtend.optInt("pay_source_type");
            }

            // qstagecount falls back to -1 rather than 0 when it is missing or not numeric.
            int qStageCount = paymentExtend.optInt("qstagecount", -1);
            String qBusType = paymentExtend.optString("qbustype");

            // Several bundle keys differ from their JSON names; for example, useEType becomes
            // usetype and payTypeList becomes restrict_paytype. Boolean flags are stored as 1/0
            // ints.
            payExtra = new Bundle();
            payExtra.putLong("order_id", orderID);
            payExtra.putInt("order_businesstype", businessType);
            payExtra.putString("order_requestid", requestID);
            payExtra.putString("order_title", title);
            payExtra.putString("order_subtitle", subTitle);
            payExtra.putLong("order_main_amount", order_amount);
            payExtra.putString("order_main_currency", main_currency);
            payExtra.putString("order_slave_currency", salve_currency);
            payExtra.putLong("order_slave_amount", order_slave_amount);
            payExtra.putString("order_external_no", externalNO);

            payExtra.putString("recall_type", recallType);
            payExtra.putInt("invoice_isneed", isNeedInvoice ? 1 : 0);
            payExtra.putLong("invoice_deliveryfee", dispatch_Amount);
            payExtra.putInt("invoice_include_in_totalprice", isContainedInMainAmont ? 1 : 0);

            payExtra.putInt("usetype", useTpe);
            payExtra.putInt("subpaytype", subPaytype);
            payExtra.putInt("restrict_paytype", payTypeList);
            payExtra.putInt("restrict_subpaytype", subPayTypeList);
            payExtra.putInt("default_pay_type", defaultPayType);
            payExtra.putString("restric_cardnumsegmentlist", cardNumSegmentList);
            payExtra.putString("restric_payway_whiteList", payWayWhiteList);
            payExtra.putString("restric_payway_blacklist", payWayBlackList);

            payExtra.putString("instruction_creditcard", creditExplainText);
            payExtra.putString("lastguranteeday", lastGuranteeDay);
            payExtra.putInt("is_preauth", isNeedPreAuth ? 1 : 0);
            payExtra.putInt("is_cardrisk", isNeedCardRisk ? 1 : 0);
            payExtra.putInt("is_realtimepay", isRealTimePay);

            payExtra.putInt("is_autoapplybill", isAutoApplyBill);

            payExtra.putInt("is_integralgurantee", isIntegralGurantee);
            payExtra.putLong("integral_guranteeamount", integralGuranteeAmount);
            payExtra.putInt("cash_receiver_ranch", cashReceiveBranch);
            payExtra.putInt("cash_receive_site", cashReceiveSite);
            payExtra.putString("activity_key", activityKey);
            payExtra.putInt("activity_maxcount", maxActivityCount);

            // is_aboard_booking is not read from either object and is always 0 here.
            payExtra.putInt("is_aboard_booking", 0);

            payExtra.putInt("pay_source_type", pay_source_type);

            payExtra.putInt("autoPay", autoPay);
            payExtra.putString("paymentNotifyUrl", paymentNotifyUrl);

            payExtra.putString("paySort", paySort);

            payExtra.putString("paydeadline", lastPayForTime);

            PayOrderAdditionalInfoModel orderSummayModel = null;
            String orderSummay_title = "";
            String orderSummay_subTitle = "";
            // Order-summary parts are computed only when a summary object is given. The helpers
            // return null or "" unless the summary's requestid equals this token's requestid.
            if (orderSummary != null) {
                orderSummayModel = buildOrderSummaryModel(requestID, orderSummary);
                orderSummay_title = getOrderSummaryTitle(requestID, orderSummary);
                orderSummay_subTitle = getOrderSummarySubTitle(requestID, orderSummary);
            }
            if (orderSummayModel != null) {
                payExtra.putSerializable("order_summary", orderSummayModel);
            }

            // Summary titles only fill gaps and never override the token. For example, a token
            // title "" with summary KOrderMainTitle "Room A" gives order_title "Room A", while a
            // non-empty token title is kept. The subtitle follows the same rule.
            if (TextUtils.isEmpty(payExtra.getString("order_title", "")) && !TextUtils.isEmpty(orderSummay_title)) {
                payExtra.putString("order_title", orderSummay_title);
            }
            if (TextUtils.isEmpty(payExtra.getString("order_subtitle", "")) && !TextUtils.isEmpty(orderSummay_subTitle)) {
                payExtra.putString("order_subtitle", orderSummay_subTitle);
            }
            payExtra.putBoolean("IS_NOT_FINISH_PAY_PAGE",true);
            if (!PayFileLogUtil.isProduct()) {
                PayFileLogUtil.writePaymentLog("extend---" + paymentExtend.toString());
                PayFileLogUtil.writePaymentLog("token---" + paymentToken.toString());
            }
            payExtra.putInt("qunar_stage_count", qStageCount);
            payExtra.putString("qunar_bus_type", qBusType);

            // The traveler list is stored whatever its size. Each parsed travelerlist entry is
            // copied into a TravelerInfoModel.
            ArrayList<TravelerInfoModel> travelerlist = packingTravelerJsonArray(JSONs.parseArray(paymentExtend,
                    "travelerlist", TempTravelerInfoModel.class));
            payExtra.putSerializable("traveler_info", travelerlist);

            // custom_title is added only when the list has entries. genCustomTitles returns null
            // when titletype is missing.
            ArrayList<ViewModel> viewModels = genCustomTitles(paymentExtend);
            if (!CommonUtil.isListEmpty(viewModels))
                payExtra.putSerializable("custom_title", viewModels);

            // pay_remind and backTip are stored as parsed, with no emptiness check.
            payExtra.putSerializable("pay_remind", JSONs.parseArray(paymentExtend,
                    "payremind", PayRemindModel.class));

            payExtra.putString("backTip", paymentExtend.optString(
                    "backtip"));
        }
        return payExtra;
    }

    /**
     * Returns KOrderMainTitle from the summary's KOrderSummary object. It returns "" when that
     * object is missing, when either requestid is empty, or when the two requestids differ.
     */
    private static String getOrderSummaryTitle(String originRequestID, JSONObject inJson) {
        String orderSummaryTitle = "";
        String orderSummaryRequestID = PayUtil.getStringFromJson(inJson, "requestid");
        JSONObject orderTitle = inJson.optJSONObject("KOrderSummary");
        if (orderTitle != null && !TextUtils.isEmpty(originRequestID) && !TextUtils.isEmpty(orderSummaryRequestID) &&
                originRequestID.equals(orderSummaryRequestID)) {
            orderSummaryTitle = PayUtil.getStringFromJson(orderTitle, "KOrderMainTitle");
        }
        return orderSummaryTitle;
    }

    /**
     * Same gating as getOrderSummaryTitle, but reads KOrderMinorTitle instead.
     */
    private static String getOrderSummarySubTitle(String originRequestID, JSONObject inJson) {
        String orderSummarySubTitle = "";
        String orderSummaryRequestID = PayUtil.getStringFromJson(inJson, "requestid");
        JSONObject orderTitle = inJson.optJSONObject("KOrderSummary");
        if (orderTitle != null && !TextUtils.isEmpty(originRequestID) && !TextUtils.isEmpty(orderSummaryRequestID) &&
                originRequestID.equals(orderSummaryRequestID)) {
            orderSummarySubTitle = PayUtil.getStringFromJson(orderTitle, "KOrderMinorTitle");
        }
        return orderSummarySubTitle;
    }

    /**
     * Builds the summary model from KOrderTips and KOrderDetail. The model is returned only when
     * KOrderDetail is an array and the requestids match. Tips without a detail array yield null,
     * and an empty or mismatched requestid discards a fully built model.
     */
    private static PayOrderAdditionalInfoModel buildOrderSummaryModel(String originRequestID, JSONObject inJson) {
        PayOrderAdditionalInfoModel orderSummaryModel = null;
        if (inJson != null) {
            PayOrderAdditionalInfoModel summaryModel = new PayOrderAdditionalInfoModel();
            String orderSummaryRequestID = PayUtil.getStringFromJson(inJson, "requestid");
            JSONObject orderTitle = inJson.optJSONObject("KOrderSummary");
            JSONObject orderTip = inJson.optJSONObject("KOrderTips");
            // The tip title and content are each wrapped in a SpannableString whose full length
            // carries the nameStyle or remarkStyle text appearance. Each is set only when its
            // string is non-null, and the application context supplies the style lookup.
            if (orderTip != null) {
                String desTitle = PayUtil.getStringFromJson(orderTip, "KOrderTipsTitle");
                String desContent = PayUtil.getStringFromJson(orderTip, "KOrderTipsContent");
                SpannableString spString;
                if (desTitle != null) {
                    spString = new SpannableString(desTitle);
                    spString.setSpan(new TextAppearanceSpan(FoundationContextHolder.getApplication().getApplicationContext(), PayOrderAdditionalInfoViewUtil.TextStyle.nameStyle),
                            0, spString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    summaryModel.setDescriptionTitle(spString);

                }
                if (desContent != null) {
                    spString = new SpannableString(desContent);
                    spString.setSpan(new TextAppearanceSpan(FoundationContextHolder.getApplication().getApplicationContext(), PayOrderAdditionalInfoViewUtil.TextStyle.remarkStyle),
                            0, spString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    summaryModel.setDectriptionContent(spString);
                }
            }
            JSONArray orderDetailArray = inJson.optJSONArray("KOrderDetail");
            if (orderDetailArray != null) {
                ArrayList<PayOrderAdditionalDetailInfoModel> subSummaryList = new ArrayList<>();
                int length = orderDetailArray.length();
                // Entries that are not JSON objects are skipped. An entry without
                // KOrderDetailMinor becomes one flat row with name, value and remark. An entry
                // with it becomes a group row holding only the main title, and its minor entries
                // become subDetailInfoList rows in array order. For example, [{title A, value 1},
                // {title B, minor [x, y]}] gives two rows, the second with two sub-rows.
                for (int i = 0; i < length; i++) {
                    JSONObject json = orderDetailArray.optJSONObject(i);
                    if (json != null) {
                        JSONArray detailListArray = json.optJSONArray("KOrderDetailMinor");
                        if (detailListArray == null) {
                            PayOrderAdditionalDetailInfoModel tempModel = new PayOrderAdditionalDetailInfoModel();
                            tempModel.name = PayUtil.getStringFromJson(json, "KOrderDetailMainTitle");
                            tempModel.value = PayUtil.getStringFromJson(json, "KOrderDetailMainValue");
                            tempModel.remark = PayUtil.getStringFromJson(json, "KOrderDetailMainComment");
                            subSummaryList.add(tempModel);

                        } else {
                            PayOrderAdditionalDetailInfoModel tempModel = new PayOrderAdditionalDetailInfoModel();
                            tempModel.name = PayUtil.getStringFromJson(json, "KOrderDetailMainTitle");

                            ArrayList<PayOrderAdditionalDetailInfoModel> innerSummaryList = new ArrayList<>();
                            int listLength = detailListArray.length();
                            for (int j = 0; j < listLength; j++) {
                                JSONObject detailListJson = detailListArray.optJSONObject(j);
                                PayOrderAdditionalDetailInfoModel innerTempModel = new PayOrderAdditionalDetailInfoModel();
                                innerTempModel.name = PayUtil.getStringFromJson(detailListJson, "KOrderDetailMinorTitle");
                                innerTempModel.value = PayUtil.getStringFromJson(detailListJson, "KOrderDetailMinorValue");
                                innerTempModel.remark = PayUtil.getStringFromJson(detailListJson, "KOrderDetailMinorComment");
                                innerSummaryList.add(innerTempModel);

                            }
                            tempModel.subDetailInfoList = innerSummaryList;
                            subSummaryList.add(tempModel);
                        }
                    }
                }
                summaryModel.detailInfoList = subSummaryList;
                orderSummaryModel = summaryModel;
            }

            // The requestid check runs after building, so a mismatch still discards the finished
            // model. Both ids must be non-empty and equal.
            if (TextUtils.isEmpty(originRequestID) || TextUtils.isEmpty(orderSummaryRequestID) ||
                    !originRequestID.equals(orderSummaryRequestID)) {
                orderSummaryModel = null;
            }
        }
        return orderSummaryModel;
    }

    /**
     * Copies name, ID card type and ID card number from each temporary traveler into a
     * TravelerInfoModel, one output per input entry and in the same order.
     */
    private static ArrayList<TravelerInfoModel> packingTravelerJsonArray(ArrayList<TempTravelerInfoModel> arrayList) {
        ArrayList<TravelerInfoModel> list = new ArrayList<>();
        for (TempTravelerInfoModel temp : arrayList) {
            TravelerInfoModel travelerInfoModel = new TravelerInfoModel(temp.name, temp.idcardtype, temp.idcardnumber);
            list.add(travelerInfoModel);
        }
        return list;
    }

    /**
     * titletype picks the model class that parses the customtitle array: 1 uses
     * PaymentHotelTitleModel, 2 uses PayCustomTitleModel and 3 uses PaymentCarTitleModel. Any
     * other type returns an empty list, and a missing titletype returns null rather than an empty
     * list.
     */
    private static ArrayList<ViewModel> genCustomTitles(JSONObject json) {
        ArrayList<ViewModel> viewModels = new ArrayList<>();
        Integer type = JSONs.parseObject(json, "titletype", Integer.class);
        if (type == null)
            return null;
        switch (type) {
            case 1:
                viewModels.addAll(JSONs.parseArray(json, "customtitle", PaymentHotelTitleModel.class));
                break;
            case 2:
                viewModels.addAll(JSONs.parseArray(json, "customtitle", PayCustomTitleModel.class));
                break;
            case 3:
                viewModels.addAll(JSONs.parseArray(json, "customtitle", PaymentCarTitleModel.class));
                break;
        }
        return viewModels;
    }

}
