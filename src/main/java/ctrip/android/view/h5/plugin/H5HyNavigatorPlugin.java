/*
 * Converts a web page's navigation-bar description into the format taken by the web view's nav-bar
 * plugin. refresh posts to mHandler and reads left, center and right from the command's arguments.
 * It wraps left and center in one-element arrays and rewrites each right button. It then calls the
 * nav-bar plugin's refresh with the combined JSON text and answers the page with a success
 * envelope.
 */
package ctrip.android.view.h5.plugin;

import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HyNavigator plugin class
 */
public class H5HyNavigatorPlugin extends H5Plugin {
    
    public static final String TAG = "HyNavigator_a";

	
	/**
	 * js call refresh navigator bar
	 * @param params new navigator bar
	 */
	@JavascriptInterface
	public void refresh(final String params){
	    final H5URLCommand cmd = new H5URLCommand(params);
	    mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                JSONObject jsonObject = cmd.getArgumentsDict();
                JSONObject right = null;
                JSONObject left = jsonObject.optJSONObject("left");
                JSONObject center = jsonObject.optJSONObject("center");
                try {
                    // getJSONArray throws when right is missing or is not an array. The outer
                    // catch then skips both the refresh and the callback, so the page gets no
                    // reply.
                    JSONArray nRightArray = jsonObject.getJSONArray("right");
                    JSONArray oRightArray = new JSONArray();
                    JSONArray oLeftArray = new JSONArray();
                    JSONArray oCenterArray = new JSONArray();
                    oLeftArray.put(left);
                    oCenterArray.put(center);
                    for (int i = 0; i < nRightArray.length(); i++) {

                        right = nRightArray.getJSONObject(i);
                        String url = right.optString("imageURL");
                        JSONObject oright = new JSONObject();
                        oright.put("tagname", right.optString("tagname"));
                        oright.put("color", right.optString("color"));
                        // Any imageURL starting with http, which includes https, is sent as
                        // httpImageUrl. Everything else, even an empty string, is sent as
                        // imagePath.
                        if (url.startsWith("http")) {
                            oright.put("httpImageUrl", right.optString("imageURL"));
                            
                        } else {
                            oright.put("imagePath", right.optString("imageURL"));
                            
                        }
                        // The button's title is passed as value, while tagname and color are
                        // copied unchanged.
                        oright.put("value", right.optString("title"));
                        oRightArray.put(oright);
                    }

                    JSONObject navigatorParam = new JSONObject();
                    navigatorParam.put("left", oLeftArray);
                    navigatorParam.put("right", oRightArray);
                    navigatorParam.put("center", oCenterArray);
                    navigatorParam.put("callback_tagname", cmd.getCallbackTagName());
                    // The callback tag and the string flag isHyPlugin travel inside the same JSON
                    // handed to the nav-bar plugin.
                    navigatorParam.put("isHyPlugin", "true");
                    h5Fragment.mWebView.getH5NavBarPlugin().refresh(navigatorParam.toString());
                    JSONObject backParam = new JSONObject();
                    try {
                        backParam.put("ret", true);
                        backParam.put("data", "");
                        backParam.put("errmsg", "");
                        backParam.put("errcode", 0);
                    } catch (JSONException e) {
                        
                        e.printStackTrace();
                    }
                   
                    callBackToH5(cmd.getCallbackTagName(), backParam);
                    
                } catch (JSONException e) {
                    
                    e.printStackTrace();
                }
                
            }
        });
	}
}
