/*
 * Holds the reply to the data version lookup. It carries a result code where 0 means success, a
 * message, debug text and a repeated list of DataInformationModel records, and only the list is
 * marked require = false. clone copies the bean and then gives the copy a list built by
 * BusinessListUtil.cloneList.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.payment.model.DataInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

/**
 * 获取数据版本的信息
 */
public class ExtendDataSearchResponse extends CtripBusinessBean implements Cloneable{

/**
* 0: 成功;1: 失败;;
*/
		
	@SerializeField(format = "0: 成功;1: 失败;;", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
	public int result = 0;
		
/**
* 结果的文本描述
*/
		
	@SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
	public String resultMessage = "";
		
/**
* 调试信息
*/
		
	@SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
	public String debugMessage = "";
		
/**
* 数据的列表
*/
		
	@SerializeField(format = "", index = 3, length = 0, require = false, serverType = "DataInformation", type = SerializeType.List)
	@ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 4, type = ProtoBufferField.Datatype.MESSAGE)
	public ArrayList<DataInformationModel> datasList = new ArrayList<DataInformationModel>();
	
	public ExtendDataSearchResponse(){
		
		// This matches the service code set by ExtendDataSearchRequest, which pairs the two beans.
		realServiceCode = "31001103";
	}

	@Override
	public ExtendDataSearchResponse clone(){
		ExtendDataSearchResponse cloneObject = null;
		try {
			cloneObject = (ExtendDataSearchResponse) super.clone();
			// This gives the copy the list returned by BusinessListUtil.cloneList instead of the
			// datasList reference that super.clone() carried over.
			ArrayList<DataInformationModel> cloneDatasList = BusinessListUtil.cloneList(datasList);
			cloneObject.datasList = cloneDatasList;
		} catch (Exception e) {
			// If cloneList throws after super.clone() succeeded, cloneObject is already set and is
			// returned with datasList as super.clone() left it. If super.clone() itself throws,
			// null is returned.
			e.printStackTrace();
		}
		
		return cloneObject;
	}
	
}
