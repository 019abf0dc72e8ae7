package ctrip.android.http;

import com.squareup.okhttp.Callback;

/**
 * 请求回调
 */
public interface CtripHTTPCallback extends Callback {

}
