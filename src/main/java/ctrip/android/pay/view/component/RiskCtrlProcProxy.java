/*
 * Builds the data for a risk-control check and shows the screen that runs it, for two payment
 * flows: one backed by PaymentCacheBean (routine and gift-card pay) and one by FastPayCacheBean
 * (quick and fast pay). The four excuteRiskCtrlProcessFor* methods all lead to
 * goToRiskCtrlFragment. It uses the cache bean and fromPage to build a RiskSubmitRequestInfo
 * (order, amount, phone and card fields) and a RiskSubtypeInfo (which pay type is being checked).
 * It passes both, with the caller's IExcuteBlockProcess, to a new RiskControlFragment tagged with
 * its class name. excuteBlockProcess removes that tag and then hands the result to the callback;
 * the password path reports through the same callback. The class keeps no state of its own.
 */
package ctrip.android.pay.view.component;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.enumclass.BasicPayTypeEnum;
import ctrip.android.pay.business.model.payment.model.BindCardInformationModel;
import ctrip.android.pay.business.model.payment.model.WalletDetailInformationModel;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.enumclass.TravelTicketTypeEnum;
import ctrip.android.pay.sender.model.RiskSubmitRequestInfo;
import ctrip.android.pay.sender.model.RiskSubtypeInfo;
import ctrip.android.pay.sender.model.TravelTicketPaymentModel;
import ctrip.android.pay.view.PasswordMiniPayDialog;
import ctrip.android.pay.view.PayJumpUtil;
import ctrip.android.pay.view.RiskControlFragment;
import ctrip.android.pay.view.sdk.fastpay.FastPayOperateUtil;
import ctrip.android.pay.view.sdk.fastpay.MiniPayAbstractDialog;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.PayCardInputCtrlViewModel;
import ctrip.base.component.CtripServiceFragment;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RiskCtrlProcProxy {
	
	/**
	 * Values for fromPage, which is passed through to RiskControlFragment.setFromPage. Inside this
	 * class only FROM_FAST_PAY changes behaviour: with a FastPayCacheBean it picks the fast-pay
	 * builders, and any other value takes the quick-pay builders.
	 */
	public static final int FROM_GIFT_CARD = 1;
	public static final int FROM_ROUTINE_PAY = 2;
	public static final int FROM_QUICK_PAY = 3;
	public static final int FROM_QUICK_PAY_UPDATE_CARD = 4;// 更新银行卡风控
	public static final int FROM_FAST_PAY = 5;
	
	/**
	 * Used for every non-card pay type (wallet, integral, travel ticket, third party, guarantee,
	 * cash and others); no card model is attached.
	 */
	public static RiskSubtypeInfo buildRiskSubForPayExcludeCredit(BasicPayTypeEnum payType){
		RiskSubtypeInfo riskSubInfo = new RiskSubtypeInfo();
		riskSubInfo.risk_PayType = payType;
		initRiskSubtypeInfo(riskSubInfo);
		return riskSubInfo;
	}
	
	/**
	 * initRiskSubtypeInfo must run before selectBankCard is set, because it resets selectBankCard
	 * to null and would wipe the card if called afterwards.
	 */
	public static RiskSubtypeInfo buildRiskSubForRoutinePayCredit(CreditCardViewItemModel selectedCreditCard){
		RiskSubtypeInfo riskSubInfo = new RiskSubtypeInfo();
		riskSubInfo.risk_PayType = BasicPayTypeEnum.Credit;
		initRiskSubtypeInfo(riskSubInfo);
		riskSubInfo.selectBankCard = selectedCreditCard.clone();
		return riskSubInfo;
	}
	/**
	 * Same ordering rule as the routine-pay builder: the reset clears bindCardInformationModel, so
	 * the clone is stored after it. The pay type is always Credit.
	 */
	public static RiskSubtypeInfo buildRiskSubForQuickPayCredit(BindCardInformationModel bindCardInformationModel){
		RiskSubtypeInfo subInfo = new RiskSubtypeInfo();
		initRiskSubtypeInfo(subInfo);
		subInfo.risk_PayType = BasicPayTypeEnum.Credit;
		subInfo.bindCardInformationModel = bindCardInformationModel.clone();
		return subInfo;
	}
	

	
	/**
	 * For a walletSubPayType outside 1 to 4, neither branch runs, so risk_PayType stays as the
	 * RiskSubtypeInfo constructor left it.
	 */
	private static RiskSubtypeInfo buildRiskSubForQuickPayWallet(WalletDetailInformationModel walletDetailModel){
		RiskSubtypeInfo subInfo = new RiskSubtypeInfo();
		initRiskSubtypeInfo(subInfo);
		// 子支付类型 1、2、3 按旅游券处理，4 按钱包处理
		if(walletDetailModel.walletSubPayType == 1 
				|| walletDetailModel.walletSubPayType == 2 
				|| walletDetailModel.walletSubPayType == 3){
			subInfo.risk_PayType = BasicPayTypeEnum.Traval;
		}else if(walletDetailModel.walletSubPayType == 4){
			subInfo.risk_PayType = BasicPayTypeEnum.Wallet;
		}
		return subInfo;
	}
	
	public static RiskSubtypeInfo buildRiskSubForFastPayCredit(BindCardInformationModel bindCardInformationModel){
		RiskSubtypeInfo subInfo = new RiskSubtypeInfo();
		initRiskSubtypeInfo(subInfo);
		subInfo.risk_PayType = BasicPayTypeEnum.Credit;
		subInfo.bindCardInformationModel = bindCardInformationModel.clone();
		return subInfo;
	}
	
	/**
	 * Bit 1 is tested first, so it wins when both bits are set. For example, walletPayType 3 gives
	 * Traval, 2 gives Wallet, and 0 falls through to Wallet as well.
	 */
	private static RiskSubtypeInfo buildRiskSubForFastPayWallet(int walletPayType){
		RiskSubtypeInfo subInfo = new RiskSubtypeInfo();
		initRiskSubtypeInfo(subInfo);
		if((walletPayType & 1) == 1 ){
			subInfo.risk_PayType = BasicPayTypeEnum.Traval;
		}else if((walletPayType & 2) == 2){
			subInfo.risk_PayType = BasicPayTypeEnum.Wallet;
		}else{
			subInfo.risk_PayType = BasicPayTypeEnum.Wallet;
		}
		return subInfo;
	}
	
	/**
	 * Resets the verification fields so that each new subtype starts as not yet passed, with empty
	 * verify code and reference ID and no card attached. Callers set the pay type and card after
	 * this.
	 */
	private static void initRiskSubtypeInfo(RiskSubtypeInfo subInfo){
		subInfo.riskCtrlPassed = false;
		subInfo.verifyCodeFromInput = "";
		subInfo.referenceID = "";
		subInfo.selectBankCard = null;
		subInfo.bindCardInformationModel = null;
	}
	
	/**
	 * Fills the request from the routine-pay cache. exRateTransType starts at 2 and is changed
	 * only in the credit-card block below.
	 */
	public static RiskSubmitRequestInfo buildRiskSubInfoFromRoutinePay(PaymentCacheBean mPaymentCacheBean){
		RiskSubmitRequestInfo riskInfo=new RiskSubmitRequestInfo();
		riskInfo.showPhoneNumber=mPaymentCacheBean.riskShowPhoneNumber;
		riskInfo.amount.priceValue=mPaymentCacheBean.orderInfoModel.mainOrderAmount.priceValue;
		riskInfo.orderID=mPaymentCacheBean.orderInfoModel.orderID;
		riskInfo.exRateTransType=2;
		riskInfo.requestID=mPaymentCacheBean.requestID;
		riskInfo.buzTypeEnum=mPaymentCacheBean.mBuzTypeEnum;
		riskInfo.payType=mPaymentCacheBean.useEType;
		// The order counts as fully paid by gift card when the travel money used (without service
		// fee) covers the main amount. For example, 100 - 100 = 0 gives true, and 100 - 60 = 40
		// gives false.
		if(mPaymentCacheBean.orderInfoModel.mainOrderAmount.priceValue - mPaymentCacheBean.travelMoneyOfUsedWithoutServiceFee > 0){
			riskInfo.isGiftCardFull=false;
		}
		else{
			riskInfo.isGiftCardFull=true;
		}
		riskInfo.riskCode = mPaymentCacheBean.riskCode;
		// When riskCode is "83", the displayed risk phone is used directly. Otherwise a card phone
		// is taken only when a credit card is in use and the gift card does not cover the whole
		// amount.
		if("83".equals(mPaymentCacheBean.riskCode)){
			riskInfo.phoneNumber = mPaymentCacheBean.riskShowPhoneNumber;
		}else{
			if(mPaymentCacheBean.orderSubmitPaymentModel.isUseCreditCard &&  !riskInfo.isGiftCardFull){
				riskInfo.phoneNumber = mPaymentCacheBean.cardViewPageModel.selectCreditCard.phoneNO;/*选择的银行卡phone*/
			}
		}
		
		// Card details are copied only when a selected credit card exists, the order uses a credit
		// card, and the gift card does not cover the whole amount; otherwise
		// msgCardInformationModel keeps its defaults.
		if(mPaymentCacheBean.cardViewPageModel != null && mPaymentCacheBean.cardViewPageModel.selectCreditCard != null && mPaymentCacheBean.orderSubmitPaymentModel.isUseCreditCard && !riskInfo.isGiftCardFull){
			// Tests bit 0x10 of the card status. For example, 0x12 gives exRateTransType 1, and
			// 0x02 gives 2.
			if((mPaymentCacheBean.cardViewPageModel.selectCreditCard.cardStatusBitMap & 0x10) == 16){
				riskInfo.exRateTransType=1;
			}
			else{
				riskInfo.exRateTransType=2;
			}
			riskInfo.cardTypeCategory=mPaymentCacheBean.cardViewPageModel.selectCreditCard.cardTypeCategory;
			riskInfo.msgCardInformationModel.brandId=mPaymentCacheBean.cardViewPageModel.selectCreditCard.payWayViewModel.brandID;
			riskInfo.msgCardInformationModel.brandType=mPaymentCacheBean.cardViewPageModel.selectCreditCard.payWayViewModel.brandType;
			riskInfo.msgCardInformationModel.channelId=mPaymentCacheBean.cardViewPageModel.selectCreditCard.payWayViewModel.channelID;
			riskInfo.msgCardInformationModel.bindId=mPaymentCacheBean.cardViewPageModel.selectCreditCard.bindID;
			// A cardInfoId of 0 leaves the field unset instead of sending "0".
			if(mPaymentCacheBean.cardViewPageModel.selectCreditCard.cardInfoId != 0){
				riskInfo.msgCardInformationModel.cardInfoId=String.valueOf(mPaymentCacheBean.cardViewPageModel.selectCreditCard.cardInfoId);
			}
			// The ADD, CHECK or UPDATE operation picks which input-control flags decide the
			// optional card and ID fields below. Any other operation keeps the freshly built
			// PayCardInputCtrlViewModel.
			if(mPaymentCacheBean.cardViewPageModel.operateEnum != null ){
				PayCardInputCtrlViewModel needInputSetting=new PayCardInputCtrlViewModel();
				switch (mPaymentCacheBean.cardViewPageModel.operateEnum) {
				case ADD:
					needInputSetting=mPaymentCacheBean.cardViewPageModel.selectCreditCard.inputCtrl_Add;
					break;
				case CHECK:
					needInputSetting=mPaymentCacheBean.cardViewPageModel.selectCreditCard.inputCtrl_Check;
					break;
				case UPDATE:
					needInputSetting=mPaymentCacheBean.cardViewPageModel.selectCreditCard.inputCtrl_Update;
					break;
				default:
					break;
				}
				if(needInputSetting.needBankCardNO){
					if(!StringUtil.emptyOrNull(mPaymentCacheBean.cardViewPageModel.selectCreditCard.getCardNum())){
						riskInfo.msgCardInformationModel.cardNo=mPaymentCacheBean.cardViewPageModel.selectCreditCard.getCardNum();
					}
					else {
						riskInfo.msgCardInformationModel.cardNo=mPaymentCacheBean.cardViewPageModel.selectCreditCard.getCardNum();
					}
				}
				if(needInputSetting.needExpireDate){
					riskInfo.msgCardInformationModel.expiryDate=StringUtil.subString(mPaymentCacheBean.cardViewPageModel.selectCreditCard.getExpireDate(),6);
				}
				if(needInputSetting.needCVV){
					riskInfo.msgCardInformationModel.cardVerifyNo=mPaymentCacheBean.cardViewPageModel.cvvNo;
				}
				if(needInputSetting.needName){
					riskInfo.msgCardInformationModel.cardHolder=mPaymentCacheBean.cardViewPageModel.cardHolderName;
				}
				if(needInputSetting.needCardType){
					// Concatenating with "" turns the ID card type into its string form.
					riskInfo.msgCardInformationModel.idType=""+mPaymentCacheBean.cardViewPageModel.idCard.iDCardType;
				}
				if(needInputSetting.needCardNo){
					riskInfo.msgCardInformationModel.idNumber=mPaymentCacheBean.cardViewPageModel.idCard.iDCardNo;
				}
			}
			
			
			
			// Currency, payment way and card type are sent for any card that passes the outer
			// check, whatever the operate enum is.
			riskInfo.msgCardInformationModel.currency = mPaymentCacheBean.orderInfoModel.mainCurrency;
			riskInfo.msgCardInformationModel.paymentWayID = mPaymentCacheBean.cardViewPageModel.selectCreditCard.paymentWayID;
			riskInfo.msgCardInformationModel.cardTypeID = mPaymentCacheBean.cardViewPageModel.selectCreditCard.cardTypeId;
		}
		riskInfo.riskControlVerifyCodeRule = mPaymentCacheBean.ristControlVerifyCodeRule;
		return riskInfo;
	}
	
	/**
	 * For quick pay, the order counts as fully paid by wallet when the card part of the selected
	 * payment is zero or less; for example, a cardAmount of 0 gives true.
	 */
	public static RiskSubmitRequestInfo buildRiskSubInfoFromQuickPay(FastPayCacheBean mPaymentCacheBean){
		return buildFastRiskSubInfo(mPaymentCacheBean,mPaymentCacheBean.selectedPayInfo.cardAmount.priceValue <= 0);
	}
	
	public static RiskSubmitRequestInfo buildRiskSubInfoFromFastPay(FastPayCacheBean mPaymentCacheBean){
		// True only when the wallet is selected and none of bits 2, 4 or 0x80 is set in payEType.
		// For example, payEType 1 with a wallet selected gives true, and payEType 3 gives false
		// because bit 2 is set.
		boolean isGiftCardFull = (mPaymentCacheBean.selectedPayInfo.payEType & 2) != 2
				&& (mPaymentCacheBean.selectedPayInfo.payEType & 4) != 4
				&& (mPaymentCacheBean.selectedPayInfo.payEType & 0x80) != 128
				&& FastPayOperateUtil.isWalletSelected(mPaymentCacheBean);
		return buildFastRiskSubInfo(mPaymentCacheBean,isGiftCardFull);
	}
	
	/**
	 * Shared by quick pay and fast pay; only the isGiftCardFull flag differs between them. It
	 * mirrors the routine builder but reads from FastPayCacheBean.
	 */
	private static RiskSubmitRequestInfo buildFastRiskSubInfo(FastPayCacheBean mPaymentCacheBean,boolean isGiftCardFull){
		RiskSubmitRequestInfo riskInfo=new RiskSubmitRequestInfo();
		riskInfo.orderID=mPaymentCacheBean.orderInfoModel.orderID;
		riskInfo.requestID=mPaymentCacheBean.requestID;
		riskInfo.buzTypeEnum=mPaymentCacheBean.busType;
		riskInfo.payType=mPaymentCacheBean.payType;
		riskInfo.amount.priceValue=mPaymentCacheBean.orderInfoModel.mainOrderAmount.priceValue;
		riskInfo.showPhoneNumber=mPaymentCacheBean.riskShowPhoneNumber;
		// Bit 2 of payExtend picks the exchange-rate type. For example, payExtend 3 gives 1, and
		// payExtend 1 gives 2.
		if((mPaymentCacheBean.payExtend & 2) == 2){
			riskInfo.exRateTransType=1;
		}
		else{
			riskInfo.exRateTransType=2;
		}

		// 全额钱包支付
		riskInfo.isGiftCardFull = isGiftCardFull;
		riskInfo.riskCode = mPaymentCacheBean.riskCode;
		// Phone priority: with riskCode "83", the displayed risk phone. Otherwise, when the wallet
		// does not cover the whole amount, the page's mobile phone if it is non-empty. The
		// selected card's phone is the next fallback.
		if("83".equals(mPaymentCacheBean.riskCode)){
			riskInfo.phoneNumber = mPaymentCacheBean.riskShowPhoneNumber;
		}else if(!riskInfo.isGiftCardFull){
			if(mPaymentCacheBean.bankCardInfosViewPageModel != null && !TextUtils.isEmpty(mPaymentCacheBean.bankCardInfosViewPageModel.mobilephone)){
				riskInfo.phoneNumber = mPaymentCacheBean.bankCardInfosViewPageModel.mobilephone;
			}else if(mPaymentCacheBean.selectedPayInfo.selectedCard != null){
				// When the page phone is missing, the selected card's phone is used if a card is
				// selected.
				riskInfo.phoneNumber = mPaymentCacheBean.selectedPayInfo.selectedCard.mobilephone;
			}
		}
		
		
		// Card details are filled only when a card is selected and bit 2 of payEType is set, so
		// with third-party or wallet-only payment they keep their defaults.
		if(mPaymentCacheBean.selectedPayInfo  != null && mPaymentCacheBean.selectedPayInfo.selectedCard != null){
			if((mPaymentCacheBean.selectedPayInfo.payEType & 2) == 2){
				riskInfo.msgCardInformationModel.brandId=mPaymentCacheBean.selectedPayInfo.selectedCard.brandID ;					
				riskInfo.msgCardInformationModel.brandType=mPaymentCacheBean.selectedPayInfo.selectedCard.brandType;					
				riskInfo.msgCardInformationModel.channelId=mPaymentCacheBean.selectedPayInfo.selectedCard.channelID;					
				riskInfo.msgCardInformationModel.bindId=mPaymentCacheBean.selectedPayInfo.selectedCard.bindCardID;					
				// Unlike the routine path, cardInfoId is always written, so a value of 0 is sent
				// as "0".
				riskInfo.msgCardInformationModel.cardInfoId=""+mPaymentCacheBean.selectedPayInfo.selectedCard.cardInfoId;					
			
				riskInfo.msgCardInformationModel.currency = mPaymentCacheBean.orderInfoModel.mainCurrency;					
				riskInfo.msgCardInformationModel.paymentWayID = mPaymentCacheBean.selectedPayInfo.selectedCard.paymentWayID;					
				riskInfo.msgCardInformationModel.cardTypeID = mPaymentCacheBean.selectedPayInfo.selectedCard.cardBankID;					
			}
		}
		riskInfo.riskControlVerifyCodeRule = mPaymentCacheBean.riskControlVerifyCodeRule;
		return riskInfo;
	}
	
	public static List<RiskSubtypeInfo> getGiftCardSelectListFromRoutinePay(List<TravelTicketPaymentModel> travelTicketPaymentList){
		ArrayList<RiskSubtypeInfo> giftCardSelectList = new ArrayList<RiskSubtypeInfo>();
		for(TravelTicketPaymentModel ticket : travelTicketPaymentList){
			if(ticket.mIsAvailable && ticket.mIsSelected){
				if(ticket.mTicketType == TravelTicketTypeEnum.W){
					RiskSubtypeInfo subInfo = buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.Wallet);
					giftCardSelectList.add(subInfo);
				}else if(ticket.mTicketType == TravelTicketTypeEnum.I){
					RiskSubtypeInfo subInfo = buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.Integral);
					giftCardSelectList.add(subInfo);
				}else{
					RiskSubtypeInfo subInfo = buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.Traval);
					giftCardSelectList.add(subInfo);
				}
			}
		}
		return giftCardSelectList;
	}
	
	public static List<RiskSubtypeInfo> getGiftCardSelectListFromQuickPay(List<WalletDetailInformationModel> walletDetailList){
		ArrayList<RiskSubtypeInfo> giftCardSelectList = new ArrayList<RiskSubtypeInfo>();
		for(WalletDetailInformationModel walletDetailModel : walletDetailList){
			// A wallet entry counts only when bits 1 and 4 of walletSubStatus are both set and its
			// amount is positive. For example, a status of 5 passes and a status of 1 does not.
			if((walletDetailModel.walletSubStatus & 1) == 1
					&& (walletDetailModel.walletSubStatus & 4) == 4
					// 如果是0金额的，不应该进行风控
					&& walletDetailModel.walletSubAmount.priceValue > 0){
				RiskSubtypeInfo subInfo = buildRiskSubForQuickPayWallet(walletDetailModel);
				giftCardSelectList.add(subInfo);
			}
		}
		return giftCardSelectList;
	}
	
	/**
	 * Every branch adds exactly one entry, so the result always has a single element. Bit 1 takes
	 * priority: for example, 3 is reduced to 1 and gives Traval.
	 */
	public static List<RiskSubtypeInfo> getGiftCardSelectListFromFastPay(int payWalletType){
		ArrayList<RiskSubtypeInfo> giftCardSelectList = new ArrayList<RiskSubtypeInfo>();
	    if((payWalletType & 1) == 1){
	    	RiskSubtypeInfo subInfo = buildRiskSubForFastPayWallet(1);
			giftCardSelectList.add(subInfo);
	    }else if((payWalletType & 2) == 2){
	    	RiskSubtypeInfo subInfo = buildRiskSubForFastPayWallet(2);
			giftCardSelectList.add(subInfo);
	    }else{
	    	RiskSubtypeInfo subInfo = buildRiskSubForFastPayWallet(payWalletType);
			giftCardSelectList.add(subInfo);
	    }
		return giftCardSelectList;
	}
	
	/**
	 * Gift-card and bank-card routine pay differ only in the fromPage value passed on; the subtype
	 * is still chosen from the cache bean.
	 */
	public static void excuteRiskCtrlProcessForGiftCard(CtripServiceFragment fragment,IExcuteBlockProcess iExcBlockProc,PaymentCacheBean mPaymentCacheBean){
		goToRiskCtrlFragment(fragment, mPaymentCacheBean,null, iExcBlockProc,FROM_GIFT_CARD);
	}
	
	public static void excuteRiskCtrlProcessForBankCard(CtripServiceFragment fragment,IExcuteBlockProcess iExcBlockProc,PaymentCacheBean mPaymentCacheBean){
		goToRiskCtrlFragment(fragment, mPaymentCacheBean,null,iExcBlockProc,FROM_ROUTINE_PAY);
	}
	
	
	/**
	 * fromPage is passed on as given. FROM_FAST_PAY selects the fast-pay builders, and any other
	 * value selects the quick-pay ones.
	 */
	public static void excuteRiskCtrlProcessForQuickPay(CtripServiceFragment fragment,IExcuteBlockProcess iExcBlockProc,FastPayCacheBean fastPayCacheBean,int fromPage){
		goToRiskCtrlFragment(fragment, null,fastPayCacheBean,iExcBlockProc,fromPage);
	}
	
	public static void excuteRiskCtrlProcessForFastPay(CtripBaseActivity activity,IExcuteBlockProcess iExcBlockProc,FastPayCacheBean fastPayCacheBean,int fromPage){
		goToRiskCtrlFragment(activity, null,fastPayCacheBean,iExcBlockProc,fromPage);
	}
	
	/**
	 * Removes the risk-control fragment by its class-name tag before handing the result to the
	 * callback. The fragment must still be attached, because its activity is used to reach the
	 * fragment manager.
	 */
	public static void excuteBlockProcess(CtripServiceFragment fragment,IExcuteBlockProcess iExcBlockProc,RiskSubtypeInfo subInfo){
		CtripFragmentExchangeController.removeFragment(fragment.getActivity().getSupportFragmentManager(),RiskControlFragment.class.getName());
		iExcBlockProc.excuteBlockProcess(subInfo);
	}
	
	/**
	 * Adapter for callers that hold a fragment. If the fragment is detached, getActivity gives
	 * null and the activity overload then does nothing.
	 */
	private static void goToRiskCtrlFragment(CtripServiceFragment fragment,PaymentCacheBean mPaymentCacheBean,FastPayCacheBean fastPayCacheBean,IExcuteBlockProcess iExcBlockProc,int fromPage){
		FragmentActivity activity = fragment.getActivity();
		goToRiskCtrlFragment(activity,mPaymentCacheBean,fastPayCacheBean,iExcBlockProc,fromPage);
	}
	/**
	 * With a null activity, nothing is shown and the callback is never called. If both cache beans
	 * are null, the fragment gets null subtype and request objects.
	 */
	private static void goToRiskCtrlFragment(FragmentActivity activity,PaymentCacheBean mPaymentCacheBean,FastPayCacheBean fastPayCacheBean,IExcuteBlockProcess iExcBlockProc,int fromPage){
		if(activity != null){
			RiskControlFragment riskCtrlFragment = new RiskControlFragment();
			riskCtrlFragment.setmExcuteBlockProcess(iExcBlockProc);
			
			RiskSubtypeInfo riskSubtypeInfo = null;
			RiskSubmitRequestInfo riskSubInfo = null;
			if(mPaymentCacheBean!=null){
				riskSubInfo = buildRiskSubInfoFromRoutinePay(mPaymentCacheBean);
				// Subtype priority for routine pay: full gift card first, then third party,
				// integral guarantee, cash and take-spend. Otherwise the selected credit card is
				// used. The gift-card branch needs at least one available, selected ticket, or
				// get(0) throws.
				if(riskSubInfo.isGiftCardFull){
					riskSubtypeInfo = getGiftCardSelectListFromRoutinePay(mPaymentCacheBean.travelTicketList).get(0);
				}else if(mPaymentCacheBean.orderSubmitPaymentModel.isUseThirdPay){
					riskSubtypeInfo = buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.Third);
				}else if(mPaymentCacheBean.orderSubmitPaymentModel.isUseIntegralGuarantee){
					riskSubtypeInfo = buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.Guarantee);
				}
				else if (mPaymentCacheBean.orderSubmitPaymentModel.isUseCash) {
                    //现金支付
                    riskSubtypeInfo = buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.Cash);
                }
				else if(mPaymentCacheBean.orderSubmitPaymentModel.isUseTakeSpend){
				    riskSubtypeInfo = buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.OtherFncExPayway);
				}
				else{
					riskSubtypeInfo = buildRiskSubForRoutinePayCredit(mPaymentCacheBean.orderSubmitPaymentModel.cardViewPageModel.selectCreditCard);
				}
			}
			// Runs after the routine block, so if both beans were given, the fast-pay data would
			// replace the routine data.
			if (fastPayCacheBean!=null) {
				if(fromPage == FROM_FAST_PAY){
					riskSubInfo = buildRiskSubInfoFromFastPay(fastPayCacheBean);
					// Fast-pay subtype priority: wallet covering everything, then bit 4 (Third),
					// then bit 0x80 (OtherFncExPayway); otherwise the selected card is treated as
					// Credit.
					if(riskSubInfo.isGiftCardFull){
						riskSubtypeInfo = getGiftCardSelectListFromFastPay(fastPayCacheBean.selectedPayInfo.selectedWallet.walletPayType).get(0);
					}else if((fastPayCacheBean.selectedPayInfo.payEType & 4) == 4){
						riskSubtypeInfo = buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.Third);
					}else if((fastPayCacheBean.selectedPayInfo.payEType & 0x80) == 128){
					    riskSubtypeInfo = buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.OtherFncExPayway);
					}
					else{
						riskSubtypeInfo = buildRiskSubForFastPayCredit(fastPayCacheBean.selectedPayInfo.selectedCard);
					}
				}
				else{
					riskSubInfo = buildRiskSubInfoFromQuickPay(fastPayCacheBean);
					// The quick-pay wallet branch needs at least one wallet detail that passes the
					// status and amount filter; otherwise get(0) throws.
					if(riskSubInfo.isGiftCardFull){
						riskSubtypeInfo = getGiftCardSelectListFromQuickPay(fastPayCacheBean.selectedPayInfo.selectedWallet.walletDetailsList).get(0);
					}else{
						riskSubtypeInfo = buildRiskSubForQuickPayCredit(fastPayCacheBean.selectedPayInfo.selectedCard);
					}
				}
			}
			riskCtrlFragment.setFromPage(fromPage);
			riskCtrlFragment.setSubType(riskSubtypeInfo);
			riskCtrlFragment.setRiskSubmitRequestInfo(riskSubInfo);
			// The tag is the class name, which is the same tag excuteBlockProcess uses to remove
			// this fragment.
			CtripFragmentExchangeController.addFragment(activity.getSupportFragmentManager(), riskCtrlFragment,RiskControlFragment.class.getName());
			
		}
	}
	
	
	/**
	 * Shows the password dialog as a fragment over the activity's content root, rather than the
	 * risk-control fragment. A null activity does nothing.
	 */
	public static void excuteRiskCtrlPasswordFragment(FragmentActivity activity,IExcuteBlockProcess iExcBlockProc){
		if(activity != null){
			PasswordMiniPayDialog miniPayDialog =getMiniPayDialog(activity,iExcBlockProc);
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			// These animations are set before add, because FragmentTransaction applies them only
			// to operations added later.
			ft.setCustomAnimations(R.anim.common_fade_in, R.anim.common_fade_out);
			ft.add(android.R.id.content, miniPayDialog, PasswordMiniPayDialog.class.getName());
			// Putting the dialog on the back stack under its tag lets the back button pop it.
			ft.addToBackStack(PasswordMiniPayDialog.class.getName());
			ft.commit();
		}
	}
	/**
	 * The callback closes over the activity and the caller's callback, so every button in the
	 * dialog reports through the same IExcuteBlockProcess.
	 */
	private static PasswordMiniPayDialog getMiniPayDialog(final FragmentActivity activity,
			final IExcuteBlockProcess iExcBlockProc) {
		PasswordMiniPayDialog mPasswordMiniPayDialog = new PasswordMiniPayDialog();
		mPasswordMiniPayDialog.setPasswordInputCallback(new MiniPayAbstractDialog.PasswordInputCallback() {

			@Override
			public void commitPassword(String password) {
				// A fresh subtype carrying only the password, marked as passed, with pay type
				// NULL. The caller is notified before the dialog is removed.
				RiskSubtypeInfo subInfo=new RiskSubtypeInfo();
				subInfo.password=password;
				subInfo.riskCtrlPassed = true;
				subInfo.risk_PayType = BasicPayTypeEnum.NULL;
				iExcBlockProc.excuteBlockProcess(subInfo);
				CtripFragmentExchangeController.removeFragment(activity.getSupportFragmentManager(), PasswordMiniPayDialog.class.getName());
			}

			@Override
			public void cancel() {
				// Cancel and forgot-password both report backFromRiskCtrl. Forgot-password also
				// opens the set-trading-password page after the dialog is removed.
				iExcBlockProc.backFromRiskCtrl();
				CtripFragmentExchangeController.removeFragment(activity.getSupportFragmentManager(), PasswordMiniPayDialog.class.getName());
			}

			@Override
			public void forgetPassword() {
				iExcBlockProc.backFromRiskCtrl();
				CtripFragmentExchangeController.removeFragment(activity.getSupportFragmentManager(), PasswordMiniPayDialog.class.getName());
				PayJumpUtil.jumpToSetTradingPasswordPage(activity);
			}
			
		});
		return mPasswordMiniPayDialog;
	}
}
