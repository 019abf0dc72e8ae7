/*
 * Debug screen for opening CRN pages: a typed URL, a bundle-server address, preset link rows, a
 * button for CRNDebugActivity and a camera-gated QR scanner. Each CRN launch passes a CRNURL to
 * Bus.callData under "reactnative/START_CRN_ACTIVITY". The typed URL and address are saved to the
 * "ConfigSetting" preferences when launched and loaded back into their boxes in onActivityCreated.
 * The scanner path runs checkPermissions, and PermissionsDispatcher then reports to
 * permissionListener, either at once or through onRequestPermissionsResult after the system
 * prompt.
 */
package ctrip.android.debug.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.bus.Bus;
import ctrip.android.debug.R;
import ctrip.android.reactnative.CRNURL;
import ctrip.base.component.CtripBaseFragment;
import ctrip.foundation.FoundationContextHolder;

public class SettingReactNativeFragment extends CtripBaseFragment implements View.OnClickListener {
    public static final String TAG = "SettingReactNativeFragment";

    private SharedPreferences mSettings;
    private EditText mIPAddressEdit;
    private EditText customUrlEdit;
    private Button customUrlBtn;
    /**
     * Preference keys shared by onActivityCreated, which reads them, and onClick, which writes
     * them.
     */
    private static final String CUSTOM_UL_SP_KEY = "ReactNativeCustomUrl";
    private static final String CUSTOM_IP_KEY = "customIPAddress";

    /**
     * Preset CRN paths matched by index to mRNLinkIDs; rows exist only for indexes below both
     * array lengths, so with nine paths and seven IDs only the first seven paths get a row.
     */
    private String[] mRNTestLink = {
            "/rn_home_youyou/_crn_config?CRNModuleName=CtripApp&CRNType=1&SelectedBU=GTTD&buType=GTTD-GHTL-GACT-DVAC-IVAC-GSHX&cityId=2&cityName=上海&from=debug",
            "/rn_message/_crn_config?CRNModuleName=CtripApp&CRNType=1&inavbarhidden=1&ishidenavbar=yes",
            "/rn_myhotel/_crn_config?CRNModuleName=CtripApp&CRNType=1&inavbarhidden=1&ishidenavbar=yes",
            "/rn_train/_crn_config?CRNModuleName=CtripApp&CRNType=1&inavbarhidden=1&ishidenavbar=yes",
            "/rn_tour/_crn_config?CRNModuleName=CtripApp&CRNType=1&inavbarhidden=1&ishidenavbar=yes",
            "/rn_destination_you/_crn_config?CRNModuleName=CtripApp&CRNType=1&inavbarhidden=1&ishidenavbar=yes",
            "/rn_flight_schedule/_crn_config?CRNModuleName=CtripApp&CRNType=1&inavbarhidden=1&ishidenavbar=yes",
            "/rn_schedule_card/_crn_config?CRNModuleName=CtripApp&CRNType=1&inavbarhidden=1&ishidenavbar=yes",
            "/rn_flight_usecar/_crn_config?CRNModuleName=flight_use_car&CRNType=1&inavbarhidden=1&ishidenavbar=yes&mock=true"
    };
    /**
     * onClick reads mRNTestLink at each index of this array, so it must stay no longer than
     * mRNTestLink.
     */
    private int[] mRNLinkIDs = {
            R.id.rnLink1,
            R.id.rnLink2,
            R.id.rnLink3,
            R.id.rnLink4,
            R.id.rnLink5,
            R.id.rnLink6,
            R.id.rnLink7
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_set_reactnative_layout, container, false);
        customUrlEdit = (EditText) view.findViewById(R.id.custom_url_edit);
        customUrlBtn = (Button) view.findViewById(R.id.custom_url);
        mIPAddressEdit = (EditText) view.findViewById(R.id.ip_address_edit);

        customUrlBtn.setOnClickListener(this);

        view.findViewById(R.id.crn_explorer_btn).setOnClickListener(this);
        view.findViewById(R.id.ui_explorer_btn).setOnClickListener(this);
        view.findViewById(R.id.gotoCRNBasePlaced).setOnClickListener(this);

