/*
 * Lists login kinds, each carrying an integer code through the IEnum interface. Codes run from -1
 * for NULL to 6 for Other, and getValue() returns the stored code.
 */
package ctrip.android.login.businessBean.enums;

import ctrip.business.enumclass.IEnum;

public enum LoginTypeEnum implements IEnum{
  NULL(-1),
  /**
   * 携程会员登陆
   */    MemberLogin(0),
  /**
   * 第三方登陆
   */    ThirdPart(1),
  /**
   * 联盟用户登陆
   */    Union(2),
  /**
   * 会员卡登陆
   */    Card(3),
  /**
   * 临时用户登陆
   */    TempUser(4),
  /**
   * 动态口令登陆
   */    DynamicPwd(5),
  /**
   * 其他
   */    Other(6);
  
  
  private int value;
  
  private LoginTypeEnum(int value){
    this.value =value;
  }  

  @Override
  public void setValue(int value) {
  this.value =value;
    
  }

  @Override
  public String toString(){
    // Prefixes the code to the constant name, so MemberLogin gives "0MemberLogin" and NULL gives
    // "-1NULL".
    return value + this.name();
  }

  @Override
  public int getValue() {
    return this.value;
  }

}
