/*
 * Handles taps that notifications route through broadcasts. For an intent with extras it cancels
 * the notification whose id is in "notifyId" (0 when absent), collapses the status bar and puts
 * pid and businessType into a log map. It then either sends the PendingIntent stored under
 * "target" or opens the intent's data URI in a launcher activity, each path logging under its own
 * code.
 */
package ctrip.business.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class NotificationReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
               // An intent without extras is ignored, so the notification is neither cancelled nor
               // logged.
               if (intent != null && intent.getExtras() != null) {
                    int notifyId = intent.getExtras().getInt("notifyId");
                    NotificationUtil.cancelNotification(context, notifyId);
                    NotificationUtil.collapseStatusBar(context);
                    Object target = intent.getExtras().get("target");
                    String pid = intent.getStringExtra("pid");
                    int businessType = intent.getIntExtra("businessType", 0);
                    Map<String,Object> logParam = new HashMap<String,Object>();
                        logParam.put("pid", pid);
                        logParam.put("businessType", businessType);
                        
                    // If a target is present, that PendingIntent is sent. If not, the data URI is
                    // opened in the app's CtripBootActivity (com.ctrip.jkcar.activity), with "load url" for http links.
                    if (target != null) {
                             // A target that is not a PendingIntent does nothing further, and the
                             // data branch is skipped because target is non-null.
                             if (target instanceof PendingIntent) {
                                 if (intent.getData() != null) {
                                     logParam.put("url", intent.getData().toString());
                                 }
                                 CtripActionLogUtil.logCode("widget_notification_action", logParam);
                                 // A CanceledException from a PendingIntent that is no longer
                                 // valid is only printed.
                                 try {
                                     ((PendingIntent) target).send();
                                 } catch (PendingIntent.CanceledException e) {
                                     e.printStackTrace();
                                 }
                             }
                    } else if (intent.getData() != null) {
                            logParam.put("url",intent.getData().toString());
                            CtripActionLogUtil.logCode("widget_notification_subaction", logParam);
                            Intent myIntent = new Intent();
                        myIntent.setClassName(context, "com.ctrip.jkcar.activity.CtripBootActivity");
                        LogUtil.d("NotificationReceiver",intent.getAction());
                        myIntent.setData(intent.getData());
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if(intent.getData().toString().startsWith("http://")) {
                            myIntent.setAction("load url");
                        }
                        context.startActivity(myIntent);
                    }
                   
                }

        }
}
