package com.ctrip.jkcar.h5.hybrid3.view;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

/**
 * Base of the Hybrid v3 debug screen.
 */
public class Hybridv3BaseActivity extends CtripBaseActivity {
}
