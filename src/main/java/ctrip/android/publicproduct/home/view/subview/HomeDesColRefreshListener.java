/*
 * Callbacks fired on releasing a pull: top loads previous, bottom next.
 */
package ctrip.android.publicproduct.home.view.subview;

public interface HomeDesColRefreshListener {
	public void onLoadPrevious();
	public void onLoadNext();
}
