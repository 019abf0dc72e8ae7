package ctrip.android.reactnative.bus;

/**
 * Task names handled by CRNBusObject.doDataJob. START_CRN_ACTIVITY is matched case-sensitively;
 * the other names ignore case.
 */
public class CRNBusConstans {

    /**
     * RN启动框架初始化
     */
    public static final String PREPARE_COMMON_INSTANCE = "reactnative/PREPARE_COMMON_INSTANCE";

    /**
     * 判断是否为RN页面容器，传入参数为Context 页面容器
     */
    public static final String IS_REACT_NATIVE_CONTAINER = "reactnative/isRNContainer";

    /**
     * RN页面传递事件到JS
     * params[0] = Context(activity or fragment context)
     * params[1] = eventData  类型WritableNativeMap
     */
    public static final String SEND_PAGE_CALLBACK_EVENT = "reactnative/crnPageEvent";

    /**
     * 启动Activity消息，传入CRNURL
     */
    public static final String START_CRN_ACTIVITY = "reactnative/START_CRN_ACTIVITY";

    /**
     * 启动CRN容器消息 params[0] = CRN URL, params[1] = initParams
     */
    public static final String START_CRN_CONTAINER = "reactnative/START_CRN_CONTAINER";

    /**
     * 打印3.0日志到log服务器
     * params[0] ubt data
     * params[1] json obj
     */
    public static final String PRINT_HYBRID3_MESSAGE_TO_WS_CLIENT = "reactnative/print_hybrid3_log_message";

}
