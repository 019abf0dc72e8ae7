package ctrip.base.component.dialog;

/**
 * 单按钮对话框回调；与com.ctrip.jkcar.base.component.dialog中的同名接口是同一回调
 */
public interface CtripSingleDialogFragmentCallBack extends com.ctrip.jkcar.base.component.dialog.CtripSingleDialogFragmentCallBack {
}
