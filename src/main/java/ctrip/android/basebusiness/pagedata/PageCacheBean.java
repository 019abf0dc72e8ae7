package ctrip.android.basebusiness.pagedata;

/**
 * 单个页面持有的数据
 */
public class PageCacheBean extends CacheBean {
}
