package ctrip.android.pay.view;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import ctrip.android.basebusiness.ui.keyboard.CtripKeyboardEditText;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.pay.R;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.PayInfoModel;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.utils.ThirdPayUtils;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewPageModel;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;

public class PayTypeFragment extends CtripServiceFragment
        implements GiftCardFragment.OnFinishClickListener, CardBinFragment.OnCardbinFinishClickListener,
        OnBankSelectListener, CtripCustomerFragmentCallBack, CtripSingleDialogFragmentCallBack, CtripSpaceAndCancelCallBack,
        CtripHandleDialogFragmentEvent, ListChoiceFragment.ChoiceListener<CardTableModel>, PayTypeContentScrollView.OnScrollListener,
        IOnKeyBackEvent, IProcessPayFail, IThirdPayStatus, IOpenApiListener, IDSecondRouteView {

    private PaySelectInfoBar cibPayType;

    private LinearLayout llBankInfo;
    private LinearLayout llOrderSummaryTV;
    private PayTypeContentScrollView payTypeContentScrollView;
    private ViewGroup includePaymentNoticeViewGroup;

    protected PaymentCacheBean mCacheBean;
    protected TextView txtPayTypeHit;
    private CtripTextView ctvSubmit;

    private android.view.View vBankListLine;
    private android.view.View vBankListLineBlue;
    protected CreditCardViewPageModel.PayCardOperateEnum operateEnum;
    private View mBottomView = null;
    private boolean mIsKeyboardShown = false;
    /**
     * 信用卡楼层隐藏提示文字
     */
    private TextView mIsRestrictView;

    /**
     * 信用卡楼层隐藏提示特殊处理
     * 1)当有两行或以上时展示左对齐
     * 2)其他情况 展示居中对齐
     */
    private void setResTricViewGravity() {
        // Only a visible hint view gets the listener; a null or hidden view is left untouched.
        if (null != mIsRestrictView && mIsRestrictView.getVisibility() == View.VISIBLE) {
            // Gravity is decided in onPreDraw because getLineCount() only reflects real wrapping
            // once the text has been laid out. Returning true lets the frame draw.
            mIsRestrictView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int lineCount = mIsRestrictView.getLineCount();
                    if (lineCount > 1) {
                        mIsRestrictView.setGravity(Gravity.LEFT);
                    } else {
                        mIsRestrictView.setGravity(Gravity.CENTER);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * 根据额度限制的结果重新展现AddBank界面
     */
    public void refreshInfoBarBackground(PayInfoModel selectPayInfo, boolean isTopTipShowing) {
        // Card input is hidden first, so every branch below starts from a collapsed state and only
        // re-shows what it needs.
        hideCardInputContent();
        // Pay type 2 is the only type that shows the bank info block and its divider lines.
        if (selectPayInfo.selectPayType == 2) {
            llBankInfo.setVisibility(View.VISIBLE);

            // The blue divider is shown only when adding a new card; any other operation shows the
            // plain divider.
            if (operateEnum == CreditCardViewPageModel.PayCardOperateEnum.ADD) {
                vBankListLineBlue.setVisibility(View.VISIBLE);
                vBankListLine.setVisibility(View.GONE);
            } else {
                vBankListLine.setVisibility(View.VISIBLE);
                vBankListLineBlue.setVisibility(View.GONE);
            }
            if (isTopTipShowing) {
                // When the amount limit check passes, card entry is not needed and the bar takes
                // the footer background.
                if (checkCardAmountLimit(selectPayInfo.selectCardModel)) {
                    hideCardInputContent();// 已经不需要录入卡信息
                    setBackgroundResourceWithPadding(cibPayType, getResources().getDrawable(R.drawable.pay_infobar_foot_bg_selector));
                } else {
                    if (PayUtil.needInputCardInfo(selectPayInfo.selectCardModel, operateEnum)) {
                        llBankInfo.setVisibility(View.VISIBLE);
                        setBackgroundResourceWithPadding(cibPayType, getResources().getDrawable(R.drawable.common_no_angle_shape));
                    } else {
                        hideCardInputContent();// 已经不需要录入卡信息
                        setBackgroundResourceWithPadding(cibPayType, getResources().getDrawable(R.drawable.pay_infobar_foot_bg_selector));
                    }
                }
            } else {
                // With no top tip, the bar uses the top-rounded background when card input follows
                // it. Otherwise it uses the standalone background.
                if (PayUtil.needInputCardInfo(selectPayInfo.selectCardModel, operateEnum)) {
                    setBackgroundResourceWithPadding(cibPayType, getResources().getDrawable(R.drawable.pay_infobar_top_bg_selector));
                } else {
                    hideCardInputContent();
                    setBackgroundResourceWithPadding(cibPayType, getResources().getDrawable(R.drawable.pay_infobar_bg_selector));
                }
            }
        } else {
            setBackgroundResourceWithPadding(cibPayType, getResources().getDrawable(R.drawable.pay_infobar_bg_selector));
        }
    }

    /**
     * 隐藏信用卡录入
     */
    private void hideCardInputContent() {
        vBankListLine.setVisibility(View.GONE);
        vBankListLineBlue.setVisibility(View.GONE);
        llBankInfo.setVisibility(View.GONE);
    }

    /**
     * Any null argument, a hidden pay-type bar or empty text all end with the hint hidden.
     */
    private void refreshInfoBarBottomTip(PayInfoModel selectPayInfo) {
        if (cibPayType != null && selectPayInfo != null) {
            String text = "";
            if (cibPayType.getVisibility() == View.VISIBLE) {
                // The hint text is built only when travel money is used and the selected pay type
                // is third-party pay. The amount shown is that money plus the total service fee.
                if (mCacheBean.travelMoneyOfUsedWithoutServiceFee > 0) {
                    if (ThirdPayUtils.isThirdPay(selectPayInfo)) {
                        // "{0}" in the template is replaced with the formatted amount, and display
                        // setting 12 is appended after it.
                        text = mCacheBean.getStringFromTextList("31000101-11").replace("{0}", PayUtil.toDecimalString(mCacheBean.travelMoneyOfUsedWithoutServiceFee + PayUtil.getTotalServiceFee(mCacheBean))) + mCacheBean.getStringFromPayDisplaySettings(
                                12);
                    }
                } else if (mCacheBean.isGurantee) {
                }
                if (!TextUtils.isEmpty(text)) {
                    txtPayTypeHit.setText(text);
                    txtPayTypeHit.setVisibility(View.VISIBLE);
                } else {
                    txtPayTypeHit.setVisibility(View.GONE);
                }

            } else {
                txtPayTypeHit.setVisibility(View.GONE);
            }
        } else {
            txtPayTypeHit.setVisibility(View.GONE);
        }
    }

    /***
     * 获取第三方担保底部显示的文本
     */
    @Deprecated
    private String getThirdGurranteString(PayInfoModel selctPayInfo, PaymentCacheBean payCacheBean) {
        String text = "";
        if (payCacheBean != null && selctPayInfo != null) {
            // Pay types 4 and 8 each have their own text-list entry; other types fall back to the
            // guarantee deduction note below.
            switch (selctPayInfo.selectPayType) {
                case 4:
                    text = payCacheBean.getStringFromTextList("31000101-7");
                    break;
                case 8:
                    text = payCacheBean.getStringFromTextList("31000101-35");
                    break;
                default:
                    text = "";
                    break;
            }
        }

        // A missing or empty text-list entry also falls back to the local string resource, so this
        // never returns empty text.
        if (TextUtils.isEmpty(text)) {
            text = getResources().getString(R.string.guarantee_decut_note);
        }

        return text;
    }

    /**
     * 适配下子View中有EditText，并弹出输入法后，将当前页面内容底部对齐且适配键盘展示
     */
    private void changeLastViewYPosition(final View inputView) {
        // Adjusts only while the system keyboard is up and the bottom view is a ViewGroup; a
        // bottom view using the Ctrip keyboard is left alone.
        if (mIsKeyboardShown && mBottomView != null && inputView != null
                && !(mBottomView instanceof CtripKeyboardEditText && ((CtripKeyboardEditText) mBottomView).isUseCtripKeyBoard()) &&  // 没使用携程键盘
                mBottomView instanceof ViewGroup) {
            final int subScrollWithoutNotice = llOrderSummaryTV.getMeasuredHeight();
            final int subscroll = subScrollWithoutNotice + includePaymentNoticeViewGroup.getMeasuredHeight();
            int sub = 0;
            if (includePaymentNoticeViewGroup.getVisibility() == View.VISIBLE) {
                sub = subscroll;
            } else {
                sub = subScrollWithoutNotice - payTypeContentScrollView.getScrollY();
            }
            // When the notice is hidden the scroll offset is subtracted twice, once above and once
            // here; for example, a summary height of 300 with scrollY 100 gives 300 - 100 - 100 =
            // 100.
            final int otherSubScrollY = sub - payTypeContentScrollView.getScrollY();
            LogUtil.d("TTTAG:otherInput scrollNoNotice= " + subScrollWithoutNotice +
                    " scrollWithNotice= " + subscroll + " scrollY= " + sub + " otherSubScrollY= " + otherSubScrollY);

            // 输入框是否位于底部View内
            boolean hasContainerBtn = PayTypeFragmentUtil.isChildOfAnotherView(inputView, mBottomView);
            if (hasContainerBtn) {
                // Posting with a zero delay runs the scroll after the current layout pass, so
                // ctvSubmit.getBottom() and the scroll view height reflect the keyboard-resized
                // layout.
                payTypeContentScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int y = 0;
                        int submitY = ctvSubmit.getBottom();
                        // A bottom of 0 means the button has not been laid out yet, so no scroll
                        // happens.
                        if (submitY > 0) {
                            // This is how far the submit button's bottom sits below the visible
                            // area, plus a 10dp margin. For example, bottom 1500, height 1200 and
                            // scrollY 200 give y = 100 + 10dp.
                            y = submitY - payTypeContentScrollView.getHeight() - payTypeContentScrollView.getScrollY() + DeviceInfoUtil.getPixelFromDip(10.0F);
                            if (y > 0) {
                                LogUtil.d("TTTAG:submit submitY= " + submitY + " y= " + y);
                                // Scrolls by whichever is larger, the amount needed to reveal the
                                // submit button or the summary-based offset.
                                payTypeContentScrollView.scrollBy(0, y > otherSubScrollY ? y : otherSubScrollY);
                            }
                        }
                    }
                }, 0);
            } else if (otherSubScrollY > 0) {
                payTypeContentScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        payTypeContentScrollView.scrollBy(0, otherSubScrollY);
                    }
                }, 0);
            }
        }
    }


}
