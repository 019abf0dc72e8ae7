/*
 * Carries data for refreshing a card page after verification: the card fields still to verify,
 * wallet and order amounts, currency, icon and bind-card state, plus a verify-code rule.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.android.pay.business.model.payment.model.BindCardInformationModel;
import ctrip.android.pay.view.sms.SMSRule;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

/**
 * <pre>
 * 1.验证后返回页面更新信息页面
 * 2.应用场景 映射 CreditCardFragment页面
 * </pre>
 * 
 */
public class UpdateBankCardInfosModel extends ViewModel {

    /**
     * verifyBankCardInfosModel 待验证的银行卡信息
     */
    public VerifyBankCardInfosModel verifyBankCardInfosModel = null;

    /**
     * walletAmount 剩余支付钱包支付金额
     */
    public PriceType walletAmount = new PriceType();

    /**
     * mainOrderAmount 主订单金额（货符标识）
     */
    public PriceType mainOrderAmount = new PriceType();

    /**
     * icoResourceUrl 银行卡图片标识
     */
    public String icoResourceUrl = "";

    /**
     * mainCurrency 货符类型
     */
    public String mainCurrency = "";

    /**
     * bindCardInformationModel
     * bindStatus 0/1/2跳转绑卡流程,中间订单支付时使用，与末页支付流程兼容
     */
    public BindCardInformationModel bindCardInformationModel = null;
    
    /**
     * Like verifyBankCardInfosModel and bindCardInformationModel, this starts null, unlike the
     * amounts and strings, so readers must check it.
     */
    public SMSRule creditVerifyCodeRule;
}
