/*
 * Shows the ID-card type picker for the bill-address form, using the fragment's context and the
 * model's bill-address ID types. getShowIdCardTypeListView returns the picker created by the
 * latest show call, so a show call must come first.
 */
package ctrip.android.pay.presenter;

import android.support.v4.app.Fragment;
import android.view.View;

import ctrip.android.pay.view.SelectedIDCardTypeListener;
import ctrip.android.pay.view.ShowIDCardTypeList;
import ctrip.android.pay.view.viewmodel.BillAddressModel;
import ctrip.android.personinfo.idcard.IDCardChildModel;

public class BillAddressPresenter {
    private Fragment mFragment = null;
    private BillAddressModel mBillAddressModel = null;
    private ShowIDCardTypeList mShowIDCardTypeList = null;

    public BillAddressPresenter(Fragment fragment, BillAddressModel model) {
        this.mFragment = fragment;
        this.mBillAddressModel = model;
    }

    public void showIdCardTypeListView(SelectedIDCardTypeListener listener, IDCardChildModel cardChildModel) {
        mShowIDCardTypeList = new ShowIDCardTypeList(mFragment.getContext(), mBillAddressModel.iDCardTypeListForBillAddr,
                listener, cardChildModel);
        mShowIDCardTypeList.showIdCardTypeListView(mFragment);
    }

    public View getShowIdCardTypeListView() {
        return mShowIDCardTypeList.getShowIdCardTypeListView();
    }

    /**
     * Drops the fragment reference, so the picker cannot be shown after this.
     */
    public void onDetach() {
        this.mFragment = null;
    }
}
