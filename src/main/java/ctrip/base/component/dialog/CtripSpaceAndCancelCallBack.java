package ctrip.base.component.dialog;

/**
 * 取消与点击空白处的回调；与com.ctrip.jkcar.base.component.dialog中的同名接口是同一回调
 */
public interface CtripSpaceAndCancelCallBack extends com.ctrip.jkcar.base.component.dialog.CtripSpaceAndCancelCallBack {
}
