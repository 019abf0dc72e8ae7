/*
 * Request bean for the frequent-passenger query, paired with CommonPassengerGetResponse. It
 * carries a service version, which is the only field marked required, plus lists of
 * ParameterGetPairModel and QueryConditionGetPairModel entries. Both lists start empty rather than
 * null.
 */
package ctrip.android.personinfo.passenger.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

/**
 * 		服务代码：90000601
 * 
 * @description 常用旅客查询请求Model
 */
public class CommonPassengerGetRequest extends CtripBusinessBean implements Cloneable{
    
    /**
     * <pre>
     * 服务版本
     * </pre>
     */
    @SerializeField(format="", index = 0, length = 4, require = true, serverType = "Int32", type = SerializeType.Default)
    public int serviceVersion = 0;
    
	/**
     * <pre>
     * 参数列表
     * </pre>
     */
    @SerializeField(format="", index = 1, length = 0, require = false, serverType = "ParameterGetPair", type = SerializeType.List)
    public ArrayList<ParameterGetPairModel> parameterPairList = new ArrayList<ParameterGetPairModel>();

	/**
     * <pre>
     * 						查询条件参数
     * </pre>
     */
    @SerializeField(format="", index = 2, length = 0, require = false, serverType = "QueryConditionGetPair", type = SerializeType.List)
    public ArrayList<QueryConditionGetPairModel> queryConditionPairList = new ArrayList<QueryConditionGetPairModel>();
	
	
    public CommonPassengerGetRequest() {
    	// Tags every instance with code 90000601, the same code that CommonPassengerGetResponse
    	// sets.
    	realServiceCode = "90000601";
    }
    
    @Override
	public CommonPassengerGetRequest clone() {
        CommonPassengerGetRequest o = null;
        try {
            // super.clone copies field references, so both list fields of the copy still point at
            // this object's lists. Each one is replaced with the list that
            // BusinessListUtil.cloneList returns.
            o = (CommonPassengerGetRequest) super.clone();
    		ArrayList<ParameterGetPairModel> cloneParameterPairList = BusinessListUtil.cloneList(this.parameterPairList);
    		o.parameterPairList = cloneParameterPairList;

    		ArrayList<QueryConditionGetPairModel> cloneQueryConditionPairList = BusinessListUtil.cloneList(this.queryConditionPairList);
    		o.queryConditionPairList = cloneQueryConditionPairList;
        } catch (Exception e) {
            // On any exception the trace is printed and the copy is returned as it stands. It is
            // null if super.clone failed, or it keeps whichever lists were not yet replaced.
            e.printStackTrace();
        }
        return o;
    }
}
