package ctrip.android.basebusiness.ui.keyboard;

/**
 * 自定义键盘显示/关闭的通知
 */
public interface ICtripKeyboardStatusListener {
    void onShow();

    void onDismiss();
}
