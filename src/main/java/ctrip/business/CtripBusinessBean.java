/*
 * Base for request and response beans: it is serializable and cloneable, and carries a service
 * code, a charset name and a JSON body. Fields marked NO_PERSISTENCE carry that runtime marker, so
 * code that inspects them by reflection can skip them.
 */
package ctrip.business;

import java.io.Serializable;

public class CtripBusinessBean implements Serializable, Cloneable {

    @NO_PERSISTENCE
    private static final long serialVersionUID = 1L;

    @NO_PERSISTENCE
    protected String realServiceCode = "";

    @NO_PERSISTENCE
    protected String charsetName = "";

    @NO_PERSISTENCE
    protected String jsonBody = "";

    public int pk;

    /**
     * Starts at -1, which lets code tell an unset cache apart from any real size.
     */
    public int cachedSerializedSize = -1;

    /**
     * Does nothing here; subclasses can override it.
     */
    public void clean() {
    }

    /**
     * Every bean counts as valid unless a subclass overrides this.
     */
    public boolean isValidate() {
        return true;
    }

    @Override
    public Object clone()
            throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so referenced objects are shared with the copy.
        CtripBusinessBean businessBean = (CtripBusinessBean) super.clone();
        return businessBean;
    }

    public String getRealServiceCode() {
        return realServiceCode;
    }

    public void setRealServiceCode(String serviceCode) {
        this.realServiceCode = serviceCode;
    }

    public String getCharsetName() {
        return charsetName;
    }

    public void setCharsetName(String chasetName) {
        this.charsetName = chasetName;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }
}
