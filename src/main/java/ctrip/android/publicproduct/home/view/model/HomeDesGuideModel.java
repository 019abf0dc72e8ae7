/*
 * Guide entry record; its strings start empty and id starts at 0.
 */
package ctrip.android.publicproduct.home.view.model;

public class HomeDesGuideModel {

    public String title = "";
    public String subTitle = "";
    public String linkUrl = "";
    public String imageUrl = "";
    public long id  = 0;
    public String type = "";

}
