/*
 * Singleton that starts and stops the hybrid3 runtime and routes URLs into hybrid3 channels.
 * hybridv3Init starts the JS executor, render helper and message queue once the hybrid3 product
 * work dir exists, and records this in the static initialized flag, which hybridv3Terminal,
 * forceInitHybrid3 and jsCoreWebviewInitSucceed also change. handlePath resolves a URL, directly
 * or through the URL_Mapping config, to a page marked HY3TYPE=1. It then either opens the loading
 * activity or posts a 'channelload' trigger to a free JSCore on the JSCoreWorker thread.
 */
package com.ctrip.jkcar.h5.hybrid3;

import android.content.Intent;
import android.text.TextUtils;

import com.ctrip.jkcar.h5.hybrid3.bridge.JSCoreHelper;
import com.ctrip.jkcar.h5.hybrid3.bridge.JSExecuterHelper;
import com.ctrip.jkcar.h5.hybrid3.bridge.RenderHelper;
import com.ctrip.jkcar.h5.hybrid3.common.JSCore;
import com.ctrip.jkcar.h5.hybrid3.plugin.JSCoreWorker;
import com.ctrip.jkcar.h5.hybrid3.plugin.MessageExecService;
import com.ctrip.jkcar.h5.hybrid3.util.FileUtils;
import com.ctrip.jkcar.h5.hybrid3.util.Hybridv3LogUtils;
import com.ctrip.jkcar.h5.hybrid3.view.Hybridv3LoadingActivity;
import com.hzy.lib7z.Un7Zip;

