/*
 * Drives the second stage of a fast payment: commit starts the pay activity with this controller,
 * execut stores that activity and sends a bind-pay query, and success or certain failure codes of
 * that query lead to a submit-pay request. Submit failures branch on fastPayResult into password,
 * risk-control, agreement-signing and error dialogs, and several of these update the shared cache
 * bean and then submit again through sendSubmitPay. A flow ends in callbackToBu, which finishes
 * the activity and reports a JSON result string, or in backToBu, which finishes it without
 * reporting. mCtripBaseActivity is shared by every step and is set to null when the flow ends, so
 * execut must set it before any request is sent.
 */
package ctrip.android.pay.controller;

import android.app.Activity;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.payment.model.ThirdPayInformationModel;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.sender.model.PayAgreementSignedResultModel;
import ctrip.android.pay.sender.model.RiskControlInfo;
import ctrip.android.pay.sender.model.RiskSubtypeInfo;
import ctrip.android.pay.sender.sender.CtripPaymentSender2;
import ctrip.android.pay.view.PayJumpUtil;
import ctrip.android.pay.view.PayNetworkHandler;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.activity.CtripPayActivity2;
import ctrip.android.pay.view.component.IExcuteBlockProcess;
import ctrip.android.pay.view.component.RiskCtrlProcProxy;
import ctrip.android.pay.view.fingeridentify.FingerInfoControl;
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil;
import ctrip.android.pay.view.listener.IAgreementSignedResult;
import ctrip.android.pay.view.sdk.fastpay.FastPayEntryModel;
import ctrip.android.pay.view.sdk.fastpay.FastPayParamParser;
import ctrip.android.pay.view.sdk.fastpay.FastPaymentBusinessModel;
import ctrip.android.pay.view.sdk.fastpay.MiniPayErrorUtil;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.pay.bus.component.CtripPayException;
import ctrip.business.pay.bus.initpay.ICtripPay;
import ctrip.business.pay.bus.initpay.IOnPayCallBack;
import ctrip.business.pay.bus.model.PayAgreementSignedModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripBussinessExchangeModel.BussinessSendModelBuilder;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manage second stage of fast pay
 *
 */
public class SubmitFastPayController implements ICtripPay, IAgreementSignedResult, IFastPayController {

	/**
	 * Produced by the entry parser; the request senders read it, the response handling reads the
	 * result codes bindPayResult and fastPayResult from it, and the risk-control steps write into
	 * it before submitting again.
	 */
	private FastPayCacheBean mFastPayCacheBean = null;
	/**
	 * When this is null, callbackToBu does nothing at all, not even finishing the activity.
	 */
	private IOnPayCallBack mOnPayCallBack = null;
	/**
	 * Set only in execut, and cleared to null by callbackToBu and backToBu; the null value is how
	 * handlers tell that the flow has already ended.
	 */
	private CtripBaseActivity mCtripBaseActivity = null;
	
	/**
	 * Session keys passed to cancelOtherSession together with the new request token, so that a new
	 * request of one kind replaces a pending request under the same key.
	 */
	private static final String SESSION_GET_BIND_PAY_PAY = "SESSION_GET_BIND_PAY_PAY";
	private static final String SESSION_SEND_SUBMIT_PAY = "SESSION_SEND_SUBMIT_PAY";

	/**
	 * The cast assumes the parser returns a FastPaymentBusinessModel; a CtripPayException thrown
	 * while parsing passes up to the caller.
	 */
	public SubmitFastPayController(FastPayEntryModel payEntryModel) throws CtripPayException {
		FastPaymentBusinessModel fastPaymentBusinessModel = (FastPaymentBusinessModel) FastPayParamParser.parsePaymentModel(payEntryModel);
		mFastPayCacheBean = fastPaymentBusinessModel.fastPayCacheBean;
		mOnPayCallBack = fastPaymentBusinessModel.iOnPayCallBack;
	}
	
	/**
	 * A null activity is ignored, so nothing runs and no callback fires.
	 */
	@Override
	public void commit(Activity activity) throws CtripPayException {
		if(activity != null) {
			PayUtil.startCtripPayActivity2(activity, this);
		}
	}
	
