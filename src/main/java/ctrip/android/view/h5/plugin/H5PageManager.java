/*
 * Keeps one ordered record of H5 pages for the whole process, each entry pairing a page name with
 * its hosting H5Fragment, in a static list that every caller shares. Pushing renames the entry
 * already held for a fragment or appends a new one. Popping removes the newest entry for a
 * fragment, and other code can read or trim the live list directly.
 */
package ctrip.android.view.h5.plugin;

import ctrip.android.view.h5.view.H5Fragment;

import java.util.ArrayList;

public class H5PageManager {
    /**
     * Oldest page sits at index 0; the list is returned by reference, so removals made by callers
     * change it for everyone.
     */
    private static ArrayList<H5PageObject> h5PageList = new ArrayList<H5PageObject>();

    public H5PageManager() {
    }

    /**
     * 给每一个页面压入一个记录，表示顺序
     *
     * @param pageName
     * @param container
     */
    public static void pushH5PageToList(String pageName, H5Fragment container) {
        boolean isReplaceObj = false;
        // Matches by reference identity; a fragment already recorded keeps its position and only
        // takes the new name, so it never appears twice from pushes.
        for (int i = h5PageList.size() - 1; i >= 0; i--) {
            H5PageObject pageObj = h5PageList.get(i);
            if (pageObj.h5Container == container) {
                pageObj.pageName = pageName;
                h5PageList.set(i, pageObj);
                isReplaceObj = true;
            }
        }
        if (!isReplaceObj) {
            H5PageObject pageObj = new H5PageObject(pageName, container);
            h5PageList.add(pageObj);
        }
    }

    /**
     * 框架内部页面关闭，删除记录
     *
     * @param container
     */
    public static void popH5PageFromList(H5Fragment container) {
        for (int i = h5PageList.size() - 1; i >= 0; i--) {
            H5PageObject pageObj = h5PageList.get(i);
            if (pageObj.h5Container.equals(container)) {
                h5PageList.remove(i);
                break;
            }
        }
    }

    /**
     * h5页面记录的长度
     *
     * @return
     */
    public static int getPageListSize() {
        int size = 0;
        if (h5PageList != null) {
            size = h5PageList.size();
        }
        return size;
    }

    /**
     * 获取页面list
     *
     * @return
     */
    public static ArrayList<H5PageObject> getH5PageList() {
        return h5PageList;
    }

}
