/*
 * Debug screen for faking the device location. The user types or picks a latitude/longitude. The
 * pair is checked, saved as raw text in the "SystemParams" preferences and handed to
 * CTLocationUtil as the mock coordinate. It can also be opened on a map through
 * LocationShowActivity. The needConvert flag is shared by every path: it is read from preferences,
 * changed by the radio group, and decides whether input is treated as WGS84 and, for domestic
 * points, shifted to GCJ02 before use. A separate switch turns system mock location on or off.
 */
package ctrip.android.debug.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import ctrip.android.debug.R;
import ctrip.android.debug.activity.LocationShowActivity;
import ctrip.android.debug.widget.CoordinateUtil;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.map.CtripBaiduMapUtil;
import ctrip.business.map.CtripLatLng;
import ctrip.foundation.util.StringUtil;

/**
 * 本地模拟定位设置
 */
public class SettingLocationMockFragment extends CtripBaseFragment {
    /**
     * Created when the class loads, so FoundationContextHolder must already hold a context by the
     * time this fragment class is first touched.
     */
    public static final SharedPreferences sysParamSettings= FoundationContextHolder.getContext().getSharedPreferences("SystemParams", Context.MODE_PRIVATE);
    /**
     * One editor shared by every write in this class; put calls stay pending until some commit,
     * which can be the radio listener's commit as well as the save button's.
     */
    public static final SharedPreferences.Editor sysParamEditor=sysParamSettings.edit();
    public static final String TAG = "SettingLocationMockFragment";
    /**
     * True means the typed coordinate is WGS84 and domestic points must be shifted; false means it
     * is already GCJ02.
     */
    private final String LOCATION_NEED_CONVERT = "androidLocationConvert"; //是否需要坐标转换

    private EditText inputLat, inputLng; //用户输入的经纬度
    private CtripSettingSwitchBar mSysMockEnableSwicher;
    private View mRootView;
    private TextView convertLat, convertLng; //转换后的经纬度
    private RadioButton latlngGCJ02, latlngWGS84; //转换后坐标类型
    private TextView latlngTip; //转换坐标tip
    private RadioGroup latlngType; //转换坐标类型
    private TextView mapTip;
    /**
     * Kept in sync with the radio group and the LOCATION_NEED_CONVERT preference; read by
     * setConvertLocation and saveSystemEnvironmentLocation.
     */
    private boolean needConvert;
    //围栏输入
    private CtripEditableInfoBar fenceLatitude, fenceLongtitude, fenceRadius, fenceUrl, fenceMessage;
    private Button fenceCommit;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment returns it as its content view.
        mRootView = inflater.inflate(R.layout.common_set_locationmock_layout,null);
        // These keys hold the text exactly as typed, not the converted values, so reopening the
        // screen shows the same input and recomputes the conversion.
        String localLat = sysParamSettings.getString("androidLocationLat", "");
        String localLng = sysParamSettings.getString("androidLocationLong", "");
        inputLat = mRootView.findViewById(R.id.show_lat_content);
        inputLng = mRootView.findViewById(R.id.show_lng_content);
        inputLat.setText(localLat);
        inputLng.setText(localLng);
        convertLat = mRootView.findViewById(R.id.show_convert_lat_content);
        convertLng = mRootView.findViewById(R.id.show_convert_lng_content);
        latlngGCJ02 = mRootView.findViewById(R.id.latlng_gcj02);
        latlngWGS84 = mRootView.findViewById(R.id.latlng_wgs84);
        latlngTip = mRootView.findViewById(R.id.latlng_tip);
        mapTip = mRootView.findViewById(R.id.map_tip);
        latlngType = mRootView.findViewById(R.id.latlng_type);

        mRootView.findViewById(R.id.save_location_btn).setOnClickListener(clickListener);//保存定位
        mRootView.findViewById(R.id.choose_local_latlng).setOnClickListener(clickListener); //选择定位
        mRootView.findViewById(R.id.show_location_btn).setOnClickListener(clickListener);

