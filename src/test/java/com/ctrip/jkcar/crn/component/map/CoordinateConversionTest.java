package com.ctrip.jkcar.crn.component.map;

import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.geo.convert.GeoConvert;
import ctrip.geo.convert.GeoPoint;
import ctrip.geo.convert.GeoType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Coordinate conversions the map screens rest on: WGS84 -> GCJ02 (Tiananmen), GCJ02 <-> BD09,
 * no offset outside China, and the GCJ02 -> BD09 step the CRN map components use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CoordinateConversionTest {

    private static GeoPoint convert(double lat, double lng, GeoType from, GeoType to) {
        return GeoConvert.convertByGeoPoint(lat, lng, from, to).geoPoint;
    }

    @Test
    public void wgs84ToGcj02AtTiananmen() {
        GeoPoint gcj = convert(39.908823, 116.397470, GeoType.WGS84, GeoType.GCJ02);
        assertEquals(39.910226, gcj.latitude, 1e-5);
        assertEquals(116.403712, gcj.longitude, 1e-5);
        GeoPoint back = convert(gcj.latitude, gcj.longitude, GeoType.GCJ02, GeoType.WGS84);
        assertEquals(39.908823, back.latitude, 1e-5);
        assertEquals(116.397470, back.longitude, 1e-5);
    }

    @Test
    public void gcj02AndBd09RoundTrip() {
        GeoPoint bd = convert(39.910226, 116.403712, GeoType.GCJ02, GeoType.BD09);
        assertEquals(39.916565, bd.latitude, 1e-5);
        assertEquals(116.410085, bd.longitude, 1e-5);
        GeoPoint gcj = convert(bd.latitude, bd.longitude, GeoType.BD09, GeoType.GCJ02);
        assertEquals(39.910226, gcj.latitude, 1e-5);
        assertEquals(116.403712, gcj.longitude, 1e-5);
    }

    @Test
    public void noOffsetOutsideChinaAndUnknownTypeRefused() {
        GeoPoint paris = convert(48.8584, 2.2945, GeoType.WGS84, GeoType.GCJ02);
        assertEquals(48.8584, paris.latitude, 0);
        assertEquals(2.2945, paris.longitude, 0);
        assertNull(GeoConvert.convertByGeoPoint(48.8584, 2.2945, GeoType.UNKNOWN, GeoType.GCJ02));
    }

    @Test
    public void crnMapPointsAreTakenAsGcj02() {
        LatLng bd = CoordinateConvert.convertLatLngToBD09(new LatLng(39.910226, 116.403712));
        assertEquals(39.916565, bd.latitude, 1e-5);
        assertEquals(116.410085, bd.longitude, 1e-5);
        assertNull(CoordinateConvert.convertLatLngToBD09(null));
    }
}
