/*
 * Hosts the real-name verification fragment. start() packs the builder and the skip-button flag
 * into the extras and, for login type 7, keeps the callback in a static field. onCreate reads the
 * builder back and, only for type 7, creates the fragment, hands it that static callback and
 * attaches it, so any other type leaves the activity empty. The static field is shared by all
 * instances and changes only when a later type-7 start replaces it.
 */
package ctrip.android.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.android.view.fragment.CopyOfRealNameVerifyFragment;

/**
 * 登陆控制界面，根据传过来的LoginType加载相应的Fragment.
 */
public class CtripLoginContainer extends CtripBaseActivity {
    /**
     * 实名认证的回调，传给实名认证Fragment
     */
    private static CtripLoginManager.CheckRealNameCallBack realNameCallBack;
	/**
	 * The callback is stored only for a non-null builder of type 7, and any other call leaves an
	 * earlier callback in place.
	 */
	public static void start(Activity mActivity, CtripLoginModel.LoginModelBuilder loginModelbuilder , CtripLoginManager.CheckRealNameCallBack callBack ,boolean isHideSkipBtn) {
		Intent intent = new Intent(mActivity, CtripLoginContainer.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("LoginModelBuilder", loginModelbuilder);
        // The flag travels in the same bundle that onCreate later passes to the fragment.
        bundle.putBoolean("isHideSkipBtn", isHideSkipBtn);
		intent.putExtras(bundle);
		//初始化realNameCallBack
        if (loginModelbuilder != null) {
            switch (loginModelbuilder.loginType) {
                case 7:
                    realNameCallBack = callBack;
                    break;
                default:
                    break;
            }
        }

		// The activity is started without asking for a result.
		mActivity.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/**
		 * 目前没有loginType ，只有各实名认真的model，对于不是实名认证的LoginModel暂时不处理
		 */
		if(getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			
			CopyOfRealNameVerifyFragment realNameVerifyFragment = null;
			// This reads the key that start() writes.
			CtripLoginModel.LoginModelBuilder loginModelbuilder = (CtripLoginModel.LoginModelBuilder) bundle.getSerializable("LoginModelBuilder");
	    	if(loginModelbuilder != null) {
	    		switch (loginModelbuilder.loginType){
                    case 7:
                        realNameVerifyFragment = CopyOfRealNameVerifyFragment.getNewInstance(bundle);
                        // The callback is null when no type-7 start has stored one in this
                        // process.
                        realNameVerifyFragment.setCheckCallBack(realNameCallBack == null ? null :realNameCallBack);
                        break;
                    default:
                        break;
                }
    				
	    		if(realNameVerifyFragment != null) {
					// The fragment goes into the content area under the builder's tag.
					CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), realNameVerifyFragment, loginModelbuilder.tag, android.R.id.content);
				}
	    	}
			
			
		}
		
	}

}
