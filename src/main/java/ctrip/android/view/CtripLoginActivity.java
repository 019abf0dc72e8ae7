/*
 * Hosts either a login fragment or a registration fragment, chosen from a serialized builder in
 * the intent extras. It turns the fragments' callbacks for registration, member login and
 * non-member login into activity results, event-bus posts and finish calls. The hasExtraTask flag,
 * set in onCreate, decides whether a member login forwards the stored Uri to the URI handler
 * activity or returns a result to the caller. tag and isFromReg go into the results and decide
 * whether real-name verification follows a member login. The activity registers on the event bus
 * in onCreate and unregisters in onDestroy.
 */
package ctrip.android.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.android.login.manager.LoginSessionCache;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.manager.LoginUtil;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.android.login.view.commonlogin.CopyOfLoginBaseFragment;
import ctrip.android.view.fragment.CopyOfRealNameVerifyFragment;
import ctrip.android.login.view.commonlogin.CopyOfRegistFragmentForCommon;
import ctrip.android.view.fragment.CtripRegistBaseFragment;
import ctrip.android.view.interfaces.CtripActivityGetMsgFromFragmentInterface;
import ctrip.android.login.manager.CtripLoginInterface;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.android.view.slideviewlib.SlideAPIFactory;
import ctrip.business.schema.IntentUriHandlerActivity;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

public class CtripLoginActivity extends CtripBaseActivity implements CtripLoginInterface , CtripActivityGetMsgFromFragmentInterface {

    /**
     * Starts as an empty string, so results built without a builder carry "" as the fragment tag.
     */
    private String tag = "";
	/**
	 * Stays false unless the model asks for an extra task. Each success callback checks it to
	 * choose its path.
	 */
	private boolean hasExtraTask;
	private Uri uri;

