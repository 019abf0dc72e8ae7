/*
 * Wraps a request whose whole payload is one required, dynamic-length serialized String field,
 * body, which defaults to empty. The constructor sets the inherited realServiceCode. clone
 * delegates to the superclass and, if that throws, logs and returns null.
 */
package ctrip.android.basebusiness.sotp;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.foundation.util.LogUtil;

/**
 * APP上下行透传请求报文封装
 */
public class CtripAppHttpRequest extends CtripBusinessBean implements Cloneable {
    /**
     * Filled by CtripAppHttpSotpManager.sendAppHttpRequestForSOA with a JSON string holding the
     * url, method, headers, cookies and body keys.
     */
    @SerializeField(index = 0, length = 0, type = SerializeType.Dynamic10, serverType = "String",
            format = "", require = true)
    public String              body                 = "";

    public CtripAppHttpRequest() {
        realServiceCode = "95000000";
    }

    @Override
    public CtripAppHttpRequest clone() {
        CtripAppHttpRequest copy = null;
        try {
            copy = (CtripAppHttpRequest) super.clone();
        } catch (Exception e) {
            LogUtil.d("Exception", e);
        }
        return copy;
    }
}
