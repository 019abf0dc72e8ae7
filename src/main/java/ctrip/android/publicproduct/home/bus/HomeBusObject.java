/*
 * Answers string-keyed requests for the home module on behalf of a message bus. The main handler,
 * doDataJob, tests bizName against the HomeConstants keys one at a time, and the first key that
 * matches picks the branch. A branch either returns a value (a class, a tab tag, a view, a flag or
 * a banner size) or performs a side effect and returns null. The constructor registers an activity
 * business provider, and onBundleCreate stores a home A/B test result. State is shared through the
 * HomeCacheBean singleton, static fields on the ads manager, and public fields on the home index
 * fragment. Both async jobs are no-ops, and the URL job returns null.
 */
package ctrip.android.publicproduct.home.bus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import ctrip.android.basebusiness.preloadlayout.LayoutPreloader;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.advs.CtripHomeAdsManager;
import ctrip.android.publicproduct.home.sender.HomeABTestManager;
import ctrip.android.publicproduct.home.view.CtripHomeActivity;
import ctrip.android.publicproduct.home.view.HomeCacheBean;
import ctrip.android.publicproduct.home.view.NewFunctionActivity;
import ctrip.android.publicproduct.home.view.fragment.CtripHomeIndexFragment;
import ctrip.android.publicproduct.home.view.subview.upgradedialog.CtripUpgradeDialogFragmentV2;
import ctrip.android.publicproduct.home.view.universalLink.HomeActivityBusinessProvider;
import ctrip.android.publicproduct.home.view.universalLink.UniversalLink;
import ctrip.android.publicproduct.home.view.utils.HomeABTestUtil;
import ctrip.android.publicproduct.home.view.utils.HomeIndexUtil;
import ctrip.base.component.CtripActivityShadow;
import ctrip.base.ui.tab.CtripFragmentTabHost;
import ctrip.business.advs.AdURLModel;
import ctrip.business.schema.CtripSchemaURL;
import ctrip.business.sotp.LoadSender;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.FoundationContextHolder;

public class HomeBusObject extends BusObject{
	
	/**
	 * The host string is passed to the superclass. Each new instance registers one more
	 * HomeActivityBusinessProvider.
	 */
	public HomeBusObject(String host) {
		super(host);
		CtripActivityShadow.addActivityBusinessProvider(new HomeActivityBusinessProvider());
	}
	
    @Override
	public void onBundleCreate() {
		HomeABTestManager.saveTestResultForHomeRecommend();
	}

