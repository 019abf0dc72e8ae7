/*
 * Chooses an installed map app (AutoNavi, Baidu or Google Maps) and launches route directions in
 * it, using an intent built from start and destination coordinates. Callers get the eagerly built
 * singleton from getInstance, which also stores the context that every later call uses.
 * popMapNavigationDialog stores the destination Bundle in mCoordsData, then navigationHandle
 * rebuilds mMapList from the installed apps. getStrings turns that list into dialog labels, and
 * the item listener maps the picked index back to a MapModel and calls the matching open method.
 * The picked map's tag is kept in SharedPreferences so the next list puts it first, while
 * openNavigation skips the dialog and launches a named map directly.
 */
package ctrip.business.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.foundation.FoundationContextHolder;
import com.ctrip.jkcar.widget.CtripAlertDialog;
import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图导航工具类
 */
public class MapNavigationUtil {
    /**
     * Installed maps in dialog order, rebuilt by each initialMapList call. The dialog listener
     * indexes into it, so position i must match label i from getStrings.
     */
    private ArrayList<MapModel> mMapList = new ArrayList<>();
    /**
     * Destination Bundle from the most recent openNavigation or popMapNavigationDialog call. The
     * dialog listener reads it only when the user picks, so it uses whatever bundle is stored at
     * that moment.
     */
    private Bundle mCoordsData;

    /**
     * Replaced on every getInstance call, so every intent launch, toast string lookup and install
     * check uses the last context passed in.
     */
    private static Context mContext;
    /**
     * Created at class load, so all callers share one mMapList and one mCoordsData.
     */
    private static MapNavigationUtil instance = new MapNavigationUtil();

    private static final double AUTO_NAVI_SUPPORT_MIN_VERSION_NO = 413.0;//最低支持的版本号
    /**
     * An AutoNavi versionCode below this makes openAutoNaviMap show the not-supported toast
     * instead of launching. For example, a versionCode of 150 is refused while 153 passes.
     */
    private static final double AUTO_NAVI_SUPPORT_MIN_VERSION_CODE = 153.0;//最低支持的versionCode

    private static final String BAIDU_MAP_NAME = "百度地图";
    private static final String AUTONAVI_MAP_NAME = "高德地图";
    private static final String GOOGLE_MAP_NAME = "系统地图";

    /**
     * Tags stored in mMapList items and written to preferences by saveSelectMap; addLastMapToTop
     * compares the stored value against exactly these strings.
     */
    private static final String BAIDU_MAP_TAG = "baidu";
    private static final String AUTONAVI_MAP_TAG = "autonavi";
    private static final String GOOGLE_MAP_TAG = "google";

    /**
     * Mode strings appended as-is to the Baidu and Google URIs; openAutoNaviMap translates them to
     * its numeric t parameter instead.
     */
    private final String NAVIGATE_MODE_TRANS = "transit"; // 公交
    private final String NAVIGATE_MODE_DRIV = "driving"; // 驾车
    private final String NAVIGATE_MODE_WALK = "walking"; // 步行

    /**
     * getStrings uses these business types only to pick which empty-list toast to show. The
     * five-argument popMapNavigationDialog picks OverseaNav for Taiwan or overseas destinations.
     */
    public static int NormalNav = 1; // 中国内进行调起地图
    public static int OverseaNav = 2; // 大陆之外进行调起地图

    /**
     * Names accepted by openNavigation, matched case-insensitively, and passed back through
     * OnMapSelectedCallback.
     */
    private final String NAV_GOOGLE_MAP_NAME = "GoogleMap";
    private final String NAV_GAODE_MAP_NAME = "AMap";
    private final String NAV_BAIDU_MAP_NAME = "BaiduMap";

    private static final String MAP_CACHE_NAME = "MapNavigationUtil";
    /**
     * Preference key holding the tag of the last map the user picked from the dialog.
     */
    private static final String MAP_TAG = "map_type_tag";
    private static final SharedPreferences mapCacheSettings;
    private static final SharedPreferences.Editor mapCacheSettingsEditor;

    static {
        // Opened once at class load from the application object, so the stored map choice does not
        // depend on the context passed to getInstance. One shared editor serves every
        // saveSelectMap call.
        mapCacheSettings = FoundationContextHolder.getApplication().getSharedPreferences(MAP_CACHE_NAME, Context.MODE_PRIVATE);
        mapCacheSettingsEditor = mapCacheSettings.edit();
    }

