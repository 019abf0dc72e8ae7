package ctrip.android.publicproduct.home.view.utils;

import java.util.Collection;
import java.util.List;

import ctrip.android.publicproduct.home.sender.CtripProductFavManager;
import ctrip.android.publicproduct.home.view.model.HomeDisProductModel;

/**
 * Adds and removes favourites of discovery products through CtripProductFavManager.
 */
public class CtripFavUtil {

    public static void sendAddFavorite(HomeDisProductModel model, String startCityID, String saleCityID,
                                       CtripProductFavManager.ProductFavCallBack callBack) {
        CtripProductFavManager.getInstance().sendAddFavorite(model.sbu, String.valueOf(model.type),
                String.valueOf(model.id), startCityID, saleCityID, "", callBack);
    }

    public static void sendDeleteFavorite(List<String> favoriteIDList, CtripProductFavManager.ProductFavCallBack callBack) {
        CtripProductFavManager.getInstance().sendDeleteFavorite(favoriteIDList, callBack);
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
