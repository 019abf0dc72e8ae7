package ctrip.business.map;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

/**
 * Wraps a Baidu Marker. Positions go in as typed points and come out as COMMON coordinates, and
 * every call does nothing when no marker is wrapped.
 */
public class CtripMarker {
	
	private Marker marker;
	
	public CtripMarker(Marker marker){
		this.marker = marker;
	}
	
	public void setPosition(CtripLatLng point){
		// Converts the point to Baidu coordinates by its type: COMMON and GPS are converted, BAIDU is kept.
		LatLng p = CtripBaiduMapUtil.convertCtripLatLngToBaidu(point);
		if(marker != null){
			marker.setPosition(p);
		}
	}
	
	public CtripLatLng getPosition(){
		if(marker != null){
			// The SDK stores Baidu coordinates, so the position is converted back to COMMON. The
			// round trip is approximate, not exact.
			return CtripBaiduMapUtil.convertBaiduToAmap(marker.getPosition());
		}
		return null;
	}
	
	public void removeMarker(){
		if(marker !=null){
			marker.remove();
		}
	}
	
	public void setExtraInfo(Bundle bundle){
		if(marker !=null){
			marker.setExtraInfo(bundle);
		}
	}
	
	public Bundle getExtraInfo() {
		if (marker != null) {
			return marker.getExtraInfo();
		}
		return null;
	}
	
	/** 设置锚点位置 */
	public void setAnchor(float x,float y){
		if(marker !=null){
			marker.setAnchor(x, y);;
		}
	}
	
	public float getAnchorX(){
		if(marker !=null){
			return marker.getAnchorX();
		}
		// -1 means no marker is wrapped, since a valid anchor lies in the range 0 to 1.
		return -1;
	}
	
	public float getAnchorY(){
		if(marker !=null){
			return marker.getAnchorY();
		}
		return -1;
	}
	
	/** 设置标识的标题 */
	public void setTitle(String title){
		if(marker !=null){
			marker.setTitle(title);
		}
	}
	
	public String getTitle(){
		if(marker !=null){
			return marker.getTitle();
		}
		return null;
	}
	
	/** 设置标识的图标 */
	public void setIcon(int drawableIcon){
		if(marker !=null){
			BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(drawableIcon);
			marker.setIcon(bitmapDescriptor);	
		}
	}
	
	/**设置标识显示在底图的前面*/
	public void setToTop() {
		if (marker != null) {
			marker.setToTop();
		}
	}
	
	/**设置标识icon*/
	public void setIcon(View view){
		if(marker !=null){
			BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
			marker.setIcon(bitmapDescriptor);
		}
	}
	
	/**
	 * 比较 是否相等
	 */
	public boolean innerMarkerEquals(CtripMarker ctripMarker){
		if(marker!=null){
			// Compares the wrapped SDK markers. A null argument throws here.
			return marker.equals(ctripMarker.marker);
		}
		return false;
	}
	 /**
     * 跟新marker 的zIndex
     * @param zIndex zIndex值越大，那么覆盖物就在最上面
     */
    public void setZIndex(int zIndex){
    	if(marker !=null){
    		marker.setZIndex(zIndex);
    	}
    }
	
}
