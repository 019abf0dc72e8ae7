/*
 * Declares one callback taking an int source type and returning boolean.
 */
package ctrip.android.pay.view.component;

/**
 * lburl地址处理异常回调放大
 */

public interface IProcessPayFail {

    boolean startPayFailProcssWithErrorCode(int fromType);
}
