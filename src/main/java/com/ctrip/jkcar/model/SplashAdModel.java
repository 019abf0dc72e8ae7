package com.ctrip.jkcar.model;

/**
 * The splash ad stored by UserStore as JSON: id, image (remote url, then the local file path),
 * jump url and whether the splash screen should show it.
 */
public class SplashAdModel {
    private String adId;
    private String imageUrl;
    private String jumpUrl;
    private boolean showSplashAd;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public boolean getShowSplashAd() {
        return showSplashAd;
    }

    public void setShowSplashAd(boolean showSplashAd) {
        this.showSplashAd = showSplashAd;
    }
}
