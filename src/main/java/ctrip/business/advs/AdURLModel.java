/*
 * Holds one advertisement entry. The image and action URLs are the two serialized fields, at
 * indexes 0 and 1, and both are required. The other public fields describe the display window,
 * size, position, count, priority and an optional button. clone returns the result of
 * super.clone() cast to this type, or null after printing the stack trace if that call throws.
 */
package ctrip.business.advs;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class AdURLModel extends CtripBusinessBean
        implements Cloneable {

    @SerializeField(index = 0, type = SerializeType.Dynamic, serverType = "", length = 0, format = "", require = true)
    public String imageURL = "";

    /**
     * Not annotated, so it is not part of the indexed serialization, like every field below
     * actionURL.
     */
    public int materialType = 0;

    @SerializeField(index = 1, type = SerializeType.Dynamic, serverType = "", length = 0, format = "1 = 跳转H5的Url;2 = 跳转APP的Url;3 = 不跳转", require = true)
    public String actionURL = "";
    public String idForUBT = "";
    public String srcMD5 = "";
    public String positionID = "";
    public String width = "";
    public String height = "";
    public String startTime = "";
    public String endTime = "";
    public int displayCount = -1;
    public double displayTime = -1;
    public int priority = -1;
    public boolean showDiyButton = false;
    public String buttonImgUrl = "";
    public double offsetX = 0;
    public double offsetY = 0;

    public AdURLModel() {
        super();
        // BusinessPublicProduct.execCommand switches on this code, and 95002001 is sent through
        // CtripBusiness.sendServer with OtherUpdateCheckResponse as the response type.
        realServiceCode = "95002001";
    }

    @Override
    public AdURLModel clone() {
        AdURLModel cloneObject = null;
        try {
            cloneObject = (AdURLModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
