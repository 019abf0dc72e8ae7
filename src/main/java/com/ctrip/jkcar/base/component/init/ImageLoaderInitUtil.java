/*
 * Sets up image loading. createNomediaFile makes sure FileUtil.FOLDER exists and holds a .nomedia
 * file. initCtripImageLoader builds display options and passes them to the
 * CtripImageLoader.getInstance() instance. The options use one placeholder drawable for loading,
 * failure and empty URIs, memory and disk caching, WebP and a 200 ms fade.
 */
package com.ctrip.jkcar.base.component.init;

import android.content.Context;

import com.ctrip.jikecar.R;

import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.CtripImageLoaderConfig;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.IOException;

public class ImageLoaderInitUtil {

	public static void checkAndInitImageLoader() {
	}

	public static void createNomediaFile() {
		File dirFile = new File(FileUtil.FOLDER);
		if (dirFile != null && !dirFile.exists()) {
			dirFile.mkdirs();
		}
		// An empty .nomedia file makes the Android media scanner skip this folder, keeping cached
		// images out of media galleries.
		File noFile = new File(FileUtil.FOLDER, ".nomedia");
		if (!noFile.exists()) {
			try {
				noFile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	public static void initCtripImageLoader(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_pic_loading_s).showImageOnFail(R.drawable.common_pic_loading_s)
				.showImageForEmptyUri(R.drawable.common_pic_loading_s).cacheInMemory(true).cacheOnDisk(true)
				.setWebpEnable(true)
				.setFadeDuration(200)
				.build();

		// When no value has been stored under this key, HTTPS mode defaults to true.
		boolean isHttpsMode = SharedPreferenceUtil.getBoolean("imageloader_https_switch", true);
		LogUtil.d("initCtripImageLoader","isHttpsMode=" + isHttpsMode);

		CtripImageLoaderConfig config = new CtripImageLoaderConfig.Builder(context)
				.userAgent("FrescoImageLoader").httpsMode(isHttpsMode).defaultDisplayImageOptions(options).build();
		CtripImageLoader.getInstance().init(config);
	}

}
