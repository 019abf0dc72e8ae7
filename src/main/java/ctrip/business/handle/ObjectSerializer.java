package ctrip.business.handle;

import com.alibaba.fastjson.JSON;

import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.foundation.util.LogUtil;

/**
 * Debug dump of a request bean and the response it got, written to the log as JSON.
 */
public class ObjectSerializer {

    public static void serialize(CtripBusinessBean requestBean, BusinessResponseEntity responseEntity) {
        try {
            String code = requestBean == null ? "" : requestBean.getRealServiceCode();
            LogUtil.d("ObjectSerializer", code + " request:" + JSON.toJSONString(requestBean));
            if (responseEntity != null) {
                LogUtil.d("ObjectSerializer", code + " response state:" + responseEntity.getResponseState()
                        + " bean:" + JSON.toJSONString(responseEntity.getResponseBean()));
            }
        } catch (Exception e) {
            LogUtil.e("ObjectSerializer", "dump failed", e);
        }
    }
}