	@Override
	public Object doDataJob(Context context, String bizName, Object... param) {
		// Stays null when no key matches or when a branch's type guard fails. A few branches
		// return on their own instead of through this variable.
		Object returnValue = null;

		// 获取home主页Activity的ClassName
		if(HomeConstants.HOME_ACTIVITY_NAME.equals(bizName)){
			returnValue =  CtripHomeActivity.class;
		}
		// 获取home的tag为Traveller的fragment
		else if(HomeConstants.HOME_TAG_TRAVELLER.equals(bizName)){
			returnValue = "TravelScheduleFragment";
		}
		else if(HomeConstants.HOME_TAG_CUSTOMERSERVICE.equals(bizName)){
			returnValue = "voice";
		}
		// 获取home的tag为PUSHNUM的fragment的消息总数的Key的值
		else if(HomeConstants.HOME_TAG_PUSHNUM.equals(bizName)){
			returnValue = "push_num";
		}
		else if(HomeConstants.HOME_TAG_MYCTRIP.equals(bizName)){
			returnValue = CtripHomeActivity.TAG_Myctrip;
		}
		else if(HomeConstants.HOME_FRAGMENT.equals(bizName)){
			// Any context that is not the home activity gives null. Otherwise the result is
			// whatever fragment the activity's manager holds under the V2 tag, which may also be
			// null.
			if(context != null && context instanceof CtripHomeActivity ){
				returnValue = ((CtripHomeActivity) context).getSupportFragmentManager().findFragmentByTag(HomeConstants.MyCtripHomeFragmentV2_TAG);
			}

		}else if(HomeConstants.HOME_IN_TRAVELLER.equals(bizName)){
			// Returns Boolean true only when the current tab's tag is the traveller literal. Any
			// other object, a missing tab host or a missing current tab gives false.
			if(param[0] != null && param[0] instanceof CtripHomeActivity){
				CtripFragmentTabHost fragmentTabHost = ((CtripHomeActivity) param[0]).getCtripFragmentTabHost();
				if(fragmentTabHost != null && fragmentTabHost.getCurrentTab() != null && 
						fragmentTabHost.getCurrentTab().tag == "TravelScheduleFragment"){
					returnValue =  true;
				}else{
					returnValue =  false;
				}
			}else{
				returnValue =  false;
			}
				
		}else if(HomeConstants.HOME_SETMYCTRIP.equals(bizName)){
			if(param[0] != null && param[0] instanceof CtripHomeActivity){
				// Only the remove-listener command is acted on. Other commands, or a param[0] that
				// is not the home activity, do nothing and return null.
				if(HomeConstants.HOME_MYCTRIP_RM_AUTOLOGIN_LISTENER.equals(param[1].toString())){
					((CtripHomeActivity) param[0]).removeAutoLoginListener();
				}
			}
		} else if (HomeConstants.HOME_INDEX_SERVICEABRESULT.equals(bizName)) {
			returnValue = HomeABTestUtil.getHomeCustomServiceABResult();
		}else if(HomeConstants.HOME_GET_HOLIDAY_REFRESH.equals(bizName)){
			if(param[0] != null && param[0] instanceof CtripHomeIndexFragment){
				// Looks the view up inside the fragment's mHomeIndex view, so a missing id yields
				// null.
				returnValue = ((CtripHomeIndexFragment) param[0]).mHomeIndex.findViewById(R.id.home_holiday_refresh_stub);
			}
		}else if(HomeConstants.HOME_GET_HOLIDAY_LAYOUT.equals(bizName)){
			if(param[0] != null && param[0] instanceof CtripHomeIndexFragment){
				returnValue = ((CtripHomeIndexFragment) param[0]).mHomeIndex.findViewById(R.id.home_holiday_refresh_layout);
			}
		}else if(HomeConstants.HOME_FRAGMENT_CANLOGSCROLL.equals(bizName)){
			if(param[0] != null && param[0] instanceof CtripHomeIndexFragment){
				returnValue = ((CtripHomeIndexFragment) param[0]).mCanLogScrollAction;
			}
		}else if(HomeConstants.HOME_SET_FRAGMENT_CANLOGSCROLL_FALSE.equals(bizName)){
			if(param[0] != null && param[0] instanceof CtripHomeIndexFragment){
				((CtripHomeIndexFragment) param[0]).mCanLogScrollAction = false;
			}
		}else if(HomeConstants.HOME_HANDLE_URL.equals(bizName)){
			boolean returnBool = false;
			// A null array, a null first element or a non-Uri argument returns false before any
			// parsing happens.
			if(null == param || null == param[0] || !(param[0] instanceof Uri)) 
				return false;
			Uri uri = (Uri) param[0];
			CtripSchemaURL schemaURL = new CtripSchemaURL(uri);
			String pageName = schemaURL.getFormatedPageName();
			String url = schemaURL.getFormatedURL();
			// The page-name prefix checks run before the URL check. For example, a page name
			// "home_jump_call_x" opens the home activity at page index 2, whatever its URL is.
			if(!StringUtil.emptyOrNull(pageName) && (pageName.startsWith(HomeConstants.JUMP_TRANSLATE_PAGENAME))) {
				Bus.asyncCallData(context, "translator/TranslateAssistantActivity", null, uri);
				returnBool = true;
			}else if(!StringUtil.emptyOrNull(pageName) && (pageName.startsWith(HomeConstants.JUMP_CTCALL_PAGE))) {
				Intent intent = new Intent(context, CtripHomeActivity.class);  
				intent.putExtra("HOME_PAGE_INDEX", 2);  
				context.startActivity(intent); 
				returnBool = true;
			}else if (HomeConstants.APP_VERSION_UPDATE.equals(url)) {
				CtripActionLogUtil.logCode("c_push_update_msg");
				Intent intent = new Intent(context, CtripHomeActivity.class);
				// The update URL itself becomes the intent action, so the home activity receives
				// it.
				intent.setAction(schemaURL.getFormatedURL());
				context.startActivity(intent);
				returnBool = true;
			}
			// A Uri that no branch handled replies Boolean false.
			returnValue = returnBool;
		}else if(HomeConstants.HOME_CLEAN_HOME_CACHE.equals(bizName)){
			HomeCacheBean.getInstance().clean();
		}else if(HomeConstants.HOME_SET_SALEAD.equals(bizName)){
			// param[0] is cast to AdURLModel, so a value of any other type throws
			// ClassCastException.
			HomeCacheBean.getInstance().saleAdFromResponse = (AdURLModel) param[0];
		}else if(HomeConstants.GET_HOME_ROOT_VIEW_ID.equals(bizName)){
			// 不处理，返回null
		}else if(HomeConstants.APP_STARTUP_SERVICE_LOAD_FINISH.equals(bizName)){
			HomeIndexUtil.getInstance().refreshHomeHotelIcon(null,true);
		}else if(HomeConstants.APP_PRELOAD_HOME_LAYOUT.equals(bizName)){
			// Inflates five home layouts ahead of time, in the background, using the application
			// context.
			LayoutPreloader.asyncPreloadLayouts(FoundationContextHolder.getApplication(),
					R.layout.common_fragment_home_index_new, R.layout.common_fragment_home_grid, R.layout.common_fragment_home_grid_b,
					R.layout.common_fragment_home_grid_c, R.layout.home_sale_layout_phone);
		}else if(HomeConstants.NEW_GUIDE_PAGE.equals(bizName)){
			return NewFunctionActivity.class;
		}else if(HomeConstants.GET_HOME_VOICE_TEST_RESULT.equals(bizName)){
			return HomeABTestUtil.mHomeVoiceABResult;
		}else if(HomeConstants.REFRESH_HOME_ENHANCE_SUBJECT.equals(bizName)){
			// 不处理，返回null
		}else if(HomeConstants.HOME_SHOW_UPGRADE_DIALOG.endsWith(bizName)){
			// Requires at least ten arguments, in this order: tag, title, positive text, negative
			// text, message, gravity parsed as an int, force flag, FragmentManager, optional
			// activity, optional fragment. With fewer arguments nothing happens. A bad value, such
			// as gravity "abc", throws inside the try and is only printed.
			try {
				if(param!=null && param.length >= 10){
					CtripUpgradeDialogFragmentV2 builder =
							new CtripUpgradeDialogFragmentV2.UpgradeDialogBuilder()
							.setTag(param[0].toString())
							.setTitle(param[1].toString())
							.setPositiveBtnTxt(param[2].toString())
							.setNegativeBtnTxt(param[3].toString())
							.setMessage(param[4].toString())
							.setGravity(Integer.valueOf(param[5].toString()))
							.setIsForceUpgrade(Boolean.valueOf(param[6].toString()))
							.createUpgradeDialog();
					FragmentActivity activity=null;
					// The activity and fragment stay null unless the arguments have the matching
					// types.
					if(param[8]!=null && param[8] instanceof FragmentActivity){
						activity = (FragmentActivity) param[8];
					}
					Fragment fragment=null;
					if(param[9]!=null && param[9] instanceof Fragment){
						fragment = (Fragment) param[9];
					}
					builder.showUpgradeDialog((FragmentManager)param[7], activity, fragment, param[0].toString());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(HomeConstants.ADV_GET_HOME_PAGE.equalsIgnoreCase(bizName)){
            
			// Both sizes are read here, but they are passed in the order height, width, dpi.
			int windowWidth = DeviceUtil.getWindowWidth();
			int windowHeight = DeviceUtil.getWindowHeight();
			int dpiFlag = LoadSender.getDisplayMetricRela();
	     	// new Handler() binds to the calling thread's Looper. Only message 22 matters: it sets
	     	// the load-finished flag and then broadcasts the ad-update action through the captured
	     	// context.
	     	CtripHomeAdsManager.getInstance().sendGetHomepageAds(new Handler(){

	     		@Override
	     		public void handleMessage(Message msg){
	     			switch (msg.what) {
	     			case HomeConstants.LOAD_ADVERTISE_FINISH:
	     				CtripHomeAdsManager.setLoadAdFinish(true);
	     				//发广播
	     				Intent intent = new Intent(HomeConstants.CTRIP_AD_UPDATE);
	     				context.sendBroadcast(intent);
	     				break;

	     			default:
	     				break;
	     			}
	     		}
	     	}, windowHeight, windowWidth, dpiFlag);
		}else if(HomeConstants.ADV_CALC_WH.equalsIgnoreCase(bizName)){
			// The ADV keys are matched ignoring case. This call recomputes the banner size that
			// the next two keys read.
			CtripHomeAdsManager.calculateBannerWH();
		}else if(HomeConstants.ADV_BANNER_H.equalsIgnoreCase(bizName))
		{
			// Returns the static field as it stands, so a read made before calculation gets
			// whatever value it holds.
			returnValue = CtripHomeAdsManager.nBannerHeight;
		}else if(HomeConstants.ADV_BANNER_W.equalsIgnoreCase(bizName)){
			returnValue = CtripHomeAdsManager.nBannerWidth;	
		}
		else if(HomeConstants.UNIVERSALLINK_CHECK_SCHEMA.equalsIgnoreCase(bizName)){
			// Casts param[0] to Uri and returns null.
			UniversalLink.getInstance().checkScheme((Uri) param[0]);
		}
		return returnValue;
	}

	/**
	 * Empty, so the listener is never called.
	 */
	@Override
	public void doAsyncDataJob(Context context, String bizName, AsyncCallResultListener listener, Object... param) {

	}

	@Override
	public Object doURLJob(Context context, String URI) {
		// No URL is handled here, and the result is always null.
		return null;
	}

	@Override
	public void doAsyncURLJob(Context context, String URI, AsyncCallResultListener listener) {

	}
}
