/*
 * Opens and closes the risk-control verification fragment for an ordinary payment.
 * go2RiskManageFragment builds the risk request from the cached payment state and adds the
 * fragment only when a risk subtype applies. provideResult removes that fragment by its tag, then
 * hands the collected subtype to the caller's block process.
 */
package ctrip.android.pay.view.utils;

import android.support.v4.app.FragmentActivity;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.pay.business.model.enumclass.BasicPayTypeEnum;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.RiskSubmitRequestInfo;
import ctrip.android.pay.sender.model.RiskSubtypeInfo;
import ctrip.android.pay.view.component.IExcuteBlockProcess;
import ctrip.android.pay.view.component.RiskCtrlProcProxy;
import ctrip.android.pay.view.fragment.RiskManageFragment;
import ctrip.android.pay.view.sdk.ordinarypay.PayHandle;
import ctrip.base.component.CtripServiceFragment;

public final class RiskManageHelper {
	
	/**
	 * The fragment is removed before the callback runs. riskFragment must still be attached to an
	 * activity, because its activity's fragment manager is used.
	 */
	public static void provideResult(final CtripServiceFragment riskFragment,
			IExcuteBlockProcess excuteBlockProcessInf, RiskSubtypeInfo riskSubInfo){
		
		CtripFragmentExchangeController.removeFragment(riskFragment.getActivity().getSupportFragmentManager(), RiskManageFragment.TAG);
		
		excuteBlockProcessInf.excuteBlockProcess(riskSubInfo);
	}

	/**
	 * A null activity or cacheBean does nothing. Unless isGiftCardFull is set, the subtype is
	 * chosen in this order: third-party pay, then integral guarantee, then the selected credit
	 * card when neither cash nor take-spend is used. The first matching flag wins. If
	 * isGiftCardFull is set or no branch matches, no fragment is added.
	 */
	public static void go2RiskManageFragment(FragmentActivity activity, PaymentCacheBean cacheBean, IExcuteBlockProcess excuteBlockProcessInf, int fromHeight){
		if(activity != null){
			if(cacheBean != null){
				RiskSubtypeInfo riskSubInfo = null;
				RiskSubmitRequestInfo riskSubmitRequestInfo = RiskCtrlProcProxy.buildRiskSubInfoFromRoutinePay(cacheBean);
				if(!riskSubmitRequestInfo.isGiftCardFull){
					if(cacheBean.orderSubmitPaymentModel.isUseThirdPay){
						riskSubInfo = RiskCtrlProcProxy.buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.Third);
					}
					else  if(cacheBean.orderSubmitPaymentModel.isUseIntegralGuarantee){
						riskSubInfo = RiskCtrlProcProxy.buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.Guarantee);
					}
					else if( !cacheBean.orderSubmitPaymentModel.isUseCash && !cacheBean.orderSubmitPaymentModel.isUseTakeSpend){
						riskSubInfo = RiskCtrlProcProxy.buildRiskSubForRoutinePayCredit(cacheBean.orderSubmitPaymentModel.cardViewPageModel.selectCreditCard);
					}
				}
				
				if(riskSubInfo != null && riskSubmitRequestInfo != null){
					RiskManageFragment riskManageFragment = RiskManageFragment.newInstance(riskSubmitRequestInfo, riskSubInfo, excuteBlockProcessInf, fromHeight);
					PayHandle.addFragment(activity, riskManageFragment
							,RiskManageFragment.TAG);
				}
			}
		}
	}
	
	
	
}
