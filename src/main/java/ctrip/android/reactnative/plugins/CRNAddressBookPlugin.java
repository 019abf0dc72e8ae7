/*
 * Lets React Native pick a contact, answering across two steps linked by a string id.
 * selectContact stores the JS callback under a new id and asks the hosting CRN fragment to request
 * a contact. The result comes back as an OnChooseContactEvent on the event bus. onEvent looks up
 * the callback by that id and removes it afterwards.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.android.reactnative.events.OnChooseContactEvent;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.view.h5.plugin.H5BusinessPlugin;
import ctrip.base.component.CtripBaseApplication;
import ctrip.crn.proxy.utils.ReactNativeJson;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CRNAddressBookPlugin implements CRNPlugin {

  /**
   * Pending callbacks keyed by request id. Entries are added in doSelectContact and removed in
   * onEvent.
   */
  private Map<String, Callback> readContactCallbacks = new HashMap<>();

  @Override
  public String getPluginName() {
    // Subscribing here is what lets onEvent receive contact results, so this must run before any
    // selection completes.
    CtripEventBus.register(this);
    return "AddressBook";
  }

  @CRNPluginMethod("selectContact")
  private void doSelectContact(Activity activity, final String function, ReadableMap param, final Callback callback) {
    // Two calls in the same millisecond produce the same key, so the later callback replaces the
    // earlier one.
    String id = "CRNAddressBookPlugin_" + System.currentTimeMillis();
    CRNBaseFragment fragment = CRNBaseFragment.getCRNBaseFragment(activity);
    // Without a CRN fragment nothing is stored or requested, and the callback is never invoked.
    if (fragment != null) {
      readContactCallbacks.put(id, callback);
      fragment.requestContanct(id);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(OnChooseContactEvent event) {
    WritableNativeMap result = null;
    if (event.success) {
      // On success the contact URI is expanded into contact JSON using the current activity.
      JSONObject jsonObject = H5BusinessPlugin.wrapContactJson(CtripBaseApplication.getInstance().getCurrentActivity(), event.contactUri);
      result = ReactNativeJson.convertJsonToMap(jsonObject);
    }
    // On failure result stays null, so the callback receives null for both arguments.
    CRNPluginManager.gotoCallback(readContactCallbacks.get(event.id), null, result);
    readContactCallbacks.remove(event.id);
  }
}
