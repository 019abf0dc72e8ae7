/*
 * Turns the caller's Bundle into a payment cache model, checks it, and then routes the user to a
 * payment screen. preCheck calls parsePayBusinessInfo. That method runs initPaymentEntryModel to
 * build a fresh PaymentCacheBean inside mPaymentEntryModel, then checks title, order ID, request
 * ID and business type. A nonzero code makes preCheck throw; otherwise preCheck logs a trace.
 * doOperate hands the filled entry model to PayEntryManager and switches on its result code to
 * pick the next screen or report a cancel. getOrderID and getOrderSubmitModel read back from that
 * cache and give 0 or null while mPaymentEntryModel is null or holds no PaymentCacheBean.
 */
package ctrip.android.pay.view.sdk.ordinarypay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.model.payment.model.BlackPaymentWayEntityModel;
import ctrip.android.pay.business.model.payment.model.CardNumSegmentEntityModel;
import ctrip.android.pay.business.model.payment.model.PayRestrictEntityModel;
import ctrip.android.pay.business.model.payment.model.WhitePaymentWayEntityModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.OrderSubmitPaymentModel;
import ctrip.android.pay.sender.model.PayOrderInfoViewModel;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.sdk.base.CtripPayTransaction;
import ctrip.android.pay.view.sdk.base.PaymentBusinessModel;
import ctrip.android.pay.view.sdk.base.PaymentEntryModel;
import ctrip.android.pay.view.sdk.quickpay.PayEntryManager;
import ctrip.android.pay.view.utils.PayFileLogUtil;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.component.CtripPayException;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.business.pay.bus.model.PayOrderAdditionalInfoModel;
import ctrip.business.pay.bus.model.TravelerInfoModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CtripOrdinaryPayTransaction extends CtripPayTransaction {

    /**
     * Negative codes returned by parsePayBusinessInfo, while zero means the bundle passed every
     * check; preCheck puts the code in its exception text, so an invalid order ID shows as
     * "(Pay-3)".
     */
    public static final int PARAM_CHECK_FORMAT_ERROR = -1; // HashMap 转
    // model
    // error
    public static final int PARAM_CHECK_INVALIDE_TITLE = -2; // 价格标题错误
    public static final int PARAM_CHECK_INVALIDE_ORDERID = -3; // 订单号错误

    public static final int PARAM_CHECK_INVALIDE_REQUESTID = -4; // requestID错误

    public static final int PARAM_CHECK_INVALIDE_BUSINESSTYPE = -5; // businessType错误

    /**
     * The bundle and callback go to the superclass, and the parsing and logging methods below read
     * the business_Info field instead of taking the bundle again.
     */
    public CtripOrdinaryPayTransaction(Bundle business_Info,
                                       ICtripPayCallBack ctripCallback) {
        super(business_Info, ctripCallback);
    }

    @Override
    public void preCheck() throws CtripPayException {
        int errorCode;
        // Parsing and checking must come first, because the trace below is only written for
        // bundles that produced code 0.
        errorCode = parsePayBusinessInfo(business_Info);
        if (errorCode != 0) {
            throw new CtripPayException("系统繁忙,请稍后重试(Pay" + errorCode + ")");
        }

        countOrdinaryPayLogTrace();
    }

    @Override
    public PaymentBusinessModel parsePaymentModel(PaymentEntryModel paymentEntryModel) {
        return null;
    }

    /**
     * Reads several keys a second time straight from the bundle for logging; missing int or long
     * keys become "0" through the Bundle defaults, and is_autoapplybill is logged as "true" only
     * when it equals 1.
     */
    private void countOrdinaryPayLogTrace() {
        if (business_Info != null) {
            HashMap<String, String> ipg = new HashMap<>();
            ipg.put("paytoSubTitle", business_Info.getString("order_subtitle",
                    ""));
            ipg.put("cashOfReceiveBranch", business_Info.getInt("cash_receiver_ranch")
                    + "");
            ipg.put("cashOfReceiveSite", business_Info.getInt("cash_receive_site")
                    + "");
            ipg.put("integralGuaranteeAmount", business_Info.getLong("integral_guranteeamount") + "");
            ipg.put("activityKey", business_Info.getString("activity_key", ""));
            ipg.put("maxActivityCount", business_Info.getInt("activity_maxcount") + "");
            ipg.put("isAutoApplyBill", (business_Info.getInt("is_autoapplybill") == 1) + "");
            ipg.put("pageTypeBusiness", business_Info.getInt("pay_source_type") + "");
            ipg.put("autoPay",business_Info.getInt("autoPay") +"");
            ipg.put("paymentNotifyUrl",business_Info.getString("paymentNotifyUrl",""));
            CtripActionLogUtil.logTrace(
                    "o_pay_102_no_transfer", ipg);
        }
    }

    @Override
    public void doOperate(final Activity activity) {
        // The activity is cast to CtripBaseActivity, so any other Activity type throws
        // ClassCastException; mPaymentEntryModel must already be filled by preCheck.
        new PayEntryManager((CtripBaseActivity) activity, mPaymentEntryModel, new PayEntryManager.PayEntryRequestResultHandler() {
            @Override
            public void onPayEntryRequestResultHandler(int result) {

                switch (result) {
                    case 2:
                        // Cases 2 and 3 cast the cache to PaymentCacheBean, which holds after
                        // initPaymentEntryModel because that method always wraps a new
                        // PaymentCacheBean.
                        PaymentCacheBean cache = (PaymentCacheBean) mPaymentEntryModel.getCacheBean();
                        if (cache.isSupportPrePay) {
                            PayHandle.go2FrontNoPay(activity, mOnPayCallback);
                        } else {
                            PayHandle.goToNoPayTypeFragment(activity, cache);
                        }
                        break;
                    case 4:
                        startPayTypeActivity(activity, CtripOrdinaryPayActivity.class);
                        break;
                    case 3:
                        PayHandle.goFrontPay(activity, (PaymentCacheBean) mPaymentEntryModel.getCacheBean(), mOnPayCallback);
                        break;
                    // Every other result code is reported to the caller as a cancel with code 0;
                    // with a null callback nothing is reported at all.
                    default:
                        if (mOnPayCallback != null) {
                            mOnPayCallback.ctripPayCancel(null, 0);
                        }
                        break;
                }
            }
        });

    }

    /**
     * A null activity or class silently does nothing; otherwise the intent is launched through the
     * inherited startPayActivity.
     */
    private void startPayTypeActivity(Activity activity, Class clazz) {
        if (activity == null || clazz == null) {
            return;
        }
        Intent goPayActivityIntent = new Intent(activity,
                clazz);
        startPayActivity(goPayActivityIntent, activity);
    }

    @Override
    public long getOrderID() {
        long orderID = 0;
        // Each link of the chain is checked, so the method returns 0 instead of throwing before
        // initialization; it reads orderSubmitPaymentModel, which initPaymentEntryModel does not
        // set, not the orderInfoModel filled from order_id.
        if (mPaymentEntryModel != null && mPaymentEntryModel.getCacheBean() != null && mPaymentEntryModel.getCacheBean() instanceof PaymentCacheBean) {
            PaymentCacheBean mCacheBean = (PaymentCacheBean) mPaymentEntryModel.getCacheBean();
            if (mCacheBean.orderSubmitPaymentModel != null && mCacheBean.orderSubmitPaymentModel.orderInfoModel != null) {
                orderID = mCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID;
            }
        }
        return orderID;
    }

    @Override
    public OrderSubmitPaymentModel getOrderSubmitModel() {
        OrderSubmitPaymentModel orderSubmitPaymentModel = null;
        // Returns null unless a PaymentCacheBean with a non-null orderSubmitPaymentModel is
        // present.
        if (mPaymentEntryModel != null && mPaymentEntryModel.getCacheBean() != null && mPaymentEntryModel.getCacheBean() instanceof PaymentCacheBean) {
            PaymentCacheBean mCacheBean = (PaymentCacheBean) mPaymentEntryModel.getCacheBean();
            if (mCacheBean.orderSubmitPaymentModel != null) {
                orderSubmitPaymentModel = mCacheBean.orderSubmitPaymentModel;
            }
        }
        return orderSubmitPaymentModel;
    }

    @Override
    public int parsePayBusinessInfo(Bundle bundle) {
        // Only the argument is null-checked; the model itself is built from the business_Info
        // field, which preCheck passes here as the same object.
        if (bundle == null) {
            return PARAM_CHECK_FORMAT_ERROR;
        }
        // every check runs; the last failing one determines the result
        int result = 0;
        try {
            initPaymentEntryModel();
            // Example of the overwrite order: an empty order_title together with order_id 0 yields
            // -3, not -2, because the order ID check runs later.
            PaymentCacheBean cache = (PaymentCacheBean) mPaymentEntryModel.getCacheBean();
            if (TextUtils.isEmpty(cache.orderInfoModel.orderDesc)) {
                result = PARAM_CHECK_INVALIDE_TITLE;
            }

            if (cache.orderInfoModel.orderID <= 0) {
                result = PARAM_CHECK_INVALIDE_ORDERID;
            }

            if (TextUtils.isEmpty(cache.requestID)) {
                result = PARAM_CHECK_INVALIDE_REQUESTID;
            }

            // initPaymentEntryModel defaults order_businesstype to -1, so a missing key fails this
            // check.
            if (cache.mBuzTypeEnum <= 0) {
                result = PARAM_CHECK_INVALIDE_BUSINESSTYPE;
            }
        } catch (Exception e) {// 特殊保护
            if (!PayFileLogUtil.isProduct()) {
                PayFileLogUtil.writePaymentLog(PayUtil.getErrorInfoFromThrowable(e));
            }
            return PARAM_CHECK_FORMAT_ERROR;
        }
        return result;
    }


    /**
     * Every call replaces mPaymentEntryModel with a new, empty PaymentCacheBean, so nothing from
     * an earlier call survives; a null business_Info throws NullPointerException here.
     */
    public void initPaymentEntryModel() {

        Bundle bundle = business_Info;
        String mainCurrency = bundle.getString("order_main_currency", "");

        PayUtil.logTraceBuTransfer(mainCurrency);

        PaymentCacheBean model = new PaymentCacheBean();
        mPaymentEntryModel = new PaymentEntryModel(model);


        PayOrderInfoViewModel orderInfo = new PayOrderInfoViewModel();
        orderInfo.orderDesc = bundle.getString("order_title", "");
        orderInfo.orderID = bundle.getLong("order_id");
        orderInfo.mainOrderAmount = new PriceType(bundle.getLong("order_main_amount"));
        // An empty or null main currency falls back to "CNY", while the slave currency is kept as
        // given, possibly empty.
        orderInfo.mainCurrency = StringUtil.emptyOrNull(mainCurrency) ? "CNY" : mainCurrency;
        orderInfo.slaveOrderAmount = new PriceType(bundle.getLong("order_slave_amount"));
        orderInfo.slaveCurrency = bundle.getString("order_slave_currency", "");
        orderInfo.recallTypeForPay = bundle.getString("recall_type", "");
        model.orderInfoModel = orderInfo;

        model.paytoSubTitle = bundle.getString("order_subtitle", "");
        // Integer flags like this one are true only for the value 1; any other value or a missing
        // key gives false.
        model.isNeedCardRisk = bundle.getInt("is_cardrisk") == 1;

        // A missing key leaves this null, and a value of another type throws ClassCastException,
        // which parsePayBusinessInfo turns into -1.
        model.payOrderAdditionalInfoModel = (PayOrderAdditionalInfoModel) bundle.getSerializable("order_summary");

        model.payRestrictModel = new PayRestrictEntityModel();
        model.payRestrictModel.payTypeList = bundle.getInt("restrict_paytype");
        model.payRestrictModel.subTypeList = bundle.getInt("restrict_subpaytype");
        model.payRestrictModel.defaultPayType = bundle.getInt("default_pay_type");
        // usetype defaults to 1, so guarantee mode is set only when the caller passes 2
        // explicitly.
        model.isGurantee = bundle.getInt("usetype", 1) == 2;
        buildPayRestrictModel(model, bundle.getString("restric_payway_whiteList", ""),
                bundle.getString("restric_payway_blacklist", ""), bundle.getString("restric_cardnumsegmentlist", ""));

        model.subPayType = bundle.getInt("subpaytype");
        // OR keeps any bits already present in subUseEType and adds those of is_preauth; a missing
        // key adds 0 and changes nothing.
        model.subUseEType |= bundle.getInt("is_preauth");
        model.lastGuranteeDay = DateUtil.getCalendarByDateStr(bundle.getString(
                "lastguranteeday", ""));

        model.mBuzTypeEnum = bundle.getInt("order_businesstype", -1);
        model.requestID = bundle.getString("order_requestid", "");
        model.orderInfoModel.externalNOForGroup = bundle.getString("order_external_no", "");
        model.isRealTimePay = (bundle.getInt("is_realtimepay") == 1);

        model.cashOfReceiveBranch = bundle.getInt("cash_receiver_ranch");
        model.cashOfReceiveSite = bundle.getInt("cash_receive_site");
        model.isIntegralGuarantee = bundle.getInt("is_integralgurantee") == 1;
        model.integralGuaranteeAmount = bundle.getLong("integral_guranteeamount");
        model.activityKey = bundle.getString("activity_key", "");
        model.maxActivityCount = bundle.getInt("activity_maxcount");
        model.includeInTotalPrice = bundle.getInt("invoice_include_in_totalprice") == 1;
        model.isNeedInvoice = bundle.getInt("invoice_isneed") == 1;
        model.invoiceDeliveryFee = new PriceType(bundle.getLong("invoice_deliveryfee"));
        model.isAutoApplyBill = bundle.getInt("is_autoapplybill") == 1;
        model.instruction = bundle.getString("instruction_creditcard");
        model.isAboardBooking = (bundle.getInt("is_aboard_booking") == 1);
        model.pageTypeBusiness = bundle.getInt("pay_source_type");

        ArrayList<TravelerInfoModel> tempInfoModelList =
                (ArrayList<TravelerInfoModel>) bundle.getSerializable("traveler_info");
        // Every traveler is copied into travelerList and its ID card type is logged, but only
        // those passing isValidTravelerInfo go into travelerInfoModelList.
        if (!CommonUtil.isListEmpty(tempInfoModelList)) {
            StringBuilder sb = new StringBuilder();
            for (TravelerInfoModel infoModel : tempInfoModelList) {
                if (PayUtil.isValidTravelerInfo(infoModel)) {
                    model.travelerInfoModelList.add(infoModel);
                }
                sb.append(infoModel.idCardType + "|");
                ctrip.android.pay.business.model.payment.model.TravelerInfoModel travelerModel =
                        new ctrip.android.pay.business.model.payment.model.TravelerInfoModel();
                travelerModel.idName = infoModel.name;
                travelerModel.idCardType = infoModel.idCardType;
                model.travelerList.add(travelerModel);
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("orderId", model.orderInfoModel.orderID + "");
            map.put("requestId", model.requestID);
            map.put("businessType", model.mBuzTypeEnum + "");
            // The trailing separator is cut off, so types 1 and 2 are logged as "1|2"; the list is
            // non-empty here, so the builder always holds at least one "|".
            map.put("traveler_idcardtypes", sb.toString().
                    substring(0, sb.toString().length() - 1));
            CtripActionLogUtil
                    .logCode("c_pay_traveler_idcardtypes", map);
        }

        model.qunarExtendInfo = bundle.getString("qunar_bus_type");
        // A missing qunar_stage_count is stored as -1, not 0.
        model.stageCount = bundle.getInt("qunar_stage_count", -1);
        model.paySort = bundle.getString("paySort");
        // Null or empty values are normalised to "" for both paySort and lastPayForTime.
        model.paySort = TextUtils.isEmpty(model.paySort)?"":model.paySort;
        model.lastPayForTime = bundle.getString("paydeadline");
        model.lastPayForTime = TextUtils.isEmpty(model.lastPayForTime)?"":model.lastPayForTime;
        int autoPay = bundle.getInt("autoPay");
        // Only the value 1 sets isAutoPay and autoPay; any other value leaves the cache defaults
        // untouched.
        if(autoPay == 1){
            model.isAutoPay =true;
            model.autoPay = autoPay;
        }
        model.paymentNotifyUrl = bundle.getString("paymentNotifyUrl");



        mIsNotFinishPayPage = bundle.getBoolean("IS_NOT_FINISH_PAY_PAGE", false);

        int caller = bundle.getInt("caller", 0);
        // A missing or zero caller is logged as source 1.
        caller = (caller == 0 ? 1 : caller);
        PayUtil.logTraceSource(caller);

        // The raw casts are unchecked, so the element types of these lists are not verified here.
        model.payCustomTitleModels = (ArrayList) bundle.getSerializable("custom_title");
        model.payRemindModels = (ArrayList) bundle.getSerializable("pay_remind");
        model.backTip = bundle.getString("backTip", "");


    }

    private void buildPayRestrictModel(PaymentCacheBean model, String payWayWhiteList, String payWayBlackList,
                                       String cardNumSegmentList) {
        // A null model is replaced only in the local parameter, so results built then are not seen
        // by the caller.
        if (model == null) {
            model = new PaymentCacheBean();
        }

        if (model.payRestrictModel == null) {
            model.payRestrictModel = new PayRestrictEntityModel();
        }

        // Each restriction list is created only when its string is non-empty; otherwise the
        // existing field is left as it is.
        if (!StringUtil.emptyOrNull(payWayWhiteList)) {
            model.payRestrictModel.whitePaymentWayIDList = new ArrayList<>();
            String[] whiteList = payWayWhiteList.split(",");
            // The length check matters for input like ",", which String.split turns into an empty
            // array; inner empty entries such as in "1,,2" still become entities with an empty ID.
            if (whiteList.length > 0) {
                for (String temp : whiteList) {
                    WhitePaymentWayEntityModel entity = new WhitePaymentWayEntityModel();
                    entity.whitePaymentWayID = temp;
                    model.payRestrictModel.whitePaymentWayIDList.add(entity);
                }
            }
        }

        if (!StringUtil.emptyOrNull(payWayBlackList)) {
            model.payRestrictModel.blackPaymentWayIDList = new ArrayList<>();
            String[] blackList = payWayBlackList.split(",");
            if (blackList.length > 0) {
                for (String temp : blackList) {
                    BlackPaymentWayEntityModel entity = new BlackPaymentWayEntityModel();
                    entity.blackPaymentWayID = temp;
                    model.payRestrictModel.blackPaymentWayIDList.add(entity);
                }
            }
        }

        // comma separated entries of the form wayID-start-end
        if (!StringUtil.emptyOrNull(cardNumSegmentList)) {
            model.payRestrictModel.cardNumSegmentList = new ArrayList<>();
            String[] segmentList = cardNumSegmentList.split(",");
            if (segmentList.length > 0) {
                for (String s : segmentList) {
                    // Entries need at least three dash-separated parts, so "7-4000-4999" gives way
                    // 7, start 4000 and end 4999, a shorter entry is skipped, and parts after the
                    // third are ignored.
                    String[] segmentTwiceList = s.split("-");
                    if (segmentTwiceList.length >= 3) {
                        CardNumSegmentEntityModel entity = new CardNumSegmentEntityModel();
                        entity.cNPayMentWayID = segmentTwiceList[0];
                        entity.startNumber = segmentTwiceList[1];
                        entity.endNumber = segmentTwiceList[2];
                        model.payRestrictModel.cardNumSegmentList.add(entity);
                    }
                }
            }
        }

    }


}
