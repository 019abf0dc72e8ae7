/*
 * Holds the request for a payment submit call as public fields: platform, business and use types,
 * pay-type flags, risk-control codes, and a block of detail for each payment method (coupon,
 * credit card, third party, cash, wallet, guarantee, finance products, touch pay, deduction, user
 * auth). Each field has a SerializeField index and a ProtoBufferField tag, which the serialization
 * layer reads to encode it. Callers fill the fields directly and then hand the object on; the
 * constructor only sets the inherited service code. clone() copies the request and replaces every
 * list and nested model with the result of that member's own clone call, so the copy and the
 * original do not share those references.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.enumclass.BasicOperateTypeEnum;
import ctrip.android.pay.business.model.enumclass.BasicUseTypeEnum;
import ctrip.android.pay.business.model.payment.model.BasicCoordinateModel;
import ctrip.android.pay.business.model.payment.model.CashInformationModel;
import ctrip.android.pay.business.model.payment.model.CreditDeductionCommitInfoModel;
import ctrip.android.pay.business.model.payment.model.FinanceExtendPayWaySubInformationModel;
import ctrip.android.pay.business.model.payment.model.GuaranteeCommitInformationModel;
import ctrip.android.pay.business.model.payment.model.PayCreditCardInformationModel;
import ctrip.android.pay.business.model.payment.model.PayOrderInformationModel;
import ctrip.android.pay.business.model.payment.model.PayRestrictEntityModel;
import ctrip.android.pay.business.model.payment.model.PayThirdPartyInformationModel;
import ctrip.android.pay.business.model.payment.model.PayTicketInformationModel;
import ctrip.android.pay.business.model.payment.model.TouchPayInfoModel;
import ctrip.android.pay.business.model.payment.model.UserAuthInfoModel;
import ctrip.android.pay.business.model.payment.model.WalletPayInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

/**
 * The wire layout comes from the annotations, so changing a field means changing its annotations
 * too. SerializeField index runs 0 through 33 in field order, and ProtoBufferField tag equals
 * index plus one for indexes 0 to 32. userAuthInfoList is the exception: it has index 33 and tag
 * 35. A new field needs an index and a tag that no other field uses. Per their format strings,
 * oPAdapterBitMap and payEType hold sums of power-of-two flags. For example, a payEType of 34 is 2
 * (credit card) plus 32 (wallet), and an oPAdapterBitMap of 17 is 1 (real-time risk control) plus
 * 16 (fingerprint pay). The fields marked require = true (serviceVersion, platform, operateType,
 * businessEType, useEType, subPayType, foreignCardCharge, userSourceType, payEType,
 * orderInfoModel) are the ones the serializer treats as mandatory.
 */
public class PaymentSubmitSearchRequest extends CtripBusinessBean implements Cloneable{

    /**
     * The constructor sets no payload fields; every payload field gets its default from its
     * initializer. Numbers start at 0, strings at "", the two enums at their NULL constant, lists
     * start empty, and each nested model starts as a fresh instance rather than null. That means
     * callers can write into nested models such as orderInfoModel.* without creating them first.
     */
    public PaymentSubmitSearchRequest() {
        // realServiceCode is inherited from CtripBusinessBean and identifies which backend service
        // this request targets. It is assigned here, not in a field initializer, so every object
        // built through this constructor carries it. clone() gets its copy from super.clone()
        // rather than from this constructor.
        realServiceCode = "31000301";
    }

    /**
     * 服务版本号
     */
    @SerializeField(index = 0, length = 0, serverType = "", type = SerializeType.Int4, format = "", require = true)
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int serviceVersion = 0;

