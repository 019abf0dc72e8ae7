/*
 * Drives a three-step password reset screen inside one fragment: enter a phone number and request
 * an SMS code, check the code, then set a new password and sign in with the token that the check
 * returned. The step index in fwIndicate decides which views are visible, what the main button and
 * the Enter key do, and what the title's logo does. refresh1ofThree, refresh2ofThree and
 * refresh3OfThree switch steps and reset per-step state. Each server call cleans a cache bean,
 * sends through LoginSender and CtripServerManager, and its callback reads the filled bean to move
 * on or show a message. A broadcast receiver can fill the code box from an incoming SMS, and a
 * 60-second TimeCount blocks resending while it runs.
 */
package ctrip.android.login.view.commonlogin;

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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.login.R;
import ctrip.android.login.businessBean.cachebean.AuthTokenCacheBean;
import ctrip.android.login.businessBean.cachebean.VerifyCodeCacheBean;
import ctrip.android.login.businessBean.enums.LoginEntranceEnum;
import ctrip.android.login.businessBean.enums.LoginTypeEnum;
import ctrip.android.login.businessBean.enums.LoginWayEnum;
import ctrip.android.login.manager.CtripLoginInterface;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.android.login.manager.LoginUtil;
import ctrip.android.login.view.commonlogin.widget.LoginGetPasswordCustomerDialog;
import ctrip.android.personinfo.passenger.PersonUtil;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.database.UserSettingUtil;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.GetCountryCode;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CopyOfGetPasswordBackFragment extends CtripBaseFragment implements CtripHandleDialogFragmentEvent,
    CtripSingleDialogFragmentCallBack, CtripCustomerFragmentCallBack {
	public static final String TAG = "GetPasswordBackFragment";
	/**
	 * Tag of the custom "go back" dialog; getCustomerView matches on it to hand back gobackDialog,
	 * and the dialog's click handler removes the fragment registered under it.
	 */
	private static final String TAG_GET_PASSWORD_GOBACK_DIALOG = "get_password_goback_dialog";
	private TextView labelText;
	private ImageView cipherBtn;
	private TextView tipsText;
	private RelativeLayout mMobileLayout;
	private CtripEditText mMobileETxt;
	private CtripEditText mVerifyCodeETxt;
	protected TextView mBackButton;
	private RelativeLayout mVerifyCodeLayout;
	private RelativeLayout selCountryBtn;
	private TextView countryCodeText;
	private TextView verifyCodeButton;
	protected CtripTitleView mCtripTitleView;
	private Button fwButton;
	private TextView titleTx;
	private IntentFilter filter2;
	/**
	 * Shows the service number returned by the bus call "call/getChannelNumber"; makeCall dials
	 * whatever text this view holds.
	 */
	private TextView mPromptDial;// 电话点击

	/**
	 * Filled by requestCount from the stored user setting, and cleared to empty by refresh1ofThree
	 * and refresh2ofThree.
	 */
	String dateTime = "";
	String count = "";

	private String username;

	/**
	 * Current step: 0 is phone entry, 1 is code entry, 2 is new password. Only the refresh methods
	 * assign it, and the click, key, SMS and logo handlers branch on it.
	 */
	private int fwIndicate = 0;
	/**
	 * Failed code checks since the last refresh to step 1 or 2; server result 302 raises it, and
	 * at 5 or more the code check and its request both stop with an expired-code toast.
	 */
	private int verifycount = 0;
	/**
	 * Set back to true by both step 1 and step 2 refreshes; clicking the phone field while on step
	 * 1 (index 1) turns it off, which stops the SMS receiver from writing into the code box.
	 */
	private boolean isAutoSMS = true; // 能否自动接受短信
	/**
	 * Whether the password typed in step 3 is shown in clear text; the cipher button flips it, and
	 * refresh3OfThree resets it to false.
	 */
	private boolean showPsword;

	/**
	 * Number in the form "countryCode-localNumber", built by checkDataValid; for example, code 86
	 * and "13812345678" give "86-13812345678". Every request and label in the flow uses this form.
	 */
	private String mobilePhone = "";
	/**
	 * Token used for the reset call in step 3, copied from the code-check bean by refresh3OfThree
	 * and cleared by both earlier refreshes.
	 */
	private String resetToken = "";

	/**
	 * True while the 60-second resend countdown is running; TimeCount sets it on each tick and
	 * clears it on finish, and onDestroyView also clears it.
	 */
	private boolean isCounting = false;
	private String strContent = "0000"; // 获取到的短信验证码

	/**
	 * Matches exactly six digits with no digit directly before or after, so "code 123456." yields
	 * "123456" while "1234567" yields no match.
	 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
	private BroadcastReceiver smsReceiver;// 短信广播接收者
	private GetCountryCode.CountryCodeInfoModel selectCountry;

	/**
	 * Resend countdown of 60000 ms ticking each 1000 ms, created in onCreateView and cancelled in
	 * onDestroyView.
	 */
	private TimeCount time;
  
	/**
	 * Phone number as typed in step 1. It is kept apart from mMobileETxt because step 3 reuses
	 * that field for the password, and refresh1ofThree writes it back when the user returns.
	 */
	private String curMobileNum = "";

	private AuthTokenCacheBean atcachebean;
	private VerifyCodeCacheBean vccachebean;
	private VerifyCodeCacheBean vccachebean_sv;
	
	/**
	 * Built fresh by each showGobackDialog call and handed to the dialog system through
	 * getCustomerView.
	 */
	private LoginGetPasswordCustomerDialog gobackDialog;
	/**
	 * Token of the latest mobile-login request; its callback goes on only when the response
	 * carries this same token.
	 */
	private String loginToken = "";

	/**
	 * Passed as the purpose argument to sendCheckVerifyCode in step 2.
	 */
	public static final int RESET_PSW = 10042;
	/**
	 * Tags for dialogs and their button callbacks; onPositiveBtnClick and onSingleBtnClick choose
	 * their action by comparing against these strings.
	 */
	public static final String SEND_FAIL_SUCCESS = "send mobile number success";
	public static final String REGIST_CHECK_ERROR = "reset psw check value error";
	public static final String GETVERIFYCODE_CHECK_ISREG = "get verifycode check reg";
	public static final String GETVERIFYCODE_CHECK_ERROR = "get verify code check value error";
	public static final String SEND_VERIFY_SUCCESS = "send verify code success";
	public static final String SEND_VERIFY_COUNTOUT = "send verify code count out";
	public static final String SEND_PSW_SUCCESS = "reset psw success";
	
	public static final String GETPASSOWORD_CHECK_OUTLANDPHONE = "get password check outland phone";
	public static final String GETPASSOWORD_CHECK_ERROR = "get password check value error";
	public static final String SEND_MNUM_COUNTOUT = "send mnumber count out";
	public static final String GETBACK_FAIL_SUCCESS = "get back success";
	public static final String MAKE_CALL = "make native call";
	public static final String GETBACK_IN_COUNT = "last count is doing";
	public static final String GETBACK_FAIL_ERROR = "get back fail error";
	public static final String SERVER_ERR_DEFAULT = "验证短信发送失败";
	public static final String SERVER_ERR_DEFAULT_STEP3 = "重置密码失败";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so that the value is already set while the base class
		// runs its own onCreate.
		PageCode = "widget_login_forgetpwd";
		super.onCreate(savedInstanceState);
		requestCount();
		if (getArguments() != null) {
			// The arguments key includes a trailing space, so a caller's Bundle must use exactly
			// that key for the name to prefill the phone field.
			username = getArguments().getString("username ");
		}
	}

	/**
	 * 注销短信广播接收者，即使用完广播后要清除
	 */
	@Override
	public void onDestroyView() {
		// Hides the keyboard while the view still has a window token, then releases what
		// onCreateView set up: the SMS receiver and the running countdown.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mMobileETxt.getWindowToken(), 0);
		super.onDestroyView();
		// Pairs with the registerReceiver call in onCreateView, so each created view registers and
		// unregisters the receiver exactly once.
		getActivity().unregisterReceiver(smsReceiver);
		time.cancel();
		isCounting = false;
	}

	/**
	 * Loads the stored "date,count" setting: if it has both parts and the date counts as today,
	 * the stored count is kept; otherwise the date becomes now and the count restarts at "0".
	 */
	private void requestCount() {
		String[] strs = UserSettingUtil.getUserSetting(UserSettingUtil.OPTION_GET_PWD_COUNT).split(",");
		if (strs == null || strs.length < 2) {
			dateTime = DateUtil.getCurrentTime();
			count = "0";
		} else {
			dateTime = strs[0];
			if (DateUtil.dateStringEqulsToday(dateTime, 2)) {
				count = strs[1];
			} else {
				dateTime = DateUtil.getCurrentTime();
				count = "0";
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_base_get_password_back_layout, null);

		// Hides the keyboard when the user touches or drags on the background; returning false
		// lets the event still reach the touched view.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					hideInputMethod();
					break;

				default:
					break;
				}
				return false;
			}
		});

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		// The country label takes a quarter of the screen width; for example, a 1080-pixel-wide
		// screen gives 270 pixels.
		int labelWidth = (width * 1) / 4;
		TextView countryLabel = (TextView) view.findViewById(R.id.label_name);
		countryLabel.setWidth(labelWidth);

		titleTx = (TextView) view.findViewById(R.id.get_password_login_title);

		selCountryBtn = (RelativeLayout) view.findViewById(R.id.get_password_nationality_sel);
		selCountryBtn.setOnClickListener(mBtnClickListener);
		countryCodeText = (TextView) view.findViewById(R.id.get_password_code_name);
		mPromptDial = (TextView) view.findViewById(R.id.prompt_dial);
		mPromptDial.setText((String) Bus.callData(FoundationContextHolder.context,"call/getChannelNumber"));
		mPromptDial.setOnClickListener(mBtnClickListener);

		fwButton = (Button) view.findViewById(R.id.button_get_password);
		fwButton.setOnClickListener(mBtnClickListener);

		mVerifyCodeLayout = (RelativeLayout) view.findViewById(R.id.get_password_verify_code_layout);
		mVerifyCodeETxt = (CtripEditText) view.findViewById(R.id.get_password_verify_code_infoBar);
		verifyCodeButton = (TextView) view.findViewById(R.id.get_password_verify_code_btn);
		verifyCodeButton.setOnClickListener(mBtnClickListener);

		cipherBtn = (ImageView) view.findViewById(R.id.get_password_cipher_btn);
		cipherBtn.setOnClickListener(mBtnClickListener);
		mMobileLayout = (RelativeLayout) view.findViewById(R.id.get_password_mobile_layout);
		mMobileETxt = (CtripEditText) view.findViewById(R.id.get_password_infoBar);
		mMobileETxt.getmEditText().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Typing into the phone field while on the code step stops the SMS receiver from
				// overwriting the code box.
				if (1 == fwIndicate)
					isAutoSMS = false;
			}
		});

		mMobileETxt.getmEditText().setOnKeyListener(onKeyListener);
		if (!StringUtil.emptyOrNull(username))
			mMobileETxt.setEditorText(username);
		// The phone field starts as numeric input; refresh1ofThree later sets it to phone input,
		// and step 3 switches it to password input.
		mMobileETxt.getmEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		CtripInputMethodManager.showSoftInput(mMobileETxt.getmEditText());

		labelText = (TextView) view.findViewById(R.id.get_password_text);
		tipsText = (TextView) view.findViewById(R.id.get_password_tips);
		mCtripTitleView = (CtripTitleView) view.findViewById(R.id.get_password_title);
		mCtripTitleView.setOnTitleClickListener(titleClickListener);
		// Needs mCtripTitleView and the other views bound above, since it sets titles, texts and
		// visibility for step 1.
		refresh1ofThree();

		mBackButton = (TextView) view.findViewById(R.id.tvBackButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendKeyBackEvent();

			}
		});
		// The extra back button stays hidden; backing out is done through the title logo handler.
		mBackButton.setVisibility(View.GONE);
		curMobileNum = "";
		// The receiver and filter must exist before registerReceiver on the next line uses them.
		initSMSReceiver();

		getActivity().registerReceiver(smsReceiver, filter2);
		// Created after the refresh above, so the timer exists before any request callback can
		// call time.start().
		time = new TimeCount(60000, 1000);

		// Keeps a country chosen earlier when the view is rebuilt; only the first build falls back
		// to the default of 86.
		if (selectCountry == null) {
			selectCountry = new GetCountryCode.CountryCodeInfoModel();
			selectCountry.cn = "中国大陆";
			selectCountry.code = 86;
		}

		refreshCountryShow();

		return view;
	}

	/**
	 * Shows the country name and dialing code, separated by two spaces, in the selector.
	 */
	private void refreshCountryShow() {
		countryCodeText.setText(selectCountry.cn + "  " + selectCountry.code);
	}
	
	/**
	 * Prefers the phone field; the code field is used only when the phone field is null.
	 */
	private void hideInputMethod() {
		if (mMobileETxt != null) {
			CtripInputMethodManager.hideSoftInput(mMobileETxt.getmEditText());
		} else if (mVerifyCodeETxt != null) {
			CtripInputMethodManager.hideSoftInput(mVerifyCodeETxt.getmEditText());
		}
	}

	/**
	 * Listens for incoming SMS broadcasts at the highest priority, so this receiver is asked
	 * before lower-priority ones.
	 */
	private void initSMSReceiver() {
		filter2 = new IntentFilter();
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
		filter2.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each PDU in the extras becomes one SmsMessage; messages with an empty sender
				// address are skipped.
				if (intent != null && intent.getExtras() != null && intent.getExtras().get("pdus") != null) {
					Object[] objs = (Object[]) intent.getExtras().get("pdus");

					for (Object obj : objs) {

						byte[] pdu = (byte[]) obj;
						SmsMessage sms = SmsMessage.createFromPdu(pdu);

						String message = sms.getMessageBody();
						LogUtil.d("logo", "message" + "     " + "received");

						String from = sms.getOriginatingAddress();
						LogUtil.d("logo", "from" + "     " + from);
						if (!TextUtils.isEmpty(from)) {// 这里对 短信内容进行正则处理
							final String code = patternCode(message);
							if (!TextUtils.isEmpty(code)) {

								// The code is written into the verification code box only while on
								// step 1 (index 1) and only while isAutoSMS is set.
								strContent = code;
								if (isAutoSMS && (1 == fwIndicate))
									mVerifyCodeETxt.setEditorText(strContent);

							}
						}
					}
				}
			}

		};
	}

	/**
	 * Returns the first six-digit group of a message, but only when the message contains the fixed
	 * brand phrase; it returns null for empty text, a missing phrase or no match.
	 */
	private String patternCode(String patternContent) {
		String s = null;
		if (!TextUtils.isEmpty(patternContent)) {
			if (patternContent.contains("示例旅行")) {
				Pattern p = Pattern.compile(patternCoder);
				Matcher matcher = p.matcher(patternContent);
				if (matcher.find())
					s = matcher.group();
			}
		}
		return s;
	}

	/**
	 * Ignores fast repeat taps, then asks the bus "call/goCall" to dial the number shown in
	 * mPromptDial.
	 */
	private void makeCall() {
		if (CheckDoubleClick.isFastDoubleClick()) {
			return;
		}
		if(getActivity() == null || mPromptDial == null) {
			return;
		}
		
		Bus.callData(mCtripBaseActivity, "call/goCall", mCtripBaseActivity, mPromptDial.getText().toString(), "CustomerService_Member", "GetPasswordBackFragment");
	}

	// ---------------------------------逻辑处理部分-----------------------------------//
	private void sendRequest() {

		// Step 1 request: clears the code cache bean, asks the server to send an SMS code to
		// mobilePhone, and shows a non-cancelable "sending" cover. Success moves to step 2 and
		// starts the countdown.
		if (getActivity() == null)
			return;

		vccachebean = VerifyCodeCacheBean.getInstance();
		// The bean is cleaned before sending so that ctripServerInterfaceNormal reads only this
		// request's result code.
		vccachebean.clean();
		SenderResultModel resultModel = LoginSender.getInstance().sendGetVerifyCode(mobilePhone,
				101, "", true, vccachebean);
		CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel).setJumpFirst(false)
				.setProcessText("发送中").setbIsCancleable(false).setbIsShowErrorInfo(true).setbShowCover(true);
		CtripBussinessExchangeModel mBussinessModel = builder.create();
		mBussinessModel.addServerInterface(ctripServerInterfaceNormal);
		CtripServerManager.getTargetNow(mBussinessModel, this, (CtripBaseActivity) getActivity());
	}

	/**
	 * Step 2 request: sends the number and the typed code, and the reply lands in vccachebean_sv
	 * for ctripServerInterfaceNormal_sv.
	 */
	private void sendVerifyCodeRequest() {
		// Repeats the limit check from checkVerifyCodeValid, so a call that skips that check still
		// stops after 5 wrong codes.
		if (verifycount >= 5) {
			CommonUtil.showToast("您输入的验证码已过期，请重新获取");
			return;
		}

		if (getActivity() == null)
			return;

		vccachebean_sv = VerifyCodeCacheBean.getInstance();
		vccachebean_sv.clean();
		SenderResultModel resultModel = LoginSender.getInstance().sendCheckVerifyCode(  
				mobilePhone, mVerifyCodeETxt.getEditorText(), RESET_PSW, "", vccachebean_sv);

		CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel).setJumpFirst(false)
				.setProcessText("验证中").setbIsCancleable(false).setbIsShowErrorInfo(true).setbShowCover(true);
		CtripBussinessExchangeModel mBussinessModel = builder.create();
		mBussinessModel.addServerInterface(ctripServerInterfaceNormal_sv);
		CtripServerManager.getTargetNow(mBussinessModel, this, (CtripBaseActivity) getActivity());

	}

	/**
	 * Step 3 request: sends resetToken with the new password, which sits in mMobileETxt because
	 * step 3 reuses that field.
	 */
	private void sendNewPSWRequest() {
		if (getActivity() == null)
			return;

		atcachebean = AuthTokenCacheBean.getInstance();
		atcachebean.clean();
		SenderResultModel resultModel = LoginSender.getInstance().sendResetPwdByAuthToken(resetToken,
				mMobileETxt.getEditorText(), atcachebean);
		CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel).setJumpFirst(false)
				.setProcessText("登录中...").setbIsCancleable(false).setbIsShowErrorInfo(true).setbShowCover(true);
		CtripBussinessExchangeModel mBussinessModel = builder.create();
		mBussinessModel.addServerInterface(ctripServerInterfaceNormal_sp);
		CtripServerManager.getTargetNow(mBussinessModel, this, (CtripBaseActivity) getActivity());
	}

	// ---------------------------------对外方法-----------------------------------//
	public static CopyOfGetPasswordBackFragment getInstance(Bundle bundle) {
		// Factory that attaches the given arguments; onCreate reads the prefilled user name from
		// them.
		CopyOfGetPasswordBackFragment GetPasswordBackFragment = new CopyOfGetPasswordBackFragment();
		GetPasswordBackFragment.setArguments(bundle);
		return GetPasswordBackFragment;
	}

	/**
	 * Validates curMobileNum (it must be non-empty, numeric and 6 to 15 characters) and, only when
	 * it passes, builds mobilePhone from the selected country code.
	 */
	protected boolean checkDataValid() {
		boolean isOk = false;
		if (StringUtil.emptyOrNull(curMobileNum)) {
			CommonUtil.showToast("请输入手机号码");
		} else if (StringUtil.isNumString(curMobileNum) == 0 || (curMobileNum.length() < 6)
				|| (curMobileNum.length() > 15)) {
			CommonUtil.showToast("请输入正确的手机号");
		} else {
			int countryCode = selectCountry.code;
			// For example, code 1 with "4155550100" gives "1-4155550100"; requests and the step 2
			// label use this form.
			mobilePhone = countryCode + "-" + curMobileNum;
			isOk = true;
		}
		return isOk;
	}

	/**
	 * Checks the typed code is non-empty and numeric and that fewer than 5 wrong codes were
	 * entered; each failure shows a toast and returns false.
	 */
	protected boolean checkVerifyCodeValid() {
		boolean isOk = false;
		String verifycode = mVerifyCodeETxt.getEditorText();
		if (StringUtil.emptyOrNull(verifycode)) {
			CommonUtil.showToast("请输入验证码");
		} else if (StringUtil.isNumString(verifycode) == 0) {
			CommonUtil.showToast("请输入正确的验证码");
		} else if (verifycount >= 5) {
			CommonUtil.showToast("您输入的验证码已过期，请重新获取");
		} else {
			isOk = true;
		}
		return isOk;
	}

	/**
	 * Checks the new password in mMobileETxt: length is counted in encoded bytes for the upper
	 * bound of 20 and in characters for the lower bound of 8, then PersonUtil.isPassword must
	 * accept it.
	 */
	protected boolean checkNewPSWValid() {
		boolean isOk = false;
		String mPwd = mMobileETxt.getEditorText();
		if (StringUtil.emptyOrNull(mPwd)) {
			CommonUtil.showToast("请输入新密码");
		} else if (mPwd.getBytes().length > 20) {
			CommonUtil.showToast("密码需为8-20位字母、数字和符号");
		} else if (mPwd.length() < 8) {
			CommonUtil.showToast("为了您的账号安全，密码需至少8位字符");
		} else if (PersonUtil.isPassword(mPwd) == 0) {
			CommonUtil.showToast("密码需为8-20位字母、数字和符号");
		} else {
			isOk = true;
		}
		return isOk;
	}

	@Override
	public void onPositiveBtnClick(String tag) {

		// Tags are tested in separate if statements rather than an else chain, so each matching
		// block runs for its tag.
		if (tag.equals(GETPASSOWORD_CHECK_OUTLANDPHONE)) {
			sendRequest();
		}
		if (tag.equals(GETVERIFYCODE_CHECK_ISREG)) {
			// For the "not registered" prompt, the screen first returns to step 1, then the
			// register page opens and this fragment is dismissed.
			refresh1ofThree();
		}

		if (tag.equals(GETVERIFYCODE_CHECK_ISREG)) {// 去注册
		    CtripActionLogUtil.logCode("c_register");
			if(getActivity() != null) {
				String url = "https://accounts.example/H5Register/register?from=app://wireless&backfrom=T&isHideNavBar=YES";
				// The register address depends on the environment flags from Env; with neither FAT
				// nor UAT set, the first address stays.
				if (Env.isFAT()) {
					url = "https://accounts.fat.test.example/H5Register/register?from=app://wireless&backfrom=T&isHideNavBar=YES";
				}else if (Env.isUAT()) {
                    url = "https://accounts.example/H5Register/register?from=app://wireless&backfrom=T&isHideNavBar=YES";
                }
				CtripH5Manager.openUrl(getActivity(), url, "");
				// Closes this fragment after the web register page has been opened.
				dismissSelf();
			}
		}

	}

	@Override
	public void onNegtiveBtnClick(String tag) {

	}

	@Override
	public void onSingleBtnClick(String tag) {

		if (tag.equals(GETPASSOWORD_CHECK_ERROR)) {
		}

		// After a successful reset dialog, this fragment closes.
		if (tag.equals(SEND_PSW_SUCCESS)) {

			dismissSelf();

		}
		if (tag.equals(SEND_FAIL_SUCCESS)) {
		}
		// Switches the shared field to hidden password input and reopens the keyboard.
		if (tag.equals(SEND_VERIFY_SUCCESS)) {
			mMobileETxt.getmEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			CtripInputMethodManager.showSoftInput(mMobileETxt.getmEditText());
		}

	}

	// ---------------------------------内部方法-----------------------------------//
	private void sendKeyBackEvent() {
		Context context = getActivity();
		if (context instanceof CtripBaseActivity) {
			KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			((CtripBaseActivity) context).onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
		}
	}

	// ---------------------------------内部对象，对象方法-----------------------------------//
	private CtripServerInterfaceNormal ctripServerInterfaceNormal = new CtripServerInterfaceNormal() {
		@Override
		public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
			// Success shows step 2 and starts the 60-second countdown, which blocks another send
			// until it finishes.
			refresh2ofThree();
			time.start();
		}

		@Override
		public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
			// Result 303 shows the once-per-60-seconds message, 301 shows the daily-limit message,
			// and any other result shows SERVER_ERR_DEFAULT.
			if (303 == vccachebean.result) {
				if (getResources() == null)
					return;
				CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,GETBACK_IN_COUNT);
				CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true)
						.setSpaceable(true).setDialogContext("每隔60s才能获取一次动态密码").creat();
				CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel,
						CopyOfGetPasswordBackFragment.this, (CtripBaseActivity) getActivity());
			} else if (301 == vccachebean.result) {
				if (getResources() == null)
					return;
				CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,SEND_MNUM_COUNTOUT);
				String countout = "该手机验证次数已达上限，请24小时后重试";
				// After 5 or more wrong codes, the limit message says to try again later rather
				// than after 24 hours.
				if (verifycount >= 5) {
					countout = "该手机验证次数已达上限，请稍候再试";
				} 
				CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true)
						.setSpaceable(true).setDialogContext(countout).creat();
				CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel,
						CopyOfGetPasswordBackFragment.this, (CtripBaseActivity) getActivity());
			} else {
				CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,GETBACK_FAIL_ERROR);
				CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true)
						.setSpaceable(true).setDialogContext(SERVER_ERR_DEFAULT).creat();
				CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel,
						CopyOfGetPasswordBackFragment.this, (CtripBaseActivity) getActivity());
			}
		}
	};
	/**
	 * Callbacks for the step 2 code check; both read the result written into vccachebean_sv.
	 */
	private CtripServerInterfaceNormal ctripServerInterfaceNormal_sv = new CtripServerInterfaceNormal() {
		@Override
		public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
			// Only result 0 moves on. An empty uID shows a register prompt whose positive button
			// is handled in onPositiveBtnClick; otherwise step 3 opens and takes the token from
			// this bean.
			if (0 == vccachebean_sv.result) {
				if (vccachebean_sv.uID.equals("")) {

					if (getActivity() == null || getResources() == null)
						return;

					CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE,GETVERIFYCODE_CHECK_ISREG);
					CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true)
							.setSpaceable(true).setPostiveText("去注册").setNegativeText("取消").setDialogContext("该手机号未注册，是否前往注册？").creat();
					CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel,
							CopyOfGetPasswordBackFragment.this, (CtripBaseActivity) getActivity());
				} else {
					refresh3OfThree();
				}
			}
		}

		@Override
		public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
			// Result 301 shows a limit dialog, 302 counts one more wrong code, 304 reports the
			// code as expired, and any other result shows a generic wrong-code toast.
			if (301 == vccachebean_sv.result) {

				if (getActivity() == null || getResources() == null)
					return;
				CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,SEND_VERIFY_COUNTOUT);
				CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true)
						.setSpaceable(true).setDialogContext(getResources().getString(R.string.login_verify_verifycode_countout)).creat();
				CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel,
						CopyOfGetPasswordBackFragment.this, (CtripBaseActivity) getActivity());
			} else if (302 == vccachebean_sv.result) {
				CommonUtil.showToast("请输入正确的验证码");
				// Once this reaches 5, checkVerifyCodeValid and sendVerifyCodeRequest refuse
				// further checks until a new code is requested.
				verifycount++;
			} else if (304 == vccachebean_sv.result) {
				CommonUtil.showToast("您输入的验证码已过期，请重新获取");
			} else {
				CommonUtil.showToast("验证码不正确");
			}
		}
	};
	
	/** 通过 停留在第三步 sotp接口重置登录密码 */
	private CtripServerInterfaceNormal ctripServerInterfaceNormal_sp = new CtripServerInterfaceNormal() {

		@Override
		public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
			// A reset that succeeds at the transport level still needs result 0; otherwise the
			// server's error text is shown in a dialog.
			if (0 == atcachebean.result) {
				// After the reset, the user is signed in with the code-check token, not with the
				// new password.
				sendLoginByMobileRequest();
			} else {
				CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,GETBACK_FAIL_ERROR);
				CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true)
						.setSpaceable(true).setDialogContext(responseModel.getErrorInfo()).creat();
				CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel,
						CopyOfGetPasswordBackFragment.this, (CtripBaseActivity) getActivity());

			}

		}

		@Override
		public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
			String errMsg = "密码重置失败，请重试";
			// Maps error code 202 and 203 to specific password messages; a null response or any
			// other code keeps the generic retry text.
			if (responseModel != null && responseModel.getErrorCode() == 202) {
				errMsg = "密码需为8-20位字母、数字和符号";
			} else if (responseModel != null && responseModel.getErrorCode() == 203) {
				errMsg = "密码过于简单，有被盗风险";
			}
			CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,GETBACK_FAIL_ERROR);
			CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true)
					.setSpaceable(true).setDialogContext(errMsg).creat();
			CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel,
					CopyOfGetPasswordBackFragment.this, (CtripBaseActivity) getActivity());
		}
	};

	/**
	 * Routes clicks on the main button, help link, resend, phone number, country selector and
	 * cipher toggle by view id.
	 */
	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.button_get_password) {
				switch (fwIndicate) {
				case 0: 
					// The field is copied to curMobileNum before validation, because
					// checkDataValid reads curMobileNum and not the field.
					curMobileNum = mMobileETxt.getEditorText();
					if (checkDataValid()) {
						// While the countdown runs, a dialog is shown instead of a new request.
						if (isCounting) {
							if (getResources() == null)
								return;
							CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,GETBACK_IN_COUNT);
							CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true)
							.setSpaceable(true).setDialogContext("每隔60s才能获取一次动态密码").creat();
							CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel,
									CopyOfGetPasswordBackFragment.this, (CtripBaseActivity) getActivity());
						} else {
						    CtripActionLogUtil.logCode("c_reset_password");
							sendRequest();
						}
					}
					break;

				case 1:
					if (checkVerifyCodeValid())
						sendVerifyCodeRequest();
					break;

				case 2:
					if (checkNewPSWValid()) {
					    sendNewPSWRequest();
						// The keyboard is hidden right after the reset request is sent.
						CtripInputMethodManager.hideSoftInput(mMobileETxt.getmEditText());
					}
					break;
				}
			} else if (id == R.id.regist_tip_text2) {
			     CtripActionLogUtil.logCode("c_more_help");
			     String mRedirectUrl="http://m.example/html5/Market/helplist.html#forgetpwd";
			     Bus.callData(getActivity(),"myctrip/gotoFAQActivity",mRedirectUrl);
			} else if (id == R.id.get_password_verify_code_btn) {
				// Resend sends at once; the button itself is disabled by TimeCount during the
				// countdown, and success goes through refresh2ofThree, which resets verifycount.
				sendRequest();
			} else if (id == R.id.prompt_dial) {
				makeCall();
			} else if (id == R.id.get_password_nationality_sel) {
				hideInputMethod();
				GetCountryCode.CountryCodeInfoModel selModel = new GetCountryCode.CountryCodeInfoModel();
				selModel.cn = selectCountry.cn;
				selModel.code = selectCountry.code;
				selModel.open = 1;
				// The selector callback replaces selectCountry and redraws the label; mobilePhone
				// picks up the new code on the next checkDataValid.
				LoginUtil.getInstance().selectCountryCode(getActivity(), selectCountry, new CtripLoginManager.CountryCodeSelCallBack() {
					@Override
					public void onItemClick(GetCountryCode.CountryCodeInfoModel selModel) {
						selectCountry = selModel;
						refreshCountryShow();
					}
				});
			} else if (id == R.id.get_password_cipher_btn) {
				if (!showPsword) {
					cipherBtn.setImageResource(R.drawable.common_login_cleartext);
					mMobileETxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					showPsword = true;
				} else {
					cipherBtn.setImageResource(R.drawable.common_login_cipher);
					mMobileETxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					showPsword = false;
				}
				// Changing the input type can move the cursor, so it is set back to the end of the
				// text.
				mMobileETxt.getmEditText().setSelection(mMobileETxt.getEditorText().length());
			}
		}
	};

	/**
	 * Handles the title bar; only the logo has an action.
	 */
	private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {
		@Override
		public void onTitleClick(View v) {
		}

		@Override
		public void onLogoClick(View v) {
			CtripInputMethodManager.hideSoftInput(mMobileETxt.getmEditText());
			// Logo acts as back: step 0 leaves the screen, step 1 returns to phone entry, and step
			// 2 asks whether to sign in or go back.
			switch (fwIndicate) {
			case 0:
				sendKeyBackEvent();
				break;

			case 1:
				refresh1ofThree();
				break;

			case 2:
				showGobackDialog();
				break;

			}
		}
		@Override
		public void onButtonClick(View v) {}

	};

	/**
	 * Makes Enter on the phone or password field act like the main button for the current step,
	 * after hiding the keyboard.
	 */
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean isComplete = false;

			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				InputMethodManager imm2 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm2.isActive()) {
					imm2.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}

				// Like the click path, the phone is copied before checkDataValid reads it.
				if (fwIndicate == 0)
					curMobileNum = mMobileETxt.getEditorText();
				if ((fwIndicate == 0) && checkDataValid()) {
					if (isCounting) {
						if (getResources() != null) {
							CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,GETBACK_IN_COUNT);
							CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true)
							.setSpaceable(true).setDialogContext("每隔60s才能获取一次动态密码").creat();
							CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel,
									CopyOfGetPasswordBackFragment.this, (CtripBaseActivity) getActivity());
						}
					} else {
					    CtripActionLogUtil.logCode("c_reset_password");
						sendRequest();
					}
				}
				if ((1 == fwIndicate) && checkVerifyCodeValid()) {
					sendVerifyCodeRequest();
				}
				if ((2 == fwIndicate) && checkNewPSWValid()) {
				    sendNewPSWRequest();
				}
				// Any Enter key-down is consumed, even when validation fails or nothing is sent.
				isComplete = true;
			}

			return isComplete;
		}
	};

	/**
	 * Countdown for the resend button. It disables the button and shows whole seconds left, for
	 * example 59000 ms left shows "59s", and re-enables it on finish.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			isCounting = false;
			verifyCodeButton.setText("  重发验证码  ");
			verifyCodeButton.setTextColor(Color.parseColor("#099FDE"));
			verifyCodeButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// isCounting is set on each tick rather than at start, so the main button and Enter
			// key see it as soon as the timer ticks.
			isCounting = true;
			verifyCodeButton.setText("  " + millisUntilFinished / 1000 + "s");
			verifyCodeButton.setTextColor(Color.parseColor("#BBBBBB"));
			verifyCodeButton.setEnabled(false);
		}
	}

	/**
	 * Shows step 1 and clears everything later steps depend on: mobilePhone, resetToken and
	 * verifycount, and it turns auto SMS fill back on.
	 */
	private void refresh1ofThree() {
	    HashMap<String, Object> params = new HashMap<String, Object>();
	    params.put("Description", PageDescription);
	    CtripActionLogUtil.logPage("find_pwd_one", params);
		dateTime = "";
		count = "";
		username = "";

		fwIndicate = 0;
		mCtripTitleView.setTitleText("重置密码 1/3");
		titleTx.setText("输入手机号");
		mMobileLayout.setVisibility(View.VISIBLE);
		mVerifyCodeLayout.setVisibility(View.GONE);
		// Step 3 reuses this field for the password, so the saved phone number is written back
		// before the input type goes back to phone.
		mMobileETxt.setEditorText(curMobileNum);// 防止返回上一步后状态变回无手机号
		mMobileETxt.setInputType(InputType.TYPE_CLASS_PHONE);
		mMobileETxt.setEditorHint("注册或绑定手机号");

		verifycount = 0;
		isAutoSMS = true;

		mobilePhone = "";
		resetToken = "";

		fwButton.setText("下一步，验证手机号");
		labelText.setVisibility(View.GONE);
		cipherBtn.setVisibility(View.GONE);
		selCountryBtn.setVisibility(View.VISIBLE);
		tipsText.setVisibility(View.GONE);
		CtripInputMethodManager.showSoftInput(mMobileETxt.getmEditText());

		// Puts the cursor after any restored number.
		if (!StringUtil.emptyOrNull(mMobileETxt.getEditorText()))
			mMobileETxt.setSelection(mMobileETxt.getEditorText().length());
	}

	/**
	 * Shows step 2 after a code was sent: it clears the code box, resets the wrong-code count and
	 * resetToken, and shows the target number.
	 */
	private void refresh2ofThree() {
	    HashMap<String, Object> params = new HashMap<String, Object>();
	    params.put("Description", PageDescription);
	    CtripActionLogUtil.logPage("find_pwd_two", params);
		dateTime = "";
		count = "";
		username = "";
		fwIndicate = 1;

		mCtripTitleView.setTitleText("重置密码 2/3");
		titleTx.setText("验证手机号");
		mMobileLayout.setVisibility(View.GONE);
		mVerifyCodeLayout.setVisibility(View.VISIBLE);
		verifycount = 0;
		isAutoSMS = true;
		resetToken = "";

		fwButton.setText("下一步，设置新密码");
		mVerifyCodeETxt.setEditorText("");
		// mobilePhone carries the country prefix, for example "86-13812345678".
		labelText.setText("短信验证码已发送至  " + mobilePhone);
		labelText.setVisibility(View.VISIBLE);
		selCountryBtn.setVisibility(View.GONE);
		tipsText.setVisibility(View.GONE);
		cipherBtn.setVisibility(View.GONE);
		CtripInputMethodManager.showSoftInput(mVerifyCodeETxt.getmEditText());
	}

	/**
	 * Shows step 3 after a code check with a non-empty uID; it copies the reset token from
	 * vccachebean_sv and turns the phone field into a hidden-password field.
	 */
	private void refresh3OfThree() {
	    HashMap<String, Object> params = new HashMap<String, Object>();
	    params.put("Description", PageDescription);
	    CtripActionLogUtil.logPage("find_pwd_three", params);
		fwIndicate = 2;

		mCtripTitleView.setTitleText("重置密码 3/3");
		titleTx.setText("设置新登录密码");
		resetToken = vccachebean_sv.token;

		mMobileLayout.setVisibility(View.VISIBLE);
		mVerifyCodeLayout.setVisibility(View.GONE);
		fwButton.setText("完成");
		// Clears the phone number from the shared field; curMobileNum still holds it for a return
		// to step 1.
		mMobileETxt.setEditorText("");
		mMobileETxt.setEditorHint("新登录密码");
		cipherBtn.setVisibility(View.VISIBLE);
		selCountryBtn.setVisibility(View.GONE);

		cipherBtn.setImageResource(R.drawable.common_login_cipher);
		mMobileETxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		showPsword = false;

		CtripInputMethodManager.showSoftInput(mMobileETxt.getmEditText());

		// The label text is set but kept hidden on this step.
		labelText.setText("登录名  " + mobilePhone);
		labelText.setVisibility(View.GONE);

		tipsText.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Builds the custom step 3 back dialog: sign in now with the verified number, go back to step
	 * 2 without a new SMS, or just close.
	 */
	private void showGobackDialog() {
		gobackDialog = new LoginGetPasswordCustomerDialog(getActivity());
		gobackDialog.setLayoutParams(new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));
		gobackDialog.setTitle("手机号"+ mobilePhone + "已通过验证，是否直接登录");
		gobackDialog.setFirstTx("直接登录");
		gobackDialog.setLastTx("不登录，返回上一步");
		gobackDialog.setCancelTx("取消");
		gobackDialog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog fragment is removed first, so it is gone before the chosen action
				// starts a request or changes step.
				CtripFragmentExchangeController.removeFragment(getFragmentManager(), TAG_GET_PASSWORD_GOBACK_DIALOG);
				int id = v.getId();
				if (id == R.id.first_tx) {
					sendLoginByMobileRequest();
				} else if (id == R.id.last_tx) {
					refresh2ofThree();
				} else if (id == R.id.cancel_tx) {
					// 取消时只关闭对话框
				}
			}
		});
		
		// A CUSTOMER dialog type makes the dialog manager ask getCustomerView for its content,
		// which returns gobackDialog for this tag.
		CtripDialogExchangeModel.CtripDialogExchangeModelBuilder dialogExchangeBuider = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, TAG_GET_PASSWORD_GOBACK_DIALOG);
		dialogExchangeBuider.setHasTitle(false);
		CtripDialogExchangeModel ctripDialogExchangeModel = dialogExchangeBuider.creat();
		CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, this, getActivity());
	}
	
	/**
	 * Signs in with the code-check token; it does nothing without an activity or when that token
	 * is empty.
	 */
	private void sendLoginByMobileRequest() {
		if(getActivity() == null || StringUtil.emptyOrNull(vccachebean_sv.token))
			return;
		SenderResultModel resultModel = LoginSender.getInstance().sendLoginByMobileAuthToken(
				vccachebean_sv.token, LoginTypeEnum.MemberLogin, LoginEntranceEnum.Login, LoginWayEnum.App);
		CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel).setJumpFirst(false)
				.setProcessText("登录中 ...").setbIsCancleable(false).setbIsShowErrorInfo(true).setbShowCover(true);
		CtripBussinessExchangeModel mBussinessModel = builder.create();
		// The token is stored before sending, so the success callback can ignore a reply for any
		// other login request.
		loginToken = resultModel.getToken();
		mBussinessModel.addServerInterface(ctripServerInterfaceMobileLogin);
		CtripServerManager.getTargetNow(mBussinessModel, this, getActivity());
	}
	
	private CtripServerInterfaceNormal ctripServerInterfaceMobileLogin = new CtripServerInterfaceNormal(){

		@Override
		public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
			// Replies whose token differs from loginToken are ignored, so only the latest login
			// request finishes the sign-in.
			if(token.equals(loginToken))
				loginSuccessVerifyCode();
		}

		@Override
		public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
			CommonUtil.showToast("登录失败，请重试");
		}};
		
	/**
	 * Marks the session as not auto-login and, when the host activity implements
	 * CtripLoginInterface, reports a member login through onMemberLogin(true).
	 */
	private void loginSuccessVerifyCode() {
		CtripLoginManager.updateLoginSession("IS_AUTO_LOGIN", "F");
		// 把完整的登录流程都走完
		if (getActivity() != null && getActivity() instanceof CtripLoginInterface) {
			CtripLoginInterface ctripLoginInterface = (CtripLoginInterface) getActivity();
			if (ctripLoginInterface != null) {
				ctripLoginInterface.onMemberLogin(true);
			}

		}
	}
	
	/**
	 * Supplies the view for custom dialogs: gobackDialog for the go-back tag, and null for any
	 * other tag or before that dialog has been built.
	 */
	@Override
	public View getCustomerView(String tag) {
		if(TAG_GET_PASSWORD_GOBACK_DIALOG == tag){
			if(gobackDialog==null){
				return null;
			}else {
				return gobackDialog;
			}
		}
			
		return null;
	}
}
