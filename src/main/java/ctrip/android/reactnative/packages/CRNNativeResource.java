/*
 * Publishes a fixed table of icon descriptors to JavaScript as the constants of the NativeResource
 * module. getConstants builds a fresh nested map on every call. The top level has a single key,
 * images, whose value maps each icon key to a small map of uri, width and height. Every entry is
 * 33 by 33, and the uri values are bare names with no scheme or extension. Most icons come in a
 * plain and a _text variant; icon_back has only the plain one.
 */
package ctrip.android.reactnative.packages;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Map;

public class CRNNativeResource extends ReactContextBaseJavaModule {

    /**
     * Keys of each per-icon descriptor map; JS reads an entry's fields by these exact strings.
     */
    private static final String URI = "uri";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";

    public CRNNativeResource(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "NativeResource";
    }

    @Override
    public Map<String, Object> getConstants() {
        // cons is the map handed back to the bridge. images is put into it before being filled,
        // which works because the map is stored by reference, so later puts still appear under
        // cons.images.
        Map<String, Object> cons = new HashMap<>();
        Map<String, Map<String, Object>> images = new HashMap<>();
        cons.put("images", images);
        //icon_back
        Map<String, Object> _icon_back = new HashMap<>();
        // Example: a script reading images.icon_back gets uri common_btn_back_arrow with width 33
        // and height 33.
        _icon_back.put(URI, "common_btn_back_arrow");
        // Width and height are autoboxed to Integer values.
        _icon_back.put(WIDTH, 33);
        _icon_back.put(HEIGHT, 33);
        images.put("icon_back", _icon_back);

        //icon_home
        Map<String, Object> _icon_home = new HashMap<>();
        _icon_home.put(URI, "common_icon_home");
        _icon_home.put(WIDTH, 33);
        _icon_home.put(HEIGHT, 33);
        images.put("icon_home", _icon_home);

        //icon_home_text
        Map<String, Object> _icon_home_text = new HashMap<>();
        _icon_home_text.put(URI, "common_icon_home_text");
        _icon_home_text.put(WIDTH, 33);
        _icon_home_text.put(HEIGHT, 33);
        images.put("icon_home_text", _icon_home_text);

        //icon_phone
        Map<String, Object> _icon_phone = new HashMap<>();
        _icon_phone.put(URI, "common_icon_phone");
        _icon_phone.put(WIDTH, 33);
        _icon_phone.put(HEIGHT, 33);
        images.put("icon_phone", _icon_phone);

        //icon_phone_text
        Map<String, Object> _icon_phone_text = new HashMap<>();
        _icon_phone_text.put(URI, "common_icon_phone_text");
        _icon_phone_text.put(WIDTH, 33);
        _icon_phone_text.put(HEIGHT, 33);
        images.put("icon_phone_text", _icon_phone_text);

        //icon_favorite
        Map<String, Object> _icon_favorite = new HashMap<>();
        // icon_favorite points at the hybrid unfavorite image name, while icon_favorited below
        // points at the hybrid favorite one. The pair therefore stands for not-yet-favorited
        // versus favorited, and swapping the names inverts what JS gets for each state.
        _icon_favorite.put(URI, "common_icon_hybrid_unfavorite");
        _icon_favorite.put(WIDTH, 33);
        _icon_favorite.put(HEIGHT, 33);
        images.put("icon_favorite", _icon_favorite);

        //icon_favorite_text
        Map<String, Object> _icon_favorite_text = new HashMap<>();
        _icon_favorite_text.put(URI, "common_icon_hybrid_unfavorite_text");
        _icon_favorite_text.put(WIDTH, 33);
        _icon_favorite_text.put(HEIGHT, 33);
        images.put("icon_favorite_text", _icon_favorite_text);

        //icon_favorited
        Map<String, Object> _icon_favorited = new HashMap<>();
        _icon_favorited.put(URI, "common_icon_hybrid_favorite");
        _icon_favorited.put(WIDTH, 33);
        _icon_favorited.put(HEIGHT, 33);
        images.put("icon_favorited", _icon_favorited);

        //icon_favorited_text
        Map<String, Object> _icon_favorited_text = new HashMap<>();
        _icon_favorited_text.put(URI, "common_icon_hybrid_favorite_text");
        _icon_favorited_text.put(WIDTH, 33);
        _icon_favorited_text.put(HEIGHT, 33);
        images.put("icon_favorited_text", _icon_favorited_text);

        //icon_share
        Map<String, Object> _icon_share = new HashMap<>();
        _icon_share.put(URI, "common_icon_hybrid_share");
        _icon_share.put(WIDTH, 33);
        _icon_share.put(HEIGHT, 33);
        images.put("icon_share", _icon_share);

        //icon_share_text
        Map<String, Object> _icon_share_text = new HashMap<>();
        _icon_share_text.put(URI, "common_icon_hybrid_share_text");
        _icon_share_text.put(WIDTH, 33);
        _icon_share_text.put(HEIGHT, 33);
        images.put("icon_share_text", _icon_share_text);

        //icon_search
        Map<String, Object> _icon_search = new HashMap<>();
        // Search and more use the zoom-normal and more-normal image names rather than names
        // matching their keys.
        _icon_search.put(URI, "common_iconzoomnormal");
        _icon_search.put(WIDTH, 33);
        _icon_search.put(HEIGHT, 33);
        images.put("icon_search", _icon_search);

        //icon_search_text
        Map<String, Object> _icon_search_text = new HashMap<>();
        _icon_search_text.put(URI, "common_iconzoomnormal_text");
        _icon_search_text.put(WIDTH, 33);
        _icon_search_text.put(HEIGHT, 33);
        images.put("icon_search_text", _icon_search_text);

        //icon_more
        Map<String, Object> _icon_more = new HashMap<>();
        _icon_more.put(URI, "common_iconmorenormal");
        _icon_more.put(WIDTH, 33);
        _icon_more.put(HEIGHT, 33);
        images.put("icon_more", _icon_more);

        //icon_more_text
        Map<String, Object> _icon_more_text = new HashMap<>();
        _icon_more_text.put(URI, "common_iconmorenormal_text");
        _icon_more_text.put(WIDTH, 33);
        _icon_more_text.put(HEIGHT, 33);
        images.put("icon_more_text", _icon_more_text);

        //icon_customer_service
        Map<String, Object> _icon_customer_service = new HashMap<>();
        _icon_customer_service.put(URI, "common_icon_customer_service");
        _icon_customer_service.put(WIDTH, 33);
        _icon_customer_service.put(HEIGHT, 33);
        images.put("icon_customer_service", _icon_customer_service);

        //icon_customer_service_text
        Map<String, Object> _icon_customer_service_text = new HashMap<>();
        _icon_customer_service_text.put(URI, "common_icon_customer_service_text");
        _icon_customer_service_text.put(WIDTH, 33);
        _icon_customer_service_text.put(HEIGHT, 33);
        images.put("icon_customer_service_text", _icon_customer_service_text);

        //icon_location
        Map<String, Object> _icon_location = new HashMap<>();
        // Location and its _text variant share one image name, so the text variant has no distinct
        // image.
        _icon_location.put(URI, "change_salecity");
        _icon_location.put(WIDTH, 33);
        _icon_location.put(HEIGHT, 33);
        images.put("icon_location", _icon_location);

        //icon_location_text
        Map<String, Object> _icon_location_text = new HashMap<>();
        _icon_location_text.put(URI, "change_salecity");
        _icon_location_text.put(WIDTH, 33);
        _icon_location_text.put(HEIGHT, 33);
        images.put("icon_location_text", _icon_location_text);

        // Adding an icon means putting another descriptor map into images under a new key; no
        // other list of keys exists in this module.
        return cons;
    }
}
