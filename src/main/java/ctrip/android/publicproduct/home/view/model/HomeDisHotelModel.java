package ctrip.android.publicproduct.home.view.model;

/**
 * This is a plain data holder whose defaults are empty strings and zeros, never null.
 */
public class HomeDisHotelModel {
    public long startTime = 0;//服务器时间表
    public long currentTime = 0;
    /**
     * The status is stored as a string, so compare it as "1" or "2", not as an int.
     */
    public String status = "";//	活动状态：1：进行中；2：未开始；
    public String hotelName = "";//	酒店名称
    public int price = 0;//	秒杀价
    public int originalPrice = 0;//	原价
    public String linkUrl = ""; //进入秒杀H5的触发URL
    public String imageUrl = ""; //酒店图片url
    public String giftCenterHeadTitle = ""; //	领取中心标题
    public String giftCenterTitle = ""; //	售卖中心更多信息中提示
    public String giftCenterEntranceTitle = ""; //	领取中心入口文字
    public String giftCenterUrl = ""; //	领取中心入口URL
    public boolean showCoupon = false; //是否有红包 false 无红包 true 有红包
    public int couponAmount = 0 ; //红包金额
    public String couponUrl = "";//	订单的领取URL，打开H5领取
}
