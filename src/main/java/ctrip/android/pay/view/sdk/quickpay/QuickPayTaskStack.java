/*
 * A registry that keeps one view per string key; QuickPayManager and the presenters share it to
 * find the home, wallet and bank card views again. A later put under the same key replaces the
 * earlier view.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.view.View;

import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

public class QuickPayTaskStack {
    public static final String QUICK_PAY_BANK_CARD_VIEW = "QUICK_PAY_BANK_CARD_VIEW";
    public static final String QUICK_PAY_WALLET_VIEW = "QUICK_PAY_WALLET_VIEW";
    public static final String QUICK_PAY_HOME_VIEW = "QUICK_PAY_HOME_VIEW";
    private HashMap<String, View> viewHashMap = new HashMap<>();
    public void put(String key, View value) {
        // Empty keys and null views are ignored, so an entry is never overwritten with null; get
        // returns null for an empty or unknown key.
        if(StringUtil.isEmpty(key) || value == null) {
            return;
        }
        viewHashMap.put(key, value);
    }

    public View get(String key) {
        return (StringUtil.isEmpty(key) ? null : viewHashMap.get(key));
    }

    public void clearAll() {
        viewHashMap.clear();
    }
}
