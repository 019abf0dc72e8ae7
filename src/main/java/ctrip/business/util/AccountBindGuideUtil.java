/*
 * Decides whether to show a dialog that asks the user to bind a WX account, shows it, and reports
 * result codes to an optional listener. The public entry point logs a UBT event and checks a
 * close-time frequency limit stored in SharedPreferences. It then asks a remote service for the
 * bind state, and only a successful reply saying the account is not bound leads to the dialog. The
 * static isShow flag stops a second dialog from opening while one is up. Closing the dialog
 * records a timestamp, and that timestamp feeds the next frequency check.
 */
package ctrip.business.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.jikecar.R;
import com.ctrip.jkcar.base.ui.notification.AccountBindGuideDialog;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.login.provider.User;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.FoundationContextHolder;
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

//绑定弹窗工具类，在需要弹绑定弹窗的地方调用checkIfShowAccountBindAlertWithType
// 第一个参数是需要显示的activity，不要传不在前台的activity给弹窗使用
// 第二个参数是绑定账号的类型
// 第三个参数是UBT记录的页面ID
// 第四个参数是AccountBindShowResult，展示结果的回调方法，可以为null
// 回调的resultCallBack参数取值见下面定义的几个值
public class AccountBindGuideUtil {

    /**
     * 展示结果的监听
     */
    public interface AccountBindShowResult {
        /**
         * Receives one of the five result codes below. One entry call can trigger it more than
         * once: 1 when the dialog appears, then later 2, 3 or 4 for each click.
         */
        void resultCallBack(int resultCode);
    }

    //绑定弹窗展示的四种结果
    private static final int CTAccountBindAlertViewNoShow = 0; //没有显示
    private static final int CTAccountBindAlertViewShow = 1; //展示了
    private static final int CTAccountBindAlertViewShowClickClose = 2; //展示了+用户点击了关闭按钮
    private static final int CTAccountBindAlertViewShowClickBindFailed = 3; //展示了+用户点击了绑定按钮+绑定失败
    private static final int CTAccountBindAlertViewShowClickBindSuccess = 4; //展示了+用户点击了绑定按钮+绑定成功

    //绑定账号的类型
    public static final int ACCOUNT_BINDT_YPE_WECHAT = 0;//微信

    /**
     * Holds the tag returned by sendRequest for the latest state request. The next state request
     * uses it to cancel this one first.
     */
    private static String wxUserStateTAG;//请求后台服务的TAG

    /**
     * Static, so it is shared by every caller and activity. It is set right after show() and
     * cleared only by the dialog's dismiss listener.
     */
    private static boolean isShow = false;//是否显示了微信绑定弹框（防止连续多次显示）

    private static final int DEFAULT_TIMEOUT = 5000;//请求超时时间（毫秒）

    /**
     * 入口了：当有需要引导绑定的逻辑的时候请调用checkIfShowAccountBindAlertWithType首选
     * @param activity 需要显示的activity context
     * @param type 绑定账号的类型
     * @param pageId UBT记录页面ID
     * @param resultListener 弹框展示结果的回调，不需要可传null
     */
    public static void checkIfShowAccountBindAlertWithType(final Activity activity, int type, String pageId,
                                                           final AccountBindShowResult resultListener){
        // For any other type nothing is logged, nothing is shown and resultListener is never
        // called.
        if (type == ACCOUNT_BINDT_YPE_WECHAT ) {
            //构造请求相关的数据，请勿修改！！！
            final Map<String, Object> map = new HashMap<String, Object>();
            map.put("pageId", pageId);//这个参数固定写法（用于UBT统计）
            // Logged before the frequency check, so every call is recorded whether or not the
            // dialog ends up showing.
            CtripActionLogUtil.logCode("pushswitch_control_wechat_call",map);
            // Uses the application context rather than the activity, so the frequency check still
            // runs when activity is null.
            if (!isTimeToShowGuide(FoundationContextHolder.getApplication(),pageId)){
                //未达到频率限制不显示弹框，回调并返回
                if (resultListener != null){
                    resultListener.resultCallBack(CTAccountBindAlertViewNoShow);
                }
                return;
            }
            //是否显示了引导绑定弹框的判断规则：
            //后台服务明确返回已绑定和超时/失败的情况下不展示弹框
            getWxUserStateFromRemote(new NotificationsUtils.WXUserStateCallBack() {
                @Override
                public void notifyCallback(boolean ifErro, boolean isAccountBind, boolean isSubscribe) {
                    if(activity == null
                            || ifErro
                            || isAccountBind){
                        //activity为空，超时/失败的情况，已绑定的情况，不展示绑定引导弹框
                        //不展示弹框，回调并返回
                        if (resultListener != null){
                            resultListener.resultCallBack(CTAccountBindAlertViewNoShow);
                        }
                    }else{
                        //展示弹框
                        showWXBindGuideDialog(activity,map,resultListener);
                    }
                }
            });
        }
    }


