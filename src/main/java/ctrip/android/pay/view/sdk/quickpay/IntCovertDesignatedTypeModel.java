/*
 * Plain holder that pairs a JSON serialization type with the class to deserialize into.
 */
package ctrip.android.pay.view.sdk.quickpay;

import ctrip.business.handle.annotation.SerializeType;

public class IntCovertDesignatedTypeModel {

    // Json 指定序列化方式
    public SerializeType serializeType = null;

    // Json反序列化为clz 指定类型
    public Class clz = null;
}
