/*
 * Keeps one static, process-wide list of page-name and fragment pairs in the order the pages were
 * pushed. Pushing renames the entries already held for a fragment or appends a new one; popping
 * removes the latest entry for a fragment. H5PagePlugin.backToPage reads and trims this same list
 * through getH5PageList.
 */
package com.ctrip.jkcar.h5.plugin;

import com.ctrip.jkcar.h5.fragment.H5Fragment;

import java.util.ArrayList;

/**
 * 维护H5页面对象集合：
 * 若页面已经在h5PageList中，则改变pageName，否则加入集合；
 * 页面移除时，将页面对象从集合中移除。
 */
public class H5PageManager {

    private static ArrayList<H5PageObject> h5PageList = new ArrayList<H5PageObject>();

    /**
     * Fragments are matched by identity, and every matching entry is renamed, not only the newest
     * one.
     */
    public static void pushH5PageToList(String pageName, H5Fragment container) {
        boolean isReplaceObj = false;
        // 1.先找到h5Container为自身的对象，将其内部属性pageName修改
        for (int i = h5PageList.size() - 1; i >= 0; i--) {
            H5PageObject lHpo = h5PageList.get(i);
            if (lHpo.h5Container == container) {
                lHpo.pageName = pageName;
                h5PageList.set(i, lHpo);
                isReplaceObj = true;
            }
        }
        // 2.如果没找到，则新建对象，并添加到集合中
        if (!isReplaceObj) {
            H5PageObject newPageObj = new H5PageObject(pageName, container);
            h5PageList.add(newPageObj);
        }
    }

    /**
     * Matching uses equals, scanning from the end, and only the newest matching entry is removed.
     */
    public static void popH5PageFromList(H5Fragment destroyContainer) {
        for (int i = h5PageList.size() - 1; i >= 0; i--) {
            H5PageObject lHpo = h5PageList.get(i);
            if (lHpo.h5Container.equals(destroyContainer)) {
                h5PageList.remove(i);
                break;
            }
        }
    }

    public static int getPageListSize() {
        if (h5PageList != null) {
            return h5PageList.size();
        }
        return 0;
    }

    /**
     * The live list is returned, so removals made by callers change the manager's state directly.
     */
    public static ArrayList<H5PageObject> getH5PageList() {
        return h5PageList;
    }
}
