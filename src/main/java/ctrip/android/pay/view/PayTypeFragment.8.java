package ctrip.android.pay.view;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.pay.R;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.PayInfoModel;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.quickpay.PayTipsView;
import ctrip.android.pay.view.utils.PayAnimationUtil;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.PaymentType;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.WeChatUtil;
import ctrip.foundation.util.LogUtil;
import java.util.ArrayList;
import java.util.List;

public class PayTypeFragment extends CtripServiceFragment
        implements GiftCardFragment.OnFinishClickListener
        , CardBinFragment.OnCardbinFinishClickListener
        , OnBankSelectListener
        , CtripCustomerFragmentCallBack
        , CtripSingleDialogFragmentCallBack
        , CtripSpaceAndCancelCallBack
        , CtripHandleDialogFragmentEvent
        , ListChoiceFragment.ChoiceListener<CardTableModel>
        , PayTypeContentScrollView.OnScrollListener
        , IOnKeyBackEvent
        , IProcessPayFail
        , IThirdPayStatus
        , IOpenApiListener
        , IDSecondRouteView {
    protected PaymentCacheBean mCacheBean;

    protected ViewGroup llSaveBtnContainer;
    protected TextView txtPayTypeHit;//免责模块
    protected SVGImageView svgSaveBtn;
    private CtripTextView ctvSubmit;

    private LinearLayout llPayType;
    private PaySelectInfoBar cibPayType;

    private ViewGroup mRecommendPayGroup;
    private ViewGroup mRecommendPayAnimGroup;
    private PayTipsView mRecommendTips;

    private View rootView;

    private CreditCardViewItemModel mCreditCardViewItemModel;
    private OnBankSelectListener mOnBankSelectListener;

    private final String TAG = getClass().getSimpleName();

    private boolean mHasRecommend = false;
    private boolean mNeedForceExpandAnim = false;
    private long mRecommendAnimOffset = 0L;

    /**
     * Starts as true and is flipped only by userCardSaveStateChanged().
     */
    private boolean bSave = true;  //卡信息保存,默认保存
    private boolean isRestrictOneCardNoUsed = false; //限制单张卡没有使用过

    private TextView mIsRestrictView;

    private boolean mIsKeyboardShown = false;
    private int selectPayBankType = 0;
    /**
     * Reduces to the rule checks in isNoChange() and the bank-card check, so its contents decide
     * whether the payment can be changed.
     */
    private List<Integer> mSupportPayTypes = new ArrayList<>();

    private void initBaiduWalletDisplay() {
        ViewGroup bdView = (ViewGroup) rootView.findViewById(R.id.pay_ll_baidu_display);
        TextView bdText = (TextView) bdView.findViewById(R.id.pay_txt_baidu_display);
        SVGImageView bdImg = (SVGImageView) bdView.findViewById(R.id.pay_img_baidu_display);
        // Shows the Baidu text and icon only when the supported types include bit 256 and the
        // display content is non-empty. Otherwise both are hidden.
        boolean isSupportBaidu = PaymentType
                .containPayType(mCacheBean.supportPayType, 256);
        boolean hasDisplayContent = !TextUtils.isEmpty(mCacheBean.baiduWalletDisplayContent);

        if (isSupportBaidu && hasDisplayContent) {
            bdText.setVisibility(View.VISIBLE);
            bdImg.setVisibility(View.VISIBLE);
            bdText.setText(mCacheBean.baiduWalletDisplayContent);
        } else {
            bdText.setVisibility(View.GONE);
            bdImg.setVisibility(View.GONE);
        }
    }

    private void initRecommendGroup() {
        mRecommendPayAnimGroup = (ViewGroup) rootView.findViewById(R.id.pay_recommend_anim_group);
        mRecommendPayGroup = (ViewGroup) rootView.findViewById(R.id.pay_recommend_group);
        mRecommendPayGroup.setOnClickListener(onRecommendClick);
        mRecommendTips = (PayTipsView) rootView.findViewById(R.id.pay_recommend_tips);
        // Tips are only built when a recommendation exists, because recommendViewModel is read
        // here.
        if (mHasRecommend) {
            mRecommendTips.addText(mCacheBean.recommendViewModel.recommendText, R.style.pay_recommend_view_normal_txt)
                    .addText(getString(R.string.pay_recommend_use), R.style.pay_recommend_view_highlight_txt)
                    .showText();
            // once the tips wrap past one line, add margin, line spacing and padding
            mRecommendTips.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The isAdded() check guards getResources(), which fails once the fragment is
                    // detached. The listener stays registered until the tips grow taller than
                    // 20dp, meaning they wrap past one line.
                    if (PayTypeFragment.this.isAdded() && mRecommendTips.getMeasuredHeight() > getResources().getDimensionPixelSize(R.dimen.dimen_20dp)) {
                        // Removing the listener first means the margin and padding are applied
                        // only once, not on every frame.
                        mRecommendTips.getViewTreeObserver().removeOnPreDrawListener(this);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecommendTips.getLayoutParams();
                        layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
                        float lineSpace = getResources().getDimension(R.dimen.dimen_2dp);
                        mRecommendTips.setLineSpacing(lineSpace, 1);
                        mRecommendTips.setPadding(0, (int) lineSpace, 0, (int) lineSpace);
                    }
                    // Returning true lets the current frame draw even though the layout params
                    // were changed.
                    return true;
                }
            });
        }
    }

    private void showRecommendGroup() {
        if (mHasRecommend) {
            mRecommendPayGroup.setVisibility(View.VISIBLE);
            // The expand animation needs the group's measured height, which exists only after
            // layout. The listener waits for the first pre-draw and then removes itself so the
            // animation starts only once.
            mRecommendPayGroup.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mRecommendPayGroup.getViewTreeObserver().removeOnPreDrawListener(this);
                    mRecommendPayGroup.startAnimation(PayAnimationUtil.createExpandAnimation(mRecommendPayGroup, mRecommendPayGroup.getMeasuredHeight(), 600L, mRecommendAnimOffset));
                    return true;
                }
            });
        }
    }

    /**
     * Drops the recommendation when the current selection no longer matches the default pay info.
     * A different pay type, a different card brand, or a different cardInfoId each turn it off.
     * Once turned off here, it is not turned back on in this method.
     */
    private void updateRecommendGroup() {
        if (mHasRecommend) {
            if (mCacheBean.defaultPayInfo == null) {
                mHasRecommend = false;
            } else if (mCacheBean.defaultPayInfo.selectPayType != selectPayBankType) {
                mHasRecommend = false;
            } else if (mCacheBean.defaultPayInfo.selectCardModel != null) {
                // With a brandID, both the brand and the cardInfoId must match. Without one, only
                // the cardInfoId is compared.
                if (mCacheBean.defaultPayInfo.selectCardModel.payWayViewModel.brandID != null) {
                    if (!mCacheBean.defaultPayInfo.selectCardModel.payWayViewModel.brandID.equals(mCreditCardViewItemModel.payWayViewModel.brandID)) {
                        mHasRecommend = false;
                    } else if (mCacheBean.defaultPayInfo.selectCardModel.cardInfoId != mCreditCardViewItemModel.cardInfoId) {
                        mHasRecommend = false;
                    }
                } else if (mCacheBean.defaultPayInfo.selectCardModel.cardInfoId != mCreditCardViewItemModel.cardInfoId) {
                    mHasRecommend = false;
                }
            }
        }

        // The group stays hidden while the keyboard is shown. The margins only change when the
        // fragment is attached, because getResources() needs it.
        if (mHasRecommend && !mIsKeyboardShown) {
            if (isAdded()) {
                mRecommendPayGroup.setVisibility(View.VISIBLE);

                // The margins depend on which block sits below the group: the save-card row first,
                // then the pay-type hint, and otherwise no bottom margin.
                if (llSaveBtnContainer != null && llSaveBtnContainer.getVisibility() == View.VISIBLE) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRecommendPayGroup
                            .getLayoutParams();
                    layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_15dp);
                    layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
                } else if (txtPayTypeHit != null && txtPayTypeHit.getVisibility() == View.VISIBLE) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRecommendPayGroup
                            .getLayoutParams();
                    layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
                    layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_20dp);
                } else {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRecommendPayGroup
                            .getLayoutParams();
                    layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_15dp);
                    layoutParams.bottomMargin = 0;
                }
            }
        } else {
            mRecommendPayGroup.setVisibility(View.GONE);
        }
    }

    /**
     * mNeedForceExpandAnim is true only while the selection calls below run, so side effects
     * triggered by them can tell that this was a recommendation-driven selection.
     */
    private void selectRecommend() {
        mNeedForceExpandAnim = true;
        if (mCacheBean.recommendViewModel.isRecommendToType()) { //推荐某种支付方式
            selectRecommendPayType();
            if (mCacheBean.recommendViewModel.isRecommendCardCategory()) { //分类信用卡与储蓄卡
                mHasRecommend = true;
            } else {
                mHasRecommend = false;  //其他支付方式不展示 推荐标签
            }
        } else {  //推荐某张卡
            selectRecommendCard();
            mHasRecommend = false; //不展示 推荐标签
        }
        mNeedForceExpandAnim = false;
    }

    /**
     * Categories 1 and 2 select bank cards (the boolean passed differs). Every other value goes to
     * the third-party mapping.
     */
    private void selectRecommendPayType() {
        switch (mCacheBean.recommendViewModel.recommendCategory) {
            case 1:
                selectBankCard(true);
                break;
            case 2:
                selectBankCard(false);
                break;
            default:
                selectRecommendThirdPayType();
                break;
        }
    }

    /**
     * Maps recommendCategory to a selectPayType bit value. An unmapped category is only logged,
     * and the selection and info bar stay unchanged.
     */
    private void selectRecommendThirdPayType() {
        PayInfoModel payInfo = new PayInfoModel();
        switch (mCacheBean.recommendViewModel.recommendCategory) {
            case 3:
                payInfo.selectPayType = 4;
                break;
            case 4:
                payInfo.selectPayType = 8;
                break;
            case 5:
                payInfo.selectPayType = 16;
                break;
            case 6:
                payInfo.selectPayType = 128;
                break;
            case 7:
                payInfo.selectPayType = 256;
                break;
            case 10:
                payInfo.selectPayType = 8192;
                break;
            case 12:
                payInfo.selectPayType = 512;
                break;
            case 13:
                payInfo.selectPayType = 1024;
                break;
            case 14:
                payInfo.selectPayType = 2048;
                break;
            default:
                LogUtil.d(TAG, "no such pay type" + mCacheBean.recommendViewModel.recommendCategory);
                return;
        }
        updateSelectPayData(payInfo);
        updateInfoBar(payInfo);
    }

    /**
     * A null recommended card is ignored. The second argument passed to onBankSelected is false
     * for a used card and true for a card subtype.
     */
    private void selectRecommendCard() {
        if (mCacheBean.recommendViewModel.cardViewItemModel == null) {
            LogUtil.d(TAG, "recommend cardViewItemModel is null");
            return;
        }
        if (mCacheBean.recommendViewModel.isRecommendToUsedCard()) {  //使用过的卡
            onBankSelected(mCacheBean.recommendViewModel.cardViewItemModel, false);
        } else if (mCacheBean.recommendViewModel.isRecommendToSubType()) { //信用卡/储蓄卡
            onBankSelected(mCacheBean.recommendViewModel.cardViewItemModel, true);
        } else {
            LogUtil.d(TAG, "recommend pay type is not subtype");
        }
    }

    /**
     * The info bar allows changing the payment only when isNoChange() is false. The change button
     * loses its positive style when the WeChat pay mark is set or the default pay type is 8.
     */
    private void initCibPayType() {
        if (null != cibPayType) {
            boolean isChanged = !isNoChange();
            cibPayType.setHasChange(isChanged);
            cibPayType.setEnabled(isChanged);

            if (isChanged) {//只处理isChanged的情况
                if (WeChatUtil.hasWeChatMark(WeChatUtil.WeChatBussinessType.Pay)
                        || (mCacheBean.defaultPayInfo != null && mCacheBean.defaultPayInfo.selectPayType == 8)) {
                    cibPayType.setPositiveChangeBtnStyle(false);
                }
            }
        }
    }

    /**
     * The payment can count as unchangeable only when exactly one pay type is supported and it is
     * 1 or 2. In that case the result follows isRestrictOneCardNoUsed. A single other type keeps
     * true, and several types give false.
     */
    private boolean isNoChange() {
        boolean isNoChange = true;
        if (PayUtil.isSizeOne(mSupportPayTypes)) {
            if (PayUtil.isSupportPayType(1, mSupportPayTypes)) {
                isNoChange = isRestrictOneCardNoUsed;
            } else if (PayUtil.isSupportPayType(2, mSupportPayTypes)) {
                isNoChange = isRestrictOneCardNoUsed;
            }
        } else {
            isNoChange = false;
        }
        return isNoChange;
    }

    /**
     * Pay types 0 and 8 show the full pay-type list. Any other type shows the selected-info bar
     * and the submit button instead.
     */
    private void initDefaultPayInfoLayout() {
        if (selectPayBankType != 0 && selectPayBankType != 8) {
            cibPayType.setVisibility(View.VISIBLE);
            ctvSubmit.setVisibility(View.VISIBLE);
            llPayType.setVisibility(View.GONE);
            // Type 2 goes through the bank-select listener, with bit 1 of cardStatusBitMap as the
            // flag. This happens only when both the card model and the listener are set; otherwise
            // the info bar is left unchanged.
            if (selectPayBankType != 2) {
                updateInfoBar(new PayInfoModel(selectPayBankType, null));
            } else {
                if (mCreditCardViewItemModel != null && mOnBankSelectListener != null) {
                    mOnBankSelectListener.onBankSelected(mCreditCardViewItemModel, (mCreditCardViewItemModel.cardStatusBitMap & 1) == 1);
                }
            }
            setTitleRightButton(true);
        } else {
            llPayType.setVisibility(View.VISIBLE);
            ctvSubmit.setVisibility(View.GONE);

            cibPayType.setVisibility(View.GONE);

            refreshPayLayout();
            // In restricted mode with bank cards supported, the notice view loses its side margins
            // and uses the notice background.
            if (mCacheBean.isPayRestrict
                    && PayUtil.isSupportBankCard(mSupportPayTypes)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIsRestrictView.getLayoutParams();
                params.leftMargin = 0;
                params.rightMargin = 0;
                mIsRestrictView.setLayoutParams(params);
                setBackgroundResourceWithPadding(mIsRestrictView, getResources().getDrawable(R.drawable.pay_notice_bg_normal));
            }
        }
    }

    /**
     * Measures the text's pixel width at the given size with a default Paint, rounded to the
     * nearest pixel. The typeface or style of the TextView is not taken into account.
     */
    public int getTestWidth(String text, float textSize) {
        Paint pFont = new Paint();
        pFont.setTextSize(textSize);
        int testWidth = Math.round(pFont.measureText(text));
        return testWidth;
    }

    /**
     * The first hotspot is sized to the pixel width of the leading phrase, so tapping it toggles
     * saving. The second hotspot opens the agreement page and is guarded against fast double taps.
     */
    private void initSaveAsUsedCardTextViewClickHotZone(TextView hotspotfirst, TextView hotspotsecond, int firstPartLen) {
        hotspotfirst.setWidth(firstPartLen);
        hotspotfirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayUtil.logCode("c_pay_payway_agreement", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
                userCardSaveStateChanged();
            }
        });
        hotspotsecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckDoubleClick.isFastDoubleClick()) {
                    PayUtil.logCode("c_pay_payway_agreement", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
                    PayJumpUtil.jumpCardAgreementPage(getActivity());
                }
            }
        });
    }

    /**
     * Toggles the selected state and copies it into bSave, so bSave always mirrors the button
     * after a tap.
     */
    private void userCardSaveStateChanged() {
        boolean currentState = svgSaveBtn.isSelected();
        svgSaveBtn.setSelected(!currentState);
        bSave = svgSaveBtn.isSelected();
        if (svgSaveBtn.isSelected()) {
            PayUtil.logCode("c_pay_payway_agreement_checkbox1", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
        } else {
            PayUtil.logCode("c_pay_payway_agreement_checkbox0", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
        }

        updateSvgSaveBtn();
    }

    private void updateSvgSaveBtn() {
        svgSaveBtn.setSvgPaintColor(bSave ? getResources().getColor(R.color.pay_btn_arrow_blue) : getResources().getColor(R.color.color_999999));

        svgSaveBtn.setSvgSrc(bSave ? R.raw.pay_btn_save_selected_svg : R.raw.pay_btn_save_unselect, getActivity());

        int paddingWidth;
        if (bSave) {
            paddingWidth = (int) getResources().getDimension(R.dimen.DP_19);
        } else {
            paddingWidth = (int) getResources().getDimension(R.dimen.DP_17);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) svgSaveBtn.getLayoutParams();
        // The unselected icon is one pixel wider than it is tall. The selected icon is square, at
        // 19dp versus 17dp.
        layoutParams.width = bSave ? paddingWidth : paddingWidth + 1;
        layoutParams.height = paddingWidth;
        svgSaveBtn.setLayoutParams(layoutParams);
    }

    private void initSaveAsUsedCardTextView(TextView tvCardAgreement, TextView hotspotfirst, TextView hotspotsecond) {
        if (tvCardAgreement != null) {
            String firstPartStr = "保存至常用卡";
            String secondPartStr = "，";
            String thirdPartStr = "并同意";
            String fourPartStr = "《常用卡支付协议》";
            int firstPartLen = firstPartStr.length();
            int secondPartLen = secondPartStr.length();
            int thirdPartLen = thirdPartStr.length();
            int fourPartLen = fourPartStr.length();
            int firstPartWidth = 0;
            // The spans are built from the parts' char lengths, so the highlighted style covers
            // exactly the fourth part.
            SpannableStringBuilder spannablestring = new SpannableStringBuilder(firstPartStr + secondPartStr + thirdPartStr + fourPartStr);
            try {
                TextAppearanceSpan hotzonestyle = new TextAppearanceSpan(getActivity(), R.style.text_14_1491cf);
                spannablestring.setSpan(hotzonestyle, firstPartLen + secondPartLen + thirdPartLen, firstPartLen
                        + secondPartLen + thirdPartLen + fourPartLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The width of the first part is measured with the highlight style's text size. If
                // span creation throws, the width stays 0 and the first hotspot is given zero
                // width.
                firstPartWidth = getTestWidth(firstPartStr, hotzonestyle.getTextSize());
                spannablestring.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_14_666666), 0, firstPartLen
                        + secondPartLen + thirdPartLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvCardAgreement.setMovementMethod(LinkMovementMethod.getInstance());
                tvCardAgreement.setText(spannablestring);
                tvCardAgreement.setHighlightColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            initSaveAsUsedCardTextViewClickHotZone(hotspotfirst, hotspotsecond, firstPartWidth);
        }
    }

    /**
     * Scrolls the dialog registered under this tag so that its button stays above the keyboard,
     * and scrolls it back once the keyboard hides. This only acts while that dialog is visible.
     */
    private void setDialogBtnVisibleWithKeyboard(final String dialogFragmentTag, final View windowView, final int dialogButtonResID, final boolean isKeyboardShow) {
        // Without a fragment manager or a window view there is nothing to measure against, so the
        // scroll is skipped.
        if (getFragmentManager() == null || windowView == null) {
            return;
        }

        Fragment dialogFrament = getFragmentManager().findFragmentByTag(dialogFragmentTag);
        if (dialogFrament != null && dialogFrament.isVisible()) {
            final View dialogView = dialogFrament.getView();

            if (dialogView != null) {
                final View btn = dialogView.findViewById(dialogButtonResID);

                Rect rectBtn = new Rect();
                btn.getGlobalVisibleRect(rectBtn);

                Rect rectWindow = new Rect();
                windowView.getGlobalVisibleRect(rectWindow);

                // Positive when the dialog button's bottom edge sits below the visible window's
                // bottom, which is the part the keyboard covers. For example, a button bottom of
                // 1800 against a window bottom of 1500 scrolls the dialog up by 300 px.
                final int scrollDistance = rectBtn.bottom - rectWindow.bottom;
                if (scrollDistance > 0 && isKeyboardShow) {
                    // Posting, even with a zero delay, runs the scroll after the current layout
                    // pass instead of during it.
                    dialogView.postDelayed(new Runnable() {
                        public void run() {
                            dialogView.scrollBy(0, scrollDistance);
                        }
                    }, 0);

                } else if (!isKeyboardShow && dialogView.getScrollY() != 0) {
                    // The 100 ms delay gives the window time to grow back before the dialog's
                    // scroll offset is reset to 0.
                    dialogView.postDelayed(new Runnable() {
                        public void run() {
                            dialogView.scrollBy(0, -dialogView.getScrollY()); // keyboard is hiding, restore the dialog view position
                        }
                    }, 100);
                }
            }
        }
    }
}
