/*
 * Holds the filter state for one discovery preview request: topic and region options, the chosen
 * ids, origin city, dates, budget, hotel level and paging. The constructor makes sure the four
 * lists are never null. cloneDisBIPreviewRequestModel gives a copy that can change its own
 * selections and scalar filters without touching the source.
 */
package ctrip.android.publicproduct.home.view.model.bimodel;

import ctrip.android.publicproduct.home.view.model.poi.MapAreaModel;

import java.util.ArrayList;
import java.util.Map;

public class DisBIPreviewRequestModel {

    public ArrayList<TopicInfoModel> topicFilters;
    public ArrayList<RegionInfoModel> regionFilters;
    public ArrayList<String> selectedTopics;
    public ArrayList<String> selectedRegions;
    public MapAreaModel mapAreaModel;
    public int fromCityId = 2;
    public String startTime = "";
    public String startTimeEnd;
    public boolean includeWeekend = true;
    public int travelDays = -1;
    public int minBudget = -1;
    public int maxBudget = -1;
    public int hotelLevel = -1;
    public String fromCityName = "";
    public Map<String, String> extData;//存储filter外信息

    public int selectedCity = -1;

    public boolean isTopicMoreClick = false;
    public boolean isRegionFilterClick = false;
    public int totalCount = 0;
    public int startItemIndex = 0;

    /**
     * Allocating the four lists here lets callers add to them at once without null checks.
     */
    public DisBIPreviewRequestModel () {
        topicFilters = new ArrayList<>();
        regionFilters = new ArrayList<>();
        selectedTopics = new ArrayList<>();
        selectedRegions = new ArrayList<>();
    }

    // 筛选项列表共享引用，已选列表复制一份
     public DisBIPreviewRequestModel cloneDisBIPreviewRequestModel() {
        // The new instance's constructor allocates fresh lists. The next lines then replace them
        // with the shared filter lists or copies of the selections.
        DisBIPreviewRequestModel requestModel = new DisBIPreviewRequestModel();
        requestModel.topicFilters = this.topicFilters;
        requestModel.regionFilters = this.regionFilters;
        // The fields are public and may have been set to null. ArrayList.clone is shallow, which
        // is enough because the elements are immutable Strings.
        if (this.selectedTopics != null) {
            requestModel.selectedTopics = (ArrayList<String>)this.selectedTopics.clone();
        } else {
            requestModel.selectedTopics = new ArrayList<String>();
        }
        if (this.selectedRegions != null) {
            requestModel.selectedRegions = (ArrayList<String>)this.selectedRegions.clone();
        } else {
            requestModel.selectedRegions = new ArrayList<String>();
        }
        // Primitives and Strings copy by value. mapAreaModel is shared by reference, but
        // MapAreaModel and CoordinateModel have only final fields, so neither request can change
        // the other's area through it.
        requestModel.fromCityId = this.fromCityId;
        requestModel.startTime = this.startTime;
        requestModel.includeWeekend = this.includeWeekend;
        requestModel.travelDays = this.travelDays;
        requestModel.minBudget = this.minBudget;
        requestModel.maxBudget = this.maxBudget;
        requestModel.hotelLevel = this.hotelLevel;
        requestModel.fromCityName = this.fromCityName;
        requestModel.isTopicMoreClick = this.isTopicMoreClick;
        requestModel.isRegionFilterClick = this.isRegionFilterClick;
        requestModel.startTimeEnd = this.startTimeEnd;
        requestModel.selectedCity = this.selectedCity;
        requestModel.totalCount = this.totalCount;
        requestModel.startItemIndex = this.startItemIndex;
        requestModel.mapAreaModel = this.mapAreaModel;
        return requestModel;
    }
}
