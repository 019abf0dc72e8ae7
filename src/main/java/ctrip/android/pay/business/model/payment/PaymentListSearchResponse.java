/*
 * Holds the reply to a payment-list query as a serializable bean. Each public field carries a
 * SerializeField annotation, giving its position, wire type and whether it is required, and a
 * ProtoBufferField annotation, giving its protobuf tag and label. Together these let one object be
 * filled from either encoding. The constructor sets the service code the bean answers to. clone
 * builds a copy whose lists and nested models are replaced by the results of
 * BusinessListUtil.cloneList and of each model's own clone, so the copy does not hold the
 * original's containers.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.basicModel.BasicItemSettingModel;
import ctrip.android.pay.business.model.payment.model.AdvertisingInfomationModel;
import ctrip.android.pay.business.model.payment.model.CashABInformationModel;
import ctrip.android.pay.business.model.payment.model.CreditCardModel;
import ctrip.android.pay.business.model.payment.model.CreditDeductionInfomationModel;
import ctrip.android.pay.business.model.payment.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.business.model.payment.model.GuaranteeInformationModel;
import ctrip.android.pay.business.model.payment.model.RecommendModel;
import ctrip.android.pay.business.model.payment.model.SelectPayTypeInfoModel;
import ctrip.android.pay.business.model.payment.model.ShowSortEntityModel;
import ctrip.android.pay.business.model.payment.model.ThirdPartyInformationModel;
import ctrip.android.pay.business.model.payment.model.TicketInformationModel;
import ctrip.android.pay.business.model.payment.model.WalletInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

/**
 * Every field pairs a SerializeField index with a ProtoBufferField tag one higher, from index 0
 * with tag 1 up to index 24 with tag 25. A new field needs both numbers kept in that step and
 * unused by any other field.
 */
