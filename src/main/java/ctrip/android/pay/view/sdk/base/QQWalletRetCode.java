package ctrip.android.pay.view.sdk.base;

import ctrip.business.ViewModel;

/**
 * QQ支付错误码
 */
public class QQWalletRetCode extends ViewModel {
    /**
     * 支付成功
     */
    public static final int success = 0;

    /**
     * 用户取消支付
     */
    public static final int userCancel = -1;

    /**
     * 登录超时
     */
    public static final int loginStatusTimeout = -2;

    /**
     * 需要重新提交请求
     */
    public static final int reSubmitOrder = -3;

    /**
     * 手q绑定的手机号不一致
     */
    public static final int phoneNumNotConsistent = -4;

    /**
     * 账户已冻结
     */
    public static final int accountFrozen = -5;

    /**
     * 密码错误次数上限
     */
    public static final int passwordErrorToLimit = -6;

    /**
     * 网络问题
     */
    public static final int networkError = -100;

    /**
     * 参数错误
     */
    public static final int paramError = -101;
}
