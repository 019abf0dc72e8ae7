package ctrip.base.component.dialog;

import android.view.View;

/**
 * 显示对话框时一并交给它的回调
 */
public class CtripDialogCallBackContainer {
    public CtripDialogHandleEvent singleClickCallBack;
    public CtripDialogHandleEvent positiveClickCallBack;
    public CtripDialogHandleEvent negativeClickCallBack;
    public CtripDialogHandleEvent dismissCallBack;
    public CtripDialogHandleEvent onStopCallBack;
    public CtripDialogHandleEvent onCancelCallBack;
    public CtripDialogHandleEvent containerSingleCallBack;
    public View customView;
}
