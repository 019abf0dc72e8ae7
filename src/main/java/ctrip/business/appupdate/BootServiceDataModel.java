/*
 * Plain data holder for the result of an app update check. It carries the offered version and
 * package URL, the release notes and their title, and whether the update is forced. It also says
 * whether a patch or the full package is offered, with the size and MD5 of each, plus texts for
 * display. All fields are public and are read or written directly.
 */
package ctrip.business.appupdate;

import ctrip.business.ViewModel;
import ctrip.foundation.util.LogUtil;

public class BootServiceDataModel extends ViewModel {

	/**
	 * 最新版本号
	 */
	public String serverVersion = "";
	/**
	 * 更新包地址
	 */
	public String updateURL = "";
	/**
	 * 软件更新说明
	 */
	public String updateRemark = "";
	/**
	 * 版本更新说明的标题
	 */
	public String remarkTitle;
	/**
	 * 是否强制更新
	 */
	public boolean isForceUpdate = false;

	public String localDateTime = "";

	public String utcDateTime = "";
	/**
	 * 更新范围，由服务器决定
	 */
	public int grayReleaseNum = 0;

	public String disPlayVersion = "";

	public String packageSize = "";

	/*差分独有*/
	public String patchSize = "";
	/**
	 * 当前是否为差分包更新
	 */
	public boolean isDiffUpdate;
	/**
	 * 差分包的md5
	 */
	public String differencePKGMD5;
	/**
	 * 全量包的md5
	 */
	public String integratedPKGMD5;
	/**
	 * 特殊信息显示文案
	 */
	public String specialMessage = "";
	/**
	 * reserverdFiled1，是否是重要更新，否则是最新更新
	 */
	public String reserverdFiled1 = "";
	/**
	 * 后续版本现在的更新方式
	 */
	public String reserverdFiled2 = "";
	/**
	 * 不再提示wifi下更新
	 */
	public boolean closeWifiUpdate = false;

	public String displayImageUrl = "";

	public String percentOfNewVersion = "";

	// 是否有新版本
	public boolean isNeedUpdate;

	/**
	 * The copy comes from super.clone, so String fields point to the same immutable instances and
	 * primitives are copied. If CloneNotSupportedException is thrown, it is only logged and null
	 * is returned, so callers must check the result.
	 */
	@Override
	public BootServiceDataModel clone() {
		BootServiceDataModel updateModel = null;
		try {
			updateModel = (BootServiceDataModel) super.clone();
		} catch (CloneNotSupportedException e) {
			LogUtil.d("Exception", e);
		}
		return updateModel;
	}

}
