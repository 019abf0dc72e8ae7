/*
 * Builds a vertical payment form that collects whichever bank card details the verify model asks
 * for: expiry date, CVV, holder name, ID type and number, bound phone and SMS code. The view is
 * built once, in the three-argument constructor, by initView; the two XML-style constructors skip
 * that build and leave the models null. Clicks, ID type picks, phone updates and received SMS
 * codes come back through the presenter and listener callbacks and update shared fields such as
 * mIDCardChildModel, mPhoneNew and mReferenceID. verifyInputItems then reads every row into a
 * BankCardInfosViewPageModel for the request.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.ui.CtripInfoBar;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.presenter.BankCardInfosPresenter;
import ctrip.android.pay.view.PayEditableInfoBar;
import ctrip.android.pay.view.PayErrorInfo;
import ctrip.android.pay.view.PayPhoneGetVerifyView;
import ctrip.android.pay.view.PaySelectInfoBar;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.SelectedIDCardTypeListener;
import ctrip.android.pay.view.WatcherToFormatIDCardNumber;
import ctrip.android.pay.view.listener.BankCardInfosListener;
import ctrip.android.pay.view.utils.IDCardUtil;
import ctrip.android.pay.view.viewmodel.BankCardInfosViewPageModel;
import ctrip.android.pay.view.viewmodel.PhoneVerifyCodeResultModel;
import ctrip.android.pay.view.viewmodel.UpdateBankCardInfosModel;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

/**
 * Implements BankCardInfosListener so the presenter can push an updated phone number and an
 * auto-read SMS code back into the form.
 */
public class BankCardInfosView extends LinearLayout implements BankCardInfosListener {

    /**
     * Joined with a suffix to form the CVV field's action code, giving "QUICK_PAY01014".
     */
    public static final String ACTION_CODE_PREFIX = "QUICK_PAY";
    /**
     * Upper limit for the holder name, as measured by setMaxLength's watcher, and the max length
     * of the ID number field for every ID type except type 1.
     */
    private static final int MAX_TEXT_INPUT_LENGTH = 40;

    public BankCardInfosView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BankCardInfosView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each row field stays null when the verify model does not ask for that item, so every method
     * that touches a row checks for null first.
     */
    private PayPhoneGetVerifyView mPhoneVerifyCode = null;
    private PayEditableInfoBar mBankCardExpireDate = null;
    private PayEditableInfoBar mBankCardCvv = null;
    private PayEditableInfoBar mBankCardHolder = null;
    private PayEditableInfoBar mIdType = null;
    private PayEditableInfoBar mIdCardNumber = null;
    private PayPhoneGetVerifyView mBankCardBindPhone = null;
    private View mDividerView;

    /**
     * Supplies both which rows to show (verifyBankCardInfosModel flags) and the bound card data
     * (bindCardInformationModel) that prefills them.
     */
    private UpdateBankCardInfosModel mUpdateBankCardInfosModel = null;
    private BankCardInfosPresenter mBankCardInfosPresenter = null;
    /**
     * Currently selected ID type. It starts as the first type from the card's type list and is
     * replaced when the user picks another one in the type list.
     */
    private IDCardChildModel mIDCardChildModel = null;

    /**
     * Filled from a successful SMS send response, cleared on failure, and copied into every model
     * verifyInputItems returns.
     */
    private String mReferenceID = "";//验证码业务id
    /**
     * Set only by onUpdatePhoneNumber. While it is non-empty it takes priority over the bound
     * card's phone in getBankCardInfosModel.
     */
    private String mPhoneNew = "";//ceib new phone
    /**
     * Becomes true once a send has been handed to the presenter. needRequestVerifySMS uses it to
     * block submission before any code was requested.
     */
    private boolean mHasRequestSMSVerifyCode = false;
    private WatcherToFormatIDCardNumber mWatcherToFormatIDCardNumber = null;

