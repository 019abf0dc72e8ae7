/*
 * Exposes map operations on a Baidu-backed AirMapView to React Native JavaScript: reading the zoom
 * level, projecting a coordinate to screen pixels, taking snapshots, and drawing or measuring
 * walking and driving routes. Each @ReactMethod checks its arguments on the calling thread and
 * converts input coordinates to BD09 through CtripMapLatLng. It then queues a UIBlock on
 * UIManagerModule that finds the AirMapView by its React tag and works on its map. Route methods
 * build a new RoutePlanSearch per call and settle the promise from the search listener. Results go
 * back as WritableMaps or strings, and failures as rejections with a message.
 */
package com.ctrip.jkcar.crn.component.newmap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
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

import ctrip.android.map.CtripMapLatLng;
import ctrip.business.map.CtripBaiduDrivingRouteOverlay;
import ctrip.business.map.CtripBaiduWalkingRouteOverlay;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;
import ctrip.geo.convert.GeoType;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stateless bridge module: it keeps no fields besides constants, so every call carries the target
 * view's React tag and finds the view again inside its UIBlock.
 */
public class AirMapModule extends ReactContextBaseJavaModule {
    /**
     * Accepted values for the snapshot "format" option; these strings also become the temp file
     * extension, so "png" gives a name ending ".png".
     */
    private static final String SNAPSHOT_FORMAT_PNG = "png";
    private static final String SNAPSHOT_FORMAT_JPG = "jpg";
    /**
     * Accepted values for the snapshot "result" option: "file" resolves with a file URI, and
     * "base64" resolves with the encoded image bytes.
     */
    private static final String SNAPSHOT_RESULT_FILE = "file";
    private static final String SNAPSHOT_RESULT_BASE64 = "base64";

