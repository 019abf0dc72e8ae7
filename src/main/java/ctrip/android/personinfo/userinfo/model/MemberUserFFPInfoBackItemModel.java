/*
 * Carries an airline and fFPNO string pair, both optional and empty by default, under service code
 * 90000801. Its fields and indexes match MemberUserFFPInfoGetItemModel, which differs only in
 * using 90000601.
 */
package ctrip.android.personinfo.userinfo.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class MemberUserFFPInfoBackItemModel extends  CtripBusinessBean implements  Cloneable  {

	@SerializeField(index = 0,
		type = SerializeType.Dynamic,
		serverType = "String",
		length = 0,
		format = "",
		require = false
    )
	public String airline = "";
	@SerializeField(index = 1,
		type = SerializeType.Dynamic,
		serverType = "String",
		length = 0,
		format = "",
		require = false
    )
	public String fFPNO = "";
	

	public  MemberUserFFPInfoBackItemModel(){
		super();
realServiceCode = "90000801";
	}
    
	@Override
	public MemberUserFFPInfoBackItemModel clone(){
  // If cloning fails, this prints the stack trace and returns null instead of throwing.
  MemberUserFFPInfoBackItemModel cloneObject=null;
try{
    cloneObject=(MemberUserFFPInfoBackItemModel)super.clone();
}catch(Exception e){
  e.printStackTrace();
}
  return cloneObject;
}
    
}
