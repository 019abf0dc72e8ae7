package ctrip.base.component.dialog;

/**
 * 对话框按钮/取消等事件的回调
 */
public interface CtripDialogHandleEvent {
    void callBack();
}
