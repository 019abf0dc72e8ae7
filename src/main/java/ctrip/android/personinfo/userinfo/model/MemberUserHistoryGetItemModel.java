/*
 * Carries the same five history strings as MemberUserHistoryBackItemModel in the same index order,
 * bizType first and dataChangeLastTime last, but under service code 90000601, which the other Get
 * models share.
 */
package ctrip.android.personinfo.userinfo.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class MemberUserHistoryGetItemModel extends  CtripBusinessBean implements  Cloneable  {

	@SerializeField(index = 0,
		type = SerializeType.Dynamic,
		serverType = "String",
		length = 0,
		format = "",
		require = false
    )
	public String bizType = "";
	@SerializeField(index = 1,
		type = SerializeType.Dynamic,
		serverType = "String",
		length = 0,
		format = "",
		require = false
    )
	public String bookingType = "";
	@SerializeField(index = 2,
		type = SerializeType.Dynamic,
		serverType = "String",
		length = 0,
		format = "",
		require = false
    )
	public String inputType = "";
	@SerializeField(index = 3,
		type = SerializeType.Dynamic,
		serverType = "String",
		length = 0,
		format = "",
		require = false
    )
	public String editType = "";
	@SerializeField(index = 4,
		type = SerializeType.Dynamic,
		serverType = "String",
		length = 0,
		format = "",
		require = false
    )
	public String dataChangeLastTime = "";
	

	/**
	 * Setting realServiceCode after super() lets this subclass override any code the base
	 * constructor may assign.
	 */
	public  MemberUserHistoryGetItemModel(){
		super();
realServiceCode = "90000601";
	}
    
	@Override
	public MemberUserHistoryGetItemModel clone(){
  // On any exception during cloning, the trace is printed and null is returned, so a caller that
  // uses the result without a null check will fail.
  MemberUserHistoryGetItemModel cloneObject=null;
try{
    cloneObject=(MemberUserHistoryGetItemModel)super.clone();
}catch(Exception e){
  e.printStackTrace();
}
  return cloneObject;
}
    
}
