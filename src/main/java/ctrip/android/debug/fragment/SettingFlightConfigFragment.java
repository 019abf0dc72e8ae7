/*
 * Flight debug screen. A spinner picks the H5 order environment and writes its position into
 * CtripConfig.H5_FLIGHT_ORDER_ENVIRO; two inputs take inland or global order IDs and open their
 * order detail pages through Bus, and two more buttons open other flight debug pages the same way.
 * The last non-empty IDs are kept in static fields so the inputs are refilled whenever the screen
 * is created again in the same process.
 */
package ctrip.android.debug.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.debug.R;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.config.CtripConfig;
import ctrip.foundation.util.StringUtil;

public class SettingFlightConfigFragment extends CtripBaseFragment implements View.OnClickListener {

    public static final String TAG = "SettingFlightConfigFragment";
    /**
     * Spinner labels in position order; the config stores the position, not the label, so
     * reordering entries changes which environment a stored value selects.
     */
    private static final String enviromentStrings[] = {"FAT19", "FAT36", "UAT", "BAOLEI", "PRO", "INCREMENT"};
    /**
     * Static, so it outlives fragment instances; written only when an inquiry with a non-empty ID
     * is made.
     */
    private static String inlandOrderID = "";
    private static String globalOrderID = "";
    private EditText inland_order_edit;
    private Button inland_order_inquire;
    private EditText global_order_edit;
    private Button global_order_inquire;
    private Button buttonCopy;
    private Button btnInlandXProductEntry;

    private Button flightIncrementStaticData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_set_flightconfig_layout, null);
        inland_order_edit = (EditText) view.findViewById(R.id.inland_orderid_input);
        inland_order_inquire = (Button) view.findViewById(R.id.inland_order_inquire);
        global_order_edit = (EditText) view.findViewById(R.id.global_orderid_input);
        global_order_inquire = (Button) view.findViewById(R.id.global_order_inquire);
        btnInlandXProductEntry = (Button) view.findViewById(R.id.flight_inland_x_id);

        inland_order_inquire.setOnClickListener(this);
        global_order_inquire.setOnClickListener(this);
        btnInlandXProductEntry.setOnClickListener(this);

        Spinner h5Enviroment = (Spinner) view.findViewById(R.id.h5_enviroment);

        ArrayAdapter<String> h5EnviroAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, enviromentStrings);
        h5EnviroAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        h5Enviroment.setAdapter(h5EnviroAdapter);
        // Restores the stored position into the spinner before the listener is attached.
        h5Enviroment.setSelection(CtripConfig.H5_FLIGHT_ORDER_ENVIRO, true);
        h5Enviroment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position goes straight into the global config field, e.g. choosing "UAT"
                // stores 2.
                CtripConfig.H5_FLIGHT_ORDER_ENVIRO = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Refills the inputs with the last IDs inquired, or empty text on first use.
        inland_order_edit.setText(inlandOrderID);
        global_order_edit.setText(globalOrderID);

        View flightIncrementHelperEntry = view.findViewById(R.id.button_enter_increment_helper);
        flightIncrementHelperEntry.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.inland_order_inquire) {
            Editable editable = inland_order_edit.getEditableText();
            String orderID = editable.toString();
            // Empty or null input shows a toast and leaves the stored ID unchanged; otherwise the
            // ID is saved first, then passed with the Activity to the bus path.
            if (!StringUtil.emptyOrNull(orderID)) {
                inlandOrderID = orderID;
                Bus.callData(getActivity(), "flight/skipOrderDetailForTest", orderID);
            } else {
                CommonUtil.showToast("请输入订单号");
            }
        } else if (id == R.id.global_order_inquire) {
            Editable globalEditable = global_order_edit.getEditableText();
            String globalOrderid = globalEditable.toString();
            // Same rule as the inland branch, with its own static field and bus path.
            if (!StringUtil.emptyOrNull(globalOrderid)) {
                globalOrderID = globalOrderid;
                Bus.callData(getActivity(), "flight/skipGlobalOrderDetailForTest", globalOrderid);
            } else {
                CommonUtil.showToast("请输入订单号");
            }
        } else if (id == R.id.flight_inland_x_id) {
            Bus.callData(getActivity(), "flight/openInlandXProductDebug");
        } else if (id == R.id.button_enter_increment_helper) {
            Bus.callData(getActivity(), "flight/openIncrementHelper");
        }
    }
}
