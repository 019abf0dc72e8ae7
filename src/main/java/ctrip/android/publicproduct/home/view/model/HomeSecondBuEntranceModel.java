/*
 * Holds one second-level entrance's main title, subtitle, image and link.
 */
package ctrip.android.publicproduct.home.view.model;

/**
 * 二级BU入口Model
 *
 */
public class HomeSecondBuEntranceModel {
    public String mainTitle;
    public String SubTitle;
    public String imageUrl;
    public String linkUrl;
}
