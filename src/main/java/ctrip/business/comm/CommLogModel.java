/*
 * Holds one request or response data-log entry and serializes it to a JSONObject. Both static
 * builders take a task and its request or response byte buffers, decode the prefix, head and body
 * with the bean's charset, and hand the text to buildDataLogForServer. That method adds the token,
 * service code, thread, caller location, timestamp, address and client ids. Log type 1 marks a
 * request and 2 a response. When the bean is null or its charset is unsupported, a builder returns
 * null, so callers must handle a null model.
 */
package ctrip.business.comm;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CommLogModel {
	
	private static final String data_log_tag ="data_log";

	private  String client_id  = "";
	private  String client_id_createByClient = "";
	
	/**
	 * Stays null until set; buildDataLogForServer always sets it to 1.
	 */
	private  Integer platform_code;
	
	private  String ip;
	private  String port;
	private  String token;
	
	private  String service_code;
	private  String thread_id;
	
	private  String caller_info;
	/**
	 * Set by the builders to 1 for a request and 2 for a response.
	 */
	private  Integer log_type;
	
	private  String data_headPrefix;
	private  String data_head;
	private  String data_body;
	
	/**
	 * Seconds, not milliseconds, as the builder divides the clock by 1000.
	 */
	private  long occur_time;
	
	public  Integer getPlatform_code() {
		return platform_code;
	}
	public  void setPlatform_code(Integer platform_code) {
		this.platform_code = platform_code;
	}
	public  String getIp() {
		return ip;
	}
	public  void setIp(String ip) {
		this.ip = ip;
	}
	public  String getPort() {
		return port;
	}
	public  void setPort(String port) {
		this.port = port;
	}
	public  String getToken() {
		return token;
	}
	public  void setToken(String token) {
		this.token = token;
	}
	
	public  String getService_code() {
		return service_code;
	}
	public  void setService_code(String service_code) {
		this.service_code = service_code;
	}
	public  String getThread_id() {
		return thread_id;
	}
	public  void setThread_id(String thread_id) {
		this.thread_id = thread_id;
	}
	public  String getCaller_info() {
		return caller_info;
	}
	public  void setCaller_info(String caller_info) {
		this.caller_info = caller_info;
	}
	public  Integer getLog_type() {
		return log_type;
	}
	public  void setLog_type(Integer log_type) {
		this.log_type = log_type;
	}
	public  String getData_headPrefix() {
		return data_headPrefix;
	}
	public  void setData_headPrefix(String data_headPrefix) {
		this.data_headPrefix = data_headPrefix;
	}
	public  String getData_head() {
		return data_head;
	}
	public  void setData_head(String data_head) {
		this.data_head = data_head;
	}
	public  String getData_body() {
		return data_body;
	}
	public  void setData_body(String data_body) {
		this.data_body = data_body;
	}
	public  long getOccur_time() {
		return occur_time;
	}
	public  void setOccur_time(long occur_time) {
		this.occur_time = occur_time;
	}
	
	
	public  String getClient_id() {
		return client_id;
	}
	public  void setClient_id(String client_id) {
		this.client_id = client_id;
	}
	public  String getClient_id_createByClient() {
		return client_id_createByClient;
	}
	public  void setClient_id_createByClient(String client_id_createByClient) {
		this.client_id_createByClient = client_id_createByClient;
	}
	/**
	 * A JSONException is printed and stops any further keys from being added, so the result may
	 * hold only the keys put before the failure. Any other Throwable is discarded by the outer
	 * catch. In org.json, putting a null value removes the key, so fields left null are absent
	 * from the output instead of appearing as null.
	 */
	public  JSONObject getJSONObject() {
		JSONObject JSONObj = new JSONObject();
		try {
			try {
				JSONObj.put("client_id", getClient_id());
				
				JSONObj.put("client_id_createByClient", getClient_id_createByClient());

				JSONObj.put("platform_code", getPlatform_code());
				JSONObj.put("ip", getIp());
				JSONObj.put("port", getPort());
				JSONObj.put("token", getToken());

				JSONObj.put("service_code", getService_code());
				JSONObj.put("thread_id", getThread_id());
				
				JSONObj.put("caller_info", getCaller_info());
				JSONObj.put("log_type", getLog_type());
				JSONObj.put("data_headPrefix", getData_headPrefix());
				JSONObj.put("data_head", getData_head());
				JSONObj.put("data_body", getData_body());

				JSONObj.put("occur_time", getOccur_time());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Throwable JSONex) {
		}
		return JSONObj;
	}
	
	/**
	 * Decodes the raw request buffers into text and returns null when there is no bean or the
	 * charset name is not supported.
	 */
	public static CommLogModel buildCommDataLogRequest(Task task,RequestDataBean dataBean) {
		if(dataBean == null){
			return null ;
		}
		byte[] beforeGzipBody = dataBean.body ;
		byte[] head = dataBean.head ;
		byte[] requestHeadPrefix = dataBean.headPrefix;
		String charsetName = dataBean.charsetName;
		
		try {
			// All three parts are decoded with the same charset taken from the bean.
			String prefixRaw = new String(requestHeadPrefix, charsetName);
			String headRaw = new String(head, charsetName);
			String bodyRaw = new String(beforeGzipBody, charsetName);
			
			// Log type 1 tags this entry as a request.
			CommLogModel dataLogModel = buildDataLogForServer(task, prefixRaw, headRaw, bodyRaw,1);
			return  dataLogModel;

		} catch (UnsupportedEncodingException e) {
			CommLogUtil.d(data_log_tag, "UnsupportedEncodingException:" + e);
		}
		
		return null;
	}
	
	/**
	 * The response counterpart of buildCommDataLogRequest. It stays null when the bean is null or
	 * decoding fails, and uses log type 2.
	 */
	public static CommLogModel buildCommDataLogResponse(Task task,ResponseDataBean responseDataBean) {
		CommLogModel dataLog = null;
		if(responseDataBean !=null){
			byte[] headPrefix = responseDataBean.getHeadPrefixData();
			byte[] head = responseDataBean.getHeadData();
			byte[] body = responseDataBean.getBodyData();
			String charsetName = responseDataBean.getCharsetName();
			
			try {
				String prefixRaw = new String(headPrefix, charsetName);
				String headRaw = new String(head, charsetName);
				String bodyRaw = new String(body, charsetName);
				dataLog = buildDataLogForServer(task, prefixRaw, headRaw, bodyRaw,2);
			} catch (UnsupportedEncodingException e) {
				CommLogUtil.d(data_log_tag, "UnsupportedEncodingException:" + e);
			}
		}
		

		return dataLog;
	}
	
	/**
	 * Both public builders reach this method directly. That fixed call depth is what makes
	 * getCallerInfor(2) point at the right frame.
	 */
	private static CommLogModel buildDataLogForServer(Task task, String prefix, String head, String body,int logType) {

		CommLogModel dataLog = new CommLogModel();
		dataLog.setPlatform_code(1); //平台
		dataLog.setToken(task.getToken());
		dataLog.setService_code(task.getBusinessCode());
		dataLog.setThread_id("" + Thread.currentThread().getId());
		// Frame 0 is getCallerInfor, frame 1 is this method and frame 2 is buildCommDataLogRequest
		// or buildCommDataLogResponse, so this records which builder produced the entry.
		dataLog.setCaller_info(getCallerInfor(2));
		dataLog.setLog_type(logType);
		dataLog.setData_headPrefix(prefix);
		dataLog.setData_head(head);
		dataLog.setData_body(body);
		// Integer division truncates: 1500 ms gives 1.
		dataLog.setOccur_time(System.currentTimeMillis() / 1000l);
		dataLog.setIp(task.getIpForLog());
		dataLog.setPort(task.getPortString());

		dataLog.setClient_id(CommConfig.getInstance().getCommConfigSource().getClientID());
		dataLog.setClient_id_createByClient(CommConfig.getInstance().getCommConfigSource().getClientIDCreateByClient());
		return dataLog;
	}

	/**
	 * Indexes the stack of a Throwable created here, counting this method as frame 0. It returns
	 * text in the form "#pkg.Class.method()|:line".
	 */
	private static String getCallerInfor(int stackIndex) {
		StackTraceElement caller = (new Throwable()).fillInStackTrace().getStackTrace()[stackIndex];
		return "#" + caller.getClassName() + "." + caller.getMethodName() + "()|:" + caller.getLineNumber();
	}
	
}
