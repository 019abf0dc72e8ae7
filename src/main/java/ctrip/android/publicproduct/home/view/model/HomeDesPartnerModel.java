/*
 * Partner entry record: every string starts empty, and interests and id start at 0.
 */
package ctrip.android.publicproduct.home.view.model;

public class HomeDesPartnerModel {
    public String linkUrl = "";
    public String imageUrl = "";
    public String nickName = "";
    public String age = "";
    public String gender = "";
    public int interests = 0;
    public String time = "";
    public long id = 0;

}
