/*
 * Keeps recently added H5Fragment objects in a lazily created LruCache keyed by int. When the
 * cache overflows, the least recently used fragment is evicted and its web view is removed.
 * removeFromCache drops an entry without that teardown, because entryRemoved only acts when
 * evicted is true.
 */
package ctrip.android.view.h5;

import android.util.LruCache;

import ctrip.android.view.h5.view.H5Fragment;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

public class CtripH5ContainerHelper {
	private static CtripH5ContainerHelper instance;
	private LruCache<Integer, H5Fragment> mCache = null;
	private final static String TAG = "CtripH5ContainerHelper";
	private int mCacheSize = 8;

	private CtripH5ContainerHelper() {
	}

	public static CtripH5ContainerHelper getInstance() {
		if (instance == null) {
			instance = new CtripH5ContainerHelper();
		}
		return instance;
	}
	
	public void addToCache(int key, H5Fragment h5Fragment) {
		// The size drops to 3 on one device model. This only takes effect before the first put,
		// since the cache is built once with the size current at that moment.
		if ("R7Plusm".equalsIgnoreCase(DeviceUtil.getDeviceModel())) {
			mCacheSize = 3;
		}
		if (mCache == null) {
			mCache = new LruCache<Integer, H5Fragment>(mCacheSize) {
				@Override
				  protected void entryRemoved(boolean evicted, Integer key, H5Fragment oldValue, H5Fragment newValue) {
				      super.entryRemoved(evicted, key, oldValue, newValue);
				      if(evicted){
				    	  if(oldValue != null){
				    		  oldValue.removeWebView();
							  LogUtil.e(TAG, "entryRemoved------");
				    	  }
				      }
				 }
			};
		}
		mCache.put(key, h5Fragment);
	}
	
	public void removeFromCache(int key) {
		if (this.mCache != null) {
			this.mCache.remove(key);
		}
	}

}
