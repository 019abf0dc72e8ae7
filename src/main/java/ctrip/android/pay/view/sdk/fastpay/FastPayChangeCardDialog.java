/*
 * Builds and runs a quick-pay dialog that lists payment choices: bound bank cards, a "LoanPay"
 * row, "AlipayQuick" and "WechatQuick" rows, and an add-card row, all inside a scroll view whose
 * height is capped. Tapping a bound card writes the choice into the shared FastPayCacheBean's
 * selectedPayInfo and asks FastPayDialogManager to switch views. Third-party and add-card taps are
 * passed to OnFastPayOperateListener. A wallet toggle sets or clears bit flags in the same cache
 * bean. The back button and the back key both return to "FastPayDialog" and set the change
 * layout's intercept flag, which isCanClick reads to block a second return.
 */
package ctrip.android.pay.view.sdk.fastpay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import android.widget.ImageView;

import ctrip.business.imageloader.listener.ImageLoadListener;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.payment.FastPayChangeCardLayout;
import ctrip.android.pay.business.model.payment.model.BindCardInformationModel;
import ctrip.android.pay.business.model.payment.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.business.model.payment.model.ThirdPayInformationModel;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.view.PayTakeSendUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.business.pic.support.ImageLoaderHelper;
import ctrip.business.util.DeviceInfoUtil;

/**
 * Implements IOnKeyBackEvent so the hardware back key is routed to consumeKeyBackEvent instead of
 * closing the dialog directly.
 */
public class FastPayChangeCardDialog extends AnimationBaseDialog implements IOnKeyBackEvent {

    /**
     * Passed to every listener call as the source tag, so the listener can tell which dialog the
     * request came from.
     */
    public static final String DIALOG_TAG = "FastPayChangeCardDialog";

    private FastPayDialogManager mFastPayDialogManager;
    private FastPayCacheBean mCacheBean;
    private FastPayOperateUtil.OnFastPayOperateListener mOnFastPayOperateListener;
    private RelativeLayout mUserWalletLayout;
    private FastPayToggleButton mUserWalletSwitchBtn;
    private SVGImageView mBackBtn;
    private ScrollView mCardListScroll;
    private LinearLayout mCardListLayout;
    private boolean mIsFromFastPay;
    /**
     * Starts true and is set false only in addThirdPayItem when the "LoanPay" item is in
     * maintenance. Nothing in this class sets it back to true.
     */
    private boolean mIsTakeSpendItemCanClick = true;
    /**
     * Stays null until initViews runs, so isCanClick and consumeKeyBackEvent must not be reached
     * before onCreateView.
     */
    private FastPayChangeCardLayout mChangeLayout = null;

    /**
     * The three collaborators are stored directly on the new instance. The cache bean is shared,
     * and this dialog changes its selectedPayInfo in place.
     */
    public static FastPayChangeCardDialog newInstance(FastPayDialogManager fastPayDialogManager,
                                                      FastPayCacheBean cacheBean,
                                                      FastPayOperateUtil.OnFastPayOperateListener onFastPayOperateListener) {
        FastPayChangeCardDialog fastPayChangeCardDialog = new FastPayChangeCardDialog();
        fastPayChangeCardDialog.mFastPayDialogManager = fastPayDialogManager;
        fastPayChangeCardDialog.mCacheBean = cacheBean;
        fastPayChangeCardDialog.mOnFastPayOperateListener = onFastPayOperateListener;
        return fastPayChangeCardDialog;
    }

    public boolean isFromFastPay() {
        return mIsFromFastPay;
    }

    /**
     * Returns true while the change layout is not intercepting. Each tap that starts a return or a
     * card change sets the intercept, which makes this false.
     */
    public boolean isCanClick(){
        return !mChangeLayout.isNeedIntercept;
    }

