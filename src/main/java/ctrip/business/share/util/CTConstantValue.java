/*
 * Holds shared constants: a thumbnail size of 100, string keys for app ids, app keys and a
 * redirect URL, and fixed download and web addresses. Each key's value is the same text as its
 * constant name.
 */
package ctrip.business.share.util;

public class CTConstantValue {

  public static final int THUMB_SIZE = 100;

  public static final String WX_APP_ID = "WX_APP_ID";

  public static final String QQ_APP_ID = "QQ_APP_ID";

  public static final String QQ_APP_KEY = "QQ_APP_KEY";

  public static final String XLWB_APP_ID = "XLWB_APP_ID";

  public static final String XLWB_APP_KEY = "XLWB_APP_KEY";

  public static final String XLWB_APP_REDIRECT_URL = "XLWB_APP_REDIRECT_URL";

  public static final String CTRIP_STD_URL = "http://download.travel.example/client/android/travel_std.apk";

  public static final String CTRIP_TIE_YOU_URL = "http://a.rail.example";

  public static final String CTRIP_WIRELESS_STD_URL = "http://m.travel.example/m/c350";

  public static final String CTRIP_TRAVEL_URL = "http://i1.dpfile.com/download/dianping-m_5_7.apk";

  public static final String CTRIP_VERYZHUN_URL = "http://cdn.flight.example/Download/flight_app.apk";

}
