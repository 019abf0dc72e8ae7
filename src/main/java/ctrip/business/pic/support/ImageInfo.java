/*
 * Serializable holder of one image's metadata; obtain builds one with only allPath set, leaving
 * the three text labels empty, the other strings null and the numbers zero.
 */
package ctrip.business.pic.support;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public String displayName = "";
    public String nickName = "";
    public String desp = "";
    public String thumbPath;
    public String allPath;
    public int rotate;
    public String path;
    public String createTime;

    public static ImageInfo obtain(String path) {
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.allPath = path;
        return imageInfo;
    }

}
