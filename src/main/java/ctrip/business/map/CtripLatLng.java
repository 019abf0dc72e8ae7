/*
 * Holds a latitude and longitude pair tagged with its coordinate system, and the converters choose
 * their conversion from that tag.
 */
package ctrip.business.map;

public class CtripLatLng {
	public double latitude;
	public double longitude;
	/**
	 * Set true only in the constructor, and only for BAIDU. Reassigning mCTLatLngType later leaves
	 * it as it was.
	 */
	public boolean isBaiduLatLng = false;
	
	public CtripLatLng(double a_latitude,double a_longitude, CTLatLngType type){
		latitude = a_latitude;
		longitude = a_longitude;
		mCTLatLngType = type;
		if(type == CTLatLngType.BAIDU) {
			isBaiduLatLng = true;
		}
	}
	
	public CtripLatLng(double a_latitude,double a_longitude){
		this(a_latitude, a_longitude, CTLatLngType.COMMON);
	}
	
	@Deprecated //isBaidu 为 true 时表示百度坐标系
	public CtripLatLng(double a_latitude,double a_longitude, boolean isBaidu){
		this(a_latitude, a_longitude, isBaidu ? CTLatLngType.BAIDU : CTLatLngType.COMMON);
	}
	
	public enum CTLatLngType {
		COMMON, BAIDU, GPS
	}
	
	/**
	 * Java runs this initializer before the constructor body, so the constructor's type argument
	 * overrides the COMMON default.
	 */
	public CTLatLngType mCTLatLngType = CTLatLngType.COMMON;
}
