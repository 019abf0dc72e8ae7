/*
 * Hosts the login flow by reading a serialized login-model builder from the launch intent,
 * choosing one login, registration or password fragment from its login type, and placing it in the
 * content view. Fragments report back through the callback interface methods, which either open a
 * pending deep-link URI or return a result intent tagged with the fragment tag and a callback
 * code, usually posting a login event too. Event-bus registration and a device-info source for the
 * slide-check library are set up in onCreate and released in onDestroy. onResume finishes the
 * screen when the login manager already shows a member or third-party success.
 */
package ctrip.android.login.view.commonlogin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.login.R;
import ctrip.android.login.manager.CtripLoginInterface;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.slideviewlib.CheckLoginConfig;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.business.schema.IntentUriHandlerActivity;
import ctrip.business.util.AppInfoUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户登录界面 包括普通登录和注册功能
 */
public class CtripLoginActivity extends CtripBaseActivity implements CtripLoginInterface {
    /**
     * Set from the login model; when true, every success callback opens the stored URI instead of
     * returning a result, and the cancel result in finish is skipped.
     */
    private boolean hasExtraTask = false;//是否还有挂在登录上的task
    /**
     * Only assigned when hasExtraTask is true, so it stays null otherwise.
     */
    private Uri uri;
    /**
     * Copied into each result intent so the caller can tell which login fragment produced it.
     */
    private String tag = "";    // 登录Fragment的TAG

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("devtrace", "CtripLoginActivity --> onCreate, taskId = " + getTaskId());
        super.onCreate(savedInstanceState);
        // 第三方登录成功标志置为失败
        CtripLoginManager.setThirdLoginSuccess(false);
        LogUtil.d("tag", "ctripLoginActivity onCreate  executed");
        // A null intent skips all setup and closes the screen. A non-null intent with no builder
        // extra leaves the activity empty.
        if (getIntent() != null) {
            // Registration is needed before FinishLoginActivityEvent can reach onEvent.
            CtripEventBus.register(this);
            Bundle extras = getIntent().getExtras();
            Fragment fragment = null;
            CtripLoginModel.LoginModelBuilder loginModelbuilder = (CtripLoginModel.LoginModelBuilder) extras
                    .getSerializable("LoginModelBuilder");
            //获取原启动的Activity的类名
            String className = extras.getString("ClassName");
            if (loginModelbuilder != null) {
                // The model supplies the login type, the fragment tag and the optional pending
                // URI.
                CtripLoginModel loginModel = loginModelbuilder.creat();
                hasExtraTask = loginModel.isBWithExtraTask();
                if (hasExtraTask) {
                    uri = loginModel.getUri();
                }
                tag = loginModel.getTag();
                String account = CtripLoginManager.getLoginSessionForKey("USER_ACCOUNT_NAME");
                // Falls back to the stored user ID when the account name is empty or the literal
                // "<null>". For example, account "<null>" and USER_ID "123" give username "123".
                String username = StringUtil.emptyOrNull(account) || "<null>".equals(account) ? CtripLoginManager.getLoginSessionForKey("USER_ID") : account;
                switch (loginModel.getLoginType()) {
                    case 1:// 普通登陆
                        // The personalized fragment is chosen only when the launching class
                        // matches the home activity, ignoring case, and a usable username exists.
                        // The username is then added to the extras it receives.
                        if (!StringUtil.emptyOrNull(className) && "ctrip.android.publicproduct.home.view.CtripHomeActivity"
                                .equalsIgnoreCase(className) && !StringUtil.emptyOrNull(username) && !"<null>".equals(username))// 个性化登陆
                        {
                            extras.putString("username", username);
                            fragment = CopyOfPersonalizedLoginFragment.getNewInstance(extras);
                        } else {
                            fragment = CopyOfLoginFragmentForMember.getNewInstance(extras);
                        }
                        break;
                    case 2:// 非会员登陆
                        fragment = CopyOfLoginFragmentForNotMember.getNewInstance(extras);
                        break;
                    case 3:// 用户信息界面登陆
                        fragment = CopyOfLoginFragmentForUserInfo.getNewInstance(extras);
                        break;
                    case 4:// 注册
                        fragment = CopyOfRegistFragmentForCommon.newInstance(extras);
                        break;
                    // Type 5 behaves like the default. Type 6 and any unlisted value also fall to
                    // the default member login fragment.
                    case 5:
                        fragment = CopyOfLoginFragmentForMember.getNewInstance(extras);
                        break;
                    case 7:// 找回密码
                        fragment = CopyOfGetPasswordBackFragment.getInstance(extras);
                        break;
                    default:
                        fragment = CopyOfLoginFragmentForMember.getNewInstance(extras);
                        break;
                }
                if (fragment != null) {
                    // The fragment is registered under the model's tag, which onNewIntent later
                    // uses to find it again.
                    CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), fragment, loginModel.getTag(), android.R.id.content);
                }
            }
        } else {
            finish();
        }

        // This runs even after finish() in the null-intent branch. The anonymous source captures
        // this activity, which is why onDestroy sets it back to null.
        CheckLoginConfig.getInstance().setDeviceIndoConfig(new CheckLoginConfig.IDeviceInfoConfigSource() {
            @Override
            public String getAppVer() {
                return AppInfoUtil.getVersionName(CtripLoginActivity.this);
            }

            @Override
            public String getCarrier() {
                return NetworkStateUtil.getCarrierName();
            }

            @Override
            public String getIdfa() {
                return DeviceInfoUtil.getTelePhoneIMEI();
            }

            @Override
            public String getDeviceName() {
                return DeviceInfoUtil.getDeviceBrand();
            }

            @Override
            public String getOsName() {
                return "android";
            }

            @Override
            public String getOsVer() {
                return DeviceInfoUtil.getRomVersion();
            }

            @Override
            public String getEnvDeviceName() {
                return DeviceInfoUtil.getDeviceModel();
            }

            @Override
            public String getEnvSerialNum() {
                return DeviceInfoUtil.getSerialNum();
            }

            @Override
            public String getGpsLatitude() {
                // Concatenating with "" turns the cached coordinate into its string form.
                return CTLocationUtil.getCachedLatitude() + "";
            }

            @Override
            public String getGpsLongitude() {
                return CTLocationUtil.getCachedLongitude() + "";
            }

            @Override
            public String getEnvAndroidID() {
                return DeviceInfoUtil.getAndroidID();
            }

            @Override
            public String getMac() {
                return DeviceInfoUtil.getMacAddress();
            }

            @Override
            public String getUid() {
                return CtripLoginManager.getLoginSessionForKey("USER_ID");
            }

            @Override
            public String getClient() {
                return ClientID.getClientID();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d("tag", "CtripLoginActivity onNewIntent  executed");
        // A relaunch without extras is ignored, and the current fragment stays as it is.
        if (intent == null || intent.getExtras() == null)
            return;
        Bundle extras = intent.getExtras();

        boolean isGoToMyCtrip = extras.getBoolean("my_ctrip");
        String username = extras.getString("uid");
        String password = extras.getString("password");
        if (isGoToMyCtrip) {
            // 将带回的账号和密码交给当前的登录Fragment登录
            CtripLoginModel.LoginModelBuilder loginModelbuilder = (CtripLoginModel.LoginModelBuilder) extras.getSerializable("LoginModelBuilder");
            if (loginModelbuilder != null) {
                LogUtil.d("tag", "onNewIntent  login action executed 1");
                CtripLoginModel loginModel = loginModelbuilder.creat();
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(loginModel.getTag());
                LogUtil.d("tag", "onNewIntent  login action executed 2");
                // Only the user-info login fragment receives the returned uid and password. For
                // any other fragment under that tag, nothing happens and the activity stays open.
                if (fragment != null && fragment instanceof CopyOfLoginFragmentForUserInfo) {
                    LogUtil.d("tag", "onNewIntent  login action executed 3");
                    ((CopyOfLoginFragmentForUserInfo) fragment).loginAction(username, password);
                    // Finishes right after handing off the credentials, so the result comes from
                    // finish() and not from a login callback.
                    finish();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("tag", "ctripLoginActivity onResume executed");
        // Member login is checked first, so the third-party flag counts only when no member
        // session exists. onCreate clears that flag, so a stale success cannot close a freshly
        // opened screen.
        if (CtripLoginManager.isMemberLogin()) {
            onMemberLogin(true);
        } else if (CtripLoginManager.isThirdLoginSuccess()) {
            LogUtil.d("tag", "ctripLoginActivity onResume weixinLoginCallBack executed");
            weixinLoginCallBack();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CtripEventBus.unregister(this);
        // Drops the device-info source so it no longer refers to the destroyed activity.
        CheckLoginConfig.getInstance().setDeviceIndoConfig(null);
    }

    /**
     * 微信登录成功回调
     */
    private void weixinLoginCallBack() {
        LogUtil.d("tag", "weixin login call back executed");
        Intent i = new Intent();
        // The extra keys include a trailing space, so readers must use the exact same strings.
        i.putExtra("member result ", true);
        i.putExtra("login fragment tag", tag);
        // Code 2 is the same one onMemberLogin uses, so the caller treats this as a member login.
        i.putExtra("login callback tag", 2);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void finish() {
        // When no deep-link task is pending and the session still reads as logged out, this
        // replaces any earlier result with RESULT_CANCELED and "member result " false.
        if (!hasExtraTask && CtripLoginManager.isLoginOut()) {
            Intent i = new Intent();
            i.putExtra("member result ", false);
            setResult(RESULT_CANCELED, i);
        }
        super.finish();
    }

    @Override
    public void onRegist(boolean success) {
        if (success) {
            // A failed registration does nothing here, and the screen stays open.
            if (hasExtraTask) {
                Intent intent = new Intent(getApplicationContext(), IntentUriHandlerActivity.class);
                intent.setData(uri);
                startActivity(intent);
                finish();
            } else {
                Intent i = new Intent();
                i.putExtra("register result ", success);
                i.putExtra("login fragment tag", tag);
                // Callback code 1 marks registration. The login callbacks use 2 for member and 3
                // for non-member.
                i.putExtra("login callback tag", 1);

                setResult(RESULT_OK, i);
                finish();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses post a failed login event (false, 0) only when the base fragment's index is
        // not 2 and the user is still logged out.
        if ((KeyEvent.KEYCODE_BACK == keyCode) && (CopyOfLoginBaseFragment.nLoginIndex != 2) && CtripLoginManager.isLoginOut()) {
            CtripLoginManager.CtripLoginEvent event1 = new CtripLoginManager.CtripLoginEvent(false, 0, "");
            CtripEventBus.post(event1);
        }
        // Default handling still runs, so back closes the screen as usual after the event is
        // posted.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMemberLogin(boolean success) {
        if (success) {
            if (hasExtraTask) {
                Intent intent = new Intent(getApplicationContext(), IntentUriHandlerActivity.class);
                intent.setData(uri);
                startActivity(intent);
                finish();
            } else {
                // 登录成功后发广播
                sendBroadcast(new Intent("ctrip.android.view.broadcast.action.login"));
                Intent i = new Intent();
                i.putExtra("member result ", success);
                i.putExtra("login fragment tag", tag);
                i.putExtra("login callback tag", 2);
                setResult(RESULT_OK, i);
                // Event type 1 marks a member login, which distinguishes it from the non-member
                // event posted with type 2.
                CtripLoginManager.CtripLoginEvent event1 = new CtripLoginManager.CtripLoginEvent(true, 1, "");
                CtripEventBus.post(event1);
                finish();
            }
        }
    }

    @Override
    public void onNotMemberLogin(boolean success) {
        if (success) {
            if (hasExtraTask) {
                Intent intent = new Intent(getApplicationContext(), IntentUriHandlerActivity.class);
                intent.setData(uri);
                startActivity(intent);
                finish();
            } else {
                Intent i = new Intent();
                i.putExtra("no member result ", success);
                i.putExtra("login fragment tag", tag);
                i.putExtra("login callback tag", 3);
                setResult(RESULT_OK, i);
                // Type 2 marks a non-member login in the posted event. Its result uses the key "no
                // member result " with a trailing space.
                CtripLoginManager.CtripLoginEvent event1 = new CtripLoginManager.CtripLoginEvent(true, 2, "");
                CtripEventBus.post(event1);
                finish();
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // While the base fragment's visibility flag is set, the menu item with ID 4099 is disabled
        // and shown with the disabled icon.
        if (CopyOfLoginBaseFragment.bIsVisiable) {
            MenuItem item = menu
                    .findItem(4099);
            if (item != null) {
                item.setEnabled(false);
                item.setIcon(R.drawable.common_nenu_iconlogin_disable);
            }
        }
        // Returning true keeps the menu displayed whether or not the item was changed.
        return true;
    }

    /**
     * Runs on the main thread because finish() must be called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvents.FinishLoginActivityEvent event) {
        // An event with success false is ignored.
        if (event.success)
            finish();
    }
}
