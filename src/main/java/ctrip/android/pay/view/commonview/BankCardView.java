/*
 * Builds a vertical bank-card payment form. It adds only the input rows that the BankCardModel
 * flags ask for, and ties each row to an inline error view, to checks that run when focus changes,
 * and to a CursorAutoNext chain. Construction registers every row in mCheckList and
 * mCursorAutoNextList in screen order. initCursorListener then pairs each check type with the
 * error view of the following entry, so the add order decides where each message appears.
 * verifyInputItems and clickPhoneCodeVerifyInputItems read the fields through getPageData, run
 * PayUtil.checkValueAndSubmit, show the errors and scroll through IPayViewListener. savePageData
 * and the BankCardPageModel constructor argument carry typed values into a rebuilt form when an
 * expiring card is being updated.
 */
package ctrip.android.pay.view.commonview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.view.PayEditText;
import ctrip.android.pay.view.PayEditableInfoBar;
import ctrip.android.pay.view.PayErrorInfo;
import ctrip.android.pay.view.PayJumpUtil;
import ctrip.android.pay.view.PayPhoneGetVerifyView;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.SelectedIDCardTypeListener;
import ctrip.android.pay.view.WatcherToFormatIDCardNumber;
import ctrip.android.pay.view.component.CursorAutoNext;
import ctrip.android.pay.view.h5.url.H5PayURL;
import ctrip.android.pay.view.listener.IBankCardViewListener;
import ctrip.android.pay.view.listener.IPayErrorViewListener;
import ctrip.android.pay.view.listener.IPayViewListener;
import ctrip.android.pay.view.sdk.ordinarypay.PayHandle;
import ctrip.android.pay.view.utils.BankCardUtil;
import ctrip.android.pay.view.utils.IDCardUtil;
import ctrip.android.pay.view.viewmodel.BankCardModel;
import ctrip.android.pay.view.viewmodel.BankCardPageModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewPageModel;
import ctrip.android.pay.view.viewmodel.CursorAutoNextModel;
import ctrip.android.pay.view.viewmodel.PayCheckErrorModel;
import ctrip.android.pay.view.viewmodel.PayFormatErrorModel;
import ctrip.android.pay.view.viewmodel.PayOnFocusCheckErrorModel;
import ctrip.android.pay.view.viewmodel.PayServerResult;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 银行卡公用界面
 */

public class BankCardView extends LinearLayout implements IPayErrorViewListener {

	/**
	 * Verify-code input taken from VerifyCodeView in initVerifyCode; it stays null when the model
	 * does not ask for a verify code.
	 */
	private PayPhoneGetVerifyView mPhoneVerifyCode = null;
	private PayEditableInfoBar mBankCardNO = null ;
	private PayEditableInfoBar mBankCardExpireDate = null ;
	private PayEditableInfoBar mBankCardCvv = null ;
	private PayEditableInfoBar mBankCardHolder = null ;
	private PayEditableInfoBar mIdType = null ;
	private PayEditableInfoBar mIdCardNumber = null ;
	private BankCardModel mBankCardModel = null;
	private IBankCardViewListener mBankCardListener = null;
	private IDCardChildModel mIDCardChildModel = null;
	private PayPhoneView mPhone = null;
	private SaveUsedCardView mSaveUsedCardView = null;
	private SaveUsedCardView mCardExpireView = null;
	/**
	 * Set once a verify-code request has been handed to the listener. needRequestVerifySMS blocks
	 * submission until then, and nothing in this class sets it back to false.
	 */
	private boolean mHasRequestSMSVerifyCode = false;
	private SelectPayTypeView mSelectPayTypeView = null;
	private CursorAutoNext mCursorAutoNext = null;
	/**
	 * Auto-next entries, one for each row that has an EditText, in the order the rows were added;
	 * CursorAutoNext is built from this list.
	 */
	private ArrayList<CursorAutoNextModel> mCursorAutoNextList = new ArrayList<CursorAutoNextModel>();
	/**
	 * One entry for every registered row, including edit-less error views with type -1, in add
	 * order. setOnFocusChangeListener relies on this index order to pair each row with the next
	 * entry's error view.
	 */
	private ArrayList<PayOnFocusCheckErrorModel> mCheckList = new ArrayList<PayOnFocusCheckErrorModel>();
	/**
	 * Check type to paired error view and format flag, filled by setOnFocusChangeListener and read
	 * by showErrorView and hideErrorView. Because keys are types, a later entry with the same
	 * type, such as a second -1 entry, replaces the earlier one.
	 */
	private HashMap<Integer, PayCheckErrorModel> mErrorViewMap = new HashMap<>();
	/**
	 * Check type to row wrapper, only for rows with an EditText. Insertion order is kept so
	 * showErrorItem can tell which row is first and getMoveY can walk the rows after a given one.
	 */
	private LinkedHashMap<Integer, CardItemWithErrorView> mCardItemMap = new LinkedHashMap<>();
	/**
	 * True while the holder field (type 14) last failed a check; handlerfromIDTypePage uses it to
	 * send focus back to the holder rather than to the ID number.
	 */
	private boolean mIsCardHolderError = false;
	/**
	 * Auto-next entry of the ID number row (type 17), kept so setSelectIDCard can change its
	 * length when the ID type changes.
	 */
	private CursorAutoNextModel mIdCardNoCursorAutoNextModel = null;
	private IPayViewListener mPayViewListener = null;
	/**
	 * Values saved by savePageData on an earlier instance. It is null from the three-argument
	 * constructor, and fields are prefilled from it only when isGoingExpiredToUpdate is set.
	 */
	private BankCardPageModel mBankCardPageModel = null;
	/**
	 * Created once and reused so setSelectIDCard can remove it before adding it again, which keeps
	 * at most one formatter on the ID number field.
	 */
	private WatcherToFormatIDCardNumber mIdCardNumberWatcher = null;
	
	// 银行卡输入项容器最大字数
	private static final int MAX_TEXT_INPUT_LENGTH = 40;
	public static final String ACTION_CODE_PREFIX = "FRONT_PAY";
	
	public BankCardView(Context context, BankCardModel bankCardModel, IBankCardViewListener listener) {
		// Builds the form with no restored values.
		this(context, bankCardModel, listener, null);
	}

	public BankCardView(Context context, BankCardModel bankCardModel, IBankCardViewListener listener, BankCardPageModel bankCardPageModel) {
		// The whole view tree is built here through initView, so both models must be fully set
		// before the constructor is called.
		super(context);
		this.mBankCardModel = bankCardModel;
		this.mBankCardListener = listener;
		this.mBankCardPageModel = bankCardPageModel;
		initView();
	}

	public void initView() {
		// Row order is both the screen order and the order of the check and auto-next lists. With
		// isGoingExpiredToUpdate the expiry row moves from before CVV to after the verify code.
		// Edit-less bottom entries are added after every input row, and initCursorListener runs
		// last so it sees the complete lists.
		this.setOrientation(LinearLayout.VERTICAL);
		
		// A new card gets an editable number row; an existing card gets a SelectPayTypeView that
		// shows the card and is not registered for checks.
		if (mBankCardModel.bankCardInputItemModel.isNeedBankCardNO) {
			initNewBankCard();
		}else {
			initBankCardItem();
		}
		initForeignCardPromptView();
		initCardHolder();
		initIdType();
		initIdCardNumber();
		if (!mBankCardModel.bankCardInputItemModel.isGoingExpiredToUpdate) {
			initExpireDate();
		}
		initCvv();
		initPhone();
		initVerifyCode();
		if(mBankCardModel.bankCardInputItemModel.isGoingExpiredToUpdate) {
			initExpireDate();
		}
		initSaveUsedCard();
		initGoingExpireView();
		initBottomErrorView();
		initCursorListener();
		setBankCardOnTouchListener();
	}

