/*
 * Base request description: transport settings (method, encoding, timeout, https, full URL) sit in
 * fields marked ParamsIgnore, while getParams turns every other declared field into a
 * name-to-value map by reflection. Subclasses declare request parameters as plain fields and
 * override getPath or getUrl; buildReqeust instead makes an anonymous instance from a path and a
 * ready map. Setters return this so settings can be chained.
 */
package ctrip.android.http;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务端新框架基类，所有请求(Request)均需继承该类
 */
public class BaseHTTPRequest {

    @ParamsIgnore
    private Method method = Method.POST;
    @ParamsIgnore
    private String encoding = "utf-8";
    @ParamsIgnore
    private int timeout = 10 * 1000;
    @ParamsIgnore
    private boolean https = true;

    protected JSONObject head;

    @ParamsIgnore
    String fullUrl = "";

    public BaseHTTPRequest() {
        // Each request starts with a head from CtripHTTPClient; head has no ParamsIgnore mark, so
        // getParams also puts it under the key head.
        head = CtripHTTPClient.buildRequestHeadForFastjson(null);
    }

    @ParamsIgnore
    private Map<String, Object> params;

    public static enum Method {

        GET,
        POST,
        MULTIPART_POST
    }

    /**
     * Collects the unannotated, non-synthetic fields of each class from the runtime class up to, but not
     * including, Object. Subclass fields are read first.
     */
    public Map<String, Object> getParams() {
        // When a map came from buildReqeust, reflected fields are put into that same map object
        // instead of a copy, and each call writes them again.
        Map<String, Object> params = this.params;
        if (params == null) {
            params = new HashMap<>();
        }
        Class<?> target = this.getClass();
        while (target != Object.class) {
            Field[] fileds = target.getDeclaredFields();
            for (Field field : fileds) {
                // Synthetic fields are skipped so values captured by anonymous subclasses, such as
                // buildReqeust's path, do not leak in; because superclass fields are read later,
                // put lets a superclass field replace a subclass entry of the same name.
                if (!field.isSynthetic() && !field.isAnnotationPresent(ParamsIgnore.class)) {
                    field.setAccessible(true);
                    try {
                        params.put(field.getName(), field.get(this));
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            target = target.getSuperclass();
        }

        return params;
    }

    public String getUrl() {
        return "";
    }

    public String getPath() {
        return "";
    }

    public static BaseHTTPRequest buildReqeust(final String path, Map<String, Object> params) {
        BaseHTTPRequest request = new BaseHTTPRequest() {

            @Override
            public String getPath() {
                return path;
            }
        };
        request.params = params;
        return request;
    }

    public BaseHTTPRequest fullUrl(String url) {
        this.fullUrl = url;
        return this;
    }

    public BaseHTTPRequest setMethod(Method method) {
        this.method = method;
        return this;
    }

    public BaseHTTPRequest setHead(JSONObject head) {
        this.head = head;
        return this;
    }

    public BaseHTTPRequest setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public BaseHTTPRequest setEncoding(String encoding) {
        this.encoding = encoding;
        return this;
    }

    public BaseHTTPRequest setHttps(boolean https) {
        this.https = https;
        return this;
    }

    public int getTimeout() {
        return timeout;
    }

    public JSONObject getHead() {
        return head;
    }

    public String getEncoding() {
        return encoding;
    }

    public Method getMethod() {
        return method;
    }

    public boolean isHttps() {
        return https;
    }
}
