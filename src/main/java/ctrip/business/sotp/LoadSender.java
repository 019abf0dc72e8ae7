package ctrip.business.sotp;

import android.content.Context;
import android.util.DisplayMetrics;

import ctrip.foundation.FoundationContextHolder;

import java.util.Calendar;

/**
 * Start-up helpers of the SOTP layer: the screen density class sent to services and the time the
 * login ticket was obtained.
 */
public class LoadSender {

    private static volatile LoadSender instance;

    private static Calendar localTicketTime;

    private LoadSender() {
    }

    public static LoadSender getInstance() {
        if (instance == null) {
            synchronized (LoadSender.class) {
                if (instance == null) {
                    instance = new LoadSender();
                }
            }
        }
        return instance;
    }

    /**
     * The screen density class: 1 up to mdpi (160), 2 up to hdpi (240), 3 up to xhdpi (320), 4 up
     * to xxhdpi (480), 5 above; 0 when there is no context.
     */
    public static int getDisplayMetricRela() {
        Context context = FoundationContextHolder.context;
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int dpi = dm.densityDpi;
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return 1;
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return 2;
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return 3;
        } else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return 4;
        }
        return 5;
    }

    /**
     * Null clears it (on logout).
     */
    public static synchronized void setLocalTicketTime(Calendar calendar) {
        localTicketTime = calendar;
    }
}
