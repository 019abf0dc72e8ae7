package ctrip.android.pay.view.qrcode;

/**
 * 网络状态回调
 */
public interface INetWorkStatusCallBack {

    /**
     * 回调网络状态
     */
    void onStatusCallBack(boolean isOK);
}
