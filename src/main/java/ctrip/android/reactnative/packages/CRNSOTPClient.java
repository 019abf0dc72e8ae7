/*
 * Lets JavaScript send requests through the native SOTP sender and cancel them. The promise is
 * resolved with the response or rejected with the server's error. send converts the JS request
 * into a BusinessRequestEntity, fills protocol flags with defaults, records the caller's sequence
 * id against the entity's token, and hands the entity to a blocking sender task on the shared
 * thread pool. Both response callbacks drop that record before settling the promise, and cancel
 * removes it while marking the token cancelled. requestHistory is touched by bridge calls and
 * sender callbacks alike, so every access locks on the module instance.
 */
package ctrip.android.reactnative.packages;

import android.app.Activity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import ctrip.android.basebusiness.sotp.Sender;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.ThreadPool;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.android.reactnative.CRNConfig;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.util.CommEncodingType;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * React Native SOTP Client
 */
public class CRNSOTPClient extends ReactContextBaseJavaModule {
    // Sequence ID - BussinessRequest Token
    private Map<String, String> requestHistory = new HashMap<String, String> ();

    public CRNSOTPClient(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SOTP";
    }

    @ReactMethod()
    public void cancel(String sequenceId, Promise promise) {
        // A blank id is swapped for a placeholder so the returned map always carries a sequenceId.
        // Since send never records blank ids, this normally ends in the not-exist branch.
        if (StringUtil.isBlank(sequenceId)) {
            sequenceId = "error_empty_sequenceId";
        }

        WritableMap params = Arguments.createMap();
        params.putString("sequenceId", sequenceId);

        boolean exists;
        String token = null;
        // Check and removal happen in one locked block, so two concurrent cancels, or a cancel
        // racing a response callback, cannot both see the entry.
        synchronized (this) {
            exists = requestHistory.containsKey(sequenceId);
            if (exists) {
                token = requestHistory.remove(sequenceId);
            }
        }

        if (exists) {
            // Cancelling drops the mapping and marks the request's token as cancelled, so a
            // second cancel with the same id reports that it does not exist.
            ThreadStateManager.setThreadState(token, ThreadStateEnum.cancel);

            params.putString("result", "success");
        } else {
            params.putString("result", "sequenceId not exist");
            params.putString("errorCode", "-1");
        }

        // The promise is always resolved, never rejected; callers must inspect result and
        // errorCode to tell a miss from a success.
        promise.resolve(params);
    }

