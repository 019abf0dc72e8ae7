/*
 * Sends push-service analytics events through UBTMobileAgent. The app id, client id and
 * environment passed to init are stored through PushConfig, so the trace methods that check
 * UBT_INIT can rebuild the agent from those stored values when init has not run in this process.
 * traceHeartbeat keeps two tallies: stored success and failure counts that are uploaded at most
 * once an hour and then reset, and in-memory counts since class load that are sent on every call.
 */
package ctrip.android.pushsdk;

import android.content.Context;
import android.os.SystemClock;

import com.ctrip.ubt.mobile.Environment;
import com.ctrip.ubt.mobile.UBTMobileAgent;

import java.util.HashMap;
import java.util.Map;

public final class UBTHelper {
    private static final String HEARTBEAT_TRACE_KEY = "O_PushService_Heartbeat";
    private static final String DAEMON_TRACE_KEY = "O_PushService_Awaken";
    private static final String WEAK_UP_From_KEY = "o_wake_up_from";
    private static final String WEAK_UP_TO_KEY = "o_wake_up_to";

    /**
     * Set by both init paths; only traceHeartbeat and traceDaemon check it, while the wake-up
     * traces and traceUBT call the agent directly.
     */
    public static boolean UBT_INIT = false;
    //trace上传的过期时长
    private static final int UPLOAD_INTERVAL = 3600*1000;

    /**
     * Zero at class load, so the first heartbeat upload happens as soon as elapsedRealtime reaches
     * one hour, meaning the device has been up at least an hour.
     */
    private static long lastTraceHeartbeatTime = 0;
    private static int heartbeatSuccessCount = 0;
    private static int heartbeatFailCount = 0;
    /**
     * Never reset; together with trace_heartbeatBeginTime they count heartbeats since this class
     * was loaded in the current process.
     */
    private static int trace_heartbeatSuccessCount = 0;
    private static int trace_heartbeatFailCount = 0;
    private static String trace_heartbeatBeginTime = ""+System.currentTimeMillis();

    public static void init(Context context, String appID, String clientID, Environment env) {
        setUBTParameters(appID, clientID, env);
        initUBTFromParameters();
        PushLog.d("UBT", String.format("UBT inited from init.appid:%s,clientid:%s,env:%s",
                appID, clientID, env.toString()));
        UBT_INIT = true;
    }

    public static void traceHeartbeat(String status) {
        if (!UBT_INIT) {
            PushLog.d("UBT", "UBT not inited.");
            initUBTFromParameters();
        }
        Context ctx = PushSDK.getContext();
        heartbeatSuccessCount = PushConfig.getHeartbeatSuccessCount(ctx);
        heartbeatFailCount = PushConfig.getHeartbeatFailCount(ctx);
        // "t" in either case counts as success, and every other value counts as failure.
        if (status.toLowerCase().equals("t")) {
            heartbeatSuccessCount++;
            trace_heartbeatSuccessCount++;
        }else{
            heartbeatFailCount++;
            trace_heartbeatFailCount++;
        }
        long timeCurrent = SystemClock.elapsedRealtime();
        // Example: stored T=4, F=1 plus a success make T=5, F=1; if an hour has passed since the
        // last upload these are sent and then zeroed, otherwise they are kept for the next call.
        if(timeCurrent-lastTraceHeartbeatTime>=UPLOAD_INTERVAL){//最后一个心跳trace超过UPLOAD_INTERVAL毫秒则上传trace
            Map<String, Object> map = new HashMap<>();
            map.put("T", heartbeatSuccessCount);
            map.put("F", heartbeatFailCount);
            UBTMobileAgent.getInstance().trace(HEARTBEAT_TRACE_KEY, map);
            lastTraceHeartbeatTime = timeCurrent;
            PushLog.d("UBT", String.format("traceHeartbeat.T:%d,F:%d", heartbeatSuccessCount, heartbeatFailCount));
            heartbeatSuccessCount=0;
            heartbeatFailCount=0;
        }else{
            PushLog.d("UBT", String.format("Heartbeat no trace.T:%d,F:%d", heartbeatSuccessCount, heartbeatFailCount));
        }
        //无trace情况下仍然需要保存本次的心跳数据
        PushConfig.setHeartbeatSuccessCount(ctx, heartbeatSuccessCount);
        PushConfig.setHeartbeatFailCount(ctx, heartbeatFailCount);
        
        // This second trace goes out on every call, regardless of the hourly limit.
        HashMap dic = new HashMap<>();
        dic.put("begin",trace_heartbeatBeginTime);
        dic.put("success",trace_heartbeatSuccessCount);
        dic.put("fail",trace_heartbeatFailCount);
        dic.put("current",""+System.currentTimeMillis());
        traceUBT("o_push_hearbeat_key", dic);
    }

    public static void traceWakeUpForm(boolean isStarted, String from) {
        Map<String, Object> map = new HashMap<>();
        // valid is "1" when the service had not yet started and "0" after that.
        map.put("valid", isStarted ? "0" : "1");
        map.put("from", from);
        UBTMobileAgent.getInstance().trace(WEAK_UP_From_KEY, map,(short) 99);
    }

    public static void traceWakeUpTo(boolean isStarted, String to) {
        Map<String, Object> map = new HashMap<>();
        map.put("valid", isStarted ? "0" : "1");
        map.put("to", to);
        UBTMobileAgent.getInstance().trace(WEAK_UP_TO_KEY, map,(short) 99);
    }

    public static void traceDaemon() {
        if (!UBT_INIT) {
            PushLog.d("UBT", "UBT not inited.");
            initUBTFromParameters();
        }
        UBTMobileAgent.getInstance().trace(DAEMON_TRACE_KEY, null);
        PushLog.d("UBT", "traceDaemon.");
    }
    
    public static void traceUBT(String key,Map params){
        UBTMobileAgent.getInstance().trace(key, params,(short) 99);
    }

    /**************************************************************************************/
    /** private
     **************************************************************************************/

    private static void setUBTParameters(String appID, String clientID, Environment env) {
        // The values are stored through PushConfig so that initUBTFromParameters can read them
        // back later.
        Context ctx = PushSDK.getContext();
        PushConfig.setUBTAppId(ctx, appID);
        PushConfig.setUBTClientId(ctx, clientID);
        PushConfig.setUBTEnv(ctx, env.toString());
        PushLog.d("UBT", String.format("UBT paramters set to local.appid:%s,clientid:%s,env:%s",
                appID, clientID, env.toString()));
    }

    private static void initUBTFromParameters() {
        Context ctx = PushSDK.getContext();
        String appId = PushConfig.getUBTAppId(ctx);
        String clientId = PushConfig.getUBTClientId(ctx);
        // valueOf needs the stored string to be an exact Environment constant name, as written by
        // setUBTParameters; any other string makes it throw IllegalArgumentException.
        Environment env = Environment.valueOf(PushConfig.getUBTEnv(ctx));
        UBTMobileAgent.getInstance().init(ctx, appId, clientId, false, env);
        UBT_INIT = true;
        PushLog.d("UBT", String.format("UBT inited from paramters.appid:%s,clientid:%s,env:%s"
                , appId, clientId, env.toString()));
    }

}
