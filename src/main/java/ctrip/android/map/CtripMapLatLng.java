/*
 * Holds a latitude/longitude pair tagged with its coordinate system and converts it between BD09,
 * GCJ02 and WGS84 through GeoConvert. convertBD02LatLng returns a new Baidu LatLng and leaves the
 * coordinates alone, while the GCJ02, WGS84 and convetTypeLatLng methods overwrite the fields in
 * place. The first three converters treat a missing or UNKNOWN type as GCJ02 and write that
 * default back to the field. A failed conversion keeps the original values. The object can be
 * parcelled or serialized, and the parcel stores the type as its enum ordinal.
 */
package ctrip.android.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

import ctrip.geo.convert.AreaType;
import ctrip.geo.convert.ConvertResult;
import ctrip.geo.convert.GeoConvert;
import ctrip.geo.convert.GeoType;
import ctrip.geo.convert.GeoUtil;

import java.io.Serializable;

public class CtripMapLatLng implements Parcelable, Serializable {

    /**
     * 当前坐标类型
     */
    private GeoType coordinateType;

    /**
     * 纬度
     */
    private double latitude;

    /**
     * 经度
     */
    private double longitude;

    public GeoType getCoordinateType() {
        return coordinateType;
    }

    public void setCoordinateType(GeoType coordinateType) {
        this.coordinateType = coordinateType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * 返回BD09坐标；未知坐标类型按GCJ02处理，转换失败时返回原坐标
     */
    public LatLng convertBD02LatLng() {

        // The default is written back, so calling this getter-like method still changes
        // coordinateType.
        if (coordinateType == null || coordinateType == GeoType.UNKNOWN) {
            coordinateType = GeoType.GCJ02;
        }

        double lat = latitude;
        double lon = longitude;
        // BD09 input skips conversion entirely.
        if (coordinateType == GeoType.GCJ02 || coordinateType == GeoType.WGS84) {
            ConvertResult result = GeoConvert.convertByGeoPoint(lat, lon, coordinateType, GeoType.BD09);
            if (result != null && result.geoPoint != null) {
                lat = result.geoPoint.latitude;
                lon = result.geoPoint.longitude;
                return new LatLng(lat, lon);
            }
        }
        // Reached for BD09 input or a failed conversion, and gives the unchanged coordinates.
        return new LatLng(lat, lon);
    }

    /**
     * Converts in place to GCJ02. Only BD09 and WGS84 inputs are converted, and the type field
     * takes whatever type the converter reports.
     */
    public void convertGCJ02LatLng() {
        if (coordinateType == null || coordinateType == GeoType.UNKNOWN) {
            coordinateType = GeoType.GCJ02;
        }

        double lat = latitude;
        double lon = longitude;
        if (coordinateType == GeoType.BD09 || coordinateType == GeoType.WGS84) {
            ConvertResult result = GeoConvert.convertByGeoPoint(lat, lon, coordinateType, GeoType.GCJ02);
            if (result != null && result.geoPoint != null) {
                latitude = result.geoPoint.latitude;
                longitude = result.geoPoint.longitude;
                coordinateType = result.geoPoint.geoType;
            }
        }
    }

    /**
     * The target depends on region: points that GeoUtil classes as MAINLAND go to GCJ02 and all
     * others to WGS84. The area is judged from the coordinates as they stand before conversion.
     */
    public void convertWGS84LatLng() {
        if (coordinateType == null || coordinateType == GeoType.UNKNOWN) {
            coordinateType = GeoType.GCJ02;
        }

        AreaType areaType = GeoUtil.getAreaType(latitude, longitude);

        GeoType toGeoType;
        if (areaType == AreaType.MAINLAND) {
            toGeoType = GeoType.GCJ02;
        } else {
            toGeoType = GeoType.WGS84;
        }
        if (coordinateType != toGeoType) {
            ConvertResult result = GeoConvert.convertByGeoPoint(latitude, longitude, coordinateType, toGeoType);
            if (result != null && result.geoPoint != null) {
                latitude = result.geoPoint.latitude;
                longitude = result.geoPoint.longitude;
                coordinateType = result.geoPoint.geoType;
            }
        }
    }

    /**
     * Compares case-insensitively against each type's getName(). Null or unmatched strings give
     * UNKNOWN, since equalsIgnoreCase(null) returns false.
     */
    public static GeoType getMapTypeFromString(String geoTypeStr) {
        if (GeoType.BD09.getName().equalsIgnoreCase(geoTypeStr)) {
            return GeoType.BD09;
        } else if (GeoType.GCJ02.getName().equalsIgnoreCase(geoTypeStr)) {
            return GeoType.GCJ02;
        } else if (GeoType.WGS84.getName().equalsIgnoreCase(geoTypeStr)) {
            return GeoType.WGS84;
        } else {
            return GeoType.UNKNOWN;
        }
    }

    /**
     * Unlike the other converters, a null type becomes UNKNOWN rather than GCJ02 and is passed to
     * GeoConvert as the source. Only latitude and longitude are updated; coordinateType keeps its
     * previous value.
     */
    public void convetTypeLatLng(GeoType toType) {
        if (coordinateType == null) {
            coordinateType = GeoType.UNKNOWN;
        }

        if (toType != null && coordinateType != toType) {
            ConvertResult result = GeoConvert.convertByGeoPoint(latitude, longitude, coordinateType, toType);
            if (result != null && result.geoPoint != null) {
                latitude = result.geoPoint.latitude;
                longitude = result.geoPoint.longitude;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 marks a null type. The write order of type, latitude, longitude must match the reads
        // in the Parcel constructor.
        dest.writeInt(this.coordinateType == null ? -1 : this.coordinateType.ordinal());
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    public CtripMapLatLng() {
    }

    protected CtripMapLatLng(Parcel in) {
        int tmpCoordinateType = in.readInt();
        // The ordinal lookup ties the parcel to GeoType's constant order, so writer and reader
        // must share the same enum definition.
        this.coordinateType = tmpCoordinateType == -1 ? null : GeoType.values()[tmpCoordinateType];
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    public static final Parcelable.Creator<CtripMapLatLng> CREATOR = new Parcelable.Creator<CtripMapLatLng>() {
        @Override
        public CtripMapLatLng createFromParcel(Parcel source) {
            return new CtripMapLatLng(source);
        }

        @Override
        public CtripMapLatLng[] newArray(int size) {
            return new CtripMapLatLng[size];
        }
    };
}
