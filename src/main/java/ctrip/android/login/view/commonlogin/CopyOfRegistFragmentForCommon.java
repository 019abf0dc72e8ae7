/*
 * Validates a phone number and password typed into a registration screen, sends a registration
 * request, and turns the server's answer into dialogs. checkInputAndSendRequest stops at the first
 * failing check with a single-button dialog. Otherwise it clears the shared registration message
 * in LoginCacheBean and hands the request, with the anonymous callback, to CtripServerManager. On
 * success the callback reads the result code and message from that same singleton, and
 * doRegSuccessThings picks a dialog from the code. Button clicks come back through the tag-based
 * handlers: REGIST_BIND leads to password recovery or back to a login fragment, and
 * REGIST_SUCCESS_INFO reports success to the hosting activity.
 */
package ctrip.android.login.view.commonlogin;

import android.os.Bundle;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.login.R;
import ctrip.android.login.businessBean.cachebean.LoginCacheBean;
import ctrip.android.login.manager.CtripLoginInterface;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.android.personinfo.passenger.PersonUtil;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogExchangeModel.CtripDialogExchangeModelBuilder;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripBussinessExchangeModel.BussinessSendModelBuilder;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

/**
 * fragment for regist
 * 
 */
public class CopyOfRegistFragmentForCommon extends CopyOfRegistBaseFragment implements CtripHandleDialogFragmentEvent, CtripSingleDialogFragmentCallBack {
    public static final String TAG = "RegistFragmentForCommon";
    /**
     * Dialog tags that the click handlers compare by equals. REGIST_CHECK_ERROR, REGIST_INFO and
     * REGIST_FAIL_ERROR have no branch in any handler, so clicking those dialogs runs no further
     * code here.
     */
    public static final String REGIST_CHECK_ERROR = "regist check value error";
    public static final String REGIST_BIND = "register bind";
    public static final String REGIST_INFO = "register info";
    public static final String REGIST_FAIL_ERROR = "regist fail error";
    public static final String REGIST_SUCCESS_INFO = "register success";
    /**
     * The success path takes nothing from responseModel; it reads result and regMsgString from the
     * LoginCacheBean singleton instead.
     */
    private CtripServerInterfaceNormal ctripServerInterfaceNormal = new CtripServerInterfaceNormal() {

	@Override
	public void bussinessSuccess(String tag, ResponseModel responseModel, boolean iscach) {
	    LoginCacheBean cacheBean = LoginCacheBean.getInstance();
	    String remsg = cacheBean.regMsgString;
	    doRegSuccessThings(cacheBean.result, remsg);
	}

	@Override
	public void bussinessFail(String tag, ResponseModel responseModel, boolean iscach) {
	    // This failure dialog passes false to both setBackable and setSpaceable, while every other
	    // dialog in this class passes true; its text is the server's error info.
	    CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, REGIST_FAIL_ERROR);
	    CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(false).setSpaceable(false)
		    .setDialogContext(responseModel.getErrorInfo()).creat();
	    CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, CopyOfRegistFragmentForCommon.this, (CtripBaseActivity) getActivity());
	}
    };

    /**
     * Attaches the caller's bundle as the fragment arguments.
     */
    public static CopyOfRegistFragmentForCommon newInstance(Bundle bundle) {
	CopyOfRegistFragmentForCommon registFragmentForCommon = new CopyOfRegistFragmentForCommon();
	registFragmentForCommon.setArguments(bundle);
	return registFragmentForCommon;
    }

    @Override
    public void checkInputAndSendRequest() {
	// The base checks run first. mUid and mPwd are then re-read from the info bars, so the request
	// carries whatever the fields hold at this call.
	super.checkInputAndSendRequest();
	mUid = mUnameInfoBar.getEditorText();
	if (StringUtil.emptyOrNull(mUid)) {
	    CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, REGIST_CHECK_ERROR);
	    CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true).setDialogContext("请填写手机号码").creat();
	    CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, this, (CtripBaseActivity) getActivity());

	    return;
	}
	// A number passes only when PersonUtil returns 1 and the number also starts with "1". A value
	// PersonUtil accepts but that starts with "0" still gets the correct-number dialog.
	boolean isMobileNumber = PersonUtil.isMobileNumber(mUid) == 1 && mUid.startsWith("1");
	if (!isMobileNumber) {
	    CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, REGIST_CHECK_ERROR);
	    CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true).setDialogContext("请填写正确的手机号码").creat();
	    CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, this, (CtripBaseActivity) getActivity());
	    return;
	}
	mPwd = mPwdInfoBar.getEditorText();
	if (StringUtil.emptyOrNull(mPwd)) {
	    CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, REGIST_CHECK_ERROR);
	    CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true).setDialogContext("请输入密码").creat();
	    CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, this, (CtripBaseActivity) getActivity());
	    return;
	}
	else if (mPwd.getBytes().length > 40) {
	    // The upper limit counts bytes in the platform default charset, not characters, so
	    // multi-byte characters reach 40 sooner. The checks run in order: too long, then fewer
	    // than 6 characters, then PersonUtil.isPassword returning 0. Each branch returns without a
	    // dialog when there is no activity, before getResources is used.
	    if (getActivity() == null || getResources() == null) {
		return;
	    }
	    CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, REGIST_CHECK_ERROR);
	    CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true)
		    .setDialogContext(getResources().getString(R.string.error_too_long_password)).creat();
	    CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, this, (CtripBaseActivity) getActivity());
	    return;

	} else if (mPwd.length() < 6) {
	    if (getActivity() == null || getResources() == null) {
		return;
	    }
	    CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, REGIST_CHECK_ERROR);
	    CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true)
		    .setDialogContext(getResources().getString(R.string.ctlogin_error_length_password)).creat();
	    CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, this, (CtripBaseActivity) getActivity());
	    return;
	} else if (PersonUtil.isPassword(mPwd) == 0) {
	    if (getActivity() == null || getResources() == null) {
		return;
	    }
	    CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, REGIST_CHECK_ERROR);
	    CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true)
		    .setDialogContext(getResources().getString(R.string.ctlogin_error_password)).creat();
	    CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, this, (CtripBaseActivity) getActivity());
	    return;
	}
	// Cleared before sending, so the success callback does not pick up a message left from an
	// earlier attempt.
	LoginCacheBean.getInstance().regMsgString = "";

	// With no activity, nothing is sent and no dialog appears. The number is passed twice to
	// sendRegist. The progress cover can't be cancelled, so the user waits for the callback.
	if (getActivity() != null) {
	    SenderResultModel resultModel = LoginSender.getInstance().sendRegist(mUid, mPwd, mUid, "");
	    BussinessSendModelBuilder builder = new BussinessSendModelBuilder(resultModel).setJumpFirst(false).setProcessText("注册中 ...").setbIsCancleable(false)
		    .setbIsShowErrorInfo(true).setbShowCover(true);
	    CtripBussinessExchangeModel mBussinessModel = builder.create();
	    // Without this registration, the response would never reach doRegSuccessThings or the
	    // failure dialog.
	    mBussinessModel.addServerInterface(this.ctripServerInterfaceNormal);
	    CtripServerManager.getTargetNow(mBussinessModel, this, (CtripBaseActivity) getActivity());
	}

    }

    /**
     * Code 0 goes to dealRegSuccess and code 1 to bindAccount. Code 2 and any other value both
     * show the server message in a REGIST_INFO dialog, which has no click branch.
     */
    public void doRegSuccessThings(int result, String message) {
	// 0: registered, 1: number already bound, 2: already registered
	switch (result) {
	case 0:
	    dealRegSuccess(message);
	    break;
	case 1:
	    LogUtil.e("RegistFragmentForCommon已绑定");
	    bindAccount(message);
	    break;
	case 2:
	    LogUtil.e("RegistFragmentForCommon已注册");

	    CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, REGIST_INFO);
	    CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true).setDialogContext(message).creat();
	    CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, this, (CtripBaseActivity) getActivity());
	    break;
	default:
	    CtripDialogExchangeModelBuilder builderDefault = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, REGIST_INFO);
	    CtripDialogExchangeModel ctripDialogExchangeModelDefault = builderDefault.setBackable(true).setSpaceable(true).setDialogContext(message).creat();
	    CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModelDefault, this, (CtripBaseActivity) getActivity());
	    break;
	}
    }

    public void dealRegSuccess(String message) {

	// A null or empty message is replaced with a built-in congratulation text.
	if (StringUtil.emptyOrNull(message)) {
	    message = "恭喜您注册成功！赠送的1000元积分和800元携程消费券可以在我的携程查看。";
	} else {
	    // A message ending in the full-width period "。" loses that period and gets a fixed suffix
	    // appended. For example, a 5-character message ending in "。" keeps its first 4 characters
	    // plus the suffix. Any other message is shown unchanged. This dialog's tag is the only one
	    // that triggers onRegist on click.
	    if (message.substring(message.length() - 1, message.length()).equals("。")) {
		message = message.substring(0, message.length() - 1);
		message += ",可以在我的携程查看";
	    }
	}
	CtripDialogExchangeModelBuilder builderDefault = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, REGIST_SUCCESS_INFO);
	CtripDialogExchangeModel ctripDialogExchangeModelDefault = builderDefault.setBackable(true).setSpaceable(true).setDialogContext(message).creat();
	CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModelDefault, this, (CtripBaseActivity) getActivity());
    }

    /**
     * Two-button dialog tagged REGIST_BIND. The positive "forgot password" button opens password
     * recovery, and the negative "login" button hands the number back to the login fragment.
     */
    public void bindAccount(String message) {

	CtripDialogExchangeModel ctripDialogExchangeModelDefault = new CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, REGIST_BIND).setPostiveText("忘记密码")
		.setNegativeText("登录").setBackable(true).setSpaceable(true).setDialogContext(message).creat();
	CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModelDefault, this, (CtripBaseActivity) getActivity());

    }

    @Override
    public void onPositiveBtnClick(String tag) {

	if (tag.equals(REGIST_BIND)) {
	    if (getActivity() != null) {
		// dismissSelf runs before the recovery fragment is added over android.R.id.content, with
		// the entered number put in the bundle.
		dismissSelf();
		Bundle bundle = new Bundle();
		bundle.putString("username ", mUid);
		CopyOfGetPasswordBackFragment mGetPasswordBackFragment = CopyOfGetPasswordBackFragment.getInstance(bundle);
		CtripFragmentExchangeController.addFragment(getFragmentManager(), mGetPasswordBackFragment, android.R.id.content, "GetPasswordBackFragment");
	    }
	}
    }

    @Override
    public void onNegtiveBtnClick(String tag) {

	if (tag.equals(REGIST_BIND)) {
	    dismissSelf();
	    // Only a target fragment of type CopyOfLoginBaseFragment receives the number. refreshView
	    // is called after username is set, so the refresh sees the new value.
	    if (getTargetFragment() != null && getTargetFragment() instanceof CopyOfLoginBaseFragment) {
		((CopyOfLoginBaseFragment) getTargetFragment()).username = mUid;
		((CopyOfLoginBaseFragment) getTargetFragment()).refreshView();
	    }
	}
    }

    @Override
    public void onSingleBtnClick(String tag) {

	if (tag.equals(REGIST_SUCCESS_INFO)) {
	    // The activity is told of the registration through onRegist(true) only when it implements
	    // CtripLoginInterface; any other host gets no notice.
	    if (getActivity() != null && getActivity() instanceof CtripLoginInterface) {
		CtripLoginInterface ctripLoginInterface = (CtripLoginInterface) getActivity();
		if (ctripLoginInterface != null) {
		    ctripLoginInterface.onRegist(true);
		}
	    }
	}

    }

}
