/*
 * Forwards metric and trace events from a web page to CtripActionLogUtil. logMetric and logTrace
 * each parse the JavaScript argument into an H5URLCommand, then post work to a handler bound to
 * the main looper. There the options object is flattened by hashMapFromJSONObject into string
 * pairs before logging, and a success envelope is returned under the command's callback tag.
 */
package ctrip.android.view.h5.plugin;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log Manager
 *
 */
public class H5HyLogPlugin extends H5Plugin {

	public static final String TAG = "HyLog_a";
    /**
     * Bound to the main looper, so every posted Runnable runs on the UI thread whichever thread
     * JavaScript calls from.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    
    /**
     * convert jsonObect to HashMap
     * @param jsonObj
     * @return HashMap<String, String>
     */
	private HashMap<String, String> hashMapFromJSONObject(JSONObject jsonObj){
		
		// A null input gives a null map, so the logging calls receive null when options is missing
		// or is not an object.
		if(jsonObj == null){
			return null;
		}
		
		HashMap<String, String> tagMap = new HashMap<String, String>();
		if (jsonObj != null) {
			Iterator<String> keyIter = jsonObj.keys();
			if (keyIter != null) {
				String key;
				String value;
				// A JSONException ends the loop, so the returned map holds only the pairs copied
				// before it.
				try {
					while (keyIter.hasNext()) {
						key = keyIter.next();
						// Each value becomes its toString text, so {"n":1,"ok":true} maps n to "1"
						// and ok to "true", and a nested object becomes its JSON text.
						value = jsonObj.get(key).toString();
		
						tagMap.put(key, value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return tagMap;
	}

	/**
	 * SDK log metric map
	 * @param parm
	 */
	@JavascriptInterface
	public void logMetric(final String parm) {
	    
	    final H5URLCommand cmd = new H5URLCommand(parm);
	    mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                JSONObject argument = cmd.getArgumentsDict();
                // With no arguments nothing is logged and no callback is sent.
                if (argument != null) {
                    String name = argument.optString("name");
                    // optDouble yields NaN when number is missing or not numeric, and optString
                    // yields an empty name when name is missing.
                    Double number = argument.optDouble("number");
                    JSONObject options = argument.optJSONObject("options");
                    HashMap<String, String> optionMap = hashMapFromJSONObject(options);

                    CtripActionLogUtil.logMetrics(name, number, optionMap);
                    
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
                }
                
            }
        });
		
	}

	/**
	 * SDK log Trace map
	 * @param parm
	 */
	@JavascriptInterface
	public void logTrace(final String parm) {
	    
	    final H5URLCommand cmd = new H5URLCommand(parm);
	    mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                JSONObject argument = cmd.getArgumentsDict();
                if (argument != null) {
                    String name = argument.optString("name");
                    
                    JSONObject options = argument.optJSONObject("options");
                    HashMap<String, String> optionMap = hashMapFromJSONObject(options);
                    CtripActionLogUtil.logTrace(name, optionMap);
                    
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
                }
            }
        });
	}

}
