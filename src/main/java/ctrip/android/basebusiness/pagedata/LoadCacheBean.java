/*
 * A lazily created singleton page cache holding list and record counts. Each count is -1 until a
 * caller sets it.
 */
package ctrip.android.basebusiness.pagedata;

public class LoadCacheBean extends PageCacheBean {
    private static LoadCacheBean cacheBean = null;

    //航班城市列表个数
    public int flightCityCount = -1;
    public int ctripCityCount = -1;
    //目的地城市列表个数
    public int destCityCount = -1;
    //铁路城市列表个数
    public int railCityCount = -1;
    //国际航班城市列表个数
    public int globalFlightCityCount = -1;
    //海外酒店城市列表个数
    public int overseasHotelCount = -1;
    //储蓄卡银行卡信息数量
    public int depositCardCount = -1;


    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private LoadCacheBean(){}

    public static LoadCacheBean getInstance() {
        if (cacheBean == null) {
            cacheBean = new LoadCacheBean();
        }
        return cacheBean;
    }


    public void clean() {
        // Only the static reference is dropped. The next getInstance builds a fresh object with
        // every count back at -1, while callers still holding the old object keep its values.
        cacheBean = null;
    }
}
