/*
 * Holds one gallery image's texts, URLs and place within a group, and converts it to and from JSON
 * and a Parcel. groupId, itemIdInGroup and groupCount drive the grouped page counter and the group
 * callbacks in GalleryView. titleJumpUrl goes through the Parcel but not through JSON or toString.
 */
package ctrip.base.ui.gallery;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A POJO to contain all info needed to show a gallery item
 */
public class ImageItem implements Parcelable {

    /**
     * Descriptive name of this image.
     */
    public String name;

    /**
     * Url for small picture
     */
    public String smallUrl;

    /**
     * Url for large picture
     */
    public String largeUrl;

    /**
     * Description about this image
     */
    public String description;

    /**
     * category about this image
     */
    public String category;

    /**
     * the group Id this picture belongs to
     */
    public int groupId;

    /**
     * the index id for this item in the group
     */
    public int itemIdInGroup;

    /**
     * Number of images in this group
     */
    public int groupCount;

    /**
     * Page the title opens when tapped (the gallery view of com.ctrip.jkcar.base.ui.gallery)
     */
    public String titleJumpUrl;

    public ImageItem() {

    }

    /**
     * Fills the fields through fromJson. A missing key becomes an empty string or 0, as optString
     * and optInt return.
     */
    public ImageItem(JSONObject jsonObj) {
        fromJson(jsonObj);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("name=").append(name).append('\n');
        builder.append("smallUrl=").append(smallUrl).append('\n');
        builder.append("largeUrl=").append(largeUrl).append('\n');
        builder.append("description=").append(description).append('\n');
        builder.append("category=").append(category).append('\n');
        builder.append("groupId=").append(groupId).append('\n');
        builder.append("itemIdInGroup=").append(itemIdInGroup).append('\n');
        builder.append("groupCount=").append(groupCount).append('\n');
        return builder.toString();
    }

    /**
     * put can throw JSONException; the catch prints it and returns whatever keys were already
     * added.
     */
    public JSONObject toJSon() {
        JSONObject objReturn = new JSONObject();
        try {
            objReturn.put("name", name);
            objReturn.put("smallUrl", smallUrl);
            objReturn.put("largeUrl", largeUrl);
            objReturn.put("description", description);
            objReturn.put("category", category);
            objReturn.put("groupId", groupId);
            objReturn.put("itemIdInGroup", itemIdInGroup);
            objReturn.put("groupCount", groupCount);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return objReturn;
    }

    /**
     * Returns this so calls can be chained. A null json fails at the first optString with a
     * NullPointerException, which is caught and printed, leaving every field unchanged.
     */
    public ImageItem fromJson(JSONObject json) {
        try {
            name = json.optString("name");
            smallUrl = json.optString("smallUrl");
            largeUrl = json.optString("largeUrl");
            description = json.optString("description");
            category = json.optString("category");
            groupId = json.optInt("groupId");
            itemIdInGroup = json.optInt("itemIdInGroup");
            groupCount = json.optInt("groupCount");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match createFromParcel's read order exactly: five strings, three ints,
     * then titleJumpUrl. Any change here must be mirrored there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(smallUrl);
        dest.writeString(largeUrl);
        dest.writeString(description);
        dest.writeString(category);
        dest.writeInt(groupId);
        dest.writeInt(itemIdInGroup);
        dest.writeInt(groupCount);
        dest.writeString(titleJumpUrl);
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }

        // Reads the fields in the same order writeToParcel wrote them; a mismatch would shift
        // every later value.
        public ImageItem createFromParcel(Parcel source) {
            ImageItem objReturn = new ImageItem();
            objReturn.name = source.readString();
            objReturn.smallUrl = source.readString();
            objReturn.largeUrl = source.readString();
            objReturn.description = source.readString();
            objReturn.category = source.readString();
            objReturn.groupId = source.readInt();
            objReturn.itemIdInGroup = source.readInt();
            objReturn.groupCount = source.readInt();
            objReturn.titleJumpUrl = source.readString();
            return objReturn;
        }
    };
}
