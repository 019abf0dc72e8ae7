// Stand-in for the CRN build of React Native's ResourceDrawableIdHelper
// (com.facebook.react.views.imagehelper), which no registry serves: the served React Native 0.44.3
// class lacks the CRN hook setCRNLocalSourceHandler. This source class takes the place of the AAR's
// class: image names are looked up as drawables of the app (lower case, '-' as '_'), ids cached;
// a local source handler, when one is set, answers the URI of a name first.
package com.facebook.react.views.imagehelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class ResourceDrawableIdHelper {

    /** Gives the URI of an image that a CRN package ships locally, or null. */
    public interface CRNLocalSourceHandler {
        Uri getLocalSourceUri(Context context, String name);
    }

    private static volatile ResourceDrawableIdHelper instance;
    private static volatile CRNLocalSourceHandler localSourceHandler;

    private final Map<String, Integer> ids = new HashMap<>();

    private ResourceDrawableIdHelper() {
    }

    public static ResourceDrawableIdHelper getInstance() {
        if (instance == null) {
            synchronized (ResourceDrawableIdHelper.class) {
                if (instance == null) {
                    instance = new ResourceDrawableIdHelper();
                }
            }
        }
        return instance;
    }

    public static void setCRNLocalSourceHandler(CRNLocalSourceHandler handler) {
        localSourceHandler = handler;
    }

    public synchronized void clear() {
        ids.clear();
    }

    public int getResourceDrawableId(Context context, String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        String key = name.toLowerCase().replace("-", "_");
        synchronized (this) {
            Integer cached = ids.get(key);
            if (cached != null) {
                return cached;
            }
            int id = context.getResources().getIdentifier(key, "drawable", context.getPackageName());
            ids.put(key, id);
            return id;
        }
    }

    public Drawable getResourceDrawable(Context context, String name) {
        int id = getResourceDrawableId(context, name);
        return id > 0 ? context.getResources().getDrawable(id) : null;
    }

    public Uri getResourceDrawableUri(Context context, String name) {
        CRNLocalSourceHandler handler = localSourceHandler;
        if (handler != null) {
            Uri uri = handler.getLocalSourceUri(context, name);
            if (uri != null) {
                return uri;
            }
        }
        int id = getResourceDrawableId(context, name);
        return id > 0 ? new Uri.Builder().scheme("res").path(String.valueOf(id)).build() : Uri.EMPTY;
    }
}
