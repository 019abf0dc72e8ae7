/*
 * Static helpers that link a sent business request to the UI: they build error, no-network and
 * progress dialogs through CtripDialogManager, hand an asynchronous request's listeners to a
 * CtripViewDataHandler keyed by the request token, and open the next page. getTargetNow picks one
 * path per request: log on a null result, copy the model and call goNext when it must jump first,
 * call every listener's success at once for a synchronous result, or otherwise register the
 * handler with ThreadPool. goNext turns a class into an added support fragment or a started
 * activity, passing view data and the business model in one Bundle.
 */
package ctrip.business.sotp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;

import com.ctrip.jikecar.R;
import com.ctrip.jkcar.base.component.CtripBaseFragment;
import com.ctrip.jkcar.base.component.dialog.CtripDialogCallBackContainer;
import com.ctrip.jkcar.base.component.dialog.CtripDialogExchangeModel;
import com.ctrip.jkcar.base.component.dialog.CtripDialogHandleEvent;
import com.ctrip.jkcar.base.component.dialog.CtripDialogManager;
import com.ctrip.jkcar.base.component.dialog.CtripDialogType;
import com.ctrip.jkcar.base.component.dialog.CtripProcessDialogFragmentV2;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.ThreadPool;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.base.component.CtripServiceFragment;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * 携程车联网的网络请求的交互管理
 *
 */
public class CtripServerManager {
    /**
     * Default dialog tags, each used only when the caller passes a null tag.
     */
    public static final String COMMON_NO_NETWORK_DIALOG = "error dialog no network";
    public static final String COMMON_BUSSINESS_ERROR_DIALOG = "error dialog";
    public static final String COMMON_BUSSINESS_ERROR_DIALOG_WITH_CALL = "error dialog with call";
    /**
     * Bundle keys under which goNext stores the business model's builder and the page view-data
     * model.
     */
    public static final String CTRIP_BUSSINESS_EXCHANGEMODEL = "CtripBussinessExchangeModel";
    public static final String CTRIP_BASE_EXCHANGEMODEL = "CtripBaseExchangeModel";

    /**
     * errorDialog
     *
     * @param responseModel
     * @param fragment
     * @param baseActivityV2
     * @param showCall       是否展示errorInfo
     */
    public static void processErrorDialog(ResponseModel responseModel,
                                          Fragment fragment, CtripBaseActivity baseActivityV2, boolean showCall) {
        // Delegates with a null tag, so the default tag of whichever dialog type is chosen is
        // used.
        processErrorDialog(responseModel, fragment, baseActivityV2, showCall, null);
    }

