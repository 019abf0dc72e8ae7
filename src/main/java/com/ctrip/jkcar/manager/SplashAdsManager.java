/*
 * Fetches, caches and reports a splash-screen advertisement. sendGetSplashAds posts the
 * coordinates to resolve a city id, and its response triggers getSplashAdInfo. That call's
 * response builds a SplashAdModel, hands it to loadSplashAdImage and stores it through UserStore.
 * The image is written under SPLASH_AD_IMAGE_LOCAL, named from a digest of its URL: GIFs are
 * downloaded as raw bytes, while other images are decoded by the image loader and re-encoded.
 * getLocalSplashAd later swaps the stored URL for that local path, deleteFile relies on that path,
 * and trackSplashAdAction reports ad actions to a logging endpoint.
 */
package com.ctrip.jkcar.manager;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ctrip.jkcar.base.JkCarApplication;
import com.ctrip.jkcar.base.component.init.ImageLoaderInitUtil;
import com.ctrip.jkcar.model.SplashAdModel;
import com.ctrip.jkcar.storage.UserStore;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.login.CtripLoginManager;
import ctrip.business.comm.CommConfig;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashAdsManager {
    private final String scene = "splash";
    private final String osType = "ANDROID";
    /**
     * Static, so each constructor call overwrites it with the host-plus-service value, and every
     * POST in this class goes to it.
     */
    public static String requestUrl;
    /**
     * Directory under the app's internal files dir that holds downloaded ad images; it is set once
     * in the constructor.
     */
    private final String SPLASH_AD_IMAGE_LOCAL;

    /**
     * Bound to the main looper, so the image loader is driven from the UI thread whatever thread
     * the HTTP callback runs on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public SplashAdsManager() {
        String host = "";
        // FAT uses the test host. UAT uses it too unless isProEnv also holds, in which case
        // production wins. Any non-test environment uses production. A test environment that is
        // neither FAT nor UAT leaves host empty, so requestUrl becomes just the service path.
        if (Env.isTestEnv()) {
            if (Env.isFAT()) {
                host = "http://m.fat.testenv.example/restapi/soa2/";
            } else if (Env.isUAT()) {
                host = "http://m.fat.testenv.example/restapi/soa2/";
                if (Env.isProEnv()) {
                    host = "https://m.api.example/restapi/soa2/";
                }
            }
        } else {
            host = "https://m.api.example/restapi/soa2/";
        }
        String serviceCode = "15045/json/pipe";
        requestUrl = host + serviceCode;
        SPLASH_AD_IMAGE_LOCAL = JkCarApplication.getInstance().getFilesDir()+"/splashAdImage";
    }

    /**
     * 根据经纬度查询城市id，再请求开屏广告
     */
    public void sendGetSplashAds(Double lat,Double lon) {
        // The real endpoint path travels inside the JSON body as "api", while the HTTP request
        // itself always goes to requestUrl. For lat 31.2 and lon 121.4 the value ends in
        // reverseIncludeParking?lat=31.2&lon=121.4.
        String baseUrl = "/car/flash/adapter/lbs/reverseIncludeParking?";
        JSONObject postStr = new JSONObject();
        try {
            String params = "lat="+lat+"&lon="+lon;

            postStr.put("api",baseUrl+params);

        } catch (Exception e) {
            e.printStackTrace();
        }
        CtripHTTPClientV2.getInstance().asyncPost(requestUrl, postStr.toString(), new ctrip.android.http.CtripHTTPCallbackV2() {

            @Override
            public void onFailure(CtripHttpFailure ctripHttpFailure) {
                CtripActionLogUtil.logTrace("flash_splash_ad_reqst_fail", null);
            }


            @Override
            public void onResponse(CtripHttpResponse ctripHttpResponse) throws IOException {
                // The response wraps its payload twice: the top-level "data" is a JSON string that
                // is parsed again, and the city id sits at data.cid inside it. Missing keys end
                // the chain silently, and malformed JSON is only printed.
                try {
                    String responseStr = ctripHttpResponse.getResponseString();
                    JSONObject jsonObject = new JSONObject(responseStr);
                    if(jsonObject.has("data")){
                        String data = jsonObject.optString("data");
                        JSONObject dataObject = new JSONObject(data);
                        if(dataObject.has("data") && dataObject.optJSONObject("data").has("cid")){
                            String cid = dataObject.optJSONObject("data").optString("cid");
                            getSplashAdInfo(cid);
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fire-and-forget GET whose callbacks ignore the outcome. The ad id comes from the stored
     * model, so for action "click" and ad id "42" journeyType becomes
     * flash_user_ad_track_click_splash_42.
     */
    public void trackSplashAdAction(String actionName) {
        String url = "https://car.tracking.example/user/userapi/log";
        SplashAdModel model = UserStore.getSplashAdModel();

        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("page", "carpool-web-carline-booking-activity");
        builder.appendQueryParameter("user_id", CommConfig.getInstance().getCommConfigSource().getUserID());
        builder.appendQueryParameter("journeyType", "flash_user_ad_track_" + actionName + "_splash_"+model.getAdId());
        builder.appendQueryParameter("actionName", actionName);

        String requestStr = builder.toString();
        CtripHTTPClientV2.getInstance().asyncGet(requestStr, null,
                new ctrip.android.http.CtripHTTPCallbackV2() {

                    @Override
                    public void onFailure(CtripHttpFailure ctripHttpFailure) {
                    }

                    @Override
                    public void onResponse(CtripHttpResponse ctripHttpResponse) {
                    }
                });
    }

    /**
     * 调广告接口
     * @param cid  通过当前经纬度查询返回的城市id
     */
    public void getSplashAdInfo(String cid ) {
        String api = "/car/flash/marketing/advert/queryAdvertForUser";
        // No request is made unless the logged-in user has a bound phone number; an empty or null
        // number ends the call with nothing stored.
        String userPhone = CtripLoginManager.getUserModel().bindedMobilePhone;
        if(!StringUtil.emptyOrNull(userPhone)){
            JSONObject postStr = new JSONObject();
            JSONObject params = new JSONObject();
            try {
                postStr.put("api",api);
                params.put("cityCode",cid);
                params.put("scene",scene);
                params.put("userPhone",userPhone);
                params.put("osType",osType);
                params.put("userId",CommConfig.getInstance().getCommConfigSource().getUserID());
                // The parameters are nested as a serialized string rather than an object, the same
                // shape the response uses for its own data.
                postStr.put("data",params.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            CtripHTTPClientV2.getInstance().asyncPost(requestUrl, postStr.toString(), new ctrip.android.http.CtripHTTPCallbackV2() {

                @Override
                public void onFailure(CtripHttpFailure ctripHttpFailure) {
                }

                @Override
                public void onResponse(CtripHttpResponse ctripHttpResponse) throws IOException {
                    String responseStr = ctripHttpResponse.getResponseString();
                    try {
                        JSONObject jsonObject = new JSONObject(responseStr);
                        if(jsonObject.has("data")){
                            String data = jsonObject.optString("data");
                            JSONObject dataObject = new JSONObject(data);
                            // Only an inner data object that carries adId produces a model; when
                            // imgUrl or jumpUrl is absent, optString supplies an empty string.
                            if(dataObject.optJSONObject("data") != null && dataObject.optJSONObject("data").has("adId")){
                                JSONObject adInfo = dataObject.optJSONObject("data");
                                SplashAdModel ad = new SplashAdModel();
                                ad.setAdId(adInfo.optString("adId"));
                                ad.setImageUrl(adInfo.optString("imgUrl"));
                                ad.setJumpUrl(adInfo.optString("jumpUrl"));
                                // The image load starts before the model is stored. For a GIF the
                                // load finishes synchronously and has already stored this same
                                // object with the show flag set. For other images the loader
                                // callback stores it again later, once the bitmap is saved.
                                loadSplashAdImage(ad);

                                UserStore.setSplashAdModel(ad);
                            }
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 获取开屏页广告图片
     */
    public void loadSplashAdImage(final SplashAdModel model) {
        // Null models and empty URLs are ignored. The type test looks only at the upper-cased last
        // path segment: for .../img/banner.gif the segment BANNER.GIF contains GIF, so the file is
        // downloaded byte for byte. Any segment containing those letters takes that branch; every
        // other name goes through the image loader.
        if(model!= null && !StringUtil.emptyOrNull(model.getImageUrl())){
            if(model.getImageUrl().substring(model.getImageUrl().lastIndexOf("/")+1).toUpperCase().contains("GIF")){
                try {
                    // Runs the download on the calling thread and marks the ad as showable only if
                    // it completes without throwing.
                    doDownloadGifFile(model.getImageUrl(),SPLASH_AD_IMAGE_LOCAL);
                    model.setShowSplashAd(true);
                    UserStore.setSplashAdModel(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final CtripImageLoader imageLoader = CtripImageLoader.getInstance();
                        // Disk caching only; the bitmap is kept just long enough for
                        // saveLocalSplashAd to write it out.
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheInMemory(false)
                                .cacheOnDisk(true)
                                .build();
                        ImageView imageView = new ImageView(JkCarApplication.getInstance());
                        ImageLoaderInitUtil.initCtripImageLoader(JkCarApplication.getInstance());
                        imageLoader.loadBitmap(model.getImageUrl(), options, new ImageLoadListener() {
                            @Override
                            public void onLoadingStarted(String imgUrl, ImageView imageView) {

                            }

                            @Override
                            public void onLoadingFailed(String imgUrl, ImageView imageView, Throwable throwable) {
                                CtripActionLogUtil.logTrace("o_start_ad_img_fail", throwable);

                            }

                            @Override
                            public void onLoadingComplete(String imgUrl, ImageView imageView, Bitmap bitmap) {
                                // The show flag is set and stored after saveLocalSplashAd returns,
                                // even if that save failed, because it catches its own exceptions.
                                saveLocalSplashAd(imgUrl,bitmap);
                                model.setShowSplashAd(true);
                                UserStore.setSplashAdModel(model);
                            }
                        });

                    }
                });
            }
        }
    }

    //单个文件下载
    private void doDownloadGifFile(final String urlStr,String filepath)throws Exception{
        // Streams the resource to filepath + "/" + digest + ".gif", where digest is
        // StringUtil.getMD5 of the URL with its first ten characters dropped; getLocalSplashAd
        // rebuilds the same name to find the file.
        URL url = new URL(urlStr);
        URLConnection conn = url.openConnection();
        conn.connect();
        InputStream is = null;
        // A failure to open the stream is printed and rethrown, so the caller skips setting the
        // show flag.
        try {
            is = conn.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        final String filename = "/"+StringUtil.getMD5(urlStr.getBytes()).substring(10);
        // Creates the cache directory if needed; an existing directory is left as is.
        new File(filepath).mkdirs();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filepath+filename+".gif");
            // Copies in 1 KB chunks until read returns -1 at end of stream, flushing after each
            // chunk.
            byte[] buf = new byte[1024];
            int numread = 0;
            int downloadedBytes = 0;
            while ((numread = is.read(buf)) != -1) {
                fos.write(buf, 0, numread);
                fos.flush();
                downloadedBytes += numread;
            }
        } finally {
            // Nested finally blocks close the output stream even if closing the input stream
            // throws.
            try {
                is.close();
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }
        }
    }

    /**
     * 保存开屏页图片到本地
     */
    private void saveLocalSplashAd(String imgUrl,Bitmap bitmap){
        try{
            // Uses the same naming as the GIF path but without the extension, so the file name
            // depends only on the URL.
            String bitmapfilename = StringUtil.getMD5(imgUrl.getBytes()).substring(10);
            File file = new File(SPLASH_AD_IMAGE_LOCAL , bitmapfilename);
            File fileParent = file.getParentFile();
            if (!fileParent.exists()) {
                fileParent.mkdirs();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Re-encodes at quality 100, as PNG when the last path segment contains PNG and as
            // JPEG otherwise; any failure in this method is printed and swallowed.
            if (imgUrl.substring(imgUrl.lastIndexOf("/") + 1).toUpperCase().contains("PNG")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            }
            fileOutputStream.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取本地缓存的广告信息
     */
    public SplashAdModel getLocalSplashAd(){
        // Returns null when no image URL is stored or the path cannot be built. Otherwise the
        // stored model is rewritten so that imageUrl is the local file path and the show flag is
        // cleared, and that model is saved back and returned.
        SplashAdModel model = UserStore.getSplashAdModel();

        if(model.getImageUrl() == null){
            model = null;
        }else{
            try {
                String url;
                String filename = "/"+StringUtil.getMD5(model.getImageUrl().getBytes()).substring(10);
                //判断是否是gif，采用不同缓存方式
                if(model.getImageUrl().substring(model.getImageUrl().lastIndexOf("/")+1).toUpperCase().contains("GIF")){
                    url = SPLASH_AD_IMAGE_LOCAL+filename+".gif";
                }else {
                    File file = new File(SPLASH_AD_IMAGE_LOCAL, filename);
                    url = file.getPath();
                }
                model.setImageUrl(url);
                model.setShowSplashAd(false);
                UserStore.setSplashAdModel(model);
            } catch (Exception e) {
                e.printStackTrace();
                model = null;
            }
        }

        return model;
    }

    /**
     * 删除本地图片
     */
    public void deleteFile() {
        SplashAdModel model = UserStore.getSplashAdModel();

        // Treats the stored imageUrl as a file path, which holds only after getLocalSplashAd has
        // replaced the remote URL.
        File file = new File(model.getImageUrl());
        file.delete();
    }
}
