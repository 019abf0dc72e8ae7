package ctrip.android.publicproduct.feedback;

import android.util.Log;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.business.comm.CommConfig;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.JsonUtil;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CtripFeedBackManager {

	private static volatile CtripFeedBackManager feedBackManager;

	public static CtripFeedBackManager getInstance() {
		if (feedBackManager == null) {
			synchronized (CtripFeedBackManager.class) {
				if (feedBackManager == null) {
					feedBackManager = new CtripFeedBackManager();
				}
			}
		}
		return feedBackManager;
	}

	public void sendFeedBack(FeedBackRequestModel model) {
		String baseUrl = "";
		if (Env.isTestEnv()) {
			if (Env.isFAT()) {
				baseUrl = "https://m.fat.service.example/restapi/soa2/10290/json/";
			} else if (Env.isUAT()) {
				baseUrl = "https://m.uat.service.example/restapi/soa2/10290/json/";
			}
		} else {
			baseUrl = "https://m.service.example/restapi/soa2/10290/json/";
		}

		String method = "PostFeedbackWithPic";

		JSONObject temp = JsonUtil.simpleObjectToJson(model);
		if (temp != null) {
			try {
				temp.put("head", CtripHTTPClient.buildRequestHead(null));
				temp.put("UID", CommConfig.getInstance().getCommConfigSource().getUserID());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.d("feed_log", "request = " + temp.toString());
			CtripHTTPClient httpClient = CtripHTTPClient.getNewClient();

			final long currentTime = System.currentTimeMillis();
			CtripActionLogUtil.logTrace("O_Feedback_imupload_start", null);

			// 测试环境不校验证书
			if (Env.isTestEnv()) {
				try {
					SSLContext sslContext = SSLContext.getInstance("TLS");
					sslContext.init(null, new TrustManager[] {mTrustManager}, null);
					httpClient.getOkHttpClient().setSslSocketFactory(sslContext.getSocketFactory());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			httpClient.asyncPost(baseUrl + method, temp.toString(), new CtripHTTPCallback() {
				@Override
				public void onFailure(Request request, IOException e) {
					Log.d("feed_log", "onFailure e = " + e.toString());

					HashMap<String, String> tags = new HashMap<String, String>();
					tags.put("result", "F");
					CtripActionLogUtil.logTrace("O_Feedback_imupload_finish", tags);
				}

				@Override
				public void onResponse(Response response) throws IOException {
					CtripActionLogUtil.logTrace("O_Feedback_imupload_finish", null);
					Log.d("feed_log", "onResponse response = " + response.toString());

					HashMap<String, String> tags = new HashMap<String, String>();
					tags.put("result", "T");
					tags.put("time", String.valueOf((System.currentTimeMillis() - currentTime) / 1000));
					CtripActionLogUtil.logTrace("O_Feedback_imupload_finish", tags);
				}
			});
		}
	}

	X509TrustManager mTrustManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };
	
	public static class FeedBackRequestModel {
		public String PageID = "";
		public String DisplayName = "";
		public String Email = "";
		public String MobilePhone = "";
		public String BusinessType = "";
		public String Remark = "";
		public String SubmitFrom = "";
		public String Image = "";
	}
}
