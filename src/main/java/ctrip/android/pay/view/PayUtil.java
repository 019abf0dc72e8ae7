package ctrip.android.pay.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.api.PayCallBack;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.enumclass.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.business.model.payment.PaymentSubmitSearchResponse;
import ctrip.android.pay.business.model.payment.CommonQueryStageRequest;
import ctrip.android.pay.business.model.payment.model.AdvertisingInfomationModel;
import ctrip.android.pay.business.model.payment.model.ShowSortEntityModel;
import ctrip.android.pay.business.model.payment.model.WalletDetailInformationModel;
import ctrip.android.pay.controller.IFastPayController;
import ctrip.android.pay.controller.PayAgreementSignedController;
import ctrip.android.pay.controller.SubmitFastPayController;
import ctrip.android.pay.db.PaymentDatabaseHandler;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.enumclass.TravelTicketTypeEnum;
import ctrip.android.pay.sender.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.sender.model.OrderSubmitPaymentModel;
import ctrip.android.pay.sender.model.TravelTicketPaymentModel;
import ctrip.android.pay.view.activity.CtripPayActivity2;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.sdk.base.PayTransationWorker;
import ctrip.android.pay.view.viewmodel.BankCardInputItemModel;
import ctrip.android.pay.view.viewmodel.BillAddressModel;
import ctrip.android.pay.view.viewmodel.BillAddressViewModel;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewPageModel;
import ctrip.android.pay.view.viewmodel.PayCardInputCtrlViewModel;
import ctrip.android.pay.view.viewmodel.PayOrderModel;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogCallBackContainer;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.CtripBusinessBean;
import ctrip.business.config.CtripConfig;
import ctrip.business.orm.DB;
import ctrip.business.orm.DbManage;
import ctrip.business.pay.bus.component.CtripPayException;
import ctrip.business.pay.bus.model.TravelerInfoModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.ShareUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

/**
 * Shared helpers of the payment module: logging, amount formatting, card and ID checks, pay type
 * rules, dialogs and the jumps to third-party pay apps.
 */
public class PayUtil {

    /** Set when a page hands the payment to a third-party app; read when the page comes back. */
    public static boolean IS_FROM_THIRD_PAY = false;
    /** Set once the third-party app has answered, so the page does not query the result again. */
    public static boolean HAS_THIRD_PAY_RESP = false;
    /** Set when the user went to the forget-password page from the quick pay page. */
    public static boolean IS_FROM_FORGET_PWD_PAGE = false;

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String ALIPAY_PLUGIN_PACKAGE = "com.alipay.android.app";
    private static final String SAMSUNG_PAY_PACKAGE = "com.samsung.android.spay";
    private static final String QQ_WALLET_APP_ID = "YOUR_QQ_WALLET_APP_ID";

    /** Minimum gap between two submits of the same page. */
    private static final long REPEAT_SUBMIT_INTERVAL = 1000L;
    private static long sLastSubmitTime = 0L;
    private static Object sLastSubmitSource = null;

    // ------------------------------------------------------------------ logging