    public void setIsFromFastPay(boolean isFromFastPay) {
        this.mIsFromFastPay = isFromFastPay;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a cache bean there is nothing to list, so the dialog closes itself and returns
        // no view.
        if (mCacheBean == null) {
            dismiss();
            return null;
        }
        View view = inflateDialog(inflater, R.layout.pay_layout_fast_pay_change_card_dialog);
        startShowAnimation(mInAnimationInfo, view);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        mChangeLayout = (FastPayChangeCardLayout) view.findViewById(R.id.change_card_layout);
        mBackBtn = (SVGImageView) view.findViewById(R.id.back);
        mCardListScroll = (ScrollView) view.findViewById(R.id.card_list_scroll);
        mCardListLayout = (LinearLayout) view.findViewById(R.id.card_list_layout);
        mUserWalletLayout = (RelativeLayout) view.findViewById(R.id.fast_pay_select_use_wallet);
        mUserWalletSwitchBtn = (FastPayToggleButton) view.findViewById(R.id.fast_pay_use_wallet_switch_bar);
        // Enables toggling on the custom switch; the checked state below mirrors whether the
        // wallet is selected in the cache bean.
        mUserWalletSwitchBtn.setCanCheck(true);

        // Checking ORs bit 1 into payEType and bit 4 into walletStatus. Unchecking uses XOR to
        // flip the same bits back. Example: payEType 2 becomes 3 when checked, then 3 ^ 1 = 2 when
        // unchecked.
        mUserWalletSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCacheBean.selectedPayInfo.payEType = mCacheBean.selectedPayInfo.payEType | 1;
                    mCacheBean.selectedPayInfo.selectedWallet.walletStatus =
                            mCacheBean.selectedPayInfo.selectedWallet.walletStatus | 4;
                } else {
                    mCacheBean.selectedPayInfo.payEType = mCacheBean.selectedPayInfo.payEType ^ 1;
                    mCacheBean.selectedPayInfo.selectedWallet.walletStatus =
                            mCacheBean.selectedPayInfo.selectedWallet.walletStatus ^ 4;
                }
            }
        });

        // Acts only when a manager is present. Setting the intercept right after the return makes
        // isCanClick false, so a following back-key press does not call backToFragment again.
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFastPayDialogManager != null) {
                    mFastPayDialogManager.backToFragment(getContext(), getFragmentManager(), "FastPayDialog");
                    mChangeLayout.setIsNeedIntercept(true);
                }
            }
        });

        // The list is built before the wallet row is shown, but createCardListView makes the same
        // wallet check itself to choose its height cap.
        createCardListView();

        // The wallet row and a white list background go together. Without the wallet row, the row
        // is removed from layout and the scroll view takes the bottom background drawable instead.
        if (FastPayOperateUtil.isWalletCanUse(mCacheBean)) {
            mUserWalletLayout.setVisibility(View.VISIBLE);
            if (FastPayOperateUtil.isWalletSelected(mCacheBean)) {
                mUserWalletSwitchBtn.setChecked(true);
            } else {
                mUserWalletSwitchBtn.setChecked(false);
            }
            mCardListScroll.setBackgroundColor(Color.WHITE);
        } else {
            mUserWalletLayout.setVisibility(View.GONE);
            mCardListScroll.setBackgroundResource(R.drawable.pay_fast_pay_dialog_bottom_bg);
        }
    }

    /**
     * Draws a 1-pixel, full-width line inset 15dp from the left, used between rows of the card
     * list.
     */
    private void addCardListDivider(ViewGroup parent) {
        View view = new View(getActivity());
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        dividerParams.leftMargin = DeviceInfoUtil.getPixelFromDip(15);
        view.setBackgroundColor(getResources().getColor(R.color.color_d3e2f3));
        parent.addView(view, dividerParams);
    }

    /**
     * Only CardItemView children are touched; dividers are skipped. Callers run this before
     * checking the tapped row so that one row at most shows the checkmark.
     */
    private void clearSelected(LinearLayout parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View temp = parent.getChildAt(i);
            if (temp instanceof CardItemView) {
                ((CardItemView) temp).setCardSelected(false);
            }
        }
    }

    /**
     * Clears the list and rebuilds it from the cache bean, so calling it again does not duplicate
     * rows. Each row counts 60dp toward the height, and dividers are not counted. The total is
     * capped at 235dp when the wallet row shows, or 285dp when it does not. Example: three cards,
     * a "LoanPay" row and the add-card row make 5 × 60 = 300dp, which is cut to 285dp without the
     * wallet row; the scroll view shows the rest.
     */
    private void createCardListView() {
        if (mCardListLayout != null && mCardListScroll != null && mCacheBean != null) {
            mCardListLayout.removeAllViews();
            int cardListMaxHeight = 0;
            if (FastPayOperateUtil.isWalletCanUse(mCacheBean)) {
                cardListMaxHeight = DeviceInfoUtil.getPixelFromDip(235);
            } else {
                cardListMaxHeight = DeviceInfoUtil.getPixelFromDip(285);
            }
            int cardItemHeight = DeviceInfoUtil.getPixelFromDip(60);
            int actualHeight = 0;

            //绑卡+三方
            int cardListLength = mCacheBean.bankCardInfo.bindCardList.size();
            final CardItemView[] cardItemViews = new CardItemView[cardListLength];
            // With bound cards, each later section adds a divider before its row. Without bound
            // cards, each third-party row is followed by a divider and the add-card row comes
            // last.
            if (mCacheBean.cardBinded && cardListLength > 0) {
                for (int i = 0; i < cardListLength; i++) {
                    final CardItemView cardItemView = new CardItemView(getActivity());
                    cardItemViews[i] = cardItemView;
                    final BindCardInformationModel bankInfo = mCacheBean.bankCardInfo.bindCardList.get(i);
                    cardItemView.setCardText(FastPayOperateUtil.getCardText(bankInfo));
                    cardItemView.setCardIcon(String.valueOf(bankInfo.cardBankID));
                    // A card is checked only if its bindCardID matches the selected card and the
                    // selected pay type is 2. This needs selectedCard.bindCardID to be non-null.
                    if (mCacheBean.selectedPayInfo.selectedCard.bindCardID.equals(bankInfo.bindCardID)
                            && mCacheBean.selectedPayInfo.selectPayType == 2) {
                        cardItemView.setCardSelected(true);
                    } else {
                        cardItemView.setCardSelected(false);
                    }
                    cardItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Makes this card the selection with pay type 2. The third-party and
                            // finance models are replaced with fresh empty instances so no earlier
                            // non-card choice remains. The intercept is set before the UI and
                            // manager react.
                            FastPayOperateUtil.updatePayEType(mCacheBean, 2);
                            mCacheBean.selectedPayInfo.selectPayType = 2;
                            mCacheBean.selectedPayInfo.selectedCard = bankInfo;
                            mCacheBean.selectedPayInfo.selectedThird = new ThirdPayInformationModel();
                            mCacheBean.selectedPayInfo.financeExtendPayWayInformationModel = new FinanceExtendPayWayInformationModel();
                            mChangeLayout.setIsNeedIntercept(true);
                            clearSelected(mCardListLayout);
                            cardItemView.setCardSelected(true);
                            if (mFastPayDialogManager != null) {
                                // View type is remapped only when it is currently 102. It stays
                                // 102 if bindToPayModel exists and is available; otherwise it
                                // becomes 101 when finger pay will be used, else 100. The manager
                                // then gets the updated selectedPayInfo through onCardChange.
                                if (mFastPayDialogManager.getFastPayDialogViewType() == 102) {
                                    if (mCacheBean.bindToPayModel == null || !mCacheBean.bindToPayModel.isAvailable) {
                                        if (mCacheBean.willUseFingerPay) {
                                            mFastPayDialogManager.setFastPayDialogViewType(101);
                                        } else {
                                            mFastPayDialogManager.setFastPayDialogViewType(100);
                                        }
                                    } else {
                                        mFastPayDialogManager.setFastPayDialogViewType(102);
                                    }
                                }
                                mFastPayDialogManager.onCardChange(getActivity(), getFragmentManager(), mCacheBean.selectedPayInfo);
                            }
                        }
                    });
                    mCardListLayout.addView(cardItemView, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, cardItemHeight));
                    actualHeight = actualHeight + cardItemHeight;
                    // Dividers go between cards only. The sections below add their own leading
                    // divider, so there is never a divider after the last row here.
                    if (i != cardListLength - 1) {
                        addCardListDivider(mCardListLayout);
                    }
                }

                //LoanPay
                if ("LoanPay".equalsIgnoreCase(mCacheBean.financeExtendPayWayInformationModel.paymentWayID)
                        && mCacheBean.takeSpendCanUse) {
                    addCardListDivider(mCardListLayout);
                    addThirdPayItem(cardItemHeight, "LoanPay");
                    actualHeight = actualHeight + cardItemHeight;
                }
                //wechat + zfb
                for (ThirdPayInformationModel model : mCacheBean.thirdPayInfoList) {
                    if ("AlipayQuick".equalsIgnoreCase(model.brandId)) {
                        if (mCacheBean.aliPayCanUse) {
                            addCardListDivider(mCardListLayout);
                            addThirdPayItem(cardItemHeight, "AlipayQuick");
                            actualHeight = actualHeight + cardItemHeight;
                        }
                    } else if ("WechatQuick".equalsIgnoreCase(model.brandId)) {
                        if (mCacheBean.weChatCanUse) {
                            addCardListDivider(mCardListLayout);
                            addThirdPayItem(cardItemHeight, "WechatQuick");
                            actualHeight = actualHeight + cardItemHeight;
                        }
                    }
                }
                //bankcard
                if (!mCacheBean.onlyUseThirdPay) {
                    addCardListDivider(mCardListLayout);
                    addBindCardItem(cardItemHeight);
                    actualHeight = actualHeight + cardItemHeight;
                }
            } else {

                //LoanPay
                if ("LoanPay".equalsIgnoreCase(mCacheBean.financeExtendPayWayInformationModel.paymentWayID)
                        && mCacheBean.takeSpendCanUse) {
                    addThirdPayItem(cardItemHeight, "LoanPay");
                    addCardListDivider(mCardListLayout);
                    actualHeight = actualHeight + cardItemHeight;
                }
                //wechat + zfb
                for (ThirdPayInformationModel model : mCacheBean.thirdPayInfoList) {
                    if ("AlipayQuick".equalsIgnoreCase(model.brandId)) {
                        if (mCacheBean.aliPayCanUse) {
                            addThirdPayItem(cardItemHeight, "AlipayQuick");
                            addCardListDivider(mCardListLayout);
                            actualHeight = actualHeight + cardItemHeight;
                        }
                    } else if ("WechatQuick".equalsIgnoreCase(model.brandId)) {
                        if (mCacheBean.weChatCanUse) {
                            addThirdPayItem(cardItemHeight, "WechatQuick");
                            addCardListDivider(mCardListLayout);
                            actualHeight = actualHeight + cardItemHeight;
                        }
                    }
                }
                //bankcard
                if (!mCacheBean.onlyUseThirdPay) {
                    addBindCardItem(cardItemHeight);
                    actualHeight = actualHeight + cardItemHeight;
                }
            }
            // Caps the summed row height at the maximum chosen above. Shorter lists shrink the
            // scroll view to fit their rows exactly.
            actualHeight = actualHeight > cardListMaxHeight ? cardListMaxHeight : actualHeight;
            // The cast requires the scroll view's parent to be a LinearLayout; any other parent
            // gives a ClassCastException here.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCardListScroll.getLayoutParams();
            layoutParams.height = actualHeight;
            mCardListScroll.setLayoutParams(layoutParams);
        }
    }

    //添加第三方支付项
    public void addThirdPayItem(int cardItemHeight, final String brandId) {
        final CardItemView thirdItemView = new CardItemView(getActivity());
        if ("WechatQuick".equalsIgnoreCase(brandId)) {
            thirdItemView.setCardText(FastPayOperateUtil.getThirdPayTitleString(getContext(), mCacheBean, "WechatQuick"));
            thirdItemView.setCardIcon("WechatQuick");
            if (mCacheBean.selectedPayInfo.selectPayType == 4) {
                thirdItemView.setCardSelected(true);
            } else {
                thirdItemView.setCardSelected(false);
            }
        } else if ("AlipayQuick".equalsIgnoreCase(brandId)) {
            thirdItemView.setCardText(FastPayOperateUtil.getThirdPayTitleString(getContext(), mCacheBean, "AlipayQuick"));
            thirdItemView.setCardIcon("AlipayQuick");
            if (mCacheBean.selectedPayInfo.selectPayType == 8) {
                thirdItemView.setCardSelected(true);
            } else {
                thirdItemView.setCardSelected(false);
            }
        } else if ("LoanPay".equalsIgnoreCase(brandId)) {
            // The label joins a string resource with the available balance formatted by
            // PayUtil.toDecimalString inside the literal brackets.
            thirdItemView.setCardText(getString(R.string.pay_fast_pay_use_take_spend) + "(额度￥" + PayUtil.toDecimalString(mCacheBean.financeExtendPayWayInformationModel.canUsedBalance.priceValue) + ")");
            thirdItemView.setCardIcon("LoanPay");
            // In maintenance, the row shows the maintenance note, is dimmed, and its taps are
            // disabled through mIsTakeSpendItemCanClick.
            if (PayTakeSendUtil.isTakeSpendMaintenance(mCacheBean)) {//take spend在维护中
                thirdItemView.setTakeSpendDescTextText(getString(R.string.pay_fast_pay_take_spend_maintenance));
                thirdItemView.setItemUnUseStyle();
                mIsTakeSpendItemCanClick = false;
            }

            // Maintenance is checked again so that a row that cannot be used is never shown as
            // selected, even when type 16 is stored.
            if (!PayTakeSendUtil.isTakeSpendMaintenance(mCacheBean) && mCacheBean.selectedPayInfo.selectPayType == 16) {
                thirdItemView.setCardSelected(true);
            } else {
                thirdItemView.setCardSelected(false);
            }
        }
        thirdItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "LoanPay" taps change nothing locally; selection is left to the listener's
                // selectThirdPay, with -1 as the third argument.
                if ("LoanPay".equalsIgnoreCase(brandId)) {
                    if (mIsTakeSpendItemCanClick) {
                        mOnFastPayOperateListener.selectThirdPay(brandId, FastPayChangeCardDialog.DIALOG_TAG, -1);
                    }
                } else {
                    if ("WechatQuick".equalsIgnoreCase(brandId)) {
                        // The local selection and checkmark change only when the account is
                        // already signed. The status query below goes to the listener either way.
                        if (mCacheBean.weChatSigned) {
                            mCacheBean.selectedPayInfo.selectPayType = 4;
                            clearSelected(mCardListLayout);
                            thirdItemView.setCardSelected(true);
                        }
                    } else if ("AlipayQuick".equalsIgnoreCase(brandId)) {
                        if (mCacheBean.aliPaySigned) {
                            mCacheBean.selectedPayInfo.selectPayType = 8;
                            clearSelected(mCardListLayout);
                            thirdItemView.setCardSelected(true);
                        }
                    }
                    mOnFastPayOperateListener.fastPayQueryThirdPayStatus(mCacheBean, brandId, FastPayChangeCardDialog.DIALOG_TAG);
                }
            }
        });

        mCardListLayout.addView(thirdItemView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, cardItemHeight));
    }

    //挂起操作项
    private void setUnUseStatus(CardItemView thirdItemView) {
        mChangeLayout.setIsNeedIntercept(false);
        thirdItemView.setBarVisibility(false);
        thirdItemView.setTakeSpendDescTextText(getString(R.string.pay_fast_pay_take_spend_maintenance));
        thirdItemView.setItemUnUseStyle();
        if ((mCacheBean.financeExtendPayWayInformationModel.status & 1) == 1) {
            mCacheBean.financeExtendPayWayInformationModel.status = mCacheBean.financeExtendPayWayInformationModel.status | 4;
        }
        CommonUtil.showToast(getString(R.string.pay_fast_pay_take_spend_unuse));
    }

    //添加绑卡支付（选择绑卡类型后走绑卡逻辑）
    public void addBindCardItem(int cardItemHeight) {
        CardItemView bindCardItemView = new CardItemView(getActivity());
        bindCardItemView.setCardText(getString(R.string.pay_fast_pay_bind_card));
        bindCardItemView.setCardIcon("FAST_PAY_ADD_NEW_CARD");
        bindCardItemView.setCardTextStyle(getActivity(), R.style.pay_text_18_384A5E);
        // Must follow setCardIcon and setCardTextStyle, because it replaces the icon's layout
        // params and adjusts the text margin that those calls leave in place.
        bindCardItemView.setBindCardUI();
        bindCardItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnFastPayOperateListener.fastPayBindCardOperate(mCacheBean, FastPayChangeCardDialog.DIALOG_TAG);
            }
        });
        mCardListLayout.addView(bindCardItemView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, cardItemHeight));
    }

    @Override
    public boolean consumeKeyBackEvent() {
        if(isCanClick()){
            mFastPayDialogManager.backToFragment(getContext(), getFragmentManager(), "FastPayDialog");
            mChangeLayout.setIsNeedIntercept(true);
        }
        return true;
    }

    /**
     * An inner, non-static class so that setCardIcon can read the dialog's mCacheBean for the icon
     * base URL. Each row holds a left icon, a right checkmark, a loading spinner in the same right
     * slot, and a middle block with the label and an optional note.
     */
    public class CardItemView extends RelativeLayout {
        private SVGImageView mCardIconView;
        private SVGImageView mSelectedView;
        private TextView mCardText;
        private TextView mTakeSpendDescText;
        private boolean mIsSelected = false;
        private boolean mIsShow = false;
        private FastPayRotationLoadingView mLoadingView;

        public CardItemView(Context context) {
            this(context, null);
        }

        public CardItemView(Context context, AttributeSet attrs) {
            super(context, attrs);

            mCardIconView = new SVGImageView(context);
            LayoutParams cardIconParams = new LayoutParams(
                    DeviceInfoUtil.getPixelFromDip(20),
                    DeviceInfoUtil.getPixelFromDip(20));
            cardIconParams.addRule(ALIGN_PARENT_LEFT);
            cardIconParams.addRule(CENTER_VERTICAL);
            cardIconParams.leftMargin = DeviceInfoUtil.getPixelFromDip(15);
            addView(mCardIconView, cardIconParams);

            // The checkmark and the loading view share one position (18×14dp, 10dp from the
            // right). Only one is expected to be visible at a time, and setItemUnUseStyle hides
            // both.
            mSelectedView = new SVGImageView(context);
            LayoutParams imageParams = new LayoutParams(
                    DeviceInfoUtil.getPixelFromDip(18),
                    DeviceInfoUtil.getPixelFromDip(14));
            imageParams.addRule(ALIGN_PARENT_RIGHT);
            imageParams.addRule(CENTER_VERTICAL);
            imageParams.rightMargin = DeviceInfoUtil.getPixelFromDip(10);
            mSelectedView.setVisibility(GONE);
            mSelectedView.setSvgPaintColor(getResources().getColor(R.color.color_6cb1ff));
            mSelectedView.setSvgSrc(R.raw.fast_pay_take_spend_checked, getContext());
            addView(mSelectedView, imageParams);

            mLoadingView = new FastPayRotationLoadingView(context);

            LayoutParams barViewParams = new LayoutParams(
                    DeviceInfoUtil.getPixelFromDip(18),
                    DeviceInfoUtil.getPixelFromDip(14));
            barViewParams.addRule(ALIGN_PARENT_RIGHT);
            barViewParams.addRule(CENTER_VERTICAL);
            barViewParams.rightMargin = DeviceInfoUtil.getPixelFromDip(10);
            mLoadingView.setVisibility(GONE);
            addView(mLoadingView, barViewParams);

            // Added after the icon and right-side views so it spans the full row. The text margins
            // keep it clear of both: 45dp on the left clears 15dp plus the 20dp icon, and 30dp on
            // the right clears 10dp plus the 18dp checkmark.
            RelativeLayout middleLayout = new RelativeLayout(getContext());
            LayoutParams middleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            middleLayout.setGravity(Gravity.CENTER_VERTICAL);
            addView(middleLayout, middleLayoutParams);

            mCardText = new TextView(context);
            LayoutParams cardTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            cardTextParams.leftMargin = DeviceInfoUtil.getPixelFromDip(45);
            cardTextParams.rightMargin = DeviceInfoUtil.getPixelFromDip(30);
            cardTextParams.topMargin = DeviceInfoUtil.getPixelFromDip(17);
            mCardText.setTextAppearance(context, R.style.pay_text_18_384A5E);
            mCardText.setMaxLines(2);
            // The id is needed so the note below can be placed with the BELOW rule relative to the
            // label.
            mCardText.setId(R.id.pay_fast_pay_take_spend_card_text_view_id);
            middleLayout.addView(mCardText, cardTextParams);

            mTakeSpendDescText = new TextView(context);
            LayoutParams takeSpendParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            takeSpendParams.leftMargin = DeviceInfoUtil.getPixelFromDip(45);
            takeSpendParams.rightMargin = DeviceInfoUtil.getPixelFromDip(30);
            // Placed under the label and hidden until setTakeSpendDescTextText supplies text.
            takeSpendParams.addRule(RelativeLayout.BELOW, mCardText.getId());
            mTakeSpendDescText.setTextAppearance(context, R.style.text_13_808a8f);
            mTakeSpendDescText.setVisibility(GONE);
            middleLayout.addView(mTakeSpendDescText, takeSpendParams);

        }

        public void setCardText(String text) {
            if (mCardText != null) {
                mCardText.setText(text);
            }
        }

        /**
         * Replaces the icon's params without CENTER_VERTICAL, pinning it 16dp from the top. It
         * also cuts the label's top margin from 17dp to 13dp.
         */
        public void setBindCardUI()
        {
            if (mCardIconView != null) {
                LayoutParams cardIconParams = new LayoutParams(
                        DeviceInfoUtil.getPixelFromDip(20),
                        DeviceInfoUtil.getPixelFromDip(20));
                cardIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                cardIconParams.leftMargin = DeviceInfoUtil.getPixelFromDip(15);
                cardIconParams.topMargin = DeviceInfoUtil.getPixelFromDip(16);
                mCardIconView.setLayoutParams(cardIconParams);
            }
            if (mCardText != null) {
                LayoutParams cardTextParams = (LayoutParams) mCardText.getLayoutParams();
                cardTextParams.topMargin = DeviceInfoUtil.getPixelFromDip(13);
                mCardText.setLayoutParams(cardTextParams);
            }
        }

        /**
         * Empty text is ignored. Otherwise the note is shown and the label's top margin drops from
         * 17dp to 6dp, so both lines fit in the 60dp row.
         */
        public void setTakeSpendDescTextText(String text) {
            if (mTakeSpendDescText != null && mCardText != null && !TextUtils.isEmpty(text)) {
                mTakeSpendDescText.setVisibility(VISIBLE);
                LayoutParams cardTextParams = (LayoutParams) mCardText.getLayoutParams();
                cardTextParams.topMargin = DeviceInfoUtil.getPixelFromDip(6);
                mCardText.setLayoutParams(cardTextParams);
                mTakeSpendDescText.setText(text);
            }
        }

        /**
         * Dims the icon, label and note to 40% opacity and hides the checkmark and spinner. It
         * does not block taps by itself.
         */
        public void setItemUnUseStyle() {
            mCardIconView.setAlpha(0.4f);
            mCardText.setAlpha(0.4f);
            mSelectedView.setVisibility(GONE);
            mLoadingView.setVisibility(GONE);
            mTakeSpendDescText.setAlpha(0.4f);
        }

        public void setCardText(CharSequence charSequence) {
            if (mCardText != null) {
                mCardText.setText(charSequence);
            }
        }

        /**
         * Four fixed keys map to bundled SVG icons with their own colours. Any other value is
         * treated as a bank id: an SVG resource is preferred, then a bitmap resource. When neither
         * resolves to a real icon, the icon is loaded from icoResourceUrl + "pay_ico_bank_" + id +
         * ".png", and the default bank icon is used on failure, cancel, a null bitmap or a missing
         * base URL. An empty id goes straight to the default icon.
         */
        public void setCardIcon(String cardIconID) {
            if (!TextUtils.isEmpty(cardIconID)) {
                if (cardIconID.equalsIgnoreCase("WechatQuick")) {
                    mCardIconView.setSvgPaintColor(getResources().getColor(R.color.pay_icon_wechat_green));
                    mCardIconView.setSvgSrc(R.raw.pay_icon_ico_wechat, getContext());
                } else if (cardIconID.equalsIgnoreCase("AlipayQuick")) {
                    mCardIconView.setSvgPaintColor(getResources().getColor(R.color.pay_icon_alipay_color));
                    mCardIconView.setSvgSrc(R.raw.pay_icon_alipay_64_svg, getContext());
                } else if (cardIconID.equalsIgnoreCase("FAST_PAY_ADD_NEW_CARD")) {
                    mCardIconView.setSvgPaintColor(getResources().getColor(R.color.pay_icon_add_bank_card));
                    mCardIconView.setSvgSrc(R.raw.pay_fast_pay_add_card_icon, getContext());
                } else if (cardIconID.equalsIgnoreCase("LoanPay")) {
                    mCardIconView.setSvgPaintColor(getResources().getColor(R.color.pay_icon_takespend_color));
                    mCardIconView.setSvgSrc(R.raw.pay_icon_takespend_64_svg, getContext());
                } else {
                    int resId = PayUtil.getDrawableResourceIdByCardTypeId(cardIconID, false);
                    int resSvgId = PayUtil.getDrawableResourceIdByCardTypeId(cardIconID, true);
                    // Both lookups returning the default icon or 0 counts as "no bundled icon" and
                    // triggers the network path.
                    if ((resId == R.drawable.pay_ico_bank_default || resId == 0) && (resSvgId == R.drawable.pay_ico_bank_default
                     || resSvgId == 0) ) {
                         if(!TextUtils.isEmpty(mCacheBean.icoResourceUrl)){
                            String bankIconUrl = mCacheBean.icoResourceUrl  + "pay_ico_bank_" + cardIconID + ".png";
                            ImageLoaderHelper.loadImage(bankIconUrl, new ImageLoadListener() {

                                @Override
                                public void onLoadingStarted(String s, ImageView view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, ImageView view, Throwable failReason) {
                                    mCardIconView.setImageResource(R.drawable.pay_ico_bank_default);
                                }

                                @Override
                                public void onLoadingComplete(String s, ImageView view, Bitmap bitmap) {
                                    if(bitmap != null) {
                                        mCardIconView.setImageBitmap(bitmap);
                                    }else{
                                        mCardIconView.setImageResource(R.drawable.pay_ico_bank_default);
                                    }
                                }

                                
                                public void onLoadingCancelled(String s, View view) {
                                    mCardIconView.setImageResource(R.drawable.pay_ico_bank_default);
                                }
                            });
                        }else {
                            mCardIconView.setImageResource(R.drawable.pay_ico_bank_default);
                        }
                    } else if (resSvgId != R.drawable.pay_ico_bank_default && resSvgId > 0) {
                        mCardIconView.setSvgSrc(resSvgId, getContext());
                        mCardIconView.setSvgPaintColor(PayUtil.getBankLogoSvgColor(resSvgId,getContext()));
                    } else if (resId != R.drawable.pay_ico_bank_default && resId > 0) {
                        Drawable drawable = getResources().getDrawable(resId);
                        if (drawable != null) {
                            // The cast assumes the resource is a bitmap drawable; a vector or
                            // other drawable type would throw here.
                            BitmapDrawable iconDrawable = (BitmapDrawable) drawable;
                            mCardIconView.setImageBitmap(iconDrawable.getBitmap());
                        } else {
                            mCardIconView.setImageResource(R.drawable.pay_ico_bank_default);
                        }
                    }
                }
            } else {
                mCardIconView.setImageResource(R.drawable.pay_ico_bank_default);
            }
        }

        public void setCardTextStyle(Context context, int resId) {
            if (mCardText != null) {
                mCardText.setTextAppearance(context, resId);
            }
        }

        /**
         * Stores the flag that the isSelected override reports and shows or hides the checkmark to
         * match.
         */
        public void setCardSelected(boolean isSelected) {
            mIsSelected = isSelected;
            if (mSelectedView != null) {
                if (isSelected) {
                    mSelectedView.setVisibility(VISIBLE);
                } else {
                    mSelectedView.setVisibility(GONE);
                }
            }
        }

        /**
         * Shows the spinner and starts its rotation, or stops the rotation and hides it, recording
         * the state in mIsShow.
         */
        public void setBarVisibility(boolean isShow) {
            mIsShow = isShow;
            if (mLoadingView != null) {
                if (isShow) {
                    mLoadingView.setVisibility(VISIBLE);
                    mLoadingView.startRotationAnimation();
                } else {
                    mLoadingView.setVisibility(GONE);
                    mLoadingView.stopRotationAnimation();
                }
            }
        }

        /**
         * Reports this row's own selection flag rather than the View's built-in selected state,
         * which setCardSelected never changes.
         */
        @Override
        public boolean isSelected() {
            return mIsSelected;
        }
    }
}
