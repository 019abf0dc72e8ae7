/*
 * Runs a quick-payment flow as a chain of PayStep objects keyed by integer ids, which
 * FastPayStepsManager drives in order. Each step's run starts a server request or a jump to
 * another page, its callbacks set a status and call handleResult, and postProcess branches on that
 * status to show a dialog, insert more steps, or finish. All state is shared through mCacheBean,
 * taken from the transaction's business model, plus errorInfo, which server callbacks write and
 * dialogs read. Page jumps raise stepsManager.isJumpToOtherPage so that onNewIntent or onResume
 * can resume the flow according to the current step's status. Payment submission goes through
 * mOnFastPayOperateListener into fastPaySubmitService, whose result is reported as JSON through
 * inputPasswordAndCommitPayStep.
 */
package ctrip.android.pay.view.sdk.fastpay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.payment.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.business.model.payment.model.ThirdPayInformationModel;
import ctrip.android.pay.db.PaymentDBUtil;
import ctrip.android.pay.presenter.FastPayPreSelectPayWayPresenter;
import ctrip.android.pay.presenter.FastPayTakeSpandSubmitPresenter;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.sender.model.BindToPayModel;
import ctrip.android.pay.sender.model.OrderSubmitPaymentModel;
import ctrip.android.pay.sender.model.RiskControlInfo;
import ctrip.android.pay.sender.model.RiskSubtypeInfo;
import ctrip.android.pay.sender.sender.CtripPaymentSender;
import ctrip.android.pay.view.PayAuthDialog;
import ctrip.android.pay.view.PayJumpUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.component.IExcuteBlockProcess;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.component.RiskCtrlProcProxy;
import ctrip.android.pay.view.fingeridentify.FingerInfoControl;
import ctrip.android.pay.view.fingeridentify.FingerPassUtil;
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.sdk.base.PayStep;
import ctrip.android.pay.view.viewmodel.PreSelectViewModel;
import ctrip.android.pay.view.viewmodel.TakeSpendStageViewPageModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2;
import ctrip.business.handle.PriceType;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速支付控制类
 */
