/*
 * Base activity that hosts GSBaseFragment screens and routes back presses through them, walking
 * visible fragments from the top down and letting any OnBackFragmentListener consume the event
 * before default handling. It also shows modal content as dialog fragments. Progress dialogs are
 * kept on a stack, so each showProcessView call is undone by one removeProcessView call, most
 * recent first, while child dialog views are added without being tracked. Subclasses build their
 * UI in initView, which onCreate calls after the superclass setup, and activity results are
 * forwarded to ActivityStarter.
 */
package ctrip.business.pic.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.ctrip.jikecar.R;
import com.ctrip.jkcar.base.component.dialog.CtripBaseDialogFragment;
import com.ctrip.jkcar.base.component.dialog.CtripDialogExchangeModel;
import com.ctrip.jkcar.base.component.dialog.CtripDialogType;
import com.ctrip.jkcar.base.component.dialog.CtripProcessDialogFragmentV2;
import com.ctrip.jkcar.base.component.dialog.CtripSingleDialogFragmentCallBack;
import com.ctrip.jkcar.base.component.dialog.ViewInDialogFragment;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.FoundationContextHolder;

import java.util.List;
import java.util.Stack;

public class GSBaseActivity extends CtripBaseActivity {
    /**
     * Progress dialogs in the order they were shown; the top is the most recent, and it is the
     * only one removeProcessView dismisses.
     */
    private Stack<CtripProcessDialogFragmentV2> mProcessDialogFragments = new Stack<>();

    public void initView() {
    }

