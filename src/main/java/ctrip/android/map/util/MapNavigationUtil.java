/*
 * Shows a chooser of installed third-party map apps (AutoNavi, Baidu Maps, Google Maps) and
 * launches the chosen one with either a route between two points or a single marked place. The
 * caller first calls initLanguage to supply localized strings and the dialog proxy, then
 * getInstance to set the context, then popMapNavigationDialog. That method rebuilds mMapList with
 * the last-used map first, shows the names through the proxy, and on selection reads coordinates
 * from the Bundles and calls the matching open method. Each open method builds an app-specific URI
 * and starts an activity, and the selection's tag is then stored in SharedPreferences. mMapList,
 * mLanguageMap and the static mContext are shared across these steps, so dialog indices only match
 * while the list is unchanged.
 */
package ctrip.android.map.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.map.model.CMapModel;
import ctrip.android.map.model.CtripLatLng;
import ctrip.android.map.model.IBULatLng;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 导航工具类
 *
 */
public class MapNavigationUtil {
    /*公共变量*/
    public final static String PACKAGE_AUTONAVI_MAP_NAME = "com.autonavi.minimap";
    /**
     * Package names are used both to detect installation through DeviceUtil.isAppInstalled and to
     * target the launched Intent.
     */
    public final static String PACKAGE_BAIDU_MAP_NAME = "com.baidu.BaiduMap";
    public final static String PACKAGE_GOOGLE_MAP_NAME = "com.google.android.apps.maps";

    /**
     * These mode strings go into Baidu and Google URIs as given, while openAutoNaviMap translates
     * them into its numeric t parameter.
     */
    public final static String NAVIGATE_MODE_DRIV = "driving";
    public final static String NAVIGATE_MODE_TRANS = "transit";
    public final static String NAVIGATE_MODE_WALK = "walking";
    /**
     * Name of the private SharedPreferences file that holds the tag of the last map the user
     * picked.
     */
    private static final String MAP_CACHE_NAME = "MapNavigationUtil";
    private static final String AUTONAVI_MAP_TAG = "autonavi";
    private static final String BAIDU_MAP_TAG = "baidu";
    private static final String GOOGLE_MAP_TAG = "google";
    /**
     * Preference key under which saveSelectMap writes one of the three map tags and
     * addLastMapToTop reads it back.
     */
    private static final String MAP_TAG = "map_type_tag";
    /**
     * Static and overwritten on every getInstance call, so every launch and dialog uses the
     * context passed most recently.
     */
    private static Context mContext;
    /**
     * Only OverseaNav changes list building, because it drops AutoNavi, so any other value behaves
     * like NormalNav except for which empty-list toast getStrings shows.
     */
    public static int NormalNav = 1;//跳转到国内地图
    public static int OverseaNav = 2;//跳转到海外的地图
    /**
     * Created eagerly, so getInstance always returns this same object whatever context is passed.
     */
    @NonNull
    private static MapNavigationUtil instance = new MapNavigationUtil();
    /**
     * Initialized at class load from FoundationContextHolder's context, so that context must exist
     * before this class is first touched.
     */
    private static final SharedPreferences mapCacheSettings = FoundationContextHolder.getContext().getSharedPreferences(MAP_CACHE_NAME, Context.MODE_PRIVATE);
    /**
     * One shared editor, used only by saveSelectMap.
     */
    private static final SharedPreferences.Editor mapCacheSettingsEditor = mapCacheSettings.edit();
    private final String NAV_GOOGLE_MAP_NAME = "GoogleMap";
    private final String NAV_GAODE_MAP_NAME = "AMap";
    private final String NAV_BAIDU_MAP_NAME = "BaiduMap";
    /**
     * 需求 地图导航 版本号
     */
    private static final double AUTO_NAVI_SUPPORT_MIN_VERSION_NO = 413;


    /**
     * 支持导航的高德地图最低 versionCode
     */
    private static final double AUTO_NAVI_SUPPORT_MIN_VERSION_CODE = 153;