    /**
     * 1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid
     */
    @SerializeField(index = 1, length = 0, serverType = "", type = SerializeType.Int4, format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", require = true)
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int platform = 0;

    /**
     * 请求唯一ID
     */
    @SerializeField(index = 2, length = 0, serverType = "", type = SerializeType.Dynamic, format = "", require = false)
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String requestID = "";

    /**
     * 活动Key
     */
    @SerializeField(index = 3, length = 0, serverType = "", type = SerializeType.Dynamic, format = "", require = false)
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String activityKey = "";

    /**
     * 活动获取的最多张数
     */
    @SerializeField(index = 4, length = 0, serverType = "", type = SerializeType.Int4, format = "", require = false)
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int maxActivityCount = 0;

    /**
     * 上次支付到时间
     */
    @SerializeField(index = 5, length = 0, serverType = "", type = SerializeType.DateTime, format = "", require = false)
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String lastPayForTime = "";

    /**
     * 1=使用上次成功支付方式支付;2=有上次成功支付方式，但是支付没有使用上次成功支付方式;3=没有上次成功支付方式;4=用户开启了指纹支付，但是使用支付密码的情况;5=需要记录，用户使用指纹支付，并且使用了的情况;6=需要记录，用户未开启指纹支付的情况;7=微信唤醒 提交的支付方式
     */
    @SerializeField(index = 6, length = 0, serverType = "", type = SerializeType.Dynamic, format = "1=使用上次成功支付方式支付;2=有上次成功支付方式，但是支付没有使用上次成功支付方式;3=没有上次成功支付方式;4=用户开启了指纹支付，但是使用支付密码的情况;5=需要记录，用户使用指纹支付，并且使用了的情况;6=需要记录，用户未开启指纹支付的情况;7=微信唤醒 提交的支付方式", require = false)
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String forStatistics = "";

    /**
     * 变更操作类型
     */
    @SerializeField(index = 7, length = 0, serverType = "BasicOperateType", type = SerializeType.Enum, format = "", require = true)
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.ENUM, label = ProtoBufferField.Label.OPTIONAL)
    public BasicOperateTypeEnum operateType = BasicOperateTypeEnum.NULL;