    /**
     * One listener serves three targets: the bound phone row opens the phone update dialog, the ID
     * type row opens the type list, and the verify code button sends an SMS.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.equals(mBankCardBindPhone)){
                PayUtil.logCode("c_pay_quickpay_tel", "" + mUpdateBankCardInfosModel.verifyBankCardInfosModel.orderID,
                        mUpdateBankCardInfosModel.verifyBankCardInfosModel.requestID, "" + mUpdateBankCardInfosModel.verifyBankCardInfosModel.busType);
                if (null != mBankCardInfosPresenter) {
                    mBankCardInfosPresenter.showUpdatePhoneNumDialog(mUpdateBankCardInfosModel.verifyBankCardInfosModel.phoneRegularExpression);
                }
            }
            else if(v.equals(mIdType)){
                // The keyboard is closed first so it does not cover the ID type list the presenter
                // shows next.
                hideSoftInputFromWindow();
                if (null != mBankCardInfosPresenter) {
                    mBankCardInfosPresenter.showIdCardTypeListView(selectedIDCardTypeListener, mIDCardChildModel);
                }
            }
            else if (v.equals(mPhoneVerifyCode.getVerifyCodeGetBtn())){
                PayUtil.logCode("c_pay_quickpay_sms", "" + mUpdateBankCardInfosModel.verifyBankCardInfosModel.orderID,
                        mUpdateBankCardInfosModel.verifyBankCardInfosModel.requestID, "" + mUpdateBankCardInfosModel.verifyBankCardInfosModel.busType);
                sendPhoneVerifyCode();
            }
        }
    };

    /**
     * Receives the ID type picked from the list. It resets the number field on a type change and
     * chooses which keyboard the number field uses.
     */
    private SelectedIDCardTypeListener selectedIDCardTypeListener = new SelectedIDCardTypeListener() {

        @Override
        public void onSelectedIDcardType(IDCardChildModel childModel) {
            if (null != childModel) {
                // The typed number is cleared only when the type actually changes, because its
                // format and length rule depend on the type. Picking the same type again keeps the
                // text.
                if (mIDCardChildModel.iDCardType != childModel.iDCardType) {
                    mIdCardNumber.cleanEditorText();
                }
                mIDCardChildModel = childModel;
            }
            // A null pick is passed through as well; setSelectIDCard then redraws the current
            // mIDCardChildModel.
            setSelectIDCard(childModel);

            // Type 1 gets the custom keyboard anchored to the parent view. Every other type, and a
            // null pick, goes back to the system soft input.
            if (null != childModel && childModel.iDCardType == 1) {
                mIdCardNumber.setCtripKeyboard(true, (View) getParent());
                mIdCardNumber.showCtripKeyboard();
            } else {
                mIdCardNumber.setCtripKeyboard(false);
                CtripInputMethodManager.showSoftInput(mIdCardNumber.getmEditText());
            }
        }
    };

    /**
     * The presenter gets this view as its listener before initView runs. initView reads the update
     * model immediately, so both arguments must be non-null.
     */
    public BankCardInfosView(Fragment fragment, UpdateBankCardInfosModel updateBankCardInfosModel,
            BankCardInfosPresenter bankCardInfosPresenter) {
        super(fragment.getContext());

        this.mUpdateBankCardInfosModel = updateBankCardInfosModel;
        this.mBankCardInfosPresenter = bankCardInfosPresenter;
        this.mBankCardInfosPresenter.setBankCardInfosListener(this);

        initView();
    }

    /**
     * Adds rows in a fixed order: card summary, divider, then each optional row in turn.
     * setLastViewBackground runs last so the footer background lands on whatever row was added
     * last.
     */
    @SuppressWarnings("deprecation")
    public void initView() {
        setOrientation(LinearLayout.VERTICAL);
        PaySelectInfoBar topView = new PaySelectInfoBar(getContext());
        setCtripInfoBar(topView, R.drawable.common_myctrip_highligt_infobar_bg_top_click, 0, 0, R.style.text_14_666666,
                null, R.style.text_15_1491cf);
        setBackgroundResourceWithPadding(topView, getResources().getDrawable(R.drawable.pay_infobar_top_bg_selector));
        topView.setHasChange(false);
        topView.setEnabled(false);
        // The top row only displays the bound card and its icon. It is disabled and marked
        // unchanged, so it never responds to taps.
        topView.refreshView(mUpdateBankCardInfosModel.bindCardInformationModel, mUpdateBankCardInfosModel.icoResourceUrl);
        topView.setPadding(getResources().getDimensionPixelOffset(R.dimen.DP_10),
                getResources().getDimensionPixelOffset(R.dimen.DP_12),
                getResources().getDimensionPixelOffset(R.dimen.DP_10),
                getResources().getDimensionPixelOffset(R.dimen.DP_12));
        addView(topView);
        //分隔线
        mDividerView = new View(getContext());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(1f));
        mDividerView.setBackgroundColor(getResources().getColor(R.color.ui_bg_divider));
        addView(mDividerView, layoutParams);

