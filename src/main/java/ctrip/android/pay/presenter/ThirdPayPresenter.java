/*
 * Builds a fresh view on each getView call: a LinearLayout holding one SelectPayTypeView set from
 * the view model, the change-icon flag and the click listener supplied to the constructor.
 */
package ctrip.android.pay.presenter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import ctrip.android.pay.view.commonview.SelectPayTypeView;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.business.util.DeviceInfoUtil;

/**
 * 三方支付标题控制器
 */
public class ThirdPayPresenter implements IPayPresenter {
    private Context mContext;
    private ThirdPayViewModel mViewModel;
    private View.OnClickListener mListener;
    private boolean mHasChange;

    public ThirdPayPresenter(Context context, ThirdPayViewModel viewModel, View.OnClickListener listener, boolean hasChange) {
        mContext = context;
        mViewModel = viewModel;
        mListener = listener;
        mHasChange = hasChange;
    }

    @Override
    public View getView() {
        // Nothing is cached, so each call returns a new layout and new child view.
        LinearLayout layout = new LinearLayout(mContext);
        SelectPayTypeView thirdPayTypeView = new SelectPayTypeView(mContext);
        thirdPayTypeView.setChageIcon(mHasChange);
        thirdPayTypeView.setThirdPayType(mViewModel);
        thirdPayTypeView.setChangePayTypeListener(mListener);
        LinearLayout.LayoutParams payWayLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The bottom margin of 25 dip is converted to pixels for the current device before the
        // child is added full width.
        payWayLayoutParams.bottomMargin = DeviceInfoUtil.getPixelFromDip(25.0F);
        layout.addView(thirdPayTypeView, payWayLayoutParams);
        return layout;
    }
}
