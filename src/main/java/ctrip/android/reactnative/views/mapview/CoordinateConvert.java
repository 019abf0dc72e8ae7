package ctrip.android.reactnative.views.mapview;

/**
 * The coordinate conversions of com.ctrip.jkcar.crn.component.map.CoordinateConvert (GCJ02 and
 * others to the Baidu map's BD09), under the name the CRN map module and plugins import.
 */
public class CoordinateConvert extends com.ctrip.jkcar.crn.component.map.CoordinateConvert {
}