        if (mUpdateBankCardInfosModel.verifyBankCardInfosModel.isNeedExpireDate) {
            mBankCardExpireDate = new PayEditableInfoBar(getContext());
            // Expiry date accepts at most 5 digits-based characters with a label 88 dip wide;
            // setupWithDateType switches the field into the date input mode.
            setPayEditableInfoBar(mBankCardExpireDate, R.drawable.common_myctrip_highligt_infobar_bg_bottom, 5, R.string.creditcard_expire_date_hint_edit, InputType.TYPE_CLASS_NUMBER, R.string.creditcard_expire_date, 88);
            mBankCardExpireDate.setupWithDateType();
            addView(mBankCardExpireDate);
        }

        if (mUpdateBankCardInfosModel.verifyBankCardInfosModel.isNeedCvv) {
            mBankCardCvv = new PayEditableInfoBar(getContext());
            // AMEX cards take a 4-digit CVV and every other card takes 3. The same value also
            // picks the matching hint text.
            int maxLength = PayUtil.isAMEX_Card(mUpdateBankCardInfosModel.bindCardInformationModel.cardBankID) ? 4 : 3;
            setPayEditableInfoBar(mBankCardCvv, R.drawable.common_myctrip_highligt_infobar_bg_bottom, maxLength, maxLength == 4 ? R.string.creditcard_cvv_hint_amex : R.string.creditcard_cvv_hint, InputType.TYPE_CLASS_NUMBER, R.string.creditcard_cvv, 88);
            addView(mBankCardCvv);
            if (mBankCardCvv.getEditText() != null) {
                mBankCardCvv.getEditText().setmActionCode(ACTION_CODE_PREFIX + "01014");
            }
        }

        if (mUpdateBankCardInfosModel.verifyBankCardInfosModel.isNeedCardHolder) {
            mBankCardHolder = new PayEditableInfoBar(getContext());

            // The holder name passes maxLength 0, so no fixed length is set here. The 40 limit is
            // applied by the watcher installed on the next line.
            setPayEditableInfoBar(mBankCardHolder, R.drawable.common_myctrip_highligt_infobar_bg_bottom, 0, R.string.pay_input_creditcard_name, InputType.TYPE_NULL, R.string.creditcard_hoder_name, 88);
            setMaxLength(mBankCardHolder.getmEditText(), MAX_TEXT_INPUT_LENGTH);
            addView(mBankCardHolder);
        }

		if (mUpdateBankCardInfosModel.verifyBankCardInfosModel.isNeedIdType) {
			mIdType = new PayEditableInfoBar(getContext());
			mIdType.setTextViewVisible(true);
			// Passing 0 for max length, hint and input type makes setPayEditableInfoBar skip those
			// settings, so the type row only shows a title and a value.
			setPayEditableInfoBar(mIdType,
					R.drawable.common_myctrip_highligt_infobar_bg_bottom_click,
					0, 0, 0, R.string.card_list_title,90);
			mIdType.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            mIdType.setTextViewStyle(R.style.text_16_000000);
			mIdType.setOnClickListener(mOnClickListener);
			addView(mIdType);
		}

        if (mUpdateBankCardInfosModel.verifyBankCardInfosModel.isNeedIdCardNumber) {
            mIdCardNumber = new PayEditableInfoBar(getContext());
            setPayEditableInfoBar(mIdCardNumber, R.drawable.common_myctrip_highligt_infobar_bg_bottom, 0, R.string.pay_input_idcard_num, InputType.TYPE_NULL, R.string.certificate_number_hint,88);
            addView(mIdCardNumber);
        }

        // ID type data is set only after both the type row and the number row exist. That way
        // setSelectIDCard can apply the number field's length rule and formatting watcher.
        if (null != mIdType) {
        setIdCardTypeData();
        }

        if (mUpdateBankCardInfosModel.verifyBankCardInfosModel.isNeedMobilePhone) {
            mBankCardBindPhone = new PayPhoneGetVerifyView(getContext());
            setCtripInfoBar(mBankCardBindPhone, R.drawable.common_myctrip_highligt_infobar_bg_bottom_click, R.dimen.DP_44, 88,
                    R.style.pay_text_12_000000, getResources().getString(R.string.pay_phone_no), R.style.text_16_000000);
            mBankCardBindPhone.setDividerVisibility(View.GONE);
            mBankCardBindPhone.setPadding(getResources().getDimensionPixelOffset(R.dimen.DP_10), 0, 0, 0);
            mBankCardBindPhone.setProgressLayoutVisibility(View.GONE);
            mBankCardBindPhone.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // initPhoneStatus runs before addView; it decides whether the phone row is editable,
            // clickable or plain.
            initPhoneStatus();
            addView(mBankCardBindPhone);
        }

