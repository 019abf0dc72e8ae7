/*
 * Carries the identity document fields of MemberUserIDCardInfoBackItemModel in the same order,
 * plus an isOverdue string at index 4, under the Get service code 90000601. Only iDCardType and
 * iDCardNo are marked required, and every field starts empty.
 */
package ctrip.android.personinfo.userinfo.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class MemberUserIDCardInfoGetItemModel extends  CtripBusinessBean implements  Cloneable  {

	@SerializeField(index = 0,
		type = SerializeType.Dynamic,
		serverType = "String",
		length = 0,
		format = "0 出生日期;1 身份证;2 护照;3 学生证;4 军人证;6 驾驶证;7 回乡证;8 台胞证;10 港澳通行证;11 国际海员证;20 外国人永久居留证;21 旅行证;22 台湾通行证;23 士兵证;24 临时身份证;25 户口簿;26 警官证;27 出生证明;99 其它",
		require = true
    )
	public String iDCardType = "";
	/**
	 * The annotation marks this field required, yet its default is an empty string and the
	 * constructor leaves it unset, so whoever fills the object must assign it.
	 */
	@SerializeField(index = 1,
		type = SerializeType.Dynamic,
		serverType = "String",
		length = 0,
		format = "",
		require = true
    )
	public String iDCardNo = "";
	@SerializeField(index = 2,
		type = SerializeType.Default,
		serverType = "DateTime",
		length = 8,
		format = "yyyyMMdd",
		require = false
    )
	public String iDCardTimelimit = "";
	@SerializeField(index = 3,
		type = SerializeType.Dynamic,
		serverType = "String",
		length = 0,
		format = "",
		require = false
    )
	public String passportType = "";
	/**
	 * isOverdue is a free String with no format, so nothing here limits its values.
	 */
	@SerializeField(index = 4,
		type = SerializeType.Dynamic,
		serverType = "String",
		length = 0,
		format = "",
		require = false
    )
	public String isOverdue = "";
	

	public  MemberUserIDCardInfoGetItemModel(){
		super();
realServiceCode = "90000601";
	}
    
	@Override
	public MemberUserIDCardInfoGetItemModel clone(){
  MemberUserIDCardInfoGetItemModel cloneObject=null;
try{
    cloneObject=(MemberUserIDCardInfoGetItemModel)super.clone();
}catch(Exception e){
  e.printStackTrace();
}
  return cloneObject;
}
    
}
