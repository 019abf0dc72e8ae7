/*
 * Exposes map operations to React Native JavaScript as promise-based bridge methods. Most methods
 * queue a UIBlock on UIManagerModule, so the map view behind a React tag is looked up and read on
 * the UI thread, after pending view operations. The promise is then settled either from that block
 * or from a later map callback. The three route methods share one flow: the options become a
 * MapRouteParams object, both endpoints go through CoordinateConvert, and a one-shot
 * RoutePlanSearch runs a driving or walking search whose listener settles the promise. Only
 * drawRoute keeps state: its overlays stay in mBaidumapRouteOvelays until the next drawn route or
 * until the React instance is torn down.
 */
package ctrip.android.reactnative.views.mapview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.amap.api.maps.AMapUtils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;

import ctrip.business.map.CtripBaiduDrivingRouteOverlay;
import ctrip.business.map.CtripBaiduOverlayManager;
import ctrip.business.map.CtripBaiduWalkingRouteOverlay;
import ctrip.crn.proxy.utils.ReactNativeJson;
import ctrip.foundation.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class AirMapModule extends ReactContextBaseJavaModule {

    /**
     * Values accepted by the snapshot "result" and "format" options. They are compared with exact,
     * case-sensitive equals, so "PNG" or "File" does not match.
     */
    private static final String SNAPSHOT_RESULT_FILE = "file";
    private static final String SNAPSHOT_RESULT_BASE64 = "base64";
    private static final String SNAPSHOT_FORMAT_PNG = "png";
    private static final String SNAPSHOT_FORMAT_JPG = "jpg";
    /**
     * Route overlays currently drawn by drawRoute. Each successful draw first removes every
     * overlay listed here from the map and clears the list, then adds the new one, so after a draw
     * the list holds just that route's overlay. onCatalystInstanceDestroy removes and clears
     * whatever is left.
     */
    private List<CtripBaiduOverlayManager> mBaidumapRouteOvelays = new ArrayList<>();

    /**
     * Inset values nested under MapRouteParams.options, filled along with the rest of the route
     * options by ReactNativeJson.convertToPOJO.
     */
    private static class EdgeParams {
        public double bottom;
        public double top;
        public double left;
        public double right;
    }

    private static class OptionsParams {
        public EdgeParams edgeInsets;
    }

    /**
     * Latitude and longitude as sent from JS. The route methods wrap the pair in the map SDK's
     * LatLng and pass it through CoordinateConvert.convertLatLngToBD09. calculateLineDistance
     * instead wraps it in the AMap LatLng without conversion.
     */
    private static class LatLngParams {
        public double latitude;
        public double longitude;
    }

    /**
     * Filled by ReactNativeJson.convertToPOJO from the route options. transportType selects
     * driving only when it equals "driving", ignoring case; any other value, including null,
     * selects walking.
     */
    private static class MapRouteParams {
        public String transportType;
        public LatLngParams startLatLng;
        public LatLngParams destLatLng;
        public OptionsParams options;
    }

    public AirMapModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JS reaches this module under this name, so renaming it breaks every caller.
        return "AirMapModule";
    }

    /**
     * Returns the Activity currently attached to the React context, which is null when none is in
     * the foreground.
     */
    public Activity getActivity() {
        return getCurrentActivity();
    }

    /**
     * Closes a stream, ignoring a null argument and swallowing IOException. A failed close
     * therefore never throws out of the snapshot callback after the image has already been
     * written.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Resolves { level } with the map's current zoom. The value is read inside a UIBlock so the
     * view lookup happens on the UI thread. If any link in the chain view, MapView, map or map
     * status is null, the method resolves the fallback level 10.0 instead of rejecting.
     */
    @ReactMethod
    public void getZoomLevel(final int tag, @Nullable ReadableMap options, final Promise promise) {
        final ReactApplicationContext context = getReactApplicationContext();
        UIManagerModule uiManager = context.getNativeModule(UIManagerModule.class);
        uiManager.addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nvhm) {
                // resolveView maps the React tag to its native view; the cast requires the tag to
                // belong to an AirMapView.
                AirMapView view = (AirMapView) nvhm.resolveView(tag);
                WritableMap map = new WritableNativeMap();
                // The chain is tested left to right, so each getter runs only after the previous
                // one returned non-null, and the zoom read below never dereferences null.
                if (view == null || view.getMapView() == null || view.getMapView().getMap() == null || view.getMapView().getMap().getMapStatus() == null) {
                    map.putDouble("level", 10.0);
                } else {
                    double zoom = view.getMapView().getMap().getMapStatus().zoom;
                    map.putDouble("level", zoom);
                }
                promise.resolve(map);
            }
        });
    }

    /**
     * Projects a geographic point to the map view's screen coordinates. The point is converted
     * with convertLatLngToBD09 before Projection.toScreenLocation, and the promise resolves {
     * position: { x, y } }. The checks for view, map, options and projection run in that order,
     * and each has its own rejection message.
     */
    @ReactMethod
    public void convertCoordinate(final int tag, @Nullable final ReadableMap options, final Promise promise) {
        UIManagerModule uiManager = getReactApplicationContext().getNativeModule(UIManagerModule.class);
        uiManager.addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nvhm) {
                // The view, its map and the options are checked before anything is read, so a
                // missing piece rejects with a message naming it.
                AirMapView view = (AirMapView) nvhm.resolveView(tag);
                if (view == null) {
                    promise.reject("AirMapView not found");
                    return;
                }
                if (view.map == null) {
                    promise.reject("AirMapView.map is not valid");
                    return;
                }
                if (options == null) {
                    promise.reject("options is not valid");
                    return;
                }
                // Both keys are read without hasKey checks, so callers must send both latitude and
                // longitude.
                double longitude = options.getDouble("longitude");
                double latitude = options.getDouble("latitude");
                if (view.map.getProjection() != null) {
                    LatLng desLatLng = new LatLng(latitude, longitude);
                    // The input point goes through the same CoordinateConvert call as the route
                    // endpoints before it is projected.
                    desLatLng = CoordinateConvert.convertLatLngToBD09(desLatLng);
                    Point convPoint = view.map.getProjection().toScreenLocation(desLatLng);
                    WritableMap result = new WritableNativeMap();
                    WritableMap position = new WritableNativeMap();
                    // Point holds whole pixels, so x and y are integers stored as doubles, for
                    // example 312.0 and 540.0.
                    position.putDouble("x", convPoint.x);
                    position.putDouble("y", convPoint.y);
                    result.putMap("position", position);
                    promise.resolve(result);
                } else {
                    promise.reject("AirMapView.map.projection is not valid");
                }
            }
        });
    }

    /**
     * Captures the map as an image and resolves either a file URI or a base64 string. Options are
     * parsed on the calling thread before any UI work; an unsupported format rejects at once
     * without touching the view. The capture itself is asynchronous: BaiduMap.snapshot calls back
     * with the bitmap, which is scaled, compressed and delivered from inside that callback.
     */
    @ReactMethod
    public void takeSnapshot(final int tag, final ReadableMap options, final Promise promise) {
        final ReactApplicationContext context = getReactApplicationContext();

        // Format defaults to png when the key is absent; only "png" and "jpg" map to a
        // CompressFormat.
        String formatString = options.hasKey("format") ? options.getString("format") : SNAPSHOT_FORMAT_PNG;
        final String format = formatString;
        // compressFormat must be definitely assigned before the inner class captures it, hence the
        // null assignment in the reject branch even though that branch returns right away.
        final Bitmap.CompressFormat compressFormat;
        if (format.equals(SNAPSHOT_FORMAT_PNG)) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else if (format.equals(SNAPSHOT_FORMAT_JPG)) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        } else {
            compressFormat = null;
            promise.reject("Unsupported snapshot format: " + format);
            return;
        }

        // The fraction is later multiplied by 100 and truncated to an int for Bitmap.compress: 0.5
        // gives 50, and the default 1.0 gives 100.
        double quality = options.hasKey("quality") ? options.getDouble("quality") : 1.0;
        final double finalQuality = quality;

        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Requested sizes arrive in density-independent units and are converted to pixels here.
        // With density 2.0, a width of 150 becomes 300 px, and any fraction is truncated. An
        // absent key gives 0, which the callback reads as "keep the native size".
        final Integer width = options.hasKey("width") ? (int) (dm.density * options.getDouble("width")) : 0;
        final Integer height = options.hasKey("height") ? (int) (dm.density * options.getDouble("height")) : 0;
        // Defaults to "file". Any value other than "file" or "base64" is only rejected inside the
        // callback, after the snapshot has been taken.
        final String resultOption = options.hasKey("result") ? options.getString("result") : SNAPSHOT_RESULT_FILE;

        UIManagerModule uiManager = context.getNativeModule(UIManagerModule.class);
        uiManager.addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nvhm) {
                // The view lookup happens in the UI block because snapshot must be started on the
                // resolved map view.
                AirMapView view = (AirMapView) nvhm.resolveView(tag);
                if (view == null) {
                    promise.reject("AirMapView not found");
                    return;
                }
                if (view.map == null) {
                    promise.reject("AirMapView.map is not valid");
                    return;
                }
                // The promise is settled only from this callback, never directly from the UI
                // block, except for the two rejections above.
                view.map.snapshot(new BaiduMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(@Nullable Bitmap snapshot) {
                        // A null bitmap means the capture failed, so nothing is scaled or written.
                        if (snapshot == null) {
                            promise.reject("Failed to generate bitmap, snapshot = null");
                            return;
                        }
                        // Scale bitmap if width and height are specified.
                        if (width != 0 && height != 0
                                && (width != snapshot.getWidth() || height != snapshot.getHeight())) {
                            // Scaling needs both dimensions to be non-zero; giving only a width
                            // keeps the native size. A snapshot already at the requested size is
                            // not copied. The aspect ratio is not kept, so asking for 300×300 from
                            // a 600×400 capture stretches the image; true turns on filtering for a
                            // smoother resample.
                            snapshot = Bitmap.createScaledBitmap(snapshot, width, height, true);
                        }
                        if (resultOption.equals(SNAPSHOT_RESULT_FILE)) {
                            File file;
                            FileOutputStream out;
                            try {
                                // Each call creates a new, uniquely named file in the app cache
                                // directory, with a name starting with AirMapSnapshot and ending
                                // in .png or .jpg. Creating the file and opening its stream share
                                // one try, so either failure rejects with the thrown exception.
                                file = File.createTempFile("AirMapSnapshot", "." + format, context.getCacheDir());
                                out = new FileOutputStream(file);
                            } catch (Exception e) {
                                promise.reject(e);
                                return;
                            }

                            try {
                                // The finally block closes the stream even if compress throws, so
                                // the file handle is released on every path.
                                snapshot.compress(compressFormat, (int) (finalQuality * 100), out);
                            } finally {
                                closeQuietly(out);
                            }
                            // Resolves the string form of the URI that FileUtil.getFileUri builds
                            // for the temp file.
                            final String uri = FileUtil.getFileUri(file).toString();
                            promise.resolve(uri);
                        } else if (resultOption.equals(SNAPSHOT_RESULT_BASE64)) {
                            // In-memory path: closing a ByteArrayOutputStream has no effect, and
                            // toByteArray still returns the compressed bytes after the close.
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            snapshot.compress(compressFormat, (int) (finalQuality * 100), out);
                            closeQuietly(out);
                            // NO_WRAP keeps the whole base64 string on one line, with no newline
                            // characters for JS to strip.
                            final String data = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
                            promise.resolve(data);
                        } else {
                            promise.reject("Unsupported snapshot result: " + resultOption);
                        }
                    }
                });
            }
        });
    }

    /**
     * Plans a walking or driving route between two points and draws its first route line as an
     * overlay. The new overlay replaces any earlier drawn route, the map zooms to fit it, and the
     * promise resolves null on success. Parsing and coordinate conversion happen on the calling
     * thread. The view checks and the endpoint check run later inside the UI block, so missing
     * endpoints are rejected only after the view is found.
     */
    @ReactMethod
    public void drawRoute(final int tag, @Nullable ReadableMap options, final Promise promise) {
        if (options != null) {
            final MapRouteParams mapRouteParams = ReactNativeJson.convertToPOJO(options, MapRouteParams.class);
            // Each endpoint is null when the parsed params or that endpoint is missing; the UI
            // block rejects if either ended up null.
            final LatLng startLatLng = (mapRouteParams == null || mapRouteParams.startLatLng == null) ? null :
                    CoordinateConvert.convertLatLngToBD09(new LatLng(mapRouteParams.startLatLng.latitude, mapRouteParams.startLatLng.longitude));
            final LatLng destLatLng = (mapRouteParams == null || mapRouteParams.destLatLng == null) ? null :
                    CoordinateConvert.convertLatLngToBD09(new LatLng(mapRouteParams.destLatLng.latitude, mapRouteParams.destLatLng.longitude));
            // The search is started from the UI block because the overlay it produces must be
            // bound to the resolved view's map.
            UIManagerModule uiManager = getReactApplicationContext().getNativeModule(UIManagerModule.class);
            uiManager.addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nvhm) {
                    AirMapView view = (AirMapView) nvhm.resolveView(tag);
                    if (view == null) {
                        promise.reject("AirMapView not found");
                        return;
                    }
                    if (view.map == null) {
                        promise.reject("AirMapView.map is not valid");
                        return;
                    }
                    // mapRouteParams is also rechecked here because transportType is read from it
                    // below.
                    if (mapRouteParams == null || startLatLng == null || destLatLng == null) {
                        promise.reject("AirMapView Draw Route parameters is valid");
                        return;
                    }
                    // A fresh search object is made for each call. Its listener is set before
                    // drivingSearch or walkingSearch is issued below, since the result arrives
                    // only through that listener.
                    RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
                    routePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
                        @Override
                        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                            // The search is destroyed before the result is inspected, so it is
                            // released on both the failure path and the success path.
                            routePlanSearch.destroy();
                            // Only the first route line is used. The call rejects unless the
                            // search reported NO_ERROR and that first line exists.
                            if (walkingRouteResult == null
                                    || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR
                                    || walkingRouteResult.getRouteLines() == null
                                    || walkingRouteResult.getRouteLines().isEmpty()
                                    || walkingRouteResult.getRouteLines().get(0) == null) {
                                promise.reject("AirMapView search walking line failed.");
                                return;
                            }
                            // Old overlays are removed from the map before the new one is added,
                            // so only the latest drawn route stays visible.
                            if (mBaidumapRouteOvelays != null) {
                                for (CtripBaiduOverlayManager overlayManager : mBaidumapRouteOvelays) {
                                    overlayManager.removeFromMap();
                                }
                                mBaidumapRouteOvelays.clear();
                            } else {
                                mBaidumapRouteOvelays = new ArrayList<>();
                            }
                            CtripBaiduWalkingRouteOverlay overlay = new CtripBaiduWalkingRouteOverlay(view.map);
                            WalkingRouteLine walkingRouteLine = walkingRouteResult.getRouteLines().get(0);
                            overlay.setData(walkingRouteLine);
                            // addToMap draws the line, and zoomToSpan then moves the camera to fit
                            // it. The overlay is kept in the list so the next draw or teardown can
                            // remove it.
                            overlay.addToMap();
                            overlay.zoomToSpan();
                            mBaidumapRouteOvelays.add(overlay);
                            promise.resolve(null);
                        }

                        // This method only issues driving and walking searches, so the transit,
                        // mass transit, indoor and biking callbacks have nothing to handle.
                        @Override
                        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

                        }

                        @Override
                        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

                        }

                        @Override
                        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                            // Driving counterpart of the walking callback: destroy the search,
                            // validate the first line, then replace the overlays.
                            routePlanSearch.destroy();
                            if (drivingRouteResult == null
                                    || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR
                                    || drivingRouteResult.getRouteLines() == null
                                    || drivingRouteResult.getRouteLines().isEmpty()
                                    || drivingRouteResult.getRouteLines().get(0) == null) {
                                promise.reject("AirMapView search walking line failed.");
                                return;
                            }
                            if (mBaidumapRouteOvelays != null) {
                                for (CtripBaiduOverlayManager overlayManager : mBaidumapRouteOvelays) {
                                    overlayManager.removeFromMap();
                                }
                                mBaidumapRouteOvelays.clear();
                            } else {
                                mBaidumapRouteOvelays = new ArrayList<>();
                            }
                            // Same replace-then-draw sequence as the walking branch, using a
                            // driving overlay for the DrivingRouteLine.
                            CtripBaiduDrivingRouteOverlay overlay = new CtripBaiduDrivingRouteOverlay(view.map);
                            DrivingRouteLine drivingRouteLine = drivingRouteResult.getRouteLines().get(0);
                            overlay.setData(drivingRouteLine);
                            overlay.addToMap();
                            overlay.zoomToSpan();
                            mBaidumapRouteOvelays.add(overlay);
                            promise.resolve(null);
                        }

                        @Override
                        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

                        }

                        @Override
                        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

                        }
                    });
                    // The comparison ignores case, so "Driving" or "DRIVING" plans a car route.
                    // equalsIgnoreCase on the literal returns false for null, so a missing
                    // transportType falls through to walking.
                    if ("driving".equalsIgnoreCase(mapRouteParams.transportType)) {
                        routePlanSearch.drivingSearch(new DrivingRoutePlanOption()
                                .from(PlanNode.withLocation(startLatLng))
                                .to(PlanNode.withLocation(destLatLng)));
                    } else {
                        routePlanSearch.walkingSearch(new WalkingRoutePlanOption()
                                .from(PlanNode.withLocation(startLatLng))
                                .to(PlanNode.withLocation(destLatLng)));
                    }
                }
            });
        } else {
            promise.reject("AirMapView Draw Route options is null");
        }
    }

    /**
     * Follows the same parse, validate and search flow as drawRoute, but draws nothing and leaves
     * mBaidumapRouteOvelays untouched. On success it resolves { isSuccess: true, time }, where
     * time is getDuration of the first route line, in the units the route line reports.
     */
    @ReactMethod
    public void calculateRouteETA(final int tag, @Nullable ReadableMap options, final Promise promise) {
        if (options != null) {
            final MapRouteParams mapRouteParams = ReactNativeJson.convertToPOJO(options, MapRouteParams.class);
            final LatLng startLatLng = (mapRouteParams == null || mapRouteParams.startLatLng == null) ? null :
                    CoordinateConvert.convertLatLngToBD09(new LatLng(mapRouteParams.startLatLng.latitude, mapRouteParams.startLatLng.longitude));
            final LatLng destLatLng = (mapRouteParams == null || mapRouteParams.destLatLng == null) ? null :
                    CoordinateConvert.convertLatLngToBD09(new LatLng(mapRouteParams.destLatLng.latitude, mapRouteParams.destLatLng.longitude));
            UIManagerModule uiManager = getReactApplicationContext().getNativeModule(UIManagerModule.class);
            uiManager.addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nvhm) {
                    AirMapView view = (AirMapView) nvhm.resolveView(tag);
                    if (view == null) {
                        promise.reject("AirMapView not found");
                        return;
                    }
                    if (view.map == null) {
                        promise.reject("AirMapView.map is not valid");
                        return;
                    }
                    if (mapRouteParams == null || startLatLng == null || destLatLng == null) {
                        promise.reject("AirMapView Draw Route parameters is valid");
                        return;
                    }
                    // Single-use search: each handled callback destroys it before reading the
                    // result.
                    RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
                    routePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
                        @Override
                        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                            routePlanSearch.destroy();
                            if (walkingRouteResult == null
                                    || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR
                                    || walkingRouteResult.getRouteLines() == null
                                    || walkingRouteResult.getRouteLines().isEmpty()
                                    || walkingRouteResult.getRouteLines().get(0) == null) {
                                promise.reject("AirMapView search walking line failed.");
                                return;
                            }
                            // Only the first route line is used, matching drawRoute; any
                            // alternative routes in the result are ignored.
                            WalkingRouteLine walkingRouteLine = walkingRouteResult.getRouteLines().get(0);
                            WritableMap writableMap = new WritableNativeMap();
                            writableMap.putBoolean("isSuccess", true);
                            writableMap.putInt("time", walkingRouteLine.getDuration());
                            promise.resolve(writableMap);
                        }

                        @Override
                        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

                        }

                        @Override
                        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

                        }

                        @Override
                        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                            // Mirrors the walking callback, reading the duration from the first
                            // driving line instead.
                            routePlanSearch.destroy();
                            if (drivingRouteResult == null
                                    || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR
                                    || drivingRouteResult.getRouteLines() == null
                                    || drivingRouteResult.getRouteLines().isEmpty()
                                    || drivingRouteResult.getRouteLines().get(0) == null) {
                                promise.reject("AirMapView search walking line failed.");
                                return;
                            }
                            DrivingRouteLine drivingRouteLine = drivingRouteResult.getRouteLines().get(0);
                            WritableMap writableMap = new WritableNativeMap();
                            writableMap.putBoolean("isSuccess", true);
                            writableMap.putInt("time", drivingRouteLine.getDuration());
                            promise.resolve(writableMap);
                        }

                        @Override
                        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

                        }

                        @Override
                        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

                        }
                    });
                    // Same mode choice as drawRoute: "driving" in any case selects car routing,
                    // and everything else selects walking.
                    if ("driving".equalsIgnoreCase(mapRouteParams.transportType)) {
                        routePlanSearch.drivingSearch(new DrivingRoutePlanOption()
                                .from(PlanNode.withLocation(startLatLng))
                                .to(PlanNode.withLocation(destLatLng)));
                    } else {
                        routePlanSearch.walkingSearch(new WalkingRoutePlanOption()
                                .from(PlanNode.withLocation(startLatLng))
                                .to(PlanNode.withLocation(destLatLng)));
                    }
                }
            });
        } else {
            promise.reject("AirMapView Draw Route options is null");
        }
    }

    /**
     * Follows the same flow as calculateRouteETA, but resolves { isSuccess: true, distance } from
     * getDistance of the first route line. This is the length along the planned route, unlike the
     * straight-line figure from calculateLineDistance.
     */
    @ReactMethod
    public void calculateRouteDistance(final int tag, @Nullable ReadableMap options, final Promise promise) {
        if (options != null) {
            final MapRouteParams mapRouteParams = ReactNativeJson.convertToPOJO(options, MapRouteParams.class);
            final LatLng startLatLng = (mapRouteParams == null || mapRouteParams.startLatLng == null) ? null :
                    CoordinateConvert.convertLatLngToBD09(new LatLng(mapRouteParams.startLatLng.latitude, mapRouteParams.startLatLng.longitude));
            final LatLng destLatLng = (mapRouteParams == null || mapRouteParams.destLatLng == null) ? null :
                    CoordinateConvert.convertLatLngToBD09(new LatLng(mapRouteParams.destLatLng.latitude, mapRouteParams.destLatLng.longitude));
            UIManagerModule uiManager = getReactApplicationContext().getNativeModule(UIManagerModule.class);
            uiManager.addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nvhm) {
                    AirMapView view = (AirMapView) nvhm.resolveView(tag);
                    if (view == null) {
                        promise.reject("AirMapView not found");
                        return;
                    }
                    if (view.map == null) {
                        promise.reject("AirMapView.map is not valid");
                        return;
                    }
                    if (mapRouteParams == null || startLatLng == null || destLatLng == null) {
                        promise.reject("AirMapView Draw Route parameters is valid");
                        return;
                    }
                    // Single-use search: each handled callback destroys it before reading the
                    // result.
                    RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
                    routePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
                        @Override
                        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                            routePlanSearch.destroy();
                            if (walkingRouteResult == null
                                    || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR
                                    || walkingRouteResult.getRouteLines() == null
                                    || walkingRouteResult.getRouteLines().isEmpty()
                                    || walkingRouteResult.getRouteLines().get(0) == null) {
                                promise.reject("AirMapView search walking line failed.");
                                return;
                            }
                            // Only the first route line is used; any alternative routes in the
                            // result are ignored.
                            WalkingRouteLine walkingRouteLine = walkingRouteResult.getRouteLines().get(0);
                            WritableNativeMap map = new WritableNativeMap();
                            map.putBoolean("isSuccess", true);
                            map.putInt("distance", walkingRouteLine.getDistance());
                            promise.resolve(map);
                        }

                        @Override
                        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

                        }

                        @Override
                        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

                        }

                        @Override
                        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                            routePlanSearch.destroy();
                            if (drivingRouteResult == null
                                    || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR
                                    || drivingRouteResult.getRouteLines() == null
                                    || drivingRouteResult.getRouteLines().isEmpty()
                                    || drivingRouteResult.getRouteLines().get(0) == null) {
                                promise.reject("AirMapView search walking line failed.");
                                return;
                            }
                            // Driving counterpart: the distance comes from the first driving line.
                            DrivingRouteLine drivingRouteLine = drivingRouteResult.getRouteLines().get(0);
                            WritableNativeMap map = new WritableNativeMap();
                            map.putBoolean("isSuccess", true);
                            map.putInt("distance", drivingRouteLine.getDistance());
                            promise.resolve(map);
                        }

                        @Override
                        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

                        }

                        @Override
                        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

                        }
                    });
                    // Same mode choice as the other route methods: "driving" in any case selects
                    // car routing, and everything else selects walking.
                    if ("driving".equalsIgnoreCase(mapRouteParams.transportType)) {
                        routePlanSearch.drivingSearch(new DrivingRoutePlanOption()
                                .from(PlanNode.withLocation(startLatLng))
                                .to(PlanNode.withLocation(destLatLng)));
                    } else {
                        routePlanSearch.walkingSearch(new WalkingRoutePlanOption()
                                .from(PlanNode.withLocation(startLatLng))
                                .to(PlanNode.withLocation(destLatLng)));
                    }
                }
            });
        } else {
            promise.reject("AirMapView Draw Route options is null");
        }
    }

    /**
     * Resolves with whatever getCoordinate returns on the view behind the tag. Unlike the other
     * methods here, the cast requires the tag to belong to an AirMapView1.
     */
    @ReactMethod
    public void getCoordinate(final int tag, @Nullable ReadableMap options, final Promise promise) {
        final ReactApplicationContext context = getReactApplicationContext();
        UIManagerModule uiManager = context.getNativeModule(UIManagerModule.class);
        uiManager.addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nvhm) {
                // The promise is resolved only from inside the UI block, after the view lookup.
                AirMapView1 view = (AirMapView1)nvhm.resolveView(tag);
                if (view != null) {
                    promise.resolve(view.getCoordinate());
                }
            }
        });
    }

    /**
     * Computes the straight-line distance between start and dest with
     * AMapUtils.calculateLineDistance and resolves it on the calling thread, with no view lookup
     * and no UIBlock. Unlike the route methods, the coordinates are wrapped in the AMap LatLng
     * type and do not pass through CoordinateConvert.
     */
    @ReactMethod
    public void calculateLineDistance(final int tag, @Nullable ReadableMap options, final Promise promise) {
        final MapRouteParams mapRouteParams = ReactNativeJson.convertToPOJO(options, MapRouteParams.class);

        // Each endpoint is null when the parsed params or that endpoint is missing, mirroring the
        // route methods.
        final com.amap.api.maps.model.LatLng startLatLng = (mapRouteParams == null || mapRouteParams.startLatLng == null) ? null :
                new com.amap.api.maps.model.LatLng(mapRouteParams.startLatLng.latitude, mapRouteParams.startLatLng.longitude);
        final com.amap.api.maps.model.LatLng destLatLng = (mapRouteParams == null || mapRouteParams.destLatLng == null) ? null :
                new com.amap.api.maps.model.LatLng(mapRouteParams.destLatLng.latitude, mapRouteParams.destLatLng.longitude);

        promise.resolve(AMapUtils.calculateLineDistance(startLatLng, destLatLng));
    }

    /**
     * Runs when the React instance is torn down. It removes every overlay that drawRoute left on a
     * map and empties the list, so drawn routes do not outlive the JS context.
     */
    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        if (mBaidumapRouteOvelays != null && !mBaidumapRouteOvelays.isEmpty()) {
            for (CtripBaiduOverlayManager overlayManager : mBaidumapRouteOvelays) {
                // Each removal is wrapped on its own, so one overlay that throws does not stop the
                // others from being removed or the list from being cleared.
                try {
                    overlayManager.removeFromMap();
                } catch (Exception ex) {

                }
            }
            mBaidumapRouteOvelays.clear();
        }
    }
}
