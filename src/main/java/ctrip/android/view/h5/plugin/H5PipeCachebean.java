/*
 * Page cache bean holding a result code, which starts at 0, and message, head and body strings.
 */
package ctrip.android.view.h5.plugin;

import ctrip.android.basebusiness.pagedata.PageCacheBean;

public class H5PipeCachebean extends PageCacheBean {

	public int result = 0;
	public String resultMessage = "";
	public String resultHead = "";
	public String resultBody = "";


}