    /**
     * Sets up the content through FragmentUtil first, then installs the fragment tagged with its
     * full class name.
     */
    public void initFragment(GSBaseFragment fragment) {
        FragmentUtil.setContentView(this);
        CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), fragment, fragment.getClass().getName());
    }


    public void removeTopChild() {

    }


    /**
     * Wraps an arbitrary view in a new dialog fragment that fades in and out; the two flags become
     * the fragment's back and outside-tap dismissal settings. The fragment is not kept anywhere
     * here, so removeProcessView never closes it.
     */
    public void addChildDialogView(View view, boolean isBackRemoveable, boolean isSpaceRemoveable, ViewGroup.LayoutParams lp) {

        CtripBaseDialogFragment baseDialogFragment = new CtripBaseDialogFragment();
        baseDialogFragment.setCancleable(isBackRemoveable);
        baseDialogFragment.setSpaceable(isSpaceRemoveable);
        baseDialogFragment.setCtripContextView(view, R.id.load_layout_dail_btn);
        view.setLayoutParams(lp);

        // A view implementing ViewInDialogFragment is handed its hosting fragment, giving it a
        // handle on the dialog that contains it.
        if (view instanceof ViewInDialogFragment)
            ((ViewInDialogFragment) view).setBaseDialogFragment(baseDialogFragment);


        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets this run even after the activity state has been saved,
        // where a plain commit would throw IllegalStateException; the addition can then be lost on
        // restore.
        ft.setCustomAnimations(R.anim.common_fade_in , R.anim.common_fade_out , R.anim.common_fade_in , R.anim.common_fade_out)
                .add(baseDialogFragment, null).commitAllowingStateLoss();
    }

    public void removeProcessView() {
        // With nothing shown there is nothing to remove, so an unmatched call does nothing.
        if (mProcessDialogFragments == null || mProcessDialogFragments.isEmpty()) return;
        // Dismisses before popping; with two dialogs shown, the first call closes the second one
        // and leaves the first on the stack.
        CtripProcessDialogFragmentV2 ctripTraveDialogView = mProcessDialogFragments.peek();
        ctripTraveDialogView.dismiss();
        mProcessDialogFragments.pop();

    }

    public void showProcessView(final boolean isBackRemoveable, String bussinessCode, final boolean isCancelable, final boolean isSpaceRemoveable, String specialText, final View.OnClickListener onClickListener) {

        // Passes no separate dismiss listener, so onClickListener also becomes the cancel listener
        // below.
        showProcessView(isBackRemoveable, bussinessCode, isCancelable, isSpaceRemoveable, specialText, null, onClickListener);
    }


    public void showProcessView(final boolean isBackRemoveable, String bussinessCode, final boolean isCancelable, final boolean isSpaceRemoveable, String specialText, final View.OnClickListener onDissmissListener, final View.OnClickListener onClickListener) {

        Bundle bundle = new Bundle();
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "");
        builder.setBackable(isBackRemoveable)
                .setSpaceable(isSpaceRemoveable).setDialogContext(specialText)
                .setCompatibilityCancelListener(onDissmissListener != null ? onDissmissListener : onClickListener);
        bundle.putSerializable("CtripHDBaseDialogFragment", builder);
        CtripProcessDialogFragmentV2 ctripProcessDialogFragment = CtripProcessDialogFragmentV2.getInstance(bundle);
        ctripProcessDialogFragment.setCancelable(isCancelable);
        ctripProcessDialogFragment.mBussinessCode = bussinessCode;
        // The button callback ignores the business code it receives and invokes the listener with
        // a null view, so listeners must not rely on their argument.
        if (onClickListener != null) {
            ctripProcessDialogFragment.setSingleDialogFragmentCallBack(new CtripSingleDialogFragmentCallBack() {

                @Override
                public void onSingleBtnClick(String bussinessCode) {
                    onClickListener.onClick(null);
                }
            });
        }


        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(ctripProcessDialogFragment, "CtripProcessDialog");
        ft.commitAllowingStateLoss();
        // Pushed after the transaction is committed; each call adds exactly one entry, to be
        // matched by one later removeProcessView.
        mProcessDialogFragments.push(ctripProcessDialogFragment);
    }

    public void removeTopFragment() {
        FragmentUtil.removeTopFragment(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so subclasses building views in initView find the base
        // activity already set up.
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to ActivityStarter after the superclass has handled it.
        ActivityStarter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key event arriving too soon after the previous one is swallowed whatever the key, so
        // it reaches neither the fragments nor the superclass.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the back key consults the fragments; if none consumes it, the event falls
            // through to the default handling.
            boolean result = triggeredFragmentOnBackKeyPressed();
            if (result) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true once a fragment consumes the back press. Fragments are asked from last to
     * first, and the walk stops at the first invisible one. Example: for [A, B, C] all visible, if
     * C.onBack() returns false and B.onBack() returns true, the result is true and A is never
     * asked; if C is hidden, the result is false at once. Fragments not implementing
     * OnBackFragmentListener are passed over.
     */
    protected boolean triggeredFragmentOnBackKeyPressed() {
        boolean result = false;
        List<Fragment> fragments = CtripFragmentExchangeController.getAllFragments(this);
        if (fragments == null || fragments.isEmpty()) return result;
        final int size = fragments.size();
        for (int i = size - 1; i >= 0; i--) {
            Fragment frag = fragments.get(i);
            if (false == frag.isVisible()) return result;

            if (frag instanceof OnBackFragmentListener) {
                boolean canNotPropagate = ((OnBackFragmentListener) frag).onBack();
                if (canNotPropagate) {
                    return true;
                }
            }
        }

        return result;
    }

    protected boolean isImageLoaderStop() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // Uses the same fragment chain as onKeyDown but without the double-click filter; the
        // default back behaviour runs only when no fragment consumes the press.
        boolean result = triggeredFragmentOnBackKeyPressed();
        if (!result) {
            super.onBackPressed();
        }
    }


    /**
     * Every non-null argument must be a View, since each is cast before use, and the keyboard is
     * hidden for that view's window token. The input method service comes from the
     * application-wide context in FoundationContextHolder, not from this activity.
     */
    public void hideInputMethodWindows(Object... objects) {
        InputMethodManager imm = (InputMethodManager) FoundationContextHolder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        for (Object object : objects) {
            if (object != null)
                imm.hideSoftInputFromWindow(((View) object).getWindowToken(), 0);

        }
    }


}
