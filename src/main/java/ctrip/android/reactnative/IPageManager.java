/*
 * Declares operations to register and remove a callback string per page id and to pop a page with
 * JSON props.
 */
package ctrip.android.reactnative;

import android.app.Activity;

import org.json.JSONObject;

public interface IPageManager {
     void addCRNPageCallback(String pageId, String callback);
     void removePageCallback(String pageId);
     void popPageWithCallback(Activity activity, String pageId, JSONObject props);
}
