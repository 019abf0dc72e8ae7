/*
 * Drives a payment-code screen that keeps one child view inside mContentLL and swaps it among four
 * states: the QR/barcode display, an "opened on another device" panel, a code-creation-failed
 * panel and a code-invalid panel. The status presenter decides which state applies and calls back
 * through the view interface; addContentView tags each child with an id, so isCurrentQRPayCodeView
 * can tell the live state from the first child. While the code view is shown, a looper refreshes
 * the code, a delayed runnable starts the payment-result query, brightness is raised and a network
 * receiver toggles an offline banner, and leaving that view undoes all of this. Lifecycle
 * callbacks route to foreground and background, which pause and resume these helpers and act on
 * bind-card or set-password results that onNewIntent recorded earlier.
 */
package ctrip.android.pay.view.qrcode;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.pay.R;
import ctrip.android.pay.db.QRPayDBManger;
import ctrip.android.pay.presenter.BrightnessPresenterImpl;
import ctrip.android.pay.presenter.IBrightnessPresenter;
import ctrip.android.pay.presenter.IOffDevicePresenter;
import ctrip.android.pay.presenter.IQueryQRPayResultPresenter;
import ctrip.android.pay.presenter.IQueryQRPayStatusPresenter;
import ctrip.android.pay.presenter.OffDevicePresenterImpl;
import ctrip.android.pay.presenter.QueryQRPayResultPresenterImpl;
import ctrip.android.pay.presenter.QueryQRPayStatusPresenterImpl;
import ctrip.android.pay.sender.cachebean.PaySeqCacheBean;
import ctrip.android.pay.sender.model.PaySeqModel;
import ctrip.android.pay.sender.model.ResultPageViewModel;
import ctrip.android.pay.sender.sender.CtripPaymentSender2;
import ctrip.android.pay.view.PayJumpUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.QRTradeDetailFragment;
import ctrip.android.pay.view.activity.CtripPayActivity;
import ctrip.android.pay.view.iview.IQRPayView;
import ctrip.android.pay.view.iview.IQueryQRPayResultView;
import ctrip.android.pay.view.listener.NewIntentListener;
import ctrip.android.pay.view.qrcode.payseq.PayTypeListSeqFragment;
import ctrip.android.pay.view.sdk.quickpay.DeviceInfos;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.business.login.User;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.util.DeviceInfoUtil;

/**
 * Serves as the view for its presenters, as the item listener for the function menu, and as a
 * NewIntentListener so the host activity can pass back results from pages this fragment opens.
 */
public class QRPayFragment extends CtripPayBaseFragment implements IQRPayView, IQueryQRPayResultView, QRPayFunctionMenuView.FuncItemClickListener, NewIntentListener {

    private IQueryQRPayStatusPresenter mQueryQRPayStatusPresenter = null;

    private IOffDevicePresenter mOffPresenter = null;

    private IQueryQRPayResultPresenter mQueryQRPayResultPresenter = null;

    private QRPayLooperManager mQRPayLooperManager = null;

    private IBrightnessPresenter mBrightnessPresenter = null;

    private LinearLayout mContentLL = null;

    /**
     * Set when the bind-card page is opened. onNewIntent stores the outcome in mIsBindCardSuccess,
     * and handleBindCardResult acts on both flags and resets them on the next foreground.
     */
    private boolean mIsJumpToBindCard = false;

    private boolean mIsBindCardSuccess = false;

    /**
     * Filled only when the bind-card page returns success. It is reset on every non-null new
     * intent and read by presenters through getPassoword.
     */
    private String mPassword = "";

    /**
     * Same flag pair as the bind-card one, consumed by handleSetPasswordResult.
     */
    private boolean mIsJumpToSetPassword = false;

    private boolean mIsSetPasswordSuccess = false;

    private QRCodeImageView mQRCodeImageView = null;

    private OpenedOnOtherDeviceView mOpenedOnOtherDeviceView = null;

    private QRPayCodeInvalidView mQRPayCodeInvalidView = null;

    /**
     * Last code rendered. The payment-result query is sent with this value, so a refresh must
     * update it before the query runnable runs.
     */
    private String mQRPayCode = "";

