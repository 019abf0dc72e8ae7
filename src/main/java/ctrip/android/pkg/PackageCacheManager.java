/*
 * Migrates cached web-app data from older workspace folders in the app's data directory into
 * PackageUtil.webappWorkDir, then deletes those folders. Each migration method keeps a
 * SharedPreferences flag so it runs once. removeOldPackageDataIfNeed runs once per app display
 * version, and upgradeHybridWorkspaceForAppStart runs until its flag is cleared. Both carry over
 * only the wb_cache subfolder of the old folder whose name sorts last. The test helpers build fake
 * old folders and clear the second flag so that migration runs again.
 */
package ctrip.android.pkg;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.android.basebusiness.env.Package;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PackageCacheManager {
	/**
	 * The key includes the display version, so a new version string makes this run again. Any
	 * stored value, here "d", marks it done.
	 */
	public static void removeOldPackageDataIfNeed() {
		SharedPreferences settings = FoundationContextHolder.context.
				getSharedPreferences("h5_version_key", Context.MODE_PRIVATE);

		String appVer = Package.appDislayVersion(FoundationContextHolder.context);
		String key = "d0_hybrid_upgrade_" + appVer;

		String obj = settings.getString(key, null);
		if (obj != null) return;

		// A plain file at the workspace path is replaced by a directory, because wb_cache is moved
		// into it below.
		if (PackageUtil.webappWorkDir.exists()) {
			if (PackageUtil.webappWorkDir.isFile()) {
				PackageUtil.webappWorkDir.delete();
				PackageUtil.webappWorkDir.mkdirs();
			}
		} else {
			PackageUtil.webappWorkDir.mkdirs();
		}

		ArrayList<File> webappItems = new ArrayList<File>();

		String dataPath = FoundationContextHolder.context.getCacheDir().
				getParent();
		File[] items = new File(dataPath).listFiles();
		if (items != null) {
			for (File item : items) {
				String itemName = item.getName();
				if (itemName.startsWith("ctripwebapp") && !itemName.equalsIgnoreCase(PackageUtil.webappWorkDirName)) {
					webappItems.add(item);
				}
			}
		}

		if (webappItems.size() > 0) {
			// The comparator compares rhs to lhs, which gives descending order. For example,
			// ctripwebapp_619 sorts before ctripwebapp_618, so index 0 is the newest.
			Collections.sort(webappItems, new Comparator<File>() {

				@Override
				public int compare(File lhs, File rhs) {
					String itemName1 = rhs.getName();
					String itemName2 = lhs.getName();
					return itemName1.compareTo(itemName2);
				}
			});

			// 拿到最新的第一项的路径
			String historyWbCachePath = webappItems.get(0).getAbsolutePath() +
					File.separator + "wb_cache";
			File historyWbCacheFile = new File(historyWbCachePath);
			if (historyWbCacheFile.exists() && historyWbCacheFile.isDirectory())
			{
				File currentWbCacheFile = new File(PackageUtil.webappWorkDir.getAbsolutePath()
						+ File.separator + "wb_cache");
				// renameTo moves the folder, so it must run before the loop below deletes every
				// collected folder.
				historyWbCacheFile.renameTo(currentWbCacheFile);
			}

		}

		for (File item : webappItems) {
			FileUtil.deleteFolderAndFile(item);
		}

		settings.edit().putString(key, "d").apply();
	}

	public static void upgradeHybridWorkspaceForAppStart() {
		String kHybridUpgradeKey = "kHybridUpgradeKey";
		String kHybridFileCleanKey = "kHybridFileCleanKey";
		SharedPreferences sharedPreferences = FoundationContextHolder.context.getSharedPreferences(kHybridUpgradeKey, Context.MODE_PRIVATE);
		String isUpgrade = sharedPreferences.getString(kHybridFileCleanKey, "");
		// Runs only while the flag is missing or empty. It is set to "true" at the end and cleared
		// by makeTestDataForTest.
		if (StringUtil.emptyOrNull(isUpgrade)) {
			if (!PackageUtil.webappWorkDir.exists())
				PackageUtil.webappWorkDir.mkdirs();
			//遍历所有路径包含ctripwebapp的旧目录,并找到最新的,把里面的数据拷贝过来
			String dataPath = FoundationContextHolder.context.getCacheDir().getParent();
			File dir = new File(dataPath);
			ArrayList<String> list = new ArrayList<String>();
			if (dir != null && dir.isDirectory())
			{
				File[] fileList = dir.listFiles();
				if (fileList != null && fileList.length > 0)
				{
					for (File file : fileList)
					{
						String item = file.getAbsolutePath();
						if (item != null)
						{
							// Matching uses the absolute path and skips any path containing the
							// current workspace name.
							if ((item.contains("ctripwebapp") && !item.contains(PackageUtil.webappWorkDirName)))
							{
								list.add(item);
							}
							// Old download folders are deleted right away, not migrated.
							if ((item.contains("wbDownload") && !item.contains(PackageUtil.webAppDownloadDirName)))
							{
								FileUtil.delDir(item);
							}
						}
					}
				}
			}

			if (list.size() > 0)
			{
				try {
					// Ascending order puts the greatest path last. Of app_ctripwebapp_618.002,
					// 619.000 and 619.002, the cache is copied from 619.002.
					Collections.sort(list);
					String lastCacheDir = list.get(list.size() - 1)+ File.separator+"wb_cache";
					String currentCacheDir = PackageUtil.webappWorkDir.getAbsolutePath()+ File.separator+"wb_cache";
					// The cache is copied, not moved. A failure is only printed, and the old
					// folders are still deleted below.
					FileUtil.copyFolder(lastCacheDir, currentCacheDir);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			for (String item : list)
			{
				File itemDir = new File(item);

				FileUtil.delDir(itemDir.getAbsolutePath());
			}
			sharedPreferences.edit().putString(kHybridFileCleanKey, "true").commit();
		}
	}

	/**
	 * Creates app_ctripwebapp_<version>/wb_cache and app_wbDownload_<version> under the data
	 * directory, deleting both first if the cache folder exists, then writes test files into the
	 * cache.
	 */
	private static void makeFakeDirForTest(String version) {
		if (version != null) {
			String dataPath = FoundationContextHolder.context.getCacheDir().getParent();
			String cacheDir = dataPath + File.separator + "app_ctripwebapp_" +version
					+ File.separator + "wb_cache";
			String cacheDownloadDir = dataPath + File.separator + "app_wbDownload_" +version;
			File cacheFile = new File(cacheDir);
			File cacheDownloadFile = new File(cacheDownloadDir);
			if (cacheFile.exists()) {
				FileUtil.deleteFolderAndFile(cacheFile);
				FileUtil.deleteFolderAndFile(cacheDownloadFile);
			}
			boolean mkdirRet = cacheFile.mkdirs();
			cacheDownloadFile.mkdirs();
			if (mkdirRet) {
				// This branch runs only when mkdirs created the folder. An empty version then
				// names the file 0000.txd, and the later test paths use 0000 as well.
				if (version.length() == 0) version = "0000";
				FileUtil.writeToFile("xxxxx", cacheDir + File.separator + version+".txd");
			}

			String tdir = cacheDir + File.separator + "tedir-"+version + "-end";
			File testDir = new File(tdir);
			testDir.mkdirs();

			String tfile = tdir + File.separator + "tfile-"+version+".txt";
			FileUtil.writeToFile("aaaa", tfile);
		}
	}

	/**
	 * Builds three fake old workspaces and clears the flag, so the next
	 * upgradeHybridWorkspaceForAppStart copies the 619.002 cache.
	 */
	public static void makeTestDataForTest() {

		makeFakeDirForTest("619.002");
		makeFakeDirForTest("619.000");
		makeFakeDirForTest("618.002");

		String kHybridUpgradeKey = "kHybridUpgradeKey";
		String kHybridFileCleanKey = "kHybridFileCleanKey";
		SharedPreferences sharedPreferences = FoundationContextHolder.context.getSharedPreferences(kHybridUpgradeKey, Context.MODE_PRIVATE);
		sharedPreferences.edit().putString(kHybridFileCleanKey, "").commit();
	}
}
