/*
 * Carries the input of the call that sets a pay sequence: a service version, a platform code and a
 * list of PaySeqItemModel entries. Each field's SerializeField index sits one below its protobuf
 * tag (index 0 is tag 1, index 2 is tag 3), so both encodings see the fields in the same order.
 * The constructor fixes realServiceCode, and clone() takes the copy's list field from
 * BusinessListUtil.cloneList.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.payment.model.PaySeqItemModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

/**
 * 设置支付顺序请求入参
 */
public class SetPaySeqRequest extends CtripBusinessBean implements Cloneable {

		/**
     * Service版本号
   	 *
   	 */
	@SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32) 
	public int serviceVersion = 0;
	
	
	
	
    /**
     * 请求的终端平台
     * "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid"
   	 *
   	 */
	@SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32) 
	public int platform = 0;
	
	
	
	
    /**
     * 支付顺序列表
     * 
   	 *
   	 */
	@SerializeField(format = "", index = 2, length = 0, require = false, serverType = "PaySeqItem", type = SerializeType.List) @ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 3, type = ProtoBufferField.Datatype.MESSAGE) 
	public ArrayList<PaySeqItemModel> paySeqsList = new ArrayList<PaySeqItemModel>();


	public  SetPaySeqRequest(){
        // SetPaySeqResponse sets this same string, so the request and its response carry one
        // service code.
        this.realServiceCode = "31002701";
	}

	@Override
	public SetPaySeqRequest clone() {
		SetPaySeqRequest cloneObject = null;
		try {
			cloneObject = (SetPaySeqRequest) super.clone();
            // The list field is reassigned here instead of keeping the value super.clone() left in
            // it.
            ArrayList<PaySeqItemModel> tempPaySeqsList = BusinessListUtil.cloneList(this.paySeqsList);
            cloneObject.paySeqsList = tempPaySeqsList;

        } catch (Exception e) {
			// Exceptions are only printed. If super.clone() throws, null is returned. If cloneList
			// throws after that, the copy is returned with its list as super.clone() left it.
			e.printStackTrace();
		} 
		return cloneObject;
	}

}