	/**
	 * The activity must be stored before sendGetBindPayList runs, because that method and every
	 * later step dereference it.
	 */
	@Override
	public void execut(CtripBaseActivity baseActivity) {
		mCtripBaseActivity = baseActivity;
		sendGetBindPayList();
	}
	
	/**
	 * When the sender returns null, no request goes out and no callback ever fires. Otherwise the
	 * request cannot be cancelled, shows a cover with progress text built from two string
	 * resources, and routes its response to mSendGetBindPayServerInterface.
	 */
	public void sendGetBindPayList() {
		SenderResultModel result = CtripPaymentSender2.getInstance().sendGetBindPayList(mFastPayCacheBean);
		if(result != null) {
			mCtripBaseActivity.cancelOtherSession(SESSION_GET_BIND_PAY_PAY, result.getToken());
			BussinessSendModelBuilder builder = new BussinessSendModelBuilder(result);
			builder.setbIsCancleable(false).setbIsShowErrorInfo(true).setJumpFirst(false).setbShowCover(true)
					.setProcessText(mCtripBaseActivity.getString(R.string.commintting_room) 
									+ mCtripBaseActivity.getString(R.string.suspension_points));
			CtripBussinessExchangeModel bussinessSendModel = builder.create();
			bussinessSendModel.addServerInterface(mSendGetBindPayServerInterface);
			CtripServerManager.getTargetNow(bussinessSendModel, null, mCtripBaseActivity);
		}
	}
	
	private CtripServerInterfaceNormal mSendGetBindPayServerInterface = new CtripServerInterfaceNormal() {
		
		@Override
		public void bussinessSuccess(String token, ResponseModel responseModel, boolean enableBack) {
			// A successful bind-pay query goes on to submit. The failure path with result 7 also
			// goes on to submit.
			sendSubmitPay();
		}
		
		@Override
		public void bussinessFail(String token, ResponseModel responseModel, boolean enableBack) {
			// Code 7 still leads to submit only when third-party pay info exists or the
			// preselected default pay type is 1; any other code 7 falls through to the generic
			// retry branch. Code 9 shows the nonsupport dialog. Code 2 shows the frozen-account
			// dialog, which ends the flow without a result callback.
			if (mFastPayCacheBean.bindPayResult == 7
					&& (!CommonUtil.isListEmpty(mFastPayCacheBean.thirdPayInfoList) || mFastPayCacheBean.preSelectViewModel.defaultPayType == 1)) {
				sendSubmitPay();
			} else if (mFastPayCacheBean.bindPayResult == 9) {
				nonsupport();
			} else if (mFastPayCacheBean.bindPayResult == 2){
				MiniPayErrorUtil.showAccountFrozenDialog(mCtripBaseActivity, responseModel.getErrorInfo(),
						new CtripDialogHandleEvent() {
							@Override
							public void callBack() {
								backToBu();
							}
						});
			} else {
				// Any other failure logs the server error code, then shows the retry dialog: one
				// button sends the query again and the other reports code 1.
				CtripActionLogUtil.logTrace("o_pay_get_bind_pay_fail", responseModel.getErrorCode());
				retryDialog(mCtripBaseActivity.getString(R.string.pay_fast_pay_take_spend_get_stage_fail), new CtripDialogHandleEvent() {
					@Override
					public void callBack() {
						sendGetBindPayList();
					}
				});
			}
		}
	};
	
	/**
	 * Chooses the dialog text and button label by payCategory, with 3 against every other value.
	 * Closing the dialog reports code 3, which becomes resultcode 3 in the JSON.
	 */
	private void nonsupport() {
		boolean isAliPay = (mFastPayCacheBean.preSelectViewModel.payCategory == 3);
		
		String dialogContext = isAliPay ? mCtripBaseActivity.getString(R.string.pay_alipay_nonsupport) : 
								mCtripBaseActivity.getString(R.string.pay_bank_nonsupport);
		String bText = isAliPay ? mCtripBaseActivity.getString(R.string.pay_submit_fail_ok) : 
							mCtripBaseActivity.getString(R.string.pay_yes_i_know);
		PayUtil.showErrorInfo(mCtripBaseActivity, dialogContext,
				bText, "MiniPayErrorDialog", new CtripDialogHandleEvent() {
					@Override
					public void callBack() {
						callbackToBu(3);
					}
		});
	}
	
