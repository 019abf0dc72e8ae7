/*
 * Plain data holder for one product card in the home feed: cover image, tag lists, rating,
 * distance, zone, title and price texts, a recommendation reason, a target URL, and activity title
 * and icon.
 */
package ctrip.android.publicproduct.secondhome.flowview.model;

import java.util.ArrayList;

public class HomeFlowProductModel {

    public String CoverImageUrl;
    public ArrayList<String> TagNames;
    public ArrayList<String> ActivityTagNames;

    public String DistanceDesc;
    public String CommentScoreDesc;
    public String CommentCountDesc;
    public String ZoneName;
    public String Title;
    public String PriceDesc;
    public String PriceExtraDesc;
    public boolean PriceExtraDescNeedCrossOut;
    public String RecommendReason;

    public String Url;
    public String specialActivityTitle;//特殊包含互动广告 的标题
    public String specialActivityIcon;//特殊包含互动广告 的Icon
}
