/*
 * Decides from the result of experiment "170601_oth_sct" whether mobile verification is needed.
 */
package ctrip.android.login.manager;

import ctrip.android.service.abtest.CtripABTestingManager;

import java.util.HashMap;

/**
 * 功能描述:登录后置购买手机验证UI AB测试类
 */
public class LoginABManager {
	/**
	 * 
	 * 获取是否需要验证手机状态，AB实验版本
	 * @return 需要验证为true
	 */
	public static boolean isNeedCheckLoginABTestB(){
		boolean isNeedCheck=false;
		
		String expCode = "170601_oth_sct";
		CtripABTestingManager.CtripABTestResultModel abModel = CtripABTestingManager.getInstance().getABTestResultModelByExpCode(expCode, new HashMap<String, Object>());
		// A missing result counts the same as version B in any letter case, so true is the
		// default; every other version gives false.
		if(abModel==null||(abModel!=null&&"B".equalsIgnoreCase(abModel.expVersion))) {
			isNeedCheck = true;
		}else {
			isNeedCheck = false;
		}
		return isNeedCheck;
	}
}
