/*
 * Holds a destination POI's id, name, topic id and topic name as a Parcelable, so it can be passed
 * between Android components.
 */
package ctrip.android.publicproduct.home.view.model.poi;

import android.os.Parcel;
import android.os.Parcelable;

public class POIInfoModel implements Parcelable {
    public String id = "";// 目的地兴趣点id
    public String name = "";// 目的地兴趣点名称
    public String topicId = "";// 主题ID
    public String topidName = "";// 主题名称

    public POIInfoModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These four strings must be written in the same order the Parcel constructor reads them
        // back. Any change to one side needs the same change on the other.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.topicId);
        dest.writeString(this.topidName);
    }

    /**
     * Reads the strings back in the order writeToParcel wrote them. A null that was written comes
     * back as null.
     */
    protected POIInfoModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.topicId = in.readString();
        this.topidName = in.readString();
    }

    /**
     * Android finds this static CREATOR by name when rebuilding POIInfoModel objects or arrays
     * from a Parcel.
     */
    public static final Creator<POIInfoModel> CREATOR = new Creator<POIInfoModel>() {
        @Override
        public POIInfoModel createFromParcel(Parcel source) {
            return new POIInfoModel(source);
        }

        @Override
        public POIInfoModel[] newArray(int size) {
            return new POIInfoModel[size];
        }
    };
}
