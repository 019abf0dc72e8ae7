/*
 * Hosts a hybrid page inside a fragment by reusing a web view that was already created and cached
 * under a guid, taken from the fragment arguments. onCreateView inflates the container and title
 * bar, then onActivityCreated reads the arguments, finds the cached view by guid, attaches it and
 * registers it with the bridge plugin. Lifecycle steps are forwarded to the JS side as named
 * events ("onLoad", "onResume", "onHide", "onBack") keyed by that guid. Permission grants,
 * activity results and dialog buttons are routed back to the plugin that asked for them.
 * execuBridgeCallbackJS sends results to JS through the active JS core.
 */
package com.ctrip.jkcar.h5.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctrip.jikecar.R;
import ctrip.base.ui.loadinglayout.CtripLoadingCallBackListener;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import com.ctrip.jkcar.h5.hybrid3.Hybridv3JSCoreWrapper;
import com.ctrip.jkcar.h5.hybrid3.Hybridv3Manager;
import com.ctrip.jkcar.h5.hybrid3.bridge.JSCoreHelper;
import com.ctrip.jkcar.h5.hybrid3.bridge.JSExecuterHelper;
import com.ctrip.jkcar.h5.hybrid3.bridge.RenderHelper;
import com.ctrip.jkcar.h5.hybrid3.common.JSCore;
import com.ctrip.jkcar.h5.hybrid3.common.PageStack;
import com.ctrip.jkcar.h5.hybrid3.common.RenderView;
import com.ctrip.jkcar.h5.hybrid3.plugin.JSCoreBridgePlugin;
import com.ctrip.jkcar.h5.hybrid3.plugin.JSCoreEvent;
import com.ctrip.jkcar.h5.hybrid3.plugin.JSCorePlugin;
import com.ctrip.jkcar.h5.hybrid3.plugin.JSCoreWorker;
import com.ctrip.jkcar.h5.hybrid3.util.Hybridv3LogUtils;
import com.ctrip.jkcar.h5.hybrid3.view.Hybridv3WebView;
import com.ctrip.jkcar.h5.plugin.H5BusinessPlugin;
import com.ctrip.jkcar.h5.plugin.H5CalendarPlugin;
import ctrip.android.view.h5.plugin.H5LocatePlugin;
import ctrip.android.view.h5.plugin.H5UtilPlugin;
import ctrip.android.view.h5.util.H5MemMonitorState;
import ctrip.android.view.h5.util.H5MemoryMonitor;
import ctrip.android.view.h5.view.H5TitleBarEnum;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.basebusiness.utils.Tick;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.business.util.CheckDoubleClick;
import ctrip.android.pkg.util.PackageCacheUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.AppInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Hybrid3.0 的H5 fragment 容器
 */
public class Hybridv3Fragment extends CtripServiceFragment implements CtripHandleDialogFragmentEvent {
    public static final String TAG = "CtripHybrid3-Hybridv3Fragment";
    public Hybridv3WebView mWebview = null;
    /**
     * Ties this page to its cached render view, scopes the JS events sent for it, and forms the
     * callback lookup key tagname + "_" + guid. It starts as "" and is replaced from the GUID
     * argument in onActivityCreated.
     */
    protected String mWebviewGuid = "";
    /**
     * Self reference used by the permission listener and checkPermissions, because inside the
     * anonymous listener `this` means the listener. It is set in onCreate, so it stays null until
     * then.
     */
    private Fragment mFragment;
    //页面加载url
    protected String pageLoadUrl = "";
    //页面加载类型
    protected String pageLoadType = "";
    //页面加载的回调id
    protected String pageLoadCallbackid = "";

    protected String pageName = "";
    //加载的 title
    protected String loadTitle = "";

    private ViewGroup videoLayout;
    private ViewGroup mainLayout;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    protected Activity currentActivity;
    //标记 onresume 是否触发，第一次打开的时候不执行 onresume 逻辑
    private boolean triggerOnResume = true;

