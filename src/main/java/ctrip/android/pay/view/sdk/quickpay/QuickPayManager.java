/*
 * Decides which quick-pay dialog to show and then drives it. On construction it works out a
 * payment scene from the cache bean (wallet usage, ticket, invoice fee and payEType bits) and
 * writes the scene and actual price back into the bean. It then builds a fingerprint or password
 * presenter, shows that presenter's view through the QuickPayListener and stores it in
 * QuickPayTaskStack as the home view. Presenters call back through QuickPayManagerListener to
 * re-run the scene, rebuild the home view or show other dialogs. The host routes back-key, resume
 * and destroy events here, and onDestroy must be the last call because it nulls every field.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.pay.R;
import ctrip.android.pay.business.model.payment.model.WalletDetailInformationModel;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.fingeridentify.FingerPassUtil;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.handle.PriceType;
import ctrip.business.util.CheckDoubleClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户快钱管理中心：决定进入哪个子页面；
 */
public class QuickPayManager implements QuickPayManagerListener {

    private FastPayCacheBean mFastPayCacheBean = null;
    private Context mContext = null;
    private QuickPayListener mQuickPayListener = null;
    /**
     * Holds views by key. The entry under QUICK_PAY_HOME_VIEW is what the back key, the leave
     * dialog and onResume return to, and this same instance is handed to every presenter.
     */
    private QuickPayTaskStack mQuickPayTaskStack = null;

    /**
     * All the work, including the scene calculation and showing the first view, happens here. The
     * cache bean must already hold orderInfoModel, basicLisResInfo, walletInfo and
     * selectedPayInfo.selectedWallet, because initQuickPayScene reads them without null checks.
     */
    public QuickPayManager(Context context, FastPayCacheBean fastPayCacheBean, QuickPayListener quickPayListener) {
        mContext = context;
        mFastPayCacheBean = fastPayCacheBean;
        mQuickPayListener = quickPayListener;
        mQuickPayTaskStack = new QuickPayTaskStack();
        init();
    }

    /**
     * 进入哪个页面
     */
    private void init() {
        // The scene runs first, so quickPayScene and actualPrice are already set in the bean when
        // the presenters are built.
        initQuickPayScene();
        QuickPayPresenter quickPayPresenter = null;
        // Fingerprint is used only when all three hold: the bean has it turned on, the device
        // reports it enabled, and a fingerprint is registered. isNativeSupportFinger is set true
        // only here and is never reset to false by this class.
        if (mFastPayCacheBean.hasOpenFingerPay) {
            FingerPassUtil fingerPassUtil = FingerPassUtil.getFingerPassUtil(mContext);
            if (fingerPassUtil.isFingerPassEnabled(mContext) && fingerPassUtil.isFingerRegistered(mContext)) {
                mFastPayCacheBean.isNativeSupportFinger = true;
                quickPayPresenter = new QuickFingerPayPresenter(mContext, mFastPayCacheBean, this, mQuickPayTaskStack);
            }
        }

        // Every other case falls back to the password presenter.
        if (quickPayPresenter == null) {
            quickPayPresenter = new QuickPasswordPayPresenter(mContext, mFastPayCacheBean, this, mQuickPayTaskStack);
        }
        /**视图处理*/
        if (mQuickPayListener != null) {
            // The fragment is passed only when the listener is itself a Fragment. With a null
            // listener no view is built, shown or stored.
            if (mQuickPayListener instanceof Fragment) {
                quickPayPresenter.setFragment((Fragment) mQuickPayListener);
            }
            View view = quickPayPresenter.getView();
            QuickPayAnimManager.dialogInWithAnimation(mContext, new QuickPayAnimInfo(1003, false), view);
            mQuickPayListener.showDialog(view);

            // The view is stored after it is shown, so later back-key and resume handling can find
            // it and re-show it without rebuilding.
            mQuickPayTaskStack.put(QuickPayTaskStack.QUICK_PAY_HOME_VIEW, view);
        }
    }

