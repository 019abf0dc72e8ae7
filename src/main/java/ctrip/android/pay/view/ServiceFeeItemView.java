/*
 * One row of a service-fee breakdown for a travel ticket payment. It inflates its own layout into
 * itself, and show fills in a title naming the ticket and its used amount, the order payment
 * amount, the fee amount and a fee description. showLine toggles the divider under the row.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.pay.R;
import ctrip.android.pay.sender.model.TravelTicketPaymentModel;

public class ServiceFeeItemView extends LinearLayout {

    private TextView mTxtOrderPayAmount;//订单支付金额
    private TextView mTxtServiceFeeAmount;//手续费金额
    private TextView mTxtServiceFeeDesc;//手续费描述
    private TextView mTxtTitle;//支票标题
    private View mLine;//分割线

    public ServiceFeeItemView(Context context) {
        super(context);
        initViews();
    }

    public ServiceFeeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ServiceFeeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.pay_service_fee_item, this);
        mTxtOrderPayAmount = (TextView) findViewById(R.id.txt_order_pay_amount);
        mTxtServiceFeeAmount = (TextView) findViewById(R.id.txt_service_amount);
        mTxtServiceFeeDesc = (TextView) findViewById(R.id.txt_service_desc);
        mTxtTitle = (TextView) findViewById(R.id.txt_title);
        mLine = findViewById(R.id.line);
    }

    public void show(TravelTicketPaymentModel travelTicketPaymentModel) {
        // A null model leaves the row as it was.
        if (travelTicketPaymentModel == null) {
            return;
        }

        // Each amount is a long priceValue that PayUtil.toDecimalStringWithRMB turns into display
        // text.
        long mUseAmountWithRMB = travelTicketPaymentModel.getUsePaymentPrice().priceValue;//支票使用金额
        long mServiceFeeAmountWithRMB = travelTicketPaymentModel.getServiceFeePrice().priceValue;//手续费金额
        long mOrderPayAmoutWithRMB = travelTicketPaymentModel.getOrderPayAmount().priceValue;//订单支付金额
        String serviceFeeDesc = getResources().getString(R.string.pay_service_fee);

        // The title template receives the ticket name first and then the formatted used amount.
        String title = String.format(getResources().getString(R.string.pay_service_fee_item_title), travelTicketPaymentModel.getName(), PayUtil.toDecimalStringWithRMB(mUseAmountWithRMB));


        mTxtTitle.setText(title);
        mTxtOrderPayAmount.setText(PayUtil.toDecimalStringWithRMB(mOrderPayAmoutWithRMB));

        // A zero or negative fee switches to the pay_service_fee_less text; otherwise the
        // pay_service_fee template is filled with getRateDesp(true).
        if (mServiceFeeAmountWithRMB <= 0) {
            serviceFeeDesc = getResources().getString(R.string.pay_service_fee_less);
        } else {
            serviceFeeDesc = String.format(serviceFeeDesc, travelTicketPaymentModel.getRateDesp(true));
        }
        mTxtServiceFeeAmount.setText(PayUtil.toDecimalStringWithRMB(mServiceFeeAmountWithRMB));
        mTxtServiceFeeDesc.setText(serviceFeeDesc);
    }


    public void showLine(boolean isShow) {
        if (isShow) {
            mLine.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the divider's space, so a row keeps its height whether or not the
            // line shows.
            mLine.setVisibility(View.INVISIBLE);
        }
    }
}
