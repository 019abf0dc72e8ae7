/*
 * Receives WeChat payment results and forwards them to the pay controller registered under the
 * interpolator's class name, then closes with no transition animation. onCreate and onNewIntent
 * both pass their intent to the shared SDK instance, which calls back onResp. Requests are
 * ignored.
 */
package ctrip.android.view.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

  private IWXAPI api;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    overridePendingTransition(0, 0);
    api = ShareUtil.getInstance(this).getIWXAPI();
    api.handleIntent(getIntent(), this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent keeps getIntent in step with the intent that was delivered again.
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
    if (resp instanceof PayResp) {
      if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) { // 微信支付。
        LogUtil.e("onResp, extData = " + ((PayResp) resp).extData);
        // extData carries the key of the waiting controller. Only the interpolator's class name is
        // handled, and a controller that is not found is skipped.
        String key = ((PayResp) resp).extData;
        if(key.equals(ThirdPayInterpolator.class.getName())){
          ThirdPayInterpolator thirdPayInterpolator = (ThirdPayInterpolator) GlobalDataController.getInstance().getPayController(key);
          if(null != thirdPayInterpolator){
            thirdPayInterpolator.handleResponse(resp);
          }
        }
      }
    }
    // Closes for every response, whether it was handled or not.
    finish();
  }
}
