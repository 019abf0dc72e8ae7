/*
 * Holds a typed data item of string fields plus a flag and a style type, and can copy itself.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.business.ViewModel;
import ctrip.foundation.util.LogUtil;

/**
 * <pre>
 * 1.简单数据模型
 * </pre>
 * 
 */
public class PrototypeSimpleDataModel extends ViewModel implements Cloneable{
	/**
	 * 数据类型
	 */
	public String dataType="";
	/**
	 * 数据标识ID
	 */
	public String dataID="";
	/**
	 * 数据名称
	 */
	public String dataName="";
	/**
	 * 数据值
	 */
	public String dataValue="";
	/**
	 * 标识信息，0,默认，1 限制
	 */
	public int flag=0;
	/**
	 * 扩展字段
	 */
	public String extension="";
	/**
	 * 样式类型
	 */
	public int styleType;

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Anything that renders this object with toString shows only dataName.
		return dataName;
	}

	@Override
	public PrototypeSimpleDataModel clone() {
		// Stays null if super.clone() fails; the exception is only logged.
		PrototypeSimpleDataModel param=null;
		try{
			param=(PrototypeSimpleDataModel)super.clone();
		}catch(Exception e){
			LogUtil.d("Exception",e);		
		}
		return param;
	}
}
