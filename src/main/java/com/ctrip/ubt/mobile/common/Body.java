/*
 * Holds one record's values as an ordered list, plus an id that is transient and so comes back as
 * 0 after Java deserialization.
 */
package com.ctrip.ubt.mobile.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储数据体对象
 *
 *
 */
public class Body implements Serializable {

    private static final long serialVersionUID = 6944711895802841485L;
    private transient int id;
    private List<Object> data;

    public Body() {
        data = new ArrayList<Object>();
    }

    public void addData(Object obj) {
        this.data.add(obj);
    }

    public List<Object> getData() {
        return data;
    }

    public void setID(int id) {
        this.id = id;
    }

    public int getID() {
        return id;
    }

    public String toString() {
        // Prints the list's own text form with every '=' replaced by ':', which also changes any
        // '=' inside the values themselves.
        return data.toString().replace("=", ":");
    }

    public void setData(List<Object> d) {
        this.data = d;
    }
}
