/*
 * Keeps one process-wide key/value cookie store, persists it as a JSON array of {key, value}
 * objects through the comm config source, and turns it into header extensions for outgoing
 * requests. The singleton constructor reads the TCP head flag and loads saved cookies before any
 * caller gets the instance. Each change to the map rewrites the whole stored array. Extensions
 * from replies merge in through UpdateCookiesOrNot, and outgoing lists gain a pageId entry when
 * one can be read by reflection.
 */
package ctrip.business.comm;

import android.util.Log;

import ctrip.business.model.header.Extention;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CookieManager {
    /**
     * volatile, so double-checked locking in getInstance publishes a fully built instance with its
     * cookies already loaded.
     */
    private static volatile CookieManager cookieManager = null;

    public static CookieManager getInstance() {
        if (cookieManager == null) {
            synchronized (CookieManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance and loading twice.
                if (cookieManager == null) {
                    cookieManager = new CookieManager();
                }
            }
        }

        return cookieManager;
    }

    /**
     * ConcurrentHashMap lets request threads iterate while others write; it rejects null keys and
     * values, which is why callers guard against null.
     */
    private ConcurrentHashMap<String, String> cookieContainers = new ConcurrentHashMap<String, String>();
    private volatile boolean isEnable = true;

    private CookieManager() {
        initTcpHeadEnable();
        load();
    }

    public String getCookieValue(String key) {
        // Returns null both for a null key and for a key that is not stored.
        if (key == null) return null;

        return cookieContainers.get(key);
    }

    public void setCookie(String key, String value) {
        // A null key or value is ignored rather than treated as a removal.
        if (key == null || value == null) return;

        String cookieValue = cookieContainers.get(key);
        if (value != null && value == cookieValue)
            return;

        cookieContainers.put(key, value);

        save();
    }

    public void removeCookie(String key) {
        if (key == null) return;

        String cookieValue = cookieContainers.get(key);
        // Saves only when the key existed, so removing an unknown key writes nothing.
        if (cookieValue != null) {
            cookieContainers.remove(key);

            save();
        }
    }

    public ArrayList<Extention> getCookieToExtentions() {
        // Builds a fresh list on each call; cookies come in map iteration order, which is not
        // defined, and pageId is appended last.
        ArrayList<Extention> extentions = new ArrayList<Extention>();
        for (Map.Entry<String, String> entry : cookieContainers.entrySet()) {
            Extention ext = new Extention();
            ext.Key = entry.getKey();
            ext.Value = entry.getValue();
            extentions.add(ext);
        }

        //add pageid info
        Extention page = getPageId();
        if (page != null) {
            extentions.add(page);
        }

        return extentions;
    }

    public void UpdateCookiesOrNot(ArrayList<Extention> extentions) {
        if (extentions == null) return;

        boolean isChange = false;
        // Listed entries are put over stored ones, and stored keys absent from the list are kept.
        for (Extention ext : extentions) {
            String value = cookieContainers.get(ext.Key);
            if (value != null && value == ext.Value) {
                continue;
            }

            isChange = true;
            cookieContainers.put(ext.Key, ext.Value);
        }

        // A batch of several changes is written with a single save.
        if (isChange) {
            save();
        }
    }

    /**
     * The extensions sent with a request, as a JSON array of {key, value} objects, for the task log.
     */
    public String getJsonExtentions() {
        JSONArray jsonArr = new JSONArray();
        try {
            for (Extention ext : getCookieToExtentions()) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("key", ext.Key);
                jsonObj.put("value", ext.Value);
                jsonArr.put(jsonObj);
            }
        } catch (Exception e) {
            // On a JSON error, the entries added so far are still returned.
            Log.e("CookieManager-Json", e.toString());
        }
        return jsonArr.toString();
    }

    public void setTcpHeadEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public boolean getTcpHeadEnable() {
        return this.isEnable;
    }

    // region Persist

    private void initTcpHeadEnable() {
        // Read once at construction; setTcpHeadEnable later changes the flag only in memory.
        this.isEnable = CommConfig.getInstance().getCommConfigSource().isTcpHeadV6Enable();
    }

    private void load() {
        try {
            String cookieJson = CommConfig.getInstance().getCommConfigSource().loadCookie();

            if (cookieJson == null || cookieJson.length() <= 0) return;

            JSONArray jsonArr = new JSONArray(cookieJson);
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObj = jsonArr.getJSONObject(i);

                String key = jsonObj.getString("key");
                String value = jsonObj.getString("value");

                // Entries with an empty key or value are skipped. An entry missing a field throws,
                // which stops loading the rest, but entries already put stay.
                if (key.length() > 0 && value.length() > 0) {
                    cookieContainers.put(key, value);
                }
            }
        } catch (Exception e) {
            Log.e("CookieManager-Load", e.toString());
        }
    }

    /**
     * synchronized so concurrent saves don't interleave writes; iteration may miss a concurrent
     * put, but that put triggers its own save.
     */
    private synchronized void save() {
        try {
            JSONArray jsonArr = new JSONArray();
            for (Map.Entry<String, String> entry : cookieContainers.entrySet()) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("key", entry.getKey());
                jsonObj.put("value", entry.getValue());

                jsonArr.put(jsonObj);
            }

            CommConfig.getInstance().getCommConfigSource()
                    .saveCookie(jsonArr.toString());
        } catch (Exception e) {
            Log.e("CookieManager-Save", e.toString());
        }
    }

    // endregion
    // region Reflect ubt mobile agent sdk to read pageid value

    private Extention getPageId() {
        try {
            // The class is looked up by name at run time; if it is absent, the exception is caught
            // and null returned, so requests simply carry no pageId.
            Class<?> cls = Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");
            Method getInstanceMethod = cls.getMethod("getInstance");
            // getInstance is static, so the receiver passed to invoke is ignored.
            Object UBTMobileAgentObj = getInstanceMethod.invoke(cls);

            Method sendMetricMethod = cls.getMethod("getPageID");
            String pageid = (String) sendMetricMethod.invoke(UBTMobileAgentObj);
            // An empty page id counts as missing.
            if (pageid != null && pageid.length() > 0) {
                Extention extention = new Extention();
                extention.Key = "pageId";
                extention.Value = pageid;

                return extention;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    // endregion
}
