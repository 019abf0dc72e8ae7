package ctrip.android.publicproduct.home.view.model;

/**
 * An innovation entry of the home screen.
 */
public class HomeInnovationModel {
    private String title = "";
    private String iconUrl = "";
    private String linkUrl = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
