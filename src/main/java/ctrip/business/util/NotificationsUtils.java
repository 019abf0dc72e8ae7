/*
 * Decides whether a page should show a prompt that guides the user to enable system notifications
 * or to bind and follow the WeChat account, logs each step to the action log, and records
 * dismissals. The local path combines the system notification switch with dismissal timestamps
 * kept in the "notification.info" preferences. The remote path first asks the server for the bind
 * and subscribe state, then answers an H5 listener with a status code under showNotificationGuide.
 * Dismissals are appended to a timestamp list that later checks read, and bind or follow clicks
 * store per-user times that hide the guide for a day. The static lastNotificationEnabled is shared
 * state that lets repeated checks log the moment the system switch turns on.
 */
package ctrip.business.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.Toast;

import com.ctrip.jkcar.h5.CtripH5Manager;
import com.ctrip.jkcar.h5.plugin.H5BusinessJob;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.provider.User;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知开启引导相关
 */
public class NotificationsUtils {

    /**
     * JSON key under which businessResult sends the status code; the codes below are the values a
     * listener receives and that the statusID arguments are compared against.
     */
    public static final String SHOW_NOTIFICATION_GUIDE_KEY = "showNotificationGuide";
    /**
     * Status codes: 0 hides the guide, 1 asks to enable notifications, 2 asks to bind and follow,
     * 3 asks only to follow, and 5 asks only to bind.
     */
    public static final String NOTIFICATION_DISMISS = "0";
    public static final String NOTIFICATION_MESSAGE = "1";
    public static final String NOTIFICATION_SHOW_BIND_FOLLOW = "2";
    public static final String NOTIFICATION_SHOW_FOLLOW = "3";
    public static final String NOTIFICATION_BIND_FOLLOW_XXXXXXXXX = "4";
    public static final String NOTIFICATION_SHOW_BIND = "5";

    /**
     * One preferences file holds both the dismissal timestamp list under "times" and the per-user
     * bind and follow click times.
     */
    private static final String SP_NAME = "notification.info";
    /**
     * Durations are in milliseconds and typed long; MONTH is 30 × 86,400,000 = 2,592,000,000,
     * which would not fit in an int.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final long WEEK = 7 * DAY;
    private static final long TWO_DAYS = 2 * DAY;
    private static final long THREE_DAYS = 3 * DAY;
    private static final long MONTH = 30 * DAY;
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";

    /**
     * Switch state seen by the previous logNotificationIfNeed call; it starts true, so the first
     * call only records the state and never logs a turn-on.
     */
    private static boolean lastNotificationEnabled = true;


    /**
     * Opens this app's system details page, where notifications can be switched on; NEW_TASK lets
     * the start work from a context that is not an activity. pageInfo is not read.
     */
    public static void openNotificationSettingPage(Map<String, Object> pageInfo) {
        Context context = getContext();
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        localIntent.setData(uri);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(localIntent);

    }

    /**
     * Dismissal of the plain guide: stamps the click time into the caller's map, logs it, and
     * appends the current time to the dismissal list, which pushes back the next prompt.
     */
    public static void closeNotificationGuide(Map<String,Object> pageInfo){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String clickTime = simpleDateFormat.format(new Date());
        pageInfo.put("clicktime",clickTime);
        CtripActionLogUtil.logCode("pushswitch_control_off", pageInfo);
        saveTimeList(System.currentTimeMillis(), getContext());

    }

    /**
     *
     * 引导用户去打开通知时，打点
     */
    public static void openNotificationGuide(Map<String,Object> pageInfo){


        // Only logs the accept click with a timestamp; unlike the status-code overload, it neither
        // opens settings nor stores any time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String clickTime = simpleDateFormat.format(new Date());
        pageInfo.put("clicktime",clickTime);
        CtripActionLogUtil.logCode("pushswitch_control_on", pageInfo);


    }

    /**
     * 本地逻辑，是否弹出引导
     *
     * @param pageInfo 传入的页面信息
     * @return 是否弹出
     */

