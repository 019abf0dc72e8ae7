/*
 * Maps an H5 page URL to a CRN URL by pattern rules, then appends the original URL in Base64.
 * getH5ToCRNByBase64Url asks getMappingUrl for a target. The first call reads rules from the
 * assets file mapping_url.json and from the server config category "hybridurl2crnurl", caches them
 * in jsonMap and returns the first match, trying server rules first. Later calls search only the
 * cached map. A rule value that starts with "/rn_bus" and contains "$1" is a template filled from
 * the matched URL.
 */
package com.ctrip.jkcar.h5.util;

import android.content.res.AssetManager;
import android.util.Base64;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class URLDispatcherH5ToCRN {

	private static final String TAG = "URLDispatcherH5ToCRN";
	/**
	 * Null means the assets file has not been read yet. An empty string means it was read and gave
	 * nothing, which stops later rereads.
	 */
	private static String mappingUrlJsonStr;
	/**
	 * Maps each rule pattern to its target. Assets are inserted last, so a key present in both
	 * sources keeps the asset value.
	 */
	private static Map<String, Object> jsonMap;

	/**预定义参数，起始URL*/
	private static final String CRN_ORIGINAL_URL = "cmapping_origin_url";
	
	/**
	 * 根据url获取crn的url
	 * @param originUrl
	 * @return
	 */
	public static String getH5ToCRNByBase64Url(String originUrl){
		
		if(StringUtil.isEmpty(originUrl)){
			return null;
		}
		String crnUrl = null;

		try {
			LogUtil.d(TAG, "origin url=" + originUrl);
			String mapingUrl = getMappingUrl(originUrl);
			LogUtil.d(TAG, "mapingUrl=" + mapingUrl);
			if(!StringUtil.isEmpty(mapingUrl)){
				//crn url中需要添加参数 + "&cmapping_origin_url= base64码"
				String baseCrnUrl = Base64.encodeToString(originUrl.getBytes(), Base64.NO_WRAP);
				crnUrl =  mapingUrl + "&" + CRN_ORIGINAL_URL + "=" + baseCrnUrl;
				LogUtil.d(TAG, "crnUrl=" + crnUrl);
			}else{
				crnUrl = null;
			}
		} catch (Exception e) {
			LogUtil.d(TAG, "getH5ToCRNByBase64Url Exception"+e.getMessage());
			crnUrl = null;
		}

		return crnUrl;
	}

	/**
	 * 从Ctrip的Server后台获取URL字符串
	 * @return
	 */
	private static String getUrlConfigFromServer(){

		String number = null;
		CtripMobileConfigManager.CtripMobileConfigModel modelByCategory = CtripMobileConfigManager.getMobileConfigModelByCategory("hybridurl2crnurl");
		if (modelByCategory != null) {
			JSONObject configJSON = modelByCategory.configJSON();
			if (configJSON != null) {
				number = configJSON.optString("hybridurls");
			}
		}
		LogUtil.d("getMobileConfigNumber number:"+number);
		return number;
	}
	
	/**
	 * 获取映射的URL
	 * @param originUrl
	 * @return
	 */
	private static String getMappingUrl(String originUrl){

		try {
			if(StringUtil.isEmpty(originUrl)){
				return null;
			}
			if (mappingUrlJsonStr == null) {
				mappingUrlJsonStr = getJsonFromAssets("mapping_url.json");
			}

			// With no asset rules the method returns before the server config is read, so server
			// rules alone never produce a mapping.
			if(StringUtil.isEmpty(mappingUrlJsonStr)){
				mappingUrlJsonStr = "";
				return null;
			}

			// 首次调用时建立全部的H5->crn映射关系，先匹配server端配置，再匹配本地assets配置文件
			if (jsonMap == null) {
				// The map is assigned before parsing, so if parsing throws, later calls keep the
				// entries added before the failure.
				jsonMap = new HashMap<String, Object>();
				String firstMatch = null;

				String severJsonStr = getUrlConfigFromServer();

				if (!StringUtil.isEmpty(severJsonStr)) {
					// The config value is a JSON array. Each element is turned into a string and
					// parsed as an object of pattern-to-target pairs, and the "isNewRule" key is
					// skipped.
					JSONArray jo = new JSONArray(severJsonStr);
					JSONObject severJsonObject;
					for (int j = 0; j < jo.length(); j++) {
						String mUrlsJson = jo.getString(j);
						severJsonObject = new JSONObject(mUrlsJson);
						Iterator<String> keys = severJsonObject.keys();
						String keyOfConfigUrl;
						Object vaue;
						while (keys.hasNext()) {
							keyOfConfigUrl = "" + keys.next();
							vaue = severJsonObject.get(keyOfConfigUrl);
							if (StringUtil.equals("isNewRule", keyOfConfigUrl)) {
								continue;
							}
							jsonMap.put(keyOfConfigUrl, vaue);
							// Every pair is cached, but only the first matching non-null value
							// becomes the result.
							if (firstMatch != null || !isUrlMatching(originUrl, keyOfConfigUrl)
									|| vaue == null) {
								continue;
							}
							String baseUrl = vaue.toString();
							if (needReplaceUrl(baseUrl)) {
								// Take key "/bus/detail/(\d+)" with value "/rn_bus/main?id=$1" and
								// an origin ending in "/bus/detail/42". The sub-URL is
								// "/bus/detail/42", and replaceAll yields "/rn_bus/main?id=42".
								baseUrl = getSubUrlForReplace(originUrl)
										.replaceAll(keyOfConfigUrl, baseUrl);
							}
							firstMatch = baseUrl;
						}
					}
				}

				JSONObject jsonObjectUrl = new JSONObject(mappingUrlJsonStr);
				Iterator<String> keys = jsonObjectUrl.keys();
				String keyString;
				Object vaue;
				while (keys.hasNext()) {
					keyString = "" + keys.next();
					vaue = jsonObjectUrl.get(keyString);
					jsonMap.put(keyString, vaue);
					if (firstMatch != null || !isUrlMatching(originUrl, keyString) || vaue == null) {
						continue;
					}

					String baseUrl = vaue.toString();
					if (needReplaceUrl(baseUrl)) {
						baseUrl = getSubUrlForReplace(originUrl)
								.replaceAll(keyString, baseUrl);
					}
					firstMatch = baseUrl;
				}

				LogUtil.d(TAG,"getMobileConfigNumber map:"+jsonMap.toString());
				return firstMatch;
			}
			if (jsonMap.isEmpty()) {
				return null;
			}

			// Returns the first key, in HashMap iteration order, that matches and has a non-null
			// value.
			for (String urlRegular : jsonMap.keySet()) {
				if (!isUrlMatching(originUrl, urlRegular)) {
					continue;
				}
				Object object = jsonMap.get(urlRegular);
				if (object != null) {
					String baseUrl = object.toString();
					if (needReplaceUrl(baseUrl)) {
						baseUrl = getSubUrlForReplace(originUrl).replaceAll(
								urlRegular, baseUrl);
					}
					return baseUrl;
				}

			}
		} catch (Exception e) {
			LogUtil.d(TAG,"getMappingUrl error:"+e.getMessage());
			return null;
		}
		return null;
	}
	
	/**
	 * 获取要替换的子URL
	 * @param originUrl
	 * @return
	 */
	private static String getSubUrlForReplace(String originUrl){
		// Cuts from the first "/bus" so the pattern sees the path rather than the host. URLs
		// without it are used whole.
		if (originUrl.contains("/bus")) {
			return originUrl.substring(originUrl.indexOf("/bus"),
					originUrl.length());
		}
		return originUrl;
	}
	
	/**
	 * 判断是否需要有转换的URL，不是直接url映射
	 * @param url
	 * @return
	 */
	private static boolean needReplaceUrl(String url) {
		if (!StringUtil.isEmpty(url) && url.startsWith("/rn_bus") && url.contains("$1")) {
			LogUtil.d(TAG, "needReplaceUrl=true");
			return true;
		}
		return false;
	}
	
	private static boolean isUrlMatching(String origUrl, String regular) {
		boolean retVal = false;
		if(StringUtil.isEmpty(origUrl)){
			return retVal;
		}
		if(StringUtil.isEmpty(regular)){
			return retVal;
		}
		
		// The key is compiled as a regex first, so an invalid pattern throws even when the URL
		// contains it literally. getMappingUrl catches this and returns null.
		Pattern pattern = Pattern.compile(regular);
		Matcher matcher = pattern.matcher(origUrl);
		boolean find = matcher.find();
		LogUtil.d(TAG, "matcher.find()=" + find);
		if (origUrl.contains(regular) || find) {
			retVal = true;
		}
		return retVal;
	}
	
	
	/**
	 * 从assets路径下读取对应文件转String输出
	 **/
	private static String getJsonFromAssets(String fileName) {
		StringBuilder sb = new StringBuilder();
		AssetManager am;
		BufferedReader bf = null;
		try {
			am = FoundationContextHolder.context.getAssets();
			bf = new BufferedReader(new InputStreamReader(
					am.open(fileName)));
			String line;
			while ((line = bf.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			// Any failure, such as a missing file or a null context, returns null, which
			// getMappingUrl then caches as "".
			return null;
		} finally {
			if (bf != null) {
				try {
					bf.close();
				} catch (Exception ignored) {
				}
			}
		}
		return sb.toString().trim();
	}
	
}
