/*
 * Base for the app's JavaScript bridge plugins, layered over the library H5Plugin. It holds
 * whichever host it was attached to (an H5Fragment, a plain Fragment or an H5WebView), the hosting
 * activity, and a main-looper handler that subclasses post UI work to. callBackToH5 first filters
 * out empty tags and home tags, then delivers through the fragment's web view, the plugin's own
 * web view or the superclass, in that order. Hosts come from a constructor or later from
 * setAttachedView, and clear is the hook subclasses override to release what they hold.
 */
package ctrip.android.view.h5.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.FoundationContextHolder;
import ctrip.business.schema.IntentHandlerUtil;
import ctrip.foundation.util.StringUtil;

public class H5Plugin extends com.ctrip.jkcar.h5.plugin.H5Plugin {

    /**
     * Bound to the main looper, so posted Runnables run on the UI thread whatever thread the
     * bridge call arrived on.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected H5WebView mWebView;
    protected H5Fragment h5Fragment;
    protected CtripBaseActivity h5Activity;
    protected H5URLCommand urlCommand;
    protected Fragment mfragment;
    /**
     * Application context, read once when the plugin is created.
     */
    protected Context mContext = FoundationContextHolder.getApplication();

    public H5Plugin() {
        super();
    }

    public H5Plugin(H5Fragment h5Fragment) {
        this();
        this.h5Fragment = h5Fragment;
        // A detached fragment gives a null activity, which casts without error; an activity that
        // is not a CtripBaseActivity throws ClassCastException here.
        h5Activity = (CtripBaseActivity) h5Fragment.getActivity();
    }

    public H5Plugin(Fragment framet) {
        this();
        mfragment = framet;
        h5Activity = (CtripBaseActivity) framet.getActivity();
    }


    /**
     * Only the web view is set, so h5Activity stays null and home tags finish no activity.
     */
    public H5Plugin(H5WebView webview) {
        this();
        this.mWebView = webview;
    }

    /**
     * 动态设置保存在plugin内部的H5Fragment和CtripBaseActivity变量
     *
     * @param attachView
     */
    public void setAttachedView(Object attachView, H5WebView webview) {

        // A null attachView changes nothing; the webview argument is used only when attachView is
        // a plain Fragment.
        if (attachView != null) {
            if (attachView instanceof H5Fragment) {
                this.h5Fragment = (H5Fragment) attachView;
                this.h5Activity = (CtripBaseActivity) h5Fragment.getActivity();
            } else if (attachView instanceof H5WebView) {
                this.mWebView = (H5WebView) attachView;
            } else if (attachView instanceof Fragment) {
                mfragment = (Fragment) attachView;
                if (webview != null) {
                    mWebView = webview;
                }
                h5Activity = (CtripBaseActivity) mfragment.getActivity();
            }
        }
    }

    /**
     * 挂到 com.ctrip.jkcar 的 H5WebView 时, 同步父类里保存的 Activity 与 Fragment
     */
    @Override
    public void setAttachedView(Object attachView, com.ctrip.jkcar.h5.view.H5WebView webview) {
        // The library version runs first, then this class's fields are synced; the two checks are
        // independent, so an object that is both an H5Fragment and a Fragment sets h5Fragment,
        // mfragment and h5Activity.
        super.setAttachedView(attachView, webview);
        if (attachView instanceof H5Fragment) {
            h5Fragment = (H5Fragment) attachView;
        }
        if (attachView instanceof Fragment) {
            mfragment = (Fragment) attachView;
            h5Activity = (CtripBaseActivity) mfragment.getActivity();
        } else if (attachView instanceof CtripBaseActivity) {
            h5Activity = (CtripBaseActivity) attachView;
        }
    }

    /**
     * 回调H5的结果
     *
     * @param tagname 回调的tag
     * @param result  需要回调的结果
     */
    public void callBackToH5(String tagname, Object result) {

        // Tags taken by the default filter get no callback at all; otherwise the fragment's web
        // view is preferred, then the plugin's own, and the superclass covers the case where
        // neither is set.
        if (!this.handleDefaultActionForTagName(tagname)) {
            if (h5Fragment != null && h5Fragment.mWebView != null) {
                h5Fragment.mWebView.callBackToH5(tagname, result);
            } else if (mWebView != null) {
                mWebView.callBackToH5(tagname, result);
            } else {
                super.callBackToH5(tagname, result);
            }
        }

    }

