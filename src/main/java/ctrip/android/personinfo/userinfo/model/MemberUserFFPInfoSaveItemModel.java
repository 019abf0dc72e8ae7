/*
 * Has the same three fields as MemberUserFFPInfoSavRetItemModel, in the order isDelete, airline,
 * fFPNO, but sends them under service code 90000701, which MemberUserIDCardInfoSaveItemModel also
 * uses.
 */
package ctrip.android.personinfo.userinfo.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class MemberUserFFPInfoSaveItemModel extends  CtripBusinessBean implements  Cloneable  {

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
	

	public  MemberUserFFPInfoSaveItemModel(){
		super();
realServiceCode = "90000701";
	}
    
	@Override
	public MemberUserFFPInfoSaveItemModel clone(){
  // Strings are immutable, so sharing them between the original and the copy cannot let one change
  // the other's text; a failed clone returns null.
  MemberUserFFPInfoSaveItemModel cloneObject=null;
try{
    cloneObject=(MemberUserFFPInfoSaveItemModel)super.clone();
}catch(Exception e){
  e.printStackTrace();
}
  return cloneObject;
}
    
}
