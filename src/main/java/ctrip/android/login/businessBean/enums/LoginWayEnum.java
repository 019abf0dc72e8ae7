/*
 * Lists login channels, each carrying an integer code through the IEnum interface. Codes run from
 * -1 for NULL up to 12 for Other, and getValue() returns the stored code.
 */
package ctrip.android.login.businessBean.enums;

import ctrip.business.enumclass.IEnum;

public enum LoginWayEnum implements IEnum{
  NULL(-1),
  /**
   * 携程中文
   */    CtripCN(0),
  /**
   * 携程英文
   */    CtripEN(1),
  /**
   * Html5
   */    Html5(2),
  /**
   * 商旅管理平台
   */    CorpTravel(3), 
  /**
   * 酒店联盟
   */    HHTravel(4),
  /**
   * 华尊中文
   */    WingonTravel(5),
  /**
   * App
   */    App(6),
  /**
   * 青年app
   */    YouthApp(7),
  /**
   * 房管家
   */    PMSApp(8),
  /**
   * 高尔夫
   */    GolfApp(9),
  /**
   * 商旅管理平台app
   */    CorpApp(10),
  /**
   * 英文app
   */    EnglishApp(11),
  /**
   * 其他
   */    Other(12);
  
  
  private int value;
  
  private LoginWayEnum(int value){
    this.value =value;
  }  

  @Override
  public void setValue(int value) {
  this.value =value;
    
  }

  @Override
  public String toString(){
    // Prefixes the code to the constant name, so CorpApp yields "10CorpApp" and NULL yields
    // "-1NULL".
    return value + this.name();
  }

  @Override
  public int getValue() {
    return this.value;
  }

}
