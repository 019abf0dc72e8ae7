/*
 * Runs a fast-pay transaction: the base class takes the entry model, FastPayParamParser turns it
 * into the business model, and doOperate opens FastPayActivity. The worker's callback reports a
 * finished or failed payment to the business model's iOnPayCallBack as a JSON string with the
 * order id, a delivery flag and a travel-money flag. Third-party and cancel events are ignored.
 */
package ctrip.android.pay.view.sdk.fastpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ctrip.android.pay.sender.model.OrderSubmitPaymentModel;
import ctrip.android.pay.view.sdk.base.CtripPayTransaction;
import ctrip.android.pay.view.sdk.base.PaymentBusinessModel;
import ctrip.android.pay.view.sdk.base.PaymentEntryModel;
import ctrip.business.pay.bus.component.CtripPayException;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class CtripFastPayTransaction extends CtripPayTransaction {
	public CtripFastPayTransaction(FastPayEntryModel paymentEntryModel)
			throws CtripPayException {
		super(paymentEntryModel);	
		
		// Registered in the constructor, so the worker has the callback before doOperate starts
		// any payment activity.
		setOnPayCallBack();
	}

	@Override
	public void preCheck() {
	}

	@Override
	public void doOperate(Activity activity) {
		// The explicit intent always targets FastPayActivity, and startPayActivity from the base
		// class does the launch.
		Intent goPayActivityIntent = new Intent(activity, FastPayActivity.class);
		startPayActivity(goPayActivityIntent, activity);
		
	}
	
	@Override
	public OrderSubmitPaymentModel getOrderSubmitModel(){
		return null;
	}
	@Override
	public PaymentBusinessModel parsePaymentModel(PaymentEntryModel paymentEntryModel) throws CtripPayException {		
		return FastPayParamParser.parsePaymentModel(paymentEntryModel);
	}
	
	@Override
	public int parsePayBusinessInfo(Bundle payBundle) {
		return 0;
	}
	
	@Override
	public long getOrderID() {
		return 0;
	}
	
	private void setOnPayCallBack(){
		mPayWorker.setOnPayCallback(new ICtripPayCallBack() {	
			@Override
			public void thirdPaySuccess(Activity activity, Bundle bundle) {}	
			@Override
			public void thirdPayFail(Activity activity, Bundle bundle) {}	
			@Override
			public void thirdPayCancel(Activity activity, Bundle bundle) {}


			// Both result handlers cast mPaymentBusinessModel to FastPaymentBusinessModel, so
			// parsePaymentModel must have produced that type, or a ClassCastException is thrown.
			@Override
			public void ctripPaySuccess(Activity activity, Bundle bundle) {
				JSONObject outobj = new JSONObject();
				try {
					// Bundle.getLong returns 0 when "order_id" is absent.
					outobj.put("orderid", bundle.getLong("order_id"));
					// A missing "is_need_delivery" reads as 0, which gives isNotNeedDelivery true.
					outobj.put("isNotNeedDelivery", bundle.getInt("is_need_delivery") == 0 ? true : false);
					// Only bit 0 of select_pay_type counts: 3 gives true, 2 gives false.
					outobj.put("isUseTravelMoney", (bundle.getInt("select_pay_type") & 1) == 1 ? true : false);
				} catch (JSONException e) {
					e.printStackTrace();
					((FastPaymentBusinessModel)mPaymentBusinessModel).iOnPayCallBack.onResult(mCtripPayBaseActivity, "{\"errormessage\": \"JSONException\"}");
				}				
				((FastPaymentBusinessModel)mPaymentBusinessModel).iOnPayCallBack.onResult(mCtripPayBaseActivity, outobj.toString());
			}

			@Override
			public boolean ctripPayFailed(Activity activity, Bundle bundle, int payCode, String payMsg) {
				
				JSONObject outobj = new JSONObject();
				try {
					outobj.put("orderid", bundle.getLong("order_id"));

					outobj.put("isNotNeedDelivery", bundle.getInt("is_need_delivery") == 0 ? true : false);
					outobj.put("isUseTravelMoney", (bundle.getInt("select_pay_type") & 1) == 1 ? true : false);
				} catch (JSONException e) {
					e.printStackTrace();
					((FastPaymentBusinessModel) mPaymentBusinessModel).iOnPayCallBack.onResult(mCtripPayBaseActivity, "{\"errormessage\": \"JSONException\"}");
				}
				// The boolean handed back to the worker is whatever onResult returns. payCode and
				// payMsg are not put in the JSON, so a failure sends the same three keys as a
				// success.
				return ((FastPaymentBusinessModel)mPaymentBusinessModel).iOnPayCallBack.onResult(mCtripPayBaseActivity, outobj.toString());
			}

			@Override
			public void ctripPayCancel(Activity payActivity, int operationCode) {
				
			}	
		});
	}
}
