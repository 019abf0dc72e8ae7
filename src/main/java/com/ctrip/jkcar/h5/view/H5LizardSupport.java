/*
 * Builds a JavaScript snippet that runs the Lizard bridge script and then the UBT script, both
 * read from their hybrid package directories. The scripts sit inside a try block whose catch
 * reports the error through an image request. File text is cached per path and reread whenever the
 * file's modification time changes.
 */
package com.ctrip.jkcar.h5.view;

import ctrip.android.pkg.util.PackageUtil;
import ctrip.business.util.FileUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.HashMap;

public class H5LizardSupport {

	private static HashMap<String, Long> fileModifyInfo = new HashMap<String, Long>();
	private static HashMap<String, String> fileContent = new HashMap<String, String>();
	
	private static String getCachedFileContent(String path){		
		// An empty path gives "" and leaves both caches untouched.
		if(StringUtil.emptyOrNull(path)){
			return "";			
		}
		
		File file = new File(path);

		Long ts = fileModifyInfo.get(path);
		long modified = file.lastModified();
		// A missing file reports 0 as its modification time, so it is read again only once that
		// time changes.
		if(ts==null || ts.longValue()!=modified){
			//pkg文件已经变更
			String code = FileUtil.file2String(file);
			fileContent.put(path, code);
			fileModifyInfo.put(path, modified);
		}
		
		return fileContent.get(path);
	}
	
	public static String getBridgeJsCode(){
		String publicJsPath = PackageUtil.getHybridModuleDirectoryPath("ubt") + File.separator + "_mubt.min.js";
		String lizardJsPath = PackageUtil.getHybridModuleDirectoryPath("lizard") + File.separator + "webresource/code/lizard/libs/bridge.js";
		
		String ubtJsCode = getCachedFileContent(publicJsPath);
		String bridgeJsCode = getCachedFileContent(lizardJsPath);
		
		// The bridge code runs before the UBT code, and _CtripNativeAppReady is set only if both
		// finish without throwing.
		String retJsCode = "try{"+
			bridgeJsCode +" ; "+ubtJsCode+"; _CtripNativeAppReady=true;} catch(e) { (new Image()).src='http://log.example/t/100012023/101702.gif?env=hybrid&message='+encodeURIComponent(e && e.message || '')+'&t=' +(new Date())}; ";
		
		return retJsCode;
	}
}
