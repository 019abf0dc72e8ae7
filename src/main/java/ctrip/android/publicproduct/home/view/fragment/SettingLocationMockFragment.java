/*
 * A developer screen for mocking the device location. onCreateView restores the latitude and
 * longitude strings saved in the "SystemParams" preferences. It also wires the coordinate-type
 * radio group, the system mock switch and the buttons, and previews any conversion through
 * setConvertLocation. The save button sends trimmed input to saveSystemEnvironmentLocation. That
 * method validates the values and stores the raw strings. In WGS84 mode it converts domestic
 * points from GPS to Baidu to Amap coordinates, then sets the mock coordinate and restarts
 * locating. Both methods read the shared needConvert flag, which is persisted under
 * LOCATION_NEED_CONVERT.
 */
package ctrip.android.publicproduct.home.view.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.switchview.CtripSettingSwitchBar;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.publicproduct.R;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.map.CtripBaiduMapUtil;
import ctrip.business.map.CtripLatLng;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.FoundationContextHolder;

public class SettingLocationMockFragment extends CtripBaseFragment {

    public static final String TAG = "SettingLocationMockFragment";
    /**
     * Preference key for whether typed coordinates are WGS84 and must be converted before being
     * used as the mock location.
     */
    private final String LOCATION_NEED_CONVERT = "androidLocationConvert";
    private EditText inputLat, inputLng;
    private TextView convertLat, convertLng, mapTip, latlngTip;
    private RadioGroup latlngType;
    private RadioButton latlngGCJ02, latlngWGS84;
    private View mRootView;
    private CtripSettingSwitchBar mSysMockEnableSwicher;
    /**
     * True while the WGS84 radio button is checked. setConvertLocation and
     * saveSystemEnvironmentLocation both branch on it, so it must be set before either runs.
     */
    private boolean needConvert;
    private CtripEditableInfoBar fenceLatitude, fenceLongtitude, fenceRadius, fenceUrl, fenceMessage;
    private Button fenceCommit;

