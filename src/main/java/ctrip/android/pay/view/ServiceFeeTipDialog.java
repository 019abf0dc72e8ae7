/*
 * A view listing service-fee rows for up to two ticket types, with a tips text and a cancel icon
 * whose click goes to OnCancelClickListener. showServiceFee picks the last model of type Y and the
 * last of type X, adds a ServiceFeeItemView for each that has a positive used amount and fee rate,
 * Y first, and hides the last row's divider. setTips shows a default text when given none, and
 * otherwise breaks "|"-separated text into lines.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.sender.model.TravelTicketPaymentModel;

import java.util.ArrayList;
import java.util.List;

public class ServiceFeeTipDialog extends LinearLayout {

    private List<ServiceFeeItemView> mServiceFeeItemViews = null;
    private LinearLayout mContentLayout = null;
    private SVGImageView mSvgCancel = null;
    private TextView mTxtTips = null;
    private OnCancelClickListener mOnCancelClickListener = null;

    public interface OnCancelClickListener {
        void onCancel(View view);
    }

    public ServiceFeeTipDialog(Context context) {
        super(context);
        initViews();
    }

    public ServiceFeeTipDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ServiceFeeTipDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.pay_service_fee_dialog, this);

        mContentLayout = (LinearLayout) findViewById(R.id.layout_service_fee_content);

        mTxtTips = (TextView) findViewById(R.id.txt_tips);

        mSvgCancel = (SVGImageView) findViewById(R.id.svg_cancel);

        mSvgCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click does nothing.
                if (mOnCancelClickListener != null) {
                    mOnCancelClickListener.onCancel(v);
                }
            }
        });

        // Centers the inflated content within this layout.
        setGravity(Gravity.CENTER);
    }

    public void showServiceFee(List<TravelTicketPaymentModel> travelTicketPaymentModels) {

        TravelTicketPaymentModel modelY = null;
        TravelTicketPaymentModel modelX = null;

        // Models of other ticket types are skipped, and a later model of the same type replaces an
        // earlier one.
        for (TravelTicketPaymentModel model : travelTicketPaymentModels) {
            switch (model.mTicketType) {
                case Y:
                    modelY = model;
                    break;
                case X:
                    modelX = model;
                    break;
            }
        }

        // The list holds only the rows added in this call, and it is used to find the last one.
        mServiceFeeItemViews = new ArrayList<ServiceFeeItemView>();
        addServiceFee(modelY);
        addServiceFee(modelX);

        // For example, if Y qualifies and X has a zero fee rate, only the Y row is added and its
        // line is hidden; with no qualifying model, nothing is changed.
        if (mServiceFeeItemViews.size() > 0) {
            mServiceFeeItemViews.get(mServiceFeeItemViews.size() - 1).showLine(false);
        }
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        mOnCancelClickListener = onCancelClickListener;
    }

    private void addServiceFee(TravelTicketPaymentModel travelTicketPaymentModel) {
        // A row is added only for a non-null model whose used amount and fee rate are both above
        // zero.
        if (travelTicketPaymentModel == null || travelTicketPaymentModel.getUsePaymentPrice().priceValue <= 0 ||
                travelTicketPaymentModel.mServiceFeeRate <= 0) {
            return;
        }

        ServiceFeeItemView view = new ServiceFeeItemView(getContext());
        view.show(travelTicketPaymentModel);
        // Each row spans the full width and takes its content's height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        mContentLayout.addView(view);
        mServiceFeeItemViews.add(view);
    }

    public void setTips(String tips) {
        mTxtTips.setText("");

        if (TextUtils.isEmpty(tips)) {
            // An empty or null tips string falls back to the pay_gift_service_free text.
            tips = getResources().getString(R.string.pay_gift_service_free);
        } else {
            // replace "|" to \n
            tips = tips.replaceAll("\\|", "\n");
        }
        mTxtTips.setText(tips);
    }
}
