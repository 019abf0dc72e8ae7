/*
 * Callbacks for showing or hiding a loading view, and for showing a load-failure view by error
 * code.
 */
package com.ctrip.jkcar.h5;

public interface LoadingViewInterface {

	public void showLoadingView();

	public void hideLoadingView();

	public void showLoadFailViewWithCode(int errorCode);

}
