/*
 * Loads the native script engine libraries once per process and declares the native calls that
 * create a context handle, evaluate in it and release it. isJsSoLoaded tells JSCExcuteManager
 * whether those calls may be made.
 */
package ctrip.android.jscore;

import android.util.Log;

import ctrip.foundation.util.LogUtil;

/**
 * JS引擎native实例
 */
public class JSCoreWrapper {
    public static boolean isJsSoLoaded = false;

    private static boolean isHold = false;

    static {
        // The four libraries load in this order. isJsSoLoaded becomes true only after all of them
        // load; an UnsatisfiedLinkError leaves it false.
        try {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("icu_common");
            System.loadLibrary("jsc");
            System.loadLibrary("ctripjsc");
            isJsSoLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            Log.e("JSCoreWrapper", e.getMessage());
        } catch (Exception e) {
            if (isHold) {
                fireContextSend("", "");
            }
            Log.e("JSCoreWrapper", e.getMessage());
        }
    }
    
    public void testJSC(){
        long JSContext=createTrainJSC();
        // A handle of 0 is treated as no context, so nothing is evaluated or released.
        if(JSContext!=0){
            String excScript = "function factorial() { __ContextSend(\"arg1\",\"arg2\");\n return \"Train Test\"; }\nfactorial();";
            String exceResult = evalScript(JSContext,excScript);
            Log.e("ReactNative",""+exceResult);
            releaseJSC(JSContext);
        }
    }
    
    /**
     * Passes both strings to the callback last stored by excuteScriptForTrain, then logs them;
     * with no callback stored, it only logs.
     */
    private static void fireContextSend(String arg1, String arg2){
        InjectFunctionCallBack<String> injectFunctionCallBack = JSCExcuteManager.getInstance().getInjectFunctionCallBack();
        if (injectFunctionCallBack != null) {
            injectFunctionCallBack.callBack(arg1,arg2);
        }
        LogUtil.e("JSCoreWrapper", "arg1:"+arg1+";arg2:"+arg2);
    }
    //create JSContext and return
    public native long createTrainJSC();
    
    //destory
    public native void releaseJSC(long jsContextRef);
    
    //eval
    public native String evalScript(long jsContextRef, String script);
    
}
