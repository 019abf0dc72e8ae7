/*
 * Holds the starting settings for a Google map view: the initial latitude, longitude and zoom, the
 * zoom bounds, a language region string, a list of key strings and a business type. The
 * constructor fills in defaults: zoom 18 within bounds 3 to 20, and region "zh_CN". The position
 * and zoom setters return the same object so calls can be chained, while the other setters return
 * void. Nothing checks that the minimum zoom is below the maximum or that the initial zoom lies
 * between them.
 */
package ctrip.android.map.google;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class CGoogleMapProps implements Serializable {
    private double mInitalLat;
    private double mInitalLng;
    /**
     * Stored as a double while the bounds are ints, so a fractional starting zoom such as 17.5 is
     * kept as given.
     */
    private double mInitalZoomLevel;
    private int mMaxZoomLevel;
    private int mMinZoomLevel;
    private String mLanguageReg;
    /**
     * Stays null until setGoogleKeys is called; the constructor does not fill it from
     * getLocalKeys.
     */
    private ArrayList<String> mGoogleKeys;
    private String mBizType;
    public String  getBizType() {
        return mBizType;
    }

    public void setBizType(String bizType) {
        this.mBizType = bizType;
    }


    public String getLanguageReg() {
        return mLanguageReg;
    }

    /**
     * default is zh_CN
     * @param languageReg
     */
    public void setLanguageReg(String languageReg) {
        this.mLanguageReg = languageReg;
    }


    public ArrayList<String> getGoogleKeys() {
        return mGoogleKeys;
    }

    public void setGoogleKeys(ArrayList<String> googleKeys) {
        this.mGoogleKeys = googleKeys;
    }

    public CGoogleMapProps() {
        mInitalLat = 31.2396919642;
        mInitalLng = 121.4997553825;
        mInitalZoomLevel = 18;
        mMaxZoomLevel = 20;
        mMinZoomLevel = 3;
        mLanguageReg = "zh_CN";
    }

    public double getInitalLat() {
        return mInitalLat;
    }

    public CGoogleMapProps setInitalLat(double mInitalLat) {
        this.mInitalLat = mInitalLat;
        return this;
    }

    public double getInitalLng() {
        return mInitalLng;
    }

    public CGoogleMapProps setInitalLng(double mInitalLng) {
        this.mInitalLng = mInitalLng;
        return this;
    }

    public double getInitalZoomLevel() {
        return mInitalZoomLevel;
    }

    public CGoogleMapProps setInitalZoomLevel(double mInitalZoomLevel) {
        this.mInitalZoomLevel = mInitalZoomLevel;
        return this;
    }

    public int getMaxZoomLevel() {
        return mMaxZoomLevel;
    }

    public CGoogleMapProps setMaxZoomLevel(int mMaxZoomLevel) {
        this.mMaxZoomLevel = mMaxZoomLevel;
        return this;
    }

    public int getMinZoomLevel() {
        return mMinZoomLevel;
    }

    public CGoogleMapProps setMinZoomLevel(int mMinZoomLevel) {
        this.mMinZoomLevel = mMinZoomLevel;
        return this;
    }

    /**
     * Builds a new ArrayList of ten strings on each call, so a caller may add or remove entries
     * without affecting later calls. Arrays.asList alone would return a fixed-size list that
     * rejects add and remove.
     */
    public static ArrayList<String> getLocalKeys() {
        String[] keys = {"YOUR_GOOGLE_MAPS_API_KEY_1", "YOUR_GOOGLE_MAPS_API_KEY_2",
                "YOUR_GOOGLE_MAPS_API_KEY_3", "YOUR_GOOGLE_MAPS_API_KEY_4", "YOUR_GOOGLE_MAPS_API_KEY_5",
                "YOUR_GOOGLE_MAPS_API_KEY_6", "YOUR_GOOGLE_MAPS_API_KEY_7", "YOUR_GOOGLE_MAPS_API_KEY_8",
                "YOUR_GOOGLE_MAPS_API_KEY_9", "YOUR_GOOGLE_MAPS_API_KEY_10"

        };
        return new ArrayList<String>(Arrays.asList(keys));
    }
    
}
