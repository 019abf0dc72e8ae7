/*
 * Debug menu action that opens a login test screen. The first action call installs a login sender
 * that forwards each request to SOTPBusinessHandler.sendServer. The nested activity has a login
 * button and an environment-settings button. It listens for login events on the event bus from
 * onCreate until onDestroy, and it shows the signed-in user's details after a successful login
 * event.
 */
package com.ctrip.jkcar.debugEntry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ctrip.jikecar.R;
import com.ctrip.jkcar.activity.HomeActivity;
import com.ctrip.jkcar.activity.MainActivity;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.debug.DebugEnvActivity;
import ctrip.android.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.network.BusinessLogin;
import ctrip.android.login.network.callback.ISendServerByLogin;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.common.sotp.SOTPBusinessHandler;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginModuleEntry implements MainActivity.ItemActionImpl {

    /**
     * Static, so the sender is installed only on the first action call for the life of the
     * process; later calls just start the activity.
     */
    private static boolean initFlag = false;
    @Override
    public void action(Activity activity) {
        //跳转到login调试页面
        if(!initFlag) {
            // Without this sender installed, the login pages opened from the test screen would
            // have no transport for their requests.
            BusinessLogin.getInstance().setLoginSenderInterface(new ISendServerByLogin() {
                @Override
                public BusinessResponseEntity sendServer(BusinessRequestEntity businessRequestEntity, Class<?> aClass) {
                    return SOTPBusinessHandler.sendServer(businessRequestEntity, aClass);
                }
            });
            initFlag = true;
        }
        activity.startActivity(new Intent(activity, LoginDemoActity.class));
    }



    public static class LoginDemoActity extends CtripBaseActivity {
        private Button loginBtn;
        private Button settingBtn;

        private TextView loginInfo;

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_login);
            init();
            // Registered after init, so loginBtn and loginInfo are already assigned when onEvent
            // first touches them.
            CtripEventBus.register(this);
        }

        private void init() {
            loginBtn=(Button)findViewById(R.id.login_test);
            settingBtn=(Button)findViewById(R.id.setting_test);
            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toLogin();
                }
            });
            settingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toSetting();
                }
            });
            loginInfo = (TextView)findViewById(R.id.login_info);
            // The details line stays hidden until a successful login event fills it in.
            loginInfo.setVisibility(View.GONE);
        }

        /**
         * Opens the debug environment screen.
         */
        public void toSetting() {
            Intent intent = new Intent(this, DebugEnvActivity.class);
            startActivity(intent);
        }

        public void toLogin() {
            // A logged-in member skips the login flow. The button is relabelled and HomeActivity
            // is started every time the button is pressed.
            boolean isMemberLogin = CtripLoginManager.isMemberLogin();
            if(isMemberLogin) {
                loginBtn.setText("已登录");
                loginInfo.setVisibility(View.GONE);
                //强制触发一次跳转
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
            } else {
                // Builds a login model with argument 1 and setShowMemberOrNot(false), then hands
                // it with this activity to CtripLoginManager.goLogin. The result comes back later
                // through onEvent.
                CtripLoginModel.LoginModelBuilder builder = new CtripLoginModel.LoginModelBuilder(1);

                builder.setShowMemberOrNot(false);
                CtripLoginModel loginModel = builder.creat();
                CtripLoginManager.goLogin(loginModel, this);
            }

        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Balances the register call in onCreate, so the bus no longer delivers events to, or
            // holds on to, the destroyed activity.
            CtripEventBus.unregister(this);
        }

        /**
         * 订阅登录事件
         **/
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(LoginEvents.CtripLoginEvent object) {
            // Failed events are ignored. A success with no member login, or with a null user
            // model, only sets the button text and leaves the details hidden.
            if (object.success) {
                LoginUserInfoViewModel loginUserInfoViewModel = CtripLoginManager.getUserModel();
                boolean isMemberLogin = CtripLoginManager.isMemberLogin();
                if (isMemberLogin && loginUserInfoViewModel != null) {
                    loginInfo.setText("username: " + loginUserInfoViewModel.userName + ", 您好！\n" +
                            "userId: " + loginUserInfoViewModel.userID + "\n" +
                            "bindedMobilePhton: " + loginUserInfoViewModel.bindedMobilePhone + "\n" +
                            loginUserInfoViewModel.toString());
                    loginInfo.setVisibility(View.VISIBLE);
                    loginBtn.setText("退出登录");
                } else {
                    loginBtn.setText("未登录");
                }
            }
        }
    }
}
