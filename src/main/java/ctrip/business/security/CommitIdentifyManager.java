/*
 * Submits a captcha answer to a verification endpoint and reports the verdict through callbacks on
 * a dialog. One shared instance keeps the dialog it was first created with. commitIdentifyCode
 * picks the endpoint from the environment flags, posts a JSON body asynchronously and returns at
 * once, so the verdict reaches the dialog only later, from the HTTP callback.
 */
package ctrip.business.security;

import android.text.TextUtils;
import android.widget.Button;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.service.clientinfo.LocalGeneratedClientID;
import ctrip.business.comm.CommConfig;
import ctrip.foundation.util.NetworkStateUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitIdentifyManager {

	private IdentifyFragmentDialog dialog;
	private Button button;
	private static volatile CommitIdentifyManager commitIdentifyManager;
	String baseUrl;
	
	/**
	 * Only the first call's dialog and button are kept; later calls return that same instance and
	 * ignore their arguments.
	 */
	public static CommitIdentifyManager getInstance(IdentifyFragmentDialog dialog,Button button)
	{
		if(commitIdentifyManager==null)
		{
			synchronized (CommitIdentifyManager.class) {
				if(commitIdentifyManager==null)
				{
					commitIdentifyManager=new CommitIdentifyManager(dialog,button);
				}
			}
		}
		return commitIdentifyManager;
	}
	
	private CommitIdentifyManager(IdentifyFragmentDialog dialog,Button button)
	{
		this.button=button;
		this.dialog=dialog;
	}
	
	public interface OnCommitIdentify 
	{	
		public void OnIdentifySuccess();
		public void OnIdentifyFailed();
		public void OnIdentifyTimeOut();
	}

	/**
	 * Always returns an empty string; the verdict arrives only through the dialog's callbacks.
	 */
	public String commitIdentifyCode(String catchaId,String captchaCode)
	{
		if (Env.isTestEnv()){
			if (Env.isFAT()) {
				baseUrl="https://m.fat.qa-travelapp.example/restapi/searchapi/appcaptcha/verificate";
			} else if (Env.isUAT()) {
		        baseUrl="https://m.uat.qa-travelapp.example/restapi/searchapi/appcaptcha/verificate";
		    }			
		}else{
			baseUrl="https://m.travelapp.example/restapi/searchapi/appcaptcha/verificate";
		}
		// If building the body throws, the catch below only prints the trace, so no request is
		// sent and the dialog gets no callback.
		JSONObject request = new JSONObject();
		try {
			request.put("captchaId", catchaId);
			request.put("captchaCode", captchaCode);
			request.put("clientId", CommConfig.getInstance().getCommConfigSource().getClientID());
			request.put("ip", NetworkStateUtil.getIPAddress(true));
			request.put("clientToken", LocalGeneratedClientID.getLocalGeneratedClientID());
			request.put("version", CommConfig.getInstance().getCommConfigSource().getVersion());
			CtripHTTPClient client = CtripHTTPClient.getNewClient();
			client.asyncPostWithTimeout(baseUrl, request.toString(),
					new CtripHTTPCallback() {
				@Override
				public void onFailure(Request request, IOException e) {	
					// Every IOException, with "timeout" in its message or not, is network trouble.
					if(e!=null)
					{
						dialog.OnIdentifyTimeOut();
					}else{
						dialog.OnIdentifyFailed();
					}
				}

				@Override
				public void onResponse(Response response) throws IOException {
					ResponseBody responseBody = response.body();
					String responseText = new String(responseBody.bytes(), "utf-8");
					try{
						JSONObject jsonObject=new JSONObject(responseText);
						// A missing status makes getString throw, which is treated as a failed
						// check; a status other than OK, WRONG or TIMEOUT triggers no callback at
						// all.
						String resultStr = jsonObject.getString("status");
						if(resultStr.equals("OK"))
						{
							dialog.OnIdentifySuccess();
							// Success is reported before the token is stored; a non-empty pass
							// token replaces the saved local client ID, which later requests send
							// as clientToken.
							String captchaPassToken = jsonObject.optString("captchaPassToken");
							if (!TextUtils.isEmpty(captchaPassToken)) {
								LocalGeneratedClientID.saveLocalGeneratedClientID(captchaPassToken);
							}
						}else if(resultStr.equals("WRONG"))
						{
							dialog.OnIdentifyFailed();
						}else if(resultStr.equals("TIMEOUT"))
						{
							dialog.OnIdentifyTimeOut();
						}
					} catch (JSONException e) {
						dialog.OnIdentifyFailed();
					}
			}}, 10000);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
}
