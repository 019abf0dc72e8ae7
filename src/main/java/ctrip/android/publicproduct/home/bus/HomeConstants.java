/*
 * Holds the constants shared across the home module. These include the "home/" keys that
 * HomeBusObject.doDataJob matches, "myctrip/" bus names, fragment tags, broadcast and notification
 * names, integer request codes, relative page paths and the schema URL tested in URL handling.
 * Keys must match character for character, except the ADV keys, which the dispatcher compares
 * ignoring case.
 */
package ctrip.android.publicproduct.home.bus;

/**
 * Final and made only of static fields, so it is never subclassed and needs no instance.
 */
public final class HomeConstants {
	
	// 获取业务标识
	public static final String HOME_ACTIVITY_NAME = "home/GET_HOME_CLASSNAME";
	/**
	 * The reply is the literal "TravelScheduleFragment", the same tag the in-traveller check
	 * compares against.
	 */
	public static final String HOME_TAG_TRAVELLER = "home/GET_HOME_TAG_TRAVELLER";
	public static final String HOME_TAG_CUSTOMERSERVICE = "home/GET_HOME_TAG_CUSTOMERSERVICE";
	public static final String HOME_TAG_PUSHNUM = "home/GET_HOME_TAG_PUSHNUM";
	public static final String HOME_TAG_MYCTRIP = "home/GET_HOME_TAG_MYCTRIP";
	/**
	 * Resolves the fragment stored under MyCtripHomeFragmentV2_TAG, but only when the context is
	 * the home activity.
	 */
	public static final String HOME_FRAGMENT = "home/GET_HOME_FRAGMENT";
	/**
	 * Replies with a Boolean and never null.
	 */
	public static final String HOME_IN_TRAVELLER = "home/FLAG_HOME_INTRAVELLER";
	public static final String HOME_SETMYCTRIP = "home/SET_HOME_MYCTRIP";
	public static final String HOME_INDEX_SERVICEABRESULT = "home/GET_HOME_INDEX_SERVICEABRESULT";
	public static final String HOME_GET_HOLIDAY_REFRESH = "home/GET_HOME_HOLIDAY_REFRESH";
	public static final String HOME_GET_HOLIDAY_LAYOUT = "home/GET_HOME_HOLIDAY_LAYOUT";
	public static final String HOME_FRAGMENT_CANLOGSCROLL = "home/FLAG_HOME_FRAGMENT_CANLOGSCROLL";
	public static final String HOME_SET_FRAGMENT_CANLOGSCROLL_FALSE = "home/SET_HOME_FRAGMENT_CANLOGSCROLL_FALSE";
	/**
	 * Takes a Uri in param[0]. The reply is Boolean true only when one of the translate, call-page
	 * or version-update routes fired.
	 */
	public static final String HOME_HANDLE_URL = "home/handleURL";
	public static final String HOME_CLEAN_HOME_CACHE = "home/CLEAN_HOME_CACHE";
	public static final String HOME_SET_SALEAD = "home/SET_HOME_SALEAD";
	/**
	 * This key and REFRESH_HOME_ENHANCE_SUBJECT are recognised but always give null.
	 */
	public static final String GET_HOME_ROOT_VIEW_ID = "home/get_home_root_view_id";
	public static final String APP_STARTUP_SERVICE_LOAD_FINISH = "home/app_startup_service_finish";
	public static final String APP_PRELOAD_HOME_LAYOUT = "home/preload_home_layout" ;
	public static final String HOTEL_INN_SERVICE_SUCCESS = "HOTEL_INN_SERVICE_SUCCESS";
	public static final String NEW_GUIDE_PAGE= "home/NEW_GUIDE_PAGE";
	public static final String GET_HOME_VOICE_TEST_RESULT= "home/get_home_voice_ab_result";
	public static final String REFRESH_HOME_ENHANCE_SUBJECT= "home/REFRESH_HOME_ENHANCE_SUBJECT";
	/**
	 * Needs the ten ordered arguments that HomeBusObject reads, from the tag through the optional
	 * fragment.
	 */
	public static final String HOME_SHOW_UPGRADE_DIALOG= "home/show_upgrade_dialog";

	/**
	 * 广告
	 */
	public static final String ADV_GET_HOME_PAGE = "home/adv_get_home_page";//根据高宽因子和屏幕分辨率设置获取新版主页广告信息设置浮层广告
	/**
	 * Recomputes the banner size kept on the ads manager, which ADV_BANNER_H and ADV_BANNER_W then
	 * return as boxed ints.
	 */
	public static final String ADV_CALC_WH = "home/adv_calc_wh";
	public static final String ADV_BANNER_H = "home/adv_banner_h";
	public static final String ADV_BANNER_W = "home/adv_banner_w";
	/**
	 * Expects a Uri in param[0], and the reply is null.
	 */
	public static final String UNIVERSALLINK_CHECK_SCHEMA = "home/universalLinkCheckSchema";

	/**
	 * myctrip 相关常量
	 */
	public static final String BIZNAME_GOTO_MY_CTRIP = "myctrip/gotoMyCtrip";
	//普通版的myctrip常量
	public static final String MyCtripHomeFragmentV2_TAG = "MyCtripHomeFragmentV2";
	public static final String BIZNAME_GET_MyCtripHomeFragmentV2_CLASS =
			"myctrip/getMyCtripHomeFragmentV2Class";
	public static final String BIZNAME_REFRESH_MESSAGE_COUNT = "myctrip/refreshMessageCount";
	public static final String BADGET_NUMBER = "badge_num";
	public static final String UPDATEAPPBADGETMESSAGE = "ctrip.android.view.action.BADGE_UPDATE";
	//平板myctrip常量
	public static final String MyctripHomeTabletFragment_TAG = "MyctripHomeTabletFragment";
	public static final String BIZNAME_GET_MyctripHomeTabletFragment_CLASS =
			"myctrip/getMyctripHomeTabletFragmentClass";

