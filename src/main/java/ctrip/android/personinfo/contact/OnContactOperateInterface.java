/*
 * Callback contract for contact add, edit and delete clicks, each receiving only the business-type
 * string.
 */
package ctrip.android.personinfo.contact;

public interface OnContactOperateInterface {
	public void onContactAddClicked(String bizTypeString);
	public void onContactEditClicked(String bizTypeString);
	public void onContactDeleteClicked(String bizTypeString);
}
