/*
 * Holds one lazily created shared instance with a sale ad model and the time of the last
 * user-summary refresh. clean resets only that time to zero and keeps the ad model.
 */
package ctrip.android.publicproduct.home.view;

import ctrip.android.basebusiness.pagedata.PageCacheBean;
import ctrip.business.advs.AdURLModel;

public class HomeCacheBean extends PageCacheBean {
	private static HomeCacheBean cacheBean = null;
	public AdURLModel saleAdFromResponse;
	public Long lastUserSummaryRefreshTime;
	private HomeCacheBean() {
		saleAdFromResponse = new AdURLModel();
		lastUserSummaryRefreshTime = Long.valueOf(0);
	}
	public static HomeCacheBean getInstance() {
		if (cacheBean == null)
			cacheBean = new HomeCacheBean();
		return cacheBean;
	}
	public void clean() {
		lastUserSummaryRefreshTime = Long.valueOf(0);
	}
}
