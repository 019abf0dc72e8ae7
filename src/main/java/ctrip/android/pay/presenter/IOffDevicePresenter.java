package ctrip.android.pay.presenter;

import ctrip.base.component.dialog.CtripDialogHandleEvent;

/**
 * Turns the pay code of this device off on the server.
 */
public interface IOffDevicePresenter {
    void offDevice(boolean isShowLoading, int offType, CtripDialogHandleEvent offSuccessCallback, CtripDialogHandleEvent offFailedCallback);
}
