/*
 * Runs a two-step phone registration and binding screen: the user enters a phone number, requests
 * an SMS verification code, then submits the code with a new password. The click listener
 * validates input in a fixed order before either request. A code request starts a 60-second
 * `TimeCount` countdown on success. A submission first checks the code, then either offers to bind
 * an already-registered number or registers the account with the returned auth token. Login
 * completion arrives afterwards as a `GetMemberTaskEvent` on the event bus, and each dialog's
 * button clicks come back through the tag-based callbacks at the end of the class.
 */
package ctrip.android.login.view.thirdlogin.binder;

import ctrip.android.login.provider.LoginUserInfoViewModel;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.login.R;
import ctrip.android.login.businessBean.cachebean.AuthTokenCacheBean;
import ctrip.android.login.businessBean.cachebean.LoginCacheBean;
import ctrip.android.login.businessBean.cachebean.VerifyCodeCacheBean;
import ctrip.android.login.businessBean.enums.LoginEntranceEnum;
import ctrip.android.login.businessBean.enums.LoginWayEnum;
import ctrip.android.login.data.ThirdPary_SourceType;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.android.login.manager.LoginUtil;
import ctrip.android.login.manager.SceneType;
import ctrip.android.login.manager.SubTaskType;
import ctrip.android.login.manager.TaskType;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.android.personinfo.passenger.PersonUtil;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogExchangeModel.CtripDialogExchangeModelBuilder;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripBussinessExchangeModel.BussinessSendModelBuilder;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the dialog callback target for every dialog it shows, so each button click is routed by
 * the dialog's string tag; tags not matched in the three callbacks do nothing.
 */
public class WOPlusRegistBindActivity extends CtripBaseActivity implements CtripHandleDialogFragmentEvent, CtripSingleDialogFragmentCallBack {

