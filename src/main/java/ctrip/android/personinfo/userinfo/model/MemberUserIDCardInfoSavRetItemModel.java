/*
 * Puts an isDelete Int32 at index 0 ahead of the identity document fields, which move to indexes 1
 * through 4. It has the same fields as MemberUserIDCardInfoSaveItemModel and differs only in using
 * service code 90000801.
 */
package ctrip.android.personinfo.userinfo.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class MemberUserIDCardInfoSavRetItemModel extends  CtripBusinessBean implements  Cloneable  {

	@SerializeField(index = 0,
		type = SerializeType.Default,
		serverType = "Int32",
		length = 1,
		format = "",
		require = false
    )
	public int isDelete =  0;
	@SerializeField(index = 1,
		type = SerializeType.Dynamic,
		serverType = "String",
		length = 0,
		format = "0 出生日期;1 身份证;2 护照;3 学生证;4 军人证;6 驾驶证;7 回乡证;8 台胞证;10 港澳通行证;11 国际海员证;20 外国人永久居留证;21 旅行证;22 台湾通行证;23 士兵证;24 临时身份证;25 户口簿;26 警官证;27 出生证明;99 其它",
		require = true
    )
	public String iDCardType = "";
	@SerializeField(index = 2,
		type = SerializeType.Dynamic,
		serverType = "String",
		length = 0,
		format = "",
		require = true
    )
	public String iDCardNo = "";
	/**
	 * Uses the same yyyyMMdd layout as the Get model, four plus two plus two digits for a length
	 * of 8, but sits at index 3 here because isDelete takes index 0.
	 */
	@SerializeField(index = 3,
		type = SerializeType.Default,
		serverType = "DateTime",
		length = 8,
		format = "yyyyMMdd",
		require = false
    )
	public String iDCardTimelimit = "";
	@SerializeField(index = 4,
		type = SerializeType.Dynamic,
		serverType = "String",
		length = 0,
		format = "",
		require = false
    )
	public String passportType = "";
	

	public  MemberUserIDCardInfoSavRetItemModel(){
		super();
realServiceCode = "90000801";
	}
    
	@Override
	public MemberUserIDCardInfoSavRetItemModel clone(){
  // A failure inside super.clone or the cast is caught, printed and turned into a null return.
  MemberUserIDCardInfoSavRetItemModel cloneObject=null;
try{
    cloneObject=(MemberUserIDCardInfoSavRetItemModel)super.clone();
}catch(Exception e){
  e.printStackTrace();
}
  return cloneObject;
}
    
}