    private MapNavigationUtil() {
    }

    /**
     * 获取工具类的单例
     *
     * @param context
     * @return
     */
    public static MapNavigationUtil getInstance(Context context) {
        // Overwrites the shared static context on each call, so callers should pass the context
        // that will host the dialog. getStrings suppresses the dialog when this context is a
        // finishing Activity.
        mContext = context;
        return instance;
    }

    /**
     * 获取设备支持的地图列表，内部会进行初始化
     *
     * @return
     */
    public List<MapModel> getSupportedMap() {
        // Rebuilds the list first, so the result reflects apps installed right now, with the last
        // chosen map at index 0. The returned object is the field itself and is replaced by the
        // next rebuild.
        initialMapList(NormalNav);
        return mMapList;
    }

    /**
     * 选择百度地图进行导航
     *
     * @param fromLongitude 起点经度
     * @param fromLatitude  起点纬度
     * @param fromWhere     起点位置
     * @param toLongitude   终点经度
     * @param toLatitude    终点纬度
     * @param toWhere       终点位置
     */
    private void openBaiduMap(String fromLongitude, String fromLatitude, String fromWhere,
                              String toLongitude, String toLatitude, String toWhere, String navigateMode) {
        // Builds an Android intent: URI for a Baidu route and always declares gcj02 coordinates.
        // Coordinates go in latitude,longitude order although the parameters arrive longitude
        // first.
        Intent intent = null;
        try {
            StringBuffer intentUri = new StringBuffer();
            intentUri.append("intent://map/direction?origin=latlng:");
            // Example: fromLongitude 121.47 and fromLatitude 31.23 give
            // origin=latlng:31.23,121.47|name:起点 when fromWhere is empty. A non-empty name is
            // URI-encoded first.
            intentUri.append(fromLatitude + "," + fromLongitude);
            if (!TextUtils.isEmpty(fromWhere)) {
                intentUri.append("|name:" + Uri.encode(fromWhere));
            } else {
                intentUri.append("|name:起点");
            }
            intentUri.append("&destination=");
            intentUri.append("latlng:");
            intentUri.append(toLatitude + "," + toLongitude);
            if (!TextUtils.isEmpty(toWhere)) {
                intentUri.append("|name:" + Uri.encode(toWhere));
            } else {
                intentUri.append("|name:终点");
            }

            // A null or empty mode falls back to driving; any other string is passed through
            // unchecked.
            intentUri.append(String.format("&mode=%s", TextUtils.isEmpty(navigateMode) ? NAVIGATE_MODE_DRIV : navigateMode));

            intentUri.append("&coord_type=gcj02");

            intentUri.append("&src=ctrip|ctripWiress#Intent;");
            // Intent.getIntent parses the trailing #Intent;scheme=...;package=...;end part, which
            // sets the data scheme and restricts the intent to the Baidu package.
            intentUri.append("scheme=bdapp;package=com.baidu.BaiduMap;end");

            LogUtil.d("baidu intentUri" + intentUri.toString());
            // A failure building or launching the intent shows the "not supported" toast.
            intent = Intent.getIntent(intentUri.toString());
            // NEW_TASK lets the launch work from a non-Activity context such as the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            CommonUtil.showToast(mContext.getString(R.string.map_navigation_not_support_tip));
        }
    }

