package ctrip.business.sotp;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;

import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.http.HttpConfig;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.LogUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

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

    /**
     * Asks the app's server for its time (the Date header of its answer) and sets CtripTime from
     * it; the handler gets an empty message when the time is set. The token names the request.
     */
    public SenderResultModel getServerTime(final Handler handler) {
        SenderResultModel result = new SenderResultModel();
        String url = HttpConfig.getHttpConfig().baseUrlFactory.getBaseUrl("/", false);
        result.setToken(CtripHTTPClientV2.getInstance().asyncGet(url, null, new CtripHTTPCallbackV2() {
            @Override
            public void onFailure(CtripHttpFailure failure) {
                LogUtil.d("LoadSender", "server time not fetched");
            }

            @Override
            public void onResponse(CtripHttpResponse response) {
                Date date = response.getResponse().headers().getDate("Date");
                if (date != null) {
                    CtripTime.initServerTime(date.getTime());
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }));
        return result;
    }

    /** Sends the device's model, system version and density class to the app's server. */
    public static void sendDeviceExtInfoByHttpPipe() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("model", Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("density", getDisplayMetricRela());
        String url = HttpConfig.getHttpConfig().baseUrlFactory.getBaseUrl("/", false);
        CtripHTTPClientV2.getInstance().asyncPost(url, params, new CtripHTTPCallbackV2() {
            @Override
            public void onFailure(CtripHttpFailure failure) {
                LogUtil.d("LoadSender", "device info not sent");
            }

            @Override
            public void onResponse(CtripHttpResponse response) {
            }
        }, 15000, null);
    }
}
