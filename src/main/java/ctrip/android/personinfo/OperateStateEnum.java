package ctrip.android.personinfo;

/**
 * 操作状态枚举类
 */
public enum OperateStateEnum {

    /**
     * 读状态
     */
    Read,

    /**
     * 写状态
     */
    Update
}
