package ctrip.android.http;

/**
 * Holds the factories that the HTTP clients read: base address, headers, logging and the request
 * interceptor.
 */
public class HttpConfig {

    private static HttpConfig httpConfig = new HttpConfig();

    public IBaseUrlFactory baseUrlFactory;
    public IHttpHeaderFactory httpHeaderFactory;
    public ILoggerFactory loggerFactory;
    public IHttpRequestInterceptor requestInterceptor;
    public okhttp3.Interceptor networkInterceptor;
    private boolean showLog;

    public static HttpConfig getHttpConfig() {
        return httpConfig;
    }

    public static void init(IBaseUrlFactory baseUrlFactory, IHttpHeaderFactory httpHeaderFactory,
                            ILoggerFactory loggerFactory, boolean showLog) {
        init(baseUrlFactory, httpHeaderFactory, loggerFactory, null, showLog, null);
    }

    public static void init(IBaseUrlFactory baseUrlFactory, IHttpHeaderFactory httpHeaderFactory,
                            ILoggerFactory loggerFactory, IHttpRequestInterceptor requestInterceptor,
                            boolean showLog, okhttp3.Interceptor networkInterceptor) {
        HttpConfig config = new HttpConfig();
        config.baseUrlFactory = baseUrlFactory;
        config.httpHeaderFactory = httpHeaderFactory;
        config.loggerFactory = loggerFactory;
        config.requestInterceptor = requestInterceptor;
        config.showLog = showLog;
        config.networkInterceptor = networkInterceptor;
        httpConfig = config;
    }

    public boolean canShowLog() {
        return showLog;
    }
}