        // Bounded by both arrays so neither is read past its end.
        for(int i=0; i<mRNTestLink.length && i<mRNLinkIDs.length; i++) {
            TextView rnText = (TextView) view.findViewById(mRNLinkIDs[i]);
            rnText.setText(mRNTestLink[i]);
            rnText.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set here rather than in onCreateView; onClick writes through it, so it must be set
        // before any click arrives. Mode 0 is MODE_PRIVATE.
        mSettings = FoundationContextHolder.getApplication().getSharedPreferences("ConfigSetting", 0);
        // When nothing is saved yet, the boxes start with these defaults.
        mIPAddressEdit.setText(mSettings.getString(CUSTOM_IP_KEY, "10.32.24.130:5389"));
        customUrlEdit.setText(mSettings.getString(CUSTOM_UL_SP_KEY,"/rn_message/_crn_config?CRNModuleName=CtripApp&CRNType=1&inavbarhidden=1&ishidenavbar=yes"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.custom_url) {
            String customUrl = customUrlEdit.getText().toString();
            // The page is launched first and the text is saved afterwards with a synchronous
            // commit, so the next onActivityCreated shows the last URL opened.
            CRNURL crnurl = new CRNURL(customUrl);
            Bus.callData(getActivity(), "reactnative/START_CRN_ACTIVITY", crnurl);
            mSettings.edit().putString(CUSTOM_UL_SP_KEY, customUrl).commit();
        } else if (id == R.id.gotoCRNBasePlaced) {
            Intent intent = new Intent(getActivity(), CRNDebugActivity.class);
            getActivity().startActivity(intent);
            // Returns early so the preset loop below is skipped for this button.
            return;
        } else if (id == R.id.crn_explorer_btn) {
            CharSequence ipAddress = mIPAddressEdit.getText();
            // An empty address launches nothing and leaves the saved address unchanged.
            if (!TextUtils.isEmpty(ipAddress)) {
                CRNURL crnurl2 = new CRNURL("http://" + ipAddress + "/index.android.bundle?CRNModuleName=izuche&CRNType=1");
                Bus.callData(getActivity(), "reactnative/START_CRN_ACTIVITY", crnurl2);
                mSettings.edit().putString(CUSTOM_IP_KEY, ipAddress.toString()).commit();
            }
        } else if (id == R.id.ui_explorer_btn) {
            // Scanning only starts from the permission callback below, not here.
            checkPermissions(REQUEST_CODE_CAMERA, new String[]{Manifest.permission.CAMERA});
        }

        // A click on the row at index i launches mRNTestLink[i]; the other buttons' IDs fall
        // through this loop without a match.
        for(int i=0; i<mRNLinkIDs.length; i++) {
            if(id == mRNLinkIDs[i]) {
                String link = mRNTestLink[i];
                Bus.callData(getActivity(), "reactnative/START_CRN_ACTIVITY", new CRNURL(link));
            }
        }
    }

    /**
     * Passed with the camera request and checked in onPermissionsGranted to tell this request
     * apart.
     */
    public static final int REQUEST_CODE_CAMERA = 16;

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionsGranted(int requestCode, @NonNull int[] grantResults, String... permission) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                // A grant with no permission names does nothing.
                if (permission == null || permission.length <= 0) {
                    return;
                }
                for (int i = 0; i < permission.length; i++) {
                    if (Manifest.permission.CAMERA.equalsIgnoreCase(permission[i])) {
                        // The callback can arrive after the fragment has left its activity; then
                        // there is nothing to start from.
                        if (getActivity() == null) {
                            return;
                        }
                        // The scanner activity class comes from the "qrcode" bus module; if the
                        // call yields null, nothing starts.
                        Class qrScanActivity = (Class) Bus.callData(getActivity(), "qrcode/getQRScanActivity");
                        if (qrScanActivity != null) {
                            getActivity().startActivity(new Intent(getActivity(), qrScanActivity));
                        }
                    }
                }
            }
        }

        @Override
        public void onPermissionsDenied(int requestCode, @NonNull int[] grantResults, String... permission) {
        }

        @Override
        public void onShowRequestPermissionRationale(int requestCode,
                                                     boolean shouldShowRequestPermissionRationale, String... permission) {
            // A rationale flag of true makes the fragment request the permissions again directly.
            if (true == shouldShowRequestPermissionRationale) {
                PermissionsDispatcher.requestPermissionsByFragment(SettingReactNativeFragment.this, requestCode, permission);
            }

        }

        @Override
        public void onPermissionsError(int requestCode, int[] grantResults,
                                       String errname, String... permission) {
        }
    };

    private void checkPermissions(int requestCode, String[] permission) {
        PermissionsDispatcher.checkPermissionsByFragment(this, requestCode, permissionListener, permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the system result with the same listener, so grants from the prompt reach
        // onPermissionsGranted.
        PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions,
                grantResults, permissionListener);
    }
}
