/*
 * Builds a vertical billing-address form for a payment page. It shows only the rows that the
 * BillAddressModel flags ask for and prefills them from its BillAddressViewModel. Each row is a
 * PayEditableInfoBar; its background, keyboard action button and first-row divider depend on where
 * its type constant sits in needShowInputList. The ID type row and the country row open pickers,
 * through BillAddressPresenter and a country list fragment, and the chosen ID type sets the ID
 * number row's length limit, formatting watcher and keyboard. verifyInputItems reads every row
 * back into a new model, checks it with PayUtil.checkValueAndSubmit and highlights the rows that
 * fail; rows exist only after initViews has run.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.ui.keyboard.CtripKeyboardEditText;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.presenter.BillAddressPresenter;
import ctrip.android.pay.view.commonview.ListChoiceForCountry;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.utils.IDCardUtil;
import ctrip.android.pay.view.viewmodel.BillAddressModel;
import ctrip.android.pay.view.viewmodel.BillAddressViewModel;
import ctrip.android.pay.view.viewmodel.CountryViewModel;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.imm.CtripInputMethodManager;

import java.util.ArrayList;
import java.util.List;

public class BillAddressView extends LinearLayout {
    // 账单地址相关
    private static final int PAY_BILL_NOT_FIRST_INPUT = 0;
    private static final int PAY_BILL_FIRST_INPUT = 1;
    /**
     * Row type codes used as the entries of needShowInputList; which row counts as first or last
     * comes from the order of that list, not from these numeric values.
     */
    public static final int PAY_BILL_CARD_HOLDER = 1; // 持卡人姓名
    public static final int PAY_BILL_ID_CARD_TYPE = 2; // 证件类型
    public static final int PAY_BILL_ID_CARD_NUMBER = 3; // 证件号码
    public static final int PAY_BILL_PHONE = 4; // 电话
    public static final int PAY_BILL_POST_CODE = 5; // 邮政编码
    public static final int PAY_BILL_EMAIL = 6; // Email
    public static final int PAY_BILL_COUNTRY = 7; // 国家
    public static final int PAY_BILL_PROVINCE = 8; // 省份
    public static final int PAY_BILL_CITY = 9; // 城市
    public static final int PAY_BILL_DETAIL_ADDRESS = 10; // 详细地址
    private PayEditableInfoBar mBillPhone = null;
    private PayEditableInfoBar mBillPostCode = null;
    private PayEditableInfoBar mBillEmail = null;
    private PayEditableInfoBar mBillCountry = null;
    private PayEditableInfoBar mBillProvince = null;
    private PayEditableInfoBar mBillCity = null;
    private PayEditableInfoBar mBilldetalAddress = null;
    private PayEditableInfoBar mBankCardHolder = null;
    private PayEditableInfoBar mIdType = null;
    private PayEditableInfoBar mIdCardNumber = null;
    /**
     * Rows the user types into, in display order, used by setInputNext to chain the keyboard's
     * next action; the ID type and country rows are never added because they are picked, not
     * typed.
     */
    private ArrayList<View> mEditableInpuViews = new ArrayList<View>();
    /**
     * Currently selected ID type; set by setIdCardTypeData and by the picker callback, passed to
     * the picker as the current choice and cloned into the submitted model.
     */
    private IDCardChildModel mIDCardChildModel = null;
    private BillAddressModel mBillAddressModel = null;
    private BillAddressPresenter mBillAddressPresenter = null;
    private LinearLayout mContentLayout = null;
    private Fragment mFragment = null;
    /**
     * Formatting watcher from the latest setSelectIDCard call, kept so the next call can detach it
     * and at most one stays attached to the ID number editor.
     */
    private WatcherToFormatIDCardNumber mIdCardNumberWatcher = null;

    /**
     * The XML-style constructors do not call initViews, so every row field stays null and the form
     * stays empty; only the fragment constructor builds rows.
     */
    public BillAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BillAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BillAddressView(Fragment fragment, BillAddressModel billAddressModel, BillAddressPresenter billAddressPresenter, LinearLayout contentLayout){
        super(fragment.getContext());// 以Context为入参的构造函数，必须调用
        mFragment = fragment;
        mBillAddressModel = billAddressModel;
        mBillAddressPresenter = billAddressPresenter;
        mContentLayout = contentLayout;
        // Runs last because initViews reads the model, presenter and content layout assigned just
        // above.
        initViews();
    }

    /**
     * Builds the rows in a fixed order: holder, ID type, ID number, phone, post code, email,
     * country, province, city, address; each appears only if its isNeed flag is true. Each row is
     * styled before addView and setLineWithFirst, because setLineWithFirst reads the tag that
     * setBackgroundWithInputType sets. Rows are appended to this layout, so the order of these
     * blocks is the on-screen order.
     */
    public void initViews(){
        mEditableInpuViews.clear();
        this.setOrientation(LinearLayout.VERTICAL);
        BillAddressViewModel billAddressViewModel = mBillAddressModel.billAddressViewModel;
        if(mBillAddressModel.isNeedCardHolder){
            // 持卡人姓名
            mBankCardHolder = new PayEditableInfoBar(getContext());
            setBackgroundWithInputType(mBankCardHolder, mBillAddressModel.needShowInputList, PAY_BILL_CARD_HOLDER);
            setPayEditInfoBarStyle(mBankCardHolder, R.string.pay_bill_card_holder_hint, InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE, R.string.pay_bill_card_holder_label, 88,billAddressViewModel.cardHolder);
            this.addView(mBankCardHolder);
            this.setLineWithFirst(mBankCardHolder);
            mEditableInpuViews.add(mBankCardHolder);
        }
        if(mBillAddressModel.isNeedIdCardType) {
            mIdType = new PayEditableInfoBar(getContext());
            setBackgroundWithInputType(mIdType, mBillAddressModel.needShowInputList, PAY_BILL_ID_CARD_TYPE);
            // The ID type row shows a read-only value text rather than an editor; taps go to
            // mOnClickListener, which opens the type picker.
            setIDEditableInfoBar(mIdType, R.string.card_list_title, 90);
            mIdType.setOnClickListener(mOnClickListener);
            this.addView(mIdType);
            setLineWithFirst(mIdType);
        }
        if(mBillAddressModel.isNeedIdCardNumber) {
            mIdCardNumber = new PayEditableInfoBar(getContext());
            setBackgroundWithInputType(mIdCardNumber, mBillAddressModel.needShowInputList, PAY_BILL_ID_CARD_NUMBER);
            String formatIdNumber = getFormatIdNumber(billAddressViewModel.idCardModel);
            setPayEditInfoBarStyle(mIdCardNumber, R.string.pay_bill_Id_card_number_hint, InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE, R.string.pay_bill_Id_card_number_label, 88, formatIdNumber);
            // The custom keyboard for the ID number is tied to the outer content layout passed to
            // the constructor.
            setIdCardNumberCtripKeyboar(mContentLayout);
            this.addView(mIdCardNumber);
            this.setLineWithFirst(mIdCardNumber);
            mEditableInpuViews.add(mIdCardNumber);
        }
        // Runs only after both ID rows are built, because setSelectIDCard also sets the limit and
        // watcher of the ID number row.
        if (mIdType != null) {
            setIdCardTypeData(billAddressViewModel.idCardModel);
        }

        if(mBillAddressModel.isNeedPhone) {
            mBillPhone = new PayEditableInfoBar(getContext());
            setBackgroundWithInputType(mBillPhone, mBillAddressModel.needShowInputList, PAY_BILL_PHONE);
            setPayEditInfoBarStyle(mBillPhone, R.string.pay_bill_phone_hint, InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE, R.string.pay_bill_phone_label, 88, billAddressViewModel.contractPhoneNum);
            this.addView(mBillPhone);
            this.setLineWithFirst(mBillPhone);
            mEditableInpuViews.add(mBillPhone);
        }
        if(mBillAddressModel.isNeedPostCode) {
            mBillPostCode = new PayEditableInfoBar(getContext());
            setBackgroundWithInputType(mBillPostCode, mBillAddressModel.needShowInputList, PAY_BILL_POST_CODE);
            setPayEditInfoBarStyle(mBillPostCode, R.string.pay_bill_postcode_hint, InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE, R.string.pay_bill_postcode_label, 88, billAddressViewModel.postNo);
            this.addView(mBillPostCode);
            this.setLineWithFirst(mBillPostCode);
            mEditableInpuViews.add(mBillPostCode);
        }
        if(mBillAddressModel.isNeedEmail) {
            mBillEmail = new PayEditableInfoBar(getContext());
            setBackgroundWithInputType(mBillEmail, mBillAddressModel.needShowInputList, PAY_BILL_EMAIL);
            setPayEditInfoBarStyle(mBillEmail, R.string.pay_bill_email_hint, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, R.string.pay_bill_email_label, 88, billAddressViewModel.email);
            this.addView(mBillEmail);
            this.setLineWithFirst(mBillEmail);
            mEditableInpuViews.add(mBillEmail);
        }
        if(mBillAddressModel.isNeedCountry) {
            mBillCountry = new PayEditableInfoBar(getContext());
            setBackgroundWithInputType(mBillCountry, mBillAddressModel.needShowInputList, PAY_BILL_COUNTRY);
            setmBillCountryInfoBar(billAddressViewModel.country);
            this.addView(mBillCountry);
            this.setLineWithFirst(mBillCountry);
        }
        if(mBillAddressModel.isNeedProvince) {
            mBillProvince = new PayEditableInfoBar(getContext());
            setBackgroundWithInputType(mBillProvince, mBillAddressModel.needShowInputList, PAY_BILL_PROVINCE);
            setPayEditInfoBarStyle(mBillProvince, R.string.pay_bill_province_hint, InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE, R.string.pay_bill_province_label, 88, billAddressViewModel.province);
            this.addView(mBillProvince);
            this.setLineWithFirst(mBillProvince);
            mEditableInpuViews.add(mBillProvince);
        }
        if(mBillAddressModel.isNeedCity) {
            mBillCity = new PayEditableInfoBar(getContext());
            setBackgroundWithInputType(mBillCity, mBillAddressModel.needShowInputList, PAY_BILL_CITY);
            setPayEditInfoBarStyle(mBillCity, R.string.pay_bill_city_hint, InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE, R.string.pay_bill_city_label, 88, billAddressViewModel.city);
            this.addView(mBillCity);
            this.setLineWithFirst(mBillCity);
            mEditableInpuViews.add(mBillCity);
        }
        if(mBillAddressModel.isNeedDetailAddress) {
            mBilldetalAddress = new PayEditableInfoBar(getContext());
            setBackgroundWithInputType(mBilldetalAddress, mBillAddressModel.needShowInputList, PAY_BILL_DETAIL_ADDRESS);
            setPayEditInfoBarStyle(mBilldetalAddress, R.string.pay_bill_detail_address_hint, InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE, R.string.pay_bill_detail_address_label, 88, billAddressViewModel.address);
            mBilldetalAddress.setChildLayoutMoreLine(4);// 最多显示四行
            this.addView(mBilldetalAddress);
            this.setLineWithFirst(mBilldetalAddress);
            mEditableInpuViews.add(mBilldetalAddress);
        }
        // 为所有可编辑控件设置“下一项”/“完成”按钮的响应
        setInputNext(mEditableInpuViews);
    }

    // 格式化身份证号
    private String getFormatIdNumber(IDCardChildModel idCardModel){
        // Returns an empty string when there is no ID model or its number is empty; otherwise the
        // stored number passes through PayUtil.formatIDCardInput with false before being shown.
        String formatIdNum = "";
        if(idCardModel != null && !TextUtils.isEmpty(idCardModel.iDCardNo)){
            formatIdNum = PayUtil.formatIDCardInput(idCardModel.iDCardNo, false);
        }
        return formatIdNum;
    }

    // 为身份证输入框设置CtripKeyboard
    public void setIdCardNumberCtripKeyboar(View view){
        // Does nothing unless both the anchor view and the ID number row exist; public so callers
        // can pass a different anchor later.
        if (view != null && mIdCardNumber != null) {
            mIdCardNumber.setCtripKeyboard(true, view);
        }
    }

    /**
     * A null model leaves mIDCardChildModel as it was and shows no type; handleIsHasArrow still
     * runs, so this must be called only when mIdType exists, as initViews does.
     */
    private void setIdCardTypeData(IDCardChildModel idCardModel) {
        if (idCardModel != null) {
            // 未设置证件类型时取可选列表中的第一个
            if (idCardModel.iDCardType == 0){
                mIDCardChildModel = IDCardUtil.getFirstIDCardType(mBillAddressModel.iDCardTypeListForBillAddr);
            }else{
                mIDCardChildModel = idCardModel;
            }
            setSelectIDCard(mIDCardChildModel);
        }
        handleIsHasArrow();
    }

    /**
     * With a null argument it falls back to mIDCardChildModel, so one of the two must be non-null
     * once mIdType exists. It shows the type name, then swaps the number watcher: the old one is
     * always removed, and the new one is attached only for type 1.
     */
    private void setSelectIDCard(IDCardChildModel selectIDCard){
        if (null == selectIDCard) {
            selectIDCard = mIDCardChildModel;
        }
        if (mIdType != null){
            mIdType.setTextViewValue(selectIDCard.idCardName);
            if (mIdCardNumber != null){
                // A new watcher instance is created each time; the watcher added earlier is kept
                // in a field so it can be taken out before the new one is used.
                WatcherToFormatIDCardNumber textWatcher = new WatcherToFormatIDCardNumber(mIdCardNumber);
                mIdCardNumber.getmEditText().removeTextChangedListener(mIdCardNumberWatcher);
                mIdCardNumberWatcher = textWatcher;
                if (mIdCardNumber != null) {
                    // 身份证
                    if (1 == selectIDCard.iDCardType) {
                        mIdCardNumber.setMaxLength(20);
                        mIdCardNumber.getmEditText().addTextChangedListener(textWatcher);
                    } else {
                        mIdCardNumber.setMaxLength(40);
                    }
                }
            }
        }
    }

    /**
     * The ID type row gets an arrow and stays clickable only when iDCardTypeListForBillAddr
     * contains a '|'; otherwise it is disabled and the initial type cannot be changed.
     */
    private void handleIsHasArrow() {
        if (mBillAddressModel != null) {
            if (!TextUtils.isEmpty(mBillAddressModel.iDCardTypeListForBillAddr) && mBillAddressModel.iDCardTypeListForBillAddr.contains("|")) {
                mIdType.setHasArrow(true);
                mIdType.setEnabled(true);
            } else {
                mIdType.setHasArrow(false);
                mIdType.setEnabled(false);
            }
        }
    }

    // 获取账单地址控件里的最后一个view
    public View getLastView(){
        // Returns the last child added to this layout, or null when no row was built, since
        // ViewGroup.getChildAt returns null for index -1.
        return this.getChildAt(this.getChildCount()-1);
    }

    // 填写的第一项后面添加分割线
    private void setLineWithFirst(View inputView){
        // The cast to Integer expects the tag set by setBackgroundWithInputType, so that call must
        // come first for each row. Only a tag of 1, the top row of a list with two or more
        // entries, gets a one-dp divider, which addView places right below it.
        if(null == inputView || !(inputView instanceof PayEditableInfoBar)){
            return;
        }
        // tag值为1表示填写的第一项
        int tag = (Integer) inputView.getTag();
        if(tag == 1){
            View dividerView = new View(getContext());
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(1));
            dividerView.setBackgroundColor(getResources().getColor(R.color.ui_bg_divider));
            this.addView(dividerView, dividerParams);
        }
    }

    /**
     * Chooses the background, IME action and tag from the row's place in needShowInputList. With
     * the list [1, 4, 7], holder (1) is top: it gets the top background, tag 1 and Next. Phone (4)
     * is in the middle: it gets the plain background, tag 0, and Done, because it sits just before
     * country. Country (7) is last and gets the foot background, with no IME change. A null or
     * empty list returns before any tag is set.
     */
    private void setBackgroundWithInputType(View currentInputView, List<Integer> needShowInputTypes,
                                           int currentInputType){
        if(null == needShowInputTypes){
            return;
        }
        int size = needShowInputTypes.size();
        if(size == 0 || null == currentInputView || !(currentInputView instanceof PayEditableInfoBar)){
            return;
        }
        // 获得输入类型list的第一个值
        int topType = needShowInputTypes.get(0);
        // 获得输入类型list的最后一个值
        int endType = needShowInputTypes.get(size - 1);
        // 获得输入类型list的倒数第二个值
        int endTwoType = 0;
        // endTwoType stays 0 for a one-item list, and 0 is not a row type, so it never matches.
        if(size > 1){
            endTwoType = needShowInputTypes.get(size - 2);
        }
        // 如果只有一个输入项，需要圆角背景
        if(size == 1 && topType == currentInputType){
            currentInputView.setBackgroundResource(R.drawable.pay_infobar_bg_selector);
            setInputImeOptions(currentInputView, EditorInfo.IME_ACTION_DONE, currentInputType);
            currentInputView.setTag(0);
        }
        // 如果不止一个输入项，第一个输入项是输入类型list的第一个值，需要顶部圆角背景
        else if(size > 1 && topType == currentInputType){
            currentInputView.setBackgroundResource(R.drawable.pay_infobar_top_bg_selector);
            setImeOptionsWithIsLast(currentInputView, currentInputType, endType, endTwoType);
            currentInputView.setTag(1);
        }
        // 如果不止一个输入项，最后一个输入项是输入类型list的最后一个值，需要底部圆角背景
        else if(size > 1 && endType == currentInputType){
            currentInputView.setBackgroundResource(R.drawable.pay_infobar_foot_bg_selector);
            setInputImeOptions(currentInputView, EditorInfo.IME_ACTION_DONE, currentInputType);
            currentInputView.setTag(0);
        }else{
            currentInputView.setBackgroundResource(R.drawable.common_myctrip_highligt_infobar_bg_bottom_click);
            currentInputView.setTag(0);
            setImeOptionsWithIsLast(currentInputView, currentInputType, endType, endTwoType);
        }
    }

    /**
     * When country is the last row in the list it has no editor, so the row just before it is the
     * last typed field and gets Done instead of Next.
     */
    private void setImeOptionsWithIsLast(View currentInputView, int currentInputType, int endType, int endTwoType){
        if(endTwoType == currentInputType && endType == PAY_BILL_COUNTRY){
            setInputImeOptions(currentInputView, EditorInfo.IME_ACTION_DONE, currentInputType);
        }else{
            setInputImeOptions(currentInputView, EditorInfo.IME_ACTION_NEXT, currentInputType);
        }
    }

    /**
     * The country row is skipped because it is picked from a list, and non-PayEditableInfoBar
     * views have no IME options to set.
     */
    private void setInputImeOptions(View infoBar, int options, int inputType){
        if(inputType == PAY_BILL_COUNTRY){
            return;
        }
        if(null == infoBar || !(infoBar instanceof PayEditableInfoBar)){
            return;
        }
        ((PayEditableInfoBar)infoBar).setImeOptions(options);
    }

    /**
     * Only the ID type row uses this listener. It hides all keyboards first, then asks the
     * presenter to show the type list with the current choice and selectedIDCardTypeListener as
     * the callback.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.equals(mIdType)){
                hideSoftInputFromWindow();
                if (mBillAddressPresenter != null) {
                    mBillAddressPresenter.showIdCardTypeListView(selectedIDCardTypeListener, mIDCardChildModel);
                }
            }
        }
    };

    /**
     * Called by the presenter with the picked type. This callback uses mIdCardNumber without a
     * null check, so the picker is only usable when the ID number row exists.
     */
    private SelectedIDCardTypeListener selectedIDCardTypeListener = new SelectedIDCardTypeListener() {
        @Override
        public void onSelectedIDcardType(IDCardChildModel selectIDCard) {
            if (selectIDCard != null) {
                // The typed number is cleared only when the type really changes, since a number in
                // one format does not fit another; choosing the same type again keeps it.
                if (mIDCardChildModel != null && mIDCardChildModel.iDCardType != selectIDCard.iDCardType) {
                    mIdCardNumber.cleanEditorText();
                }
                mIDCardChildModel = selectIDCard;
            }
            setSelectIDCard(selectIDCard);
            // Type 1 uses the custom keyboard anchored on this view's parent; any other type, or
            // null, switches the row back to the system soft keyboard.
            if (selectIDCard != null && selectIDCard.iDCardType == 1) {
                mIdCardNumber.setCtripKeyboard(true, (View) getParent());
                mIdCardNumber.showCtripKeyboard();
            }else{
                mIdCardNumber.setCtripKeyboard(false);
                CtripInputMethodManager.showSoftInput(mIdCardNumber.getmEditText());
            }
            mIdCardNumber.getmEditText().requestFocus();
        }
    };

    /**
     * Styles a display-only row: it shows the value text, left and vertically centred, and takes a
     * label width in dp converted with the display metrics. A zero title or width skips that step.
     */
    private void setIDEditableInfoBar(PayEditableInfoBar payEditableInfoBar, int titleStringResId, int labelWidth){
        if(null == payEditableInfoBar){
            return;
        }
        payEditableInfoBar.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.DP_44));
        payEditableInfoBar.setTextViewVisible(true);
        payEditableInfoBar.setValueGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        payEditableInfoBar.setTitleStyle(R.style.text_16_000000);
        if(titleStringResId != 0){
            payEditableInfoBar.setTitleText(titleStringResId);
        }
        if(labelWidth != 0){
            payEditableInfoBar.setLabelWidth(
                    DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), labelWidth));
        }
        payEditableInfoBar.setTextViewStyle(R.style.text_16_000000);
        payEditableInfoBar.setPadding(getResources().getDimensionPixelOffset(R.dimen.DP_10), 0, getResources().getDimensionPixelOffset(R.dimen.DP_10), 0);
    }
    /**
     * Sets up the country row as a tap target with an arrow. Its editor loses focus handling
     * (clearEditFource, setIsNeedIntercept), and a click opens go2CountryList. A non-empty content
     * prefills the country name; an empty or null one leaves the editor blank.
     */
    private void setmBillCountryInfoBar(String content){
        if(null == mBillCountry){
            return;
        }
        mBillCountry.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.DP_44));
        mBillCountry.setHasArrow(true);
        mBillCountry.setMoreLine();
        mBillCountry.clearEditFource();
        mBillCountry.setTitleText(getResources().getString(R.string.pay_bill_country_label));
        mBillCountry.setLabelWidthByLine(DeviceInfoUtil.getPixelFromDip(88));
        mBillCountry.setTitleStyle(R.style.text_16_000000);
        mBillCountry.setEditorHint(getResources().getString(R.string.pay_bill_country_hint));
        mBillCountry.setEditTextStyle(R.style.text_16_000000);
        mBillCountry.setPadding(getResources().getDimensionPixelOffset(R.dimen.DP_10), 0, getResources().getDimensionPixelOffset(R.dimen.DP_10), 0);
        mBillCountry.setIsNeedIntercept(true);
        mBillCountry.setEnabled(true);
        mBillCountry.setChildLayoutMargin();
        mBillCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2CountryList();
            }
        });
        if (!TextUtils.isEmpty(content)) {
            mBillCountry.setEditorText(content);
        }
        mBillCountry.setMaxLength(-1);
    }
    /**
     * Returns quietly when the fragment has been cleared by onDestroy or is detached from its
     * activity. Otherwise it hides keyboards and pushes a country list built from
     * mBillAddressModel.countryList.
     */
    private void go2CountryList() {
        if(mFragment == null || mFragment.getActivity() == null) {
            return;
        }
        hideSoftInputFromWindow();
        ListChoiceFragment<CountryViewModel> choiceFragment = ListChoiceForCountry
                .newInstance(mBillAddressModel.countryList);
        choiceFragment.setOnChoiceListener(new ListChoiceFragment.ChoiceListener<CountryViewModel>() {
            @Override
            public void onChoiceListener(CountryViewModel model) {
                // Calls PayUtil.onKeyBack on the activity, then writes the chosen CountryName into
                // the country row, where getBillAddressViewModel later reads it.
                PayUtil.onKeyBack(mFragment.getActivity());
                if (mBillCountry != null) {
                    mBillCountry.setEditorText(model.CountryName);
                }
            }
        });
        gotoFragment(choiceFragment, choiceFragment.getTagName());
    }
    /**
     * Adds the given fragment through CtripFragmentExchangeController under the given tag, and
     * does nothing when the host fragment has no fragment manager.
     */
    protected void gotoFragment(Fragment baseDialogFragment, String tag) {
        if ( mFragment.getFragmentManager() != null) {
            CtripFragmentExchangeController.addFragment(mFragment.getFragmentManager(), baseDialogFragment, tag);
        }
    }
    /**
     * Shared styling for typed rows. A zero input type, title, label width or hint resource skips
     * that step, the label width is in dp, and empty content leaves the editor untouched.
     */
    private void setPayEditInfoBarStyle(PayEditableInfoBar editInfoBar, int editHintStrResId, int editInputType, int titleStringResId, int labelWidth, String content){
        if(null == editInfoBar){
            return;
        }
        editInfoBar.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.DP_44));
        if(editInputType != 0){
            editInfoBar.setInputType(editInputType);
        }
        if(titleStringResId != 0){
            editInfoBar.setTitleText(titleStringResId);
        }
        if(labelWidth != 0){
            editInfoBar.setLabelWidthByLine(DeviceInfoUtil.getPixelFromDip(labelWidth));
        }
        editInfoBar.setTitleStyle(R.style.text_16_000000);
        if(editHintStrResId != 0){
            editInfoBar.setEditorHint(editHintStrResId);
        }
        editInfoBar.setEditTextStyle(R.style.text_16_000000);
        editInfoBar.setPadding(getResources().getDimensionPixelOffset(R.dimen.DP_10), 0, getResources().getDimensionPixelOffset(R.dimen.DP_10), 0);
        editInfoBar.setMoreLine();
        editInfoBar.setChildLayoutMargin();
        if (!TextUtils.isEmpty(content)) {
            editInfoBar.setEditorText(content);
        }
        // For the ID number row, setSelectIDCard runs later in initViews and replaces this limit
        // with 20 or 40.
        editInfoBar.setMaxLength(-1);
    }
    /**
     * Hides the system keyboard for each typed row that exists, and also the custom keyboard of
     * the ID number row; the country and ID type rows have no typing to hide.
     */
    public void hideSoftInputFromWindow(){
        if(null != mBankCardHolder){
            CtripInputMethodManager.hideSoftInput(mBankCardHolder.getmEditText());
        }
        if(mIdCardNumber != null){
            CtripInputMethodManager.hideSoftInput(mIdCardNumber.getmEditText());
            mIdCardNumber.hideCtripKeyboard();
        }
        if(null != mBillPhone){
            CtripInputMethodManager.hideSoftInput(mBillPhone.getmEditText());
        }
        if(null != mBillPostCode){
            CtripInputMethodManager.hideSoftInput(mBillPostCode.getmEditText());
        }
        if(null != mBillEmail){
            CtripInputMethodManager.hideSoftInput(mBillEmail.getmEditText());
        }
        if(null != mBillProvince){
            CtripInputMethodManager.hideSoftInput(mBillProvince.getmEditText());
        }
        if(null != mBillCity){
            CtripInputMethodManager.hideSoftInput(mBillCity.getmEditText());
        }
        if(null != mBilldetalAddress){
            CtripInputMethodManager.hideSoftInput(mBilldetalAddress.getmEditText());
        }
    }
    /**
     * Returns the filled model only when validation finds no errors, and null otherwise, so
     * callers must treat null as a failed submit. Highlights are cleared first so rows fixed since
     * the last attempt lose their error state.
     */
    public BillAddressViewModel verifyInputItems(){
        // 提交之前清空所有View的高亮方式
        resetHighLightView();
        BillAddressViewModel billAddressViewModel = getBillAddressViewModel();
        List<PayErrorInfo> errorInfoList = PayUtil.checkValueAndSubmit(billAddressViewModel, mBillAddressModel);
        int size = errorInfoList.size();
        if(errorInfoList != null && size > 0){
            boolean hasShowedError = false;
            // Every failing row is highlighted, but only the first error requests focus and shows
            // a toast. With errors for phone and email, phone gets focus and its message, and
            // email is only marked.
            for(PayErrorInfo billErrorInfo : errorInfoList){
                hightLightView(billErrorInfo, !hasShowedError);
                if(!hasShowedError){
                    hasShowedError = true;
                    // 弹toast提示出错信息
                    CommonUtil.showToast(getResources().getString(billErrorInfo.errorInfoResId));
                }
            }
            // Discards the collected values so a form with errors is never returned.
            billAddressViewModel = null;
        }
        return billAddressViewModel;
    }

    /**
     * Builds a fresh model from the rows that exist; fields of rows that were not built keep the
     * BillAddressViewModel defaults. The ID model is a clone of mIDCardChildModel, and the number
     * is set only when an ID type is present.
     */
    private BillAddressViewModel getBillAddressViewModel(){
        BillAddressViewModel model = new BillAddressViewModel();
        if (mBankCardHolder != null) {
            model.cardHolder = mBankCardHolder.getEditorText();
        }
        if(mIdType != null && mIDCardChildModel != null) {
            model.idCardModel = mIDCardChildModel.clone();
        }
        if (mIdCardNumber != null && model.idCardModel != null){
            // Removes the display spaces added by formatting, so an entry shown as "1234 5678" is
            // stored as "12345678".
            model.idCardModel.iDCardNo = mIdCardNumber.getEditorText().replace(" ", "");
        }
        if (mBillPhone != null) {
            model.contractPhoneNum = mBillPhone.getEditorText();
        }

        if (mBillPostCode != null) {
            model.postNo = mBillPostCode.getEditorText();
        }
        if (mBillEmail != null) {
            model.email = mBillEmail.getEditorText();
        }
        if (mBillCountry != null) {
            model.country = mBillCountry.getEditorText();
        }
        if (mBillProvince != null) {
            model.province = mBillProvince.getEditorText();
        }
        if (mBillCity != null) {
            model.city = mBillCity.getEditorText();
        }
        if (mBilldetalAddress != null) {
            model.address = mBilldetalAddress.getEditorText();
        }
        return model;
    }
    // 提交之前清空所有View的高亮方式
    protected void resetHighLightView(){
        // Clears the selected state of every built row, including rows that hightLightView never
        // marks.
        if (mBankCardHolder != null) {
            mBankCardHolder.setSelected(false);
        }
        if (mIdType != null) {
            mIdType.setSelected(false);
        }
        if (mIdCardNumber != null) {
            mIdCardNumber.setSelected(false);
        }
        if (mBillPhone != null) {
            mBillPhone.setSelected(false);
        }
        if (mBillPostCode != null) {
            mBillPostCode.setSelected(false);
        }
        if (mBillEmail != null) {
            mBillEmail.setSelected(false);
        }
        if (mBillCountry != null) {
            mBillCountry.setSelected(false);
        }
        if (mBillProvince != null) {
            mBillProvince.setSelected(false);
        }
        if (mBillCity != null) {
            mBillCity.setSelected(false);
        }
        if (mBilldetalAddress != null) {
            mBilldetalAddress.setSelected(false);
        }
    }

    /**
     * Maps each errorType to one row and marks it with PayUtil.setEditTextSelectWithError, passing
     * shouldBeRequestFocus through. Types not listed, or rows not built, are ignored. Holder, ID
     * type, phone and post code are also set selected here.
     */
    private void hightLightView(PayErrorInfo payErrorInfo, boolean shouldBeRequestFocus){
        if(payErrorInfo == null){
            return;
        }
        switch (payErrorInfo.errorType){
            case 14:
                if (mBankCardHolder != null) {
                    mBankCardHolder.setSelected(true);
                    PayUtil.setEditTextSelectWithError(mBankCardHolder, shouldBeRequestFocus, false);
                }
                break;
            case 16:
                if (mIdType != null) {
                    mIdType.setSelected(true);
                    PayUtil.setEditTextSelectWithError(mIdType, shouldBeRequestFocus, false);
                }
                break;
            case 17:
                if (mIdCardNumber != null) {
                    // 选中的滚到输入框可见范围内
                    PayUtil.setEditTextSelectWithError(mIdCardNumber, shouldBeRequestFocus, false);
                }
                break;
            case 24:
                if (mBillPhone != null) {
                    mBillPhone.setSelected(true);
                    // 选中的滚到输入框可见范围内
                    PayUtil.setEditTextSelectWithError(mBillPhone, shouldBeRequestFocus, false);
                }
                break;
            case 25:
                if (mBillPostCode != null) {
                    mBillPostCode.setSelected(true);
                    // 选中的滚到输入框可见范围内
                    PayUtil.setEditTextSelectWithError(mBillPostCode, shouldBeRequestFocus, false);
                }
                break;
            case 26:
                if (mBillEmail != null) {
                    // 选中的滚到输入框可见范围内
                    PayUtil.setEditTextSelectWithError(mBillEmail, shouldBeRequestFocus, false);
                }
                break;
            case 27:
                if (mBillCountry != null) {
                    // 选中的滚到输入框可见范围内
                    PayUtil.setEditTextSelectWithError(mBillCountry, shouldBeRequestFocus, false);
                }
                break;
            // The province row is the only one that passes true as the third argument.
            case 28:
                if (mBillProvince != null) {
                    // 选中的滚到输入框可见范围内
                    PayUtil.setEditTextSelectWithError(mBillProvince, shouldBeRequestFocus, true);
                }
                break;
            case 29:
                if (mBillCity != null) {
                    // 选中的滚到输入框可见范围内
                    PayUtil.setEditTextSelectWithError(mBillCity, shouldBeRequestFocus, false);
                }
                break;
            case 30:
                if (mBilldetalAddress != null) {
                    // 选中的滚到输入框可见范围内
                    PayUtil.setEditTextSelectWithError(mBilldetalAddress, shouldBeRequestFocus, false);
                }
                break;
        }
    }
    // 为所有输入框设置"下一项"/"完成"键的响应
    private void setInputNext(final ArrayList<View> editableInpuViews){
        // 为EditText设置完成监听事件
        if(editableInpuViews != null && editableInpuViews.size() > 0){
            // Links each typed row to the next one in mEditableInpuViews; a single row only gets
            // the last-row Done handler.
            final int length = editableInpuViews.size();
            // Stops one short of the end because every pass reads the row at j + 1.
            for(int j = 0; j < length - 1; j++){
                final EditText currentEt = getEditTextFromCtripEditView(editableInpuViews.get(j));
                final EditText nextEt = getEditTextFromCtripEditView(editableInpuViews.get(j + 1));
                if(currentEt != null && nextEt != null){
                    // Rows on the custom keyboard never raise IME actions, so their finish
                    // callback does the move instead and opens the system keyboard on the next
                    // row.
                    if(currentEt instanceof CtripKeyboardEditText
                            && ((CtripKeyboardEditText)currentEt).isUseCtripKeyBoard()){
                        ((CtripKeyboardEditText)currentEt).setOnInputFinishListener(new CtripKeyboardEditText.OnInputFinishListener() {
                            @Override
                            public void onInputFinish() {
                                currentEt.clearFocus();
                                nextEt.requestFocus();
                                CtripInputMethodManager.showSoftInput(nextEt);
                            }
                        });
                    }
                    // Moving focus only on IME_ACTION_NEXT keeps Done on a middle row from jumping
                    // ahead. If the next row uses the custom keyboard, the system one is hidden so
                    // both do not show at once.
                    currentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if(actionId == EditorInfo.IME_ACTION_NEXT){
                                currentEt.clearFocus();
                                nextEt.requestFocus();
                                if(nextEt instanceof CtripKeyboardEditText
                                        && ((CtripKeyboardEditText)nextEt).isUseCtripKeyBoard()){
                                    CtripInputMethodManager.hideSoftInput(currentEt);
                                    ((CtripKeyboardEditText)nextEt).showCtripKeyboard();
                                }
                            }
                            // Returning true consumes every editor action, including ones not
                            // handled above, so the default IME behaviour never runs for these
                            // rows.
                            return true;
                        }
                    });
                }
            }
            // The last typed row only closes the keyboard on Done; it does not move focus or
            // submit.
            final EditText lastEt = getEditTextFromCtripEditView(editableInpuViews.get(length - 1));
            if(lastEt != null) {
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

    /**
     * Returns the inner editor of a PayEditableInfoBar, or null for any other view or null, which
     * makes setInputNext skip that pair.
     */
    private EditText getEditTextFromCtripEditView(View ctripEditView){
        EditText resultEt = null;
        if(ctripEditView != null && ctripEditView instanceof PayEditableInfoBar){
            resultEt = ((PayEditableInfoBar)ctripEditView).getmEditText();
        }
        return resultEt;
    }
    /**
     * Drops the fragment reference, so later country-list taps return early in go2CountryList.
     */
    public void onDestroy() {
        mFragment = null;
    }
}
