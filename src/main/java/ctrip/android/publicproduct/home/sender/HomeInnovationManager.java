/*
 * Fetches the grid items for the innovation area through an AsyncTask. onPreExecute picks the
 * endpoint for the current environment, doInBackground posts a request holding only the standard
 * head and returns the body text, or an empty string on a null response or any exception.
 * onPostExecute treats empty text as failure, checks ResponseStatus.Ack, and on "Success" fills
 * mInnovations from the grid list before calling the success callback, which reads that shared
 * list.
 */
package ctrip.android.publicproduct.home.sender;

import android.os.AsyncTask;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.publicproduct.home.view.model.HomeInnovationModel;
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创新区数据管理
 *
 */
public class HomeInnovationManager extends AsyncTask<String, Integer, String> {
	private CtripHTTPClient mHttpClient;
	private String requestUrl;
	private ArrayList<HomeInnovationModel> mInnovations;
	private InnovationCallBack mCallBack;
	public HomeInnovationManager(InnovationCallBack callBack) {
		mCallBack = callBack;
	}

	// 初始化构造url
	protected void onPreExecute() {
		// Runs on the UI thread before the background step, which posts to requestUrl.
		if (Env.isTestEnv()) {
			if (Env.isFAT()) {
				requestUrl = "http://m.fat.travelqa.example/restapi/soa2/10103/json/GetInnovationWorksGrids";
			} else if (Env.isUAT()) {
				requestUrl = "https://m.uat.travelqa.example/restapi/soa2/10103/json/GetInnovationWorksGrids";
				if (Env.isProEnv())
					requestUrl = "https://m.travel.example/restapi/soa2/10103/json/GetInnovationWorksGrids";
			}
		} else{
			// In a non-test environment where isBaolei is true, the production URL gains the
			// isBastionRequest=true query parameter.
			if (Env.isBaolei()) {
				requestUrl = "https://m.travel.example/restapi/soa2/10103/json/GetInnovationWorksGrids?isBastionRequest=true";
			}else {
				requestUrl = "https://m.travel.example/restapi/soa2/10103/json/GetInnovationWorksGrids";
			}
		}
	}

	protected String doInBackground(String... params) {
		// The empty string is what onPostExecute reads as failure when no response or an exception
		// occurs.
		String result = "";
		mHttpClient = HomeHttpUtil.getHttpClient();
		JSONObject request = new JSONObject();
		try {
			request.put("head", CtripHTTPClient.buildRequestHead(null));
			// The blocking post runs on the background thread, with a timeout argument of 5000.
			Response response = mHttpClient.syncPostWithTimeout(requestUrl,request.toString(), 5000);
			if (response != null) {
				ResponseBody body = response.body();
				result = new String(body.bytes(), "utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void onPostExecute(String result) {
		if (StringUtil.emptyOrNull(result)) {
			notifyResult(false);// 通知失败
		} else {
			try {
				JSONObject resultJson = new JSONObject(result);
				JSONObject ResponseStatus = resultJson .optJSONObject("ResponseStatus");
				// A missing ResponseStatus leaves Ack empty, which is reported as failure.
				String Ack = "";
				if (ResponseStatus != null) {
					Ack = ResponseStatus.optString("Ack");
				}
				// An Ack other than "Success" is reported to the caller as a failure.
				if (Ack.equals("Success")) {
					parseData(resultJson);
					notifyResult(true);// 通知成功
				} else {
					notifyResult(false);// 通知失败
				}
			} catch (Exception e) {
				notifyResult(false);// 通知失败
			}
		}
	}
	
	/**
	 * 
	 * 解析网络请求得到的json数组
	 * 
	 */
	private void parseData(JSONObject resultJson) {
		if (resultJson != null) {
			JSONArray array = resultJson.optJSONArray("InnovationWorksGridList");
			JSONObject ob = null;
			// A missing or empty list leaves mInnovations null, so the success callback then
			// receives null; for a three-entry array where one entry is not an object, two models
			// are added.
			if (array != null && array.length()>0) {
				mInnovations = new ArrayList<HomeInnovationModel>();
				for (int i = 0; i < array.length(); i++) {
					ob = array.optJSONObject(i);
					if (ob != null) {
						HomeInnovationModel model = new HomeInnovationModel();
						model.setTitle(ob.optString("GridName"));
						model.setIconUrl(ob.optString("GridIcon"));
						model.setLinkUrl(ob.optString("GridUrl"));
						mInnovations.add(model);
					}
				}
			}
		}
	
	}
	
	/**
	 * Runs on the UI thread from onPostExecute, and does nothing when no callback was given.
	 */
	private void notifyResult(boolean success) {
		if (mCallBack != null) {
			if (success) {
				mCallBack.disStatusSuccess(mInnovations);
			} else {
				mCallBack.disStatusFailed();
			}
		}
	}

	public interface InnovationCallBack {
		void disStatusSuccess(ArrayList<HomeInnovationModel> innovations);
		void disStatusFailed();
	}
}