    private CtripTitleView mTitle = null;

    private LinearLayout mAutoRefreshLL = null;

    private LinearLayout mUnconnectLL = null;

    private SVGImageView mAutoRefreshSvg = null;

    /**
     * Reused for every error display; only its error code changes between calls.
     */
    private final ResponseModel responseModel = new ResponseModel();

    private CtripLoadingLayout mQRPayLoadingLayout = null;

    private NetWorkStatusReceiver mNetWorkStatusReceiver = null;

    private QRCodeFullView mQRCodeFullView = null;

    private QRCodeFullView mCode128FullView = null;

    /**
     * Reported through isFragmentVisible; true from the first resume until a pause or hide.
     */
    private boolean mIsVisible = false;

    /**
     * Set by background and cleared at the end of foreground, so handlerPresenterResume can still
     * see it and fetch a fresh code after the screen returns.
     */
    private boolean mIsBackGround = false;

    /**
     * Makes the next resume resend the payment-result query instead of simply resuming it.
     */
    private boolean mIsJumpToResetPwd = false;

    /**
     * Lets only the first onResume send the initial status query; later resumes go through
     * foreground instead.
     */
    private boolean mIsFirst = true;

    /**
     * 刷新按钮点击事件监听
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The refresh layout is the only view that uses this listener, but the id is still
            // checked.
            if (id == R.id.pay_qrpay_auto_refresh_ll) {
                clickRefreshButton();
            }
        }
    };

    /**
     * 右上角按钮事件监听
     */
    private CtripTitleView.SimpleTitleClickListener mSimpleTitleClickListener = new CtripTitleView.SimpleTitleClickListener() {

        @Override
        public void onButtonClick(View v) {
            // A new menu view is built on each click. The dialog tag is the same one that
            // onCancel, jumpToResultPage and initRightTitleButton remove.
            View view = new QRPayFunctionMenuView(getContext(), QRPayFragment.this).getView();
            if (view != null) {
                PayUtil.showCustomDialog(null, (CtripBaseActivity) getActivity(), view, "tag_more_menu_dialog", true, false);
            }
        }
    };

    private OpenedOnOtherDeviceView.ViewClickListener mOpenedOnOtherDeviceViewListener = new OpenedOnOtherDeviceView.ViewClickListener() {

        @Override
        public void onQRPayOff() {
            // Disables the off button while the request runs. The failure callback enables it
            // again, and the success callback re-queries status, which replaces this panel.
            mOpenedOnOtherDeviceView.setOffBtStatus(false);
            mOffPresenter.offDevice(false, 2, new CtripDialogHandleEvent() {

                @Override
                public void callBack() {
                    // 关闭成功继续查询状态
                    mQueryQRPayStatusPresenter.sendQueryOpenStatusService(true);
                }
            }, new CtripDialogHandleEvent() {

                @Override
                public void callBack() {
                    mOpenedOnOtherDeviceView.setOffBtStatus(true);
                }
            });
        }

        @Override
        public void onQRPayCancel() {
            // Deletes the current user's cached code info unless the database reports a new
            // install, then closes the screen.
            if (!QRPayDBManger.getInstance().isNewInstalled()) {
                QRPayDBManger.getInstance().asyncDeleteCodeInfoByUID(User.getUserID());
            }
            finishActivity();
        }
    };

