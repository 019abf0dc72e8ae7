package ctrip.android.pay.view;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.pay.R;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.orderdetail.OrderDetailScrollView;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewPageModel;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;
import java.util.ArrayList;
import java.util.List;

public class PayTypeFragment extends CtripServiceFragment implements
		GiftCardFragment.OnFinishClickListener, CardBinFragment.OnCardbinFinishClickListener,
		OnBankSelectListener, CtripCustomerFragmentCallBack, CtripSingleDialogFragmentCallBack,
		CtripSpaceAndCancelCallBack, CtripHandleDialogFragmentEvent, ListChoiceFragment.ChoiceListener<CardTableModel>,
		PayTypeContentScrollView.OnScrollListener,
		IOnKeyBackEvent, IProcessPayFail, IThirdPayStatus, IOpenApiListener, IDSecondRouteView {

	private View rootView;
	private View flScrollFrame;
	private PayTypeContentScrollView payTypeContentScrollView;
	private CtripTextView ctvSubmit;
	protected PaymentCacheBean mCacheBean;
	private ViewGroup includePaymentNoticeViewGroup;
	private ImageView ivPaymentNoticeArrow;
	private LinearLayout llTopAdditionInfoArrow;
	private TextView tvTopAdditionInfoArrow;
	private SVGImageView svgTopAdditionInfoArrow;
	private LinearLayout llAdditionInfoArrow;
	private TextView tvAdditionInfoArrow;
	private SVGImageView svgAdditionInfoArrow;
	private OrderDetailScrollView scAdditionInfoLay;
	private RelativeLayout rlAdditionInfoLay;
	private LinearLayout llAdditionInfoLay;
	private TextView tvGiftCardLabel;
	private TextView tvGiftCardUsingState;
	private TextView tvGiftCardAvailableType;
	private SVGImageView svgGiftCardArrow;
	private LinearLayout llPayType; // 切换支付方式
	private LinearLayout llBankInfo; // 银行卡相关信息
	private RelativeLayout rlGiftCard;
	private LinearLayout includeCommonPriceContainer;
	private View includeTopCommonPriceContainer;
	private TextView tvTopTotalPrice;
	private TextView tvTopSlavePrice;
    private LinearLayout llMiddleTip;
    private TextView tvMiddleTip;
	private TextView tvStillNeedToPay;
	private TextView tvTotalPrice;
	private TextView tvSlavePrice;
	private TextView tvPaymentNoticeContent;
	private LinearLayout llCtvSecurityExplain;
	private LinearLayout llCtvPayExplain;
	private CtripTextView ctvPayExplain;
	private PayEditableInfoBar ceibCvv, ceibDate, ceibUpdateDate, ceibName, ceibCountry,
			ceibBillAddress, ceibBank, ceibNum;
	protected PayEditableInfoBar ceibIdCardNum;
	private PayEditableInfoBar cibIdCard;

	private PaySelectInfoBar cibPayType;
	private TextView mIsRestrictView;
	private LinearLayout llCtvPayWarmTip;
	private RelativeLayout rlCommonPriceContainer;
	private LinearLayout llOrderSummaryTV;
	private View vBankListLine;
	private View vBankListLineBlue;
	private CtripTitleView ctvTitle; // toolbar 标题
	private PayPhoneGetVerifyView vPhoneGetVerify;
    private PayPhoneGetVerifyView ceibPhoneVerifyCode;// 获取验证码
	protected LinearLayout llSaveBtn;
	protected SVGImageView svgSaveBtn;
	private boolean isUseTicket = false;
	protected TextView txtPayTypeHit;
	private boolean shouldHidenGiftCard = false;
	private boolean bSave = true;
	protected ViewGroup llSaveBtnContainer;
	private ViewGroup extraCardInputLayout;
	private int mLabelWidth;
	private List<Integer> mSupportPayTypes = new ArrayList<>();

	/**
	 * Click handler shared by the input fields. It logs the tracking code when one is given,
	 * collapses an expanded order detail without animation, and then records the tapped view's
	 * position.
	 */
	private class OnEditTextClickListener implements View.OnClickListener{
		private String code;
		public OnEditTextClickListener(String code) {
			this.code = code;
		}
		@Override
		public void onClick(View v) {
			if (!TextUtils.isEmpty(code)) {
				countLogCode(code);
			}
			if (mIsOrderDetailExpanded) {
				collapseOrderDetailNoAnimation();
			}
			changeLastViewYPosition(v);
		}
	}

	/**
	 * Focus handler for the input fields. Any focus change collapses an expanded order detail.
	 * Gaining focus records the view's position. The clear button shows only while the field is
	 * focused and not empty, and only for fields that support it.
	 */
	private class OnEditorFocusListener implements View.OnFocusChangeListener{
		PayEditText mCTEditText = null;
		boolean mIsSupportClearBtn = false;
		OnEditorFocusListener(PayEditText ctripEditText){
			this.mCTEditText = ctripEditText;
			this.mIsSupportClearBtn = mCTEditText.isSupportClearBtn();
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (mIsOrderDetailExpanded) {
				collapseOrderDetailNoAnimation();
			}
			if (hasFocus) {
				changeLastViewYPosition(v);
			}
			if (mCTEditText != null && this.mIsSupportClearBtn){
				mCTEditText.showClearButton(hasFocus && !StringUtil.emptyOrNull(mCTEditText.getmEditText().getText().toString()));
			}
		}
	}

	/**
	 * Binds every view of the pay-type page and wires its listeners. The root view must already be
	 * inflated and assigned, because the hint text is looked up on rootView rather than on the
	 * view argument. mCacheBean and mLabelWidth must also be set first: the label widths and the
	 * ticket, order and hotel checks read them here.
	 */
	private void initViews(View view) {
		// The page starts in CHECK mode before any view is bound, so the init helpers below see
		// that operation state.
		updateOperateEnum(CreditCardViewPageModel.PayCardOperateEnum.CHECK);

		ctvTitle = (CtripTitleView) view.findViewById(R.id.creditcard_title);
		payTypeContentScrollView = (PayTypeContentScrollView) view.findViewById(R.id.creditcard_scroll_new);
		includeTopCommonPriceContainer = view.findViewById(R.id.includeTopCommonPriceContainer);
		// The top price bar and the lower price bar inflate the same layout with the same child
		// ids. Each lookup is therefore scoped to its own container; a lookup on the whole view
		// would return only one of the two copies.
		tvTopTotalPrice = (TextView) includeTopCommonPriceContainer.findViewById(R.id.tvTotalPrice);
		tvTopSlavePrice = (TextView) includeTopCommonPriceContainer.findViewById(R.id.tvSlavePrice);
		llTopAdditionInfoArrow = (LinearLayout) includeTopCommonPriceContainer.findViewById(R.id.llAddtionInfoShow);
		tvTopAdditionInfoArrow = (TextView) includeTopCommonPriceContainer.findViewById(R.id.tvAddtionInfoShow);
		svgTopAdditionInfoArrow = (SVGImageView) includeTopCommonPriceContainer.findViewById(R.id.svgAddtionInfoShow);
		payTypeContentScrollView.setOnScrollListener(this);
		includePaymentNoticeViewGroup = (ViewGroup) view.findViewById(R.id.includePaymentNoticeLayout);
		tvPaymentNoticeContent = (TextView) includePaymentNoticeViewGroup.findViewById(R.id.tvPaymentNoticeContent);
		ivPaymentNoticeArrow = (ImageView) includePaymentNoticeViewGroup.findViewById(R.id.ivPaymentNoticeArrow);
		includeCommonPriceContainer = (LinearLayout) view.findViewById(R.id.includeCommonPriceContainer);
		rlCommonPriceContainer = (RelativeLayout) includeCommonPriceContainer.findViewById(R.id.rlCommonPriceContainer);// 价格栏
		llOrderSummaryTV = (LinearLayout)view.findViewById(R.id.llOrderSummaryTV);//订单概要，金额等
		llAdditionInfoArrow = (LinearLayout) includeCommonPriceContainer.findViewById(R.id.llAddtionInfoShow);
		tvAdditionInfoArrow = (TextView) includeCommonPriceContainer.findViewById(R.id.tvAddtionInfoShow);
		svgAdditionInfoArrow = (SVGImageView) includeCommonPriceContainer.findViewById(R.id.svgAddtionInfoShow);
		scAdditionInfoLay = (OrderDetailScrollView) view.findViewById(R.id.scAdditionInfoLay);
		rlAdditionInfoLay = (RelativeLayout) view.findViewById(R.id.rlAdditionInfoLay);
		llAdditionInfoLay = (LinearLayout) view.findViewById(R.id.llAdditionInfoLay);
		setClickedListenerToAmountLay();// 金额明细set点击事件

		llMiddleTip = (LinearLayout) view.findViewById(R.id.llMiddleTip);
		tvMiddleTip = (TextView) view.findViewById(R.id.tvMiddleTip);
		vBankListLine = view.findViewById(R.id.vBankListLine);

		tvTotalPrice = (TextView) includeCommonPriceContainer.findViewById(R.id.tvTotalPrice);
		tvSlavePrice = (TextView) includeCommonPriceContainer.findViewById(R.id.tvSlavePrice);
		rlGiftCard = (RelativeLayout) view.findViewById(R.id.rlGiftCard);
		tvGiftCardLabel = (TextView) view.findViewById(R.id.tvGiftCardLabel);
		tvGiftCardUsingState = (TextView) view.findViewById(R.id.tvGiftCardUsingState);
		tvGiftCardAvailableType = (TextView) view.findViewById(R.id.tvGiftCardAvailableType);
		svgGiftCardArrow = (SVGImageView) view.findViewById(R.id.svgGiftCardArrow);
		tvStillNeedToPay = (TextView) view.findViewById(R.id.tvBalance);
		tvStillNeedToPay.setVisibility(View.GONE);// 还需要支付的价格
		llPayType = (LinearLayout) view.findViewById(R.id.llPayType);

		llCtvSecurityExplain = (LinearLayout) view.findViewById(R.id.llCtvSecurityExplain);
		ctvPayExplain = (CtripTextView) view.findViewById(R.id.ctvPayExplain);
		llCtvPayExplain = (LinearLayout) view.findViewById(R.id.llCtvPayExplain);
		llCtvPayWarmTip = (LinearLayout) view.findViewById(R.id.llCtvWarmTip);

		ceibCvv = (PayEditableInfoBar) view.findViewById(R.id.ceibCvv);
		ceibCvv.setLabelWidth(mLabelWidth);
		ceibCvv.setOnQuestImgClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CtripActionLogUtil.logCode("c_pay_payway_help2");
				// 跳转cvv帮助页
				go2CvvHelper();
			}
		});// 验证码

		ceibDate = (PayEditableInfoBar) view.findViewById(R.id.ceibDate);
		ceibDate.setLabelWidth(mLabelWidth);
		ceibDate.setOnQuestImgClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CtripActionLogUtil.logCode("c_pay_payway_help1");
				// 跳转有效期日期帮助页
				go2DateHelper();
			}
		});// 有效期

		ceibUpdateDate = (PayEditableInfoBar) view.findViewById(R.id.ceibUpdateDate);
		ceibUpdateDate.setLabelWidth(mLabelWidth);
		ceibUpdateDate.setOnQuestImgClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CtripActionLogUtil.logCode("c_pay_payway_help1");
				// 跳转有效期日期帮助页
				go2DateHelper();
			}
		});// 更新有效期

		// 获取短信验证码
		vPhoneGetVerify = (PayPhoneGetVerifyView) view.findViewById(R.id.vPhoneGetVerify);
		vPhoneGetVerify.setLabelWidth(mLabelWidth);
		vPhoneGetVerify.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		vPhoneGetVerify.setDividerVisibility(View.GONE);
		vPhoneGetVerify.setProgressLayoutVisibility(View.GONE);
		ceibPhoneVerifyCode = (PayPhoneGetVerifyView) view.findViewById(R.id.ceibPhoneVerifyCode);// 短信验证码
        ceibPhoneVerifyCode.setLabelWidth(mLabelWidth);
        // The label width is set before the verify-code view initializes itself, so that setup
        // sees the final width.
        ceibPhoneVerifyCode.initCeibPhoneVerifyCode();
		cibPayType = (PaySelectInfoBar) view.findViewById(R.id.cibPayType);
		// The pay-type selector uses a fixed 50dp label instead of the shared label width.
		cibPayType.setLabelWidth(DeviceInfoUtil.getPixelFromDip(50.0F));
		cibPayType.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		mIsRestrictView = (TextView) view.findViewById(R.id.is_restrict_layout);
		llSaveBtnContainer = (ViewGroup) view.findViewById(R.id.llSaveBtnContainer);

		llSaveBtn = (LinearLayout) view.findViewById(R.id.llSaveBtn);
		llSaveBtn.setClickable(true);
		llSaveBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				userCardSaveStateChanged();
			}
		});
		
        svgSaveBtn = (SVGImageView)view.findViewById(R.id.svgSaveBtn);
        TextView tvCardAgreement = (TextView)view.findViewById(R.id.tvCardAgreement);
        TextView saveUsedCardHotZone1 = (TextView)view.findViewById(R.id.cardAgreementHotZone1);
        TextView saveUsedCardHotZone2 = (TextView)view.findViewById(R.id.cardAgreementHotZone2);
        initSaveAsUsedCardTextView(tvCardAgreement, saveUsedCardHotZone1, saveUsedCardHotZone2);
        svgSaveBtn.setSelected(bSave);
        updateSvgSaveBtn();

		txtPayTypeHit = (TextView)rootView.findViewById(R.id.pay_type_hint);
		ceibName = (PayEditableInfoBar) view.findViewById(R.id.ceibName);
		ceibName.setLabelWidth(mLabelWidth);
		// The cardholder name is capped at 40 characters.
		ceibName.setMaxLength(40);

		ceibNum = (PayEditableInfoBar) view.findViewById(R.id.ceibNum);// 卡号
		ceibNum.setLabelWidth(mLabelWidth);
		// A cap of 23 leaves room for the separators inserted by fillBankNumSpace. For example, 19
		// digits in groups of four take three spaces, giving 22 characters. The same 23 is passed
		// to fillBankNumSpace, so both values must change together.
		ceibNum.setMaxLength(23);
		PayUtil.fillBankNumSpace(ceibNum.getmEditText(), 23, false);

		cibIdCard = (PayEditableInfoBar) view.findViewById(R.id.cibIdCard); // 证件信息
		cibIdCard.setTextViewVisible(true);
		cibIdCard.setLabelWidth(mLabelWidth);
		cibIdCard.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		cibIdCard.setTextViewStyle(R.style.text_16_000000);

		extraCardInputLayout = (ViewGroup) view.findViewById(R.id.extra_card_input_layout);
		ceibCountry = (PayEditableInfoBar) view.findViewById(R.id.ceibCountry);
		ceibCountry.setTextViewVisible(false);
		ceibCountry.setMoreLine();
		ceibCountry.clearEditFource();
		ceibCountry.setIsNeedIntercept(true);
		ceibCountry.setLabelWidth(mLabelWidth);
		ceibCountry.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		ceibCountry.setOnClickListener(mOnClickListener);
		ceibCountry.setChildLayoutMargin();
		ceibBank = (PayEditableInfoBar) view.findViewById(R.id.ceibBank);
		ceibBank.setLabelWidth(mLabelWidth);
		ceibBank.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
		ceibBank.setMoreLine();
		ceibBank.setChildLayoutMargin();
		// A max length of -1 is passed for the bank name and the billing address, unlike the fixed
		// caps on the name and card number.
		ceibBank.setMaxLength(-1);
		// On touch-down, the label width is recomputed for the multi-line bank field. Returning
		// false in every case leaves the touch unconsumed, so the edit text still gets focus and
		// shows the cursor.
		ceibBank.getmEditText().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					ceibBank.setLabelWidthByLine(mLabelWidth);
					return false;
				}
				return false;
			}
		});

		ceibBillAddress = (PayEditableInfoBar) view.findViewById(R.id.ceibBillAddress);
		ceibBillAddress.setTextViewVisible(false);
		ceibBillAddress.setLabelWidth(mLabelWidth);
		ceibBillAddress.setMoreLine();
		ceibBillAddress.clearEditFource();
		ceibBillAddress.setIsNeedIntercept(true);
		ceibBillAddress.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		ceibBillAddress.setChildLayoutMargin();
		ceibBillAddress.setOnClickListener(mOnClickListener);
		ceibBillAddress.setMaxLength(-1);

		ceibIdCardNum = (PayEditableInfoBar) view.findViewById(R.id.ceibIdCardNum);
		ceibIdCardNum.setLabelWidth(mLabelWidth);
		vBankListLineBlue = view.findViewById(R.id.vBankListLineBlue);
		llBankInfo = (LinearLayout) view.findViewById(R.id.llBankInfo);
		flScrollFrame = view.findViewById(R.id.creditcard_frame);
		// The custom keyboard is bound to the scroll frame so the ID-number field can be scrolled
		// into view above it.
		ceibIdCardNum.setCtripKeyboard(true, flScrollFrame);

		// The ticket flag is derived once here, at view setup: any used travel-money amount above
		// zero counts, so a zero or negative amount leaves it false. Later changes to the cache
		// bean do not update it unless this is recomputed.
		isUseTicket = mCacheBean.travelMoneyOfUsedWithoutServiceFee > 0;
		// Non-member logins never see the gift-card row. The flag must be set before
		// initGiftCardLayout and refreshGiftCard below, which run right after it.
		if (CtripLoginManager.isNonMemberLogin()) {
			shouldHidenGiftCard = true;
		} else {
			shouldHidenGiftCard = false;
		}
		initGiftCardLayout();
		refreshGiftCard();

		ctvSubmit = (CtripTextView) view.findViewById(R.id.ctvSubmit);

		setOrderSummary();
		setPayRemind();

		// The summary price is only filled when order info is present. The main and slave amount
		// objects inside it are read without a null check, so they must be set whenever
		// orderInfoModel is.
		if (mCacheBean.orderInfoModel != null){
			setOrderSummaryPrice(mCacheBean.orderInfoModel.mainOrderAmount.priceValue,
								StringUtil.getFormatCurrency(mCacheBean.orderInfoModel.mainCurrency),
								mCacheBean.orderInfoModel.slaveOrderAmount.priceValue,
								PayUtil.formatCNYCurrency(mCacheBean.orderInfoModel.slaveCurrency));
		}

		TextView tvBottomTip = (TextView) view.findViewById(R.id.tvBottomTip);
		llCtvPayExplain.setVisibility(View.GONE);
		llCtvSecurityExplain.setVisibility(View.GONE);
		// 支付方式 1 为信用卡
		boolean isSupportCredit = false;
		if (mSupportPayTypes != null){
			for (int payType : mSupportPayTypes){
				if (1 == payType){
					isSupportCredit = true;
					break;
				}
			}
		}

		if (isSupportCredit){
			llCtvSecurityExplain.setVisibility(View.VISIBLE);
		}
		// 酒店
		if (PayUtil.isBU_Hotel(mCacheBean.mBuzTypeEnum)) {
			if (isSupportCredit){
				llCtvPayExplain.setVisibility(View.VISIBLE);
			}
			// Hotel guarantee orders replace the explanation text, but the explanation's
			// visibility still depends on credit support.
			if (mCacheBean.isGurantee){
				ctvPayExplain.setText(R.string.creditcard_guarantee_instruction);
			}
		}

		ceibPhoneVerifyCode.setSendButtonClickListener(mSendButtonClickListener);
		vPhoneGetVerify.setOnClickListener(mOnClickListener);

		initRecommendGroup();
		initDefaultPayInfoLayout();

		// The guarantee texts are applied after initCibPayType, so the submit label and title set
		// below end up as the final values.
		initCibPayType();
		if (PayUtil.isBU_Hotel(mCacheBean.mBuzTypeEnum) && mCacheBean.isGurantee){
			ctvSubmit.setText(R.string.hotel_order_assure);
			ctvTitle.setTitleText(R.string.guarantee_type);
		}

        initBaiduWalletDisplay();
        showRecommendGroup();

		// Each focus listener reads the field's clear-button support once, when it is constructed.
		// Changing that setting afterwards does not reach the listener.
		ceibNum.getmEditText().setOnFocusChangeListener(new OnEditorFocusListener(ceibNum.getEditText()));
		ceibCvv.getmEditText().setOnFocusChangeListener(new OnEditorFocusListener(ceibCvv.getEditText()));
		ceibDate.getmEditText().setOnFocusChangeListener(new OnEditorFocusListener(ceibDate.getEditText()));
		ceibName.getmEditText().setOnFocusChangeListener(new OnEditorFocusListener(ceibName.getEditText()));
		ceibIdCardNum.getmEditText().setOnFocusChangeListener(new OnEditorFocusListener(ceibIdCardNum.getEditText()));
		vPhoneGetVerify.getmEditText().setOnFocusChangeListener(new OnEditorFocusListener(vPhoneGetVerify.getEditText()));
		ceibPhoneVerifyCode.getmEditText().
				setOnFocusChangeListener(new OnEditorFocusListener(ceibPhoneVerifyCode.getEditText()));

		//埋点
		ceibNum.getmEditText().setOnClickListener(new OnEditTextClickListener("c_pay_bankcard_number_click"));
		ceibCvv.getmEditText().setOnClickListener(new OnEditTextClickListener("c_pay_cvv_click"));
		ceibDate.getmEditText().setOnClickListener(new OnEditTextClickListener("c_pay_expire_click"));
		ceibName.getmEditText().setOnClickListener(new OnEditTextClickListener("c_pay_cardholder_click"));
		ceibIdCardNum.getmEditText().setOnClickListener(new OnEditTextClickListener("c_pay_idcard_number_click"));
		// A null log code skips logging in OnEditTextClickListener, but the click still collapses
		// the order detail and records the position.
		vPhoneGetVerify.getmEditText().setOnClickListener(new OnEditTextClickListener(null));
		ceibPhoneVerifyCode.getmEditText().setOnClickListener(new OnEditTextClickListener("c_pay_smscode_click"));

	}
}
