/*
 * Builds the content view of a pop-up for choosing a payment method, filling one vertical list
 * from the PaymentCacheBean. createPayTypeSelectDialog inflates the root, sets up fade animations,
 * then adds the saved bank cards and after them the other supported payment types, separated by
 * thin divider views. Rows that cannot be used (card over its limit, maintenance) are held back
 * and appended after the usable ones. Closing always goes through the fade-out animation, whose
 * end removes the fragment tagged "paytype_select". Selections are passed on through the
 * OnBankSelectListener for saved cards and through the supplied click listener for everything
 * else.
 */
package ctrip.android.pay.view.commonview.help;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.PayInfoModel;
import ctrip.android.pay.view.CardBinFragment;
import ctrip.android.pay.view.OnBankSelectListener;
import ctrip.android.pay.view.PaySelectInfoBar;
import ctrip.android.pay.view.PayTakeSpendDialogPayView;
import ctrip.android.pay.view.PayTypeFragmentUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.utils.PayAnimationUtil;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * 支付方式选择弹窗的构造者
 */
public class PayTypeSelectDialogCreater {
    /**
     * Pixel sizes are converted from dip once, when the class loads, and shared by every dialog
     * built afterwards.
     */
    private static int PADDING_LEFT = DeviceInfoUtil.getPixelFromDip(10f);
    private static int THIRD_PADDING_LEFT = DeviceInfoUtil.getPixelFromDip(18f);
    private static int BAR_HEIGHT = DeviceInfoUtil.getPixelFromDip(75f);
    private static int THIRD_PAY_HEIGHT = DeviceInfoUtil.getPixelFromDip(50f);
    private static int LABEL_WIDTH = DeviceInfoUtil.getPixelFromDip(60f);
    private static int MARGIN = DeviceInfoUtil.getPixelFromDip(15f);
    /**
     * Height cap for the scrolling list; the pre-draw listener in initViews applies it once the
     * content grows taller than this.
     */
    private static int SCROLL_MAX_HEIHGT = DeviceInfoUtil.getPixelFromDip(340f);
    private FragmentActivity mContext;
    private Fragment mFragment;
    private OnBankSelectListener mOnBankSelectListener;
    private Animation mFadeIn;
    private Animation mFadeOut;
    /**
     * The list container inside the inflated layout; it is null until initViews runs, so addCards,
     * addThirdPay and addDivider must run after it.
     */
    private LinearLayout mPayTypeLayout;
    private FragmentManager mFragmentManager;
    private PaymentCacheBean mCacheBean;
    /**
     * Receives clicks on the bank-card entries (when no card list is open) and on every other
     * payment type that does not set its own listener.
     */
    private View.OnClickListener mPayTypeSelectListener;


    /**
     * The activity and its support fragment manager are read here, so the fragment must already be
     * attached to an activity when this is constructed.
     */
    public PayTypeSelectDialogCreater(Fragment context, PaymentCacheBean cacheBean, OnBankSelectListener listener,
                                      View.OnClickListener onClickListener) {
        this.mFragment = context;
        this.mContext = mFragment.getActivity();
        this.mFragmentManager = mContext.getSupportFragmentManager();
        this.mOnBankSelectListener = listener;
        this.mCacheBean = cacheBean;
        this.mPayTypeSelectListener = onClickListener;
    }

    /**
     * Order matters: the animations must exist before views that start mFadeOut on click, and
     * initViews must set mPayTypeLayout before cards and other pay types are added. The divider
     * added for the restriction notice therefore lands at the top of the list.
     */
    public View createPayTypeSelectDialog() {
        LinearLayout rootView = initRootView();
        initAnimation(rootView);
        initViews(rootView);
        addCards(rootView);
        addThirdPay(rootView);
        return rootView;
    }


