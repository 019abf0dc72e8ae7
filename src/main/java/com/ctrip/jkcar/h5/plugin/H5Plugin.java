/*
 * Base class for the page's JavaScript bridge plugins. It keeps references to whatever hosts the
 * page (an H5Fragment, a Hybridv3Fragment, a plain Fragment or an H5WebView) plus the hosting
 * activity. These are filled in by a constructor or later by setAttachedView or
 * setHybridv3AttachedView. Subclasses do their work and then call callBackToH5, which first lets
 * handleDefaultActionForTagName swallow empty or home tags, then forwards the result to the first
 * host that has a web view. The main-thread Handler is state shared with subclasses, which use it
 * to move bridge calls onto the UI thread.
 */
package com.ctrip.jkcar.h5.plugin;

import ctrip.android.view.h5.plugin.H5URLCommand;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.ctrip.jkcar.h5.fragment.H5Fragment;
import com.ctrip.jkcar.h5.fragment.Hybridv3Fragment;
import com.ctrip.jkcar.h5.hybrid3.view.Hybridv3WebView;
import com.ctrip.jkcar.h5.view.H5WebView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.business.schema.IntentHandlerUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

public class H5Plugin {

    public static final int REQUEST_CODE_LOCATE = 1;//定位权限
    public static final int REQUEST_CODE_CAMERA = 2;//相机权限
    public static final int REQUEST_CODE_READ_PHONE_STATE = 3;//读取电话状态
    public static final int REQUEST_CODE_READ_SMS = 4;//读取短信
    public static final int REQUEST_CODE_READ_CONTACT = 5;//读取通讯录
    public static final int REQUEST_CODE_CALL_PHONE = 6;//拨打电话
    public static final int REQUEST_CODE_WRITE_CALENDAR = 7;//写日历
    public static final int REQUEST_CODE_HY_CAMERA = 8;//相机权限(Hybrid3)
    public static final int REQUEST_CODE_HY_READ_CONTACT = 9;//读取通讯录(Hybrid3)
    public static final int REQUEST_CODE_HY_READ_PHONE_STATE = 16;//电话权限(Hybrid3)
    public static final int REQUEST_CODE_HY_LOCATE = 17;//定位权限(Hybrid3)
    public static final int REQUEST_CODE_LIVE_NESS_CAMERA = 18;//人脸识别相机权限

/**
 * Returns the stored command; nothing in this class assigns urlCommand, so it is null unless a
 * subclass or caller sets the protected field.
 */
public H5URLCommand getUrlCommand() {
    return urlCommand;
}
    protected H5URLCommand urlCommand;
    /**
     * Tag names a callback may carry; home, home_text and more_home are matched ignoring case by
     * handleDefaultActionForTagName and never reach the page.
     */
    protected static final String kCallTagName = "call";
    protected static final String kCallTextTagName = "call_text";
    protected static final String kSearchTagName = "search";
    protected static final String kSearchTextTagName = "search_text";
    protected static final String kHomeTagName = "home";
    protected static final String kHomeTextTagName = "home_text";
    protected static final String kMoreHomeTagName = "more_home";

    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected CtripBaseActivity h5Activity;
    protected H5Fragment h5Fragment;
    protected Hybridv3Fragment hybridv3Fragment;
    protected H5WebView mWebView;
    protected Fragment mfragment;

    protected Context mContext = FoundationContextHolder.getContext();

    public H5Plugin() {
    }

    /**
     * The activity is read once, here; if the fragment is not attached yet getActivity returns
     * null and h5Activity stays null, and a host activity of another type makes the cast throw.
     */
    public H5Plugin(H5Fragment h5Fragment) {
        this();
        this.h5Fragment = h5Fragment;
        this.h5Activity = (CtripBaseActivity) h5Fragment.getActivity();
    }

    public H5Plugin(Fragment fragment) {
        this();
        this.mfragment = fragment;
        this.h5Activity = (CtripBaseActivity) fragment.getActivity();
    }

    public H5Plugin(Hybridv3Fragment hybridv3Fragment) {
        this();
        this.hybridv3Fragment = hybridv3Fragment;
        this.h5Activity = (CtripBaseActivity) hybridv3Fragment.getActivity();
    }

    /**
     * Only the web view is known, so h5Activity stays null: home tags then finish nothing and
     * share calls that need the activity do nothing.
     */
    public H5Plugin(H5WebView mWebView) {
        this();
        this.mWebView = mWebView;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }

