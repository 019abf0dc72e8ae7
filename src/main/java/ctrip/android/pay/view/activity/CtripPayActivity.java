package ctrip.android.pay.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.pay.view.PayConstant;
import ctrip.android.pay.view.listener.NewIntentListener;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;

/**
 * Hosts one pay fragment named by the intent: "Fragment_Class_Name" is the fragment,
 * "Extra_Data" becomes its extra data and "CtripBaseExchangeModel" its view data.
 * "is_keybackable" lets the back key close the page.
 */
public class CtripPayActivity extends CtripPayBaseActivity2 {

    private final ArrayList<NewIntentListener> mNewIntentListeners = new ArrayList<NewIntentListener>();
    private boolean mIsKeyBackable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String className = intent == null ? null : intent.getStringExtra(PayConstant.ActivityDataKey.FRAGMENT_CLASS_NAME);
        if (TextUtils.isEmpty(className)) {
            finishCurrentActivity();
            return;
        }
        mIsKeyBackable = intent.getBooleanExtra(PayConstant.ActivityDataKey.IS_KEYBACKABLE, false);
        if (savedInstanceState != null) {
            return;
        }
        Bundle arguments = new Bundle();
        Parcelable viewData = intent.getParcelableExtra("CtripBaseExchangeModel");
        if (viewData != null) {
            arguments.putParcelable("CtripBaseExchangeModel", viewData);
        }
        Bundle extraData = intent.getBundleExtra(PayConstant.ActivityDataKey.EXTRA_DATA);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder =
                new CtripBussinessExchangeModel.BussinessSendModelBuilder(new SenderResultModel());
        builder.setExtraData(extraData == null ? new Bundle() : extraData);
        arguments.putParcelable("CtripBussinessExchangeModel", builder);
        try {
            Fragment fragment = Fragment.instantiate(this, className, arguments);
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), fragment, fragment.getClass().getSimpleName());
        } catch (Fragment.InstantiationException e) {
            LogUtil.e("CtripPayActivity", "can not open " + className, e);
            finishCurrentActivity();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        for (NewIntentListener listener : new ArrayList<NewIntentListener>(mNewIntentListeners)) {
            listener.onNewIntent(intent);
        }
    }

    public void setNewIntentListener(NewIntentListener listener) {
        if (listener != null && !mNewIntentListeners.contains(listener)) {
            mNewIntentListeners.add(listener);
        }
    }

    public void removeNewIntentListener(NewIntentListener listener) {
        mNewIntentListeners.remove(listener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !mIsKeyBackable
                && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
