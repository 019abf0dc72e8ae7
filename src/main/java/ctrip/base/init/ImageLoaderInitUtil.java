/*
 * Sets up the shared image loader once per process: a memory cache of a seventh of the maximum
 * heap, an MD5-named disk cache when a cache folder is available, default display options,
 * download metrics reporting and a URL filter. Three settings come from outside this setup. The
 * new-download switch is read from a stored A/B value and updated when A/B results arrive. The
 * HTTPS flag is read from storage, while remote config only rewrites the stored value. The WebP
 * switch is set on the loader by a remote config callback registered after init.
 */
package ctrip.base.init;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ctrip.android.asyncimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.ctrip.android.asyncimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.ctrip.android.asyncimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.android.asyncimageloader.core.ImageLoaderConfiguration;
import com.ctrip.android.asyncimageloader.core.assist.FailReason;
import com.ctrip.android.asyncimageloader.core.listener.CtripUrlFilter;
import com.ctrip.android.asyncimageloader.core.listener.ImageLoaderCallback;
import com.ctrip.android.asyncimageloader.utils.L;
import com.ctrip.android.asyncimageloader.utils.StorageUtils;

import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.R;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片下载管理初始化工具类
 */
public class ImageLoaderInitUtil {
	
	/**初始化图片下载管理器实例*/
	public static void initImageLoader(Context context){
		// Repeated calls do nothing once the singleton is initialised, so the callbacks below are
		// registered only on the first successful call.
		if(!ImageLoader.getInstance().isInited()){
			/*
			 * 计算默认的内存缓存大小
			 * */
			int memoryCacheSize = (int) Runtime.getRuntime().maxMemory()/7;
			// The long is cast to int before dividing; with a 256 MB heap, 268435456 / 7 gives
			// 38347922 bytes, about 36.6 MB.
			LRULimitedMemoryCache memoryCache = new LRULimitedMemoryCache(memoryCacheSize); 
			L.enableLogging();
			// One loading drawable covers the placeholder, empty-URI and failure states. RGB_565
			// stores 2 bytes per pixel, half of ARGB_8888, and drops transparency.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
								.showStubImage(R.drawable.common_pic_loading_s)
								.showImageForEmptyUri(R.drawable.common_pic_loading_s)
								.showImageOnFail(R.drawable.common_pic_loading_s)
								.cacheInMemory(true).cacheOnDisc(true)
								.bitmapConfig(Bitmap.Config.RGB_565).build();
			// Thread.NORM_PRIORITY - 2 is 3. Loader threads run below normal priority, and only
			// one decoded size per image is kept in memory.
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.memoryCache(memoryCache)
			.defaultDisplayImageOptions(options)
			.denyCacheImageMultipleSizesInMemory();

			// Without a cache folder the builder keeps whatever disk cache it defaults to;
			// otherwise files go under it, named by the MD5 of their key.
			File cacheDir = StorageUtils.getOwnCacheDirectory(FoundationContextHolder.getApplication(), "/Ctrip/cache");
			if(cacheDir != null){
				builder.diskCache(new UnlimitedDiskCache(cacheDir)).discCacheFileNameGenerator(new Md5FileNameGenerator());
			}
			//获取是否新下载框架的本地缓存数据
			String ImageLoaderAB = SharedPreferenceUtil.getString("imageloaderNewDownload", "A");
			// The stored value comes from an earlier saveImageLoaderABTest call. A missing value
			// or anything other than "B" selects the old download path.
			if ("B".equals(ImageLoaderAB)) {//B就用新下载框架
				ImageLoader.getInstance().setDownloadNewSwitch(true);
			}else {
				//没有本地数据或者原本是A就用老下载框架
				ImageLoader.getInstance().setDownloadNewSwitch(false);
			}
			//拿ABTest的结果
			CtripABTestingManager.getInstance().addABTestResultCallback(new CtripABTestingManager.OnABResultCallback(){
				
				@Override
				public void onResult(
						ArrayList<CtripABTestingManager.CtripABTestResultModel> expVerList) {
					// When A/B results arrive, the stored value and the live switch are both
					// refreshed, so a change takes effect without restarting.
					ImageLoaderInitUtil.saveImageLoaderABTest();
				}
			});
			
			// Runs for every image download and reports it as one metric named o_pic_download.
			builder.setImageLoaderCallback(new ImageLoaderCallback() {				
				@Override
				public void onCallback(final long timecost, final boolean isWebp, final String url, final int fileSize, final boolean isSuccess, final FailReason failReason, 
						final Map<String, String> userData, final Map<String, String> headUserData) {
					Map<String, String> ubtMap = new HashMap<String, String>();
					ubtMap.put("type", isWebp ? "w" : "c");//普通/webp
					ubtMap.put("url", url);//url
					ubtMap.put("size", String.valueOf(fileSize));//大小
					ubtMap.put("success",isSuccess ? "1" : "0");//成功/失败
					ubtMap.put("isNetwork", "1"); 
					//失败的情况记录失败原因
					if(!isSuccess && failReason!=null && failReason.getCause()!=null && failReason.getType()!=null){
						ubtMap.put("errorInfo", failReason.getCause().toString());
						ubtMap.put("errorCode", failReason.getType().toString());
						ubtMap.put("errorMessage", failReason.getCause().getMessage());
					}
					//单个请求的埋点
					if (userData != null && !userData.isEmpty() && userData.keySet() != null) {
						// Per-request entries are written after the fixed keys, so a userData key
						// such as "url" replaces the built-in value. Header entries come next and
						// can replace either.
						for (String key : userData.keySet()) {
							ubtMap.put(key, userData.get(key));
						}
					}
					//请求的header数据，只记录非空值
					if (headUserData != null && !headUserData.isEmpty() && headUserData.keySet() != null) {
						for(String key : headUserData.keySet()) {
							if (!TextUtils.isEmpty(headUserData.get(key))) {
								ubtMap.put(key, headUserData.get(key));
							}
						}
					}
					LogUtil.d("image_loader", "download image");
					// timecost is divided by 1000, so 1500 is reported as 1.5.
					CtripActionLogUtil.logMetrics("o_pic_download", (double)timecost/1000, ubtMap);
					
				}
			});
			
			// The callback only saves the remote flag, defaulting to true when the key is absent.
			// It does not change a loader that is already configured.
			CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("HttpsSwitch",
					new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {					
					@Override
					public void getCtripMobileConfigModel(CtripMobileConfigManager.CtripMobileConfigModel configModel) {
						if(configModel != null) {
							JSONObject  jsonObject = configModel.configJSON();								
							if(jsonObject != null) {
								 SharedPreferenceUtil.putBoolean("imageloader_https_switch", jsonObject.optBoolean("HttpsSwitch", true));
							  }								
						}
					}
			});
			// Reads whatever value was saved before this line runs, defaulting to true.
			boolean httpsMode = SharedPreferenceUtil.getBoolean("imageloader_https_switch", true);
			LogUtil.e("image_loader", "httpsMode====>" + httpsMode );
			builder.setHttpsMode(httpsMode);
			builder.setUserAgent(DeviceUtil.getUserAgent() + "_ImageLoader");
			builder.setCtripUrlFilter(new CtripUrlFilter() {				
				@Override
				public boolean isCtripUrl(String url) {
					// Empty or null URLs never count as matching.
					return StringUtil.isEmpty(url)?false:StringUtil.isCtripURL(url);
				}
			});
			// init must follow every builder call above, because the configuration is fixed at
			// build time.
			ImageLoader.getInstance().init(builder.build());
			
			CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("MobileServiceWebpSW", 
					new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack(){
						@Override
						public void getCtripMobileConfigModel(CtripMobileConfigManager.CtripMobileConfigModel mcm){
							// WebP stays off for a null model, invalid JSON, or any IsWebpEnable
							// value other than "1".
							boolean webpSwitch = false;
							if (mcm != null){
								try{
									JSONObject object = new JSONObject(mcm.configContent);
									if (object != null){
										webpSwitch = object.optString("IsWebpEnable", "0").equals("1") ? true : false;
									}
								}
								catch (JSONException e){
								}
							}
							ImageLoader.getInstance().setWebpSwitch(webpSwitch);
		               }
			});
		}
	}
	
