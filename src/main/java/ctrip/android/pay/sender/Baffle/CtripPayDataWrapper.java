/*
 * Turns the mock server's JSON reply into a business bean and stores it on the response entity.
 * fillResponseEntity parses the text. Only when parsing works and a target class is given does
 * getResponseModel strip the envelope keys and map the rest onto that class through JsonUtil.
 */
package ctrip.android.pay.sender.Baffle;

import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.foundation.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP请求完毕后，创建需要返回的ResponseEntity，模拟真实网络服务
 *
 */
public class CtripPayDataWrapper {
    //业务数据部分
    public static final String RESPONSE_STATUS_KEY = "ResponseStatus";
    public static final String HEAD_KEY = "head";

    /**
     * 配置业务数据（如果有）
     *
     * @param responseEntities
     * @param responseContent 请求返回来得真实数据String，需要分拆Json处理
     * @param responseClass 请求时，直接传递的模型
     */
    public static void fillResponseEntity(BusinessResponseEntity responseEntities,
        String responseContent,
        Class<? extends CtripBusinessBean> responseClass) {
        JSONObject responseBodyJsonObject = null;
        try {
            // Text that isn't a JSON object is only logged, so the entity keeps whatever bean it
            // already had, and the caller must check for null.
            responseBodyJsonObject = new JSONObject(responseContent);
        } catch (JSONException e) {
            LogUtil.d("Raw response String: " + responseContent);
            LogUtil.d("JSONException", e);
        }

        if (responseClass != null && responseBodyJsonObject != null) {
            responseEntities.setResponseBean(getResponseModel(responseBodyJsonObject, responseClass));
        }
    }

    /**
     * 最终得到返回的结果模型，移除head和ResponseStatus，具体的模型通过反射去匹配
     * @param responseBodyJsonObject
     * @param responseClass
     * @return
     */
    private static CtripBusinessBean getResponseModel(JSONObject responseBodyJsonObject,
        Class<? extends CtripBusinessBean> responseClass) {
        // The envelope keys are removed from the parsed object itself, so a bean field named head
        // or ResponseStatus never receives a value.
        responseBodyJsonObject.remove(HEAD_KEY);
        responseBodyJsonObject.remove(RESPONSE_STATUS_KEY);
        return JsonUtil.jsonObject2Object(responseBodyJsonObject, responseClass);
    }

}