	/**
	 * Tag of the single-button dialog shown after login completes; `onSingleBtnClick` matches it
	 * to finish the screen.
	 */
	private static final String DLG_LOGIN_SUCESS = "DLG_LOGIN_SUCESS";
	/**
	 * Tag of the two-button dialog shown when the checked number already has an account;
	 * `onPositiveBtnClick` and `onNegtiveBtnClick` both match it.
	 */
	private static final String DLG_ALLREADY_REGISTER = "DLG_ALLREADY_REGISTER";
	private static final int RESET_PSW = 101;
	private CtripTitleView mTitleView;
	/**
	 * Refreshed from the account field by `checkDateValid`; `sendGetVerifyCode` reads it rather
	 * than the field, so validation must run before each code request.
	 */
	private String mobilePhone = "";
	private Button registBindBtn;
	private CtripEditableInfoBar mAccountEditableInfoBar;
	private CtripEditableInfoBar mPasswordEditableInfoBar;
	private CtripEditableInfoBar mVerifyCodeEditableInfoBar;
	/**
	 * Shared singleton that both the code request and the code check fill in; the callbacks read
	 * its `result`, `uID` and `token` after the server replies.
	 */
	private VerifyCodeCacheBean vccachebean;
	private CtripTextView getVerifyCodeBtn;
	/**
	 * Counts codes rejected for their format by `checkVerifyCodeValid`; it is never reset in this
	 * class, and from 5 on it blocks submission and changes the limit message text.
	 */
	private int verifycount = 0;
	private BroadcastReceiver smsReceiver;
	private IntentFilter filter2;
	/**
	 * True while the resend countdown is ticking; the get-code click shows a wait dialog instead
	 * of sending while it is set.
	 */
	private boolean isCounting = false;
	private TimeCount timeCount;
	private CtripBaseDialogFragmentV2 loginLoadingDialig;
	private String strContent = "0000";
	/**
	 * Matches exactly six digits with no digit directly before or after, so "code 123456." matches
	 * but "1234567" does not.
	 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_base_wo_register_bind_layout);
		registBindView();
	}

	private void registBindView() {
		mTitleView = (CtripTitleView) findViewById(R.id.wo_regist_bind_title_view);
		mAccountEditableInfoBar = (CtripEditableInfoBar) findViewById(R.id.wo_regist_user_name_edInfoBar);
		mAccountEditableInfoBar.setOnFocusChangeListener(mOnFocusChangeListener);
		mAccountEditableInfoBar.setLabelWidth(DeviceInfoUtil.getPixelFromDip(90.0F));

		getVerifyCodeBtn = (CtripTextView) findViewById(R.id.wo_regist_get_verify_code);
		getVerifyCodeBtn.setOnClickListener(mOnClickListener);
		mVerifyCodeEditableInfoBar = (CtripEditableInfoBar) findViewById(R.id.wo_regist_verify_code_editable);
		mVerifyCodeEditableInfoBar.setLabelWidth(DeviceInfoUtil.getPixelFromDip(90.0F));

		mPasswordEditableInfoBar = (CtripEditableInfoBar) findViewById(R.id.regist_password_edInfoBar);
		mPasswordEditableInfoBar.setLabelWidth(DeviceInfoUtil.getPixelFromDip(90.0F));

		registBindBtn = (Button) findViewById(R.id.button_reg_update);
		registBindBtn.setOnClickListener(mOnClickListener);

		// Fills the title resource's placeholder with the literal "2".
		mTitleView.setTitleText(String.format(getResources().getString(R.string.wo_title_account_bind), "2"));

		// Prefills the phone field when the launching intent carries `bindMobile`, the same extra
		// key this screen puts on the intent it starts in `onPositiveBtnClick`.
		String bindMobile = getIntent().getStringExtra("bindMobile");
		if (!StringUtil.emptyOrNull(bindMobile)) {
			mAccountEditableInfoBar.getEditText().setEditorText(bindMobile);
		}
		initSMSReceiver();
		// Registered once per activity instance here and unregistered in `onDestroy`, keeping the
		// two calls paired.
		registerReceiver(smsReceiver, filter2);
		// 60,000 ms in total with a 1,000 ms tick; the timer is created here but only started when
		// a code request succeeds.
		timeCount = new TimeCount(60000, 1000);
	}

	private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			v.setSelected(hasFocus);
			// Shows the clear button only when the field has focus and already contains text.
			mAccountEditableInfoBar.showClearButton(hasFocus && !StringUtil.emptyOrNull(mAccountEditableInfoBar.getmEditText().getText().toString()));
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.wo_regist_get_verify_code) {
				// Validates the phone first, which also refreshes `mobilePhone`; during a
				// countdown it shows the 60-second dialog instead of sending again.
				if (checkDateValid())
					if (isCounting) {
						if (getResources() != null) {
							CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "last count is doing");
							CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true)
									.setDialogContext("每隔60s才能获取一次动态密码").creat();
							CtripDialogManager.showDialogFragment(getSupportFragmentManager(), ctripDialogExchangeModel, null,
									WOPlusRegistBindActivity.this);
						}
					} else {
						sendGetVerifyCode();
					}
			} else if (v.getId() == R.id.button_reg_update) {
				// Short-circuit order matters: code and password are checked only after the phone
				// passes, so `verifycount` rises only for submissions with a valid phone.
				if (checkDateValid() && checkVerifyCodeValid() && checkNewPSWValid())
					sendRegisterAndBind();

			}
		}
	};

	private CtripServerInterfaceNormal ctripServerInterfaceNormal = new CtripServerInterfaceNormal() {
		@Override
		public void bussinessSuccess(String token, ResponseModel model, boolean isGoback) {
			// This is the only place the countdown starts, so a failed send leaves the button
			// usable.
			CommonUtil.showToast("验证码短信发送成功");
			timeCount.start();
		}

		@Override
		public void bussinessFail(String token, ResponseModel model, boolean isGoback) {
			// Reads the result code written into the bean by this request: 303 shows the 60-second
			// dialog, 301 shows the limit dialog, and anything else shows a failure toast.
			if (303 == vccachebean.result) {
				if (getResources() != null) {
					CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "last count is doing");
					CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true)
							.setDialogContext("每隔60s才能获取一次动态密码").creat();
					CtripDialogManager.showDialogFragment(getSupportFragmentManager(), ctripDialogExchangeModel, null,
							WOPlusRegistBindActivity.this);
				}
			} else if (301 == vccachebean.result) {
				if (getResources() != null) {
					CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "send mnumber count out");
					String countout = "";
					// Picks the "try again later" text once five code attempts have failed;
					// otherwise it shows the "retry after 24 hours" text.
					if (verifycount >= 5) {
						countout = "该手机验证次数已达上限，请稍候再试";
					} else {
						countout = "该手机验证次数已达上限，请24小时后重试";
					}
					CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true).setDialogContext(countout).creat();
					CtripDialogManager.showDialogFragment(getSupportFragmentManager(), ctripDialogExchangeModel, null,
							WOPlusRegistBindActivity.this);
				}
			} else {
				CommonUtil.showToast("验证码短信发送失败");
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(smsReceiver);
		// Stops the countdown so `onTick` and `onFinish` no longer update the button after the
		// screen is destroyed.
		timeCount.cancel();
		CtripInputMethodManager.hideSoftInput(mAccountEditableInfoBar.getmEditText());
		CtripInputMethodManager.hideSoftInput(mPasswordEditableInfoBar.getmEditText());
		CtripInputMethodManager.hideSoftInput(mVerifyCodeEditableInfoBar.getmEditText());
	}

	/**
	 * Delivered on the main thread, and only while registered between `onStart` and `onStop`.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(LoginEvents.GetMemberTaskEvent event) {
		// Ignores events from other scenes; the progress dialog from the registration request is
		// dismissed before any branching.
		if (SceneType.THIRD_PART == event.getSceneType()) {
			hideBindDialog();
			if (event.success) {
				// Only a success whose task type is change-password and whose sub-type is forced
				// takes the logout path; every failure also goes to `completeLogin`.
				if (StringUtil.equals(event.response.taskType, TaskType.CHANGE_PASSWORD.getCode())
						&& StringUtil.equals(event.response.subTaskType, SubTaskType.FORCE.getCode())) {
					showSecurityDialog(event);
				} else {
					completeLogin(event.getLoginUserInfoViewModel(), event.getLogWidgetType());
				}
			} else {
				completeLogin(event.getLoginUserInfoViewModel(), event.getLogWidgetType());
			}
		}
	}

	private void showSecurityDialog(LoginEvents.GetMemberTaskEvent event) {
		CommonUtil.showToast(event.response.taskDesc);
		// Logs the user out and closes the screen without completing login, leaving only the task
		// description toast.
		LoginUtil.logOut();
		finish();
	}

	private void completeLogin(LoginUserInfoViewModel userInfoViewModel, LoginWidgetTypeEnum logWidgetType) {
		// Hands the user info to `LoginSender` first, then shows the success dialog; the screen
		// closes only when that dialog's button is pressed.
		LoginSender.getInstance().handleLoginSuccessResponse(userInfoViewModel, true, logWidgetType, true);
		CtripDialogExchangeModelBuilder builderSuccess = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, DLG_LOGIN_SUCESS);
		CtripDialogExchangeModel ctripDialogExchangeModel = builderSuccess.setBackable(true).setSpaceable(true)
				.setDialogContext("wo+账号绑定成功！下次可直接使用手机号＋密码登录。").creat();
		CtripDialogManager.showDialogFragment(getSupportFragmentManager(), ctripDialogExchangeModel, null, this);
	}

	private void showBindDialog(String context, String TokenID) {
		// Uses the request token as the dialog tag; since the dialog is neither backable nor
		// cancellable, only `hideBindDialog` removes it.
		CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, TokenID);
		builder.setBackable(false).setSpaceable(false).setDialogContext(context).setBussinessCancleable(false);
		CtripDialogExchangeModel ctripDialogExchangeModel = builder.creat();
		loginLoadingDialig = CtripDialogManager.showDialogFragment(getSupportFragmentManager(), ctripDialogExchangeModel, null, this);
	}

	private void hideBindDialog() {
		// The field is null until the first `showBindDialog`, so calls made before any
		// registration request do nothing.
		if (loginLoadingDialig != null) {
			loginLoadingDialig.dismiss();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the unregister call in `onStop`, so events arriving while the screen is
		// stopped are not handled here.
		CtripEventBus.register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		CtripEventBus.unregister(this);
	}

	private boolean checkDateValid() {
		// Stores the field text into `mobilePhone` as a side effect, even when validation then
		// fails.
		mobilePhone = mAccountEditableInfoBar.getEditorText();
		if (StringUtil.emptyOrNull(mobilePhone)) {
			CommonUtil.showToast("请输入手机号码");
			return false;
		} else if (PersonUtil.isMobileNumber_login(mobilePhone) == 0) {
			CommonUtil.showToast("手机号码不正确");
			return false;
		} else if (!mobilePhone.startsWith("1")) {
			CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "get password check outland phone");
			CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true).setPostiveText("继续")
					.setNegativeText("取消").setDialogContext("该手机号码不是大陆手机，请确认你输入的手机号码正确").creat();
			CtripDialogManager.showDialogFragment(getSupportFragmentManager(), ctripDialogExchangeModel, null, this);

			return false;
		}
		return true;
	}

	protected boolean checkVerifyCodeValid() {
		String verifycode = mVerifyCodeEditableInfoBar.getEditorText();
		if (StringUtil.emptyOrNull(verifycode)) {
			CommonUtil.showToast("请输入验证码");
		} else if (verifycount >= 5) {
			CommonUtil.showToast("您输入的验证码已过期，请重新获取");
		} else if (PersonUtil.isVerifyCode(verifycode, 6) == 0) {
			CommonUtil.showToast("验证码错误");
			verifycount++;
		} else {
			return true;
		}
		return false;
	}

	protected boolean checkNewPSWValid() {
		String mPwd = mPasswordEditableInfoBar.getEditorText();
		if (StringUtil.emptyOrNull(mPwd)) {
			CommonUtil.showToast("请输入密码");
		} else if (mPwd.length() < 8 || PersonUtil.isPassword(mPwd) == 0) {
			CommonUtil.showToast("密码需为8-20位字母、数字和符号");
		} else {
			return true;
		}
		return false;
	}

	private void sendGetVerifyCode() {
		// Clears the singleton before sending, so `result` and other values left by an earlier
		// request cannot reach `ctripServerInterfaceNormal`.
		vccachebean = VerifyCodeCacheBean.getInstance();
		vccachebean.clean();
		SenderResultModel resultModel = LoginSender.getInstance().sendGetVerifyCode(mobilePhone, 102, "", false, vccachebean);
		CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel)
				.setJumpFirst(false).setProcessText("发送中").setbIsCancleable(false).setbIsShowErrorInfo(true).setbShowCover(true);
		CtripBussinessExchangeModel mBussinessModel = builder.create();
		mBussinessModel.addServerInterface(ctripServerInterfaceNormal);
		CtripServerManager.getTargetNow(mBussinessModel, null, this);
	}

	private void sendRegisterAndBind() {
		CtripInputMethodManager.hideSoftInput(mAccountEditableInfoBar.getmEditText());
		CtripInputMethodManager.hideSoftInput(mPasswordEditableInfoBar.getmEditText());
		CtripInputMethodManager.hideSoftInput(mVerifyCodeEditableInfoBar.getmEditText());
		// Not cleaned here; the `uID` and `token` written by this check response are read in the
		// nested success callback.
		vccachebean = VerifyCodeCacheBean.getInstance();
		SenderResultModel resultModel = LoginSender.getInstance().sendCheckVerifyCode(mAccountEditableInfoBar.getEditorText(),
				mVerifyCodeEditableInfoBar.getEditorText(), 102, "", vccachebean);
		BussinessSendModelBuilder builder = new BussinessSendModelBuilder(resultModel)
				.setJumpFirst(false).setProcessText("发送中").setbIsCancleable(false).setbIsShowErrorInfo(true).setbShowCover(true);
		CtripBussinessExchangeModel mBussinessModel = builder.create();
		mBussinessModel.addServerInterface(new CtripServerInterfaceNormal() {
			@Override
			public void bussinessSuccess(String token, ResponseModel model, boolean isGoback) {
				// A non-empty `uID` in the check response leads to the bind-or-change-number
				// dialog; an empty one proceeds to register with the new password.
				if (!StringUtil.emptyOrNull(vccachebean.uID)) {

					if (getResources() != null) {
						String content = String.format("手机号%s已注册", mAccountEditableInfoBar.getEditorText());
						CtripDialogExchangeModel ctripDialogExchangeModel = new CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE,
								DLG_ALLREADY_REGISTER).setBackable(true).setSpaceable(true).setDialogContext(content).setPostiveText("直接绑定")
								.setNegativeText("修改手机").creat();
						CtripDialogManager.showDialogFragment(getSupportFragmentManager(), ctripDialogExchangeModel, null,
								WOPlusRegistBindActivity.this);
					}
				} else {
					final LoginCacheBean loginCacheBean = LoginCacheBean.getInstance();
					// Clears the login cache so `result` and `regMsgString` read in the failure
					// callback belong to this registration request.
					loginCacheBean.clean();
					SenderResultModel resultModel = LoginSender
							.getInstance()
							.sendRegisterByMobileAuthToken(vccachebean.token,
									mPasswordEditableInfoBar.getEditorText(), AuthTokenCacheBean.getInstance());
					// Shows no framework cover; this request uses its own progress dialog, opened
					// in `bussinessStar`.
					BussinessSendModelBuilder builder = new BussinessSendModelBuilder(resultModel).setJumpFirst(false).setbShowCover(false);
					CtripBussinessExchangeModel mBussinessModel = builder.create();
					mBussinessModel.addServerInterface(new CtripServerInterfaceNormal() {
						@Override
						public void bussinessStar(SenderResultModel resultModel) {
							showBindDialog("发送中", resultModel.getToken());
						}

						@Override
						public void bussinessSuccess(String token, ResponseModel model, boolean isGoback) {

						}

						@Override
						public void bussinessCancel(String token, ResponseModel model) {
							hideBindDialog();
						}

						@Override
						public void bussinessFail(String token, ResponseModel model, boolean isGoback) {
							hideBindDialog();
							// These error codes are checked independently of the result-code chain
							// below, so a dialog and a result-code message can both appear.
							if (model.getErrorCode() == 90001 || model.getErrorCode() == 90003 || model.getErrorCode() == 90002) {
								CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "last count is doing");
								CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true).setDialogTitle("提示信息").setDialogContext("加载失败，请重试").creat();
								CtripDialogManager.showDialogFragment(getSupportFragmentManager(), ctripDialogExchangeModel, null,
										WOPlusRegistBindActivity.this);
							}
							// Maps the cache's result code to a message: 101, 201 and 202 show
							// toasts; 301 and 900 show dialogs; any other code shows the server's
							// message, or a generic "registration failed" toast when that message
							// is empty.
							int resultCode = loginCacheBean.result;
							if (resultCode == 101)
								CommonUtil.showToast("手机号码不能为空");
							else if (resultCode == 201)
								CommonUtil.showToast("您输入的验证码已过期，请重新获取");
							else if (resultCode == 202)
								CommonUtil.showToast("密码需为8-20位字母、数字和符号");

							else if (resultCode == 301) {
								CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "last count is doing");
								CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true).setDialogTitle("提示信息").setDialogContext("该手机号码已被注册").creat();
								CtripDialogManager.showDialogFragment(getSupportFragmentManager(), ctripDialogExchangeModel, null,
										WOPlusRegistBindActivity.this);
							} else if (resultCode == 900) {
								CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "last count is doing");
								CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true).setDialogTitle("提示信息").setDialogContext("网络连接异常").creat();
								CtripDialogManager.showDialogFragment(getSupportFragmentManager(), ctripDialogExchangeModel, null,
										WOPlusRegistBindActivity.this);
							} else {
								String errInfo = loginCacheBean.regMsgString;
								if (!StringUtil.emptyOrNull(errInfo)) {
									CommonUtil.showToast(errInfo);
								} else {
									CommonUtil.showToast("注册失败");
								}
							}
						}
					});
					CtripServerManager.getTargetNow(mBussinessModel, null, WOPlusRegistBindActivity.this);
				}
			}

			@Override
			public void bussinessFail(String token, ResponseModel model, boolean isGoback) {
				// Reads the check request's result from the shared bean: 304 means expired, 303
				// the 60-second wait, 301 the attempt limit, and anything else shows a wrong-code
				// toast.
				if (vccachebean.result == 304) {
					CommonUtil.showToast("您输入的验证码已过期，请重新获取");
				} else if (303 == vccachebean.result) {
					CommonUtil.showToast("每隔60s才能获取一次动态密码");
				} else if (301 == vccachebean.result) {
					if (getResources() != null) {
						CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "send mnumber count out");
						String countout = "";
						if (verifycount >= 5) {
							countout = "该手机验证次数已达上限，请稍候再试";
						} else {
							countout = "该手机验证次数已达上限，请24小时后重试";
						}
						CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true).setDialogContext(countout).creat();
						CtripDialogManager.showDialogFragment(getSupportFragmentManager(), ctripDialogExchangeModel, null,
								WOPlusRegistBindActivity.this);
					}
				} else {
					CommonUtil.showToast("验证码不正确");
				}
			}
		});
		CtripServerManager.getTargetNow(mBussinessModel, null, this);
	}

	private void initSMSReceiver() {
		filter2 = new IntentFilter();
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Uses the highest priority the filter accepts for incoming-SMS broadcasts.
		filter2.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Reads the `pdus` extra as an array of raw PDUs, builds a message from each one
				// and logs only its sending address.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					String from = sms.getOriginatingAddress();
					LogUtil.d("logo", "from     " + from);
				}
			}
		};
	}

	/**
	 * Returns null for empty text or text lacking a fixed marker word; otherwise it returns the
	 * first standalone six-digit run, so "... 482913 ..." gives "482913" and text with only
	 * "1234567" gives null.
	 */
	private String patternCode(String patternContent) {
		String code = null;
		if (TextUtils.isEmpty(patternContent) || !patternContent.contains("携程"))
			return code;
		Pattern pattern = Pattern.compile(patternCoder);
		Matcher matcher = pattern.matcher(patternContent);
		if (matcher.find()) {
			code = matcher.group();
		}
		return code;
	}

