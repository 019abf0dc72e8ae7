/*
 * Parses an app deep-link Uri whose scheme is "ctrip" or "jikecar" and whose host is "wireless",
 * and takes its first path segment as the page name. Legacy page names are translated through a
 * shared static table, and the URL is rewritten to use the new name. The constructor then decides
 * whether the page needs login and whether a "UserID" query value agrees with the logged-in
 * member, exposing all results through getters. The two static lookup collections are filled
 * lazily on first use and shared by every instance.
 */
package ctrip.business.schema;

import android.net.Uri;

import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.provider.User;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CtripSchemaURL {
	
	/**
	 * Keys are lowercase legacy page names, looked up after lowercasing the incoming name; values
	 * are the current page names.
	 */
	private static HashMap<String, String> compatiblePageNameMap = new HashMap<String, String>();
	private static ArrayList<String> needLoginPageNameList = new ArrayList<String>();
	private String oldPageName;
	private String formatedPageName;
	private String formatedURL;
	/**
	 * Starts true so that a null Uri, or one without scheme or host, which returns early from the
	 * constructor, still reports a match.
	 */
	private boolean isUidMatched = true;
	private boolean isNeedLogin;
	/**
	 * Matched as a plain substring of the lowercased formatted URL, so any letter case of the
	 * query flag counts.
	 */
	private static final String kNeedLoginFlagForUrl = "needlogin=1";

	public String getFormatedURL() {
		return formatedURL;
	}

	public String getOldPageName() {

		return oldPageName;
	}

	public String getFormatedPageName() {

		return formatedPageName;
	}

	public boolean isNeedLogin() {

		return isNeedLogin;
	}

	public boolean isUidMatched() {

		return isUidMatched;
	}

	/**
	 * Every early return leaves the page names and formatted URL null, so callers must null-check
	 * the getters.
	 */
	public CtripSchemaURL(Uri uri) {
		
		if(null == uri) {
			LogUtil.e("CtripSchemaURL config, input uri is NULL");
			return;
		}

		final String schema = uri.getScheme();
		final String host = uri.getHost();

		if (StringUtil.emptyOrNull(schema) || StringUtil.emptyOrNull(host)) {
			LogUtil.e("CtripSchemaURL---Invalid Uri:" + uri.toString());
			return;
		}

		// Defaults. A URI whose scheme is neither "ctrip" nor the app's own "jikecar", or whose
		// host is not "wireless", keeps them, and its page names and formatted URL stay null.
		this.isUidMatched = true;
		this.isNeedLogin = false;

		if ((schema.equalsIgnoreCase("ctrip") || schema.equalsIgnoreCase("jikecar"))
				&& host.equalsIgnoreCase("wireless")) {

			List<String> paths = uri.getPathSegments();
			String oldPageName = "";
			if (null != paths && paths.size() > 0) {

				oldPageName = paths.get(0);
			}
			if (!StringUtil.emptyOrNull(oldPageName)) {
				this.oldPageName = oldPageName;
				final String newPageName = formatPageName(this.oldPageName);
				this.formatedPageName = newPageName;
				this.formatedURL = uri.toString();
				if ((!StringUtil.emptyOrNull(this.oldPageName))
						&& (!this.oldPageName.equalsIgnoreCase(newPageName))) {
					final String urlStr = uri.toString();
					this.formatedURL = urlStr.replaceFirst(Pattern.quote("/" + this.oldPageName),
							Matcher.quoteReplacement("/" + newPageName));
				}
				// Must run after formatedURL is assigned, because isNeedLoginByPageName reads it
				// to look for the login flag.
				this.isNeedLogin = isNeedLoginByPageName(newPageName);
				HashMap<String, String> paramMap= CtripURLUtil.getValueMap(uri);
				if(null != paramMap && paramMap.size() > 0) {
				
					final String inUserID = paramMap.get("UserID");
					// When the Uri has no query values, isUidMatched keeps its default of true.
					this.isUidMatched = CtripSchemaURL.isValidUserID(inUserID);
				}

			}
			else {
				LogUtil.e("CtripSchemaURL---no page name:" + uri.toString());
			}

		}

	}

	private static void initCompatiblePageNameMap() {
		// The isEmpty guard fills the table once, on the first call, and reuses it for every later
		// call.
		if (compatiblePageNameMap.isEmpty()) {
			compatiblePageNameMap.put("flight_inquire", "flight_inland_inquire");
			compatiblePageNameMap.put("ticketorder", "vacation_tour_orderdetail");
			compatiblePageNameMap.put("overseahotel", "hotel_oversea_detail");
			compatiblePageNameMap.put("overseahotelorder", "hotel_oversea_orderdetail");
			compatiblePageNameMap.put("grouponhotelorder", "hotel_groupon_orderdetail");
			compatiblePageNameMap.put("hotelcommentsubmit", "hotel_inland_comment");
			compatiblePageNameMap.put("hotel_inquire", "hotel_inland_inquire");
			compatiblePageNameMap.put("trainorder", "train_orderdetail");
			compatiblePageNameMap.put("internationalflightorder", "flight_int_orderdetail");
			compatiblePageNameMap.put("vacationorder", "vacation_tour_orderdetail4url");
			compatiblePageNameMap.put("inlandhotel", "hotel_inland_detail");
			compatiblePageNameMap.put("normalhotelorder", "hotel_inland_orderdetail");
			compatiblePageNameMap.put("inlandflightorder", "flight_inland_orderdetail");
			compatiblePageNameMap.put("vacation_tour_order", "vacation_tour_orderdetail4url");
			compatiblePageNameMap.put("normalhotelorder", "hotel_inland_orderdetail");
			compatiblePageNameMap.put("myctrip", "myctrip_home");
			compatiblePageNameMap.put("schedule", "schedule_home");
			compatiblePageNameMap.put("voice", "home_jump_call");
			compatiblePageNameMap.put("ar_map", "ctripar_map_activity");
			compatiblePageNameMap.put("c_push_update_msg", "home_push_update_msg");
			compatiblePageNameMap.put("main_app_version_update", "home_app_version_update");
		}
	}

	private static void initNeedLoginPageNameList() {
		if (needLoginPageNameList.isEmpty()) {
			needLoginPageNameList.add("myctrip_myaccount");
			needLoginPageNameList.add("myctrip_commoninfo");
			needLoginPageNameList.add("widget_invoice_main");
			needLoginPageNameList.add("widget_person_main");
			needLoginPageNameList.add("widget_address_main");
		}
	}

	private static String formatPageName(String oldPageName) {

		// Empty input yields "", which the constructor never passes because it checks the name
		// first.
		String newPageName = "";
		if (StringUtil.emptyOrNull(oldPageName)) {
			return newPageName;
		}

		initCompatiblePageNameMap();

		final String lowercaseStr = oldPageName.toLowerCase();
		newPageName = compatiblePageNameMap.get(lowercaseStr);
		if (StringUtil.emptyOrNull(newPageName)) {

			// Unknown names keep their original case; "Foo" stays "Foo", while "InlandHotel" maps
			// to "hotel_inland_detail".
			newPageName = oldPageName;
		}

		return newPageName;
	}

	private boolean isNeedLoginByPageName(final String pageName) {

		boolean isNeedLogin = false;
		// A logged-in member never needs login, whatever the page or flag.
		if (CtripLoginManager.isMemberLogin()
				|| StringUtil.emptyOrNull(pageName)) {

			return isNeedLogin;
		}

		initNeedLoginPageNameList();
		final String lowercaseFormatedURL = this.formatedURL.toLowerCase();
		// The list check is case-sensitive against the formatted page name, but the URL flag check
		// is case-insensitive.
		if (needLoginPageNameList.contains(pageName)
				|| lowercaseFormatedURL.contains(kNeedLoginFlagForUrl)) {

			isNeedLogin = true;
		} else {

			isNeedLogin = false;
		}
		return isNeedLogin;
	}

	/**
	 * Returns true when no id is supplied or nobody is logged in. Otherwise it compares the id
	 * with the logged-in user's ID, ignoring case.
	 */
	public static boolean isValidUserID(final String inUserId) {

		if (StringUtil.emptyOrNull(inUserId) || !CtripLoginManager.isMemberLogin()) {

			return true;
		}
		final String loginUserId = User.getUserID();
		return inUserId.equalsIgnoreCase(loginUserId);
	}
}
