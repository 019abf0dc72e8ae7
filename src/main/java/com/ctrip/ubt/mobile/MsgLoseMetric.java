/*
 * Static holder for the data-loss metric name, the reasons data can be dropped, and per-reason tag
 * maps and counters. initTag fills each of the four tag maps with the same appId and appVer plus
 * its own reason name. The counters start at zero and are not touched in this class.
 */
package com.ctrip.ubt.mobile;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *fx.ubt.mobile.dataloss:Mobile丢数据Metric
 */
public class MsgLoseMetric {
    /**
     * Make this class uninstantiable.
     */
    private MsgLoseMetric() {

    }

    static final String METRIC_NAME = "fx.ubt.mobile.dataloss";
    /**
     * 丢弃原因
     */
    enum LoseReason {
        insert_failed,
        drop_by_prior,
        drop_by_expire,
        drop_by_force,
        drop_by_args,
        drop_by_nopv,//没有PV的门禁丢数据
        drop_by_repeat,//重复event
        drop_by_maxpersec,
    }

    /**
     * Plain HashMaps filled by initTag; once filled, each holds the keys appId, appVer and reason.
     */
    static Map<String, String> NOPVMetricTag = new HashMap<String, String>();
    static Map<String, String> ErrorArgMetricTag = new HashMap<String, String>();
    static Map<String, String> RepeatMetricTag = new HashMap<String, String>();
    static Map<String, String> MaxPerSecMetricTag = new HashMap<String, String>();
    /**
     * One counter per tag map for the same four reasons; AtomicInteger allows increments from
     * several threads.
     */
    static AtomicInteger NOPV_Num = new AtomicInteger(0);
    static AtomicInteger ERRORArg_Num = new AtomicInteger(0);
    static AtomicInteger Repeat_Num = new AtomicInteger(0);
    static AtomicInteger MaxPerSec_Num = new AtomicInteger(0);

    /**
     * 初始化metric的参数，包括appId和appVer
     * @param appId
     * @param appVer
     */
    static void initTag(String appId,
                        String appVer) {
        // Null or blank values leave all four maps unchanged, so a later valid call still fills
        // them; a repeated valid call overwrites the same keys.
        if (appId == null || appVer == null || appId.trim().length() < 1 || appVer.trim().length() < 1) {
            return;
        }
        NOPVMetricTag.put("appId", appId);
        NOPVMetricTag.put("appVer", appVer);
        NOPVMetricTag.put("reason", LoseReason.drop_by_nopv.name());

        ErrorArgMetricTag.put("appId", appId);
        ErrorArgMetricTag.put("appVer", appVer);
        ErrorArgMetricTag.put("reason", LoseReason.drop_by_args.name());

        RepeatMetricTag.put("appId", appId);
        RepeatMetricTag.put("appVer", appVer);
        RepeatMetricTag.put("reason", LoseReason.drop_by_repeat.name());

        MaxPerSecMetricTag.put("appId", appId);
        MaxPerSecMetricTag.put("appVer", appVer);
        MaxPerSecMetricTag.put("reason", LoseReason.drop_by_maxpersec.name());
    }

}
