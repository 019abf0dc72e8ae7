package ctrip.android.pay.view;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.CreditCardUtil;
import ctrip.android.pay.presenter.IDSecondRoutePresenter;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.PayInfoModel;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.orderdetail.OrderDetailScrollView;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.utils.IDCardUtil;
import ctrip.android.pay.view.utils.UIUtils;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewPageModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.base.ui.list.CtripDropdownListView;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.StringUtil;
import java.util.ArrayList;
import java.util.Arrays;

public class PayTypeFragment extends CtripServiceFragment implements
		GiftCardFragment.OnFinishClickListener,
		CardBinFragment.OnCardbinFinishClickListener, OnBankSelectListener,
		CtripCustomerFragmentCallBack, CtripSingleDialogFragmentCallBack,
		CtripSpaceAndCancelCallBack, CtripHandleDialogFragmentEvent,
		ListChoiceFragment.ChoiceListener<CardTableModel>,
		PayTypeContentScrollView.OnScrollListener, IOnKeyBackEvent, IProcessPayFail, IThirdPayStatus,
		IOpenApiListener, IDSecondRouteView {
	private static final int DIP_20 = DeviceInfoUtil.getPixelFromDip(20);
	protected PaymentCacheBean mCacheBean;
	private LinearLayout includeCommonPriceContainer;
	private View flScrollFrame;

	private CtripTitleView ctvTitle;
	private PayTypeContentScrollView payTypeContentScrollView;
	private LinearLayout llOrderSummaryTV;
	private OrderDetailScrollView scAdditionInfoLay;
	private LinearLayout llAdditionInfoLay;
	private RelativeLayout rlAdditionInfoLay;
	private LinearLayout llAdditionInfoArrow;
	private SVGImageView svgAdditionInfoArrow;
	private TextView tvAdditionInfoArrow;
	private LinearLayout llTopAdditionInfoArrow;
	private SVGImageView svgTopAdditionInfoArrow;
	private TextView tvTopAdditionInfoArrow;
	private View includeTopCommonPriceContainer;
	private ViewGroup includePaymentNoticeViewGroup;
	private boolean isShowPaymentNoticeBanner;
	private int paymentNoticeYPosition;
	private boolean mHasOrderDetail;
	private boolean mIsOrderDetailExpanding;
	private boolean mIsOrderDetailCollapsing;
	private boolean mIsOrderDetailExpanded;
	private boolean mIsOrderDetailScrollToBottom;
	private boolean mIsFirstLayoutFinished;
	private int mPreviousScrollPosition;
	protected PayEditableInfoBar ceibIdCardNum;
	private PayEditableInfoBar cibIdCard;
	private PayPhoneGetVerifyView ceibPhoneVerifyCode;
	private PayPhoneGetVerifyView vPhoneGetVerify;
	private CreditCardViewItemModel mCreditCardViewItemModel;
	protected CreditCardViewPageModel.PayCardOperateEnum operateEnum;
	private int mScAdditionInfoLayHeight;
	private IDSecondRoutePresenter mIDSecondRoutePresenter;
	private CtripDropdownListView mIdCardList;
	private int mIdCardPosition;
	private long mRecommendAnimOffset = 0L;
	private IDCardChildModel mIdCard = new IDCardChildModel();

	private void setClickedListenerToAmountLay() {
		boolean isLengthVaild = mCacheBean.payOrderAdditionalInfoModel != null
				&& (mCacheBean.payOrderAdditionalInfoModel.getDescriptionTitle() != null
						|| mCacheBean.payOrderAdditionalInfoModel
								.getDescriptionContent() != null
						|| mCacheBean.payOrderAdditionalInfoModel
								.detailInfoList != null);
		if (isLengthVaild) {
			mHasOrderDetail = true;
			PayOrderAdditionalInfoViewUtil.getViewByAdditionalInfo(
					getActivity(),
					mCacheBean.payOrderAdditionalInfoModel,
					false,
					llAdditionInfoLay);

			// 订单详情加了动画，需要在第一次绘制完后拿到llAdditionInfoLay的高度，
			// 并限制在屏幕剩余空间之内
			llAdditionInfoLay.getViewTreeObserver()
					.addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									// The listener stays registered but only acts once, on the
									// first pass with a non-zero height, so later layouts and
									// animations do not overwrite the stored height.
									if (!mIsFirstLayoutFinished) {
										if (llAdditionInfoLay
												.getMeasuredHeight() > 0) {
											// 放置llAddInfoLay的空间最大值
											int llAdditionInfoLayMaxValue = UIUtils
													.getSreenHeight(getActivity())
													- UIUtils
															.getStatusBarHeight(getActivity())
													- ctvTitle.getMeasuredHeight()
													- llOrderSummaryTV
															.getMeasuredHeight()
													- includeCommonPriceContainer
															.getMeasuredHeight()
													- DIP_20;
											// llAddInfoLay实际的应有高度
											int realValue = llAdditionInfoLay
													.getMeasuredHeight() - 1;

											// The detail panel height is the smaller of its
											// content height and the screen space left below the
											// title, summary and price bars minus a 20dp margin,
											// e.g. 1920 - 60 - 150 - 120 - 200 - 60 = 1330 px
											// available.
											mScAdditionInfoLayHeight = (llAdditionInfoLayMaxValue > realValue) ? realValue
													: llAdditionInfoLayMaxValue;
											mIsFirstLayoutFinished = true;

											// The panel is hidden only after it has been measured,
											// so expandOrderDetail can animate it from 0 to
											// mScAdditionInfoLayHeight.
											rlAdditionInfoLay
													.setVisibility(View.GONE);
										}
									}
								}
							});
		} else {
			// Without any title, content or detail list there is no order detail, so both toggle
			// arrows and the panel are hidden.
			llAdditionInfoArrow.setVisibility(View.GONE);
			llTopAdditionInfoArrow.setVisibility(View.GONE);
			rlAdditionInfoLay.setVisibility(View.GONE);
		}
	}

	private PayNoticeDialog mThirdPayWithGiftCardDialog;

	/**
	 * Creates the notice dialog shown when third-party pay is combined with
	 * gift cards, setting its title, submit label and copy, and the callbacks
	 * that remove the dialog on cancel or continue to third-party pay on submit.
	 */
	private void showThirdPayWithGiftCardNotice(final PayInfoModel payInfoModel) {
		// The dialog needs an activity context; when detached nothing is shown.
		if (getActivity() == null) {
			return;
		}

		mThirdPayWithGiftCardDialog = new PayNoticeDialog(getActivity());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				DeviceInfoUtil.getPixelFromDip(180), Gravity.CENTER);
		params.leftMargin = DeviceInfoUtil.getPixelFromDip(15);
		params.rightMargin = DeviceInfoUtil.getPixelFromDip(15);

		mThirdPayWithGiftCardDialog.setLayoutParams(params);
		String dialogTitle = "";
		String dialogSubmitText = "";
		mThirdPayWithGiftCardDialog
				.setOnCancelClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CtripFragmentExchangeController
								.removeFragment(getFragmentManager(),
										"thirdpay_giftcard_notice");
					}
				});

		// 取第三方支付的文案信息
		ThirdPayViewModel viewModel = mCacheBean
				.getThirdPayViewModelByPayType(payInfoModel.selectPayType);
		// Without a view model for the selected pay type the dialog gets empty title and button
		// text and no submit action.
		if (viewModel != null) {
			dialogTitle = viewModel.name;
			dialogSubmitText = viewModel.dialogSubmitText;
			mThirdPayWithGiftCardDialog
					.setOnSubmitClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CtripFragmentExchangeController
									.removeFragment(getFragmentManager(),
											"thirdpay_giftcard_notice");
							// The info bar is updated before starting third-party pay so it
							// reflects the chosen payment.
							updateInfoBar(payInfoModel);
							goThirdPay();
						}
					});
		}
		mThirdPayWithGiftCardDialog.setDialogTitle(dialogTitle);

		mThirdPayWithGiftCardDialog.setSubmitBtnText(dialogSubmitText);
		SpannableString noticeSpan = PayUtil
				.convertMixPayNotice(
						mCacheBean.getStringFromTextList("31000101-11"),
						PayUtil.toDecimalString(mCacheBean.travelMoneyOfUsedWithoutServiceFee),
						getActivity());
		String subNotice = mCacheBean
				.getStringFromTextList("31000101-12");

		mThirdPayWithGiftCardDialog.setNoticeContent(noticeSpan);
		mThirdPayWithGiftCardDialog.setSubNoticeContent(subNotice);

		// The tag must match the one used in removeFragment in the click handlers, or the dialog
		// stays open.
		PayTypeFragmentUtil.addChildDialogView("thirdpay_giftcard_notice",
				getFragmentManager(),
				PayTypeFragment.this, getActivity(), true, false);
	}

	private void showIdCardList() {
		if (getActivity() != null && mCreditCardViewItemModel != null) {
			mIdCardList = new CtripDropdownListView(getActivity());
			mIdCardList.setTitleText(R.string.card_list_title);

			String motoName = "";
			// The server text for the "none of these documents" entry falls back to a built-in
			// label when the key yields an empty string.
			if (mCacheBean.getStringFromTextList("31000101-CardID-0").equals("")) {
				motoName = "我没有这些证件";
			} else {
				motoName = mCacheBean.getStringFromTextList("31000101-CardID-0");
			}
			ArrayList<IDCardChildModel> idCardChildModels = IDCardUtil.getIdCardChildModels(
					mCreditCardViewItemModel.mIdCardTypeList,
					motoName);
			// With fewer than two entries there is nothing to choose between, so the dropdown is
			// never shown; mIdCardList is still replaced by the new, unconfigured view.
			if (idCardChildModels == null || idCardChildModels.size() < 2) {
				return;
			}
			mIdCardList.setDatas(idCardChildModels);
			// The list is built empty here, so indexOf always yields -1 and mIdCardPosition is -1
			// whatever the current card is; setSelected(mIdCardPosition) in the failure paths
			// receives that value.
			mIdCardPosition = Arrays.asList().indexOf(mIdCard.idCardName);
			mIdCardList.setSelected(mIdCard);
			mIdCardList.setOnDropdownItemClickListener(new CtripDropdownListView.OnDropdownItemClickListener() {
				@Override
				public void onDropdownItemClick(int position, Object objData) {
					// Only a change of document type goes through the presenter's channel routing;
					// picking the same type just closes the list.
					boolean isTypeChanged = mIdCard.iDCardType != ((IDCardChildModel) objData).iDCardType;
					if (isTypeChanged) {
						// The presenter is created lazily on the first type change and then
						// reused; onChangeChannel, unSupportIdType and onFailedChangeChannel
						// dereference it without a null check, so they rely on this having run.
						if (mIDSecondRoutePresenter == null) {
							mIDSecondRoutePresenter = new IDSecondRoutePresenter(getContext(), (IDSecondRouteView) getFragment());
						}
						mIDSecondRoutePresenter.routeIDCardChannel(mCacheBean,
								(IDCardChildModel) objData);
					} else {
						dissmissIDCardList((IDCardChildModel) objData);
					}
				}
			});

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER);
			mIdCardList.setLayoutParams(params);
			PayTypeFragmentUtil.addChildDialogView("DIALOT_ID_CARD_LIST",
					getFragmentManager(), this, getActivity(), true, true);
		}
	}

	@Override
	public void onChangeChannel(IDCardChildModel iDCardChildModel) {
		if (mCreditCardViewItemModel == null) {
			return;
		}
		// A saved card is re-read from the used-bank list; otherwise the card-bin result decides:
		// 0 means data was returned, 4 means the document type is not supported, anything else is
		// treated as a failed switch.
		if (mIDSecondRoutePresenter.checkIsUsedCard(mCacheBean.bankListOfUsed)) {
			// The phone number is captured before mCreditCardViewItemModel is replaced on the next
			// line, because the replacement may carry different phone fields.
			String phoneNo = mCreditCardViewItemModel.phoneNO.equals("") ? vPhoneGetVerify.getPhoneNo() : mCreditCardViewItemModel.PhoneNONew;
			mCreditCardViewItemModel = mIDSecondRoutePresenter.getSelectedCreditCardViewItemModel(mCacheBean.bankListOfUsed);
			handleSuccess(iDCardChildModel, phoneNo);
		} else {
			switch (mCacheBean.cardBinResult) {
				case 0:
					if (mCacheBean.cardBinCreditCardList == null
							|| mCacheBean.cardBinCreditCardList.size() == 0) {
						onFailedChangeChannel();
						return;
					}
					// transFatherToChildClassFor3 copies the new channel's card data over the
					// model; the typed card number is saved first and restored after so the user
					// does not lose it.
					String cardNumberNew = mCreditCardViewItemModel.getCardNum();
					CreditCardUtil.transFatherToChildClassFor3(
							mCreditCardViewItemModel, mIDSecondRoutePresenter.getSelectedCardModel(mCacheBean.cardBinCreditCardList),
							mIDSecondRoutePresenter.checkIsUsedCard(mCacheBean.bankListOfUsed), false);
					mCreditCardViewItemModel.setCardNum(cardNumberNew);
					handleSuccess(iDCardChildModel, vPhoneGetVerify.getPhoneNo());
					break;
				case 4:
					unSupportIdType(mCacheBean.getMessageByKey());
					break;
				default:
					onFailedChangeChannel();
					break;
			}
		}
	}

	private void handleSuccess(IDCardChildModel iDCardChildModel, String phoneNoNew) {
		// Keeps the newly entered number when the model has no phone or a new one was given; only
		// when both the model has a phone and the input is empty does it fall back to PhoneNONew.
		phoneNoNew = StringUtil.emptyOrNull(mCreditCardViewItemModel.phoneNO) || !StringUtil.isEmpty(phoneNoNew) ?
				phoneNoNew : mCreditCardViewItemModel.PhoneNONew;
		mCreditCardViewItemModel.PhoneNONew = phoneNoNew;
		processInputShowByCardProperty(
				mCreditCardViewItemModel, false, true, true);
		// 切换渠道后，需要重新填写短信验证码
		ceibPhoneVerifyCode.cleanEditorText();
		dissmissIDCardList(iDCardChildModel);
	}

	@Override
	public void unSupportIdType(String message) {
		mIdCardList.setSelected(mIdCardPosition);
		// Restores the card list the presenter held before routing, so a rejected switch leaves
		// the previous channel's cards in place.
		mCacheBean.cardBinCreditCardList = mIDSecondRoutePresenter.getOldCreditCardModelList();
		PayUtil.showErrorInfo(this, message, "知道了", "UnSupportIdType");
	}

	@Override
	public void onFailedChangeChannel() {
		mIdCardList.setSelected(mIdCardPosition);
		mCacheBean.cardBinCreditCardList = mIDSecondRoutePresenter.getOldCreditCardModelList();
		CommonUtil.showToast("网络不给力");
	}

	@Override
	public void dissmissIDCardList(IDCardChildModel iDCardChildModel) {
		if (getFragmentManager() != null) {
			CtripFragmentExchangeController.removeFragment(getFragmentManager(),
					"DIALOT_ID_CARD_LIST");
		}
		// The ID number field is cleared only when the document type really changes; reselecting
		// the same type keeps the typed text.
		if (mIdCard.iDCardType != iDCardChildModel.iDCardType) {
			// 清空输入框
			ceibIdCardNum.cleanEditorText();
			mIdCard = iDCardChildModel;
		}
		// 更新页面状态
		setSelectIDCard(mIdCard, cibIdCard);
		if (PayUtil.needCardNo(mCreditCardViewItemModel, operateEnum)) {
			// 触发键盘
			if (mIdCard.iDCardType == 1) {
				ceibIdCardNum.setCtripKeyboard(true, flScrollFrame);
				ceibIdCardNum.showCtripKeyboardDelayed(mRecommendAnimOffset);
			} else {
				ceibIdCardNum.setCtripKeyboard(false);
				CtripInputMethodManager.showSoftInput(ceibIdCardNum.getmEditText());
			}
		}
	}

	@Override
	public String getCardNumber() {
		return mCreditCardViewItemModel.getCardNum();
	}

	@Override
	public int getCardInfoId() {
		return mCreditCardViewItemModel.cardInfoId;
	}

	@Override
	public Fragment getFragment() {
		return this;
	}

	private void expandOrderDetail() {
		mIsOrderDetailExpanding = true;
		// Height is reset to 0 before making the view visible so the first frame does not flash at
		// full size.
		rlAdditionInfoLay.measure(RelativeLayout.LayoutParams.MATCH_PARENT, mScAdditionInfoLayHeight);
		final int targetHeight = mScAdditionInfoLayHeight;

		rlAdditionInfoLay.getLayoutParams().height = 0;
		rlAdditionInfoLay.setVisibility(View.VISIBLE);
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// The last frame is set exactly to targetHeight because truncating targetHeight *
				// interpolatedTime can fall a pixel short.
				rlAdditionInfoLay.getLayoutParams().height = interpolatedTime == 1
						? targetHeight
						: (int) (targetHeight * interpolatedTime);
				rlAdditionInfoLay.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		// Duration is the height in dp taken as milliseconds, i.e. 1 ms per dp: 600 px at density
		// 3 runs 200 ms.
		a.setDuration((int) (targetHeight / rlAdditionInfoLay.getContext().getResources().getDisplayMetrics().density));
		a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mIsOrderDetailExpanded = true;
				// The scroll position is remembered so collapsing can return the user to where
				// they were.
				mPreviousScrollPosition = payTypeContentScrollView.getScrollY();
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mIsOrderDetailExpanding = false;
				payTypeContentScrollView.smoothScrollTo(0, 0);
				refreshOrderSummayArrowStatus(1);
				if (llAdditionInfoLay.getHeight() == scAdditionInfoLay.getHeight()) {
					mIsOrderDetailScrollToBottom = true;
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		rlAdditionInfoLay.startAnimation(a);
	}

	private void collapseOrderDetail() {
		mIsOrderDetailCollapsing = true;
		final int initialHeight = rlAdditionInfoLay.getMeasuredHeight();

		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// On the final frame the view is hidden instead of being sized to 0; the layout
				// height stays at its last interpolated value.
				if (interpolatedTime == 1) {
					rlAdditionInfoLay.setVisibility(View.GONE);
				} else {
					rlAdditionInfoLay.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
					rlAdditionInfoLay.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		// Same 1 ms per dp timing as expanding.
		a.setDuration((int) (initialHeight / rlAdditionInfoLay.getContext().getResources().getDisplayMetrics().density));
		a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mIsOrderDetailExpanded = false;
				mIsOrderDetailCollapsing = false;
				payTypeContentScrollView.smoothScrollTo(0, mPreviousScrollPosition);
				rlAdditionInfoLay.setVisibility(View.GONE);
				refreshOrderSummayArrowStatus(0);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		rlAdditionInfoLay.startAnimation(a);
	}

	/**
	 * 更新订单详情箭头状态
	 * 0收缩了，1展开了
	 */
	private void refreshOrderSummayArrowStatus(int status) {
		switch (status) {
			case 0:
				tvAdditionInfoArrow.setText(getResources().getString(R.string.pay_detail));
				tvTopAdditionInfoArrow.setText(getResources().getString(R.string.pay_detail));
				svgAdditionInfoArrow.setSvgSrc(R.raw.pay_btn_arrow_blue_down_svg, getActivity());
				svgTopAdditionInfoArrow.setSvgSrc(R.raw.pay_btn_arrow_blue_down_svg, getActivity());
				break;
			case 1:
				tvAdditionInfoArrow.setText(getResources().getString(R.string.pay_close));
				tvTopAdditionInfoArrow.setText(getResources().getString(R.string.pay_close));
				svgAdditionInfoArrow.setSvgSrc(R.raw.pay_btn_arrow_blue_up_svg, getActivity());
				svgTopAdditionInfoArrow.setSvgSrc(R.raw.pay_btn_arrow_blue_up_svg, getActivity());
				break;
			default:
				break;
		}
	}

	private void collapseOrderDetailNoAnimation() {
		mIsOrderDetailExpanded = false;
		rlAdditionInfoLay.setVisibility(View.GONE);
		refreshOrderSummayArrowStatus(0);
	}

	/**
	 * Shows the payment notice banner when scrolled back to the top and keeps
	 * the top price bar pinned.
	 */
	@Override
	public void onScroll(int y) {
		int position = y;

		paymentNoticeYPosition = position;
		// The banner drops back in only when scrolled to the very top and it is not already
		// visible, so the animation does not restart on every scroll event.
		if (position == 0 && isShowPaymentNoticeBanner && includePaymentNoticeViewGroup.getVisibility()
				!= View.VISIBLE) {
			includePaymentNoticeViewGroup.setVisibility(View.VISIBLE);
			PayTypeFragmentUtil.createNoticeDropAnim(includePaymentNoticeViewGroup, 0,
					DeviceInfoUtil.getPixelFromDip(26))
					.start();

		}

		// The pinned price bar never sits above the in-content price bar: it follows the scroll
		// offset once that passes the container's top.
		int tempValue = Math.max(position, includeCommonPriceContainer.getTop());
		includeTopCommonPriceContainer.layout(
				includeTopCommonPriceContainer.getLeft(),
				tempValue,
				includeTopCommonPriceContainer.getLeft() + includeTopCommonPriceContainer.getWidth(),
				includeTopCommonPriceContainer.getHeight() + tempValue);
	}

	// 设置背景后保留原有的内边距
	private static void setBackgroundResourceWithPadding(View view, Drawable backgroundDrawable) {
		int paddingTop = view.getPaddingTop();
		int paddingBottom = view.getPaddingBottom();
		int paddingLeft = view.getPaddingLeft();
		int paddingRight = view.getPaddingRight();
		// setBackground exists from API 16; the older call is kept for earlier levels. Padding is
		// saved first because setting a background can reset it.
		if (Build.VERSION.SDK_INT > 16) {
			view.setBackground(backgroundDrawable);
		} else {
			view.setBackgroundDrawable(backgroundDrawable);
		}
		view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}
}
