package ctrip.geo.convert;

/**
 * Conversion between WGS84, GCJ02 and BD09. WGS84 to GCJ02 applies the published offset
 * formula (Krasovsky ellipsoid); GCJ02 to WGS84 inverts it by iteration. BD09 is GCJ02 turned
 * and shifted. Points outside China have no GCJ02 offset and stay as they are.
 */
public class GeoConvert {

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /** null for an UNKNOWN type on either side or an invalid coordinate. */
    public static ConvertResult convertByGeoPoint(double latitude, double longitude, GeoType from, GeoType to) {
        if (from == null || to == null || from == GeoType.UNKNOWN || to == GeoType.UNKNOWN
                || Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
            return null;
        }
        double[] p = {latitude, longitude};
        if (from != to) {
            // to GCJ02 first
            if (from == GeoType.WGS84) {
                p = wgs84ToGcj02(p[0], p[1]);
            } else if (from == GeoType.BD09) {
                p = bd09ToGcj02(p[0], p[1]);
            }
            if (to == GeoType.WGS84) {
                p = gcj02ToWgs84(p[0], p[1]);
            } else if (to == GeoType.BD09) {
                p = gcj02ToBd09(p[0], p[1]);
            }
        }
        return new ConvertResult(new GeoPoint(p[0], p[1], to));
    }

    static double[] wgs84ToGcj02(double lat, double lng) {
        if (!GeoUtil.isInChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    static double[] gcj02ToWgs84(double lat, double lng) {
        if (!GeoUtil.isInChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        double wLat = lat;
        double wLng = lng;
        for (int i = 0; i < 30; i++) {
            double[] g = wgs84ToGcj02(wLat, wLng);
            double dLat = g[0] - lat;
            double dLng = g[1] - lng;
            wLat -= dLat;
            wLng -= dLng;
            if (Math.abs(dLat) < 1e-10 && Math.abs(dLng) < 1e-10) {
                break;
            }
        }
        return new double[]{wLat, wLng};
    }

    static double[] gcj02ToBd09(double lat, double lng) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    static double[] bd09ToGcj02(double lat, double lng) {
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
