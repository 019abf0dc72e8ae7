/*
 * A FrameLayout that assembles a map screen: it inflates a layout with a sliding-up card panel,
 * places a Baidu MapView and a nav bar inside the map content area, and registers itself as the
 * map's load callback and as the panel's slide listener. Once the map reports it has loaded, it
 * also registers for marker click and drag events. It finds the matching CBaiduMarker through a
 * key kept in the SDK marker's extra bundle and passes each event to it. It tracks marker and
 * router sets, at most one selected icon marker, and the card's height, and it passes panel slide
 * and state events on to added listeners. The host must forward onResume, onPause and onDestroy so
 * the MapView's lifecycle stays in step.
 */
package ctrip.android.map.baidu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapNavBarView;
import ctrip.android.map.CtripMapToolBarView;
import ctrip.android.map.R;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class CBaiduMapView extends FrameLayout implements BaiduMap.OnMapLoadedCallback, SlidingUpPanelLayout.PanelSlideListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMarkerDragListener {

    private static final String TAG = "CBaiduMapView";

    /**
     * Bundle key that getBaiduMapMarkerFromMarker reads from an SDK marker's extra info; a marker
     * whose bundle lacks a non-empty value under this key gets no click or drag routing.
     */
    public static final String EXTAR_MARKER_KEY = "extar_marker_key";
    /**
     * Converted from dip to pixels once, when the class loads. setPanelHeight adds it only while
     * the card head is VISIBLE.
     */
    private static final int DEFAULT_HEAD_VIEW_HEIGHT = ResoucesUtils.getPixelFromDip(28);
    /**
     * Extra pixels that setPanelHeight adds to the card height only while the toolbar is VISIBLE,
     * converted from dip when the class loads.
     */
    private static final int DEFAULT_TOOLBAR_MAX_HEIGHT = ResoucesUtils.getPixelFromDip(102);
    /**
     * Fraction of the panel's range applied as the anchor during initSlidingPanelView; it must lie
     * in [0, 1] to pass setPanelAnchorPoint.
     */
    private static final float DEFAULT_ANCHOR_POINT = 0.5f;


    private MapView mBaiduMapView;
    private SlidingUpPanelLayout mSlidingPanelView;
    private FrameLayout mMapContentView;
    private CtripMapNavBarView mMapNavBarView;
    private CtripMapToolBarView mMapToolBarView;
    private View mMapCardHeadView;
    private View mPanelContentView;
    private TextView mMapCardHeadText;
    private View mMapCardArrowView;
    private FrameLayout mMapCardContentView;
    private BaiduMap mBaiduMap;
    private boolean mMapLoaded;

    private int mCollapsedHeight;
    private int mAnchoredHeight;
    private int mExpandedHeight;

    /**
     * Raw height from the last accepted setPanelHeight call, kept before any allowance is added,
     * so that visibility toggles can recompute the total. It stays 0 until a positive height is
     * set, and re-applying 0 does nothing.
     */
    private int mLastPanelHeight;

    /**
     * Copy-on-write, so a listener that adds or removes listeners while an event is being
     * delivered does not break the loop; each loop walks a snapshot of the list.
     */
    private List<SlidingUpPanelLayout.PanelSlideListener> mPanelSlideListeners = new CopyOnWriteArrayList<>();
    private BaiduMap.OnMapLoadedCallback mMapLoadedCallback;
    /**
     * Tracks which arrow drawable is currently shown, so updateArrowStatus changes the background
     * only when the direction actually flips.
     */
    private volatile boolean isArrowDown = false;

    private CBaiduMarker mCurLocationIconMarker;
    /**
     * At most one icon marker is held as selected; each path that selects another one first calls
     * updateSelectedStatus(false) on the one held here.
     */
    private CBaiduMarker mCurSelectedIconMarker;
    private Set<CBaiduMarker> mMapMarkerSet = new HashSet<>();

    private Set<CBaiduRouter> mRouterSet = new HashSet<>();

    /**
     * Filled only by the two-argument constructor, from the bizType XML attribute; the other
     * constructors leave it null. It is copied to the toolbar, the nav bar and routers, and sent
     * with each metric.
     */
    public String mBizType;

    public CBaiduMapView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CBaiduMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The attribute is read before initViews so that the bizType value is already set when
        // initViews passes it to child views and metrics.
        TypedArray mStyledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CMapViewStyle);
        if (mStyledAttrs != null) {
            for (int i = 0; i < mStyledAttrs.getIndexCount(); i++) {
                int attr = mStyledAttrs.getIndex(i);
                if (attr == R.styleable.CMapViewStyle_bizType) {
                    mBizType = mStyledAttrs.getString(attr);
                }
            }
            mStyledAttrs.recycle();
            LogUtil.d(TAG, "mBizType=" + mBizType);
        }
        initViews();
    }

    public CBaiduMapView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Order matters: mMapContentView must be found before initMapView and initNavBarView, because
     * both return early when it is null. The map view is added before the nav bar, so the nav bar
     * is drawn on top of the map in the FrameLayout.
     */
    private void initViews() {
        View mView = View.inflate(getContext(), R.layout.cmap_content_view, this);
        mSlidingPanelView = (SlidingUpPanelLayout) mView.findViewById(R.id.mapSlidingPanel);
        mMapContentView = (FrameLayout) mView.findViewById(R.id.mapContentView);
        mMapToolBarView = (CtripMapToolBarView) mView.findViewById(R.id.mapToolBarView);
        mMapCardHeadView = mView.findViewById(R.id.mapDragContentView);
        mMapCardHeadText = (TextView) mView.findViewById(R.id.mapCardHeadText);
        mMapCardArrowView = mView.findViewById(R.id.mapCardArrowView);
        mMapCardContentView = (FrameLayout) mView.findViewById(R.id.mapCustomContent);
        // Same id as mMapCardHeadView, so setPanelContentViewVisibility and setPanelHeadVisibility
        // both toggle this one view. Only the head setter re-applies the panel height afterwards.
        mPanelContentView = mView.findViewById(R.id.mapDragContentView);

        initMapView();
        initNavBarView();
        initSlidingPanelView();
        mMapToolBarView.mBizType = mBizType;
        HashMap<String, Object> controlParams = new HashMap<>();
        controlParams.put("biztype", mBizType);
        LogUtil.logMetric("o_map_component_times", 0, controlParams);

    }


    private void initMapView() {

        if (mMapContentView == null || getContext() == null) {
            return;
        }
        // Stays false until the SDK calls onMapLoaded; setMapLoadedCallbackListener reads it to
        // decide whether to fire at once.
        mMapLoaded = false;
        mBaiduMapView = new MapView(getContext());
        mMapContentView.addView(mBaiduMapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Created with no saved state, so map state is not restored across recreation by this
        // call.
        mBaiduMapView.onCreate(getContext(), null);
        mBaiduMap = mBaiduMapView.getMap();
        // 隐藏地图比例尺
        mBaiduMapView.showScaleControl(false);
        // 隐藏地图缩放控件
        mBaiduMapView.showZoomControls(false);
        mBaiduMapView.setLogoPosition(LogoPosition.logoPostionleftBottom);
        // 隐藏地图指南针
        mBaiduMap.setCompassEnable(false);
        mBaiduMap.getUiSettings().setCompassEnabled(false);
        // 禁用俯视手势
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        // 地图加载完成回调监听
        mBaiduMap.setOnMapLoadedCallback(this);

    }

    public void setCompassEnable(boolean enable) {
        setMapCompass(mBaiduMap, enable);
    }

    /**
     * The enable branch decodes the icon with inScaled off, so its width and height are raw bitmap
     * pixels. It places the icon at the screen's right edge, two icon-heights down: for a
     * 1080-pixel-wide screen and a 60×60 icon, the position is (1020, 120). It also turns on
     * rotate gestures. Resources come from FoundationContextHolder.context, so the static form
     * needs no view instance. The disable branch hides the compass and turns off overlook
     * gestures, but leaves the rotate-gesture setting as it was.
     */
    private static void setMapCompass(BaiduMap baiduMap, boolean enable) {
        if (baiduMap != null) {
            // 显示指南针
            if (enable) {
                // 指南针
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = false; // 不缩放icon的大小
                Bitmap mCompassIcon = BitmapFactory.decodeResource(FoundationContextHolder.context.getResources(), R.drawable.cmap_compass, options);
                baiduMap.setCompassIcon(mCompassIcon);
                UiSettings mUiSettings = baiduMap.getUiSettings();
                // 显示指南针
                mUiSettings.setCompassEnabled(true);
                // 允许旋转手势
                mUiSettings.setRotateGesturesEnabled(true);
                // 设置指南针位置
                Point mPoint = new Point();
                mPoint.set(DeviceUtil.getScreenWidth() - mCompassIcon.getWidth(), mCompassIcon.getHeight() * 2);
                baiduMap.setCompassPosition(mPoint);
            } else {
                // 隐藏地图指南针
                baiduMap.setCompassEnable(false);
                baiduMap.getUiSettings().setCompassEnabled(false);
                // 禁用俯视手势
                baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
            }
        }
    }

    /**
     * Static entry point so callers can set compass behaviour on any BaiduMap, not only the one
     * owned by this view.
     */
    public static void setCompassEnable(BaiduMap baiduMap, boolean enable) {
        setMapCompass(baiduMap, enable);
    }

    /**
     * Jumps without animation to the point given by convertBD02LatLng, at zoom 12; a null location
     * leaves the map as it is.
     */
    public void initBaiduMapView(CtripMapLatLng location) {
        if (location != null) {
            MapStatus mMapStatus = new MapStatus.Builder().target(location.convertBD02LatLng()).zoom(12).build();
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            mBaiduMap.setMapStatus(mMapStatusUpdate);
        }
    }

    /**
     * Returns 0 when the panel view is absent, which cannot be told apart from a real anchor of 0.
     */
    public float getAnchorPoint() {
        if (mSlidingPanelView != null) {
            return mSlidingPanelView.getAnchorPoint();
        }
        return 0;
    }

    public SlidingUpPanelLayout getSlidingUpPanelLayout() {
        return mSlidingPanelView;
    }

    public MapView getBaiduMapView() {
        return mBaiduMapView;
    }

    public BaiduMap getBaiduMap() {
        return mBaiduMap;
    }

    private void initNavBarView() {
        if (mMapContentView == null || getContext() == null) {
            return;
        }
        mMapNavBarView = new CtripMapNavBarView(getContext());
        mMapContentView.addView(mMapNavBarView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mMapNavBarView.mBizType = mBizType;
    }

    /**
     * 需要子类重写
     *
     * @return
     */
    protected View getPanelContentView() {
        return null;
    }

    /**
     * 设置滑动区域的内容
     *
     * @param contentView
     */
    public void setPanelContentView(@NonNull View contentView) {
        // Drops any previous content, so only the latest view is shown, stretched to fill the card
        // container.
        if (mMapCardContentView != null) {
            mMapCardContentView.removeAllViews();
            mMapCardContentView.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setPanelScrollableView(@NonNull View scrollableView) {
        if (mSlidingPanelView != null) {
            mSlidingPanelView.setScrollableView(scrollableView);
        }
    }

    /**
     * 滑动区域是否显示
     *
     * @param visibility
     */
    public void setPanelContentViewVisibility(boolean visibility) {
        if (mPanelContentView != null) {
            mPanelContentView.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    /**
     * A blank View stands in when the hook returns null, so the card container always has a child.
     * setPanelHeight(0) here is ignored by its own guard, so the panel keeps whatever height the
     * layout gives it. Removing this view as a listener before adding it keeps it from being
     * registered twice.
     */
    private void initSlidingPanelView() {
        if (mSlidingPanelView == null) {
            return;
        }
        View contentView = getPanelContentView();
        if (contentView == null) {
            contentView = new View(getContext());
        }
        setPanelContentView(contentView);
        setPanelAnchorPoint(DEFAULT_ANCHOR_POINT);
        setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        setPanelHeight(0);
        mSlidingPanelView.removePanelSlideListener(this);
        mSlidingPanelView.addPanelSlideListener(this);
        HashMap<String, Object> cardControlParams = new HashMap<>();
        cardControlParams.put("biztype", mBizType);
        LogUtil.logMetric("o_map_component_card", 0, cardControlParams);
    }

    /**
     * 设置自定义内容的高度，不大于0时忽略
     *
     * @param panelHeight
     */
    public void setPanelHeight(int panelHeight) {
        // Zero or negative heights are ignored and not stored. Example: a raw height of 200 px on
        // a density-3 screen, with both toolbar and head visible, gives 200 + 306 + 84 = 590 px.
        if (mSlidingPanelView == null || panelHeight <= 0) {
            return;
        }
        // Stored before the allowances are added, so a later visibility toggle starts again from
        // the raw value instead of stacking the allowances twice.
        mLastPanelHeight = panelHeight;
        // The head allowance counts only while the head view is VISIBLE; the toolbar allowance
        // counts only while the toolbar is VISIBLE.
        int mCardHeadViewHeight = (mMapCardHeadView != null && mMapCardHeadView.getVisibility() == View.VISIBLE) ? DEFAULT_HEAD_VIEW_HEIGHT : 0;
        panelHeight += ((mMapToolBarView != null && mMapToolBarView.getVisibility() == View.VISIBLE) ? DEFAULT_TOOLBAR_MAX_HEIGHT : 0) + mCardHeadViewHeight;
        mSlidingPanelView.setPanelHeight(panelHeight);
    }

    public void setCollapsedHeight(int collapsedHeight) {
        mCollapsedHeight = collapsedHeight;
    }

    public void setAnchoredHeight(int anchoredHeight) {
        mAnchoredHeight = anchoredHeight;
    }

    public void setExpandedHeight(int expandedHeight) {
        mExpandedHeight = expandedHeight;
    }

    /**
     * Values outside [0, 1] are dropped without notice, and the previous anchor stays in effect.
     */
    public void setPanelAnchorPoint(float anchorPoint) {
        if (mSlidingPanelView != null && anchorPoint >= 0 && anchorPoint <= 1) {
            mSlidingPanelView.setAnchorPoint(anchorPoint);
        }
    }

    public void setPanelState(SlidingUpPanelLayout.PanelState panelState) {
        if (mSlidingPanelView != null && panelState != null) {
            mSlidingPanelView.setPanelState(panelState);
        }
    }

    /**
     * 实例化地图后需要设置地图加载完成回调
     *
     * @param callbackListener
     */
    public void setMapLoadedCallbackListener(BaiduMap.OnMapLoadedCallback callbackListener) {
        // Only one callback is held, and setting a new one replaces the old one. If the map has
        // already loaded, the new callback is invoked at once, so registering late does not miss
        // the event; otherwise onMapLoaded invokes it.
        mMapLoadedCallback = callbackListener;
        if (mMapLoaded && mMapLoadedCallback != null) {
            mMapLoadedCallback.onMapLoaded();
        }
    }

    /**
     * 增加地图卡片滑动监听
     *
     * @param cardSlidingListener
     */
    public void addCardSlidingListener(SlidingUpPanelLayout.PanelSlideListener cardSlidingListener) {
        // Null entries are accepted here; the dispatch loops skip them.
        synchronized (mPanelSlideListeners) {
            if (mPanelSlideListeners != null) {
                mPanelSlideListeners.add(cardSlidingListener);
            }
        }
    }

    /**
     * 移除地图卡片滑动监听
     *
     * @param cardSlidingListener
     */
    public void removeCardSlidingListener(SlidingUpPanelLayout.PanelSlideListener cardSlidingListener) {
        synchronized (mPanelSlideListeners) {
            if (mPanelSlideListeners != null) {
                mPanelSlideListeners.remove(cardSlidingListener);
            }
        }
    }

    public void setNavBarVisibility(boolean visible) {
        if (mMapNavBarView != null) {
            mMapNavBarView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setToolBarVisibility(boolean visible) {
        if (mMapToolBarView != null) {
            mMapToolBarView.setVisibility(visible ? VISIBLE : GONE);
            // Re-applies the stored raw height so the toolbar allowance is added or removed; this
            // has no effect until a positive height has been set.
            setPanelHeight(mLastPanelHeight);
        }
    }

    public void setPanelHeadText(String headText) {
        if (headText != null && mMapCardHeadText != null) {
            mMapCardHeadText.setText(headText);
        }
    }

    public void setPanelHeadVisibility(boolean visible) {
        if (mMapCardHeadView != null) {
            mMapCardHeadView.setVisibility(visible ? VISIBLE : GONE);
            // Re-applies the stored raw height so the 28dp head allowance follows the head's new
            // visibility.
            setPanelHeight(mLastPanelHeight);
        }
    }

    public CtripMapNavBarView getMapNavBarView() {
        return mMapNavBarView;
    }

    public CtripMapToolBarView getMapToolBarView() {
        return mMapToolBarView;
    }


    /**
     * 地图加载完成,此后设置Marker点击和拖拽监听
     */
    @Override
    public void onMapLoaded() {
        // Set first, so a callback registered during or after this call fires exactly once through
        // setMapLoadedCallbackListener or here.
        mMapLoaded = true;
        if (mMapLoadedCallback != null) {
            mMapLoadedCallback.onMapLoaded();
        }
        if (mBaiduMap != null) {
            mBaiduMap.setOnMarkerClickListener(this);
            mBaiduMap.setOnMarkerDragListener(this);
        }
    }

    public void onResume() {
        if (mBaiduMapView != null) {
            // The map is shown again on resume and hidden on pause, alongside the SDK lifecycle
            // call.
            mBaiduMapView.setVisibility(VISIBLE);
            mBaiduMapView.onResume();
        }
    }

    public void onPause() {
        if (mBaiduMapView != null) {
            mBaiduMapView.setVisibility(INVISIBLE);
            mBaiduMapView.onPause();
        }
    }

    /**
     * Markers and routers are destroyed before the MapView itself is destroyed, so their teardown
     * runs while the map still exists.
     */
    public void onDestroy() {
        clearMarker();
        clearRouter();
        if (mMapToolBarView != null) {
            mMapToolBarView.destoryView();
        }
        if (mBaiduMapView != null) {
            mBaiduMapView.onDestroy();
        }
    }

    /**
     * The direction is written only when it differs from the cached value, so repeated slide
     * events at the same side do not reset the background.
     */
    private void updateArrowStatus(boolean arrowDown) {
        if (mMapCardArrowView != null && isArrowDown != arrowDown) {
            if (arrowDown) {
                isArrowDown = true;
                mMapCardArrowView.setBackgroundResource(R.drawable.cmap_arrow_down);
            } else {
                isArrowDown = false;
                mMapCardArrowView.setBackgroundResource(R.drawable.cmap_arrow_up);
            }
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // Offsets outside [0, 1] are dropped before listeners are notified. The arrow points down
        // only when the offset is exactly 1, meaning fully expanded; any lower offset shows the up
        // arrow.
        if (slideOffset < 0 || slideOffset > 1) return;
        if (slideOffset >= 1) {
            updateArrowStatus(true);
        } else {
            updateArrowStatus(false);
        }
        synchronized (mPanelSlideListeners) {
            for (SlidingUpPanelLayout.PanelSlideListener listener : mPanelSlideListeners) {
                if (listener != null) {
                    listener.onPanelSlide(panel, slideOffset);
                }
            }
        }
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        LogUtil.d("onPanelStateChanged", "previousState=" + previousState + "  newState=" + newState);
        synchronized (mPanelSlideListeners) {
            for (SlidingUpPanelLayout.PanelSlideListener listener : mPanelSlideListeners) {
                if (listener != null) {
                    listener.onPanelStateChanged(panel, previousState, newState);
                }
            }
        }
    }

    /**
     * 缩放地图
     *
     * @param zoomLevel
     * @note: zoomLevel的范围是[3.0, 20.0]
     */
    public void setZoomLevel(float zoomLevel) {
        if (mBaiduMap != null) {
            // Clamps into [3, 20]: 25 becomes 20, 1 becomes 3, and 15 is left as is.
            zoomLevel = Math.min(Math.max(3.0f, zoomLevel), 20.0f);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoomLevel));
        }
    }

    /**
     * 地图缩放到LatLngBounds对应的范围
     *
     * @param bounds
     */
    public void animateToRegion(LatLngBounds bounds) {
        // A duration of -1 selects the SDK's default animation length.
        animateToRegion(bounds, -1);
    }

    /**
     * 地图缩放到LatLngBounds对应的范围,duration小于0时使用默认动画时长
     *
     * @param bounds
     * @param duration
     */
    public void animateToRegion(LatLngBounds bounds, int duration) {
        if (mBaiduMap == null || bounds == null) return;
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds);
        if (duration < 0) {
            mBaiduMap.animateMapStatus(mapStatusUpdate);
        } else {
            mBaiduMap.animateMapStatus(mapStatusUpdate, duration);
        }
    }

    public void animateToCoordinate(LatLng coordinate) {
        animateToCoordinate(coordinate, -1);
    }

    /**
     * Builds bounds around this single point and goes through animateToRegion, so the map animates
     * to centre on it. A negative duration keeps the default animation length.
     */
    public void animateToCoordinate(LatLng coordinate, int duration) {
        if (mBaiduMap == null || coordinate == null) return;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(coordinate);
        LatLngBounds bounds = builder.build();
        if (duration < 0) {
            animateToRegion(bounds);
        } else {
            animateToRegion(bounds, duration);
        }
    }

    /**
     * 根据坐标中心点/缩放级别/Edge/Animated初始化地图位置
     *
     * @param center   坐标中心点
     * @param zoom     地图当前显示视角比例
     * @param edgeMap
     * @param animated 是否动画
     */
    public void fitToCoordinates(final LatLng center, float zoom, final HashMap<String, Integer> edgeMap, boolean animated) {
        // Returns with no change when the center, the map or its current status is missing.
        if (center == null || mBaiduMap == null || mBaiduMap.getMapStatus() == null) return;
        final float zoomLevelMin = mBaiduMap.getMinZoomLevel();
        final float zoomLevelMax = mBaiduMap.getMaxZoomLevel();
        //判断当前Zoom合法性
        if (zoom < zoomLevelMin || zoom > zoomLevelMax) {
            if (mBaiduMapView != null) {
                zoom = mBaiduMapView.getMapLevel();
            } else {
                zoom = mBaiduMap.getMinZoomLevel();
            }
        }
        // Starts from the current status, so rotation and tilt are kept and only the zoom and
        // target are replaced.
        MapStatus mapStatus = new MapStatus.Builder(mBaiduMap.getMapStatus()).zoom(zoom).target(center).build();

        if (edgeMap != null) {
            // Padding keys missing from edgeMap count as 0: {"top": 100} pads only the top edge by
            // 100.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBaiduMap.setViewPadding(edgeMap.get("left") != null ? edgeMap.get("left") : 0,
                            edgeMap.get("top") != null ? edgeMap.get("top") : 0,
                            edgeMap.get("right") != null ? edgeMap.get("right") : 0,
                            edgeMap.get("bottom") != null ? edgeMap.get("bottom") : 0);
                }
            });
        }
        if (animated) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        } else {
            // Without animation, the status is applied directly.
            if (mapStatus != null) {
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
            }
        }
    }

    /**
     * A marker already in the set goes through updateMarker. A new icon marker that arrives
     * already selected becomes the single selection, and the previous selection is cleared.
     */
    void addMarker(CBaiduMarker baiduMarker) {
        if (baiduMarker == null) return;
        if (mMapMarkerSet.contains(baiduMarker)) {
            updateMarker(baiduMarker);
        } else {
            mMapMarkerSet.add(baiduMarker);
            //地图班级点选中状态
            if (baiduMarker.isIconMarker() && baiduMarker.isSelected()) {
                if (mCurSelectedIconMarker != null) {
                    mCurSelectedIconMarker.updateSelectedStatus(false);
                }
                mCurSelectedIconMarker = baiduMarker;
            }
        }
    }

    /**
     * Removes only the first marker whose key matches, and does not destroy it. It leaves
     * mCurSelectedIconMarker as it is; removeSelectedMarker clears that separately.
     */
    void removeMarker(String key) {
        if (TextUtils.isEmpty(key) || mMapMarkerSet.size() <= 0) return;
        Iterator<CBaiduMarker> iterator = mMapMarkerSet.iterator();
        CBaiduMarker tempMarker;
        while (iterator.hasNext()) {
            tempMarker = iterator.next();
            if (tempMarker != null && key.equals(tempMarker.getMarkerKey())) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Compares by reference, so the selection is cleared only when this exact instance is the
     * current one.
     */
    void removeSelectedMarker(CBaiduMarker baiduMarker) {
        if (baiduMarker == mCurSelectedIconMarker) {
            mCurSelectedIconMarker = null;
        }
    }

    /**
     * Adds the marker if it is missing, then makes it the selection if it is a selected icon
     * marker. It never deselects a marker that is already current, so re-updating the selected
     * marker keeps it selected.
     */
    void updateMarker(CBaiduMarker baiduMarker) {
        if (baiduMarker == null) return;
        if (!mMapMarkerSet.contains(baiduMarker)) {
            mMapMarkerSet.add(baiduMarker);
        }
        //地图班级点选中状态
        if (baiduMarker.isIconMarker() && baiduMarker.isSelected()) {
            if (mCurSelectedIconMarker != null && mCurSelectedIconMarker != baiduMarker) {
                mCurSelectedIconMarker.updateSelectedStatus(false);
            }
            mCurSelectedIconMarker = baiduMarker;
        }
    }

    /**
     * Calls destory on every tracked marker, then empties the set and drops the selection. Routers
     * are left alone; clearRouter handles them.
     */
    public void clearMarker() {
        if (mMapMarkerSet == null || mMapMarkerSet.isEmpty()) {
            return;
        }
        Iterator<CBaiduMarker> iterator = mMapMarkerSet.iterator();
        CBaiduMarker tempMarker;
        while (iterator.hasNext()) {
            tempMarker = iterator.next();
            tempMarker.destory();
        }
        mCurSelectedIconMarker = null;
        mMapMarkerSet.clear();
    }

    /**
     * Linear scan for the first tracked marker whose key equals the bundle value. It returns null
     * when the marker has no bundle, the key is empty or no marker matches.
     */
    private CBaiduMarker getBaiduMapMarkerFromMarker(Marker marker) {
        if (marker == null) return null;
        Bundle bundle = marker.getExtraInfo();
        if (bundle != null) {
            String markerKey = bundle.getString(EXTAR_MARKER_KEY);
            if (!TextUtils.isEmpty(markerKey)) {
                Iterator<CBaiduMarker> iterator = mMapMarkerSet.iterator();
                CBaiduMarker tempMarker;
                while (iterator.hasNext()) {
                    tempMarker = iterator.next();
                    if (markerKey.equals(tempMarker.getMarkerKey())) {
                        return tempMarker;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // An icon marker that is not yet selected becomes the selection, and the previous
        // selection is cleared. Clicking the current selection again changes nothing. The marker's
        // own click handler and the click metric run on every routed click, whether or not the
        // selection changed.
        CBaiduMarker baiduMapMarker = getBaiduMapMarkerFromMarker(marker);
        if (baiduMapMarker != null) {
            if (baiduMapMarker.isIconMarker() && baiduMapMarker != mCurSelectedIconMarker) {
                baiduMapMarker.updateSelectedStatus(true);
                if (mCurSelectedIconMarker != null && baiduMapMarker != mCurSelectedIconMarker) {
                    mCurSelectedIconMarker.updateSelectedStatus(false);
                }
                mCurSelectedIconMarker = baiduMapMarker;
            }
            baiduMapMarker.onMarkerClick(baiduMapMarker);
            //地图打点控制
            HashMap<String, Object> controlParams = new HashMap<>();
            controlParams.put("biztype", mBizType);
            LogUtil.logMetric("o_map_component_dot_click", 0, controlParams);
        }
        return false;
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        // Drag events reach only tracked markers; drags on SDK markers with no matching key are
        // ignored.
        CBaiduMarker baiduMapMarker = getBaiduMapMarkerFromMarker(marker);
        if (baiduMapMarker != null) {
            baiduMapMarker.onMarkerDrag(baiduMapMarker);
        }
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        CBaiduMarker baiduMapMarker = getBaiduMapMarkerFromMarker(marker);
        if (baiduMapMarker != null) {
            baiduMapMarker.onMarkerDragEnd(baiduMapMarker);
        }
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        CBaiduMarker baiduMapMarker = getBaiduMapMarkerFromMarker(marker);
        if (baiduMapMarker != null) {
            baiduMapMarker.onMarkerDragStart(baiduMapMarker);
        }
    }

    /**
     * Tags the router with this view's bizType before tracking it; null is ignored.
     */
    void addRouter(CBaiduRouter baiduRouter) {
        if (baiduRouter != null) {
            baiduRouter.mBizType = mBizType;
            mRouterSet.add(baiduRouter);
        }
    }

    void removeRouter(CBaiduRouter baiduRouter) {
        if (baiduRouter != null && mRouterSet.contains(baiduRouter)) {
            mRouterSet.remove(baiduRouter);
        }
    }

    /**
     * Calls destory on each non-null router, then empties the set so later calls return early.
     */
    public void clearRouter() {
        if (mRouterSet == null || mRouterSet.isEmpty()) {
            return;
        }
        Iterator<CBaiduRouter> iterator = mRouterSet.iterator();
        CBaiduRouter tempRouter;
        while (iterator.hasNext()) {
            tempRouter = iterator.next();
            if (tempRouter != null) {
                tempRouter.destory();
            }
        }
        mRouterSet.clear();
    }

}
