/*
 * Keeps a long-lived push connection alive inside an Android service and forwards arriving push
 * messages to the host app as broadcasts limited to its own package. onStartCommand dispatches on
 * the intent's action, and most paths call VerifyLongConnection, which builds one LongConnection
 * lazily, then reschedule the heartbeat alarm, which in turn pushes the wakeup alarm 20 minutes
 * ahead. Both alarms fire back into this same service, so the cycle repeats until STOP_ACTION or
 * onDestroy runs stopPushService. A bound client sets the server address, ids and environment
 * through the binder stub, and a wakeup alarm outside 22:00–08:00 holds a partial wake lock until
 * the connection goes quiet.
 */
package ctrip.android.pushsdk;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import ctrip.android.clocation.LocationTrackManager;
import ctrip.android.pushsdk.task.TaskConfig;
import ctrip.android.pushsdk.task.TaskScheduleManager;

import java.util.List;

/**
 * Also serves as the ConnectCallBack handed to each LongConnection it creates, which gives that
 * object a way to call back into this instance.
 */
public class PushService extends Service implements ConnectCallBack {

    // Actions
    public static final String START_ACTION = "ctrip.android.pushsdk.push.start";
    /**
     * This action runs stopPushService and makes the start result START_NOT_STICKY, and no other
     * action handling runs for that intent.
     */
    public static final String STOP_ACTION = "ctrip.android.pushsdk.push.stop";
    /**
     * The heartbeat and wakeup actions are set only on PendingIntents built in this class;
     * cancelAlarm must rebuild an intent with the same action and request code to find them.
     */
    public static final String HEARTBEAT_ACTION = "ctrip.android.pushsdk.heartbeat";
    public static final String WAKEUP_ACTION = "ctrip.android.pushsdk.wakeup";
    /**
     * Action used when the host app starts the service; the intent's "source" extra is reported
     * through UBTHelper.traceWakeUpForm.
     */
    public static final String WEAKUP_FORM_APP_ACTION = "ctrip.android.view.pushsdk.PushService";

    // 一分钟的毫秒数
    private static final int MINUTE = 60 * 1000;
    // 心跳间隔
    private static final long HEARTBEAT_INTERVAL = 120000L;
    // 心跳请求码
    private static final int HEARTBEAT_REQ_CODE = 7259;
    // 最后回包超过多少秒后释放唤醒锁。
    private static final long NO_MSG_RELEASE_SECOND = 5;
    // 心跳唤醒时长/毫秒: (1000 * 60 * 2)
    private static final long KEEP_AWAKE_TIME = HEARTBEAT_INTERVAL;

    // 是否使用唤醒定时器
    private static boolean USE_WAKEUP = true;
    // 是否使用静默期
    private static boolean USE_WAKEUP_SILENT_PERIOD = true;
    /**
     * Silent hours run from SILENT_FROM_HOUR up to midnight and from midnight up to
     * SILENT_TO_HOUR, so with 22 and 8 the hours 22–23 and 0–7 are silent.
     */
    private static int SILENT_FROM_HOUR = 22;// 静默期开始时间，24小时制。
    private static int SILENT_TO_HOUR = 8;// 静默起结束时间，24小时制。
    
    // 唤醒闹钟间隔/毫秒，20分钟。
    private static final long WAKEUP_INTERVAL = 20 * MINUTE;
    // 唤醒请求码
    private static final int WAKEUP_REQ_CODE = 9527;

    // 用来前台服务的通知ID
    private static final int NOTIFY_ID = 62188;
    
    // 是否初始化完成
    private static boolean isInited= false;

