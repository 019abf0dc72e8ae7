/*
 * Runs the second half of a third-party sign-in once a subclass has obtained an authorization
 * result. Subclasses post that result to mHandler. On success it reads a code or token, chosen by
 * ThirdLoginUtil.trdType, and asks the server whether the third-party account is already bound. A
 * bound account goes on to the auto-bind login request, which shows a locked progress dialog. An
 * unbound account opens a bind screen and this page closes. Completion arrives as a
 * GetMemberTaskEvent for the THIRD_PART scene, received only between onStart and onStop. That
 * event either finishes the login or forces a logout. The static URL and thirdCallback are shared
 * with subclasses and callers.
 */
package ctrip.android.login.view.thirdlogin;

import ctrip.android.login.provider.LoginUserInfoViewModel;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.login.R;
import ctrip.android.login.businessBean.cachebean.LoginCacheBean;
import ctrip.android.login.businessBean.cachebean.OtherThirdAccountCacheBean;
import ctrip.android.login.businessBean.enums.LoginWayEnum;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.android.login.manager.LoginUtil;
import ctrip.android.login.manager.SceneType;
import ctrip.android.login.manager.SubTaskType;
import ctrip.android.login.manager.TaskType;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.util.ThirdLoginUtil;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.android.login.view.thirdlogin.binder.ToThirdAccountBindActivity;
import ctrip.foundation.FoundationContextHolder;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThirdLoginBaseActivity extends CtripBaseActivity{
	 /**
	  * Created without a Looper, so it handles messages on the thread that built the activity.
	  * arg1 carries SUCCESS, Error or Exception; the payload is in getData() for success and in
	  * obj for failures.
	  */
	 protected Handler mHandler = new Handler() {

	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            // Results that arrive after finishing has begun are dropped, so no server check or
	            // toast runs for a closing page.
	            if(isFinishing())
	            {
	            	return;
	            }
	            switch (msg.arg1) {
	                case SUCCESS:
	                    // 获取授权结果
	                	Bundle bundle=msg.getData();
	                	// The key read depends on the platform. tp_baidu and wo deliver "code",
	                	// while meizu_app, sina and qq deliver "access_token". Either value is
	                	// passed on as the token; any other type does nothing.
	                	switch (ThirdLoginUtil.trdType) {
	                	case tp_baidu:
	    	            case wo:
	    	            	 String code=bundle.getString("code");
	    	            	 checkAccountHasBind(code);
	    	            	 break;
	    	            case meizu_app:
	    	            case sina:
	    	            case qq: 
	    	            	String accessToken=bundle.getString("access_token");
	    	            	String openId=bundle.getString("openid");
	    	            	checkAccountHasBind(accessToken);
	    	            	break;
	    	            	
	    	            default:
	    	            	break;
	    	            }
	                	
	                	
	                    break;
	                // Both failure kinds cast obj to String. A null or empty message shows
	                // nothing, and the page stays open in either case.
	                case Error:
	                case Exception:
	                    // 获取验证错误信息
	                    String strError = (String) msg.obj;
	                    if (!StringUtil.emptyOrNull(strError)) {
	                    	CommonUtil.showToast(strError);
	                    }
	                default:
	                	break;
	            }
	        }
	    };
	    
	    protected WebView mWebView;
	    // 授权超时
	    protected Runnable runnable = new Runnable() {

	        @Override
	        public void run() {
	        	if(isFinishing())
	        	{
	        		return;
	        	}
	        	// A null web view or a fully loaded page makes the timeout a no-op.
	        	if (mWebView != null && mWebView.getProgress() < 100) {
					 Toast.makeText(ThirdLoginBaseActivity.this, "连接超时",  Toast.LENGTH_SHORT).show();
	        	CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "qqAuth");
	            finish(this);
	            }
	        }
	    };

	    // 取消Handler等待（防止Runnable里面的加载超时提示显示），并关闭页面
	    protected void finish(Runnable runnable) {
	        // Only posts of the given Runnable are removed; queued result messages are untouched.
	        mHandler.removeCallbacks(runnable);
	        finishCurrentActivity();
	    }

	    /**
	     * handleMessage switches on these arg1 values, so senders must use the same numbers.
	     */
	    protected static final int SUCCESS = 0;
	    protected static final int Error = 1;
	    protected static final int Exception = 2;
	    
	    @Override
	    protected void onStart() {
	        super.onStart();
	        // Registration lasts only while started, so a GetMemberTaskEvent posted while the page
	        // is stopped does not reach it.
	        CtripEventBus.register(this);
	    }

	    @Override
	    protected void onStop() {
	        super.onStop();
	        CtripEventBus.unregister(this);
	    }
	    
	    /**
	     * Shared across instances; the authorization URL must be assigned before a subclass loads
	     * it in onCreate.
	     */
	    public static String URL = "";
	    public static CtripLoginManager.ThirdCallback thirdCallback;
	    
	    
	    @Override
	    public void finish() {
	    	super.finish();
			// Runs on every finish() call, so the static callback does not hold a finished page's
			// caller.
			thirdCallback = null;
		}
	    
	    /**
	     * 绑定提示
	     *
	     * @param msgId 信息
	     */
	    private void showBindDialog(String msgId, String token) {
	    	// The sender token from bussinessStar becomes the dialog tag. Back, outside taps and
	    	// business cancel are all disabled, so the dialog leaves only through hideBindDialog.
	    	CtripDialogExchangeModel.CtripDialogExchangeModelBuilder ctripLoadingDialog = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, token);
	    	ctripLoadingDialog.setBackable(false).setSpaceable(false).setDialogContext(msgId).setBussinessCancleable(false) ;
	    	
	    	loginLoadingDialig = CtripDialogManager.showDialogFragment(getSupportFragmentManager(), ctripLoadingDialog.creat(), null, this);
	    }
	    
	    /**
	     * 取消
	     */
	    private void hideBindDialog() {
	        // Null until showBindDialog has run, for example when an event arrives before any
	        // auto-bind request started.
	        if (loginLoadingDialig != null) {
	        	loginLoadingDialig.dismiss();
	        }
	    }
	    
	    @Subscribe(threadMode = ThreadMode.MAIN)
	    public void onEvent(LoginEvents.GetMemberTaskEvent event) {
	        // Events from other scenes are ignored. A successful response with the CHANGE_PASSWORD
	        // task and FORCE subtask logs out. Every other success, and every failure, completes
	        // login with the event's user model.
	        if (SceneType.THIRD_PART == event.getSceneType()) {
	            hideBindDialog();
	            if (event.success) {
	
	                if (StringUtil.equals(event.response.taskType, TaskType.CHANGE_PASSWORD.getCode())
	                        && StringUtil.equals(event.response.subTaskType, SubTaskType.FORCE.getCode())) {
	                    // 强制修改密码，退出登录
	                    showSecurityDialog(event);
	
	                } else {
	                    completeBindOrLogin(event.getLoginUserInfoViewModel(), event.getLogWidgetType());
	                }
	
	            } else {
	                // 直接结束登录本地逻辑
	                completeBindOrLogin(event.getLoginUserInfoViewModel(), event.getLogWidgetType());
	            }
	        }
	    }
	    
	    private CtripBaseDialogFragmentV2 loginLoadingDialig;
	    /**
	     * Null before any auto-bind request. It becomes false when that request starts and true
	     * once completeBindOrLogin runs.
	     */
	    private Boolean onLoginAuthCalled = null;
	    private void showSecurityDialog(LoginEvents.GetMemberTaskEvent event) {
	        // Shows the server's task description, then logs the user out and closes the page.
	        CommonUtil.showToast(event.response.taskDesc);
	        LoginUtil.logOut();
	        finish();
	    }
	    
	    private void completeBindOrLogin(LoginUserInfoViewModel userModel, LoginWidgetTypeEnum logWidgetType) {
	        // Hands the event's user model to LoginSender as a successful login, then marks the
	        // third-party login as succeeded globally. userModel must be non-null because its
	        // fields are logged next.
	        LoginSender.getInstance().handleLoginSuccessResponse(userModel,
	                true, logWidgetType, true);
	        LogUtil.d("tag","userId:"+ userModel.userID + "userName:"+ userModel.userName);
	        CtripLoginManager.setThirdLoginSuccess(true);
	        onLoginAuthCalled = true;
	        finish();
	    }
	    
	   
	    /*检查绑定状态*/
		protected void checkAccountHasBind(String accessToken) {
			
			// Builds the bind-status check for the current platform and token. It uses a
			// cancelable cover with the "请稍候..." text, and the framework shows server errors.
			SenderResultModel checkSenderModel = LoginSender
					.getInstance().sendCheckThirdAccountStatusV2(
							ThirdLoginUtil.trdType, accessToken);

			CtripBussinessExchangeModel.BussinessSendModelBuilder checkBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
					checkSenderModel);

			checkBuilder.setJumpFirst(false);
			checkBuilder.setbIsShowErrorInfo(true);
			checkBuilder.setbShowCover(true);
			checkBuilder.setbIsCancleable(true);
			
			
			checkBuilder.setProcessText("请稍候...");
		    checkBuilder.addServerInterface(new BaseServerInterface() {

					@Override
					public void bussinessStar(SenderResultModel senderResultModel) {
					}

					@Override
					public void bussinessSuccess(String sourcceSenderToken,
							ResponseModel serverModel, boolean isGotoNext) {
						// The outcome is read from the OtherThirdAccountCacheBean singleton rather
						// than serverModel. Its accessToken is copied into ThirdLoginUtil for the
						// follow-up login or bind screen. A result of 0 goes straight to login;
						// any other value opens the bind screen and closes this page.
						OtherThirdAccountCacheBean cache = OtherThirdAccountCacheBean
								.getInstance();
						int result=cache.result;
						ThirdLoginUtil.accessToken = cache.accessToken;
						LogUtil.d("tag","reuslt success message"+result);
						if(result==0){
							sendThirdLoginService();
						}else{
							startThirdToAccountBindActivity();
							finishCurrentActivity();
						}
					}

					@Override
					public void bussinessFail(String sourcceSenderToken,
							ResponseModel serverModel, boolean isGotoNext) {
						
						
						//返回具体错误信息
						OtherThirdAccountCacheBean cache=OtherThirdAccountCacheBean.getInstance();
						
						// A server-supplied message wins. Otherwise a per-platform string is
						// shown, and meizu_app and unlisted types show nothing. The page closes
						// either way.
						String message=	cache.resultMessage;
						if(!StringUtil.emptyOrNull(message))
						{
							CommonUtil.showToast(message);
						}else
						{
							switch (ThirdLoginUtil.trdType) {
							case tp_baidu:
								CommonUtil.showToast(getString(R.string.baidu_login_error));
							   break;
			                case qq: 
			                	CommonUtil.showToast(getString(R.string.qq_login_error));
			                	break;
			                case sina: 
			                	CommonUtil.showToast(getString(R.string.weibo_login_error));
			                	break;
			                case WeChat: 
			                	CommonUtil.showToast(getString(R.string.weixin_login_error));
			                	break;
			                case wo: 
			                	CommonUtil.showToast(getString(R.string.WOPlus_login_error));
			                	break;
			                	default:break;
							}
							
						}
						finishCurrentActivity();
					}

					@Override
					public void bussinessCancel(String sourcceSenderToken,
							ResponseModel serverModel) {
					}
		    });
			// The request starts immediately, and the callbacks above run as it proceeds.
			CtripServerManager.getTargetNow(checkBuilder.create(), null, this);
		   

		}
		
		protected void sendThirdLoginService() {
			
			// Reads ThirdLoginUtil.accessToken, which the bind check's success callback stores, so
			// this must follow that check.
			SenderResultModel thirdMemberlogin = LoginSender.getInstance()
								.sendAutoBindThirdPartyLogin(ThirdLoginUtil.accessToken, 
										ThirdLoginUtil.trdType,ThirdLoginUtil.loginEntranceEnum,LoginWayEnum.App);
			
			CtripBussinessExchangeModel.BussinessSendModelBuilder modelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
					thirdMemberlogin);
			
			modelBuilder.setJumpFirst(false);
			modelBuilder.setbIsShowErrorInfo(true);
			// No framework cover, because bussinessStar shows its own locked progress dialog
			// instead.
			modelBuilder.setbShowCover(false);
			modelBuilder.addServerInterface(new BaseServerInterface() {

				@Override
				public void bussinessStar(SenderResultModel senderResultModel) {
					showBindDialog("请稍候...", senderResultModel.getToken());
					onLoginAuthCalled = false;
				}

				// Nothing happens on success, so the progress dialog stays up until onEvent,
				// failure or cancel calls hideBindDialog.
				@Override
				public void bussinessSuccess(String sourcceSenderToken,
						ResponseModel serverModel, boolean isGotoNext) {
					
					
				}

				@Override
				public void bussinessFail(String sourcceSenderToken,
						ResponseModel serverModel, boolean isGotoNext) {
					hideBindDialog();
					
					// Error code 90001 shows a dialog tagged net_notavailable with a dial button,
					// and the page stays open. Any other failure toasts
					// LoginCacheBean.regMsgString and closes the page.
					if(serverModel!=null&&serverModel.getErrorCode()==90001){
						CtripDialogExchangeModel.CtripDialogExchangeModelBuilder callbuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
				    			 CtripDialogType.EXCUTE, "net_notavailable");
						callbuilder.setDialogContext(getString(R.string.ctlogin_commom_error_net_unconnect))
			    		    .setDialogTitle(getString(R.string.ctlogin_commom_error_net_unconnect_title))
			    		    .setPostiveText("拨打电话")
			    		    .setNegativeText(getString(R.string.ctlogin_yes_i_konw));
						
						CtripDialogManager.showDialogFragment(getSupportFragmentManager(), callbuilder.creat(), null, ThirdLoginBaseActivity.this);
					}else{
						LoginCacheBean cacheBean = LoginCacheBean.getInstance();
						LogUtil.d("tag", "cacheBean errcode:"+cacheBean.errorCode);
						CommonUtil.showToast(cacheBean.regMsgString);
						ThirdLoginBaseActivity.this.finish();
					}
				}

				@Override
				public void bussinessCancel(String sourcceSenderToken,
						ResponseModel serverModel) {
					// 取消
					hideBindDialog();
				}
			});
			
			CtripServerManager.getTargetNow(modelBuilder.create(), null, this);
			
		}
		protected void startThirdToAccountBindActivity(){
			// Launched from the application context. Nothing opens when ThirdLoginUtil.accessToken
			// is empty; the caller closes this page in both cases.
			Intent intent = new Intent(FoundationContextHolder.getApplication().getApplicationContext(), ToThirdAccountBindActivity.class);
			if(!TextUtils.isEmpty(ThirdLoginUtil.accessToken))
				startActivity(intent);
		}
	  
}
