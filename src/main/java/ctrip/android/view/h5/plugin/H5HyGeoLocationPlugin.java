/*
 * Lets a web page ask for the device position. getCurrentPosition saves the parsed command in the
 * urlCommand field and asks the fragment for fine-location permission. startLocate posts a
 * locating request to mHandler and answers through callBackToH5 under the command's callback tag.
 * A located coordinate is reshaped by locateCallBackV2 into a coords object, and a failure is
 * mapped to a coded error message. Every reply uses the same envelope of ret, data, errmsg and
 * errcode.
 */
package ctrip.android.view.h5.plugin;

import android.webkit.JavascriptInterface;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hybrid geo-location plugin API, lets H5 get the current location info
 */
public class H5HyGeoLocationPlugin extends H5Plugin {

	public static final String TAG = "HyGeoLocation_a";
    
    /**
     * get current location geo info
     * @param param
     */
    @JavascriptInterface
    public void getCurrentPosition(final String param){
        // Without a fragment nothing happens and no callback is sent, because the permission
        // request goes through the fragment.
        if(h5Fragment != null){
            // The command is kept in the shared urlCommand field rather than passed on, so each
            // call replaces the command saved by the previous one.
            urlCommand = new H5URLCommand(param);
            h5Fragment.checkPermissions(REQUEST_CODE_HY_LOCATE, new String[]{"android.permission.ACCESS_FINE_LOCATION"});
        }
    }
    
    /**
     * H5 call native get geo-location info
     * @param cmd JsCommand, include Callback TagName
     */
    public void startLocate(H5URLCommand cmd) {
        mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                
                JSONObject object = cmd.getArgumentsDict();
                Boolean highAccurateLoc = object.optBoolean("enableHighAccuracy");
                int timeout = object.optInt("timeout", 0);
                int locationAge = object.optInt("maximumAge");
                
                // Timeout arrives in seconds. Only 2 to 59 are accepted and turned into
                // milliseconds, so 10 gives 10000, while 0, 1, 60 or a missing value falls back to
                // 15000 ms.
                if(timeout >1 && timeout< 60 ){
                    timeout = timeout*1000;
                }
                else{
                    timeout = 15000;
                }
                // The tag is captured here because the listener callbacks run later, after run has
                // returned.
                final String tagName =cmd.getCallbackTagName();
                CTLocationManager.getInstance(h5Activity).startLocating(timeout, new CTLocationListener() {
                    
                    @Override
                    public void onCoordinateSuccess(CTCoordinate2D coordinate) {
                        
                        // Only the Geo type is passed here, so the type filters at the start of
                        // locateCallBackV2 never stop this reply.
                        locateCallBackV2(tagName, coordinate, H5LocatePlugin.CTLocateCallbackType.LocateCallbackType_Geo);
                    }
                    
                    @Override
                    public void onLocationFail(CTLocation.CTLocationFailType failType) {
                        // Each known failure type gets a message prefixed by its code, -201 to
                        // -205. An unlisted type leaves the message empty, but errcode is 1 in
                        // every failure case.
                        String errMsg = "";
                        switch (failType) {
                        case CTLocationFailTypeTimeout:
                            errMsg = "(-203)定位超时";
                            break;
                        case CTLocationFailTypeCoordinate: 
                            errMsg = "(-202)获取经纬度失败";
                            break;
                        case CTLocationFailTypeNotEnabled:
                            errMsg = "(-201)定位未开启";
                            break;
                        case CTLocationFailTypeGeoAddress:
                            errMsg = "(-204)逆地址解析失败";
                            break;
                        case CTLocationFailTypeCtripCity:
                            errMsg = "(-205)获取Ctrip城市信息失败";
                            break;
                        default:
                            break;
                    }
                        
                        JSONObject backParam = new JSONObject();
                        try {
                            backParam.put("ret", false);
                            backParam.put("data", "");
                            backParam.put("errmsg", errMsg);
                            backParam.put("errcode", 1);
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                        callBackToH5(tagName, backParam);
                        
                    }
                });
                
            }
        });
    }

    /**
     * H5 callback geo-location info
     * @param callbackTagName
     * @param geoPoint
     * @param callbackType 
     * @example {"ret":true,"data":{"type":"86","coords":{"accuracy":"5","altitude":"","altitudeAcccuacy":"0","latitude":"30.23456","heading":"-1","longitude":"123.3456","timestamp":"","velocity":"-1"}},"errmsg":"","errcode":0}
     */
    private void locateCallBackV2(String callbackTagName,CTCoordinate2D geoPoint, H5LocatePlugin.CTLocateCallbackType callbackType){


        // Tags containing locate_v72 drop address and city results, and other tags drop the
        // combined address-and-city result. Any other type, including Geo, goes on to build the
        // reply.
        if (callbackTagName != null && callbackTagName.contains("locate_v72")){
            if (callbackType == H5LocatePlugin.CTLocateCallbackType.LocateCallbackType_Address ||
                    callbackType == H5LocatePlugin.CTLocateCallbackType.LocateCallbackType_CtripCity){
                return;
            }
        }else{
            if (callbackType == H5LocatePlugin.CTLocateCallbackType.LocateCallbackType_Address_CtripCity){
                return;
            }
        }


        // The coordinate's hybrid JSON supplies lat, lng, accuracy and geoType. optString turns
        // any absent key into an empty string rather than failing.
        JSONObject valueObject = geoPoint.toJSONObjectForHybrid();
        JSONObject paramObj = new JSONObject();
        JSONObject coords = new JSONObject();
        try {
            coords.put("accuracy", valueObject.optString("accuracy"));
            // Altitude, timestamp, heading, velocity and altitudeAcccuacy are fixed placeholder
            // values, not measured ones.
            coords.put("altitude", "");
            coords.put("altitudeAcccuacy", "0");
            coords.put("heading", "-1");
            coords.put("latitude", valueObject.optString("lat"));
            coords.put("longitude", valueObject.optString("lng"));
            coords.put("timestamp", "");
            coords.put("velocity", "-1");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            paramObj.put("type", valueObject.optString("geoType"));
            paramObj.put("coords", coords);
        } catch (JSONException e) {
            e.getLocalizedMessage();
            e.printStackTrace();
        }

        JSONObject backParam = new JSONObject();
        try {
            backParam.put("ret", true);
            backParam.put("data", paramObj);
            backParam.put("errmsg", "");
            backParam.put("errcode", 0);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        callBackToH5(callbackTagName, backParam);
    }

}
