/*
 * Base fragment that restores its page view data and business request model from its arguments and
 * saved state, logs page views under a per-instance pageview identifier, and reports page entry
 * and exit to the crash manager. onCreate reads the arguments first and the saved state second, so
 * a CacheBean stored by onSaveInstanceState under the shared "CtripBaseExchangeModel" key replaces
 * the one from the arguments. Subclasses supply the page code, page info and user-record saving
 * through overridable hooks. onPause calls the record hook on every pause, while
 * saveUserRecordFromActivity calls it at most once per resume.
 */
package ctrip.base.component;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.basebusiness.utils.Tick;
import ctrip.android.crash.CtripCrashManager;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class CtripBaseFragment extends com.ctrip.jkcar.base.component.CtripBaseFragment {

    public  final static int DIALOG_REQUEST_CODE = 0x1001;
    public  final static int LOGIN_REQUEST_CODE = 0x1002;
    protected CtripBaseActivity mCtripBaseActivity;
    protected String PageCode = "";
    public static String PageDescription = "";
    protected Bundle mExtraData;
    protected CacheBean mViewData;
    protected int pageviewIdentify;
    public CtripPageExchangeModel mBaseExchangeModel;
    public CtripBussinessExchangeModel mCtripBussinessExchangeModel;


    /**
     * Always builds a plain CtripBaseFragment, not a subclass, so only the base behaviour and the
     * given arguments apply.
     */
    public static CtripBaseFragment getInstance(Bundle arguments) {
        CtripBaseFragment baseFragment = new CtripBaseFragment();
        baseFragment.setArguments(arguments);
        return baseFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The page code hook runs before super.onCreate; an empty or null result keeps the default
        // empty PageCode.
        String pageCode = generatePageCode();
        if (!TextUtils.isEmpty(pageCode)) {
            PageCode = pageCode;
        }
        if (getArguments() != null) {
            if (getArguments().getParcelable("CtripBaseExchangeModel") != null) {
                mBaseExchangeModel = getArguments().getParcelable("CtripBaseExchangeModel");
                if (mBaseExchangeModel != null) {
                    LogUtil.e("CtripBaseFragment onCreate" + mBaseExchangeModel.key + mBaseExchangeModel.getViewData());
                    if (mBaseExchangeModel.getViewData() != null) {
                        mViewData = mBaseExchangeModel.getViewData();
                    } else {
                        // key carries the CacheBean class name after '#'
                        if (!StringUtil.emptyOrNull(mBaseExchangeModel.key) && mBaseExchangeModel.key.indexOf("#") >= 0) {
                            // The class name is everything after the first '#': a key
                            // "page#com.example.FooCacheBean" gives index 5 and className
                            // "com.example.FooCacheBean".
                            int index = mBaseExchangeModel.key.indexOf("#")+1;
                            String className = mBaseExchangeModel.key.substring(index);

                            try {
                                Class<?> viewDataClass = Class.forName(className);
                                // A class that is not a CacheBean leaves mViewData null, and that
                                // null is still stored back on the exchange model.
                                if(CacheBean.class.isAssignableFrom(viewDataClass)){
                                    // newInstance needs an accessible no-argument constructor; a
                                    // missing class or a failed instantiation is only printed,
                                    // leaving mViewData null.
                                    mViewData = (CacheBean) viewDataClass.newInstance();
                                }
                                mBaseExchangeModel.setViewData(mViewData);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } catch (java.lang.InstantiationException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }
            if (getArguments().getParcelable("CtripBussinessExchangeModel") != null) {
                // The argument holds a builder rather than the model itself; create() builds the
                // model, whose extra bundle becomes mExtraData.
                CtripBussinessExchangeModel.BussinessSendModelBuilder builder = getArguments().getParcelable("CtripBussinessExchangeModel");
                if (builder != null) {
                    mCtripBussinessExchangeModel = builder.create();
                    if (mCtripBussinessExchangeModel != null) {
                        mExtraData = mCtripBussinessExchangeModel.getExtraBundle();
                    }
                }
            }
        }
        // This runs after the argument handling, so restored view data wins whenever the saved
        // model carries one.
        if (savedInstanceState != null && savedInstanceState.getParcelable("CtripBaseExchangeModel") != null) {
            CtripPageExchangeModel savedModel = savedInstanceState.getParcelable("CtripBaseExchangeModel");
            if (savedModel != null && savedModel.getViewData() != null) {
                mViewData = savedModel.getViewData();
            }
        }
        super.onCreate(savedInstanceState);
        // A new identifier is taken on each onCreate; getUBTOptionsMap sends it with every page
        // and trace log of this instance.
        pageviewIdentify = CtripActionLogUtil.createPageviewIdentify();
    }

    private void actionLogPage() {
        String page = getPageCode();
        Map<String, Object> map = generatePageInfo();
        // Nothing is logged while the page code is empty; the page info map is null unless a
        // subclass overrides generatePageInfo.
        if (!StringUtil.isEmpty(page)) {
            CtripActionLogUtil.logPage(page, map, getUBTOptionsMap());
        }
    }

    public void logTrace(String key, Object value) {
        CtripActionLogUtil.logTrace(key, value, getUBTOptionsMap());
    }

    private Map<String, String> getUBTOptionsMap() {
        Map<String, String> options = new HashMap<>();
        // The identifier is sent as text, for example 42 becomes "42".
        options.put("PVSpecify", "" + pageviewIdentify);
        return options;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The shared result manager sees the result first; when it returns true the result counts
        // as handled and the superclass never receives it.
        if (CtripActivityResultManager.getInstance().onActivityResult(getActivity(), requestCode, resultCode, data))
            return;
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // Only the view data is saved; the exchange key and the business model are rebuilt
            // from the arguments on recreation.
            CtripPageExchangeModel model = new CtripPageExchangeModel();
            model.setViewData(mViewData);
            outState.putParcelable("CtripBaseExchangeModel", model);
        }
        super.onSaveInstanceState(outState);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // If the host is not a CtripBaseActivity the failed cast is logged and the field keeps
            // its previous value.
            mCtripBaseActivity = (CtripBaseActivity) getActivity();
        } catch (Exception e) {
            LogUtil.e("not instance of CtripBaseActivity*****" + e);
        }
        // The identifier joins the class name with this instance's string form; onDestroyView
        // builds the same string so the inPage and outPage reports pair up.
        CtripCrashManager.inPage(getClass().getName() + "_" + this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CtripCrashManager.outPage(getClass().getName() + "_" + this);
    }

    @Override
    public void onResume() {
        // The two nested Tick.start calls are matched by the two Tick.end calls after
        // super.onResume.
        Tick.start("BaseFragment_onResume");
        // A hidden fragment is not logged on resume; onHiddenChanged logs it when it becomes
        // visible.
        if (!isHidden()) {
            actionLogPage();
        }
        // Resetting the flag lets saveUserRecordFromActivity save again once after each resume.
        bIsUserRecordSaved = false;
        Tick.start("Fragment_onResume");
        super.onResume();
        Tick.end();
        Tick.end();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            HashMap<String, Object> hashmap = new HashMap<String, Object>();
            hashmap.put("Description", PageDescription);
            // Unlike actionLogPage, this logs even an empty PageCode, sends only the shared static
            // description and omits the pageview options.
            CtripActionLogUtil.logPage(PageCode, hashmap);
        }
    }

    public void onPause() {
        super.onPause();
        try {
            // Exceptions from a subclass's record hook are printed so the pause still completes.
            onSaveUserRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public CtripBaseDialogFragmentV2 showDialogFragment(CtripDialogExchangeModel ctripDialogExchangeModel) {

        return CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, this, getActivity());

    }

    public void dismissSelf() {
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), this);
    }

    public void goHome(int func) {
        // Does nothing unless the host is a CtripBaseActivity; the activity saves the user record
        // before going home.
        if (getActivity() != null && getActivity() instanceof CtripBaseActivity) {
            ((CtripBaseActivity) getActivity()).saveUserRecord();
            ((CtripBaseActivity) getActivity()).goHome(func);
        }
    }

    public void goBack() {
        try {
            // Any exception while popping, including one from a missing fragment manager, is
            // printed instead of thrown.
            getFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean bIsUserRecordSaved = false;

    /**
     * 记录最后一次浏览记录
     */
    public boolean onSaveUserRecord() {
        // The base hook saves nothing and only reports the flag; subclasses override it to store
        // the last browsing record.
        return bIsUserRecordSaved;
    }

    public void saveUserRecordFromActivity() {
        // The guard makes repeated calls between two resumes save only once, and a failing hook
        // still sets the flag.
        if (!bIsUserRecordSaved) {
            try {
                onSaveUserRecord();
            } catch (Exception e) {
                e.printStackTrace();
            }
            bIsUserRecordSaved = true;
        }
    }

    public String getTagName() {
        return this.getClass().getName();
    }

    public String getPageCode() {
        return this.PageCode;
    }

    /**
     * Hook for subclasses; the base returns an empty string, which leaves PageCode empty and
     * suppresses logging in actionLogPage.
     */
    protected String generatePageCode() {
        return "";
    }

    protected Map<String, Object> generatePageInfo() {
        return null;
    }
}
