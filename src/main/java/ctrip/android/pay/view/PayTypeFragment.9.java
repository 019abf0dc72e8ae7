package ctrip.android.pay.view;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.pay.R;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.sender.CtripPaymentSender;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.orderdetail.OrderDetailScrollView;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.base.PayTransationWorker;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.android.pay.view.viewmodel.PaymentType;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.util.StringUtil;
import java.util.ArrayList;
import java.util.List;

public class PayTypeFragment extends CtripServiceFragment implements GiftCardFragment.OnFinishClickListener
        , CardBinFragment.OnCardbinFinishClickListener
        , OnBankSelectListener, CtripCustomerFragmentCallBack
        , CtripSingleDialogFragmentCallBack, CtripSpaceAndCancelCallBack
        , CtripHandleDialogFragmentEvent , ListChoiceFragment.ChoiceListener<CardTableModel>, PayTypeContentScrollView.OnScrollListener
        , IOnKeyBackEvent, IProcessPayFail, IThirdPayStatus, IOpenApiListener, IDSecondRouteView {
    //键盘是否显示
    private boolean mIsKeyboardShown = false;
    //缓存数据
    protected PaymentCacheBean mCacheBean;
    //当前选中的支付方式类型
    private int selectPayBankType = 0;
    //收银台的支付方式
    private List<Integer> mSupportPayTypes = new ArrayList<>();
    //支付流程处理
    private PayTransationWorker mPayWorker = null;
    //ScrollView
    private PayTypeContentScrollView payTypeContentScrollView;
    private LinearLayout includeCommonPriceContainer;
    private CtripTextView ctvSubmit;
    private TextView tvTotalPrice, tvStillNeedToPay;
    private TextView tvSlavePrice, tvTopTotalPrice, tvTopSlavePrice;
    private LinearLayout llCtvSecurityExplain, llCtvPayExplain, llCtvPayWarmTip, llOrderSummaryTV;
    private PayEditableInfoBar ceibNum, ceibDate, ceibCvv, cibIdCard;
    private LinearLayout llAdditionInfoLay;
    private ViewGroup includePaymentNoticeViewGroup;
    private CtripTitleView ctvTitle;
    private OrderDetailScrollView scAdditionInfoLay;
    private PaySelectInfoBar cibPayType;
    private RelativeLayout rlGiftCard;


    protected void registerListeners(final View rootView){
        // 监听键盘的显示和隐藏
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Treats a gap above 100 px between the root view and this fragment's root as the
                // soft keyboard being open. The threshold is in raw pixels, so it does not scale
                // with screen density.
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                if (heightDiff > 100) {
                    mIsKeyboardShown = true;
                } else{
                    mIsKeyboardShown = false;
                }
                updateRecommendGroup();    // 推荐活动信息是否修改
                // 处理编辑框自动调整位置
                if(getActivity() != null){
                    changeLastViewYPosition(getActivity().getCurrentFocus());
                }
                // 更新需要推荐信息的位置
                onScroll(payTypeContentScrollView.getScrollY());
                FragmentManager fn = getFragmentManager();
                if(fn != null){
                    // Only touches the "update_phone_number" dialog while it is actually visible.
                    // Its left button is shown or hidden to follow the keyboard state computed
                    // above.
                    Fragment t = fn.findFragmentByTag("update_phone_number");
                    if(t != null){
                        if(t.isVisible()){
                            setDialogBtnVisibleWithKeyboard("update_phone_number",rootView, R.id.left_btn, mIsKeyboardShown);
                        }
                    }
                }
            }
        });

        // The submit, explain and date views get the shared click listener only when it exists.
        // The views listed after this block are wired even when the listener is null, which clears
        // any click handler they had.
        if(mOnClickListener != null){
            if(ctvSubmit != null){
                ctvSubmit.setOnClickListener(mOnClickListener);
            }

            if(llCtvSecurityExplain != null){
                llCtvSecurityExplain.setOnClickListener(mOnClickListener);
            }


            if(llCtvPayExplain != null){
                llCtvPayExplain.setOnClickListener(mOnClickListener);
            }


            if(llCtvPayWarmTip != null){
                llCtvPayWarmTip.setOnClickListener(mOnClickListener);
            }


            if(ceibNum != null && ceibNum.getEditText() != null){
                // The card number and CVV fields get action codes instead of the click listener.
                // Their taps are handled by the edit text itself.
                ceibNum.getEditText().setmActionCode("PAY01008");
            }

            if(ceibDate != null){
                ceibDate.setOnClickListener(mOnClickListener);
            }



            if(ceibCvv != null && ceibCvv.getEditText() != null){
                ceibCvv.getEditText().setmActionCode("PAY01014");
            }

            // Unlike its neighbours, this view is not null-checked, so it must already be bound
            // whenever a click listener is present.
            includePaymentNoticeViewGroup.setOnClickListener(mOnClickListener);
        }

        rlGiftCard.setOnClickListener(mOnClickListener);

        ctvTitle.setOnTitleClickListener(mSimpleTitleClickListener);


        cibIdCard.setOnClickListener(mOnClickListener);

        cibPayType.setOnClickListener(mOnClickListener);

        // The order detail scroll area is only wired when the page has an order detail. The
        // content scroll listener below still dereferences scAdditionInfoLay only behind the same
        // flag.
        if(mHasOrderDetail){
            scAdditionInfoLay.setScrollViewListener(new OrderDetailScrollView.ScrollViewListener() {
                @Override
                public void onScrollChanged(OrderDetailScrollView scrollView, int x, int y, int oldX, int oldY) {
                    View view = scrollView.getChildAt(scrollView.getChildCount()-1);
                    // The distance from the last child's bottom edge to the visible bottom. For
                    // example, a child bottom of 1200, a view height of 800 and scrollY 400 give
                    // 0, which means scrolled to the end.
                    int diff = (view.getBottom()-(scrollView.getHeight()+scrollView.getScrollY()));//判断SrollView是否滚动到底部
                    if(diff == 0){//滚动到了底部
                        mIsOrderDetailScrollToBottom = true;
                    } else {
                        mIsOrderDetailScrollToBottom = false;
                    }
                }
            });
            scAdditionInfoLay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Stops the parent from stealing the gesture, so the detail list keeps its own
                    // scroll.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                        // The "started at bottom" decision is latched on ACTION_DOWN. The whole
                        // gesture then counts as a fling from the bottom only if the list was
                        // already at the end when the finger went down.
                        mIsOrderDetailFlingStartFromBottom = mIsOrderDetailScrollToBottom;
                    }
                    boolean isHandled = false;
                    // The gesture detector sees the event only for gestures that began at the
                    // bottom. While an expand or collapse animation runs, events are swallowed
                    // instead.
                    if (mIsOrderDetailFlingStartFromBottom) {
                        if ((!mIsOrderDetailCollapsing) && (!mIsOrderDetailExpanding)) {
                            isHandled = contentViewGestureDetector.onTouchEvent(motionEvent);
                        } else {
                            isHandled = true;
                        }
                    }
                    return isHandled;
                }
            });
        }

        payTypeContentScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (getActivity() == null) {
                    return false;
                }

                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE){
                    // Consumes down and move events when the scroll view itself holds focus.
                    // Otherwise any touch on the content hides the soft keyboard before the scroll
                    // happens.
                    if(view == getActivity().getCurrentFocus()){
                        return true;
                    }
                    hideSoftInputFromWindow();

                }
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    mIsFlingStartWithOrderDetail = false;
                }

                if(mHasOrderDetail && scAdditionInfoLay != null){
                    // Gives interception back to the parent of the detail list, which the detail
                    // list's own touch listener disabled.
                    scAdditionInfoLay.getParent().requestDisallowInterceptTouchEvent(false);
                }

                boolean isHandled = false;
                // While the order detail is animating, every event is consumed so the animation
                // cannot be interrupted by a new gesture.
                if((!mIsOrderDetailCollapsing) && (!mIsOrderDetailExpanding)){
                    isHandled = contentViewGestureDetector.onTouchEvent(motionEvent);
                } else {
                    isHandled = true;
                }
                // When the detail is expanded, the content beneath must not scroll, so every touch
                // is consumed regardless of what the detector returned.
                if(mIsOrderDetailExpanded){
                    isHandled = true;
                }

                return isHandled;
            }
        });

        includeCommonPriceContainer.setOnClickListener(orderDetailToggleListener);
        includeTopCommonPriceContainer.setOnClickListener(orderDetailToggleListener);

        // A single listener is shared by the summary, the detail area and both price bars. It
        // marks the gesture as started on the order detail, so the detector can tell detail flings
        // apart from content scrolls. The flag is cleared on ACTION_UP.
        orderDetailOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE){
                    mIsFlingStartWithOrderDetail = true;
                }

                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    mIsFlingStartWithOrderDetail = false;
                }
                boolean isHandled = false;
                if((!mIsOrderDetailCollapsing) && (!mIsOrderDetailExpanding)){
                    isHandled = contentViewGestureDetector.onTouchEvent(motionEvent);
                } else {
                    isHandled = true;
                }

                return isHandled;
            }
        };
        llOrderSummaryTV.setOnTouchListener(orderDetailOnTouchListener);
        llAdditionInfoLay.setOnTouchListener(orderDetailOnTouchListener);
        // The price containers already have the toggle click listener above. If the touch listener
        // returns true, the click may never fire.
        includeCommonPriceContainer.setOnTouchListener(orderDetailOnTouchListener);
        includeTopCommonPriceContainer.setOnTouchListener(orderDetailOnTouchListener);

    }


    private void setOrderSummaryPrice(long priceMain, String symbolMain,
                                      long priceSlave, String symbolSlave){
        PayUtil.setConvexAmountShow(getActivity(), tvTotalPrice, "", symbolMain, priceMain,
                R.style.text_14_000000_a60, R.style.text_12_ff913d, R.style.text_22_ff913d, R.style.text_12_ff913d);
        PayUtil.setConvexAmountShow(getActivity(), tvTopTotalPrice, "", symbolMain, priceMain,
                R.style.text_14_000000_a60, R.style.text_12_ff913d, R.style.text_22_ff913d, R.style.text_12_ff913d);
        // The secondary currency line is shown only for a positive amount with a non-empty symbol.
        // When it is skipped, the slave price views keep whatever visibility they had before.
        if(priceSlave <= 0 || StringUtil.emptyOrNull(symbolSlave)){
            return;
        }
        StringBuilder priceSlaveStr = new StringBuilder();
        // Builds " symbol amount" and then appends an optional suffix from the text list. For
        // example, symbol "$" and an amount that formats as "12.00" give " $ 12.00".
        priceSlaveStr.append(" ");
        priceSlaveStr.append(symbolSlave);
        priceSlaveStr.append(" ");
        priceSlaveStr.append(PayUtil.toDecimalString(priceSlave));
        String txt = mCacheBean.getStringFromTextList("31000101-13");
        if(!TextUtils.isEmpty(txt)){
            priceSlaveStr.append(txt);
        }

        tvSlavePrice.setText(priceSlaveStr.toString());
        tvTopSlavePrice.setText(priceSlaveStr.toString());
        tvSlavePrice.setVisibility(View.VISIBLE);
        tvTopSlavePrice.setVisibility(View.VISIBLE);
    }

    /**
     * 显示还需支付的价格
     */
    private void setPriceNeedToPay(){
        // Always labelled in RMB whatever the main order currency is. The label "还需支付:" is a
        // hard-coded string, not a resource.
        PayUtil.setConvexAmountShow(getActivity(), tvStillNeedToPay, "还需支付:", getString(R.string.RMB), mCacheBean.stillNeedToPay.priceValue, R.style.text_14_000000_a40, R.style.text_15_ff9a14, R.style.text_20_ff9a14, R.style.text_15_ff9a14);
        tvStillNeedToPay.setVisibility(View.VISIBLE);
    }


    /*******************************************************
     *卡bin页完成回调
     */
    @Override
    public void onCardbinFinishClick(boolean needPopPaytypeList) {
        checkCardAmountLimit();

        // Reopens the pay type picker only when the caller asks for it and a pay type other than 0
        // is currently selected.
        if(needPopPaytypeList && (selectPayBankType != 0) ) {
            PayTypeFragmentUtil.showPayTypeSelectDialog("paytype_select",
                    getFragmentManager(), this, getActivity());
        }
    }

    //第三方支付返回
    @Override
    public void onThirdPayResponseReceived(final int operationCode) {
        // The result code is stored before any branching, so the cache bean reflects it even if a
        // dialog interrupts the flow.
        mCacheBean.mThirdPayResult = operationCode;
        dismissPayProgressDialog();
        if (operationCode == 0) {
            // On success, the choice is: no auth dialog for non-members or when time-difference
            // auth is unsupported, otherwise traveller auth (2), otherwise Alipay auth (3) when
            // bank type is 4. If the auth dialog shows, the ad view and the callback are skipped
            // here.
            if(CtripLoginManager.isNonMemberLogin() || (!PayUtil.isSupportTimeDifferenceAuth())){
                // 不弹授权框，直接展示广告
            } else if (isSupportTravelPeopleAuth(mCacheBean)) {
                if(showAuthDialog(2)){
                    return;
                }
            } else {
                if(selectPayBankType == 4 && isSupportAliPayAuth(mCacheBean)) {
                    if (showAuthDialog(3)) {
                        return;
                    }
                }
            }
            showADView(new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    sendThirdCallback(operationCode);
                }
            });
        } else {
            // On failure, a user cancel is consumed once, by resetting the flag, before the
            // large-amount prompt may be shown. The worker is still notified either way.
            if(mPayWorker != null && mPayWorker.isUserCancel()){
                mPayWorker.setUserCancel(false);
                handleThirdLargePayment(PaymentType.containPayType(mCacheBean.selectPayType, 8));
            }
            sendThirdCallback(operationCode);
        }

    }

    private void handleThirdLargePayment(final boolean isWeChat){
        //金额超限且可更换支付方式时，弹框提示更换
        if(mCacheBean.stillNeedToPay.priceValue > 1000000L && isMultiPayWay(isWeChat)
                && !PayUtil.isPayRestrictWhite(mCacheBean)){
            String context = "";
            if (!StringUtil.isEmpty(mCacheBean.getStringFromTextList("31000101-50"))) {
                // The "{0}" placeholder is replaced with the chosen third-party name. If the text
                // is missing, the dialog body stays empty.
                context = mCacheBean.getStringFromTextList("31000101-50").replace("{0}", isWeChat ? "微信" : "支付宝");
            }
            PayUtil.showExcute(getActivity(), "", context,
                    "更换支付方式", "取消", "ThirdLargePaymentAlert",
                    false, false, new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            PayTypeFragmentUtil.showPayTypeSelectDialog("paytype_select",
                                    getFragmentManager(), PayTypeFragment.this, getActivity());
                            if(isWeChat){
                                countLogCode("c_pay_wechat_overrun");
                            } else {
                                countLogCode("c_pay_alipay_overrun");
                            }
                        }
                    }, null);
        }
    }

    /**
     * 是否多支付方式，或者单个支付方式，但是不是所选支付类型的
     */
    private boolean isMultiPayWay(boolean isWeChat) {
        boolean isMulti = false;
        if(mSupportPayTypes.size() > 1){
            isMulti = true;
        } else if(mSupportPayTypes.size() == 1){
            // With exactly one supported type, it counts as multi only when that type differs from
            // the one mapped from the selection: 4 for WeChat, 3 otherwise. An empty list gives
            // false.
            if(mSupportPayTypes.get(0).intValue() != (isWeChat ? 4 : 3)){
                isMulti = true;
            } else {
                isMulti = false;
            }
        }
        return isMulti;
    }

    private void sendThirdCallback(int operationCode) {
        if ( mPayWorker != null) {
            mPayWorker.sendThirdCallback(operationCode);
        }
    }

    // authType:1-银行卡，2-常用旅客，3-支付宝
    private boolean showAuthDialog(int authType){
        boolean isShow = false;
        //仅会员登录且有可保存信息时才弹框
        if(!CtripLoginManager.isNonMemberLogin() && mCacheBean != null && mCacheBean.userInfoSaveFlag != 0) {
            isShow = true;
            try {
                PayAuthDialog dialog = new PayAuthDialog(getContext());
                switch (authType) {
                    case 1:
                        dialog.initBankCardAuthView(mCacheBean.payGetShowUserInfo);
                        // currentUserInfoSaveFlag records which kind of info this dialog offers to
                        // save: 1 for bank card, 4 for travellers, 2 for Alipay.
                        mCacheBean.currentUserInfoSaveFlag = 1;
                        break;
                    case 2:
                        // Falls back from traveller auth to Alipay auth when there are no
                        // travellers. With neither available, nothing is shown.
                        if(mCacheBean.travelerInfoModelList != null && mCacheBean.travelerInfoModelList.size() > 0){
                            dialog.initTravelPeopleAuthView(mCacheBean.travelerInfoModelList);
                            mCacheBean.currentUserInfoSaveFlag = 4;
                        } else if(selectPayBankType == 4 && isSupportAliPayAuth(mCacheBean)) {
                            dialog.initAliPayAuthView(2);
                            mCacheBean.currentUserInfoSaveFlag = 2;
                        } else {
                            isShow = false;
                            break;
                        }
                        break;
                    case 3:
                        dialog.initAliPayAuthView(2);
                        mCacheBean.currentUserInfoSaveFlag = 2;
                        break;
                    default:
                        isShow = false;
                        break;
                }
                if(isShow){
                    PayADFragment d = PayADFragment.newInstance(dialog, mCacheBean, mPayWorker);
                    if(d != null){
                        CtripFragmentExchangeController.addFragment(getFragmentManager(), d, "PayADFragment");
                    } else {
                        isShow = false;
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                isShow = false;
            }
        }
        return isShow;
    }

    public static boolean isSupportBankCardAuth(PaymentCacheBean mCacheBean){
        // Bit 0 of userInfoSaveFlag marks bank card info as saveable.
        return (mCacheBean.userInfoSaveFlag & 1) == 1;
    }

    protected void sendGetShowUserInfo(){
        SenderResultModel sender = CtripPaymentSender.getInstance().getPayShowUserInfo(mCacheBean);
        if(null != sender){
            cancelOtherSession("PAY_SESSION_GET_SHOW_USER_INFO",sender.getToken());
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(sender);
            CtripBussinessExchangeModel exM = builder.setbIsCancleable(false)
                    .setbIsShowErrorInfo(true)
                    .setJumpFirst(false)
                    .setbShowCover(true).create();
            exM.addServerInterface(new CtripServerInterfaceNormal() {
                @Override
                public void bussinessSuccess(String token, ResponseModel responseModel, boolean isBackHome) {
                    // Bank card auth needs name, ID type and ID number all non-empty. Without
                    // them, traveller auth is tried instead. If no dialog appears, the ad view
                    // runs and then credit card success.
                    boolean isSupportBankCard = !(TextUtils.isEmpty(mCacheBean.payGetShowUserInfo.userName) || TextUtils.isEmpty(mCacheBean.payGetShowUserInfo.IDTypeStr) || TextUtils.isEmpty(mCacheBean.payGetShowUserInfo.IDNo));
                    if(CtripLoginManager.isNonMemberLogin() || (!isSupportBankCard ? (!isSupportTravelPeopleAuth(mCacheBean)
                            || !showAuthDialog(2)) : !showAuthDialog(1))) {
                        showADView(new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                mPayWorker.onCreditCardSuccess(mCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID, mCacheBean.orderSubmitPaymentModel);
                            }
                        });
                    }
                }
                @Override
                public void bussinessFail(String token, ResponseModel responseModel, boolean isBackHome) {
                    // On failure, the flow still proceeds to the ad view and success path, but
                    // only while the fragment is attached.
                    if (PayTypeFragment.this.isAdded()) {
                        showADView(new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                mPayWorker.onCreditCardSuccess(mCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID, mCacheBean.orderSubmitPaymentModel);
                            }
                        });
                    }
                }
            });
            CtripServerManager.getTargetNow(exM, this, (CtripBaseActivity) getActivity());
        }
    }

    private void showADView(CtripDialogHandleEvent blockProcess){
        // If no ad fragment gets added, blockProcess is run directly, so the continuation happens
        // exactly once on either path.
        boolean superJump = true;
        if(mCacheBean != null && mCacheBean.payADView != null) {
            mCacheBean.payADView.setLogCode("" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
            try {
                PayADFragment d = PayADFragment.newInstance(mCacheBean.payADView, blockProcess);
                if (d != null) {
                    CtripFragmentExchangeController.addFragment(getFragmentManager(), d, "PayADFragment");
                    superJump = false;
                    PayUtil.logCode("pay_ad", "" + mCacheBean.orderInfoModel.orderID,
                            mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        if(superJump && blockProcess != null){
            blockProcess.callBack();
        }
    }



    /*******************************************************
     *订单详情展开收起控制
     */
    private boolean mIsFlingStartWithOrderDetail = false; // fling手势start from orderdetail
    private boolean mIsOrderDetailExpanded = false; // true： OrderDetail目前是expanded状态，false： collapsed状态
    private boolean mIsOrderDetailCollapsing = false; // 是否正在collapse
    private boolean mIsOrderDetailExpanding = false; // 是否正在expand
    private boolean mIsOrderDetailFlingStartFromBottom = false;
    private boolean mIsOrderDetailScrollToBottom = false;
    private View.OnTouchListener orderDetailOnTouchListener;
    private GestureDetector contentViewGestureDetector;
    private View.OnClickListener orderDetailToggleListener;
    private View includeTopCommonPriceContainer;
    private boolean mHasOrderDetail;

}
