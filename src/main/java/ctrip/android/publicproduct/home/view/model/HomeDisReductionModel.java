/*
 * Holds one price-drop recommendation for a product the user saved, with business type, product
 * data, current and saved prices, and product-line specific details such as departure port and
 * schedule. Fields are private behind plain getters and setters. getShowText is the one method
 * with logic: it picks which details form a summary line according to BizType.
 */
package ctrip.android.publicproduct.home.view.model;

/**
 * 目的地模块 特价推荐
 * 
 */
public class HomeDisReductionModel {
	private String BizType;	//BizType_Hotel HOTEL 当前业务类型
	private String ProductID;	//A1270377 必传 当前业务产品Id
	private String ProductName;	//酒店名称 必传 当前业务产品名称
	private String Url;	//非必传 跳转H5页面
	private String ImageUrl;	//必传 产品图片
	private int CurrentPrice;	//255 必传 当前产品最新价格
	private int FavoritePrice;	//303 非必传 用户收藏时产品的价格
	private int PriceDiff;	//46 非必传 当前价格-用户收藏时产品的价格差值
	private String Rating;	//5 非必传 评分
	private String Stars;	//G2 非必传 酒店星级    两个字段为字符串方便后面业务扩展可以带上类型  例如自由行：4*免票（价：线路返点合计：）等
	private String DeparturePort;	//琼州  （船期 接口字段 非必传）
	private String DepartureSchedule;	//2天1晚  （船期 接口字段 非必传）
	private long CityID;	//422 非必传 用户当前的城市Id
	private String CityName;	//绥芬河 必传 用户当前的城市名
	private String ScenicSpot;	// 门票
	private int FavoriteID;	//非必传
	
	public int getFavoriteID() {
		return FavoriteID;
	}
	public void setFavoriteID(int favoriteID) {
		// Fields start with capitals, so each parameter differs from its field only in case and
		// the bare assignment writes the field.
		FavoriteID = favoriteID;
	}
	public String getBizType() {
		return BizType;
	}
	public void setBizType(String bizType) {
		BizType = bizType;
	}
	public String getProductID() {
		return ProductID;
	}
	public void setProductID(String productID) {
		ProductID = productID;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	public int getCurrentPrice() {
		return CurrentPrice;
	}
	public void setCurrentPrice(int currentPrice) {
		CurrentPrice = currentPrice;
	}
	public int getFavoritePrice() {
		return FavoritePrice;
	}
	public void setFavoritePrice(int favoritePrice) {
		FavoritePrice = favoritePrice;
	}
	public int getPriceDiff() {
		return PriceDiff;
	}
	public void setPriceDiff(int priceDiff) {
		PriceDiff = priceDiff;
	}
	public String getRating() {
		return Rating;
	}
	public void setRating(String rating) {
		Rating = rating;
	}
	public String getStars() {
		return Stars;
	}
	public void setStars(String stars) {
		Stars = stars;
	}
	public String getDeparturePort() {
		return DeparturePort;
	}
	public void setDeparturePort(String departurePort) {
		DeparturePort = departurePort;
	}
	public String getDepartureSchedule() {
		return DepartureSchedule;
	}
	public void setDepartureSchedule(String departureSchedule) {
		DepartureSchedule = departureSchedule;
	}
	public long getCityID() {
		return CityID;
	}
	public void setCityID(long cityID) {
		CityID = cityID;
	}
	public String getCityName() {
		return CityName;
	}
	public void setCityName(String cityName) {
		CityName = cityName;
	}
	
	public String getScenicSpot() {
		return ScenicSpot;
	}
	public void setScenicSpot(String scenicSpot) {
		ScenicSpot = scenicSpot;
	}
	/**
	 * Chooses the summary by an exact, case-sensitive match on BizType. For example, HOTEL with
	 * Rating "4.5" and Stars "G2" gives "4.5 G2", CRUISE joins port and schedule, and TICKET joins
	 * rating, city and scenic spot with spaces. PLANE_HOTEL, an unknown type or a null BizType all
	 * yield an empty string, since equals is called on the literal.
	 */
	public String getShowText() {
		String showContent = "";
		// Plain concatenation turns any unset field into the text null, so the fields a branch
		// reads need values before this is called.
		if ("HOTEL".equals(BizType)) {// 酒店
			showContent = Rating + " " + Stars;
		} else if ("GROUP_TRAVEL".equals(BizType)) {// 自由行
			showContent = Rating;
		} else if ("CRUISE".equals(BizType)) {// 邮轮
			showContent = DeparturePort + " " + DepartureSchedule;
		} else if ("WEEKEND".equals(BizType)) {// 周末游
			showContent = Rating;
		} else if ("PLANE_HOTEL".equals(BizType)) {// 机票+酒店
			showContent = "";
		} else if ("ACTIVITY".equals(BizType)) {// 参团游
			showContent = Rating;
		} else if ("TICKET".equals(BizType)) {// 门票
			showContent = Rating + " " + CityName + " " + ScenicSpot;
		}

		return showContent;
	}
}
