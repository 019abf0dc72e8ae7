/*
 * Hands out a GlobalSearchService from BeanFactory, backed by a new GlobalSearchHttpProxy on each
 * call.
 */
package ctrip.android.search.allsearch;

import ctrip.android.search.http.BeanFactory;
import ctrip.android.search.http.GlobalSearchHttpProxy;

public class GlobalSearchManager {

    public static GlobalSearchService getGlocalSearchService(){
        return BeanFactory.getInstance4Interface(GlobalSearchService.class,new GlobalSearchHttpProxy());
    }
}
