/*
 * Plain data model for one map marker. CtripMapIconMarkerView reads it on the icon path:
 * mIconStyle picks the layout, mIconType picks the built-in drawables, markerRes and
 * markerResSelected are the fallback, and isSelected and mCount are the state shown. Bitmaps and
 * the view are transient, so a serialized copy loses them.
 */
package ctrip.android.map;

import android.graphics.Bitmap;
import android.view.View;

import java.io.Serializable;

public class CtripMapMarkerModel implements Serializable {
    /**
     * Zero means no custom resource, so nothing is drawn unless mIconType has a built-in pair.
     */
    public int markerRes; // custom marker resource id
    /**
     * Zero makes markerRes serve for the selected state as well.
     */
    public int markerResSelected; // custom selected marker resource id
    public int markerMarginGap = -1;//坐标与图片的间距
    public boolean isSelected;//是否被选中
    public boolean countFlag = true;
    public int flag;
    public String mTitle;
    public String mSubTitle;
    public String mPrice;
    public String mTag;
    public String mTagIcon;
    public String mTitleIcon;
    /**
     * transient fields are skipped by serialization and come back null.
     */
    public transient Bitmap mTitleIconBmp;
    public int mCount;
    public MarkerCardType mCardType;
    /**
     * A built-in pair for this type in the chosen style takes precedence over markerRes.
     */
    public MarkerIconType mIconType;  //the type will set markerRes by system default
    public MarkerActionType mActionBtnBgColor;
    public MarkerColorType mMakerColorType;
    public MarkerIconStyle mIconStyle;
    public MarkerType mType;
    /**
     * Two-element anchor, both values 0 by default.
     */
    public float[] anchor = new float[2];
    public String mActionBtnTitle;
    public String mTagIcon1;
    public transient Bitmap mTagIcon1Bmp;
    public String mTagIcon2;
    public transient Bitmap mTagIcon2Bmp;
    public transient Bitmap mTagIconBmp;
    public transient View markerView;

    public CtripMapLatLng mCoordinate;
    public String mExtraInfo;

    @Deprecated
    public boolean isHighlight;

    public enum MarkerType {
        ICON,
        CARD,
    }

    public enum MarkerCardType {
        DEFAULT,
        DESTINATION,
        GATHERING, //聚合点
    }

    /**
     * In DEFAULT style every constant has a drawable pair; in NUMBER style POI, CITY_CENTER,
     * CURRENT_POS, START_POS and DEST_POS have none.
     */
    public enum MarkerIconType {
        POI,
        HOTEL,
        SHOPPING,
        PLAY,
        SCENIC,
        FOOD,
        TRAFFIC,
        MINSU,
        CITY_CENTER,
        CURRENT_POS,
        START_POS,
        DEST_POS
    }

    public enum MarkerIconStyle {
        DEFAULT,
        NUMBER,
    }

    public enum MarkerActionType {
        GREY,   //灰色
        ORANGE ;//橙色
    }


    public enum MarkerColorType {
        NORMAL,
        HIGHLIGHT,
        GREY,
        WHITE,
    }
}
