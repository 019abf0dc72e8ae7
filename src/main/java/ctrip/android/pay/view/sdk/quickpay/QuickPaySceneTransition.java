/*
 * Static helpers that animate the moves between the quick-pay home view and its wallet and bank
 * card views through QuickPayAnimManager. Each move first makes the back button and child views of
 * both views unclickable, then starts the outgoing animation. The start callback of that animation
 * animates the incoming view in and shows it through QuickPayManagerListener.onShowDialog, and the
 * end callback makes both views clickable again. The wallet view may carry a tips layout, which is
 * animated on its own after the page slides in and before it slides out. Public methods return
 * without effect when a required view or context is null.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.content.Context;
import android.view.View;

import ctrip.foundation.util.LogUtil;

/**
 * 页面跳转控制 -- 因为加入了动画，故将其移入其中
 */
public class QuickPaySceneTransition {
    private static final String TAG = "QuickPaySceneTransition";

    /**
     * 进入钱包页面动画
     *
     * @param context
     * @param quickPayWalletView
     */
    private static void doWalletViewInTransition(final Context context, final View quickPayWalletView, final OnAnimStateListener onAnimStateListener) {
        // A view that is not a QuickPayWalletView is also rejected: the method logs and returns
        // without ever running the caller's listener.
        if (quickPayWalletView == null || context == null || !(quickPayWalletView instanceof QuickPayWalletView)) {
            LogUtil.e(TAG, "doWalletViewInTransition quickPayWalletView || context is null");
            return;
        }
        QuickPayAnimInfo rightInAnimInfo = new QuickPayAnimInfo(1002, false);
        OnAnimStateListener realAnimStateListener = onAnimStateListener;
        QuickPayWalletView walletView = (QuickPayWalletView) quickPayWalletView;
        // A missing tips layout counts as GONE. The value is final so the callbacks below can
        // restore it.
        final int visibility = walletView.getTipsLayout() == null ? View.GONE : walletView.getTipsLayout().getVisibility();
        // When tips are showing, they are hidden during the page slide, restored at its end and
        // then animated in themselves. The caller's listener goes to that tips animation, so its
        // callbacks follow the tips, not the page. With no visible tips, the caller's listener is
        // attached to the page animation directly.
        if (visibility == View.VISIBLE) {
            realAnimStateListener = new OnAnimStateListener() {
                @Override
                public void onAnimationStart() {
                    walletView.getTipsLayout().setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd() {
                    walletView.getTipsLayout().setVisibility(visibility);
                    QuickPayAnimInfo tipInAnimInfo = new QuickPayAnimInfo(1009, true);
                    QuickPayAnimManager.dialogInWithAnimation(context, tipInAnimInfo, walletView.getTipsLayout(), onAnimStateListener);
                }
            };
        }
        QuickPayAnimManager.dialogInWithAnimation(context, rightInAnimInfo, quickPayWalletView, realAnimStateListener);
    }

    /**
     * 离开钱包页面动画
     *
     * @param context
     * @param quickPayWalletView
     */
    private static void doWalletViewOutTransition(final Context context, final View quickPayWalletView, final OnAnimStateListener onAnimStateListener) {
        if (quickPayWalletView == null || context == null || !(quickPayWalletView instanceof QuickPayWalletView)) {
            LogUtil.e(TAG, "doWalletViewOutTransition quickPayWalletView || context is null");
            return;
        }
        QuickPayWalletView walletView = (QuickPayWalletView) quickPayWalletView;
        // Without a tips layout, the page slides out at once.
        if (walletView.getTipsLayout() == null) {
            QuickPayAnimInfo rightInAnimInfo = new QuickPayAnimInfo(1006, false);
            QuickPayAnimManager.dialogOutWithAnimation(context, rightInAnimInfo, quickPayWalletView, onAnimStateListener);
            return;
        }
        int visibility = walletView.getTipsLayout().getVisibility();
        // Visible tips animate out first. The page slide and the caller's listener start only in
        // the tips animation's end callback, so backFromWalletView shows the home view after the
        // tips are gone.
        if (visibility == View.VISIBLE) {
            QuickPayAnimInfo tipOutAnimInfo = new QuickPayAnimInfo(1010, true);
            QuickPayAnimManager.dialogOutWithAnimation(context, tipOutAnimInfo, walletView.getTipsLayout(), new OnAnimStateListener() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationEnd() {
                    QuickPayAnimInfo rightInAnimInfo = new QuickPayAnimInfo(1006, false);
                    QuickPayAnimManager.dialogOutWithAnimation(context, rightInAnimInfo, quickPayWalletView, onAnimStateListener);
                }
            });
            return;
        }
        // When the tips are present but not visible, the page slides out directly.
        QuickPayAnimInfo rightInAnimInfo = new QuickPayAnimInfo(1006, false);
        QuickPayAnimManager.dialogOutWithAnimation(context, rightInAnimInfo, quickPayWalletView, onAnimStateListener);
    }

