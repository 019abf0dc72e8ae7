/*
 * Collects analytics records (user actions, metrics, monitors, traces, page views, hybrid and
 * React JS logs, malfunctions) through one process-wide singleton. Each record is wrapped in a
 * protobuf SubPack, stamped with a Common header carrying app id, vid, client code, device meta
 * and optional global vars, and routed by priority to the local queue, the database, a realtime
 * queue or a background sender. init must run first: it sets the ids, restores sid, pvid and last
 * action time from config, registers a network receiver and starts the realtime sending thread.
 * Page views advance a shared pvid counter and record the current native, hybrid and React pages,
 * and other records attach to whichever page matches their log_from tag. sendEvent, sendMetric,
 * trackMonitor, traces, page views, delta metrics and malfunctions first pass checkEvent, which
 * limits repeats and events per second. appTerminated flushes pending data and, in the main
 * process, closes shared resources.
 */
package com.ctrip.ubt.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.ubt.mobile.common.DeltaMetricModel;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.FillSequenceSid;
import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.common.ProtobufToUBTData;
import com.ctrip.ubt.mobile.common.PvIdentifyModel;
import com.ctrip.ubt.mobile.common.TcpConnector;
import com.ctrip.ubt.mobile.common.UBTCacheLRU;
import com.ctrip.ubt.mobile.common.UBTObject;
import com.ctrip.ubt.mobile.common.WriteSequence;
import com.ctrip.ubt.mobile.metric.ANRMetric;
import com.ctrip.ubt.mobile.metric.CDNCheck;
import com.ctrip.ubt.mobile.metric.ErrorCollection;
import com.ctrip.ubt.mobile.metric.LoadTimeMetric;
import com.ctrip.ubt.mobile.metric.SystemInfoMetric;
import com.ctrip.ubt.mobile.queue.LocalQueue;
import com.ctrip.ubt.mobile.queue.RealTimeSendQueueProtobuf;
import com.ctrip.ubt.mobile.service.HTTPSendData;
import com.ctrip.ubt.mobile.service.QueueStorageService;
import com.ctrip.ubt.mobile.service.RealTimeSendService;
import com.ctrip.ubt.mobile.service.SendDataState;
import com.ctrip.ubt.mobile.util.ConnectionIPByPing;
import com.ctrip.ubt.mobile.util.DebugUtil;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.mobile.util.NetworkUtil;
import com.ctrip.ubt.mobile.util.PxDipUtil;
import com.ctrip.ubt.mobile.util.StringUtil;
import com.ctrip.ubt.mobile.util.TypeConvertUtil;
import com.ctrip.ubt.mobile.util.UUIDUtil;
import com.ctrip.ubt.protobuf.Common;
import com.ctrip.ubt.protobuf.Hybrid;
import com.ctrip.ubt.protobuf.Malfunction;
import com.ctrip.ubt.protobuf.MapFieldEntry;
import com.ctrip.ubt.protobuf.Monitor;
import com.ctrip.ubt.protobuf.Package.SubPack;
import com.ctrip.ubt.protobuf.PageView;
import com.ctrip.ubt.protobuf.UserAction;
import com.ctrip.ubt.protobuf.UserMetric;
import com.ctrip.ubt.protobuf.UserTrace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Singleton implementation of UBTAgent; obtain it through getInstance, since the constructor is
 * private.
 */
public class UBTMobileAgent implements UBTAgent {

    /**
     * Set once by init. It decides whether page views are accepted, whether the network receiver
     * refreshes IPs, whether the launch work runs, and whether appTerminated closes shared
     * resources.
     */
    private volatile boolean runInMainProcess;
    private String appID;
    private String clientCode;
    /**
     * Loaded from the "UBT_SID" config entry in initBaseParameter and null until then, so
     * appTerminated's sid.get() needs a completed init.
     */
    private AtomicInteger sid;
    /**
     * Device id produced by UUIDUtil during init and written as the vid of most Common headers;
     * null before init.
     */
    public String vid;
    /**
     * Restored from "UBT_LAST_ACTIONTIME" at init, passed to LoadTimeMetric, and written back by
     * updateSessionInfo on termination. It is public so it can be set from outside this class, and
     * volatile so writes from other threads are seen.
     */
    public volatile long lastActionTime;
    private Environment currentEnv;
    /**
     * Registered for connectivity changes in init and unregistered in appTerminated in the main
     * process. On each change it stores the current network type under "access" in meta, so later
     * packs carry it.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The IP refresh by ping runs only in the main process and only while a network is
                // connected.
                if (runInMainProcess && NetworkUtil.isNetworkConnected(context)) {
                    ConnectionIPByPing.getInstance().refreshIPByPing();
                }
                String access = SystemInfoMetric.getNetType(context);
                // meta is a synchronized map, so this put from the broadcast thread cannot
                // interleave with the locked iteration in fillCommonDataToProtobuf.
                meta.put("access", access);
                LogCatUtil.i("UBTMobileAgent", "networkChangeReceiver on receive, network change to:" + access);
            } catch (Throwable t) {
                LogCatUtil.e("UBTMobileAgent", t.getMessage(), t);
            }
        }
    };

    /**
     * Page id of the most recent native, hybrid or React page. It is "undefine" until the first
     * one. It serves as the prevpage of the next page view and as the fallback page when no page
     * object is recorded.
     */
    private volatile String prevPageID = "undefine";
    /**
     * Running pvid counter. Each page view increments it and uses the new value. initBaseParameter
     * replaces it with the stored "UBT_PVID" so numbering continues across launches.
     */
    private AtomicInteger prevPageViewID = new AtomicInteger(-1);
    /**
     * Type of the last event seen by checkEvent. A change of type starts a new repeat run.
     */
    private volatile String prevEventType = "";
    /**
     * Length of the current run of same-type events, compared against EVENT_THRESHOLD_MAXREPEAT.
     */
    private AtomicLong maxRepeatStat = new AtomicLong(0);
    /**
     * Events counted in the current second after the first one, compared against
     * EVENT_THRESHOLD_MAXPERSECOND.
     */
    private AtomicLong maxPerSecondStat = new AtomicLong(0);
    /**
     * The second, in epoch seconds, that maxPerSecondStat belongs to. checkEvent moves it forward
     * when a later second begins.
     */
    private long currentStatSecond = System.currentTimeMillis() / 1000L;

    /**
     * Global variables from setGlobalVars. They are sent as custvars only when addDefaultEnv is
     * true.
     */
    private Map<String, Object> envMap = Collections.synchronizedMap(new HashMap<String, Object>());

    /**
     * Filled from SystemInfoMetric at init, then updated with "mac" and "access". It is sent as
     * the agent field of every Common header.
     */
    private Map<String, String> meta = Collections.synchronizedMap(new HashMap<String, String>()); //环境变量

    //只能单例
    private UBTMobileAgent() {
    }

    /**
     * The enum constant is created once when the enum class is initialized, so every caller gets
     * the same instance.
     */
    public static UBTMobileAgent getInstance() {
        return InstanceEnum.UBTMobileAgent.instance;
    }

    /**
     * Enum holder for the singleton, created by the JVM's class initialization.
     */
    private enum InstanceEnum {
        UBTMobileAgent(new UBTMobileAgent());

        private UBTMobileAgent instance = null;

        InstanceEnum(UBTMobileAgent instance) {
            this.instance = instance;
        }
    }

    /**
     * The compareAndSet in init flips this once, so only the first init call does the setup.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * True while a hybrid or React page is current. It is set by startHybridPage and
     * track_ubt_js_sdk, cleared by genPVBuilder, and read by getCurrentPage to choose which page
     * to report.
     */
    private AtomicBoolean isHybridPageView = new AtomicBoolean(false);
    /**
     * Chooses between the React and hybrid page when isHybridPageView is true. A "crn" uinfo log
     * sets it; startHybridPage and a non-React uinfo clear it.
     */
    private AtomicBoolean isReactPageView = new AtomicBoolean(false);
    /**
     * Holds the filled SubPack of the last page view. pageViewSend pushes and sendPVDurationMetric
     * pops, and genPVBuilder pops before every push, so it holds at most one entry.
     */
    private Stack<SubPack> pvUBTDataHolder = new Stack<SubPack>();
    /**
     * Runs realtime sends of non-monitor messages off the caller's thread, one at a time in
     * submission order.
     */
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Attributes from appendCurrentPVAttributes. They are added to the next page duration metric
     * and then cleared.
     */
    private Map<String, Object> preAttrMap = new HashMap<String, Object>();

    /**
     * Returns false when DispatcherContext is not fully initialized or has events disabled, or
     * when a flow limit trips. Two limits apply: a run of the same type beyond
     * EVENT_THRESHOLD_MAXREPEAT (default 200), and events beyond EVENT_THRESHOLD_MAXPERSECOND
     * (default 100) within one second.
     */
    private boolean checkEvent(String type) {
        boolean result = true;
        if (DispatcherContext.getInstance().contextInitHasComplete() && !DispatcherContext.getInstance().addEventDisabled()) {
            //防重复数据检测
            if (prevEventType != null && prevEventType.equalsIgnoreCase(type)) {
                // The run counter starts at 1 for the first event of a type, so with the default
                // 200 the 201st consecutive m_action is the first one rejected.
                long value = maxRepeatStat.incrementAndGet();
                long maxRepeat = DispatcherContext.getInstance().getConfigLong("EVENT_THRESHOLD_MAXREPEAT", 200L);
                if (value > maxRepeat) {
                    result = false;
                    // Only the first 50 rejections of a run report a loss metric; with default 200
                    // that is events 201 to 250, and later ones are dropped silently.
                    // sendMonitorMetric does not call checkEvent, so reporting cannot recurse
                    // here.
                    if (value <= maxRepeat + 50L) {
                        sendMonitorMetric("fx.ubt.mobile.dataloss", MsgLoseMetric.Repeat_Num.incrementAndGet(), MsgLoseMetric.RepeatMetricTag);
                    }
                }
            } else { // 没有重复，初始化prevEventType
                // A different type starts a new run, with this event counted as its first.
                prevEventType = type;
                maxRepeatStat.getAndSet(1);
            }

            //流控数据检测
            long curTimeSecond = System.currentTimeMillis() / 1000L;
            // The first event of a new second resets the per-second counter to 0 without counting
            // itself, and it is admitted. Setting the run counter to 1 counts it as the start of a
            // fresh run.
            if (curTimeSecond > currentStatSecond) {//快进到下一秒
                currentStatSecond = curTimeSecond;
                maxPerSecondStat.getAndSet(0);
                maxRepeatStat.getAndSet(1);//避免补齐时重复会使其一直累加

                result = true;
            } else {
                // With the default 100: after the event that opened the second, 100 more pass and
                // the 102nd event in that second is rejected. Rejections 101 to 150 of the counter
                // send a loss metric.
                long maxPerSecond = DispatcherContext.getInstance().getConfigLong("EVENT_THRESHOLD_MAXPERSECOND", 100L);
                long value = maxPerSecondStat.incrementAndGet();

                if (value > maxPerSecond) {//该值一直是递增，maxPerSecond本意认为是每秒中的最大，符合监控的要求。
                    result = false;
                    if (value <= maxPerSecond + 50L) {
                        sendMonitorMetric("fx.ubt.mobile.dataloss", MsgLoseMetric.MaxPerSec_Num.incrementAndGet(), MsgLoseMetric.MaxPerSecMetricTag);
                    }
                }
            }

            if (!result) {
                LogCatUtil.w("UBTMobileAgent", "用户操作频率达到的限流配置");
            }
        } else {
            // No loss metric is sent on this path; the event is only logged and dropped.
            LogCatUtil.e("UBTMobileAgent", "Context Init not Complete or Server Set UBT-SDK DISABLED.....Event type:" + type);
            result = false;
        }

        return result;
    }