    /**
     * 识别场景
     */
    private void initQuickPayScene() {
        // 入口参数有：
        //     1、basicResInfo中的payEType字段，判断1、2存在 或 单1 或 单2 或 都没有
        //     2、选择的钱包是否可用
        //     3、交易金额
        //     4、优惠券

        QuickPayWalletCalculator quickPayWalletCalculator = new QuickPayWalletCalculator();
        // Copies of the invoice flag, fee, order amount and wallet list go in, and calculateUsage
        // returns the per-wallet list that the scene tests below rely on.
        OrderAmountModel orderAmountModel = new OrderAmountModel();

        orderAmountModel.needInvoice = mFastPayCacheBean.needInvoice;
        orderAmountModel.deliveryAmount = mFastPayCacheBean.invoiceDeliveryFee;
        orderAmountModel.totalAmount = mFastPayCacheBean.orderInfoModel.mainOrderAmount;
        orderAmountModel.isPointSupported = mFastPayCacheBean.basicLisResInfo.isPointSupported;
        orderAmountModel.walletDetailsList = getCalculateWalletDetailList();
        List<WalletDetailInformationModel> walletDetailInformationModelList = quickPayWalletCalculator.calculateUsage(orderAmountModel);

        // The bean's selected wallet list is replaced with the calculator's result, so the next
        // run of getCalculateWalletDetailList starts from these amounts.
        updateSelectWalletList(walletDetailInformationModelList);

        // Reset on each run, so a repeated call through onInitScene or onAnewHomeView cannot keep
        // a true from an earlier run.
        mFastPayCacheBean.isTicketPayInFull = false;

        // 使用了场景优惠券，且可以全额支付
        if ((mFastPayCacheBean.basicLisResInfo.payEType & 1) == 1) {
            if (quickPayWalletCalculator.isTicketPaid() && quickPayWalletCalculator.isPaidInFull()) {
                mFastPayCacheBean.isTicketPayInFull = true;
                // A non-zero priceValue is what counts as a delivery fee; needInvoice with a zero
                // fee falls to scene 5.
                if (mFastPayCacheBean.needInvoice && mFastPayCacheBean.invoiceDeliveryFee.priceValue != 0) {
                    // 已选择报销服务
                    mFastPayCacheBean.quickPayScene = 4;
                    mFastPayCacheBean.actualPrice = quickPayWalletCalculator.getUseAmount();
                    return;
                } else {
                    // 未选择报销
                    mFastPayCacheBean.quickPayScene = 5;
                    mFastPayCacheBean.actualPrice = mFastPayCacheBean.orderInfoModel.mainOrderAmount;
                    return;
                }
            } else if (quickPayWalletCalculator.isPaidInFull()) {
                mFastPayCacheBean.quickPayScene = 3;
                mFastPayCacheBean.actualPrice = mFastPayCacheBean.orderInfoModel.mainOrderAmount;
                return;
            }
        }


        // 可用余额不足  且 银行卡能支付
        if ((mFastPayCacheBean.basicLisResInfo.payEType & 1) == 1 && (mFastPayCacheBean.basicLisResInfo.payEType & 2) == 2 && quickPayWalletCalculator.getAllAvailableAmount().priceValue > 0) {
            if (quickPayWalletCalculator.getUseAmount().priceValue > 0) {
                mFastPayCacheBean.quickPayScene = 1;
                mFastPayCacheBean.actualPrice = quickPayWalletCalculator.getUseAmount();
                return;
            }
            if (isCanUse()) {
                mFastPayCacheBean.quickPayScene = 2;
                mFastPayCacheBean.actualPrice = mFastPayCacheBean.orderInfoModel.mainOrderAmount;
                return;
            }
        }


        // 银行卡支付
        if ((mFastPayCacheBean.basicLisResInfo.payEType & 2) == 2) {
            // getWalletTotalAmount sums the original walletInfo amounts, while
            // isWalletItemsNoAvailable checks the calculated list. Scene 7 therefore means the
            // wallets hold money but every calculated entry has a zero walletSubAmount.
            if (getWalletTotalAmount() > 0 && isWalletItemsNoAvailable(walletDetailInformationModelList)) {
                // 钱包不可支付
                mFastPayCacheBean.quickPayScene = 7;
                mFastPayCacheBean.actualPrice = mFastPayCacheBean.orderInfoModel.mainOrderAmount;
            } else if ((mFastPayCacheBean.basicLisResInfo.payEType & 1) != 1 || getWalletTotalAmount() == 0) {
                mFastPayCacheBean.quickPayScene = 6;
                mFastPayCacheBean.actualPrice = mFastPayCacheBean.orderInfoModel.mainOrderAmount;
            }
        }
    }

