/*
 * Shows a customer-service calling page in one of two modes, chosen by the VIEW_TYPE extra. In
 * custom-menu mode it shows a panel of business entries. A click on an entry resolves a phone
 * number and dials through CallManager, and the page also starts async bus queries that fill
 * CallManager's per-key menu cache. In dialog mode it checks the audio and phone permissions, then
 * shows a dialog. The dialog lists a free network call, mainland and overseas numbers, and an
 * optional business-supplied entry built from that cache. Picking an entry dials or opens a URL,
 * and dismissing the dialog finishes the activity, so the page lives only as long as the dialog.
 */
package ctrip.android.call.ui;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.iconfont.CtripIconFont;
import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.call.CallBusObject;
import ctrip.android.call.R;
import ctrip.android.call.manager.CallManager;
import ctrip.android.call.manager.CallNumberManager;
import ctrip.android.call.voip.CallLog;
import ctrip.android.call.voip.VoIPCallEngine;
import ctrip.android.call.voip.VoIPCallStatus;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.ui.image.CtripCircleImageView;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CallActivity extends CtripBaseActivity {

	private static final String TAG = "CallActivity";
	/**
	 * Guards against rapid repeated taps, then picks the number: the CustomerService_Member code
	 * uses a fixed number, and every other code asks CallNumberManager. The page ID from
	 * CallBusObject goes with the call.
	 */
	private void getCallNumberAndMakeCall(String buBusiness){
		if(!CheckDoubleClick.isFastDoubleClick()){
			String num;
			if(StringUtil.equals(buBusiness,"CustomerService_Member"))
				num = "739727";
			else
				num = CallNumberManager.getCallNumber(this);
			CallManager.makeCall(this, num, buBusiness, CallBusObject.getPageID());	
			}
	}
	/**
	 * Maps each entry view id in the custom menu to a business code and dials for it. Afterwards
	 * it logs a click metric only when a code was set, so the call_order branch, which passes its
	 * code directly and leaves uBDesc null, is dialed but not logged.
	 */
	private View.OnClickListener callToBuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String uBDesc = null;
			if (v.getId() == R.id.call_order) {
				getCallNumberAndMakeCall("Order");
			} else 	if (v.getId() == R.id.call_hotel_inland) {
				uBDesc = "Hotel_InlandHotel";
				getCallNumberAndMakeCall(uBDesc);
			} else 	if (v.getId() == R.id.call_hotel_overseas) {
				uBDesc = "Hotel_OverseasHotel";
				getCallNumberAndMakeCall(uBDesc);
			} else 	if (v.getId() == R.id.call_flight_inland) {
				uBDesc = "InlandFligh";
				getCallNumberAndMakeCall(uBDesc);
			} else 			if (v.getId() == R.id.call_flight_overseas) {
				uBDesc = "IntlFlight";
				getCallNumberAndMakeCall(uBDesc);
			} else if (v.getId() == R.id.call_car_inland_selfdriving) {
				uBDesc = "Car_InlandSelfDriving";
				getCallNumberAndMakeCall(uBDesc);
				} 
			else if (v.getId() == R.id.call_car_inland_specialcar) {
				uBDesc = "Car_InlandSpecialCar";
				getCallNumberAndMakeCall(uBDesc);
			} else 			if (v.getId() == R.id.call_car_overseas_specialcar) {
				uBDesc = "Car_OverseasSpecialCar";
				getCallNumberAndMakeCall(uBDesc);
				} 
			else 	if (v.getId() == R.id.call_car_overseas_selfdriving) {
				uBDesc = "Car_OverseasSelfDriving";
				getCallNumberAndMakeCall(uBDesc);
			} else if (v.getId() == R.id.call_train) {
				uBDesc = "CustomerService_Train";
				getCallNumberAndMakeCall(uBDesc);
			} else if (v.getId() == R.id.call_bus) {
				uBDesc = "CustomerService_Bus";
				getCallNumberAndMakeCall(uBDesc);
			} else			if (v.getId() == R.id.call_vacation_flightandhotel) {			
				uBDesc = "Vacation_FlightAndHotel";
				getCallNumberAndMakeCall(uBDesc);										
				}else			if (v.getId() == R.id.call_vacation_packagetour) {
				uBDesc = "Vacation_PackageTour";	
				getCallNumberAndMakeCall(uBDesc);
			} else		if (v.getId() == R.id.call_custom_travel) {
				uBDesc = "Vacation_Custom";
				getCallNumberAndMakeCall(uBDesc);											
				}  else		if (v.getId() == R.id.call_visa) {
				uBDesc = "Vacation_Visa";
				getCallNumberAndMakeCall(uBDesc);				
			}else		if (v.getId() == R.id.call_vacation_ticket) {										
				uBDesc = "Vacation_Ticket";
				getCallNumberAndMakeCall(uBDesc);					
			}else		if (v.getId() == R.id.call_vacation_studytour) {
				uBDesc = "Vacation_StudyTour";
				getCallNumberAndMakeCall(uBDesc);											
			}
				else		if (v.getId() == R.id.call_customerservice_member) {
				uBDesc = "CustomerService_Member";	
				getCallNumberAndMakeCall(uBDesc);
										
			}else if (v.getId() == R.id.call_giftcard) {
				uBDesc = "GiftCard";
				getCallNumberAndMakeCall(uBDesc);
			}else if (v.getId() == R.id.call_cruise) {
				uBDesc = "Vacation_Cruise";
				getCallNumberAndMakeCall(uBDesc);
				}else if (v.getId() == R.id.call_customerservice_complaint) {
				uBDesc = "CustomerService_Complaint";
				getCallNumberAndMakeCall(uBDesc);								
			}else	 if (v.getId() == R.id.call_honko_linearlayout) {
				uBDesc = "hongkong";		
				CallManager.makePSTNCall(CallActivity.this, "30699966",null,null,false);// 香港电话
			}
			if(!TextUtils.isEmpty(uBDesc)){
				Map<String, String> map = new HashMap<String, String>();
				map.put("businesscode", uBDesc);
				CallLog.logMetrics(CallLog.KEY_O_VOIP_CLICK_BUSINESS, map);
			}
			
		}
	};
	/**
	 * Receives the results of the record-audio and call-phone request made in bindView. Each
	 * callback updates only the flags for the permissions it names. When startRequestPermission
	 * shows that a system request was raised from the rationale callback, the granted and denied
	 * paths each show the dialog once and clear the flag. The dialog is shown even after a denial,
	 * and the missing permissions are reported later by toasts.
	 */
	private PermissionListener permissionListener = new PermissionListener() {

		@Override
		public void onPermissionsGranted(int requestCode, int[] grantResults, String... permissions) {
			if (requestCode == REQUEST_CODE_RECORD_AUDIO_AND_CALL_PHONE && permissions != null) {
				for (int i = 0; i < permissions.length; ++i) {
					if(Manifest.permission.RECORD_AUDIO.equals(permissions[i])){
						hasRecordAudioPermission = true;
					}
					if(Manifest.permission.CALL_PHONE.equals(permissions[i])){
						hasCallPhonePermission = true;
					}
				}
				if (startRequestPermission){
					// The dialog is skipped when mCallInlandView exists and is currently visible.
					if(mCallInlandView == null || mCallInlandView.getVisibility() != View.VISIBLE){
						showUserDialog(CallActivity.this,mBizCode);
						}
						
					startRequestPermission = false;
				}
			}
		}

		@Override
		public void onPermissionsDenied(int requestCode, int[] grantResults, String... permissions) {
			if (requestCode == REQUEST_CODE_RECORD_AUDIO_AND_CALL_PHONE && permissions != null) {
				for (int i = 0; i < permissions.length; ++i) {
					if(Manifest.permission.RECORD_AUDIO.equals(permissions[i])){
						hasRecordAudioPermission = false;
					}
					if(Manifest.permission.CALL_PHONE.equals(permissions[i])){
						hasCallPhonePermission = false;
					}
				}
				if (startRequestPermission){
					if (mCallInlandView == null || mCallInlandView.getVisibility() != View.VISIBLE){
						showUserDialog(CallActivity.this,mBizCode);
					
						}
					startRequestPermission = false;
				}
			}
		}

		@Override
		public void onShowRequestPermissionRationale(int requestCode, boolean showRequestPermission, String... permissions) {
			// Raises the real system request and marks it pending, so that the later granted or
			// denied result knows it must open the dialog.
			if (requestCode == REQUEST_CODE_RECORD_AUDIO_AND_CALL_PHONE) {
				PermissionsDispatcher.requestPermissions(CallActivity.this, requestCode, permissions);
				startRequestPermission = true;
		
			}
		}

		@Override
		public void onPermissionsError(int requestCode, int[] errorPermissionTypes, String errorMessage, String... permissions) {}

	};


	
	/**
	 * Rows of the call dialog in display order. It is rebuilt by initDialogMenuData and read live
	 * by DialogMenuAdapter and onDialogMenuItemClick.
	 */
	private ArrayList<MenuItem> menuItemList = new ArrayList<>();

	public static final String PHONE_NUMBER = "phone_number";
	public static final String BIZ_NAME = "biz_name";
	public static final String VIEW_TYPE = "view_type";
	public static final String BIZ_CODE = "biz_code";
	public static final String CHANNEL_CODE = "channel_code";
	/**
	 * Default mode when the intent carries no VIEW_TYPE extra.
	 */
	public static final int SHOW_CALL_DIALOG = 2;
	public static final int SHOW_CUSTOM_MENU = 1;

	private int mViewType;
	private String mPhoneNumber;
	private String mBizName;
	private String mBizCode;
	private String mChannelCode;
	private View mCallInlandView;
	private View mCallView;
	private View mCallOverseaView;
	private View mVoIPView;
	private View mCustomContainer;
	private LinearLayout mLayoutTrainTips;
	private TextView mTvTrainTipsText;
	public static final int REQUEST_CODE_RECORD_AUDIO_AND_CALL_PHONE = 1;
	/**
	 * Start false and are set by permissionListener, or set to true directly below Android M,
	 * where no runtime request is made.
	 */
	private boolean hasRecordAudioPermission = false;
	private boolean hasCallPhonePermission = false;
	/**
	 * True only while a system permission request raised from the rationale callback is waiting
	 * for its result.
	 */
	private boolean startRequestPermission = false;
	private DialogMenuAdapter mDialogMenuAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_activity_try_call);
		// Extras are read before initData because the menu rows use mBizName and mPhoneNumber.
		mViewType = getIntent().getIntExtra(VIEW_TYPE,SHOW_CALL_DIALOG);
		mBizCode = getIntent().getStringExtra(BIZ_CODE);
		mBizName = getIntent().getStringExtra(BIZ_NAME);
		mPhoneNumber = getIntent().getStringExtra(PHONE_NUMBER);
		mChannelCode = getIntent().getStringExtra(CHANNEL_CODE);
		// Only the custom menu refreshes the business menu cache. In dialog mode, initData reads
		// whatever CallManager already holds.
		if(mViewType == SHOW_CUSTOM_MENU){
			notifyAllBuRegisterBus();
			asyncCallMenuItemData();
		}
		initData();	
		// initView must run before bindView, which sets the visibility of mCustomContainer.
		initView();
		bindView();
		PageCode = "CustomService_zlym";
		PageDescription = "客服直落页面";
			
	}
	
	private void notifyAllBuRegisterBus(){
		// Invokes this bus route with no context before the async menu queries are issued.
		Bus.callData(null, "hotel_order/load_bundle");	
	}
	/**
	 * Clears the cached menu JSON, then issues one async bus call per key in
	 * CallManager.queryUrlMap. Each non-empty result is stored under the same key through
	 * addToMenuItemCache. Results arrive later, so a menu built right after this call may not see
	 * them yet.
	 */
	private void asyncCallMenuItemData(){
		if(CallManager.queryUrlMap != null){
			if(CallManager.menuItemMap != null)
				CallManager.menuItemMap.clear();
			for (String key : CallManager.queryUrlMap.keySet()) {
				Bus.asyncCallData(this, CallManager.queryUrlMap.get(key), new BusObject.AsyncCallResultListener() {
					@Override
					public void asyncCallResult(String callCode, Object... obj) {
						if (obj != null && obj.length > 0) {
							LogUtil.d(TAG, callCode + "asyncCallResult===" + obj[0]);
							CallManager.addToMenuItemCache(key,String.valueOf(obj[0]));
						}
					}
				});
			}
		}
	}
	
	
	/**
	 * One dialog row. type selects the built-in action. Business-supplied rows keep type 0, so
	 * they fall through to the actionUrl handling in onDialogMenuItemClick.
	 */
	private class MenuItem{
		String icon;
		String title;
		String subtitle;
		String actionUrl;
		String actionUrlType; // url/call
		int type;
		boolean fromBu; // 来自外部的menuItem数据
	}
	/**
	 * Rebuilds the dialog rows for a cache key. The network-call row appears only for a logged-in
	 * user whose network type is not "2G". The mainland row always appears. The overseas row
	 * appears only when the cached location is outside the mainland. A business row is appended
	 * when queryUrlMap has a non-empty URL for the key and the cached value for that key parses as
	 * JSON. Example: a logged-in user on wifi in the mainland with no business URL gets two rows,
	 * network call then mainland number.
	 */
	private void initDialogMenuData(String key){
		
		menuItemList.clear();
		MenuItem netCallItem = new MenuItem();
		netCallItem.icon = "\ue271";
		netCallItem.title = "免费网络电话";
		netCallItem.subtitle = "建议wifi条件下使用";
		netCallItem.type = MENU_TYPE_VOIP;
		MenuItem mainLanItem = new MenuItem();
		mainLanItem.icon = "\ue2ad";
		mainLanItem.title = "国内联系电话";
		mainLanItem.subtitle = formatTelephone(mPhoneNumber);
		mainLanItem.type = MENU_TYPE_MAINLAN_CALL;
		MenuItem overseaItem = new MenuItem();
		overseaItem.icon = "\ue2ae";
		overseaItem.title = "境外联系电话";
		overseaItem.subtitle = "+86-21-3406-4888";
		overseaItem.type = MENU_TYPE_OVERSEA_CALL;
		if(isLogin() && !"2G".equals(NetworkStateUtil.getNetworkTypeInfo())){
			menuItemList.add(netCallItem);
		}
		menuItemList.add(mainLanItem);
		if(!isLocationMainLand()){
			menuItemList.add(overseaItem);
		}
			
		String url = null; 
		if(CallManager.queryUrlMap != null)
			url = CallManager.queryUrlMap.get(key);
		
		if(!StringUtil.isEmpty(url) ){	
			try {
				if(CallManager.menuItemMap != null){
					String menuItemValue = CallManager.menuItemMap.get(key);
					// If the cached value for this key is not valid JSON, the exception is caught
					// below and the list keeps only the built-in rows.
					JSONObject json = new JSONObject(menuItemValue);
					MenuItem menuItem = new MenuItem();
					menuItem.icon = json.optString("icon","");
					menuItem.title = json.optString("title","");
					menuItem.subtitle = json.optString("subtitle","");
					menuItem.actionUrl  = json.optString("actionUrl","");
					menuItem.actionUrlType = json.optString("actionUrlType","");
					menuItem.fromBu = true;
					menuItemList.add(menuItem);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// The adapter is null on the first build from onCreate because getDialogView creates it
		// later, so only later rebuilds notify it.
		if(mDialogMenuAdapter != null)
			mDialogMenuAdapter.notifyDataSetChanged();

	}
	

	/**
	 * Hotel business names read the "hotel" cache key, and every other name reads "base".
	 */
	private void initData() {
		if (StringUtil.equals(mBizName,"Hotel_InlandHotel") || StringUtil.equals(mBizName,"Hotel_OverseasHotel")){
			initDialogMenuData("hotel");
		}else {
			initDialogMenuData("base");
		}
	}

	private void initView() {

			mCustomContainer = findViewById(R.id.custom_container);
	}

	/**
	 * In custom-menu mode it wires every business entry to callToBuClickListener, sets the
	 * icon-font glyphs, and shows or hides the train/bus row. Otherwise it hides the panel and
	 * starts the permission check that leads to the dialog. The back button and the train tips are
	 * set up in both modes.
	 */
	private void bindView() {

		if(mViewType == SHOW_CUSTOM_MENU){
			mCustomContainer.setVisibility(View.VISIBLE);
			findViewById(R.id.call_order).setOnClickListener(callToBuClickListener);
			findViewById(R.id.call_hotel_inland)
					.setOnClickListener(callToBuClickListener);

			findViewById(R.id.call_hotel_overseas).setOnClickListener(
					callToBuClickListener);
			findViewById(R.id.call_flight_inland).setOnClickListener(
					callToBuClickListener);
			findViewById(R.id.call_flight_overseas).setOnClickListener(
					callToBuClickListener);
			findViewById(R.id.call_car_inland_selfdriving).setOnClickListener(
					callToBuClickListener);
			findViewById(R.id.call_car_inland_specialcar).setOnClickListener(
					callToBuClickListener);
			findViewById(R.id.call_car_overseas_specialcar).setOnClickListener(
					callToBuClickListener);
			findViewById(R.id.call_car_overseas_selfdriving).setOnClickListener(
					callToBuClickListener);
			findViewById(R.id.call_train).setOnClickListener(callToBuClickListener);
			findViewById(R.id.call_bus).setOnClickListener(callToBuClickListener);
			findViewById(R.id.call_cruise).setOnClickListener(callToBuClickListener);

			findViewById(R.id.call_vacation_flightandhotel).setOnClickListener(
					callToBuClickListener);
			findViewById(R.id.call_vacation_packagetour).setOnClickListener(
					callToBuClickListener);
			findViewById(R.id.call_custom_travel).setOnClickListener(
					callToBuClickListener);
			findViewById(R.id.call_visa).setOnClickListener(
					callToBuClickListener);
			findViewById(R.id.call_vacation_ticket).setOnClickListener(
					callToBuClickListener);
			findViewById(R.id.call_vacation_studytour).setOnClickListener(
					callToBuClickListener);

			findViewById(R.id.call_customerservice_member).setOnClickListener(
					callToBuClickListener);
			findViewById(R.id.call_giftcard).setOnClickListener(
					callToBuClickListener);
			findViewById(R.id.call_customerservice_complaint).setOnClickListener(
					callToBuClickListener);
			findViewById(R.id.call_honko_linearlayout).setOnClickListener(
					callToBuClickListener);
			TextView tvHotelIcon = (TextView)findViewById(R.id.tv_hotel_region_icon);
			TextView tvTrafficIcon = (TextView)findViewById(R.id.tv_traffic_region_icon);
			TextView tvTourIcon = (TextView)findViewById(R.id.tv_tour_service_icon);
			TextView tvOthersIcon= (TextView)findViewById(R.id.tv_others_region_icon);
			tvHotelIcon.setTypeface(CtripIconFont.instance().findTypeFace(this,R.raw.iconfont_ctrip_base));
			tvTrafficIcon.setTypeface(CtripIconFont.instance().findTypeFace(this, R.raw.iconfont_ctrip_base));
			tvTourIcon.setTypeface(CtripIconFont.instance().findTypeFace(this,R.raw.iconfont_ctrip_base));
			tvOthersIcon.setTypeface(CtripIconFont.instance().findTypeFace(this,R.raw.iconfont_ctrip_base));
			tvHotelIcon.setText("\ue04d");
			tvTrafficIcon.setText("\ue2b4");
			tvTourIcon.setText("\ue04f");
			tvOthersIcon.setText("\ue2b0");
			// A value of 0 hides the train and bus entries, and any other value shows them.
			if(CallNumberManager.bShowTrainAndBus == 0){
				findViewById(R.id.layout_train_bus).setVisibility(View.GONE);
			}else{
				findViewById(R.id.layout_train_bus).setVisibility(View.VISIBLE);
			}
		}else{
			mCustomContainer.setVisibility(View.GONE);
			// Runtime permissions exist only from Android M. Older versions grant both at install,
			// so the dialog opens at once.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				checkPermissions(REQUEST_CODE_RECORD_AUDIO_AND_CALL_PHONE,
						new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE});
			} else {
				hasCallPhonePermission = true;
				hasRecordAudioPermission = true;
				showUserDialog(this,mBizCode);
			}
			
	
		}
		
		findViewById(R.id.voip_common_titleview_btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		

		// Registers a config callback that writes the train-tip settings into SharedPreferences.
		// It then reads the stored values right away, so values delivered after this point take
		// effect the next time the page is built.
		checkTooMuchCallOfTrain();
	}
	
	//判断是否显示列车类除票务热线
	private void checkTooMuchCallOfTrain(){
		mLayoutTrainTips = (LinearLayout)findViewById(R.id.layout_train_tips);
		mTvTrainTipsText = (TextView)findViewById(R.id.tv_train_tips_text);
		CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady(
				"TooMuchCallOfTrainTicket",
				new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
					@Override
					public void getCtripMobileConfigModel(
							CtripMobileConfigManager.CtripMobileConfigModel model) {
						if (model != null) {
							JSONObject configJSON = model.configJSON();
							if (configJSON != null) {
								SharedPreferenceUtil
										.putBoolean("TooMuchCallOfTrainTicketNeedShow",configJSON.optBoolean("needShow",false));
								SharedPreferenceUtil
										.putString("TooMuchCallOfTrainTicketShowText",configJSON.optString("shownText",""));
								SharedPreferenceUtil
										.putString("TooMuchCallOfTrainTicketGotoUrl",configJSON.optString("gotoUrl",""));
							}
						}
					}
				});
		boolean needShow = SharedPreferenceUtil.getBoolean("TooMuchCallOfTrainTicketNeedShow",false);
		final String showText = SharedPreferenceUtil.getString("TooMuchCallOfTrainTicketShowText","");
		final String gotoUrl = SharedPreferenceUtil.getString("TooMuchCallOfTrainTicketGotoUrl","");
		
		mLayoutTrainTips.setVisibility(needShow?View.VISIBLE:View.GONE);
		if(needShow){
			// The tip is given a fixed width of 120dp converted to pixels.
			mLayoutTrainTips.getLayoutParams().width = DeviceInfoUtil.getPixelFromDip(120);
			if (!StringUtil.isEmpty(showText)) {
				mTvTrainTipsText.setText(showText);
			}
			// A click opens the configured URL and logs a metric only when a URL is stored, and
			// otherwise it does nothing.
			mLayoutTrainTips.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!StringUtil.isEmpty(gotoUrl)) {
						CtripH5Manager.openUrl(CallActivity.this, gotoUrl, "");
						CtripActionLogUtil.logMetrics("o_voip_click_train_tips",
								0.0, null);
					}
				}
			});

		}

	}

	/**
	 * Used as the dialog's dismiss callback and after each dial action, so ending the dialog
	 * always ends the page. Any exception from finish is caught and printed.
	 */
	private void onCallDialogDismiss() {
		try {
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a customer-type dialog model with the "voip_common_dialog" tag that can be cancelled
	 * by back or outside taps. It adds VoipFragment, holding the menu view, through a
	 * state-loss-tolerant transaction and hands it to CtripDialogManager. It then hooks the
	 * dismiss callback to finish this activity.
	 */
	private void showUserDialog(CtripBaseActivity mainThread,final String bizCode) {


		CtripDialogExchangeModel.CtripDialogExchangeModelBuilder   voipBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
				CtripDialogType.CUSTOMER, "voip_common_dialog")
				;
		String dialogTitle = "拨打携程客服";
		voipBuilder.setDialogTitle(dialogTitle).setBussinessCancleable(true).setBackable(true)
				.setSpaceable(true);
		
		VoipFragment voipFragment = new VoipFragment();
		
		voipFragment.setCustomView(getDialogView());
		
		mainThread.getSupportFragmentManager().beginTransaction().add(voipFragment, "work").commitAllowingStateLoss();
		
		CtripBaseDialogFragmentV2 dialogFragmentV2 = CtripDialogManager.showDialogFragment(
				mainThread.getSupportFragmentManager(),
				voipBuilder.creat(), voipFragment, mainThread);

		dialogFragmentV2.dismissCallBack = new CtripDialogHandleEvent() {
			@Override
			public void callBack() {
				CallActivity.this.onCallDialogDismiss();
			}
		};
	}



	/**
	 * Inflates the dialog body centred and full width, and creates mDialogMenuAdapter over
	 * menuItemList. The adapter sees any rows already built by initData. When the call-phone
	 * permission is missing, a toast warns about it, but the menu is still shown.
	 */
	private View getDialogView() {

		mCallView = LayoutInflater.from(this).inflate(
				R.layout.call_fragment_layout, null);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		flp.gravity = Gravity.CENTER;
		mCallView.setLayoutParams(flp);
		ListView lvCallMenu = (ListView) mCallView.findViewById(R.id.lv_call_menu);
		mDialogMenuAdapter = new DialogMenuAdapter();

		lvCallMenu.setAdapter(mDialogMenuAdapter);
		lvCallMenu.setOnItemClickListener(onDialogMenuItemClick);
		if (!hasCallPhonePermission) {
			Toast.makeText(this, R.string.call_phone_permission_died, Toast.LENGTH_LONG).show();
		}
		return mCallView;
	}
	/**
	 * Dispatches on the row's type, not its position, because which rows exist varies. While a
	 * VoIP call is calling, connecting or talking, it only shows a toast. Otherwise it dials or
	 * runs the row's actionUrl and logs the phone type with mBizName. A network call without the
	 * record-audio permission and a business row with an empty actionUrl return before any metric
	 * is logged.
	 */
	private AdapterView.OnItemClickListener onDialogMenuItemClick = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(position >= 0 && position < menuItemList.size()){
				MenuItem item = menuItemList.get(position);
				String phoneType = "o_unknow";
				boolean isCalling = (VoIPCallEngine.getCalltatus() == VoIPCallStatus.CallStatus.CALLING ||
						VoIPCallEngine.getCalltatus() == VoIPCallStatus.CallStatus.CONNECTING || VoIPCallEngine.getCalltatus() == VoIPCallStatus.CallStatus.TALKING);
				if(isCalling){
					CommonUtil.showToast("正在通话中，请挂断后重试");			
				}else{
					if(item.type == MENU_TYPE_VOIP){//VOIP

						if (!hasRecordAudioPermission) {
							Toast.makeText(CallActivity.this, R.string.record_video_permission_died, Toast.LENGTH_LONG).show();
							return;
						}
						phoneType = "ctrip_voip";
						makeVOIPCall();
					}  else if(item.type == MENU_TYPE_MAINLAN_CALL){//国内电话
						phoneType = "inland_phone";
						makeMainLandPSTNCall();
					}else if(item.type == MENU_TYPE_OVERSEA_CALL){//海外电话
						phoneType = "oversea_phone";
						makeOutLandPSTNCall();
					}else{
						if(StringUtil.isEmpty(item.actionUrl)){
							return;
						}
						// An actionUrlType of "url" in any case opens a web page and closes the
						// page. Any other type is sent to the bus as a route, and the dialog stays
						// open.
						if(StringUtil.equalsIgnoreCase(item.actionUrlType, "url")){
							CtripH5Manager.openUrl(CallActivity.this, item.actionUrl,"");
							onCallDialogDismiss();
						}else  {
							Bus.callData(CallActivity.this,item.actionUrl);
						}
					}
					HashMap<String, String> params = new HashMap<>();
					params.put("click_phone_type", phoneType);
					params.put("businessCode", mBizName);
					CallLog.logMetrics(CallLog.KEY_O_VOIP_CLICK_INFO,params);
				}
			}
		}
	};


	/**
	 * Renders menuItemList straight from the field. getItemId returns 0 for every row, so click
	 * handling relies on the position.
	 */
	private class DialogMenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return menuItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return menuItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(CallActivity.this).inflate(R.layout.call_dialog_menu_item, parent, false);
				holder = new ViewHolder();
				holder.tvTitle = (TextView) convertView.findViewById(R.id.dialog_title);
				holder.tvSubTitle = (TextView) convertView.findViewById(R.id.dialog_sub_title);
				holder.tvIcon = (TextView)convertView.findViewById(R.id.dialog_icon);
				holder.ivIcon = (CtripCircleImageView)convertView.findViewById(R.id.iv_dialog_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvTitle.setText(menuItemList.get(position).title);
			holder.tvSubTitle.setText(menuItemList.get(position).subtitle);
			holder.tvIcon.setTypeface(CtripIconFont.instance().findTypeFace(CallActivity.this,R.raw.iconfont_ctrip_base));
			holder.tvIcon.setText(menuItemList.get(position).icon);
			// For business rows, icon holds an image address shown in the circular image view. For
			// built-in rows, icon holds an icon-font glyph for the text view. Which of the two
			// views is visible follows fromBu.
			if(!StringUtil.isEmpty(menuItemList.get(position).icon))
				ImageLoader.getInstance().displayImage(menuItemList.get(position).icon,holder.ivIcon);
			holder.tvIcon.setVisibility(menuItemList.get(position).fromBu?View.GONE:View.VISIBLE);
			holder.ivIcon.setVisibility(menuItemList.get(position).fromBu?View.VISIBLE:View.GONE);
			
			// Recycled views may carry the label from a network-call row, so the drawable is
			// cleared explicitly for every other row.
			if(menuItemList.get(position).type == MENU_TYPE_VOIP){
				holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.chat_label,0);
			}else{
				holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			}
			return convertView;
		}

	}

	private static class ViewHolder {
		TextView tvTitle;
		TextView tvSubTitle;
		TextView tvIcon;
		CtripCircleImageView ivIcon;
	}
	


	/**
	 * A missing cached coordinate counts as mainland, so the overseas row is left out until a
	 * location is known.
	 */
	private boolean isLocationMainLand(){
		CTCoordinate2D coordinate2D = CTLocationUtil.getCachedCoordinate();
		return coordinate2D == null || !CTLocationUtil.isOverseaLocation(coordinate2D);
	}

	/**
	 * Only 10-character numbers are grouped as 3-3-4. For example, "0123456789" becomes
	 * "012-345-6789". Null or any other length is returned unchanged.
	 */
	private String formatTelephone(String phoneNumber){
		String result = phoneNumber;
		if(phoneNumber != null && phoneNumber.length() == 10){
			result = phoneNumber.substring(0,3) + "-" +phoneNumber.substring(3,6) + "-" + phoneNumber.substring(6,10);
		}
		return result;
	}



	/**
	 * Row types matched in onDialogMenuItemClick and DialogMenuAdapter. Business rows never take
	 * these values.
	 */
	public static final int MENU_TYPE_VOIP = 1000;
	public static final int MENU_TYPE_MAINLAN_CALL = 1002;
	public static final int MENU_TYPE_OVERSEA_CALL = 1003;
	public static final int REQUEST_OVERLAY = 8705;

	private void makeMainLandPSTNCall() {
		CallManager.makePSTNCall(this, mPhoneNumber, mBizCode,mChannelCode,false);
		onCallDialogDismiss();
	}

	private void makeOutLandPSTNCall() {
		CallManager.makeOutLandPSTNCall(this);
		onCallDialogDismiss();
	}

	/**
	 * Below Android 7.1 the VoIP call starts immediately. From 7.1 up it runs only after
	 * CallManager's permission check, and only if drawing overlays is allowed. Without that
	 * permission a toast is shown and the page stays open, so the user can pick another row.
	 */
	private void makeVOIPCall() {
		LogUtil.d("CallActivity", "start make voip call");

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
			gotoVOIPCall();
		} else {
			CallManager.doAfterPermissionCheck(this, new Runnable() {
				@Override
				public void run() {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
						if (Settings.canDrawOverlays(CallActivity.this)) {
							CallManager.makeVOIPCall(CallActivity.this, mBizCode,mChannelCode);
							onCallDialogDismiss();
						} else {
							CommonUtil.showToast("开启悬浮窗权限才能使用VOIP电话");
						}
					}
				}
			});
		}
	}

	private void gotoVOIPCall() {
		CallManager.makeVOIPCall(this, mBizCode,mChannelCode);
		onCallDialogDismiss();
	}


	/**
	 * The dispatcher reports through permissionListener. If both flags are already true when it
	 * returns, the dialog is shown here. Otherwise it is shown from the listener once the system
	 * request completes.
	 */
	private void checkPermissions(int requestCode, String[] permissions) {
		PermissionsDispatcher.checkPermissions(this, requestCode, permissionListener, false, permissions);
		if(hasCallPhonePermission && hasRecordAudioPermission){
			showUserDialog(this,mBizCode);
		}
	}

	/**
	 * Forwards the system result to the dispatcher so that permissionListener receives the granted
	 * or denied callback.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
	}

	@Override
	protected void onDestroy() {
		LogUtil.d(TAG,"---CallActivity ondestroy");
		super.onDestroy();
	}

	/**
	 * Logged in means CtripLoginManager does not report a logged-out state. It gates the free
	 * network-call row.
	 */
	private boolean isLogin(){
		return !CtripLoginManager.isLoginOut();
	}
}