	/**
	 * Set up the same way as sendGetBindPayList, but with the submit session key and the submit
	 * handler. Risk control, password entry and agreement signing call it again, and each updates
	 * the cache bean first.
	 */
	public void sendSubmitPay() {
		SenderResultModel result = CtripPaymentSender2.getInstance().sendSubmitPay(mFastPayCacheBean);
		if(result != null) {
			mCtripBaseActivity.cancelOtherSession(SESSION_SEND_SUBMIT_PAY, result.getToken());
			BussinessSendModelBuilder builder = new BussinessSendModelBuilder(result);
			builder.setbIsCancleable(false).setbIsShowErrorInfo(true).setJumpFirst(false).setbShowCover(true)
					.setProcessText(mCtripBaseActivity.getString(R.string.commintting_room) 
									+ mCtripBaseActivity.getString(R.string.suspension_points));
			CtripBussinessExchangeModel bussinessSendModel = builder.create();
			bussinessSendModel.addServerInterface(mSendSubmitPayServerInterface);
			CtripServerManager.getTargetNow(bussinessSendModel, null, mCtripBaseActivity);
		}
	}
	
	/**
	 * Success reports code 0; failures are chosen by fastPayResult in the cache bean.
	 */
	private CtripServerInterfaceNormal mSendSubmitPayServerInterface = new CtripServerInterfaceNormal() {
		
		@Override
		public void bussinessSuccess(String token, ResponseModel responseModel, boolean enableBack) {
			callbackToBu(0);
		}
		
		@Override
		public void bussinessFail(String token, ResponseModel responseModel, boolean enableBack) {
			switch (mFastPayCacheBean.fastPayResult) {
			// One button marks the activity, when it is a CtripPayActivity2, so that it may go to
			// the password page, then jumps to the trading-password page; the other button reports
			// code 2.
			case 2:
				PayUtil.showExcute(
						mCtripBaseActivity,
						responseModel.getErrorInfo(),
						mCtripBaseActivity.getResources().getString(R.string.pay_str_reset_password),
						mCtripBaseActivity.getResources().getString(R.string.cancel),
						"PAY_PASSWORD_LOCKED", new CtripDialogHandleEvent() {

							@Override
							public void callBack() {
								// set tag of user can go to password page
								if (mCtripBaseActivity instanceof CtripPayActivity2) {
									((CtripPayActivity2) mCtripBaseActivity).isGoToPasswordSet = true;
								}
								PayJumpUtil.jumpToSetTradingPasswordPage(mCtripBaseActivity);
							}
						}, new CtripDialogHandleEvent() {
							@Override
							public void callBack() {
								callbackToBu(2);
							}
						});
				break;
			// Code 16 goes straight to risk control; code 17 shows the server message first and
			// enters risk control on confirm.
			case 16: 
				blockProcessWithRiskCtrl();
				break;
			case 17:
				PayUtil.showErrorInfo(mCtripBaseActivity, responseModel.getErrorInfo(),
						mCtripBaseActivity.getString(R.string.btn_confirm), "MiniPayErrorDialog",
						new CtripDialogHandleEvent() {
							@Override
							public void callBack() {
								blockProcessWithRiskCtrl();
							}
						});
				break;
			// Reports failure, code 1, with no dialog.
			case 18:
				callbackToBu(1);
				break;
			// The signing activity opens with this controller as its listener only when
			// isSupportAlipaySign returns true; the event handed to that check reports code 1.
			case 19:
				if (PayUtil.isSupportAlipaySign(mCtripBaseActivity, new CtripDialogHandleEvent() {
					@Override
					public void callBack() {
						callbackToBu(1);
					}
				})) {
					PayUtil.startPayAgreementSignedActivity(mCtripBaseActivity, mFastPayCacheBean.thirdPaySignature, SubmitFastPayController.this);
				}
				break;
			case 20:
				blockProcessWithRiskPasswordCtrl();
				break;
			// Shows a fixed nonsupport text and reports code 1 when the dialog is closed.
			case 21:
				PayUtil.showErrorInfo(mCtripBaseActivity, mCtripBaseActivity.getString(R.string.pay_nonsupport),
						mCtripBaseActivity.getString(R.string.pay_yes_i_know), "MiniPayErrorDialog",
						new CtripDialogHandleEvent() {
							@Override
							public void callBack() {
								callbackToBu(1);
							}
						});
				break;
			// The first button jumps to the password page after marking the activity; the second
			// runs password risk control again, which submits again.
			case 22: 
				PayUtil.showExcute(
						mCtripBaseActivity,
						"",
						responseModel.getErrorInfo(),
						"忘记密码",
						"重新输入",
						"NeedPasswordSubmitFailedAlert", false, false,
						new CtripDialogHandleEvent() {

							@Override
							public void callBack() {
								// set tag of user can go to password page
								if (mCtripBaseActivity instanceof CtripPayActivity2) {
									((CtripPayActivity2) mCtripBaseActivity).isGoToPasswordSet = true;
								}
								PayJumpUtil.jumpToSetTradingPasswordPage(mCtripBaseActivity);
							}
						}, new CtripDialogHandleEvent() {
							@Override
							public void callBack() {
								blockProcessWithRiskPasswordCtrl();
							}
						});
				break;
			default:
				// Codes below 100 show the server message and report code 1; codes of 100 or more
				// report code 101 with the server error text. For example fastPayResult 5 gives
				// the dialog, and 120 gives callbackToBu(101, info).
				if (mFastPayCacheBean.fastPayResult < 100) {
					PayUtil.showErrorInfo(mCtripBaseActivity, responseModel.getErrorInfo(),
							mCtripBaseActivity.getString(R.string.btn_confirm), "MiniPayErrorDialog",
							new CtripDialogHandleEvent() {
								@Override
								public void callBack() {
									callbackToBu(1);
								}
							});
				} else {
					callbackToBu(101, responseModel.getErrorInfo());
				}
				break;
			}
		}
	};
	