    /**
     * 初始化UBTMobileAgent对象
     *
     * @param context        android应用的上下文
     * @param id             UBT平台上注册的appID
     * @param clientCode     UBT模块
     * @param runInMainProcess       是否在主进程调用UBTSDKMobile的内部方法。true:主进程 false:其他进程
     * @param currentEnvir   当前环境
     * @return void
     */
    @Override
    public void init(Context context, String id, String clientCode, boolean runInMainProcess, Environment currentEnvir) {
        // Only the first call does the setup. Later calls only overwrite clientCode, so the client
        // code can change after init while every other field keeps its first value.
        if (!initialized.compareAndSet(false, true)) {
            //init方法在项目中已经调用了一次；跳过如下代码执行，避免重复初始化；
            this.clientCode = clientCode;
        } else {
            appID = id;
            this.clientCode = clientCode;
            this.runInMainProcess = runInMainProcess;
            currentEnv = currentEnvir;

            try {

                // initializeUBT runs before initBaseParameter, which reads UBT_SID, UBT_PVID and
                // UBT_LAST_ACTIONTIME through DispatcherContext.
                UBTInitiator.getInstance().initializeUBT(context, runInMainProcess, currentEnvir);
                initBaseParameter(context);

                // The standard Android connectivity-change broadcast action, handled by
                // networkChangeReceiver.
                IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                context.registerReceiver(networkChangeReceiver, filter);

                // RealTimeSendService
                Thread realTimeThread = new Thread(new RealTimeSendService());
                // One RealTimeSendService thread is started per process, only in this first-call
                // branch.
                realTimeThread.start();

            } catch (Throwable t) {
                // A failure here is only logged. initialized stays true, so calling init again
                // will not retry the setup.
                LogCatUtil.e("UBTMobileAgent", t.getMessage(), t);
            }
        }
    }

    // 初始化基础数据: vid 设备id; sid, pvid 当前页面的浏览序号; 上次操作时间等
    private void initBaseParameter(final Context context) {
        try {
            // The sequence file is set up before anything that asks WriteSequence for sid or
            // sequence numbers, including the launch page view below.
            WriteSequence.sequenceFileInit(context);
            TrafficStatsMetric.remarkInitialTraffic(context.getApplicationContext(), appID);
            MsgLoseMetric.initTag(appID, "2.2");
            // vid is set before the launch thread starts, so the "$app_launch" page view carries
            // it.
            vid = UUIDUtil.generateAndSaveUUID(context.getApplicationContext(), isRunInMainProcess());
            // sid and prevPageViewID are restored from config. They fall back to 0 and -1 when
            // nothing is stored, so a fresh install's first page view gets pvid 0.
            sid = new AtomicInteger(DispatcherContext.getInstance().getConfigInt("UBT_SID", 0));
            prevPageViewID = new AtomicInteger(DispatcherContext.getInstance().getConfigInt("UBT_PVID", -1));
            lastActionTime = DispatcherContext.getInstance().getConfigLong("UBT_LAST_ACTIONTIME", 0);

            addMeta(context);
            // The launch work runs only in the main process and on a separate thread, so none of
            // it blocks the caller of init.
            if(runInMainProcess) {
                final Thread initThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The launch page view goes through startPageView, so it is throttled and
                        // recorded like any other page view.
                        getInstance().startPageView("$app_launch");
                        String macStr = SystemInfoMetric.getMacAddressAboveSDK23();
                        if (!"".equals(macStr)) {
                            //获取失败会返回空字符串
                            meta.put("mac", macStr);
                        }
                        DispatcherContext.getInstance().genUBTRandom();
                        // The CDN check is initialized only when a network is connected at that
                        // moment.
                        if(NetworkUtil.isNetworkConnected(context)) {
                            CDNCheck.getInstance().init(context);
                        }
                        LoadTimeMetric.getInstance().init(context, lastActionTime);
                        // Passes the current time so QueueStorageService can compare stored
                        // entries against it.
                        QueueStorageService.getInstance().removeIfTimeout(System.currentTimeMillis());
                        ANRMetric.startANRWatch();
                    }
                });
                initThread.start();