    /**
     * Builds at most one dialog, and responseModel must be non-null. Error code 90001 always gets
     * an EXCUTE dialog with a call button and fixed resource texts, whatever showCall says. Any
     * other code gets a SINGLE dialog showing the response's errorInfo only when showCall is true.
     * Both set backable and spaceable to false. Example: code 500 with showCall false leaves the
     * builder null, so nothing is shown.
     */
    public static void processErrorDialog(ResponseModel responseModel,
                                          Fragment fragment, CtripBaseActivity baseActivityV2, boolean showCall, String tag) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder dialogExchangeModelBuilder = null;
        if (responseModel.getErrorCode() == 90001) { // error dialog with call
            dialogExchangeModelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                    CtripDialogType.EXCUTE, tag == null ? COMMON_BUSSINESS_ERROR_DIALOG_WITH_CALL : tag);
            dialogExchangeModelBuilder.setBackable(false)
                    .setSpaceable(false)
                    .setPostiveText("拨打电话")
                    .setNegativeText(
                            FoundationContextHolder.context.getResources().getString(R.string.yes_i_know))
                    .setDialogContext(
                            FoundationContextHolder.context.getResources().getString(R.string.commom_error_net_unconnect))
                    .setDialogTitle(FoundationContextHolder.context.getResources().getString(R.string.commom_error_net_unconnect_title));
        } else {
            if (showCall) { // errorCode不为90001，并且showcall为true，那么展示弹框的errorInfo的信息。
                dialogExchangeModelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                        CtripDialogType.SINGLE, tag == null ? COMMON_BUSSINESS_ERROR_DIALOG : tag);
                dialogExchangeModelBuilder.setBackable(false)
                        .setSpaceable(false)
                        .setDialogContext(responseModel.getErrorInfo());
            }
        }
        // The fragment's own FragmentManager is preferred; the activity's support manager is only
        // a fallback when fragment is null, and with both null nothing is shown even though a
        // dialog was built.
        if (dialogExchangeModelBuilder != null && fragment != null) {
            CtripDialogManager.showDialogFragment(fragment.getFragmentManager(),
                    dialogExchangeModelBuilder.creat(), fragment, baseActivityV2);
        } else if (dialogExchangeModelBuilder != null && baseActivityV2 != null) {
            CtripDialogManager.showDialogFragment(
                    baseActivityV2.getSupportFragmentManager(),
                    dialogExchangeModelBuilder.creat(), fragment, baseActivityV2);
        }

    }

    public static void showNoNetworkDialogFragment(Fragment fragment, CtripBaseActivity baseActivityV2, String tag) {
        showNoNetworkDialogFragment(fragment, baseActivityV2, false, false, tag);
    }


    /**
     * Keeps only the backable flag, spaceable flag and tag of model; the overload below rebuilds
     * the dialog with its own texts and callback.
     */
    public static void showNoNetworkDialogFragment(FragmentManager fm,
                                                   CtripDialogExchangeModel model, Fragment fragment, CtripBaseActivity baseActivityV2) {
        boolean isBackable = model.isBackable();
        boolean isSpaceable = model.isSpaceable();
        String tag = model.getTag();
        showNoNetworkDialogFragment(fragment, baseActivityV2, isBackable, isSpaceable, tag);
    }

    /**
     * Builds a titled EXCUTE dialog at the top of the screen; backable and spacebale pass straight
     * through, and a null tag falls back to COMMON_NO_NETWORK_DIALOG.
     */
    public static void showNoNetworkDialogFragment(Fragment fragment, CtripBaseActivity baseActivityV2, boolean backable, boolean spacebale, String tag) {
        // getResource
        Resources resource = FoundationContextHolder.context.getResources();
        // excuteDialog
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder dialogExchangeModelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                CtripDialogType.EXCUTE, tag == null ? COMMON_NO_NETWORK_DIALOG : tag)
                .setDialogTitle(resource.getString(R.string.no_network_dialog_title))
                .setDialogContext(resource.getString(R.string.no_network_dialog_content)).setPostiveText(resource.getString(R.string.yes_i_know))
                .setNegativeText(resource.getString(R.string.setting)).setBackable(backable).setSpaceable(spacebale)
                .setHasTitle(true).setGravity(Gravity.TOP);
        //callback
        CtripDialogCallBackContainer container = new CtripDialogCallBackContainer();
        // Only the negative button gets a callback, and it opens the main system settings screen
        // through Settings.ACTION_SETTINGS.
        container.negativeClickCallBack = new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                //  gotoWifiOrMobile
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                // The activity is started from FoundationContextHolder.context, and Android
                // requires FLAG_ACTIVITY_NEW_TASK whenever that context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                FoundationContextHolder.context.startActivity(intent);
            }
        };
        // Same manager choice as processErrorDialog; the callback container is passed along so the
        // negative button actually reacts.
        if (dialogExchangeModelBuilder != null && fragment != null) {
            CtripDialogManager.showDialogFragment(fragment.getFragmentManager(),
                    dialogExchangeModelBuilder.creat(), container,
                    fragment, baseActivityV2);
        } else if (dialogExchangeModelBuilder != null && baseActivityV2 != null) {
            CtripDialogManager.showDialogFragment(
                    baseActivityV2.getSupportFragmentManager(),
                    dialogExchangeModelBuilder.creat(), container, fragment,
                    baseActivityV2);
        }
    }

    /**
     * 立刻发送，并拦截到界面或者页面生成的实例后台去做后面的工作
     *
     * @param bussinessSendModel
     * @param fragment
     * @param baseActivityV2
     */
    public static void getTargetNow(CtripBussinessExchangeModel bussinessSendModel, Fragment fragment, FragmentActivity baseActivityV2) {
        // With a null result no listener is notified at all; the method only logs at the bottom.
        SenderResultModel senderResultModel = bussinessSendModel.getResultModel();
        CtripProcessDialogFragmentV2 baseDialogFragmentV2 = null;
        if (senderResultModel != null) {
            // When the model asks to jump first, no listener is called here: a copy of the model
            // goes to goNext together with the model's jump class name and view data.
            if (!bussinessSendModel.isJumpFirst()) {
                // An unsync result is still pending, so listeners are told the request started and
                // a handler is registered to deliver the final response later; any other result
                // counts as finished.
                if (senderResultModel.isUnSync()) {
                    // The progress dialog is tagged with the request token; showing it needs
                    // baseActivityV2 to be non-null, because the activity's support manager is
                    // used even when a fragment is given.
                    if (bussinessSendModel.isbShowCover()) {// show dialog
                        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder dialogExchangeModelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                                CtripDialogType.PROGRESS, senderResultModel.getToken());
                        dialogExchangeModelBuilder.setBackable(false)
                                .setSpaceable(false)
                                .setDialogContext(bussinessSendModel.getProcessText());
                        // A non-cancelable request marks the dialog with
                        // setBussinessCancleable(false); in both branches the cast relies on
                        // CtripDialogManager returning a CtripProcessDialogFragmentV2 for PROGRESS
                        // dialogs.
                        if (bussinessSendModel.isbIsCancleable()) {
                            baseDialogFragmentV2 = (CtripProcessDialogFragmentV2) CtripDialogManager
                                    .showDialogFragment(baseActivityV2.getSupportFragmentManager(),
                                            dialogExchangeModelBuilder.creat(), fragment, baseActivityV2);
                        } else {
                            baseDialogFragmentV2 = (CtripProcessDialogFragmentV2) CtripDialogManager
                                    .showDialogFragment(baseActivityV2.getSupportFragmentManager(),
                                            dialogExchangeModelBuilder.setBussinessCancleable(false).creat(),
                                            fragment, baseActivityV2);
                        }
                    }
                    //拷贝serverInterface
                    ArrayList<BaseServerInterface> allList = new ArrayList<BaseServerInterface>();
                    // Listeners are called from a copy so that a bussinessStar callback may change
                    // the model's list without disturbing this loop.
                    allList.addAll(bussinessSendModel.getServerInterface());
                    for (BaseServerInterface i : allList) {
                        if (i != null)
                            i.bussinessStar(senderResultModel);
                    }
                    //发送出去
                    if (baseDialogFragmentV2 != null)
                        bussinessSendModel.getServerInterface().add(0, baseDialogFragmentV2);
                    // The handler stores its own copy of the list, so listeners added to the model
                    // afterwards are not notified; the goBack flag is forwarded to every success
                    // and fail callback.
                    CtripViewDataHandler viewDataHandler = new CtripViewDataHandler(senderResultModel.getToken());
                    viewDataHandler.setServerInterfaceList(bussinessSendModel.getServerInterface());
                    viewDataHandler.setmIsGoback(bussinessSendModel.isbGoBack());
                    // Registers the handler for this token with ThreadPool together with a fresh
                    // pooled Message; the handler looks the response up by the token it finds in
                    // msg.obj.
                    ThreadPool.getInstance().getResponseModel(senderResultModel.getToken(), viewDataHandler, Message.obtain());
                    // 记录token到Fragment与Activity当中
                    if (fragment != null && fragment instanceof CtripServiceFragment) {
                        ((CtripServiceFragment) fragment).tokenList.add(senderResultModel.getToken());
                    }
                    // Besides the fragment's tokenList, the token is appended to the value the
                    // activity returns from supportBaseDataByType(2), but only when that value is
                    // an ArrayList; the unchecked cast assumes it holds strings.
                    if (baseActivityV2 instanceof CtripBaseActivity && ((CtripBaseActivity) baseActivityV2).supportBaseDataByType(2) instanceof ArrayList<?>) {
                        ((ArrayList<String>) ((CtripBaseActivity) baseActivityV2).supportBaseDataByType(2))
                                .add(senderResultModel.getToken());
                    }
                } else { // 同步结果直接回调
                    //call serverInterface
                    ArrayList<BaseServerInterface> list = new ArrayList<BaseServerInterface>();
                    // Synchronous path: each non-null listener gets bussinessSuccess at once with
                    // a new empty ResponseModel, with no progress dialog and no bussinessStar
                    // call.
                    list.addAll(bussinessSendModel.getServerInterface());
                    for (BaseServerInterface i : list)
                        if (i != null)
                            i.bussinessSuccess(senderResultModel.getToken(),
                                    new ResponseModel(), bussinessSendModel.isbGoBack());
                }
            } else {// 需要跳转出去
                //copy exchangeModel
                CtripBussinessExchangeModel exchangeModel = bussinessSendModel.copy();
                //go next
                goNext(bussinessSendModel.getJumpClass(),
                        bussinessSendModel.getViewData(), exchangeModel, fragment,
                        baseActivityV2);
            }
        } else {
            LogUtil.e("***senderResultModel can't be NULL***");
        }
    }

    /**
     * Resolves the class by fully qualified name; an unknown name prints the trace, logs the name
     * and returns, so a misspelled name simply opens nothing.
     */
    public static void goNext(String name, CacheBean viewData,
                              CtripBussinessExchangeModel model, Fragment fragment,
                              FragmentActivity baseActivityV2) {
        Class cls = null;
        try {
            cls = Class.forName(name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (cls == null) {
            LogUtil.e("goNext class not exist===[" + name + "]");
            return;
        }
        goNext(cls, viewData, model, fragment, baseActivityV2);
    }

    public static void goNext(Class cls, CacheBean viewData,
                              CtripBussinessExchangeModel model, Fragment fragment,
                              FragmentActivity baseActivityV2) {
        // A null class logs and returns; a class that is neither a Fragment nor an Activity passes
        // this check but matches neither branch below, so nothing opens.
        if (cls == null) {
            LogUtil.e("goNext class not exist===NULL");
            return;
        }
        // Set only from the key_calendar_open_type flag in the model's extra Bundle; when true, a
        // started activity gets the common_push_up_in and common_push_down_out transition.
        boolean isOpenViewCalendar = false;
        // packaging
        // model
        Bundle mBundle = new Bundle();
        // Each entry is left out when its source is null, so the target page has to cope with a
        // missing key.
        if (viewData != null) {
            CtripPageExchangeModel mBaseExchangModel = new CtripPageExchangeModel();
            mBaseExchangModel.setViewData(viewData);
            mBundle.putParcelable(CTRIP_BASE_EXCHANGEMODEL,
                    mBaseExchangModel);
        }
        if (model != null) {
            mBundle.putParcelable(CTRIP_BUSSINESS_EXCHANGEMODEL,
                    model.builder);
            if (model.getExtraBundle() != null) {
                isOpenViewCalendar = model.getExtraBundle().getBoolean("key_calendar_open_type", false);
            }
        }
        // A framework Fragment class passes this check, but it is still created through the
        // support Fragment API and cast to CtripBaseFragment. A ClassCastException is caught and
        // navigation is skipped.
        if (Fragment.class.isAssignableFrom(cls) || android.app.Fragment.class.isAssignableFrom(cls)) {
            try {
                // The new fragment must be a CtripBaseFragment; it receives the Bundle before
                // being added, gets the calling fragment as target with request code -1, and is
                // never added when its tag name is empty.
                CtripBaseFragment mFragment = (CtripBaseFragment) Fragment
                        .instantiate(FoundationContextHolder.context, cls.getName());
                mFragment.setArguments(mBundle);
                if (fragment != null) {
                    mFragment.setTargetFragment(fragment, -1);
                }
                String mTagName = mFragment.getTagName();
                if (StringUtil.emptyOrNull(mTagName)) {
                    LogUtil.e("***Fragment tag Error***");
                } else {
                    // A fragment id of -1 means no container was chosen, so the controller's
                    // overload without an id is used; either way baseActivityV2 must be non-null.
                    if (model != null && model.getFragmentId() != -1) {
                        CtripFragmentExchangeController.addFragment(
                                baseActivityV2.getSupportFragmentManager(), mFragment,
                                model.getFragmentId(), mTagName);
                    } else {
                        CtripFragmentExchangeController.addFragment(
                                baseActivityV2.getSupportFragmentManager(),
                                mFragment, mTagName);
                    }
                }
            } catch (IllegalArgumentException e) {
                // A failed instantiation only prints the trace and ends navigation.
                e.printStackTrace();
                return;
            } catch (ClassCastException e) {
                e.printStackTrace();
                return;
            }
        } else if (Activity.class.isAssignableFrom(cls)) {
            Intent mIntent = new Intent(FoundationContextHolder.context, cls);
            mIntent.putExtras(mBundle);
            // Without a model the activity starts plainly: no flags, no request code and no
            // transition.
            if (model == null) {
                baseActivityV2.startActivity(mIntent);
            } else {
                // setFlags replaces any flags already on the Intent rather than adding to them.
                if (model.getFlags() != 0) {
                    mIntent.setFlags(model.getFlags());
                }
                // A request code of -1 starts the activity without expecting a result; any other
                // value goes to startActivityForResult. In both cases the transition override must
                // follow the start call, which is when Android applies it.
                if (model.getRequestCode() == -1) {
                    baseActivityV2.startActivity(mIntent);
                    if (isOpenViewCalendar) {
                        baseActivityV2.overridePendingTransition(R.anim.common_push_up_in, R.anim.common_push_down_out);
                    }
                } else {
                    baseActivityV2.startActivityForResult(mIntent, model.getRequestCode());
                    if (isOpenViewCalendar) {
                        baseActivityV2.overridePendingTransition(R.anim.common_push_up_in, R.anim.common_push_down_out);
                    }
                }
            }
        }
    }

}
