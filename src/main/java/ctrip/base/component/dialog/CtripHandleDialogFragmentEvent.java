/*
 * Callback for positive and negative button clicks, each receiving a tag string.
 */
package ctrip.base.component.dialog;

public interface CtripHandleDialogFragmentEvent {
	public void onPositiveBtnClick(String tag);

	public void onNegtiveBtnClick(String tag);
}
