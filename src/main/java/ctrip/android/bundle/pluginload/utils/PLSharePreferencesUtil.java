/*
 * Persists how many bytes of each plug-in download have been received, in a private preferences
 * file, so a later download can resume. One lazily created instance holds the preferences handle,
 * and reads and writes both key on the hash of the product URL.
 */
package ctrip.android.bundle.pluginload.utils;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.foundation.FoundationContextHolder;

public class PLSharePreferencesUtil {
    private final String PL_CONFIG_SETTINGS_FILE = "pl_config_settings";
    private String PL_KEY_DOWNLOADED_SIZE = "downloaded_size_";
    private static PLSharePreferencesUtil mSharedPreferencesUtil = null;
    SharedPreferences _sharedPreferences = null;

    private PLSharePreferencesUtil() {
    }

    public static PLSharePreferencesUtil getInstance() {
        if (mSharedPreferencesUtil == null) {
            mSharedPreferencesUtil = new PLSharePreferencesUtil();
        }
        return mSharedPreferencesUtil;
    }

    /**
     * Opened on first use, so FoundationContextHolder.context must be set before the first read or
     * write.
     */
    private SharedPreferences getSharedPreferences() {
        if (_sharedPreferences == null) {
            _sharedPreferences = FoundationContextHolder.context.getSharedPreferences(PL_CONFIG_SETTINGS_FILE, Context.MODE_PRIVATE);
        }
        return _sharedPreferences;
    }

    public long getDownloadedSize(String productUrl) {
        SharedPreferences sp = getSharedPreferences();
        String key = PL_KEY_DOWNLOADED_SIZE + productUrl.hashCode();
        // An absent key returns -1, which keeps "never recorded" apart from a stored 0. Different
        // URLs with an equal hashCode share one entry.
        if (!sp.contains(key)) return -1;
        return sp.getLong(key, 0);
    }

    public void setDownLoadedSize(String productUrl, long downloadedSize) {
        SharedPreferences sp = getSharedPreferences();
        sp.edit().putLong(PL_KEY_DOWNLOADED_SIZE + productUrl.hashCode(), downloadedSize).commit();
    }

}
