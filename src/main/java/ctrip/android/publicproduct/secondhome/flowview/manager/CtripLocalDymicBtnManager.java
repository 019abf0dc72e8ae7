/*
 * Loads a location-based entry button. The public method sends the user's geo id and type, plus
 * the cached city id when one can be read, to the Bus service "destination/streetEntrance" from a
 * background thread. A reply with non-empty Title, Url and Icon starts an asynchronous icon
 * download, and the caller receives url, bitmap and title once it completes. Each failure,
 * cancellation or incomplete reply calls back with ("", null, "").
 */
package ctrip.android.publicproduct.secondhome.flowview.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.android.asyncimageloader.core.assist.FailReason;
import com.ctrip.android.asyncimageloader.core.listener.ImageLoadingListener;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.business.citymapping.CityMappingLocation;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class CtripLocalDymicBtnManager {

	/**
	 * volatile for the double-checked locking in getInstance.
	 */
	private static volatile CtripLocalDymicBtnManager mCtripLocalDymicBtnManager = null;

	private final boolean mSelfTest = false;
	private static final int DEFAULT_TIMEOUT = 1000 * 5;

	private CtripLocalDymicBtnManager() {

	}
	public static CtripLocalDymicBtnManager getInstance() {
		if (mCtripLocalDymicBtnManager == null) {
			synchronized (CtripLocalDymicBtnManager.class) {
				if (mCtripLocalDymicBtnManager == null) {
					mCtripLocalDymicBtnManager = new CtripLocalDymicBtnManager();
				}
			}
		}
		return mCtripLocalDymicBtnManager;
	}

	public void startLoadHomeLocalSubject(final Context context, final CityMappingLocation model,
										  final CtripLocalDymicBtnManagerCallBack callBack) {
		ThreadUtils.runOnBackgroundThread(new Runnable() {
			@Override
			public void run() {
				final JSONObject request = new JSONObject();
				try {
					// An exception while filling the request, such as from a null model, is
					// swallowed, and the call still goes out with whatever fields were set.
					request.put("usrGeoId", model.getGlobalid());
					request.put("usrGeoType", model.getGeocategoryid());
					final CTCtripCity cc = CTLocationUtil.getCachedCtripCity();
					// -1 marks that no city is usable. It stays -1 unless the first cached city
					// entity exists and its CityID parses as an int, and only then is lbsCityId
					// added.
					int cityID = -1;
					try {
						if(cc == null){
							;
						}else{
							ArrayList<CTCtripCity.CityEntity> cityList = cc.CityEntities;
							if(cityList == null){
								;
							}else{
								if(cityList.size() == 0){
									;
								}else{
									if(cityList.get(0) == null){
										;
									}else{
										cityID = Integer.parseInt(cityList
												.get(0).CityID);
									}

								}
							}

						}
					}catch(Exception e){

					}
					if(cityID == -1){

					}else{
						request.put("lbsCityId", cityID);
					}
				} catch (Exception exception) {

				}
				Bus.asyncCallData(context,"destination/streetEntrance", new BusObject.AsyncCallResultListener() {
					@Override
					public void asyncCallResult(String invokeId, Object... result) {
						// Logs the request that was sent, not the reply.
						LogUtil.d("Locating_dymic_btn", "request = " + request.toString());
						if(result != null && result.length > 0 && result[0] != null){
							try {
								final JSONObject jsonObject = new JSONObject(result[0].toString());
								final String title = jsonObject.optString("Title");
								final String url = jsonObject.optString("Url");
								final String imgUrl = jsonObject.optString("Icon");
								// All three fields must be non-empty before the icon is fetched;
								// url and title are captured for the success callback.
								if(!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)){
									ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
										@Override
										public void onLoadingStarted(String s, View view) {

										}

										@Override
										public void onLoadingFailed(String s, View view, FailReason failReason) {
											// Failure and cancellation report the same empty
											// triple as a bad reply, so callers cannot tell these
											// cases apart.
											callBack.notifyCallback("",null,"");

										}

										@Override
										public void onLoadingComplete(String s, View view, Bitmap bitmap) {
											// Only a completed download hands over a bitmap.
											callBack.notifyCallback(url,bitmap,title);

										}

										@Override
										public void onLoadingCancelled(String s, View view) {
											callBack.notifyCallback("",null,"");

										}
									});
								}else{
									callBack.notifyCallback("",null,"");
								}

							} catch (Exception ex) {
								callBack.notifyCallback("",null,"");

							}
						}else{
							callBack.notifyCallback("",null,"");
						}
					}
				}, request.toString());

			}
		});


	}

	public interface CtripLocalDymicBtnManagerCallBack{
		void notifyCallback(String url, Bitmap bitmap, String title);
	}
}