    /**
     * 回调H5的错误信息
     *
     * @param tagname
     * @param errorcode
     * @param result
     */
    public void callBackToH5(String tagname, String errorcode, Object result) {

        // Same routing as the two-argument version, carrying the error code along.
        if (!this.handleDefaultActionForTagName(tagname)) {
            if (h5Fragment != null && h5Fragment.mWebView != null) {
                h5Fragment.mWebView.callBackToH5(tagname, errorcode, result);
            } else if (mWebView != null) {
                mWebView.callBackToH5(tagname, errorcode, result);
            } else {
                super.callBackToH5(tagname, errorcode, result);
            }
        }

    }


    /**
     * 实例对象真正的释放
     */
    public void clear() {

    }

    /**
     * 写日志
     * @param param
     */
    public void writeLog(final String param) {

        // 判断环境是否为测试环境
        if (Env.isTestEnv()) {
            // Logging happens only in the test environment, is posted to the main thread, and goes
            // only through the fragment's web view, so a plugin attached just to a web view logs
            // nothing.
            if (mHandler != null)
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (h5Fragment != null && h5Fragment.mWebView != null) {
                            h5Fragment.mWebView.writeLog("参数:" + param);
                        }
                    }
                });
        }

    }

    /**
     * tagName处理系统默认的行为，如果返回true，则该tag不需要外部回调
     *
     * @param tagName
     * @return
     */
    private boolean handleDefaultActionForTagName(String tagName) {

        // Example: tag "HOME" matches ignoring case, passes the fixed app URL to
        // IntentHandlerUtil.isJumpByUrl, finishes h5Activity when set and returns true; a null or
        // empty tag also returns true and so suppresses the callback; "search" returns false.
        boolean isHandle = false;
        if (StringUtil.emptyOrNull(tagName)) {
            isHandle = true;
        } else if (tagName.equalsIgnoreCase(kHomeTagName)
                || tagName.equalsIgnoreCase(kHomeTextTagName)
                || tagName.equalsIgnoreCase(kMoreHomeTagName)) {
            isHandle = true;
            IntentHandlerUtil.isJumpByUrl("ctrip://wireless/");
            if (h5Activity != null)
                h5Activity.finish();
        }
        return isHandle;
    }

    /**
     * Only the three home tags are checked by the default filter; the search and call tags are not
     * used in this class.
     */
    protected static final String kHomeTagName = "home";
    protected static final String kHomeTextTagName = "home_text";
    protected static final String kMoreHomeTagName = "more_home";
    protected static final String kSearchTagName = "search";
    protected static final String kSearchTextTagName = "search_text";
    protected static final String kCallTagName = "call";
    protected static final String kCallTextTagName = "call_text";

    /**
     * Request-code constants, none used in this class; the values skip from 9 to 16.
     */
    public static final int REQUEST_CODE_LOCATE = 1;
    public static final int REQUEST_CODE_CAMERA = 2;
    public static final int REQUEST_CODE_READ_PHONE_STATE = 3;
    public static final int REQUEST_CODE_READ_SMS = 4;
    public static final int REQUEST_CODE_READ_CONTACT = 5;
    public static final int REQUEST_CODE_CALL_PHONE = 6;
    public static final int REQUEST_CODE_WRITE_CALENDAR = 7;
    public static final int REQUEST_CODE_HY_CAMERA = 8;
    public static final int REQUEST_CODE_HY_READ_CONTACT = 9;

    public static final int REQUEST_CODE_HY_READ_PHONE_STATE = 16;
    public static final int REQUEST_CODE_HY_LOCATE = 17;

    @Override
    public String toString() {
        // Gives just the simple class name, for example H5PagePlugin, so each plugin prints as its
        // type.
        return getClass().getSimpleName();
    }

    /**
     * urlCommand is never assigned in this class, so this returns null unless a subclass sets it.
     */
    public H5URLCommand getUrlCommand() {
        return urlCommand;
    }

}
