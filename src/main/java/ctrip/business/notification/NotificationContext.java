/*
 * Builds an Android Notification from a ParamModel and decides what a tap on it does. The
 * constructor reads the sound-notify user setting and turns the model's title and content into
 * HTML font markup through NotificationUtil.signedString. getNotification calls buildNotification
 * and then the addPendingIntent hook, and falls back to BasicNotification when the result is null.
 * It then always sets contentIntent in one of three ways: the caller's PendingIntent, the caller's
 * Intent routed through a broadcast to NotificationReceiver, or a HOME_PAGE_INDEX broadcast.
 */
package ctrip.business.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import ctrip.business.R;
import ctrip.business.database.UserSettingUtil;
import ctrip.foundation.util.StringUtil;

public class NotificationContext {
     /**
      * Sent with the tap broadcast so NotificationReceiver can cancel this notification; it starts
      * at 0 and nothing here changes it.
      */
     protected int notifyId = 0;
        protected String lagerIconPath = "";
        protected String title = "";
        protected String content = "";
        protected Context context = null;
        boolean bIsSoundNotify = false;
        protected String action = "";
        protected ParamModel param = null;
        protected Notification notify = null;
        protected String comAction = "";
        
        public NotificationContext(Context context, ParamModel param) {
                // Sound is enabled only when the stored option is exactly "T"; any other value,
                // including null, leaves it off.
                bIsSoundNotify = "T".equals(UserSettingUtil.getUserSetting(UserSettingUtil.OPTION_MSG_ENABLE_SOUND_NOTIFY));
                this.context = context;
                this.param = param;
                // Title and content hold HTML markup when a colour mask is given, otherwise the
                // raw text.
                title = NotificationUtil.signedString(param.title,param.titleColor, signTitleStart, signEnd);
                content = NotificationUtil.signedString(param.content,param.contentColor, signContentStart, signEnd);
                action = param.action;
                comAction = param.comAction;
        }
        public static final String signTitleStart = "<font color=\"#80d9ff\">";
        public static final String signContentStart = "<font color=\"#ffffff\">";
        public static final String signEnd = "</font>";
        
        protected Notification buildNotification() {
                Notification notify = new Notification();
                notify.icon = R.drawable.common_ic_notification;
                notify.ledARGB = Color.GREEN;
                notify.ledOnMS = 300;
                notify.ledOffMS = 300;

                // Auto-cancel removes the notification from the shade once the user taps it.
                notify.flags |= Notification.FLAG_AUTO_CANCEL;
                if (bIsSoundNotify) {
                    // With sound on, a null or empty soundPath uses the system default sound;
                    // otherwise soundPath is parsed as a sound URI.
                    if (StringUtil.emptyOrNull(param.soundPath))
                        notify.defaults |= Notification.DEFAULT_SOUND;
                    else {
                        notify.sound = Uri.parse(param.soundPath);
                    }
                }
                return notify;
        }
        
        /**
         * Hook for subclasses to add their own intents; the base returns its input unchanged.
         * Whatever it returns replaces the built notification, and getNotification sets
         * contentIntent afterwards.
         */
        protected Notification addPendingIntent(Notification notify) {
                return notify;
                
        }
        
        public Notification getNotification() {
                Notification notify = null;
                
                try {
                    notify = buildNotification();
                    // If this throws, notify keeps the buildNotification result, so the fallback
                    // below runs only when the build itself throws or a call returns null.
                    notify = addPendingIntent(notify);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                
                if (notify == null) {
                        notify = getDefaultNotification(param);
                }
                
                if(notify != null)
                {
                        // An explicit PendingIntent takes priority over an Intent, and either
                        // takes priority over the home-page broadcast.
                        if(param.pendingIntent != null) {
                                notify.contentIntent = param.pendingIntent ;
                        } else if (param.intent != null) {
                                param.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Millisecond clock modulo Integer.MAX_VALUE gives a non-negative
                                // int that changes each millisecond, so FLAG_CANCEL_CURRENT does
                                // not hit PendingIntents of earlier notifications; for example
                                // 1700000000000 % 2147483647 = 1340435223.
                                int requestCode = (int) (System.currentTimeMillis() % Integer.MAX_VALUE );
                                PendingIntent targetIntent = PendingIntent.getActivity(context,
                                        requestCode, param.intent, PendingIntent.FLAG_CANCEL_CURRENT);
                                // The activity PendingIntent travels as "target" inside a
                                // broadcast, so NotificationReceiver can cancel this notification,
                                // collapse the status bar and log the tap before sending it; the
                                // data URI is copied for that log.
                                Intent myIntent = new Intent(context, NotificationReceiver.class);
                                myIntent.setAction("ctrip.business.notification.NotificationReceiver");
                                myIntent.setData(param.intent.getData());
                                myIntent.putExtra("notifyId", notifyId);
                                myIntent.putExtra("pid", param.pid);
                                myIntent.putExtra("businessType", param.businessType);
                                myIntent.putExtra("target", targetIntent);
                                PendingIntent pendIntent = PendingIntent.getBroadcast(context,
                                        requestCode, 
                                        myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                                notify.contentIntent = pendIntent;
                        } else {
                                Intent intent = new Intent("ctrip.business.notification.NotificationReceiver");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // setAction replaces the action given to the constructor, so this
                                // broadcast carries HOME_PAGE_INDEX with no data or target.
                                intent.setAction("HOME_PAGE_INDEX");
                                intent.putExtra("pid", param.pid);
                                intent.putExtra("businessType", param.businessType);

                                PendingIntent pendIntent = PendingIntent.getBroadcast(context,
                                        (int) (System.currentTimeMillis() % Integer.MAX_VALUE ), intent, PendingIntent.FLAG_CANCEL_CURRENT);

                                notify.contentIntent = pendIntent;
                        }
                    
                }
                
                return notify;
        }
       
        private Notification getDefaultNotification(ParamModel param) {
            return new BasicNotification(context, param).buildNotification();
        }
        /**
         * Checks the stored title, which may be the marked-up form, so any non-empty raw title
         * passes.
         */
        protected boolean valueCheck() {
                return !StringUtil.emptyOrNull(title);
        }
}
