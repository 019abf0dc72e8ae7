/*
 * Holds one shared JSCoreWrapper and exposes creation, release and evaluation of native script
 * contexts, each identified by a long handle. Before each evaluation it stores the caller's
 * callback. JSCoreWrapper.fireContextSend later reads that callback back through
 * getInjectFunctionCallBack.
 */
package ctrip.android.jscore;

import android.util.Log;

/**
 * JS引擎,单例
 */
public class JSCExcuteManager{
    private static JSCExcuteManager instance;
    //native实例类
    private JSCoreWrapper jsCoreWrapper;
    private InjectFunctionCallBack<String> m_injectFunctionCallBack;

    public static synchronized JSCExcuteManager getInstance(){
        
        if (instance == null) {
            instance = new JSCExcuteManager();
        }
        return instance;
    }
    
    private JSCExcuteManager(){
        jsCoreWrapper = new JSCoreWrapper();
    }
    
    /**
     * 创建JSContext
     */
    public long createTrainJSC(){
        return jsCoreWrapper.createTrainJSC();
    }
    
    /**
     * 释放JSContext
     */
    public void releaseTrainJSC(long JSContext){
        jsCoreWrapper.releaseJSC(JSContext);
    }
    
    /**
     * train执行代码
     */
    public synchronized void excuteScriptForTrain(long JSContext ,String str, InjectFunctionCallBack<String> injectFunctionCallBack){
        if (JSCoreWrapper.isJsSoLoaded) {
            m_injectFunctionCallBack=injectFunctionCallBack;
            jsCoreWrapper.evalScript(JSContext,str);
        } else {
            Log.e("JSCExcuteManager", "JSC SO Lib not loaded");
        }
    }
    
    @SuppressWarnings("rawtypes")
    public InjectFunctionCallBack getInjectFunctionCallBack() {
        return m_injectFunctionCallBack;
    }
}