    /**
     * 选择百度地图进行导航
     *
     * @param fromLongitude 起点经度
     * @param fromLatitude  起点纬度
     * @param fromWhere     起点位置
     * @param toLongitude   终点经度
     * @param toLatitude    终点纬度
     * @param toWhere       终点位置
     * @param coord_type    坐标系，为空时使用gcj02
     */
    private void openBaiduMap(String fromLongitude, String fromLatitude, String fromWhere, String toLongitude,
                              String toLatitude, String toWhere, String coord_type, String navigataMode) {
        // Builds the same URI as the other overload, with two differences. The destination latlng
        // is added only when both coordinates are present, leaving just the name otherwise, and
        // coord_type comes from the caller.
        Intent intent = null;
        try {
            StringBuffer intentUri = new StringBuffer();
            intentUri.append("intent://map/direction?origin=latlng:");
            intentUri.append(fromLatitude + "," + fromLongitude);
            if (!TextUtils.isEmpty(fromWhere)) {
                intentUri.append("|name:" + Uri.encode(fromWhere));
            } else {
                intentUri.append("|name:起点");
            }
            intentUri.append("&destination=");
            if (!StringUtil.emptyOrNull(toLatitude) && !StringUtil.emptyOrNull(toLongitude)) {
                intentUri.append("latlng:");
                intentUri.append(toLatitude + "," + toLongitude);
            }
            if (!TextUtils.isEmpty(toWhere)) {
                intentUri.append("|name:" + Uri.encode(toWhere));
            } else {
                intentUri.append("|name:终点");
            }
            intentUri.append(String.format("&mode=%s", TextUtils.isEmpty(navigataMode) ? NAVIGATE_MODE_DRIV : navigataMode));

            // Example: openBaiduMapProxy passes bd09ll for BAIDU input. A null or empty value, as
            // openNavigation's coorType may supply, falls back to gcj02.
            if (!StringUtil.emptyOrNull(coord_type)) {
                intentUri.append("&coord_type=" + coord_type);
            } else {
                intentUri.append("&coord_type=gcj02");
            }

            intentUri.append("&src=ctrip|ctripWiress#Intent;");
            intentUri.append("scheme=bdapp;package=com.baidu.BaiduMap;end");
            LogUtil.d("baidu intentUri" + intentUri.toString());
            intent = Intent.getIntent(intentUri.toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            CommonUtil.showToast(mContext.getString(R.string.map_navigation_not_support_tip));
        }
    }

    /**
     * 获取 类型 转换成String 类型，表示对应的地图坐标系
     *
     * @param fromLongitude
     * @param fromLatitude
     * @param fromWhere
     * @param toLongitude
     * @param toLatitude
     * @param toWhere
     * @param latLngType
     */
    private void openBaiduMapProxy(String fromLongitude, String fromLatitude, String fromWhere,
                                   String toLongitude, String toLatitude,
                                   String toWhere, CtripLatLng.CTLatLngType latLngType, String navigateMode) {
        try {
            String cooType;
            // Maps the coordinate type to Baidu's coord_type value. COMMON gives gcj02, BAIDU
            // gives bd09ll, and every other value, including null, gives wgs84.
            if (latLngType == CtripLatLng.CTLatLngType.COMMON) {
                cooType = "gcj02";
            } else if (latLngType == CtripLatLng.CTLatLngType.BAIDU) {
                cooType = "bd09ll";
            } else {
                cooType = "wgs84";
            }
            openBaiduMap(fromLongitude, fromLatitude, fromWhere, toLongitude, toLatitude, toWhere, cooType, navigateMode);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 选择谷歌地图进行导航
     *
     * @param fromLongitude
     * @param fromLatitude
     * @param fromWhere
     * @param toLongitude
     * @param toLatitude
     * @param toWhere
     */
    private void openGoogleMap(String fromLongitude, String fromLatitude, String fromWhere,
                               String toLongitude, String toLatitude, String toWhere, String navigateMode) {
        // Without destination coordinates no intent is built and a general failure toast is shown
        // instead. Start coordinates are not checked.
        if (!TextUtils.isEmpty(toLatitude) && !TextUtils.isEmpty(toLongitude)) {
            StringBuffer intentUri = new StringBuffer();
            intentUri.append("http://maps.google.com/maps?");
            // Plain http maps URL with saddr and daddr in latitude,longitude order, e.g.
            // saddr=31.23,121.47&daddr=31.24,121.50.
            intentUri.append("saddr=" + fromLatitude + "," + fromLongitude);
            intentUri.append("&daddr=" + toLatitude + "," + toLongitude);
            // The mode is appended only when given; otherwise the app uses its own default.
            if (!TextUtils.isEmpty(navigateMode)) {
                intentUri.append(String.format("&directionsmode=%s", navigateMode));
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentUri.toString()));
            intent.addFlags(0);
            // Naming the Google Maps activity class explicitly keeps the URL from resolving to a
            // browser. If that activity is absent, startActivity throws and the catch shows the
            // not-supported toast.
            intent.setClassName("com.google.android.apps.maps",
                    "com.google.android.maps.MapsActivity");
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {
                LogUtil.e("start google map exception:" + e);
                CommonUtil.showToast(mContext.getString(R.string.map_navigation_not_support_tip));
            }
        } else {
            CommonUtil.showToast("导航信息获取失败，暂时无法导航，建议检查手机内存或者网络后再试");
        }
    }

    /**
     * 选择高德地图进行导航
     *
     * @param fromLongitude
     * @param fromLatitude
     * @param fromWhere
     * @param toLongitude
     * @param toLatitude
     * @param toWhere
     */
    private void openAutoNaviMap(String fromLongitude, String fromLatitude, String fromWhere,
                                 String toLongitude, String toLatitude, String toWhere, String navigateMode) {
        try {
            if (!TextUtils.isEmpty(toLatitude) && !TextUtils.isEmpty(toLongitude)) {
                LogUtil.d("toLatitude:" + toLatitude + "toLongitude:" + toLongitude);
                // getVersionCode returns 0 when the package is missing, which is below the
                // minimum. An uninstalled AutoNavi therefore also ends at the not-supported toast.
                double versionNo = getVersionCode(mContext, "com.autonavi.minimap");
                LogUtil.d("versionNo:" + versionNo);
                if (versionNo < AUTO_NAVI_SUPPORT_MIN_VERSION_CODE) {
                    CommonUtil.showToast(mContext.getString(R.string.map_navigation_not_support_tip));
                    return;
                }
                StringBuffer intentUri = new StringBuffer();
                intentUri.append("androidamap://route");
                intentUri.append("?sourceApplication=ctrip");
                // AutoNavi takes separate lat and lon fields. Empty names default to the start and
                // end labels before URI encoding.
                intentUri.append("&slat=" + fromLatitude + "&slon=" + fromLongitude);
                intentUri.append("&sname=" + Uri.encode(TextUtils.isEmpty(fromWhere) ? "起点" : fromWhere));
                intentUri.append("&dlat=" + toLatitude + "&dlon=" + toLongitude);
                intentUri.append("&dname=" + Uri.encode(TextUtils.isEmpty(toWhere) ? "终点" : toWhere));
                intentUri.append("&dev=0");
                intentUri.append("&m=0");
                // Translation example: transit gives t=1 and walking gives t=4. Driving, null,
                // empty or any unknown string keeps t=2, and matching ignores case.
                int mode = 2; // 1.公交；2.驾车；4.步行
                if (!TextUtils.isEmpty(navigateMode)) {
                    if (NAVIGATE_MODE_TRANS.equalsIgnoreCase(navigateMode)) {
                        mode = 1;
                    } else if (NAVIGATE_MODE_WALK.equalsIgnoreCase(navigateMode)) {
                        mode = 4;
                    }
                }
                intentUri.append("&t=" + mode);
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(intentUri.toString()));
                intent.addCategory("android.intent.category.DEFAULT");
                // setPackage restricts resolution of the androidamap scheme to the AutoNavi
                // package.
                intent.setPackage("com.autonavi.minimap");
                mContext.startActivity(intent);
            } else {
                CommonUtil.showToast("导航信息获取失败，暂时无法导航，建议检查手机内存或者网络后再试");
            }
        } catch (Exception e) {
            LogUtil.e("start auto naviMap exception:" + e);
            CommonUtil.showToast(mContext.getString(R.string.map_navigation_not_support_tip));
        }
    }

    /**
     * 初始化当前设备支持的地图列表
     *
     * @param businessType
     */
    private void initialMapList(int businessType) {
        // A fresh list is needed before addLastMapToTop, because that method appends the
        // remembered map to mMapList. The list must be empty for that map to land at index 0.
        mMapList = new ArrayList<>();
        // Returns the stored tag, and each check below skips that tag so the remembered map is not
        // listed twice. When the stored value matches none of the three tags, every installed map
        // is added in the order AutoNavi, Baidu, Google.
        String tag = addLastMapToTop();
        // Example: stored tag baidu with all three apps installed yields 百度地图, 高德地图, 系统地图.
        if (DeviceInfoUtil.isAppInstalled(mContext, "com.autonavi.minimap") && !tag.equals(AUTONAVI_MAP_TAG)) {// 高德地图
            MapModel model = new MapModel();
            model.setName(AUTONAVI_MAP_NAME);
            model.setTag(AUTONAVI_MAP_TAG);
            mMapList.add(model);
        }

        if (DeviceInfoUtil.isAppInstalled(mContext, "com.baidu.BaiduMap") && !tag.equals(BAIDU_MAP_TAG)) {// 百度地图
            MapModel baiduModel = new MapModel();
            baiduModel.setName(BAIDU_MAP_NAME);
            baiduModel.setTag(BAIDU_MAP_TAG);
            mMapList.add(baiduModel);
        }

        if (DeviceInfoUtil.isAppInstalled(mContext, "com.google.android.apps.maps") && !tag.equals(GOOGLE_MAP_TAG)) { // 谷歌地图
            MapModel googleModel = new MapModel();
            googleModel.setName(GOOGLE_MAP_NAME);
            googleModel.setTag(GOOGLE_MAP_TAG);
            mMapList.add(googleModel);
        }
    }

    private String addLastMapToTop() {
        // Reads the tag written by saveSelectMap. A missing key yields the default, which returns
        // immediately and adds nothing.
        String value = mapCacheSettings.getString(MAP_TAG, "");
        if (value == null || StringUtil.emptyOrNull(value)) {
            return value;
        }
        // The remembered map is added only if its app is still installed. If the app was removed,
        // nothing is added here and the caller's install checks leave it out too.
        if (value.equals(BAIDU_MAP_TAG)) {
            if (DeviceInfoUtil.isAppInstalled(mContext, "com.baidu.BaiduMap")) {
                MapModel baiduModel = new MapModel();
                baiduModel.setName(BAIDU_MAP_NAME);
                baiduModel.setTag(BAIDU_MAP_TAG);
                mMapList.add(baiduModel);
            }
        } else if (value.equals(AUTONAVI_MAP_TAG)) {
            if (DeviceInfoUtil.isAppInstalled(mContext, "com.autonavi.minimap")) {// 高德地图
                MapModel model = new MapModel();
                model.setName(AUTONAVI_MAP_NAME);
                model.setTag(AUTONAVI_MAP_TAG);
                mMapList.add(model);
            }
        } else if (value.equals(GOOGLE_MAP_TAG)) {
            if (DeviceInfoUtil.isAppInstalled(mContext, "com.google.android.apps.maps")) { // 谷歌地图
                MapModel googleModel = new MapModel();
                googleModel.setName(GOOGLE_MAP_NAME);
                googleModel.setTag(GOOGLE_MAP_TAG);
                mMapList.add(googleModel);
            }
        }
        // Returned even for an unrecognized value; in that case nothing was added and the caller
        // lists every installed map.
        return value;

    }

    /**
     * 根据传入的tag,开启导航
     *
     * @param type          地图类型
     * @param fromLongitude 起始点经度
     * @param fromLatitude  起始点纬度
     * @param fromWhere     起点位置
     * @param data          包含终点位置的Bundle
     * @param toWhere       终点位置
     * @param coorType      坐标系
     */
    public void openNavigation(String type, String fromLongitude, String fromLatitude, String fromWhere,
                               Bundle data, String toWhere, String coorType) {
        LogUtil.d("openNavigation params :" + type + " " + fromLongitude + " " + data);
        // Stored in the shared field, as the dialog paths do. A null or empty bundle makes the
        // call do nothing.
        mCoordsData = data;
        if (mCoordsData != null && mCoordsData.size() > 0) {
            // Type names match case-insensitively, and an unrecognized type launches nothing.
            // Unlike the dialog, this path reads mGeoLongStr and mGeoLatStr for every map and
            // passes no navigation mode, so each map uses its default. It also does not save the
            // choice.
            if (NAV_BAIDU_MAP_NAME.equalsIgnoreCase(type)) {// 百度地图
                openBaiduMap(fromLongitude, fromLatitude, fromWhere,
                        mCoordsData.getString("mGeoLongStr"),
                        mCoordsData.getString("mGeoLatStr"), toWhere, coorType, null);
            } else if (NAV_GOOGLE_MAP_NAME.equalsIgnoreCase(type)) {
                openGoogleMap(fromLongitude, fromLatitude, fromWhere,
                        mCoordsData.getString("mGeoLongStr"),
                        mCoordsData.getString("mGeoLatStr"), toWhere, null);
            } else if (NAV_GAODE_MAP_NAME.equalsIgnoreCase(type)) {
                openAutoNaviMap(fromLongitude, fromLatitude, fromWhere,
                        mCoordsData.getString("mGeoLongStr"),
                        mCoordsData.getString("mGeoLatStr"), toWhere, null);
            }
        }
    }

    /**
     * 弹出地图选择框
     *
     * @param fromLongitude
     * @param fromLatitude
     * @param fromWhere
     * @param coodrsDataBundle 所有经纬度的集合bundle, key值参照{mGeoLongStr,mGeoLatStr},
     *                         {mGeoLongStr_google, mGeoLatStr_google}, double string
     * @param toWhere
     */
    public void popMapNavigationDialog(String fromLongitude, String fromLatitude,
                                       String fromWhere, Bundle coodrsDataBundle, String toWhere) {
        // Defaults to domestic. Only a parseable Google coordinate pair in a non-empty bundle that
        // falls in Taiwan or overseas switches to OverseaNav.
        int naviType = NormalNav;
        if (coodrsDataBundle != null && coodrsDataBundle.size() > 0) {
            try {
                // A missing or non-numeric value throws here and the catch keeps NormalNav, so the
                // dialog still opens.
                double log_google = Double.valueOf(coodrsDataBundle.getString("mGeoLongStr_google"));
                double lat_google = Double.valueOf(coodrsDataBundle.getString("mGeoLatStr_google"));
                CTCoordinate2D coord = new CTCoordinate2D(log_google, lat_google, 10.0);
                // Longitude is passed to CTCoordinate2D before latitude, matching the order of the
                // parsed values.
                boolean isOversea = CTLocationUtil.isTaiwanLocation(coord) || CTLocationUtil.isOverseaLocation(coord);
                if (isOversea) { // 台湾或海外
                    naviType = OverseaNav;
                }
            } catch (Exception e) {
                e.printStackTrace();
                naviType = NormalNav;
            }
        }
        popMapNavigationDialog(fromLongitude, fromLatitude, fromWhere, coodrsDataBundle, toWhere, naviType);
    }

    /**
     * 按指定的经纬度类型弹出地图选择框
     *
     * @param fromLongitude
     * @param fromLatitude
     * @param fromWhere
     * @param coodrsDataBundle
     * @param toWhere
     * @param latLngType
     */
    public void popMapNavigationDialog(String fromLongitude, String fromLatitude, String fromWhere,
                                       Bundle coodrsDataBundle, String toWhere,
                                       CtripLatLng.CTLatLngType latLngType) {
        // Uses NormalNav whatever the destination, with an empty navigation mode and no callback.
        popMapNavigationDialog(fromLongitude, fromLatitude, fromWhere, coodrsDataBundle, toWhere, NormalNav, latLngType);
    }

    /**
     * 根据业务类型弹起不同的地图的导航选择框
     *
     * @param fromLongitude    起始点经度
     * @param fromLatitude     起始点纬度
     * @param fromWhere        起点位置
     * @param coodrsDataBundle 包含终点位置的Bundle
     * @param toWhere          终点位置
     * @param businessType     业务类型，目前有常规和海外
     */
    public void popMapNavigationDialog(String fromLongitude, String fromLatitude,
                                       String fromWhere, Bundle coodrsDataBundle, String toWhere, int businessType) {
        // Must be stored before navigationHandle, because the item listener reads mCoordsData
        // later, when the user picks.
        mCoordsData = coodrsDataBundle;
        navigationHandle(fromLongitude, fromLatitude, fromWhere, toWhere, businessType, null);
    }

    /**
     * 根据业务类型弹起不同的地图的导航选择框
     *
     * @param fromLongitude         起始点经度
     * @param fromLatitude          起始点纬度
     * @param fromWhere             起点位置
     * @param coodrsDataBundle      包含终点位置的Bundle
     * @param toWhere               终点位置
     * @param businessType          业务类型 常规和海外
     * @param latLngType            经纬度类型
     */
    public void popMapNavigationDialog(String fromLongitude, String fromLatitude,
                                       String fromWhere, Bundle coodrsDataBundle, String toWhere, int businessType,
                                       CtripLatLng.CTLatLngType latLngType) {
        popMapNavigationDialog(fromLongitude, fromLatitude, fromWhere,
                coodrsDataBundle, toWhere, businessType, latLngType, "", null);
    }

    public void popMapNavigationDialog(String fromLongitude, String fromLatitude,
                                       String fromWhere, Bundle coodrsDataBundle, String toWhere, int businessType,
                                       CtripLatLng.CTLatLngType latLngType, String navigateType, OnMapSelectedCallback callback) {
        // Routes to the handler that applies latLngType to Baidu's coord_type and reports the
        // selection through the callback.
        mCoordsData = coodrsDataBundle;
        navigationHandle(fromLongitude, fromLatitude, fromWhere, toWhere, businessType, latLngType, navigateType, callback);
    }

    /**
     * 根据业务类型进行弹起地图选择框，根据用户选择的地图打开对应的导航页面
     *
     * @param fromLongitude 起点经度
     * @param fromLatitude  起点纬度
     * @param fromWhere     起点位置信息
     * @param businessType  业务类型常规和海外
     */
    private void navigationHandle(String fromLongitude, String fromLatitude,
                                  String fromWhere, String toWhere, int businessType, String navigateType) {
        // Rebuilds mMapList now, so the labels from getStrings and the index the listener receives
        // refer to the same list.
        initialMapList(businessType);
        String[] items = getStrings(businessType);
        // Null means no map is installed, in which case a toast was already shown, or the Activity
        // is finishing; either way no dialog appears.
        if (items != null) {
            CtripAlertDialog.showAlert(mContext, null, items, null,
                    new CtripAlertDialog.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int whichButton) {
                            LogUtil.d("onItemSelected message");
                            // The index maps straight to an mMapList position; an index at or past
                            // its size launches nothing.
                            if (whichButton < mMapList.size()) {
                                MapModel model = mMapList.get(whichButton);
                                if (model.getTag()
                                        .equals(BAIDU_MAP_TAG)) {
                                    // With no destination bundle, the pick is silently ignored and
                                    // not remembered. Baidu here always gets gcj02, since this
                                    // handler has no latLngType.
                                    if (mCoordsData != null && mCoordsData.size() > 0) {
                                        openBaiduMap(fromLongitude, fromLatitude, fromWhere,
                                                mCoordsData.getString("mGeoLongStr"),
                                                mCoordsData.getString("mGeoLatStr"),
                                                toWhere, navigateType);
                                        // Saved after the launch attempt whether or not the launch
                                        // succeeded, since each open method catches its own
                                        // failures.
                                        saveSelectMap(model.getTag());
                                    }
                                } else if (model.getTag().equals(GOOGLE_MAP_TAG)) {
                                    if (mCoordsData != null && mCoordsData.size() > 0) {
                                        // Google reads the _google keys while Baidu and AutoNavi
                                        // read the plain ones, so the bundle must carry both pairs
                                        // for every map to work.
                                        openGoogleMap(fromLongitude, fromLatitude, fromWhere,
                                                mCoordsData.getString("mGeoLongStr_google"),
                                                mCoordsData.getString("mGeoLatStr_google"),
                                                toWhere, navigateType);
                                        saveSelectMap(model.getTag());
                                    }
                                } else if (model.getTag().equals(AUTONAVI_MAP_TAG)) {
                                    if (mCoordsData != null && mCoordsData.size() > 0) {
                                        openAutoNaviMap(fromLongitude, fromLatitude, fromWhere,
                                                mCoordsData.getString("mGeoLongStr"),
                                                mCoordsData.getString("mGeoLatStr"),
                                                toWhere, navigateType);
                                        saveSelectMap(model.getTag());
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 弹起地图选择框，增加了一个选择结果的回调，和上面的方法区别开
     *
     * @param fromLongitude
     * @param fromLatitude
     * @param fromWhere
     * @param toWhere
     * @param businessType
     * @param latLngType
     * @param navigateMode
     * @param callback
     */
    private void navigationHandle(String fromLongitude, String fromLatitude,
                                  String fromWhere, String toWhere, int businessType, CtripLatLng.CTLatLngType latLngType, String navigateMode,
                                  OnMapSelectedCallback callback) {
        // Same flow as the other navigationHandle, with two differences. Baidu goes through
        // openBaiduMapProxy, so latLngType decides coord_type, and the callback receives the
        // chosen map name.
        initialMapList(businessType);
        String[] items = getStrings(businessType);
        if (items != null) {
            CtripAlertDialog.showAlert(mContext, null, items, null,
                    new CtripAlertDialog.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int whichButton) {
                            LogUtil.d("onItemSelected message");
                            if (whichButton < mMapList.size()) {
                                MapModel model = mMapList.get(whichButton);
                                if (model.getTag()
                                        .equals(BAIDU_MAP_TAG)) {
                                    if (mCoordsData != null && mCoordsData.size() > 0) {
                                        openBaiduMapProxy(fromLongitude, fromLatitude, fromWhere,
                                                mCoordsData.getString("mGeoLongStr"),
                                                mCoordsData.getString("mGeoLatStr"),
                                                toWhere, latLngType, navigateMode);
                                        saveSelectMap(model.getTag());
                                        // Called after the launch attempt and the save, with the
                                        // NAV_ names rather than the dialog tags.
                                        if (callback != null) {
                                            callback.selectedMapCallback(NAV_BAIDU_MAP_NAME);
                                        }
                                    }
                                } else if (model.getTag().equals(GOOGLE_MAP_TAG)) {
                                    if (mCoordsData != null && mCoordsData.size() > 0) {
                                        openGoogleMap(fromLongitude, fromLatitude, fromWhere,
                                                mCoordsData.getString("mGeoLongStr_google"),
                                                mCoordsData.getString("mGeoLatStr_google"),
                                                toWhere, navigateMode);
                                        saveSelectMap(model.getTag());
                                        if (callback != null) {
                                            callback.selectedMapCallback(NAV_GOOGLE_MAP_NAME);
                                        }
                                    }

                                } else if (model.getTag().equals(AUTONAVI_MAP_TAG)) {
                                    if (mCoordsData != null && mCoordsData.size() > 0) {
                                        openAutoNaviMap(fromLongitude, fromLatitude, fromWhere,
                                                mCoordsData.getString("mGeoLongStr"),
                                                mCoordsData.getString("mGeoLatStr"),
                                                toWhere, navigateMode);
                                        saveSelectMap(model.getTag());
                                        if (callback != null) {
                                            callback.selectedMapCallback(NAV_GAODE_MAP_NAME);
                                        }
                                    }
                                }
                            } else {
                                // An index outside mMapList reports an empty name. A valid pick
                                // with an empty or null bundle calls the callback not at all.
                                if (callback != null) {
                                    callback.selectedMapCallback("");
                                }
                            }

                        }
                    });
        }
    }

    @Nullable
    private String[] getStrings(int businessType) {
        String[] items;
        // For an empty list, OverseaNav shows the Google-map tip and NormalNav the general no-map
        // tip. Any other business type shows nothing and still returns null.
        if (mMapList.size() == 0) {
            if (businessType == OverseaNav) {
                CommonUtil.showToast(mContext.getString(R.string.no_google_map_tip));
            } else if (businessType == NormalNav) {
                CommonUtil.showToast(mContext.getString(R.string.no_map_tip));
            }
            items = null;
        } else {
            // Labels are filled in list order, so label i names mMapList.get(i).
            items = new String[mMapList.size()];
            int index = 0;
            for (MapModel model : mMapList) {
                items[index] = model.getName();
                index++;
            }
            // A finishing Activity drops the labels, so no dialog is attached to it.
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                if (activity.isFinishing()) {
                    items = null;
                }
            }
        }
        return items;
    }

    /**
     * 保存用户选择的地图响应的标识
     *
     * @param mapTagValue 地图标识
     */
    private void saveSelectMap(String mapTagValue) {
        mapCacheSettingsEditor.putString(MAP_TAG, mapTagValue);
        // commit writes synchronously, so the next initialMapList already puts this map first.
        mapCacheSettingsEditor.commit();
    }

    private double getVeisonName(Context context, String packageName) {
        String version = "";
        double versionNo = 0;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(version)) {
            versionNo = Double.parseDouble(version.replace(".", ""));
        }
        return versionNo;
    }

    private int getVersionCode(Context context, String packageName) {
        // A package that is not installed leaves 0, which openAutoNaviMap treats as below its
        // minimum version code.
        int versionNo = 0;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionNo = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionNo;
    }

    /**
     * 用于地图导航结果的回调封装
     */
    public interface OnMapSelectedCallback {
        /**
         * Receives BaiduMap, GoogleMap or AMap after a launch attempt, or an empty string when the
         * picked index is outside the map list.
         */
        void selectedMapCallback(String MapName);
    }
}