    /**
     * 调此方法弹出讲引导用户绑定微信的弹窗。
     * 使用者可以修改弹窗的内容，按钮的文案，但是ubt相关的内容不可修改！！！
     * @param context
     * @param map
     */
    private static void showWXBindGuideDialog(final Context context, final Map<String, Object> map, final AccountBindShowResult resultListener){

        if (!isShow){
            final AccountBindGuideDialog.BindGuideDialogListener listener = new AccountBindGuideDialog.BindGuideDialogListener() {
                @Override
                public void onConfimClick(final AccountBindGuideDialog dialog1) {

                    // The map is the same object logged at entry, so clicktime stays in it and is
                    // overwritten by a later close click.
                    map.put("clicktime", getCurrentTimeForLog());//这个参数固定写法（用于UBT统计）
                    CtripActionLogUtil.logCode("pushswitch_control_wechat_bind",map);

                    //绑定微信
                    NotificationsUtils.bindWeChat(map, null, new NotificationsUtils.WXBindCallBack() {
                        @Override
                        public void wxBindResult(int code) {
                            //绑定回调
                            try {
                                if (code == 0) {
                                    //绑定成功
                                    try {
                                        // Exceptions from dismiss are swallowed so the success
                                        // callback below still runs.
                                        dialog1.dismiss();
                                    } catch (Exception e) {
                                    }
                                    if (resultListener != null){
                                        resultListener.resultCallBack(CTAccountBindAlertViewShowClickBindSuccess);
                                    }
                                } else {
                                    //绑定失败的回调
                                    if (resultListener != null){
                                        resultListener.resultCallBack(CTAccountBindAlertViewShowClickBindFailed);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }

                @Override
                public void onDialogCancle() {
                    //点击取消，记录关闭时间
                    saveTimeList(System.currentTimeMillis(),FoundationContextHolder.getApplication());

                    if (resultListener != null){
                        resultListener.resultCallBack(CTAccountBindAlertViewShowClickClose);
                    }
                    map.put("clicktime", getCurrentTimeForLog());//这个参数固定写法（用于UBT统计）
                    CtripActionLogUtil.logCode("pushswitch_control_close",map);
                }
            } ;
            // The dialog is built on the context passed in, which is the caller's activity.
            AccountBindGuideDialog mDialog = new AccountBindGuideDialog.Builder(context)
                    .setAlertIcon(R.drawable.wx_guide_icon)//设置icon
                    .setAlertTitle(context.getResources().getString(R.string.wx_bind_guide_title))//设置alert标题
                    .setAlertMessage(context.getResources().getString(R.string.wx_bind_guide_msg))//设置alert的描述信息
                    .setOnHandleListener(listener)
                    .create();
            mDialog.show();
            // Set only after show() returns. If show() throws, isShow stays false.
            isShow = true;
            // Every dismissal resets the flag, including the dismiss after a successful bind, so a
            // later entry call can show the dialog again.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //弹框关闭后允许再次展示
                    isShow = false;
                }
            });
            //成功显示之后的回调
            //反馈到外部调用处
            CtripActionLogUtil.logCode("pushswitch_control_wechat_followshow",map);
            // Code 1 is sent as soon as the dialog is shown, before any click result.
            if (resultListener != null){
                resultListener.resultCallBack(CTAccountBindAlertViewShow);
            }
        }

    }

    private static String getCurrentTimeForLog() {
        // Formats the device's local time as year-month-day hour:minute:second. A new formatter is
        // created on every call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    //请求服务端微信绑定及关注订阅号状态的接口
    private static void getWxUserStateFromRemote(final NotificationsUtils.WXUserStateCallBack callBack) {
        // The previous request is cancelled before the null check on callBack, so even a call with
        // a null callback cancels it.
        if (StringUtil.isNotEmpty(wxUserStateTAG)) {
            SOAHTTPHelperV2.getInstance().cancelRequest(wxUserStateTAG);
        }
        if (null == callBack) {
            return;
        }
        // An empty user ID means no one is logged in. It is reported as error plus already bound,
        // so no dialog is shown.
        final String UID = User.getUserID() ;
        if (StringUtil.isEmpty(UID)) {
            //当未登录状态下的判断流程
            //按照默认已绑定不弹框处理
            callBack.notifyCallback(true,true,true);
            return;
        }
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("UID", UID);
        // Posts the UID to the service path shown, and the call fails after DEFAULT_TIMEOUT, which
        // is 5000 ms.
        BaseHTTPRequest baseHTTPRequest = BaseHTTPRequest.buildReqeust("12429/json/getWXUserStateByUID", request);
        baseHTTPRequest.setTimeout(DEFAULT_TIMEOUT);
        wxUserStateTAG = SOAHTTPHelperV2.getInstance().sendRequest(baseHTTPRequest,new SOAHTTPHelperV2.HttpCallback<JSONObject>() {

            @Override
            public void onFailed(BaseHTTPRequest request, Exception e){
                //按照超时/失败的情况处理
                //按照默认已绑定不弹框处理
                callBack.notifyCallback(true,true,true);
            }

            @Override
            public void onSuccess(JSONObject object) {
                try{
                    // Turns the fastjson object into text and parses it again with org.json so the
                    // opt getters can be used. A missing errorCode reads as 0, and a missing
                    // isAccountBind reads as false.
                    String result = object.toJSONString();
                    org.json.JSONObject responseData = new org.json.JSONObject(result);
                    if(responseData.optInt("errorCode")==0){
                        boolean isAccountBind = responseData.optBoolean("isAccountBind");
                        boolean isSubscribe = responseData.optBoolean("isSubscribe");
                        //返回后台请求后的绑定状态
                        callBack.notifyCallback(false,isAccountBind,isSubscribe);
                    } else {
                        //按照超时/失败的情况处理
                        //按照默认已绑定不弹框处理
                        callBack.notifyCallback(true,true,true);
                    }
                }catch(Exception e){
                    //按照超时/失败的情况处理
                    //按照默认已绑定不弹框处理
                    callBack.notifyCallback(true,true,true);
                }
            }
        });
    }

    private static Context getCurrentActivity(){
        return  FoundationContextHolder.getCurrentActivity();
    }

    /**
     * 校验是否达到了显示绑定弹窗的频率
     * @return boolean true是显示，false是不显示
     */
    private static boolean isTimeToShowGuide(Context context, String pageId){

        // The dialog may show only if the newest close is more than 7 days old and the second
        // newest is more than 20 days old. For example, closes 8 and 15 days ago give 8 > 7, which
        // passes, and 15 > 20, which fails, so nothing is shown.
        boolean canShow = false;
        // A null context means no dialog.
        if (context == null){
            return false;
        }

        // getTimeList returns the times newest first. A read error gives an empty list, which
        // counts as never closed and allows the dialog.
        List<Long> list = getTimeList(context);
        if (!list.isEmpty()){
            //有保存记录的情况下校验是否达到频率
            long nearestTime = list.get(0);
            // With only one recorded close this stays -1, so currentTime minus -1 is far above 20
            // days and the second test always passes.
            long secNearestTime = -1;
            if (list.size() > 1){
                secNearestTime = list.get(1);
            }

            long currentTime = System.currentTimeMillis();

            //这里的days是用于计算间隔时间的封装
            long []days = getIntervalTime(pageId);
            if (currentTime - nearestTime > days[0]
                    && currentTime - secNearestTime > days[1]){
                canShow = true;
            }
        }else{
            //未保存展示时间的情况
            canShow = true;
        }
        return canShow;
    }
    /**
     * 24*60*60*1000 = 86,400,000 ms, one day.
     */
    private static final long DAY = (long)24*60*60*1000;
    //控制两个间隔展示频率的7天和20天的毫秒时间
    private static long[] getIntervalTime(String pageId){
        //1元素是距上次关闭的最小间隔，2元素是距上上次关闭的最小间隔，
        //数组长度不低于要对比时间的个数，以防越界
        long []days = {7*DAY,20*DAY};
        return days;
    }
    //-----------------------------------------频率设置区域-------------------------------------

    private static final String SP_NAME = "bindGuide_info_sp";//shareprefrence的名字
    /**
     * The stored value is a JSON array string of epoch-millisecond close times, newest first, with
     * at most 10 entries.
     */
    private static final String CLOS_KEY_NAME = "bindGuide_close_key";//记录关闭

    /**
     * 记录关闭的时间
     * @param time 时间
     * @param context 用于获取SharedPreferences的上下文（通过application）
     */
    private static void saveTimeList(long time, Context context){
        if (context == null){
            return;
        }
        // saveTimeList and getTimeList share this private prefs file.
        SharedPreferences sps= context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        // A missing key reads as "[]", an empty history.
        String data = sps.getString(CLOS_KEY_NAME, "[]");

        List<Long> list = new ArrayList<Long>();
        try {

            // If the stored text cannot be parsed, the whole history is dropped and only the new
            // time is kept. Entries that are not numbers are skipped one by one.
            JSONArray array = new JSONArray(data);
            for (int i = 0, length = array.length(); i < length; i++){
                try {
                    Long number = array.getLong(i);
                    list.add(number);
                }catch (JSONException e){
                }
            }
        }catch (JSONException e){
        }
        list.add(time);

        // Sorting and then reversing leaves the times in descending order, newest first. Duplicate
        // times are kept.
        Collections.sort(list);
        Collections.reverse(list);
        // For example, 10 stored times plus the new one make 11. subList(0,10) then drops the
        // oldest. Only the first two entries are ever read by the check.
        if (list.size() > 10){
            list = list.subList(0,10);//最多只存储10个值，多的截取
        }
        SharedPreferences.Editor editor = sps.edit();
        JSONArray array = new JSONArray();
        for (Long number : list){
            array.put(number);
        }
        editor.putString(CLOS_KEY_NAME, array.toString());
        // apply() updates the in-memory prefs at once and writes to disk in the background, so the
        // next read already sees the new list.
        editor.apply();
    }

    /**
     * 获得保存的记录关闭的时间
     * 根据时间排好序，最接近的一次在集合的第一个元素
     * @param context 用于获取SharedPreferences的上下文
     * @return 返回存储的具体的值
     */
    private static List<Long> getTimeList(Context context){
        List<Long> list;
        try {
            // A null context throws inside this try and falls through to the empty-list result.
            SharedPreferences sps= context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

            String data = sps.getString(CLOS_KEY_NAME, "[]");
            JSONArray array = new JSONArray(data);
            list = new ArrayList<Long>();
            for (int i = 0, length = array.length(); i < length; i++){
                try {
                    Long number = array.getLong(i);
                    list.add(number);
                }catch (JSONException e){
                }
            }
            //根据时间大小大到小排列
            Collections.sort(list);
            Collections.reverse(list);
        }catch (Exception e){
            // This empty list is immutable. Callers only read it.
            list = Collections.emptyList();
        }
        return list;
    }
}
