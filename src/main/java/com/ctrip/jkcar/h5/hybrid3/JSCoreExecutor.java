package com.ctrip.jkcar.h5.hybrid3;

import com.ctrip.jkcar.h5.hybrid3.plugin.JSCorePlugin;
import com.ctrip.jkcar.h5.hybrid3.util.Hybridv3LogUtils;

/**
 * 
 * Native JSCore bridge
 *
 */
public class JSCoreExecutor {
/**
 * Library load failures are only logged, so the native methods fail later when called. If "jsc"
 * fails to load, "bridge" is not attempted.
 */
private static final String tag = "CtripHybrid3-JSCoreExecutor";
    
    static {
        try {
            System.loadLibrary("jsc");
            System.loadLibrary("bridge");
        } catch (UnsatisfiedLinkError e) {
            Hybridv3LogUtils.log(tag, e.getMessage());
            e.printStackTrace();
        } catch (Throwable t) {
            Hybridv3LogUtils.log(tag, t.getMessage());
            t.printStackTrace();
        }
    }
    
    // called from JSCore
    public static String hybridCallNative(String message) {
    	// The name and signature must stay as they are, because native code calls this method.
    	return JSCorePlugin.getInstance().call(message);
    }
    
    /**
     * 
     * @return The address of JSContext
     */
    public native static long createJSCContext();
    
    /**
     * 
     * @param context The address of JSContext
     * @param jsCode The code to be executed
     * @return The result of the execution
     */
    public native static String execJsWithContext(long context, String jsCode);
    
    /**
     * The context must come from createJSCContext and must not be used after this call.
     */
    public native static void releaseJSC(long context);
    
    // Test Code
    public static void testJSCore() {
    	long id = createJSCContext();
    	try {
    	String ret = execJsWithContext(id, "(function(){return callNative(\"123\")})()");
    	Hybridv3LogUtils.log(tag, "testJSCore result is:" + ret);
    	} finally {
    		releaseJSC(id);
    	}
    }
}
