package com.ctrip.jkcar.base.component.dialog;

/**
 * 显示对话框，即ctrip.base.component.dialog.CtripDialogManager
 */
public class CtripDialogManager extends ctrip.base.component.dialog.CtripDialogManager {
}