    /* =============================================================== //
    //                              钱包页面跳转                        //
    // =============================================================== */
    /**
     * 进入钱包页面
     *
     * @param context
     * @param walletView
     * @param quickPayManagerListener
     */
    public static void gotoWalletView(final Context context, final View walletView, final View homeView, final QuickPayManagerListener quickPayManagerListener) {
        if (walletView == null || homeView == null || context == null || quickPayManagerListener == null) {
            return;
        }
        // Clicks are blocked on both views before animating so a second tap cannot start another
        // move; the home animation's onAnimationEnd turns them back on.
        setBackBtnClickable(walletView, false);
        setChildViewClickable(walletView, false);
        setChildViewClickable(homeView, false);

        QuickPayAnimManager.dialogOutWithAnimation(context,
                new QuickPayAnimInfo(1005, false),
                homeView, new OnAnimStateListener() {
                    @Override
                    public void onAnimationStart() {
                        // 1、控制主页面离开
                        // 2、加入钱包页面
                        doWalletViewInTransition(context, walletView, null);
                        // The wallet view is animated and shown as the home view starts leaving,
                        // so the two animations overlap. The wallet's own animation gets no
                        // listener, because the callbacks here already handle the clicks.
                        quickPayManagerListener.onShowDialog(walletView);
                    }

                    @Override
                    public void onAnimationEnd() {
                        setBackBtnClickable(walletView, true);
                        setChildViewClickable(walletView, true);
                        setChildViewClickable(homeView, true);
                    }
                });
    }

    /**
     * 从钱包页面回到主页面
     *
     * @param context
     * @param walletView
     * @param quickPayManagerListener
     */
    public static void backFromWalletView(final Context context, final View walletView, final View homeView, final QuickPayManagerListener quickPayManagerListener) {
        if (walletView == null || homeView == null || context == null || quickPayManagerListener == null) {
            return;
        }

        setBackBtnClickable(walletView, false);
        setChildViewClickable(walletView, false);
        setChildViewClickable(homeView, false);

        // The home view comes back from the start callback of the wallet's outgoing animation, and
        // clicks are restored when that animation ends.
        doWalletViewOutTransition(context, walletView, new OnAnimStateListener() {
            @Override
            public void onAnimationStart() {
                // 1、控制主页面进入
                // 2、删除钱包页面
                QuickPayAnimManager.dialogInWithAnimation(context, new QuickPayAnimInfo(1001, false), homeView);
                quickPayManagerListener.onShowDialog(homeView);
            }

            @Override
            public void onAnimationEnd() {
                setBackBtnClickable(walletView, true);
                setChildViewClickable(walletView, true);
                setChildViewClickable(homeView, true);
            }
        });
    }

    /* =============================================================== //
    //                              银行卡页面跳转                       //
    // =============================================================== */

