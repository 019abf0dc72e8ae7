/*
 * Holds an Apache HttpClient together with one HttpRequestBase so the pair can be passed around as
 * a single value.
 */
package ctrip.android.view.h5.plugin;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Http client
 */
class H5HTTPClient {

    public HttpRequestBase httpRequest;
    public HttpClient httpClient;

    public H5HTTPClient(HttpRequestBase _httpRequest, HttpClient _httpClient)
    {
        this.httpRequest = _httpRequest;
        this.httpClient = _httpClient;
    }


}
