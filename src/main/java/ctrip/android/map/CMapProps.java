/*
 * Holds serializable map setup values: initial centre and zoom, zoom limits, language region,
 * business type and a list of key strings. The defaults stay in place until setters change them.
 * The longitude and zoom setters return this, so calls can be chained.
 */
package ctrip.android.map;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class CMapProps implements Serializable {

  /**
   * Fallback centre used by getMapLatLng only while mapLatLng is null. Of the two, only the
   * longitude has a setter in this class.
   */
  private double mInitalLat   = 31.2396919642;
  private double mInitalLng = 121.4997553825;
  private double mInitalZoomLevel = 18;
  private int mMaxZoomLevel = 20;
  private int mMinZoomLevel = 3;
  private String mLanguageReg = "zh_CN";
  private ArrayList<String> mGoogleKeys;
  private String mBizType;
  private CtripMapLatLng mapLatLng;

  public int temType;

  /**
   * When no position is set, a new object is built on every call, so edits to the returned value
   * are not kept. Passing null to setMapLatLng brings back the fallback.
   */
  public CtripMapLatLng getMapLatLng() {
    if (mapLatLng == null) {
      CtripMapLatLng initialLatLng = new CtripMapLatLng();
      initialLatLng.setLatLng(mInitalLat, mInitalLng);
      return initialLatLng;
    }
    return mapLatLng;
  }

  public void setMapLatLng(CtripMapLatLng mapLatLng) {
    this.mapLatLng = mapLatLng;
  }

  public String getBizType() {
    return mBizType;
  }

  public void setBizType(String bizType) {
    this.mBizType = bizType;
  }

  public String getLanguageReg() {
    return mLanguageReg;
  }

  public void setLanguageReg(String languageReg) {
    this.mLanguageReg = languageReg;
  }

  public ArrayList<String> getGoogleKeys() {
    return mGoogleKeys;
  }

  public void setGoogleKeys(ArrayList<String> googleKeys) {
    this.mGoogleKeys = googleKeys;
  }

  /**
   * Changes only the fallback longitude, which getMapLatLng ignores once mapLatLng is set.
   */
  public CMapProps setInitalLng(double initalLng) {
    mInitalLng = initalLng;
    return this;
  }


  public double getInitalZoomLevel() {
    return mInitalZoomLevel;
  }

  public CMapProps setInitalZoomLevel(double initalZoomLevel) {
    mInitalZoomLevel = initalZoomLevel;
    return this;
  }

  public int getMaxZoomLevel() {
    return mMaxZoomLevel;
  }

  public CMapProps setMaxZoomLevel(int maxZoomLevel) {
    mMaxZoomLevel = maxZoomLevel;
    return this;
  }

  public int getMinZoomLevel() {
    return mMinZoomLevel;
  }

  public CMapProps setMinZoomLevel(int minZoomLevel) {
    mMinZoomLevel = minZoomLevel;
    return this;
  }

  /**
   * Builds a new mutable ArrayList on each call, copying the ten strings in declared order, so
   * callers may change it without affecting later calls.
   */
  public static ArrayList<String> getLocalKeys() {
    String[] keys = new String[] {
        "YOUR_GOOGLE_MAPS_API_KEY_1",
        "YOUR_GOOGLE_MAPS_API_KEY_2",
        "YOUR_GOOGLE_MAPS_API_KEY_3",
        "YOUR_GOOGLE_MAPS_API_KEY_4",
        "YOUR_GOOGLE_MAPS_API_KEY_5",
        "YOUR_GOOGLE_MAPS_API_KEY_6",
        "YOUR_GOOGLE_MAPS_API_KEY_7",
        "YOUR_GOOGLE_MAPS_API_KEY_8",
        "YOUR_GOOGLE_MAPS_API_KEY_9",
        "YOUR_GOOGLE_MAPS_API_KEY_10"
    };

    return new ArrayList<>(Arrays.asList(keys));
  }
}
