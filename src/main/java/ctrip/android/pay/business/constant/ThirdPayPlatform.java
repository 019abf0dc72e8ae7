/*
 * Holds the integer code for third-party payment platforms; WeChat is 1.
 */
package ctrip.android.pay.business.constant;

import android.support.annotation.Keep;

/**
 * 第三方支付类型
 */
@Keep
public final class ThirdPayPlatform {

    public static final int WECHAT = 1;

}
