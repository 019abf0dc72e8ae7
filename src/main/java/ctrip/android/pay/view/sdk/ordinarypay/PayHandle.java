/*
 * Static helpers that move the payment flow between screens. Some start CtripPayActivity with the
 * fragment class name in "Fragment_Class_Name" and its data in the Intent extras. Others add,
 * replace, show or remove fragments on a support FragmentManager. go2FrontNoPay and goFrontPay
 * store the pay callback in GlobalDataController before starting the activity. popFragment works
 * on the list that getAllFragments reads by reflection, and go2CvvHelp opens a CVV help page in
 * the H5 container.
 */
package ctrip.android.pay.view.sdk.ordinarypay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.pay.R;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.GlobalDataController;
import ctrip.android.pay.view.NoPayTypeFragment;
import ctrip.android.pay.view.PayJumpUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.activity.CtripPayActivity;
import ctrip.android.pay.view.fragment.FrontAnimationFragment;
import ctrip.android.pay.view.fragment.FrontPayErrorFragment;
import ctrip.android.pay.view.fragment.PayHomeFragment;
import ctrip.android.pay.view.h5.url.H5PayURL;
import ctrip.android.pay.view.listener.AnimationStartListener;
import ctrip.android.pay.view.viewmodel.NoPayWayViewModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.foundation.FoundationContextHolder;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class PayHandle {
    /**
     * 去往NoPayTypeFragment
     * @param mActivity 初始化Activity
     * @param mCacheBean PaymentCacheBean
     */
    public static void goToNoPayTypeFragment(Activity mActivity, PaymentCacheBean mCacheBean){
        // A null activity or cache bean makes the call a no-op, but orderInfoModel is dereferenced
        // without a check, so a bean without order info throws here.
        if (null != mActivity && null != mCacheBean){
            Intent mIntent = new Intent(mActivity, CtripPayActivity.class);
            // The target fragment is named by class name, and its order data travels in a separate
            // Bundle under "Extra_Data".
            mIntent.putExtra("Fragment_Class_Name", NoPayTypeFragment.class.getName());
            Bundle data = new Bundle();
            data.putString("REQUEST_ID", mCacheBean.requestID);
            data.putInt("BUZ_TYPE", mCacheBean.mBuzTypeEnum);
            data.putLong("ORDER_ID", mCacheBean.orderInfoModel.orderID);
            data.putString("ORDER_DESC", mCacheBean.orderInfoModel.orderDesc);
            mIntent.putExtra("Extra_Data", data);
            mActivity.startActivity(mIntent);
        }
    }
    /**
     * 去往NoPayTypeFragment
     * @param fragmentManager
     * @param mCacheBean PaymentCacheBean
     */
    public static void goToNoPayTypeFragment(android.support.v4.app.FragmentManager fragmentManager, PaymentCacheBean mCacheBean,
            boolean isAdd){
        // Unlike the Activity overload, this one passes the order data as a NoPayWayViewModel to
        // the fragment factory instead of Intent extras.
        if (null != fragmentManager && null != mCacheBean){
            NoPayWayViewModel mViewModel = new NoPayWayViewModel();
            mViewModel.buzTypeEnum = mCacheBean.mBuzTypeEnum;
            mViewModel.orderDesc = mCacheBean.orderInfoModel.orderDesc;
            mViewModel.orderId = mCacheBean.orderInfoModel.orderID;
            mViewModel.requestId = mCacheBean.requestID;

            // Both branches use the tag "NoPayTypeFragment", which
            // CtripQuickPayActivity.onPayPageBackEvent looks up to decide whether it handles the
            // back key.
            if(isAdd) {
                CtripFragmentExchangeController.addFragment(fragmentManager, NoPayTypeFragment.newInstance(mViewModel), "NoPayTypeFragment");
            }else{
                CtripFragmentExchangeController.replaceFragment(fragmentManager, NoPayTypeFragment.newInstance(mViewModel), "NoPayTypeFragment");
            }
        }
    }
    /**
     * 跳转前置支付错误页
     * @param mActivity 初始化Activity
     * @param mOnPayCallback ICtripPayCallBack
     */
    public static void go2FrontNoPay(Activity mActivity,ICtripPayCallBack mOnPayCallback){
        if (null != mActivity){
            //回调放入缓存中
            GlobalDataController.getInstance().putPayController(mOnPayCallback,ICtripPayCallBack.class.getName());
            // The display flags go into the Intent's top-level extras, while error_code -1 is
            // nested under "Extra_Data".
            Bundle mOptionalData = new Bundle();
            mOptionalData.putBoolean("without_animation",true);
            mOptionalData.putBoolean("is_keybackable",false);
            Bundle data = new Bundle();
            data.putInt("error_code", -1);
            Intent mIntent = new Intent(mActivity, CtripPayActivity.class);
            mIntent.putExtra("Fragment_Class_Name", FrontPayErrorFragment.class.getName());
            mIntent.putExtras(mOptionalData);
            mIntent.putExtra("Extra_Data", data);
            mActivity.startActivity(mIntent);
        }
    }
    /**
     * 进入支付首页前置
     * @param mActivity 初始化Activity
     * @param mCacheBean PaymentCacheBean
     * @param mOnPayCallback ICtripPayCallBack
     */
    public static void goFrontPay(Activity mActivity,PaymentCacheBean mCacheBean,ICtripPayCallBack mOnPayCallback){
        if (null != mActivity && null != mCacheBean){
            // The cache bean is wrapped in a parcelable exchange model under
            // "CtripBaseExchangeModel". Here the flags share that same top-level bundle and there
            // is no "Extra_Data".
            CtripPageExchangeModel mExchangeModel = new CtripPageExchangeModel();
            mExchangeModel.setViewData(mCacheBean);
            Bundle data = new Bundle();
            //回调放入缓存中
            GlobalDataController.getInstance().putPayController(mOnPayCallback,ICtripPayCallBack.class.getName());
            data.putParcelable("CtripBaseExchangeModel",mExchangeModel);
            Intent mIntent = new Intent(mActivity, CtripPayActivity.class);
            mIntent.putExtra("Fragment_Class_Name", PayHomeFragment.class.getName());
            data.putBoolean("without_animation",true);
            data.putBoolean("is_keybackable",false);
            mIntent.putExtras(data);
            mActivity.startActivity(mIntent);
        }
    }
    /**
     * 无动画跳转
     * @param fragmentManager
     * @param className
     * @param transExchangeModel
     * @param bussbundle
     */
    public static void goNextFragmentWithoutAnimation(FragmentManager fragmentManager, String className, CacheBean transExchangeModel, Bundle bussbundle){


        // Both inputs are optional: a null transExchangeModel or bussbundle just leaves its key
        // out, so the fragment may get an empty arguments bundle.
        Bundle bundle = new Bundle();
        CtripPageExchangeModel data = null;
        if (transExchangeModel != null) {
            data = new CtripPageExchangeModel();
            data.setViewData(transExchangeModel);
            bundle.putParcelable("CtripBaseExchangeModel", data);
        }
        CtripBussinessExchangeModel.BussinessSendModelBuilder bussinessSendModelBuilder = null;
        if (bussbundle != null) {
            bussinessSendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder();
            bussinessSendModelBuilder.setExtraData(bussbundle);
            bundle.putParcelable("CtripBussinessExchangeModel", bussinessSendModelBuilder);
        }


        // The cast throws ClassCastException if className does not name a CtripBaseFragment
        // subclass, and the fragment's own getTagName() becomes its tag.
        CtripBaseFragment fragment = (CtripBaseFragment) Fragment.instantiate(FoundationContextHolder.context, className);
        fragment.setArguments(bundle);
        String addFragmentTAG = fragment.getTagName();
        FragmentTransaction fm = fragmentManager.beginTransaction();
        // The fragment is added over android.R.id.content without a back-stack entry or animation.
        // commitAllowingStateLoss lets this run after state is saved, at the price of the
        // transaction being lost if the activity is restored.
        fm.add(android.R.id.content, fragment, addFragmentTAG);
        fm.commitAllowingStateLoss();
    }

    public static void addFragment(Context context, Fragment fragment, String fragTag) {
        // Returns silently on a null context or fragment, an empty tag, or a context that is not a
        // FragmentActivity.
        if (context == null || fragment == null || TextUtils.isEmpty(fragTag) || !(context instanceof FragmentActivity))
            return;
        FragmentManager frManager = ((FragmentActivity) context).getSupportFragmentManager();
        CtripFragmentExchangeController.addFragment(frManager, fragment, android.R.id.content, fragTag,
                R.anim.pay_fragment_in, R.anim.pay_fragment_out, R.anim.pay_fragment_close_in, R.anim.pay_fragment_close_out);
    }

    /**
     * Shows the fragment just below the top of the added list and leaves the top one in place.
     * With [Home, Card] the position is 0 and Home is shown, returning true. With a single
     * fragment the position is -1, nothing is committed, and the result is false.
     */
    public static boolean popFragment(FragmentManager fm, AnimationStartListener animationStartListener, boolean isGoNext , int transHeight) {
        boolean isPop = true;

        ArrayList<Fragment> mFragment = getAllFragments(fm);
        FragmentTransaction ft = fm.beginTransaction();
        int position = mFragment.size() - 2;
        if (position >= 0) {

            Fragment f = mFragment.get(position);
            // A FrontAnimationFragment gets the listener, direction flag and height before show()
            // is committed, so they are in place when it becomes visible.
            if (f instanceof FrontAnimationFragment) {
                ((FrontAnimationFragment) f).setAnimationStartListener(animationStartListener);
                  ((FrontAnimationFragment) f).isGoNextAnimation = isGoNext;
                  ((FrontAnimationFragment) f).mTransHeight = transHeight;
            }
            if(f!=null)
                ft.show(f);
            ft.commitAllowingStateLoss();
            // Runs the show transaction at once instead of leaving it queued on the main thread.
            fm.executePendingTransactions();

            isPop = true;
        } else isPop = false;

        return isPop;
    }

    /**
     * Reads the manager's private "mAdded" list by reflection. Any failure returns an empty list,
     * never throws.
     */
    public static ArrayList<Fragment> getAllFragments(FragmentManager fragmentManager) {
        ArrayList<Fragment> currentFragmentList = new ArrayList<>();
        try {
            // getDeclaredField only searches the manager's runtime class, not its superclasses, so
            // "mAdded" must be declared there or the empty list comes back.
            Field fragmentListField = fragmentManager.getClass().getDeclaredField("mAdded");
            fragmentListField.setAccessible(true);
            // The list is created before the lookup, so a failed lookup returns an empty list.
            if (fragmentListField.get(fragmentManager) != null) //尚未添加fragment时mAdded可能为空
                currentFragmentList.addAll((ArrayList<Fragment>) fragmentListField.get(fragmentManager));
        } catch (Exception e) {

        }
        // The result is a new list, so callers can change it without touching the manager's own
        // list.
        return currentFragmentList;
    }

    /**
     * 删除Fragment
     */
    public static void removeFragment(Context context, String fragTag) {
        // The Context overload delegates to CtripFragmentExchangeController, while the
        // FragmentManager overload below removes the fragment itself.
        if (context == null || TextUtils.isEmpty(fragTag) || !(context instanceof FragmentActivity))
            return;
        CtripFragmentExchangeController.removeFragment(((FragmentActivity) context).getSupportFragmentManager(), fragTag);
    }

    public static void removeFragment(FragmentManager fragmentManager, String fragTag) {
        // An unknown tag is a no-op. Otherwise the removal is committed and executed
        // synchronously.
        Fragment mFragment = fragmentManager.findFragmentByTag(fragTag);
        if (null != mFragment) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(mFragment);
            fragmentTransaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    public static void go2CvvHelp(int cardType){
        // The help page opens from whichever activity FoundationContextHolder reports as current,
        // and nothing happens when there is none.
        Activity mActivity = FoundationContextHolder.getCurrentActivity();
        if (null != mActivity) {
            // AMEX cards get their own CVV help page, and every other card type gets the generic
            // one.
            if (PayUtil.isAMEX_Card(cardType)) {
                PayJumpUtil.goToH5Container(mActivity, H5PayURL.eH5PayURLType.H5PayURLType_Cvv2_AMEX_Help);
            } else {
                PayJumpUtil.goToH5Container(mActivity, H5PayURL.eH5PayURLType.H5PayURLType_Cvv2_Help);
            }
        }
    }
}
