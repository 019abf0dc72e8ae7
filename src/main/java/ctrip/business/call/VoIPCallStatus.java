package ctrip.business.call;

/**
 * Final outcome reported in VoIPCallEvent when a call ends.
 */
public enum VoIPCallStatus {
    VOIP_NOT_SUPPORT, // VOIP不支持
    CALL_TIMEOUT, //呼叫超时
    BUSY, //对方忙
    DECLINE, //拒绝
    CANCEL, //取消
    CALL_FAILED, // 呼叫失败
    NOT_FOUND, //参数不对
    INTERRUPT, // 挂机
    INTERRUPT_BY_OTHER_APP, // 桌面语音被打断
    FINISH, // 正常通话结束
    NET_ERROR, //网络错误
}
