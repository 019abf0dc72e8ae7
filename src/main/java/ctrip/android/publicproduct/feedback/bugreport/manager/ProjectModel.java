package ctrip.android.publicproduct.feedback.bugreport.manager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the bug tracker's answer, as the bug report screens list it and pass it between them.
 */
public class ProjectModel implements Parcelable {
    public String id = "";
    public String name = "";
    public String flag = "";
    public String poolid = "";

    public ProjectModel() {
    }

    protected ProjectModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        flag = in.readString();
        poolid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(flag);
        dest.writeString(poolid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProjectModel> CREATOR = new Creator<ProjectModel>() {
        @Override
        public ProjectModel createFromParcel(Parcel in) {
            return new ProjectModel(in);
        }

        @Override
        public ProjectModel[] newArray(int size) {
            return new ProjectModel[size];
        }
    };
}