    public AirMapModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name, so renaming it breaks every JS caller.
        return "AirMapModule";
    }

    /**
     * Returns the React context's current Activity, which can be null when no Activity is in the
     * foreground.
     */
    public Activity getActivity() {
        return getCurrentActivity();
    }

    /**
     * Closes a stream and swallows any IOException, so cleanup in a finally block cannot replace
     * the result or error already chosen; a null resource is a no-op.
     */
    public static void closeQuietly(final Closeable resource) {
        if(resource == null) {
            return;
        }
        try {
            resource.close();
        }
        catch (final IOException e) {
        }
    }

    @ReactMethod
    public void getZoomLevel(final int tag, final ReadableMap options, final Promise promise) {
        final ReactApplicationContext context = getReactApplicationContext();
        UIManagerModule uiManager = context.getNativeModule(UIManagerModule.class);
        // The view lookup is queued as a UIBlock so it runs against the native view hierarchy,
        // where resolveView can map the React tag to the AirMapView instance.
        uiManager.addUIBlock(new UIBlock() {
            @Override
            public void execute (NativeViewHierarchyManager nvhm) {
                AirMapView view = (AirMapView) nvhm.resolveView(tag);
                WritableMap result = new WritableNativeMap();
                // Each link of the getMapView().getMap().getMapStatus() chain is null-checked in
                // order, because any of them can be missing before the map has finished setting
                // up.
                if (view != null && view.getMapView() != null && view.getMapView().getMap() != null && view.getMapView().getMap().getMapStatus() != null){
                    result.putDouble("level", view.getMapView().getMap().getMapStatus().zoom);
                }else{
                    result.putDouble("level", 10);
                }
                promise.resolve(result);
            }
        });
    }

    @ReactMethod
    public void convertCoordinate(final int tag, final ReadableMap options, final Promise promise) {
        final ReactApplicationContext context = getReactApplicationContext();
        UIManagerModule uiManager = context.getNativeModule(UIManagerModule.class);
        uiManager.addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                AirMapView view = (AirMapView) nativeViewHierarchyManager.resolveView(tag);
                if (view == null) {
                    promise.reject("AirMapView not found");
                    return;
                }
                if (view.map == null){
                    promise.reject("AirMapView.map is not valid");
                    return;
                }
                if (options == null) {
                    promise.reject("options is not valid");
                    return;
                }
                // The coordinate may be nested under "latLng" or given flat at the top level of
                // options; when "latLng" is absent or null, the options map itself is read.
                ReadableMap latLngMap = null;
                if (options.hasKey("latLng")) {
                    latLngMap = options.getMap("latLng");
                }
                if (latLngMap == null) {
                    latLngMap = options;
                }
                // An absent or empty coordinateType falls back to GCJ02, so a bare {latitude,
                // longitude} is treated as GCJ02 input.
                String coordinateType;
                if (latLngMap.hasKey("coordinateType") && !TextUtils.isEmpty(latLngMap.getString("coordinateType"))) {
                    coordinateType = latLngMap.getString("coordinateType");
                } else {
                    coordinateType = GeoType.GCJ02.getName();
                }
                // A missing latitude or longitude defaults to 0 rather than rejecting, so
                // {longitude: 120} is projected as latitude 0, longitude 120.
                double latitude = 0;
                if (latLngMap.hasKey("latitude")) {
                    latitude = latLngMap.getDouble("latitude");
                }
                double longitude = 0;
                if (latLngMap.hasKey("longitude")) {
                    longitude = latLngMap.getDouble("longitude");
                }
                CtripMapLatLng ctripMapLatLng = new CtripMapLatLng();
                ctripMapLatLng.setLatLng(latitude, longitude);
                ctripMapLatLng.setCoordinateType(CtripMapLatLng.getMapTypeFromString(coordinateType));
                // The Baidu map works in BD09, so the input is converted to BD09 first and the
                // converted values are read back from the same CtripMapLatLng object.
                ctripMapLatLng.convetTypeLatLng(GeoType.BD09);
                LatLng targetLatLng = new LatLng(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude());
                // The projection can be null before the map has been laid out, and the call then
                // rejects instead of reporting a bogus point.
                if (view.map.getProjection() != null) {
                    // toScreenLocation returns an integer pixel Point relative to the map view,
                    // and its x and y are sent back to JavaScript as doubles.
                    Point point = view.map.getProjection().toScreenLocation(targetLatLng);
                    WritableMap result = new WritableNativeMap();
                    WritableMap position = new WritableNativeMap();
                    position.putDouble("x", point.x);
                    position.putDouble("y", point.y);
                    result.putMap("position", position);
                    promise.resolve(result);
                } else {
                    promise.reject("AirMapView.map.projection is not valid");
                }
            }
        });
    }

    @ReactMethod
    public void takeSnapshot(final int tag, final ReadableMap options, final Promise promise) {
        final ReactApplicationContext context = getReactApplicationContext();
        // The format is checked before any UI work, so an unsupported value such as "webp" rejects
        // right away and no UIBlock is queued.
        final String fmt = options.hasKey("format") ? options.getString("format") : SNAPSHOT_FORMAT_PNG;
        final Bitmap.CompressFormat format;
        if (fmt.equals(SNAPSHOT_FORMAT_PNG)) {
            format = Bitmap.CompressFormat.PNG;
        } else if (fmt.equals(SNAPSHOT_FORMAT_JPG)) {
            format = Bitmap.CompressFormat.JPEG;
        } else {
            // format is final, so this branch still has to assign it before returning even though
            // it is never used.
            format = null;
            promise.reject("Unsupported snapshot format: " + fmt);
            return;
        }
        // quality is a 0-to-1 fraction, defaulting to 1.0; it is later multiplied by 100 for
        // Bitmap.compress, so 0.8 becomes 80.
        final double quality = options.hasKey("quality") ? options.getDouble("quality") : 1.0;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // width and height arrive in density-independent units and are multiplied by display
        // density; with density 2.0, a width of 150 becomes 300 pixels. A missing key leaves 0,
        // meaning no scaling.
        final Integer width = options.hasKey("width") ? (int)(dm.density * options.getDouble("width")) : 0;
        final Integer height = options.hasKey("height") ? (int)(dm.density * options.getDouble("height")) : 0;
        // Defaults to "file"; the value is only checked inside the snapshot callback, so an
        // unsupported result string still takes a snapshot before rejecting.
        final String result = options.hasKey("result") ? options.getString("result") : SNAPSHOT_RESULT_FILE;

        UIManagerModule uiManager = context.getNativeModule(UIManagerModule.class);
        uiManager.addUIBlock(new UIBlock() {
            @Override
            public void execute (NativeViewHierarchyManager nvhm) {
                final AirMapView view = (AirMapView) nvhm.resolveView(tag);
                if (view == null) {
                    promise.reject("AirMapView not found");
                    return;
                }

                if (view.map == null) {
                    promise.reject("AirMapView.map is not valid");
                    return;
                }

                // snapshot is asynchronous: the promise is settled later in onSnapshotReady, not
                // when this UIBlock returns.
                view.map.snapshot(new BaiduMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap snapshot) {
                        if (snapshot == null) {
                            promise.reject("Failed to generate bitmap, snapshot = null");
                            return;
                        }
                        // The bitmap is rescaled only when both width and height were given
                        // (non-zero) and at least one differs from the captured size; a single
                        // dimension on its own is ignored.
                        if (width != 0 && height != 0 && (width != snapshot.getWidth() || height != snapshot.getHeight())) {
                            snapshot = Bitmap.createScaledBitmap(snapshot, width, height, true);
                        }
                        // create a stream to save the image
                        if (result.equals(SNAPSHOT_RESULT_FILE)) {
                            File outputFile;
                            FileOutputStream outputStream;
                            try {
                                // The image is written to a new uniquely named temp file in the
                                // app cache directory, with "AirMapSnapshot" as the prefix and the
                                // requested format as the extension.
                                outputFile = File.createTempFile("AirMapSnapshot", "." + fmt, context.getCacheDir());
                                outputStream = new FileOutputStream(outputFile);
                            } catch (Exception ex) {
                                // Failure to create the file or open the stream rejects with the
                                // exception itself, so JavaScript receives its message.
                                promise.reject(ex);
                                return;
                            }
                            try {
                                // The stream is closed in finally even when compress throws, so
                                // the file handle does not stay open; the URI is only produced
                                // after the stream is closed.
                                snapshot.compress(format, (int)(quality * 100), outputStream);
                            } finally {
                                // close stream
                                closeQuietly(outputStream);
                            }
                            // The file is turned into a URI string through FileUtil.getFileUri,
                            // and that string is the resolved value.
                            String uri = FileUtil.getFileUri(outputFile).toString();
                            promise.resolve(uri);
                        } else if (result.equals(SNAPSHOT_RESULT_BASE64)) {
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            snapshot.compress(format, (int)(quality * 100), outputStream);
                            // Closing a ByteArrayOutputStream has no effect on its buffer, so
                            // toByteArray still returns the compressed bytes afterward.
                            closeQuietly(outputStream);
                            // NO_WRAP yields one Base64 string with no line breaks, so JavaScript
                            // can append it straight to a data URI prefix.
                            String data = Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
                            promise.resolve(data);
                        } else {
                            promise.reject("Unsupported snapshot result: " + result);
                        }
                    }
                });
            }
        });
    }

    @ReactMethod
    public void drawRoute(final int tag, final ReadableMap parameters, final Promise promise) {
        if (parameters == null) {
            promise.reject("parameters is illegal");
            return;
        }

        // The JS map is mapped onto MapRouteParams fields by key; a null result, or a missing
        // start or destination, rejects with the same message as null parameters.
        final MapRouteParams mapRouteParams = ReactNativeJson.convertToPOJO(parameters, MapRouteParams.class);

        if (mapRouteParams == null) {
            promise.reject("parameters is illegal");
            return;
        }

        final LatLngParams latLngParamsStart = mapRouteParams.startLatLng;
        final LatLngParams latLngParamsDest = mapRouteParams.destLatLng;

        if (latLngParamsStart == null || latLngParamsDest == null) {
            promise.reject("parameters is illegal");
            return;
        }

        // One CtripMapLatLng is reused for start, destination and center, with the type and
        // coordinates set again before each conversion to BD09.
        CtripMapLatLng ctripMapLatLng = new CtripMapLatLng();
        // The coordinateType of each endpoint defaults to GCJ02 when empty, the same rule
        // convertCoordinate uses.
        ctripMapLatLng.setCoordinateType(
                CtripMapLatLng.getMapTypeFromString(
                        !TextUtils.isEmpty(latLngParamsStart.coordinateType) ?
                                latLngParamsStart.coordinateType :
                                GeoType.GCJ02.getName()
                )
        );

        ctripMapLatLng.setLatLng(latLngParamsStart.latitude, latLngParamsStart.longitude);
        ctripMapLatLng.convetTypeLatLng(GeoType.BD09);
        final LatLng startLatLng = new LatLng(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude());

        ctripMapLatLng.setCoordinateType(
                CtripMapLatLng.getMapTypeFromString(
                        !TextUtils.isEmpty(latLngParamsDest.coordinateType) ?
                                latLngParamsDest.coordinateType :
                                GeoType.GCJ02.getName()
                )
        );

        ctripMapLatLng.setLatLng(latLngParamsDest.latitude, latLngParamsDest.longitude);
        ctripMapLatLng.convetTypeLatLng(GeoType.BD09);
        final LatLng destLatLng = new LatLng(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude());

        // Without options.center, tempLatLng stays null and the route is framed by the overlay's
        // own zoom-to-span; the initial zoom of 3 is never applied then.
        LatLng tempLatLng = null;
        double tempZoomLevel = 3;
        if (mapRouteParams.options != null && mapRouteParams.options.center != null) {
            // The center has no coordinateType of its own, so it is converted using the type last
            // set on the shared object, which is the destination's.
            ctripMapLatLng.setLatLng(mapRouteParams.options.center.latitude, mapRouteParams.options.center.longitude);
            ctripMapLatLng.convetTypeLatLng(GeoType.BD09);
            tempLatLng = new LatLng(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude());
            // A center that omits zoomLevel reads 0, which fails the 3-to-21 range check later, so
            // the current map zoom is kept.
            tempZoomLevel = mapRouteParams.options.center.zoomLevel;
        }

        // Copied into final locals so the anonymous UIBlock and listener can capture them.
        final LatLng centerLatLng = tempLatLng;
        final double afterZoomLevel = tempZoomLevel;
        final ReactApplicationContext context = getReactApplicationContext();
        UIManagerModule uiManager = context.getNativeModule(UIManagerModule.class);
        uiManager.addUIBlock(new UIBlock() {

            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                final AirMapView view = (AirMapView) nativeViewHierarchyManager.resolveView(tag);
                // A missing view or map shows a short toast and rejects with the same text, unlike
                // the other methods, which reject without a toast.
                if (view == null || view.map  == null) {
                    Toast.makeText(FoundationContextHolder.context, "该线路不可用", Toast.LENGTH_SHORT).show();
                    promise.reject(new Throwable("该线路不可用"));
                    return;
                }
                // A new RoutePlanSearch is created for each call and owned by this listener, which
                // destroys it once a walking or driving result arrives.
                final RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
                OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
                    public void onGetWalkingRouteResult(WalkingRouteResult result) {
                        try {
                            // destroy is called first, before the result is checked, so the search
                            // is released on both success and failure; errors from destroy are
                            // logged and ignored.
                            routePlanSearch.destroy();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }

                        // Fails when the search errored or returned no usable first line; on
                        // failure no overlay is changed and the promise is rejected after a toast.
                        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getRouteLines() == null || result.getRouteLines().isEmpty() || result.getRouteLines().get(0) == null) {
                            Toast.makeText(FoundationContextHolder.context, "该线路不可用", Toast.LENGTH_SHORT).show();
                            promise.reject(new Throwable("该线路不可用"));
                            return;
                        }

                        // Only one route kind is shown at a time: any driving overlay is removed
                        // before the walking overlay is drawn.
                        CtripBaiduDrivingRouteOverlay drivingRouteOverlay = view.getDrivingOverlay();
                        if (drivingRouteOverlay != null) {
                            drivingRouteOverlay.removeFromMap();
                        }

                        CtripBaiduWalkingRouteOverlay walkingRouteOverlay = view.getWalkingOverlay();
                        // The walking overlay is created once per view and stored on it, so later
                        // calls reuse it and replace its data instead of stacking overlays.
                        if (walkingRouteOverlay == null) {
                            walkingRouteOverlay = new CtripBaiduWalkingRouteOverlay(view.map);
                            view.setWalkingOverlay(walkingRouteOverlay);
                        }
                        walkingRouteOverlay.setFromCRN(true);
                        // Only the first route line returned by the search is drawn; alternatives
                        // are ignored.
                        WalkingRouteLine walkingRouteLine = result.getRouteLines().get(0);
                        walkingRouteOverlay.setData(walkingRouteLine);
                        walkingRouteOverlay.addToMap();

                        if (centerLatLng != null) {
                            double tempZoomLevel = afterZoomLevel;
                            // Zoom levels outside 3 to 21 fall back to the current map zoom; for
                            // example, 25 keeps the present zoom while still moving to the center.
                            if (tempZoomLevel < 3 || tempZoomLevel > 21) {
                                tempZoomLevel = view.map.getMapStatus().zoom;
                            }
                            view.map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(centerLatLng, (float) tempZoomLevel));
                        } else {
                            // Without a center, the camera is fitted to the drawn route through
                            // the overlay.
                            walkingRouteOverlay.zoomToSpanForCRN();
                        }

                        // The promise resolves with a fixed success message string, not with route
                        // data.
                        promise.resolve("线路规划成功");
                    }

                    // Only walking and driving searches are started here, so the other result
                    // callbacks are left empty.
                    public void onGetTransitRouteResult(TransitRouteResult result) {
                    }

                    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
                    }

                    public void onGetDrivingRouteResult(DrivingRouteResult result) {
                        try {
                            routePlanSearch.destroy();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        // Same failure rule as the walking branch: a toast and a rejection, and
                        // the map is left as it was.
                        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getRouteLines() == null || result.getRouteLines().isEmpty() || result.getRouteLines().get(0) == null) {
                            Toast.makeText(FoundationContextHolder.context, "该线路不可用", Toast.LENGTH_SHORT).show();
                            promise.reject(new Throwable("该线路不可用"));
                            return;
                        }

                        // Mirror of the walking branch: any walking overlay is removed so only the
                        // driving route stays visible.
                        CtripBaiduWalkingRouteOverlay walkingRouteOverlay = view.getWalkingOverlay();
                        if (walkingRouteOverlay != null) {
                            walkingRouteOverlay.removeFromMap();
                        }

                        CtripBaiduDrivingRouteOverlay drivingRouteOverlay = view.getDrivingOverlay();
                        // The driving overlay is created once per view and stored on it, to be
                        // reused by later calls.
                        if (drivingRouteOverlay == null) {
                            drivingRouteOverlay = new CtripBaiduDrivingRouteOverlay(view.map);
                            view.setDrivingOverlay(drivingRouteOverlay);
                        }
                        drivingRouteOverlay.setFromCRN(true);
                        DrivingRouteLine drivingRouteLine = result.getRouteLines().get(0);
                        drivingRouteOverlay.setData(drivingRouteLine);
                        drivingRouteOverlay.addToMap();
                        Log.i("react-test", "success to add drivingOverlay");
                        // Camera handling matches the walking branch: a valid center zoom animates
                        // to the center, and otherwise the camera fits the route span.
                        if (centerLatLng != null) {
                            double tempZoomLevel = afterZoomLevel;
                            if (tempZoomLevel < 3 || tempZoomLevel > 21) {
                                tempZoomLevel = view.map.getMapStatus().zoom;
                            }
                            view.map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(centerLatLng, (float) tempZoomLevel));
                        } else {
                            drivingRouteOverlay.zoomToSpanForCRN();
                        }

                        promise.resolve("线路规划成功");
                    }

                    public void onGetIndoorRouteResult(IndoorRouteResult result) {
                    }

                    public void onGetBikingRouteResult(BikingRouteResult result) {
                    }
                };
                routePlanSearch.setOnGetRoutePlanResultListener(listener);
                // transportType "driving" in any letter case picks driving; any other value,
                // including null, runs a walking search.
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
    }

    @ReactMethod
    public void calculateRouteETA(final int tag, final ReadableMap parameters, final Promise promise) {
        if (parameters == null) {
            promise.reject("parameters is illegal");
            return;
        }

        // Parameter parsing and validation match drawRoute; options and center are not read here.
        final MapRouteParams mapRouteParams = ReactNativeJson.convertToPOJO(parameters, MapRouteParams.class);
        if (mapRouteParams == null) {
            promise.reject("parameters is illegal");
            return;
        }
        final LatLngParams latLngParamsStart = mapRouteParams.startLatLng;
        final LatLngParams latLngParamsDest = mapRouteParams.destLatLng;

        if (latLngParamsStart == null || latLngParamsDest == null) {
            promise.reject("parameters is illegal");
            return;
        }

        // Start and destination are converted to BD09 with the same GCJ02 default used by
        // drawRoute.
        CtripMapLatLng ctripMapLatLng = new CtripMapLatLng();
        ctripMapLatLng.setCoordinateType(
                CtripMapLatLng.getMapTypeFromString(
                        !TextUtils.isEmpty(latLngParamsStart.coordinateType) ?
                                latLngParamsStart.coordinateType :
                                GeoType.GCJ02.getName()
                )
        );

        ctripMapLatLng.setLatLng(latLngParamsStart.latitude, latLngParamsStart.longitude);
        ctripMapLatLng.convetTypeLatLng(GeoType.BD09);
        final LatLng startLatLng = new LatLng(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude());

        ctripMapLatLng.setCoordinateType(
                CtripMapLatLng.getMapTypeFromString(
                        !TextUtils.isEmpty(latLngParamsDest.coordinateType) ?
                                latLngParamsDest.coordinateType :
                                GeoType.GCJ02.getName()
                )
        );

        ctripMapLatLng.setLatLng(latLngParamsDest.latitude, latLngParamsDest.longitude);
        ctripMapLatLng.convetTypeLatLng(GeoType.BD09);
        final LatLng destLatLng = new LatLng(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude());

        final ReactApplicationContext context = getReactApplicationContext();
        UIManagerModule uiManager = context.getNativeModule(UIManagerModule.class);
        uiManager.addUIBlock(new UIBlock() {

            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                // Unlike drawRoute, a missing view or map rejects with a specific message and
                // shows no toast.
                final AirMapView view = (AirMapView) nativeViewHierarchyManager.resolveView(tag);
                if (view == null) {
                    promise.reject("AirMapView not found");
                    return;
                }
                if (view.map == null){
                    promise.reject("AirMapView.map is not valid");
                    return;
                }

                // A new search per call, destroyed in whichever result callback fires.
                final RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
                OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
                    public void onGetWalkingRouteResult(WalkingRouteResult result) {
                        try {
                            routePlanSearch.destroy();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }

                        // Any error, empty list or null first line rejects; isSuccess is only ever
                        // sent as true, so failure reaches JavaScript as a rejection.
                        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getRouteLines() == null || result.getRouteLines().isEmpty() || result.getRouteLines().get(0) == null) {
                            promise.reject("AirMapView search walking line failed.");
                            return;
                        }
                        WalkingRouteLine walkingRouteLine = result.getRouteLines().get(0);
                        WritableMap writableMap = new WritableNativeMap();
                        writableMap.putBoolean("isSuccess", true);
                        // time comes from the first walking route line only.
                        writableMap.putInt("time", walkingRouteLine.getDuration());
                        promise.resolve(writableMap);
                    }

                    public void onGetTransitRouteResult(TransitRouteResult result) {
                    }

                    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
                    }

                    // Driving path: it destroys the search, checks the result as in the walking
                    // branch, and reports the first line's duration.
                    public void onGetDrivingRouteResult(DrivingRouteResult result) {
                        try {
                            routePlanSearch.destroy();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getRouteLines() == null || result.getRouteLines().isEmpty() || result.getRouteLines().get(0) == null) {
                            promise.reject("AirMapView search walking line failed.");
                            return;
                        }
                        DrivingRouteLine drivingRouteLine = result.getRouteLines().get(0);
                        WritableMap writableMap = new WritableNativeMap();
                        writableMap.putBoolean("isSuccess", true);
                        writableMap.putInt("time", drivingRouteLine.getDuration());
                        promise.resolve(writableMap);
                    }

                    public void onGetIndoorRouteResult(IndoorRouteResult result) {

                    }

                    public void onGetBikingRouteResult(BikingRouteResult result) {
                    }
                };
                routePlanSearch.setOnGetRoutePlanResultListener(listener);
                // The search kind is chosen by the same transportType rule as drawRoute.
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
    }

    @ReactMethod
    public void calculateRouteDistance(final int tag, final ReadableMap parameters, final Promise promise) {
        if (parameters == null) {
            promise.reject("parameters is illegal");
            return;
        }
        // The input is parsed into MapRouteParams, and a null map, a null result, or a missing
        // start or destination rejects before any UI work.
        final MapRouteParams mapRouteParams = ReactNativeJson.convertToPOJO(parameters, MapRouteParams.class);

        if (mapRouteParams == null) {
            promise.reject("parameters is illegal");
            return;
        }

        final LatLngParams latLngParamsStart = mapRouteParams.startLatLng;
        final LatLngParams latLngParamsDest = mapRouteParams.destLatLng;

        if (latLngParamsStart == null || latLngParamsDest == null) {
            promise.reject("parameters is illegal");
            return;
        }

        // Both endpoints are converted to BD09 with the GCJ02 default, as in the other route
        // methods.
        CtripMapLatLng ctripMapLatLng = new CtripMapLatLng();
        ctripMapLatLng.setCoordinateType(
                CtripMapLatLng.getMapTypeFromString(
                        !TextUtils.isEmpty(latLngParamsStart.coordinateType) ?
                                latLngParamsStart.coordinateType :
                                GeoType.GCJ02.getName()
                )
        );

        ctripMapLatLng.setLatLng(latLngParamsStart.latitude, latLngParamsStart.longitude);
        ctripMapLatLng.convetTypeLatLng(GeoType.BD09);
        final LatLng startLatLng = new LatLng(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude());

        ctripMapLatLng.setCoordinateType(
                CtripMapLatLng.getMapTypeFromString(
                        !TextUtils.isEmpty(latLngParamsDest.coordinateType) ?
                                latLngParamsDest.coordinateType :
                                GeoType.GCJ02.getName()
                )
        );

        ctripMapLatLng.setLatLng(latLngParamsDest.latitude, latLngParamsDest.longitude);
        ctripMapLatLng.convetTypeLatLng(GeoType.BD09);
        final LatLng destLatLng = new LatLng(ctripMapLatLng.getLatitude(), ctripMapLatLng.getLongitude());

        final ReactApplicationContext context = getReactApplicationContext();
        UIManagerModule uiManager = context.getNativeModule(UIManagerModule.class);
        uiManager.addUIBlock(new UIBlock() {

            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                final AirMapView view = (AirMapView) nativeViewHierarchyManager.resolveView(tag);
                if (view == null) {
                    promise.reject("AirMapView not found");
                    return;
                }
                if (view.map == null){
                    promise.reject("AirMapView.map is not valid");
                    return;
                }

                // The search is created on the UI thread inside the UIBlock and released from the
                // result callback.
                final RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
                OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
                    public void onGetWalkingRouteResult(WalkingRouteResult result) {
                        try {
                            routePlanSearch.destroy();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }

                        // A failed or empty walking result rejects; otherwise the first line's
                        // distance is reported.
                        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getRouteLines() == null || result.getRouteLines().isEmpty() || result.getRouteLines().get(0) == null) {
                            promise.reject("AirMapView search walking line failed.");
                            return;
                        }
                        WalkingRouteLine walkingRouteLine = result.getRouteLines().get(0);
                        WritableNativeMap writableMap = new WritableNativeMap();
                        writableMap.putBoolean("isSuccess", true);
                        // distance is the first walking route line's getDistance() value, put as
                        // an int.
                        writableMap.putInt("distance", walkingRouteLine.getDistance());
                        promise.resolve(writableMap);
                    }

                    public void onGetTransitRouteResult(TransitRouteResult result) {
                    }

                    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
                    }

                    public void onGetDrivingRouteResult(DrivingRouteResult result) {
                        try {
                            routePlanSearch.destroy();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        // A failed or empty driving result rejects with the same message text as
                        // the walking branch.
                        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getRouteLines() == null || result.getRouteLines().isEmpty() || result.getRouteLines().get(0) == null) {
                            promise.reject("AirMapView search walking line failed.");
                            return;
                        }
                        DrivingRouteLine drivingRouteLine = result.getRouteLines().get(0);
                        WritableNativeMap writableMap = new WritableNativeMap();
                        writableMap.putBoolean("isSuccess", true);
                        // distance is the first driving route line's getDistance() value.
                        writableMap.putInt("distance", drivingRouteLine.getDistance());
                        promise.resolve(writableMap);
                    }

                    public void onGetIndoorRouteResult(IndoorRouteResult result) {

                    }

                    public void onGetBikingRouteResult(BikingRouteResult result) {
                    }
                };
                routePlanSearch.setOnGetRoutePlanResultListener(listener);
                // The search kind is chosen by the same transportType rule as drawRoute.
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
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
    }

    /**
     * Target type for ReactNativeJson.convertToPOJO; its field names are the keys the JS parameter
     * map must use.
     */
    private static class MapRouteParams {
        /**
         * Compared case-insensitively with "driving"; anything else means walking.
         */
        public String transportType;
        public OptionsParams options;
        public LatLngParams startLatLng;
        public LatLngParams destLatLng;
    }

    /**
     * Optional camera settings read by drawRoute only.
     */
    private static class OptionsParams {
        public EdgeParams edgeInsets;
        public CenterParams center;
    }

    /**
     * Holds four inset values from the JS "edgeInsets" object.
     */
    private static class EdgeParams {
        public double top;
        public double bottom;
        public double left;
        public double right;
    }

    /**
     * Center point and zoomLevel for drawRoute; a zoomLevel outside 3 to 21, including the default
     * 0, keeps the current map zoom.
     */
    private static class CenterParams {
        public double latitude;
        public double longitude;
        public double zoomLevel;
    }

    /**
     * One route endpoint; an empty coordinateType is treated as GCJ02 before conversion to BD09.
     */
    private static class LatLngParams {
        public double latitude;
        public double longitude;
        public String coordinateType;
    }
}
