/*
 * Bean for one destination item. It holds city, province and country identity, an image, a
 * business unit with a floor price, sub-album and subject references, recommendation data, a shown
 * flag, a weight and a district id, each read and written through plain accessors.
 */
package ctrip.android.publicproduct.home.view.model;

public class HomeDesColProductModel {
    /**
     * The fields down to isShown start at empty strings, zero or false, so their getters return
     * non-null unless a setter is given null.
     */
    private int ItemType = 0;
    /**
     * City, sub-album, subject and album IDs are long, while province and country IDs are int.
     */
    private long CityID = 0;
    private String CityName = "";
    private String CitySlogan = "";
    private int ProvinceID = 0;
    private String ProvinceName = "";
    private int CountryID = 0;
    private String CountryName = "";
    private String ImageUrl = "";
    private String BUType = "";
    private String BUName = "";
    private int FloorPrice = 0;
    private long SubAlbumID = 0;
    private String SubAlbumName = "";
    private String SubAlbumSlogan = "";
    private long SubjectID = 0;
    private long AlbumID = 0;
    /**
     * Display flag, read through isShown and written through setIsShown.
     */
    private boolean isShown = false;
    /**
     * The fields from here to weight have no initialiser. RecID, RecommendReason and HotScenicSpot
     * therefore start null, and the numbers start at zero.
     */
    private int DiscSubAlbumID;
    private int Attention;
    private String RecID;
    private String RecommendReason;
    private String HotScenicSpot; // 景点
    private double weight;
	/**
	 * Public and also reached through getDistrictId and setDistrictId, so a direct write and the
	 * setter change the same value.
	 */
	public int districtId = 0;

    public int getItemType() {
        return ItemType;
    }

    public void setItemType(int itemType) {
        // The field name is capitalised and the parameter is not, so plain assignment reaches the
        // field without this.
        ItemType = itemType;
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

    public String getCitySlogan() {
        return CitySlogan;
    }

    public void setCitySlogan(String citySlogan) {
        CitySlogan = citySlogan;
    }

    public int getProvinceID() {
        return ProvinceID;
    }

    public void setProvinceID(int provinceID) {
        ProvinceID = provinceID;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public void setProvinceName(String provinceName) {
        ProvinceName = provinceName;
    }

    public int getCountryID() {
        return CountryID;
    }

    public void setCountryID(int countryID) {
        CountryID = countryID;
    }

    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getBUType() {
        return BUType;
    }

    public void setBUType(String BUType) {
        // The parameter has the same name as the field, so this is required. Without it, the
        // parameter would be assigned to itself.
        this.BUType = BUType;
    }

    public String getBUName() {
        return BUName;
    }

    public void setBUName(String BUName) {
        // Same shadowing as setBUType, so this must stay.
        this.BUName = BUName;
    }

    public int getFloorPrice() {
        return FloorPrice;
    }

    public void setFloorPrice(int floorPrice) {
        FloorPrice = floorPrice;
    }

    public long getSubAlbumID() {
        return SubAlbumID;
    }

    public void setSubAlbumID(long subAlbumID) {
        SubAlbumID = subAlbumID;
    }

    public String getSubAlbumName() {
        return SubAlbumName;
    }

    public void setSubAlbumName(String subAlbumName) {
        SubAlbumName = subAlbumName;
    }

    public String getSubAlbumSlogan() {
        return SubAlbumSlogan;
    }

    public void setSubAlbumSlogan(String subAlbumSlogan) {
        SubAlbumSlogan = subAlbumSlogan;
    }

    public long getSubjectID() {
        return SubjectID;
    }

    public void setSubjectID(long subjectID) {
        SubjectID = subjectID;
    }

    public long getAlbumID() {
        return AlbumID;
    }

    public void setAlbumID(long albumID) {
        AlbumID = albumID;
    }

    public boolean isShown(){
        return isShown;
    }

    public void setIsShown(boolean isShown){
        this.isShown = isShown;
    }

    public int getDiscSubAlbumID() {
        return DiscSubAlbumID;
    }

    /**
     * An int and separate from the long SubAlbumID; setting one does not change the other.
     */
    public void setDiscSubAlbumID(int discSubAlbumID) {
        DiscSubAlbumID = discSubAlbumID;
    }

    public int getAttention() {
        return Attention;
    }

    public void setAttention(int attention) {
        Attention = attention;
    }

    public String getRecID() {
        // Returns null until set, unlike the string fields that start empty.
        return RecID;
    }

    public void setRecID(String recID) {
        RecID = recID;
    }

    public String getRecommendReason() {
        return RecommendReason;
    }

    public void setRecommendReason(String recommendReason) {
        RecommendReason = recommendReason;
    }

    public String getHotScenicSpot() {
        return HotScenicSpot;
    }

    public void setHotScenicSpot(String hotScenicSpot) {
        HotScenicSpot = hotScenicSpot;
    }

    public double getWeight() {
        // Returns 0.0 until set.
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

	public int getDistrictId() {
		return districtId;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}
}
