/*
 * Fetches a list of themed destination albums from a remote JSON service and hands the parsed
 * theme list and per-theme item lists to a callback. As an AsyncTask, onPreExecute first picks the
 * endpoint from the current environment, doInBackground builds a JSON request with a request head,
 * the user ID, the device ID, the screen size and the cached location, then posts it synchronously
 * with a 5-second timeout and returns the body text, or "" if anything fails. onPostExecute then
 * runs parseData only when the response's "Result" flag is true, and reports success or failure
 * through HomeDesColCallBack. mSubjects and mProducts are filled only by parseData and passed to
 * the callback as they are.
 */
package ctrip.android.publicproduct.home.sender;

import android.os.AsyncTask;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.publicproduct.home.view.model.HomeDesColProductModel;
import ctrip.android.publicproduct.home.view.model.HomeDesColSubjectModel;
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil;
import ctrip.business.login.User;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现好去处数据请求管理类
 */
public class HomeDesColManager extends AsyncTask<String, Integer, String> {

  /**
   * May be null, in which case results are parsed but nobody is notified.
   */
  private HomeDesColCallBack mCallBack;

  private CtripHTTPClient mHttpClient; // http请求类

  /**
   * Set in onPreExecute and read in doInBackground, so the endpoint is fixed before the request is
   * built.
   */
  private String url; // 请求路径

  /**
   * Holds the themes that had at least one sub-album entry; it is filled during parseData and
   * handed to the success callback.
   */
  private ArrayList<HomeDesColSubjectModel> mSubjects = new ArrayList<>(); // 主题集合

  // 主题和产品的数据集合
  private HashMap<String, ArrayList<HomeDesColProductModel>> mProducts;


  /**
   * Only stores the callback; nothing is requested until execute() is called.
   */
  public HomeDesColManager(HomeDesColCallBack callBack) {
    mCallBack = callBack;
  }


  /**
   * AsyncTask runs this on the UI thread before doInBackground.
   */
  @Override
  protected void onPreExecute() {
    // 根据环境选择请求地址
    if (Env.isTestEnv()) {
      // In the test environment only the FAT and UAT branches assign url.
      if (Env.isFAT()) {
        url = "http://m.fat.ctripqa.com/restapi/soa2/11529/json/GetDiscAlbums";
      } else if (Env.isUAT()) {
        url = "https://m.uat.ctripqa.com/restapi/soa2/11529/json/GetDiscAlbums";
        if (Env.isProEnv()) {
          url = "https://m.ctrip.com/restapi/soa2/11529/json/GetDiscAlbums";
        }
      }
    } else {
      // The "Baolei" environment uses the production address with the isBastionRequest=true query
      // flag added.
      if (Env.isBaolei()) {
        url =
            "https://m.ctrip.com/restapi/soa2/11529/json/GetDiscAlbums?isBastionRequest=true";
      } else {
        url = "https://m.ctrip.com/restapi/soa2/11529/json/GetDiscAlbums";
      }
    }
  }


