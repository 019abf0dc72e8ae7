/*
 * Reports how many bytes this app received and sent since a baseline. remarkInitialTraffic looks
 * up the app's uid, records the current per-uid totals as the baseline and fills the shared tags.
 * sendMetric later reads the totals again and builds one receive and one send UserMetric from the
 * differences. It wraps each in a SubPack with common and agent fields and stores both as one
 * m_metric batch through Producer. Nothing is sent until appInfo has been set.
 */
package com.ctrip.ubt.mobile;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;

import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.protobuf.Common;
import com.ctrip.ubt.protobuf.MapFieldEntry;
import com.ctrip.ubt.protobuf.Package.SubPack;
import com.ctrip.ubt.protobuf.UserMetric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * flow statics of current App:
 */
public class TrafficStatsMetric {
    private static final String LOG_TAG = "UBTMobileAgent-TrafficStatsMetric";
    public final static String RECEIVE_METRIC = "fx.ubt.mobile.traffic.recv";
    public final static String SEND_METRIC = "fx.ubt.mobile.traffic.send";
    /**
     * Baselines from remarkInitialTraffic; 0 before the first call or when TrafficStats reports
     * UNSUPPORTED.
     */
    private static long recvBytes = 0;
    private static long sendBytes = 0;
    /**
     * Tags copied into every UserMetric; empty until remarkInitialTraffic finds the application
     * info.
     */
    private static Map<String, String> tags = new HashMap<String, String>();
    /**
     * Cached application info; its uid selects the traffic counters, and null makes sendMetric
     * return early.
     */
    private static ApplicationInfo appInfo;

    /**
     * 记录初始流量状态
     * @param context
     * @param appId
     */
    static void remarkInitialTraffic(Context context, String appId) {
        // The lookup runs only while appInfo is null, so a failed lookup is retried on the next
        // call.
        if (appInfo == null) {
            setApplicationInfo(context);
        }
        if (appInfo != null) {
            // Per-uid counters need FROYO or later; on older versions the baselines keep their
            // values and only the tags are set.
            if (getSDKVersion() >= Build.VERSION_CODES.FROYO) {
                recvBytes = TrafficStats.getUidRxBytes(appInfo.uid);// 从手机开机到现在，应用程序接收到的所有报文总和（以字节为单位）
                sendBytes = TrafficStats.getUidTxBytes(appInfo.uid);
                // UNSUPPORTED becomes a zero baseline, so a later supported read is reported as
                // its full total.
                recvBytes = recvBytes == TrafficStats.UNSUPPORTED ? 0 : recvBytes;
                sendBytes = sendBytes == TrafficStats.UNSUPPORTED ? 0 : sendBytes;
            }
            tags.put("appId", appId);
            tags.put("appVer", "2.2");
            tags.put("network", "wifi/2g/3g");
        }
    }

    /**
     * 发送流量状态事件
     * @param prevPageViewID
     * @param prevPageID
     * @param clientCode
     * @param vid
     * @param appID
     * @param sessionID
     * @param meta
     */
    static void sendMetric(String appID,int sessionID, String clientCode, long prevPageViewID, String prevPageID, String vid,Map<String, String> meta) {

        if (appInfo == null) {
            return;
        }

        // A page view id of -1 or lower means there is no previous page, so no traffic is
        // reported.
        if(prevPageViewID<=-1){
            LogCatUtil.e(LOG_TAG,"prevPageViewID<=-1,Ignore sendMetric event.");
            return;
        }

        // 获取此刻接受到的流量
        long recvBytesDatl = 0;
        long sendBytesDatl = 0;
        if (getSDKVersion() >= Build.VERSION_CODES.FROYO) {
            // Baselines are not reset, so each call reports the total since initialization, not
            // since the last call. If the current read is UNSUPPORTED the delta is zero.
            long recvNow = TrafficStats.getUidRxBytes(appInfo.uid);
            long sendNow = TrafficStats.getUidTxBytes(appInfo.uid);
            // Delta is the current total minus the baseline; a baseline of 2000 and a current
            // total of 5000 give 3000 bytes.
            recvBytesDatl = recvNow == TrafficStats.UNSUPPORTED ? 0 : recvNow - recvBytes;
            sendBytesDatl = sendNow == TrafficStats.UNSUPPORTED ? 0 : sendNow - sendBytes;
            LogCatUtil.d(LOG_TAG,"recvBytes traffic:"+recvBytesDatl);
            LogCatUtil.d(LOG_TAG,"sendBytes traffic:"+sendBytesDatl);
        }

        try {
			/*发送接收流量*/
            SubPack recv_ubtData_subPack = createUBTData(appID, clientCode,
                    vid, meta, createBody(prevPageViewID, prevPageID, RECEIVE_METRIC,
                            recvBytesDatl, sessionID));
			/*发送发送流量*/
            SubPack send_ubtData_subPack = createUBTData(appID, clientCode,
                    vid, meta, createBody(prevPageViewID, prevPageID, SEND_METRIC,
                            sendBytesDatl, sessionID));

            // Both metrics go into one list, so they are stored as one batch with the same
            // priority and expire time.
            final List<SubPack> subPackList = new ArrayList<SubPack>();
            subPackList.add(recv_ubtData_subPack);
            subPackList.add(send_ubtData_subPack);
            saveQueueMsg(subPackList);
        } catch (Throwable t) {
            LogCatUtil.e(LOG_TAG, t.getMessage());
        }

    }