    /**
     * 获取计算比价的钱包列表
     *
     * @return
     */
    private List<WalletDetailInformationModel> getCalculateWalletDetailList() {
        // Builds a separate list of wallet copies for the calculator, one per walletInfo entry in
        // the same order, with each copy's selection aligned to the amounts chosen last time.
        List<WalletDetailInformationModel> walletDetailInformationModelList = new ArrayList<>();
        // 选择的钱包
        List<WalletDetailInformationModel> selectWalletList = mFastPayCacheBean.selectedPayInfo.selectedWallet.walletDetailsList;
        // 所有钱包
        List<WalletDetailInformationModel> detailWalletList = mFastPayCacheBean.walletInfo.walletDetailsList;
        for (WalletDetailInformationModel detailWallet : detailWalletList) {
            WalletDetailInformationModel calculateWallet = detailWallet.clone();
            // The copy gets its own PriceType with the same value, so it does not share the amount
            // object with the walletInfo entry.
            calculateWallet.walletSubAmount = new PriceType(detailWallet.walletSubAmount.priceValue);
            walletDetailInformationModelList.add(calculateWallet);
            // With no previous selection, the copies keep the status they had in walletInfo.
            if (selectWalletList == null || selectWalletList.isEmpty()) {
                continue;
            }
            // 按已选钱包的金额同步选中状态
            for (WalletDetailInformationModel selectWallet : selectWalletList) {
                // Wallets are matched by walletSubPayType, and the break means only the first
                // match counts.
                if (detailWallet.walletSubPayType == selectWallet.walletSubPayType) {
                    // A positive selected amount means the wallet should be selected; zero or less
                    // means it should not. Adding or subtracting 4 is guarded by
                    // PayUtil.isWalletSelected, so it is never applied twice. Example: if status 1
                    // reads as unselected, a selected amount of 20 turns it into 5.
                    if (selectWallet.walletSubAmount.priceValue > 0) {
                        if (!PayUtil.isWalletSelected(calculateWallet)) {
                            calculateWallet.walletSubStatus += 4;
                        }
                    } else {
                        if (PayUtil.isWalletSelected(calculateWallet)) {
                            calculateWallet.walletSubStatus -= 4;
                        }
                    }
                    break;
                }
            }
        }
        return walletDetailInformationModelList;
    }

    /**
     * 更新选择的钱包列表
     *
     * @param walletDetailInformationModelList
     */
    private void updateSelectWalletList(List<WalletDetailInformationModel> walletDetailInformationModelList) {
        // Creates the list when it is absent, then refills it in place, so anything holding the
        // existing list object sees the new contents.
        if (mFastPayCacheBean.selectedPayInfo.selectedWallet.walletDetailsList == null) {
            mFastPayCacheBean.selectedPayInfo.selectedWallet.walletDetailsList = new ArrayList<>();
        }
        mFastPayCacheBean.selectedPayInfo.selectedWallet.walletDetailsList.clear();
        mFastPayCacheBean.selectedPayInfo.selectedWallet.walletDetailsList.addAll(walletDetailInformationModelList);
    }


    /**
     * 钱包全部不能用
     *
     * @param walletDetailInformationModelList
     * @return
     */
    private boolean isWalletItemsNoAvailable(List<WalletDetailInformationModel> walletDetailInformationModelList) {
        // Starts true and is ANDed for each entry, so it stays true only if every entry has a zero
        // amount. An empty list also gives true.
        boolean result = true;
        for (WalletDetailInformationModel model : walletDetailInformationModelList) {
            if (model.walletSubAmount.priceValue == 0) {
                result &= true;
            } else {
                result &= false;
            }
        }
        return result;
    }

