/*
 * Assembles the request for the bound payment list: the version and platform codes, a statistics
 * string, and seven nested models for extension data, payment info, order info, invoice, payment
 * restrictions, device info and pre-query data. Every nested model starts as a new empty instance,
 * and only the payment-info and order-info models are marked required. It shares service code
 * 31002001 with BasicListResInformationModel. clone first copies the object through super.clone()
 * and then replaces each non-null nested model with the result of that model's own clone().
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.payment.model.BindPayListReqInformationModel;
import ctrip.android.pay.business.model.payment.model.BindSearchOrderInformationModel;
import ctrip.android.pay.business.model.payment.model.InvoiceInfoModel;
import ctrip.android.pay.business.model.payment.model.PayDeviceInformationModel;
import ctrip.android.pay.business.model.payment.model.PreQueryInfoModel;
import ctrip.android.pay.business.model.payment.model.QuickPayRestrictEntityModel;
import ctrip.android.pay.business.model.payment.model.RextendInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 *查询绑定支付列表 
 */
 
public class BindPayListSearchRequest extends CtripBusinessBean implements Cloneable {

    
    /**
     * 服务接口版本号,当前是0
     */
    @SerializeField(index = 0,length = 0, type = SerializeType.Int4, require = true, format = "", serverType="")
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.INT32)
    public int serviceVersion = 0;

    
    /**
     * 平台信息标识
     */
    @SerializeField(index = 1,length = 0, type = SerializeType.Int4, require = true, format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", serverType="")
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.INT32)
    public int platform = 0;

    
    /**
     * 1=使用上次成功支付方式支付;2=有上次成功支付方式，但是支付没有使用上次成功支付方式;3=没有上次成功支付方式;4= 网络标识(wifi）;5= 网络标识(2G）;6= 网络标识(3G）;7= 网络标识(4G）;
     */
    @SerializeField(index = 2,length = 0, type = SerializeType.Dynamic, require = false, format = "1=使用上次成功支付方式支付;2=有上次成功支付方式，但是支付没有使用上次成功支付方式;3=没有上次成功支付方式;4= 网络标识(wifi）;5= 网络标识(2G）;6= 网络标识(3G）;7= 网络标识(4G）;", serverType="")
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.STRING)
    public String forStatistics = "";

    
    /**
     * 对象，用于广而告之扩展一些请求向焦
     */
    @SerializeField(index = 3,length = 0, type = SerializeType.NullableClass, require = false, format = "", serverType="RextendInformation")
    @ProtoBufferField(label = Label.OPTIONAL, tag = 4, type = Datatype.MESSAGE)
    public RextendInformationModel rExtendInfoModel = new RextendInformationModel();

    
    /**
     * 支付请求信息
     */
    @SerializeField(index = 4,length = 0, type = SerializeType.NullableClass, require = true, format = "", serverType="BindPayListReqInformation")
    @ProtoBufferField(label = Label.OPTIONAL, tag = 5, type = Datatype.MESSAGE)
    public BindPayListReqInformationModel bindPayListReqPayInfoModel = new BindPayListReqInformationModel();

    
    /**
     * 请求单信息
     */
    @SerializeField(index = 5,length = 0, type = SerializeType.NullableClass, require = true, format = "", serverType="BindSearchOrderInformation")
    @ProtoBufferField(label = Label.OPTIONAL, tag = 6, type = Datatype.MESSAGE)
    public BindSearchOrderInformationModel orderInfoModel = new BindSearchOrderInformationModel();

    
    /**
     * 发票信息
     */
    @SerializeField(index = 6,length = 0, type = SerializeType.NullableClass, require = false, format = "", serverType="InvoiceInfo")
    @ProtoBufferField(label = Label.OPTIONAL, tag = 7, type = Datatype.MESSAGE)
    public InvoiceInfoModel invoiceInfoModel = new InvoiceInfoModel();

    
    /**
     * 支付限制类数据组
     */
    @SerializeField(index = 7,length = 0, type = SerializeType.NullableClass, require = false, format = "", serverType="QuickPayRestrictEntity")
    @ProtoBufferField(label = Label.OPTIONAL, tag = 8, type = Datatype.MESSAGE)
    public QuickPayRestrictEntityModel payRestrictModel = new QuickPayRestrictEntityModel();

    
    /**
     * 设备额外信息
     */
    @SerializeField(index = 8,length = 0, type = SerializeType.NullableClass, require = false, format = "", serverType="PayDeviceInformation")
    @ProtoBufferField(label = Label.OPTIONAL, tag = 9, type = Datatype.MESSAGE)
    public PayDeviceInformationModel deviceInfoModel = new PayDeviceInformationModel();

    
    /**
     * 预查询请求结构，无预查数据则为空，默认为空
     */
    @SerializeField(index = 9,length = 0, type = SerializeType.NullableClass, require = false, format = "", serverType="PreQueryInfo")
    @ProtoBufferField(label = Label.OPTIONAL, tag = 10, type = Datatype.MESSAGE)
    public PreQueryInfoModel preQueryModel = new PreQueryInfoModel();

    
    /**
     * 空参数构造方法
     */
    public BindPayListSearchRequest() {
        // Field initializers run after super() and before the rest of this body, so the nested
        // models already exist when the code is assigned.
        super();
        realServiceCode = "31002001";
    }


    @Override
    public BindPayListSearchRequest clone() {
        // Stays null if super.clone() throws, which makes the method return null.
        BindPayListSearchRequest cloneObject = null;
        try {
            // Until the lines below run, the copy's nested fields hold whatever super.clone() put
            // there.
            cloneObject = (BindPayListSearchRequest)super.clone();
            // The null checks leave a field that is null as it is, instead of calling clone() on
            // null, which would throw and stop the copying at that field.
            if (rExtendInfoModel != null){
                cloneObject.rExtendInfoModel = rExtendInfoModel.clone();
            }
            if (bindPayListReqPayInfoModel != null){
                // The payment-info and order-info models are marked required, but, like the
                // optional models, they are cloned only when non-null.
                cloneObject.bindPayListReqPayInfoModel = bindPayListReqPayInfoModel.clone();
            }
            if (orderInfoModel != null){
                cloneObject.orderInfoModel = orderInfoModel.clone();
            }
            if (invoiceInfoModel != null){
                cloneObject.invoiceInfoModel = invoiceInfoModel.clone();
            }
            if (payRestrictModel != null){
                cloneObject.payRestrictModel = payRestrictModel.clone();
            }
            if (deviceInfoModel != null){
                cloneObject.deviceInfoModel = deviceInfoModel.clone();
            }
            if (preQueryModel != null){
                cloneObject.preQueryModel = preQueryModel.clone();
            }
        } catch (Exception e) {
            // A failure from any nested clone lands here: models already replaced stay cloned, the
            // rest keep what super.clone() left, and that partly copied object is returned.
            e.printStackTrace();
        }
        // The int fields and the String field need no extra step, because a String cannot change
        // in place.
        return cloneObject;
    }

}
