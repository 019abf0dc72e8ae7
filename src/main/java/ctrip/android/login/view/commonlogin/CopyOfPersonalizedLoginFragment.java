/*
 * Shows a password login screen for an account whose name is already known, with the avatar, the
 * masked name and a slide-and-fade entrance, and sends the password login request. The login
 * button runs doLogin and then sendLogin, which dispatches the request with the
 * ctripServerInterfacePersonalized callback. That callback shows and hides a progress dialog and
 * counts wrong-password failures. A GetMemberTaskEvent on the event bus then either finishes the
 * login through completeLogin or opens a change-password dialog, whose successful
 * ChangePasswordEvent also ends in completeLogin. Event subscriptions exist only between onStart
 * and onStop.
 */
package ctrip.android.login.view.commonlogin;

import ctrip.android.login.provider.LoginUserInfoViewModel;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.android.asyncimageloader.core.assist.ImageScaleType;
import com.ctrip.android.asyncimageloader.core.display.SimpleBitmapDisplayer;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.login.R;
import ctrip.android.login.businessBean.cachebean.LoginCacheBean;
import ctrip.android.login.manager.CtripLoginInterface;
import ctrip.android.login.manager.LoginManager;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.android.login.manager.SceneType;
import ctrip.android.login.manager.SubTaskType;
import ctrip.android.login.manager.TaskType;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.manager.serverapi.GetMemberTaskById;
import ctrip.android.login.view.commonlogin.widget.CtripEditDialogFragment;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.ui.image.CtripCircleImageView;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.MaskHelper;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.EncryptUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个性登录模块
 */

public class CopyOfPersonalizedLoginFragment extends CtripBaseFragment implements View.OnClickListener {

    /**
     * Fully qualified class name; onClick writes it into the builder's tag before passing the
     * builder to the member login fragment.
     */
    public static final String TAG = CopyOfPersonalizedLoginFragment.class.getName();

    /**
     * Read from the "LoginModelBuilder" argument and null when that argument is absent; loginModel
     * is built from it, and in sendLogin a loginType of 5 selects the third-party widget type.
     */
    private CtripLoginModel.LoginModelBuilder mLoginModelBuilder = null;
    //浏览关闭按钮
    private TextView cancelBtn;
    //头像布局
    private LinearLayout topLayout;
    //用户名布局
    private RelativeLayout userNameLayout;
    //登录布局
    private RelativeLayout detailLayout;
    //头像界面
    private CtripCircleImageView headPortrait;
    //用户名
    private TextView userText;
    //显示密文的按钮
    private ImageView cipherBtn;
    //打开忘记密码的按钮
    private TextView getPWTX;
    /**
     * Single source of the password for doLogin, completeLogin and the change-password call.
     */
    private CtripEditText passwordETxt;
    private Button loginBtn;

    //手机快捷登录的按钮
    private TextView loginProblem;
    //用户切换账号
    private TextView changeAccount;
    //输入密码登录的用户注册服务条款
    private TextView serviceProtocol;
    //输入密码登录的用户注册隐私政策
    private TextView servicePolicy;
    /**
     * Created lazily on the first showActionSheet call and reused after that.
     */
    private ActionSheet mActionSheet;

    /**
     * Built in onCreate only when a builder was passed; its tag becomes the back-stack tag when
     * the account is switched.
     */
    private CtripLoginModel loginModel;
    /**
     * Read from the "username" argument; it is displayed masked, sent as the login name, and saved
     * as both account name and user id in completeLogin.
     */
    private String username;
    /**
     * Tracks whether the password is shown in clear text; onCreateView resets it to false each
     * time the view is built.
     */
    private boolean showPsword;
    //对话框提示登录
    private CtripBaseDialogFragmentV2 loginLoadingDialig;
    /**
     * This and logWidgetType are overwritten by every NORMAL_LOGIN GetMemberTaskEvent;
     * completeLogin reports login success only when both are non-null.
     */
    private LoginUserInfoViewModel userInfoViewModel;
    private LoginWidgetTypeEnum logWidgetType;
    /**
     * Token of the request most recently sent by sendLogin; the callback compares incoming tokens
     * against it so that it only reacts to results of its own request.
     */
    private String loginToken = "";
    /**
     * Set in onCreateView when the session value "IS_OVERSEAS" equals "T", ignoring case; it
     * controls both how the name is masked and which widget type is sent.
     */
    private boolean isOverseas;

