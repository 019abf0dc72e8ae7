/*
 * Drives the entry screen for a new credit or debit card. It builds a BankCardView inside a
 * vertical LinearLayout and attaches logging and agreement navigation to the view's save-used-card
 * control. It also serves as the view's listener, passing verify-code requests to the
 * IBankCardListener and opening an ID-type list whose choice comes back through onIDCardChange.
 * Most methods use mBankCardView without a null check, and only getView assigns it, so getView
 * must run first.
 */
package ctrip.android.pay.view.handle;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.pay.R;
import ctrip.android.pay.view.PayJumpUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.commonview.BankCardView;
import ctrip.android.pay.view.fragment.ListSelectFragment;
import ctrip.android.pay.view.listener.IBankCardListener;
import ctrip.android.pay.view.listener.IBankCardViewListener;
import ctrip.android.pay.view.listener.OnIDCardChangeListener;
import ctrip.android.pay.view.sdk.ordinarypay.PayHandle;
import ctrip.android.pay.view.viewmodel.BankCardModel;
import ctrip.android.pay.view.viewmodel.BankCardPageModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewPageModel;
import ctrip.android.pay.view.viewmodel.PayServerResult;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.util.CheckDoubleClick;

/**
 * Function:新信用卡与银联储蓄卡界面控制类
 *
 */
public class BankCardViewHandle implements IViewHandle, IBankCardViewListener, OnIDCardChangeListener
{
	private Context mContext = null;
	private BankCardModel mBankCardModel = null;
	private BankCardView mBankCardView = null;
	/**
	 * May be null, in which case sendPhoneVerifyCode does nothing.
	 */
	private IBankCardListener mIBankCardListener = null;
	private View.OnClickListener mSelectPayTypeListener = null;

	/**
	 * Only stores its arguments; no view exists until getView is called.
	 */
	public BankCardViewHandle(Context context, BankCardModel bankcardmodel, IBankCardListener listener, View.OnClickListener selectPayTypeListener) {
		mContext = context;
		mBankCardModel = bankcardmodel;
		mIBankCardListener = listener;
		mSelectPayTypeListener = selectPayTypeListener;
	}

	@Override
	public View getView() {
		return getView(null);
	}
	
	/**
	 * A non-null pageModel selects the four-argument BankCardView constructor, and null selects
	 * the plain one. Each call builds a new view and replaces mBankCardView.
	 */
	public View getView(BankCardPageModel pageModel) {
		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		if (pageModel != null) {
			mBankCardView = new BankCardView(mContext, mBankCardModel, this, pageModel);			
		} else {
			mBankCardView = new BankCardView(mContext, mBankCardModel, this);
		}
		mBankCardView.setChangePayTypeListener(mSelectPayTypeListener);
		mBankCardView.setId(R.id.pay_bank_card_view_group_id);
		linearLayout.addView(mBankCardView);
		// The tag's value is the pay_scroll_view_id resource id itself, set with the
		// single-argument setTag.
		linearLayout.setTag(R.id.pay_scroll_view_id);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(params);
		// This must come after mBankCardView is assigned, because the setup reads the view's
		// save-used-card control.
		initSaveUsedCardListener();
		return linearLayout;
	}

	/**
	 * 为保存常用卡增加日志
	 */
	private void initSaveUsedCardListener() {
		// Logging is attached only for a new card whose view shows a save control.
		if (!mBankCardModel.isNewCard || mBankCardView.getSaveUsedCardView() == null) {
			return;
		}
		
		mBankCardView.getSaveUsedCardView().setSaveBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected state after the click picks the code: selected logs checkbox1, and
				// anything else, including a null view, logs checkbox0.
				if (v != null && v.isSelected()) {
					PayUtil.logCode("c_pay_payway_agreement_checkbox1_new", "" + mBankCardModel.payOrderModel.orderID, mBankCardModel.payOrderModel.requestID
							, "" + mBankCardModel.payOrderModel.busType);
				} else {//点击反选
					PayUtil.logCode("c_pay_payway_agreement_checkbox0_new", "" + mBankCardModel.payOrderModel.orderID, mBankCardModel.payOrderModel.requestID
							, "" + mBankCardModel.payOrderModel.busType);
				}
			}
		});
		mBankCardView.getSaveUsedCardView().setTextTwoListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rapid repeat taps are ignored so the agreement page opens only once. The cast
				// requires mContext to be an Activity.
				if (!CheckDoubleClick.isFastDoubleClick()) {
					mBankCardView.hideSoftInputFromWindow();
					PayUtil.logCode("c_pay_payway_agreement_new", "" + mBankCardModel.payOrderModel.orderID, mBankCardModel.payOrderModel.requestID
							, "" + mBankCardModel.payOrderModel.busType);
					PayJumpUtil.jumpCardAgreementPage((Activity) mContext);
				}
			}
		});
	}
	
	public void setGoingExpireListener(View.OnClickListener l) {
		// Does nothing when the view has no expiry control.
		if (mBankCardView.getCardExpireView() != null) {
			mBankCardView.getCardExpireView().setTextTwoListener(l);
		}	
	}
	
	public boolean getSaveBtnState() {
		// Reports false when there is no save control.
		return mBankCardView.getSaveUsedCardView() != null ? mBankCardView.getSaveUsedCardView().getSaveBtnState() : false;
	}
	
	public BankCardView getBankCardView() {
		return mBankCardView;
	}
	
	@Override
	public void sendPhoneVerifyCode(BaseServerInterface serverInterface, CreditCardViewPageModel bankCardInfosViewPageModel,PayServerResult result) {
		if (mIBankCardListener != null) {
			mIBankCardListener.sendPhoneVerifyCode(serverInterface, bankCardInfosViewPageModel, result);
		}
	}
	
	@Override
	public void showIdCardTypeListView(IDCardChildModel selectIDCardType) {
		mBankCardView.hideSoftInputFromWindow();
		// Passes this handle, which implements OnIDCardChangeListener, along with the model's
		// ID-type list.
		ListSelectFragment listSelectFragment = ListSelectFragment.newInstance(this, mBankCardModel.selectCardModel.mIdCardTypeList, 0);
		// Pressing back on the list returns control to the card view through
		// handlerfromIDTypePage.
		listSelectFragment.setBackKeyCallback(new CtripDialogHandleEvent() {

			@Override
			public void callBack() {
				mBankCardView.handlerfromIDTypePage();
			}
		});
		PayHandle.addFragment(mContext, listSelectFragment, ListSelectFragment.class.getName());
	}

	@Override
	public void onIDCardChange(IDCardChildModel idCardChildModel) {
		// The null guard covers a selection that arrives before getView has built the view.
		if (mBankCardView != null) {
			mBankCardView.selectedIDCardTypeListener.onSelectedIDcardType(idCardChildModel);
		}
	}
	
	public void clearVerifyCode() {
		mBankCardView.resetPhoneVerifyCode();
	}
}
