/*
 * Holds the settings of one business request in mutable fields: the business id, the request bean,
 * a token, transport flags, a trace id, a timeout and an encoding type. Instances are made only
 * through getInstance, filled in with the setters, and then read back through the getters and
 * is-methods.
 */
package ctrip.business;

import ctrip.business.util.CommEncodingType;


public class BusinessRequestEntity {

    /**
     * Declares no constants; the encoding setting below uses the imported CommEncodingType
     * instead.
     */
    public static enum eCommEncodingType {
        ;
    }

    private int businessID;
    private CtripBusinessBean requestBean;
    private String token;

    /**
     * By default a request uses neither short connections, encryption, protocol buffers, JSON nor
     * trace logging, while retry and UTF-8 are on.
     */
    private boolean isShortConn = false;

    private boolean needRetry = true;

    private boolean needEncrypted = false;

    private boolean isUTF8Encoded = true;

    private boolean isProtocolBuffer = false;

    private boolean isJsonFormat = false;

    private boolean needLoggingTraceID = false;

    /**
     * Starts empty rather than null, so callers can read it without a null check.
     */
    private String traceID = "";

    /**
     * Default timeout; it is replaced only through setTimeoutInterval with a positive value.
     */
    private int timeoutInterval = 15000;

    /**
     * Starts as CommEncodingType.None until set.
     */
    private CommEncodingType commEncodingType = CommEncodingType.None;

    private boolean supportExtention = false;

    private boolean isMarketTrack = false;

    private BusinessRequestEntity() {
    }

    /**
     * Returns a new, independent entity on every call; nothing is shared between requests.
     */
    public static BusinessRequestEntity getInstance() {
        return new BusinessRequestEntity();
    }

    public int getBusinessID() {
        return businessID;
    }

    public void setBusinessID(int biz) {
        businessID = biz;
    }

    public void setRequestBean(CtripBusinessBean inputBean) {
        this.requestBean = inputBean;
    }

    public CtripBusinessBean getRequestBean() {
        return requestBean;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isShortConn() {
        return isShortConn;
    }

    public void setShortConn(boolean isShortConn) {
        this.isShortConn = isShortConn;
    }

    public boolean isNeedRetry() {
        return needRetry;
    }

    public void setNeedRetry(boolean needRetry) {
        this.needRetry = needRetry;
    }

    public boolean isNeedEncrypted() {
        return needEncrypted;
    }

    public void setNeedEncrypted(boolean needEncrypted) {
        this.needEncrypted = needEncrypted;
    }

    public boolean isUTF8Encoded() {
        return isUTF8Encoded;
    }

    public void setUTF8Encoded(boolean isUTF8Encoded) {
        this.isUTF8Encoded = isUTF8Encoded;
    }

    public boolean isProtocolBuffer() {
        return isProtocolBuffer;
    }

    public void setProtocolBuffer(boolean isProtocolBufferEncoded) {
        this.isProtocolBuffer = isProtocolBufferEncoded;
    }

    /**
     * Reads the flag that setJsonFormat writes.
     */
    public boolean isJsonFormatEncode() {
        return isJsonFormat;
    }

    public void setJsonFormat(boolean isJsonFormatEncoded) {
        this.isJsonFormat = isJsonFormatEncoded;
    }

    public boolean isNeedLoggingTraceID() {
        return needLoggingTraceID;
    }

    public void setNeedLoggingTraceID(boolean needLoggingTraceID) {
        this.needLoggingTraceID = needLoggingTraceID;
    }

    public String getTraceID() {
        return traceID;
    }

    public void setTraceID(String traceID) {
        this.traceID = traceID;
    }

    public int getTimeoutInterval() {
        return timeoutInterval;
    }

    public void setTimeoutInterval(int readTimeoutInterval) {
        // Zero or negative values are ignored, e.g. setTimeoutInterval(0) leaves 15000 in place.
        if (readTimeoutInterval > 0) {
            this.timeoutInterval = readTimeoutInterval;
        }
    }

    public void setCommEncodingType(CommEncodingType encodingType) {
        this.commEncodingType = encodingType;
    }

    public CommEncodingType getCommEncodingType() {
        return commEncodingType;
    }

    public boolean isMarketTrack() {
        return isMarketTrack;
    }

    public void setMarketTrack(boolean isMarketTrack) {
        this.isMarketTrack = isMarketTrack;
    }

    public boolean isSupportExtention() {
        return supportExtention;
    }

    public void setSupportExtention(boolean supportExtention) {
        this.supportExtention = supportExtention;
    }

}
