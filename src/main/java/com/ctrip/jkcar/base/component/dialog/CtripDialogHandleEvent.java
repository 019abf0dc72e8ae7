package com.ctrip.jkcar.base.component.dialog;

/**
 * 与ctrip.base.component.dialog.CtripDialogHandleEvent是同一回调
 */
public interface CtripDialogHandleEvent extends ctrip.base.component.dialog.CtripDialogHandleEvent {
}
