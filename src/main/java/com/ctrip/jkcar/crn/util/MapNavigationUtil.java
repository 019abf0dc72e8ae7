package com.ctrip.jkcar.crn.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.ctrip.jkcar.crn.component.map.CtripLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lets the user pick one of the installed map apps and starts its navigation to the destination
 * (GCJ-02 coordinates in the destination bundle). Overseas navigation offers no AMap.
 */
public class MapNavigationUtil {

    public static final int NormalNav = 1;
    public static final int OverseaNav = 2;

    private static final String BAIDU_MAP = "com.baidu.BaiduMap";
    private static final String AMAP = "com.autonavi.minimap";
    private static final String GOOGLE_MAP = "com.google.android.apps.maps";

    public interface OnMapSelectedCallback {
        void selectedMapCallback(String selectedMap);
    }

    private final Activity activity;

    private MapNavigationUtil(Activity activity) {
        this.activity = activity;
    }

    public static MapNavigationUtil getInstance(Activity activity) {
        return new MapNavigationUtil(activity);
    }

    public void popMapNavigationDialog(String fromLongitude, String fromLatitude, String fromName,
                                       Bundle destData, final String destName, int navType,
                                       CtripLatLng.CTLatLngType latLngType, final String navigateMode,
                                       final OnMapSelectedCallback callback) {
        final String lat = destData.getString("mGeoLatStr");
        final String lng = destData.getString("mGeoLongStr");
        final List<String> packages = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        addIfInstalled(packages, names, BAIDU_MAP, "百度地图");
        if (navType != OverseaNav) {
            addIfInstalled(packages, names, AMAP, "高德地图");
        }
        addIfInstalled(packages, names, GOOGLE_MAP, "Google地图");
        if (packages.isEmpty()) {
            Toast.makeText(activity, "未安装地图应用", Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.selectedMapCallback(null);
            }
            return;
        }
        new AlertDialog.Builder(activity)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String pkg = packages.get(which);
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(navigationUri(pkg, lat, lng, destName, navigateMode))).setPackage(pkg));
                        if (callback != null) {
                            callback.selectedMapCallback(names.get(which));
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) {
                            callback.selectedMapCallback(null);
                        }
                    }
                })
                .show();
    }

    private void addIfInstalled(List<String> packages, List<String> names, String pkg, String name) {
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
            packages.add(pkg);
            names.add(name);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    private static String navigationUri(String pkg, String lat, String lng, String destName, String mode) {
        String name = destName == null ? "" : Uri.encode(destName);
        if (BAIDU_MAP.equals(pkg)) {
            return String.format(Locale.US, "baidumap://map/direction?destination=name:%s|latlng:%s,%s&coord_type=gcj02&mode=%s", name, lat, lng, mode);
        } else if (AMAP.equals(pkg)) {
            return String.format(Locale.US, "androidamap://route?sourceApplication=jikecar&dlat=%s&dlon=%s&dname=%s&dev=0&t=%s", lat, lng, name, "walking".equals(mode) ? "2" : "0");
        }
        return String.format(Locale.US, "google.navigation:q=%s,%s&mode=%s", lat, lng, "walking".equals(mode) ? "w" : "d");
    }
}
