/*
 * Passes a CacheBean between pages by parcelling only a string key. The bean itself stays in a
 * static map inside the same process. The sender calls setViewData, which builds the key and
 * stores the bean. The receiver rebuilds the model from the Parcel and calls getViewData to look
 * the bean up by that key. Entries stay in the map until removePageCacheBean is called, and a new
 * process starts with an empty map.
 */
package ctrip.android.basebusiness.pagedata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class CtripPageExchangeModel implements Parcelable {
    public String key;
    /**
     * Process-wide and unsynchronized. Keys have the form hashCode + "#" + class name.
     */
    private static HashMap<String, CacheBean> pageBeanMap = new HashMap<String, CacheBean>();

    public CtripPageExchangeModel() {
    }

    /**
     * 这里我们通过Parcel来接收我们序列化好的数据
     */
    public CtripPageExchangeModel(Parcel source) {
        // Reads exactly what writeToParcel writes: one string.
        this.key = source.readString();
    }

    /**
     * 取出的时候，直接通过key获取该viewData的数据来获取
     */
    public CacheBean getViewData(){
        // Returns null if the key is null, if the bean was removed, or if the map lacks it in this
        // process.
        return getPageCacheBean(key);
    }

    /**
     * 放入CacheBean，相当于其key="CacheBean.hashcode"+"#"+"CacheBean.class.getName()"
     */
    public void setViewData(CacheBean viewData){
        if(viewData != null){
            // Must match the key format in addPageCacheBean. For example, hashCode 12345 on a
            // LoadCacheBean gives "12345#ctrip.android.basebusiness.pagedata.LoadCacheBean". A
            // null argument leaves the key unchanged.
            key = viewData.hashCode() + "#" + viewData.getClass().getName();
            addPageCacheBean(viewData);
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 这里我们就将当前的需要传递的的东西都放入其中
     * 这里我们只将key放入这个数据
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
    }

    /**
     * 从Parcel中还原出CtripPageExchangeModel对象
     */
    public static final Parcelable.Creator<CtripPageExchangeModel> CREATOR = new Parcelable.Creator<CtripPageExchangeModel>() {
        public CtripPageExchangeModel[] newArray(int size) {
            return new CtripPageExchangeModel[size];
        }

        public CtripPageExchangeModel createFromParcel(Parcel source) {
            return new CtripPageExchangeModel(source);
        }

    };

    /**
     * 添加对应的CacheBean数据，这里会将数据存入全局变量中
     */
    public static void addPageCacheBean(CacheBean cacheBean){
        if(cacheBean != null){
            // Two beans of the same class with equal hashCode values share a key, so the later one
            // replaces the earlier.
            String key = cacheBean.hashCode() + "#" + cacheBean.getClass().getName();
            pageBeanMap.put(key,cacheBean);
        }
    }

    /**
     * 从全局变量中移除对应的对象
     */
    public static void removePageCacheBean(CacheBean cacheBean){
        if(cacheBean != null){
            // The key is rebuilt from the current hashCode, so it must not have changed since the
            // bean was added, or the entry is not found.
            String key = cacheBean.hashCode() + "#" + cacheBean.getClass().getName();
            pageBeanMap.remove(key);
        }
    }

    /**
     * 通过传递过来的key获取对应的对象
     */
    public static CacheBean getPageCacheBean(String key){
        return pageBeanMap.get(key);
    }
}
