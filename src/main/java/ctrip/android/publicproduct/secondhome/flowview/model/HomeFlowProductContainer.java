/*
 * Plain data holder for one page of home feed products: fixed category codes 1 to 4, a count per
 * category, a cascade type, a more-link URL and the product list.
 */
package ctrip.android.publicproduct.secondhome.flowview.model;

import java.util.ArrayList;

public class HomeFlowProductContainer {

    public static final int sightCategory = 1;
    public static final int oneDayTourCategory = 2;
    public static final int restaurantCategory = 3;
    public static final int shoppingCategory = 4;

    public int sightCount;
    public int oneDayTourCount;
    public int restaurantCount;
    public int shoppingCount;

    public int cascadeType;
    public String moreUrl;
    public ArrayList<HomeFlowProductModel> homeFlowProductModels;
}
