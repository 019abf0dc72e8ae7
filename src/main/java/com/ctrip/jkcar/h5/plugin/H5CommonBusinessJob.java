/*
 * Routes requests from an H5 page to native services by business code and reports each outcome
 * through the supplied BusinessResultListener. doBusinessJob first passes the call to the base
 * class, then tests businessCode against the constants below with exact, case-sensitive matches in
 * one if/else chain. Each branch reads its parameters from inJsonObj, calls a native manager or an
 * event-bus route, and builds a JSON reply. Some branches reply before returning, some hand the
 * listener to a callback that fires later, and a few leave the reply to the callee or send none.
 * The static mobileToken is the one piece of state, written by one code and read by another and by
 * getMobileToken.
 */
package com.ctrip.jkcar.h5.plugin;

import com.ctrip.jkcar.h5.CtripH5Manager;
import com.ctrip.jkcar.h5.fragment.H5Fragment;
import ctrip.android.view.h5.view.history.HistoryInfoListener;
import ctrip.android.view.h5.view.history.services.HistoryInfo;
import com.ctrip.jkcar.h5.view.history.services.JsHistoryParams;
import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.basebusiness.pinyin.ChineseTranslateCallback;
import ctrip.android.basebusiness.utils.BadgeUtil;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.login.CtripLoginManager;
import ctrip.business.login.GetCountryCode;
import ctrip.business.messagecenter.CtripMessageCenterManager;
import ctrip.business.search.CtripSearchIntentionManager;
import ctrip.business.util.NotificationsUtils;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5通用业务支持类（继承H5业务基类，使用方式参考{@link H5BusinessJob}）
 */
public class H5CommonBusinessJob extends H5BusinessJob{

    //处理业务时对应的业务Code
    private static final String BIZCODE_FOR_HYBRIDUBT           = "HYBRID_UBT";
    /**
     * Each value is the exact string the page sends as its business code; doBusinessJob compares
     * it with equals, so spelling and case must match.
     */
    private static final String BIZCODE_FOR_SETUP_HISTORY_WIDGET         = "setupHistoryWidget";
    private static final String BIZCODE_FOR_QUNAER_BIND = "qunarBind";
    private static final String BIZCODE_FOR_SELECT_COUNTRY_PHONE_CODE = "selectCountryPhoneCode";
    private static final String BIZCODE_FOR_CHECK_IF_SHOW_NOTIFICATION_GUIDE = "checkIfShowNotificationGuide";
    private static final String BIZCODE_FOR_CHECK_REAL_NAME = "checkRealName";
    private static final String BIZCODE_FOR_OPEN_WECHAT_WEBVIEW = "openWeChatWebView";
    private static final String BIZCODE_FOR_BIND_WECHAT         = "bindWechat";
    private static final String BIZCODE_FOR_LOG_NOTIFICATION_IF_NEED = "logNotificationIfNeed";
    private static final String BIZCODE_FOR_CLOSE_NOTIFICATION_GUIDE = "closeNotificationGuide";
    private static final String BIZCODE_FOR_OPEN_NOTIFICATION_GUIDE = "openNotificationGuide";
    private static final String BIZCODE_FOR_OPEN_NOTIFICATION_GUIDE_ON_STATUS = "openNotificationGuideOnStatus";
    private static final String BIZCODE_FOR_CLOSE_NOTIFICATION_GUIDE_ON_STATUS = "closeNotificationGuideOnStatus";

    private static final String BIZCODE_FOR_IS_SHOW_NOTIFICATION_GUIDE = "isShowNotificationGuide";