    /**
     * Null until setNavBarStyle runs; getH5TitleBarEnum falls back to BLUE, and
     * setNavBarLineAndShadow ignores any style other than white or gray.
     */
    private H5TitleBarEnum mH5TitleBarEnum;
    //标题栏
    public ImageView mLeftBtn;
    public IconFontView mBackArrowBtn;
    public IconFontView mLeftBtnForLoading;
    public TextView mCenterTitle;
    private View mH5TitleLine;
    private View mH5TitleShadow;
    public TextView mSetBtn;
    protected LinearLayout mWebViewContainer;
    private CtripLoadingLayout mLoadingLayout;
    public H5UtilPlugin h5UtilPlugin;
    public H5Fragment.QRScanResultInterface scanResultInterface;
    public H5Fragment.H5MemberLoginInterface memberLoginInterface;
    private View contentV;
    public ViewGroup mLayoutShadowBg;
    public ViewGroup mTitleView;
    private LayoutInflater layoutInflater;
    private H5BusinessPlugin h5BusinessPlugin;
    /**
     * Argument bundle keys, read together in onActivityCreated; the bundle is supplied through the
     * Bundle constructor or setArguments.
     */
    public static final String LOADURL = "url";
    public static final String PAGELOADTYPE = "type";
    public static final String GUID = "guid";
    public static final String CALLBACKID = "callbackid";
    public static final String PAGENAME = "pagename";
    public static final String LOADTITLE = "title";
    /**
     * Matched in onActivityResult to send a picked contact, or null, back to the business plugin.
     */
    public static final int REQUEST_CODE_obtain_contacts = 65281;

    public static final int REQUEST_CODE_HY_obtain_contacts = 65282;

    /**
     * One-shot tip: showLoadingView() shows it once and then resets it to "", so later loading
     * views fall back to the default tip.
     */
    public String loadingTipMessage = "";

    public Hybridv3Fragment() {
    }

