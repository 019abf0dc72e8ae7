/*
 * Converts points between the COMMON, GPS and BAIDU systems of CTLatLngType and the Baidu SDK's
 * LatLng, measures distances, parses coordinate strings, and adds or moves markers on a BaiduMap.
 * Every map-facing path first sends its point through convertCtripLatLngToBaidu, which picks the
 * COMMON or GPS converter by the point's type, so callers hand over typed points.
 * convertBaiduToAmap goes the other way by a closed formula, and CtripMarker.getPosition relies on
 * it. Both marker helpers log one action event for each marker they add.
 */
package ctrip.business.map;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;
import com.baidu.mapapi.utils.DistanceUtil;

import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.login.User;
import ctrip.business.map.CtripLatLng.CTLatLngType;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class CtripBaiduMapUtil {
	
	/**
	 * Used only in convertBaiduToAmap, where it scales y inside the sine correction and x inside
	 * the cosine correction.
	 */
	static final double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
	
	/**
	 * google 坐标系   火星坐标系
	 * @param ctripLatLng
	 */
	public static LatLng convertCtripLatLngToBaidu(CtripLatLng ctripLatLng)
    {
        // A BAIDU-typed point matches neither branch and is copied unchanged into a LatLng.
        if(null == ctripLatLng) return null;
        if(ctripLatLng.mCTLatLngType == CTLatLngType.COMMON){
        	return convertAmapToBaidu(ctripLatLng);
		}else if(ctripLatLng.mCTLatLngType == CTLatLngType.GPS){
			return convertGPSToBaidu(ctripLatLng);
		}
        return new LatLng(ctripLatLng.latitude,ctripLatLng.longitude);
    }
	
	public static LatLng convertAmapToBaidu(CtripLatLng amap){
		if(amap == null)
			return null;
		
		// This guard reads the type, while convertGPSToBaidu reads isBaiduLatLng. The two agree
		// only while that flag still matches the type set at construction.
		if(amap.mCTLatLngType == CTLatLngType.BAIDU){
			return  new LatLng(amap.latitude,amap.longitude);
		}
			
		LatLng sourceLatLng = new LatLng(amap.latitude,amap.longitude);
		CoordinateConverter converter  = new CoordinateConverter();
		// The SDK converter is fed in order: source system, then the point, then convert.
		converter.from(CoordType.COMMON);
		// sourceLatLng待转换坐标
		converter.coord(sourceLatLng);
		return converter.convert();
	}
	
	public static LatLng convertGPSToBaidu(CtripLatLng amap){
		if(amap == null)
			return null;
		
		if(amap.isBaiduLatLng){
			return  new LatLng(amap.latitude,amap.longitude);
		}
		
		LatLng sourceLatLng = new LatLng(amap.latitude,amap.longitude);
		CoordinateConverter converter  = new CoordinateConverter();
		converter.from(CoordType.GPS);
		// sourceLatLng待转换坐标
		converter.coord(sourceLatLng);
		return converter.convert();
	}

	public static String[] convertAmapStrLatLngToBaiduArray(String a_latitude,
			String a_longtitude) {
		CtripLatLng latLng = convertAmapStrLatLngToBaidu(a_latitude, a_longtitude);
		// Returns latitude first, then longitude, as decimal strings of the converted Baidu point.
		return new String[]{String.valueOf(latLng.latitude), String.valueOf(latLng.longitude)};
	}

	public static CtripLatLng convertAmapStrLatLngToBaidu(String a_latitude,String a_longtitude) {
		return convertAmapDoubleLatLngToBaidu(StringUtil.toDouble(a_latitude),StringUtil.toDouble(a_longtitude));
	}

	public static CtripLatLng convertAmapDoubleLatLngToBaidu(Double a_latitude,
			Double a_longtitude) {
		// A null argument throws NullPointerException here on unboxing.
		LatLng sourceLatLng = new LatLng(a_latitude.doubleValue(), a_longtitude.doubleValue());
		CoordinateConverter converter  = new CoordinateConverter();
		converter.from(CoordType.COMMON);
		// sourceLatLng待转换坐标
		converter.coord(sourceLatLng);
		LatLng desLatLng = converter.convert();
		// The deprecated constructor with true tags the result BAIDU, so later conversions pass it
		// through unchanged.
		return new CtripLatLng(desLatLng.latitude, desLatLng.longitude,true);
	}
	
	//百度之后只能用回火星坐标系了
	public static CtripLatLng convertBaiduToAmap(LatLng baidu){
		// Shifts by fixed offsets, goes to polar form, takes small sine and cosine corrections off
		// the radius and angle, and returns a COMMON-typed point. A null argument throws here.
		double x = baidu.longitude - 0.0065, y = baidu.latitude - 0.006;
	    double z = Math.sqrt(x * x + y * y)-0.00002 * Math.sin(y * x_pi);
	    double theta = Math.atan2(y, x)-0.000003 * Math.cos(x * x_pi);
	    double amap_lon = z * Math.cos(theta);
	    double amap_lat = z * Math.sin(theta);
	    return new CtripLatLng(amap_lat,amap_lon);
	}
	
	/**
	 * Earth radius in metres, used by the degree-per-distance helpers; getDistance does not use
	 * it.
	 */
	private static final double EARTH_R = 6378137.0;  
	
	//计算地球上两个经纬度点之间的距离
	public static double getDistance(CtripLatLng L1,CtripLatLng L2){
		// Both points are converted to Baidu coordinates first, so points of different types can
		// be measured against each other.
		return DistanceUtil.getDistance(convertCtripLatLngToBaidu(L1), convertCtripLatLngToBaidu(L2));
	}
	 
	public static CtripLatLng convertStringToLatLng(String a_latitude, String a_longitude) {
		CtripLatLng latLng = null;
		// Only NumberFormatException is caught, so a malformed number gives null. A parsed point
		// gets the default COMMON type.
		try {
			latLng = new CtripLatLng(Double.valueOf(a_latitude),Double.valueOf(a_longitude));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return latLng;
	}
	
	public static CtripLatLng convertStringToLatLng(String a_latitudeAndlongitude) {
		CtripLatLng latLng = null;
		if(!TextUtils.isEmpty(a_latitudeAndlongitude)){
			// The pair is split on a literal '|', latitude first: '31.2|121.4' gives a COMMON
			// point at latitude 31.2, longitude 121.4. An empty string, any part count other than
			// two, or a parse failure gives null.
			String[] items = a_latitudeAndlongitude.split("\\|");
			if(items.length == 2){
				try {
					latLng = new CtripLatLng(Double.valueOf(items[0]),Double.valueOf(items[1]));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return latLng;
	}
	
	public static void refreshMap(BaiduMap map){
		if(map!=null){
			// Scrolls the map view by one pixel on each axis, a nearly invisible status change.
			map.setMapStatus(MapStatusUpdateFactory.scrollBy(1, 1));
		}
	}
	
	public static double calcLatitudeAtLongituide(double a_longitude,double a_distance){
		// Half the circumference, pi times R, spans 180 degrees, so 1000 m gives
		// 180*1000/(pi*6378137) ≈ 0.00898 degrees. The longitude argument is not used.
		double perimeter = Math.PI * EARTH_R;
		return 180*a_distance/perimeter;
	}
	
	public static double calcLongitudeAtLatitude(double a_latitude,double a_distance){
		// sin(90-|lat|) equals cos(lat), which shrinks the half-circle at that latitude. At 60
		// degrees it halves, so 1000 m gives about 0.01797 degrees. Near the poles the divisor
		// nears zero and the result grows sharply.
		double perimeter = (Math.PI * EARTH_R)*Math.sin(degreesToRadian(90-Math.abs(a_latitude)));
		return 180*a_distance/perimeter;
	}
	
	private static double degreesToRadian(double degree) {
		return (degree * Math.PI) / 180;
	}
	
	public static void updateMapStatus(BaiduMap map,CtripMarker ctripMarker){
		if(map !=null && ctripMarker!=null){
			// getPosition has already converted the marker's Baidu position back to COMMON, so it
			// is converted forward again here before the map is centred on it.
			MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(convertCtripLatLngToBaidu(ctripMarker.getPosition()));
			map.setMapStatus(update);
		}
	}
	
	public static void initBaiduSDK(Context context){
		try{
			// Any exception is logged with its cause and swallowed, so the caller continues.
			SDKInitializer.initialize(context);	
		}catch(Exception e){
			LogUtil.d("baiduMapSDK config failed with " + e.getCause());
		}
	}
	
	public static CtripMarker addNormalMarkerByAnchor(BaiduMap mBaiduMap,
			CtripLatLng ctripPoint, int drawableId, float anchorU, float anchorV,
			Bundle bundle) {
		CtripMarker ctripMarker = null;
		// Returns null when the point or map is missing, and again below when the icon or
		// converted point is missing.
		if(null == ctripPoint || null == mBaiduMap || null == mBaiduMap) return null;
		LatLng point = CtripBaiduMapUtil.convertCtripLatLngToBaidu(ctripPoint);
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(drawableId);
		if (bitmapDescriptor == null || null == point) return null;
        // Anchor values are fractions of the icon size: (0.5, 1) puts the icon's bottom centre on
        // the point.
        OverlayOptions overlayOption = new MarkerOptions().position(point).icon(bitmapDescriptor).anchor(anchorU, anchorV);
        if(null != bundle)
        	((MarkerOptions) overlayOption).extraInfo(bundle);
        // The cast holds because MarkerOptions produce a Marker overlay. Each successful add is
        // logged before the wrapper is returned.
        Marker marker = (Marker) mBaiduMap.addOverlay(overlayOption);
        CtripBaiduMapUtil.logMarkerAdd("");
        ctripMarker = new CtripMarker(marker);
        return ctripMarker;
	}
	
	public static CtripMarker addSpecialMarkerByAnchor(BaiduMap mBaiduMap,
			CtripLatLng ctripPoint, View view, float anchorU, float anchorV,
			Bundle bundle) {
		CtripMarker ctripMarker = null;
		if(null == ctripPoint || null == mBaiduMap || null == mBaiduMap) return null;
		LatLng point = CtripBaiduMapUtil.convertCtripLatLngToBaidu(ctripPoint);
		// Same flow as addNormalMarkerByAnchor, except that the icon is rendered from the given
		// view rather than a drawable resource.
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
		if (bitmapDescriptor == null || null == point) return null;
        OverlayOptions overlayOption = new MarkerOptions().position(point).icon(bitmapDescriptor).anchor(anchorU, anchorV);
        if(null != bundle)
        	((MarkerOptions) overlayOption).extraInfo(bundle);
        Marker marker = (Marker) mBaiduMap.addOverlay(overlayOption);
        CtripBaiduMapUtil.logMarkerAdd("");
        ctripMarker = new CtripMarker(marker);
        return ctripMarker;
	}
	
	/**
	 * 每次添加maker 打点
	 */
	public static void logMarkerAdd(String BU){
		// Each call logs one c_map_dot event tagged with the client id, the user id, the fixed map
		// type and the BU argument. Both marker helpers pass BU as an empty string.
		Map<String, Object> tags = new HashMap<String, Object>();
	    tags.put("clientid", ClientID.getClientID());
	    tags.put("uid", User.getUserID());
	    tags.put("maptype", "baidu");
	    tags.put("BU", BU);
	    CtripActionLogUtil.logCode("c_map_dot", tags);
	}
}
