/*
 * Holds one product card of the destination module as public fields that callers fill, covering
 * prices, images, links, ratings, travel days, activity times and product-line specific extras.
 * Every field starts at an empty string, zero, false or -1, except recommendReasonID, which stays
 * null until set.
 */
package ctrip.android.publicproduct.home.view.model;

public class HomeDisProductModel {
    /**
     * 0-默认国内 不需要算数值
     * 1-相册小图
     * 2-带标签一个图片
     * 3-住栈
     * 4-酒店列表
     * 5-特价推荐
     * 6-酒店相册（6张小图）
     * 7-美食相册
     * 8-当地向导相册
     */
    public static final int DES_ITEM_NORMAL = 0;
    public static final int DES_ITEM_ALBUM = 1;
    public static final int DES_ITEM_LABEL = 2;
    public static final int DES_ITEM_INN = 3;
    public static final int DES_ITEM_HOTEL = 4;
    public static final int DES_SPECIAL_SALE = 5;
    public static final int DES_HOTEL_COUPON = 6;
    public static final int DES_FOOD_ALBUM = 7;
    public static final int DES_LOCAL_GUIDE_ALBUM = 8;

	public long id = 0;
	/**
	 * -1 marks an unset type and lies outside the 0 to 8 range used by the DES_ constants.
	 */
	public int type = -1;// 专题、专辑、列表等类型
	public String sbu = ""; // 酒店"Hotel" "WEEKEND" 周末游， "TICKET" 门票"
	public String name = "";
	public String subName = ""; // 副标题
	public String extInfo = "";
	public String description = "";
    public int zoneId = 0;// 用户所在的鉴权locationId
    public String zoneName = ""; // 用户所在的locationName
    public int price = 0;//产品的最低价格
    public String imageUrl = "";
    public String subImageUrl = ""; // 辅助图
    public String linkUrl = "";
    public String rating = "";
    public String categories = "";
    public String stars = ""; // 用来存放全球购的会员信息
    public String level = ""; // 全球购的分销级别
    public double score = 0d; //点评分数
    public int minTravelDays = 0; // 周末游最短出行天数
    public int maxTravelDays = 0; // 周末游最长出行天数
    public int travelNum = 0; //累计出游人数
    public String specialInfo = "";//接口返回字段
    public String favoriteID = "";
    public String cityName = ""; // 城市名称（门票新增字段）
    public int cityID = 0; //城市ID（门票新增字段）
    
	public String recommendReason = ""; //产品推荐理由
	public long startTime = 0;//服务器时间表
	public long endTime = 0;
	public long currentTime = 0;
	public String status = "";//	活动状态：1：进行中；2：未开始；
	public String hotelZone = ""; // 惠选的Zone名称（目的地版需求）
	public int saleCityID = 0;
	/**
	 * Both flags default to false because Java zero-initializes boolean fields left without an
	 * initializer.
	 */
	public boolean isDestination;
	public boolean isPredeparture;
	public String keyWord = "";
	public String subTitle = "";
	public String tag = "";
	public int districtID = 0;// 特权产品的添加
	/**
	 * Unlike the other strings here it has no initializer, so readers must allow for null.
	 */
	public String recommendReasonID;//候选产品推荐理由的类型
	public String couponType = ""; //0 代金券  1 优惠券 不传证明不是
}
