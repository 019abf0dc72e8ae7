/*
 * A key/value store of arbitrary objects that extends CacheBean. Every operation locks on the
 * internal map, so calls from different threads never interleave inside it.
 */
package ctrip.android.basebusiness.pagedata;

import java.util.HashMap;

public class BasicRepertoryCache<K> extends CacheBean {
    /**
     * HashMap allows one null key and null values. Both are stored as given.
     */
    private HashMap<K, Object> attributeMap;

    public BasicRepertoryCache() {
        this.attributeMap = new HashMap<K, Object>(16);
    }

    /**
     * 向缓存仓库中放入键值对--添加
     */
    public void put(K key, Object value) {
        synchronized (this.attributeMap) {
            this.attributeMap.put(key, value);
        }
    }

    /**
     * 从缓存仓库中获取指定key对应的值
     */
    public Object get(K key) {
        synchronized (this.attributeMap) {
            // Returns null both for an absent key and for a key mapped to null; use contains to
            // tell these apart.
            return this.attributeMap.containsKey(key) ? this.attributeMap.get(key) : null;
        }
    }

    /**
     * 移除所有放入的数据
     */
    public void clear() {
        synchronized (this.attributeMap) {
            this.attributeMap.clear();
        }
    }

    /**
     * 是否含有指定key值的数据
     */
    public boolean contains(K key) {
        synchronized (this.attributeMap) {
            return this.attributeMap.containsKey(key);
        }
    }

    /**
     * 移除指定key对应的数据
     */
    public void remove(K key) {
        synchronized (this.attributeMap) {
            // Removing a key that is not present leaves the map unchanged.
            if (this.attributeMap.containsKey(key)) {
                this.attributeMap.remove(key);
            }
        }
    }
}
