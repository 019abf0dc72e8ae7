/*
 * Wraps one map marker's model, extra bundle and click/drag callback, renders the model into a
 * bitmap through an icon or card view, and adds it to a BaiduMap. A marker can own a second
 * CMapMarker as its bubble. setBubble gives the bubble this marker's coordinate and sets its
 * mNeedAnchor flag, so the bubble's addToMap shows an InfoWindow instead of an overlay. That
 * InfoWindow is lifted by mAnchorY, which this marker's own addToMap copied from its icon height.
 * After the bubble shows, moveMapIfNeed pans the map if the measured callout would be clipped by
 * the screen edges.
 */
package ctrip.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.UUID;

public class CMapMarker {

    public static final String TAG = "CMapMarker";

    protected String mMapMarkerKey;
    protected CtripMapMarkerModel mParamsModel;
    protected CMapMarkerCallback mMapMarkerCallback;
    protected Bundle mExtraInfo;

    /**
     * 气泡是否自定义显示view
     */
    protected boolean mShowingCallout;
    /**
     * Set true by addToMap and cleared by hideBubble(BaiduMap); nothing else in this class changes
     * it.
     */
    protected boolean mIsShowing;

    /**
     * Display density read at construction, replaced by 2 when the system reports zero or a
     * negative value.
     */
    public float mDensity = 0;

    public CMapMarker() {}

    public CMapMarker(CtripMapMarkerModel paramsModel, Bundle extraInfo) {
        // Each marker gets a distinct random key unless setMarkerKey later replaces it.
        mMapMarkerKey = UUID.randomUUID().toString();
        mParamsModel = paramsModel;
        mExtraInfo = extraInfo;
        // FoundationContextHolder.context must already be set here, otherwise getResources() on
        // null throws NullPointerException.
        mDensity = FoundationContextHolder.context.getResources().getDisplayMetrics().density;
        if (mDensity <= 0){
            mDensity = 2;
        }
    }

    /**
     * @param paramsModel 自定义的Marker
     * @param mapMarkerCallback Marker回调
     */
    public CMapMarker(CtripMapMarkerModel paramsModel, CMapMarkerCallback mapMarkerCallback, Bundle extraInfo) {
        mMapMarkerKey = UUID.randomUUID().toString();
        mParamsModel = paramsModel;
        mMapMarkerCallback = mapMarkerCallback;
        mExtraInfo = extraInfo;
        mDensity = FoundationContextHolder.context.getResources().getDisplayMetrics().density;
        if (mDensity <= 0){
            mDensity = 2;
        }
    }

    /**
     * 创建view生成的图标
     *
     * @param markerView custom的view
     * @return GeneratedIcon
     */
    protected BitmapDescriptor createBitmapView(View markerView) {
        // Unlike the public no-argument overload, this one also requires a coordinate before it
        // renders anything.
        if (mParamsModel == null || mParamsModel.mCoordinate == null) {
            return null;
        }
        return createViewBitmapDescriptor(markerView);
    }

    public BitmapDescriptor createBitmapView() {
        if (mParamsModel == null) {return null;}
        return createViewBitmapDescriptor(null);
    }

    private BitmapDescriptor createViewBitmapDescriptor(View calloutView) {
        BitmapDescriptor bitmapDescriptor = null;
        if (mParamsModel == null) {return null;}

        // Recomputed on every render, so rendering again without a callout clears the flag.
        mShowingCallout = calloutView != null;
        // Any type other than ICON or CARD falls through and yields a null descriptor.
        if (mParamsModel.mType == CtripMapMarkerModel.MarkerType.ICON) {
            bitmapDescriptor = createOrUpdateIconMarker(calloutView);
        } else if (mParamsModel.mType == CtripMapMarkerModel.MarkerType.CARD) {
            bitmapDescriptor = createOrUpdateCardMarker(calloutView);
        }

        return bitmapDescriptor;
    }