  /**
   * The varargs passed to execute() are not read; all request fields come from the user, device
   * and location state.
   */
  @Override
  protected String doInBackground(String... params) {
    // Stays "" on a null response or any exception, which onPostExecute treats as failure.
    String result = "";
    mHttpClient = HomeHttpUtil.getHttpClient();
    JSONObject request = new JSONObject();
    try {
      // Passing null asks CtripHTTPClient to build the standard request head, which goes under
      // "head".
      request.put("head", CtripHTTPClient.buildRequestHead(null));

      request.put("UID", User.getUserID());
      request.put("DeviceId", DeviceInfoUtil.getTelePhoneIMEI());
      JSONObject screenSize = new JSONObject();
      screenSize.put("Width", DeviceUtil.getWindowWidth());
      screenSize.put("Height", DeviceUtil.getWindowHeight());
      request.put("ScreenSize", screenSize);

      // Location is added last and is optional; if it fails, the request still goes out without
      // it.
      addLocationRequest(request);
      // Blocks this background thread for at most 5000 ms.
      Response response = mHttpClient.syncPostWithTimeout(url, request.toString(), 5000);
      if (response != null) {
        ResponseBody body = response.body();
        // The body is decoded as UTF-8; if body() returns null, the resulting exception is caught
        // below and "" is returned.
        result = new String(body.bytes(), "utf-8");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /***
   * 地址信息
   *
   * @param request
   */
  private void addLocationRequest(JSONObject request) {
    // The exception is caught here so that a location failure never aborts the main request.
    try {
      // Only the cached coordinate is used, and no new location fix is requested; with nothing
      // cached, "Coordinate" is omitted.
      CTCoordinate2D cd = CTLocationUtil.getCachedCoordinate();
      if (cd != null) {
        JSONObject coordinate = new JSONObject();
        coordinate.put("Longitude", cd.longitude);
        coordinate.put("Latitude", cd.latitude);
        request.put("Coordinate", coordinate);
      }
      CTCtripCity cc = CTLocationUtil.getCachedCtripCity();
      if (cc != null) {
        ArrayList<CTCtripCity.CityEntity> cityList = cc.CityEntities;
        // Only the first city entity is sent; an empty or null list, or a null first entry, leaves
        // out both CityID and CityName.
        if (cityList != null && cityList.size() != 0 && cityList.get(0) != null) {
          request.put("CityID", cityList.get(0).CityID);
          request.put("CityName", cityList.get(0).CityName);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs on the UI thread, so the callback methods are always called on the UI thread.
   */
  @Override
  protected void onPostExecute(String result) {
    if (StringUtil.emptyOrNull(result)) {
      // 没有获取到数据
      notifyResult(false);
    } else {
      try {
        // Malformed JSON throws here and is reported as a failure.
        JSONObject resultJson = new JSONObject(result);
        if (resultJson != null
            && resultJson.optBoolean("Result", false)) {
          // If parseData throws, part of the data may already be in mSubjects, but the catch below
          // reports failure instead.
          parseData(resultJson);
          notifyResult(true);
        } else {
          // 没有获取正常数据
          notifyResult(false);
        }
      } catch (Exception e) {
        // 没有获取正常数据
        notifyResult(false);
      }
    }
  }

  /**
   * 解析数据
   */
  private void parseData(JSONObject resultJson) {
    // Response shape: DiscAlbums[] themes, each with DiscSubAlbums[] sub-albums, each with
    // AlbumCityInfos[] cities.
    if (resultJson != null) {
      JSONArray subjectsArray = resultJson.optJSONArray("DiscAlbums");
      if (subjectsArray != null
          && subjectsArray.length() > 0) {
        for (int subjectIndex = 0; subjectIndex < subjectsArray.length(); subjectIndex++) {
          JSONObject subject = subjectsArray.optJSONObject(subjectIndex);
          if (subject != null) {
            HomeDesColSubjectModel subjectModel = new HomeDesColSubjectModel();
            subjectModel.setSubjectID(subject.optLong("ID"));
            subjectModel.setSubject(subject.optString("Name"));
            subjectModel.setSlogan(subject.optString("Slogan"));
            subjectModel.setImageUrl(subject.optString("ImageUrl"));
            subjectModel.setTag(subject.optString("Tag"));
            subjectModel.setTagImage(subject.optString("TagImage"));
            // A theme with no sub-album array is skipped entirely and does not appear in mSubjects
            // or mProducts.
            JSONArray subAlbumArray = subject.optJSONArray("DiscSubAlbums");
            if (subAlbumArray != null
                && subAlbumArray.length() > 0) {
              // The theme is added before its sub-albums are checked and is removed again below if
              // none of them produce an item.
              mSubjects.add(subjectModel);
              ArrayList<HomeDesColProductModel> albumModels = new ArrayList<>();
              for (int subAlbumIndex = 0; subAlbumIndex < subAlbumArray.length();
                  subAlbumIndex++) {
                JSONObject subAlbum = subAlbumArray.optJSONObject(subAlbumIndex);
                if (subAlbum != null) {
                  HomeDesColProductModel albumModel = new HomeDesColProductModel();
                  // The output is a flat list in which itemType 1 marks a sub-album header and
                  // itemType 0 marks a city item that follows it. For example, one sub-album with
                  // 3 cities gives 4 entries (header, city, city, city), albumCount 1 and
                  // productCount 3.
                  albumModel.setItemType(1);
                  // albumCount counts every non-null sub-album, including ones that add nothing to
                  // the list because they have no cities.
                  subjectModel.albumCount++;
                  albumModel.setSubAlbumID(subAlbum.optLong("ID"));
                  albumModel.setSubAlbumName(subAlbum.optString("Name"));
                  albumModel.setSubAlbumSlogan(subAlbum.optString("Slogan"));
                  albumModel.setSubjectID(subjectModel.getSubjectID());
                  // For a header, albumID equals its own sub-album ID, so headers and their cities
                  // share the same albumID.
                  albumModel.setAlbumID(albumModel.getSubAlbumID());
                  JSONArray productArray = subAlbum.optJSONArray("AlbumCityInfos");
                  if (productArray != null
                      && productArray.length() > 0) {
                    // A sub-album header goes into the list only when it has a non-empty city
                    // array.
                    albumModels.add(albumModel);
                    for (int productIndex = 0; productIndex < productArray.length();
                        productIndex++) {
                      JSONObject product = productArray.optJSONObject(productIndex);
                      if (product != null) {
                        HomeDesColProductModel productModel = new HomeDesColProductModel();
                        productModel.setItemType(0);
                        subjectModel.productCount++;
                        productModel.setCityID(product.optLong("ID"));
                        productModel.setCityName(product.optString("Name"));
                        productModel.setCitySlogan(product.optString("Slogan"));
                        productModel.setProvinceID(product.optInt("ProvinceID"));
                        productModel.setProvinceName(product.optString("ProvinceName"));
                        productModel.setCountryID(product.optInt("CountryID"));
                        productModel.setCountryName(product.optString("CountryName"));
                        productModel.setImageUrl(product.optString("ImageUrl"));
                        productModel.setSubjectID(subjectModel.getSubjectID());
                        // Each city takes the theme ID and sub-album ID from its enclosing
                        // objects, not from the JSON; DiscSubAlbumID is stored separately from the
                        // city object.
                        productModel.setAlbumID(albumModel.getSubAlbumID());
                        productModel.setBUType(product.optString("BUType"));
                        productModel.setBUName(product.optString("BUName"));
                        productModel.setFloorPrice(product.optInt("FloorPrice"));
                        productModel.setDiscSubAlbumID(product.optInt("DiscSubAlbumID"));
                        productModel.setAttention(product.optInt("Attention"));
                        productModel.setRecID(product.optString("RecID"));
                        productModel.setRecommendReason(product.optString("RecommendReason"));
                        productModel.setHotScenicSpot(product.optString("HotScenicSpot"));
                        productModel.setWeight(product.optDouble("weight"));
                        productModel.setDistrictId(product.optInt("DistrictId"));
                        albumModels.add(productModel);
                      }
                    }
                  }
                }
              }
              // When no sub-album had cities, the theme is taken back out of mSubjects.
              if (albumModels == null || albumModels.size() == 0) {
                mSubjects.remove(subjectModel);
              }

              // Themes are keyed by name, so two themes with the same name keep only the later
              // item list. A theme whose list is empty is still put in the map, as long as its
              // name is non-empty.
              if (!StringUtil.emptyOrNull(subjectModel.getSubject())) {
                // The map is created on first use; if no theme qualifies, the success callback
                // gets null for products.
                if (mProducts == null) {
                  mProducts =
                      new HashMap<>();
                }
                mProducts.put(subjectModel.getSubject(), albumModels);
              }
            }
          }
        }
      }
    }
  }

  /**
   * 通知结果
   */
  private void notifyResult(boolean success) {
    // With no callback, a successful parse has no effect outside this object.
    if (mCallBack != null) {
      if (success) {
        // The live fields are passed, not copies, so the receiver shares them with this task.
        mCallBack.desColSuccess(mSubjects, mProducts);
      } else {
        mCallBack.desColFailed();
      }
    }
  }

  /**
   * Exactly one of the two methods is called per execution when a callback is set.
   */
  public interface HomeDesColCallBack {
    /**
     * products maps a theme name to its flat list of headers and cities, in response order, and
     * may be null.
     */
    void desColSuccess(ArrayList<HomeDesColSubjectModel> subjects,
        HashMap<String, ArrayList<HomeDesColProductModel>> products);

    void desColFailed();
  }
}
