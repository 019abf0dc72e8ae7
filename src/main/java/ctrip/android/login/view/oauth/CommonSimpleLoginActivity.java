/*
 * Hosts the login fragment for another app's OAuth request. Once the user logs in, as a member or
 * not, it forwards the original intent extras unchanged to CommonAuthorizeActivity and finishes.
 * onResume checks for an existing member login, so a user who is already logged in goes straight
 * on. Pressing back instead reports ERR_USER_CANCEL to the calling app, and login results arrive
 * through the CtripLoginInterface callbacks.
 */
package ctrip.android.login.view.oauth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.login.manager.CtripLoginInterface;
import ctrip.android.login.manager.LoginManager;
import ctrip.android.login.util.OAuthRequestProcessor;

public class CommonSimpleLoginActivity extends FragmentActivity implements CtripLoginInterface {
    private int commandType;
    private String appPackage;
    private String state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null){
            // Needs the intent to carry extras; the keys match those that CommonAuthorizeActivity
            // reads later.
            Bundle data=getIntent().getExtras();
            commandType = data.getInt("_ctripapi_command_type");
            appPackage = data.getString("_mmessage_appPackage");
            state = data.getString("_ctripapi_sendauth_request_state");
            // The fragment fills android.R.id.content under the tag "simple_login", with no layout
            // of its own.
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(),
                    CommonSimpleLoginFragment.getNewInstance(null), "simple_login",
                    android.R.id.content);
        }else{
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Handles both a user who was already logged in on arrival and one returning to this
        // screen after logging in.
        if(LoginManager.isMemberLogin()){
            onMemberLogin(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed so the calling app gets a cancel, and goBack finishes the activity.
            goBack(commandType, appPackage, OAuthErrCode.ERR_USER_CANCEL, "", state);
            ret = true;
        }else{
            ret = super.onKeyDown(keyCode,event);
        }
        return ret;
    }

    @Override
    public void onRegist(boolean isSuccess) {}

    /**
     * On success, broadcasts the login and continues to the authorize screen.
     * @param isSuccess whether the login succeeded
     */
    @Override
    public void onMemberLogin(boolean isSuccess) {
        if(isSuccess){
            // Only member login sends this broadcast; the non-member path below skips it.
            sendBroadcast(new Intent("ctrip.android.view.broadcast.action.login"));

            Intent data = new Intent();
            data.putExtra("member result ", isSuccess);
            data.putExtra("login fragment tag", tag);
            // The callback tag marks which login path finished: 2 for member login here, 3 for
            // non-member login below.
            data.putExtra("login callback tag", 2);
            setResult(RESULT_OK, data);

            Intent intent = new Intent(this, CommonAuthorizeActivity.class);
            // Copying all the original extras lets CommonAuthorizeActivity read the same command
            // type, package, state and scope.
            intent.putExtras(getIntent().getExtras());
            startActivity(intent);

            finish();
        }
    }

    @Override
    public void onNotMemberLogin(boolean isSuccess) {
        // Non-member login also moves on to the authorize screen, and a failed attempt leaves this
        // screen open.
        if(isSuccess){
            Intent data = new Intent();
            data.putExtra("no member result ", isSuccess);
            data.putExtra("login fragment tag", tag);
            data.putExtra("login callback tag", 3);
            setResult(RESULT_OK, data);

            Intent intent = new Intent(this, CommonAuthorizeActivity.class);
            intent.putExtras(getIntent().getExtras());
            startActivity(intent);

            finish();
        }
    }


    /**
     * Never reassigned in the shown code, so both result intents carry an empty fragment tag.
     */
    private String tag = "";
    private void goBack(int commandType, String appPackage, int errCode, String data, String state) {
        OAuthRequestProcessor.returnThridApp(this, commandType, appPackage, errCode, data, state);
        finish();
    }
}
