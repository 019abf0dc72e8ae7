/*
 * Holds the single BusObjectProvider that all bus registrations and lookups are forwarded to, and
 * parses routing keys from bizNames and URLs.
 */
package ctrip.android.bus;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

public class BusManager {


    /**
     * Must be set by init before any other method in this class is called.
     */
    private static BusObjectProvider busObjectProvider;


    public static void init(BusObjectProvider provider){
        busObjectProvider = provider;
    }

    static boolean register(BusObject busObject){
        return busObjectProvider.register(busObject);
    }

    static void asyncFindBusObject(Context context, String bizName, AsyncBusObjectCallback callback){
        busObjectProvider.asyncFindBusObject(context, bizName, callback);
    }
    static BusObject findBusObject(String bizName) {
        return busObjectProvider.findBusObject(bizName);
    }

    /**
     * 获取bizName的前缀作为servicerName
     * @param bizName
     * @return
     */
    static String parseBizNameHost(String bizName){
        // A null or empty name gives null, "hotels/detail" gives "hotels", and a name without '/'
        // is returned whole.
        if (TextUtils.isEmpty(bizName)) return null;

        int idx = bizName.indexOf('/');
        if (idx == -1) {
            return bizName;
        }

        return bizName.substring(0, idx);
    }

    static String parseUrlHost(String url){
        Uri uri = Uri.parse(url);
        // Returns null when the URL has no authority part, as for a bare word like "hotel".
        return uri.getHost();
    }

    public interface AsyncBusObjectCallback {
        void onFindBusObject(BusObject busobject);
    }

}
