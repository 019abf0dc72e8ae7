/*
 * Plain holder for one cell station's four string codes, filled in by DeviceUtil.getPhoneCellInfo.
 */
package ctrip.android.clocation.model;

/**
 * 基站信息<br/>
 * <b>适用于:</b>基站信息类，用于缓存当前设备可采集到的基站数据<br/>
 * <b>线程安全：</b>否<br/>
 */
public class CellStation {
    public String mcc;
    public String mnc;
    public String cid;
    public String lac;
}
