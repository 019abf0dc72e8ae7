/*
 * Carries display strings, an int type code and an update flag as a ViewModel; both strings start
 * empty rather than null, and clone returns null after logging if the superclass copy fails.
 */
package ctrip.android.debug.model;

import ctrip.business.ViewModel;
import ctrip.foundation.util.LogUtil;

/** [CtripDebugImpl]
 * 拥有重复加载时，配置显示字段的对象
 */
public class IncrementDateViewModel extends ViewModel{
	public String showItemName ="";
	public String showItemDetail ="";
	//增量类型(未下载，已下载...)
	public int incrementType = 0 ;
	// 是否需要更新数据库
	public Boolean isUpdateData = false;

	@Override
	public IncrementDateViewModel clone() {
		IncrementDateViewModel o = null;
		try {
			o = (IncrementDateViewModel) super.clone();
		} catch (Exception e) {
			LogUtil.d("Exception",e);
		}
		return o;
	}
}
