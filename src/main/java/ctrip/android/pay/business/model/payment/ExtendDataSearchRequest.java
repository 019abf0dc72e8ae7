/*
 * Holds the request for a data version lookup. The client sets the platform, the data version it
 * already holds, a data type and a language, and a serializer reads the annotated public fields by
 * their index or protobuf tag. The constructor fixes the service code, and clone returns a copy
 * for reuse.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 获取数据版本的信息
 */
public class ExtendDataSearchRequest extends CtripBusinessBean implements Cloneable{

	/**
	 * Index 0 and tag 1 put this field first on the wire. Every field here pairs SerializeField
	 * index n with protobuf tag n+1, so renumbering one changes how the server sees the message.
	 * dataType and language use power-of-two codes, so, for example, 2 + 4 = 6 would name both
	 * Chinese and Traditional Chinese.
	 */
	@SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
	public int serviceVersion = 0;
		
/**
* 平台标记
1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid;
*/
		
	@SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", 
					index = 1, 
					length = 0, 
					require = true, 
					serverType = "", 
					type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
	public int platform = 0;
		
/**
* 数据的版本
*/
		
	@SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
	public String dataVersion = "";
		
/**
* 数据的类型
1=All;2=提示文案;4=国家增量
*/
		
	@SerializeField(format = "1=All;2=提示文案;4=国家增量", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Int10)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.INT32)
	public int dataType = 0;
		
/**
* 请求的语言
1=所有语言;2=中文;4=繁体中文;8=日文;16=韩文;32=法文;64=德文;128=西班牙文;256=俄语;512=英语
*/
		
	@SerializeField(format = "1=所有语言;2=中文4=繁体中文8=日文;16=韩文32=法文64=德文128=西班牙文256=俄语512=英语", 
					index = 4, 
					length = 0, 
					require = true, 
					serverType = "", 
					type = SerializeType.Int10)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.INT32)
	public int language = 0;
	

	
	public ExtendDataSearchRequest(){
		
		// The constructor sets this, so every new instance carries the same service code that
		// ExtendDataSearchResponse sets.
		realServiceCode = "31001103";
	}

	@Override
	public ExtendDataSearchRequest clone(){
		// This stays null if super.clone() throws, so callers get null instead of an exception.
		// All fields are ints or strings, so no nested copy follows.
		ExtendDataSearchRequest cloneObject = null;
		try {
			cloneObject = (ExtendDataSearchRequest) super.clone();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return cloneObject;
	}
	
}