    public static boolean isShowNotificationGuide(Map<String, Object> pageInfo) {
        Context context = getContext();
        CtripActionLogUtil.logCode("pushswitch_control_call", new HashMap<String, Object>(pageInfo));

        String pageId = (String) pageInfo.get("pageId");
        // True only when system notifications are off and the page's dismissal intervals have
        // passed.
        boolean ret = isShowNotificationGuideInternal(context, pageId);

        if(ret){//弹出引导弹框时
            CtripActionLogUtil.logCode("pushswitch_control_show", new HashMap<String, Object>(pageInfo));
        }
        // Runs whether or not the guide is shown, so a switch turned on since the last check still
        // gets logged.
        logNotificationIfNeed(pageInfo);
        return ret;
    }

    /**
     * 是否要绑定账号，或关注服务号，或打开通知开关等
     * @param statusID
     * @param pageInfo
     * @param listener
     */
    public static void openNotificationGuide(String statusID,Map<String,Object> pageInfo,H5BusinessJob.BusinessResultListener listener){
        // Acts on the status code the listener received earlier: 2 or 5 starts binding and stores
        // the bind time, 3 opens the follow page and stores the follow time, and 1 opens settings.
        // Any other code only stamps clicktime into pageInfo.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String clickTime = simpleDateFormat.format(new Date());
        pageInfo.put("clicktime",clickTime);

        if(NOTIFICATION_SHOW_BIND_FOLLOW.equals(statusID) || NOTIFICATION_SHOW_BIND.equals(statusID)){//绑定账号

            bindWeChat(pageInfo,listener,null);
            CtripActionLogUtil.logCode("pushswitch_control_wechaton", pageInfo);
            // The stored bind time makes the remote check hide the guide for one day once the
            // account reports as both bound and subscribed.
            saveWXTime(getWXBindTimeSpKey());

        }else if(NOTIFICATION_SHOW_FOLLOW.equals(statusID)){//关注公众号

            openWechatFollowPage();
            CtripActionLogUtil.logCode("pushswitch_control_followon", pageInfo);
            saveWXTime(getWXFollowTimeSpKey());

        }else if(NOTIFICATION_MESSAGE.equals(statusID)){//打开通知

            openNotificationSettingPage(pageInfo);
            CtripActionLogUtil.logCode("pushswitch_control_on", pageInfo);

        }
    }
    /**
     * Every dismissal, whatever its code, goes into the same timestamp list, so all guide kinds
     * share one back-off; only the log code depends on statusID.
     */
    public static void closeNotificationGuide(String statusID,Map<String,Object> pageInfo){

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String clickTime = simpleDateFormat.format(new Date());
        pageInfo.put("clicktime",clickTime);
        saveTimeList(System.currentTimeMillis(), getContext());
        if(NOTIFICATION_SHOW_BIND_FOLLOW.equals(statusID) || NOTIFICATION_SHOW_BIND.equals(statusID)){

            CtripActionLogUtil.logCode("pushswitch_control_wechatoff", pageInfo);

        }else if(NOTIFICATION_SHOW_FOLLOW.equals(statusID)){

            CtripActionLogUtil.logCode("pushswitch_control_followoff", pageInfo);

        }else if(NOTIFICATION_MESSAGE.equals(statusID)){

            CtripActionLogUtil.logCode("pushswitch_control_off", pageInfo);
        }
    }


