/*
 * Handles the business codes that H5 pages send to the app, one if-else branch per code constant.
 * Each branch reads its inputs from inJsonObj, calls an app service such as UBT, the message
 * center, search intentions, login, the scanner or notification utilities, and answers through the
 * listener. Many branches answer synchronously; qunarBind, selectCountryPhoneCode, doOCRScan and
 * setupHistoryWidget answer later from callbacks. Each call first runs the base method, so
 * mUseActivity is set before the branches that use it. The only state shared between calls is the
 * static mobile token, which setMobileToken writes and getMobileToken and the static getter read.
 */
package ctrip.android.view.h5.plugin;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.basebusiness.utils.BadgeUtil;
import ctrip.android.bus.Bus;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.history.HistoryInfoListener;
import ctrip.android.view.h5.view.history.services.HistoryInfo;
import ctrip.android.view.h5.view.history.services.JsHistoryParams;
import ctrip.android.view.scan.CTScanIDCardResultModel;
import ctrip.android.view.scan.CTScanParamsModel;
import ctrip.android.view.scan.CTScanPassportResultModel;
import ctrip.android.view.scan.CTScanResultCallback;
import ctrip.android.view.scan.CTScanResultModel;
import ctrip.android.view.scan.CTScanner;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.GetCountryCode;
import ctrip.business.messagecenter.CtripMessageCenterManager;
import ctrip.business.search.CtripSearchIntentionManager;
import ctrip.business.util.NotificationsUtils;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5CommonBusinessJob extends H5BusinessJob {

    private static final String BIZCODE_FOR_HYBRIDUBT = "HYBRID_UBT";
    private static final String BIZCODE_FOR_SET_MOBILETOKEN = "setMobileToken";
    private static final String BIZCODE_FOR_GET_MOBILETOKEN = "getMobileToken";
    /**
     * Unlike the other codes, this value is numeric text, and no branch below compares against it.
     */
    private static final String BIZCODE_FOR_TRDPARTMEMBER = "1000";
    private static final String BIZCODE_FOR_GET_BADGESTATUS = "getBadgeStatus";
    private static final String BIZCODE_FOR_SET_BADGESTATUS = "setBadgeStatus";
    private static final String BIZCODE_FOR_REFRESH_ACCOUNTOINFO = "refresh_account_info";
    private static final String BIZCODE_FOR_PRESTRAIN_ORDER = "get_prestrain_status";
    private static final String BIZCODE_FOR_FEEDBACK_PROMPT = "show_feedback_prompt";
    private static final String BIZCODE_FOR_GET_SEARCHINTENTION = "getSearchIntentionData";
    private static final String BIZCODE_FOR_UPDATE_SEARCHINTENTION = "updateSearchIntentionData";
    private static final String READ_UBT_PAGE_META = "read_ubt_page_meta";
    private static final String BIZCODE_FOR_SETUP_HISTORY_WIDGET = "setupHistoryWidget";
    private static final String BIZCODE_FOR_QUNAER_BIND = "qunarBind";
    private static final String BIZCODE_FOR_SELECT_COUNTRY_PHONE_CODE = "selectCountryPhoneCode";
    private static final String BIZCODE_FOR_DO_OCR_SCAN = "doOCRScan";
    private static final String BIZCODE_FOR_CLOSE_NOTIFICATION_GUIDE = "closeNotificationGuide";
    private static final String BIZCODE_FOR_OPEN_NOTIFICATION_GUIDE = "openNotificationGuide";
    private static final String BIZCODE_FOR_IS_SHOW_NOTIFICATION_GUIDE = "isShowNotificationGuide";
    private static final String BIZCODE_FOR_LOG_NOTIFICATION_IF_NEED = "logNotificationIfNeed";

    /**
     * The token is static, so it is shared by all instances. It stays empty until a setMobileToken
     * call stores one.
     */
    private static String mobileToken = "";
    
    @Override
    public void doBusinessJob(String businessCode, H5Fragment h5Container,
              JSONObject inJsonObj, BusinessResultListener listener) {
        // The super call must come first; the badge, login and scan branches depend on the
        // mUseActivity it resolves.
        super.doBusinessJob(businessCode, h5Container, inJsonObj,listener);
        
        // businessCode must be non-null, because this first test calls equals on it. A code that
        // matches no branch returns without calling the listener.
        if (businessCode.equals(BIZCODE_FOR_HYBRIDUBT)) {
        	// When actionname is absent, the event is sent under the name HYBRID_UBT itself.
        	String actionName = inJsonObj.optString("actionname",BIZCODE_FOR_HYBRIDUBT);
        	UBTMobileAgent ubt = UBTMobileAgent.getInstance();
        	ubt.sendEvent(actionName, "control", "click", null); 
        	listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        } else if (businessCode.equals(BIZCODE_FOR_SET_MOBILETOKEN)) {
        	//设置客户端移动传输的Token信息
        	mobileToken = inJsonObj.optString("MobileToken", "");
        	listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        } else if (businessCode.equals(BIZCODE_FOR_GET_MOBILETOKEN)) {
        	//取得客户端移动传输的Token信息
        	try {
        		// If building the object throws, only a stack trace is printed and the listener is
        		// not called.
        		JSONObject tokenObj = new JSONObject().put("MobileToken", mobileToken);
        		listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, tokenObj, null);
        	} catch (JSONException e) {
        		e.printStackTrace();
        	}
        }else if (businessCode.equals(READ_UBT_PAGE_META)){
        	try {
				// getString throws when pageID is absent, which leads to the Faild result in the
				// catch block.
				String pageID = inJsonObj.getString("pageID");
				if (pageID != null) {
					// The string returned by startHybridPage is passed back under the key
					// meta_info.
					String resutl = UBTMobileAgent.getInstance().startHybridPage(pageID);
					JSONObject resutlObj = new JSONObject().put("meta_info", resutl);
					listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, resutlObj,null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				listener.businessResult(eBusinessResultCode.BusinessResultCode_Faild, null, null);
			}
        }
        else if (BIZCODE_FOR_GET_BADGESTATUS.equals(businessCode)) {
        	try {
        		JSONObject outObj = new JSONObject();
        		// Both values come from the message center singleton, which setBadgeStatus below
        		// updates.
        		outObj.put("timeStamp", CtripMessageCenterManager.getInstance().getLastUpdateTime());
        		outObj.put("badgeNum", CtripMessageCenterManager.getInstance().getLatestBadgeNum());
        		listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, outObj, null);
        	} catch (JSONException e) {
        		e.printStackTrace();
        		listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        	}
        } else if (BIZCODE_FOR_SET_BADGESTATUS.equals(businessCode)) {
        	try {
        		// badgeNum is required, because getString throws when it is absent, while
        		// timeStamp is optional. An empty badgeNum or timeStamp skips its update but still
        		// reports success.
        		String badgeNum = inJsonObj.getString("badgeNum");
        		String timeStamp = inJsonObj.optString("timeStamp");
        		if (!StringUtil.emptyOrNull(badgeNum)) {
            		// The badge is cleared before it is set. For example, badgeNum "5" shows 5 on
            		// the app badge and stores 5L as the latest badge number.
            		BadgeUtil.clearAppBadge(mUseActivity);
            		BadgeUtil.setAppBadge(mUseActivity, StringUtil.toInt(badgeNum), true);
            		CtripMessageCenterManager.getInstance().setLatestBadgeNum(StringUtil.toLong(badgeNum));
        		}
        		if (!StringUtil.emptyOrNull(timeStamp)) {
        			CtripMessageCenterManager.getInstance().setLastUpdateTime(timeStamp);
        		}
        	} catch (JSONException e) {
        		e.printStackTrace();
        		listener.businessResult(eBusinessResultCode.BusinessResultCode_Faild, null, null);
        		// The return keeps a failed call from also reaching the success result below.
        		return;
        	}
        	listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        } else if (BIZCODE_FOR_REFRESH_ACCOUNTOINFO.equals(businessCode)) {
        	// The bus result is ignored, so success is reported as soon as the call returns.
        	Bus.callData(null, "personinfo/user_info_get_user_account");
        	listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        } else if (BIZCODE_FOR_PRESTRAIN_ORDER.equals(businessCode)) {
            // The bus result is cast to JSONObject and passed as is; a null result reaches the
            // listener as null data.
            JSONObject json = (JSONObject) Bus.callData(FoundationContextHolder.context, "myctrip/preStrainOrderList");
            listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, json, null);
        } else if (BIZCODE_FOR_FEEDBACK_PROMPT.equals(businessCode)) {
            listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        } else if (BIZCODE_FOR_GET_SEARCHINTENTION.equals(businessCode)) {
            JSONObject outJsonObj = null;
            try{
                // With isAll true, the default, all intentions are returned; otherwise only those
                // for the given bu and channel.
                boolean isAll = inJsonObj.optBoolean("isAll", true); //是否要跨产品取
                String bu = inJsonObj.optString("bu", "");
                String channel =inJsonObj.optString("channel", "");
                ArrayList<CtripSearchIntentionManager.CtripSearchIntentionItemModel> objArray;
                if(isAll){
                    objArray = CtripSearchIntentionManager.getAllSearchIntentionDatas();
                }
                else{
                    objArray = CtripSearchIntentionManager.getHybridSearchIntentionDatasWithBizType(bu, channel);
                }
                JSONArray jsonArray = null;
                if(objArray != null){
                    for (CtripSearchIntentionManager.CtripSearchIntentionItemModel model : objArray){
                        // The array is created on the first item only. An empty or null list
                        // leaves jsonArray null.
                        if(jsonArray == null){
                            jsonArray = new JSONArray();
                        }
                        JSONObject obj = new JSONObject();
                        obj.put("bu", model.bu);
                        obj.put("channel", model.channel);
                        obj.put("fromCity", model.fromCity);
                        obj.put("fromCityName", model.fromCityName);
                        obj.put("toCity", model.toCity);
                        obj.put("toCityName", model.toCityName);
                        obj.put("startTime", model.startTime);
                        obj.put("endTime", model.endTime);
                        obj.put("source", model.source);
                        obj.put("updateTime", model.updateTime);
                        // extendMap is put as the model holds it, without conversion.
                        obj.put("extendMap",model.extendMap);
                        jsonArray.put(obj);
                        
                    }
                }
                // Items are wrapped under the key items only when at least one exists; otherwise
                // the listener gets success with null data.
                if(jsonArray != null && jsonArray.length() > 0){
                    outJsonObj = new JSONObject();
                    outJsonObj.put("items", jsonArray);
                }
                
            }
            catch(JSONException e){
                
            }
            // Success is sent in every case. outJsonObj is assigned only after the loop, so a
            // JSONException raised in the loop leaves it null.
            listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, outJsonObj, null);
        } else if (BIZCODE_FOR_UPDATE_SEARCHINTENTION.equals(businessCode)) {
            try {
                // get throws when items is absent, which gives Faild. items may be one object or
                // an array; any other type updates nothing but still reports success.
                Object itemsObj = inJsonObj.get("items");
                if(itemsObj instanceof JSONObject){
                    CtripSearchIntentionManager.CtripSearchIntentionItemModel rstModel = new CtripSearchIntentionManager.CtripSearchIntentionItemModel();
                    JSONObject rstObj = (JSONObject)itemsObj;
                    rstModel.bu = rstObj.optString("bu");
                    rstModel.channel = rstObj.optString("channel");
                    rstModel.fromCity = rstObj.optString("fromCity");
                    rstModel.fromCityName = rstObj.optString("fromCityName");
                    rstModel.toCity = rstObj.optString("toCity");
                    rstModel.toCityName = rstObj.optString("toCityName");
                    rstModel.startTime = rstObj.optString("startTime");
                    rstModel.endTime = rstObj.optString("endTime");
                    rstModel.source = rstObj.optString("source");
                    rstModel.updateTime = rstObj.optString("updateTime");
                    // optJSONObject yields null when extendMap is missing or is not an object.
                    rstModel.extendMap = rstObj.optJSONObject("extendMap");
                    CtripSearchIntentionManager.UpdateSearchIntentionDatasWithModel(rstModel);
                }
                else if(itemsObj instanceof JSONArray){
                    JSONArray objArray = (JSONArray)itemsObj;
                    for(int i=0;i<objArray.length();i++){
                        CtripSearchIntentionManager.CtripSearchIntentionItemModel rstModel = new CtripSearchIntentionManager.CtripSearchIntentionItemModel();
                        // A non-object element throws and reports Faild, but earlier elements stay
                        // updated. For example, with three items where the second is a string,
                        // only the first is saved.
                        JSONObject rstObj = objArray.getJSONObject(i);
                        rstModel.bu = rstObj.optString("bu");
                        rstModel.channel = rstObj.optString("channel");
                        rstModel.fromCity = rstObj.optString("fromCity");
                        rstModel.fromCityName = rstObj.optString("fromCityName");
                        rstModel.toCity = rstObj.optString("toCity");
                        rstModel.toCityName = rstObj.optString("toCityName");
                        rstModel.startTime = rstObj.optString("startTime");
                        rstModel.endTime = rstObj.optString("endTime");
                        rstModel.source = rstObj.optString("source");
                        rstModel.updateTime = rstObj.optString("updateTime");
                        rstModel.extendMap = rstObj.optJSONObject("extendMap");
                        CtripSearchIntentionManager.UpdateSearchIntentionDatasWithModel(rstModel);
                    }
                }
                listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
            } catch (JSONException e) {
                listener.businessResult(eBusinessResultCode.BusinessResultCode_Faild, null, null);
            }
        }else if(BIZCODE_FOR_SETUP_HISTORY_WIDGET.equals(businessCode)) {
            // The input is serialized and then parsed into JsHistoryParams. A null parse result
            // returns without calling the listener.
            String paramString = inJsonObj.toString();
            final JsHistoryParams params = JsonUtils.parse(paramString,JsHistoryParams.class);
            if(params == null){
                return;
            }

            // This final copy lets the Runnable capture the container.
            final H5Fragment h5Fragment = h5Container;

            // The UI changes run on the UI thread. The listener is not called when setup finishes;
            // it is called only when a history item is clicked.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null container, or a fragment without a history pull layout, makes this
                    // setup do nothing.
                    if(h5Fragment !=null && h5Fragment.getHistoryPullLayout()!=null){
                        // close true disables pulling and leaves the parameters and listener
                        // unchanged; close false enables pulling and installs both.
                        h5Fragment.getHistoryPullLayout().setPullEnable(!params.close);
                        if(!params.close){
                            h5Fragment.getHistoryPullLayout().updateHistoryParams(params.bizType,params.productId,params.saleCityId,params.departCityId,params.sailingId);
                            h5Fragment.getHistoryPullLayout().setHistoryListener(new HistoryInfoListener() {
                                @Override
                                public void onHistoryInfoClicked(HistoryInfo historyInfo) {
                                    // The suffix is appended as plain text. For example, a
                                    // detailURL ending in ?id=1 opens as
                                    // ?id=1&from=history_component.
                                    CtripH5Manager.openUrl(FoundationContextHolder.getApplication(), historyInfo.detailURL + "&from=history_component", "");
                                    JSONObject jsonObject = new JSONObject();
                                    try{
                                        // The item is stored as a JSON string under historyInfo,
                                        // not as a nested object. Each click calls the listener
                                        // again.
                                        jsonObject.put("historyInfo", JsonUtils.toJson(historyInfo));
                                        listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, jsonObject, null);
                                    }
                                catch(JSONException e){
                                    e.printStackTrace();
                                }
                                }
                            });
                        }
                    }
                }
            });
        }else if(BIZCODE_FOR_QUNAER_BIND.equals(businessCode)){
            // optString returns an empty string when specifiedToken is absent, and that empty
            // token is passed on.
            final String specifiedToken = inJsonObj.optString("specifiedToken");
            // The bind runs through the bus route, and the listener is answered only when
            // onResponse fires.
            Bus.callData(mUseActivity, "login/qunarBind", specifiedToken, new CtripLoginManager.QunaerBindCallback() {

                @Override
                public void onResponse(CtripLoginManager.QunaerResponse qunaerBindResponse) {
                    JSONObject jsonObject = new JSONObject();
                    try{
                        // A failed put is only logged; the listener still gets the object,
                        // possibly without statusCode or message.
                        jsonObject.put("statusCode", qunaerBindResponse.statusCode);
                        jsonObject.put("message", qunaerBindResponse.message);
                    } catch (Exception e){
                        LogUtil.e("error when put data",e);
                    }
                    listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, jsonObject, null);
                }
            });
        }
        else if(BIZCODE_FOR_SELECT_COUNTRY_PHONE_CODE.equals(businessCode)){
            // The model built from the input is the preset selection sent to the picker.
            // countryCode and needSMS arrive as strings and are converted with toInt.
            GetCountryCode.CountryCodeInfoModel selModel = new GetCountryCode.CountryCodeInfoModel();
            selModel.cn = inJsonObj.optString("showName");
            selModel.code = StringUtil.toInt(inJsonObj.optString("countryCode"));
            selModel.open = StringUtil.toInt(inJsonObj.optString("needSMS"));
            Bus.callData(mUseActivity, "login/selectCountryCode", selModel, new CtripLoginManager.CountryCodeSelCallBack() {

                @Override
                public void onItemClick(GetCountryCode.CountryCodeInfoModel selModel) {
                    // The callback parameter shadows the outer model, so the answer reflects the
                    // item the user picked, not the preset.
                    JSONObject jsonObject = selModel.toJSONString(selModel);
                    listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, jsonObject, null);
                }
            });
        }
        else if(BIZCODE_FOR_DO_OCR_SCAN.equals(businessCode)){
            // The scanner is built on mUseActivity, so that field must be set when this branch
            // runs.
            CTScanner scanner = new CTScanner(mUseActivity);
            CTScanParamsModel scanParamsModel = new CTScanParamsModel();
            scanParamsModel.setBizCode(inJsonObj.optString("bizCode"));
            // The scanner UI and default card type are looked up by their names from the input
            // strings.
            scanParamsModel.setScannerUI(CTScanParamsModel.CTScannerUI.getShareTypeByName(inJsonObj.optString("scannerUI")));
            scanParamsModel.setDefaultCardType(CTScanParamsModel.CTScanCardType.getShareTypeByName(inJsonObj.optString("defaultScannerType")));
            scanParamsModel.setImagePath(inJsonObj.optString("imageURL"));
            scanner.scanFromCamera(scanParamsModel, new CTScanResultCallback() {

                @Override
                public void onComplete(CTScanResultModel resultModel) {
                    // A null result calls nothing, so the caller gets no answer for that scan.
                    if(resultModel != null){
                        JSONObject jsonObject = new JSONObject();
                        try{
                            jsonObject.put("uuid", resultModel.getUuid());
                            jsonObject.put("originalString", resultModel.getScanResultStr());
                            // The image is read as base64 from the result's original.jpg path.
                            jsonObject.put("imageBase64", resultModel.getBase64FromPath("original.jpg"));
                            // Card-specific fields are added only when both the reported card type
                            // and the result class match. Any other result returns just uuid,
                            // originalString and imageBase64.
                            if(resultModel.getCardType() == CTScanParamsModel.CTScanCardType.PASSPORT && resultModel instanceof CTScanPassportResultModel){
                                CTScanPassportResultModel passportResultModel = (CTScanPassportResultModel)resultModel;
                                jsonObject.put("familyName", passportResultModel.getSurname());
                                jsonObject.put("givenName", passportResultModel.getGivenname());
                                jsonObject.put("passportID", passportResultModel.getPassportNO());
                                jsonObject.put("countryCode", passportResultModel.getCountry3Code());
                                jsonObject.put("birthday", passportResultModel.getBirthday());
                                jsonObject.put("gender", passportResultModel.getGender());
                                jsonObject.put("expirationDate", passportResultModel.getInvalidDay());
                            }
                            else if(resultModel.getCardType() == CTScanParamsModel.CTScanCardType.IDCARD && resultModel instanceof CTScanIDCardResultModel){
                                CTScanIDCardResultModel idCardResultModel = (CTScanIDCardResultModel)resultModel;
                                jsonObject.put("cardID", idCardResultModel.getIdCardNo());
                            }
                        } catch (Exception e){
                            LogUtil.e("error when put data",e);
                        }

                        listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, jsonObject, null);
                    }

                }

                @Override
                public void onCancel() {
                    // Cancel reports success with null data, so a caller can tell it apart from a
                    // scan only by the missing data.
                    listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
                }
            });

        } else if(BIZCODE_FOR_CLOSE_NOTIFICATION_GUIDE.equals((businessCode))) {
            // Each notification branch wraps pageId in a map, using an empty string when pageId is
            // absent.
            Map<String, Object> map = new HashMap<>();
            String pageId = inJsonObj.optString("pageId", "");
            map.put("pageId", pageId);
            NotificationsUtils.closeNotificationGuide(map);
            listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        } else if(BIZCODE_FOR_OPEN_NOTIFICATION_GUIDE.equals((businessCode))) {
            Map<String, Object> map = new HashMap<>();
            String pageId = inJsonObj.optString("pageId", "");
            map.put("pageId", pageId);
            NotificationsUtils.openNotificationGuide(map);
            // After the guide opens, the settings page is opened with the same map.
            NotificationsUtils.openNotificationSettingPage(map);
            listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        } else if(BIZCODE_FOR_IS_SHOW_NOTIFICATION_GUIDE.equals((businessCode))) {
            Map<String, Object> map = new HashMap<>();
            String pageId = inJsonObj.optString("pageId", "");
            map.put("pageId", pageId);
            boolean ret = NotificationsUtils.isShowNotificationGuide(map);
            JSONObject jsonObject = new JSONObject();
            try{
                // The boolean is sent as the string 1 or 0, not as a JSON boolean.
                jsonObject.put("showNotificationGuide", ret ? "1" : "0");
            } catch (Exception e){
                LogUtil.e("error when put data",e);
            }
            listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, jsonObject, null);
        } else if(BIZCODE_FOR_LOG_NOTIFICATION_IF_NEED.equals((businessCode))) {
            Map<String, Object> map = new HashMap<>();
            String pageId = inJsonObj.optString("pageId", "");
            map.put("pageId", pageId);
            // The map carries pageId only; success is reported without waiting on any result.
            NotificationsUtils.logNotificationIfNeed(map);
            listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        }
    }

    /**
     * Returns the token last stored by setMobileToken on any instance; it is empty until one is
     * set.
     */
    public static String getMobileToken() {
        return mobileToken;
    }
}
