/*
 * Builds the request for the V3 payment submit query as a bean of public fields written in
 * SerializeField index order, 0 through 21, with no protobuf tags. Callers set platform, business,
 * use and pay type codes, then one nested model or list per payment source: restrictions, order,
 * ticket, credit card, third party, cash and wallet. Every field begins with a non-null default,
 * either a NULL enum constant or an empty container. clone replaces the nested models and lists
 * with copies.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.enumclass.BasicBusinessTypeEnum;
import ctrip.android.pay.business.model.enumclass.BasicOperateTypeEnum;
import ctrip.android.pay.business.model.enumclass.BasicPayTypeEnum;
import ctrip.android.pay.business.model.enumclass.BasicUseTypeEnum;
import ctrip.android.pay.business.model.payment.model.BasicCoordinateModel;
import ctrip.android.pay.business.model.payment.model.CashInformationModel;
import ctrip.android.pay.business.model.payment.model.PayCreditCardInformationModel;
import ctrip.android.pay.business.model.payment.model.PayOrderInformationModel;
import ctrip.android.pay.business.model.payment.model.PayRestrictEntityModel;
import ctrip.android.pay.business.model.payment.model.PayThirdPartyInformationModel;
import ctrip.android.pay.business.model.payment.model.PayTicketInformationModel;
import ctrip.android.pay.business.model.payment.model.WalletPayInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

public class PaymentSubmitSearchV3Request extends CtripBusinessBean
        implements Cloneable{
    public PaymentSubmitSearchV3Request(){
        // Shares this code with PaymentSubmitSearchV3Response, which pairs the request with its
        // reply type.
        realServiceCode = "31000303";
    }

    @SerializeField(require=true,index = 0,type = SerializeType.Int4)
    public int serviceVersion = 0;

    @SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid",require=true,index = 1,type = SerializeType.Int4)
    public int platform = 0;

    @SerializeField(require=false,index = 2,type = SerializeType.Dynamic)
    public String requestID = "";

    /**
     * String-typed and optional; per its format, "1" marks a payment made with the last
     * successfully used method.
     */
    @SerializeField(format = "1=使用上次成功支付方式支付",require=false,index = 3,type = SerializeType.Dynamic)
    public String forStatistics = "";

    @SerializeField(format = "1 = Add = 添加或支付;2= Delete = 删除或取消;4 = Update = 修改;5 = Check = 检测;6 = ReAdd = 重新添加;7 = ReUpdate = 重新更新",require=true,index = 4,serverType = "BasicOperateType",type = SerializeType.Enum)
    public BasicOperateTypeEnum operateType = BasicOperateTypeEnum.NULL;

    @SerializeField(format = "0 = Global = 全局;1 = Flight = 机票;3 = Hotel = 酒店;4 = Train = 火车票;41=TrainInternational=国际火车票;5 = Vacation = 旅游;51=insurance=保险;6 = District = 社区攻略;7 = Ticket = 门票;71=LocalActivity=当地活动;8 = Car = 租车;9 = Package = 自由行(机 + 酒);10 = Tour = 周边/当地/团队游;11 = Group =团购;12 = SSH = 自由行(景 + 酒);13 = Liner=邮轮;14=Bus=汽车票;15=PackageInternational=海外机酒;18=SECKill=秒杀;151=packageInternationalSDP=海外机酒SDP;101 = FlightInland = 国内机票;102 = FlightInternational = 国际机票;301 = HotelInland = 国内酒店;302 = HotelInternational = 海外酒店;303 = HotelXH = 惠选酒店;888=Wallet=钱包;1001 = TourLocal = 周边当地游;1002 = TourGroup = 团队游;2001 = TravelTicket = 礼品卡售卖;3001 = SelectedMerchant=精选商户;4001 = Golf=高尔夫;4002=NewGolf=新高尔夫;5001=HH=鸿鹄游",require=true,index = 5,serverType = "BasicBusinessType",type = SerializeType.Int4)
    public int businessEType = BasicBusinessTypeEnum.NULL.getValue();

    @SerializeField(format = "1=Pay=支付;2=Guarantee=担保",require=true,index = 6,serverType = "BasicUseType",type = SerializeType.Enum)
    public BasicUseTypeEnum useEType = BasicUseTypeEnum.NULL;

    /**
     * Optional refinement of useEType; the only value listed in its format is 1,
     * pre-authorization.
     */
    @SerializeField(format = "1= PreAuth=预授权",require=false,index = 7,type = SerializeType.Int10)
    public int subUseEType = 0;

    @SerializeField(format = "0 = ToCtrip = 预付给携程;1 = ToHotel = 预付给酒店;2 = Cash = 现金",require=true,index = 8,type = SerializeType.Int4)
    public int subPayType = 0;

    @SerializeField(format = "1=实时风控;2=选择DCC支付;4=实时支付;",require=false,index = 9,type = SerializeType.Int10)
    public int oPAdapterBitMap = 0;

    @SerializeField(require=false,index = 10,type = SerializeType.Price)
    public PriceType foreignCardFee = new PriceType();

    @SerializeField(require=true,index = 11,type = SerializeType.Int10)
    public int foreignCardCharge = 0;

    @SerializeField(format = "1 = alipay = 支付宝(限制只支持支付宝,含礼品卡);2 = wechat = 微信;3 = sina = 新浪微博;4 = qq = QQ;5 = renren = 人人网;6 = baidu = 百度;7 = netease = 网易;8 = hao360 = 360;9 = msn = MSN",require=true,index = 12,type = SerializeType.Int4)
    public int userSourceType = 0;

    @SerializeField(format = "1=Traval=游票;2=Credit=信用卡;4=Third=第三方;8=AliPay=支付宝储蓄卡外列;16=Cash=线下付款;32=Wallet=钱包支付",require=true,index = 13,serverType = "BasicPayType",type = SerializeType.EnumB)
    public BasicPayTypeEnum[] payEType = new BasicPayTypeEnum[0];

    @SerializeField(require=false,index = 14,serverType = "BasicCoordinate",type = SerializeType.List)
    public ArrayList<BasicCoordinateModel> coordinateItemList = new ArrayList<BasicCoordinateModel>();

    @SerializeField(require=false,index = 15,serverType = "PayRestrictEntity",type = SerializeType.NullableClass)
    public PayRestrictEntityModel payRestrictModel = new PayRestrictEntityModel();

    @SerializeField(require=true,index = 16,serverType = "PayOrderInformation",type = SerializeType.NullableClass)
    public PayOrderInformationModel orderInfoModel = new PayOrderInformationModel();

    @SerializeField(require=false,index = 17,serverType = "PayTicketInformation",type = SerializeType.NullableClass)
    public PayTicketInformationModel travelTicketInfoModel = new PayTicketInformationModel();

    @SerializeField(require=false,index = 18,serverType = "PayCreditCardInformation",type = SerializeType.NullableClass)
    public PayCreditCardInformationModel creditCardInfoModel = new PayCreditCardInformationModel();

    @SerializeField(require=false,index = 19,serverType = "PayThirdPartyInformation",type = SerializeType.NullableClass)
    public PayThirdPartyInformationModel thirdPartyInfoModel = new PayThirdPartyInformationModel();

    @SerializeField(require=false,index = 20,serverType = "CashInformation",type = SerializeType.List)
    public ArrayList<CashInformationModel> cashInfoList = new ArrayList<CashInformationModel>();

    @SerializeField(require=false,index = 21,serverType = "WalletPayInformation",type = SerializeType.List)
    public ArrayList<WalletPayInformationModel> walletPayInfoList = new ArrayList<WalletPayInformationModel>();

    @Override
    public PaymentSubmitSearchV3Request clone() {
        // Returns null if the superclass clone throws. If a later step throws, the partly copied
        // object is returned, still sharing every field not yet replaced.
        PaymentSubmitSearchV3Request cloneObject = null;
        try {
            cloneObject = (PaymentSubmitSearchV3Request) super.clone();
            // Lists are copied through BusinessListUtil.cloneList without a null check. Each
            // nested model below is cloned only when non-null, so a null model is left as the
            // superclass clone copied it.
            ArrayList<BasicCoordinateModel> cloneCoordinateItemList = BusinessListUtil.cloneList(this.coordinateItemList);
            cloneObject.coordinateItemList = cloneCoordinateItemList;
            if(payRestrictModel != null) cloneObject.payRestrictModel = this.payRestrictModel.clone();
            if(orderInfoModel != null) cloneObject.orderInfoModel = this.orderInfoModel.clone();
            if(travelTicketInfoModel != null) cloneObject.travelTicketInfoModel = this.travelTicketInfoModel.clone();
            if(creditCardInfoModel != null) cloneObject.creditCardInfoModel = this.creditCardInfoModel.clone();
            if(thirdPartyInfoModel != null) cloneObject.thirdPartyInfoModel = this.thirdPartyInfoModel.clone();
            ArrayList<CashInformationModel> cloneCashInfoList = BusinessListUtil.cloneList(this.cashInfoList);
            cloneObject.cashInfoList = cloneCashInfoList;
            ArrayList<WalletPayInformationModel> cloneWalletPayInfoList = BusinessListUtil.cloneList(this.walletPayInfoList);
            // foreignCardFee and the payEType array are not reassigned here, so the copy keeps
            // whatever references the superclass clone gave it.
            cloneObject.walletPayInfoList = cloneWalletPayInfoList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }

}
