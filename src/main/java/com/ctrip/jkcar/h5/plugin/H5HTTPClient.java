/*
 * Pairs an Apache HttpClient request with the client that executes it, so the two are kept and
 * passed around as one object through public, mutable fields.
 */
package com.ctrip.jkcar.h5.plugin;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * 保存一个请求对象及其对应的HttpClient
 * */
class H5HTTPClient {
    public HttpRequestBase httpRequest;
    public HttpClient httpClient;

    public H5HTTPClient(HttpRequestBase _httpRequest, HttpClient _httpClient) {
        httpRequest = _httpRequest;
        httpClient = _httpClient;
    }

}