    /**
     * Created lazily by VerifyLongConnection and set back to null by stopPushService; the
     * lock-release thread copies it into a local before each check.
     */
    private LongConnection longConnection;
    /**
     * Built on the first non-silent wakeup and reused after that; each acquire carries a
     * KEEP_AWAKE_TIME timeout, so the lock also lapses after 120000 ms if the release thread never
     * frees it.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Replaced by a new thread on each non-silent wakeup; earlier threads are not joined or
     * stopped and end on their own.
     */
    private Thread checkReleaseLockThread;
    /**
     * Binder returned from onBind; each call only hands its arguments to PushConfig, TaskConfig or
     * the two report managers.
     */
    private final PushInterface.Stub serviceStub = new PushInterface.Stub() {

        public void setServerConfig(String serverIP, int serverPort) throws RemoteException {
            PushConfig.setServerIP(PushService.this, serverIP);
            PushConfig.setServerPort(PushService.this, serverPort);
        }

        // The same client id goes to PushConfig as the ACID and to TaskConfig, so the push and
        // task components share it.
        public void registerApp(String clientid) throws RemoteException {
            PushConfig.setACID(PushService.this, clientid);
            TaskConfig.setClientId(PushService.this, clientid);
        }

        public void enableLog(boolean enable) throws RemoteException {
            PushConfig.setEnableLog(PushService.this, enable);
        }

        public void setEnv(int env, String ver, String sourceId, String auth) throws RemoteException {
            TaskConfig.setEnv(PushService.this, env);
            TaskConfig.setAppVersion(PushService.this, ver);
            TaskConfig.setSourceId(PushService.this, sourceId);
            TaskConfig.setAuth(PushService.this, auth);
        }

        // Passes the coordinates unchanged to both the task scheduler and the location tracker.
        public void reportApp(String longitude, String latitude) throws RemoteException {
            TaskScheduleManager.getInstance().report(longitude, latitude);
            LocationTrackManager.getInstance().report(longitude, latitude);
        }

    };