    /**
     * Set through getMsg by a fragment. When true, a member login skips the real-name verification
     * step.
     */
    private boolean isFromReg = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is cleared on every creation, before any fragment is attached.
		CtripLoginManager.setThirdLoginSuccess(false);
	    if(getIntent() != null) {
	    	// Registration happens only when there is an intent, while onDestroy unregisters in
	    	// every case.
	    	CtripEventBus.register(this);
    		Bundle bundle = getIntent().getExtras();
    		
    		CopyOfLoginBaseFragment loginBaseFragment = null;
    		Fragment registBaseFragment = null;
    		CtripLoginModel.LoginModelBuilder loginModelbuilder = null;
    		if(bundle != null) {
    			loginModelbuilder = (CtripLoginModel.LoginModelBuilder) bundle.getSerializable("LoginModelBuilder");
    		}
    		// With no builder, no fragment is attached, and the activity stays open with empty
    		// content.
    		if(loginModelbuilder != null) {
    			CtripLoginModel loginModel = loginModelbuilder.creat();
    			hasExtraTask = loginModel.isBWithExtraTask();
    			if(hasExtraTask) {
    				uri = loginModel.getUri();
    			}
                tag = loginModel.getTag();


                // Type 4 selects registration. Type 1 and any other value select login, so for
                // example type 7 also gets the login fragment.
                switch (loginModel.getLoginType()) {
                    case 4:
                        registBaseFragment =  CopyOfRegistFragmentForCommon.newInstance(bundle);
                        break;
                    case 1:
                    default:
                        loginBaseFragment = new CopyOfLoginBaseFragment();
                        loginBaseFragment.setArguments(bundle);

                        break;

                }
                // After the switch exactly one of the two is non-null. It goes into
                // android.R.id.content under the model's tag.
                if (loginBaseFragment != null) {
                    CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), loginBaseFragment, loginModel.getTag(), android.R.id.content);
                } else if (registBaseFragment != null) {
                    CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), registBaseFragment, loginModel.getTag(), android.R.id.content);
                }
    		}
    	}
    	else {
			// This goes through the overridden finish below, so a logged-out session also sets
			// RESULT_CANCELED.
			this.finish();
		}
		// The getter creates the API lazily, so the field is set before it is handed to LoginUtil.
		slideCheckAPI = getISlideCheckAPI();
		// 只onCreate的时候设置
		LoginUtil.getInstance().setDeviceInfoConfig(slideCheckAPI,this);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.d("ctripLoginActivity onResume executed");
		// If the session already reports a member login, each resume treats it as a successful
		// login and runs the whole onMemberLogin path again.
		if(LoginSessionCache.getInstance(FoundationContextHolder.getApplication()).getLoginStatus() == LoginSessionCache.LoginStatusEnum.MemberLogin) {
			onMemberLogin(true);
		}
	}
	
	@Override
	public void finish() {
		
		// A cancelled result is set only when there is no extra task and the session is logged
		// out. Otherwise any result set earlier stays as it is.
		if(!hasExtraTask && LoginSessionCache.getInstance(FoundationContextHolder.getApplication()).getLoginStatus() == LoginSessionCache.LoginStatusEnum.LogOUT) {
			Intent i = new Intent();
			i.putExtra("member result ", false);
			setResult(Activity.RESULT_CANCELED, i);
		}
			
		super.finish();
	}

	@Override
	public void onRegist(boolean isSuccessed) {
		// Failures, and any call made while an extra task is pending, do nothing here.
		if(isSuccessed && !hasExtraTask) {
				Intent i = new Intent();
				i.putExtra("register result ", isSuccessed);
                i.putExtra("login fragment tag", tag);
				// The callback tag tells the caller which path produced the result: 1 for
				// registration, 2 for member login, 3 for non-member login.
				i.putExtra("login callback tag",1);
				setResult(Activity.RESULT_OK, i);
				finish();
		}
	}

    @Override
    public void getMsg(Object object) {
        // The cast unboxes the argument, so a null or non-Boolean object throws here.
        isFromReg =  (boolean) object;
    }



    @Override
	public void onMemberLogin(boolean isSuccessed) {
		// With an extra task, the stored uri is opened through the URI handler activity and the
		// activity finishes. The next branch needs !hasExtraTask, so the two never both run.
		if(isSuccessed && hasExtraTask) {
			Intent intent = new Intent(getApplicationContext(), IntentUriHandlerActivity.class);
			intent.setData(uri);
			startActivity(intent);
			finish();
		}
		if(isSuccessed && !hasExtraTask) {
    			// The login broadcast goes out before the result is set and before any real-name
    			// decision.
    			sendBroadcast(new Intent("ctrip.android.view.broadcast.action.login"));
    			Intent i = new Intent();
    			i.putExtra("member result ", isSuccessed);
                i.putExtra("login fragment tag", tag);
				i.putExtra("login callback tag",2);
    			setResult(Activity.RESULT_OK, i);

                Fragment realNameFragment = getSupportFragmentManager().findFragmentByTag("CopyOfRealNameVerifyFragment");
                // If the verification fragment is already on screen, nothing more happens: no
                // event is posted and the activity does not finish.
                if (realNameFragment == null || !(realNameFragment instanceof CopyOfRealNameVerifyFragment)) {
                    // hasRealName lives on the shared sender singleton and is set before the
                    // fragment is added. While it stays true, later member logins skip straight to
                    // posting the event and finishing.
                    if(!LoginSender.getInstance().hasRealName && !isFromReg) {
                        LoginSender.getInstance().hasRealName = true;
                        CopyOfRealNameVerifyFragment fragment = CopyOfRealNameVerifyFragment.getNewInstance(new Bundle());
                        CtripFragmentExchangeController.addFragment(getSupportFragmentManager(),fragment,android.R.id.content,"CopyOfRealNameVerifyFragment");
                    } else {
                        // Member login posts code 1 here, while onNotMemberLogin posts code 2.
                        LoginEvents.CtripLoginEvent loginEvent = new LoginEvents.CtripLoginEvent(true, 1, "");
                        CtripEventBus.post(loginEvent);
                        finish();
                    }
                }
    		
		}
	}

	@Override
	public void onNotMemberLogin(boolean isSuccessed) {
		// A non-member success returns a result, posts the event and finishes, with no real-name
		// check.
		if(isSuccessed && !hasExtraTask) {
			Intent i = new Intent();
			i.putExtra("no member result ", isSuccessed);
            i.putExtra("login fragment tag", tag);
			i.putExtra("login callback tag", 3);
			setResult(Activity.RESULT_OK, i);
            LoginEvents.CtripLoginEvent  loginEvent = new LoginEvents.CtripLoginEvent (true,2,"");
            CtripEventBus.post(loginEvent);
			finish();
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The method returns true in every case, so the menu is always allowed to show.
		super.onPrepareOptionsMenu(menu);
		return true;
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CtripEventBus.unregister(this);
	}

	/**
	 * This is null until getISlideCheckAPI first runs, which onCreate triggers.
	 */
	private ISlideCheckAPI slideCheckAPI;
    /**
     * 获取滑动坐标接口
     * @return ISlideCheckAPI
     */
    public ISlideCheckAPI getISlideCheckAPI(){
		// The factory is called at most once per activity instance, and later calls reuse the same
		// object.
		if (slideCheckAPI == null) {
			this.slideCheckAPI = SlideAPIFactory.createSlideAPI(this,"480531","crm_login_app");
		}
		return slideCheckAPI;
	}

}
