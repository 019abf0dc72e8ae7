package com.ctrip.jkcar.crn.component.map;

/**
 * The name the jkcar CRN plugins use for ctrip.business.map.CtripLatLng: the same point, fields
 * and CTLatLngType.
 */
public class CtripLatLng extends ctrip.business.map.CtripLatLng {

    public CtripLatLng(double latitude, double longitude, CTLatLngType type) {
        super(latitude, longitude, type);
    }
}