    /**
     * Static and created when the class loads, so every instance shares one editor. Pending puts
     * from any instance are written by the next commit.
     */
    public static final SharedPreferences sysParamSettings = FoundationContextHolder.getApplication()
            .getSharedPreferences("SystemParams", Context.MODE_PRIVATE);
    public static final SharedPreferences.Editor sysParamEditor = sysParamSettings.edit();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.common_set_locationmock_layout_v2, null);
        String localLat = sysParamSettings.getString("androidLocationLat", "");
        String localLng = sysParamSettings.getString("androidLocationLong", "");
        inputLat = (EditText) mRootView.findViewById(R.id.show_lat_content);
        inputLng = (EditText) mRootView.findViewById(R.id.show_lng_content);
        inputLat.setText(localLat);
        inputLng.setText(localLng);
        convertLat = (TextView) mRootView.findViewById(R.id.show_convert_lat_content);
        convertLng = (TextView) mRootView.findViewById(R.id.show_convert_lng_content);
        latlngGCJ02 = (RadioButton) mRootView.findViewById(R.id.latlng_gcj02);
        latlngWGS84 = (RadioButton) mRootView.findViewById(R.id.latlng_wgs84);
        latlngTip = (TextView) mRootView.findViewById(R.id.latlng_tip);
        mapTip = (TextView) mRootView.findViewById(R.id.map_tip);
        latlngType = (RadioGroup) mRootView.findViewById(R.id.latlng_type);

        mRootView.findViewById(R.id.save_location_btn).setOnClickListener(clickListener);
        mRootView.findViewById(R.id.choose_local_latlng).setOnClickListener(clickListener);
        mRootView.findViewById(R.id.show_location_btn).setOnClickListener(clickListener);

        // Defaults to false, so on first open GCJ02 is checked and the converted-value layout is
        // hidden.
        needConvert = sysParamSettings.getBoolean(LOCATION_NEED_CONVERT, false);
        mRootView.findViewById(R.id.convert_location_layout).setVisibility(needConvert ? View.VISIBLE : View.GONE);
        // The check happens before the listener is attached below, so restoring the saved choice
        // neither commits the preference again nor recomputes the preview.
        latlngType.check(needConvert ? R.id.latlng_wgs84 : R.id.latlng_gcj02);

        // The preview runs only when both saved strings are present.
        if (!TextUtils.isEmpty(localLat) && !TextUtils.isEmpty(localLng)) {
            setConvertLocation(localLat, localLng);
        }

        latlngType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The choice is committed at once, and the preview is then recomputed from the
                // current text fields, not from the saved values.
                needConvert = checkedId == R.id.latlng_wgs84 ? true : false;
                sysParamEditor.putBoolean(LOCATION_NEED_CONVERT, needConvert).commit();
                mRootView.findViewById(R.id.convert_location_layout)
                        .setVisibility(needConvert ? View.VISIBLE : View.GONE);
                setConvertLocation(inputLat.getText().toString(), inputLng.getText().toString());
            }
        });

        mSysMockEnableSwicher = (CtripSettingSwitchBar) mRootView.findViewById(R.id.sys_mock_enable_switch);
        // The switch mirrors CTLocationUtil's state and writes each toggle straight through,
        // independent of the save button.
        mSysMockEnableSwicher.setSwitchChecked(CTLocationUtil.getSysMockEnable());
        mSysMockEnableSwicher.setOnCheckdChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CTLocationUtil.setSysMockEnable(isChecked);
            }
        });

        initGeofenceView(mRootView);

        return mRootView;
    }

    /**
     * 经纬度转换显示
     *
     * @param lat 纬度字符串
     * @param lng 经度字符串
     */
    private CtripLatLng setConvertLocation(String lat, String lng) {
        // Returns null for empty input or out-of-range values. Otherwise it returns a CtripLatLng
        // of type GPS (WGS84 mode) or COMMON holding the values as parsed, before any conversion.
        CtripLatLng gcj02 = null;
        if (!StringUtil.emptyOrNull(lat) && !StringUtil.emptyOrNull(lng)) {
            // -181 is a sentinel. If parsing fails it stays, and since |-181| > 90 the range check
            // rejects it. For example, "abc" returns null without touching the tips.
            double cDvaLat = -181;
            double cDvaLng = -181;
            try {
                cDvaLat = Double.valueOf(lat);
                cDvaLng = Double.valueOf(lng);
            } catch (Exception e) {
            }
            // Bounds are inclusive: lat 90 or lng -180 pass, while lat 90.5 or lng 181 fail.
            if (Math.abs(cDvaLat) > 90 || Math.abs(cDvaLng) > 180) {
                return null;
            }

            // CTCoordinate2D takes longitude first.
            CTCoordinate2D lastCurrentLocation = new CTCoordinate2D(cDvaLng, cDvaLat);
            // The map tip is picked in order: Taiwan, then mainland/Hong Kong/Macau, otherwise
            // abroad. The first match wins.
            if (CTLocationUtil.isTaiwanLocation(lastCurrentLocation)) {
                mapTip.setText("台湾地区，百度地图图层丰富度一般，建议使用Google地图，地图对应地球坐标（WGS84）");
            } else if (CTLocationUtil.isDemosticLocation(lastCurrentLocation)) {
                mapTip.setText("大陆，港澳地区，建议使用百度地图，地图对应火星坐标（GCJ02）");
            } else {
                mapTip.setText("国外地区，建议使用Google地图，地图对应地球坐标（WGS84）");
            }

            // In WGS84 mode, domestic points are converted GPS to Baidu to Amap. If the conversion
            // returns null, the raw values are shown instead. Foreign points are shown unchanged.
            if (needConvert) {
                gcj02 = new CtripLatLng(cDvaLat, cDvaLng, CtripLatLng.CTLatLngType.GPS);
                if (CTLocationUtil.isDemosticLocation(lastCurrentLocation)) {
                    latlngTip.setText("地球坐标且为国内经纬度,将偏移为火星坐标保存到定位缓存");
                    CtripLatLng oriPointGCJ02 = new CtripLatLng(cDvaLat, cDvaLng,
                            CtripLatLng.CTLatLngType.GPS);
                    LatLng oriPointBaidu = CtripBaiduMapUtil.convertGPSToBaidu(oriPointGCJ02);
                    CtripLatLng oriamap = CtripBaiduMapUtil.convertBaiduToAmap(oriPointBaidu);
                    if (oriamap != null) {
                        cDvaLat = oriamap.latitude;
                        cDvaLng = oriamap.longitude;
                    }
                } else {
                    latlngTip.setText("地球坐标且为国外经纬度,将不做偏移直接保存到定位缓存");
                }
                convertLat.setText(cDvaLat + "");
                convertLng.setText(cDvaLng + "");
            } else {
                // In GCJ02 mode the converted fields are not updated, since their layout is
                // hidden.
                gcj02 = new CtripLatLng(cDvaLat, cDvaLng, CtripLatLng.CTLatLngType.COMMON);
                latlngTip.setText("火星坐标,直接保存到定位缓存");
            }
        }
        return gcj02;
    }

    /**
     * @Description: 围栏视图初始化
     */
    private void initGeofenceView(View rootView) {
        // Only locates the fence inputs. The commit button shares clickListener with the location
        // buttons.
        fenceLatitude = (CtripEditableInfoBar) rootView.findViewById(R.id.fence_latitude);
        fenceLongtitude = (CtripEditableInfoBar) rootView.findViewById(R.id.fence_longtitude);
        fenceRadius = (CtripEditableInfoBar) rootView.findViewById(R.id.fence_radius);
        fenceUrl = (CtripEditableInfoBar) rootView.findViewById(R.id.fence_url);
        fenceMessage = (CtripEditableInfoBar) rootView.findViewById(R.id.fence_message);
        fenceCommit = (Button) rootView.findViewById(R.id.fence_commit);
        fenceCommit.setOnClickListener(clickListener);
    }

    /**
     * A field initializer, so it exists before onCreateView attaches it. getView() inside it
     * returns mRootView once onCreateView has returned.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.save_location_btn) {
                // Input is trimmed, so whitespace-only text counts as empty and clears the mock.
                String lat = ((EditText) getView().findViewById(R.id.show_lat_content))
                        .getText().toString().trim();
                String lng = ((EditText) getView().findViewById(R.id.show_lng_content))
                        .getText().toString().trim();
                saveSystemEnvironmentLocation(lat, lng);
            }
        }
    };

    /**
     * 保存系统经纬度到本地
     *
     * @param lat 纬度字符串
     * @param lng 经度字符串
     */
    private void saveSystemEnvironmentLocation(String lat, String lng) {
        // Clearing path: both keys are set to "", the converted fields are blanked, the mock
        // coordinate is set to null, and the change is committed.
        if (StringUtil.emptyOrNull(lat) || StringUtil.emptyOrNull(lng)) {
            sysParamEditor.putString("androidLocationLat", "");
            sysParamEditor.putString("androidLocationLong", "");
            convertLat.setText("");
            convertLng.setText("");
            CTLocationUtil.setMockCoordinate(null);
            Toast.makeText(getActivity(), "清除模拟位置", Toast.LENGTH_LONG).show();
            sysParamEditor.commit();
            return;
        }
        // Same -181 sentinel as in setConvertLocation. Unparsable input fails the range check and
        // shows an error dialog before any preference is touched.
        double cDvaLat = -181;
        double cDvaLng = -181;
        try {
            cDvaLat = Double.valueOf(lat);
            cDvaLng = Double.valueOf(lng);
        } catch (Exception e) {
        }
        if (Math.abs(cDvaLat) > 90 || Math.abs(cDvaLng) > 180) {
            showErrorInfo("经纬度输入有误");
            return;
        }
        CTCoordinate2D ld = new CTCoordinate2D(cDvaLng, cDvaLat);
        // The strings are saved as typed, not converted. On reopening, the user's input is shown
        // and setConvertLocation derives the converted values again.
        sysParamEditor.putString("androidLocationLat", lat);
        sysParamEditor.putString("androidLocationLong", lng);
        // Mirrors the conversion in setConvertLocation. Foreign WGS84 points and all GCJ02 input
        // pass through unchanged.
        if (needConvert) {
            if (CTLocationUtil.isDemosticLocation(ld)) {
                CtripLatLng oriPointGCJ02 = new CtripLatLng(cDvaLat, cDvaLng,
                        CtripLatLng.CTLatLngType.GPS);
                LatLng oriPointBaidu = CtripBaiduMapUtil.convertGPSToBaidu(oriPointGCJ02);
                CtripLatLng oriamap = CtripBaiduMapUtil.convertBaiduToAmap(oriPointBaidu);
                if (oriamap != null) {
                    cDvaLat = oriamap.latitude;
                    cDvaLng = oriamap.longitude;
                }
            }
            convertLat.setText(cDvaLat + "");
            convertLng.setText(cDvaLng + "");
        }

        // The mock coordinate is set before locating restarts, and it takes longitude first.
        CTLocationUtil.setMockCoordinate(new CTCoordinate2D(cDvaLng, cDvaLat));
        // 刷新定位
        CTLocationManager.getInstance(getActivity()).startLocating();

        // Commits the two string puts. The error return above leaves them unwritten.
        sysParamEditor.commit();
        Toast.makeText(getActivity(), "添加模拟位置", Toast.LENGTH_LONG).show();
    }

    /**
     * 展示错误信息
     *
     * @param errorinfo 错误信息
     */
    private void showErrorInfo(String errorinfo) {
        // A null or empty message falls back to the common_error string.
        if (StringUtil.emptyOrNull(errorinfo)) {
            errorinfo = FoundationContextHolder.getApplication()
                    .getString(R.string.common_error);
        }
        CtripDialogType type = CtripDialogType.SINGLE;

        String postive = FoundationContextHolder.getApplication()
                .getString(R.string.common_iknow);

        String title = FoundationContextHolder.getApplication()
                .getString(R.string.common_dialog_title);

        // type is fixed to SINGLE just above, so the builder is always created here.
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = null;
        if (type == CtripDialogType.SINGLE) {
            builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(type, "");
            builder.setSingleText(postive).setDialogContext(errorinfo);
            builder.setDialogTitle(title).setBackable(false)
                    .setSpaceable(false);
        }
        // The dialog is skipped without notice when the fragment has no activity or fragment
        // manager, or the host is not a CtripBaseActivity.
        if (builder == null || getActivity() == null || !(getActivity() instanceof CtripBaseActivity)
                || getFragmentManager() == null) {
            return;
        }
        CtripDialogExchangeModel ctripDialogExchangeModel = builder.creat();
        CtripDialogManager.showDialogFragment(getFragmentManager(),
                ctripDialogExchangeModel, this, (CtripBaseActivity) getActivity());
    }
}
