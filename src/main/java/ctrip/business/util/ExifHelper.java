package ctrip.business.util;

import android.media.ExifInterface;

import java.io.IOException;
import java.util.Locale;

import ctrip.foundation.util.LogUtil;

/**
 * Writes the GPS position into a JPEG's EXIF data.
 */
public class ExifHelper {

    public static void saveLatLngIntoExif(String imagePath, double latitude, double longitude) {
        if (imagePath == null) {
            return;
        }
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toRational(latitude));
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude >= 0 ? "N" : "S");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toRational(longitude));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude >= 0 ? "E" : "W");
            exif.saveAttributes();
        } catch (IOException e) {
            LogUtil.e("ExifHelper", "saveLatLngIntoExif", e);
        }
    }

    /** Degrees as "d/1,m/1,s/1000". */
    private static String toRational(double value) {
        value = Math.abs(value);
        int degrees = (int) value;
        value = (value - degrees) * 60;
        int minutes = (int) value;
        int seconds = (int) Math.round((value - minutes) * 60 * 1000);
        return String.format(Locale.US, "%d/1,%d/1,%d/1000", degrees, minutes, seconds);
    }
}
