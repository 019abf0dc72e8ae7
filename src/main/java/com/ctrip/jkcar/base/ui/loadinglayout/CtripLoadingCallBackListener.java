/*
 * Callbacks for a business request's outcome, each given a tag and response model; fail and
 * success also carry an isCrnStartup flag that cancel lacks.
 */
package com.ctrip.jkcar.base.ui.loadinglayout;

import ctrip.android.basebusiness.sotp.models.ResponseModel;

public interface CtripLoadingCallBackListener {

	public void businessFail(String tag, ResponseModel responseModel,
			boolean isCrnStartup);

	public void businessSuccess(String tag, ResponseModel responseModel,
			boolean isCrnStartup);

	public void businessCancel(String tag, ResponseModel responseModel);

}