    @ReactMethod()
    public void send(ReadableMap request, final Promise promise) {
        final BusinessRequestEntity businessRequestEntity = ReactNativeJson.convertToPOJO(request, BusinessRequestEntity.class);

        // Each optional flag falls back to a default when absent: short connection, protocol
        // buffer, market track and extension support default to false, and UTF-8 defaults to true.
        if (request.hasKey("isShortConn")) {
            businessRequestEntity.setShortConn(request.getBoolean("isShortConn"));
        } else {
            businessRequestEntity.setShortConn(false);
        }

        if (request.hasKey("isUTF8Encoded")) {
            businessRequestEntity.setUTF8Encoded(request.getBoolean("isUTF8Encoded"));
        } else {
            businessRequestEntity.setUTF8Encoded(true);
        }

        if (request.hasKey("isProtocolBuffer")) {
            businessRequestEntity.setProtocolBuffer(request.getBoolean("isProtocolBuffer"));
        } else {
            businessRequestEntity.setProtocolBuffer(false);
        }

        if (request.hasKey("isMarketTrack")) {
            businessRequestEntity.setMarketTrack(request.getBoolean("isMarketTrack"));
        } else {
            businessRequestEntity.setMarketTrack(false);
        }

        if (request.hasKey("isSupportExtention")) {
            businessRequestEntity.setSupportExtention(request.getBoolean("isSupportExtention"));
        } else {
            businessRequestEntity.setSupportExtention(false);
        }

        if (request.hasKey("isJsonFormat")) {
            businessRequestEntity.setJsonFormat(request.getBoolean("isJsonFormat"));
        } else {
            // 默认为 true
            businessRequestEntity.setJsonFormat(true);
        }
        // The encoding type is set to Json only when the entity reports JSON encoding; otherwise
        // it keeps whatever it already had.
        if (businessRequestEntity.isJsonFormatEncode()) {
            businessRequestEntity.setCommEncodingType(CommEncodingType.Json);
        }

        String tmpSequenceID = null;

        if (request.hasKey("sequenceID")) {
            tmpSequenceID = request.getString("sequenceID");

            // The id is recorded before dispatch so cancel can find the token while the request is
            // in flight. A blank id is not recorded and so cannot be cancelled.
            if (!StringUtil.isBlank(tmpSequenceID)) {
                synchronized (this) {
                    requestHistory.put(tmpSequenceID, businessRequestEntity.getToken());
                }
            }
        }

        boolean isResponseDataBySequenceIDFlag = false;
        String sequenceID = tmpSequenceID;
        // 用独立的变量名 携带定值,解决 lambda 表达式内部 引用赋值问题,
        if (request.hasKey("isResponseDataBySequenceID")) {
            isResponseDataBySequenceIDFlag = request.getBoolean("isResponseDataBySequenceID");
        }
        final boolean isResponseDataBySequenceID = isResponseDataBySequenceIDFlag;

        // Start time for timeInterval: if the response arrives 250 ms after this line, the
        // resolved map carries timeInterval 250.
        final long startTs = System.currentTimeMillis();

        sendCRNSOTPWithReqArray(new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int i) {
                if (!StringUtil.isBlank(sequenceID)) {
                    synchronized (CRNSOTPClient.this) {
                        requestHistory.remove(sequenceID);
                    }
                }

                // The index the sender passes selects which response entity in the task belongs to
                // this callback.
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[i];
                CtripBusinessBean responseBean = responseEntity.getResponseBean();
                String serviceCode = responseBean.getRealServiceCode();
                String responseBody = responseBean.getJsonBody();

                try {
                    JSONObject respJson = new JSONObject();
                    respJson.put("servicecode", serviceCode);
                    respJson.put("isResponseDataBySequenceID", isResponseDataBySequenceID);
                    respJson.put("timeInterval", (int) (System.currentTimeMillis() - startTs));
                    respJson.put("sequenceId", sequenceID);

                    // In sequence-id mode the promise body is the id itself. The real JSON body is
                    // set as a global variable named by that id on the current CRN fragment's
                    // catalyst instance, where JS reads it. If no CRN fragment is found, the body
                    // is not stored, but the promise still resolves.
                    if (isResponseDataBySequenceID) {
                        respJson.put("body", sequenceID);

                        //存储返回数据
                        Activity activity = CRNConfig.getContextConfig().getCurrentActivity();
                        CRNBaseFragment baseFragment = CRNBaseFragment.getCRNBaseFragment(activity);
                        if (baseFragment != null) {
                            baseFragment.getReactInstanceManager().getCurrentReactContext().getCatalystInstance().setGlobalVariable(sequenceID, responseBody);
                        }
                    } else {
                        respJson.put("body", responseBody);
                    }

                    promise.resolve(ReactNativeJson.convertJsonToMap(respJson));
                } catch (JSONException e) {
                    // A failure while building the response JSON rejects with code -1 instead of
                    // resolving partial data.
                    promise.reject("-1", "JSON parse error!");
                }

                return false;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int i) {
                // Only null is excluded here; a blank id finds nothing to remove because send
                // never records one.
                if (sequenceID != null) {
                    synchronized (CRNSOTPClient.this) {
                        requestHistory.remove(sequenceID);
                    }
                }

                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[i];
                int errorCode = responseEntity.getErrorCode();
                String errorMsg = responseEntity.getErrorInfo();
                // The numeric error code becomes the promise's string code, so error code 7 is
                // rejected as "7", with the error info as the message.
                promise.reject("" + errorCode, errorMsg);

                return false;
            }
        }, businessRequestEntity);
    }


    /**
     * 发起SOTP请求
     *
     * @param senderCallBack  回调
     * @param requestEntity   请求参数
     * @return SenderResultModel 结果模型
     */
    private SenderResultModel sendCRNSOTPWithReqArray(final SenderCallBack senderCallBack, BusinessRequestEntity... requestEntity) {
        // The result model supplies the token that identifies the task to the thread pool; the
        // model is returned to send, which ignores it.
        SenderResultModel resultModel = Sender.createSenderResult("CRNSOTPClient.sendCRNSOTPWithReqArray");

        // The wrapper forwards to the caller's callback when one is given. It returns true on
        // success and false on failure, whatever the inner callback returned.
        SenderCallBack callBack = new SenderCallBack() {

            @Override
            public boolean senderSuccess(SenderTask senderTask, int countDownCount) {
                if (senderCallBack != null) {
                    senderCallBack.senderSuccess(senderTask, countDownCount);
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int countDownCount) {
                if (senderCallBack != null) {
                    senderCallBack.senderFail(senderTask, countDownCount);
                }
                return false;
            }
        };

        SenderTask sanderTask = new SenderTask(false, resultModel.getToken(), callBack, requestEntity);
        boolean isBlock = true;
        // The task is built and submitted under the same result-model token, with the blocking
        // flag set.
        ThreadPool.getInstance().executeSenderTask(resultModel.getToken(), sanderTask, isBlock);
        return resultModel;
    }
}