	/**
	 * 检查ImageLoader是否初始化
	 */
	public static void checkAndInitImageLoader(){
		// Lets callers that have no Context trigger initialisation with the application context.
		if(!ImageLoader.getInstance().isInited()){
			initImageLoader(FoundationContextHolder.getApplication());
		}
	}
	
	/**
	 * 手动新建 .nomedia 不扫描系统相册文件夹
	 */
	public static void createNomediaFile() {
		// A .nomedia file makes Android media scanners skip the folder. If mkdirs fails,
		// createNewFile throws an IOException, which is printed and ignored.
		File folder = new File(FileUtil.FOLDER);
		if (folder != null ) {
			if (!folder.exists()) {
				folder.mkdirs();
			}
		}
		File file = new File(FileUtil.FOLDER, ".nomedia");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Saves the version of the 170905_oth_pictn experiment, or "A" when there is no result, and
	 * applies it at once. Only "B" turns on the new download path. The next initImageLoader run
	 * reads this saved value.
	 */
	public static void saveImageLoaderABTest() {
		Map<String, String> userExpVerMap = new HashMap<>();
		CtripABTestingManager.CtripABTestResultModel resModel = CtripABTestingManager.getInstance().getABTestResultModelByExpCode("170905_oth_pictn", null);
		if (resModel != null) {
			SharedPreferenceUtil.putString("imageloaderNewDownload", resModel.expVersion);
		}else {
			SharedPreferenceUtil.putString("imageloaderNewDownload", "A");
		}
		
		if (resModel != null && "B".equals(resModel.expVersion)) {
			ImageLoader.getInstance().setDownloadNewSwitch(true);
		} else {
			ImageLoader.getInstance().setDownloadNewSwitch(false);
		}

	}
}
