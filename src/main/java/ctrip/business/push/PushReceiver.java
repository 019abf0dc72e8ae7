/*
 * Handles a push-message broadcast: it reads the message fields from intent extras, takes a
 * business type from the JSON in the ext extra, updates the launcher badge, then routes by that
 * type. Some types are handed to other modules through Bus, and some build a launch intent for
 * CtripBootActivity. Unmatched types either get a launch intent from jurl or are rebroadcast
 * within the app's own package. A system notification is posted only at the end, and only if the
 * push setting is on, the body is non-empty and a launch intent was built; any exception is caught
 * and printed.
 */
package ctrip.business.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import ctrip.android.basebusiness.utils.BadgeUtil;
import ctrip.android.bus.Bus;
import com.ctrip.jkcar.activity.CtripBootActivity;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.database.UserSettingUtil;
import ctrip.business.notification.NotificationUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送广播接收器
 *
 */
public class PushReceiver extends BroadcastReceiver {
    private static final String TAG_PUSH_RECEIVER = "PushReceiver";
    /**
     * Extra keys set on the launch intents below: FROM_MARKETING_AD by type 512, and
     * FROMPUSHINTENT and ADDITION by types 32 and 64.
     */
    public static String FROM_MARKETING_AD = "FROM_MARKETING_AD";
    public static String FROMPUSHINTENT = "FromPushIntent";
    public static String ADDITION = "Addition";
    public static String MESSAGE = "Message";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (null == intent) {
                return;
            }

            //////////////////日志信息/////////////////
            {
                // Logging only: the pid, plus this process's name found by scanning the running
                // processes for that pid. Nothing here affects routing.
                LogUtil.d("pid = " + android.os.Process.myPid());
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> aps = am.getRunningAppProcesses();
                if (aps != null) {
                    for (ActivityManager.RunningAppProcessInfo rap : aps) {
                        if (rap.pid == android.os.Process.myPid()) {
                            LogUtil.d("processname = " + rap.processName);
                            break;
                        }
                    }
                }
            }
            //////////////////日志信息/////////////////
            String acid = intent.getStringExtra("PARAM_PUSH_MSG_ACID");
            // Any of these extras may be absent and read as null, and the checks below treat null
            // like an empty string.
            String mid = intent.getStringExtra("PARAM_PUSH_MSG_MID");
            String expired = intent.getStringExtra("PARAM_PUSH_MSG_EXPIRED");
            String title = intent.getStringExtra("PARAM_PUSH_MSG_TITLE");
            String message = intent.getStringExtra("PARAM_PUSH_MSG_BODY");
            String ext = intent.getStringExtra("PARAM_PUSH_MSG_EXT");
            String paramTitle = title;
            if (StringUtil.emptyOrNull(title)) {
                //如果后台没有给标题的话，则使用默认标题和默认标题颜色
                paramTitle = "携程旅行";
            }
            // When no title was sent, the colour taken from ext is replaced by "3" to go with the
            // default title.
            String titleColor = NotificationUtil.getParamModelfromJson(ext).titleColor;
            if (StringUtil.emptyOrNull(title)) {
                titleColor = "3";
            }