    /**
     * 结合微信绑定、关注状态判断要展示的引导类型，结果通过listener返回
     *
     * @param pageInfo
     * @param isBindWXBack
     * @param listener
     */
    public static void isShowNotificationGuide(Map<String,Object> pageInfo,boolean isBindWXBack,H5BusinessJob.BusinessResultListener listener){

        // A null pageInfo returns without calling the listener at all.
        if (pageInfo == null){
            return;
        }

        //消息列表只走本地判断逻辑
        if("IM_messagelist".equals(pageInfo.get("pageId"))){
            // The message list skips the server and answers 1 or 0 from the local
            // switch-and-interval check, which does its own logging.
            boolean ret = isShowNotificationGuide(pageInfo);
            businessResult(listener,ret?"1":"0");
            return;
        }

        CtripActionLogUtil.logCode("pushswitch_control_call", new HashMap<String, Object>(pageInfo));

        //从微信绑定返回时跳过时间限制，直接调用微信状态接口判断
        if(isBindWXBack || isTimeToShowGuide(getContext(), (String) pageInfo.get("pageId"))){

            // Coming back from binding skips the dismissal back-off; otherwise, when the intervals
            // have not passed, the else branch answers 0 without sending a request.
            getWxUserStateFromRemote(new WXUserStateCallBack() {

                @Override
                public void notifyCallback(boolean ifErro, boolean isAccountBind, boolean isSubscribe) {

                    // On error, including when no user is logged in, the guide is hidden.
                    if(ifErro){
                        businessResult(listener, NOTIFICATION_DISMISS);
                    }else {

                        //如果是从微信绑定页面返回，是否绑定要进行一下修改
                        if (isBindWXBack){
                            // After returning from the bind flow, the account is treated as bound
                            // whatever the server reported.
                            isAccountBind = true;
                        }

                        List<Long> wxConfigTimes = getWXTimes();
                        // Index 0 is this user's last bind click and index 1 the last follow
                        // click; 0 means none was stored.
                        long wxBindTime = wxConfigTimes.get(0);
                        long wxFollowTime = wxConfigTimes.get(1);
                        long currunTime = System.currentTimeMillis();

                        //绑定账号或者关注了公众号，还在有效期内
                        boolean isBindIntervalTime = isAccountBind && wxBindTime > 0 && (currunTime - wxBindTime < DAY);
                        boolean isWxFollowIntervalTime = isSubscribe && wxFollowTime > 0 && (currunTime - wxFollowTime < DAY);
                        // Bound and subscribed, with either click inside the last day, hides the
                        // guide. For example, a bind click 3 hours ago gives currunTime -
                        // wxBindTime = 10,800,000, which is under 86,400,000, so the answer is 0.
                        // After a day, the next branch checks the system switch instead.
                        if (isAccountBind && isSubscribe && (isBindIntervalTime || isWxFollowIntervalTime)){//已绑定并关注，且在有效期内

                            businessResult(listener, NOTIFICATION_DISMISS);

                        }else if (isAccountBind && isSubscribe){

                            // Once the account is bound and subscribed, the only remaining prompt
                            // is the system switch: 0 if it is on, 1 if it is off.
                            boolean ret = isNotificationEnabled(getContext());
                            businessResult(listener, ret ? NOTIFICATION_DISMISS : NOTIFICATION_MESSAGE);
                            if(!ret){//引导打开通知弹框时
                                CtripActionLogUtil.logCode("pushswitch_control_show", new HashMap<String, Object>(pageInfo));
                            }
                            logNotificationIfNeed(pageInfo);

                        }else if (!isAccountBind) {//未绑定
                            // Not bound: 5 asks only to bind when already subscribed, and 2 asks
                            // to bind and follow.
                            businessResult(listener, isSubscribe ? NOTIFICATION_SHOW_BIND : NOTIFICATION_SHOW_BIND_FOLLOW);
                            CtripActionLogUtil.logCode("pushswitch_control_wechatshow", new HashMap<String, Object>(pageInfo));

                        }else if (isAccountBind && !isSubscribe) {//绑定未关注
                            //是否是从微信绑定页返回
                            if (isBindWXBack){
                                // Right after binding, the follow page opens at once instead of
                                // showing a follow prompt.
                                businessResult(listener, NOTIFICATION_DISMISS);
                                //未关注的情况下直接去关注
                                openWechatFollowPage();
                            }else{
                                businessResult(listener, NOTIFICATION_SHOW_FOLLOW);
                                CtripActionLogUtil.logCode("pushswitch_control_followshow", new HashMap<String, Object>(pageInfo));
                            }

                        }
                    }
                }
            });

        }else{
            // Back-off not yet elapsed: hide the guide without contacting the server.
            businessResult(listener, NOTIFICATION_DISMISS);
        }

    }


    /**
     * 打开服务号关注页
     *
     */
    private static void openWechatFollowPage() {

        // A current activity is needed to host the H5 page; without one, nothing opens.
        if(getCurrentActivity()!=null){
            String h5UrlPath = "";
            // Production and test environments use different hosts for the same follow page.
            if (Env.isProductEnv()){
                h5UrlPath = "https://m.travelapp.example/webapp/myaccount/mini/wechat_follow";
            }else {
                h5UrlPath = "http://m.fat.qa.travelapp.example/webapp/myaccount/mini/wechat_follow";
            }
            CtripH5Manager.openUrl(getCurrentActivity(), h5UrlPath, null);
        }
    }

