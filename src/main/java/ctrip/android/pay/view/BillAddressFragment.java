/*
 * Hosts the invoice mailing-address editor. newInstance turns a transfer model into a
 * BillAddressModel. onCreateView then creates the presenter and a BillAddressLayout around that
 * same model and hands the layout the write-done listener. Requests for a custom dialog view for
 * the ID card type list are answered from the presenter. Detach and destroy events are forwarded
 * to the presenter and the layout.
 */
package ctrip.android.pay.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.pay.R;
import ctrip.android.pay.presenter.BillAddressPresenter;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.viewmodel.BillAddressModel;
import ctrip.android.pay.view.viewmodel.BillAddressTransModel;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;

/**
 * 发开票地址的地址栏
 */
public class BillAddressFragment extends CtripServiceFragment implements CtripCustomerFragmentCallBack, IOnKeyBackEvent{
    public static final String TAG = BillAddressFragment.class.getName();
    private BillAddressLayout mBillAddressLayout = null;
    private BillAddressModel mBillAddressModel = null;
    private BillAddressLayout.BillAddressWriteDoneListener mWriteDoneListener = null;
    private BillAddressPresenter mBillAddressPresenter =null;

    public static BillAddressFragment newInstance(BillAddressTransModel billAddressTransModel) {
        BillAddressFragment billAddressFragment = new BillAddressFragment();
        // The model is built here, before any view exists, so onCreateView finds it set when the
        // fragment is made through newInstance.
        billAddressFragment.mBillAddressModel = billAddressFragment.buildBillAddressModel(billAddressTransModel);
        return billAddressFragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Presenter and layout receive one shared model object, so a change made through either is
        // seen by both.
        mBillAddressPresenter = new BillAddressPresenter(this,mBillAddressModel);
        mBillAddressLayout = new BillAddressLayout(this,mBillAddressModel,mBillAddressPresenter);
        getActivity().getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.main_bg_pay));
        // Copies the listener field at view creation, so setmWriteDoneListener must be called
        // before this runs for completion to be reported.
        mBillAddressLayout.setmWriteDoneListener(mWriteDoneListener);
        return mBillAddressLayout;
    }
    
    private BillAddressModel buildBillAddressModel(BillAddressTransModel billAddressTransModel){
    	BillAddressModel model = null;
        // A null transfer model yields a default BillAddressModel without buildModel being run.
        if (billAddressTransModel == null) {
        	model = new BillAddressModel();
        } else {
        	model = new BillAddressModel();
        	int billAddressBitMap = billAddressTransModel.billAddressBitMap;
        	// Each bit switches on one required field; for example a bitmap of 0x41 sets only
        	// isNeedPhone and isNeedDetailAddress.
        	if((billAddressBitMap & 0x1) == 0x1){
        		model.isNeedPhone = true;
        	}
        	
        	if((billAddressBitMap & 0x2) == 0x2){
        		model.isNeedPostCode = true;
        	}
        	if((billAddressBitMap & 0x4) == 0x4){
        		model.isNeedEmail = true;
        	}
        	
        	if((billAddressBitMap & 0x8) == 0x8){
        		model.isNeedCountry = true;
        	}
        	if((billAddressBitMap & 0x10) == 0x10){
        		model.isNeedProvince = true;
        	}
        	if((billAddressBitMap & 0x20) == 0x20){
        		model.isNeedCity = true;
        	}
        	if((billAddressBitMap & 0x40) == 0x40){
        		model.isNeedDetailAddress = true;
        	}
        	
        	if((billAddressBitMap & 0x80) == 0x80){
        		model.isNeedCardHolder = true;
        	}
        	
        	// ID card type and number are required together, and only when both 0x100 and 0x200
        	// are set; 0x100 alone adds neither.
        	if((billAddressBitMap & 0x100) == 0x100 
        			&& (billAddressBitMap & 0x200) == 0x200){
        		model.isNeedIdCardType = true;
        		model.isNeedIdCardNumber = true;
        	}
        	model.emailRegex = billAddressTransModel.emailRegex;
        	//这里注意这个引用，虽然不该这样使用
        	model.countryList = billAddressTransModel.countryList;
            if (billAddressTransModel.billAddressViewModel != null) {
                // Stores the result of clone() instead of the caller's view model object.
                model.billAddressViewModel = billAddressTransModel.billAddressViewModel.clone();
            }
            // Only a non-empty value that contains "|" is copied; otherwise the field keeps
            // whatever BillAddressModel gives it by default.
            if(!TextUtils.isEmpty(billAddressTransModel.iDCardTypeListForBillAddr)
            		&& billAddressTransModel.iDCardTypeListForBillAddr.contains("|")){
            	model.iDCardTypeListForBillAddr = billAddressTransModel.iDCardTypeListForBillAddr;
            }
            // Runs last, after every flag, regex and list above has been set on the model.
            model.buildModel();
        }
        return model;
    }

    @Override
	public View getCustomerView(String mTag) {
		// Only the ID card type list tag gets a view; any other tag, or a missing presenter,
		// returns null.
		if("DIALOT_ID_CARD_LIST".equals(mTag) && mBillAddressPresenter!=null){
			return mBillAddressPresenter.getShowIdCardTypeListView();
		}
		return null;
	}


    /**
     * Takes effect only when called before onCreateView, which copies this listener into the
     * layout.
     */
    public void setmWriteDoneListener(BillAddressLayout.BillAddressWriteDoneListener writeDoneListener) {
        this.mWriteDoneListener = writeDoneListener;
    }
	
	
	@Override
	public boolean consumeKeyBackEvent() {
		return false;
	}

    @Override
    public void onDetach() {
        super.onDetach();
        if(mBillAddressPresenter!=null){
            mBillAddressPresenter.onDetach();
        }
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		if(mBillAddressLayout!=null){
			mBillAddressLayout.onDestroy();
		}
	}
}
