/*
 * Command strings that ZeroflowBusObject.doDataJob compares against to pick its action. Each
 * string must stay unique, because the first equal branch wins.
 */
package ctrip.android.publicproduct.zeroflow.bus;

public final class ZeroflowConstants {

    public static final String ZEROFLOW_GET_SERVICE_CLASSNAME = "zeroflow/GET_SERVICE_CLASSNAME";

    public static final String ZEROFLOW_BIND_ZERO_SERVICE = "zeroflow/BIND_ZERO_SERVICE";
    /**
     * 前台下载
     */
    public static final String APP_IN_FRONT_DOWNLOAD = "zeroflow/APP_IN_FRONT_DOWNLOAD";

    /**
     * 后台下载
     */
    public static final String APP_IN_BACKGROUND_DOWNLOAD = "zeroflow/APP_IN_BACKGROUND_DOWNLOAD";
}
