package ctrip.android.pay.sender.sender;

import android.content.Context;
import android.text.TextUtils;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.enumclass.BasicPayTypeEnum;
import ctrip.android.pay.business.model.payment.PaymentListSearchResponse;
import ctrip.android.pay.business.model.payment.model.CreditCardModel;
import ctrip.android.pay.business.model.payment.model.PayTypeTravelTicketModel;
import ctrip.android.pay.business.model.payment.model.ThirdPartyInformationModel;
import ctrip.android.pay.db.PaymentDBUtil;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.IntegralPaymentViewModel;
import ctrip.android.pay.sender.model.TravelTicketPaymentModel;
import ctrip.android.pay.sender.model.WalletPaymentViewModel;
import ctrip.android.pay.view.PayTakeSendUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.android.pay.view.viewmodel.TakeSpendViewModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.business.handle.PriceType;
import ctrip.business.util.EnumUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import java.util.ArrayList;

/**
 * Builds the payment cache bean from a payment-list search response: which pay types are offered,
 * third-party entries, card lists and ticket, wallet and integral balances.
 */
public class CtripPaymentSender extends PaymentBaseSender {

    /**
     * fill cachebean in version 2
     *
     * @param context             Context
     * @param cardCacheBean       PaymentCacheBean
     * @param response            PaymentListSearchResponse
     */
    private void fillPaymentInfoDataToCacheBeanFor2(Context context, PaymentCacheBean cardCacheBean, PaymentListSearchResponse response) {

        if (cardCacheBean != null && response != null) {
            cardCacheBean.advertisingInfomationModel = response.advertisingInfoModel;
            cardCacheBean.deductionInfomationModel = response.creditDeductionModel;
            createPayADView(context, cardCacheBean);
            cardCacheBean.phoneRegularExpression = cardCacheBean.getStringFromTextList("31000101-33");
            cardCacheBean.ThirdPayRepeatSubmitContent =
                    cardCacheBean.getStringFromTextList("31000101-32");
            cardCacheBean.creditVerifyCodeRule = getSmsRule(cardCacheBean.getStringFromTextList("31000101-30"));
            cardCacheBean.ristControlVerifyCodeRule = getSmsRule(cardCacheBean.getStringFromTextList("31000101-31"));
            // supportPayType is a bit mask built up below. Each pay type ORs in its own bit, for
            // example credit 2, Alipay 4, WeChat 8, so credit plus WeChat gives 10.
            cardCacheBean.useEType = response.rUseEType;
            //组装数据 , 放入缓存bean
            cardCacheBean.supportPayType = 0;
            //信用卡卡折
            cardCacheBean.creditCardActivityTitle = cardCacheBean.getStringFromPayDisplaySettings(24);
            cardCacheBean.creditCardActivityContent = cardCacheBean.getStringFromPayDisplaySettings(25);
            cardCacheBean.debitCardActivityTitle = cardCacheBean.getStringFromPayDisplaySettings(26);
            cardCacheBean.debitCardActivityContent = cardCacheBean.getStringFromPayDisplaySettings(27);
            //百度钱包
            cardCacheBean.baiduWalletDisplayContent = cardCacheBean.getStringFromPayDisplaySettings(40);
            //备用金
            cardCacheBean.takeSpendViewModel.takeSpendActivityContent = cardCacheBean.getStringFromPayDisplaySettings(41);
            cardCacheBean.takeSpendViewModel.takeSpendActivityTitle = cardCacheBean.getStringFromPayDisplaySettings(42);
            //增加储存信用卡或快钱的标识
            cardCacheBean.userInfoSaveFlag = response.userInfoSaveFlag;
            // payEType is a bit field from the response, unpacked into the enum values whose bits
            // are set. A null or empty result leaves supportPayType at 0.
            BasicPayTypeEnum[] payEtType = EnumUtil.getEnumArrByValue(response.payEType, BasicPayTypeEnum.class);
            if (payEtType != null && payEtType.length > 0) {
                for (BasicPayTypeEnum tempPayEnum : payEtType) {
                    switch (tempPayEnum) {
                        case Credit:
                            cardCacheBean.supportPayType |= 2;
                            break;
                        case Third:
                            // Each third-party entry gets its own view model. Entries that match
                            // no branch, or are filtered out, end with an empty name and are not
                            // added to thirdPayViewModels.
                            if (response.thirdPartyList != null && response.thirdPartyList.size() > 0) {
                                for (ThirdPartyInformationModel temp : response.thirdPartyList) {
                                    ThirdPayViewModel viewModel = new ThirdPayViewModel();
                                    //支付宝
                                    if ("EB_MobileAlipay".equalsIgnoreCase(temp.paymentWayID) ||
                                            "OGP_Alipay".equalsIgnoreCase(temp.paymentWayID)) {
                                        cardCacheBean.supportPayType |= 4;
                                        viewModel.name = context.getString(cardCacheBean.isGurantee ? R.string.creditcard_ali_pay_guarantee
                                                : R.string.creditcard_ali_pay);
                                        //字体图标
                                        viewModel.svgColor = R.color.pay_icon_alipay_color;
                                        viewModel.icon = R.raw.pay_icon_alipay_64_svg;
                                        viewModel.iconGrey = 0;
                                        viewModel.iconDrawableGrey = 0;
                                        // Bit 4 of thirdTypeStatus marks the channel as under
                                        // maintenance. The switch text is shown only in that case
                                        // and only when non-empty, otherwise it is "".
                                        viewModel.isMaintain = (temp.thirdTypeStatus & 4) == 4;
                                        viewModel.maintainText =  (viewModel.isMaintain && !TextUtils.isEmpty(temp.thirdSwitchTxt)) ? temp.thirdSwitchTxt : "";
                                        viewModel.activityTitle = cardCacheBean.getStringFromPayDisplaySettings(28);
                                        viewModel.activityContent = cardCacheBean.getStringFromPayDisplaySettings(29);
                                        viewModel.dialogSubmitText = context.getString(R.string.pay_ali_pay_submit);
                                        viewModel.tag = 3;
                                        viewModel.payWaylogCode = "c_pay_payway_alipay";
                                        viewModel.changelogCode = "c_pay_change_alipay";
                                        viewModel.payType=4;
                                        // Stores a clone so later edits to the view model's info
                                        // do not touch the response list.
                                        viewModel.infoModel = temp.clone();
                                        //为预支付，隐藏
                                        if (cardCacheBean.isSupportPrePay) {
                                            if (viewModel.isMaintain || !PayUtil.isAlipayLocalInstalled()) {
                                                viewModel.name = "";
                                                cardCacheBean.supportPayType -= 4;
                                            }
                                        }
                                        //微信wechat，仅在已安装微信时
                                    } else if (("WechatScanCode".equalsIgnoreCase(temp.paymentWayID) ||
                                            "OGP_WechatScanCode".equalsIgnoreCase(temp.paymentWayID))
                                            && PayUtil.isWXpayInstalled()) {
                                        cardCacheBean.supportPayType |= 8;
                                        // Auto pay stays on only if the WeChat entry has bit 8 of
                                        // thirdTypeStatus set. Once cleared it is never set back
                                        // to true in this method.
                                        if (cardCacheBean.isAutoPay) {
                                            if ((temp.thirdTypeStatus & 8) != 8) {
                                                cardCacheBean.isAutoPay = false;
                                            }
                                        }
                                        viewModel.name = context.getString(cardCacheBean.isGurantee ? R.string.pay_creditcard_wx_pay_guarantee
                                                : R.string.creditcard_wx_pay);
                                        //字体图标
                                        viewModel.svgColor = R.color.pay_icon_wechat_green;
                                        viewModel.icon = R.raw.pay_icon_ico_wechat;
                                        viewModel.iconGrey = 0;
                                        viewModel.iconDrawableGrey = 0;
                                        viewModel.isMaintain = (temp.thirdTypeStatus & 4) == 4;
                                        viewModel.maintainText =  (viewModel.isMaintain && !TextUtils.isEmpty(temp.thirdSwitchTxt)) ? temp.thirdSwitchTxt : "";
                                        viewModel.activityTitle = cardCacheBean.getStringFromPayDisplaySettings(5);
                                        viewModel.activityContent = cardCacheBean.getStringFromPayDisplaySettings(6);
                                        viewModel.dialogSubmitText = context.getString(R.string.pay_wx_pay_submit);
                                        viewModel.tag = 4;
                                        viewModel.payWaylogCode = "c_pay_payway_wechat";
                                        viewModel.changelogCode = "c_pay_change_wechat";
                                        viewModel.payType=8;
                                        viewModel.infoModel = temp.clone();
                                        // In pre-pay mode a WeChat entry under maintenance is
                                        // dropped, and its bit is removed the same way as for
                                        // Alipay.
                                        if (cardCacheBean.isSupportPrePay && viewModel.isMaintain) {
                                            viewModel.name = "";
                                            cardCacheBean.supportPayType -= 8;
                                        }

                                        //百度wallet
                                    } else if ("BDPAY".equalsIgnoreCase(temp.paymentWayID)
                                            && !cardCacheBean.isSupportPrePay) {
                                        cardCacheBean.supportPayType |= 0x100;
                                        viewModel.name = context.getString(R.string.creditcard_baidu_wallet);
                                        viewModel.svgColor = R.color.pay_icon_baidu_red;
                                        viewModel.icon = R.raw.pay_icon_baidu_svg;
                                        viewModel.iconGrey = 0;
                                        viewModel.iconDrawableGrey = R.drawable.pay_icon_baidu_grey;
                                        viewModel.isMaintain = (temp.thirdTypeStatus & 4) == 4;
                                        viewModel.maintainText =  (viewModel.isMaintain && !TextUtils.isEmpty(temp.thirdSwitchTxt)) ? temp.thirdSwitchTxt : "";
                                        viewModel.activityTitle = cardCacheBean.getStringFromPayDisplaySettings(37);
                                        viewModel.activityContent = cardCacheBean.getStringFromPayDisplaySettings(36);
                                        viewModel.dialogSubmitText = context.getString(R.string.pay_baidu_wallet_submit);
                                        viewModel.tag = 7;
                                        viewModel.payWaylogCode = "c_pay_payway_baiduwallet";
                                        viewModel.changelogCode = "c_pay_change_baiduwallet";
                                        viewModel.payType=256;
                                        viewModel.infoModel = temp.clone();
                                        //三星pay
                                    } else if ("SXPAY".equalsIgnoreCase(temp.paymentWayID)
                                            && !cardCacheBean.isSupportPrePay) {
                                        cardCacheBean.supportPayType |= 0x800;
                                        viewModel.name = context.getString(R.string.creditcard_samsung_pay);
                                        // -1 here means no svg tint. The icon for this entry is a
                                        // drawable, not a raw svg.
                                        viewModel.svgColor = -1;
                                        viewModel.icon = R.drawable.pay_icon_samsung_80;
                                        viewModel.iconGrey = 0;
                                        viewModel.iconDrawableGrey = R.drawable.pay_icon_samsung_80_grey;
                                        viewModel.isMaintain = (temp.thirdTypeStatus & 4) == 4;
                                        viewModel.maintainText = (viewModel.isMaintain && !TextUtils.isEmpty(temp.thirdSwitchTxt)) ? temp.thirdSwitchTxt : "";
                                        viewModel.activityTitle = cardCacheBean.getStringFromPayDisplaySettings(47);
                                        viewModel.activityContent = cardCacheBean.getStringFromPayDisplaySettings(48);
                                        viewModel.dialogSubmitText = context.getString(R.string.pay_samsung_pay_submit);
                                        viewModel.tag = 14;
                                        viewModel.payWaylogCode = "c_pay_payway_samsungpay";
                                        viewModel.changelogCode = "c_pay_change_samsungpay";
                                        viewModel.payType=2048;
                                        viewModel.infoModel = temp.clone();
                                    } else if ("QQPAY".equalsIgnoreCase(temp.paymentWayID)
                                            && !cardCacheBean.isSupportPrePay) {
                                        cardCacheBean.supportPayType |= 0x400;
                                        viewModel.name = context.getString(R.string.creditcard_qq_wallet);
                                        viewModel.svgColor = -1;
                                        viewModel.icon = R.drawable.pay_icon_qq_64;
                                        viewModel.iconGrey = R.raw.pay_icon_qq_svg;
                                        viewModel.iconDrawableGrey = 0;
                                        viewModel.isMaintain = (temp.thirdTypeStatus & 4) == 4;
                                        viewModel.maintainText = (viewModel.isMaintain && !TextUtils.isEmpty(temp.thirdSwitchTxt)) ? temp.thirdSwitchTxt : "";
                                        viewModel.activityTitle = cardCacheBean.getStringFromPayDisplaySettings(44);
                                        viewModel.activityContent = cardCacheBean.getStringFromPayDisplaySettings(43);
                                        viewModel.dialogSubmitText = context.getString(R.string.pay_qq_wallet_submit);
                                        viewModel.tag = 13;
                                        viewModel.payWaylogCode = "c_pay_payway_qqpay";
                                        viewModel.changelogCode = "c_pay_change_qqpay";
                                        viewModel.payType=1024;
                                        viewModel.infoModel = temp.clone();
                                    } else if ("EB_CCB".equalsIgnoreCase(temp.paymentWayID)
                                            && !cardCacheBean.isSupportPrePay) {
                                        cardCacheBean.supportPayType |= 0x2000;
                                        viewModel.name = context.getString(R.string.third_ccb_mobile);
                                        viewModel.svgColor = R.color.color_pay_ico_bank_ccb;
                                        viewModel.icon = R.raw.pay_ico_bank_ccb;
                                        viewModel.iconGrey = 0;
                                        viewModel.iconDrawableGrey = 0;
                                        viewModel.isMaintain = (temp.thirdTypeStatus & 4) == 4;
                                        viewModel.maintainText = (viewModel.isMaintain && !TextUtils.isEmpty(temp.thirdSwitchTxt)) ? temp.thirdSwitchTxt : "";
                                        viewModel.activityTitle = cardCacheBean.getStringFromPayDisplaySettings(50);
                                        viewModel.activityContent = cardCacheBean.getStringFromPayDisplaySettings(51);
                                        viewModel.dialogSubmitText = context.getString(R.string.pay_third_ccb_mobile_submit);
                                        viewModel.tag = 10;
                                        viewModel.payWaylogCode = "c_pay_payway_ccb";
                                        viewModel.changelogCode = "c_pay_change_ccb";
                                        viewModel.payType=8192;
                                        viewModel.infoModel = temp.clone();
                                    }else{
                                        viewModel.name = "";
                                    }
                                    if(!StringUtil.emptyOrNull(viewModel.name)){
                                        cardCacheBean.thirdPayViewModels.add(viewModel);
                                    }
                                }
                            }
                            break;
                        case Traval:
                            // Travel, cash, wallet, guarantee and integral are likewise offered
                            // only outside pre-pay.
                            if (!cardCacheBean.isSupportPrePay)
                                cardCacheBean.supportPayType |= 1;
                            break;
                        case Cash:
                            if (!cardCacheBean.isSupportPrePay)
                                cardCacheBean.supportPayType |= 0x10;
                            break;
                        case Wallet:
                            if (!cardCacheBean.isSupportPrePay)
                                cardCacheBean.supportPayType |= 0x40;
                            break;
                        case Guarantee:
                            if (!cardCacheBean.isSupportPrePay)
                                cardCacheBean.supportPayType |= 0x80;
                            break;
                        case OtherFncExPayway:
                            // The take-spend model is filled first so isTakeSpendShow reads the
                            // current response data.
                            buildPayTakeSpend(cardCacheBean, response);
                            if (cardCacheBean.takeSpendViewModel.isTakeSpendShow()) {
                                if (!cardCacheBean.isSupportPrePay) {
                                    cardCacheBean.supportPayType |= 0x200;
                                }
                            }
                            break;
                        case Integral:
                            if (!cardCacheBean.isSupportPrePay) {
                                cardCacheBean.supportPayType |= 0x1000;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            //填充银行列表数据
            cardCacheBean.merchantSupport = response.merchantSupport;
            cardCacheBean.foreignCardCharge = response.foreignCardCharge;

            ArrayList<CreditCardModel> tempCardOfUsed = new ArrayList<>();
            ArrayList<CreditCardModel> tempCardOfCredit = new ArrayList<>();
            ArrayList<CreditCardModel> tempCardOfDebit = new ArrayList<>();

            // Cards with bit 1 of cardStatusMap count as used cards. The same card can also go
            // into the credit or debit list, so a card may show up in two lists.
            for (CreditCardModel creditCardModel : response.creditCardList) {
                if (creditCardModel == null) {
                    continue;
                }
                if ((creditCardModel.cardStatusMap & 1) == 1) {
                    tempCardOfUsed.add(creditCardModel);
                }

                switch (creditCardModel.cardTypeCategory) {
                    case CCD:
                    case CCY:
                        tempCardOfCredit.add(creditCardModel);
                        break;
                    case DC:
                        tempCardOfDebit.add(creditCardModel);
                        break;
                    default:
                        break;
                }
            }

            // The formatted result is discarded. This call has no effect on the cache bean.
            DateUtil.getCalendarStrBySimpleDateFormat(cardCacheBean.lastGuranteeDay, 6);

            // All three card lists are filtered against the pre-pay flag and the main order
            // amount. orderInfoModel must already be set.
            cardCacheBean.bankListOfUsed = PaymentDBUtil.getCardInfoListForUsedCard(tempCardOfUsed, cardCacheBean.isSupportPrePay, cardCacheBean.orderInfoModel.mainOrderAmount);

            cardCacheBean.bankMapOfCredit = PaymentDBUtil.getCardInfoMap(tempCardOfCredit, cardCacheBean.isSupportPrePay, cardCacheBean.orderInfoModel.mainOrderAmount);
            cardCacheBean.bankMapOfDebit = PaymentDBUtil.getCardInfoMap(tempCardOfDebit, cardCacheBean.isSupportPrePay, cardCacheBean.orderInfoModel.mainOrderAmount);

            ArrayList<CardTableModel> tempCardTableModels = cardCacheBean.changeCardMapToList(cardCacheBean.bankMapOfCredit);

            // A null result keeps the previous credit list rather than clearing it. The debit list
            // below is overwritten even with null.
            if(tempCardTableModels != null){
                cardCacheBean.bankListOfCredit = tempCardTableModels;
            }

            cardCacheBean.bankListOfDebit = cardCacheBean.changeCardMapToList(cardCacheBean.bankMapOfDebit);

            cardCacheBean.travelMoneyOfTotal = response.ticketInfoModel.ticketAmount;
            cardCacheBean.travelMoneyOfPaymentWayID = response.ticketInfoModel.paymentWayID;
            // merchantSupport bit 8 allows more credit cards, and bit 0x10 (16) allows more debit
            // cards.
            cardCacheBean.isCreditCardMore = ((response.merchantSupport & 8) == 8);
            cardCacheBean.isDebitCardMore = ((response.merchantSupport & 0x10) == 16);
            // 所有旅游卡 抵扣卡
            ArrayList<TravelTicketPaymentModel> travelTicketList;
            // Integral deduction is offered only when payEType bit 0x100 (256) is set, the
            // deduction is available, and its amount is above zero. It then becomes the first
            // entry of travelTicketList. In every other case its total is reset to 0.
            if((response.payEType & 0x100) == 256
                    && response.creditDeductionModel.isAvailable
                    && response.creditDeductionModel.creditDefuctionPayAmout.priceValue > 0){
                IntegralPaymentViewModel integralPaymentViewModel = new IntegralPaymentViewModel();
                integralPaymentViewModel.setUpWithProtoModel(response.creditDeductionModel, cardCacheBean.isNeedPrecisedToJiao());
                travelTicketList = new ArrayList<TravelTicketPaymentModel>();
                travelTicketList.add(integralPaymentViewModel);
                cardCacheBean.travelTicketList = travelTicketList;
                cardCacheBean.integralMoneyOfTotal = new PriceType(integralPaymentViewModel.getAvailableAmount().priceValue);
            }else{
                cardCacheBean.integralMoneyOfTotal.priceValue = 0;
            }
            // Travel tickets are appended after any integral entry already in the list. If the
            // list is empty it is replaced, so travelTicketList must already be non-null here.
            if (!response.ticketInfoModel.travelTicketList.isEmpty()) {
                travelTicketList = new ArrayList<TravelTicketPaymentModel>();
                for(PayTypeTravelTicketModel payTicketModel : response.ticketInfoModel.travelTicketList){
                    TravelTicketPaymentModel ticketModel = new TravelTicketPaymentModel();
                    ticketModel.setUpWithProtoModel(payTicketModel, cardCacheBean.isNeedPrecisedToJiao());
                    travelTicketList.add(ticketModel);
                }

                if(!cardCacheBean.travelTicketList.isEmpty()){
                    cardCacheBean.travelTicketList.addAll(travelTicketList);
                }else{
                    cardCacheBean.travelTicketList = travelTicketList;
                }
            }
            // Only the first wallet entry is used, and it is added after the tickets. An
            // unavailable wallet still appears in the list, but its total is 0.
            if (!response.walletInfoList.isEmpty()) {
                WalletPaymentViewModel walletModel = new WalletPaymentViewModel();
                walletModel.setUpWithProtoModel(response.walletInfoList.get(0), cardCacheBean.isNeedPrecisedToJiao());
                if(!cardCacheBean.travelTicketList.isEmpty()){
                    cardCacheBean.travelTicketList.add(walletModel);
                }else{
                    travelTicketList = new ArrayList<TravelTicketPaymentModel>();
                    travelTicketList.add(walletModel);
                    cardCacheBean.travelTicketList = travelTicketList;
                }

                if(walletModel.mIsAvailable){
                    cardCacheBean.walletMoneyOfTotal = new PriceType(walletModel.getAvailableAmount().priceValue);
                }else{
                    cardCacheBean.walletMoneyOfTotal.priceValue = 0;
                }
                cardCacheBean.walletMoneyOfPaymentWayID = walletModel.mPaymentID;
            }else{
                cardCacheBean.walletMoneyOfTotal.priceValue = 0;
                cardCacheBean.walletMoneyOfPaymentWayID = "";
            }


           // The ticket total is recalculated only after the integral, ticket and wallet entries
           // are all in place.
           reCalcTicketTotalAmount(cardCacheBean);

            // Only the first cash and guarantee entries are used, and each is cloned.
            if (!response.cashInfoList.isEmpty())
                cardCacheBean.cashInfoModel = response.cashInfoList.get(0).clone();

            if (!response.guaranteeInfoList.isEmpty())
                cardCacheBean.guaranteeInfoModel = response.guaranteeInfoList.get(0).clone();

            //上次使用支付方式信息
            processLastPayTypeInfo(cardCacheBean, response);

            //构建默认选中支付方式
            buildDefaultSelectPayInfo(cardCacheBean, response);
        }
        //获取支持的支付方式列表
        cardCacheBean.supportPayList = initSupportPayType(cardCacheBean, response.showSortList,response.payEType);
        //creditcard，alipay，wechat 支付 是否推荐
        buildPayRecommend(cardCacheBean, response);

    }

    /**
     * fill takeSpend data in version 2
     *
     * @param mCacheBean
     * @param response
     */
    private void buildPayTakeSpend(PaymentCacheBean mCacheBean, PaymentListSearchResponse response) {
        // Creates the model on first use so the caller's later isTakeSpendShow check never sees
        // null.
        if (mCacheBean.takeSpendViewModel == null) {
            mCacheBean.takeSpendViewModel = new TakeSpendViewModel();
        }
        TakeSpendViewModel model = mCacheBean.takeSpendViewModel;

        // With no data, status is set to 0 on the existing inner model, which must already be
        // non-null. The switch flag is left as it was.
        if (null == response || null == response.fncExPayWayInfoList || response.fncExPayWayInfoList.isEmpty()) {
            model.financeExtendPayWayInformationModel.status = 0;
            LogUtil.d("PayFncExPayWayInfoList", "No FncExPayWay data");
            return;
        }

        // Only the first entry is used, and it is cloned so the response list is not shared.
        model.financeExtendPayWayInformationModel = response.fncExPayWayInfoList.get(0).clone();

        //更新 cachebean 判断 takeSpend 是否可用
        model.info = PayTakeSendUtil.isTakeSpendCanUse(mCacheBean);

        // Status bit 4 marks the switch. The switch text is updated only when the bit is set, and
        // a missing text becomes "".
        mCacheBean.isTakeSpendSwitch = (model.financeExtendPayWayInformationModel.status & 4) == 4;
        if (mCacheBean.isTakeSpendSwitch) {
            mCacheBean.takeSpendSwitchText = TextUtils.isEmpty(model.financeExtendPayWayInformationModel.fncExPaySwitchTxt) ? "" : model.financeExtendPayWayInformationModel.fncExPaySwitchTxt;
        }
    }


}
