/*
 * Contract for receiving a CtripBaseDialogFragment reference and for removing a fragment.
 */
package com.ctrip.jkcar.base.component.dialog;

public interface ViewInDialogFragment {
	public void setBaseDialogFragment(CtripBaseDialogFragment baseDialog);

	public void removeFragment();
}
