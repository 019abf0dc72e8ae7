/*
 * The "CRNHTTPClient" native module runs JavaScript fetch requests over either the shared HTTP
 * client or the SOTP channel, and resolves the promise with the parsed JSON reply. fetch converts
 * the parameters to RNHttpParams and wraps a non-string body into a map with a "head" object. It
 * then picks SOTP when that is asked for or needed for the URL and the body is small, and
 * otherwise HTTP GET or POST. The tag each request returns is stored under its sequenceId;
 * callbacks remove it, and cancelFetch uses it to cancel.
 */
package ctrip.android.reactnative.packages;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

import ctrip.android.basebusiness.sotp.CtripAppHttpSotpManager;
import ctrip.android.bus.Bus;
import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.business.comm.TaskFailEnum;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CRNHTTPClient extends ReactContextBaseJavaModule {

  /**
   * Static, so all module instances share the client taken on first construction.
   */
  private static CtripHTTPClientV2 httpClient;

  /**
   * Maps sequenceId to request tag. An HTTP request without a sequenceId is never stored and
   * cannot be cancelled.
   */
  private HashMap<String, String> mRequestTagMap;

  public CRNHTTPClient(ReactApplicationContext reactContext) {
    super(reactContext);
    if (httpClient == null) {
      httpClient = CtripHTTPClientV2.getInstance();
    }
    mRequestTagMap = new HashMap<>();
  }

  @Override
  public String getName() {
    return "CRNHTTPClient";
  }

  @ReactMethod
  public void fetch(final String url, ReadableMap parameters, final Promise promise) {
    LogUtil.e("invoke fetch api:" + url);
    final long startTime = System.currentTimeMillis();

    try {
      final RNHttpParams rnHttpParams = ReactNativeJson.convertToPOJO(parameters, RNHttpParams.class);
      Map<String, Object> bodyMap = null;
      // When body is absent or not a JS string, it is parsed as a JSON object and gets a "head"
      // entry. When body is a string, bodyMap stays null and the text is sent unchanged.
      if (!parameters.hasKey("body") || !(parameters.getType("body") == ReadableType.String)) {
        try {
          bodyMap = JSON.parseObject(rnHttpParams.body, new TypeReference<HashMap<String, Object>>() {
          });
        } catch (Exception e) {
          // A body that fails to parse still goes out as a map holding only head.
          bodyMap = new HashMap<>();
          e.printStackTrace();
          LogUtil.e("error when parse body", e);
        }

        JSONObject head = new JSONObject();
        // isSOA2 defaults to true, so head is the client's standard request head unless turned
        // off, in which case it starts empty.
        if (rnHttpParams.isSOA2) {
          head = CtripHTTPClientV2.buildRequestHeadForFastjson(null);
        }
        if (rnHttpParams.extension != null) {
          head.put("extension", JSON.toJSON(rnHttpParams.extension));
        }
        if (bodyMap == null) {
          bodyMap = new HashMap<>();
        }
        bodyMap.put("head", head);
      }

      rnHttpParams.bodyData = bodyMap;
      // An absent body becomes "" so the size check and a map-less POST have a string.
      if (null == rnHttpParams.body) {
        rnHttpParams.body = "";
      }
      long bodySize = 0;
      try {
        byte[] bodyBytes = rnHttpParams.body.getBytes();
        // Size is counted in bits, so the 131072 limit below admits bodies up to 16384 bytes in
        // the default charset. Larger bodies go over HTTP even when SOTP was asked for.
        bodySize = bodyBytes.length * 8;
      } catch (Exception e) {
        LogUtil.e("erorr when cacl body size");
      }
        // 指定使用 SOTP 或需要转 TCP，且 body 大小未超过阈值时走 SOTP 通道
        if ((rnHttpParams.useSOTP || CtripAppHttpSotpManager.needHttpToTcp(url)) && (bodySize <= 131072)) {
        fetchBySOTP(url, rnHttpParams, promise, startTime);
      } else {
          // Captured so both callbacks can drop this request's tag when it finishes.
          final String cancelSequenceId = rnHttpParams != null ? rnHttpParams.sequenceId : null;
          CtripHTTPCallbackV2 httpCallback = new CtripHTTPCallbackV2() {
              @Override
              public void onFailure(CtripHttpFailure fail) {
                  Exception exception;
                  if (fail.getException() != null) {
                      exception = fail.getException();
                  } else {
                      exception = new Exception("CRNHttpClient fetch failed");
                  }
                  promise.reject("-1", "load error!", exception);

                  if (!StringUtil.emptyOrNull(cancelSequenceId)) {
                      mRequestTagMap.remove(cancelSequenceId);
                  }

                  LogUtil.e("CRNHTTPClient", "http on failed" + url + ", cost:" + (System.currentTimeMillis() - startTime), exception);
              }

              @Override
              public void onResponse(CtripHttpResponse response) throws IOException {
                  try {
                      if (!StringUtil.emptyOrNull(cancelSequenceId)) {
                          mRequestTagMap.remove(cancelSequenceId);
                      }

                      JSONObject jsonObject = null;
                      if (response != null && response.getResponse() != null && response.getResponse().body() != null) {
                          // The whole body is read as text and parsed as one JSON object. A parse
                          // failure rejects with "json error!".
                          jsonObject = JSON.parseObject(response.getResponse().body().string());
                      }
                      Log.e("CRNHTTPClient", "success:" + url + ", cost:" + (System.currentTimeMillis() - startTime));
                      promise.resolve(ReactNativeJson.convertJsonToMap(jsonObject));
                  } catch (Exception e) {
                      promise.reject("-1", "json error!", e);
                      Log.e("xxxx", "error exception");
                      e.printStackTrace();
                  }
              }
          };
            String requestTagName = null;
          // GET is matched case-insensitively; any other method, even an absent one, is sent as
          // POST.
          if (StringUtil.equalsIgnoreCase(rnHttpParams.method, "get")) {
            Map<String, String> paramsStr = new HashMap<>();
            if (bodyMap != null && !bodyMap.isEmpty()) {
              for (String key : bodyMap.keySet()) {
                Object value = bodyMap.get(key);
                // Each entry, "head" included, becomes a query parameter by toString; null values
                // become "".
                paramsStr.put(key, value == null ? "" : value.toString());
              }
            }
              requestTagName = httpClient.asyncGetWithTimeout(url, paramsStr, httpCallback, rnHttpParams.timeout, rnHttpParams.headers, true, rnHttpParams.enableEncrypt);
          } else {
              requestTagName = httpClient.asyncPostWithTimeout(url, bodyMap == null ? rnHttpParams.body : JSON.toJSONString(bodyMap),
                      httpCallback, rnHttpParams.timeout, rnHttpParams.headers, true, rnHttpParams.enableEncrypt);
          }

          // Stored so cancelFetch can find the client's tag for this sequenceId.
          if (!StringUtil.emptyOrNull(cancelSequenceId)) {
              this.mRequestTagMap.put(cancelSequenceId, requestTagName);
          }
      }
    } catch (Exception ex) {
      promise.reject("-1", "android inner error", ex);
      ex.printStackTrace();
    }

  }

  public void fetchBySOTP(String url, final RNHttpParams rnHttpParams, final Promise promise, final long startTime) {

    LogUtil.d("invoke fetch api by sotp:" + url);
    try {
      // Without a caller sequenceId, a "<millis>_SOTP" id is generated and written back.
      // JavaScript never sees that id, so only a caller-supplied one works with cancelFetch.
      final String sequenceId = TextUtils.isEmpty(rnHttpParams.sequenceId) ? System.currentTimeMillis() + "_SOTP" : rnHttpParams.sequenceId;
      rnHttpParams.sequenceId = sequenceId;

      CtripAppHttpSotpManager.NetworkRequestCallbackListener listener = new CtripAppHttpSotpManager.NetworkRequestCallbackListener() {

        @Override
        public void onCallBack(boolean success, String code, TaskFailEnum taskFailEnum, JSONObject result) {
          LogUtil.e("CRNHTTPClient", "sotp resonse cost:" + url + "," + (System.currentTimeMillis() - startTime));
          if (success) {
            if (result != null) {
              try {
                // The SOTP result carries the server reply as a string under "body", which is
                // parsed into the resolved map.
                String body = result.getString("body");
                JSONObject jsonObject = JSON.parseObject(body);
                promise.resolve(ReactNativeJson.convertJsonToMap(jsonObject));
              } catch (Exception ex) {
                ex.printStackTrace();
                promise.reject("json_decode_error", ex);
              }
            } else {
              promise.reject("-1", "load error!", new IOException("empty result"));
            }
          } else {
            // Codes 431/432 and 429/430 send bus broadcasts instead of rejecting. Other failures
            // reject with the raw result text.
            if (StringUtil.equals(code, "431") || StringUtil.equals(code, "432")) {
              // call identify business
              Bus.callData(FoundationContextHolder.context, "commonbusiness/sendOpenIdentifyBroadcast");
            } else if (StringUtil.equals(code, "429") || StringUtil.equals(code, "430")) {
              Bus.callData(FoundationContextHolder.context, "commonbusiness/sendOpenFastDialogBroadcast");
            } else {
              promise.reject("-1", "load error!", new IOException(String.valueOf(result)));
              LogUtil.e("fetch2 failed:" + url, String.valueOf(result));
            }
          }
          if (!StringUtil.emptyOrNull(sequenceId)) {
            mRequestTagMap.remove(sequenceId);
          }
        }
      };

      JSONObject headerJson = new JSONObject();
      if (rnHttpParams.headers != null && !rnHttpParams.headers.isEmpty()) {
        for (String key : rnHttpParams.headers.keySet()) {
          headerJson.put(key, rnHttpParams.headers.get(key));
        }
      }
      String bodyDataString;
      // bodyData is the map fetch built from a non-string body. Its "head" entry is replaced by a
      // new head built with the same isSOA2 and extension rules.
      if (rnHttpParams.bodyData != null) {
        JSONObject bodyDataJson = new JSONObject();
        for (String key : rnHttpParams.bodyData.keySet()) {
          bodyDataJson.put(key, rnHttpParams.bodyData.get(key));
        }
        JSONObject head = new JSONObject();
        if (rnHttpParams.isSOA2) { // soa2 需要head
          head = CtripHTTPClientV2.buildRequestHeadForFastjson(null);
        }
        if (rnHttpParams.extension != null) {
          head.put("extension", JSON.toJSON(rnHttpParams.extension));
        }
        bodyDataJson.put("head", head);
        bodyDataString = bodyDataJson.toString();
      } else {
        bodyDataString = rnHttpParams.body;
      }
      String sgfpToke = CtripAppHttpSotpManager.sendAppHttpRequestForSOA(url, rnHttpParams.method,
          headerJson, bodyDataString, sequenceId, rnHttpParams.timeout, "crn", listener);
      // The returned token is kept under the sequenceId so cancelFetch can hand it to the SOTP
      // manager.
      this.mRequestTagMap.put(sequenceId, sgfpToke);

    } catch (Exception ex) {
      promise.reject("-1", "android inner error", ex);
      ex.printStackTrace();
    }

  }

  @ReactMethod
  public void cancelFetch(String url, ReadableMap parameters) {
    final RNHttpParams rnHttpParams = ReactNativeJson.convertToPOJO(parameters, RNHttpParams.class);
    final String sequenceId = rnHttpParams != null ? rnHttpParams.sequenceId : null;
    if (!StringUtil.emptyOrNull(sequenceId)) {
      // remove both reads and forgets the tag, so a second cancel for the same id does nothing.
      String tagName = this.mRequestTagMap.remove(sequenceId);
      if (!StringUtil.emptyOrNull(tagName)) {
        // The tag goes to both channels because the map does not record which one created it.
        httpClient.cancelRequest(tagName);
        CtripAppHttpSotpManager.cancelRequest(tagName);
      }
    }
  }

  /**
   * react native前端发送过来的参数，sequenceId 用于 cancel 请求
   */
  public static class RNHttpParams {
    public Map<String, String> headers;
    public String method;
    public String body;
    /**
     * Set by fetch to the parsed body map, or null when body was a string.
     */
    Map<String, Object> bodyData;
    public int timeout;
    public String sequenceId;
    public boolean isSOA2 = true;
    public boolean useSOTP = false;
    public boolean enableEncrypt = false;
    public List<Map<String, String>> extension;
  }
}
