/*
 * Page cache bean holding a result code, message, head and body, defaulting to 0 and empty
 * strings.
 */
package com.ctrip.jkcar.h5.plugin;

import ctrip.android.basebusiness.pagedata.PageCacheBean;

public class H5PipeCachebean extends PageCacheBean {
    public int result = 0;
    public String resultMessage = "";
    public String resultHead = "";
    public String resultBody = "";
}