        // Defaults to false, so a first run treats input as GCJ02 and hides the converted-values
        // layout.
        needConvert = sysParamSettings.getBoolean(LOCATION_NEED_CONVERT, false); //是否需要坐标偏移
        mRootView.findViewById(R.id.convert_location_layout).setVisibility(needConvert ? View.VISIBLE : View.GONE); //国内坐标显示转换后图层
        // WGS84 is checked exactly when conversion is on. This runs before the change listener is
        // attached, so it does not write the preference back.
        latlngType.check(needConvert? R.id.latlng_wgs84: R.id.latlng_gcj02);

        // The converted fields and map tip are filled only when both saved values exist; otherwise
        // they keep their layout defaults.
        if (!TextUtils.isEmpty(localLat) && !TextUtils.isEmpty(localLng)) {
            setConvertLocation(localLat, localLng);
        }
        /***地址类型选择***/
        latlngType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Picking WGS84 turns conversion on and GCJ02 turns it off. The choice is stored
                // at once, and the current input is re-evaluated so the tips and converted values
                // follow the new type.
                needConvert = checkedId == R.id.latlng_wgs84 ? true : false;
                sysParamEditor.putBoolean(LOCATION_NEED_CONVERT,needConvert).commit(); //缓存地图坐标类型
                mRootView.findViewById(R.id.convert_location_layout).setVisibility(needConvert ? View.VISIBLE : View.GONE); //国内坐标显示转换后图层
                setConvertLocation(inputLat.getText().toString(), inputLng.getText().toString());
            }
        });

        /*** 系统模拟定位 Enable 开关**/
        mSysMockEnableSwicher = mRootView.findViewById(R.id.sys_mock_enable_switch);
        // The switch shows the state from CTLocationUtil, and each toggle writes straight back to
        // it; no preference in this class is involved.
        mSysMockEnableSwicher.setSwitchChecked(CTLocationUtil.getSysMockEnable());
        mSysMockEnableSwicher.setOnCheckdChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CTLocationUtil.setSysMockEnable(isChecked);
            }
        });
        // Binds the geofence fields and sends the commit button to the shared click listener.
        initGeofenceView(mRootView);
        return mRootView;
    }

    /**
     * One listener serves every button and chooses its action by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int resId = v.getId();
            if (resId == R.id.save_location_btn) {
                // Reads the same EditTexts as inputLat/inputLng, but trims whitespace first so
                // stray spaces do not break number parsing.
                String lat = ((EditText)getView().findViewById(R.id.show_lat_content)).getText().toString().trim();
                String lng = ((EditText)getView().findViewById(R.id.show_lng_content)).getText().toString().trim();
                saveSystemEnvironmentLocation(lat, lng);
            } else if (resId == R.id.choose_local_latlng) {
                chooseLocalLatlng();
            } else if (resId == R.id.show_location_btn) {
                showPOI();
            }
        }
    };

    /**
     * 更新地图提示及转换后的经纬度信息,并返回输入的坐标
     *
     * @param lat 纬度
     * @param lng 经度
     * @return 输入的经纬度及其坐标类型，不合法时为null
     */
    private CtripLatLng setConvertLocation(String lat, String lng) {
        // -181 is outside both valid ranges, so a value that fails to parse keeps it and fails the
        // range check below. For example, "abc" for latitude leads to a null return.
        double latdouble = -181;
        double lngdouble = -181;
        CtripLatLng value = null;
        if (StringUtil.emptyOrNull(lat) || StringUtil.emptyOrNull(lng)) {
            return null;
        } else {
            try {
                latdouble = Double.valueOf(lat);
                lngdouble = Double.valueOf(lng);
            } catch (Exception e) {

            }

            // Latitude must lie within ±90 and longitude within ±180, bounds included; anything
            // else returns null without touching the tips.
            if (java.lang.Math.abs(latdouble) > 90 || java.lang.Math.abs(lngdouble) > 180)
                return null;
            else {
                // CTCoordinate2D takes longitude first, then latitude.
                CTCoordinate2D c = new CTCoordinate2D(lngdouble, latdouble);
                //确定由哪个地图SDK提供服务
                if (CTLocationUtil.isTaiwanLocation(c)) {
                    mapTip.setText("台湾地区，百度地图图层丰富度一般，建议使用Google地图，地图对应地球坐标（WGS84）");
                } else if (CTLocationUtil.isDemosticLocation(c)) {
                    //百度SDK提供地图
                    mapTip.setText("大陆，港澳地区，建议使用百度地图，地图对应火星坐标（GCJ02）");
                } else {
                    mapTip.setText("国外地区，建议使用Google地图，地图对应地球坐标（WGS84）");
                }

                if (needConvert) {//需要坐标转换
                    // The returned value keeps the coordinates as typed, tagged GPS, and is built
                    // before any shift. showPOI depends on this to do its own conversion from the
                    // raw input.
                    value = new CtripLatLng(latdouble, lngdouble, CtripLatLng.CTLatLngType.GPS);
                    if (CTLocationUtil.isDemosticLocation(c)) {
                        //需要转换且为国内经纬度
                        latlngTip.setText("地球坐标且为国内经纬度,将偏移为火星坐标保存到定位缓存");
                        CtripLatLng cl = new CtripLatLng(latdouble, lngdouble, CtripLatLng.CTLatLngType.GPS);
                        // The domestic shift goes GPS to Baidu, then Baidu to the Amap (GCJ02)
                        // frame. If the second step yields null, the unshifted input is shown
                        // instead.
                        LatLng ll = CtripBaiduMapUtil.convertGPSToBaidu(cl);
                        CtripLatLng clAmap = CtripBaiduMapUtil.convertBaiduToAmap(ll);
                        if (null != clAmap) {
                            latdouble = clAmap.latitude;
                            lngdouble = clAmap.longitude;
                        }
                    } else {
                        latlngTip.setText("地球坐标且为国外经纬度,将不做偏移直接保存到定位缓存");
                    }
                    // Foreign points in WGS84 mode show the input values unchanged here.
                    convertLat.setText("" + latdouble);
                    convertLng.setText("" + lngdouble);
                } else {
                    // In GCJ02 mode the converted fields are left untouched, since their layout is
                    // hidden.
                    value = new CtripLatLng(latdouble, lngdouble, CtripLatLng.CTLatLngType.COMMON);
                    latlngTip.setText("火星坐标,直接保存到定位缓存");
                }
            }

        }
        return value;
    }

    private void initGeofenceView(View view) {
        fenceLatitude = view.findViewById(R.id.fence_latitude);
        fenceLongtitude = view.findViewById(R.id.fence_longtitude);
        fenceRadius = view.findViewById(R.id.fence_radius);
        fenceUrl = view.findViewById(R.id.fence_url);
        fenceMessage = view.findViewById(R.id.fence_message);
        fenceCommit = view.findViewById(R.id.fence_commit);
        fenceCommit.setOnClickListener(clickListener);
    }

    /**
     * Empty input clears the mock. Invalid input shows an error dialog and returns before commit,
     * with nothing put. Valid input stores the raw text, sets the mock coordinate (shifted when
     * needed) and then starts locating.
     */
    private void saveSystemEnvironmentLocation(String lat, String lng) {
        if (StringUtil.emptyOrNull(lat) || StringUtil.emptyOrNull(lng)) {
            sysParamEditor.putString("androidLocationLat", "");
            sysParamEditor.putString("androidLocationLong", "");
            convertLat.setText("");
            convertLng.setText("");
            // A null coordinate removes the mock position from CTLocationUtil.
            CTLocationUtil.setMockCoordinate(null);
            Toast.makeText(getActivity(), "清除模拟位置", Toast.LENGTH_LONG).show();
        } else {
            double latdouble = -181;
            double lngdouble = -181;
            try {
                latdouble = Double.valueOf(lat);
                lngdouble = Double.valueOf(lng);
            } catch (Exception e) {

            }

            // Uses the same -181 sentinel and range rule as setConvertLocation.
            if (java.lang.Math.abs(latdouble) > 90 || java.lang.Math.abs(lngdouble) > 180) {
                showErrorInfo("经纬度输入有误");
                return;
            }
            CTCoordinate2D cd = new CTCoordinate2D(lngdouble, latdouble);
            // The unconverted strings are persisted; only the mock coordinate below gets the
            // shifted value.
            sysParamEditor.putString("androidLocationLat", lat);
            sysParamEditor.putString("androidLocationLong", lng);
            // Applies the same GPS→Baidu→Amap shift as setConvertLocation for domestic points, so
            // the mock coordinate matches what the screen shows.
            if (needConvert) {
                if (CTLocationUtil.isDemosticLocation(cd)) {
                    CtripLatLng cl = new CtripLatLng(latdouble, lngdouble, CtripLatLng.CTLatLngType.GPS);
                    LatLng ll = CtripBaiduMapUtil.convertGPSToBaidu(cl);
                    CtripLatLng clAmap = CtripBaiduMapUtil.convertBaiduToAmap(ll);
                    if (null != clAmap) {
                        latdouble = clAmap.latitude;
                        lngdouble = clAmap.longitude;
                    }
                }
                convertLat.setText("" + latdouble);
                convertLng.setText("" + lngdouble);
            }
            CTLocationUtil.setMockCoordinate(new CTCoordinate2D(lngdouble, latdouble));
            // Starts a location request through CTLocationManager right after the new mock
            // coordinate is set.
            CTLocationManager.getInstance(getActivity()).startLocating();
            Toast.makeText(getActivity(), "添加模拟位置", Toast.LENGTH_LONG).show();
        }
        // Persists whichever branch ran above, either the cleared keys or the new raw strings.
        sysParamEditor.commit();
    }

    private void showErrorInfo(String errorinfo) {
        // A null or empty message falls back to the generic common_error text.
        if (StringUtil.emptyOrNull(errorinfo)) {
            errorinfo = FoundationContextHolder.getContext().getString(R.string.common_error);
        }
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = null;
        CtripDialogType type = CtripDialogType.SINGLE;
        String postive = FoundationContextHolder.getContext().getString(R.string.common_iknow);
        String title = FoundationContextHolder.getContext().getString(R.string.common_dialog_title);
        if (CtripDialogType.SINGLE == type) {
            builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(type, "");
            builder.setSingleText(postive).setDialogContext(errorinfo);
            builder.setDialogTitle(title).setBackable(false).setSpaceable(false);
        }
        // The dialog appears only when the host is a CtripBaseActivity with a fragment manager;
        // otherwise nothing is shown.
        if (builder != null && getActivity() != null && (getActivity() instanceof CtripBaseActivity) && getFragmentManager() != null)
            CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), this, (CtripBaseActivity) getActivity());
    }

    /**
     * 选择常用定位坐标
     */
    private void chooseLocalLatlng() {
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(getContext());
        builderSingle.setTitle("选择坐标点");
        // Each entry is "longitude,latitude" followed by a newline and a display name; the
        // selection handler parses that layout.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.common_set_local_latlng_item, R.id.local_latlng_name);
        arrayAdapter.add("-122.175973,37.431827\n硅谷,史丹佛大學");
        arrayAdapter.add("-122.015066742897,37.3333988088561\n硅谷,库比蒂诺希尔顿花园酒店");
        arrayAdapter.add("126.7944739,37.5586545\n首尔,金浦国际机场");
        arrayAdapter.add("127.0086925,37.5683723\n首尔,东大门");
        arrayAdapter.add("139.8803943,35.6328964\n东京,迪士尼");
        arrayAdapter.add("139.7708253,35.6721142\n东京,银座");
        arrayAdapter.add("-118.3533783,34.1381168\n洛杉矶,好莱坞环球影城");
        arrayAdapter.add("-121.765259,36.7544778\n洛杉矶,加州1号公路");
        arrayAdapter.add("-74.0091604,40.7061927\n纽约,华尔街-金融区");
        arrayAdapter.add("-74.1744624,40.6895314\n纽约,纽华克自由国际机场");
        arrayAdapter.add("-0.6160753,51.5855735\n伦敦,泰晤士河");
        arrayAdapter.add("-0.1269566,51.5194133\n伦敦,大英博物馆");
        arrayAdapter.add("141.3494802,43.0662963\n北海道,格拉斯丽札幌酒店");
        arrayAdapter.add("141.340013,43.0779575\n北海道,北海道大学");
        arrayAdapter.add("116.3788784695,39.8650923462\n北京,北京南站");
        arrayAdapter.add("116.4111277074,39.9162150945\n北京,王府井");
        arrayAdapter.add("114.17714881,22.29607353\n香港,尖沙咀");
        arrayAdapter.add("113.92333111,22.3050232\n香港,香港国际机场");
        arrayAdapter.add("121.5219167,25.0284933\n台北,市中心");
        arrayAdapter.add("121.5170396,25.0477387\n台北,火车站");
        arrayAdapter.add("-6.318349,53.411416\n英国都柏林");
        arrayAdapter.add("10.726746,59.916031\n挪威奥斯陆");
        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text before the newline is split on the comma, giving longitude at index 0
                // and latitude at index 1. For example, "139.8803943,35.6328964\n东京,迪士尼" fills
                // latitude 35.6328964 and longitude 139.8803943. Picking only fills the fields and
                // refreshes tips; saving still needs the save button.
                String strName = arrayAdapter.getItem(which);
                String[] latlng = strName.substring(0, strName.indexOf("\n")).split(",");
                inputLat.setText(latlng[1]);
                inputLng.setText(latlng[0]);
                setConvertLocation(latlng[1], latlng[0]);
            }
        });
        builderSingle.show();
    }

    /**
     * 显示当前坐标对应的位置信息
     */
    private void showPOI() {
        Intent location = new Intent(getContext(), LocationShowActivity.class);
        // Reuses setConvertLocation to validate the input and learn its coordinate type; the point
        // holds the raw input, not the shifted value.
        CtripLatLng point = setConvertLocation(inputLat.getText().toString(), inputLng.getText().toString());
        if (point == null) {
            Toast.makeText(getContext(), "经纬度不合法", Toast.LENGTH_SHORT).show();
        } else {
            String country = "中国";
            double lat = point.latitude;
            double lng = point.longitude;
            CTCoordinate2D co = new CTCoordinate2D(lng, lat);
            // Taiwan and non-domestic points are shown as foreign in WGS84, so GCJ02 (COMMON)
            // input is converted back. Other domestic points are shown in GCJ02, so GPS input is
            // shifted forward.
            if (!CTLocationUtil.isDemosticLocation(co) || CTLocationUtil.isTaiwanLocation(co)) {
                country = "国外";
                if (point.mCTLatLngType == CtripLatLng.CTLatLngType.COMMON) {
                    point = CoordinateUtil.GCJ02ToWGS84(point.longitude, point.latitude);
                    lat = point.latitude;
                    lng = point.longitude;
                }
            } else {
                //国内
                if (point.mCTLatLngType == CtripLatLng.CTLatLngType.GPS) {
                    // The returned array holds longitude at index 0 and latitude at index 1, the
                    // same order as the arguments.
                    Double[] gcj = CoordinateUtil.WGS84ToGCJ02(lng, lat);
                    lat = gcj[1];
                    lng = gcj[0];
                }
            }
            //跳转显示到对应经纬度
            location.putExtra("Latitude", lat);
            location.putExtra("Longitude", lng);
            location.putExtra("Address", "");
            location.putExtra("Country", country);
            getContext().startActivity(location);
        }
    }
}
