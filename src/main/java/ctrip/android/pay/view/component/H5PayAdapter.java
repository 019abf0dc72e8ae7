/*
 * Bridges a payment request from a hybrid web page into the native payment SDK and sends the
 * outcome back to the page's WebView. excute takes an ampersand-separated string, pulls out the
 * token and extend values, URL-decodes and Base64-decodes each into JSON, and validates them. It
 * stores the return URLs (from, sback, eback, rback) in fields and builds a Bundle that
 * CtripPay.initPay runs with onPayCallback. Each callback picks one stored URL, appends order
 * result parameters, loads it in the H5Fragment's WebView and usually finishes the pay activity.
 * The URL fields and trace map must be filled by verifyParam and buildBundleAndCacheBean before
 * any callback can navigate.
 */
package ctrip.android.pay.view.component;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.sdk.CtripPay;
import ctrip.android.pay.view.utils.PayFileLogUtil;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.component.CtripPayException;
import ctrip.business.pay.bus.initpay.ICtripPay;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class H5PayAdapter {
    /**
     * Codes appear to the user as the suffix "(P<code>)" in the error toast. This class itself
     * assigns only 4, 6, 7 and 10; other codes come back as strings from
     * PayParamParser.verifyPayParam.
     */
    public final static int  ERR_OID             = 1;  //oid为空或非法
    public final static int  ERR_BUSTYPE         = 2;  // businessType为空或非法
    public final static int  ERR_REQUESTID       = 3;  // requestID为空或非法
    public final static int  ERR_URL_FROM        = 4;  // from为空或非法
    public final static int  ERR_URL_RBACK       = 5;  // rBack为空或非法
    public final static int  ERR_URL_SBACK       = 6;  // sBack为空或非法
    public final static int  ERR_URL_EBACK       = 7;  // eBack为空或非法
    public final static int  ERR_TITLE           = 8;  // title 为空或非法
    public final static int  ERR_AMOUNT          = 9;  // amount空或非法
    public final static int  ERR_EMPTY_TOKEN     = 10; // token空
    public final static int  ERR_INCORRECT_TOKEN = 11; // token值非法
    public final static int  ERR_INCORRECT_EXTEND = 12; // extend值非法

    /**
     * Prefix for payment log lines, which are written only when PayFileLogUtil.isProduct() is
     * false.
     */
    public final static String  HYBRID_LOG_TAG   = "HYBRID_LOG_TAG | ";
    /**
     * Tag handed to PayUtil.goFinishPayActivity when a result page is loaded.
     */
    private final static String TAG_PROCESS      = "TAG_PROCESS";

    private final static String URL_PRARM_TYPE_TOKEN  = "token";
    private final static String URL_PRARM_TYPE_EXTEND = "extend";

    /**
     * Cast from the fragment's activity in the constructor and used as the target of
     * mCtripPay.commit.
     */
    private CtripBaseActivity      buActivity      = null;
    /**
     * Return URLs, already URL-decoded, that start as "". from, sback and eback are written
     * together, and only when all three are non-empty. rback is written on its own when the token
     * carries it. Callbacks skip navigation when the URL they need is still empty.
     */
    private String                 url_from        = "";
    private String                 url_rback       = "";
    private String                 url_sback       = "";
    private String                 url_eback       = "";
    private H5Fragment h5Fragment;
    /**
     * Stays null until a bundle is built, so logTrace does nothing before that point.
     */
    private HashMap<String, String> mLogTraceMap = null;

    /**
     * A public static slot shared by all instances. It is handed to buildPayBundle on the next
     * bundle build and then cleared, so a value set here applies to one payment only.
     */
    public static JSONObject orderSummaryInfo = null;

    /**
     * 支付成功，失败，取消 的 监听
     */
    private ICtripPayCallBack onPayCallback = new ICtripPayCallBack() {
        // Navigates only when sback is set and the SDK returned a result bundle; otherwise it
        // returns silently and the pay activity is not finished here.
        @Override
        public void ctripPaySuccess(Activity activity, Bundle resultBusinessInfo) {
            //参数判断
            if (StringUtil.emptyOrNull(url_sback) || resultBusinessInfo == null) {
                return;
            }
            logTrace("o_pay_hybrid_to_pay_success",url_sback);
            jumpToNextPage(activity, buildParamForSback(url_sback, resultBusinessInfo));
        }

        // Three outcomes. An operationCode of 100 or more loads eback with error details and
        // returns false. A code of 4 is treated as success: it loads sback and returns true. Any
        // other code returns false with no navigation. For example, code 4 with eback set produces
        // the sback URL carrying payType and price.
        @Override
        public boolean ctripPayFailed(Activity activity, Bundle resultBusinessInfo, int operationCode, String errorInfo) {
            //参数判断
            if (StringUtil.emptyOrNull(url_eback) || resultBusinessInfo == null) {
                return false;
            }
            if (operationCode >= 100) {
                logTrace("o_pay_hybrid_to_pay_failed",url_eback);
                jumpToNextPage(activity, buildParamForEback(url_eback,resultBusinessInfo, operationCode, errorInfo));
            } else if(operationCode == 4) {
                logTrace("o_pay_hybrid_to_pay_failed",url_sback);
                jumpToNextPage(activity, buildParamForSback(url_sback, resultBusinessInfo));
                return true;
            }else {
                return false;
            }
            return false;
        }

        // Cancel carries no result parameters and does not finish the pay activity; it just
        // reloads the from URL.
        @Override
        public void ctripPayCancel(Activity activity, int operationCode) {
            logTrace("o_pay_hybrid_to_pay_cancel",url_from);
            goBack(url_from);
        }

        // Same path as ctripPaySuccess, logged under a separate trace code for third-party
        // payment.
        @Override
        public void thirdPaySuccess(Activity activity, Bundle resultBusinessInfo) {
            //参数判断
            if (StringUtil.emptyOrNull(url_sback) || resultBusinessInfo == null) {
                return;
            }
            logTrace("o_pay_hybrid_to_third_pay_success",url_sback);
            jumpToNextPage(activity, buildParamForSback(url_sback, resultBusinessInfo));
        }

        // Uses rback, which is optional in the token. If the token never carried it, the empty
        // check returns before any navigation.
        @Override
        public void thirdPayFail(Activity activity, Bundle resultBusinessInfo) {
            //参数判断
            if (StringUtil.emptyOrNull(url_rback) || resultBusinessInfo == null) {
                return;
            }
            logTrace("o_pay_hybrid_to_third_pay_failed",url_rback);
            jumpToNextPage(activity, buildParamForRback(url_rback, resultBusinessInfo));
        }

        // Identical to thirdPayFail apart from the trace code.
        @Override
        public void thirdPayCancel(Activity activity, Bundle resultBusinessInfo) {
            //参数判断
            if (StringUtil.emptyOrNull(url_rback) || resultBusinessInfo == null) {
                return;
            }
            logTrace("o_pay_hybrid_to_third_pay_cancel",url_rback);
            jumpToNextPage(activity, buildParamForRback(url_rback, resultBusinessInfo));
        }
    };

    /**
     * Each call overwrites the single "url" entry in the shared map before logging, so the map
     * always holds the last URL traced.
     */
    private void logTrace(String code, String url) {
        if (mLogTraceMap != null) {
            mLogTraceMap.put("url", url);
            CtripActionLogUtil.logTrace(code, mLogTraceMap);
        }
    }

    /**
     * A null container leaves both h5Fragment and buActivity null. The cast throws
     * ClassCastException if the fragment's activity is not a CtripBaseActivity.
     */
    public H5PayAdapter(H5Fragment container) {
        if (container != null) {
            this.h5Fragment = container;
            buActivity = (CtripBaseActivity) h5Fragment.getActivity();
        }
    }

    /**
     * 支付参数组合 执行逻辑
     */
    public void excute(String paramString) {
        // processTheParam has already shown the error toast when it returns null, so nothing else
        // happens on failure.
        Bundle paymentEntryModel = processTheParam(paramString);
        if (paymentEntryModel != null) {
            excutePayTransaction(paymentEntryModel);
        }
    }

    /**
     * 扣款参数组合
     */
    private Bundle processTheParam(String paramString) {
        Bundle bundleInfo = null;
        // Both values come from the same string. A missing key yields "", so an empty token is
        // reported as code 10.
        String token_str = getParam_SplitUrl(paramString, URL_PRARM_TYPE_TOKEN);
        String extend_str = getParam_SplitUrl(paramString, URL_PRARM_TYPE_EXTEND);

        if (!TextUtils.isEmpty(token_str)) {
            JSONObject token_JSON = getParam_ToJson(token_str);
            // extend may be absent, in which case extend_JSON is null and is still passed on to
            // validation.
            JSONObject extend_JSON = getParam_ToJson(extend_str);
            String errorInfo = verifyParam(extend_JSON, token_JSON,extend_str);

            if (StringUtil.emptyOrNull(errorInfo)) {
                // A null bundle after successful validation is also reported with code 10.
                bundleInfo = buildBundleAndCacheBean(extend_JSON, token_JSON);
                if (bundleInfo != null) {
                    return bundleInfo;
                } else {
                    showErrorInfo(ERR_EMPTY_TOKEN);
                }
            } else {
                showErrorInfo(errorInfo);
            }
        } else {
            showErrorInfo(ERR_EMPTY_TOKEN);
        }
        return null;
    }

    /**
     * 扣款流程
     *
     * @param entryInfo
     */
    private void excutePayTransaction(Bundle entryInfo) {
        // Written into the entry bundle before initPay so the SDK receives it.
        entryInfo.putInt("caller", 2);
        // If initPay returns null, the method ends with no toast and no navigation.
        ICtripPay mCtripPay = CtripPay.initPay(entryInfo, onPayCallback);

        if (mCtripPay != null) {
            try {
                // A commit failure shows a generic toast and sends the page back to the from URL.
                mCtripPay.commit(buActivity);
            } catch (CtripPayException e) {
                e.printStackTrace();
                CommonUtil.showToast("系统繁忙，请稍后重试");
                goBack(url_from);
            }
        }
    }

    /**
     * 根据url,获取对应的参数（用 &分割）
     *
     * @param paramString
     * @param key
     * @return
     */
    private String getParam_SplitUrl(String paramString, String key) {
        // Yields a value only when the string splits into more than two '&' pieces. For example,
        // "token=a&extend=b" gives two pieces and returns "", even though token is present. Keys
        // match by prefix and the first match wins, so a piece like "tokenX=..." would also match
        // "token". A null paramString throws at split.
        String result = "";
        String[] splitWithSymble = paramString.split("&");
        if (splitWithSymble.length > 2) {
            for (String temp : splitWithSymble) {
                if (temp.startsWith(key)) {
                    result = StringUtil.getSplitTextWithinPosition(temp, "=", 1);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 使param进行解密后（BASE64+URLencode）,再转变成JSON字符串
     *
     * @param param
     * @return
     */
    private JSONObject getParam_ToJson(String param) {
        // Returns null when the input is empty, fails to decode to text, or is not valid JSON;
        // JSON errors are only logged.
        JSONObject jsonObject = null;
        try {
            String param_decode = getParam_DecodeEgyptedParam(param);
            if (!StringUtil.emptyOrNull(param_decode)) {
                jsonObject = new JSONObject(param_decode);
            }
        } catch (JSONException e) {
            PayFileLogUtil.writePaymentLog("Exception--" + PayUtil.getErrorInfoFromThrowable(e));
        }
        return jsonObject;
    }

    /**
     * 按照一定的方式解密参数（BASE64+URLencode）
     *
     * @param encyptedParam
     * @return
     */
    private String getParam_DecodeEgyptedParam(String encyptedParam) {
        String result = null;
        try {
            if (!StringUtil.emptyOrNull(encyptedParam)) {
                // The URL decode must come before the Base64 decode, because the Base64 text
                // itself was URL-encoded. The decoded bytes become a String using the platform
                // default charset.
                result = new String(Base64.decode(URLDecoder.decode(encyptedParam, "UTF-8"), Base64.DEFAULT));
            }
        } catch (UnsupportedEncodingException e) {
            PayFileLogUtil.writePaymentLog("Exception--" + PayUtil.getErrorInfoFromThrowable(e));
        }
        return result;
    }

    /**
     * 初次校验失败时，toast提示信息
     *
     * @param errorCode
     */
    private void showErrorInfo(String errorCode) {
        // For example, code 10 shows the base message followed by "(P10)".
        CommonUtil.showToast("系统繁忙，请稍后重试(P" + errorCode + ")");
    }

    private void showErrorInfo(int errorCode) {
        showErrorInfo(String.valueOf(errorCode));
    }

    /**
     * 解析参数
     *
     * @return 返回错误的code
     */
    private String verifyParam(JSONObject extend,JSONObject tokenInfo,String extend_str) {
        // The URLs are decoded only after PayParamParser accepts the input. The checks run in the
        // order from, eback, sback, and the first missing one is reported. On any failure the
        // fields keep their earlier values. A decoding exception leaves later URLs empty, so it
        // surfaces as one of these codes.
        String errorInfo = PayParamParser.verifyPayParam(extend,tokenInfo,extend_str);
        if (TextUtils.isEmpty(errorInfo)) {
            String urlFrom = "";
            String urlSback = "";
            String urlEback = "";

            try {
                // The isNull check is needed because optString turns a JSON null into the text
                // "null", which would pass the empty test.
                if (!tokenInfo.isNull("from") && !TextUtils.isEmpty(tokenInfo.optString("from"))) {
                    urlFrom = URLDecoder.decode(tokenInfo.optString("from"), "UTF-8");
                }
                if (!tokenInfo.isNull("sback") && !TextUtils.isEmpty(tokenInfo.optString("sback"))) {
                    urlSback = URLDecoder.decode(tokenInfo.optString("sback"), "UTF-8");
                }
                if (!tokenInfo.isNull("eback") && !TextUtils.isEmpty(tokenInfo.optString("eback"))) {
                    urlEback = URLDecoder.decode(tokenInfo.optString("eback"), "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                PayFileLogUtil.writePaymentLog("urlDecoder Exception--" + PayUtil.getErrorInfoFromThrowable(e));
            }
            if (StringUtil.emptyOrNull(urlFrom)) {
                errorInfo = String.valueOf(ERR_URL_FROM);
            } else if (StringUtil.emptyOrNull(urlEback)) {
                errorInfo = String.valueOf(ERR_URL_EBACK);
            } else if (StringUtil.emptyOrNull(urlSback)) {
                errorInfo = String.valueOf(ERR_URL_SBACK);
            } else {
                url_from = urlFrom;
                url_sback = urlSback;
                url_eback = urlEback;
            }
        }
        return errorInfo;
    }

    /**
     * 封装成支付SDK所需的Bundle
     *
     * @return
     */
    private Bundle buildBundleAndCacheBean(JSONObject extend,JSONObject tokenInfo) {
        Bundle info = null;

        if (tokenInfo != null) {
            try {
                if (!tokenInfo.isNull("rback") && !TextUtils.isEmpty(tokenInfo.optString("rback"))) {
                    url_rback = URLDecoder.decode(tokenInfo.optString("rback"), "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                PayFileLogUtil.writePaymentLog("urlRbackDecoder Exception--" + PayUtil.getErrorInfoFromThrowable(e));
            }

            // orderSummaryInfo is cleared whether or not a bundle results, so it is never reused
            // by a later payment.
            info = PayParamParser.buildPayBundle(extend,tokenInfo,orderSummaryInfo);
            orderSummaryInfo = null;
            if (info != null) {
                // Values are read back from the built bundle, and a new trace map replaces any
                // earlier one.
                String requestID = info.getString("order_requestid");
                long orderID = info.getLong("order_id");
                int businessType = info.getInt("order_businesstype");

                mLogTraceMap = new HashMap<String, String>();
                mLogTraceMap.put("orderId", orderID + "");
                mLogTraceMap.put("requestId", requestID);
                mLogTraceMap.put("businessType", businessType + "");
            }
        }
        return info;
    }

    /**
     * 拉起新的页面
     *
     * @param activity
     * @param url
     */
    private void jumpToNextPage(Activity activity, String url) {
        // The WebView load is issued before the pay activity is finished, so the page is already
        // navigating when the payment screen closes.
        H5PayAdapter.loadUrl(h5Fragment,url);
        PayUtil.goFinishPayActivity(activity, TAG_PROCESS);
    }

    /**
     * 支付取消
     *
     * @param url
     */
    private void goBack(String url) {
        H5PayAdapter.loadUrl(h5Fragment, url);
    }

    /**
     * Adds the client id as an "mClientID" header when one exists. Any URL not starting with
     * "http" is rewritten by buildURL into a local hybrid path. Nothing is loaded if the result is
     * empty or the fragment, WebView or enabled state is missing.
     */
    public static void loadUrl(H5Fragment h5Fragment, String url) {
        HashMap<String, String> cHeader = new HashMap<String, String>();
        String clientId = ClientID.getClientID();
        if (!StringUtil.emptyOrNull(clientId)) {
            cHeader.put("mClientID", clientId);
        }
        if(!PayFileLogUtil.isProduct()){
            PayFileLogUtil.writePaymentLog(HYBRID_LOG_TAG + "URL_BUILD | 页面跳转，传进的URL是："+ url);
        }
        if(!url.startsWith("http")){
            url = buildURL(url);
        }
        if (!StringUtil.emptyOrNull(url) && h5Fragment != null && h5Fragment.mWebView != null && h5Fragment.mWebView.isEnabled()) {
            // The header overload is used on SDK level 8 and above; older levels load without
            // headers.
            if (Build.VERSION.SDK_INT >= 8) {
                h5Fragment.mWebView.loadUrlWithPackageCheck(url, cHeader);
            } else {
                h5Fragment.mWebView.loadUrlWithPackageCheck(url);
            }
        }
    }

    /**
     * Maps a web path to the local hybrid folder. For example, "/webapp/abc/index.html#r":
     * "webapp" is at 1, the next "/" sits 6 further, so prefixIndex is 8. The folder name runs to
     * the next "/", giving path "abc". The suffix "/index.html#r" keeps the fragment but is
     * normalised to "/index.html", so "/html/index.html#r" also becomes "/index.html#r". The
     * result is the hybrid folder plus "abc/index.html#r". It returns null when "webapp" is absent
     * or the url is empty.
     */
    public static String buildURL(String url) {
        String finalPath =null;
        if(!StringUtil.emptyOrNull(url)){
            int prefixPosition = url.indexOf("webapp");
            if(prefixPosition < 0){
                return null;
            }
            int prefixLength = url.substring(prefixPosition).indexOf("/");
            int prefixIndex = prefixLength + prefixPosition + 1;
            int lastPOIndex = url.substring(prefixIndex).indexOf("/");
            String path = url.substring(prefixIndex, prefixIndex + lastPOIndex);
            //subFixPath : /index.html 或者  是/html/index.html
            String urlsubFix = url.substring(prefixIndex + lastPOIndex, url.length());
            if(urlsubFix.contains("#")) {
                urlsubFix = "/index.html" + urlsubFix.substring(urlsubFix.indexOf("#"), urlsubFix.length());
            }
            finalPath = H5URL.getHybridModleFolderPath() + path +urlsubFix;
        }
        if(!PayFileLogUtil.isProduct()){
            PayFileLogUtil.writePaymentLog(HYBRID_LOG_TAG + "URL_JUMP | 页面跳转，最终处理过的URL是："+ finalPath);
        }
        return finalPath;
    }

    /**
     * 获取带支付成功信息的url
     *
     * @param url
     * @param resultBusinessInfo
     * @return
     */
    public static String buildParamForSback(String url, Bundle resultBusinessInfo) {
        // Appends "?" or "&" to join the parameters onto the URL. The price comes from the long
        // order_main_amount, formatted by PriceType for display.
        if(!PayFileLogUtil.isProduct()){
            PayFileLogUtil.writePaymentLog(HYBRID_LOG_TAG + "buildParamForSback：" + url);
        }
        StringBuilder paramString = new StringBuilder();
        paramString.append(buildLastSymbolForURL(url));
        paramString.append("orderID=").append(resultBusinessInfo.getLong("order_id")); // orderID
        paramString.append("&");
        paramString.append("externalNo=").append(resultBusinessInfo.getString("order_external_no","")); // externalNo
        paramString.append("&");
        paramString.append("billNo=").append(resultBusinessInfo.getString("order_bill_no","")); // billNo
        paramString.append("&");
        paramString.append("payType=").append(buildSelectPayTypeList(resultBusinessInfo)); // 支付方式（按位组合的int）
        paramString.append("&");
        paramString.append("busType=").append(resultBusinessInfo.getInt("order_businesstype")); // busType
        paramString.append("&");
        paramString.append("price=").append(new PriceType(resultBusinessInfo.getLong("order_main_amount")).getPriceValueForDisplay()); // price

        return url + paramString.toString();
    }

    /**
     * 根据返回的信息获取支付方式
     * @param resultBusinessInfo
     * @return
     */
    public static int buildSelectPayTypeList(Bundle resultBusinessInfo) {
        // Bits 2, 4 and 16 pass through unchanged. Bit 1 is kept only when amount_giftcard is
        // positive, and bit 32 is reported as 8 only when amount_wallet is positive; all other
        // bits are dropped. For example, 35 (32+2+1) with gift card 0 and wallet 500 gives 2|8 =
        // 10.
        int selectPayList = 0;
        if (resultBusinessInfo != null) {
            int reulstSelectPaytype = resultBusinessInfo.getInt("select_pay_type");
            if ((reulstSelectPaytype & 2) == 2) {
                selectPayList = selectPayList | 2;
            }
            if ((reulstSelectPaytype & 4) == 4) {
                selectPayList = selectPayList | 4;
            }
            if ((reulstSelectPaytype & 1) == 1
                    && resultBusinessInfo.getLong("amount_giftcard") > 0) {
                selectPayList = selectPayList | 1;
            }

            if ((reulstSelectPaytype & 16) == 16) {
                selectPayList = selectPayList | 16;
            }

            // 钱包支付（32）对外报为 8
            if ((reulstSelectPaytype & 32) == 32
                    && resultBusinessInfo.getLong("amount_wallet") > 0) {
                selectPayList = selectPayList | 8;
            }
        }
        return selectPayList;
    }
    /**
     * 获取带错误信息url
     *
     * @param url
     * @param resultBusinessInfo
     * @param operationCode
     * @param errorInfo
     * @return
     */
    private String buildParamForEback(String url, Bundle resultBusinessInfo, int operationCode, String errorInfo) {
        // Carries the same order fields as the other builders, plus the SDK's operationCode and
        // message. The message is URL-encoded with "+" turned into "%20". A null errorInfo becomes
        // the text "null" through String.valueOf. If encoding fails, the raw text is appended
        // instead.
        if(!PayFileLogUtil.isProduct()){
            PayFileLogUtil.writePaymentLog(HYBRID_LOG_TAG + "buildParamForEback：" + url);
        }
        StringBuilder paramString = new StringBuilder();
        paramString.append(buildLastSymbolForURL(url));
        paramString.append("orderID=").append(resultBusinessInfo.getLong("order_id")); // orderID
        paramString.append("&");
        paramString.append("externalNo=").append(resultBusinessInfo.getString("order_external_no", "")); // externalNo
        paramString.append("&");
        paramString.append("billNo=").append(resultBusinessInfo.getString("order_bill_no", "")); // billNo
        paramString.append("&");
        paramString.append("busType=").append(resultBusinessInfo.getInt("order_businesstype")); // busType
        paramString.append("&");
        paramString.append("price=").append(new PriceType(resultBusinessInfo.getLong("order_main_amount")).getPriceValueForDisplay()); // price
        paramString.append("&");
        paramString.append("ErrorCode=").append(operationCode);
        paramString.append("&");
        paramString.append("ErrorMessage=");
        try {
            paramString.append(URLEncoder.encode(String.valueOf(errorInfo), "UTF-8").replace("+", "%20"));
        } catch (UnsupportedEncodingException e) {
            paramString.append(errorInfo);
        }

        return url + paramString.toString();
    }

    /**
     * 获取第三方支付失败或取消后返回的url
     *
     * @param url
     * @param resultBusinessInfo
     * @return
     */
    private String buildParamForRback(String url, Bundle resultBusinessInfo) {
        // Same fields as buildParamForSback except payType, since no payment completed.
        if(!PayFileLogUtil.isProduct()){
            PayFileLogUtil.writePaymentLog(HYBRID_LOG_TAG + "buildParamForRback：" + url);
        }
        StringBuilder paramString = new StringBuilder();
        paramString.append(buildLastSymbolForURL(url));
        paramString.append("orderID=").append(resultBusinessInfo.getLong("order_id")); // orderID
        paramString.append("&");
        paramString.append("externalNo=").append(resultBusinessInfo.getString("order_external_no", "")); // externalNo
        paramString.append("&");
        paramString.append("billNo=").append(resultBusinessInfo.getString("order_bill_no", "")); // billNo
        paramString.append("&");
        paramString.append("busType=").append(resultBusinessInfo.getInt("order_businesstype")); // busType
        paramString.append("&");
        paramString.append("price=").append(new PriceType(resultBusinessInfo.getLong("order_main_amount")).getPriceValueForDisplay()); // price

        return url + paramString.toString();
    }

    /**
     * Returns "" for an empty url, "&" when the url already has a "?", and "?" otherwise.
     */
    public static String buildLastSymbolForURL(String url) {
        String symbol = "";
        if(!StringUtil.emptyOrNull(url)){
            if (url.contains("?")) {
                symbol = "&";
            } else {
                symbol = "?";
            }
        }
        return symbol;
    }
}
