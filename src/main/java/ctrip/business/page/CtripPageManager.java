/*
 * Keeps one shared registry from page names to the way a result should reach that page, and
 * delivers a JSON result when a page is closed. Pages are registered first through the add
 * methods, and a later registration for the same name replaces the earlier one.
 * popPageWithCallback looks the name up. It then either calls the stored callback in the current
 * activity's H5 web view, or converts the JSON to a React Native map and posts it on the Bus.
 * Names registered as native pages map to null and receive nothing.
 */
package ctrip.business.page;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.bus.Bus;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.crn.proxy.utils.ReactNativeJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CtripPageManager{

    public static final String HOME_PAGE_INDEX="HOME_PAGE_INDEX";

    /**
     * The value is null for native pages; otherwise it holds at most one of the two callback
     * fields.
     */
    private Map<String,PageCallbackParam> mRegisterPageWithCallback = new HashMap<String, PageCallbackParam>();

    private static CtripPageManager mPageHandler;

    /**
     * Created lazily on the first call and shared afterwards, so registrations live as long as
     * this instance.
     */
    public static CtripPageManager instance(){
        if(mPageHandler==null) {
            mPageHandler = new CtripPageManager();
        }
        return mPageHandler;
    }


    private CtripPageManager(){
    }

    /**
     * 添加需要 原生页面 使用
     * @param pageName
     */
    public void addNativePage(String pageName){
        if(!TextUtils.isEmpty(pageName)){
            mRegisterPageWithCallback.put(pageName,null);
        }
    }

    /**
     * 需要传页面callback 函数进来，，供H5页面调用
     * @param pageName
     * @param callback
     */
    public void addHybridPageCallback(String pageName,String callback){
        if(! TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(callback)){
            PageCallbackParam param=new PageCallbackParam();
            param.mHybridCallback=callback;
            mRegisterPageWithCallback.put(pageName,param);
        }
    }

    /**
     * 需要CRN 页面中回调函数名称，，供原生页面调用
     * @param pageName
     * @param function
     */
    public void addCRNPageCallback(String pageName,String function){
        // Unlike the hybrid variant, the function may be empty. A null function leaves both fields
        // null, so popping this page delivers nothing.
        if(! TextUtils.isEmpty(pageName)){
            PageCallbackParam param=new PageCallbackParam();
            param.mCRNFunction=function;
            mRegisterPageWithCallback.put(pageName,param);
        }
    }

    /**
     * 销毁页面后回调事件
     * @param currentActivity 当前页面
     * @param callbackPageName H5或CRN 中设置
     * @param object
     */
    public void popPageWithCallback(Activity currentActivity, String callbackPageName, JSONObject object){
        if(currentActivity!=null && !TextUtils.isEmpty(callbackPageName)) {

            PageCallbackParam param = mRegisterPageWithCallback.get(callbackPageName);
            if (param != null) {
                // Hybrid delivery needs an H5Fragment with a web view found for the current
                // activity; otherwise the result is dropped without notice.
                if (param.mHybridCallback != null) {
                    H5Fragment h5 = H5Fragment.getH5Fragment(currentActivity);
                    if (h5 != null && h5.mWebView != null) {
                        h5.mWebView.callBackToH5(param.mHybridCallback, object);
                    }
                } else if (param.mCRNFunction != null) {
                    WritableNativeMap writableMap = null;
                    // A null JSON object, or a null result from the conversion, falls back to an
                    // empty map, so the event always carries at least pageName.
                    if (object != null) {
                        writableMap = ReactNativeJson.convertJsonToMap(object);
                    }
                    if (writableMap == null) {
                        writableMap = new WritableNativeMap();
                    }
                    if (!TextUtils.isEmpty(callbackPageName)) {
                        writableMap.putString("pageName", callbackPageName);
                    }
                    // The current activity is passed both as the bus context and as an argument,
                    // together with the map, under the crnPageEvent key.
                    Bus.callData(currentActivity, "reactnative/crnPageEvent", currentActivity, writableMap);
                }
            }
        }
    }

    private static class PageCallbackParam{
        public String mHybridCallback;
        public String mCRNFunction;
    }

}
