package ctrip.business.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of overlays (a route's line and its start/end markers) put on and taken off a map
 * together, with the camera fitted to them.
 */
public abstract class CtripBaiduOverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    protected BaiduMap mBaiduMap;

    private final List<Overlay> mOverlayList = new ArrayList<>();

    private final List<LatLng> mPoints = new ArrayList<>();

    private BaiduMap.OnPolylineClickListener mPolylineClickListener;

    protected boolean mFromCRN;

    public CtripBaiduOverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /** The overlays to draw and the points they cover. */
    public abstract List<OverlayOptions> getOverlayOptions();

    protected abstract List<LatLng> getPoints();

    public void setFromCRN(boolean fromCRN) {
        mFromCRN = fromCRN;
    }

    public void setPolineClick(BaiduMap.OnPolylineClickListener listener) {
        mPolylineClickListener = listener;
        if (mBaiduMap != null) {
            mBaiduMap.setOnPolylineClickListener(this);
        }
    }

    public final void addToMap() {
        if (mBaiduMap == null) {
            return;
        }
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        if (options != null) {
            for (OverlayOptions option : options) {
                mOverlayList.add(mBaiduMap.addOverlay(option));
            }
        }
        mPoints.clear();
        List<LatLng> points = getPoints();
        if (points != null) {
            mPoints.addAll(points);
        }
    }

    public final void removeFromMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
    }

    public void zoomToSpan() {
        zoomToSpan(0);
    }

    public void zoomToSpan(int animateDuration) {
        if (mBaiduMap == null || mPoints.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : mPoints) {
            builder.include(point);
        }
        if (animateDuration > 0) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()), animateDuration);
        } else {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    /** Fits the route as zoomToSpan does, with one zoom step out so React's bars leave it visible. */
    public void zoomToSpanForCRN() {
        zoomToSpan();
        if (mBaiduMap != null && !mPoints.isEmpty()) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return mOverlayList.contains(marker);
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        if (mOverlayList.contains(polyline) && mPolylineClickListener != null) {
            return mPolylineClickListener.onPolylineClick(polyline);
        }
        return false;
    }
}