                // Runs on the init caller's thread, in the main process only.
                UBTQRDebug.getInstance().debugModelAlert();
            }
        }catch(Throwable t){
            LogCatUtil.e("UBTMobileAgent", t.getMessage(), t);
        }
    }

    /**
     * Copies every system info entry into meta. Later puts for "access" and "mac" add to or
     * replace these keys.
     */
    private void addMeta(Context context) {
        meta.putAll(SystemInfoMetric.getSystemInfo(context));

    }

    /**
     * Fills the Common header with this device's vid and enqueues the message without the
     * direct-to-DB option.
     */
    private void addPackProtobuf(Message msg, boolean addDefaultEnv) {
        SubPack makedSubpack = fillCommonDataToProtobuf(msg.getSubPack(), addDefaultEnv, vid);
        msg.setSubPack(makedSubpack);
        addToProtobufSend(msg, false);
    }

    /**
     * Same as the overload above, but with a caller-given vid. It is used for hybrid (H5) metrics
     * whose tags carry their own vid.
     */
    private void addPackProtobuf(Message msg, boolean addDefaultEnv,String ubtvid) {
        SubPack makedSubpack = fillCommonDataToProtobuf(msg.getSubPack(), addDefaultEnv, ubtvid);
        msg.setSubPack(makedSubpack);
        addToProtobufSend(msg, false);
    }

    /**
     * Builds a fresh Common header and returns a copy of the given SubPack with that header
     * replaced. The header holds appid, vid and cid, all meta entries, and the envMap entries when
     * addDefaultEnv is true.
     */
    private SubPack fillCommonDataToProtobuf(SubPack subpack, boolean addDefaultEnv, String ubtvid) {
        Common.Builder commonBuilder = new Common.Builder();

        commonBuilder.appid(appID);
        commonBuilder.vid(ubtvid);
        commonBuilder.cid(clientCode);

        List<MapFieldEntry> metaMapFieldList = new ArrayList<MapFieldEntry>();
        // A synchronizedMap must be locked by hand while iterating. Without this lock, a
        // concurrent put from the network receiver could break the loop.
        synchronized (meta) {
            for(String key : meta.keySet()){
                MapFieldEntry mapField = new MapFieldEntry(key, meta.get(key));
                metaMapFieldList.add(mapField);
            }
        }
        commonBuilder.agent(metaMapFieldList);

        //是否需要添加environment配置; Meta 为客户端即可获取的变量, Env 为用户调用setGlobalVars设置的变量
        if(addDefaultEnv){
            List<MapFieldEntry> envMapFieldList = new ArrayList<MapFieldEntry>();
            synchronized (envMap) {
                for(String key : envMap.keySet()){
                    // Values are stringified with String.valueOf, so a null global var is sent as
                    // the text "null".
                    MapFieldEntry mapField = new MapFieldEntry(key, String.valueOf(envMap.get(key)));
                    envMapFieldList.add(mapField);
                }
            }
            commonBuilder.custvars(envMapFieldList);
        }

        Common common = commonBuilder.build();
        return new SubPack.Builder(subpack).common(common).build();
    }

    /**
     * Sets the expiry and routes the message. The expiry is offer time plus the TTL configured for
     * its type; for example, offer time 1,000,000 with a TTL of 600,000 expires at 1,600,000.
     * Realtime-priority messages go to the local queue when offline, to RealTimeSendQueueProtobuf
     * for "m_monitor", or to a background TCP or HTTP send. Other messages go to Producer, or
     * straight to the DB when realimtTrace is true, which no caller in this class passes.
     */
    private void addToProtobufSend(Message msg, boolean realimtTrace) {
        long ttlTime = DispatcherContext.getInstance().getTTLByType(msg.getType());

        long expiretime = msg.getOfferTime() + ttlTime;

        msg.setExpireTime(expiretime);

        // A final local is required so the anonymous Runnable below can capture the message.
        final Message newMsg= msg;
        if(newMsg.getPriority() == UBTConstant.DISPATCH_REALTIME_PRIORITY) {

            if (!NetworkUtil.isNetworkConnected(DispatcherContext.getInstance().getContext())) {
                // Offline realtime messages are not dropped. They join the normal Producer queue
                // and are sent later with ordinary data.
                Producer.getInstance().add(newMsg);
                LogCatUtil.w("UBTMobileAgent", "Network is not available, so save ubtdata to LocalQueue.");
            } else {
                if("m_monitor".equals(newMsg.getType())){
                    // Monitor records skip the executor and go to the realtime queue drained by
                    // RealTimeSendService.
                    RealTimeSendQueueProtobuf.getInstance().put(newMsg.getSubPack());
                } else {
                    singleThreadExecutor.execute(new Runnable() {
                        public void run() {
                            try {
                                // switchTcpToHttp picks the channel. TCP sends the SubPack
                                // directly, while HTTP first converts it to UBTData for the
                                // message type.
                                if (!DispatcherContext.getInstance().switchTcpToHttp()) {
                                    SendDataState sendData = new SendDataState();
                                    if (!sendData.realTimeSendSubPackData(newMsg.getSubPack())) {
                                        LogCatUtil.w("UBTMobileAgent", "RealTime Send Trace/Metric fail, then save subpack to DB.");
                                        // A failed realtime send falls back to database storage,
                                        // so the record stays for a later upload.
                                        addSubPackDataToDB(newMsg);
                                    }
                                } else {// http 实时发送
                                    HTTPSendData httpSendData = new HTTPSendData();
                                    if (!httpSendData.realTimeSendUBTData(ProtobufToUBTData.subpackToUBTData(newMsg.getSubPack(), newMsg.getType()))) {
                                        addSubPackDataToDB(newMsg);
                                    }
                                }
                            } catch (Exception ex) {
                                // An exception here is only logged. The message is neither resent
                                // nor stored on this path.
                                LogCatUtil.e("UBTMobileAgent", ex.getMessage(), ex);
                            }
                        }
                    });
                }
            }

        } else {

            if(!realimtTrace) {
                Producer.getInstance().add(newMsg);
            } else {
                addSubPackDataToDB(newMsg);
            }
        }


    }

    /**
     * Wraps the single SubPack in a list, because Producer.addToDB takes the message together with
     * a list of packs.
     */
    private void addSubPackDataToDB(Message msg) {
        List<SubPack> subPackList = new ArrayList<SubPack>();
        subPackList.add(msg.getSubPack());
        Producer.getInstance().addToDB(msg, subPackList);
    }

    /**
     * 发送事件消息
     *
     * @param key 	消息的key值，即在埋点系统上创建的唯一标识
     * @param target 	操作的目标，例如按钮的别名名称“btn001”
     * @param category	操作行为
     * @param userData	用户自定义数据
     * @return void
     */
    @Override
    public void sendEvent(String key, String target, String category, Map<String, Object> userData) {
        // A blank key is rejected with a loss metric. userData is copied so later changes by the
        // caller do not reach the built record. The priority defaults to 4 unless config gives
        // another one for "m_action".
        try {
            if (key != null && key.trim().length() >= 1) {
                if (checkEvent("m_action")) {
                    Map<String, Object> copyUserData;
                    if (userData == null) {
                        copyUserData = new HashMap<>();
                    } else {
                        copyUserData = new HashMap<>(userData);
                    }

                    short prior = DispatcherContext.getInstance().getPriorByType("m_action", (short) 4);
                    long ts = System.currentTimeMillis();

                    UserAction.Builder userActionBuilder = new UserAction.Builder();
                    userActionBuilder.ts(ts);

                    // String.valueOf turns a missing log_from into "null", which matches neither
                    // branch, so such events attach to the native page.
                    String logFrom = String.valueOf(copyUserData.get("log_from"));
                    PageView currentPage = null;
                    if("hybrid".equals(logFrom)){
                        currentPage = hybridPv;
                    } else if("crn".equals(logFrom)){
                        currentPage = reactPv;
                    } else {
                        currentPage = nativePv;
                    }
                    // Uses the page object recorded for this source when one exists.
                    if(currentPage != null) {
                        userActionBuilder.pvid(currentPage.pvid);
                        userActionBuilder.page(currentPage.page);
                    } else {
                        // With no page object, the stored UBT_PVID is used, falling back to the
                        // in-memory counter when it is -1. The page falls back to prevPageID.
                        int pvId = DispatcherContext.getInstance().getConfigInt("UBT_PVID", -1);
                        if (pvId == -1) {
                            pvId = prevPageViewID.get();
                        }
                        userActionBuilder.pvid((long) pvId);
                        userActionBuilder.page(prevPageID);
                    }
                    userActionBuilder.action_code(key);
                    userActionBuilder.target(target);
                    userActionBuilder.category(category);
                    // Actions are always marked non-realtime, whatever their priority.
                    userActionBuilder.realtime(0);

                    List<MapFieldEntry> userDataMapFieldList = new ArrayList<MapFieldEntry>();
                    for(String userDatakey : copyUserData.keySet()){
                        // Each value is converted with TypeConvertUtil.objectToString before it is
                        // stored in the record.
                        MapFieldEntry mapField = new MapFieldEntry(userDatakey, TypeConvertUtil.objectToString(copyUserData.get(userDatakey)));
                        userDataMapFieldList.add(mapField);
                    }
                    userActionBuilder.extra_data(userDataMapFieldList);

                    List<UserAction> userActionList = new ArrayList<UserAction>();
                    userActionList.add(userActionBuilder.build());

                    SubPack subpack = new SubPack.Builder().action(userActionList).build();
                    Message msg = new Message("m_action", "3", prior, ts, subpack);
                    addPackProtobuf(msg, true);
                    LogCatUtil.d("UBTMobileAgent", android.os.Process.myPid() + " invoke sendEvent.");
                } else {
                    LogCatUtil.w("UBTMobileAgent", "lose sendEvent data, Event type is:" + key);
                }
            } else {
                LogCatUtil.e("UBTMobileAgent", "无效参数:type为空.Ignore userAction event.");
                sendMonitorMetric("fx.ubt.mobile.dataloss", MsgLoseMetric.ERRORArg_Num.incrementAndGet(), MsgLoseMetric.ErrorArgMetricTag);
            }
        } catch (Throwable t) {
            LogCatUtil.e("UBTMobileAgent", t.getMessage(), t);
        }

    }

    /**
     * 发送指标消息
     *
     * @param key 	指标key值
     * @param value double数据值
     * @param tags 	用户自定义数据
     * @return void
     */
    @Override
    public void sendMetric(String key, Number value, Map<String, ? extends Object> tags) {
        // Uses the configured "m_metric" priority, default 3, then delegates to the four-argument
        // version.
        short prior = DispatcherContext.getInstance().getPriorByType("m_metric", (short) 3);
        sendMetric(key, value, tags, prior);
    }

    /**
     * 发送指标消息，可指定消息的优先级
     *
     * @param key 	指标key值
     * @param value double数据值
     * @param tags 	用户自定义数据
     * @param priority 消息的优先级；
     * @return void
     */
    @Override
    public void sendMetric(String key, Number value, Map<String, ? extends Object> tags, short priority) {
        try {
            // Both key and value are required, and the key must not be blank. Otherwise a loss
            // metric is sent.
            if (key != null && value != null && key.trim().length() >= 1) {
                if (checkEvent("m_metric")) {
                    // A priority below 1 is replaced by the configured one for "m_metric".
                    priority = checkPriority("m_metric", priority);
                    // Only a priority equal to DISPATCH_REALTIME_PRIORITY marks the metric
                    // realtime. That decides both the sid and sequence stamping below and the
                    // route in addToProtobufSend.
                    int realTimeSend = priority == UBTConstant.DISPATCH_REALTIME_PRIORITY ? 1 : 0;

                    Map<String, Object> copyTags;
                    if (tags == null) {
                        copyTags = new HashMap<>();
                    } else {
                        copyTags = new HashMap<>(tags);
                    }
                    long ts = System.currentTimeMillis();

                    UserMetric.Builder userMetricBuilder = new UserMetric.Builder();
                    userMetricBuilder.ts(ts);

                    String logFrom = String.valueOf(copyTags.get("log_from"));
                    PageView currentPage = null;
                    if("hybrid".equals(logFrom)) {
                        currentPage = hybridPv;
                    } else if("crn".equals(logFrom)){
                        currentPage = reactPv;
                    } else {
                        currentPage = nativePv;
                    }
                    if(currentPage != null) {
                        userMetricBuilder.pvid(currentPage.pvid);
                        userMetricBuilder.page(currentPage.page);
                    } else {
                        int pvId = DispatcherContext.getInstance().getConfigInt("UBT_PVID", -1);
                        if (pvId == -1) {
                            pvId = prevPageViewID.get();
                        }
                        userMetricBuilder.pvid((long) pvId);
                        userMetricBuilder.page(prevPageID);
                    }
                    userMetricBuilder.metric_name(key);
                    // The Number is widened to double; for example, an Integer 3 is sent as 3.0.
                    userMetricBuilder.metric_value(value.doubleValue());
                    userMetricBuilder.realtime(realTimeSend);
                    if(realTimeSend == 1) {
                        // Realtime metrics carry the current sid and a fresh monitor sequence
                        // number. Non-realtime ones leave both unset.
                        userMetricBuilder.sid(WriteSequence.getSidSequenceNum());
                        userMetricBuilder.sequence(WriteSequence.createMonitorSequenceNum());
                    }

                    List<MapFieldEntry> tagsMapFieldList = new ArrayList<MapFieldEntry>();
                    for(String userDatakey : copyTags.keySet()){
                        MapFieldEntry mapField = new MapFieldEntry(userDatakey, TypeConvertUtil.objectToString(copyTags.get(userDatakey)));
                        tagsMapFieldList.add(mapField);
                    }
                    userMetricBuilder.tags(tagsMapFieldList);

                    List<UserMetric> userMetricList = new ArrayList<UserMetric>();
                    userMetricList.add(userMetricBuilder.build());

                    SubPack subpack = new SubPack.Builder().metric(userMetricList).build();
                    Message msg = new Message("m_metric", "3", priority, ts, subpack);
                    addPackProtobuf(msg, true);
                    LogCatUtil.d("UBTMobileAgent", android.os.Process.myPid() + " invoke sendMetric.name:" + key + " value:" + value + " priority:" + priority);
                } else {
                    LogCatUtil.w("UBTMobileAgent", "lose sendMetric data, Metric key is:" + key);
                }
            } else {
                LogCatUtil.e("UBTMobileAgent", "无效参数:name,value为空.Ignore sendMetric event.");
                sendMonitorMetric("fx.ubt.mobile.dataloss", MsgLoseMetric.ERRORArg_Num.incrementAndGet(), MsgLoseMetric.ErrorArgMetricTag);
            }
        } catch (Throwable t) {
            LogCatUtil.e("UBTMobileAgent", t.getMessage(), t);
        }
    }

    /**
     * 发送实时性要求非常高的数据
     *
     * @param key 	指标key值
     * @param value double数据值
     * @param tags 	用户自定义数据
     * @return void
     */
    @Override
    public void trackMonitor(String key, Number value, Map<String, ? extends Object> tags) {
        // Monitor records are always flagged realtime and always get a sid and a monitor sequence
        // number. Their priority defaults to DISPATCH_REALTIME_PRIORITY, and when that holds and a
        // network is connected, addToProtobufSend puts them on RealTimeSendQueueProtobuf.
        try {
            if (key != null && value != null && key.trim().length() >= 1) {
                if (checkEvent("m_monitor")) {
                    short prior = DispatcherContext.getInstance().getPriorByType("m_monitor",
                            UBTConstant.DISPATCH_REALTIME_PRIORITY);

                    Map<String, Object> copyTags;
                    if (tags == null) {
                        copyTags = new HashMap<>();
                    } else {
                        copyTags = new HashMap<>(tags);
                    }
                    long ts = System.currentTimeMillis();

                    Monitor.Builder monitorBuilder = new Monitor.Builder();

                    monitorBuilder.ts(ts);
                    // createMonitorSequenceNum issues a new number for each call, so every monitor
                    // record gets its own sequence value.
                    monitorBuilder.sequence(WriteSequence.createMonitorSequenceNum());
                    monitorBuilder.sid(WriteSequence.getSidSequenceNum());

                    String logFrom = String.valueOf(copyTags.get("log_from"));
                    PageView currentPage = null;
                    if("hybrid".equals(logFrom)) {
                        currentPage = hybridPv;
                    } else if("crn".equals(logFrom)){
                        currentPage = reactPv;
                    } else {
                        currentPage = nativePv;
                    }
                    if(currentPage != null) {
                        monitorBuilder.pvid(currentPage.pvid);
                        monitorBuilder.page(currentPage.page);
                    } else {
                        int pvId = DispatcherContext.getInstance().getConfigInt("UBT_PVID", -1);
                        if (pvId == -1) {
                            pvId = prevPageViewID.get();
                        }
                        monitorBuilder.pvid((long) pvId);
                        monitorBuilder.page(prevPageID);
                    }
                    monitorBuilder.metric_name(key);
                    monitorBuilder.metric_value(value.doubleValue());
                    monitorBuilder.realtime(1);

                    List<MapFieldEntry> tagsMapFieldList = new ArrayList<MapFieldEntry>();
                    for (String userDatakey : copyTags.keySet()) {
                        MapFieldEntry mapField = new MapFieldEntry(userDatakey, TypeConvertUtil.objectToString(copyTags.get(userDatakey)));
                        tagsMapFieldList.add(mapField);
                    }
                    monitorBuilder.tags(tagsMapFieldList);

                    List<Monitor> monitorList = new ArrayList<Monitor>();
                    monitorList.add(monitorBuilder.build());

                    SubPack subpack = new SubPack.Builder().monitor(monitorList).build();
                    Message msg = new Message("m_monitor", "1", prior, ts, subpack);
                    addPackProtobuf(msg, true);
                    LogCatUtil.d("UBTMobileAgent", android.os.Process.myPid() + " invoke trackMonitor. name:" + key + " value:" + value);
                } else {
                    LogCatUtil.w("UBTMobileAgent", "lose trackMonitor data, Monitor key is:" + key);
                }
            } else {
                LogCatUtil.e("UBTMobileAgent", "无效参数:name,value为空.Ignore trackMonitor event.");
                sendMonitorMetric("fx.ubt.mobile.dataloss", MsgLoseMetric.ERRORArg_Num.incrementAndGet(), MsgLoseMetric.ErrorArgMetricTag);
            }
        } catch (Throwable t) {
            LogCatUtil.e("UBTMobileAgent", t.getMessage(), t);
        }
    }

    /**
     * 生成trace消息的Builder
     *
     * @param key 	key值; 在UBT平台创建，包括page和event，唯一
     * @param userData 	用户自定义数据
     * @param priority 消息的优先级
     * @return UserTrace.Builder，参数无效或被限流时为null
     */
    private UserTrace.Builder genTraceBuilder(String key, Object userData, short priority){
        // Returns null for a blank key, which also sends a loss metric, or when checkEvent rejects
        // the trace. If an exception is thrown partway, the builder filled so far is returned.
        UserTrace.Builder userTraceBuilder = new UserTrace.Builder();
        try {
            if (key != null && key.trim().length() >= 1) {
                if (checkEvent("m_trace")) {
                    // userData may be any object. It is turned into a string map, and log_from is
                    // looked up in that map to pick the page.
                    Map<String, String> copyUserData = TypeConvertUtil.objectConvertToJson(userData);
                    priority = checkPriority("m_trace", priority);
                    int realTimeSend = priority == UBTConstant.DISPATCH_REALTIME_PRIORITY ? 1 : 0;
                    long ts = System.currentTimeMillis();

                    String logFrom = TypeConvertUtil.getValueFromTraceObjectMap(copyUserData, "log_from");
                    PageView currentPage = null;
                    if("hybrid".equals(logFrom)) {
                        currentPage = hybridPv;
                    } else if("crn".equals(logFrom)){
                        currentPage = reactPv;
                    } else {
                        currentPage = nativePv;
                    }
                    if(currentPage != null){
                        userTraceBuilder.pvid(currentPage.pvid);
                        userTraceBuilder.page(currentPage.page);
                    } else {
                        int pvId = DispatcherContext.getInstance().getConfigInt("UBT_PVID", -1);
                        if (pvId == -1) {
                            pvId = prevPageViewID.get();
                        }
                        userTraceBuilder.pvid((long) pvId);
                        userTraceBuilder.page(prevPageID);
                    }
                    userTraceBuilder.ts(ts);
                    userTraceBuilder.trace_code(key);
                    userTraceBuilder.realtime(realTimeSend);
                    // As with metrics, sid and sequence are stamped only when the trace is
                    // realtime.
                    if(realTimeSend == 1) {
                        userTraceBuilder.sid(WriteSequence.getSidSequenceNum());
                        userTraceBuilder.sequence(WriteSequence.createMonitorSequenceNum());
                    }

                    List<MapFieldEntry> userDataMapFieldList = new ArrayList<MapFieldEntry>();
                    Iterator<Entry<String, String>> entries = copyUserData.entrySet().iterator();
                    while (entries.hasNext()) {
                        Entry<String, String> entry = entries.next();
                        MapFieldEntry mapField = new MapFieldEntry(entry.getKey(), entry.getValue());
                        userDataMapFieldList.add(mapField);
                    }

                    userTraceBuilder.extra_data(userDataMapFieldList);
                } else {
                    LogCatUtil.w("UBTMobileAgent", "lose trace data, trace key is:" + key);
                    userTraceBuilder = null;
                }
            } else {
                LogCatUtil.e("UBTMobileAgent", "无效参数:key为空.Ignore trace event.");
                sendMonitorMetric("fx.ubt.mobile.dataloss", MsgLoseMetric.ERRORArg_Num.incrementAndGet(), MsgLoseMetric.ErrorArgMetricTag);
                userTraceBuilder = null;
            }
        } catch (Throwable t) {
            LogCatUtil.e("UBTMobileAgent", t.getMessage(), t);
        }
        return userTraceBuilder;
    }

    @Override
    public void trace(String key, Object userData) {
        // Default trace priority is the configured "m_trace" value, 6 if none.
        short priority = DispatcherContext.getInstance().getPriorByType("m_trace", (short) 6);
        trace(key, userData, priority);
    }

    @Override
    public void trace(String key, Object userData, short priority) {
        try {
            // The priority is normalized here so that traceSend labels the message with the same
            // value genTraceBuilder used.
            priority = checkPriority("m_trace", priority);
            UserTrace.Builder userTraceBuilder = genTraceBuilder(key, userData, priority);
            traceSend(userTraceBuilder, priority);
        } catch (Throwable t) {
            LogCatUtil.e("UBTMobileAgent", t.getMessage(), t);
        }
    }

    private void traceSend(UserTrace.Builder userTraceBuilder, short priority){
        // A null builder means the trace was rejected or invalid, and nothing is sent.
        if(userTraceBuilder != null){
            try {
                List<UserTrace> userTraceList = new ArrayList<UserTrace>();
                userTraceList.add(userTraceBuilder.build());
                SubPack subpack = new SubPack.Builder().trace(userTraceList).build();
                // The builder's ts is the offer time, so the expiry in addToProtobufSend counts
                // from when the trace was made.
                Message msg = new Message("m_trace", "3", priority, userTraceBuilder.ts, subpack);
                addPackProtobuf(msg, true);

                LogCatUtil.i("UBTMobileAgent", android.os.Process.myPid() + " invoke trace.");
            }catch (Throwable t){
                LogCatUtil.e("UBTMobileAgent", t.getMessage(), t);
            }
        }
    }


    @Override
    public void trace(String key, Object userData, Map<String, String> optionsData) {
        try {
            String specifyValue = "";
            short prior = DispatcherContext.getInstance().getPriorByType("m_trace", (short) 6);
            if (optionsData == null || optionsData.isEmpty()) {
                trace(key, userData, prior);
            } else {
                specifyValue = optionsData.get("PVSpecify");
                if (specifyValue == null || specifyValue.length() < 1) {
                    trace(key, userData, prior);
                } else {
                    UserTrace.Builder userTraceBuilder = genTraceBuilder(key, userData, prior);
                    if (userTraceBuilder == null) {
                        return;
                    }
                    PageView.Builder mappedPvBuilder = null;
                    // Scans the identifier-to-page mapping filled by startPageView with options.
                    for (Entry<String, PageView.Builder> entry : pvIdentityPvMapping.entrySet()) {
                        if (specifyValue.equals(entry.getKey())) {
                            mappedPvBuilder = entry.getValue();
                            break;
                        }
                    }
                    if (mappedPvBuilder != null) {//已经匹配到pv
                        userTraceBuilder.page(mappedPvBuilder.page);
                        userTraceBuilder.pvid(mappedPvBuilder.pvid);

                        traceSend(userTraceBuilder, prior);

                    } else {//未匹配到new pv，缓存之，大于最大值则进行清空
                        PvIdentifyModel pvTraceModel = new PvIdentifyModel(specifyValue, userTraceBuilder, prior);

                        // With 10 traces already waiting, all 10 are sent with their own page
                        // first, then this one is cached alone.
                        if (pvTraceCacheList.size() >= 10) {
                            sendAllTraceCache();
                        }
                        pvTraceCacheList.add(pvTraceModel);
                    }
                }
            }
            LogCatUtil.d("UBTMobileAgent", android.os.Process.myPid() + " invoke trace, specifyValue is:" + specifyValue);
        } catch (Throwable t) {
            LogCatUtil.e("UBTMobileAgent", t.getMessage(), t);
        }
    }

    /**
     * 生成一个UBTObject等待后续使用
     *
     * @param key 	key值; 在UBT平台创建，包括page和event，唯一
     * @return UBTObject
     */
    @Override
    public UBTObject traceWithCode(String key) {
        // Returns null when building the UBTObject throws.
        UBTObject ubtObject = null;
        try {
            short prior = DispatcherContext.getInstance().getPriorByType("m_trace", (short) 6);
            ubtObject = new UBTObject(key, prior);
        } catch (Throwable t) {
            LogCatUtil.e("UBTMobileAgent", t.getMessage(), t);
        }
        return ubtObject;
    }

    /**
     * Priorities below 1 mean "use the configured default". For example, 0 for "m_trace" becomes
     * getPriorByType("m_trace"), while 5 stays 5.
     */
    private short checkPriority(String type, short priority){
        short effectPriority = priority;
        if(priority < 1){
            effectPriority = DispatcherContext.getInstance().getPriorByType(type);
        }

        return effectPriority;
    }

    /**
     * 设置用户自定义的环境变量
     *
     * @param map 	用户自定的环境变量K:V格式
     * @return void
     */
    @Override
    public void setGlobalVars(Map<String, Object> map) {
        try {
            // Entries merge into envMap. Keys that are null or empty are skipped, existing keys
            // are overwritten, and nothing is ever removed here.
            if (map != null && !map.isEmpty()) {
                for (Entry<String, Object> entry : map.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey())) {
                        envMap.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (Throwable t) {
            LogCatUtil.e("UBTMobileAgent", t.getMessage(), t);
        }
    }

    /**
     * Maps the pvid a JS page reported in "c"[3] to the native pvid assigned on its "uinfo" log.
     * Later JS logs use it to translate their pvid.
     */
    private UBTCacheLRU<String, String> hybridPvMapping = new UBTCacheLRU<String, String>(5, 5);

    /**
     * Starts at 0, so the first identifier handed out is 1. It is kept in memory only.
     */
    private AtomicInteger pvIdentify = new AtomicInteger(0);

    /**
     * Maps a PVSpecify identifier to the page view builder created for it, so later traces with
     * that identifier can take its page and pvid.
     */
    private UBTCacheLRU<String, PageView.Builder> pvIdentityPvMapping = new UBTCacheLRU<String, PageView.Builder>(5, 5);

    /**
     * Traces waiting for their PVSpecify page view, capped at 10 by the flush in trace.
     */
    private List<PvIdentifyModel> pvTraceCacheList = new ArrayList<PvIdentifyModel>(10);

    /**
     * Last native page view built by genPVBuilder. Records without a hybrid or React log_from
     * attach to it.
     */
    private PageView nativePv = null;

    /**
     * Current hybrid page, set by startHybridPage, by a non-React "uinfo" log, or by a page view
     * tagged "hybrid".
     */
    private PageView hybridPv = null;

    /**
     * Current React page, set by a "crn" "uinfo" log or by a page view tagged "crn".
     */
    private PageView reactPv = null;

    /**
     * 生成一个唯一标识用于该次访问。同一个ID可对应多个PageView，建议使用唯一标识，避免标识重复
     *
     * @return int
     */
    @Override
    public int createPageviewIdentify() {
        // Thread-safe increment, so concurrent callers never get the same identifier within one
        // process run.
        return pvIdentify.incrementAndGet();
    }


    /**
     * Returns null for a blank page id, which also sends a loss metric, for a call outside the
     * main process, or when checkEvent rejects it. Otherwise it sends the previous page's duration
     * metric, advances the pvid counter and records the page for its source.
     */
    private PageView.Builder genPVBuilder(String pageID, Map<String, Object> attrMap){
        PageView.Builder pvBuilder = new PageView.Builder();
        try {
            if (pageID != null && pageID.trim().length() >= 1) {
                if (!isRunInMainProcess()) {
                    pvBuilder = null;
                    LogCatUtil.w("UBTMobileAgent", "pageView只能主进程进行调用...");
                } else if (!checkEvent("m_pv")) {
                    pvBuilder = null;
                } else {
                    DebugUtil.showPageId(pageID);

                    // A native page view clears the hybrid flag, so getCurrentPage goes back to
                    // reporting native pages.
                    isHybridPageView.compareAndSet(true, false);
                    // Sent before the new page is recorded, so the duration metric still attaches
                    // to the page being left.
                    sendPVDurationMetric();

                    Map<String, Object> copyAttrMap;
                    if (attrMap == null) {
                        copyAttrMap = new HashMap<>();
                    } else {
                        copyAttrMap = new HashMap<>(attrMap);
                    }

                    // The old counter value becomes prevpvid; for example, counter 7 gives this
                    // page pvid 8 and prevpvid 7.
                    int prevPVID = prevPageViewID.get();
                    long ts = System.currentTimeMillis();

                    pvBuilder.ts(ts);
                    pvBuilder.page(pageID);
                    pvBuilder.pvid((long) prevPageViewID.incrementAndGet());//先增加
                    pvBuilder.prevpvid((long) prevPVID);
                    // prevPageID still names the previous page here. pageViewSend updates it only
                    // after this builder is made.
                    pvBuilder.prevpage(prevPageID);
                    pvBuilder.realtime(0);//目前全局为非实时模式
                    pvBuilder.duration(0L);

                    List<MapFieldEntry> attrMapFieldList = new ArrayList<MapFieldEntry>();
                    for (String attrkey : copyAttrMap.keySet()) {
                        MapFieldEntry mapField = new MapFieldEntry(attrkey, TypeConvertUtil.objectToString(copyAttrMap.get(attrkey)));
                        attrMapFieldList.add(mapField);
                    }
                    pvBuilder.extra_data(attrMapFieldList);

                    // The log_from attribute decides which current-page slot the new page fills,
                    // and so which later records attach to it.
                    String logFrom = String.valueOf(copyAttrMap.get("log_from"));
                    if("hybrid".equals(logFrom)){
                        hybridPv = pvBuilder.build();
                    } else if("crn".equals(logFrom)){
                        reactPv = pvBuilder.build();
                    } else {
                        nativePv = pvBuilder.build();
                    }

                    LogCatUtil.i("UBTMobileAgent", android.os.Process.myPid() + " invoke genPVBuilder. pageID is:" + pageID);
                }
            } else {
                pvBuilder = null;
                LogCatUtil.e("UBTMobileAgent", "pageID为空,忽略 m_pv");
                sendMonitorMetric("fx.ubt.mobile.dataloss", MsgLoseMetric.ERRORArg_Num.incrementAndGet(), MsgLoseMetric.ErrorArgMetricTag);
            }
        } catch (Throwable t) {
            LogCatUtil.e("UBTMobileAgent", t.getMessage(), t);
        }
        return pvBuilder;
    }

    /**
     * 初始化一次页面访问
     *
     * @param pageID 	页面PageID
     * @return int	当前页面的pvid
     *
     */
    @Override
    public int startPageView(String pageID) {
        // Delegates with no attributes.
        return startPageView(pageID, null);
    }

    /**
     * 初始化一次页面访问
     *
     * @param pageID 	页面PageID
     * @param attrMap	本次页面访问的属性
     * @return int	当前页面的pvid
     *
     */
    @Override
    public int startPageView(String pageID, Map<String, Object> attrMap) {
        // Returns the counter after the attempt. When the page view is rejected, this is the
        // unchanged current pvid.
        try {
            PageView.Builder pvBuilder = genPVBuilder(pageID, attrMap);
            if (pvBuilder != null) {
                pageViewSend(pvBuilder, pageID, pvBuilder.ts);

                LogCatUtil.i("UBTMobileAgent", android.os.Process.myPid() + " invoke pageView.");
            }

        } catch (Throwable t) {
            LogCatUtil.e("UBTMobileAgent", t.getMessage(), t);
        }
        return prevPageViewID.get();
    }




    @Override
    public int startPageView(String pageID, Map<String, Object> attrMap, Map<String, String> optionsData) {
        try {
            if (optionsData == null || optionsData.isEmpty()) {
                // Without a PVSpecify identifier this is an ordinary page view.
                startPageView(pageID, attrMap);
            } else {
                String specifyValue = optionsData.get("PVSpecify");
                if (specifyValue == null || specifyValue.length() < 1) {
                    startPageView(pageID, attrMap);
                } else {
                    PageView.Builder pvBuilder = genPVBuilder(pageID, attrMap);
                    if (pvBuilder != null) {
                        // The mapping is stored before sending, so traces arriving from now on
                        // find the page directly instead of being cached.
                        pvIdentityPvMapping.put(specifyValue, pvBuilder);
                        pageViewSend(pvBuilder, pageID, pvBuilder.ts);
                        // Releases cached traces that were waiting for this identifier, and
                        // flushes stale ones.
                        processTraceCacheList(specifyValue, pvBuilder);
                        LogCatUtil.d("UBTMobileAgent", android.os.Process.myPid() + " invoke pageView, specifyValue is:" + specifyValue);
                    } else {
                        LogCatUtil.d("UBTMobileAgent", "genPVBuilder is null, so discard this pv, specifyValue is:" + specifyValue);
                    }
                }
            }
        } catch (Throwable t) {
            LogCatUtil.e("UBTMobileAgent", t.getMessage(), t);
        }
        return prevPageViewID.get();
    }

    /**
     * Cached traces with a matching identifier take this page's page and pvid and are sent. Others
     * are sent with their own page once older than 5000 ms; for example, a trace from t=1000 is
     * sent at t=6500 (5500 ms) but kept at t=5900 (4900 ms). Iterator.remove allows removal during
     * the loop.
     */
    private void processTraceCacheList(String specifyValue, PageView.Builder pvBuilder){
        try{
            long ts = System.currentTimeMillis();
            Iterator<PvIdentifyModel> iterator = pvTraceCacheList.iterator();
            while (iterator.hasNext()) {
                PvIdentifyModel pvTraceModel = iterator.next();
                UserTrace.Builder traceBuilder = pvTraceModel.getTraceBuilder();
                if(specifyValue.equals(pvTraceModel.getIdentify())){// 找到了该pv 对应的trace
                    traceBuilder.page(pvBuilder.page);
                    traceBuilder.pvid(pvBuilder.pvid);

                    traceSend(traceBuilder, pvTraceModel.getTracePriority());

                    iterator.remove();

                } else{
                    if(ts - traceBuilder.ts > 5000L){//缓存超过5秒则直接发送
                        traceSend(traceBuilder, pvTraceModel.getTracePriority());

                        iterator.remove();
                    }
                }
            }
        } catch (Throwable e){
            // On an exception the loop stops, and the entries not yet reached stay cached.
            LogCatUtil.e("UBTMobileAgent", e.getMessage());
        }
    }

    /**
     * Sends every cached trace with the page it was built with and empties the cache. It is used
     * when the cache fills and on termination.
     */
    private void sendAllTraceCache(){
        Iterator<PvIdentifyModel> iterator = pvTraceCacheList.iterator();

        while (iterator.hasNext()) {
            PvIdentifyModel pvTraceModel = iterator.next();
            UserTrace.Builder traceBuilder = pvTraceModel.getTraceBuilder();
            traceSend(traceBuilder, pvTraceModel.getTracePriority());

            iterator.remove();
        }
    }

    /**
     * 为当前页面追加属性，在发送页面停留时长指标时一并带上
     *
     * @param attrMap	需要追加的属性
     * @return void
     */
    @Override
    @Deprecated
    public void appendCurrentPVAttributes(Map<String, Object> attrMap) {
        // Merged attributes overwrite earlier ones with the same key and stay until the next
        // duration metric consumes them.
        try {
            if (attrMap != null && !attrMap.isEmpty()) {
                preAttrMap.putAll(attrMap);
            }
        } catch (Throwable t) {
            LogCatUtil.e("UBTMobileAgent", t.getMessage(), t);
        }
    }

    /**
     * The Common header is filled here because the filled pack is also pushed for the duration
     * metric. UBT_PVID is persisted so other processes, which read the pvid from config, see the
     * new value.
     */
    private void pageViewSend(PageView.Builder pvBuilder, String pageID,long ts){
        if (pvBuilder != null) {
            try{
                List<PageView> pageViewList = new ArrayList<PageView>();
                pageViewList.add(pvBuilder.build());

                SubPack subpack = new SubPack.Builder().pv(pageViewList).build();

                SubPack makedSubPack = fillCommonDataToProtobuf(subpack, true, vid);

                // Updated only after genPVBuilder has used the old value as prevpage.
                prevPageID = pageID;

                pvUBTDataHolder.push(makedSubPack);

                short prior = DispatcherContext.getInstance().getPriorByType("m_pv",
                        (short) 10);
                // Page views default to priority 10 unless config gives another value for "m_pv".
                Message msg = new Message("m_pv", "2", prior, ts, makedSubPack);
                addPackProtobuf(msg, true);

                DispatcherContext.getInstance().updateConfig("UBT_PVID", String.valueOf(prevPageViewID.get()));
            }catch (Throwable e){
                LogCatUtil.e("UBTMobileAgent", e.getMessage());
            }
        }
    }

    /**
     * 初始化Delta类型的监控参数
     *
     * @param metricName	监控参数name
     * @param initValue	初始化监控参数value
     * @return void
     */
    @Override
    public void initDeltaMetric(String metricName, double initValue){
        try {
            // Math.abs(x) > Double.MAX_VALUE holds only for infinities, so this rejects infinite
            // values and empty names. NaN passes this check.
            if(TextUtils.isEmpty(metricName) || Math.abs(initValue) > Double.MAX_VALUE){
                LogCatUtil.e("UBTMobileAgent", "metricName为空或者initValue值溢出,忽略 initDeltaMetric");
                sendMonitorMetric("fx.ubt.mobile.dataloss", MsgLoseMetric.ERRORArg_Num.incrementAndGet(), MsgLoseMetric.ErrorArgMetricTag);

            } else {
                // Sets the baseline used by later sendDeltaMetric calls. It is not throttled by
                // checkEvent.
                DeltaMetricModel.initOrUpdateDeltaMetric(metricName, initValue);
                LogCatUtil.d("UBTMobileAgent", android.os.Process.myPid() + " invoke initDeltaMetric.");
            }
        } catch (Throwable t) {
            LogCatUtil.e("UBTMobileAgent", t.getMessage(), t);
        }
    }

    /**
     * 发送Delta类型监控数据,单位时间内监控数据增量
     *
     * @param metricName	监控参数name
     * @param curValue	新监控参数value
     * @param tags	监控参数tags
     * @return void
     */
    @Override
    public void sendDeltaMetric(String metricName, double curValue, Map<String, String> tags){
        try {
            // Validates the same way as initDeltaMetric, then throttles as an "m_metric" event
            // before computing the delta.
            if(TextUtils.isEmpty(metricName) || Math.abs(curValue) > Double.MAX_VALUE){
                LogCatUtil.e("UBTMobileAgent", "metricName为空或者curValue值溢出,忽略 sendDeltaMetric");
                sendMonitorMetric("fx.ubt.mobile.dataloss", MsgLoseMetric.ERRORArg_Num.incrementAndGet(), MsgLoseMetric.ErrorArgMetricTag);
            } else {
                if (checkEvent("m_metric")) {
                    // initOrUpdateDeltaMetric returns the delta, which is the value that gets sent
                    // here.
                    double deltaValue = DeltaMetricModel.initOrUpdateDeltaMetric(metricName, curValue);

                    if (Math.abs(deltaValue) > Double.MAX_VALUE) {
                        LogCatUtil.e("UBTMobileAgent", "sendDeltaMetric deltaValue值溢出,忽略 sendDeltaMetric");
                        sendMonitorMetric("fx.ubt.mobile.dataloss", MsgLoseMetric.ERRORArg_Num.incrementAndGet(), MsgLoseMetric.ErrorArgMetricTag);
                    } else {
                        // addMetricEvent decides by the tags whether this is a native metric or a
                        // hybrid one carrying its own sid, pvid, page and vid.
                        addMetricEvent(metricName, deltaValue, tags);
                        LogCatUtil.d("UBTMobileAgent", android.os.Process.myPid() + " invoke sendDeltaMetric.");
                    }
                }
            }
        } catch (Throwable t) {
            LogCatUtil.e("UBTMobileAgent", t.getMessage(), t);
        }

    }

    /**
     * 外部调用时，表示App被退出(销毁)，保存内存中未上传的数据，并更新会话信息、关闭相关资源
     *
     * @return void
     */
    @Override
    public void appTerminated() {
        try {

            // Cached traces are sent first, so they are in the local queue before it is dumped
            // below.
            sendAllTraceCache();
            LogCatUtil.d("UBTMobileAgent", android.os.Process.myPid() + " invoke appTerminated.");
            ErrorCollection.getInstance().sendErrorMetric();
            // Sized to the queue's maximum so dump can fill it without growing.
            List<Message> queueMsgs = new ArrayList<Message>(LocalQueue.getInstance().getQueueMaxMsgs());
            LocalQueue.getInstance().dump(queueMsgs);
            // Sequence and sid are filled in before the messages are saved.
            queueMsgs = FillSequenceSid.fillSeqAndSid(queueMsgs);
            // Saving happens before closeDB below, because it needs the storage still open.
            QueueStorageService.getInstance().save(queueMsgs);

            if(isRunInMainProcess()) {
                // Stores the last action time so the next init can restore it.
                updateSessionInfo();

                // Reports time on the last page, since no later page view will pop it.
                sendPVDurationMetric();

                // Needs sid, which exists only after init.
                TrafficStatsMetric.sendMetric(appID, sid.get(), clientCode, prevPageViewID.get(), prevPageID, vid, meta);
                Dispatcher.getInstance().stop();

                QueueStorageService.getInstance().closeDB();
                WriteSequence.sequenceFileClose();

                // Unregisters the receiver that init registered through the context passed to it.
                DispatcherContext.getInstance().getContext().unregisterReceiver(networkChangeReceiver);
            }
            // Sockets are torn down in every process, not only the main one.
            TcpConnector.getInstance().destoryAllSocket();
        } catch (Throwable t) {
            LogCatUtil.e("UBTMobileAgent", t.getMessage(), t);
        }

    }

    /**
     * 判断是否在主进程调用，在初始化的时候设置
     *
     * @return boolean
     */
    public boolean isRunInMainProcess() {
        return runInMainProcess;
    }

    private void updateSessionInfo(){
        // Only the last action time is persisted here. sid and pvid are stored elsewhere.
        Map<String, String> map = new HashMap<String, String>(8);
        // 更新 最后一次操作的时间戳
        map.put("UBT_LAST_ACTIONTIME", String.valueOf(lastActionTime));

        DispatcherContext.getInstance().updateConfig(map);
    }

    /**
     * Pops the last page view's pack and sends its time on page as "fx.ubt.mobile.pv.duration";
     * for example, page ts 10,000 and now 13,500 give 3500 ms. The tag holds pagecode plus any
     * pending appended attributes. It goes through sendMetric, so it is subject to checkEvent like
     * any metric.
     */
    private void sendPVDurationMetric() {
        try {
            if(!pvUBTDataHolder.isEmpty()) { //第一次进入pageId 时，为空
                long currentTime = System.currentTimeMillis();

                SubPack subpack = pvUBTDataHolder.pop();
                if(subpack.pv.size() >= 1) {

                    Map<String, String> tag = new HashMap<>();
                    // The pack is read through a Builder copy to reach its pv list.
                    PageView pv = new SubPack.Builder(subpack).pv.get(0);
                    tag.put("pagecode", pv.page);
                    long duration = currentTime - pv.ts;

                    if(preAttrMap.size() > 0){
                        tag.putAll(TypeConvertUtil.hashMapConvert(preAttrMap));
                        // Cleared after use, so appended attributes apply to one duration metric
                        // only.
                        preAttrMap.clear();
                    }
                    sendMetric("fx.ubt.mobile.pv.duration", duration, tag);
                }
            }
        } catch (Throwable e) {
            LogCatUtil.e("UBTMobileAgent", e.getMessage());
        }
    }



    /**
     * Internal path for the SDK's own loss counters. It does not call checkEvent, so dropped
     * events can still be reported. The value is the counter after its increment; for example, the
     * third dropped repeat sends 3.
     */
    private void sendMonitorMetric(String key, double value, Map<String, String> tags) {
        try {
            if (key != null && key.trim().length() >= 1) {
                addMetricEvent(key, value, tags);
                LogCatUtil.i("UBTMobileAgent", android.os.Process.myPid() + " invoke sendMonitorMetric.");
            } else {
                LogCatUtil.e("UBTMobileAgent", "无效参数:name为空.Ignore sendMonitorMetric event.");
            }
        } catch (Throwable t) {
            LogCatUtil.e("UBTMobileAgent", t.getMessage(), t);
        }
    }

    /**
     * Builds and enqueues one metric record. Native metrics take the page chosen by log_from, or
     * the native page when tags are null or empty. Hybrid (H5) metrics take pvid, page, sid and
     * vid from their tags and are sent under that vid without global vars.
     */
    private void addMetricEvent(String metricName, double value, Map<String, String> tags) {
        short prior = DispatcherContext.getInstance().getPriorByType("m_metric",
                (short) 3);
        long ts = System.currentTimeMillis();
        if (isNativeDeltaMetric(tags)){//完善tag内容
            UserMetric data;
            PageView currentPage = null;
            if (tags != null && !tags.isEmpty()) {
                String logFrom = String.valueOf(tags.get("log_from"));
                if("hybrid".equals(logFrom)){
                    currentPage = hybridPv;
                } else if("crn".equals(logFrom)){
                    currentPage = reactPv;
                } else {
                    currentPage = nativePv;
                }
            } else {
                currentPage = nativePv;
            }
            if(currentPage != null) {
                data = genMetricBodyData(currentPage.pvid, currentPage.page, metricName, value, tags);
            } else {
                // Falls back to the stored pvid, then to the in-memory counter when the stored one
                // is -1.
                long tmpPVid = DispatcherContext.getInstance().getConfigInt("UBT_PVID", -1);
                if(tmpPVid == -1){
                    tmpPVid = prevPageViewID.get();
                }
                data = genMetricBodyData(tmpPVid, prevPageID, metricName, value, tags);
            }

            UserMetric userMetrcData = new UserMetric.Builder(data).build();
            List<UserMetric> userMetricList = new ArrayList<UserMetric>();
            userMetricList.add(userMetrcData);
            SubPack subpack = new SubPack.Builder().metric(userMetricList).build();
            Message msg = new Message("m_metric", "3", prior, ts, subpack);

            addPackProtobuf(msg, true);
        }else{//H5 数据发送策略
            // Reaching this branch means isNativeDeltaMetric found sid, pvid, page and vid all
            // non-empty. Tags {sid:"12", pvid:"5", page:"p1", vid:"v"} give pvid 5, sid 12 and
            // page "p1" under vid "v". A non-numeric sid or pvid throws to the caller's catch.
            int pvid_int = TextUtils.isEmpty(tags.get("pvid")) ? -1 : Integer.parseInt(tags.get("pvid"));
            String page = TextUtils.isEmpty(tags.get("page")) ? "-1" : tags.get("page");
            String ubtvid = TextUtils.isEmpty(tags.get("vid")) ? "-1" : tags.get("vid");
            int sid_int = TextUtils.isEmpty(tags.get("sid")) ? -1 : Integer.parseInt(tags.get("sid"));
            UserMetric data = genMetricBodyData(pvid_int, page, metricName, value, tags);
            UserMetric userMetrcData = new UserMetric.Builder(data).sid((long) sid_int).build();
            List<UserMetric> userMetricList = new ArrayList<UserMetric>();
            userMetricList.add(userMetrcData);
            SubPack subpack = new SubPack.Builder().metric(userMetricList).build();
            Message msg = new Message("m_metric", "3", prior, ts, subpack);
            // false leaves out the global vars, and ubtvid replaces this device's vid in the
            // header.
            addPackProtobuf(msg, false,ubtvid);
        }
    }

    /**
     * Tags are copied and sent as given strings. The record gets its own timestamp from this call,
     * separate from the message's ts.
     */
    private UserMetric genMetricBodyData(long pvid, String page, String key, double value, Map<String, String> tags) {
        Map<String, String> copyTags;
        if(tags == null){
            copyTags = new HashMap<String, String>();
        } else {
            copyTags = new HashMap<String, String>(tags);
        }

        UserMetric.Builder userMetricBuilder = new UserMetric.Builder();
        userMetricBuilder.ts(System.currentTimeMillis());
        userMetricBuilder.pvid(pvid);
        userMetricBuilder.page(page);

        userMetricBuilder.metric_name(key);
        userMetricBuilder.metric_value(value);
        userMetricBuilder.realtime(0);

        List<MapFieldEntry> tagsMapFieldList = new ArrayList<MapFieldEntry>();
        for(String userDatakey : copyTags.keySet()){
            MapFieldEntry mapField = new MapFieldEntry(userDatakey, copyTags.get(userDatakey));
            tagsMapFieldList.add(mapField);
        }
        userMetricBuilder.tags(tagsMapFieldList);
        return userMetricBuilder.build();
    }

    /**
     * Returns false only when tags carry non-empty sid, pvid, page and vid. Null or empty tags, or
     * any one of the four missing, count as native.
     */
    private boolean isNativeDeltaMetric(Map<String, String> tags){
        boolean result = true;
        if (tags == null || tags.isEmpty()) {
            return result;
        } else {
            if(TextUtils.isEmpty(tags.get("sid")) || TextUtils.isEmpty(tags.get("pvid")) ||
                    TextUtils.isEmpty(tags.get("page")) || TextUtils.isEmpty(tags.get("vid"))){
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    public String getVid() {
        return vid;
    }


    public String getClientCode() {
        return clientCode;
    }

    /**
     * Page views are accepted only in the main process, so other processes read the persisted
     * UBT_PVID, or -1 when it is absent.
     */
    public int getPrevPageViewID() {
        if(!isRunInMainProcess()){
            return  DispatcherContext.getInstance().getConfigInt("UBT_PVID", -1);
        }

        return prevPageViewID.get();
    }

    public String getPageID() {
        return prevPageID;
    }

    /**
     * 获取当前页面信息
     *
     * @return current page info
     */
    @Override
    public Map<String, String> getCurrentPage() {
        Map<String, String> currentPageInfo = new HashMap<String, String>();
        try {
            currentPageInfo.put("clientcode", clientCode);
            currentPageInfo.put("vid", vid);
            currentPageInfo.put("sid", String.valueOf(WriteSequence.getSidSequenceNum()));
            currentPageInfo.put("pvid", String.valueOf(prevPageViewID.get()));

            String page = "";
            String prevpage = "";

            if(isHybridPageView.get()){
                if(isReactPageView.get()){ //此时正在展示react页面
                    if(reactPv != null) {
                        page = reactPv.page;
                        prevpage = reactPv.prevpage;
                    }
                }else{
                    if(hybridPv != null) {
                        page = hybridPv.page;
                        prevpage = hybridPv.prevpage;
                    }
                }
            }else{
                if(nativePv != null) {
                    page = nativePv.page;
                    prevpage = nativePv.prevpage;
                }
            }

            currentPageInfo.put("page", page);
            // AtomicBoolean's string form is "true" or "false".
            currentPageInfo.put("hybrid", String.valueOf(isHybridPageView));
            currentPageInfo.put("prevpage", prevpage);
        } catch (Throwable e) {
            LogCatUtil.e("UBTMobileAgent", e.getMessage());
        }

        return currentPageInfo;
    }

    /**
     * 发送hybrid页面浏览开始接口,更新ubt相关数据；由JS侧调用该接口获取 pvid 及 sid等
     *
     * @param pageID 	页面PageID
     * @return 页面信息的json字符串
     *
     */
    @Override
    public String startHybridPage(String pageID) {
        Map<String, String> hybridPage = new HashMap<String, String>();
        isHybridPageView.compareAndSet(false, true);
        isReactPageView.compareAndSet(true, false);//更新时处理，防止出现获取不到本页面的情况

        // Read before the increment below, so it is the previous page's pvid.
        int prevPvid = getPrevPageViewID();
        hybridPage.put("ver", "1.0");
        hybridPage.put("vid", vid);
        hybridPage.put("sid", String.valueOf(WriteSequence.createSidNumForPV()));
        hybridPage.put("ppi", prevPageID);
        hybridPage.put("ppv", String.valueOf(prevPvid));
        hybridPage.put("pvid", String.valueOf(prevPageViewID.incrementAndGet()));
        hybridPage.put("seq", String.valueOf(WriteSequence.createMsgSequenceNum()));

        PageView.Builder pvBuilder = new PageView.Builder();
        pvBuilder.page(pageID);
        pvBuilder.pvid((long) prevPageViewID.get());
        pvBuilder.prevpvid((long) prevPvid);
        pvBuilder.prevpage(prevPageID);

        hybridPv = pvBuilder.build();

        prevPageID = pageID; //一定要在这之后更新
        // Persisted so other processes and later launches see the new pvid.
        DispatcherContext.getInstance().updateConfig("UBT_PVID", String.valueOf(prevPageViewID.get()));

        LogCatUtil.i("UBTMobileAgent", "Start Hybrid Page Json:" + JSON.toJSONString(hybridPage) + "\n");
        return JSON.toJSONString(hybridPage);
    }

    /**
     * 上报 react native的错误日志
     *
     * @param rnData react native 传递下来的错误数据，为Map类型；
     */
     @Override
    public void wrapReactJSException(Map rnData) {
        String errorName = "";//for debug log only
        try {
            if(rnData == null || rnData.isEmpty()){
                LogCatUtil.w("UBTMobileAgent", "wrapReactJSException rnData is null, will ignore.");
                return;
            }
            Map<String, Object> rnJSError = new HashMap<String, Object>(rnData);
            String line = "", column = "", file = "";
            errorName = TypeConvertUtil.objectToString(rnJSError.get("message"));
            StringBuilder sb = new StringBuilder();
            // The first stack frame supplies line, column and file. Each frame becomes one line of
            // the form "method @file :line :column"; for example, {methodName:"f", file:"a.js",
            // lineNumber:3, column:7} gives "f @a.js :3 :7".
            JSONArray stackJsonArr = JSONObject.parseArray(TypeConvertUtil.objectToString(rnJSError.get("stack")));
            if(stackJsonArr != null){
                if( stackJsonArr.size() >= 1){
                    JSONObject stack = (JSONObject) stackJsonArr.get(0);
                    line = StringUtil.formatNullString(stack.getString("lineNumber"));
                    column = StringUtil.formatNullString(stack.getString("column"));
                    file = StringUtil.formatNullString(stack.getString("file"));
                }
                for (int i = 0; i < stackJsonArr.size(); i++){
                    JSONObject stackObj = (JSONObject) stackJsonArr.get(i);
                    sb.append(String.format("%s @%s :%d :%d", stackObj.getString("methodName"), stackObj.getString("file"), stackObj.getIntValue("lineNumber"), stackObj.getIntValue("column")));
                    sb.append("\r\n");
                }
            }

            Map<String, String> jsError = new HashMap<String, String>(5);
            jsError.put("category", "crn");
            jsError.put("dataType", "error");
            jsError.put("priority", "0");

            List<Object> commonList = new ArrayList<Object>(12);
            // track_ubt_js_sdk reads element 0 as the page id and element 3 as the JS pvid, and it
            // overwrites elements 1, 2 and 3.
            commonList.add(reactPv == null ? prevPageID : reactPv.page);
            commonList.add(vid);
            commonList.add("");
            commonList.add(getPrevPageViewID());
            commonList.add("");
            commonList.add("");
            commonList.add("");
            commonList.add("2.8.2");
            commonList.add("");
            commonList.add("CRN");
            jsError.put("c", JSON.toJSONString(commonList));

            List<Object> dataList = new ArrayList<Object>(18);
            dataList.add("9");
            dataList.add(errorName);// message
            dataList.add(line);
            dataList.add(file);
            dataList.add("Crn-error");
            dataList.add("");
            dataList.add(System.currentTimeMillis());
            dataList.add("1");
            dataList.add("0");
            dataList.add(TypeConvertUtil.objectToString(rnJSError.get("type")));
            dataList.add(column);
            dataList.add(sb.toString());//堆栈信息
            // Keys other than message, stack and type are kept as the final element of the data
            // array.
            Map<String, Object> optionsMap = new HashMap<String, Object>(rnData);
            optionsMap.remove("message");
            optionsMap.remove("stack");
            optionsMap.remove("type");
            dataList.add(optionsMap);//其余附加数据
            jsError.put("d", JSON.toJSONString(dataList));

            trackJSLog("ubt_js_sdk", jsError);

        } catch (Throwable t){
            LogCatUtil.e("UBTMobileAgent", t.getMessage(), t);
        }
        LogCatUtil.d("UBTMobileAgent", android.os.Process.myPid() + " invoke wrapReactJSException, errorName is:" + errorName);//for debug
    }


    /**
     * Builds and enqueues one "m_hybrid" record from a JS log map. It returns false on any
     * exception, such as a missing or non-array "c". The priority is 4 unless "priority" is given;
     * a given value is rounded and then checked, so "2.6" becomes 3. Element 0 of "c" is the page
     * id and element 3 is the JS-side pvid.
     */
    private boolean track_ubt_js_sdk(String code, Map data){
        try {
            isHybridPageView.compareAndSet(false, true);
            Map<String, Object> js;
            if(data == null){
                js = new HashMap<String, Object>();
            } else {
                js = new HashMap<String, Object>(data);
            }
            int pvId = DispatcherContext.getInstance().getConfigInt("UBT_PVID", -1);
            short prior = 4;
            // 配置了priority时四舍五入取整后再校验
            String ppriority = TypeConvertUtil.objectToString(js.get("priority"));
            if (!"".equals(ppriority)) {
                prior = checkPriority("m_hybrid", (short) Math.round(Float.parseFloat(ppriority)));
            }
            long ts = System.currentTimeMillis();
            int realTimeSend = prior == UBTConstant.DISPATCH_REALTIME_PRIORITY ? 1 : 0;
            String type = TypeConvertUtil.objectToString(js.get("dataType"));
            String category = TypeConvertUtil.objectToString(js.get("category"));
            boolean isReactNative = "crn".equals(category);
            // The stored pvid wins, and the in-memory counter is used only when none is stored.
            int pageviewid = pvId == -1 ? prevPageViewID.get() : pvId;
            String vidStr = vid;
            long hybridBuilderSid = WriteSequence.getSidSequenceNum();

            Hybrid.Builder hybridBuilder = new Hybrid.Builder();
            hybridBuilder.ts(ts);
            hybridBuilder.type(type);
            hybridBuilder.realtime(realTimeSend);

            JSONArray commonArray = JSONObject.parseArray(TypeConvertUtil.objectToString(js.get("c")));
            String pageid = commonArray.getString(0);
            String jsd = TypeConvertUtil.objectToString(js.get("d"));
            String fromHybridPvid = commonArray.getString(3);

            // A "uinfo" log starts a JS page. It issues a new sid, writes the native prevpage and
            // prev pvid into "d"[1] and "d"[2], and advances the pvid counter. It then maps the JS
            // pvid to the new one and records the React or hybrid page. For example, counter 7 and
            // "c"[3] "js-2" give pvid 8, mapping "js-2" to "8", and "d"[2] "7".
            if("uinfo".equals(type)) {
                hybridBuilderSid = WriteSequence.createSidNumForPV();
                JSONArray dDataArray = JSONObject.parseArray(jsd);
                int jsprevPageViewID = getPrevPageViewID();
                dDataArray.set(1, prevPageID);
                dDataArray.set(2, String.valueOf(jsprevPageViewID));

                jsd = dDataArray.toJSONString();

                pageviewid = prevPageViewID.incrementAndGet();

                hybridPvMapping.put(fromHybridPvid, String.valueOf(pageviewid));
                commonArray.set(3, String.valueOf(pageviewid));

                //在此生成hybrid或react native页面
                PageView.Builder pvBuilder = new PageView.Builder();
                pvBuilder.page(pageid);
                pvBuilder.pvid((long) pageviewid);
                pvBuilder.prevpvid((long) jsprevPageViewID);
                pvBuilder.prevpage(prevPageID);
                if(isReactNative) {
                    isReactPageView.compareAndSet(false, true);
                    reactPv = pvBuilder.build();
                } else {
                    isReactPageView.compareAndSet(true, false);
                    hybridPv = pvBuilder.build();
                }
                DebugUtil.showPageId(pageid);

            } else {
                // Other log types use the pvid of the current page for their category, falling
                // back to the pvid computed above.
                String jspvid = String.valueOf(pageviewid);

                if (isReactNative) {
                    if (reactPv != null) {
                        jspvid = String.valueOf(reactPv.pvid);
                    }
                } else {
                    if (hybridPv != null) {
                        jspvid = String.valueOf(hybridPv.pvid);
                    }
                }

                //t的数据内容比较固定，直接格式化即可
                if("t".equals(type)){
                    Map<String, Object> jsonMap = JSON.parseObject(jsd);
                    // The pv field joins vid, sid and pvid with dots; for example, vid "v1", sid
                    // 12 and pvid 8 give "v1.12.8". The object is then wrapped in a one-element
                    // array.
                    jsonMap.put("pv", String.format("%s.%s.%s", vidStr, String.valueOf(hybridBuilderSid), jspvid));
                    jsonMap.put("pi", pageid);
                    List<Map> tData = new ArrayList<Map>();
                    tData.add(jsonMap);
                    jsd = JSONObject.toJSONString(tData);
                } else if("restiming".equals(type)){
                    Map<String, Object> jsonMap = JSON.parseObject(jsd);
                    // Resource timing data is wrapped in a one-element array, as "t" data is.
                    List<Map> cdnData = new ArrayList<Map>();
                    cdnData.add(jsonMap);
                    jsd = JSONObject.toJSONString(cdnData);
                }
                // 有映射的native pvid时优先使用，否则用当前页面的pvid
                String mappingNativePvidString = getMappingNativePvid(fromHybridPvid);
                if(!"".equals(mappingNativePvidString)) {
                    commonArray.set(3, mappingNativePvidString);
                }else{
                    commonArray.set(3, jspvid);
                }
            }

            // vid and sid are always replaced with native values, whatever the JS side sent.
            commonArray.set(1, vidStr);
            commonArray.set(2, String.valueOf(hybridBuilderSid));

            hybridBuilder.common(commonArray.toJSONString());

            // For a "uinfo" log this is the page just recorded, so it equals the new pvid.
            long hybridpvid = pageviewid;
            if (isReactNative) {
                if (reactPv != null) {
                    hybridpvid = reactPv.pvid;
                }
            } else {
                if (hybridPv != null) {
                    hybridpvid = hybridPv.pvid;
                }
            }

            // Only realtime records get a hybrid sequence number and sid.
            if(realTimeSend == 1){
                hybridBuilder.sequence(WriteSequence.createHybridSequenceNum());
                hybridBuilder.sid(hybridBuilderSid);
            }

            hybridBuilder.pvid(hybridpvid);
            hybridBuilder.page(pageid);
            hybridBuilder.data(jsd);

            List<Hybrid> hybridList = new ArrayList<Hybrid>();
            hybridList.add(hybridBuilder.build());
            SubPack subpack = new SubPack.Builder().hybrid(hybridList).build();
            Message msg = new Message("m_hybrid", "1", prior, ts, subpack);
            addPackProtobuf(msg, true);

            // Every JS log, not only "uinfo", makes its page the current prevPageID.
            prevPageID = pageid;
            DispatcherContext.getInstance().updateConfig("UBT_PVID", String.valueOf(prevPageViewID.get()));
            return true;

        }catch (Throwable t){
            LogCatUtil.e("UBTMobileAgent", t.getMessage(), t);
            return false;
        }
    }

    /**
     * 发送hybrid页面的相关类型数据
     *
     * @param code 	代码类型
     * @param data 	hybrid页面的json对象
     * @return 处理结果
     *
     */
    @Override
    public Map<String, String> trackJSLog(String code, Map data) {
        // Dispatches on code. "ubt_js_sdk" returns status "true" or "false". "domain_lookup"
        // returns CDNCheck's result for the host, or status "fail" when it is null or empty. Any
        // other code returns "fail".
        Map<String, String> result = new HashMap<String, String>(8);

        if("ubt_js_sdk".equals(code)){
            result.put("status", String.valueOf(track_ubt_js_sdk(code, data)));

        } else if("domain_lookup".equals(code)){
            Map<String, String> js;
            if(data == null){
                js = new HashMap<String, String>();
            } else {
                js = new HashMap<String, String>(data);
            }

            Map<String, String> domainMap = CDNCheck.getInstance().domainLookup(js.get("host"));

            if(domainMap != null && domainMap.size() >= 1){
                result.putAll(domainMap);
            } else {
                result.put("status", "fail");
            }
        } else {
            result.put("status", "fail");
        }

        LogCatUtil.d("UBTMobileAgent", android.os.Process.myPid() + " invoke trackJSLog. code is:" + code);
        return result;
    }

    /**
     * Returns "" when the id is blank or unmapped. Callers treat "" as "no mapping" and use the
     * current page's pvid instead.
     */
    private String getMappingNativePvid(String hybridPvid){
        String nativePvidString = "";
        if(hybridPvid == null || hybridPvid.length() < 1){
            return nativePvidString;
        }
        try{
            Iterator<Entry<String, String>> entryIterator = hybridPvMapping.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Entry<String, String> entry = entryIterator.next();
                if(hybridPvid.equals(entry.getKey())){
                    nativePvidString = entry.getValue();
                    break;
                }
            }
        }catch (Throwable e){
            LogCatUtil.e("UBTMobileAgent", e.getMessage());
        }

        return nativePvidString;
    }

    /**
     * 获取UBT自身来源与环境变量
     *
     * @return HashMap 自身环境变量
     */
    public HashMap<String, Object> getCommonDataForDebug(){
        // Snapshot for debug display. The live meta map itself is put in, not a copy.
        // currentEnv.toString() needs init to have run.
        HashMap<String, Object> agent = new HashMap<String, Object>();
        Object uid = envMap.get("UID");
        String uidStr = "";
        if(uid != null && uid != ""){
            uidStr = uid.toString();
        }
        agent.put("vid", vid);
        agent.put("cid", clientCode);
        agent.put("uid", uidStr);
        agent.put("meta", meta);
        agent.put("env", currentEnv.toString());
        agent.put("debug", "1");
        agent.put("appid", appID);
        agent.put("desity", PxDipUtil.getDesity(DispatcherContext.getInstance().getContext()));

        return agent;
    }

    /**
     * 记录Malfunction日志，用于线上log分析
     *
     * @param type 	Malfunction类型，确定的大类，自定义，必填
     * @param category 	发生日志的类别，如JS、Exception等，自定义，必填
     * @param message 	日志message描述，自定义
     * @param backtrace 	调用堆栈
     * @param target 	调用堆栈中的最上层方法(页面)，方便检索归类
     * @param repeated 	日志被重复的次数
     * @param extra_data	用户自定义数据
     * @return void
     *
     */
    public void sendMalfunction(int type, String category, String message, String backtrace, String target, int repeated, Map<String, Object> extra_data){
        try {
            // A type of 0 or a blank category is rejected with a loss metric.
            if (type == 0 || category == null || category.trim().length() < 1) {
                LogCatUtil.e("UBTMobileAgent", "无效参数:type=0 或者 category为空.Ignore Malfunction.");
                sendMonitorMetric("fx.ubt.mobile.dataloss", MsgLoseMetric.ERRORArg_Num.incrementAndGet(), MsgLoseMetric.ErrorArgMetricTag);
            } else {
                if (checkEvent("m_malfunction")) {
                    Map<String, Object> copyUserData;
                    if (extra_data == null) {
                        copyUserData = new HashMap<>();
                    } else {
                        copyUserData = new HashMap<>(extra_data);
                    }
                    // Default priority is 4 unless config gives another one for "m_malfunction".
                    short prior = DispatcherContext.getInstance().getPriorByType("m_malfunction", (short) 4);
                    long ts = System.currentTimeMillis();

                    Malfunction.Builder malfunctionBuilder = new Malfunction.Builder();
                    malfunctionBuilder.ts(ts);
                    // Malfunctions always attach to the native page. log_from is not consulted
                    // here.
                    if(nativePv != null){
                        malfunctionBuilder.pvid(nativePv.pvid);
                        malfunctionBuilder.page(nativePv.page);
                    } else {
                        int pvId = DispatcherContext.getInstance().getConfigInt("UBT_PVID", -1);
                        if (pvId == -1) {
                            pvId = prevPageViewID.get();
                        }
                        malfunctionBuilder.pvid((long) pvId);
                        malfunctionBuilder.page(prevPageID);
                    }
                    malfunctionBuilder.type(type);
                    malfunctionBuilder.category(category);
                    malfunctionBuilder.message(message);

                    malfunctionBuilder.backtrace(backtrace);
                    malfunctionBuilder.target(target);
                    malfunctionBuilder.repeated(repeated);
                    malfunctionBuilder.realtime(0);

                    List<MapFieldEntry> userDataMapFieldList = new ArrayList<MapFieldEntry>();
                    for(String userDatakey : copyUserData.keySet()){
                        MapFieldEntry mapField = new MapFieldEntry(userDatakey, TypeConvertUtil.objectToString(copyUserData.get(userDatakey)));
                        userDataMapFieldList.add(mapField);
                    }
                    malfunctionBuilder.extra_data(userDataMapFieldList);

                    List<Malfunction> malfunctionList = new ArrayList<Malfunction>();
                    malfunctionList.add(malfunctionBuilder.build());
                    SubPack subpack = new SubPack.Builder().malfunction(malfunctionList).build();
                    Message msg = new Message("m_malfunction", "1", prior, ts, subpack);
                    addPackProtobuf(msg, true);

                    LogCatUtil.d("UBTMobileAgent", android.os.Process.myPid() + " invoke sendMalfunction.");
                } else {
                    LogCatUtil.w("UBTMobileAgent", "lose sendMalfunction data, Malfunction type is:" + type);
                }
            }
        } catch (Throwable t) {
            LogCatUtil.e("UBTMobileAgent", t.getMessage(), t);
        }
    }

    public Environment getCurrentEnv() {
        return currentEnv;
    }

    public boolean processURL(String scanURL){
        // Delegates the scanned URL to UBTQRDebug and returns its result.
        return UBTQRDebug.getInstance().processURL(scanURL);
    }

    /**
     * The lifecycle callbacks below are empty. Page tracking relies on explicit startPageView and
     * JS calls.
     */
    @Override
    public void onResume(){
        // Do nothing
    }

    @Override
    public void onCreate() {
        // Do nothing

    }

    @Override
    public void onStart() {
        // Do nothing

    }

    @Override
    public void onPause() {
        // Do nothing

    }

    @Override
    public void onDestory() {
        // Do nothing
    }

}
