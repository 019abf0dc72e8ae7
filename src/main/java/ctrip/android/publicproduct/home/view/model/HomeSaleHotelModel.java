/*
 * Holds one hotel flash-sale entry: hotel identity, star, room type, zone and city, several
 * prices, a room picture, the sale's start and end time points, status, link, the server's current
 * time, and the texts and link for a more button. Everything is private behind getters and setters
 * that store values exactly as given, with no checks or conversions, so a setter can replace an
 * empty-string default with null. Nothing in the class relates the time fields to each other.
 */
package ctrip.android.publicproduct.home.view.model;

public class HomeSaleHotelModel {
    /**
     * Capitalized field names let setters assign with a bare name, since each parameter differs
     * from its field only in case.
     */
    private long HotelID = 0;
    private String HotelName = "";
    private String HotelStar = "";
    private String RoomTypeName = "";
    private String ZoneName = "";
    private int OriginalPrice = 0;
    private int CompareRoomPrice = 0;
    private int Discount = 0;
    private String RoomCutPicture = "";
    /**
     * Start, end and server current time are plain longs that stay 0 until their setters run.
     */
    private long StartTimePoint = 0;//服务器时间表
    private long EndTimePoint = 0;
    private String LinkUrl = "";
    private short SecKillStatus = 0;//	活动状态：1：进行中；2：未开始；
    /**
     * City id is kept as a String here, and the m-prefixed fields are exposed as getCityID and
     * getCityName.
     */
    private String mCityID = "";
    private String moreTitle = "";// 更多标题
    private String moreSubTitle ="";// 更多描述
    private String moreLinkUrl = "";// 更多按钮跳转的地址
    private String mCityName = "";//城市名
    private long serviceCurrentTime = 0l;//服务器返回的时间
    
    
    public String getMoreLinkUrl() {
		return moreLinkUrl;
	}
	public void setMoreLinkUrl(String moreLinkUrl) {
		this.moreLinkUrl = moreLinkUrl;
	}
	public String getMoreSubTitle() {
		return moreSubTitle;
	}
	public void setMoreSubTitle(String moreSubTitle) {
		this.moreSubTitle = moreSubTitle;
	}
	public String getMoreTitle() {
		return moreTitle;
	}
	public void setMoreTitle(String moreTitle) {
		this.moreTitle = moreTitle;
	}
	public long getHotelID() {
        return HotelID;
    }
    public void setHotelID(long hotelID) {
        HotelID = hotelID;
    }
    public String getCityName() {
        return mCityName;
    }
    public void setCityName(String cityName) {
        this.mCityName = cityName;
    }
    public String getHotelName() {
        return HotelName;
    }
    public void setHotelName(String hotelName) {
        HotelName = hotelName;
    }
    public String getHotelStar() {
        return HotelStar;
    }
    public void setHotelStar(String hotelStar) {
        HotelStar = hotelStar;
    }
    public String getRoomTypeName() {
        return RoomTypeName;
    }
    public void setRoomTypeName(String roomTypeName) {
        RoomTypeName = roomTypeName;
    }
    public String getZoneName() {
        return ZoneName;
    }
    public void setZoneName(String zoneName) {
        ZoneName = zoneName;
    }
    
    public int getOriginalPrice() {
        return OriginalPrice;
    }
    public void setOriginalPrice(int originalPrice) {
        OriginalPrice = originalPrice;
    }
    public int getCompareRoomPrice() {
        return CompareRoomPrice;
    }
    public void setCompareRoomPrice(int compareRoomPrice) {
        CompareRoomPrice = compareRoomPrice;
    }
    public int getDiscount() {
        return Discount;
    }
    public void setDiscount(int discount) {
        Discount = discount;
    }
    public String getRoomCutPicture() {
        return RoomCutPicture;
    }
    public void setRoomCutPicture(String roomCutPicture) {
        RoomCutPicture = roomCutPicture;
    }
    public long getStartTimePoint() {
        return StartTimePoint;
    }
    public void setStartTimePoint(long startTimePoint) {
        StartTimePoint = startTimePoint;
    }
    public long getEndTimePoint() {
        return EndTimePoint;
    }
    public void setEndTimePoint(long endTimePoint) {
        EndTimePoint = endTimePoint;
    }
    public String getLinkUrl() {
        return LinkUrl;
    }
    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }
    public short getSecKillStatus() {
        return SecKillStatus;
    }
    public void setSecKillStatus(short secKillStatus) {
        SecKillStatus = secKillStatus;
    }
    public String getCityID() {
        return mCityID;
    }
    public void setCityID(String cityID) {
        this.mCityID = cityID;
    }
    public long getServiceCurrentTime() {
        return serviceCurrentTime;
    }
    public void setServiceCurrentTime(long serviceCurrentTime) {
        this.serviceCurrentTime = serviceCurrentTime;
    }
}
