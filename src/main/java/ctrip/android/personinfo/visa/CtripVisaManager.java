/*
 * Wraps three visa service calls (fetch the list, save by add or edit, and delete) as request
 * classes sent through SOAHTTPHelper, each with a typed response and a one-method callback. Each
 * public method builds its request, sends it, and reports back through its callback. On failure
 * the callback gets null at once. On success the parsed response is handed to TaskController,
 * which runs the callback. Every request carries a BizType Key/Value entry and the shared timeout,
 * and they differ in path and extra fields.
 */
package ctrip.android.personinfo.visa;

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

public class CtripVisaManager {

    /**
     * Assigned on the first getInstance call; the manager has no instance fields, so the singleton
     * keeps no state between requests.
     */
    private static CtripVisaManager instance = null;

    /**
     * 30 * 1000 = 30000, passed to setTimeout by each request constructor below.
     */
    private static final int mTimeOut = 30 * 1000;

    /**
     * 初始化parametes
     *
     */
    @SuppressWarnings("unchecked")
    public static HashMap initParamItemWithBiztype(String key, String value){
        // Builds one parameter entry as a raw map; for example ("EditType", "0") gives
        // Key=EditType and Value=0, which is why the unchecked warning is suppressed.
        HashMap map = new HashMap();
        map.put("Key", key);
        map.put("Value", value);
        return map;
    }


    private CtripVisaManager() {
    }


    public static CtripVisaManager getInstance() {
        if (instance == null) {
            instance = new CtripVisaManager();
        }

        return instance;
    }

    /**
     * A null response means the request failed; a non-null one carries result, visaItemList and
     * totalCount.
     */
    public interface CtripVisaCallBack {
        void visaReqFinish(CtripVisaResponse response);
    }