    /**
     * Arguments are only stored here; they are read later in onActivityCreated, after the views
     * exist. A null bundle leaves the arguments unset.
     */
    @SuppressLint("ValidFragment")
    public Hybridv3Fragment(Bundle bundle) {
        if (bundle != null) {
            setArguments(bundle);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached so subclasses can reach the activity without calling getActivity() again.
        currentActivity = getActivity();
        mFragment = this;
        // Cleared so the first onResume after creation sends no "onResume" event to JS; onStop
        // sets it back to true.
        triggerOnResume = false;
        // Memory monitoring starts only when its state is NEED or STOPED, so a monitor that is
        // already running is not started again.
        if (H5MemMonitorState.getState() == H5MemMonitorState.NEED || H5MemMonitorState.getState() == H5MemMonitorState.STOPED) {
            LogUtil.d(TAG," startMemoryProcess ");
            H5MemoryMonitor.startMemoryProcess();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so the title and container views exist before displaywebview
        // and setPageName use them.
        super.onActivityCreated(savedInstanceState);
        Tick.start(TAG + "-onActivityCreated");
        Bundle bd = getArguments();
        if (bd != null) {
            mWebviewGuid = bd.getString(GUID);

            pageLoadType = bd.getString(PAGELOADTYPE);
            pageLoadUrl = bd.getString(LOADURL);
            pageLoadCallbackid = bd.getString(CALLBACKID);
            pageName = bd.getString(PAGENAME);
            loadTitle = bd.getString(LOADTITLE);
            // Must run after the guid is read, since displaywebview looks up the cached render
            // view by that guid.
            displaywebview();
            setPageName(TextUtils.isEmpty(pageName)? "": pageName);
            // Leaves the title from the layout in place when no title argument was given.
            if(!StringUtil.emptyOrNull(loadTitle)){
                mCenterTitle.setText(loadTitle);
            }
            // Sent after the web view is attached and the title is set, so JS handlers see a
            // displayed page.
            JSCoreEvent.getInstance().triggerBusiness(mWebviewGuid, "onLoad");
            // The usage count is keyed by the full webapp path, made of the hybrid root path plus
            // the relative load URL, and is skipped when there is no URL.
            if (pageLoadUrl != null && pageLoadUrl.length() > 0) {
                PackageCacheUtil.increaseProductUsedCount(PackageUtil.getHybridWebappAbsolutePath() + pageLoadUrl);
            }
        }
        // Runs outside the bundle check, so the title bar is styled even with no arguments. The
        // `true` picks the style-specific status bar colour rather than the default one.
        setNavBarStyle("blue", true);
        Hybridv3LogUtils.log(TAG, "Hybridv3Fragment onActivityCreated invoke, webview guid is:" + mWebviewGuid + ";PageName is:"
                + pageName + ";loadTitle is:" + loadTitle + ":loadUrl is:" + pageLoadUrl);
        // Closes the timing opened with Tick.start at the top of this method.
        Tick.end();
    }

    /**
     * Scans every cached render view for the one whose guid matches this page. On a match it moves
     * that view into this container, registers it with the bridge plugin, and keeps the util and
     * business plugin references. With no match, mWebview and both plugin fields stay null. The
     * loop has no break, so if several entries match, the last one wins.
     */
    public void displaywebview() {
        Hybridv3LogUtils.log(TAG, "Hybridv3Fragment onCreate displaywebview begin......");
        for (RenderView renderView : RenderHelper.getInstance().getCachedRenderViewInstanceListList()) {
            if (mWebviewGuid.equals(renderView.getmGuid())) {
                mWebview = renderView.getmWebView();
                ViewParent pv = mWebview.getParent();
                if (pv != null) {
                    ((ViewGroup) mWebview.getParent()).removeAllViews();
                }
                showWebView();
                JSCoreBridgePlugin.getInstance().addPluginAttachedView(this, mWebview);
                // These plugin references are used later by the permission, activity-result and
                // dialog callbacks, and each of those checks them for null.
                h5BusinessPlugin = JSCoreBridgePlugin.getInstance().getH5BusinessPlugin();
                h5UtilPlugin = JSCoreBridgePlugin.getInstance().getH5UtilPlugin();
            }
        }
    }

    /**
     * Adds the web view only when the container exists and is still empty, so calling this again
     * does not add a second child. The view fills the container in both directions.
     */
    public void showWebView() {
        //显示webview
        if (mWebViewContainer != null && mWebViewContainer.getChildCount() == 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            mWebViewContainer.addView(mWebview,lp);
            Hybridv3LogUtils.log(TAG, "Hybridv3Fragment show webview......");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field; nothing else in this class reads it again.
        layoutInflater = inflater;
        initLayoutView(inflater);
        return contentV;
    }

    /**
     * 初始化布局
     */
    private void initLayoutView(LayoutInflater inflater) {
        contentV = inflater.inflate(R.layout.common_acitvity_h5container_layout, null);
        mWebViewContainer = (LinearLayout) contentV.findViewById(R.id.h5_webview_container);
        videoLayout = (ViewGroup) contentV.findViewById(R.id.h5_video_layout);
        mainLayout = (ViewGroup) contentV.findViewById(R.id.h5_main_content);
        mLeftBtn = (ImageView) contentV.findViewById(R.id.common_titleview_btn_left);
        mLeftBtn.setOnClickListener(clickListener);
        mBackArrowBtn = (IconFontView) contentV.findViewById(R.id.left_btn_back_arrow);
        mCenterTitle = (TextView) contentV.findViewById(R.id.common_titleview_text);
        mH5TitleLine = contentV.findViewById(R.id.view_comm_h5_title_bottom_line);
        mH5TitleShadow = contentV.findViewById(R.id.view_comm_h5_title_bottom_shadow);
        // INVISIBLE rather than GONE, so both right-hand buttons keep their layout space while
        // hidden.
        View imgV = contentV.findViewById(R.id.common_titleview_btn_right1);
        if (imgV != null) {
            imgV.setVisibility(View.INVISIBLE);
        }
        imgV = contentV.findViewById(R.id.common_titleview_btn_right2);
        if (imgV != null) {
            imgV.setVisibility(View.INVISIBLE);
        }
        mLoadingLayout = (CtripLoadingLayout) contentV.findViewById(R.id.promotion_loading_content);
        // All three loading callbacks are empty here; the layout is driven directly through
        // showProcess, removeProcess and hideError.
        mLoadingLayout.setCallBackListener(new CtripLoadingCallBackListener() {
            @Override
            public void businessSuccess(String uniqueKey, ResponseModel responseModel, boolean isFromCache) {
            }

            @Override
            public void businessFail(String uniqueKey, ResponseModel responseModel, boolean isShowErrorToast) {
            }

            @Override
            public void businessCancel(String uniqueKey, ResponseModel responseModel) {
            }
        });
        mLoadingLayout.setRefreashClickListener(refreshOnClickListener);
        mTitleView = (ViewGroup) contentV.findViewById(R.id.h5container_titleview);
        mLayoutShadowBg = (ViewGroup) contentV.findViewById(R.id.layout_shadow_bg);
        // The second back arrow starts hidden, and hideLoadingView hides it again.
        mLeftBtnForLoading = (IconFontView) contentV.findViewById(R.id.left_btn_back_arrow_2);
        mLeftBtnForLoading.setOnClickListener(clickListener);
        mLeftBtnForLoading.setVisibility(View.GONE);
    }

    /**
     * Both back buttons share this listener. When the host activity is of the checked base
     * activity type, it runs the shell command "input keyevent 4" (4 is KeyEvent.KEYCODE_BACK), so
     * the click is delivered like a hardware back press. For any other activity type the click
     * does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mLeftBtn || v == mLeftBtnForLoading) {
                if (getActivity() instanceof CtripBaseActivity) {
                    Runtime runtime = Runtime.getRuntime();
                    try {
                        runtime.exec("input keyevent 4");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    // 点击刷新
    private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Fast repeated taps are dropped, so the error view is hidden once per deliberate tap.
            if (!CheckDoubleClick.isFastDoubleClick()) {
                if (mLoadingLayout != null) {
                    mLoadingLayout.hideError();
                }
            }
        }
    };
    /**
     * 权限回调结果接口
     */
    private H5Fragment.PermissionResultListener permissionResultListener = null;
    /**
     * Resumes the action that requested a permission once it is granted. Each granted name is
     * compared case-insensitively and the matching plugin replays its saved URL command. A grant
     * covering several permissions triggers one action for each. The util and business plugins
     * come from the fields set in displaywebview; the locate and calendar plugins are fetched
     * fresh each time.
     */
    public PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionsGranted(final int requestCode, int[] grantedPermission, String... permission) {
            if (permission != null && permission.length > 0) {
                for (int i = 0; i < permission.length; i++) {
                    if ("android.permission.ACCESS_FINE_LOCATION".equalsIgnoreCase(permission[i])) {
                        H5LocatePlugin h5LocatePlugin = JSCoreBridgePlugin.getInstance().getH5LocatePlugin();
                        if (h5LocatePlugin != null) {
                            h5LocatePlugin.startLocate(h5LocatePlugin.getUrlCommand());
                        }
                    }
                    //h5扫码
                    if ("android.permission.CAMERA".equalsIgnoreCase(permission[i])) {
                        if (h5UtilPlugin != null) {
                            h5UtilPlugin.startScanQRCode(h5UtilPlugin.getUrlCommand());
                        }
                    }
                    //call phone
                    if ("android.permission.CALL_PHONE".equalsIgnoreCase(permission[i])) {
                        if (h5UtilPlugin != null) {
                            h5UtilPlugin.callPhoneAfterPermission(h5UtilPlugin.getUrlCommand());
                        }
                    }
                    //获取设备信息的权限
                    if ("android.permission.READ_PHONE_STATE".equalsIgnoreCase(permission[i]) && requestCode == 3) {
                        if (h5BusinessPlugin != null) {
                            h5BusinessPlugin.getDeviceInfoByFragment(h5BusinessPlugin.getUrlCommand());
                        }
                    }
                    if ("android.permission.READ_SMS".equalsIgnoreCase(permission[i])) {
                        if (h5BusinessPlugin != null) {
                            h5BusinessPlugin.readSMS(h5BusinessPlugin.getUrlCommand());
                        }
                    }
                    if ("android.permission.READ_CONTACTS".equalsIgnoreCase(permission[i])) {
                        if (h5BusinessPlugin != null) {
                            h5BusinessPlugin.readContact();
                        }
                    }
                    //日历写入权限
                    if ("android.permission.WRITE_CALENDAR".equalsIgnoreCase(permission[i])) {
                        H5CalendarPlugin h5CalendarPlugin = JSCoreBridgePlugin.getInstance().getH5CalendarPlugin();
                        if (h5CalendarPlugin != null) {
                            h5CalendarPlugin.addCalendarAfterPermission(h5CalendarPlugin.getUrlCommand());
                        }
                    }
                }
            }

        }

        // Denials are not handled here, so the requesting plugin gets no callback from this
        // listener.
        @Override
        public void onPermissionsDenied(int requestCode, int[] grantedPermission, String... permission) {

        }

        // When a rationale is due, the same permissions are requested again at once under the same
        // request code, and no rationale UI is shown.
        @Override
        public void onShowRequestPermissionRationale(final int requestCode, boolean isShowRationale, String... permission) {
            if (permission != null && permission.length > 0) {
                PermissionsDispatcher.requestPermissionsByFragment(mFragment, requestCode, permission);
            }
        }

        // Errors from the dispatcher are ignored.
        @Override
        public void onPermissionsError(int requestCode, int[] grantedPermission, String errorCode, String... permission) {

        }
    };

    /**
     * Fragment生命周期方法
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 16385 handles a member login result. RESULT_OK reports true to the login
        // interface; any other result reports false. Either way this happens only when the
        // interface is set.
        if (requestCode == 16385) {
            if (resultCode == Activity.RESULT_OK) {
                if (memberLoginInterface != null) {
                    memberLoginInterface.finishedMemberLogin(true);
                } else if (scanResultInterface != null) {
                }
            } else {
                if (memberLoginInterface != null) {
                    memberLoginInterface.finishedMemberLogin(false);
                }
            }
        } else if (requestCode == REQUEST_CODE_obtain_contacts){
            if (h5BusinessPlugin != null) {
                if (resultCode == Activity.RESULT_OK && (data != null && data.getData() != null)) {
                    h5BusinessPlugin.callbackAddressToHybrid(data.getData());
                } else {
                    h5BusinessPlugin.callbackAddressToHybrid(null);
                }
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebview != null) {
            // Registered again on every resume as well as in displaywebview, so the bridge plugin
            // points at this fragment each time it returns to the foreground.
            JSCoreBridgePlugin.getInstance().addPluginAttachedView(this, mWebview);
        }
        // False on the first resume after onCreate and true after onStop. As a result "onResume"
        // reaches JS only when the page comes back after an "onHide".
        if (triggerOnResume) {
            JSCoreEvent.getInstance().triggerEvent(mWebviewGuid, "onResume");
        }
        Hybridv3LogUtils.log(TAG, "Hybridv3Fragment onResume invoke, webview guid is:" + mWebviewGuid + ";triggerOnResume:" + triggerOnResume);

    }

    @Override
    public void onStop() {
        super.onStop();
        Tick.start("Hybridv3Fragment onStop");
        // Paired with the "onResume" sent from onResume; arming triggerOnResume here allows that
        // event on the next resume.
        JSCoreEvent.getInstance().triggerEvent(mWebviewGuid, "onHide");
        triggerOnResume = true;
        //清除所有的 定时器
        JSExecuterHelper.getInstance().clearAllInterval();
        Hybridv3LogUtils.log(TAG, "Hybridv3Fragment onStop invoke. webview guid:" + mWebviewGuid);
        Tick.end();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroyWebView may already have run from onKeyBack. A second call resets the render view
        // again and skips the web view steps because mWebview is null.
        destroyWebView();
    }

    private void destroyWebView(){
        // The cached render view is reset first, even when this fragment never found its web view.
        RenderHelper.getInstance().resetRendViewFromGuid(mWebviewGuid);
        if (mWebview != null) {
            if (pageLoadUrl != null && pageLoadUrl.length() > 0) {
                // Cleared with the same full path that was used for the usage count in
                // onActivityCreated.
                mWebview.clear(PackageUtil.getHybridWebappAbsolutePath() + pageLoadUrl);
            }
            mWebViewContainer.removeAllViews();
            // Nulling the field makes later calls skip the web view steps, and onResume stops
            // re-registering it.
            mWebview = null;
        }
        Hybridv3LogUtils.log(TAG, "Hybridv3Fragment destroyWebView, mWebviewGuid is:" + mWebviewGuid);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Hybridv3LogUtils.log(TAG, "Hybridv3Fragment onDetach invoke. webview guid:" + mWebviewGuid);
    }

    /**
     * Always returns true, so the caller treats back as handled. It sends "onBack" and pops the
     * page stack every time. The activity is finished here only when JS has not asked to handle
     * back itself; otherwise JS decides what happens.
     */
    public boolean onKeyBack() {
        boolean handle = true;
        Hybridv3LogUtils.log(TAG, "activity Hybridv3Fragment is onBackPressed invoke. webview guid:" + mWebviewGuid);
        JSCoreEvent.getInstance().triggerBusiness(mWebviewGuid, "onBack");
        PageStack.popPage();
        if (!JSCorePlugin.getInstance().getNeedJSBack()) {
            //关闭当前的 Activity
            if (getActivity() != null) {
                // The web view is destroyed before finish() so its cleanup does not wait for
                // onDestroy.
                destroyWebView();
                getActivity().finish();
            }

        }
        return handle;
    }

    public String getLoadURL() {
        return pageLoadUrl;
    }



    /**
     * 判断该activity在栈顶
     */
    public static boolean isTopActivity(Activity context) {
        // A plain substring test on the top activity name; a null name returns false.
        String topActivity = AppInfoUtil.getTopActivity(context);
        if (topActivity != null && topActivity.contains("H5Container")) {
            return true;
        }
        return false;
    }

    public void setPageName(String pagename) {
        pageName = pagename;
    }

    /**
     * Compares the flag case-insensitively with the white and gray style names; any other value,
     * null included, falls into the blue branch. White shows the line and hides the shadow, gray
     * shows both, and blue hides both and uses the white back icon. It needs the title views
     * created in initLayoutView.
     */
    public void setNavBarStyle(String sytleFlag, boolean isRefresh) {
        if (StringUtil.equalsIgnoreCase(H5TitleBarEnum.WHITE_TITLE_BAR.getName(), sytleFlag)) {
            mH5TitleBarEnum = H5TitleBarEnum.WHITE_TITLE_BAR;
            mTitleView.setBackgroundColor(mH5TitleBarEnum.getBackgroundColor());
            mBackArrowBtn.setTextColor(mH5TitleBarEnum.getIconColor());
            mLeftBtn.setImageResource(R.drawable.common_btn_black_back);
            mCenterTitle.setTextColor(mH5TitleBarEnum.getTitleColor());
            mH5TitleLine.setBackgroundColor(mH5TitleBarEnum.getLineColor());
            mH5TitleLine.setVisibility(View.VISIBLE);
            mH5TitleShadow.setVisibility(View.GONE);

            // isRefresh false resets the status bar to the default colour; true gives it the
            // colour that matches the chosen style.
            if (!isRefresh) {
                CtripStatusBarUtil.setDefaultStatusBarColor(getActivity());
            } else {
                CtripStatusBarUtil.setStatusBarForWhiteTitleBar(getActivity());
            }
        } else if (StringUtil.equalsIgnoreCase(H5TitleBarEnum.GRAY_TITLE_BAR.getName(), sytleFlag)) {
            mH5TitleBarEnum = H5TitleBarEnum.GRAY_TITLE_BAR;
            mTitleView.setBackgroundColor(mH5TitleBarEnum.getBackgroundColor());
            mBackArrowBtn.setTextColor(mH5TitleBarEnum.getIconColor());
            mLeftBtn.setImageResource(R.drawable.common_btn_black_back);
            mCenterTitle.setTextColor(mH5TitleBarEnum.getTitleColor());
            mH5TitleLine.setVisibility(View.VISIBLE);
            mH5TitleLine.setBackgroundColor(mH5TitleBarEnum.getLineColor());
            mH5TitleShadow.setVisibility(View.VISIBLE);

            if (!isRefresh) {
                CtripStatusBarUtil.setDefaultStatusBarColor(getActivity());
            } else {
                CtripStatusBarUtil.setStatusBarForGrayTitleBar(getActivity());
            }
        } else {
            mH5TitleBarEnum = H5TitleBarEnum.BLUE_TITLE_BAR;
            mTitleView.setBackgroundColor(mH5TitleBarEnum.getBackgroundColor());
            mBackArrowBtn.setTextColor(mH5TitleBarEnum.getIconColor());
            mLeftBtn.setImageResource(R.drawable.common_btn_white_back);
            mCenterTitle.setTextColor(mH5TitleBarEnum.getTitleColor());
            mH5TitleLine.setVisibility(View.GONE);
            mH5TitleShadow.setVisibility(View.GONE);

            if (!isRefresh) {
                CtripStatusBarUtil.setDefaultStatusBarColor(getActivity());
            } else {
                CtripStatusBarUtil.setStatusBarForBlueTitleBar(getActivity());
            }
        }
    }

    /**
     * Acts only for the white style (line only) and the gray style (line, shadow and background
     * colour). For blue, or before any style is set, it does nothing, and bgColor is applied only
     * for gray.
     */
    public void setNavBarLineAndShadow(boolean isShowLine, boolean isShowShadow, int bgColor) {
        //白色标题栏适配线
        if (mH5TitleBarEnum == H5TitleBarEnum.WHITE_TITLE_BAR) {
            mH5TitleLine.setVisibility(isShowLine ? View.VISIBLE : View.GONE);
        }

        //灰色标题栏适配阴影
        if (mH5TitleBarEnum == H5TitleBarEnum.GRAY_TITLE_BAR) {
            mH5TitleLine.setVisibility(isShowLine ? View.VISIBLE : View.GONE);
            mH5TitleShadow.setVisibility(isShowShadow ? View.VISIBLE : View.GONE);
            mLayoutShadowBg.setBackgroundColor(bgColor);
        }
    }

    public H5TitleBarEnum getH5TitleBarEnum() {
        // Lazily stores BLUE, so this getter also sets the field on first use.
        if (mH5TitleBarEnum == null) {
            mH5TitleBarEnum = H5TitleBarEnum.BLUE_TITLE_BAR;
        }
        return mH5TitleBarEnum;
    }

    public void showLoadingView(String message) {
        // An empty or null message falls back to the no-argument version, which also logs the
        // trace and may use loadingTipMessage. A real message is shown without that trace.
        if (TextUtils.isEmpty(message)) {
            showLoadingView();
        } else {
            if (mLoadingLayout != null) {
                // The error state is hidden before progress is shown, so both never appear at
                // once.
                mLoadingLayout.hideError();
                mLoadingLayout.setTipsDescript(message);
                mLoadingLayout.showProcess();
            }

        }
    }

    public void showLoadingView() {
        LogUtil.e("show loading view invoked........");
        Map<String,String> pageInfo = new HashMap<>();
        // getPageCode() comes from the base fragment and tags the trace event with the current
        // page.
        pageInfo.put("pageCode", getPageCode());
        CtripActionLogUtil.logTrace("o_loadingview_show",pageInfo);
        if (mLoadingLayout != null) {
            mLoadingLayout.hideError();
            mLoadingLayout.showProcess();
            // Tip priority: a pending loadingTipMessage is used first and then consumed.
            // Otherwise, with xlg logging on, a debug tip naming the page is shown. Otherwise the
            // existing tip text is left as it was.
            if (!StringUtil.emptyOrNull(loadingTipMessage)) {
                mLoadingLayout.setTipsDescript(loadingTipMessage);
                loadingTipMessage = "";
            }else {
                if(LogUtil.xlgEnabled()){
                    mLoadingLayout.setTipsDescript("Hybrid3 测试【不是Bug】,PageName:" + pageName);
                }
            }
        }
    }

    public void hideLoadingView() {
        // Portrait orientation is forced only while the activity is alive and not finishing.
        if(getActivity() != null && !getActivity().isFinishing()){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        LogUtil.e("hide loading view invoked........");
        if (mLoadingLayout != null) {
            mLoadingLayout.removeProcess();
        }
        // mLeftBtnForLoading is used without a null check, so this call needs onCreateView to have
        // run.
        mLeftBtnForLoading.setVisibility(View.GONE);
    }

    /**
     * 设置权限回调监听
     * @param listener
     */
    public void setPermissionResultListener(H5Fragment.PermissionResultListener listener) {
        permissionResultListener = listener;
    }

    /**
     * 检测权限，请求权限
     */
    public void checkPermissions(int requestCode, String[] need_permission) {
        // The dispatcher reports back through permissionListener with the same request code. For
        // example, code 3 with READ_PHONE_STATE granted leads to getDeviceInfoByFragment.
        PermissionsDispatcher.checkPermissionsByFragment(mFragment, requestCode,
                permissionListener, need_permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go first through the dispatcher to permissionListener; the optional external
        // listener then gets the same raw arrays.
        PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions,
                grantResults, permissionListener);
        if (permissionResultListener != null) {
            permissionResultListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    public void execuBridgeCallbackJS(final String tagname, final Object param) {
        // A null or empty tag name returns without calling JS; otherwise the call is made with no
        // error code.
        if (tagname == null || tagname.length() < 1) {
            return;
        }
        execuBridgeCallbackJS(tagname, null, param);
    }


    public void execuBridgeCallbackJS(final String tagname, String errorCode, final Object param) {
        // When the manager enables the worker, the callback runs on JSCoreWorker; otherwise it
        // runs on the calling thread. The final copies are what the Runnable captures.
        if (Hybridv3Manager.getInstance().getUsingJSCoreWorker()) {
            final String tName = tagname;
            final String errorCod = errorCode;
            JSCoreWorker.getInstance().work(new Runnable() {
                @Override
                public void run() {
                    jscoreExecuBridgeCallbackJS(tName, errorCod, param);
                }
            });
        } else {
            jscoreExecuBridgeCallbackJS(tagname, errorCode, param);
        }
    }

    public void jscoreExecuBridgeCallbackJS(final String tagname, String errorCode, final Object param) {
        // The callback id is looked up under tagname + "_" + guid; for example tag "pay" with guid
        // "g1" gives "pay_g1".
        String callbackid = JSCorePlugin.getInstance().getCallbackIDByTagName(tagname + "_" + mWebviewGuid);
        Hybridv3LogUtils.log(TAG, "execuBridgeCallbackJS get callbackid is:" + callbackid + ";tagName is:" + tagname);
        // An empty id or the literal string "null" means no JS callback is waiting, and nothing is
        // sent.
        if (!"".equals(callbackid) && !"null".equals(callbackid)) {
            try {
                JSONObject dataTag = new JSONObject();
                dataTag.put("tagname", tagname);
                //param 可以是 jsonobject ，或者是  string。建议传 jsonobject
                if (param != null) {
                    dataTag.put("param", param);
                }
                if (!StringUtil.emptyOrNull(errorCode)) {
                    dataTag.put("error_code", errorCode);
                }
                // For example, id "12", tag "pay", and no param or error code give
                // CLIB.__trigger('__bridgeCall__callback','12',{"tagname":"pay"}). The id goes
                // inside quotes and the data goes in as a JSON literal.
                String callJS = String.format(
                        "CLIB.__trigger('__bridgeCall__callback','%s',%s)"
                        , callbackid, dataTag.toString());

                JSCore mJSCore = JSCoreHelper.getInstance().getActiveJSCore();
                if (mJSCore != null) {
                    // Runs on whichever JS core is active at call time, not on one tied to this
                    // fragment's guid.
                    Hybridv3JSCoreWrapper.getInstance().execJSWithContext(mJSCore.getmJscore(), callJS);
                } else {
                    Hybridv3LogUtils.log(TAG, "execuJSVarJSCore error.... JSCore is null....");
                }
                Hybridv3LogUtils.log(TAG, "jscoreExecuBridgeCallbackJS exec js is:" + callJS);
            } catch (Exception e) {
                e.printStackTrace();
                Hybridv3LogUtils.log(TAG, "jscoreExecuBridgeCallbackJS exceptioin error...");
            }
        }
    }


    @Override
    public void onPositiveBtnClick(String tag) {
        // The five update and network tags, plus "md5_check_fail", are compared case-insensitively
        // and forwarded to the util plugin; any other tag is ignored.
        if (!StringUtil.emptyOrNull(tag)) {
            if (tag.equalsIgnoreCase("update_version_dialog")
                    || tag.equalsIgnoreCase("H5UtilPlugin_go_weixin")
                    || tag.equalsIgnoreCase("H5UtilPlugin_NetWork_Unconnect")
                    || tag.equalsIgnoreCase("FORCE_UPDATE_TAG")
                    || tag.equalsIgnoreCase("NEW_VERSION_ZERO_TAG")) {
                //添加版本更新的dialog的确定回调
                if (h5UtilPlugin != null) {
                    h5UtilPlugin.onPositiveBtnClick(tag);
                }
            } else if (tag.equalsIgnoreCase("md5_check_fail")) {
                if (h5UtilPlugin != null) {
                    h5UtilPlugin.onPositiveBtnClick(tag);
                }

            }
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        // Only these three tags forward the cancel to the util plugin; the other tags handled by
        // the positive button get nothing on cancel.
        if (!StringUtil.emptyOrNull(tag)) {
            if (tag.equalsIgnoreCase("H5UtilPlugin_go_weixin")
                    || tag.equalsIgnoreCase("FORCE_UPDATE_TAG")
                    || tag.equalsIgnoreCase("update_version_dialog")) {
                //添加版本更新的dialog的取消回调
                if (h5UtilPlugin != null) {
                    h5UtilPlugin.onNegtiveBtnClick(tag);
                }

            }
        }
    }

}
