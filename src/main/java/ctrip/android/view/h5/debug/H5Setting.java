/*
 * Serves as a debug screen for opening app scheme links and H5 or CRN test pages, toggling a local
 * offline-package mode and flipping a stored environment code. One ListView with one adapter shows
 * either the fixed link list or the nativeToH5 history, chosen by the toNative flag, and a filter
 * field re-filters whichever list was last set, using a regex. goH5Container turns an entered path
 * into a remote or file URL. When a package folder is missing, it unzips the matching zip through
 * a loader, and onLoadFinished then opens the result. Settings persist in a private
 * SharedPreferences file reached through static fields.
 */
package ctrip.android.view.h5.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.util.H5Global;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.R;
import ctrip.business.schema.IntentHandlerUtil;
import ctrip.foundation.asynctask.CtripTaskLoader;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.PatternSyntaxException;
import java.util.zip.ZipException;

/**
 * Acts as the click listener for its five buttons and as the loader callback for the background
 * unzip started in goH5Container; loader id 1 is the only id used.
 */
public class H5Setting extends CtripBaseActivity implements View.OnClickListener,
		LoaderManager.LoaderCallbacks<Object> {

	/**
	 * Opened once at class load through the application instance and shared by every instance of
	 * this screen.
	 */
	public static final SharedPreferences h5SettingSharedPrefs = CtripBaseApplication.getInstance().getSharedPreferences("H5SettingConfig", Context.MODE_PRIVATE);
	/**
	 * A single editor reused for every write here; each put is followed by commit, which writes
	 * synchronously before the next step runs.
	 */
	public static final SharedPreferences.Editor h5SettingSharedPrefsEditor = h5SettingSharedPrefs.edit();
	
	public final static String kLPTKey = "kLPTKey";
	public final static String kFATKey = "kFATKey";
	public final static String h5SettingConfig = "H5SettingConfig";
	/**
	 * Key for the saved state of the local-debug checkbox, which is mirrored into
	 * PackageUtil.kIs_Debug_Local.
	 */
	public final static String h5DebugLocal = "H5DebugLocal";
	/**
	 * Key under which goH5Container records the last accepted test URL.
	 */
	private static final String kLastTestUrlKey = "kLastTestUrlKey";
	private Button loadH5;
	/**
	 * Static, so the last URL loaded from the path field survives recreating this activity within
	 * the same process; it seeds that field in onCreate.
	 */
	private static String sLastUrl = "/rn_train/main.js?CRNModuleName=TrainCRN&CRNType=1" ;
	
	
	
	/**
	 * Fixed scheme links shown while toNative is true; tapping one hands its text to
	 * IntentHandlerUtil.isJumpByUrl. Entries may repeat, and the adapter's filter matches against
	 * the full link text, including query strings.
	 */
	public static final String[] sCheeseStrings = { "ctrip://wireless/widget_invoice_main",
    "ctrip://wireless/widget_person_main",
    "ctrip://wireless/widget_address_main",
    "ctrip://wireless/myctrip_setconfig", 
    "ctrip://wireless/myctrip_myaccount?c1=金牌贵宾",
    "ctrip://wireless/myctrip_myaccount?from=myctriphome",
    "ctrip://wireless/myctrip_myaccount?backFrom=T&needLoginOut=T",
    "ctrip://wireless/myctrip_myaccount?backFrom=T&needLoginOut=F",
    "ctrip://wireless/myctrip_myaccount?backFrom=F&needLoginOut=T",
    "ctrip://wireless/myctrip_myaccount?backFrom=F&needLoginOut=F",
    "ctrip://wireless/myctrip_myaccount_nomyctriphome",
    "ctrip://wireless/h5?extendSourceID=497&allianceID=4897&ouID=1234&sID=182042&utm_source=baidu&utm_medium=cpc&utm_campaign=baidu497&openapp=3&downapp=1", 
    "ctrip://wireless/h5?path=monitor&page=index.html#index", 
    "ctrip://wireless/h5?page=index.html#xxx&path=car&oid=xxxx&auth=xxxx&from=car_sms&c0=中华&ac=33",
    "ctrip://wireless/hotel_inland_inquire?c1=20140205&c2=20140206&c3=2&c4=0&c5=25&c6=君悦&c7=0",
    "ctrip://wireless/hotel_inquire?c1=20140205&c2=20140206&c3=2&c4=0&c5=25&c6=君悦&c7=0",
			// 国内酒店查询
    "ctrip://wireless/hotel_oversea_inquire?c1=20140205&c2=20140206&c3=73&c4=0&c5=1&c6=华娜(amada)",
    "ctrip://wireless/hotel_inland_list?c1=20150501&c2=20150502&c3=2&c4=0&c5=0&c6=322&c7=七天&c8=0",
			// 国内酒店列表
    "ctrip://wireless/hotel_inland_list?c1=20150501&c2=20150502&c3=2&c4=0&c5=0&c12=37&c13=客栈",
    "ctrip://wireless/hotel_oversea_list?c1=20150501&c2=20150502&c3=73&c4=0&c5=1&c6=5&c7=诺富特(Novotel)",
			// 海外酒店列表
    "ctrip://wireless/hotel_inland_list?c1=20150501&c2=20150502&c3=2&c4=0&c5=0&c9=2&c10=31.249629&c11=121.451858",
    "ctrip://wireless/hotel_oversea_list?c1=20150501&c2=20150502&c3=73&c4=0&c5=1&c9=2&c10=1.3034&c11=103.90447",
    "ctrip://wireless/hotel_sale_list",
			// 国内酒店智选专辑
    "ctrip://wireless/hotel_wise_detail?c1=20140904&c2=20140905&c3=431545&c4=1",
			// 智选酒店详情
    "ctrip://wireless/InlandHotel?checkInDate=20150501&checkOutDate=20140731&hotelId=47689&cityId=2&hotelDataType=1",
			// 国内酒店详情
    "ctrip://wireless/InlandHotel?hotelId=629205&cityId=73&checkInDate=20140730&checkOutDate=20140731&hotelDataType=3",
			// 国内酒店详情(携程伙伴)
    "ctrip://wireless/OverseaHotel?hotelId=629205&cityId=73&checkInDate=20140730&checkOutDate=20140731&hotelDataType=1",
			// 海外酒店详情
    "ctrip://wireless/OverseaHotel?hotelId=71421&cityId=73&checkInDate=20140730&checkOutDate=20140731&hotelDataType=0",
			// 海外酒店详情（Touch）
    "ctrip://wireless/InlandHotel?hotelId=374685&cityId=2&checkInDate=20150413&checkOutDate=20150413&isBeforeDawn=1&source_from_tag=h5_kezhan",
			// 国内酒店详情(客栈)
    "ctrip://wireless/InlandHotel?checkInDate=20150418&checkOutDate=20150419&hotelId=419416&hotelDataType=1&source_from_tag=personalhome",
    "ctrip://wireless/HotelCommentSubmit?hotelId=77663&orderId=201110286&hotelName=酒店名称",
			// 填写点评
    "ctrip://wireless/hotel_inland_commentlist?c1=373052&c2=1&c9=上海浦东香格里拉大酒店",
			// 国内酒店点评列表
    "ctrip://wireless/hotel_inland_commentlist?c1=431538&c2=2&c3=惊喜&c4=4.0&c5=4.1&c6=4.2&c7=3.9&c8=3.6",
			// 国内酒店点评列表
    "ctrip://wireless/NormalHotelOrder?&orderId=1802798820&hotelType=0",
			// 国内酒店订单详情（携程伙伴）
    "ctrip://wireless/NormalHotelOrder?&orderId=1802798820&fromPage=0",
			// 国内酒店订单详情
    "ctrip://wireless/NormalHotelOrder?&orderId=1802798820&fromPage=1",
			// 国内酒店订单详情（客栈）
    "ctrip://wireless/NormalHotelOrder?&orderId=1802798820&fromPage=2",
			// 国内酒店订单详情（携程伙伴）
    "ctrip://wireless/OverseaHotelOrder?&orderId=1802798820",
			// 国际酒店订单详情
    "ctrip://wireless/OverseaHotelOrder?&orderId=1802798820&uid=M00012345",
			// 国际酒店订单详情
    "ctrip://wireless/NormalHotelOrder?&orderId=1802798820&uid=M00012345",
			// 国内酒店订单详情（携程伙伴）
    "ctrip://wireless/hotel_inland_detailmap?c1=测试用酒店名&c2=31.265655&c3=121.265623",
			// 国内酒店详情地图
    "ctrip://wireless/hotel_inland_modifyorder?c1=900044147&c2=0",
			// 国内酒店取消订单详情
    "ctrip://wireless/hotel_inland_modifyorder?c1=900044160&c2=1",
			// 国内酒店取消订单失败详情
    "ctrip://wireless/hotel_inland_delayorder?c1=900064405",
			// 酒店延期免费取消
    "ctrip://wireless/hotel_inland_voicelist?jsondata=%7B%22HotelType%22%3A+%221%22%2C+%22IsAroundMe%22%3A+false%2C%22IsForeign%22%3A+false%2C%22CityName%22%3A+%22%E5%8C%97%E4%BA%AC%22%2C%22HotelName%22%3A+%22%E8%8E%AB%E6%B3%B0168%22%2C%22LandMark%22%3A+%22%E5%A4%A9%E5%AE%89%E9%97%A8%22%2C%22Coordinate%22%3A+%7B%22OriginalPosition%22%3A+%2239.80500000000%22%2C%22PositionTitle%22%3A+%22%E5%A4%A9%E5%AE%89%E9%97%A8%22%2C+%22Lon%22%3A+%22116.40530000000%22%2C%22Lat%22%3A+%2239.90500000000%22%7D%2C%22CheckIndDate%22%3A+%222014%2F9%2F27+18%3A10%3A29%22%2C%22HotelBrand%22%3A+%22%E4%B8%83%E5%A4%A9%22%2C%22Star%22%3A+%221%22%2C%22Price%22%3A+%22123.32%22%2C%22CheckOutDate%22%3A+%222014%2F9%2F28+18%3A10%3A29%22%2C%22DayCount%22%3A+%222%22%2C%22TrainStation%22%3A+%22%22%2C%22Limit%22%3A+%22%22%2C%22AroundDistance%22%3A+%22100%22%2C%22TrainLine%22%3A+%222%E5%8F%B7%E7%BA%BF%22%2C%22StationName%22%3A+%22%E6%B7%9E%E8%99%B9%E8%B7%AF%22%2C%22Location%22%3A+%22%22%2C%22Zone%22%3A+%22%22%7D&voiceString%3D%7B%22%E4%B8%8A%E6%B5%B7%22%7D",
			// 国内语音
    "ctrip://wireless/hotel_wise_voicelist?jsondata=%7B%22HotelType%22%3A+%223%22%2C+%22IsAroundMe%22%3A+false%2C%22IsForeign%22%3A+false%2C%22CityName%22%3A+%22%E5%8C%97%E4%BA%AC%22%2C%22HotelName%22%3A+%22%E8%8E%AB%E6%B3%B0168%22%2C%22LandMark%22%3A+%22%E5%A4%A9%E5%AE%89%E9%97%A8%22%2C%22Coordinate%22%3A+%7B%22OriginalPosition%22%3A+%2239.80500000000%22%2C%22PositionTitle%22%3A+%22%E5%A4%A9%E5%AE%89%E9%97%A8%22%2C+%22Lon%22%3A+%22116.40530000000%22%2C%22Lat%22%3A+%2239.90500000000%22%7D%2C%22CheckIndDate%22%3A+%222014%2F9%2F27+18%3A10%3A29%22%2C%22HotelBrand%22%3A+%22%E4%B8%83%E5%A4%A9%22%2C%22Star%22%3A+%221%22%2C%22Price%22%3A+%22123.32%22%2C%22CheckOutDate%22%3A+%222014%2F9%2F28+18%3A10%3A29%22%2C%22DayCount%22%3A+%222%22%2C%22TrainStation%22%3A+%22%22%2C%22Limit%22%3A+%22%22%2C%22AroundDistance%22%3A+%22100%22%2C%22TrainLine%22%3A+%222%E5%8F%B7%E7%BA%BF%22%2C%22StationName%22%3A+%22%E6%B7%9E%E8%99%B9%E8%B7%AF%22%2C%22Location%22%3A+%22%22%2C%22Zone%22%3A+%22%22%7D&voiceString%3D%7B%22%E4%B8%8A%E6%B5%B7%22%7D",
    "ctrip://wireless/train_inquire?c1=5&c2=2&c3=20140204",
    "ctrip://wireless/train_list?c1=5&c2=2&c3=20140204",
    "ctrip://wireless/flight_x_debug",
			// 交叉测试debug模式
    "ctrip://wireless/flight_inquire?c1=1&c2=1&c3=2&c4=20131225&c7=3",
			// 单程国内
    "ctrip://wireless/flight_inquire?c1=2&c2=1&c3=2&c4=20131225&c5=20131225&c7=2",
			// 往返国内
    "ctrip://wireless/flight_inland_singlelist?c1=1&c2=1&c3=2&c4=20131225&c6=5",
			// 国内单程结果
    "ctrip://wireless/flight_inland_tolist?c1=2&c2=1&c3=2&c4=20131225&c5=20131226&c6=1",
			// 国内往返结果
    "ctrip://wireless/flight_int_singlelist?c1=1&c2=1&c3=58&c4=20131225&c5=20131226&c7=4",
			// 国际单程结果
    "ctrip://wireless/flight_int_tolist?c1=2&c2=1&c3=58&c4=20131225&c5=20131226&c7=1",
			// 国际往返结果
    "ctrip://wireless/vacation_home",
    "ctrip://wireless/vacation_group_inquire?departCityId=1&arriveName=上海&travelDaysId=\"\"&levelId=\"\"",
    "ctrip://wireless/vacation_group_inquire",
    "ctrip://wireless/vacation_group_list?departCityId=1&arriveName=上海",
    "ctrip://wireless/vacation_group_detail?departCityId=1&productId=95204",
    "ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
    "ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
    "ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
    "ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
    "ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
    "ctrip://wireless/h5?path=train&page=index.html#bookingdetails&oid=xxxx&otype=0&auth=xxxx&from=car_sms",
    "ctrip://wireless/train_inquire",
    "ctrip://wireless/train_list",
    "ctrip://wireless/train_list?c1=全部&c2=上海&c3=&c4=北京&c5=&c6=&c7=一等座",
			// 列表
    "ctrip://wireless/train_order?c1=1136900345",
			// 订单详情
    "ctrip://wireless/widget_pay_main?c1=123456&c2=0",
    "ctrip://wireless/ticket_inquire",
			// 一级城市查询
    "ctrip://wireless/ticket_list?c1=东方明珠",
			// 二级列表
    "ctrip://wireless/ticket_detail?c1=138822",
			// 景点详情
    "ctrip://wireless/hotel_groupon_inquire",
			// 酒店团购查询
    "ctrip://wireless/hotel_groupon_list?c1=2",
			// 酒店团购列表
    "ctrip://wireless/hotel_groupon_detail?c1=60907",
			// 酒店团购详情
    "ctrip://wireless/groupon_hotelorder?c1=1097627",// 酒店团购订单详情
    "ctrip://wireless/vacation_group_inquire",
    "ctrip://wireless/vacation_group_list?c1=2&c2=2&c3=上海&c4=三亚&c5=1",
    "ctrip://wireless/vacation_group_detail?c1=2&c2=51542&c3=2",
    "ctrip://wireless/hotel_inland_detailmap?c1=如家&c2=31.265655&c3=121.265623",
    "ctrip://wireless/hotel_inland_detailpicture?c1=422125&c2=20140425&c3=20140516",
    "ctrip://wireless/car_home",
    "ctrip://wireless/wealth_home",
    "ctrip://wireless/topshop_home",
    "ctrip://wireless/zhoumoyou_home",
    "ctrip://wireless/cruise_home",
    "ctrip://wireless/myctrip",
    "ctrip://wireless/voice",
			// 语音
    "ctrip://wireless/schedule",
			// 行程单
    "ctrip://wireless/schedule?c1=3&c2=1136917412&c3=20140410070000&c4=12",
			// 查看行程单
    "ctrip://wireless/widget_invoice_main"//申请发票
	};

	private ListView listView;
	private Button checkH5CallBack; 
	private Button checkCallNative; 
	private Button loadH5History; 
	private Button envButton; 
	private CheckBox openLocal;
	private EditText filterEdit;
	/**
	 * Selects the list mode: true shows sCheeseStrings and sends taps to the scheme handler; false
	 * shows nativeToH5, sends taps to goH5Container and enables long-press removal.
	 */
	boolean toNative = true;
	private H5ListAdapter listAdapter;
	/**
	 * History of URLs opened from this screen, static so it lasts across activity instances. Each
	 * change builds a new array rather than editing this one, and additions check indexOf first,
	 * so it holds no duplicates.
	 */
	public static String[] nativeToH5 = new String[0];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_acitvity_h5setting_layout);
		openLocal   = (CheckBox)findViewById(R.id.open_local);
		checkH5CallBack     = (Button)findViewById(R.id.test_h5);
		checkCallNative     = (Button)findViewById(R.id.test_h5_to_native);
		envButton     = (Button)findViewById(R.id.env_btn);
		// Needs only envButton, which is found on the line above, so it can run before the other
		// views are bound.
		refreshEnvButton();
		loadH5     = (Button)findViewById(R.id.load_h5);
		loadH5History     = (Button)findViewById(R.id.test_native_to_h5);
		listView   = (ListView)findViewById(R.id.list_h5_native);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (toNative) {
					// The row text is the link itself, because getView binds each row to the plain
					// string.
					String title  = ((TextView)view).getText().toString();
					IntentHandlerUtil.isJumpByUrl(title);
				} else {
					String url  = ((TextView)view).getText().toString();
					goH5Container(url);
				}
			}
		});
		
		// Removes the pressed URL from history only in history mode. It returns true in both
		// modes, so a long press is consumed and does not also fire the click listener.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!toNative) {
					String url  = ((TextView)view).getText().toString();
					List<String> temp = new ArrayList<String>();
					temp.addAll(Arrays.asList(nativeToH5));
					// indexOf finds only the first match; history holds no duplicates, so one
					// removal is enough.
					int index = temp.indexOf(url);
					if (index>=0) {
						temp.remove(index);
					}
					
					nativeToH5 = temp.toArray(new String[temp.size()]);
					// setData reapplies the current filter text, so the visible list stays
					// filtered after a removal.
					listAdapter.setData(nativeToH5);
				}
				return true;
			}
		});
		
		listView.setVisibility(View.VISIBLE);
		listAdapter = new H5ListAdapter();
	    // Starts in native-link mode, matching toNative's initial true.
	    listAdapter.setData(sCheeseStrings);
		listView.setAdapter(listAdapter);
		checkH5CallBack.setOnClickListener(this);
		checkCallNative.setOnClickListener(this);
		loadH5History.setOnClickListener(this);
		loadH5.setOnClickListener(this);
		envButton.setOnClickListener(this);
		
		// A saved value wins; the current flag serves only as the default when nothing has been
		// stored yet.
		PackageUtil.kIs_Debug_Local                  = h5SettingSharedPrefs.getBoolean(h5DebugLocal, PackageUtil.kIs_Debug_Local);
		if (PackageUtil.kIs_Debug_Local) {
			openLocal.setChecked(true);
		} else {
			openLocal.setChecked(false);
		}
		
		// Registered after the initial setChecked, so restoring the saved state does not rewrite
		// preferences or start the unzip below.
		openLocal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PackageUtil.kIs_Debug_Local = isChecked;
				h5SettingSharedPrefsEditor.putBoolean(h5DebugLocal, PackageUtil.kIs_Debug_Local);
				h5SettingSharedPrefsEditor.commit();
				// 打开离线开关后将SD卡根目录下的webapp.zip解压到根目录并删除
				if (PackageUtil.kIs_Debug_Local) {
					try {
						// Runs on the UI thread. The zip at the storage root is extracted into the
						// root itself, and it is deleted only when extraction throws nothing, so a
						// failed extract leaves the zip in place for another try.
						File file = new File(Environment.getExternalStorageDirectory() + File.separator + "webapp.zip");
						if (file.exists()) {
							File root = new File(Environment.getExternalStorageDirectory() + File.separator);
							root.mkdirs();
							FileUtil.unZipFile(file,root);
							file.delete();
						}
					} catch (ZipException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		EditText urlSearch = (EditText)findViewById(R.id.h5_path);
		// Prefills the last loaded URL; the hint appears only once sLastUrl has become empty, for
		// example after loading with a blank field.
		if(!StringUtil.emptyOrNull(sLastUrl)){
			urlSearch.setText(sLastUrl);
		}else{
			urlSearch.setHint("http://,ctrip://,/car/index.html");
		}
		LogUtil.e("H5Global.h5WebViewCallbackString=="+H5Global.h5WebViewCallbackString);
		filterEdit = (EditText)findViewById(R.id.edit_address_filter);
		filterEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Passing null keeps the adapter's current raw list and only refilters it, so
				// typing filters whichever mode is active.
				listAdapter.setData(null);
			}
		});
	}
	
	public void goH5Container(String url) {
		if (!StringUtil.emptyOrNull(url)) {
			String jumpUrl = url;
			boolean needJumpWhenInitLoader = false;
			// CRN URLs skip the history list entirely and go to openUrl with an empty third
			// argument.
			if(CtripURLUtil.isCRNURL(jumpUrl)){
				h5SettingSharedPrefsEditor.putString(kLastTestUrlKey, url).commit();
				CtripH5Manager.openUrl(this,jumpUrl,"");
			}else{
				if (url.toLowerCase().startsWith("http://")||
						url.toLowerCase().startsWith("https://")||
						url.toLowerCase().startsWith("ctrip://")) {
					jumpUrl = url;
					h5SettingSharedPrefsEditor.putString(kLastTestUrlKey, url).commit();
				}else if (url.startsWith("/")) {
					// Splitting a leading-slash path gives an empty first element, so nameArr[1]
					// is the first path segment; a path with no segment after the slash fails the
					// length check and is opened unchanged.
					String[] nameArr = url.split("/");
					if (nameArr!=null&&nameArr.length>1) {
						String rootPath = Environment.getExternalStorageDirectory().getPath()+ File.separator +"webapp";
						String filePath = rootPath + File.separator + nameArr[1];
						File file = new File(filePath);
						// The file URL is built before the existence check, so it serves both when
						// the folder is present and, through the history below, while an unzip is
						// pending.
						jumpUrl = "file://" + rootPath + url;
						// 离线包未解压
						if (!file.exists()) {
							// The zip is looked up at the storage root by the same first segment,
							// e.g. car.zip for /car/...; without it the method shows a toast and
							// returns before any history update or navigation.
							String zipfilePath = Environment.getExternalStorageDirectory().getPath()+ File.separator + nameArr[1] +".zip";
							File zipFile = new File(zipfilePath);
							if (!zipFile.exists()) {
								CommonUtil.showToast("添加测试路径有误,请拷贝"+nameArr[1] +".zip"+ "测试包到SD卡根目录中！");
								return;
							}
							// Defers opening to onLoadFinished, because the files do not exist
							// until the background unzip finishes.
							needJumpWhenInitLoader = true;
							// Creates the target folder now, so the next call for this package
							// finds it present and opens the file URL directly.
							file.mkdirs();
							Bundle bundle = new Bundle();
							bundle.putString("root", rootPath);
							bundle.putString("src", zipFile.getAbsolutePath());
							bundle.putString("text", url);
							// restartLoader replaces any earlier loader 1 with one built from this
							// bundle, and forceLoad starts the work at once.
							getSupportLoaderManager().restartLoader(1, bundle, this).forceLoad();
							h5SettingSharedPrefsEditor.putString(kLastTestUrlKey, url).commit();
						}
					}
				}
				if (!StringUtil.emptyOrNull(jumpUrl)) {
					List<String> temp = new ArrayList<String>();
					temp.addAll(Arrays.asList(nativeToH5));
					// A new URL is appended only if absent; the list refreshes only while it is
					// showing history.
					int index = temp.indexOf(jumpUrl);
					if (index==-1) {
						temp.add(jumpUrl);
						nativeToH5 =  new String[temp.size()];
						nativeToH5 = temp.toArray(nativeToH5);
						if (!toNative) {
							listAdapter.setData(nativeToH5);
						}
					}
					// When an unzip is pending, the same file URL has already been recorded here,
					// so onLoadFinished's duplicate check finds it and does not append it twice.
					if (!needJumpWhenInitLoader) {
						CtripH5Manager.goToH5AdvContainer(this, jumpUrl);
					}
				}
			}
		}
	}
	
	@Override
	public Loader<Object> onCreateLoader(final int id, final Bundle bundle) {
		CtripTaskLoader<Object> loader = new CtripTaskLoader<Object>(this) {
			@Override
			public Object loadInBackground(int id) {
				String path = bundle.getString("root");
				String src = bundle.getString("src");
				String text = bundle.getString("text");
				try {
	                FileUtil.unZipFile(new File(src), new File(path));
                } catch (ZipException e) {
	                e.printStackTrace();
	                return null;
                } catch (IOException e) {
	                e.printStackTrace();
	                return null;
                }
				// Rebuilt from the storage path in the same form goH5Container used, so the string
				// equals the history entry already recorded there.
				return "file://" + Environment.getExternalStorageDirectory().getPath()+ File.separator +"webapp" + text;
			}
		};
		return loader;
	}
	
	/**
	 * Keeps the last full list in mRawObjects and the filtered result in mObjects; getCount,
	 * getItem and getView read only mObjects.
	 */
	private class H5ListAdapter extends BaseAdapter{
	    private String[] mObjects = new String[0];
	    private String[] mRawObjects = new String[0];
	    
		public H5ListAdapter(){
			super();
		}
		/**
		 * Null keeps the previous raw list and only refilters it. The filter text is placed raw
		 * inside ^.*…*$ and tested with String.matches, so it acts as a regex: typing hotel keeps
		 * every link containing hotel, while an invalid pattern such as ( yields an empty list
		 * instead of throwing. Text that is only whitespace counts as no filter.
		 */
		public void setData(String[] strings) {
			if (strings!=null) {
				mRawObjects = strings;
			} 
			String filterString = null;
			if (filterEdit!=null) {
				filterString = filterEdit.getText().toString();
			}
			 
			// Whitespace is stripped only for this emptiness test; a non-blank filter keeps its
			// spaces in the pattern.
			if (filterString==null||StringUtil.emptyOrNull(filterString.replaceAll("\\s+",""))) {
				mObjects = mRawObjects;
			}else {
				filterString = "^.*"+filterString+".*$";
				List<String> temp = new ArrayList<String>(); 
				try {
				for (String string:mRawObjects) {
					if (string!=null&&string.matches(filterString)) {
	                	temp.add(string);
	                }
                }
				} catch (PatternSyntaxException e) {
					temp.clear();
				}
				if (temp.size()>0) {
	                mObjects = new String[0];
	                mObjects = temp.toArray(mObjects);
                }else {
                	mObjects = new String[0];
                }
			}
			
			// Runs on every path, including an unchanged list, so the ListView always redraws from
			// mObjects.
			notifyDataSetChanged();
		}

		@Override
        public int getCount() {
	        return mObjects.length;
        }

		@Override
        public Object getItem(int position) {
	        return mObjects[position];
        }

		@Override
        public long getItemId(int position) {
	        return position;
        }

		@Override
        public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled view is reused only when it is a TextView, which simple_list_item_1
			// inflates to; the click listeners cast each row back to TextView.
			if (convertView==null||!(convertView instanceof TextView)) {
	            convertView = View.inflate(H5Setting.this, android.R.layout.simple_list_item_1, null);
            }
			
			if (convertView instanceof TextView) {
	            String data = (String)getItem(position);
				TextView title = (TextView) convertView;
				title.setText(data);
            }
			return convertView;
        }
	}

	/**
	 * Reads the stored environment code: 0 and 2 set the two labels, while any other value,
	 * including the -1001 default when nothing is stored, leaves the button's existing text.
	 */
	private void refreshEnvButton() {
		int fat = h5SettingSharedPrefs.getInt(kFATKey, -1001);
		if(fat == 0){
			envButton.setText("当前FAT，点击切换UAT");
		}else if(fat == 2){
			envButton.setText("当前UAT，点击切换FAT");
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.test_h5){
			// Opens a fixed test page in the H5 container with a fixed title and page id.
			CtripH5Manager.goToH5Container(H5Setting.this, "http://test.example/htest/qunit/m.html?disable_webview_cache_key=1", "Hybrid测试框架", "AUTO_TEST_PAGE_ID");
		}else if (v.getId() == R.id.test_h5_to_native) {
			// toNative is set before setData, so later taps and long presses follow the list now
			// shown.
			toNative = true;
			listView.setVisibility(View.VISIBLE);
			listAdapter.setData(sCheeseStrings);
		} else if(v.getId() == R.id.test_native_to_h5){
			toNative = false;
			listView.setVisibility(View.VISIBLE);
			listAdapter.setData(nativeToH5);
		} else if(v.getId() == R.id.load_h5){
			EditText urlSearch = (EditText)findViewById(R.id.h5_path);
			// The raw text goes straight to openUrl without goH5Container's handling, so it is not
			// added to history and a leading-slash path is not mapped to local storage.
			final String urlStr = urlSearch.getText().toString();
			sLastUrl = urlStr;
			CtripH5Manager.openUrl(H5Setting.this, urlStr,"");
		} else if(v.getId() == R.id.env_btn){
			// Flips only between 0 and 2; from any other stored value, including unset, nothing is
			// written and the label stays as it was.
			int fat = h5SettingSharedPrefs.getInt(kFATKey, -1001);
			if(fat == 0){
				h5SettingSharedPrefsEditor.putInt(kFATKey, 2).commit();
			}else if(fat == 2){
				h5SettingSharedPrefsEditor.putInt(kFATKey, 0).commit();
			}
			refreshEnvButton();
		}
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		if (data == null) {
			CommonUtil.showToast("离线包解压失败！");
			return;
		}
		// Opens through goToH5Container, whereas the direct path in goH5Container uses
		// goToH5AdvContainer.
		CtripH5Manager.goToH5Container(this, (String)data,"");
		List<String> temp = new ArrayList<String>();
		temp.addAll(Arrays.asList(nativeToH5));
		// Usually already present, since goH5Container recorded the same URL before starting the
		// loader; the append covers an entry removed by long press in the meantime.
		int index = temp.indexOf((String)data);
		if (index==-1) {
			temp.add((String)data);
			nativeToH5 =  new String[temp.size()];
			nativeToH5 = temp.toArray(nativeToH5);
			if (!toNative) {
				listAdapter.setData(null);
			}
		}
	}

	/**
	 * No loader result is held by this activity, so there is nothing to release here.
	 */
	@Override
	public void onLoaderReset(Loader<Object> loader) {
	}
}
