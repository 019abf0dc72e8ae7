/*
 * Holds the map state as a center coordinate, a zoom level and the visible bounds, exposed through
 * plain getters and setters. Nothing checks the values, so a field stays null, or zero for the
 * zoom, until its setter is called.
 */
package ctrip.android.map.model;

import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapLatLngBounds;

/**
 * 定义地图属性类，包括地图中心点、缩放层级与可视区域
 */
public class CMapProperty {

  private CtripMapLatLng centerLatLng;
  private double zoomLevel;
  private CtripMapLatLngBounds visibleBound;

  public CtripMapLatLng getCenterLatLng() {
    return centerLatLng;
  }

  public void setCenterLatLng(CtripMapLatLng centerLatLng) {
    this.centerLatLng = centerLatLng;
  }

  public double getZoomLevel() {
    return zoomLevel;
  }

  public void setZoomLevel(double zoomLevel) {
    this.zoomLevel = zoomLevel;
  }

  public CtripMapLatLngBounds getVisibleBound() {
    return visibleBound;
  }

  public void setVisibleBound(CtripMapLatLngBounds visibleBound) {
    this.visibleBound = visibleBound;
  }
}
