/*
 * A debug screen that lists incremental data types and runs their update routines, either one at a
 * time by tapping a row or as a batch of ticked rows behind a progress dialog. getListItems fills
 * itemLists once in onCreateView, ListViewAdapter draws one row per entry, and each row's checkbox
 * adds or removes its entry in selectedViewModelMap under its incrementType. The add button calls
 * updateIncrementData, which walks that map on a worker thread, passes each type code to
 * getIncrementData, then waits 20 seconds and advances the dialog by one step. The header also
 * shows the test server address and port read from CtripConfig.
 */
package ctrip.android.debug.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.bus.Bus;
import ctrip.android.debug.R;
import ctrip.android.debug.model.IncrementDateInvokeModel;
import ctrip.android.debug.model.IncrementDateViewModel;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.config.CtripConfig;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.TaskController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SettingDbUpdateFragment extends CtripBaseFragment {

    public static final String TAG = "SettingDbUpdateFragment";
    /**
     * Type codes that getIncrementData switches on and that each row carries as incrementType;
     * they must stay distinct, because they key selectedViewModelMap and a repeated value would
     * also clash as a switch case label at compile time.
     */
    private static final int flight_city = 4;
    private static final int hotel_city_hotel_city_overseas = 111;
    private static final int rail_city = 2;
    private static final int ip_subnetmask = 12;
    private static final int other_h5_increase_info = 17;
    private static final int other_idcard_type = 18;
    private static final int other_pay_debitcard = 24;
    private static final int other_remark_sepcial_offer = 112;
    private static final int flight_city_global = 3;
    private static final int hotel_local_brand = 5;
    private static final int hotel_local_metro_station = 10;
    private static final int flight_company = 8;
    private static final int flight_craftype = 9;
    private static final int other_ad_activityinfo = 19;
    private static final int other_address = 6;
    private static final int flight_airport_strategy = 14;

    private static final int other_nation = 11;

    private static final int vacation_city = 21;
    private static final int vacation_city_sgt = 16;

    private Button updateDataButton;

    private CtripTitleView titlebar;
    private ListView dbupdatelistview;
    private ListViewAdapter listViewAdapter;
    private TextView show_ip_content;

    private HashMap<String, IncrementDateInvokeModel> allMethodList = new HashMap<>();
    private ArrayList<IncrementDateInvokeModel> invokeMethodList = new ArrayList<>();
    /**
     * Replaced by the fixed list in onCreateView; the adapter and the row click handler both index
     * it by list position, so its order is the on-screen order.
     */
    public ArrayList<IncrementDateViewModel> itemLists = new ArrayList<>();//需要显示到listview上的内容列表

    /**
     * Keyed by incrementType, so ticking a row again keeps one entry per type, and since it is a
     * HashMap the batch visits types in hash order rather than row order.
     */
    private Map<Integer, IncrementDateViewModel> selectedViewModelMap = new HashMap<>();//选中的类更新项

    private String messageTag = "DbUpdate";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_set_dbupdate_layout, null);
        titlebar = (CtripTitleView) view.findViewById(R.id.title_view);
        dbupdatelistview = (ListView) view.findViewById(R.id.dbupdate_listview);
        titlebar.setOnTitleClickListener(new CtripTitleView.OnTitleClickListener() {
            @Override
            public void onTitleClick(View view) {
            }

            @Override
            public void onLogoClick(View view) {
            }

            @Override
            public void onButtonClick(View view) {
            }
        });
        titlebar.setTitleButtonVisibility(View.GONE);

        Button button_add = (Button) view.findViewById(R.id.button_add);
        button_add.setOnClickListener(clickListener);

        Button button_copy = (Button) view.findViewById(R.id.button_copy);
        button_copy.setOnClickListener(clickListener);

        show_ip_content = (TextView) view.findViewById(R.id.show_ip_content);
        String currentIp = CtripConfig.SERVER_IP_TEST + ": " + CtripConfig.PORT_TEST;
        show_ip_content.setText(currentIp);

        // Must come before setAdapter, because getCount and getView read itemLists as soon as the
        // list lays out.
        itemLists = getListItems();

        listViewAdapter = new ListViewAdapter(getActivity());
        dbupdatelistview.setAdapter(listViewAdapter);

        dbupdatelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap runs that row's type at once on the UI thread, independent of the checkbox
                // selection and without the progress dialog.
                getIncrementData(itemLists.get(i).incrementType);
            }
        });

        return view;
    }

    /**
     * 方法名称 获取列表项数据
     * 方法功能 获取列表项
     */
    private ArrayList<IncrementDateViewModel> getListItems() {

        // Rows appear in the order they are added here; each pairs a display label with the code
        // that decides which getIncrementData branch runs.
        ArrayList<IncrementDateViewModel> itemTempList = new ArrayList<>();

        IncrementDateViewModel viewModel = new IncrementDateViewModel();
        viewModel.showItemName = "flight_airport_strategy";
        viewModel.incrementType = flight_airport_strategy;

        itemTempList.add(viewModel);

        IncrementDateViewModel viewModel1 = new IncrementDateViewModel();
        viewModel1.showItemName = "flight_city";
        viewModel1.incrementType = flight_city;

        itemTempList.add(viewModel1);

        IncrementDateViewModel viewModel2 = new IncrementDateViewModel();
        viewModel2.showItemName = "flight_city_global";
        viewModel2.incrementType = flight_city_global;

        itemTempList.add(viewModel2);

        IncrementDateViewModel viewModel3 = new IncrementDateViewModel();
        viewModel3.showItemName = "flight_company";
        viewModel3.incrementType = flight_company;

        itemTempList.add(viewModel3);

        IncrementDateViewModel viewModel4 = new IncrementDateViewModel();
        viewModel4.showItemName = "flight_craftype";
        viewModel4.incrementType = flight_craftype;

        itemTempList.add(viewModel4);

        IncrementDateViewModel viewModel5 = new IncrementDateViewModel();
        // The label names two tables joined by "|", but the row carries the single code 111, so
        // choosing it runs one branch.
        viewModel5.showItemName = "hotel_city|hotel_city_overseas";
        viewModel5.incrementType = hotel_city_hotel_city_overseas;

        itemTempList.add(viewModel5);

        IncrementDateViewModel viewModel6 = new IncrementDateViewModel();
        // Six table names share this row, all mapped to hotel_local_brand (5), whose branch makes
        // one bus call.
        viewModel6.showItemName = "hotel_local_airportstation|hotel_local_brand|hotel_local_district|" +
                "hotel_local_metro|hotel_local_sowntown|hotel_local_brand_category";
        viewModel6.incrementType = hotel_local_brand;

        itemTempList.add(viewModel6);

        IncrementDateViewModel viewModel7 = new IncrementDateViewModel();
        viewModel7.showItemName = "hotel_local_metro_station";
        viewModel7.incrementType = hotel_local_metro_station;

        itemTempList.add(viewModel7);

        IncrementDateViewModel viewModel8 = new IncrementDateViewModel();
        viewModel8.showItemName = "ip_subnetmask";
        viewModel8.incrementType = ip_subnetmask;

        itemTempList.add(viewModel8);

        IncrementDateViewModel viewModel9 = new IncrementDateViewModel();
        viewModel9.showItemName = "other_address";
        viewModel9.incrementType = other_address;

        itemTempList.add(viewModel9);

        IncrementDateViewModel viewModel10 = new IncrementDateViewModel();
        viewModel10.showItemName = "other_nation";
        viewModel10.incrementType = other_nation;

        itemTempList.add(viewModel10);

        IncrementDateViewModel viewModel11 = new IncrementDateViewModel();
        viewModel11.showItemName = "other_idcard_type";
        viewModel11.incrementType = other_idcard_type;

        itemTempList.add(viewModel11);

        IncrementDateViewModel viewModel12 = new IncrementDateViewModel();
        viewModel12.showItemName = "other_pay_debitcard";
        viewModel12.incrementType = other_pay_debitcard;

        itemTempList.add(viewModel12);

        IncrementDateViewModel viewModel13 = new IncrementDateViewModel();
        viewModel13.showItemName = "other_remark_sepcial_offer";
        viewModel13.incrementType = other_remark_sepcial_offer;

        itemTempList.add(viewModel13);

        IncrementDateViewModel viewModel14 = new IncrementDateViewModel();
        viewModel14.showItemName = "rail_city";
        viewModel14.incrementType = rail_city;

        itemTempList.add(viewModel14);

        IncrementDateViewModel viewModel15 = new IncrementDateViewModel();
        viewModel15.showItemName = "vacation_city";
        viewModel15.incrementType = vacation_city;

        itemTempList.add(viewModel15);

        IncrementDateViewModel viewModel16 = new IncrementDateViewModel();
        viewModel16.showItemName = "vacation_city_sgt";
        viewModel16.incrementType = vacation_city_sgt;

        itemTempList.add(viewModel16);

        IncrementDateViewModel viewModel17 = new IncrementDateViewModel();
        viewModel17.showItemName = "other_h5_increase_info";
        viewModel17.incrementType = other_h5_increase_info;

        itemTempList.add(viewModel17);

        IncrementDateViewModel viewModel18 = new IncrementDateViewModel();
        viewModel18.showItemName = "other_ad_activityinfo";
        viewModel18.incrementType = other_ad_activityinfo;

        itemTempList.add(viewModel18);

        return itemTempList;

    }

    /**
     * 方法名称getIncrementData
     * 方法功能 获取增量数据的入口，根据不同的枚举类型去调用不同类型的增量数据链接
     * 输入参数 incrementType 枚举类型
     */
    private void getIncrementData(int incrementType) {
        // Each branch brackets its work between begin and end log lines under messageTag; branches
        // that dispatch use Bus.callData with a null context and a fixed path string, and the same
        // method serves both the tap path on the UI thread and the batch path on the worker
        // thread.
        switch (incrementType) {
            case flight_airport_strategy:
                LogUtil.e(messageTag, "flight_airport_strategybegin");

                LogUtil.e(messageTag, "flight_airport_strategyend");
                break;
            case flight_city:
                LogUtil.e(messageTag, "updatingHotelCitybegin");

                LogUtil.e(messageTag, "updatingHotelCityend");
                break;
            case flight_city_global:
                LogUtil.e(messageTag, "flight_city_globalbegin");

                LogUtil.e(messageTag, "flight_city_globalend");
                break;

            case flight_company:
                LogUtil.e(messageTag, "flight_companybegin");

                LogUtil.e(messageTag, "flight_companyend");
                break;
            case flight_craftype:
                LogUtil.e(messageTag, "flight_craftypebegin");

                LogUtil.e(messageTag, "flight_craftypeend");
                break;
            case hotel_city_hotel_city_overseas:
                LogUtil.e(messageTag, "hotel_city_hotel_city_overseasbegin");
                Bus.callData(null, "hotel/sender/get_hotel_city_data");
                LogUtil.e(messageTag, "hotel_city_hotel_city_overseasend");
                break;
            case hotel_local_brand:
                LogUtil.e(messageTag, "hotel_local_brandbegin");
                Bus.callData(null, "hotel/sender/get_hotel_basic_data");
                LogUtil.e(messageTag, "hotel_local_brandend");
                break;
            case hotel_local_metro_station:
                LogUtil.e(messageTag, "hotel_local_metro_stationbegin");
                Bus.callData(null, "hotel/sender/get_metro_station_data");
                LogUtil.e(messageTag, "hotel_local_metro_stationend");
                break;
            case other_nation:
                LogUtil.e(messageTag, "other_nationbegin");
                Bus.callData(null, "personinfo/address_send_get_ganton_data");
                LogUtil.e(messageTag, "other_nationend");
                break;
            case other_idcard_type:
                LogUtil.e(messageTag, "other_idcard_typebegin");

                LogUtil.e(messageTag, "other_idcard_typeend");
                break;
            case other_pay_debitcard:
                LogUtil.e(messageTag, "other_pay_debitcardbegin");
                Bus.callData(null, "payment/updatingDepositCard");
                LogUtil.e(messageTag, "other_pay_debitcardend");
                break;
            case other_remark_sepcial_offer:
                LogUtil.e(messageTag, "other_remark_sepcial_offerbegin");
                Bus.callData(null, "hotel/sender/get_special_offer_data");
                LogUtil.e(messageTag, "other_remark_sepcial_offerend");
                break;
            case rail_city:
                LogUtil.e(messageTag, "rail_citybegin");

                LogUtil.e(messageTag, "rail_cityend");
                break;
        }
    }


    /**
     * Non-static inner class, so it reads itemLists and selectedViewModelMap of the enclosing
     * fragment directly and the row count always follows itemLists.
     */
    class ListViewAdapter extends BaseAdapter {

        private LayoutInflater listContainer;
        private Context context;

        public ListViewAdapter(Context context) {
            this.context = context;
            listContainer = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return itemLists.size();
        }

        @Override
        public Object getItem(int i) {
            return itemLists.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ListItemView listItemView;
            LogUtil.e("method", "getView");

            // Rows are recycled: a row is inflated and its views cached in a ListItemView tag only
            // when no old row is passed in; otherwise the cached views are reused.
            if (convertView == null) {
                listItemView = new ListItemView();
                convertView = listContainer.inflate(R.layout.common_set_dbupdate_list_item, null);

                listItemView.title = (TextView) convertView.findViewById(R.id.titleItem);

                listItemView.check = (CheckBox) convertView.findViewById(R.id.checkItem);
                // The checkbox is shown on every inflated row, so types can be selected into the
                // selection map for updateIncrementData.
                listItemView.check.setVisibility(View.VISIBLE);

                convertView.setTag(listItemView);
            } else {
                listItemView = (ListItemView) convertView.getTag();
            }
            // Position indexes itemLists directly, the same lookup getItem uses.
            final IncrementDateViewModel dataModel = itemLists.get(position);

            listItemView.title.setText(dataModel.showItemName);

            // The old listener must go first: a recycled row still holds a listener bound to its
            // previous dataModel, and setChecked below would fire it and add or remove the wrong
            // type in the map.
            listItemView.check.setOnCheckedChangeListener(null);
            // Check state comes from the map rather than the reused CheckBox, so a row scrolled
            // back into view shows whether its own type is selected.
            listItemView.check.setChecked(selectedViewModelMap.containsKey(dataModel.incrementType));

            LogUtil.d("ddd", "selectedViewModelMap.size:" + selectedViewModelMap.size() + "--->incrementType:" + dataModel.incrementType);
            listItemView.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        // Checking puts the model under its type code and unchecking removes it;
                        // these are the only writes to the selection map, which
                        // updateIncrementData later reads.
                        selectedViewModelMap.put(dataModel.incrementType, dataModel);
                    } else {
                        selectedViewModelMap.remove(dataModel.incrementType);
                    }
                    LogUtil.d("ddd", "size:" + selectedViewModelMap.size() + "--->incrementType:" + dataModel.incrementType);
                }
            });

            return convertView;
        }

        /**
         * Holder stored as each row's tag so getView reaches the title and checkbox without
         * repeating findViewById.
         */
        public final class ListItemView {

            public TextView title;
            public CheckBox check;

        }
    }

    /**
     * Assigned as a field initializer, so it already exists when onCreateView hands it to both
     * buttons.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.button_add) {
                updateIncrementData();
            } else if (id == R.id.button_copy) {

            }
        }
    };

    /**
     * 方法名称 updateIncrementData
     * 方法功能 根据选中的数据库更新项更新数据；
     */
    private void updateIncrementData() {

        // With nothing ticked the method returns before any dialog is created.
        if (selectedViewModelMap == null || selectedViewModelMap.isEmpty()) {
            return;
        }

        // The iterator is taken here on the UI thread and drained by the worker below.
        final Iterator<Map.Entry<Integer, IncrementDateViewModel>> iter = selectedViewModelMap.entrySet().iterator();
        final ProgressDialog dialog = new ProgressDialog(getActivity());

        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);    //设置进度条风格
        // Back cancels only the dialog; the worker loop does not check it and keeps going through
        // the remaining types.
        dialog.setCancelable(true);                                  //设置按返回键可以取消
        dialog.setCanceledOnTouchOutside(false);                    //设置点击屏幕外不取消
        dialog.setIcon(R.drawable.common_ic_launcher);                             //设置提示的title的图标，默认是没有的，如果没有设置title的话只设置Icon是不会显示图标的
        dialog.setTitle("提示");                                   //设置标题
        // One step per selected type: with three types ticked the maximum is 3 and the bar fills
        // after three iterations.
        dialog.setMax(selectedViewModelMap.size());                  //设置滚动条总长度
        dialog.setMessage("数据库增量");                            //设置提示消息内容
        dialog.show();

        // The loop runs on a TaskController thread so the 20-second waits below do not block the
        // UI thread.
        TaskController.get().executeRunnableOnThread(new Runnable() {
            @Override
            public void run() {
                while (iter.hasNext()) {

                    Map.Entry<Integer, IncrementDateViewModel> entry = iter.next();
                    final IncrementDateViewModel selectedValue = entry.getValue();

                    getIncrementData(selectedValue.incrementType);

                    try {
                        // Each type is followed by a 20000 ms pause before the bar moves, so three
                        // selected types take about 60 seconds; if the sleep throws, that step's
                        // increment is skipped but the loop continues.
                        Thread.sleep(20000);
                        dialog.incrementProgressBy(1);       //设置进度条走一格，ProgressDialog会调用handle的sendmessage，更新进度
                    } catch (Exception e) {
                    }
                }

                // Dismissal happens once, after the iterator is exhausted, whether or not every
                // sleep completed.
                dialog.dismiss();
            }
        });

    }

}
