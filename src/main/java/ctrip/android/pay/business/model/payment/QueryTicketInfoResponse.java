/*
 * Carries the gift card query answer: a result code where -1 marks that the current user's gift
 * cards are unavailable, an error code not shown to users, a user message, the gift card details
 * and a list of wallet balances. Indexes 0 to 4 pair with tags 1 to 5. ticketInfoModel is marked
 * require = true even though its serialize type is NullableClass.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.payment.model.TicketInformationModel;
import ctrip.android.pay.business.model.payment.model.WalletInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

/**
 * 
 * <p>
 * QueryTicketInfoResponse
 * </p>
 */
public class QueryTicketInfoResponse extends CtripBusinessBean implements Cloneable {
    
    /**
     * 响应码 Int4 1 = success;0 = fail;-1 = 当前用户礼品卡不可用
     */
    @SerializeField(format = "1 = success;0 = fail;-1 = 当前用户礼品卡不可用", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int result = 0;
    /**
     * 错误码。用户不可见 Dynamic
     */
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String subCode = "";
    /**
     * 用户提示信息 Dynamic
     */
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage = "";
    /**
     * 礼品卡信息列表 TicketInformation 
     */
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "TicketInformation", type = SerializeType.NullableClass)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.MESSAGE)
    public TicketInformationModel ticketInfoModel = new TicketInformationModel();
    /**
     * 钱包余额 WalletInformation List
     */
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "WalletInformation", type = SerializeType.List)
    @ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 5, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<WalletInformationModel> walletInfoList = new ArrayList<WalletInformationModel>();
    /**
     * 构造函数
     */
    public QueryTicketInfoResponse() {
        // Uses the same realServiceCode as QueryTicketInfoRequest.
        realServiceCode = "31001201";
    }

    /**
     * 复制对象
     */
    @Override
    public QueryTicketInfoResponse clone() {
        // Null only if super.clone throws.
        QueryTicketInfoResponse cloneObject = null;
        try {
            cloneObject = (QueryTicketInfoResponse)super.clone();
            // Copies the gift card model through its own clone when it is present; a null one
            // stays null in the copy.
            if (ticketInfoModel != null) cloneObject.ticketInfoModel = ticketInfoModel.clone();
            // Once super.clone succeeds and the line above completes, the wallet list is always
            // passed to BusinessListUtil.cloneList, whether or not ticketInfoModel was null, and
            // the copy takes the returned list in place of the reference super.clone copied.
            ArrayList<WalletInformationModel> cloneWalletInfoList = BusinessListUtil.<WalletInformationModel>cloneList(walletInfoList);
            cloneObject.walletInfoList = cloneWalletInfoList;
        } catch (Exception e) {
            // Errors are only printed; if ticketInfoModel.clone or cloneList throws, the copy is
            // returned with just the fields already replaced.
            e.printStackTrace();
        }
        return cloneObject;
    }

}
