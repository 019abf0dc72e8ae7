package ctrip.android.map.model;

/**
 * The length (metres) and duration (seconds) of a route.
 */
public class PathInfo {

    public float distance;

    public float duration;

    public PathInfo(float distance, float duration) {
        this.distance = distance;
        this.duration = duration;
    }
}
