/*
 * Debug screen that triggers deliberate Java and native crashes and edits the app id used by the
 * crash manager. onCreateView only inflates the layout. onActivityCreated, which runs once that
 * view exists, fills the id field from CtripCrashManager and registers this fragment as the click
 * listener for the buttons. onClick dispatches on the clicked view's id to the matching crash
 * helper or to the id setter.
 */
package ctrip.android.debug.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import ctrip.android.crash.CtripCrashManager;
import ctrip.android.crash.NativeCrashHandler;
import ctrip.android.debug.R;
import ctrip.android.debug.test.JavaCrashUtils;
import ctrip.android.debug.test.NDKCrashUtils;
import ctrip.base.component.CtripBaseFragment;
import ctrip.foundation.util.StringUtil;

public class SettingCrashFragment extends CtripBaseFragment implements View.OnClickListener {
    public static final String TAG = SettingCrashFragment.class.getName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_set_crash,null);
    }
    /**
     * Holds the crash app id text; it is assigned in onActivityCreated and read when set_app_id is
     * tapped.
     */
    EditText currentEdit;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns the view built in onCreateView, which exists by the time this callback
        // runs.
        currentEdit=(EditText) getView().findViewById(R.id.crash_aap_id);
        currentEdit.setText(CtripCrashManager.getCrashAppId());
        getView().findViewById(R.id.java1).setOnClickListener(this);
        getView().findViewById(R.id.java2).setOnClickListener(this);
        getView().findViewById(R.id.java3).setOnClickListener(this);
        getView().findViewById(R.id.native1).setOnClickListener(this);
        getView().findViewById(R.id.native2).setOnClickListener(this);
        getView().findViewById(R.id.native3).setOnClickListener(this);
        getView().findViewById(R.id.set_app_id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.java1){
            JavaCrashUtils.makeCrash1();
        }else if(v.getId() == R.id.java2){
            JavaCrashUtils.makeCrash2();
        }else if(v.getId() == R.id.java3){
            JavaCrashUtils.makeCrash3();
        }else if(v.getId() == R.id.native1){
            // The native crash helpers are instance methods, so a fresh NDKCrashUtils is made on
            // each tap, unlike the static Java helpers.
            NDKCrashUtils ndkCrashUtils = new NDKCrashUtils();
            ndkCrashUtils.makeCrash();
        }else if(v.getId() == R.id.native2){
            NDKCrashUtils ndkCrashUtils = new NDKCrashUtils();
            ndkCrashUtils.makeCrash2();
        }else if(v.getId() == R.id.native3){
            NativeCrashHandler.test();
        }else if (v.getId() == R.id.set_app_id){
            // An empty field is ignored, so the current crash app id stays in place instead of
            // being cleared.
            if (!StringUtil.isEmpty(currentEdit.getText().toString())){
                CtripCrashManager.setCrashAppId(currentEdit.getText().toString());
            }
        }
    }
}
