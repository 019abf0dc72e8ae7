/*
 * Reports a bind-card outcome to Mini pay callers as one of three result codes: 0 for success, 1
 * for failure, 2 when no supported card exists.
 */
package ctrip.android.pay.view.sdk.fastpay;

/**
 * 用于Mini支付回调
 */
public interface OnFastPayCallBack {

    /**
     * Mini支付结果回调码
     */
    public static final int RESULT_CODE_SUCCESS = 0;//成功
    public static final int RESULT_CODE_FAIL = 1;//失败
    public static final int RESULT_CODE_NOT_BIND_CARD = 2;//当前无支持的卡


    void onGetBindCardResult(int resultCode);

}
