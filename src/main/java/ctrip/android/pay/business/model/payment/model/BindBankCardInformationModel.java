/*
 * Bean pairing a card amount with a list of bound-card entries, for both the SerializeField and
 * protobuf encodings. The constructor sets the same service code as BindBasicItemSettingModel.
 * clone copies the bean, then gives the copy the list built by BusinessListUtil.cloneList, so only
 * the list field is swapped.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

/**
 * 绑卡信息-银行卡信息
 */
public class BindBankCardInformationModel extends CtripBusinessBean implements Cloneable
{
    /**
     * A PriceType object, not a number; both annotations use their own Price type for it.
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.Price)
    public PriceType cardAmount = new PriceType();
    /**
     * Starts as an empty list; each element is a BindCardInformationModel, named
     * BindCardInformation on the SerializeField side.
     */
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "BindCardInformation", type = SerializeType.List)
    @ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 2, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<BindCardInformationModel> bindCardList = new ArrayList<BindCardInformationModel>();

    /**
     *构造方法.
     */
    public BindBankCardInformationModel()
    {
        super();
        realServiceCode = "31002001";
    }


    /**
     * cardAmount is not replaced after super.clone, so the copy and the original keep the same
     * PriceType reference, and a change to one amount shows in both; null is returned if
     * super.clone throws.
     */
    @Override
    public BindBankCardInformationModel clone() {
        BindBankCardInformationModel cloneObject = null;
        try {
            cloneObject = (BindBankCardInformationModel) super.clone();
            ArrayList<BindCardInformationModel> cloneBindCardList = BusinessListUtil.<BindCardInformationModel>cloneList(this.bindCardList);
            cloneObject.bindCardList = cloneBindCardList;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cloneObject;
    }
}