    /**
     * 绑定微信
     *
     *
     */
    public static void bindWeChat(final Map<String,Object> pageInfo,final H5BusinessJob.BusinessResultListener listener,final WXBindCallBack wxBindCallBack){

        // Without a current activity, the bind flow is not started and neither callback fires.
        if(getCurrentActivity()!=null){
            Bus.callData(getCurrentActivity(), "login/bindWechat", new CtripLoginManager.BindWechatCallBack() {

                @Override
                public void onResponse(int resultCode, String msg) {

                    // Each result code shows a toast: 0 is success, 2 is cancelled, 205 means
                    // already bound to another account, and 1 or any other code shows the returned
                    // message.
                    if (resultCode == 0) {
                        showToast("绑定成功");
                    } else if (resultCode == 1) {
                        showToast(msg);
                    } else if (resultCode == 2) {
                        showToast("已取消");
                    } else if (resultCode == 205) {
                        showToast("该账号已绑定其他悦行账号");
                    } else {
                        showToast(msg);
                    }

                    // The optional callback receives every result code, not only success.
                    if (wxBindCallBack != null){//返回微信绑定结果
                        wxBindCallBack.wxBindResult(resultCode);
                    }

                    //绑定成功后，重新判断引导状态
                    if (resultCode == 0 && listener != null ){

                        // On success the listener first gets 0 to hide the current guide, then the
                        // remote check reruns with isBindWXBack true, which can send it a second
                        // status such as 1.
                        businessResult(listener,NOTIFICATION_DISMISS);

                        isShowNotificationGuide(pageInfo,true,listener);

                    }

                }
            });
        }
    }
    /**
     * Receives the raw result code from bindWeChat.
     */
    interface WXBindCallBack {

        void wxBindResult(int wxBindCode);

    }


    /**
     * Wraps status as a one-key JSON object and reports it to the listener with the success code;
     * a null listener makes this a no-op.
     */
    private static void businessResult(H5BusinessJob.BusinessResultListener listener,String status){
        if (listener!=null){
            JSONObject jObject = new JSONObject();
            try{
                jObject.put(SHOW_NOTIFICATION_GUIDE_KEY,status);
            } catch (Exception e){
                LogUtil.e("error when put data",e);
            }
            listener.businessResult(H5BusinessJob.eBusinessResultCode.BusinessResultCode_Sucess, jObject, null);
        }
    }

    /**
     * 微信绑定、关注状态获取接口回调方法
     */
    interface WXUserStateCallBack {

        /**
         * When ifErro is true, the state is unknown; the other two flags are then passed as true,
         * and isShowNotificationGuide does not read them.
         */
        void notifyCallback(boolean ifErro,boolean isAccountBind,boolean isSubscribe);

    }

