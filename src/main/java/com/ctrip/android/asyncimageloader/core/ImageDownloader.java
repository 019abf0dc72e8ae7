package com.ctrip.android.asyncimageloader.core;

import android.content.Context;

import com.ctrip.android.asyncimageloader.core.listener.CtripUrlFilter;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads images with the configured user agent, upgrading the app's own http addresses to https
 * in https mode. With the new-download switch on, images come through okhttp.
 */
class ImageDownloader extends BaseImageDownloader {
    private final boolean httpsMode;
    private final String userAgent;
    private final CtripUrlFilter urlFilter;
    private OkHttpClient okHttpClient;

    ImageDownloader(Context context, boolean httpsMode, String userAgent, CtripUrlFilter urlFilter) {
        super(context);
        this.httpsMode = httpsMode;
        this.userAgent = userAgent;
        this.urlFilter = urlFilter;
    }

    String transUrl(String url) {
        if (httpsMode && url != null && url.startsWith("http://") && urlFilter != null && urlFilter.isCtripUrl(url)) {
            return "https://" + url.substring("http://".length());
        }
        return url;
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        String url = transUrl(imageUri);
        if (ImageLoader.getInstance().isDownloadNew()) {
            synchronized (this) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient();
                }
            }
            Request.Builder request = new Request.Builder().url(url);
            if (userAgent != null) {
                request.header("User-Agent", userAgent);
            }
            Response response = okHttpClient.newCall(request.build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Image request failed with response code " + response.code());
            }
            return response.body().byteStream();
        }
        return super.getStreamFromNetwork(url, extra);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection connection = super.createConnection(url, extra);
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        return connection;
    }
}
