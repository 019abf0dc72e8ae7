/*
 * Builds the URLs for payment web pages and opens them in the app's H5 container. Most entry
 * points build a fixed query string and pass it to goToH5Container, which appends it to a base URL
 * that H5PayURL.makeUrl produces from an enum ordinal. The set-password page gets its URL from a
 * Bus call instead. The withhold-agreement page uses a fixed URL chosen by environment, and the
 * CCB page hands a URL supplied by the caller to PayWebViewManager.
 */
package ctrip.android.pay.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.payment.model.QuickPayRestrictEntityModel;
import ctrip.android.pay.view.h5.url.H5PayURL;
import ctrip.android.pay.view.sdk.fastpay.FastPayOperateUtil;
import ctrip.android.view.h5.CtripH5Manager;

public class PayJumpUtil {


    public static void jumpToSetTradingPasswordPage(Activity activity) {
        // The Bus call's result has toString called on it directly, so the "myctrip/h5_makeUrl"
        // handler must return a non-null value for the argument 25.
        String url = Bus.callData(null, "myctrip/h5_makeUrl", 25).toString();
        CtripH5Manager.goToH5Container(activity, url, null);
    }

    public static void jumpToFastPayBindCardPage(Activity activity, String businesssource, QuickPayRestrictEntityModel quickPayRestrictEntityModel) {
        StringBuilder stringBuilder = new StringBuilder();
        // The string starts with "?", so the base URL for this page type must carry no query of
        // its own. businesssource is appended without URL encoding, and catalogcode comes from the
        // quick-pay restriction model.
        stringBuilder.append("?bustype=").append(businesssource)
                .append("&scene=").append("8")
                .append("&isown=").append("1")
                .append("&tolist=").append("2")
                .append("&source=").append("11")
                .append("&callback=").append("13001")
                .append("&from=backtolastpage")
                .append("&catalogcode=").append(FastPayOperateUtil.getWalletPayRestrict(quickPayRestrictEntityModel));
        goToH5Container(activity, H5PayURL.eH5PayURLType.H5PayURLType_FastPay_Standard_BindCard_Process, stringBuilder.toString());
    }

    public static void jumpCardAgreementPage(Activity activity) {
        goToH5Container(activity, H5PayURL.eH5PayURLType.H5PayURLType_Used_Card_Agreement);
    }

    public static void fastPaySetPassword(Activity activity, String jsCallback) {
        StringBuilder stringBuilder = new StringBuilder();
        // The callback parameter is dropped when jsCallback is null or empty. For example, "abc"
        // yields "?source=11&callback=abc&from=backtolastpage", while null yields
        // "?source=11&from=backtolastpage".
        stringBuilder.append("?source=").append("11")
                .append(TextUtils.isEmpty(jsCallback) ? "" : "&callback=" + jsCallback)
                .append("&from=backtolastpage");
        goToH5Container(activity, H5PayURL.eH5PayURLType.H5PayURLType_FastPay_Set_Password, stringBuilder.toString());
    }

    public static void jumpAgreeWithHoldPage(Activity activity) {
        String url;
        // Production is checked first, then Baolei, and every other environment falls through to
        // the test host.
        if (Env.isProductEnv()) {
            url = "https://secure.payment.example/webapp/payment2/withhodeagreement?source=11";
        } else if (Env.isBaolei()) {
            url = "https://203.0.113.11/webapp/payment2/withhodeagreement?source=11";
        } else {
            url = "https://secure.test.payment.example/webapp/payment2/withhodeagreement?source=11";
        }
        CtripH5Manager.openUrl(activity, url, "", true, false);
    }

    public static void jumpToRealNameBindCardPage(Activity activity, String businesssource) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("?bustype=").append(businesssource)
                .append("&scene=").append("8")
                .append("&bybind=").append("1")
                .append("&source=").append("11")
                .append("&callback=").append("18003")
                .append("&from=backtolastpage");
        goToH5Container(activity, H5PayURL.eH5PayURLType.H5PayURLType_RealName_BindCard, stringBuilder.toString());
    }

    public static void jumpToTradListPage(Activity activity) {
        goToH5Container(activity, H5PayURL.eH5PayURLType.H5PayURLType_Trad_List);
    }

    public static void jumpCCBMobilePay(FragmentActivity activity, String mUrl) {
        String packageName = "com.chinamworld.main";
        // The page title comes from a string resource, and the fixed package name is passed along
        // with the caller's URL.
        PayWebViewManager.jumpToPayH5Fragment(activity, activity.getString(R.string.third_ccb_mobile), true, mUrl, packageName);

    }

    public static void goToH5Container(Context activity, H5PayURL.eH5PayURLType urlType) {
        goToH5Container(activity, urlType, "");
    }

    public static void goToH5Container(Context activity, H5PayURL.eH5PayURLType urlType, String additional) {
        // The enum's ordinal selects the base URL, so reordering H5PayURL.eH5PayURLType constants
        // changes which URL each jump builds.
        String url = H5PayURL.makeUrl(urlType.ordinal());
        // A null or empty suffix leaves the base URL unchanged. Otherwise the suffix is appended
        // verbatim, so callers must supply its leading "?" or "&".
        if (!TextUtils.isEmpty(additional)) {
            url += additional;
        }
        CtripH5Manager.goToH5Container(activity, url, null);
    }

}
