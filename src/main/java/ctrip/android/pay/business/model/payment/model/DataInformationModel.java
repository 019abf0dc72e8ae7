/*
 * Holds one data item: key, relation id, operation, language, version, content and sub content,
 * data type and sort order. Each is a public field that the framework serializes. Every field has
 * two descriptions: a SerializeField index for the ordered layout, and a ProtoBufferField tag that
 * here is always the index plus one. Adding a field therefore means bumping both in step. The
 * constructor stamps realServiceCode, and clone makes a shallow copy.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class DataInformationModel extends CtripBusinessBean implements Cloneable
{
	public DataInformationModel()
	{
		// Sets the inherited realServiceCode, so every instance built through this constructor
		// reports the same code without the caller setting it.
		this.realServiceCode = "31001103";
	}

	/**
	 * Strings start as empty rather than null, so a fresh bean already has a value in each field
	 * marked require = true.
	 */
	@SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 1, type = Datatype.STRING )
	public String key = "";

	@SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 2, type = Datatype.STRING )
	public String relationID = "";

	/**
	 * The codes come from the format attribute: 1 for add and 2 for delete. The default 0 matches
	 * neither.
	 */
	@SerializeField(format = "1=Add,2=Delete", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Int10)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 3, type = Datatype.INT32 )
	public int operationType = 0;

	@SerializeField(format = "1=中文2=繁体中文3=日文;4=韩文5=法文6=德文7=西班牙文8=俄语9=英语", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Int10)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 4, type = Datatype.INT32 )
	public int language = 0;

	@SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 5, type = Datatype.STRING )
	public String version = "";

	@SerializeField(format = "", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 6, type = Datatype.STRING )
	public String content = "";

	@SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 7, type = Datatype.STRING )
	public String subContent = "";

	/**
	 * extend is the only field here serialized as Dynamic10 rather than Dynamic. Like subContent
	 * and subDataType, it is marked not required.
	 */
	@SerializeField(format = "", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Dynamic10)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 8, type = Datatype.STRING )
	public String extend = "";

	/**
	 * dataType and subDataType get their meaning only from the format attribute, and the default 0
	 * is outside the listed codes.
	 */
	@SerializeField(format = "1(文案信息)2(基础信息)", index = 8, length = 0, require = true, serverType = "", type = SerializeType.Int10)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 9, type = Datatype.INT32 )
	public int dataType = 0;

	@SerializeField(format = "1(提示文案/城市信息)", index = 9, length = 0, require = false, serverType = "", type = SerializeType.Int10)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 10, type = Datatype.INT32 )
	public int subDataType = 0;

	@SerializeField(format = "", index = 10, length = 0, require = true, serverType = "", type = SerializeType.Int10)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 11, type = Datatype.INT32 )
	public int sort = 0;

	@Override
	public DataInformationModel clone()
	{
		// Every field is a String or int, so the shallow copy from super.clone shares only
		// immutable values. If super.clone throws, the trace is printed and null is returned.
		DataInformationModel cloneObject = null;
		try
		{
			cloneObject = (DataInformationModel) super.clone();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return cloneObject;
	}

}
