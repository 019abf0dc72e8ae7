/*
 * Opens coordinates or addresses in an external map app through a geo: URI, checks whether a
 * coordinate pair is usable, and picks a coordinate system from the map provider and region. The
 * region checks pass longitude first to CTLocationUtil. convertGeoType uses them to choose between
 * the GCJ-02 and WGS-84 conversions on the given point.
 */
package ctrip.android.map.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.model.IBULatLng;
import ctrip.android.map.model.MapType;

import java.util.Locale;

public class GeoUtils
{
    static final double LN2 = 0.6931471805599453;
    static final int GLOBE_WIDTH = 256;

    public static void openMap2Navigate(@NonNull Context context, String address) {
        try {
            // An address is placed after geo:0,0?q= as a search query. Any failure, such as no app
            // to handle the intent, is caught and printed.
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(String.format(Locale.US, "geo:0,0?q=%s", address)));
            context.startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void openMap2Navigate(@NonNull Context context, double lat, double lng) {
        try {
            // Locale.US makes %f use a dot as the decimal separator. %f prints six decimal places,
            // so 31.2 becomes 31.200000.
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(String.format(Locale.US, "geo:%f,%f", lat, lng)));
            context.startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void openMap2Navigate(@NonNull Context context, double lat, double lng, String label){
        // Builds a query such as geo:0,0?q=31.2,121.5(Hotel). If the coordinates fail
        // isValidLatLng, only the label is added. If both are missing, the query is left empty.
        StringBuilder builder = new StringBuilder("geo:0,0?q=");
        if(isValidLatLng(lat,lng)){
            builder.append(lat).append(",").append(lng);
        }
        if(!TextUtils.isEmpty(label)){
            builder.append("(").append(label).append(")");
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(builder.toString()));
            context.startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static boolean isValidLatLng(double lat, double lng){
        // Rejects (0,0) and (-1,-1) as placeholder pairs, along with latitudes outside ±90 and
        // longitudes outside ±180. For example, (0,5) passes but (0,0) fails.
        return !((lat == -1 && lng == -1) || (lat == 0 && lng == 0)
                || (lat > 90)
                || (lat < -90)
                || (lng > 180)
                || (lng < -180));
    }

    public static boolean isValidLatLng(@Nullable IBULatLng hotelLatLng) {
        if(hotelLatLng == null){
            return false;
        }
        return isValidLatLng(hotelLatLng.getLatitude(),hotelLatLng.getLongitude());
    }

    public static CtripMapLatLng convertGeoType(CtripMapLatLng hotelLatLng,
        MapType mapType) {
        // Changes the given object in place and returns that same instance. Map types other than
        // GOOGLE and GAODE return the point unchanged.
        if (hotelLatLng == null) {
            return null;
        }
        if (mapType == MapType.GOOGLE) {
            // For Google, only mainland points use GCJ-02. For Gaode, Hong Kong and Macau points
            // also use GCJ-02. All other points use WGS-84.
            if (isMainlandLocation(hotelLatLng)) {
                hotelLatLng.convertGCJ02LatLng();
            } else {
                hotelLatLng.convertWGS84LatLng();
            }
        } else if(mapType == MapType.GAODE) {
            if (!isMainlandLocation(hotelLatLng) && !isHongkongLocation(
                hotelLatLng) && !isMacauLocation(hotelLatLng)) {
                hotelLatLng.convertWGS84LatLng();

            } else {
                hotelLatLng.convertGCJ02LatLng();
            }
        }
        return hotelLatLng;
    }

    public static boolean isMainlandLocation(CtripMapLatLng latLng) {
        // The latLng must not be null, since reading its longitude would throw a
        // NullPointerException.
        CTCoordinate2D ctCoordinate2D = new CTCoordinate2D(
                latLng.getLongitude(), latLng.getLatitude());
        return CTLocationUtil.isMainlandLocation(ctCoordinate2D);
    }

    public static boolean isHongkongLocation(CtripMapLatLng latLng) {
        CTCoordinate2D ctCoordinate2D = new CTCoordinate2D(
                latLng.getLongitude(), latLng.getLatitude());
        return CTLocationUtil.isHongkongLocation(ctCoordinate2D);
    }

    public static boolean isMacauLocation(CtripMapLatLng latLng) {
        CTCoordinate2D ctCoordinate2D = new CTCoordinate2D(
                latLng.getLongitude(), latLng.getLatitude());
        return CTLocationUtil.isMacauLocation(ctCoordinate2D);
    }
}
