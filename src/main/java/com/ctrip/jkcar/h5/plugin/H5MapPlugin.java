package com.ctrip.jkcar.h5.plugin;

/**
 * The map bridge that H5WebView attaches to the page under its TAG.
 */
public class H5MapPlugin extends H5Plugin {

    public static final String TAG = "Map_a";

    public H5MapPlugin() {
        super();
    }
}
