/*
 * Base fragment for screens hosted by GSBaseActivity. Its dialog, progress, keyboard and finish
 * helpers cast getActivity() to GSBaseActivity and delegate to it, so they need that host and an
 * attached fragment. onCreateView records the simple class name and the inflater, then asks
 * initView for the root view, and onStart calls initData on every start. As an
 * OnBackFragmentListener it declines back presses by default, so the activity's back chain moves
 * on unless a subclass overrides onBack.
 */
package ctrip.business.pic.support;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.base.component.CtripServiceFragment;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.FoundationContextHolder;

import java.util.List;

public abstract class GSBaseFragment extends CtripServiceFragment implements OnBackFragmentListener {
    protected View _rootView = null;
    protected String CLASS_NAME = "";
    private LayoutInflater layoutInflater;

    @Override
    public boolean onBack() {
        return false;
    }


    /**
     * The cast means a host that is not a GSBaseActivity throws ClassCastException here.
     */
    public void finishCurrentActivity() {
        ((GSBaseActivity) getActivity()).finishCurrentActivity();
    }

    @Deprecated
    public void initData() {
    }


    /**
     * Launches with request code -1; Android treats a negative code like startActivity, so no
     * result comes back to onActivityResult.
     */
    public void excuteActivity(final Class<?> className) {
        Intent intent = new Intent(getActivity().getApplicationContext(), className);
        startActivityForResult(intent, -1);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each onStart, so it repeats whenever the fragment is started again, not only the
        // first time.
        initData();
    }


    public void addChildDialogView(View view, boolean isBackRemoveable, boolean isSpaceRemoveable, ViewGroup.LayoutParams lp) {
        ((GSBaseActivity) getActivity()).addChildDialogView(view, isBackRemoveable, isSpaceRemoveable, lp);
    }

    public void removeProcessView() {
        // Unlike the other delegating helpers, this one does nothing when the fragment is detached
        // or the activity is finishing.
        if ((GSBaseActivity) getActivity() == null || ((GSBaseActivity) getActivity()).isFinishing())
            return;
        ((GSBaseActivity) getActivity()).removeProcessView();
    }


    public void showProcessView(final boolean isBackRemoveable, String bussinessCode, final boolean isCancelable, final boolean isSpaceRemoveable, String specialText, final View.OnClickListener onClickListener) {
        ((GSBaseActivity) getActivity()).showProcessView(isBackRemoveable, bussinessCode, isCancelable, isSpaceRemoveable, specialText, onClickListener);
    }

    public void removeTopFragment() {
        FragmentUtil.removeTopFragment(getActivity());
    }


    public void hideInputMethodWindows(Object... objects) {
        ((GSBaseActivity) getActivity()).hideInputMethodWindows(objects);
    }

    protected LayoutInflater layoutInflater() {
        return this.layoutInflater;
    }

    @Deprecated
    public View initView(View rootView, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // CLASS_NAME and the inflater are set only here, so they keep their defaults until the
        // view is created.
        CLASS_NAME = this.getClass().getSimpleName();
        layoutInflater = inflater;
        // Passes in the previous root view, which is null the first time, and whatever initView
        // returns becomes the view; the base version returns null, giving a fragment with no UI.
        _rootView = initView(_rootView, container, savedInstanceState);
        return _rootView;
    }

    public void cancleOtherSender(String cancleUnit, String token) {
        cancelOtherSession(cancleUnit, token);
    }

    /**
     * A CtripBaseActivity host gets onBackPressed, which in GSBaseActivity runs the fragment back
     * chain; any other Activity receives a synthesized back key-down instead.
     */
    protected void sendKeyBackEvent() {
        Context context = getActivity();
        if (context instanceof CtripBaseActivity) {
            ((CtripBaseActivity) context).onBackPressed();
        } else if (context instanceof Activity) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            ((Activity) context).onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
        }
    }

    public String getCtripString(int resId) {
        return FoundationContextHolder.getContext().getString(resId);
    }

    public String getCtripString(int resId, Object... formatArgs) {
        return FoundationContextHolder.getContext().getString(resId, formatArgs);
    }

    public Application getAppContext() {
        return FoundationContextHolder.getApplication();
    }

    /**
     * Scans the running processes for one named after this package with foreground importance; a
     * null process list, or no match, gives false.
     */
    protected boolean isAppOnForeground() {

        boolean result = false;

        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(this.getActivity().getPackageName()) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * FragmentTransaction使用show/hide 来控制Fragment的显示和隐藏时，无法触发UBT的view到page的绑定建立
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Logs the page code only when the fragment becomes visible, and does so before the
        // superclass handles the change.
        if (!hidden) {
            CtripActionLogUtil.logCode("PageCode");
        }
        super.onHiddenChanged(hidden);
    }


}
