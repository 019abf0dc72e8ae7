/*
 * Receives the click of a dialog's single button, with a tag string.
 */
package com.ctrip.jkcar.base.component.dialog;

public interface CtripSingleDialogFragmentCallBack {
	public void onSingleBtnClick(String tag);
}