	/**
	 * Integer request codes. The values 4098, 4099 and 4101 are all distinct, so the replies can
	 * be told apart.
	 */
	public static final int GET_DISCOVERY_FILTER_CITY = 4098;
	public static final int GET_DISCOVERY_HOME_CITY = 4099;
	public static final int GET_HOME_CITY_SELECT = 4101;
	public static final int SELECT_HOTEL_GLOBAL_CITY = 1;	//获取全球版城市列表
	public static final int SELECT_HOTEL_CITY = 2;	//获取国内版城市列表


	/**
	 * The string values differ in spelling from the field names, so listeners must use these
	 * fields rather than retyping the text.
	 */
	public static final String GLOBAL_LOGIN_SUCCESS_NOTIFICATION = "GLOABLE_LOGIN_SUCCESS_NOTIFICATION";
	public static final String GLOBAL_LOGOUT_SUCCESS_NOTIFICATION = "GLOABLE_LOGOUT_SUCCESS_NOTIFICATION";
	public static final String SENCE_REDUCTION_ACTION = "SENCE_REDUCTION_ACTION";
	public static final String PUBLIC_HOME_CURRENT_VERSION = "PUBLIC_HOME_CURRENT_VERSION";
	public static final String MYCTRIP_LOGIN_FROME_GUIDE = "MYCTRIP_LOGIN_FROME_GUIDE";
	public static final String MYCTRIP_REGISTER_FROME_GUIDE = "MYCTRIP_REGISTER_FROME_GUIDE";
	public static final String UPDATE_INFO_FROME_GUIDE = "UPDATE_INFO_FROME_GUIDE";
	public static final String APP_RUNNING_STATE = "APP_RUNNING_STATE" ;
	
	// 常量值和URL
	public static String HOME_LINKED_URL_APARTMENT = "unusual";
	/**
	 * Relative page paths that carry their own query and fragment parameters. They are kept whole
	 * and are not built up piece by piece.
	 */
	public static final String HOME_LINKED_URL_VISA = "/tourvisa/index.html#entry&ctm_ref=C_vac_visa";
	public static final String HOME_LINKED_URL_MORE = "/more/index.html";
	public static final String HOME_LINKED_URL_CUSTOMIZED = "/dingzhi/index.html?isHideNavBar=YES&ctm_ref=C_vac_custom";
	public static final String HOME_LINKED_URL_SALE = "/deals/index.html#index?coupon=true&from=ctrip_home&ctm_ref=vdeals_api_cindex";
	public static final String HOME_LINKED_URL_HOTEVENT = "https://contents.example/activitysetupapp/"
			+ "mkt/index/moreact?popup=close&from=https%3A%2F%2Fm.example%2Fhtml5%2F";
	public static final String HOME_LINKED_URL_FOODS = "/food/index.html#foods/address.html?new=1&isHideNavBar=YES";
	public static final String HOME_LINKED_URL_BUS = "/rn_bus/_crn_config?CRNModuleName=RN_Bus&CRNType=1&hideDefaultLoading=true&isHideNavBar=YES";
	public static final String HOME_LINKED_URL_CAR = "/car/index.html?from_native_page=1&from_ctrip_index=app&isHideNavBar=YES";
	public static final String HOME_LINKED_URL_TRAVLEWIFI = "/activity/index.html#/wifi";
	public static final String HOME_LINKED_URL_GLOBALSHOP = "/shopping/index.html#index?isHideNavBar=YES";
	public static final String HOME_LINKED_URL_CRUISE = "/cruise/index.html#index&ctm_ref=C_vac_cruise";
	/**
	 * Compared with param[1].toString() in the set-my-home branch. No other command has any effect
	 * there.
	 */
	public static final String HOME_MYCTRIP_RM_AUTOLOGIN_LISTENER = "removeAutoLoginListener";
	/**
	 * Matched as a prefix of the formatted page name, so any longer page name that starts with it
	 * is also routed to the translator.
	 */
	public static final String JUMP_TRANSLATE_PAGENAME= "home_more_translate_tool";
	/**
	 * A page-name prefix that opens the home activity with HOME_PAGE_INDEX set to 2.
	 */
	public static final String JUMP_CTCALL_PAGE = "home_jump_call";
    /**
     * Compared whole against the formatted URL. A match logs the update code and starts the home
     * activity with this URL as its action.
     */
    public static final String APP_VERSION_UPDATE ="ctrip://wireless/main_app_version_update";

	public static final String IZUCHE_URL = "http://10.32.165.7:5389/index.android.bundle?CRNModuleName=jike&CRNType=1&inavbarhidden=1&ishidenavbar=yes";   //IZUCHE
	public static final String PRD_IZUCHE_URL = "/rn_dcs_jike/_crn_config?CRNModuleName=rn_dcs_jike&CRNType=1&inavbarhidden=1&ishidenavbar=yes";  //IZUCHE

	/**
	 * Main 专用常量
	 */
	public static final int LOAD_ADVERTISE_FINISH = 22;
	/**
	 * Broadcast action sent once the ads handler receives message 22. Receivers must register for
	 * this exact string.
	 */
	public static final String CTRIP_AD_UPDATE = "CTRIP_AD_UPDATE";
}
