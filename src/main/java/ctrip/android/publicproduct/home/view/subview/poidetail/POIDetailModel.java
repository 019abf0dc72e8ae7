/*
 * Carries one point of interest's details between Android components by flattening its fields into
 * a Parcel and rebuilding them through CREATOR. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order, ending with an image count followed by that many URL
 * strings.
 */
package ctrip.android.publicproduct.home.view.subview.poidetail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class POIDetailModel implements Parcelable {

    public String id;

    public String name;

    public double score;

    public String level;

    public int price;

    public String recommendReason;

    public String remark;

    public String topidName;

    public List<String> imageUrls;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeDouble(this.score);
        dest.writeString(this.level);
        dest.writeInt(this.price);
        dest.writeString(this.recommendReason);
        dest.writeString(this.remark);
        dest.writeString(this.topidName);
        // A null or empty list is written as a zero count, so after reading back it becomes an
        // empty list rather than null. Two URLs are written as 2 followed by the two strings.
        if(imageUrls != null && imageUrls.size() > 0) {
            dest.writeInt(imageUrls.size());
            for (String img: imageUrls) {
                dest.writeString(img);
            }
        } else {
            // the reader always expects a count
            dest.writeInt(0);
        }
    }

    public POIDetailModel() {
    }

    protected POIDetailModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.score = in.readDouble();
        this.level = in.readString();
        this.price = in.readInt();
        this.recommendReason = in.readString();
        this.remark = in.readString();
        this.topidName = in.readString();
        // A zero or negative count skips the loop, so imageUrls is always non-null after reading.
        int imgSize = in.readInt();
        imageUrls = new ArrayList<String>();
        for (int i = 0; i < imgSize; i++) {
            String img = in.readString();
            imageUrls.add(img);
        }
    }

    public static final Parcelable.Creator<POIDetailModel> CREATOR = new Parcelable.Creator<POIDetailModel>() {
        public POIDetailModel createFromParcel(Parcel source) {
            return new POIDetailModel(source);
        }

        public POIDetailModel[] newArray(int size) {
            return new POIDetailModel[size];
        }
    };
}
