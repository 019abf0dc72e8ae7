/*
 * Takes a URI delivered to this activity, drops it unless IntentHandlerUtil accepts it for the
 * current app, then reads its query parameters, optionally appends a generated GUID, and hands the
 * URI to exactly one target: a Bus container action, the schema handler or destination action for
 * the wireless scheme, the H5 ad container, or a generic ACTION_VIEW intent. Every path ends in
 * finish().
 */
package ctrip.business.schema;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ctrip.jkcar.h5.CtripH5Manager;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.android.login.util.WeChatUtil;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.UUID;

/**
 * 处理从外部跳转进App的uri
 */
public class IntentUriHandlerActivity extends CtripBaseActivity {


    private static final String GS_START_URL = "ctrip://wireless/destination";
    public static final String kOutsideJumpFailedTraceName = "o_outside_url_jump_failed";
    private static final String kOutsideJumpSuccessTraceName = "o_outside_url_jump";
    public static boolean isHotLanuch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            Uri uri = intent.getData();
            if (uri == null) {
                finish();
            } else {
                // URIs rejected here are not dispatched anywhere; the activity just closes.
                if (!IntentHandlerUtil.isSupportCurrentApp(uri.toString())){
                    finish();
                }else {
                    LogUtil.d("alex,IntentUriHandlerActivity catched url = " + uri.toString());
                    HashMap<String, String> hashMap = CtripURLUtil.getValueMap(uri);
                    if (hashMap.containsKey("uatype")){
                        String uatype = hashMap.get("uatype");
                        if ("wechat".equalsIgnoreCase(uatype)){
                            WeChatUtil.setWeChatParam();
                            CtripActionLogUtil.logCode("c_wechat_marked");
                        }
                    }
                    // 需要时为url追加新生成的GUID
                    String needguid = hashMap.get("needguid");
                    String guidtype = hashMap.get("guidtype");
                    // A GUID is added only when needguid is exactly "1" and guidtype is non-empty,
                    // e.g. guidtype "app" appends "&GUID=app_" followed by a random UUID. The "&"
                    // assumes the URI already has a query, which holds because needguid was read
                    // from it.
                    if (needguid != null && guidtype != null) {
                        if ("1".equals(needguid) && guidtype.length() > 0) {
                            String newGuid = UUID.randomUUID().toString();
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(uri.toString()).append("&GUID=").append(guidtype).append("_").append(newGuid);
                            String newUri = stringBuilder.toString();
                            uri = Uri.parse(newUri);
                            hashMap.put("guid", new StringBuilder().append(guidtype).append("_").append(newGuid).toString());
                            // The rewritten URI is put back on the intent because handleUri below
                            // receives the intent, not the local uri.
                            intent.setData(uri);
                        }
                    }
                    String url = uri.toString();
                    String scheme = uri.getScheme();
                    String host = uri.getHost();
                    hashMap.put("adUrl", url);
                    // Container URLs are checked first, so they never reach the scheme and host
                    // dispatch below.
                    if (CtripURLUtil.isCRNURL(url)) {
                        Bus.callData(this, "reactnative/START_CRN_CONTAINER", url);

                    } else if ("ctrip".equals(scheme) && "wireless".equals(host)) {
                        // When urlFilter returns true nothing is dispatched in this branch, but
                        // the activity still finishes.
                        if (!CtripH5Manager.urlFilter(url)) {
                            // URLs beginning with GS_START_URL go to the destination action
                            // instead of the generic schema handler.
                            if (StringUtil.emptyOrNull(url) || !url.startsWith(GS_START_URL)) {
                                IntentHandlerUtil.handleUri(this, intent, true);

                                CtripSchemaURL schemaURL = new CtripSchemaURL(uri);
                                if (schemaURL != null && schemaURL.getFormatedPageName() != null && schemaURL.getFormatedPageName().length() == 0) {
                                }


                            } else {
                                Bus.callData(this, "destination/h5_to_native_action", url);
                            }

                        }
                    } else if (StringUtil.isCtripURL(url)) {
                        CtripH5Manager.goToH5AdvContainer(this, uri.toString());
                    } else {
                        // Anything else is offered to the system as a plain view intent.
                        Intent newIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(newIntent);
                    }

                    finish();
                }

            }
        }
    }

}
