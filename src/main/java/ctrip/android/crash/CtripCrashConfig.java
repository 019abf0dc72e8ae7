/*
 * Holds the crash settings that the crash package reads. getDefault uses the private constructor
 * to keep the field defaults, and the public constructor sets all four values.
 */
package ctrip.android.crash;

public class CtripCrashConfig {

    /**
     * 表示在每个页面的纪录大小
     * 默认为20
     */
    int pageMaxSize = 20;
    /**
     * crash日志先纪录到缓存中，再统一上报
     * 定义上传的时间周期 单位是毫秒 , 默认值为5分钟
     */

    long uploadTimePeriod = 5 * 60 * 1000L;

    /**
     * 是否需要开启native crash 监控
     */
    boolean needNativeCrash = true;

    /**
     * 一次上传的最大数量
     */
    int maxUploadTimesOnce = 4;

    private CtripCrashConfig() {
    }

    /**
     * Values are not checked; the default uploadTimePeriod of 5 * 60 * 1000 is 300000
     * milliseconds.
     */
    public CtripCrashConfig(int pageMaxSize, long uploadTimePeriod, boolean needNativeCrash, int maxUploadTimesOnce) {
        this.pageMaxSize = pageMaxSize;
        this.needNativeCrash = needNativeCrash;
        this.maxUploadTimesOnce = maxUploadTimesOnce;
        this.uploadTimePeriod = uploadTimePeriod;
    }

    public static CtripCrashConfig getDefault(){
        return new CtripCrashConfig();
    }
}
