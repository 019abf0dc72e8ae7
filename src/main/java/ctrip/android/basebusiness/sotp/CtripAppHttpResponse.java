/*
 * Wraps a response whose whole payload is one required, dynamic-length serialized String field,
 * body, which defaults to empty. The constructor sets the inherited realServiceCode. clone
 * delegates to the superclass and, if that throws, logs and returns null.
 */
package ctrip.android.basebusiness.sotp;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.foundation.util.LogUtil;

/**
 * APP上下行透传返回报文封装
 */
public class CtripAppHttpResponse extends CtripBusinessBean implements Cloneable{
    /**
     * sendAppHttpRequestForSOA parses this as JSON with headers, cookies and body keys. A value
     * that is not JSON sends that method into its parse-error path with code -30001.
     */
    @SerializeField(index = 0, length = 0, type = SerializeType.Dynamic10, serverType = "String",
            format = "", require = true)
    public String              body                 = "";

    public CtripAppHttpResponse() {
        realServiceCode = "95000000";
    }

    @Override
    public CtripAppHttpResponse clone() {
        CtripAppHttpResponse copy = null;
        try {
            copy = (CtripAppHttpResponse) super.clone();
        } catch (Exception e) {
            LogUtil.d("Exception", e);
        }
        return copy;
    }
}
