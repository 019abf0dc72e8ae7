/*
 * Template for one HTTP exchange of a download call. Subclasses build the request and decode the
 * response, while execute runs the shared loop of Wi-Fi check, request and retry. Settings are
 * copied from the call's download config once, in the constructor. Each attempt rebuilds the
 * request, each retry and the final failure are logged as metrics, and the exception RetryPolicy
 * rethrows ends the task.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.http.HttpResponse;
import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.LogUtil;

import java.util.Map;

abstract class BaseHttpTask {

  final String mUrl;
  final boolean mIsWifiOnly;
  private final HttpAdapter mHttpAdapter;
  final DefaultDownloadCall mDownloadCall;
  private final RetryPolicy mRetryPolicy;

  /**
   * 这里会将download里面存的属性都转换到HttpTask里面
   *
   * @param call 当前下载
   */
  BaseHttpTask(DefaultDownloadCall call) {
    mDownloadCall = call;
    mHttpAdapter = call.getDownloadConfig().getHttpAdapter();
    mIsWifiOnly = call.getDownloadConfig().isWifiOnly();
    mUrl = call.getDownloadConfig().getUrl();
    mRetryPolicy = new RetryPolicy();
  }

  /**
   * 执行子类的请求
   * </p>
   * 调用子类实际执行方法
   *
   * @throws HttpException 包含一些状态码以及异常信息
   */
  void execute() throws HttpException {
    // Renames the worker thread to the task name for logging and restores the old name in the
    // finally block, even when an exception escapes.
    String oldName = Thread.currentThread().getName();
    Thread.currentThread().setName(name());
    LogUtil.d(name(), String.format("thread %s start run", name()));
    try {

      while (true) {
        // Generated inside the loop, so every retry asks the subclass for a new request rather
        // than resending the old object.
        HttpRequest httpRequest = generateRequest(); //1生成请求体，由子类实现，获取数据
        try {
          // A Wi-Fi-only task without Wi-Fi fails with code 8, and that failure goes through the
          // same retry path as a network error.
          if (!isReadyToPerformRequest(mIsWifiOnly)) {
            throw new HttpException(8, "wifi not connect");
          }
          HttpResponse httpResponse = mHttpAdapter.performRequest(httpRequest);
          decodeResponse(httpResponse);//2解析响应，由子类实现
          // Success leaves the loop. A failure leaves it only when RetryPolicy rethrows.
          return;
        } catch (HttpException httpException) {
          try {
            // A normal return from RetryPolicy means try again, and a throw means give up. The
            // policy lives in this task, so its state spans all loop iterations.
            mRetryPolicy.retry(httpException); //3如果网络请求失败一定次数重试
            Map<String, String> actionLogExtraMap = Utils.getActionLogExtraMap(mIsWifiOnly,
                    mUrl);
            //请求重试，打点记录
            LogUtil.logMetrics("c_thread_new_download_retry", 1.0, actionLogExtraMap);
          } catch (HttpException retryException) {
            Map<String, String> actionLogExtraMap = Utils.getActionLogExtraMap(mIsWifiOnly,
                    mUrl);
            //请求最终失败，打点记录后抛出
            LogUtil.logMetrics("c_thread_new_download_exception", 1.0, actionLogExtraMap);
            throw retryException;
          }
        }
      }
    } finally {
      Thread.currentThread().setName(oldName);
    }
  }

  /**
   * 前置条件校验，目前只检查wifi下载
   *
   * @param isWifiOnly isWifiOnly
   */
  private static boolean isReadyToPerformRequest(boolean isWifiOnly) {
    // Passes when the task is not Wi-Fi-only, or when Wi-Fi is connected.
    return !isWifiOnly || Utils.isWifiConnect(FileDownloader.getContext());
  }

  abstract String name();

  abstract HttpRequest generateRequest();

  abstract void decodeResponse(HttpResponse httpResponse) throws HttpException;

}
