/*
 * Invisible activity that receives WeChat SDK callbacks. Each incoming intent, from onCreate or
 * onNewIntent, is handed to the shared IWXAPI, which calls back onResp with the result. Pay
 * responses whose extData names ThirdPayInterpolator are routed to the controller registered under
 * that name. The activity finishes after each response.
 */
package com.ctrip.jikecar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import ctrip.android.pay.view.GlobalDataController;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.interpolator.ThirdPayInterpolator;
import ctrip.business.util.ShareUtil;
import ctrip.foundation.util.LogUtil;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Zero animations so the activity opens without a visible transition.
		overridePendingTransition(0, 0);
		api = ShareUtil.getInstance(this).getIWXAPI();
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see this delivery, not the one that
		// created the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.e("onResp, errCode = " + resp.errCode);
		PayUtil.showToastInTest("Errorcode: " + resp.errCode);

		if(resp instanceof PayResp && resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

			LogUtil.e("onResp, extData = " + ((PayResp) resp).extData);

    		String tag = ((PayResp)resp).extData;
    		// extData carries the key used to look up the controller; only the
    		// ThirdPayInterpolator class name is routed, and any other value is ignored.
    		if(tag.equals(ThirdPayInterpolator.class.getName())){
    			
    			ThirdPayInterpolator controller = (ThirdPayInterpolator) GlobalDataController.getInstance().getPayController(tag);
    			if(controller != null)
    				controller.handleResponse(resp);
    		}
		}
	    
		// Runs for every response, routed or not, so the activity closes after each result.
		finish();
	}
}
