/*
 * Holds a rectangle as two CtripMapLatLng corners, northeast and southwest, and can be passed by
 * Parcel or by Serializable. The Parcel writes and reads the corners in the same order, northeast
 * first, each as a nested Parcelable.
 */
package ctrip.android.map;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CtripMapLatLngBounds implements Parcelable, Serializable {
    public CtripMapLatLng northeast;
    public CtripMapLatLng southwest;

    /**
     * No check is made that the corners are in the right order or share a coordinate type.
     */
    public CtripMapLatLngBounds(CtripMapLatLng northeast, CtripMapLatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public CtripMapLatLng getNortheast() {
        return northeast;
    }

    public void setNortheast(CtripMapLatLng northeast) {
        this.northeast = northeast;
    }

    public CtripMapLatLng getSouthwest() {
        return southwest;
    }

    public void setSouthwest(CtripMapLatLng southwest) {
        this.southwest = southwest;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also accepts a null corner and records it as null.
        dest.writeParcelable(this.northeast, flags);
        dest.writeParcelable(this.southwest, flags);
    }

    public CtripMapLatLngBounds() {
    }

    protected CtripMapLatLngBounds(Parcel in) {
        // CtripMapLatLng's class loader is passed so the nested Parcelable class can be resolved
        // when reading.
        this.northeast = in.readParcelable(CtripMapLatLng.class.getClassLoader());
        this.southwest = in.readParcelable(CtripMapLatLng.class.getClassLoader());
    }

    public static final Parcelable.Creator<CtripMapLatLngBounds> CREATOR = new Parcelable.Creator<CtripMapLatLngBounds>() {
        @Override
        public CtripMapLatLngBounds createFromParcel(Parcel source) {
            return new CtripMapLatLngBounds(source);
        }

        @Override
        public CtripMapLatLngBounds[] newArray(int size) {
            return new CtripMapLatLngBounds[size];
        }
    };
}