            // The type handed to the notification. It is replaced by bussinessType whenever ext is
            // non-empty, so this parsed value survives only for an empty ext.
            int paramBusinessType = NotificationUtil.getParamModelfromJson(ext).businessType;
            int bussinessType = 0;
            if (!TextUtils.isEmpty(ext)) {
                try {
                    JSONObject extObject = new JSONObject(ext);
                    // getInt throws when typ is missing or not a number, which jumps to the
                    // fallback and also skips the badge step. For example, ext {"badge":3} takes
                    // its type from PARAM_PUSH_MSG_TYPE and sets no badge.
                    bussinessType = extObject.getInt("typ");

                    //设置桌面数字角标
                    int badge = extObject.optInt("badge");
                    // optInt gives 0 when badge is absent, so no badge is set. For ext
                    // {"typ":5,"badge":3} the badge is cleared, set to 3 and announced by
                    // broadcast, while type 200003 skips this step.
                    if (badge > 0 && bussinessType != 200003) {
                        BadgeUtil.clearAppBadge(context);
                        BadgeUtil.setAppBadge(context.getApplicationContext(), badge, true);
                        //发送一个更新角标的广播
                        Intent updateBadgeEvent = new Intent("ctrip.android.view.action.BADGE_UPDATE");
                        updateBadgeEvent.putExtra("badge_num", badge);
                        context.sendBroadcast(updateBadgeEvent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Falls back to the plain type extra, which defaults to 0 when absent.
                    bussinessType = intent.getIntExtra("PARAM_PUSH_MSG_TYPE", 0);
                }
                paramBusinessType = bussinessType;
            }

            {
                LogUtil.d("消息acid：" + acid);
                LogUtil.d("消息mid：" + mid);
                LogUtil.d("消息expired：" + expired);
                LogUtil.d("消息title：" + title);
                LogUtil.d("消息body：" + message);
                LogUtil.d("消息ext：" + ext);
                LogUtil.d("消息bizType：" + bussinessType);
            }

            // The setting must be exactly "T". It gates only the final notification, not the Bus
            // calls or the rebroadcast.
            boolean bIsPushOpen = "T".equals(UserSettingUtil.getUserSetting(UserSettingUtil.OPTION_PUSH_OPEN));
            LocalBroadcastManager.getInstance(context);

            Intent extDataIntent = null; //附加数据

            LogUtil.d("PushReceiver收到消息：mid = " + mid + ",type = " + bussinessType + ",message = " + message);

            switch (bussinessType) {
                case 1: /*酒店评论*/
                case 2:
                case 16:
                    Intent hotelCommentIntent = new Intent();
                    hotelCommentIntent.putExtra("PARAM_PUSH_MSG_MID", mid);
                    hotelCommentIntent.putExtra("PARAM_PUSH_MSG_EXPIRED", expired);
                    hotelCommentIntent.putExtra("PARAM_PUSH_MSG_TITLE", title);
                    hotelCommentIntent.putExtra("PARAM_PUSH_MSG_BODY", message);
                    hotelCommentIntent.putExtra("PARAM_PUSH_MSG_EXT", ext);
                    // Passes the originally received intent to the hotel comment handler. These
                    // types build no extDataIntent, so no notification follows.
                    Bus.callData(context, "hotel_comment/comment/push", intent);
                    break;

                case 32:
                case 64: {
                    String notificationContent = message;
                    // An empty body leaves extDataIntent null, so nothing is shown for this type.
                    if (!StringUtil.emptyOrNull(notificationContent)) {
                        extDataIntent = new Intent(context, CtripBootActivity.class);
                        extDataIntent.setAction("UNKOWN_MESSAGE");
                        extDataIntent.putExtra(FROMPUSHINTENT, true);
                        extDataIntent.putExtra("message", message);
                        if (!StringUtil.emptyOrNull(ext)) {
                            extDataIntent.putExtra(ADDITION, ext);
                        }
                    }
                }
                break;

                case 130:
                    // Type 130 is accepted and dropped: no handler and no notification.
                    break;

                case 132: /*注册p2p通话*/
                    boolean isCall = true;
                    // isCall turns false only when the body contains the fixed customer-service
                    // phrase, and the flag is then passed to the call registration.
                    if (!StringUtil.emptyOrNull(message) && message.contains("携程客服")) {
                        isCall = false;
                    }
                    Bus.callData(context, "call/registerP2PCall", "from_push", isCall);
                    LogUtil.e("-------- receive registerP2PCall push");
                    break;

                case 512:
                    String urlm = null;
                    String extxyz = null;
                    // Both the body and ext are needed, otherwise no launch intent is built and no
                    // notification appears.
                    if (!StringUtil.emptyOrNull(message) && !StringUtil.emptyOrNull(ext)) {
                        try {
                            JSONObject json = new JSONObject(ext);
                            // getString throws when url is missing, which leaves urlm null and
                            // builds no intent. optString returns an empty string when __xyz__ is
                            // absent.
                            urlm = json.getString("url");
                            extxyz = json.optString("__xyz__");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogUtil.d("robin,push url = " + urlm);
                        if (!TextUtils.isEmpty(urlm)) {
                            extDataIntent = new Intent(context, CtripBootActivity.class);
                            // The marketing URL becomes the intent's data for CtripBootActivity to
                            // load.
                            Uri data = Uri.parse(urlm);
                            extDataIntent.setData(data);
                            extDataIntent.putExtra(FROM_MARKETING_AD, true);
                            extDataIntent.setAction("load url");
                            extDataIntent.putExtra("businessType", bussinessType);
                            extDataIntent.putExtra("pid", NotificationUtil.getParamModelfromJson(ext).pid);
                            extDataIntent.putExtra("__xyz__", extxyz);
                        }
                    }
                    break;

                default:
					/*检查jurl字段，如果存在，就弹出这个jurl*/
                    String urlj = null;
                    String xyz = null;
                    // Without a jurl key, urlj stays null and the message goes to the rebroadcast
                    // branch below.
                    if (!TextUtils.isEmpty(ext)) {
                        try {
                            JSONObject json = new JSONObject(ext);
                            if (json.has("jurl")) {
                                urlj = json.getString("jurl");
                                xyz = json.optString("__xyz__");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    LogUtil.d("jurl = " + urlj);

                    // Needs both jurl and a body. For ext {"typ":7,"jurl":"..."} with body "hi" a
                    // launch intent is built, while an empty body sends the message to the
                    // rebroadcast instead.
                    if (!TextUtils.isEmpty(urlj) && !TextUtils.isEmpty(message)) {
                        LogUtil.d("jurl/body都不为空，跳转至 jurl = " + urlj);
                        extDataIntent = new Intent(context, CtripBootActivity.class);
                        Uri data = Uri.parse(urlj);
                        extDataIntent.setData(data);
                        extDataIntent.setAction("load url");
                        extDataIntent.putExtra("businessType", bussinessType);
                        extDataIntent.putExtra("pid", NotificationUtil.getParamModelfromJson(ext).pid);
                        extDataIntent.putExtra("__xyz__", xyz);
                    } else {
                        // If the dex flags are not both set, the message is dropped without a
                        // broadcast or a notification.
                        if (checkPushStatus()) {
                            LogUtil.d("直接抛出,action = ctrip.business.push.receiver.1." + bussinessType);
                            // The action ends with the type, so type 7 gives
                            // "ctrip.business.push.receiver.1.7", for receivers registered per
                            // type.
                            Intent pushIntent = new Intent("ctrip.business.push.receiver.1." + bussinessType);
                            pushIntent.putExtra("PARAM_PUSH_MSG_MID", mid);
                            pushIntent.putExtra("PARAM_PUSH_MSG_EXPIRED", expired);
                            pushIntent.putExtra("PARAM_PUSH_MSG_TITLE", title);
                            pushIntent.putExtra("PARAM_PUSH_MSG_BODY", message);
                            pushIntent.putExtra("PARAM_PUSH_MSG_EXT", ext);
                            // setPackage limits delivery to receivers in this app.
                            pushIntent.setPackage(context.getPackageName());
                            context.sendBroadcast(pushIntent);
                        }
                        // This branch returns early, so a rebroadcast message never reaches the
                        // notification code.
                        return;
                    }
            }

            /*通知栏消息展示*/
            if (bIsPushOpen && !StringUtil.emptyOrNull(message) && extDataIntent != null) {
                // Reached only by types 32, 64, 512 and default jurl messages that produced a
                // launch intent.
                LogUtil.d("此推送将被弹出！ " + message);
                NotificationUtil.executeNotification(
                        context.getApplicationContext(),
                        ext,
                        paramTitle,
                        titleColor,
                        message,
                        extDataIntent,
                        paramBusinessType, null, null, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the application instance exists and both isDexInstalled and
     * isLocalLoadDexCompleted are set.
     */
    private boolean checkPushStatus() {
        return CtripBaseApplication.getInstance() != null && CtripBaseApplication.getInstance().isDexInstalled && CtripBaseApplication.getInstance().isLocalLoadDexCompleted;
    }
}
