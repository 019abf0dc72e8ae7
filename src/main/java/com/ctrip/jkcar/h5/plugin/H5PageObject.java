/*
 * Pairs a page name with its H5 fragment; both fields stay public and mutable.
 */
package com.ctrip.jkcar.h5.plugin;

import com.ctrip.jkcar.h5.fragment.H5Fragment;

public class H5PageObject {

    public String pageName;
    public H5Fragment h5Container;


    public H5PageObject(String pName, H5Fragment h5Page) {
        this.pageName = pName;
        this.h5Container = h5Page;
    }
}
