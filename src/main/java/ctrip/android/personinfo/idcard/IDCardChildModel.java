/*
 * Extends the ID card operate item with a display name, a passport type and an overdue marker. It
 * converts all eight fields to and from a JSONObject under matching keys, so the constructor can
 * read back the output of toJSONObject. clone copies an entry and toString shows it by name.
 */
package ctrip.android.personinfo.idcard;

import ctrip.foundation.util.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国内的证件类型内容
 */
public class IDCardChildModel extends CustomerIDCardOperateItemModel {

	private static final long serialVersionUID = 5262119835833161345L;
	
	// 证件名称
	public String idCardName = "";
	
	
	//护照是否为港澳台护照
	public String passportType = "";
	
	// 证件是否已过期
	public String isOverdue = "";


    public IDCardChildModel() {

    }

    /**
     * 从JSONobject里面生成IDCardChildModel的对象
     * @param jsonObject
     */
    public IDCardChildModel(JSONObject jsonObject){
        // Keys are read in this order. A missing key makes get throw JSONException, which stops
        // reading and leaves that field and every later one at its default. A value of another
        // type makes the cast throw ClassCastException, which this catch does not handle.
        try {
            this.idCardName = (String)jsonObject.get("idCardName");
            this.iDCardType = (Integer)jsonObject.get("iDCardType");
            this.iDCardNo = (String)jsonObject.get("iDCardNo");
            this.iDCardTimelimit = (String)jsonObject.get("iDCardTimelimit");
            this.flag = (Integer)jsonObject.get("flag");
            this.operateType = (Integer)jsonObject.get("operateType");
            this.passportType = (String)jsonObject.get("passportType");
            this.isOverdue = (String)jsonObject.get("isOverdue");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject toJSONObject(){
        HashMap<String, Object> resultHashMap = new HashMap<String, Object>();
        resultHashMap.put("idCardName", this.idCardName);
        // The int fields are boxed as Integer, which is the type the constructor's (Integer) casts
        // expect on a round trip.
        resultHashMap.put("iDCardType", this.iDCardType);
        resultHashMap.put("iDCardNo", this.iDCardNo);
        resultHashMap.put("iDCardTimelimit", this.iDCardTimelimit);
        resultHashMap.put("flag", this.flag);
        resultHashMap.put("operateType", this.operateType);
        resultHashMap.put("passportType", this.passportType);
        resultHashMap.put("isOverdue", this.isOverdue);
        return new JSONObject(resultHashMap);
    }

    @Override
    public IDCardChildModel clone() {
        // Returns null, after logging the exception, if super.clone() throws.
        IDCardChildModel cloneObject=null;
        try{
            cloneObject=(IDCardChildModel)super.clone();
        }catch(Exception ex)    {
	        LogUtil.d("抛出了异常", ex);
        }
        return cloneObject;
    }
    
    @Override
    public String toString() {
    	// Converting an entry to a string shows only its document name.
    	return idCardName;
    }

}
