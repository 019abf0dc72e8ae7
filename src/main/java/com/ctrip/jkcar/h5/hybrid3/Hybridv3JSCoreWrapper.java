/*
 * Singleton front for the native calls in JSCoreExecutor, which create a JS context, run a script
 * in it and release it. Contexts are opaque long handles, and each one created must be passed back
 * to releaseJSCoreContext.
 */
package com.ctrip.jkcar.h5.hybrid3;

import com.ctrip.jkcar.h5.hybrid3.util.Hybridv3LogUtils;

/**
 * 
 * jsCore Wrapper
 *
 */
public class Hybridv3JSCoreWrapper {
	private static final String tag = "CtripHybrid3-Hybridv3JSCoreWrapper";
	
    private static class Hybridv3JSCoreWrapperHolder {  
        private static Hybridv3JSCoreWrapper INSTANCE = new Hybridv3JSCoreWrapper();  
    }  
    
    public static Hybridv3JSCoreWrapper getInstance() {  
        return Hybridv3JSCoreWrapperHolder.INSTANCE;  
    } 
	
    public long createJSCoreContext() {
    	long ret = JSCoreExecutor.createJSCContext();
    	// A result of 0 or -1 is only logged. The handle is still returned, so callers must test
    	// it before use.
    	if (ret == 0l || ret == -1l) {
    		Hybridv3LogUtils.log(tag, "createJSCoreContext error...");
    	}
    	return ret;
    }
    
    public String execJSWithContext(long ctx, String script) {
    	return JSCoreExecutor.execJsWithContext(ctx, script);
    }
    
    public void releaseJSCoreContext(long ctx) {
    	JSCoreExecutor.releaseJSC(ctx);
    }
    
}
