/*
 * Holds the enums for call progress, end reasons, engine initialisation and registration state;
 * each constant keeps a Chinese description in desc.
 */
package ctrip.android.call.voip;

public class VoIPCallStatus {

    // 通话状态
    public enum CallStatus {

        NONE("初始状态"),
        CALLING("拨打中"),
        CONNECTING("连接中"),
        COMMING("来电中"),
        TALKING("正在通话中"),
        FINISHED("通话结束");

        /**
         * Package-private with no getter, so only classes in this package read the description.
         */
        String desc; // 描述

        CallStatus(String desc) {
            this.desc = desc;
        }
    }

    // 通话结束原因
    public enum CallEndReason {

        INIT_FAILED("初始化失败"),
        REG_FAILED("注册失败"),
        /**
         * Local and remote actions come in pairs: NORMAL and THERE_HANGUP, REFUSE and DECLINE,
         * CANCEL and THERE_CANCEL.
         */
        NORMAL("主动挂断"),
        THERE_HANGUP("对方挂断"),
        REFUSE("主动拒绝"),
        DECLINE("对方拒绝"),
        BUSY("对方忙"),
        NOT_FOUND("对方不在线"),
        NOT_SUPPORTED("对方不支持"),
        /**
         * By their descriptions, CALL_TIMEOUT is for dialing and TALKING_FAILED for a call already
         * in progress.
         */
        CALL_TIMEOUT("拨打超时"),
        TALKING_FAILED("通话超时"),
        CANCEL("已取消"),
        THERE_CANCEL("对方取消"),
        CANCEL_WHEN_NET_ERROR("网络异常已取消"),
        NET_ERROR("网络连接错误"),
        INTERRUPT("通话被打断"),
        CALL_FAILED("拨打失败");

        String desc; // 描述

        CallEndReason(String desc) {
            this.desc = desc;
        }
    }

    // 初始化状态
    public enum InitStatus {

        INIT("初始化中..."),
        INIT_FAILED("初始化失败"),
        INIT_SUCCESS("初始化成功");

        String desc; // 描述

        InitStatus(String desc) {
            this.desc = desc;
        }
    }

    // 后台注册状态
    public enum RegStatus {

        NONE("没有注册"),
        REGING("注册中"),
        REG_SUCCESS("注册成功"),
        REG_FAILED("没有失败");

        String desc; // 描述

        RegStatus(String desc) {
            this.desc = desc;
        }
    }
}
