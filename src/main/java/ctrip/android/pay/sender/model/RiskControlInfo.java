/*
 * Holds risk-check results keyed by pay type, in a map that starts as null; reset sets it back to
 * null.
 */
package ctrip.android.pay.sender.model;

import ctrip.android.pay.business.model.enumclass.BasicPayTypeEnum;
import ctrip.business.ViewModel;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;

/**
 * 风控校验结果集
 * 如果进行了风控校验，需要设置此值，在提交请求中。        
 */
public class RiskControlInfo extends ViewModel implements Cloneable {
	
	/**
	 * May be null, both initially and after reset, so callers must check before reading or putting
	 * entries.
	 */
	public HashMap<BasicPayTypeEnum,RiskSubtypeInfo> riskTypeInfoMap = null;

	/**
	 * 清空当前的RiskControlInfo对象
	 */
	public void reset(){
		riskTypeInfoMap = null;
	}
	
	/**
	 * 初始化model。深拷贝。后续新增的变量，注意深拷贝
	 */
	@Override
	public RiskControlInfo clone() {
		RiskControlInfo cloneModel = null;
		try {
			// The copy is shallow: it shares the same map and RiskSubtypeInfo values, so changes
			// made through one object appear in the other. Failure is logged and null is returned.
			cloneModel  = (RiskControlInfo)super.clone();

		} catch (Exception e) {
			LogUtil.d("Exception", e);
		}
		return cloneModel;
	}
}