import ctrip.android.basebusiness.utils.Tick;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.PackageManager;
import ctrip.android.pkg.util.PackageCacheUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hybridv3Manager {
	private static final String tag = "CtripHybrid3-Hybridv3Manager";
	// In debug mode the bundled files are not copied
	private static boolean debugMode = false;
	private static boolean usingJSCoreWroker = true;
	
	// jsCore, rendView, MessageQueue init completed. If hybrid pkg no exist, it is false
	private static boolean initialized = false;
	
    private static class Hybridv3ManagerHolder {
        private static Hybridv3Manager INSTANCE = new Hybridv3Manager();
    }
    
    public static Hybridv3Manager getInstance() {
        return Hybridv3ManagerHolder.INSTANCE;
    }
	
    public boolean isDebugMode() {
    	return debugMode;
    }
    public boolean getUsingJSCoreWorker() {
    	return usingJSCoreWroker;
    }
    public void usingJSCoreWorker() {
    	usingJSCoreWroker = true;
    }
    
	public void hybridv3InitCopyFile() {
    	if (!debugMode) {
    		copyHybridSrcFiles();
    	}
    }
    
    /**
     * Clears the flag without releasing anything. The next hybridv3Init then reruns all three init
     * steps on top of whatever JS cores, render views and queue already exist.
     */
    public void forceInitHybrid3() {
    	initialized = false;
    }
    
    /**
     * Does nothing while initialized is true. If the hybrid3 work dir is missing, nothing starts
     * and the flag stays false, so a later call tries again. The flag is set only after all three
     * steps return.
     */
    public void hybridv3Init() {
    	if (!initialized) {
    		boolean isExistPkg = PackageUtil.isExistWorkDirForProduct("hybrid3");
    		if (isExistPkg) {
    			// js core init
    			JSExecuterHelper.getInstance().jsExecuterHelperInit();
    			// webview init
    			RenderHelper.getInstance().renderHelperInit();
    			// message queue start
    			hybridv3StartMessageQueue();
    			
    			initialized = true;
    		}
    	}
    }
    
    /**
     * Tears down in the same order as init: JS cores, then render views, then the message queue.
     * It acts only when initialized, so a second call does nothing.
     */
    public void hybridv3Terminal() {
    	if (initialized) {
    		// js core terminal
    		JSCoreHelper.getInstance().releaseAllJSCore();
    		
    		// webview terminal
    		RenderHelper.getInstance().resetAllRenderView();
    		
    		// message queue stop
    		hybridv3StopMessageQueue();
    		
    		initialized = false;
    	}
    }
    
    public void hybridv3StartMessageQueue() {
    	MessageExecService.getInstance().start();
    }
    
    public void hybridv3StopMessageQueue() {
	    MessageExecService.getInstance().stop();
    }
    
    /**
     * True only when the manager is initialized and both the JS core helper and the render helper
     * report success. If either has failed, initialized is cleared so the next hybridv3Init runs
     * setup again, and handlePath uses the loading page meanwhile.
     */
    public boolean jsCoreWebviewInitSucceed() {
    	boolean ret = false;
    	if (initialized) {
    		if (JSCoreHelper.getInstance().isJSCoreInitSucceed() && RenderHelper.getInstance().getRederHelperIsInit()) {
    			ret = true;
    		}
    		else {
    			initialized = false;
    		}
    	}
    	
    	return ret;
    }
    
    // copy the bundled hybrid3 archive from assets and extract it, unless already present
    private void copyHybridSrcFiles() {
    	try {
    		// The copied archive marks the first install. Once hybrid3.7z exists in the work path,
    		// neither the copy nor the extraction runs again, whatever state the extracted files
    		// are in.
    		String hybridSrcPath = FileUtils.getHybridWorkPath() + "hybrid3.7z";
    		boolean isExistWorkDir = FileUtils.isFileExist(hybridSrcPath);
        	
        	// first install copy from assets
        	if (!isExistWorkDir) {
        		Tick.start("CopyHybridSrcFiles");
        		FileUtils.createDir(FileUtils.getHybridWorkPath());
        		
        		boolean succeed = FileUtils.copyAssetFile(FoundationContextHolder.context.getApplicationContext(), "hybrid3.7z", hybridSrcPath);
        		if (succeed) {
        			// un7zip
        			Un7Zip.extract7z(hybridSrcPath, FileUtils.getHybridWorkPath());
        			Hybridv3LogUtils.log(tag, "copy succeed and un7z");
        		}
        		else {
        			Hybridv3LogUtils.log(tag, "copy fail, so no un 7z");
        		}
        		Tick.end();
        	}
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    		Hybridv3LogUtils.log(tag, "copyHybridSrcFiles exception.....");
    	}
    }
    
    // Copy hybrid dir from externalStorage to InternalStorage.
    public void copyHybridDirFromSDCardToInternal() {
    	try {
            String internalPath = FileUtils.getHybridWorkPath();
            File file = new File(internalPath);
            if (file.exists()) {
            	Hybridv3LogUtils.log(tag, "Delete internal dir file path is:" + internalPath);
            }
            
            // copy dir from sdcard hybridv3 to internal
            String fromPath = FileUtils.getExternalHybridWorkPath() + File.separator + "hybridv3";
            FileUtils.copyFolder(fromPath, internalPath);
            Hybridv3LogUtils.log(tag, "copyHybridDirFromSDCardToInternal.From:" + fromPath + ";To:" + internalPath);
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    		Hybridv3LogUtils.log(tag, "copyHybridDirFromSDCardToInternal exception...");
    	}
    }
    
    /**
     * Installs the channel's package first. It then triggers channelload on the JSCoreWorker
     * thread with path set to the work path plus the channel name, and with no originPath key.
     */
    public void gotoChannelByChannelName(String channelName) {
    	try {
    		PackageInstallManager.installPackageForProduct(channelName);
    		final Map<String, String> map = new HashMap<String, String>();
            map.put("channelName", channelName);
            map.put("path", FileUtils.getHybridWorkPath() + map.get("channelName"));
            JSCoreWorker.getInstance().work(new Runnable() {

                @Override
                public void run() {
                	jscoreGoChannel(map);
                }
            });
    	}
    	catch (Exception e) {
    		Hybridv3LogUtils.log(tag, "gotoChannelByPath exception. channelName is:" + channelName, e);
    		e.printStackTrace();
    	}
    }
    
    // go to channel, push directly
    public void gotoChannelByPath(String channelName, String originUrl, String targetUrl) {
    	try {
    		if (channelName != null && channelName.length() > 0) {
    			// targetUrl is made absolute against the hybrid work path
    			String hybridv3WorkPath = FileUtils.getHybridWorkPath();
    			if (!TextUtils.isEmpty(hybridv3WorkPath)) {
    				// For example, work path W and "/tour/index.html" become W +
    				// "/tour/index.html". A null targetUrl throws here and the catch logs it. An
    				// empty work path drops the request without any log.
    				if (!targetUrl.contains(hybridv3WorkPath)) {
    					targetUrl = hybridv3WorkPath + targetUrl;
    				}
    				
    				final Map<String, String> map = new HashMap<String, String>();
    	            map.put("channelName", channelName);
    	            map.put("originPath", originUrl);
    	            map.put("path", targetUrl);
    	            
    	            // run executes later on the JSCoreWorker thread, so this method returns before
    	            // the channel loads, and the catch below does not see exceptions thrown inside
    	            // run.
    	            JSCoreWorker.getInstance().work(new Runnable() {

    	                @Override
    	                public void run() {
    	                	jscoreGoChannel(map);
    	                }
    	            });
    			} 
            }
    	}
    	catch (Exception e) {
    		Hybridv3LogUtils.log(tag, "gotoChannelByPath exception. channelName is:" + channelName +";originUrl is:" +
    				originUrl + ";targetUrl is:" + targetUrl, e);
    		e.printStackTrace();
    	}
    }
    
    /**
     * Takes a free JSCore, marks it active and adds its guid to the map. The whole map becomes the
     * payload, e.g. CLIB.__trigger('channelload',{"channelName":...,"path":...,"guid":...}), and
     * the script's return value is ignored.
     */
    private void jscoreGoChannel(Map<String, String> map) {
    	// Get one free JSCore, mark as occupy
		JSCore jsCore = JSCoreHelper.getInstance().getJSCoreInstance();
		jsCore.setmActive(true);
        map.put("guid", jsCore.getmGuid());
        
        Hybridv3JSCoreWrapper.getInstance().execJSWithContext(jsCore.getmJscore(),
        		"CLIB.__trigger('channelload'," + new JSONObject(map).toString() + ")");
    }
    
    /**
     * Drops everything up to and including the first occurrence of the work path. A path without
     * it, or an empty work path, comes back unchanged, and null stays null.
     */
    private String wrapToShortPath(String path) {
    	String ret = path;
    	if (path != null && path.length() > 0) {
    		String hybridv3WorkPath = FileUtils.getHybridWorkPath();
    		if (!StringUtil.emptyOrNull(hybridv3WorkPath) 
    				&& path.contains(hybridv3WorkPath)) {
        		int pos = path.indexOf(hybridv3WorkPath);
        		// /tourassistant/index.html#/index
        		ret = path.substring(pos + hybridv3WorkPath.length());
        	} 
    	}
    	Hybridv3LogUtils.log(tag, "wrapToShortPath return path is:" + ret);
    	return ret;
    }
    
    /**
     * Takes the first segment of the short path. "/tourassistant/index.html" splits into "",
     * "tourassistant", "index.html" and gives "tourassistant"; "tour/a.html" gives "tour"; "/"
     * splits to an empty array and gives "".
     */
    private String getChannelName(String path) {
    	String channelName = "";
    	if (path != null && path.length() > 0) {
    		String tmpPath = wrapToShortPath(path);
    		String[] params = tmpPath.split("/");
    		if (tmpPath.startsWith("/")) {
    			if (params.length >= 2) {
    				channelName = params[1];
    			}
    		} 
    		else {
    			channelName = params[0];
			}
    	}
    	return channelName;
    }
    
    /*
     *  Get hybrid3 URL mapping from mobileConfig by category and key
     */
    private String gethybrid3Config() {
    	String ret = "";
    	try {
    		CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("hybrid_v3_config");
    		if (configModel != null) {
    			JSONObject configJson = configModel.configJSON();
    			if (configJson != null) {
    				ret = configJson.optString("URL_Mapping", "");
    			}
    		}
    	}
    	catch (Exception e) {
    		Hybridv3LogUtils.log(tag, "gethybrid3Config exception.",  e);
    		e.printStackTrace();
    	}
    	return ret;
    }
    
    /*
     *  get mapping page by path: the path of the last mapping entry whose
     *  pattern matches the short path, or empty if none matches.
     */
    public String getUrlMappedPage(String URL) {
    	String ret = "";
    	String path = wrapToShortPath(URL);
    	String hybrid3Config = gethybrid3Config();
    	if (!TextUtils.isEmpty(hybrid3Config)) {
        	try {
        		// Entries are objects with a regex "match" and a target "path"; an entry missing
        		// either is skipped. find() matches anywhere in the short path, so match "^/tour"
        		// maps W + "/tour/a" to that entry's path.
        		JSONArray hy3ConfigArray = new JSONArray(hybrid3Config);
        		for (int i=0; i < hy3ConfigArray.length(); i++) {
        			JSONObject configJSON = hy3ConfigArray.optJSONObject(i);
        			if (configJSON != null) {
        				String match = configJSON.optString("match","");
        				String pagePath = configJSON.optString("path", "");
        				if (match.length() > 0 && pagePath.length() > 0) {
        					// Each pattern is compiled on every call. An invalid regex throws
        					// PatternSyntaxException, which the JSONException catch does not
        					// handle, so it reaches the caller.
        					Pattern p = Pattern.compile(match);
            				Matcher m = p.matcher(path);
            				if (m.find()) {
            					ret = pagePath;
            				}
        				}
        			}
        		}
        	}
        	catch (JSONException e) {
        		Hybridv3LogUtils.log(tag, "isHybrid3 parse JSON maping exception. path is:" + path, e);
        		e.printStackTrace();
        	}
    	}
    	
    	return ret;
    }
    
    public void goHybrid3Loading(String channelName, String originUrl, String targetUrl) {
    	Intent intent = new Intent(FoundationContextHolder.getContext(), Hybridv3LoadingActivity.class);
    	// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. The flag
    	// is OR-ed in so that existing flags are kept.
    	intent.setFlags(intent.getFlags()|Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.putExtra("channelName", channelName);
		intent.putExtra("originUrl", originUrl);
		intent.putExtra("targetUrl", targetUrl);
	    FoundationContextHolder.getContext().startActivity(intent);
    }
    
    // is support Hybrid3, including URL_Mapping
    public boolean isSupportHybrid3(String URL) {
    	boolean ret = false;
    	if (!TextUtils.isEmpty(URL)) {
    		// The marker check is a case-sensitive substring test. "a.html?HY3TYPE=1" passes
    		// without reading config, while "hy3type=1" does not match.
    		if (URL.contains("HY3TYPE=1") || getUrlMappedPage(URL).contains("HY3TYPE=1")) {
    			ret = true;
    		} 
    	}
    	return ret;
    }
    
    // Open a hybrid3 path directly if ready, otherwise through the loading page
    public void handlePath(String path) {
    	
		if (!TextUtils.isEmpty(path)) {
			String realPath = path;
			try {
				// A path that carries the marker is used as is. Otherwise the mapped page must
				// carry it; if it does not, the method returns with no effect.
				if (path.contains("HY3TYPE=1")) {
					
				}
				else {
					realPath = getUrlMappedPage(path);
					if (realPath.contains("HY3TYPE=1")) {
						
					}
					else {
						return;
					}
				}
				
				String channelName = getChannelName(realPath);
				if (!TextUtils.isEmpty(channelName)) {
					// needUpdateHybridPackage runs first and may start an install. It receives the
					// original path, while the channel name comes from realPath. A pending update
					// or a failed JS core or webview setup sends the user through the loading
					// activity.
					if (needUpdateHybridPackage(channelName, path) || !jsCoreWebviewInitSucceed()) {
						goHybrid3Loading(channelName, path, realPath);
					}
					else {
						gotoChannelByPath(channelName, path, realPath);
					}
				} 
			}
			catch (Exception e) {
				Hybridv3LogUtils.log(tag, "handlePath exception. path is:" + path, e);
				e.printStackTrace();
			}
		}
    }
    
    /**
     * True when a cached package response exists and the product is not in use at the webapp path
     * plus path. Also true when there is no cached response and the product work dir is missing.
     * With no cached response and the product not in use, an install is started before the work
     * dir is checked.
     */
    private boolean needUpdateHybridPackage(String productName, String path) {
    	boolean ret = false;
    	String absolutePath = PackageUtil.getHybridWebappAbsolutePath() + path;
    	boolean processing = PackageCacheUtil.isProductInUse(absolutePath);
    	boolean hasCachedResponse = PackageManager.hasCachedResponsePackageModelFroProductName(productName);
		if (hasCachedResponse) {
			if (!processing) {
				ret = true;
			}
			else {
				
			}
		} 
		// has no cached response
		else {
			if (!processing) {
				PackageInstallManager.installHybridPackagesForProduct(FoundationContextHolder.context, productName);
			}
			
			// Check package whether exist
			boolean isExist = PackageUtil.isExistWorkDirForProduct(productName);
			if (!isExist) {
				ret = true;
			}
			else {
				
			}
		}
		return ret;
    }
    
}