    /**
     * Rebuilt by initialMapList on each popMapNavigationDialog call, and its order is the order of
     * the dialog items, so a clicked index is looked up directly here.
     */
    @NonNull
    private ArrayList<CMapModel> mMapList = new ArrayList<>();

    /**
     * Empty until initLanguage runs, so before that every localized lookup (names, tips, default
     * point labels) yields null.
     */
    private Map<String, String> mLanguageMap = new HashMap<>();

    /**
     * Stores the caller's map and proxy by reference without copying; if this is never called,
     * popMapNavigationDialog returns without showing anything once it reaches the proxy check.
     */
    public void initLanguage(Map<String, String> paramMap, CTMapAlertDialogProxy proxy) {
        mLanguageMap = paramMap;
        mCTMapAlertDialogProxy = proxy;
    }

    /**
     * External dialog implementation that shows the item names and reports the tapped index back.
     */
    private CTMapAlertDialogProxy mCTMapAlertDialogProxy;


    /**
     * Private so the single eager instance is the only one.
     */
    private MapNavigationUtil() {
    }

    /**
     * @param context 当前 app Context
     * @return MapNavigationUtil 实例化
     */
    @NonNull
    public static MapNavigationUtil getInstance(Context context) {
        // The context is kept for later startActivity and isAppInstalled calls, which is why it
        // must be set before opening the dialog.
        mContext = context;
        return instance;
    }

    /**
     * 用百度地图进行导航
     *
     * @param startPosition 起点经纬度（小数点格式）
     * @param startName     起点名称
     * @param destPosition  终点经纬度（小数点格式）
     * @param destName      终点名称
     * @param coord_type    坐标类型
     * @param navigataMode  导航模式，可选项
     */
    private void openBaiduMap(@Nullable IBULatLng startPosition, @Nullable String startName,
                              @Nullable IBULatLng destPosition, @Nullable String destName
            , String coord_type, @Nullable String navigataMode) {
        // With neither point there is nothing to show, so it returns without a toast.
        if (startPosition == null && destPosition == null) {
            return;
        }
        Intent intent = null;
        try {

            // set intentUri
            StringBuilder intentUri = new StringBuilder();
            // Two points give a route request, and one point gives a marker request.
            if (startPosition != null && destPosition != null) {// 路线规划
                //起点或终点名称为空时使用默认文案
                if (StringUtil.emptyOrNull(startName)) {
                    // Missing names fall back to localized "start"/"end" labels, since the route
                    // URI always carries a name for each end.
                    startName = mLanguageMap.get("key_hotel_map_start_point");
                }
                if (StringUtil.emptyOrNull(destName)) {
                    destName = mLanguageMap.get("key_hotel_map_end_point");
                }
                intentUri.append("intent://map/direction?");
                intentUri.append("origin=").append("latlng:").append(startPosition.getLatitude()).append(",").append(startPosition.getLongitude());
                intentUri.append("|name:").append(Uri.encode(startName));
                intentUri.append("&destination=").append("latlng:").append(destPosition.getLatitude()).append(",").append(destPosition.getLongitude());
                intentUri.append("|name:").append(Uri.encode(destName));
                // A null or empty mode defaults to driving.
                intentUri.append(String.format("&mode=%s", navigataMode == null || navigataMode.isEmpty() ? NAVIGATE_MODE_DRIV : navigataMode));
            } else {// 位置标注
                // Only one point is non-null here, and the title prefers startName whenever it is
                // not null.
                IBULatLng position = startPosition != null ? startPosition : destPosition;
                String locTitle = startName != null ? startName : destName;

                if (position != null) {
                    intentUri.append("intent://map/marker?location=").append(position.getLatitude()).append(",").append(position.getLongitude());
                }
                // The same encoded title fills both title and content, and both are omitted when
                // it is null or empty.
                if (!StringUtil.emptyOrNull(locTitle)) {
                    intentUri.append("&title=").append(Uri.encode(locTitle)).append("&content=").append(Uri.encode(locTitle));
                }
            }
            // Defaults to gcj02 when the caller gives no coordinate system.
            if (!StringUtil.emptyOrNull(coord_type)) {
                intentUri.append("&coord_type=");
                intentUri.append(coord_type);
            } else {
                intentUri.append("&coord_type=gcj02");
            }
            // The #Intent;scheme=…;package=…;end tail makes Intent.parseUri below turn the string
            // into an Intent aimed at the Baidu package.
            intentUri.append("&src=" + "ctrip|ctripWiress#Intent;" + "scheme=bdapp" + ";package=" + PACKAGE_BAIDU_MAP_NAME + ";end");
            LogUtil.d("baidu intentUri" + intentUri.toString());
            // parseUri can throw on a malformed string, and startActivity throws if no activity
            // matches; both land in the catch and show the not-supported toast.
            intent = Intent.parseUri(intentUri.toString(), 0);
            // NEW_TASK lets startActivity work when mContext is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            CommonUtil.showToast(mLanguageMap.get("key_hotel_map_navigation_not_support_tip"));

        }
    }

