package ctrip.android.pay.view.sdk.quickpay;

import android.view.View;

/**
 * Callbacks through which presenters and transitions ask the manager to show views or rebuild the
 * home view.
 */
public interface QuickPayManagerListener {
    /**
     * 显示弹窗
     */
    void onShowDialog(View view);

    /**
     * 初始化快钱场景
     */
    void onInitScene();

    /**
     * 重新初始化
     *
     * @return 返回
     */
    View onAnewHomeView();

    /**
     * 密码输入页面
     *
     * @return 返回
     */
    View onUsePasswordPage();

    /**
     * 普通支付页面
     */
    void onStartOrdinaryPayActivity();

    /**
     * 隐藏
     */
    void onHideCurrentDialog();

    /**
     * 显示之前先隐藏
     */
    void onShowBeforeHideDialog();
}
