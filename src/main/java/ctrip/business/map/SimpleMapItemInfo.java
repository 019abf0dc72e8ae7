/*
 * Carries one map marker between screens as a Parcelable: its coordinates, display text, a
 * callback string and a coordinate-type tag. writeToParcel and CREATOR.createFromParcel must
 * handle the fields in the same order, two doubles and then five strings, so adding or reordering
 * a field means changing both together.
 */
package ctrip.business.map;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 简单地图标注
 */
public class SimpleMapItemInfo implements Parcelable {

    /**
     * Latitude and longitude are written and read first, in this order; the map screen drops any
     * item whose pair fails its location check.
     */
    public double latitude;
    public double longitude;
    /**
     * 标注点名字
     */
    public String title;
    /**
     * 标注点子标题
     */
    public String subTitle;
    /**
     * 自定点名字, 设置后title，subTitle都会失效
     */
    public String customContent;
    /**
     * 自己定义callback
     */
    public String callBack;

    /**
     * 坐标类型 gcj02国测局坐标，wgs84地球坐标, 默认gcj02
     */
    public String coorType = "gcj02";


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(customContent);
        dest.writeString(callBack);
        dest.writeString(coorType);
    }

    public static final Parcelable.Creator<SimpleMapItemInfo> CREATOR = new Parcelable.Creator<SimpleMapItemInfo>() {

        @Override
        public SimpleMapItemInfo createFromParcel(Parcel source) {
            // Starts from a fresh instance, so the gcj02 default of coorType is overwritten by
            // whatever string was parceled, including null.
            SimpleMapItemInfo simpleMapItemInfo = new SimpleMapItemInfo();
            simpleMapItemInfo.latitude = source.readDouble();
            simpleMapItemInfo.longitude = source.readDouble();
            simpleMapItemInfo.title = source.readString();
            simpleMapItemInfo.subTitle = source.readString();
            simpleMapItemInfo.customContent = source.readString();
            simpleMapItemInfo.callBack = source.readString();
            simpleMapItemInfo.coorType = source.readString();
            return simpleMapItemInfo;
        }

        @Override
        public SimpleMapItemInfo[] newArray(int size) {
            return new SimpleMapItemInfo[size];
        }
    };
}
