/*
 * Bus entry point for the search module. A data job whose bizType names the main Activity or
 * Fragment returns that class object, and any other bizType yields null. The URL jobs return null
 * and the async jobs do nothing, so their callback is never invoked here.
 */
package ctrip.android.search;

import android.content.Context;

import ctrip.android.bus.BusObject;

public class SearchBusObject extends BusObject {
	private static final String SEARCH_MAIN_ACTIVITY_CLASS = "search/MainActivityClass";
	private static final String SEARCH_MAIN_FRAGMENT_CLASS = "search/MainFragmentClass";

	public SearchBusObject(String host) {
		super(host);
	}

	@Override
	public String getHost() {
		return super.getHost();
	}

	@Override
	public void onBundleCreate() {

	}
	@Override
	public Object doDataJob(Context context, String bizType, Object... params) {
		// The match is exact and case-sensitive, and a null bizType falls through to null.
		if(SEARCH_MAIN_FRAGMENT_CLASS.equals(bizType)){
			return GlobalHomeSearchFragment.class;
		}else if(SEARCH_MAIN_ACTIVITY_CLASS.equals(bizType)){
			return GlobalHomeSearchActivity.class;
		}
		return null;
	}

	@Override
	public void doAsyncDataJob(Context context, String bizType, AsyncCallResultListener callback, Object... params) {
	}

	@Override
	public Object doURLJob(Context context, String url) {
		return null;
	}

	@Override
	public void doAsyncURLJob(Context context, String url, AsyncCallResultListener callback) {

	}
}
