/*
 * Bean for one subject entry: name, id, slogan, image, tag text, tag image, a shown flag, and
 * product and album counts.
 */
package ctrip.android.publicproduct.home.view.model;

public class HomeDesColSubjectModel {
    /**
     * Every string field starts empty, so getters return non-null unless a setter is given null.
     */
    private String Subject = "";
    private long SubjectID = 0;
    private String Slogan = "";
    private String ImageUrl = "";
    /**
     * These counts are public fields with no accessors, unlike the rest; both start at 0.
     */
    public int productCount = 0;
    public int albumCount = 0;
    private boolean isShown = false;
    private String tag = "";
    private String tagImage = "";

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        // The capitalised field name lets the setter assign it without this.
        Subject = subject;
    }

    public long getSubjectID() {
        return SubjectID;
    }

    public void setSubjectID(long subjectID) {
        SubjectID = subjectID;
    }

    public String getSlogan() {
        return Slogan;
    }

    public void setSlogan(String slogan) {
        Slogan = slogan;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public boolean isShown(){
        return isShown;
    }

    public void setIsShown(boolean isShown){
        this.isShown = isShown;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagImage() {
        return tagImage;
    }

    public void setTagImage(String tagImage) {
        this.tagImage = tagImage;
    }

}
