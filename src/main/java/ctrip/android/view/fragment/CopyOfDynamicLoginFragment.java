/*
 * Runs a two-step phone login by one-time code. Step 0 takes a phone number and asks the server to
 * text a code. Step 1 takes that code and submits it as a login. The shared field fwIndicate
 * selects the step and is read by the main button, the Enter key and the title logo. The code
 * request's success callback moves it from 0 to 1, and step1to0 moves it back. A 60-second
 * TimeCount sets isCounting to block repeat requests, and an SMS receiver registered for the
 * view's lifetime can type the received code into the same input box.
 */
package ctrip.android.view.fragment;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.common.sotp.CtripBussinessExchangeModel;
import ctrip.android.common.sotp.CtripServerInterfaceNormal;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.sotp.CtripServerManager;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.login.CtripLoginModel;
import ctrip.android.login.R;
import ctrip.android.login.businessBean.cachebean.DynamicPwdCacheBean;
import ctrip.android.login.businessBean.cachebean.LoginCacheBean;
import ctrip.android.login.businessBean.cachebean.VerifyCodeCacheBean;
import ctrip.android.login.businessBean.enums.LoginEntranceEnum;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.android.login.manager.CtripLoginInterface;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CopyOfDynamicLoginFragment extends CtripBaseFragment implements CtripHandleDialogFragmentEvent,
		CtripSingleDialogFragmentCallBack {
	public static final String TAG = "GetPasswordBackFragment";
	protected CtripTitleView mCtripTitleView;
	protected TextView mBackButton;	//返回键	
	/**
	 * One button serves both steps: its label and its click action follow fwIndicate, and the
	 * code-request success callback and step1to0 relabel it.
	 */
	private Button fwButton;		//获取动态密码、登录按钮
	// activity 之间交互的标示变量
	public static final int RESET_PSW = 101;
	String dateTime = "";
	String count = "";
	/**
	 * Step marker: 0 means phone-number entry and 1 means code entry. The logo listener also
	 * handles 2, but no method in this class sets it.
	 */
	private int fwIndicate = 0;		//动态密码的流程标示
	/**
	 * Counts failed code attempts, both local non-numeric input and server rejections.
	 * checkVerifyCodeValid refuses to send once it reaches 5. It is reset to 0 when a code is sent
	 * successfully and by the step-reset methods.
	 */
	private int verifycount = 0;//限制验证码输入的错误次数
	/**
	 * Cleared when the user taps the input box during step 1, so a later SMS no longer overwrites
	 * what they are typing. The step resets set it back to true.
	 */
	private boolean isAutoSMS = true;
	/**
	 * Set only after the number passes checkDataValid or the user confirms the non-mainland
	 * dialog. Both server requests and the step-1 label read it.
	 */
	private String MobileNum = "";
	private String username;		//登陆过程保存用户名
    private String ResetToken = "";
    private TextView tvFindPSWTitle;	//标题(文案变化)
    private TextView tvMobileNumLable;	//显示验证码信息
    private Button verifyCodeButton;	//动态密码验证码
    /**
     * True from the countdown's first tick until onFinish or onDestroyView. Step 0 checks it
     * before requesting a new code.
     */
    private boolean isCounting = false;
	
	/**
	 * Assigned and cleaned in sendMobileNumRequest. The callbacks below read its result code, so
	 * they rely on that send having run first.
	 */
	private DynamicPwdCacheBean cachebean_sm;
	private VerifyCodeCacheBean vccachebean;
	CtripEditText mMobileEdInfoBar;
	private IntentFilter filter2;
	private BroadcastReceiver smsReceiver;
    private TimeCount time;
    /**
     * Holds the last code extracted from an incoming SMS, and is overwritten on each match.
     */
    private String strContent = "0000";
    /**
     * Matches exactly six digits that are not part of a longer digit run. In "code 482913." it
     * yields "482913"; "12345678" yields nothing, because the lookbehind and lookahead reject
     * neighbouring digits.
     */
    private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
    /**
     * Dialog tags. Each is passed to the dialog builder and compared again in the button callbacks
     * to route the user's choice.
     */
    public static final String GETBACK_FAIL_COUNTOUT = "get dynpsw countout";
	public static final String GETBACK_FAIL_ERROR = "get back fail error";
	public static final String GETBACK_IN_COUNT = "last count is doing";
	public static final String GETPASSOWORD_CHECK_ERROR = "get password check value error";
	public static final String GETVERIFYCODE_CHECK_ERROR = "get verify code check value error";
	public static final String GETVERIFYCODE_CHECK_ISREG = "get verifycode check reg";
	public static final String GETPASSOWORD_CHECK_OUTLANDPHONE = "get password check outland phone";
	public static final String REGIST_CHECK_ERROR = "reset psw check value error";
	public static final String SEND_MNUM_COUNTOUT = "send mnumber count out";
	public static final String SEND_VERIFY_COUNTOUT = "send verify code count out";
	public static final String SEND_PSW_SUCCESS = "reset psw success";
	public static final String SEND_FAIL_SUCCESS = "send mobile number success";
	public static final String SEND_VERIFY_SUCCESS = "send verify code success";
	public static final String MAKE_CALL = "make native call";
	public static final String GETBACK_FAIL_SUCCESS = "get back success";
	/**
	 * Message shown when the code request fails with a result code that has no specific branch.
	 */
	public static final String SERVER_ERR_DEFAULT = "验证短信发送失败";
	public static final String SERVER_ERR_DEFAULT_STEP3 = "重置密码失败";
    
    /**
     * Handles the response to the code-sending request, using the result code left in
     * cachebean_sm.
     */
    private CtripServerInterfaceNormal ctripServerInterfaceNormalForMobileNum = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessSuccess(String token , ResponseModel responseModel,boolean isGoback) {
        	// Result 0 switches the screen to step 1. It clears the input for the code, shows the
        	// target number, reveals the resend button and starts the 60-second countdown.
        	if(cachebean_sm.result == 0){
    			fwIndicate = 1;
    			verifycount = 0;//验证码验证次数归零
    			tvFindPSWTitle.setText("动态密码");
                fwButton.setText("登录");
                mMobileEdInfoBar.setEditorText("");
                mMobileEdInfoBar.setEditorHint("");
                tvMobileNumLable.setVisibility(View.VISIBLE);
                tvMobileNumLable.setText("验证短信将发送至" + MobileNum);
                verifyCodeButton.setVisibility(View.VISIBLE);
                time.start();
        	}
        }

        @Override
        public void bussinessFail(String token , ResponseModel responseModel,boolean isGoback) {
        	//区分具体error
			if(303 == cachebean_sm.result){
				if (getActivity() != null
						&& CopyOfDynamicLoginFragment.this
								.getResources() != null) {
					CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = null;
					builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
							CtripDialogType.SINGLE, GETBACK_IN_COUNT);
					CtripDialogExchangeModel ctripDialogExchangeModel = builder
							.setBackable(true)
							.setSpaceable(true)
							.setDialogContext("每隔60s才能获取一次动态密码").creat();
					CtripDialogManager.showDialogFragment(
							getFragmentManager(), ctripDialogExchangeModel,
							CopyOfDynamicLoginFragment.this,
							(CtripBaseActivity) getActivity());
				}
			}else if (301 == cachebean_sm.result){
				if (getActivity() != null
						&& CopyOfDynamicLoginFragment.this
								.getResources() != null) {
					CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = null;
					builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
							CtripDialogType.SINGLE, GETBACK_FAIL_COUNTOUT);
					CtripDialogExchangeModel ctripDialogExchangeModel = builder
							.setBackable(true)
							.setSpaceable(true)
							.setDialogContext(CopyOfDynamicLoginFragment.this
									.getResources()
									.getString(
											R.string.login_get_dynpassword_countout))
							.creat();
					CtripDialogManager.showDialogFragment(
							CopyOfDynamicLoginFragment.this.getFragmentManager(), ctripDialogExchangeModel,
							CopyOfDynamicLoginFragment.this,
							(CtripBaseActivity) CopyOfDynamicLoginFragment.this.getActivity());
				}
			}else if(302 == cachebean_sm.result){

				if (getActivity() != null
						&& CopyOfDynamicLoginFragment.this
								.getResources() != null) {
					CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = null;
					builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
							CtripDialogType.EXCUTE, GETVERIFYCODE_CHECK_ISREG);
					CtripDialogExchangeModel ctripDialogExchangeModel = builder
							.setBackable(true)
							.setSpaceable(true)
							.setPostiveText("修改号码")
							.setNegativeText("立即注册")
							.setDialogContext(
									"该手机号未注册，不可用于手机动态密码登录").creat();
					CtripDialogManager.showDialogFragment(
							CopyOfDynamicLoginFragment.this.getFragmentManager(), ctripDialogExchangeModel,
							CopyOfDynamicLoginFragment.this,
							(CtripBaseActivity) CopyOfDynamicLoginFragment.this.getActivity());
				}
			}else{
					// Any other result code, including unexpected ones, shows the generic
					// send-failure dialog.
					CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = null;
					builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
							CtripDialogType.SINGLE, GETBACK_FAIL_ERROR);
					CtripDialogExchangeModel ctripDialogExchangeModel = builder
							.setBackable(true).setSpaceable(true)
							.setDialogContext(SERVER_ERR_DEFAULT).creat();
					CtripDialogManager.showDialogFragment(
							CopyOfDynamicLoginFragment.this.getFragmentManager(), ctripDialogExchangeModel,
							CopyOfDynamicLoginFragment.this,
							(CtripBaseActivity) CopyOfDynamicLoginFragment.this.getActivity());
			}
        }
    };
    
    //验证登录的处理事件
    private CtripServerInterfaceNormal ctripServerInterfaceVerifyCode = new CtripServerInterfaceNormal() {
        // A successful code login hands control to the hosting activity through
        // loginSuccessVerifyCode.
        @Override
        public void bussinessSuccess(String token , ResponseModel responseModel,boolean isGoback) {
        	loginSuccessVerifyCode();
        }

        @Override
        public void bussinessFail(String token , ResponseModel responseModel,boolean isGoback) {
        	//按错误码提示用户
			switch (LoginCacheBean.getInstance().result) {
			case 301:
				//验证码已过期
				CommonUtil.showToast("您输入的验证码已过期，请重新获取");
				break;
			case 302:
				//动态密码错误
				CommonUtil.showToast("动态密码错误");
				break;
			default:
				CommonUtil.showToast("验证码不正确");
				break;
			}
			// Counted whatever the code, so five server rejections make checkVerifyCodeValid stop
			// sending until a new code is requested.
			verifycount++;
        }
    };

  //初始化广播接收器
    private void initSMSReceiver(){
    	// Builds the SMS filter and receiver only. Registration happens in onCreateView and
    	// unregistration in onDestroyView, so each view registers exactly once.
    	filter2 = new IntentFilter();	
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Asks for the highest ordered-broadcast priority so this receiver sees the SMS as early
		// as possible.
		filter2.setPriority(Integer.MAX_VALUE);	//优先级设为最高
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The "pdus" extra is an array of raw PDUs; a long message can arrive as several
				// entries, and each one is parsed on its own.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				
				for(Object obj : objs){
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					String message = sms.getMessageBody();
					String from = sms.getOriginatingAddress();
					LogUtil.d("logo", "from     " + from );
					// PDUs with no sender address are skipped entirely.
					if(!TextUtils.isEmpty(from)){
						String code = patternCode(message);//解析信息中的验证码
						if(!TextUtils.isEmpty(code)){
							strContent = code;
							// The code is always stored in strContent, but it is written into the
							// input box only during step 1 and only while the user has not tapped
							// the field.
							if(isAutoSMS && 1 == fwIndicate){
								mMobileEdInfoBar.setEditorText(strContent);
							}
						}
					}
				}
			}
		};
		
    }
    
    /**
     * Returns the first six-digit code in the message, or null when the text is empty, lacks the
     * fixed keyword, or has no isolated six-digit run.
     */
    private String patternCode(String patternContent) {
		String patternCode = null;
		if(!TextUtils.isEmpty(patternContent) && patternContent.contains("携程")){
			// The pattern is compiled again on every call; the message text is the only input.
			Pattern p = Pattern.compile(patternCoder);
			Matcher m = p.matcher(patternContent);
			if (m.find()) {
				patternCode = m.group();
			}
		}
		return patternCode;
	}
    
    //验证码登录成功执行回调
	private void loginSuccessVerifyCode() {
		// Login success is reported only if the host activity implements CtripLoginInterface;
		// otherwise the result is silently dropped.
		if (getActivity() != null&&getActivity() instanceof CtripLoginInterface) {
			CtripLoginInterface ctripLoginInterface = (CtripLoginInterface)getActivity();
			if (ctripLoginInterface != null) {
				ctripLoginInterface.onMemberLogin(true);
			}
		}
		
	}
	
	
	//通知服务端发送验证短信
    private void sendMobileNumRequest(){
    	// Each call cleans the shared DynamicPwdCacheBean first, so the callback never reads a
    	// result left over from an earlier request.
    	if(getActivity()!=null){
    		cachebean_sm =DynamicPwdCacheBean
					.getInstance();
			cachebean_sm.clean();

			SenderResultModel resultModel = LoginSender.getInstance().sendGetDynamicPassword(
					MobileNum, cachebean_sm);

			// The request shows a non-cancelable covering progress view and lets the framework
			// display server error info, alongside this fragment's own dialogs.
			CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
					resultModel).setJumpFirst(false).setProcessText("获取中 ...")
					.setbIsCancleable(false).setbIsShowErrorInfo(true)
					.setbShowCover(true);
			CtripBussinessExchangeModel mBussinessModel = builder.create();
			mBussinessModel
					.addServerInterface(ctripServerInterfaceNormalForMobileNum);
			// The response arrives through ctripServerInterfaceNormalForMobileNum.
			CtripServerManager.getTargetNow(mBussinessModel, this,
					(CtripBaseActivity) getActivity());
    	}
    		
    }
    
    //发送验证码登录申请
    private void sendVerifyCodeLoginRequest(){
    	if(getActivity() != null){
				// Sends the saved MobileNum together with whatever is currently in the input box
				// as the code, tagged as a normal login entrance.
				SenderResultModel resultModel = LoginSender.getInstance().sendDynamicPwdLogin(MobileNum,mMobileEdInfoBar.getEditorText(),LoginEntranceEnum.Login);
				CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel)
					.setJumpFirst(false).setProcessText("登录中 ...")
					.setbIsCancleable(false).setbIsShowErrorInfo(true)
					.setbShowCover(true);
				CtripBussinessExchangeModel mBussinessModel = builder.create();
				mBussinessModel.addServerInterface(ctripServerInterfaceVerifyCode);
				CtripServerManager.getTargetNow(mBussinessModel, this,(CtripBaseActivity) getActivity());
    	}
    }
    
    // 获取新的Fragment实例
	public static CopyOfDynamicLoginFragment getInstance(Bundle bundle) {

		// Creates a fresh fragment and attaches the given bundle as its arguments.
		CopyOfDynamicLoginFragment backFragment = new CopyOfDynamicLoginFragment();
		backFragment.setArguments(bundle);
		return backFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	    
    @Override
	public void onDestroyView() {
		// Hides the keyboard while the input's window token is still attached, before the view is
		// torn down.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mMobileEdInfoBar.getWindowToken(), 0);
		super.onDestroyView();
		
		//解除短信拦截的广播接收器
		getActivity().unregisterReceiver(smsReceiver);
		// Stops the countdown so onTick and onFinish no longer touch the released resend button,
		// and clears the request block.
		time.cancel();
		isCounting = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so its root layout params are not resolved
		// against the container.
		View view = inflater
				.inflate(R.layout.base_get_password_back_layout, null);

		fwButton = (Button) view
				.findViewById(R.id.button_get_password);
		fwButton.setOnClickListener(mBtnClickListener);
		
		verifyCodeButton = (Button)view.findViewById(R.id.VerifyCodeButton);
		verifyCodeButton.setOnClickListener(mBtnClickListener);
		
		mMobileEdInfoBar = (CtripEditText) view
				.findViewById(R.id.get_password_edInfoBar);
		// Tapping the input box during step 1 turns off SMS autofill for the rest of that step.
		mMobileEdInfoBar.getmEditText().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(1 == fwIndicate){
					isAutoSMS = false;
				}
			}
		});
		// 为了监听软键盘上的回车键设置的监听器
		mMobileEdInfoBar.getmEditText().setOnKeyListener(onKeyListener);
		// 手机号码为主要登录标识。
		if (!StringUtil.emptyOrNull(username)) {
			// Pre-fills a remembered username as the phone number; step1to0 clears it.
			mMobileEdInfoBar.setEditorText(username);
		}
		// 限定数字键盘
		mMobileEdInfoBar.getmEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		// Opens the keyboard on the numeric input as soon as the view is built.
		CtripInputMethodManager.showSoftInput(mMobileEdInfoBar.getmEditText());
		
		
		tvFindPSWTitle = (TextView)view.findViewById(R.id.findPSWTitle);
		tvMobileNumLable = (TextView)view.findViewById(R.id.tvMobileNumLable);
		
		mCtripTitleView = (CtripTitleView) view.findViewById(R.id.get_password_title);
		mCtripTitleView.setOnTitleClickListener(titleClickListener);
		
		mBackButton = (TextView) view.findViewById(R.id.tvBackButton);
		mBackButton.setOnClickListener(new View.OnClickListener() { //返回按钮被点击后
			@Override
			public void onClick(View view) {
				sendKeyBackEvent();
			}
		});
		// The own back button stays hidden; going back is handled by the title logo through
		// onLogoClick.
		mBackButton.setVisibility(View.GONE);	//隐藏返回按钮
		
		// Creates the receiver before registering it, since registerReceiver needs the non-null
		// filter and receiver built here.
		initSMSReceiver();
		//注册广播接收器
		getActivity().registerReceiver(smsReceiver, filter2);
		
		// 60000 ms total with a tick every 1000 ms, about sixty ticks per countdown.
		time = new TimeCount(60000, 1000);
		
		return view;
	}
	
	/**
	 * 检查输入的手机号码是否合法
	 * 
	 * @return true表示许多满足要求，否则为不合法
	 */
	protected boolean checkDataValid() {
		// Example: "" shows a toast, "85212345678" opens the non-mainland confirm dialog and
		// returns false, and "13800000000" passes and is saved to MobileNum.
		boolean isValid = true;
		String mobile = mMobileEdInfoBar.getEditorText();
		if (StringUtil.emptyOrNull(mobile)) {
			CommonUtil.showToast("请输入手机号码");
			isValid = false;
		} else if (!mobile.startsWith("1")) {
			CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = null;
			builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
					CtripDialogType.EXCUTE, GETPASSOWORD_CHECK_OUTLANDPHONE);
			CtripDialogExchangeModel ctripDialogExchangeModel = builder
					.setBackable(true).setSpaceable(true).setPostiveText("继续")
					.setNegativeText("取消").setDialogContext("该手机号码不是大陆手机，请确认你输入的手机号码正确")
					.creat();
			CtripDialogManager.showDialogFragment(
					CopyOfDynamicLoginFragment.this.getFragmentManager(), ctripDialogExchangeModel,
					CopyOfDynamicLoginFragment.this,
					(CtripBaseActivity) CopyOfDynamicLoginFragment.this.getActivity());
			// The outland case returns false; the request is sent later only if the user confirms
			// in onPositiveBtnClick.
			isValid = false;
		}else{
			CopyOfDynamicLoginFragment.this.MobileNum = mMobileEdInfoBar.getEditorText();
		}
		
		return isValid;
	}
	
	/**
	 * 检查输入的验证码是否合法
	 * 
	 * @return true表示许多满足要求，否则为不合法
	 */
	protected boolean checkVerifyCodeValid() {
		// Checks run in order: empty, attempt limit, then numeric. With verifycount at 5 even a
		// well-formed code is refused with the expired toast.
		boolean isValid = false;
		String verifycode = mMobileEdInfoBar.getEditorText();
		if (StringUtil.emptyOrNull(verifycode)) {
			CommonUtil.showToast("请输入验证码");
		} else if(verifycount >= 5){
			CommonUtil.showToast("您输入的验证码已过期，请重新获取");
		} else if(StringUtil.isNumString(verifycode) == 0){
			CommonUtil.showToast("验证码不正确");
			// A locally rejected non-numeric code counts toward the five-attempt limit just like a
			// server rejection.
			verifycount++;
		}else{
			isValid = true;
		}
		return isValid;
	}
	
	/**
	 * Rejects empty input, more than 40 bytes in the default encoding, or fewer than 6 chars.
	 * Twenty ASCII letters (20 bytes) pass, while fourteen CJK characters (42 bytes in UTF-8)
	 * fail.
	 */
	protected boolean checkNewPSWValid(){
		boolean isValid = false;
		String mPwd = mMobileEdInfoBar.getEditorText();
		
		//输入为空
		if (StringUtil.emptyOrNull(mPwd)) {
			CommonUtil.showToast("请输入新密码");
		} else if (mPwd.getBytes().length > 40) {
			//密码太过长
			CommonUtil.showToast("密码需为6-20位字母、数字和符号");
		} else if(mPwd.length()<6){
			//密码太短
			CommonUtil.showToast("密码需为6-20位字母、数字和符号");
		}else{
			isValid = true;
		}
		return isValid;
	}
	
	//从第二步退回到第一步(包括标题文字、输入框t检查位、和各种按钮事件的切换)
	public void step1to0(){
		// Returns to step 0: it clears the step state, number, counters and input, restores the
		// phone hint and hides the step-1 label and resend button. The countdown is left running,
		// so isCounting may still block a new request.
		dateTime = "";
		count = "";
		username = "";
		fwIndicate = 0;
		mMobileEdInfoBar.setEditorText("");
		mMobileEdInfoBar.setEditorHint("注册或绑定手机号");
		verifycount = 0;//验证码验证次数归零
		isAutoSMS = true;
		MobileNum = "";
		ResetToken = "";
		tvFindPSWTitle.setText("手机号");
        fwButton.setText("下一步，验证手机号码");
        tvMobileNumLable.setVisibility(View.GONE);
        verifyCodeButton.setVisibility(View.GONE);
        CtripInputMethodManager.showSoftInput(mMobileEdInfoBar.getmEditText());
	}
	
	@Override
	public void onPositiveBtnClick(String tag) {
		// Confirming a non-mainland number saves it and sends the code request directly, without
		// the isCounting check the main button does.
		if (tag.equals(GETPASSOWORD_CHECK_OUTLANDPHONE)) {
			// 用户确认继续使用非大陆手机号码
			MobileNum = mMobileEdInfoBar.getEditorText();
			sendMobileNumRequest();
		}		
		
		// "Edit number" on the unregistered-number dialog returns to phone entry.
		if (tag.equals(GETVERIFYCODE_CHECK_ISREG)) {
			step1to0();
		}
	}
	
	@Override
	public void onNegtiveBtnClick(String tag) {
		// "Register now" takes the login builder from the activity's intent extras, stamps it with
		// the entered number and opens the registration fragment over android.R.id.content under
		// the model's tag.
		if (tag.equals(GETVERIFYCODE_CHECK_ISREG)&&getActivity() != null) {
			Bundle bundle = getActivity().getIntent().getExtras();
			CtripLoginModel.LoginModelBuilder loginModelbuilder = null;
			if (bundle != null) {
				loginModelbuilder = (CtripLoginModel.LoginModelBuilder) bundle
						.getSerializable("LoginModelBuilder");
				if (loginModelbuilder != null) {
					loginModelbuilder.setUsername(mMobileEdInfoBar.getEditorText());
				}
			}
			// Without a bundle or a serialized builder no registration screen is opened.
			if (loginModelbuilder != null) {
				CtripLoginModel loginModel = loginModelbuilder.creat();
				CtripRegistBaseFragment registBaseFragment = CtripRegistBaseFragment
						.newInstance(bundle);

				if (registBaseFragment != null) {
					CtripFragmentExchangeController.initFragment(
							getActivity().getSupportFragmentManager(),
							registBaseFragment, loginModel.getTag(), android.R.id.content);
				}
			}
			// The fragment dismisses itself in either case once the register choice is made.
			dismissSelf();
		}
	}

	@Override
	public void onSingleBtnClick(String tag) {		//对话框的"确定"按钮回调
		if (tag.equals(GETPASSOWORD_CHECK_ERROR)) {
		}
		
		if (tag.equals(SEND_PSW_SUCCESS)) {
		}
		
		if (tag.equals(SEND_FAIL_SUCCESS)) {
		}
		
		
		if (tag.equals(SEND_VERIFY_SUCCESS)) {   
			//停止模拟输入，激活编辑框
			mMobileEdInfoBar.getmEditText().setInputType(129);
			CtripInputMethodManager.showSoftInput(mMobileEdInfoBar.getmEditText());
		}
	}
	
	//从第三步回到第二步
	private void step2to1(){
		// Sets the step marker to 1, clears the code input and counters, and restores numeric
		// input. It is reachable only from the logo's case 2.
		dateTime = "";
		count = "";
		username = "";
		fwIndicate = 1;
		mMobileEdInfoBar.setEditorHint("");
		verifycount = 0;//验证码验证次数归零
		isAutoSMS = true;
		ResetToken = "";
		tvFindPSWTitle.setText("动态密码");
        fwButton.setText("下一步，设置新密码");
        mMobileEdInfoBar.setEditorText("");
        tvMobileNumLable.setVisibility(View.VISIBLE);
        verifyCodeButton.setVisibility(View.VISIBLE);
        mMobileEdInfoBar.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	//Listener 集合
	/**
	 * 按钮事件监控
	 * 
	 */
	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 对动态密码的处理，按流程id区分
			if (v.getId() == R.id.button_get_password) {
				
					// The main button's action depends on the current step: request a code in step
					// 0, submit the code in step 1.
					switch (fwIndicate) {						
					case 0:		// 获取动态密码
						LogUtil.logCode("sdk_widget_login_findPWD_1");
						if(checkDataValid()){
							// 一分钟内不能重新发送短信
							if(isCounting){
								if (getResources() != null) {
									CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = null;
									builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
											CtripDialogType.SINGLE, GETBACK_IN_COUNT);
									CtripDialogExchangeModel ctripDialogExchangeModel = builder
											.setBackable(true)
											.setSpaceable(true)
											.setDialogContext("每隔60s才能获取一次动态密码").creat();
									CtripDialogManager.showDialogFragment(
											getFragmentManager(), ctripDialogExchangeModel,
											CopyOfDynamicLoginFragment.this,
											(CtripBaseActivity) getActivity());
								}
							}else{
								sendMobileNumRequest();
							}	
						}
						break;
					case 1:
						LogUtil.logCode("sdk_widget_login_findPWD_2");
						if(checkVerifyCodeValid()){
							sendVerifyCodeLoginRequest();
						}
						break;
					default:						
						break;
					}
				
			} else if(v.getId() == R.id.VerifyCodeButton){
				//重新获取验证码的功能按钮
				LogUtil.logCode("sdk_widget_login_findPWD_1");
				// The resend button is disabled by onTick during a countdown, so this path runs
				// only after onFinish re-enabled it. It restarts the countdown before sending.
				time.start();
				sendMobileNumRequest();
			}
		}
	};
	
	private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {

		@Override
		public void onTitleClick(View view) {
		}

		@Override
		public void onLogoClick(View view) {
			CtripInputMethodManager.hideSoftInput(mMobileEdInfoBar.getmEditText());
			// The logo acts as back: in step 0 it forwards a back key to the activity, and in
			// later steps it falls back one step.
			switch(fwIndicate){
			case 0:		//手机号界面返回，退回登录界面
				sendKeyBackEvent();
				break;
			case 1:		//动态密码界面返回，退回手机号界面
				step1to0();
				break;
			case 2:		//第三步返回，退回动态密码界面
				step2to1();
				break;
			default:
				break;
			}

		}

		@Override
		public void onButtonClick(View view) {
		}
	};
	
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			// Only Enter key-down is handled. Other keys, and the matching key-up, return false so
			// the edit text still processes them.
			boolean ishandle = false;

			// KeyEvent.KEYCODE_ENTER软键盘回车键；
			if (keyCode == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_DOWN) {

				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// 得到InputMethodManager的实例
				if (imm.isActive()) {
					// 如果开启则关闭软键盘
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				// Mirrors the main button's step-0 path: number check, then the 60-second block,
				// then the request.
				if(0 == fwIndicate){
					if (checkDataValid()) {
						// 一分钟内不能重新发送短信
						if (isCounting) {
							if (getResources() != null) {
								CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = null;
								builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
										CtripDialogType.SINGLE, GETBACK_IN_COUNT);
								CtripDialogExchangeModel ctripDialogExchangeModel = builder
										.setBackable(true).setSpaceable(true)
										.setDialogContext("每隔60s才能获取一次动态密码").creat();
								CtripDialogManager.showDialogFragment(
										getFragmentManager(),
										ctripDialogExchangeModel,
										CopyOfDynamicLoginFragment.this,
										(CtripBaseActivity) getActivity());
							}
						} else {
							sendMobileNumRequest();
						}
					}
				}
				if(1 == fwIndicate){
					if(checkVerifyCodeValid()){
						sendVerifyCodeLoginRequest();
					}
				}
				
				// Enter down is consumed in both steps, even when validation fails.
				ishandle = true;
			}

			return ishandle;
		}
	};
	
	/**
	 * Inner countdown that owns the resend button's label, colour and enabled state and drives
	 * isCounting.
	 */
	class TimeCount extends CountDownTimer {  
        public TimeCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
        }  
     
        @Override  
        public void onFinish() {//计时完毕时触发  
        	// On finish it clears the block and turns the resend button back into an enabled
        	// button with its normal colour.
        	isCounting = false;
        	verifyCodeButton.setEnabled(true);
        	verifyCodeButton.setText("  重发验证码  ");
        	verifyCodeButton.setTextColor(Color.parseColor("#1491c5"));
        }  
     
        @Override  
        public void onTick(long millisUntilFinished) {//计时过程显示  
        	isCounting = true;
        	// Whole seconds by integer division: 42500 ms left shows "42s".
        	verifyCodeButton.setText("  " + millisUntilFinished / 1000+"s后可重发  ");
        	verifyCodeButton.setTextColor(Color.parseColor("#cccccc"));
            verifyCodeButton.setEnabled(false);  
        }  
    }  

	/**
	 * Fakes a back key-down into the host's onKeyDown. If the activity is not a CtripBaseActivity,
	 * nothing happens.
	 */
	private void sendKeyBackEvent()  
	{  
	    Context context = getActivity();  
	    if(context instanceof CtripBaseActivity)  
	    {  
	        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);  
	        ((CtripBaseActivity)context).onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);  
	    }  
	} 
}
