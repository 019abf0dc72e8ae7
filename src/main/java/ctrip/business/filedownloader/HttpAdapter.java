/*
 * Transport interface that turns an HttpRequest into an HttpResponse and reports failures as
 * HttpException. HUrlAdapter and OkHttpAdapter implement it.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.http.HttpResponse;

public interface HttpAdapter {

    HttpResponse performRequest(HttpRequest request) throws HttpException;

}
