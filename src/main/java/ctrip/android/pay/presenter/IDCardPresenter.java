/*
 * Builds a vertical list of ID card types from the card ID list and name. It shows or hides a
 * shadow on an attached PayView as the list scrolls. onScrolled reads the layout manager that
 * getView creates, so getView must run before the list can scroll. Until setPayView is called,
 * scrolling changes nothing.
 */
package ctrip.android.pay.presenter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ctrip.android.pay.view.adapter.IDCardTypeAdapter;
import ctrip.android.pay.view.commonview.PayView;
import ctrip.android.pay.view.listener.OnIDCardChangeListener;
import ctrip.android.pay.view.utils.IDCardUtil;

public class IDCardPresenter extends RecyclerView.OnScrollListener implements IPayPresenter {
    private Context mContext;
    private String mMOTOName = "";
    private String mCardIDList = "";
    private OnIDCardChangeListener mPayController;


    private IDCardTypeAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private PayView mPayView;

    public IDCardPresenter(Context context, String motoName, String cardIDList, OnIDCardChangeListener payController) {
        mContext = context;
        mMOTOName = motoName;
        mCardIDList = cardIDList;
        mPayController = payController;

    }

    @Override
    public View getView() {

        // Each call builds a new list and replaces layoutManager and mAdapter, so scroll checks
        // follow the latest view's layout manager. The presenter registers itself as that list's
        // scroll listener.
        RecyclerView listView = new RecyclerView(mContext);
        layoutManager = new LinearLayoutManager(mContext);
        listView.setLayoutManager(layoutManager);
        mAdapter = new IDCardTypeAdapter(IDCardUtil.getIdCardChildModels(mCardIDList, mMOTOName), mPayController);
        listView.setAdapter(mAdapter);
        listView.addOnScrollListener(this);
        return listView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // The top counts only when the first item is visible and its top is exactly at zero; a
        // list with no children never counts as being at the top.
        if (recyclerView.getChildCount() > 0 && recyclerView.getChildAt(0).getY() == 0 && firstVisibleItem == 0) {
            if (mPayView != null) {
                mPayView.setShowShadow(false);
            }

        } else if (mPayView != null) {
            // Any other scroll state, including an empty list, turns the shadow on.
            mPayView.setShowShadow(true);
        }
    }

    public void setPayView(PayView payView) {
        mPayView = payView;
    }
}
