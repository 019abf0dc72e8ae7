/*
 * Uploads one cached crash file: it reads the file as text, posts it asynchronously to the given
 * URL with a 10-second timeout, and deletes the file only when the response is successful, leaving
 * it for a later round otherwise.
 */
package ctrip.android.crash;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CrashUploadRunnable implements Runnable {

    private static final int DEFAULT_TIMEOUT = 10000;

    private File mFile;
    private String mUrl;

    public CrashUploadRunnable(File file, String url) {
        mFile = file;
        mUrl = url;
    }

    @Override
    public void run() {
        CtripHTTPClient serviceClient = CtripHTTPClient.getNewClient();
        String result = "";
        try {
            InputStream is = new FileInputStream(mFile);
            // If reading fails, result stays empty and that empty body is still posted.
            result = CrashUtils.streamToString(is);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("crash file not found");
        }
        serviceClient.asyncPostWithTimeout(mUrl, result, new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    mFile.delete();
                }
            }
        }, DEFAULT_TIMEOUT);
    }
}
