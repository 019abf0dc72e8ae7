package ctrip.android.publicproduct.home.view.model;

/**
 * A ticket of the home hot-sale block.
 */
public class HomeSaleTicketModel {
    private String cityID = "";
    private String cityName = "";
    private String imgUrl = "";
    private String label = "";
    private int marketPrice;
    private String name = "";
    private int price;
    private String titleUrl = "";
    private String url = "";
    private String moreTitle = "";
    private String moreSubTitle = "";

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(int marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMoreTitle() {
        return moreTitle;
    }

    public String getMoreSubTitle() {
        return moreSubTitle;
    }
}
