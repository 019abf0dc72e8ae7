/*
 * Exposes native business features to hybrid web pages through JavascriptInterface methods, each
 * of which logs its raw command string, parses it into an H5URLCommand and replies through
 * callBackToH5 under that command's callback tag. Most handlers post their work to mHandler, so
 * bus calls, dialogs and callbacks run on that handler's thread; openAlipay first runs its
 * blocking work on a new thread. Device info, SMS and contacts are split in two steps: the JS
 * method stores the command or callback name and asks h5Fragment to check a permission, and a
 * separate public method finishes the job once it is called after the permission result. State
 * shared across calls is the pending invoice-title and contact callback names, the inherited
 * urlCommand, the SMS fetcher and the picker debounce timestamp.
 */
package ctrip.android.view.h5.plugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.alipay.sdk.app.PayTask;

import ctrip.android.basebusiness.ui.wheel.CombWheelPickerView;
import ctrip.android.basebusiness.ui.wheel.OnWheelPickerCallback;
import ctrip.android.basebusiness.utils.ContactsUtil;
import ctrip.android.basebusiness.utils.SMSFetchManagerUtil;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.pkg.PackageFilePath;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.FoundationContextHolder;
import ctrip.business.R;
import ctrip.business.citymapping.CTCityMappingUtils;
import ctrip.business.citymapping.CityMappingLocation;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.ChannelUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5BusinessPlugin extends H5Plugin {

    public static final String TAG = "Business_a";
    /**
     * Created lazily by readSMS and reused by later requests; clear() unregisters it.
     */
    private SMSFetchManagerUtil smsFetcher;
    
    // 存储从webview跳转到选择发票抬头页面对应的回调名称
    private String selectInvoiceTitleCallbackName = null;
    /**
     * 存储从webview跳转到通讯录对应的回调名称
     */
    private String chooseContactFromAddressbookCallbackName = null;
    public H5BusinessPlugin(H5Fragment fragment) {
        super(fragment);
    }

    public H5BusinessPlugin(H5WebView h5webview) {
        super(h5webview);
    }

    public H5BusinessPlugin() {
    }

    @Override
    public void clear() {
        // The parent is cleared first. Any exception from unregistering is swallowed, including
        // the case where readSMS never ran and smsFetcher is still null.
        super.clear();
        try {
            smsFetcher.unRegSMSfetch();
        } catch (Exception e) {
        }
    }

    /**
	 * 以空结果回调选择发票抬头，并将回调名称清零
	 */
	public void emptyInvoiceTitleCallback(){
		// Sends a null result to the pending invoice-title callback, then resets the name so no
		// invoice-title request is marked as pending.
		callBackToH5(selectInvoiceTitleCallbackName, null);
		selectInvoiceTitleCallbackName = null;
	}
	
    /**
     * hybrid页面中，选择发票抬头
     * @param string
     */
    @JavascriptInterface
    @SuppressLint("NewApi")
    public void chooseInvoiceTitle(final String string) {

        writeLog(string);
        final H5URLCommand cmd = new H5URLCommand(string);
        // The work is posted to mHandler. The callback name is stored inside the runnable, before
        // the bus call, so mChooseInvoiceTitleCallback can read it. Only one name is held, so a
        // second request before the first answer replaces it.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                selectInvoiceTitleCallbackName = cmd.getCallbackTagName();
                //增加参数为上一个页面的选择发票抬头。为了在抬头列表中，打勾该抬头
                JSONObject dic=cmd.getArgumentsDict();
                // Defaults to an empty string when the page sends no previous title.
                String selectedTitle=dic.optString("selectedInvoiceTitle", "");
                
                // Both the fragment and the activity are required. Otherwise no bus call is made,
                // no callback is sent, and the stored name stays set.
                if (h5Fragment != null && h5Activity != null) {
 					Bus.asyncCallData(h5Activity, "myctrip/choose_invoice_title", mChooseInvoiceTitleCallback, selectedTitle);
				}
            }
        });
        
    }
    
    /**
     * Receives the invoice-title result from the bus call and copies the fixed fields into an
     * org.json object. The bus field "title" is renamed to "selectedInvoiceTitle". A null result
     * produces an empty object {}. After replying, the fragment tag and the pending name are both
     * reset.
     */
    private BusObject.AsyncCallResultListener mChooseInvoiceTitleCallback = new BusObject.AsyncCallResultListener() {

        @Override
        public void asyncCallResult(String sender, Object... params) {
            
            // Assumes the first bus parameter is a fastjson JSONObject or null; any other type
            // fails the cast.
            com.alibaba.fastjson.JSONObject  map =  (com.alibaba.fastjson.JSONObject) params[0];
            JSONObject obj = new JSONObject();
            
            try {
            	if(map != null){
            		// fastjson getString returns null for a missing field, and org.json put with a
            		// null value removes the mapping. Absent fields are therefore left out of the
            		// reply instead of being sent as null.
            		obj.put("selectedInvoiceTitle", map.getString("title"));
            		obj.put("taxpayerNumber", map.getString("taxpayerNumber"));
            		obj.put("inforID", map.getString("inforID"));
            		obj.put("titleType", map.getString("titleType"));
            		obj.put("socialCreditCode", map.getString("socialCreditCode"));
            		obj.put("companyAddress", map.getString("companyAddress"));
            		obj.put("companyTelephone", map.getString("companyTelephone"));
            		obj.put("bankName", map.getString("bankName"));
            		obj.put("bankAccount", map.getString("bankAccount"));
            	}
			} catch (JSONException e) {
				e.printStackTrace();
			}
            
            callBackToH5(selectInvoiceTitleCallbackName, obj);
            // h5Fragment is used here without a null check, unlike in chooseInvoiceTitle.
            h5Fragment.setInvoiceTitleFragmentTAG("");
            selectInvoiceTitleCallbackName = null;
        }
    };
    
    /**
     * 新版语音搜索界面
     */
    @JavascriptInterface
    public void showVoiceSearch(final String data) {
        writeLog(data);
        final H5URLCommand cmd = new H5URLCommand(data);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // businessType defaults to 0 when it is absent or not a number.
                int businessType = 0;
                final JSONObject json = cmd.getArgumentsDict();
                businessType = json.optInt("businessType", 0);
                if (h5Activity != null) {
                    Bus.callData(h5Activity, "voice/showVoiceFromInquire",
                            businessType);
                }
                // The callback is sent right after the bus call, with a null result, whether or
                // not the activity was present. It does not wait for anything the voice screen
                // returns.
                callBackToH5(cmd.getCallbackTagName(), null);
            }
        });

    }

    /**
     * h5获取设备信息 双卡或者只有device
     * 
     * @param data
     */
    @JavascriptInterface
    public void getDeviceInfo(final String data) {
        writeLog(data);
        H5URLCommand cmd = new H5URLCommand(data);
        // The command is kept in the inherited urlCommand field because the permission check is
        // asynchronous and nothing else retains it. A later device-info or SMS request overwrites
        // it.
        urlCommand = cmd;
        if(h5Fragment != null){
            // With no fragment, no permission is requested and the page never gets a callback.
            h5Fragment.checkPermissions(REQUEST_CODE_READ_PHONE_STATE, new String[] { Manifest.permission.READ_PHONE_STATE });
        }
    }
    
    /**
     * 权限获取后返回设备信息
     */
    public void getDeviceInfoByFragment(H5URLCommand cmd){
        // Replies with DeviceInfoUtil's result as is, on the caller's thread.
        callBackToH5(cmd.getCallbackTagName(), DeviceInfoUtil.getDeviceInfo());
    }

    /**
     * h5识别短信
     * 
     * @param data
     */
    @JavascriptInterface
    public void readVerificationCodeFromSMS(String data) {
        writeLog(data);
        H5URLCommand cmd = new H5URLCommand(data);
        // Shares urlCommand with getDeviceInfo, so whichever request came last is the one that is
        // kept.
        urlCommand = cmd;
        if(h5Fragment != null){
            h5Fragment.checkPermissions(REQUEST_CODE_READ_SMS, new String[] { Manifest.permission.READ_SMS });
        }
        
    }
    
    /**
     * 读取短信
     * 
     */
    public void readSMS(final H5URLCommand cmd){

         // getInstance is called only the first time. Later requests reuse the same fetcher.
         if(smsFetcher == null){
             smsFetcher = SMSFetchManagerUtil.getInstance(mContext);
         }
        // The old pattern is cleared and the fetcher unregistered before registering again, so a
        // repeated request starts from a fresh registration. Each step has its own try, so a
        // failure in one step is logged and the following steps still run.
        if(smsFetcher != null){
            try {
                smsFetcher.clearPattern();
                smsFetcher.unRegSMSfetch();
            } catch (Exception e) {
                LogUtil.e("error:"+e.getMessage());
            }
        
            try {
                smsFetcher.regSMSfetch();
            } catch (Exception e) {
                LogUtil.e("error:"+e.getMessage());
            }
            
            try {
                // optString returns "" when the page sends no "pattern".
                String pattern = cmd.getArgumentsDict().optString("pattern");
                smsFetcher.setPattern(pattern);
            } catch (Exception e) {
                LogUtil.e("error:"+e.getMessage());
            }
            
            // On the first code it receives, the listener clears the pattern and unregisters the
            // fetcher, so one request yields at most one code. The callback is still sent if those
            // calls throw; the object then holds whatever was put before the exception.
            SMSFetchManagerUtil.FetchSMSInfoListener listener = new SMSFetchManagerUtil.FetchSMSInfoListener() {

                @Override
                public void fetchSMSInfoCallback(String strCode) {
                    JSONObject dic = new JSONObject();
                    try {
                        dic.put("verificationCode", strCode);
                        smsFetcher.clearPattern();
                        smsFetcher.unRegSMSfetch();
                    } catch (Exception e) {
                    }
                    callBackToH5(cmd.getCallbackTagName(), dic);
                }
            };
            
            // The listener is attached last, after registration and the pattern are set.
            smsFetcher.setFetchSMSInfoListener(listener);
        }
    }

    /**
     * 检查app包信息
     * 
     * @param data
     */
    @JavascriptInterface
    public void checkAppPackageInfo(String data) {
        writeLog(data);
        H5URLCommand cmd = new H5URLCommand(data);
        // Always replies with null, without reading any arguments.
        callBackToH5(cmd.getCallbackTagName(), null);

    }

    /**
     * 标记谷歌广告
     * 
     * @param data
     */
    @JavascriptInterface
    public void logGoogleRemarking(String data) {
        writeLog(data);
        H5URLCommand cmd = new H5URLCommand(data);
        // Runs on the calling thread, not through mHandler, and never sends a callback.
        JSONObject userinfo = cmd.getArgumentsDict().optJSONObject("userInfo");
        String url = cmd.getArgumentsDict().optString("screenName", "");
        // screenName is converted to a relative file path before logging. A missing screenName is
        // "", and no log is written for an empty path.
        url = PackageFilePath.getRelativeFilePath(url);
        // Without userInfo a page log is written. With userInfo a marketing log is written, using
        // the userInfo values kept as raw objects.
        if (userinfo == null) {
            if (!StringUtil.emptyOrNull(url)) {
                CtripActionLogUtil.logPage4Hybrid(url, null);
            }
        } else {
            if (!StringUtil.emptyOrNull(url)) {
                CtripActionLogUtil.logHybridMarketing(url, getMapFromJson(userinfo));
            }
        }
    }
    
    /**
     * 设置从选择通讯录回到webview 的数据
     */
    public void callbackAddressToHybrid(Uri contacterUri){
        // A null Uri sends a null result. The stored callback name is not cleared in either
        // branch.
        if(contacterUri ==null){
            callBackToH5(chooseContactFromAddressbookCallbackName, null);
        }else{
            callBackToH5(chooseContactFromAddressbookCallbackName, wrapContactJson(h5Activity, contacterUri));
        }
    }
    
    /**
     * 将所选联系人的姓名、电话、邮件和地址封装成JSON
     * @param conterUri
     * @return
     */
    public static JSONObject wrapContactJson(Context context, Uri conterUri) {

        JSONObject jsonObj = new JSONObject();
        // The returned array is indexed directly. Element 0, turned into a string, is used for the
        // name and phone lookups; element 1 is used for the email and address lookups.
        long[] contacterIDs = ContactsUtil.getCurrentContacterIdV2(context, conterUri);   
        // A JSONException is logged, and the object filled so far is still returned.
        try {
            String contacterName = ContactsUtil.getContactsNameV2(context, String.valueOf(contacterIDs[0]));
            // putOpt skips a null name, so the key is absent rather than null.
            jsonObj.putOpt("name", contacterName);
            String phoneNumber = ContactsUtil.getContactPhoneNumberV2(context, String.valueOf(contacterIDs[0]));
            
            // 电话号码以phoneList数组返回
            JSONArray phoneArr = new JSONArray();
            JSONObject phoneObj = new JSONObject();
            // If phoneNumber is null, put removes the key, and phoneList becomes [{}] instead of
            // an empty array.
            phoneObj.put("电话", phoneNumber);
            phoneArr.put(phoneObj);
            jsonObj.put("phoneList", phoneArr);

            // 联系人邮件地址
            List<ContactsUtil.Email> mails = ContactsUtil.getContacterEmails(context, contacterIDs[1]);
            JSONArray jsonArr = new JSONArray();
            // The list is assumed to be non-null here, since size() is called before the loop.
            LogUtil.d(TAG, "mails :" + mails.size());
            for (ContactsUtil.Email email : mails) {
                LogUtil.d(TAG, "mail :" + email);
                // Emails with empty data are skipped. A blank label falls back to the key "email".
                // Each email becomes its own object, so duplicate labels are not lost: two
                // unlabeled emails a and b give [{"email":a},{"email":b}].
                if(!TextUtils.isEmpty(email.DATA)){
                    String key = email.LABEL;
                    if(TextUtils.isEmpty(key)){
                        key = "email";
                    }
                    JSONObject joEmail = new JSONObject();
                    joEmail.put(key, email.DATA);
                    jsonArr.put(joEmail);
                }
            }
            jsonObj.put("emailList", jsonArr);

            //通讯地址
            String[] addressArr = ContactsUtil.getContacterPrimaryAddressAndPostCode(context, contacterIDs[1]);
            // Only the first element of the returned array is sent, and only when it is non-empty.
            if(addressArr != null && !TextUtils.isEmpty(addressArr[0])){
                jsonObj.putOpt("address", addressArr[0]);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.d(TAG, "callbackAddressToHybrid()--->JSON Exception");
        }
        LogUtil.d(TAG, "callbackAddressToHybrid()--->JSON :" + jsonObj.toString());

        return jsonObj;
    }

    /**
     * 从通讯录选择联系人
     * @param data
     */
    @JavascriptInterface
    public void chooseContactFromAddressbook(String data) {
        writeLog(data);
        H5URLCommand cmd = new H5URLCommand(data);
        // The name is stored before the permission check so callbackAddressToHybrid can reply to
        // it later. Without a fragment, no permission is requested.
        chooseContactFromAddressbookCallbackName = cmd.getCallbackTagName();
        if(h5Fragment != null){
            h5Fragment.checkPermissions(REQUEST_CODE_READ_CONTACT, new String[] { Manifest.permission.READ_CONTACTS });
        }
    }
    
    /**
     * 允许后，读取联系人
     */
    public void readContact() {
        // Opens the system picker over phone entries. The result returns to the fragment under
        // request code 0xff01 (65281).
        Intent contactIntent = new Intent(Intent.ACTION_PICK,ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        if(h5Fragment != null){
            h5Fragment.startActivityForResult(contactIntent, 0xff01);
        }
    }
    
    /**
     * Returns null for null input, and otherwise a map of each key to value.toString(). Nested
     * objects become JSON text and numbers become text, so {"n":3} gives {"n":"3"}. A
     * JSONException stops the loop but keeps the entries already added.
     */
    private HashMap<String, String> hashMapFromJSONObject(JSONObject json) {
        HashMap<String, String> tagMap = null;
        if(json == null){
            return tagMap;
        }
        
        tagMap = new HashMap<String, String>();
        if(json != null){
            Iterator<String> keys = json.keys();
            if(keys != null){
                try {
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = json.get(key).toString();
                        tagMap.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return tagMap;
    }

    /**
     * 通过code统计UBT信息
     * 
     * @param data
     */
    @JavascriptInterface
    public void sendUBTEvent(String data) {
        writeLog(data);
        final H5URLCommand cmd = new H5URLCommand(data);
        
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Null arguments end the request with no callback.
                JSONObject arguments = cmd.getArgumentsDict();
                if (arguments == null){
                    return;
                }
                String code = arguments.optString("code", "");
                JSONObject userInfo = arguments.optJSONObject("userInfo");
                // A missing userInfo yields an empty map, never null.
                HashMap<String, Object> infoMap = getMapFromJson(userInfo);
                CtripActionLogUtil.logCode(code, infoMap);
                callBackToH5(cmd.getCallbackTagName(), null);
            }
        });
    }

	/**
	 * Unlike hashMapFromJSONObject, this never returns null and keeps values as raw objects, so a
	 * nested JSONObject stays an object. A JSONException stops the copy and returns the entries
	 * collected so far.
	 */
	@NonNull
	private HashMap<String, Object> getMapFromJson(JSONObject userInfo) {
		HashMap<String, Object> infoMap = new HashMap<String, Object>();
        if(userInfo != null){
            Iterator<String> keys = userInfo.keys();
            if(keys != null){
                try {
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object value = userInfo.get(key);
                        infoMap.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
		return infoMap;
	}

    /**
     * 统计自定义业务log
     * 
     * @param data
     */
    @JavascriptInterface
    public void sendUBTLog(String data) {
        writeLog(data);
        final H5URLCommand cmd = new H5URLCommand(data);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject arguments = cmd.getArgumentsDict();
                if (arguments == null){
                    return;
                }
                // A missing "tags" object passes a null map to the logger.
                JSONObject tags = arguments.optJSONObject("tags");
                HashMap<String, String> tagMap = hashMapFromJSONObject(tags);
                CtripActionLogUtil.logHybridDataFlowWithTags(tagMap);
                callBackToH5(cmd.getCallbackTagName(), null);
            }
        });
    }

    /**
     * 统计自定义TraceLog
     * 
     * @param data
     */
    @JavascriptInterface
    public void sendUBTTrace(String data) {
        writeLog(data);
        final H5URLCommand cmd = new H5URLCommand(data);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject arguments = cmd.getArgumentsDict();
                if (arguments == null){
                    return;
                }
                JSONObject tags = arguments.optJSONObject("tags");
                // traceName defaults to "" when absent.
                String traceName = arguments.optString("traceName", "");
                HashMap<String, String> tagMap = hashMapFromJSONObject(tags);
                CtripActionLogUtil.logTrace(traceName, tagMap);
                callBackToH5(cmd.getCallbackTagName(), null);
            }
        });
    }

    /**
     * 统计自定义性能log
     * 
     * @param data
     */
    @JavascriptInterface
    public void sendUBTMetrics(String data) {
        writeLog(data);
        final H5URLCommand cmd = new H5URLCommand(data);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject arguments = cmd.getArgumentsDict();
                if (arguments == null){
                    return;
                }
                JSONObject tags = arguments.optJSONObject("tags");
                String metricsName = arguments.optString("metricsName", "");
                // numValue is 0 when it is absent or not a number.
                double numValue = arguments.optDouble("numValue", 0);
                HashMap<String, String> tagMap = hashMapFromJSONObject(tags);
                CtripActionLogUtil.logMetrics(metricsName, numValue, tagMap);
                callBackToH5(cmd.getCallbackTagName(), null);
            }
        });
    }

    /********************************************************** 这个是通用业务逻辑处理回调 **********************************************************/
    private String getBusinessResultCodeDesc(H5BusinessJob.eBusinessResultCode businessResultCode) {
        String retMsg = "";
        if (businessResultCode == null) {
            return retMsg;
        }
        if (businessResultCode == H5BusinessJob.eBusinessResultCode.BusinessResultCode_BusinessCode_Not_Exist) {
            retMsg = "(-202) businessCode不支持";
        } else if (businessResultCode == H5BusinessJob.eBusinessResultCode.BusinessResultCode_Faild) {
            retMsg = "(-203) 业务处理失败";
        }
        return retMsg;
    }
    
    /**
     * Posting moves the three-argument callback onto mHandler's thread, whatever thread the job's
     * listener fires on.
     */
    private void callbackToH5InMainThread(final String tagName, final String errorCode, final JSONObject obj) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBackToH5(tagName, errorCode, obj);
            }
        });
    }
    
    /**
     * An empty tag sends nothing. The request's sequenceId is added to the output, which is
     * created when null. A custom error code always wins: "X" is sent as "(-204)X". Otherwise any
     * non-success code sends its description, and an unmapped non-success code sends an empty
     * error string. Success sends a null error code.
     */
    private void callbackBusinessResultToH5(String sequenceId,
            String tagName, H5BusinessJob.eBusinessResultCode businessResultCode,
            JSONObject outJsonObj, String customErrorCode) {
        if(StringUtil.emptyOrNull(tagName)){
            return;
        }
        if(outJsonObj == null){
            outJsonObj = new JSONObject();
        }
        try {
            outJsonObj.put("sequenceId", sequenceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!StringUtil.emptyOrNull(customErrorCode)) {
            // 允许“定制”errorCode
            callbackToH5InMainThread(tagName, "(-204)" + customErrorCode, outJsonObj);
        } else {
            if (businessResultCode != H5BusinessJob.eBusinessResultCode.BusinessResultCode_Sucess) {
                callbackToH5InMainThread(tagName, getBusinessResultCodeDesc(businessResultCode), outJsonObj);
            } else {
                callbackToH5InMainThread(tagName, null, outJsonObj);
            }
        }
    }

    @JavascriptInterface
    public void doBusinessJob(String data) {
        writeLog(data);
        final H5URLCommand cmd = new H5URLCommand(data);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                final JSONObject arguments = cmd.getArgumentsDict();
                if (arguments == null) {
                    return;
                }

                // businessType defaults to 0, which falls to the default branch and replies -201.
                // That happens only when jsonParam is present. Without jsonParam, no job is chosen
                // and no callback is sent at all.
                int businessType = arguments.optInt("businessType", 0);
                String businessCode = arguments.optString("businessCode", "");
                final String sequenceId = arguments.optString("sequenceId", "");
                JSONObject jsonObj = arguments.optJSONObject("jsonParam");
                // For example, businessType 3 with a jsonParam fetches the job registered under
                // "flight/hybridBusinessJob". If a bus lookup returns null, job stays null and the
                // page gets no callback.
                H5BusinessJob job = null;
                    if (jsonObj != null) {
                        switch (businessType) {
                            case 1:
                                job = new H5CommonBusinessJob();
                                break;
                            case 2:
                                H5BusinessJob h5BusinessJob = (H5BusinessJob) Bus.callData(null, "hotel/hybridBusinessJob");
                                job = h5BusinessJob;
                                break;
                            case 3:
                                job = (H5BusinessJob) Bus.callData(null, "flight/hybridBusinessJob");
                                break;
                            case 4:
                                job = (H5BusinessJob) Bus.callData(null, "payment/hybridBusinessJob");
                                break;
                            case 5:
                                job = (H5BusinessJob) Bus.callData(null, "train/hybridBusinessJob");
                                break;
                            case 6:
                                job = (H5BusinessJob) Bus.callData(null, "destination/hybridBusinessJob");
                                break;
                            case 7:
                                job = (H5BusinessJob) Bus.callData(null, "schedule/hybridBusinessJob");
                                break;
                            case 8:
                                job = (H5BusinessJob) Bus.callData(null, "chat/hybridBusinessJob");
                                break;
                            case 9:
                                job = (H5BusinessJob) Bus.callData(null, "tour/hybridBusinessJob");
                                break;
                            default:
                                // 不识别的businessType
                                callBackToH5(cmd.getCallbackTagName(), "(-201) businessType不支持", null);
                                break;
                        }
                    }

                if (job != null) {
                    // The job receives the raw businessCode, the fragment and jsonParam. The
                    // result is reported only through the listener, which routes it back with the
                    // captured sequenceId.
                    job.doBusinessJob(businessCode, h5Fragment, jsonObj,
                            new H5BusinessJob.BusinessResultListener() {
                                @Override
                                public void businessResult(
                                        H5BusinessJob.eBusinessResultCode businessResultCode,
                                        JSONObject outJsonObj,
                                        String customErrorCode) {
                                    callbackBusinessResultToH5(sequenceId, cmd.getCallbackTagName(), businessResultCode, outJsonObj,
                                            customErrorCode);

                                }
                            });
                }

            }

        });

    }
    
    /**
     * 返回渠道信息
     * 
     * @param data
     */
    @JavascriptInterface
    public void getChannelInfo(final String data) {
        writeLog(data);
        final H5URLCommand cmd = new H5URLCommand(data);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The same object is sent from both branches. If a put throws, the fields added
                // before it are still sent.
                ChannelUtil.ChannelInfo channelInfo = ChannelUtil.getChannelInfo(mContext);
                JSONObject retObj = new JSONObject();
                try {
                    retObj.put("alianceId", channelInfo.alianceId);
                    retObj.put("ouId", channelInfo.ouId);
                    retObj.put("sourceId", channelInfo.sourceId);
                    retObj.put("telephone", channelInfo.telephone);
                    retObj.put("sId", channelInfo.sId);
                    callBackToH5(cmd.getCallbackTagName(), retObj);

                } catch (JSONException e) {
                    e.printStackTrace();
                    callBackToH5(cmd.getCallbackTagName(), retObj);
                }

            }
        });
    }

    @JavascriptInterface
    public void getABTestingInfo(final String data) {
        writeLog(data);
        final H5URLCommand cmd = new H5URLCommand(data);
        mHandler.post(new Runnable() {
            public void run() {
                // Stays null, and is sent as a null result, when there are no arguments or no
                // experiment model is found.
                JSONObject result = null;
                JSONObject jsonobj = cmd.getArgumentsDict();
                if (jsonobj != null) {
                    String expCode = jsonobj.optString("expCode", "");
                    JSONObject statisticsMetaObj = jsonobj.optJSONObject("statisticsMeta");

                    HashMap<String, Object> statisticsMeta = null;
                    String tmpkey = null;
                    if (statisticsMetaObj != null) {
                        statisticsMeta = new HashMap<String, Object>();
                        Iterator<String> iter = statisticsMetaObj.keys();
                        while (iter.hasNext()) {
                            // Keys are trimmed before lookup. A key sent as " a" becomes "a",
                            // get("a") then throws, and that entry is skipped after the exception
                            // is logged.
                            tmpkey = iter.next().trim();
                            try {
                                statisticsMeta.put(tmpkey,
                                        statisticsMetaObj.get(tmpkey));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // A missing statisticsMeta object passes null, not an empty map.
                    CtripABTestingManager.CtripABTestResultModel abModel = CtripABTestingManager
                            .getInstance().getABTestResultModelByExpCode(
                                    expCode, statisticsMeta);
                    if (abModel != null) {
                        result = new JSONObject();
                        try {
                            // Reply keys use capitalised names that differ from the model's field
                            // names.
                            result.put("ExpCode", abModel.expCode);
                            result.put("BeginTime", abModel.beginTime);
                            result.put("EndTime", abModel.endTime);
                            result.put("ExpVersion", abModel.expVersion);
                            result.put("ExpDefaultVersion",
                                    abModel.expDefaultVersion);
                            result.put("State", abModel.state);
                            result.put("Attrs", abModel.attrs);
                            result.put("ExpResult", abModel.expResult);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                callBackToH5(cmd.getCallbackTagName(), result);
            }
        });
    }

    /**
     * Returns null for null input. optString turns every value into text, with "" as the default,
     * so unlike hashMapFromJSONObject it has no exception path.
     */
    private static HashMap<String, String> JSONObjectToHashMap(JSONObject jsonObject) {
        HashMap<String, String> jsonMap = null;
        if(jsonObject == null){
            return jsonMap;
        }
        
        jsonMap = new HashMap<String, String>();
        Iterator<String> keyIter = jsonObject.keys();
        String key;
        String value;
        while (keyIter.hasNext()) {
            key = keyIter.next();
            value = jsonObject.optString(key,"");
            jsonMap.put(key, value);
        }
        
        return jsonMap;
    }
    
    /**
     * hybrid页面调起该接口，native进行通用性能埋点逻辑
     * 
     * @param string
     */
    @JavascriptInterface
    public void trackUBTJSLog(final String string) {
        writeLog(string);
        final H5URLCommand cmd = new H5URLCommand(string);
        // Runs on the calling thread. The arguments are used without a null check.
        JSONObject arguments = cmd.getArgumentsDict() ;
        String code = arguments.optString("code","");
        JSONObject infoMapJson = arguments.optJSONObject("tags");
        HashMap<String,String> map = JSONObjectToHashMap(infoMapJson);
        Map<String, String> result = CtripActionLogUtil.trackJSLog(code, map);
        // Only the "domain_lookup" code replies, with the map from trackJSLog. Every other code is
        // logged without a callback.
        if("domain_lookup".equals(code)){
            callBackToH5(cmd.getCallbackTagName(), result);
        }
    }
    
    /**
     * Time of the last accepted showPickerView call, used to drop rapid repeats.
     */
    private long mPickerLastTime = 0;
    
    /**
     * hybrid新版接口
     * 打开底部滚动的多数据PickerView
     * @param string
     */
    @JavascriptInterface
    public void showPickerView(final String string) {
        // Calls within 500 ms of the last accepted one are dropped with no callback. With
        // acceptance at t=1000, a call at t=1300 is ignored and a call at t=1500 is accepted. The
        // timestamp is updated before the arguments are parsed.
        if (System.currentTimeMillis() - mPickerLastTime >= 500) {
            mPickerLastTime = System.currentTimeMillis();
            writeLog(string);
            final H5URLCommand cmd = new H5URLCommand(string);
            JSONObject arguments = cmd.getArgumentsDict();
            final JSONObject rawDataDic = arguments.optJSONObject("rawDataDic");
            final JSONObject sortDataDic = arguments.optJSONObject("sortDataDic");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The null check is made on the handler thread, so even the empty result is
                    // sent from there.
                    if (rawDataDic == null) {
                        // 没有数据，直接回调空结果
                        callBackToH5(cmd.getCallbackTagName(), null);
                        return;
                    }

                    try {
                        // Any Throwable from building or showing the dialog, for example a null
                        // h5Activity, is caught below and answered with a null result.
                        final Dialog dlg = new Dialog(h5Activity, R.style.WheelPickerDialogStyle);
                        CombWheelPickerView combWheelPickerView = (CombWheelPickerView) View.inflate(h5Activity,
                                R.layout.common_wheel_picker_layout, null);
                        combWheelPickerView.setMinimumWidth(2000);
                        combWheelPickerView.setWheelDataJSON(rawDataDic, sortDataDic);
                        combWheelPickerView.setOnWheelPickerCallback(new OnWheelPickerCallback() {
                            @Override
                            public void onWheelPickerCancel() {
                                callBackToH5(cmd.getCallbackTagName(), null);
                                dlg.dismiss();
                            }

                            @Override
                            public void onWheelPickerSuccess(Map<String, String> resultMap) {
                                callBackToH5(cmd.getCallbackTagName(), resultMap);
                                dlg.dismiss();
                            }
                        });
                        // Refreshes the wheels after the data and the callback have been set.
                        combWheelPickerView.updatePickerView();

                        Window window = dlg.getWindow();
                        WindowManager.LayoutParams lp = window.getAttributes();
                        // With BOTTOM gravity, y is an offset from the bottom edge. The attributes
                        // take effect through onWindowAttributesChanged.
                        lp.x = 0; // 新位置X坐标
                        lp.y = -1000; // 新位置Y坐标
                        lp.gravity = Gravity.BOTTOM;
                        dlg.onWindowAttributesChanged(lp);
                        dlg.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
                        dlg.setCancelable(true);
                        // Back press or an outside touch cancels the dialog and sends null.
                        // dismiss() after a success or cancel callback does not fire this
                        // listener, so each outcome sends one callback.
                        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callBackToH5(cmd.getCallbackTagName(), null);
                            }
                        });
                        dlg.setContentView(combWheelPickerView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        dlg.show();

                    } catch (Throwable ex) {

                        callBackToH5(cmd.getCallbackTagName(), null);

                        LogUtil.e("H5BusinessPlugin hybrid WheelViewPicker exception broke: " + ex.getMessage());
                    }
                }
            });
        }
    }
    
    /**
     * 调起支付宝支付，并将结果回调给H5
     * 
     * @param data 支付所需数据
     */
    @JavascriptInterface
    public void openAlipay(final String data) {
    	writeLog(data);
        final H5URLCommand cmd = new H5URLCommand(data);    
        final String payInfo = cmd.getArgumentsDict().optString("payInfo");

        // PayTask.pay blocks until payment finishes, so it runs on a new thread. The raw result
        // string is posted back to mHandler for the callback.
        new Thread() {
            @Override
            public void run() {
                // An empty or missing payInfo skips payment and still replies, with null, through
                // the handler.
                if (!TextUtils.isEmpty(payInfo)) {
                    // Uses the current foreground activity, not h5Activity.
                    PayTask alipay = new PayTask(
                            FoundationContextHolder.getCurrentActivity());
                    final String result = alipay.pay(payInfo, true);

                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            callBackToH5(cmd.getCallbackTagName(), result);
                        }
                    });
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // payInfo为空
                            callBackToH5(cmd.getCallbackTagName(), null);
                            
                        }});
                }
            }
        }.start();
    }

    @JavascriptInterface
    public void getCurrentCityMapping(final String data) {
        writeLog(data);
        final H5URLCommand cmd = new H5URLCommand(data);
        // Null arguments end the request with no callback.
        final JSONObject arguments = cmd.getArgumentsDict();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (arguments != null) {
                    String bizType = arguments.optString("bizType");
                    List<CityMappingLocation> resultList = CTCityMappingUtils.getCurrentCityMappingLocations(bizType);
                    JSONArray jsonArray = new JSONArray();
                    // A null list yields an empty cityMapping array. Each location is serialized
                    // with JsonUtils and parsed again into org.json; an element that fails to
                    // parse is logged and skipped.
                    if(resultList != null){
                        for (CityMappingLocation cityMappingLocation : resultList) {
                            try {
                                jsonArray.put(new JSONObject(JsonUtils.toJson(cityMappingLocation)));
                            } catch (JSONException e) {
                                LogUtil.e("error when parse to json", e);
                            }
                        }
                    }
                    HashMap<String, Object> resultMap = new HashMap<>();
                    resultMap.put("cityMapping", jsonArray);
                    callBackToH5(cmd.getCallbackTagName(), resultMap);
                }
            }
        });
    }

    @JavascriptInterface
    public void setCityMapping(final String data) {
        writeLog(data);
        final H5URLCommand cmd = new H5URLCommand(data);
        final JSONObject arguments = cmd.getArgumentsDict();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (arguments != null) {
                    // Missing ints default to 0 and missing strings to "". This method never sends
                    // a callback.
                    int globalId = arguments.optInt("globalId");
                    String bizType = arguments.optString("bizType");
                    String sourceType = arguments.optString("sourceType");
                    int geocategoryid = arguments.optInt("geocategoryid");
                    CTCityMappingUtils.setCityMapping(globalId, geocategoryid, sourceType, bizType);
                }
            }
        });
    }

    @JavascriptInterface
    public void getMobileConfig(final String data) {
        // Unlike the other handlers, this one writes no log of the incoming string.
        final H5URLCommand cmd = new H5URLCommand(data);
        final JSONObject arguments = cmd.getArgumentsDict();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String category = null;
                try {
                    // getString throws when "category" is missing, leaving category null, which is
                    // answered with -404.
                    category = arguments.getString("category");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(StringUtil.emptyOrNull(category)){
                    callBackToH5(cmd.getCallbackTagName(), "(-404)category参数为空", null);
                }else{
                    CtripMobileConfigManager.CtripMobileConfigModel mobileConfigV2Model = CtripMobileConfigManager.getMobileConfigModelByCategory(category);
                    HashMap<String, Object> content = new HashMap<String, Object>();
                    // A missing config model still replies, with "content" mapped to null rather
                    // than an error.
                    if(mobileConfigV2Model != null){
                        content.put("content", mobileConfigV2Model.configContent);
                        callBackToH5(cmd.getCallbackTagName(), content);
                    }else{
                        content.put("content", null);
                        callBackToH5(cmd.getCallbackTagName(), content);
                    }
                }
            }
        });
    }
}
