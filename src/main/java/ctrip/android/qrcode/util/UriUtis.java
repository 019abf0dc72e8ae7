/*
 * Classifies a scanned QR string into a UriType and opens it in the matching container, logging
 * each jump as a page event with the URL. obtainUriTypeFromQrcode decides the type, and the jump
 * methods are the per-type actions. jump4SchemeHTTP also registers the history helper so the
 * opened page's title is written back to the scan history.
 */
package ctrip.android.qrcode.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import ctrip.android.reactnative.CRNURL;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.schema.IntentHandlerUtil;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class UriUtis {
    private static final String TAG = UriUtis.class.getName();

    public static UriType obtainUriTypeFromQrcode(String qrcode) {
        UriType uriType = UriType.ILLEGAL;
        if (!TextUtils.isEmpty(qrcode)) {
            if (CRNURL.isCRNURL(qrcode)) {
                uriType = UriType.CRN;
            } else if (qrcode.startsWith("ctrip://")) {
                uriType = UriType.INNER;
            } else {
                Map<String, ?> parameterMap = CtripURLUtil.getValueMap(Uri.parse(qrcode));
                String authParam = (String) parameterMap.get("app_open_url");
                if(!TextUtils.isEmpty(authParam)) {
                    try {
                        // Flag 0 is Base64.DEFAULT. A value that fails to decode makes the whole
                        // code ILLEGAL at once, even when it is an http URL.
                        byte[] urlContent = Base64.decode(authParam, 0);
                        if(urlContent != null && new String(urlContent, "UTF-8").startsWith("ctrip://")){
                            uriType = UriType.INNER;
                            return uriType;
                        }
                    }catch (Throwable e) {
                        uriType = UriType.ILLEGAL;
                        return uriType;
                    }
                }
                qrcode = qrcode.toLowerCase();
                if (qrcode.startsWith("http://") || qrcode.startsWith("https://")) {
                    Uri uri = Uri.parse(qrcode);
                    if (TextUtils.isEmpty(uri.getHost())) {
                        uriType = UriType.ILLEGAL;
                    } else {
                        if(StringUtil.isCtripURL(qrcode)){
                            uriType = UriType.INNER_HTTP;
                        } else{
                            uriType = UriType.EXTERNAL_HTTP;
                        }

                    }
                } else {
                    uriType = UriType.ILLEGAL;
                }
            }
        }
        return uriType;
    }

    public static void jump4SchemeCtrip(String qrcode) {
        logUri(qrcode);
        IntentHandlerUtil.isJumpByUrl(qrcode);
    }

    public static void jump4CRN(Context context, String qrcode) {
        logUri(qrcode);
        CtripH5Manager.openUrl(context, qrcode, null);
    }

    public static void jump4SchemeHTTP(Activity context, String qrcode) {
        // 扫码页附加的登录凭证参数不写入日志
        logUri(qrcode.replaceFirst("[?&]param=[^&]*$", ""));
        if(CRNURL.isCRNURL(qrcode))
            CtripH5Manager.openUrl(context, qrcode, null);
        else {
            // The listener is set before opening so the H5 container reports this page's title;
            // finishedReadPageTitle clears it after the first report.
            H5Fragment.setH5ContainerTitleInterface(QRScanHistoryHelper.getInstance());
            CtripH5Manager.goToH5AdvContainer(context, qrcode, "", "", false);
        }
    }

    //跳转合法的url
    public static void jump(Context context, String qrcode) {
        logUri(qrcode);
        // Strings starting with a slash go through openUrl like CRN URLs, and anything else opens
        // in the H5 container.
        if(CRNURL.isCRNURL(qrcode) || qrcode.startsWith("/"))
            CtripH5Manager.openUrl(context, qrcode, null);
        else
            CtripH5Manager.goToH5AdvContainer(context, qrcode, "", "", false);
    }

    private static void logUri(String qrcode){
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", qrcode);
        CtripActionLogUtil.logPage("myctrip_qrcode_jump_page", params);
    }

    private UriUtis() {
    }

    public enum UriType {
        INNER,//跳转内部url
        INNER_HTTP,//携程所属http url
        EXTERNAL_HTTP,//非携程所属http url
        ILLEGAL,//非法url
        CRN
    }
}
