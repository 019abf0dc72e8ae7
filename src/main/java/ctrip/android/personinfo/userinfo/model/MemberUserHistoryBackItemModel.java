/*
 * Describes one history entry with five optional strings at indexes 0 to 4: bizType, bookingType,
 * inputType, editType and dataChangeLastTime. It has the same fields as
 * MemberUserHistoryGetItemModel and differs only in its service code, 90000801, set in the
 * constructor.
 */
package ctrip.android.personinfo.userinfo.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class MemberUserHistoryBackItemModel extends  CtripBusinessBean implements  Cloneable  {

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
	/**
	 * Declared as a plain Dynamic String with an empty format, unlike the yyyyMMdd DateTime field
	 * in the ID card models, so no date layout is attached to it.
	 */
	@SerializeField(index = 4,
		type = SerializeType.Dynamic,
		serverType = "String",
		length = 0,
		format = "",
		require = false
    )
	public String dataChangeLastTime = "";
	

	public  MemberUserHistoryBackItemModel(){
		super();
realServiceCode = "90000801";
	}
    
	@Override
	public MemberUserHistoryBackItemModel clone(){
  MemberUserHistoryBackItemModel cloneObject=null;
try{
    cloneObject=(MemberUserHistoryBackItemModel)super.clone();
}catch(Exception e){
  e.printStackTrace();
}
  return cloneObject;
}
    
}