        if (mUpdateBankCardInfosModel.verifyBankCardInfosModel.isNeedPhoneVerifyCode) {
            mPhoneVerifyCode = new PayPhoneGetVerifyView(getContext());
            setCtripInfoBar(mPhoneVerifyCode, R.drawable.common_myctrip_highligt_infobar_bg_bottom, R.dimen.DP_44, 88, R.style.text_16_000000, getResources().getString(R.string.pay_verify_code), 0);
            // Verify code row: the send button is wired to mOnClickListener, and the typed code is
            // later read back through getPhoneNo.
            mPhoneVerifyCode.initCeibPhoneVerifyCode();
            mPhoneVerifyCode.setEditable(true);
            mPhoneVerifyCode.setPadding(getResources().getDimensionPixelOffset(R.dimen.DP_10), 0, 0, 0);
            mPhoneVerifyCode.setSendButtonClickListener(mOnClickListener);
            mPhoneVerifyCode.getEditText().setPadding(getResources().getDimensionPixelOffset(R.dimen.DP_10), 0, 0, 0);
            mPhoneVerifyCode.setEditHintStyle(R.style.text_14_000000_dip);
            mPhoneVerifyCode.setEditStyle();
            addView(mPhoneVerifyCode);
        }

        // If no optional row is needed, the last child is the divider, and the footer background
        // goes on it.
        setLastViewBackground();
    }

    @SuppressWarnings("deprecation")
    private void initPhoneStatus() {
        if (!StringUtil.emptyOrNull(mUpdateBankCardInfosModel.bindCardInformationModel.mobilephone)) {
            mBankCardBindPhone.setEditable(false);
            if ((mUpdateBankCardInfosModel.bindCardInformationModel.cardBitmap & 0x20) == 0x20) {
                //验证过
                mBankCardBindPhone.setClickable(false);
                mBankCardBindPhone.setHasArrow(false);
                setBackgroundResourceWithPadding(mBankCardBindPhone,getResources().getDrawable(R.drawable.common_myctrip_highligt_infobar_bg_bottom));
            } else {
                mBankCardBindPhone.setOnClickListener(mOnClickListener);
                mBankCardBindPhone.setClickable(true);
                mBankCardBindPhone.setHasArrow(true);
                mBankCardBindPhone.setArrowMargin();
                setBackgroundResourceWithPadding(mBankCardBindPhone,getResources().getDrawable(R.drawable.common_myctrip_highligt_infobar_bg_bottom_click));
            }
            // The bound number is shown masked, because isNew is false.
            refreshPhonNo(false, mUpdateBankCardInfosModel.bindCardInformationModel.mobilephone);
        } else {
            mBankCardBindPhone.setEditable(true);
            mBankCardBindPhone.setClickable(false);
            mBankCardBindPhone.setHasArrow(false);
            setBackgroundResourceWithPadding(mBankCardBindPhone,getResources().getDrawable(R.drawable.common_myctrip_highligt_infobar_bg_bottom));
        }
    }

    /**
     * 设置背景并保留原有padding，防止设置背景后padding丢失
     *
     * @param view
     * @param drawable
     */
    @SuppressWarnings("deprecation")
    private static void setBackgroundResourceWithPadding(View view, Drawable drawable) {
        // Setting a background can replace the view's padding with the drawable's own padding. The
        // four values are saved first and restored afterwards.
        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        // API levels above 16 use setBackground; level 16 and older use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT > 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * 证件号码输入框使用携程键盘
     *
     * @param parentView
     */
    public void setIdCardNumberCtripKeyboar(View parentView) {
        // Does nothing when the ID number row was not created or no parent is given.
        if (null != parentView && null != mIdCardNumber) {
            mIdCardNumber.setCtripKeyboard(true, parentView);
        }
    }

    /**
     * A zero maxLength, hint, inputType, resId or width means "leave as default" for that setting.
     * The width is in dip, so 88 becomes 88 times the display density in pixels.
     */
    private void setPayEditableInfoBar(PayEditableInfoBar payEditableInfoBar, int backgroundResource, int maxLength,
            int hint, int inputType, int resId, int width) {
        if (payEditableInfoBar != null) {
            payEditableInfoBar.setBackgroundResource(backgroundResource);
            payEditableInfoBar.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.DP_44));
            payEditableInfoBar.setPadding(getResources().getDimensionPixelOffset(R.dimen.DP_10), 0, getResources()
                    .getDimensionPixelOffset(R.dimen.DP_10), 0);
            payEditableInfoBar.setEditTextStyle(R.style.text_16_000000);
            if (maxLength != 0) {
                payEditableInfoBar.setEditMaxLength(maxLength);
            }
            if (hint != 0) {
                payEditableInfoBar.setEditorHint(hint);
            }
            if (inputType != 0) {
                payEditableInfoBar.setInputType(inputType);
            }
            payEditableInfoBar.setTitleStyle(R.style.text_16_000000);
            if (resId != 0) {
                payEditableInfoBar.setTitleText(resId);
            }
            if (width != 0) {
                payEditableInfoBar.setLabelWidth(DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(),
                        width));
            }
        }
    }

    /**
     * Same zero-means-skip rule as setPayEditableInfoBar. minHeightResId is a dimension resource
     * id, not a pixel value, and the label text is set only when it is non-empty.
     */
    private void setCtripInfoBar(CtripInfoBar payEditableInfoBar, int backgroundResId, int minHeightResId,
            int labelWidth, int labelStyleId, CharSequence titleTextVisibility, int infoStyleResids) {
        if (payEditableInfoBar != null) {
            if (backgroundResId != 0) {
                payEditableInfoBar.setBackgroundResource(backgroundResId);
            }
            if (minHeightResId != 0) {
                payEditableInfoBar.setMinimumHeight(getResources().getDimensionPixelOffset(minHeightResId));
            }
            if (labelWidth != 0) {
                payEditableInfoBar.setLabelWidth(DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(),
                        labelWidth));
            }
            if (labelStyleId != 0) {
                payEditableInfoBar.setLabelStyle(labelStyleId);
            }
            if (infoStyleResids != 0) {
                payEditableInfoBar.setValueStyle(infoStyleResids);
            }
            if (!TextUtils.isEmpty(titleTextVisibility)) {
                payEditableInfoBar.setLabelText(titleTextVisibility);
            }
        }
    }

    /**
     * Gives the final child the footer background while keeping its padding.
     */
    private void setLastViewBackground() {
        View lastView = getLastView();
        setBackgroundResourceWithPadding(lastView,
                getResources().getDrawable(R.drawable.pay_infobar_foot_bg_selector));
    }

    public View getLastView() {
        // Returns null when the layout has no children. After initView there are always at least
        // the top row and the divider.
        return getChildAt(getChildCount() - 1);
    }

    private void setIdCardTypeData() {
        // Picks the first ID type from the card's type list and shows it.
        mIDCardChildModel = IDCardUtil.getFirstIDCardType(mUpdateBankCardInfosModel.bindCardInformationModel.iDCardTypeList);
        setSelectIDCard(mIDCardChildModel);
        handleIsHasArrow();
    }

    private void handleIsHasArrow() {
        if (null != mUpdateBankCardInfosModel.bindCardInformationModel) {
            // A '|' in the type list is taken to mean more than one type is offered. Only then is
            // the row enabled with an arrow so the user can choose; a single type stays fixed.
            if (!TextUtils.isEmpty(mUpdateBankCardInfosModel.bindCardInformationModel.iDCardTypeList)
                    && mUpdateBankCardInfosModel.bindCardInformationModel.iDCardTypeList.contains("|")) {
                mIdType.setHasArrow(true);
                mIdType.setEnabled(true);
            } else {
                mIdType.setHasArrow(false);
                mIdType.setEnabled(false);
            }
        }
    }

    /**
     * 设置英文最大限制
     *
     * @param etTest
     * @param maxLength
     */
    private void setMaxLength(final EditText etTest, final int maxLength) {
        // A null field is ignored, which covers the case where getmEditText returns nothing.
        if(etTest == null){
            return;
        }
        etTest.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Modifying the Editable inside afterTextChanged calls this watcher again, so the
                // length check repeats on the shorter text. Any exception is printed and the text
                // is left as it is.
                try {
                    // 记录光标起始位置
                    int nSelStart_old = etTest.getSelectionStart() ;
                    // 记录光标结束位置
                    int nSelEnd_old = etTest.getSelectionEnd();
                    // 记录文本长度
                    int nLen_old = StringUtil.getSBCCaseLength(s.toString());

                    // 超出最大允许长度
                    if (nLen_old > maxLength) {
                        // Removes the character just before the cursor, plus any selected range.
                        // For example, with max 40 and the cursor at 41 after typing, the range
                        // from 40 to 41 is deleted, which is the last character typed.
                        s.delete(nSelStart_old - 1, nSelEnd_old);
                        // setTextKeepState writes the trimmed text back while keeping the
                        // selection and other state.
                        etTest.setTextKeepState(s);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setSelectIDCard(IDCardChildModel idCardChildModel) {
        // A null argument means "redraw the current selection". mIDCardChildModel must already be
        // set, which setIdCardTypeData ensures during initView.
        if (null == idCardChildModel) {
            idCardChildModel = mIDCardChildModel;
        }
        if (null != mIdType) {
        mIdType.setTextViewValue(idCardChildModel.idCardName);
        if (null != mIdCardNumber) {
            // One watcher instance is kept and reused, so this remove takes off the one added on
            // an earlier call and at most one formatting watcher is on the field.
            if (null == mWatcherToFormatIDCardNumber) {
                mWatcherToFormatIDCardNumber = new WatcherToFormatIDCardNumber(mIdCardNumber);
            }
            WatcherToFormatIDCardNumber watcherToFormatIDCardNumber = mWatcherToFormatIDCardNumber;
            mIdCardNumber.getmEditText().removeTextChangedListener(watcherToFormatIDCardNumber);
            if (null != mIdCardNumber) {
                // Type 1 numbers are capped at 20 characters and reformatted as they are typed.
                // Every other type gets the 40 limit and no formatter.
                if (1 == idCardChildModel.iDCardType) {
                    mIdCardNumber.setMaxLength(20);
                    mIdCardNumber.getmEditText().addTextChangedListener(watcherToFormatIDCardNumber);
                } else {
                    mIdCardNumber.setMaxLength(MAX_TEXT_INPUT_LENGTH);
                }
            }
        }
    }
    }

    /**
     * 获取验证码
     */
    private void sendPhoneVerifyCode() {
        // With no network only a toast is shown. The field's error state is then left untouched
        // and no request is made.
        if (!NetworkStateUtil.checkNetworkState()) {
            CommonUtil.showToast(getContext().getString(R.string.pay_no_network));
            return;
        }else{
            mPhoneVerifyCode.setSelected(false);
        }
        // Validation runs only when the network check above passes.
        BankCardInfosViewPageModel bankCardInfosViewPageModel = verifyInputItems(false);
        if (bankCardInfosViewPageModel != null) {
            mPhoneVerifyCode.showProgressCircle();
            mPhoneVerifyCode.getmEditText().setHint(R.string.pay_input_verify_code);
            if (null != mBankCardInfosPresenter) {
                // The same result model instance goes to both the presenter and the handler. The
                // handler later reads verifyCodeReulst, its message and referenceID from that
                // instance.
                PhoneVerifyCodeResultModel phoneVerifyCodeResultModel = new PhoneVerifyCodeResultModel();
                mBankCardInfosPresenter.sendPhoneVerifyCode(new ObtainVerifyCodeHandler(phoneVerifyCodeResultModel),
                        mUpdateBankCardInfosModel, bankCardInfosViewPageModel,phoneVerifyCodeResultModel);
                // The flag is set as soon as the request is handed off, whatever its outcome.
                mHasRequestSMSVerifyCode = true;
            }
        }
    }

    /**
     * @param isCheckPhoneVerifyCode 请求验证码时不需要验证此项
     */
    public BankCardInfosViewPageModel verifyInputItems(boolean isCheckPhoneVerifyCode) {
        resetHighLightView();
        BankCardInfosViewPageModel bankCardInfosModel = getBankCardInfosModel();
		if (isCheckPhoneVerifyCode && needRequestVerifySMS()) {
			bankCardInfosModel = null;
		} else {
			bankCardInfosModel.referenceID = mReferenceID;
		}
        return bankCardInfosModel;
    }

    /**
     * Returns true only when the verify code row is required and no send has happened yet. In that
     * case it also marks the code field with an error and shows a toast.
     */
    private boolean needRequestVerifySMS() {
        boolean flag = false;
        if (mUpdateBankCardInfosModel.verifyBankCardInfosModel.isNeedPhoneVerifyCode && !mHasRequestSMSVerifyCode) {
                PayUtil.setEditTextSelectWithError(mPhoneVerifyCode, true, true);
                if (!flag) {
                    flag = true;
                    CommonUtil.showToast(getResources().getString(R.string.pay_request_verify_no));
                }
        }
        return flag;
    }

    /**
     * 著重显示输入有错的view
     *
     * @param payErrorInfo
     */
    private void hightLightView(PayErrorInfo payErrorInfo, boolean shouldBeRequestFocus) {
        // Maps the error type codes to rows: 15 expiry, 11 CVV, 14 holder, 16 ID type, 17 ID
        // number, 19 bound phone, 18 verify code. Unknown codes and rows that were not created are
        // ignored.
        if (null != payErrorInfo) {
            int focusViewType = payErrorInfo.errorType;
            switch (focusViewType) {
                case 15:
                    if (mBankCardExpireDate != null) {
                        mBankCardExpireDate.setSelected(true);
                        PayUtil.setEditTextSelectWithError(mBankCardExpireDate, shouldBeRequestFocus, false);
                    }
                    break;

                case 11:
                    if (mBankCardCvv != null) {
                        mBankCardCvv.setSelected(true);
                        PayUtil.setEditTextSelectWithError(mBankCardCvv, shouldBeRequestFocus, false);
                    }
                    break;

                case 14:
                    if (mBankCardHolder != null) {
                        PayUtil.setEditTextSelectWithError(mBankCardHolder, shouldBeRequestFocus, false);
                    }
                    break;

                case 16:
                    if (mIdType != null) {
                        // The ID type row is only marked selected; it gets no focus because it has
                        // no text to edit.
                        mIdType.setSelected(true);
                    }
                    break;

                case 17:
                    if (mIdCardNumber != null) {
                        PayUtil.setEditTextSelectWithError(mIdCardNumber, shouldBeRequestFocus, false);
                    }
                    break;

                case 19:
                    if (mBankCardBindPhone != null) {
                        PayUtil.setEditTextSelectWithError(mBankCardBindPhone, shouldBeRequestFocus, false);
                    }
                    break;

                case 18:
                    if (mPhoneVerifyCode != null) {
                        PayUtil.setEditTextSelectWithError(mPhoneVerifyCode, shouldBeRequestFocus, true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Callback for the send-code request. It shares mReferenceID and mPhoneVerifyCode with the
     * outer view.
     */
    private class ObtainVerifyCodeHandler extends CtripServerInterfaceNormal {
        private PhoneVerifyCodeResultModel mPhoneVerifyCodeResultModel = null;

		public ObtainVerifyCodeHandler(PhoneVerifyCodeResultModel phoneVerifyCodeResultModel) {
			mPhoneVerifyCodeResultModel = phoneVerifyCodeResultModel;
        }

		@Override
        public void bussinessSuccess(String token, ResponseModel model, boolean reusme) {
			// The countdown timer starts on any business success. When the result flag is false,
			// the reference id is cleared, the message is toasted if there is one, and the button
			// is reset at once so the user can retry.
			mPhoneVerifyCode.startVerifyCodeTimer();
			if (!mPhoneVerifyCodeResultModel.verifyCodeReulst) {
                mReferenceID = "";
				if (!StringUtil.emptyOrNull(mPhoneVerifyCodeResultModel.verifyCodeReulstMessage)) {
					CommonUtil.showToast(mPhoneVerifyCodeResultModel.verifyCodeReulstMessage);
                }
                mPhoneVerifyCode.resetVerifyBtnImmediately();
            } else {
				mReferenceID = mPhoneVerifyCodeResultModel.referenceID;
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel model, boolean resume) {
            // On failure the timer never starts; the spinner is hidden and any earlier reference
            // id is dropped.
            mPhoneVerifyCode.hideProgressCricle();
            mReferenceID = "";
        }
    }

    /**
     * 获取报文字段
     */
    private BankCardInfosViewPageModel getBankCardInfosModel() {
        // Fills only the fields whose rows exist. Missing rows leave their fields at the model's
        // defaults.
        BankCardInfosViewPageModel bankCardInfosViewPageModel = new BankCardInfosViewPageModel();
        if (mBankCardExpireDate != null) {
            bankCardInfosViewPageModel.setExpireDate(mBankCardExpireDate.getEditorText());
        }
        if (mBankCardCvv != null) {
            bankCardInfosViewPageModel.cVV2 = mBankCardCvv.getEditorText();
        }
        if (mBankCardHolder != null) {
            bankCardInfosViewPageModel.cardHolder = mBankCardHolder.getEditorText();
        }
        if (mIdType != null) {
            // The ID type is a clone of the current selection, so setting iDCardNo on it leaves
            // mIDCardChildModel as it was.
            bankCardInfosViewPageModel.idCard = mIDCardChildModel.clone();
        }
        if (mIdCardNumber != null) {
			// Spaces added for display are removed before sending. For example, "1234 5678 90"
			// becomes "1234567890".
			bankCardInfosViewPageModel.idCard.iDCardNo = mIdCardNumber.getEditorText().replace(" ", "");
        }
        if (null != mBankCardBindPhone) {
            // A phone entered through the update dialog takes priority over the number bound to
            // the card.
            if (!TextUtils.isEmpty(mPhoneNew)) {
                bankCardInfosViewPageModel.mobilephone = mPhoneNew;
            } else {
                bankCardInfosViewPageModel.mobilephone = mUpdateBankCardInfosModel.bindCardInformationModel.mobilephone;
            }

        }
        if (mPhoneVerifyCode != null) {
            // The verify code row keeps its input under the phone accessor, so getPhoneNo returns
            // the typed code here. An empty code leaves verifyCode unset.
            String verifyCode = mPhoneVerifyCode.getPhoneNo();
            if (!TextUtils.isEmpty(verifyCode)) {
                bankCardInfosViewPageModel.verifyCode = verifyCode;
            }
        }
        return bankCardInfosViewPageModel;
    }

    /**
     * Clears the selected (error) state on every row that exists. It is called before each new
     * validation pass.
     */
    protected void resetHighLightView() {
        if (null != mBankCardExpireDate) {
            mBankCardExpireDate.setSelected(false);
        }
        if (null != mBankCardCvv) {
            mBankCardCvv.setSelected(false);
        }
        if (null != mBankCardHolder) {
            mBankCardHolder.setSelected(false);
        }
        if (null != mIdType) {
            mIdType.setSelected(false);
        }
        if (null != mIdCardNumber) {
            mIdCardNumber.setSelected(false);
        }
        if (null != mBankCardBindPhone) {
            mBankCardBindPhone.setSelected(false);
        }
        if (null != mPhoneVerifyCode) {
            mPhoneVerifyCode.setSelected(false);
        }
    }

	@Override
	public void onUpdatePhoneNumber(String updatedPhoneNo) {
		// Stored for the request and shown unmasked, because isNew is true.
		mPhoneNew = updatedPhoneNo;
		refreshPhonNo(true, updatedPhoneNo);
	}

    /**
     * 刷新显示的手机号，原手机号显示时打星号
     *
     * @param isNew   是否为新修改的手机号
     * @param phoneNo 原始phone
     */
    private void refreshPhonNo(boolean isNew, String phoneNo) {
        phoneNo = TextUtils.isEmpty(phoneNo) ? (isNew ? phoneNo : PayUtil.showStarForPhoneNO(mUpdateBankCardInfosModel.bindCardInformationModel.mobilephone)) : (isNew ? phoneNo : PayUtil.showStarForPhoneNO(phoneNo));
        if (!TextUtils.isEmpty(phoneNo)) {
            mBankCardBindPhone.setPhoneNo(phoneNo);
        }
    }

    @Override
    public void onVerifyCodeRecevicd(String verifyCode) {
        // Logs the auto-read event, then fills the code field as if the user had typed it.
        PayUtil.logCode("c_pay_payway_smsread_success", "" + mUpdateBankCardInfosModel.verifyBankCardInfosModel.orderID,
                mUpdateBankCardInfosModel.verifyBankCardInfosModel.requestID, "" + mUpdateBankCardInfosModel.verifyBankCardInfosModel.busType);
        mPhoneVerifyCode.setPhoneNo(verifyCode);
    }

    /**
     * 重置验证码状态
     */
    public void resetPhoneVerifyCode(){
        if(null != mPhoneVerifyCode){
            mPhoneVerifyCode.setVerifyBtnStyle(257);
            mPhoneVerifyCode.getmEditText().setHint(R.string.pay_reacquire_verify_code_again);
            mPhoneVerifyCode.cleanEditorText();
        }
    }

    /**
     * Closes the system soft input on every row that exists. The ID number row also hides its
     * custom keyboard, because it may use that keyboard instead.
     */
    public void hideSoftInputFromWindow(){
        if (null != mBankCardCvv) {
            CtripInputMethodManager.hideSoftInput(mBankCardCvv.getmEditText());
        }
        if (null != mBankCardExpireDate) {
            CtripInputMethodManager.hideSoftInput(mBankCardExpireDate.getmEditText());
        }
        if (null != mIdCardNumber) {
            CtripInputMethodManager.hideSoftInput(mIdCardNumber.getmEditText());
            mIdCardNumber.hideCtripKeyboard();
        }
        if (null != mBankCardHolder) {
            CtripInputMethodManager.hideSoftInput(mBankCardHolder.getmEditText());
        }
        if (null != mBankCardBindPhone) {
            CtripInputMethodManager.hideSoftInput(mBankCardBindPhone.getmEditText());
        }
        if (null != mPhoneVerifyCode) {
            CtripInputMethodManager.hideSoftInput(mPhoneVerifyCode.getmEditText());
        }
    }

    /**
     * Call when the host is torn down, so the verify code row can release what it holds.
     */
    public void onDestroy() {
        if (null != mPhoneVerifyCode) {
            mPhoneVerifyCode.release();
        }
    }
}
