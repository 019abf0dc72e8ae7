/*
 * Holds the reply to the card-bin and payable-bank query: a result code where 0 means success, a
 * message, and the bank list. It uses the same service code as BankDataSearchRequest. bankList
 * starts as an empty list, so an object that never receives a list still returns an empty,
 * non-null one.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.payment.model.BaseBankInfoModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

/**
 *卡bin、可支付列表查询响应数据 
 */
 
public class BankDataSearchResponse extends CtripBusinessBean implements Cloneable {

    
    /**
     * 0=成功
     */
    @SerializeField(index = 0,length = 0, type = SerializeType.Int4, require = true, format = "0=成功", serverType="")
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.INT32)
    public int resultCode = 0;

    
    /**
     * 结果描述信息
     */
    @SerializeField(index = 1,length = 0, type = SerializeType.Dynamic, require = true, format = "", serverType="")
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.STRING)
    public String resultMessage = "";

    
    /**
     * 银行卡列表
     */
    @SerializeField(index = 2,length = 0, type = SerializeType.List, require = false, format = "", serverType="BaseBankInfo")
    @ProtoBufferField(label = Label.REPEATED, tag = 3, type = Datatype.MESSAGE)
    public ArrayList<BaseBankInfoModel> bankList = new ArrayList<>();

    
    /**
     * 空参数构造方法
     */
    public BankDataSearchResponse() {
        super();
        realServiceCode = "32009507";
    }


    @Override
    public BankDataSearchResponse clone() {
        BankDataSearchResponse cloneObject = null;
        try {
            // super.clone() runs first so cloneObject exists before its list field is replaced.
            cloneObject = (BankDataSearchResponse)super.clone();
            ArrayList<BaseBankInfoModel> cloneBankList = BusinessListUtil.cloneList(bankList);
            // bankList is reassigned from BusinessListUtil.cloneList instead of keeping the
            // reference super.clone() left in the copy.
            cloneObject.bankList = cloneBankList;
        } catch (Exception e) {
            // If cloneList throws after super.clone() succeeded, the partly built copy is still
            // returned with the original bankList; if super.clone() throws, null is returned.
            e.printStackTrace(); 
        }
        return cloneObject;
    }

}
