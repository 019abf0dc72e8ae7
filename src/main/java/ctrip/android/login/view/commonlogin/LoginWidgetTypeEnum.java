package ctrip.android.login.view.commonlogin;

/**
 * 登录widget类型
 */
public enum LoginWidgetTypeEnum {
    /**
     * 普通账号登录
     */
    NormalType,
    /**
     * 第三方登录
     */
    ThirdPartType,
    /**
     * 海外登录框
     */
    OverseasLogin
}