public class FastPayActivity extends CtripPayBaseActivity
		implements PayAuthPresenter.OnPayCompleteAuthResult {

	/**
	 * Values of mCacheBean.bindPayResult that the failure callback of getBindCardStatus switches
	 * on. PRE_SELECT_PAY_WAY is also tested in the run of inputPasswordAndCommitPayStep to decide
	 * whether the pre-select presenter handles the view first.
	 */
	public static final int ACCOUNT_FROZEN = 2;
	public static final int CARD_NOT_BINDED = 3;
	public static final int CARD_BINDED_BUT_NOT_AVAILABLE = 4;
	public static final int ONLY_SUPPORT_THIRD_PAY = 5;
	public static final int NO_AVAILABLE_PAYMENT_METHODS = 6;
	public static final int PRE_SELECT_PAY_WAY = 7;
	public static final int PRE_SELECT_EXCEPTION = 8;
	/**
	 * Intent extra read in onNewIntent to get the BindToPayModel returned from the bind-card or
	 * wallet-setting page.
	 */
	public static final String EXTRA_BIND_TO_PAY_MODEL = "EXTRA_BIND_TO_PAY_MODEL";
	public static final String EXTRA_IS_REQUEST_BIND = "EXTRA_IS_REQUEST_BIND";
	/**
	 * Fragment tag that lets showServiceProgress find an existing progress dialog and
	 * removeServiceProgress remove it.
	 */
	private static final String PROGRESS_DIALOG_TAG = "PROGRESS_DIALOG_TAG";
	/**
	 * Last error text from the server, or a local hint set in getBindCardStatus. The postProcess
	 * dialogs read it after the callbacks fill it. When it is empty,
	 * handlePreSelectPayWayException falls back to a default string.
	 */
	private String errorInfo = "";
	/**
	 * The step fields are built in initPaySteps and stay null when the business model or cache
	 * bean is missing.
	 */
	private PayStep getBindCardStatusStep;
	private PayStep checkIsAccountFrozenPayStep;
	private PayStep getAccountInfoStep;
	private PayStep inputPasswordAndCommitPayStep;
	/**
	 * Starts true. onNewIntent sets it false only for a returned scene 0 under operate code 11003.
	 * fastPayShowViewByBindCard skips normal verification only when it is false and bindToPayModel
	 * is non-null.
	 */
	private boolean mNeedPassword = true;
	private PayStep goWalletAndBindCardStep;
	private PayStep goWalletAndSetStep;
	private FastPayCacheBean mCacheBean;
	private OnFastPayCallBack mOnFastPayCallBack;
	/**
	 * Pay type saved by fastPayOpenThirdPayWithHold before it forces payEType to 4. The submit
	 * failure path restores it, together with mThirdPayBeforeOpenWithHold, and resets it to 0; 0
	 * means nothing is saved.
	 */
	private int mPayETypeBeforeOpenWithHold;
	private ThirdPayInformationModel mThirdPayBeforeOpenWithHold;
	/**
	 * Data URI of the latest intent, set in onNewIntent and read in onResume when the current step
	 * status is 2119.
	 */
	private Uri aliPayUri;
	private FastPaymentBusinessModel mFastPaymentBusinessModel;
	/**
	 * Model delivered by onNewIntent. fastPayShowViewByBindCard uses its verifyType, token and pwd
	 * to pick the verification path.
	 */
	private BindToPayModel bindToPayModel;
	/**
	 * Passed as queryStep to queryThirdPayStatus and selectThirdPaySingedOperate. BEFORE means the
	 * check comes before any signing, so an unsigned brand starts the withhold signing. AFTER
	 * means the user is back from signing, so an unsigned brand shows the open-third dialog.
	 */
	public static final int QUERY_SIGN_STATUS_BEFORE = 1;
	public static final int QUERY_SIGN_STATUS_AFTER = 2;
	/**
	 * Created lazily the first time inputPasswordAndCommitPayStep runs with bindPayResult equal to
	 * PRE_SELECT_PAY_WAY, then reused on later runs.
	 */
	private FastPayPreSelectPayWayPresenter mPreSelectPayWayPresenter;

	// 支付流程辅助类，主要处理步骤直接的流程控制
	private FastPayStepsManager stepsManager;

	/**
	 * Built in initPayStepsManager with the operate listener, the cache bean and the steps
	 * manager, so any dialog it shows can advance the steps.
	 */
	private FastPayDialogManager mFastPayDialogManager;

	/**
	 * Adds a new non-cancelable progress dialog only when none with the tag exists or the existing
	 * one is not visible, so repeated calls do not stack dialogs. commitAllowingStateLoss lets the
	 * add go through even after the activity state has been saved, where commit would throw.
	 */
	private void showServiceProgress() {
		Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag(PROGRESS_DIALOG_TAG);
		if (dialogFragment == null || !dialogFragment.isVisible()) {
			CtripProcessDialogFragmentV2 progressDialog = new CtripProcessDialogFragmentV2();
			progressDialog.setCancelable(false);
			progressDialog.setContentText(getString(R.string.commintting_room));
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(progressDialog, PROGRESS_DIALOG_TAG);
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Each network callback here calls this first, before it branches, so no dialog is opened
	 * under the progress fragment.
	 */
	private void removeServiceProgress() {
		CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), PROGRESS_DIALOG_TAG);
	}

	/**
	 * Each lookup depends on the one before. A missing transaction or business model leaves
	 * mCacheBean null, and initPaySteps, initPayStepsManager and onCreate all check for that.
	 * isNativeSupportFinger is true only when fingerprint pass is both enabled and registered on
	 * the device.
	 */
	private void initVaribles() {
		if (getCtripPayTransaction() != null) {
			mFastPaymentBusinessModel = (FastPaymentBusinessModel)getCtripPayTransaction().mPaymentBusinessModel;
		}
		if (mFastPaymentBusinessModel != null) {
			mCacheBean = mFastPaymentBusinessModel.fastPayCacheBean;
		}
		if (mCacheBean != null) {
			FingerPassUtil fingerSupportUitl = FingerPassUtil.getFingerPassUtil(this);
			if (fingerSupportUitl.isFingerPassEnabled(this) && fingerSupportUitl.isFingerRegistered(this)) {
				mCacheBean.isNativeSupportFinger = true;
			} else {
				mCacheBean.isNativeSupportFinger = false;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The order matters. initPaySteps needs the cache bean from initVaribles, and
		// initPayStepsManager puts the step fields into its map, so it must run after they exist.
		initVaribles();

		initPaySteps();

		initPayStepsManager();

		// With no cache bean, neither the steps nor the manager exist, so the flow is not started.
		if (mCacheBean != null) {
			// 开始执行步骤流程
			stepsManager.start();
		}

	}

	/**
	 * Builds a fresh submit model for each call from fastPaySubmitService. isUseCreditCard is set
	 * only when the card amount is above 0. The wallet flags need a wallet amount above 0 and both
	 * bits 0x01 and 0x04 set in walletStatus; then walletPayType bit 0x01 sets isUseTravelMoney
	 * and bit 0x02 sets isUseWallet. Example: amount 50, walletStatus 0x05 and walletPayType 0x03
	 * set both flags, while walletStatus 0x01 sets neither.
	 */
	private OrderSubmitPaymentModel getOrderSubmitModel() {

		OrderSubmitPaymentModel orderSubmitPaymentModel = new OrderSubmitPaymentModel();
		orderSubmitPaymentModel.orderInfoModel = mCacheBean.orderInfoModel.clone();
		if (mCacheBean.selectedPayInfo.cardAmount.priceValue > 0) {
			orderSubmitPaymentModel.isUseCreditCard = true;
		}
		orderSubmitPaymentModel.businessTypeEnum = mCacheBean.busType;
		if ((mCacheBean.selectedPayInfo.selectedWallet.walletAmount.priceValue > 0) &&
				((mCacheBean.selectedPayInfo.selectedWallet.walletStatus & 0x01) == 0x01) &&
				((mCacheBean.selectedPayInfo.selectedWallet.walletStatus & 0x04) == 0x04)) {
			if ((mCacheBean.selectedPayInfo.selectedWallet.walletPayType & 0x01) == 0x01) {
				orderSubmitPaymentModel.isUseTravelMoney = true;
			}
			if ((mCacheBean.selectedPayInfo.selectedWallet.walletPayType & 0x02) == 0x02) {
				orderSubmitPaymentModel.isUseWallet = true;
			}
		}
		return orderSubmitPaymentModel;

	}

	/**
	 * Maps each step id to its instance: 1000 bind-card status, 1001 wallet bind card, 1002
	 * password and commit, 1003 account info, 1004 frozen check, 1005 wallet setting. The manager
	 * uses operateCode to choose its starting list and resolves inserted ids through this map, so
	 * an id missing here cannot be run.
	 */
	private void initPayStepsManager() {
		if (mFastPaymentBusinessModel == null || mCacheBean == null) {
			return;
		}
		HashMap<Integer, PayStep> stepHashMap = new HashMap<>();
		stepHashMap.put(1000, getBindCardStatusStep);
		stepHashMap.put(1003, getAccountInfoStep);
		stepHashMap.put(1001, goWalletAndBindCardStep);
		stepHashMap.put(1002, inputPasswordAndCommitPayStep);
		stepHashMap.put(1004, checkIsAccountFrozenPayStep);
		stepHashMap.put(1005, goWalletAndSetStep);
		stepsManager = new FastPayStepsManager(mFastPaymentBusinessModel.operateCode, stepHashMap, this);
		mFastPayDialogManager = new FastPayDialogManager( mOnFastPayOperateListener, mCacheBean,
				stepsManager);
	}

	/**
	 * Each step is an anonymous PayStep that takes the operate code, its id and the business
	 * callback. run starts the work. postProcess branches on status, which the callbacks set just
	 * before they call handleResult. Calling finishStep lets the manager move to the next step,
	 * and calling finish ends the activity.
	 */
	private void initPaySteps() {
		if (mFastPaymentBusinessModel == null || mCacheBean == null) {
			return;
		}
		// Runs the same bind-card query as step 1000, but acts only on status 2103 with a
		// frozen-account dialog that finishes the activity. Every other status, including 1 and
		// 2104, just ends the step.
		checkIsAccountFrozenPayStep = new PayStep(mFastPaymentBusinessModel.operateCode, 1004, mFastPaymentBusinessModel.iOnPayCallBack, this) {

			@Override
			public void run() {
				getBindCardStatus(mCacheBean, this);
			}

			@Override
			public void postProcess() {
				switch (status) {
					case 2103:
						MiniPayErrorUtil.showAccountFrozenDialog(FastPayActivity.this, errorInfo, new CtripDialogHandleEvent() {
							@Override
							public void callBack() {
								finish();
							}
						});
						break;

					default:
						finishStep();
						break;
				}
			}
		};

		getBindCardStatusStep = new PayStep(mFastPaymentBusinessModel.operateCode, 1000, mFastPaymentBusinessModel.iOnPayCallBack, this) {

			@Override
			public void run() {
				getBindCardStatus(mCacheBean, this);
			}

			@Override
			public void postProcess() {
				// Both pre-select fields are reset to 0 on every outcome of the query, before the
				// branch below.
				mCacheBean.preSelectViewModel.cardInfoId = 0;
				mCacheBean.preSelectViewModel.payCategory = 0;
				switch (status) {
					// Status 1 means no usable card and no usable third-party way. Confirm queues
					// 1001 and then 1003 (bind card, then account info) and ends this step so the
					// manager runs them next. Cancel closes the activity.
					case 1:
						MiniPayErrorUtil.showCardUnusableDialog(FastPayActivity.this, getString(R.string.pay_bind_card_hint),
								new CtripDialogHandleEvent() {
									@Override
									public void callBack() {
										ArrayList<Integer> insertSteps = new ArrayList<>();
										insertSteps.add(1001);
										insertSteps.add(1003);
										stepsManager.insertSteps(insertSteps);
										finishStep();
									}
								}, new CtripDialogHandleEvent() {
									@Override
									public void callBack() {
										finish();
									}
								});
						break;
					case 2103:
						MiniPayErrorUtil.showAccountFrozenDialog(FastPayActivity.this, errorInfo, new CtripDialogHandleEvent() {
							@Override
							public void callBack() {
								finish();
							}
						});
						break;
					// The unusable-card dialog appears only when the operate code is not 11001.
					// Its confirm queues step 1005, the wallet-setting jump.
					case 2104:
						if (mFastPaymentBusinessModel.operateCode != 11001) {
							MiniPayErrorUtil.showCardUnusableDialog(FastPayActivity.this, errorInfo, new CtripDialogHandleEvent() {
								@Override
								public void callBack() {
									stepsManager.insertSteps(1005);
									finishStep();
								}
							}, new CtripDialogHandleEvent() {
								@Override
								public void callBack() {
									finish();
								}
							});
						}
						break;
					case 2106:
						// Retry calls getBindCardStatus again with this same step instead of going
						// through the manager, so the step's id and position stay unchanged.
						PayUtil.showExcute(FastPayActivity.this, "", errorInfo, getString(R.string.pay_retry), getString(R.string.cancel), "MiniPayErrorDialog", false, false, new CtripDialogHandleEvent() {
							@Override
							public void callBack() {
								getBindCardStatus(mCacheBean, getBindCardStatusStep);
							}
						}, new CtripDialogHandleEvent() {
							@Override
							public void callBack() {
								finish();
							}
						});
						break;
					case 2118:
						// Exception code 1 is the value that fastPayExceptionOperate handles by
						// cancelling the payment and finishing.
						mFastPayDialogManager.showFastPayExceptionDialog(getSupportFragmentManager(), 1,
								getString(R.string.pay_fast_pay_server_error), getString(R.string.pay_determine));
						break;
					default:
						finishStep();
						break;
				}
			}
		};

		getAccountInfoStep = new PayStep(mFastPaymentBusinessModel.operateCode, 1003, mFastPaymentBusinessModel.iOnPayCallBack, this) {

			@Override
			public void run() {
				// When no password is needed, the step sets 2107 and calls handleResult right
				// away. No request is sent, and postProcess falls through to finishStep.
				if (FastPayOperateUtil.isNeedPassWord(mCacheBean)) {
					getAccountInfo(mCacheBean, this);
				} else {
					// 不需要密码时，跳过密码步骤
					setStatus(2107);
					handleResult(null);
				}
			}

			@Override
			public void postProcess() {
				switch (status) {
					case 2105:
						// Under operate code 11002 a missing password does not stop the flow. For
						// other codes, confirm raises the jump flag before opening the
						// set-password page, so that onResume's case 2105 rebuilds the steps when
						// the user comes back.
						if (mFastPaymentBusinessModel.operateCode != 11002) {
							MiniPayErrorUtil.showNotSettingPwdDialog(FastPayActivity.this, new CtripDialogHandleEvent() {
								@Override
								public void callBack() {
									stepsManager.isJumpToOtherPage = true;
									PayJumpUtil.fastPaySetPassword(FastPayActivity.this, "");
								}
							}, new CtripDialogHandleEvent() {
								@Override
								public void callBack() {
									finish();
								}
							});
						} else {
							getAccountInfoStep.finishStep();
						}
						break;
					case 2108:
						PayUtil.showExcute(FastPayActivity.this, "", getResources().getString(R.string.commom_error_service_fail), getResources().getString(R.string.retry),
								getResources().getString(R.string.cancel), "DIALOG_TAG_CHECK_TICKET_FAILED", false, false,
								new CtripDialogHandleEvent() {
									@Override
									public void callBack() {
										// 重新获取账户信息
										stepsManager.insertSteps(1003);
										finishStep();
									}
								},
								new CtripDialogHandleEvent() {
									@Override
									public void callBack() {
										finish();
									}
								});
						break;
					default:
						getAccountInfoStep.finishStep();
						break;
				}
			}
		};

		goWalletAndBindCardStep = new PayStep(mFastPaymentBusinessModel.operateCode, 1001, mFastPaymentBusinessModel.iOnPayCallBack, this) {

			@Override
			public void run() {
				// The status is set before the jump so that onResume (case 2112) or onNewIntent
				// knows which page the user is coming back from.
				setStatus(2112);
				// 标示正在跳转到其他页面，返回时在onResume/onNewIntent中继续流程
				stepsManager.isJumpToOtherPage = true;
				PayJumpUtil.jumpToFastPayBindCardPage(FastPayActivity.this, PaymentDBUtil.getMerchantId(
						mCacheBean.busType, true), mCacheBean.payRestrictModel);
			}

			@Override
			public void postProcess() {

				// Status 1 comes from goWalletAndBindCardCancelOperate(0x01). Confirm queues the
				// bind-card and account-info steps again. Cancel only ends this step and does not
				// close the activity.
				if (status == 1) {
					MiniPayErrorUtil.showCardUnusableDialog(FastPayActivity.this, errorInfo, new CtripDialogHandleEvent() {
						@Override
						public void callBack() {
							ArrayList<Integer> insertSteps = new ArrayList<Integer>();
							insertSteps.add(1001);
							insertSteps.add(1003);
							stepsManager.insertSteps(insertSteps);
							finishStep();
						}
					}, new CtripDialogHandleEvent() {
						@Override
						public void callBack() {
							finishStep();
						}
					});
				} else {
					// Any other result, such as 0 from a returned scene 0, discards all pending
					// steps and reloads the 11003 step list, so the flow restarts from its
					// beginning.
					stepsManager.clearAllFastPaySteps();
					stepsManager.insertSteps(stepsManager.getStepList(11003));
					finishStep();
				}

			}
		};

		goWalletAndSetStep = new PayStep(mFastPaymentBusinessModel.operateCode, 1005, mFastPaymentBusinessModel.iOnPayCallBack, this) {

			@Override
			public void run() {
				// Status 2116 tells onResume that the user is coming back from the wallet-setting
				// page.
				setStatus(2116);
				// 标示正在跳转到其他页面，返回时在onResume/onNewIntent中继续流程
				stepsManager.isJumpToOtherPage = true;
				PayJumpUtil.jumpToFastPayBindCardPage(FastPayActivity.this, PaymentDBUtil.getMerchantId(
						mCacheBean.busType, true), mCacheBean.payRestrictModel);
			}

			@Override
			public void postProcess() {
				// Appends the 11003 list and then ends whichever step is current. That may not be
				// this step, because onNewIntent can clear the current steps before it calls
				// handleResult here.
				stepsManager.insertSteps(stepsManager.getStepList(11003));
				if (stepsManager.getCurrentStepInstance() != null) {
					stepsManager.getCurrentStepInstance().finishStep();
				}
			}

		};

		inputPasswordAndCommitPayStep = new PayStep(mFastPaymentBusinessModel.operateCode, 1002, mFastPaymentBusinessModel.iOnPayCallBack, this) {

			@Override
			public void run() {
				// When the presenter returns false, run stops here and the verification view is
				// not shown.
				if (mCacheBean.bindPayResult == PRE_SELECT_PAY_WAY) {
					if (mPreSelectPayWayPresenter == null) {
						mPreSelectPayWayPresenter = new FastPayPreSelectPayWayPresenter(FastPayActivity.this, mCacheBean, mOnFastPayOperateListener);
					}
					if(!mPreSelectPayWayPresenter.handleFastPayPreSelectPayWay()) return;
				}
				fastPayShowViewByBindCard();
			}

			@Override
			public void postProcess() {
				switch (status) {
					// Status 2111 shows a lock dialog that ends the activity.
					case 2111:
						MiniPayErrorUtil.showPasswordLockDialog(FastPayActivity.this, errorInfo, new CtripDialogHandleEvent() {
							@Override
							public void callBack() {
								finish();
							}
						});
						break;
					// Status 2115 is set from the submit failure case 0x05. It reloads the 11003
					// list so the user can pick again.
					case 2115:
						stepsManager.insertSteps(stepsManager.getStepList(11003));
						if (stepsManager.getCurrentStepInstance() != null) {
							stepsManager.getCurrentStepInstance().finishStep();
						}
						break;
					// Status 0 (success), 1 (failure) and 2 (cancel) all come here after their
					// JSON result has been handed to handleResult, and the activity closes.
					default:
						finish();
						break;
				}
			}
		};

	}

	/**
	 * Takes the normal verification path when a password is required or no wallet model came back.
	 * Otherwise it trusts the returned model: verifyType 2 fills the fingerprint device data and
	 * token, verifyType 1 uses the returned password, and both then show dialog type 102 with
	 * payEType 2. Any other verifyType falls back to normal verification.
	 */
	private void fastPayShowViewByBindCard() {
		if (mNeedPassword || bindToPayModel == null) {
			mCacheBean.bindToPayModel.isAvailable = false;
			mFastPayDialogManager.startPayVerify(FastPayActivity.this, mCacheBean.willUseFingerPay, false);
		} else {
			mCacheBean.bindToPayModel.isAvailable = true;
			if (bindToPayModel.verifyType == 2) {
				// 指纹支付
				mCacheBean.payExtend = mCacheBean.payExtend | 0x04;
				try {
					if (mCacheBean.touchPayInfo != null && mCacheBean.touchPayInfo.deviceInfoModel != null) {
						mCacheBean.touchPayInfo.keyGUID = FingerSecurityUtil.getSecretKeyGUID();
						mCacheBean.touchPayInfo.deviceInfoModel.deviceGUID = FingerSecurityUtil.getDeviceGUID();
						mCacheBean.touchPayInfo.deviceInfoModel.deviceModel = FingerSecurityUtil.getDeviceInfo();
						mCacheBean.touchPayInfo.deviceInfoModel.wiFiMac = FingerSecurityUtil.getWifiMac(FoundationContextHolder.getApplication().getApplicationContext());
						mCacheBean.touchPayInfo.deviceInfoModel.iMEI = FingerSecurityUtil.getImei(FoundationContextHolder.getApplication().getApplicationContext());
						mCacheBean.touchPayInfo.token = bindToPayModel.token;
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				FastPayOperateUtil.updatePayEType(mCacheBean, 2);
				mFastPayDialogManager.setFastPayDialogViewType(102);
				mFastPayDialogManager.showFastPayDialog(getSupportFragmentManager());
			} else if (bindToPayModel.verifyType == 1) {
				if ((mCacheBean.payExtend & 0x04) == 0x04) {
					// Subtracting is done only after the bit test, so it clears exactly bit 0x04.
					// For example, 0x05 becomes 0x01.
					mCacheBean.payExtend = mCacheBean.payExtend - 0x04;
					FingerInfoControl.cleanFingerPayInfo(mCacheBean);
				}
				FastPayOperateUtil.updatePayEType(mCacheBean, 2);
				mCacheBean.password = bindToPayModel.pwd;
				mFastPayDialogManager.setFastPayDialogViewType(102);
				mFastPayDialogManager.showFastPayDialog(getSupportFragmentManager());
			} else {
				mFastPayDialogManager.startPayVerify(FastPayActivity.this, mCacheBean.willUseFingerPay, false);
			}
		}
	}

	/**
	 * Called after a fingerprint match. The take-spend data is rebuilt first so that the
	 * submission carries the current stage selection.
	 */
	private void submitFastPay() {
		// 此时如果垫付金额选中，此时应该生成新的垫付金额数据
		if (mCacheBean.takeSpandInfoModel.isUseTakeSpend) {
			createSubmitTakeSpendData();
		}
		if (mOnFastPayOperateListener != null) {
			mOnFastPayOperateListener.submitFastPayService(mCacheBean);
		}
	}

	/**
	 * Builds a new take-spend page model and then swaps it in. selectStageInfoModel must be read
	 * from the old model before the assignment at the end replaces it. The brand fields are copied
	 * only when a finance model exists, and payCurrency only when stage info exists. Otherwise
	 * those fields keep their defaults.
	 */
	private void createSubmitTakeSpendData() {
		TakeSpendStageViewPageModel takeSpendStageViewPageModel = new TakeSpendStageViewPageModel();
		if (mCacheBean.financeExtendPayWayInformationModel != null) {
			FinanceExtendPayWayInformationModel fncExPayWayInfoModel = mCacheBean.financeExtendPayWayInformationModel;
			takeSpendStageViewPageModel.brandId = fncExPayWayInfoModel.brandId;
			takeSpendStageViewPageModel.brandType = fncExPayWayInfoModel.brandType;
			takeSpendStageViewPageModel.canUsedBalance = new PriceType(
					fncExPayWayInfoModel.canUsedBalance.priceValue);
			takeSpendStageViewPageModel.channelId = fncExPayWayInfoModel.channelId;
			takeSpendStageViewPageModel.paymentWayID = fncExPayWayInfoModel.paymentWayID;
		}
		if (mCacheBean.takeSpandInfoModel.stageInfoModel != null) {
			takeSpendStageViewPageModel.payCurrency = mCacheBean.takeSpandInfoModel.stageInfoModel.payCurrency;
		}
		takeSpendStageViewPageModel.selectStageInfoModel = mCacheBean.takeSpandInfoModel.takeSpendStageViewPageModel.selectStageInfoModel;

		mCacheBean.takeSpandInfoModel.takeSpendStageViewPageModel = takeSpendStageViewPageModel;
	}


	/**
	 * 获取是否有设置机票密码等信息
	 */
	private void getAccountInfo(final FastPayCacheBean cacheBean, final PayStep payStep) {
		// Shows progress and sends the account-info request. On success, the status is chosen from
		// cache-bean flags: 2107 means nothing needs setting up, and 2105 means the user must set
		// a password. On failure the status is 2108, which leads to a retry dialog.
		showServiceProgress();
		SenderResultModel resultModel = CtripPaymentSender.getInstance().sendGetAccountInfo(cacheBean);
		CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
				resultModel);
		builder.setbIsCancleable(false).setbIsShowErrorInfo(true).setJumpFirst(false)
				.setbShowCover(false);

		CtripServerInterfaceNormal serverInterface = new CtripServerInterfaceNormal() {

			@Override
			public void bussinessSuccess(String token, ResponseModel responseModel,
										 boolean isJumpFirst) {
				removeServiceProgress();

				// Fingerprint is used only when the device supports it (set in initVaribles) and
				// the user has opened fingerprint pay.
				if (mCacheBean.isNativeSupportFinger && mCacheBean.hasOpenFingerPay) {
					mCacheBean.willUseFingerPay = true;
				} else {
					mCacheBean.willUseFingerPay = false;
				}
				// 已设置机票密码
				if (mCacheBean.hasSetTicketPassword) {
					payStep.setStatus(2107);
					// 如果已经绑卡
				} else if (mCacheBean.cardBinded && cacheBean.bankCardInfo.bindCardList.size() > 0)  {

					// Example: no ticket password and at least one bound card gives 2105. No
					// cards, with a third-party way supported but the wallet unusable, gives 2107.
					payStep.setStatus(2105);
				} else if (FastPayOperateUtil.isSupportWeChat(mCacheBean) || FastPayOperateUtil.isSupportAliPay(mCacheBean)) {
					// 未绑卡，支持微信或支付宝
					if (FastPayOperateUtil.isWalletCanUse(mCacheBean)) {
						//如果钱包可用，跳钱包设置支付密码
						payStep.setStatus(2105);
					} else {
						payStep.setStatus(2107);
					}
				} else {
					//进行跳转设置现金支付密码的逻辑
					payStep.setStatus(2105);
				}
				// A null payload is passed because this step reports only through its status.
				payStep.handleResult(null);
			}

			@Override
			public void bussinessFail(String token, ResponseModel responseModel,
									  boolean isJumpFirst) {
				removeServiceProgress();
				payStep.setStatus(2108);
				payStep.handleResult(null);
			}

		};
		CtripBussinessExchangeModel bussinessSendModel = builder.create();
		// The listener is attached before dispatch so that the response reaches the callbacks
		// above.
		bussinessSendModel.addServerInterface(serverInterface);
		CtripServerManager.getTargetNow(bussinessSendModel, null, this);
	}

	/**
	 * Public, so that the presenters and the dialog manager can call back into the flow. It
	 * carries every user action from the payment dialogs: submit, cancel, bind card, third-party
	 * signing, exceptions and stage queries.
	 */
	public FastPayOperateUtil.OnFastPayOperateListener mOnFastPayOperateListener = new FastPayOperateUtil.OnFastPayOperateListener() {

		@Override
		public void submitFastPayService(final FastPayCacheBean cacheBean) {
			// Removes the main payment dialog before branching, so each branch reopens whatever
			// view it needs.
			CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "FastPayDialog");
			//融资相关判断逻辑
			if (FastPayOperateUtil.isSelectPayWay(cacheBean, 128)
					&& StringUtil.emptyOrNull(mCacheBean.takeSpandInfoModel.takeSpendStageViewPageModel.selectStageInfoModel.stageKey)) {
				// Pay type 128 is the one selectThirdPaySingedOperate sets for LoanPay. With no
				// stage key yet, the presenter fetches stage data before any submit.
				new FastPayTakeSpandSubmitPresenter().getTakeSpandSubmitData(mOnFastPayOperateListener,
						mCacheBean, mFastPayDialogManager, getSupportFragmentManager());
			//给礼品弹框相关操作
			} else if(mCacheBean.needInvoice && FastPayOperateUtil.isWalletSelected(mCacheBean) &&
					(mCacheBean.selectedPayInfo.selectedWallet.walletPayType & 0x01) == 0x01) {
				  // Confirm submits the payment. Cancel returns to the fingerprint view or the
				  // payment dialog, depending on willUseFingerPay.
				  PayUtil.showExcute(FastPayActivity.this, "", mCacheBean.getStringFromPayDisplaySettings(9), getString(R.string.confirm_pay),
							getString(R.string.cancel), "NOT_NEED_DELIVERY", false, true, new CtripDialogHandleEvent() {

						@Override
						public void callBack() {
							// 不需要礼品，不要使用快递
							mCacheBean.orderSubmitPaymentModel.isNotNeedDelivery = true;
							fastPaySubmitService(cacheBean);
						}
					}, new CtripDialogHandleEvent() {
						@Override
						public void callBack() {
							if(mCacheBean.willUseFingerPay) {
								mFastPayDialogManager.showFingerPayView(FastPayActivity.this, mCacheBean, fingerIdentifyListener, getSupportFragmentManager());
							} else {
								mFastPayDialogManager.showFastPayDialog(getSupportFragmentManager());
							}
						}
					});
			} else {
				fastPaySubmitService(cacheBean);
			}
		}

		@Override
		public void cancelFastPayOperate(FastPayCacheBean cacheBean) {
			// 取消快速支付，跳出流程
			JSONObject outObj = new JSONObject();
			String outJsonString = null;
			try {
				// Status 2 ends the activity in the default branch of postProcess. handleResult
				// sits in finally, so the cancel is always reported, with a fallback JSON if
				// building the object fails.
				inputPasswordAndCommitPayStep.setStatus(0x02);
				outObj.put("operatecode", inputPasswordAndCommitPayStep.operateCode);
				outObj.put("resultcode", 0x02);
				outObj.put("billNo", cacheBean.orderSubmitPaymentModel.billNO);
				outObj.put("isNotNeedDelivery", cacheBean.orderSubmitPaymentModel.isNotNeedDelivery);
				outObj.put("orderid", cacheBean.orderSubmitPaymentModel.orderInfoModel.orderID);
				outObj.put("isUseTravelMoney", cacheBean.orderSubmitPaymentModel.isUseTravelMoney);

				outJsonString = outObj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				outJsonString = "{\"errormessage\": \"JSONException\"}";
			} finally {
				inputPasswordAndCommitPayStep.handleResult(outJsonString);
			}
		}


		@Override
		public void fastPayBindCardOperate(final FastPayCacheBean cacheBean, final String viewTag) {
			// 前往绑卡
			ArrayList<Integer> insertSteps = new ArrayList<Integer>();
			insertSteps.add(1001);
			stepsManager.insertSteps(insertSteps);
			if (stepsManager.getCurrentStepInstance() != null) {
				stepsManager.getCurrentStepInstance().finishStep();
			}
			CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), viewTag);
		}

		@Override
		public void fastPayQueryThirdPayStatus(final FastPayCacheBean cacheBean,
				final String brandId, final String viewTag) {
			// A brand already signed is selected at once with QUERY_SIGN_STATUS_BEFORE. Otherwise
			// the dialog is closed and the server is asked for the signing status.
			if (("WechatQuick".equalsIgnoreCase(brandId) && cacheBean.weChatSigned) ||
					("AlipayQuick".equalsIgnoreCase(brandId) && cacheBean.aliPaySigned)) {
				selectThirdPaySingedOperate(brandId, viewTag, QUERY_SIGN_STATUS_BEFORE);
			} else {
				CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), viewTag);
				queryThirdPayStatus(cacheBean, brandId, viewTag, QUERY_SIGN_STATUS_BEFORE);
			}
		}

		@Override
		public void fastPayOpenThirdPayWithHold(final FastPayCacheBean cacheBean, final String brandId) {
			// 若未安装APP，则不让快速支付
			CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "FastPayOperateDialog");
			// Signing runs only when the matching app is installed. The previous pay type and
			// third-party model are saved so that a failed submit can restore them.
			if ((PayUtil.isWXpayInstalled() && "WechatQuick".equalsIgnoreCase(brandId))
					|| (PayUtil.isAlipayLocalInstalled() && "AlipayQuick".equalsIgnoreCase(brandId))) {
				mPayETypeBeforeOpenWithHold = cacheBean.selectedPayInfo.payEType;
				cacheBean.selectedPayInfo.payEType = 4;//支付类型
				mThirdPayBeforeOpenWithHold = cacheBean.selectedPayInfo.selectedThird;
				FastPayOperateUtil.setCurrentThirdPayModel(cacheBean, brandId);
				fastPaySubmitService(cacheBean);
			} else {
				PayUtil.showErrorInfo(FastPayActivity.this, "网络不给力，请重试！", "知道了",
						"TAG_FINGER_OPEN_FAIL_DIALOG", new CtripDialogHandleEvent() {

							@Override
							public void callBack() {
								mFastPayDialogManager.backToOriginalDialog(FastPayActivity.this, getSupportFragmentManager(), mCacheBean.viewTag);
							}
				});
			}
		}

		@Override
		public void fastPayExceptionOperate(FastPayCacheBean cacheBean, int exceptionCode) {
			// 异常类型1：取消快速支付并退出
			switch (exceptionCode) {
				case 1:
					mOnFastPayOperateListener.cancelFastPayOperate(mCacheBean);
					finish();
					break;
				default:
					break;
			}
		}

		@Override
		public void fastPayGetTakeSpendStage(CtripServerInterfaceNormal serverInterface,
				boolean bShowCover) {
			SenderResultModel resultModel = CtripPaymentSender.getInstance().sendQueryStageInfo(
					PayUtil.createGetStageRequestWithFastPay(mCacheBean), mCacheBean.takeSpandInfoModel.stageInfoModel);
			// If the sender builds no request, nothing is sent and the caller's serverInterface is
			// never called back.
			if (resultModel != null) {
				CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
						resultModel);
				builder.setbIsCancleable(false).setbIsShowErrorInfo(true).setJumpFirst(false)
						.setbShowCover(bShowCover);
				CtripBussinessExchangeModel bussinessSendModel = builder.create();
				bussinessSendModel.addServerInterface(serverInterface);
				CtripServerManager.getTargetNow(bussinessSendModel, null, FastPayActivity.this);
			}
		}

		@Override
		public void selectThirdPay(String brandId, String viewTag, int preStep) {
			selectThirdPaySingedOperate(brandId, viewTag, preStep);
		}

		@Override
		public void handlePreSelectPayWayException() {
			// 未绑卡且更多支付方式不可用
			if (!mCacheBean.cardBinded && !FastPayOperateUtil.isThirdPayWayCanUse(mCacheBean)) {
				 if(FastPayOperateUtil.isSupportBindBankCard(mCacheBean)) {//可以绑卡，提示用户绑卡
					MiniPayErrorUtil.showCardUnusableDialog(FastPayActivity.this,
							getString(R.string.pay_bind_card_hint), new CtripDialogHandleEvent() {
								@Override
								public void callBack() {
									ArrayList<Integer> insertSteps = new ArrayList<>();
									insertSteps.add(1001);
									insertSteps.add(1003);
									stepsManager.insertSteps(insertSteps);
								}
							}, new CtripDialogHandleEvent() {
								@Override
								public void callBack() {
									finish();
								}
							});
				} else {//不可以绑卡
					mFastPayDialogManager.showFastPayExceptionDialog(getSupportFragmentManager(), 1,
							getString(R.string.pay_fast_pay_server_error), getString(R.string.pay_determine));
				}
			} else {
				// 提示用户更换支付方式
				PayUtil.showErrorInfo(FastPayActivity.this, StringUtil.isEmpty(errorInfo) ? getString(R.string.pay_change_pay_way_please) : errorInfo,
						getString(R.string.pay_submit_fail_ok), "MiniPayErrorDialog", new CtripDialogHandleEvent() {
							@Override
							public void callBack() {
								fastPayShowViewByBindCard();
							}
						});
			}
		}

	};

	/**
	 * Receives the result of the fingerprint prompt. Success submits with the fingerprint bit set.
	 * A failed match, a timeout or a request for the password dialog clears the fingerprint data
	 * and falls back to password verification. Any other cancel cancels the payment.
	 */
	private FingerPassUtil.FingerIdentifyListener fingerIdentifyListener = new FingerPassUtil.FingerIdentifyListener() {

		@Override
		public void onIdentifySuccess(int resultCode) {
			// This Handler has no Looper argument, so it binds to the looper of the thread that
			// calls onIdentifySuccess. Any message FingerInfoControl sends to it triggers the
			// submit.
			Handler readFingerInfoHandler = new Handler() {
				@Override
				public void handleMessage(final Message msg) {
					super.handleMessage(msg);
					mCacheBean.payExtend = mCacheBean.payExtend | 0x04;
					submitFastPay();
				}
			};
			FingerInfoControl.setFingerPayInfo(mCacheBean.touchPayInfo, FingerSecurityUtil.getEncodedToken(mCacheBean.payToken), readFingerInfoHandler);
		}

		@Override
		public void onIdentifyFail(int resultCode) {
			PayUtil.showErrorInfo(null, FastPayActivity.this, "", "无法验证指纹，请使用支付密码完成支付", "确认", false, false, FastPayActivity.class.getName(), new CtripDialogHandleEvent() {

				@Override
				public void callBack() {
					// Fingerprint data is cleared and willUseFingerPay is turned off before
					// verification restarts, so the restart shows the password path.
					FingerInfoControl.cleanFingerPayInfo(mCacheBean);
					mCacheBean.willUseFingerPay = false;
					mFastPayDialogManager.startPayVerify(FastPayActivity.this, mCacheBean.willUseFingerPay, true);
				}
			});
		}

		@Override
		public void onIdentifyCancel(int resultCode) {
			// Only a timeout falls back to the password. Any other cancel result cancels the whole
			// payment through the dialog manager.
			if (resultCode == FingerPassUtil.TIMEOUT) {
				FingerInfoControl.cleanFingerPayInfo(mCacheBean);
				mCacheBean.willUseFingerPay = false;
				mFastPayDialogManager.startPayVerify(FastPayActivity.this, mCacheBean.willUseFingerPay, true);
			} else {
				mFastPayDialogManager.cancelFastPay(FastPayActivity.this, mCacheBean);
			}
		}

		@Override
		public void onCallPasswordOrFingerDialog() {
			FingerInfoControl.cleanFingerPayInfo(mCacheBean);
			mCacheBean.willUseFingerPay = false;
			mFastPayDialogManager.startPayVerify(FastPayActivity.this, mCacheBean.willUseFingerPay, true);
		}
	};

	/**
	 * Rebuilds the submit model on every call, including resubmits after risk control. On success,
	 * an AlipayQuick payment by a non-real-name member whose device supports time-difference auth
	 * first goes through an auth dialog that reports back through callBu. Any other success
	 * reports the result at once. On failure the branch on fastPayResult decides between dialogs,
	 * re-verification, risk control, signing again, or reporting failure.
	 */
	private void fastPaySubmitService(final FastPayCacheBean cacheBean) {

		mCacheBean.orderSubmitPaymentModel = getOrderSubmitModel();
		showServiceProgress();
		SenderResultModel resultModel = CtripPaymentSender.getInstance().sendFastPaySubmit(cacheBean);
		CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
				resultModel);
		builder.setbIsCancleable(false).setbIsShowErrorInfo(true).setJumpFirst(false)
				.setbShowCover(false);

		CtripServerInterfaceNormal serverInterface = new CtripServerInterfaceNormal() {

			@Override
			public void bussinessSuccess(String token, ResponseModel responseModel,
										 boolean isJumpFirst) {
				removeServiceProgress();
				if ("AlipayQuick".equalsIgnoreCase(mCacheBean.selectedPayInfo.selectedThird.brandId)
						&& !CtripLoginManager.isNonMemberLogin()
						&& null != mCacheBean
						&& !mCacheBean.isRealName
						&& PayUtil.isSupportTimeDifferenceAuth()) {
					PayAuthDialog payAuthDialog = new PayAuthDialog(FastPayActivity.this);
					payAuthDialog.initAliPayAuthView(1);
					PayAuthPresenter authUtil = new PayAuthPresenter(1, FastPayActivity.this, payAuthDialog, mCacheBean, FastPayActivity.this);
					authUtil.showAuthDialog();
				} else {
					callBuWithFastPay();
				}
			}

			@Override
			public void bussinessFail(String token, ResponseModel responseModel,
									  boolean isJumpFirst) {
				removeServiceProgress();
				errorInfo = responseModel.getErrorInfo();
				// Fingerprint data from this attempt is discarded before branching.
				// blockProcessWithRiskCtrl sets it again if fingerprint is still in use.
				if ((mCacheBean.payExtend & 0x04) == 0x04) {
					mCacheBean.payExtend = mCacheBean.payExtend - 0x04;
					FingerInfoControl.cleanFingerPayInfo(mCacheBean);
				}
				// A non-zero saved value means fastPayOpenThirdPayWithHold switched the pay type.
				// It is restored here so that the failure does not leave the third-party selection
				// in place.
				if (mPayETypeBeforeOpenWithHold != 0) {
					cacheBean.selectedPayInfo.payEType = mPayETypeBeforeOpenWithHold;
					cacheBean.selectedPayInfo.selectedThird = mThirdPayBeforeOpenWithHold;
					mPayETypeBeforeOpenWithHold = 0;
					mThirdPayBeforeOpenWithHold = null;
				}
				switch (mCacheBean.fastPayResult) {
					// 密码已被锁定
					case 0x02:
						PayUtil.showExcute(FastPayActivity.this, errorInfo,
								getResources().getString(R.string.pay_str_reset_password),
								getResources().getString(R.string.cancel),
								"PAY_PASSWORD_LOCKED", new CtripDialogHandleEvent() {

									@Override
									public void callBack() {
										mFastPayDialogManager.forgetPassword(FastPayActivity.this);
									}
								},
								new CtripDialogHandleEvent() {

									@Override
									public void callBack() {
										finish();
									}
								});
						break;
					// 密码错误
					case 0x03:
						MiniPayErrorUtil.showPasswordErrorDialog(FastPayActivity.this,
								errorInfo, new CtripDialogHandleEvent() {

									@Override
									public void callBack() {
										mFastPayDialogManager.forgetPassword(FastPayActivity.this);
									}
								}, new CtripDialogHandleEvent() {

									@Override
									public void callBack() {
										// View type 100 is also what updateDialogManagerViewType
										// picks when fingerprint is off and the pay type is not 4.
										mFastPayDialogManager.setFastPayDialogViewType(100);
										mFastPayDialogManager.showFastPayDialog(getSupportFragmentManager());
									}
								});
						break;
					case 0x08:
					case 0x04:
						PayUtil.showErrorInfo(FastPayActivity.this, errorInfo, getString(R.string.btn_confirm),
								"MiniPayErrorDialog", new CtripDialogHandleEvent() {

									@Override
									public void callBack() {
										JSONObject outObj = new JSONObject();
										String outJsonString = null;
										try {
											outObj.put("operatecode", inputPasswordAndCommitPayStep.operateCode);
											// Result 0 lets postProcess take its default branch
											// and close the activity.
											inputPasswordAndCommitPayStep.setStatus(0x00);
											outObj.put("resultcode", 0x00);
											outJsonString = outObj.toString();
										} catch (JSONException e) {
											e.printStackTrace();
											outJsonString = "{\"errormessage\": \"JSONException\"}";
										} finally {
											inputPasswordAndCommitPayStep.handleResult(outJsonString);
										}
									}
								});
						break;
					case 0x05:
						PayUtil.showErrorInfo(FastPayActivity.this, errorInfo, getString(R.string.btn_confirm),
								"MiniPayErrorDialog", new CtripDialogHandleEvent() {
									@Override
									public void callBack() {
										// Status 2115 makes postProcess reload the 11003 step
										// list.
										inputPasswordAndCommitPayStep.setStatus(2115);
										inputPasswordAndCommitPayStep.handleResult(null);
									}
								});
						break;
					// 未设置支付密码
					case 0x06:
						MiniPayErrorUtil.showNotSettingPwdDialog(FastPayActivity.this, new CtripDialogHandleEvent() {

							@Override
							public void callBack() {
								PayJumpUtil.jumpToSetTradingPasswordPage(FastPayActivity.this);
								finish();
							}
						}, new CtripDialogHandleEvent() {

							@Override
							public void callBack() {
								finish();
							}
						});
						break;
					case 0x09:
						PayUtil.showErrorInfo(FastPayActivity.this, errorInfo, getString(R.string.btn_confirm),
								"MiniPayErrorDialog", new CtripDialogHandleEvent() {

									@Override
									public void callBack() {
										// Fingerprint data is dropped so that the reopened dialog
										// (type 100) works without it.
										FingerInfoControl.cleanFingerPayInfo(mCacheBean);
										mFastPayDialogManager.setFastPayDialogViewType(100);
										mFastPayDialogManager.showFastPayDialog(getSupportFragmentManager());
									}
								});
						break;
					// 余额扣除失败
					case 0x0c:
						MiniPayErrorUtil.showDeductFailedDialog(FastPayActivity.this, errorInfo,
								new CtripDialogHandleEvent() {

									@Override
									public void callBack() {
										// Confirm slides in the change-card dialog with animation
										// id 1002. Cancel shows the payment dialog again.
										FastPayChangeCardDialog fastPayChangeCardDialog = FastPayChangeCardDialog.newInstance(mFastPayDialogManager, mCacheBean, mOnFastPayOperateListener);
										fastPayChangeCardDialog.setIsFromFastPay(false);
										FastPayAnimationUtil.dialogInWithAnimation(
												getSupportFragmentManager(),
												fastPayChangeCardDialog,
												"FastPayChangeCardDialog",
												new DialogAnimationInfo(
														1002,
														true));
									}
								}, new CtripDialogHandleEvent() {

									@Override
									public void callBack() {
										mFastPayDialogManager.showFastPayDialog(getSupportFragmentManager());
									}
								});
						break;
					// 风控验证
					case 0x10:
						blockProcessWithRiskCtrl();
						break;
					case 0x11:
						PayUtil.showErrorInfo(FastPayActivity.this, errorInfo, getString(R.string.btn_confirm),
								"MiniPayErrorDialog", new CtripDialogHandleEvent() {

									@Override
									public void callBack() {
										blockProcessWithRiskCtrl();
									}
								});
						break;
					// 微信免密支付失败，需要重新签约微信
					case 0x12:
						// 对应于"WechatQuick"的签约状态置为false
						mCacheBean.weChatSigned = false;
						// Statuses 2117 and 2119, together with the jump flag, tell onResume to
						// check the WechatQuick or AlipayQuick signing once the user comes back
						// from the signing app.
						stepsManager.getCurrentStepInstance().setStatus(2117);
						stepsManager.isJumpToOtherPage = true;
						PayUtil.openWeChatWithHold(mCacheBean.thirdPaySignature, QUERY_SIGN_STATUS_AFTER, null);
						break;
					// 支付宝免密支付失败，需要重新签约支付宝
					case 0x13:
						// 对应于"AlipayQuick"的签约状态置为false
						mCacheBean.aliPaySigned = false;
						stepsManager.getCurrentStepInstance().setStatus(2119);
						stepsManager.isJumpToOtherPage = true;
						PayUtil.openAliPayWithHold(FastPayActivity.this, mCacheBean.thirdPaySignature, QUERY_SIGN_STATUS_AFTER, null);
						break;

					default:
						// Codes below 100 keep the user in the flow and return to the original
						// dialog. Codes of 100 or more report result 1 with errorInfo and end the
						// activity. Example: 42 shows an error dialog, while 150 sends a failure
						// JSON.
						if (mCacheBean.fastPayResult < 100) {
							PayUtil.showErrorInfo(FastPayActivity.this, responseModel.getErrorInfo(), getString(R.string.btn_confirm),
									"MiniPayErrorDialog", new CtripDialogHandleEvent() {

										@Override
										public void callBack() {
											mFastPayDialogManager.backToOriginalDialog(FastPayActivity.this, getSupportFragmentManager(), mCacheBean.viewTag);
										}
							});
						} else {
							// 快速支付失败，返回错误信息
							JSONObject outObj = new JSONObject();
							String outJsonString = null;
							try {
								outObj.put("operatecode", inputPasswordAndCommitPayStep.operateCode);
								inputPasswordAndCommitPayStep.setStatus(0x01);
								outObj.put("errormessage", errorInfo);
								outObj.put("resultcode", 0x01);
								outJsonString = outObj.toString();
							} catch (JSONException e) {
								e.printStackTrace();
								outJsonString = "{\"errormessage\": \"JSONException\"}";
							} finally {
								inputPasswordAndCommitPayStep.handleResult(outJsonString);
							}
						}
						break;
				}
			}

		};

		CtripBussinessExchangeModel bussinessSendModel = builder.create();
		bussinessSendModel.addServerInterface(serverInterface);
		CtripServerManager.getTargetNow(bussinessSendModel, null, this);
	}

	/**
	 * Called by PayAuthPresenter once the auth dialog from the success path is done, and finishes
	 * with the same success report.
	 */
	@Override
	public void callBu() {
		callBuWithFastPay();
	}

	/**
	 * Reports success (status and result 0) with the order fields from the submit model that
	 * fastPaySubmitService built. "intime" is added only when fastPayResult is 13. handleResult
	 * sits in finally, so a fallback JSON is still delivered if building the object fails.
	 */
	private void callBuWithFastPay() {
		JSONObject outObj = new JSONObject();
		String outJsonString = null;
		try {
			outObj.put("operatecode", inputPasswordAndCommitPayStep.operateCode);
			inputPasswordAndCommitPayStep.setStatus(0x00);
			outObj.put("resultcode", 0x00);
			if (mCacheBean.fastPayResult == 13) {// 此种情况下intime设置为2
				outObj.put("intime", "2");
			}
			// 返回billNo
			outObj.put("billNo", mCacheBean.orderSubmitPaymentModel.billNO);
			// isNotNeedDelivery：用来表示使用现金支付时（快速支付），选取哪种礼品方式（true：不要礼品，快递；false：邮寄礼品，快递）
			outObj.put("isNotNeedDelivery", mCacheBean.orderSubmitPaymentModel.isNotNeedDelivery);
			outObj.put("orderid", mCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID);
			outObj.put("isUseTravelMoney", mCacheBean.orderSubmitPaymentModel.isUseTravelMoney);
			outJsonString = outObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			outJsonString = "{\"errormessage\": \"JSONException\"}";
		} finally {
			inputPasswordAndCommitPayStep.handleResult(outJsonString);
		}
	}

	/**
	 * The submit failure handler has already cleared the fingerprint bit and data, so both are set
	 * again here when fingerprint is in use. After the risk-control step, the returned subtype, if
	 * any, is stored under its pay type and the payment is submitted again. The map and info
	 * object are created on first use.
	 */
	private void blockProcessWithRiskCtrl() {
		if (mCacheBean.willUseFingerPay) {
			mCacheBean.payExtend = mCacheBean.payExtend | 0x04;
			FingerInfoControl.setFingerPayInfo(mCacheBean.touchPayInfo, FingerSecurityUtil.getEncodedToken(mCacheBean.payToken), null);
		}
		RiskCtrlProcProxy.excuteRiskCtrlProcessForFastPay(this, new IExcuteBlockProcess() {
			@Override
			public void excuteBlockProcess(RiskSubtypeInfo riskSubInfo) {
				if (riskSubInfo != null) {
					if (mCacheBean.riskCtrlInfo == null) {
						mCacheBean.riskCtrlInfo = new RiskControlInfo();
					}
					if (mCacheBean.riskCtrlInfo.riskTypeInfoMap == null) {
						mCacheBean.riskCtrlInfo.riskTypeInfoMap = new HashMap<>();
					}
					mCacheBean.riskCtrlInfo.riskTypeInfoMap.put(riskSubInfo.risk_PayType, riskSubInfo);
				}
				// A null subtype still resubmits, just without adding anything to riskTypeInfoMap.
				fastPaySubmitService(mCacheBean);
			}

			// 存在场景：若从页内风控的点击返回按钮，表示此过程已终结，所以要重置seqId,且返回上一界面
			@Override
			public void backFromRiskCtrl() {
				mCacheBean.seqId = "";
				mFastPayDialogManager.backToOriginalDialog(FastPayActivity.this, getSupportFragmentManager(), mCacheBean.viewTag);
			}
		}, mCacheBean, 5);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Steps are built only when the cache bean exists, so a missing manager means there is no
		// flow to resume; the jump flag keeps an ordinary resume from touching the flow.
		if (stepsManager == null) {
			return;
		}
		PayStep currentStep = stepsManager.getCurrentStepInstance();
		if (currentStep == null || !stepsManager.isJumpToOtherPage) {
			return;
		}
		// The flag is cleared before the switch so that a later resume does not handle the same
		// return twice. When onNewIntent has already handled a returned BindToPayModel it clears
		// the flag itself, so this switch runs only for returns that brought no such model.
		stepsManager.isJumpToOtherPage = false;
		switch (stepsManager.getCurrentStepInstance().status) {
			// 设置支付密码返回
			case 2105:
				// The user is back from the set-password page. All pending steps are dropped and
				// the 11003 list restarts the flow.
				stepsManager.clearAllFastPaySteps();
				stepsManager.insertSteps(stepsManager.getStepList(11003));
				stepsManager.getCurrentStepInstance().finishStep();
				break;
			// 绑卡返回
			case 2112:
				// For operate code 11002, returning from bind card reports result 1 through the
				// bind-card step. For 11003 the step list is appended. Other codes leave the flow
				// as it is.
				if (mFastPaymentBusinessModel.operateCode == 11002) {
					goWalletAndBindCardCancelOperate(0x01);
				} else if(mFastPaymentBusinessModel.operateCode == 11003) {
					stepsManager.insertSteps(stepsManager.getStepList(11003));
					stepsManager.getCurrentStepInstance().finishStep();
				}
				break;

			// 钱包设置返回
			case 2116:
				stepsManager.insertSteps(stepsManager.getStepList(11003));
				stepsManager.getCurrentStepInstance().finishStep();
				break;
			case 2114:

				mFastPayDialogManager.showFastPayDialog(getSupportFragmentManager());
				break;
			case 2119:
				// Android calls onNewIntent before onResume, so aliPayUri already holds the
				// returned data here. A non-empty agreement_no with status NORMAL counts as signed
				// without a server query. Any other URI, or none, asks the server.
				if (aliPayUri != null && !TextUtils.isEmpty(aliPayUri.getQueryParameter("agreement_no"))
						 && "NORMAL".equalsIgnoreCase(aliPayUri.getQueryParameter("status"))) {
					mCacheBean.aliPaySigned = true;
					selectThirdPaySingedOperate("AlipayQuick", mCacheBean.viewTag, QUERY_SIGN_STATUS_AFTER);
				} else {
					queryThirdPayStatus(mCacheBean, "AlipayQuick", mCacheBean.viewTag, QUERY_SIGN_STATUS_AFTER);
				}

				break;
			case 2117:
				queryThirdPayStatus(mCacheBean, "WechatQuick", mCacheBean.viewTag, QUERY_SIGN_STATUS_AFTER);
				break;
			default:
				// Any status not listed here closes the activity.
				finish();
				break;
		}

	}

	/**
	 * 获取绑卡状态
	 */
	private void getBindCardStatus(final FastPayCacheBean cacheBean, final PayStep payStep) {
		// Shows progress and first resets the card, WechatQuick, AlipayQuick and take-spend
		// availability flags, so a failed request cannot leave values from an earlier query. The
		// success path ends with status 0, or 2104 when nothing is usable. The failure path maps
		// bindPayResult to a status for postProcess.
		showServiceProgress();
		cacheBean.cardBinded = false;
		cacheBean.weChatCanUse = false;
		cacheBean.aliPayCanUse = false;
		cacheBean.takeSpendCanUse = false;

		// Under operate code 11003 the existing pre-select model is kept. For every other code a
		// new one is created before the query.
		if(mFastPaymentBusinessModel.operateCode != 11003){//新建预下单选择支付信息对象
			mCacheBean.preSelectViewModel = new PreSelectViewModel();
		}
		SenderResultModel resultModel = CtripPaymentSender.getInstance().sendGetBindPayListSearch(cacheBean, false);
		
		String processMsg = getString(R.string.commintting_room);
		
		CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel);
		builder.setJumpFirst(false).setbIsCancleable(false).setbShowCover(false)
			   .setbIsShowErrorInfo(true).setProcessText(processMsg);
		CtripServerInterfaceNormal serverInterface = new CtripServerInterfaceNormal() {

			@Override
			public void bussinessSuccess(String token, ResponseModel responseModel,
										 boolean isJumpFirst) {
				JSONObject outObj = new JSONObject();
				String outJsonString = null;
				cacheBean.onlyUseThirdPay = false;
				try {
					removeServiceProgress();
					outObj.put("operatecode", payStep.operateCode);
					// 未绑卡且更多支付方式不可用
					if (cacheBean.bankCardInfo.bindCardList.size() <= 0
							&& !FastPayOperateUtil.isThirdPayWayCanUse(mCacheBean)) {
						errorInfo = getString(R.string.pay_fast_pay_card_bind_but_unavailable);
						payStep.setStatus(2104);
					} else {// 结束获取绑卡状态这一步
						if (cacheBean.bankCardInfo.bindCardList.size() > 0) {
							cacheBean.cardBinded = true;
						}
						payStep.setStatus(0);
					}
					outObj.put("resultcode", 0x00);
					outJsonString = outObj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
					outJsonString = "{\"errormessage\": \"JSONException\"}";
				} finally {
					// handleResult runs in finally, so the step always continues, even when
					// building the JSON throws.
					payStep.handleResult(outJsonString);
				}
			}

			@Override
			public void bussinessFail(String token, ResponseModel responseModel,
									  boolean isJumpFirst) {
				removeServiceProgress();
				errorInfo = responseModel.getErrorInfo();

				JSONObject outObj = new JSONObject();
				String outJsonString = null;
				try {
					outObj.put("operatecode", payStep.operateCode);
					// Example: CARD_NOT_BINDED with a usable third-party way gives status 0 and
					// the flow goes on. Without one it gives 1, which the bind-card prompt in step
					// 1000 handles. ACCOUNT_FROZEN and the default branch pass a null payload.
					switch (mCacheBean.bindPayResult) {
						case ACCOUNT_FROZEN:// 账户冻结
							payStep.setStatus(2103);
							outJsonString = null;
							break;
						case CARD_NOT_BINDED:// 未绑卡
							// 绑卡数量为空时，可能存在只使用了更多支付方式，所以要进入此判断
							if (FastPayOperateUtil.isThirdPayWayCanUse(mCacheBean)) {
								// 可使用更多支付方式，显示others
								payStep.setStatus(0);
								outObj.put("resultcode", 0x00);
							} else {
								// 需要绑定银行卡
								payStep.setStatus(1);
								outObj.put("resultcode", 0x01);
							}
							outJsonString = outObj.toString();
							break;
						case CARD_BINDED_BUT_NOT_AVAILABLE:// 绑定的银行卡不可用
							if (FastPayOperateUtil.isThirdPayWayCanUse(mCacheBean)) {
								payStep.setStatus(0);
								outObj.put("resultcode", 0x00);

							} else {// 更多支付方式也不可用
								payStep.setStatus(2104);
								outObj.put("resultcode", 0x01);
							}
							outJsonString = outObj.toString();
							break;

						case NO_AVAILABLE_PAYMENT_METHODS:// 无可用支付方式
							payStep.setStatus(2118);
							outObj.put("resultcode", 0x00);
							outJsonString = outObj.toString();
							break;
						case ONLY_SUPPORT_THIRD_PAY:// 只支持更多支付方式
							if (FastPayOperateUtil.isThirdPayWayCanUse(mCacheBean)) {
								payStep.setStatus(0);
							} else {
								payStep.setStatus(2118);
							}
							outObj.put("resultcode", 0x00);
							outJsonString = outObj.toString();
							break;
						case PRE_SELECT_EXCEPTION:// 预选支付方式异常
							if (!mCacheBean.cardBinded && !FastPayOperateUtil.isThirdPayWayCanUse(mCacheBean)) {
								if (FastPayOperateUtil.isSupportBindBankCard(mCacheBean)) {//可以绑卡
									payStep.setStatus(1);
									outObj.put("resultcode", 0x01);
								} else {//不可以绑卡
									payStep.setStatus(2118);
									outObj.put("resultcode", 0x01);
								}
							} else {// 有可用支付方式，按预选支付方式处理
								// Rewriting bindPayResult makes the run of step 1002 go through
								// the pre-select presenter, with the default pay type reset to 0.
								mCacheBean.bindPayResult = PRE_SELECT_PAY_WAY;
								mCacheBean.preSelectViewModel.defaultPayType = 0;
								payStep.setStatus(0);
								outObj.put("resultcode", 0x00);
							}
							outJsonString = outObj.toString();
							break;
						case PRE_SELECT_PAY_WAY:
							// Clears any error text so that later dialogs do not show it.
							errorInfo = "";
							payStep.setStatus(0);
							outObj.put("resultcode", 0x00);
							outJsonString = outObj.toString();
							break;
						default:// 快捷支付系统错误
							payStep.setStatus(2106);
							outJsonString = null;
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					outJsonString = "{\"errormessage\": \"JSONException\"}";
				} finally {
					payStep.handleResult(outJsonString);
				}
			}
		};

		builder.addServerInterface(serverInterface);
		CtripServerManager.getTargetNow(builder.create(), null, this);
	}

	/**
	 * Checks whether brandId is signed. On success, a signed brand is selected. An unsigned brand
	 * either starts withhold signing (BEFORE, after recording viewTag) or shows the open-third
	 * dialog (AFTER). On failure, retry calls this again with the same arguments and cancel closes
	 * the activity.
	 */
	private void queryThirdPayStatus(final FastPayCacheBean cacheBean, final String brandId, final String viewTag, final int queryStep) {
		showServiceProgress();
		SenderResultModel resultModel = CtripPaymentSender.getInstance().sendQueryThirdPayStatus(cacheBean, brandId);

		String processMsg = getString(R.string.commintting_room);

		CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
				resultModel);
		builder.setbIsCancleable(false).setbIsShowErrorInfo(true).setJumpFirst(false)
				.setbShowCover(false);

		CtripServerInterfaceNormal serverInterface = new CtripServerInterfaceNormal() {

			@Override
			public void bussinessSuccess(String token, ResponseModel responseModel,
										 boolean isJumpFirst) {
				removeServiceProgress();
				if ((cacheBean.weChatSigned && "WechatQuick".equalsIgnoreCase(brandId))
						|| (cacheBean.aliPaySigned && "AlipayQuick".equalsIgnoreCase(brandId))) {
					selectThirdPaySingedOperate(brandId, viewTag, queryStep);
				} else if (queryStep == QUERY_SIGN_STATUS_BEFORE) {
					// 若未签约，发起一个唤起免密的请求，唤起客户端拉起签约页面签约
					cacheBean.viewTag = viewTag;
					mOnFastPayOperateListener.fastPayOpenThirdPayWithHold(mCacheBean, brandId);
				} else if (queryStep == QUERY_SIGN_STATUS_AFTER) {
					// 签约返回后仍未签约，显示开通提示
					mFastPayDialogManager.showOpenThirdOperateDialog(getSupportFragmentManager(), brandId,
							QUERY_SIGN_STATUS_AFTER);
				}
			}

			@Override
			public void bussinessFail(String token, ResponseModel responseModel,
									  boolean isJumpFirst) {
				removeServiceProgress();
				// This local errorInfo hides the field, so the shared errorInfo is not updated by
				// this failure.
				String errorInfo = responseModel.getErrorInfo();
				MiniPayErrorUtil.queryThirdPayFailedDialog(FastPayActivity.this, errorInfo, new CtripDialogHandleEvent() {
					@Override
					public void callBack() {
						queryThirdPayStatus(cacheBean, brandId, viewTag, queryStep);
					}
				}, new CtripDialogHandleEvent() {
					@Override
					public void callBack() {
						finish();
					}
				});
			}

		};

		// These builder options are set a second time, now adding the progress text and the
		// listener, before the request is sent.
		builder.setJumpFirst(false).setbIsCancleable(false).setbShowCover(false)
				.setbIsShowErrorInfo(true).setProcessText(processMsg)
				.addServerInterface(serverInterface);

		CtripServerManager.getTargetNow(builder.create(), null, this);
	}

	/*
	 * 第三方支付（微信/支付宝）或融资签约后，设置选中的支付方式，并按来源面板继续处理
	 */
	private void selectThirdPaySingedOperate(String brandId, String viewTag, int queryStep) {
		// Maps the brand to a selection: WechatQuick gives selectPayType 4, AlipayQuick 8 and
		// LoanPay 16. The first two use payEType 4, while LoanPay uses 128 and copies the finance
		// model into the selection. The flow then continues by the panel it came from. viewTag
		// must be non-null, because a switch on a null String throws NullPointerException. An
		// unknown tag changes only the selection.
		if ("WechatQuick".equalsIgnoreCase(brandId)) {
			mCacheBean.selectedPayInfo.selectPayType = 4;
			FastPayOperateUtil.updatePayEType(mCacheBean, 4);
			FastPayOperateUtil.setCurrentThirdPayModel(mCacheBean, brandId);
		} else if ("AlipayQuick".equalsIgnoreCase(brandId)) {
			mCacheBean.selectedPayInfo.selectPayType = 8;
			FastPayOperateUtil.updatePayEType(mCacheBean, 4);
			FastPayOperateUtil.setCurrentThirdPayModel(mCacheBean, brandId);
		} else if ("LoanPay".equalsIgnoreCase(brandId)) {
			mCacheBean.selectedPayInfo.selectPayType = 16;
			FastPayOperateUtil.updatePayEType(mCacheBean, 128);
			mCacheBean.selectedPayInfo.financeExtendPayWayInformationModel = mCacheBean.financeExtendPayWayInformationModel;
		}
		switch (viewTag) {
			case "FastPayDialog":
				handleFastPayDialogViewType(viewTag, queryStep);
				break;
			case "FastPayTypeListDialog":
				handleFastPayTypeListViewType(brandId, viewTag);
				break;
			case "FastPayChangeCardDialog":
				handleFastPayChangeCardDialogViewType(brandId, viewTag);
				break;
			case "BU_DIALOG_TAG":
				handleFromBUViewType(brandId, viewTag);
				break;
			default:
				break;
		}
	}

	/**
	 * 从业务方面板过来的处理
	 * **/
	private void handleFromBUViewType(String brandId, String viewTag) {
		// brandId must be non-null here, since equalsIgnoreCase is called on it.
		if (brandId.equalsIgnoreCase("LoanPay")) {
			handleTakeSpandViewType(viewTag);
		} else{
			mFastPayDialogManager.changeCardDialogToFastPayDialogInitViewType();
			mFastPayDialogManager.showFastPayDialog(getSupportFragmentManager());
		}
	}

	/**
	 * Picks 102 for pay type 4. Otherwise it picks 101 when fingerprint is in use and 100 when
	 * not. handleFastPayDialogViewType treats 101 as the fingerprint view.
	 */
	private void updateDialogManagerViewType() {
		if (mCacheBean.selectedPayInfo.payEType == 4) {
			mFastPayDialogManager.setFastPayDialogViewType(102);
		} else {
			if (mCacheBean.willUseFingerPay) {
				mFastPayDialogManager.setFastPayDialogViewType(101);
			} else {
				mFastPayDialogManager.setFastPayDialogViewType(100);
			}
		}
	}

	/**
	 * 从快速支付面板过来的处理
	 * 
	 * @param viewTag
	 *            标记从哪个面板过来
	 * @param queryStep
	 *            对应第一次查询前和查询成功后信息
	 */
	private void handleFastPayDialogViewType(String viewTag, int queryStep) {
		// Example: from the password dialog (type 100), choosing an already signed brand with
		// BEFORE submits at once. After returning from signing (AFTER), the dialog is shown again
		// instead. From the fingerprint view (101), BEFORE reopens the fingerprint prompt.
		mCacheBean.viewTag = viewTag;
		if (mFastPayDialogManager.getFastPayDialogViewType() == 101) {
			if (queryStep == QUERY_SIGN_STATUS_BEFORE) {
				mFastPayDialogManager.showFingerPayView(this, mCacheBean, fingerIdentifyListener, getSupportFragmentManager());
			} else if (queryStep == QUERY_SIGN_STATUS_AFTER) {
				mFastPayDialogManager.showFastPayDialog(getSupportFragmentManager());
			}
		} else {
			if (queryStep == QUERY_SIGN_STATUS_BEFORE) {
				CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "FastPayDialog");
				fastPaySubmitService(mCacheBean);
			} else if (queryStep == QUERY_SIGN_STATUS_AFTER) {
				mFastPayDialogManager.showFastPayDialog(getSupportFragmentManager());
			}
		}
	}

	/**
	 * 从支付方式列表面板FastPayTypeListDialog过来的处理
	 */
	private void handleFastPayTypeListViewType(String brandId, String viewTag) {
		// The view type is updated first, so the payment dialog shown next matches the new pay
		// type.
		updateDialogManagerViewType();
		// 融资特殊处理
		if ("LoanPay".equalsIgnoreCase(brandId)) {
			handleTakeSpandViewType(viewTag);
		} else {
			mFastPayDialogManager.goNextFragment(this, getSupportFragmentManager(), "FastPayDialog", "FastPayTypeListDialog");
		}
	}

	/**
	 * 针对于融资操作的相关流程处理
	 */
	private void handleTakeSpandViewType(String viewTag) {
		// The flag makes submitFastPay rebuild the take-spend data. It also stays set for later
		// submits.
		mCacheBean.takeSpandInfoModel.isUseTakeSpend = true;
		switch (viewTag) {
			case "FastPayChangeCardDialog":
				mFastPayDialogManager.onCardChange(this, getSupportFragmentManager(), mCacheBean.selectedPayInfo);
				break;
			case "FastPayTypeListDialog":
				mFastPayDialogManager.goNextFragment(this, getSupportFragmentManager(), "FastPayDialog", "FastPayTypeListDialog");
				break;
			case "BU_DIALOG_TAG":
				mFastPayDialogManager.setFastPayDialogViewType(102);
				mFastPayDialogManager.changeCardDialogToFastPayDialogInitViewType();
				mFastPayDialogManager.showFastPayDialog(getSupportFragmentManager());
				break;
			default:
				break;
		}
	}

	private void handleFastPayChangeCardDialogViewType(String brandId, String viewTag) {
		// 融资操作特殊处理
		if ("LoanPay".equalsIgnoreCase(brandId)) {
			handleTakeSpandViewType(viewTag);
		} else {
			mFastPayDialogManager.onCardChange(this, getSupportFragmentManager(), mCacheBean.selectedPayInfo);
		}
	}

	/**
	 * 处理从钱包页面返回的结果，scene为0或1
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// Acts only on a returned model while the jump flag is raised. Scene 0 sends result 0 to
		// the bind-card step, whose postProcess restarts the 11003 list. Scene 1 sends result 1
		// under 11002. Under other codes it ends goWalletAndSetStep, after first clearing the
		// current steps for 11003.
		super.onNewIntent(intent);
		bindToPayModel = (BindToPayModel)intent.getSerializableExtra(EXTRA_BIND_TO_PAY_MODEL);
		if (bindToPayModel != null && stepsManager.isJumpToOtherPage) {
			stepsManager.isJumpToOtherPage = false;
			mCacheBean.bindToPayModel  = bindToPayModel;
			if (bindToPayModel.scene == 0) {
				if (mFastPaymentBusinessModel.operateCode == 11003) {
					mNeedPassword = false;
				} else {
					mNeedPassword = true;
				}
				goWalletAndBindCardCancelOperate(0x00);
			} else if (bindToPayModel.scene == 1) {
				if (mFastPaymentBusinessModel.operateCode == 11002) {
					goWalletAndBindCardCancelOperate(0x01);
				} else {
					if (mFastPaymentBusinessModel.operateCode == 11003) {
						stepsManager.clearCurrentSteps();
					}
					goWalletAndSetStep.handleResult(null);
				}
			}
		}
		// Stored on every new intent, even when it is null, so onResume's 2119 check always sees
		// the latest return.
		aliPayUri = intent.getData();
	}

	/**
	 * The argument becomes both the step status and the resultcode in the JSON, and is 0 or 1 at
	 * each call here. The bind-card step's postProcess then treats 1 as "offer binding again" and
	 * any other value as "restart with the 11003 list".
	 */
	private void goWalletAndBindCardCancelOperate(int operateCode) {
		goWalletAndBindCardStep.setStatus(operateCode);
		JSONObject outObj = new JSONObject();
		String outJsonString = null;
		try {
			outObj.put("operatecode", goWalletAndBindCardStep.operateCode);
			outObj.put("resultcode", operateCode);
			outJsonString = outObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			outJsonString = "{\"errormessage\": \"JSONException\"}";
		} finally {
			goWalletAndBindCardStep.handleResult(outJsonString);
		}
	}

	/**
	 * 返回键：优先交给当前显示的Fragment处理，否则以取消结果结束支付步骤
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode && getSupportFragmentManager() != null) {
			List<Fragment> fragments = CtripFragmentExchangeController.getAllFragments(this);
			// 当已有Fragment在显示，交由Fragment处理
			if (fragments != null && fragments.size() > 0) {
				// Only the last fragment in the list is checked. It takes the back key when it
				// implements IOnKeyBackEvent and is resumed and visible. If it does not consume
				// the event, a new back event is passed to the default handling. Either way the
				// method returns true here.
				Fragment stackPopFragment = fragments.get(fragments.size() - 1);
				if (stackPopFragment instanceof IOnKeyBackEvent && stackPopFragment.isResumed() && stackPopFragment.isVisible()) {
					if (!((IOnKeyBackEvent)stackPopFragment).consumeKeyBackEvent()) {
						super.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					}
					return true;
				}
			}
			JSONObject outObj = new JSONObject();
			String outJsonString = null;
			try {
				// With no fragment taking the back key, a cancel (result 2) is reported with the
				// order fields, and the key then still goes to the default handling below.
				inputPasswordAndCommitPayStep.setStatus(0x02);
				outObj.put("operatecode", inputPasswordAndCommitPayStep.operateCode);
				outObj.put("resultcode", 0x02);
				outObj.put("billNo", mCacheBean.orderSubmitPaymentModel.billNO);
				outObj.put("isNotNeedDelivery", mCacheBean.orderSubmitPaymentModel.isNotNeedDelivery);
				outObj.put("orderid", mCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID);
				outObj.put("isUseTravelMoney", mCacheBean.orderSubmitPaymentModel.isUseTravelMoney);
				outJsonString = outObj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				outJsonString = "{\"errormessage\": \"JSONException\"}";
			} finally {
				inputPasswordAndCommitPayStep.handleResult(outJsonString);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
