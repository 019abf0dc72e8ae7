/*
 * Two callbacks carrying a tag string: one for cancellation, one for a space click.
 */
package com.ctrip.jkcar.base.component.dialog;

public interface CtripSpaceAndCancelCallBack {
	public void onCanceled(String tag);

	public void onSpaceClick(String tag);
}
