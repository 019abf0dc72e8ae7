/*
 * Bridges JavaScript calls from a web view to native network requests and answers each one through
 * callBackToH5, tagged with the caller's sequenceId. sendH5PipeRequest gets a sender result either
 * from PlatformPiplineRequestSender (pipeType 1) or from a Bus call. It hands that result to the
 * server manager and, on success, returns the fields the sender stored in an H5PipeCachebean.
 * sendHTTPPipeRequest runs sendHTTPRequest on a worker thread; that method builds a GET or POST
 * with the Apache client, tracks the request and its client in the static inRequestDict so
 * abortHTTPRequest or clear can stop it, and reads the possibly gzipped body as UTF-8. One static
 * cookieStore is shared by all instances: every request is sent with it, and it is replaced by the
 * client's store after each execute.
 */
package com.ctrip.jkcar.h5.plugin;

import ctrip.android.view.h5.plugin.H5URLCommand;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.ctrip.jkcar.h5.fragment.H5Fragment;
import ctrip.android.view.h5.plugin.H5PipeCachebean;
import ctrip.android.view.h5.plugin.pipline.PlatformPiplineRequestSender;
import com.ctrip.jkcar.h5.view.H5WebView;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.bus.Bus;
import ctrip.business.market.CtripMarketManager;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.TaskController;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5 管道逻辑插件
 */
public class H5PipePlugin extends H5Plugin {

    /**
     * Requests in flight, keyed by sequenceId. The map is static, so it is shared by every plugin
     * instance. It is created lazily by sendHTTPPipeRequest, and an entry is removed when its
     * request finishes or is aborted.
     */
    private static ConcurrentHashMap<String, H5HTTPClient> inRequestDict;
    /**
     * Cookies shared by all HTTP pipe requests. It is null until the first execute completes;
     * after that it holds the cookie store of the client that executed most recently.
     */
    public static CookieStore cookieStore;
    public static String TAG = "Pipe_a";

    public H5PipePlugin() {
        super();
    }

    public H5PipePlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    public H5PipePlugin(H5WebView webview) {
        super(webview);
    }

    @Override
    public void clear() {
        super.clear();
        if (inRequestDict != null && inRequestDict.size() > 0) {
            for (Iterator<Map.Entry<String, H5HTTPClient>> iter = inRequestDict.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry<String, H5HTTPClient> entry = iter.next();
                H5HTTPClient client = entry.getValue();
                if (client != null) {
                    abortConnection(client.httpRequest, client.httpClient);
                }
            }
        }
    }

