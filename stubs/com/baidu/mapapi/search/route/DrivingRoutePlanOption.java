// Stand-in for the Baidu map SDK route search (com.baidu.mapapi.search), which no registry serves.
// A driving route request.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {

    public enum DrivingPolicy {
        ECAR_AVOID_JAM, ECAR_TIME_FIRST, ECAR_DIS_FIRST, ECAR_FEE_FIRST
    }

    public enum DrivingTrafficPolicy {
        ROUTE_PATH, ROUTE_PATH_AND_TRAFFIC
    }

    public PlanNode mFrom;
    public PlanNode mTo;
    public java.util.List<PlanNode> mWayPoints;
    public DrivingPolicy mPolicy = DrivingPolicy.ECAR_TIME_FIRST;
    public DrivingTrafficPolicy mtrafficPolicy = DrivingTrafficPolicy.ROUTE_PATH;

    public DrivingRoutePlanOption from(PlanNode from) {
        mFrom = from;
        return this;
    }

    public DrivingRoutePlanOption passBy(java.util.List<PlanNode> passBy) {
        mWayPoints = passBy;
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode to) {
        mTo = to;
        return this;
    }

    public DrivingRoutePlanOption policy(DrivingPolicy policy) {
        mPolicy = policy;
        return this;
    }

    public DrivingRoutePlanOption trafficPolicy(DrivingTrafficPolicy policy) {
        mtrafficPolicy = policy;
        return this;
    }
}
