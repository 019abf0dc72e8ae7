/*
 * Performs the mock server GET over HttpURLConnection and reports the result synchronously on the
 * calling thread. A 200 reply passes its body as SUCCESS. Any other code, a malformed URL or an
 * I/O error passes FAIL, and the finally block disconnects the connection in every case.
 */
package ctrip.android.pay.sender.Baffle;

import ctrip.android.pay.view.utils.PayFileLogUtil;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class CtripPayHttpUrlConnection extends CtripPayHttpClient {

    @Override
    public void startHttpGetJob() {
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            URL realUrl = new URL(url);
            httpURLConnection = (HttpURLConnection) realUrl.openConnection();
            httpURLConnection.setDoInput(true);

            // timeout is applied as the connect timeout in milliseconds; both callers in this
            // package pass 5000.
            httpURLConnection.setConnectTimeout(timeout);
            httpURLConnection.setRequestMethod("GET");
            // getResponseCode sends the request and blocks until the status line arrives or an
            // IOException ends the call.
            int responseCode = httpURLConnection.getResponseCode();
            if(responseCode==200){
                inputStream = httpURLConnection.getInputStream();
                // The body is decoded with the platform default charset, and the stream is closed
                // only after the listener has returned.
                this.httpResultListener.onResult(SUCCESS, new String(readInputStream(inputStream)));
                inputStream.close();
            }else{
                //没得到正常请求，将失败消息回传
                PayFileLogUtil.writePaymentLog("CtripPayHttpUrlConnection 挡板连接失败");
                // getErrorStream may return null when there is no error body; an empty body is
                // passed then.
                inputStream = httpURLConnection.getErrorStream();
                this.httpResultListener.onResult(FAIL, inputStream == null ? "" : new String(readInputStream(inputStream)));
                if (inputStream != null) inputStream.close();
            }
        } catch (MalformedURLException e) {
            // Exceptions are logged and passed to the listener as FAIL.
            LogUtil.d("Wrong url", e);
            this.httpResultListener.onResult(FAIL, "");
        } catch (IOException e) {
            LogUtil.d("IO exception", e);
            this.httpResultListener.onResult(FAIL, "");
        } finally {
            disconnect(httpURLConnection);
        }
    }

    @Override
    public void startHttpPostJob() {
        // 暂未实现
    }

    /**
     * Null-safe, so the finally block can call it even when opening the connection failed.
     */
    public static void disconnect(HttpURLConnection httpURLConnection) {
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
    }
}
