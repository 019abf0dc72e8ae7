/*
 * Holds one invoice record as a business bean. Each public field is tagged with a serialization
 * index, a wire type and whether it is required, and the service code is fixed at construction.
 */
package ctrip.business.userinfo;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class CustomerUserInvoiceModel extends CtripBusinessBean implements Cloneable {

    /**
     * Only this field and title are marked required; every later field is optional and starts as
     * an empty string.
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int20)
    public long inforID = 0L;

    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    public String title = "";

    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String titleType = "";

    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String taxpayerNumber = "";

    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String socialCreditCode = "";

    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String companyAddress = "";

    @SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String companyTelephone = "";

    @SerializeField(format = "", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String bankName = "";

    @SerializeField(format = "", index = 8, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String bankAccount = "";

    @SerializeField(format = "", index = 9, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String taxpayerNumber2 = "";

    public CustomerUserInvoiceModel() {
        // Every new instance carries this code in the inherited realServiceCode field, whatever
        // its other field values.
        this.realServiceCode = "95004601";
    }

    /**
     * Casts the superclass copy to this type. If that copy throws, the stack trace is printed and
     * null is returned, so callers must handle a null result rather than expect an exception.
     */
    @Override
    public CustomerUserInvoiceModel clone() {
        CustomerUserInvoiceModel cloneObject = null;
        try {
            cloneObject = (CustomerUserInvoiceModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
