package ctrip.android.pay.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.PayInfoModel;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.h5.url.H5PayURL;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.sdk.base.PayTransationWorker;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.PaymentType;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayTypeFragment extends CtripServiceFragment implements GiftCardFragment.OnFinishClickListener,
        CardBinFragment.OnCardbinFinishClickListener, OnBankSelectListener, CtripCustomerFragmentCallBack,
        CtripSingleDialogFragmentCallBack, CtripSpaceAndCancelCallBack,
        CtripHandleDialogFragmentEvent, ListChoiceFragment.ChoiceListener<CardTableModel>, PayTypeContentScrollView.OnScrollListener,
        IOnKeyBackEvent, IProcessPayFail, IThirdPayStatus, IOpenApiListener, IDSecondRouteView {

    protected PaymentCacheBean mCacheBean;
    protected boolean isAboardBooking = false;
    protected boolean isFromPayType = false;
    private boolean isUseTicket = false;

    private CreditCardViewItemModel mCreditCardViewItemModel;
    private PayTypeFragmentUtil.TakeSpendStageDelegate mPayTypeFragmentDelegate;
    private boolean isShowPaymentNoticeDialog;
    private boolean isShowPaymentNoticeBanner;
    private boolean mHasOrderDetail;
    private boolean mIsOrderDetailExpanding;   //判断订单详情正在展开过程中，是否被点击
    private boolean mIsOrderDetailCollapsing;
    private int mTouchSlop;
    private boolean mIsFlingStartWithOrderDetail;
    private int paymentNoticeYPosition;

    private int selectPayBankType = 0;
    private List<Integer> mSupportPayTypes = new ArrayList<>();

    private PayTransationWorker mPayWorker = null;


    private IOpenApi mOpenApi = null;

    //礼品卡使用状态码 默认，使用额度，使用完毕
    private final int GIFT_CARD_USING_DEFAULT_STYLE = 1;
    private final int GIFT_CARD_USING_AMOUNT_STYLE = 2;
    private final int GIFT_CARD_NORMAL_STYLE = 0;
    private final int GIFT_CARD_ABNORMAL_STYLE = 1;
    private final int GIFT_CARD_UNAVAILABLE_STYLE = 2;
    protected PayEditableInfoBar ceibIdCardNum;
    private CtripTextView ctvSubmit;
    private RelativeLayout rlAdditionInfoLay;
    private ViewGroup includePaymentNoticeViewGroup;
    private ImageView ivPaymentNoticeArrow;
    private TextView tvPaymentNoticeContent;
    private boolean mIsOrderDetailExpanded;
    private boolean mIsKeyboardShown = false;

    @Override
    public void onSpaceClick(String NoticeTag) {
        if (!StringUtil.emptyOrNull(NoticeTag)) {
            if ("currency_select_notice".equals(NoticeTag)) {
                countLogCode("c_pay_foreign_dcccancel");
            } else if ("foreign_card_fee_notice".equals(NoticeTag)) {
                countLogCode("c_pay_foreign_cancel");
            }
        }
    }

    @Override
    public void onCanceled(String NoticeTag) {
        if (!StringUtil.emptyOrNull(NoticeTag)) {
            if ("currency_select_notice".equals(NoticeTag)) {
                countLogCode("c_pay_foreign_dcccancel");
            } else if ("foreign_card_fee_notice".equals(NoticeTag)) {
                countLogCode("c_pay_foreign_cancel");
            }
        }
    }

    /**
     * Reformats ID card input as the user types; the -1 and empty defaults mean nothing is known
     * until the first beforeTextChanged and onTextChanged calls have run.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        int mCount = -1;
        int mBefore = -1;
        int mStart = -1;
        String mContent = "";

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            mContent = s.toString();
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            mCount = count;
            mBefore = before;
            mStart = start;
        }

        public void afterTextChanged(Editable s) {
            int length = s.length();
            String content;
            // Only reacts when the text really changed since beforeTextChanged; the programmatic
            // setText below produces the same string on the next pass and is ignored here.
            if (!mContent.equals(s.toString())) {
                // A positive count means characters were inserted, so the cursor goes one past the
                // edit start to sit after the typed character, which assumes a single-character
                // insertion.
                if (mCount > 0) {
                    // Detach this watcher before rewriting the text, because setText would
                    // otherwise fire afterTextChanged again and reformat recursively; it is
                    // re-attached after the cursor is placed.
                    ceibIdCardNum.getmEditText().removeTextChangedListener(mTextWatcher);
                    content = PayUtil.formatIDCardInput(s, false);
                    ceibIdCardNum.getmEditText().setText(content);
                    // If the insertion was at the end of the old text, the cursor goes to the end
                    // of the reformatted content, whose length can differ from the raw input once
                    // the formatter adds or removes separators.
                    if (mStart + 1 == length) {
                        ceibIdCardNum.getmEditText().setSelection(content.length());
                    } else if (mStart + 1 < length) {
                        ceibIdCardNum.getmEditText().setSelection(mStart + 1);
                    }
                    ceibIdCardNum.getmEditText().addTextChangedListener(mTextWatcher);
                } else if (mBefore > 0) {
                    ceibIdCardNum.getmEditText().removeTextChangedListener(mTextWatcher);
                    content = PayUtil.formatIDCardInput(s, true);
                    ceibIdCardNum.getmEditText().setText(content);
                    if (mStart == length) {
                        ceibIdCardNum.getmEditText().setSelection(content.length());
                    } else if (mStart < length) {
                        ceibIdCardNum.getmEditText().setSelection(mStart);
                    }
                    ceibIdCardNum.getmEditText().addTextChangedListener(mTextWatcher);
                }
            }
        }
    };

    private void submitPay() {
        PayInfoModel payInfoModel = new PayInfoModel(selectPayBankType, mCreditCardViewItemModel);
        if (checkPayTypeSwitch(payInfoModel))
            return;

        // Before excuteSubmit runs, payment type 128 with wallet funds in use is blocked while the
        // button shows the hotel assure text, using the server prompt text if there is one and the
        // local string otherwise.
        if (selectPayBankType == 128 && PayUtil.isUsedWallet(mCacheBean) && ctvSubmit != null) {
            CharSequence text = ctvSubmit.getText();
            if (!TextUtils.isEmpty(text) && getString(R.string.hotel_order_assure).equals(text.toString())) {
                String prompt = mCacheBean.getStringFromTextList("31000101-52");
                if (TextUtils.isEmpty(prompt)) {
                    prompt = getString(R.string.pay_not_mixture_toast);
                }
                CommonUtil.showToast(prompt);
                return;
            }
        }
        excuteSubmit(payInfoModel);
    }

    /**
     * 前往卡有效期说明页
     */
    private void go2DateHelper() {
        if (getActivity() == null)
            return;

        CtripInputMethodManager.hideSoftInput(this);
        PayJumpUtil.goToH5Container(getActivity(), H5PayURL.eH5PayURLType.H5PayURLType_Card_Expire_Tip);
    }

    /**
     * 礼品卡选择完成回调
     */
    @Override
    public void onFinishClick(boolean isUseTicket) {
        // Choosing a gift card clears any chosen installment plan, setting stageCount to -1,
        // before the take-spend availability is worked out again.
        if (isUseTicket) {
            mCacheBean.stageCount = -1;
            mCacheBean.takeSpendAppointContent = "";
            mCacheBean.takeSpendAppointStageModel = null;
        }
        PayUtil.logPage("widget_pay_main", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
        this.isUseTicket = isUseTicket;
        refreshGiftCard();
        mCacheBean.takeSpendViewModel.info = PayTakeSendUtil.isTakeSpendCanUse(mCacheBean);
        updateInfoBar(new PayInfoModel(selectPayBankType, mCreditCardViewItemModel));
        updateTotalPayView(new PayInfoModel(selectPayBankType, mCreditCardViewItemModel));
    }

    private void updateTotalPayView(PayInfoModel payinfo) {
        // The pay list is rebuilt only when no pay type is selected (0), using the extended list
        // when isNeedShowMore is set.
        if (payinfo != null && payinfo.selectPayType == 0) {
            if (mCacheBean.isNeedShowMore)
                setPayLayout(mCacheBean.needShowPayList, mCacheBean.isNeedShowMore);
            else
                setPayLayout(mSupportPayTypes, mCacheBean.isNeedShowMore);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        PageCode = "widget_pay_main";
        super.onCreate(savedInstanceState);
        mCacheBean = (PaymentCacheBean) mViewData;
        if (mExtraData != null) {
            isAboardBooking = mCacheBean.isAboardBooking;
            isFromPayType = mExtraData.getBoolean("isFromPayType", false);
            // When opened from the pay type list, onCreate stops here, so card scan support, page
            // logging, QQ wallet intent handling and the notice request are all skipped.
            if (isFromPayType)
                return;
        }

        // A positive main order amount replaces the amount still to pay whenever the two differ; a
        // zero or negative main amount leaves it unchanged.
        if (mCacheBean.orderInfoModel.mainOrderAmount.priceValue > 0 && mCacheBean.orderInfoModel.mainOrderAmount.priceValue != mCacheBean.stillNeedToPay.priceValue) {
            mCacheBean.stillNeedToPay.priceValue = mCacheBean.orderInfoModel.mainOrderAmount.priceValue;
        }

        Boolean isSupportCradIOResult = PayUtil.judgeIfSupportCardIO();
        // A null result from the card scan check counts as not supported.
        if (isSupportCradIOResult == null) {
            isSupportCradIOResult = false;
        }
        mCacheBean.isSupportCardIO = isSupportCradIOResult;
        Map<String, String> payPageMap = new HashMap<>();

        PayUtil.logPage("widget_pay_main", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID,
                "" + mCacheBean.mBuzTypeEnum);
        qqWalletHandlerIntent();
        PayTypeFragmentUtil.sendGetPaymentNoticeInfo(this, mGetPaymentNoticeInterface, mCacheBean, null, "PAY_SESSION_GET_PAYMENT_NOTICE");
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * 重新处理QQ钱包回调的Intent
     */
    public void onNewIntent() {
        qqWalletHandlerIntent();
    }

    private void qqWalletHandlerIntent() {
        // The QQ wallet API is created once and reused, so repeated onNewIntent calls handle each
        // intent with the same instance.
        if (mOpenApi == null) {
            mOpenApi = OpenApiFactory.getInstance(getContext(), "YOUR_QQ_WALLET_APP_ID");
        }
        // Reads the host activity's current intent, so this must run while the fragment is
        // attached.
        mOpenApi.handleIntent(getActivity().getIntent(), this);
    }

    /**
     * QQ wallet
     */
    @Override
    public void onOpenResponse(BaseResponse baseResponse) {
        // A QQ wallet response that arrives before any pay worker exists is ignored.
        if (mPayWorker != null) {
            mPayWorker.handleQQWalletResponse(this, mCacheBean.ThirdPayRepeatSubmitContent, baseResponse);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPayTypeFragmentDelegate != null) {
            mPayTypeFragmentDelegate.onResume();
        }
        PayUtil.traceThirdPayCancelLog(mCacheBean);
        handleCCBCallBack();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            PayUtil.traceThirdPayCancelLog(mCacheBean);
        }
    }

    /**
     * 建行支付返回后查询支付结果
     */
    private void handleCCBCallBack() {
        // Queries the result only once per return from the bank app: the activity flag is cleared
        // before the request so a later onResume does not query again. The cast assumes the host
        // is a CtripPayBaseActivity.
        if (PaymentType.containPayType(mCacheBean.selectPayType, 8192) &&
                ((CtripPayBaseActivity) getActivity()).mShouldCheck) {
            ((CtripPayBaseActivity) getActivity()).mShouldCheck = false;
            sendQueryThirdPayResult(true);
        }
    }

    private CtripServerInterfaceNormal mGetThirdPayResultInterface = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessSuccess(String transactionID, ResponseModel resultModel, boolean buttonClicked) {
            // Server callbacks can arrive after the fragment is detached, so they stop here
            // instead of touching the view or the activity.
            if (!isAdded())
                return;
            consumeKeyBackEvent();

        }

        @Override
        public void bussinessFail(String transactionID, ResponseModel resultModel, boolean buttonClicked) {
            if (!isAdded())
                return;

            // A failure with a response model only shows its error text and leaves the page open;
            // a null model marks the third-party result as 1 and runs the back-key handling.
            if (resultModel != null) {
                if (!TextUtils.isEmpty(resultModel.getErrorInfo())) {
                    CommonUtil.showToast(resultModel.getErrorInfo());
                }
            } else {
                mCacheBean.mThirdPayResult = 1;
                consumeKeyBackEvent();

            }
        }
    };

    private CtripServerInterfaceNormal mGetCCBPayResultInterface = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessSuccess(String transactionID, ResponseModel resultModel, boolean buttonClicked) {
            if (!isAdded())
                return;

            handleCCBMobileWAPResponse();
        }

        @Override
        public void bussinessFail(String transactionID, ResponseModel resultModel, boolean buttonClicked) {
            if (!isAdded())
                return;
            if (resultModel != null) {
                if (!TextUtils.isEmpty(resultModel.getErrorInfo())) {
                    CommonUtil.showToast(resultModel.getErrorInfo());
                }
            }
        }
    };

    private CtripServerInterfaceNormal mGetPaymentNoticeInterface = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessSuccess(String transactionID, ResponseModel resultModel, boolean buttonClicked) {
            // Returns silently when there is no notice text or the view is not built yet, so the
            // banner flags keep their previous values in that case.
            if (TextUtils.isEmpty(mCacheBean.paymentNoticeContent) || tvPaymentNoticeContent == null)
                return;

            // 公告只显示第一行
            final boolean isContainN = mCacheBean.paymentNoticeContent.contains("\n");
            if (isContainN) {
                tvPaymentNoticeContent.setText(mCacheBean.paymentNoticeContent.substring(0,
                        mCacheBean.paymentNoticeContent.indexOf("\n")));
            } else {
                tvPaymentNoticeContent.setText(mCacheBean.paymentNoticeContent);
            }
            // 内容显示不全时才显示箭头并允许弹窗查看全文
            tvPaymentNoticeContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    double controlWidth = tvPaymentNoticeContent.getWidth();
                    double textWidth = tvPaymentNoticeContent.getPaint().measureText(mCacheBean.paymentNoticeContent);
                    if (!(textWidth > controlWidth) && !isContainN) {
                        isShowPaymentNoticeDialog = false;
                        if (ivPaymentNoticeArrow != null) {
                            ivPaymentNoticeArrow.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        isShowPaymentNoticeDialog = true;
                        if (ivPaymentNoticeArrow != null) {
                            ivPaymentNoticeArrow.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            isShowPaymentNoticeBanner = true;
            // The drop animation runs only while the saved notice position is still zero, and it
            // slides the banner from 0 to 26dp.
            if (paymentNoticeYPosition == 0 && includePaymentNoticeViewGroup != null) {
                includePaymentNoticeViewGroup.setVisibility(View.VISIBLE);
                PayTypeFragmentUtil.createNoticeDropAnim(includePaymentNoticeViewGroup, 0,
                        DeviceInfoUtil.getPixelFromDip(26.0F)).start();
            }
        }

        @Override
        public void bussinessFail(String transactionID, ResponseModel resultModel, boolean buttonClicked) {
            isShowPaymentNoticeDialog = false;
            isShowPaymentNoticeBanner = false;
        }
    };

    private View.OnClickListener orderDetailToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps during an expand or collapse are dropped along with fast double taps, so a
            // second toggle cannot start before the first animation ends.
            if (CheckDoubleClick.isFastDoubleClick() || mIsOrderDetailCollapsing || mIsOrderDetailExpanding) {
                return;
            }

            if (mIsKeyboardShown) {
                hideSoftInputFromWindow();
            }

            if (mHasOrderDetail) {
                // 展开、收缩订单详情信息
                if (rlAdditionInfoLay.getVisibility() == View.GONE) {
                    expandOrderDetail();
                    PayUtil.logCode("c_order_expand", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.mBuzTypeEnum + "");
                } else if (rlAdditionInfoLay.getVisibility() == View.VISIBLE) {
                    collapseOrderDetail();
                }
            }
        }
    };

    /**
     * Built during field initialisation, before the fragment is attached, so getActivity() may
     * still be null at this point.
     */
    private GestureDetector contentViewGestureDetector = new GestureDetector(getActivity(),
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    boolean result = false;
                    // 展开状态， 向上滑动
                    if (mIsOrderDetailExpanded && distanceY > mTouchSlop && Math.abs(distanceY) > Math.abs(distanceX)) {
                        // In this case, just collapse order detail view and doesn't scroll upward
                        collapseOrderDetail();
                        return true;
                    } else if (!mIsOrderDetailCollapsing && !mIsOrderDetailExpanding) {
                        // 回滚状态，向下滑动至top
                        if (!mIsOrderDetailExpanded && -distanceY > mTouchSlop && mIsFlingStartWithOrderDetail) {
                            result = true;
                            if (mHasOrderDetail && rlAdditionInfoLay.getVisibility() == View.GONE) {
                                expandOrderDetail();
                                PayUtil.logCode("c_s_c_order_expand", mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.mBuzTypeEnum + "");
                            }
                        }
                        return result;
                    } else {
                        return true;
                    }
                }
            }
    );
}
