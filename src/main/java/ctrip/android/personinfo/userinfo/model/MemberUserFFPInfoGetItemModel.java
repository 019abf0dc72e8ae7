/*
 * Mirrors MemberUserFFPInfoBackItemModel field for field, with airline at index 0 and fFPNO at 1,
 * but tags itself with service code 90000601 like the other Get item models.
 */
package ctrip.android.personinfo.userinfo.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class MemberUserFFPInfoGetItemModel extends  CtripBusinessBean implements  Cloneable  {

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
	

	public  MemberUserFFPInfoGetItemModel(){
		super();
realServiceCode = "90000601";
	}
    
	@Override
	public MemberUserFFPInfoGetItemModel clone(){
  // A failed super.clone or cast leaves cloneObject null, and that null is what callers get back.
  MemberUserFFPInfoGetItemModel cloneObject=null;
try{
    cloneObject=(MemberUserFFPInfoGetItemModel)super.clone();
}catch(Exception e){
  e.printStackTrace();
}
  return cloneObject;
}
    
}
