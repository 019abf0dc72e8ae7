package ctrip.android.publicproduct.home.view.model;

public class HomeRankingModel {
    /**
     * Top defaults to "TOP20" rather than empty, so the label shows even when the response leaves
     * it out.
     */
    public String Top = "TOP20";//TOP20
    public String Bu = "";//BU标签 酒店，周末游，自由行，机票+酒店
    public String BUCNName = "";//BUCN名称
    public String ImageUrl = "";//TOP标签图片
    public String Describe = "";//景点名称
    public String IconUrl = "";//BU标签
    public String LinkUrl = "";//跳转的URL
    public String MainTitle = "";//主标题
    public String SubTitle = "";//副标题
}
