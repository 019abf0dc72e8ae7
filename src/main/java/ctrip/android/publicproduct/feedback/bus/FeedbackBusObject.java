/*
 * Bus handler for the feedback module; the only job it answers is a data request for a new
 * screenshot observer, and the other jobs do nothing or return null.
 */
package ctrip.android.publicproduct.feedback.bus;

import android.content.Context;

import ctrip.android.bus.BusObject;
import ctrip.android.publicproduct.feedback.CtripScreenShotObserver;

public class FeedbackBusObject extends BusObject {

	public FeedbackBusObject(String curPageName) {
		super(curPageName);
	}

	@Override
	public void doAsyncURLJob(Context context, String url,
			AsyncCallResultListener listener) {

	}

	@Override
	public Object doDataJob(Context context, String key, Object... params) {
		// params[0] must be a Context; each matching call builds a new observer.
		if(FeedbackConstants.FEEDBACK_SCREENSHOTOBSERVER_INSTANCE.equals(key)){
			return new CtripScreenShotObserver((Context)params[0]);
		}
		return null;
	}

	@Override
	public void doAsyncDataJob(Context context, String key,
			AsyncCallResultListener listener, Object... params) {

	}

	@Override
	public void onBundleCreate() {

	}

	@Override
	public Object doURLJob(Context context, String url) {
		return null;
	}

}
