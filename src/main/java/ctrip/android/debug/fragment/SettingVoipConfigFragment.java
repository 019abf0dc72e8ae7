package ctrip.android.debug.fragment;

import ctrip.base.component.CtripBaseFragment;

/**
 * VoIP settings page opened from the settings screen.
 */
public class SettingVoipConfigFragment extends CtripBaseFragment {
}
