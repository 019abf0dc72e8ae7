/*
 * Forwards a label unchanged to CtripActionLogUtil.logCode.
 */
package ctrip.android.pay.view;

import ctrip.business.ubt.CtripActionLogUtil;

public class PayReflectionUtil {
    public static void logCode(String label){
        CtripActionLogUtil.logCode(label);
    }
}