    private BitmapDescriptor createOrUpdateIconMarker(View calloutView) {
        BitmapDescriptor bitmapDescriptor = null;
        if (mParamsModel == null) {return null;}
        Context context = FoundationContextHolder.context;

        if (context == null) {return null;}
        // A new view is built on every call, and BitmapDescriptorFactory.fromView snapshots it
        // into a bitmap.
        CtripMapIconMarkerView markerView = new CtripMapIconMarkerView(context);
        markerView.createOrUpdateMarker(mParamsModel, calloutView);
        bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
        return bitmapDescriptor;
    }

    private BitmapDescriptor createOrUpdateCardMarker(View calloutView) {
        BitmapDescriptor bitmapDescriptor = null;
        if (mParamsModel == null) {return null;}

        // A ready-made view on the model is used as is, which also skips the context check below.
        if (mParamsModel.markerView != null) {
            bitmapDescriptor = BitmapDescriptorFactory.fromView(mParamsModel.markerView);
        } else {
            Context context = FoundationContextHolder.context;
            if (context == null) {return null;}

            CtripMapCardMarkerView cardView = new CtripMapCardMarkerView(context);
            cardView.createOrUpdateMarker(mParamsModel, calloutView);
            bitmapDescriptor = BitmapDescriptorFactory.fromView(cardView);
        }
        return bitmapDescriptor;
    }

    /**
     * Builds the callout without an attached callout view, and it serves as InfoWindow content in
     * addToMap. Returns null when the context or params are missing or the type is neither ICON
     * nor CARD.
     */
    public View createCalloutView(CtripMapMarkerModel params) {
        Context context = FoundationContextHolder.context;
        if (context == null || params == null) {return null;}
        View markerView = null;
        if (params.mType == CtripMapMarkerModel.MarkerType.ICON) {
            CtripMapIconMarkerView iconView = new CtripMapIconMarkerView(context);
            iconView.createOrUpdateMarker(params);
            markerView = iconView;
        } else if (params.mType == CtripMapMarkerModel.MarkerType.CARD) {
            CtripMapCardMarkerView cardMarkerView = new CtripMapCardMarkerView(context);
            cardMarkerView.createOrUpdateMarker(params);
            markerView = cardMarkerView;
        }

        return markerView;
    }

    /**
     * Returns true only when a view was built. updateMarkerWithCallout does nothing in this class,
     * so the visible effect depends on a subclass override.
     */
    public boolean showCustomCallout(CtripMapMarkerModel params) {
        View callout = createCalloutView(params);
        if (callout != null) {
            updateMarkerWithCallout(callout);
        }
        return callout != null;
    }

    public void showBubble(){
       CMapMarker bubble= getBubble();
       if (bubble == null){
           LogUtil.e(TAG,"the bubble marker is null,you need to setBubble first");
       }
    }

    public void hideBubble() {

    }


