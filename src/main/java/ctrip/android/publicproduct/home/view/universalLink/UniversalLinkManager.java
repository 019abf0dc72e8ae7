/*
 * Asks a remote service whether an outside channel and partner link are valid, and hands the
 * parsed floating-badge data back on the main thread. sendGetUniversalData builds a JSON request,
 * logs an action event and posts it asynchronously with a 5 second timeout. mCallBack reads the
 * body, parseResponse fills the instance fields and blacklist, and notifyResult logs and applies a
 * default duration before calling ManagerCallBack on the main looper. cancelService aborts the
 * in-flight request through the tag kept from the last send. All state lives in instance fields,
 * so each send replaces the callback, client and tag of the one before.
 */
package ctrip.android.publicproduct.home.view.universalLink;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.business.login.User;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UniversalLinkManager {
    private final String TAG = "universalLink";
    private final int DEFAULT_TIMEOUT = 5*1000;
    /**
     * Bound to the main looper, so results reach ManagerCallBack on the UI thread whichever thread
     * the HTTP callback runs on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    /**
     * Filled by parseResponse and read by notifyResult; values from an earlier response persist
     * until a later one overwrites them.
     */
    private String mServiceTag;
    private int mChannelApp;
    private String mPartnerLink;
    private String mFloatName;
    private int mDuration;
    private String mFloatIcon;
    private ManagerCallBack mManagerCallBack;
    private CtripHTTPClient mHttpClient;

    /**
     * Only reassigned when a response carries a non-empty blacklist array; otherwise it keeps its
     * previous value, null on a fresh instance.
     */
    private List<UniversalLinkBlackModel> blacklist;


    public void cancelService() {
        // Does nothing until sendGetUniversalData has created a client and stored a tag; the
        // cancel itself runs on a new thread.
        if (mHttpClient != null && !StringUtil.emptyOrNull(mServiceTag)) {

            Thread cancle = new Thread(new Runnable() {
                @Override
                public void run() {
                    mHttpClient.cancelRequest(mServiceTag);
                }
            });
            cancle.start();

        }
    }

    public void sendGetUniversalData(int channelApp, String partnerLink,ManagerCallBack callBack){
        // Outside a test environment the production endpoint is used; inside one, FAT and UAT pick
        // their gateways, and UAT switches to production when isProEnv also holds.
        String baseUrl="";
        if (Env.isTestEnv()) {
            if (Env.isFAT()) {
                baseUrl = "http://gateway-fat.example/restapi/soa2/11867/json/checkOutsiteChannel";
            } else if (Env.isUAT()) {
                baseUrl = "http://gateway-uat.example/restapi/soa2/11867/json/checkOutsiteChannel";
                if(Env.isProEnv()){
                    baseUrl = "https://mobile.example/restapi/soa2/11867/json/checkOutsiteChannel";
                }
            }
        }else {
            baseUrl = "https://mobile.example/restapi/soa2/11867/json/checkOutsiteChannel";
        }

        JSONObject request = new JSONObject();
        try {
            request.put("head", ctrip.android.http.CtripHTTPClient.buildRequestHead(null));
            request.put("UID",User.getUserID());
            request.put("DeviceId", DeviceInfoUtil.getTelePhoneIMEI());
            request.put("channel",channelApp);
            request.put("partnerlink",partnerLink);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, Object> mMap = new HashMap<>();
        // The channel is logged as a string, matching the form used again in the result event.
        mMap.put("channel_app", "" + channelApp);
        mMap.put("partner_link", partnerLink);
        CtripActionLogUtil.logCode("o_wake_check_valid", mMap);

        // Overwrites any earlier callback and client, so a later cancelService or result only
        // concerns this latest request.
        mManagerCallBack=callBack;
        mHttpClient= ctrip.android.http.CtripHTTPClient.getNewClient();
        LogUtil.e(TAG,"request :"+request.toString() + "\nurl :"+baseUrl);
        // The returned tag is what cancelService passes to cancelRequest.
        mServiceTag= mHttpClient.asyncPostWithTimeout(baseUrl, request.toString(), mCallBack, DEFAULT_TIMEOUT);
    }

    /**
     * Both the transport failure and an unreadable body end in notifyResult(false); only a body
     * read in full reaches parseResponse.
     */
    CtripHTTPCallback mCallBack=new CtripHTTPCallback() {
        @Override
        public void onFailure(Request request, IOException e) {
            notifyResult(false);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            ResponseBody body = response.body();
            String respStr;
            try {
                respStr = new String(body.bytes(), "utf-8");
            } catch (IOException e) {
                notifyResult(false);
                return;
            }
            parseResponse(respStr);
        }
    };


    private void parseResponse(String respStr){
        LogUtil.e(TAG,"response : "+respStr);

        try {
            JSONObject json=new JSONObject(respStr);
            // Missing keys fall back to 0 for channel, an empty string for the text fields, and -1
            // for duration, which notifyResult later turns into 30.
            mChannelApp=json.optInt("channel");
            mPartnerLink=json.optString("partnerlink");
            mFloatName=json.optString("floatname");
            mFloatIcon=json.optString("floaticon");
            mDuration=json.optInt("duration", -1);

            if(json.has("blacklist")){
                JSONArray arr=json.optJSONArray("blacklist");
                if(arr!=null&&arr.length()>0){
                    blacklist=new ArrayList<>();
                    for (int i=0;i<arr.length();i++){
                        JSONObject obj=arr.optJSONObject(i);
                        // Array entries that are not objects are skipped, so the list can be
                        // shorter than the array.
                        if(obj!=null){
                            UniversalLinkBlackModel model=new UniversalLinkBlackModel();
                            model.type=obj.optInt("type");
                            model.value=obj.optString("value");
                            blacklist.add(model);
                        }
                    }
                }
            }

            // Success needs a nonzero channel plus a non-empty partnerlink and floatname; icon and
            // duration are not checked. Example: {"channel":3,"partnerlink":"x"} gives floatname
            // "" and so false.
            if (mChannelApp==0||TextUtils.isEmpty(mPartnerLink) || TextUtils.isEmpty(mFloatName)){
                notifyResult(false);
            }else {
                notifyResult(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyResult(false);
        }
    }

    /**
     * Nothing is posted when no callback is set. The action event records the raw duration, before
     * any default is applied.
     */
    private void notifyResult(final boolean isSuccess) {
        if (mManagerCallBack != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> mMap = new HashMap<>();
                    mMap.put("channel_app", "" + mChannelApp);
                    mMap.put("partner_link", mPartnerLink);
                    mMap.put("duration", mDuration);
                    mMap.put("floaticon", mFloatIcon);
                    mMap.put("result", ""+isSuccess);
                    mMap.put("text", mFloatName);
                    CtripActionLogUtil.logCode("o_wake_check_valid_res", mMap);

                    // -1 (absent) becomes 30 and 0 becomes 120; any other value passes through.
                    // mDuration itself is changed, so a second notify would log 30 rather than -1.
                    if(mDuration==-1)
                        mDuration=30;
                    else if(mDuration==0)
                        mDuration=120;

                    // The fields are passed even when isSuccess is false.
                    mManagerCallBack.response(isSuccess,mChannelApp,mPartnerLink,mFloatName,mDuration,mFloatIcon,blacklist);
                }
            });
        }
    }


    /**
     * Receives the check result together with the parsed badge data.
     */
    public interface ManagerCallBack {
        void response(boolean isSuccess, int mChannelApp, String mPartnerLink, String mFloatName,int mDuration, String mFloatIcon,List<UniversalLinkBlackModel> blacklist);
    }

}
