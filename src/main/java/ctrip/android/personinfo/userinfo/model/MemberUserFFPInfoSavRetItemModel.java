/*
 * Adds an isDelete integer at index 0 to the airline and fFPNO pair, which moves the two strings
 * to indexes 1 and 2. The fields match MemberUserFFPInfoSaveItemModel, but this class uses service
 * code 90000801 instead of 90000701.
 */
package ctrip.android.personinfo.userinfo.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class MemberUserFFPInfoSavRetItemModel extends  CtripBusinessBean implements  Cloneable  {

	/**
	 * isDelete is declared as an Int32 of length 1 with the Default serialize type, unlike the
	 * Dynamic strings, and starts at 0.
	 */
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
		format = "",
		require = false
    )
	public String airline = "";
	@SerializeField(index = 2,
		type = SerializeType.Dynamic,
		serverType = "String",
		length = 0,
		format = "",
		require = false
    )
	public String fFPNO = "";
	

	public  MemberUserFFPInfoSavRetItemModel(){
		super();
realServiceCode = "90000801";
	}
    
	@Override
	public MemberUserFFPInfoSavRetItemModel clone(){
  MemberUserFFPInfoSavRetItemModel cloneObject=null;
try{
    cloneObject=(MemberUserFFPInfoSavRetItemModel)super.clone();
}catch(Exception e){
  e.printStackTrace();
}
  return cloneObject;
}
    
}
