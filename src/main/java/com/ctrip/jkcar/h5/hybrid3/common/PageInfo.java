/*
 * One entry of the page history kept by PageStack: the page URL, the GUID of the view that holds
 * its template, a callback id, a page name, and the step by which the page was reached.
 */
package com.ctrip.jkcar.h5.hybrid3.common;

/**
 * 当前页面栈信息
 */
public class PageInfo {

    /**
     * 页面index
     */
    private String callbackId;

    /**
     * 页面HTML地址
     */
    private String url;

    /**
     * 进入当前页面的操作，如 replace、push、restore
     */
    private String step;

    /**
     * 当前页面HTML模板对应的View Guid
     */
    private String viewGuid;

    /**
     * 页面名称
     */
    private String pageName;

    /**
     * All four arguments are Strings in the order url, viewGuid, callbackId, pageName, so swapped
     * arguments still compile. step is not set here and stays null until setStep is called.
     */
    public PageInfo(String url, String viewGuid,String callbackid,String pagename) {
        this.url = url;
        this.viewGuid = viewGuid;
        this.callbackId = callbackid;
        this.pageName = pagename;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getViewGuid() {
        return viewGuid;
    }

    public void setViewGuid(String viewGuid) {
        this.viewGuid = viewGuid;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
