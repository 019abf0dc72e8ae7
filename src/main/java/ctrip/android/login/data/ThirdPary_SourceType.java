package ctrip.android.login.data;

/**
 * Third-party account sources; the name is what the login services receive as the third type.
 */
public enum ThirdPary_SourceType {
    WeChat, qq, sina, baidu, tp_baidu, wo, meizu_app
}
