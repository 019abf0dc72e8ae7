/*
 * Sorts scanned QR text into a UriType and opens it. obtainUriTypeFromQrcode tests the text in a
 * fixed order: a CRN URL first, then the internal scheme prefix, then a base64 app_open_url
 * parameter that decodes to that prefix, and last an http or https URL split by host. Everything
 * else is ILLEGAL. Each jump method first records the URL through logUri under one page name, then
 * hands it to the H5 manager or the intent handler.
 */
package ctrip.base.ui.gallery.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.schema.IntentHandlerUtil;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class UriUtis {
    
    public enum UriType {
        INNER, // 内部schema
        INNER_HTTP, // 内部http地址
        EXTERNAL_HTTP, // 普通网页接口
        ILLEGAL, // 非法的
        CRN
    }
    
    private static final String TAG = UriUtis.class.getName();
    
    private UriUtis() {
        
    }
    
    public static UriType obtainUriTypeFromQrcode(String qrcode) {
        UriUtis.UriType uriType = UriUtis.UriType.ILLEGAL;
        if (!TextUtils.isEmpty(qrcode)) { // 1、先判断是不是crn
            if (CtripURLUtil.isCRNURL(qrcode)) {
                uriType = UriUtis.UriType.CRN;
            } else if (qrcode.startsWith("ctrip://")) { // 2、再判断是不是内部地址
                uriType = UriUtis.UriType.INNER;
            } else {
                // 3、再判断app_open_url参数中是不是内部地址
                Map cipherMap = CtripURLUtil.getValueMap(Uri.parse(qrcode));
                // The query map is raw, so the value is cast. A missing parameter leaves the
                // string null and skips the decode.
                String app_open_url = (String) cipherMap.get("app_open_url");
                // base64格式的地址，必须解码后验证
                if (!TextUtils.isEmpty(app_open_url)) {
                    try {
                        // A malformed base64 value throws, and the catch below returns ILLEGAL
                        // right away. So a bad app_open_url makes even a valid http link ILLEGAL.
                        // Text that decodes but lacks the prefix falls through to the http checks.
                        byte[] bytes = Base64.decode(app_open_url, Base64.DEFAULT);
                        if (bytes != null) {
                            app_open_url = new String(bytes, "UTF-8");
                            if (app_open_url.startsWith("ctrip://")) {
                                uriType = UriUtis.UriType.INNER;
                                return uriType;
                            }
                        }
                    } catch (Throwable e) {
                        uriType = UriUtis.UriType.ILLEGAL;
                        return uriType;
                    }
                    
                }
                // 4、再判断是不是合法的h5地址
                String lcQRcode = qrcode.toLowerCase();
                if (lcQRcode.startsWith("http://") || lcQRcode.startsWith("https://")) {
                    String domain = Uri.parse(lcQRcode).getHost();
                    
                    if (TextUtils.isEmpty(domain)) {
                        uriType = UriUtis.UriType.ILLEGAL;
                    } else {
                        boolean isContainsCtripHost = StringUtil.isCtripURL(lcQRcode);
                        if (isContainsCtripHost) {
                            uriType = UriUtis.UriType.INNER_HTTP;
                        } else {
                            uriType = UriUtis.UriType.EXTERNAL_HTTP;
                        }
                    }
                    
                } else {
                    uriType = UriUtis.UriType.ILLEGAL;
                }
                
            }
        }
        return uriType;
        
    }
    
    public static void jump4SchemeCtrip(String qrcode) {
        logUri(qrcode);
        // The boolean that isJumpByUrl returns is not used.
        IntentHandlerUtil.isJumpByUrl(qrcode);
    }
    
    public static void jump4CRN(Context context, String qrcode) {
        logUri(qrcode);
        CtripH5Manager.openUrl(context, qrcode, null);
    }
    
    public static void jump4SchemeHTTP(Activity context, String qrcode) {
        logUri(qrcode);
        // CRN URLs are checked again here, so one that reaches this method still opens through
        // openUrl rather than the H5 container.
        if (CtripURLUtil.isCRNURL(qrcode)) {
            CtripH5Manager.openUrl(context, qrcode, null);
            return;
        }
        CtripH5Manager.goToH5AdvContainer(context, qrcode, "", "", false);
    }
    
    public static void jump(Context context, String url) {
        logUri(url);
        // A leading "/" marks an in-app path, the same case that makes the dialog show its jump
        // button, and it opens through openUrl.
        if (CtripURLUtil.isCRNURL(url) || url.startsWith("/")) {
            CtripH5Manager.openUrl(context, url, null);
            return;
        }
        CtripH5Manager.goToH5AdvContainer(context, url, "", "", false);
    }
    
    private static void logUri(String qrcode) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("url", qrcode);
        // Every jump is logged under the same page name, with the URL stored under the key "url".
        CtripActionLogUtil.logPage("myctrip_qrcode_jump_page", param);
    }
}
