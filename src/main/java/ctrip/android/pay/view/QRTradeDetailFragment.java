/*
 * Shows the outcome of a QR-code payment from a ResultPageViewModel handed in through newInstance
 * before the views are built. When the model has no result info, a failure panel shows its result
 * message. Otherwise a success panel is filled with the amount, merchant name, order id, a
 * reformatted date and a fixed success status. The return button, which is shown only on success,
 * finishes the host activity.
 */
package ctrip.android.pay.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.payment.model.ResultInfoModel;
import ctrip.android.pay.sender.model.ResultPageViewModel;
import ctrip.android.pay.view.qrcode.CtripPayBaseFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QRTradeDetailFragment extends CtripPayBaseFragment{

    public static final String TAG = "QRTradeDetailFragment";
    private LinearLayout mFailLayout = null;
    private TextView mTradeFailTxt = null;
    private LinearLayout mSuccessLayout = null;
    private TextView mPayPriceTxt = null;
    private TextView mBusinessNameTxt = null;
    private TextView mTradeOddTxt = null;
    private TextView mTradeDateTxt = null;
    private TextView mTradeStatusTxt = null;
    private TextView mTradeSuccessBtn = null;

    private ResultPageViewModel mResultPageViewModel = null;

    /**
     * The host activity is cast to CtripBaseActivity, so this fragment must live in one; a
     * detached fragment (null activity) ignores the click.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.pay_trade_sales_return) {

                Activity acti = getActivity();
                if (acti != null) {
                    ((CtripBaseActivity) acti).finishCurrentActivity();
                }
            }
        }
    };


    /**
     * The view model is stored directly on the new instance, so it must be set here before
     * initViews reads it.
     */
    public static QRTradeDetailFragment newInstance(ResultPageViewModel pageViewModel) {
        QRTradeDetailFragment detailFragment = new QRTradeDetailFragment();
        detailFragment.mResultPageViewModel = pageViewModel;
        return detailFragment;
    }

    @Override
    protected View getView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.qrpay_trade_detail_layout, null);
    }

    @Override
    protected void initViews(View rootView) {
        mSuccessLayout = (LinearLayout) rootView.findViewById(R.id.qr_trade_success_result);
        mFailLayout = (LinearLayout) rootView.findViewById(R.id.qr_trade_fail);
        mTradeSuccessBtn = (TextView)rootView.findViewById(R.id.pay_trade_sales_return);

        // With a null view model neither branch runs, and the panels keep the visibility given in
        // the layout.
        if (mResultPageViewModel != null) {
            // A missing resultInfoModel is what marks a failed trade; in that case only the
            // failure text view is looked up, and the success text fields stay null.
            if (mResultPageViewModel.resultInfoModel == null) {
                mSuccessLayout.setVisibility(View.GONE);
                mTradeSuccessBtn.setVisibility(View.GONE);
                mFailLayout.setVisibility(View.VISIBLE);
                mTradeFailTxt = (TextView) rootView.findViewById(R.id.qr_trade_fail_txt);
                mTradeFailTxt.setText(mResultPageViewModel.resultMessage);
            } else {
                mSuccessLayout.setVisibility(View.VISIBLE);
                mTradeSuccessBtn.setVisibility(View.VISIBLE);
                mFailLayout.setVisibility(View.GONE);

                mPayPriceTxt = (TextView) rootView.findViewById(R.id.pay_price_txt);
                mBusinessNameTxt = (TextView) rootView.findViewById(R.id.pay_business_name_txt);
                mTradeOddTxt = (TextView) rootView.findViewById(R.id.pay_trade_odd_txt);
                mTradeDateTxt = (TextView) rootView.findViewById(R.id.pay_trade_date_txt);
                mTradeStatusTxt = (TextView) rootView.findViewById(R.id.pay_trade_status_txt);

                bindTradeData(mResultPageViewModel.resultInfoModel);
            }
        }
    }

    @Override
    protected void initListeners() {
        // The button is assigned in initViews, so the listener is attached only if initViews ran
        // first.
        if (mTradeSuccessBtn!=null)
            mTradeSuccessBtn.setOnClickListener(mClickListener);
    }

    @Override
    protected void initPresenters() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Each setter is guarded because findViewById returns null when the layout lacks that id.
     */
    private void bindTradeData(ResultInfoModel resultModel) {
        if (mPayPriceTxt != null) {
            mPayPriceTxt.setText(resultModel.amount);
        }
        if (mBusinessNameTxt != null) {
            mBusinessNameTxt.setText(resultModel.merchantName);
        }
        if (mTradeOddTxt != null) {
            mTradeOddTxt.setText(resultModel.orderId);
        }
        if (mTradeDateTxt != null) {
            mTradeDateTxt.setText(getTimeStampForUI(resultModel.date));
        }
        if (mTradeStatusTxt != null) {
            mTradeStatusTxt.setText(R.string.qrpay_trade_success_txt);
        }
    }

    /**
     * Converts a compact 14-digit yyyyMMddHHmmss timestamp into yyyy-MM-dd HH:mm:ss for display.
     * Empty or null input, or text that fails to parse, yields an empty string rather than an
     * exception.
     */
    private String getTimeStampForUI(String orgTime) {
        String strResult = "";
        if (!TextUtils.isEmpty(orgTime)) {
            try {
                Date orgDate = new SimpleDateFormat("yyyyMMddHHmmss").parse(orgTime);
                strResult = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(orgDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return strResult;
    }
}
