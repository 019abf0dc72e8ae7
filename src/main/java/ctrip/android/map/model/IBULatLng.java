/*
 * Wraps a map coordinate with value equality, hashing and Parcel support, so instances can be
 * compared, used as keys and passed between Android components. Parceling is handed entirely to
 * the parent class: the CREATOR rebuilds through the Parcel constructor, and writeToParcel calls
 * the parent's version.
 */
package ctrip.android.map.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ctrip.android.map.CtripMapLatLng;

public class IBULatLng extends CtripMapLatLng implements Parcelable{

    public static final Creator<IBULatLng> CREATOR = new Creator<IBULatLng>() {
        @Override
        public IBULatLng createFromParcel(@NonNull Parcel in) {
            return new IBULatLng(in);
        }

        @Override
        public IBULatLng[] newArray(int size) {
            return new IBULatLng[size];
        }
    };

    public IBULatLng(@NonNull Parcel in) {
        super(in);
    }

    public IBULatLng(double lat, double lng) {
        setLatLng(lat, lng);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Only another IBULatLng can be equal, so a plain CtripMapLatLng with the same values
        // returns false. Both coordinates are compared exactly with ==, with no tolerance.
        if (null != obj && obj instanceof IBULatLng) {
            IBULatLng latLng = (IBULatLng) obj;
            return getLatitude() == latLng.getLatitude() && getLongitude() == latLng.getLongitude();
        } else return false;
    }

    @Override
    public int hashCode() {
        // Folds each double's 64 bits into 32 by XORing the high and low halves, then combines
        // latitude and longitude with the multiplier 31.
        long tmp = Double.doubleToLongBits(getLatitude());
        int result = (int) (tmp ^ (tmp >>> 32));
        tmp = Double.doubleToLongBits(getLongitude());
        result = 31 * result + (int) (tmp ^ (tmp >>> 32));
        return result;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    @NonNull
    public String toString() {
        return "lat " + getLatitude() + " lng " + getLongitude();
    }
}