    private static final String BIZCODE_FOR_GET_BADGESTATUS = "getBadgeStatus";
    private static final String BIZCODE_FOR_SET_BADGESTATUS = "setBadgeStatus";
    /**
     * The snake_case codes are matched the same way as the camelCase ones, so the page must send
     * them in lower case with underscores.
     */
    private static final String BIZCODE_FOR_REFRESH_ACCOUNTOINFO = "refresh_account_info";
    private static final String BIZCODE_FOR_PRESTRAIN_ORDER = "get_prestrain_status";
    private static final String BIZCODE_FOR_FEEDBACK_PROMPT = "show_feedback_prompt";
    private static final String BIZCODE_FOR_SET_MOBILETOKEN = "setMobileToken";
    private static final String BIZCODE_FOR_GET_MOBILETOKEN = "getMobileToken";
    private static final String BIZCODE_FOR_TRDPARTMEMBER = "1000";// 节点上查询第三方会员
    private static final String BIZCODE_FOR_GET_SEARCHINTENTION = "getSearchIntentionData"; // 读取火车票、国旅出发地目的地日期
    private static final String BIZCODE_FOR_UPDATE_SEARCHINTENTION = "updateSearchIntentionData"; // 更新火车票、国旅出发地目的地日期
    private static final String BIZCODE_FOR_DO_OCR_SCAN = "doOCRScan"; // OCR识别
    /**
     * This code has no BIZCODE_ prefix but is dispatched in the same chain as the others.
     */
    private static final String READ_UBT_PAGE_META = "read_ubt_page_meta";


    private static final String BIZCODE_FOR_CALLTOOTHER = "callToOther";

    private static final String BIZCODE_FETCHWECHATAUTHCODE = "fetchWeChatAuthCode";

    private static final String BIZCODE_CHINESETRANSLATE = "chineseTranslate";

    /**
     * Static, so one value is shared by every instance and lives for the whole process. It starts
     * as an empty string until setMobileToken runs.
     */
    private static String mobileToken = "";