	/**
	 * Ask for the password through risk control, then submit the payment again
	 */
	private void blockProcessWithRiskPasswordCtrl() {
		// The password from risk control is written to the cache bean before submitting, so the
		// next submit request can read it; backing out finishes the activity with no result
		// callback.
		RiskCtrlProcProxy.excuteRiskCtrlPasswordFragment(mCtripBaseActivity, new IExcuteBlockProcess() {
			@Override
			public void excuteBlockProcess(RiskSubtypeInfo riskInfo) {
				mFastPayCacheBean.password = riskInfo.password;
				sendSubmitPay();
			}
			
			@Override
			public void backFromRiskCtrl() {
				backToBu();
			}
		});
	}
	
	/**
	 * Passes empty error text, which only code 101 would use.
	 */
	private void callbackToBu(int callBackbusinessCode){
		callbackToBu(callBackbusinessCode, "");
	}
	
	/**
	 * Call back to business unit and finish task
	 * 
	 * @param callBackbusinessCode
	 *            Pay result
	 * @param errorInfo
	 *            Pay error info
	 */
	private void callbackToBu(int callBackbusinessCode, String errorInfo) {
		// Code 0 maps to the success JSON with billNo and orderid; codes 1, 2 and 3 map to
		// operatecode 11003 with the same resultcode; code 101 maps to resultcode 1 plus
		// errormessage. Any other code leaves the result as an empty string. For example
		// callbackToBu(2) yields {"operatecode":11003,"resultcode":2}.
		if (null != mOnPayCallBack) {

			JSONObject jsonResult = null;
			String result = "";

			try {
				switch (callBackbusinessCode) {
				case 0: // Succeed
					jsonResult = getPaySuccessJson();
					break;
				case 1: // Pay failed
					jsonResult = getResultJson(11003, 1);
					break;
				case 2: // Password locked
					jsonResult = getResultJson(11003, 2);
					break;
				case 3: // Payment not supported
					jsonResult = getResultJson(11003, 3);
					break;
				case 101:
					jsonResult = getPayFailWithErrorMsgJson(errorInfo);
					break;
				default:
					break;
				}
				if (null != jsonResult) {
					result = jsonResult.toString();
				}
			} catch (Exception e) {
				// Any exception while building the JSON, including a null order model read by
				// getPaySuccessJson, replaces the result with a fixed errormessage JSON.
				e.printStackTrace();
				result = "{\"errormessage\": \"JSONException\"}";
			} finally {
				// The activity is finished and the field cleared whatever happened in the try
				// block, and only then is the callback given the result string.
				mCtripBaseActivity.finishCurrentActivity();
				mCtripBaseActivity = null;			
				mOnPayCallBack.onResult(mCtripBaseActivity, result);
			}
		}
	}
	
