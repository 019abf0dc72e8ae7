package ctrip.android.pay.view.test;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import ctrip.android.pay.R;

/**
 * Payment test settings (test environments): a switch that makes the hybrid pages read their pay
 * parameters from a local file, and sample order summaries (flight, hotel, car) whose fields fill
 * themselves with sample values when focused.
 */
public class SettingCtripPayTestFragment extends Fragment {

    /** When set in a test environment, hybrid pay pages read their parameters from a local file. */
    public static boolean HYBRID_LOCAL_PARAM = false;

    private static final int[] SUMMARY_IDS = {R.id.rl_flight_summary, R.id.ll_hotel_summary, R.id.rl_car_summary};
    private static final int[][] FIELD_IDS = {
            {R.id.et_order_tag, R.id.et_order_title, R.id.et_order_sub_title},
            {R.id.et_checkin_date, R.id.et_checkout_date, R.id.et_night_count, R.id.et_room_count, R.id.et_exit_tip},
            {R.id.et_pay_car_model, R.id.et_pay_car_take_address, R.id.et_pay_car_take_time,
                    R.id.et_pay_car_return_address, R.id.et_pay_car_return_time, R.id.et_pay_car_use_duration}};

    private final LinearLayout[] mSummaries = new LinearLayout[SUMMARY_IDS.length];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        CheckBox localParam = new CheckBox(getContext());
        localParam.setText("Hybrid：使用本地支付参数");
        localParam.setChecked(HYBRID_LOCAL_PARAM);
        localParam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HYBRID_LOCAL_PARAM = isChecked;
            }
        });
        content.addView(localParam);
        InputFocusWatcher watcher = new InputFocusWatcher(this);
        for (int i = 0; i < SUMMARY_IDS.length; i++) {
            LinearLayout summary = new LinearLayout(getContext());
            summary.setOrientation(LinearLayout.VERTICAL);
            summary.setId(SUMMARY_IDS[i]);
            for (int fieldId : FIELD_IDS[i]) {
                EditText field = new EditText(getContext());
                field.setId(fieldId);
                field.setOnFocusChangeListener(watcher);
                summary.addView(field);
            }
            mSummaries[i] = summary;
            content.addView(summary);
        }
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(content);
        return scrollView;
    }

    /** Empties the fields of one order summary: 0 flight, 1 hotel, 2 car. */
    public void clearOrderSummary(int index) {
        if (index < 0 || index >= mSummaries.length || mSummaries[index] == null) {
            return;
        }
        LinearLayout summary = mSummaries[index];
        for (int i = 0; i < summary.getChildCount(); i++) {
            View child = summary.getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setText("");
            }
        }
    }
}