    private View.OnClickListener mCreateCodeFailedClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Retry from the creation-failed panel sends a new status query.
            mQueryQRPayStatusPresenter.sendQueryOpenStatusService(false, 1);
        }
    };

    /**
     * 获取新的二维码/条形码事件监听
     */
    private CtripDialogHandleEvent mRefreshQRPayCallBack = new CtripDialogHandleEvent() {

        @Override
        public void callBack() {
            // Does nothing unless the code view is the current child, so a looper tick arriving
            // after a switch to another panel is ignored. An empty code from the presenter leaves
            // the old image in place. Any open full-screen view is refreshed too, with the QR view
            // checked first.
            if (isCurrentQRPayCodeView()) {
                String qrPayCode = mQueryQRPayStatusPresenter.getQRPayCode();
                if (!TextUtils.isEmpty(qrPayCode)) {
                    mQRPayCode = qrPayCode;
                    mQRCodeImageView.setViewContent(mQRPayCode);
                    if (mQRCodeFullView != null && mQRCodeFullView.isShowing()) {
                        mQRCodeFullView.refresh(mQRPayCode);
                    } else if (mCode128FullView != null && mCode128FullView.isShowing()) {
                        mCode128FullView.refresh(mQRPayCode);
                    }
                }
            }
        }
    };

    private QRCodeImageView.QRCodeImageClickListener mQRCodeImgClickListener = new QRCodeImageView.QRCodeImageClickListener() {

        @Override
        public void onOneQRCodeImageClick() {
            // Full-screen views are created on first use and then reused. The barcode is shown
            // rotated 90 degrees with a CODE_128 format string; the QR image is shown unrotated
            // with an empty format.
            if (null == mCode128FullView)
                mCode128FullView = new QRCodeFullView(getContext());
            mCode128FullView.show(mQRCodeImageView.getOneCodeImg(), 90.0f, "BarcodeFormat.CODE_128");
        }

        @Override
        public void onTwoQRCodeImageClick() {
            if (null == mQRCodeFullView)
                mQRCodeFullView = new QRCodeFullView(getContext());
            mQRCodeFullView.show(mQRCodeImageView.getTwoCodeImg(), 0.0f, "");
        }
    };

    /**
     * 发起二维码/条形码支付结果的查询
     */
    private Runnable mQueryQRPayResultRunnable = new Runnable() {

        @Override
        public void run() {
            // Destroys the previous result presenter before creating a new one, so each run
            // replaces the earlier query. The new query uses the current mQRPayCode.
            if (mQueryQRPayResultPresenter != null) {
                mQueryQRPayResultPresenter.onDestroy();
            }
            mQueryQRPayResultPresenter = new QueryQRPayResultPresenterImpl(QRPayFragment.this);
            mQueryQRPayResultPresenter.sendQueryQRPayResultService(mQRPayCode);
        }
    };

    /**
     * 当前二维码/条形码无效点击重新获取
     */
    private View.OnClickListener mQRCodeInvalidClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Re-renders with the presenter's current code, which also schedules a new result
            // query through showQRPayCode.
            showQRPayCode(mQueryQRPayStatusPresenter.getQRPayCode());
        }
    };

    private INetWorkStatusCallBack mNetWorkStatusCallBack = new INetWorkStatusCallBack() {

        @Override
        public void onStatusCallBack(boolean isConnect) {
            // The offline banner changes only while the code view is current.
            if (isCurrentQRPayCodeView()) {
                showUnconnectView(!isConnect);
            }
        }
    };

    @Override
    protected void initPresenters() {
        mQueryQRPayStatusPresenter = new QueryQRPayStatusPresenterImpl(this);
        mOffPresenter = new OffDevicePresenterImpl();
    }

    @Override
    protected View getView(LayoutInflater inflater) {
        PageCode = "Pay_QRPay";
        // Inflated without a parent; the base fragment attaches the returned view.
        return inflater.inflate(R.layout.pay_qrpay_layout, null);
    }

    @Override
    protected void initViews(View view) {
        mTitle = (CtripTitleView) view.findViewById(R.id.pay_qrpay_title);
        mContentLL = (LinearLayout) view.findViewById(R.id.pay_qrpay_content_ll);
        mAutoRefreshLL = (LinearLayout) view.findViewById(R.id.pay_qrpay_auto_refresh_ll);
        mAutoRefreshSvg = (SVGImageView) view.findViewById(R.id.pay_qrpay_auto_refresh_svg);
        mQRPayLoadingLayout = (CtripLoadingLayout) view.findViewById(R.id.pay_loading_content);
        initTitleRightMoreMenu();
        mUnconnectLL = (LinearLayout) view.findViewById(R.id.pay_qrpay_unconnect_ll);
    }

    @Override
    protected void initData() {
        DeviceInfos.getInstance().initDeviceInfos();
    }

    /**
     * The menu button is 22 by 25 with a 10dp right margin and starts hidden; initRightTitleButton
     * shows it once a state other than the other-device panel is displayed. The cast to
     * RelativeLayout.LayoutParams requires that the title has already attached the button inside a
     * RelativeLayout.
     */
    private void initTitleRightMoreMenu() {
        SVGImageView rightButton = new SVGImageView(getContext());
        rightButton.setSvgPaintColor(getResources().getColor(R.color.color_fdfdfd));
        rightButton.setSvgSrc(R.raw.pay_more_menu_svg, getContext());
        mTitle.setTitleBtnView(rightButton, 22.0f, 25.0f);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
        lp.rightMargin = DeviceInfoUtil.getPixelFromDip(getActivity().getResources().getDisplayMetrics(), 10.0f);
        mTitle.setTitleButtonVisibility(View.GONE);
    }

    @Override
    public void showProcess() {
        if (mQRPayLoadingLayout != null) {
            mQRPayLoadingLayout.showProcess();
        }
    }

    @Override
    public void removeProcess() {
        // Removes the spinner only when the loading view reports it is visible.
        if (mQRPayLoadingLayout != null && mQRPayLoadingLayout.getLoadingViewVisible()) {
            mQRPayLoadingLayout.removeProcess();
        }
    }

    @Override
    public void showErrorInfo(int errorCode) {
        if (mQRPayLoadingLayout != null) {
            // Replaces the spinner with the error page that carries this error code.
            removeProcess();
            responseModel.setErrorCode(errorCode);
            mQRPayLoadingLayout.showErrorInfo(responseModel);
        }
    }

    /**
     * 点击刷新
     */
    private void clickRefreshButton() {
        // Debounces manual refresh: the icon is hidden and the layout unclickable for 3000 ms,
        // then a posted runnable restores both. The code refresh itself runs at once.
        mAutoRefreshSvg.setVisibility(View.INVISIBLE);
        mAutoRefreshLL.setClickable(false);
        mAutoRefreshSvg.postDelayed(new Runnable() {

            @Override
            public void run() {
                mAutoRefreshSvg.setVisibility(View.VISIBLE);
                mAutoRefreshLL.setClickable(true);
            }
        }, 3000);

        mRefreshQRPayCallBack.callBack();
    }

    @Override
    protected void initListeners() {
        mAutoRefreshLL.setOnClickListener(mOnClickListener);
        // The retry button on the error page re-queries the open status.
        mQRPayLoadingLayout.setRefreashClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mQueryQRPayStatusPresenter.sendQueryOpenStatusService(true);
            }
        });
        mTitle.setOnTitleClickListener(mSimpleTitleClickListener);
    }

    @Override
    public void showOpendOnOtherDevice() {
        // Created on first use and reused for later displays.
        if (mOpenedOnOtherDeviceView == null) {
            mOpenedOnOtherDeviceView = new OpenedOnOtherDeviceView(getContext(), mOpenedOnOtherDeviceViewListener);
        }
        addContentView(mOpenedOnOtherDeviceView.getView(), R.id.pay_qrpay_opened_on_other_device_id);
    }

    @Override
    public void showQRCodeInvalid() {
        if (mQRPayCodeInvalidView == null) {
            mQRPayCodeInvalidView = new QRPayCodeInvalidView(getContext());
        }

        // Shares one instance with the code-invalid panel; setContent swaps its text and click
        // action. Because addContentView sets the new id on that same instance, an
        // already-displayed panel is updated in place rather than re-added.
        mQRPayCodeInvalidView.setContent(getString(R.string.pay_qrpay_create_code_failed_title), getString(R.string.pay_qrpay_create_code_failed_content), mCreateCodeFailedClickListener);

        addContentView(mQRPayCodeInvalidView.getView(), R.id.pay_qrpay_create_code_failed_id);
    }

    @Override
    public void showQRPayCode(String qrPayCode) {
        showQRCodeImage(qrPayCode);
        // Renders first, then starts the payment-result query 800 ms later.
        delayedQueryQRPayResult(800L);
    }

    private void showQRCodeImage(String qrPayCode) {
        if (mQRCodeImageView == null) {
            // Created on first use with the full-screen click handlers.
            mQRCodeImageView = new QRCodeImageView(getContext(), mQRCodeImgClickListener);
        }
        View view = mQRCodeImageView.getView(qrPayCode);
        if (view != null) {
            // Both code images are made visible again before the view is shown.
            setViewVisibility(mQRCodeImageView.getOneCodeImg(), View.VISIBLE);
            setViewVisibility(mQRCodeImageView.getTwoCodeImg(), View.VISIBLE);
            addContentView(view, R.id.pay_qrpay_qrcode_id);
        }
    }

    private boolean isCurrentQRPayCodeView() {
        // Reads the id that addContentView gave the first child; an empty container counts as not
        // showing the code.
        View contentView = mContentLL.getChildAt(0);
        return contentView != null && contentView.getId() == R.id.pay_qrpay_qrcode_id;
    }

    /**
     * 延迟发起二维码/条形码支付结果的查询
     * 
     * @param delayedTime 延迟的毫秒数
     */
    private void delayedQueryQRPayResult(long delayedTime) {
        // Posts the single shared runnable on mContentLL, so onDestroy can cancel any pending run
        // with removeCallbacks.
        mContentLL.postDelayed(mQueryQRPayResultRunnable, delayedTime);
    }

    private void setViewVisibility(View view, int visibility) {
        // Visibility changes only when it differs from the current value.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void hideContentView() {
        setViewVisibility(mAutoRefreshLL, View.GONE);
        setViewVisibility(mContentLL, View.GONE);
    }

    /**
     * 显示二维码/条形码时开启亮度调节、自动刷新及网络状态监听，切换到其他内容时关闭
     * */
    private void changeContentViewDatas(int viewId) {
        // Acts only when entering or leaving the code view; a switch between two non-code panels
        // skips both branches. It runs before addContentView swaps the child, so
        // isCurrentQRPayCodeView still describes the outgoing view. Example: the code view is
        // shown and viewId is the invalid id, so the else branch dismisses full views, restores
        // brightness, stops the loop, hides refresh and unregisters the receiver.
        if (isCurrentQRPayCodeView() || R.id.pay_qrpay_qrcode_id == viewId) {

            // 二维码或条形码时倒计时开启
            if (viewId == R.id.pay_qrpay_qrcode_id) {
                if (mBrightnessPresenter == null) {
                    mBrightnessPresenter = new BrightnessPresenterImpl();
                }
                mBrightnessPresenter.setQRPayPageBrightness(getActivity());
                if (mQRPayLooperManager == null) {
                    // Built once, with the refresh callback as its tick action.
                    mQRPayLooperManager = new QRPayLooperManager(mRefreshQRPayCallBack);
                }
                mQRPayLooperManager.startLoop();
                setViewVisibility(mAutoRefreshLL, View.VISIBLE);
                registerNetWorkChangeBroadcast();
            } else {
                hideFullView();
                if (mBrightnessPresenter != null) {
                    mBrightnessPresenter.recoverBrightnessValue(getActivity());
                }
                if (mQRPayLooperManager != null) {
                    mQRPayLooperManager.stopLoop();
                }
                setViewVisibility(mAutoRefreshLL, View.GONE);
                unRegisterNetWorkChangeBroadcast();
            }
        }
    }

    private void hideFullView() {
        // Dismisses whichever full-screen view is showing, barcode first; at most one is closed
        // per call.
        if (mCode128FullView != null && mCode128FullView.isShowing()) {
            mCode128FullView.dismiss(false);
        } else if (mQRCodeFullView != null && mQRCodeFullView.isShowing()) {
            mQRCodeFullView.dismiss(false);
        }
    }

    private void addContentView(View view, int viewId) {
        if (view != null) {
            // Order matters: the title button and the helper start/stop run while the old child is
            // still in place, then the spinner is removed and the id is assigned. A null view
            // changes nothing.
            initRightTitleButton(viewId);
            changeContentViewDatas(viewId);
            removeProcess();
            view.setId(viewId);
            setViewVisibility(mContentLL, View.VISIBLE);
            View contentView = mContentLL.getChildAt(0);
            if (contentView != null) {
                // The child is replaced only when the id differs. Showing the same state again
                // keeps the existing child, whose content its owner has already updated.
                if (viewId != contentView.getId()) {
                    mContentLL.removeAllViews();
                    mContentLL.addView(view);
                }
            } else {
                mContentLL.addView(view);
            }
        }
    }

    /**
     * 已在其他设备上开启时，隐藏右上角更多功能按钮
     * */
    private void initRightTitleButton(int viewId) {
        // The other-device panel hides the menu button and closes any open menu dialog.
        if (R.id.pay_qrpay_opened_on_other_device_id == viewId) {
            mTitle.setTitleButtonVisibility(View.GONE);
            removeFragment("tag_more_menu_dialog");
        } else {
            mTitle.setTitleButtonVisibility(View.VISIBLE);
        }
    }

    @Override
    public void jumpToRealNameBindCardPage() {
        mIsJumpToBindCard = true;
        ((CtripPayActivity) getActivity()).setNewIntentListener(this);
        PayJumpUtil.jumpToRealNameBindCardPage(getActivity(), "9908");
    }

    @Override
    public void jumpToSetPasswordPage() {
        mIsJumpToSetPassword = true;
        ((CtripPayActivity) getActivity()).setNewIntentListener(this);
        PayJumpUtil.fastPaySetPassword(getActivity(), "18004");
    }

    @Override
    public void jumpToResultPage(ResultPageViewModel resultPageViewModel) {
        // Closes the menu and restores brightness, then replaces this fragment with the trade
        // detail page.
        removeFragment("tag_more_menu_dialog");
        if (mBrightnessPresenter != null) {
            mBrightnessPresenter.recoverBrightnessValue(getActivity());
        }
        CtripFragmentExchangeController.replaceFragment(getActivity().getSupportFragmentManager(), QRTradeDetailFragment.newInstance(resultPageViewModel), "QRTradeDetailFragment");
    }

    @Override
    public void jumpToQRPayInvalidPage() {
        if (mQRPayCodeInvalidView == null) {
            mQRPayCodeInvalidView = new QRPayCodeInvalidView(getContext());
        }

        mQRPayCodeInvalidView.setContent(getString(R.string.pay_qrpay_code_invalid_title), getString(R.string.pay_qrpay_code_invalid_content), mQRCodeInvalidClickListener);

        // Uses the same panel instance as the creation-failed state, here with the invalid-code
        // text and a reload action.
        addContentView(mQRPayCodeInvalidView.getView(), R.id.pay_qrpay_code_invalid_id);
    }

    @Override
    public void jumpToResetPwdPage() {
        // No new-intent listener is set here. The flag alone makes handlerPresenterResume resend
        // the result query when the screen returns.
        mIsJumpToResetPwd = true;
        PayJumpUtil.jumpToSetTradingPasswordPage(getActivity());
    }

    @Override
    public void onTradRecord() {
        PayJumpUtil.jumpToTradListPage(getActivity());
    }

    @Override
    public void onPaySet() {
        // Restores brightness before leaving; handlerPresenterResume applies it again on return
        // while the code view is current.
        if (mBrightnessPresenter != null) {
            mBrightnessPresenter.recoverBrightnessValue(getActivity());
        }
        PaySeqCacheBean paySeqCacheBean = new PaySeqCacheBean();
        SenderResultModel param = CtripPaymentSender2.getInstance().getPaySequence(paySeqCacheBean);
        // A null sequence result is replaced with an empty model so the builder always receives a
        // model.
        if (param == null) {
            param = new SenderResultModel();
        }
        CtripBussinessExchangeModel.BussinessSendModelBuilder hybridModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder(param);
        CtripBussinessExchangeModel ctripBussinessExchangeModel = hybridModel.create();
        CtripServerManager.goNext(PayTypeListSeqFragment.class.getName(), new PaySeqModel(paySeqCacheBean), ctripBussinessExchangeModel, null, getActivity());
    }

    @Override
    public void onInstructions() {
        String url;
        // The FAQ page address depends on Env.isTestEnv().
        if (Env.isTestEnv()) {
            url = "https://secure.test.example/webapp/wallet/paycodefaq";
        } else {
            url = "https://secure.example/webapp/wallet/paycodefaq";
        }
        CtripH5Manager.openUrl(getActivity(), url, "", true, false);
    }

    @Override
    public void onOffUse() {
        // Confirmation dialog. On confirm, a successful off request deletes the cached code info,
        // closes the dialog and finishes the screen; no failure callback is given, and cancel does
        // nothing.
        PayUtil.showExcute(getActivity(), getString(R.string.pay_qrpay_off_dialog_info), getString(R.string.pay_qrpay_func_off_use), getString(R.string.pay_cancel), "offDialogTag", new CtripDialogHandleEvent() {

            @Override
            public void callBack() {
                mOffPresenter.offDevice(true, 1, new CtripDialogHandleEvent() {

                    @Override
                    public void callBack() {
                        QRPayDBManger.getInstance().asyncDeleteCodeInfoByUID(User.getUserID());
                        removeFragment("offDialogTag");
                        finishActivity();
                    }
                }, null);
            }
        }, new CtripDialogHandleEvent() {

            @Override
            public void callBack() {

            }
        });
    }

    @Override
    public void onCancel() {
        removeFragment("tag_more_menu_dialog");
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (intent != null) {
            // The password is cleared on every non-null intent. The bind-card flag takes
            // precedence, and both branches read the same result key. Results are only stored here
            // and are acted on at the next foreground.
            mPassword = "";
            if (mIsJumpToBindCard) {
                mIsBindCardSuccess = isSuccess(intent, "real_name_bind_card_result");
                if (mIsBindCardSuccess) {
                    mPassword = intent.getStringExtra("real_name_bind_card_pwd");
                }
            } else if (mIsJumpToSetPassword) {
                mIsSetPasswordSuccess = isSuccess(intent, "real_name_bind_card_result");
            }
        }
    }

    private boolean isSuccess(Intent intent, String key) {
        if (intent == null || TextUtils.isEmpty(key)) {
            return false;
        }
        ((CtripPayActivity) getActivity()).removeNewIntentListener(this);
        // A missing extra defaults to -1, so only an explicit 0 counts as success.
        int result = intent.getIntExtra(key, -1);
        return result == 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume sends the initial status query, which then displays one of the states.
        if (mIsFirst) {
            mIsFirst = false;
            mIsVisible = true;
            mQueryQRPayStatusPresenter.sendQueryOpenStatusService(true);
        } else {
            foreground();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing the fragment are treated like pause and resume.
        if (hidden) {
            background();
        } else {
            foreground();
        }
    }

    private void handlerPresenterResume() {
        // Only the code view has timers and queries to resume.
        if (isCurrentQRPayCodeView()) {
            if (mQRPayLooperManager != null) {
                // After a return from the background, a new code is fetched before the loop
                // resumes.
                if (mIsBackGround) {
                    // 从后台返回时重新获取二维码/条形码
                    mRefreshQRPayCallBack.callBack();
                }
                mQRPayLooperManager.onResume();
            }

            if (mQueryQRPayResultPresenter != null) {
                // The flag is consumed once, so later resumes call the plain onResume.
                if (mIsJumpToResetPwd) {
                    mIsJumpToResetPwd = false;
                    // 重置密码返回后重新发起支付结果查询
                    mQueryQRPayResultPresenter.againSendQueryQRPayResultService();
                } else {
                    mQueryQRPayResultPresenter.onResume();
                }
            }

            if (mBrightnessPresenter != null) {
                mBrightnessPresenter.setQRPayPageBrightness(getActivity());
            }
        }
    }

    private void handleHybridResult(boolean isSuccess) {
        // Success re-queries status so the screen can move on to a code; failure closes the
        // screen.
        if (isSuccess) {
            // 发起查询二维码/条形码/防伪码状态的查询
            mQueryQRPayStatusPresenter.sendQueryOpenStatusService(true);
        } else {
            finishActivity();
        }
    }

    private void handleBindCardResult() {
        if (mIsJumpToBindCard) {
            handleHybridResult(mIsBindCardSuccess);
            // Reset after handling so a later resume does not repeat the action.
            mIsJumpToBindCard = false;
            mIsBindCardSuccess = false;
        }
    }

    private void handleSetPasswordResult() {
        if (mIsJumpToSetPassword) {
            handleHybridResult(mIsSetPasswordSuccess);
            mIsJumpToSetPassword = false;
            mIsSetPasswordSuccess = false;
        }
    }

    @Override
    public String getPassoword() {
        return mPassword;
    }

    @Override
    public void clearPassoword() {
        mPassword = "";
    }

    @Override
    public void onPause() {
        super.onPause();
        background();
    }

    /**
     * 处于前台时的相关操作
     */
    private void foreground() {
        // Pending bind-card and set-password results are handled first, then the code-view helpers
        // read mIsBackGround before it is cleared at the end.
        mIsVisible = true;
        // 处理绑卡或者设置密码的结果
        handleBindCardResult();
        handleSetPasswordResult();
        // 当前显示条形码或二维码时重置相关计时器
        handlerPresenterResume();
        // 恢复二维码/条形码状态的查询
        if (mQueryQRPayStatusPresenter != null) {
            mQueryQRPayStatusPresenter.onResume();
        }
        mIsBackGround = false;
    }

    /**
     * 处于后台时暂停相关状态的查询
     */
    private void background() {
        mIsVisible = false;
        // The looper and result query are paused only when the code view is current; the status
        // presenter is not paused here.
        if (mQRPayLooperManager != null && isCurrentQRPayCodeView()) {
            mQRPayLooperManager.onPause();
        }
        if (mQueryQRPayResultPresenter != null && isCurrentQRPayCodeView()) {
            mQueryQRPayResultPresenter.onPause();
        }
        mIsBackGround = true;
    }

    @Override
    public boolean isFragmentVisible() {
        return mIsVisible;
    }

    @Override
    public void finishActivity() {
        // Removes this fragment by its own tag, then finishes the host activity when still
        // attached.
        String tag = getTagName();
        removeFragment(tag);
        if (getActivity() != null) {
            ((CtripBaseActivity) getActivity()).finishCurrentActivity();
        }
    }

    @Override
    public void removeFragment(String tag) {
        // Skips removal when there is no fragment manager or no fragment with that tag.
        if (getFragmentManager() != null && getFragmentManager().findFragmentByTag(tag) != null) {
            CtripFragmentExchangeController.removeFragment(getFragmentManager(), tag);
        }
    }

    @Override
    public void showUnconnectView(boolean isShow) {
        if (isShow) {
            mUnconnectLL.setVisibility(View.VISIBLE);
        } else {
            mUnconnectLL.setVisibility(View.GONE);
        }
    }

    private void registerNetWorkChangeBroadcast() {
        // Created on first use; registered each time the code view is entered and unregistered
        // when it is left.
        if (mNetWorkStatusReceiver == null) {
            mNetWorkStatusReceiver = new NetWorkStatusReceiver(mNetWorkStatusCallBack);
        }
        mNetWorkStatusReceiver.registerNetWorkChangeBroadcast();
    }

    private void unRegisterNetWorkChangeBroadcast() {
        if (mNetWorkStatusReceiver != null) {
            mNetWorkStatusReceiver.unRegisterNetWorkChangeBroadcast();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down presenters, the looper, the pending query runnable, the image view and the
        // receiver.
        if (mQueryQRPayStatusPresenter != null) {
            mQueryQRPayStatusPresenter.onDestroy();
        }
        if (mQRPayLooperManager != null) {
            mQRPayLooperManager.onDestroy();
        }
        if (mContentLL != null) {
            mContentLL.removeCallbacks(mQueryQRPayResultRunnable);
        }
        if (mQueryQRPayResultPresenter != null) {
            mQueryQRPayResultPresenter.onDestroy();
        }
        if (mQRCodeImageView != null) {
            mQRCodeImageView.onDestroy();
        }
        unRegisterNetWorkChangeBroadcast();
        mNetWorkStatusReceiver = null;
        ((CtripPayActivity) getActivity()).removeNewIntentListener(this);
        mQRPayCodeInvalidView = null;
    }
}
