/*
 * Holds the optional UBTObject returned by logTraceWithCode; attachData and sendData forward to it
 * and do nothing when it is null.
 */
package ctrip.business.ubt;

import com.ctrip.ubt.mobile.common.UBTObject;

import java.util.Map;

public class CtripActionObject {
    private UBTObject ubtObject;

    public CtripActionObject(UBTObject object) {
        this.ubtObject = object;
    }

    public void attachData(Map<String, String> data) {
        if (ubtObject != null)
            ubtObject.attach(data);
    }

    public void sendData() {
        if (ubtObject != null)
            ubtObject.send();
    }
}
