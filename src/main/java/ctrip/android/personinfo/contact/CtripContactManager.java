/*
 * Singleton that fetches, saves and deletes a user's common contacts over HTTPS through
 * SOAHTTPHelper. Every request carries a one-entry parameter list mapping the key "BizType" to the
 * caller's business type, and each request type has its own service path. Each public method
 * builds its request and sends it expecting CtripCommonContactResponse. On success it passes the
 * response to the callback inside a Runnable handed to TaskController's executeRunnableOnThread.
 * On failure it calls the callback directly with null. Saving works on a clone of the caller's
 * model and turns blank phone and email fields into the marker "Delete_Flag".
 */
package ctrip.android.personinfo.contact;

import com.alibaba.fastjson.JSON;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.http.SOAHTTPHelper;
import ctrip.business.CtripBusinessBean;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.TaskController;

import java.util.ArrayList;
import java.util.HashMap;

public class CtripContactManager {

    /**
     * Created lazily by the first getInstance call and then reused for every later call.
     */
    private static CtripContactManager instance;
    /**
     * Passed to setTimeout by the constructor of each of the three request classes.
     */
    private static final int mTimeOut = 30000;

    /**
     * Status block inside CtripCommonContactResponse, with a numeric code and a message.
     */
    public static class CtripResponseResultModel
    {
        public int resultCode = 0;
        public String errMessage = "";
    }

    /**
     * Contact record exchanged with the service. It is sent inside SaveCommonContactRequest and
     * returned in CtripCommonContactResponse.commonContacts.
     */
    public static class CtripContactCommonModel extends CtripBusinessBean
    {
        /**
         * The delete request sends this ID as a decimal string.
         */
        public long iD = 0;
        public String cNName = "";
        public String contactEmail = "";
        public String contactTel = "";
        public String gender = "";
        public String isDefault = "";
        public String mobilePhone = "";
        public String overseasCountryCode = "";
        public String countryCode = "";
        public String mobilePhoneForeign = "";

        /**
         * Returns null if the superclass clone throws, after logging the exception.
         * SaveCommonContactRequest writes to the returned object right away.
         */
        @Override
        public CtripContactCommonModel clone(){
            CtripContactCommonModel cloneObject = null;
            try {
                cloneObject = (CtripContactCommonModel)super.clone();
            } catch (Exception e) {
                LogUtil.d("抛出了异常",e);
            }
            return cloneObject;
        }
    }

    /**
     * Fetch request: HTTPS, the shared timeout, and a parameter list holding only the BizType
     * entry.
     */
    public static class GetCommonContactRequest extends BaseHTTPRequest
    {
        public ArrayList parameterList = null;

        public GetCommonContactRequest(String bizType)
        {
            setHttps(true);
            setTimeout(mTimeOut);

            if (parameterList == null) {
                parameterList = new ArrayList();
            }
            // Adds the map built by initParamItemWithBiztype, for example
            // {"Key":"BizType","Value":bizType}.
            parameterList.add(initParamItemWithBiztype(bizType));
            JSON.toJSONString(parameterList);
        }

        public String getPath() {
            return "11676/getcommoncontact.json";
        }
    }

    /**
     * Save request, which carries the BizType parameter plus a cleaned copy of the contact.
     */
    public static class SaveCommonContactRequest extends BaseHTTPRequest
    {
        public ArrayList parameterList = null;
        public CtripContactCommonModel commonContact = null;

        public SaveCommonContactRequest(String bizType,CtripContactCommonModel model)
        {
            setHttps(true);
            setTimeout(mTimeOut);

            if (parameterList == null) {
                parameterList = new ArrayList();
            }
            parameterList.add(initParamItemWithBiztype(bizType));
            JSON.toJSONString(parameterList);

            // Works on a clone so the replacements below reassign fields on the copy only, leaving
            // the caller's model unchanged.
            commonContact  = model.clone();
            // Blank fields are sent as "Delete_Flag" so the server clears them
            commonContact.mobilePhone = replaceBlankString(commonContact.mobilePhone);
            commonContact.mobilePhoneForeign = replaceBlankString(commonContact.mobilePhoneForeign);
            commonContact.contactEmail = replaceBlankString(commonContact.contactEmail);

            // When the foreign mobile number is cleared, its country code is cleared too. For
            // example, mobilePhoneForeign "" becomes "Delete_Flag", so overseasCountryCode is also
            // set to "Delete_Flag". countryCode is not touched. The comparison ignores case, so a
            // caller value such as "delete_flag" triggers it as well.
            if ("Delete_Flag".equalsIgnoreCase((commonContact.mobilePhoneForeign))) {
                commonContact.overseasCountryCode = "Delete_Flag";
            }
        }

        public String getPath() {
            return "11676/savecommoncontact.json";
        }
    }

    /**
     * Delete request that identifies the contact only by its ID. It does not clone the caller's
     * model and sends none of its other fields.
     */
    public static class DeleteCommonContactRequest extends BaseHTTPRequest
    {
        public ArrayList parameterList = null;
        public ArrayList contactIDList = null;

