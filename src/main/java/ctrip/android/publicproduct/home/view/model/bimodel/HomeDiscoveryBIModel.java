/*
 * Holds a discovery response: destinations, filter options and selections, counts, paging and
 * origin city. getDestinationList gives a read-only view of the destinations.
 */
package ctrip.android.publicproduct.home.view.model.bimodel;

import ctrip.android.publicproduct.home.view.model.poi.DiscoveryDestinationModel;
import ctrip.android.publicproduct.home.view.utils.CtripFavUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HomeDiscoveryBIModel {

    public ArrayList<DiscoveryDestinationModel> destinationModels;
    public ArrayList<TopicInfoModel> topicFilters;
    public ArrayList<RegionInfoModel> regionFilters;
    public ArrayList<String> selectedTopics;
    public ArrayList<String> selectedRegions;
    public int totalCount = 0;
    public int totalMapItemCount;
    public String sequenceId;
    public int fromCityId;
    public boolean hasNextPage;
    public int hotelLevel;
    public int currentListItemCount;
    public String fromCityName;
    public Map<String, String> extData;//存储filter外信息

    /**
     * Returns an immutable empty list when CtripFavUtil.isEmpty reports destinationModels empty.
     * Otherwise it returns an unmodifiable view, so callers cannot add or remove items, yet later
     * changes to destinationModels still show through.
     */
    public List<DiscoveryDestinationModel> getDestinationList() {
        return CtripFavUtil.isEmpty(destinationModels) ? Collections.<DiscoveryDestinationModel>emptyList() : Collections.unmodifiableList(destinationModels);
    }
}
