/*
 * Holds one bank record of the basic-data set as a serializable bean. It carries a version, an
 * operation kind, a sort order, category flags, two numeric keys, names with their pinyin forms,
 * and a list of sub-bank entries. Each field carries two annotations, one for the SerializeField
 * scheme and one for protobuf, each giving its position and encoding type. The constructor fixes
 * the inherited realServiceCode. clone copies the bean, then gives the copy the list that
 * BusinessListUtil.cloneList builds instead of the original's list reference.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

/**
 * 基础数据-银行信息
 */
public class BaseBankInfoModel extends CtripBusinessBean implements Cloneable
{
    /**
     * SerializeField indexes run 0 to 12 in declaration order and protobuf tags run 1 to 13, each
     * tag one above its index; keep both sequences unique when adding a field.
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int dataVersion = 0;
    /**
     * Stored as a plain int; the format lists 1 for add, 2 for delete and 4 for modify, and the
     * default 0 matches none of them.
     */
    @SerializeField(format = "1=Add;2=Delete;4=Modify;", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int operateType = 0;
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.INT32)
    public int dataSort = 0;
    /**
     * The format lists only the value 1, which marks a bank as hot; the field is a plain int, so
     * other bits are not rejected here.
     */
    @SerializeField(format = "1 = Hot = 热门;", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.INT32)
    public int categoryBitMap = 0;
    @SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.INT32)
    public int bankKey = 0;
    @SerializeField(format = "", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.INT32)
    public int bankID = 0;
    /**
     * The string fields start as empty strings, not null; only bankShortName and subDataList are
     * marked require = false.
     */
    @SerializeField(format = "", index = 6, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.STRING)
    public String bankCode = "";
    @SerializeField(format = "", index = 7, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 8, type = ProtoBufferField.Datatype.STRING)
    public String bankName = "";
    @SerializeField(format = "", index = 8, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 9, type = ProtoBufferField.Datatype.STRING)
    public String bankShortName = "";
    @SerializeField(format = "", index = 9, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 10, type = ProtoBufferField.Datatype.STRING)
    public String bankPinyin = "";
    /**
     * Unlike the other string fields, the initials use SerializeType.Code2 rather than Dynamic on
     * the SerializeField side, while protobuf still treats the value as a plain string.
     */
    @SerializeField(format = "", index = 10, length = 0, require = true, serverType = "", type = SerializeType.Code2)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 11, type = ProtoBufferField.Datatype.STRING)
    public String bankPYInitial = "";
    @SerializeField(format = "", index = 11, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 12, type = ProtoBufferField.Datatype.STRING)
    public String bankShortPY = "";
    /**
     * Repeated protobuf message field whose SerializeField serverType is SubBankInfo; it begins as
     * an empty list, so a freshly built bean can be iterated without a null check.
     */
    @SerializeField(format = "", index = 12, length = 0, require = false, serverType = "SubBankInfo", type = SerializeType.List)
    @ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 13, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<SubBankInfoModel> subDataList = new ArrayList<SubBankInfoModel>();

    public BaseBankInfoModel()
    {
        super();
        // Sets the service code inherited from CtripBusinessBean to a fixed value after the super
        // constructor runs, so every new instance carries it.
        realServiceCode = "32009507";
    }

    /**
     * Shallow-copies through super.clone, then replaces only subDataList. The int and String
     * fields need no deep copy, since ints are values and Strings are immutable. If super.clone
     * itself throws, the trace is printed and null is returned, so callers must allow a null
     * result.
     */
    @Override
    public BaseBankInfoModel clone() {
        BaseBankInfoModel cloneObject = null;
        try {
            cloneObject = (BaseBankInfoModel) super.clone();
            ArrayList<SubBankInfoModel> cloneSubDataList = BusinessListUtil.<SubBankInfoModel>cloneList(this.subDataList);
            cloneObject.subDataList = cloneSubDataList;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cloneObject;
    }
}
