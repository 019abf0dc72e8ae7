/*
 * Exposes CtripMessageBox to React Native as CRNMessageBox. The shadow node gives Yoga a fixed
 * size, measured once from a spare box. Props set the box type, icon tint and more-menu items.
 * Menu taps are logged through CtripActionLogUtil and then sent back as an onItemSelectedDone
 * direct event. Menus built from moreMenuData report taps for their own box, while navigateTo on
 * the manager itself reports for the last box it created.
 */
package ctrip.android.reactnative.views;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNodeAPI;

import ctrip.android.view.h5.plugin.H5NavBarPlugin;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.ui.sidebar.CtripSideBar;
import ctrip.business.messagecenter.messageview.CtripMessageBox;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.crn.proxy.utils.ReactNativeJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class CtripMessageBoxManager extends ViewGroupManager<CtripMessageBox> implements CtripSideBar.SideItemClickEvent {
    protected static final String REACT_CLASS = "CRNMessageBox";
    /**
     * Holds only the most recently created view and context; a direct call to navigateTo on this
     * manager targets the last one created.
     */
    private CtripMessageBox mCtripMessageBox;
    private ThemedReactContext mReactContext;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    static class CtripMessageBoxShadowNode extends LayoutShadowNode implements YogaMeasureFunction {
        private int mWidth;
        private int mHeight;
        private boolean mMeasured;

        private CtripMessageBoxShadowNode() {
            setMeasureFunction(this);
        }

        @Override
        public long measure(
                YogaNodeAPI node,
                float width,
                YogaMeasureMode widthMode,
                float height,
                YogaMeasureMode heightMode) {
            // The first call builds a throwaway box, measures it with an unspecified WRAP_CONTENT
            // spec and caches its natural size. Later calls return that cached size, and the
            // width, height and modes Yoga passes in never change the result.
            if (!mMeasured) {
                CtripMessageBox messageBox = new CtripMessageBox(getThemedContext());
                final int spec = View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED);
                messageBox.measure(spec, spec);
                mWidth = messageBox.getMeasuredWidth();
                mHeight = messageBox.getMeasuredHeight();
                mMeasured = true;
            }
            return YogaMeasureOutput.make(mWidth, mHeight);
        }
    }

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        return new CtripMessageBoxShadowNode();
    }
    @Override
    public Class getShadowNodeClass() {
        return CtripMessageBoxShadowNode.class;
    }

    @Override
    protected CtripMessageBox createViewInstance(ThemedReactContext themedReactContext) {
        // Both fields are overwritten for every new view, and the stored context is what pushEvent
        // later uses to reach JavaScript.
        mReactContext = themedReactContext;
        mCtripMessageBox = new CtripMessageBox(themedReactContext);
        mCtripMessageBox.setVisibility(View.VISIBLE);
        return mCtripMessageBox;
    }

    @ReactProp(name = "boxType")
    public void setMessageBoxType(CtripMessageBox ctripMessageBox, @Nullable String boxType) {
        // Only the string normal, in any letter case, selects Normal; null or any other value
        // gives More.
        CtripMessageBox.MessageBoxType msgBoxType = CtripMessageBox.MessageBoxType.More;
        if ("normal".equalsIgnoreCase(boxType)) {
            msgBoxType = CtripMessageBox.MessageBoxType.Normal;
        }
        ctripMessageBox.setBoxType(msgBoxType);
    }

    @ReactProp(name = "iconColor")
    public void setBoxIconColor(CtripMessageBox ctripMessageBox, @Nullable String iconColor) {
        // A colour string that Color.parseColor rejects is ignored, leaving the tint unchanged.
        try {
            int color = Color.parseColor(iconColor);
            ctripMessageBox.setTinkColor(color);
        }
        catch (Exception e) {

        }
    }

    @ReactProp(name = "moreMenuData")
    public void setMoreMenuData(CtripMessageBox ctripMessageBox, @Nullable ReadableMap navBarData) {
        if (navBarData == null || ctripMessageBox == null) {
            return;
        }
        // The map is expected to hold a moreMenus array. If it is missing, the JSONException is
        // swallowed and the box is neither initialised nor refreshed.
        JSONObject dataObject = ReactNativeJson.convertMapToJson(navBarData);
        if (dataObject != null) {
            try {
                ArrayList<H5NavBarPlugin.NavBarItem> itemArrayList = H5NavBarPlugin.getNavItemListFromJsonArray(dataObject.getJSONArray("moreMenus"), null);
                // The home-item check runs on the parsed list before the filter call runs on that
                // same list.
                boolean showHomeItem = H5NavBarPlugin.checkShowHomeNavItem(itemArrayList);
                H5NavBarPlugin.filterHomeAndMessageCenterMenu(itemArrayList);
                ctripMessageBox.setVisibility(View.VISIBLE);
                // Passes a handler bound to this box, so item taps are reported for this box.
                final CtripMessageBox box = ctripMessageBox;
                ctripMessageBox.initBox(CtripBaseApplication.getInstance().getCurrentActivity(), itemArrayList, new CtripSideBar.SideItemClickEvent() {
                    @Override
                    public void navigateTo(String tagName) {
                        sendItemSelected(box, tagName);
                    }
                });
                ctripMessageBox.showHomeItem(showHomeItem);
                ctripMessageBox.refresh();
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public void navigateTo(String tagName) {
        sendItemSelected(mCtripMessageBox, tagName);
    }

    /**
     * Logs an action code built from the tag, so tag settings gives c_sidebar_item_settings. It
     * then sends the tag to JavaScript against the view's React id.
     */
    private void sendItemSelected(View view, String tagName) {
        Map<String, Object> params = new HashMap<>();
        params.put("platform", "reactnative");
        CtripActionLogUtil.logCode("c_sidebar_item_" + tagName, params);
        WritableNativeMap event = new WritableNativeMap();
        event.putString("tagName", tagName);
        pushEvent(view, "onItemSelectedDone", event);
    }

    private void pushEvent(View view, String name, @Nullable WritableMap data) {
        // Events are dropped when no view has been created yet or the target view is null.
        if (mReactContext != null && view != null) {
            mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), name, data);
        }
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Maps the native event name to the JS prop of the same name that receives it.
        return MapBuilder.of(
                "onItemSelectedDone", MapBuilder.of("registrationName", "onItemSelectedDone"));
    }


}
