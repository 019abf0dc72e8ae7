/*
 * Copies a list of CtripBusinessBean items by cloning each element into a new list of the same
 * initial capacity; a null input yields an empty list.
 */
package ctrip.android.login.util;

import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

public class BusinessListUtil {
    public static <T extends CtripBusinessBean> ArrayList<T> cloneList(ArrayList<T> arrayList) {
        ArrayList newList;
        if (arrayList == null) {
            newList = new ArrayList<> ();
        } else {
            newList = new ArrayList<> (arrayList.size ());
            for (T o : arrayList) {
                try {
                    newList.add ((T) o.clone ());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace ();
                }
            }
        }
        return newList;
    }
}
