/*
 * A plain Activity base for the SDK's screens; its onCreate only delegates to Activity.
 */
package com.mirazo.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