    /**
     * Call order matters: setBubble, then this marker's addToMap, then this method. That way the
     * bubble's mAnchorY holds the icon height and mMapMarker is set. If mMapMarker is null,
     * moveMapIfNeed returns without panning. The returned Marker is null when the bubble is shown
     * as an InfoWindow.
     */
    public Marker showBubble(BaiduMap baiduMap, BitmapDescriptor bitmapDescriptor){
        if (getBubble() == null){
            LogUtil.e(TAG,"the bubble marker is null,you need to setBubble first");
            return null;
        }
        Marker bubbleMapMarker = getBubble().addToMap(baiduMap,bitmapDescriptor);

        // The pan runs in a posted Runnable rather than inline, after the bubble's addToMap has
        // measured the callout size that moveMapIfNeed reads.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (baiduMap != null) {
                    moveMapIfNeed(baiduMap, mMapMarker, 0, 0);
                }
            }
        });
        return bubbleMapMarker;
    }


    /**
     * Hides whatever InfoWindow the map is showing. It clears the showing flag on the bubble if
     * one is set, otherwise on this marker.
     */
    public void hideBubble(BaiduMap baiduMap) {
        if (baiduMap != null){
            baiduMap.hideInfoWindow();
            CMapMarker bubble = getBubble();
            (bubble != null ? bubble : this).mIsShowing = false;
        }
    }


    public CMapMarker getBubble(){
        return mCMapMarker;
    }

    /**
     * The bubble's model must be non-null, and it ends up sharing this marker's coordinate object.
     * A null argument is ignored and keeps any earlier bubble.
     */
    public void setBubble(CMapMarker mapMarker){
        if (mapMarker != null){
            mapMarker.mParamsModel.mCoordinate = mParamsModel.mCoordinate;
            mapMarker.mNeedAnchor = true;

            mCMapMarker = mapMarker;
        }
    }

    /**
     * Bubble marker set by setBubble. moveMapIfNeed reads its callout size and anchor, so it must
     * be set before that method runs.
     */
    private CMapMarker mCMapMarker;

    /**
     * Overlay returned by the last addToMap, and null after an anchored (InfoWindow) add.
     */
    private Marker mMapMarker;

    /**
     * 更新自定义相关view
     */
    protected void updateMarkerWithCallout(View callOutView) { }

    public void hideCustaomCallout() {}

    public boolean isShowingCallout() { return mShowingCallout; }

    public boolean isShowing() { return mIsShowing; }

    /**
     * Does nothing and returns null when the map or the descriptor is null. The model and its
     * coordinate must be non-null once both are present.
     */
    public Marker addToMap(BaiduMap baiduMap, BitmapDescriptor bitmapDescriptor) {
        Marker marker = null;
        if (baiduMap != null && bitmapDescriptor != null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.icon(bitmapDescriptor).position(mParamsModel.mCoordinate.convertBD02LatLng())
                    .extraInfo(this.mExtraInfo);

            View callout = null;
            // Hands this marker's icon height to the bubble as its anchor. For example, a 60 px
            // icon gives an InfoWindow yOffset of round(-60 * 0.8) = -48, lifting the callout 48
            // px above the point.
            if (getBubble()!= null){
                Bitmap bitmap = bitmapDescriptor.getBitmap();
                int bitmapHeight = bitmap.getHeight();
                getBubble().mAnchorY = bitmapHeight ;
            }

            if (mNeedAnchor){
                LogUtil.d(TAG,"mAnchorY==" + mAnchorY);

                callout = createCalloutView(mParamsModel);
                InfoWindow infoWindow = new InfoWindow(callout,mParamsModel.mCoordinate.convertBD02LatLng(), Math.round(
                        -mAnchorY * 0.8f));

                // The callout layout must contain both ids. If the first text is empty the whole
                // callout takes clicks, otherwise only the two text views do.
                TextView title = callout.findViewById(R.id.markerActionTxt);
                TextView title2 = callout.findViewById(R.id.markerActionTxt2);

                if (StringUtil.isEmpty(title.getText().toString())){
                    callout.setOnClickListener(onClickListener);
                }else {
                    title.setOnClickListener(onClickListener);
                    title2.setOnClickListener(onClickListener);
                }
                baiduMap.showInfoWindow(infoWindow);

                // The callout has not been laid out yet, so it is measured unconstrained to get
                // its natural size. Its half width and height feed moveMapIfNeed.
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                callout.measure(widthMeasureSpec, heightMeasureSpec);
                mInfoWindowCenterWidth = callout.getMeasuredWidth() /2 ;
                mInfoWindowHeight = callout.getMeasuredHeight();

                LogUtil.d(TAG,"mInfoWindowCenterWidth=" + mInfoWindowCenterWidth);
                LogUtil.d(TAG,"mInfoWindowHeight=" + mInfoWindowHeight);
            }else {
                // This is the only branch that creates an overlay, so an anchored bubble returns
                // null.
                marker = (Marker) baiduMap.addOverlay(markerOptions);
            }
            mIsShowing = true;
            mMapMarker = marker;
        }

        return marker;
    }


    /**
     * marker 添加图片和自定义布局的时候，自定义布局的底部矩形框最底部点位于地图中的位置
     */
    public int mAnchorY;

    public int mInfoWindowHeight;

    public int mInfoWindowCenterWidth;

    public boolean mNeedAnchor;

    /**
     * Compares the marker's screen point p with the screen edges and the bubble's callout size,
     * using the current map centre p1 (or the screen centre) as the base. It shifts that centre by
     * the shortfall in pixels and animates to it over 300 ms. Requires a bubble to be set, and the
     * callout sizes come from the bubble's last anchored addToMap.
     */
    public void moveMapIfNeed(BaiduMap mMap,Marker bubbleMapMarker, int paddingTop, int paddingBottom){
        if (mMap == null || bubbleMapMarker == null){
            return;
        }
        int width = DeviceUtil.getScreenWidth();
        int height = DeviceUtil.getScreenHeight();
        int cW = width/2;
        int cH = DeviceUtil.getScreenHeight() / 2;
        LatLng ll = null;
        if (mMap.getMapStatus() != null){
             ll = mMap.getMapStatus().target;
        }
        if (mMap.getProjection() != null) {
            Point p1 = null;
            if (ll != null){
                p1 = mMap.getProjection().toScreenLocation(ll);
            }else {
                p1 = new Point(cW,cH);
            }


            LogUtil.d(TAG,"info window view originPoint x=" + p1.x + " y=" + p1.y);

            ll = bubbleMapMarker.getPosition();
            Point p = mMap.getProjection().toScreenLocation(ll);
            LogUtil.d(TAG,"info window view toScreenLocation x=" + p.x + " y=" + p.y);

            // Left edge case. With a half width of 200 and the marker at x = 50, f = 150 and the
            // centre moves 150 px left, so the marker lands at x = 200, clear of the edge.
            if (p.x < cW && p.x < getBubble().mInfoWindowCenterWidth){
                //靠近屏幕左边
                int f = getBubble().mInfoWindowCenterWidth  -p.x;
                LogUtil.d(TAG,"map will move " +  f);
                Point p2 = new Point(p1.x - f, p1.y);
                // Top edge case. With a callout height of 150, an anchor of 60, paddingTop 0 and
                // p.y = 100, the needed height is 210. The centre moves up 110 px so the marker
                // sits at y = 210.
                if (p.y < getBubble().mInfoWindowHeight + paddingTop + getBubble().mAnchorY){
                    p2.y = p1.y - (getBubble().mInfoWindowHeight  + paddingTop + getBubble().mAnchorY- p.y);
                }
                // Bottom case: if the marker is closer to the bottom than paddingBottom, the
                // centre moves down by the difference.
                if (height - p.y < paddingBottom){
                    p2.y +=paddingBottom -  (height - p.y);
                }
                LogUtil.d(TAG,"info window view toScreenLocation newPoint x=" + p2.x + " y=" + p2.y);

                LatLng newLL = mMap.getProjection().fromScreenLocation(p2);
               animateToCoordinate(mMap,newLL,300);

            }else if (p.x > cW && p.x + getBubble().mInfoWindowCenterWidth > width){
                //靠近屏幕右边

                //地图需要滑动的像素距离
                int f = getBubble().mInfoWindowCenterWidth - (width - p.x);
                LogUtil.d(TAG,"map will move " +  f);

                // Right edge case. With width 1080, a half width of 200 and p.x = 1000, f = 200 -
                // 80 = 120, and the centre moves right so the marker ends 200 px from the edge.
                Point p2 = new Point(p1.x + f, p1.y);

                if (p.y < getBubble().mInfoWindowHeight  + paddingTop + getBubble().mAnchorY){
                    p2.y = p1.y - (getBubble().mInfoWindowHeight + paddingTop + getBubble().mAnchorY - p.y);
                }
                if (height - p.y < paddingBottom){
                    p2.y +=paddingBottom -  (height - p.y);
                }
                LogUtil.d(TAG,"info window view toScreenLocation newPoint x=" + p2.x + " y=" + p2.y);

                LatLng newLL = mMap.getProjection().fromScreenLocation(p2);
                animateToCoordinate(mMap,newLL,300);
            }else {
                // The marker is horizontally clear here, so only the vertical top or bottom
                // shortfall is corrected. If neither applies, the map does not move.
                if (p.y < getBubble().mInfoWindowHeight  + paddingTop + getBubble().mAnchorY){
                    Point p2 = new Point(p1.x, p1.y);

                    p2.y = p1.y - (getBubble().mInfoWindowHeight  + paddingTop + getBubble().mAnchorY - p.y);
                    LogUtil.d(TAG,"info window view toScreenLocation newPoint x=" + p2.x + " y=" + p2.y);

                    LatLng newLL = mMap.getProjection().fromScreenLocation(p2);
                    animateToCoordinate(mMap,newLL,300);
                }else {
                    if (height - p.y < paddingBottom){
                        Point p2 = new Point(p1.x, p1.y);
                        p2.y +=paddingBottom -  (height - p.y);
                        LatLng newLL = mMap.getProjection().fromScreenLocation(p2);
                        animateToCoordinate(mMap,newLL,300);
                    }
                }
            }
        }
    }


    /**
     * Returns without animating when the map or the coordinate is null.
     */
    public void animateToCoordinate(BaiduMap baiduMap, LatLng coordinate, int durationMs) {
        if (baiduMap == null || coordinate == null){
            return;
        }
        // The update pans the map center to this point over durationMs milliseconds, keeping
        // the zoom level.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(coordinate);
        LatLngBounds bounds = builder.build();


        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(coordinate);
        baiduMap.animateMapStatus(
                update,
                durationMs);
    }

    /**
     * Renders the model without a callout and adds it. A null model gives a null descriptor, so
     * nothing is added and null is returned.
     */
    public Marker addToMap(BaiduMap map) {
        if (map == null) {return null;}
        BitmapDescriptor bitmapDescriptor = createBitmapView();
        Marker marker = addToMap(map, bitmapDescriptor);

        return marker;
    }

    public String getMarkerKey() { return mMapMarkerKey; }

    public void setMarkerKey(String markerKey) { this.mMapMarkerKey = markerKey; }

    public void setExtraInfo(Bundle bundle){
        this.mExtraInfo = bundle;
    }

    public Bundle getExtraInfo() { return mExtraInfo; }

    /**
     * True only for the DEFAULT icon style combined with one of the seven listed icon types. A
     * null model gives false.
     */
    public boolean isIconMarker() {
        return mParamsModel != null
                && mParamsModel.mIconStyle == CtripMapMarkerModel.MarkerIconStyle.DEFAULT
                && (mParamsModel.mIconType == CtripMapMarkerModel.MarkerIconType.HOTEL
                || mParamsModel.mIconType == CtripMapMarkerModel.MarkerIconType.SHOPPING
                || mParamsModel.mIconType == CtripMapMarkerModel.MarkerIconType.PLAY
                || mParamsModel.mIconType == CtripMapMarkerModel.MarkerIconType.SCENIC
                || mParamsModel.mIconType == CtripMapMarkerModel.MarkerIconType.FOOD
                || mParamsModel.mIconType == CtripMapMarkerModel.MarkerIconType.POI
                || mParamsModel.mIconType == CtripMapMarkerModel.MarkerIconType.TRAFFIC);
    }

    public boolean isSelected() { return mParamsModel != null && mParamsModel.isSelected; }



    /**
     * One listener shared by every clickable callout view; it always reports this marker, not the
     * view that was tapped.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onMarkerClick(CMapMarker.this);
        }
    };
    /**
     * The callback forwarders do nothing when no callback has been set.
     */
    public void onMarkerClick(CMapMarker mapMarker) { if (mMapMarkerCallback != null) {mMapMarkerCallback.onMarkerClick(mapMarker);} }

    public void onMarkerDrag(CMapMarker mapMarker) { if (mMapMarkerCallback != null) {mMapMarkerCallback.onMarkerDrag(mapMarker);} }

    public void onMarkerDragEnd(CMapMarker mapMarker) { if (mMapMarkerCallback != null) {mMapMarkerCallback.onMarkerDragEnd(mapMarker);} }

    public void onMarkerDragStart(CMapMarker mapMarker) { if (mMapMarkerCallback != null) {mMapMarkerCallback.onMarkerDragStart(mapMarker);} }

    public CtripMapMarkerModel getParamsModel() { return mParamsModel; }

    public void setParamsModel(CtripMapMarkerModel paramsModel) { this.mParamsModel = paramsModel; }

    public void setMapMarkerCallback(CMapMarkerCallback mapMarkerCallback) { this.mMapMarkerCallback = mapMarkerCallback; }

}
