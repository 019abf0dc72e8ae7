/*
 * Gathers static helpers for hybrid H5 pages. It holds string constants that name hybrid modules
 * and thin wrappers that pass straight through to PackageUtil for the webapp root, the module
 * folder and per-module URLs. It also builds a gateway URL from the runtime environment and checks
 * a URL for a landscape orientation parameter. Nothing here holds state beyond the constants.
 */
package ctrip.android.view.h5.url;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.util.StringUtil;

public class H5URL {

    /**
     * Module name values often differ from the constant names (Pay is "payment2", Groupon is
     * "tuan", CALL_CENTER is "kefu", ELECTRONICBILL keeps mixed case), so rely on the value, not
     * the name, and keep values unchanged when renaming.
     */
    public final static String H5ModuleName_HISTORY = "history";
    public final static String H5ModuleName_Lipin = "lipin";
    public final static String H5ModuleName_CALL_CENTER = "kefu";
    public final static String H5ModuleName_Message = "message";
    public final static String H5ModuleName_Wallet = "wallet";
    public final static String H5ModuleName_Hotel = "hotel";
    public final static String H5ModuleName_Tour = "tour";
    public final static String H5ModuleName_Pay = "payment2";
    public final static String H5ModuleName_Register = "register";
    public final static String H5ModuleName_MyInfo = "myinfo";
    public final static String H5ModuleName_H5MyInfo = "h5myinfo";
    public final static String H5ModuleName_TourAssistant = "tourassistant";
    public final static String H5ModuleName_Ticket = "ticket";
    public final static String H5ModuleName_TourVisa="tourvisa";
    public final static String H5ModuleName_Merchant="topshop";
    public final static String H5ModuleName_Diy="diy";
    public final static String H5ModuleName_Cruise="cruise";
    public final static String H5ModuleName_Food="food";
    public final static String H5ModuleName_Cpage="cpage";
    public final static String H5ModuleName_Deals="deals";
    public final static String H5ModuleName_CorpCtrip="corpctrip";
    public final static String H5ModuleName_Insurance="insurance";
    public final static String H5ModuleName_Mice="mice";
    public final static String H5ModuleName_ELECTRONICBILL="ElectronicBill";
    public final static String H5ModuleName_HHTravel="hhtravel";
    public final static String H5ModuleName_PromoCode="promocode";
    public final static String H5ModuleName_Ifinance="ifinance";
    public final static String H5ModuleName_MAILSUBSCRIBE="edmmailsubscribe";
    public final static String H5ModuleName_My_Ctrip = "myctrip";
    public final static String H5ModuleName_Groupon = "tuan";
    public final static String H5ModuleName_Destionation = "destination";
    public final static String H5ModuleName_Rewards = "rewards";
    public final static String H5ModuleName_Favorite = "favorite";
    public final static String H5ModuleName_Invoicemgr="invoicemgr";

    public static String getHybridWebappAbsolutePath() {
        return PackageUtil.getHybridWebappAbsolutePath();
    }

    public static String getHybridModleFolderPath() {
        return PackageUtil.getHybridModleFolderPath();
    }

    /**
     * Delegates to PackageUtil with productName passed unchanged.
     */
    public static String getHybridModuleURL(final String productName) {
        return PackageUtil.getHybridModuleURL(productName);
    }

    /**
     * Chooses the host by environment, checking FAT first, then UAT, otherwise the default host,
     * and appends data as is with no encoding or separator handling. E.g. data "a/b" under UAT
     * yields the UAT host followed directly by "a/b".
     */
    public static String getGateWayUrl(String data) {
        String urlStr;
        if (Env.isFAT()) {
            urlStr = "http://m.fat.qa.example/" + data;
        } else if (Env.isUAT()) {
            urlStr = "http://m.uat.qa.example/" + data;
        } else {
            urlStr = "http://m.example/" + data;
        }
        return urlStr;
    }

    /**
     * Lowercases the URL before matching, so "Orientation=Left" also counts, and returns false
     * when StringUtil.isEmpty reports the URL empty. Matching is a plain substring search anywhere
     * in the URL, so the parameter need not sit in the query string.
     */
    public static boolean needScreenLandscape(String url) {
        return (!StringUtil.isEmpty(url) && (url.toLowerCase().contains("orientation=right") || url.toLowerCase().contains("orientation=left")));
    }

}
