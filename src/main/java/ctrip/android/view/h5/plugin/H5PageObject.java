/*
 * Mutable pair of a page name and the H5Fragment hosting it, forming one entry in the page record
 * list.
 */
package ctrip.android.view.h5.plugin;

import ctrip.android.view.h5.view.H5Fragment;

public class H5PageObject {
    public String pageName;
    public H5Fragment h5Container;

    public H5PageObject(String pageName, H5Fragment container) {
        this.pageName = pageName;
        this.h5Container = container;
    }
}
