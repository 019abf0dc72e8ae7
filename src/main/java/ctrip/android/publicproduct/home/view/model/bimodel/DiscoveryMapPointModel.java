/*
 * Holds a single map point with coordinates, coordinate type, price change, list membership and
 * name, as a Parcelable. writeToParcel and the Parcel constructor must read and write the fields
 * in the same order. CREATOR is how Android rebuilds instances from a Parcel.
 */
package ctrip.android.publicproduct.home.view.model.bimodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地图map相关的数据信息
 */
public class DiscoveryMapPointModel implements Parcelable {
    public double latitude;
    public double longitude;
    public String coorDinateType;// 坐标类型
    public int priceDiff;
    public boolean isInlist;
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (latitude, longitude, type, priceDiff, isInlist, name) must match the
        // read order in the Parcel constructor exactly. Otherwise the fields come back shifted.
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.coorDinateType);
        dest.writeInt(this.priceDiff);
        // Parcel has no direct boolean write, so true is stored as 1 and false as 0. The reader
        // treats any non-zero byte as true.
        dest.writeByte(this.isInlist ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
    }

    public DiscoveryMapPointModel() {
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them.
     */
    protected DiscoveryMapPointModel(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.coorDinateType = in.readString();
        this.priceDiff = in.readInt();
        this.isInlist = in.readByte() != 0;
        this.name = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to unmarshal the class.
     */
    public static final Parcelable.Creator<DiscoveryMapPointModel> CREATOR = new Parcelable.Creator<DiscoveryMapPointModel>() {
        @Override
        public DiscoveryMapPointModel createFromParcel(Parcel source) {
            return new DiscoveryMapPointModel(source);
        }

        @Override
        public DiscoveryMapPointModel[] newArray(int size) {
            return new DiscoveryMapPointModel[size];
        }
    };
}
