/*
 * Debug logging and telemetry helpers for communication tasks. writeCommLog, d and e write to the
 * Android log only when the configured environment is not production, checked again on every call.
 * The three telemetry methods load an agent class by name through reflection, obtain its instance
 * via getInstance, and invoke trace, sendMetric or trackMonitor. Any reflective failure is printed
 * and goes no further.
 */
package ctrip.business.comm;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CommLogUtil {
	/**
	 * Writes three debug lines under the comm_log tag: the request JSON, the response JSON and the
	 * pipe-delimited exception record. A request or response model that comes back null prints as
	 * "{}".
	 */
	public static void writeCommLog(Task task) {
		if (!isProductEnv()) {
			CommLogModel requestDataLog = CommLogModel.buildCommDataLogRequest(task,task.getRequestDataBean());
			String requestLogString = null;
			if(requestDataLog == null){
				requestLogString = "{}";
			}else{
				requestLogString = requestDataLog.getJSONObject().toString();
			}
			d(comm_log_file_name, "requestLog: " + requestLogString);

			CommLogModel responseDataLog = CommLogModel.buildCommDataLogResponse(task,task.getResponseDataBean());
			String reponseLogString = null;
			if(responseDataLog == null){
				reponseLogString = "{}";
			}else{
				reponseLogString = responseDataLog.getJSONObject().toString();
			}
			d(comm_log_file_name, "responseLog: " + reponseLogString);

			CommExpLogModel commExpLog = CommExpLogModel.buildCommExpLog(task);
			d(comm_log_file_name, "commExpLog: " + (commExpLog == null ? "{}" : commExpLog.toString()));
		}
	}
	
	public static void logTrace(String trace, Object description){
        try {
            Class<?> cls = Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");
            Method getInstanceMethod = cls.getMethod("getInstance");
            // Passing cls as the receiver relies on getInstance being static, since Method.invoke
            // ignores the receiver only for static methods. Otherwise the call throws and lands in
            // the catch below.
            Object UBTMobileAgentObj = getInstanceMethod.invoke(cls);
            
            Method logTraceMethod = cls.getMethod("trace", String.class,Object.class);
            logTraceMethod.invoke(UBTMobileAgentObj,trace,description);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
    /**
     * Uses the same reflective lookup as logTrace, resolving sendMetric by the exact parameter
     * types String, Number and Map.
     */
    public static void logMetrics(String name, Number value, Map<String, String> tags){
        try {
            Class<?> cls = Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");
            Method getInstanceMethod = cls.getMethod("getInstance");
            Object UBTMobileAgentObj = getInstanceMethod.invoke(cls);
            
            Method sendMetricMethod = cls.getMethod("sendMetric", String.class,Number.class,Map.class);
            sendMetricMethod.invoke(UBTMobileAgentObj,name,value,tags);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Accepts a HashMap, but trackMonitor is looked up by its declared Map parameter, because
     * getMethod matches declared types exactly.
     */
    public static void logMonitor(String metricsName, Number value, HashMap<String, String> tags){
    	 try {
             Class<?> cls = Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");
             Method getInstanceMethod = cls.getMethod("getInstance");
             Object UBTMobileAgentObj = getInstanceMethod.invoke(cls);
             
             Method sendMetricMethod = cls.getMethod("trackMonitor", String.class,Number.class,Map.class);
             sendMetricMethod.invoke(UBTMobileAgentObj,metricsName,value,tags);
             
         } catch (Exception e) {
             e.printStackTrace();
         }
    }
    
    
	/**
	 * The tag used by writeCommLog for all three of its lines.
	 */
	private final static String comm_log_file_name ="comm_log";
	
	public static void d(String tag, String msg){
		if (!isProductEnv()) {
			Log.d(tag, msg);
		}
	}
	
	public static void e(String tag, String msg){
		if (!isProductEnv()) {
			Log.e(tag, msg);
		}
	}

	/**
	 * Nothing is cached, so a change to the environment type takes effect on the next logging
	 * call.
	 */
	public static boolean isProductEnv() {
		return CommConfig.getInstance().getCommConfigSource().getCurrentEnvType() == CommConfig.EnvTypeEnum.ENV_TYPE_PRODUCT;
	}
}
