/*
 * Keeps an in-memory reference count per hybrid product, keyed by the module name derived from a
 * URL, so the package code can tell whether a product is currently open. Increase and decrease
 * calls are expected to come in pairs, and all three methods lock on the class so they can run on
 * any thread.
 */
package ctrip.android.pkg.util;

import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

public class PackageCacheUtil
{
    
    /**
     * Holds only counts of 1 or more: a product whose count would drop to 0 is removed, so an
     * absent key means the product is not in use.
     */
    private static HashMap<String, Integer> g_h5UsedDict = new HashMap<String, Integer>();
    
    /**
     * 本方法提供的是增引计数，某个产品处于使用中时，引用计数必定大于0
     * 引用计数实现用内存字典来控制，entry为产品名称，而计数器为引用计数
     */
    public static synchronized void increaseProductUsedCount(String url){
        // Online HTTP pages are not tracked, so increase, decrease and the in-use check all skip
        // them.
        if (CtripURLUtil.isOnlineHTTPURL(url)) {
            return;
        }
        
        String productName = PackageUtil.getHybridModuleNameByURL(url);
        
        if (StringUtil.emptyOrNull(productName)) {
            return;
        }
        
        Integer usedCount = g_h5UsedDict.get(productName);
        if (usedCount != null) {
            usedCount = usedCount+1;
        }
        else{
            usedCount = 1;
        }
        
        g_h5UsedDict.put(productName, usedCount);
    }
    
    public static synchronized boolean isProductInUse(String url){
        boolean inUse = false;
        
        if (CtripURLUtil.isOnlineHTTPURL(url)) {
            return false;
        }
        
        String productName = PackageUtil.getHybridModuleNameByURL(url);
        
        // No empty or null name is ever stored, so such a name simply yields null here and the
        // method returns false.
        Integer usedCount = g_h5UsedDict.get(productName);
        if (usedCount != null) {
            inUse = (usedCount >= 1);
        }
        
        return inUse;
    }
    
    public static synchronized void decreaseProductUsedCount(String url){
        if (CtripURLUtil.isOnlineHTTPURL(url)) {
            return;
        }
        
        String productName = PackageUtil.getHybridModuleNameByURL(url);
        
        if (StringUtil.emptyOrNull(productName)) {
            return;
        }
        
        Integer usedCount = g_h5UsedDict.get(productName);
        if (usedCount != null) {
            // For example, two increases give 2; one decrease stores 1; a second decrease removes
            // the entry instead of storing 0.
            if (usedCount <= 1) {
                g_h5UsedDict.remove(productName);
            }
            else{
                g_h5UsedDict.put(productName, usedCount-1);
            }
        }
    }
    
}
