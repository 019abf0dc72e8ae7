/*
 * Models one base-data item: a numeric key and ID, a code, names in several languages and scripts,
 * and two first-letter codes. It also holds a nested action model, a region model and a list of
 * sub-items. Only SerializeField annotations describe the fields, with indexes running 0 to 13
 * without gaps and no protobuf tags. The constructor sets realServiceCode. clone copies the bean,
 * then replaces the nested models and the list so the copy gets its own instances.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

public class PayBaseDataSyncModel extends CtripBusinessBean implements Cloneable{

    /**
     * itemKey and itemID are both Int10 integers that default to 0.
     */
    @SerializeField(index = 0, require = true, type = SerializeType.Int10, format = "", length = 0)
    public int itemKey = 0;

    /** 父级name */
    @SerializeField(index = 1, require = false, type = SerializeType.Dynamic, length = 0)
    public String itemParentName = "";

    @SerializeField(index = 2, require = true, type = SerializeType.Int10, format = "", length = 0)
    public int itemID = 0;

    @SerializeField(index = 3, require = true, type = SerializeType.Dynamic, length = 0)
    public String itemCode = "";

    @SerializeField(index = 4, require = true, type = SerializeType.Dynamic, length = 0)
    public String itemName = "";

    @SerializeField(index = 5, require = false, type = SerializeType.Dynamic, length = 0)
    public String itemShortName = "";

    @SerializeField(index = 6, require = false, type = SerializeType.Dynamic, length = 0)
    public String itemNameEN = "";

    @SerializeField(index = 7, require = true, type = SerializeType.Dynamic, length = 0)
    public String itemNamePY = "";

    @SerializeField(index = 8, require = true, type = SerializeType.Dynamic, length = 0)
    public String itemNameJP = "";

    /**
     * Both first-letter fields are serialized as Code2, unlike the Dynamic name strings above
     * them.
     */
    @SerializeField(index = 9, require = true, type = SerializeType.Code2, length = 0)
    public String itemFirstLetterEN = "";

    @SerializeField(index = 10, require = true, type = SerializeType.Code2, length = 0)
    public String itemFirstLetterPY = "";

    /**
     * The action model is marked require = true, while the region model at index 12 is optional.
     * Both start as new instances, not null.
     */
    @SerializeField(index = 11, require = true, type = SerializeType.NullableClass, serverType = "BaseDataAction", length = 0)
    public BaseDataActionModel baseDataActionInfoModel = new BaseDataActionModel();

    /** 地区信息 */
    @SerializeField(index = 12, require = false, type = SerializeType.NullableClass, serverType = "BaseDataRegionInfo", length = 0)
    public BaseDataRegionInfoModel baseDataRegionInfoModel = new BaseDataRegionInfoModel();

    /** 子基础数据列表 */
    @SerializeField(index = 13, require = false, type = SerializeType.List, serverType = "SubBaseData", length = 0)
    public ArrayList<PaySubBaseDataModel> subBaseDataList = new ArrayList<>();

    public PayBaseDataSyncModel() {
        realServiceCode = "95100303";
    }

    @Override
    public PayBaseDataSyncModel clone() {
        PayBaseDataSyncModel cloneObject = null;
        try {
            cloneObject = (PayBaseDataSyncModel) super.clone();
            // The two nested models are cloned only when non-null. A null field stays null in the
            // copy.
            if(baseDataActionInfoModel != null) {
                cloneObject.baseDataActionInfoModel = baseDataActionInfoModel.clone();
            }
            if(baseDataRegionInfoModel != null) {
                cloneObject.baseDataRegionInfoModel = baseDataRegionInfoModel.clone();
            }
            // The sub-item list has no null check. It always goes through
            // BusinessListUtil.cloneList, and the result replaces the list reference that
            // super.clone() copied.
            ArrayList<PaySubBaseDataModel> cloneSubBaseDataList = BusinessListUtil.cloneList(subBaseDataList);
            cloneObject.subBaseDataList = cloneSubBaseDataList;
        } catch (Exception e) {
            // An exception from any step is printed. The method returns null if super.clone()
            // failed, or the partially copied object if a later step failed.
            e.printStackTrace();
        }
        return  cloneObject;
    }
}
