/*
 * Routes named bus requests for calling features to call-manager helpers. Synchronous requests go
 * through doDataJob, which matches the bus name against the path constants and then starts a call,
 * returns a number or status, registers VoIP or caches a query URL. The async p2pCall request goes
 * through doAsyncDataJob, which hands its result listener to the peer call. The static pageid is
 * shared state: the customer-service branches overwrite it before dialing, and getPageID exposes
 * the latest value. The login/logout receiver is only registered by the initCall branch, so VoIP
 * register and unregister on account changes depend on initCall having run first.
 */
package ctrip.android.call;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.call.manager.CallManager;
import ctrip.android.call.manager.CallNumberManager;
import ctrip.android.call.manager.CtripCallAccountManager;
import ctrip.android.call.plugin.CRNCallPlugin;
import ctrip.android.call.voip.CallLog;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CallBusObject extends BusObject {

    private static final String CALL_CALL_CHANNEL_NUMBER = "call/callChannelNumber";

    private static final String PAGID = "pageid";
    /**
     * Page id set by the most recent customer-service call. It is static, so every instance shares
     * it, and it starts empty until one of those calls runs.
     */
    private static String pageid = "";
    private static final String CALL_NUMBER = "call_number";

    private static final String CALL_GET_NUMBER = "call/getNumber";
    private static final String CALL_GET_CHANNEL_NUMBER = "call/getChannelNumber";

    private static final String BUSINESS_NAME = "business_name";
    private static final String CALL_UN_REGISTER_P2P_CALL = "call/unregisterP2PCall";
    private static final String CALL_REGISTER_P2P_CALL = "call/registerP2PCall";
    private static final String CALL_P2P_CALL = "call/p2pCall";
    private static final String CALL_GO_CALL = "call/goCall";
    private static final String CALL_IS_CALLING = "call/isCalling";

    private static final String CALL_INIT_CALL = "call/initCall";

    //跳转原生界面
    private static final String CALL_GO_NATIVE_CALL = "call/goNativeCall";
    //查询数据回调注册ContextMenuItem
    private static final String CALL_REGISTER_CONTEXT_MENUITEM = "call/registerContextMenuItem";

    private static final String CALL_CUSTOMER_SERVICE = "call/handleURL";
    private static final String CALL_CUSTOMER_SERVICE_NATIVE = "call/handleNative";
    private static final String CALL_CUSTOMER_SERVICE_PATH = "/call_show_ivr";

    private static final String TAG = "CallBusObject";

    public BroadcastReceiver loginOrLogoutReceiver = new BroadcastReceiver() {
        // Makes login handling alternate. With times at 1, a login registers VoIP and sets times
        // to 2. The next login only resets it to 1 without registering. A logout also resets it to
        // 1, so the following login registers again.
        int times = 1;

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = "GLOABLE_LOGIN_SUCCESS_NOTIFICATION";
            final String logoutAction = "GLOABLE_LOGOUT_SUCCESS_NOTIFICATION";

            String actionStr = intent.getAction();

            // TextUtils.isEmpty guards a null action before equals is called on it.
            if (!TextUtils.isEmpty(actionStr) && actionStr.equals(action)) {
                if (times > 1) {
                    times = 1;
                } else {
                    times++;
                    LogUtil.d(TAG, "login success");
                    if (CtripCallAccountManager.needRegisterVoIPWhenLogin()) {
                        CallManager.registerP2PCall();
                    }
                }
            } else if (!TextUtils.isEmpty(actionStr)
                    && actionStr.equals(logoutAction)) {
                times = 1;
                LogUtil.d("logout success");
                CallManager.unregisterP2PCall();
            }
        }
    };

    public CallBusObject(String host) {
        super(host);
    }

    @Override
    public String getHost() {
        return super.getHost();
    }

    @Override
    public void onBundleCreate() {
        // Registers the call plugin with the React Native plugin manager when the bundle is
        // created.
        CRNPluginManager.get().registFunctions(Arrays.asList(new CRNPlugin[]{
                new CRNCallPlugin()
        }));
    }

    @Override
    public Object doDataJob(Context context, String busName, Object... param) {
        LogUtil.d(TAG, "call bus:" + busName);
        if (CALL_GO_CALL.equalsIgnoreCase(busName)) {
            // Expects the params in this order: activity, number, business name, page id.
            CallManager.makeCall((CtripBaseActivity) (param[0]),
                    (String) (param[1]), (String) (param[2]),
                    (String) (param[3]));
        } else if (CALL_CUSTOMER_SERVICE_NATIVE.equalsIgnoreCase(busName)) {
            //原生内携带pageId
            pageid = (String) (param[3]);
            // Takes the number from param[1] and ignores param[2]. The business name is fixed to
            // CUSTOMER_SPECIAL, and the page id is stored statically before dialing.
            CallManager.makeCall(
                    (CtripBaseActivity) (param[0]),
                    (String) (param[1]),
                    "CUSTOMER_SPECIAL",
                    (String) (param[3]));
        } else if (CALL_CUSTOMER_SERVICE.equalsIgnoreCase(busName)) {
            Uri uri = null;
            // The Uri is accepted only when it is the first parameter.
            if (param != null && param.length >= 1 && param[0] instanceof Uri) {
                uri = (Uri) param[0];
            }

            String path = uri.getPath();
            String query = uri.getQuery();
            Map<String, String> q = null;
            // The query is parsed only when present. Otherwise q stays null, and number and
            // business name stay null.
            if (!TextUtils.isEmpty(query)) {
                q = splitQuery(query);
            }

            // Other paths do nothing. Example: path /call_show_ivr with query
            // pageid=10&call_number=123 sets pageid to "10", dials "123" and uses CUSTOMER_SPECIAL
            // because business_name is absent. With no query, pageid keeps its earlier value. With
            // a query that lacks pageid, it becomes null.
            if (CALL_CUSTOMER_SERVICE_PATH.equalsIgnoreCase(path)) {
                String number = null;
                String businessName = null;
                if (q != null) {
                    pageid = q.get(PAGID);
                    number = q.get(CALL_NUMBER);
                    businessName = q.get(BUSINESS_NAME);
                }
                if (TextUtils.isEmpty(businessName)) {
                    businessName = "CUSTOMER_SPECIAL";
                }
                // Dials from the current foreground activity, not from the passed context.
                CallManager.makeCall(
                        FoundationContextHolder.getCurrentActivity(),
                        number, businessName, pageid);
            }

        } else if (CALL_GET_NUMBER.equalsIgnoreCase(busName)) {
            return CallNumberManager.getCallNumber(context);
        } else if (CALL_GET_CHANNEL_NUMBER.equalsIgnoreCase(busName)) {
            return CallNumberManager.getTelNumberStr();
        } else if (CALL_CALL_CHANNEL_NUMBER.equalsIgnoreCase(busName)) {
            // Re-enters the bus through goCall. The context is passed as the activity param with
            // the channel number, and goCall casts it to CtripBaseActivity.
            Bus.callData(context, CALL_GO_CALL, context, CallNumberManager.getTelNumberStr(), null, null);
        } else if (CALL_INIT_CALL.equalsIgnoreCase(busName)) {
            //初始化call
            LogUtil.d(TAG, "config callssdfasdf");

            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("GLOABLE_LOGIN_SUCCESS_NOTIFICATION");
            intentFilter.addAction("GLOABLE_LOGOUT_SUCCESS_NOTIFICATION");

            // Registered on the application context so it is not tied to any one activity.
            FoundationContextHolder.getApplication().registerReceiver(this.loginOrLogoutReceiver,
                    intentFilter);
        } else if (CALL_REGISTER_P2P_CALL.equalsIgnoreCase(busName)) {
            HashMap<String, String> map = new HashMap<>();
            // Metrics are logged only when there are at least two params: a source and a boolean
            // string. For source "from_push", the type follows param[1] ("true" in any case gives
            // P2P; anything else gives S2P) and isIMPush is no. Any other source logs P2P with
            // isIMPush yes.
            if (param != null && param.length > 1) {
                String source = param[0].toString();
                boolean isP2P = Boolean.valueOf(param[1].toString());
                if (StringUtil.equalsIgnoreCase(source, "from_push")) {
                    map.put("type", isP2P ? "P2P" : "S2P");
                    map.put("isIMPush", "no");
                } else {
                    map.put("type", "P2P");
                    map.put("isIMPush", "yes");
                }
                map.put("isappForeground", "no");
                CallLog.logMetrics(CallLog.KEY_O_VOIP_PUSH_SUCCESS, map);
            }
            // Registration runs whether or not metrics were logged.
            CallManager.registerP2PCall();
        } else if (CALL_UN_REGISTER_P2P_CALL.equalsIgnoreCase(busName)) {
            CallManager.unregisterP2PCall();
        } else if (CALL_IS_CALLING.equalsIgnoreCase(busName)) {
            return CallManager.isCalling();
        } else if (CALL_GO_NATIVE_CALL.equalsIgnoreCase(busName)) {
            CallManager.goNativeCall((String) (param[0]));
        } else if (CALL_REGISTER_CONTEXT_MENUITEM.equals(busName)) {
            if (param != null && param.length > 0) {
                // If the param is not a map, the cast throws and the exception is swallowed, so
                // nothing is cached. Missing keys pass null to the cache.
                try {
                    HashMap<String, String> map = (HashMap<String, String>) (param[0]);
                    String bizcode = map.get("bizcode");
                    String query = map.get("queryURL");
                    CallManager.addToQueryUrlCache(bizcode, query);
                } catch (Exception e) {

                }
            }
        }
        return null;
    }

    @Override
    public void doAsyncDataJob(Context context, String busName,
                               BusObject.AsyncCallResultListener resultListener, Object... param) {

        // Only p2pCall is handled; for any other name the result listener is never called.
        if (CALL_P2P_CALL.equalsIgnoreCase(busName)) {
            if (param != null && param.length > 0) {
                // Only param[0] is required. Avatar, name and bizType keep their empty defaults
                // when their index is missing. Name is assigned before bizType in the same try, so
                // params (id, avatar, "Ann") give name "Ann" and an empty bizType.
                String targetUserId = (String) param[0];
                String avatar = "";
                try {
                    avatar = (String) param[1];
                } catch (Exception e) {

                }

                String name = "";
                String bizType = "";
                try {
                    name = (String) param[2];
                    bizType = (String) param[3];
                } catch (Exception e) {

                }

                // An empty name falls back to the target user id.
                if (StringUtil.isEmpty(name)) {
                    name = targetUserId;
                }
                // The context must be an Activity for this cast to succeed.
                CallManager.makeP2PCall((Activity) context, bizType, targetUserId, name, avatar,
                        resultListener);
            }
        }
    }

    @Override
    public Object doURLJob(Context context, String url) {
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String url,
                              BusObject.AsyncCallResultListener resultListener) {

    }

    /**
     * Splits on & and then on the first = of each pair, so "a=b=c" maps a to "b=c". Pairs without
     * = are dropped, later duplicate keys overwrite earlier ones, and values are not URL-decoded.
     * Example: "pageid=10&x" gives {pageid=10}.
     */
    public Map<String, String> splitQuery(String query) {
        Map<String, String> map = new HashMap<String, String>();
        String[] params = query.split("&");
        if (params != null && params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                String param = params[i];
                int index = param.indexOf("=");
                if (index != -1) {
                    map.put(param.substring(0, index),
                            param.substring(index + 1, param.length()));
                }
            }
        }
        return map;
    }


    /**
     * Returns the page id stored by the latest customer-service call. It is empty if none has run
     * yet, and can be null after a query without pageid.
     */
    public static String getPageID() {
        return pageid;
    }
}
