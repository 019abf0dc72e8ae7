/*
 * Fills an empty EditText on the pay test screen with a sample value, chosen by its view id, when
 * the field gains focus. It then clears other order summaries through the fragment, depending on
 * the field's parent layout. The fragment is held weakly, so once it has been collected the clear
 * calls do nothing.
 */
package ctrip.android.pay.view.test;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import ctrip.android.pay.R;
import ctrip.foundation.util.StringUtil;

import java.lang.ref.WeakReference;

public class InputFocusWatcher implements
        View.OnFocusChangeListener {

    private WeakReference<SettingCtripPayTestFragment> fragmentRef;

    public InputFocusWatcher(SettingCtripPayTestFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && v instanceof EditText) {

            String text = ((EditText) v).getText().toString();
            // A field that already has text is left alone, including its cursor, and no summary is
            // cleared.
            if (!StringUtil.emptyOrNull(text))
                return;

            int viewId = v.getId();
            // An id outside this chain gets no text, but the cursor is still moved to the end and
            // the parent check below still runs.
            if (viewId == R.id.et_checkin_date) {
                ((EditText) v).setText("3月12日");
            } else if (viewId == R.id.et_checkout_date) {
                ((EditText) v).setText("3月15日");
            } else if (viewId == R.id.et_night_count) {
                ((EditText) v).setText("2");
            } else if (viewId == R.id.et_room_count) {
                ((EditText) v).setText("1");
            } else if (viewId == R.id.et_exit_tip) {
                ((EditText) v).setText("好赞！你选到了本店最便宜的房型");
            } else if (viewId == R.id.et_order_tag) {
                ((EditText) v).setText("返程");
            } else if (viewId == R.id.et_order_title) {
                ((EditText) v).setText("上海虹桥机场 - 北京首都机场");
            } else if (viewId == R.id.et_order_sub_title) {
                ((EditText) v).setText("2017-04-01 周一 07:40起飞");
            } else if (viewId == R.id.et_pay_car_model) {
                ((EditText) v).setText("别克GL8(沪牌)");
            } else if (viewId == R.id.et_pay_car_return_address) {
                ((EditText) v).setText("上海浦东上海浦东上海浦东上海浦东上海浦东上海浦东上海浦东上海浦东上海浦东");
            } else if (viewId == R.id.et_pay_car_return_time) {
                ((EditText) v).setText("04月01日 18:30");
            } else if (viewId == R.id.et_pay_car_take_address) {
                ((EditText) v).setText("上海浦东上海浦东上海浦东上海浦东上海浦东上海浦东上海浦东上海浦东上海浦东");
            } else if (viewId == R.id.et_pay_car_take_time) {
                ((EditText) v).setText("04月01日 18:30");
            } else if (viewId == R.id.et_pay_car_use_duration) {
                ((EditText) v).setText("2天11小时");
            }
            ((EditText) v).setSelection(((EditText) v).getText().toString().length());

            // Casts the parent to ViewGroup, so each watched field must sit directly inside a
            // layout. A field under rl_flight_summary clears order summary 1, one under
            // ll_hotel_summary clears 0, and one under rl_car_summary clears 2.
            int parentID = ((ViewGroup) v.getParent()).getId();
            if (parentID == R.id.rl_flight_summary) {
                clearHotelSummary();
            } else if (parentID == R.id.ll_hotel_summary) {
                clearFlightSummary();
            } else if (parentID == R.id.rl_car_summary) {
                clearCarSummary();
            }
        }
    }

    private void clearCarSummary() {
        if (getFragment() != null) {
            getFragment().clearOrderSummary(2);
        }
    }

    public SettingCtripPayTestFragment getFragment() {
        // Returns null once the fragment has been collected; each clear method checks for this
        // before calling clearOrderSummary.
        return fragmentRef == null ? null : fragmentRef.get();
    }

    private void clearHotelSummary() {
        if (getFragment() != null) {
            getFragment().clearOrderSummary(1);
        }
    }

    private void clearFlightSummary() {
        if (getFragment() != null) {
            getFragment().clearOrderSummary(0);
        }
    }

}