    /**
     * Builds one UserMetric with the current time, session, previous page and the byte count as a
     * double, with realtime set to 0.
     */
    private static UserMetric createBody(long prevPageViewID,String prevPageID,String metricName,long value,int sessionID) {

        UserMetric.Builder userMetricBuilder = new UserMetric.Builder();
        userMetricBuilder.ts(System.currentTimeMillis());
        userMetricBuilder.sid((long) sessionID);
        userMetricBuilder.pvid(prevPageViewID);
        userMetricBuilder.page(prevPageID);
        userMetricBuilder.metric_name(metricName);
        userMetricBuilder.metric_value((double) value);
        userMetricBuilder.realtime(0);
		/* tags */
        List<MapFieldEntry> tagsMapFieldList = new ArrayList<MapFieldEntry>();
        // Each shared tag becomes one key-value entry; the HashMap's iteration order decides the
        // entry order.
        for (String key : tags.keySet()) {
            MapFieldEntry mapField = new MapFieldEntry(key, tags.get(key));
            tagsMapFieldList.add(mapField);
        }
        userMetricBuilder.tags(tagsMapFieldList);
        UserMetric userMetric = userMetricBuilder.build();

        return userMetric;
    }

    /*创建SubPack对象*/
    private static SubPack createUBTData(String appID,
                                         String clientCode,String vid,Map<String, String> meta, UserMetric usermetric) {
		/* common */
        Common.Builder commonBuilder = new Common.Builder();
        commonBuilder.appid(appID);
        commonBuilder.vid(vid);
        commonBuilder.cid(clientCode);
		/* agent */
        List<MapFieldEntry> metaMapFieldList = new ArrayList<MapFieldEntry>();
        // Locks the caller's meta map while copying it, so writers that lock the same map cannot
        // change it mid-iteration.
        synchronized (meta) {
            for (String key : meta.keySet()) {
                MapFieldEntry mapField = new MapFieldEntry(key, meta.get(key));
                metaMapFieldList.add(mapField);
            }
        }
        commonBuilder.agent(metaMapFieldList);
        Common common = commonBuilder.build();

        List<UserMetric> userMetricList = new ArrayList<UserMetric>();
        userMetricList.add(usermetric);
        return new SubPack.Builder().common(common).metric(userMetricList).build();
    }

    private static void saveQueueMsg(final List<SubPack> subPackList) {
		/* save the list to queue. */
        long ts = System.currentTimeMillis();
        // Priority comes from the context for m_metric, with 4 as the default; expiry is the
        // current time plus that type's TTL.
        short priority = DispatcherContext.getInstance().getPriorByType("m_metric",
                (short) 4);
        long ttlTime = DispatcherContext.getInstance().getTTLByType("m_metric");
        Message msg = new Message("m_metric", "3", priority, ts, null);
        msg.setExpireTime(ts + ttlTime);
        Producer.getInstance().addToDB(msg, subPackList);
    }

    /**
     * Stores the package's application info in appInfo; any lookup failure sets it to null and
     * logs the message.
     */
    static void setApplicationInfo(Context context) {
        PackageManager pkgMng = context.getPackageManager();
        try {
            appInfo = pkgMng.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e) {
            appInfo = null;
            LogCatUtil.e(LOG_TAG,e.getMessage());
        }
        catch (Exception ex) {
            appInfo = null;
            LogCatUtil.e(LOG_TAG,ex.getMessage());
        }
    }

    /**
     * 获取当前SDK版本
     * @return
     */
    static int getSDKVersion() {
        // Returns 0 if reading SDK_INT throws, which makes the FROYO checks skip the traffic
        // counters.
        int sdkVersion = 0;
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        }
        catch (Exception e) {
            sdkVersion = 0;
            LogCatUtil.e(LOG_TAG,e.getMessage());
        }

        return sdkVersion;
    }
}
