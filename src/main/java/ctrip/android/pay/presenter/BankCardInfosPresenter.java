/*
 * Presenter for a bank card details screen that backs the update-phone dialog, the ID card type
 * list and SMS verification code requests on behalf of a fragment. The phone view's OK handler
 * checks input against mPhoneRegularExpression, which showUpdatePhoneNumDialog sets before the
 * dialog tagged "update_phone_number" opens, and reports a valid number to the listener.
 * sendPhoneVerifyCode may register an SMS broadcast receiver on the fragment's activity and then
 * always sends the verify-code request. The receiver field is shared with onDetach, which
 * unregisters it. The fragment is cast to CtripServiceFragment and its activity to
 * CtripBaseActivity, so both must be those types.
 */
package ctrip.android.pay.presenter;

import android.Manifest;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout.LayoutParams;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.payment.model.BindCardInformationModel;
import ctrip.android.pay.sender.sender.CtripPaymentSender;
import ctrip.android.pay.view.PayUpdatePhoneNumberView;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.SelectedIDCardTypeListener;
import ctrip.android.pay.view.ShowIDCardTypeList;
import ctrip.android.pay.view.listener.BankCardInfosListener;
import ctrip.android.pay.view.sms.CtripVerifySMSBroadcastReceiver;
import ctrip.android.pay.view.sms.VerifySMSListener;
import ctrip.android.pay.view.viewmodel.BankCardInfosViewPageModel;
import ctrip.android.pay.view.viewmodel.PhoneVerifyCodeResultModel;
import ctrip.android.pay.view.viewmodel.UpdateBankCardInfosModel;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogExchangeModel.CtripDialogExchangeModelBuilder;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

public class BankCardInfosPresenter {

    /**
     * Host for every view, dialog and network call here; set to null by onDetach only when a
     * receiver was held.
     */
    private Fragment mFragment = null;

    /**
     * Session tag under which an earlier pending verify-code request is cancelled before a new one
     * is sent.
     */
    private static final String SESSION_GET_VERIFY_CODE = "SESSION_GET_VERIFY_CODE";
    private BankCardInfosListener mBankCardInfosListener = null;
    private BindCardInformationModel mBindCardInformationModel = null;
    /**
     * At most one receiver is held at a time; null means none is registered by this presenter.
     */
    private CtripVerifySMSBroadcastReceiver mCtripVerifySMSBroadcastReceiver = null;
    /**
     * Set by showIdCardTypeListView; getShowIdCardTypeListView needs that call first or it
     * dereferences null.
     */
    private ShowIDCardTypeList mShowIDCardTypeList = null;

    public BankCardInfosPresenter(Fragment fragment, BindCardInformationModel bindCardInformationModel) {
        mFragment = fragment;
        mBindCardInformationModel = bindCardInformationModel;
    }

    public void setBankCardInfosListener(BankCardInfosListener bankCardInfosListener) {
        mBankCardInfosListener = bankCardInfosListener;
    }