    /**
     * 处理通用的H5业务
     * @param businessCode           业务Code（根据Code可判断当前要处理的是哪个业务）
     * @param h5Container            H5业务是在哪个{@link H5Fragment} 中进行处理的
     * @param inJsonObj              传入的参数
     * @param listener               处理业务后，通过此接口通知结果
     */
    @Override
    public void doBusinessJob(final String businessCode, final H5Fragment h5Container, JSONObject inJsonObj, final BusinessResultListener listener) {
        // The base class sees the same arguments before any branch below runs. businessCode must
        // be non-null, because every test calls a method on it.
        super.doBusinessJob(businessCode, h5Container, inJsonObj,listener);
        if(businessCode.equals(BIZCODE_FOR_HYBRIDUBT)){
            // If the page sends no actionname, the code itself, HYBRID_UBT, becomes the event
            // name. The event is sent and success is reported with no data.
            String actionName = inJsonObj.optString("actionname",BIZCODE_FOR_HYBRIDUBT);
            UBTMobileAgent.getInstance().sendEvent(actionName,"control","click",null);
            listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        }else if(businessCode.equals(BIZCODE_FOR_SET_MOBILETOKEN)){
            // optString returns "" when MobileToken is absent, so a call without the key replaces
            // any stored token with an empty string.
            mobileToken = inJsonObj.optString("MobileToken","");
            listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        }else if(businessCode.equals(BIZCODE_FOR_GET_MOBILETOKEN)){
            JSONObject tokenObj;
            try {
                // The reply has the shape {"MobileToken": value}, holding whatever was stored
                // last, or "" if nothing was set.
                tokenObj = new JSONObject().put("MobileToken", mobileToken);
                listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, tokenObj, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(businessCode.equals(READ_UBT_PAGE_META)){
            try {
                // getString throws JSONException when pageID is missing, so a request without it
                // goes to the catch below and is reported as a failure.
                String pageID = inJsonObj.getString("pageID");
                if(pageID != null){
                    // The agent's return value for the page is handed back unchanged under the key
                    // meta_info.
                    String resutl  = UBTMobileAgent.getInstance().startHybridPage(pageID);
                    JSONObject resutlObj = new JSONObject().put("meta_info",resutl);
                    listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, resutlObj, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                listener.businessResult(eBusinessResultCode.BusinessResultCode_Faild, null, null);
            }
        }else if(businessCode.equals(BIZCODE_FOR_GET_BADGESTATUS)){
            try {
                JSONObject outObj = new JSONObject();
                // The reply carries the message center's last update time and latest badge count
                // under timeStamp and badgeNum.
                outObj.put("timeStamp", CtripMessageCenterManager.getInstance().getLastUpdateTime());
                outObj.put("badgeNum", CtripMessageCenterManager.getInstance().getLatestBadgeNum());
                listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, outObj, null);
            } catch (JSONException e) {
                e.printStackTrace();
                listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
            }
        }else if(businessCode.equals(BIZCODE_FOR_SET_BADGESTATUS)){
            try {
                // badgeNum is read with getString. If it is absent, the JSONException skips both
                // updates and failure is reported; timeStamp may be left out.
                String badgeNum = inJsonObj.getString("badgeNum");
                String timeStamp = inJsonObj.optString("timeStamp");
                // The same string feeds both the launcher badge, as an int, and the count kept in
                // the message center, as a long. For example, "12" sets badge 12 and stores 12L.
                // An empty badgeNum skips both updates.
                if(!StringUtil.emptyOrNull(badgeNum)){
                    BadgeUtil.clearAppBadge(mUseActivity);
                    BadgeUtil.setAppBadge(mUseActivity, StringUtil.toInt(badgeNum), true);
                    CtripMessageCenterManager.getInstance().setLatestBadgeNum(StringUtil.toLong(badgeNum));
                }
                // The timestamp is stored as the raw string. An empty or missing value leaves the
                // previous update time in place.
                if(!StringUtil.emptyOrNull(timeStamp)){
                    CtripMessageCenterManager.getInstance().setLastUpdateTime(timeStamp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                listener.businessResult(eBusinessResultCode.BusinessResultCode_Faild, null, null);
                return;
            }
            // Success is reported whenever badgeNum was present, even as an empty string in which
            // case nothing changed.
            listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        }else if(businessCode.equals(BIZCODE_FOR_REFRESH_ACCOUNTOINFO)){ // 刷新账户信息
            // The route is called without a context and its return value is ignored. Success is
            // sent right away, without waiting for the refresh to finish.
            Bus.callData(null, "personinfo/user_info_get_user_account");
            listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        }else if(businessCode.equals(BIZCODE_FOR_PRESTRAIN_ORDER)){
            // The route's result is cast and passed through as the reply data, so a null from the
            // route reaches the page as success with null data.
            JSONObject json = (JSONObject) Bus.callData(FoundationContextHolder.context, "myctrip/preStrainOrderList");
            listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, json, null);
        }else if(businessCode.equals(BIZCODE_FOR_FEEDBACK_PROMPT)){
            listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        }else if(businessCode.equals(BIZCODE_FOR_GET_SEARCHINTENTION)){
            JSONObject outJsonObj = null;
            try {
                // 获取参数信息
                boolean isAll = inJsonObj.optBoolean("isAll", true);
                String bu = inJsonObj.optString("bu","");
                String channel = inJsonObj.optString("channel", "");
                ArrayList<CtripSearchIntentionManager.CtripSearchIntentionItemModel> objArray;
                if(isAll){
                    objArray = CtripSearchIntentionManager.getAllSearchIntentionDatas();
                }else{
                    objArray = CtripSearchIntentionManager.getHybridSearchIntentionDatasWithBizType(bu, channel);
                }

                // The array is created only when the first model is seen. A null or empty list
                // leaves it null, so outJsonObj stays null and the page gets success with no data
                // rather than an empty items array.
                JSONArray jsonArray = null;
                if (objArray != null) {
                    for (CtripSearchIntentionManager.CtripSearchIntentionItemModel model : objArray) {
                        if (jsonArray == null) {
                            jsonArray = new JSONArray();
                        }
                        JSONObject obj = new JSONObject();
                        obj.put("bu", model.bu);
                        obj.put("channel", model.channel);
                        obj.put("fromCity", model.fromCity);
                        obj.put("fromCityName", model.fromCityName);
                        obj.put("toCity", model.toCity);
                        obj.put("toCityName", model.toCityName);
                        obj.put("startTime", model.startTime);
                        obj.put("endTime", model.endTime);
                        obj.put("source", model.source);
                        obj.put("updateTime",model.updateTime);
                        // extendMap is put as the model holds it, so its form in the reply depends
                        // on the model's field type.
                        obj.put("extendMap",model.extendMap);
                        jsonArray.put(obj);
                    }
                }
                if (jsonArray != null && jsonArray.length() > 0) {
                    outJsonObj = new JSONObject();
                    outJsonObj.put("items", jsonArray);
                }
            } catch (JSONException e) {
            }
            // Success is reported in every case. An empty result shows up as null data, not as an
            // error.
            listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, outJsonObj, null);
        }else if(businessCode.equals(BIZCODE_FOR_UPDATE_SEARCHINTENTION)){
            try {
                // get throws when items is absent, which reports failure. items may be one object
                // or an array of objects. Any other type matches neither branch, updates nothing,
                // and still reports success.
                Object itemsObj = inJsonObj.get("items");
                if (itemsObj instanceof JSONObject) {
                    CtripSearchIntentionManager.CtripSearchIntentionItemModel rstModel = new CtripSearchIntentionManager.CtripSearchIntentionItemModel();
                    JSONObject rstObj = (JSONObject) itemsObj;
                    // Missing string fields become "" through optString. extendMap is null when
                    // absent or when it is not a JSON object.
                    rstModel.bu = rstObj.optString("bu");
                    rstModel.channel = rstObj.optString("channel");
                    rstModel.fromCity = rstObj.optString("fromCity");
                    rstModel.fromCityName = rstObj.optString("fromCityName");
                    rstModel.toCity = rstObj.optString("toCity");
                    rstModel.toCityName = rstObj.optString("toCityName");
                    rstModel.startTime = rstObj.optString("startTime");
                    rstModel.endTime = rstObj.optString("endTime");
                    rstModel.source = rstObj.optString("source");
                    rstModel.updateTime = rstObj.optString("updateTime");
                    rstModel.extendMap = rstObj.optJSONObject("extendMap");

                    CtripSearchIntentionManager.UpdateSearchIntentionDatasWithModel(rstModel);
                }else if(itemsObj instanceof JSONArray){
                    JSONArray objArray = (JSONArray) itemsObj;
                    // Elements are applied one by one with separate update calls. If element i is
                    // not an object, getJSONObject throws after the earlier ones were already
                    // applied. For example, [obj, obj, 5] applies two models and then reports
                    // failure.
                    for (int i = 0; i< objArray.length(); i++) {
                        CtripSearchIntentionManager.CtripSearchIntentionItemModel rstModel = new CtripSearchIntentionManager.CtripSearchIntentionItemModel();
                        JSONObject rstObj = objArray.getJSONObject(i);
                        rstModel.bu = rstObj.optString("bu");
                        rstModel.channel = rstObj.optString("channel");
                        rstModel.fromCity = rstObj.optString("fromCity");
                        rstModel.fromCityName = rstObj.optString("fromCityName");
                        rstModel.toCity = rstObj.optString("toCity");
                        rstModel.toCityName = rstObj.optString("toCityName");
                        rstModel.startTime = rstObj.optString("startTime");
                        rstModel.endTime = rstObj.optString("endTime");
                        rstModel.source = rstObj.optString("source");
                        rstModel.updateTime = rstObj.optString("updateTime");
                        rstModel.extendMap = rstObj.optJSONObject("extendMap");

                        CtripSearchIntentionManager.UpdateSearchIntentionDatasWithModel(rstModel);
                    }
                }
                listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
            } catch (JSONException e) {
                listener.businessResult(eBusinessResultCode.BusinessResultCode_Faild, null, null);
            }
        }else if(businessCode.equals(BIZCODE_FOR_SETUP_HISTORY_WIDGET)){
            // The whole input is parsed into JsHistoryParams. If parsing yields null, nothing is
            // scheduled and no reply is sent.
            final JsHistoryParams params = JsonUtils.parse(inJsonObj.toString(),JsHistoryParams.class);
            if(params != null) {
                final H5Fragment h5Fragment = h5Container;
                // The widget changes are posted to the UI thread because they touch the fragment's
                // views. doBusinessJob returns before they run, and a fragment or pull layout gone
                // by then is skipped.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (h5Fragment != null && h5Fragment.getHistoryPullLayout() != null) {
                            // close true only turns pulling off. The history parameters and any
                            // click listener already set stay as they were.
                            h5Fragment.getHistoryPullLayout().setPullEnable(!params.close);
                            if(!params.close) {
                                h5Fragment.getHistoryPullLayout().updateHistoryParams(params.bizType,params.productId, params.saleCityId, params.departCityId, params.sailingId);
                                // Each setup call installs a new click listener. Every click opens
                                // the item and sends another success reply through the same
                                // BusinessResultListener, so one request can produce many replies.
                                h5Fragment.getHistoryPullLayout().setHistoryListener(new HistoryInfoListener() {
                                    @Override
                                    public void onHistoryInfoClicked(HistoryInfo historyInfo) {
                                        // The tag is appended with &, so it reads as an extra
                                        // query parameter only when detailURL already has a query
                                        // string. For example, a URL ending in ?id=3 becomes
                                        // ?id=3&from=history_component.
                                        CtripH5Manager.openUrl(FoundationContextHolder.getContext(), historyInfo.detailURL + "&from=history_component", "");
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            // historyInfo is serialized to a JSON string and
                                            // stored as a string value, so the page must parse it
                                            // again to get an object.
                                            jsonObject.put("historyInfo", JsonUtils.toJson(historyInfo));
                                            listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, jsonObject, null);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }else if(businessCode.equals(BIZCODE_FOR_QUNAER_BIND)) {
            // An absent specifiedToken is passed to the route as "".
            String specifiedToken = inJsonObj.optString("specifiedToken");
            // The reply is sent from the route's callback and always uses the success code. The
            // page has to read statusCode in the data to learn the real outcome.
            Bus.callData(mUseActivity, "login/qunarBind", specifiedToken, new CtripLoginManager.QunaerBindCallback() {
                @Override
                public void onResponse(CtripLoginManager.QunaerResponse qunaerBindResponse) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("statusCode", qunaerBindResponse.statusCode);
                        jsonObject.put("message", qunaerBindResponse.message);
                    } catch (Exception e) {

                        LogUtil.e("error when put data", e);
                    }
                    listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, jsonObject, null);
                }
            });
        }else if(businessCode.equals(BIZCODE_FOR_SELECT_COUNTRY_PHONE_CODE)){
                // The page's current selection is turned into a model that the selection screen
                // receives. countryCode and needSMS are read as strings and converted with
                // StringUtil.toInt.
                GetCountryCode.CountryCodeInfoModel selModel = new GetCountryCode.CountryCodeInfoModel();
                selModel.cn = inJsonObj.optString("showName");
                selModel.code = StringUtil.toInt(inJsonObj.optString("countryCode"));
                selModel.open = StringUtil.toInt(inJsonObj.optString("needSMS"));
                // The callback's parameter shadows the outer selModel, so the reply describes the
                // entry the user picked, not the preselection sent in.
                Bus.callData(mUseActivity, "login/selectCountryCode", selModel, new CtripLoginManager.CountryCodeSelCallBack() {
                    @Override
                    public void onItemClick(GetCountryCode.CountryCodeInfoModel selModel) {
                        JSONObject jsonObject = selModel.toJSONString(selModel);
                        listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, jsonObject, null);
                    }
                });
        }else if(businessCode.equals(BIZCODE_FOR_CHECK_REAL_NAME)){
            // The three booleans after the callback are positional: isSkipAuth (default false),
            // isHideSkipBtn (default false) and isShowLoading (default true). Their order must
            // match what the route expects.
            Bus.callData(mUseActivity, "login/checkRealName",
                    new CtripLoginManager.CheckRealNameCallBack(){
                        @Override
                        public void onCheckResult(int resultCode, String resultMsg) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("statusCode", resultCode);
                                jsonObject.put("message", resultMsg);
                            } catch (Exception e) {

                                LogUtil.e("error when put data", e);
                            }
                            listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, jsonObject, null);
                        }
                    }, inJsonObj.optBoolean("isSkipAuth", false), inJsonObj.optBoolean("isHideSkipBtn",
                            false), inJsonObj.optBoolean("isShowLoading",
                            true));
        }else if(businessCode.equals(BIZCODE_FOR_CLOSE_NOTIFICATION_GUIDE)){
            // Each notification-guide branch wraps pageId in a map under the key "pageId", using
            // "" when the page sends none.
            Map<String,Object> map = new HashMap<>();
            String pageId = inJsonObj.optString("pageId","");
            map.put("pageId", pageId);
            NotificationsUtils.closeNotificationGuide(map);
            listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        }else if(businessCode.equals(BIZCODE_FOR_OPEN_NOTIFICATION_GUIDE)){
            Map<String,Object> map = new HashMap<>();
            String pageId = inJsonObj.optString("pageId","");
            map.put("pageId",pageId);
            // The guide is opened first, then the notification settings page, both with the same
            // map.
            NotificationsUtils.openNotificationGuide(map);
            NotificationsUtils.openNotificationSettingPage(map);
            listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        }else if(businessCode.equals(BIZCODE_FOR_IS_SHOW_NOTIFICATION_GUIDE)){
            Map<String,Object> map = new HashMap<>();
            String pageId = inJsonObj.optString("pageId","");
            map.put("pageId",pageId);
            boolean ret = NotificationsUtils.isShowNotificationGuide(map);
            JSONObject jsonObject = new JSONObject();
            try {
                // The boolean is sent as the string "1" or "0", not as a JSON boolean.
                jsonObject.put("showNotificationGuide", ret ? "1" : "0");
            } catch (Exception e) {

                LogUtil.e("error when put data", e);
            }
            listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, jsonObject, null);
        }else if(businessCode.equals(BIZCODE_FOR_LOG_NOTIFICATION_IF_NEED)){
            Map<String,Object> map = new HashMap<>();
            String pageId = inJsonObj.optString("pageId","");
            map.put("pageId",pageId);
            NotificationsUtils.logNotificationIfNeed(map);

            listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        }else if(businessCode.equals(BIZCODE_FOR_OPEN_WECHAT_WEBVIEW)){
            // An absent url is passed to the route as "".
            String url = inJsonObj.optString("url");
            Bus.callData(null, "login/openWeChatWebView", url);
        }else if(businessCode.equals(BIZCODE_FOR_BIND_WECHAT)){
            Bus.callData(mUseActivity, "login/bindWechat", new CtripLoginManager.BindWechatCallBack() {
                @Override
                public void onResponse(int code, String message) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // code and message are copied from the callback unchanged. The success
                        // code is used whatever code the callback reports.
                        jsonObject.put("code",code);
                        jsonObject.put("message", message);
                    } catch (Exception e) {
                        LogUtil.e("error when put data", e);
                    }
                    listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, jsonObject, null);
                }
            });
        }else if(businessCode.equals(BIZCODE_FOR_CALLTOOTHER)){
            try{
                JSONObject jsonObject = new JSONObject();
                // All three fields are read with getString, so if any one is missing the bus call
                // is never made and failure is reported. toSipId is sent to the route renamed as
                // sipId.
                jsonObject.put("sipId",inJsonObj.getString("toSipId"));
                jsonObject.put("toAvatar",inJsonObj.getString("toAvatar"));
                jsonObject.put("toName",inJsonObj.getString("toName"));
                // The payload goes to the route asynchronously and the reply comes from the
                // callback.
                Bus.asyncCallData(null, "call/otherP2pCall",new BusObject.AsyncCallResultListener() {
                    @Override
                    public void asyncCallResult(String errorCode, Object... obj) { 
                        JSONObject resultJSONObject = new JSONObject();
                        int errorCodeResult = 0;
                        try {
                            // Only errorCode 1 maps to success. If obj is empty, obj[0] is not a
                            // JSONObject, or errorCode is missing, errorCodeResult stays 0 and
                            // failure is reported. For example, {"errorCode":2} fails and is
                            // returned as the data, while a non-object result returns a fresh
                            // empty object.
                            resultJSONObject = (JSONObject)obj[0];
                            errorCodeResult = resultJSONObject.getInt("errorCode");
                        } catch (Exception e) {
                            LogUtil.e("error when put data", e);
                        }
                        listener.businessResult((errorCodeResult == 1) ? eBusinessResultCode.BusinessResultCode_Sucess : eBusinessResultCode.BusinessResultCode_Faild,resultJSONObject, null);
                    }
                },null, jsonObject);
            }catch (Exception e){
                e.printStackTrace();
                listener.businessResult(eBusinessResultCode.BusinessResultCode_Faild, null, null);
            }
            
        }else if (businessCode.equals(BIZCODE_FOR_CHECK_IF_SHOW_NOTIFICATION_GUIDE)) {
            Map<String, Object> map = new HashMap<>();
            String pageId = inJsonObj.optString("pageId", "");
            map.put("pageId", pageId);
            // The listener is handed to the notification utility, which sends the reply itself.
            NotificationsUtils.isShowNotificationGuide(map, false, listener);
        } else if (businessCode.equals(BIZCODE_FOR_OPEN_NOTIFICATION_GUIDE_ON_STATUS)) {
            Map<String, Object> map = new HashMap<>();
            String pageId = inJsonObj.optString("pageId", "");
            String status = inJsonObj.optString("status", "");
            map.put("pageId", pageId);
            // status is passed as a string, "" when absent, together with the listener, which the
            // utility uses to reply.
            NotificationsUtils.openNotificationGuide(status, map, listener);
        } else if (businessCode.equals(BIZCODE_FOR_CLOSE_NOTIFICATION_GUIDE_ON_STATUS)) {
            Map<String, Object> map = new HashMap<>();
            String pageId = inJsonObj.optString("pageId", "");
            String status = inJsonObj.optString("status", "");
            map.put("pageId", pageId);
            // status is passed as a string, "" when absent.
            NotificationsUtils.closeNotificationGuide(status, map);
        }else if(businessCode.equals(BIZCODE_CHINESETRANSLATE)){
            // An absent name is sent as "". The reply maps givenname to firstName and surname to
            // lastName, and always uses the success code, leaving errorCode in code for the page
            // to check.
            String name = inJsonObj.optString("name");
            Bus.callData(mUseActivity, "myctrip/chineseTranslate", name, new ChineseTranslateCallback() {
                @Override
                public void onTransResult(int errorCode, String surname, String givenname) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", errorCode);
                        jsonObject.put("firstName", givenname);
                        jsonObject.put("lastName", surname);
                    } catch (Exception e) {

                        LogUtil.e("error when put data", e);
                    }
                    listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, jsonObject, null);
                }
            });
        }else if(businessCode.endsWith(BIZCODE_FETCHWECHATAUTHCODE)){
            // The callback's JSONObject is forwarded unchanged as the reply data, and the trailing
            // true is passed on to the route as is.
            Bus.callData(mUseActivity, "login/fetchWXInfo", new CtripLoginManager.WechatUserInfoCallBack() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, jsonObject, null);
                }
            },true);
        }
        //如果在这里添加处理更多的业务逻辑，请在这里完成业务处理后，通过执行listener.businessResult()通知完成
    }


    /**
     * Gives native code the token last stored through setMobileToken without needing an instance,
     * or "" if none was set.
     */
    public static String getMobileToken(){
        return mobileToken;
    }
}