    /**
     * The first matching type wins, so an H5Fragment is taken before the generic Fragment branch;
     * a null or unmatched object changes nothing. The second argument is ignored for H5Fragment
     * and H5WebView, kept only when non-null for a Fragment, and stored even when null for an
     * activity.
     */
    public void setAttachedView(Object attachedView, H5WebView mWebView) {
        if (attachedView != null) {
            if (attachedView instanceof H5Fragment) {
                this.h5Fragment = (H5Fragment) attachedView;
                h5Activity = (CtripBaseActivity) h5Fragment.getActivity();
            } else if (attachedView instanceof H5WebView) {
                this.mWebView = (H5WebView) attachedView;
            } else if (attachedView instanceof Fragment) {
                mfragment = (Fragment) attachedView;
                if (mWebView != null) this.mWebView = mWebView;
                h5Activity = (CtripBaseActivity) mfragment.getActivity();
            } else if (attachedView instanceof CtripBaseActivity) {
                h5Activity = (CtripBaseActivity) attachedView;
                this.mWebView = mWebView;
            }
        }
    }

    /**
     * Only a Hybridv3Fragment is accepted; the web view argument is not stored, because callbacks
     * reach that page through the fragment's bridge.
     */
    public void setHybridv3AttachedView(Object attachedView, Hybridv3WebView mWebView) {
        if (attachedView != null && attachedView instanceof Hybridv3Fragment) {
            hybridv3Fragment = (Hybridv3Fragment) attachedView;
            h5Activity = (CtripBaseActivity) hybridv3Fragment.getActivity();
        }
    }

    /**
     * Routing order is h5Fragment's web view, then mWebView, then the Hybridv3 bridge; if none is
     * set the result is dropped. For example, a plugin built from an H5WebView alone calls
     * mWebView.callBackToH5.
     */
    public void callBackToH5(String tagName, Object info) {
        if (!handleDefaultActionForTagName(tagName)) {

            if (h5Fragment != null && h5Fragment.mWebView != null) {
                h5Fragment.mWebView.callBackToH5(tagName, info);
            } else if (mWebView != null) {
                mWebView.callBackToH5(tagName, info);
            } else if (hybridv3Fragment != null && hybridv3Fragment.mWebview != null) {
                hybridv3Fragment.execuBridgeCallbackJS(tagName, info);
            }
        }
    }

    /**
     * Same routing as the two-argument form, with an extra code string; the share result listener
     * uses it to pass an error message.
     */
    public void callBackToH5(String tagName, String code, Object info) {
        if (!handleDefaultActionForTagName(tagName)) {

            if (h5Fragment != null && h5Fragment.mWebView != null) {
                h5Fragment.mWebView.callBackToH5(tagName, code, info);
            } else if (mWebView != null) {
                mWebView.callBackToH5(tagName, code, info);
            } else if (hybridv3Fragment != null && hybridv3Fragment.mWebview != null) {
                hybridv3Fragment.execuBridgeCallbackJS(tagName, code, info);
            }
        }
    }

    /**
     * 测试环境或开启日志时，在主线程把参数写入 WebView 日志
     *
     * @param tagNameString 接口参数
     */
    public void writeLog(final String tagNameString) {
        if ((Env.isTestEnv() || LogUtil.xlgEnabled()) && mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only a web view owned by h5Fragment receives the log line, so a plugin built
                    // from a bare H5WebView or a Hybridv3Fragment logs nothing.
                    if (h5Fragment != null && h5Fragment.mWebView != null) {
                        h5Fragment.mWebView.writeLog("参数:" + tagNameString);
                    }
                }
            });
        }
    }

    /**
     * Delegates to onActivityDestroyed, the hook subclasses override to release what they hold.
     */
    public void clear() {
        onActivityDestroyed();
    }

    /**
     * 页面销毁时释放插件持有的注册, 由 clear 调用
     */
    public void onActivityDestroyed() {
    }

    /**
     * Returns true when the tag is handled here and must not be forwarded: a null or empty tag is
     * simply dropped, and a home tag opens the home scheme URL and then finishes the hosting
     * activity when one is known.
     */
    private boolean handleDefaultActionForTagName(String tagName) {
        boolean result = false;
        if (StringUtil.emptyOrNull(tagName)) result = true;
        else if (tagName.equalsIgnoreCase(kHomeTagName)
                || tagName.equalsIgnoreCase(kHomeTextTagName) || tagName.equalsIgnoreCase(kMoreHomeTagName)) {
            IntentHandlerUtil.isJumpByUrl("ctrip://wireless/");
            if (h5Activity != null) h5Activity.finish();
            result = true;
        }
        return result;
    }
}
