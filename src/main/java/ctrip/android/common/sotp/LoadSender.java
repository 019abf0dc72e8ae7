package ctrip.android.common.sotp;

import java.util.Calendar;

/**
 * 即ctrip.business.sotp.LoadSender（登录票据的本地时间等启动时的SOTP辅助）
 */
public class LoadSender {

    public static void setLocalTicketTime(Calendar calendar) {
        ctrip.business.sotp.LoadSender.setLocalTicketTime(calendar);
    }
}