	/**
	 * Construct pay success json object
	 * 
	 * @return jsonObject
	 * @throws JSONException
	 */
	private JSONObject getPaySuccessJson() throws JSONException {
		// Adds billNo and orderid from orderSubmitPaymentModel to the common result shape with
		// resultcode 0.
		JSONObject jsonObj = getResultJson(11003, 0);
		if (null != jsonObj) {
			jsonObj.put("billNo", mFastPayCacheBean.orderSubmitPaymentModel.billNO);
			jsonObj.put("orderid", mFastPayCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID);
		}
		return jsonObj;
	}
	
	/**
	 * Construct pay fail json object including pay error string
	 * 
	 * @param message
	 *            Pay error info
	 * @return jsonObject
	 * @throws JSONException
	 */
	private JSONObject getPayFailWithErrorMsgJson(String message) throws JSONException {
		// The common result shape with resultcode 1, plus the given message under errormessage.
		JSONObject jsonObj = getResultJson(11003, 1);
		if (null != jsonObj) {
			jsonObj.put("errormessage", message);
		}
		return jsonObj;
	}
	
	/**
	 * Construct pay json object
	 * 
	 * @param businessCode
	 *            Business code
	 * @param payResult
	 *            Pay result
	 * @return jsonObject
	 * @throws JSONException
	 */
	private JSONObject getResultJson(int businessCode, int payResult) throws JSONException {
		// Builds the shape that every result shares, {"operatecode": businessCode, "resultcode":
		// payResult}; every caller in this class passes 11003.
		JSONObject outObj = new JSONObject();
		outObj.put("operatecode", businessCode);
		outObj.put("resultcode", payResult);
		return outObj;
	}
	
	/**
	 * In case of risk control, blocks the pay flow: runs the risk control
	 * verification, stores the returned risk info in the cache bean and
	 * submits the payment again
	 */
	private void blockProcessWithRiskCtrl() {
		// Does nothing once the activity has been cleared. With finger pay, the OR sets bit 4 in
		// payExtend and keeps the other bits, and the finger pay info with the encoded token is
		// stored before risk control starts.
		if (null != mCtripBaseActivity) {
			if (mFastPayCacheBean.willUseFingerPay) {
				mFastPayCacheBean.payExtend |= 4;
				FingerInfoControl.setFingerPayInfo(mFastPayCacheBean.touchPayInfo,
						FingerSecurityUtil.getEncodedToken(mFastPayCacheBean.payToken), null);
			}
			// Returned risk info is stored under risk_PayType, and the holder and its map are
			// created when missing; a later entry of the same type replaces an earlier one. A null
			// riskInfo still submits again. Backing out clears seqId and finishes without a
			// callback. The final argument 5 is passed through unchanged.
			RiskCtrlProcProxy.excuteRiskCtrlProcessForFastPay(mCtripBaseActivity, new IExcuteBlockProcess() {

				@Override
				public void excuteBlockProcess(RiskSubtypeInfo riskInfo) {
					if (null != riskInfo) {
						if (null == mFastPayCacheBean.riskCtrlInfo) {
							mFastPayCacheBean.riskCtrlInfo = new RiskControlInfo();
						}
						if (null == mFastPayCacheBean.riskCtrlInfo.riskTypeInfoMap) {
							mFastPayCacheBean.riskCtrlInfo.riskTypeInfoMap = new HashMap<>();
						}
						mFastPayCacheBean.riskCtrlInfo.riskTypeInfoMap.put(
								riskInfo.risk_PayType, riskInfo);
					}
					sendSubmitPay();
				}

				@Override
				public void backFromRiskCtrl() {
					mFastPayCacheBean.seqId = "";
					backToBu();
				}
			}, mFastPayCacheBean, 5);
		}
	}
	
	/**
	 * Agreement signing reported success, so the payment is submitted again.
	 */
	@Override
	public void onSuccess() {
		sendSubmitPay();
	}
	
