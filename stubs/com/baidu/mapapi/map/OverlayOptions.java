// Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves and whose native
// renderer is not here.
// The options an overlay is built from; BaiduMap.addOverlay turns them into the overlay.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class OverlayOptions {
    int zIndex;
    Bundle extraInfo;
    boolean visible = true;

    abstract Overlay build();

    Overlay fill(Overlay overlay) {
        overlay.zIndex = zIndex;
        overlay.extraInfo = extraInfo;
        overlay.visible = visible;
        return overlay;
    }
}
