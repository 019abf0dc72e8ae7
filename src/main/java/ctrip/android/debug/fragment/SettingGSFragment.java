/*
 * Builds a debug screen of three buttons that each send a fixed route string through Bus with the
 * host activity and a new empty Object. onCreateView relabels the buttons, and onClick picks the
 * route by the clicked view's id.
 */
package ctrip.android.debug.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import ctrip.android.bus.Bus;
import ctrip.android.debug.R;
import ctrip.base.component.CtripBaseFragment;

public class SettingGSFragment extends CtripBaseFragment implements View.OnClickListener {
    public static final String TAG = SettingGSFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.common_set_nav_bar, null);


        // The labels set here replace whatever text the layout gives these buttons, so the id
        // names do not match what the user sees.
        Button h5_open_white = (Button) inflate.findViewById(R.id.h5_open_white);
        h5_open_white.setText("destination");
        h5_open_white.setOnClickListener(this);

        Button h5_open_normal = (Button) inflate.findViewById(R.id.h5_open_normal);
        h5_open_normal.setText("schedule");
        h5_open_normal.setOnClickListener(this);

        Button h5_open_live = (Button) inflate.findViewById(R.id.h5_open_live);
        h5_open_live.setText("livestream");
        h5_open_live.setOnClickListener(this);

        return inflate;
    }

    @Override
    public void onClick(View v) {
        // Only the "destination" branch also shows a long Toast echoing its route string; the
        // other two give no visible feedback of their own.
        if (v.getId() == R.id.h5_open_white) {
            Bus.callData(getActivity(),"destination/gs_setting_entrance", new Object());
            Toast.makeText(getActivity(),"destination/gs_setting_entrance", Toast.LENGTH_LONG).show();
        }else if( v.getId() == R.id.h5_open_normal ){
            Bus.callData(getActivity(),"schedule/cts_setting_entrance", new Object());
        }else if( v.getId() == R.id.h5_open_live ){
            Bus.callData(getActivity(), "livestreammain/home_action",  new Object());
        }

    }
}