	/**
	 * The signing outcome is unknown, so the server is asked for the signing status.
	 */
	@Override
	public void onUnknow() {
		sendThirdSignOrQuery();
	}
	
	private void sendThirdSignOrQuery() {
		// A fresh result model goes both to the sender and to the handler, which reads its result
		// field after the response arrives.
		PayAgreementSignedResultModel payAgreementSignedResultModel = new PayAgreementSignedResultModel();
		PayNetworkHandler.sendThirdSignOrQuery(mCtripBaseActivity, getPayAgreementSignedModel(), payAgreementSignedResultModel,
											new QuerySignedServerInterface(payAgreementSignedResultModel));
	}
	
	private PayAgreementSignedModel getPayAgreementSignedModel() {
		// Uses only the first third-party entry. It returns null when the bean is null, the list
		// is empty or the first entry is null, and that null is passed on to the sender unchanged.
		if (mFastPayCacheBean != null && !CommonUtil.isListEmpty(mFastPayCacheBean.thirdPayInfoList)) {
			ThirdPayInformationModel thirdPayInfoModel = mFastPayCacheBean.thirdPayInfoList.get(0);
			if (thirdPayInfoModel != null) {
				PayAgreementSignedModel payAgreementSignedModel = new PayAgreementSignedModel();
				payAgreementSignedModel.busType = mFastPayCacheBean.busType;
				payAgreementSignedModel.orderId = mFastPayCacheBean.orderInfoModel.orderID;
				payAgreementSignedModel.brandId = thirdPayInfoModel.brandId;
				return payAgreementSignedModel;
			}	
		}
		return null;
	}
	
	/**
	 * Retry runs the signing query again; the other button reports code 1.
	 */
	private void signFail(String failInfo) {
		retryDialog(failInfo, new CtripDialogHandleEvent() {
			@Override
			public void callBack() {
				sendThirdSignOrQuery();
			}
		});
	}
	
	/**
	 * A shared two-button dialog: retryEvent runs on one button and a code 1 report on the other.
	 */
	private void retryDialog(String tip, CtripDialogHandleEvent retryEvent) {
		MiniPayErrorUtil.queryThirdPayFailedDialog(mCtripBaseActivity, tip,
				retryEvent, new CtripDialogHandleEvent() {
					@Override
					public void callBack() {
						callbackToBu(1);
					}
				});
	}

	/**
	 * Handles the response to the signing query.
	 */
	private class QuerySignedServerInterface extends CtripServerInterfaceNormal {
		PayAgreementSignedResultModel mPayAgreementSignedResultModel = null;
		
		public QuerySignedServerInterface(PayAgreementSignedResultModel payAgreementSignedResultModel) {
			mPayAgreementSignedResultModel = payAgreementSignedResultModel;
		}
		
		@Override
		public void bussinessSuccess(String token,
				ResponseModel responseModel, boolean enableBack) {
			// Ignored once the activity has been cleared. Result 0 submits again, 1 shows the
			// signing failure message with a retry, and any other value reports code 1.
			if (mCtripBaseActivity != null && mPayAgreementSignedResultModel != null) {
				switch (mPayAgreementSignedResultModel.result) {
				case 0:
					sendSubmitPay();
					break;
				case 1:
					signFail(mPayAgreementSignedResultModel.resultMsg);
					break;
				default:
					callbackToBu(1);
					break;
				}
			}
		}
		
		@Override
		public void bussinessFail(String token,
				ResponseModel responseModel, boolean enableBack) {
			// A null activity means the flow already ended, so a late failure is dropped.
			if (mCtripBaseActivity == null) {
				return;
			}
			// Logs the server error code, then offers to run the signing query again.
			CtripActionLogUtil.logTrace("o_pay_query_signed_fail", responseModel.getErrorCode());
			retryDialog(mCtripBaseActivity.getString(R.string.pay_fast_pay_take_spend_get_stage_fail), new CtripDialogHandleEvent() {
				@Override
				public void callBack() {
					sendThirdSignOrQuery();
				}
			});
		}
	};

	/**
	 * Ends the flow without notifying mOnPayCallBack. It must run only while the activity is set,
	 * because it dereferences the activity without a check.
	 */
	public void backToBu() {
		mCtripBaseActivity.finishCurrentActivity();
		mCtripBaseActivity = null;
	}
}