    /**
     * Converts the caller's coordinate enum into Baidu's coord_type string before delegating.
     */
    private void openBaiduMapProxy(@Nullable IBULatLng startPosition, @Nullable String startName,
                                   @Nullable IBULatLng destPosition, @Nullable String destName
            , CtripLatLng.CTLatLngType latLngType, String navigateMode) {
        try {
            String cooType;
            // COMMON maps to gcj02 and BAIDU to bd09ll, and every other value, including null,
            // maps to wgs84.
            if (latLngType == CtripLatLng.CTLatLngType.COMMON) {//国内的
                cooType = "gcj02";

            } else if (latLngType == CtripLatLng.CTLatLngType.BAIDU) {
                cooType = "bd09ll";
            } else {
                cooType = "wgs84";
            }
            openBaiduMap(startPosition, startName, destPosition, destName, cooType, navigateMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 用Google地图进行导航
     *
     * @param startPosition 起点经纬度（小数点格式）
     * @param startName     起点名称
     * @param destPosition  终点经纬度（小数点格式）
     * @param destName      终点名称
     * @param navigateMode  导航模式，可选项
     */
    private void openGoogleMap(@Nullable IBULatLng startPosition, @Nullable String startName,
                               @Nullable IBULatLng destPosition, @Nullable String destName
            , @Nullable String navigateMode) {
        // Returns silently when both points are missing, as the Baidu path does.
        if (startPosition == null && destPosition == null) {
            return;
        }
        // set intentUri
        StringBuilder intentUri = new StringBuilder();
        if (startPosition != null && destPosition != null) {// 路线规划
            // A route uses the web maps URL with saddr/daddr, which the explicit component below
            // opens inside the Maps app.
            intentUri.append("http://maps.google.com/maps?");
            intentUri.append("saddr=").append(startPosition.getLatitude()).append(",").append(startPosition.getLongitude());
            intentUri.append("&daddr=").append(destPosition.getLatitude()).append(",").append(destPosition.getLongitude());
            // The mode is passed through unchanged, for example "walking" gives
            // &directionsmode=walking, and it is omitted when empty.
            if (!StringUtil.emptyOrNull(navigateMode)) {
                intentUri.append(String.format("&directionsmode=%s", navigateMode));
            }
        } else {// 位置标注
            // Marker case: a geo: URI at the one available point, with a q= label taken from
            // startName first and otherwise from destName.
            IBULatLng position = startPosition != null ? startPosition : destPosition;
            double lat = position.getLatitude();
            double lon = position.getLongitude();
            intentUri.append("geo:").append(lat).append(",").append(lon);
            String text;
            if (!StringUtil.emptyOrNull(startName)) {
                text = startName;
                intentUri.append("?").append("q=").append(Uri.encode(text));
            } else if (!StringUtil.emptyOrNull(destName)) {
                text = destName;
                intentUri.append("?").append("q=").append(Uri.encode(text));
            }
        }
        // The URI is parsed here, outside the try, so only the launch itself is guarded.
        Intent goole_map
                = new Intent(Intent.ACTION_VIEW,
                Uri.parse(intentUri.toString()));
        goole_map.addFlags(0);
        // An explicit class name targets Google Maps directly, so no chooser appears.
        goole_map.setClassName(PACKAGE_GOOGLE_MAP_NAME,
                "com.google.android.maps.MapsActivity");
        // If Maps is missing or that activity cannot be started, the failure is logged and the
        // not-supported toast is shown.
        try{
            mContext.startActivity(goole_map);
        }catch (Exception e){
            LogUtil.e("start google map exception:" + e);
            CommonUtil.showToast(mLanguageMap.get("key_hotel_map_navigation_not_support_tip"));
        }

    }


    /**
     * 用高德地图进行导航
     *
     * @param startPosition 起点经纬度（小数点格式）
     * @param startName     起点名称
     * @param destPosition  终点经纬度（小数点格式）
     * @param destName      终点名称
     * @param navigateMode  导航模式，可选项
     */
    private void openAutoNaviMap(@Nullable IBULatLng startPosition, @Nullable String startName,
                                 @Nullable IBULatLng destPosition, @Nullable String destName
            , @Nullable String navigateMode) {
        // Nothing to show without any point.
        if (startPosition == null && destPosition == null) {
            return;
        }
        try {

            // Returns 0 when the app is not installed, so an absent app fails the gate below.
            double versionNo = getVersionCode(mContext, PACKAGE_AUTONAVI_MAP_NAME);
            LogUtil.d("versionNo:" + versionNo);
            // Example: versionCode 152 is below the minimum of 153, so only the not-supported
            // toast is shown and no URI is built.
            if (versionNo < AUTO_NAVI_SUPPORT_MIN_VERSION_CODE) {
                CommonUtil.showToast(mLanguageMap.get("key_hotel_map_navigation_not_support_tip"));
            } else {

                int navi_type;
                StringBuilder intentUri = new StringBuilder();
                if (startPosition != null && destPosition != null) {// 路线规划
                    // Route URI with start/end coordinates and names, using the localized default
                    // labels when a name is empty.
                    intentUri.append("androidamap://route").append("?sourceApplication=ctrip");
                    intentUri.append("&slat=").append(startPosition.getLatitude()).append("&slon=").append(startPosition.getLongitude());
                    intentUri.append("&sname=").append(Uri.encode(StringUtil.emptyOrNull(startName) ? mLanguageMap.get("key_hotel_map_start_point") : startName));
                    intentUri.append("&dlat=").append(destPosition.getLatitude()).append("&dlon=").append(destPosition.getLongitude());
                    intentUri.append("&dname=").append(Uri.encode(StringUtil.emptyOrNull(destName) ? mLanguageMap.get("key_hotel_map_end_point") : destName));
                } else {// 位置标注
                    // Marker URI for whichever single point exists, with poiname added only when
                    // that point's own name is non-empty.
                    intentUri.append("androidamap://viewMap?sourceApplication=ctrip");
                    if (startPosition != null) {
                        String locTitle = startName;
                        if (!StringUtil.emptyOrNull(locTitle)) {
                            intentUri.append("&poiname=").append(Uri.encode(locTitle));
                        }
                        intentUri.append("&lat=").append(startPosition.getLatitude()).append("&lon=").append(startPosition.getLongitude());
                    } else {
                        String locTitle = destName;
                        if (!StringUtil.emptyOrNull(locTitle)) {
                            intentUri.append("&poiname=").append(Uri.encode(locTitle));
                        }
                        intentUri.append("&lat=").append(destPosition.getLatitude()).append("&lon=").append(destPosition.getLongitude());
                    }
                }

                // Fixed dev and m flags are appended to both route and marker URIs.
                intentUri.append("&dev=0&m=0");

                // t defaults to 2 (driving), while transit gives 1 and walking gives 4, matched
                // case-insensitively, so "Walking" gives &t=4.
                navi_type = 2;
                if (navigateMode != null && !navigateMode.isEmpty()) {
                    if (NAVIGATE_MODE_TRANS.equalsIgnoreCase(navigateMode)) {
                        navi_type = 1;// 公交
                    } else if (NAVIGATE_MODE_WALK.equalsIgnoreCase(navigateMode)) {
                        navi_type = 4;// 步行
                    }
                }

                intentUri.append("&t=").append(navi_type);

                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(intentUri.toString()));
                intent.addCategory("android.intent.category.DEFAULT");
                // setPackage limits resolution to AutoNavi, so if it cannot handle the URI the
                // exception is caught and the toast is shown.
                intent.setPackage(PACKAGE_AUTONAVI_MAP_NAME);
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            LogUtil.e("start auto naviMap exception:" + e);
            CommonUtil.showToast(mLanguageMap.get("key_hotel_map_navigation_not_support_tip"));

        }

    }

    /**
     * Builds the list in this order: the last-used map first if still installed, then AutoNavi
     * (not for overseas), Baidu, then Google.
     */
    private void initialMapList(int nav_type) {
        mMapList = new ArrayList<>();
        // The returned tag is used below to skip the map already placed first, so it never appears
        // twice.
        String tag = addLastMapToTop(nav_type);
        // Overseas navigation never lists AutoNavi.
        if (nav_type != OverseaNav) {
            if (DeviceUtil.isAppInstalled(mContext, PACKAGE_AUTONAVI_MAP_NAME) && !AUTONAVI_MAP_TAG.equals(tag)) {
                CMapModel map = new CMapModel();
                map.setName(mLanguageMap.get("key_hotel_map_gaode_name"));
                map.setTag(AUTONAVI_MAP_TAG);
                mMapList.add(map);
            }
        }
        if (DeviceUtil.isAppInstalled(mContext, PACKAGE_BAIDU_MAP_NAME) && !BAIDU_MAP_TAG.equals(tag)) {
            CMapModel map = new CMapModel();
            map.setName(mLanguageMap.get("key_hotel_map_baidu_name"));
            map.setTag(BAIDU_MAP_TAG);
            mMapList.add(map);
        }
        if (DeviceUtil.isAppInstalled(mContext, PACKAGE_GOOGLE_MAP_NAME) && !GOOGLE_MAP_TAG.equals(tag)) {
            CMapModel map = new CMapModel();
            map.setName(mLanguageMap.get("key_hotel_map_google_name"));
            map.setTag(GOOGLE_MAP_TAG);
            mMapList.add(map);
        }

    }

    /**
     * Returns the stored tag even when that app is no longer installed; in that case nothing is
     * added here, and the checks in initialMapList also skip it.
     */
    @Nullable
    private String addLastMapToTop(int nav_type) {
        // An empty default means no saved choice, and "" matches no tag, so every installed map is
        // then listed in default order.
        String tag = mapCacheSettings.getString(MAP_TAG, "");
        if (!StringUtil.emptyOrNull(tag)) {
            if (tag.equals(BAIDU_MAP_TAG)) {
                if (DeviceUtil.isAppInstalled(mContext, PACKAGE_BAIDU_MAP_NAME)) {
                    CMapModel map = new CMapModel();
                    map.setName(mLanguageMap.get("key_hotel_map_baidu_name"));
                    map.setTag(BAIDU_MAP_TAG);
                    mMapList.add(map);
                }
            } else if (nav_type != OverseaNav && tag.equals(AUTONAVI_MAP_TAG)) {
                if (DeviceUtil.isAppInstalled(mContext, PACKAGE_AUTONAVI_MAP_NAME)) {
                    CMapModel map = new CMapModel();
                    map.setName(mLanguageMap.get("key_hotel_map_gaode_name"));
                    map.setTag(AUTONAVI_MAP_TAG);
                    mMapList.add(map);
                }
            } else if (tag.equals(GOOGLE_MAP_TAG)) {
                if (DeviceUtil.isAppInstalled(mContext, PACKAGE_GOOGLE_MAP_NAME)) {
                    CMapModel map = new CMapModel();
                    map.setName(mLanguageMap.get("key_hotel_map_google_name"));
                    map.setTag(GOOGLE_MAP_TAG);
                    mMapList.add(map);
                }
            }
        }
        return tag;
    }

    /**
     * 弹出调用地图进行导航的选择框
     *
     * @param startData    起点经纬度数据
     * @param startName    起点名称
     * @param destData     终点经纬度数据
     * @param destName     终点名称
     * @param businessType 海外导航时不提供高德地图
     */
    public void popMapNavigationDialog(@NonNull final Bundle startData, @Nullable String startName,
                                       @NonNull final Bundle destData, @Nullable String destName,
                                       int businessType, CtripLatLng.CTLatLngType latLngType, String navigateType) {
        // The list is rebuilt before the early-return checks, so mMapList always reflects this
        // call.
        initialMapList(businessType);
        String[] items;
        // getStrings returns null when no map is installed (after its toast) or when the Activity
        // is finishing, and then no dialog is shown.
        if ((items = getStrings(businessType)) == null) {
            return;
        }
        // Bundle.size() counts entries, so two empty Bundles end the call without a dialog.
        if (startData.size() <= 0 && destData.size() <= 0) {
            return;
        }
        // Without a proxy from initLanguage there is no way to show the dialog, so it returns
        // silently.
        if (mCTMapAlertDialogProxy == null) return;
        mCTMapAlertDialogProxy.showDialog(mContext, items, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int whichButton) {
                LogUtil.d("onItemSelected message");
                LogUtil.d("onItemSelected=" + whichButton);
                // Guards against an index beyond the list captured by this click.
                if (whichButton < mMapList.size()) {
                    CMapModel mapModel = mMapList.get(whichButton);
                    if (BAIDU_MAP_TAG.equals(mapModel.getTag())) {
                        // Bundle.getDouble yields 0.0 for a missing key; points that
                        // GeoUtils.isValidLatLng rejects are passed as null, so a one-sided input
                        // becomes a marker instead of a route.
                        IBULatLng startPoint = new IBULatLng(startData.getDouble(PARAM_LAT_STRING),
                                startData.getDouble(PARAM_LON_STRING));
                        IBULatLng destPoint = new IBULatLng(destData.getDouble(PARAM_LAT_STRING),
                                destData.getDouble(PARAM_LON_STRING));

                        openBaiduMapProxy(GeoUtils.isValidLatLng(startPoint) ? startPoint : null, startName,
                                GeoUtils.isValidLatLng(destPoint) ? destPoint : null, destName
                                , latLngType, navigateType);
                        // The tag is saved after the open call returns, even if that call only
                        // showed the not-supported toast, because the open methods catch their own
                        // exceptions.
                        if (mapModel.getTag() != null && !mapModel.getTag().isEmpty()) {
                            saveSelectMap(mapModel.getTag());
                        }
                    } else if (GOOGLE_MAP_TAG.equals(mapModel.getTag())) {
                        // Google reads the _google keys, so the caller can supply separate
                        // coordinates for Google than for Baidu and AutoNavi.
                        IBULatLng startPoint = new IBULatLng(startData.getDouble(PARAM_LAT_STRING_GOOGLE),
                                startData.getDouble(PARAM_LON_STRING_GOOGLE));
                        IBULatLng destPoint = new IBULatLng(destData.getDouble(PARAM_LAT_STRING_GOOGLE),
                                destData.getDouble(PARAM_LON_STRING_GOOGLE));
                        openGoogleMap(GeoUtils.isValidLatLng(startPoint) ? startPoint : null, startName,
                                GeoUtils.isValidLatLng(destPoint) ? destPoint : null, destName
                                , navigateType);
                        if (mapModel.getTag() != null && !mapModel.getTag().isEmpty()) {
                            saveSelectMap(mapModel.getTag());
                        }
                    } else if (AUTONAVI_MAP_TAG.equals(mapModel.getTag())) {
                        // AutoNavi reads the same keys as Baidu, but takes no coordinate type and
                        // is given the raw values.
                        IBULatLng startPoint = new IBULatLng(startData.getDouble(PARAM_LAT_STRING),
                                startData.getDouble(PARAM_LON_STRING));
                        IBULatLng destPoint = new IBULatLng(destData.getDouble(PARAM_LAT_STRING),
                                destData.getDouble(PARAM_LON_STRING));
                        openAutoNaviMap(GeoUtils.isValidLatLng(startPoint) ? startPoint : null, startName,
                                GeoUtils.isValidLatLng(destPoint) ? destPoint : null, destName
                                , navigateType);
                        if (mapModel.getTag() != null && !mapModel.getTag().isEmpty()) {
                            saveSelectMap(mapModel.getTag());
                        }
                    }
                }
            }
        });

    }

    /**
     * Copies names in mMapList order so a dialog index equals a list index.
     */
    @Nullable
    private String[] getStrings(int nav_type) {
        String[] items;
        // An empty list shows the overseas or domestic "no map" tip, and any other nav_type
        // returns null with no toast.
        if (mMapList.size() == 0) {
            if (nav_type == OverseaNav) {
                CommonUtil.showToast(mLanguageMap.get("key_hotel_map_no_google_map_tip"));
            } else if (nav_type == NormalNav) {
                CommonUtil.showToast(mLanguageMap.get("key_hotel_map_no_map_tip"));
            }
            return null;
        }
        items = new String[mMapList.size()];
        int i = 0;

        for (CMapModel item : mMapList) {
            items[i] = item.getName();
            i++;
        }
        // Refuses to produce items for a finishing Activity, since showing a dialog on it would
        // fail.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (activity.isFinishing()) {
                return null;
            }
        }
        return items;
    }

    /**
     * Persists the chosen tag so addLastMapToTop puts that map first next time.
     */
    private void saveSelectMap(String tag) {

        mapCacheSettingsEditor.putString(MAP_TAG, tag);
        // commit writes synchronously before returning, so the next dialog already sees the new
        // tag.
        mapCacheSettingsEditor.commit();

    }

    /*
     * 获取版本号
     *
     */
    private double getVeisonName(@NonNull Context context, String packageName) {
        //获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // Turns versionName into a number by removing dots, for example "7.2.1" becomes 721.0.
        PackageInfo packInfo = null;
        String version = "";
        // Stays 0 when the package is missing or has no version name.
        double no = 0;
        try {
            packInfo = packageManager.getPackageInfo(packageName, 0);
            version = packInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (!StringUtil.emptyOrNull(version)) {
            no = Double.parseDouble(version.replace(".", ""));
        }

        return no;
    }

    /**
     * Returns the installed versionCode of the package, or 0 when it is not installed.
     */
    private int getVersionCode(@NonNull Context context, String packageName) {
        //获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        int version = 0;
        try {
            packInfo = packageManager.getPackageInfo(packageName, 0);
            version = packInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 地图的起始点的key值  FROM TO
     */
    public static final String PARAM_LAT_STRING = "mGeoLatStr";
    public static final String PARAM_LON_STRING = "mGeoLongStr";

    /**
     * Separate Bundle keys read only for the Google Maps branch.
     */
    public static final String PARAM_LAT_STRING_GOOGLE = "mGeoLatStr_google";
    public static final String PARAM_LON_STRING_GOOGLE = "mGeoLongStr_google";

    /**
     * Supplied through initLanguage; it must show items in order and report the tapped index to
     * the listener.
     */
    public interface CTMapAlertDialogProxy {
        void showDialog(Context context, String[] items, OnItemSelectedListener listener);
    }

    /**
     * Receives the zero-based index of the tapped item, which is matched against mMapList.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int whichButton);
    }

    /**
     * Callback type taking a map tag.
     */
    public interface OnMapSelectedCallback {
        void selectedMapCallback(String mapTag);
    }


}
