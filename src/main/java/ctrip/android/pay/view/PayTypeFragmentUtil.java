/*
 * Static helpers shared by payment fragments. Two methods turn a sender result into a business
 * exchange model and send it through CtripServerManager. Three show customer-type dialog fragments
 * that differ only in their backable and spaceable flags. One builds a height animator, and one
 * walks the view tree upward. Both request methods send nothing when the sender returns null.
 * Before sending, they call cancelOtherSession on the host with the caller's key and the new
 * token.
 */
package ctrip.android.pay.view;

import android.animation.ValueAnimator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.pay.business.model.payment.CommonQueryStageRequest;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.sender.CtripPaymentSender;
import ctrip.android.pay.view.viewmodel.NoPayWayViewModel;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;

/**
 * Fragment 相关的一些公共处理
 */
public class PayTypeFragmentUtil {

    /**
     * 处理getPaymentNoticeInfo
     * 
     * @param fragmentServer
     * @param serverInterfaceNormal
     * @param cacheBean
     * @param noPayWayViewModel
     */
    public static void sendGetPaymentNoticeInfo(final CtripServiceFragment fragmentServer,
            CtripServerInterfaceNormal serverInterfaceNormal, PaymentCacheBean cacheBean,
            NoPayWayViewModel noPayWayViewModel, final String SENDER_KEY) {
        // The sender builds the request from cacheBean and noPayWayViewModel. A null result means
        // no request is sent and the method returns silently.
        SenderResultModel model = CtripPaymentSender.getInstance().sendGetPaymentNoticeInfo(cacheBean, noPayWayViewModel);
        if (model != null) {
            // The session cleanup is passed SENDER_KEY and this request's token before the new
            // request is dispatched.
            fragmentServer.cancelOtherSession(SENDER_KEY, model.getToken());
            // 装填 CtripBussinessExchangeModel
            CtripBussinessExchangeModel.BussinessSendModelBuilder modelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(model);
            // The request runs quietly: it cannot be cancelled, shows no error info and no cover,
            // and has an empty process text. sendQueryQunarStageInfo sets error info and cover to
            // true instead.
            modelBuilder.setbIsCancleable(false).setbIsShowErrorInfo(false).setJumpFirst(false).setbShowCover(false)
                    .setProcessText("");
            CtripBussinessExchangeModel businessmodel = modelBuilder.create();
            // serverInterfaceNormal is the callback that receives this request's server responses.
            businessmodel.addServerInterface(serverInterfaceNormal);
            // 开始发服务器请求
            CtripServerManager.getTargetNow(businessmodel, fragmentServer, fragmentServer.getActivity());
        }
    }