    //=============h5通信的入口方法======================
    @JavascriptInterface
    public void sendH5PipeRequest(final String commandString) {
        writeLog(commandString);
        final H5URLCommand cmd = new H5URLCommand(commandString);
        JSONObject args = cmd.getArgumentsDict();
        // Without an arguments object the call does nothing, and the page gets no callback.
        if (args != null) {
            final String sequenceId = args.optString("sequenceId", "");
            String serviceCode = args.optString("serviceCode", "");
            String header = args.optString("header", "");
            String data = args.optString("data", "");
            // pipeType defaults to 0. Only 1 selects the platform pipeline sender; every other
            // value goes through the Bus call, with pipeType passed along.
            int pipeType = args.optInt("pipeType", 0);
            // The success callback reads its result fields from this same bean, so whatever the
            // sender stores here is what reaches the page.
            final H5PipeCachebean cacheBean = new H5PipeCachebean();
            SenderResultModel resultModel = null;
            if (pipeType == 1) {
                resultModel = PlatformPiplineRequestSender.getInstance().sendGetPlatformPiplineResponse(cacheBean, serviceCode, header, data);
            } else {
                final String clsName = "payment/sendSOTPPipeRequest";
                // The Bus call gets the same bean and arguments plus pipeType, and the object it
                // returns is converted to SenderResultModel.
                final Object clsObj = Bus.callData(null, clsName, cacheBean, serviceCode, pipeType, header, data);
                resultModel = ProxyUtil.transObjectToT(clsObj, SenderResultModel.class);
            }
            CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel);
            // The flags turn off jump-first, cancelling, the error display and the cover, so the
            // page learns of a failure only through bussinessFail.
            sendModelBuilder.setJumpFirst(false).setbIsCancleable(false).setbIsShowErrorInfo(false).setbShowCover(false);
            CtripBussinessExchangeModel bussinessExchangeModelmodel = sendModelBuilder.create();
            bussinessExchangeModelmodel.addServerInterface(new BaseServerInterface() {

                @Override
                public void bussinessStar(SenderResultModel senderResultModel) {
                }

                @Override
                public void bussinessSuccess(String serverToken, ResponseModel responseModel, boolean isCacheData) {
                    try {
                        JSONObject outObj = new JSONObject();
                        outObj.put("sequenceId", sequenceId);
                        outObj.put("resultMessage", cacheBean.resultMessage);
                        outObj.put("resultHead", cacheBean.resultHead);
                        outObj.put("result", cacheBean.result);
                        outObj.put("resultBody", cacheBean.resultBody);
                        H5PipePlugin.this.callBackToH5(cmd.getCallbackTagName(), outObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void bussinessFail(String serverToken, ResponseModel responseModel, boolean isCacheData) {
                    try {
                        JSONObject outObj = new JSONObject();
                        outObj.put("sequenceId", sequenceId);
                        outObj.put("errorInformation", responseModel.getErrorInfo());
                        H5PipePlugin.this.callBackToH5(cmd.getCallbackTagName(), outObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void bussinessCancel(String serverToken, ResponseModel responseModel) {
                }

            });
            // Starts the exchange bound to h5Fragment; the interface above answers asynchronously
            // once the exchange completes.
            CtripServerManager.getTargetNow(bussinessExchangeModelmodel, h5Fragment, null);
        }
    }

    @JavascriptInterface
    public void abortHTTPRequest(final String commandString) {
        writeLog(commandString);
        final H5URLCommand cmd = new H5URLCommand(commandString);
        JSONObject argsDict = cmd.getArgumentsDict();
        if (argsDict != null) {
            String sequenceId = argsDict.optString("sequenceId", "");
            H5HTTPClient client = inRequestDict != null ? inRequestDict.get(sequenceId) : null;
            //终止连接
            if (client != null) {
                this.abortConnection(client.httpRequest, client.httpClient);
                // Removing the entry here means a repeated abort for the same id finds nothing and
                // sends only the plain answer.
                inRequestDict.remove(sequenceId);
            }
            JSONObject retObj = null;
            try {
                retObj = new JSONObject();
                retObj.put("sequenceId", sequenceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBackToH5(cmd.getCallbackTagName(), retObj);
        }
    }

    @JavascriptInterface
    public void sendHTTPPipeRequest(final String commandString) {
        writeLog(commandString);
        final H5URLCommand cmd = new H5URLCommand(commandString);
        JSONObject argsDict = cmd.getArgumentsDict();
        if (argsDict != null) {
            final String baseURLString = argsDict.optString("baseURL", "");
            final String path = argsDict.optString("path", "");
            final String method = argsDict.optString("method", "");
            final String header = argsDict.optString("header", "");
            final String parameters = argsDict.optString("parameters", "");
            final String sequenceId = argsDict.optString("sequenceId", "");
            // The map is created here, before the worker starts, so the put and remove calls
            // inside sendHTTPRequest find it.
            if (inRequestDict == null) {
                inRequestDict = new ConcurrentHashMap<String, H5HTTPClient>();
            }
            // The network I/O runs off the JavaScript bridge thread, and the callback is sent from
            // the worker thread.
            Runnable runnable = new Runnable() {

                @Override
                public void run() {

                    HashMap<String, String> retMap = H5PipePlugin.sendHTTPRequest(baseURLString, path, method, header, parameters, sequenceId);
                    // A null result means the method was neither GET nor POST (compared ignoring
                    // case), or the GET URL was rejected. The page then sees errorInfo "invalid
                    // request".
                    if (retMap == null) {
                        retMap = new HashMap<String, String>();
                        retMap.put(kErrorReasonStringKey, "invalid request");
                    }
                    if (retMap != null) {
                        String responseString = retMap.get(kResponseStringKey);
                        String errorReasonString = retMap.get(kErrorReasonStringKey);

                        JSONObject outObj = new JSONObject();
                        try {
                            outObj.put("sequenceId", sequenceId);
                            outObj.put("responseString", responseString);
                            JSONObject cookieObject = new JSONObject();
                            if (H5PipePlugin.cookieStore != null) {
                                String host = Uri.parse(baseURLString).getHost();
                                List<Cookie> cookieList = H5PipePlugin.cookieStore.getCookies();
                                if (cookieList != null) {
                                    for (int i = 0; i < cookieList.size(); i++) {
                                        Cookie cookie = cookieList.get(i);
                                        String name = cookie.getName();
                                        String value = cookie.getValue();
                                        if (!StringUtil.emptyOrNull(name) && cookieMatchesHost(cookie, host)) {
                                            cookieObject.put(name, value);
                                        }
                                    }
                                }
                            }
                            outObj.put("responseCookie", cookieObject);
                            outObj.put("errorInfo", errorReasonString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Being in the finally block, the callback is sent and the entry
                            // removed even when building the JSON throws, so the page still gets
                            // an answer, possibly with fewer fields.
                            H5PipePlugin.this.callBackToH5(cmd.getCallbackTagName(), outObj);
                            H5PipePlugin.inRequestDict.remove(sequenceId);
                        }
                    }
                }
            };
            TaskController.get().executeRunnableOnThread(runnable);
        }
    }

    //==================HTTP POST &GET 请求===========================================
    public static DefaultHttpClient getDefaultHttpClient() {
        DefaultHttpClient httpclient = null;
        try {
            KeyStore social = KeyStore.getInstance(KeyStore.getDefaultType());
            social.load(null, null);
            SSLSocketFactory sf;
            if (CtripMarketManager.isGoogleChannel())
                sf = new SSLSocketFactory(social);
            else
                sf = (SSLSocketFactory) new SSLSocketFactoryEx(social);

            // Host names are checked with the library's browser-compatible verifier.
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager connManager = new ThreadSafeClientConnManager(params, registry);

            httpclient = new DefaultHttpClient(connManager, params);
            httpclient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
            httpclient.getParams().setParameter("http.useragent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1)");
            httpclient.getParams().setParameter("http.protocol.expect-continue", Boolean.FALSE);
            String CHARSET = "utf-8";
            httpclient.getParams().setParameter("http.protocol.content-charset", CHARSET);
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 15000);
        } catch (Exception e) {
            httpclient = new DefaultHttpClient();// 出错后置为普通客户端
        }
        return httpclient;
    }

    /**
     * The request is aborted and the client's connection manager shut down on a worker thread, so
     * callers such as the JavaScript bridge or a finally block don't wait on them. Each
     * sendHTTPRequest call builds its own client, so the shutdown ends only that request's
     * connections.
     */
    private static void abortConnection(final HttpRequestBase request, final HttpClient httpclient) {
        if (request != null || httpclient != null) {
            Runnable abortTask = new Runnable() {

                @Override
                public void run() {

                    if (request != null) {
                        request.abort();
                    }
                    if (httpclient != null) {
                        httpclient.getConnectionManager().shutdown();
                    }

                }
            };
            TaskController.get().executeRunnableOnThread(abortTask);
        }
    }


    /**
     * Keys of the map returned by sendHTTPRequest; the worker reads both, and either one may be
     * absent.
     */
    private static final String kResponseStringKey = "kResponseStringKey";
    private static final String kErrorReasonStringKey = "kErrorReasonStringKey";

    /**
     * Turns an array of "key=value" strings into form pairs, splitting at the first '=', so
     * "q=a=b" gives key q and value a=b. Entries without '=' are skipped. Returns null for a null
     * or empty array; on a read error it returns the pairs parsed before the failure.
     */
    private static List<NameValuePair> getParamsList(JSONArray jsonArr) {

        List<NameValuePair> list = null;
        if (jsonArr != null && jsonArr.length() != 0) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            try {
                for (int i = 0; i < jsonArr.length(); i++) {
                    String param = jsonArr.getString(i);
                    int eqIndex = param.indexOf("=");
                    if (eqIndex >= 0) {
                        String key = param.substring(0, eqIndex);
                        String value = param.substring(eqIndex + 1);
                        params.add(new BasicNameValuePair(key, value));
                    }
                }
                return params;
            } catch (JSONException e) {
                // keep the parameters parsed before the failure
                list = params;
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Joins the first two bytes big-endian and expects at least two elements. For the gzip magic
     * bytes, 0x1f << 8 = 0x1f00 and 0x8b & 0xff = 0x8b, which gives 0x1f8b. The mask keeps 0x8b
     * from sign-extending to a negative int.
     */
    private static int getShort(byte[] data) {
        return (data[0] << 8 | data[1] & 0xff);
    }

    /**
     * Matches a cookie domain to a host, ignoring case. A leading dot on the domain is dropped;
     * then the host must equal the domain or end with a dot plus the domain. So a.example.com
     * matches example.com, but badexample.com does not. A null host, as from an unparseable
     * baseURL, or a null domain never matches.
     */
    private static boolean cookieMatchesHost(Cookie cookie, String host) {
        String domain = cookie.getDomain();
        if (host == null || domain == null) {
            return false;
        }
        host = host.toLowerCase();
        domain = domain.toLowerCase();
        if (domain.startsWith(".")) {
            domain = domain.substring(1);
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Reads the whole body as UTF-8 text and decompresses it when it starts with the gzip magic
     * number, whatever the Content-Encoding header says. Returns null when reading fails.
     */
    private static String getJsonStringFromGZIP(HttpResponse response) {
        String jsonString = null;
        BufferedInputStream bis = null;
        InputStreamReader reader = null;
        try {
            InputStream is = response.getEntity().getContent();
            bis = new BufferedInputStream(is);
            // mark(2) lets reset push the two peeked bytes back, so both the gzip stream and the
            // plain stream start from the first byte.
            bis.mark(2);
            // 取前两个字节
            byte[] header = new byte[2];
            int result = bis.read(header);
            // reset输入流到开始位置
            bis.reset();
            // 判断是否是GZIP格式
            int headerData = getShort(header);
            // With an empty or one-byte body the unread header bytes stay zero, so the check fails
            // and the plain stream is used.
            if (result != -1 && headerData == 0x1f8b) {
                is = new GZIPInputStream(bis);
            } else {
                is = bis;
            }
            reader = new InputStreamReader(is, "utf-8");
            // The text is read 100 characters at a time until read returns -1.
            char[] data = new char[100];
            int readSize;
            StringBuffer sb = new StringBuffer();
            while ((readSize = reader.read(data)) > 0) {
                sb.append(data, 0, readSize);
            }
            jsonString = sb.toString();
            bis.close();
            reader.close();
        } catch (Exception e) {
            // On an error both streams are closed quietly and null is returned, so any text
            // already read is dropped.
            try {
                if (bis != null) {
                    bis.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ine) {
                ine.printStackTrace();
            }
        }
        return jsonString;
    }

    /**
     * Performs one blocking request. Returns a map holding the body under kResponseStringKey
     * and/or an error under kErrorReasonStringKey, or null when no request could be built.
     * Unparseable parameters or header JSON is logged and ignored, so the request goes out without
     * it.
     */
    public static HashMap<String, String> sendHTTPRequest(String baseUrl, String path, String method, String header, String parameters, String sequenceId) {
        JSONArray jsonArr = null;
        JSONObject headerJson = null;
        try {
            if (!StringUtil.emptyOrNull(parameters)) {
                jsonArr = new JSONArray(parameters);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (!StringUtil.emptyOrNull(header)) {
                headerJson = new JSONObject(header);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DefaultHttpClient httpclient = getDefaultHttpClient();
        //设置Cookie
        if (H5PipePlugin.cookieStore != null) {
            LogUtil.e("HTTP管道，Request设置cookie");
            httpclient.setCookieStore(H5PipePlugin.cookieStore);
        }
        HttpUriRequest request = null;
        // GET and POST are matched ignoring case; any other method leaves request null, and the
        // method returns null below.
        if (method.equalsIgnoreCase("GET")) {
            String url = baseUrl + path;
            if (jsonArr != null && jsonArr.length() > 0) {
                url += "?";
                try {
                    for (int i = 0; i < jsonArr.length(); i++) {
                        String param = jsonArr.getString(i);
                        url += (param + "&");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (url.endsWith("&")) {
                    url = url.substring(0, url.length() - 1);
                }
            }
            try {
                // HttpGet throws on an invalid URL, and that is turned into a null request.
                request = new HttpGet(url);
            } catch (Exception e) {
                e.printStackTrace();
                request = null;
            }
        } else if (method.equalsIgnoreCase("POST")) {
            // POST parameters become a UTF-8 form body built by getParamsList. With no parameters
            // no body is set.
            request = new HttpPost(baseUrl + path);
            if (jsonArr != null && jsonArr.length() > 0) {
                UrlEncodedFormEntity formEntity = null;
                try {
                    formEntity = new UrlEncodedFormEntity(getParamsList(jsonArr), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ((HttpPost) request).setEntity(formEntity);
            }
        }
        if (request == null) {
            return null;
        }
        // Only requests with a non-empty sequenceId are tracked, so only those can be aborted from
        // the page.
        if (!StringUtil.emptyOrNull(sequenceId)) {
            H5HTTPClient client = new H5HTTPClient((HttpRequestBase) request, httpclient);
            inRequestDict.put(sequenceId, client);
        }
        if (headerJson != null) {
            // Each header value is read as a string and replaces any earlier header of the same
            // name on this request.
            for (Iterator<String> it = headerJson.keys(); it.hasNext(); ) {
                String key = it.next();
                String value = headerJson.optString(key, "");
                // User-Agent goes to the client parameters instead of a request header
                if (key.equalsIgnoreCase("User-Agent")) {
                    httpclient.getParams().setParameter("http.useragent", value);
                } else {
                    request.setHeader(key, value);
                }
            }
        }
        String responseString = null;
        String errorReason = null;
        try {
            // Blocks until the response headers arrive, or until an abort from another thread
            // makes it throw; that exception becomes the error reason.
            HttpResponse response = httpclient.execute(request);
            //获取Response中的cookie并存储在静态变量中
            CookieStore respCookieStore = httpclient.getCookieStore();
            if (respCookieStore != null) {
                H5PipePlugin.cookieStore = respCookieStore;
                LogUtil.e("HTTP管道，Response存储cookie");
            }
            responseString = getJsonStringFromGZIP(response);
            // A null body after a successful execute means the read failed, and this is reported
            // as the error reason.
            if (responseString == null) {
                errorReason = "response body read failed";
            }
        } catch (ClientProtocolException e) {
            // The error text comes from the exception's localized message. If that message is
            // null, the map may hold neither key.
            errorReason = e.getLocalizedMessage();
        } catch (Exception e) {
            errorReason = e.getLocalizedMessage();
        } finally {
            // Whatever the outcome, the finally block shuts down this client and untracks the id.
            // The body has already been read into a string by then.
            abortConnection((HttpRequestBase) request, httpclient);
            inRequestDict.remove(sequenceId);
        }
        HashMap<String, String> retMap = new HashMap<String, String>();
        if (responseString != null) {
            retMap.put(kResponseStringKey, responseString);
        }
        if (errorReason != null) {
            retMap.put(kErrorReasonStringKey, errorReason);
        }
        return retMap;
    }

    @SuppressWarnings("unused")
    private static HashMap<String, String> JSONObjectToHashMap(JSONObject object) {
        HashMap<String, String> jsonMap = null;
        if (object == null) {
            return null;
        }
        jsonMap = new HashMap<String, String>();
        for (Iterator<String> iter = object.keys(); iter.hasNext(); ) {
            String key = iter.next();
            String value = object.optString(key, "");
            jsonMap.put(key, value);
        }
        return jsonMap;
    }

}
