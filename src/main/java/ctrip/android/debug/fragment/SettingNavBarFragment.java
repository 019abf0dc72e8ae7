package ctrip.android.debug.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.debug.R;
import ctrip.base.component.CtripBaseFragment;

/**
 * Debug page for the H5 navigation bar, opened from the settings screen; shows the
 * common_set_nav_bar layout.
 */
public class SettingNavBarFragment extends CtripBaseFragment {
    public static final String TAG = "SettingNavBarFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_set_nav_bar, null);
    }
}
