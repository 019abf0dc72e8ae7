/*
 * Pairs a catalog name and food slogan with a product list that starts empty rather than null.
 */
package ctrip.android.publicproduct.home.view.model;

import java.util.ArrayList;

public class HomeDesProductsModel {
    public String mCatalogName = "";
    public ArrayList<HomeDisProductModel> mDesProducts = new ArrayList<>();
    public String mFoodSlogan = "";
}