        public DeleteCommonContactRequest(String bizType,CtripContactCommonModel model)
        {
            setHttps(true);
            setTimeout(mTimeOut);

            if (parameterList == null) {
                parameterList = new ArrayList();
            }
            parameterList.add(initParamItemWithBiztype(bizType));
            JSON.toJSONString(parameterList);

            if (contactIDList == null) {
                contactIDList = new ArrayList();
            }
            // Sends the ID as a string: iD 12345 becomes "12345".
            contactIDList.add(Long.toString(model.iD));
        }

        public String getPath() {
            return "11676/deletecommoncontact.json";
        }
    }

    /**
     * Response for all three calls. Fetch fills commonContacts, and result holds the status code
     * and message.
     */
    public static class CtripCommonContactResponse extends BaseHTTPResponse
    {
        public ArrayList<CtripContactCommonModel> commonContacts;
        public CtripResponseResultModel result;
        public int transactionID;
    }

    private CtripContactManager(){
    }

    public static CtripContactManager getInstance() {
        if(instance == null){
            instance = new CtripContactManager();
        }
        return instance;
    }
    
    public interface CtripComonContactCallBack {
        public void comonContactReqFinish(CtripCommonContactResponse contactResponse);
    }
    
    /**
     * Errors reach the callback only as a null response, so callers cannot tell failures apart.
     * Success goes through TaskController, while failure calls back on whatever thread
     * SOAHTTPHelper uses for onFailed. A null callBack is allowed and the result is then dropped.
     */
    public void fetchContactsWithBizType(String bizType, final CtripComonContactCallBack callBack){
        GetCommonContactRequest request = new GetCommonContactRequest(bizType);
        SOAHTTPHelper.getInstance()
        .sendRequest(request, CtripCommonContactResponse.class, new SOAHTTPHelper.HttpCallback<CtripCommonContactResponse>() {
            @Override
            public void onSuccess(final CtripCommonContactResponse responseObj) {

                TaskController.get().executeRunnableOnThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.comonContactReqFinish(responseObj);
                        }
                    }
                });
            }

            @Override
            public void onFailed(BaseHTTPRequest requst, Exception e) {
                if (callBack != null) {
                    callBack.comonContactReqFinish(null);
                }
            }
        });
    }
    
    /**
     * Same flow as the fetch method. The request constructor clones model, so a non-null model
     * whose clone succeeds is required before anything is sent.
     */
    public void saveContactsWithBizType(String bizType,CtripContactCommonModel model,final CtripComonContactCallBack callBack){
        SaveCommonContactRequest request = new SaveCommonContactRequest(bizType,model);
        SOAHTTPHelper.getInstance()
        .sendRequest(request, CtripCommonContactResponse.class, new SOAHTTPHelper.HttpCallback<CtripCommonContactResponse>() {
            @Override
            public void onSuccess(final CtripCommonContactResponse responseObj) {
                
                TaskController.get().executeRunnableOnThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.comonContactReqFinish(responseObj);
                        }
                    }
                });
               
            }
            
            @Override
            public void onFailed(BaseHTTPRequest requst, Exception e) {
                if (callBack != null) {
                    callBack.comonContactReqFinish(null);
                }
            }
        });
    }
    
    /**
     * Same flow again. model must be non-null because its iD is read while the request is built.
     */
    public void deleteContactsWithBizType(String bizType,CtripContactCommonModel model,final CtripComonContactCallBack callBack){
        DeleteCommonContactRequest request = new DeleteCommonContactRequest(bizType,model);
        SOAHTTPHelper.getInstance()
        .sendRequest(request, CtripCommonContactResponse.class, new SOAHTTPHelper.HttpCallback<CtripCommonContactResponse>() {
            @Override
            public void onSuccess(final CtripCommonContactResponse responseObj) {

                TaskController.get().executeRunnableOnThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.comonContactReqFinish(responseObj);
                        }
                    }
                });
            }
            
            @Override
            public void onFailed(BaseHTTPRequest requst, Exception e) {
                if (callBack != null) {
                    callBack.comonContactReqFinish(null);
                }
            }
        });
    }

    /**
     * Builds the one parameter entry every request sends: "Key" maps to "BizType" and "Value" maps
     * to the given business type. A null bizType is stored as a null value.
     */
    public static HashMap initParamItemWithBiztype(String bizType)
    {
        HashMap paramItem = new HashMap();
        paramItem.put("Key", "BizType");
        paramItem.put("Value", bizType);

        return paramItem;
    }

    /**
     * Maps any value that StringUtil.emptyOrNull accepts, such as null or "", to "Delete_Flag",
     * and returns every other value unchanged, so "abc" stays "abc".
     */
    private static String replaceBlankString(String now){
        if (StringUtil.emptyOrNull(now)) {
            return "Delete_Flag";
        }

        return now;
    }

}
