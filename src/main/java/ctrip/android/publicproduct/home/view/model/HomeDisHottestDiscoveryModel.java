package ctrip.android.publicproduct.home.view.model;

import java.util.List;

/**
 * A tab of the "hottest discovery" block and its products.
 */
public class HomeDisHottestDiscoveryModel {
    private String tabId = "";
    private String tabName = "";
    private List<HomeDisHottestDiscoveryItemModel> items;

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public List<HomeDisHottestDiscoveryItemModel> getItems() {
        return items;
    }

    public void setItems(List<HomeDisHottestDiscoveryItemModel> items) {
        this.items = items;
    }
}
