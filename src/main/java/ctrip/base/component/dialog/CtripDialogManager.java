/*
 * Turns a CtripDialogExchangeModel into one of the V2 dialog fragments and shows it.
 * createDialogFragmentByModel picks the subclass from the model's dialog type and passes the
 * model's builder in a Bundle. showDialogFragment then copies the compatibility listeners and any
 * callbacks from the container, sets the target fragment and records the tag on a
 * CtripBaseActivity. Finally it adds the fragment in a transaction committed with state loss
 * allowed. A null result means nothing was shown.
 */
package ctrip.base.component.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

public class CtripDialogManager {

	/**
	 * Request code passed to setTargetFragment so that the target fragment can recognize results
	 * from these dialogs.
	 */
	public static final int DIALOG_REQUEST_CODE = 8193;

	public static CtripBaseDialogFragmentV2 showDialogFragment(FragmentManager fragmentManager,
			CtripDialogExchangeModel ctripDialogExchangeModel, Fragment targetFragment, FragmentActivity baseActivityV2) {
		// Only this overload checks the manager; the five-argument overload calls beginTransaction
		// on it without a check.
		if (fragmentManager == null) {
			throw new NullPointerException("FragmentManager can not be null!");
		} else
			return showDialogFragment(fragmentManager, ctripDialogExchangeModel , null, targetFragment, baseActivityV2);
	}

	public static CtripBaseDialogFragmentV2 showDialogFragment(FragmentManager fragmentManager,
			CtripDialogExchangeModel ctripDialogExchangeModel, CtripDialogCallBackContainer callbackContainer, Fragment targetFragment, FragmentActivity baseActivityV2) {

		CtripBaseDialogFragmentV2 ctripHDBaseDialogFragment = null;
		// Returns null for a null model, a model with no dialog context, or an unmatched type, and
		// every later step is skipped in that case.
		ctripHDBaseDialogFragment = createDialogFragmentByModel(ctripDialogExchangeModel);
		if(ctripHDBaseDialogFragment != null){
			//----传递兼容性listener----
			ctripHDBaseDialogFragment.compatibilityListener = ctripDialogExchangeModel.compatibilityListener;
			ctripHDBaseDialogFragment.compatibilityNegativeListener = ctripDialogExchangeModel.getCompatibilityNegativeListener();
			ctripHDBaseDialogFragment.compatibilityPositiveListener = ctripDialogExchangeModel.getCompatibilityPositiveListener();

			//----拿到callBack----
			if(callbackContainer != null){
				// Callbacks are copied only when a container is given; the four-argument overload
				// passes none.
				ctripHDBaseDialogFragment.singleClickCallBack = callbackContainer.singleClickCallBack;
				ctripHDBaseDialogFragment.positiveClickCallBack = callbackContainer.positiveClickCallBack;
				ctripHDBaseDialogFragment.negativeClickCallBack = callbackContainer.negativeClickCallBack;
				ctripHDBaseDialogFragment.dismissCallBack = callbackContainer.dismissCallBack;
				ctripHDBaseDialogFragment.onStopCallBack = callbackContainer.onStopCallBack;
				ctripHDBaseDialogFragment.onCancelCallBack = callbackContainer.onCancelCallBack;
				ctripHDBaseDialogFragment.containerSingleCallBack = callbackContainer.containerSingleCallBack;
				// customView applies only to the CUSTOMER fragment type.
				if (ctripHDBaseDialogFragment instanceof CtripCustomerDialogFragmentV2) {
					((CtripCustomerDialogFragmentV2)ctripHDBaseDialogFragment).customView = callbackContainer.customView;
				}
			}
		}
		
		try {
			if(ctripHDBaseDialogFragment != null){
				if (targetFragment != null) {
					ctripHDBaseDialogFragment.setTargetFragment(targetFragment, DIALOG_REQUEST_CODE);
				}
				// The tag is recorded on a CtripBaseActivity before the commit, even if the commit
				// then fails.
				if (baseActivityV2 instanceof CtripBaseActivity){
					((CtripBaseActivity)baseActivityV2).getDialogFragmentTags().add(ctripDialogExchangeModel.getTag());
				}
				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.add(ctripHDBaseDialogFragment, ctripDialogExchangeModel.getTag());
				ft.commitAllowingStateLoss();
			}
			} catch (IllegalStateException e) {
			// A failed commit is logged and swallowed, and the fragment is still returned even
			// though it may not be shown.
			e.printStackTrace();
		}
		
		return ctripHDBaseDialogFragment;
	}

	private static CtripBaseDialogFragmentV2 createDialogFragmentByModel(CtripDialogExchangeModel ctripDialogExchangeModel) {
		if(ctripDialogExchangeModel != null){
			Bundle bundle = new Bundle();
			// The builder is stored under this key, and each fragment's getInstance receives the
			// same Bundle.
			bundle.putSerializable("CtripHDBaseDialogFragment",
					ctripDialogExchangeModel.ctripDialogExchangeModelBuilder);
			CtripDialogType ctripHDDialogType = ctripDialogExchangeModel.getDialogType();
			// Without a dialog context no fragment is created, whatever the type.
			if(ctripDialogExchangeModel.getDialogContext() != null){
				if (ctripHDDialogType == CtripDialogType.SINGLE) {
					return CtripSingleInfoDialogFragmentV2.getInstance(bundle);
				}
				else if (ctripHDDialogType == CtripDialogType.EXCUTE) {
					return CtripHandleInfoDialogFragmentV2.getInstance(bundle);
				}
				else if (ctripHDDialogType == CtripDialogType.CUSTOMER) {
					return CtripCustomerDialogFragmentV2.getInstance(bundle);
				}
				else if (ctripHDDialogType == CtripDialogType.PROGRESS) {
					return CtripProcessDialogFragmentV2.getInstance(bundle);
				}
			}
		}
		return null;
	}


}