    /**
     * Tag of the in-flight state request, kept so that each new call cancels the previous request
     * before sending its own.
     */
    private static String wxUserStateTAG;
    private static final int DEFAULT_TIMEOUT = 5000;//请求超时时间5s
    /**
     * 微信是否绑定 是否订阅接口
     */
    public static void getWxUserStateFromRemote(final WXUserStateCallBack callBack) {

        //取消上次的请求
        if (StringUtil.isNotEmpty(wxUserStateTAG)) {
            // The previous request is cancelled even when callBack is null.
            SOAHTTPHelperV2.getInstance().cancelRequest(wxUserStateTAG);
        }

        if (callBack == null) {
            return;
        }

        String UID = User.getUserID();
        // Without a logged-in user, an error is reported at once and no request is sent.
        if (StringUtil.isEmpty(UID)) {
            callBack.notifyCallback(true,true,true);
            return;
        }
        Map<String, Object> request = new HashMap<>();
        request.put("UID", UID);

        BaseHTTPRequest baseHTTPRequest = BaseHTTPRequest.buildReqeust("12429/json/getWXUserStateByUID", request);
        baseHTTPRequest.setTimeout(DEFAULT_TIMEOUT);
        wxUserStateTAG = SOAHTTPHelperV2.getInstance().sendRequest(baseHTTPRequest, new SOAHTTPHelperV2.HttpCallback<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onFailed(BaseHTTPRequest requst, Exception e) {

                callBack.notifyCallback(true,true,true);

            }

            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject object) {

                try {
                    String result  = object.toJSONString();
                    // The response is reparsed as org.json so that optInt and optBoolean give 0
                    // and false for missing fields; a missing errorCode therefore counts as
                    // success.
                    org.json.JSONObject responseData = new org.json.JSONObject(result);
                    int errorCode = responseData.optInt("errorCode");

                    if (errorCode ==  0) {

                        boolean isAccountBind = responseData.optBoolean("isAccountBind");
                        boolean isSubscribe = responseData.optBoolean("isSubscribe");

                        callBack.notifyCallback(false,isAccountBind,isSubscribe);

                    }else{
                        // A non-zero errorCode, like a parse failure below, is reported as an
                        // error.
                        callBack.notifyCallback(true,true,true);
                    }

                } catch (Exception e) {
                    callBack.notifyCallback(true,true,true);
                }
            }

        });
    }

    /**
     * 统计系统通知开启状态的变化，由关闭变为开启时打点
     *
     * @param pageInfo 传入的页面信息
     */
    public static void logNotificationIfNeed(Map<String, Object> pageInfo) {
        // Logs pushswitch_turn_on only on an off-to-on change between two calls. If the previous
        // call saw false and this one sees true, it logs; if the previous call saw true, it only
        // records the state.
        if (!lastNotificationEnabled) {
            Context context = getContext();
            lastNotificationEnabled = isNotificationEnabled(context);
            if (lastNotificationEnabled && pageInfo != null) {
                CtripActionLogUtil.logCode("pushswitch_turn_on", new HashMap<String, Object>(pageInfo));
            }
        } else {
            Context context = getContext();
            lastNotificationEnabled = isNotificationEnabled(context);
        }

    }

    private static void showToast(String toastStr) {
        // Toasts need a current activity; otherwise the message is dropped.
        if (getCurrentActivity()!=null) {
            Toast.makeText(getCurrentActivity(), toastStr, Toast.LENGTH_LONG).show();
        }
    }


    private static Context getContext(){
        return FoundationContextHolder.getContext();
    }

    private static Context getCurrentActivity(){
        return FoundationContextHolder.getCurrentActivity();
    }


    /**
     * 是否应该显示引导，考虑系统通知是否打开，以及弹出时间间隔控制
     *
     * @param context  上下文
     * @param pageId   页面id
     * @return 弹窗结果
     */
    private static boolean isShowNotificationGuideInternal(Context context, String pageId) {
        // When notifications are already on, the guide is never shown, whatever the intervals.
        if (!isNotificationEnabled(context)) {
            // 时间间隔控制逻辑
            return isTimeToShowGuide(context, pageId);
        } else {
            return false;
        }
    }


    /**
     * 根据最近两次关闭引导的时间判断是否到了再次弹出的时间：
     *
     * 消息列表、231032：间隔一周有效，弹窗后间隔20天有效
     *
     * 我的页面：间隔1月有效，弹窗后间隔1月有效
     *
     * 其他：间隔3天有效，弹窗后间隔20天有效
     *
     * @param context 上下文
     * @param pageId  页面id
     * @return 是否要弹引导
     */
    private static boolean isTimeToShowGuide(Context context, String pageId) {
        // The list comes back newest first, so index 0 is the latest dismissal and index 1 the one
        // before it.
        List<Long> pushTimeList = getTimeList(context);
        boolean result = false;
        if (!pushTimeList.isEmpty()) {
            long lastPushTime = pushTimeList.get(0);
            // With only one dismissal, -1 makes currentTime - lastLastPushTime huge, so only the
            // first interval matters.
            long lastLastPushTime = -1L;
            if (pushTimeList.size() > 1) {
                lastLastPushTime = pushTimeList.get(1);
            }
            long currentTime = System.currentTimeMillis();
            long[] interval = getIntervalTime(pageId);
            // With the default 3- and 20-day intervals, dismissals 4 and 25 days ago give 4 > 3
            // and 25 > 20, so the result is true. Dismissals 4 and 10 days ago fail the second
            // test, which keeps the guide hidden until 20 days after the older one. With no
            // dismissal at all, the guide shows.
            result = currentTime - lastPushTime > interval[0] && currentTime - lastLastPushTime > interval[1];
        } else {
            result = true;
        }
        return result;
    }

    private static long[] getIntervalTime(String pageId)
    {
        // Index 0 is the minimum time since the latest dismissal and index 1 the minimum since the
        // one before. Page ids match ignoring case, and a null or unknown id gets 3 and 20 days.
        long[] intervals = new long[2];
        if("IM_messagelist".equalsIgnoreCase(pageId)){
            intervals[0] = WEEK;
            intervals[1] = 20 * DAY;
        }else if("myctirp_home".equalsIgnoreCase(pageId)){

            intervals[0] = MONTH;
            intervals[1] = MONTH;

        }else if("231032".equalsIgnoreCase(pageId)){
            intervals[0] = WEEK;
            intervals[1] = 20 * DAY;
        }else{
            intervals[0] = THREE_DAYS;
            intervals[1] = 20 * DAY;
        }
        return intervals;
    }


    private static void saveTimeList(long timestamp, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Reads the stored list and adds timestamp. Entries or strings that cannot be parsed are
        // dropped rather than failing the save.
        String pushTime = sharedPreferences.getString("times", "[]");
        List<Long> timeList = new ArrayList<Long>();
        try {
            JSONArray jsonArray = new JSONArray(pushTime);
            int length = jsonArray.length();
            for (int i = 0; i < length; ++i) {
                try {
                    timeList.add(jsonArray.getLong(i));
                } catch (JSONException ignored) {
                }
            }
        } catch (JSONException ignore) {
        }
        timeList.add(timestamp);
        // Sorting then reversing keeps the list newest first, the order isTimeToShowGuide relies
        // on.
        Collections.sort(timeList);
        Collections.reverse(timeList);
        // Only the two newest entries are ever read, so the cap of 10 just bounds storage.
        if (timeList.size() > 10) {
            timeList = timeList.subList(0, 10);
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        JSONArray jsonArray = new JSONArray();
        for (Long time : timeList) {
            jsonArray.put(time);
        }
        editor.putString("times", jsonArray.toString());
        editor.apply();

    }


    private static List<Long> getTimeList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String pushTime = sharedPreferences.getString("times", "[]");
        List<Long> timeList;
        try {
            JSONArray jsonArray = new JSONArray(pushTime);
            timeList = new ArrayList<Long>();
            int length = jsonArray.length();
            for (int i = 0; i < length; ++i) {
                try {
                    timeList.add(jsonArray.getLong(i));
                } catch (JSONException ignored) {
                }
            }
            Collections.sort(timeList);
            Collections.reverse(timeList);
        } catch (JSONException ignore) {
            // A stored string that cannot be parsed yields an immutable empty list, which
            // isTimeToShowGuide treats as never dismissed.
            timeList = Collections.emptyList();
        }
        return timeList;
    }


    /**
     * The key includes the user id, so bind and follow times are tracked per account.
     */
    private static void saveWXTime(String key) {

        SharedPreferences sharedPreferences = getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, System.currentTimeMillis());
        editor.apply();
    }

    private static List<Long> getWXTimes() {
        List<Long> times = new ArrayList<>();
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        times.add(sharedPreferences.getLong(getWXBindTimeSpKey(), 0));
        times.add(sharedPreferences.getLong(getWXFollowTimeSpKey(), 0));

        return times;
    }


    /**
     * 存绑定微信时间时的Key
     */
    private static String getWXBindTimeSpKey() {
        return User.getUserID() + "WXbindTime";
    }

    /**
     * 存关注微信时间时的Key
     */
    private static String getWXFollowTimeSpKey() {
        return User.getUserID() + "WXfollowTime";
    }


    /**
     * 系统通知是否打开，4.4以下版本默认返回true
     *
     * @param context 上下文
     * @return 是否开启
     */
    private static boolean isNotificationEnabled(Context context) {

        // Defaults to true: below API 19, or if the check throws, notifications count as enabled,
        // which suppresses the local guide.
        boolean enabled = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
                enabled = notificationManagerCompat.areNotificationsEnabled();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return enabled;
    }


}
