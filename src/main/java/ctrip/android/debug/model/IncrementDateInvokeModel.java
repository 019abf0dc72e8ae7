/*
 * Holds a Class reference and a reflected Method as a ViewModel, and narrows clone to this type;
 * clone logs any exception from the superclass copy and then returns null.
 */
package ctrip.android.debug.model;

import ctrip.business.ViewModel;
import ctrip.foundation.util.LogUtil;

import java.lang.reflect.Method;

/** 
 * 用以封装增量包任务
 * clazzSender 宿主相对应Actvity的class
 * invokeMethod 方法反射类
 */
public class IncrementDateInvokeModel extends ViewModel{
	 public Class<?> clazzSender = null;
	 public Method invokeMethod = null;

	 @Override
	 public IncrementDateInvokeModel clone() {
		 IncrementDateInvokeModel o = null;
		 try {
			 o = (IncrementDateInvokeModel) super.clone();
		 } catch (Exception e) {
			 LogUtil.d("Exception",e);
		 }
		 return o;
	 }
 }
