package ctrip.android.publicproduct.home.view.model;

import android.text.TextUtils;

/**
 * The sale product of a destination, shown first in the vacation products when it has a link and a price.
 */
public class HomeDesSaleModel {
    private String buName = "";
    private String buType = "";
    private int days;
    private String imageUrl = "";
    private String linkUrl = "";
    private String name = "";
    private int price;
    private String tag = "";

    public void setBuName(String buName) {
        this.buName = buName;
    }

    public void setBuType(String buType) {
        this.buType = buType;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isAvilable() {
        return !TextUtils.isEmpty(linkUrl) && price > 0;
    }

    public HomeDisProductModel parseProDuct() {
        HomeDisProductModel product = new HomeDisProductModel();
        product.name = name;
        product.sbu = buType;
        product.imageUrl = imageUrl;
        product.linkUrl = linkUrl;
        product.price = price;
        product.tag = tag;
        product.minTravelDays = days;
        product.maxTravelDays = days;
        product.type = HomeDisProductModel.DES_SPECIAL_SALE;
        return product;
    }
}
