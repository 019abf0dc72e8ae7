/*
 * Builds one HTML page as a string that loads the Google Maps JavaScript API and defines
 * JavaScript functions for markers, overlays, zoom and centring, all calling back into a host
 * object exposed as window.mapDAO. The lazily created singleton does its setup in a fixed order.
 * It picks an API key, first from a remote config list and otherwise from a built-in list, chosen
 * at random. It then resolves the script host from the cached country type. Finally it assembles
 * the fixed HTML fragments in initialMap, which must run last because it reads both mMapKey and
 * mGoogleHostDomainName. getMapHTML joins these fragments with the asset scripts and the function
 * block each time it is called.
 */
package ctrip.business.map;

import android.os.Build;
import android.text.TextUtils;

import ctrip.android.bus.Bus;
import ctrip.android.location.CTCountryType;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleJSMapHelper {
	
	/**
	 * Created on the first getInstance call and then reused, so the key, host and HTML fragments
	 * are computed once and later config or country changes do not reach them.
	 */
	private static GoogleJSMapHelper sInstance;
	
	private static String overseaServerAddress = "https://ditu.google.cn";
	static String defaultServerAddress = "https://ditu.google.cn";
	/**
	 * Public, static and mutable: it starts at the default host, may be replaced by
	 * initalMapDoMainName, and is the host initialMap puts in the API script tag.
	 */
	public static String mGoogleHostDomainName = defaultServerAddress; 
	
	private String mHTMLHeader;
	private String mHTMLStyle;
	private String mHTMLFooter;
	private String mHTMLMapDefine;
	private String zoomControlOption;
	//当前使用的KEY
  private String mMapKey;
  /**
   * Candidate keys: filled from the remote config, or replaced by the built-in list when that
   * yields none.
   */
  private ArrayList<String> mMapKeys = new ArrayList<String>();

	
	private GoogleJSMapHelper() {
		// Starts empty so that, if no key gets chosen or the chosen one is empty, initialMap
		// leaves the key parameter out of the script URL.
		mMapKey = "";
		// Key and host have to be resolved before initialMap, which bakes both into the script
		// tag.
		initMapKey();
		initalMapDoMainName();
		initialMap();
	}
	
	private void initMapKey() {
      CtripActionLogUtil.logTrace("o_google_map", null);

      // The config content is parsed as JSON of the form {"keys":["k1","k2"]}, and each array
      // element is added through optString.
      CtripMobileConfigManager.CtripMobileConfigModel keyModel = CtripMobileConfigManager.getMobileConfigModelByCategory("googlekey");
      if(keyModel != null)
      {
          String keysString = keyModel.configContent;
          // Malformed JSON throws before any key is added; the exception is only printed, and
          // control falls through to the built-in list below.
          try {
              JSONObject keyJson = new JSONObject(keysString);
              if(keyJson != null)
              {
                  JSONArray keysArray = keyJson.optJSONArray("keys");
                  if(keysArray != null && keysArray.length() > 0)
                  {
                      for (int i = 0; i < keysArray.length(); i++) {
                          mMapKeys.add(keysArray.optString(i));
                      }
                  }
              }
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
      // Fallback used when the config is absent, unparsable, or has a missing or empty keys array.
      if(mMapKeys == null || mMapKeys.size() == 0)
      {
          mMapKeys = getLocalKeys();
      }

      if (mMapKeys != null && mMapKeys.size() > 0) {
          int size = mMapKeys.size();
          // Math.random() is in [0,1), so the index stays within 0..size-1; for example, with 10
          // keys and a random value of 0.97 the index is (int)9.7 = 9.
          int index = (int)(Math.random()*size);
          mMapKey = mMapKeys.get(index);
      }
    }
	
	private void initalMapDoMainName() {
		// Domestic takes the URL returned by the Bus call when it is non-empty, and Oversea takes
		// the oversea address; any other result, including null, leaves the current host
		// unchanged.
		CTCountryType countryInfo = CTLocationUtil.getCachedCountryType();
		if(countryInfo == CTCountryType.Domestic){
			String replaceURL = (String)Bus.callData(null, "hotel/db/get_google_map_js_url_id");
			if(!StringUtil.emptyOrNull(replaceURL)){
				mGoogleHostDomainName = replaceURL;
			}
		}else if(countryInfo == CTCountryType.OVERSEA){
			mGoogleHostDomainName = overseaServerAddress;
		}
	}
	
	/*
	 * 初始化地图HTML的各个片段
	 */
	private void initialMap() {
		// The viewport meta fixes the scale at 1 and disables page pinch zoom, so zoom gestures
		// act on the map rather than on the page.
		mHTMLHeader = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\" />";
		// The 100% heights on html, body and #map_canvas let the map div fill the view instead of
		// collapsing to zero height.
		mHTMLStyle = "<style type=\"text/css\">html { height: 100% } body { height: 100%; margin: 0; padding: 0 } #map_canvas { height: 100% }</style>";
		
		String googleMapServerAdress = mGoogleHostDomainName;
		String key = "" ;
		// The key becomes an extra query parameter; for example, key abc gives
		// ...libraries=geometry&key=abc&sensor=true... in the script URL.
		if(StringUtil.emptyOrNull(mMapKey)==false)
			key = "&key=" + mMapKey;
		LogUtil.d("tag", "googleMapServerAdress" +googleMapServerAdress);
		// The tag is first built on the default host and then replaced whenever the resolved host
		// is non-empty. The geometry library it loads is what getScreenMapRadius relies on for
		// distance calculation.
		String js = "<script type=\"text/javascript\" src=\""+defaultServerAddress+"/maps/api/js?libraries=geometry"+key+"&sensor=true&language=zhCN\"></script>" ;
		mHTMLMapDefine = js ;
		if(!TextUtils.isEmpty(googleMapServerAdress)){
			String js2 = "<script type=\"text/javascript\" src=\""+googleMapServerAdress+"/maps/api/js?libraries=geometry"+key+"&sensor=true&language=zhCN\"></script>";
			mHTMLMapDefine = js2;
		}
		// Body onload runs initialize(), defined in the function block, once the page including
		// the API script has finished loading or failing.
		mHTMLFooter = "</head><body onload=\"initialize()\"><div id=\"map_canvas\" style=\"width:100%; height:100%\"></div></body></html>";
		// Android API level 10 and below show the built-in zoom control at the left centre; newer
		// levels hide it, leaving zoom to gestures or to the zoomIn and zoomOut functions.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			zoomControlOption = "zoomControl: true, zoomControlOptions: {position: google.maps.ControlPosition.LEFT_CENTER},";
		}else{
			zoomControlOption = "zoomControl: false,";
		}
	}
	
	/**
	 * The constructor's config lookup, Bus call and HTML assembly run only on this first creation.
	 */
	public static GoogleJSMapHelper getInstance() {
		if(sInstance == null){
			sInstance = new GoogleJSMapHelper();
		}
		return sInstance;
	}
	
	/**
	 * The pieces follow document order: meta, style, API script, asset stylesheet and scripts,
	 * function definitions, and then the footer, which closes the head and supplies the body and
	 * map div.
	 */
	public String getMapHTML() {
		StringBuilder htmlSB = new StringBuilder();
		htmlSB.append(mHTMLHeader);
		htmlSB.append(mHTMLStyle);
		htmlSB.append(mHTMLMapDefine);
		htmlSB.append(getCtripMapCustom());
		htmlSB.append(getMapJSFunction());
		htmlSB.append(mHTMLFooter);
		return htmlSB.toString();
	}
	
	private String getCtripMapCustom() {
		StringBuilder jsCt = new StringBuilder();
		// Loads a local stylesheet and geolocation script from app assets. The inline script
		// defines a minimal define() when none exists, so an asset script calling define([...],
		// factory) stores the factory's return value as window.GL, the object the map functions
		// use to create, show and hide custom overlays.
		jsCt.append("<link type=\"text/css\" rel=\"stylesheet\" href=\"file:///android_asset/common_map_init.css\">")
        .append("<script type=\"text/javascript\">if (!window.define) {function define(array, callBack) {window.GL = callBack.call(this);}}</script>")
        .append("<script type=\"text/javascript\" src=\"file:///android_asset/c.web.geolocation.gmap.js\"></script>");
		return jsCt.toString();
	}
 
	/*
	 * 定义地图页面中供调用的JS方法
	 */
	private String getMapJSFunction() {
        // The script declares page-global state shared by every function. markers holds placed
        // markers by data index, overlaysAll holds the overlay array for each clicked index, and
        // lastIndex marks the visible one (-1 for none). mutiOverlay holds the overlay from
        // showAllOverlaysAndHideMarkers, firstShowInfoWindow or showHotelPoiInfoWindow, and star,
        // starOverlay and myLocation are removed before being replaced. initialize calls
        // onMapLoadFailed and stops when the API did not define google. Otherwise it creates the
        // map at zoom 18, forwards centre and zoom changes to mapDAO, and ends with onMapLoaded.
        StringBuilder jsSB = new StringBuilder();
        // The marker adders return unchanged while markers is non-empty, so clearMarker has to run
        // before redrawing. addMarkerWithHightLight does this itself and draws the highlighted
        // index at z-index 100 over the others at 0. A marker click hides the previous overlay,
        // shows the item name through GL above the icon, reports onMarkerClicked and records the
        // index. getScreenMapRadius measures metres from the centre to the top edge at the centre
        // longitude; for example, centre latitude 31.00 with north edge 31.01 gives about 1.1 km.
        jsSB.append("<script type=\"text/javascript\">")
                .append("var map = null; ")
                .append("var markers = []; ")
                .append("var overlaysAll = [];  ") 
                .append("var lastIndex = -1; ") 
                .append("var mutiOverlay = null; ") 
                .append("var infoWindow = null; ")
                .append("var star = null;  ")
                .append("var starOverlay = null; ") 
                .append("var myLocation = null;")

                .append("function initialize() { ")
                  .append("console.log('initialize()');")
                  .append("if (typeof(google) === 'undefined'){console.log('google load error.'); window.mapDAO.onMapLoadFailed(); return;}")
                  .append("console.log('config ok?');")
                  .append("var mapOptions = { zoom: 18, ")
                        .append(zoomControlOption)
                        .append("mapTypeControl: false, streetViewControl: false, mapTypeId: google.maps.MapTypeId.ROADMAP };")
                        .append("map = new google.maps.Map(document.getElementById('map_canvas'), mapOptions);") // 创建地图

                .append("infoWindow = new google.maps.InfoWindow({maxWidth:window.screen.availWidth/4 });")

                .append("google.maps.event.addListener(map, 'center_changed', function() { var center = map.getCenter(); window.mapDAO.onMapCenterChanged(center.lat(), center.lng()) }); ")
                 .append("google.maps.event.addListener(map, 'zoom_changed', function() { window.mapDAO.onMapZoomChanged(map.getZoom()) }); ")

                .append("window.mapDAO.onMapLoaded(); }")
                .append("function disablePOIInfoWindow() {var fnSet = google.maps.InfoWindow.prototype.set;google.maps.InfoWindow.prototype.set = function() {};}")
                 .append("function addMarker() {console.log('addMarker()'); if (markers.length > 0) { console.log('?! markers is not empty'); return;\t } var markerSize = window.mapDAO.getDataSize();console.log('markerSize = '+markerSize); for (var i = 0; i < markerSize; i++) { addMarkerInternal(i); } }")
                // add marker
                 .append("function addHotelDetailMapMarker() {console.log('addMarker()'); if (markers.length > 0) { console.log('?! markers is not empty'); return;\t } var markerSize = window.mapDAO.getDataSize();console.log('markerSize = '+markerSize); for (var i = 0; i < markerSize; i++) { addMarkerInternal(i); } }")
                // clear marker
                 .append("function clearMarker() {console.log('clearMarker()'); for (var i in markers) { console.log('clearMarker() '+i); +markers[i].setMap(null); } markers  = []; }")
                //清楚覆盖物
                .append("function clearOverlays() {" +
                		"if (lastIndex >= 0 && overlaysAll[lastIndex].length > 0) {GL.hideOverlays(overlaysAll[lastIndex])};" +
                		"lastIndex = -1;" +
                		"for (var i in overlaysAll) {delete overlaysAll[i];}" +
                		"if (mutiOverlay != null) {GL.hideOverlays(mutiOverlay);mutiOverlay = null;};" +
                		"}")

                // zoom
                .append("function zoomToSpan(swLat,swLng,neLat,neLng) { console.log('zoomToSpan()'); var swLatLng = new google.maps.LatLng(swLat, swLng); var neLatLng = new google.maps.LatLng(neLat, neLng); var latLngBounds = new google.maps.LatLngBounds(swLatLng, neLatLng); map.fitBounds(latLngBounds); console.log('map.fitBounds()'); }")
                // internal methods
                .append("function addMarkerInternal(index) {console.log('addMarkerInternal()'); var coordinate = new google.maps.LatLng(window.mapDAO.getItemLat(index), window.mapDAO.getItemLon(index)); var marker = new google.maps.Marker({ position: coordinate, map: map, draggable: false, icon: window.mapDAO.getMarkerIcon(index) }); markers.push(marker); "+
                		"google.maps.event.addListener(marker, 'click', function() { " +
                		"if(lastIndex >= 0 && overlaysAll[lastIndex].length > 0) {GL.hideOverlays(overlaysAll[lastIndex]); };" +
                		"var itemName = window.mapDAO.getItemName(index);" +
                		"var overlay = [{lat: marker.getPosition().lat()," +
                		"lng: marker.getPosition().lng()," +
                		"content:itemName," +
                		"isBMap:false," +
                		"offset: {x: 1,y: -45},callBack: function(data) {window.mapDAO.onInfoWindowClicked(index);}" +
                		"}];" +
                		"var overylaysArr = GL.createCustomOverlays(overlay);" +
                		"GL.showOverLays(overylaysArr, map); window.mapDAO.onMarkerClicked(index); overlaysAll[index] = overylaysArr;lastIndex = index;}); }")
                
            .append("function addIMMarker() {console.log('addIMMarker()'); if (markers.length > 0) {console.log('?! markers is not empty'); return;\t } var markerSize = window.mapDAO.getDataSize();console.log('markerSize = '+markerSize); for (var i = 0; i < markerSize; i++) {addIMMarkerWithIcon(i); } }")
            .append("function addIMMarkerWithIcon(index) {console.log('addIMMarkerWithIcon()'); var coordinate = new google.maps.LatLng(window.mapDAO.getItemLat(index), window.mapDAO.getItemLon(index)); "
                    + "var image = {url:window.mapDAO.getMarkerIcon(index),size: new google.maps.Size(30, 30),origin: new google.maps.Point(0, 0),anchor: new google.maps.Point(15, 15),scaledSize: new google.maps.Size(30, 30)};"
                    + "var marker = new google.maps.Marker({ position: coordinate, map: map, draggable: false, icon: image});"
                    + "marker.setZIndex(0);"
                    + "markers.push(marker);"
                    + "if(!window.mapDAO.markerClickable()){return;}"
                    + " google.maps.event.addListener(marker, 'click', function() { if(lastIndex >= 0 && overlaysAll[lastIndex].length > 0) {GL.hideOverlays(overlaysAll[lastIndex]); };"
                    + "var itemName = window.mapDAO.getItemName(index);"
                    + "var overlay = [{lat: marker.getPosition().lat(),lng: marker.getPosition().lng(),content:itemName,isBMap:false,offset: {x: 1,y: -30},callBack: function(data) {window.mapDAO.onInfoWindowClicked(index);}}];"
                    + "var overylaysArr = GL.createCustomOverlays(overlay);GL.showOverLays(overylaysArr, map); window.mapDAO.onMarkerClicked(index); overlaysAll[index] = overylaysArr;lastIndex = index;}); }")

                // on map search
                .append("function searchOnMap() { window.mapDAO.searchOnScreenMapBy(map.getCenter().lat(), map.getCenter().lng(), getScreenMapRadius()); }")
                .append("function getScreenMapRadius() { var center = map.getCenter(); var topCenter = new google.maps.LatLng(map.getBounds().getNorthEast().lat(), center.lng()); return google.maps.geometry.spherical.computeDistanceBetween(center, topCenter); }")

                // move to center
            .append("function setMapCenter(lat, lng) {console.log('setMapCenter()'); map.setCenter(new google.maps.LatLng(lat, lng)); }")
                .append("function setMapCenterAndZoom(lat, lng, zoom) { console.log('setMapCenterAndZoom('+lat+','+lng+','+zoom+')'); map.setCenter(new google.maps.LatLng(lat, lng)); map.setZoom(zoom); }")
                .append("function setMapCenterZoom(lat, lng) { console.log('setMapCenterZoom('+lat+','+lng+','+')'); map.setCenter(new google.maps.LatLng(lat, lng)); map.setZoom(map.getZoom()+1);  map.setZoom(map.getZoom()-1);}")
                
                // add star
                .append("function addStar(lat,lng,title,iconPath){console.log('addStar()'); removeStar(); var starLatLng = new google.maps.LatLng(lat, lng); star = new google.maps.Marker({ position: starLatLng, map: map, draggable: false, icon: iconPath }); star.setZIndex(google.maps.Marker.MAX_ZINDEX + 1);" +
                		"var itemName = window.mapDAO.getStarName();" +
                		"var overlay = [{lat: star.getPosition().lat()," +
                		"lng: star.getPosition().lng()," +
                		"content:itemName," +
                		"isBMap:false," +
                		"offset: {x: 1,y: -45}," +
                		"}];" +
                		"starOverlay = GL.createCustomOverlays(overlay);" +
                		"GL.showOverLays(starOverlay, map);" +
                		"}")
                .append("function showAllOverlaysAndHideMarkers(){clearOverlays();clearMarker();var overlay = [];var size = window.mapDAO.getDataSize();for (var i = 0; i < size; i++) {var itemName = window.mapDAO.getItemName(i);var item = {lat: window.mapDAO.getItemLat(i),lng: window.mapDAO.getItemLon(i),content:itemName,isBMap:false,offset: {x: 1,y: -15},index:i,callBack: function(data) {window.mapDAO.onInfoWindowClicked(data.index);}};overlay.push(item);};var overlaysArr = GL.createCustomOverlays(overlay);GL.showOverLays(overlaysArr, map);mutiOverlay = overlaysArr;}")
                
                .append("function getVisibleMapRect() {var swLat = map.getBounds().getSouthWest().lat();var swLng = map.getBounds().getSouthWest().lng();var neLat = map.getBounds().getNorthEast().lat();var neLng = map.getBounds().getNorthEast().lng();window.mapDAO.visibleMapRect(swLat, swLng, neLat, neLng);}")
                              
                // show star info
            	.append("function showStarInfoWindow(){console.log('showStarInfoWindow');infoWindow.setContent(window.mapDAO.getStarName()); infoWindow.open(map, star);} ")
                        // remove star
                         .append("function removeStar(){if(star !== null){ star.setMap(null); } if(starOverlay != null && starOverlay.length > 0) {GL.hideOverlays(starOverlay);};}")

            	 //to my location
                .append("function setMyLocation(lat,lng){console.log('setMyLocation()');if(myLocation !== null){myLocation.setMap(null);} var latLng = new google.maps.LatLng(lat, lng); myLocation = new google.maps.Marker({ position: latLng, map: map, draggable: false, icon: 'file:///android_asset/ico_map_locate.png' });  }")
                
                .append("function performClickMarker(index){google.maps.event.trigger(markers[index],'click');}")
                 //放大
                .append("function zoomIn(){ map.setZoom(map.getZoom()+1);}")
                //缩小
                .append("function zoomOut(){ map.setZoom(map.getZoom()-1);}")
                .append("function firstShowInfoWindow(){clearOverlays();var overlay = [];var itemName = window.mapDAO.getItemName(0);var item = {lat: window.mapDAO.getItemLat(0),lng: window.mapDAO.getItemLon(0),content:itemName,isBMap:false,offset: {x: -85,y: -15},index:0,callBack: function(data) {window.mapDAO.onInfoWindowClicked(data.index);}};overlay.push(item);var overlaysArr = GL.createCustomOverlays(overlay);GL.showOverLays(overlaysArr, map);mutiOverlay = overlaysArr;}")            	
                .append("function showHotelPoiInfoWindow(i){clearOverlays();var overlay = [];var itemName = window.mapDAO.getItemName(i);var item = {lat: window.mapDAO.getItemLat(i),lng: window.mapDAO.getItemLon(i),content:itemName,isBMap:false,offset: {x: -85,y: -130},index:i,callBack: function(data) {window.mapDAO.onInfoWindowClicked(data.index);}};overlay.push(item);var overlaysArr = GL.createCustomOverlays(overlay);GL.showOverLays(overlaysArr, map);mutiOverlay = overlaysArr;}")      
            
            	.append("function addMarkerWithHightLight(index) {clearMarker();if (markers.length > 0) { return;\t } var markerSize = window.mapDAO.getDataSize();console.log('markerSize = '+markerSize); for (var i = 0; i < markerSize; i++) { addMarkerInternalWithHighLight(i,index); } }")
            	.append("function addMarkerInternalWithHighLight(index,hightlightIndex) {var coordinate = new google.maps.LatLng(window.mapDAO.getItemLat(index), window.mapDAO.getItemLon(index)); var marker = null ;if(index == hightlightIndex){ var highlight_image = {url:window.mapDAO.getHighlightMarkerIcon(index),size: new google.maps.Size(window.mapDAO.getHighlightMarkerIconWidth(index), window.mapDAO.getHighlightMarkerIconHeight(index)),origin: new google.maps.Point(0, 0),anchor: new google.maps.Point(window.mapDAO.getHighlightScaledMarkerIconWidth(index)/2,window.mapDAO.getHighlightScaledMarkerIconHeight(index)/2),scaledSize: new google.maps.Size(window.mapDAO.getHighlightScaledMarkerIconWidth(index), window.mapDAO.getHighlightScaledMarkerIconHeight(index))};marker = new google.maps.Marker({ position: coordinate, map: map, draggable: false, icon:highlight_image });marker.setZIndex(100); }  " +
            						"else {var image = {url:window.mapDAO.getMarkerIcon(index),size: new google.maps.Size(window.mapDAO.getMarkerIconWidth(index), window.mapDAO.getMarkerIconHeight(index)),origin: new google.maps.Point(0, 0),anchor: new google.maps.Point(window.mapDAO.getScaledMarkerIconWidth(index)/2,window.mapDAO.getScaledMarkerIconHeight(index)/2),scaledSize: new google.maps.Size(window.mapDAO.getScaledMarkerIconWidth(index), window.mapDAO.getScaledMarkerIconHeight(index))}; " +
            									"marker = new google.maps.Marker({ position: coordinate, map: map, draggable: false, icon:image }); marker.setZIndex(0);} " +
            						"markers.push(marker); " +
            						" google.maps.event.addListener(marker, 'click', function() {   window.mapDAO.onMarkerClicked(index);}); }")
                .append("</script>");
        return jsSB.toString();
    }
	
	
//	 GoogleMap的key
	 private ArrayList<String> getLocalKeys(){
	     // Fallback list used only when the remote config provides no keys; initMapKey then picks
	     // one of these ten entries at random.
	     String[] localKeyArray = new String[]{ 
	         "YOUR_GOOGLE_MAPS_API_KEY_1",
	         "YOUR_GOOGLE_MAPS_API_KEY_2",
	         "YOUR_GOOGLE_MAPS_API_KEY_3",
	         "YOUR_GOOGLE_MAPS_API_KEY_4",
	         "YOUR_GOOGLE_MAPS_API_KEY_5",
	         "YOUR_GOOGLE_MAPS_API_KEY_6",
	         "YOUR_GOOGLE_MAPS_API_KEY_7",
	         "YOUR_GOOGLE_MAPS_API_KEY_8",
	         "YOUR_GOOGLE_MAPS_API_KEY_9",
	         "YOUR_GOOGLE_MAPS_API_KEY_10"
	     } ;
	     
	     // Copied into a new ArrayList because Arrays.asList returns a fixed-size view, and the
	     // result replaces mMapKeys.
	     ArrayList<String> keys = new ArrayList<String>(Arrays.asList(localKeyArray));
	     
	     return keys ;
	 }
	 
}
