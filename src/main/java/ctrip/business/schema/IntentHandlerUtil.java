/*
 * Routes app-scheme and web URLs to the screen, module or web container that should open them.
 * isJumpByUrl and jumpByUrl take a URL string; wireless-host scheme URLs go to handleUri with the
 * current activity, or to IntentUriHandlerActivity when no activity is on the stack. handleUri
 * turns the URL into a formatted page name and dispatches on it: to module handlers over Bus, to
 * H5 or CRN containers, or to the market and encoded-URI helpers. It opens the home screen when
 * nothing handled the URL. isSupportCurrentApp and compareVersion gate both scheme entry points on
 * a minimum app version carried in the URL.
 */
package ctrip.business.schema;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ctrip.jikecar.R;
import com.ctrip.jkcar.base.ActivityStack;
import com.ctrip.jkcar.h5.CtripH5Manager;
import com.ctrip.jkcar.h5.H5URL;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.env.Package;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.business.config.CtripConfig;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntentHandlerUtil {
    /**
     * Prefix that marks destination URLs; matching URLs are forwarded whole to the destination
     * module's bus action instead of being parsed into a page.
     */
    private static final String GS_START_URL = "ctrip://wireless/destination";
    /**
     * Exact formatted URL that handleUri turns into a home-screen launch whose intent action is
     * this string, after logging a push-update code.
     */
    public static final String VERSION_UPDATE = "ctrip://wireless/main_app_version_update";

    /**
     * Returns false for empty input, or when a non-CRN URL is neither on the scheme's wireless
     * host nor under the destination prefix. Otherwise it returns true, even when nothing could be
     * opened. The decoded string is parsed only for the scheme and host check; the raw data is
     * what gets dispatched.
     */
    public static boolean isJumpByUrl(String data) {
        boolean bIsUserHandle = true;
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        Uri uri = Uri.parse(Uri.decode(data));
        // When the URL's minappver is above the running version the whole block is skipped and the
        // method still reports true.
        if (isSupportCurrentApp(data)) {
            if (CtripURLUtil.isCRNURL(data)) {
                CtripH5Manager.openUrl(FoundationContextHolder.getCurrentActivity(), data, null);
            } else if (uri != null) {
                // Scheme and host are compared case-sensitively with equals, so an upper-case
                // scheme is not accepted here.
                boolean bValidURI = "ctrip".equals(uri.getScheme()) && "wireless".equals(uri.getHost());
                String szStartURL = uri.toString();
                String szGSStartURL = GS_START_URL != null ? GS_START_URL : "";
                if (!(StringUtil.emptyOrNull(szStartURL) || StringUtil.emptyOrNull(szGSStartURL))) {
                    if (szStartURL.startsWith(szGSStartURL)) {
                        bValidURI = true;
                    }
                }
                if (bValidURI) {
                    // With an activity on the stack the URL is handled in place. Otherwise an
                    // intent for IntentUriHandlerActivity is started from the top activity, and if
                    // that is also null nothing opens but true is still returned.
                    Activity curr = ActivityStack.Instance().curr();
                    if (curr != null) {
                        // Destination URLs go straight to the destination module; everything else
                        // is wrapped in a VIEW intent and routed through handleUri as an inner
                        // URI, with isOuterUri false.
                        if (!StringUtil.emptyOrNull(data) && data.startsWith(szGSStartURL)) {
                            Bus.callData(curr, "destination/h5_to_native_action", data);
                        } else {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(data));
                            handleUri(curr, intent, false);
                        }
                    } else {
                        Intent intent = new Intent(FoundationContextHolder.getContext(), IntentUriHandlerActivity.class);
                        intent.setData(Uri.parse(data));
                        Activity topActivity = FoundationContextHolder.getCurrentActivity();
                        if (topActivity != null) {
                            topActivity.startActivity(intent);
                        }
                    }
                } else {
                    bIsUserHandle = false;
                }
            } else {
                bIsUserHandle = false;
            }
        }

        return bIsUserHandle;
    }

    /**
     * Any URL beginning with http, so https too, opens in the H5 container using the application
     * context. Other URLs go through isJumpByUrl and its result is discarded. Null or empty input
     * does nothing.
     */
    public static void jumpByUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http")) {
                Context context = FoundationContextHolder.getContext();
                CtripH5Manager.goToH5Container(context, url, "");
            } else {
                isJumpByUrl(url);
            }
        }
    }

    /**
     * Login is started with a builder of type 1 that carries the uri and has the extra-task flag
     * set.
     */
    private static void doUserLogin(Activity aty, Uri uri) {
        CtripLoginModel.LoginModelBuilder loginModelBuilder = new CtripLoginModel.LoginModelBuilder(2, "");
        loginModelBuilder = new CtripLoginModel.LoginModelBuilder(1, "");
        loginModelBuilder.setBWithExtraTask(true).setUri(uri);
        CtripLoginManager.goLogin(loginModelBuilder.creat(), aty);
    }

    /**
     * 处理Uri，成功处理返回true，失败返回false
     */
    public static boolean handleUri(Activity ctripServerActivity, Intent intent, boolean isOuterUri) {
        // The early returns give false only when the intent has no data. They give true for the
        // bare scheme root, for a URL whose minappver is above the running version, when login is
        // required, and when the logged-in uid does not match.
        Uri uri = intent.getData();
        if (uri == null) return false;

        String url = uri.toString();

        if ("ctrip://".equalsIgnoreCase(url))
            return true;
        if (!isSupportCurrentApp(url)) return true;
        boolean ret = false;
        // uriMap holds the query values plus the full URL under adUrl; the login branch,
        // isMarketUrl and the page-info fallback all read it.
        HashMap<String, String> uriMap = CtripURLUtil.getValueMap(uri);
        uriMap.put("adUrl", url);
        CtripSchemaURL schemaURL = new CtripSchemaURL(uri);
        String pageName = schemaURL.getFormatedPageName();
        String formatedURL = schemaURL.getFormatedURL();
        if (schemaURL.isNeedLogin()) {
            doUserLogin(ctripServerActivity, uri);
            ret = true;
            return ret;
        } else if (!schemaURL.isUidMatched()) {
            CommonUtil.showToast("已登录的用户验证失败，请重新登录");
            ret = true;
            return ret;
        }
        // false once no handler below has taken the page, so the page-info fallback is tried
        boolean isDo = true;
        // When either formatted value is empty no branch runs and isDo stays true, so the fallback
        // is skipped, ret stays false and the home screen opens; an empty pageName then turns ret
        // into true.
        if (!StringUtil.emptyOrNull(formatedURL) && !StringUtil.emptyOrNull(pageName)) {
            LogUtil.e("jump url==" + formatedURL);
            // The destination prefix is tested on the whole formatted URL before any page-name
            // prefix, so destination URLs never reach the page branches.
            if (formatedURL.startsWith(GS_START_URL)) {
                // H5动态部署   h5页面跳转到h5里面的native页面
                Bus.callData(ctripServerActivity, "destination/h5_to_native_action", formatedURL);
                ret = true;
            } else if (pageName.startsWith("hotel")) {
                Object retObj = Bus.callData(ctripServerActivity, "hotel/handleURL", uri);
                if (retObj != null) {
                    ret = (Boolean) retObj;
                } else {//防止Hotel模块缺失，而ret==false。后续Intent活动会启动空白活动。
                    ret = true;
                }
            } else if (pageName.startsWith("call")) {
                Bus.callData(ctripServerActivity, "call/handleURL", uri);
                ret = true;
            } else if (pageName.startsWith("livechat")) {
                //客服
                Bus.callData(ctripServerActivity, "customerservice/h5", uri);
                ret = true;
            } else if (pageName.startsWith("chat")) {
                //客服
                Bus.callData(ctripServerActivity, "chat/handleURL", uri);
                ret = true;
            } else if ("h5".equalsIgnoreCase(pageName)) {
                // If the H5 page container declines the URL, openCtripEncodedUri reads a Base64
                // url and type pair from the query instead, and its result becomes ret.
                boolean isGoToH5Page = CtripH5Manager.goToH5PageContainer(ctripServerActivity, formatedURL);
                if (!isGoToH5Page) {
                    ret = openCtripEncodedUri(uri, ctripServerActivity);
                } else ret = isGoToH5Page;
            } else if (pageName.startsWith("myctrip") || pageName.startsWith("widget")) {
                // The try absorbs a null or non-Boolean reply from the bus; ret then stays false
                // and, with isDo still true, the home screen opens without the page-info fallback.
                try {
                    Object retObj =
                            Bus.callData(ctripServerActivity, "myctrip/handleURL", uri);
                    ret = (Boolean) retObj;
                } catch (Exception e) {
                }
            } else if (pageName.startsWith("home")) {
                try {
                    Object retObj = Bus.callData(ctripServerActivity, "home/handleURL", uri);
                    ret = (Boolean) retObj;
                } catch (Exception e) {
                }
            } else if (pageName.startsWith("ctripar")) {
                try {
                    boolean arret = (Boolean) Bus.callData(ctripServerActivity, "ctripar/handleURL", uri);
                    ret = arret;
                } catch (Exception e) {
                }
            } else if (formatedURL.equals(VERSION_UPDATE)) {
                CtripActionLogUtil.logCode("c_push_update_msg");
                // The home activity class is fetched over the bus, and the started intent carries
                // the version-update URL as its action.
                Intent mainPage = new Intent(ctripServerActivity.getApplicationContext(), (Class<?>) Bus.callData(null, "home/GET_HOME_CLASSNAME"));
                mainPage.setAction(formatedURL);
                ctripServerActivity.startActivity(mainPage);
                ret = true;
            } else if (pageName.startsWith("schedule")) {
                Bus.callData(ctripServerActivity, "schedule/handleURL", uri);
                ret = true;
            } else if (pageName.startsWith("train")) {
                // 火车票handleURL
                try {
                    // The train module's answer is returned at once, skipping both the fallback
                    // and the home launch; if the call throws, ret stays false and home opens.
                    Object retObj =
                            Bus.callData(ctripServerActivity, "train/handleURL", schemaURL, uri);
                    ret = (Boolean) retObj;
                    return ret;
                } catch (Exception e) {
                }
            } else if (pageName.startsWith("flight")) {
                // 机票
                try {
                    // Here isDo takes the flight module's answer: false sends the page on to the
                    // page-info fallback below, which then decides ret. If the call throws, isDo
                    // and ret stay true.
                    Object retObj = Bus.callData(ctripServerActivity, "flight/handleURL", pageName, uri);
                    isDo = (Boolean) retObj;
                } catch (Exception e) {
                }
                ret = isDo;
            } else if (pageName.startsWith("tour")) {
                Bus.callData(ctripServerActivity, "tour/handleURL", schemaURL, uri);
                ret = true;
            } else if (pageName.startsWith("common")) {
                // Only the QR-scan page is handled here; other common pages fall through to the
                // page-info fallback.
                if (pageName.equals("common_show_qrcode_scan_page")) {
                    Bus.callData(ctripServerActivity, "qrcode/handleUrl", uri);
                    ret = true;
                } else {
                    isDo = false;
                }
            } else if (pageName.startsWith("ticket")) {
                // Three ticket pages map to H5 paths built from the c1 parameter; for example
                // ticket_detail with c1=42 opens /ticket/index.html#/dest/t42.html. Any other
                // ticket page opens an empty path. The old and new URLs are logged as a mapping
                // trace.
                HashMap<String, String> params = CtripURLUtil.getValueMap(uri);
                String szNewURL = "";
                if (pageName.equals("ticket_inquire")) {
                    szNewURL = "/ticket/index.html#/index";
                } else if (pageName.equals("ticket_list")) {
                    szNewURL = "/ticket/index.html#/dest/k-keyword-0/s-tickets?keyword=" + params.get("c1");
                } else if (pageName.equals("ticket_detail")) {
                    szNewURL = "/ticket/index.html#/dest/t" + params.get("c1") + ".html";
                }

                CtripH5Manager.openUrl(ctripServerActivity.getApplicationContext(), szNewURL, "");

                Map<String, String> extParmas = new HashMap<>();
                extParmas.put("oldUrl", url);
                extParmas.put("newUrl", szNewURL);
                CtripActionLogUtil.logTrace("o_ctrip_url_mapping", extParmas);
                ret = true;
            } else if (pageName.startsWith("message")) {
                final String szDefaultURL = "/rn_message/crn_config?CRNModuleName=orderDetail_Compoment&CRNType=1";
                CtripH5Manager.openUrl(ctripServerActivity.getApplicationContext(), szDefaultURL, "");
                ret = true;
            } else if (pageName.startsWith("crn") && url.length() > 20) {
                String szCRNURL = url.substring(20, url.length()) + "/_crn_config?CRNModuleName=CtripApp&CRNType=1";
                CtripH5Manager.openUrl(ctripServerActivity.getApplicationContext(), szCRNURL, "");
                ret = true;
            }else if(pageName.startsWith("login")) {
                // Login pages match on the raw URL. openMiniProgram passes username, path and
                // type, where a type that converts to -1 is sent as 0. A URL ending in loginOut
                // logs out and clears. Other login pages go to the fallback.
                if (url.startsWith("ctrip://wireless/login/openMiniProgram")){
                    String username = uriMap.get("username");
                    String path = uriMap.get("path");
                    String type = uriMap.get("type");
                    Bus.callData(null, "login/openMiniProgram", username,path, StringUtil.toInt(type)==-1?0:StringUtil.toInt(type));
                    ret = true;
                }else if (url.endsWith("loginOut")) {
                    Bus.callData(null, "login/logOutAndClear");
                    ret = true;
                } else {
                    isDo = false;
                }
            }  else if (isMarketUrl(url, uriMap)) {
                ret = handleMarketUri(ctripServerActivity, uri, uriMap);
                return ret;
            } else {
                // Unknown pages clear isDo so the flight module's page-info handler gets a chance
                // at them.
                isDo = false;
                ret = false;
            }
        }

        // Runs only when a branch cleared isDo, and its Boolean answer replaces ret. Every branch
        // that clears isDo also leaves ret false, so a throw here leaves ret false.
        if (!StringUtil.emptyOrNull(pageName) && !isDo) {
            try {
                Object retObj =
                        Bus.callData(ctripServerActivity, "flight/handleSchemeUrlByPageInfo", pageName, uriMap, uri, isOuterUri);
                ret = (Boolean) retObj;
            } catch (Exception e) {
            }
        }

        // The home screen opens for any unhandled URL, even when the result is then reported as
        // true.
        if (!ret) {//  [处理Uri]  未处理,启动Home
            Intent intent2 = new Intent(ctripServerActivity, (Class<?>) Bus.callData(null, "home/GET_HOME_CLASSNAME"));
            ctripServerActivity.startActivity(intent2);
        }
        // With no page name true is returned after the home launch; with a page name the unhandled
        // URL returns false.
        if (!ret && StringUtil.isEmpty(pageName)) {
            ret = true;
        }
        return ret;
    }

    /**
     * Any one of the three parameters suffices: a non-empty hyPkgName, a non-empty rnPkgName, or
     * h5Type equal to 1, on a wireless-host URL.
     */
    private static boolean isMarketUrl(String aUrl, HashMap<String, String> aParamsMap) {
        // H5跳转时有这三种参数，才判断是否是接入二方
        return (aUrl.startsWith("ctrip://wireless/") &&
                (!StringUtil.isEmpty(aParamsMap.get("hyPkgName")) ||
                        !StringUtil.isEmpty(aParamsMap.get("rnPkgName")) ||
                        StringUtil.equals("1", aParamsMap.get("h5Type"))));
    }

    /**
     * Checks h5Type, then hyPkgName, then rnPkgName, so a URL carrying several uses the first in
     * that order. It returns false only when none applies, which cannot happen after isMarketUrl
     * passed, since both test the same keys.
     */
    private static boolean handleMarketUri(Activity ctripServerActivity, Uri aUri, HashMap<String, String> aParamsMap) {
        boolean ret = false;
        String url = aUri.toString();
        LogUtil.d("handleMarketUri", "enter handleMarketUri1");
        // Check if Webview
        String h5Type = aParamsMap.get("h5Type");
        if (StringUtil.equals(h5Type, "1")) {
            // The scheme's wireless prefix is swapped for a fixed https web host, and the result
            // opens in the web container.
            url = url.replace("ctrip://wireless/", "https://m.travel.example/");
            LogUtil.d("handleMarketUri", "h5Type---" + url);
            CtripH5Manager.openUrl(ctripServerActivity.getApplicationContext(), url, "");
            ret = true;
        } else {
            // action_hy_way
            String hyPkgName = aParamsMap.get("hyPkgName");
            if (!StringUtil.isEmpty(hyPkgName)) {
                // The webapp and html5 prefixes are stripped before the bare wireless prefix,
                // which would otherwise leave webapp/ or html5/ at the front.
                String urlTemp = url.replace("ctrip://wireless/webapp/", "");
                urlTemp = urlTemp.replace("ctrip://wireless/html5/", "");
                urlTemp = urlTemp.replace("ctrip://wireless/", "");
                StringBuilder newUrl = new StringBuilder();
                // The text from the first slash up to the query becomes the hash route:
                // pkg/list?hyPkgName=abc gives /abc/index.html#/list, and then the decoded query
                // is appended. Without a ? the slash test fails and only /abc/index.html is kept.
                if (urlTemp.contains("/") && urlTemp.indexOf("/") < urlTemp.indexOf("?")) {
                    newUrl.append("/").append(hyPkgName).append("/index.html#").append(urlTemp.substring(urlTemp.indexOf("/"), urlTemp.indexOf("?")));
                } else {
                    newUrl.append("/").append(hyPkgName).append("/index.html");
                }
                String params = aUri.getQuery();
                if (!StringUtil.isEmpty(params)) {
                    newUrl.append("?");
                    newUrl.append(params);
                }
                LogUtil.d("handleUriMarket", "hy_newOpenUrl=" + newUrl.toString());
                CtripH5Manager.openUrl(ctripServerActivity.getApplicationContext(), newUrl.toString(), "");
                ret = true;
            } else {
                // rn
                String rnPkgName = aParamsMap.get("rnPkgName");
                if (!StringUtil.isEmpty(rnPkgName)) {
                    StringBuilder newUrl = new StringBuilder();
                    // The RN route always opens a fixed CRN module name inside rnPkgName's bundle,
                    // with the whole decoded query appended after an ampersand.
                    newUrl.append("/").append(rnPkgName).append("/_crn_config?CRNType=1&CRNModuleName=CtripApp");
                    String params = aUri.getQuery();
                    if (!StringUtil.isEmpty(params)) {
                        newUrl.append("&").append(params);
                    }
                    LogUtil.d("handleUriMarket", "rn_newOpenUrl=" + newUrl.toString());
                    CtripH5Manager.openUrl(ctripServerActivity.getApplicationContext(), newUrl.toString(), "");
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Returns false for null arguments, for a decode failure or for an unknown numeric type. It
     * returns true when the url or type parameter is missing, when type is not all digits, or
     * after types 1 to 5.
     */
    private static boolean openCtripEncodedUri(Uri uri, Activity ctripServerActivity) {
        if (uri == null || ctripServerActivity == null) {
            return false;
        }
        // In debug-log builds that are outside production or not the MCD package, plus signs
        // before the known keys become ampersands when +type appears past the first character. A
        // query joined with + still yields separate parameters.
        if (LogUtil.xlgEnabled() && (!Env.isProductEnv() || !Package.isMCDPackage())) {
            String encodedURIStr = uri.toString();
            if (!TextUtils.isEmpty(encodedURIStr) && encodedURIStr.indexOf("+type") > 0) {
                encodedURIStr = encodedURIStr.replace("+url=", "&url=");
                encodedURIStr = encodedURIStr.replace("+type=", "&type=");
                encodedURIStr = encodedURIStr.replace("+needguid=", "&needguid=");
                encodedURIStr = encodedURIStr.replace("+GUID=", "&GUID=");
                uri = Uri.parse(encodedURIStr);
            }
        }

        Pair<String, String> uriInfo = null;
        // getQueryParameter returns values as they stand in the encoded query, with no
        // percent-decoding, so a plus sign in Base64 text is not turned into a space.
        String encodedUrl = getQueryParameter("url", uri);
        String encodedUrlType = getQueryParameter("type", uri);
        String needGUid = getQueryParameter("needguid", uri);
        String guid = getQueryParameter("GUID", uri);
        boolean ret = true;
        if (!TextUtils.isEmpty(encodedUrl) && !TextUtils.isEmpty(encodedUrlType)) {
            try {
                // Flag 0 is Base64.DEFAULT. When needguid is 1 the GUID is appended with ? or &,
                // depending on whether the decoded URL already has a query: /a?x=1 becomes
                // /a?x=1&GUID=g.
                byte[] decodedBs64 = Base64.decode(encodedUrl, 0);
                if (decodedBs64 != null) {
                    String decodedUrl = new String(decodedBs64, "UTF-8");
                    //如果此url需要添加guid
                    if ("1".equals(needGUid)) {
                        decodedUrl += decodedUrl.contains("?") ? "&" : "?";
                        decodedUrl += "GUID=" + guid;
                    }
                    uriInfo = new Pair<String, String>(decodedUrl, encodedUrlType);
                }

            } catch (Throwable e) {
                ret = false;
            }//安全 容错
        }
        if (uriInfo != null && TextUtils.isDigitsOnly(uriInfo.second)) {
            boolean isDo = true;
            switch (Integer.parseInt(uriInfo.second)) {
                // Type 1 drops a leading slash and appends the path to the hybrid module folder
                // before opening it in the H5 container.
                case 1:
                    String urlPath = uriInfo.first;
                    if (urlPath != null && urlPath.startsWith("/")) {
                        urlPath = urlPath.substring(1);
                    }
                    String url = H5URL.getHybridModleFolderPath() + urlPath;
                    CtripH5Manager.goToH5Container(ctripServerActivity, url, "");
                    break;
                // Type 2 opens any non-empty URL directly in the same debug builds as above.
                // Elsewhere only URLs accepted by the string utility's URL check open directly;
                // others first show a confirmation dialog.
                case 2:
                    if (LogUtil.xlgEnabled() && (!Env.isProductEnv() || !Package.isMCDPackage()) && !StringUtil.isEmpty(uriInfo.first)) {
                        CtripH5Manager.goToH5Container(ctripServerActivity, uriInfo.first, "");
                    } else {
                        if (StringUtil.isCtripURL(uriInfo.first)) {
                            CtripH5Manager.goToH5Container(ctripServerActivity, uriInfo.first, "");
                        } else {
                            showDialog(uriInfo.first, ctripServerActivity);
                        }
                    }
                    break;
                // Type 3 goes back through isJumpByUrl with the decoded URL, unless its path is
                // exactly /h5.
                case 3:
                    String path = Uri.parse(uriInfo.first).getPath();
                    if (!"/h5".equals(path)) {
                        isJumpByUrl(uriInfo.first);
                    }
                    break;
                // Type 4 starts an intent that has only the data set, and only if some activity
                // resolves it; an unmatched URL is ignored.
                case 4:
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(uriInfo.first));
                    final PackageManager packageManager = ctripServerActivity.getPackageManager();
                    List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
                    if (list.size() != 0) {
                        ctripServerActivity.startActivity(intent);
                    }
                    break;
                // Type 5 opens the URL only when it is a CRN URL; types 3 to 5 report true even
                // when nothing opened.
                case 5:
                    if (CtripURLUtil.isCRNURL(uriInfo.first)) {
                        CtripH5Manager.openUrl(ctripServerActivity, uriInfo.first, "");
                    }
                    break;
                // Any other number makes the method return false.
                default:
                    isDo = false;
                    break;
            }
            ret = isDo;
        }
        return ret;
    }

    /**
     * Builds a titleless dialog showing the URL. The left button only dismisses it; the right
     * button opens the URL in the H5 container and then dismisses it.
     */
    private static void showDialog(String value, final Activity ctripServerActivity) {
        final Dialog dialog = new Dialog(ctripServerActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.common_bg_alert);
        LayoutInflater inflater = LayoutInflater.from(ctripServerActivity);
        final View contentView = inflater.inflate(R.layout.common_url_warning_layout, null);
        TextView contentTxt = (TextView) contentView.findViewById(com.ctrip.jikecar.R.id.content_text);
        contentTxt.setText(value);
        contentView.findViewById(R.id.lef_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripH5Manager.goToH5Container(ctripServerActivity, value, "");
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * Scans the encoded query pair by pair, comparing the Uri.encode form of the key with the text
     * before =. It returns the raw value, an empty string for a key without =, or null when the
     * key is absent or the URI has no query. For a=1&url=xyz and key url, the first pair's key
     * length 1 fails, start moves to 4, separator is 7, and xyz is returned.
     */
    private static String getQueryParameter(String key, Uri uri) {
        String query = uri.getEncodedQuery();
        if (query == null) {
            return null;
        }

        String encodedKey = Uri.encode(key, null);

        int length = query.length();
        int start = 0;

        do {
            int nextAmpersand = query.indexOf('&', start);
            int end = nextAmpersand != -1 ? nextAmpersand : length;

            int separator = query.indexOf('=', start);
            // An = found past this pair's ampersand belongs to a later pair, so the whole pair is
            // read as a key with no value.
            if (separator > end || separator == -1) {
                separator = end;
            }

            if (separator - start == encodedKey.length()
                    && query.regionMatches(start, encodedKey, 0, encodedKey.length())) {
                if (separator == end) {
                    return "";
                } else {
                    return query.substring(separator + 1, end);
                }
            }

            if (nextAmpersand != -1) {
                start = nextAmpersand + 1;
            } else {
                break;
            }
        } while (true);
        return null;
    }

    /**
     * Lower-cases the whole URL so minappver matches in any letter case. Empty URLs, a missing
     * parameter or an empty value all count as supported. Otherwise the URL is unsupported only
     * when the configured VERSION compares below the value: 8.2 against 8.10 fails because 2 < 10.
     * An unsupported URL is logged with the original URL and both versions.
     */
    public static boolean isSupportCurrentApp(String url) {
        boolean isCurrentApp = true;
        if (!TextUtils.isEmpty(url)) {
            String lowerCaseUrl = url.toLowerCase();
            if (lowerCaseUrl != null && lowerCaseUrl.contains("minappver")) {
                String minAppVer = Uri.parse(lowerCaseUrl).getQueryParameter("minappver");
                if (!TextUtils.isEmpty(minAppVer)) {
                    if (compareVersion(CtripConfig.VERSION, minAppVer) < 0) {
                        isCurrentApp = false;
                        Map<String, String> extInfo = new HashMap<>();
                        extInfo.put("url", url);
                        extInfo.put("minAppver", minAppVer);
                        extInfo.put("currentVer", CtripConfig.VERSION);
                        CtripActionLogUtil.logTrace("o_schema_not_support_app", extInfo);
                    }
                }
            }
        }
        return isCurrentApp;
    }

    /**
     * Compares dot-separated parts as integers, padding the shorter version with zeros: 8.2
     * against 8.2.0 gives 0, and 8.10 against 8.9 gives 1.
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? StringUtil.toInt(a[i]) : 0;
            int y = i < b.length ? StringUtil.toInt(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

}
