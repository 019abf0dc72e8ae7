package ctrip.android.pay.view;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import ctrip.android.basebusiness.ui.keyboard.CtripKeyboardEditText;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.enumclass.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.utils.PayAnimationUtil;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewPageModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewPageModel.PayCardOperateEnum;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.StringUtil;
import java.util.ArrayList;

public class PayTypeFragment extends CtripServiceFragment implements
        GiftCardFragment.OnFinishClickListener,
        CardBinFragment.OnCardbinFinishClickListener, OnBankSelectListener, CtripCustomerFragmentCallBack,
        CtripSingleDialogFragmentCallBack, CtripSpaceAndCancelCallBack, CtripHandleDialogFragmentEvent,
        ListChoiceFragment.ChoiceListener<CardTableModel>, PayTypeContentScrollView.OnScrollListener,
        IOnKeyBackEvent, IProcessPayFail, IThirdPayStatus, IOpenApiListener, IDSecondRouteView {

    protected ViewGroup llSaveBtnContainer;
    protected SVGImageView svgSaveBtn;

    protected boolean isAboardBooking = false;
    private boolean isUseTicket = false;
    private boolean bSave = true;
    private LinearLayout llBankInfo;

    private PayEditableInfoBar cibIdCard;
    private PayEditableInfoBar ceibName;
    private PayEditableInfoBar ceibNum;
    private PayEditableInfoBar ceibCvv;
    private PayEditableInfoBar ceibDate;
    protected PayEditableInfoBar ceibIdCardNum;
    private PayEditableInfoBar ceibCountry;
    private PayEditableInfoBar ceibBank;
    private PayEditableInfoBar ceibBillAddress;
    private PayPhoneGetVerifyView vPhoneGetVerify;
    private PayPhoneGetVerifyView ceibPhoneVerifyCode;
    private LinearLayout llMiddleTip;
    private TextView tvMiddleTip;

    private TextWatcher mTextWatcher;
    private boolean isRestrictOneCardNoUsed = false;

    private boolean mHasRequestSMSVerifyCode = false;


    protected PaymentCacheBean mCacheBean;

    protected PayCardOperateEnum operateEnum;

    private CreditCardViewItemModel mCreditCardViewItemModel;

    /**
     * 仅新增信用卡/储蓄卡时显示保存按钮
     */
    private void updateSaveBtn(CreditCardViewItemModel selectCreditCard) {
        if (selectCreditCard != null) {
            PaymentCardTypeCategoryEnum cardTypeCategory = selectCreditCard.cardTypeCategory;
            // Only the CCD, CCY and DC categories can be saved, and only when a card is being
            // added; every other case hides the button and clears bSave.
            if (cardTypeCategory != PaymentCardTypeCategoryEnum.CCD
                    && cardTypeCategory != PaymentCardTypeCategoryEnum.CCY
                    && cardTypeCategory != PaymentCardTypeCategoryEnum.DC) {
                llSaveBtnContainer.setVisibility(View.GONE);
                bSave = false;
            } else if (operateEnum != PayCardOperateEnum.ADD) {
                llSaveBtnContainer.setVisibility(View.GONE);
                bSave = false;
            } else {
                llSaveBtnContainer.setVisibility(View.VISIBLE);
                bSave = true;
            }
            // The selected state mirrors bSave, so the icon matches whether the card will be
            // saved.
            svgSaveBtn.setSelected(bSave);
            updateSvgSaveBtn();
        }
    }

    private void setCvvHint(CreditCardViewItemModel model) {
        // AMEX cards take a 4-digit CVV; all other cards take 3 digits.
        if (PayUtil.isAMEX_Card(model.cardTypeId)) {
            ceibCvv.setEditorHint(R.string.creditcard_cvv_hint_amex);
            ceibCvv.setMaxLength(4);
        } else {
            ceibCvv.setEditorHint(R.string.creditcard_cvv_hint);
            ceibCvv.setMaxLength(3);
        }
    }



    private void setSelectIDCard(IDCardChildModel model, PayEditableInfoBar cibIDCard) {
        // A null model is replaced with an empty one so the name and length rules below still run
        // and the bar is cleared.
        if (model == null) {
            model = new IDCardChildModel();
        }
        cibIDCard.setTextViewValue(model.idCardName);

        // The watcher is removed before the length rules are applied so it is never added twice;
        // it is re-added only for ID type 1, so other ID types run with no watcher. This call
        // dereferences ceibIdCardNum before the null check below, so that check does not guard it.
        ceibIdCardNum.getmEditText().removeTextChangedListener(mTextWatcher);
        if (ceibIdCardNum != null) {
            // ID type 1 gets a 20-character limit plus the watcher; every other type gets 40
            // characters and no watcher.
            if (1 == model.iDCardType) {
                ceibIdCardNum.setMaxLength(20);
                ceibIdCardNum.getmEditText().addTextChangedListener(mTextWatcher);
            } else {
                ceibIdCardNum.setMaxLength(40);
            }
        }

    }

    private void setInputNext(ArrayList<View> editableInpuViews) {
        if (editableInpuViews != null && editableInpuViews.size() > 0) {
            int len = editableInpuViews.size();
            // Each field except the last is chained to the one after it; the last is handled
            // separately below with a Done action.
            for (int i = 0; i < len - 1; i++) {
                final EditText currentEt = getEditTextFromCtripEditView(editableInpuViews.get(i));
                final EditText nextEt = getEditTextFromCtripEditView(editableInpuViews.get(i + 1));
                if (currentEt != null && nextEt != null) {
                    currentEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    // Fields that use the custom keyboard do not send IME actions, so focus is
                    // moved from their input-finish callback instead.
                    if (currentEt instanceof CtripKeyboardEditText && ((CtripKeyboardEditText) currentEt).isUseCtripKeyBoard()) {
                        ((CtripKeyboardEditText) currentEt).setOnInputFinishListener(new CtripKeyboardEditText.OnInputFinishListener() {
                            @Override
                            public void onInputFinish() {
                                currentEt.clearFocus();
                                nextEt.requestFocus();
                                CtripInputMethodManager.showSoftInput(nextEt);
                            }
                        });
                    }

                    currentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                                currentEt.clearFocus();
                                nextEt.requestFocus();
                                // When the next field uses the custom keyboard, the system
                                // keyboard is hidden first so the two keyboards are not shown
                                // together.
                                if (nextEt instanceof CtripKeyboardEditText && ((CtripKeyboardEditText) nextEt).isUseCtripKeyBoard()) {
                                    CtripInputMethodManager.hideSoftInput(currentEt);
                                    ((CtripKeyboardEditText) nextEt).showCtripKeyboard();
                                }
                            }
                            // Returns true for every action, so the default editor handling never
                            // runs for these fields.
                            return true;
                        }
                    });
                }
            }

            final EditText lastEt = getEditTextFromCtripEditView(editableInpuViews.get(len - 1));
            if (lastEt != null) {
                lastEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
                lastEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            CtripInputMethodManager.hideSoftInput(lastEt);
                        }
                        return true;
                    }
                });
            }
        }
    }

    private EditText getEditTextFromCtripEditView(View v) {
        EditText resultEt = null;
        // Only the two supported input types yield an EditText; any other view gives null, and
        // setInputNext then skips that pair.
        if (v != null && v instanceof PayEditableInfoBar) {
            resultEt = ((PayEditableInfoBar) v).getmEditText();
        } else if (v instanceof PayPhoneGetVerifyView) {
            resultEt = ((PayPhoneGetVerifyView) v).getmEditText();
        }
        return resultEt;
    }
    /**
     * 以动画形式展示填写信息页面，返回动画执行时间
     */
    private long showInputWithAnimation(long startOffset) {
        llBankInfo.setVisibility(View.VISIBLE);
        // The panel is measured while visible to learn its full height before the height is forced
        // to 0, so the expand animation can grow from 0 to that height.
        llBankInfo.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int heightTemp = llBankInfo.getMeasuredHeight();
        llBankInfo.getLayoutParams().height = 0;
        final long durationTime = getInputAnimationDurationTime();
        llBankInfo.startAnimation(PayAnimationUtil.createExpandAnimation(llBankInfo, heightTemp, durationTime, startOffset));
        // The returned value is when the expansion ends, counted from now, so callers can chain
        // later steps after both the delay and the animation.
        return durationTime + startOffset;
    }

    /**
     * 获取展示填写信息时动画执行的时间
     */
    private int getInputAnimationDurationTime() {
        int heightTemp = llBankInfo.getMeasuredHeight();
        // Duration in milliseconds is three times the height in density-independent pixels: a 600
        // px panel at density 2.0 is 300 dp, giving 900 ms. The value depends on measure() having
        // already run.
        int durationTime = (int) (3 * heightTemp / llBankInfo.getContext().getResources().getDisplayMetrics().density);
        return durationTime;
    }


    private Animation createHideAnimation(final View view, int duration) {
        final int curHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height shrinks linearly from the measured height to 0 as interpolatedTime goes
                // from 0 to 1.
                view.getLayoutParams().height = (int) (curHeight * (1 - interpolatedTime));
                view.requestLayout();

                // At the last frame the view is hidden and its height is set back to WRAP_CONTENT,
                // so a later expand measures its natural size instead of 0.
                if (view.getLayoutParams().height == 0) {
                    view.setVisibility(View.GONE);
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration);
        return animation;
    }
    /**
     * 中间的即将过期文案
     */
    private void cardExpireDateAniCtrl(final CreditCardViewItemModel selectCreditCard) {
        String content = "该卡即将过期，如已换卡，请 ";
        String content2 = "重新填写信息";
        // The tip is one string: the first part uses the grey style and the second part the blue
        // style plus a clickable span. Both span ranges come from content.length(), so editing
        // either text keeps the ranges in step.
        SpannableString spannableString = new SpannableString(content + content2);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                if (ds != null) {
                    ds.setColor(CtripBaseApplication.getInstance().getResources().getColor(R.color.pay_agreement));
                    ds.setUnderlineText(false);
                }
            }

            @Override
            public void onClick(View widget) {
                clickMiddleTipToReProcessInput(selectCreditCard);
            }
        };
        spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_14_666666), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_14_1491cf), content.length(), content.length() + content2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan, content.length(), content.length() + content2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (tvMiddleTip != null) {
            tvMiddleTip.setText(spannableString);
            // LinkMovementMethod is required for the ClickableSpan to receive taps.
            tvMiddleTip.setMovementMethod(LinkMovementMethod.getInstance());
            llMiddleTip.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 点击重新填写后的逻辑
     */
    private void clickMiddleTipToReProcessInput(final CreditCardViewItemModel selectCreditCard) {
        // Fast repeated taps are ignored so the logging, mode switch and animation run only once.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        PayUtil.logCode("c_pay_payway_expired", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.mBuzTypeEnum + "");
        // Switching to UPDATE also marks the page model as not a new card.
        updateOperateEnum(PayCardOperateEnum.UPDATE);
        AlphaAnimation alpAni = new AlphaAnimation(1.0f, 0.0f);
        alpAni.setStartOffset(100);
        alpAni.setDuration(300);
        alpAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The tip is hidden only after the fade ends; the fade itself does not remove the
                // view from the layout.
                llMiddleTip.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        llMiddleTip.startAnimation(alpAni);
        processInputShowByCardProperty(selectCreditCard, true, true, false);
    }

    private void refreshPhonNo(CreditCardViewItemModel model) {
        if (model != null) {
            String showPhoneNo = "";
            // A newly entered number is shown as typed; otherwise the stored number is shown
            // masked. With neither number, or a null model, the field is cleared.
            if (!StringUtil.emptyOrNull(model.PhoneNONew)) {
                showPhoneNo = model.PhoneNONew;
            } else if (!StringUtil.emptyOrNull(model.phoneNO)) {
                showPhoneNo = PayUtil.showStarForPhoneNO(model.phoneNO);
            }
            vPhoneGetVerify.setPhoneNo(showPhoneNo);
        } else {
            vPhoneGetVerify.setPhoneNo("");
        }
    }


    protected void setViewData() {
        if (mCacheBean != null) {
            if (operateEnum == PayCardOperateEnum.ADD) {
                prepareSetViewData(mCacheBean.cardViewPageModel, true);
                // Whether to save the card is copied only when adding; for other operations
                // saveAsUsedCard is left unchanged.
                mCacheBean.cardViewPageModel.saveAsUsedCard = bSave;
            } else {
                prepareSetViewData(mCacheBean.cardViewPageModel, false);
            }
        }
    }

    private void prepareSetViewData(CreditCardViewPageModel model, boolean isNew) {
        // selectPayType is 3 when a ticket is used and 2 otherwise.
        if (isUseTicket) {
            mCacheBean.selectPayType = 3;
        } else {
            mCacheBean.selectPayType = 2;
        }

        if (model != null) {
            if (mCreditCardViewItemModel != null) {
                // A clone is stored so later edits to the fragment's model do not change the data
                // sent for payment.
                model.selectCreditCard = mCreditCardViewItemModel.clone();
            }
            model.isNewCard = isNew;
        }
        setViewDataForPay2(model);
    }

    /**
     * 检查为空，设置数据，发起支付
     */
    protected void sendPayService() {
        // Validation comes first; if a field is empty or wrong, nothing is written to the cache
        // and no payment check is started.
        if (checkNoData(false)) {
            return;
        }
        setViewData();

        verifyPayInfo(isAboardBooking);
    }

    private void updateOperateEnum(PayCardOperateEnum operateEnum) {
        this.operateEnum = operateEnum;
        mCacheBean.cardViewPageModel.isNewCard = operateEnum == PayCardOperateEnum.ADD;
    }

    private boolean needRequestVerifySMS() {
        boolean result = false;
        if (mCreditCardViewItemModel != null) {
            // This is true only when a code is needed and none has been requested yet; the code
            // field is highlighted and one toast is shown.
            if (PayUtil.needVerfyCode(mCreditCardViewItemModel, operateEnum) && !mHasRequestSMSVerifyCode) {
                PayUtil.setEditTextSelectWithError(ceibPhoneVerifyCode, true, true);
                if (!result) {
                    result = true;//只提示一次
                    CommonUtil.showToast(getString(R.string.pay_request_verify_no));
                }
            }
        }
        return result;
    }

    /**
     * 验证是否为空
     */
    protected boolean checkNoData(boolean isGetVerifyCode) {
        boolean isEmpty = false;
        if (mCacheBean != null) {
            //单卡模式强制使用新卡
            if (isRestrictOneCardNoUsed) {
                mCacheBean.cardViewPageModel.isNewCard = true;
            } else {
                mCacheBean.cardViewPageModel.isNewCard = false;
            }
            // The page model was already dereferenced above, so this null check does not guard the
            // previous lines.
            CreditCardViewPageModel creditCardViewPageModel = mCacheBean.cardViewPageModel;
            if (creditCardViewPageModel != null) {
                if (mCreditCardViewItemModel == null) {
                    //选卡没有选择卡类型
                    if (!isEmpty) {
                        isEmpty = true;
                        CommonUtil.showToast(getString(R.string.error_no_bank));
                    }
                } else {
                    // A selected card with type id 0 counts as no type chosen and gets the same
                    // error as having no card.
                    if (mCreditCardViewItemModel.cardTypeId == 0) {
                        //选卡没有选择卡类型
                        if (!isEmpty) {
                            isEmpty = true;
                            CommonUtil.showToast(getString(R.string.error_no_bank));
                        }
                    }
                }
            }

            // View-level checks run only when a card type exists, so at most one error toast is
            // shown per check.
            if (!isEmpty) {
                isEmpty = checkNoDataForView(creditCardViewPageModel, isEmpty, isGetVerifyCode);
            }

        }
        return isEmpty;
    }

    protected void resetHighLightView() {
        if (ceibNum != null) {
            ceibNum.setSelected(false);
        }

        if (ceibCvv != null) {
            ceibCvv.setSelected(false);
        }

        if (ceibDate != null) {
            ceibDate.setSelected(false);
        }

        if (vPhoneGetVerify != null) {
            vPhoneGetVerify.setSelected(false);
        }

        if (ceibPhoneVerifyCode != null) {
            ceibPhoneVerifyCode.setSelected(false);
        }

        if (ceibName != null) {
            ceibName.setSelected(false);
        }

        if (ceibIdCardNum != null) {
            ceibIdCardNum.setSelected(false);
        }

        if (cibIdCard != null) {
            cibIdCard.setSelected(false);
        }

        if (ceibCountry != null) {
            ceibCountry.setSelected(false);
        }

        if (ceibBank != null) {
            ceibBank.setSelected(false);
        }

        if (ceibBillAddress != null) {
            ceibBillAddress.setSelected(false);
        }

    }

    /**
     * 按错误类型高亮对应的输入项
     */

    protected void hightLightView(PayErrorInfo errorInfo, boolean requestFoucs) {
        if (errorInfo != null) {
            // Error type codes map to input fields: 11 CVV, 13 and 20 card number, 14 name, 15
            // expiry, 16 ID type, 17 ID number, 18 SMS code, 19 phone, 21 country, 22 bank, 23
            // bill address. Unknown codes highlight nothing.
            switch (errorInfo.errorType) {
                case 11:
                    if (ceibCvv != null) {
                        ceibCvv.setSelected(true);
                    }
                    PayUtil.setEditTextSelectWithError(ceibCvv, requestFoucs, false);
                    break;
                case 13:
                case 20:
                    PayUtil.setEditTextSelectWithError(ceibNum, requestFoucs, false);
                    break;
                case 14:
                    PayUtil.setEditTextSelectWithError(ceibName, requestFoucs, false);
                    break;
                case 15:
                    if (ceibDate != null) {
                        ceibDate.setSelected(true);
                    }
                    PayUtil.setEditTextSelectWithError(ceibDate, requestFoucs, false);
                    break;
                case 16:
                    // The ID type is a selector with no text to edit, so it is only marked as
                    // selected and focus is not requested.
                    if (cibIdCard != null) {
                        cibIdCard.setSelected(true);
                    }
                    break;
                case 17:
                    PayUtil.setEditTextSelectWithError(ceibIdCardNum, requestFoucs, false);
                    break;
                case 18:
                    PayUtil.setEditTextSelectWithError(ceibPhoneVerifyCode, requestFoucs, true);
                    break;
                case 19:
                    PayUtil.setEditTextSelectWithError(vPhoneGetVerify, requestFoucs, false);
                    break;
                case 21:
                    PayUtil.setEditTextSelectWithError(ceibCountry, requestFoucs, false);
                    break;
                case 22:
                    PayUtil.setEditTextSelectWithError(ceibBank, requestFoucs, false);
                    break;
                case 23:
                    PayUtil.setEditTextSelectWithError(ceibBillAddress, requestFoucs, false);
                    break;
                default:
                    break;
            }

        }
    }

}
