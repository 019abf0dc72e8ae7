/*
 * Fetches splash-screen ad descriptions from a server, pre-caches their images and button images,
 * persists the parsed ads to a file and later picks the one to show. sendGetSplashAds posts a JSON
 * request, and its callback parses at most mMaxAdsToGet ads. It then sizes mImageViews and
 * mButtonImageViews, starts one image load and one button load per ad on the main-thread handler,
 * updates per-ad show counts in default SharedPreferences and serializes the list under a lock on
 * this instance. getAdModel reads that file back, keeps ads whose time window is current and
 * returns the highest-priority one. Videos are downloaded separately through loadSplashAdVideo,
 * which records each verified local path in the VIDEO_FILE_LIST preferences keyed by URL.
 */
package ctrip.business.advs;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.android.asyncimageloader.core.assist.FailReason;
import com.ctrip.android.asyncimageloader.core.listener.ImageLoadingListener;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.config.CtripConfig;
import ctrip.business.login.User;
import ctrip.business.splash.CtripSplashStatus;
import ctrip.business.splash.NetWorkConnectChangeReceiver;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.filedownloader.DownloadProgressListener;
import ctrip.foundation.filedownloader.FileDownloaderManager;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CtripSplashAdsManager {
	/**
	 * Preference key holding a JSON object that maps each ad ID to its shown count, written by
	 * saveAdIdShowCount and resetShownCount.
	 */
	public static String mSplashAdsShowTime = "splashAdsShowTime";
	public static String mSplashAdsShowDate = "splashAdsShowDate";
	/**
	 * Name of the SharedPreferences file mapping a video URL to its downloaded local path; entries
	 * are added only after the MD5 check passes.
	 */
	public static String VIDEO_FILE_LIST = "VIDEO_FILE_LIST";//保存下载过的视频文件

	/**
	 * 共用模块
	 */
	private boolean mApplyMd5Check = true;
	/**
	 * Upper bound on ads parsed per response; if the server returns 8 entries, only the first 5
	 * are processed and logged.
	 */
	private int mMaxAdsToGet = 5;
	/**
	 * Bound to the main looper, so every image load and download start is posted to the UI thread,
	 * where the ImageView targets are also created.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Serialized ArrayList of AdURLModel in the app's files directory; it is the only input
	 * getAdModel reads.
	 */
	private final String SPLASH_AD_LOCAL = CtripBaseApplication.getInstance().getFilesDir() + "/ctripsplashads.serl";//闪屏开机数据本地保存
	
	/**
	 * Ads信息解析
	 */
	public void sendGetSplashAds(int scrHeight, int scrWidth, String scrPxDensity) {
		// Picks the gateway base by environment: FAT and UAT use their test hosts, UAT with
		// isProEnv switches to the production host, and non-test builds always use production. A
		// test build that is neither FAT nor UAT leaves url empty, so only the method path is
		// posted.
		String url = "";
		if(Env.isTestEnv()){
			if (Env.isFAT()) {
				url = "https://gateway.fws.example/restapi/soa2/";
			} else if (Env.isUAT()) {
				url = "https://gateway.uat.example/restapi/soa2/";
				if (Env.isProEnv()) {
					url = "https://m.example/restapi/soa2/";
				}
			}
		}else{
			url = "https://m.example/restapi/soa2/";
		}
		String methodName = "10245/json/GetStartPageADInfo";
		String serverurl = url + methodName;
		
		JSONObject requestObject = new JSONObject();
		try {
			// 构造ScrInfo参数
			JSONObject screenObject = new JSONObject();
			screenObject.put("ScrWidth", Integer.toString(scrWidth));
			screenObject.put("ScrHeight", Integer.toString(scrHeight));
			screenObject.put("ScrPxDensity", scrPxDensity);
			String systemCode = "32";

			// 构造GBInfo参数
			String userIdentity = DeviceUtil.getIpAddress() + "," + User.getUserID() + ",,,,,";
			JSONObject userObject = new JSONObject();
			userObject.put("UserIdentity", userIdentity);
			userObject.put("ClientID", ClientID.getClientID());
			
			// 构造位置参数
			JSONObject locationObject = new JSONObject();
			// 坐标信息
			CTCoordinate2D cd2d = CTLocationUtil.getCachedCoordinate();
			// Coordinates are sent only when a cached location exists; otherwise Position carries
			// just city data or is empty.
			if (cd2d != null) {
				String longitude = Double.toString(cd2d.longitude);
				String latitude = Double.toString(cd2d.latitude);
				locationObject.put("Longitude", longitude);
				locationObject.put("Latitude", latitude);
			}

			// 地址信息
			CTCtripCity cOld = CTLocationUtil.getCachedCtripCity();
			if (cOld != null) {
				if (cOld.CityEntities != null) {
					// Only the first city entity is reported, and only when the list is non-empty
					// and that entry is non-null.
					if (cOld.CityEntities.size() != 0 && cOld.CityEntities.get(0) != null) {
						locationObject.put("CityID", cOld.CityEntities.get(0).CityID);
						locationObject.put("CityName", cOld.CityEntities.get(0).CityName);
					}
				}
			}

			requestObject.put("head", CtripHTTPClient.buildRequestHead(null));
			requestObject.put("ScreenInfo", screenObject);
			
			requestObject.put("Version", CtripConfig.VERSION);
			requestObject.put("SystemCode", systemCode);
			requestObject.put("OSVersion", DeviceInfoUtil.getSDKVersionInt());
			requestObject.put("PhoneType", DeviceInfoUtil.getDeviceModel());
			requestObject.put("SourceID", CtripConfig.SOURCEID);
			
			requestObject.put("GBInfo", userObject);
			requestObject.put("Position", locationObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		CtripActionLogUtil.logTrace("o_start_ad_reqst", null);
		CtripHTTPClient.getNewClient().asyncPost(serverurl, requestObject.toString(), new CtripHTTPCallback() {
			@Override
			public void onResponse(Response response) throws IOException {
				HashMap<String, Object> serSuccess = new HashMap<String, Object>();
				// Sized to the cap, not to the response, so unused slots stay null; on a failed
				// result all 5 logged IDs are null.
				String[] adIds = new String[mMaxAdsToGet];
				ResponseBody body = response.body();
				String resultData = new String(body.bytes(), "utf-8");
				try {
					JSONObject jsonObject = new JSONObject(resultData);
					// 解析结果码
					int resultCode = -1;
					if (jsonObject.has("ResultCode")) {
						resultCode = jsonObject.optInt("ResultCode");
					}
					if (resultCode != 0) {// 服务请求异常
						serSuccess.put("AIDS", adIds);
						CtripActionLogUtil.logTrace("o_start_ad_reqst_ok", serSuccess);
					} else {
						JSONArray adContentLists = jsonObject.optJSONArray("ADContentList");
						// 解析动态缓存数据
						int adsLength = 0;
						if (adContentLists != null && adContentLists.length() > 0) {
							// Smaller of the response length and the cap, e.g. 3 entries give 3, 9
							// give 5.
							adsLength = adContentLists.length() > mMaxAdsToGet ? mMaxAdsToGet : adContentLists.length();

							// One slot more than the ad count: loadSplashAdImage maps index -1 to
							// this last slot, so with 3 ads index -1 uses slot 3.
							mImageViews = new ImageView[adsLength + 1];
							mButtonImageViews = new ImageView[adsLength];
							// 最新广告信息，保存至广告model中，而且保存至本地
							ArrayList<AdURLModel> adLists = new ArrayList<AdURLModel>();
							for (int i = 0; i < adsLength; i++) {
								// Throws JSONException if the element is not an object; the catch
								// at the end drops the rest of the parse, including both saves.
								JSONObject jsonTemp = adContentLists.getJSONObject(i);
								if (jsonTemp != null) {
									AdURLModel adURLModel = new AdURLModel();
									adURLModel.startTime = jsonTemp.optString("AdStartTime");
									adURLModel.endTime = jsonTemp.optString("AdEndTime");
									adURLModel.displayCount = jsonTemp.optInt("DisplayCount");
									adURLModel.materialType = jsonTemp.optInt("MaterialType");
									//类型为0的广告缺少时间或展示次数时，直接结束解析
									if(adURLModel.materialType== 0 ){
										// Leaves onResponse entirely, so for this response no show
										// counts, ad list or success trace are saved, and loads
										// already started for earlier entries continue.
										if (StringUtil.emptyOrNull(adURLModel.startTime)
												|| StringUtil.emptyOrNull(adURLModel.endTime)
												|| adURLModel.displayCount <= 0) {
											return;
										}
									}
									
									adURLModel.idForUBT = jsonTemp.optString("AdID");// 为了UBT日志记录的广告ID
									adURLModel.positionID = jsonTemp.optString("PositionId");// 广告位的ID
									adURLModel.imageURL = jsonTemp.optString("ImageURL");// 为展示的图片
									adURLModel.width = jsonTemp.optString("Width");// 为展示的图片的宽
									adURLModel.height = jsonTemp.optString("Height");// 为展示的图片的高
									adURLModel.actionURL = jsonTemp.optString("ClickURL");// 为点击跳转的URL
									adURLModel.srcMD5 = jsonTemp.optString("SrcMd5");// 服务端MD5
									
									//兼容视频字段
									adURLModel.displayTime = jsonTemp.optDouble("DisplayTime");//显示时间
									adURLModel.priority = jsonTemp.optInt("Priority");//多条广告时判断使用哪张的依据，数字越大优先级越高
									
									// Defaults to false when the field is absent; button fields
									// are read only when it is true and a CustomButton object
									// exists.
									adURLModel.showDiyButton =  jsonTemp.optBoolean("IsCustomButton", false);//是否使用自定义按钮
									if(adURLModel.showDiyButton){
										JSONObject jsonButton = jsonTemp.optJSONObject("CustomButton");
										if(jsonButton!=null){
											adURLModel.buttonImgUrl = jsonButton.optString("ButtonImgUrl");
											adURLModel.offsetX = jsonButton.optDouble("DisplacementX");
											adURLModel.offsetY = jsonButton.optDouble("DisplacementY");
										}
									}//未使用自定义按钮，按钮就是之前的， x y都是在窗体里面的偏移

									adLists.add(adURLModel);
									// 生成ad的广告id组
									adIds[i] = adURLModel.idForUBT;
									/**
									 * 图片和按钮图片在这里进行异步加载缓存
									 */
									loadSplashAdImage(i, adURLModel);
									// Both loads only post work to the handler, so parsing
									// continues and the list is saved before any image finishes.
									loadSplashButtonImage(i, adURLModel);
								}
							}
							 // 保存Ad对应的当前展示次数
							saveAdIdShowCount(adIds);
							 // 储存最新广告数据
							saveLocalSplashAd(adLists);	
						}else{
							//列表为空的时候，删除缓存数据。
							saveLocalSplashAd(null);
						}
						// 埋点广告ID
						serSuccess.put("AIDS", adIds);
						CtripActionLogUtil.logTrace("o_start_ad_reqst_ok", serSuccess);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Request request, IOException exception) {
				CtripActionLogUtil.logTrace("o_start_ad_reqst_fail", null);
			}
		});
	}
	
	//图片资源
	private ImageView[] mImageViews;
	/**
	 * Pre-caches one ad image into the image loader's disk cache; the ImageView is only a load
	 * target and is never shown.
	 */
	public void loadSplashAdImage(int index, final AdURLModel model) {
		if (model == null)
			return;

		if (StringUtil.emptyOrNull(model.imageURL)) {
			return;
		}
		// Arrays are allocated only by a successful response, so calling this before
		// sendGetSplashAds has parsed ads does nothing.
		if (mImageViews == null) {
			return;
		}

		final int loadedIndex = index == -1 ? mImageViews.length - 1 : index;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ImageLoader imageLoader = com.ctrip.android.asyncimageloader.core.ImageLoader.getInstance();

				File temp = imageLoader.getDiskCache().get(model.imageURL);
				// Already-cached images are skipped, so a given URL is downloaded once until its
				// cached file is deleted.
				if (!temp.exists()) {
					// WebP is turned off for this load and turned back on in every finishing
					// callback: failed, complete or cancelled.
					imageLoader.setWebpSwitch(false);
					com.ctrip.android.asyncimageloader.core.DisplayImageOptions option = new com.ctrip.android.asyncimageloader.core.DisplayImageOptions.Builder()
							.cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
					// Stored in the array so the target view stays referenced while the
					// asynchronous load runs; the slot is cleared on completion.
					mImageViews[loadedIndex] = new ImageView(CtripBaseApplication.getInstance());

					imageLoader.displayImage(model.imageURL, mImageViews[loadedIndex], option,
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String s, View view) {
								}

								@Override
								public void onLoadingFailed(String s, View view, FailReason failReason) {
									imageLoader.setWebpSwitch(true);
									HashMap<String, String> dic = new HashMap<String, String>();
									dic.put("AID", model.idForUBT);
									dic.put("imageurl", model.imageURL);
									CtripActionLogUtil.logTrace("o_start_ad_img_fail", dic);
								}

								@Override
								public void onLoadingComplete(String s, View view, Bitmap bitmap) {
									imageLoader.setWebpSwitch(true);
									mImageViews[loadedIndex] = null;
									// 验证MD5
									File imagefile = com.ctrip.android.asyncimageloader.core.ImageLoader.getInstance()
											.getDiskCache().get(model.imageURL);
									if (imagefile != null && imagefile.exists()) {
										// A checksum mismatch deletes the cached file, so the next
										// response will download it again.
										verifyFileMd5(imagefile, model);
									}
								}

								@Override
								public void onLoadingCancelled(String s, View view) {
									imageLoader.setWebpSwitch(true);
								}
							});
				}
			}
		});
	}

	//视频缓存步骤
	public void loadSplashAdVideo(int index, final AdURLModel model) {
		if (StringUtil.emptyOrNull(model.imageURL)) {
			return;
		}
		
		HashMap<String, Object> dic = new HashMap<String, Object>();
		dic.put("AID", model.idForUBT);
		dic.put("videourl", model.imageURL);
		CtripActionLogUtil.logTrace("o_download_ad_video",dic);
		
		final FileDownloaderManager fileDownloaderManager = FileDownloaderManager.getInstance();
		LogUtil.d("splash_test", "downLoad exist");
		// Starts a download only if none is already registered for this URL, so repeated calls do
		// not queue duplicates.
		if (fileDownloaderManager.getFileDownloader(model.imageURL) == null) {
			//开启下载线程
			LogUtil.d("splash_test", "downLoad start");
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					fileDownloaderManager.download(CtripBaseApplication.getInstance().getBaseContext(),
							model.imageURL, CtripConfig.VERSION, new DownloadProgressListener() {
								@Override
								public void onDownloadSize(int size, int to) {
								}

								@Override
								public void onDownloadFinish(String filePathName) {
									//取消网络变化监听
									NetWorkConnectChangeReceiver.unRegisterReveiver();
									//存储视频文件地址信息
									LogUtil.d("splash_test", "downLoad Finish = " + filePathName);
									File imagefile = new File(filePathName);
									boolean verified = true;
									if (imagefile != null && imagefile.exists()) {
										// The MD5 check runs only outside UAT and only when the
										// file exists; otherwise the download counts as verified.
										if (!Env.isUAT()) {
											verified = verifyFileMd5(imagefile, model);
										}
									}
									/**
									 * 广告的VideoUrl的转换为设备下的视频路径
									 */
									if (verified) {
										// Keyed by the remote URL so a caller can turn the ad's
										// video URL into the local file path.
										SharedPreferences shareF=CtripBaseApplication.getInstance().getSharedPreferences(VIDEO_FILE_LIST, 0);
										SharedPreferences.Editor tempShareF = shareF.edit();
										tempShareF.putString(model.imageURL, filePathName);
										tempShareF.commit();
									}
									
									HashMap<String, Object> dic = new HashMap<String, Object>();
									dic.put("AID", model.idForUBT);
									dic.put("videourl", model.imageURL);
									dic.put("duration", model.displayTime);
									CtripActionLogUtil.logTrace("o_download_ad_video_ok", dic);
								}

								@Override
								public void onDownLoadFail() {
									LogUtil.d("splash_test", "downLoad failed");
									HashMap<String, Object> dic = new HashMap<String, Object>();
									dic.put("AID", model.idForUBT);
									dic.put("videourl", model.imageURL);
									CtripActionLogUtil.logTrace("o_download_ad_video_fail", dic);
								}

								@Override
								public void onSetUbtData(String subjectCode, Map<String, String> data) {
									CtripActionLogUtil.logMetrics(subjectCode, 1.0d, data);
								}
							});
				}
			});
		}
	}
	
	//核心对象MD5过程
	private boolean verifyFileMd5(File file, AdURLModel model) {
		// With the flag on, as it is initialised in this class, every file is checked.
		if (!mApplyMd5Check) {
			return true;
		}

		// Stays empty if hashing throws, which then fails the comparison and deletes the file.
		String clientMD5 = "";
		try {
			clientMD5 = FileUtil.getHash(file, "MD5");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HashMap<String, Object> dic = new HashMap<String, Object>();
		// A missing server checksum is logged but accepted, returning true without touching the
		// file.
		if (StringUtil.emptyOrNull(model.srcMD5)) {
			dic.put("AID", model.idForUBT);
			CtripActionLogUtil.logTrace("o_md5_check_empty",dic);
		} else if (!StringUtil.emptyOrNull(clientMD5) && clientMD5.equalsIgnoreCase(model.srcMD5)) {
			// 校验成功
			dic.put("AID", model.idForUBT);
			CtripActionLogUtil.logTrace("o_md5_check_success", dic);
		} else {
			// 用户埋点
			dic.put("AID", model.idForUBT);
			dic.put("imageurl", model.imageURL);
			dic.put("clientMD5", clientMD5);
			dic.put("serverMD5", model.srcMD5);
			CtripActionLogUtil.logTrace("o_md5_check_fail", dic);
			// The bad file is removed so it is neither used nor mistaken for a valid cache entry.
			file.delete();
			return false;
		}
		return true;
	}
	//按钮图片资源
	private ImageView[] mButtonImageViews;
	/**
	 * Same disk pre-cache as loadSplashAdImage but for the custom button image, without the WebP
	 * toggle, failure logging or MD5 check.
	 */
	public void loadSplashButtonImage(int index, final AdURLModel model) {
		if (model == null)
			return;

		if (StringUtil.emptyOrNull(model.buttonImgUrl)) {
			return;
		}
		
		if (mButtonImageViews == null) {
			return;
		}

		// Unlike the ad image, index -1 has no special slot here; the array holds exactly one
		// entry per ad.
		final int loadedIndex = index;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ImageLoader imageLoader = com.ctrip.android.asyncimageloader.core.ImageLoader.getInstance();

				File temp = imageLoader.getDiskCache().get(model.buttonImgUrl);
				if (!temp.exists()) {
					com.ctrip.android.asyncimageloader.core.DisplayImageOptions option = new com.ctrip.android.asyncimageloader.core.DisplayImageOptions.Builder()
							.cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
					mButtonImageViews[loadedIndex] = new ImageView(CtripBaseApplication.getInstance());

					imageLoader.displayImage(model.buttonImgUrl, mButtonImageViews[loadedIndex], option,
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String s, View view) {
								}

								@Override
								public void onLoadingFailed(String s, View view, FailReason failReason) {
								}

								@Override
								public void onLoadingComplete(String s, View view, Bitmap bitmap) {
									mButtonImageViews[loadedIndex] = null;
								}

								@Override
								public void onLoadingCancelled(String s, View view) {
								}
							});
				}
			}
		});
	}
	
	/**
	 * 使用平台性方法储存广告本地状态
	 */
	private void saveLocalSplashAd(ArrayList<AdURLModel> model) {
		// Null is normalised to an empty list so the file is always rewritten and never left
		// stale.
		if (model == null) {
			model = new ArrayList<AdURLModel>();
		}
		// Shares the monitor with getLocalSplashAd, so within this instance a read never sees a
		// half-written file.
		synchronized (this) {
			serialize(model, SPLASH_AD_LOCAL);
		}
	}
	
	public ArrayList<AdURLModel> getLocalSplashAd() {
		synchronized (this) {
			Serializable dirs = deSerialize(SPLASH_AD_LOCAL);
			// Unchecked cast; a missing, unreadable or invalid-class file yields null, which
			// getAdModel logs as "local list null".
			ArrayList<AdURLModel> model = (ArrayList<AdURLModel>) dirs;
			return model;
		}
	}
	
	private boolean serialize(Serializable obj, String path) {
		ObjectOutput outputStream = null;
		FileOutputStream fileOutput = null;
		try {
			fileOutput = new FileOutputStream(path);
			outputStream = new ObjectOutputStream(fileOutput);
			outputStream.writeObject(obj);
			outputStream.flush();
		} catch (Exception ex) {
		    ex.printStackTrace();
			// Failure is reported only through the return value, which saveLocalSplashAd ignores.
			return false;
		} finally {
			// Closing the object stream also closes the file stream; the file stream is closed
			// directly only when the object stream was never created.
			if (outputStream != null) {
			    try {
                    outputStream.close();
                } catch (IOException e) {
                }
			} else if (fileOutput != null) {
			    try {
                    fileOutput.close();
                } catch (IOException e) {
                }
			}
		}
		return true;
	}

	private Serializable deSerialize(String path) {
		ObjectInput input = null;
		FileInputStream fileInput = null;
		Serializable dirs = null;
		try {
			fileInput = new FileInputStream(path);
			input = new ObjectInputStream(fileInput);
			dirs = (Serializable) input.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			// A class-format mismatch means the stored AdURLModel no longer matches the current
			// class, so the file is deleted to stop every later read failing the same way.
			if (e instanceof InvalidClassException) {
				File invalidFile = new File(path);
				invalidFile.delete();
			}
			return null;
		} finally {
			try {
				if (input != null) {
					input.close();
				} else if (fileInput != null) {
					fileInput.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return dirs;
	}
	
	//开屏图片数据
	public AdURLModel getAdModel() {
		// Returns null, after a not-shown metric with a reason, when there is no file, no ads, no
		// ad in its time window or a comparison error.
		ArrayList<AdURLModel> localList = getLocalSplashAd();
		AdURLModel model = null;
		if (localList == null) {
			Map<String, String> logMap = new HashMap<String, String>();
			logMap.put("reason", "manager : local list null");
			CtripActionLogUtil.logMetrics("o_start_page_not_show", 0.0, logMap);
			return null;
		}
		int localListSize = localList.size();
		if (localListSize <= 0) {
			Map<String, String> logMap = new HashMap<String, String>();
			logMap.put("reason", "manager : local list size is 0");
			CtripActionLogUtil.logMetrics("o_start_page_not_show", 0.0, logMap);
			return null;
		}
		ArrayList<AdURLModel> effectiveList = new ArrayList<AdURLModel>();
		for (int index = 0; index < localListSize; index++) {
			AdURLModel templeModel = localList.get(index);
			if (templeModel != null) {
				//首先判断是否有效，如果没有效，则往下跳过
				if (!CtripSplashStatus.isEffectiveTime(templeModel.startTime, templeModel.endTime, "yyyy-MM-dd HH:mm:ss")) {
					continue;
				}
				effectiveList.add(templeModel);
			}
		}
		if (effectiveList == null) {
			Map<String, String> logMap = new HashMap<String, String>();
			logMap.put("reason", "manager : effective list null");
			CtripActionLogUtil.logMetrics("o_start_page_not_show", 0.0, logMap);
			return null;
		}
		int effectiveListSize = effectiveList.size();
		if (effectiveListSize == 1) {
			model = effectiveList.get(0);
		} else if (effectiveListSize > 0) {
			// 优先级比较
			model = effectiveList.get(0);
			for (int i = 0; i < effectiveListSize; i++) {
				if (model == null || effectiveList.get(i) == null) {
					continue;
				}
				try {
					// 优先级比较
					if (comparePriority(model, effectiveList.get(i))) {
						model = effectiveList.get(i);
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		} else {
			Map<String, String> logMap = new HashMap<String, String>();
			logMap.put("reason", "manager : effective list size is 0");
			CtripActionLogUtil.logMetrics("o_start_page_not_show", 0.0, logMap);
			return null;
		}

		return model;
	}

	private boolean comparePriority(AdURLModel origin, AdURLModel estimate) {
		int originPriority = origin.priority;
		int estimatePriority = estimate.priority;
		// True only when the candidate's priority is strictly greater; the inequality test adds
		// nothing beyond the greater-than test.
		return !(estimatePriority == originPriority) && (estimatePriority > originPriority);
	}
	
	/**
	 * 广告计数规则
	 */
	private void saveAdIdShowCount(String[] adIds) {
		// Rebuilds the count map from the current response's IDs only: existing counts carry over,
		// new IDs start at 0 via optInt and IDs no longer served are dropped; {"A":2,"B":1} with
		// IDs [A,C] becomes {"A":2,"C":0}.
		if (adIds == null || adIds.length == 0) {
			return;
		}

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(CtripBaseApplication.getInstance());
		SharedPreferences.Editor editor = sharedPref.edit();
		String lastCache = sharedPref.getString(mSplashAdsShowTime, null);
		try {
			JSONObject lastJson = new JSONObject();
			JSONObject newJson = new JSONObject();
			if (!StringUtil.emptyOrNull(lastCache)) {
				lastJson = new JSONObject(lastCache);
			}
			int adsLength = adIds.length;
			for (int i = 0; i < adsLength; i++) {
				// Null slots from the fixed-size ID array are skipped so they never become keys.
				if (StringUtil.emptyOrNull(adIds[i])) {
					continue;
				}
				newJson.put(adIds[i], lastJson.optInt(adIds[i]));
			}
			// 更新
			editor.putString(mSplashAdsShowTime, newJson.toString()).commit();

		} catch (Exception e) {
		}
	}

	/**
	 * Keeps every stored ad ID but sets each count back to 0; does nothing when no counts were
	 * ever saved, and parse errors are ignored.
	 */
	public static void resetShownCount() {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(CtripBaseApplication.getInstance());
		SharedPreferences.Editor editor = sharedPref.edit();
		String lastCache = sharedPref.getString(mSplashAdsShowTime, null);
		
		if (StringUtil.emptyOrNull(lastCache)) {
			return;
		}
		try {
			JSONObject lastJson = new JSONObject(lastCache);
			JSONObject newJson = new JSONObject();
			Iterator<String> keyItr = lastJson.keys();
			if (keyItr == null) {
				return;
			}
			while (keyItr.hasNext()) {
				String key = keyItr.next();
				newJson.put(key, 0);
			}
			editor.putString(mSplashAdsShowTime, newJson.toString()).commit();
		} catch (Exception e) {
		}
	}

}