	private void initForeignCardPromptView() {
		// 境外卡多币种，需要加提示语。
		if (mBankCardModel.selectCardModel.isOverSea) {
			TextView oversearTxt = new TextView(getContext());
			LinearLayout.LayoutParams oversearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelOffset(R.dimen.DP_24));
			oversearTxt.setText(getResources().getString(R.string.pay_oversea_exchange_text));
			oversearTxt.setGravity(Gravity.CENTER_VERTICAL);
			oversearTxt.setTextAppearance(getContext(), R.style.pay_12_ff4e27);
			oversearTxt.setBackgroundColor(getResources().getColor(R.color.pay_color_fff4ea));
			oversearTxt.setPadding(getResources().getDimensionPixelOffset(R.dimen.DP_15), 0, 0, 0);
			addView(oversearTxt, oversearParams);
		}
	}

	/**
	 * 录入银行卡新卡
	 */
	private void initNewBankCard(){
		mBankCardNO = new PayEditableInfoBar(getContext());
		// Type 13 marks the card number. The same 23 goes to auto-next here and becomes the edit
		// max length below; fillBankNumSpace inserts spaces while typing, and getPageData and
		// checkError strip them before checking.
		addItemWithModel(mBankCardNO, 13, 23, mBankCardNO.getEditText(), mBankCardPageModel == null? "" : mBankCardPageModel.bankCardNO);
		PayUtil.fillBankNumSpace(mBankCardNO.getmEditText(),23,false);
		setPayEditableInfoBar(mBankCardNO,
				0,
				23,
				R.string.pay_input_card_num,
				InputType.TYPE_CLASS_NUMBER,
				R.string.creditcard_number,
				88);
	}

	/**
	 * 初始化使用中的银行卡
	 */
	private void initBankCardItem(){
		// Shows the stored name, number text and bank icon of the selected card. mBankCardNO stays
		// null on this path, so card-number handling elsewhere is skipped.
		mSelectPayTypeView = new SelectPayTypeView(getContext());
		mSelectPayTypeView.setPayTypeName(mBankCardModel.bankCardInputItemModel.bankCardName);
		mSelectPayTypeView.setCardNumberExtra(mBankCardModel.bankCardInputItemModel.bankCardNumExtra);
		if(!TextUtils.isEmpty(mBankCardModel.bankCardInputItemModel.bankCardNum)) {
			mSelectPayTypeView.setPayCardNumber(mBankCardModel.bankCardInputItemModel.bankCardNum);
		}
		// The change icon shown here is what setChangePayTypeListener later wires up; it does
		// nothing when isHasChangeIcon is false.
		mSelectPayTypeView.setChageIcon(mBankCardModel.bankCardInputItemModel.bankCardExtraModel.isHasChangeIcon);
		BankCardUtil.setBankCardIcon(getContext(), mBankCardModel.logo, mSelectPayTypeView.getSvgPayIcon());
		addView(mSelectPayTypeView);
	}

	/**
	 * 初始化卡主姓名
	 */
	private void initCardHolder(){
		if (mBankCardModel.bankCardInputItemModel.isNeedName) {

			mBankCardHolder = new PayEditableInfoBar(getContext());
			// Type 14 marks the holder row; notFocus and setErrorView use that value to keep
			// mIsCardHolderError in sync. Auto-next length -1 is passed for this free-text field.
			addItemWithModel(mBankCardHolder, 14, -1, mBankCardHolder.getEditText(), mBankCardPageModel == null? "" : mBankCardPageModel.cardHolder);
			// Caps the name at MAX_TEXT_INPUT_LENGTH as measured by StringUtil.getSBCCaseLength.
			// setPayEditableInfoBar is given 0 below and so sets no separate max length.
			setMaxLength(mBankCardHolder.getmEditText(), MAX_TEXT_INPUT_LENGTH);
			setPayEditableInfoBar(mBankCardHolder,
					0,
					0,
					R.string.pay_input_creditcard_name,
					0,
					R.string.creditcard_hoder_name,
					88);
		}
	}

	/**
	 * 初始化证件类型
	 */
	private void initIdType(){
		if (mBankCardModel.bankCardInputItemModel.isNeedIdType) {
			mIdType = new PayEditableInfoBar(getContext());
			// The type row has no EditText, so only its wrapper's error view joins mCheckList, as
			// type -1. Clicks reach mOnClickListener, which opens the type picker.
			addItemWithModel(mIdType);
			mIdType.setTextViewVisible(true);
			mIdType.setValueGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			mIdType.setTextViewStyle(R.style.pay_18_222222);
			mIdType.setOnClickListener(mOnClickListener);
			setPayEditableInfoBar(mIdType,
					R.drawable.pay_payment_method_item_selector,
					0,
					0,
					0,
					R.string.card_list_title,
					90);
		}
	}

	/**
	 * 初始化证件号
	 */
	private void initIdCardNumber(){
		if (mBankCardModel.bankCardInputItemModel.isNeedIdCardNumber) {
			mIdCardNumber = new PayEditableInfoBar(getContext());
			// Restores the saved ID number only when a saved IDCardChildModel exists; otherwise
			// the overload that passes an empty string is used.
			if(mBankCardPageModel != null && mBankCardPageModel.idCardChildModel != null) {
				addItemWithModel(mIdCardNumber, 17,-1, mIdCardNumber.getEditText(), mBankCardPageModel.idCardChildModel.iDCardNo);
			}else {
				addItemWithModel(mIdCardNumber, 17,-1, mIdCardNumber.getEditText());
			}
			setPayEditableInfoBar(mIdCardNumber,
					0,
					0,
					R.string.pay_input_idcard_num,
					0,
					R.string.certificate_number_hint,
					88);
		}
		// Runs after the number row exists so that setSelectIDCard can set keyboard, length and
		// formatter on it. Without a type row no ID type is chosen at all.
		if(mIdType != null) {
			setIdCardTypeData();
		}
	}

	/**
	 * 初始化有限期
	 */
	private void initExpireDate(){
		if(mBankCardModel.bankCardInputItemModel.isNeedExpireDate) {
			mBankCardExpireDate = new PayEditableInfoBar(getContext());
			// Type 15 makes checkError normalise the text through selectCardModel before checking.
			// Length 5 serves both as the auto-next length and, below, as the max length.
			addItemWithModel(mBankCardExpireDate, 15, 5, mBankCardExpireDate.getEditText(), mBankCardPageModel == null? "" : mBankCardPageModel.expireDate);
			mBankCardExpireDate.setQuestImgVisibility(true);
			mBankCardExpireDate.setOnQuestImgClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideSoftInputFromWindow();
					CtripActionLogUtil.logCode("c_pay_payway_help1_new");
					// Posts the jump to the help page 300 ms after the keyboard hide request
					// instead of opening it in the same click.
					postDelayed(mGoToH5Container, 300L);
				}
			});
			mBankCardExpireDate.setOnKeyListenerWithDateType();
			setPayEditableInfoBar(mBankCardExpireDate,
					0,
					5,
					R.string.pay_creditcard_expire_date_hint_edit,
					InputType.TYPE_CLASS_NUMBER,
					R.string.creditcard_expire_date,
					88);
		}
	}

	/**
	 * 初始化CVV
	 */
	private void initCvv(){
		if(mBankCardModel.bankCardInputItemModel.isNeedCvv) {
			// 如果卡类型是运通卡，则输入cvv最大位数为4位
			int maxLength = PayUtil.isAMEX_Card(mBankCardModel.selectCardModel.cardTypeId) ? 4 : 3;
			mBankCardCvv = new PayEditableInfoBar(getContext());
			addItemWithModel(mBankCardCvv, 11, maxLength, mBankCardCvv.getEditText(), mBankCardPageModel == null? "" : mBankCardPageModel.cvv);
			mBankCardCvv.setQuestImgVisibility(true);
			mBankCardCvv.setOnQuestImgClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideSoftInputFromWindow();
					CtripActionLogUtil.logCode("c_pay_payway_help2_new");
					// Same pattern as the expiry help: hide the keyboard, log, then post
					// mGo2CvvHelp with a 300 ms delay.
					postDelayed(mGo2CvvHelp, 300L);
				}
			});
			setPayEditableInfoBar(mBankCardCvv,
					0,
					maxLength,
					maxLength == 4?R.string.creditcard_cvv_hint_amex: R.string.creditcard_cvv_hint,
					InputType.TYPE_CLASS_NUMBER,
					R.string.creditcard_cvv,
					88);
			if (mBankCardCvv.getEditText() != null) {
				mBankCardCvv.getEditText().setmActionCode("FRONT_PAY01014");
			}
		}
	}

	/**
	 * 初始化电话
	 */
	private void initPhone(){
		// Three outcomes: the restored phone number, still editable; an empty editable field when
		// the card stores no number; or the stored number, read-only, with a modify link unless
		// isPhoneUnModify is set.
		if (mBankCardModel.bankCardInputItemModel.isNeedMobilePhone) {
			mPhone = new PayPhoneView(getContext(), getResources().getString(R.string.pay_phone_num));
			// Makes the phone container focusable so it can take focus when its inner field is
			// disabled.
			mPhone.setFocusable(true);
			mPhone.setFocusableInTouchMode(true);
			if(mBankCardPageModel != null && mBankCardPageModel.isPhoneNOEnabled) {
				setPhoneEditable(true);
				addItemWithModel(mPhone, 19,
						13,mPhone.getPayEditText(), mBankCardPageModel.phoneNO);
			}else {
				if(TextUtils.isEmpty(mBankCardModel.selectCardModel.phoneNO)) {
					setPhoneEditable(true);
					addPhoneView();
				}else {
					mPhone.setEditTextValue(mBankCardModel.selectCardModel.phoneNO);
					if (!mBankCardModel.selectCardModel.isPhoneUnModify) {
						mPhone.setModifyText(true);
						mPhone.setModifyTextClickListener(mOnClickListener);
					}
					setPhoneEditable(false);
					addPhoneView();
				}
			}
		}

	}

	private void addPhoneView(){
		// Phone row uses type 19 and auto-next length 13, with no prefill.
		addItemWithModel(mPhone, 19,
				13,mPhone.getPayEditText());
	}

	/**
	 * 设置电话是否可编辑
	 * @param isEnable
     */
	private void setPhoneEditable(boolean isEnable){
		if (mPhone != null) {
			mPhone.setEditTextStyle(R.style.pay_18_222222);
			mPhone.setEditTextEnable(isEnable);
		}
	}

	/**
	 * 初始化短信验证码
	 */
	private void initVerifyCode(){
		if(mBankCardModel.bankCardInputItemModel.isNeedPhoneVerifyCode) {
			// Its send button and the view itself share mOnClickListener; the send branch clears
			// the old code and calls sendPhoneVerifyCode.
			VerifyCodeView verifyCodeView = new VerifyCodeView(getContext(),mOnClickListener);
			mPhoneVerifyCode = verifyCodeView.getPayPhoneGetVerifyView();
			mPhoneVerifyCode.setSendButtonClickListener(mOnClickListener);
			// Type 18 is also the type verifyInputItems and needRequestVerifySMS use to show the
			// "request a code first" message and to scroll.
			addItemWithModel(verifyCodeView, 18, 6, mPhoneVerifyCode.getEditText(),mBankCardPageModel == null? "" : mBankCardPageModel.verifyCode);
		}
	}

	/**
	 * 初始化保存卡信息
	 */
	private void initSaveUsedCard(){
		// Only new cards get the save-card row. The error view that initBottomView stores in its
		// tag is registered as an edit-less entry, giving the last input row a place to show its
		// error.
		if (mBankCardModel.isNewCard) {
			mSaveUsedCardView = initBottomView();
			if(mSaveUsedCardView.getTag() != null){
				addCursorModel((PayErrorView)mSaveUsedCardView.getTag());
			}
		}
	}

	/**
	 * 初始化即刻过期view
	 */
	private void initGoingExpireView(){
		if (mBankCardModel.isGoingExpired) {
			// Cards about to expire reuse the same bottom layout; hot zone 1 is hidden and both
			// text lines are replaced.
			mCardExpireView = initBottomView();
			if(mCardExpireView.getTag() != null){
				addCursorModel((PayErrorView)mCardExpireView.getTag());
				mCardExpireView.setHotZone1(View.GONE);
				mCardExpireView.setTextOne(getResources().getString(R.string.pay_going_expire_text1) + "  ");
				mCardExpireView.setTextTwo(getResources().getString(R.string.pay_going_expire_text2));
			}
		}
	}

	/**
	 * 添加条目，支持传输int型参数，传入一些信息，主要为了补齐cardview时依赖部分信息
	 * @param view
	 * @param checkType 输入项类型
	 * @param length
	 * @param editText
	 * @param text
	 * @return
     */
	private CardItemWithErrorView addItemWithModel(View view, int checkType,int length,PayEditText editText, String text){
		// Wraps the view in a CardItemWithErrorView, appends it to this layout and registers it.
		// Without an EditText only the wrapper's error view joins mCheckList. With one, the row
		// also joins the auto-next list and mCardItemMap. A null view adds nothing and returns
		// null.
		if (view == null) {
			return null;
		}
		CardItemWithErrorView cardItemWithErrorView = new CardItemWithErrorView(getContext(), view);
		addView(cardItemWithErrorView);
		if (editText == null) {
			addCursorModel(cardItemWithErrorView.getPayErrorView());
		}else {
			addCursorModel(cardItemWithErrorView, checkType,length,editText);
			// Prefill happens only when a form for an expiry update is being restored; otherwise
			// text is ignored.
			if (mBankCardPageModel != null && mBankCardModel.bankCardInputItemModel.isGoingExpiredToUpdate) {
				editText.getmEditText().setText(text);
			}
		}
		return cardItemWithErrorView;
	}

	/**
	 * 添加条目
	 * @param view
     * @return
     */
	private CardItemWithErrorView addItemWithModel(View view, int checkType,int length,PayEditText editText){
		return addItemWithModel(view, checkType,length,editText,"");
	}

	/**
	 * 添加条目
	 * @param view
	 * @return
     */
	private CardItemWithErrorView addItemWithModel(View view){
		// Rows with no EditText are registered with type -1 and no length.
		return addItemWithModel(view, -1,-1,null,"");
	}

	/***
	 * 动态创建SaveUsedCardview
	 * @return
     */
	private SaveUsedCardView initBottomView(){
		// Wrapper with 15 dp side margins; the error view sits above the SaveUsedCardView inside
		// it.
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams tmpParams1 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		tmpParams1.leftMargin = getResources().getDimensionPixelOffset(R.dimen.DP_15);
		tmpParams1.rightMargin = getResources().getDimensionPixelOffset(R.dimen.DP_15);
		addView(layout,tmpParams1);
		PayErrorView payErrorView = addErrorView(layout);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) payErrorView.getLayoutParams();
		// The wrapper already gives a 15 dp left margin, so the left margin addErrorView put on
		// the error view is cleared to avoid doubling it.
		params.leftMargin = 0;
		payErrorView.setLayoutParams(params);
		payErrorView.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.DP_22));
		SaveUsedCardView mSaveUsedCardView = new SaveUsedCardView(getContext());
		LinearLayout.LayoutParams tmpParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,getResources().getDimensionPixelOffset(R.dimen.DP_38));
		layout.addView(mSaveUsedCardView, tmpParams);
		// The tag carries the error view back to the caller, which registers it through
		// addCursorModel.
		mSaveUsedCardView.setTag(payErrorView);
		return mSaveUsedCardView;
	}

	/**
	 * 初始化最底部的errorview
	 */
	private void initBottomErrorView(){
		// This runs after the optional bottom rows, so exactly one of the save-card view, the
		// expire view or this layout supplies an edit-less tail entry unless both bottom rows
		// exist.
		if(mSaveUsedCardView == null && mCardExpireView == null){
			//当不需要显示saveUsedCardView和goingExpireView时，动态添加一个ErroView，用来结束CursorAutoNext
			LinearLayout layout = new LinearLayout(getContext());
			LinearLayout.LayoutParams tmpParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layout.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.DP_30));
			addView(layout,tmpParams);
			PayErrorView payErrorView = addErrorView(layout);
			// Becomes the last entry of mCheckList, so it shows the errors of the last input row.
			addCursorModel(payErrorView);
		}
	}

	/***
	 * 统一设置editInfoBar属性
	 * @param editText
	 * @param rdbgResId background
	 * @param editMaxLength 限制长度
	 * @param editHintStringResId 提示
	 * @param inputType 输入类型
	 * @param titleStringResId
	 * @param labelWidth
     */
	public void setPayEditableInfoBar(PayEditableInfoBar editText,
									  int rdbgResId, int editMaxLength,
									  int editHintStringResId, int inputType,
									  int titleStringResId, int labelWidth) {
		// Each of rdbgResId, editMaxLength, editHintStringResId, inputType, titleStringResId and
		// labelWidth is skipped when 0. labelWidth is given in dp and converted to pixels; the
		// title style and the 42×16 dp icon style are always applied.
		if(editText == null){
			return ;
		}
		if (rdbgResId != 0) {
			editText.setBackgroundResource(rdbgResId);
		}
		editText.setLinearItemBottomMargin();
		// Only the CVV and expiry rows pass true as the last icon-style flag; these are the two
		// rows whose question icon is made visible.
		if(editText == mBankCardCvv  || editText == mBankCardExpireDate){
			editText.setIconStyle(DeviceInfoUtil.getPixelFromDip(42.0F), DeviceInfoUtil.getPixelFromDip(16.0F), Color.LTGRAY, true);
		}else{
			editText.setIconStyle(DeviceInfoUtil.getPixelFromDip(42.0F), DeviceInfoUtil.getPixelFromDip(16.0F), Color.LTGRAY, false);
		}
		editText.setEditTextStyle(R.style.pay_18_222222);
		if(editMaxLength != 0){
			editText.setEditMaxLength(editMaxLength);
		}
		if(editHintStringResId != 0){
			editText.setEditorHintStyle(editHintStringResId, R.style.pay_16_cccccc);
		}
		if(inputType != 0){
			editText.setInputType(inputType);
		}
		editText.setTitleStyle(R.style.pay_16_666666);
		if(titleStringResId != 0){
			editText.setTitleText(titleStringResId);
		}
		if(labelWidth != 0){
			editText.setLabelWidth(DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), labelWidth));
		}
		editText.setLinearEditInfoBarMatch();
	}

	/***
	 * 添加一个errorview
	 * @param linearLayout
	 * @return
     */
	public PayErrorView addErrorView(LinearLayout linearLayout) {
		// Returns null for a null layout. The error view is added with full width and a 15 dp left
		// margin.
		if (linearLayout == null) {
			return null;
		}
		PayErrorView payErrorView = new PayErrorView(getContext());
		LinearLayout.LayoutParams tmpParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		tmpParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.DP_15);

		linearLayout.addView(payErrorView, tmpParams);
		return payErrorView;
	}

	/**
	 * 获取保存卡信息的view
	 * @return
     */
	public SaveUsedCardView getSaveUsedCardView() {
		return mSaveUsedCardView;
	}

	/**
	 * 获取即将过期view
	 * @return
     */
	public SaveUsedCardView getCardExpireView() {
		return mCardExpireView;
	}

	/**
	 * 设置更新银行卡按钮监听 ImageVIew
	 * @param onClickListener
	 */
	public void setChangePayTypeListener(final OnClickListener onClickListener) {
		// Hides the keyboard before the caller's handler runs. It does nothing on a new-card form,
		// where there is no SelectPayTypeView, or when the change icon is off.
		if(mSelectPayTypeView != null && mBankCardModel.bankCardInputItemModel.bankCardExtraModel.isHasChangeIcon){
			mSelectPayTypeView.setChangePayTypeListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideSoftInputFromWindow();
					onClickListener.onClick(v);
				}
			});
		}
	}


	/**
	 * 有errview的接口，调用该方法添加相应到mCursorAutoNextList，和mCheckList
	 */
	private void addCursorModel(CardItemWithErrorView cardItemWithErrorView, int checkType,int length,PayEditText editText) {
		addCursorModel(cardItemWithErrorView,cardItemWithErrorView.getPayErrorView(),checkType,length,editText);
	}


	/**
	 * 有errview的接口，调用该方法添加相应到mCursorAutoNextList，和mCheckList
	 */
	private void addCursorModel(CardItemWithErrorView cardItemWithErrorView, PayErrorView errorView, int checkType,int length,PayEditText editText) {
		// The same PayFormatErrorModel instance goes into both the auto-next entry and the check
		// entry, so a format error flagged on blur is visible through either list. A row without a
		// usable EditText gets only a check entry, and a null errorView registers nothing.
		if (errorView == null) {
			return;
		}
		PayFormatErrorModel payFormatErrorModel = new PayFormatErrorModel();
		if(editText != null && editText.getmEditText() != null){
			CursorAutoNextModel cursorAutoNextModel = new CursorAutoNextModel();
			cursorAutoNextModel.editText =editText.getmEditText();
			cursorAutoNextModel.length = length;
			cursorAutoNextModel.cardItem = checkType;
			cursorAutoNextModel.payFormatErrorModel = payFormatErrorModel;
			mCursorAutoNextList.add(cursorAutoNextModel);
			if(checkType == 17){
				// Keeps the ID number's auto-next entry so setSelectIDCard can later change its
				// length.
				mIdCardNoCursorAutoNextModel = cursorAutoNextModel;
			}
			if(cardItemWithErrorView != null) {
				// Keyed by type, so a later row with the same type would replace this one.
				mCardItemMap.put(checkType, cardItemWithErrorView);
			}
		}
		PayOnFocusCheckErrorModel checkErrorModel = new PayOnFocusCheckErrorModel();

		checkErrorModel.errorView = errorView;
		checkErrorModel.payFormatErrorModel = payFormatErrorModel;
		checkErrorModel.cardItem = checkType;
		checkErrorModel.payEditText = editText;
		mCheckList.add(checkErrorModel);
	}

	/**
	 * 没有EditText的接口，使用该接口，将会把最底部的ErrView添加到mCheckList
	 * @param errorView
	 */
	private void addCursorModel(PayErrorView errorView) {
		if (errorView == null) {
			return ;
		}
		addCursorModel(null, errorView ,-1,-1,null);
	}

	/**
	 * 设置证件类型相关数据
	 */
	private void setIdCardTypeData(){
		// Prefers the ID type restored from the page model; otherwise
		// IDCardUtil.getFirstIDCardType picks one from the card's type list string.
		if(mBankCardPageModel != null && mBankCardPageModel.idCardChildModel != null) {
			mIDCardChildModel = mBankCardPageModel.idCardChildModel;
		}else {
			mIDCardChildModel = IDCardUtil.getFirstIDCardType(mBankCardModel.selectCardModel.mIdCardTypeList);
		}
		setSelectIDCard(mIDCardChildModel);
		handleIsHasArrow();
	}
	/**
	 * The type row gets an arrow and stays enabled only if the list string contains a "|"
	 * separator. Otherwise it is disabled and cannot open the picker. It calls into mIdType, so it
	 * is reached only when that row exists.
	 */
	private void handleIsHasArrow(){
		if(mBankCardModel.selectCardModel != null){
			if(!TextUtils.isEmpty(mBankCardModel.selectCardModel.mIdCardTypeList) && mBankCardModel.selectCardModel.mIdCardTypeList.contains("|")){
				mIdType.setHasArrowWithBottom(true);
				mIdType.setEnabled(true);
			}else{
				mIdType.setHasArrowWithBottom(false);
				mIdType.setEnabled(false);
			}
		}
	}

	/**
	 * 设置输入项字数限制
	 * @param etTest
	 * @param maxLength
     */
	private void setMaxLength(final EditText etTest,final int maxLength) {
		if (etTest == null) {
			return;
		}
		// Trims over-long input after every change.
		etTest.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				try {
					int nSelStart= etTest.getSelectionStart();
					int nSelEnd = etTest.getSelectionEnd();
					// Length is measured with getSBCCaseLength, so it can differ from the plain
					// character count. When it exceeds maxLength, the characters from one before
					// the selection start up to the selection end are deleted; with max 40 and the
					// cursor at 41 after typing, [40, 41) is removed.
					int len = StringUtil.getSBCCaseLength(s.toString());
					boolean isValid = len > maxLength;
					if(isValid)	{
						s.delete(nSelStart - 1, nSelEnd);
						etTest.setTextKeepState(s);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Attaches the order ID, request ID and business type from payOrderModel when the model and
	 * its input item model exist; otherwise it logs empty strings.
	 */
	private void logCode(String key) {
		if (mBankCardModel == null || mBankCardModel.bankCardInputItemModel == null) {
			PayUtil.logCode(key, "", "", "");
		}else {
			PayUtil.logCode(key, mBankCardModel.payOrderModel.orderID + "", mBankCardModel.payOrderModel.requestID, mBankCardModel.payOrderModel.busType + "");
		}
	}

	/**
	 * 从选择证件类型界面返回，设置各个控件的焦点
	 */
	public void handlerfromIDTypePage() {
		// The holder takes focus first if it exists and is empty or last failed. Otherwise the ID
		// number takes focus: ID type 1 opens the custom keyboard and any other type the system
		// keyboard.
		if(isFocusCardHolder()) {
			mBankCardHolder.getmEditText().requestFocus();
			showSystemSoftInput(mBankCardHolder.getmEditText());
		}else {
			mIdCardNumber.getmEditText().requestFocus();
			if(mIDCardChildModel!=null && mIDCardChildModel.iDCardType == 1) {
				mIdCardNumber.showCtripKeyboard();
			}else {
				showSystemSoftInput(mIdCardNumber.getmEditText());
			}
		}
	}

	private boolean isFocusCardHolder(){
		return mBankCardHolder != null && (mIsCardHolderError || TextUtils.isEmpty(mBankCardHolder.getEditorText().trim()));
	}

	private void setSelectIDCard(IDCardChildModel childModel){
		// A null argument falls back to the current mIDCardChildModel.
		if(childModel == null){
			childModel = mIDCardChildModel;
		}
		if(mIdType != null){
			mIdType.setTextViewValue(childModel.idCardName);
			//设置处理格式的watcher
			if(mIdCardNumber != null) {
				if (mIdCardNumberWatcher == null) {
					// The watcher is removed before any add, so switching types repeatedly never
					// stacks copies on the field.
					mIdCardNumberWatcher = new WatcherToFormatIDCardNumber(mIdCardNumber);
				}
				WatcherToFormatIDCardNumber watcher = mIdCardNumberWatcher;
				mIdCardNumber.getmEditText().removeTextChangedListener(watcher);
				if(mIdCardNumber != null){
					int maxLength;
					// ID type 1: custom keyboard with this view as listener, max 20 and the
					// formatting watcher. Every other type: system keyboard, max 40 and no
					// watcher.
					if (1 == childModel.iDCardType) {
						mIdCardNumber.setCtripKeyboard(true,this);
						maxLength = 20;
						mIdCardNumber.getmEditText().addTextChangedListener(watcher);
					}else {
						mIdCardNumber.setCtripKeyboard(false);
						maxLength = 40;
					}
					mIdCardNumber.setMaxLength(maxLength);
					if(mIdCardNoCursorAutoNextModel != null){
						// Keeps the auto-next length equal to the new max, because CursorAutoNext
						// uses this entry's length for the ID number row.
						mIdCardNoCursorAutoNextModel.length = maxLength;
					}
				}
			}
		}

	}

	public void setShowBottomViewListener(final CtripDialogHandleEvent showBottomViewListener){
		// Needs mCursorAutoNext, which initView creates. When the last auto-next item completes,
		// focus and keyboard are cleared before the caller's callback runs.
		if (mCursorAutoNext != null && showBottomViewListener != null) {
			mCursorAutoNext.setLastItemCompleteListener(new CtripDialogHandleEvent() {
				@Override
				public void callBack() {
					clearFocusHideKeyboard();
					showBottomViewListener.callBack();
				}
			});
		}
	}

	private Runnable mGoToH5Container = new Runnable() {
		@Override
		public void run() {
			// Opens the expiry-date help page in the application's current activity.
			PayJumpUtil.goToH5Container(CtripBaseApplication.getInstance().getCurrentActivity(), H5PayURL.eH5PayURLType.H5PayURLType_Card_Expire_Tip);
		}
	};

	/*
	* 安全码说明
	* */
	private Runnable mGo2CvvHelp = new Runnable() {
		@Override
		public void run() {
			// The CVV help opened depends on the selected card's type ID.
			PayHandle.go2CvvHelp(mBankCardModel.selectCardModel.cardTypeId);
		}
	};

	/***
	 * 初始化CursorAutoNext
     */
	private void initCursorListener(){
		// The focus listeners are built first, which also fills mErrorViewMap. CursorAutoNext then
		// gets the auto-next list and this view, whose IPayErrorViewListener methods check and
		// show or hide errors by type.
		setOnFocusChangeListener();
		mCursorAutoNext = new CursorAutoNext(mCursorAutoNextList);
		mCursorAutoNext.setPayErrorViewListener(this);
	}

	private String checkError(int checkType, String numberStr){
		// Empty text is never reported as an error here, so an untouched field leaves its error
		// view as it is.
		if(TextUtils.isEmpty(numberStr)){
			return "";
		}
		if(checkType == 15) {
			// For type 15 the text is written into selectCardModel and read back in its normalised
			// form. This also changes the card model shared by the rest of the form.
			mBankCardModel.selectCardModel.setExpireDate(numberStr);
			numberStr = mBankCardModel.selectCardModel.getExpireDate();
		}
		// Spaces are removed before BankCardUtil.checkCardItemValue runs; ID type 0 is passed when
		// no type has been chosen. A non-empty return is the message to show.
		return BankCardUtil.checkCardItemValue(checkType, numberStr.replace(" ", ""),
				mBankCardModel.payOrderModel,
				mBankCardModel.bankCardInputItemModel.bankCardExtraModel,
				mIDCardChildModel != null? mIDCardChildModel.iDCardType : 0,mBankCardModel.selectCardModel.cardTypeId);
	}

	/**
	 * 设置焦点改变监听，对输入框进行处理
	 */
	private void setOnFocusChangeListener(){
		if(CommonUtil.isListEmpty(mCheckList)){
			return ;
		}
		PayErrorView nextErrorView = null;
		// Entry i is paired with the error view of entry i+1. The last entry keeps the value from
		// the step before it, which is its own error view. Example with holder, ID type, ID number
		// and bottom view: holder errors appear in the ID type row's error view, and ID number
		// errors in the bottom view.
		for (int i = 0; i < mCheckList.size(); i++) {
			final PayOnFocusCheckErrorModel checkErorModel = mCheckList.get(i);
			final int checkType = checkErorModel.cardItem;
			if(i != mCheckList.size() -1){
				nextErrorView = mCheckList.get(i+1).errorView;
			}
			if (mErrorViewMap != null) {
				PayCheckErrorModel payCheckErrorModel = new PayCheckErrorModel();
				payCheckErrorModel.errorView = nextErrorView;
				payCheckErrorModel.payFormatErrorModel = checkErorModel.payFormatErrorModel;
				payCheckErrorModel.payEditText = checkErorModel.payEditText;
				mErrorViewMap.put(checkType, payCheckErrorModel);
			}
			final PayErrorView errorView = nextErrorView;
			// Edit-less entries still get an error-map slot above but no focus listener.
			if (checkErorModel.payEditText == null) {
				continue;
			}
			final EditText currentEt = checkErorModel.payEditText.getmEditText();
			if (currentEt == null) {
				continue;
			}
			// When restoring for an expiry update, each restored field is checked at once and its
			// clear button hidden, so errors show without the user touching the field.
			if (mBankCardModel.bankCardInputItemModel.isGoingExpiredToUpdate && mBankCardPageModel != null) {
				notFocus(currentEt, checkType, errorView, checkErorModel);
				showClearButton(checkErorModel.payEditText, false);
			}
			currentEt.setOnFocusChangeListener(new View.OnFocusChangeListener(){
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// The clear button shows only while the field is focused, enabled and not
					// empty. Gaining focus hides the paired error; losing it checks the field
					// again.
					showClearButton(checkErorModel.payEditText, hasFocus);
					if (hasFocus) {
						if(errorView != null){
							errorView.setErrorViewGone();
						}
					}else {
						notFocus(currentEt, checkType, errorView, checkErorModel);
					}
				}
			});
		}
	}

	private void notFocus(EditText currentEt, int rgId, PayErrorView errorView, PayOnFocusCheckErrorModel checkErorModel){
		// Returns silently when the paired error view is null. On success it clears the format
		// flag, and for the holder also mIsCardHolderError, but does not hide the message; the
		// next focus gain does that.
		if (currentEt == null || errorView == null || checkErorModel == null) {
			return;
		}
		String numberStr = currentEt.getEditableText().toString();
		String errorStr = checkError(rgId, numberStr);
		if(!TextUtils.isEmpty(errorStr)){
			setErrorView(errorView, errorStr,checkErorModel.payFormatErrorModel, rgId);
		}else{
			checkErorModel.payFormatErrorModel.isFormatError = false;
			if (rgId == 14) {
				mIsCardHolderError = false;
			}
		}
	}

	private class DelayedRunnable implements Runnable {
		int mCardItem = 0;
		public DelayedRunnable(int cardItem) {
			mCardItem = cardItem;
		}

		@Override
		public void run() {
		}
	}

	private void showCardItem(int cardItem){
		postDelayed(new DelayedRunnable(cardItem),500L);
	}

	private void showClearButton( PayEditText payEditText,boolean isShow){
		// Fields that do not support a clear button are skipped.
		if (payEditText == null || (!payEditText.isSupportClearBtn())) {
			return;
		}
		payEditText.showClearButton(payEditText.getmEditText().isEnabled() && isShow && !StringUtil.emptyOrNull(payEditText.getmEditText().getText().toString()));
	}

	/**
	 * 设置errview显示错误信息
	 * @param errorView
	 */
	private void setErrorView(PayErrorView errorView ,String errorStr,PayFormatErrorModel payFormatErrorModel , int cardItem){
		// Flags change only when an error view exists, so a message that cannot be shown also
		// leaves the format flag and the holder state untouched.
		if(errorView != null){
			errorView.setErrorViewShow(errorStr);
			if (cardItem == 14) {
				mIsCardHolderError = true;
			}
			if(payFormatErrorModel != null){
				payFormatErrorModel.isFormatError = true;
			}
		}
	}

	/**
	 * Result handler for one verify-code request. Its PayServerResult is the same object handed to
	 * the listener in sendPhoneVerifyCode, and the handler reads reulst and reulstMessage from it
	 * on success.
	 */
	private class ObtainVerifyCodeHandler extends CtripServerInterfaceNormal{

		private PayServerResult payServerResult = null;

		public ObtainVerifyCodeHandler(PayServerResult payServerResult){
			this.payServerResult = payServerResult;
		}

		@Override
		public void bussinessSuccess(String tag,ResponseModel responseModel, boolean isFromCache) {
			// The timer starts on every success. A non-zero reulst then shows its message and
			// resets the button at once; reulst 2 also selects the card number row.
			mPhoneVerifyCode.startVerifyCodeTimer();
			if(payServerResult.reulst != 0){
				if (mBankCardNO != null && payServerResult.reulst == 2) {
					mBankCardNO.setSelected(true);
				}
				if(!StringUtil.emptyOrNull(payServerResult.reulstMessage)){
					CommonUtil.showToast(payServerResult.reulstMessage);
				}
				mPhoneVerifyCode.resetVerifyBtnImmediately();
			}
		}

		@Override
		public void bussinessFail(String tag,ResponseModel responseModel,
				boolean isFromCache) {
			// On failure the server message is shown and the progress circle hidden; the timer is
			// not started.
			if (responseModel != null) {
				CommonUtil.showToast(responseModel.getErrorInfo());
			}
			mPhoneVerifyCode.hideProgressCricle();
		}

	}

	/**
	 * Without a network only the toast is shown and no request is made.
	 */
	private void sendPhoneVerifyCode(){
		if (!NetworkStateUtil.checkNetworkState()) {
			CommonUtil.showToast(getContext().getString(R.string.pay_no_network));
			return;
		}else {
			mPhoneVerifyCode.setSelected(false);
		}
		// Checks the fields in non-submit mode. A null result, from a failed check or a missing
		// model, stops the send; clickPhoneCodeVerifyInputItems has already handled focus.
		CreditCardViewPageModel creditCardViewPageModel = clickPhoneCodeVerifyInputItems();
		if (creditCardViewPageModel != null) {
			mPhoneVerifyCode.showProgressCircle();
			mPhoneVerifyCode.getEditText().setEditTextHintStyle(getResources().getString(R.string.pay_input_verify_code),R.style.pay_16_cccccc);
			if(mBankCardListener != null){
				PayServerResult payServerResult = new PayServerResult();
				mBankCardListener.sendPhoneVerifyCode(new ObtainVerifyCodeHandler(payServerResult), creditCardViewPageModel, payServerResult);
				// Set only when a listener exists, so without one needRequestVerifySMS keeps
				// blocking submission.
				mHasRequestSMSVerifyCode = true;
			}
		}
	}

	/**
	 * 提交支付前数据校验
	 * @return
     */
	public CreditCardViewPageModel verifyInputItems() {
		// Returns null on any problem and the page model only when all checks pass and a required
		// code has been requested. Focus, keyboard and every old error are cleared first; each
		// PayErrorInfo is then shown by type, and the view scrolls to the first one.
		CreditCardViewPageModel creditCardViewPageModel = getPageData();
		if (creditCardViewPageModel == null) {
			return null;
		}
		clearFocusHideKeyboard();
		setErrorViewGone();

		List<PayErrorInfo> resultList = PayUtil.checkValueAndSubmit(mBankCardModel.payOrderModel, mBankCardModel.bankCardInputItemModel, creditCardViewPageModel, true);
		if(resultList != null && resultList.size() > 0){
			// With no error map filled there is nowhere to show messages, so the result is just
			// null.
			if (mErrorViewMap == null || mErrorViewMap.isEmpty()) {
				return null;
			}
			for(PayErrorInfo payErrorInfo : resultList){
				showErrorView(payErrorInfo.errorType, payErrorInfo.errorInfoResId);
			}
			showErrorItem(resultList.get(0).errorType);
			return null;
		}else {
			// All fields passed, but a verify code is required and was never requested: show that
			// and scroll to the code row.
			if (needRequestVerifySMS()) {
				showErrorItem(18);
				return null;
			}
		}
		return creditCardViewPageModel;
	}

	/**
	 * 验证码按钮点击处理 校验
	 * @return
     */
	public CreditCardViewPageModel clickPhoneCodeVerifyInputItems() {
		// Same check as verifyInputItems but with false as the last flag and without hiding the
		// keyboard first. Errors are shown and null returned, and focus is moved by
		// clickVerifyCodeFocusHandler in both outcomes.
		CreditCardViewPageModel creditCardViewPageModel = getPageData();

		if (creditCardViewPageModel == null) {
			return null;
		}
		setErrorViewGone();

		List<PayErrorInfo> resultList = PayUtil.checkValueAndSubmit(mBankCardModel.payOrderModel, mBankCardModel.bankCardInputItemModel, creditCardViewPageModel, false);
		if(resultList != null && resultList.size() > 0){
			if (mErrorViewMap == null || mErrorViewMap.isEmpty()) {
				return null;
			}
			for(PayErrorInfo payErrorInfo : resultList){
				showErrorView(payErrorInfo.errorType, payErrorInfo.errorInfoResId);
			}
			creditCardViewPageModel = null;
		}

		clickVerifyCodeFocusHandler(resultList);

		return creditCardViewPageModel;
	}

	private void clearFocusHideKeyboard(){
		if(hasFocus()){
			clearFocus();
		}
		hideSoftInputFromWindow();
	}

	/**
	 * 点击发验证码，焦点处理： 正常情况获取焦点-》短信验证码输入框；  其他 -》 第一个错误项
	 * @param resultList 错误列表
     */
	private void clickVerifyCodeFocusHandler(List<PayErrorInfo> resultList){
		// With no errors, the code input takes focus with the system keyboard; otherwise focus is
		// dropped and the view scrolls to the first error.
		if (CommonUtil.isListEmpty(resultList)) {
			mPhoneVerifyCode.getmEditText().requestFocus();
			showSystemSoftInput(mPhoneVerifyCode.getmEditText());
		}else {
			clearFocusHideKeyboard();
			showErrorItem(resultList.get(0).errorType);
		}
	}

	/**
	 * 显示输入类型键盘
	 * @param editText
     */
	private void showSystemSoftInput(EditText editText){
		if (editText == null) {
			return ;
		}
		// Hides every keyboard, the custom ID keyboard included, before showing the system
		// keyboard for this field.
		hideSoftInputFromWindow();
		CtripInputMethodManager.showSoftInput(editText);
	}

	private CardItemWithErrorView getCardItemView(int cardItem) {
		if (mCardItemMap == null || mCardItemMap.isEmpty()) {
			return null;
		}
		return mCardItemMap.get(cardItem);
	}

	/**
	 * 校验失败之后，控制其显示
	 * @param cardItem
	 */
	private void showErrorItem(int cardItem){
		// Types with no row in mCardItemMap, such as edit-less entries, are ignored.
		CardItemWithErrorView childView = getCardItemView(cardItem);
		if (childView == null) {
			return ;
		}
		boolean isFirstView = false;
		// The first row in map order is never measured: moveHeight stays 0 and scrollTo(0) is
		// called.
		if (mCardItemMap.entrySet().iterator().next().getKey() == cardItem) {
			isFirstView = true;
		}
		Rect rect = new Rect();
		// getLocalVisibleRect returns false when the row is fully off screen. A fully visible row
		// returns early with no scroll; a partly visible row scrolls by its hidden part plus
		// DP_54.
		boolean isVisibility = childView.getLocalVisibleRect(rect);
		int moveHeight = 0;
		if (!isVisibility) {
			if (!isFirstView) {
				moveHeight = getMoveY(true, cardItem,childView, childView.getHeight() - rect.height());
			}
		}else {
			int viewHeight = childView.getHeight();
			int visibilityHeight = rect.height();
			if (viewHeight == visibilityHeight) {
				return;
			}
			if (!isFirstView) {
				moveHeight = getMoveY(false, cardItem,childView, childView.getHeight() - rect.height());
			}
		}
		if (mPayViewListener != null && moveHeight != -1) {
			// Positive distances are negated before scrollTo; -1 from getMoveY means no scroll.
			mPayViewListener.scrollTo(moveHeight == 0 ? moveHeight : -moveHeight);
		}
	}

	/**
	 * Example with DP_54 as 54 px. A 120 px row with 80 px visible gives 40 + 54 = 94. A fully
	 * hidden 120 px row, followed by a hidden 100 px row and then a row with 80 of 120 px visible,
	 * gives 120 + 54 + 100 + 40 = 314. Returns -1 for a null row or an empty map.
	 */
	private int getMoveY(boolean isFullyInvisible, int cardItem, CardItemWithErrorView childView, int invisibleHeight) {
		int result = 0;
		if (childView == null) {
			result = -1;
		}else {
			if (!isFullyInvisible) {
				result = invisibleHeight + getResources().getDimensionPixelOffset(R.dimen.DP_54);
			}else {
				if (mCardItemMap == null || mCardItemMap.isEmpty()) {
					return -1;
				}
				result = childView.getHeight() + getResources().getDimensionPixelOffset(R.dimen.DP_54);
				boolean isStartAdd = false;
				// Rows up to and including cardItem are skipped; after that, hidden rows add their
				// full height and the walk stops at the first visible row.
				for(Map.Entry<Integer, CardItemWithErrorView> entry : mCardItemMap.entrySet()) {
					if (!isStartAdd) {
						isStartAdd = entry.getKey() == cardItem;
						continue;
					}
					CardItemWithErrorView itemView = entry.getValue();
					if (itemView == null) {
						return result;
					}
					Rect rect = new Rect();
					boolean isItemVisibility = itemView.getLocalVisibleRect(rect);
					if (!isItemVisibility) {
						result += itemView.getHeight();
						continue;
					}else {
						int viewHeight = itemView.getHeight();
						int visibilityHeight = rect.height();
						if (visibilityHeight != viewHeight) {
							result += (viewHeight - visibilityHeight);
						}
						return result;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 设置指定的errview显示错误信息
	 * @param rgId
	 * @param errorStr
	 */
	public void showErrorView(int rgId, String errorStr) {
		// Looks up the type's paired error view, which belongs to the next entry, and marks the
		// format flag; unknown types are ignored.
		PayCheckErrorModel payCheckErrorModel = mErrorViewMap.get(rgId);
		if (payCheckErrorModel != null && payCheckErrorModel.errorView != null) {
			setErrorView(payCheckErrorModel.errorView, errorStr,payCheckErrorModel.payFormatErrorModel, rgId);
		}
	}

	/**
	 * 设置指定的errview显示错误信息
	 * @param rgId
	 * @param resId
	 */
	public void showErrorView(int rgId, int resId){
		showErrorView(rgId, getResources().getString(resId));
	}

	@Override
	public boolean checkErrorAndShowErrorView(int rbId, String numberStr) {
		String errorStr = checkError(rbId, numberStr);
		if(!TextUtils.isEmpty(errorStr)){
			showErrorView(rbId, errorStr);
			return true;
		}
		return false;
	}

	@Override
	public void hideErrorView(int rbId) {
		// Hides the error view paired with the given type, if one exists.
		PayCheckErrorModel payCheckErrorModel = mErrorViewMap.get(rbId);
		if(payCheckErrorModel != null && payCheckErrorModel.errorView != null){
			payCheckErrorModel.errorView.setErrorViewGone();
		}
	}

	/**
	 * 设置所有errview都处于gone状态
	 */
	private void setErrorViewGone(){
		// Resets every format flag and hides every error view, edit-less entries included.
		if(CommonUtil.isListEmpty(mCheckList)){
			return ;
		}
		for(PayOnFocusCheckErrorModel payOnFocusCheckErrorModel : mCheckList){
			payOnFocusCheckErrorModel.payFormatErrorModel.isFormatError = false;
			PayErrorView errorView = payOnFocusCheckErrorModel.errorView;
			if(errorView != null){
				errorView.setErrorViewGone();
			}
		}
	}

	/**
	 * 点击button
	 */

	private OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The phone modify link is matched by view ID; the ID type row and the send button are
			// matched by identity.
			if (view.getId() == R.id.pay_phoe_change_id) {
				mPhone.setEditTextEnable(true);
				mPhone.setModifyText(false);
				// Enables and empties the stored phone number; savePageData later treats the
				// enabled field as a user-edited number.
				mPhone.setEditTextValue("");
				showSystemSoftInput(mPhone.getmEditText());
				logCode("c_pay_payway_tel_new");
			}else if(view.equals(mIdType)){
				//打开选择证件类型界面
				hideSoftInputFromWindow();
				if(mBankCardListener!=null) {
					mBankCardListener.showIdCardTypeListView(mIDCardChildModel);
				}
				logCode("c_pay_payway_type_new");
			}else if (view.equals(mPhoneVerifyCode.getVerifyCodeGetBtn())) {
				logCode("c_pay_payway_sms_new");
				// Clears any old code before requesting a new one.
				mPhoneVerifyCode.cleanEditorText();
				sendPhoneVerifyCode();
			}
		}
	};
	/***
	 * 选择证件类型listener
	 */
	public SelectedIDCardTypeListener selectedIDCardTypeListener = new SelectedIDCardTypeListener() {

		@Override
		public void onSelectedIDcardType(final IDCardChildModel SelectIDCard) {
			// A changed ID type clears the entered number, because length, keyboard and formatting
			// differ between types. A null selection keeps the current model, and focus then moves
			// through handlerfromIDTypePage.
			if(SelectIDCard != null) {
				if(mIDCardChildModel.iDCardType != SelectIDCard.iDCardType){
					mIdCardNumber.cleanEditorText();
				}
				mIDCardChildModel = SelectIDCard;
			}
			setSelectIDCard(SelectIDCard);
			handlerfromIDTypePage();
		}
	};

	/**
	 * Needed for showErrorItem to scroll; without it errors are shown but nothing scrolls.
	 */
	public void setPayViewListener(IPayViewListener listener) {
		mPayViewListener = listener;
	}

	/**
	 * 校验是否需要发送短信验证码,如果需要返回true
	 * @return
     */
	private boolean needRequestVerifySMS() {
		boolean isNeedVerifySMS = false;
		// Applies only when the code row is required and no request was made. It marks the code
		// field and shows the message in the error view paired with type 18.
		if (mBankCardModel.bankCardInputItemModel.isNeedPhoneVerifyCode && !mHasRequestSMSVerifyCode) {
			PayUtil.setEditTextSelectWithError(mPhoneVerifyCode, true, true);
			if (!isNeedVerifySMS) {
				isNeedVerifySMS = true;
				showErrorView(18, R.string.pay_request_verify_no);
			}
		}
		return isNeedVerifySMS;
	}

	private CreditCardViewPageModel getPageData(){
		CreditCardViewPageModel creditCardViewPageModel = null;
		// Returns null without a selectCardModel. Values go into the result of
		// selectCardModel.clone(). Card number, ID number and phone lose their spaces; expiry, CVV
		// and holder are taken as typed.
		if(mBankCardModel != null && mBankCardModel.selectCardModel != null){
			creditCardViewPageModel = new CreditCardViewPageModel();
			creditCardViewPageModel.selectCreditCard = mBankCardModel.selectCardModel.clone();
			if(mBankCardNO != null){
				String bankCardNo = mBankCardNO.getEditorText().replace(" ", "");
				creditCardViewPageModel.selectCreditCard.setCardNum(bankCardNo);
			}
			if (mBankCardExpireDate != null) {
				creditCardViewPageModel.selectCreditCard.setExpireDate(mBankCardExpireDate.getEditorText());
			}
			if(mBankCardCvv != null){
				creditCardViewPageModel.cvvNo = mBankCardCvv.getEditorText();
			}
			if(mBankCardHolder != null){
				creditCardViewPageModel.cardHolderName = mBankCardHolder.getEditorText();
			}
			if(mIdType != null){
				// The ID card model is cloned from the chosen type, and the number is then written
				// into that clone.
				creditCardViewPageModel.idCard = mIDCardChildModel.clone();
			}
			if(mIdCardNumber != null){
				creditCardViewPageModel.idCard.iDCardNo = mIdCardNumber.getEditorText().replace(" ", "");
			}
			if(mPhone != null){
				String phoneNo = mPhone.getEditTextValue().replace(" ", "");// 去除所有空格
				creditCardViewPageModel.selectCreditCard.phoneNO = phoneNo;
			}
			if(mPhoneVerifyCode != null){
				String verifCode = mPhoneVerifyCode.getPhoneNo();
				creditCardViewPageModel.verifyNo = verifCode;
			}
		}
		return creditCardViewPageModel;
	}

	/**
	 * Fills the code field from an SMS that was read, after logging.
	 */
	public void onVerifyCodeRecevicd(String verifyCode) {
		logCode("c_pay_payway_smsread_success_new");
		mPhoneVerifyCode.setPhoneNo(verifyCode);
	}

	public BankCardPageModel savePageData() {
		// Only cards about to expire are saved; otherwise null. Texts keep their spaces, unlike
		// getPageData, because they are written back into the same fields on restore.
		if (mBankCardModel == null || !mBankCardModel.isGoingExpired) return null;
		BankCardPageModel bankCardPageModel = new BankCardPageModel();
		if(mBankCardNO != null){
			bankCardPageModel.bankCardNO = mBankCardNO.getEditorText();
		}
		if (mBankCardExpireDate != null) {
			bankCardPageModel.expireDate = mBankCardExpireDate.getEditorText();
		}
		if(mBankCardCvv != null){
			bankCardPageModel.cvv = mBankCardCvv.getEditorText();
		}
		if(mBankCardHolder != null){
			bankCardPageModel.cardHolder = mBankCardHolder.getEditorText();
		}
		if(mIdType != null){
			bankCardPageModel.idCardChildModel = mIDCardChildModel.clone();
		}
		if(mIdCardNumber != null){
			bankCardPageModel.idCardChildModel.iDCardNo = mIdCardNumber.getEditorText();
		}
		// The phone is saved only when editable, matching the isPhoneNOEnabled branch of
		// initPhone.
		if(mPhone != null && mPhone.getmEditText().isEnabled()){
			bankCardPageModel.isPhoneNOEnabled  = true;
			bankCardPageModel.phoneNO = mPhone.getEditTextValue();
		}
		if(mPhoneVerifyCode != null){
			bankCardPageModel.verifyCode = mPhoneVerifyCode.getPhoneNo();
		}
		return bankCardPageModel;
	}

	public void resetPhoneVerifyCode() {
		// Resets the button style, swaps the hint to the reacquire text and empties the code
		// input.
		if (mPhoneVerifyCode != null) {
			mPhoneVerifyCode.setVerifyBtnStyle(257);
			mPhoneVerifyCode.getEditText().setEditTextHintStyle(getResources().getString(R.string.pay_frontPay_reacquire_verify_code_again), R.style.pay_16_cccccc);
			mPhoneVerifyCode.cleanEditorText();
		}
	}

	private void setBankCardOnTouchListener() {
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On touch down or move, hides the custom ID keyboard unless this view holds
				// focus. It returns false so the touch is not consumed. The context is cast to
				// Activity.
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					View mView = ((Activity) getContext()).getCurrentFocus();
					if (v != mView && mIdCardNumber != null) {
						mIdCardNumber.hideCtripKeyboard();
					}
				}
				return false;
			}
		});
	}

	/**
	 * Hides the system keyboard for every field that exists; the ID number row also hides its
	 * custom keyboard.
	 */
	public void hideSoftInputFromWindow() {
		if(mBankCardNO != null) {
			CtripInputMethodManager.hideSoftInput(mBankCardNO.getmEditText());
		}
		if(mBankCardCvv != null) {
			CtripInputMethodManager.hideSoftInput(mBankCardCvv.getmEditText());
		}
		if(mBankCardExpireDate != null) {
			CtripInputMethodManager.hideSoftInput(mBankCardExpireDate.getmEditText());
		}
		if(mIdCardNumber != null) {
			CtripInputMethodManager.hideSoftInput(mIdCardNumber.getmEditText());
			mIdCardNumber.hideCtripKeyboard();
		}
		if(mBankCardHolder != null) {
			CtripInputMethodManager.hideSoftInput(mBankCardHolder.getmEditText());
		}
		if(mPhone != null) {
			CtripInputMethodManager.hideSoftInput(mPhone.getmEditText());
		}
		if(mPhoneVerifyCode != null) {
			CtripInputMethodManager.hideSoftInput(mPhoneVerifyCode.getmEditText());
		}
	}

	public void onDestroy() {
		// Lists and maps are cleared and set to null only when not empty; the listener is dropped
		// and the verify-code row released.
		if (!CommonUtil.isListEmpty(mCheckList)) {
			mCheckList.clear();
			mCheckList = null;
		}
		if (!CommonUtil.isListEmpty(mCursorAutoNextList)) {
			mCursorAutoNextList.clear();
			mCursorAutoNextList = null;
		}
		if (mCardItemMap != null && !mCardItemMap.isEmpty()) {
			mCardItemMap.clear();
			mCardItemMap = null;
		}
		if (mErrorViewMap != null && !mErrorViewMap.isEmpty()) {
			mErrorViewMap.clear();
			mErrorViewMap = null;
		}
		mBankCardListener = null;
		if (mPhoneVerifyCode != null) {
			mPhoneVerifyCode.release();
		}
	}

}