    /**
     * Adds up priceValue across every wallet in walletInfo, ignoring selection and status; scenes
     * 6 and 7 compare the total with zero.
     */
    private int getWalletTotalAmount() {
        int totalAmount = 0;
        for (WalletDetailInformationModel model : mFastPayCacheBean.walletInfo.walletDetailsList) {
            totalAmount += model.walletSubAmount.priceValue;
        }
        return totalAmount;
    }


    /**
     * 返回键响应事件
     */
    public boolean consumeKeyBackEvent(ViewGroup contentLayout) {
        // Every path returns true, so the host never handles the back key itself. A fast repeat
        // press is swallowed with no action.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return true;
        }
        if (contentLayout == null || contentLayout.getChildCount() <= 0) {
            showLeaveDialog();
            return true;
        }
        // The last child is the view on top.
        View currentView = contentLayout.getChildAt(contentLayout.getChildCount() - 1);
        // Bank card and wallet views go back by clicking their title's left button, but only while
        // it is clickable. QuickPaySceneTransition turns that button off during animations, so a
        // press mid-animation does nothing. Other visible view types are ignored. The home view,
        // or a top view that is not visible, brings up the leave dialog.
        if (!(currentView instanceof QuickPayHomeView) && currentView.getVisibility() == View.VISIBLE) {
            // 银行卡或钱包页面
            if (currentView instanceof QuickPayBankCardView ||
                    currentView instanceof QuickPayWalletView) {
                QuickPayBaseView quickPayBaseView = (QuickPayBaseView) currentView;
                if (quickPayBaseView.getTitle() != null && quickPayBaseView.getTitle().getLeftButton() != null && quickPayBaseView.getTitle().getLeftButton().isClickable()) {
                    quickPayBaseView.getTitle().getLeftButton().performClick();
                }
            } else if (currentView instanceof PayDialogView) {
                // A dialog on top is dismissed by showing the stored home view again; if none is
                // stored, payment is left.
                View quickPayView = mQuickPayTaskStack.get(QuickPayTaskStack.QUICK_PAY_HOME_VIEW);
                if (quickPayView == null) { // 如果视图中不存在，直接离开
                    leaveQuickPay();
                } else {
                    onShowDialog(quickPayView);
                }
            }
        } else {
            showLeaveDialog();
        }
        return true;
    }


    /**
     * 询问是否退出快钱支付，客户点击了返回键
     */
    private void showLeaveDialog() {
        // The three strings are the message, cancel and continue. The first handler leaves
        // payment. The second returns to the stored home view, rebuilding it through
        // onAnewHomeView when none is stored.
        PayDialogView dialogView = PayDialogView.newInstance(mContext);
        dialogView.addViewListener(new String[]{mContext.getString(R.string.creditcard_back_info),
                        mContext.getString(R.string.cancel_pay), mContext.getString(R.string.continue_pay)},
                new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        // 退出支付
                        leaveQuickPay();
                    }
                }, new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        View quickPayView = mQuickPayTaskStack.get(QuickPayTaskStack.QUICK_PAY_HOME_VIEW);
                        if (quickPayView == null) { // 如果视图中不存在，重新创建
                            quickPayView = onAnewHomeView();
                        }
                        onShowDialog(quickPayView);
                    }
                });
        onShowDialog(dialogView);
    }

    /**
     * 退出支付
     */
    private void leaveQuickPay() {
        // Leaves only when the context is a CtripPayBaseActivity; otherwise nothing happens.
        if (mContext instanceof CtripPayBaseActivity) {
            ((CtripPayBaseActivity) mContext).leavePay(0);
        }
    }

    /**
     * QuickPayManagerListener 的回调处理
     */
    @Override
    public void onShowDialog(View view) {
        // Views shown after construction, by this class and by QuickPaySceneTransition, pass
        // through here to the host's showDialog.
        mQuickPayListener.showDialog(view);
    }

    @Override
    public void onInitScene() {
        // Re-runs the scene calculation so the bean's scene and actual price follow the current
        // wallet selection, without rebuilding any view.
        initQuickPayScene();
    }

    @Override
    public View onAnewHomeView() {
        // Recomputes the scene, then picks the presenter by the bean's isPasswordPayPage flag
        // rather than by the device fingerprint checks. The new view replaces the stored home view
        // and is returned unshown, with no fragment set.
        initQuickPayScene();
        final QuickPayPresenter quickPayPresenter;
        if (mFastPayCacheBean.isPasswordPayPage) {
            quickPayPresenter = new QuickPasswordPayPresenter(mContext, mFastPayCacheBean, this, mQuickPayTaskStack);
        } else {
            quickPayPresenter = new QuickFingerPayPresenter(mContext, mFastPayCacheBean, this, mQuickPayTaskStack);
        }
        View view = quickPayPresenter.getView();
        mQuickPayTaskStack.put(QuickPayTaskStack.QUICK_PAY_HOME_VIEW, view);
        return view;
    }

    @Override
    public View onUsePasswordPage() {
        // Always builds a password presenter. When the listener is null it returns null and stores
        // nothing.
        initQuickPayScene();
        View view = null;
        QuickPayPresenter quickPayPresenter = new QuickPasswordPayPresenter(mContext, mFastPayCacheBean, this, mQuickPayTaskStack);
        if (mQuickPayListener != null) {
            if (mQuickPayListener instanceof Fragment) {
                quickPayPresenter.setFragment((Fragment) mQuickPayListener);
            }
            view = quickPayPresenter.getView();
            mQuickPayTaskStack.put(QuickPayTaskStack.QUICK_PAY_HOME_VIEW, view);
        }
        return view;
    }

    /**
     * 调起普通支付的银行卡页面
     */
    @Override
    public void onStartOrdinaryPayActivity() {
        if (mQuickPayListener != null) {
            mQuickPayListener.startOrdinaryPayActivity();
        }
    }

    @Override
    public void onHideCurrentDialog() {
        if (mQuickPayListener != null) {
            mQuickPayListener.onHideCurrentDialog();
        }
    }

    @Override
    public void onShowBeforeHideDialog() {
        if (mQuickPayListener != null) {
            mQuickPayListener.onShowBeforeHideDialog();
        }
    }

    /**
     * 生命周期相关
     */
    public void onResume() {
        // Acts only on the first resume after the forgot-password page, because the static flag is
        // cleared at the end.
        if (PayUtil.IS_FROM_FORGET_PWD_PAGE) {
            // 获取视图
            View quickPayView = mQuickPayTaskStack.get(QuickPayTaskStack.QUICK_PAY_HOME_VIEW);
            // A view with no parent has been removed from the hierarchy, so it is shown again, or
            // rebuilt when missing. Otherwise only the password field is focused.
            if (quickPayView == null || quickPayView.getParent() == null) {
                forceShowHomeView();         // 如果视图为空 或者已经脱离了视图树，直接显示
            } else {
                showKeyboardIfNecessary(quickPayView);
            }
            PayUtil.IS_FROM_FORGET_PWD_PAGE = false;
        }
    }

    /**
     * 显示软键盘
     *
     * @param rootView
     */
    private void showKeyboardIfNecessary(View rootView) {
        // Focuses the password field only when the home view contains one and it is visible.
        View view = rootView.findViewById(R.id.pay_quick_home_password_view);
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.requestFocus();
        }
    }

    /**
     * 强制显示视图
     */
    private void forceShowHomeView() {
        View quickPayView = mQuickPayTaskStack.get(QuickPayTaskStack.QUICK_PAY_HOME_VIEW);
        if (quickPayView == null) { // 如果视图中不存在，重新创建
            quickPayView = onAnewHomeView();
        }
        onShowDialog(quickPayView);
    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        // Drops every reference and empties the shared stack. Any later call into this manager
        // meets null fields, so this must come last.
        mContext = null;
        mFastPayCacheBean = null;
        mQuickPayListener = null;
        mQuickPayTaskStack.clearAll();
        mQuickPayTaskStack = null;
    }

    /**
     * 钱包状态是否可用
     * @return
     */
    private boolean isCanUse() {
        // Tests only bit 0x01 of walletStatus; this decides whether scene 2 can be chosen.
        return (mFastPayCacheBean.walletInfo.walletStatus & 0x01) == 0x01;
    }
}