    /**
     * Runs before any onStartCommand; PushSDK and PushConfig.getAppID are called first so the SDK
     * is set up with this service's context.
     */
    @Override
    public void onCreate() {
        PushSDK.getInstance(this);//初始化SDK
        PushConfig.getAppID(this);//初始化appid
        PushLog.d("PushService", "PushService.onCreate()");
        super.onCreate();

        // Below Android N the service enters the foreground with an empty Notification under
        // NOTIFY_ID; from API 18 it also starts CPushNotificationService, which uses the same
        // NOTIFY_ID.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            startForeground(NOTIFY_ID, new Notification());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                startService(new Intent(getApplication(), CPushNotificationService.class));
            }
        }
    }

    /**
     * 设置唤醒闹钟。
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setAlarmWakeup() {
        // Schedules the 20-minute wakeup alarm; FLAG_CANCEL_CURRENT replaces any earlier
        // PendingIntent with this request code and the cancel call drops its alarm, so only one
        // wakeup alarm is pending at a time.
        PushLog.d("Alarm",  "开始设置*唤醒*闹钟");
        Intent intent = new Intent(this, PushService.class);
        intent.setAction(WAKEUP_ACTION);
        PendingIntent pintent = PendingIntent.getService(this, WAKEUP_REQ_CODE, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // cancel任何已经设置的闹钟
        alarmManager.cancel(pintent);
        // The elapsed-realtime clock keeps counting during sleep, e.g. now at 5,000,000 ms gives a
        // trigger at 6,200,000 ms; the WAKEUP type lets the alarm wake the device.
        long triggerAtTime = SystemClock.elapsedRealtime() + WAKEUP_INTERVAL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, plain set() may be batched and delayed, so setExact is used there.
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pintent);
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pintent);
        }
        PushLog.d("Alarm",  "*唤醒*闹钟已设置：" + WAKEUP_INTERVAL / MINUTE + "分钟后起床！");
    }

    /**
     * 设置心跳闹钟。
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setAlarmHeartbeat() {
        PushLog.d("Alarm", "开始设置*心跳*闹钟");
        Intent intent = new Intent(this, PushService.class);
        intent.setAction(HEARTBEAT_ACTION);
        PendingIntent pintent = PendingIntent.getService(this, HEARTBEAT_REQ_CODE, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // cancel任何已经设置的闹钟
        alarmManager.cancel(pintent);
        // 优先使用服务器下发的心跳间隔。
        long heartbeatInterval = 0;
        // A positive interval reported by the connection wins; zero, a negative value or no
        // connection falls back to HEARTBEAT_INTERVAL, e.g. 300000 ms from the server gives a
        // 5-minute alarm and 0 gives 2 minutes.
        if (longConnection != null) {
            heartbeatInterval = longConnection.getHeartbeatInterval();
        }

        if (heartbeatInterval > 0) {
            PushLog.d("Alarm", "使用服务器心跳间隔：" + longConnection.getHeartbeatInterval() / MINUTE + "分钟");
        } else {
            heartbeatInterval = HEARTBEAT_INTERVAL;
        }
        long triggerAtTime = SystemClock.elapsedRealtime() + heartbeatInterval;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Unlike the wakeup alarm this uses ELAPSED_REALTIME without WAKEUP, so while the
            // device sleeps it is delivered only once the device wakes for another reason.
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME, triggerAtTime, pintent);
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, triggerAtTime, pintent);
        }
        PushLog.d("Alarm",  "*心跳*闹钟已设置：" + heartbeatInterval / MINUTE + "分钟后起床！");
        
        // 安排一个心跳闹钟的同时，安排一个起床闹钟。
        if (USE_WAKEUP) {
            PushLog.d("Alarm",  "顺便推迟*唤醒*闹钟至：" + WAKEUP_INTERVAL / MINUTE + "分钟后叫床！");
            PushLog.d("PushService", "设置*唤醒*闹钟，" + WAKEUP_INTERVAL / MINUTE + "分钟后叫床一次。");
            // Each heartbeat schedule pushes the wakeup alarm back by a full 20 minutes, so the
            // wakeup alarm fires only once 20 minutes pass with no heartbeat alarm being set.
            setAlarmWakeup();
        } else {
            PushLog.d("Alarm", "不使用唤醒机制");
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        PushLog.d("PushService", "PushService.onUnbind()");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        PushLog.d("PushService", "PushService.onDestroy()");
        // Tears down the connection, alarms and wake lock even when the system, not STOP_ACTION,
        // destroys the service.
        stopPushService();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after its process is killed, in
        // which case onStartCommand gets a null intent, handled below.
        int result = START_STICKY;
        PushLog.d("PushService", "PushService.onStartCommand()");
        // 唤醒闹钟触发
        if (USE_WAKEUP && intent != null && WAKEUP_ACTION.equals(intent.getAction())) {
            PushLog.d("Wakeup", "*唤醒*闹钟响起");
            // Within silent hours no wake lock is taken and no connection check runs, yet the
            // heartbeat alarm below is still reset, which also reschedules the next wakeup.
            if (USE_WAKEUP_SILENT_PERIOD && isInSilentPeriod()) {//如果是静默期，则不唤醒
                PushLog.d("PushService", "Service被闹钟唤醒！但是处在静默期内，忽略本次唤醒。");
            } else {
                PushLog.d("PushService", "Service被闹钟唤醒！坚挺2分钟！");
                if (wakeLock == null) {
                    PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKEUP_ACTION);
                }
                // The timeout caps the hold at KEEP_AWAKE_TIME, 120000 ms, even if the release
                // loop below never frees the lock.
                wakeLock.acquire(KEEP_AWAKE_TIME);
                PushLog.d("connection", "*唤醒*闹钟响起，要求检测网络状态");
                PushLog.d("Alarm", "*唤醒*闹钟响起");
                VerifyLongConnection();
                // Waits 5 s, then every 2 s compares the current time with the connection's last
                // response time and frees the lock once that gap reaches NO_MSG_RELEASE_SECOND;
                // e.g. a reply 3 s ago gives sec 3, so it sleeps 2 s and checks again, and at 5 s
                // it releases and exits.
                checkReleaseLockThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        long sleepTime = 5 * 1000;
                        try {
                            PushLog.d("PushService", "唤醒锁先睡" + (sleepTime / 1000) + "秒");
                            Thread.sleep(sleepTime);// 唤醒后先睡几秒让苏醒操作完成先。
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                        }
                        while (true) {
                            LongConnection conn = longConnection;
                            // A null connection means stopPushService ran, and it releases a held
                            // lock itself, so the loop just ends.
                            if (conn == null) {
                                break;
                            }
                            long sec = (System.currentTimeMillis() - conn
                                    .getLastResponseTime()) / 1000;
                            PushLog.d("PushService", "检查LongConnection最后回包时间:"
                                    + (sec) + "秒前");
                            if (sec >= NO_MSG_RELEASE_SECOND) {
                                PushLog.d("PushService", "释放CPU锁");
                                // isHeld covers a lock already freed by its timeout or by
                                // stopPushService, since releasing an unheld wake lock throws.
                                if (wakeLock != null && wakeLock.isHeld()) {
                                    wakeLock.release();
                                    PushLog.d("PushService", "释放成功，进入休眠");
                                }
                                PushLog.d("PushService", "退出检查循环");
                                break;
                            }
                            try {
                                Thread.sleep(2 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, "checkReleaseLock");
                checkReleaseLockThread.start();
            }
            PushLog.d("PushService", "设置*心跳*闹钟，" + HEARTBEAT_INTERVAL / MINUTE + "分钟后叫床一次。");
            setAlarmHeartbeat();
            PushLog.d("Wakeup", "*唤醒*闹钟结束");
        }

        if (intent != null && START_ACTION.equals(intent.getAction())) {
            PushLog.d("PushService", "PushService，收到启动命令，启动服务。");
            VerifyLongConnection();
            PushLog.d("PushService", "设置*心跳*闹钟，" + HEARTBEAT_INTERVAL / MINUTE + "分钟后叫床一次。");
            setAlarmHeartbeat();
            VerifyDaemonProcess();
        }
        // Every intent other than STOP_ACTION, including null and the wakeup and start actions
        // handled above, reaches the else branch, which marks the service started and starts the
        // task managers.
        if (intent != null && STOP_ACTION.equals(intent.getAction())) {
            PushLog.d("PushService", "PushService，收到停止命令，终止服务。");
            stopPushService();
            result = START_NOT_STICKY;
        } else {
            if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                PushLog.d("connection", "网络状态变更，要求检测网络状态");
                VerifyLongConnection();
            }

            if (intent != null && HEARTBEAT_ACTION.equals(intent.getAction())) {
                PushLog.d("Alarm", "PushService收到*心跳*命令，启动服务。");
                PushLog.d("PushService", "PushService收到*心跳*命令，启动服务。");
                VerifyLongConnection();
                PushLog.d("PushService", "设置*心跳*闹钟，" + HEARTBEAT_INTERVAL / MINUTE + "分钟后叫床一次。");
                setAlarmHeartbeat();
            }

            // 启动服务处理
            if(intent!=null && intent.getAction() == null){
                // An intent with no action counts as a start by the daemon process, and this is
                // the only path that calls traceDaemon.
                PushLog.d("Daemon", "PushService由守护进程启动。");
                PushLog.d("PushService", "PushService由守护进程启动。");
                VerifyLongConnection();
                PushLog.d("PushService", "设置*心跳*闹钟，" + HEARTBEAT_INTERVAL / MINUTE + "分钟后叫床一次。");
                setAlarmHeartbeat();
                
                VerifyDaemonProcess();

                UBTHelper.traceDaemon();
            }
            // A null intent is the system recreating the sticky service, so the connection,
            // heartbeat alarm and daemon are restored with no trace sent.
            if(intent == null){
                PushLog.d("PushService","PushService，被系统启动。");
                VerifyLongConnection();
                PushLog.d("PushService", "设置*心跳*闹钟，" + HEARTBEAT_INTERVAL / MINUTE+ "分钟后叫床一次。");
                setAlarmHeartbeat();
                VerifyDaemonProcess();
            }
            
            //被app启动则trace上传信息
            if(intent!=null && WEAKUP_FORM_APP_ACTION.equals(intent.getAction())){
                String from = intent.getStringExtra("source");
                VerifyLongConnection();
                PushLog.d("PushService", "设置*心跳*闹钟，" + HEARTBEAT_INTERVAL / MINUTE + "分钟后叫床一次。");
                setAlarmHeartbeat();
                VerifyDaemonProcess();
                // A missing or empty source is reported as the empty string.
                if(TextUtils.isEmpty(from)){
                    PushLog.d("PushService","source is null");
                    from="";
                } else {
                    PushLog.d("PushService","PushService，被+"+from+"启动。");
                }
                // On the first intent handled since the class was loaded in this process isInited
                // is still false, so the trace carries valid "1"; later calls send "0".
                UBTHelper.traceWakeUpForm(isInited,from);
            }
            
            // Static, so it survives the service being recreated in the same process and resets
            // only with a new process.
            isInited = true;
            //启动任务调度管理器
            TaskScheduleManager.getInstance().start();
            //处于定位实验B组时才启动位置采集任务
            if(TaskConfig.isLocationExpB(getApplicationContext())){
                LocationTrackManager.getInstance().start();
            }
            super.onStartCommand(intent, flags, startId);
        }
        return result;
    }

    /**
     * Creates the connection once per service lifetime, or again after stopPushService has cleared
     * it, and asks it to check the network on every call.
     */
    private void VerifyLongConnection() {
        if (longConnection == null) {
            longConnection = new LongConnection(getApplicationContext(), this);
            PushLog.d("PushService", "PushService，创建LongConnection对象。");
        }
        PushLog.d("PushService", "PushService，检测网络状态。");
        longConnection.checkNetwork();
    }

    private void VerifyDaemonProcess() {
        
        // The daemon is started only on devices that DeviceTypeManager allows.
        if(DeviceTypeManager.IsDeviceAllowedDaemonProccess()){//某些系统不开启守护进程
            PushDaemonManager.StartDaemon(getApplicationContext());
        }
    }

    /**
     * Order: destroy the connection, cancel both alarms so they cannot restart the service,
     * release the wake lock, stop the service, then kill every process of this package whose name
     * ends in ":pushsdk.v1", which can include the calling process itself.
     */
    private void stopPushService() {
        if (longConnection != null) {
            longConnection.destroyConnection();
        }
        longConnection = null;

        cancelAlarm(HEARTBEAT_ACTION, HEARTBEAT_REQ_CODE);
        cancelAlarm(WAKEUP_ACTION, WAKEUP_REQ_CODE);

        if (USE_WAKEUP && wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        stopSelf();

        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> apps = activityManager.getRunningAppProcesses();
        String pkname = getPackageName();
        for (ActivityManager.RunningAppProcessInfo app : apps) {
            if (app.processName.startsWith(pkname) && app.processName.endsWith(":pushsdk.v1")) {
                android.os.Process.killProcess(app.pid);
            }
        }
    }

    private void cancelAlarm(String action, int reqCode) {
        Intent intent = new Intent(this, PushService.class);
        intent.setAction(action);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so an alarm that was
        // never set is skipped instead of created; a match needs the same component, action and
        // request code used when it was set.
        PendingIntent pintent = PendingIntent.getService(this, reqCode, intent,
                PendingIntent.FLAG_NO_CREATE);
        if (pintent != null) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.cancel(pintent);
            // Cancelling the PendingIntent as well means later FLAG_NO_CREATE lookups find
            // nothing.
            pintent.cancel();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        PushLog.d("PushService", "PushService.onBind()");
        // Every bind gets the same stub instance.
        return serviceStub;
    }

    public void onPushMsgArrived(PushMessage pushMsg) {
        PushLog.d("PushService", "Ctrip收到推送：" + pushMsg.mid);
        Intent broadcastIntent = new Intent();
        String appID = PushConfig.getAppID(this);
        // App id "1" uses the bare action and any other id is appended, e.g. id "7" gives
        // "ctrip.android.pushsdk.msgcenter.7".
        if ("1".equals(appID)) {
            broadcastIntent.setAction("ctrip.android.pushsdk.msgcenter");
        } else {
            broadcastIntent.setAction("ctrip.android.pushsdk.msgcenter." + appID);
        }

        broadcastIntent.putExtra("PARAM_PUSH_MSG_ACID", pushMsg.acid);
        broadcastIntent.putExtra("PARAM_PUSH_MSG_MID", pushMsg.mid);
        broadcastIntent.putExtra("PARAM_PUSH_MSG_EXPIRED", pushMsg.expired);
        broadcastIntent.putExtra("PARAM_PUSH_MSG_TITLE", pushMsg.title);
        broadcastIntent.putExtra("PARAM_PUSH_MSG_BODY", pushMsg.body);
        broadcastIntent.putExtra("PARAM_PUSH_MSG_EXT", pushMsg.extension);
        // setPackage limits delivery to receivers in this app's own package.
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
        
    }
    
    /**
     * Callback entry that reschedules the heartbeat alarm, and with it the wakeup alarm, counting
     * from the current time.
     */
    @Override
    public void ResetHeartBeatAlarm() {
        setAlarmHeartbeat();
    }

    /**
     * 判断当前是否处于静默期。
     */
    private boolean isInSilentPeriod() {
        Time now = new Time();
        now.setToNow();
        int hour = now.hour;
        // E.g. hours 23 and 7 are silent and hours 8 and 21 are not; Time.hour is 0–23 in the
        // device's default time zone.
        return (hour >= SILENT_FROM_HOUR && hour < 24) || (hour >= 0 && hour < SILENT_TO_HOUR);
    }
    
    /**
     * Enters the foreground with the same NOTIFY_ID as PushService and stops itself at once; its
     * onDestroy calls stopForeground(true), which removes its notification.
     */
    public static class CPushNotificationService extends Service {
        @Override
        public void onCreate() {
            super.onCreate();
            Log.i("PushService","CPushNotificationService start");
            startForeground(NOTIFY_ID, new Notification());
            stopSelf();
        }

        @Override
        public void onDestroy() {
            stopForeground(true);
            super.onDestroy();
        }

        @Override
        public IBinder onBind(Intent i) {
            return null;
        }
    }
}
