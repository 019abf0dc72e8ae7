/*
 * Holds paging and location parameters for one feed request; pageSize defaults to 10.
 */
package ctrip.android.publicproduct.secondhome.flowview.model;

public class HomeFlowRequestModel {

    public int cityId;
    public int cascadeType;
    public int pageIndex;
    public int pageSize = 10;
    public String longitude;
    public String latitude;
}
