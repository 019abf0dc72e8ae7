/*
 * Runs the quick-pay bottom dialogs. It builds each dialog fragment from the shared
 * FastPayCacheBean, listener and this manager, then moves them on and off screen through
 * FastPayAnimationUtil. A switch between dialogs plays the exit animation of the outgoing tag
 * first, and the incoming dialog is created inside the OnAnimationEndListener. mCacheBean.viewTag
 * names the dialog treated as current: backToFragment reads it to decide what to exit.
 * mFastPayDialogViewType is read whenever getFastPayDialog builds a FastPayDialog. startPayVerify
 * chooses the first dialog from card binding and third-party availability.
 */
package ctrip.android.pay.view.sdk.fastpay;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import ctrip.android.pay.R;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.sender.model.SelectedPayInfo;
import ctrip.android.pay.view.PayJumpUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.fingeridentify.FingerInfoControl;
import ctrip.android.pay.view.fingeridentify.FingerPassUtil;
import ctrip.android.pay.view.sdk.base.StepsManager;
import ctrip.android.pay.view.sdk.spendpay.StageInfoWarpModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class FastPayDialogManager {
    /**
     * Mode passed into each FastPayDialog built by getFastPayDialog. It is set by startPayVerify,
     * changeCardDialogToFastPayDialogInitViewType and the finger-failure callback, so it must be
     * set before the dialog is built for that dialog to get it.
     */
    private int mFastPayDialogViewType;
    private FastPayOperateUtil.OnFastPayOperateListener mOnFastPayOperateListener;
    /**
     * Shared with every dialog built here. Changes made here to viewTag, selectedPayInfo and the
     * pay type are what those dialogs read.
     */
    private FastPayCacheBean mCacheBean;
    private StepsManager mStepsManager;

    public FastPayDialogManager(FastPayOperateUtil.OnFastPayOperateListener onFastPayOperateListener,
                                FastPayCacheBean cacheBean, StepsManager stepsManager) {
        mOnFastPayOperateListener = onFastPayOperateListener;
        mCacheBean = cacheBean;
        mStepsManager = stepsManager;
    }

    public int getFastPayDialogViewType() {
        return mFastPayDialogViewType;
    }

    public void setFastPayDialogViewType(int dialogViewType) {
        mFastPayDialogViewType = dialogViewType;
    }

    /**
     * Does not touch viewTag; the startPayVerify callers set it to "FastPayTypeListDialog" right
     * after this call.
     */
    public void showPayTypeListDialog(FragmentManager fragmentManager) {
        FastPayAnimationUtil.dialogInWithAnimation(fragmentManager, getFastPayTypeListDialog(), "FastPayTypeListDialog"
                , new DialogAnimationInfo(1004, true));
    }

    public void showFastPayDialog(FragmentManager fragmentManager) {
        mCacheBean.viewTag = "FastPayDialog";
        FastPayAnimationUtil.dialogInWithAnimation(fragmentManager, getFastPayDialog(), "FastPayDialog"
                , new DialogAnimationInfo(1004, true));
    }

    /**
     * The change-card dialog built by getDialogFromTag does not get this flag; only this path sets
     * it.
     */
    public void showFastPayChangeCardDialog(FragmentManager fragmentManager) {
        FastPayChangeCardDialog fastPayChangeCardDialog = getFastPayChangeCardDialog();
        fastPayChangeCardDialog.setIsFromFastPay(true);
        FastPayAnimationUtil.dialogInWithAnimation(fragmentManager, fastPayChangeCardDialog, "FastPayChangeCardDialog"
                , new DialogAnimationInfo(1004, true));
    }

    /**
     * Reads takeSpandInfoModel.stageInfoModel.stageInfoWarpModelList directly, so that whole chain
     * must be non-null. viewTag is left unchanged.
     */
    public void showTakeSpandListDialog(FragmentManager fragmentManager) {
        FastPayStageListDialog fastPayStageListDialog = FastPayStageListDialog.newInstance(this
                , mCacheBean.takeSpandInfoModel.stageInfoModel.stageInfoWarpModelList, mCacheBean);
        FastPayAnimationUtil.dialogInWithAnimation(fragmentManager, fastPayStageListDialog, "FastPayStageListDialog"
                , new DialogAnimationInfo(1004, true));
    }

    /**
     * viewTag is left unchanged, so it still names the dialog underneath. That is what a caller
     * can pass back to backFromOpenThirdPayDialog.
     */
    public void showOpenThirdOperateDialog(FragmentManager fragmentManager, String brandId, int step) {
        FastPayOperateDialog fastPayOperateDialog = FastPayOperateDialog.newInstance(this, mCacheBean
                , mOnFastPayOperateListener, brandId, step);
        FastPayAnimationUtil.dialogInWithAnimation(fragmentManager, fastPayOperateDialog, "FastPayOperateDialog"
                , new DialogAnimationInfo(1009, false));
    }


    /**
     * Shown with null animation info and under the dialog's own DIALOG_TAG constant rather than a
     * literal.
     */
    public void showFastPayExceptionDialog(FragmentManager fragmentManager, int type, String hint, String button) {
        FastPayExceptionDialog fastPayOperateDialog = FastPayExceptionDialog.newInstance(mOnFastPayOperateListener,
                type, hint, button);
        FastPayAnimationUtil.dialogInWithAnimation(fragmentManager, fastPayOperateDialog, FastPayExceptionDialog.DIALOG_TAG
                , null);
    }

    /**
     * Exits the shown "FastPayDialog" and builds a new one in the end listener. The replacement
     * therefore reads mFastPayDialogViewType as it stands when the animation ends, which lets a
     * changed mode take effect.
     */
    public void fastPayViewTypeChange(Context context, final FragmentManager fragmentManager) {
        mCacheBean.viewTag = "FastPayDialog";
        OnAnimationEndListener endListener = new OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                FastPayAnimationUtil.dialogInWithAnimation(fragmentManager, getFastPayDialog()
                        , "FastPayDialog", new DialogAnimationInfo(1009, true));
            }
        };
        FastPayAnimationUtil.dialogOutWithAnimation(context, fragmentManager, new
                DialogAnimationInfo(1010, false), "FastPayDialog", endListener);
    }

    public void onCardChange(Context context, final FragmentManager fragmentManager, SelectedPayInfo selectedPayInfo) {
        // Must come before the view-type adjustment below, because that method switches on
        // selectedPayInfo.payEType.
        mCacheBean.selectedPayInfo = selectedPayInfo;
        changeCardDialogToFastPayDialogInitViewType();
        mCacheBean.viewTag = "FastPayDialog";
        // Exit the change-card dialog first only if it is actually attached; otherwise show
        // FastPayDialog straight away.
        if (fragmentManager.findFragmentByTag("FastPayChangeCardDialog") != null) {
            OnAnimationEndListener endListener = new OnAnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    FastPayAnimationUtil.dialogInWithAnimation(fragmentManager, getFastPayDialog()
                            , "FastPayDialog", new DialogAnimationInfo(1001, true));
                }
            };
            FastPayAnimationUtil.dialogOutWithAnimation(context, fragmentManager, new
                    DialogAnimationInfo(1006, false), "FastPayChangeCardDialog", endListener);
        } else {
            FastPayAnimationUtil.dialogInWithAnimation(fragmentManager, getFastPayDialog()
                    , "FastPayDialog", new DialogAnimationInfo(1001, true));
        }
    }

    public void goNextFragment(Context context, final FragmentManager fragmentManager
            , final String toTag, final String fromTag) {
        changeCardDialogToFastPayDialogInitViewType();
        // With neither tag attached, nothing needs to exit. The target is shown directly, and
        // viewTag is not updated in this branch.
        if (fragmentManager.findFragmentByTag(toTag) == null &&
                fragmentManager.findFragmentByTag(fromTag) == null) {

            FastPayAnimationUtil.dialogInWithAnimation(fragmentManager, getDialogFromTag(toTag)
                    , toTag, new DialogAnimationInfo(1002, true));
        } else {
            OnAnimationEndListener endListener = new OnAnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    FastPayAnimationUtil.dialogInWithAnimation(fragmentManager, getDialogFromTag(toTag)
                            , toTag, new DialogAnimationInfo(1002, true));
                }
            };
            FastPayAnimationUtil.dialogOutWithAnimation(context, fragmentManager, new
                    DialogAnimationInfo(1005, false), fromTag, endListener);
            // Set right after the exit call starts, not when the animation ends. getDialogFromTag
            // returns null for a tag it does not know.
            mCacheBean.viewTag = toTag;
        }
    }

    public void backToFragment(Context context, final FragmentManager fragmentManager
            , final String toTag) {
        OnAnimationEndListener endListener = new OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // Runs at animation end, so it uses whatever selectedPayInfo holds at that moment.
                changeCardDialogToFastPayDialogInitViewType();
                FastPayAnimationUtil.dialogInWithAnimation(fragmentManager, getDialogFromTag(toTag)
                        , toTag, new DialogAnimationInfo(1001, true));
            }
        };
        // The exit uses the old viewTag, so viewTag must only be reassigned after this call, as
        // done on the next line. Swapping them would exit the target tag instead.
        FastPayAnimationUtil.dialogOutWithAnimation(context, fragmentManager, new
                DialogAnimationInfo(1006, false), mCacheBean.viewTag, endListener);
        mCacheBean.viewTag = toTag;
    }

    public FastPayDialog getFastPayDialog() {
        return FastPayDialog.newInstance(this, mFastPayDialogViewType, mCacheBean, mOnFastPayOperateListener);
    }

    public FastPayChangeCardDialog getFastPayChangeCardDialog() {
        return FastPayChangeCardDialog.newInstance(this, mCacheBean, mOnFastPayOperateListener);
    }

    public FastPayStageListDialog getFastPayStageListDialog(ArrayList<StageInfoWarpModel> stageInfoWarpModelList) {
        return FastPayStageListDialog.newInstance(this, stageInfoWarpModelList, mCacheBean);
    }

    public FastPayTypeListDialog getFastPayTypeListDialog() {
        return FastPayTypeListDialog.newInstance(mCacheBean, mOnFastPayOperateListener);
    }

    /**
     * Maps the four known tags to fresh instances; any other tag yields null. A null tag throws
     * NullPointerException, because switching on a null String does that.
     */
    public AnimationBaseDialog getDialogFromTag(String dialogTag) {
        AnimationBaseDialog fragment = null;
        switch (dialogTag) {
            case "FastPayDialog":
                fragment = getFastPayDialog();
                break;
            case "FastPayStageListDialog":
                fragment = getFastPayStageListDialog(mCacheBean.takeSpandInfoModel.stageInfoModel.stageInfoWarpModelList);
                break;
            case "FastPayChangeCardDialog":
                fragment = getFastPayChangeCardDialog();
                break;
            case "FastPayTypeListDialog":
                fragment = getFastPayTypeListDialog();
                break;
            default:
                break;
        }
        return fragment;
    }

    /**
     * Pay type 4 always forces mode 102. For any other pay type the mode changes only when it is
     * currently 102 and bindToPayModel.verifyType is 0; it then becomes 101 if willUseFingerPay,
     * else 100. Example: leaving a third-party selection (mode 102) for a card with payEType 2,
     * verifyType 0 and willUseFingerPay false gives 100. Any other mode is left as is.
     */
    public void changeCardDialogToFastPayDialogInitViewType() {
        switch (mCacheBean.selectedPayInfo.payEType) {

            case 4:
                setFastPayDialogViewType(102);
                break;
            default:
                if ((mFastPayDialogViewType == 102)
                        && (mCacheBean.bindToPayModel.verifyType == 0)) {
                    if (mCacheBean.willUseFingerPay) {
                        setFastPayDialogViewType(101);
                    } else {
                        setFastPayDialogViewType(100);
                    }
                }
                break;
        }
    }

    /**
     * Exits FastPayOperateDialog first, then restores the dialog named by viewTag once the
     * animation has finished.
     */
    public void backFromOpenThirdPayDialog(final Activity activity, final FragmentManager fragmentManager, final String viewTag) {
        OnAnimationEndListener endListener = new OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                backToOriginalDialog(activity, fragmentManager, viewTag);
            }
        };
        FastPayAnimationUtil.dialogOutWithAnimation(activity, fragmentManager, new
                DialogAnimationInfo(1010, false), "FastPayOperateDialog", endListener);
    }

    /**
     * viewTag must be non-null, since equals is called on it. An unrecognised tag cancels the
     * whole operation and finishes the activity.
     */
    public void backToOriginalDialog(final Activity activity, final FragmentManager fragmentManager, String viewTag) {
        if (viewTag.equals("FastPayTypeListDialog")) {
            showPayTypeListDialog(fragmentManager);
        } else if (viewTag.equals("FastPayDialog")) {
            showFastPayDialog(fragmentManager);
        } else if (viewTag.equals("FastPayChangeCardDialog")) {
            showFastPayChangeCardDialog(fragmentManager);
        } else {
            mOnFastPayOperateListener.cancelFastPayOperate(mCacheBean);
            activity.finish();
        }

    }

    public void forgetPassword(Activity activity) {
        if (mStepsManager.getCurrentStepInstance() != null) {
            // Status 2114 is recorded on the current step only when one exists.
            mStepsManager.getCurrentStepInstance().setStatus(2114);
        }
        ((FastPayStepsManager) mStepsManager).isJumpToOtherPage = true;
        PayJumpUtil.jumpToSetTradingPasswordPage(activity);
    }

    /**
     * Notifies the listener with the bean passed in, which need not be mCacheBean.
     */
    public void cancelFastPay(Activity activity, FastPayCacheBean fastPayCacheBean) {
        mOnFastPayOperateListener.cancelFastPayOperate(fastPayCacheBean);
        activity.finish();

    }

    /**
     * Has three cases. If a card is bound and the bound list is non-empty, FastPayDialog is shown
     * with mode 101 or 100 according to willUseFingerPay. The pay type is set to 2 unless
     * fingerToPassword. If no card qualifies but WeChat, Alipay or take-spend is usable, a
     * third-party flow is chosen. Otherwise nothing is shown.
     */
    public void startPayVerify(FragmentActivity context, boolean willUseFingerPay, boolean fingerToPassword) {
        if (mCacheBean.cardBinded && mCacheBean.bankCardInfo.bindCardList.size() > 0) {
            if (!fingerToPassword) {
                FastPayOperateUtil.updatePayEType(mCacheBean, 2);
            }
            mCacheBean.viewTag = "FastPayDialog";
            if (willUseFingerPay) {
                setFastPayDialogViewType(101);
                showFastPayDialog(context.getSupportFragmentManager());
            } else {
                setFastPayDialogViewType(100);
                showFastPayDialog(context.getSupportFragmentManager());
            }
        } else if (mCacheBean.weChatCanUse || mCacheBean.aliPayCanUse || mCacheBean.takeSpendCanUse) {
            // An existing take-spend or third-party selection keeps its own pay type. With no
            // selection, the default is 128 when take-spend is usable, else 4.
            if (mCacheBean.onlyUseThirdPay) {
                if (isSelectThird(mCacheBean) || isSelectTakeSpend(mCacheBean)) {
                    setSelectFastPayStatus();
                } else {
                    if (mCacheBean.takeSpendCanUse) {
                        FastPayOperateUtil.updatePayEType(mCacheBean, 128);
                    } else {
                        FastPayOperateUtil.updatePayEType(mCacheBean, 4);
                    }
                }
                // When two-method payment is supported, the type list is shown. Otherwise a single
                // method is picked by priority: WeChat, then Alipay, then take-spend.
                if (FastPayOperateUtil.isSupportPayWithTwo(mCacheBean)) {
                    showPayTypeListDialog(context.getSupportFragmentManager());
                    mCacheBean.viewTag = "FastPayTypeListDialog";
                } else {
                    if (mCacheBean.weChatCanUse || mCacheBean.aliPayCanUse || mCacheBean.takeSpendCanUse) {
                        if (mCacheBean.weChatCanUse) {
                            FastPayOperateUtil.setCurrentThirdPayModel(mCacheBean, "WechatQuick");
                        } else if (mCacheBean.aliPayCanUse) {
                            FastPayOperateUtil.setCurrentThirdPayModel(mCacheBean, "AlipayQuick");

                        } else if (mCacheBean.takeSpendCanUse) {
                            mCacheBean.selectedPayInfo.financeExtendPayWayInformationModel = mCacheBean.financeExtendPayWayInformationModel;
                        }
                        // A selected wallet or usable take-spend gives mode 101 or 100 by
                        // willUseFingerPay. The remaining third-party case gives 102. Example:
                        // only Alipay usable, wallet not selected and take-spend off gives 102.
                        if (FastPayOperateUtil.isWalletSelected(mCacheBean)) {
                            if (willUseFingerPay) {
                                setFastPayDialogViewType(101);
                            } else {
                                setFastPayDialogViewType(100);
                            }
                        } else {
                            if (mCacheBean.takeSpendCanUse) {
                                if (willUseFingerPay) {
                                    setFastPayDialogViewType(101);
                                } else {
                                    setFastPayDialogViewType(100);
                                }
                            } else {
                                setFastPayDialogViewType(102);
                            }

                        }
                        showFastPayDialog(context.getSupportFragmentManager());
                        mCacheBean.viewTag = "FastPayDialog";
                    }
                }
            } else if (fingerToPassword) {
                setFastPayDialogViewType(100);
                showFastPayDialog(context.getSupportFragmentManager());
                mCacheBean.viewTag = "FastPayDialog";
            } else {
                showPayTypeListDialog(context.getSupportFragmentManager());
                mCacheBean.viewTag = "FastPayTypeListDialog";
            }
        }

    }

    /**
     * A take-spend selection is checked before a third-party one. The pay type is only changed if
     * the matching method is currently usable, so an unusable selection keeps its old pay type.
     */
    private void setSelectFastPayStatus() {
        if (isSelectTakeSpend(mCacheBean)) {
            if (mCacheBean.takeSpendCanUse) {//赊销支付
                FastPayOperateUtil.updatePayEType(mCacheBean, 128);
            }
        } else if (isSelectThird(mCacheBean)) {
            if (mCacheBean.weChatCanUse || mCacheBean.aliPayCanUse) {//三方支付
                FastPayOperateUtil.updatePayEType(mCacheBean, 4);
            }
        }
    }

    /**
     * Counts as selected only when selectedThird exists and its brandId is non-empty. A null
     * selectedThird leaves "", giving false.
     */
    private boolean isSelectThird(FastPayCacheBean fastPayCacheBean) {
        String selectThirdBrandId = "";
        if (fastPayCacheBean.selectedPayInfo.selectedThird != null) {
            selectThirdBrandId = fastPayCacheBean.selectedPayInfo.selectedThird.brandId;
        }
        return !StringUtil.isEmpty(selectThirdBrandId);
    }

    /**
     * Same rule as isSelectThird, applied to the take-spend paymentWayID.
     */
    private boolean isSelectTakeSpend(FastPayCacheBean fastPayCacheBean) {
        String selectTakeSpendPaymentWayId = "";
        if (fastPayCacheBean.selectedPayInfo.financeExtendPayWayInformationModel != null) {
            selectTakeSpendPaymentWayId = fastPayCacheBean.selectedPayInfo.financeExtendPayWayInformationModel.paymentWayID;
        }
        return !StringUtil.isEmpty(selectTakeSpendPaymentWayId);
    }

    public void showFingerPayView(final FragmentActivity context, final FastPayCacheBean fastPayCacheBean
            , final FingerPassUtil.FingerIdentifyListener identifyListener, FragmentManager fragmentManager) {
        // If FastPayDialog is attached, it exits first and the finger prompt starts when that
        // animation ends; otherwise the prompt starts immediately.
        Fragment fragment = fragmentManager.findFragmentByTag("FastPayDialog");
        if (fragment != null) {
            OnAnimationEndListener endListener = new OnAnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    showFingerView(context, fastPayCacheBean, identifyListener);
                }
            };
            FastPayAnimationUtil.dialogOutWithAnimation(context, fragmentManager, new
                    DialogAnimationInfo(1010, false), "FastPayDialog", endListener);
        } else {
            showFingerView(context, fastPayCacheBean, identifyListener);
        }
    }

    public void showFingerView(final FragmentActivity context, final FastPayCacheBean fastPayCacheBean,
                               FingerPassUtil.FingerIdentifyListener identifyListener) {
        // Stays false when FingerPassUtil is unavailable, when the device flag is off, or when
        // identifyFinger reports failure to start.
        boolean startFingerPaySuccess = false;
        FingerPassUtil fingerPassUtil = FingerPassUtil.getFingerPassUtil(context);
        if (fingerPassUtil != null) {
            // 只有在支持Finger的盒子才调用
            if (fastPayCacheBean.isNativeSupportFinger) {
                String hint = FastPayOperateUtil.getFingerPayHint(fastPayCacheBean, context);
                startFingerPaySuccess = fingerPassUtil.identifyFinger(context, true, hint, identifyListener);
            }
        }
        // On failure, stored finger-pay info is cleared and an error is shown. Its confirm
        // callback returns to FastPayDialog in password mode 100.
        if (!startFingerPaySuccess) {
            FingerInfoControl.cleanFingerPayInfo(fastPayCacheBean);
            PayUtil.showErrorInfo(context, context.getString(R.string.pay_finger_identify_fail_and_call_password_hint),
                    context.getString(R.string.btn_confirm), "FastPayDialogManager", new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            setFastPayDialogViewType(100);
                            showFastPayDialog(context.getSupportFragmentManager());
                        }
                    });
        }

    }

}
