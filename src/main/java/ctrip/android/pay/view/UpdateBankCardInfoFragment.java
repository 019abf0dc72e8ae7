/*
 * Hosts the page for updating bank card details. onCreateView builds an UpdateBankCardLayout
 * around a BankCardInfosPresenter made from the model given to newInstance. As a
 * CtripCustomerFragmentCallBack it returns presenter-owned views for the ID card type list and
 * phone update dialogs, picked by tag. As an IOnKeyBackEvent it passes back presses to an optional
 * callback. onDetach is forwarded to the presenter and onDestroy to the layout.
 */
package ctrip.android.pay.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.pay.R;
import ctrip.android.pay.presenter.BankCardInfosPresenter;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.sdk.quickpay.UpdateBankCardLayout;
import ctrip.android.pay.view.viewmodel.UpdateBankCardInfosModel;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

/**
 * 更新银行卡信息页面
 *
 */
public class UpdateBankCardInfoFragment extends CtripServiceFragment implements CtripCustomerFragmentCallBack, IOnKeyBackEvent {

    public static final String TAG = "UpdateBankCardInfoFragment";
    private UpdateBankCardInfosModel mUpdateBankCardInfosModel = null;
    private UpdateBankCardLayout mUpdateBankCardLayout = null;
    /**
     * Zero means no prompt style; a prompt is shown only when both the style and the text are set.
     */
    private int mPromptTextStyle = 0;
    private CharSequence mPromptText = null;
    private UpdateBankCardLayout.UpdateBankCardInfosDoneListener updateBankCardInfosDoneListener = null;
    private CtripDialogHandleEvent mConsumeKeyBackEventCallBack = null;
    private BankCardInfosPresenter mBankCardInfosPresenter = null;

    /**
     * Given to the layout so it can open the card agreement page.
     */
    private View.OnClickListener mCardAgreementListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            jumpCardAgreementPage();
        }
    };

    /**
     * 实例化对象
     *
     * @param promptTextStyle         提示语样式
     * @param promptText              提示语
     */
    public static UpdateBankCardInfoFragment newInstance(int promptTextStyle, CharSequence promptText, UpdateBankCardInfosModel updateBankCardInfosModel) {
        UpdateBankCardInfoFragment updateBankCardInfoFragment = new UpdateBankCardInfoFragment();

        // Zero and empty inputs are skipped, so the fields keep their no-prompt defaults.
        if (promptTextStyle != 0) {
            updateBankCardInfoFragment.mPromptTextStyle = promptTextStyle;
        }

        if (!TextUtils.isEmpty(promptText)) {
            updateBankCardInfoFragment.mPromptText = promptText;
        }

        // Required: without it (a fragment that the system recreated) onCreateView closes the page.
        updateBankCardInfoFragment.mUpdateBankCardInfosModel = updateBankCardInfosModel;
        return updateBankCardInfoFragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mUpdateBankCardInfosModel == null) {
            // Removes itself and returns no view; commitAllowingStateLoss lets this run even after
            // the activity has saved its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return null;
        }
        mBankCardInfosPresenter = new BankCardInfosPresenter(this, mUpdateBankCardInfosModel.bindCardInformationModel);
        // Example: style 0 with any text, or a non-zero style with empty text, takes the
        // constructor without prompt arguments.
        if(mPromptTextStyle != 0  && !TextUtils.isEmpty(mPromptText)){
            mUpdateBankCardLayout = new UpdateBankCardLayout(this, mPromptTextStyle, mPromptText, mUpdateBankCardInfosModel, mCardAgreementListener, mBankCardInfosPresenter);
        }else{
            mUpdateBankCardLayout = new UpdateBankCardLayout(this, mUpdateBankCardInfosModel, mCardAgreementListener, mBankCardInfosPresenter);
        }

        // Paints the whole host window's background, not only this fragment's view.
        getActivity().getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.main_bg_pay));
        // The done listener reaches the layout only here, so setUpdateBankCardInfosDoneListener
        // must be called before onCreateView.
        mUpdateBankCardLayout.setUpdateBankCardInfosDoneListener(updateBankCardInfosDoneListener);
        return mUpdateBankCardLayout;
    }

    /**
     * 设置更新完毕监听
     *
     * @param listener 更新完毕监听
     */
    public void setUpdateBankCardInfosDoneListener(UpdateBankCardLayout.UpdateBankCardInfosDoneListener listener) {
        this.updateBankCardInfosDoneListener = listener;
    }

    /**
     * 设置自定义View中的返回键监听
     */
    public void setConsumeKeyBackEventCallBack(CtripDialogHandleEvent callBack) {
        this.mConsumeKeyBackEventCallBack = callBack;
    }

    /**
     * 跳转到服务协议页面
     */
    private void jumpCardAgreementPage() {
        PayJumpUtil.jumpCardAgreementPage(getActivity());
    }

    @Override
    public View getCustomerView(String mTag) {
        // The ID card list tag is the one ShowIDCardTypeList shows its dialog under; before
        // onCreateView, or after it closed the page early, the presenter is null and null is
        // returned.
        if ("DIALOT_ID_CARD_LIST".equals(mTag) && mBankCardInfosPresenter != null) {
            return mBankCardInfosPresenter.getShowIdCardTypeListView();
        } else if ("update_phone_number".equals(mTag) && mBankCardInfosPresenter != null){
            return mBankCardInfosPresenter.getShowUpdatePhoneView();
        }
        return null;
    }

    @Override
    public boolean consumeKeyBackEvent() {
        if (mConsumeKeyBackEventCallBack != null) {
            mConsumeKeyBackEventCallBack.callBack();
        }
        // Returns false whether or not a callback was set.
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter is null when onCreateView never ran or returned early.
        if(mBankCardInfosPresenter != null){
            mBankCardInfosPresenter.onDetach();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The layout is null under the same conditions as the presenter.
        if (mUpdateBankCardLayout != null) {
            mUpdateBankCardLayout.onDestroy();
        }
    }
}
