/*
 * Identifies a group of data bodies by type, version and a list of common values. The dispatcher
 * cache uses it as a map key, so equals and hashCode both depend on all three fields. Changing a
 * Header after it is stored as a key changes its hash, and lookups with an equal header may then
 * miss it.
 */
package com.ctrip.ubt.mobile.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据头对象结构
 *
 *
 */
public class Header implements Serializable {

    private static final long serialVersionUID = 3951824078127639173L;
    private String type;
    private String version;
    /**
     * Order matters for equality, since List.equals compares element by element by position.
     */
    private List<Object> common;

    public Header() {
        common = new ArrayList<Object>();
    }

    public Header(String type, String version) {
        this.type = type;
        this.version = version;
        // Both constructors start with an empty common list.
        common = new ArrayList<Object>();
    }

    public void addCommon(Object obj) {
        this.common.add(obj);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<Object> getCommon() {
        return common;
    }

    public void setCommon(List<Object> c) {
        this.common = c;
    }

    public boolean equals(Object obj) {
        if (obj != null && obj instanceof Header) {
            Header hObj = (Header) obj;
            // A null type, version or common list is equal only to a null one.
            if (eq(this.type, hObj.type) && eq(this.version, hObj.version)
                    && eq(this.common, hObj.common)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public int hashCode() {
        StringBuffer sb = new StringBuffer();
        // Hashes the joined text; e.g. type "pv", version "1" and an empty common list hash the
        // string "pv1[]", and a null field appends the text "null".
        sb.append(this.type).append(this.version).append(this.common);
        return sb.toString().hashCode();
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
