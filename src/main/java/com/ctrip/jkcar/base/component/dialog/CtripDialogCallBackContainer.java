package com.ctrip.jkcar.base.component.dialog;

/**
 * 与ctrip.base.component.dialog.CtripDialogCallBackContainer相同
 */
public class CtripDialogCallBackContainer extends ctrip.base.component.dialog.CtripDialogCallBackContainer {
}
