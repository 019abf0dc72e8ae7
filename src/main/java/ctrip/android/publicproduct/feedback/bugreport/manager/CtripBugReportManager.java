/*
 * Talks to a bug-tracker REST server: sign-in fetches the user's products, then projects for a
 * product key and versions for a project id, then an issue is created and files are attached to it
 * by the returned issue key. The lookups and issue creation each start a new thread, make a
 * blocking HTTP call through HttpUtil, then post the parsing and the callback to the UI thread
 * with UiHandler. Credentials travel with every call, so no login session is kept between them.
 * Attachment upload instead goes through OkHttp's asynchronous queue.
 */
package ctrip.android.publicproduct.feedback.bugreport.manager;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import ctrip.android.http.CtripHTTPClient;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：	提交bug
 */
public class CtripBugReportManager {
	/**
	 * Lazily created singleton; volatile so a thread outside the lock never sees a half-built
	 * instance.
	 */
	private static volatile CtripBugReportManager mCtripBugReportManager = null;
	private static CtripHTTPClient mHttpClient = null;
	private final String ENV_PRO = "https://bugtracker.example";

	private final int LOGIN_MSG_WHAT = 1;
	private final String CRLF = "\r\n";
	
	
	/**
	 * The HTTP client is static, so it is created at most once even if construction ran again.
	 */
	private CtripBugReportManager() {
		if (mHttpClient == null) {
        	mHttpClient = CtripHTTPClient.getNewClient();
        	
        }
	}

	/**
	 * Double-checked locking: the unlocked check skips synchronization once the instance exists,
	 * and the locked check stops two threads from both constructing it.
	 */
	public static CtripBugReportManager getInstance() {
		if (mCtripBugReportManager == null) {
			synchronized (CtripBugReportManager.class) {
				if (mCtripBugReportManager == null) {
					mCtripBugReportManager = new CtripBugReportManager();
				}
			}
		}
		return mCtripBugReportManager;
	}
	
