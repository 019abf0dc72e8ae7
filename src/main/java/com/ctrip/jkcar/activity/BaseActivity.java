package com.ctrip.jkcar.activity;

import android.app.Activity;

/**
 * Base of the app shell's own screens (splash, splash ad, boot, home, debug pages).
 */
public class BaseActivity extends Activity {
}