    public CopyOfPersonalizedLoginFragment() {
    }

    /**
     * The bundle becomes the fragment's arguments, which onCreate reads under the keys
     * "LoginModelBuilder" and "username".
     */
    public static CopyOfPersonalizedLoginFragment getNewInstance(Bundle bundle) {
        CopyOfPersonalizedLoginFragment personalizedLoginFragment = new CopyOfPersonalizedLoginFragment();
        personalizedLoginFragment.setArguments(bundle);
        return personalizedLoginFragment;
    }

    /**
     * Tags for the dialogs this fragment shows as their handler, used to tell them apart: the
     * network error, wrong credentials, forgotten password and login security dialogs.
     */
    public static final String NETWORK_NOTAVAILABLE = "net_notavailable";
    public static final String NAME_OR_PASSWORD_ERROR = "name or password error";
    public static final String LOST_PASSWORD = "lost password";
    public static final String LOGIN_SECURE = "login_secure";


    /**
     * Runs before onCreateView, so loginModel and username are ready when the name is masked and
     * the buttons are wired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageCode = "personalized_login";
        Bundle bundle = getArguments();
        if (bundle != null) {
            mLoginModelBuilder = (CtripLoginModel.LoginModelBuilder) bundle.getSerializable("LoginModelBuilder");
            if (mLoginModelBuilder != null)
                loginModel = mLoginModelBuilder.creat();
            username = (String) bundle.get("username");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment transaction attaches the returned view.
        View view = inflater.inflate(R.layout.common_personalized_login, null);
        cancelBtn = (TextView) view.findViewById(R.id.personalized_login_cancel);
        cancelBtn.setOnClickListener(this);
        topLayout = (LinearLayout) view.findViewById(R.id.personalized_login_top_layout);
        //点击其他地方退出键盘
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        CtripInputMethodManager.hideSoftInput(passwordETxt.getmEditText());
                        break;
                }
                return false;
            }
        });
        userNameLayout = (RelativeLayout) view.findViewById(R.id.personalized_login_username_layout);
        detailLayout = (RelativeLayout) view.findViewById(R.id.personalized_login_detail_layout);
        // Stays hidden until the fade-in started by showAnimation ends.
        detailLayout.setVisibility(View.INVISIBLE);
        headPortrait = (CtripCircleImageView) view.findViewById(R.id.personalized_login_head_portrait);
        if (headPortrait != null) {
            // mAvatarOption is a field initializer, so it is ready here; an empty uri or a failed
            // load shows the default avatar icon.
            ImageLoader.getInstance().displayImage(getAvatarUrl(), headPortrait, mAvatarOption);
        }
        userText = (TextView) view.findViewById(R.id.personalized_login_username);
        // Kept as a string and compared case-insensitively, so both "T" and "t" mark the account
        // as overseas.
        String isoverSeas = CtripLoginManager.getLoginSessionForKey("IS_OVERSEAS");
        isOverseas = false;
        if (!StringUtil.emptyOrNull(isoverSeas) && isoverSeas.equalsIgnoreCase("T")) {
            isOverseas = true;
        }
        // The empty-or-null test runs first, so a null username is never searched for a dash.
        // When the overseas flag is set, only the part after the first "-" is masked, e.g.
        // "86-13800001111" keeps "86-" and masks the rest. A name with no text after the dash
        // leaves split() with one element and is masked whole.
        if (!StringUtil.emptyOrNull(username) && username.contains("-") && isOverseas && username.split("-").length > 1) {
            String[] userNameStrs = username.split("-");
            userText.setText(userNameStrs[0] + "-" + MaskHelper.maskIDNumber(userNameStrs[1]));
        } else {
            // Reached when the name has no usable dash part or the account is not overseas; the
            // whole name is masked.
            userText.setText(MaskHelper.maskIDNumber(username));
        }
        cipherBtn = (ImageView) view.findViewById(R.id.personalized_login_cipher_btn);
        cipherBtn.setOnClickListener(this);
        getPWTX = (TextView) view.findViewById(R.id.personalized_get_pw);
        getPWTX.setOnClickListener(this);
        passwordETxt = (CtripEditText) view.findViewById(R.id.personalized_login_password_infoBar);
        loginBtn = (Button) view.findViewById(R.id.personalized_login_btn);
        loginBtn.setOnClickListener(this);
        loginProblem = (TextView) view.findViewById(R.id.personalized_login_problem);
        loginProblem.setOnClickListener(this);
        changeAccount = (TextView) view.findViewById(R.id.personalized_login_change_account);
        changeAccount.setOnClickListener(this);
        serviceProtocol = (TextView) view.findViewById(R.id.service_protocol);
        servicePolicy = (TextView) view.findViewById(R.id.service_policy);
        serviceProtocol.setOnClickListener(this);
        servicePolicy.setOnClickListener(this);
        // The password starts hidden, matching the cipher icon and input type set in the layout.
        showPsword = false;
        // Runs before the view is attached, which is why showAnimation measures the layout itself.
        showAnimation();
        return view;
    }


    /**
     * Dispatches on view id; an id not listed here does nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.personalized_login_change_account) {
            //切换账号
            CtripActionLogUtil.logCode("c_personalized_login_change_account");
            // Hands the same builder to the member login fragment, which is added over
            // android.R.id.content using loginModel's tag.
            mLoginModelBuilder.tag = TAG;
            Bundle bundle = new Bundle();
            bundle.putSerializable("LoginModelBuilder", mLoginModelBuilder);
            CopyOfLoginBaseFragment loginBaseFragment = CopyOfLoginFragmentForMember.getNewInstance(bundle);
            CtripFragmentExchangeController.addFragment(getFragmentManager(), loginBaseFragment, android.R.id.content, loginModel.getTag());
        } else if (id == R.id.personalized_login_cipher_btn) {
            if (!showPsword) {
                cipherBtn.setImageResource(R.drawable.common_login_cleartext);
                // Both input types combine with TYPE_CLASS_TEXT; the selection call after the
                // branch moves the cursor back to the end of the password once the type has
                // changed.
                passwordETxt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                showPsword = true;
            } else {
                cipherBtn.setImageResource(R.drawable.common_login_cipher);
                passwordETxt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                showPsword = false;
            }
            passwordETxt.getmEditText().setSelection(passwordETxt.getEditorText().length());
        } else if (id == R.id.personalized_login_problem) {
            //手机快捷登录
            CtripActionLogUtil.logCode("c_personalized_login_mobile");
            // LoginType 1 is passed through the bundle to the mobile login fragment.
            goMobileLogin(1);
        } else if (id == R.id.personalized_login_btn) {
            //登录
            CtripActionLogUtil.logCode("c_personalized_login");
            doLogin();
        } else if (id == R.id.personalized_login_cancel) {
            //模拟原生的onKeyDown返回行为
            sendKeyBackEvent();
        } else if (id == R.id.personalized_get_pw) {
            //忘记密码
            getPassword();
            // Logged even when getPassword returns early because of the double-click guard.
            CtripActionLogUtil.logCode("c_personalized_login_reset_pwd");
        } else if (id == R.id.service_protocol) {
            //服务条款
            CtripH5Manager.openUrl(getActivity(), "https://pages.travel.example/commerce/promote/201705/other/state/apph5/index1.html", "");
        } else if (id == R.id.service_policy) {
            //隐私政策
            CtripH5Manager.openUrl(getActivity(), "https://pages.travel.example/commerce/promote/201705/other/state/apph5/index2.html", "");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the onEvent handlers receive events only while
        // the fragment is started.
        CtripEventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        CtripEventBus.unregister(this);
    }

    /**
     * Calls the activity's onKeyDown directly with a synthetic ACTION_DOWN back key, so the host's
     * own back handling runs; a host that is not that activity type gets nothing.
     */
    private void sendKeyBackEvent() {
        Context context = getActivity();
        if (context instanceof CtripBaseActivity) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            ((CtripBaseActivity) context).onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
        }
    }

    /**
     * Runs on the main thread. On success the new password from the dialog replaces the typed one,
     * so completeLogin encrypts and stores the new password. A failed event changes nothing and
     * leaves the dialog open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvents.ChangePasswordEvent event) {
        if (event.success) {
            if (null != loginSecurityDialog) {
                passwordETxt.setEditorText(loginSecurityDialog.getEditContent());
                loginSecurityDialog.dismiss();
            }
            completeLogin();
        }
    }

    /**
     * 登录任务获取结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvents.GetMemberTaskEvent event) {
        // Only NORMAL_LOGIN events are handled. The progress dialog is hidden and the model and
        // widget type are stored before success is checked, so completeLogin can use them on every
        // path.
        if (SceneType.NORMAL_LOGIN == event.getSceneType()) {
            hideLoginDialog();
            userInfoViewModel = event.getLoginUserInfoViewModel();
            logWidgetType = event.getLogWidgetType();
            if (event.success) {
                GetMemberTaskById.GetMemberTaskByIdResponse response = event.response;
                if (null != response) {
                    // A CHANGE_PASSWORD task logs its task and sub-task type and opens the
                    // security dialog, which is forced when the sub-task code equals FORCE. Any
                    // other task type, or a failed lookup, completes the login at once.
                    if (StringUtil.equals(response.taskType, TaskType.CHANGE_PASSWORD.getCode())) {
                        Map<String, Object> actionPrams = new HashMap<>();
                        actionPrams.put("taskType", response.taskType);
                        actionPrams.put("subTaskType", response.subTaskType);
                        CtripActionLogUtil.logTrace("o_login_tasktip_show", actionPrams);
                        showLoginSecurityDialog(response.taskDesc, StringUtil.equals(response.subTaskType, SubTaskType.FORCE.getCode()));
                    } else {
                        completeLogin();
                    }
                }
            } else {
                completeLogin();
            }
        }
    }

    /**
     * Saves the username as both account name and user id. When bIsAutoLogin is "T" it encrypts
     * the password and stores it; an encryption error is only logged and the login continues. It
     * then records the login choices, reports success through LoginSender when the model and
     * widget type are known, and finally notifies the host activity.
     */
    private void completeLogin() {
        String passwd = passwordETxt.getEditorText();
        CtripLoginManager.updateLoginSession("USER_ACCOUNT_NAME", username);
        CtripLoginManager.updateLoginSession("USER_ID", username);
        if ("T".equals(bIsAutoLogin)) {//如果选择了保持登录状态，则保存加密后的密码
            try {
                String uuid = EncryptUtil.encrypt(passwd);
                LoginManager.updateLoginSession("USER_PWD", uuid);
            } catch (Exception ex) {
                LogUtil.d("登录加密UID和密码出错", ex);
            }
        }
        saveLoginChoice();
        if (null != userInfoViewModel && null != logWidgetType) {
            LoginSender.getInstance().handleLoginSuccessResponse(userInfoViewModel, true, logWidgetType, true);
        }
        gotoLoginInterface();
    }

    /**
     * Kept in a field so the ChangePasswordEvent handler can read the new password from it and
     * dismiss it.
     */
    private CtripEditDialogFragment loginSecurityDialog;

    /**
     * In the forced variant the title asks the user to set a password and the negative button text
     * is empty; the optional variant offers a "change later" button. The dialog is shown before
     * its listeners are attached.
     */
    private void showLoginSecurityDialog(String tip, boolean isForce) {
        loginSecurityDialog = new CtripEditDialogFragment.EditDialogBuilder()
                .setTag(LOGIN_SECURE)
                .setTitle(isForce ? "设定密码" : "登录安全提醒")
                .setPositiveBtnTxt("确认修改")
                .setNegativeBtnTxt(isForce ? "" : "稍后修改")
                .setMessage(tip == null ? "" : tip).setEditHint("8-20 位字母、数字或符号")
                .setBackable(true)
                .setSpacable(false)
                .createEditDialog();
        loginSecurityDialog.showEditeDialog(getFragmentManager(), (CtripBaseActivity) getActivity(), LOGIN_SECURE);
        // Sends the current password, the new password typed in the dialog, this fragment, the
        // activity and the bound mobile phone to the "myctrip/changePassword" bus call; a
        // successful ChangePasswordEvent afterwards completes the login.
        loginSecurityDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logTrace("o_login_tasktip_modify", null);
                Bus.callData(getContext(), "myctrip/changePassword",
                        passwordETxt.getEditorText(),
                        loginSecurityDialog.getEditContent(), CopyOfPersonalizedLoginFragment.this, getActivity(), userInfoViewModel.bindedMobilePhone);
            }
        });
        // For an optional change the login completes without a new password; in both branches the
        // dialog is dismissed afterwards.
        loginSecurityDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isForce) {//可忽略则直接完成登录
                    CtripActionLogUtil.logTrace("o_login_tasktip_later", null);
                    completeLogin();
                } else {
                    // Installing an empty LoginUserInfoViewModel drops the pending login, because the
                    // user refused a change of password that was required.
                    CtripLoginManager.updateUserModel(new LoginUserInfoViewModel());
                }
                loginSecurityDialog.dismiss();
            }
        });
        // Touching outside the dialog hides its soft keyboard instead of closing it.
        loginSecurityDialog.setOnTouchOutsideListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginSecurityDialog != null)
                    loginSecurityDialog.hideInputSoft();

            }
        });
    }

    /**
     * Always "T", since nothing in this class reassigns it; completeLogin therefore always stores
     * the encrypted password and saveLoginChoice always writes "T".
     */
    private String bIsAutoLogin = "T";

    /**
     * 保存登录选择，包括自动登录状态、是否保存密码和用户名
     */
    private void saveLoginChoice() {
        // Saving the password follows the same auto-login flag, while saving the user id is always
        // on.
        LoginManager.updateLoginSession("IS_AUTO_LOGIN", bIsAutoLogin);
        LoginManager.updateLoginSession("IS_SAVE_USER_PWD", bIsAutoLogin);
        LoginManager.updateLoginSession("IS_SAVE_USER_ID", "T");
    }

    /**
     * 通知宿主页面会员登录完成
     */
    private void gotoLoginInterface() {
        // Only a host activity that implements the login interface is told the member login
        // succeeded.
        if (null != getActivity() && getActivity() instanceof CtripLoginInterface) {
            CtripLoginInterface ctripLoginInterface = (CtripLoginInterface) getActivity();
            if (null != ctripLoginInterface)
                ctripLoginInterface.onMemberLogin(true);
        }
    }




    /**
     * Avatars are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per
     * pixel instead of 4 for ARGB_8888; IN_SAMPLE_INT scales down by whole-number sample sizes
     * while decoding.
     */
    private DisplayImageOptions mAvatarOption = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.common_myctrip_home_avatar_ico)
            .showImageOnFail(R.drawable.common_myctrip_home_avatar_ico)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    public static String getAvatarUrl() {
        String avatar = (String) SharedPreferenceUtil.get(FoundationContextHolder.getApplication(), "HeadPortrait", "");
        if (StringUtil.emptyOrNull(avatar)) {
            avatar = "drawable://" + getDefaultAvatarRes();
        }
        return avatar;
    }

    public static int getDefaultAvatarRes() {
        return R.drawable.common_myctrip_home_avatar_ico;
    }

    //登录方式选择弹出栏
    public void showActionSheet() {
        if (mActionSheet == null) {
            mActionSheet = new ActionSheet(getActivity());
            mActionSheet.addMenuItem("手机动态密码登录")
                    .addMenuItem("找回密码");
            mActionSheet.setCancelable(true);
            mActionSheet.setCanceledOnTouchOutside(true);
            mActionSheet.setMenuListener(new ActionSheet.MenuListener() {
                @Override
                public void onItemSelected(int posite, String item) {
                    switch (posite) {
                        case 0://手机动态密码登录
                            CtripActionLogUtil.logCode("c_personalized_login_mobile");
                            goMobileLogin(1);
                            break;
                        case 1://忘记密码

                            getPassword();
                            CtripActionLogUtil.logCode("c_personalized_login_reset_pwd");
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
        mActionSheet.show();
    }

    /**
     * 取回密码
     */
    private void getPassword() {
        // Rapid repeat taps are ignored. The fragment is added only while attached to an activity,
        // with an empty bundle and the tag "GetPasswordBackFragment".
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        if (null != getActivity()) {
            Bundle bundle = new Bundle();
            CopyOfGetPasswordBackFragment mGetPasswordBackFragment = CopyOfGetPasswordBackFragment.getInstance(bundle);
            CtripFragmentExchangeController.addFragment(getFragmentManager(), mGetPasswordBackFragment, android
                    .R.id.content, "GetPasswordBackFragment");
        }
    }

    /**
     * 跳转到手机验证动态码登录界面
     */
    private void goMobileLogin(int loginType) {
        // Has the same double-click and attachment guards as getPassword; loginType goes to the
        // new fragment under the "LoginType" key.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        if (null != getActivity()) {
            Bundle bundle = new Bundle();
            bundle.putInt("LoginType", loginType);
            CopyOfMobileLoginFragment mobileLoginFragment = CopyOfMobileLoginFragment.getInstance(bundle);
            CtripFragmentExchangeController.addFragment(getFragmentManager(), mobileLoginFragment, android.R.id.content,
                    "CopyOfMobileLoginFragment");
        }
    }

    /**
     * 密码登录按钮点击触发登录行为
     */
    protected void doLogin() {
        // An empty or null password shows a toast and sends nothing; otherwise the login goes out
        // with an empty ticket.
        String passwd = passwordETxt.getEditorText();
        if (StringUtil.emptyOrNull(passwd)) {
            CommonUtil.showToast("请输入密码");
        } else {
            sendLogin(passwd, "");
        }
    }

    /**
     * The overseas flag outranks loginType 5, so an overseas third-party login is sent as
     * OverseasLogin. The local logWidgetType hides the field of the same name, which changes only
     * through GetMemberTaskEvent.
     */
    public void sendLogin(String passwd, String ticket) {
        LoginWidgetTypeEnum logWidgetType = LoginWidgetTypeEnum.NormalType;
        if (isOverseas) {
            logWidgetType = LoginWidgetTypeEnum.OverseasLogin;
        } else if (null != mLoginModelBuilder && mLoginModelBuilder.loginType == 5) {
            logWidgetType = LoginWidgetTypeEnum.ThirdPartType;
        }

        // The request is built even when the fragment is detached, but it is dispatched only
        // below, while an activity is present.
        SenderResultModel sendResultModel = LoginSender.getInstance().sendLogin(username, passwd, ticket, logWidgetType, true);
        if (getActivity() != null) {
            // The server cover is turned off because bussinessStar shows this fragment's own
            // progress dialog.
            CtripBussinessExchangeModel.BussinessSendModelBuilder bussinessSendModel = new CtripBussinessExchangeModel
                    .BussinessSendModelBuilder(sendResultModel)
                    .setJumpFirst(false).setbIsShowErrorInfo(true)
                    .setbShowCover(false);
            // Stored before dispatch so the callbacks can match results to this request.
            loginToken = sendResultModel.getToken();
            CtripBussinessExchangeModel mBussinessModel = bussinessSendModel.create();
            mBussinessModel.addServerInterface(ctripServerInterfacePersonalized);
            CtripServerManager.getTargetNow(mBussinessModel, this, (CtripBaseActivity) getActivity());
        }
    }

    /**
     * Counts failures of the current request whose cached error code is 10001, and is reset on a
     * matching success. For example, the third such failure raises the count to 3 and shows the
     * forgotten-password dialog instead of the error text. Nothing resets it after that dialog, so
     * each later 10001 failure shows it again.
     */
    private int inputErrorCount = 0;

    /**
     * 个性登录请求的回调，沿用ctrip的对话框进行交互
     */
    private CtripServerInterfaceNormal ctripServerInterfacePersonalized = new CtripServerInterfaceNormal() {

        // The progress dialog is tagged with the request token and cannot be cancelled by back, by
        // touching outside, or by the business layer.
        @Override
        public void bussinessStar(SenderResultModel senderResultModel) {
            super.bussinessStar(senderResultModel);
            showLoginDialog("登录中 ...", senderResultModel.getToken());
        }

        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isServerJumped) {
            if (token.equals(loginToken)) {
                String passwd = passwordETxt.getEditorText();
                inputErrorCount = 0;//登录成功后重置密码错误次数
            }
        }

        // Error code 90001 shows a network dialog with a call button. Any other failure that
        // matches the token updates the error count from LoginCacheBean rather than from
        // responseModel, then shows either the forgotten-password dialog or the server's error
        // text ("" when responseModel is null).
        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean isServerJumped) {
            hideLoginDialog();
            if (responseModel != null && responseModel.getErrorCode() == 90001) {
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel
                        .CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, NETWORK_NOTAVAILABLE);
                builder.setDialogContext(getString(R.string.ctlogin_commom_error_net_unconnect))
                        .setDialogTitle(getString(R.string.ctlogin_commom_error_net_unconnect_title))
                        .setPostiveText("拨打电话")
                        .setNegativeText(getString(R.string.ctlogin_yes_i_konw));

                CtripDialogManager.showDialogFragment(getFragmentManager(),
                        builder.creat(), CopyOfPersonalizedLoginFragment.this, (CtripBaseActivity) getActivity());
            } else {
                if (token.contains(loginToken)) {
                    LoginCacheBean loginCacheBean = LoginCacheBean.getInstance();
                    if (loginCacheBean.errorCode == 10001) {
                        inputErrorCount++;
                    }
                    if (inputErrorCount >= 3) {
                        //显示忘记密码
                        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel
                                .CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, LOST_PASSWORD);
                        builder.setBackable(true).setSpaceable(false).setDialogContext("是不是忘记密码了？可以试试重置密码")
                                .setPostiveText("好的").setNegativeText("取消");

                        CtripDialogManager.showDialogFragment(getFragmentManager(),
                                builder.creat(), CopyOfPersonalizedLoginFragment.this, (CtripBaseActivity) getActivity());
                    } else {
                        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel
                                .CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, NAME_OR_PASSWORD_ERROR);
                        builder.setBackable(false).setSpaceable(false).setDialogContext(responseModel != null ? responseModel.getErrorInfo() : "");
                        FragmentManager fragmentManager = getFragmentManager();
                        // The error dialog is skipped when the fragment has no fragment manager,
                        // for example after it is detached.
                        if (null != fragmentManager) {
                            CtripDialogManager.showDialogFragment(fragmentManager,
                                    builder.creat(), CopyOfPersonalizedLoginFragment.this, (CtripBaseActivity) getActivity());
                        }
                    }
                }
            }
        }
    };


    /**
     * Uses the activity's support fragment manager and keeps the dialog so hideLoginDialog can
     * dismiss it.
     */
    private void showLoginDialog(String content, String token) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel
                .CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, token);
        builder.setBackable(false).setSpaceable(false).setDialogContext(content);
        loginLoadingDialig = CtripDialogManager.showDialogFragment(getActivity().getSupportFragmentManager(), builder
                .setBussinessCancleable(false).creat(), this, (CtripBaseActivity) getActivity());
    }

    /**
     * Does nothing when no progress dialog has been shown yet.
     */
    private void hideLoginDialog() {
        if (null != loginLoadingDialig) {
            loginLoadingDialig.dismiss();
        }
    }

    //使用动画显示界面
    private void showAnimation() {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        topLayout.measure(w, h);
        final int mH = topLayout.getMeasuredHeight();

        final AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(350);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                detailLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        Animation moveAnimation = new TranslateAnimation(0, 0, -mH, 0);
        moveAnimation.setFillAfter(true);
        moveAnimation.setDuration(850);
        moveAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                detailLayout.startAnimation(alphaAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        userNameLayout.startAnimation(moveAnimation);
    }

}
