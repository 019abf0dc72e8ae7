/*
 * Immutable holder for a subtitle, image, link and product list, all fixed at construction.
 */
package ctrip.android.publicproduct.home.view.model;

import java.util.Collections;
import java.util.List;

public final class HomeDesUserRightsModel {
    private final String mSubTitle;
    private final String mImageUrl;
    private final String mUrl;
    /**
     * Stored as passed, with no copy, so later changes the caller makes to the list show through
     * the getter.
     */
    private final List<HomeDisProductModel> mHomeDisProductModels;

    public HomeDesUserRightsModel(String subTitle, String imageUrl, String productUrl,
            List<HomeDisProductModel> homeDisProductModels) {
        mSubTitle = subTitle;
        mImageUrl = imageUrl;
        // The productUrl argument is what getUrl returns.
        mUrl = productUrl;
        mHomeDisProductModels = homeDisProductModels;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getUrl() {
        return mUrl;
    }

    public List<HomeDisProductModel> getHomeDisProductModels() {
        // A null list becomes an empty immutable list, so callers can loop over the result without
        // a null check.
        return mHomeDisProductModels == null
                ? Collections.<HomeDisProductModel>emptyList()
                : mHomeDisProductModels;
    }
}
