/*
 * Tracks one card-scan session from start to finish. Each scanner registers itself in a static map
 * under a timestamp id and hands that id to the configured ScanViewProvider when scanning starts.
 * The scan screen can later find the scanner with findInstance to report completion or
 * cancellation. Either finish call deletes the session's temp folder, removes the map entry, then
 * notifies the callback.
 */
package ctrip.android.view.scan;

import android.app.Activity;

import ctrip.foundation.util.FileUtil;

import java.io.File;
import java.util.HashMap;

public class CTScanner {
	public static final String EXTRA_BUSINESS_CODE = "BusinessCode";

	public static final String EXTRA_DEFAULT_CARD_TYPE = "DefaultCardType";

	public static final String EXTRA_NEED_IMG_SELECT = "NeedImgSelect";

	// 枚举值：default,两个都支持，passportOnly：只支持护照；forCruise：支持身份证和护照，身份证仅为中国的身份证，否则为OTHER
	public static final String EXTRA_SCANNER_UI = "ScannerUI";

	public static final String EXTRA_PASSENGER_CARD_SCAN = "CommonPassengerCardScan";

	public static final String EXTRA_SCAN_MANAGER_ID = "ScanManagerID";

	public static final String EXTRA_PASSENGER_ID = "PassengerID";
	/**
	 * An entry stays until finishComplete or finishCancel runs with a callback set. A scanner that
	 * never finishes stays referenced here, along with its Activity.
	 */
	private static HashMap<String, CTScanner> instances = new HashMap<>();

	private CTScanResultCallback callback;
	private Activity activity;
	private String id;
	
	public CTScanner(Activity activity) {
		this.activity = activity;
		// Two scanners built in the same millisecond share an id, and the later one replaces the
		// earlier in the map.
		this.id = Long.toString(System.currentTimeMillis());
		instances.put(id, this);
	}
	
	public void scanFromCamera(CTScanParamsModel paramsModel, CTScanResultCallback resultCallback) {
		this.callback = resultCallback;
		if (this.activity != null) {
			ScanConfig.getScanViewProvider().scanFromCamera(this.activity, id, paramsModel, resultCallback);
		}
	}
	
	private void cleanUp() {
		String tempFolder = getTempFolderPath();
		File file = new File(tempFolder);
		if (file.exists()) {
			FileUtil.deleteFolderAndFile(new File(tempFolder));
		}
		instances.remove(this.id);
	}

	private String getTempFolderPath() {
		return FileUtil.FOLDER + "scanTemp" + id;
	}
	
	public static CTScanner findInstance(String id) {
	    return instances.get(id);
	}
	
	/**
	 * Does nothing, not even cleanup, if scanFromCamera was never called or was given a null
	 * callback. Cleanup runs first, so the temp folder is already gone when onComplete runs.
	 */
	public void finishComplete(CTScanResultModel resultModel){
		if(this.callback!=null){
			cleanUp(); // 清除临时文件夹及数据
			this.callback.onComplete(resultModel);
		}
	}
	
	public void finishCancel() {
		if(this.callback!=null){
			cleanUp(); // 清除临时文件夹及数据
			this.callback.onCancel();
		}
	}
}
