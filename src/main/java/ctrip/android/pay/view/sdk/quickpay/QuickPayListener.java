/*
 * Callbacks a host implements to open the ordinary payment page and show or hide dialogs.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.view.View;

public interface QuickPayListener
{
    // 开启普通支付页面
    void startOrdinaryPayActivity();

    void onShowBeforeHideDialog();

    // 显示对话框
    void showDialog(View contentView);

    // 仅隐藏当前Dialog
    void onHideCurrentDialog();

}
