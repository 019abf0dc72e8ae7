package ctrip.android.personinfo.invoice.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.enumclass.BasicOperateTypeEnum;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * Adds, changes or deletes one invoice title of the member (95004501).
 */
public class CustomerInvoiceOperateRequest extends CtripBusinessBean {

    @SerializeField(index = 0, type = SerializeType.Enum, serverType = "BasicOperateType", length = 0, format = "", require = true)
    public BasicOperateTypeEnum operateType = BasicOperateTypeEnum.NULL;

    @SerializeField(index = 1, type = SerializeType.Int20, serverType = "", length = 0, format = "", require = false)
    public long infoID = 0L;

    @SerializeField(index = 2, type = SerializeType.Dynamic, serverType = "", length = 0, format = "", require = false)
    public String title = "";

    @SerializeField(index = 3, type = SerializeType.Dynamic, serverType = "", length = 0, format = "", require = false)
    public String titleType = "";

    @SerializeField(index = 4, type = SerializeType.Dynamic, serverType = "", length = 0, format = "", require = false)
    public String taxpayerNumber = "";

    @SerializeField(index = 5, type = SerializeType.Dynamic, serverType = "", length = 0, format = "", require = false)
    public String socialCreditCode = "";

    @SerializeField(index = 6, type = SerializeType.Dynamic, serverType = "", length = 0, format = "", require = false)
    public String companyAddress = "";

    @SerializeField(index = 7, type = SerializeType.Dynamic, serverType = "", length = 0, format = "", require = false)
    public String companyTelephone = "";

    @SerializeField(index = 8, type = SerializeType.Dynamic, serverType = "", length = 0, format = "", require = false)
    public String bankName = "";

    @SerializeField(index = 9, type = SerializeType.Dynamic, serverType = "", length = 0, format = "", require = false)
    public String bankAccount = "";

    public CustomerInvoiceOperateRequest() {
        realServiceCode = "95004501";
    }
}