    /**
     * callBack may be null, in which case the outcome is dropped on both paths.
     */
    public void fetchVisaWithBizType(String bizType, final CtripVisaCallBack callBack) {
        GetVisaRequest request = new GetVisaRequest(bizType);
        SOAHTTPHelper.getInstance().sendRequest(request, CtripVisaResponse.class, new SOAHTTPHelper.HttpCallback<CtripVisaResponse>() {

            @Override
            public void onFailed(BaseHTTPRequest requst, Exception e) {
                // The exception is not passed on; the caller only sees null.
                if (callBack != null) {
                    callBack.visaReqFinish(null);
                }
            }

            @Override
            public void onSuccess(final CtripVisaResponse response) {
                // The success path does not call back inline; it wraps the callback in a Runnable
                // and hands it to TaskController.executeRunnableOnThread.
                TaskController.get().executeRunnableOnThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.visaReqFinish(response);
                        }
                    }
                });
            }
        });
    }

    /**
     * null signals failure; otherwise the response carries result, uID and transactionID.
     */
    public interface SaveVisaCallBack {
        void visaReqFinish(SaveVisaResponse response);
    }

    /**
     * model must be non-null, because SaveVisaRequest calls model.clone() in its constructor.
     */
    public void saveVisaWithBizType(String bizType, boolean isAdd, CtripVisaModel model, final SaveVisaCallBack callBack) {
        SaveVisaRequest request = new SaveVisaRequest(bizType, isAdd, model);
        SOAHTTPHelper.getInstance().sendRequest(request, SaveVisaResponse.class, new SOAHTTPHelper.HttpCallback<SaveVisaResponse>() {

            @Override
            public void onFailed(BaseHTTPRequest requst, Exception e) {
                if (callBack != null) {
                    callBack.visaReqFinish(null);
                }
            }

            @Override
            public void onSuccess(final SaveVisaResponse response) {
                TaskController.get().executeRunnableOnThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.visaReqFinish(response);
                        }
                    }
                });
            }
        });
    }

    /**
     * null signals failure; otherwise the response carries result, uID and infoIDs.
     */
    public interface DeleteVisaCallBack {
        void visaReqFinish(DeleteVisaResponse response);
    }


    /**
     * Only model.infoID is sent, so the other fields of model do not affect the request.
     */
    public void deleteVisaWithBizType(String bizType, CtripVisaModel model, final DeleteVisaCallBack callBack) {
        DeleteVisaRequest request = new DeleteVisaRequest(bizType, model);
        SOAHTTPHelper.getInstance().sendRequest(request, DeleteVisaResponse.class, new SOAHTTPHelper.HttpCallback<DeleteVisaResponse>() {

            @Override
            public void onFailed(BaseHTTPRequest requst, Exception e) {
                if (callBack != null) {
                    callBack.visaReqFinish(null);
                }
            }

            @Override
            public void onSuccess(final DeleteVisaResponse response) {
                TaskController.get().executeRunnableOnThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.visaReqFinish(response);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns "Delete_Flag" for a null or empty string and any other value unchanged; for example
     * "" gives "Delete_Flag" and "A" gives "A".
     */
    private static String replaceBlankString(String now) {

        String normalString = now;
        if (StringUtil.emptyOrNull(now)) {
            normalString = "Delete_Flag";
        }

        return normalString;
    }


    /**
     * The string fields start as "" rather than null, and infoID starts at 0, until they are
     * assigned.
     */
    public static class CtripVisaModel extends CtripBusinessBean  {
        public CtripVisaModel() {
        }
        public int infoID;
        public String surName = "";
        public String givenName = "";

        public String passportNumber = "";
        public String destination = "";
        public String expiryDate = "";
        public String sex = "";
        public String nationality = "";
        public String birthday = "";
        public String issueDate = "";
        public String effectiveDate = "";
        public String entries = "";
        public String isOverdue = "";

        /**
         * Returns the result of super.clone(); if that throws, the exception is logged and null is
         * returned instead of being rethrown.
         */
        @Override
        public CtripVisaModel clone() {
            CtripVisaModel o = null;
            try {
                o = (CtripVisaModel) super.clone();
            } catch (Exception e) {
                LogUtil.d("抛出了异常", e);
            }
            return o;
        }

    }

    /**
     * Fields keep 0 and "" when nothing else is assigned.
     */
    public static class CtripResponseResultModel {
        public int resultCode = 0;
        public String errMessage = "";
    }

    /**
     * 获取签证列表.
     *
     */
    public static class GetVisaRequest extends BaseHTTPRequest {
        /**
         * Holds Key/Value maps from initParamItemWithBiztype; this request adds a single BizType
         * entry.
         */
        public ArrayList parameterList = null;

        public GetVisaRequest(String bizType) {
            setHttps(true);
            this.setTimeout(mTimeOut);
            if (parameterList == null) {
                parameterList = new ArrayList();
            }
            parameterList.add(initParamItemWithBiztype("BizType", bizType));
            JSON.toJSONString(parameterList);
        }

        @Override
        public String getUrl() {
            return "";
        }

        @Override
        public String getPath() {
            return "13026/selectVisa.json";
        }
    }

    public static class CtripVisaResponse extends BaseHTTPResponse {
        public CtripResponseResultModel result;
        public ArrayList<CtripVisaModel> visaItemList;  //CtripVisaModel

        public long totalCount;
    }


    //修改或添加签证.
    public static class SaveVisaRequest extends BaseHTTPRequest {
        public ArrayList parameterList = null;

        /**
         * Set from model.clone(), so it is null if that clone failed.
         */
        public CtripVisaModel thisVisaInfo;

        /**
         * 修改或添加签证.
         *
         */
        public SaveVisaRequest(String bizType, boolean isAdd, CtripVisaModel model) {
            setHttps(true);
            this.setTimeout(mTimeOut);
            if (parameterList == null) {
                parameterList = new ArrayList();
            }
            parameterList.add(initParamItemWithBiztype("BizType", bizType));
            // isAdd true gives EditType "0" and false gives "1".
            parameterList.add(initParamItemWithBiztype("EditType", isAdd ? "0" : "1"));

            JSON.toJSONString(parameterList);

            this.thisVisaInfo = model.clone();
        }

        @Override
        public String getPath() {
            return "13026//saveuservisa.json";
        }
    }

    public static class SaveVisaResponse extends BaseHTTPResponse {
        public CtripResponseResultModel result;
        public String uID = "";
        public String transactionID = "";
    }

    //验证删除:
    public static class DeleteVisaRequest extends BaseHTTPRequest {
        public ArrayList parameterList = null;
        /**
         * After construction it holds exactly one element, the deleted model's infoID boxed as an
         * Integer.
         */
        public ArrayList InfoIDs = null;

        /**
         * 验证删除:
         */
        public DeleteVisaRequest(String bizType, CtripVisaModel model) {
            // Unlike the fetch and save requests, this request passes false to setHttps.
            setHttps(false);
            this.setTimeout(mTimeOut);
            if (parameterList == null) {
                parameterList = new ArrayList();
            }
            parameterList.add(initParamItemWithBiztype("BizType", bizType));

            JSON.toJSONString(parameterList);

            if (InfoIDs == null) {
                InfoIDs = new ArrayList();
            }
            InfoIDs.add(model.infoID);
        }

        @Override
        public String getPath() {
            return "13026//deleteuservisa.json";
        }
    }

    public static class DeleteVisaResponse extends BaseHTTPResponse {
        public CtripResponseResultModel result;
        public String uID = "";
        public ArrayList infoIDs = null;
    }


}