	/**
	 * Drives the get-code button's countdown label and enabled state, and keeps `isCounting` in
	 * sync.
	 */
	class TimeCount extends CountDownTimer {

		// 参数分别是总时间，间隔时间，单位都是毫秒
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Re-enables the button and clears `isCounting`, letting the next click send a new
			// request.
			isCounting = false;
			getVerifyCodeBtn.setEnabled(true);
			getVerifyCodeBtn.setText("  重新获取  ");
			getVerifyCodeBtn.setTextColor(Color.parseColor("#1491c5"));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			// Sets the flag on every tick; the label uses integer seconds, so 45,300 ms remaining
			// shows "45s".
			isCounting = true;
			getVerifyCodeBtn.setText("  " + millisUntilFinished / 1000 + "s后可重发  ");
			getVerifyCodeBtn.setTextColor(Color.parseColor("#cccccc"));
			getVerifyCodeBtn.setEnabled(false);
		}
	}

	@Override
	public void onPositiveBtnClick(String tag) {
		// Opens the account-bind screen with the number prefilled under `bindMobile`, then closes
		// this screen.
		if (tag.equals(DLG_ALLREADY_REGISTER)) {
			Intent intent = new Intent(WOPlusRegistBindActivity.this, WOPlusAccountBindActivity.class);
			intent.putExtra("bindMobile", mAccountEditableInfoBar.getEditorText());
			startActivity(intent);
			CtripInputMethodManager.hideSoftInput(mAccountEditableInfoBar.getmEditText());
			CtripInputMethodManager.hideSoftInput(mPasswordEditableInfoBar.getmEditText());
			CtripInputMethodManager.hideSoftInput(mVerifyCodeEditableInfoBar.getmEditText());
			finish();

		}
	}

	@Override
	public void onNegtiveBtnClick(String tag) {
		if (tag.equals(DLG_ALLREADY_REGISTER)) {
			// Clears all three fields and puts the cursor back in the phone field so a different
			// number can be entered.
			mAccountEditableInfoBar.cleanEditorText();
			mVerifyCodeEditableInfoBar.cleanEditorText();
			mPasswordEditableInfoBar.cleanEditorText();

			mAccountEditableInfoBar.getEditText().requestFocus();
			mAccountEditableInfoBar.getmEditText().setInputType(InputType.TYPE_CLASS_TEXT);
			CtripInputMethodManager.showSoftInput(mAccountEditableInfoBar.getmEditText());
			// Calls `onFinish` directly to re-enable the button and clear `isCounting` at once;
			// `cancel` then stops the ticks that would otherwise disable it again.
			timeCount.onFinish();
			timeCount.cancel();
		}
	}

	@Override
	public void onSingleBtnClick(String tag) {
		// Closing the success dialog marks third-party login as successful before finishing the
		// screen.
		if (tag.equals(DLG_LOGIN_SUCESS)) {
			CtripLoginManager.setThirdLoginSuccess(true);
			finish();
		}

	}

}
