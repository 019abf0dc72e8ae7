/*
 * Shows a debug panel of six views whose clicks each send a fixed "imkit/..." route through Bus
 * with only the host activity. The layout is inflated in onCreateView, the click listeners are
 * attached later in onActivityCreated, and onClick maps the clicked view's id to its route.
 */
package ctrip.android.debug.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.bus.Bus;
import ctrip.android.debug.R;
import ctrip.base.component.CtripBaseFragment;

public class SettingIMFragment extends CtripBaseFragment implements View.OnClickListener {

    public static final String TAG = SettingIMFragment.class.getName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Listeners are not wired here; they are attached in onActivityCreated through getView(),
        // which returns this inflated view once this method has returned it.
        View inflate = inflater.inflate(R.layout.common_set_im, null);

        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout must contain all six ids, because findViewById returning null for any of them
        // would make setOnClickListener throw here.
        getView().findViewById(R.id.goChat).setOnClickListener(this);
        getView().findViewById(R.id.goSingleChatDetail).setOnClickListener(this);
        getView().findViewById(R.id.goGroupChatDetail).setOnClickListener(this);

        getView().findViewById(R.id.goChatSettingPage).setOnClickListener(this);
        getView().findViewById(R.id.goGroupChatSettingPage).setOnClickListener(this);
        getView().findViewById(R.id.goShareListPage).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each id maps to exactly one route, and any other view id falls through with no action.
        if (v.getId() == R.id.goChat) {
            Bus.callData(getActivity(), "imkit/chatlist");
        } else if (v.getId() == R.id.goSingleChatDetail) {
            Bus.callData(getActivity(), "imkit/singleChatDetail");
        } else if (v.getId() == R.id.goGroupChatDetail) {
            Bus.callData(getActivity(), "imkit/groupChatDetail");
        } else if (v.getId() ==  R.id.goChatSettingPage){
            Bus.callData(getActivity(), "imkit/goChatSettingPage");
        } else if (v.getId() ==  R.id.goGroupChatSettingPage){
            Bus.callData(getActivity(), "imkit/goGroupChatSettingPage");
        } else if (v.getId() ==  R.id.goShareListPage) {
            Bus.callData(getActivity(), "imkit/goShareListPage");
        }

    }

}