    /**
     * 底部支付方式对话框
     * 
     * @param fragmentManager
     * @param fragment
     * @param baseActivity
     */
    public static void showPayTypeSelectDialog(String Tag, FragmentManager fragmentManager, Fragment fragment,
            FragmentActivity baseActivity) {
        // Of the three dialog helpers, only this one returns early when the activity is null.
        if (baseActivity == null)
            return;

        // Builds the model with backable true and spaceable false. showCustomerDialogWithDiffTag
        // is the same except that spaceable is true. Tag identifies the dialog to the manager.
        final CtripDialogExchangeModel mExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                CtripDialogType.CUSTOMER, Tag).setBackable(true).setSpaceable(false).creat();
        CtripDialogManager.showDialogFragment(fragmentManager, mExchangeModel, fragment, baseActivity);
    }

    /**
     * 自定义弹窗
     * 
     * @param fragmentManager
     * @param fragment
     * @param baseActivity
     */
    public static void showCustomerDialogWithDiffTag(String Tag, FragmentManager fragmentManager, Fragment fragment,
            FragmentActivity baseActivity) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER,
                Tag);
        CtripDialogExchangeModel mExchangeModel = builder
                .setBackable(true)
                .setSpaceable(true)
                .creat();
        CtripDialogManager.showDialogFragment(fragmentManager, mExchangeModel,
                fragment, baseActivity);
    }

    /**
     * General form of the two helpers above, with both flags chosen by the caller. For example,
     * (true, false) gives showPayTypeSelectDialog without its null-activity check.
     */
    public static void addChildDialogView(String Tag, FragmentManager fragmentManager, Fragment fragment, FragmentActivity baseActivity, boolean backable, boolean spaceable) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER,
                Tag);
        CtripDialogExchangeModel mExchangeModel = builder
                .setBackable(backable)
                .setSpaceable(spaceable)
                .creat();
        CtripDialogManager.showDialogFragment(fragmentManager, mExchangeModel,
                fragment, baseActivity);
    }

    /**
     * create dropdown animation
     * @param view
     * @param start
     * @param end
     * @return
     */
    public static ValueAnimator createNoticeDropAnim(final View view, int start, int end) {
        // Animates an int from start to end and writes it into the view's layout height on each
        // frame. For example, ofInt(0, 120) grows the view from 0 to 120 px. The caller sets the
        // duration and starts the animator. The view must already have LayoutParams, or the update
        // throws.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int value = (Integer) animator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                // Setting the modified params back on the view is what makes it lay out again with
                // the new height.
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * 是不是「祖先」view的子view;
     *
     * @param subView 叶子view
     * @param ancestor 可能的祖先view
     * @return 通过遍历视图树，得到的结论，"ancestor"到底是不是"subView"的祖先；
     */
    public static boolean isChildOfAnotherView(View subView, View ancestor) {
        boolean result = false;
        // A view counts as its own descendant, so passing the same view twice returns true.
        if (subView == ancestor)
            return true;

        // A detached view, or one whose parent is not a View (such as the root's ViewRootImpl),
        // has no View ancestors to compare.
        if (!(subView.getParent() instanceof View))
            return false;

        View parent = (View) subView.getParent();
        // Climbs one parent per step until it meets ancestor or the chain leaves View types. For
        // example, a button inside a LinearLayout inside a FrameLayout returns true for the
        // FrameLayout on the second step.
        while (parent != null) {
            if (parent == ancestor) {
                result = true;
                break;
            }
            if (!(parent.getParent() instanceof View))
                break;
            parent = (View) parent.getParent();
        }
        return result;
    }

    /**
     * 请求去哪儿分期接口
     * @param baseActivity
     * @param fragmentServer
     * @param serverInterfaceNormal
     * @param cacheBean
     * @param key
     */
    public static void sendQueryQunarStageInfo(CtripBaseActivity baseActivity, CtripServiceFragment fragmentServer,
            CtripServerInterfaceNormal serverInterfaceNormal, PaymentCacheBean cacheBean, final String key) {
        // All request fields come from cacheBean. Which of fragmentServer and baseActivity is
        // non-null decides the amount put in payBalance.
        CommonQueryStageRequest request = createGetStageRequest(cacheBean, baseActivity, fragmentServer);
        SenderResultModel model = CtripPaymentSender.getInstance().sendQueryStageInfo(request, cacheBean.stageInfoModel);
        if (model != null) {
            // 装填 CtripBussinessExchangeModel
            CtripBussinessExchangeModel.BussinessSendModelBuilder modelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(model);
            // Unlike the notice request, this one shows error info and a cover while it runs.
            modelBuilder.setbIsCancleable(false).setbIsShowErrorInfo(true).setJumpFirst(false).setbShowCover(true);
            CtripBussinessExchangeModel businessmodel = modelBuilder.create();
            businessmodel.addServerInterface(serverInterfaceNormal);
            // 开始发服务器请求
            if (fragmentServer != null) {
                fragmentServer.cancelOtherSession(key, model.getToken());
                CtripServerManager.getTargetNow(businessmodel, fragmentServer, fragmentServer.getActivity());
            } else if (baseActivity != null) {
                baseActivity.cancelOtherSession(key, model.getToken());
                // No fragment is passed, so the request is tied to the activity alone.
                CtripServerManager.getTargetNow(businessmodel, null, baseActivity);
            }
        }
    }

    /**
     * 请求获取去哪儿分期产品
     * @param paymentCacheBean
     * @param baseActivity
     * @param fragmentServer
     * @return
     */
    private static CommonQueryStageRequest createGetStageRequest(PaymentCacheBean paymentCacheBean, CtripBaseActivity baseActivity, CtripServiceFragment fragmentServer) {

        CommonQueryStageRequest request = new CommonQueryStageRequest();

        request.businessEType = paymentCacheBean.mBuzTypeEnum;
        request.requestID = paymentCacheBean.requestID;

        // orderInfoModel must be non-null; it supplies the order ID, the description and the main
        // currency.
        request.orderID = paymentCacheBean.orderInfoModel.orderID;
        request.orderDesc = paymentCacheBean.orderInfoModel.orderDesc;
        request.payCurrency = paymentCacheBean.orderInfoModel.mainCurrency;
        // payBalance depends on the caller: stillNeedToPay from a fragment, mainOrderAmount from
        // an activity. If both are non-null, the activity branch runs second and its value wins.
        // If both are null, payBalance keeps its default.
        if (fragmentServer != null) {
            request.payBalance = paymentCacheBean.stillNeedToPay;
        }
        if (baseActivity != null) {
            request.payBalance = paymentCacheBean.orderInfoModel.mainOrderAmount;
        }
        request.payType = paymentCacheBean.useEType;
        request.qunarExtendInfo = paymentCacheBean.qunarExtendInfo;
        request.stageCount = paymentCacheBean.stageCount;

        return request;
    }

    /**
     * 分期相关子 fragment 需要实现的接口
     *
     */
    public interface TakeSpendStageDelegate {

        void onViewCreated();
        void onDetach();
        void onResume();
    }

}
