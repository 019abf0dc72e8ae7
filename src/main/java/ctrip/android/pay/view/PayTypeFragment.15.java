package ctrip.android.pay.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.enumclass.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.sender.CtripPaymentSender;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.viewmodel.BillAddressViewModel;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewPageModel;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

public class PayTypeFragment extends CtripServiceFragment implements GiftCardFragment.OnFinishClickListener,
        CardBinFragment.OnCardbinFinishClickListener, OnBankSelectListener, CtripCustomerFragmentCallBack,
        CtripSingleDialogFragmentCallBack, CtripSpaceAndCancelCallBack, CtripHandleDialogFragmentEvent,
        ListChoiceFragment.ChoiceListener<CardTableModel>, PayTypeContentScrollView.OnScrollListener, IOnKeyBackEvent,
        IProcessPayFail, IThirdPayStatus, IOpenApiListener, IDSecondRouteView {
    protected PaymentCacheBean mCacheBean;
    private BillAddressViewModel mBillAddress = new BillAddressViewModel();

    protected CreditCardViewPageModel.PayCardOperateEnum operateEnum;
    protected boolean isAboardBooking = false;
    protected PayEditableInfoBar ceibIdCardNum;
    private boolean isRestrictOneCardNoUsed = false;
    private PayTypeHandler mHandler = null;
    private PayEditableInfoBar ceibDate, ceibCvv, ceibBank, ceibBillAddress, ceibCountry, ceibName, ceibNum;
    private PayEditableInfoBar cibIdCard;
    private IDCardChildModel mIdCard = new IDCardChildModel();
    private PayPhoneGetVerifyView vPhoneGetVerify;
    private PayPhoneGetVerifyView ceibPhoneVerifyCode;
    private CreditCardViewItemModel mCreditCardViewItemModel;
    private CtripBaseDialogFragmentV2 mThirdPayProgressDialog;

    /**
     * Validates every required input and marks empty ones as selected. hasFocused carries through
     * all checks so only the first failing field gets focus and a toast; later failures are marked
     * without a toast. Returns true if any field failed or hasFocused came in true. With a null
     * page model or a null selected item nothing is checked and the input flag comes back
     * unchanged.
     */
    private boolean checkNoDataForView(CreditCardViewPageModel creditCardViewPageModel, boolean hasFocused, boolean clearVerifyFocus) {
        if (creditCardViewPageModel != null && mCreditCardViewItemModel != null) {
            PaymentCardTypeCategoryEnum cardTypeCategoryEnum = mCreditCardViewItemModel.cardTypeCategory;
            if (PayUtil.needBankCardNO(mCreditCardViewItemModel, operateEnum)) {
                boolean isDebitCard = false;
                if (cardTypeCategoryEnum != null && PaymentCardTypeCategoryEnum.DC == cardTypeCategoryEnum) {
                    isDebitCard = true;
                }
                //银行卡号
                String bankCardNO = mCreditCardViewItemModel.getCardNum();
                // A card number already held on the item model wins; the typed text is read only
                // when the model has none, with spaces removed so "6222 0000" counts as
                // "62220000".
                if (StringUtil.emptyOrNull(bankCardNO)) {
                    bankCardNO = ceibNum.getEditorText().replace(" ", "");
                }
                if (StringUtil.emptyOrNull(bankCardNO)) {
                    ceibNum.setSelected(true);
                    PayUtil.setEditTextSelectWithError(ceibNum, !hasFocused, false);
                    if (!hasFocused) {
                        hasFocused = true;
                        // The restricted-card message takes precedence over the debit-card
                        // message; a missing category never counts as debit.
                        if (isRestrictOneCardNoUsed)
                            CommonUtil.showToast(getString(R.string.error_no_cardnumber2));
                            //debit card
                        else if (isDebitCard) {
                            CommonUtil.showToast(getString(R.string.pay_no_deposit_card_no));
                        } else {
                            CommonUtil.showToast(getString(R.string.error_no_cardnumber));
                        }
                    }
                } else
                    ceibNum.setSelected(false);
            }
            // The expiry date is checked here only when not coming from expiry; otherwise it is
            // checked near the end, so which empty field gets focus and the toast depends on this
            // flag.
            if (!this.isFromExpire())
                hasFocused = checkUpdateDate(mCreditCardViewItemModel, hasFocused);
            // 校验CVV
            if (PayUtil.needCvv(mCreditCardViewItemModel, operateEnum)) {
                String cvvNo = ceibCvv.getEditorText();
                if (StringUtil.emptyOrNull(cvvNo)) {
                    if (ceibCvv != null)
                        ceibCvv.setSelected(true);
                    PayUtil.setEditTextSelectWithError(ceibCvv, !hasFocused, false);
                    if (!hasFocused) {
                        hasFocused = true;
                        if (isAboardBooking) {
                            CommonUtil.showToast(getString(R.string.error_cvv2));
                        } else {
                            if (PayUtil.isAMEX_Card(mCreditCardViewItemModel.cardTypeId)) {
                                CommonUtil.showToast(getString(R.string.error_cvv5));
                            } else {
                                CommonUtil.showToast(getString(R.string.error_cvv1));
                            }

                        }

                    }
                } else if (ceibCvv != null)
                    ceibCvv.setSelected(false);
            }
            if (PayUtil.needName(mCreditCardViewItemModel, operateEnum)) {
                String cardHolderName = ceibName.getEditorText();
                if (StringUtil.emptyOrNull(cardHolderName)) {
                    PayUtil.setEditTextSelectWithError(ceibName, !hasFocused, false);
                    if (!hasFocused) {
                        hasFocused = true;
                        CommonUtil.showToast(getString(R.string.error_no_holder));
                    }
                } else
                    ceibName.setSelected(false);
            }
            // The ID type is treated as missing when its value is 0. Only the selection mark is
            // set here, with no error styling, and it is never cleared in this method.
            if (PayUtil.needCardType(mCreditCardViewItemModel, operateEnum) && mIdCard != null &&
                    mIdCard.iDCardType == 0) {
                cibIdCard.setSelected(true);
                if (!hasFocused) {
                    hasFocused = true;
                    CommonUtil.showToast(getString(R.string.error_user_id_card_type_missing));
                }
            }
            if (PayUtil.needCardNo(mCreditCardViewItemModel, operateEnum)) {
                String iDCardNo = ceibIdCardNum.getEditorText().replace(" ", "");
                if (StringUtil.emptyOrNull(iDCardNo)) {
                    PayUtil.setEditTextSelectWithError(ceibIdCardNum, !hasFocused, false);
                    if (!hasFocused) {
                        hasFocused = true;
                        CommonUtil.showToast(getString(R.string.error_user_id_card_number_missing));
                    }
                } else
                    ceibIdCardNum.setSelected(false);
            }
            // The phone number is only checked for emptiness, and a present number does not clear
            // the selected mark.
            if (PayUtil.needPhoneNo(mCreditCardViewItemModel, operateEnum)) {
                String phoneNO = vPhoneGetVerify.getPhoneNo();
                // 手机号(仅校验非空即可)
                if (StringUtil.emptyOrNull(phoneNO)) {
                    PayUtil.setEditTextSelectWithError(vPhoneGetVerify, !hasFocused, false);
                    if (!hasFocused) {
                        hasFocused = true;
                        // 银行卡绑定手机不能为空
                        CommonUtil.showToast(getString(R.string.pay_no_phone_no));
                    }
                }
            }

            // 校验短信验证码
            if (PayUtil.needVerfyCode(mCreditCardViewItemModel, operateEnum)) {
                // When clearVerifyFocus is true the verify code is skipped entirely, neither
                // flagged nor cleared.
                if (!clearVerifyFocus) {
                    String verifyNo = ceibPhoneVerifyCode.getPhoneNo();
                    if (StringUtil.emptyOrNull(verifyNo)) {
                        PayUtil.setEditTextSelectWithError(ceibPhoneVerifyCode, !hasFocused, true);
                        if (!hasFocused) {
                            hasFocused = true;
                            // 短信验证码不能为空
                            CommonUtil.showToast(getString(R.string.pay_no_verify_no));
                        }
                    } else
                        ceibPhoneVerifyCode.setSelected(false);
                }
            }
            // Mirror of the earlier expiry check: when isFromExpire() is true the date is
            // validated after the verify code, so an empty date only takes focus if nothing above
            // it failed.
            if (this.isFromExpire())
                hasFocused = checkUpdateDate(mCreditCardViewItemModel, hasFocused);
            //卡所属国家
            if (PayUtil.needCardBankCountry(mCreditCardViewItemModel, operateEnum)) {
                String country = ceibCountry.getEditorText();
                if (StringUtil.emptyOrNull(country)) {
                    ceibCountry.setSelected(true);
                    if (!hasFocused) {
                        hasFocused = true;
                        CommonUtil.showToast(getString(R.string.pay_no_card_bank_country));
                    }
                } else
                    ceibCountry.setSelected(false);
            }
            //发卡银行
            if (PayUtil.needCardBank(mCreditCardViewItemModel, operateEnum)) {
                String bank = ceibBank.getEditorText();
                if (StringUtil.emptyOrNull(bank)) {
                    PayUtil.setEditTextSelectWithError(ceibBank, !hasFocused, true);
                    if (!hasFocused) {
                        hasFocused = true;
                        CommonUtil.showToast(getString(R.string.pay_no_card_bank));
                    }
                } else
                    ceibBank.setSelected(false);
            }
            //账单地址
            if (PayUtil.needBillAddress(mCreditCardViewItemModel, operateEnum)) {
                String billAddress = ceibBillAddress.getEditorText();
                if (StringUtil.emptyOrNull(billAddress)) {
                    ceibBillAddress.setSelected(true);
                    if (!hasFocused) {
                        hasFocused = true;
                        CommonUtil.showToast(getString(R.string.pay_no_bill_address));
                    }
                } else
                    ceibBillAddress.setSelected(false);
            }
        }

        return hasFocused;
    }

    /**
     * Flags an empty expiry date. The incoming focus flag is returned unchanged when the date is
     * not required or is filled. The first failure sets it to true.
     */
    private boolean checkUpdateDate(CreditCardViewItemModel creditCardViewItemModel, boolean hasFoucsed) {
        // 校验有效期
        if (PayUtil.needExpireDate(creditCardViewItemModel, operateEnum)) {
            String mExpireDate = ceibDate.getEditorText();
            if (StringUtil.emptyOrNull(mExpireDate)) {
                if (ceibDate != null)
                    ceibDate.setSelected(true);
                PayUtil.setEditTextSelectWithError(ceibDate, !hasFoucsed, false);
                if (!hasFoucsed) {
                    hasFoucsed = true;
                    CommonUtil.showToast(getString(R.string.error_no_validity_date));
                }
            } else if (ceibDate != null)
                ceibDate.setSelected(false);
        }
        return hasFoucsed;
    }

    /**
     * Copies the on-screen inputs into the page model before submission. Nothing is written unless
     * a selected card with a non-null category exists. Empty inputs are stored as "" rather than
     * left stale.
     */
    private void setViewDataForPay2(CreditCardViewPageModel creditCardViewPageModel) {
        if (creditCardViewPageModel != null && creditCardViewPageModel.selectCreditCard != null) {

            CreditCardViewItemModel selectCreditCard = creditCardViewPageModel.selectCreditCard;
            PaymentCardTypeCategoryEnum cardTypeCategoryEnum = selectCreditCard.cardTypeCategory;
            if (cardTypeCategoryEnum != null) {
                if (PayUtil.needBankCardNO(selectCreditCard, operateEnum)) {
                    // The typed card number only replaces the model's number when the field is
                    // visible and non-empty, so a hidden field keeps the number already set.
                    if (ceibNum != null && ceibNum.getVisibility() == View.VISIBLE) {
                        //银行卡号
                        String bankCardNO = ceibNum.getEditorText().replace(" ", "");
                        if (!StringUtil.emptyOrNull(bankCardNO)) {
                            selectCreditCard.setCardNum(bankCardNO);
                        }
                    }

                }
                if (PayUtil.needCvv(selectCreditCard, operateEnum)) {
                    //cvv
                    String cvvNo = ceibCvv == null ? "" : ceibCvv.getEditorText();
                    if (!StringUtil.emptyOrNull(cvvNo))
                        creditCardViewPageModel.cvvNo = cvvNo.replace(" ", "");
                    else
                        creditCardViewPageModel.cvvNo = "";
                }
                if (PayUtil.needExpireDate(selectCreditCard, operateEnum)) {
                    if (ceibDate != null) {
                        selectCreditCard.setExpireDate(ceibDate.getEditorText());
                    }
                }
                if (PayUtil.needPhoneNo(selectCreditCard, operateEnum)) {
                    String phoneNO = "";
                    // An editable phone field wins; otherwise PhoneNONew is preferred over the
                    // stored phoneNO. The result has spaces removed, or is "" if all are empty.
                    if (vPhoneGetVerify != null && vPhoneGetVerify.isEditable())
                        phoneNO = vPhoneGetVerify.getPhoneNo();
                    else {
                        if (!StringUtil.emptyOrNull(selectCreditCard.PhoneNONew))
                            phoneNO = selectCreditCard.PhoneNONew;
                        else if (!StringUtil.emptyOrNull(selectCreditCard.phoneNO))
                            phoneNO = selectCreditCard.phoneNO;
                    }
                    if (!StringUtil.emptyOrNull(phoneNO))
                        selectCreditCard.phoneNO = phoneNO.replace(" ", "");
                    else
                        selectCreditCard.phoneNO = "";
                }

                if (PayUtil.needName(selectCreditCard, operateEnum)) {
                    //card holder name
                    String cardHolderName = ceibName == null ? "" : ceibName.getEditorText();
                    // The name is tested with spaces removed, but the stored value keeps its
                    // spaces; a name of only spaces becomes "".
                    if (!StringUtil.emptyOrNull(cardHolderName.replace(" ", ""))) {
                        creditCardViewPageModel.cardHolderName = cardHolderName;
                    } else
                        creditCardViewPageModel.cardHolderName = "";
                }

                if (PayUtil.needCardType(selectCreditCard, operateEnum)) {
                    // A clone is stored so later edits to mIdCard do not change the submitted
                    // model.
                    if (mIdCard != null)
                        creditCardViewPageModel.idCard = mIdCard.clone();
                }
                if (PayUtil.needCardNo(selectCreditCard, operateEnum)) {
                    String iDCardNo = ceibIdCardNum.getEditorText();
                    // The typed ID number is only written into an idCard whose number is already
                    // non-null. Otherwise the number is reset to "", and a fresh IDCardChildModel
                    // is created when idCard is null, so idCard is never null after this block.
                    if (!StringUtil.emptyOrNull(iDCardNo) && creditCardViewPageModel.idCard != null && creditCardViewPageModel.idCard.iDCardNo != null)
                        creditCardViewPageModel.idCard.iDCardNo = iDCardNo.replace(" ", "");
                    else if (creditCardViewPageModel.idCard != null) {
                        creditCardViewPageModel.idCard.iDCardNo = "";
                    } else {
                        creditCardViewPageModel.idCard = new IDCardChildModel();
                        creditCardViewPageModel.idCard.iDCardNo = "";
                    }
                }
                //短信验证码
                if (PayUtil.needVerfyCode(mCreditCardViewItemModel, operateEnum)) {
                    String verifyNo = ceibPhoneVerifyCode == null ? "" : ceibPhoneVerifyCode.getPhoneNo();
                    if (!StringUtil.emptyOrNull(verifyNo))
                        creditCardViewPageModel.verifyNo = verifyNo.replace(" ", "");
                    else
                        creditCardViewPageModel.verifyNo = "";
                }
                if (PayUtil.needCardBankCountry(mCreditCardViewItemModel, operateEnum)) {
                    String cardBankCountry = ceibCountry == null ? "" : ceibCountry.getEditorText();
                    if (!StringUtil.emptyOrNull(cardBankCountry))
                        creditCardViewPageModel.cardBankCountry = cardBankCountry.replace(" ", "");
                    else
                        creditCardViewPageModel.cardBankCountry = "";
                }

                //发卡银行
                if (PayUtil.needCardBank(mCreditCardViewItemModel, operateEnum)) {
                    String cardBank = ceibBank == null ? "" : ceibBank.getEditorText();
                    if (!StringUtil.emptyOrNull(cardBank))
                        creditCardViewPageModel.cardBank = cardBank.replace(" ", "");
                    else
                        creditCardViewPageModel.cardBank = "";
                }
                //账单地址
                if (PayUtil.needBillAddress(mCreditCardViewItemModel, operateEnum)) {
                    String billAddress = ceibBillAddress == null ? "" : ceibBillAddress.getEditorText();
                    // The field text only decides whether the bill address is kept. The stored
                    // value is a clone of mBillAddress, not the text. When it is not needed the
                    // model always gets an empty address.
                    if (!StringUtil.emptyOrNull(billAddress))
                        creditCardViewPageModel.billAddress = mBillAddress.clone();
                    else
                        creditCardViewPageModel.billAddress = new BillAddressViewModel();
                } else {
                    creditCardViewPageModel.billAddress = new BillAddressViewModel();
                }
                creditCardViewPageModel.operateEnum = operateEnum;
            }
        }
    }

    /**
     * 禁止数据残留
     */
    private void refreshInputViewData(CreditCardViewPageModel creditCardViewPageModel) {
        if (creditCardViewPageModel != null && creditCardViewPageModel.selectCreditCard != null) {
            creditCardViewPageModel.selectCreditCard.setCardNum("");
            creditCardViewPageModel.cvvNo = "";
            creditCardViewPageModel.selectCreditCard.setExpireDate("");
            creditCardViewPageModel.selectCreditCard.phoneNO = "";
            creditCardViewPageModel.cardHolderName = "";
            if (creditCardViewPageModel.idCard != null) {
                // The number is blanked before the reference is dropped so any other holder of the
                // same object also loses it.
                creditCardViewPageModel.idCard.iDCardNo = "";
                creditCardViewPageModel.idCard = null;
            }

            //验证码
            creditCardViewPageModel.verifyNo = "";

            creditCardViewPageModel.cardBankCountry = "";
            creditCardViewPageModel.cardBank = "";
            creditCardViewPageModel.billAddress = null;
        }
    }

    /**
     * UPDATE requests the code with payType 16 and every other operation with 4. The phone number
     * is read from the selected card, so setViewDataForPay2 should run first. A null page model or
     * selected card throws here.
     */
    protected void sendGetVerifyCodeService(CreditCardViewPageModel cardViewPageModel) {
        int payType;
        if (operateEnum == CreditCardViewPageModel.PayCardOperateEnum.UPDATE)
            payType = 16;
        else
            payType = 4;
        SenderResultModel resultModel = CtripPaymentSender.getInstance().sendGetVerificationCode(mCacheBean, cardViewPageModel.selectCreditCard.phoneNO, cardViewPageModel, mCreditCardViewItemModel, payType);
        if (resultModel != null) {
            // Any session still running under this key is cancelled so only the newest verify-code
            // request delivers a result.
            cancelOtherSession("PAY_SESSION_GET_VERIFY_CODE", resultModel.getToken());
            CtripBussinessExchangeModel sendModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel)
                    .setbIsCancleable(true).setbIsShowErrorInfo(false).setJumpFirst(false).setbShowCover(false).setProcessText("")
                    .create();
            sendModel.addServerInterface(mGetVerifyCodeServerInterface);
            CtripServerManager.getTargetNow(sendModel, this, (CtripBaseActivity) getActivity());
        }
    }

    /**
     * Dismissing first ensures only one progress dialog is shown and any pending timed dismissal
     * is cancelled.
     */
    private void showPayProgressDialog(String dialogText) {
        dismissPayProgressDialog();
        createPayIconProgressDialog(dialogText);
    }

    private void createPayIconProgressDialog(String dialogText) {
        mThirdPayProgressDialog = PayUtil.showProcess(getActivity(), "ThirdPayProgressTag", false, dialogText);
    }

    /**
     * The delay argument is ignored: message 4096 is always posted 15 seconds (1000 * 15 ms)
     * later.
     */
    private void dismissPayProgressDialogDelay(int delay) {
        mHandler.sendEmptyMessageDelayed(4096, 1000 * 15);
    }

    private void dismissPayProgressDialog() {
        // 4096 is the same message posted by dismissPayProgressDialogDelay; removing it stops a
        // queued dismissal from closing a newer dialog.
        if (mHandler != null && mHandler.hasMessages(4096)) {
            mHandler.removeMessages(4096);
        }
        if (mThirdPayProgressDialog != null) {
            mThirdPayProgressDialog.dismissSelf();
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
    }

    @Override
    public void onPositiveBtnClick(String tag) {
        if (!StringUtil.emptyOrNull(tag)) {
            // Tags are compared ignoring case, except the call dialog tag, which must match
            // exactly.
            if (tag.equalsIgnoreCase("tag_install_wechat")) {
                if (getActivity() != null) {
                    Uri uri = Uri.parse("http://weixin.qq.com/m");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getActivity().startActivity(intent);
                }
            } else if (tag.equalsIgnoreCase("tag_cash_pay_confirm"))
                go2CashPay();
            else if ("error dialog with call".equals(tag)) {
                // The activity is checked because the dialog can outlive the fragment's
                // attachment; the channel number comes from the bus before the call is placed.
                if (getActivity() != null)
                    Bus.callData((CtripBaseActivity) getActivity(), "call/goCall", ((CtripBaseActivity) getActivity()), (String) Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"), null, null);
            }
        }
    }


}
