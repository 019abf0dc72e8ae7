/*
 * Holds the reply to a rate query: a numeric result code, a sub-code, a result message and a debug
 * message, plus two lists of nested models. Every field carries two annotations, a serializer
 * index and a protobuf tag one higher. The constructor fixes the service code for the bean, and
 * clone() rebuilds both list fields through BusinessListUtil.cloneList after the parent copy.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.basicModel.BasicItemSettingModel;
import ctrip.android.pay.business.model.payment.model.PayTransInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

public class PaymentRateQueryResponse extends CtripBusinessBean implements Cloneable {
    
    /**
     * The format text gives 0 for a successful rate query and 1 for a failed one, so the initial
     * value already equals the success code.
     */
    @SerializeField(index = 0, length = 0, type = SerializeType.Int10, serverType = "", format = " ;0=查汇成功; 1=查汇失败;", require = true)
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int resultCode = 0;

    @SerializeField(index = 1, length = 0, type = SerializeType.Dynamic, serverType = "", format = "", require = false)
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String subCode = "";

    @SerializeField(index = 2, length = 0, type = SerializeType.Dynamic, serverType = "", format = "", require = true)
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String resultMessage = "";

    @SerializeField(index = 3, length = 0, type = SerializeType.Dynamic, serverType = "", format = "", require = false)
    @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
    public String debugMessage = "";

    /**
     * Both list fields start as empty lists rather than null, so reading them on a freshly built
     * object needs no null check.
     */
    @SerializeField(index = 4, length = 0, type  = SerializeType.List, serverType = "PayTransInformation", format = "", require = true)
    @ProtoBufferField(tag = 5, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<PayTransInformationModel> payTransInfosList = new ArrayList<PayTransInformationModel>();

    @SerializeField(index = 5, length = 0, type  = SerializeType.List, serverType = "BasicItemSetting", format = "", require = false)
    @ProtoBufferField(tag = 6, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<BasicItemSettingModel> payDisplaySettingsList = new ArrayList<BasicItemSettingModel>();

    public PaymentRateQueryResponse(){
        // realServiceCode is inherited from CtripBusinessBean and is set on every construction, so
        // each instance is tied to this one service code.
        realServiceCode = "31002201";
    }

    public PaymentRateQueryResponse clone(){
        PaymentRateQueryResponse cloneObject = null;  
        try {
            cloneObject = (PaymentRateQueryResponse) super.clone();
            // super.clone() has already copied every field, so both lists are reassigned here to
            // the cloneList results instead of the references copied along with the rest.
            ArrayList<PayTransInformationModel> clonePayTransInfosList = BusinessListUtil.cloneList(payTransInfosList);
            cloneObject.payTransInfosList = clonePayTransInfosList;
            ArrayList<BasicItemSettingModel> clonePayDisplaySettingsList = BusinessListUtil.cloneList(payDisplaySettingsList);
            cloneObject.payDisplaySettingsList = clonePayDisplaySettingsList;
        } catch (Exception e) {
            e.printStackTrace();
        }  
        // Exceptions are printed and swallowed, so the result is null if super.clone() failed, or
        // a copy with only some lists rebuilt if a later step threw.
        return cloneObject;
    }
}
