/*
 * Registers a PaySeqCacheBean with CtripPageExchangeModel and keeps only a lookup key built from
 * the bean's hash code and class name. getGetPaySeqResponse fetches the bean again by that key.
 */
package ctrip.android.pay.sender.model;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.pay.sender.cachebean.PaySeqCacheBean;

import java.io.Serializable;

/**
 * 用于后续通信 i7 其他业务流水需要 此处进行paySeq 的包装
 * 
 *
 */
public class PaySeqModel extends CacheBean implements Serializable {
	
	public PaySeqCacheBean getGetPaySeqResponse(){
		return (PaySeqCacheBean)CtripPageExchangeModel.getPageCacheBean(key);
	}
	
	private String key;
	
	/**
	 * For example, hash code 12345 gives key
	 * "12345#ctrip.android.pay.sender.cachebean.PaySeqCacheBean". A null argument registers
	 * nothing and leaves key null.
	 */
	public PaySeqModel(PaySeqCacheBean getPaySeqResponse){
		super();
		
		if(getPaySeqResponse != null){
			key = getPaySeqResponse.hashCode() + "#" + getPaySeqResponse.getClass().getName();
			CtripPageExchangeModel.addPageCacheBean(getPaySeqResponse);
		}
	}
}