    private void initViews(final LinearLayout rootView) {
        mPayTypeLayout = (LinearLayout) rootView.findViewById(R.id.llPayTypeInDialog);
        // The listener checks the list height on every pre-draw and returns true so drawing
        // continues. It stays registered while the list fits, and removes itself only after fixing
        // the ScrollView height to the cap, so a list that later grows past the cap is still
        // limited.
        mPayTypeLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (mPayTypeLayout.getMeasuredHeight() > SCROLL_MAX_HEIHGT) {
                    mPayTypeLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    ScrollView scPayType = (ScrollView) rootView.findViewById(R.id.scPayType);
                    LinearLayout.LayoutParams scParams = (LinearLayout.LayoutParams) scPayType.getLayoutParams();
                    scParams.height = SCROLL_MAX_HEIHGT;
                    scPayType.setLayoutParams(scParams);
                }
                return true;
            }
        });
        // In guarantee mode the same dialog is reused and only its title changes.
        if (mCacheBean.isGurantee) {
            TextView tvTitle = (TextView) rootView.findViewById(R.id.title);
            tvTitle.setText("选择担保方式");
        }
        SVGImageView svgCancel = (SVGImageView) rootView.findViewById(R.id.svgCancel);
        PayUtil.setColorSelector(mContext, svgCancel, R.color.pay_btn_arrow_blue, R.raw.pay_btn_refund_cancel_svg,
                R.color.color_999999, R.raw.pay_btn_refund_cancel_svg);
        svgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel does not remove the fragment directly; the fade-out listener does that
                // when the animation ends.
                rootView.startAnimation(mFadeOut);
            }
        });
        TextView tvRestrict = (TextView) rootView.findViewById(R.id.tvRestrict);
        if (mCacheBean.isPayRestrict) {
            tvRestrict.setVisibility(View.VISIBLE);
            addDivider();
        }
    }

    /**
     * Nothing is added when supportPayList is empty. Each entry is a type code; the switch sets an
     * icon, a label and a tag, and three flags decide the row's fate: isNotAddItem drops it,
     * isAddSwitchList holds it for the end of the list, and hasSetOnClick means a helper already
     * attached its own click handling.
     */
    private void addThirdPay(LinearLayout rootView) {
        if (mCacheBean.supportPayList.size() <= 0) {
            return;
        }
        ArrayList<PaySelectInfoBar> paySwitchBarList = new ArrayList<>();
        for (int i = 0; i < mCacheBean.supportPayList.size(); i++) {
            boolean isAddSwitchList = false;
            boolean isNotAddItem = false;
            boolean hasSetOnClick = false;
            int supportPayType = mCacheBean.supportPayList.get(i);
            int svgResId = 0;
            int logoId = 0;
            // A fresh bar per entry, hidden from the device-specific quick-pay display.
            PaySelectInfoBar paySelectInfoBar = new PaySelectInfoBar(mContext);
            paySelectInfoBar.setShowSamsungUnionQuick(false);
            PayInfoModel payinfo = new PayInfoModel();
            CharSequence payValueContent = "";
            SpannableString payValue;
            switch (supportPayType) {
                // 信用卡
                case 1:
                    svgResId = R.raw.pay_icon_addcard_svg;
                    payValueContent = PayUtil.getPayValueContent(mContext, mCacheBean, true);
                    // Bank entries get an optional activity tag and an orange promotional line
                    // from the cache bean; the tag set below lets click handlers tell credit (1)
                    // from debit (2).
                    paySelectInfoBar = buildBankPaySelectInfoBar(paySelectInfoBar, mCacheBean.creditCardActivityContent
                            , mCacheBean.creditCardActivityTitle);
                    paySelectInfoBar.setTag(1);
                    break;
                // 储蓄卡
                case 2:
                    svgResId = R.raw.pay_icon_addsavings_svg;
                    payValueContent = PayUtil.getPayValueContent(mContext, mCacheBean, false);
                    paySelectInfoBar = buildBankPaySelectInfoBar(paySelectInfoBar, mCacheBean.debitCardActivityContent,
                            mCacheBean.debitCardActivityTitle);
                    paySelectInfoBar.setTag(2);
                    break;
                // 现金担保
                case 5:
                    svgResId = R.raw.pay_icon_cash_svg;
                    payinfo.selectPayType = 16;
                    payValueContent = mContext.getString(R.string.creditcard_cash_pay);
                    paySelectInfoBar.setTag(5);
                    break;
                // 积分担保
                case 6:
                    svgResId = R.raw.pay_icon_integral_svg;
                    payinfo.selectPayType = 128;
                    payValueContent = mContext.getString(R.string.creditcard_integral_guarantee);
                    paySelectInfoBar.setTag(6);
                    // When the wallet is in use, the helper switches the row to its disabled style
                    // and returns true, so the generic listener below is not attached and the row
                    // is left without one.
                    hasSetOnClick = buildOtherSelectInfoBar(paySelectInfoBar);
                    break;
                // 安心花
                case 12:
                    payinfo.selectPayType = 512;
                    // This pay type builds its own row content and may set its own click handler,
                    // which is why the generic styling block below skips type 12.
                    PayTakeSpendDialogPayView view = new PayTakeSpendDialogPayView(mContext, mCacheBean, paySelectInfoBar);
                    view.addDialogPayView();
                    hasSetOnClick = view.getIsSetClick();
                    // An unUseType of 13 moves the row to paySwitchBarList, so it is appended
                    // after all other rows instead of in list order.
                    if (mCacheBean.takeSpendViewModel.info.unUseType == 13) {
                        isAddSwitchList = true;
                        paySwitchBarList.add(paySelectInfoBar);
                    }
                    break;
                default:
                    // Type 14 is dropped when the device-support check fails; any other unknown
                    // code is dropped when the cache bean has no view model for it.
                    if (supportPayType == 14 && !PayUtil.isSupportSamsungPay(mContext)) {
                        isNotAddItem = true;
                        break;
                    }
                    ThirdPayViewModel viewModel = mCacheBean.getThirdPayViewModel(supportPayType);
                    if (viewModel == null) {
                        isNotAddItem = true;
                        break;
                    }
                    payinfo.selectPayType = viewModel.payType;
                    payValueContent = viewModel.name;
                    logoId = viewModel.iconDrawableGrey;

                    // An svgColor of -1 picks the grey SVG icon; logoId is used only when the
                    // chosen SVG id is 0.
                    if (viewModel.svgColor == -1) {
                        svgResId = viewModel.iconGrey;
                    } else {
                        svgResId = viewModel.icon;
                    }
                    // Returns true when the third-party method is under maintenance and already
                    // has a toast listener.
                    hasSetOnClick = buildThirdPaySelectInfoBar(paySelectInfoBar, viewModel.isMaintain
                            , viewModel.activityContent, viewModel.activityTitle, viewModel.maintainText);
                    paySelectInfoBar.setTag(viewModel.tag);
                    break;

            }
            if (isNotAddItem) {
                continue;
            }
            // Common row styling for every type except 12: label text in a 16-size style, fixed
            // padding, a 50dp minimum height and 10dp side margins. An empty label leaves payValue
            // null.
            if (supportPayType != 12) {
                payValue = null;
                if (!TextUtils.isEmpty(payValueContent)) {
                    payValue = new SpannableString(payValueContent);
                    payValue.setSpan(new TextAppearanceSpan(mContext, R.style.text_16_000000), 0, payValueContent.length(), Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                paySelectInfoBar.setmPayValueText(payValue);
                paySelectInfoBar.setHasChange(false);
                paySelectInfoBar.setPadding(THIRD_PADDING_LEFT, 0, THIRD_PADDING_LEFT, 0);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                paySelectInfoBar.setMinimumHeight(THIRD_PAY_HEIGHT);
                lp.setMargins(DeviceInfoUtil.getPixelFromDip(10), 0, DeviceInfoUtil.getPixelFromDip(10), 0);
                paySelectInfoBar.setLayoutParams(lp);
                int iconWidth = (int) mContext.getResources().getDimension(R.dimen.pay_type_select_dialog_item_icon_width);
                int iconHeight = (int) mContext.getResources().getDimension(R.dimen.pay_type_select_dialog_item_icon_height);
                // Entries with an SVG id get a grey-tinted vector icon; otherwise the drawable
                // from logoId is used at the same size.
                if (svgResId != 0) {
                    paySelectInfoBar.setSvgIcon(svgResId, R.color.color_999999, iconWidth,
                            iconHeight);
                } else {
                    paySelectInfoBar.setIconDrawable(mContext.getResources().getDrawable(logoId),
                            iconWidth, iconHeight);
                }
                paySelectInfoBar.setLabelWidth(DeviceInfoUtil.getPixelFromDip(52f));
                paySelectInfoBar.setIconLayoutType(PaySelectInfoBar.ICON_TYPE_SELECT_DIALOG_TYPE);
            }
            // Held-back rows are not added here; the loop after this one appends them.
            if (!isAddSwitchList) {
                mPayTypeLayout.addView(paySelectInfoBar);
            }

            // Default handler for rows that did not set their own.
            if (!hasSetOnClick) {
                paySelectInfoBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Any previously chosen instalment plan is cleared before switching
                        // method, so stale stage data is not carried into the new selection.
                        mCacheBean.stageCount = -1;
                        mCacheBean.takeSpendAppointContent = "";
                        mCacheBean.takeSpendAppointStageModel = null;
                        // For a bank-card type the dialog fragment is removed at once, without the
                        // fade. An already open CardBinFragment is refreshed in place, with true
                        // meaning debit (type 2); otherwise the supplied listener opens the card
                        // list.
                        if (supportPayType == 2 || supportPayType == 1) {
                            // 选择银行卡: 关闭pay_type_select_dialog, 打开银行卡列表(CardBinFragment)
                            CtripFragmentExchangeController.removeFragment(mFragmentManager, "paytype_select");
                            mCacheBean.selectThirdPayViewModel = new ThirdPayViewModel();
                            if (mFragmentManager != null && mFragmentManager.findFragmentByTag("CardBinFragment") != null) {
                                ((CardBinFragment) mFragmentManager.findFragmentByTag("CardBinFragment")).refreshCardBinFragment(supportPayType == 2);
                            } else {
                                mPayTypeSelectListener.onClick(view);
                            }
                        } else {
                            // For any other method an open card list is closed first, then the
                            // listener is told and the dialog fades out.
                            if (mFragmentManager != null && mFragmentManager.findFragmentByTag("CardBinFragment") != null) {
                                CtripFragmentExchangeController.removeFragment(mFragmentManager, mFragmentManager.findFragmentByTag("CardBinFragment"));
                            }
                            mPayTypeSelectListener.onClick(view);
                            // 关闭 pay_type_select_dialog小弹窗
                            rootView.startAnimation(mFadeOut);
                        }
                    }
                });
            }
            // No divider is added after the last entry, or after an entry held back for the end.
            // The loop below adds a divider before each held-back entry unless one is already there.
            if (i == mCacheBean.supportPayList.size() - 1 || isAddSwitchList) {
                continue;
            }
            addDivider();
        }
        // Dividers are plain View instances, so the class check tests whether the list already
        // ends in one. Addition of the first held-back row: cards end with a divider from addCard,
        // so no second one is added. Each later held-back row always gets a divider before it.
        for (int i = 0; i < paySwitchBarList.size(); i++) {
            int childCount = mPayTypeLayout.getChildCount();
            if (i > 0 || childCount == 0 || mPayTypeLayout.getChildAt(childCount - 1).getClass() != View.class) {
                addDivider();
            }
            paySwitchBarList.get(i).setPadding(THIRD_PADDING_LEFT, 0, THIRD_PADDING_LEFT, 0);
            mPayTypeLayout.addView(paySwitchBarList.get(i));
        }
    }

    /**
     * Saved cards are sorted into three groups: usable cards are added immediately, amount-limited
     * ones follow, and cards under maintenance come last. Does nothing when bankListOfUsed is
     * empty.
     */
    private void addCards(final LinearLayout rootView) {
        if (mCacheBean.bankListOfUsed.size() <= 0) {
            return;
        }
        ArrayList<PaySelectInfoBar> paySelectInfoBarList = new ArrayList<>();
        ArrayList<PaySelectInfoBar> paySwitchBarList = new ArrayList<>();
        for (final CreditCardViewItemModel cardViewItemModel : mCacheBean.bankListOfUsed) {
            PaySelectInfoBar paySelectInfoBar = new PaySelectInfoBar(mContext);
            boolean isCardAmountLimited = false;
            boolean isCardSwitch = false;

            // A limit of 0 means no limit. For example, with a limit of 5000 and 6000 still to
            // pay, 6000 > 5000 marks the card as limited; with 5000 still to pay it stays usable.
            if (cardViewItemModel.maxPayLimitAmount.priceValue != 0 && mCacheBean.stillNeedToPay.priceValue > cardViewItemModel.maxPayLimitAmount.priceValue) {
                isCardAmountLimited = true;
            }
            // Maintenance is checked first, so a card that is both switched off and over its limit
            // is treated as switched off and goes to the last group.
            if (cardViewItemModel.isCardSwitch) {
                isCardSwitch = true;
                paySelectInfoBar.setBankCardAmountLimit(mContext.getString(R.string.pay_bank_is_maintaining));
                paySelectInfoBar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping a card under maintenance only shows a toast, using the card's
                        // own text when present and a generic message otherwise; the dialog stays
                        // open.
                        if (TextUtils.isEmpty(cardViewItemModel.cardSwitchTxt)) {
                            CommonUtil.showToast(mContext.getString(R.string.pay_bank_is_maintaining));
                        } else {
                            CommonUtil.showToast(cardViewItemModel.cardSwitchTxt);
                        }
                    }
                });
            } else if (isCardAmountLimited) {
                isCardAmountLimited = true;
                String errorInfo;
                // The limit message comes from the server text list when available, with "{0}"
                // replaced by the currency symbol plus the formatted limit; otherwise a local
                // default message is used.
                if (!StringUtil.emptyOrNull(mCacheBean.getStringFromTextList("31000101-16"))) {
                    errorInfo = mCacheBean.getStringFromTextList("31000101-16").replace("{0}", mContext.getString(R.string.pay_rmb) + cardViewItemModel
                            .maxPayLimitAmount.getPriceValueForDisplay());
                } else {
                    errorInfo = mContext.getString(R.string.pay_card_limit_default_info);
                }
                paySelectInfoBar.setBankCardAmountLimit(mContext.getString(R.string.pay_meet_card_amount_limit));
                final String s = errorInfo;
                paySelectInfoBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog fades out before the error is shown, and the error dialog's
                        // callback reopens a new selection dialog under the same tag.
                        rootView.startAnimation(mFadeOut);
                        PayUtil.showErrorInfo(mContext, s
                                , mContext.getString(R.string.pay_change_pay_type), "SELECT_PAY_CARD_AMOUNT_LIMIT"
                                , new CtripDialogHandleEvent() {
                                    @Override
                                    public void callBack() {
                                        PayTypeFragmentUtil.showPayTypeSelectDialog("paytype_select", mFragmentManager, mFragment, mContext);
                                    }
                                });
                    }
                });
            } else {
                paySelectInfoBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no fragment manager the tap does nothing, not even closing the
                        // dialog.
                        if (mFragmentManager != null) {
                            rootView.startAnimation(mFadeOut);
                            if (mFragmentManager.findFragmentByTag("CardBinFragment") != null) {
                                CtripFragmentExchangeController.removeFragment(mFragmentManager, mFragmentManager.findFragmentByTag("CardBinFragment"));
                            }
                            PayUtil.logCode("c_pay_change_usedcard", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, mCacheBean
                                    .mBuzTypeEnum + "");
                            // After closing any open card list and logging the change, the chosen
                            // card is handed to the listener.
                            mOnBankSelectListener.onBankSelected(cardViewItemModel, false);
                        }
                    }
                });
            }
            buildPaySelectInfoBar(paySelectInfoBar, cardViewItemModel);
            if (isCardSwitch) {
                paySwitchBarList.add(paySelectInfoBar);
            } else if (isCardAmountLimited) {
                paySelectInfoBarList.add(paySelectInfoBar);
            } else {
                addCard(paySelectInfoBar);
            }
        }
        addCardsToList(paySelectInfoBarList);
        addCardsToList(paySwitchBarList);
    }


    /**
     * Every card row, whichever group it is in, is followed by its own divider. This is why the
     * list never starts the other pay types without a separator.
     */
    private void addCard(PaySelectInfoBar card) {
        mPayTypeLayout.addView(card);
        card.setPadding(PADDING_LEFT, 0, PADDING_LEFT, 0);
        addDivider();
    }


    /**
     * Card rows get a fixed 75dp height and 10dp side margins, and their content is drawn by
     * refreshView from a PayInfoModel built from the card.
     */
    private void buildPaySelectInfoBar(PaySelectInfoBar paySelectInfoBar, CreditCardViewItemModel cardViewItemModel) {
        paySelectInfoBar.setGravity(Gravity.CENTER_VERTICAL);
        PayInfoModel payInfoModel = new PayInfoModel(2, cardViewItemModel);
        paySelectInfoBar.refreshView(payInfoModel, mCacheBean);
        paySelectInfoBar.setHasChange(false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                BAR_HEIGHT);
        lp.setMargins(PADDING_LEFT, 0, PADDING_LEFT, 0);
        paySelectInfoBar.setLabelWidth(LABEL_WIDTH);
        paySelectInfoBar.setLayoutParams(lp);
    }

    /**
     * Appends cards in the order they were collected, each with its trailing divider.
     */
    private void addCardsToList(ArrayList<PaySelectInfoBar> cards) {
        for (PaySelectInfoBar card : cards) {
            addCard(card);
        }
    }

    /**
     * A 2-pixel-high line in the divider colour; being a bare View is what the class check in
     * addThirdPay relies on.
     */
    private void addDivider() {
        View view = new View(mContext);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 2));
        view.setBackgroundColor(mContext.getResources().getColor(R.color.ui_bg_divider6));
        mPayTypeLayout.addView(view);
    }

    /**
     * Both animations last 400 ms. The fade-out end removes the "paytype_select" fragment, so
     * every closing path that starts mFadeOut also tears down the dialog.
     */
    private void initAnimation(final View rootView) {
        mFadeIn = PayAnimationUtil.getAnimation(mContext, R.anim.common_travel_fade_in, true, 400L);

        mFadeOut = PayAnimationUtil.getAnimation(mContext, R.anim.common_travel_fade_out, true, 400L);
        mFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The parent is made non-clickable when fading out starts, so another tap outside
                // cannot start the fade-out again while it runs.
                FrameLayout parent = (FrameLayout) rootView.getParent();
                if (parent != null) {
                    parent.setClickable(false);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                CtripFragmentExchangeController.removeFragment(mFragmentManager, "paytype_select");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Runs once, on the first layout, after the view has been attached to its parent. It
        // starts the fade-in and makes a tap on the surrounding FrameLayout close the dialog.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                rootView.startAnimation(mFadeIn);
                FrameLayout parent = (FrameLayout) rootView.getParent();
                if (parent != null) {
                    parent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            rootView.startAnimation(mFadeOut);
                        }
                    });
                }
            }
        });
    }

    /**
     * The root is sized to the width of the parent FrameLayout, minus a 15dp margin on each side,
     * and centred vertically.
     */
    private LinearLayout initRootView() {
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.pay_type_select_dialog,
                null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.leftMargin = MARGIN;
        params.rightMargin = MARGIN;
        rootView.setLayoutParams(params);
        rootView.setGravity(Gravity.CENTER);
        return rootView;
    }

    /**
     * Returns true only when the wallet is used, after switching the row to its disabled style
     * with the "not mixture" text.
     */
    private boolean buildOtherSelectInfoBar(PaySelectInfoBar paySelectInfoBar) {
        boolean hasSetOnClick = false;
        if (PayUtil.isUsedWallet(mCacheBean)) {
            paySelectInfoBar.setSwitchModelStyle(mContext, mContext.getString(R.string.pay_not_mixture));
            hasSetOnClick = true;
        }
        return hasSetOnClick;
    }

    /**
     * Returns the same bar it was given. The orange line below the label appears only for
     * non-empty text and is hidden otherwise.
     */
    private PaySelectInfoBar buildBankPaySelectInfoBar(PaySelectInfoBar paySelectInfoBar, String underValueContent
            , String tagContent) {
        buildTitle(paySelectInfoBar, tagContent);
        if (!StringUtil.emptyOrNull(underValueContent)) {
            SpannableString underValue = new SpannableString(underValueContent);
            paySelectInfoBar.setmUnderValueTextVisibility(View.VISIBLE);
            underValue.setSpan(new TextAppearanceSpan(mContext, R.style.text_12_ff6600),
                    0, underValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            paySelectInfoBar.setmUnderValueText(underValue);
        } else {
            paySelectInfoBar.setmUnderValueTextVisibility(View.GONE);
        }
        return paySelectInfoBar;
    }

    /**
     * An empty or null tag hides the tag view; otherwise the text goes through
     * PayUtil.subStringTag and is shown in a small white style.
     */
    private void buildTitle(PaySelectInfoBar paySelectInfoBar, String tagContent) {
        if (!StringUtil.emptyOrNull(tagContent)) {
            String s = PayUtil.subStringTag(tagContent);
            SpannableString tag = new SpannableString(s);
            tag.setSpan(new TextAppearanceSpan(mContext, R.style.text_10_ffffff), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            paySelectInfoBar.setmTagTextVisibility(View.VISIBLE);
            paySelectInfoBar.setmTagText(tag, true);
        } else {
            paySelectInfoBar.setmTagTextVisibility(View.GONE);
        }
    }

    /**
     * Maintenance takes precedence: the row gets the disabled style and a toast listener, and the
     * activity text is not shown. Returns true only in that case, so the caller knows a listener
     * is already attached.
     */
    private boolean buildThirdPaySelectInfoBar(PaySelectInfoBar paySelectInfoBar, boolean isSwitch
            , String underValueContent, String tagContent, final String switchText) {
        boolean hasSetOnClick = false;
        buildTitle(paySelectInfoBar, tagContent);
        if (isSwitch) {

            paySelectInfoBar.setSwitchModelStyle(mContext, switchText);
            paySelectInfoBar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An empty maintenance text falls back to a generic third-party error message.
                    if (TextUtils.isEmpty(switchText)) {
                        CommonUtil.showToast(mContext.getString(R.string.pay_system_error_with_third));
                    } else {
                        CommonUtil.showToast(switchText);
                    }
                }
            });
            hasSetOnClick = true;
        } else if (!StringUtil.emptyOrNull(underValueContent)) {
            SpannableString underValue = new SpannableString(underValueContent);
            paySelectInfoBar.setmUnderValueTextVisibility(View.VISIBLE);
            underValue.setSpan(new TextAppearanceSpan(mContext, R.style.text_12_ff6600),
                    0, underValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            paySelectInfoBar.setmUnderValueText(underValue);
        } else {
            paySelectInfoBar.setmUnderValueTextVisibility(View.GONE);
        }
        return hasSetOnClick;
    }
}