	/**
	 * Sign-in is judged by fetching the project list with the given credentials; only a non-empty
	 * parsed array counts as success, and every callback runs on the UI thread.
	 */
	public void sendLogin(final String userName,final String password,final LoginCallback loginCallback) {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = "/rest/api/2/project";
				final Map<String, String> map = HttpUtil.get(url, userName, password);
				
				// The HTTP call has finished on the worker thread; parsing and callbacks move to
				// the UI thread so callers may touch views.
				UiHandler.post(new Runnable() {
					
					@Override
					public void run() {
						ArrayList<ProductModel> products = new ArrayList<ProductModel>();
						// A result map without a "success" entry means the request failed; the
						// "error" text is read but not passed on.
						if (map.containsKey("success")) {
							String result = map.get("success");
							if (!StringUtil.emptyOrNull(result)) {
								try {
									JSONArray jsonArray = new JSONArray(result);
									for (int i=0; i<jsonArray.length(); i++) {
										ProductModel productModel = new ProductModel();
										// Each element is cast to JSONObject, so a non-object
										// element throws and ends in onLoginFailed; optString
										// gives "" for a missing field, so such products are still
										// added.
										productModel.id = ((JSONObject) jsonArray.get(i)).optString("id");
										productModel.key = ((JSONObject) jsonArray.get(i)).optString("key");
										productModel.name = ((JSONObject) jsonArray.get(i)).optString("name");
										products.add(productModel);
									}
								} catch (Exception e) {
									loginCallback.onLoginFailed();
									return;
								}

								// A body of "[]" parses to zero products and is reported as a
								// failed login, not as success with an empty list.
								if (products.size()>0) {
									loginCallback.onLoginSuccess(products);
								}else {
									loginCallback.onLoginFailed();
								}
							}else {
								loginCallback.onLoginFailed();
							}
						}else {
							String s = map.get("error");
							loginCallback.onLoginFailed();
						}
					}
				});
			}
		}).start();
	}
	
	/**
	 * Unlike sendLogin, an empty array here is a success with an empty list, and an empty body is
	 * a success with null, so callers must handle null.
	 */
	public void getProjectList(final String userName , final String password,final String pKey, final GetProjectCallback getProjectCallback){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = "/rest/product/1.0/project/" + pKey;
				final Map<String, String> map = HttpUtil.get(url, userName, password);
				
				UiHandler.post(new Runnable() {
					
					@Override
					public void run() {
						ArrayList<ProjectModel> projectModels = new ArrayList<ProjectModel>();
						if (map.containsKey("success")) {
							String result = map.get("success");
							if (!StringUtil.emptyOrNull(result)) {
								if (!StringUtil.emptyOrNull(result)) {
									try {
										JSONArray jsonArray = new JSONArray(result);
										for (int i=0; i<jsonArray.length(); i++) {
											ProjectModel projectModel = new ProjectModel();
											projectModel.id = ((JSONObject) jsonArray.get(i)).optString("id");
											projectModel.name = ((JSONObject) jsonArray.get(i)).optString("name");
											projectModel.flag = ((JSONObject) jsonArray.get(i)).optString("flag");
											projectModel.poolid = ((JSONObject) jsonArray.get(i)).optString("poolid");
											projectModels.add(projectModel);
										}
									} catch (Exception e) {
										getProjectCallback.onProjectGetFailed();
										return;
									}
								}
								
								getProjectCallback.onProjectGetSuccess(projectModels);
							}else {
								getProjectCallback.onProjectGetSuccess(null);
							}
							
							
						}else {
							String s = map.get("error");
							getProjectCallback.onProjectGetFailed();
						}
					}
				});
			}
		}).start();
	}
	
	/**
	 * Same rules as getProjectList: an empty body reaches onVersionGetSuccess as null, and a parse
	 * error ends in onVersionGetFailed.
	 */
	public void getVersionList(final String userName , final String password,final String projectId, final GetVersionCallback getversionCallback){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				String url = "/rest/product/1.0/version/" + projectId + "/" + "1";
				final Map<String, String> map = HttpUtil.get(url, userName, password);
				
				UiHandler.post(new Runnable() {
					
					@Override
					public void run() {
						
						ArrayList<VersionModel> versionModels = new ArrayList<VersionModel>();
						if (map.containsKey("success")) {
							String result = map.get("success");
							if (!StringUtil.emptyOrNull(result)) {
								try {
									JSONArray jsonArray = new JSONArray(result);
									for (int i=0; i<jsonArray.length(); i++) {
										VersionModel versionModel = new VersionModel();
										versionModel.id = ((JSONObject) jsonArray.get(i)).optString("id");
										versionModel.name = ((JSONObject) jsonArray.get(i)).optString("name");
										versionModels.add(versionModel);
									}
								} catch (Exception e) {
									getversionCallback.onVersionGetFailed();
									return;
								}
								
								getversionCallback.onVersionGetSuccess(versionModels);
							}else {
								getversionCallback.onVersionGetSuccess(null);
							}
							
						}else {
							String s = map.get("error");
							getversionCallback.onVersionGetFailed();
						}
					}
				});
			}
		}).start();
	}
	
	/**
	 * Builds a body of the form
	 * {"fields":{"project":{"key":pKey},"summary":title,"issuetype":{"id":"1"},"versions":[{"id":pVersionId}]}}
	 * and posts it on a worker thread.
	 */
	public void createIssure(final String userName , final String password,final String title,final String pId,final String pKey, final String pVersionId,final CreateIssueCallback createIssueCallback){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String content = "";
				try {
					JSONObject projectJson = new JSONObject();
					projectJson.put("key", pKey);
					
					JSONObject type = new JSONObject();
					type.put("id", "1");
					
					JSONObject fields = new JSONObject();
					fields.put("project", projectJson);
					fields.put("summary", title);
					fields.put("issuetype", type);
					
					if (!StringUtil.isEmpty(pVersionId)) {//版本id为空时不添加版本属性
						JSONArray versionArray = new JSONArray();
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("id", pVersionId);
						versionArray.put(jsonObj);
						fields.put("versions", versionArray);
					}
					
					JSONObject request = new JSONObject();
					request.put("fields", fields);
					content = request.toString();
					
				} catch (Exception e) {
				}
							
				// Blocking call, made on the worker thread before switching to the UI thread.
				final Map<String, String> map = HttpUtil.post("/rest/api/2/issue/", content, userName, password);
				
				UiHandler.post(new Runnable() {
					
					@Override
					public void run() {
						String result ="";
						String issueId = "";
						String issueKey = "";
						try {
							if (map.containsKey("success")) {
								result = map.get("success");
								if (!StringUtil.emptyOrNull(result)) {
									// The reply must be a JSON object with both "id" and "key";
									// getString throws on either missing, and that is caught below
									// as onCreateFailed. The key is what addAttachment expects.
									JSONObject resultJson = new JSONObject(result);
									issueId = resultJson.getString("id");
									issueKey = resultJson.getString("key");
									
									createIssueCallback.onCreateSuccess(issueId, issueKey);
								}else{
									createIssueCallback.onCreateFailed();
								}
							} else {
									createIssueCallback.onCreateFailed();
							}
						} catch (Exception e) {
								createIssueCallback.onCreateFailed();
						} 
					}
				});
			}
		}).start();
	}
	
	/**
	 * 添加附件,支持批量添加
	 * @throws IOException 
	 */
	public Map<String, String> addAttachment(String user,String psw,String issueKey,List<File> fileList, final AddAttachmentCallback attachmentCallback) throws IOException
	  {
		// Builds a form-data body with a leading empty part, then one part per file.
		MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM)    
		        .addPart(Headers.of("Content-Disposition", "multipart/form-data;\""), RequestBody.create(null, ""));
		
		// Each file becomes a part named "file" with type application/octet-stream and its own
		// file name; an empty list sends only the leading empty part.
		for(File file : fileList){
			 RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
			 builder = builder.addPart(Headers.of("Content-Disposition","form-data; name=\"file\"; filename="+file.getName()), fileBody);	
		}
		
		RequestBody requestBody = builder.build();
		
		// 将上传表单添加到Request请求
		Request request = new Request.Builder()  
		        .url(ENV_PRO + "/rest/api/2/issue/" + issueKey +"/" + "attachments")
		        .header("Authorization", "Basic " + HttpUtil.encodeCredentials(user, psw))
		        .header("X-Atlassian-Token", "nocheck")
		        .post(requestBody)
		        .build();
		
		// A new OkHttpClient is made for each upload. enqueue returns at once, so the outcome
		// arrives only through the callback, on OkHttp's worker thread rather than the UI thread.
		final OkHttpClient okHttpClient = new OkHttpClient();
		Call call = okHttpClient.newCall(request);
		
		call.enqueue(new Callback(){
			
			@Override
			public void onFailure(Request failedRequest, IOException e) {
				e.printStackTrace();
				attachmentCallback.onAddFailed();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// The body is closed before the status is checked; isSuccessful means any 2xx
				// code, and everything else reports onAddFailed.
				response.body().close();
				if (response.isSuccessful()) {
					attachmentCallback.onAddSuccess();
				} else {
					attachmentCallback.onAddFailed();
				}
			}
			
		});

	    // The upload is still in flight here, so the return value carries no result.
	    return null;
	  }
	
	/**
	 * Picks a type from the file name's ending: "shot.png" or "SHOT.PNG" gives image/png, while
	 * "shot.Png" or "a.gif" gives image/jpg.
	 */
	private String getMIMEType(File f) 
	  {
	     String name = f.getName();
	     return ((name.endsWith("png") || name.endsWith("PNG")) ? "image/png" : "image/jpg");
	  }
	
	public interface LoginCallback{
		public void onLoginSuccess(ArrayList<ProductModel> productModels);
		public void onLoginFailed();
	}
	
	/**
	 * onProjectGetSuccess can receive null when the server returned an empty body.
	 */
	public interface GetProjectCallback{
		public void onProjectGetSuccess(ArrayList<ProjectModel> projectModels);
		public void onProjectGetFailed();
	}
	
	/**
	 * onVersionGetSuccess can receive null when the server returned an empty body.
	 */
	public interface GetVersionCallback{
		public void onVersionGetSuccess(ArrayList<VersionModel> versionModels);
		public void onVersionGetFailed();
	}
	/**
	 * Receives the created issue's id and key, and the key is the one addAttachment needs.
	 */
	public interface CreateIssueCallback{
		public void onCreateSuccess(String issueId,String issueKey);
		public void onCreateFailed();
	}
	public interface AddAttachmentCallback{
		public void onAddSuccess();
		public void onAddFailed();
	}
}
