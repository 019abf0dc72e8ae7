/*
 * Fetches offline messages from a remote service, keeps the raw JSON response in the default
 * SharedPreferences, and answers later queries by parsing that stored string again on every call.
 * sendGetOfflineMessage posts the user and client IDs asynchronously. When the reply holds a
 * non-empty "LocalMessages" array, it overwrites the stored string. It then reports 0 to the
 * registered callback, or 1 if the transport fails. The static getters all read the stored string
 * through getOldData and parserResponse, and each returns the first model that matches its rule.
 * getHolidayMessage also saves the type and ID of the message it returns, and
 * getLastInvalidHolidayMsg later reads them to find that same message again.
 */
package ctrip.business.messagecenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.login.User;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CtripUserMessageManager {
    /**
     * Held in a volatile field so that the double-checked locking in getInstance never hands
     * another thread a half-built instance.
     */
    private static volatile CtripUserMessageManager __userMsgManager = null;
    private static final String KCOMMONOFFLINEMSG = "CtripCommonOfflineMsg";
    private static final String KINVALIDHOLIDAYMSGID = "CtripInvalidHolidayMsgID";
    private static final String KINVALIDHOLIDAYMSGTYPE = "CtripInvalidHolidayMsgType";
    /**
     * Only one listener is kept: a new call to setAppUpdateCallBack replaces the old one, and
     * while it is null the fetch results are not reported.
     */
    private MessageUpdateCallBack mCallBack = null;

    public interface MessageUpdateCallBack {
        /**
         * result is 0 once any response has arrived, even if it had no messages or could not be
         * parsed, and 1 on a transport failure; the calls shown always pass "" for err.
         */
        void msgDelegate(int result, String err);
    }

    /**
     * The first null check skips locking once the instance exists; the second check, made under
     * the lock, stops two threads that both saw null from each creating one.
     */
    public static CtripUserMessageManager getInstance() {
        if (__userMsgManager == null) {
            synchronized (CtripUserMessageManager.class) {
                if (__userMsgManager == null) {
                    __userMsgManager = new CtripUserMessageManager();
                }
            }
        }
        return __userMsgManager;
    }

    public void setAppUpdateCallBack(MessageUpdateCallBack callBack) {
        mCallBack = callBack;
    }

    public void sendGetOfflineMessage() {
        String baseUrl = "";

        if (Env.isTestEnv()) {
            SharedPreferences app_static_pref = FoundationContextHolder.getApplication().getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE);
            String envType = app_static_pref.getString("envType", "UAT");
            if (Env.isFAT()) {
                baseUrl = "http://gateway.fat.example/restapi/soa2/";
            } else if (Env.isUAT()) {
                baseUrl = "http://gateway.uat.example/restapi/soa2/";
            }
        } else {
            baseUrl = "https://m.example/restapi/soa2/";
        }

        // The endpoint is the environment base URL followed by this service path.
        String methodPath = "10553/json/GetLocalMessage";
        JSONObject request = new JSONObject();
        try {
            request.put("head", CtripHTTPClient.buildRequestHead(null));
            request.put("UID", User.getUserID());
            request.put("ClientID", ClientID.getClientID());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CtripHTTPClient httpClient = CtripHTTPClient.getNewClient();
        // Returns at once; the result arrives later through onResponse or onFailure and is passed
        // on to mCallBack.
        httpClient.asyncPost(baseUrl + methodPath, request.toString(), new CtripHTTPCallback() {

            @Override
            public void onResponse(final Response response) throws IOException {
                final ResponseBody responseBody = response.body();
                // The whole body is read and decoded as UTF-8 before it is parsed, so the same
                // text can be stored unchanged.
                final String responseString = new String(responseBody.bytes(), "utf-8");
                try {
                    JSONObject jsonResponse = new JSONObject(responseString);
                    ArrayList<CtripOfflineMessageModel> modelArray = new ArrayList<>();
                    JSONArray memArray = jsonResponse.optJSONArray("LocalMessages");
                    // If "LocalMessages" is missing, memArray is null, the stored data is kept,
                    // and the callback still reports 0.
                    if (memArray != null && memArray.length() > 0) {
                        // The entire response text is stored, not only the array; parserResponse
                        // reads "LocalMessages" back out of it on every query.
                        clearOldData();
                        saveNewData(responseString);
                    }
                } catch (Exception e) {
                    // A body that is not valid JSON leaves the stored data unchanged, and the
                    // callback below still receives 0.
                    e.printStackTrace();
                }

                if (mCallBack != null) {
                    mCallBack.msgDelegate(0, "");
                }
            }

            @Override
            public void onFailure(final Request request, final IOException e) {
                if (mCallBack != null) {
                    mCallBack.msgDelegate(1, "");
                }
            }
        });
    }

    /**
     * Returns null on any exception. That includes a stored string with no "LocalMessages" key,
     * because optJSONArray then returns null and the length() call throws. For example, stored
     * "{}" gives null, while an empty array gives an empty list. A single element that is not an
     * object drops the whole list. Keys missing from an element become "" or 0 through optString
     * and optInt.
     */
    private static ArrayList<CtripOfflineMessageModel> parserResponse(String response) {
        ArrayList<CtripOfflineMessageModel> modelArray = null;
        try {
            JSONObject jsonResponse = new JSONObject(response);
            modelArray = new ArrayList<>();
            JSONArray memArray = jsonResponse.optJSONArray("LocalMessages");
            for (int i = 0; i < memArray.length(); i++) {
                JSONObject msgModel = memArray.getJSONObject(i);
                CtripOfflineMessageModel model = new CtripOfflineMessageModel();
                model.msgID = msgModel.optString("MsgID");
                model.msgTitle = msgModel.optString("MsgTitle");
                model.msgContent = msgModel.optString("MsgContent");
                model.msgScene = msgModel.optString("MsgScene");
                model.msgType = msgModel.optInt("MsgSceneType");
                model.msgTypeAttrs = msgModel.optString("MsgSceneAttribute");
                model.startEffectiveTime = msgModel.optString("StartEffectiveTime");
                model.endEffectiveTime = msgModel.optString("EndEffectiveTime");
                model.triggerTime = msgModel.optString("TriggerTime");
                model.batchNum = msgModel.optString("BatchNum");
                model.url = msgModel.optString("Url");

                modelArray.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
            modelArray = null;
        }

        return modelArray;
    }

    /**
     * Walks the messages in stored order, skips any with no trigger time, and returns the first
     * one whose trigger time DateUtil reports as after the current time string; returns null if
     * nothing is stored, the data cannot be parsed, or no message matches.
     */
    public static CtripOfflineMessageModel getLatestInvalidMessage() {
        String oldData = getOldData();
        if (StringUtil.emptyOrNull(oldData)) {
            return null;
        }

        ArrayList<CtripOfflineMessageModel> modelArrays = parserResponse(oldData);
        if (modelArrays == null) {
            return null;
        }

        String currenttime = DateUtil.getCurrentTime();

        for (CtripOfflineMessageModel model: modelArrays) {
            if (StringUtil.emptyOrNull(model.triggerTime)) {
                continue;
            }
            if (DateUtil.firstDateStrAfterSecondDateStr(model.triggerTime,currenttime, 5)) {
                return model;
            }
        }

        return null;
    }

    /**
     * Picks the first message whose MsgSceneType is 1, with no time check; returns null if nothing
     * is stored, the data cannot be parsed, or there is no such message.
     */
    public static CtripOfflineMessageModel getWakeUpMessage() {
        CtripOfflineMessageModel retModel = null;
        String oldData = getOldData();
        if (StringUtil.emptyOrNull(oldData)) {
            return retModel;
        }
        ArrayList<CtripOfflineMessageModel> modelArrays = parserResponse(oldData);
        if (modelArrays == null) {
            return null;
        }

        for (CtripOfflineMessageModel msgModel : modelArrays) {
            if (msgModel.msgType == 1) {
                retModel = msgModel;
                break;
            }
        }

        return retModel;
    }

    /**
     * Returns the first type-2 message whose trigger time is later than now. As a side effect it
     * saves that message's type and ID for getLastInvalidHolidayMsg. A type-2 message whose
     * trigger time is empty or cannot be parsed is skipped, so the next type-2 message is tried.
     */
    public static CtripOfflineMessageModel getHolidayMessage() {
        CtripOfflineMessageModel retModel = null;
        String oldData = getOldData();
        if (StringUtil.emptyOrNull(oldData)) {
            return retModel;
        }

        ArrayList<CtripOfflineMessageModel> modelArrays = parserResponse(oldData);
        if (modelArrays == null) {
            return null;
        }

        long curtime = System.currentTimeMillis();

        for (CtripOfflineMessageModel msgModel : modelArrays) {
            if (msgModel.msgType == 2) {
                String triggerTime = msgModel.triggerTime;
                if (StringUtil.emptyOrNull(triggerTime)) {
                    continue;
                }
                // The pattern "yyyy-MM-dd HH:mm:ss" is parsed in the default time zone. A new
                // formatter is made for each message, so no SimpleDateFormat, which is not
                // thread-safe, is shared between callers of this static method.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                try {
                    long triggertime = sdf.parse(triggerTime).getTime();
                    // The comparison is strict, so a trigger time equal to the current millisecond
                    // is not chosen.
                    if (triggertime > curtime) {
                        retModel = msgModel;
                        saveInvalidHolidayMessage(retModel.msgType, retModel.msgID);
                        break;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        return retModel;
    }

    private static void clearOldData() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FoundationContextHolder.getApplication());
        Editor editor = sharedPreferences.edit();
        // commit() writes synchronously, so the empty value is on disk before saveNewData writes
        // the same key.
        editor.putString(KCOMMONOFFLINEMSG, "");
        editor.commit();
    }

    private static void saveNewData(String data) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FoundationContextHolder.getApplication());
        Editor editor = sharedPreferences.edit();
        editor.putString(KCOMMONOFFLINEMSG, data);
        editor.commit();
    }

    /**
     * Gives "" when the key is absent or empty, so every caller needs only one emptyOrNull check.
     */
    private static String getOldData() {
        String ret = "";
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FoundationContextHolder.getApplication());
        String jsonStr = sharedPreferences.getString(KCOMMONOFFLINEMSG, "");
        ret = StringUtil.emptyOrNull(jsonStr) ? "" : jsonStr;
        return ret;
    }

    /**
     * Finds the stored message that matches the type and ID last saved by getHolidayMessage. Until
     * getHolidayMessage has saved one, the defaults are type 0 and ID "", and type 0 can never
     * equal 2, so this returns null.
     */
    public static CtripOfflineMessageModel getLastInvalidHolidayMsg() {
        CtripOfflineMessageModel retModel = null;
        String oldData = getOldData();
        if (StringUtil.emptyOrNull(oldData)) {
            return retModel;
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FoundationContextHolder.getApplication());
        int msgType = sharedPreferences.getInt(KINVALIDHOLIDAYMSGTYPE, 0);
        String msgID = sharedPreferences.getString(KINVALIDHOLIDAYMSGID, "");

        ArrayList<CtripOfflineMessageModel> modelArrays = parserResponse(oldData);
        if (modelArrays == null) {
            return null;
        }

        for (CtripOfflineMessageModel msgModel : modelArrays) {
            // Together the two type checks require the saved type to be 2 as well as the message's
            // own type.
            if (msgModel.msgType == 2 && msgModel.msgType == msgType && msgID.equals(msgModel.msgID)) {
                retModel = msgModel;
                break;
            }
        }

        return retModel;
    }

    /**
     * Both values go in one editor and one commit, so a reader never sees an ID paired with the
     * type of a different message.
     */
    private static void saveInvalidHolidayMessage(int msgType, String msgID) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FoundationContextHolder.getApplication());
        Editor editor = sharedPreferences.edit();
        editor.putString(KINVALIDHOLIDAYMSGID, msgID);
        editor.putInt(KINVALIDHOLIDAYMSGTYPE, msgType);
        editor.commit();
    }

    private static final String KLASTUSERMSGID = "CtripLastUserMsgID";

    /**
     * Returns 0 when no ID has ever been saved.
     */
    private int getLastUserMessageID() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FoundationContextHolder.getApplication());
        int msgID = sharedPreferences.getInt(KLASTUSERMSGID, 0);

        return msgID;
    }

    private void saveLastUserMessageID(int msgID) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FoundationContextHolder.getApplication());
        Editor editor = sharedPreferences.edit();
        editor.putInt(KLASTUSERMSGID, msgID);
        editor.commit();
    }

    private CtripUserMessageDetailModel mCachedUserMsgModel = null;

    /**
     * Returns the cached detail model as it is; the field starts out null.
     */
    public CtripUserMessageDetailModel getNewUserMessageModel() {
        return mCachedUserMsgModel;
    }

    /**
     * Every field starts as "" or 0, so a freshly built model has no null fields.
     */
    public static class CtripUserMessageDetailModel {
        public String msgType = "";
        public String msgNO = "";
        public int msgID = 0;
        public String msgTitle = "";
        public String msgBody = "";
        public String msgStartTime = "";
        public String msgEndTime = "";
        public String msgURL = "";
    }

    /**
     * Holds one parsed entry of "LocalMessages". msgType carries "MsgSceneType", where the getters
     * treat 1 as wake-up and 2 as holiday, and getHolidayMessage expects triggerTime in
     * "yyyy-MM-dd HH:mm:ss" form.
     */
    public static class CtripOfflineMessageModel {
        public String msgID = "";
        public String msgTitle = "";
        public String msgContent = "";
        public String msgScene = "";
        public int msgType = 0;
        public String msgTypeAttrs = "";
        public String startEffectiveTime = "";
        public String endEffectiveTime = "";
        public String triggerTime = "";
        public String batchNum = "";
        public String url = "";
    }
}
