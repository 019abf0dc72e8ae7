/*
 * Holds eight string fields of a certified-user record as a CtripBusinessBean. Each field has a
 * SerializeField index from 0 to 7, is marked not required and starts empty. The constructor tags
 * the object with service code 90000601, the same code the other Get item models here use, and
 * clone returns a typed copy or null.
 */
package ctrip.android.personinfo.userinfo.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class MemberUserCertifiedGetItemModel extends  CtripBusinessBean implements  Cloneable  {

	@SerializeField(index = 0,
		type = SerializeType.Dynamic,
		serverType = "String",
		length = 0,
		format = "",
		require = false
    )
	public String cNName = "";
	@SerializeField(index = 1,
		type = SerializeType.Dynamic,
		serverType = "String",
		length = 0,
		format = "",
		require = false
    )
	public String eNFirstName = "";
	@SerializeField(index = 2,
		type = SerializeType.Dynamic,
		serverType = "String",
		length = 0,
		format = "",
		require = false
    )
	public String eNMiddleName = "";
	@SerializeField(index = 3,
		type = SerializeType.Dynamic,
		serverType = "String",
		length = 0,
		format = "",
		require = false
    )
	public String eNLastName = "";
	@SerializeField(index = 4,
		type = SerializeType.Dynamic,
		serverType = "String",
		length = 0,
		format = "",
		require = false
    )
	public String cardType = "";
	@SerializeField(index = 5,
		type = SerializeType.Dynamic,
		serverType = "String",
		length = 0,
		format = "",
		require = false
    )
	public String cardNo = "";
	@SerializeField(index = 6,
		type = SerializeType.Dynamic,
		serverType = "String",
		length = 0,
		format = "",
		require = false
    )
	public String certifiedLevel = "";
	@SerializeField(index = 7,
		type = SerializeType.Dynamic,
		serverType = "String",
		length = 0,
		format = "",
		require = false
    )
	public String bizType = "";
	

	/**
	 * realServiceCode is inherited, and assigning it after super() means this value replaces
	 * anything the superclass constructor set.
	 */
	public  MemberUserCertifiedGetItemModel(){
		super();
realServiceCode = "90000601";
	}
    
	@Override
	public MemberUserCertifiedGetItemModel clone(){
  // Any exception from super.clone or from the cast is printed and swallowed, so callers receive
  // null instead of an exception and must check for it.
  MemberUserCertifiedGetItemModel cloneObject=null;
try{
    cloneObject=(MemberUserCertifiedGetItemModel)super.clone();
}catch(Exception e){
  e.printStackTrace();
}
  return cloneObject;
}
    
}