    /**
     * 初始化和显示更新手机号码界面
     */
    public View showUpdatePhoneView() {
        // A new view is built on each call, so each click listener below closes over its own
        // instance.
        final PayUpdatePhoneNumberView pupnvUpdatePhoneNumber = new PayUpdatePhoneNumberView(mFragment.getActivity());
        pupnvUpdatePhoneNumber.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pupnvUpdatePhoneNumber.setGravity(Gravity.CENTER);
        pupnvUpdatePhoneNumber.setOnOkClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = pupnvUpdatePhoneNumber.getInputPhoneNumber();
                if (StringUtil.emptyOrNull(phoneNum)) {
                    CommonUtil.showToast(mFragment.getString(R.string.pay_no_phone_no_other));
                } else {
                    // With no expression supplied, only 11-character input passes and "\\d{11}" is
                    // then stored, so it also applies to later clicks until
                    // showUpdatePhoneNumDialog replaces it. Example: "1381234567" (10 chars) fails
                    // the length check, while "138123456ab" passes it but fails the digit pattern.
                    if (TextUtils.isEmpty(mPhoneRegularExpression)) {
                        int length = phoneNum.length();
                        if (length != 11) {
                            CommonUtil.showToast(mFragment.getString(R.string.pay_incorrect_phone_no_other));
                            return;
                        }
                        mPhoneRegularExpression = "\\d{11}";
                    }

                    if (!PayUtil.isMatchPhoneExpression(phoneNum, mPhoneRegularExpression)) {
                        CommonUtil.showToast(mFragment.getString(R.string.pay_incorrect_phone_no_other));
                    } else {
                        // The keyboard is hidden before the dialog fragment is removed, while its
                        // edit text still exists.
                        if (pupnvUpdatePhoneNumber.getmUpdateEditText() != null) {
                            CtripInputMethodManager.hideSoftInput(pupnvUpdatePhoneNumber.getmUpdateEditText().getmEditText());
                        }
                        // The tag matches the one used in showUpdatePhonNoDialog, so this closes
                        // that dialog.
                        CtripFragmentExchangeController.removeFragment(mFragment.getFragmentManager(), "update_phone_number");//删除弹出框
                        // Only a number that passed every check reaches the listener; the listener
                        // is optional here.
                        if (mBankCardInfosListener != null) {
                            mBankCardInfosListener.onUpdatePhoneNumber(phoneNum);
                        }
                    }
                }
            }
        });

        // Opens the keyboard on the phone field as soon as the view is built.
        CtripInputMethodManager.showSoftInput(pupnvUpdatePhoneNumber.getmUpdateEditText().getmEditText());

        pupnvUpdatePhoneNumber.setOnCancelClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripInputMethodManager.hideSoftInput(pupnvUpdatePhoneNumber.getmUpdateEditText().getmEditText());
                CtripFragmentExchangeController.removeFragment(mFragment.getFragmentManager(), "update_phone_number");//删除弹出框
            }
        });

        return pupnvUpdatePhoneNumber;
    }

    /**
     * Null or empty means the fixed 11-digit rule in the OK handler applies.
     */
    private String mPhoneRegularExpression = null;

    /**
     * 弹出修改手机号码界面
     */
    public void showUpdatePhoneNumDialog(String phoneRegularExpression) {
        // Stored before the dialog opens so the OK handler of the view built for it reads this
        // expression.
        mPhoneRegularExpression = phoneRegularExpression;
        showUpdatePhonNoDialog();
    }

    /**
     * 显示证件类型列表
     */
    public void showIdCardTypeListView(SelectedIDCardTypeListener selectedIDCardTypeListener, IDCardChildModel selectIDCardType) {
        // Built from the bind-card model's ID card type list and replaces any earlier list
        // instance.
        mShowIDCardTypeList = new ShowIDCardTypeList(
                mFragment.getContext(),
                mBindCardInformationModel.iDCardTypeList,
                selectedIDCardTypeListener,
                selectIDCardType);
        mShowIDCardTypeList.showIdCardTypeListView(mFragment);
    }

    /**
     * 获取证件类型的View对象
     */
    public View getShowIdCardTypeListView() {
        // Returns the view of the most recent list; null field before showIdCardTypeListView
        // throws here.
        return mShowIDCardTypeList.getShowIdCardTypeListView();
    }

    /**
     * 发送获取验证码
     */
    public void sendPhoneVerifyCode(BaseServerInterface baseServerInterface,
                                    UpdateBankCardInfosModel updateBankCardInfosModel,
                                    BankCardInfosViewPageModel bankCardInfosViewPageModel,
                                    PhoneVerifyCodeResultModel phoneVerifyCodeResultModel) {
        // SMS auto-fill needs both RECEIVE_SMS and READ_SMS plus a code rule; otherwise no
        // receiver is registered but the request below is still sent.
        if (PayUtil.hasPermission(mFragment.getActivity(), Manifest.permission.RECEIVE_SMS)
                && PayUtil.hasPermission(mFragment.getActivity(), Manifest.permission.READ_SMS)
                && updateBankCardInfosModel.creditVerifyCodeRule != null) {
            // Any earlier receiver is unregistered so repeated sends do not leave several
            // registered; Android throws IllegalArgumentException for a receiver that is not
            // registered, which is only logged.
            if (mCtripVerifySMSBroadcastReceiver != null) {
                try {
                    mFragment.getActivity().unregisterReceiver(mCtripVerifySMSBroadcastReceiver);
                } catch (IllegalArgumentException ille) {
                    LogUtil.d("unregister receiver failed.", ille);
                }
            }
            mCtripVerifySMSBroadcastReceiver = new CtripVerifySMSBroadcastReceiver(updateBankCardInfosModel.creditVerifyCodeRule, new VerifySMSListener() {
                @Override
                public void onVerifyCodeRecevicd(String verifyCode) {
                    // Empty codes are ignored and the receiver stays registered; after the first
                    // non-empty code it is unregistered and cleared, so each send delivers at most
                    // one code.
                    if (!TextUtils.isEmpty(verifyCode)) {
                        mBankCardInfosListener.onVerifyCodeRecevicd(verifyCode);

                        try {
                            if (mCtripVerifySMSBroadcastReceiver != null) {
                                mFragment.getActivity().unregisterReceiver(mCtripVerifySMSBroadcastReceiver);
                                mCtripVerifySMSBroadcastReceiver = null;
                            }
                        } catch (IllegalArgumentException ille) {
                            LogUtil.d("unregister receiver failed.", ille);
                        }
                    }
                }
            });
            // Standard SMS-received broadcast action, delivered only while the receiver is
            // registered.
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            mFragment.getActivity().registerReceiver(mCtripVerifySMSBroadcastReceiver, filter);
        }

        // Runs whether or not a receiver was registered above.
        sendGetVerifyCodeService(baseServerInterface,
                updateBankCardInfosModel,
                bankCardInfosViewPageModel,
                phoneVerifyCodeResultModel);
    }

    /**
     * 获取更新手机号View对象
     */
    public View getShowUpdatePhoneView() {
        // Delegates, so every call builds a new view with fresh listeners.
        return showUpdatePhoneView();
    }

    /**
     * 弹出更新手机号码对话框
     */
    private void showUpdatePhonNoDialog() {
        // A CUSTOMER dialog tagged "update_phone_number", the same tag the phone view's buttons
        // remove; the fragment is passed as the dialog's host.
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, "update_phone_number");
        CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true).creat();
        // Casts the activity to CtripBaseActivity, which throws ClassCastException for any other
        // activity type.
        CtripDialogManager.showDialogFragment(mFragment.getFragmentManager(), ctripDialogExchangeModel, mFragment, (CtripBaseActivity) mFragment.getActivity());
    }

    /**
     * 发送获取验证码服务
     */
    public void sendGetVerifyCodeService(BaseServerInterface baseServerInterface,
                                         UpdateBankCardInfosModel updateBankCardInfosModel,
                                         BankCardInfosViewPageModel bankCardInfosViewPageModel,
                                         PhoneVerifyCodeResultModel phoneVerifyCodeResultModel) {

        // The request model is built from the update and page models; the literal 16 is passed
        // through as is and the result model is filled by the response.
        SenderResultModel senderResultModel = CtripPaymentSender.getInstance().sendGetVerificationCode(
                updateBankCardInfosModel,
                bankCardInfosViewPageModel,
                16,
                phoneVerifyCodeResultModel);

        //先取消之前发送的同类请求
        ((CtripServiceFragment) mFragment).cancelOtherSession(SESSION_GET_VERIFY_CODE, senderResultModel.getToken());
        // Configured as cancelable with no error info, no cover and empty progress text, so the
        // request shows no blocking UI; baseServerInterface is attached below as its callback.
        CtripBussinessExchangeModel.BussinessSendModelBuilder bussinessSendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        bussinessSendModelBuilder.setbIsCancleable(true)
                .setbIsShowErrorInfo(false)
                .setJumpFirst(false)
                .setbShowCover(false)
                .setProcessText("");
        CtripBussinessExchangeModel bussinessSendModel = bussinessSendModelBuilder.create();
        bussinessSendModel.addServerInterface(baseServerInterface);

        // Dispatches immediately with the fragment and its activity, which must be a
        // CtripBaseActivity.
        CtripServerManager.getTargetNow(bussinessSendModel, mFragment, (CtripBaseActivity) mFragment.getActivity());
    }

    /**
     * Does nothing when no receiver is held. If the fragment or activity is already gone it
     * returns early, keeping both the receiver field and mFragment. Otherwise mFragment is cleared
     * even if unregistering threw, so no other method may be called afterwards, since each one
     * dereferences mFragment.
     */
    public void onDetach() {
        if (mCtripVerifySMSBroadcastReceiver != null) {
            try {
                if (mFragment == null || mFragment.getActivity() == null) {
                    return;
                }
                mFragment.getActivity().unregisterReceiver(mCtripVerifySMSBroadcastReceiver);
                mCtripVerifySMSBroadcastReceiver = null;
            } catch (IllegalArgumentException ille) {
                LogUtil.d("unregister receiver failed.", ille);
            }
            mFragment = null;
        }
    }
}
