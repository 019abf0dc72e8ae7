package ctrip.android.basebusiness.pagedata;

/**
 * 页面数据的基类；CtripPageExchangeModel按key保存它，页面结束时清理
 */
public class CacheBean {

    /**
     * 清理页面数据，子类按需覆盖
     */
    public void clean() {
    }
}