    /**
     * 去银行卡页面
     *
     * @param context
     * @param bankCardView
     */
    public static void gotoBankCardView(final Context context, final View bankCardView, final View homeView, final QuickPayManagerListener quickPayManagerListener) {
        if (bankCardView == null || homeView == null || context == null || quickPayManagerListener == null) {
            return;
        }

        // Same sequence as gotoWalletView, but with no tips handling: the bank card view slides in
        // through QuickPayAnimManager directly.
        setBackBtnClickable(bankCardView, false);
        setChildViewClickable(bankCardView, false);
        setChildViewClickable(homeView, false);

        QuickPayAnimManager.dialogOutWithAnimation(context,
                new QuickPayAnimInfo(1005, false),
                homeView, new OnAnimStateListener() {
                    @Override
                    public void onAnimationStart() {
                        // 1、控制主页面离开
                        // 2、加入银行卡选择页面
                        QuickPayAnimManager.dialogInWithAnimation(context, new QuickPayAnimInfo(1002, false), bankCardView);
                        quickPayManagerListener.onShowDialog(bankCardView);
                    }

                    @Override
                    public void onAnimationEnd() {
                        setBackBtnClickable(bankCardView, true);
                        setChildViewClickable(bankCardView, true);
                        setChildViewClickable(homeView, true);
                    }
                });
    }

    /**
     * 从银行卡选择页面回到主页面
     *
     * @param context
     * @param bankCardView
     */
    public static void backFromBankCardView(final Context context, final View bankCardView, final View homeView, final QuickPayManagerListener quickPayManagerListener) {
        if (bankCardView == null || homeView == null || context == null || quickPayManagerListener == null) {
            return;
        }

        // Mirrors backFromWalletView without the tips step: the bank card view slides out and the
        // home view comes in from the start callback.
        setBackBtnClickable(bankCardView, false);
        setChildViewClickable(bankCardView, false);
        setChildViewClickable(homeView, false);

        QuickPayAnimManager.dialogOutWithAnimation(context,
                new QuickPayAnimInfo(1006, false),
                bankCardView, new OnAnimStateListener() {
                    @Override
                    public void onAnimationStart() {
                        // 1、控制主页面进入
                        // 2、删除银行卡选择页面
                        QuickPayAnimManager.dialogInWithAnimation(context, new QuickPayAnimInfo(1001, false), homeView);
                        quickPayManagerListener.onShowDialog(homeView);
                    }

                    @Override
                    public void onAnimationEnd() {
                        setBackBtnClickable(bankCardView, true);
                        setChildViewClickable(bankCardView, true);
                        setChildViewClickable(homeView, true);
                    }
                });
    }

    /**
     * 进入快钱主页面
     *
     * @param context
     * @param homeView
     * @param animStateListener
     */
    public static void intoHomeView(final Context context, final View homeView, final OnAnimStateListener animStateListener) {
        // Only the context and view are required; a null listener is passed on to
        // QuickPayAnimManager as it is.
        if(context == null || homeView == null) {
            return;
        }
        QuickPayAnimManager.dialogInWithAnimation(context, new QuickPayAnimInfo(1003, false), homeView, animStateListener);
    }

    /**
     * 离开快钱主页面
     *
     * @param context
     * @param homeView
     * @param animStateListener
     */
    public static void leaveHomeView(final Context context, final View homeView, final OnAnimStateListener animStateListener) {
        if(context == null || homeView == null) {
            return;
        }
        QuickPayAnimManager.dialogOutWithAnimation(context, new QuickPayAnimInfo(1008, false), homeView, animStateListener);
    }


    /**
     * 设置头布局是否可以点击
     *
     * @param baseLayout 头布局
     * @param clickable  是否可以点击
     */
    private static void setBackBtnClickable(View baseLayout, boolean clickable) {
        // Views that are not QuickPayBaseView are left alone. For those that are, getTitle() must
        // return a title, while a missing left button is skipped.
        if (baseLayout instanceof QuickPayBaseView) {
            View leftBtn = ((QuickPayBaseView) baseLayout).getTitle().getLeftButton();
            if (leftBtn != null) {
                leftBtn.setClickable(clickable);
            }
        }
    }

    /**
     * 设置页面可点击
     * @param baseView
     * @param clickable
     */
    private static void setChildViewClickable(View baseView, boolean clickable) {
        // Delegates to QuickPayBaseView; other view types are ignored.
        if(baseView instanceof QuickPayBaseView) {
            ((QuickPayBaseView) baseView).setChildViewClickable(clickable);
        }
    }

}
