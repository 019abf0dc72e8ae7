/*
 * Plain data holder for one map point: text fields, coordinates and the coordinate type;
 * MapDataDao reads title, subTitle, latitude and longitude from it.
 */
package ctrip.android.debug.model;

import ctrip.business.map.CtripLatLng;

/**
 * 
 * @Description: poi信息实体类
 */
@SuppressWarnings("unused")
public class POIInfo {

	public String title;
	public String subTitle;
	public String placeID;
	public String vicinity;
	public String callBack;
	public String country;
	public double latitude;
	public double longitude;
	public String url;
	public CtripLatLng.CTLatLngType from;
}
