/*
 * Shows a list of ID card types to choose from, on top of the fragment that opened it. The
 * IDCardPresenter builds the list from mIdCardTypeList and calls back onIDCardChange, which pops
 * this fragment and then passes the chosen card to the opener's listener.
 */
package ctrip.android.pay.view.fragment;

import android.view.View;
import android.view.ViewGroup;

import ctrip.android.pay.R;
import ctrip.android.pay.presenter.IDCardPresenter;
import ctrip.android.pay.view.anim.LayoutSlideProvider;
import ctrip.android.pay.view.listener.OnIDCardChangeListener;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.foundation.imm.CtripInputMethodManager;

public class ListSelectFragment extends FrontAnimationFragment implements OnIDCardChangeListener {


    private IDCardPresenter mIDCardPresenter;
    private OnIDCardChangeListener mOnIDCardChangeListener;
    private String mIdCardTypeList;
    // 点击返回时的回调，在默认的回退处理之前执行
    private CtripDialogHandleEvent mBackKeyCallback = null;

    public static ListSelectFragment newInstance(OnIDCardChangeListener onIDCardChangeListener, String idCardTypeList, int mHeight) {
        ListSelectFragment listSelectFragment = new ListSelectFragment();
        listSelectFragment.mOnIDCardChangeListener = onIDCardChangeListener;
        listSelectFragment.mIdCardTypeList = idCardTypeList;
        listSelectFragment.mFromHeight = mHeight;
        return listSelectFragment;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initPresenter() {
        mIDCardPresenter = new IDCardPresenter(getContext(), "", mIdCardTypeList, this);
    }

    @Override
    public void initView() {
        mPayView.setTopTitle(getString(R.string.pay_idtype_title));
        mIDCardPresenter.setPayView(mPayView);
    }

    @Override
    public View initContentView() {
        // This runs during onCreateView, so the keyboard is hidden as the list opens.
        CtripInputMethodManager.hideSoftInput(this);
        View view = mIDCardPresenter.getView();
        // The cast requires the presenter's view to be a ViewGroup.
        LayoutSlideProvider.slideOnLayout((ViewGroup) view);
        return view;
    }

    @Override
    public void onIDCardChange(IDCardChildModel idCardChildModel) {
        // The back animation starts before the listener is called, and nothing checks
        // mOnIDCardChangeListener for null, so newInstance must be given one.
        doAnimationBack(false);
        mOnIDCardChangeListener.onIDCardChange(idCardChildModel);
    }

    public void setBackKeyCallback(CtripDialogHandleEvent backKeyCallback) {
        mBackKeyCallback = backKeyCallback;
    }

    @Override
    public void onClick(View v) {
        if (mBackKeyCallback != null) {
            mBackKeyCallback.callBack();
        }
        // super.onClick performs the animated back, so the callback always runs first.
        super.onClick(v);
    }
}
