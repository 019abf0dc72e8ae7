/*
 * Receives a dialog's positive and negative button clicks, each with a tag string.
 */
package com.ctrip.jkcar.base.component.dialog;

public interface CtripHandleDialogFragmentEvent {
	public void onPositiveBtnClick(String tag);

	public void onNegtiveBtnClick(String tag);
}
