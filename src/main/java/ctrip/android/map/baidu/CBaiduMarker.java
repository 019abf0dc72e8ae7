/*
 * Wraps a single Baidu map marker so it can be built, placed, redrawn, raised above others and
 * removed on a bound CBaiduMapView. MarkerBuilder gathers the map view, model, callback and
 * extras, and each placement goes through the private add(descriptor, updating) path, which
 * creates the native Marker and tags it with the marker key. Redraws remove the native marker, add
 * a new one and report through updateMarker instead of addMarker. Showing the bubble adds a second
 * CBaiduMarker, then pans the map on a later posted task, padded to keep clear of the nav bar and
 * the sliding panel.
 */
package ctrip.android.map.baidu;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import ctrip.android.map.CMapMarker;
import ctrip.android.map.CMapMarkerCallback;
import ctrip.android.map.CtripMapMarkerModel;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class CBaiduMarker extends CMapMarker {

    private CBaiduMapView mCMapView;
    private Marker mMapMarker;

    /**
     * Private, so instances come from MarkerBuilder; any argument may be null, and a null map view
     * makes every later add place nothing.
     */
    private CBaiduMarker(CBaiduMapView bindedMapView, CtripMapMarkerModel paramsModel,
                         CMapMarkerCallback<CBaiduMarker> callback, Bundle extraInfo) {
        super(paramsModel, callback, extraInfo);
        this.mCMapView = bindedMapView;
    }

    public boolean add() {
        return add(false);
    }

    /**
     * The bitmap comes from the inherited createBitmapView(); updating is passed through so
     * callers that redraw skip registering the marker with the map view a second time.
     */
    private boolean add(boolean updating) {
        BitmapDescriptor bitmapDescriptor = createBitmapView();
        return add(bitmapDescriptor, updating);
    }

    @Override
    public void showBubble() {
        super.showBubble();
        if (getBubble() instanceof CBaiduMarker) {
            CBaiduMarker bubble = (CBaiduMarker) getBubble();
            // The bubble is a marker of its own, added as a new marker rather than as a redraw.
            bubble.add();
            //等待气泡初始化完毕之后才能进行地图平移
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (mCMapView != null) {
                        int paddingTop = 0;
                        int paddingBottom = 0;

                        if (null != mCMapView.getMapNavBarView() && mCMapView.getMapNavBarView().isShown()) {
                            paddingTop = mCMapView.getMapNavBarView().getBottom();
                        }
                        if (null != mCMapView.getSlidingUpPanelLayout() && mCMapView.getSlidingUpPanelLayout().isShown()) {
                            // The bottom padding is the panel's anchor fraction of the screen
                            // height, e.g. anchor 0.4 on a 2000 px screen gives 800 px.
                            paddingBottom = Math.round(mCMapView.getAnchorPoint() * DeviceUtil.getScreenHeight());
                        }
                        LogUtil.d("CMapMarker", "mCMapView.getMapNavBarView().getBottom()=" + paddingTop+"paddingBottom ="+paddingBottom);
                        moveMapIfNeed(mCMapView.getBaiduMap(), mMapMarker, paddingTop, paddingBottom);
                    }
                }
            });
        }

    }

    @Override
    protected void updateMarkerWithCallout(View customView) {
        // Swaps the current native marker for one drawn from the given view; a null view or a
        // failed bitmap leaves the old marker in place.
        if (customView != null) {
            BitmapDescriptor bitmapDescriptor = createBitmapView(customView);
            if (bitmapDescriptor != null) {
                if (mMapMarker != null) {
                    mMapMarker.remove();
                }
                add(bitmapDescriptor, true);
                mCMapView.updateMarker(this);
            }

        }
    }

    @Override
    public void hideCustaomCallout() {
        // Redraws from the stored model, replacing the custom callout image with the normal marker
        // image.
        update(mParamsModel);
    }

    /**
     * Returns false only for a null descriptor; with no map view or a failed addToMap it still
     * returns true while mMapMarker stays null.
     */
    private boolean add(BitmapDescriptor bitmapDescriptor, boolean updating) {
        if (null == bitmapDescriptor) {
            return false;
        }

        if (mCMapView != null && mCMapView.getBaiduMap() != null) {
            mMapMarker = addToMap(mCMapView.getBaiduMap(), bitmapDescriptor);
            if (mMapMarker != null) {
                Bundle bundle = new Bundle();
                // Tags the native marker with this wrapper's key so a Baidu marker can be traced
                // back to it.
                bundle.putString("extar_marker_key", mMapMarkerKey);
                mMapMarker.setExtraInfo(bundle);
                setToTop();
                if (!updating) {
                    mCMapView.addMarker(this);
                }
            }
        }

        return true;
    }

    /**
     * The argument is only checked for null; the new image still comes from createBitmapView(), so
     * callers change mParamsModel first, as updateSelectedStatus does.
     */
    public boolean update(CtripMapMarkerModel markerModel) {
        if (markerModel != null && mCMapView != null) {
            if (mMapMarker != null) {
                mMapMarker.remove();
            }
            add(true);
            mCMapView.updateMarker(this);
            return true;
        }
        return false;
    }


    @Override
    public void hideBubble() {
        super.hideBubble();
        if (null != mCMapView) {
            mCMapView.getBaiduMap().hideInfoWindow();
            mIsShowing = false;
        }
    }

    /**
     * Does nothing when no native marker exists, so calling it twice is harmless.
     */
    public void remove() {
        if (mMapMarker != null) {
            mMapMarker.remove();
            mMapMarker = null;
            mShowingCallout = false;
            mIsShowing = false;
            mCMapView.removeSelectedMarker(this);
        }
    }

    /**
     * After this the map view reference is gone, so add() can no longer place a marker.
     */
    public void destory() {
        remove();
        mShowingCallout = false;
        mParamsModel = null;
        mCMapView = null;
    }

    public LatLng getPosition() {
        if (mMapMarker != null) {
            return mMapMarker.getPosition();
        }
        return null;
    }

    public void updateSelectedStatus(boolean isSelected) {
        // Requires a marker already on the map; otherwise the selected flag is not stored either.
        if (null != mParamsModel && null != mMapMarker) {
            mParamsModel.isSelected = isSelected;
            update(mParamsModel);
        }
    }

    public void setToTop() {
        if (mMapMarker != null) {
            mMapMarker.setToTop();
        }
    }

    public static class MarkerBuilder {

        private CMapMarkerCallback<CBaiduMarker> mCallback;
        private CtripMapMarkerModel mParamsModel;
        private Bundle mExtraInfo;
        private CBaiduMapView mBindedView;

        public MarkerBuilder() {

        }

        public MarkerBuilder setBindedMapView(CBaiduMapView bindedMapView) {
            this.mBindedView = bindedMapView;
            return this;
        }

        public MarkerBuilder setMarkerCallback(CMapMarkerCallback<CBaiduMarker> callback) {
            mCallback = callback;
            return this;
        }

        public MarkerBuilder setMapMarkerModel(CtripMapMarkerModel paramsModel) {
            mParamsModel = paramsModel;
            return this;
        }

        public MarkerBuilder setExtraInfo(Bundle bundle) {
            this.mExtraInfo = bundle;
            return this;
        }

        public CBaiduMarker build() {
            return new CBaiduMarker(mBindedView, mParamsModel, mCallback, mExtraInfo);
        }
    }

}
