/*
 * Starts a one-off background thread below the default priority. The thread deletes image and
 * downloaded-file caches older than their limits, then asks the package cache manager to upgrade
 * the hybrid workspace for app start.
 */
package ctrip.business.util;

import android.content.Context;

import ctrip.android.pkg.PackageCacheManager;
import ctrip.foundation.filedownloader.FileDownloaderManager;

import java.io.File;

public class AsyncCheckCacheUtil {
	/**
	 * In milliseconds, 259200000 is three days for image cache files; 604800000 below is seven
	 * days for files in the downloader's save folder.
	 */
	private static final long MAX_IMGCACHE_EXIST_TIME = 259200000;
	private static final long MAX_APK_EXIST_TIME = 604800000;
	
	public static void checkDelUnusedCache(final Context context){
		new Thread(){
			@Override
			public void run() {
				android.os.Process.setThreadPriority(16);
				File imgCacheDir = new File(ctrip.foundation.util.FileUtil.CACHE_FOLDER);
				File apkCacheDir = new File(FileDownloaderManager.getInstance().getSavePath());
				ctrip.foundation.util.FileUtil.deleteUnusedFiles(imgCacheDir,MAX_IMGCACHE_EXIST_TIME);
				ctrip.foundation.util.FileUtil.deleteUnusedFiles(apkCacheDir,MAX_APK_EXIST_TIME);
				PackageCacheManager.upgradeHybridWorkspaceForAppStart();
			}
		}.start();
	}

}