    private static Map<String, Object> buildLogParams(String orderId, String requestId, String busType) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", orderId == null ? "" : orderId);
        params.put("requestId", requestId == null ? "" : requestId);
        params.put("businessType", busType == null ? "" : busType);
        return params;
    }

    public static void logCode(String code, String orderId, String requestId, String busType) {
        CtripActionLogUtil.logCode(code, buildLogParams(orderId, requestId, busType));
    }

    public static void logPage(String pageCode, String orderId, String requestId, String busType) {
        CtripActionLogUtil.logPage(pageCode, buildLogParams(orderId, requestId, busType));
    }

    public static void logTrace(String code, String orderId, String requestId, String busType, String extend1, String extend2) {
        Map<String, Object> params = buildLogParams(orderId, requestId, busType);
        params.put("extend1", extend1 == null ? "" : extend1);
        params.put("extend2", extend2 == null ? "" : extend2);
        CtripActionLogUtil.logTrace(code, params);
    }

    public static void logTraceTimeCost(String code, String orderId, String requestId, String busType, String timeCost) {
        Map<String, Object> params = buildLogParams(orderId, requestId, busType);
        params.put("timeCost", timeCost == null ? "" : timeCost);
        CtripActionLogUtil.logTrace(code, params);
    }

    /** Logs which caller started the payment (1 when the caller gave none). */
    public static void logTraceSource(int caller) {
        CtripActionLogUtil.logTrace("o_pay_source", "" + caller);
    }

    /** Logs the currency the business unit handed over, to see what the BUs send. */
    public static void logTraceBuTransfer(String currency) {
        CtripActionLogUtil.logTrace("o_pay_bu_transfer_currency", currency == null ? "" : currency);
    }

    /** Logs a third-party payment that came back without any answer from the third-party app. */
    public static void traceThirdPayCancelLog(PaymentCacheBean cacheBean) {
        if (cacheBean == null || !IS_FROM_THIRD_PAY || HAS_THIRD_PAY_RESP) {
            return;
        }
        logTrace("o_pay_third_pay_no_response", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID,
                cacheBean.mBuzTypeEnum + "", cacheBean.selectPayType + "", "");
    }

    public static void showToastInTest(String message) {
        if (!CtripConfig.isProductEnv()) {
            Toast.makeText(FoundationContextHolder.context, message, Toast.LENGTH_SHORT).show();
        }
        LogUtil.d("PayUtil", message);
    }

    // ------------------------------------------------------------------ json / errors

    /** Returns the string at key, or "" when the object, the key or the value is missing. */
    public static String getStringFromJson(JSONObject jsonObject, String key) {
        if (jsonObject == null || TextUtils.isEmpty(key) || !jsonObject.has(key) || jsonObject.isNull(key)) {
            return "";
        }
        return jsonObject.optString(key, "");
    }

    public static String getErrorInfoFromThrowable(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(throwable.getClass().getName());
        if (!TextUtils.isEmpty(throwable.getMessage())) {
            sb.append(": ").append(throwable.getMessage());
        }
        StackTraceElement[] trace = throwable.getStackTrace();
        if (trace != null && trace.length > 0) {
            sb.append(" at ").append(trace[0].toString());
        }
        return sb.toString();
    }

    /** Writes the device GUID read through the device info model into the H5 answer. */
    public static void getGuid(JSONObject outObj, CtripPaymentDeviceInfosModel deviceInfosModel, boolean isReadSuccess) {
        if (outObj == null) {
            return;
        }
        try {
            if (isReadSuccess && deviceInfosModel != null && !TextUtils.isEmpty(deviceInfosModel.mKeyGUID)) {
                outObj.put("resultCode", 0);
                outObj.put("keyGUID", deviceInfosModel.mKeyGUID);
            } else {
                outObj.put("resultCode", 1);
                outObj.put("keyGUID", "");
            }
        } catch (JSONException e) {
            LogUtil.e("PayUtil", "getGuid", e);
        }
    }

    // ------------------------------------------------------------------ amounts

    /** Cents to yuan with two decimals, e.g. 12345 gives "123.45". */
    public static String toDecimalString(long cents) {
        return new BigDecimal(cents).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** Like {@link #toDecimalString(long)} with the RMB sign in front, e.g. "¥123.45". */
    public static String toDecimalStringWithRMB(long cents) {
        return getRMB() + toDecimalString(cents);
    }

    private static String getRMB() {
        Context context = FoundationContextHolder.context;
        return context != null ? context.getString(R.string.pay_rmb) : "\u00a5";
    }

    /** Drops a fraction of zeros: "12.00" gives "12", "12.50" stays "12.50". */
    public static String toStringWithoutDecimal(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        int dot = value.indexOf('.');
        if (dot >= 0 && value.substring(dot + 1).replace("0", "").isEmpty()) {
            return value.substring(0, dot);
        }
        return value;
    }

    /**
     * Rounds an amount in cents to what the order can show: whole yuan when decimals are not
     * shown (rounding up, so 12345 gives 12400), else unchanged.
     */
    public static long formatPriceByDecimalDemand(long cents, boolean isSupportDecimal) {
        if (isSupportDecimal) {
            return cents;
        }
        long yuan = cents / 100;
        if (cents % 100 != 0) {
            yuan += cents > 0 ? 1 : -1;
        }
        return yuan * 100;
    }

    /** Yuan text to cents, e.g. "12.3" gives 1230; a bad value gives 0. */
    public static long formatY2F(String yuan) {
        if (TextUtils.isEmpty(yuan)) {
            return 0L;
        }
        try {
            return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
        } catch (NumberFormatException e) {
            LogUtil.e("PayUtil", "formatY2F " + yuan, e);
            return 0L;
        }
    }

    /** "1234567.5" gives "1,234,567.50". */
    public static String parsePriceWithSeparatorToCent(String price) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }
        try {
            return new DecimalFormat("#,##0.00").format(new BigDecimal(price.trim()));
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /** "1234567.00" gives "1,234,567" and "1234.5" gives "1,234.5". */
    public static String parsePriceWithSeparatorIgnoreDecimalZero(String price) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }
        try {
            return new DecimalFormat("#,##0.##").format(new BigDecimal(price.trim()));
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /** The currency sign of CNY ("¥"), any other currency code as it is. */
    public static String formatCNYCurrency(String currency) {
        if (TextUtils.isEmpty(currency)) {
            return "";
        }
        return "CNY".equalsIgnoreCase(currency) ? getRMB() : currency;
    }

    /** A charge rate in ten-thousandths as a percent text, e.g. 150 gives "1.5". */
    public static String getChargeContent(int rate) {
        return toStringWithoutDecimal(new BigDecimal(rate).movePointLeft(2).toPlainString());
    }

    /** Sum of the service fees of the gift cards the user selected. */
    public static long getTotalServiceFee(PaymentCacheBean cacheBean) {
        long fee = 0;
        if (cacheBean != null && cacheBean.travelTicketList != null) {
            for (TravelTicketPaymentModel ticket : cacheBean.travelTicketList) {
                if (ticket != null && ticket.mIsAvailable && ticket.mIsSelected) {
                    fee += ticket.getServiceFeePrice().priceValue;
                }
            }
        }
        return fee;
    }

    /** Service version of the payment services: the first part of the app version, "707.010" gives 707. */
    public static int getServiceVersion() {
        String version = CtripConfig.VERSION;
        if (!StringUtil.emptyOrNull(version)) {
            String first = version.split("\\.")[0];
            return StringUtil.toInt(first, 0);
        }
        return 0;
    }

    // ------------------------------------------------------------------ cards, phones and IDs

    /** Card number in groups of four; an old card shows only its first six and last four digits. */
    public static String getCardNumToShow(String cardNum, boolean isNewCard) {
        if (TextUtils.isEmpty(cardNum)) {
            return "";
        }
        String num = cardNum.replace(" ", "");
        if (!isNewCard && num.length() > 10) {
            StringBuilder masked = new StringBuilder(num.substring(0, 6));
            for (int i = 6; i < num.length() - 4; i++) {
                masked.append('*');
            }
            masked.append(num.substring(num.length() - 4));
            num = masked.toString();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < num.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(num.charAt(i));
        }
        return sb.toString();
    }

    /** 13800138000 gives "138 0013 8000". */
    public static String showPhoneNO(String phoneNo) {
        if (TextUtils.isEmpty(phoneNo)) {
            return "";
        }
        String num = phoneNo.replace(" ", "");
        if (num.length() != 11) {
            return num;
        }
        return num.substring(0, 3) + " " + num.substring(3, 7) + " " + num.substring(7);
    }

    /** 13800138000 gives "138****8000". */
    public static String showStarForPhoneNO(String phoneNo) {
        if (TextUtils.isEmpty(phoneNo)) {
            return "";
        }
        String num = phoneNo.replace(" ", "");
        if (num.length() < 7) {
            return num;
        }
        return num.substring(0, 3) + "****" + num.substring(num.length() - 4);
    }

    /** Checks a phone number against the server's pattern, or 11 digits starting with 1 when there is none. */
    public static boolean isMatchPhoneExpression(String phoneNo, String regularExpression) {
        if (TextUtils.isEmpty(phoneNo)) {
            return false;
        }
        String regex = TextUtils.isEmpty(regularExpression) ? "^1\\d{10}$" : regularExpression;
        try {
            return Pattern.compile(regex).matcher(phoneNo.replace(" ", "")).matches();
        } catch (Exception e) {
            LogUtil.e("PayUtil", "bad phone pattern " + regex, e);
            return Pattern.compile("^1\\d{10}$").matcher(phoneNo.replace(" ", "")).matches();
        }
    }

    public static boolean isAMEX_Card(int cardTypeId) {
        // The American Express card type of the base data.
        return cardTypeId == 4;
    }

    public static boolean isDebitCard(PaymentCardTypeCategoryEnum category) {
        return category == PaymentCardTypeCategoryEnum.DC;
    }

    public static boolean isBU_Hotel(int busType) {
        return busType == 3 || busType == 301 || busType == 302 || busType == 303;
    }

    /** Chinese ID number in groups of 6, 8 and 4; when deleting, no space is left at the end. */
    public static String formatIDCardInput(String input, boolean isDelete) {
        if (input == null) {
            return "";
        }
        String raw = input.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            if (i == 6 || i == 14) {
                sb.append(' ');
            }
            sb.append(raw.charAt(i));
        }
        if (!isDelete && (raw.length() == 6 || raw.length() == 14)) {
            sb.append(' ');
        }
        return sb.toString();
    }

    public static String formatIDCardInput(Editable editable, boolean isDelete) {
        return formatIDCardInput(editable == null ? null : editable.toString(), isDelete);
    }

    /** Keeps the card number field in groups of four digits while typing. */
    public static void fillBankNumSpace(final EditText editText, final int maxLength, final boolean isFillSpace) {
        if (editText == null) {
            return;
        }
        editText.addTextChangedListener(new TextWatcher() {
            private boolean isChanging = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanging || s == null) {
                    return;
                }
                String raw = s.toString().replace(" ", "");
                if (maxLength > 0 && raw.length() > maxLength) {
                    raw = raw.substring(0, maxLength);
                }
                String formatted = raw;
                if (isFillSpace) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < raw.length(); i++) {
                        if (i > 0 && i % 4 == 0) {
                            sb.append(' ');
                        }
                        sb.append(raw.charAt(i));
                    }
                    formatted = sb.toString();
                }
                if (!formatted.equals(s.toString())) {
                    isChanging = true;
                    editText.setText(formatted);
                    editText.setSelection(formatted.length());
                    isChanging = false;
                }
            }
        });
    }

    /** Removes the "【" "】" brackets around an activity tag. */
    public static String subStringTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return "";
        }
        return tag.replace("【", "").replace("】", "").trim();
    }

    public static PayErrorInfo checkExpireDate(PayOrderModel payOrderModel, String date, boolean isAboardBooking) {
        PayErrorInfo errorInfo = new PayErrorInfo();
        errorInfo.errorType = PayErrorInfo.DATE;
        String value = date == null ? "" : date.replace("/", "").trim();
        if (value.length() != 4) {
            errorInfo.errorInfoResId = R.string.error_no_validity_date;
            return errorInfo;
        }
        int month = StringUtil.toInt(value.substring(0, 2), -1);
        int year = StringUtil.toInt(value.substring(2, 4), -1);
        if (month < 1 || month > 12 || year < 0) {
            errorInfo.errorInfoResId = R.string.error_no_validity_date;
            return errorInfo;
        }
        // The card is valid to the end of its month; a guarantee must still be valid on the last
        // guarantee day.
        Calendar limit = Calendar.getInstance();
        if (payOrderModel != null && payOrderModel.lastGuranteeDay != null) {
            limit = (Calendar) payOrderModel.lastGuranteeDay.clone();
        }
        int limitYear = limit.get(Calendar.YEAR) % 100;
        int limitMonth = limit.get(Calendar.MONTH) + 1;
        if (year < limitYear || (year == limitYear && month < limitMonth)) {
            errorInfo.errorInfoResId = R.string.error_no_validity_date;
        }
        return errorInfo;
    }

    public static PayErrorInfo checkCvvNo(String cvv, boolean isAboardBooking, int errorType, int cardTypeId) {
        PayErrorInfo errorInfo = new PayErrorInfo();
        errorInfo.errorType = errorType;
        String value = cvv == null ? "" : cvv.trim();
        if (value.isEmpty()) {
            errorInfo.errorInfoResId = R.string.error_cvv1;
        } else if (!value.matches("\\d+")) {
            errorInfo.errorInfoResId = R.string.error_cvv2;
        } else if (isAMEX_Card(cardTypeId) ? value.length() != 4 : value.length() != 3) {
            errorInfo.errorInfoResId = isAMEX_Card(cardTypeId) ? R.string.error_cvv5 : R.string.error_cvv2;
        }
        return errorInfo;
    }

    public static PayErrorInfo checkHolderName(String name, boolean isAboardBooking) {
        PayErrorInfo errorInfo = new PayErrorInfo();
        errorInfo.errorType = PayErrorInfo.HOLDER_NAME;
        String value = name == null ? "" : name.trim();
        if (value.isEmpty()) {
            errorInfo.errorInfoResId = R.string.error_no_holder;
        } else if (isAboardBooking ? !value.matches("[A-Za-z /.\\u4e00-\\u9fa5]+") : !value.matches("[A-Za-z ·.\\u4e00-\\u9fa5]+")) {
            errorInfo.errorInfoResId = R.string.pay_input_creditcard_name;
        }
        return errorInfo;
    }

    /** ID type 1 is the Chinese ID card: 18 characters with the check digit of GB 11643. */
    public static PayErrorInfo checkIdCardNo(int idCardType, String idCardNo) {
        PayErrorInfo errorInfo = new PayErrorInfo();
        errorInfo.errorType = PayErrorInfo.CARD_NO;
        String value = idCardNo == null ? "" : idCardNo.replace(" ", "");
        if (idCardType <= 0) {
            errorInfo.errorType = PayErrorInfo.CARD_TYPE;
            errorInfo.errorInfoResId = R.string.error_user_id_card_type_missing;
        } else if (value.isEmpty()) {
            errorInfo.errorInfoResId = R.string.error_user_id_card_number_missing;
        } else if (idCardType == 1 && !isValidChineseIdNo(value)) {
            errorInfo.errorInfoResId = R.string.pay_input_idcard_num;
        }
        return errorInfo;
    }

    private static boolean isValidChineseIdNo(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] checks = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return Character.toUpperCase(id.charAt(17)) == checks[sum % 11];
    }

    public static PayErrorInfo checkPhoneNO(String phoneNo, String regularExpression) {
        PayErrorInfo errorInfo = new PayErrorInfo();
        errorInfo.errorType = PayErrorInfo.PHONE_NO;
        if (TextUtils.isEmpty(phoneNo) || TextUtils.isEmpty(phoneNo.trim())) {
            errorInfo.errorInfoResId = R.string.pay_no_phone_no;
        } else if (!isMatchPhoneExpression(phoneNo, regularExpression)) {
            errorInfo.errorInfoResId = R.string.pay_incorrect_phone_no_other;
        }
        return errorInfo;
    }

    public static PayErrorInfo checkVerifyCode(String verifyCode) {
        PayErrorInfo errorInfo = new PayErrorInfo();
        errorInfo.errorType = PayErrorInfo.VERFY_CODE;
        if (TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(verifyCode.trim())) {
            errorInfo.errorInfoResId = R.string.pay_no_verify_no;
        }
        return errorInfo;
    }

    private static void addIfError(List<PayErrorInfo> list, PayErrorInfo errorInfo) {
        if (errorInfo != null && errorInfo.errorInfoResId != -1) {
            list.add(errorInfo);
        }
    }

    private static PayErrorInfo error(int type, int resId) {
        PayErrorInfo errorInfo = new PayErrorInfo();
        errorInfo.errorType = type;
        errorInfo.errorInfoResId = resId;
        return errorInfo;
    }

    /**
     * Checks every card field the selected card needs for the operation and returns one entry
     * per wrong field; an empty list means the card can be submitted.
     */
    public static List<PayErrorInfo> checkValueAndSubmit(PaymentCacheBean cacheBean, boolean isAboardBooking,
                                                         CreditCardViewPageModel.PayCardOperateEnum operateEnum,
                                                         boolean isFromExpire, boolean isOnlyCheckForSms) {
        List<PayErrorInfo> errors = new ArrayList<PayErrorInfo>();
        if (cacheBean == null || cacheBean.cardViewPageModel == null || cacheBean.cardViewPageModel.selectCreditCard == null) {
            return errors;
        }
        CreditCardViewPageModel page = cacheBean.cardViewPageModel;
        CreditCardViewItemModel card = page.selectCreditCard;
        PayOrderModel orderModel = new PayOrderModel();
        orderModel.lastGuranteeDay = cacheBean.lastGuranteeDay;
        if (needBankCardNO(card, operateEnum) && TextUtils.isEmpty(card.getCardNum())) {
            errors.add(error(PayErrorInfo.BANK_NUMBER, R.string.error_no_cardnumber));
        }
        if (needExpireDate(card, operateEnum) || isFromExpire) {
            addIfError(errors, checkExpireDate(orderModel, card.getExpireDateFormatToShow(), isAboardBooking));
        }
        if (needCvv(card, operateEnum)) {
            addIfError(errors, checkCvvNo(page.cvvNo, isAboardBooking, PayErrorInfo.CVV, card.cardTypeId));
        }
        if (needName(card, operateEnum)) {
            addIfError(errors, checkHolderName(page.cardHolderName, isAboardBooking));
        }
        if (needCardType(card, operateEnum) && page.idCard != null) {
            addIfError(errors, checkIdCardNo(page.idCard.iDCardType, page.idCard.iDCardNo));
        }
        if (needPhoneNo(card, operateEnum)) {
            String phone = TextUtils.isEmpty(card.PhoneNONew) ? card.phoneNO : card.PhoneNONew;
            addIfError(errors, checkPhoneNO(phone, cacheBean.phoneRegularExpression));
        }
        if (!isOnlyCheckForSms && needVerfyCode(card, operateEnum)) {
            addIfError(errors, checkVerifyCode(page.verifyNo));
        }
        if (needCardBankCountry(card, operateEnum) && TextUtils.isEmpty(page.cardBankCountry)) {
            errors.add(error(PayErrorInfo.CARD_BANK_COUNTRY, R.string.pay_no_card_bank_country));
        }
        if (needCardBank(card, operateEnum) && TextUtils.isEmpty(page.cardBank)) {
            errors.add(error(PayErrorInfo.CARD_BANK, R.string.pay_no_card_bank));
        }
        if (needBillAddress(card, operateEnum) && (page.billAddress == null || page.billAddress.isEmpty())) {
            errors.add(error(PayErrorInfo.BILL_ADDRESS, R.string.pay_no_bill_address));
        }
        return errors;
    }

    /** Same checks for the bank card view, driven by the fields the view shows. */
    public static List<PayErrorInfo> checkValueAndSubmit(PayOrderModel payOrderModel, BankCardInputItemModel inputItemModel,
                                                         CreditCardViewPageModel pageModel, boolean isOnlyCheckForSms) {
        List<PayErrorInfo> errors = new ArrayList<PayErrorInfo>();
        if (inputItemModel == null || pageModel == null) {
            return errors;
        }
        boolean isAboard = inputItemModel.bankCardExtraModel != null && inputItemModel.bankCardExtraModel.isAboardBooking;
        CreditCardViewItemModel card = pageModel.selectCreditCard;
        if (inputItemModel.isNeedBankCardNO && (card == null || TextUtils.isEmpty(card.getCardNum()))) {
            errors.add(error(PayErrorInfo.BANK_NUMBER, R.string.error_no_cardnumber));
        }
        if (inputItemModel.isNeedExpireDate) {
            addIfError(errors, checkExpireDate(payOrderModel, card == null ? "" : card.getExpireDateFormatToShow(), isAboard));
        }
        if (inputItemModel.isNeedCvv) {
            addIfError(errors, checkCvvNo(pageModel.cvvNo, isAboard, PayErrorInfo.CVV, card == null ? 0 : card.cardTypeId));
        }
        if (inputItemModel.isNeedName) {
            addIfError(errors, checkHolderName(pageModel.cardHolderName, isAboard));
        }
        if (inputItemModel.isNeedIdType && (pageModel.idCard == null || pageModel.idCard.iDCardType <= 0)) {
            errors.add(error(PayErrorInfo.CARD_TYPE, R.string.error_user_id_card_type_missing));
        } else if (inputItemModel.isNeedIdCardNumber && pageModel.idCard != null) {
            addIfError(errors, checkIdCardNo(pageModel.idCard.iDCardType, pageModel.idCard.iDCardNo));
        }
        if (inputItemModel.isNeedMobilePhone && card != null) {
            String phone = TextUtils.isEmpty(card.PhoneNONew) ? card.phoneNO : card.PhoneNONew;
            addIfError(errors, checkPhoneNO(phone, inputItemModel.bankCardExtraModel == null ? "" : inputItemModel.bankCardExtraModel.phoneRegularExpression));
        }
        if (!isOnlyCheckForSms && inputItemModel.isNeedPhoneVerifyCode) {
            addIfError(errors, checkVerifyCode(pageModel.verifyNo));
        }
        return errors;
    }

    /** Checks the bill address fields the bill address page asks for. */
    public static List<PayErrorInfo> checkValueAndSubmit(BillAddressViewModel viewModel, BillAddressModel addressModel) {
        List<PayErrorInfo> errors = new ArrayList<PayErrorInfo>();
        if (viewModel == null || addressModel == null) {
            return errors;
        }
        if (addressModel.isNeedCardHolder) {
            addIfError(errors, checkHolderName(viewModel.cardHolder, true));
        }
        if (addressModel.isNeedIdCardType && (viewModel.idCardModel == null || viewModel.idCardModel.iDCardType <= 0)) {
            errors.add(error(PayErrorInfo.CARD_TYPE, R.string.error_user_id_card_type_missing));
        }
        if (addressModel.isNeedIdCardNumber && viewModel.idCardModel != null) {
            PayErrorInfo idError = checkIdCardNo(viewModel.idCardModel.iDCardType, viewModel.idCardModel.iDCardNo);
            if (idError.errorType == PayErrorInfo.CARD_NO) {
                addIfError(errors, idError);
            }
        }
        if (addressModel.isNeedPhone && TextUtils.isEmpty(viewModel.contractPhoneNum)) {
            errors.add(error(PayErrorInfo.BILL_PHONE, R.string.pay_bill_phone_hint));
        }
        if (addressModel.isNeedPostCode && TextUtils.isEmpty(viewModel.postNo)) {
            errors.add(error(PayErrorInfo.BILL_POSTCODE, R.string.pay_bill_postcode_hint));
        }
        if (addressModel.isNeedEmail) {
            boolean emailOk = !TextUtils.isEmpty(viewModel.email);
            if (emailOk && !TextUtils.isEmpty(addressModel.emailRegex)) {
                try {
                    emailOk = Pattern.compile(addressModel.emailRegex).matcher(viewModel.email).matches();
                } catch (Exception e) {
                    LogUtil.e("PayUtil", "bad email pattern", e);
                }
            }
            if (!emailOk) {
                errors.add(error(PayErrorInfo.BILL_EMAIL, R.string.pay_bill_email_hint));
            }
        }
        if (addressModel.isNeedCountry && TextUtils.isEmpty(viewModel.country)) {
            errors.add(error(PayErrorInfo.BILL_COUNTRY, R.string.pay_bill_country_hint));
        }
        if (addressModel.isNeedProvince && TextUtils.isEmpty(viewModel.province)) {
            errors.add(error(PayErrorInfo.BILL_PROVINCE, R.string.pay_bill_province_hint));
        }
        if (addressModel.isNeedCity && TextUtils.isEmpty(viewModel.city)) {
            errors.add(error(PayErrorInfo.BILL_CITY, R.string.pay_bill_city_hint));
        }
        if (addressModel.isNeedDetailAddress && TextUtils.isEmpty(viewModel.address)) {
            errors.add(error(PayErrorInfo.BILL_DETAIL_ADDRESS, R.string.pay_bill_detail_address_hint));
        }
        return errors;
    }

    // ------------------------------------------------------------------ card input controls

    private static PayCardInputCtrlViewModel getInputCtrl(CreditCardViewItemModel card,
                                                          CreditCardViewPageModel.PayCardOperateEnum operateEnum) {
        if (card == null || operateEnum == null) {
            return null;
        }
        switch (operateEnum) {
            case ADD:
                return card.inputCtrl_Add;
            case CHECK:
                return card.inputCtrl_Check;
            case UPDATE:
                return card.inputCtrl_Update;
            default:
                return null;
        }
    }

    public static boolean needBankCardNO(CreditCardViewItemModel card, CreditCardViewPageModel.PayCardOperateEnum operateEnum) {
        PayCardInputCtrlViewModel ctrl = getInputCtrl(card, operateEnum);
        return ctrl != null && ctrl.needBankCardNO;
    }

    public static boolean needExpireDate(CreditCardViewItemModel card, CreditCardViewPageModel.PayCardOperateEnum operateEnum) {
        PayCardInputCtrlViewModel ctrl = getInputCtrl(card, operateEnum);
        return ctrl != null && ctrl.needExpireDate;
    }

    public static boolean needCvv(CreditCardViewItemModel card, CreditCardViewPageModel.PayCardOperateEnum operateEnum) {
        PayCardInputCtrlViewModel ctrl = getInputCtrl(card, operateEnum);
        return ctrl != null && ctrl.needCVV;
    }

    public static boolean needName(CreditCardViewItemModel card, CreditCardViewPageModel.PayCardOperateEnum operateEnum) {
        PayCardInputCtrlViewModel ctrl = getInputCtrl(card, operateEnum);
        return ctrl != null && ctrl.needName;
    }

    public static boolean needCardType(CreditCardViewItemModel card, CreditCardViewPageModel.PayCardOperateEnum operateEnum) {
        PayCardInputCtrlViewModel ctrl = getInputCtrl(card, operateEnum);
        return ctrl != null && ctrl.needCardType;
    }

    public static boolean needCardNo(CreditCardViewItemModel card, CreditCardViewPageModel.PayCardOperateEnum operateEnum) {
        PayCardInputCtrlViewModel ctrl = getInputCtrl(card, operateEnum);
        return ctrl != null && ctrl.needCardNo;
    }

    public static boolean needPhoneNo(CreditCardViewItemModel card, CreditCardViewPageModel.PayCardOperateEnum operateEnum) {
        PayCardInputCtrlViewModel ctrl = getInputCtrl(card, operateEnum);
        return ctrl != null && ctrl.needPhoneNo;
    }

    public static boolean needVerfyCode(CreditCardViewItemModel card, CreditCardViewPageModel.PayCardOperateEnum operateEnum) {
        PayCardInputCtrlViewModel ctrl = getInputCtrl(card, operateEnum);
        return ctrl != null && ctrl.needVerfyCode;
    }

    public static boolean needCardBankCountry(CreditCardViewItemModel card, CreditCardViewPageModel.PayCardOperateEnum operateEnum) {
        PayCardInputCtrlViewModel ctrl = getInputCtrl(card, operateEnum);
        return ctrl != null && ctrl.needCardBankCountry;
    }

    public static boolean needCardBank(CreditCardViewItemModel card, CreditCardViewPageModel.PayCardOperateEnum operateEnum) {
        PayCardInputCtrlViewModel ctrl = getInputCtrl(card, operateEnum);
        return ctrl != null && ctrl.needCardBank;
    }

    public static boolean needBillAddress(CreditCardViewItemModel card, CreditCardViewPageModel.PayCardOperateEnum operateEnum) {
        PayCardInputCtrlViewModel ctrl = getInputCtrl(card, operateEnum);
        return ctrl != null && ctrl.needBillAddress;
    }

    public static int getBillAddressBitmap(CreditCardViewItemModel card, CreditCardViewPageModel.PayCardOperateEnum operateEnum) {
        PayCardInputCtrlViewModel ctrl = getInputCtrl(card, operateEnum);
        return ctrl == null ? 0 : ctrl.billAddressBitmap;
    }

    /** True when the card needs any field typed in for the operation. */
    public static boolean needInputCardInfo(CreditCardViewItemModel card, CreditCardViewPageModel.PayCardOperateEnum operateEnum) {
        return needBankCardNO(card, operateEnum) || needExpireDate(card, operateEnum) || needCvv(card, operateEnum)
                || needName(card, operateEnum) || needCardType(card, operateEnum) || needCardNo(card, operateEnum)
                || needPhoneNo(card, operateEnum) || needVerfyCode(card, operateEnum)
                || needCardBankCountry(card, operateEnum) || needCardBank(card, operateEnum)
                || needBillAddress(card, operateEnum);
    }

    /** Marks a field as wrong and optionally moves the focus into it. */
    public static void setEditTextSelectWithError(PayEditableInfoBar infoBar, boolean requestFocus, boolean isShowKeyboard) {
        if (infoBar == null) {
            return;
        }
        infoBar.setSelected(true);
        if (requestFocus) {
            focusEditText(infoBar.getmEditText(), isShowKeyboard);
        }
    }

    public static void setEditTextSelectWithError(PayPhoneGetVerifyView verifyView, boolean requestFocus, boolean isShowKeyboard) {
        if (verifyView == null) {
            return;
        }
        verifyView.setSelected(true);
        if (requestFocus) {
            focusEditText(verifyView.getmEditText(), isShowKeyboard);
        }
    }

    private static void focusEditText(EditText editText, boolean isShowKeyboard) {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        editText.setSelection(editText.getText() == null ? 0 : editText.getText().length());
        if (isShowKeyboard) {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                    editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, 0);
            }
        }
    }

    // ------------------------------------------------------------------ pay types

    public static boolean isSizeOne(List<?> list) {
        return list != null && list.size() == 1;
    }

    public static boolean isSupportPayType(int payType, List<Integer> supportPayList) {
        return supportPayList != null && supportPayList.contains(payType);
    }

    /** Credit (1) or debit (2) cards are offered. */
    public static boolean isSupportBankCard(List<Integer> supportPayList) {
        return isSupportPayType(1, supportPayList) || isSupportPayType(2, supportPayList);
    }

    /** No pay type is left for the order. */
    public static boolean isNoPayType(PaymentCacheBean cacheBean) {
        return cacheBean == null || cacheBean.supportPayList == null || cacheBean.supportPayList.isEmpty();
    }

    /** The order restricts the pay ways to a white list. */
    public static boolean isPayRestrictWhite(PaymentCacheBean cacheBean) {
        return cacheBean != null && cacheBean.isPayRestrict && cacheBean.payRestrictModel != null
                && cacheBean.payRestrictModel.whitePaymentWayIDList != null
                && !cacheBean.payRestrictModel.whitePaymentWayIDList.isEmpty();
    }

    /** The restriction leaves exactly one credit card (or one debit card) to pay with. */
    public static boolean isRestrictOneCard(boolean isCredit, PaymentCacheBean cacheBean) {
        if (cacheBean == null || !cacheBean.isPayRestrict) {
            return false;
        }
        if (isCredit) {
            return !cacheBean.isCreditCardMore && isSizeOne(cacheBean.bankListOfCredit);
        }
        return !cacheBean.isDebitCardMore && isSizeOne(cacheBean.bankListOfDebit);
    }

    /** The gift card list holds a wallet amount that is selected. */
    public static boolean isUsedWallet(PaymentCacheBean cacheBean) {
        if (cacheBean == null || cacheBean.travelTicketList == null) {
            return false;
        }
        for (TravelTicketPaymentModel ticket : cacheBean.travelTicketList) {
            if (ticket != null && ticket.mTicketType == TravelTicketTypeEnum.W && ticket.mIsSelected
                    && ticket.getUsePaymentPrice().priceValue > 0) {
                return true;
            }
        }
        return false;
    }

    /** Status bit 4 marks a wallet sub account as selected. */
    public static boolean isWalletSelected(WalletDetailInformationModel wallet) {
        return wallet != null && (wallet.walletSubStatus & 4) == 4;
    }

    /** A traveler needs a name, an ID type and an ID number. */
    public static boolean isValidTravelerInfo(TravelerInfoModel infoModel) {
        return infoModel != null && !TextUtils.isEmpty(infoModel.name) && infoModel.idCardType > 0
                && !TextUtils.isEmpty(infoModel.idCardNumber);
    }

    /** Orders the pay types by the sort the server sent; types the server left out stay behind in their order. */
    public static List<Integer> sortSupportPayType(PaymentCacheBean cacheBean, List<Integer> supportPayList,
                                                   List<ShowSortEntityModel> showSortEntityList) {
        if (supportPayList == null || showSortEntityList == null || showSortEntityList.isEmpty()) {
            return supportPayList;
        }
        final Map<Integer, Integer> sortMap = new HashMap<Integer, Integer>();
        for (ShowSortEntityModel entity : showSortEntityList) {
            if (entity != null) {
                sortMap.put(entity.itemKey, entity.itemSort);
            }
        }
        List<Integer> sorted = new ArrayList<Integer>(supportPayList);
        Collections.sort(sorted, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                Integer sa = sortMap.get(a);
                Integer sb = sortMap.get(b);
                if (sa == null && sb == null) {
                    return 0;
                }
                if (sa == null) {
                    return 1;
                }
                if (sb == null) {
                    return -1;
                }
                return sa.compareTo(sb);
            }
        });
        return sorted;
    }

    /** The pay type bits of the submit request: 1 ticket, 2 card, 4 third party, 16 cash, 32 wallet, 64 guarantee, 128 take spend. */
    public static int buildPayETypeWithinOrderPaymentModel(OrderSubmitPaymentModel model) {
        int payEType = 0;
        if (model == null) {
            return payEType;
        }
        if (model.isUseTravelMoney || model.isUseIntegral) {
            payEType |= 1;
        }
        if (model.isUseCreditCard) {
            payEType |= 2;
        }
        if (model.isUseThirdPay) {
            payEType |= 4;
        }
        if (model.isUseCash) {
            payEType |= 16;
        }
        if (model.isUseWallet) {
            payEType |= 32;
        }
        if (model.isUseIntegralGuarantee) {
            payEType |= 64;
        }
        if (model.isUseTakeSpend) {
            payEType |= 128;
        }
        return payEType;
    }

    /** Builds the submit model from what the user chose on the pay page. */
    public static OrderSubmitPaymentModel getOrderSubmitPaymentModel(PaymentCacheBean cacheBean) {
        OrderSubmitPaymentModel model = new OrderSubmitPaymentModel();
        if (cacheBean == null) {
            return model;
        }
        int selectPayType = cacheBean.selectPayType;
        model.businessTypeEnum = cacheBean.mBuzTypeEnum;
        if (cacheBean.orderInfoModel != null) {
            model.orderInfoModel = cacheBean.orderInfoModel.clone();
        }
        if ((selectPayType & 1) == 1 && cacheBean.travelTicketList != null) {
            long ticket = 0;
            long wallet = 0;
            long integral = 0;
            for (TravelTicketPaymentModel gc : cacheBean.travelTicketList) {
                if (gc == null || !gc.mIsAvailable || !gc.mIsSelected) {
                    continue;
                }
                long used = gc.getUsePaymentPrice().priceValue - gc.getServiceFeePrice().priceValue;
                if (gc.mTicketType == TravelTicketTypeEnum.W) {
                    wallet += used;
                } else if (gc.mTicketType == TravelTicketTypeEnum.I) {
                    integral += used;
                } else {
                    ticket += used;
                }
            }
            model.isUseTravelMoney = ticket > 0;
            model.isUseWallet = wallet > 0;
            model.isUseIntegral = integral > 0;
            model.travelMoneyOfUsed.priceValue = ticket;
            model.walletMoneyOfUsed.priceValue = wallet;
            model.integralMoneyOfUsed.priceValue = integral;
            model.travelMoneyOfPassword = cacheBean.travelMoneyOfPassword;
            model.travelMoneyOfPaymentWayID = cacheBean.travelMoneyOfPaymentWayID;
        }
        if ((selectPayType & 2) == 2 && cacheBean.cardViewPageModel != null) {
            model.isUseCreditCard = true;
            model.cardViewPageModel = cacheBean.cardViewPageModel.clone();
            if (cacheBean.foreignCardFee != null) {
                model.foreignCardFee.priceValue = cacheBean.foreignCardFee.priceValue;
            }
        }
        if (ctrip.android.pay.view.utils.ThirdPayUtils.isThirdPay(selectPayType) && cacheBean.selectThirdPayViewModel != null) {
            model.isUseThirdPay = true;
            model.selectThirdPayType = cacheBean.selectThirdPayViewModel.payType;
            model.thirdPayInfo = cacheBean.selectThirdPayViewModel.infoModel;
        }
        if ((selectPayType & 16) == 16) {
            model.isUseCash = true;
        }
        if ((selectPayType & 512) == 512) {
            model.isUseTakeSpend = true;
            model.takeSpendOfPassword = cacheBean.takeSpendOfPassword;
            if (cacheBean.takeSpendStageViewPageModel != null) {
                model.takeSpendStageViewPageModel = cacheBean.takeSpendStageViewPageModel;
            }
        }
        model.isUseIntegralGuarantee = cacheBean.isIntegralGuarantee;
        if (cacheBean.isNeedCardRisk) {
            model.opAdapterBitMap |= 1;
        }
        if (cacheBean.isRealTimePay) {
            model.opAdapterBitMap |= 4;
        }
        if (cacheBean.isUseFingerPay) {
            model.opAdapterBitMap |= 0x10;
        }
        long serviceFee = getTotalServiceFee(cacheBean);
        model.serviceFree.priceValue = serviceFee > 0 ? serviceFee : 0;
        return model;
    }

    /** The result handed back to the business unit: order id, request id and the way it was paid. */
    public static Bundle buildResultBundle(OrderSubmitPaymentModel model) {
        Bundle bundle = new Bundle();
        if (model == null) {
            return bundle;
        }
        if (model.orderInfoModel != null) {
            bundle.putLong("orderID", model.orderInfoModel.orderID);
        }
        bundle.putInt("payEType", buildPayETypeWithinOrderPaymentModel(model));
        bundle.putInt("selectThirdPayType", model.selectThirdPayType);
        bundle.putString("billNO", model.billNO);
        return bundle;
    }

    /** The take spend stage query for the fast pay page, on the whole order amount. */
    public static CommonQueryStageRequest createGetStageRequestWithFastPay(FastPayCacheBean cacheBean) {
        CommonQueryStageRequest request = new CommonQueryStageRequest();
        if (cacheBean == null) {
            return request;
        }
        request.businessEType = cacheBean.busType;
        request.requestID = cacheBean.requestID;
        if (cacheBean.orderInfoModel != null) {
            request.orderID = cacheBean.orderInfoModel.orderID;
            request.orderDesc = cacheBean.orderInfoModel.orderDesc;
            request.payCurrency = cacheBean.orderInfoModel.mainCurrency;
            request.payBalance = cacheBean.orderInfoModel.mainOrderAmount;
        }
        request.payType = cacheBean.payType;
        return request;
    }

    /**
     * Shows an amount as prefix, currency symbol, whole part and decimals, each in its own text
     * style, e.g. "¥" "123" ".45"; the decimals are left out when they are zero.
     */
    public static void setConvexAmountShow(FragmentActivity activity, TextView textView, String prefix, String symbol, long cents,
                                           int prefixStyle, int symbolStyle, int integerStyle, int decimalStyle) {
        if (activity == null || textView == null) {
            return;
        }
        String amount = toDecimalString(cents);
        String integerPart = amount.substring(0, amount.indexOf('.'));
        String decimalPart = amount.substring(amount.indexOf('.'));
        if (".00".equals(decimalPart)) {
            decimalPart = "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendStyled(builder, activity, prefix, prefixStyle);
        appendStyled(builder, activity, symbol, symbolStyle);
        appendStyled(builder, activity, integerPart, integerStyle);
        appendStyled(builder, activity, decimalPart, decimalStyle);
        textView.setText(builder);
    }

    private static void appendStyled(SpannableStringBuilder builder, Context context, String text, int style) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new TextAppearanceSpan(context, style), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** The notice of a mixed payment: "{0}" in the server text becomes the amount, highlighted. */
    public static SpannableString convertMixPayNotice(String template, String amount, FragmentActivity activity) {
        String text = template == null ? "" : template;
        String shown = amount == null ? "" : amount;
        int index = text.indexOf("{0}");
        if (index < 0) {
            return new SpannableString(text);
        }
        SpannableString span = new SpannableString(text.replace("{0}", shown));
        if (activity != null && !shown.isEmpty()) {
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.pay_btn_arrow_blue)),
                    index, index + shown.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** Copies the fields both beans have under the same name and type. */
    public static void cloneTwoObjectWithSameField(CtripBusinessBean from, PaymentSubmitSearchResponse to) {
        if (from == null || to == null) {
            return;
        }
        for (Field source : from.getClass().getFields()) {
            try {
                Field target = to.getClass().getField(source.getName());
                if (target.getType().isAssignableFrom(source.getType())
                        && !java.lang.reflect.Modifier.isStatic(target.getModifiers())
                        && !java.lang.reflect.Modifier.isFinal(target.getModifiers())) {
                    target.set(to, source.get(from));
                }
            } catch (NoSuchFieldException e) {
                // not a shared field
            } catch (IllegalAccessException e) {
                LogUtil.e("PayUtil", "cloneTwoObjectWithSameField " + source.getName(), e);
            }
        }
    }

    /** The text under the card entries on the pay page. */
    public static String getPayValueContent(Context context, PaymentCacheBean cacheBean, boolean isCredit) {
        if (context == null) {
            return "";
        }
        if (cacheBean != null) {
            String title = isCredit ? cacheBean.creditCardActivityTitle : cacheBean.debitCardActivityTitle;
            if (!TextUtils.isEmpty(title)) {
                return title;
            }
        }
        return context.getString(isCredit ? R.string.credit_card : R.string.debit_card);
    }

    /** "{bank}信用卡" style prompt from a string resource with the bank and card type filled in. */
    public static String formatBankNamePrompt(Context context, int strId, String bankName, String cardType) {
        if (context == null) {
            return "";
        }
        return String.format(context.getString(strId), bankName == null ? "" : bankName, cardType == null ? "" : cardType);
    }

    // ------------------------------------------------------------------ resources

    private static final Map<String, Integer> CARD_SVG = new HashMap<String, Integer>();
    private static final Map<String, Integer> CARD_PNG = new HashMap<String, Integer>();

    static {
        CARD_PNG.put("1", R.drawable.pay_ico_bank_visa);
        CARD_PNG.put("2", R.drawable.pay_ico_bank_master);
        CARD_PNG.put("3", R.drawable.pay_ico_bank_jcb);
        CARD_PNG.put("4", R.drawable.pay_ico_bank_ae);
        CARD_PNG.put("5", R.drawable.pay_ico_bank_dc);
        CARD_PNG.put("6", R.drawable.pay_ico_bank_union);
        CARD_SVG.put("CCB", R.raw.pay_ico_bank_ccb);
    }

    /** Fills the map from card type id to logo resource name the pages read. */
    public static void initCardType2ResourceMapping(HashMap<String, String> map, FragmentActivity activity) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, Integer> entry : CARD_PNG.entrySet()) {
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /** The logo of a card type, or the default bank logo. */
    public static int getDrawableResourceIdByCardTypeId(String cardTypeId, boolean isPng) {
        if (!TextUtils.isEmpty(cardTypeId)) {
            Integer id = isPng ? CARD_PNG.get(cardTypeId) : CARD_SVG.get(cardTypeId);
            if (id != null) {
                return id;
            }
        }
        return R.drawable.pay_ico_bank_default;
    }

    public static int getDrawableResourceIdByCardTypeId(CreditCardViewItemModel card, HashMap<String, String> map,
                                                        Context context, boolean isSvg) {
        if (card == null) {
            return R.drawable.pay_ico_bank_default;
        }
        String key = String.valueOf(card.cardTypeId);
        if (!isSvg && map != null && map.containsKey(key)) {
            int id = StringUtil.toInt(map.get(key), 0);
            if (id > 0) {
                return id;
            }
        }
        return getDrawableResourceIdByCardTypeId(key, !isSvg);
    }

    /** The colour an SVG bank logo is painted with. */
    public static int getBankLogoSvgColor(int resId, Context context) {
        if (context == null) {
            return Color.GRAY;
        }
        return ContextCompat.getColor(context, R.color.pay_btn_arrow_blue);
    }

    /** Paints an SVG icon in one colour normally and another while pressed. */
    public static void setColorSelector(Context context, final SVGImageView imageView, final int pressedColorRes,
                                        final int pressedSvgRes, final int normalColorRes, final int normalSvgRes) {
        if (context == null || imageView == null) {
            return;
        }
        final Context appContext = context;
        final int pressedColor = ContextCompat.getColor(context, pressedColorRes);
        final int normalColor = ContextCompat.getColor(context, normalColorRes);
        imageView.setSvgPaintColor(normalColor);
        imageView.setSvgSrc(normalSvgRes, context);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    imageView.setSvgPaintColor(pressedColor);
                    imageView.setSvgSrc(pressedSvgRes, appContext);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    imageView.setSvgPaintColor(normalColor);
                    imageView.setSvgSrc(normalSvgRes, appContext);
                }
                return false;
            }
        });
    }

    /** Enlarges the touch area of a small view by the given pixels on each side. */
    public static void expandViewTouchDelegate(final View view, final int top, final int bottom, final int left, final int right) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    /** A thin divider line of the given colour and height. */
    public static View createLine(Context context, int colorRes, int heightPx) {
        View line = new View(context);
        line.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightPx));
        return line;
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static PayADView createPayADView(Context context, AdvertisingInfomationModel model) {
        if (context == null || model == null) {
            return null;
        }
        PayADView view = new PayADView();
        view.preloadADView(context, model);
        return view;
    }

    // ------------------------------------------------------------------ device and apps

    private static boolean isPackageInstalled(String packageName) {
        Context context = FoundationContextHolder.context;
        if (context == null) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWXpayInstalled() {
        Context context = FoundationContextHolder.context;
        return context != null && ShareUtil.getInstance(context).isWXAppInstalled();
    }

    public static boolean isAlipayLocalInstalled() {
        return isPackageInstalled(ALIPAY_PACKAGE);
    }

    public static boolean isAlipayWalletInstalled() {
        return isPackageInstalled(ALIPAY_PACKAGE);
    }

    public static boolean isAlipayPluginInstalled() {
        return isPackageInstalled(ALIPAY_PLUGIN_PACKAGE);
    }

    public static boolean isSupportQQWallet() {
        return isPackageInstalled(QQ_PACKAGE);
    }

    public static boolean isSamSungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSupportSamsungPay(Context context) {
        return context != null && isSamSungDevice() && isSupportNfc(context);
    }

    public static boolean isSupportSamsungPay(FragmentActivity activity) {
        return isSupportSamsungPay((Context) activity);
    }

    public static boolean isSupportNfc(Context context) {
        return context != null && NfcAdapter.getDefaultAdapter(context) != null;
    }

    public static boolean isGreaterThanOrEqualToAndroidM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Card scanning needs the camera and card.io on the class path. */
    public static Boolean judgeIfSupportCardIO() {
        try {
            Class.forName("io.card.payment.CardIOActivity", false, PayUtil.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return false;
        }
        Context context = FoundationContextHolder.context;
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /** Real-name auth of a bank card by time difference needs the device fingerprint store of Android M and later. */
    public static boolean isSupportTimeDifferenceAuth() {
        return isGreaterThanOrEqualToAndroidM();
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermission(FragmentActivity activity, String permission) {
        return hasPermission((Context) activity, permission);
    }

    public static String getNetWorkDes(Context context) {
        if (context == null) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "None";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getTypeName();
    }

    public static DB getPayDB() {
        Context context = FoundationContextHolder.context;
        if (context != null) {
            PaymentDatabaseHandler.getInstance().upgradeDatabase(context);
        }
        return DbManage.getInstance(DbManage.DBType.DB_Payment);
    }

    /** A broken payment database is copied again on the next start. */
    public static void dbExceptionHandler() {
        PaymentDatabaseHandler.getInstance().clearDBVersinFromSP();
    }

    // ------------------------------------------------------------------ repeated submits

    /** True when the same page submits again within a second. */
    public static boolean isInterceptRepeatSubmit(PaymentCacheBean cacheBean, Object source) {
        long now = System.currentTimeMillis();
        boolean intercept = source == sLastSubmitSource && now - sLastSubmitTime < REPEAT_SUBMIT_INTERVAL;
        sLastSubmitSource = source;
        sLastSubmitTime = now;
        if (intercept && cacheBean != null) {
            logCode("c_pay_repeat_submit", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID, cacheBean.mBuzTypeEnum + "");
        }
        return intercept;
    }

    // ------------------------------------------------------------------ dialogs

    private static FragmentManager getFragmentManager(Fragment fragment, FragmentActivity activity) {
        if (fragment != null && fragment.getFragmentManager() != null) {
            return fragment.getFragmentManager();
        }
        return activity == null ? null : activity.getSupportFragmentManager();
    }

    private static FragmentActivity getActivity(Fragment fragment, FragmentActivity activity) {
        if (activity != null) {
            return activity;
        }
        return fragment == null ? null : fragment.getActivity();
    }

    private static CtripBaseDialogFragmentV2 show(Fragment fragment, FragmentActivity activity,
                                                  CtripDialogExchangeModel model, CtripDialogCallBackContainer container) {
        FragmentManager manager = getFragmentManager(fragment, activity);
        if (manager == null) {
            return null;
        }
        return CtripDialogManager.showDialogFragment(manager, model, container, fragment, getActivity(fragment, activity));
    }

    /** A one-button dialog; the button runs the callback. */
    public static void showErrorInfo(Fragment fragment, FragmentActivity activity, String title, String content, String btnText,
                                     boolean isBackable, boolean isSpaceable, String tag, CtripDialogHandleEvent callBack) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, TextUtils.isEmpty(tag) ? "pay_error_info" : tag);
        builder.setDialogTitle(title == null ? "" : title).setHasTitle(!TextUtils.isEmpty(title))
                .setDialogContext(content == null ? "" : content).setSingleText(btnText == null ? "" : btnText)
                .setBackable(isBackable).setSpaceable(isSpaceable);
        CtripDialogCallBackContainer container = new CtripDialogCallBackContainer();
        container.singleClickCallBack = callBack;
        show(fragment, activity, builder.creat(), container);
    }

    public static void showErrorInfo(FragmentActivity activity, String content, String btnText, String tag) {
        showErrorInfo(null, activity, "", content, btnText, false, false, tag, null);
    }

    public static void showErrorInfo(FragmentActivity activity, String content, String btnText, String tag, CtripDialogHandleEvent callBack) {
        showErrorInfo(null, activity, "", content, btnText, false, false, tag, callBack);
    }

    public static void showErrorInfo(Fragment fragment, String content, String btnText, String tag) {
        showErrorInfo(fragment, null, "", content, btnText, false, false, tag, null);
    }

    public static void showErrorInfo(Fragment fragment, String content, String btnText, String tag, CtripDialogHandleEvent callBack) {
        showErrorInfo(fragment, null, "", content, btnText, false, false, tag, callBack);
    }

    /** A two-button dialog. */
    public static void showExcute(Fragment fragment, FragmentActivity activity, String title, String content, String positiveText,
                                  String negativeText, String tag, boolean isBackable, boolean isSpaceable,
                                  boolean isBussinessCancleable, CtripDialogHandleEvent positiveCallBack,
                                  CtripDialogHandleEvent negativeCallBack) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, TextUtils.isEmpty(tag) ? "pay_excute" : tag);
        builder.setDialogTitle(title == null ? "" : title).setHasTitle(!TextUtils.isEmpty(title))
                .setDialogContext(content == null ? "" : content)
                .setPostiveText(positiveText == null ? "" : positiveText)
                .setNegativeText(negativeText == null ? "" : negativeText)
                .setBackable(isBackable).setSpaceable(isSpaceable).setBussinessCancleable(isBussinessCancleable);
        CtripDialogCallBackContainer container = new CtripDialogCallBackContainer();
        container.positiveClickCallBack = positiveCallBack;
        container.negativeClickCallBack = negativeCallBack;
        show(fragment, activity, builder.creat(), container);
    }

    public static void showExcute(Fragment fragment, String title, String content, String positiveText, String negativeText,
                                  String tag, boolean isBackable, boolean isSpaceable, boolean isBussinessCancleable,
                                  CtripDialogHandleEvent positiveCallBack, CtripDialogHandleEvent negativeCallBack) {
        showExcute(fragment, null, title, content, positiveText, negativeText, tag, isBackable, isSpaceable,
                isBussinessCancleable, positiveCallBack, negativeCallBack);
    }

    public static void showExcute(Fragment fragment, String title, String content, String positiveText, String negativeText,
                                  String tag, boolean isBackable, boolean isSpaceable,
                                  CtripDialogHandleEvent positiveCallBack, CtripDialogHandleEvent negativeCallBack) {
        showExcute(fragment, null, title, content, positiveText, negativeText, tag, isBackable, isSpaceable, true,
                positiveCallBack, negativeCallBack);
    }

    public static void showExcute(FragmentActivity activity, String title, String content, String positiveText, String negativeText,
                                  String tag, boolean isBackable, boolean isSpaceable,
                                  CtripDialogHandleEvent positiveCallBack, CtripDialogHandleEvent negativeCallBack) {
        showExcute(null, activity, title, content, positiveText, negativeText, tag, isBackable, isSpaceable, true,
                positiveCallBack, negativeCallBack);
    }

    /** The fragment answers the buttons itself through its dialog callbacks, found by the tag. */
    public static void showExcute(Fragment fragment, String title, String content, String positiveText, String negativeText,
                                  String tag, boolean isBackable, boolean isSpaceable) {
        showExcute(fragment, null, title, content, positiveText, negativeText, tag, isBackable, isSpaceable, true, null, null);
    }

    public static void showExcute(Fragment fragment, String title, String content, String positiveText, String negativeText,
                                  CtripDialogHandleEvent positiveCallBack, CtripDialogHandleEvent negativeCallBack) {
        showExcute(fragment, null, title, content, positiveText, negativeText, "", false, false, true,
                positiveCallBack, negativeCallBack);
    }

    public static void showExcute(FragmentActivity activity, String title, String content, String positiveText, String negativeText,
                                  CtripDialogHandleEvent positiveCallBack, CtripDialogHandleEvent negativeCallBack) {
        showExcute(null, activity, title, content, positiveText, negativeText, "", false, false, true,
                positiveCallBack, negativeCallBack);
    }

    /** A dialog showing the given view. */
    public static CtripBaseDialogFragmentV2 showCustomDialog(Fragment fragment, CtripBaseActivity activity, View view, String tag,
                                                             boolean isSpaceable, boolean isBackable,
                                                             CtripDialogHandleEvent onStopCallBack,
                                                             CtripDialogHandleEvent onCancelCallBack) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, tag);
        builder.setBackable(isBackable).setSpaceable(isSpaceable);
        CtripDialogCallBackContainer container = new CtripDialogCallBackContainer();
        container.customView = view;
        container.onStopCallBack = onStopCallBack;
        container.onCancelCallBack = onCancelCallBack;
        return show(fragment, activity, builder.creat(), container);
    }

    public static CtripBaseDialogFragmentV2 showCustomDialog(Fragment fragment, CtripBaseActivity activity, View view, String tag,
                                                             boolean isSpaceable, boolean isBackable) {
        return showCustomDialog(fragment, activity, view, tag, isSpaceable, isBackable, null, null);
    }

    /** A progress dialog with the given text. */
    public static CtripBaseDialogFragmentV2 showProcess(FragmentActivity activity, String tag, boolean isBackable, String content) {
        if (activity == null) {
            return null;
        }
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, tag);
        builder.setBackable(isBackable).setSpaceable(false).setDialogContext(content == null ? "" : content);
        return show(null, activity, builder.creat(), null);
    }

    /** Asks whether to pay again after the third-party app reported a repeated submit. */
    public static void showReSubmitDialog(Fragment fragment, String content) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        showErrorInfo(fragment, null, "", content, fragment.getString(R.string.yes_i_konw), false, false, "tag_resubmit", null);
    }

    /** Closes the top fragment of the activity, as the back key would. */
    public static void onKeyBack(FragmentActivity activity) {
        if (activity != null && activity.getSupportFragmentManager() != null) {
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /** Closes a progress dialog by tag and ends the pay page. */
    public static void goFinishPayActivity(Activity activity, String tag) {
        if (activity == null) {
            return;
        }
        if (activity instanceof FragmentActivity && !TextUtils.isEmpty(tag)) {
            Fragment dialog = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
            if (dialog instanceof CtripBaseDialogFragmentV2) {
                ((CtripBaseDialogFragmentV2) dialog).dismissAllowingStateLoss();
            }
        }
        if (activity instanceof CtripBaseActivity) {
            ((CtripBaseActivity) activity).finishCurrentActivity();
        } else {
            activity.finish();
        }
    }

    // ------------------------------------------------------------------ jumps

    public static void startCtripPayActivity2(Activity activity, SubmitFastPayController controller) {
        startCtripPayActivity2(activity, (IFastPayController) controller);
    }

    public static void startCtripPayActivity2(CtripBaseActivity activity, PayAgreementSignedController controller) {
        startCtripPayActivity2(activity, (IFastPayController) controller);
    }

    /** Opens an empty pay page that hands itself to the controller; the controller is found by its class name. */
    private static void startCtripPayActivity2(Activity activity, IFastPayController controller) {
        if (activity == null || controller == null) {
            return;
        }
        GlobalDataController.getInstance().putPayController(controller, controller.getClass().getName());
        Intent intent = new Intent(activity, CtripPayActivity2.class);
        intent.putExtra("CLASS_NAME", controller.getClass().getName());
        activity.startActivity(intent);
    }

    /** Opens the signing page of the third party; the pay page reports back to the controller when the user returns. */
    public static void startPayAgreementSignedActivity(CtripBaseActivity activity, String signature, PayAgreementSignedController controller) {
        startPayAgreementSigned(activity, signature);
    }

    public static void startPayAgreementSignedActivity(CtripBaseActivity activity, String signature, SubmitFastPayController controller) {
        startPayAgreementSigned(activity, signature);
    }

    private static void startPayAgreementSigned(CtripBaseActivity activity, String signature) {
        if (activity instanceof CtripPayActivity2) {
            ((CtripPayActivity2) activity).isWaitingSignResult = true;
        }
        openAliPayWithHold(activity, signature, 0, null);
    }

    /** Opens the Alipay withhold signing page given by the url. */
    public static void openAliPayWithHold(Activity activity, String url, int from, H5BusinessJob.BusinessResultListener listener) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        IS_FROM_THIRD_PAY = true;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("PayUtil", "openAliPayWithHold", e);
            IS_FROM_THIRD_PAY = false;
            showErrorInfo(activity instanceof FragmentActivity ? (FragmentActivity) activity : null,
                    activity.getString(R.string.pay_alipay_nonsupport), activity.getString(R.string.yes_i_konw), "tag_alipay_withhold");
        }
    }

    /** Opens the WeChat withhold signing page given by the url. */
    public static void openWeChatWithHold(String url, int from, H5BusinessJob.BusinessResultListener listener) {
        Context context = FoundationContextHolder.context;
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        IWXAPI api = ShareUtil.getInstance(context).getIWXAPI();
        OpenWebview.Req req = new OpenWebview.Req();
        req.url = url;
        IS_FROM_THIRD_PAY = api.sendReq(req);
    }

    /** Hands the QQ wallet token to the QQ app; its answer comes back to the pay page's IOpenApiListener. */
    public static void goQQPay(String tokenId) {
        Context context = FoundationContextHolder.context;
        if (context == null || TextUtils.isEmpty(tokenId)) {
            return;
        }
        PayApi api = new PayApi();
        api.appId = QQ_WALLET_APP_ID;
        api.tokenId = tokenId;
        api.serialNumber = String.valueOf(System.currentTimeMillis());
        api.callbackScheme = "qwallet" + QQ_WALLET_APP_ID;
        OpenApiFactory.getInstance(context, QQ_WALLET_APP_ID).execApi(api);
    }

    /**
     * Samsung Pay answers the pay page through onActivityResult ("pay_result"); where its app
     * cannot be started the payment is reported as failed.
     */
    public static void goSamsungPay(Activity activity, PaymentCacheBean cacheBean, String tokenId) {
        if (activity == null) {
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(SAMSUNG_PAY_PACKAGE);
        if (intent != null) {
            intent.putExtra("tokenId", tokenId);
            activity.startActivityForResult(intent, 0);
        } else if (activity instanceof CtripPayBaseActivity
                && ((CtripPayBaseActivity) activity).getCtripPayTransaction() != null) {
            PayTransationWorker worker = ((CtripPayBaseActivity) activity).getCtripPayTransaction().getPayWorker();
            if (worker != null) {
                worker.handleSamsungPayResult("fail");
            }
        }
    }

    /** Hands the order to the Baidu wallet; its code goes back to the worker. */
    public static void goBaiDuWallet(PaymentCacheBean cacheBean, String tokenId, Activity activity, final PayTransationWorker worker) {
        if (activity == null) {
            return;
        }
        BaiduWallet.getInstance().doPay(activity, tokenId, new PayCallBack() {
            @Override
            public void onPayResult(int code, String desc) {
                if (worker != null) {
                    worker.handleBaiDuWalletResponse(code, desc);
                }
            }
        });
    }

    /** Signing through Alipay needs the Alipay app; without it the user is told and the callback runs. */
    public static boolean isSupportAlipaySign(CtripBaseActivity activity, CtripDialogHandleEvent callBack) {
        if (isAlipayLocalInstalled()) {
            return true;
        }
        if (activity != null) {
            showErrorInfo(null, activity, "", activity.getString(R.string.pay_alipay_nonsupport),
                    activity.getString(R.string.yes_i_konw), false, false, "tag_alipay_sign_nonsupport", callBack);
        }
        return false;
    }
}