    /**
     * 0 = Global = 全局;1 = Flight = 机票;3 = Hotel = 酒店;4 = Train = 火车票;41=TrainInternational=国际火车票;5 = Vacation = 旅游;51=insurance=保险;6 = District = 社区攻略;7 = Ticket = 门票;71=LocalActivity=当地活动;8 = Car = 租车;9 = Package = 自由行(机 + 酒);10 = Tour = 周边/当地/团队游;11 = Group =团购;12 = SSH = 自由行(景 + 酒);13 = Liner=邮轮;14=Bus=汽车票;141=AirportBus=机场巴士;15=PackageInternational=海外机酒;18=SECKill=秒杀;19=HH=鸿鹄游;151=packageInternationalSDP=海外机酒SDP;101 = FlightInland = 国内机票;102 = FlightInternational = 国际机票;301 = HotelInland = 国内酒店;302 = HotelInternational = 海外酒店;303 = HotelXH = 惠选酒店;888=Wallet=钱包;1001 = TourLocal = 周边当地游;1002 = TourGroup = 团队游;2001 = TravelTicket = 礼品卡售卖;3001 = SelectedMerchant=精选商户;4001 = Golf=高尔夫;4002=NewGolf=新高尔夫;
     */
    @SerializeField(index = 8, length = 0, serverType = "", type = SerializeType.Int4, format = "0 = Global = 全局;1 = Flight = 机票;3 = Hotel = 酒店;4 = Train = 火车票;41=TrainInternational=国际火车票;5 = Vacation = 旅游;51=insurance=保险;6 = District = 社区攻略;7 = Ticket = 门票;71=LocalActivity=当地活动;8 = Car = 租车;9 = Package = 自由行(机 + 酒);10 = Tour = 周边/当地/团队游;11 = Group =团购;12 = SSH = 自由行(景 + 酒);13 = Liner=邮轮;14=Bus=汽车票;141=AirportBus=机场巴士;15=PackageInternational=海外机酒;18=SECKill=秒杀;19=HH=鸿鹄游;151=packageInternationalSDP=海外机酒SDP;101 = FlightInland = 国内机票;102 = FlightInternational = 国际机票;301 = HotelInland = 国内酒店;302 = HotelInternational = 海外酒店;303 = HotelXH = 惠选酒店;888=Wallet=钱包;1001 = TourLocal = 周边当地游;1002 = TourGroup = 团队游;2001 = TravelTicket = 礼品卡售卖;3001 = SelectedMerchant=精选商户;4001 = Golf=高尔夫;4002=NewGolf=新高尔夫;", require = true)
    @ProtoBufferField(tag = 9, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int businessEType = 0;

    /**
     * 1=Pay=支付;2=Guarantee=担保
     */
    @SerializeField(index = 9, length = 0, serverType = "BasicUseType", type = SerializeType.Enum, format = "1=Pay=支付;2=Guarantee=担保", require = true)
    @ProtoBufferField(tag = 10, type = ProtoBufferField.Datatype.ENUM, label = ProtoBufferField.Label.OPTIONAL)
    public BasicUseTypeEnum useEType = BasicUseTypeEnum.NULL;

    /**
     * 1= PreAuth=预授权
     */
    @SerializeField(index = 10, length = 0, serverType = "", type = SerializeType.Int10, format = "1= PreAuth=预授权", require = false)
    @ProtoBufferField(tag = 11, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int subUseEType = 0;

    /**
     * 0 = ToCtrip = 预付给携程;1 = ToHotel = 预付给酒店;2 = Cash = 现金
     */
    @SerializeField(index = 11, length = 0, serverType = "", type = SerializeType.Int4, format = "0 = ToCtrip = 预付给携程;1 = ToHotel = 预付给酒店;2 = Cash = 现金", require = true)
    @ProtoBufferField(tag = 12, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int subPayType = 0;

    /**
     * 1=实时风控;2=选择DCC支付;4=实时支付;8=手机风控验证;16=指纹支付;
     */
    @SerializeField(index = 12, length = 0, serverType = "", type = SerializeType.Int10, format = "1=实时风控;2=选择DCC支付;4=实时支付;8=手机风控验证;16=指纹支付;", require = false)
    @ProtoBufferField(tag = 13, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int oPAdapterBitMap = 0;

    /**
     * 境外手续费
     */
    @SerializeField(index = 13, length = 0, serverType = "", type = SerializeType.Price, format = "", require = false)
    @ProtoBufferField(tag = 14, type = ProtoBufferField.Datatype.Price, label = ProtoBufferField.Label.OPTIONAL)
    public PriceType foreignCardFee = new PriceType();

    /**
     * 境外手续费率
     */
    @SerializeField(index = 14, length = 0, serverType = "", type = SerializeType.Int10, format = "", require = true)
    @ProtoBufferField(tag = 15, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int foreignCardCharge = 0;

    /**
     * 1 = alipay = 支付宝(限制只支持支付宝);2 = wechat = 微信;3 = sina = 新浪微博;4 = qq = QQ;5 = renren = 人人网;6 = baidu = 百度;7 = netease = 网易;8 = hao360 = 360;9 = msn = MSN;10 =微信唤醒;11= 微信浏览器;12=sfhkp=顺丰嘿客支付;13= 外部银行接入;14=去哪儿APP;15=SkyScanner
     */
    @SerializeField(index = 15, length = 0, serverType = "", type = SerializeType.Int4, format = "1 = alipay = 支付宝(限制只支持支付宝);2 = wechat = 微信;3 = sina = 新浪微博;4 = qq = QQ;5 = renren = 人人网;6 = baidu = 百度;7 = netease = 网易;8 = hao360 = 360;9 = msn = MSN;10 =微信唤醒;11= 微信浏览器;12=sfhkp=顺丰嘿客支付;13= 外部银行接入;14=去哪儿APP;15=SkyScanner", require = true)
    @ProtoBufferField(tag = 16, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int userSourceType = 0;

    /**
     * 风控验证码
     */
    @SerializeField(index = 16, length = 0, serverType = "", type = SerializeType.Dynamic, format = "", require = false)
    @ProtoBufferField(tag = 17, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String riskVerifyCode = "";

    /**
     * 请求序列号,风控用的验证码对应值
     */
    @SerializeField(index = 17, length = 0, serverType = "", type = SerializeType.Dynamic, format = "", require = false)
    @ProtoBufferField(tag = 18, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String seqID = "";

    /**
     * 微信的 openId
     * WeChat’s”open ID”parameters.
     */
    @SerializeField(index = 18, length = 0, serverType = "", type = SerializeType.Dynamic, format = "", require = false)
    @ProtoBufferField(tag = 19, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String openId = "";

    /**
     * RMS 返回的token
     */
    @SerializeField(index = 19, length = 0, serverType = "", type = SerializeType.Dynamic, format = "", require = false)
    @ProtoBufferField(tag = 20, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String rmsToken = "";

    /**
     * 1=Traval=游票;2=Credit=信用卡;4=Third=第三方;8=AliPay=支付宝储蓄卡外列;16=Cash=线下付款;32=Wallet=钱包支付;64=Guarantee=担保方式;128=OtherFncExPayway=金融衍生支付方式
     */
    @SerializeField(index = 20, length = 0, serverType = "BasicPayType", type = SerializeType.Int4, format = "1=Traval=游票;2=Credit=信用卡;4=Third=第三方;8=AliPay=支付宝储蓄卡外列;16=Cash=线下付款;32=Wallet=钱包支付;64=Guarantee=担保方式;128=OtherFncExPayway=金融衍生支付方式", require = true)
    @ProtoBufferField(tag = 21, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int payEType = 0;

    /**
     * 坐标信息
     */
    @SerializeField(index = 21, length = 0, serverType = "BasicCoordinate", type = SerializeType.List, format = "", require = false)
    @ProtoBufferField(tag = 22, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.REPEATED)
    public ArrayList<BasicCoordinateModel> coordinateItemList = new ArrayList<>();

    /**
     * 支付限制,不存在可以为null
     */
    @SerializeField(index = 22, length = 0, serverType = "PayRestrictEntity", type = SerializeType.NullableClass, format = "", require = false)
    @ProtoBufferField(tag = 23, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.OPTIONAL)
    public PayRestrictEntityModel payRestrictModel = new PayRestrictEntityModel();

    /**
     * 支付项目信息
     */
    @SerializeField(index = 23, length = 0, serverType = "PayOrderInformation", type = SerializeType.NullableClass, format = "", require = true)
    @ProtoBufferField(tag = 24, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.OPTIONAL)
    public PayOrderInformationModel orderInfoModel = new PayOrderInformationModel();

    /**
     * 游票信息
     */
    @SerializeField(index = 24, length = 0, serverType = "PayTicketInformation", type = SerializeType.NullableClass, format = "", require = false)
    @ProtoBufferField(tag = 25, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.OPTIONAL)
    public PayTicketInformationModel travelTicketInfoModel = new PayTicketInformationModel();

    /**
     * 信用卡支付信息
     */
    @SerializeField(index = 25, length = 0, serverType = "PayCreditCardInformation", type = SerializeType.NullableClass, format = "", require = false)
    @ProtoBufferField(tag = 26, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.OPTIONAL)
    public PayCreditCardInformationModel creditCardInfoModel = new PayCreditCardInformationModel();

    /**
     * 第三方支付信息
     */
    @SerializeField(index = 26, length = 0, serverType = "PayThirdPartyInformation", type = SerializeType.NullableClass, format = "", require = false)
    @ProtoBufferField(tag = 27, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.OPTIONAL)
    public PayThirdPartyInformationModel thirdPartyInfoModel = new PayThirdPartyInformationModel();

    /**
     * 现金支付信息
     */
    @SerializeField(index = 27, length = 0, serverType = "CashInformation", type = SerializeType.List, format = "", require = false)
    @ProtoBufferField(tag = 28, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.REPEATED)
    public ArrayList<CashInformationModel> cashInfoList = new ArrayList<>();

    /**
     * 钱包支付信息
     */
    @SerializeField(index = 28, length = 0, serverType = "WalletPayInformation", type = SerializeType.List, format = "", require = false)
    @ProtoBufferField(tag = 29, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.REPEATED)
    public ArrayList<WalletPayInformationModel> walletPayInfoList = new ArrayList<>();

    /**
     * 担保信息
     */
    @SerializeField(index = 29, length = 0, serverType = "GuaranteeCommitInformation", type = SerializeType.List, format = "", require = false)
    @ProtoBufferField(tag = 30, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.REPEATED)
    public ArrayList<GuaranteeCommitInformationModel> guaranteeInfoList = new ArrayList<>();

    /**
     * 金融衍生支付方式
     */
    @SerializeField(index = 30, length = 0, serverType = "FinanceExtendPayWaySubInformation", type = SerializeType.List, format = "", require = false)
    @ProtoBufferField(tag = 31, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.REPEATED)
    public ArrayList<FinanceExtendPayWaySubInformationModel> fncExPayWayInfoList = new ArrayList<>();

    /**
     * 指纹支付信息
     */
    @SerializeField(index = 31, length = 0, serverType = "TouchPayInfo", type = SerializeType.NullableClass, format = "", require = false)
    @ProtoBufferField(tag = 32, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.OPTIONAL)
    public TouchPayInfoModel touchPayInfoModel = new TouchPayInfoModel();

    /**
     * 返现相关信息
     */
    @SerializeField(index = 32, length = 0, serverType = "CreditDeductionCommitInfo", type = SerializeType.NullableClass, format = "", require = false)
    @ProtoBufferField(tag = 33, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.OPTIONAL)
    public CreditDeductionCommitInfoModel creditDeductionInfoModel = new CreditDeductionCommitInfoModel();

    /**
     * 用户身份信息
     */
    @SerializeField(index = 33, length = 0, serverType = "UserAuthInfo", type = SerializeType.List, format = "", require = false)
    @ProtoBufferField(tag = 35, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.REPEATED)
    public ArrayList<UserAuthInfoModel> userAuthInfoList = new ArrayList<>();

    /**
     * Gets a field copy from super.clone() and then rewires the reference-typed members so they
     * point to fresh objects. The five nested models are replaced only when they are non-null. The
     * six lists are always passed to BusinessListUtil.cloneList. Strings, ints, the two enums and
     * foreignCardFee are not reassigned here, so the copy keeps whatever super.clone() put in
     * them. A new list or model field must get a matching line below, or the copy will keep the
     * super.clone() value for it.
     */
    @Override
    public PaymentSubmitSearchRequest clone() {
        // Starts as null so that the method returns null if super.clone() itself throws. In that
        // case there is no object to return.
        PaymentSubmitSearchRequest cloneObject = null;
        // One try block covers every step. If a nested clone or a cloneList call throws part-way,
        // the steps after it are skipped. The partly rewired copy from super.clone() is then
        // returned: members handled before the failure point to new results, and later ones keep
        // their super.clone() values.
        try {
            // The cast is needed because super.clone() is declared to return a more general type.
            // Every member rewired below starts out holding the same reference as in this object.
            cloneObject = (PaymentSubmitSearchRequest) super.clone();
            // The copy's coordinate list becomes whatever cloneList returns for this object's
            // list. How a null list or null elements are handled is decided inside cloneList,
            // because this method does no null check on lists.
            ArrayList<BasicCoordinateModel> coordinateItemList = BusinessListUtil.cloneList(this.coordinateItemList);
            cloneObject.coordinateItemList = coordinateItemList;
            // Nested models are checked for null first because their serializer type is
            // NullableClass, and callers may clear them, as the payRestrictModel comment allows.
            // When the field is null, calling clone() on it would throw and the catch would end
            // the copy early. Skipping it leaves the copy with the super.clone() value for that
            // field.
            if (payRestrictModel != null) {
                cloneObject.payRestrictModel = payRestrictModel.clone();
            }
            // orderInfoModel is the one nested model marked require = true, yet it gets the same
            // guard. A null order model is therefore carried into the copy as it is, not rejected
            // here.
            if (orderInfoModel != null) {
                cloneObject.orderInfoModel = orderInfoModel.clone();
            }
            if (travelTicketInfoModel != null) {
                cloneObject.travelTicketInfoModel = travelTicketInfoModel.clone();
            }
            if (creditCardInfoModel != null) {
                cloneObject.creditCardInfoModel = creditCardInfoModel.clone();
            }
            if (thirdPartyInfoModel != null) {
                cloneObject.thirdPartyInfoModel = thirdPartyInfoModel.clone();
            }
            // Cash, wallet, guarantee and finance-product details are lists, so they go through
            // cloneList like the coordinate list. The order of these reassignments does not matter
            // for a successful copy, because each one touches only its own field. It matters only
            // for how much gets rewired before an exception stops the sequence.
            ArrayList<CashInformationModel> cashInfoList = BusinessListUtil.cloneList(this.cashInfoList);
            cloneObject.cashInfoList = cashInfoList;
            // Each wallet pay entry is carried over through cloneList in the same way as the cash
            // list.
            ArrayList<WalletPayInformationModel> walletPayInfoList = BusinessListUtil.cloneList(this.walletPayInfoList);
            cloneObject.walletPayInfoList = walletPayInfoList;
            // Guarantee entries are reassigned from cloneList's result, like the other list
            // fields.
            ArrayList<GuaranteeCommitInformationModel> guaranteeInfoList = BusinessListUtil.cloneList(this.guaranteeInfoList);
            cloneObject.guaranteeInfoList = guaranteeInfoList;
            // Finance extended pay-way entries follow the same list pattern.
            ArrayList<FinanceExtendPayWaySubInformationModel> fncExPayWayInfoList = BusinessListUtil.cloneList(this.fncExPayWayInfoList);
            cloneObject.fncExPayWayInfoList = fncExPayWayInfoList;
            // The touch pay model is guarded against null like the other NullableClass fields, so
            // a request without fingerprint data still clones.
            if (touchPayInfoModel != null) {
                cloneObject.touchPayInfoModel = touchPayInfoModel.clone();
            }
            // The credit deduction model gets the same null guard and per-model clone.
            if (creditDeductionInfoModel != null) {
                cloneObject.creditDeductionInfoModel = creditDeductionInfoModel.clone();
            }
            // userAuthInfoList is the last member rewired and the one with the out-of-sequence tag
            // 35. Its cloneList call runs only if every earlier step succeeded.
            ArrayList<UserAuthInfoModel> userAuthInfoList = BusinessListUtil.cloneList(this.userAuthInfoList);
            cloneObject.userAuthInfoList = userAuthInfoList;
        } catch (Exception e) {
            // Catching Exception swallows every failure, including CloneNotSupportedException from
            // super.clone() and exceptions from nested clone calls. The only trace left is the
            // printed stack. Callers cannot tell a failed clone from a successful one except by
            // checking the result for null, which covers only the case where super.clone() failed.
            e.printStackTrace();
        }
        // Returns either the rewired copy, a partially rewired copy if a later step threw, or null
        // if super.clone() failed. Callers that dereference the result directly will get a
        // NullPointerException in that last case.
        return cloneObject;
    }
}
