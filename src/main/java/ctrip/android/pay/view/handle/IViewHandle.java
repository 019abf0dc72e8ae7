/*
 * Contract for handlers that build and hand back a view.
 */
package ctrip.android.pay.view.handle;

import android.view.View;

public interface IViewHandle
{
	/**
	 * Function:取得View
	 */	
	public View getView();
}