public class PaymentListSearchResponse extends CtripBusinessBean implements Cloneable {
    /**
     * Overall status of the reply: the format lists 0 as Success and 1 as Fault. It is marked
     * required, so it is expected in every serialized reply; the default 0 reads as Success.
     */
    @SerializeField(format = "0 = Success = \u6210\u529f;1 = Fault =  \u5931\u8d25;", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.INT32)
    public int result = 0;
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.STRING)
    public String subCode = "";
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.STRING)
    public String debugMessage = "";
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 4, type = Datatype.STRING)
    public String resultMessage = "";
    /**
     * Int4 code whose format lists only 0 and 1, the readable parts naming Hybrid for 0 and Native
     * for 1.
     */
    @SerializeField(format = "0=\u8df3\u8f6cHybrid;1=\u8df3\u8f6cNative", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 5, type = Datatype.INT32)
    public int paymentRoute = 0;
    /**
     * The format lists only 1 (Pay), 2 (Guarantee) and 4 (PreAuth), all powers of two, and the
     * value is written as Int10.
     */
    @SerializeField(format = "1 = Pay = \u652f\u4ed8;2 = Guarantee = \u62c5\u4fdd;4= PreAuth=\u9884\u6388\u6743", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 6, type = Datatype.INT32)
    public int rUseEType = 0;
    /**
     * Bit set of payment kinds: each listed value is a distinct power of two from 1 to 2048, so
     * kinds combine by OR. For example Credit 2 | Third 4 | Wallet 32 = 38, and a kind is present
     * when (payEType & 32) != 0.
     */
    @SerializeField(format = "1=Traval=\u6e38\u7968;2=Credit=\u4fe1\u7528\u5361;4=Third=\u7b2c\u4e09\u65b9;8=AliPay=\u652f\u4ed8\u5b9d\u50a8\u84c4\u5361\u5916\u5217;16=Cash=\u7ebf\u4e0b\u4ed8\u6b3e;32=Wallet=\u94b1\u5305\u652f\u4ed8;64=Guarantee=\u62c5\u4fdd\u65b9\u5f0f;128=OtherFncExPayway=\u91d1\u878d\u884d\u751f\u652f\u4ed8\u65b9\u5f0f;256=CreditDefuction=\u79ef\u5206\u62b5\u6263;512=CreditCard=\u4fe1\u7528\u5361;1024=DepositeCard=\u50a8\u84c4\u5361;2048=ForeignCar=d\u5916\u5361", index = 6, length = 0, require = true, serverType = "BasicPayType", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 7, type = Datatype.INT32)
    public int payEType = 0;
    /**
     * Also a bit set, with flags 1, 2 and 4, where 2 is labelled showdcc. A value of 6 sets flags
     * 2 and 4 and leaves 1 clear.
     */
    @SerializeField(format = "\u5546\u6237\u652f\u6301\u7684(\u4f4d\u8fd0\u7b97);1:\u652f\u6301\u5c0f\u6570;2:showdcc;4:\u8def\u7531\u901a\u9053", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 8, type = Datatype.INT32)
    public int merchantSupport = 0;
    /**
     * Like every list here, it starts as an empty ArrayList, so an instance never filled from the
     * wire yields empty lists rather than null.
     */
    @SerializeField(format = "", index = 8, length = 0, require = false, serverType = "SelectPayTypeInfo", type = SerializeType.List)
    @ProtoBufferField(label = Label.REPEATED, tag = 9, type = Datatype.MESSAGE)
    public ArrayList<SelectPayTypeInfoModel> selectPaytypeList = new ArrayList<>();
    @SerializeField(format = "", index = 9, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 10, type = Datatype.INT32)
    public int foreignCardCharge = 0;
    /**
     * Flags 1, 2 and 4 combine the same way, so 3 sets the first two flags and 7 sets all three.
     */
    @SerializeField(format = "1  \u652f\u6301\u94f6\u884c\u5361\u5b9e\u540d\u8ba4\u8bc1;2  \u652f\u6301\u652f\u4ed8\u5b9d\u5b9e\u540d\u8ba4\u8bc1;4  \u652f\u6301\u51fa\u884c\u4eba\u5b9e\u540d\u8ba4\u8bc1", index = 10, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 11, type = Datatype.INT32)
    public int userInfoSaveFlag = 0;
    /**
     * Declared NullableClass and starts as an empty model; clone checks it for null before copying
     * it.
     */
    @SerializeField(format = "", index = 11, length = 0, require = true, serverType = "TicketInformation", type = SerializeType.NullableClass)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 12, type = Datatype.MESSAGE)
    public TicketInformationModel ticketInfoModel = new TicketInformationModel();
    @SerializeField(format = "", index = 12, length = 0, require = true, serverType = "CreditCard", type = SerializeType.List)
    @ProtoBufferField(label = Label.REPEATED, tag = 13, type = Datatype.MESSAGE)
    public ArrayList<CreditCardModel> creditCardList = new ArrayList<>();
    @SerializeField(format = "", index = 13, length = 0, require = true, serverType = "ThirdPartyInformation", type = SerializeType.List)
    @ProtoBufferField(label = Label.REPEATED, tag = 14, type = Datatype.MESSAGE)
    public ArrayList<ThirdPartyInformationModel> thirdPartyList = new ArrayList<>();
    @SerializeField(format = "", index = 14, length = 0, require = false, serverType = "WalletInformation", type = SerializeType.List)
    @ProtoBufferField(label = Label.REPEATED, tag = 15, type = Datatype.MESSAGE)
    public ArrayList<WalletInformationModel> walletInfoList = new ArrayList<>();
    @SerializeField(format = "", index = 15, length = 0, require = false, serverType = "CashABInformation", type = SerializeType.List)
    @ProtoBufferField(label = Label.REPEATED, tag = 16, type = Datatype.MESSAGE)
    public ArrayList<CashABInformationModel> cashInfoList = new ArrayList<>();
    @SerializeField(format = "", index = 16, length = 0, require = false, serverType = "GuaranteeInformation", type = SerializeType.List)
    @ProtoBufferField(label = Label.REPEATED, tag = 17, type = Datatype.MESSAGE)
    public ArrayList<GuaranteeInformationModel> guaranteeInfoList = new ArrayList<>();
    @SerializeField(format = "", index = 17, length = 0, require = false, serverType = "FinanceExtendPayWayInformation", type = SerializeType.List)
    @ProtoBufferField(label = Label.REPEATED, tag = 18, type = Datatype.MESSAGE)
    public ArrayList<FinanceExtendPayWayInformationModel> fncExPayWayInfoList = new ArrayList<>();
    @SerializeField(format = "", index = 18, length = 0, require = false, serverType = "ShowSortEntity", type = SerializeType.List)
    @ProtoBufferField(label = Label.REPEATED, tag = 19, type = Datatype.MESSAGE)
    public ArrayList<ShowSortEntityModel> showSortList = new ArrayList<>();
    /**
     * Takes index 20 and tag 21, so index 19 and tag 20 belong to no field in this class; later
     * fields keep their numbers rather than shifting down.
     */
    @SerializeField(format = "", index = 20, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 21, type = Datatype.STRING)
    public String payPromptNote = "";
    @SerializeField(format = "", index = 21, length = 0, require = false, serverType = "BasicItemSetting", type = SerializeType.List)
    @ProtoBufferField(label = Label.REPEATED, tag = 22, type = Datatype.MESSAGE)
    public ArrayList<BasicItemSettingModel> payDisplaySettingsList = new ArrayList<>();
    @SerializeField(format = "", index = 22, length = 0, require = false, serverType = "Recommend", type = SerializeType.List)
    @ProtoBufferField(label = Label.REPEATED, tag = 23, type = Datatype.MESSAGE)
    public ArrayList<RecommendModel> recommendList = new ArrayList<>();
    /**
     * NullableClass and not required, so the reply may omit it; clone handles a null value.
     */
    @SerializeField(format = "", index = 23, length = 0, require = false, serverType = "AdvertisingInfomation", type = SerializeType.NullableClass)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 24, type = Datatype.MESSAGE)
    public AdvertisingInfomationModel advertisingInfoModel = new AdvertisingInfomationModel();
    @SerializeField(format = "", index = 24, length = 0, require = false, serverType = "CreditDeductionInfomation", type = SerializeType.NullableClass)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 25, type = Datatype.MESSAGE)
    public CreditDeductionInfomationModel creditDeductionModel = new CreditDeductionInfomationModel();

    /**
     * realServiceCode is inherited from CtripBusinessBean; setting it here means every instance
     * carries its service code from construction on.
     */
    public PaymentListSearchResponse() {
        this.realServiceCode = "31000101";
    }

    /**
     * Returns a copy in which every list and nested model of this object has been replaced, so
     * that adding to or removing from a list in the copy leaves this instance's lists as they
     * were.
     */
    public PaymentListSearchResponse clone() {
        PaymentListSearchResponse cloneObject = null;
        try {
            // The copy from super.clone shares every reference with this object. Primitives and
            // Strings need nothing more, but each list and model is reassigned below.
            cloneObject = (PaymentListSearchResponse) super.clone();
            // Each list is replaced by the result of BusinessListUtil.cloneList with no null check
            // on the source list.
            ArrayList<SelectPayTypeInfoModel> cloneSelectPaytypeList = BusinessListUtil.cloneList(this.selectPaytypeList);
            cloneObject.selectPaytypeList = cloneSelectPaytypeList;
            // When the model is null, the clone keeps the null it got from super.clone instead of
            // calling clone on it.
            if (this.ticketInfoModel != null) {
                cloneObject.ticketInfoModel = this.ticketInfoModel.clone();
            }
            ArrayList<CreditCardModel> cloneCreditCardList = BusinessListUtil.cloneList(this.creditCardList);
            cloneObject.creditCardList = cloneCreditCardList;
            ArrayList<ThirdPartyInformationModel> cloneThirdPartyList = BusinessListUtil.cloneList(this.thirdPartyList);
            cloneObject.thirdPartyList = cloneThirdPartyList;
            ArrayList<WalletInformationModel> cloneWalletInfoList = BusinessListUtil.cloneList(this.walletInfoList);
            cloneObject.walletInfoList = cloneWalletInfoList;
            ArrayList<CashABInformationModel> cloneCashInfoList = BusinessListUtil.cloneList(this.cashInfoList);
            cloneObject.cashInfoList = cloneCashInfoList;
            ArrayList<GuaranteeInformationModel> cloneGuaranteeInfoList = BusinessListUtil.cloneList(this.guaranteeInfoList);
            cloneObject.guaranteeInfoList = cloneGuaranteeInfoList;
            ArrayList<FinanceExtendPayWayInformationModel> cloneFncExPayWayInfoList = BusinessListUtil.cloneList(this.fncExPayWayInfoList);
            cloneObject.fncExPayWayInfoList = cloneFncExPayWayInfoList;
            ArrayList<ShowSortEntityModel> cloneShowSortList = BusinessListUtil.cloneList(this.showSortList);
            cloneObject.showSortList = cloneShowSortList;
            ArrayList<BasicItemSettingModel> clonePayDisplaySettingsList = BusinessListUtil.cloneList(this.payDisplaySettingsList);
            cloneObject.payDisplaySettingsList = clonePayDisplaySettingsList;
            ArrayList<RecommendModel> cloneRecommendList = BusinessListUtil.cloneList(this.recommendList);
            cloneObject.recommendList = cloneRecommendList;
            if (this.advertisingInfoModel != null) {
                cloneObject.advertisingInfoModel = this.advertisingInfoModel.clone();
            }
            if (this.creditDeductionModel != null) {
                cloneObject.creditDeductionModel = this.creditDeductionModel.clone();
            }
        } catch (Exception e) {
            // If super.clone throws, null is returned. If a later step throws, the partly built
            // copy is returned, with the fields not yet reassigned still shared with this object.
            e.printStackTrace();
        }
        return cloneObject;
    }
}
