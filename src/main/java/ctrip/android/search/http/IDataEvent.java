/*
 * Callback that receives the proxy's status code (0, -1 or 1) and the response.
 */
package ctrip.android.search.http;

public interface IDataEvent<T> {
  void onProcessFinish(int result, T obj);
}
