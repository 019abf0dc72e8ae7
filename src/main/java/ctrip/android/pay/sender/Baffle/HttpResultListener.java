package ctrip.android.pay.sender.Baffle;

/**
 * 异步请求，结果监听器
 *
 *
 */
public interface HttpResultListener {
    /**
     *
     * @param responseStatus 参考CtripPayHttpClient状态值
     * @param result String格式，结果
     */
    void onResult(int responseStatus, String result);
}
